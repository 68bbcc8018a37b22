/*
 * Drives the user center of a logged-in main activity against the test server. The test seeds a
 * user with a real-name record, opens the center through the union helper's extensive API, and
 * checks the header and the entry titles in their displayed order. It then taps each entry and
 * checks the page, activity or chat that entry produces. Between entries, reopen clears the dialog
 * stack and shows the center again, so every tap starts from the same list. Log out comes last
 * because it clears the user info and sends the app back to its login activity.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.sobot.chat.ZCSobotApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user center lists the config's entries in their sort order, and each entry type opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ServerTestBase {

    @Test
    public void entriesFollowTheirSortAndEachTypeOpensItsPage() throws Exception {
        // The device is online (web pages load only then).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network capability set that holds internet is attached to the active network, so
        // connectivity checks see the device as online and the web view page can load.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // The name and identity card are set on the server user before login, so the real-name
        // entry has a record to show, masked as asserted further down.
        StandInServer.User user = server.user("13800138021");
        user.realName = "\u5f20\u4e09";
        user.identityCard = "110101199003074514";
        Activity main = loginToMain(server, "13800138021");

        MJUnionHelper.extensiveApi(main, "showUserCenter", "");
        // The phone number is shown masked: the first three and last four digits stay and the
        // middle four become stars, so 13800138021 reads 138****8021.
        assertEquals("100001", text("tv_passport_id"));
        assertEquals("138****8021", text("tv_phone_number"));
        assertEquals(Arrays.asList("\u4e2a\u4eba\u4fe1\u606f\u6e05\u5355", "Reset password", "Agreements", "Customer center",
                "Real-name info", "Delete account", "Log out", "Website"), entryTitles());

        // 0: personal info page in the web view, with the channel token and openId.
        tapText("\u4e2a\u4eba\u4fe1\u606f\u6e05\u5355");
        // The last URL loaded by the web view's shadow shows which page entry 0 opened; the token
        // value varies, so only the prefix and the openId suffix are checked.
        String url = shadowOf((WebView) LoginPages.view("wb_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getOrigin() + "/h5/personal-info?token=") && url.endsWith("&openId=" + user.openId));
        tap("iv_back");
        // 1: reset password, for the logged-in phone.
        reopen(main, "Reset password");
        assertEquals("Reset password", text("tv_title"));
        assertNotNull(LoginPages.view("et_password_first"));
        // 2: the agreements of the game's and company's policy groups.
        reopen(main, "Agreements");
        assertShown("children privacy");
        // 3: customer center, here the online chat.
        reopen(main, "Customer center");
        // waitFor only polls for the chat to open; the assertion after it is what fails the test
        // if the chat never opens.
        waitFor(() -> ZCSobotApi.openedChats.size() == 1);
        assertEquals(1, ZCSobotApi.openedChats.size());
        // 6: the real-name record.
        reopen(main, "Real-name info");
        // Shown as the server masks it.
        assertEquals("*\u4e09", text("tv_idcard_name"));
        // The masked 18-character number keeps only its first and last characters, here 1 and 4,
        // with 16 stars between them.
        assertEquals("1****************4", text("tv_idcard_number"));
        // 4: account deletion starts with its explanation.
        reopen(main, "Delete account");
        assertEquals("Delete account", text("tv_title"));
        assertNotNull(LoginPages.view("tv_tip_content"));
        // -1: the website in the browser.
        reopen(main, "Website");
        // getNextStartedActivity removes the intent it returns, so this reads the browser intent
        // that the Website entry started.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getOrigin() + "/h5/home", browser.getDataString());
        // 5: log out, after its double check; the app goes back to its login screen.
        reopen(main, "Log out");
        // Confirming the log-out double check is what starts the log-out. The main thread is then
        // polled until the user info becomes null.
        tap("btn_confirm");
        waitFor(() -> MJGSDKHelper.getUserInfo() == null);
        assertNull(MJGSDKHelper.getUserInfo());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    /**
     * Each entry needs the center's list open again: the dialogs left by the previous entry are
     * cleared first, and the settle gives the reshown center time to lay out before the title is
     * tapped.
     */
    private static void reopen(Activity main, String title) throws InterruptedException {
        BaseDialogFragment.clearDialogStack(main.getFragmentManager());
        MJUnionHelper.extensiveApi(main, "showUserCenter", "");
        AppHarness.settle(500);
        tapText(title);
    }

    /**
     * Collects the text of the tv_title view in each cell of each row under ll_label, in row order
     * and then cell order, so the list matches the displayed sort; cells without a tv_title are
     * skipped.
     */
    private static List<String> entryTitles() {
        List<String> titles = new ArrayList<>();
        ViewGroup rows = (ViewGroup) LoginPages.view("ll_label");
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // The id is looked up by its resource name at run time, in the package of the
                // row's context.
                View title = row.getChildAt(i).findViewById(row.getResources().getIdentifier("tv_title", "id", row.getContext().getPackageName()));
                if (title != null) {
                    titles.add(((TextView) title).getText().toString());
                }
            }
        }
        return titles;
    }
}
