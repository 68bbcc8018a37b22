/*
 * Throttled click action that builds a new DeleteExplainLayout with the stored title and message
 * on each click. It hands the layout to the user center callback's pushView. The user center's
 * activity and callback are reused for every layout it creates.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.DeleteExplainLayout;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;

public final class DeleteExplainAction extends ThrottledClickListener
{
    public final UserCenterLayout userCenterLayout;
    public final String           title;
    public final String           message;

    public DeleteExplainAction(UserCenterLayout userCenterLayout, String title, String message)
    {
        this.userCenterLayout = userCenterLayout;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onThrottledClick()
    {
        DeleteExplainLayout remindDeleteLayout = new DeleteExplainLayout(userCenterLayout.activity, userCenterLayout.callback, null, title, message);
        userCenterLayout.callback.pushView(remindDeleteLayout);
    }
}
