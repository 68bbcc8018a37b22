/*
 * Shows a confirm/cancel panel from the shared double-check layout and reports the user's choice
 * for one uid. Building the view logs a show event with that uid. Each button first removes the
 * LoginFragment's top overlay and then logs a click event whose isagree value is 1 for confirm and
 * 0 for cancel. Only confirm runs the callback's listener.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;

import gamesdk.LoginFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.ResourceUtils2;

import java.util.HashMap;

public class DeleteHistoryDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final String uid;
    public final LoginFragment callback;

    public DeleteHistoryDoubleCheckLayout(Activity activity, LoginFragment callback, String uid) {
        super(activity);
        // uid is used only as the select_uid analytics value; a null uid is stored in the maps as
        // a null value.
        this.uid = uid;
        this.callback = callback;
        initView(activity);
    }

    public final void initView(Context context) {
        activity = (Activity) context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName()), this);

        //content
        TextView tvContent = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        String content = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_history_double_check");
        tvContent.setText(content);

        //confirm
        LinearLayout llConfirm = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView tvName = llConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm_delete"));
        llConfirm.setOnClickListener(this);

        //cancel
        LinearLayout llCancel = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView tvName2 = llCancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName2.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        llCancel.setOnClickListener(this);

        // The show event fires once, when the view is built, not each time it is attached or
        // displayed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("select_uid", uid);
        MJAnalytics.analytics("sdk_account_list_confirm_show", params);
    }

    @Override
    public final void onDebouncedClick(View v) {
        if (v.getId() == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // The overlay is removed before perform runs. callback.listener must be non-null, or
            // confirm throws.
            callback.removeTopOverlay();
            callback.listener.perform();

            // The click event is logged only after perform returns, so an exception thrown by
            // perform also skips the event.
            HashMap<String, Object> params = new HashMap<>();
            params.put("isagree", 1);
            params.put("select_uid", uid);
            MJAnalytics.analytics("sdk_account_list_confirm_click", params);
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Cancel removes the overlay without running the listener.
            callback.removeTopOverlay();

            HashMap<String, Object> params = new HashMap<>();
            params.put("isagree", 0);
            params.put("select_uid", uid);
            MJAnalytics.analytics("sdk_account_list_confirm_click", params);
        }
    }
}
