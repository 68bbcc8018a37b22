/*
 * Shows a confirmation overlay with confirm-quit and cancel buttons, both handled by one click
 * handler. Cancel removes the top overlay from the LoginFragment navigator. Confirm either steps
 * back within the navigator's back stack or, when that stack holds two entries or fewer, returns
 * to login through LoginManager, clearing the dialog stack first for one channel code.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.unionsdk.base.BaseInfo;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.DebugLog;
import gamesdk.LoginFragment;
import gamesdk.LoginManager;
import gamesdk.ResourceUtils2;

public class VerifyDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {

    public Activity activity;
    public final LoginFragment navigator;

    public final void initView(Context context) {
        // Requires an Activity context, because the cast and every resource lookup depend on it.
        // Both buttons contain a child with the same tv_name id, so each label is looked up inside
        // its own button container.
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        int resourceId = context.getResources()
                .getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName());
        View view = inflater.inflate(resourceId, this);

        TextView textContent = view.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        textContent.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_security_double_check"));

        LinearLayout confirmButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView confirmButtonText = confirmButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        String confirmButtonText2 = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm_quit");
        confirmButtonText.setText(confirmButtonText2);
        confirmButton.setOnClickListener(this);

        LinearLayout cancelButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView cancelButtonText = cancelButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        String cancelButtonText2 = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel");
        cancelButtonText.setText(cancelButtonText2);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // With more than two entries on loginBackStack, the overlay is removed first and then
            // goBack runs. For example, a size of 3 takes this path, while a size of 2 falls
            // through to backToLogin.
            int size = navigator.loginBackStack.size();
            DebugLog.log("loginBackStack size: " + size);
            if (size > 2) {
                navigator.removeTopOverlay();
                navigator.goBack();
                return;
            }
            String channelCode = BaseInfo.getChannelCode();
            // The dialog stack is cleared before backToLogin only for channel code C003. Other
            // channels call backToLogin directly with the same fixed arguments.
            if (TextUtils.equals(channelCode, "C003")) {
                BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
            }
            LoginManager.getInstance().backToLogin(activity, -1, "");
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Cancel only removes the top overlay, leaving the screen beneath it in place, such as
            // the SMS verification layout that opened this one.
            navigator.removeTopOverlay();
        }
    }

    public VerifyDoubleCheckLayout(Activity activity, LoginFragment navigator) {
        super(activity);
        this.navigator = navigator;
        initView(activity);
    }

}
