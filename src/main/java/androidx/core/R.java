package androidx.core;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130903088;
    public static final int font = 2130903187;
    public static final int fontProviderAuthority = 2130903189;
    public static final int fontProviderCerts = 2130903190;
    public static final int fontProviderFetchStrategy = 2130903191;
    public static final int fontProviderFetchTimeout = 2130903192;
    public static final int fontProviderPackage = 2130903193;
    public static final int fontProviderQuery = 2130903194;
    public static final int fontStyle = 2130903195;
    public static final int fontVariationSettings = 2130903196;
    public static final int fontWeight = 2130903197;
    public static final int ttcIndex = 2130903582;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131034267;
    public static final int notification_icon_bg_color = 2131034268;
    public static final int ripple_material_light = 2131034285;
    public static final int secondary_text_default_material_light = 2131034319;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131099724;
    public static final int compat_button_inset_vertical_material = 2131099725;
    public static final int compat_button_padding_horizontal_material = 2131099726;
    public static final int compat_button_padding_vertical_material = 2131099727;
    public static final int compat_control_corner_material = 2131099728;
    public static final int compat_notification_large_icon_max_height = 2131099729;
    public static final int compat_notification_large_icon_max_width = 2131099730;
    public static final int notification_action_icon_size = 2131099944;
    public static final int notification_action_text_size = 2131099945;
    public static final int notification_big_circle_margin = 2131099946;
    public static final int notification_content_margin_start = 2131099947;
    public static final int notification_large_icon_height = 2131099948;
    public static final int notification_large_icon_width = 2131099949;
    public static final int notification_main_column_padding_top = 2131099950;
    public static final int notification_media_narrow_margin = 2131099951;
    public static final int notification_right_icon_size = 2131099952;
    public static final int notification_right_side_padding_top = 2131099953;
    public static final int notification_small_icon_background_padding = 2131099954;
    public static final int notification_small_icon_size_as_large = 2131099955;
    public static final int notification_subtext_size = 2131099956;
    public static final int notification_top_pad = 2131099957;
    public static final int notification_top_pad_large_text = 2131099958;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 2131166069;
    public static final int notification_bg = 2131166070;
    public static final int notification_bg_low = 2131166071;
    public static final int notification_bg_low_normal = 2131166072;
    public static final int notification_bg_low_pressed = 2131166073;
    public static final int notification_bg_normal = 2131166074;
    public static final int notification_bg_normal_pressed = 2131166075;
    public static final int notification_icon_background = 2131166076;
    public static final int notification_template_icon_bg = 2131166077;
    public static final int notification_template_icon_low_bg = 2131166078;
    public static final int notification_tile_bg = 2131166079;
    public static final int notify_panel_notification_icon_bg = 2131166080;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 2131230735;
    public static final int action_divider = 2131230737;
    public static final int action_image = 2131230738;
    public static final int action_text = 2131230744;
    public static final int actions = 2131230745;
    public static final int async = 2131230765;
    public static final int blocking = 2131230793;
    public static final int chronometer = 2131230830;
    public static final int forever = 2131230958;
    public static final int icon = 2131230989;
    public static final int icon_group = 2131230990;
    public static final int info = 2131231000;
    public static final int italic = 2131231002;
    public static final int line1 = 2131231997;
    public static final int line3 = 2131231998;
    public static final int normal = 2131232034;
    public static final int notification_background = 2131232035;
    public static final int notification_main_column = 2131232036;
    public static final int notification_main_column_container = 2131232037;
    public static final int right_icon = 2131232077;
    public static final int right_side = 2131232078;
    public static final int tag_transition_group = 2131232235;
    public static final int tag_unhandled_key_event_manager = 2131232236;
    public static final int tag_unhandled_key_listeners = 2131232237;
    public static final int text = 2131232238;
    public static final int text2 = 2131232239;
    public static final int time = 2131232248;
    public static final int title = 2131232249;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131296274;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 2131362173;
    public static final int notification_action_tombstone = 2131362174;
    public static final int notification_template_custom_big = 2131362181;
    public static final int notification_template_icon_group = 2131362182;
    public static final int notification_template_part_chronometer = 2131362186;
    public static final int notification_template_part_time = 2131362187;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131624567;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131689740;
    public static final int TextAppearance_Compat_Notification_Info = 2131689741;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689743;
    public static final int TextAppearance_Compat_Notification_Time = 2131689746;
    public static final int TextAppearance_Compat_Notification_Title = 2131689748;
    public static final int Widget_Compat_NotificationActionContainer = 2131689857;
    public static final int Widget_Compat_NotificationActionText = 2131689858;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = { 16843173, 16843551, 2130903088 };

    public static final int ColorStateListItem_alpha = 2;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int[] FontFamily = { 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194 };

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903187, 2130903195, 2130903196, 2130903197, 2130903582 };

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

    public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] GradientColorItem = { 16843173, 16844052 };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }
}
