package app.layout;

/**
 * Holds integer identifiers as public static final fields; the class is final and is used only
 * through these static fields.
 */
public final class IntegerResources {
    public static final int SMS_RECEIVE_PRIORITY = 2131427328;
    public static final int abc_config_activityDefaultDur = 2131427329;
    public static final int abc_config_activityShortDur = 2131427330;
    public static final int bottom_sheet_slide_duration = 2131427332;
    public static final int cancel_button_image_alpha = 2131427333;
    /**
     * This blank final and the two below are not compile-time constants, so other classes read
     * them at run time after this class is initialized, instead of inlining the values.
     */
    public static final int default_circle_indicator_orientation;
    public static final int default_fiv_duration;
    public static final int default_fiv_rotations;
    public static final int design_snackbar_text_max_lines = 2131427338;
    public static final int int_1 = 2131427342;
    public static final int int_5 = 2131427343;
    public static final int int_duration_expandable_animation = 2131427344;
    public static final int status_bar_notification_info_maxnum = 2131427356;

    static {
        // Java requires each blank final to be assigned exactly once in this static block, or the
        // class will not compile.
        default_circle_indicator_orientation = 2131427335;
        default_fiv_duration = 2131427336;
        default_fiv_rotations = 2131427337;
    }
}
