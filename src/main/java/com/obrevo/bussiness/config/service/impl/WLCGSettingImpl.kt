/*
 * Keeps the SDK settings as one WLCGSetting value that every setter replaces through copy, then
 * persists the whole value as JSON in storage opened by init. Many setters also report a dot event
 * with a small JSON payload to the registered SdkDotCallback. handleMuteButton and openSensor also
 * pass that payload to the ActiveSetInGameIngCallback. init must be called first: before it,
 * storageProtol is null, so saves do nothing, and a cached setting loaded by init then replaces
 * anything set earlier in memory.
 */
package com.obrevo.bussiness.config.service.impl

import android.content.Context
import com.obrevo.bussiness.config.service.WLCGSettingProtocol
import com.obrevo.solid.callback.ActiveSetInGameIngCallback
import com.obrevo.solid.callback.SdkDotCallback
import com.obrevo.solid.entity.ActiveSetInGameingEnum
import com.obrevo.storage.StorageProtol
import com.obrevo.storage.WLStorageFactory
import com.obrevo.utils.WLCGGsonUtils
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog
import com.welinkpaas.bridge.entity.AudioChannelTypeEnum
import com.welinkpaas.bridge.entity.WLCGSetting
import org.json.JSONException
import org.json.JSONObject

class WLCGSettingImpl : WLCGSettingProtocol {
    /**
     * Null until init runs; every save uses a safe call, so writes made before init are dropped
     * without notice.
     */
    private var storageProtol: StorageProtol? = null
    private val TAG = WLCGTAGUtils.buildLogTAG("WLCGSettingImpl")
    /**
     * Each setter replaces this reference and never mutates it, so a reference returned earlier by
     * getWLCGSetting keeps the old values.
     */
    private var wlcgSetting = WLCGSetting()
    private var mActiveSetInGameIngCallback: ActiveSetInGameIngCallback? = null
    private var mSdkDotCallback: SdkDotCallback? = null

    /**
     * Serializes the whole setting, not just the changed field, and overwrites the single key each
     * time. Once storage exists, the stored copy matches the last in-memory value.
     */
    private fun saveSetting() {
        val json = WLCGGsonUtils.toJSONString(wlcgSetting)
        WLLog.debug_d(TAG, "saveSetting:$json")
        storageProtol?.save("wlcg_sdk_setting_params", json)
    }

    override fun gameScreenAdaptation(open: Boolean) {
        //游戏画布自适应
        wlcgSetting = wlcgSetting.copy(gameScreenAdaptation = open)
        //发送sdk埋点
        val json = JSONObject().apply {
            put(
                "fun",
                "gameScreenAdaptation"
            )
            put("param", open)
        }
        saveSetting()
        // Event 6997 is shared by gameScreenAdaptation, handleMuteButton and openWechatGamepad;
        // the payload's fun key names the caller and param carries the flag.
        mSdkDotCallback?.dot(6997, json.toString())
    }

    override fun getWLCGSetting(): WLCGSetting {
        return wlcgSetting
    }

    override fun handleMuteButton(handle: Boolean) {
        //静音按钮是否对于小游戏开关
        wlcgSetting = wlcgSetting.copy(handleMuteButton = handle)
        //发送sdk埋点
        val json = JSONObject().apply {
            put(
                "fun",
                "handleMuteButton"
            )
            put("param", handle)
        }
        saveSetting()
        mSdkDotCallback?.dot(6997, json.toString())
        // The same JSONObject sent as a dot is passed on here, so the in-game side receives fun
        // and param keys rather than a dedicated field.
        mActiveSetInGameIngCallback?.callback(
            ActiveSetInGameingEnum.handleMuteButton,
            json
        )
    }

    /**
     * Opens the storage named wlcg_sdk_setting2 and loads the key written by saveSetting. A
     * missing entry or a parse failure keeps the current in-memory setting.
     */
    override fun init(context: Context) {
        storageProtol =
            WLStorageFactory.getInstance().getStorageProtocol(context, "wlcg_sdk_setting2")
        storageProtol?.run {
            val string = getString("wlcg_sdk_setting_params")
            if (string != null) {
                val cacheSetting = try {
                    WLCGGsonUtils.parseObject(string, WLCGSetting::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (cacheSetting != null) {
                    // The cached log switch and level are applied before logging, so the following
                    // lines obey the restored level.
                    WLLog.openLog(cacheSetting.openDebug, cacheSetting.logLevel)
                    WLLog.d(TAG, "load cacheSetting")
                    // Overwrites the whole value, including fields set through setters called
                    // before init.
                    wlcgSetting = cacheSetting
                }
            }
        }
        WLLog.d(TAG, "wlcgSetting:$wlcgSetting")
    }

    override fun openAutoReconnectServer(open: Boolean, autoReconnectMaxCount: Int, autoReconnectTimeout: Int) {
        // Clamps the inputs: a count of 0 becomes 1 and a timeout of 500 becomes 1000 ms, while
        // values above the floor pass through unchanged.
        wlcgSetting = wlcgSetting.copy(openAutoReconnectServer = open, autoReconnectMaxCount = autoReconnectMaxCount.coerceAtLeast(1), autoReconnectTimeout = autoReconnectTimeout.coerceAtLeast(1000))
        // The count and timeout are read back from wlcgSetting, so the event carries the clamped
        // numbers, while open is sent as passed.
        val json = JSONObject().apply {
            put(
                "openAutoReconnectServer",
                open
            )
            //自动重连最大连接次数
            put("autoReconnectMaxCount", wlcgSetting.autoReconnectMaxCount)
            //自动重连超时时间(ms)
            put("autoReconnectTimeout", wlcgSetting.autoReconnectTimeout)
        }
        saveSetting()
        mSdkDotCallback?.dot(6413, json.toString())
    }

    @Throws(JSONException::class)
    override fun openDebug(open: Boolean, logLevel: Int) {
        // Logging is switched immediately, before the setting is stored, so it takes effect even
        // when storage is not yet open.
        WLLog.openLog(open, logLevel)
        wlcgSetting = wlcgSetting.copy(openDebug = open, logLevel = logLevel)

        val json = JSONObject().apply {
            put(
                "openDebug",
                open
            )
            put("logLevel", logLevel)
        }
        saveSetting()
        mSdkDotCallback?.dot(6417, json.toString())
    }

    override fun openSensor(open: Boolean) {
        wlcgSetting = wlcgSetting.copy(openSensor = open)
        val json = JSONObject().apply {
            put(
                "openSensor",
                open
            )
        }
        saveSetting()
        mSdkDotCallback?.dot(6322, json.toString())
        // Only this setter and handleMuteButton notify the in-game callback. With no callback
        // registered, the notice is skipped after the value is already saved.
        mActiveSetInGameIngCallback?.callback(
            ActiveSetInGameingEnum.openSensor,
            json
        )
    }

    @Throws(JSONException::class)
    override fun openVibration(open: Boolean) {
        wlcgSetting = wlcgSetting.copy(openVibration = open)
        val json = JSONObject().apply {
            put(
                "openVibration",
                open
            )
        }
        saveSetting()
        mSdkDotCallback?.dot(6421, json.toString())
    }

    @Throws(JSONException::class)
    override fun openWechatGamepad(open: Boolean) {
        //微信小游戏手柄
        wlcgSetting = wlcgSetting.copy(openWechatGamepad = open)
        //发送sdk埋点
        val json = JSONObject().apply {
            put(
                "fun",
                "openWechatGamepad"
            )
            put("param", open)
        }
        saveSetting()
        mSdkDotCallback?.dot(6997, json.toString())
    }

    /**
     * Holds only the latest callback; earlier changes are not replayed to it.
     */
    override fun setActiveSetCallback(activeSetInGameIngCallback: ActiveSetInGameIngCallback) {
        mActiveSetInGameIngCallback = activeSetInGameIngCallback
    }

    /**
     * Setters of this kind only store and persist, sending no dot event.
     */
    override fun setAppDeviceId(apdeviceId: String) {
        wlcgSetting = wlcgSetting.copy(appDeviceId = apdeviceId)
        saveSetting()
    }

    override fun setAppEnv(appEnv: String) {
        wlcgSetting = wlcgSetting.copy(appEnv = appEnv)
        saveSetting()
    }

    override fun setAppPackageName(appPackageName: String) {
        wlcgSetting = wlcgSetting.copy(appPackageName = appPackageName)
        saveSetting()
    }

    @Throws(JSONException::class)
    override fun setAudioChannelTypeEnum(audioChannelTypeEnum: AudioChannelTypeEnum) {
        wlcgSetting = wlcgSetting.copy(audioChannelTypeEnum = audioChannelTypeEnum)
        val json = JSONObject().apply {
            put(
                "audioChannelType",
                audioChannelTypeEnum
            )
        }
        saveSetting()
        mSdkDotCallback?.dot(6420, json.toString())
    }

    @Throws(JSONException::class)
    override fun setDecodeFailedTime(time: Int) {
        wlcgSetting = wlcgSetting.copy(decodeFailedTime = time)
        val json = JSONObject().apply {
            // Sent as a string although the setting stores an Int.
            put(
                "decodeFailedTime",
                time.toString()
            )
        }
        saveSetting()
        mSdkDotCallback?.dot(6404, json.toString())
    }

    override fun setDeviceType(deviceType: Int) {
        wlcgSetting = wlcgSetting.copy(deviceType = deviceType)
        saveSetting()
    }

    /**
     * Only the latest dot callback is kept; events raised before registration are lost.
     */
    override fun setDotCallback(sdkDotCallback: SdkDotCallback) {
        mSdkDotCallback = sdkDotCallback
    }

    override fun setGamepadUserIndex(index: Int) {
        wlcgSetting = wlcgSetting.copy(gamepadUserIndex = index)
        saveSetting()
    }

    override fun setMicroterminalInfo(microterminalInfo: String) {
        wlcgSetting = wlcgSetting.copy(microterminalInfo = microterminalInfo)
        saveSetting()
    }

    override fun setOAID(oaid: String) {
        wlcgSetting = wlcgSetting.copy(oaid = oaid)
        saveSetting()
    }

    override fun setPluginAutoUpdate(pluginAutoUpdate: Boolean) {
        wlcgSetting = wlcgSetting.copy(pluginAutoUpdate = pluginAutoUpdate)
        saveSetting()
    }

    @Throws(JSONException::class)
    override fun setReceiveDataTime(time: Int) {
        wlcgSetting = wlcgSetting.copy(receiveDataTime = time)
        val json = JSONObject().apply {
            put(
                "receiveDataTime",
                time.toString()
            )
        }
        saveSetting()
        mSdkDotCallback?.dot(6415, json.toString())
    }

    override fun setUA(ua: String) {
        wlcgSetting = wlcgSetting.copy(ua = ua)
        saveSetting()
    }
}
