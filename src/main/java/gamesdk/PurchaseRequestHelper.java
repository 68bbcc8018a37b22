/*
 * Sends the cashier-info request for a purchase to a domain taken from the purchase domain list in
 * DomainUtils. The current index is a shared singleton value, so it carries over between calls.
 * The index moves forward on every even, nonzero retryCount and wraps to 0 at the end of the list.
 * Once retryCount reaches twice the list size, the callback fails with -10001. The reply goes to
 * CashierConfigCallback with the same arguments and retry count.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

public abstract class PurchaseRequestHelper {
   public static void requestPurchase(
      int retryCount, long amount, String currencyCode, String itemId, String productId, int quantity, HttpCallback callback
   ) {
      int domainCount = DomainUtils.getInstance().getPurchaseDomainList().size();
      // every second retry moves on to the next domain
      if (retryCount % 2 == 0 && retryCount != 0) {
         int nextIndex = DomainUtils.getInstance().getPurchaseDomainIndex() + 1;
         if (nextIndex >= domainCount) {
            DomainUtils.getInstance().setPurchaseDomainIndex(0);
         } else {
            DomainUtils.getInstance().setPurchaseDomainIndex(nextIndex);
         }
      }

      // With an empty domain list the limit is 0, so every call fails at once and the list is
      // never read.
      if (retryCount >= domainCount * 2) {
         callback.onFailure(-10001, "网络错误，请检查网络设置");
      } else {
         String domain = (String)DomainUtils.getInstance()
            .getPurchaseDomainList()
            .get(DomainUtils.getInstance().getPurchaseDomainIndex());
         // The same parameters are also joined into a query-style string that is passed to
         // HttpBuilder's client builder.
         okhttp3.OkHttpClient client = HttpBuilder.okHttpClientBuilder(
               "amount=" + amount + "&currencyCode=" + currencyCode + "&itemId=" + itemId + "&productId=" + productId + "&quantity=" + quantity
            )
            .build();
         retrofit2.Retrofit retrofit = HttpBuilder.retrofitBuilder(domain, client).build();
         retrofit.create(CashierInfoApi.class)
            .getCashierInfo(amount, currencyCode, itemId, productId, quantity)
            .enqueue(new CashierConfigCallback(retryCount, amount, currencyCode, itemId, productId, quantity, callback));
      }
   }
}
