/*
 * Login screen that owns a LoginController and acts on its callbacks: a successful login opens
 * MainActivity with the bonus list, a logout brings this activity back on top with the login
 * overlay, and an exit request closes the app. Intent extras steer the flow.
 * EXTRA_REQUIRE_MANUAL_LOGIN resets the controller and passes false to start. EXTRA_RELOGIN
 * cancels a pending login and shows the overlay. EXTRA_LOGIN_INVALID_MESSAGE shows a notice
 * dialog. The controller is told when the host can show fragments, and it is released on destroy.
 */
package com.pridevel.promilia.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.pridevel.cloud.game.sdk.util.SafeAreaUtils;
import com.pridevel.promilia.cloud.BuildConfig;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.bean.Bonus;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.controller.LoginController;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    public static final String EXTRA_BONUS_LIST = "extra_bonus_list";
    public static final String EXTRA_LOGIN_INVALID_MESSAGE = "extra_login_invalid_message";
    public static final String EXTRA_RELOGIN = "extra_relogin";
    public static final String EXTRA_REQUIRE_MANUAL_LOGIN = "extra_require_manual_login";

    /**
     * Time of the last back press that only showed the toast; 0 means none yet.
     */
    private long lastBackPressedTime = 0;

    private LoginController loginController;

    /**
     * True when this launch must not log in automatically. It is cleared after a successful login,
     * or when a login dialog still on screen is adopted.
     */
    private boolean requireManualLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean wasReconfigured = isRestoredFromSavedState();
        setContentView(R.layout.mj_cloud_activity_login);
        TextView appVersionView = findViewById(R.id.tv_app_version);
        appVersionView.setText(getString(
                R.string.mj_cloud_main_app_version,
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE
        ));

        observeSafeAreaInsets();

        loginController = new LoginController(this, new LoginController.Callback() {
            @Override
            public void onLoggedIn(List<Bonus> bonusList) {
                requireManualLogin = false;
                navigateToMain(bonusList);
            }

            @Override
            public void onLoggedOut() {
                backToLogin();
            }

            @Override
            public void onExitApp() {
                exitApp();
            }
        });
        boolean forceManualLogin = getIntent().getBooleanExtra(
                EXTRA_REQUIRE_MANUAL_LOGIN,
                false
        );
        // Example: a plain launch without process death and without the extra gives false, so
        // start(true) runs below.
        requireManualLogin = isRecreatedAfterProcessDeath() || forceManualLogin;
        // Removing the extra stops a later recreation from this same intent from forcing manual
        // login again.
        getIntent().removeExtra(EXTRA_REQUIRE_MANUAL_LOGIN);
        // After a configuration change with no forced manual login, adopting a login dialog still
        // on screen ends onCreate here, so the login flow is not reset or started again.
        if (wasReconfigured && !forceManualLogin && loginController.adoptActiveUnionLoginDialog()) {
            // 从保存的状态恢复时，接管仍在显示的登录对话框
            requireManualLogin = false;
            return;
        }
        if (requireManualLogin) {
            loginController.resetForRecoveredTask();
        }
        loginController.start(!requireManualLogin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginController != null) {
            // Runs on every resume, including after recreation, so the active login dialog is
            // bound to the current activity instance.
            loginController.rebindActiveUnionLoginDialog();
        }
    }

    private void observeSafeAreaInsets() {
        View rootView = findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        // The listener only triggers the safe-area calculation and returns the insets unchanged,
        // so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
            SafeAreaUtils.getLandscapeSafeArea(this);
            return insets;
        });
        // Insets are requested now if the view is attached. Otherwise the attach listener requests
        // them once and removes itself.
        if (ViewCompat.isAttachedToWindow(rootView)) {
            ViewCompat.requestApplyInsets(rootView);
            return;
        }
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the launching one.
        setIntent(intent);
        // Manual-login recovery returns early, so relogin and invalid-login extras in the same
        // intent are not handled.
        if (intent != null && intent.getBooleanExtra(EXTRA_REQUIRE_MANUAL_LOGIN, false)) {
            LogUtils.dev("LoginActivity state recovery on reused LoginActivity");
            requireManualLogin = true;
            intent.removeExtra(EXTRA_REQUIRE_MANUAL_LOGIN);
            if (loginController != null) {
                loginController.resetForRecoveredTask();
                if (loginController.isSdkInitialized()) {
                    // SDK 已初始化，直接展示登录浮层。
                    loginController.showOverlay(true);
                } else {
                    // SDK 未初始化，重新启动登录流程。
                    loginController.start(false);
                }
            }
            return;
        }
        if (intent != null && intent.getBooleanExtra(EXTRA_RELOGIN, false)) {
            LogUtils.dev("LoginActivity relogin after logout");
            loginController.cancelPendingLogin();
            DialogManager.getInstance().bind(this);
            loginController.showOverlay(true);
        }
        // The extra is removed before showing, so a redelivered intent does not show the notice
        // twice. Posting to the decor view defers the dialog to a later message, and
        // showLoginStateInvalidNotice skips it if the activity is finishing or destroyed by then.
        String loginInvalidMessage = intent == null ? null : intent.getStringExtra(EXTRA_LOGIN_INVALID_MESSAGE);
        if (!TextUtils.isEmpty(loginInvalidMessage)) {
            intent.removeExtra(EXTRA_LOGIN_INVALID_MESSAGE);
            String message = loginInvalidMessage;
            getWindow().getDecorView().post(() -> showLoginStateInvalidNotice(message));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (loginController != null) {
            loginController.onHostReadyForFragments();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && loginController != null) {
            loginController.onHostReadyForFragments();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at 10000 stores that time; a second
        // press at 11500 gives 12000 > 11500 and exits, while one at 12500 shows the toast again
        // and restarts the window.
        if (lastBackPressedTime + 2000 > System.currentTimeMillis()) {
            exitApp();
        } else {
            MJToast.show(this, getString(R.string.mj_cloud_press_again_to_exit));
            lastBackPressedTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.release();
        }
    }

    private void navigateToMain(List<Bonus> bonusList) {
        Intent intent = new Intent(this, MainActivity.class);
        // A null list becomes an empty one. Copying into an ArrayList lets it travel as a
        // Serializable extra.
        ArrayList<Bonus> list = new ArrayList<>(bonusList == null ? new ArrayList<>() : bonusList);
        intent.putExtra(EXTRA_BONUS_LIST, list);
        startActivity(intent);
        // Passing 0 for both animations switches off the transition.
        overridePendingTransition(0, 0);
    }

    private void showLoginStateInvalidNotice(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Both listener methods are empty, so confirming or cancelling only closes the dialog.
        TipsDialogFragment.newInstance()
                .showSafely(
                        getSupportFragmentManager(),
                        null,
                        message,
                        R.string.mj_cloud_common_confirm,
                        0,
                        new MJCloudDialogListener() {
                            @Override
                            public void onConfirm() {}

                            @Override
                            public void onCancel() {}
                        });
    }

    /**
     * 返回登录页
     */
    private void backToLogin() {
        // The overlay is shown before the intent is sent. CLEAR_TOP with SINGLE_TOP finishes
        // activities above an existing LoginActivity and delivers the intent to its onNewIntent.
        // This intent carries none of the checked extras, so onNewIntent only stores it.
        loginController.showOverlay();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
