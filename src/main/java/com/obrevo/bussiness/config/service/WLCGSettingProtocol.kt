/*
 * Declares the configuration surface of the SDK. It has setters for logging, device and terminal
 * identifiers, environment, package name, gamepad, vibration, sensor, audio channel, timing,
 * plugin update and auto-reconnect options. It also registers two callbacks and gives read access
 * to the assembled WLCGSetting. The shown implementation expects init to run before the setters so
 * that their values are persisted.
 */
package com.obrevo.bussiness.config.service

import android.content.Context
import com.obrevo.solid.callback.ActiveSetInGameIngCallback
import com.obrevo.solid.callback.SdkDotCallback
import com.welinkpaas.bridge.entity.AudioChannelTypeEnum
import com.welinkpaas.bridge.entity.WLCGSetting
import org.json.JSONException

interface WLCGSettingProtocol {

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 日志开关
     * @param[open] true：表示打开；false：表示关闭
     */
    @Throws(JSONException::class)
    fun openDebug(open: Boolean, logLevel: Int)

    /**
     * 设置设备号接口
     */
    fun setAppDeviceId(apdeviceId: String)

    /**
     * 设置设备号
     * @param oaid 设备号
     */
    @Deprecated("")
    fun setOAID(oaid: String)

    /**
     * 设置设备类型
     */
    @Deprecated("")
    fun setDeviceType(deviceType: Int)


    /**
     * 设置终端信息
     * @param microterminalInfo 终端信息
     */
    fun setMicroterminalInfo(microterminalInfo: String)


    /**
     * Deprecated without a named replacement, yet the implementation still stores the value.
     */
    @Deprecated("")
    fun setUA(ua: String)


    /**
     * 设置分流环境参数接口
     */
    fun setAppEnv(appEnv: String)

    /**
     * 设置APK的包名
     */
    fun setAppPackageName(appPackageName: String)

    /**
     * The implementation stores the index as given, with no range check.
     */
    fun setGamepadUserIndex(index: Int)

    /**
     * 震动开关
     * @param[open] true：表示打开；false：表示关闭
     */
    @Throws(JSONException::class)
    fun openVibration(open: Boolean)

    /**
     * 传感器开关
     * @param[open] true：表示打开；false：表示关闭
     */
    fun openSensor(open: Boolean)

    /**
     * 通道类型
     * @param[audioChannelTypeEnum]
     */
    @Throws(JSONException::class)
    fun setAudioChannelTypeEnum(audioChannelTypeEnum: AudioChannelTypeEnum)

    /**
     * The implementation reports this value to the dot callback as a string, not an Int.
     */
    @Throws(JSONException::class)
    fun setReceiveDataTime(time: Int)

    @Deprecated("目前没什么用了，该配置从租户配置中获取，默认3")
    @Throws(JSONException::class)
    fun setDecodeFailedTime(time: Int)

    fun setPluginAutoUpdate(pluginAutoUpdate: Boolean)

    /**
     * 微信小游戏手柄
     * @param[open] true：表示打开；false：表示关闭
     */
    @Throws(JSONException::class)
    fun openWechatGamepad(open: Boolean)

    /**
     * 静音按钮开关
     * @param[handle] true：表示打开；false：表示关闭
     */
    fun handleMuteButton(handle: Boolean)

    fun gameScreenAdaptation(open: Boolean)

    /**
     * Defaults are 10 attempts and 5 * 1000 = 5000 ms. The implementation raises a count below 1
     * to 1 and a timeout below 1000 to 1000.
     */
    fun openAutoReconnectServer(open: Boolean, autoReconnectMaxCount: Int = 10,  autoReconnectTimeout: Int = 5 * 1000)


    fun setActiveSetCallback(activeSetInGameIngCallback: ActiveSetInGameIngCallback)

    fun setDotCallback(sdkDotCallback: SdkDotCallback)

    /**
     * Returns the current snapshot; each later setter call in the implementation assigns a new
     * object instead.
     */
    fun getWLCGSetting(): WLCGSetting
}
