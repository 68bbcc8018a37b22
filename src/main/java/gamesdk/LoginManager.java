/*
 * Login controller kept as a process-wide singleton that holds the game's callbacks, the
 * remembered account list and the current policy groups. startLogin opens a silent, history,
 * one-key or SMS login dialog. onLoginSuccess records analytics and starts a chain of post-login
 * handlers. checkPolicy compares current policy versions with those the user agreed to, then
 * either lets login finish or shows an agreement dialog. The logout paths reset the static flags
 * in SdkStateHolder and the user in SessionHolder.session, and stop the heartbeat timer. Those
 * static holders are state shared with other classes, and showUserCenter depends on the flags that
 * these methods set.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.policy.PolicyConst;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;
import com.pridevel.unionsdk.utils.SPUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LoginManager {
    /**
     * Every notify path in this class checks this callback for null, so leaving it unset makes
     * login, cancel, logout and error events silent.
     */
    public MJGCallback.MJGLoginCallback loginCallback;
    public MJGCallback.MJGExitCallback exitCallback;
    public MJGCallback.MJGAccountLinkCallback accountLinkCallback;
    /**
     * A non-empty list makes startLogin and backToLogin open the history layout before trying
     * one-key or SMS. LoginRequestCallback removes entries from it when a login fails with 401.
     */
    public final LinkedList<UserBean> accountList = new LinkedList<>();
    public DialogOwnerHolder loginDialog;
    /**
     * Compared in checkPolicy with the groups the user agreed to; a null group counts as version
     * 0.
     */
    public GameGroupBean gameGroupPolicy;
    public CompanyGroupBean companyGroupPolicy;
    /**
     * LoginRequestCallback sets this to 2 after a history login succeeds.
     */
    public int loginState = 0;
    /**
     * loginPending and lastError are reset at the start of every startLogin call that passes the
     * init check.
     */
    public boolean loginPending = false;
    public String lastError = "";
    public boolean initialized = false;
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile LoginManager instance;

    public LoginManager() {
    }

    /**
     * status is 1 when an agreement dialog is about to be shown and 0 when it is skipped. time is
     * milliseconds since MJAnalytics key time 1.
     */
    public static void reportAgreementStart(boolean show) {
        HashMap params = new HashMap();
        int status;
        if (show) {
            status = 1;
        } else {
            status = 0;
        }

        params.put("status", status);
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJAnalytics.analytics("sdk_agreement_start", params);
    }

    /**
     * Reads a URL-encoded domain from the preferences file named after the package plus
     * ".v2.playerprefs", then fills both placeholders of the user agreement template. For example,
     * a stored "a%2Fb" becomes "a/b". An empty value, or a failed decode, falls back to
     * PolicyConst.policyDomain.
     */
    public static String getUserAgreementUrl(Activity activity) {
        String domain = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs", "pridevel_policy_domain_url");

        try {
            if (!TextUtils.isEmpty(domain)) {
                domain = URLDecoder.decode(domain, "UTF-8");
            } else {
                domain = PolicyConst.policyDomain;
            }
        } catch (Exception e) {
            // A malformed escape makes URLDecoder throw, so the default domain is used instead of
            // the exception reaching the caller.
            e.printStackTrace();
            domain = PolicyConst.policyDomain;
        }

        return PolicyConst.DEFAULT_COMPANY_USER_AGREEMENT_URL.replace("${policyDomain}", domain).replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId());
    }

    /**
     * Same domain lookup and fallback as getUserAgreementUrl, filled into the privacy template
     * instead; the two copies must be kept in step.
     */
    public static String getPrivacyUrl(Activity activity) {
        String domain = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs", "pridevel_policy_domain_url");

        try {
            if (!TextUtils.isEmpty(domain)) {
                domain = URLDecoder.decode(domain, "UTF-8");
            } else {
                domain = PolicyConst.policyDomain;
            }
        } catch (Exception e) {
            e.printStackTrace();
            domain = PolicyConst.policyDomain;
        }

        return PolicyConst.DEFAULT_COMPANY_PRIVACY_URL.replace("${policyDomain}", domain).replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId());
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized(LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Saves accounts as login history, reports the login of the current session user, and then
     * starts the post-login handler chain. The register event is sent only for a uid not yet
     * flagged in "pridevel_datasdk_user_config".
     */
    public static void onLoginSuccess(Activity activity, LinkedList accounts) {
        AccountHelper.updateHistoryAccount(activity, accounts);
        UserBean user = SessionHolder.session.user;
        if (user != null) {
            String uid = user.getUid();
            MJAnalytics.login("phone", uid);
            // When the stored flag is false, register is reported and the flag is then written as
            // true, so each uid reports register once for as long as those preferences last.
            if (!SPUtils.getBoolean(activity, "pridevel_datasdk_user_config", uid)) {
                MJAnalytics.register("phone", uid);
                DebugLog.log("first login for uid=" + uid + ", report register event");
                SPUtils.putBoolean(activity, "pridevel_datasdk_user_config", uid, true);
            } else {
                DebugLog.log("not first login for uid=" + uid);
            }
        }

        // post-login handlers run one after another through their next links
        AccountActivationHandler handler = new AccountActivationHandler();
        ((((handler.next = new UserStateChecker()).next = new RealNameChainHandler()).next = new AntiAddictionHandler()).next = new MessageChainNode()).next = new LoginChainStep();
        ActivityHolder holder = new ActivityHolder(handler, activity);
        if (AppStateHolder.instance == null) {
            synchronized(AppStateHolder.class) {
                if (AppStateHolder.instance == null) {
                    AppStateHolder.instance = new AppStateHolder();
                }
            }
        }

        // The holder is stored before handle() runs, so AppStateHolder.instance.state already
        // points at this chain and activity while the chain executes.
        AppStateHolder.instance.state = holder;
        handler.handle(holder);
    }

    /**
     * Opens the user center only when both isLoginInProgress and isShowingDialog are true.
     * notifyLoginSuccess sets isShowingDialog, and cancel and logout clear it, so a user who is
     * not logged in gets only a log line and an error event.
     */
    public static void showUserCenter(Activity activity) {
        if (!SdkStateHolder.isLoginInProgress) {
            Log.e("Example_gamesdk", "未进行初始化");
            HashMap params = new HashMap();
            params.put("errorMsg", "sdk not init");
            MJGSDKHelper.analytics("sdk_runtime_error_login_manager_show_user_center_failed", params);
        } else if (!SdkStateHolder.isShowingDialog) {
            Log.e("Example_gamesdk", "用户未登录");
            HashMap params = new HashMap();
            params.put("errorMsg", "user not login");
            MJGSDKHelper.analytics("sdk_runtime_error_login_manager_show_user_center_failed", params);
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            BaseDialogFragment dialog = new UserCenterDialog();
            dialog.showDialog(fragmentManager, dialog);
        }

    }

    /**
     * Chooses among five outcomes. No stored agreement for the uid shows the first-open dialog.
     * Unchanged versions let login finish. Changed versions with no policy marked to show are
     * saved silently. Stored versions that are both 0 are saved silently. Anything else shows the
     * update dialog.
     */
    public final void checkPolicy(Activity activity, UserBean user) {
        String uid = user.getUid();
        GameGroupBean gamePolicy = this.gameGroupPolicy;
        CompanyGroupBean companyPolicy = this.companyGroupPolicy;
        GameGroupBean agreedGamePolicy = PolicyManager.getInstance().getAgreedGameGroupPolicyByUid(activity, uid);
        CompanyGroupBean agreedCompanyPolicy = PolicyManager.getInstance().getAgreedCompanyGroupPolicyByUid(activity, uid);
        int gameVersion;
        if (gamePolicy == null) {
            gameVersion = 0;
        } else {
            gameVersion = gamePolicy.getVersion();
        }

        int companyVersion;
        if (companyPolicy == null) {
            companyVersion = 0;
        } else {
            companyVersion = companyPolicy.getVersion();
        }

        int agreedGameVersion;
        if (agreedGamePolicy == null) {
            agreedGameVersion = 0;
        } else {
            agreedGameVersion = agreedGamePolicy.getVersion();
        }

        int agreedCompanyVersion;
        if (agreedCompanyPolicy == null) {
            agreedCompanyVersion = 0;
        } else {
            agreedCompanyVersion = agreedCompanyPolicy.getVersion();
        }

        // Only a missing game agreement counts as a first entry. A missing company agreement on
        // its own falls through, with agreedCompanyVersion 0, to the version checks.
        if (agreedGamePolicy == null) {
            DebugLog.log("uid = " + uid + "首次进入");
            FragmentManager fragmentManager = activity.getFragmentManager();
            reportAgreementStart(true);
            UserCenterDialogFragment dialog = new UserCenterDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isFirstOpen", true);
            dialog.setArguments(arguments);
            dialog.showDialog(fragmentManager, dialog);
            return;
        }

        // Example: current versions game 3 and company 2, against stored versions 3 and 2, take
        // this branch. Stored versions 2 and 2 fall through.
        if (gameVersion == agreedGameVersion && companyVersion == agreedCompanyVersion) {
            DebugLog.log("uid = " + uid + "协议无变化");
            reportAgreementStart(false);
            // Non-adult users do not reach notifyLoginSuccess here. A message with what 1 and an
            // empty object goes to TipDialogHelper.activityToastHandler instead.
            if (!user.isAdult()) {
                Handler handler = TipDialogHelper.activityToastHandler;
                handler.sendMessage(handler.obtainMessage(1, 0, 0, ""));
            } else {
                this.notifyLoginSuccess(user);
            }
            return;
        }

        // whether any policy in the current groups is marked to be shown
        boolean hasShownPolicy = false;
        if (gamePolicy != null) {
            List<GameGroupBean.GamePolicyBean> gamePolicyList = gamePolicy.getPolicyList();
            if (gamePolicyList != null) {
                Iterator<GameGroupBean.GamePolicyBean> iterator = gamePolicyList.iterator();
                while (!hasShownPolicy && iterator.hasNext()) {
                    GameGroupBean.GamePolicyBean policy = iterator.next();
                    if (policy != null && policy.isShow()) {
                        hasShownPolicy = true;
                    }
                }
            }
        }

        // The company list is scanned only when no game policy was flagged. Null entries in either
        // list are skipped.
        if (!hasShownPolicy && companyPolicy != null) {
            List<CompanyGroupBean.CompanyPolicyBean> companyPolicyList = companyPolicy.getPolicyList();
            if (companyPolicyList != null) {
                Iterator<CompanyGroupBean.CompanyPolicyBean> iterator = companyPolicyList.iterator();
                while (!hasShownPolicy && iterator.hasNext()) {
                    CompanyGroupBean.CompanyPolicyBean policy = iterator.next();
                    if (policy != null && policy.isShow()) {
                        hasShownPolicy = true;
                    }
                }
            }
        }

        if (!hasShownPolicy) {
            DebugLog.log("uid = " + uid + "协议更新无展示");
            reportAgreementStart(false);
            // The current groups are stored as agreed, so the next login with the same versions
            // takes the unchanged branch without a prompt.
            PolicyManager.getInstance().setAgreedGroupBeanByUid(activity, uid, companyPolicy, gamePolicy);
            if (!user.isAdult()) {
                Handler handler = TipDialogHelper.activityToastHandler;
                handler.sendMessage(handler.obtainMessage(1, 0, 0, ""));
            } else {
                this.notifyLoginSuccess(user);
            }
            return;
        }

        // Reached only when an agreement record exists and both of its versions are 0. That record
        // is replaced silently even though some policy is marked to show.
        if (agreedGameVersion == 0 && agreedCompanyVersion == 0) {
            DebugLog.log("uid = " + uid + "目前版本为预埋版本");
            reportAgreementStart(false);
            PolicyManager.getInstance().setAgreedGroupBeanByUid(activity, uid, companyPolicy, gamePolicy);
            if (!user.isAdult()) {
                Handler handler = TipDialogHelper.activityToastHandler;
                handler.sendMessage(handler.obtainMessage(1, 0, 0, ""));
            } else {
                this.notifyLoginSuccess(user);
            }
            return;
        }

        // Remaining case: the versions differ, at least one policy is marked to show, and the
        // stored versions are not both 0. The dialog then opens with isFirstOpen false.
        reportAgreementStart(true);
        FragmentManager fragmentManager = activity.getFragmentManager();
        UserCenterDialogFragment dialog = new UserCenterDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFirstOpen", false);
        dialog.setArguments(arguments);
        dialog.showDialog(fragmentManager, dialog);
    }

    /**
     * Sets isShowingDialog before invoking the game's callback. If either the callback or the user
     * is null, nothing happens and the flag keeps its old value.
     */
    public final void notifyLoginSuccess(UserBean user) {
        MJGCallback.MJGLoginCallback callback = this.loginCallback;
        if (callback != null && user != null) {
            SdkStateHolder.isShowingDialog = true;
            callback.onLogin(user);
        }

    }

    /**
     * Clears the same flag that showUserCenter checks, so the user center stays closed after a
     * cancelled login.
     */
    public final void onLoginCancel(Activity activity) {
        SdkStateHolder.isShowingDialog = false;
        MJGCallback.MJGLoginCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onCancel();
        }

        AccountHelper.saveLastUser(activity, false);
    }

    /**
     * Does nothing but log and report an error unless isLoginInProgress is true. oneKeyEnabled
     * only decides whether phone info is prefetched. The dialog choice further down asks
     * isOneKeyLoginAvailable instead.
     */
    public final void startLogin(Activity activity) {
        boolean oneKeyEnabled;
        if (!SdkStateHolder.isLoginInProgress) {
            Log.e("Example_gamesdk", "未进行SDK初始化");
            HashMap params = new HashMap();
            params.put("errorMsg", "sdk not init");
            MJGSDKHelper.analytics("sdk_runtime_error_login_manager_login_failed", params);
        } else {
            this.lastError = "";
            this.loginPending = false;
            if (!OneKeyLoginManager2.getInstance().initialized) {
                DebugLog.log("oneKeyLogin not initialized");
                oneKeyEnabled = false;
            } else {
                ConfigDataBean config = SessionHolder.session.config;
                // Assumes that the session config and its user category are non-null. A null
                // login-way list disables one-key without a log line.
                if (config.getUserCategoryBean().getLoginWay() == null) {
                    oneKeyEnabled = false;
                } else if (!config.getUserCategoryBean().getLoginWay().contains("oneClick")) {
                    DebugLog.log("oneKeyLogin not opened");
                    oneKeyEnabled = false;
                } else {
                    oneKeyEnabled = true;
                }
            }

            // The prefetch result arrives through PreFetchPhoneListener, and the dialog choice
            // below does not wait for it.
            if (oneKeyEnabled && OneKeyLoginManager2.getInstance().phoneInfo == null) {
                OneKeyLoginManager2 oneKeyManager = OneKeyLoginManager2.getInstance();
                if (oneKeyManager.initialized) {
                    OneKeyLoginManager.getInstance().clearScripCache(activity);
                    OneKeyLoginManager.getInstance().getPhoneInfo(new PreFetchPhoneListener(oneKeyManager));
                }
            }

            // Mode 0 is Context.MODE_PRIVATE. The order of choice is: a saved lastLogined flag
            // opens the silent login dialog with the stored user; otherwise a non-empty account
            // list opens history, then one-key if available, then SMS.
            if (activity.getSharedPreferences("pridevel_gamesdk_auto_account", 0).getBoolean("lastLogined", false)) {
                UserBean lastUser = AccountHelper.loadLastUser(activity);
                (new SilentLoginDialog(activity, lastUser)).show();
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();
                BaseDialogFragment dialog;
                if (!this.accountList.isEmpty()) {
                    dialog = LoginFragment.newInstance("HistoryLoginLayout", "");
                    dialog.showDialog(fragmentManager, dialog);
                } else if (OneKeyLoginManager2.getInstance().isOneKeyLoginAvailable()) {
                    dialog = LoginFragment.newInstance("OneKeyLayout", "");
                    dialog.showDialog(fragmentManager, dialog);
                } else {
                    DebugLog.log("oneKey login not available");
                    dialog = LoginFragment.newInstance("SMSLoginLayout", "");
                    dialog.showDialog(fragmentManager, dialog);
                }
            }
        }

    }

    /**
     * Resets shared state in a fixed order and notifies the game. SessionHolder.session.user is
     * cleared only after onLogout, so the callback can still read the user there.
     */
    public final void logout(Activity activity, int code, String message) {
        SdkStateHolder.isShowingDialog = false;
        UserDomainRequester.requestWithDomainFallback(0);
        AccountHelper.saveLastUser(activity, false);
        MJAnalytics.setUserInfo("", "", "");
        // A null token removes every pending message and callback, including the message that
        // checkPolicy posts for non-adult users.
        TipDialogHelper.activityToastHandler.removeCallbacksAndMessages(null);
        CountDownTimer timer = HeartbeatManager2.getInstance().countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        MJGCallback.MJGLoginCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onLogout(code, message);
        }

        SessionHolder.session.user = null;
    }

    public final void logoutAndShowMessage(Activity activity, String message) {
    // 1. 重置应用状态标志
    SdkStateHolder.isShowingDialog = false;
    
    UserDomainRequester.requestWithDomainFallback(0);
    
    // 3. 保存用户登录状态
    AccountHelper.saveLastUser(activity, false);
    
    // 4. 清空统计分析数据
    MJAnalytics.setUserInfo("", "", "");
    
    // 5. 清理Handler消息队列
    TipDialogHelper.activityToastHandler.removeCallbacksAndMessages(null);
    
    // 6. 取消心跳计时器
    CountDownTimer timer = HeartbeatManager2.getInstance().countDownTimer;
    if (timer != null) {
        timer.cancel();
    }
    
    // 7. 清除当前用户的账户信息
    GameSessionData session = SessionHolder.session;
    // Both the user and its uid must be non-null before the account is dropped from the remembered
    // list.
    if (session.user != null && session.user.getUid() != null) {
        AccountHelper.removeUserByUid(activity, accountList, session.user.getUid());
    }
    
    // 8. 处理提示消息和登出回调
    if (!TextUtils.isEmpty(message)) {
        // On this path, this method neither calls onLogout nor clears session.user; what follows
        // the dialog is left to LogoutRunnable.
        TipDialogHelper.showTipDialog(activity, message, new LogoutRunnable(this));
    } else {
        MJGCallback.MJGLoginCallback callback = loginCallback;
        if (callback != null) {
            callback.onLogout(1, "");
        }
        session.user = null;
    }
}

    /**
     * Names longer than 8 characters are cut to their first 8 characters plus "...", so
     * "abcdefghij" is stored as "abcdefgh...". An empty or null name passes through unchanged, and
     * the value is stored under a key prefixed with the user id.
     */
    public static void saveXiaomiUserName(Activity activity, String userId, String userName) {
        if (!TextUtils.isEmpty(userName) && userName.length() > 8) {
            userName = userName.substring(0, 8) + "...";
        }

        DebugLog.log("save xiaomi userName :" + userName);
        SPUtils.putString(activity, "pridevel_gamesdk_user_config", "xiaomi_" + userId, userName);
    }

    public final void backToLogin(Activity activity, int code, String message) {
        AccountHelper.saveLastUser(activity, false);
        MJAnalytics.setUserInfo("", "", "");
        // For this channel code no login dialog is built. A non-empty message is shown as a tip,
        // and the game gets onError(-2, ...) instead.
        if (TextUtils.equals(BaseInfo.getChannelCode(), "C003")) {
            // Code -1 blanks the message, code 32000 keeps it as it is, and any other code is
            // prefixed, so 500 with "busy" becomes "500: busy".
            if (code != -1) {
                if (code != 32000) {
                    message = code + ": " + message;
                }
            } else {
                message = "";
            }

            if (!TextUtils.isEmpty(message)) {
                TipDialogHelper.showTipDialog(activity, message, null);
            }

            MJGCallback.MJGLoginCallback callback;
            if ((callback = this.loginCallback) != null) {
                callback.onError(-2, "call union login");
            }
            return;
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        DebugLog.log("backToLoginFragment accountList size =" + this.accountList.size());
        if (code != -1) {
            if (code != 32000) {
                message = code + ": " + message;
            }
        } else {
            message = "";
        }

        BaseDialogFragment dialog;
        // Only code 401 can fall back to the one-key layout. Every other code goes straight from
        // history to SMS.
        if (code == 401) {
            if (!this.accountList.isEmpty()) {
                dialog = LoginFragment.newInstance("HistoryLoginLayout", message);
            } else if (OneKeyLoginManager2.getInstance().isOneKeyLoginAvailable()) {
                dialog = LoginFragment.newInstance("OneKeyLayout", message);
            } else {
                dialog = LoginFragment.newInstance("SMSLoginLayout", message);
            }
        } else if (!this.accountList.isEmpty()) {
            dialog = LoginFragment.newInstance("HistoryLoginLayout", message);
        } else {
            dialog = LoginFragment.newInstance("SMSLoginLayout", message);
        }

        dialog.showDialog(fragmentManager, dialog);
    }
}
