/*
 * Click handler that closes the account pop-up of a HistoryLoginLayout. It hides the user list and
 * the pop-up, and shows the login button and the other-account entry. Nothing changes while
 * LoginManager has no account list.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

public final class HistoryLoginClickListener implements View.OnClickListener {
    public final HistoryLoginLayout layout;

    public HistoryLoginClickListener(HistoryLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (LoginManager.getInstance().accountList == null) {
            return;
        }
        // With exactly one saved account the clear control is shown in place of the drop-down;
        // zero accounts, or two and more, show the drop-down.
        if (LoginManager.getInstance().accountList.size() == 1) {
            this.layout.dropDownLayout.setVisibility(View.GONE);
            this.layout.clearLayout.setVisibility(View.VISIBLE);
        } else {
            this.layout.dropDownLayout.setVisibility(View.VISIBLE);
            this.layout.clearLayout.setVisibility(View.GONE);
        }
        this.layout.userListLayout.setVisibility(View.GONE);
        this.layout.loginButton.setVisibility(View.VISIBLE);
        this.layout.otherAccountLogin.setVisibility(View.VISIBLE);
        this.layout.popUpLayout.setVisibility(View.GONE);
    }
}
