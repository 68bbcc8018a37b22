/*
 * Shows the same bind-reminder double check as a dialog fragment instead of an embedded view.
 * onCreateView inflates the layout and blocks dismissal by outside touch or the back key, so the
 * user has to press a button. It then labels the buttons and logs a show event. Clicks mirror the
 * embedded version. Confirm saves the bind-popup flag, closes this fragment through the fragment
 * manager cached in onCreateView, calls the agreed callback and logs isagree 1. Quit logs isagree
 * 0 and passes this fragment to AgreementManager's refusal path.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.agreement.AgreementManager;
import com.pridevel.unionsdk.utils.ResourceUtils;

import java.util.HashMap;

/**
 * 提取的通用view
 */
public class CommonFragment extends BaseFragment {
    Activity mActivity;
    private FragmentManager fragmentManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getActivity();
        // Cached here because onNoDoubleClick needs it to close the dialog, and clicks can only
        // arrive after this view exists.
        fragmentManager = mActivity.getFragmentManager();
        // The two-argument inflate attaches the layout to container when container is non-null,
        // and then returns the container rather than the layout root.
        View view = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "pridevel_unionsdk_fragment_bindpopup_double_check"), container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it cannot dismiss the dialog; other keys
                // return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        LinearLayout btnAgree = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_confirm"));
        // The label is looked up inside each button because both buttons share the tv_name child
        // id.
        TextView tvAgree = btnAgree.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvAgree.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_confirm"));
        btnAgree.setOnClickListener(this);

        LinearLayout btnQuit = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_quit"));
        TextView tvQuit = btnQuit.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvQuit.setText(ResourceUtils.getString(mActivity, "pridevel_unionsdk_button_text_quit_game"));
        btnQuit.setOnClickListener(this);
        //数行为
        HashMap<String, Object> map = new HashMap<>();
        // Milliseconds since MJAnalytics key time 1, the same measure the click events report.
        map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJAnalytics.analytics("sdk_bind_remind_show", map);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Ids are resolved by name and compared with the clicked view; clicks on other views are
        // ignored.
        if (id == ResourceUtils.getResourceId(mActivity, "btn_confirm")) {
            AgreementManager.setBindPopupFlag(mActivity,true);
            // The dialog is closed before the agreed callback runs, and the callback is skipped
            // when none is registered.
            close(fragmentManager);
            if(AgreementManager.getAgreementCallback() != null){
                AgreementManager.getAgreementCallback().onAgreed();
            }
            //数行为
            HashMap<String, Object> map = new HashMap<>();
            map.put("isagree", 1);
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind_click", map);
        } else if (id == ResourceUtils.getResourceId(mActivity, "btn_quit")) {
            //数行为
            HashMap<String, Object> map = new HashMap<>();
            map.put("isagree", 0);
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind_click", map);
            // Unlike the embedded layout, the fragment passed to the refusal path is this dialog
            // itself.
            AgreementManager.callbackToRefused(this,mActivity);
        }
    }
}
