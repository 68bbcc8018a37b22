/*
 * Refreshes a HistoryLoginLayout each time it is attached to a window, using the first entry of
 * LoginManager's account list as the preselected user. It sets the name and icon, and picks the
 * dropdown or the clear control depending on whether more than one account exists. It collapses
 * the list and popup and logs an account-list page event. Nothing happens when the list is null or
 * empty, and detaching only logs.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

import java.util.HashMap;

public final class HistoryLoginAttachListener implements View.OnAttachStateChangeListener
{
    public final HistoryLoginLayout layout;

    public HistoryLoginAttachListener(HistoryLoginLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        DebugLog.log("HistoryLoginLayout View attached to window");
        if (LoginManager.getInstance().accountList != null && !LoginManager.getInstance().accountList.isEmpty())
        {
            // The first list entry becomes lastUser and, further down, selectedUser as well.
            layout.lastUser = (UserBean) LoginManager.getInstance().accountList.get(0);

            layout.userName.setText(HistoryLoginLayout.getDisplayName(layout.activity, layout.lastUser));
            // Account types 4 and 14 each get their own icon; every other type falls back to the
            // phone icon.
            if (layout.lastUser.getAccountType() == 4)
            {
                layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_tap_normal"));
            }
            else if (layout.lastUser.getAccountType() == 14)
            {
                layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_xiaomi_normal"));
            }
            else
            {
                layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_phone_normal"));
            }
            layout.selectedUser = layout.lastUser;

            // A single account shows the clear control instead of the dropdown.
            if (LoginManager.getInstance().accountList.size() == 1)
            {
                layout.dropDownLayout.setVisibility(View.GONE);
                layout.clearLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                layout.dropDownLayout.setVisibility(View.VISIBLE);
                layout.clearLayout.setVisibility(View.GONE);
            }
            layout.accountScrollView.scrollTo(0,0);
            layout.userListLayout.setVisibility(View.GONE);
            layout.loginButton.setVisibility(View.VISIBLE);
            layout.otherAccountLogin.setVisibility(View.VISIBLE);
            layout.popUpLayout.setVisibility(View.GONE);

            HashMap<String, Object> map = new HashMap<>();
            // Stored on the layout rather than locally, so it is reset on every attach.
            layout.startTime = System.currentTimeMillis();
            map.put("time", layout.startTime - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_account_list_page", map);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
        DebugLog.log("HistoryLoginLayout View detached to window");
    }
}
