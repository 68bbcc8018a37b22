/*
 * Back-key handler for the user center dialog: it consumes each back press and decides from the
 * dialog's page stack whether to step back in a web page's history, pop a page, or do nothing.
 */
package gamesdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

/**
 *  拦截用户中心的返回键
 */
public final class BackKeyListener6 implements DialogInterface.OnKeyListener {
    public final UserCenterDialog owner;
    public final View view;

    public BackKeyListener6(UserCenterDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled and consumed; the key-up and all other keys return
        // false and go to the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            DebugLog.log("onBackPressed userCenter stack size =" + owner.viewStack.size());
            ImageView backImageView = view.findViewById(ResourceUtils2.getViewId(owner.activity, "iv_back"));
            // Navigation only happens while the back arrow is shown, and never pops the last page
            // left on the stack.
            if (backImageView != null && backImageView.getVisibility() == View.VISIBLE) {
                if (owner.viewStack.size() > 1) {
                    String topView = owner.viewStack.peek().getClass().getSimpleName();
                    DebugLog.log("topView =" + topView);
                    //如果是WebView 页面而且可以返回就返回上一层级
                    if (topView.equals("WebViewLayout")) {
                        View tempView = (View) owner.viewStack.peek();
                        if (tempView instanceof WebViewLayout) {
                            WebViewLayout webViewLayout = (WebViewLayout) tempView;
                            // A web page with no history left stays on screen, and the back press
                            // is still consumed.
                            if (webViewLayout.hasBackHistory()) {
                                webViewLayout.goBack();
                            }
                        }
                    } else if (!topView.equals("CaptchaLayout")) {
                        //如果不是验证码界面
                        owner.goBack();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
