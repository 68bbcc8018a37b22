/*
 * Retrofit callback for third-party channel login that turns each outcome into one
 * HttpRiskCallback call and re-sends the request on timeouts and HTTP 4xx/5xx. channel, token,
 * type and retryCount are kept so a retry can rebuild the same request through
 * ThirdLoginRequests.thirdLogin. Risk code 32000 goes to onRisk, code 11030 reports the phone
 * field as its message, and success delivers the data as a JSON string.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ThirdLoginRequest implements Callback {
   public final String channel;
   public final String token;
   public final int type;
   public final HttpRiskCallback callback;
   /**
    * Attempt number for this request. Each retry passes retryCount + 1, and this class sets no
    * upper limit itself.
    */
   public final int retryCount;

   @Override
   public void onFailure(Call call, Throwable error) {
      ErrorLogHelper.logError(error, new StringBuilder("ThirdLoginRequest error: "));
      // Timeout is checked first because SocketTimeoutException is also an IOException. A message
      // such as "connect timeout" also counts. The early return means the caller is not notified
      // until a later attempt finishes.
      if (error instanceof SocketTimeoutException || error.getMessage() != null && error.getMessage().contains("timeout")) {
         // 超时后重新发起请求
         int nextRetry = this.retryCount + 1;
         ThirdLoginRequests.thirdLogin(nextRetry, this.channel, this.token, this.type, this.callback);
         return;
      }

      String logMessage;
      // Non-timeout I/O errors report -10001. Any other throwable goes to the generic interface
      // failure with the scene name.
      if (error instanceof IOException) {
         this.callback.onFailure(-10001, "网络错误，请检查网络设置");
         logMessage = "Network exception";
      } else {
         HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
         logMessage = "Unknown exception";
      }

      DebugLog.log(logMessage);
   }

   @Override
   public void onResponse(Call call, Response response) {
      StringBuilder log = (new StringBuilder("ThirdLoginRequest raw: ")).append(response.raw());
      DebugLog.log(log.toString());
      log = new StringBuilder("ThirdLoginRequest response: ");
      Gson responseGson = new Gson();
      // Gson serializes a null body as "null", so this log line is safe to build before the null
      // check below.
      String bodyJson = responseGson.toJson(response.body());
      log.append(bodyJson);
      DebugLog.log(log.toString());
      if (!response.isSuccessful()) {
         // Codes of 400 and above are retried. Non-success codes below 400 report -10001 straight
         // away.
         if (response.code() >= 400) {
            int nextRetry = this.retryCount + 1;
            ThirdLoginRequests.thirdLogin(nextRetry, this.channel, this.token, this.type, this.callback);
         } else {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
         }

      } else if (response.body() == null) {
         this.callback.onFailure(-10002, "渠道登录失败，请稍后重试");
      } else {
         int code = ((HttpResponse)response.body()).getCode();
         String msg = ((HttpResponse)response.body()).getMsg();
         if (code != 0) {
            // 32000：需要风控验证
            if (code == 32000) {
               Object riskData = ((HttpResponse)response.body()).getData();
               Gson gson = new Gson();

               try {
                  String riskJson = gson.toJson(riskData);
                  StringBuilder riskLog = (new StringBuilder("riskData: ")).append(riskJson);
                  DebugLog.log(riskLog.toString());
                  this.callback.onRisk(riskJson, msg);
                  return;
               } catch (Exception riskError) {
                  riskError.printStackTrace();
                  StringBuilder errorLog = (new StringBuilder("risk Exception: ")).append(riskError.getMessage());
                  DebugLog.log(errorLog.toString());
               }
            } else {
               LogUtils2.logErrorCode("ThirdLoginRequest error: code = ", code, " message = ", msg);
               // 11030：以返回数据中的手机号作为失败信息
               if (code == 11030) {
                  Object data = ((HttpResponse)response.body()).getData();

                  try {
                     // A missing phone key does not throw.
                     JSONObject json = new JSONObject(new Gson().toJson(data));
                     // optString returns an empty string when the key is absent, so the caller may
                     // receive code 11030 with an empty message.
                     String phone = json.optString("phone");
                     this.callback.onFailure(code, phone);
                     return;
                  } catch (Exception parseError) {
                     parseError.printStackTrace();
                     HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
                     return;
                  }
               }

               this.callback.onFailure(code, msg);
               return;
            }
         } else {
            Object data = ((HttpResponse)response.body()).getData();
            Gson gson = new Gson();

            try {
               String dataJson = gson.toJson(data);
               // Success passes the data as a JSON string rather than a parsed object. If
               // serialization or the callback throws, the method falls through to the generic
               // failure below.
               this.callback.onSuccess(dataJson);
               return;
            } catch (Exception dataError) {
               log = (new StringBuilder("Exception: ")).append(dataError.getMessage());
               DebugLog.log(log.toString());
               dataError.printStackTrace();
            }
         }

         // This line is reached only after a failed conversion of risk data or success data. Every
         // other branch returns earlier.
         HttpFailureHelper.notifyInterfaceFailure(this.callback, "渠道登录");
      }
   }

   /**
    * Argument order differs from field order: retryCount comes first, matching the thirdLogin call
    * used for retries.
    */
   public ThirdLoginRequest(int retryCount, String channel, String token, int type, HttpRiskCallback callback) {
      this.retryCount = retryCount;
      this.channel = channel;
      this.token = token;
      this.type = type;
      this.callback = callback;
   }
}
