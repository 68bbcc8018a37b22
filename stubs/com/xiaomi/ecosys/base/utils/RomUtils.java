// Stand-in for the Xiaomi game-service SDK's RomUtils (closed vendor SDK, not served): tells
// whether this device runs a Xiaomi ROM, by the build's manufacturer/brand.
package com.xiaomi.ecosys.base.utils;

import android.os.Build;

public class RomUtils {
    public static boolean isDeviceSupport() {
        return isXiaomi(Build.MANUFACTURER) || isXiaomi(Build.BRAND);
    }

    private static boolean isXiaomi(String name) {
        return name != null && (name.equalsIgnoreCase("xiaomi") || name.equalsIgnoreCase("redmi"));
    }
}
