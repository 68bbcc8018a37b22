/*
 * Loads, prefetches, cancels and evicts images through Glide. Each request uses DATA disk caching,
 * and an optional Callback is reported on the UI thread. load validates the URL with
 * DownloadUrlValidator, then starts one request per non-null target, bound to the fragment when it
 * is added and otherwise to the view. prefetch and the cache methods use the application context
 * from AppUtils and do nothing when it is null.
 */
package com.pridevel.promilia.cloud.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.AppUtils;

/**
 * Glide 图片加载工具。
 *
 * <p>设计要点：
 * <ul>
 *   <li>磁盘缓存使用 {@link DiskCacheStrategy#DATA}</li>
 *   <li>每个请求的 success/failure 由 {@link CallbackRequestListener} 保证最多回调一次</li>
 *   <li>failure 同时覆盖「URL 非法」「Glide 加载出错」两类</li>
 *   <li>传入已 attach 的 Fragment 时请求绑定到该 Fragment 的生命周期</li>
 * </ul>
 */
public final class MJImageLoader {

    /**
     * 图片加载结果回调。
     */
    public interface Callback {
        void onSuccess();
        void onFailure();
    }

    private MJImageLoader() {
    }

    /**
     * Posted through ToolUtils.runOnUiThread rather than called inline.
     */
    private static void notifyFailure(@Nullable Callback callback) {
        if (callback != null) ToolUtils.runOnUiThread(callback::onFailure);
    }

    public static void load(String url, @Nullable ImageView... targets) {
        load(null, url, null, 0, targets);
    }

    public static void loadWithPlaceholder(String url, @DrawableRes int placeholderRes, @Nullable ImageView... targets) {
        load(null, url, null, placeholderRes, targets);
    }

    public static void load(String url, @Nullable Callback callback, @Nullable ImageView... targets) {
        load(null, url, callback, 0, targets);
    }

    public static void load(@Nullable final Fragment fragment, String url,
                            @Nullable Callback callback, @Nullable ImageView... targets) {
        load(fragment, url, callback, 0, targets);
    }

    private static void load(@Nullable final Fragment fragment, String url,
                             @Nullable Callback callback, @DrawableRes int placeholderRes,
                             @Nullable ImageView... targets) {
        // With no targets nothing happens, not even a failure callback.
        if (targets == null || targets.length == 0) return;

        // An invalid URL clears earlier requests on the targets first, so a stale image does not
        // arrive later. It then shows the placeholder and reports failure once in total, not once
        // per target.
        if (TextUtils.isEmpty(url) || !DownloadUrlValidator.isValid(url)) {
            cancel(fragment, targets);
            setPlaceholder(placeholderRes, targets);
            notifyFailure(callback);
            return;
        }

        for (ImageView target : targets) {
            if (target == null) continue;
            // Each target gets its own listener, so with several targets the callback can fire
            // once per non-null target.
            RequestListener<Drawable> listener = callback == null ? null
                    : new CallbackRequestListener(callback);
            // Uses the fragment only while it is added; otherwise the request follows the view.
            RequestBuilder<Drawable> request = (fragment != null && fragment.isAdded()
                    ? Glide.with(fragment) : Glide.with(target))
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .listener(listener);
            if (placeholderRes != 0) {
                // The same drawable serves as placeholder, error and null-model image.
                request.placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
            }
            request.into(target);
        }
    }

    private static void setPlaceholder(@DrawableRes int placeholderRes, @Nullable ImageView... targets) {
        // A placeholder of 0 leaves the current image untouched.
        if (placeholderRes == 0 || targets == null) return;
        for (ImageView target : targets) {
            if (target != null) target.setImageResource(placeholderRes);
        }
    }

    /**
     * 预取 URL 列表，不绑定 View，只填充磁盘缓存。
     */
    public static void prefetch(@Nullable String... urls) {
        if (urls == null) return;
        // The application context keeps the download independent of any screen. LOW priority lets
        // it yield to HIGH-priority visible loads.
        Context appContext = AppUtils.getApplicationContext();
        if (appContext == null) return;
        for (String url : urls) {
            if (TextUtils.isEmpty(url) || !DownloadUrlValidator.isValid(url)) continue;
            try {
                Glide.with(appContext)
                        .downloadOnly()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .priority(Priority.LOW)
                        .preload();
            } catch (IllegalArgumentException ignored) {
                // 预热失败直接忽略
            }
        }
    }

    public static void cancel(@Nullable ImageView... targets) {
        cancel(null, targets);
    }

    public static void cancel(@Nullable Fragment fragment, @Nullable ImageView... targets) {
        if (targets == null) return;
        for (ImageView target : targets) {
            if (target == null) continue;
            try {
                // Uses the same fragment-or-view choice as load so the clear reaches the request
                // manager that owns the request.
                if (fragment != null && fragment.isAdded()) {
                    Glide.with(fragment).clear(target);
                } else {
                    Glide.with(target).clear(target);
                }
            } catch (IllegalArgumentException ignored) {
                // Glide 拒绝操作（如 Activity 已 destroy）时跳过即可
            }
        }
    }

    /**
     * url 非空时清空 Glide 全部内存缓存和磁盘缓存。
     */
    public static void invalidate(@Nullable String url) {
        // The URL only gates the call; all cached images are evicted, not just this one. The
        // method returns before either clear finishes, and the two clears are not ordered against
        // each other.
        if (TextUtils.isEmpty(url)) return;
        final Context appContext = AppUtils.getApplicationContext();
        if (appContext == null) return;
        // clearMemory 需在主线程，clearDiskCache 需在后台线程
        ToolUtils.runOnUiThread(() -> Glide.get(appContext).clearMemory());
        new Thread(() -> Glide.get(appContext).clearDiskCache(), "mj-cloud-glide-disk-clear").start();
    }

    /**
     * 在主线程清空 Glide 内存缓存，不动磁盘缓存。
     */
    public static void clearMemoryCache() {
        final Context appContext = AppUtils.getApplicationContext();
        if (appContext == null) return;
        ToolUtils.runOnUiThread(() -> Glide.get(appContext).clearMemory());
    }

    /**
     * 将系统 {@code onTrimMemory} 回调的 level 转交给 {@link Glide#trimMemory}。
     *
     * @param level {@link android.content.ComponentCallbacks2} 定义的裁剪级别
     */
    public static void trimMemory(int level) {
        final Context appContext = AppUtils.getApplicationContext();
        if (appContext == null) return;
        // Unlike clearMemoryCache, this runs on the caller's thread without posting.
        Glide.get(appContext).trimMemory(level);
    }

    private static final class CallbackRequestListener implements RequestListener<Drawable> {
        private final Callback callback;
        /**
         * Marks that this listener has already reported, so a later success or failure for the
         * same request is ignored.
         */
        private volatile boolean consumed;

        private CallbackRequestListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    @NonNull Target<Drawable> target, boolean isFirstResource) {
            notifyOnce(false);
            // Returning false lets Glide still apply the error drawable to the target.
            return false;
        }

        @Override
        public boolean onResourceReady(@NonNull Drawable resource, Object model,
                                       Target<Drawable> target, @NonNull DataSource dataSource,
                                       boolean isFirstResource) {
            notifyOnce(true);
            // Returning false lets Glide set the resource on the target as usual.
            return false;
        }

        private void notifyOnce(boolean isSuccess) {
            if (consumed) return;
            consumed = true;
            // Handed to ToolUtils.runOnUiThreadDelayed with zero delay instead of being called
            // inside the Glide callback.
            ToolUtils.runOnUiThreadDelayed(() -> {
                if (isSuccess) callback.onSuccess();
                else callback.onFailure();
            }, 0);
        }
    }
}
