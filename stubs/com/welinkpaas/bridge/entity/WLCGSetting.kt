package com.welinkpaas.bridge.entity

/** Stand-in for the closed cloud-game engine's WLCGSetting: the engine settings, changed by copy(). */
data class WLCGSetting(
    val gameScreenAdaptation: Boolean = false,
    val handleMuteButton: Boolean = false,
    val openDebug: Boolean = false,
    val logLevel: Int = 2,
    val openAutoReconnectServer: Boolean = false,
    val autoReconnectMaxCount: Int = 10,
    val autoReconnectTimeout: Int = 5 * 1000,
    val openSensor: Boolean = false,
    val openVibration: Boolean = false,
    val openWechatGamepad: Boolean = false,
    val pluginAutoUpdate: Boolean = false,
    val decodeFailedTime: Int = 3,
    val deviceType: Int = 0,
    val gamepadUserIndex: Int = 0,
    val receiveDataTime: Int = 0,
    val appDeviceId: String = "",
    val appEnv: String = "",
    val appPackageName: String = "",
    val microterminalInfo: String = "",
    val oaid: String = "",
    val ua: String = "",
    val audioChannelTypeEnum: AudioChannelTypeEnum = AudioChannelTypeEnum.STEREO
)
