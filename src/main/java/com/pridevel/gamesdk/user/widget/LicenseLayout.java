/*
 * Builds a policy page that lists, as tappable labels, each agreed company-group policy followed
 * by each agreed game-group policy from PolicyManager. Each label opens its page URL through a
 * listener that receives this layout and the URL. A groupVersion query is appended when the group
 * version is non-zero. The back area calls callback.goBack, and the close icon clears the whole
 * dialog stack.
 */
package com.pridevel.gamesdk.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;

import gamesdk.BaseDialogFragment;
import gamesdk.LicenseLinkClickListener;
import gamesdk.LicenseLinkTapListener;
import gamesdk.DebouncedClickListener;
import gamesdk.DebugLog;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialog;

/**
 * 政策页面
 */
public class LicenseLayout extends LinearLayout implements DebouncedClickListener {
    /**
     * Owner of this page; only goBack is called on it.
     */
    public final UserCenterDialog callback;
    /**
     * Text shown in tv_title.
     */
    public final String title;
    public Activity activity;
    public LinearLayout policyContainer;
    public DisplayMetrics displayMetrics;

    public LicenseLayout(Activity context, UserCenterDialog callback, String title) {
        super(context);
        this.callback = callback;
        this.title = title;
        initView(context);
    }

    /**
     * Builds the whole page once; nothing in this class refreshes the list afterwards.
     */
    public final void initView(Context context) {
        activity = (Activity) context;
        displayMetrics = activity.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("ResourceType")
        View diyView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_user_license", "layout", context.getPackageName()), this);
        LinearLayout backLayout = diyView.findViewById(ResourceUtils2.getViewId(activity, "ll_back" ));
        backLayout.setOnClickListener(this);

        diyView.findViewById(ResourceUtils2.getViewId(activity, "iv_close"))
                .setOnClickListener(this);

        policyContainer = diyView.findViewById(ResourceUtils2.getViewId(activity, "ll_label"));

        TextView tvTitle = diyView.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        tvTitle.setText(title);
        // The font is optional; when it is null, the title keeps the layout's default typeface.
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }

        // ll_label is emptied before it is filled, so any children it has in the inflated layout
        // are dropped.
        policyContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every label except the very first gets a 12 dp top margin, which is 33 px at density
        // 2.75.
        params2.setMargins(0, Math.round(12 * displayMetrics.density), 0, 0);

        // count is shared by both loops. When the company group has entries, the first game label
        // also gets the margin; when it is null or empty, the first game label gets none.
        int count = 0;
        GameGroupBean game = PolicyManager.getInstance().getAgreedGameGroupPolicy(activity);
        CompanyGroupBean company = PolicyManager.getInstance().getAgreedCompanyGroupPolicy(activity);
        if (company != null) {
            int version = company.getVersion();
            for (final CompanyGroupBean.CompanyPolicyBean bean : company.getPolicyList()) {
                LinearLayout layout = new LinearLayout(activity);
                if (count == 0) {
                    policyContainer.addView(layout, params);
                } else {
                    policyContainer.addView(layout, params2);
                }

                final String title = bean.getTitle();
                String url;
                // Version 0 leaves the URL unchanged, while version 3 turns it into the URL
                // followed by ?groupVersion=3.
                if (version == 0) {
                    url = bean.getWebPageUrl();
                } else {
                    url = bean.getWebPageUrl() + "?groupVersion=" + version;
                }
                DebugLog.log("url = "+url );

                LayoutInflater labelInflater = LayoutInflater.from(activity);
                int identifier = ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_button_label_license");
                @SuppressLint("ResourceType")
                View view = labelInflater.inflate(identifier, null);

                TextView tv_title = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
                tv_title.setText(title);

                // Company labels use LicenseLinkClickListener and game labels use
                // LicenseLinkTapListener; both receive this layout and the URL.
                view.setOnClickListener(new LicenseLinkClickListener(this, url));
                layout.addView(view);

                ++count;
            }
        }

        // Builds the game-group rows with the same steps as the company group above.
        if (game != null) {
            int version = game.getVersion();
            for (final GameGroupBean.GamePolicyBean bean : game.getPolicyList()) {
                LinearLayout layout = new LinearLayout(activity);
                if (count == 0) {
                    policyContainer.addView(layout, params);
                } else {
                    policyContainer.addView(layout, params2);
                }

                final String title = bean.getTitle();
                String url;
                if (version == 0) {
                    url = bean.getWebPageUrl();
                } else {
                    url = bean.getWebPageUrl() + "?groupVersion=" + version;
                }
                DebugLog.log("url = "+url );

                LayoutInflater labelInflater = LayoutInflater.from(activity);
                int identifier = ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_button_label_license");
                @SuppressLint("ResourceType")
                View view = labelInflater.inflate(identifier, null);

                TextView tv_title = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
                tv_title.setText(title);

                view.setOnClickListener(new LicenseLinkTapListener(this, url));
                layout.addView(view);

                ++count;
            }
        }
    }

    @Override
    public final void onDebouncedClick(View view) {
        if (view.getId() == ResourceUtils2.getViewId(activity, "ll_back")) {
            callback.goBack();
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
        }
    }
}
