/*
 * Holds integer identifiers for drawable resources, one public static int field per drawable name,
 * so code can pass a field's value to Android APIs that take a drawable resource ID, such as
 * Resources.getDrawable or ImageView.setImageResource. Nothing here computes anything; each value
 * is read directly through its field name. The values rise with field order but skip numbers in
 * several places, so callers must use each field rather than derive one ID from another by an
 * offset.
 */
package com.facebook.login;

/**
 * Declared final with only a private constructor, so the type acts purely as a holder for the
 * static fields below and cannot be subclassed.
 */
public final class R$drawable {
  /**
   * The fields are static but not final, so they are not compile-time constants and cannot serve
   * as case labels in a switch. Every value shares the upper half 0x7f08, so only the low half
   * tells entries apart; this one ends in 0x0010 and the next in 0x0011.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f080010;
  
  public static int abc_action_bar_item_background_material = 0x7f080011;
  
  public static int abc_btn_borderless_material = 0x7f080012;
  
  public static int abc_btn_check_material = 0x7f080013;
  
  public static int abc_btn_check_material_anim = 0x7f080014;
  
  /**
   * Names that differ only by a numeric suffix, such as _000 and _015, are separate entries with
   * their own IDs, not positions inside one resource.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 0x7f080015;
  
  public static int abc_btn_check_to_on_mtrl_015 = 0x7f080016;
  
  public static int abc_btn_colored_material = 0x7f080017;
  
  public static int abc_btn_default_mtrl_shape = 0x7f080018;
  
  public static int abc_btn_radio_material = 0x7f080019;
  
  public static int abc_btn_radio_material_anim = 0x7f08001a;
  
  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08001b;
  
  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08001c;
  
  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001d;
  
  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001e;
  
  public static int abc_cab_background_internal_bg = 0x7f08001f;
  
  public static int abc_cab_background_top_material = 0x7f080020;
  
  public static int abc_cab_background_top_mtrl_alpha = 0x7f080021;
  
  public static int abc_control_background_material = 0x7f080022;
  
  public static int abc_dialog_material_background = 0x7f080023;
  
  public static int abc_edit_text_material = 0x7f080024;
  
  public static int abc_ic_ab_back_material = 0x7f080025;
  
  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080026;
  
  public static int abc_ic_clear_material = 0x7f080027;
  
  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080028;
  
  public static int abc_ic_go_search_api_material = 0x7f080029;
  
  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002a;
  
  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08002b;
  
  public static int abc_ic_menu_overflow_material = 0x7f08002c;
  
  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002d;
  
  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002e;
  
  public static int abc_ic_menu_share_mtrl_alpha = 0x7f08002f;
  
  public static int abc_ic_search_api_material = 0x7f080030;
  
  public static int abc_ic_voice_search_api_material = 0x7f080031;
  
  public static int abc_item_background_holo_dark = 0x7f080032;
  
  public static int abc_item_background_holo_light = 0x7f080033;
  
  public static int abc_list_divider_material = 0x7f080034;
  
  public static int abc_list_divider_mtrl_alpha = 0x7f080035;
  
  public static int abc_list_focused_holo = 0x7f080036;
  
  public static int abc_list_longpressed_holo = 0x7f080037;
  
  public static int abc_list_pressed_holo_dark = 0x7f080038;
  
  public static int abc_list_pressed_holo_light = 0x7f080039;
  
  public static int abc_list_selector_background_transition_holo_dark = 0x7f08003a;
  
  public static int abc_list_selector_background_transition_holo_light = 0x7f08003b;
  
  public static int abc_list_selector_disabled_holo_dark = 0x7f08003c;
  
  public static int abc_list_selector_disabled_holo_light = 0x7f08003d;
  
  public static int abc_list_selector_holo_dark = 0x7f08003e;
  
  public static int abc_list_selector_holo_light = 0x7f08003f;
  
  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080040;
  
  public static int abc_popup_background_mtrl_mult = 0x7f080041;
  
  public static int abc_ratingbar_indicator_material = 0x7f080042;
  
  public static int abc_ratingbar_material = 0x7f080043;
  
  public static int abc_ratingbar_small_material = 0x7f080044;
  
  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080045;
  
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080046;
  
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080047;
  
  public static int abc_scrubber_primary_mtrl_alpha = 0x7f080048;
  
  public static int abc_scrubber_track_mtrl_alpha = 0x7f080049;
  
  public static int abc_seekbar_thumb_material = 0x7f08004a;
  
  public static int abc_seekbar_tick_mark_material = 0x7f08004b;
  
  public static int abc_seekbar_track_material = 0x7f08004c;
  
  public static int abc_spinner_mtrl_am_alpha = 0x7f08004d;
  
  public static int abc_spinner_textfield_background_material = 0x7f08004e;
  
  /**
   * The sequence jumps here from 0x7f08004e to 0x7f080051, so no field holds the two values in
   * between; an ID computed as the previous one plus one would match no field.
   */
  public static int abc_switch_thumb_material = 0x7f080051;
  
  public static int abc_switch_track_mtrl_alpha = 0x7f080052;
  
  public static int abc_tab_indicator_material = 0x7f080053;
  
  public static int abc_tab_indicator_mtrl_alpha = 0x7f080054;
  
  public static int abc_text_cursor_material = 0x7f080055;
  
  /**
   * Another jump follows the cursor entry, from 0x7f080055 to 0x7f080059.
   */
  public static int abc_textfield_activated_mtrl_alpha = 0x7f080059;
  
  public static int abc_textfield_default_mtrl_alpha = 0x7f08005a;
  
  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08005b;
  
  public static int abc_textfield_search_default_mtrl_alpha = 0x7f08005c;
  
  public static int abc_textfield_search_material = 0x7f08005d;
  
  public static int abc_vector_test = 0x7f08005e;
  
  /**
   * The low half leaps from 0x005e to 0x0178 here, and within this block it skips again after
   * 0x017b, resuming at 0x0185.
   */
  public static int btn_checkbox_checked_mtrl = 0x7f080178;
  
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080179;
  
  public static int btn_checkbox_unchecked_mtrl = 0x7f08017a;
  
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08017b;
  
  public static int btn_radio_off_mtrl = 0x7f080185;
  
  public static int btn_radio_off_to_on_mtrl_animation = 0x7f080186;
  
  public static int btn_radio_on_mtrl = 0x7f080187;
  
  public static int btn_radio_on_to_off_mtrl_animation = 0x7f080188;
  
  /**
   * This run covers 0x7f080211 through 0x7f080227, with breaks after 0x0217 and after 0x021e, so
   * its entries cannot be indexed by position either.
   */
  public static int com_facebook_auth_dialog_background = 0x7f080211;
  
  public static int com_facebook_auth_dialog_cancel_background = 0x7f080212;
  
  public static int com_facebook_auth_dialog_header_background = 0x7f080213;
  
  public static int com_facebook_button_background = 0x7f080214;
  
  public static int com_facebook_button_icon = 0x7f080215;
  
  public static int com_facebook_button_like_background = 0x7f080216;
  
  public static int com_facebook_button_like_icon_selected = 0x7f080217;
  
  public static int com_facebook_close = 0x7f08021b;
  
  public static int com_facebook_favicon_blue = 0x7f08021c;
  
  public static int com_facebook_profile_picture_blank_portrait = 0x7f08021d;
  
  public static int com_facebook_profile_picture_blank_square = 0x7f08021e;
  
  public static int com_facebook_tooltip_black_background = 0x7f080220;
  
  public static int com_facebook_tooltip_black_bottomnub = 0x7f080221;
  
  public static int com_facebook_tooltip_black_topnub = 0x7f080222;
  
  public static int com_facebook_tooltip_black_xout = 0x7f080223;
  
  public static int com_facebook_tooltip_blue_background = 0x7f080224;
  
  public static int com_facebook_tooltip_blue_bottomnub = 0x7f080225;
  
  public static int com_facebook_tooltip_blue_topnub = 0x7f080226;
  
  public static int com_facebook_tooltip_blue_xout = 0x7f080227;
  
  /**
   * From here through notify_panel_notification_icon_bg, each field has the same name and value as
   * its namesake in com.zyyoona7.popup.R$drawable, so an ID read through either class is the same
   * integer.
   */
  public static int notification_action_background = 0x7f08093c;
  
  public static int notification_bg = 0x7f08093d;
  
  public static int notification_bg_low = 0x7f08093e;
  
  public static int notification_bg_low_normal = 0x7f08093f;
  
  public static int notification_bg_low_pressed = 0x7f080940;
  
  public static int notification_bg_normal = 0x7f080941;
  
  public static int notification_bg_normal_pressed = 0x7f080942;
  
  public static int notification_icon_background = 0x7f080943;
  
  public static int notification_template_icon_bg = 0x7f080944;
  
  public static int notification_template_icon_low_bg = 0x7f080945;
  
  public static int notification_tile_bg = 0x7f080946;
  
  /**
   * The low half skips from 0x0946 to 0x094a for this entry.
   */
  public static int notify_panel_notification_icon_bg = 0x7f08094a;
  
  /**
   * These two entries, 0x7f080bb3 and 0x7f080bb4, hold the highest values in the class.
   */
  public static int tooltip_frame_dark = 0x7f080bb3;
  
  public static int tooltip_frame_light = 0x7f080bb4;
  
  /**
   * The only constructor is private, so no instance can be created with new outside this class,
   * and all access goes through the static fields.
   */
  private R$drawable() {}
}
