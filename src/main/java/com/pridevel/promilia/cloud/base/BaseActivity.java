/*
 * Base activity for the app's screens. It inflates layouts through a design-width context that is
 * built on first use, and converts design-draft coordinates to pixels using that context's display
 * metrics. Lifecycle callbacks keep the window immersive (cutout mode, hidden bars, screen kept
 * on), bind and unbind DialogManager, and pass activity results to MJUnionHelper. Saved state is
 * stamped with a per-process nonce and has its fragment manager state removed, so onCreate can
 * tell a same-process recreation from one after process death, and fragments are not restored
 * automatically. exitApp runs a guarded shutdown sequence that ends in System.exit.
 */
package com.pridevel.promilia.cloud.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.utils.heartbeat.HeartbeatManager;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BaseActivity - 提供「设计稿坐标到物理像素」的转换。
 *
 * <p><b>使用方式：</b>
 * <pre>
 *   lp.leftMargin = px(47);
 *   setTextSize(TypedValue.COMPLEX_UNIT_PX, sp(28));
 * </pre>
 *
 * <p>{@link #px} 和 {@link #sp} 读取 {@link ToolUtils#createDesignWidthContext} 所建 context 的 DisplayMetrics。
 *
 * Activity 基类：主题设置、{@link #setContentView(int)} 自动应用 designUiContext
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 设计稿宽度（dp） */
    private static final float DESIGN_WIDTH_DP = 3328f / 4f;
    /**
     * Key of the nested bundle that holds saved component state; fragment state is removed from
     * inside it as well as from the top level.
     */
    private static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private static final String FRAGMENT_MANAGER_STATE_KEY = "android:support:fragments";
    /**
     * Bundle key under which onSaveInstanceState stores PROCESS_NONCE, so onCreate can compare it
     * later.
     */
    private static final String KEY_PROCESS_NONCE = "base_activity_process_nonce";
    // 每个新进程都会重新生成，用于区分「进程内重建」和「进程被杀后的重新拉起」
    private static final String PROCESS_NONCE = UUID.randomUUID().toString();

    /**
     * 设计稿宽度的上下文，由 {@link ToolUtils#createDesignWidthContext} 创建并包上应用主题。
     */
    private Context designUiContext;
    /**
     * Set in onCreate: true whenever savedInstanceState was non-null.
     */
    private boolean restoredFromSavedState;
    /**
     * True only when state was restored and the saved nonce differs from this process's nonce,
     * including when the key is absent.
     */
    private boolean recreatedAfterProcessDeath;

    /**
     * 防重：确保 exitApp 只执行一次，多次调用直接 return。
     */
    private final AtomicBoolean exiting = new AtomicBoolean(false);

    /** 懒加载设计稿 context */
    protected Context getDesignUiContext() {
        // Built on first use and reused afterwards, so the theme from getDesignThemeResId is read
        // only once per activity instance.
        if (designUiContext == null) {
            Context base = ToolUtils.createDesignWidthContext(this);
            // 包一层应用主题
            designUiContext = new ContextThemeWrapper(base, getDesignThemeResId());
        }
        return designUiContext;
    }

    protected final boolean isRestoredFromSavedState() {
        return restoredFromSavedState;
    }

    protected final boolean isRecreatedAfterProcessDeath() {
        return recreatedAfterProcessDeath;
    }

    protected int getDesignThemeResId() {
        return R.style.mj_cloud_Theme_CloudGameDemo;
    }

    /**
     * 使用带「设计稿宽度」的 Context 创建 LayoutInflater，再 inflate 布局。
     */
    @Override
    public void setContentView(int layoutResID) {
        // No parent is passed to inflate, so the root's layout_ attributes are not turned into
        // layout params; setContentView(View) then sizes the view to fill the content area.
        setContentView(LayoutInflater.from(this).cloneInContext(getDesignUiContext()).inflate(layoutResID, null, false));
    }

    /**
     * 在 super.onCreate 之前先清理 savedInstanceState 里的 FragmentManager 状态，
     * 使框架不再基于它自动重建 Fragment。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Example: a bundle saved in this process carries the same nonce, so restored is true and
        // recreatedAfterProcessDeath is false. After the process is killed, the static nonce is
        // generated again, the strings differ, and both flags are true.
        restoredFromSavedState = savedInstanceState != null;
        recreatedAfterProcessDeath = restoredFromSavedState
                && !TextUtils.equals(PROCESS_NONCE, savedInstanceState.getString(KEY_PROCESS_NONCE));

        // Must run before super.onCreate, which is where FragmentActivity reads fragment state to
        // restore fragments.
        if (restoredFromSavedState) {
            removeFragmentManagerState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        // Cutout mode, bar hiding and fullscreen are applied here, and the last two are applied
        // again in onResume and whenever focus returns.
        applyDisplayCutoutMode();
        hideNavigationBar();
        applyFullscreen();
        DialogManager.getInstance().bind(this);
        // 防止运行时息屏
        keepScreenOn();
        // The subclass hook runs last, after the window is configured and DialogManager is bound.
        if (restoredFromSavedState) {
            LogUtils.dev("BaseActivity: savedInstanceState restored, invalidate old session");
            onSaveInstanceStateNotNull(savedInstanceState);
        }
    }

    /**
     * 保持屏幕常亮，运行期间不允许息屏。
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 当 savedInstanceState 非 null 时在 onCreate 末尾调用，子类在此处理恢复的状态。
     */
    protected void onSaveInstanceStateNotNull(Bundle savedInstanceState) {}

    /**
     * 删除 saved_components 子 Bundle 和顶层中的 android:support:fragments 字段。
     */
    private static void removeFragmentManagerState(Bundle savedInstanceState) {
        // Missing keys are tolerated: an absent nested bundle is skipped, and Bundle.remove of an
        // absent key does nothing.
        Bundle savedComponents = savedInstanceState.getBundle(SAVED_COMPONENTS_KEY);
        if (savedComponents != null) {
            savedComponents.remove(FRAGMENT_MANAGER_STATE_KEY);
        }
        savedInstanceState.remove(FRAGMENT_MANAGER_STATE_KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The nonce is written before super. Fragment state is removed after super, because super
        // is what writes it into outState.
        outState.putString(KEY_PROCESS_NONCE, PROCESS_NONCE);
        super.onSaveInstanceState(outState);
        removeFragmentManagerState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyFullscreen();
        hideNavigationBar();
        // Binds this activity again on each resume; this pairs with unbind in onDestroy.
        DialogManager.getInstance().bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, while the activity is still intact.
        DialogManager.getInstance().unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把系统返回结果传给 SDK
        MJUnionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on gaining focus; losing focus leaves the bars as they are.
        if (hasFocus) {
            applyFullscreen();
            hideNavigationBar();
        }
    }

    /**
     * 退出整个 App：停心跳、调用 {@link MJCloudGameSDK#exitGame()}、关闭 loading，
     * 再 {@link #finishAffinity()} 并 {@link System#exit(int)}。
     */
    public void exitApp() {
        // compareAndSet lets only the first caller, on any thread, go on; the flag is never reset
        // because the process then ends.
        if (!exiting.compareAndSet(false, true)) {
            LogUtils.dev("exitApp already in progress, ignore duplicate call");
            return;
        }
        // Each step has its own try, so an Exception in one step does not stop the later steps,
        // and System.exit(0) is still reached.
        try {
            HeartbeatManager.instance().stopAll();
        } catch (Exception e) {
            LogUtils.dev("exitApp stopAll error: " + e.getMessage());
        }
        try {
            MJCloudGameSDK.getInstance().exitGame();
        } catch (Exception e) {
            LogUtils.dev("exitGame error: " + e.getMessage());
        }
        try {
            DialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
            LogUtils.dev("dismissLoading error: " + e.getMessage());
        }
        try {
            finishAffinity();
        } catch (Exception e) {
            LogUtils.dev("finishAffinity error: " + e.getMessage());
        }
        // 结束进程
        System.exit(0);
    }

    /**
     * 恢复沉浸式全屏：隐藏状态栏 + 导航栏，支持边到边。
     */
    protected void applyFullscreen() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 在下一帧执行
        decorView.post(() -> {
            // Posted to the decor view's queue, these lines run after the current message.
            // systemBars covers both status and navigation bars, and swiping shows them only for a
            // short time.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        });
    }

    /**
     * 隐藏导航栏，滑动时临时显示，导航栏出现后会再次隐藏。
     */
    protected void hideNavigationBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        // 先用旧版标志位隐藏导航栏，立即生效
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        // 用 WindowInsetsControllerCompat 再次隐藏导航栏
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // The compat controller hides the navigation bar again, on top of the legacy flags set
        // above.
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(window, decorView);

        insetsController.hide(WindowInsetsCompat.Type.navigationBars());
        insetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );

        // 监听 Insets，导航栏显示时再隐藏
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            // A view holds one such listener, so each call of this method replaces the previous
            // listener instead of adding another. When an insets pass reports the navigation bar
            // as visible, hiding is posted to a later loop pass; the insets are returned
            // unchanged.
            if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                // 如果导航栏可见，下一帧再隐藏一次
                v.post(() -> {
                    WindowInsetsControllerCompat controller =
                            WindowCompat.getInsetsController(window, v);
                    controller.hide(WindowInsetsCompat.Type.navigationBars());
                });
            }
            return insets;
        });
    }

    /**
     * 设置刘海屏/挖孔屏显示方式：让内容延伸到刘海区域。
     */
    protected void applyDisplayCutoutMode() {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 将 dp 转为屏幕像素。
     */
    public int dp2px(int dpValue) {
        float density = getDesignUiContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: density 2.75 and 5 dp give 13.75 + 0.5
        // = 14.25, which casts to 14.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 将 sp 转为屏幕像素。
     */
    public int sp2Pixel(float spValue) {
        // scaledDensity also includes the user's font scale; the result is rounded the same way as
        // in dp2px.
        float scaledDensity = getDesignUiContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * 设计稿横坐标转物理像素：用于宽度、水平 margin / padding。
     * <pre>px = spx / 832 * widthPixels</pre>
     */
    protected int px(float spx) {
        DisplayMetrics dm = getDesignUiContext().getResources().getDisplayMetrics();
        // DESIGN_WIDTH_DP is 3328/4 = 832. Example: with widthPixels 2400, px(47) gives
        // 47/832*2400 = 135.58, plus 0.5 is 136.08, which casts to 136.
        return (int) (spx / DESIGN_WIDTH_DP * dm.widthPixels + 0.5f);
    }

    /**
     * 设计稿字号 → 物理像素：用于 {@code TypedValue.COMPLEX_UNIT_PX}。
     * <pre>px = spx / 850 * max(widthPixels, heightPixels)</pre>
     */
    protected int sp(float spx) {
        DisplayMetrics dm = getDesignUiContext().getResources().getDisplayMetrics();
        // Scales by the longer screen side and truncates, with no 0.5 offset: on 2400 x 1080,
        // sp(28) gives 28/850*2400 = 79.06, which casts to 79.
        return (int) (spx / 850f * Math.max(dm.widthPixels, dm.heightPixels));
    }

    /**
     * Reads the design context's metrics, the same ones px and sp use.
     */
    protected int getScreenWidthPx() {
        return getDesignUiContext().getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeightPx() {
        return getDesignUiContext().getResources().getDisplayMetrics().heightPixels;
    }

}
