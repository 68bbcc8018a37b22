/*
 * Dialog fragment hosting the user center as a stack of full-size views in one RelativeLayout
 * container. pushView replaces the container's content and records the view on viewStack, and
 * goBack drops the current view and reshows the previous one. The risk overlay methods add a view
 * on top without removing the one below. All of these return early until onCreateView has found
 * the container.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.UserCenterLayout;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.Stack;

/** 用户中心对话框Fragment（管理用户中心视图的显示和导航，包含视图栈管理和风控遮罩处理） */
public final class UserCenterDialog extends BaseDialogFragment implements OverlayInterface {
    public boolean hasInitialized;

    public FragmentManager fragmentManager;
    public Activity activity;
    public RelativeLayout containerLayout;
    public Stack viewStack;

    /**
     * For example, with stack [A, B, C], C is popped, then B is popped and re-pushed by pushView,
     * leaving [A, B] with B shown. With [A], the stack empties and the dialog stack is cleared.
     */
    public final void goBack() {
        if (containerLayout == null) {
            return;
        }
        // When the stack is already empty, clearDialogStack runs here and runs again below.
        if (viewStack.isEmpty()) {
            clearDialogStack(fragmentManager);
        } else {
            viewStack.pop();
        }
        if (viewStack.isEmpty()) {
            clearDialogStack(fragmentManager);
        } else {
            pushView((View) viewStack.pop());
        }
    }

    @Override
    public final void backFromRiskOverlay() {
        if (containerLayout == null) {
            return;
        }
        // Removing only the top view uncovers the view under it without re-adding it.
        if (!viewStack.isEmpty()) {
            View pop = (View) viewStack.pop();
            containerLayout.removeView(pop);
        } else {
            clearDialogStack(fragmentManager);
        }
    }

    @Override
    public final void showRickOverlay(View v) {
        if (containerLayout == null) {
            return;
        }
        v.setBackgroundColor(Color.parseColor("#99000000"));
        v.setClickable(true);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setOnTouchListener(new TouchBlockListener());
        containerLayout.addView(v, new RelativeLayout.LayoutParams(-1, -1));
        viewStack.add(v);
    }

    public final void pushView(View v) {
        if (null == containerLayout) {
            return;
        }

        // The container shows one view at a time, while the stack keeps the history.
        containerLayout.removeAllViews();
        containerLayout.setLayoutTransition(null);
        containerLayout.addView(v, new RelativeLayout.LayoutParams(-1, -1));
        viewStack.add(v);
        DebugLog.log("userCenter stack size=" + viewStack.size());
    }

    public final void showUserCenter(Activity activity) {
        if (null == containerLayout) {
            return;
        }
        // A fresh stack discards the earlier history before the first view is pushed.
        viewStack = new Stack();
        pushView(new UserCenterLayout(activity, this));
    }

    // 重写Fragment生命周期方法
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class already supplies a view, it is returned as is and the container stays
        // unset, so the navigation methods do nothing.
        if (result != null) {
            return result;
        } else {
            this.activity = getActivity();
            this.fragmentManager = activity.getFragmentManager();
            viewStack = new Stack();

            View rootView =
                inflater.inflate(ResourceUtils2.getLayoutId(activity, "dialog_fragment_container"), container, false);
            containerLayout =
                (RelativeLayout) rootView.findViewById(ResourceUtils2.getViewId(activity, "fragment_container"));
            getDialog().setOnKeyListener(new BackKeyListener6(this, rootView));

            // The window flag is set while the dialog is open and cleared again in onDestroyView.
            getActivity().getWindow().setFlags(0x1000000, 0x1000000);
            pushView(new UserCenterLayout(activity, this));
            return rootView;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(0x1000000);
        // The risk helper is released for this overlay host when the view is destroyed.
        MJRiskHelper.release("geetest", this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Only the width is changed; the height keeps the dialog's existing value.
                lp.width = -1;
                window.setAttributes(lp);
            }
        }
    }
}
