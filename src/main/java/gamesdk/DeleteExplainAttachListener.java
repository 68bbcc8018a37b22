/*
 * When the deletion explanation layout is attached to a window, logs an analytics event for the
 * page being shown. On detach it only writes a dev log line.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeleteExplainLayout;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.HashMap;

/**
 * 注销说明视图附加到窗口监听器
 */
public final class DeleteExplainAttachListener implements View.OnAttachStateChangeListener {

    public final DeleteExplainLayout layout;

    public DeleteExplainAttachListener(DeleteExplainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        LogUtils.dev("DeleteExplainLayout View attached to window");
        // accountCallback wins when both callbacks are set, and with neither set no event is sent.
        // Both events carry an empty parameter map.
        if (layout.accountCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            MJGSDKHelper.analytics("sdk_account_delete_tip_page", params);
        } else if (layout.characterCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            MJGSDKHelper.analytics("sdk_game_account_delete_tip_page", params);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        LogUtils.dev("DeleteExplainLayout View detached to window");
    }
}
