/*
 * Holds one mutable static string, the address of a help page.
 */
package com.pridevel.gamesdk.base;

public class SDKConfig {
    public static String helpUrl = "https://cdn.example/android/sdk-webview/sha/identityFaq.html";
}
