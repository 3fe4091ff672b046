/*
 * Holds int view identifiers as public static final fields. c_snack_bar_content, iv_snack_bar_icon
 * and tv_snack_bar_text are set in the static block. They are the ids that Snackbar and
 * ShowRunnable pass to findViewById on the inflated snackbar view, and the other fields are inline
 * constants.
 */
package com.weibo.e.toast;

/**
 * Only static members; callers read the ids through the class name.
 */
public final class IdResources {

    /**
     * Inline initializers make these constant variables, usable in switch labels, and reading them
     * does not initialize the class.
     */
    public final static int action_bar_activity_content = 2131623936;
    public final static int action_bar_spinner = 2131623937;
    public final static int action_menu_divider = 2131623938;
    public final static int action_menu_presenter = 2131623939;
    public final static int home = 2131623940;
    public final static int progress_circular = 2131623943;
    public final static int progress_horizontal = 2131623944;
    public final static int split_action_bar = 2131623946;
    public final static int up = 2131623947;
    public final static int action_bar_subtitle = 2131623984;
    public final static int action_bar_title = 2131623983;
    public final static int action_mode_close_button = 2131623985;
    public final static int activity_chooser_view_content = 2131623986;
    public final static int default_activity_button = 2131623989;
    public final static int expand_activities_button = 2131623987;
    public final static int image = 2131623988;
    public final static int list_item = 2131623990;
    public final static int alertTitle = 2131623996;
    public final static int buttonPanel = 2131624002;
    public final static int contentPanel = 2131623997;
    public final static int icon = 2131623991;
    public final static int parentPanel = 2131623993;
    public final static int scrollView = 2131623998;
    public final static int title = 2131623992;
    public final static int title_template = 2131623995;
    public final static int topPanel = 2131623994;
    public final static int info = 2131624415;
    public final static int line1 = 2131624409;
    public final static int line3 = 2131624413;
    public final static int text = 2131624414;
    public final static int text2 = 2131624412;
    public final static int time = 2131624410;
    public final static int chronometer = 2131624411;
    public final static int media_actions = 2131624407;
    public final static int action_divider = 2131624408;
    public final static int cancel_action = 2131624405;
    public final static int end_padder = 2131624416;
    public final static int status_bar_latest_event_content = 2131624406;
    public final static int action0 = 2131624404;
    public final static int checkbox = 2131624004;
    public final static int customPanel = 2131624000;
    public final static int decor_content_parent = 2131624010;
    public final static int action_bar = 2131624012;
    public final static int action_bar_container = 2131624011;
    public final static int action_bar_root = 2131624007;
    public final static int action_context_bar = 2131624013;
    public final static int action_mode_bar = 2131624009;
    public final static int action_mode_bar_stub = 2131624008;
    public final static int multiply = 2131623978;
    public final static int screen = 2131623979;
    public final static int src_atop = 2131623980;
    public final static int src_in = 2131623981;
    public final static int src_over = 2131623982;
    public final static int select_dialog_listview = 2131624026;
    public final static int edit_query = 2131624014;
    public final static int search_badge = 2131624016;
    public final static int search_bar = 2131624015;
    public final static int search_button = 2131624017;
    public final static int search_close_btn = 2131624022;
    public final static int search_edit_frame = 2131624018;
    public final static int search_go_btn = 2131624024;
    public final static int search_mag_icon = 2131624019;
    public final static int search_plate = 2131624020;
    public final static int search_src_text = 2131624021;
    public final static int search_voice_btn = 2131624025;
    public final static int submit_area = 2131624023;
    public final static int end = 2131623968;
    public final static int beginning = 2131623967;
    public final static int middle = 2131623969;
    public final static int dialog = 2131623975;
    public final static int dropdown = 2131623976;
    public final static int listMode = 2131623957;
    public final static int normal = 2131623958;
    public final static int tabMode = 2131623959;
    public final static int always = 2131623970;
    public final static int ifRoom = 2131623972;
    public final static int never = 2131623973;
    public final static int withText = 2131623974;
    public final static int collapseActionView = 2131623971;
    public final static int disableHome = 2131623960;
    public final static int homeAsUp = 2131623961;
    public final static int none = 2131623962;
    public final static int showCustom = 2131623963;
    public final static int showHome = 2131623964;
    public final static int showTitle = 2131623965;
    public final static int useLogo = 2131623966;
    public final static int custom = 2131624001;
    public final static int expanded_menu = 2131624003;
    public final static int radio = 2131624006;
    public final static int shortcut = 2131624005;
    public final static int textSpacerNoButtons = 2131623999;
    public final static int wrap_content = 2131623977;

    /**
     * Looked up as a plain View: ShowRunnable sets its background per type, and both animators
     * drive its translationY and alpha. The inflated layout must contain it, or findViewById
     * returns null and those calls throw NullPointerException.
     */
    public final static int c_snack_bar_content;
    /**
     * Cast to ImageView before setImageDrawable, so a view with this id but of another type throws
     * ClassCastException.
     */
    public final static int iv_snack_bar_icon;
    /**
     * Cast to TextView and given the message for every type, including types outside 0 to 3.
     */
    public final static int tv_snack_bar_text;

    static {
        // Assigned once when the class is initialized, which happens on the first read of any of
        // these three blank finals.
        c_snack_bar_content = 2131624037;
        // Looked up only inside the switch, so for type values outside 0 to 3 the icon is never
        // touched.
        iv_snack_bar_icon = 2131624038;
        // Read on every run of ShowRunnable, after the switch.
        tv_snack_bar_text = 2131624039;
    }

}
