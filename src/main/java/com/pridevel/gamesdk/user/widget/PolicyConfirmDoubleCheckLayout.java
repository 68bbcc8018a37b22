/*
 * Shows a confirmation page inside a UserCenterDialogFragment that asks the user to accept all
 * policies, with agree and read-again buttons. Agree runs the host's listener when one is set.
 * Read-again pops the last view from the host's viewStack and removes it from the container, or
 * clears the dialog stack when nothing is stacked. The page showing and each button outcome are
 * reported with scene 3 in the login scene and scene 4 otherwise.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;

import gamesdk.ActionCallback;
import gamesdk.AnalyticsHelper;
import gamesdk.BaseDialogFragment;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialogFragment;

import java.util.HashMap;

public class PolicyConfirmDoubleCheckLayout extends LinearLayout implements View.OnClickListener {

    public Activity activity;
    public final boolean isLoginScene;
    public final UserCenterDialogFragment pageHost;
    /**
     * isLoginScene is assigned before initView runs because the show event reads it.
     */
    public PolicyConfirmDoubleCheckLayout(Activity activity, UserCenterDialogFragment callback, boolean isLogin) {
        super(activity);
        this.isLoginScene=isLogin;
        this.pageHost=callback;
        initView(activity);
    }

    public final void initView(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = activity.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", activity.getPackageName());
        View view = inflater.inflate(layoutId, this);

        TextView content = view.findViewById(ResourceUtils2.getViewId(this.activity, "tv_content"));
        content.setText( ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_policy_check_all"));

        LinearLayout topButton = view.findViewById(ResourceUtils2.getViewId(this.activity, "btn_confirm"));
        TextView btnText = topButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        btnText.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_agree"));
        topButton.setOnClickListener(this);

        LinearLayout bottomButton = view.findViewById(ResourceUtils2.getViewId(this.activity, "btn_cancel"));
        TextView tv = bottomButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tv.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_read_again"));
        bottomButton.setOnClickListener(this);

        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("scene", isLoginScene?3:4);
        // The elapsed time is counted in milliseconds from MJAnalytics key time 1.
        long intervalMillis = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
        newMap.put("time", intervalMillis);
        MJAnalytics.analytics("sdk_agreement_guidepage_show", newMap);
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        HashMap<String, Object> newMap = new HashMap<>();
        if (id == ResourceUtils2.getViewId(this.activity, "btn_confirm")) {
            ActionCallback actionCallback = pageHost.listener;
            if( actionCallback!=null) {
                actionCallback.perform();
            }

            newMap.put("isagree",1);
            AnalyticsHelper.putElapsedTime(1, System.currentTimeMillis(), newMap, "time");
            newMap.put("scene", isLoginScene?3:4);
            MJAnalytics.analytics("sdk_agreement_guide_click", newMap);
        } else if (id == ResourceUtils2.getViewId(this.activity, "btn_cancel")) {
            // When containerLayout is null no view changes, but the click is still reported with
            // isagree 0.
            if(pageHost.containerLayout!=null )
            {
                if (!pageHost.viewStack.isEmpty()) {
                    View lastView = pageHost.viewStack.pop();
                    pageHost.containerLayout.removeView(lastView);
                } else {
                    BaseDialogFragment.clearDialogStack(pageHost.fragmentManager);
                }
            }

            newMap.put("isagree",0);
            AnalyticsHelper.putElapsedTime(1, System.currentTimeMillis(), newMap, "time");
            newMap.put("scene", isLoginScene?3:4);
            MJAnalytics.analytics("sdk_agreement_guide_click", newMap);
        }
    }
}
