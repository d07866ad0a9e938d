/*
 * Holds int constants for drawable resources: one public static final field per drawable name, and
 * no methods. Most fields get their value in the declaration and are compile-time constants, while
 * seven are blank finals assigned in the static initializer at the end of the class. Values rise
 * strictly from top to bottom, in the same order as the alphabetical names, so each value is
 * distinct and maps back to at most one field here.
 */
package app.res;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would hold no
 * state, and all use goes through the static fields.
 */
public final class DrawableIds {

    /**
     * From here through abc_vector_test the values form an unbroken run, each one greater by
     * exactly one than the field above it, for example 0x7f070006, 0x7f070007, 0x7f070008.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
    public static final int abc_btn_colored_material = 0x7f07000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
    public static final int abc_btn_radio_material = 0x7f07000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
    public static final int abc_cab_background_internal_bg = 0x7f070013;
    public static final int abc_cab_background_top_material = 0x7f070014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
    public static final int abc_control_background_material = 0x7f070016;
    public static final int abc_dialog_material_background = 0x7f070017;
    public static final int abc_edit_text_material = 0x7f070018;
    public static final int abc_ic_ab_back_material = 0x7f070019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
    public static final int abc_ic_clear_material = 0x7f07001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_go_search_api_material = 0x7f07001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_menu_overflow_material = 0x7f070020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_search_api_material = 0x7f070024;
    public static final int abc_ic_star_black_16dp = 0x7f070025;
    public static final int abc_ic_star_black_36dp = 0x7f070026;
    public static final int abc_ic_star_black_48dp = 0x7f070027;
    public static final int abc_ic_star_half_black_16dp = 0x7f070028;
    public static final int abc_ic_star_half_black_36dp = 0x7f070029;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
    public static final int abc_ic_voice_search_api_material = 0x7f07002b;
    public static final int abc_item_background_holo_dark = 0x7f07002c;
    public static final int abc_item_background_holo_light = 0x7f07002d;
    public static final int abc_list_divider_material = 0x7f07002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002f;
    public static final int abc_list_focused_holo = 0x7f070030;
    public static final int abc_list_longpressed_holo = 0x7f070031;
    public static final int abc_list_pressed_holo_dark = 0x7f070032;
    public static final int abc_list_pressed_holo_light = 0x7f070033;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070037;
    public static final int abc_list_selector_holo_dark = 0x7f070038;
    public static final int abc_list_selector_holo_light = 0x7f070039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003b;
    public static final int abc_ratingbar_indicator_material = 0x7f07003c;
    public static final int abc_ratingbar_material = 0x7f07003d;
    public static final int abc_ratingbar_small_material = 0x7f07003e;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070043;
    public static final int abc_seekbar_thumb_material = 0x7f070044;
    public static final int abc_seekbar_tick_mark_material = 0x7f070045;
    public static final int abc_seekbar_track_material = 0x7f070046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070047;
    public static final int abc_spinner_textfield_background_material = 0x7f070048;
    public static final int abc_switch_thumb_material = 0x7f070049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;
    public static final int abc_tab_indicator_material = 0x7f07004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;
    public static final int abc_text_cursor_material = 0x7f07004d;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_material = 0x7f070058;
    public static final int abc_vector_test = 0x7f070059;
    /**
     * These two continue the run at 0x7f07005a and 0x7f07005b; the next value used, 0x7f070064 for
     * cs_actionlist_btm, leaves 0x7f07005c through 0x7f070063 unassigned in this class.
     */
    public static final int avd_hide_password = 0x7f07005a;
    public static final int avd_show_password = 0x7f07005b;
    /**
     * Apart from cs_actionlist_simple_selector_v2, each cs_actionlist name comes in a plain and a
     * _v2 form with adjacent values, the plain form first, for example 0x7f070064 and 0x7f070065
     * for btm.
     */
    public static final int cs_actionlist_btm = 0x7f070064;
    public static final int cs_actionlist_btm_v2 = 0x7f070065;
    public static final int cs_actionlist_left = 0x7f070066;
    public static final int cs_actionlist_left_v2 = 0x7f070067;
    public static final int cs_actionlist_mid = 0x7f070068;
    public static final int cs_actionlist_mid_v2 = 0x7f070069;
    public static final int cs_actionlist_right = 0x7f07006a;
    public static final int cs_actionlist_right_v2 = 0x7f07006b;
    public static final int cs_actionlist_sel_btm = 0x7f07006c;
    public static final int cs_actionlist_sel_btm_v2 = 0x7f07006d;
    public static final int cs_actionlist_sel_left = 0x7f07006e;
    public static final int cs_actionlist_sel_left_v2 = 0x7f07006f;
    public static final int cs_actionlist_sel_mid = 0x7f070070;
    public static final int cs_actionlist_sel_mid_v2 = 0x7f070071;
    public static final int cs_actionlist_sel_right = 0x7f070072;
    public static final int cs_actionlist_sel_right_v2 = 0x7f070073;
    public static final int cs_actionlist_sel_single = 0x7f070074;
    public static final int cs_actionlist_sel_single_v2 = 0x7f070075;
    public static final int cs_actionlist_sel_top = 0x7f070076;
    public static final int cs_actionlist_sel_top_v2 = 0x7f070077;
    /**
     * Has no plain counterpart, yet still takes the next value in sequence, 0x7f070078.
     */
    public static final int cs_actionlist_simple_selector_v2 = 0x7f070078;
    public static final int cs_actionlist_single = 0x7f070079;
    public static final int cs_actionlist_single_v2 = 0x7f07007a;
    public static final int cs_actionlist_top = 0x7f07007b;
    public static final int cs_actionlist_top_v2 = 0x7f07007c;
    public static final int cs_arrow_down_black = 0x7f07007d;
    public static final int cs_arrow_left_black = 0x7f07007e;
    public static final int cs_arrow_left_white = 0x7f07007f;
    public static final int cs_arrow_right_black = 0x7f070080;
    public static final int cs_arrow_right_white = 0x7f070081;
    public static final int cs_arrow_up_black = 0x7f070082;
    public static final int cs_button_bg = 0x7f070083;
    public static final int cs_button_bg2 = 0x7f070084;
    public static final int cs_contact_accessory_book = 0x7f070085;
    public static final int cs_contact_accessory_mail = 0x7f070086;
    public static final int cs_contact_accessory_phone = 0x7f070087;
    public static final int cs_contact_accessory_world = 0x7f070088;
    /**
     * These four names are blank finals: they are declared without a value here and assigned
     * exactly once in the static initializer below. Java rejects the class if a blank static final
     * is left unassigned or assigned twice, so adding or removing one of them needs a matching
     * change in that block.
     */
    public static final int cs_contact_bg_bottomcorner;
    public static final int cs_contact_bg_roundedcorner;
    public static final int cs_contact_bg_topcorner;
    public static final int cs_contact_bg_withoutcorner;
    /**
     * Resumes at 0x7f07008d, directly after the four values 0x7f070089 to 0x7f07008c set in the
     * static initializer, so inline and static values together keep the sequence unbroken.
     */
    public static final int cs_divider = 0x7f07008d;
    public static final int cs_edittext_bg = 0x7f07008e;
    public static final int cs_elv_indicator = 0x7f07008f;
    public static final int cs_headline_btn_bg_left = 0x7f070090;
    public static final int cs_headline_btn_bg_right = 0x7f070091;
    public static final int cs_headline_btn_bg_right_bright = 0x7f070092;
    public static final int cs_headline_btn_bg_transparent = 0x7f070093;
    public static final int cs_ico_lamp = 0x7f070094;
    public static final int cs_ico_share = 0x7f070095;
    public static final int cs_listview_longpressed = 0x7f070096;
    public static final int cs_listview_pressed = 0x7f070097;
    public static final int cs_listview_selector = 0x7f070098;
    public static final int cs_listview_selector_longclick = 0x7f070099;
    public static final int cs_listview_transition = 0x7f07009a;
    /**
     * Blank final; its value 0x7f07009b, set below, lies between cs_listview_transition at
     * 0x7f07009a and cs_onclick_bg_simple_transparent at 0x7f07009c.
     */
    public static final int cs_logo_powered_by;
    public static final int cs_onclick_bg_simple_transparent = 0x7f07009c;
    public static final int cs_row_grey = 0x7f07009d;
    public static final int cs_segmented_group_button_text_color = 0x7f07009e;
    public static final int cs_segmented_group_radio_checked = 0x7f07009f;
    public static final int cs_segmented_group_radio_unchecked = 0x7f0700a0;
    public static final int cs_shadow = 0x7f0700a1;
    public static final int cs_signature_view_bg = 0x7f0700a2;
    public static final int cs_tab_layout_indicator_dot_selector = 0x7f0700a3;
    public static final int cs_wheel_bg = 0x7f0700a4;
    /**
     * Blank final assigned 0x7f0700a5 below, between cs_wheel_bg and cs_wheel_frame_bg.
     */
    public static final int cs_wheel_bg2;
    public static final int cs_wheel_frame_bg = 0x7f0700a6;
    public static final int cs_wheel_frame_bg2 = 0x7f0700a7;
    public static final int cs_wheel_panel_bg = 0x7f0700a8;
    public static final int cs_wheel_panel_bg2 = 0x7f0700a9;
    public static final int cs_wheel_panel_btn = 0x7f0700aa;
    public static final int cs_wheel_panel_btn_cancel_bg = 0x7f0700ab;
    public static final int cs_wheel_panel_btn_ok_bg = 0x7f0700ac;
    public static final int cs_wheel_val = 0x7f0700ad;
    /**
     * Blank final assigned 0x7f0700ae below; design_bottom_navigation_item_background follows at
     * 0x7f0700af.
     */
    public static final int cs_wheel_val2;
    public static final int design_bottom_navigation_item_background = 0x7f0700af;
    public static final int design_fab_background = 0x7f0700b0;
    public static final int design_ic_visibility = 0x7f0700b1;
    public static final int design_ic_visibility_off = 0x7f0700b2;
    public static final int design_password_eye = 0x7f0700b3;
    public static final int design_snackbar_background = 0x7f0700b4;
    /**
     * The numbering jumps here from 0x7f0700b4 to 0x7f0700b9, and no field of this class uses the
     * values between.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f0700b9;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0700ba;
    public static final int ic_mtrl_chip_close_circle = 0x7f0700bb;
    /**
     * Another jump, from 0x7f0700bb to 0x7f0700ce, with nothing between.
     */
    public static final int mtrl_snackbar_background = 0x7f0700ce;
    public static final int mtrl_tabs_default_indicator = 0x7f0700cf;
    /**
     * 0x7f0700d0 through 0x7f0700d4 are skipped before this entry; the notification group after it
     * is consecutive again, from 0x7f0700d6 to 0x7f0700e1.
     */
    public static final int navigation_empty_icon = 0x7f0700d5;
    public static final int notification_action_background = 0x7f0700d6;
    public static final int notification_bg = 0x7f0700d7;
    public static final int notification_bg_low = 0x7f0700d8;
    public static final int notification_bg_low_normal = 0x7f0700d9;
    public static final int notification_bg_low_pressed = 0x7f0700da;
    public static final int notification_bg_normal = 0x7f0700db;
    public static final int notification_bg_normal_pressed = 0x7f0700dc;
    public static final int notification_icon_background = 0x7f0700dd;
    public static final int notification_template_icon_bg = 0x7f0700de;
    public static final int notification_template_icon_low_bg = 0x7f0700df;
    public static final int notification_tile_bg = 0x7f0700e0;
    public static final int notify_panel_notification_icon_bg = 0x7f0700e1;
    /**
     * The last two values, 0x7f0700e8 and 0x7f0700e9, follow a gap after 0x7f0700e1 and are the
     * highest in the class.
     */
    public static final int tooltip_frame_dark = 0x7f0700e8;
    public static final int tooltip_frame_light = 0x7f0700e9;

    static {
        // Runs once, when the class is initialised. The seven fields set here are not constant
        // expressions, so other classes read them at run time instead of having the number inlined
        // at compile time. Reading one of them triggers this initialisation, and unlike the fields
        // initialised inline they cannot serve as switch case labels or annotation values.
        cs_contact_bg_bottomcorner = 0x7f070089;
        cs_contact_bg_roundedcorner = 0x7f07008a;
        cs_contact_bg_topcorner = 0x7f07008b;
        cs_contact_bg_withoutcorner = 0x7f07008c;
        // The order of the assignments in this block does not affect the results, since each field
        // gets its own literal.
        cs_logo_powered_by = 0x7f07009b;
        cs_wheel_bg2 = 0x7f0700a5;
        cs_wheel_val2 = 0x7f0700ae;
    }
}
