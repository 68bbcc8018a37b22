/*
 * Holds whether anti-addiction SMS verification is on and which SMS provider type applies.
 */
package com.pridevel.gamesdk.protocol.bean;

public class SMSBean {

    /** 短信服务商类型 */
    private String captchaProvider;
    /** 是否使用防沉迷短信验证 */
    private boolean state;

    public String getCaptchaProvider() {
        return captchaProvider;
    }

    public boolean isState() {
        return state;
    }
}
