package com.pridevel.risk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int pridevel_gamesdk_risk_button_close = 2131165873;
        public static int pridevel_gamesdk_risk_captcha_bg = 2131165874;
        public static int pridevel_gamesdk_risk_icon_close_normal = 2131165875;
        public static int pridevel_gamesdk_risk_icon_close_pressed = 2131165876;

        private drawable() {
        }
    }

    public static final class id {
        public static int iv_close = 2131231545;
        public static int wb_webview = 2131231630;

        private id() {
        }
    }

    public static final class layout {
        public static int pridevel_gamesdk_risk_fragment_captcha = 2131427511;

        private layout() {
        }
    }
}
