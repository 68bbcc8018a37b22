/*
 * Handles a click on a row of the saved-account drop-down on the history login screen. It
 * collapses the list and brings back the login controls. It then finds the account whose uid
 * matches the clicked row's tag and makes it the selected user, with its display name and an icon
 * chosen by account type.
 */
package gamesdk;

import android.view.View;
import android.widget.ImageView;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

import java.util.LinkedList;
import java.util.List;

public final class HistoryAccountClickListener implements View.OnClickListener {
    public final HistoryLoginLayout layout;
    public final ImageView iconView;
    public final List accounts;

    public HistoryAccountClickListener(HistoryLoginLayout layout, ImageView iconView, LinkedList accounts) {
        this.layout = layout;
        this.iconView = iconView;
        this.accounts = accounts;
    }

    @Override
    public void onClick(View v) {
        // These visibility changes always happen, even when no account matches the tag.
        layout.userListLayout.setVisibility(View.GONE);
        layout.loginButton.setVisibility(View.VISIBLE);
        layout.otherAccountLogin.setVisibility(View.VISIBLE);
        layout.dropDownLayout.setVisibility(View.VISIBLE);
        layout.popUpLayout.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);

        for (UserBean accountData : (List<UserBean>) accounts) {
            // The tag must equal the uid as a String; a tag of another type never matches. The
            // loop does not break, so if two accounts share a uid the last one is selected.
            if (String.valueOf(accountData.getUid()).equals(v.getTag())) {
                layout.selectedUser = accountData;
                layout.userName.setText(HistoryLoginLayout.getDisplayName(layout.activity, accountData));
                // Type 4 and type 14 get their own icons; every other type shows the phone icon.
                if (accountData.getAccountType() == 4) {
                    layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_tap_normal"));
                } else if (accountData.getAccountType() == 14) {
                    layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_xiaomi_normal"));
                } else {
                    layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_phone_normal"));
                }
            }
        }
    }
}
