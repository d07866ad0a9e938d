/*
 * Holds named int constants that other code refers to by field name instead of by number. Most
 * fields get their value in the declaration, and five are blank finals filled in by the static
 * block at the end. Field names are listed in ASCII order, and, with those five counted, the
 * values strictly increase in that same order, though with gaps between some neighbours. The class
 * has no methods and no mutable state.
 */
package app.res;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would carry nothing because every field is static.
 */
public final class ResourceIds {
  /**
   * A field with a constant initializer like this one is a compile-time constant, so javac copies
   * its value into every class that reads it. After changing a number here, recompile each user,
   * or it keeps the old value.
   */
  public static final int Orkan = 2131623936;
  public static final int Sturm = 2131623937;
  public static final int abc_action_bar_home_description = 2131623938;
  public static final int abc_action_bar_up_description = 2131623939;
  public static final int abc_action_menu_overflow_description = 2131623940;
  public static final int abc_action_mode_done = 2131623941;
  public static final int abc_activity_chooser_view_see_all = 2131623942;
  public static final int abc_activitychooserview_choose_application = 2131623943;
  public static final int abc_capital_off = 2131623944;
  public static final int abc_capital_on = 2131623945;
  public static final int abc_font_family_body_1_material = 2131623946;
  public static final int abc_font_family_body_2_material = 2131623947;
  public static final int abc_font_family_button_material = 2131623948;
  public static final int abc_font_family_caption_material = 2131623949;
  public static final int abc_font_family_display_1_material = 2131623950;
  public static final int abc_font_family_display_2_material = 2131623951;
  public static final int abc_font_family_display_3_material = 2131623952;
  public static final int abc_font_family_display_4_material = 2131623953;
  public static final int abc_font_family_headline_material = 2131623954;
  public static final int abc_font_family_menu_material = 2131623955;
  public static final int abc_font_family_subhead_material = 2131623956;
  public static final int abc_font_family_title_material = 2131623957;
  public static final int abc_menu_alt_shortcut_label = 2131623958;
  public static final int abc_menu_ctrl_shortcut_label = 2131623959;
  public static final int abc_menu_delete_shortcut_label = 2131623960;
  public static final int abc_menu_enter_shortcut_label = 2131623961;
  public static final int abc_menu_function_shortcut_label = 2131623962;
  public static final int abc_menu_meta_shortcut_label = 2131623963;
  public static final int abc_menu_shift_shortcut_label = 2131623964;
  public static final int abc_menu_space_shortcut_label = 2131623965;
  public static final int abc_menu_sym_shortcut_label = 2131623966;
  public static final int abc_prepend_shortcut_label = 2131623967;
  public static final int abc_search_hint = 2131623968;
  public static final int abc_searchview_description_clear = 2131623969;
  public static final int abc_searchview_description_query = 2131623970;
  public static final int abc_searchview_description_search = 2131623971;
  public static final int abc_searchview_description_submit = 2131623972;
  public static final int abc_searchview_description_voice = 2131623973;
  public static final int abc_shareactionprovider_share_with = 2131623974;
  public static final int abc_shareactionprovider_share_with_application = 2131623975;
  public static final int abc_toolbar_collapse_description = 2131623976;
  /**
   * The value skips 2131623977, which no field here uses, so neighbouring fields do not always
   * differ by exactly one.
   */
  public static final int appbar_scrolling_view_behavior = 2131623978;
  public static final int bottom_sheet_behavior = 2131623979;
  /**
   * Another gap: no field here uses 2131623980 through 2131623982.
   */
  public static final int character_counter_content_description = 2131623983;
  public static final int character_counter_pattern = 2131623984;
  /**
   * Blank final: it is declared without a value and assigned once in the static block below. Such
   * a field is not a compile-time constant, so it is read at run time, is not inlined into
   * callers, and cannot be used as a case label in a switch.
   */
  public static final int config_cs_tools_string_cancel;
  public static final int config_cs_tools_string_csdocservice_api_url_base = 2131623986;
  public static final int config_cs_tools_string_csdocservice_file_root_directory = 2131623987;
  public static final int config_cs_tools_string_csdocservice_images_sub_directory = 2131623988;
  public static final int config_cs_tools_string_no = 2131623989;
  /**
   * Blank final like config_cs_tools_string_cancel; the static block gives it 2131623990, which
   * lies between the values of the fields above and below it.
   */
  public static final int config_cs_tools_string_ok;
  public static final int config_cs_tools_string_parameter_version = 2131623991;
  public static final int config_cs_tools_string_permission_dlg_default_description_override = 2131623992;
  public static final int config_cs_tools_string_permission_dlg_default_open_settings_override = 2131623993;
  public static final int config_cs_tools_string_permission_dlg_default_rationale_override = 2131623994;
  public static final int config_cs_tools_string_permission_dlg_default_title_override = 2131623995;
  public static final int config_cs_tools_string_yes = 2131623996;
  /**
   * The values jump from 2131623996 on the field above to 2131624102 here, so the sequence runs in
   * separate stretches rather than one unbroken range.
   */
  public static final int cs_cost_warning = 2131624102;
  public static final int cs_cost_warning_override = 2131624103;
  public static final int cs_empty = 2131624104;
  public static final int cs_error_noInternetConnection = 2131624105;
  /**
   * Blank final assigned 2131624106 in the static block, which fits between
   * cs_error_noInternetConnection and cs_gps.
   */
  public static final int cs_error_noInternetConnection_override;
  public static final int cs_gps = 2131624107;
  public static final int cs_gps_disabled = 2131624108;
  /**
   * Blank final assigned 2131624109 in the static block, keeping the ascending order between
   * cs_gps_disabled and cs_loremIpsum_long.
   */
  public static final int cs_imprint_url;
  public static final int cs_loremIpsum_long = 2131624110;
  public static final int cs_loremIpsum_mid = 2131624111;
  public static final int cs_loremIpsum_midlong = 2131624112;
  public static final int cs_loremIpsum_short = 2131624113;
  public static final int cs_no_location_found = 2131624114;
  public static final int cs_question_enable_gps = 2131624115;
  public static final int cs_search_gps = 2131624116;
  public static final int cs_space = 2131624117;
  /**
   * Blank final assigned 2131624118 in the static block, between cs_space at 2131624117 and
   * cs_symbol_3_points at 2131624119.
   */
  public static final int cs_str_resolution_value;
  public static final int cs_symbol_3_points = 2131624119;
  public static final int cs_symbol_arrowLeft2 = 2131624120;
  public static final int cs_symbol_arrowRight = 2131624121;
  public static final int cs_symbol_arrowRight2 = 2131624122;
  public static final int cs_symbol_arrow_down = 2131624123;
  public static final int cs_symbol_arrow_up = 2131624124;
  public static final int cs_symbol_asterisk = 2131624125;
  public static final int cs_symbol_checkmark = 2131624126;
  public static final int cs_symbol_circle_filled = 2131624127;
  public static final int cs_symbol_degree = 2131624128;
  public static final int cs_symbol_equals = 2131624129;
  public static final int cs_symbol_hypen = 2131624130;
  public static final int cs_symbol_minus = 2131624131;
  public static final int cs_symbol_not_available = 2131624132;
  public static final int cs_symbol_phi = 2131624133;
  public static final int cs_symbol_plus = 2131624134;
  public static final int cs_symbol_question_mark = 2131624135;
  public static final int cs_symbol_super_minus = 2131624136;
  public static final int cs_symbol_super_one = 2131624137;
  public static final int cs_symbol_three_dots = 2131624138;
  public static final int cs_tab = 2131624139;
  public static final int cs_text_connectionPleaseWait = 2131624140;
  public static final int cs_text_connectionPleaseWait_override = 2131624141;
  public static final int cs_text_page_under_construction = 2131624142;
  public static final int cs_time_am = 2131624143;
  public static final int cs_time_pm = 2131624144;
  /**
   * Like every field here, this holds only an int number and none of the text its name mentions.
   */
  public static final int cs_tools_string_csapi_login_file_crypt_password = 2131624145;
  public static final int cs_tools_string_csapi_login_file_crypt_vector = 2131624146;
  public static final int cs_tools_string_csapi_login_password_crypt_password = 2131624147;
  public static final int cs_tools_string_csapi_login_password_crypt_vector = 2131624148;
  public static final int cs_tools_string_signature_view_crypt_password = 2131624149;
  public static final int cs_tools_string_signature_view_crypt_vector = 2131624150;
  public static final int cs_unit_degree_english_hardness = 2131624151;
  public static final int cs_unit_degree_french_hardness = 2131624152;
  public static final int cs_unit_degree_german_hardness = 2131624153;
  public static final int cs_unit_gr_per_gal_us = 2131624154;
  public static final int cs_unit_grad_celsius = 2131624155;
  public static final int cs_unit_grad_fahrenheit = 2131624156;
  public static final int cs_unit_kg = 2131624157;
  public static final int cs_unit_kw = 2131624158;
  public static final int cs_unit_kwh = 2131624159;
  public static final int cs_unit_litre = 2131624160;
  public static final int cs_unit_litre_per_hour = 2131624161;
  public static final int cs_unit_litre_per_minute = 2131624162;
  public static final int cs_unit_m = 2131624163;
  public static final int cs_unit_m2 = 2131624164;
  public static final int cs_unit_m3 = 2131624165;
  public static final int cs_unit_meter_water_column = 2131624166;
  public static final int cs_unit_mg_ca2plus_per_litre = 2131624167;
  public static final int cs_unit_mg_ca_co3_per_litre = 2131624168;
  public static final int cs_unit_mg_cao_per_litre = 2131624169;
  public static final int cs_unit_mg_mg2plus_per_litre = 2131624170;
  public static final int cs_unit_microsiemens = 2131624171;
  public static final int cs_unit_mmol_per_l = 2131624172;
  public static final int cs_unit_mval_per_litre = 2131624173;
  public static final int cs_unit_ppm = 2131624174;
  public static final int cs_unit_procent = 2131624175;
  public static final int cs_unit_w = 2131624176;
  public static final int fab_transformation_scrim_behavior = 2131624177;
  public static final int fab_transformation_sheet_behavior = 2131624178;
  public static final int frischer_Wind = 2131624179;
  public static final int hide_bottom_view_on_scroll_behavior = 2131624180;
  /**
   * The values jump by 4076, from 2131624180 on hide_bottom_view_on_scroll_behavior to 2131628256
   * here.
   */
  public static final int m__iger_Wind = 2131628256;
  public static final int mtrl_chip_close_icon_content_description = 2131628257;
  public static final int orkanartiger_Sturm = 2131628258;
  public static final int password_toggle_content_description = 2131628259;
  public static final int path_password_eye = 2131628260;
  public static final int path_password_eye_mask_strike_through = 2131628261;
  public static final int path_password_eye_mask_visible = 2131628262;
  public static final int path_password_strike_through = 2131628263;
  /**
   * No field here uses 2131628264 through 2131628274, the values between
   * path_password_strike_through and this one.
   */
  public static final int schwacher_Wind = 2131628275;
  public static final int schwerer_Sturm = 2131628276;
  /**
   * Differs from schwerer_Sturm only in the case of one letter. Java names are case-sensitive, so
   * the two are separate fields with separate values, 2131628276 and 2131628277, and a caller gets
   * one or the other by exact spelling.
   */
  public static final int schwerer_sturm = 2131628277;
  public static final int search_menu_title = 2131628278;
  /**
   * Gap: no field here uses 2131628279 or 2131628280.
   */
  public static final int st_rmischer_Wind = 2131628281;
  public static final int starker_Wind = 2131628282;
  public static final int status_bar_notification_info_overflow = 2131628283;
  public static final int steifer_Wind = 2131628284;
  public static final int windstille = 2131628285;

  static {
    // Runs once, during class initialization, before any other class can read these five fields.
    // Each blank final must be assigned exactly once, or the class does not compile. Each value
    // fits the ascending sequence; for example, 2131623985 sits between 2131623984 and 2131623986.
    config_cs_tools_string_cancel = 2131623985;
    config_cs_tools_string_ok = 2131623990;
    cs_error_noInternetConnection_override = 2131624106;
    cs_imprint_url = 2131624109;
    cs_str_resolution_value = 2131624118;
  }
}
