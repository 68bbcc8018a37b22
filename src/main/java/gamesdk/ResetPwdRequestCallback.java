/*
 * Handles the Retrofit reply to a password reset. Timeouts and statuses of 400 or above call
 * ResetPasswordHelper.requestReset again with the same account, verification code and password,
 * and retryCount plus one. Other transport errors fail with -10001 for an IOException and with an
 * interface failure otherwise. A body with code 0 ends in onSuccess(null), because no data from
 * the reply is read. Any other code is passed through.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResetPwdRequestCallback implements Callback {
   /**
    * Counts the attempts so far; it is kept so a retry can pass this value plus one with the
    * original arguments.
    */
   public final int retryCount;
   public final String account;
   public final String verifyCode;
   public final String password;
   public final HttpCallback callback;

   public ResetPwdRequestCallback(int retryCount, String account, String verifyCode, String password, HttpCallback callback) {
      this.retryCount = retryCount;
      this.account = account;
      this.verifyCode = verifyCode;
      this.password = password;
      this.callback = callback;
   }

   @Override
   public final void onFailure(Call call, Throwable error) {
      ErrorLogHelper.logError(error, new StringBuilder("ResetPWDRequest error: "));
      // A timeout is a SocketTimeoutException or a message that contains "timeout"; a null message
      // never counts as one.
      if (!(error instanceof SocketTimeoutException)
         && (error.getMessage() == null || !error.getMessage().contains("timeout"))) {
         String logMessage;
         if (error instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            logMessage = "Network exception";
         } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "重置密码");
            logMessage = "Unknown exception";
         }

         DebugLog.log(logMessage);
      } else {
         // timeouts are retried
         ResetPasswordHelper.requestReset(this.retryCount + 1, this.account, this.verifyCode, this.password, this.callback);
      }
   }

   @Override
   public final void onResponse(Call call, Response response) {
      if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("ResetPWDResponse raw: "))) {
         // Status 400 or above is retried; any other unsuccessful status fails at once with
         // -10001.
         if (response.code() >= 400) {
            ResetPasswordHelper.requestReset(this.retryCount + 1, this.account, this.verifyCode, this.password, this.callback);
         } else {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
         }
      } else {
         if (response.body() == null) {
            // A successful exchange with no body fails with -10002, not through HttpFailureHelper.
            this.callback.onFailure(-10002, "重置密码失败，请稍后重试");
         } else {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
               this.callback.onSuccess(null);
            } else {
               LogUtils2.logErrorCode("ResetPWDRequest error: code = ", code, " message = ", msg);
               // Nonzero service codes are logged and passed on without a retry.
               this.callback.onFailure(code, msg);
            }
         }
      }
   }
}
