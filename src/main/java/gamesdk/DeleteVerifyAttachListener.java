/*
 * Tracks the attach state of the account-delete verification layout. Attaching reports a page-view
 * event whose name depends on which of the layout's navigator or account delete listener is set,
 * and detaching clears the layout's handler.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

import java.util.HashMap;

// DeleteVerifyAttachListener.java - 删除验证附着监听器
public final class DeleteVerifyAttachListener implements View.OnAttachStateChangeListener {
    public final DeleteVerifyLayout layout;

    public DeleteVerifyAttachListener(DeleteVerifyLayout deleteVerifyLayout) {
        this.layout = deleteVerifyLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        DebugLog.log("View attached to window");
        // The navigator is checked first, so when both are set only the first event is sent. When
        // neither is set, nothing is reported.
        if (layout.navigator != null) {
            MJGSDKHelper.analytics("sdk_account_delete_verify_page", new HashMap<>());
        } else if (layout.accountDeleteListener != null) {
            MJGSDKHelper.analytics("sdk_game_account_delete_verify_page", new HashMap<>());
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        DebugLog.log("View detached to window");
        // A null token removes every pending callback and message, so no delayed work posted to
        // this handler runs after the view leaves the window.
        layout.handler.removeCallbacksAndMessages(null);
    }
}
