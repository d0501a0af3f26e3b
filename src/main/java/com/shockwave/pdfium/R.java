package com.shockwave.pdfium;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130969067;
        public static final int fontProviderAuthority = 2130969069;
        public static final int fontProviderCerts = 2130969070;
        public static final int fontProviderFetchStrategy = 2130969071;
        public static final int fontProviderFetchTimeout = 2130969072;
        public static final int fontProviderPackage = 2130969073;
        public static final int fontProviderQuery = 2130969074;
        public static final int fontStyle = 2130969076;
        public static final int fontWeight = 2130969078;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100176;
        public static final int notification_icon_bg_color = 2131100177;
        public static final int notification_material_background_media_default_color = 2131100178;
        public static final int primary_text_default_material_dark = 2131100196;
        public static final int ripple_material_light = 2131100214;
        public static final int secondary_text_default_material_dark = 2131100216;
        public static final int secondary_text_default_material_light = 2131100217;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165283;
        public static final int compat_button_inset_vertical_material = 2131165284;
        public static final int compat_button_padding_horizontal_material = 2131165285;
        public static final int compat_button_padding_vertical_material = 2131165286;
        public static final int compat_control_corner_material = 2131165287;
        public static final int notification_action_icon_size = 2131165615;
        public static final int notification_action_text_size = 2131165616;
        public static final int notification_big_circle_margin = 2131165617;
        public static final int notification_content_margin_start = 2131165618;
        public static final int notification_large_icon_height = 2131165619;
        public static final int notification_large_icon_width = 2131165620;
        public static final int notification_main_column_padding_top = 2131165621;
        public static final int notification_media_narrow_margin = 2131165622;
        public static final int notification_right_icon_size = 2131165623;
        public static final int notification_right_side_padding_top = 2131165624;
        public static final int notification_small_icon_background_padding = 2131165625;
        public static final int notification_small_icon_size_as_large = 2131165626;
        public static final int notification_subtext_size = 2131165627;
        public static final int notification_top_pad = 2131165628;
        public static final int notification_top_pad_large_text = 2131165629;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231323;
        public static final int notification_bg = 2131231324;
        public static final int notification_bg_low = 2131231325;
        public static final int notification_bg_low_normal = 2131231326;
        public static final int notification_bg_low_pressed = 2131231327;
        public static final int notification_bg_normal = 2131231328;
        public static final int notification_bg_normal_pressed = 2131231329;
        public static final int notification_icon_background = 2131231330;
        public static final int notification_template_icon_bg = 2131231331;
        public static final int notification_template_icon_low_bg = 2131231332;
        public static final int notification_tile_bg = 2131231333;
        public static final int notify_panel_notification_icon_bg = 2131231334;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131361853;
        public static final int action_container = 2131361861;
        public static final int action_divider = 2131361863;
        public static final int action_image = 2131361864;
        public static final int action_text = 2131361870;
        public static final int actions = 2131361872;
        public static final int async = 2131362036;
        public static final int blocking = 2131362113;
        public static final int cancel_action = 2131362220;
        public static final int chronometer = 2131362324;
        public static final int end_padder = 2131362624;
        public static final int forever = 2131362753;
        public static final int icon = 2131362954;
        public static final int icon_group = 2131362976;
        public static final int info = 2131363108;
        public static final int italic = 2131363160;
        public static final int line1 = 2131363564;
        public static final int line3 = 2131363565;
        public static final int media_actions = 2131363669;
        public static final int normal = 2131363755;
        public static final int notification_background = 2131363762;
        public static final int notification_main_column = 2131363764;
        public static final int notification_main_column_container = 2131363765;
        public static final int right_icon = 2131364097;
        public static final int right_side = 2131364099;
        public static final int status_bar_latest_event_content = 2131364357;
        public static final int text = 2131364464;
        public static final int text2 = 2131364465;
        public static final int time = 2131364498;
        public static final int title = 2131364508;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427348;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131558998;
        public static final int notification_action_tombstone = 2131558999;
        public static final int notification_media_action = 2131559000;
        public static final int notification_media_cancel_action = 2131559001;
        public static final int notification_template_big_media = 2131559002;
        public static final int notification_template_big_media_custom = 2131559003;
        public static final int notification_template_big_media_narrow = 2131559004;
        public static final int notification_template_big_media_narrow_custom = 2131559005;
        public static final int notification_template_custom_big = 2131559006;
        public static final int notification_template_icon_group = 2131559007;
        public static final int notification_template_lines_media = 2131559008;
        public static final int notification_template_media = 2131559009;
        public static final int notification_template_media_custom = 2131559010;
        public static final int notification_template_part_chronometer = 2131559011;
        public static final int notification_template_part_time = 2131559012;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131886809;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952043;
        public static final int TextAppearance_Compat_Notification_Info = 2131952044;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131952045;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952046;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952047;
        public static final int TextAppearance_Compat_Notification_Media = 2131952048;
        public static final int TextAppearance_Compat_Notification_Time = 2131952049;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131952050;
        public static final int TextAppearance_Compat_Notification_Title = 2131952051;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131952052;
        public static final int Widget_Compat_NotificationActionContainer = 2131952281;
        public static final int Widget_Compat_NotificationActionText = 2131952282;

        private style() {}
    }

    public static final class styleable {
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {
            2130969069, 2130969070, 2130969071, 2130969072,
            2130969073, 2130969074, 2130969075
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969067,
            2130969076, 2130969077, 2130969078, 2130969826
        };

        private styleable() {}
    }
}
