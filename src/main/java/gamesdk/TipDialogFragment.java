/*
 * Builds a tip dialog from fragment arguments: a title, a description and up to four buttons, each
 * shown only when its name argument is non-empty. onViewClick routes clicks by view id. The
 * neutral, positive and negative buttons pop the dialog back stack first, and then the neutral and
 * negative ones run the secondary and primary tasks of dialogParams. The positive-callback button
 * leaves the dialog open and registers it with LoginManager before running the tertiary task. When
 * dialogParams is null, clicks only pop the back stack and run no task.
 */
package gamesdk;

import android.view.Gravity;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class TipDialogFragment
extends BaseDialogFragment {
    /**
     * Set in onCreateView from the host activity, so onViewClick depends on onCreateView having
     * run.
     */
    public FragmentManager fragmentManager;
    public Activity activity;
    /**
     * May be null; each task call checks it first.
     */
    public ConfirmDialogHolder dialogParams;

    @Override
    public final void onViewClick(View v) {
        // Ids are resolved by resource name on each click and compared with the clicked view's id.
        int vId = v.getId();
        if (vId == ResourceUtils2.getViewId(this.activity, "btn_neutral")) {
            TipDialogFragment.popDialogBackStack(this.fragmentManager);
            // The back stack is popped before the task runs; the positive button only pops.
            if (this.dialogParams != null && this.dialogParams.dialog.secondaryTask != null) {
                this.dialogParams.dialog.secondaryTask.onThrottledClick();
            }
        } else if (vId == ResourceUtils2.getViewId(this.activity, "btn_positive")) {
            TipDialogFragment.popDialogBackStack(this.fragmentManager);
        } else if (vId == ResourceUtils2.getViewId(this.activity, "btn_negative")) {
            TipDialogFragment.popDialogBackStack(this.fragmentManager);
            if (this.dialogParams != null && this.dialogParams.dialog.primaryTask != null) {
                this.dialogParams.dialog.primaryTask.onThrottledClick();
            }
        } else {
            if (vId == ResourceUtils2.getViewId(this.activity, "btn_positiveCallBack")) {
                // the dialog stays open; the login flow closes it later
                LoginManager.getInstance().loginDialog = new DialogOwnerHolder(this);
                if (this.dialogParams != null && this.dialogParams.dialog.tertiaryTask != null) {
                    this.dialogParams.dialog.tertiaryTask.onThrottledClick();
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView;
        // A non-null view from the base class is returned as is, skipping all setup below,
        // including the activity and fragmentManager fields.
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        if (baseView != null) {
            return baseView;
        }
        this.activity = this.getActivity();
        this.fragmentManager = this.activity.getFragmentManager();
        dialogView = inflater.inflate(ResourceUtils2.getLayoutId(this.activity, "pridevel_gamesdk_fragment_common_tip"), container);
        if (this.getDialog() != null) {
            // Touches outside the dialog do not cancel it.
            this.getDialog().setCanceledOnTouchOutside(false);
        }
        // getArguments() must be non-null; a missing boolean reads as false, so the description is
        // centred, and missing strings read as null and count as empty below.
        boolean isTipDescLeft = this.getArguments().getBoolean("tipDescLeft");
        String title = this.getArguments().getString("title");
        String tipDesc = this.getArguments().getString("tipDesc");
        String positiveButtonName = this.getArguments().getString("positiveButtonName");
        String negativeButtonName = this.getArguments().getString("negativeButtonName");
        String neutralButtonName = this.getArguments().getString("neutralButtonName");
        String positiveCallBackButtonName = this.getArguments().getString("positiveCallBackButtonName");
        if (this.getDialog() != null) {
            // Only the positive button's name is passed to the back-key listener.
            this.getDialog().setOnKeyListener(new DialogBackKeyListener(this, positiveButtonName));
        }
        // without a title the content area is enlarged and moved up
        if (TextUtils.isEmpty(title)) {
            ScrollView scrollView = dialogView.findViewById(ResourceUtils2.getViewId(this.activity, "sv_tip_content"));
            // Sizes are dp scaled by density and rounded; at density 3.0 the area is 1032 by 429
            // px with an 87 px top margin, and rule 14 centres it horizontally.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(344.0f * this.displayMetrics.density), Math.round(143.0f * this.displayMetrics.density));
            layoutParams.setMargins(0, Math.round(29.0f * this.displayMetrics.density), 0, 0);
            layoutParams.addRule(14);
            scrollView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        }
        TextView tvTitle = dialogView.findViewById(ResourceUtils2.getViewId(this.activity, "tv_title"));
        tvTitle.setText(title);
        TextView tvTipContent = dialogView.findViewById(ResourceUtils2.getViewId(this.activity, "tv_tip_content"));
        tvTipContent.setText(tipDesc);
        if (!isTipDescLeft) {
            // Centred only when tipDescLeft is false.
            tvTipContent.setGravity(Gravity.CENTER);
        }
        int vId;
        LinearLayout btn;
        TextView tvName;
        // Each named button is made visible, labelled through its child tv_name and wired to
        // onViewClick with this fragment as listener.
        if (!TextUtils.isEmpty(neutralButtonName)) {
            vId = ResourceUtils2.getViewId(this.activity, "btn_neutral");
            btn = dialogView.findViewById(vId);
            // Buttons without a name keep the visibility set in the layout.
            btn.setVisibility(View.VISIBLE);
            tvName = btn.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
            tvName.setText(neutralButtonName);
            btn.setOnClickListener((View.OnClickListener)this);
        }
        if (!TextUtils.isEmpty(positiveButtonName)) {
            vId = ResourceUtils2.getViewId(this.activity, "btn_positive");
            btn = dialogView.findViewById(vId);
            btn.setVisibility(View.VISIBLE);
            tvName = btn.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
            tvName.setText(positiveButtonName);
            btn.setOnClickListener((View.OnClickListener)this);
        }
        if (!TextUtils.isEmpty(negativeButtonName)) {
            vId = ResourceUtils2.getViewId(this.activity, "btn_negative");
            btn = dialogView.findViewById(vId);
            btn.setVisibility(View.VISIBLE);
            tvName = btn.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
            tvName.setText(negativeButtonName);
            btn.setOnClickListener((View.OnClickListener)this);
        }
        // Clicks on this button take the branch that keeps the dialog open.
        if (!TextUtils.isEmpty(positiveCallBackButtonName)) {
            vId = ResourceUtils2.getViewId(this.activity, "btn_positiveCallBack");
            btn = dialogView.findViewById(vId);
            btn.setVisibility(View.VISIBLE);
            tvName = btn.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
            tvName.setText(positiveCallBackButtonName);
            btn.setOnClickListener((View.OnClickListener)this);
        }
        return dialogView;
    }
}
