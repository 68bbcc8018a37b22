/*
 * Builds the bind-reminder prompt as a view that sits inside an AgreementEntranceFragment.
 * Construction inflates the double-check layout into this view, labels the confirm and quit
 * buttons, and logs a show event. A confirm click stores the bind-popup flag, closes the fragment,
 * calls the agreed callback and logs a click with isagree 1. A quit click logs isagree 0 and hands
 * the fragment and activity to AgreementManager's refusal path.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.agreement.AgreementManager;
import com.pridevel.unionsdk.agreement.callback.OnNoDoubleClickListener;
import com.pridevel.unionsdk.utils.ResourceUtils;

import java.util.HashMap;

/**
 * 绑定提示弹窗
 */
public class BindPopupLayout extends LinearLayout implements OnNoDoubleClickListener {
    private Activity mActivity;
    private final AgreementEntranceFragment agreementFragment;

    public BindPopupLayout(Context context, AgreementEntranceFragment agreementFragment) {
        super(context);
        this.agreementFragment = agreementFragment;
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity or this cast throws ClassCastException; mActivity is
        // later used for resource lookups and to reach the fragment manager on confirm.
        mActivity = (Activity) context;
        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pridevel_unionsdk_fragment_bindpopup_double_check"), this);
        LinearLayout btnAgree = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_confirm"));
        // Both buttons hold a child with the id tv_name, so the lookup starts from each button to
        // reach its own label.
        TextView tvAgree = btnAgree.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvAgree.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_confirm"));
        btnAgree.setOnClickListener(this);

        LinearLayout btnQuit = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_quit"));
        TextView tvQuit = btnQuit.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvQuit.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_quit_game"));
        btnQuit.setOnClickListener(this);
        //数行为
        HashMap<String, Object> map = new HashMap<>();
        // The time value is milliseconds since MJAnalytics key time 1; a show at 5000 with a key
        // time of 2000 reports 3000.
        map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJAnalytics.analytics("sdk_bind_remind_show", map);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Button ids are resolved by name on every click and compared with the clicked view's id,
        // so a click on any other view does nothing.
        if (id == ResourceUtils.getResourceId(mActivity, "btn_confirm")) {
            // The flag is saved before the fragment is closed and before the agreed callback runs.
            AgreementManager.setBindPopupFlag(mActivity,true);
            agreementFragment.close(mActivity.getFragmentManager());
            // Without a registered callback, the flag is still saved and the fragment still
            // closed.
            if(AgreementManager.getAgreementCallback() != null){
                AgreementManager.getAgreementCallback().onAgreed();
            }
            //数行为
            HashMap<String, Object> map = new HashMap<>();
            map.put("isagree", 1);
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind_click", map);
        } else if (id == ResourceUtils.getResourceId(mActivity, "btn_quit")) {
            //数行为
            HashMap<String, Object> map = new HashMap<>();
            map.put("isagree", 0);
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind_click", map);
            // In this branch the event is logged before the refusal call, while the confirm branch
            // logs last.
            AgreementManager.callbackToRefused(agreementFragment,mActivity);
        }
    }
}
