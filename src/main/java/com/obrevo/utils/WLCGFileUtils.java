package com.obrevo.utils;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

public final class WLCGFileUtils {

    private WLCGFileUtils() {
    }

    /** True when the directory exists afterwards. A plain file in its place is replaced. */
    public static boolean createDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isFile()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Free bytes on the volume holding path, or 0 when it cannot be read. */
    public static long getAvailableSpace(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return new File(path).getUsableSpace();
        }
    }

    public static void closeIo(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
