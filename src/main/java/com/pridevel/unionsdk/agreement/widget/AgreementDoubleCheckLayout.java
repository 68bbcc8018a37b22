/*
 * Builds the confirmation panel with an agree button and a reread button, and reports its display
 * and each choice to MJAnalytics. Agreeing hands off to the double-check callback held by
 * AgreementManager. Rereading asks the owning AgreementEntranceFragment to remove this panel
 * through backFromOverlay, revealing the view beneath it. Every event carries scene 1 when
 * firstOpen is set and 2 otherwise, plus the time elapsed since MJAnalytics.getKeyTime(1).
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
import com.pridevel.unionsdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class AgreementDoubleCheckLayout extends LinearLayout implements View.OnClickListener {
    private final AgreementEntranceFragment agreementFragment;
    private Activity mActivity;
    private final boolean firstOpen;

    public AgreementDoubleCheckLayout(Context context, boolean firstOpen, AgreementEntranceFragment agreementEntranceFragment) {
        super(context);
        this.firstOpen = firstOpen;
        this.agreementFragment = agreementEntranceFragment;
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        this.mActivity = (Activity) context;
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        // Ids are resolved by name through ResourceUtils rather than through R.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pridevel_unionsdk_fragment_agreement_double_check"), this);
        LinearLayout llConfirm = view.findViewById(ResourceUtils.getResourceId(this.mActivity, "btn_confirm"));
        // Each button is a LinearLayout with its own tv_name label, so the lookup runs inside that
        // button and the same id can appear in both.
        TextView tvConfirm = llConfirm.findViewById(ResourceUtils.getResourceId(this.mActivity, "tv_name"));
        tvConfirm.setText(ResourceUtils.getString(this.mActivity, "pridevel_unionsdk_button_text_agree"));
        llConfirm.setOnClickListener(this);
        LinearLayout llCancel = view.findViewById(ResourceUtils.getResourceId(this.mActivity, "btn_cancel"));
        TextView tvCancel = llCancel.findViewById(ResourceUtils.getResourceId(this.mActivity, "tv_name"));
        tvCancel.setText(ResourceUtils.getString(this.mActivity, "pridevel_unionsdk_button_text_reread"));
        llCancel.setOnClickListener(this);
        Map<String, Object> params = new HashMap<>();
        if (this.firstOpen) {
            params.put("scene", 1);
        } else {
            params.put("scene", 2);
        }
        // Example: if getKeyTime(1) returned 1000 and the clock reads 4500, time is 3500.
        params.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
        MJAnalytics.analytics("sdk_agreement_guidepage_show", params);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The clicked view's id is compared against ids resolved by name at click time, the same
        // lookups used when the listeners were wired.
        if (v.getId() == ResourceUtils.getResourceId(this.mActivity, "btn_confirm")) {
            // With no callback registered nothing is invoked, yet the click is still logged.
            if (AgreementManager.getDoubleCheckCallback() != null) {
                AgreementManager.getDoubleCheckCallback().onAgree();
            }
            Map<String, Object> params = new HashMap<>();
            params.put("isagree", 1);
            params.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
            if (this.firstOpen) {
                params.put("scene", 1);
            } else {
                params.put("scene", 2);
            }
            MJAnalytics.analytics("sdk_agreement_guide_click", params);
            return;
        }
        if (v.getId() == ResourceUtils.getResourceId(this.mActivity, "btn_cancel")) {
            // Pops and removes this panel from the fragment's container and stack.
            this.agreementFragment.backFromOverlay();
            Map<String, Object> params2 = new HashMap<>();
            params2.put("isagree", 0);
            params2.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
            if (this.firstOpen) {
                params2.put("scene", 1);
            } else {
                params2.put("scene", 2);
            }
            MJAnalytics.analytics("sdk_agreement_guide_click", params2);
        }
    }
}
