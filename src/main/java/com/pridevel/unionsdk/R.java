package com.pridevel.unionsdk;

public final class R {

    public static final class id {
        public static int union_btn_negative = 2131231469;
        public static int union_btn_neutral = 2131231470;
        public static int union_btn_neutralCallback = 2131231471;
        public static int union_btn_positive = 2131231472;
        public static int union_btn_positiveCallBack = 2131231473;
        public static int union_tv_name = 2131231474;
        public static int union_tv_tip_content = 2131231475;

        private id() {
        }
    }

    private R() {
    }

    public static final class layout {
        public static int pridevel_union_sdk_button_middle_dark = 2131427387;
        public static int pridevel_union_sdk_button_middle_light = 2131427388;
        public static int pridevel_union_sdk_fragment_tips = 2131427389;

        private layout() {
        }
    }

    public static final class drawable {
        public static int pridevel_union_sdk_button_middle_dark = 2131165381;
        public static int pridevel_union_sdk_button_middle_dark_normal = 2131165382;
        public static int pridevel_union_sdk_button_middle_dark_pressed = 2131165383;
        public static int pridevel_union_sdk_button_middle_light = 2131165384;
        public static int pridevel_union_sdk_button_middle_light_normal = 2131165385;
        public static int pridevel_union_sdk_button_middle_light_pressed = 2131165386;
        public static int pridevel_union_sdk_dialog_bg_tips = 2131165387;

        private drawable() {
        }
    }

    public static final class string {
        public static int pridevel_union_sdk_account_banned_content = 2131689553;
        public static int pridevel_union_sdk_button_text_cancel = 2131689554;
        public static int pridevel_union_sdk_button_text_confirm = 2131689555;
        public static int pridevel_union_sdk_button_text_continue_login = 2131689556;
        public static int pridevel_union_sdk_delete_account_revoke_content = 2131689557;
        public static int pridevel_union_sdk_delete_channel_account_revoke_content = 2131689558;
        public static int pridevel_union_sdk_network_error = 2131689559;
        public static int pridevel_union_sdk_pay_month_over_limit_desc = 2131689560;
        public static int pridevel_union_sdk_pay_onetime_over_limit_desc = 2131689561;

        private string() {
        }
    }
}
