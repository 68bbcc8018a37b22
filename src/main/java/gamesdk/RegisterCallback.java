/*
 * Forwards a request result to the owner's callback after closing the loading dialog. Success
 * passes the raw response to handleRealNameResult, and failure passes the code and message to
 * logMessage.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

public final class RegisterCallback implements HttpCallback {

    public final CaptchaVerifyCallback presenter;
    public final LoadingDialog2 loadingDialog;

    public RegisterCallback(CaptchaVerifyCallback presenter, LoadingDialog2 loadingDialog) {
        this.presenter = presenter;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(Object o) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        presenter.owner.callback.handleRealNameResult(o);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        presenter.owner.callback.logMessage(errorCode, msg);
    }
}
