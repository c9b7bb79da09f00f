package androidx.viewpager;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/** 
 a class that contains application constants
 */

public final class R {

  private R() {
    //nothing to do
  }
  /** 
   attributes
   */

  public static final class attr {

    private attr() {
      //nothing to do
    }
    @AnyRes
   
    public static final int alpha = 2130968639;
    /** 
     Fonts
     */

    @AnyRes
   
    public static final int font = 2130969202;
    @AnyRes
   
    public static final int fontProviderAuthority = 2130969204;
    @AnyRes
   
    public static final int fontProviderCerts = 2130969205;
    @AnyRes
   
    public static final int fontProviderFetchStrategy = 2130969207;
    @AnyRes
   
    public static final int fontProviderFetchTimeout = 2130969208;
    @AnyRes
   
    public static final int fontProviderPackage = 2130969209;
    @AnyRes
   
    public static final int fontProviderQuery = 2130969210;
    @AnyRes
   
    public static final int fontStyle = 2130969212;
    @AnyRes
   
    public static final int fontVariationSettings = 2130969213;
    @AnyRes
   
    public static final int fontWeight = 2130969214;
    @AnyRes
   
    public static final int ttcIndex = 2130970091;
  }
  /** 
   colors
   */

  public static final class color {

    private color() {
      //nothing to do
    }
    @ColorRes
   
    public static final int notification_action_color_filter = 2131100596;
    @ColorRes
   
    public static final int notification_icon_bg_color = 2131100597;
    @ColorRes
   
    public static final int ripple_material_light = 2131100608;
    @ColorRes
   
    public static final int secondary_text_default_material_light = 2131100610;
  }
  /** 
   dimensions
   */

  public static final class dimen {

    private dimen() {
      //nothing to do
    }
    @DimenRes
   
    public static final int compat_button_inset_horizontal_material = 2131165272;
    @DimenRes
   
    public static final int compat_button_inset_vertical_material = 2131165273;
    @DimenRes
   
    public static final int compat_button_padding_horizontal_material = 2131165274;
    @DimenRes
   
    public static final int compat_button_padding_vertical_material = 2131165275;
    @DimenRes
   
    public static final int compat_control_corner_material = 2131165276;
    @DimenRes
   
    public static final int compat_notification_large_icon_max_height = 2131165277;
    @DimenRes
   
    public static final int compat_notification_large_icon_max_width = 2131165278;
    @DimenRes
   
    public static final int notification_action_icon_size = 2131166199;
    @DimenRes
   
    public static final int notification_action_text_size = 2131166200;
    @DimenRes
   
    public static final int notification_big_circle_margin = 2131166201;
    @DimenRes
   
    public static final int notification_content_margin_start = 2131166202;
    @DimenRes
   
    public static final int notification_large_icon_height = 2131166203;
    @DimenRes
   
    public static final int notification_large_icon_width = 2131166204;
    @DimenRes
   
    public static final int notification_main_column_padding_top = 2131166205;
    @DimenRes
   
    public static final int notification_media_narrow_margin = 2131166206;
    @DimenRes
   
    public static final int notification_right_icon_size = 2131166207;
    @DimenRes
   
    public static final int notification_right_side_padding_top = 2131166208;
    @DimenRes
   
    public static final int notification_small_icon_background_padding = 2131166209;
    @DimenRes
   
    public static final int notification_small_icon_size_as_large = 2131166210;
    @DimenRes
   
    public static final int notification_subtext_size = 2131166211;
    @DimenRes
   
    public static final int notification_top_pad = 2131166212;
    @DimenRes
   
    public static final int notification_top_pad_large_text = 2131166213;
  }
  /** 
   graphic drawables
   */

  public static final class drawable {

    private drawable() {
      //nothing to do
    }
    @DrawableRes
   
    public static final int notification_action_background = 2131231001;
    @DrawableRes
   
    public static final int notification_bg = 2131231002;
    @DrawableRes
   
    public static final int notification_bg_low = 2131231003;
    @DrawableRes
   
    public static final int notification_bg_low_normal = 2131231004;
    @DrawableRes
   
    public static final int notification_bg_low_pressed = 2131231005;
    @DrawableRes
   
    public static final int notification_bg_normal = 2131231006;
    @DrawableRes
   
    public static final int notification_bg_normal_pressed = 2131231007;
    @DrawableRes
   
    public static final int notification_icon_background = 2131231008;
    @DrawableRes
   
    public static final int notification_template_icon_bg = 2131231010;
    @DrawableRes
   
    public static final int notification_template_icon_low_bg = 2131231011;
    @DrawableRes
   
    public static final int notification_tile_bg = 2131231012;
    @DrawableRes
   
    public static final int notify_panel_notification_icon_bg = 2131231013;
  }
  /** 
   ids
   */

  public static final class id {

    private id() {
      //nothing to do
    }
    @IdRes
   
    public static final int action_container = 2131361852;
    @IdRes
   
    public static final int action_divider = 2131361854;
    @IdRes
   
    public static final int action_image = 2131361855;
    @IdRes
   
    public static final int action_text = 2131361861;
    @IdRes
   
    public static final int actions = 2131361862;
    @IdRes
   
    public static final int async = 2131361878;
    @IdRes
   
    public static final int blocking = 2131361898;
    @IdRes
   
    public static final int chronometer = 2131361935;
    @IdRes
   
    public static final int forever = 2131362033;
    @IdRes
   
    public static final int icon = 2131362054;
    @IdRes
   
    public static final int icon_group = 2131362056;
    @IdRes
   
    public static final int info = 2131362071;
    @IdRes
   
    public static final int italic = 2131362075;
    @IdRes
   
    public static final int line1 = 2131362085;
    @IdRes
   
    public static final int line3 = 2131362086;
    @IdRes
   
    public static final int normal = 2131362183;
    @IdRes
   
    public static final int notification_background = 2131362185;
    @IdRes
   
    public static final int notification_main_column = 2131362186;
    @IdRes
   
    public static final int notification_main_column_container = 2131362187;
    @IdRes
   
    public static final int right_icon = 2131362245;
    @IdRes
   
    public static final int right_side = 2131362246;
    @IdRes
   
    public static final int tag_transition_group = 2131362348;
    @IdRes
   
    public static final int tag_unhandled_key_event_manager = 2131362349;
    @IdRes
   
    public static final int tag_unhandled_key_listeners = 2131362350;
    @IdRes
   
    public static final int text = 2131362352;
    @IdRes
   
    public static final int text2 = 2131362353;
    @IdRes
   
    public static final int time = 2131362369;
    @IdRes
   
    public static final int title = 2131362370;
  }
  /** 
   integer constants
   */

  public static final class integer {

    private integer() {
      //nothing to do
    }
    @IntegerRes
   
    public static final int status_bar_notification_info_maxnum = 2131427400;
  }
  /** 
   xml layout files
   */

  public static final class layout {

    private layout() {
      //nothing to do
    }
    @LayoutRes
   
    public static final int notification_action = 2131558511;
    @LayoutRes
   
    public static final int notification_action_tombstone = 2131558512;
    @LayoutRes
   
    public static final int notification_template_custom_big = 2131558513;
    @LayoutRes
   
    public static final int notification_template_icon_group = 2131558514;
    @LayoutRes
   
    public static final int notification_template_part_chronometer = 2131558515;
    @LayoutRes
   
    public static final int notification_template_part_time = 2131558516;
  }
  /** 
   string constants
   */

  public static final class string {

    private string() {
      //nothing to do
    }
    @StringRes
   
    public static final int status_bar_notification_info_overflow = 2131886294;
  }
  /** 
   styles
   */

  public static final class style {

    private style() {
      //nothing to do
    }
    @StyleRes
   
    public static final int TextAppearance_Compat_Notification = 2131952142;
    @StyleRes
   
    public static final int TextAppearance_Compat_Notification_Info = 2131952143;
    @StyleRes
   
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952144;
    @StyleRes
   
    public static final int TextAppearance_Compat_Notification_Time = 2131952145;
    @StyleRes
   
    public static final int TextAppearance_Compat_Notification_Title = 2131952146;
    @StyleRes
   
    public static final int Widget_Compat_NotificationActionContainer = 2131952542;
    @StyleRes
   
    public static final int Widget_Compat_NotificationActionText = 2131952543;
  }
  /** 
   styleable attribute arrays and their indices
   */

  public static final class styleable {

    private styleable() {
      //nothing to do
    }
    public static final int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968639, 2130969330 };
    @StyleableRes
    public static final int ColorStateListItem_android_color = 0;
    @StyleableRes
    public static final int ColorStateListItem_android_alpha = 1;
    @StyleableRes
    public static final int ColorStateListItem_android_lStar = 2;
    @StyleableRes
    public static final int ColorStateListItem_alpha = 3;
    @StyleableRes
    public static final int ColorStateListItem_lStar = 4;
    public static final int[] FontFamily = { 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211 };
    @StyleableRes
    public static final int FontFamily_fontProviderAuthority = 0;
    @StyleableRes
    public static final int FontFamily_fontProviderCerts = 1;
    @StyleableRes
    public static final int FontFamily_fontProviderFallbackQuery = 2;
    @StyleableRes
    public static final int FontFamily_fontProviderFetchStrategy = 3;
    @StyleableRes
    public static final int FontFamily_fontProviderFetchTimeout = 4;
    @StyleableRes
    public static final int FontFamily_fontProviderPackage = 5;
    @StyleableRes
    public static final int FontFamily_fontProviderQuery = 6;
    @StyleableRes
    public static final int FontFamily_fontProviderSystemFontFamily = 7;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969202, 2130969212, 2130969213, 2130969214, 2130970091 };
    @StyleableRes
    public static final int FontFamilyFont_android_font = 0;
    @StyleableRes
    public static final int FontFamilyFont_android_fontWeight = 1;
    @StyleableRes
    public static final int FontFamilyFont_android_fontStyle = 2;
    @StyleableRes
    public static final int FontFamilyFont_android_ttcIndex = 3;
    @StyleableRes
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    @StyleableRes
    public static final int FontFamilyFont_font = 5;
    @StyleableRes
    public static final int FontFamilyFont_fontStyle = 6;
    @StyleableRes
    public static final int FontFamilyFont_fontVariationSettings = 7;
    @StyleableRes
    public static final int FontFamilyFont_fontWeight = 8;
    @StyleableRes
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    @StyleableRes
    public static final int GradientColor_android_startColor = 0;
    @StyleableRes
    public static final int GradientColor_android_endColor = 1;
    @StyleableRes
    public static final int GradientColor_android_type = 2;
    @StyleableRes
    public static final int GradientColor_android_centerX = 3;
    @StyleableRes
    public static final int GradientColor_android_centerY = 4;
    @StyleableRes
    public static final int GradientColor_android_gradientRadius = 5;
    @StyleableRes
    public static final int GradientColor_android_tileMode = 6;
    @StyleableRes
    public static final int GradientColor_android_centerColor = 7;
    @StyleableRes
    public static final int GradientColor_android_startX = 8;
    @StyleableRes
    public static final int GradientColor_android_startY = 9;
    @StyleableRes
    public static final int GradientColor_android_endX = 10;
    @StyleableRes
    public static final int GradientColor_android_endY = 11;
    public static final int[] GradientColorItem = { 16843173, 16844052 };
    @StyleableRes
    public static final int GradientColorItem_android_color = 0;
    @StyleableRes
    public static final int GradientColorItem_android_offset = 1;
  }
}
