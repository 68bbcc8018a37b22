/*
 * One step of a handler chain that checks the session user's adult status and remaining game time
 * before the next handler runs. Adults pass straight on. Non-adults with time left pass on after a
 * finish event. Non-adults with no time left get a confirm dialog, and the chain is not advanced
 * from that branch. Each branch logs analytics with times measured from MJAnalytics.getKeyTime(1),
 * and the later events also log the time since this step started.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.HashMap;

public final class AntiAddictionHandler extends ChainHandler
{
    @Override
    public void handle(ActivityHolder holder)
    {
        // Registers this handler on the holder before any branch runs.
        holder.helper = this;
        DebugLog.log("ChainManager: " + AntiAddictionHandler.class.getSimpleName());
        Activity activity = holder.activity;
        UserBean user = SessionHolder.session.user;

        long startTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", startTime - MJAnalytics.getKeyTime(1));
        if (user.isAdult())
        {
            map.put("status", 0);
            MJGSDKHelper.analytics("sdk_anti_start", map);
            passToNext(holder);
            return;
        }

        // Zero and negative remaining time both count as exhausted.
        if (user.getGameLeftTime() <= 0)
        {
            map.put("status", 1);
            MJGSDKHelper.analytics("sdk_anti_start", map);
            long endTime = System.currentTimeMillis();
            map = new HashMap<>();
            map.put("time", endTime - MJAnalytics.getKeyTime(1));
            // stage_time is the time spent inside this step; for example, a start at 1000 and
            // reaching here at 1250 gives 250.
            map.put("stage_time", endTime - startTime);
            MJGSDKHelper.analytics("sdk_anti_page_show", map);
            ConfirmDialogConfig config = new ConfirmDialogConfig();
            config.clearPreviousDialogs = true;
            config.tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_cais_invalid_time_desc");
            String sureText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
            config.neutralButtonName = sureText;
            // The dialog's secondary task receives this step's start time and the activity;
            // passToNext is not called on this path.
            config.secondaryTask = new AntiAddictionExit(startTime, activity);
            config.show(activity);
        }
        else
        {
            long endTime = System.currentTimeMillis();
            map = new HashMap<>();
            map.put("result", 1);
            map.put("time", endTime - MJAnalytics.getKeyTime(1));
            map.put("stage_time", endTime - startTime);
            MJGSDKHelper.analytics("sdk_anti_page_finish", map);
            passToNext(holder);
        }
    }
}
