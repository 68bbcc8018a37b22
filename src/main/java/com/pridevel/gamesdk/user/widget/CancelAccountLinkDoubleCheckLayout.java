/*
 * Builds a two-button panel that asks the user to confirm cancelling a channel account link,
 * inflated from the same double-check layout used elsewhere. The constructor stores the callback
 * and channel id before calling initView, because initView reads channelId to adapt the message. A
 * confirm click clears the whole dialog stack through the activity's FragmentManager and then asks
 * LoginManager to go back to login. A cancel click only removes the LoginFragment's top overlay
 * and leaves the rest of the stack in place.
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
import gamesdk.LoginFragment;
import gamesdk.LoginManager;
import gamesdk.DebouncedClickListener;
import gamesdk.ResourceUtils2;

public class CancelAccountLinkDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final LoginFragment callback;
    public FragmentManager fragmentManager;
    public final int channelId;

    public  CancelAccountLinkDoubleCheckLayout(Activity activity, LoginFragment callback, int channelId) {
        super(activity);
        this.callback = callback;
        this.channelId = channelId;
        initView(activity);
    }

    public final void initView(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName()), this);

        //content
        TextView tvContent = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        // For channels 4 and 14 a fixed placeholder word in the message is swapped for a channel
        // name; any other channel id shows the text unchanged. String.replace returns a new
        // string, so the result must be reassigned, and if the placeholder is absent the text
        // stays as it is.
        String content = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_channel_account_link_cancel_double_check");
        // channel 4 is TapTap, channel 14 is Xiaomi
        if (channelId == 4) {
            content = content.replace("第三方", " TapTap ");
        } else if (channelId == 14) {
            content = content.replace("第三方", "小米");
        }
        tvContent.setText(content);

        //confirm
        LinearLayout llConfirm = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView tvName = llConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm_quit"));
        llConfirm.setOnClickListener(this);

        //cancel
        LinearLayout llCancel = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView tvName2 = llCancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName2.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        llCancel.setOnClickListener(this);
    }

    @Override
    public final void onDebouncedClick(View v) {
        if (v.getId() == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // The stack is cleared before backToLogin runs, so no dialog from this stack is left
            // above the login flow.
            BaseDialogFragment.clearDialogStack(this.fragmentManager);
            LoginManager.getInstance().backToLogin(activity, -1, "");
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            this.callback.removeTopOverlay();
        }
    }
}
