/*
 * Builds the one-key login request: a JSON body with accountType 10 and the click-login token. The
 * body is sent through a ClickLoginApi that ApiFactory creates for the current user domain. The
 * result arrives asynchronously at a OneKeyLoginCallback wrapping the given MobileLoginCallback.
 */
package gamesdk;

import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 一键登录请求
 */
public abstract class OneKeyLoginRequest {
    
    /**
     * 点击登录
     *
     * @param callback 回调
     */
    public static void requestOneKeyLogin(MobileLoginCallback callback, String clickLoginToken) {
        // The base URL is the entry at the current index of the user domain list, so that index
        // must lie within the list's bounds.
        String baseUrl = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("accountType", 10);
            jsonObject.put("clickLoginToken", clickLoginToken);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "一键登录");
            return;
        }
        String jsonString = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
        ClickLoginApi clickLoginApi = (ClickLoginApi) ApiFactory.createApi(jsonString, baseUrl, ClickLoginApi.class);
        Call authCall = clickLoginApi.clickLogin(body);

        authCall.enqueue(new OneKeyLoginCallback(callback));
    }

}
