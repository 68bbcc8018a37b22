/*
 * Handles a debounced tap on the delete control of a saved login in the history list. It installs
 * a HistoryLoginUpdateTask built from this listener, so the task can reach the list and user held
 * here, logs the selected uid, then opens a double-check overlay for that uid.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.user.widget.DeleteHistoryDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class DeleteHistoryClickListener implements DebouncedClickListener {

    /*
     * Fields
     */

    public final HistoryLoginLayout layout;
    public final List list;
    public final UserBean user;

    /*
     * Constructors
     */

    public DeleteHistoryClickListener(HistoryLoginLayout layout, LinkedList list, UserBean user) {
        this.layout = layout;
        this.list = list;
        this.user = user;
    }

    /*
     * Methods
     */

    @Override
    public void onDebouncedClick(View v) {
        // Assigning the task replaces any listener an earlier tap left on the navigator.
        layout.navigator.listener =
                new HistoryLoginUpdateTask(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("select_uid", user.getUid());
        MJGSDKHelper.analytics("sdk_account_list_delete_click", params);
        layout.navigator.showOverlay(new DeleteHistoryDoubleCheckLayout(layout.activity,
                layout.navigator, user.getUid()));
    }
}
