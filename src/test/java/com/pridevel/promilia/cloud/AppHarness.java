package com.pridevel.promilia.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.pridevel.cloud.game.sdk.http.SDKUrl;
import com.pridevel.promilia.cloud.activity.MainActivity;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The start as the tests and AppLauncher use it: the stand-in server, the app's URL settings pointed at it. */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the stand-in server on a free loopback port and points the SDK's and cloud backend's URLs at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer().start(0);
        // Frames follow the clock the tests advance; unpaused, each frame moves the clock on, so endless
        // animations (loading spinners) would run the fake time far ahead.
        ShadowChoreographer.setPaused(true);
        // On a device Retrofit answers on the main thread (its platform is chosen from java.vm.name).
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHarness.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("pridevel_env_url", server.getEnvUrlPrefValue()).commit();
        SDKUrl.BASE_URL = Collections.singletonList(server.getOrigin());
        WLCGSDKUrlConstant.PING_URL = server.getOrigin();
        WLCGSDKUrlConstant.PING_URL_BACKUP = server.getOrigin();
        System.setProperty("sobot.api.host", server.getOrigin());
        WLCGConfig.reset();
        int ping = 20;
        for (String nodeId : server.nodeIds()) {
            WLCGConfig.addNode(nodeId, nodeId, ping += 10);
        }
        return server;
    }

    /** Runs the main looper for the given time, in small steps, letting background requests answer. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Activity that the last started intent names, if any. */
    public static Activity followStartedActivity() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
        return controller.setup().get();
    }

    /** The shown view with this id name (looked up by name, as the SDKs do), topmost window first; null if none. */
    public static View findView(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The shown view with this id name, waited for (at most 10 s) as a server answer is; fails if it never shows. */
    public static View awaitView(String idName) throws InterruptedException {
        waitFor(() -> findView(idName) != null);
        View view = findView(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen: " + screenTexts());
        }
        return view;
    }

    /**
     * From the login screen: agrees to the policy if asked, taps to log in if the login page is not up, logs in
     * with the SMS code the server issues, and opens the MainActivity the app starts (null if it starts none).
     */
    public static Activity loginWithSmsCode(StandInServer server, String phone) throws Exception {
        waitFor(() -> findView("btn_agree") != null || findView("et_phone_number") != null);
        if (findView("btn_agree") != null) {
            ((CheckBox) awaitView("check_box")).setChecked(true);
            awaitView("btn_agree").performClick();
            waitFor(() -> findView("et_phone_number") != null);
        }
        if (findView("et_phone_number") == null) {
            awaitView("fl_login_root").performClick();
            waitFor(() -> findView("et_phone_number") != null);
        }
        settle(1000); // a user's pause: the SDK ignores taps that follow the last one too closely
        ((EditText) awaitView("et_phone_number")).setText(phone);
        ((CheckBox) awaitView("check_box")).setChecked(true);
        awaitView("tv_code_countdown").performClick();
        waitFor(() -> server.getSmsCode(phone) != null);
        settle(1000);
        ((EditText) awaitView("et_verify_code")).setText(server.getSmsCode(phone));
        awaitView("btn_login").performClick();
        // Other screens the SDK opens on the way (the permission request) are passed over.
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (main[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                main[0] = MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return main[0] != null;
        });
        return main[0] == null ? null : Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }

    /**
     * Runs the main looper, the clock moving with real time, until the condition holds or 10 s have passed:
     * for answers from the server, which take real time however far the clock is moved.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** Waits for the app to start an Activity; returns its intent, taken off the list of started ones (null if none). */
    public static Intent waitForStartedIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Every window on screen, the activities' and the dialogs', bottom first. */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                views.add(root);
            }
        }
        return views;
    }

    /** Waits for a clickable view holding the shown text (topmost window first) and taps it; some SDK buttons have no id. */
    public static void tapText(String text) throws InterruptedException {
        View[] target = new View[1];
        waitFor(() -> (target[0] = clickableWithText(text)) != null);
        if (target[0] == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + screenTexts());
        }
        target[0].performClick();
        settle(800);
    }

    private static View clickableWithText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = findText(windows.get(i), text);
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        return null;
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

    /** The visible texts of every window, in order. */
    public static List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
