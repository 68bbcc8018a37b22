package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.promilia.cloud.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the login SDK's pages, reached the way the app reaches them: its login screen, then the SDK
 * dialog. Views are found by id name; every action waits (at most 10 s) for its view, so server round trips can
 * finish first.
 */
public final class LoginPages {

    private static final long WAIT_MS = 10000;

    private LoginPages() {
    }

    /** Runs the main looper, letting the server answer, until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            AppHarness.settle(100);
        }
        return true;
    }

    /** Opens the app's login screen and agrees to the union agreement if it asks (first run). */
    public static Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> view("btn_agree") != null || AppHarness.windows().size() > 1);
        if (view("btn_agree") != null) {
            check();
            tap("btn_agree");
            waitFor(() -> view("btn_agree") == null && AppHarness.windows().size() > 1);
        }
        AppHarness.settle(500);
        return activity;
    }

    /** The shown view with this id name that is drawn on top (overlays come after the pages they cover); null if none. */
    public static View view(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = AppHarness.windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View found = topmost(windows.get(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View topmost(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = topmost(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getId() == id ? view : null;
    }

    /** Like view, waiting for it to show. */
    public static View find(String idName) throws InterruptedException {
        if (!waitFor(() -> view(idName) != null)) {
            throw new AssertionError("no view " + idName + " on screen: " + AppHarness.screenTexts());
        }
        return view(idName);
    }

    public static void type(String idName, String text) throws InterruptedException {
        ((EditText) find(idName)).setText(text);
    }

    /** Ticks the agreement box of the topmost page. */
    public static void check() throws InterruptedException {
        ((CheckBox) find("check_box")).setChecked(true);
    }

    public static void tap(String idName) throws InterruptedException {
        find(idName).performClick();
        AppHarness.settle(800);
    }

    public static void tapText(String text) throws InterruptedException {
        AppHarness.tapText(text);
    }

    /** The app's string of this name, as the SDK looks it up. */
    public static String str(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static String text(String idName) throws InterruptedException {
        return ((TextView) find(idName)).getText().toString();
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    public static void fillCode(StandInServer server, String phone) throws InterruptedException {
        type("et_phone_number", phone);
        tap("tv_code_countdown");
        waitFor(() -> server.getSmsCode(phone) != null);
        type("et_verify_code", server.getSmsCode(phone));
    }

    /** On the SDK's SMS page: logs the phone in with the code the server sends, and waits for the app's MainActivity. */
    public static Intent loginBySms(StandInServer server, String phone) throws InterruptedException {
        check();
        fillCode(server, phone);
        tap("btn_login");
        return awaitMain();
    }

    /** From the SMS page: opens the password page, sets the password on its reset page, and is back on the password page. */
    public static void resetPassword(StandInServer server, String phone, String password) throws InterruptedException {
        tapText(str("pridevel_gamesdk_login_pwd"));
        tap("tv_forgot_password");
        fillCode(server, phone);
        type("et_password_first", password);
        type("et_password_second", password);
        tap("btn_reset");
        waitFor(() -> view("btn_reset") == null);
    }

    /** The texts of every tip the SDK has shown so far (tips close themselves after a moment). */
    public static List<String> tips() {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("tv_tip_head", "id", app.getPackageName());
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View tip = dialog.findViewById(id);
            if (tip instanceof TextView) {
                out.add(((TextView) tip).getText().toString());
            }
        }
        return out;
    }

    /** The passport requests the server saw, in order, without the "POST passportv2/client/" prefix. */
    public static List<String> passport(StandInServer server) {
        List<String> out = new ArrayList<>();
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.contains("passportv2/client/")) {
                    out.add(r.substring(r.indexOf("passportv2/client/") + 18));
                }
            }
        }
        return out;
    }

    /** Waits for the app to open MainActivity (the app's end of a login); null if it opens none in 10 s. */
    public static Intent awaitMain() throws InterruptedException {
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main[0] = next;
                }
            }
            return main[0] != null;
        });
        return main[0];
    }
}
