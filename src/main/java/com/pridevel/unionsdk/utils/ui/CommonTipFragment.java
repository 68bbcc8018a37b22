/*
 * Shows a modal tip dialog with a message and up to five optional buttons, configured through
 * Builder. Builder.show packs the message, alignment and button labels into the fragment's
 * arguments and wraps the caller's listeners in a TipCallback. onCreateView reads those arguments,
 * reveals only the buttons whose labels are non-empty, and blocks the back key and outside
 * touches. Clicks reach onNoDoubleClick, which picks the callback by view id. The neutral,
 * positive and negative buttons close the dialog; the positive callback button closes it only
 * after a success result registered with OAuthManager.
 */
package com.pridevel.unionsdk.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.unionsdk.agreement.widget.BaseFragment;
import com.pridevel.unionsdk.impl.OAuthManager;
import com.pridevel.unionsdk.utils.ResourceUtils;
import com.pridevel.unionsdk.utils.ToastUtils;

public class CommonTipFragment extends BaseFragment {
    /**
     * Set by setTipCallback before the dialog is shown, and dereferenced without a check in
     * onNoDoubleClick. It is held only in this field and not in the arguments, so only the
     * instance Builder.show configured has it.
     */
    protected TipCallback mTipCallback;
    private Activity mActivity;
    /**
     * Taken from the host activity in onCreateView and reused by every close call in
     * onNoDoubleClick.
     */
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getActivity();
        fragmentManager = mActivity.getFragmentManager();

        int layoutResId = ResourceUtils.getLayoutId(mActivity, "pridevel_union_sdk_fragment_tips");
        View containerView = inflater.inflate(layoutResId, container);

        Dialog dialog = getDialog();
        // Together with the back-key listener below, this leaves the buttons as the only way to
        // dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);

        // Arguments must be set before the view is created, as Builder.show does. A label that was
        // never put reads as null, and its button stays hidden.
        boolean tipDescLeft = getArguments().getBoolean("tipDescLeft");
        String positiveButtonName = getArguments().getString("positiveButtonName");
        String negativeButtonName = getArguments().getString("negativeButtonName");
        String neutralButtonName = getArguments().getString("neutralButtonName");
        String positiveCallBackButtonName = getArguments().getString("positiveCallBackButtonName");
        String neutralCallBackButtonName = getArguments().getString("neutralCallBackButtonName");

        //防止关闭返回按钮
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed; every other key falls
                // through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        String tipDesc = getArguments().getString("tipDesc");
        TextView tipContent = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_tip_content"));
        tipContent.setText(tipDesc);
        // Only a false flag centers the text; true keeps the gravity defined in the layout.
        if (!tipDescLeft) {
            tipContent.setGravity(Gravity.CENTER);
        }

        // Each button is a layout holding a label with the shared id union_tv_name, so the label
        // is searched inside that layout to get its own copy. Null and empty names both skip the
        // block and leave the button's visibility as the layout defines it.
        if (!TextUtils.isEmpty(neutralButtonName)) {
            LinearLayout neutralLayout = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_btn_neutral"));
            neutralLayout.setVisibility(View.VISIBLE);
            TextView btn = neutralLayout.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_name"));
            btn.setText(neutralButtonName);
            neutralLayout.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(positiveButtonName)) {
            LinearLayout positiveLayout = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_btn_positive"));
            positiveLayout.setVisibility(View.VISIBLE);
            TextView btn = positiveLayout.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_name"));
            btn.setText(positiveButtonName);
            positiveLayout.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(negativeButtonName)) {
            LinearLayout negativeLayout = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_btn_negative"));
            negativeLayout.setVisibility(View.VISIBLE);
            TextView btn = negativeLayout.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_name"));
            btn.setText(negativeButtonName);
            negativeLayout.setOnClickListener(this);
        }

        // Unlike the three plain buttons, this one does not close the dialog directly on click;
        // see onNoDoubleClick.
        if (!TextUtils.isEmpty(positiveCallBackButtonName)) {
            LinearLayout positiveCallBackLayout = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_btn_positiveCallBack"));
            positiveCallBackLayout.setVisibility(View.VISIBLE);
            TextView btn = positiveCallBackLayout.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_name"));
            btn.setText(positiveCallBackButtonName);
            positiveCallBackLayout.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(neutralCallBackButtonName)) {
            LinearLayout neutralCallBackLayout = containerView.findViewById(ResourceUtils.getResourceId(mActivity, "union_btn_neutralCallback"));
            neutralCallBackLayout.setVisibility(View.VISIBLE);
            TextView btn = neutralCallBackLayout.findViewById(ResourceUtils.getResourceId(mActivity, "union_tv_name"));
            btn.setText(neutralCallBackButtonName);
            neutralCallBackLayout.setOnClickListener(this);
        }

        return containerView;
    }

    /**
     * Maps the clicked view's id back to a button by resolving each resource name again; ids that
     * match none are ignored.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtils.getResourceId(mActivity, "union_btn_neutral")) {
            // The neutral button runs its callback before closing, while positive and negative
            // close first and then call back.
            mTipCallback.onNeutral();
            close(fragmentManager);
        } else if (viewId == ResourceUtils.getResourceId(mActivity, "union_btn_positive")) {
            close(fragmentManager);
            mTipCallback.onPositive();
        } else if (viewId == ResourceUtils.getResourceId(mActivity, "union_btn_negative")) {
            close(fragmentManager);
            mTipCallback.onNegative();
        } else if (viewId == ResourceUtils.getResourceId(mActivity, "union_btn_positiveCallBack")) {
            // The listener is registered before the callback runs, so a result reported during
            // onPositiveCallBack is already caught. Success closes the dialog; failure keeps it
            // open and toasts the code and message, e.g. code 3 with message "timeout" shows "3:
            // timeout".
            OAuthManager.getInstance().setPositiveButtonListener(new InnerCallback.PositiveButtonCallback() {
                @Override
                public void onSuccess() {
                    close(fragmentManager);
                }

                @Override
                public void onFailed(int code, String message) {
                    ToastUtils.globalToast(mActivity, code + ": " + message);
                }
            });

            mTipCallback.onPositiveCallBack();

        } else if (viewId == ResourceUtils.getResourceId(mActivity, "union_btn_neutralCallback")) {
            // The dialog stays open here; nothing in this class closes it for this button.
            mTipCallback.onNeutralCallBack();
        }
    }

    public void setTipCallback(TipCallback tipCallback) {
        mTipCallback = tipCallback;
    }

    public interface TipCallback {
        void onPositive();

        void onNegative();

        void onNeutral();

        void onPositiveCallBack();

        void onNeutralCallBack();
    }

    /**
     * Collects the message, the alignment flag and one label-listener pair per button, then builds
     * and shows the fragment. A button whose label is never set stays hidden.
     */
    public static class Builder {
        private String tipDesc;
        private boolean tipDescLeft;
        private String positiveButtonName;
        private String negativeButtonName;
        private String neutralButtonName;
        private String positiveCallBackButtonName;
        private String neutralCallBackButtonName;

        /**
         * Listeners stay in the builder and are reached through the TipCallback built in show, not
         * through the fragment's arguments.
         */
        private NoDoubleClickListener positiveButtonListener;
        private NoDoubleClickListener negativeButtonListener;
        private NoDoubleClickListener neutralButtonListener;
        private NoDoubleClickListener positiveButtonCallBackListener;
        private NoDoubleClickListener neutralButtonCallBackListener;

        public Builder setTipDesc(String tipDesc) {
            this.tipDesc = tipDesc;
            return this;
        }

        /**
         * False, the default, centers the message.
         */
        public Builder setTipDescLeft(boolean tipDescLeft) {
            this.tipDescLeft = tipDescLeft;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonName, NoDoubleClickListener onButtonClickListener) {
            this.neutralButtonName = neutralButtonName;
            this.neutralButtonListener = onButtonClickListener;
            return this;
        }

        public Builder setPositiveCallBackButton(String positiveCallBackButtonName, NoDoubleClickListener onButtonClickListener) {
            this.positiveCallBackButtonName = positiveCallBackButtonName;
            this.positiveButtonCallBackListener = onButtonClickListener;
            return this;
        }

        public Builder setNeutralCallBackButton(String neutralCallBackButtonName, NoDoubleClickListener onButtonClickListener) {
            this.neutralCallBackButtonName = neutralCallBackButtonName;
            this.neutralButtonCallBackListener = onButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonName, NoDoubleClickListener onButtonClickListener) {
            this.positiveButtonName = positiveButtonName;
            this.positiveButtonListener = onButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonName, NoDoubleClickListener onButtonClickListener) {
            this.negativeButtonName = negativeButtonName;
            this.negativeButtonListener = onButtonClickListener;
            return this;
        }

        public void show(Activity activity) {
            CommonTipFragment CommonTipFragment = new CommonTipFragment();
            // Each callback calls the listener's onNoDoubleClick directly with a null view,
            // bypassing its onClick timing check, so listeners must not use the view argument.
            CommonTipFragment.setTipCallback(new TipCallback() {
                @Override
                public void onPositive() {
                    positiveButtonListener.onNoDoubleClick(null);
                }

                @Override
                public void onNegative() {
                    negativeButtonListener.onNoDoubleClick(null);
                }

                @Override
                public void onNeutral() {
                    neutralButtonListener.onNoDoubleClick(null);
                }

                @Override
                public void onPositiveCallBack() {
                    positiveButtonCallBackListener.onNoDoubleClick(null);
                }

                @Override
                public void onNeutralCallBack() {
                    neutralButtonCallBackListener.onNoDoubleClick(null);
                }
            });

            // These keys must match the ones read in onCreateView.
            Bundle bundle = new Bundle();
            bundle.putString("tipDesc", tipDesc);
            bundle.putBoolean("tipDescLeft", tipDescLeft);
            bundle.putString("positiveButtonName", positiveButtonName);
            bundle.putString("negativeButtonName", negativeButtonName);
            bundle.putString("neutralButtonName", neutralButtonName);
            bundle.putString("positiveCallBackButtonName", positiveCallBackButtonName);
            bundle.putString("neutralCallBackButtonName", neutralCallBackButtonName);
            CommonTipFragment.setArguments(bundle);
            // Uses the activity's framework FragmentManager, the same one onCreateView later
            // stores for close.
            CommonTipFragment.show(activity.getFragmentManager(), CommonTipFragment);
        }
    }
}
