/*
 * On a throttled click, opens the given policy URL in a web view pushed onto the policy layout's
 * overlay host, then records the click through PolicyLayout with the policy's type and false.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.PolicyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;

/**
 * 政策引用点击跳转的动作。
 */
public final class PolicyClickAction2 extends ThrottledClickListener {
    public final PolicyLayout layout;
    public final String url;
    public final GameGroupBean.GamePolicyBean policy;

    public PolicyClickAction2(PolicyLayout layout, String url, GameGroupBean.GamePolicyBean policy) {
        this.layout = layout;
        this.url = url;
        this.policy = policy;
    }
    @Override
    public void onThrottledClick() {
        WebViewLayout webLayout = new WebViewLayout(layout.activity, null, null, null,
                layout.overlayHost, null, null, url);
        layout.overlayHost.pushView(webLayout);
        // Tracking runs after the push, with the type read from the stored policy bean.
        PolicyLayout.trackUrlClick(layout, policy.getType(), false);
    }

}
