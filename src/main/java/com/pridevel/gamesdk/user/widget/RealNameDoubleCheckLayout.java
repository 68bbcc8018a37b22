/*
 * Asks the user whether to abandon real-name verification, shown as an overlay that RealNameLayout
 * pushes onto an OverlayDialogFragment. Building the view logs sdk_realname_close_click, since
 * RealNameLayout creates it when its close icon is tapped. Confirm logs the quit choice with
 * status 0, clears the whole dialog stack and returns to login through LoginManager. Cancel logs
 * status 1 and removes the topmost overlay from dialogContainer, normally this view, so the
 * verification form is visible again; with no overlay left it closes the dialogs instead.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.LoginManager;
import gamesdk.OverlayDialogFragment;
import gamesdk.ResourceUtils2;

import java.util.HashMap;

/**
 * 实名认证二次确认界面
 */
public class RealNameDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {
    /**
     * Host whose overlayContainer and overlayStack this view edits on cancel; it is dereferenced
     * without a null check there.
     */
    public final OverlayDialogFragment dialogContainer;
    public Activity activity;
    public FragmentManager fragmentManager;

    public RealNameDoubleCheckLayout(Activity activity, OverlayDialogFragment dialogContainer) {
        super(activity);
        this.dialogContainer = dialogContainer;
        initViews(activity);
    }

    public final void initViews(Context context) {
        MJGSDKHelper.analytics("sdk_realname_close_click", new HashMap<>());
        // The cast relies on the constructor passing an Activity, which it always does.
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout id is resolved by name at run time; getIdentifier returns 0 for a missing
        // name.
        int layoutId = context.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName());
        View rootView = inflater.inflate(layoutId, this);

        TextView tvContent = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        String contentText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_real_name_double_check");
        tvContent.setText(contentText);

        LinearLayout btnConfirm = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        // Each button holds its own tv_name label, so the lookup is scoped to the button.
        TextView tvName1 = btnConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName1.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm_quit"));
        btnConfirm.setOnClickListener(this);
        
        LinearLayout btnCancel = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView tvName2 = btnCancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName2.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_continue_auth"));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", 0);
            MJGSDKHelper.analytics("sdk_realname_quit_confirm_click", params);
            // The dialog stack is cleared before backToLogin, so no dialog from the verification
            // flow stays on screen.
            BaseDialogFragment.clearDialogStack(fragmentManager);
            LoginManager.getInstance().backToLogin(activity, -1, "");
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", 1);
            MJGSDKHelper.analytics("sdk_realname_quit_confirm_click", params);
            // Remove the topmost overlay, or close the dialogs when none is left
            if (dialogContainer.overlayContainer != null) {
                if (!dialogContainer.overlayStack.isEmpty()) {
                    // overlayStack holds untyped entries, hence the cast; the popped view is also
                    // removed from the container so stack and container stay in step.
                    View overlay = (View) dialogContainer.overlayStack.pop();
                    dialogContainer.overlayContainer.removeView(overlay);
                } else {
                    // With nothing to pop, cancel falls back to closing every dialog on the host's
                    // fragment manager.
                    BaseDialogFragment.clearDialogStack(dialogContainer.fragmentManager);
                }
            }
        }
    }
}
