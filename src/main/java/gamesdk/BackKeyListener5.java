/*
 * Handles the back key for the user-center dialog. A back key-down is always consumed, so the
 * dialog stays open. If the top view on the fragment's view stack is a web page with history, that
 * page steps back one entry.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

/**
 * 监听返回按键
 */
public final class BackKeyListener5 implements DialogInterface.OnKeyListener {
    public final UserCenterDialogFragment container;

    public BackKeyListener5(UserCenterDialogFragment container) {
        this.container = container;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key-up events and other keys return false, so the dialog's default key handling still
        // applies to them.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (this.container.viewStack != null && this.container.viewStack.size() > 0) {
            View view = (View) this.container.viewStack.peek();
            if (view instanceof WebViewLayout) {
                WebViewLayout webView = (WebViewLayout) view;
                if (webView.hasBackHistory()) {
                    webView.goBack();
                }
            }
        }
        return true;
    }
}
