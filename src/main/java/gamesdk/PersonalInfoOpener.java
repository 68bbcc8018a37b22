/*
 * Throttled click handler for a user center entry that opens a web page through the center's own
 * view callback. For the personal information list entry, it builds the URL from stored config
 * plus the current session token and open id. Every other entry opens the URL given at
 * construction.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pridevel.datasdk.data.DataManager;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.unionsdk.utils.AESUtils;

// PersonalInfoOpener.java - 个人信息打开器
public final class PersonalInfoOpener extends ThrottledClickListener {
    public final UserCenterLayout layout;
    public final String title;
    public final String url;

    public PersonalInfoOpener(UserCenterLayout userCenterLayout, String personalInfoTitle, String personalInfoUrl) {
        this.layout = userCenterLayout;
        this.title = personalInfoTitle;
        this.url = personalInfoUrl;
    }

    @Override
    public void onThrottledClick() {
        // The title is compared with the literal list title. Any other title, including null,
        // takes the plain URL branch.
        if (TextUtils.equals(title, "个人信息清单")) {
            // Both values come from pridevel_unionsdk_config. An empty personalInfoUrl makes the
            // click do nothing.
            String personalInfoUrl = layout.activity.getSharedPreferences("pridevel_unionsdk_config", Activity.MODE_PRIVATE).getString("personalInfoUrl", "");
            String deviceEncryptKey = layout.activity.getSharedPreferences("pridevel_unionsdk_config", Activity.MODE_PRIVATE).getString("deviceEncryptKey", "");
            DebugLog.log("personalInfoUrl = " + personalInfoUrl);
            if (TextUtils.isEmpty(personalInfoUrl)) {
                return;
            }
            String oToken = DataManager.getInstance().getOToken();
            String openId = DataManager.getInstance().getOpenId();
            // The token is AES-CBC encrypted with the stored key only when a key is present.
            // Otherwise it goes into the URL exactly as read from DataManager.
            if (!TextUtils.isEmpty(deviceEncryptKey)) {
                oToken = AESUtils.CBCEncrypt(oToken, deviceEncryptKey);
            }
            // For a base value P, token T and open id 42, the result is P?token=T&openId=42.
            String personalInfoFullUrl = personalInfoUrl + "?token=" + oToken + "&openId=" + openId;
            // 日志中不输出 token
            DebugLog.log("personalUrl = " + personalInfoUrl);
            // The layout's callback is both handed to the web view and used to push it, the same
            // as in the other branch.
            WebViewLayout webViewLayout = new WebViewLayout(layout.activity, null, layout.callback, null, null, null, null, personalInfoFullUrl);
            layout.callback.pushView(webViewLayout);
        } else {
            WebViewLayout webViewLayout = new WebViewLayout(layout.activity, null, layout.callback, null, null, null, null, url);
            layout.callback.pushView(webViewLayout);
        }
    }
}
