/*
 * Closes the loading dialog when a request ends and forwards the result to owner.session.callback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

/**
 * 验证码公共回调：关闭加载弹窗并回调客户端
 */
public final class DialogHttpCallback implements HttpCallback {

    public final CaptchaVerifyCallback2 owner;

    public final LoadingDialog2 dialog;

    public DialogHttpCallback(CaptchaVerifyCallback2 owner, LoadingDialog2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(int code, String errMsg) {
        // The dialog is dismissed before the result is forwarded, and only if it is still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        owner.session.callback.onFailure(code, errMsg);
    }

    @Override
    public final void onSuccess(Object data) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The response data is not passed on, because this onSuccess takes no argument.
        owner.session.callback.onSuccess();
    }
}
