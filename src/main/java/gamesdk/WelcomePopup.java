/*
 * Shows a welcome banner for the user in SessionHolder.session.user, reports a login-type
 * analytics event, and queues message 1 on a main-looper handler three seconds later. The banner's
 * title and icon depend on the account type, and its switch-account button runs a
 * WelcomeSwitchTask. dismiss removes the banner and every pending handler message; when asked it
 * also sets three HeartbeatManager2 flags and runs LoginManager.checkPolicy for the current user.
 * show stores the activity that dismiss later uses.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.HashMap;

public final class WelcomePopup {
    /**
     * Null until show creates it; dismiss resets it to null only after closing a showing window.
     */
    public DismissGuardPopupWindow popupWindow;
    /**
     * Bound to the main looper, so its delayed message is handled on the UI thread whichever
     * thread calls show.
     */
    public final RefreshHandler handler = new RefreshHandler(this, Looper.getMainLooper());
    public Activity activity;

    public final void dismiss(boolean should_check_policy) {
        // The window is closed only while it is showing and the activity is alive; otherwise the
        // reference is kept.
        if (this.popupWindow != null && this.popupWindow.isShowing() && this.activity != null && !this.activity.isFinishing()) {
            this.popupWindow.dismissImmediately();
            this.popupWindow = null;
        }
        // Removes the pending three-second message, so a dismissed banner gets no later message.
        this.handler.removeCallbacksAndMessages(null);
        if (should_check_policy) {
            UserBean userBean = SessionHolder.session.user;
            HeartbeatManager2 heartbeatManager = HeartbeatManager2.getInstance();
            // The flags are set before the null check, so they change even when no user is logged
            // in.
            heartbeatManager.isCountingDown = true;
            heartbeatManager.isTimeoutShown = true;
            heartbeatManager.isActive = true;
            if (userBean == null) {
                return;
            }
            LoginManager.getInstance().checkPolicy(this.activity, userBean);
        }
    }

    public final void show(Activity activity) {
        // Stored first, so dismiss can use it even when show returns early below.
        this.activity = activity;
        int layoutId = activity.getResources().getIdentifier("pridevel_gamesdk_user_welcome", "layout", activity.getPackageName());
        View contentView = LayoutInflater.from(this.activity).inflate(layoutId, null);
        ImageView ivIcon = contentView.findViewById(ResourceUtils2.getViewId(this.activity, "iv_icon"));
        TextView tvWelcomeTitle = contentView.findViewById(ResourceUtils2.getViewId(this.activity, "tv_welcome_title"));
        UserBean userBean = SessionHolder.session.user;
        // With no user the method returns before any analytics, popup or delayed message.
        if (userBean == null) {
            DebugLog.log("WelcomeView show userBean null, skip");
            return;
        }
        int accountType = userBean.getAccountType();
        HashMap<String, Object> accountParam = new HashMap<String, Object>();
        long time = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
        accountParam.put("time", time);
        // loginState 2 or 1 takes priority over accountType; e.g. loginState 1 with accountType 0
        // gives "auto_login", while an unlisted type such as 1 with another loginState sends no
        // "type" key.
        if (LoginManager.getInstance().loginState == 2) {
            accountParam.put("type", "account_list_login");
        } else if (LoginManager.getInstance().loginState == 1) {
            accountParam.put("type", "auto_login");
        } else if (accountType == 0) {
            accountParam.put("type", "sms_login");
        } else if (accountType == 2) {
            accountParam.put("type", "password_login");
        } else if (accountType == 10) {
            accountParam.put("type", "mobile_login");
        } else if (accountType == 4) {
            accountParam.put("type", "taptap_login");
        } else if (accountType == 14) {
            accountParam.put("type", "xiaomi_login");
        }
        MJGSDKHelper.analytics("sdk_welcome_page", accountParam);
        // Types 4 and 14 read a stored display name from the user-config preferences, keyed by a
        // type-specific prefix plus the phone field, and fall back to a fixed default name when it
        // is empty.
        if (accountType == 4) {
            SaveUserNameHelper saveUserNameHelper = SaveUserNameHelper.getInstance();
            Context context = this.activity;
            String phone = userBean.getPhone();
            saveUserNameHelper.getClass();
            String key = "tap_" + phone;
            String tapUserName = context.getSharedPreferences("pridevel_gamesdk_user_config", 0).getString(key, "");
            if (TextUtils.isEmpty(tapUserName)) {
                tapUserName = "TapTap\u7528\u6237";
            }
            tvWelcomeTitle.setText(tapUserName);
            ivIcon.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_icon_tap_normal"));
        } else if (accountType == 14) {
            LoginManager loginManager = LoginManager.getInstance();
            Context context = this.activity;
            String xiaomiUserId = userBean.getPhone();
            loginManager.getClass();
            String key = "xiaomi_" + xiaomiUserId;
            String xiaomiUserName = context.getSharedPreferences("pridevel_gamesdk_user_config", 0).getString(key, "");
            if (TextUtils.isEmpty(xiaomiUserName)) {
                xiaomiUserName = "\u5c0f\u7c73\u7528\u6237";
            }
            tvWelcomeTitle.setText(xiaomiUserName);
            ivIcon.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_icon_xiaomi_normal"));
        } else {
            // Other types show the masked email when present, otherwise the masked phone, or the
            // raw uid when masking yields an empty string.
            if (TextUtils.isEmpty(userBean.getMail())) {
                String phone = AccountHelper.maskPhone(userBean.getPhone());
                if (!TextUtils.isEmpty(phone)) {
                    tvWelcomeTitle.setText(phone);
                } else {
                    phone = userBean.getUid();
                    tvWelcomeTitle.setText(phone);
                }
            } else {
                String mail = AccountHelper.maskEmail(userBean.getMail());
                tvWelcomeTitle.setText(mail);
            }
            ivIcon.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_icon_phone_normal"));
        }
        LinearLayout switchAccountBtn = contentView.findViewById(ResourceUtils2.getViewId(this.activity, "btn_switch_account"));
        TextView tvName = switchAccountBtn.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tvName.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_switch_account"));
        // The account type is passed to the switch task.
        switchAccountBtn.setOnClickListener(new WelcomeSwitchTask(this, accountType));
        // The window is created only for a live activity, but the delayed message below is queued
        // either way.
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            // 510 by 36 dp, not focusable and not closed by outside touches, shown at Gravity.TOP
            // (48) with a 22.5 dp offset.
            this.popupWindow = new DismissGuardPopupWindow(contentView, ResourceUtils2.dpToPx(activity, 510.0f), ResourceUtils2.dpToPx(activity, 36.0f));
            this.popupWindow.setFocusable(false);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(false);
            // dismissEnabled is set to false here, and dismiss above closes the window with
            // dismissImmediately.
            this.popupWindow.dismissEnabled = false;
            this.popupWindow.setTouchable(true);
            this.popupWindow.setAnimationStyle(ResourceUtils2.getStyleId(this.activity, "pridevel_gamesdk_welcomeview_animation"));
            this.popupWindow.showAtLocation(contentView, 48, 0, ResourceUtils2.dpToPx(activity, 22.5f));
        }
        // hide the welcome popup after three seconds
        this.handler.sendEmptyMessageDelayed(1, 3000L);
    }
}
