/*
 * Opens a link from the user center on a throttled click. When the title equals the personal-info
 * list title, the url field is ignored: the URL is read from preferences, the token and open id
 * are appended to it, and it opens in an in-app web view pushed onto the layout callback. Any
 * other title opens the url field through an ACTION_VIEW intent.
 */
package gamesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridevel.datasdk.data.DataManager;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.unionsdk.utils.AESUtils;

/**
 * 打开外部链接的动作。
 */
public final class OpenUrlAction extends ThrottledClickListener {
    public final UserCenterLayout layout;
    public final String title;
    public final String url;

    public OpenUrlAction(UserCenterLayout layout, String title, String url) {
        this.layout = layout;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onThrottledClick() {
        // 如果是个人信息清单的话就使用内嵌网页显示
        if (TextUtils.equals(title, "个人信息清单")) {
            // Both values come from the same preferences file; if personalInfoUrl is missing or
            // empty, the click does nothing.
            String url = layout.activity.getSharedPreferences("pridevel_unionsdk_config", Context.MODE_PRIVATE).getString("personalInfoUrl", "");
            String deviceEncryptKey = layout.activity.getSharedPreferences("pridevel_unionsdk_config", Context.MODE_PRIVATE).getString("deviceEncryptKey", "");
            DebugLog.log("personalInfoUrl = " + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String token = DataManager.getInstance().getOToken();
            String openId = DataManager.getInstance().getOpenId();
            // The token is CBC-encrypted only when a device key is stored; otherwise it is
            // appended as DataManager returned it.
            if (!TextUtils.isEmpty(deviceEncryptKey)) {
                token = AESUtils.CBCEncrypt(token, deviceEncryptKey);
            }
            // 日志中不输出令牌
            DebugLog.log("personalUrl = " + url + "?token=***&openId=" + openId);
            // Example: "u", token "t" and open id "o" give "u?token=t&openId=o".
            url = url + "?token=" + token + "&openId=" + openId;
            WebViewLayout webLayout = new WebViewLayout(layout.activity, null, layout.callback,
                    null, null, null, null, url);
            layout.callback.pushView(webLayout);
        } else {
            // Links starting with "http", which includes https, start an activity directly, with
            // no resolve check.
            if (url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                layout.activity.startActivity(intent);
            } else {
                // Other schemes start only when some activity resolves the intent; a missing
                // handler, or an exception while parsing or starting, is only logged.
                try {
                    // 交给能处理该 scheme 的外部应用打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(layout.activity.getPackageManager()) != null) {
                        layout.activity.startActivity(intent);
                    } else {
                        DebugLog.log("browser no Activity to handle scheme");
                    }
                } catch (Exception e) {
                    DebugLog.log("browser Exception, msg = " + e.getMessage());
                }
            }
        }
    }
}
