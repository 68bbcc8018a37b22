/*
 * Shows a loading dialog view whose text comes from an optional message passed in the fragment
 * arguments.
 */
package com.pridevel.promilia.cloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;

public class LoadingDialogFragment extends BaseFragment {
    private static final String ARG_MSG = "arg_msg";

    /**
     * Create an instance of the loading dialog fragment.
     *
     * @param msg Loading dialog contents
     * @return fragment instance
     */
    public static LoadingDialogFragment newInstance(String msg) {
        final LoadingDialogFragment fragment = new LoadingDialogFragment();

        final Bundle args = new Bundle();
        // A null message leaves the key out, so onCreateView keeps the layout's own text instead
        // of setting null.
        if (msg != null) {
            args.putString(ARG_MSG, msg);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.mj_cloud_dialog_loading, null);
        final TextView loadingView = root.findViewById(R.id.loading_tv);

        // The text view and the message are both optional; if either is missing, the view is
        // returned unchanged.
        if (loadingView != null) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_MSG)) {
                loadingView.setText(args.getString(ARG_MSG));
            }
        }

        return root;
    }
}
