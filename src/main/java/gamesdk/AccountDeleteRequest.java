/*
 * Sends an account deletion request to the currently selected user domain, moving through the
 * domain list as retries climb and giving up once every domain has had two tries. The ID number
 * and real name are encrypted with the configured key and put in a JSON body with the phone, code,
 * token and uid. The reply goes to DeleteCharacterCallback, which is handed the same retry count
 * and every original argument.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class AccountDeleteRequest {

	public static void requestAccountDeletion(final int retryCounter, final String mobileNumber, final String verificationCode,
			final String idNumber, final String realName, final String deviceToken, final String userId,
			final HttpCallback deleteCallback) {
		// If the domain list is empty, the limit below is 0, so even the first call fails before
		// any domain is read.
		int domainCount = DomainUtils.getInstance().getUserDomainList().size();
		// Every second retry moves on to the next user domain
		if ((retryCounter % 2 == 0) && (retryCounter != 0)) {
			int nextDomain = DomainUtils.getInstance().getUserDomainIndex() + 1;
			// Past the last domain, the index wraps back to the first.
			if (nextDomain >= domainCount) {
				DomainUtils.getInstance().setUserDomainIndex(0);
			} else {
				DomainUtils.getInstance().setUserDomainIndex(nextDomain);
			}
		}
		// Each domain gets two attempts. With 3 domains, counters 0 to 5 send and counter 6
		// reports the network error.
		if (retryCounter >= domainCount * 2) {
			deleteCallback.onFailure(-10001, "网络错误，请检查网络设置");
			return;
		}
		String baseDomain = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
		String encryptionKey = SessionHolder.session.config.getCommonCategoryBean().getEncryptIdPwd();
		JSONObject requestBody = new JSONObject();
		try {
			requestBody.put("phone", mobileNumber);
			requestBody.put("code", verificationCode);
			requestBody.put("identity", PasswordCipher.encrypt(idNumber, encryptionKey));
			requestBody.put("realName", PasswordCipher.encrypt(realName, encryptionKey));
			requestBody.put("uToken", deviceToken);
			requestBody.put("uid", userId);
		} catch (Exception e) {
			e.printStackTrace();
			HttpFailureHelper.notifyInterfaceFailure(deleteCallback, "注销游戏账号");
			return;
		}
		String requestPayload = requestBody.toString();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestPayload);
		((ChannelUnsubscribeApi) ApiFactory.createApi(requestPayload, baseDomain, ChannelUnsubscribeApi.class))
				.unsubscribeChannel(body)
				.enqueue(new DeleteCharacterCallback(
				retryCounter, mobileNumber, verificationCode, idNumber, realName, deviceToken, userId, deleteCallback));
	}
}
