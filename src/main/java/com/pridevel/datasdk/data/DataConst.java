/*
 * Shared constants: three request path strings, left non-final so they can be reassigned at
 * runtime, and integer type codes 1 through 7.
 */
package com.pridevel.datasdk.data;

public class DataConst {
    public static String ALIYUN_SDK_SLSURL = "/sdk/client/third/getslskey";

    public static String ALIYUN_GAME_SLSURL = "/sdk/client/game/getslskey";

    public static String ALIYUN_NETWORK_SLSURL = "/sdk/client/network/slsconfig";

    public static final int TYPE_LAUNCH = 1;
    public static final int TYPE_PURCHASE = 2;
    public static final int TYPE_XIAOMI_LOGIN = 3;
    public static final int TYPE_RISK = 4;
    public static final int TYPE_ANTI = 5;
    public static final int TYPE_QUERY_PRICE = 6;
    public static final int TYPE_TAP_LOGIN = 7;
}
