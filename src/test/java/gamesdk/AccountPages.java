package gamesdk;

import android.app.Activity;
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
import com.pridevel.promilia.cloud.manager.PurchaseManager;
import com.pridevel.unionsdk.agreement.AgreementManager;
import com.pridevel.unionsdk.helper.MJUnionListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the account side: the app's SMS login up to the SDK's post-login steps, and taps by id or text.
 * Waits for what the server answers are bounded by real time (10 s), since the answers come from other threads.
 */
final class AccountPages {

    private AccountPages() {
    }

    static Activity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** On the app's login screen: gets to the SDK's SMS page and logs the phone in, without waiting for what follows. */
    static void submitSmsLogin(StandInServer server, String phone) throws Exception {
        // A first run asks for the agreement.
        if (!AgreementManager.getAgreementFlag(RuntimeEnvironment.getApplication())) {
            waitFor(() -> AppHarness.findView("btn_agree") != null);
            ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
            tap("btn_agree");
            AppHarness.settle(1000);
        }
        // Taps the login screen until the SDK's login page is up (taps before the app's config are ignored).
        for (int i = 0; i < 5 && !loginPageShown(); i++) {
            AppHarness.awaitView("fl_login_root").performClick();
            waitFor(AccountPages::loginPageShown, 2000);
        }
        // An earlier login left a history entry: its page offers the SMS login.
        if (AppHarness.findView("tv_other_account_login") != null) {
            tap("tv_other_account_login");
        }
        type("et_phone_number", phone);
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        tap("tv_code_countdown");
        waitFor(() -> server.getSmsCode(phone) != null);
        type("et_verify_code", server.getSmsCode(phone));
        tap("btn_login");
    }

    /** Logs in from a new login screen and returns the MainActivity the app opens. */
    static Activity loginToMain(StandInServer server, String phone) throws Exception {
        openLogin();
        submitSmsLogin(server, phone);
        return awaitMain();
    }

    /** Waits for the app to start MainActivity and opens it. */
    static Activity awaitMain() throws Exception {
        return awaitMainController().get();
    }

    /** Waits for the app to start MainActivity and opens it, keeping the controller that drives its lifecycle. */
    static ActivityController<MainActivity> awaitMainController() throws Exception {
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextMainIntent()) != null);
        if (main[0] == null) {
            throw new AssertionError("no home screen: " + AppHarness.screenTexts());
        }
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup();
    }

    /** Whether the app has started MainActivity (looked at now, without waiting). */
    static boolean mainStarted() {
        return nextMainIntent() != null;
    }

    private static Intent nextMainIntent() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, at most 10 s of real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10000);
    }

    static void waitFor(BooleanSupplier condition, long realMillis) throws InterruptedException {
        long end = System.nanoTime() + realMillis * 1_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            AppHarness.settle(50);
        }
    }

    static View view(String idName) throws InterruptedException {
        waitFor(() -> AppHarness.findView(idName) != null);
        View view = AppHarness.findView(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen: " + AppHarness.screenTexts());
        }
        return view;
    }

    static void type(String idName, String text) throws InterruptedException {
        ((EditText) view(idName)).setText(text);
    }

    static void tap(String idName) throws InterruptedException {
        view(idName).performClick();
        AppHarness.settle(800);
    }

    static String text(String idName) throws InterruptedException {
        return ((TextView) view(idName)).getText().toString();
    }

    static void tapText(String text) throws InterruptedException {
        AppHarness.tapText(text);
    }

    /** Whether some shown text holds this part. */
    static boolean shown(String part) {
        for (String text : AppHarness.screenTexts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until some shown text holds this part. */
    static void assertShown(String part) throws InterruptedException {
        waitFor(() -> shown(part));
        if (!shown(part)) {
            throw new AssertionError("\"" + part + "\" not on screen: " + AppHarness.screenTexts());
        }
    }

    /** Whether the SDK's login page is up (the SMS page, or the history page an earlier login leaves). */
    static boolean loginPageShown() {
        return AppHarness.findView("et_phone_number") != null || AppHarness.findView("tv_other_account_login") != null;
    }

    /** The app's string of this name, as the SDK looks it up. */
    static String str(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * Starts a game purchase of the stand-in's 60-minute product as the app does for a game and waits for the
     * order; the list records the callbacks the game gets ("create tradeOrderNo", "success ...", "error code msg").
     */
    static List<String> buyAsGame(Activity main, long amount) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        PurchaseManager.getInstance().setGameChannelListener(new MJUnionListener.PurchaseListener() {
            @Override
            public void onCreateOrder(String tradeOrderNo, String msg) {
                events.add("create " + tradeOrderNo);
            }

            @Override
            public void onPurchaseSuccess(String tradeOrderNo, String msg) {
                events.add("success " + msg);
            }

            @Override
            public void onPurchaseError(int code, String msg) {
                events.add("error " + code + " " + msg);
            }
        });
        PurchaseManager.getInstance().startGamePurchase(main, "G" + System.nanoTime(), "sign", "cloud_min_60",
                "item_cloud_min_60", "60 minutes", amount, 1, "consumes", "CNY", "", "", "");
        waitFor(() -> AppHarness.findView("btn_pay") != null || events.size() > 1);
        return events;
    }

    /** Waits for the game's answer after the order was created. */
    static void awaitResult(List<String> events) throws InterruptedException {
        waitFor(() -> events.size() > 1);
    }

    /** The shown pay ways' names, in order. */
    static List<String> payWayNames() throws InterruptedException {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) view("ll_label");
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(list.getResources().getIdentifier("tv_payment_method", "id",
                    list.getContext().getPackageName()));
            names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    /** How many requests to this path the server has seen. */
    static int count(StandInServer server, String path) {
        int n = 0;
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.endsWith(" " + path)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Waits until the server has seen this many requests to the path. */
    static void awaitRequests(StandInServer server, String path, int n) throws InterruptedException {
        waitFor(() -> count(server, path) >= n);
    }
}
