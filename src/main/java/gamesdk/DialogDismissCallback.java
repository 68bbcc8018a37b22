/*
 * HTTP callback that closes a loading dialog and then forwards the outcome to the callback reached
 * through owner.owner: failures to logMessage, results to handleRealNameResult.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

public final class DialogDismissCallback implements HttpCallback {

   public final CaptchaVerifyCallback owner;
   public final LoadingDialog2 dialog;

   @Override
   public void onFailure(int code, String message) {
      // The isShowing guard avoids dismissing a dialog that is already closed.
      if (this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      this.owner.owner.callback.logMessage(code, message);
   }

   @Override
   public void onSuccess(Object result) {
      if (this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      this.owner.owner.callback.handleRealNameResult(result);
   }

   public DialogDismissCallback(CaptchaVerifyCallback owner, LoadingDialog2 dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
}
