/*
 * Handles the Retrofit reply to a password login. Timeouts and statuses of 400 or above call
 * LoginRequester.loginRisk again with the same account, the same password and retryCount plus one.
 * A body with code 0 becomes a UserBean, which is stored in SessionHolder.session.user and passed
 * to onSuccess. Code 32000 passes the data as a JSON string to onRisk. Code 11030 passes the
 * data's phone field to onFailure in place of the message, and other codes fail with the server's
 * code and message. Errors while parsing in the code 0 or 32000 branch fall through to one shared
 * interface failure at the end.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PwdLoginRequestCallback implements Callback {
   public final HttpRiskCallback riskCallback;
   public final int retryCount;
   public final String account;
   public final String password;

   public PwdLoginRequestCallback(int retryCount, String account, String password, HttpRiskCallback riskCallback) {
      this.retryCount = retryCount;
      this.account = account;
      this.password = password;
      this.riskCallback = riskCallback;
   }

   @Override
   public final void onFailure(Call call, Throwable error) {
      ErrorLogHelper.logError(error, new StringBuilder("PWDLoginRequest error: "));
      // This is the same timeout test as in the other request callbacks: a SocketTimeoutException,
      // or a message that contains "timeout". A null message is never a timeout.
      if (!(error instanceof SocketTimeoutException) && (error.getMessage() == null || !error.getMessage().contains("timeout"))) {
         String logMessage;
         if (error instanceof IOException) {
            this.riskCallback.onFailure(-10001, "网络错误，请检查网络设置");
            logMessage = "Network exception";
         } else {
            HttpFailureHelper.notifyInterfaceFailure(this.riskCallback, "密码登录");
            logMessage = "Unknown exception";
         }

         DebugLog.log(logMessage);
      } else {
         // timeouts are retried
         LoginRequester.loginRisk(this.retryCount + 1, this.account, this.password, this.riskCallback);
      }
   }

   @Override
   public final void onResponse(Call call, Response response) {
      if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("PWDLoginResponse raw: "))) {
         // Statuses of 400 and above are retried; lower unsuccessful statuses fail at once with
         // -10001.
         if (response.code() >= 400) {
            LoginRequester.loginRisk(this.retryCount + 1, this.account, this.password, this.riskCallback);
         } else {
            this.riskCallback.onFailure(-10001, "网络错误，请检查网络设置");
         }
      } else {
         if (response.body() == null) {
            // An empty body fails with -10002 directly rather than through HttpFailureHelper.
            this.riskCallback.onFailure(-10002, "密码登录失败，请稍后重试");
         } else {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
               Object data = ((HttpResponse) response.body()).getData();
               Gson gson = new Gson();

               try {
                  // loginState is set to 0 before parsing starts, so it stays set even if a later
                  // step throws.
                  LoginManager.getInstance().loginState = 0;
                  UserBean user = (UserBean)gson.fromJson(gson.toJson(data), UserBean.class);
                  DebugLog.log("UserBean: " + gson.toJson(user));
                  // If data is null, Gson yields a null UserBean, so the session user becomes null
                  // and getUid throws. The catch then lets the call reach the interface failure at
                  // the end.
                  SessionHolder.session.user = user;
                  MJAnalytics.setUserInfo(user.getUid(), "", "");
                  this.riskCallback.onSuccess(user);
                  // Returning here skips the shared failure at the end; only the catch reaches it.
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (code == 32000) {
               // risk control: hand the raw risk data to the caller
               Object data = ((HttpResponse) response.body()).getData();
               Gson gson = new Gson();

               try {
                  String riskData = gson.toJson(data);
                  DebugLog.log("riskData: " + riskData);
                  // onRisk receives the data as a JSON string, not a bean, together with the
                  // server message.
                  this.riskCallback.onRisk(riskData, msg);
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
                  // A failure here also falls through to the shared interface failure at the end.
                  DebugLog.log("risk Exception: " + e.getMessage());
               }
            } else {
               LogUtils2.logErrorCode("PWDLoginRequest error: code = ", code, " message = ", msg);
               // For 11030 the second argument to onFailure is the phone value from data, not msg.
               // optString gives an empty string when the field is absent, and a JSON parsing
               // error becomes an interface failure instead.
               if (code == 11030) {
                  Object data = ((HttpResponse) response.body()).getData();

                  try {
                     String phone = new JSONObject(new Gson().toJson(data)).optString("phone");
                     this.riskCallback.onFailure(code, phone);
                     return;
                  } catch (Exception e) {
                     e.printStackTrace();
                     HttpFailureHelper.notifyInterfaceFailure(this.riskCallback, "密码登录");
                     return;
                  }
               }

               this.riskCallback.onFailure(code, msg);
               return;
            }
         }

         // Reached only when parsing in the code 0 or code 32000 branch threw.
         HttpFailureHelper.notifyInterfaceFailure(this.riskCallback, "密码登录");
      }
   }
}
