/*
 * A clickable span in the delete-confirmation text that opens a deletion agreement in a web view.
 * If the layout has an account callback it opens the company agreement on that user-center dialog;
 * otherwise, if it has a character callback, it opens the game agreement on that fragment; with
 * neither it does nothing. Both paths build the page address from a policy domain read from
 * preferences, falling back to the default domain. Drawing uses one of two link colours chosen by
 * the highlighted flag.
 */
package gamesdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeleteConfirmLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.policy.PolicyConst;
import com.pridevel.unionsdk.utils.SPUtils;

import java.net.URLDecoder;

public final class AgreementLinkSpan extends ClickableSpan {
    /**
     * Chooses the darker colour in applyLinkStyle; nothing in this class sets it.
     */
    public boolean highlighted;
    public final DeleteConfirmLayout layout;

    public AgreementLinkSpan(DeleteConfirmLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View widget) {
        // The account callback is checked first, so when both callbacks are set the company
        // agreement wins.
        if (layout.accountCallback != null) {
            // 打开公司注销协议
            Activity activity = layout.activity;
            UserCenterDialog parent = layout.accountCallback;
            // The preference file name is the package name followed by ".v2.playerprefs", so each
            // app reads its own stored domain.
            String savedDomain = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs", "pridevel_policy_domain_url");
            String policyDomain;
            try {
                // An empty or missing saved value uses the default domain directly; a value that
                // fails to decode, such as a bad percent escape, falls back to the same default in
                // the catch.
                policyDomain = !TextUtils.isEmpty(savedDomain) ? URLDecoder.decode(savedDomain, "UTF-8") : PolicyConst.policyDomain;
            } catch (Exception e) {
                e.printStackTrace();
                policyDomain = PolicyConst.policyDomain;
            }
            // Placeholders are replaced as plain text, so a template without the placeholder is
            // left unchanged.
            String connAddress = PolicyConst.DEFAULT_COMPANY_DELETION_AGREEMENT_SDK_URL
                    .replace("${policyDomain}", policyDomain)
                    .replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId());
            // The parent goes in the third constructor argument here but in the fourth in the game
            // branch.
            WebViewLayout webview = new WebViewLayout(activity, null, parent, null, null, null, null, connAddress);
            parent.pushView(webview);
        } else if (layout.characterCallback != null) {
            // 打开游戏注销协议
            Activity activity = layout.activity;
            CharacterDeleteCenterFragment parent = layout.characterCallback;
            String savedDomain = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs", "pridevel_policy_domain_url");
            String policyDomain;
            try {
                policyDomain = !TextUtils.isEmpty(savedDomain) ? URLDecoder.decode(savedDomain, "UTF-8") : PolicyConst.policyDomain;
            } catch (Exception e) {
                e.printStackTrace();
                policyDomain = PolicyConst.policyDomain;
            }
            String connAddress = PolicyConst.DEFAULT_GAME_DELETION_AGREEMENT_SDK_URL
                    .replace("${policyDomain}", policyDomain)
                    .replace("${gamePolicyId}", BaseInfo.getGamePolicyId());
            WebViewLayout webview = new WebViewLayout(activity, null, null, parent, null, null, null, connAddress);
            parent.pushView(webview);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyLinkStyle(paint);
    }

    /**
     * The super call runs first to apply the standard link styling, and the colour and underline
     * are then overridden; calling it afterwards would undo both.
     */
    public void applyLinkStyle(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor(highlighted ? "#CB670F" : "#EF903D"));
        textPaint.setUnderlineText(false);
    }
}
