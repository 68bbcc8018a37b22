/*
 * Dialog fragment that hosts a stack of page views in one container, starting with the policy
 * page. onCreateView reuses the superclass view when there is one, otherwise inflates the
 * container layout, installs the back key listener and pushes PolicyLayout; pushView then swaps
 * the shown page and records it on viewStack, and onStart widens the window to full width.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.PolicyLayout;

import java.util.Stack;

public final class UserCenterDialogFragment extends BaseDialogFragment {

    public RelativeLayout containerLayout;
    public FragmentManager fragmentManager;
    public ActionCallback listener;
    //页面堆栈
    public Stack<View> viewStack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null view from BaseDialogFragment is returned as is, skipping all setup below,
        // including the stack reset.
        if (superView != null) {
            return superView;
        }

        Activity activity = getActivity();
        this.fragmentManager = activity.getFragmentManager();

        // Arguments must be set or this throws; a missing isFirstOpen reads as false.
        boolean isFirstOpened = getArguments().getBoolean("isFirstOpen");

        //初始化栈
        viewStack = new Stack();

        int resId = activity.getResources().getIdentifier("dialog_fragment_container", "layout", activity.getPackageName());
        View view = inflater.inflate(resId, container, false);
        //初始化布局
        int containerId = activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName());
        // The container must be assigned before pushView, which does nothing while it is null.
        containerLayout = view.findViewById(containerId);
        //监听back 按钮
        getDialog().setOnKeyListener(new BackKeyListener5(this));
        //免责声明界面
        PolicyLayout layout = new PolicyLayout(activity, this, isFirstOpened);
        pushView(layout);

        return view;
    }

    public void pushView(View view) {
        // Only one page is attached at a time: the container is cleared first, while the stack
        // keeps every pushed view in order.
        if (containerLayout != null) {
            //移除所有的view
            containerLayout.removeAllViews();
            //设置无动画
            containerLayout.setLayoutTransition(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLayout.addView(view, params);
            viewStack.add(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }
}
