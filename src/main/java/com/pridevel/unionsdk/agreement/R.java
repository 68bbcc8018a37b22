package com.pridevel.unionsdk.agreement;

public final class R {

    public static final class anim {
        public static int pridevel_unionsdk_progress_rotate = 2130772015;

        private anim() {
        }
    }

    public static final class id {
        public static int btn_agree = 2131231629;
        public static int btn_cancel = 2131231559;
        public static int btn_confirm = 2131231557;
        public static int btn_quit = 2131231648;
        public static int btn_retry = 2131231632;
        public static int check_box = 2131231542;
        public static int fragment_container = 2131231524;
        public static int iv_back = 2131231550;
        public static int iv_close = 2131231545;
        public static int iv_forward = 2131231636;
        public static int iv_refresh = 2131231637;
        public static int ll_label = 2131231590;
        public static int ll_toolbar = 2131231634;
        public static int ll_webview_refresh = 2131231631;
        public static int pb_webview_loading = 2131231633;
        public static int progress_bar = 2131231531;
        public static int rl_background = 2131231549;
        public static int sv_label = 2131231596;
        public static int tv_check_tip = 2131231543;
        public static int tv_content = 2131231566;
        public static int tv_name = 2131231525;
        public static int tv_tip_content = 2131231547;
        public static int tv_title = 2131231526;
        public static int v_status_bar = 2131231635;
        public static int wb_webview = 2131231630;

        private id() {
        }
    }

    private R() {
    }

    public static final class layout {
        public static int pridevel_unionsdk_button_label_agreement = 2131427514;
        public static int pridevel_unionsdk_button_large_dark = 2131427515;
        public static int pridevel_unionsdk_button_large_light = 2131427516;
        public static int pridevel_unionsdk_button_middle_dark = 2131427517;
        public static int pridevel_unionsdk_button_middle_light = 2131427518;
        public static int pridevel_unionsdk_dialog_fragment_container = 2131427519;
        public static int pridevel_unionsdk_dialog_loading = 2131427520;
        public static int pridevel_unionsdk_fragment_agreement_double_check = 2131427521;
        public static int pridevel_unionsdk_fragment_bindpopup_double_check = 2131427522;
        public static int pridevel_unionsdk_fragment_refuse_agreement = 2131427523;
        public static int pridevel_unionsdk_fragment_user_agreement = 2131427524;
        public static int pridevel_unionsdk_fragment_webview = 2131427525;

        private layout() {
        }
    }

    public static final class drawable {
        public static int pridevel_unionsdk_agreement_bg = 2131165883;
        public static int pridevel_unionsdk_agreement_clickable_text = 2131165884;
        public static int pridevel_unionsdk_button_large_dark = 2131165885;
        public static int pridevel_unionsdk_button_large_dark_normal = 2131165886;
        public static int pridevel_unionsdk_button_large_dark_pressed = 2131165887;
        public static int pridevel_unionsdk_button_large_light = 2131165888;
        public static int pridevel_unionsdk_button_large_light_normal = 2131165889;
        public static int pridevel_unionsdk_button_large_light_pressed = 2131165890;
        public static int pridevel_unionsdk_button_middle_dark = 2131165891;
        public static int pridevel_unionsdk_button_middle_dark_normal = 2131165892;
        public static int pridevel_unionsdk_button_middle_dark_pressed = 2131165893;
        public static int pridevel_unionsdk_button_middle_light = 2131165894;
        public static int pridevel_unionsdk_button_middle_light_normal = 2131165895;
        public static int pridevel_unionsdk_button_middle_light_pressed = 2131165896;
        public static int pridevel_unionsdk_button_retry_dark = 2131165897;
        public static int pridevel_unionsdk_button_retry_dark_normal = 2131165898;
        public static int pridevel_unionsdk_button_retry_dark_pressed = 2131165899;
        public static int pridevel_unionsdk_button_webview_back = 2131165900;
        public static int pridevel_unionsdk_button_webview_back_normal = 2131165901;
        public static int pridevel_unionsdk_button_webview_back_pressed = 2131165902;
        public static int pridevel_unionsdk_button_webview_close = 2131165903;
        public static int pridevel_unionsdk_button_webview_close_normal = 2131165904;
        public static int pridevel_unionsdk_button_webview_close_pressed = 2131165905;
        public static int pridevel_unionsdk_button_webview_forward = 2131165906;
        public static int pridevel_unionsdk_button_webview_forward_normal = 2131165907;
        public static int pridevel_unionsdk_button_webview_forward_pressed = 2131165908;
        public static int pridevel_unionsdk_button_webview_refresh = 2131165909;
        public static int pridevel_unionsdk_button_webview_refresh_normal = 2131165910;
        public static int pridevel_unionsdk_button_webview_refresh_pressed = 2131165911;
        public static int pridevel_unionsdk_checkbox = 2131165912;
        public static int pridevel_unionsdk_checkbox_normal = 2131165913;
        public static int pridevel_unionsdk_checkbox_pressed = 2131165914;
        public static int pridevel_unionsdk_dialog_shape = 2131165915;
        public static int pridevel_unionsdk_double_check_bg = 2131165916;
        public static int pridevel_unionsdk_progress_draw = 2131165917;
        public static int pridevel_unionsdk_scrollbar_bg = 2131165918;
        public static int pridevel_unionsdk_webview_exclamation = 2131165919;

        private drawable() {
        }
    }

    public static final class string {
        public static int pridevel_unionsdk_agreement_check = 2131690405;
        public static int pridevel_unionsdk_agreement_first_content = 2131690406;
        public static int pridevel_unionsdk_agreement_main_title = 2131690407;
        public static int pridevel_unionsdk_agreement_update_content = 2131690408;
        public static int pridevel_unionsdk_button_text_agree = 2131690409;
        public static int pridevel_unionsdk_button_text_back = 2131690410;
        public static int pridevel_unionsdk_button_text_cancel = 2131690411;
        public static int pridevel_unionsdk_button_text_confirm = 2131690412;
        public static int pridevel_unionsdk_button_text_quit = 2131690413;
        public static int pridevel_unionsdk_button_text_quit_game = 2131690414;
        public static int pridevel_unionsdk_button_text_reject = 2131690415;
        public static int pridevel_unionsdk_button_text_reread = 2131690416;
        public static int pridevel_unionsdk_tip_agreement_double_check = 2131690417;
        public static int pridevel_unionsdk_tip_bindPopup_double_check = 2131690418;
        public static int pridevel_unionsdk_tip_reject_agreement_tip_content = 2131690419;

        private string() {
        }
    }

    public static final class font {
        public static int source_han_serif_cn_bold = 2131492864;

        private font() {
        }
    }

    public static final class style {
        public static int MJUnionProgressBar = 2131756592;

        private style() {
        }
    }
}
