/*
 * Store names passed to SPUtils. BaseInfo writes the hashed device id under the device-id name and
 * the chosen lang and country under the language name.
 */
package com.pridevel.unionsdk.base;

public class BaseSDKConst {
    public static final String PRIDEVEL_UNIONSDK_DEVICEID = "pridevel_unionsdk_deviceId";
    public static final String PRIDEVEL_UNIONSDK_OAIDPEM = "pridevel_unionsdk_oaidpem";
    public static final String PRIDEVEL_GAMESDK_LANGUAGE = "pridevel_gamesdk_language";
    public static final String PRIDEVEL_GAMESDK_TRACEID = "pridevel_gamesdk_traceid";
    public static final String PRIDEVEL_GAMESDK_DATA_CHANNEL_CODE = "pridevel_gamesdk_data_channel_code";
}
