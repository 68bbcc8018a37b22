/*
 * The constructor stores the Activity, the hosting UserCenterDialogFragment and the first-open
 * flag, then builds the page from the policy groups LoginManager already holds. Clicks arrive
 * through onDebouncedClick. Agree with the box ticked calls confirmAgreement directly, while agree
 * without it and disagree each push a double-check page onto the host's container and view stack.
 * confirmAgreement needs a logged-in user in SessionHolder and clears the whole dialog stack.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.LoginManager;
import gamesdk.PolicyAgreeAction;
import gamesdk.PolicyClickAction;
import gamesdk.PolicyClickAction2;
import gamesdk.ResourceUtils2;
import gamesdk.SessionHolder;
import gamesdk.TipDialogHelper;
import gamesdk.TouchBlockListener;
import gamesdk.UserCenterDialogFragment;

import java.util.HashMap;

/**
 * Policy consent page shown after login when the player has not agreed to the current policy
 * groups (first open) or they changed (update). Lists the policies to read, and agreeing records
 * them as agreed for the uid and finishes the login.
 */
public class PolicyLayout extends LinearLayout implements DebouncedClickListener {
    public final Activity activity;
    public final UserCenterDialogFragment overlayHost;
    public final boolean isFirstOpen;
    public CheckBox agreeCheckBox;

    public PolicyLayout(Activity activity, UserCenterDialogFragment overlayHost, boolean isFirstOpen) {
        super(activity);
        this.activity = activity;
        this.overlayHost = overlayHost;
        this.isFirstOpen = isFirstOpen;
        // initView runs last because it reads activity and isFirstOpen, which must already be set.
        initView();
    }

    public final void initView() {
        // Inflated with this as the root, so the layout's views become children of this
        // LinearLayout.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_user_policy"), this);
        ((TextView) view.findViewById(ResourceUtils2.getViewId(activity, "tv_main_title")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_policy_main_title"));
        ((TextView) view.findViewById(ResourceUtils2.getViewId(activity, "tv_content")))
                .setText(ResourceUtils2.getStringByName(activity, isFirstOpen ? "pridevel_gamesdk_policy_first_enter_content" : "pridevel_gamesdk_policy_update_content"));
        LinearLayout labels = view.findViewById(ResourceUtils2.getViewId(activity, "ll_label"));
        LoginManager manager = LoginManager.getInstance();
        // On first open every policy is listed; on an update only those marked to be shown.
        CompanyGroupBean company = manager.companyGroupPolicy;
        // A missing group or policy list adds no labels rather than failing; company labels are
        // added before game labels.
        if (company != null && company.getPolicyList() != null) {
            for (CompanyGroupBean.CompanyPolicyBean bean : company.getPolicyList()) {
                if (isFirstOpen || bean.isShow()) {
                    // Each label's click action gets the versioned page URL and the policy bean
                    // itself.
                    labels.addView(createLabel(bean.getTitle(), new PolicyClickAction(this, versionedUrl(bean.getWebPageUrl(), company.getVersion()), bean)));
                }
            }
        }
        GameGroupBean game = manager.gameGroupPolicy;
        if (game != null && game.getPolicyList() != null) {
            for (GameGroupBean.GamePolicyBean bean : game.getPolicyList()) {
                if (isFirstOpen || bean.isShow()) {
                    // Game policies use PolicyClickAction2 with the game group's own version, so
                    // the two groups may carry different groupVersion values.
                    labels.addView(createLabel(bean.getTitle(), new PolicyClickAction2(this, versionedUrl(bean.getWebPageUrl(), game.getVersion()), bean)));
                }
            }
        }
        // Kept in a field because onDebouncedClick reads its checked state on each agree click.
        agreeCheckBox = view.findViewById(ResourceUtils2.getViewId(activity, "check_box"));
        ((TextView) view.findViewById(ResourceUtils2.getViewId(activity, "tv_check_tip")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_policy_check_confirm"));
        View agree = view.findViewById(ResourceUtils2.getViewId(activity, "btn_agree"));
        ((TextView) agree.findViewById(ResourceUtils2.getViewId(activity, "tv_name")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_agree"));
        agree.setOnClickListener(this);
        View reject = view.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        ((TextView) reject.findViewById(ResourceUtils2.getViewId(activity, "tv_name")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_disagree"));
        reject.setOnClickListener(this);
    }

    private View createLabel(String title, View.OnClickListener listener) {
        View label = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_button_label_policy"), null);
        ((TextView) label.findViewById(ResourceUtils2.getViewId(activity, "tv_title"))).setText(title);
        label.setOnClickListener(listener);
        return label;
    }

    // Same URL form as the licence page: version 0 keeps the page URL.
    private static String versionedUrl(String url, int version) {
        // For example, a page url with group version 5 becomes url?groupVersion=5.
        return version == 0 ? url : url + "?groupVersion=" + version;
    }

    /**
     * Dimmed page over the policy page, pushed on the host's stack so "read again" removes it.
     */
    private void showOverlay(View overlay) {
        // Without the host's container there is nowhere to draw, so the overlay is silently not
        // shown.
        if (overlayHost.containerLayout == null) {
            return;
        }
        // ARGB colour with alpha 0x99, about 60% black, so the policy page stays visible
        // underneath.
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        // A clickable overlay consumes taps, so they do not reach the policy page below.
        overlay.setClickable(true);
        overlay.setOnTouchListener(new TouchBlockListener());
        overlayHost.containerLayout.addView(overlay, new RelativeLayout.LayoutParams(-1, -1));
        overlayHost.viewStack.add(overlay);
    }

    /**
     * Records the current policy groups as agreed for this uid, closes the dialog and finishes the
     * login the way LoginManager.checkPolicy does on its silent paths.
     */
    public final void confirmAgreement() {
        LoginManager manager = LoginManager.getInstance();
        UserBean user = SessionHolder.session.user;
        // The agreement is stored before the dialogs close, keyed by uid with both current groups;
        // the session user must not be null here.
        PolicyManager.getInstance().setAgreedGroupBeanByUid(activity, user.getUid(), manager.companyGroupPolicy, manager.gameGroupPolicy);
        BaseDialogFragment.clearDialogStack(overlayHost.fragmentManager);
        // Non-adult users do not get notifyLoginSuccess here; instead a message with what 1 and an
        // empty string object goes to activityToastHandler.
        if (!user.isAdult()) {
            Handler handler = TipDialogHelper.activityToastHandler;
            handler.sendMessage(handler.obtainMessage(1, 0, 0, ""));
        } else {
            manager.notifyLoginSuccess(user);
        }
    }

    /**
     * Reports a click on one policy link: its type and whether it is a company policy.
     */
    public static void trackUrlClick(PolicyLayout layout, String type, boolean isCompany) {
        HashMap<String, Object> params = new HashMap<>();
        // time is the number of milliseconds since the key time MJAnalytics keeps under 1.
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // scene separates the two page kinds: 3 for first open, 4 for a policy update.
        params.put("scene", layout.isFirstOpen ? 3 : 4);
        params.put("type", type);
        params.put("group", isCompany ? "company" : "game");
        MJAnalytics.analytics("sdk_agreement_url_click", params);
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click and compared; any other view is ignored.
        if (id == ResourceUtils2.getViewId(activity, "btn_agree")) {
            if (agreeCheckBox.isChecked()) {
                confirmAgreement();
            } else {
                // The agree action is set on the host before the double-check page is shown, so it
                // is in place while that page is open.
                overlayHost.listener = new PolicyAgreeAction(this);
                showOverlay(new PolicyConfirmDoubleCheckLayout(activity, overlayHost, isFirstOpen));
            }
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Disagreeing records nothing here; it only shows the refusal double-check page over
            // this one.
            showOverlay(new RefusePolicyDoubleCheckLayout(activity, overlayHost));
        }
    }
}
