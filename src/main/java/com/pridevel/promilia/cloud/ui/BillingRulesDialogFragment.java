/*
 * Shows a billing rules dialog at most once per FragmentManager, found by its fixed tag, and
 * closes it from its acknowledge button.
 */
package com.pridevel.promilia.cloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;

/**
 * 计费规则弹窗。
 */
public class BillingRulesDialogFragment extends BaseFragment {

    private static final String TAG = "MJ_Billing_Rules_Dialog";

    public static boolean isShowing(FragmentManager fm) {
        return fm.findFragmentByTag(TAG) != null;
    }

    public static BillingRulesDialogFragment newInstance() {
        return new BillingRulesDialogFragment();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mj_cloud_dialog_billing_rules, null);
        root.findViewById(R.id.btn_billing_rules_acknowledge)
                .setOnClickListener(ClickGuard.wrap(v -> dismissAllowingStateLoss()));
        return root;
    }

    public void show(FragmentManager fm) {
        // Returns without showing when the manager has saved its state, is destroyed, or already
        // holds a fragment with this tag, so repeated calls add at most one.
        if (fm.isStateSaved() || fm.isDestroyed() || isShowing(fm)) {
            return;
        }
        show(fm, TAG);
    }
}
