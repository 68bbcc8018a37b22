/*
 * Base for the SDK's full-screen dialogs, which sit on the activity's platform back stack with
 * each entry named after a dialog class's simple name. The session extras map, keyed by that same
 * name, records which dialogs count as shown. showDialog sets TRUE and commits, popDialogBackStack
 * and clearDialogStack set FALSE as they pop, and onResume hides any stacked dialog not marked
 * TRUE. Clicks pass a per-view 600 ms throttle before reaching onViewClick, which subclasses
 * override. A restore after process death with no session config empties the whole stack.
 */
package gamesdk;

import android.view.Gravity;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Filled in onAttach(Context) from the activity's default display; stays null when attached to
     * a context that is not an Activity.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Last click time per view id, keyed by the id as text; onClick empties it once it passes 256
     * entries, so it holds at most 257.
     */
    public final HashMap clickTimes = new HashMap(4);

    /**
     * Pops the top back stack entry and re-shows the one beneath it. If the top entry's fragment
     * is missing or not a BaseDialogFragment, nothing is popped. An empty stack also pops nothing.
     * The lower dialog is shown only when its extras flag is not already TRUE.
     */
    public static void popDialogBackStack(FragmentManager fragmentManager) {
        DialogFragment dialogFragment = null;
        DebugLog.log("BackStackEntryCount is " + fragmentManager.getBackStackEntryCount());
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // Entries are resolved by using their names as fragment tags; showDialog gives both the
        // same string.
        Fragment topFragment = backStackEntryCount > 0 ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName()) : null;
        BaseDialogFragment baseDialogFragment;
        if (topFragment instanceof BaseDialogFragment) {
            baseDialogFragment = (BaseDialogFragment) topFragment;
        } else {
            baseDialogFragment = null;
        }
        int backStackEntryCount2 = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount2 > 1) {
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount2 - 2).getName());
            if (findFragmentByTag instanceof BaseDialogFragment) {
                dialogFragment = (BaseDialogFragment) findFragmentByTag;
            }
        }
        // Reset the saved-state flag so the back stack can be popped after onSaveInstanceState
        try {
            Method method = fragmentManager.getClass().getMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(fragmentManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (baseDialogFragment != null) {
            DebugLog.log("Back from " + baseDialogFragment.getTag());
            fragmentManager.popBackStackImmediate();
            // The popped dialog's flag is set FALSE under its class simple name, the same key
            // showDialog set TRUE.
            SessionHolder.session.getExtras().put(baseDialogFragment.getClass().getSimpleName(), Boolean.FALSE);
        }
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            String tag = dialogFragment.getTag();
            GameSessionData gameSessionData = SessionHolder.session;
            // A missing key counts as FALSE, so a dialog that was never recorded is treated as
            // hidden and gets shown.
            boolean booleanValue = gameSessionData.getExtras().get(tag) != null ? Boolean.TRUE.equals(gameSessionData.getExtras().get(tag)) : false;
            if (!booleanValue) {
                DebugLog.log("Bring " + dialogFragment.getTag() + " to the top.");
                dialogFragment.getDialog().show();
                gameSessionData.getExtras().put(dialogFragment.getClass().getSimpleName(), Boolean.TRUE);
            }
        }
    }

    /**
     * Pops every entry counted at the start, one at a time, marking each top BaseDialogFragment
     * FALSE before its pop. Entries of other fragment types are popped too, without a flag change.
     * With 3 entries, exactly 3 pops run.
     */
    public static void clearDialogStack(FragmentManager fragmentManager) {
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        try {
            Method method = fragmentManager.getClass().getMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(fragmentManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < backStackEntryCount; i++) {
            // Re-read on each pass because the previous pop shrank the stack, so the last entry is
            // always the current top.
            int backStackEntryCount2 = fragmentManager.getBackStackEntryCount();
            BaseDialogFragment baseDialogFragment = null;
            Fragment findFragmentByTag = backStackEntryCount2 > 0 ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount2 - 1).getName()) : null;
            if (findFragmentByTag instanceof BaseDialogFragment) {
                baseDialogFragment = (BaseDialogFragment) findFragmentByTag;
            }
            if (baseDialogFragment != null) {
                SessionHolder.session.getExtras().put(baseDialogFragment.getClass().getSimpleName(), Boolean.FALSE);
            }
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Only forwards to the platform; metrics and input setup happen in the Context overload.
        super.onAttach(activity);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        if (this.clickTimes.size() > 256) {
            this.clickTimes.clear();
        }
        // Keyed by the view id as text, so views that share an id share one throttle.
        String str = "" + id;
        Long l = (Long) this.clickTimes.get(str);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The time is stored before the check, so ignored clicks still move the mark. Clicks at
        // 1000, 1400 and 1900 ms give gaps of 400 and 500, and only the first passes.
        this.clickTimes.put(str, Long.valueOf(elapsedRealtime));
        // Ignore repeated clicks on the same view within 600 ms
        if (elapsedRealtime - (l == null ? 0 : l.longValue()) <= 0 || elapsedRealtime - (l == null ? 0 : l.longValue()) >= 600) {
            onViewClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A saved bundle with no session config means the fragment came back without the SDK
        // session. A blank view is returned, and the stack is cleared in a task posted through
        // that view rather than during view creation.
        if (bundle != null && SessionHolder.session.config == null) {
            DebugLog.log(getClass().getSimpleName() + " restored after process death, sdk session lost, close all");
            View view = new View(layoutInflater.getContext());
            view.post(() -> {
                // The activity may be gone by the time the posted task runs, and then nothing is
                // cleared.
                Activity activity = BaseDialogFragment.this.getActivity();
                if (activity != null) {
                    BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
                }
            });
            return view;
        }
        if (getDialog().getWindow() != null) {
            // A BitmapDrawable with no bitmap draws nothing, so the window adds no background of
            // its own.
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        getDialog().requestWindowFeature(1);
        getDialog().setCanceledOnTouchOutside(false);
        // With both set false, back presses and touches outside do not dismiss the dialog.
        getDialog().setCancelable(false);
        // Retained across activity recreation, so the same instance and its clickTimes survive a
        // rotation.
        setRetainInstance(true);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            Window window = getDialog().getWindow();
            // System bars are hidden through the insets controller on API 30 and above, and
            // through the older visibility flags below it. A null controller leaves the bars as
            // they are.
            if (Build.VERSION.SDK_INT >= 30) {
                if (!(window.getInsetsController() == null)) {
                    window.getInsetsController().hide(WindowInsets.Type.systemBars());
                    window.getInsetsController().setSystemBarsBehavior(2);
                }
            } else {
                window.getDecorView().setSystemUiVisibility(5894);
            }
        }
        Activity activity = getActivity();
        // The hide pass below needs the activity's fragment manager, so it is skipped without an
        // activity.
        if (activity == null) {
            DebugLog.log("BaseFragment onResume getActivity() is null, skip restore dialog");
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Hide the dialogs of fragments that are not marked as shown
        for (int backStackEntryCount = fragmentManager.getBackStackEntryCount() - 1; backStackEntryCount >= 0; backStackEntryCount--) {
            String name = fragmentManager.getBackStackEntryAt(backStackEntryCount).getName();
            GameSessionData gameSessionData = SessionHolder.session;
            // Only entries not marked TRUE are touched, and a missing key counts as not shown.
            // Hiding keeps the dialog alive, unlike dismissing, so popDialogBackStack can show it
            // again later.
            if (gameSessionData.getExtras().get(name) == null ? true : !Boolean.TRUE.equals(gameSessionData.getExtras().get(name))) {
                Fragment findFragmentByTag = fragmentManager.findFragmentByTag(name);
                if (findFragmentByTag instanceof BaseDialogFragment) {
                    BaseDialogFragment baseDialogFragment = (BaseDialogFragment) findFragmentByTag;
                    if (baseDialogFragment.getDialog() != null && baseDialogFragment.getDialog().isShowing()) {
                        baseDialogFragment.getDialog().hide();
                    }
                }
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            this.displayMetrics = activity.getResources().getDisplayMetrics();
            // getMetrics fills the object it is given, so displayMetrics ends up holding the
            // default display's figures.
            activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
            activity.getWindow().setSoftInputMode(32);
        }
    }

    /**
     * Called by onClick only for clicks that pass the throttle; the base version does nothing.
     */
    public void onViewClick(View view) {
    }

    /**
     * Pushes a dialog, using the argument's class simple name as back stack name, tag and extras
     * key, and adds this fragment under it. If the entry second from the top already has that tag,
     * it returns without adding anything. When a BaseDialogFragment with a dialog is on top and
     * SdkStateHolder holds a live activity, a DialogHideTask for that top fragment runs on the
     * activity's UI thread first.
     */
    public final void showDialog(FragmentManager fragmentManager, BaseDialogFragment baseDialogFragment) {
        BaseDialogFragment baseDialogFragment2;
        String simpleName = baseDialogFragment.getClass().getSimpleName();
        DebugLog.log("Add " + simpleName + " to the top.");
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        BaseDialogFragment fragment = null;
        // With one entry or none there is no entry second from the top, so the duplicate guard
        // cannot trigger.
        if (backStackEntryCount <= 1) {
            baseDialogFragment2 = null;
        } else {
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount - 2).getName());
            baseDialogFragment2 = findFragmentByTag instanceof BaseDialogFragment ? (BaseDialogFragment) findFragmentByTag : null;
        }
        if (baseDialogFragment2 != null && baseDialogFragment2.getTag().equals(simpleName)) {
            DebugLog.log("backFragment equals showFragment");
            return;
        }
        DebugLog.log("BackStackEntryCount is " + fragmentManager.getBackStackEntryCount());
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int backStackEntryCount2 = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount2 > 0) {
            Fragment findFragmentByTag2 = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount2 - 1).getName());
            if (findFragmentByTag2 instanceof BaseDialogFragment) {
                fragment = (BaseDialogFragment) findFragmentByTag2;
            }
        }
        Reference activityRef = SdkStateHolder.currentActivityRef;
        // With no top dialog or no live activity, only a log line is written and the new dialog
        // goes over the current one untouched.
        if (fragment == null || fragment.getDialog() == null || (activityRef != null ? (Activity) activityRef.get() : null) == null) {
            DebugLog.log("Show " + simpleName + " on the top.");
        } else {
            DebugLog.log("Show " + simpleName + " on " + fragment.getTag());
            Reference currentActivityRef = SdkStateHolder.currentActivityRef;
            (currentActivityRef != null ? (Activity) currentActivityRef.get() : null).runOnUiThread(new DialogHideTask(fragment));
        }
        // Marked TRUE before committing. The commit runs asynchronously, so when this dialog's
        // onResume walks the stack, its own entry is already flagged as shown.
        SessionHolder.session.getExtras().put(simpleName, Boolean.TRUE);
        // commitAllowingStateLoss lets the push go through even after the activity has saved its
        // state, but then the transaction is not part of that saved state.
        beginTransaction.add(this, simpleName).addToBackStack(simpleName).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Window size, gravity and flags, and on API 28 and above the cutout mode, are set here
        // once the dialog window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(-1, -1);
            window.setGravity(Gravity.CENTER);
            window.setFlags(1024, 1024);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = 1;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the child fragment manager held by the platform Fragment
        try {
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (NoSuchFieldException e) {
            // On versions without the field, the reflection fails and only a log line results;
            // super has already finished destroying the view.
            DebugLog.log("mChildFragmentManager field not found on this Android version: " + e.getMessage());
        } catch (IllegalAccessException e2) {
            DebugLog.log("Cannot access mChildFragmentManager field: " + e2.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The same window flag is set before and cleared after the system UI visibility
                // change, so it is not left set once onStart returns. The cutout mode is then
                // applied again, as in onActivityCreated.
                window.setFlags(8, 8);
                window.getDecorView().setSystemUiVisibility(1798);
                window.clearFlags(8);
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = 1;
                    window.setAttributes(attributes);
                }
            }
        }
    }
}
