/*
 * Process-wide singleton that shows and dismisses DialogFragments in an activity bound via bind
 * and held weakly. One loading dialog is tracked under TAG_LOADING with an optional owner string,
 * so only dismissOwnedLoading with an equal owner, or dismissLoading, closes it. Other dialogs are
 * shown by tag through a factory, and pendingTags blocks a second show of a tag until a posted
 * clear runs on the main looper. Each entry point checks that the activity exists and is not
 * finishing or destroyed, and the show paths also give up once state is saved.
 */
package com.pridevel.promilia.cloud.manager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridevel.promilia.cloud.ui.LoadingDialogFragment;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 统一 DialogFragment 管理器。
 */
public class DialogManager {

    private static final String TAG_LOADING = "MJ_Loading_Dialog";

    /**
     * Weak, so the singleton does not keep a finished activity alive.
     */
    private WeakReference<FragmentActivity> activityRef;
    private LoadingDialogFragment loadingDialog;
    /**
     * Null for dialogs from showLoading, which equals no owner, so dismissOwnedLoading never
     * closes them.
     */
    private String loadingOwner;
    // Tags whose show transaction was committed but may not have run yet.
    private final Set<String> pendingTags = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Holder {
        private static final DialogManager INSTANCE = new DialogManager();
    }

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return Holder.INSTANCE;
    }

    public void bind(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // 返回当前绑定的 Activity；未绑定或已被回收时为 null。
    public FragmentActivity getBoundActivity() {
        return getActivity();
    }

    public void unbind(FragmentActivity activity) {
        // Only the currently bound activity can unbind, so a late call from an older activity
        // leaves a newer binding intact.
        if (getActivity() == activity) {
            dismissLoading();
            activityRef = null;
        }
    }

    public void showLoading(String message) {
        showLoadingInternal(null, message);
    }

    /**
     * 以 owner 标记显示加载框。
     * <p>
     * 只有传入相同 owner 的 {@link #dismissOwnedLoading(String)} 才会关闭它。
     */
    public void showOwnedLoading(String owner, String message) {
        showLoadingInternal(owner, message);
    }

    private void showLoadingInternal(String owner, String message) {
        // If no usable manager exists, nothing is shown and the previous dialog and owner remain
        // tracked.
        FragmentManager fm = getSafeFragmentManager();
        if (fm == null) {
            return;
        }
        DialogFragment existing = (DialogFragment) fm.findFragmentByTag(TAG_LOADING);
        if (existing != null) {
            existing.dismissAllowingStateLoss();
        }
        // Both the instance found by tag and the remembered instance are dismissed, so at most one
        // loading dialog remains.
        if (loadingDialog != null && loadingDialog != existing) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = LoadingDialogFragment.newInstance(message);
        loadingOwner = owner;
        loadingDialog.show(fm, TAG_LOADING);
    }

    public void dismissOwnedLoading(String owner) {
        if (!owner.equals(loadingOwner)) {
            return;
        }
        dismissLoading();
    }

    public void dismissLoading() {
        // The remembered instance is dismissed even when the activity is already gone.
        loadingOwner = null;

        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Also catches a loading fragment under the tag that is not the remembered instance.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_LOADING);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public boolean show(String tag, DialogFactory factory) {
        FragmentManager fm = getSafeFragmentManager();
        if (fm == null) {
            return false;
        }
        // findFragmentByTag does not see a show whose transaction has not executed yet;
        // pendingTags covers that gap, so both checks are needed.
        if (fm.findFragmentByTag(tag) != null || pendingTags.contains(tag)) {
            return false;
        }
        factory.create().show(fm, tag);
        pendingTags.add(tag);
        // The removal is queued after the commit, so once it runs the tag lookup in the fragment
        // manager takes over.
        mainHandler.post(() -> pendingTags.remove(tag));
        return true;
    }

    public boolean isShowing(String tag) {
        FragmentActivity activity = getActivity();
        // A show still pending in pendingTags is not reported here; only fragments already in the
        // manager count.
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public void dismiss(String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fragments under the tag that are not DialogFragments are left alone.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private FragmentManager getSafeFragmentManager() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Showing after state is saved throws IllegalStateException, so callers get null and skip
        // the show.
        if (fm.isStateSaved()) {
            return null;
        }
        return fm;
    }

    private FragmentActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public interface DialogFactory {
        DialogFragment create();
    }
}
