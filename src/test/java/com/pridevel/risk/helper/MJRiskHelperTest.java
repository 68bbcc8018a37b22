/*
 * Exercises MJRiskHelper both through the union SDK login and directly. The first test logs a
 * phone in by SMS, then marks it on the server for a reject decision and two captcha decisions,
 * logging in again from history each time, and checks each outcome. The other two tests call
 * startVerify and startRisk on a splash activity and record each callback as a string, so order
 * and content can be compared.
 */
package com.pridevel.risk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.SplashScreenActivity;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Risk control as the login SDK uses it: a login the server holds back (32000) is rejected, or checked
 * by captcha (Tencent page, GeeTest) and goes on once the server passes the check (the SMS check: RiskVerifyTest); the
 * captcha alone hands back the raw result; an unusable risk object is an error, reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class MJRiskHelperTest extends ServerTestBase {

    @Test
    public void rejectAndCaptchaDecisionsOnLogin() throws Exception {
        String phone = "13800000201";
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");
        MJUnionHelper.login(activity, "");
        AppHarness.settle(1000);
        UnionCalls.smsLogin(server, phone);
        // This first login carries no risk mark, and it creates the login history that relogin
        // depends on.
        assertNotNull(calls.await("login"));

        server.markRisk(phone, "DECISION_REJECT");
        relogin(activity, calls);
        // A reject shows up only as on-screen text with code 32000. The 1.5 s settle then lets
        // that message clear before the next round.
        assertNotNull(UnionCalls.awaitText("32000: security verification required"));
        AppHarness.settle(1500);

        server.markRisk(phone, "DECISION_CAPTCHA");
        relogin(activity, calls);
        // The Tencent captcha is a WebView placed inside a view whose class is named
        // CaptchaLayout. The loop climbs the parents until it reaches that class or runs out of
        // View parents.
        WebView page = (WebView) AppHarness.findView("wb_webview");
        View captcha = page;
        while (captcha != null && !captcha.getClass().getSimpleName().equals("CaptchaLayout")) {
            captcha = captcha.getParent() instanceof View ? (View) captcha.getParent() : null;
        }
        assertNotNull(captcha);
        // Calls the page's "mjjsapi" interface by reflection, as the page script would, with ret 0
        // and a ticket, so the login should go on.
        Object bridge = shadowOf(page).getJavascriptInterface("mjjsapi");
        bridge.getClass().getMethod("captchaResult", String.class).invoke(bridge, "{\"ret\":0,\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        assertNotNull(calls.await("login"));

        // With the provider set to geetest, the same captcha decision brings up the GeeTest
        // dialog, which solveGeeTest answers.
        server.riskCaptchaProvider = "geetest";
        server.markRisk(phone, "DECISION_CAPTCHA");
        relogin(activity, calls);
        solveGeeTest();
        assertNotNull(calls.await("login"));
        // There are two decision checks, one each for the Tencent and GeeTest rounds; the reject
        // round adds none.
        assertEquals(2, Collections.frequency(server.requests, "POST rc/web/decision/check"));
    }

    /** Logs out and logs in again from the SDK's login history. */
    private static void relogin(Activity activity, UnionCalls calls) throws InterruptedException {
        MJUnionHelper.logout(activity, "");
        AppHarness.settle(1000);
        // Clearing the recorded calls keeps the next await("login") from matching the previous
        // login.
        calls.calls.clear();
        MJUnionHelper.login(activity, "");
        AppHarness.settle(1000);
        // On the login-history page, btn_login logs the last user back in.
        UnionCalls.tap("btn_login");
    }

    /** Answers the GeeTest stand-in's sum. */
    private static void solveGeeTest() throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Splitting on runs of non-digits yields the operands, so a message such as "3 + 4 = ?"
        // gives [3, 4]. The message must start with a digit, or index 0 is empty and parseInt
        // throws.
        String[] sum = shadowOf(dialog).getMessage().toString().split("[^0-9]+");
        editText(dialog.getWindow().getDecorView()).setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
    }

    /**
     * Depth-first search in child order that returns the first EditText under the view, or null if
     * there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void geeTestCaptchaAloneGivesTheRawResult() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        MJRiskCallback.VerifyCallback callback = new MJRiskCallback.VerifyCallback() {
            public void onSuccess(String type, String result) { results.add(type + " " + result); }
            public void onFailure(String type, String result) { results.add(type + " failed " + result); }
        };
        MJRiskHelper.startVerify(activity, "geetest", null, callback);
        solveGeeTest();
        MJRiskHelper.startVerify(activity, "geetest", null, callback);
        // Cancelling the second GeeTest dialog drives the failure callback.
        ShadowDialog.getLatestDialog().cancel();
        AppHarness.settle(100);
        // Tencent with null info fails at once with an empty result, so the record has nothing
        // after "failed ".
        MJRiskHelper.startVerify(activity, "tencent", null, callback);

        assertEquals(3, results.size());
        assertTrue(results.get(0).startsWith("geetest {"));
        // substring(8) drops the 8 characters of "geetest " and leaves the raw JSON result.
        JSONObject result = new JSONObject(results.get(0).substring(8));
        assertFalse(result.getString("lot_number").isEmpty());
        assertFalse(result.getString("captcha_output").isEmpty());
        // substring(15) drops the 15 characters of "geetest failed ", and the JSON carries the
        // code the cancel reported.
        assertEquals("-14460", new JSONObject(results.get(1).substring(15)).getString("code"));
        assertEquals("tencent failed ", results.get(2));
        // startVerify on its own never asks the server for a decision check.
        assertFalse(server.requests.contains("POST rc/web/decision/check"));
    }

    @Test
    public void unusableRiskObjectIsOneError() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        MJRiskCallback.RiskCallback callback = new MJRiskCallback.RiskCallback() {
            public void onSmsCheck(String phone) { results.add("sms " + phone); }
            public void onVerifySuccess() { results.add("verified"); }
            public void onVerifyFailed() { results.add("failed"); }
            public void onError() { results.add("error"); }
            public void onReject(String msg) { results.add("reject " + msg); }
        };
        // A null object, an empty string, an unknown decision, and a captcha decision whose
        // captchaInfo holds only a provider each give exactly one onError, and no other callback
        // fires.
        MJRiskHelper.startRisk(activity, null, "m", null, callback);
        MJRiskHelper.startRisk(activity, "", "m", null, callback);
        MJRiskHelper.startRisk(activity, "{\"decision\":\"DECISION_UNKNOWN\",\"rcRequestId\":\"r\"}", "m", null, callback);
        MJRiskHelper.startRisk(activity, "{\"decision\":\"DECISION_CAPTCHA\",\"rcRequestId\":\"r\",\"captchaInfo\":{\"provider\":\"tencent\"}}", "m", null, callback);
        assertEquals("[error, error, error, error]", results.toString());
    }
}
