/*
 * Action that removes the layout's selected user from the saved account list by uid, then opens
 * the new-login screen from the history login layout.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

public final class HistoryLoginCallback2 implements ActionCallback {

    public final HistoryLoginLayout layout;

    public HistoryLoginCallback2(final HistoryLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void perform() {
        AccountHelper.removeUserByUid(this.layout.activity, LoginManager.getInstance().accountList, this.layout.selectedUser.getUid());
        HistoryLoginLayout.openNewLogin(this.layout);
    }
}
