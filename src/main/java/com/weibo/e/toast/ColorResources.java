/*
 * Holds int resource identifiers as public static final fields. ShowRunnable passes ok_bg,
 * warning_bg or fail_bg to setBackgroundResource on the snackbar's content view, according to the
 * type. Those three are blank finals set in a static initializer, while every other field here is
 * initialized inline.
 */
package com.weibo.e.toast;

/**
 * Holds no state; every field is public static final, so callers read values through the class
 * name without an instance.
 */
public final class ColorResources {

    /**
     * Inline initializers make each of these fields a constant variable in the Java language
     * sense. They can be used in switch case labels and other constant expressions, and reading
     * one does not cause this class to be initialized.
     */
    public final static int abc_background_cache_hint_selector_material_dark = 2131558487;
    public final static int abc_background_cache_hint_selector_material_light = 2131558488;
    public final static int abc_input_method_navigation_guard = 2131558400;
    public final static int abc_primary_text_disable_only_material_dark = 2131558489;
    public final static int abc_primary_text_disable_only_material_light = 2131558490;
    public final static int abc_primary_text_material_dark = 2131558491;
    public final static int abc_primary_text_material_light = 2131558492;
    public final static int abc_search_url_text = 2131558493;
    public final static int abc_search_url_text_normal = 2131558401;
    public final static int abc_search_url_text_pressed = 2131558402;
    public final static int abc_search_url_text_selected = 2131558403;
    public final static int abc_secondary_text_material_dark = 2131558494;
    public final static int abc_secondary_text_material_light = 2131558495;
    public final static int accent_material_dark = 2131558404;
    public final static int accent_material_light = 2131558405;
    public final static int background_floating_material_dark = 2131558406;
    public final static int background_floating_material_light = 2131558407;
    public final static int background_material_dark = 2131558408;
    public final static int background_material_light = 2131558409;
    public final static int bright_foreground_disabled_material_dark = 2131558415;
    public final static int bright_foreground_disabled_material_light = 2131558416;
    public final static int bright_foreground_inverse_material_dark = 2131558417;
    public final static int bright_foreground_inverse_material_light = 2131558418;
    public final static int bright_foreground_material_dark = 2131558419;
    public final static int bright_foreground_material_light = 2131558420;
    public final static int button_material_dark = 2131558422;
    public final static int button_material_light = 2131558423;
    public final static int dim_foreground_disabled_material_dark = 2131558433;
    public final static int dim_foreground_disabled_material_light = 2131558434;
    public final static int dim_foreground_material_dark = 2131558435;
    public final static int dim_foreground_material_light = 2131558436;
    public final static int highlighted_text_material_dark = 2131558441;
    public final static int highlighted_text_material_light = 2131558442;
    public final static int hint_foreground_material_dark = 2131558443;
    public final static int hint_foreground_material_light = 2131558444;
    public final static int link_text_material_dark = 2131558451;
    public final static int link_text_material_light = 2131558452;
    public final static int material_blue_grey_800 = 2131558453;
    public final static int material_blue_grey_900 = 2131558454;
    public final static int material_blue_grey_950 = 2131558455;
    public final static int material_deep_teal_200 = 2131558456;
    public final static int material_deep_teal_500 = 2131558457;
    public final static int primary_dark_material_dark = 2131558460;
    public final static int primary_dark_material_light = 2131558461;
    public final static int primary_material_dark = 2131558462;
    public final static int primary_material_light = 2131558463;
    public final static int primary_text_default_material_dark = 2131558464;
    public final static int primary_text_default_material_light = 2131558465;
    public final static int primary_text_disabled_material_dark = 2131558466;
    public final static int primary_text_disabled_material_light = 2131558467;
    public final static int ripple_material_dark = 2131558469;
    public final static int ripple_material_light = 2131558470;
    public final static int secondary_text_default_material_dark = 2131558471;
    public final static int secondary_text_default_material_light = 2131558472;
    public final static int secondary_text_disabled_material_dark = 2131558473;
    public final static int secondary_text_disabled_material_light = 2131558474;
    public final static int switch_thumb_disabled_material_dark = 2131558475;
    public final static int switch_thumb_disabled_material_light = 2131558476;
    public final static int switch_thumb_material_dark = 2131558497;
    public final static int switch_thumb_material_light = 2131558498;
    public final static int switch_thumb_normal_material_dark = 2131558477;
    public final static int switch_thumb_normal_material_light = 2131558478;

    /**
     * Declared without initializers, these blank finals are not constant variables, so they cannot
     * label a switch case. The first read of any of them triggers class initialization, which runs
     * the static block below.
     */
    public final static int fail_bg;
    public final static int ok_bg;
    public final static int warning_bg;

    static {
        // Java requires each blank static final to be assigned exactly once in the initializer;
        // fail_bg is the background for type 3.
        fail_bg = 2131558437;
        // Background for types 0 and 2, the ok style.
        ok_bg = 2131558458;
        // Background for type 1, the warning style; for types outside 0 to 3, ShowRunnable reads
        // none of the three.
        warning_bg = 2131558486;
    }

}
