/*
 * Holds integer identifiers for drawables as public static final fields that callers read by name;
 * the class has no methods or instance state. Most fields take their value in the declaration,
 * which makes them compile-time constants that the Java compiler copies into every class that
 * reads them. Seven are blank finals set in the static initializer at the end, so reads of those
 * go through the field at run time and first trigger initialization of this class. Values rise
 * strictly in declaration order across both groups, but with gaps, so no code may treat them as
 * one contiguous range.
 */
package app.resources;

/**
 * Drawable IDs.
 */
public final class DrawableIds {
  /**
   * Because this initializer is a constant expression, a class that reads the field keeps its own
   * copy of 0x7f080009, so changing the value here reaches such callers only after they are
   * recompiled too. Constants like this one may also be used as case labels in a switch.
   */
  public final static int abc_ab_share_pack_mtrl_alpha = 0x7f080009;

  public final static int abc_action_bar_item_background_material = 0x7f08000a;

  public final static int abc_btn_borderless_material = 0x7f08000b;

  public final static int abc_btn_check_material = 0x7f08000c;

  public final static int abc_btn_check_material_anim = 0x7f08000d;

  public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000e;

  public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000f;

  public final static int abc_btn_colored_material = 0x7f080010;

  public final static int abc_btn_default_mtrl_shape = 0x7f080011;

  public final static int abc_btn_radio_material = 0x7f080012;

  public final static int abc_btn_radio_material_anim = 0x7f080013;

  public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f080014;

  public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080015;

  public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080016;

  public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080017;

  public final static int abc_cab_background_internal_bg = 0x7f080018;

  public final static int abc_cab_background_top_material = 0x7f080019;

  public final static int abc_cab_background_top_mtrl_alpha = 0x7f08001a;

  public final static int abc_control_background_material = 0x7f08001b;

  public final static int abc_dialog_material_background = 0x7f08001c;

  public final static int abc_edit_text_material = 0x7f08001d;

  public final static int abc_ic_ab_back_material = 0x7f08001e;

  public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001f;

  public final static int abc_ic_clear_material = 0x7f080020;

  public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080021;

  public final static int abc_ic_go_search_api_material = 0x7f080022;

  public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080023;

  public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f080024;

  public final static int abc_ic_menu_overflow_material = 0x7f080025;

  public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080026;

  public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080027;

  public final static int abc_ic_menu_share_mtrl_alpha = 0x7f080028;

  public final static int abc_ic_search_api_material = 0x7f080029;

  public final static int abc_ic_voice_search_api_material = 0x7f08002a;

  public final static int abc_item_background_holo_dark = 0x7f08002b;

  public final static int abc_item_background_holo_light = 0x7f08002c;

  public final static int abc_list_divider_material = 0x7f08002d;

  public final static int abc_list_divider_mtrl_alpha = 0x7f08002e;

  public final static int abc_list_focused_holo = 0x7f08002f;

  public final static int abc_list_longpressed_holo = 0x7f080030;

  public final static int abc_list_pressed_holo_dark = 0x7f080031;

  public final static int abc_list_pressed_holo_light = 0x7f080032;

  public final static int abc_list_selector_background_transition_holo_dark = 0x7f080033;

  public final static int abc_list_selector_background_transition_holo_light = 0x7f080034;

  public final static int abc_list_selector_disabled_holo_dark = 0x7f080035;

  public final static int abc_list_selector_disabled_holo_light = 0x7f080036;

  public final static int abc_list_selector_holo_dark = 0x7f080037;

  public final static int abc_list_selector_holo_light = 0x7f080038;

  public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080039;

  public final static int abc_popup_background_mtrl_mult = 0x7f08003a;

  public final static int abc_ratingbar_indicator_material = 0x7f08003b;

  public final static int abc_ratingbar_material = 0x7f08003c;

  public final static int abc_ratingbar_small_material = 0x7f08003d;

  public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f08003e;

  public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003f;

  public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080040;

  public final static int abc_scrubber_primary_mtrl_alpha = 0x7f080041;

  public final static int abc_scrubber_track_mtrl_alpha = 0x7f080042;

  public final static int abc_seekbar_thumb_material = 0x7f080043;

  public final static int abc_seekbar_tick_mark_material = 0x7f080044;

  public final static int abc_seekbar_track_material = 0x7f080045;

  public final static int abc_spinner_mtrl_am_alpha = 0x7f080046;

  public final static int abc_spinner_textfield_background_material = 0x7f080047;

  /**
   * The sequence jumps here from 0x7f080047 on the previous field to 0x7f08004a, skipping two
   * values, so the next ID cannot be found by adding one to the last.
   */
  public final static int abc_switch_thumb_material = 0x7f08004a;

  public final static int abc_switch_track_mtrl_alpha = 0x7f08004b;

  public final static int abc_tab_indicator_material = 0x7f08004c;

  public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004d;

  public final static int abc_text_cursor_material = 0x7f08004e;

  /**
   * Another gap: 0x7f08004e above is followed by 0x7f080052, leaving three values between them
   * unassigned in this class.
   */
  public final static int abc_textfield_activated_mtrl_alpha = 0x7f080052;

  public final static int abc_textfield_default_mtrl_alpha = 0x7f080053;

  public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f080054;

  public final static int abc_textfield_search_default_mtrl_alpha = 0x7f080055;

  public final static int abc_textfield_search_material = 0x7f080056;

  public final static int abc_vector_test = 0x7f080057;

  public final static int avd_hide_password = 0x7f080059;

  public final static int avd_show_password = 0x7f08005a;

  public final static int btn_checkbox_checked_mtrl = 0x7f08005c;

  public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08005d;

  public final static int btn_checkbox_unchecked_mtrl = 0x7f08005e;

  public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005f;

  public final static int btn_radio_off_mtrl = 0x7f080060;

  public final static int btn_radio_off_to_on_mtrl_animation = 0x7f080061;

  public final static int btn_radio_on_mtrl = 0x7f080062;

  public final static int btn_radio_on_to_off_mtrl_animation = 0x7f080063;

  /**
   * Largest jump so far, from 0x7f080063 on the field above to 0x7f080093; ascending order still
   * holds across it.
   */
  public final static int design_fab_background = 0x7f080093;

  public final static int design_ic_visibility = 0x7f080094;

  public final static int design_ic_visibility_off = 0x7f080095;

  /**
   * Blank final with no initializer here. Java requires it to be assigned exactly once, which the
   * static block below does with 0x7f080096, filling the slot between design_ic_visibility_off and
   * design_snackbar_background. Since it is not a constant expression, it cannot appear as a
   * switch case label, and callers read its value at run time rather than an inlined copy.
   */
  public final static int design_password_eye;

  public final static int design_snackbar_background = 0x7f080097;

  /**
   * Jumps from 0x7f080097 to 0x7f0800ab, then again to 0x7f0800b6 on the next field.
   */
  public final static int ic_clock_black_24dp = 0x7f0800ab;

  public final static int ic_keyboard_black_24dp = 0x7f0800b6;

  public final static int ic_mtrl_checked_circle = 0x7f0800ba;

  public final static int ic_mtrl_chip_checked_black = 0x7f0800bb;

  public final static int ic_mtrl_chip_checked_circle = 0x7f0800bc;

  public final static int ic_mtrl_chip_close_circle = 0x7f0800bd;

  public final static int material_cursor_drawable = 0x7f0800d4;

  /**
   * Set to 0x7f0800d5 in the static block, between material_cursor_drawable at 0x7f0800d4 and
   * material_ic_clear_black_24dp at 0x7f0800d6.
   */
  public final static int material_ic_calendar_black_24dp;

  public final static int material_ic_clear_black_24dp = 0x7f0800d6;

  /**
   * Like the calendar field above, assigned later (0x7f0800d7) and so not inlined into callers; it
   * sits between the clear and keyboard-arrow-left entries.
   */
  public final static int material_ic_edit_black_24dp;

  public final static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800d8;

  public final static int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800d9;

  public final static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800da;

  public final static int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800db;

  public final static int material_ic_menu_arrow_down_black_24dp = 0x7f0800dc;

  public final static int material_ic_menu_arrow_up_black_24dp = 0x7f0800dd;

  public final static int mtrl_dialog_background = 0x7f0800e7;

  /**
   * This and the next field are blank finals taking 0x7f0800e8 and 0x7f0800e9, directly after
   * mtrl_dialog_background at 0x7f0800e7 and before mtrl_ic_arrow_drop_up at 0x7f0800ea.
   */
  public final static int mtrl_dropdown_arrow;

  public final static int mtrl_ic_arrow_drop_down;

  public final static int mtrl_ic_arrow_drop_up = 0x7f0800ea;

  /**
   * Assigned 0x7f0800eb in the static block, so the run of mtrl_ fields from 0x7f0800e7 to
   * 0x7f0800f0 has no holes even though three of its values are set there.
   */
  public final static int mtrl_ic_cancel;

  public final static int mtrl_ic_error = 0x7f0800ec;

  public final static int mtrl_navigation_bar_item_background = 0x7f0800ed;

  public final static int mtrl_popupmenu_background = 0x7f0800ee;

  public final static int mtrl_popupmenu_background_dark = 0x7f0800ef;

  public final static int mtrl_tabs_default_indicator = 0x7f0800f0;

  /**
   * Last blank final, set to 0x7f0800f1; the unbroken run continues through 0x7f0800f8 and then
   * skips 0x7f0800f9.
   */
  public final static int navigation_empty_icon;

  public final static int notification_action_background = 0x7f0800f2;

  public final static int notification_bg = 0x7f0800f3;

  public final static int notification_bg_low = 0x7f0800f4;

  public final static int notification_bg_low_normal = 0x7f0800f5;

  public final static int notification_bg_low_pressed = 0x7f0800f6;

  public final static int notification_bg_normal = 0x7f0800f7;

  public final static int notification_bg_normal_pressed = 0x7f0800f8;

  public final static int notification_icon_background = 0x7f0800fa;

  public final static int notification_template_icon_bg = 0x7f0800fb;

  public final static int notification_template_icon_low_bg = 0x7f0800fc;

  public final static int notification_tile_bg = 0x7f0800fd;

  public final static int notify_panel_notification_icon_bg = 0x7f0800fe;

  /**
   * Jumps from 0x7f0800fe to 0x7f080116, then the last two fields skip 0x7f080117 and 0x7f080118.
   */
  public final static int test_custom_background = 0x7f080116;

  public final static int tooltip_frame_dark = 0x7f080119;

  /**
   * Highest value in the class, 0x7f08011a; an entry added after it keeps the ascending order only
   * if its value is larger.
   */
  public final static int tooltip_frame_light = 0x7f08011a;

  // Assigned here so these are not compile-time constants.
  static {
    // The static initializer runs once, when the class is first initialized, for example on the
    // first read of any of these seven fields. Reads of the constant fields above do not trigger
    // it, since their values are already copied into the reading class. Each of the seven must be
    // assigned here exactly once, or compilation fails; moving one into its declaration would make
    // it an inlined constant again.
    design_password_eye = 0x7f080096;
    material_ic_calendar_black_24dp = 0x7f0800d5;
    material_ic_edit_black_24dp = 0x7f0800d7;
    mtrl_dropdown_arrow = 0x7f0800e8;
    mtrl_ic_arrow_drop_down = 0x7f0800e9;
    mtrl_ic_cancel = 0x7f0800eb;
    // The order of assignments inside this block does not matter, since none of them reads another
    // field.
    navigation_empty_icon = 0x7f0800f1;
  }
}
