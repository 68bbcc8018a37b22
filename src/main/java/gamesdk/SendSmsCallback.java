/*
 * Handles the Retrofit reply to a request for an SMS verification code. For smsType 2 only, it
 * reports the outcome as an sdk_sms_get_code_result analytics event, with status 1 or 0 and an
 * error code on failure. It never retries: timeouts and unsuccessful HTTP statuses both fail at
 * once with -10001. A body with code 0 becomes an SMSBean that is passed to onSuccess.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.SMSBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SendSmsCallback implements Callback {
   public final HttpCallback callback;
   /**
    * Only the value 2 changes behavior in this class, by turning on the analytics reports.
    */
   public final int smsType;

   public SendSmsCallback(int smsType, HttpCallback callback) {
      this.callback = callback;
      this.smsType = smsType;
   }

   @Override
   public final void onFailure(Call call, Throwable error) {
      DebugLog.log("SendSMSRequest error: " + error.getMessage());
      HashMap analyticsData = new HashMap();
      // Status starts at 0 because every path through onFailure is a failure; only the error code
      // differs.
      analyticsData.put("status", 0);
      // For non-timeout errors, an IOException is recorded as -10001 and anything else as -10002.
      // The callback gets -10001 or HttpFailureHelper's failure.
      if (!(error instanceof SocketTimeoutException) && (error.getMessage() == null || !error.getMessage().contains("timeout"))) {
         String errorCode;
         if (error instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            DebugLog.log("Network exception");
            errorCode = String.valueOf(-10001);
         } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "发送短信验证码");
            DebugLog.log("Unknown exception");
            errorCode = String.valueOf(-10002);
         }

         analyticsData.put("errorCode", errorCode);
      } else {
         // Timeouts are reported as network errors and are not retried.
         this.callback.onFailure(-10001, "网络错误，请检查网络设置");
         analyticsData.put("errorCode", String.valueOf(-10001));
         DebugLog.log("Request time out");
      }

      // only type 2 requests report the result to analytics
      if (this.smsType == 2) {
         MJGSDKHelper.analytics("sdk_sms_get_code_result", analyticsData);
      }
   }

   @Override
   public final void onResponse(Call call, Response response) {
      DebugLog.log("SendSMSResponse raw: " + response.raw());
      // The body is serialized with Gson even when it is null, before any checks run.
      DebugLog.log("SendSMSResponse response: " + new Gson().toJson(response.body()));
      HttpCallback failureCallback;
      // An unsuccessful status or a missing body fails without sending the analytics event, even
      // when smsType is 2.
      if (!response.isSuccessful()) {
         failureCallback = this.callback;
         int errorCode = -10001;
         String errorMessage = "网络错误，请检查网络设置";
         failureCallback.onFailure(errorCode, errorMessage);
      } else if (response.body() == null) {
         failureCallback = this.callback;
         int errorCode = -10002;
         String errorMessage = "发送短信验证码失败，请稍后重试";
         failureCallback.onFailure(errorCode, errorMessage);
      } else {
         int code = ((HttpResponse) response.body()).getCode();
         String msg = ((HttpResponse) response.body()).getMsg();
         if (code == 0) {
            Object data = ((HttpResponse) response.body()).getData();
            Gson gson = new Gson();
            // failCode stays null on success; the catch sets it so the report below can tell the
            // two outcomes apart.
            String failCode = null;

            try {
               SMSBean bean = (SMSBean)gson.fromJson(gson.toJson(data), SMSBean.class);
               DebugLog.log("SMSBean: " + gson.toJson(bean));
               // onSuccess runs inside the try, so an exception it throws is also reported as
               // failure -10002.
               this.callback.onSuccess(bean);
            } catch (Exception e) {
               e.printStackTrace();
               HttpFailureHelper.notifyInterfaceFailure(this.callback, "发送短信验证码");
               failCode = String.valueOf(-10002);
            }

            if (this.smsType == 2) {
               HashMap analyticsData = new HashMap();
               // Example: a parse error gives status 0 with errorCode "-10002", and success gives
               // status 1 with no errorCode.
               analyticsData.put("status", failCode == null ? 1 : 0);
               if (failCode != null) {
                  analyticsData.put("errorCode", failCode);
               }
               MJGSDKHelper.analytics("sdk_sms_get_code_result", analyticsData);
            }
         } else {
            LogUtils2.logErrorCode("SendSMSRequest error: code = ", code, " message = ", msg);
            this.callback.onFailure(code, msg);
            // A nonzero service code is reported with the server's code, as a string, in
            // errorCode.
            if (this.smsType == 2) {
               HashMap analyticsData = new HashMap();
               analyticsData.put("status", 0);
               analyticsData.put("errorCode", String.valueOf(code));
               MJGSDKHelper.analytics("sdk_sms_get_code_result", analyticsData);
            }
         }
      }
   }
}
