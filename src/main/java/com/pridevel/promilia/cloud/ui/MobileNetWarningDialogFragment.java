/*
 * Shows a warning dialog about mobile network use with cancel and confirm buttons. Each button
 * first dismisses the dialog and then reports the choice to the listener passed to show. show does
 * nothing when the manager has saved its state, is destroyed, or already holds a fragment under
 * the same tag, so at most one copy is added per manager.
 */
package com.pridevel.promilia.cloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.utils.ClickGuard;

/**
 * description: 移动网络警告弹窗
 */
public class MobileNetWarningDialogFragment extends BaseFragment {
    /**
     * Used both to add the dialog and, in show, to find a copy that is already added.
     */
    private static final String TAG = "MJ_Mobile_Net_Warning_Dialog";

    private MJCloudDialogListener mDialogListener;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mj_cloud_mobile_net_warning_dialog, null);

        Button btnCancel = view.findViewById(R.id.mj_cloud_mobile_net_dialog_btn_cancel);
        Button btnOk = view.findViewById(R.id.mj_cloud_mobile_net_dialog_btn_ok);
        // The state-loss dismiss still works when a click lands after the host has saved state;
        // the listener is null-checked because it is only set by show.
        btnCancel.setOnClickListener(ClickGuard.wrap(v -> {
            dismissAllowingStateLoss();
            if (mDialogListener != null) {
                mDialogListener.onCancel();
            }
        }));
        btnOk.setOnClickListener(ClickGuard.wrap(v -> {
            dismissAllowingStateLoss();
            if (mDialogListener != null) {
                mDialogListener.onConfirm();
            }
        }));
        return view;
    }

    public static MobileNetWarningDialogFragment newInstance() {
        return new MobileNetWarningDialogFragment();
    }

    public void show(FragmentManager manager, MJCloudDialogListener listener) {
        // The listener is stored only after these checks pass, so a skipped show leaves this
        // instance's listener unset.
        if (manager.isStateSaved() || manager.isDestroyed() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        this.mDialogListener = listener;
        show(manager, TAG);
    }
}
