/*
 * Key listener for the login dialog that consumes key code 4 on action 0 and decides how far to
 * navigate back. It reads the login fragment's back stack and identifies the top view by its
 * simple class name. A WebView is stepped back through its history, Back is blocked on some views,
 * and for other views the fragment goes back, after an analytics event for some screens.
 */
package gamesdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/** 登录Fragment的返回键处理监听器（处理返回键操作，左上角有返回按钮时将视图后退，否则拦截返回键） */
public final class LoginBackKeyListener implements DialogInterface.OnKeyListener {
    public final View rootView;
    public final LoginFragment loginHost;

    @Override
    public final boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
        // Any other key or action returns false, so the dialog handles it as usual.
        if (i == 4 && keyEvent.getAction() == 0) {
            DebugLog.log("onBackPressed loginBackStack size =" + loginHost.loginBackStack.size());
            ImageView back =
                (ImageView) rootView.findViewById(ResourceUtils2.getViewId(loginHost.activity, "iv_back"));
            // Without a visible back button, Back is swallowed.
            if (back == null || back.getVisibility() != View.VISIBLE) { // 左上角没有back按钮时只拦截返回键
                return true;
            }
            // With one view or none left there is nothing to go back to, so the key is consumed
            // and the dialog stays open.
            if (loginHost.loginBackStack.size() <= 1) {
                return true;
            }
            String topView = loginHost.loginBackStack.peek().getClass().getSimpleName();
            DebugLog.log("topView =".concat(topView));
            // A WebView with history goes back one page. Without history, control falls through to
            // the final return, which consumes the key and leaves the page showing.
            if (topView.equals("WebViewLayout")) {
                View view = (View) loginHost.loginBackStack.peek();
                if (view instanceof WebViewLayout) {
                    WebViewLayout web = (WebViewLayout) view;
                    if (web.hasBackHistory()) {
                        web.goBack();
                        return true;
                    }
                }
            } else if (!topView.equals("PolicyDoubleCheckLayout")
                && !topView.equals("CaptchaLayout")) {
                if (topView.equals("SMSLoginLayout")) {
                    HashMap<String, Object> map = new HashMap<>();
                    MJGSDKHelper.analytics("sdk_sms_login_back_click", map);
                } else if (topView.equals("PWDLoginLayout")) {
                    HashMap<String, Object> map = new HashMap<>();
                    MJGSDKHelper.analytics("sdk_password_login_back_click", map);
                } else if (topView.equals("ResetPwdLayout")) {
                    HashMap<String, Object> map = new HashMap<>();
                    MJGSDKHelper.analytics("sdk_reset_password_back_click", map);
                }
                // Only the three named screens report an event; any other view goes back without
                // one.
                loginHost.goBack();
                return true;
            } else {
                return true;
            }
            return true;
        }
        return false;
    }

    public LoginBackKeyListener(LoginFragment loginHost, View rootView) {
        this.loginHost = loginHost;
        this.rootView = rootView;
    }
}
