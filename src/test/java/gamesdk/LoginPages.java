package gamesdk;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the login SDK's pages, reached the way the app reaches them: its login screen, then the SDK dialog. */
public final class LoginPages {

    private LoginPages() {
    }

    /** Opens the app's login screen, agrees to the union agreement, and waits for the SDK's login page. */
    public static Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHarness.settle(1500);
        if (AppHarness.findView("btn_agree") != null) {
            check();
            tap("btn_agree");
        }
        AppHarness.settle(1500);
        return activity;
    }

    public static void type(String idName, String text) {
        ((EditText) AppHarness.findView(idName)).setText(text);
    }

    /** Ticks the agreement box of the topmost page. */
    public static void check() {
        ((CheckBox) AppHarness.findView("check_box")).setChecked(true);
    }

    public static void tap(String idName) throws InterruptedException {
        View view = AppHarness.findView(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen: " + AppHarness.screenTexts());
        }
        view.performClick();
        AppHarness.settle(800);
    }

    /** Taps the clickable view holding the shown text (the SDK's login labels have no id of their own). */
    public static void tapText(String text) throws InterruptedException {
        List<View> windows = AppHarness.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = findText(windows.get(i), text);
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppHarness.settle(800);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + AppHarness.screenTexts());
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's string of this name, as the SDK looks it up. */
    public static String str(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static String text(String idName) {
        return ((TextView) AppHarness.findView(idName)).getText().toString();
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    public static void fillCode(StandInServer server, String phone) throws InterruptedException {
        type("et_phone_number", phone);
        tap("tv_code_countdown");
        type("et_verify_code", server.getSmsCode(phone));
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

    /** Waits for the app to open MainActivity (the app's end of a login); null if it opens none in time. */
    public static Intent awaitMain() throws InterruptedException {
        for (int waited = 0; waited < 8000; waited += 200) {
            AppHarness.settle(200);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }
}
