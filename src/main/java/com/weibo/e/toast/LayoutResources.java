/*
 * Holds int layout resource identifiers as public static final fields. ShowRunnable inflates
 * c_snackbar, a blank final set in the static block, each time it shows, while the remaining
 * fields are inline constants.
 */
package com.weibo.e.toast;

/**
 * No instance members; fields are read through the class name.
 */
public final class LayoutResources {

    /**
     * Inline constant expressions, so these are constant variables, and reading them does not
     * initialize the class.
     */
    public final static int abc_action_bar_title_item = 2130968576;
    public final static int abc_action_bar_up_container = 2130968577;
    public final static int abc_action_bar_view_list_nav_layout = 2130968578;
    public final static int abc_action_menu_item_layout = 2130968579;
    public final static int abc_action_menu_layout = 2130968580;
    public final static int abc_action_mode_bar = 2130968581;
    public final static int abc_action_mode_close_item_material = 2130968582;
    public final static int abc_activity_chooser_view = 2130968583;
    public final static int abc_activity_chooser_view_list_item = 2130968584;
    public final static int abc_alert_dialog_material = 2130968585;
    public final static int abc_dialog_title_material = 2130968586;
    public final static int abc_expanded_menu_layout = 2130968587;
    public final static int abc_list_menu_item_checkbox = 2130968588;
    public final static int abc_list_menu_item_icon = 2130968589;
    public final static int abc_list_menu_item_layout = 2130968590;
    public final static int abc_list_menu_item_radio = 2130968591;
    public final static int abc_popup_menu_item_layout = 2130968592;
    public final static int abc_screen_content_include = 2130968593;
    public final static int abc_screen_simple = 2130968594;
    public final static int abc_screen_simple_overlay_action_mode = 2130968595;
    public final static int abc_screen_toolbar = 2130968596;
    public final static int abc_search_dropdown_item_icons_2line = 2130968597;
    public final static int abc_search_view = 2130968598;
    public final static int abc_select_dialog_material = 2130968599;
    public final static int abc_simple_dropdown_hint = 2130968600;
    public final static int notification_media_action = 2130968694;
    public final static int notification_media_cancel_action = 2130968695;
    public final static int notification_template_big_media = 2130968696;
    public final static int notification_template_big_media_narrow = 2130968697;
    public final static int notification_template_lines = 2130968698;
    public final static int notification_template_media = 2130968699;
    public final static int notification_template_part_chronometer = 2130968700;
    public final static int notification_template_part_time = 2130968701;
    public final static int select_dialog_item_material = 2130968708;
    public final static int select_dialog_multichoice_material = 2130968709;
    public final static int select_dialog_singlechoice_material = 2130968710;
    public final static int support_simple_spinner_dropdown_item = 2130968712;

    /**
     * Inflated by ShowRunnable with a null root, so layout parameters on the layout's root are not
     * applied. The window's size and format come from Snackbar's WindowManager.LayoutParams
     * instead.
     */
    public final static int c_snackbar;

    static {
        // A new view is inflated from this on every show, so views are not reused between shows;
        // the layout must contain the three ids that ShowRunnable looks up.
        c_snackbar = 2130968605;
    }

}
