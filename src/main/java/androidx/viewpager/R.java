package androidx.viewpager;

public final class R {
    private R() {
        super();
    }

    public static final class attr {
        public static int alpha = 2130903087;
        public static int font = 2130903621;
        public static int fontProviderAuthority = 2130903623;
        public static int fontProviderCerts = 2130903624;
        public static int fontProviderFetchStrategy = 2130903626;
        public static int fontProviderFetchTimeout = 2130903627;
        public static int fontProviderPackage = 2130903628;
        public static int fontProviderQuery = 2130903629;
        public static int fontStyle = 2130903631;
        public static int fontVariationSettings = 2130903632;
        public static int fontWeight = 2130903633;
        public static int ttcIndex = 2130904466;

        private attr() {
            super();
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131035126;
        public static int notification_icon_bg_color = 2131035127;
        public static int ripple_material_light = 2131035137;
        public static int secondary_text_default_material_light = 2131035139;

        private color() {
            super();
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099734;
        public static int compat_button_inset_vertical_material = 2131099735;
        public static int compat_button_padding_horizontal_material = 2131099736;
        public static int compat_button_padding_vertical_material = 2131099737;
        public static int compat_control_corner_material = 2131099738;
        public static int compat_notification_large_icon_max_height = 2131099739;
        public static int compat_notification_large_icon_max_width = 2131099740;
        public static int notification_action_icon_size = 2131100828;
        public static int notification_action_text_size = 2131100829;
        public static int notification_big_circle_margin = 2131100830;
        public static int notification_content_margin_start = 2131100831;
        public static int notification_large_icon_height = 2131100832;
        public static int notification_large_icon_width = 2131100833;
        public static int notification_main_column_padding_top = 2131100834;
        public static int notification_media_narrow_margin = 2131100835;
        public static int notification_right_icon_size = 2131100836;
        public static int notification_right_side_padding_top = 2131100837;
        public static int notification_small_icon_background_padding = 2131100838;
        public static int notification_small_icon_size_as_large = 2131100839;
        public static int notification_subtext_size = 2131100840;
        public static int notification_top_pad = 2131100841;
        public static int notification_top_pad_large_text = 2131100842;

        private dimen() {
            super();
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131165641;
        public static int notification_bg = 2131165642;
        public static int notification_bg_low = 2131165643;
        public static int notification_bg_low_normal = 2131165644;
        public static int notification_bg_low_pressed = 2131165645;
        public static int notification_bg_normal = 2131165646;
        public static int notification_bg_normal_pressed = 2131165647;
        public static int notification_icon_background = 2131165648;
        public static int notification_template_icon_bg = 2131165650;
        public static int notification_template_icon_low_bg = 2131165651;
        public static int notification_tile_bg = 2131165652;
        public static int notify_panel_notification_icon_bg = 2131165653;

        private drawable() {
            super();
        }
    }

    public static final class id {
        public static int action_container = 2131230780;
        public static int action_divider = 2131230782;
        public static int action_image = 2131230783;
        public static int action_text = 2131230789;
        public static int actions = 2131230790;
        public static int async = 2131230805;
        public static int blocking = 2131230820;
        public static int chronometer = 2131230869;
        public static int forever = 2131230975;
        public static int icon = 2131231000;
        public static int icon_group = 2131231001;
        public static int info = 2131231010;
        public static int italic = 2131231014;
        public static int line1 = 2131231052;
        public static int line3 = 2131231053;
        public static int normal = 2131231211;
        public static int notification_background = 2131231213;
        public static int notification_main_column = 2131231214;
        public static int notification_main_column_container = 2131231215;
        public static int right_icon = 2131231287;
        public static int right_side = 2131231289;
        public static int tag_transition_group = 2131231379;
        public static int tag_unhandled_key_event_manager = 2131231380;
        public static int tag_unhandled_key_listeners = 2131231381;
        public static int text = 2131231383;
        public static int text2 = 2131231384;
        public static int time = 2131231399;
        public static int title = 2131231400;

        private id() {
            super();
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131296329;

        private integer() {
            super();
        }
    }

    public static final class layout {
        public static int notification_action = 2131427458;
        public static int notification_action_tombstone = 2131427459;
        public static int notification_template_custom_big = 2131427460;
        public static int notification_template_icon_group = 2131427461;
        public static int notification_template_part_chronometer = 2131427462;
        public static int notification_template_part_time = 2131427463;

        private layout() {
            super();
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131689847;

        private string() {
            super();
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131755570;
        public static int TextAppearance_Compat_Notification_Info = 2131755571;
        public static int TextAppearance_Compat_Notification_Line2 = 2131755572;
        public static int TextAppearance_Compat_Notification_Time = 2131755573;
        public static int TextAppearance_Compat_Notification_Title = 2131755574;
        public static int Widget_Compat_NotificationActionContainer = 2131756100;
        public static int Widget_Compat_NotificationActionText = 2131756101;

        private style() {
            super();
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = null;
        public static int ColorStateListItem_alpha = 0;
        public static int ColorStateListItem_android_alpha = 0;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 0;
        public static int ColorStateListItem_lStar = 0;
        public static int[] FontFamily = null;
        public static int[] FontFamilyFont = null;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 0;
        public static int FontFamilyFont_android_fontVariationSettings = 0;
        public static int FontFamilyFont_android_fontWeight = 0;
        public static int FontFamilyFont_android_ttcIndex = 0;
        public static int FontFamilyFont_font = 0;
        public static int FontFamilyFont_fontStyle = 0;
        public static int FontFamilyFont_fontVariationSettings = 0;
        public static int FontFamilyFont_fontWeight = 0;
        public static int FontFamilyFont_ttcIndex = 0;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 0;
        public static int FontFamily_fontProviderFallbackQuery = 0;
        public static int FontFamily_fontProviderFetchStrategy = 0;
        public static int FontFamily_fontProviderFetchTimeout = 0;
        public static int FontFamily_fontProviderPackage = 0;
        public static int FontFamily_fontProviderQuery = 0;
        public static int FontFamily_fontProviderSystemFontFamily = 0;
        public static int[] GradientColor = null;
        public static int[] GradientColorItem = null;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 0;
        public static int GradientColor_android_centerColor = 0;
        public static int GradientColor_android_centerX = 0;
        public static int GradientColor_android_centerY = 0;
        public static int GradientColor_android_endColor = 0;
        public static int GradientColor_android_endX = 0;
        public static int GradientColor_android_endY = 0;
        public static int GradientColor_android_gradientRadius = 0;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 0;
        public static int GradientColor_android_startY = 0;
        public static int GradientColor_android_tileMode = 0;
        public static int GradientColor_android_type = 0;

        static {
            ColorStateListItem = new int[] { 16843173, 16843551, 16844359, R.attr.alpha, 2130903751 };
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            FontFamily = new int[] { R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130903625, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130903630 };
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFallbackQuery = 2;
            FontFamily_fontProviderFetchStrategy = 3;
            FontFamily_fontProviderFetchTimeout = 4;
            FontFamily_fontProviderPackage = 5;
            FontFamily_fontProviderQuery = 6;
            FontFamily_fontProviderSystemFontFamily = 7;
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex };
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            GradientColorItem = new int[] { 16843173, 16844052 };
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }

        private styleable() {
            super();
        }
    }
}
