/*
 * Defines the shared analytics vocabulary: integer codes for enumerated parameter values grouped
 * by topic, event name strings, and parameter key strings. Each nested class only groups
 * compile-time constants and has a private constructor, so none can be instantiated. The code
 * groups are public so callers outside the package can pass their values, while Event and Field
 * are package-private, so only code in this package sees event names and keys. Numbers repeat
 * across groups: 1 is SUCCESS in Status but USER in GameExitReason. A code therefore only has
 * meaning together with the key it is sent under.
 */
package com.pridevel.promilia.cloud.analytics;

public final class CloudAnalyticsContract {

    /**
     * Private constructor so the outer class serves only as a namespace for the nested groups.
     */
    private CloudAnalyticsContract() {
    }

    /**
     * FAILURE is 0, which is also Java's default for an int field, so a status that is never
     * assigned reads as failure.
     */
    public static final class Status {
        public static final int FAILURE = 0;
        public static final int SUCCESS = 1;

        private Status() {
        }
    }

    /**
     * Platform codes run from 1 to 5, native platforms first and cloud platforms after, so a value
     * outside 1 to 5 matches no platform.
     */
    public static final class DownloadPlatform {
        public static final int NATIVE_IOS = 1;
        public static final int NATIVE_ANDROID = 2;
        public static final int NATIVE_PC = 3;
        public static final int CLOUD_IOS = 4;
        public static final int CLOUD_ANDROID = 5;

        private DownloadPlatform() {
        }
    }

    /**
     * Exit reasons run from 1 to 7 with no code for 0, so zero never names a reason; OTHER_ERROR
     * takes the highest value.
     */
    public static final class GameExitReason {
        public static final int USER = 1;
        public static final int TIME_EXHAUSTED = 2;
        public static final int NETWORK = 3;
        public static final int ACCOUNT_DISABLED = 4;
        public static final int GM_KICK = 5;
        public static final int MAINTENANCE = 6;
        public static final int OTHER_ERROR = 7;

        private GameExitReason() {
        }
    }

    /**
     * Two codes that separate a start from a user tap from a start after a countdown finishes.
     */
    public static final class NodeStartType {
        public static final int MANUAL_CLICK = 1;
        public static final int COUNTDOWN_COMPLETE = 2;

        private NodeStartType() {
        }
    }

    /**
     * Buckets for remaining time, named by range; with 7 minutes left the matching name is
     * FIVE_TO_TEN_MINUTES, sent as 2.
     */
    public static final class GameRemainType {
        public static final int LESS_THAN_FIVE_MINUTES = 1;
        public static final int FIVE_TO_TEN_MINUTES = 2;
        public static final int TEN_TO_FIFTEEN_MINUTES = 3;

        private GameRemainType() {
        }
    }

    /**
     * Uses finer buckets than GameRemainType at the low end; with 30 seconds left the matching
     * name is LESS_THAN_ONE_MINUTE, sent as 1. The same number can mean a different range in the
     * two groups.
     */
    public static final class MinorRemainType {
        public static final int LESS_THAN_ONE_MINUTE = 1;
        public static final int ONE_TO_FIVE_MINUTES = 2;
        public static final int FIVE_TO_FIFTEEN_MINUTES = 3;

        private MinorRemainType() {
        }
    }

    /**
     * Two popup kinds told apart by login, first versus daily.
     */
    public static final class RewardPopup {
        public static final int FIRST_LOGIN = 1;
        public static final int DAILY_LOGIN = 2;

        private RewardPopup() {
        }
    }

    /**
     * The two values line up by name with the GameRemainType and MinorRemainType groups: GAME is 1
     * and MINOR is 2.
     */
    public static final class TimeExhaustDuration {
        public static final int GAME = 1;
        public static final int MINOR = 2;

        private TimeExhaustDuration() {
        }
    }

    /**
     * Holds one button code, equal in value to TimeExhaustButton.CONFIRM. The groups stay
     * separate, so adding a button to one leaves the other's codes unchanged.
     */
    public static final class FailureDialogButton {
        public static final int CONFIRM = 1;

        private FailureDialogButton() {
        }
    }

    public static final class TimeExhaustButton {
        public static final int CONFIRM = 1;

        private TimeExhaustButton() {
        }
    }

    /**
     * The exit confirmation has two outcomes: 1 leaves the game, and 2 cancels and stays.
     */
    public static final class GameExitConfirmButton {
        public static final int CONFIRM_EXIT = 1;
        public static final int CANCEL = 2;

        private GameExitConfirmButton() {
        }
    }

    /**
     * Queue panel buttons numbered 1 to 4; SWITCH_QUEUE is 1 here but 2 in QueueExit, so the two
     * groups must not be mixed.
     */
    public static final class QueueButton {
        public static final int SWITCH_QUEUE = 1;
        public static final int PAID_ACCELERATION = 2;
        public static final int CANCEL = 3;
        public static final int MINIMIZE = 4;

        private QueueButton() {
        }
    }

    /**
     * Ways a queue ends: by the user, by switching queue, or by error.
     */
    public static final class QueueExit {
        public static final int USER = 1;
        public static final int SWITCH_QUEUE = 2;
        public static final int ERROR = 3;

        private QueueExit() {
        }
    }

    /**
     * NO_REMAINING_TIME_START_GAME is 3 here but 7 in MallSource, so the value depends on which
     * group and key it is sent with.
     */
    public static final class PayEntrance {
        public static final int UNLIMITED_CARD = 1;
        public static final int PAID_TIME = 2;
        public static final int NO_REMAINING_TIME_START_GAME = 3;

        private PayEntrance() {
        }
    }

    /**
     * The mall tabs, activity and game time.
     */
    public static final class MallPage {
        public static final int ACTIVITY = 1;
        public static final int GAME_TIME = 2;

        private MallPage() {
        }
    }

    /**
     * Mall entry points numbered 1 to 7; home and toolbar each have separate unlimited-card and
     * paid-time entries, so four codes cover those two screens.
     */
    public static final class MallSource {
        public static final int SIDEBAR = 1;
        public static final int HOME_UNLIMITED_CARD = 2;
        public static final int HOME_PAID_TIME = 3;
        public static final int TOOLBAR_UNLIMITED_CARD = 4;
        public static final int TOOLBAR_PAID_TIME = 5;
        public static final int QUEUE_ACCELERATION = 6;
        public static final int NO_REMAINING_TIME_START_GAME = 7;

        private MallSource() {
        }
    }

    /**
     * The two places a warning can appear, in game or on the app home screen.
     */
    public static final class WarningType {
        public static final int GAME = 1;
        public static final int APP_HOME = 2;

        private WarningType() {
        }
    }

    /**
     * Sidebar codes run from 2 to 7; DOWNLOAD, CUSTOMER_SERVICE and USER_CENTER are 4, 5 and 6
     * here but 1, 2 and 3 in ToolbarMenu.
     */
    public static final class SidebarMenu {
        public static final int MALL = 2;
        public static final int ANNOUNCEMENT = 3;
        public static final int DOWNLOAD = 4;
        public static final int CUSTOMER_SERVICE = 5;
        public static final int USER_CENTER = 6;
        public static final int SCAN = 7;

        private SidebarMenu() {
        }
    }

    /**
     * The largest code group, numbered 1 to 11; the entries from QUALITY onward name stream
     * settings and status rather than pages.
     */
    public static final class ToolbarMenu {
        public static final int DOWNLOAD = 1;
        public static final int CUSTOMER_SERVICE = 2;
        public static final int USER_CENTER = 3;
        public static final int EXIT_GAME = 4;
        public static final int BENEFIT_INFO = 5;
        public static final int UNLIMITED_CARD = 6;
        public static final int PAID_TIME = 7;
        public static final int QUALITY = 8;
        public static final int FRAME_RATE = 9;
        public static final int IMAGE_ENHANCE = 10;
        public static final int NETWORK_STATUS = 11;

        private ToolbarMenu() {
        }
    }

    /**
     * Event names, all prefixed "cloud_client_" and mostly ending in a stage such as show, click,
     * result, close or hide. Package-private, so they are not visible outside this package.
     */
    static final class Event {
        /**
         * INIT and LAUNCH are separate events with separate names.
         */
        static final String INIT = "cloud_client_init";
        static final String INIT_FAIL_SHOW = "cloud_client_init_fail_show";
        static final String INIT_RETRY_CLICK = "cloud_client_init_retry_click";
        static final String VERSION_UPDATE_SHOW = "cloud_client_version_update_show";
        static final String MAINTENANCE_SHOW = "cloud_client_maintenance_show";
        static final String MAINTENANCE_CONFIRM_CLICK = "cloud_client_maintenance_confirm_click";
        static final String LOGIN_START = "cloud_client_login_start";
        static final String LOGIN_RESULT = "cloud_client_login_result";
        static final String ACTIVATE = "cloud_client_activate";
        static final String HOME_SHOW = "cloud_client_home_show";
        static final String GAME_START_CLICK = "cloud_client_game_start_click";
        static final String ENTER_BUTTON_CLICK = "cloud_client_enter_button_click";
        static final String ENTER_FAIL_SHOW = "cloud_client_enter_fail_show";
        /**
         * The queue events cover a queue's whole life, from start through progress to success,
         * cancel or timeout.
         */
        static final String QUEUE_START = "cloud_client_queue_start";
        static final String QUEUE_EXPAND_CLICK = "cloud_client_queue_expand_click";
        static final String QUEUE_BUTTON_CLICK = "cloud_client_queue_button_click";
        static final String QUEUE_PROGRESS = "cloud_client_queue_progress";
        static final String QUEUE_SUCCESS = "cloud_client_queue_success";
        static final String QUEUE_CANCEL = "cloud_client_queue_cancel";
        static final String QUEUE_CHECK_RESULT = "cloud_client_queue_check_result";
        static final String QUEUE_TIMEOUT_SHOW = "cloud_client_queue_timeout_show";
        static final String NODE_LIST_SHOW = "cloud_client_node_list_show";
        static final String NODE_START_GAME_CLICK = "cloud_client_node_start_game_click";
        static final String SCHEDULE_BUTTON_CLICK = "cloud_client_schedule_button_click";
        static final String SCHEDULE_FAIL_SHOW = "cloud_client_schedule_fail_show";
        static final String CELLULAR_WARNING_SHOW = "cloud_client_cellular_warning_show";
        static final String CELLULAR_CONFIRM_CLICK = "cloud_client_cellular_confirm_click";
        static final String REWARD_POPUP_SHOW = "cloud_client_reward_popup_show";
        static final String PAY_START = "cloud_client_pay_start";
        static final String PAY_RESULT = "cloud_client_pay_result";
        static final String PAY_ENTRANCE_CLICK = "cloud_client_pay_entrance_click";
        /**
         * MALL_SHOW and MALL_CLOSE open and close a pair; DOWNLOAD and ANNOUNCEMENT have matching
         * show and close pairs below.
         */
        static final String MALL_SHOW = "cloud_client_mall_show";
        static final String MALL_CLOSE = "cloud_client_mall_close";
        static final String MALL_TAB_CLICK = "cloud_client_mall_tab_click";
        static final String MALL_PURCHASE_CLICK = "cloud_client_mall_purchase_click";
        static final String GAME_EXIT = "cloud_client_game_exit";
        static final String TIME_EXHAUST_WARNING_SHOW = "cloud_client_time_exhaust_warning_show";
        static final String TIME_EXHAUST_BUTTON_CLICK = "cloud_client_time_exhaust_button_click";
        static final String TIME_EXHAUST_TOAST_SHOW = "cloud_client_time_exhaust_toast_show";
        static final String NETWORK_WARNING_SHOW = "cloud_client_network_warning_show";
        static final String NETWORK_BUTTON_CLICK = "cloud_client_network_button_click";
        static final String NETWORK_RECONNECT_TOAST_SHOW = "cloud_client_network_reconnect_toast_show";
        static final String CONFIRM_SHOW = "cloud_client_confirm_show";
        static final String CONFIRM_CLICK = "cloud_client_confirm_click";
        static final String GAME_EXIT_CONFIRM_SHOW = "cloud_client_game_exit_confirm_show";
        static final String GAME_EXIT_CONFIRM_CLICK = "cloud_client_game_exit_confirm_click";
        static final String BLACK_SCREEN_SHOW = "cloud_client_black_screen_show";
        static final String BLACK_SCREEN_RESULT = "cloud_client_black_screen_result";
        static final String HEARTBEAT = "cloud_client_heartbeat";
        static final String DOWNLOAD_SHOW = "cloud_client_download_show";
        static final String DOWNLOAD_CLOSE = "cloud_client_download_close";
        static final String DOWNLOAD_EXPAND_CLICK = "cloud_client_download_expand_click";
        static final String DOWNLOAD_GAME_CLICK = "cloud_client_download_game_click";
        static final String SIDEBAR_CLICK = "cloud_client_sidebar_click";
        /**
         * The toolbar pairs SHOW with HIDE rather than CLOSE.
         */
        static final String TOOLBAR_SHOW = "cloud_client_toolbar_show";
        static final String TOOLBAR_HIDE = "cloud_client_toolbar_hide";
        static final String TOOLBAR_BUTTON_CLICK = "cloud_client_toolbar_button_click";
        static final String LAUNCH = "cloud_client_launch";
        static final String IMAGE_SAVE_RESULT = "cloud_client_image_save_result";
        static final String ANNOUNCEMENT_SHOW = "cloud_client_announcement_show";
        static final String ANNOUNCEMENT_TAB_CLICK = "cloud_client_announcement_tab_click";
        static final String ANNOUNCEMENT_JUMP_CLICK = "cloud_client_announcement_jump_click";
        static final String ANNOUNCEMENT_CLOSE = "cloud_client_announcement_close";

        private Event() {
        }
    }

    /**
     * Parameter keys, in snake_case except for the two constants with the _CAMEL suffix. None of
     * these strings equals a key written by CloudAnalyticsBaseData.putInto.
     */
    static final class Field {
        static final String STATUS = "status";
        /**
         * "error_code" and the camelCase "errorCode" further down are different keys, so a value
         * stored under one cannot be found under the other.
         */
        static final String ERROR_CODE = "error_code";
        /**
         * This key keeps its camelCase spelling in the emitted string, unlike its snake_case
         * neighbours.
         */
        static final String ERROR_MSG_CAMEL = "errorMsg";
        /**
         * TIME is the generic key; WAIT_TIME, STAGE_TIME and the other *_TIME keys are distinct
         * strings, so each measurement keeps its own key.
         */
        static final String TIME = "time";
        static final String TARGET_VERSION_CODE = "target_version_code";
        static final String GAME_SESSION_TIME = "game_session_time";
        static final String PACKET_LOSS_TIME = "packet_loss_time";
        /**
         * PACKET_LOSS_TIME, PACKET_LOSS_RATE and PACKET_LOSS_CONT are three separate keys for
         * three values.
         */
        static final String PACKET_LOSS_RATE = "packet_loss_rate";
        static final String PACKET_LOSS_CONT = "packet_loss_cont";
        static final String LATENCY = "latency";
        static final String AVG_LATENCY = "avg_latency";
        static final String MAX_LATENCY = "max_latency";
        static final String RETRY_COUNT = "retry_count";
        static final String TOTAL_WAIT_TIME = "total_wait_time";
        static final String WAIT_TIME = "wait_time";
        static final String SERVER_FPS = "server_fps";
        static final String RENDER_FPS = "render_fps";
        static final String DECODEC_TIME = "decodec_time";
        static final String AVG_FPS = "avg_fps";
        static final String MIN_FPS = "min_fps";
        static final String FPS_TYPE = "fps_type";
        static final String VIDEO_STUTTER_COUNT = "video_stutter_count";
        static final String VIDEO_STUTTER_TIME = "video_stutter_time";
        static final String RECONNECT_TIME = "reconnect_time";
        static final String STAGE_TIME = "stage_time";
        /**
         * The camelCase counterpart of ERROR_CODE; both keys exist side by side.
         */
        static final String ERROR_CODE_CAMEL = "errorCode";
        static final String PLAY_AUDIO_NUM = "play_audio_num";
        static final String RECEIVE_AUDIO_NUM = "receive_audio_num";
        /**
         * These keys match the public code groups by name; for example, a GameRemainType code is
         * meant to go under GAME_REMAIN_TYPE.
         */
        static final String GAME_REMAIN_TYPE = "game_remain_type";
        static final String MINOR_REMAIN_TYPE = "minor_remain_type";
        static final String POPUP_TYPE = "popup_type";
        static final String DURATION_TYPE = "duration_type";
        static final String BUTTON_TYPE = "button_type";
        static final String START_TYPE = "start_type";
        static final String ENTRANCE_TYPE = "entrance_type";
        static final String PAGE_TYPE = "page_type";
        static final String SOURCE = "source";
        static final String WARNING_TYPE = "warning_type";
        static final String MENU_TYPE = "menu_type";
        /**
         * Key for a platform value; DownloadPlatform is the only group whose names mention
         * platforms.
         */
        static final String GAME_PLATFORM = "game_platform";
        static final String VIDEO_CODEC = "video_codec";
        static final String CURRENT_BITRATE = "current_bitrate";
        static final String MAX_BITRATE = "max_bitrate";
        static final String AVG_BITRATE = "avg_bitrate";
        static final String CURRENT_FPS = "current_fps";
        static final String QUEUE_TYPE = "queue_type";
        static final String NODE_LIST = "node_list";
        static final String SAVE_STATUS = "save_status";
        /**
         * EXIT_TYPE and EXIT_REASON are two different keys, "exit_type" and "exit_reason".
         */
        static final String EXIT_TYPE = "exit_type";
        static final String TARGET_VERSION_NAME = "target_version_name";
        static final String PRODUCT_ID = "product_id";
        static final String QUALITY_TYPE = "quality_type";
        static final String NETWORK_STATUS = "network_status";
        static final String DOWNLOAD_STATUS = "download_status";
        static final String EXIT_REASON = "exit_reason";
        static final String ENHANCE_STATUS = "enhance_status";
        static final String JUMP_URL = "jump_url";
        static final String ANNOUNCEMENT_ID = "announcement_id";
        static final String NODE_NAME = "node_name";
        /**
         * "node_id" differs from the "wl_node_id" key written by the base data, so both can be
         * present in one map.
         */
        static final String NODE_ID = "node_id";
        static final String SORT = "sort";
        static final String NODE_STATUS = "node_status";
        static final String ITEM_ID = "item_id";

        private Field() {
        }
    }
}
