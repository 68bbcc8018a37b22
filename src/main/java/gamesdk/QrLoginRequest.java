/*
 * Retrofit callback for the QR login request that turns transport errors, HTTP failures, server
 * error codes and the payload into calls on one HttpCallback, parsing a successful payload into a
 * QRBean.
 */
package gamesdk;

import com.google.gson.Gson;
import com.pridevel.gamesdk.protocol.bean.QRBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QrLoginRequest implements Callback {
   public final HttpCallback callback;

   @Override
   public void onFailure(Call call, Throwable error) {
      ErrorLogHelper.logError(error, new StringBuilder("QRLoginRequest error: "));
      String logMessage;
      // Timeouts are tested first because SocketTimeoutException is itself an IOException. A
      // message containing "timeout" also counts. Both timeout and other I/O errors report -10001
      // and differ only in the log line.
      if (!(error instanceof SocketTimeoutException) && (error.getMessage() == null || !error.getMessage().contains("timeout"))) {
         if (error instanceof IOException) {
            this.callback.onFailure(-10001, "网络错误，请检查网络设置");
            logMessage = "Network exception";
         } else {
            // Errors that are neither timeouts nor IOExceptions go to HttpFailureHelper with the
            // scene name.
            HttpFailureHelper.notifyInterfaceFailure(this.callback, "扫码登录");
            logMessage = "Unknown exception";
         }
      } else {
         this.callback.onFailure(-10001, "网络错误，请检查网络设置");
         logMessage = "Request time out";
      }

      DebugLog.log(logMessage);
   }

   @Override
   public void onResponse(Call call, Response response) {
      // When the check fails the caller gets -10001, the same result as a network error.
      if (!ResponseLogUtils.checkSuccess(response, new StringBuilder("QRLoginResponse raw: "))) {
         this.callback.onFailure(-10001, "网络错误，请检查网络设置");
      }  else if (response.body() == null) {
         HttpFailureHelper.notifyInterfaceFailure(this.callback, "扫码登录");
      }  else {
         int code = ((HttpResponse)response.body()).getCode();
         String msg = ((HttpResponse)response.body()).getMsg();
         // Any non-zero server code is passed to the caller unchanged together with the server
         // message.
         if (code != 0) {
            LogUtils2.logErrorCode("QRLoginRequest error: code = ", code, " message = ", msg);
            this.callback.onFailure(code, msg);
         } else {
            Object data = ((HttpResponse)response.body()).getData();
            Gson gson = new Gson();

            try {
               // The untyped data is serialized to JSON and read back as a QRBean. Any exception
               // during this conversion or in the caller's onSuccess ends in the generic interface
               // failure.
               String dataJson = gson.toJson(data);
               QRBean bean = gson.fromJson(dataJson, QRBean.class);
               StringBuilder log = (new StringBuilder("QRBean: ")).append(gson.toJson(bean));
               DebugLog.log(log.toString());
               this.callback.onSuccess(bean);
            } catch (Exception parseError) {
               parseError.printStackTrace();
               HttpFailureHelper.notifyInterfaceFailure(this.callback, "扫码登录");
            }
         }
      }
   }

   /**
    * The constructor accepts a QRScanCallback2 but stores it as the HttpCallback that every
    * outcome is sent to.
    */
   public QrLoginRequest(QRScanCallback2 callback) {
      this.callback = callback;
   }
}
