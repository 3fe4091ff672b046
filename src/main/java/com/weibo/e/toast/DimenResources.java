/*
 * Holds int dimension resource identifiers as public static final fields. ShowRunnable reads
 * default_snack_bar_height through Resources.getDimension to place the content above its rest
 * position before the slide-in. That field is a blank final set in the static block, while all
 * others are inline constants.
 */
package com.weibo.e.toast;

/**
 * Only static members, so values are read through the class name and no instance holds state.
 */
public final class DimenResources {

    /**
     * Inline constant expressions make these constant variables; they can label switch cases, and
     * reading them does not initialize this class.
     */
    public final static int abc_action_bar_content_inset_material = 2131296268;
    public final static int abc_action_bar_default_height_material = 2131296257;
    public final static int abc_action_bar_default_padding_material = 2131296258;
    public final static int abc_action_bar_icon_vertical_padding_material = 2131296273;
    public final static int abc_action_bar_navigation_padding_start_material = 2131296269;
    public final static int abc_action_bar_overflow_padding_end_material = 2131296270;
    public final static int abc_action_bar_overflow_padding_start_material = 2131296274;
    public final static int abc_action_bar_stacked_max_height = 2131296275;
    public final static int abc_action_bar_stacked_tab_max_width = 2131296276;
    public final static int abc_action_bar_subtitle_bottom_margin_material = 2131296277;
    public final static int abc_action_bar_subtitle_top_margin_material = 2131296278;
    public final static int abc_action_button_min_height_material = 2131296279;
    public final static int abc_action_button_min_width_material = 2131296280;
    public final static int abc_action_button_min_width_overflow_material = 2131296281;
    public final static int abc_button_inset_horizontal_material = 2131296282;
    public final static int abc_button_inset_vertical_material = 2131296283;
    public final static int abc_button_padding_horizontal_material = 2131296284;
    public final static int abc_button_padding_vertical_material = 2131296285;
    public final static int abc_control_corner_material = 2131296286;
    public final static int abc_control_inset_material = 2131296287;
    public final static int abc_control_padding_material = 2131296288;
    public final static int abc_dialog_list_padding_vertical_material = 2131296289;
    public final static int abc_dialog_min_width_major = 2131296290;
    public final static int abc_dialog_min_width_minor = 2131296291;
    public final static int abc_dialog_padding_material = 2131296292;
    public final static int abc_dialog_padding_top_material = 2131296293;
    public final static int abc_disabled_alpha_material_dark = 2131296294;
    public final static int abc_disabled_alpha_material_light = 2131296295;
    public final static int abc_dropdownitem_icon_width = 2131296296;
    public final static int abc_dropdownitem_text_padding_left = 2131296297;
    public final static int abc_dropdownitem_text_padding_right = 2131296298;
    public final static int abc_edit_text_inset_bottom_material = 2131296299;
    public final static int abc_edit_text_inset_horizontal_material = 2131296300;
    public final static int abc_edit_text_inset_top_material = 2131296301;
    public final static int abc_floating_window_z = 2131296302;
    public final static int abc_list_item_padding_horizontal_material = 2131296303;
    public final static int abc_panel_menu_list_width = 2131296304;
    public final static int abc_search_view_preferred_width = 2131296305;
    public final static int abc_text_size_body_1_material = 2131296306;
    public final static int abc_text_size_body_2_material = 2131296307;
    public final static int abc_text_size_button_material = 2131296308;
    public final static int abc_text_size_caption_material = 2131296309;
    public final static int abc_text_size_display_1_material = 2131296310;
    public final static int abc_text_size_display_2_material = 2131296311;
    public final static int abc_text_size_display_3_material = 2131296312;
    public final static int abc_text_size_display_4_material = 2131296313;
    public final static int abc_text_size_headline_material = 2131296314;
    public final static int abc_text_size_large_material = 2131296315;
    public final static int abc_text_size_medium_material = 2131296316;
    public final static int abc_text_size_menu_material = 2131296317;
    public final static int abc_text_size_small_material = 2131296318;
    public final static int abc_text_size_subhead_material = 2131296319;
    public final static int abc_text_size_title_material = 2131296320;
    /**
     * Declared among the inline constants but left blank, so its value comes from the static
     * block; its position in the list has no effect on that value.
     */
    public final static int default_snack_bar_height;
    public final static int disabled_alpha_material_dark = 2131296332;
    public final static int disabled_alpha_material_light = 2131296333;
    public final static int notification_large_icon_height = 2131296345;
    public final static int notification_large_icon_width = 2131296346;
    public final static int notification_subtext_size = 2131296347;
    /**
     * Declaration order carries no meaning here; each field is independent and is looked up by
     * name.
     */
    public final static int abc_action_bar_progress_bar_size = 2131296259;
    public final static int abc_text_size_subtitle_material_toolbar = 2131296260;
    public final static int abc_text_size_title_material_toolbar = 2131296261;
    public final static int abc_alert_dialog_button_bar_height = 2131296256;
    public final static int abc_config_prefDialogWidth = 2131296262;
    public final static int abc_search_view_text_min_width = 2131296263;
    public final static int dialog_fixed_height_major = 2131296264;
    public final static int dialog_fixed_height_minor = 2131296265;
    public final static int dialog_fixed_width_major = 2131296266;
    public final static int dialog_fixed_width_minor = 2131296267;
    public final static int abc_switch_padding = 2131296271;

    static {
        // getDimension returns a float in pixels, scaled for the current display, and ShowRunnable
        // negates it as the start translationY. Animating out uses the content view's measured
        // height instead, so the two distances match only when the view is laid out at exactly
        // this height. With 144 px here and a 160 px view, the content enters from -144 and leaves
        // toward -160.
        default_snack_bar_height = 2131296331;
    }

}
