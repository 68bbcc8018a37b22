package com.obrevo.solid.entity.constant;

/** Hosts of the plugin update tasks. Not final, so a test can point them at its own server. */
public class WLCGSDKUrlConstant {
    public static String PING_URL = "http://localhost:8080";
    public static String PING_URL_BACKUP = "http://localhost:8081";
}
