/*
 * Tears down the SDK's fragment back stack and web view page, and ends a timed-out session with a
 * notice dialog. A lazily created singleton holds timer and status fields. closeFragment pops each
 * back-stack entry and records each BaseDialogFragment it pops as false in the session extras,
 * keyed by its simple class name. It then finishes PortraitWebviewActivity if one is open.
 * showTimeoutDialog logs out before showing its dialog.
 */
package gamesdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.CountDownTimer;

import com.pridevel.gamesdk.user.widget.PortraitWebviewActivity;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class HeartbeatManager2 {
    public CountDownTimer countDownTimer;
    public boolean isTimeoutShown;
    public boolean isActive;
    public boolean isCountingDown;

    public static volatile HeartbeatManager2 instance;

    public static void closeFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Calls noteStateNotSaved by reflection so the manager stops treating its state as saved,
        // which lets the immediate pops below run after onSaveInstanceState. If the method cannot
        // be found or called, the error is printed and popping still goes ahead.
        try {
            Method noteStateNotSavedMethod = fragmentManager.getClass().getMethod("noteStateNotSaved");
            noteStateNotSavedMethod.setAccessible(true);
            noteStateNotSavedMethod.invoke(fragmentManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs as many times as there were entries at the start. Each pass finds the top entry's
        // fragment by using the entry name as its tag, so only fragments added with a matching tag
        // are recorded in the extras.
        for (int i = 0; i < count; i++) {
            int lastIndex = fragmentManager.getBackStackEntryCount();
            BaseDialogFragment dialogFragment = null;
            if (lastIndex > 0) {
                FragmentManager.BackStackEntry lastEntry = fragmentManager.getBackStackEntryAt(lastIndex - 1);
                String tag = lastEntry.getName();
                Fragment f = fragmentManager.findFragmentByTag(tag);
                if (f instanceof BaseDialogFragment) {
                    dialogFragment = (BaseDialogFragment) f;
                } else {
                    dialogFragment = null;
                }
            }
            if (dialogFragment != null) {
                ((HashMap) SessionHolder.session.getExtras()).put(dialogFragment.getClass().getSimpleName(), Boolean.FALSE);
            }
            fragmentManager.popBackStackImmediate();
        }
        Activity activity1 = PortraitWebviewActivity.instance;
        if (activity1 != null && !activity1.isFinishing()) {
            DebugLog.log("HeartbeatManager closeFragment: PortraitWebviewActivity call finish");
            activity1.finish();
        }
    }

    public static void showTimeoutDialog(final Activity activity) {
        // Logs out first, so the session ends even when the activity is finishing and no dialog
        // can be shown.
        LoginManager.getInstance().logout(activity, 1, "");

        // 显示弹窗
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ConfirmDialogConfig confirmDialogConfig = new ConfirmDialogConfig();
            confirmDialogConfig.clearPreviousDialogs = true;
            confirmDialogConfig.tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_cais_time_out_desc");
            String buttonText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
            confirmDialogConfig.neutralButtonName = buttonText;
            confirmDialogConfig.secondaryTask = new NoOpTask();
            confirmDialogConfig.show(activity);
        }
    }

    public static HeartbeatManager2 getInstance() {
        // Double-checked locking on the volatile field creates a single instance across threads.
        if (instance == null) {
            synchronized (HeartbeatManager2.class) {
                if (instance == null) {
                    instance = new HeartbeatManager2();
                }
            }
        }
        return instance;
    }
}
