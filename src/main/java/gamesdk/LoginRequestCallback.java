/*
 * HTTP callback for a login started from the history account list. Both outcomes dismiss the
 * loading dialog and report sdk_login_button_result with scene 5. A success sets loginState to 2,
 * clears the dialog stack and passes control to LoginManager.onLoginSuccess. A failure either
 * moves to device verification or shows an error, and on 401 it also removes the rejected account.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;

public final class LoginRequestCallback implements HttpCallback {
   public final int mode;
   public final LoadingDialog2 loadingDialog;
   public final HistoryLoginLayout historyLayout;
   public LoginRequestCallback(HistoryLoginLayout historyLayout, LoadingDialog2 loadingDialog, int mode) {
      this.historyLayout = historyLayout;
      this.loadingDialog = loadingDialog;
      this.mode = mode;
   }

   @Override
   public final void onSuccess(Object result) {
      if (this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      LoginManager.getInstance().loginState = 2;
      BaseDialogFragment.clearDialogStack(this.historyLayout.fragmentManager);
      HistoryLoginLayout.reportListFinish(this.historyLayout, 1);
      HashMap params = new HashMap();
      params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
      params.put("scene", 5);
      params.put("status", 1);
      MJGSDKHelper.analytics("sdk_login_button_result", params);
      // The shared accountList is passed in, so the history saved by onLoginSuccess is the current
      // remembered list.
      LoginManager.getInstance().onLoginSuccess(this.historyLayout.activity, LoginManager.getInstance().accountList);
   }

   @Override
   public final void onFailure(int code, String message) {
      if (this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      HistoryLoginLayout.reportListFinish(this.historyLayout, 0);
      HashMap params = new HashMap();
      params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
      params.put("scene", 5);
      params.put("status", 0);
      params.put("errorCode", String.valueOf(code));
      MJGSDKHelper.analytics("sdk_login_button_result", params);
      // Code 11030 shows no error tip. It pushes a device-verification view built with the server
      // message and the same mode.
      if (code == 11030) {
         this.historyLayout.navigator.pushView(new DeviceVerifyLayout(this.historyLayout.activity, this.historyLayout.navigator, message, this.mode));
      } else {
         ErrorTipHelper.showMessageWithCode(code, ": ", message, this.historyLayout.activity, null);
         if (code == 401) {
            // The selected account is removed before the list is checked. For example, two
            // accounts with one rejected leave one, so the SMS layout is pushed; a single rejected
            // account leaves none, so openNewLogin runs instead.
            AccountHelper.removeUserByUid(this.historyLayout.activity, LoginManager.getInstance().accountList, this.historyLayout.selectedUser.getUid());
            if (LoginManager.getInstance().accountList.isEmpty()) {
               HistoryLoginLayout.openNewLogin(this.historyLayout);
            } else {
               this.historyLayout.navigator.pushView(new SMSLoginLayout(this.historyLayout.activity, this.historyLayout.navigator, false));
            }
         }
      }

   }
}
