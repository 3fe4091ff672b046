/*
 * Holds int layout identifiers. Every time it runs, ShowTask inflates c_toast with View.inflate
 * and no parent, then searches the result for the three toast ids in IdRes. The c_toast value must
 * equal the identifier that the app's resource table gives that layout; otherwise inflation throws
 * or produces a different layout, and the later view lookups fail.
 */
package com.weibo.toast;

public final class LayoutRes
{
  /**
   * Entries with a constant initializer are compile-time constants, which the compiler copies into
   * any class that reads them, so a change here reaches a reader only when that reader is
   * recompiled.
   */
  public static final int abc_action_bar_title_item = 0x7f040000;
  public static final int abc_action_bar_up_container = 0x7f040001;
  public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;
  public static final int abc_action_menu_item_layout = 0x7f040003;
  public static final int abc_action_menu_layout = 0x7f040004;
  public static final int abc_action_mode_bar = 0x7f040005;
  public static final int abc_action_mode_close_item_material = 0x7f040006;
  public static final int abc_activity_chooser_view = 0x7f040007;
  public static final int abc_activity_chooser_view_list_item = 0x7f040008;
  public static final int abc_alert_dialog_material = 0x7f040009;
  public static final int abc_dialog_title_material = 0x7f04000a;
  public static final int abc_expanded_menu_layout = 0x7f04000b;
  public static final int abc_list_menu_item_checkbox = 0x7f04000c;
  public static final int abc_list_menu_item_icon = 0x7f04000d;
  public static final int abc_list_menu_item_layout = 0x7f04000e;
  public static final int abc_list_menu_item_radio = 0x7f04000f;
  public static final int abc_popup_menu_item_layout = 0x7f040010;
  public static final int abc_screen_content_include = 0x7f040011;
  public static final int abc_screen_simple = 0x7f040012;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f040013;
  public static final int abc_screen_toolbar = 0x7f040014;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;
  public static final int abc_search_view = 0x7f040016;
  public static final int abc_select_dialog_material = 0x7f040017;
  public static final int abc_simple_dropdown_hint = 0x7f040018;
  /**
   * A blank final, so it is not a compile-time constant. It gets its value from the static block,
   * and ShowTask reads it at run time.
   */
  public static final int c_toast;
  public static final int notification_media_action = 0x7f040076;
  public static final int notification_media_cancel_action = 0x7f040077;
  public static final int notification_template_big_media = 0x7f040078;
  public static final int notification_template_big_media_narrow = 0x7f040079;
  public static final int notification_template_lines = 0x7f04007a;
  public static final int notification_template_media = 0x7f04007b;
  public static final int notification_template_part_chronometer = 0x7f04007c;
  public static final int notification_template_part_time = 0x7f04007d;
  public static final int select_dialog_item_material = 0x7f040084;
  public static final int select_dialog_multichoice_material = 0x7f040085;
  public static final int select_dialog_singlechoice_material = 0x7f040086;
  public static final int support_simple_spinner_dropdown_item = 0x7f040088;

  /**
   * Runs once, on first use of LayoutRes. The compiler requires c_toast to be assigned exactly
   * once here.
   */
  static
  {
    // Every show inflates a new view from this layout, so the layout must contain the icon,
    // loading-icon and text views that IdRes names.
    c_toast = 0x7f04001e;
  }
}
