/*
 * Holds a flat table of named int constants and has no methods. The values are all distinct and
 * rise strictly in the order the fields are listed, and the names themselves are listed in
 * character-code order. Three fields, dot, spring_dot and worm_dot, are declared blank and
 * assigned in the static initializer. Every other field receives its value in its own declaration.
 */
package app.ui.widget;

public final class ViewIds {
    /**
     * A static final int set from a literal is a compile-time constant. Classes that read it get
     * the number copied in when they are compiled, so a change here reaches them only once they
     * are rebuilt. Such a field can also serve as a switch case label.
     */
    public static final int action_bar = 2131361844;
    public static final int action_bar_activity_content = 2131361845;
    public static final int action_bar_container = 2131361846;
    public static final int action_bar_root = 2131361847;
    public static final int action_bar_spinner = 2131361848;
    public static final int action_bar_subtitle = 2131361849;
    public static final int action_bar_title = 2131361850;
    public static final int action_container = 2131361851;
    public static final int action_context_bar = 2131361852;
    public static final int action_divider = 2131361853;
    public static final int action_image = 2131361861;
    public static final int action_menu_divider = 2131361867;
    public static final int action_menu_presenter = 2131361868;
    public static final int action_mode_bar = 2131361869;
    public static final int action_mode_bar_stub = 2131361870;
    public static final int action_mode_close_button = 2131361871;
    public static final int action_text = 2131361885;
    public static final int actions = 2131361887;
    public static final int activity_chooser_view_content = 2131361888;
    public static final int add = 2131361891;
    public static final int alertTitle = 2131361896;
    public static final int async = 2131361911;
    public static final int blocking = 2131361926;
    public static final int bottom = 2131361927;
    public static final int buttonPanel = 2131361940;
    public static final int checkbox = 2131361953;
    public static final int chronometer = 2131361960;
    public static final int content = 2131361969;
    public static final int contentPanel = 2131361972;
    public static final int custom = 2131361976;
    public static final int customPanel = 2131361977;
    public static final int decor_content_parent = 2131361983;
    public static final int default_activity_button = 2131361984;
    /**
     * Declared without a value. Java requires the static initializer to assign it exactly once.
     * Because it is not a compile-time constant, readers fetch it at run time, and it cannot
     * appear as a switch case label.
     */
    public static final int dot;
    public static final int edit_query = 2131362018;
    public static final int end = 2131362020;
    public static final int expand_activities_button = 2131362029;
    public static final int expanded_menu = 2131362030;
    public static final int forever = 2131362050;
    public static final int group_divider = 2131362062;
    public static final int home = 2131362073;
    public static final int icon = 2131362076;
    public static final int icon_group = 2131362078;
    public static final int image = 2131362083;
    public static final int info = 2131362085;
    public static final int italic = 2131362088;
    public static final int left = 2131362117;
    public static final int line1 = 2131362121;
    public static final int line3 = 2131362122;
    public static final int listMode = 2131362125;
    public static final int list_item = 2131362126;
    public static final int message = 2131362157;
    public static final int multiply = 2131362190;
    public static final int none = 2131362201;
    public static final int normal = 2131362202;
    public static final int notification_background = 2131362203;
    public static final int notification_main_column = 2131362204;
    public static final int notification_main_column_container = 2131362205;
    public static final int parentPanel = 2131362214;
    public static final int progress_circular = 2131362238;
    public static final int progress_horizontal = 2131362239;
    public static final int radio = 2131362242;
    public static final int right = 2131362257;
    public static final int right_icon = 2131362259;
    public static final int right_side = 2131362260;
    public static final int screen = 2131362270;
    public static final int scrollIndicatorDown = 2131362272;
    public static final int scrollIndicatorUp = 2131362273;
    public static final int scrollView = 2131362274;
    public static final int search_badge = 2131362281;
    public static final int search_bar = 2131362282;
    public static final int search_button = 2131362283;
    public static final int search_close_btn = 2131362284;
    public static final int search_edit_frame = 2131362285;
    public static final int search_go_btn = 2131362286;
    public static final int search_mag_icon = 2131362287;
    public static final int search_plate = 2131362288;
    public static final int search_src_text = 2131362289;
    public static final int search_voice_btn = 2131362290;
    public static final int select_dialog_listview = 2131362293;
    public static final int shortcut = 2131362303;
    public static final int spacer = 2131362317;
    public static final int split_action_bar = 2131362321;
    /**
     * A blank final like dot, given its value in the static block. That value falls between those
     * of its listed neighbours.
     */
    public static final int spring_dot;
    public static final int src_atop = 2131362326;
    public static final int src_in = 2131362327;
    public static final int src_over = 2131362328;
    public static final int start = 2131362331;
    public static final int submenuarrow = 2131362342;
    public static final int submit_area = 2131362343;
    public static final int tabMode = 2131362350;
    public static final int tag_transition_group = 2131362356;
    public static final int tag_unhandled_key_event_manager = 2131362357;
    public static final int tag_unhandled_key_listeners = 2131362358;
    public static final int text = 2131362364;
    public static final int text2 = 2131362365;
    public static final int textSpacerNoButtons = 2131362367;
    public static final int textSpacerNoTitle = 2131362368;
    public static final int time = 2131362382;
    public static final int title = 2131362383;
    public static final int titleDividerNoCustom = 2131362385;
    public static final int title_template = 2131362387;
    public static final int top = 2131362393;
    public static final int topPanel = 2131362395;
    public static final int uniform = 2131362410;
    public static final int up = 2131362413;
    /**
     * Also a blank final filled in the static block. Its value lies between those of up and
     * wrap_content.
     */
    public static final int worm_dot;
    /**
     * The last and largest value in the table.
     */
    public static final int wrap_content = 2131362428;

    static {
        // Runs once, when the class is initialized. These three assignments are the only writes
        // the blank finals may receive, and the compiler rejects any second assignment.
        dot = 2131362003;
        spring_dot = 2131362324;
        worm_dot = 2131362426;
    }
}
