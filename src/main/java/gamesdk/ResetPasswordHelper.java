/*
 * Sends a reset-password request with the phone, the code and a password hashed with MD5 then
 * encrypted with the key from the session config, choosing the user domain from DomainUtils by
 * retry count. ResetPwdRequestCallback receives the response together with all the original
 * arguments, including the retry count.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 重置密码请求包装类
 * <p>
 * 负责发起重置密码请求，并对密码进行加密
 * 回调统一通过 HttpCallback 返回成功或失败
 */
public abstract class ResetPasswordHelper {

    /**
     * 发起重置密码请求
     * <p>
     * 自动选择 user 域名列表中的下一个域名地址
     *
     * @param retryCount 当前已重试次数
     * @param phone      手机号或账号
     * @param code       验证码
     * @param pwd        新密码
     * @param callback   回调结果
     */
    public static void requestReset(int retryCount, String phone, String code, String pwd, HttpCallback callback) {
        // 基于 DomainUtils 的域名选择逻辑
        List<String> userDomainList = DomainUtils.getInstance().getUserDomainList();
        int size = userDomainList.size();
        // Every even non-zero retry advances the shared user domain index, wrapping to 0, so each
        // domain gets two attempts: starting at index 0, retries 0 and 1 use domain 0 and retry 2
        // moves to domain 1.
        if (retryCount % 2 == 0 && retryCount != 0) {
            int index = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (index >= size) {
                // 超过域名列表长度，重置到第一个域名
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                // 顺序切换到下一个域名
                DomainUtils.getInstance().setUserDomainIndex(index);
            }
        }

        // 重试次数超过域名列表长度的 2 倍，判定网络异常
        if (retryCount >= size * 2) {
            // This check runs after the rotation; with 3 domains retries 0 to 5 are sent and retry
            // 6 fails, and an empty list fails at retry 0 before any lookup.
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        // 内部直接从 DomainUtils 获取当前域名地址
        String baseUrl = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());

        // 从 SessionHolder 获取加密密钥
        String encryptKey = SessionHolder.session.config.getCommonCategoryBean().getEncryptPasswordPwd();

        // 构建请求参数
        JSONObject map = new JSONObject();
        // The encryption key read above sits outside this try, so the session config must already
        // be loaded.
        try {
            map.put("phone", phone);
            map.put("code", code);

            // 加密密码
            String encryptedPwd = PasswordCipher.encrypt(MD5Utils.MD5(pwd), encryptKey);
            map.put("pwd", encryptedPwd);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "重置密码");
            return;
        }

        String jsonString = map.toString();

        // 构造 RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);

        // 创建 API 实例并发起请求
        ResetPasswordApi api = (ResetPasswordApi) ApiFactory.createApi(jsonString, baseUrl, ResetPasswordApi.class);
        api.resetPassword(requestBody).enqueue(new ResetPwdRequestCallback(retryCount, phone, code, pwd, callback));
    }
}
