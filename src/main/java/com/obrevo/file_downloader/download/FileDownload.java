/*
 * Process-wide singleton holding the folder downloads go to; volatile makes a folder set on one
 * thread visible to readers on others.
 */
package com.obrevo.file_downloader.download;

/** Holds the folder that downloads are written to. */
public final class FileDownload {
    private static final FileDownload sInstance = new FileDownload();
    private volatile String folder;

    public static FileDownload getInstance() {
        return sInstance;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        // Null until setFolder is first called.
        return folder;
    }
}
