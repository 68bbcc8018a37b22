/*
 * Presents a logout confirmation panel built from a layout and strings looked up by resource name,
 * with confirm and cancel buttons that both feed onDebouncedClick. Cancel steps back through the
 * view stack of the UserCenterDialog passed in, while confirm closes every dialog and logs the
 * user out through LoginManager.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.LoginManager;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialog;

public class LogoutDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final UserCenterDialog doubleCheckStack;
    public FragmentManager fragmentManager;
    /**
     * The dialog is stored before initView runs, and the Activity serves as the Context for
     * inflation.
     */
    public LogoutDoubleCheckLayout(Activity activity, UserCenterDialog forumWebViewStack) {
        super(activity);
        this.doubleCheckStack = forumWebViewStack;
        initView(activity);
    }

    public final void initView(Context context) {
        // The cast requires the Context to be an Activity, since its FragmentManager is needed for
        // confirm.
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();
        // The layout id is resolved by name from the host package at runtime, so a layout with
        // this name must exist there or inflation fails.
        final View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName()), this);
        TextView title = view.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        title.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_logout_double_check"));
        View confirm = view.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        // Both buttons hold a child with the id tv_name, so each label is looked up inside its own
        // button rather than from the root view.
        TextView confirmText = confirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        confirmText.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm_logout"));
        confirm.setOnClickListener(this);

        View cancel = view.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView cancelText = cancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        cancelText.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        cancel.setOnClickListener(this);
    }


    @Override
    public final void onDebouncedClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Pop the top view of the stack, or close the dialog when nothing is left
            if (doubleCheckStack.containerLayout != null) {
                if (!doubleCheckStack.viewStack.isEmpty()) {
                    View top = (View) doubleCheckStack.viewStack.pop();
                    doubleCheckStack.containerLayout.removeView(top);
                } else {
                    // Clears through the dialog's own FragmentManager, whereas confirm uses the
                    // one taken from the Activity.
                    BaseDialogFragment.clearDialogStack(doubleCheckStack.fragmentManager);
                }
            }
        } else if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // Dialogs are cleared first, then logout runs with the fixed arguments 1 and an empty
            // string.
            BaseDialogFragment.clearDialogStack(fragmentManager);
            LoginManager.getInstance().logout(activity, 1, "");
        }
    }
}
