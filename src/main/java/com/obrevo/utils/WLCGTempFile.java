package com.obrevo.utils;

import java.io.Closeable;
import java.io.File;

/** A file under the temp dir (the app's cache dir on Android); close() deletes it. */
public final class WLCGTempFile implements Closeable {
    public final File file;

    public WLCGTempFile(String dirName, String fileName) {
        File dir = new File(System.getProperty("java.io.tmpdir"), dirName);
        WLCGFileUtils.createDir(dir);
        file = new File(dir, fileName);
    }

    @Override
    public void close() {
        file.delete();
    }
}
