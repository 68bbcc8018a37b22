/*
 * Shows the explanation screen that opens a deletion flow, either for an account through a
 * UserCenterDialog callback or for a game character through a CharacterDeleteCenterFragment
 * callback. The callbacks are checked in that order everywhere, so the account callback wins when
 * both are set. initView resets a flag on the chosen callback, inflates the layout and wires the
 * buttons. Next pushes a DeleteVerifyLayout, built from the same callbacks, title and detail, onto
 * that callback's view stack. Cancel, back and close either go back one screen or clear the whole
 * dialog stack.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.CharacterDeleteCenterFragment;
import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.DeleteExplainAttachListener;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialog;

import java.util.HashMap;

public class DeleteExplainLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final UserCenterDialog accountCallback;
    public final CharacterDeleteCenterFragment characterCallback;
    public FragmentManager fragmentManager;
    public final String title;
    public final String detail;

    /**
     * Fields are set before initView because initView reads both callbacks and the title.
     */
    public DeleteExplainLayout(Activity activity, UserCenterDialog accountCallback, CharacterDeleteCenterFragment characterCallback, String title, String detail) {
        super(activity);
        this.accountCallback = accountCallback;
        this.characterCallback = characterCallback;
        this.title = title;
        this.detail = detail;
        initView(activity);
    }

    public final void initView(Context context) {
        activity = (Activity) context;

        // Building this screen resets a flag on the active callback: hasInitialized on the account
        // dialog, or agreementChecked on the character fragment.
        if (accountCallback != null) {
            accountCallback.hasInitialized = false;
        } else if (characterCallback != null) {
            characterCallback.agreementChecked = false;
        }

        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_delete_explain", "layout", context.getPackageName()), this);

        //title
        TextView tvTitle = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        tvTitle.setText(this.title);
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);

        //confirm
        LinearLayout llConfirm = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView tvName = llConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        tvName.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_next"));
        llConfirm.setOnClickListener(this);

        //title
        LinearLayout llBack = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_back"));
        View ivClose = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        // tvTitleTip is bound to the tv_tip_content view and receives the mode's explanation text;
        // with neither callback set it keeps the layout default.
        TextView tvTitleTip = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_tip_content"));
        if (accountCallback != null) {
            llBack.setOnClickListener(this);
            ivClose.setOnClickListener(this);

            tvTitleTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_explain_tip_content"));
        } else if (characterCallback != null) {
            // In character mode the back row is hidden and has no listener, so only the close icon
            // and the two buttons respond.
            llBack.setVisibility(View.GONE);
            ivClose.setOnClickListener(this);

            tvTitleTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_explain_tip_content"));
        }

        //cancel
        LinearLayout llCancel = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView tvName2 = llCancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }
        tvName2.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        llCancel.setOnClickListener(this);

        this.addOnAttachStateChangeListener(new DeleteExplainAttachListener(this));
    }

    @Override
    public final void onDebouncedClick(View v) {
        if (v.getId() == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // Enter delete screen
            if (accountCallback != null) {
                MJGSDKHelper.analytics("sdk_account_delete_tip_click", new HashMap<>());
            } else if (characterCallback != null) {
                MJGSDKHelper.analytics("sdk_game_account_delete_tip_click", new HashMap<>());
            }
            // detail is not shown on this screen; it is only passed on to DeleteVerifyLayout. With
            // neither callback set, the screen is built but never pushed.
            DeleteVerifyLayout screen = new DeleteVerifyLayout(activity, accountCallback, characterCallback, title, detail);
            if (accountCallback != null) {
                accountCallback.pushView(screen);
            } else if (characterCallback != null) {
                characterCallback.pushView(screen);
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Delete cancel
            if (accountCallback != null) {
                // Cancel goes back one screen in account mode but clears the whole dialog stack in
                // character mode.
                accountCallback.goBack();
            } else if (characterCallback != null) {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "ll_back")) {
            if (accountCallback != null) {
                accountCallback.goBack();
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            if (accountCallback != null || characterCallback != null) {
                // Close clears the whole dialog stack in either mode.
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        }
    }

}
