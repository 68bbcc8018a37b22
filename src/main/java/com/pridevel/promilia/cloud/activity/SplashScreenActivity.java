/*
 * Shows a splash screen built entirely in code, then opens LoginActivity and finishes itself.
 * onCreate records whether the activity was recreated after process death, lays out two logos and
 * a footer of three text lines, then navigates. In the normal case navigation waits
 * SPLASH_DURATION_MS on a main-thread Handler, and onDestroy clears that Handler. After a restore
 * it navigates at once and asks the login screen for a manual login. Saving instance state also
 * calls RestoredStateRecovery.invalidateSession.
 */
package com.pridevel.promilia.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.manager.RestoredStateRecovery;

/**
 * 启动页，显示 App Logo，停留 3 秒后跳转登录页。
 */
public class SplashScreenActivity extends BaseActivity {

    /** 启动页停留时长（毫秒）。 */
    private static final long SPLASH_DURATION_MS = 3000;

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread; onDestroy drops
     * its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RelativeLayout rlRoot;
    /**
     * Set once in onCreate and read again in navigateToLogin to choose the intent extra and flags.
     */
    private boolean requireManualLoginAfterStateRestore;

    /**
     * Fixed view id given to the first logo so the second logo's RIGHT_OF rule can refer to it.
     */
    private int imLogoId = 0x1102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before navigation, because navigateToLogin branches on the stored value.
        requireManualLoginAfterStateRestore = isRecreatedAfterProcessDeath();
        Context uiContext = getDesignUiContext();
        getWindow().setBackgroundDrawableResource(R.color.mj_cloud_splash_background);

        rlRoot = new RelativeLayout(uiContext);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(rlRoot, rlParams);

        initView(uiContext);

        // After a restore the splash is skipped and no delayed callback is posted.
        if (requireManualLoginAfterStateRestore) {
            navigateToLogin();
        } else {
            handler.postDelayed(this::navigateToLogin, SPLASH_DURATION_MS);
        }
    }

    private void initView(Context context) {
        ImageView imLogo = new ImageView(context);
        imLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imLogo.setId(imLogoId);
        imLogo.setBackgroundResource(R.drawable.mj_cloud_splash_icon);
        // Centres the first logo vertically: with W=1080 and H=2400, its height is
        // (int)(1080*0.091)=98, and the margin is 1200-(int)49.14=1151.
        int topMargin = getScreenHeightPx() / 2 - (int) (getScreenWidthPx() * 0.26 * 0.35 * 0.5);
        // Width is 26% of screen width and height is 35% of that, e.g. 280 x 98 px for W=1080.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                (int) (getScreenWidthPx() * 0.26),
                (int) (getScreenWidthPx() * 0.26 * 0.35)
        );
        // The left margin is 20% of screen width, e.g. 216 px for W=1080.
        logoParams.setMargins((int) (getScreenWidthPx() * 0.2), topMargin, 0, 0);
        rlRoot.addView(imLogo, logoParams);


        ImageView imGameLogo = new ImageView(context);
        imGameLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imGameLogo.setBackgroundResource(R.drawable.mj_cloud_splash_game_icon);
        // Uses 0.6 of the height rather than half, so the logo sits slightly above centre. For
        // W=1080 and H=2400: height 210, margin 1200-126=1074, centre at 1179.
        int topMarginGameLogo = getScreenHeightPx() / 2 - (int) (getScreenWidthPx() * 0.26 * 0.75 * 0.6);
        RelativeLayout.LayoutParams gameLogoParams = new RelativeLayout.LayoutParams(
                (int) (getScreenWidthPx() * 0.26),
                (int) (getScreenWidthPx() * 0.26 * 0.75)
        );
        // Places the second logo after the first; its 8% left margin (86 px for W=1080) is
        // measured from the first logo's right edge.
        gameLogoParams.addRule(RelativeLayout.RIGHT_OF, imLogoId);
        gameLogoParams.setMargins((int) (getScreenWidthPx() * 0.08), topMarginGameLogo, 0, 0);
        rlRoot.addView(imGameLogo, gameLogoParams);

        LinearLayout llInfo = new LinearLayout(context);
        llInfo.setOrientation(LinearLayout.VERTICAL);
        llInfo.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvInfo1 = new TextView(context);
        tvInfo1.setText(R.string.mj_cloud_splash_copyright_owner_operator);
        tvInfo1.setTextColor(Color.parseColor("#61666D"));
        tvInfo1.setPadding(0, 0, 0, 0);
        tvInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llInfo.addView(tvInfo1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvInfo2 = new TextView(context);
        tvInfo2.setText(R.string.mj_cloud_splash_publisher);
        tvInfo2.setTextColor(Color.parseColor("#61666D"));
        tvInfo2.setPadding(0, 0, 0, 0);
        tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llInfo.addView(tvInfo2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvInfo3 = new TextView(context);
        tvInfo3.setText(R.string.mj_cloud_splash_approval_info);
        tvInfo3.setTextColor(Color.parseColor("#9499A0"));
        tvInfo3.setPadding(0, 0, 0, 0);
        tvInfo3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llInfo.addView(tvInfo3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // The footer column is centred horizontally and pinned 29dp above the bottom of the root
        // layout.
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llParams.setMargins(0, 0, 0, dp2px(29));
        rlRoot.addView(llInfo, llParams);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so a destroyed splash never starts
        // LoginActivity three seconds later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** 启动页禁止通过返回键退出。 */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs either directly from onCreate or from the delayed Handler callback, and always finishes
     * the splash.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (requireManualLoginAfterStateRestore) {
            // Only on the restore path does the login screen receive this flag, together with
            // CLEAR_TOP|SINGLE_TOP instead of CLEAR_TOP|NEW_TASK.
            intent.putExtra("extra_require_manual_login", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Zero animation resources turn off the transition between splash and login.
        overridePendingTransition(0, 0);
        // Removes the splash from the back stack so Back from login does not return here.
        finish();
    }

    /**
     * Runs whenever state is saved, so any later restore of this screen follows a call to
     * invalidateSession with false.
     */
    @Override
    protected void onSaveInstanceStateNotNull(@NonNull Bundle outState) {
        // 保存状态时使当前会话失效。
        RestoredStateRecovery.invalidateSession(this, false);
    }
}
