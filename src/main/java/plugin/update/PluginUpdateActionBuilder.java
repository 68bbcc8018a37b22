/*
 * Fills a reused PluginUpdateAction with device, version and app identity data. Callers set
 * updateBean, taskId and the version fields first. buildUpdateAction then resets and refills the
 * same action object on every call, pulling app settings and the stored user id through the
 * protocol service registry, so each call returns that one shared object.
 */
package plugin.update;

import android.content.Context;
import android.os.Build;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.welinkpaas.gamesdk.CloudGameService;
import com.welinkpaas.gamesdk.entity.PluginUpdateAction;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;

import plugin.protocol.UpdateActionProtocol;

/**
 * 组装PluginUpdateAction的代理类
 */
public final class PluginUpdateActionBuilder implements UpdateActionProtocol {
    /**
     * Must be set before building, or the banner message stays unset and an error is logged.
     */
    public PluginUpdateBean updateBean;
    public PluginUpdateAction updateAction;
    public final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("UpdateAction");
    public String taskId = null;
    /**
     * Stays -1 until set, and is then sent as the string "-1".
     */
    public int oldVersion = -1;
    public int newVersion = -1;

    @Override
    public PluginUpdateAction buildUpdateAction(Context appContext) {
        if (updateAction == null) {
            updateAction = new PluginUpdateAction();
        }
        // Reset first so that fields from a previous build do not carry into this one, because the
        // instance is reused.
        updateAction.resetAllState();
        updateAction.setEquipment(Build.BRAND);
        updateAction.setModel(Build.MODEL);
        updateAction.setAndroidVersion(Build.VERSION.RELEASE);
        updateAction.setHardware(Build.HARDWARE);
        updateAction.setTaskId(taskId);
        updateAction.setOldVersion(String.valueOf(oldVersion));
        updateAction.setVersion(String.valueOf(newVersion));
        if (updateBean!=null) {
            updateAction.setBannerMsg(updateBean.updateMsg);
        }else{
            WLLog.e(logTag, "------没有调用updatePluginVersionBean()！！！------");
        }
        // User id, tenant and app identity are filled only when the storage holder is registered;
        // otherwise those fields keep their reset state.
        HotfixStorageHolder reportHolder = WLCGProtocolService.getService(HotfixStorageHolder.class);
        if (reportHolder != null) {
            WLCGSettingProtocol protocol = WLCGProtocolService.getService(WLCGSettingProtocol.class);
            // Empty strings are sent when no settings protocol is registered.
            String packageName = "";
            String appDeviceId = "";
            String appEnv = "";
            if (protocol != null) {
                packageName = protocol.getWLCGSetting().getAppPackageName();
                appDeviceId = protocol.getWLCGSetting().getAppDeviceId();
                appEnv = protocol.getWLCGSetting().getAppEnv();
            }
            //存储实例按需创建
            if (reportHolder.storageProtocol == null) {
                reportHolder.storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(appContext, "wl_hotfix_sdk");
            }
            String userId = reportHolder.storageProtocol.getString("userId","");
            String tenantKey = CloudGameService.getInstance().getTenantKey();
            updateAction.setAppPackName(packageName);
            updateAction.setDeviceId(appDeviceId);
            updateAction.setAppEnv(appEnv);
            updateAction.setUserId(userId);
            updateAction.setTenantId(tenantKey);
        } else {
            WLLog.w(logTag, "WLCGStoreProtocol is null!!!");
        }
        return updateAction;
    }
}
