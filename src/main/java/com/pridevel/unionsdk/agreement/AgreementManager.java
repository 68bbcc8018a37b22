/*
 * Decides at startup whether the user must see the agreement dialog or can go straight on as
 * agreed. init builds fallback policy groups at version 0 and reads the versions already agreed.
 * With no stored agreement flag it shows the dialog at once; otherwise it arms a three-second
 * timer. It then fetches the config, inline or through getDomainWithRetry, and after that the
 * remote policy list through checkPolicyWithRetry. The timer and the policy response race for each
 * launch, and claimTimeOut and claimInTime let exactly one decide. The loser either returns or
 * only records what it fetched, as agreed groups, first-run pending beans, or waiting groups in
 * SharedPreferences for the next launch's timer path.
 */
package com.pridevel.unionsdk.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.agreement.callback.InnerCallback;
import com.pridevel.unionsdk.agreement.callback.MJAgreementListener;
import com.pridevel.unionsdk.agreement.widget.AgreementEntranceFragment;
import com.pridevel.unionsdk.agreement.widget.BaseFragment;
import com.pridevel.unionsdk.agreement.widget.CommonFragment;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.policy.PolicyConst;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.SPUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so one launch's state is shared by all callers in the process,
 * and a second init overwrites the first's callback and timer.
 */
public class AgreementManager {
    //本地存储协议数据
    private static final String PRIDEVEL_UNIONSDK_USER_CONFIG = "pridevel_unionsdk_user_config";

    /**
     * Set by init and read by callbackToAgree and callbackToRefused; both check for null before
     * calling, so a null listener just means nobody is notified.
     */
    private static MJAgreementListener.AgreementCallback agreementCallback;

    public static MJAgreementListener.AgreementCallback getAgreementCallback() {
        return agreementCallback;
    }

    private static void setAgreementCallback(MJAgreementListener.AgreementCallback agreementCallback) {
        AgreementManager.agreementCallback = agreementCallback;
    }

    //二次确认弹框相关信息
    private static com.pridevel.unionsdk.agreement.callback.InnerCallback.DoubleCheckCallback doubleCheckCallback;

    /**
     * Holds the timer of the latest init; a later init cancels it, as does a policy response with
     * code 0.
     */
    private static Timer timer;
    /**
     * Set only inside claimTimeOut and reset by init under the class lock.
     */
    private static boolean timeOut = false; //协议请求是否已超时
    /**
     * Set only inside claimInTime; with timeOut it forms a pair where at most one becomes true per
     * init, and that side owns the launch decision.
     */
    private static boolean responded = false; //协议请求是否已在超时前返回
    /**
     * True when init found no stored agreement flag; it steers both the response handling and the
     * JSON-error path, which then does not call back because the dialog is already up.
     */
    private static boolean firstEnter; //是否首次进入
    /**
     * Filled when the policy list arrives on first run before the user has agreed, so the groups
     * can be applied once they do; read only through the getter here.
     */
    private static CompanyGroupBean firstEnterWaitingCompanyGroupBean; //首次登录返回的未阅读的联运协议
    private static GameGroupBean firstEnterWaitingGameGroupBean; //首次登录返回的未阅读的游戏协议
    /**
     * On first run initDefaultPolicy seeds these with the fallback groups; on later runs they are
     * replaced just before AgreementEntranceFragment.newInstance(false) is shown.
     */
    private static CompanyGroupBean latestCompanyGroupBean; //联运服务器返回的最新版协议信息
    private static GameGroupBean latestGameGroupBean; //分包服务器返回的最新版协议信息
    /**
     * Written from outside through setUserAgreed; on first run the response handler reads it to
     * choose between storing the fetched groups as agreed or keeping them as pending beans.
     */
    private static boolean userAgreed; //用户是否点击同意协议
    /**
     * Loaded once per init from PolicyManager and never refreshed when groups are stored later in
     * the same launch; 0 means no group on record, and the fallback groups also carry 0.
     */
    private static int agreedGameGroupVersion = 0;  //已同意的游戏协议版本号
    private static int agreedCompanyGroupVersion = 0; //已同意的联运协议版本号
    /**
     * Taken from the config field deviceBindingPopup in parseJson, false when absent;
     * callbackToAgree shows the bind dialog only while this is true and the stored bindPopupFlag
     * is false.
     */
    public static boolean bindPopup;    //账号绑定界面是否开启

    public static CompanyGroupBean getLatestCompanyGroupBean() {
        return latestCompanyGroupBean;
    }

    public static void setLatestCompanyGroupBean(CompanyGroupBean latestCompanyGroupBean) {
        AgreementManager.latestCompanyGroupBean = latestCompanyGroupBean;
    }

    public static GameGroupBean getLatestGameGroupBean() {
        return latestGameGroupBean;
    }

    public static void setLatestGameGroupBean(GameGroupBean latestGameGroupBean) {
        AgreementManager.latestGameGroupBean = latestGameGroupBean;
    }

    public static CompanyGroupBean getFirstEnterWaitingCompanyGroupBean() {
        return firstEnterWaitingCompanyGroupBean;
    }

    public static void setFirstEnterWaitingCompanyGroupBean(CompanyGroupBean firstEnterWaitingCompanyGroupBean) {
        AgreementManager.firstEnterWaitingCompanyGroupBean = firstEnterWaitingCompanyGroupBean;
    }

    public static GameGroupBean getFirstEnterWaitingGameGroupBean() {
        return firstEnterWaitingGameGroupBean;
    }

    public static void setFirstEnterWaitingGameGroupBean(GameGroupBean firstEnterWaitingGameGroupBean) {
        AgreementManager.firstEnterWaitingGameGroupBean = firstEnterWaitingGameGroupBean;
    }

    public static boolean isUserAgreed() {
        return userAgreed;
    }

    public static void setUserAgreed(boolean userAgreed) {
        AgreementManager.userAgreed = userAgreed;
    }

    //超时任务决定本次启动，返回 false 表示协议已在超时前返回
    private static synchronized boolean claimTimeOut() {
        // The class lock covers this method, claimInTime and the reset in init, so checking
        // responded and setting timeOut happen as one step. Without it, the timer thread and the
        // response handler could both see the other flag unset and both act.
        if (responded) {
            return false;
        }
        timeOut = true;
        return true;
    }

    //协议返回决定本次启动，返回 false 表示已超时
    private static synchronized boolean claimInTime() {
        // Example: a response at 1.2 s sets responded, so the timer firing at 3 s gets false from
        // claimTimeOut and returns. A response at 4 s finds timeOut already set, gets false here,
        // and is handled as late.
        if (timeOut) {
            return false;
        }
        responded = true;
        return true;
    }

    /**
     * 入口
     *
     * @param activity
     */
    public static void init(Activity activity, String config, MJAgreementListener.AgreementCallback agreementCallback) {
        // Runs first so the fallback groups are registered with PolicyManager and, on first run,
        // set as the latest beans before any dialog below is created.
        initDefaultPolicy(activity); //设置SDK兜底协议
        // A stored group supplies the version that is sent with the policy request and compared
        // with remote and waiting versions.
        GameGroupBean agreedGameGroupBean = PolicyManager.getInstance().getAgreedGameGroupPolicy(activity);
        if (agreedGameGroupBean != null) {
            agreedGameGroupVersion = agreedGameGroupBean.getVersion();
            LogUtils.dev("agreedGameGroupVersion = " + agreedGameGroupVersion);
        } else {
            LogUtils.dev("agreedGameGroupVersion = 0");
        }
        CompanyGroupBean agreedCompanyGroupBean = PolicyManager.getInstance().getAgreedCompanyGroupPolicy(activity);
        if (agreedCompanyGroupBean != null) {
            agreedCompanyGroupVersion = agreedCompanyGroupBean.getVersion();
            LogUtils.dev("agreedCompanyGroupVersion = " + agreedCompanyGroupVersion);
        } else {
            LogUtils.dev("agreedCompanyGroupVersion = 0");
        }

        // The callback is replaced before any decision path can run, so onAgreed or onRefused
        // reaches the listener of this init.
        setAgreementCallback(agreementCallback);
        // Cancelling the earlier timer keeps a timer from a previous init from firing a timeout
        // decision into this launch.
        if (timer != null) {
            timer.cancel();
        }
        // Both flags are cleared together under the lock the claim methods use, so a claim can
        // never see one flag reset and the other stale.
        synchronized (AgreementManager.class) {
            timeOut = false;
            responded = false;
        }
        // The flag becomes true only through setAgreementFlag, which callbackToAgree calls the
        // first time it runs. Without it, no timer is armed and the dialog opens at once, so the
        // response arrives in time and takes the firstEnter branch.
        if (!getAgreementFlag(activity)) { //首次使用，优先展示协议弹框，再调用协议接口
            LogUtils.dev("first enter");
            firstEnter = true;
            analyticsAgreeStart(true);
            // The true argument selects the first-run dialog; the analytics event is sent before
            // it is shown, with status 1.
            AgreementEntranceFragment agreementEntranceFragment = AgreementEntranceFragment.newInstance(true);
            agreementEntranceFragment.show(activity.getFragmentManager(), activity, agreementEntranceFragment);
        } else {
            firstEnter = false;
            //隐私合规 防止在远程加载协议慢的问题，重构三秒弹框，同意则不再弹三秒协议框
            Timer checkTimer = new Timer();
            timer = checkTimer;
            // TimerTask runs on the Timer's background thread; the handler moves the fragment and
            // callback work below onto the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer thread after this single run.
                    checkTimer.cancel();
                    // A false result means the policy response already decided this launch, so the
                    // timer does nothing.
                    if (!claimTimeOut()) {
                        return;
                    }
                    LogUtils.dev("check policies time out");
                    mainHandler.post(() -> {
                        // Waiting groups were saved by a late response in an earlier launch;
                        // without a network answer the timeout path decides with them.
                        GameGroupBean waitingGameGroupBean = getWaitingGameGroupPolicy(activity);
                        CompanyGroupBean waitingCompanyGroupBean = getWaitingCompanyGroupPolicy(activity);
                        // On the two channel codes that isOfficialChannel accepts, the company
                        // group counts as well and both waiting groups must be present; other
                        // channels look only at the game group.
                        if (isOfficialChannel(BaseInfo.getChannelCode())) {
                            if (waitingGameGroupBean != null && waitingCompanyGroupBean != null) {
                                int waitingGameGroupVersion = waitingGameGroupBean.getVersion();
                                int waitingCompanyGroupVersion = waitingCompanyGroupBean.getVersion();
                                // Example: agreed 3 and 5, waiting 3 and 5, so the waiting copies
                                // are dropped and the user goes on as agreed. With waiting game 4,
                                // the group is new and checkUpdate decides.
                                if (agreedGameGroupVersion == waitingGameGroupVersion && agreedCompanyGroupVersion == waitingCompanyGroupVersion) {
                                    LogUtils.dev("agree groupVersion not changed, clearWaitingPolicies");
                                    clearWaitingPolicies(activity);
                                    analyticsAgreeStart(false);
                                    callbackToAgree(activity);
                                } else {
                                    // checkUpdate is true when any policy in either group has its
                                    // show flag set, that is, when the change is meant to be shown
                                    // to the user.
                                    boolean checkUpdate = checkUpdate(waitingGameGroupBean, waitingCompanyGroupBean);
                                    if (checkUpdate) {
                                        // With both agreed versions 0, only the fallback or
                                        // nothing was agreed, so the waiting groups are stored as
                                        // agreed without asking again.
                                        if (agreedGameGroupVersion == 0 && agreedCompanyGroupVersion == 0) {
                                            LogUtils.dev("old policies are default, clearWaitingPolicies");
                                            clearWaitingPolicies(activity);
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, waitingGameGroupBean);
                                            PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, waitingCompanyGroupBean);
                                            analyticsAgreeStart(false);
                                            callbackToAgree(activity);
                                        } else {
                                            // The waiting groups become the latest ones and the
                                            // update dialog opens; the waiting copies stay in
                                            // storage, so a later launch's timer path can still
                                            // see them.
                                            setLatestGameGroupBean(waitingGameGroupBean);
                                            setLatestCompanyGroupBean(waitingCompanyGroupBean);
                                            AgreementEntranceFragment agreementEntranceFragment = AgreementEntranceFragment.newInstance(false);
                                            agreementEntranceFragment.show(activity.getFragmentManager(), activity, agreementEntranceFragment);
                                            analyticsAgreeStart(true);
                                        }
                                    } else {
                                        // No policy is flagged for showing, so the new groups are
                                        // accepted silently and the stored copies are dropped.
                                        LogUtils.dev("checkUpdate false, clearWaitingPolicies");
                                        clearWaitingPolicies(activity);
                                        PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, waitingGameGroupBean);
                                        PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, waitingCompanyGroupBean);
                                        analyticsAgreeStart(false);
                                        callbackToAgree(activity);
                                    }
                                }
                            } else {
                                // Reached when either waiting group is missing, including when
                                // only one of the two was saved, and the launch proceeds as
                                // agreed.
                                LogUtils.dev("no waiting polices");
                                analyticsAgreeStart(false);
                                callbackToAgree(activity);
                            }
                        } else {
                            // Only the game version is compared here; the company group is ignored
                            // apart from what checkUpdate sees.
                            if (waitingGameGroupBean != null) {
                                int waitingGameGroupVersion = waitingGameGroupBean.getVersion();
                                if (agreedGameGroupVersion == waitingGameGroupVersion) {
                                    LogUtils.dev("agree groupVersion not changed, clearWaitingPolicies");
                                    clearWaitingPolicies(activity);
                                    analyticsAgreeStart(false);
                                    callbackToAgree(activity);
                                } else {
                                    // waitingCompanyGroupBean may be null or a stored company
                                    // group; a show flag inside it also makes checkUpdate true.
                                    boolean checkUpdate = checkUpdate(waitingGameGroupBean, waitingCompanyGroupBean);
                                    if (checkUpdate) {
                                        if (agreedGameGroupVersion == 0) {
                                            LogUtils.dev("old policies are default, clearWaitingPolicies");
                                            clearWaitingPolicies(activity);
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, waitingGameGroupBean);
                                            analyticsAgreeStart(false);
                                            callbackToAgree(activity);
                                        } else {
                                            setLatestGameGroupBean(waitingGameGroupBean);
                                            AgreementEntranceFragment agreementEntranceFragment = AgreementEntranceFragment.newInstance(false);
                                            agreementEntranceFragment.show(activity.getFragmentManager(), activity, agreementEntranceFragment);
                                            analyticsAgreeStart(true);
                                        }
                                    } else {
                                        LogUtils.dev("checkUpdate false, clearWaitingPolicies");
                                        clearWaitingPolicies(activity);
                                        PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, waitingGameGroupBean);
                                        analyticsAgreeStart(false);
                                        callbackToAgree(activity);
                                    }
                                }
                            } else {
                                LogUtils.dev("no waiting polices");
                                analyticsAgreeStart(false);
                                callbackToAgree(activity);
                            }
                        }
                    });
                }
            }, 3000);
        }

        // A non-empty config string skips the config request; either way the policy request starts
        // only after parseJson sees code 0.
        if (!TextUtils.isEmpty(config)) {
            parseJson(activity, config);
        } else {
            // Starts at the first domain with no failures counted.
            getDomainWithRetry(activity, 0, 0);
        }

    }

    /**
     * 重试机制，单域名最多重试 1 次，单域名失败后降级下个域名
     *
     * @param activity
     * @param domainIndex  域名索引
     * @param domainCounts 单域名失败次数
     */
    public static void getDomainWithRetry(Activity activity, int domainIndex, int domainCounts) {
        // 终止条件：所有域名均已尝试
        if (domainIndex >= SPUtils.getEnvUrlList(activity).size()) {
            // Once every domain has failed, the chain stops without a callback, leaving the launch
            // to the armed timer or the dialog already shown.
            return;
        }

        // The list is read again on each call, and the config path is appended to the base URL at
        // domainIndex.
        String url = SPUtils.getEnvUrlList(activity).get(domainIndex) + AgreementConst.GETCONFIGLIST_URL;
        LogUtils.dev("getuniondomain Index =" + domainIndex + " url=" + url);
        // The request is sent with empty content.
        String content = "";
        HttpUtils.getInstance().get(url, content, new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // Any success body goes to parseJson, which itself checks the code field.
                parseJson(activity, String.valueOf(o));
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtils.dev("getuniondomain onFailure code=" + i + ",msg=" + s);
                // Trace with two domains, each failing with a code of at least 400: (0,0), (0,1),
                // (1,0), (1,1), then (2,0) returns, so four requests in total. A code below 400
                // ends the chain with no retry.
                if (i >= 400) {     //服务器错误，走容灾域名
                    if (domainCounts < 1) {     //无法访问，单域名最多重试 1 次
                        getDomainWithRetry(activity, domainIndex, domainCounts + 1);
                    } else {    //重试次数超限，切换到下一域名
                        getDomainWithRetry(activity, domainIndex + 1, 0);
                    }
                }
            }
        });
    }

    /**
     * data.user must be present; if it is missing, the JSONException is caught and logged, and the
     * policy request never starts.
     */
    private static void parseJson(Activity activity, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is absent, so a body with no code field counts as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                bindPopup = user.optBoolean("deviceBindingPopup");
                // The policy request always starts at attempt 0, whichever config domain answered.
                checkPolicyWithRetry(activity, 0);
            } else {
                LogUtils.dev("getconfiglist Failed code=" + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求协议列表，失败时循环重试，每个域名最多尝试两次
     *
     * @param activity
     * @param attempt
     */
    private static void checkPolicyWithRetry(Activity activity, int attempt) {
        // The domain index lives in DomainUtils and is not reset here, so a run resumes on
        // whichever compliance domain was selected last and wraps around the list.
        List<String> domains =
                DomainUtils.getInstance().getComplianceDomainList();
        int currentDomainIndex = DomainUtils.getInstance().getComplianceDomainIndex();
        int domainSize = domains.size();
        LogUtils.dev("startHeartbeatDelay domain list size:" + domainSize);

        //每两次尝试切换一次域名
        if (attempt % 2 == 0 && attempt != 0) {
            // Trace with two domains starting at index 0: attempts 0 and 1 use index 0, attempt 2
            // moves to 1, attempt 3 uses 1, and attempt 4 wraps to 0 and then stops below. The
            // wrapped index remains stored.
            int nextIndex = currentDomainIndex + 1;
            if (nextIndex >= domainSize) {
                DomainUtils.getInstance().setComplianceDomainIndex(0);
            } else {
                DomainUtils.getInstance().setComplianceDomainIndex(nextIndex);
            }
        }

        // The limit is two attempts per domain; an empty list returns before domains.get could
        // fail, and attempt 0 skips the switch above.
        if (attempt >= domainSize * 2 || domainSize == 0) {
            //所有域名都尝试完啦
            return;
        }

        // The index is read again after the possible switch above, so the switched domain is used
        // for this attempt.
        String url = domains.get(DomainUtils.getInstance().getComplianceDomainIndex()) + AgreementConst.AGREEMENT_URL;

        String content;
        // Example query: agreed company 5 and game 3 give
        // "companyGroupVersion=5&gameGroupVersion=3"; other channels send only the game part.
        if (isOfficialChannel(BaseInfo.getChannelCode())) {
            content = "companyGroupVersion=" + agreedCompanyGroupVersion + "&gameGroupVersion=" + agreedGameGroupVersion;
        } else {
            content = "gameGroupVersion=" + agreedGameGroupVersion;
        }
        HttpUtils.getInstance().get(url, content, new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String result = String.valueOf(o);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // The timer is cancelled only on code 0, so failed or retried responses
                        // keep the timeout path armed as a fallback.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // late means the timer already claimed this launch; a successful claim
                        // here also stops the timer from acting if its task is already running.
                        boolean late = !claimInTime();
                        LogUtils.dev("getUnionPolicyList Success " + o);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // gameGroup is required in every success case; if it is missing, the
                        // exception path below runs. companyGroup is read only for the channels
                        // that isOfficialChannel accepts.
                        JSONObject gameGroup = data.getJSONObject("gameGroup");
                        int recentGameGroupVersion = gameGroup.optInt("version");
                        GameGroupBean recentGameGroupBean = parseGameGroupBean(gameGroup);

                        // A late answer never calls back or shows a dialog; it only stores what it
                        // learned, because the timer path already decided.
                        if (late) { //协议延时返回
                            if (isOfficialChannel(BaseInfo.getChannelCode())) {
                                JSONObject companyGroup = data.getJSONObject("companyGroup");
                                int recentCompanyGroupVersion = companyGroup.optInt("version");
                                CompanyGroupBean recentCompanyGroupBean = parseCompanyGroupBean(companyGroup);
                                // When both remote versions equal the agreed ones, a late answer
                                // changes nothing.
                                if (recentCompanyGroupVersion != agreedCompanyGroupVersion || recentGameGroupVersion != agreedGameGroupVersion) {
                                    // On first run with the user already agreed, the fetched
                                    // groups replace the record only when the agreed versions are
                                    // 0; otherwise they are kept as pending beans for the open
                                    // dialog.
                                    if (firstEnter) {
                                        if (isUserAgreed()) {
                                            if (agreedGameGroupVersion == 0 && agreedCompanyGroupVersion == 0) { //拉协议版本号是0，只同意默认兜底协议，需用户再次点击
                                                LogUtils.dev("first enter time out, user agreed policy");
                                                PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                                PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                            }
                                        } else {
                                            LogUtils.dev("first enter time out, user not agreed policy");
                                            setFirstEnterWaitingGameGroupBean(recentGameGroupBean);
                                            setFirstEnterWaitingCompanyGroupBean(recentCompanyGroupBean);
                                        }
                                    } else {
                                        // A returning user on the fallback has the new groups
                                        // stored as agreed outright; otherwise they are saved as
                                        // waiting groups for the next launch's timer path.
                                        if (agreedGameGroupVersion == 0 && agreedCompanyGroupVersion == 0) {
                                            LogUtils.dev("time out, old policies are default");
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                            PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                        } else {
                                            setWaitingGameGroupPolicy(activity, recentGameGroupBean);
                                            setWaitingCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                            LogUtils.dev("time out, set waiting policies into cache");
                                        }
                                    }
                                }
                            } else {
                                // Same decision as above, applied to the game group only.
                                if (recentGameGroupVersion != agreedGameGroupVersion) {
                                    if (firstEnter) {
                                        if (isUserAgreed()) {
                                            if (agreedGameGroupVersion == 0) { //拉协议版本号是0，只同意默认兜底协议，需用户再次点击
                                                LogUtils.dev("first enter time out, user agreed policy");
                                                PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                            }
                                        } else {
                                            LogUtils.dev("first enter time out, user not agreed policy");
                                            setFirstEnterWaitingGameGroupBean(recentGameGroupBean);
                                        }
                                    } else {
                                        if (agreedGameGroupVersion == 0) {
                                            LogUtils.dev("time out, old policies are default");
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                        } else {
                                            setWaitingGameGroupPolicy(activity, recentGameGroupBean);
                                            LogUtils.dev("time out, set waiting policies into cache");
                                        }
                                    }
                                }
                            }
                        } else {
                            // The first-run dialog is already on screen, so no callback happens
                            // here; the groups are stored as agreed if the user has agreed, and
                            // otherwise kept as pending beans.
                            if (firstEnter) {
                                if (isUserAgreed()) {
                                    LogUtils.dev("first enter, user agreed policy");
                                    PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                    if (isOfficialChannel(BaseInfo.getChannelCode())) {
                                        JSONObject companyGroup = data.getJSONObject("companyGroup");
                                        CompanyGroupBean recentCompanyGroupBean = parseCompanyGroupBean(companyGroup);
                                        PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                    }
                                } else {
                                    LogUtils.dev("first enter, user not agreed policy");
                                    setFirstEnterWaitingGameGroupBean(recentGameGroupBean);
                                    if (isOfficialChannel(BaseInfo.getChannelCode())) {
                                        JSONObject companyGroup = data.getJSONObject("companyGroup");
                                        CompanyGroupBean recentCompanyGroupBean = parseCompanyGroupBean(companyGroup);
                                        setFirstEnterWaitingCompanyGroupBean(recentCompanyGroupBean);
                                    }
                                }
                            } else {
                                // For a returning user answered in time, the same table as the
                                // timer path applies, using the fetched groups; no waiting copies
                                // are cleared on this path.
                                if (isOfficialChannel(BaseInfo.getChannelCode())) {
                                    JSONObject companyGroup = data.getJSONObject("companyGroup");
                                    int recentCompanyGroupVersion = companyGroup.optInt("version");
                                    CompanyGroupBean recentCompanyGroupBean = parseCompanyGroupBean(companyGroup);
                                    // Example: agreed 3 and 5 against remote 3 and 5 go straight
                                    // to callbackToAgree; remote 4 and 5 go to checkUpdate.
                                    if (agreedGameGroupVersion == recentGameGroupVersion && agreedCompanyGroupVersion == recentCompanyGroupVersion) {
                                        LogUtils.dev("agree groupVersion not changed");
                                        analyticsAgreeStart(false);
                                        callbackToAgree(activity);
                                    } else {
                                        // The dialog branch sets the latest beans before showing
                                        // the fragment, and both groups are passed so a show flag
                                        // in either group triggers it.
                                        boolean checkUpdate = checkUpdate(recentGameGroupBean, recentCompanyGroupBean);
                                        if (checkUpdate) {
                                            if (agreedGameGroupVersion == 0 && agreedCompanyGroupVersion == 0) {
                                                LogUtils.dev("old policies are default");
                                                PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                                PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                                analyticsAgreeStart(false);
                                                callbackToAgree(activity);
                                            } else {
                                                setLatestGameGroupBean(recentGameGroupBean);
                                                setLatestCompanyGroupBean(recentCompanyGroupBean);
                                                AgreementEntranceFragment aef = AgreementEntranceFragment.newInstance(false);
                                                aef.show(activity.getFragmentManager(), activity, aef);
                                                analyticsAgreeStart(true);
                                            }
                                        } else {
                                            LogUtils.dev("checkUpdate false");
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                            PolicyManager.getInstance().setAgreedCompanyGroupPolicy(activity, recentCompanyGroupBean);
                                            analyticsAgreeStart(false);
                                            callbackToAgree(activity);
                                        }
                                    }
                                } else {
                                    if (agreedGameGroupVersion == recentGameGroupVersion) {
                                        LogUtils.dev("agree groupVersion not changed");
                                        analyticsAgreeStart(false);
                                        callbackToAgree(activity);
                                    } else {
                                        // null is passed for the company group, so only the game
                                        // group's show flags count on these channels.
                                        boolean checkUpdate = checkUpdate(recentGameGroupBean, null);
                                        if (checkUpdate) {
                                            if (agreedGameGroupVersion == 0) {
                                                LogUtils.dev("old policies are default");
                                                PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                                analyticsAgreeStart(false);
                                                callbackToAgree(activity);
                                            } else {
                                                setLatestGameGroupBean(recentGameGroupBean);
                                                AgreementEntranceFragment aef = AgreementEntranceFragment.newInstance(false);
                                                aef.show(activity.getFragmentManager(), activity, aef);
                                                analyticsAgreeStart(true);
                                            }
                                        } else {
                                            LogUtils.dev("checkUpdate false");
                                            PolicyManager.getInstance().setAgreedGameGroupPolicy(activity, recentGameGroupBean);
                                            analyticsAgreeStart(false);
                                            callbackToAgree(activity);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero code is neither retried nor called back; the armed timer, if
                        // any, still decides the launch.
                        LogUtils.dev("getUnionPolicyList Failed code=" + code);
                    }
                } catch (JSONException e) {
                    // On malformed data a returning user is still passed to callbackToAgree so the
                    // start is not left waiting, unless the timer has already decided this
                    // launch. A first-run user is not passed on, since the
                    // agreement dialog is already on screen. The failure is reported together with
                    // the firstEnter value.
                    String exceptionMsg = "getUnionPolicyList JSONException e: " + e.getMessage();
                    LogUtils.log(exceptionMsg);
                    Map<String, Object> variableMap = new HashMap<>();
                    variableMap.put("errorMsg", exceptionMsg);
                    variableMap.put("firstEnter", firstEnter);
                    MJAnalytics.analytics("sdk_runtime_error_agreement_manager_getunionpolicylist_failed", variableMap);
                    // Claiming here also marks the launch as answered, so a timer that fires later
                    // returns without acting.
                    if (!firstEnter && claimInTime()) {
                        callbackToAgree(activity);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtils.dev("getUnionPolicyList onFailure code=" + i + ",msg=" + s);
                // Only codes of at least 400 advance the attempt counter; lower codes end the
                // retries silently.
                if (i >= 400) {     //服务器错误，进入协议请求重试队列
                    checkPolicyWithRetry(activity, attempt + 1);
                }
            }
        });
    }

    /**
     * Writes the group as JSON under waitingGameGroupBean, replacing any earlier one; a null
     * context or bean is ignored. The key names must match getWaitingGameGroupPolicy for a round
     * trip.
     */
    public static void setWaitingGameGroupPolicy(Context context, GameGroupBean gameGroupBean) {
        if (context == null || gameGroupBean == null) {
            return;
        }
        try {
            JSONObject gameGroupObj = new JSONObject();
            gameGroupObj.put("type", gameGroupBean.getType());
            gameGroupObj.put("id", gameGroupBean.getId());
            gameGroupObj.put("version", gameGroupBean.getVersion());

            JSONArray policyArray = new JSONArray();
            // A null policy list is stored as an empty array, so it reads back as an empty list,
            // not null.
            if (gameGroupBean.getPolicyList() != null) {
                for (GameGroupBean.GamePolicyBean policy : gameGroupBean.getPolicyList()) {
                    JSONObject policyObj = new JSONObject();
                    policyObj.put("show", policy.isShow());
                    policyObj.put("title", policy.getTitle());
                    policyObj.put("type", policy.getType());
                    policyObj.put("version", policy.getVersion());
                    policyObj.put("webPageUrl", policy.getWebPageUrl());
                    policyArray.put(policyObj);
                }
            }
            gameGroupObj.put("policyList", policyArray);

            // Uses the same preferences file as the agreement and bind flags; apply writes
            // asynchronously and returns at once.
            SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("waitingGameGroupBean", gameGroupObj.toString());
            editor.apply();
            LogUtils.dev("saveWaitingGameGroupBean:" + gameGroupObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Company counterpart of the method above, stored under waitingCompanyGroupBean with the same
     * field layout.
     */
    public static void setWaitingCompanyGroupPolicy(Context context, CompanyGroupBean companyGroupBean) {
        if (context == null || companyGroupBean == null) {
            return;
        }
        try {
            JSONObject companyGroupObj = new JSONObject();
            companyGroupObj.put("type", companyGroupBean.getType());
            companyGroupObj.put("id", companyGroupBean.getId());
            companyGroupObj.put("version", companyGroupBean.getVersion());

            JSONArray policyArray = new JSONArray();
            if (companyGroupBean.getPolicyList() != null) {
                for (CompanyGroupBean.CompanyPolicyBean policy : companyGroupBean.getPolicyList()) {
                    JSONObject policyObj = new JSONObject();
                    policyObj.put("show", policy.isShow());
                    policyObj.put("title", policy.getTitle());
                    policyObj.put("type", policy.getType());
                    policyObj.put("version", policy.getVersion());
                    policyObj.put("webPageUrl", policy.getWebPageUrl());
                    policyArray.put(policyObj);
                }
            }
            companyGroupObj.put("policyList", policyArray);

            SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("waitingCompanyGroupBean", companyGroupObj.toString());
            editor.apply();
            LogUtils.dev("saveWaitingCompanyGroupBean:" + companyGroupObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context, a missing key or unparseable JSON; missing fields read as
     * empty strings and 0.
     */
    public static GameGroupBean getWaitingGameGroupPolicy(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String json = sp.getString("waitingGameGroupBean", "");
        LogUtils.dev("waiting gameGroupBean json = " + json);

        // An empty string is the default for a missing key, so a cleared entry yields null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject gameGroupObj = new JSONObject(json);
            GameGroupBean gameGroupBean = new GameGroupBean();
            gameGroupBean.setType(gameGroupObj.optString("type"));
            gameGroupBean.setId(gameGroupObj.optString("id"));
            gameGroupBean.setVersion(gameGroupObj.optInt("version"));

            // Without a policyList field, the bean keeps whatever its constructor sets for the
            // list.
            JSONArray policyArray = gameGroupObj.optJSONArray("policyList");
            if (policyArray != null) {
                List<GameGroupBean.GamePolicyBean> policyList = new ArrayList<>();
                for (int i = 0; i < policyArray.length(); i++) {
                    // getJSONObject throws on a non-object element, so one bad entry makes the
                    // whole read return null; parseGameGroupBean skips such entries instead.
                    JSONObject policyObj = policyArray.getJSONObject(i);
                    GameGroupBean.GamePolicyBean policy = new GameGroupBean.GamePolicyBean();
                    policy.setShow(policyObj.optBoolean("show"));
                    policy.setTitle(policyObj.optString("title"));
                    policy.setType(policyObj.optString("type"));
                    policy.setVersion(policyObj.optInt("version"));
                    policy.setWebPageUrl(policyObj.optString("webPageUrl"));
                    policyList.add(policy);
                }
                gameGroupBean.setPolicyList(policyList);
            }
            return gameGroupBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the company group under waitingCompanyGroupBean with the same null rules as the game
     * reader.
     */
    public static CompanyGroupBean getWaitingCompanyGroupPolicy(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String json = sp.getString("waitingCompanyGroupBean", "");
        LogUtils.dev("waiting companyGroupBean json = " + json);

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject companyGroupObj = new JSONObject(json);
            CompanyGroupBean companyGroupBean = new CompanyGroupBean();
            companyGroupBean.setType(companyGroupObj.optString("type"));
            companyGroupBean.setId(companyGroupObj.optString("id"));
            companyGroupBean.setVersion(companyGroupObj.optInt("version"));

            JSONArray policyArray = companyGroupObj.optJSONArray("policyList");
            if (policyArray != null) {
                List<CompanyGroupBean.CompanyPolicyBean> policyList = new ArrayList<>();
                for (int i = 0; i < policyArray.length(); i++) {
                    JSONObject policyObj = policyArray.getJSONObject(i);
                    CompanyGroupBean.CompanyPolicyBean policy = new CompanyGroupBean.CompanyPolicyBean();
                    policy.setShow(policyObj.optBoolean("show"));
                    policy.setTitle(policyObj.optString("title"));
                    policy.setType(policyObj.optString("type"));
                    policy.setVersion(policyObj.optInt("version"));
                    policy.setWebPageUrl(policyObj.optString("webPageUrl"));
                    policyList.add(policy);
                }
                companyGroupBean.setPolicyList(policyList);
            }
            return companyGroupBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the setters and getters above, this does not check for null, so the context must be
     * non-null; both keys are removed in one edit.
     */
    public static void clearWaitingPolicies(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("waitingGameGroupBean");
        editor.remove("waitingCompanyGroupBean");
        editor.apply();
        LogUtils.dev("cleared waitingGameGroupBean and waitingCompanyGroupBean");
    }

    /**
     * Parses a group from the server response; null input gives null, and a missing version reads
     * as 0, which matches the fallback version.
     */
    private static GameGroupBean parseGameGroupBean(JSONObject gameGroupObj) {
        if (gameGroupObj == null) {
            return null;
        }
        GameGroupBean gameGroupBean = new GameGroupBean();
        gameGroupBean.setType(gameGroupObj.optString("type"));
        gameGroupBean.setId(gameGroupObj.optString("id"));
        gameGroupBean.setVersion(gameGroupObj.optInt("version"));

        JSONArray policyArray = gameGroupObj.optJSONArray("policyList");
        if (policyArray != null) {
            List<GameGroupBean.GamePolicyBean> policyList = new ArrayList<>();
            for (int i = 0; i < policyArray.length(); i++) {
                // optJSONObject returns null for non-object entries, which are skipped rather than
                // failing the parse.
                JSONObject policyObj = policyArray.optJSONObject(i);
                if (policyObj != null) {
                    GameGroupBean.GamePolicyBean policy = new GameGroupBean.GamePolicyBean();
                    policy.setShow(policyObj.optBoolean("show"));
                    policy.setTitle(policyObj.optString("title"));
                    policy.setType(policyObj.optString("type"));
                    policy.setVersion(policyObj.optInt("version"));
                    policy.setWebPageUrl(policyObj.optString("webPageUrl"));
                    policyList.add(policy);
                }
            }
            gameGroupBean.setPolicyList(policyList);
        }
        return gameGroupBean;
    }

    /**
     * Company counterpart of parseGameGroupBean with the same skipping of non-object entries.
     */
    private static CompanyGroupBean parseCompanyGroupBean(JSONObject companyGroupObj) {
        if (companyGroupObj == null) {
            return null;
        }
        CompanyGroupBean companyGroupBean = new CompanyGroupBean();
        companyGroupBean.setType(companyGroupObj.optString("type"));
        companyGroupBean.setId(companyGroupObj.optString("id"));
        companyGroupBean.setVersion(companyGroupObj.optInt("version"));

        JSONArray policyArray = companyGroupObj.optJSONArray("policyList");
        if (policyArray != null) {
            List<CompanyGroupBean.CompanyPolicyBean> policyList = new ArrayList<>();
            for (int i = 0; i < policyArray.length(); i++) {
                JSONObject policyObj = policyArray.optJSONObject(i);
                if (policyObj != null) {
                    CompanyGroupBean.CompanyPolicyBean policy = new CompanyGroupBean.CompanyPolicyBean();
                    policy.setShow(policyObj.optBoolean("show"));
                    policy.setTitle(policyObj.optString("title"));
                    policy.setType(policyObj.optString("type"));
                    policy.setVersion(policyObj.optInt("version"));
                    policy.setWebPageUrl(policyObj.optString("webPageUrl"));
                    policyList.add(policy);
                }
            }
            companyGroupBean.setPolicyList(policyList);
        }
        return companyGroupBean;
    }

    /**
     * Null groups, null lists and null entries count as nothing to show. Example: game policies
     * all with show false plus one company policy with show true gives true; two null groups give
     * false.
     */
    private static boolean checkUpdate(GameGroupBean gameGroupBean, CompanyGroupBean companyGroupBean) {
        boolean checkUpdateGame = false;
        boolean checkUpdateCompany = false;

        if (gameGroupBean != null) {
            List<GameGroupBean.GamePolicyBean> gamePolicyBeans = gameGroupBean.getPolicyList();
            if (gamePolicyBeans != null) {
                for (GameGroupBean.GamePolicyBean gamePolicyBean : gamePolicyBeans) {
                    if (gamePolicyBean != null) {
                        if (gamePolicyBean.isShow()) {
                            checkUpdateGame = true;
                            break;
                        }
                    }
                }
            }
        }

        if (companyGroupBean != null) {
            List<CompanyGroupBean.CompanyPolicyBean> companyPolicyBeans = companyGroupBean.getPolicyList();
            if (companyPolicyBeans != null) {
                for (CompanyGroupBean.CompanyPolicyBean companyPolicyBean : companyPolicyBeans) {
                    if (companyPolicyBean != null) {
                        if (companyPolicyBean.isShow()) {
                            checkUpdateCompany = true;
                            break;
                        }
                    }
                }
            }
        }
        // Each loop stops at its first shown policy, since one is enough to decide.
        return checkUpdateGame || checkUpdateCompany;
    }

    /**
     * In this file only callbackToAgree writes true, the first time it runs; init reads the flag
     * to tell a first run from a returning one.
     */
    public static void setAgreementFlag(Context context, boolean isAgreed) { //协议状态
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putBoolean("unionAgreementFlag", isAgreed);
        sp_auto_editor.apply();
    }

    /**
     * Defaults to false, so a fresh install or cleared data counts as a first run.
     */
    public static boolean getAgreementFlag(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        return sp_auto.getBoolean("unionAgreementFlag", false);
    }

    /**
     * 账号绑定弹框的状态 用于重启APP后弹框
     *
     * @param context
     * @param isAgreed
     */
    public static void setBindPopupFlag(Context context, boolean isAgreed) {
        // The value, despite the parameter name, is stored as bindPopupFlag; once true,
        // callbackToAgree skips the bind dialog and calls onAgreed.
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putBoolean("bindPopupFlag", isAgreed);
        sp_auto_editor.apply();
    }

    /**
     * Defaults to false, which keeps the bind dialog eligible whenever bindPopup is set.
     */
    public static boolean getBindPopupFlag(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        return sp_auto.getBoolean("bindPopupFlag", false);
    }

    /**
     * 是否在线统计过
     *
     * @param context
     * @param isActived
     */
    public static void setActiveTrackFlag(Context context, boolean isActived) {
        // Stored true after the active event has been sent, so startActiveTrack never sends it
        // again on this install.
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putBoolean("activeTrackFlag", isActived);
        sp_auto_editor.apply();
    }

    /**
     * Defaults to false until the first successful active report.
     */
    public static boolean getActiveTrackFlag(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        return sp_auto.getBoolean("activeTrackFlag", false);
    }

    //防止在同一个生命周期在快速切换时多次调用
    private static boolean isTimerRunning = false;

    /**
     * isTimerRunning blocks a second ten-second wait while one is pending. If the activity is
     * finishing or destroyed when the wait ends, only the guard is cleared and the flag stays
     * false, so a later call tries again.
     */
    public static void startActiveTrack(Activity activity) {
        boolean activeTrackFlag = getActiveTrackFlag(activity);
        LogUtils.dev("activeTrackFlag = " + activeTrackFlag);
        LogUtils.dev("isTimerRunning = " + isTimerRunning);
        if (!activeTrackFlag && !isTimerRunning) {
            isTimerRunning = true;
            LogUtils.dev("startActiveTrack");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have gone during the ten-second delay; the event is only
                    // sent while it is still alive.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        isTimerRunning = false;
                    } else {
                        Map<String, Object> variableMap = new HashMap<>();
                        MJAnalytics.analytics("sdk_active", variableMap);
                        // The flag is set only after the event is sent, which ties the one-time
                        // report to a live activity.
                        setActiveTrackFlag(activity, true);
                        isTimerRunning = false;
                    }
                }
            }, 10000);
        }
    }

    /**
     * The first call stores the agreement flag and initialises analytics, so later launches take
     * the timer path. When the bind dialog is shown, onAgreed is not called from here.
     */
    public static void callbackToAgree(Activity activity) {
        LogUtils.dev("callbackToAgree");
        // Checking the flag first keeps MJAnalytics.init from running again on later agreements.
        if (!getAgreementFlag(activity)) {
            setAgreementFlag(activity, true);
            com.pridevel.datasdk.helper.MJAnalytics.init(activity);
        }
        startActiveTrack(activity);
        // Both conditions are needed: the config must ask for the bind dialog, and it must not
        // already be recorded as handled.
        if (!getBindPopupFlag(activity) && bindPopup) {
            Map<String, Object> variableMap = new HashMap<>();
            variableMap.put("status", 1);
            // The time field is the elapsed time since MJAnalytics.getKeyTime(1); status is 1 when
            // the bind dialog is shown and 0 otherwise.
            variableMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind", variableMap);
            CommonFragment commonFragment = new CommonFragment();
            commonFragment.show(activity.getFragmentManager(), activity, commonFragment);
        } else {
            Map<String, Object> variableMap = new HashMap<>();
            variableMap.put("status", 0);
            variableMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJAnalytics.analytics("sdk_bind_remind", variableMap);
            // A null listener is skipped, so agreement still completes with only the flag and the
            // analytics recorded.
            if (getAgreementCallback() != null) {
                getAgreementCallback().onAgreed();
            }
        }
    }

    /**
     * The fragment is closed before the listener hears about it, and it is closed even when no
     * listener is set.
     */
    public static void callbackToRefused(BaseFragment fragment, Activity mActivity) {
        fragment.close(mActivity.getFragmentManager());
        if (getAgreementCallback() != null) {
            LogUtils.dev("callbackToRefused");
            getAgreementCallback().onRefused();
        }
    }

    /**
     * Only stored and returned here; whatever reads it does so through getDoubleCheckCallback.
     */
    public static void setDoubleCheckCallback(InnerCallback.DoubleCheckCallback doubleCheckCallback) {
        AgreementManager.doubleCheckCallback = doubleCheckCallback;
    }

    public static InnerCallback.DoubleCheckCallback getDoubleCheckCallback() {
        return doubleCheckCallback;
    }

    //设置默认游戏兜底协议
    private static void initDefaultPolicy(Activity activity) {
        // The domain comes from the package-named preference file and is URL-decoded. An empty
        // value or a decode failure falls back to PolicyConst.policyDomain.
        LogUtils.dev("initDefaultPolicy");
        String domainUrl = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs",
                "pridevel_policy_domain_url");
        String policyDomain;
        try {
            if (!TextUtils.isEmpty(domainUrl)) {
                // decode can throw UnsupportedEncodingException, and the broad catch below also
                // covers other failures, falling back to the constant domain.
                policyDomain = URLDecoder.decode(domainUrl, "UTF-8");
            } else {
                policyDomain = PolicyConst.policyDomain;
            }
        } catch (Exception e) {
            e.printStackTrace();
            policyDomain = PolicyConst.policyDomain;
        }
        //设置分包兜底协议
        GameGroupBean gameGroupBean = new GameGroupBean();
        // The fallback game group uses the same type string as remote groups, with the id from
        // BaseInfo.
        gameGroupBean.setType("group_game");
        gameGroupBean.setId(BaseInfo.getGamePolicyId());
        // Version 0 makes the fallback look older than any remote group with a positive version,
        // which sends such groups down the old-policies-are-default branches and stores them
        // without a dialog.
        gameGroupBean.setVersion(0); //兜底默认 版本号给0

        List<GameGroupBean.GamePolicyBean> defaultGamePolicyList = new ArrayList<>();

        GameGroupBean.GamePolicyBean gameUserPolicy = new GameGroupBean.GamePolicyBean();
        // Every fallback entry has show set to true, so checkUpdate on a fallback group is always
        // true.
        gameUserPolicy.setShow(true);
        gameUserPolicy.setTitle("\u7528\u6237\u534f\u8bae");
        gameUserPolicy.setType("user_agreement");
        gameUserPolicy.setVersion(0); //兜底默认 版本号给0
        // Each occurrence of ${policyDomain} and ${gamePolicyId} in the template is replaced; a
        // template without a placeholder stays unchanged.
        gameUserPolicy.setWebPageUrl(PolicyConst.DEFAULT_GAME_USER_AGREEMENT_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${gamePolicyId}", BaseInfo.getGamePolicyId()));
        defaultGamePolicyList.add(gameUserPolicy);

        GameGroupBean.GamePolicyBean gamePrivacyPolicy = new GameGroupBean.GamePolicyBean();
        gamePrivacyPolicy.setShow(true);
        gamePrivacyPolicy.setTitle("\u9690\u79c1\u653f\u7b56");
        gamePrivacyPolicy.setType("privacy");
        gamePrivacyPolicy.setVersion(0); //兜底默认 版本号给0
        gamePrivacyPolicy.setWebPageUrl(PolicyConst.DEFAULT_GAME_PRIVACY_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${gamePolicyId}", BaseInfo.getGamePolicyId()));
        defaultGamePolicyList.add(gamePrivacyPolicy);

        GameGroupBean.GamePolicyBean gameChildrenPolicy = new GameGroupBean.GamePolicyBean();
        gameChildrenPolicy.setShow(true);
        gameChildrenPolicy.setTitle("\u513f\u7ae5\u9690\u79c1\u653f\u7b56");
        gameChildrenPolicy.setType("children_privacy");
        gameChildrenPolicy.setVersion(0); //兜底默认 版本号给0
        gameChildrenPolicy.setWebPageUrl(PolicyConst.DEFAULT_GAME_CHILDREN_PRIVACY_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${gamePolicyId}", BaseInfo.getGamePolicyId()));
        defaultGamePolicyList.add(gameChildrenPolicy);

        GameGroupBean.GamePolicyBean gamePrivacySdkPolicy = new GameGroupBean.GamePolicyBean();
        gamePrivacySdkPolicy.setShow(true);
        gamePrivacySdkPolicy.setTitle("\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355");
        gamePrivacySdkPolicy.setType("privacy_sdk");
        gamePrivacySdkPolicy.setVersion(0); //兜底默认 版本号给0
        gamePrivacySdkPolicy.setWebPageUrl(PolicyConst.DEFAULT_GAME_PRIVACY_SDK_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${gamePolicyId}", BaseInfo.getGamePolicyId()));
        defaultGamePolicyList.add(gamePrivacySdkPolicy);

        gameGroupBean.setPolicyList(defaultGamePolicyList);

        //设置联运兜底协议
        CompanyGroupBean companyGroupBean = new CompanyGroupBean();
        // Built the same way as the game group, using the company policy id and the company URL
        // templates.
        companyGroupBean.setType("group_company");
        companyGroupBean.setId(BaseInfo.getCompanyPolicyId());
        companyGroupBean.setVersion(0); //兜底默认 版本号给0

        List<CompanyGroupBean.CompanyPolicyBean> defaultCompanyPolicyList = new ArrayList<>();

        CompanyGroupBean.CompanyPolicyBean companyUserPolicy = new CompanyGroupBean.CompanyPolicyBean();
        companyUserPolicy.setShow(true);
        companyUserPolicy.setTitle("\u7528\u6237\u534f\u8bae");
        companyUserPolicy.setType("user_agreement");
        companyUserPolicy.setVersion(0); //兜底默认 版本号给0
        companyUserPolicy.setWebPageUrl(PolicyConst.DEFAULT_COMPANY_USER_AGREEMENT_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId()));
        defaultCompanyPolicyList.add(companyUserPolicy);

        CompanyGroupBean.CompanyPolicyBean companyPrivacyPolicy = new CompanyGroupBean.CompanyPolicyBean();
        companyPrivacyPolicy.setShow(true);
        companyPrivacyPolicy.setTitle("\u9690\u79c1\u653f\u7b56");
        companyPrivacyPolicy.setType("privacy");
        companyPrivacyPolicy.setVersion(0); //兜底默认 版本号给0
        companyPrivacyPolicy.setWebPageUrl(PolicyConst.DEFAULT_COMPANY_PRIVACY_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId()));
        defaultCompanyPolicyList.add(companyPrivacyPolicy);

        CompanyGroupBean.CompanyPolicyBean companyChildrenPolicy = new CompanyGroupBean.CompanyPolicyBean();
        companyChildrenPolicy.setShow(true);
        companyChildrenPolicy.setTitle("\u513f\u7ae5\u9690\u79c1\u653f\u7b56");
        companyChildrenPolicy.setType("children_privacy");
        companyChildrenPolicy.setVersion(0); //兜底默认 版本号给0
        companyChildrenPolicy.setWebPageUrl(PolicyConst.DEFAULT_COMPANY_CHILDREN_PRIVACY_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId()));
        defaultCompanyPolicyList.add(companyChildrenPolicy);

        CompanyGroupBean.CompanyPolicyBean companyPrivacySdkPolicy = new CompanyGroupBean.CompanyPolicyBean();
        companyPrivacySdkPolicy.setShow(true);
        companyPrivacySdkPolicy.setTitle("\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355");
        companyPrivacySdkPolicy.setType("privacy_sdk");
        companyPrivacySdkPolicy.setVersion(0); //兜底默认 版本号给0
        companyPrivacySdkPolicy.setWebPageUrl(PolicyConst.DEFAULT_COMPANY_PRIVACY_SDK_URL
                .replace("${policyDomain}", policyDomain)
                .replace("${companyPolicyId}", BaseInfo.getCompanyPolicyId()));
        defaultCompanyPolicyList.add(companyPrivacySdkPolicy);

        companyGroupBean.setPolicyList(defaultCompanyPolicyList);
        // Only the game group is handed to PolicyManager; the company fallback is used only as the
        // latest bean on first run.
        PolicyManager.getInstance().setDefaultGameGroupBean(gameGroupBean);
        // 首次使用时以兜底协议作为最新协议，防止远程协议返回前点击协议出错
        if (!getAgreementFlag(activity)) {
            // On returning runs these stay as they were, null in a fresh process, until a dialog
            // path sets them.
            setLatestGameGroupBean(gameGroupBean);
            setLatestCompanyGroupBean(companyGroupBean);
        }
    }

    /**
     * Exactly two codes count; null or any other code gives false, and TextUtils.equals accepts
     * null.
     */
    public static boolean isOfficialChannel(String channelCode) {
        if (TextUtils.equals("C000", channelCode)) {
            return true;
        }
        if (TextUtils.equals("C003", channelCode)) {
            return true;
        }
        return false;
    }

    //协议弹框展示统计，status 1 为展示，0 为未展示
    private static void analyticsAgreeStart(boolean isShow) {
        // Status 1 is sent when the agreement dialog is shown and 0 when the launch goes straight
        // on.
        Map<String, Object> variableMap = new HashMap<>();
        if (isShow) {
            variableMap.put("status", 1);
        } else {
            variableMap.put("status", 0);
        }
        // Same elapsed-time measure as the bind event, taken from MJAnalytics.getKeyTime(1).
        variableMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJAnalytics.analytics("sdk_agreement_start", variableMap);
    }
}
