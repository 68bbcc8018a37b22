/*
 * Displays completed real-name details inside the user center: a title, a name and an ID number
 * supplied by the caller, plus a back row and a close icon. The constructor stores the three
 * strings in fields before calling initViews, so they are set when the text views are filled. Back
 * hands navigation to the UserCenterDialog callback through goBack. Close clears every dialog on
 * the activity's fragment manager.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialog;

/**
 * 实名认证信息展示界面
 */
public class RealNameInfoLayout extends LinearLayout implements DebouncedClickListener {
    /**
     * Receives goBack when the back row is tapped; used without a null check.
     */
    public final UserCenterDialog callback;
    public final String title;
    public final String name;
    public final String idCardNumber;
    public Activity activity;

    public RealNameInfoLayout(Activity activity, UserCenterDialog callback, 
                              String title, String name, String idCardNumber) {
        super(activity);
        this.callback = callback;
        this.title = title;
        this.name = name;
        this.idCardNumber = idCardNumber;
        initViews(activity);
    }

    public final void initViews(Context context) {
        // The cast relies on the constructor passing an Activity.
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is resolved by name; getIdentifier returns 0 when the name is missing.
        int layoutId = context.getResources().getIdentifier("pridevel_gamesdk_fragment_real_name_info", "layout", context.getPackageName());
        View rootView = inflater.inflate(layoutId, this);

        LinearLayout llIdentityBack = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_identity_back"));
        llIdentityBack.setOnClickListener(this);

        View ivClose = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        ivClose.setOnClickListener(this);

        TextView tvIdcardName = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_idcard_name"));
        TextView tvIdcardNumber = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_idcard_number"));
        TextView tvTitle = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));

        // The custom font may be unavailable; the title is restyled only when it is non-null,
        // otherwise the layout's own typeface stays.
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }

        // Values are shown exactly as passed, with no masking or formatting here.
        tvTitle.setText(title);
        tvIdcardNumber.setText(idCardNumber);
        tvIdcardName.setText(name);
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "ll_identity_back")) {
            callback.goBack();
        } else if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            // Close clears every dialog rather than going back one step.
            BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
        }
    }
}
