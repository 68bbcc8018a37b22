/*
 * Seeds the state of an earlier run: the union agreement flag in shared preferences, plus agreed
 * version 1 for the game and company policy groups. The server then serves version 2. Opening the
 * login screen must show the update prompt before any callback fires. Agreeing must fire init and
 * store version 2 for both groups in PolicyManager.
 */
package com.pridevel.unionsdk.agreement;

import android.app.Activity;
import android.content.Context;

import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A later run after the policies changed: the update prompt comes, and agreeing stores the new versions and inits. */
@RunWith(RobolectricTestRunner.class)
public class PolicyUpdateTest extends ServerTestBase {

    @Test
    public void newerPolicyPromptsThenAgreedVersionsStored() throws Exception {
        // An earlier run agreed to version 1 of both groups.
        Context app = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes before it returns, so the flag is stored before the login
        // screen starts.
        app.getSharedPreferences("pridevel_unionsdk_user_config", Context.MODE_PRIVATE).edit()
                .putBoolean("unionAgreementFlag", true).commit();
        GameGroupBean game = new GameGroupBean();
        game.setType("group_game");
        game.setVersion(1);
        // Only the type and version are set here, with an empty policy list.
        game.setPolicyList(new ArrayList<>());
        CompanyGroupBean company = new CompanyGroupBean();
        company.setType("group_company");
        company.setVersion(1);
        company.setPolicyList(new ArrayList<>());
        PolicyManager.getInstance().setAgreedGameGroupPolicy(app, game);
        PolicyManager.getInstance().setAgreedCompanyGroupPolicy(app, company);
        // A server version above the stored 1 for both groups is what should bring up the update
        // prompt.
        server.policyVersion = 2;

        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        assertNotNull(UnionCalls.awaitText("我们更新了下列协议"));
        // Nothing is reported before the user agrees, init included.
        assertEquals("[]", calls.calls.toString());
        UnionCalls.agree();
        // init reports code 0 with an empty ext after the agreement.
        assertEquals("init 0 ", calls.await("init"));
        assertEquals(2, PolicyManager.getInstance().getAgreedGameGroupPolicy(app).getVersion());
        assertEquals(2, PolicyManager.getInstance().getAgreedCompanyGroupPolicy(app).getVersion());
    }
}
