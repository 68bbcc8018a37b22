/*
 * Builds the refuse-confirmation view shown over an AgreementEntranceFragment. Construction
 * inflates the refuse layout into this view and gives one button a quit label and the other a
 * reread label. Confirming passes the fragment and activity to AgreementManager's refusal path.
 * Cancelling asks the fragment to leave the overlay. Unlike the bind prompt, it uses a plain click
 * listener and logs no analytics.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.unionsdk.agreement.AgreementManager;
import com.pridevel.unionsdk.utils.ResourceUtils;

/**
 * 协议拒绝弹窗
 */
public class RefuseDoubleCheckLayout extends LinearLayout implements View.OnClickListener {
    private Activity mActivity;
    private final AgreementEntranceFragment agreementFragment;

    public RefuseDoubleCheckLayout(Context context, AgreementEntranceFragment agreementFragment) {
        super(context);
        this.agreementFragment = agreementFragment;
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity or this cast throws; the activity is used for every
        // resource lookup.
        mActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pridevel_unionsdk_fragment_refuse_agreement"), this);
        // The btn_confirm id carries the quit action here, and btn_cancel carries reread.
        LinearLayout btnQuit = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_confirm"));
        TextView tvQuit = btnQuit.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvQuit.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_quit"));
        btnQuit.setOnClickListener(this);

        LinearLayout btnBack = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_cancel"));
        TextView tvBack = btnBack.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvBack.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_reread"));
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click; clicks from any other view do nothing.
        if (id == ResourceUtils.getResourceId(mActivity, "btn_confirm")) {
            AgreementManager.callbackToRefused(agreementFragment, mActivity);
        } else if (id == ResourceUtils.getResourceId(mActivity, "btn_cancel")) {
            agreementFragment.backFromOverlay();
        }
    }
}
