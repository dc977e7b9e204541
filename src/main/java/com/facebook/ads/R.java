package com.facebook.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968650;
        public static final int circleCrop = 2130968672;
        public static final int colorScheme = 2130968698;
        public static final int fastScrollEnabled = 2130968752;
        public static final int fastScrollHorizontalThumbDrawable = 2130968753;
        public static final int fastScrollHorizontalTrackDrawable = 2130968754;
        public static final int fastScrollVerticalThumbDrawable = 2130968755;
        public static final int fastScrollVerticalTrackDrawable = 2130968756;
        public static final int font = 2130968757;
        public static final int fontProviderAuthority = 2130968760;
        public static final int fontProviderCerts = 2130968761;
        public static final int fontProviderFetchStrategy = 2130968762;
        public static final int fontProviderFetchTimeout = 2130968763;
        public static final int fontProviderPackage = 2130968764;
        public static final int fontProviderQuery = 2130968765;
        public static final int fontStyle = 2130968766;
        public static final int fontWeight = 2130968767;
        public static final int imageAspectRatio = 2130968785;
        public static final int imageAspectRatioAdjust = 2130968786;
        public static final int layoutManager = 2130968800;
        public static final int reverseLayout = 2130968905;
        public static final int scopeUris = 2130968917;
        public static final int spanCount = 2130968941;
        public static final int stackFromEnd = 2130968947;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099709;
        public static final int common_google_signin_btn_text_dark_default = 2131099710;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099711;
        public static final int common_google_signin_btn_text_dark_focused = 2131099712;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099713;
        public static final int common_google_signin_btn_text_light = 2131099714;
        public static final int common_google_signin_btn_text_light_default = 2131099715;
        public static final int common_google_signin_btn_text_light_disabled = 2131099716;
        public static final int common_google_signin_btn_text_light_focused = 2131099717;
        public static final int common_google_signin_btn_text_light_pressed = 2131099718;
        public static final int notification_action_color_filter = 2131099752;
        public static final int notification_icon_bg_color = 2131099753;
        public static final int notification_material_background_media_default_color = 2131099754;
        public static final int primary_text_default_material_dark = 2131099759;
        public static final int ripple_material_light = 2131099765;
        public static final int secondary_text_default_material_dark = 2131099766;
        public static final int secondary_text_default_material_light = 2131099767;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165262;
        public static final int compat_button_inset_vertical_material = 2131165263;
        public static final int compat_button_padding_horizontal_material = 2131165264;
        public static final int compat_button_padding_vertical_material = 2131165265;
        public static final int compat_control_corner_material = 2131165266;
        public static final int fastscroll_default_thickness = 2131165307;
        public static final int fastscroll_margin = 2131165308;
        public static final int fastscroll_minimum_range = 2131165309;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165319;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165320;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165321;
        public static final int notification_action_icon_size = 2131165334;
        public static final int notification_action_text_size = 2131165335;
        public static final int notification_big_circle_margin = 2131165336;
        public static final int notification_content_margin_start = 2131165337;
        public static final int notification_large_icon_height = 2131165338;
        public static final int notification_large_icon_width = 2131165339;
        public static final int notification_main_column_padding_top = 2131165340;
        public static final int notification_media_narrow_margin = 2131165341;
        public static final int notification_right_icon_size = 2131165342;
        public static final int notification_right_side_padding_top = 2131165343;
        public static final int notification_small_icon_background_padding = 2131165344;
        public static final int notification_small_icon_size_as_large = 2131165345;
        public static final int notification_subtext_size = 2131165346;
        public static final int notification_top_pad = 2131165347;
        public static final int notification_top_pad_large_text = 2131165348;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230870;
        public static final int common_google_signin_btn_icon_dark = 2131230871;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230872;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230873;
        public static final int common_google_signin_btn_icon_light = 2131230876;
        public static final int common_google_signin_btn_icon_light_focused = 2131230877;
        public static final int common_google_signin_btn_icon_light_normal = 2131230878;
        public static final int common_google_signin_btn_text_dark = 2131230880;
        public static final int common_google_signin_btn_text_dark_focused = 2131230881;
        public static final int common_google_signin_btn_text_dark_normal = 2131230882;
        public static final int common_google_signin_btn_text_light = 2131230885;
        public static final int common_google_signin_btn_text_light_focused = 2131230886;
        public static final int common_google_signin_btn_text_light_normal = 2131230887;
        public static final int notification_action_background = 2131230987;
        public static final int notification_bg = 2131230988;
        public static final int notification_bg_low = 2131230989;
        public static final int notification_bg_low_normal = 2131230990;
        public static final int notification_bg_low_pressed = 2131230991;
        public static final int notification_bg_normal = 2131230992;
        public static final int notification_bg_normal_pressed = 2131230993;
        public static final int notification_icon_background = 2131230994;
        public static final int notification_template_icon_bg = 2131230995;
        public static final int notification_template_icon_low_bg = 2131230996;
        public static final int notification_tile_bg = 2131230997;
        public static final int notify_panel_notification_icon_bg = 2131230998;
    }

    public static final class id {
        public static final int action0 = 2131296272;
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296286;
        public static final int action_image = 2131296288;
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int adjust_height = 2131296301;
        public static final int adjust_width = 2131296302;
        public static final int async = 2131296307;
        public static final int auto = 2131296308;
        public static final int blocking = 2131296312;
        public static final int cancel_action = 2131296408;
        public static final int center = 2131296409;
        public static final int chronometer = 2131296414;
        public static final int dark = 2131296432;
        public static final int end_padder = 2131296459;
        public static final int forever = 2131296471;
        public static final int icon = 2131296477;
        public static final int icon_group = 2131296479;
        public static final int icon_only = 2131296480;
        public static final int info = 2131296504;
        public static final int italic = 2131296513;
        public static final int item_touch_helper_previous_elevation = 2131296514;
        public static final int light = 2131296547;
        public static final int line1 = 2131296548;
        public static final int line3 = 2131296549;
        public static final int media_actions = 2131296555;
        public static final int none = 2131296567;
        public static final int normal = 2131296568;
        public static final int notification_background = 2131296569;
        public static final int notification_main_column = 2131296570;
        public static final int notification_main_column_container = 2131296571;
        public static final int radio = 2131296596;
        public static final int right_icon = 2131296605;
        public static final int right_side = 2131296606;
        public static final int standard = 2131296656;
        public static final int status_bar_latest_event_content = 2131296658;
        public static final int text = 2131296665;
        public static final int text2 = 2131296666;
        public static final int time = 2131296672;
        public static final int title = 2131296673;
        public static final int wide = 2131296715;
        public static final int wrap_content = 2131296719;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361801;
        public static final int status_bar_notification_info_maxnum = 2131361804;
    }

    public static final class layout {
        public static final int notification_action = 2131427420;
        public static final int notification_action_tombstone = 2131427421;
        public static final int notification_media_action = 2131427422;
        public static final int notification_media_cancel_action = 2131427423;
        public static final int notification_template_big_media = 2131427424;
        public static final int notification_template_big_media_custom = 2131427425;
        public static final int notification_template_big_media_narrow = 2131427426;
        public static final int notification_template_big_media_narrow_custom = 2131427427;
        public static final int notification_template_custom_big = 2131427428;
        public static final int notification_template_icon_group = 2131427429;
        public static final int notification_template_lines_media = 2131427430;
        public static final int notification_template_media = 2131427431;
        public static final int notification_template_media_custom = 2131427432;
        public static final int notification_template_part_chronometer = 2131427433;
        public static final int notification_template_part_time = 2131427434;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131689528;
        public static final int common_google_play_services_enable_text = 2131689529;
        public static final int common_google_play_services_enable_title = 2131689530;
        public static final int common_google_play_services_install_button = 2131689531;
        public static final int common_google_play_services_install_text = 2131689532;
        public static final int common_google_play_services_install_title = 2131689533;
        public static final int common_google_play_services_notification_ticker = 2131689535;
        public static final int common_google_play_services_unknown_issue = 2131689536;
        public static final int common_google_play_services_unsupported_text = 2131689537;
        public static final int common_google_play_services_update_button = 2131689538;
        public static final int common_google_play_services_update_text = 2131689539;
        public static final int common_google_play_services_update_title = 2131689540;
        public static final int common_google_play_services_updating_text = 2131689541;
        public static final int common_google_play_services_wear_update_text = 2131689542;
        public static final int common_open_on_phone = 2131689543;
        public static final int common_signin_button_text = 2131689544;
        public static final int common_signin_button_text_long = 2131689545;
        public static final int status_bar_notification_info_overflow = 2131689586;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755268;
        public static final int TextAppearance_Compat_Notification_Info = 2131755269;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755270;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755271;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755272;
        public static final int TextAppearance_Compat_Notification_Media = 2131755273;
        public static final int TextAppearance_Compat_Notification_Time = 2131755274;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755275;
        public static final int TextAppearance_Compat_Notification_Title = 2131755276;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755277;
        public static final int Theme_IAPTheme = 2131755316;
        public static final int Widget_Compat_NotificationActionContainer = 2131755397;
        public static final int Widget_Compat_NotificationActionText = 2131755398;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }
}
