/*
 * Holds the captcha page address in a non-final static field that callers can reassign.
 */
package com.pridevel.risk.base;

public class SDKConfig {

    public static String captchaUrl = "https://plat-cdn.example/android/sdk-webview/sha/t_captcha.html";

}
