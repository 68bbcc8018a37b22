/*
 * Handles the result of a request for a verification code on an account-link layout. On failure it
 * shows the code and message in a tip dialog with no dismiss action and reports the result as 0
 * with the error code. On success it reports 1, posts message 0 to the layout's UI handler, clears
 * and focuses the code field, and asks for the soft keyboard after a short delay.
 */
package gamesdk;

import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkCallback3 implements HttpCallbackListener {
   public final AccountLinkLayout layout;

   public AccountLinkCallback3(AccountLinkLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void onFailure(int code, String message) {
      ErrorTipHelper.showMessageWithCode(code, ": ", message, this.layout.activity, null);
      AccountLinkLayout.reportGetCodeResult(this.layout, 0, code);
   }

   @Override
   public final void onSuccess() {
      AccountLinkLayout.reportGetCodeResult(this.layout, 1, 0);
      Handler countdownHandler = this.layout.uiHandler;
      // The message has what 0 and both args 0; what it does is up to the layout's handler.
      countdownHandler.sendMessage(countdownHandler.obtainMessage(0, 0, 0));
      this.layout.verifyCodeEdit.setText("");
      this.layout.verifyCodeEdit.requestFocus();
      // The keyboard request runs 300 ms after focus is requested, on the field's own queue.
      this.layout.verifyCodeEdit.postDelayed(new Runnable() {
         public final void run() {
            InputMethodManager inputMethodManager = (InputMethodManager)AccountLinkCallback3.this
               .layout
               .verifyCodeEdit
               .getContext()
               .getSystemService("input_method");
            // getSystemService can return null, and then no keyboard is requested.
            if (inputMethodManager != null) {
               inputMethodManager.showSoftInput(AccountLinkCallback3.this.layout.verifyCodeEdit, 1);
            }
         }
      }, 300L);
   }
}
