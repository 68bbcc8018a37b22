/*
 * Handles the result of a request for a verification code on the SMS login layout. A failure shows
 * the code and message in a tip dialog with no dismiss action. On success it posts message 0 to
 * the layout's main handler, clears and focuses the code input, and asks for the soft keyboard 300
 * ms later.
 */
package gamesdk;

import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SmsLoginCallback2 implements HttpCallbackListener {
   public final SMSLoginLayout layout;

   public SmsLoginCallback2(SMSLoginLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void onFailure(int code, String message) {
      ErrorTipHelper.showMessageWithCode(code, ": ", message, this.layout.activity, null);
   }

   @Override
   public final void onSuccess() {
      Handler countdownHandler = this.layout.mainHandler;
      // The message has what 0 and both args 0; what it does is up to the layout's handler.
      countdownHandler.sendMessage(countdownHandler.obtainMessage(0, 0, 0));
      this.layout.verifyCodeInput.setText("");
      this.layout.verifyCodeInput.requestFocus();
      this.layout.verifyCodeInput.postDelayed(new Runnable() {
         public final void run() {
            InputMethodManager inputMethodManager = (InputMethodManager)SmsLoginCallback2.this
               .layout
               .verifyCodeInput
               .getContext()
               .getSystemService("input_method");
            // getSystemService can return null, and then no keyboard is requested.
            if (inputMethodManager != null) {
               inputMethodManager.showSoftInput(SmsLoginCallback2.this.layout.verifyCodeInput, 1);
            }
         }
      }, 300L);
   }
}
