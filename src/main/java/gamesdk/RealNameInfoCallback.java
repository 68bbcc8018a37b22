/*
 * Receives the result of the real-name info lookup started from UserCenterTask. Both outcomes
 * first dismiss the loading dialog if it is still showing. Failure shows the code and message.
 * Success pushes a RealNameInfoLayout onto the user-center dialog, built from the returned name
 * and ID card plus the task's token.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.bean.RealNameInfoBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.RealNameInfoLayout;

public final class RealNameInfoCallback implements HttpCallback {
    public final UserCenterTask owner;
    public final LoadingDialog2 dialog;

    public RealNameInfoCallback(UserCenterTask owner, LoadingDialog2 dialog2) {
        this.owner = owner;
        this.dialog = dialog2;
    }

    @Override
    public final void onFailure(int code, String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ErrorTipHelper.showMessageWithCode(code, ": ", message, owner.layout.activity, null);
    }

    /** @noinspection unchecked*/
    @Override
    public final void onSuccess(Object data) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        RealNameInfoBean realNameInfoBean = (RealNameInfoBean) data;
        RealNameInfoLayout layout = new RealNameInfoLayout(owner.layout.activity, owner.layout.callback, owner.token, realNameInfoBean.getName(), realNameInfoBean.getIdentityCard());

        owner.layout.callback.pushView(layout);
    }
}
