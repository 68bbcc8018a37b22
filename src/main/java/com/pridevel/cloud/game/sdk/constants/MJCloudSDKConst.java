/*
 * Holds the SDK's fixed defaults and its shared mutable static state: the cloud session, user
 * assets, app version, download links and runtime config. The cloud session lives in one volatile
 * reference to an immutable CloudSessionSnapshot. Every write replaces that reference while
 * holding CLOUD_SESSION_LOCK, and reads take it without locking. beginCloudSession and
 * endCloudSession start a new epoch, and the other writers keep the epoch. A caller takes a
 * snapshot first and later passes it back to updateServerSessionIfCurrent or
 * isSameCloudSessionEpoch, so work that belongs to an older session can be detected. The
 * deprecated sessionId field is kept equal to the snapshot's server session id by every write that
 * changes that id.
 */
package com.pridevel.cloud.game.sdk.constants;

/**
 * @Description: SDK 使用的常量
 */
public class MJCloudSDKConst {

    /**
     * Private so that no instance is made; only the static members are used.
     */
    private MJCloudSDKConst() {
    }

    /**
     * 默认码率
     */
    public static final int BIT_RATE = 3000;
    /**
     * 帧率
     */
    public static final int FPS = 60;

    /**
     * 登录奖励文案与类型
     */
    public static final String BONUS_LOGIN_DEFAULT_TEXT = "登录奖励";
    public static final String BONUS_FIRST_LOGIN_TEXT = "首次登录奖励";
    public static final String BONUS_FIRST_LOGIN = "FIRST_LOGIN";
    public static final String BONUS_DAILY_LOGIN_TEXT = "每日登录奖励";
    public static final String BONUS_DAILY_LOGIN = "DAILY_LOGIN";

    /**
     * 云会话状态锁
     */
    private static final Object CLOUD_SESSION_LOCK = new Object();

    /**
     * 服务端会话 id，与当前云会话快照同步
     */
    @Deprecated
    public static volatile String sessionId = "";

    /**
     * Starts as EMPTY with epoch 0 and is only replaced as a whole. A reader therefore gets an
     * epoch, id and context that were written together.
     */
    private static volatile CloudSessionSnapshot cloudSession = CloudSessionSnapshot.EMPTY;

    /**
     * Unlocked read. Callers keep the returned object and hand it back later to detect whether a
     * newer session or update has replaced it.
     */
    public static CloudSessionSnapshot snapshotCloudSession() {
        return cloudSession;
    }

    /**
     * Compares only the epoch, not object identity. A snapshot taken before
     * updateServerSessionIfCurrent or updateWlRequestContext still counts as the same session,
     * because those keep the epoch. A null snapshot gives false.
     */
    public static boolean isSameCloudSessionEpoch(CloudSessionSnapshot snapshot) {
        return snapshot != null && cloudSession.epoch == snapshot.epoch;
    }

    /**
     * Bumps the epoch, for example from 3 to 4, and clears the server session id and its
     * deprecated mirror. The context gets an empty session id and the given node id. Snapshots
     * from epoch 3 then fail isSameCloudSessionEpoch.
     */
    public static void beginCloudSession(String nodeId) {
        synchronized (CLOUD_SESSION_LOCK) {
            CloudSessionSnapshot previous = cloudSession;
            sessionId = "";
            cloudSession = new CloudSessionSnapshot(previous.epoch + 1,
                    "",
                    new WlRequestContext("", nodeId));
        }
    }

    /**
     * Same epoch bump and id clearing as beginCloudSession, but the context is reset to empty, so
     * the node id is dropped as well.
     */
    public static void endCloudSession() {
        synchronized (CLOUD_SESSION_LOCK) {
            CloudSessionSnapshot previous = cloudSession;
            sessionId = "";
            cloudSession = new CloudSessionSnapshot(previous.epoch + 1,
                    "",
                    WlRequestContext.EMPTY);
        }
    }

    /**
     * Compare-and-set by identity. If any write has replaced the expected snapshot, even one that
     * kept the epoch such as updateWlRequestContext, this returns false and changes nothing. A
     * null id is stored as "". The expected snapshot's epoch and context are carried over.
     */
    public static boolean updateServerSessionIfCurrent(CloudSessionSnapshot expected,
            String serverSessionId) {
        synchronized (CLOUD_SESSION_LOCK) {
            if (expected == null || cloudSession != expected) {
                return false;
            }
            String normalized = serverSessionId == null ? "" : serverSessionId;
            // Mirrors the value into the deprecated field so readers of sessionId see the same id
            // as the snapshot.
            sessionId = normalized;
            cloudSession = new CloudSessionSnapshot(expected.epoch,
                    normalized,
                    expected.wlRequestContext);
            return true;
        }
    }

    /**
     * Unlocked read of the context held by the current snapshot.
     */
    public static WlRequestContext snapshotWlRequestContext() {
        return cloudSession.wlRequestContext;
    }

    /**
     * 更新请求上下文的会话 id 与节点 id
     */
    public static void updateWlRequestContext(String wsSessionId, String ns) {
        // Keeps the epoch and the server session id and replaces only the context; null arguments
        // become "". Because the snapshot object changes, a snapshot taken earlier is then
        // rejected by updateServerSessionIfCurrent.
        synchronized (CLOUD_SESSION_LOCK) {
            CloudSessionSnapshot previous = cloudSession;
            cloudSession = new CloudSessionSnapshot(previous.epoch,
                    previous.serverSessionId,
                    new WlRequestContext(wsSessionId, ns));
        }
    }

    /**
     * Same as updateWlRequestContext but installs the empty context; the epoch and the server
     * session id stay.
     */
    public static void clearWlRequestContext() {
        synchronized (CLOUD_SESSION_LOCK) {
            CloudSessionSnapshot previous = cloudSession;
            cloudSession = new CloudSessionSnapshot(previous.epoch,
                    previous.serverSessionId,
                    WlRequestContext.EMPTY);
        }
    }

    /**
     * Immutable value with a private constructor, so only this class can create snapshots. A null
     * id becomes "" and a null context becomes the empty context.
     */
    public static final class CloudSessionSnapshot {
        private static final CloudSessionSnapshot EMPTY = new CloudSessionSnapshot(0L,
                "",
                WlRequestContext.EMPTY);

        /**
         * Counts the begin and end calls since EMPTY, which has epoch 0; it is used for equality
         * in isSameCloudSessionEpoch.
         */
        public final long epoch;
        public final String serverSessionId;
        public final WlRequestContext wlRequestContext;

        private CloudSessionSnapshot(long epoch,
                String serverSessionId,
                WlRequestContext wlRequestContext) {
            this.epoch = epoch;
            this.serverSessionId = serverSessionId == null ? "" : serverSessionId;
            this.wlRequestContext = wlRequestContext == null
                    ? WlRequestContext.EMPTY
                    : wlRequestContext;
        }
    }

    /**
     * Immutable pair of session id and node id; either one given as null is stored as "".
     */
    public static final class WlRequestContext {
        private static final WlRequestContext EMPTY = new WlRequestContext("", "");

        public final String sessionId;
        public final String nodeId;

        private WlRequestContext(String sessionId, String nodeId) {
            this.sessionId = sessionId == null ? "" : sessionId;
            this.nodeId = nodeId == null ? "" : nodeId;
        }
    }

    /**
     * 用户资产
     */
    public static class UserAsset {
        /**
         * 免费可用时长总量
         */
        public static volatile long freeDuration = 0;

        /**
         * 免费可用时长剩余量
         */
        public static volatile long freeMinutesBalance = 0;

        /**
         * 付费可用时长总量
         */
        public static volatile long paidDuration = 0;

        /**
         * 付费可用时长剩余量
         */
        public static volatile long paidMinutesBalance = 0;

        /**
         * 无限卡剩余时间，单位为毫秒
         */
        public static volatile long unlimitedCardRemainingMillis = 0;

        /**
         * 无限卡是否生效
         */
        public static volatile boolean unlimitedCardEffective = false;

        private UserAsset() {
        }
    }

    /**
     * Version details kept as separate volatile fields. The defaults are versionType 1,
     * versionCode "0" and empty strings.
     */
    public static class AppVersionInfo {
        public static volatile int versionType = 1;
        public static volatile String versionName = "";
        public static volatile String versionCode = "0";
        public static volatile long packageSize = 0;
        public static volatile String packageMd5 = "";
        public static volatile String downLoadUrl = "";

        private AppVersionInfo() {
        }
    }

    public static class DownloadInfo {
        /**
         * Immutable set of seven link strings, stored exactly as given, with no null replacement.
         */
        public static final class Snapshot {
            private static final Snapshot EMPTY = new Snapshot("",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "");

            public final String nativeIosDownloadUrl;
            public final String nativeAndroidDownloadUrl;
            public final String nativeLauncherDownloadUrl;
            public final String nativeQrCodeUrl;
            public final String cloudGameIosDownloadUrl;
            public final String cloudGameAndroidDownloadUrl;
            public final String cloudGameQrCodeUrl;

            private Snapshot(String nativeIosDownloadUrl,
                    String nativeAndroidDownloadUrl,
                    String nativeLauncherDownloadUrl,
                    String nativeQrCodeUrl,
                    String cloudGameIosDownloadUrl,
                    String cloudGameAndroidDownloadUrl,
                    String cloudGameQrCodeUrl) {
                this.nativeIosDownloadUrl = nativeIosDownloadUrl;
                this.nativeAndroidDownloadUrl = nativeAndroidDownloadUrl;
                this.nativeLauncherDownloadUrl = nativeLauncherDownloadUrl;
                this.nativeQrCodeUrl = nativeQrCodeUrl;
                this.cloudGameIosDownloadUrl = cloudGameIosDownloadUrl;
                this.cloudGameAndroidDownloadUrl = cloudGameAndroidDownloadUrl;
                this.cloudGameQrCodeUrl = cloudGameQrCodeUrl;
            }
        }

        /**
         * Replaced whole by update and clear, so getSnapshot returns links that were written
         * together.
         */
        private static volatile Snapshot snapshot = Snapshot.EMPTY;

        /**
         * Deprecated mirrors of the four native links only. The cloud-game iOS, Android and QR
         * values exist only in the snapshot.
         */
        @Deprecated
        public static volatile String iosDownloadUrl = "";
        @Deprecated
        public static volatile String androidDownloadUrl = "";
        @Deprecated
        public static volatile String launcherDownloadUrl = "";
        @Deprecated
        public static volatile String downloadQrCodeUrl = "";

        private DownloadInfo() {
        }

        public static Snapshot getSnapshot() {
            return snapshot;
        }

        /**
         * Forwards to the seven-argument update with empty cloud-game iOS and Android links.
         */
        @Deprecated
        public static void update(String nativeIosDownloadUrl,
                String nativeAndroidDownloadUrl,
                String nativeLauncherDownloadUrl,
                String nativeQrCodeUrl,
                String cloudGameQrCodeUrl) {
            update(nativeIosDownloadUrl,
                    nativeAndroidDownloadUrl,
                    nativeLauncherDownloadUrl,
                    nativeQrCodeUrl,
                    "",
                    "",
                    cloudGameQrCodeUrl);
        }

        /**
         * Installs the new snapshot first and then copies the four native values into the
         * deprecated fields.
         */
        public static void update(String nativeIosDownloadUrl,
                String nativeAndroidDownloadUrl,
                String nativeLauncherDownloadUrl,
                String nativeQrCodeUrl,
                String cloudGameIosDownloadUrl,
                String cloudGameAndroidDownloadUrl,
                String cloudGameQrCodeUrl) {
            snapshot = new Snapshot(nativeIosDownloadUrl,
                    nativeAndroidDownloadUrl,
                    nativeLauncherDownloadUrl,
                    nativeQrCodeUrl,
                    cloudGameIosDownloadUrl,
                    cloudGameAndroidDownloadUrl,
                    cloudGameQrCodeUrl);
            iosDownloadUrl = nativeIosDownloadUrl;
            androidDownloadUrl = nativeAndroidDownloadUrl;
            launcherDownloadUrl = nativeLauncherDownloadUrl;
            downloadQrCodeUrl = nativeQrCodeUrl;
        }

        /**
         * Resets the snapshot and all four deprecated mirrors to empty.
         */
        public static void clear() {
            snapshot = Snapshot.EMPTY;
            iosDownloadUrl = "";
            androidDownloadUrl = "";
            launcherDownloadUrl = "";
            downloadQrCodeUrl = "";
        }
    }

    /**
     * Runtime settings. The heartbeat interval starts from DEFAULT_HEARTBEAT_INTERVAL_SECONDS,
     * which is 30.
     */
    public static class SDKConfig {

        public static final int DEFAULT_HEARTBEAT_INTERVAL_SECONDS = 30;

        /**
         * 排队轮询间隔
         */
        public static volatile int queuePollInterval = 30;

        /**
         * 游戏心跳间隔
         */
        public static volatile int gameHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL_SECONDS;

        // 是否开启游戏心跳
        public static volatile boolean gameHeartbeatEnable = true;

        public static volatile String vLinkTenantKey = "";

        public static volatile String vLinkGameId = "";

        public static volatile String vLinkClientSecret = "";

        public static volatile String vLinkServerUrl = "";

        private SDKConfig() {
        }
    }

}
