/*
 * Holds the constants shared by callers and plugins: channel ids that plugins claim, result codes
 * passed to MJShareApiCallback, and share type names.
 */
package com.pridevel.share.contacts;

public class MJShareConst {
    /**
     * API调用方式分享：支持的渠道类型
     */
    public static class ShareChannelId {
        /**
         * Matched against each plugin's getShareChannelId set by share and getChannelList.
         */
        public static final int QQ = 1;
        public static final int QQ_ZONE = 2;
        public static final int WECHAT = 3;
        public static final int WECHAT_TIMELINE = 4;
        public static final int BILIBILI = 5;
        public static final int TAPTAP = 6;
    }

    /**
     * API调用方式分享：结果码。
     * {@link com.pridevel.share.callback.MJShareApiCallback#onResult(int, String)} 回调里的 code 取以下值。
     */
    public static class ShareApiResultCode {
        /**
         * SUCCESS is the only zero; every other code reports why a share did not succeed.
         */
        public static final int SUCCESS = 0;
        public static final int USER_CANCEL = 1;
        public static final int ILLEGAL_PARAMS = 2;
        public static final int FILE_NOT_EXIST = 3;
        public static final int IMAGE_OVER_SIZE = 4;
        public static final int PLATFORM_NOT_CONFIGURATION = 5;
        public static final int PLATFORM_NOT_SUPPORT = 6;
        public static final int PLATFORM_NOT_INSTALL = 7;
        public static final int PLATFORM_SHARE_FAILED = 8;
        public static final int NEED_INIT = 9;
    }

    public static class ShareType {
        /**
         * Matched by exact, case-sensitive equality against each plugin's getSupportShareType
         * list.
         */
        public static final String TYPE_IMG = "img";
        public static final String TYPE_VIDEO = "video";
    }

}
