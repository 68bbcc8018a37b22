/*
 * Holds the common config section: two key strings read under dotted JSON names. @SerializedName
 * is needed because a Java field name cannot contain dots.
 */
package com.pridevel.gamesdk.protocol.bean;

import com.google.gson.annotations.SerializedName;

public class CommonCategoryBean {

    /** 加密用户id的秘钥 */
    @SerializedName("encrypt.id.pwd")
    private String encryptIdPwd;
    /** 加密用户id对应密码的秘钥 */
    @SerializedName("encrypt.password.pwd")
    private String encryptPasswordPwd;

    public String getEncryptIdPwd() {
        return encryptIdPwd;
    }

    public String getEncryptPasswordPwd() {
        return encryptPasswordPwd;
    }
}
