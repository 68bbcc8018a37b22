/*
 * Handles the Retrofit reply to the configuration request. Timeouts and HTTP statuses of 400 or
 * above go back to EnvFallbackRequests.requestWithUrlFallback with retryCount plus one. Other
 * transport errors and bad payloads end in a failure on the HttpCallback. A body with code 0 is
 * turned into a ConfigDataBean through Gson and checked for three non-null, non-empty categories.
 * It is then stored in SessionHolder.session.config and passed to onSuccess. Most failure paths
 * also send the sdk_runtime_error_controller_protocol_failed analytics event.
 */
package gamesdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerRequestCallback implements Callback {
   public final Activity activity;
   public final HttpCallback callback;
   /**
    * Counts the attempts made so far; every retry passes this value plus one, along with the same
    * activity and callback.
    */
   public final int retryCount;

   public ControllerRequestCallback(int retryCount, Activity activity, HttpCallback callback) {
      this.retryCount = retryCount;
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public final void onFailure(Call call, Throwable error) {
      // Analytics is sent only when the throwable has a message, and before the retry decision, so
      // retried timeouts are reported too.
      if (error.getMessage() != null) {
         HashMap analyticsData = new HashMap();
         analyticsData.put("errorMsg", error.getMessage());
         MJGSDKHelper.analytics("sdk_runtime_error_controller_protocol_failed", analyticsData);
      }

      // A timeout is a SocketTimeoutException or any throwable whose message contains "timeout"; a
      // null message never counts as one.
      if (!(error instanceof SocketTimeoutException)
         && (error.getMessage() == null || !error.getMessage().contains("timeout"))) {
         String logMessage;
         // A non-timeout IOException fails with -10001; any other throwable goes to
         // HttpFailureHelper instead.
         if (error instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            logMessage = "Network exception";
         } else {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "初始化");
            logMessage = "Unknown exception";
         }

         DebugLog.log(logMessage);
      } else {
         // timeouts are retried
         EnvFallbackRequests.requestWithUrlFallback(this.retryCount + 1, this.activity, this.callback);
      }
   }

   @Override
   public final void onResponse(Call call, Response response) {
      // checkSuccess decides whether the HTTP exchange counts as successful and is given a label
      // string for this response.
      if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("ControllerResponse raw: "))) {
         // Status 400 or above is retried like a timeout. Any other unsuccessful status fails at
         // once with -10001, and its status code is sent to analytics.
         if (response.code() >= 400) {
            EnvFallbackRequests.requestWithUrlFallback(this.retryCount + 1, this.activity, this.callback);
         } else {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            HashMap analyticsData = new HashMap();
            analyticsData.put("errorCode", String.valueOf(response.code()));
            MJGSDKHelper.analytics("sdk_runtime_error_controller_protocol_failed", analyticsData);
         }
      } else {
         // A successful exchange with no body is an interface failure and is not retried.
         if (response.body() == null) {
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "初始化");
         } else {
            int code = ((HttpResponse) response.body()).getCode();
            String msg = ((HttpResponse) response.body()).getMsg();
            if (code == 0) {
               Object data = ((HttpResponse) response.body()).getData();
               // The untyped data is serialized again with Gson and parsed into ConfigDataBean to
               // map it onto that type.
               Gson gson = new Gson();

               // The labeled block lets a null bean or a null category jump to the shared
               // "ConfigDataBean isEmpty" failure after it; every other path inside the block
               // returns.
               missingCategory: {
                  try {
                     ConfigDataBean bean = (ConfigDataBean)gson.fromJson(gson.toJson(data), ConfigDataBean.class);
                     if (bean == null || bean.getCommonCategoryBean() == null || bean.getUserCategoryBean() == null || bean.getSdkCategoryBean() == null) {
                        break missingCategory;
                     }

                     // Non-null categories can still be empty; isEmptyJson decides that case. An
                     // empty category fails with its own analytics text, which differs from the
                     // text for the null case.
                     if (EnvFallbackRequests.isEmptyJson(bean)
                        || EnvFallbackRequests.isEmptyJson(bean.getCommonCategoryBean())
                        || EnvFallbackRequests.isEmptyJson(bean.getUserCategoryBean())
                        || EnvFallbackRequests.isEmptyJson(bean.getSdkCategoryBean())) {
                        HashMap analyticsData = new HashMap();
                        analyticsData.put("errorMsg", "ConfigDataBean json isEmpty");
                        MJGSDKHelper.analytics("sdk_runtime_error_controller_protocol_failed", analyticsData);
                        HttpFailureHelper.notifyInterfaceFailure(this.callback, "初始化");
                        return;
                     }

                     // The config is stored in the shared session before onSuccess runs, so code
                     // reached from the callback can read it.
                     SessionHolder.session.config = bean;
                     this.callback.onSuccess(bean);
                  } catch (Exception e) {
                     e.printStackTrace();
                     DebugLog.log("ControllerRequest Exception: " + e.getMessage());
                     HashMap analyticsData = new HashMap();
                     analyticsData.put("errorMsg", e.getMessage());
                     MJGSDKHelper.analytics("sdk_runtime_error_controller_protocol_failed", analyticsData);
                     HttpFailureHelper.notifyInterfaceFailure(this.callback, "初始化");
                  }

                  return;
               }

               // Reached only through break missingCategory, when the bean or one of its three
               // category beans is null.
               HttpFailureHelper.notifyInterfaceFailure(this.callback, "初始化");
               HashMap analyticsData = new HashMap();
               analyticsData.put("errorMsg", "ConfigDataBean isEmpty");
               MJGSDKHelper.analytics("sdk_runtime_error_controller_protocol_failed", analyticsData);
            } else {
               // A nonzero service code is logged and passed on with the server's message, without
               // a retry.
               LogUtils2.logErrorCode("ControllerRequest error: code = ", code, " message = ", msg);
               this.callback.onFailure(code, msg);
            }
         }
      }
   }
}
