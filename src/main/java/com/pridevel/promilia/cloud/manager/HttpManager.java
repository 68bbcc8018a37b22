/*
 * Thin static facade that forwards each request to the matching ApiManager method unchanged, so
 * callers in this package reach the API through one class. Results arrive only through the given
 * HttpCallback.
 */
package com.pridevel.promilia.cloud.manager;

import com.pridevel.cloud.game.sdk.entity.CreateOrderRequest;
import com.pridevel.cloud.game.sdk.http.ApiManager;
import com.pridevel.cloud.game.sdk.http.HttpCallback;

/** Entry facade for external HTTP API calls */
public class HttpManager {
    private HttpManager() {
    }

    public static void getConfig(HttpCallback callback) {
        ApiManager.getConfig(callback);
    }

    public static void login(HttpCallback callback) {
        ApiManager.login(callback);
    }

    public static void access(String userControlApp, HttpCallback callback) {
        ApiManager.access(userControlApp, callback);
    }

    /**
     * Overloads without a callback pass null, for callers that ignore the result.
     */
    public static void startGame() {
        startGame(null);
    }

    public static void startGame(HttpCallback callback) {
        ApiManager.startGame(callback);
    }

    public static void cancelQueue() {
        cancelQueue(null);
    }

    /**
     * Queue cancellation maps to ApiManager.exitQueue.
     */
    public static void cancelQueue(HttpCallback callback) {
        ApiManager.exitQueue(callback);
    }

    public static void exitGame() {
        exitGame(null);
    }

    public static void exitGame(HttpCallback callback) {
        ApiManager.exitGame(callback);
    }

    /**
     * Always passes null; there is no overload taking a callback.
     */
    public static void exitReady() {
        ApiManager.exitReady(null);
    }

    /**
     * DownloadInfoManager calls this and then reads the result from the
     * MJCloudSDKConst.DownloadInfo cache rather than from the response object.
     */
    public static void getDownloadInfo(HttpCallback callback) {
        ApiManager.getDownloadInfo(callback);
    }

    public static void changeQueue(int type, HttpCallback callback) {
        ApiManager.changeQueue(type, callback);
    }

    public static void queuePoll(HttpCallback callback) {
        ApiManager.queuePoll(callback);
    }

    public static void playingHeartBeat(HttpCallback callback) {
        ApiManager.playingHeartBeat(callback);
    }

    public static void getProductList(HttpCallback callback) {
        ApiManager.getProductList(callback);
    }

    public static void getUserAsset(HttpCallback callback) {
        ApiManager.getUserAsset(callback);
    }

    /**
     * The request object is passed through without checks.
     */
    public static void createOrder(CreateOrderRequest request, HttpCallback callback) {
        ApiManager.createOrder(request, callback);
    }

    public static void getAnnouncementList(HttpCallback callback) {
        ApiManager.getAnnouncementList(callback);
    }

    public static void getAnnouncementDetail(String announcementId, HttpCallback callback) {
        ApiManager.getAnnouncementDetail(announcementId, callback);
    }

    public static void getNodeStatusList(HttpCallback callback) {
        ApiManager.getNodeStatusList(callback);
    }
}
