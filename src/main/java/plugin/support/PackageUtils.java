/*
 * Reads an APK file on disk without installing it. One method builds a Resources object for the
 * file's contents by patching the parsed ApplicationInfo so the framework can open it; the other
 * reads the file's version code. Both parse the archive through
 * PackageManager.getPackageArchiveInfo and share one log tag.
 */
package plugin.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

public abstract class PackageUtils {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("PackageManager");

    public static Resources loadResourcesFromApk(Context context, final File apkFile, String resDirName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 16384);
        // A file that cannot be parsed as an APK yields null here, and that is reported as
        // NameNotFoundException instead of surfacing later as a NullPointerException.
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            throw new PackageManager.NameNotFoundException("Cannot parse apk: " + apkFile.getAbsolutePath());
        }

        packageInfo.applicationInfo.nativeLibraryDir = null;

        File dataDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dataDir = context.getDataDir();
        } else {
            dataDir = new File(context.getFilesDir(), resDirName);
        }
        // Before API 24 the directory is filesDir/resDirName; the result of mkdirs is ignored, so
        // an existing or uncreatable directory does not stop the method.
        dataDir.mkdirs();
        packageInfo.applicationInfo.dataDir = dataDir.getAbsolutePath();

        String filePath = apkFile.getAbsolutePath();
        PackageManager packageManager = context.getPackageManager();
        // Archive parsing leaves the source paths unset, and getResourcesForApplication opens
        // assets from sourceDir, so both paths point at the APK file.
        packageInfo.applicationInfo.publicSourceDir = filePath;
        packageInfo.applicationInfo.sourceDir = filePath;
        // Copies the host app's shared library list so resources from those libraries are
        // reachable too.
        packageInfo.applicationInfo.sharedLibraryFiles = context.getApplicationInfo().sharedLibraryFiles;
        return packageManager.getResourcesForApplication(packageInfo.applicationInfo);
    }


    /**
     * 获取apk文件的包版本
     */
    public static long getFileVersionCode(Context context, File file) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                    16384);
            // Before API 28 only the int versionCode exists; a null packageInfo throws on either
            // branch, and the catch turns that into -1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return packageInfo.versionCode;
            }
            return packageInfo.getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag, "getFileVersionCode fail：" + WLCGCommonUtils.getStackFromException(e));
        }
        return -1;
    }
}
