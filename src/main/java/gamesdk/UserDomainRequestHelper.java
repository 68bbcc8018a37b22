/*
 * Sends a cancelUnsubscribe request to a domain chosen from the user domain list in DomainUtils.
 * The shared index moves forward on every even, nonzero retryCount and wraps to 0. The call fails
 * with -10001 once retryCount reaches twice the list size. Replies go to DeleteRevokeCallback with
 * the retry count.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import retrofit2.Call;

public abstract class UserDomainRequestHelper {
   public static void requestUserDomain(int retryCount, HttpCallback callback) {
      int domainCount = DomainUtils.getInstance().getUserDomainList().size();
      // every second retry moves on to the next domain
      if (retryCount % 2 == 0 && retryCount != 0) {
         int nextIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
         if (nextIndex >= domainCount) {
            DomainUtils.getInstance().setUserDomainIndex(0);
         } else {
            DomainUtils.getInstance().setUserDomainIndex(nextIndex);
         }
      }

      // Example with two domains: retries 0 to 3 are sent and retry 4 fails. An empty list fails
      // on the first call.
      if (retryCount >= domainCount * 2) {
         callback.onFailure(-10001, "网络错误，请检查网络设置");
      } else {
         String domain = (String)DomainUtils.getInstance()
            .getUserDomainList()
            .get(DomainUtils.getInstance().getUserDomainIndex());
         CancelUnsubscribeApi api = (CancelUnsubscribeApi)ApiFactory.createApi("", domain, CancelUnsubscribeApi.class);
         Call request = api.cancelUnsubscribe();
         request.enqueue(new DeleteRevokeCallback(retryCount, callback));
      }
   }
}
