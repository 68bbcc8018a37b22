/*
 * HTTP callback for a QR login cancel request that only writes debug logs for success or failure
 * and notifies nobody.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

public final class QrCancelCallback implements HttpCallback {
   @Override
   public void onFailure(int code, String message) {
      StringBuilder log = (new StringBuilder("QRConfirm cancel failure: ")).append(message);
      DebugLog.log(log.toString());
   }

   @Override
   public void onSuccess(Object result) {
      DebugLog.log("QRConfirm cancel success");
   }
}
