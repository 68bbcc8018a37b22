/*
 * Passes an HTTP result back to the captcha flow. Either outcome first closes the loading dialog
 * if it is still showing. A failure is then forwarded with its code and message, and a success
 * without the response object, to the owner's session callback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

public final class DialogDismissingCallback implements HttpCallback {
    public final CaptchaVerifyCallback2 owner;
    public final LoadingDialog2 dialog;

    public DialogDismissingCallback(CaptchaVerifyCallback2 captchaVerifyCallback, LoadingDialog2 loadingDialog) {
        this.owner = captchaVerifyCallback;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onFailure(int i, String str) {
        // The showing check keeps a dialog that is already closed from being dismissed again.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.session.callback.onFailure(i, str);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.session.callback.onSuccess();
    }
}
