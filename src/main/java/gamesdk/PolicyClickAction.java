/*
 * Throttled click action for one entry in a PolicyLayout. It opens policyUrl in a WebViewLayout
 * pushed onto the layout's overlay host, then records the click through PolicyLayout.trackUrlClick
 * with the entry's type.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.PolicyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;

/** 条款单项点击处理动作（点击某条隐私条款后打开其对应的WebView页面，并上报点击事件） */
public final class PolicyClickAction extends ThrottledClickListener {

    public final PolicyLayout policyLayout;
    public final String policyUrl;
    public final CompanyGroupBean.CompanyPolicyBean policyBean;

    @Override
    public final void onThrottledClick() {
        WebViewLayout w =
            new WebViewLayout(
                policyLayout.activity,
                null,
                null,
                null,
                policyLayout.overlayHost,
                null,
                null,
                policyUrl);
        // overlayHost must be non-null when the click fires, since it is used to push the view.
        policyLayout.overlayHost.pushView(w);
        PolicyLayout.trackUrlClick(policyLayout, policyBean.getType(), true);
    }

    public PolicyClickAction(
        PolicyLayout policyLayout, String url, CompanyGroupBean.CompanyPolicyBean policyBean) {
        super();
        this.policyLayout = policyLayout;
        this.policyUrl = url;
        this.policyBean = policyBean;
    }
}
