/*
 * Asks the user to confirm refusing the privacy policy, shown as an overlay inside a
 * UserCenterDialogFragment. Clicks come straight through View.OnClickListener.onClick. Confirm
 * clears all dialogs and then calls LoginManager's exitCallback.onExit when one is set. Cancel
 * pops the top view from policyHost.viewStack and removes it from containerLayout to reveal what
 * lies beneath, or clears all dialogs when the stack is empty.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.unionsdk.utils.LogUtils;

import gamesdk.BaseDialogFragment;
import gamesdk.LoginManager;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialogFragment;

/**
 * 拒绝隐私政策二次确认界面
 */
public class RefusePolicyDoubleCheckLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Host whose containerLayout, viewStack and fragmentManager cancel edits; it is used without a
     * null check.
     */
    public final UserCenterDialogFragment policyHost;
    public Activity activity;

    public RefusePolicyDoubleCheckLayout(Activity activity, UserCenterDialogFragment policyHost) {
        super(activity);
        this.policyHost = policyHost;
        initViews(activity);
    }

    public final void initViews(Activity activity) {
        this.activity = activity;
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is resolved by name at run time; a missing name yields 0.
        int layoutId = activity.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", activity.getPackageName());
        View rootView = inflater.inflate(layoutId, this);

        TextView tvContent = rootView.findViewById(ResourceUtils2.getViewId(this.activity, "tv_content"));
        String contentText = ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_policy_reject_double_check");
        tvContent.setText(contentText);

        LinearLayout btnConfirm = rootView.findViewById(ResourceUtils2.getViewId(this.activity, "btn_confirm"));
        // Each button holds its own tv_name label, so the lookup is scoped to the button.
        TextView tvName1 = btnConfirm.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tvName1.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_quit"));
        btnConfirm.setOnClickListener(this);

        LinearLayout btnCancel = rootView.findViewById(ResourceUtils2.getViewId(this.activity, "btn_cancel"));
        TextView tvName2 = btnCancel.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tvName2.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_read_again"));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // The dialogs are cleared before the exit callback runs, so none are left when the
            // host handles the exit.
            BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
            LogUtils.dev("callbackToExit");
            // Without a registered exitCallback, confirm only closes the dialogs.
            if (LoginManager.getInstance().exitCallback != null) {
                LoginManager.getInstance().exitCallback.onExit();
            }
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Remove the topmost overlay, or close the dialogs when none is left
            if (policyHost.containerLayout != null) {
                if (!policyHost.viewStack.isEmpty()) {
                    // viewStack holds untyped entries, hence the cast; removing the popped view
                    // from the container keeps stack and container in step.
                    View overlay = (View) policyHost.viewStack.pop();
                    policyHost.containerLayout.removeView(overlay);
                } else {
                    BaseDialogFragment.clearDialogStack(policyHost.fragmentManager);
                }
            }
        }
    }
}
