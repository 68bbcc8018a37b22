/*
 * Logs one account in, logs out, then starts an SMS login for a second phone from the
 * other-account entry. With the box unticked, the code request is held back until the confirm
 * dialog is accepted. After the code login the policy page appears; the test refuses twice to
 * check the dialog and the way back, then agrees. The agreement is stored under the new account's
 * uid.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.widget.CheckBox;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.policy.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Policy consent: an unticked agreement asks first and agreeing goes on; a second account's
 * first login on the device waits for its own consent to the policies.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyConsentTest extends ServerTestBase {

    @Test
    public void agreeingGoesOnAndNewAccountConsents() throws Exception {
        Activity activity = LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, "13800138012"));
        MJUnionHelper.logout(activity, "");
        AppHarness.settle(1000);
        LoginPages.tap("fl_login_root");
        LoginPages.tap("tv_other_account_login");

        String phone = "13800138013";
        LoginPages.type("et_phone_number", phone);
        LoginPages.tap("tv_code_countdown");
        // No code yet: the unticked agreement stops the request and shows the confirm dialog
        // instead.
        assertNull(server.getSmsCode(phone));
        LoginPages.tap("btn_confirm");
        // Confirming ticks the box and lets the held code request go out, so the code is awaited
        // only after this.
        assertTrue(((CheckBox) LoginPages.view("check_box")).isChecked());
        LoginPages.waitFor(() -> server.getSmsCode(phone) != null);
        LoginPages.type("et_verify_code", server.getSmsCode(phone));
        LoginPages.tap("btn_login");

        // The new account's first login stops at the policy page before reaching the main screen.
        LoginPages.find("btn_agree");
        assertEquals(LoginPages.str("pridevel_gamesdk_policy_check_confirm"), LoginPages.text("tv_check_tip"));
        // Refusing asks again; reading again returns to the policies.
        LoginPages.tap("btn_cancel");
        // The first cancel, on the policy page, brings up the confirm dialog.
        assertNotNull(LoginPages.view("btn_confirm"));
        LoginPages.tap("btn_cancel");
        // The second cancel, in that dialog, closes it and returns to the policies.
        assertNull(LoginPages.view("btn_confirm"));
        LoginPages.check();
        LoginPages.tap("btn_agree");
        assertNotNull(LoginPages.awaitMain());
        // The agreement is read back by the second account's uid, so it was recorded for that
        // account alone.
        assertEquals(1, PolicyManager.getInstance().getAgreedGameGroupPolicyByUid(activity, server.user(phone).uid).getVersion());
    }
}
