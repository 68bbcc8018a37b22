/*
 * Handles the hardware back key for an OverlayDialogFragment's dialog by walking its overlayStack.
 * The back key is consumed on ACTION_DOWN whatever happens, so the dialog never closes itself on
 * back. Nothing moves while the iv_back view is missing or hidden, or while at most one view is
 * stacked. A WebViewLayout on top steps back through its own history, and a CaptchaLayout on top
 * ignores the key.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final OverlayDialogFragment owner;
    public final View rootView;

    public BackKeyListener(OverlayDialogFragment owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            DebugLog.log("onBackPressed realNameBackStack size =" + owner.overlayStack.size());
            ImageView iv_back = rootView.findViewById(ResourceUtils2.getViewId(owner.activity, "iv_back"));
            if (iv_back == null || iv_back.getVisibility() != View.VISIBLE || owner.overlayStack.size() <= 1) {
                return true;
            }
            String topView = ((View) owner.overlayStack.peek()).getClass().getSimpleName();
            DebugLog.log("topView =" + topView);
            if (topView.equals("WebViewLayout")) {
                View last = (View) owner.overlayStack.peek();
                if (last instanceof WebViewLayout) {
                    WebViewLayout overlay = (WebViewLayout) last;
                    if (overlay.hasBackHistory()) {
                        overlay.goBack();
                    }
                }
                return true;
            } else if (topView.equals("CaptchaLayout")) {
                return true;
            }
            // Otherwise the top view is popped, and the one beneath is popped too and handed to
            // showContentView; with [A, B, C] this drops C and shows B. An emptied stack clears
            // the whole dialog stack instead.
            if (owner.overlayContainer != null) {
                if (owner.overlayStack.isEmpty()) {
                    BaseDialogFragment.clearDialogStack(owner.fragmentManager);
                } else {
                    owner.overlayStack.pop();
                }
                if (owner.overlayStack.isEmpty()) {
                    BaseDialogFragment.clearDialogStack(owner.fragmentManager);
                } else {
                    owner.showContentView((View) owner.overlayStack.pop());
                }
            }
            return true;
        }
        // Key-up events and other keys fall through to the dialog's default handling.
        return false;
    }
}
