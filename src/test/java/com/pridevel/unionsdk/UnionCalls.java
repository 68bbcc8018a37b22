package com.pridevel.unionsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.helper.MJUnionUser;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * Test support for the union SDK: listeners that record what MJUnionHelper tells its caller (as
 * "init 0", "login openId token", ...), set the way the app's game bridge sets them, and the
 * taps a user makes on the app's login screen and the SDK pages.
 */
public final class UnionCalls {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Sets every MJUnionHelper listener to one that records here. */
    public UnionCalls listenTo(Context context) {
        MJUnionHelper.setInitListener(context, new MJUnionListener.InitListener() {
            public void onInitSuccess(String channelId, String ext) { add("init 0 " + ext); }
            public void onInitError(int code, String ext) { add("init " + code + " " + ext); }
            public void onAcceptAgreement(int agree, String ext) { add("agreement " + agree + " " + ext); }
        });
        MJUnionHelper.setLoginListener(context, new MJUnionListener.LoginListener() {
            public void onLoginSuccess(MJUnionUser user, String ext) { add("login " + user.getOpenId() + " " + user.getToken()); }
            public void onLoginError(int code, String msg) { add("loginError " + code + " " + msg); }
            public void onLogout(int code, String msg) { add("logout " + code); }
        });
        MJUnionHelper.setExitListener(context, (code, msg) -> add("exit " + code + " " + msg));
        MJUnionHelper.setPurchaseListener(context, new MJUnionListener.PurchaseListener() {
            public void onCreateOrder(String tradeOrderNo, String msg) { add("order " + tradeOrderNo); }
            public void onPurchaseError(int code, String msg) { add("payError " + code + " " + msg); }
            public void onPurchaseSuccess(String orderNo, String receipt) { add("paid " + receipt); }
        });
        MJUnionHelper.setQueryProductInfoListener(context, new MJUnionListener.QueryProductInfoListener() {
            public void onSuccess(Object list) { add("products " + list); }
            public void onFailed() { add("products failed"); }
        });
        MJUnionHelper.setExtensiveListener(context, (code, res, api) -> add("extensive " + api + " " + code + " " + res));
        MJUnionHelper.setShareListener(context, new MJUnionListener.ShareListener() {
            public void onSuccess() { add("share 0"); }
            public void onFailed() { add("share failed"); }
        });
        return this;
    }

    private void add(String call) {
        calls.add(call);
    }

    /** Runs the main looper until a call starting with the prefix is recorded (at most 10 s of real time); returns it, or null. */
    public String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            AppHarness.settle(100);
        }
        return null;
    }

    /** Runs the main looper until a window shows a text holding the given one (at most 5 s of real time); returns that text, or null. */
    public static String awaitText(String part) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            for (String text : AppHarness.screenTexts()) {
                if (text.contains(part)) {
                    return text;
                }
            }
            AppHarness.settle(50);
        }
        return null;
    }

    /** Opens the app's login screen (which starts the SDK) and lets it show what it shows first. */
    public static Activity openLoginScreen() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHarness.settle(1500);
        return activity;
    }

    /** Ticks the agreement box of the topmost page and taps agree. */
    public static void agree() throws InterruptedException {
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        tap("btn_agree");
    }

    public static void tap(String idName) throws InterruptedException {
        AppHarness.awaitView(idName).performClick();
        AppHarness.settle(1000);
    }

    public static void tapText(String text) throws InterruptedException {
        AppHarness.tapText(text);
    }

    /**
     * After a login call: logs the phone in on the SDK's SMS page the first time; later the SDK logs its user in
     * again by itself, or from its login history after a logout.
     */
    public static void passLoginPage(StandInServer server, String phone) throws InterruptedException {
        AppHarness.settle(1000);
        if (AppHarness.findView("et_phone_number") != null) {
            smsLogin(server, phone);
        } else if (AppHarness.findView("tv_other_account_login") != null) {
            tap("btn_login");
        }
    }

    /** On the SDK's SMS login page: ticks the box, asks for a code and logs in with the one the server sent. */
    public static void smsLogin(StandInServer server, String phone) throws InterruptedException {
        if (AppHarness.findView("tv_other_account_login") != null) {
            tap("tv_other_account_login");
        }
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        ((EditText) AppHarness.awaitView("et_phone_number")).setText(phone);
        tap("tv_code_countdown");
        ((EditText) AppHarness.awaitView("et_verify_code")).setText(server.getSmsCode(phone));
        tap("btn_login");
    }
}
