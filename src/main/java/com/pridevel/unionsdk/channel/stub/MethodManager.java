package com.pridevel.unionsdk.channel.stub;

import android.app.Activity;
import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.base.IMethodManager;
import com.pridevel.unionsdk.utils.ResourceUtils;
import com.pridevel.unionsdk.utils.SPUtils;
import com.pridevel.unionsdk.utils.ui.CommonTipFragment;
import com.pridevel.unionsdk.utils.ui.NoDoubleClickListener;

/**
 * Fallback consent used when the agreement module cannot be loaded: a plain tip with agree and
 * reject. Agree stores the agreement flag, starts analytics and continues with the channel's init;
 * reject exits through the channel's method manager.
 */
public class MethodManager {

    public void showAgreement(final Activity activity, final String customParams, final IMethodManager next) {
        new CommonTipFragment.Builder()
                .setTipDesc(ResourceUtils.getString(activity, "pridevel_unionsdk_agreement_first_content"))
                .setTipDescLeft(true)
                .setNegativeButton(ResourceUtils.getString(activity, "pridevel_unionsdk_button_text_reject"), new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        next.exit(activity, customParams);
                    }
                })
                .setPositiveButton(ResourceUtils.getString(activity, "pridevel_unionsdk_button_text_agree"), new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        SPUtils.putBoolean(activity, "pridevel_unionsdk_user_config", "unionAgreementFlag", true);
                        MJAnalytics.init(activity);
                        next.init(activity, customParams);
                    }
                })
                .show(activity);
    }
}
