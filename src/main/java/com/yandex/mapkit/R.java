package com.yandex.mapkit;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130968664;
        public static final int circleCrop = 2130968702;
        public static final int colorScheme = 2130968727;
        public static final int font = 2130968804;
        public static final int fontProviderAuthority = 2130968806;
        public static final int fontProviderCerts = 2130968807;
        public static final int fontProviderFetchStrategy = 2130968808;
        public static final int fontProviderFetchTimeout = 2130968809;
        public static final int fontProviderPackage = 2130968810;
        public static final int fontProviderQuery = 2130968811;
        public static final int fontStyle = 2130968812;
        public static final int fontWeight = 2130968814;
        public static final int gldebug = 2130968826;
        public static final int imageAspectRatio = 2130968851;
        public static final int imageAspectRatioAdjust = 2130968852;
        public static final int movable = 2130968963;
        public static final int noninteractive = 2130968969;
        public static final int scopeUris = 2130969001;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2131099700;
        public static final int common_google_signin_btn_text_dark_default = 2131099701;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099702;
        public static final int common_google_signin_btn_text_dark_focused = 2131099703;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099704;
        public static final int common_google_signin_btn_text_light = 2131099705;
        public static final int common_google_signin_btn_text_light_default = 2131099706;
        public static final int common_google_signin_btn_text_light_disabled = 2131099707;
        public static final int common_google_signin_btn_text_light_focused = 2131099708;
        public static final int common_google_signin_btn_text_light_pressed = 2131099709;
        public static final int common_google_signin_btn_tint = 2131099710;
        public static final int notification_action_color_filter = 2131099789;
        public static final int notification_icon_bg_color = 2131099790;
        public static final int ripple_material_light = 2131099807;
        public static final int secondary_text_default_material_light = 2131099809;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165266;
        public static final int compat_button_inset_vertical_material = 2131165267;
        public static final int compat_button_padding_horizontal_material = 2131165268;
        public static final int compat_button_padding_vertical_material = 2131165269;
        public static final int compat_control_corner_material = 2131165270;
        public static final int notification_action_icon_size = 2131165394;
        public static final int notification_action_text_size = 2131165395;
        public static final int notification_big_circle_margin = 2131165396;
        public static final int notification_content_margin_start = 2131165397;
        public static final int notification_large_icon_height = 2131165398;
        public static final int notification_large_icon_width = 2131165399;
        public static final int notification_main_column_padding_top = 2131165400;
        public static final int notification_media_narrow_margin = 2131165401;
        public static final int notification_right_icon_size = 2131165402;
        public static final int notification_right_side_padding_top = 2131165403;
        public static final int notification_small_icon_background_padding = 2131165404;
        public static final int notification_small_icon_size_as_large = 2131165405;
        public static final int notification_subtext_size = 2131165406;
        public static final int notification_top_pad = 2131165407;
        public static final int notification_top_pad_large_text = 2131165408;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131230827;
        public static final int common_google_signin_btn_icon_dark = 2131230828;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230829;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230830;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230831;
        public static final int common_google_signin_btn_icon_disabled = 2131230832;
        public static final int common_google_signin_btn_icon_light = 2131230833;
        public static final int common_google_signin_btn_icon_light_focused = 2131230834;
        public static final int common_google_signin_btn_icon_light_normal = 2131230835;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230836;
        public static final int common_google_signin_btn_text_dark = 2131230837;
        public static final int common_google_signin_btn_text_dark_focused = 2131230838;
        public static final int common_google_signin_btn_text_dark_normal = 2131230839;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230840;
        public static final int common_google_signin_btn_text_disabled = 2131230841;
        public static final int common_google_signin_btn_text_light = 2131230842;
        public static final int common_google_signin_btn_text_light_focused = 2131230843;
        public static final int common_google_signin_btn_text_light_normal = 2131230844;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230845;
        public static final int googleg_disabled_color_18 = 2131230852;
        public static final int googleg_standard_color_18 = 2131230853;
        public static final int notification_action_background = 2131230941;
        public static final int notification_bg = 2131230942;
        public static final int notification_bg_low = 2131230943;
        public static final int notification_bg_low_normal = 2131230944;
        public static final int notification_bg_low_pressed = 2131230945;
        public static final int notification_bg_normal = 2131230946;
        public static final int notification_bg_normal_pressed = 2131230947;
        public static final int notification_icon_background = 2131230948;
        public static final int notification_template_icon_bg = 2131230949;
        public static final int notification_template_icon_low_bg = 2131230950;
        public static final int notification_tile_bg = 2131230951;
        public static final int notify_panel_notification_icon_bg = 2131230952;
        public static final int yandex_logo_en = 2131230965;
        public static final int yandex_logo_en_white = 2131230966;
        public static final int yandex_logo_ru = 2131230967;
        public static final int yandex_logo_ru_white = 2131230968;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131296324;
        public static final int action_divider = 2131296326;
        public static final int action_image = 2131296327;
        public static final int action_text = 2131296333;
        public static final int actions = 2131296334;
        public static final int adjust_height = 2131296337;
        public static final int adjust_width = 2131296338;
        public static final int async = 2131296343;
        public static final int auto = 2131296344;
        public static final int blocking = 2131296347;
        public static final int chronometer = 2131296404;
        public static final int dark = 2131296415;
        public static final int forever = 2131296483;
        public static final int icon = 2131296490;
        public static final int icon_group = 2131296491;
        public static final int icon_only = 2131296492;
        public static final int info = 2131296496;
        public static final int italic = 2131296499;
        public static final int light = 2131296521;
        public static final int line1 = 2131296522;
        public static final int line3 = 2131296523;
        public static final int none = 2131296576;
        public static final int normal = 2131296577;
        public static final int notification_background = 2131296578;
        public static final int notification_main_column = 2131296579;
        public static final int notification_main_column_container = 2131296580;
        public static final int right_icon = 2131296605;
        public static final int right_side = 2131296606;
        public static final int standard = 2131296664;
        public static final int tag_transition_group = 2131296681;
        public static final int text = 2131296684;
        public static final int text2 = 2131296685;
        public static final int time = 2131296698;
        public static final int title = 2131296699;
        public static final int wide = 2131296814;
    }

    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 2131361807;
        public static final int status_bar_notification_info_maxnum = 2131361814;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131492979;
        public static final int notification_action_tombstone = 2131492980;
        public static final int notification_template_custom_big = 2131492987;
        public static final int notification_template_icon_group = 2131492988;
        public static final int notification_template_part_chronometer = 2131492992;
        public static final int notification_template_part_time = 2131492993;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131624010;
        public static final int common_google_play_services_enable_text = 2131624011;
        public static final int common_google_play_services_enable_title = 2131624012;
        public static final int common_google_play_services_install_button = 2131624013;
        public static final int common_google_play_services_install_text = 2131624014;
        public static final int common_google_play_services_install_title = 2131624015;
        public static final int common_google_play_services_notification_ticker = 2131624016;
        public static final int common_google_play_services_unknown_issue = 2131624017;
        public static final int common_google_play_services_unsupported_text = 2131624018;
        public static final int common_google_play_services_update_button = 2131624019;
        public static final int common_google_play_services_update_text = 2131624020;
        public static final int common_google_play_services_update_title = 2131624021;
        public static final int common_google_play_services_updating_text = 2131624022;
        public static final int common_google_play_services_wear_update_text = 2131624023;
        public static final int common_open_on_phone = 2131624024;
        public static final int common_signin_button_text = 2131624025;
        public static final int common_signin_button_text_long = 2131624026;
        public static final int gcm_fallback_notification_channel_label = 2131624044;
        public static final int status_bar_notification_info_overflow = 2131624100;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131689770;
        public static final int TextAppearance_Compat_Notification_Info = 2131689771;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689773;
        public static final int TextAppearance_Compat_Notification_Time = 2131689776;
        public static final int TextAppearance_Compat_Notification_Title = 2131689778;
        public static final int Widget_Compat_NotificationActionContainer = 2131689950;
        public static final int Widget_Compat_NotificationActionText = 2131689951;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = new int[] {
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[] {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            2130968813,
            R.attr.fontWeight,
            2130969136
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] LoadingImageView = new int[] {
            R.attr.circleCrop,
            R.attr.imageAspectRatio,
            R.attr.imageAspectRatioAdjust
        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] PlatformView = new int[] {
            R.attr.gldebug,
            R.attr.movable,
            R.attr.noninteractive
        };
        public static final int PlatformView_gldebug = 0;
        public static final int PlatformView_movable = 1;
        public static final int PlatformView_noninteractive = 2;
        public static final int[] SignInButton = new int[] {
            R.attr.buttonSize,
            R.attr.colorScheme,
            R.attr.scopeUris
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
