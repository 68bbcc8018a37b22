/*
 * Creates and persists a per-install identifier in the "DeviceInfo" SharedPreferences file, and
 * judges whether a device-ID string is usable. getDeviceUUID reads the stored value first and only
 * generates and writes a new one when none is stored, so the ID stays the same until app data is
 * cleared.
 */
package com.pridevel.unionsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    private static final String SP_DEVICE_INFO = "DeviceInfo";
    private static final String KEY_UUID_ID = "uuId";


	/**
	 * The result is "MJ" plus a UUID with dashes removed and uppercased, 32 hex chars, 34
	 * characters in total.
	 */
	public static String getDeviceUUID(Context context) {

        String uuId = readUUIDFromSp(context);

        if (!TextUtils.isEmpty(uuId)) {

            return uuId;
        }

        uuId = "MJ" + UUID.randomUUID().toString()
                .replace("-", "").toUpperCase();

        writeToSp(context, uuId);

        return uuId;
    }


    /**
     * Rejects null or empty input and any string made only of '0' and '-', such as "0000-0000".
     * "0a1" passes.
     */
    public static boolean isValidDeviceID(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        Pattern invalidPattern = Pattern.compile("^[0-]*$");
        Matcher tm = invalidPattern.matcher(deviceId);
        boolean invalid = tm.matches();

        return !invalid;
    }

    private static String readUUIDFromSp(Context context) {

        String uuId = context.
                getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE)
                .getString(KEY_UUID_ID, "");

        return uuId;
    }

    /**
     * commit() writes synchronously, so the ID is on disk before getDeviceUUID returns it.
     */
    private static void writeToSp(Context context, String uuId) {

        context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_UUID_ID, uuId)
                .commit();


    }
}
