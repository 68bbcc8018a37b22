/*
 * Provides a dialog that defaults to a translucent full-screen no-title theme and keeps the system
 * bars hidden. The static helper, also used by BaseAlertDialog, sets the legacy system UI
 * visibility flags and, through the AndroidX insets controller, hides the system bars with
 * swipe-to-reveal transient behaviour. It runs after every show and each time the window gains
 * focus.
 */
package com.pridevel.promilia.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        applyImmersiveFlags(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus re-applies the flags; losing focus leaves them as they are.
        if (hasFocus) {
            applyImmersiveFlags(getWindow());
        }
    }

    public static void applyImmersiveFlags(Window window) {
        // A null window is ignored, so callers need not check before calling.
        if (window == null) {
            return;
        }
        @SuppressWarnings("deprecation")
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);

        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(window.getDecorView());
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
