/*
 * Lazily created, process-wide holder for WeChat payment state. It keeps the IWXAPI used to send
 * requests, the current purchase callback and listeners, and a PayResultHandler bound to the main
 * looper.
 */
package gamesdk;

import android.os.Looper;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxPayManager
{
    public static volatile WxPayManager instance;
    public final PayResultHandler handler = new PayResultHandler(this, Looper.getMainLooper());
    public IWXAPI wxApi;
    public MJGCallback.MJGPurchaseCallback purchaseCallback;
    public PayFailureReporter payListener;
    public PayResultCallback resultCallback;

    /**
     * Double-checked locking on the volatile field builds only one instance, even when several
     * threads call this first.
     */
    public static WxPayManager getInstance()
    {
        if (instance == null)
        {
            synchronized (WxPayManager.class)
            {
                if (instance == null)
                {
                    instance = new WxPayManager();
                }
            }
        }
        return instance;
    }

    public void notifyPurchaseFailure(String reason)
    {
        if (purchaseCallback != null)
        {
            purchaseCallback.onFailure(reason);
        }
        // The callback is cleared even when it was null, so each purchase callback is told of a
        // failure at most once.
        purchaseCallback = null;
    }
}
