/*
 * Keeps one cached product list, tied to one user, for opening the mall by hand, and guards it
 * with a single lock. A caller first calls recordManualOpenRequest to get a version, then passes
 * that version to cacheManualOpenSuccess when the response arrives. getFreshForManualOpen returns
 * the stored list only within a short window after the request started. invalidateCachedProducts
 * clears the list and issues a new version, so only a replaceCachedProducts call holding that
 * version can install data, and writers holding older versions are rejected.
 */
package com.pridevel.promilia.cloud.manager;

import androidx.annotation.Nullable;

import com.pridevel.cloud.game.sdk.entity.ProductListResult;

/**
 * 商品列表接口的手动打开缓存。
 */
public final class MallProductListCache {

    /**
     * Returned when no entry was created or matched; both writers return without touching the
     * cache when given it. Versions start at 1 because the counter is pre-incremented from 0, so
     * this value never matches a real version.
     */
    public static final long NO_CACHE_VERSION = -1L;
    /**
     * Measured from the request start, not from the response: a request started at 10_000 can
     * serve cached data while now is between 10_000 and 12_999.
     */
    public static final long MANUAL_OPEN_REFRESH_INTERVAL_MS = 3_000L;

    private static final Object LOCK = new Object();

    /**
     * Only one entry exists, so recording a request for another user discards the previous user's
     * data.
     */
    private static CacheEntry cacheEntry;
    /**
     * Shared by every entry and read or written only while LOCK is held.
     */
    private static long nextCacheVersion;

    private MallProductListCache() {
    }

    @Nullable
    public static ProductListResult getFreshForManualOpen(@Nullable String userId, long nowElapsedRealtime) {
        if (isEmptyUserId(userId)) {
            return null;
        }
        synchronized (LOCK) {
            if (cacheEntry == null
                    || !userId.equals(cacheEntry.userId)
                    || cacheEntry.productList == null) {
                return null;
            }
            // A negative result means the clock value passed in is earlier than the recorded
            // start, and it is treated as stale like an expired one.
            long elapsed = nowElapsedRealtime - cacheEntry.requestStartElapsedRealtime;
            if (elapsed < 0L || elapsed >= MANUAL_OPEN_REFRESH_INTERVAL_MS) {
                return null;
            }
            return cacheEntry.productList;
        }
    }

    public static long recordManualOpenRequest(@Nullable String userId, long requestStartElapsedRealtime) {
        if (isEmptyUserId(userId)) {
            return NO_CACHE_VERSION;
        }
        synchronized (LOCK) {
            // Replaces any earlier entry along with its list, so reads return null until this
            // request's success is stored.
            cacheEntry = new CacheEntry(
                    userId,
                    requestStartElapsedRealtime,
                    nextCacheVersionLocked()
            );
            return cacheEntry.cacheVersion;
        }
    }

    public static void cacheManualOpenSuccess(@Nullable String userId,
                                              long requestStartElapsedRealtime,
                                              long requestCacheVersion,
                                              @Nullable ProductListResult productList) {
        if (isEmptyUserId(userId) || requestCacheVersion == NO_CACHE_VERSION) {
            return;
        }
        synchronized (LOCK) {
            // All three fields must match so that a late response from an older request, or from a
            // request made before an invalidation, cannot overwrite newer state. For example, if a
            // request gets version 3 and is then invalidated to 4, its late success is ignored.
            if (cacheEntry != null
                    && userId.equals(cacheEntry.userId)
                    && cacheEntry.requestStartElapsedRealtime == requestStartElapsedRealtime
                    && cacheEntry.cacheVersion == requestCacheVersion) {
                cacheEntry.productList = productList;
            }
        }
    }

    public static long invalidateCachedProducts(@Nullable String userId) {
        if (isEmptyUserId(userId)) {
            return NO_CACHE_VERSION;
        }
        synchronized (LOCK) {
            if (cacheEntry == null || !userId.equals(cacheEntry.userId)) {
                return NO_CACHE_VERSION;
            }
            // The start time is left as it was, so a list installed after invalidation is still
            // judged fresh against the original request's window.
            cacheEntry.productList = null;
            // A new version turns any pending cacheManualOpenSuccess for the old version into a
            // no-op; the returned value is the token that replaceCachedProducts needs.
            cacheEntry.cacheVersion = nextCacheVersionLocked();
            return cacheEntry.cacheVersion;
        }
    }

    public static void replaceCachedProducts(@Nullable String userId,
                                             long expectedCacheVersion,
                                             @Nullable ProductListResult productList) {
        if (isEmptyUserId(userId) || expectedCacheVersion == NO_CACHE_VERSION) {
            return;
        }
        synchronized (LOCK) {
            // Only the version is compared, not the request start. A null productList is stored as
            // given, and reads then return null.
            if (cacheEntry != null
                    && userId.equals(cacheEntry.userId)
                    && cacheEntry.cacheVersion == expectedCacheVersion) {
                cacheEntry.productList = productList;
            }
        }
    }

    /**
     * Callers must hold LOCK; every call site in this class does.
     */
    private static long nextCacheVersionLocked() {
        return ++nextCacheVersion;
    }

    private static boolean isEmptyUserId(@Nullable String userId) {
        // Whitespace-only IDs count as empty, and every public method then does nothing or returns
        // NO_CACHE_VERSION.
        return userId == null || userId.trim().isEmpty();
    }

    private static final class CacheEntry {

        private final String userId;
        private final long requestStartElapsedRealtime;
        private long cacheVersion;

        @Nullable
        private ProductListResult productList;

        private CacheEntry(String userId, long requestStartElapsedRealtime, long cacheVersion) {
            this.userId = userId;
            this.requestStartElapsedRealtime = requestStartElapsedRealtime;
            this.cacheVersion = cacheVersion;
        }
    }
}
