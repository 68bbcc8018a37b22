/*
 * Singleton that hands out key/value stores backed by SharedPreferences and reads the host app's
 * version and installer. Each getStorageProtocol call wraps a new adapter, but stores with the
 * same name read and write the same preferences file.
 */
package com.obrevo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obrevo.storage.entity.HostAppInfo;

public final class WLStorageFactory {
    private static final WLStorageFactory sInstance = new WLStorageFactory();

    public static WLStorageFactory getInstance() {
        return sInstance;
    }

    /** A store kept in the SharedPreferences file of that name. */
    public StorageProtol getStorageProtocol(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return new SpStorage(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The host app's installer and version. */
    public HostAppInfo getStorageHostAppInfo(Context context) {
        // Defaults returned if the package lookup throws: empty installer, version code 0 and
        // empty version name.
        String provider = "";
        long versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P); older devices use the int versionCode,
            // widened to long.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            versionName = info.versionName;
            // getInstallerPackageName returns null when no installer is recorded, for example
            // after an adb install; that becomes "".
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            provider = installer == null ? "" : installer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HostAppInfo(provider, versionCode, versionName);
    }

    private static final class SpStorage implements StorageProtol {
        private final SharedPreferences sp;

        SpStorage(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public void save(String key, String value) {
            // apply writes to disk in the background, but the in-memory map is updated at once, so
            // a following getString sees the new value.
            sp.edit().putString(key, value).apply();
        }

        @Override
        public String getString(String key) {
            return sp.getString(key, null);
        }

        @Override
        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }
    }
}
