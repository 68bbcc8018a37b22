/*
 * Action that, when performed, confirms the disclaimer agreement on the policy layout it wraps.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.PolicyLayout;

/**
 *  免责声明同意动作
 */
public final class PolicyAgreeAction implements ActionCallback {
    //免责声明的layout
    public final PolicyLayout layout;

    public PolicyAgreeAction(PolicyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void perform() {
        //调用免责声明确认的方法
        layout.confirmAgreement();
    }
}
