package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridevel.unionsdk.base.BaseInfo;

import gamesdk.WebviewEntranceFragment;

/**
 * Portrait page for the customer-service H5 (customer mode "0"). It hosts a WebviewEntranceFragment
 * on the configured customer URL and finishes when that page is closed.
 */
public class PortraitWebviewActivity extends Activity {
    /**
     * The running instance, so the heartbeat logout can finish it; null when none is open.
     */
    public static Activity instance;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PortraitWebviewActivity.class);
        intent.putExtra("arg_url", BaseInfo.getCustomerUrl());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (savedInstanceState == null) {
            WebviewEntranceFragment fragment = new WebviewEntranceFragment();
            Bundle args = new Bundle();
            args.putString("arg_url", getIntent().getStringExtra("arg_url"));
            fragment.setArguments(args);
            fragment.showDialog(getFragmentManager(), fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
