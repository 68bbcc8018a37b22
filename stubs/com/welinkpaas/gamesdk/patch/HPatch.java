package com.welinkpaas.gamesdk.patch;

import java.io.File;

/**
 * Stand-in for the closed cloud-game engine's HPatch, its native HDiffPatch binding. This build
 * has no patch engine: the inputs are checked as the native code would, then the patch is
 * refused, so no output file is ever made.
 */
public class HPatch {
    public static final int OK = 0;
    public static final int OPTIONS_ERROR = 1;
    public static final int OPEN_READ_ERROR = 2;
    public static final int OPEN_WRITE_ERROR = 3;
    public static final int UNSUPPORTED = 100;

    /** 0 when outFile was built from oldFile and diffFile; an error code otherwise. */
    public static int patch(String oldFile, String diffFile, String outFile, long cacheMemory, int threadNum) {
        if (oldFile == null || diffFile == null || outFile == null || cacheMemory < 0 || threadNum < 1) {
            return OPTIONS_ERROR;
        }
        if (!new File(oldFile).canRead() || !new File(diffFile).canRead()) {
            return OPEN_READ_ERROR;
        }
        File outDir = new File(outFile).getAbsoluteFile().getParentFile();
        if (outDir == null || !outDir.canWrite()) {
            return OPEN_WRITE_ERROR;
        }
        return UNSUPPORTED;
    }
}
