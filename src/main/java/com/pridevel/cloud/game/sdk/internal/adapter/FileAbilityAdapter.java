/*
 * A save request takes one of three routes: straight to the save worker when no permission is
 * needed, an immediate failure when there is no game Activity to ask on, or a shared waiting list.
 * The host must pass permission results to onRequestPermissionsResult, which drains that list;
 * otherwise queued saves wait until clearPendingGallerySaves drops them. Saves run on one worker
 * thread that copies the source stream into a new MediaStore image row, and each save that runs or
 * is refused is reported through reportSaveResult.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnFileListener;
import com.pridevel.cloud.game.sdk.util.ApplicationHolder;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGFileAbilityListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Forwards upload and download requests to the engine's current OnFileListener, and saves images
 * the cloud sends to the gallery. Below Android 10 a save needs the storage permission: saves
 * wait in a queue while it is asked for on the game Activity. Results reach
 * OnFileListener.onImageSaveResult(saved, permissionHeld, url, tag) on the main thread.
 */
public class FileAbilityAdapter implements WLCGFileAbilityListener {

    private static final String TAG = "FileAdapter";
    /** Request code of the storage permission asked for gallery saves. */
    public static final int REQUEST_CODE_GALLERY_SAVE = 0x6A11;
    /**
     * Static and single-threaded, so saves from every adapter instance run one after another in
     * arrival order, off the calling thread.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final MJCloudGameSDKEngine engine;
    /** Saves waiting for the permission answer, each {url, tag}. */
    private final List<String[]> pendingGallerySaves = new ArrayList<>();

    public FileAbilityAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onUploadRequest(String transferType, String relPath, String filePath) {
        LogUtils.dev(TAG + ": onUploadRequest: " + transferType + ", " + relPath + ", " + filePath);
        final OnFileListener fileListener = engine.getFileListener();
        if (fileListener != null) {
            fileListener.onUploadRequest(transferType, relPath, filePath);
        }
    }

    @Override
    public void onDownloadRequest(String relPath, String filePath, String resPath) {
        LogUtils.dev(TAG + ": onDownloadRequest: " + relPath + ", " + filePath + ", " + resPath);
        final OnFileListener fileListener = engine.getFileListener();
        if (fileListener != null) {
            fileListener.onDownloadRequest(relPath, filePath, resPath);
        }
    }

    @Override
    public void onSaveImageToGallery(String url, String tag) {
        LogUtils.dev(TAG + ": onSaveImageToGallery: " + url + ", tag=" + tag);
        if (!needsStoragePermission()) {
            save(url, tag);
            return;
        }
        final Activity activity = engine.getGameActivity();
        if (activity == null) {
            // Permission cannot be asked without an Activity, so the save fails at once with
            // permissionHeld FALSE.
            reportSaveResult(false, Boolean.FALSE, url, tag);
            return;
        }
        boolean askNow;
        synchronized (pendingGallerySaves) {
            // Only the first waiting save asks; later ones join the same answer.
            askNow = pendingGallerySaves.isEmpty();
            pendingGallerySaves.add(new String[]{url, tag});
        }
        // The request is posted to the UI thread after the lock is released, so the list is not
        // held across that hop.
        if (askNow) {
            ToolUtils.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY_SAVE));
        }
    }

    /** Drops the saves still waiting for a permission answer; they get no result. */
    public void clearPendingGallerySaves() {
        synchronized (pendingGallerySaves) {
            pendingGallerySaves.clear();
        }
    }

    /**
     * @return true when requestCode is this adapter's; the waiting saves then run or fail
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE_GALLERY_SAVE) {
            return false;
        }
        // Only the first result is read, since one permission was asked; a null or empty array, as
        // on an interrupted request, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        List<String[]> saves;
        synchronized (pendingGallerySaves) {
            // The list is copied and cleared under the lock, then handled outside it, so a save
            // arriving meanwhile starts a new list and a new permission request.
            saves = new ArrayList<>(pendingGallerySaves);
            pendingGallerySaves.clear();
        }
        for (String[] item : saves) {
            if (granted) {
                save(item[0], item[1]);
            } else {
                reportSaveResult(false, Boolean.FALSE, item[0], item[1]);
            }
        }
        return true;
    }

    private static boolean needsStoragePermission() {
        Context context = ApplicationHolder.getApplicatonContext();
        // The write permission is checked only below API 29 (Q); a missing context counts as not
        // needing it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    private void save(String url, String tag) {
        SAVE_EXECUTOR.execute(() -> {
            boolean saved = false;
            Context context = ApplicationHolder.getApplicatonContext();
            // An empty url or a missing context skips all work and reports saved false, still with
            // permissionHeld TRUE, because save is reached only when permission is not needed or
            // was granted.
            if (context != null && !TextUtils.isEmpty(url)) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME,
                        TextUtils.isEmpty(tag) ? "cloud_" + System.currentTimeMillis() : tag);
                // The type follows the url suffix, ignoring case: photo.PNG gives image/png, while
                // .jpg, .webp or no suffix all give image/jpeg.
                values.put(MediaStore.Images.Media.MIME_TYPE,
                        url.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                }
                Uri item = null;
                // The source is opened before the gallery row is inserted, so an unreadable url
                // leaves no row behind; a null insert result skips the copy and leaves saved
                // false.
                try (InputStream in = open(resolver, url)) {
                    item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (item != null) {
                        try (OutputStream out = resolver.openOutputStream(item)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        saved = true;
                    }
                } catch (Exception e) {
                    LogUtils.dev(TAG + ": save image failed: " + e);
                    // A copy that fails after the insert deletes the partial row, so no broken
                    // image stays in the gallery.
                    if (item != null) {
                        resolver.delete(item, null, null);
                    }
                }
            }
            reportSaveResult(saved, Boolean.TRUE, url, tag);
        });
    }

    private static InputStream open(ContentResolver resolver, String url) throws Exception {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new URL(url).openStream();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            return resolver.openInputStream(uri);
        }
        // Any other scheme, or none, is read as a file path: a file: uri gives its path part, and
        // a bare string is used whole. Making the path canonical resolves .. and symbolic links
        // before the check, so a/../b is judged by where it really points.
        File file = new File("file".equalsIgnoreCase(scheme) ? uri.getPath() : url).getCanonicalFile();
        if (isAppPrivate(file)) {
            // Files inside the app's own data folders are refused; save catches the exception and
            // reports saved false.
            throw new SecurityException("Not a shared file: " + url);
        }
        return new FileInputStream(file);
    }

    private static boolean isAppPrivate(File file) throws IOException {
        Context context = ApplicationHolder.getApplicatonContext();
        if (context == null) {
            // With no context the data folders are unknown, so every file path counts as private
            // and is refused.
            return true;
        }
        List<String> dirs = new ArrayList<>();
        dirs.add(context.getApplicationInfo().dataDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dirs.add(context.getApplicationInfo().deviceProtectedDataDir);
        }
        String path = file.getPath();
        for (String dir : dirs) {
            if (dir != null) {
                String root = new File(dir).getCanonicalPath();
                // Requiring the root itself or the root plus a separator keeps a sibling such as
                // /x/appdata2 from matching the root /x/appdata.
                if (path.equals(root) || path.startsWith(root + File.separator)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void reportSaveResult(boolean saved, Boolean permissionHeld, String url, String tag) {
        // The listener is fetched inside the posted task, so the one current at delivery time is
        // told; if none is set, the result is dropped.
        ToolUtils.postToMain(() -> {
            final OnFileListener fileListener = engine.getFileListener();
            if (fileListener != null) {
                fileListener.onImageSaveResult(saved, permissionHeld, url, tag);
            }
        });
    }
}
