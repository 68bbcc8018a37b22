/*
 * Shows a tip dialog that the back key cannot dismiss. Its text depends on the age rating in the
 * session config, and its single button closes the dialog and reports the stored session user as
 * logged in. show clears the existing dialog stack before displaying this fragment. onCreateView
 * returns any view the base class supplies; otherwise it inflates the layout and wires up the
 * button.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;

public final class MinorTipFragment extends BaseDialogFragment {
    public Activity activity;
    public FragmentManager fragmentManager;

    public final void show(Activity host) {
        if ((!host.isFinishing()) && (!host.isDestroyed())) {
            BaseDialogFragment.clearDialogStack(host.getFragmentManager());
            this.showDialog(host.getFragmentManager(), this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies a view it is returned unchanged, and none of the setup
        // below runs.
        if (view != null) {
            return view;
        }
        this.activity = this.getActivity();
        this.fragmentManager = this.activity.getFragmentManager();
        view = inflater.inflate(ResourceUtils2.getLayoutId(this.activity, "pridevel_gamesdk_fragment_cais_minor_tip"), container, false);
        if (this.getDialog() != null) {
            // Consume the back key so the tip cannot be dismissed
            this.getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == 4);
        }

        TextView tipView = view.findViewById(ResourceUtils2.getViewId(this.activity, "tv_tip_content"));
        // Stays 8 when the config, its category bean or a numeric rating is missing; a parse
        // failure is logged and keeps this default.
        int ageRating = 8;
        ConfigDataBean configData = SessionHolder.session.config;
        if ((configData != null) && (configData.getSdkCategoryBean() != null)) {
            try {
                ageRating = Integer.parseInt(configData.getSdkCategoryBean().getAgeRatingCadpa());
            } catch (NumberFormatException e) {
                DebugLog.log("ageRatingCadpa parse failed: " + configData.getSdkCategoryBean().getAgeRatingCadpa());
            }
        }
        String tipKey;
        // Only 16 and 12 get their own tips; every other value, e.g. 18 or the default 8, uses the
        // eight tip.
        if (ageRating != 16) {
            if (ageRating != 12) {
                tipKey = "pridevel_gamesdk_cais_minor_tip_eight";
            } else {
                tipKey = "pridevel_gamesdk_cais_minor_tip_twelve";
            }
        } else {
            tipKey = "pridevel_gamesdk_cais_minor_tip_sixteen";
        }

        tipView.setText(ResourceUtils2.getStringByName(this.activity, tipKey));
        View neutralButton = view.findViewById(ResourceUtils2.getViewId(this.activity, "btn_neutral"));
        ((TextView) neutralButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"))).setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_continue_login"));
        neutralButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onViewClick(View v) {
        // Only the neutral button is handled; the dialog is popped before login success is
        // reported.
        if (v.getId() == ResourceUtils2.getViewId(this.activity, "btn_neutral")) {
            BaseDialogFragment.popDialogBackStack(this.fragmentManager);
            LoginManager.getInstance().notifyLoginSuccess(SessionHolder.session.user);
        }
    }
}
