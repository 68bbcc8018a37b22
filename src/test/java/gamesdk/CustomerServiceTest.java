package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/**
 * The unread check reports the customer service's unread messages; the home screen's customer-service button
 * opens the online chat with the server-signed identity, after which nothing is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends ServerTestBase {

    @Test
    public void unreadMessagesShowUntilTheChatIsOpened() throws Exception {
        Activity main = loginToMain(server, "13800138051");
        StandInServer.User user = server.user("13800138051");
        // Setting the flag on the server's user record is what the first check must report, and
        // the expected JSON also carries the uid as partnerId.
        user.unread = true;
        assertEquals("0 {\"unread\":true,\"partnerId\":\"" + user.uid + "\"}", checkUnread(main));

        tap("btn_customer_top");
        waitFor(() -> !ZCSobotApi.openedChats.isEmpty());
        assertEquals(1, ZCSobotApi.openedChats.size());
        Information chat = ZCSobotApi.openedChats.get(0);
        assertEquals(user.uid, chat.getPartnerid());
        assertEquals(ZCSobotApi.appKey, chat.getApp_key());
        assertFalse(chat.getSign().isEmpty());
        assertEquals(user.openId, chat.getParams().get("openid"));
        // The flag is cleared by this reset request, so reading it before the request arrives
        // could still give true.
        awaitRequests(server, "cs/client/zhichi/user/resetunreadstatus", 1);
        assertFalse(user.unread);
        assertEquals("0 {\"unread\":false,\"partnerId\":\"" + user.uid + "\"}", checkUnread(main));
    }

    private static String checkUnread(Activity activity) throws InterruptedException {
        final List<String> result = new ArrayList<>();
        // The callback may run later on the main looper, so the results collect in a list that
        // waitFor polls. If nothing arrives the method returns "none", and the assertion shows
        // that value instead of throwing.
        MJGSDKHelper.checkUnread(activity, (type, msg) -> result.add(type + " " + msg));
        waitFor(() -> !result.isEmpty());
        return result.isEmpty() ? "none" : result.get(0);
    }
}
