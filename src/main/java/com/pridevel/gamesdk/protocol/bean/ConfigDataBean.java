/*
 * Top-level config, split by @SerializedName into user, sdk and common sections. A section missing
 * from the JSON leaves its field null, which is why isScanQRCodeEnable null-checks the user
 * section before reading it.
 */
package com.pridevel.gamesdk.protocol.bean;

import com.google.gson.annotations.SerializedName;

public class ConfigDataBean {

    /** 用户类型, 用户登录相关的配置 */
    @SerializedName("user")
    private UserCategoryBean userCategoryBean;
    /** SDK类型, SDK的行为配置 */
    @SerializedName("sdk")
    private SdkCategoryBean sdkCategoryBean;
    /** 通用类型, 公共参数，sdk, user等相关的通用参数 */
    @SerializedName("common")
    private CommonCategoryBean commonCategoryBean;

    public CommonCategoryBean getCommonCategoryBean() {
        return commonCategoryBean;
    }

    public SdkCategoryBean getSdkCategoryBean() {
        return sdkCategoryBean;
    }

    public UserCategoryBean getUserCategoryBean() {
        return userCategoryBean;
    }
}
