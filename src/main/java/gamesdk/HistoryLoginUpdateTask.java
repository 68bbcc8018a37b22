package gamesdk;

import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.List;

public final class HistoryLoginUpdateTask implements SmsLoginCallback {
    public final DeleteHistoryClickListener historyHolder;

    public HistoryLoginUpdateTask(DeleteHistoryClickListener deleteHistoryClickListener) {
        this.historyHolder = deleteHistoryClickListener;
    }

    /**
     * Removes the selected history user by uid, then selects the new first entry and toggles the
     * list. It stops at the first match, and with no match nothing changes. get(0) needs at least
     * one user left after removal.
     */
    @Override
    public final void perform() {
        for (UserBean userBean : (List<UserBean>) this.historyHolder.list) {
            if (userBean.getUid().equals(this.historyHolder.user.getUid())) {
                DeleteHistoryClickListener deleteHistoryClickListener = this.historyHolder;
                AccountHelper.removeUserByUid(deleteHistoryClickListener.layout.activity, deleteHistoryClickListener.list, deleteHistoryClickListener.user.getUid());
                DeleteHistoryClickListener deleteHistoryClickListener2 = this.historyHolder;
                deleteHistoryClickListener2.layout.lastUser = (UserBean) deleteHistoryClickListener2.list.get(0);
                this.historyHolder.layout.selectedUser = this.historyHolder.layout.lastUser;
                this.historyHolder.layout.toggleUserList();
                return;
            }
        }
    }
}
