/*
 * Holds int view identifiers. ShowTask passes cToastIcon, cToastLoadingIcon and cToastText to
 * findViewById on the view inflated from LayoutRes.c_toast. Each one must match a view inside that
 * layout. findViewById returns null for an id it cannot find, and ShowTask casts and uses the
 * result without checking, so a missing id ends in a NullPointerException and a view of the wrong
 * class ends in a ClassCastException.
 */
package com.weibo.toast;

public final class IdRes
{
  /**
   * Fields with a constant initializer are compile-time constants. Their values are copied into
   * reading classes when those classes are compiled, so a change here reaches them only after they
   * are rebuilt.
   */
  public static final int action0 = 0x7f0e01d4;
  public static final int action_bar = 0x7f0e004c;
  public static final int action_bar_activity_content = 0x7f0e0000;
  public static final int action_bar_container = 0x7f0e004b;
  public static final int action_bar_root = 0x7f0e0047;
  public static final int action_bar_spinner = 0x7f0e0001;
  public static final int action_bar_subtitle = 0x7f0e0030;
  public static final int action_bar_title = 0x7f0e002f;
  public static final int action_context_bar = 0x7f0e004d;
  public static final int action_divider = 0x7f0e01d8;
  public static final int action_menu_divider = 0x7f0e0002;
  public static final int action_menu_presenter = 0x7f0e0003;
  public static final int action_mode_bar = 0x7f0e0049;
  public static final int action_mode_bar_stub = 0x7f0e0048;
  public static final int action_mode_close_button = 0x7f0e0031;
  public static final int activity_chooser_view_content = 0x7f0e0032;
  public static final int alertTitle = 0x7f0e003c;
  public static final int always = 0x7f0e0022;
  public static final int beginning = 0x7f0e001f;
  public static final int buttonPanel = 0x7f0e0042;
  /**
   * This id must name an ImageView. ShowTask sets its drawable for types other than 4, and sets it
   * to GONE for type 4.
   */
  public static final int cToastIcon;
  /**
   * Looked up only for type 4 and cast to GifImageView, so the layout must hold that class under
   * this id. ShowTask only ever sets it to VISIBLE and never hides it.
   */
  public static final int cToastLoadingIcon;
  /**
   * This id must name a TextView, which receives the owner's text for every type.
   */
  public static final int cToastText;
  public static final int cancel_action = 0x7f0e01d5;
  public static final int checkbox = 0x7f0e0044;
  public static final int chronometer = 0x7f0e01db;
  public static final int collapseActionView = 0x7f0e0023;
  public static final int contentPanel = 0x7f0e003d;
  public static final int custom = 0x7f0e0041;
  public static final int customPanel = 0x7f0e0040;
  public static final int decor_content_parent = 0x7f0e004a;
  public static final int default_activity_button = 0x7f0e0035;
  public static final int dialog = 0x7f0e0027;
  public static final int disableHome = 0x7f0e0018;
  public static final int dropdown = 0x7f0e0028;
  public static final int edit_query = 0x7f0e004e;
  public static final int end = 0x7f0e0020;
  public static final int end_padder = 0x7f0e01e0;
  public static final int expand_activities_button = 0x7f0e0033;
  public static final int expanded_menu = 0x7f0e0043;
  public static final int home = 0x7f0e0004;
  public static final int homeAsUp = 0x7f0e0019;
  public static final int icon = 0x7f0e0037;
  public static final int ifRoom = 0x7f0e0024;
  public static final int image = 0x7f0e0034;
  public static final int info = 0x7f0e01df;
  public static final int line1 = 0x7f0e01d9;
  public static final int line3 = 0x7f0e01dd;
  public static final int listMode = 0x7f0e0015;
  public static final int list_item = 0x7f0e0036;
  public static final int media_actions = 0x7f0e01d7;
  public static final int middle = 0x7f0e0021;
  public static final int multiply = 0x7f0e002a;
  public static final int never = 0x7f0e0025;
  public static final int none = 0x7f0e001a;
  public static final int normal = 0x7f0e0016;
  public static final int parentPanel = 0x7f0e0039;
  public static final int progress_circular = 0x7f0e0007;
  public static final int progress_horizontal = 0x7f0e0008;
  public static final int radio = 0x7f0e0046;
  public static final int screen = 0x7f0e002b;
  public static final int scrollView = 0x7f0e003e;
  public static final int search_badge = 0x7f0e0050;
  public static final int search_bar = 0x7f0e004f;
  public static final int search_button = 0x7f0e0051;
  public static final int search_close_btn = 0x7f0e0056;
  public static final int search_edit_frame = 0x7f0e0052;
  public static final int search_go_btn = 0x7f0e0058;
  public static final int search_mag_icon = 0x7f0e0053;
  public static final int search_plate = 0x7f0e0054;
  public static final int search_src_text = 0x7f0e0055;
  public static final int search_voice_btn = 0x7f0e0059;
  public static final int select_dialog_listview = 0x7f0e005a;
  public static final int shortcut = 0x7f0e0045;
  public static final int showCustom = 0x7f0e001b;
  public static final int showHome = 0x7f0e001c;
  public static final int showTitle = 0x7f0e001d;
  public static final int split_action_bar = 0x7f0e000a;
  public static final int src_atop = 0x7f0e002c;
  public static final int src_in = 0x7f0e002d;
  public static final int src_over = 0x7f0e002e;
  public static final int status_bar_latest_event_content = 0x7f0e01d6;
  public static final int submit_area = 0x7f0e0057;
  public static final int tabMode = 0x7f0e0017;
  public static final int text = 0x7f0e01de;
  public static final int text2 = 0x7f0e01dc;
  public static final int textSpacerNoButtons = 0x7f0e003f;
  public static final int time = 0x7f0e01da;
  public static final int title = 0x7f0e0038;
  public static final int title_template = 0x7f0e003b;
  public static final int topPanel = 0x7f0e003a;
  public static final int up = 0x7f0e000b;
  public static final int useLogo = 0x7f0e001e;
  public static final int withText = 0x7f0e0026;
  public static final int wrap_content = 0x7f0e0029;

  /**
   * Because the three toast ids are assigned here and not where they are declared, they are not
   * compile-time constants. ShowTask reads their values at run time, once IdRes is initialized.
   */
  static
  {
    // Matched against the ImageView in the toast layout.
    cToastIcon = 0x7f0e0068;
    // Matched against the GifImageView in the toast layout.
    cToastLoadingIcon = 0x7f0e0069;
    // Matched against the TextView in the toast layout.
    cToastText = 0x7f0e006a;
  }
}
