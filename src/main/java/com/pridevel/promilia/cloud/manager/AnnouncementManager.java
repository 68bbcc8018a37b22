/*
 * Static store for announcements: the list always hits the network, but concurrent callers share
 * one request in flight, and details are cached by id for the life of the process. fetchFreshList
 * queues the callback and calls requestList only when no load is active. The validated list, or a
 * failure, goes to every queued callback through drainListCallbacks, which also resets the loading
 * flag. getDetail answers from DETAIL_CACHE when it can, otherwise it fetches, checks the content
 * URL and caches the result. Nothing here synchronizes the static state.
 */
package com.pridevel.promilia.cloud.manager;

import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.entity.AnnouncementDetail;
import com.pridevel.cloud.game.sdk.entity.AnnouncementInfo;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.utils.AnnouncementUrlValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公告缓存管理。
 * <p>
 * 列表每次都请求最新接口，并发请求合并为一次；详情在当前进程内缓存，可直接复用。
 */
public class AnnouncementManager {
    /**
     * Callbacks waiting on the current request, deduplicated by identity.
     */
    private static final List<HttpCallback> LIST_CALLBACKS = new ArrayList<>();
    private static final int ERROR_INVALID_DATA = -1;
    private static boolean listLoading = false;
    private static final Map<String, AnnouncementDetail> DETAIL_CACHE = new HashMap<>();

    private AnnouncementManager() {
    }

    /**
     * A null callback is not queued but still starts a request when none is running.
     */
    public static void fetchFreshList(final HttpCallback callback) {
        addListCallback(callback);
        if (listLoading) {
            return;
        }
        listLoading = true;
        requestList();
    }

    public static void unregisterListCallback(HttpCallback callback) {
        // Removal is by identity; the request keeps running and listLoading stays true until it
        // completes.
        for (int i = LIST_CALLBACKS.size() - 1; i >= 0; i--) {
            if (LIST_CALLBACKS.get(i) == callback) {
                LIST_CALLBACKS.remove(i);
            }
        }
    }

    private static void requestList() {
        HttpManager.getAnnouncementList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Any malformed payload fails the whole batch for every waiting caller.
                if (!(data instanceof List)) {
                    completeListFailure(ERROR_INVALID_DATA, "invalid announcement list");
                    return;
                }
                List<AnnouncementInfo> announcements = new ArrayList<>();
                Set<String> ids = new HashSet<>();
                for (Object item : (List<?>) data) {
                    if (!(item instanceof AnnouncementInfo)) {
                        completeListFailure(ERROR_INVALID_DATA, "invalid announcement item");
                        return;
                    }
                    AnnouncementInfo announcement = (AnnouncementInfo) item;
                    String id = announcement.getId();
                    String title = announcement.getTitle();
                    // One blank id or title, or a duplicate trimmed id, rejects the entire list;
                    // for example ids " a" and "a " collide after trimming.
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(id.trim())
                            || TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())
                            || !ids.add(id.trim())) {
                        completeListFailure(ERROR_INVALID_DATA, "invalid announcement item");
                        return;
                    }
                    // Only the trimmed id and title are copied into the delivered object; other
                    // fields of the source item are not carried over.
                    AnnouncementInfo valid = new AnnouncementInfo();
                    valid.setId(id.trim());
                    valid.setTitle(title.trim());
                    announcements.add(valid);
                }
                // Draining before notifying means a callback that calls fetchFreshList again
                // starts a new request instead of being cleared with this batch.
                List<HttpCallback> callbacks = drainListCallbacks();
                for (HttpCallback current : callbacks) {
                    // Each caller gets its own list copy, so one caller changing it does not
                    // affect the others.
                    current.onSuccess(new ArrayList<>(announcements));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                completeListFailure(code, message);
            }
        });
    }

    private static void completeListFailure(int code, String message) {
        List<HttpCallback> callbacks = drainListCallbacks();
        // Null messages reach callers as an empty string.
        String safeMessage = message != null ? message : "";
        for (HttpCallback current : callbacks) {
            current.onFailure(code, safeMessage);
        }
    }

    private static List<HttpCallback> drainListCallbacks() {
        listLoading = false;
        List<HttpCallback> callbacks = new ArrayList<>(LIST_CALLBACKS);
        LIST_CALLBACKS.clear();
        return callbacks;
    }

    private static void addListCallback(HttpCallback callback) {
        if (callback == null) {
            return;
        }
        for (HttpCallback current : LIST_CALLBACKS) {
            if (current == callback) {
                return;
            }
        }
        LIST_CALLBACKS.add(callback);
    }

    /**
     * An empty id fails at once, and a cache hit calls back synchronously; a null callback is
     * allowed and a fetch still fills the cache.
     */
    public static void getDetail(final String id, final HttpCallback callback) {
        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onFailure(ERROR_INVALID_DATA, "id is null");
            }
            return;
        }
        // Keyed by the id exactly as passed, without trimming.
        AnnouncementDetail cached = DETAIL_CACHE.get(id);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        HttpManager.getAnnouncementDetail(id, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                AnnouncementDetail detail = data instanceof AnnouncementDetail
                        ? (AnnouncementDetail) data : null;
                // Rejected details are not cached, so the next call fetches again.
                if (detail == null || !AnnouncementUrlValidator.isValidContentUrl(detail.getContentUrl())) {
                    notifyInvalid(callback, "invalid announcement detail");
                    return;
                }
                // Concurrent requests for one id each fetch; the last response stored wins.
                DETAIL_CACHE.put(id, detail);
                if (callback != null) {
                    callback.onSuccess(detail);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The message is forwarded as given, unlike the list path, which turns null into
                // an empty string.
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    private static void notifyInvalid(HttpCallback callback, String message) {
        if (callback != null) {
            callback.onFailure(ERROR_INVALID_DATA, message);
        }
    }
}
