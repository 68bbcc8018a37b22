/*
 * Runs the plugin update check. startUpdateCheck gathers tenant, package and environment settings,
 * then stops on missing values, negative version codes, a cache directory that cannot be created
 * or less than 200 MB of free space. Otherwise it configures the registered PluginVersionQuery and
 * starts an HTTP request for the version list. Every early exit calls the callback with code 0 and
 * null results. The fields filled here are later read by matchesCurrentEnvironment to filter
 * update entries, so startUpdateCheck must run first; progress and failures go out through
 * reportCheckProgress and reportUpdateResult.
 */
package plugin.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.welinkpaas.bridge.WLCGPluginInfo;
import com.welinkpaas.gamesdk.CloudGameService;
import com.welinkpaas.gamesdk.R;
import com.welinkpaas.gamesdk.entity.PluginUpdateAction;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;
import com.welinkpaas.gamesdk.entity.WLPluginUpdateResult;
import com.welinkpaas.gamesdk.utils.WLCGSdkSingleTest;

import java.io.File;
import java.util.List;

import plugin.cache.PluginCachePaths;
import plugin.protocol.UpdateActionProtocol;
import plugin.protocol.UpdateCheckProtocol;
import plugin.report.PluginEventReporter;

/**
 * 插件更新查询流程控制类
 * 检查更新依赖的条件后，请求插件版本信息
 */
public final class PluginUpdateChecker implements UpdateCheckProtocol {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("UpdateCheck");

    //tenantKey :租户的key
    public String tenantKey = null;
    /**
     * These settings fields keep their values between calls, and tenantKey may hold the test
     * tenant key. matchesCurrentEnvironment compares tenantKey, packageName and appEnv with each
     * entry.
     */
    public String packageName = null;
    public String appEnv = null;
    public String deviceId = null;
    public String statusMessage = null;//statusCode解释
    /**
     * Assigned only after all pre-checks pass; reportCheckProgress does nothing while it is null.
     */
    public Context hostContext;
    public WLCGPluginInfo pluginInfo;
    /**
     * 插件的基础版本号
     */
    public int baseVersionCode;
    /**
     * 插件的当前版本号
     */
    public int pluginVersionCode;

    @Override
    public void startUpdateCheck(Context context, WLCGPluginInfo pluginInfo, UpdateResultCallback callback) {
        // A null context or plugin info ends the check at once; callback itself is not
        // null-checked and must be given.
        if (context == null || pluginInfo == null) {
            WLLog.w(logTag, "requestPluginUpdate hostApplication is null or gameHandle is null!");
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        WLLog.v(logTag, "requestPluginUpdate start...");
        // Tenant and app settings are read only when the storage holder is registered; otherwise
        // the fields keep their earlier values or null, and the emptiness checks below decide.
        HotfixStorageHolder reportHolder = WLCGProtocolService.getService(HotfixStorageHolder.class);
        if (reportHolder != null) {
            tenantKey = CloudGameService.getInstance().getTenantKey();
            WLCGSettingProtocol protocol = WLCGProtocolService.getService(WLCGSettingProtocol.class);
            if (protocol != null) {
                packageName = protocol.getWLCGSetting().getAppPackageName();
                deviceId = protocol.getWLCGSetting().getAppDeviceId();
                appEnv = protocol.getWLCGSetting().getAppEnv();
            }
        }
        // Each empty or null required value ends the check with a warning but sends no update
        // result.
        if (TextUtils.isEmpty(tenantKey)) {
            WLLog.w(logTag, "tenantKey is null!");
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            WLLog.w(logTag, "appPackageName is null!");
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        if (TextUtils.isEmpty(appEnv)) {
            WLLog.w(logTag, "appEnv is null!");
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        // The test tenant key replaces the real one only after the emptiness check, so a real key
        // is still required.
        String testTenantKey = WLCGSdkSingleTest.getInstance().getTestTenantKey();
        if (!TextUtils.isEmpty(testTenantKey)) {
            WLLog.w(logTag, "使用WLCGSdkSingleTest配置的testTenantKey:" + testTenantKey);
            tenantKey = testTenantKey;
        }
        WLLog.i(logTag, "tenantKey=" + tenantKey + " appPackageName=" + packageName + " appEnv=" + appEnv + " appDeviceId=" + deviceId);
        // Both version codes must be zero or more. A negative one is reported with isRelease true,
        // which gives result code 221, and the check stops.
        this.baseVersionCode = pluginInfo.getPluginBaseVersionCode();
        if (baseVersionCode < 0) {
            String errorMsg = "skip update,pluginBaseVersionCode is less than zero:" + baseVersionCode;
            reportUpdateResult(context, pluginInfo, errorMsg, true, true);
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        this.pluginVersionCode = pluginInfo.getPluginVersionCode();
        if (pluginVersionCode < 0) {
            String errorMsg = "skip update,pluginVersionCode is less than zero:" + pluginVersionCode;
            reportUpdateResult(context, pluginInfo, errorMsg, true, true);
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        //下载文件存放路径
        File downloadDir = new File(context.getCacheDir(), PluginCachePaths.cacheDirName);
        // Downloads go in the app cache directory, under the subdirectory named by
        // PluginCachePaths.
        final boolean createDirOk = WLCGFileUtils.createDir(downloadDir);
        // A failed directory creation is reported with isRelease false, which gives result code
        // 225.
        if (!createDirOk) {
            reportUpdateResult(context, pluginInfo,
                    WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_update_create_cache_dir_failed), false, true);
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        WLLog.d(logTag, "plugin update cache dir=" + downloadDir.getAbsolutePath());
        // The downloader is initialised and pointed at this folder before any request starts.
        FileTransferUtils.init(context);
        FileDownload.getInstance().setFolder(downloadDir.getAbsolutePath());
        //判断本地可用空间，低于200MB不下载并且回调外部提示空间不足
        long availableSpace = WLCGFileUtils.getAvailableSpace(downloadDir.getAbsolutePath());
        // 209715200 bytes is 200 × 1024 × 1024. For example, 150 MB free fails the check, and the
        // message shows both sizes formatted for the device locale.
        if (availableSpace < 209715200L) {
            String errorMsg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_available_space_not_enough,
                    Formatter.formatFileSize(context, availableSpace),
                    Formatter.formatFileSize(context, 209715200L));
            reportUpdateResult(context, pluginInfo, errorMsg, false, true);
            callback.onUpdateFinished(0, null, null, statusMessage);
            return;
        }
        // Stored only now, so on a first call the reports from the earlier checks find hostContext
        // null and broadcast nothing.
        this.hostContext = context;
        this.pluginInfo = pluginInfo;
        PluginUpdateDownloader downloader = WLCGProtocolService.getService(PluginUpdateDownloader.class);
        PluginVersionQuery querier = WLCGProtocolService.getService(PluginVersionQuery.class);
        if (querier != null) {
            // The base version code, not the current one, is sent as the old version and is also
            // used in the URL sign.
            int oldVersionCode = this.baseVersionCode;
            UpdateCheckCallback checkCallback = new UpdateCheckCallback(this, callback, context, pluginInfo);
            WLLog.i(querier.logTag, "start request");
            querier.hostContext = context;
            querier.pluginInfo = pluginInfo;
            querier.checkCallback = checkCallback;
            UpdateActionProtocol actionProtocol = WLCGProtocolService.getService(UpdateActionProtocol.class);
            if (actionProtocol != null) {
                Context queryContext = querier.hostContext;
                // The action is built through the registered protocol, which is cast to
                // PluginUpdateActionBuilder. Without one, a bare action is used and only its old
                // version is set here.
                querier.updateAction = ((PluginUpdateActionBuilder) actionProtocol).buildUpdateAction(queryContext);
            } else {
                WLLog.e(querier.logTag, "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！");
                querier.updateAction = new PluginUpdateAction();
            }
            querier.updateAction.setOldVersion(String.valueOf(oldVersionCode));
            // The querier reads tenant and settings again instead of reusing this checker's
            // fields, and it applies the test tenant key the same way.
            querier.tenantKey = CloudGameService.getInstance().getTenantKey();
            WLCGSettingProtocol settingProtocol = WLCGProtocolService.getService(WLCGSettingProtocol.class);
            if (settingProtocol != null) {
                querier.packageName = settingProtocol.getWLCGSetting().getAppPackageName();
                querier.deviceId = settingProtocol.getWLCGSetting().getAppDeviceId();
                querier.appEnv = settingProtocol.getWLCGSetting().getAppEnv();
            }
            String queryTestTenantKey = WLCGSdkSingleTest.getInstance().getTestTenantKey();
            if (!TextUtils.isEmpty(queryTestTenantKey)) {
                WLLog.w(querier.logTag, "使用WLCGSdkSingleTest配置的testTenantKey:" + queryTestTenantKey);
                querier.tenantKey = queryTestTenantKey;
            }
            WLLog.i(querier.logTag, "tenantKey=" + querier.tenantKey + " appPackageName=" + querier.packageName
                    + " appEnv=" + querier.appEnv + " appDeviceId=" + querier.deviceId);
            // The sign is the MD5 of env, package name and base version joined together; for
            // example, env "prod", package "com.a" and version 3 hash the string "prodcom.a3".
            String sign = WLCGSignUtils.md5FromContent(querier.appEnv + querier.packageName + oldVersionCode);
            long currentTimeMillis = System.currentTimeMillis();
            //主备两个请求地址
            List urls = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
            // The first list entry becomes the primary host and the second the backup. Both URLs
            // take the form host/sdk-update-task/tenantKey/sign.html?ts=millis and share the same
            // sign and timestamp.
            querier.primaryUrl = String.format("%s/sdk-update-task/%s/%s.html?ts=%d", urls.get(0),
                    querier.tenantKey, sign, Long.valueOf(currentTimeMillis));
            querier.backupUrl = String.format("%s/sdk-update-task/%s/%s.html?ts=%d", urls.get(1),
                    querier.tenantKey, sign, Long.valueOf(currentTimeMillis));
            String primaryUrl = querier.primaryUrl;
            WLLog.i(querier.logTag, "start requestPluginVersionListInfo," + querier.retryCounter.getCurrentTryCount());
            // Only the primary URL is requested here; VersionListCallback receives the querier and
            // that URL to handle the response.
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                    .get(querier.primaryUrl, new VersionListCallback(querier, primaryUrl));
        } else {
            WLLog.w(logTag, "PluginVersionQuery is null!");
            callback.onUpdateFinished(0, null, null, statusMessage);
        }
    }

    /**
     * Logs the message and passes it to reportCheckProgress. When isDownloadFailed is true, it
     * also sends a WLPluginUpdateResult that carries the plugin's current version name and code,
     * with code 221 if isRelease is true and 225 otherwise. isRelease also picks the word "error"
     * or "skip" in the message.
     */
    public final void reportUpdateResult(Context context, WLCGPluginInfo pluginInfo, String errorMsg, boolean isRelease, boolean isDownloadFailed) {
        String logMsg = "update GamePlugin---->" + (isRelease ? "error" : "skip") + " this update:" + errorMsg;
        Log.i(logTag, logMsg);
        reportCheckProgress(logMsg);
        if (isDownloadFailed) {
            WLPluginUpdateResult updateResult = new WLPluginUpdateResult(pluginInfo.getPluginName(), isRelease ? 221 : 225);
            updateResult.fromVersionName = pluginInfo.getPluginVersion();
            updateResult.fromVersionCode = String.valueOf(pluginInfo.getPluginVersionCode());
            updateResult.extraMsg = logTag + errorMsg;
            PluginEventReporter.sendUpdateResult(context, updateResult.updateResultCode, updateResult);
        }
    }

    /**
     * Sends a local broadcast only when hostContext is set, the test switch for progress events is
     * on and a GameEventProtocol service is registered; otherwise it returns or logs an error.
     */
    public final void reportCheckProgress(String checkMsg) {
        if (hostContext == null) {
            WLLog.e(logTag, "when reportCheckProgress,mHostApplication is null!!!");
            return;
        }
        if (WLCGSdkSingleTest.getInstance().isReportPluginUpdateCheckProgressEvent()) {
            Context context = this.hostContext;
            String reporterTag = PluginEventReporter.TAG;
            if (WLCGProtocolService.getService(GameEventProtocol.class) != null) {
                Bundle bundle = new Bundle();
                // Event type 200 and code 300 travel with the message under fixed extra keys on
                // the wlcg_event_action intent.
                bundle.putInt("wlcg_event_type", 200);
                bundle.putInt("wlcg_event_code", 300);
                bundle.putString("wlcg_event_info", checkMsg);
                Intent intent = new Intent("wlcg_event_action");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
            WLLog.e(reporterTag, "reportPluginUpdateActionEvent WLCGGameEventProtocol is null");
        }
    }

    //比较了各种版本信息之后，需要判断是否执行这次更新
    public final boolean matchesCurrentEnvironment(PluginUpdateBean updateBean) {
        // Checks run in order, and the first failure returns false with a progress message. The
        // order is: null bean, null package, systemType not 1, status not 1, then base version,
        // tenant, package name and env compared with this checker's fields from startUpdateCheck.
        // A bean that passes all of these is then filtered by Android version.
        if (updateBean == null) {
            reportCheckProgress("PluginVersionBean为null，跳过此版本信息！");
            WLLog.i(logTag, "PluginVersionBean is null,skip this");
            return false;
        }
        if (updateBean.sdkUpdatePackage == null) {
            reportCheckProgress(updateBean.id + "PluginVersionBean的sdkUpdatePackage为null，跳过此版本信息！");
            return false;
        }

        if (updateBean.systemType != 1) {
            reportCheckProgress(updateBean.id + "不是Android任务，跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " not Android task,skip this");
            return false;
        }
        if (updateBean.status!=1) {
            reportCheckProgress(updateBean.id + "不是open状态,open is [1]，task is [" + updateBean.status + "]，跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " task not open,skip this");
            return false;
        }
        if (baseVersionCode != updateBean.baseVersionCode) {
            reportCheckProgress(updateBean.id + "version不匹配,插件的基础version是[" + baseVersionCode + "],task的version是[" + updateBean.baseVersionCode + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " version not match,skip this");
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a null tenantKey matches a null tenantId.
        if (!TextUtils.equals(tenantKey, updateBean.tenantId)) {
            reportCheckProgress(updateBean.id + "租户不匹配，当前租户是[" + tenantKey + "],task租户是[" + updateBean.tenantId + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " tenantId not match,skip this");
            return false;
        }
        if (!TextUtils.equals(packageName, updateBean.gamePackageName)) {
            reportCheckProgress(updateBean.id + "包名不匹配,当前包名是[" + packageName + "],task包名是[" + updateBean.gamePackageName + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " packageName not match,skip this");
            return false;
        }
        if (!TextUtils.equals(appEnv, updateBean.packageEnv)) {
            reportCheckProgress(updateBean.id + "env不匹配,当前env是[" + appEnv + "],task env是[" + updateBean.packageEnv + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " env not match,skip this");
            return false;
        }
        //按照android版本判断
        final String androidVersion =updateBean.deviceOsVersion;
        // deviceOsVersion is a JSON array of API level strings; an empty value means no
        // restriction, so the entry is accepted.
        WLLog.debug_d(logTag,"androidVersion list:"+androidVersion);
        if (TextUtils.isEmpty(androidVersion)){
            WLLog.e(logTag, "androidVersion is empty，没有指定andorid版本，需要添加这个更新任务");
            return true;
        }
        try {
            // For example, ["29","30"] matches on a device with SDK_INT 30 and fails on 28. An
            // empty array accepts the entry, while a null parse result or a thrown exception
            // rejects it.
            List<String> androidVersionList = WLCGGsonUtils.parseArray(androidVersion, String.class);
            if (androidVersionList == null) {
                WLLog.e(logTag, "parse androidVersion fail,skip this update bean");
                return false;
            } else if (androidVersionList.isEmpty()) {
                WLLog.e(logTag, "parse androidVersion is empty，没有指定andorid版本，需要添加这个更新任务");
                return true;
            } else {
                return androidVersionList.contains(String.valueOf(Build.VERSION.SDK_INT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag, "skip this update bean for parse androidVersion fail:" + e.toString());
            return false;
        }
    }
}
