/*
 * Handler on the given looper that turns a what-1 message carrying a string map into a PayResult.
 * It passes the result to the callback that WxPayManager holds at that moment.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

// PayResultHandler.java - 支付结果处理器
public final class PayResultHandler extends Handler {
    public final WxPayManager payCallbackHolder;

    public PayResultHandler(WxPayManager payCallbackHolder, Looper looper) {
        super(looper);
        this.payCallbackHolder = payCallbackHolder;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored, and msg.obj must be a Map for the cast
        // to succeed.
        if (msg.what == 1) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            DebugLog.log("payResult: " + payResult);
            // The callback is read from the manager at delivery time and skipped when it is null.
            PayResultCallback callback = payCallbackHolder.resultCallback;
            if (callback != null) {
                callback.onResult(payResult);
            }
        }
    }
}
