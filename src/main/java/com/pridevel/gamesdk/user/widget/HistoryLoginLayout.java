/*
 * Shows the history-login screen. The first saved account from LoginManager's accountList is shown
 * with a login button, and a drop-down rebuilds a scrollable list of every saved account, each row
 * with its own delete button. Clicks on the close, login, other-method, clear, drop-down and
 * pop-up views are routed by view id through onDebouncedClick. Row and delete clicks go to
 * separate listener objects that receive this layout. selectedUser is the account the login button
 * acts on, while lastUser tracks the first list entry. Logging in shows a loading dialog, sends
 * analytics and asks AccountTypeRequest for the account type; other flows push SMS or one-key
 * screens onto the LoginFragment navigator.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import gamesdk.AccountHelper;
import gamesdk.LoginFragment;
import gamesdk.HistoryLoginClickListener;
import gamesdk.HistoryLoginAttachListener;
import gamesdk.AccountTypeRequest;
import gamesdk.HistoryLoginCallback;
import gamesdk.OneKeyLoginManager2;
import gamesdk.HistoryLoginCallback2;
import gamesdk.LoginRequestCallback;
import gamesdk.LoginManager;
import gamesdk.BaseDialogFragment;
import gamesdk.DeleteHistoryClickListener;
import gamesdk.HistoryAccountClickListener;
import gamesdk.AnalyticsHelper;
import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.DebugLog;
import gamesdk.ResourceUtils2;
import gamesdk.SessionHolder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

/**
 * 历史登录页
 */
public class HistoryLoginLayout extends LinearLayout implements DebouncedClickListener  {

    /**
     * Host activity, cast from the context given to initView. It is used for fragment access,
     * resource lookups and the display-name preferences.
     */
    public Activity activity;

    public LinearLayout loginButton;
    public ImageView userIcon;
    public TextView userName;
    public TextView otherAccountLogin;
    public FrameLayout dropDownLayout;
    public FrameLayout popUpLayout;
    public ScrollView accountScrollView;
    public FrameLayout clearLayout;
    public LinearLayout userListLayout;
    public LinearLayout moreAccountLayout;

    public DisplayMetrics displayMetrics;

    /**
     * Stays null until initView finds a non-empty account list. The btn_login branch, the fl_clear
     * branch and toggleUserList all read it.
     */
    public UserBean selectedUser;//点击事件保存的用户
    /**
     * Set to the first account of the list, both in initView and on every list rebuild.
     */
    public UserBean lastUser;//上一个用户

    public FragmentManager fragmentManager;

    /**
     * Receives pushed screens and overlays; openNewLogin also replaces its back stack.
     */
    public final LoginFragment navigator;

    /**
     * Baseline for the stage_time analytics values. If it is never set from outside, it stays 0
     * and stage_time is then the raw epoch milliseconds.
     */
    public long startTime = 0L;

    public HistoryLoginLayout(Activity context, LoginFragment navigator) {
        super(context);
        this.navigator = navigator;
        initView(context);
    }

    public final void initView(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();
        displayMetrics = activity.getResources().getDisplayMetrics();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is resolved by name at runtime. Because this layout is passed as root,
        // inflate attaches the content and returns the root, so diyView is this same view.
        View diyView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_login_history", "layout", context.getPackageName()), this);

        // Clipping is turned off here so children may draw outside their bounds; toggleUserList
        // turns it back on only for the expanded list.
        setClipChildren(false);
        setClipToPadding(false);
        diyView.setFocusable(false);
        diyView.setFocusableInTouchMode(false);
        if (diyView instanceof ViewGroup) {
            ((ViewGroup) diyView).setClipChildren(false);
            ((ViewGroup) diyView).setClipToPadding(false);
        }

        // The root view gets its own listener object, separate from the id-based dispatch in
        // onDebouncedClick.
        this.setOnClickListener(new HistoryLoginClickListener(this));

        diyView.findViewById(context.getResources().getIdentifier("iv_close", "id", context.getPackageName()))
                .setOnClickListener(this);

        loginButton = diyView.findViewById(context.getResources().getIdentifier("btn_login", "id", context.getPackageName()));
        // The login button is a layout whose inner tv_name text comes from a string resource
        // looked up by name.
        TextView tvLogin = loginButton.findViewById(context.getResources().getIdentifier("tv_name", "id", context.getPackageName()));
        tvLogin.setText(ResourceUtils2.getStringByName(context, "pridevel_gamesdk_button_text_login"));
        loginButton.setOnClickListener(this);
        userName = diyView.findViewById(context.getResources().getIdentifier("tv_user_name", "id", context.getPackageName()));
        userIcon = diyView.findViewById(context.getResources().getIdentifier("iv_user_icon", "id", context.getPackageName()));
        dropDownLayout = diyView.findViewById(context.getResources().getIdentifier("fl_drop_down", "id", context.getPackageName()));
        dropDownLayout.setOnClickListener(this);
        popUpLayout = diyView.findViewById(context.getResources().getIdentifier("fl_pop_up", "id", context.getPackageName()));
        popUpLayout.setOnClickListener(this);
        clearLayout = diyView.findViewById(context.getResources().getIdentifier("fl_clear", "id", context.getPackageName()));
        clearLayout.setOnClickListener(this);
        userListLayout = diyView.findViewById(context.getResources().getIdentifier("ll_show_user_list", "id", context.getPackageName()));
        moreAccountLayout = diyView.findViewById(context.getResources().getIdentifier("ll_more_account", "id", context.getPackageName()));
        moreAccountLayout.setOnClickListener(this);
        otherAccountLogin = diyView.findViewById(context.getResources().getIdentifier("tv_other_account_login", "id", context.getPackageName()));
        otherAccountLogin.setOnClickListener(this);
        // Shows a darker pressed colour on down and restores the normal colour on up or cancel.
        // Returning false leaves the event to normal click handling, so the click listener set
        // above still fires.
        otherAccountLogin.setOnTouchListener(((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    otherAccountLogin.setTextColor(Color.parseColor("#CB670F"));
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    otherAccountLogin.setTextColor(Color.parseColor("#EF903D"));
                    return false;
                }
            }
            return false;
        }));
        otherAccountLogin.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        accountScrollView = diyView.findViewById(context.getResources().getIdentifier("sv_more_account", "id", context.getPackageName()));

        // Preselects the first saved account. With exactly one account only the clear button is
        // shown; with two or more, the drop-down arrow is shown. With a null or empty list nothing
        // is set, and selectedUser stays null.
        if (LoginManager.getInstance().accountList != null && !LoginManager.getInstance().accountList.isEmpty()) {
            lastUser = LoginManager.getInstance().accountList.get(0);
            userName.setText(getDisplayName(activity, lastUser));
            // Account types 4 and 14 each get their own icon, and any other type gets the phone
            // icon. The same three-way choice is repeated in toggleUserList, in each list row and
            // in loginWithUser.
            if (lastUser.getAccountType() == 4) {
                userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_tap_normal"));
            } else if (lastUser.getAccountType() == 14) {
                userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_xiaomi_normal"));
            } else {
                userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_phone_normal"));
            }
            selectedUser = lastUser;
            if (LoginManager.getInstance().accountList.size() == 1) {
                clearLayout.setVisibility(VISIBLE);
            } else {
                dropDownLayout.setVisibility(VISIBLE);
            }
        }

        addOnAttachStateChangeListener(new HistoryLoginAttachListener(this));
    }

    /**
     * Each branch compares the clicked view's id with an id resolved by name, so only the views
     * registered in initView can match.
     */
    @Override
    public final void onDebouncedClick(View view) {
        if (view.getId() == ResourceUtils2.getViewId(activity, "btn_login")) {
            // Logs in as the preselected or last chosen account. The session user is set before
            // the request starts.
            UserBean user = selectedUser;

            int accountType = user.getAccountType();
            LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
            loadingDialog.show();
            SessionHolder.session.user = user;

            HashMap<String, Object> loginMap = new HashMap<>();
            long clickTime = System.currentTimeMillis();
            // time is measured from analytics key time 1, and scene 5 is the same value
            // loginWithUser sends with this event pair.
            loginMap.put("time", clickTime - MJAnalytics.getKeyTime(1));
            loginMap.put("scene", 5);
            MJGSDKHelper.analytics("sdk_login_button_click", loginMap);
            HashMap<String, Object> enterClickMap = new HashMap<>();
            AnalyticsHelper.putElapsedTime(1, clickTime, enterClickMap, "time");
            enterClickMap.put("stage_time", clickTime - startTime);
            enterClickMap.put("select_uid", user.getUid());
            MJGSDKHelper.analytics("sdk_account_list_enter_click", enterClickMap);

            // Unlike loginWithUser, this path calls requestAccountTypeRisk, and the callback
            // receives the dialog, the type and the user.
            AccountTypeRequest.requestAccountTypeRisk(accountType, 0, new HistoryLoginCallback(this, loadingDialog, accountType, user));
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            // Cancellation is reported first, then the whole dialog stack is cleared.
            LoginManager.getInstance().onLoginCancel(activity);
            BaseDialogFragment.clearDialogStack(fragmentManager);
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "tv_other_account_login")) {
            // Pushes the SMS screen with false as its third argument, whereas openNewLogin passes
            // true. source 2 distinguishes this entry from the list's own other-method entry,
            // which sends 1.
            SMSLoginLayout smsLoginLayout = new SMSLoginLayout(activity, navigator, false);
            navigator.pushView(smsLoginLayout);
            HashMap<String, Object> keyMap = new HashMap<>();
            keyMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            keyMap.put("source", 2);
            MJGSDKHelper.analytics("sdk_account_list_other_method_click", keyMap);
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "fl_clear")) {
            HashMap<String, Object> keyMap = new HashMap<>();
            keyMap.put("select_uid", selectedUser.getUid());
            MJGSDKHelper.analytics("sdk_account_list_delete_click", keyMap);
            // The navigator listener is installed before the confirmation overlay for the selected
            // uid appears.
            navigator.listener = new HistoryLoginCallback2(this);
            DeleteHistoryDoubleCheckLayout deleteHistoryDoubleCheckLayout = new DeleteHistoryDoubleCheckLayout(activity, navigator, selectedUser.getUid());
            navigator.showOverlay(deleteHistoryDoubleCheckLayout);
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "fl_drop_down")) {
            toggleUserList();
        } else if (view.getId() == ResourceUtils2.getViewId(activity, "fl_pop_up")) {
            // Collapses the list by restoring the login button, the other-method text and the
            // drop-down arrow, and hiding the pop-up arrow and clear button.
            userListLayout.setVisibility(GONE);
            loginButton.setVisibility(VISIBLE);
            otherAccountLogin.setVisibility(VISIBLE);
            dropDownLayout.setVisibility(VISIBLE);
            popUpLayout.setVisibility(GONE);
            clearLayout.setVisibility(GONE);
        }
    }
    /**
     * Only ever expands. It refreshes the header from selectedUser, then either shows the
     * single-account controls or rebuilds and shows the full list. Collapsing happens in the
     * fl_pop_up branch of onDebouncedClick.
     */
    public final void toggleUserList() {
        LinkedList<UserBean> accountList = LoginManager.getInstance().accountList;
        if (accountList == null || accountList.isEmpty()) {
            return;
        }

        HashMap<String, Object> dropDownClickMap = new HashMap<>();
        // This event is sent with an empty parameter map.
        MJGSDKHelper.analytics("sdk_account_list_select_click", dropDownClickMap);

        UserBean chosenUser = selectedUser;
        DebugLog.log( "chosenUser uid=" + chosenUser.getUid());
        // This local copy shadows the field and is only logged; the field itself is reassigned
        // when the list is rebuilt.
        UserBean lastUser = this.lastUser;
        DebugLog.log( "lastUser uid=" + lastUser.getUid());

        accountList = LoginManager.getInstance().accountList;
        this.userName.setText(getDisplayName(activity, chosenUser));
        if (chosenUser.getAccountType() == 4) {
            userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_tap_normal"));
        } else if (chosenUser.getAccountType() == 14) {
            userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_xiaomi_normal"));
        } else {
            userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_phone_normal"));
        }

        // With one account there is nothing to choose, so the list stays hidden and the clear
        // button is offered instead of either arrow.
        if (accountList.size() == 1) {
            dropDownLayout.setVisibility(GONE);
            popUpLayout.setVisibility(GONE);
            clearLayout.setVisibility(VISIBLE);
            userListLayout.setVisibility(GONE);
            loginButton.setVisibility(VISIBLE);
            otherAccountLogin.setVisibility(VISIBLE);
        } else {
            loginButton.setVisibility(GONE);
            otherAccountLogin.setVisibility(GONE);
            dropDownLayout.setVisibility(GONE);
            popUpLayout.setVisibility(VISIBLE);
            userListLayout.setVisibility(VISIBLE);
            // The list is raised above its siblings and clipped again, so its rows stay inside its
            // bounds while it covers the hidden login area.
            userListLayout.bringToFront();
            userListLayout.setClipChildren(true);
            userListLayout.setClipToPadding(true);
            // Rows are rebuilt on every expand, so old rows are removed first to avoid duplicates.
            // Rows follow the order of accountList.
            this.moreAccountLayout.removeAllViews();
            // Reset to the first account on each rebuild, whichever account is currently selected.
            this.lastUser = accountList.get(0);
            for (UserBean user : accountList) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(HORIZONTAL);
                // Each row carries its account's uid as its tag.
                linearLayout.setTag(user.getUid());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(298f), dpToPx(43f));
                moreAccountLayout.addView(linearLayout, params);

                ImageView imageView = new ImageView(activity);
                params = new LinearLayout.LayoutParams(dpToPx(20f), dpToPx(20f));
                params.setMarginStart(dpToPx(12f));
                params.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(params);
                if (user.getAccountType() == 4) {
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_tap_normal"));
                } else if (user.getAccountType() == 14) {
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_xiaomi_normal"));
                } else {
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_phone_normal"));
                }
                linearLayout.addView(imageView, params);

                TextView accountName = new TextView(activity);
                params = new LinearLayout.LayoutParams(dpToPx(224f), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMarginStart(dpToPx(4f));
                accountName.setLayoutParams(params);
                accountName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                accountName.setSingleLine(true);
                accountName.setMaxEms(8);
                accountName.setTextColor(Color.parseColor("#61666D"));
                // The size is given in pixels, so the 14 dp value is converted first. Because of
                // this, the text does not follow the system font scale.
                accountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14f));
                accountName.setText(getDisplayName(activity, user));
                linearLayout.addView(accountName, params);

                LinearLayout clearLayout = new LinearLayout(activity);
                params = new LinearLayout.LayoutParams(dpToPx(22f), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                clearLayout.setLayoutParams(params);
                clearLayout.setGravity(Gravity.CENTER);

                ImageView clearIcon = new ImageView(activity);
                clearIcon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(18f), dpToPx(18f)));
                clearIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                clearIcon.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_edit_icon_clear"));
                clearLayout.addView(clearIcon);
                linearLayout.addView(clearLayout);
                // Each row has its own delete target, whose listener receives this layout, the
                // list and that row's user.
                clearLayout.setOnClickListener(new DeleteHistoryClickListener(this, accountList, user));

                // The identity check against the last element puts a divider between rows but not
                // after the last one. For example, three accounts get two dividers here.
                if (user != accountList.get(accountList.size() - 1)) {
                    TextView view = new TextView(activity);
                    // Math.max keeps the line at least one pixel tall. At density 0.75, 0.5 dp
                    // rounds to 0 and is raised to 1.
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(dpToPx(274f), Math.max(1, dpToPx(0.5f)));
                    lineParams.gravity = Gravity.CENTER_HORIZONTAL;
                    view.setBackgroundColor(Color.parseColor("#EBEBEB"));
                    moreAccountLayout.addView(view, lineParams);
                }

                // A tap on the row itself goes to a listener that also receives the row's clear
                // icon and the list.
                linearLayout.setOnClickListener(new HistoryAccountClickListener(this, clearIcon, accountList));
                moreAccountLayout.requestLayout();
            }

            // After the rows, one more divider and the other-method entry are appended, so the
            // expanded list always ends with that entry.
            TextView splitView = new TextView(activity);
            LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(dpToPx(274f), Math.max(1, dpToPx(0.5f)));
            splitParams.gravity = Gravity.CENTER_HORIZONTAL;
            splitView.setBackgroundColor(Color.parseColor("#EBEBEB"));
            moreAccountLayout.addView(splitView, splitParams);
            LinearLayout loginOtherLayout = new LinearLayout(activity);
            loginOtherLayout.setOrientation(VERTICAL);
            loginOtherLayout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(46f)));
            loginOtherLayout.setGravity(Gravity.CENTER);

            final TextView loginOther = new TextView(activity);
            loginOther.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_login_other"));
            loginOther.setTextColor(Color.parseColor("#EF903D"));
            loginOther.setGravity(Gravity.CENTER);
            loginOther.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14f));
            loginOtherLayout.addView(loginOther, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Wired straight to onOtherMethodClick. The view is created without an id, so the id
            // dispatch in onDebouncedClick could not match it.
            loginOther.setOnClickListener(this::onOtherMethodClick);
            // Same pressed-colour feedback as the other-method text set up in initView.
            loginOther.setOnTouchListener(((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        loginOther.setTextColor(Color.parseColor("#CB670F"));
                        return false;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        loginOther.setTextColor(Color.parseColor("#EF903D"));
                        return false;
                    }
                }
                return false;
            }));
            moreAccountLayout.addView(loginOtherLayout);
        }
    }

    /**
     * Does the same as the tv_other_account_login branch, except that it sends source 1 for a
     * click from inside the expanded list.
     */
    private void onOtherMethodClick(View view) {
        SMSLoginLayout smsLoginLayout = new SMSLoginLayout(activity, navigator, false);
        navigator.pushView(smsLoginLayout);
        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        keyMap.put("source", 1);
        MJGSDKHelper.analytics("sdk_account_list_other_method_click", keyMap);
    }

    public final int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 298 dp at density 2.75 is 819.5, which rounds
        // to 820.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Sends the account-list finish event with the given status, the elapsed time from key time 1
     * and the time since layout.startTime.
     */
    public static void reportListFinish(HistoryLoginLayout layout, int status) {
        HashMap<String, Object> finishMap = new HashMap<>();
        long finishTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, finishTime, finishMap, "time");
        finishMap.put("stage_time", finishTime - layout.startTime);
        finishMap.put("status", status);
        MJGSDKHelper.analytics("sdk_account_list_finish", finishMap);
    }

    // Starts a fresh login: one-key login when available, otherwise SMS login, with a new view stack
    public static void openNewLogin(HistoryLoginLayout layout) {
        LoginManager loginManager = LoginManager.getInstance();
        // The manager's error text and pending flag are cleared before the new screen is built.
        loginManager.lastError = "";
        loginManager.loginPending = false;
        LinearLayout loginLayout;
        if (OneKeyLoginManager2.getInstance().isOneKeyLoginAvailable()) {
            loginLayout = new OneKeyLayout(layout.activity, layout.navigator, true);
        } else {
            loginLayout = new SMSLoginLayout(layout.activity, layout.navigator, true);
        }
        // The old back stack is replaced with an empty one before the push, so the new login
        // screen is the only entry.
        layout.navigator.loginBackStack = new Stack<>();
        layout.navigator.pushView(loginLayout);
    }

    /**
     * Makes user the selected account, updates the header to match, then sends the same analytics
     * as the login button. The request goes through requestAccountType and a LoginRequestCallback,
     * and the session user is not set here.
     */
    public static void loginWithUser(HistoryLoginLayout layout, UserBean user, int accountType) {
        layout.selectedUser = user;
        layout.userName.setText(HistoryLoginLayout.getDisplayName(layout.activity, user));
        if (layout.selectedUser.getAccountType() == 4) {
            layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_tap_normal"));
        } else if (layout.selectedUser.getAccountType() == 14) {
            layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_xiaomi_normal"));
        } else {
            layout.userIcon.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_icon_phone_normal"));
        }
        LoadingDialog2 loadingDialog = new LoadingDialog2(layout.activity);
        loadingDialog.show();
        long clickTime = System.currentTimeMillis();
        HashMap<String, Object> loginMap = new HashMap<>();
        loginMap.put("time", clickTime - MJAnalytics.getKeyTime(1));
        loginMap.put("scene", 5);
        MJGSDKHelper.analytics("sdk_login_button_click", loginMap);
        HashMap<String, Object> enterClickMap = new HashMap<>();
        AnalyticsHelper.putElapsedTime(1, clickTime, enterClickMap, "time");
        enterClickMap.put("stage_time", clickTime - layout.startTime);
        enterClickMap.put("select_uid", user.getUid());
        MJGSDKHelper.analytics("sdk_account_list_enter_click", enterClickMap);

        AccountTypeRequest.requestAccountType(accountType, 0, new LoginRequestCallback(layout, loadingDialog, accountType));
    }

    /**
     * Types 4 and 14 read a stored name from the pridevel_gamesdk_user_config preferences, under a
     * key made of a type prefix and the phone. If nothing is stored, a fixed label is returned.
     * Other types prefer the masked email, then the masked phone, then the raw uid.
     */
    public static String getDisplayName(Activity activity, UserBean user) {
        if (user.getAccountType() == 4) {
            String key = "tap_" + user.getPhone();
            SharedPreferences sp = activity.getSharedPreferences("pridevel_gamesdk_user_config", Context.MODE_PRIVATE);
            String result = sp.getString(key, "");
            return TextUtils.isEmpty(result) ? "TapTap用户" : result;
        } else if (user.getAccountType() == 14) {
            String key = "xiaomi_" + user.getPhone();
            SharedPreferences sp = activity.getSharedPreferences("pridevel_gamesdk_user_config", Context.MODE_PRIVATE);
            String result = sp.getString(key, "");
            return TextUtils.isEmpty(result) ? "小米用户" : result;
        } else {
            // For example, an account with empty mail but a phone shows the masked phone. If
            // maskPhone also returns empty, the uid is shown.
            if (!TextUtils.isEmpty(user.getMail())) {
                return AccountHelper.maskEmail(user.getMail());
            }

            String phone = AccountHelper.maskPhone(user.getPhone());
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }

            return user.getUid();
        }
    }
}
