/*
 * Holds integer identifiers for layouts as public static final int fields of one class. Most
 * fields get their value where they are declared, which makes them compile-time constants. The
 * rest are blank finals, which the static block at the end assigns when the class is initialized.
 * Read from top to bottom, the values rise strictly and none repeat, whichever of the two places
 * sets them.
 */
package app.layout;

/**
 * The class is final, so it cannot be subclassed, and all of its state is static, so every reader
 * sees the same values.
 */
public final class LayoutIds
{
    /**
     * The compiler copies constant fields like this one into each class that uses them, so a new
     * value here reaches an already compiled user only after that user is recompiled.
     */
    public static final int abc_action_bar_title_item = 2131558400;
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_menu_item_layout = 2131558402;
    public static final int abc_action_menu_layout = 2131558403;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_action_mode_close_item_material = 2131558405;
    public static final int abc_activity_chooser_view = 2131558406;
    public static final int abc_activity_chooser_view_list_item = 2131558407;
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    public static final int abc_alert_dialog_material = 2131558409;
    /**
     * The values skip here, from 2131558409 on the line above to 2131558412, so there is not one
     * field per number and fields cannot be counted to find the next value.
     */
    public static final int abc_dialog_title_material = 2131558412;
    public static final int abc_expanded_menu_layout = 2131558413;
    public static final int abc_list_menu_item_checkbox = 2131558414;
    public static final int abc_list_menu_item_icon = 2131558415;
    public static final int abc_list_menu_item_layout = 2131558416;
    public static final int abc_list_menu_item_radio = 2131558417;
    public static final int abc_popup_menu_item_layout = 2131558419;
    public static final int abc_screen_content_include = 2131558420;
    public static final int abc_screen_simple = 2131558421;
    public static final int abc_screen_simple_overlay_action_mode = 2131558422;
    public static final int abc_screen_toolbar = 2131558423;
    public static final int abc_search_dropdown_item_icons_2line = 2131558424;
    public static final int abc_search_view = 2131558425;
    public static final int abc_select_dialog_material = 2131558426;
    /**
     * This is a blank final, so the compiler demands exactly one assignment in the static block
     * below, and leaving it out or assigning it twice fails to compile. Because it is not a
     * constant expression, it cannot be used as a switch case label or an annotation value.
     */
    public static final int activity_citrus_ui;
    public static final int activity_main = 2131558451;
    public static final int activity_review_order;
    public static final int add_new_card_item = 2131558469;
    public static final int amount_layout = 2131558472;
    public static final int app_progressbar = 2131558474;
    public static final int bank = 2131558475;
    public static final int bank_row_details;
    public static final int bankold = 2131558477;
    public static final int cb_layout_snooze = 2131558481;
    public static final int cb_layout_snooze_slow_user = 2131558482;
    public static final int cb_payments = 2131558483;
    public static final int cb_prog_dialog = 2131558484;
    public static final int cb_progressdialog = 2131558485;
    public static final int choose_action = 2131558487;
    /**
     * The static block assigns it 2131558496, one below cvv_dialog_content on the next line, so
     * the order holds even though the two get their values in different places.
     */
    public static final int cvv_boxes_layout;
    public static final int cvv_dialog_content = 2131558497;
    public static final int design_bottom_sheet_dialog = 2131558499;
    public static final int design_layout_snackbar = 2131558500;
    public static final int design_layout_snackbar_include = 2131558501;
    public static final int design_layout_tab_icon = 2131558502;
    public static final int design_layout_tab_text = 2131558503;
    public static final int design_menu_item_action_area = 2131558504;
    public static final int design_navigation_item = 2131558505;
    public static final int design_navigation_item_header = 2131558506;
    public static final int design_navigation_item_separator = 2131558507;
    public static final int design_navigation_item_subheader = 2131558508;
    public static final int design_navigation_menu = 2131558509;
    public static final int design_navigation_menu_item = 2131558510;
    public static final int dialog_signle_button_layout;
    public static final int dialog_ui_header = 2131558516;
    public static final int emi_tenure_layout;
    public static final int emi_tenure_layout_header = 2131558519;
    public static final int emi_tenure_screen;
    public static final int footer_checkout_layout = 2131558526;
    public static final int fragment_add_card_fragment_emi;
    public static final int fragment_add_card_fragment_new;
    public static final int fragment_bank_list;
    public static final int fragment_get_cvv_fragment_new;
    public static final int fragment_pay_umoney;
    public static final int fragment_result_new;
    /**
     * This is a constant, while its neighbours fragment_result_new (2131558552) and
     * fragment_validate_wallet (2131558557) are blank finals. A switch may use this one as a case
     * label but not its neighbours.
     */
    public static final int fragment_review_order = 2131558553;
    public static final int fragment_validate_wallet;
    public static final int layout_terms_condition = 2131558572;
    public static final int loading = 2131558576;
    public static final int magicretry_fragment = 2131558577;
    public static final int magicretry_main = 2131558578;
    public static final int nb_layout = 2131558623;
    public static final int notification_media_action = 2131558626;
    public static final int notification_media_cancel_action = 2131558627;
    public static final int notification_template_big_media = 2131558628;
    public static final int notification_template_big_media_narrow = 2131558630;
    public static final int notification_template_media = 2131558635;
    public static final int notification_template_part_chronometer = 2131558637;
    public static final int notification_template_part_time = 2131558638;
    public static final int payu_review_order_list_row = 2131558641;
    public static final int register = 2131558643;
    public static final int register_pin = 2131558644;
    public static final int retry_otp = 2131558645;
    /**
     * This starts a run of three blank finals that take 2131558646, 2131558647 and 2131558648 in
     * the static block. The run leads into the constant 2131558649 on
     * saved_card_item_manage_cards.
     */
    public static final int review_order_row_layout;
    public static final int review_order_toolbar;
    public static final int saved_card_item;
    public static final int saved_card_item_manage_cards = 2131558649;
    public static final int sdk_activity_login = 2131558650;
    public static final int sdk_activity_web_view_dummy = 2131558651;
    public static final int sdk_progressdialog_sendingotp = 2131558652;
    public static final int sdk_review_order_toolbar = 2131558653;
    public static final int select_dialog_item_material = 2131558655;
    public static final int select_dialog_multichoice_material = 2131558656;
    public static final int select_dialog_singlechoice_material = 2131558657;
    public static final int static_bank_item;
    public static final int sticky_index;
    public static final int sticky_row_details;
    /**
     * The value 2131558665 follows sticky_row_details, which the static block sets to 2131558663.
     */
    public static final int support_simple_spinner_dropdown_item = 2131558665;
    public static final int wait_for_otp = 2131558685;
    public static final int wallet_view_emi_layout = 2131558686;
    public static final int wallet_view_login_layout = 2131558687;
    public static final int wallet_view_net_banking_layout = 2131558688;
    public static final int wallet_view_saved_card_layout = 2131558689;
    public static final int wallet_view_third_party_wallets_layout = 2131558690;
    /**
     * This is the last field and holds the largest value in the class, 2131558691.
     */
    public static final int wallet_view_user_wallet_layout = 2131558691;

    // Assigned at class initialization, so these are not compile-time constants
    static
    {
        // The block runs once, when the class is first initialized, for example on the first read
        // of any blank final. Reads of constant fields are resolved at compile time, so code that
        // uses only those does not run this block.
        activity_citrus_ui = 2131558434;
        activity_review_order = 2131558461;
        bank_row_details = 2131558476;
        cvv_boxes_layout = 2131558496;
        dialog_signle_button_layout = 2131558515;
        emi_tenure_layout = 2131558518;
        // The assignments follow the declaration order, though Java only requires that each blank
        // final be assigned once before the block ends.
        emi_tenure_screen = 2131558520;
        fragment_add_card_fragment_emi = 2131558528;
        fragment_add_card_fragment_new = 2131558529;
        fragment_bank_list = 2131558531;
        fragment_get_cvv_fragment_new = 2131558537;
        fragment_pay_umoney = 2131558545;
        fragment_result_new = 2131558552;
        fragment_validate_wallet = 2131558557;
        review_order_row_layout = 2131558646;
        review_order_toolbar = 2131558647;
        saved_card_item = 2131558648;
        static_bank_item = 2131558661;
        sticky_index = 2131558662;
        // Class initialization completes after this last assignment, and every field then holds
        // its value.
        sticky_row_details = 2131558663;
    }
}
