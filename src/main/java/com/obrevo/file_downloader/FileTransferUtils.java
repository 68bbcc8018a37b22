package com.obrevo.file_downloader;

import android.content.Context;

/** Holds the Application context that file transfers use. */
public final class FileTransferUtils {
    private static Context sContext;

    private FileTransferUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
