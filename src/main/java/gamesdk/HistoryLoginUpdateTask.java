package gamesdk;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

import java.util.List;

public final class HistoryLoginUpdateTask implements ActionCallback {
    public final DeleteHistoryClickListener historyHolder;

    public HistoryLoginUpdateTask(DeleteHistoryClickListener deleteHistoryClickListener) {
        this.historyHolder = deleteHistoryClickListener;
    }

    /**
     * Removes the selected history user by uid, then selects the new first entry and toggles the
     * list. It stops at the first match, and with no match nothing changes. With no user left a
     * new login opens, as when the last account is cleared.
     */
    @Override
    public final void perform() {
        for (UserBean userBean : (List<UserBean>) this.historyHolder.list) {
            if (userBean.getUid().equals(this.historyHolder.user.getUid())) {
                DeleteHistoryClickListener deleteHistoryClickListener = this.historyHolder;
                AccountHelper.removeUserByUid(deleteHistoryClickListener.layout.activity, deleteHistoryClickListener.list, deleteHistoryClickListener.user.getUid());
                DeleteHistoryClickListener deleteHistoryClickListener2 = this.historyHolder;
                if (deleteHistoryClickListener2.list.isEmpty()) {
                    HistoryLoginLayout.openNewLogin(deleteHistoryClickListener2.layout);
                    return;
                }
                deleteHistoryClickListener2.layout.lastUser = (UserBean) deleteHistoryClickListener2.list.get(0);
                this.historyHolder.layout.selectedUser = this.historyHolder.layout.lastUser;
                this.historyHolder.layout.toggleUserList();
                return;
            }
        }
    }
}
