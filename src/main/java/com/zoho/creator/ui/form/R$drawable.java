/*
 * Holds the integer IDs that Android code in this package uses to refer to drawable resources, one
 * public static final int for each drawable name. Nothing is computed or stored at run time beyond
 * these constants, so there is no mutable state to share and no call order to follow. Each value
 * follows Android's packed resource-ID layout: the top byte 0x7f marks the app's own package, the
 * next byte is the resource type, and the low 16 bits are the entry index. Every value here shares
 * the 0x7f08 prefix, so all of them sit in one type slot. Callers read a field and pass the int to
 * an Android API that loads or applies a drawable.
 */
package com.zoho.creator.ui.form;

/**
 * Each field is a constant variable, a static final int set from a literal, so javac copies the
 * number into every class that reads it. If a value here changes, those classes keep the old
 * number until they are recompiled. The same property lets the fields serve as case labels in a
 * switch statement.
 */
public final class R$drawable {
    /**
     * Worked example of the layout: 0x7f080075 splits into package byte 0x7f, type byte 0x08 and
     * entry 0x0075, which is 117 in decimal. The next field, 0x7f080076, has entry 118.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080075;
    public static final int abc_action_bar_item_background_material = 0x7f080076;
    public static final int abc_btn_borderless_material = 0x7f080077;
    public static final int abc_btn_check_material = 0x7f080078;
    public static final int abc_btn_check_material_anim = 0x7f080079;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08007a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08007b;
    public static final int abc_btn_colored_material = 0x7f08007c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08007d;
    public static final int abc_btn_radio_material = 0x7f08007e;
    public static final int abc_btn_radio_material_anim = 0x7f08007f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080080;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080081;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080082;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080083;
    public static final int abc_cab_background_internal_bg = 0x7f080084;
    public static final int abc_cab_background_top_material = 0x7f080085;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080086;
    public static final int abc_control_background_material = 0x7f080087;
    public static final int abc_dialog_material_background = 0x7f080088;
    public static final int abc_edit_text_material = 0x7f080089;
    /**
     * The top byte of every value is 0x7f, below 0x80, so the int's sign bit is clear and each
     * constant is positive and nonzero. Code that uses 0 or a negative number to mean "no
     * drawable" therefore cannot collide with any field here.
     */
    public static final int abc_ic_ab_back_material = 0x7f08008a;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08008b;
    public static final int abc_ic_clear_material = 0x7f08008c;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08008d;
    public static final int abc_ic_go_search_api_material = 0x7f08008e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08008f;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080090;
    public static final int abc_ic_menu_overflow_material = 0x7f080091;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080092;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080093;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080094;
    public static final int abc_ic_search_api_material = 0x7f080095;
    public static final int abc_ic_voice_search_api_material = 0x7f080096;
    public static final int abc_item_background_holo_dark = 0x7f080097;
    public static final int abc_item_background_holo_light = 0x7f080098;
    public static final int abc_list_divider_material = 0x7f080099;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08009a;
    public static final int abc_list_focused_holo = 0x7f08009b;
    public static final int abc_list_longpressed_holo = 0x7f08009c;
    public static final int abc_list_pressed_holo_dark = 0x7f08009d;
    public static final int abc_list_pressed_holo_light = 0x7f08009e;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08009f;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800a0;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800a1;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800a2;
    public static final int abc_list_selector_holo_dark = 0x7f0800a3;
    public static final int abc_list_selector_holo_light = 0x7f0800a4;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800a5;
    public static final int abc_popup_background_mtrl_mult = 0x7f0800a6;
    public static final int abc_ratingbar_indicator_material = 0x7f0800a7;
    public static final int abc_ratingbar_material = 0x7f0800a8;
    public static final int abc_ratingbar_small_material = 0x7f0800a9;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800aa;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800ab;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800ac;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800ad;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800ae;
    public static final int abc_seekbar_thumb_material = 0x7f0800af;
    public static final int abc_seekbar_tick_mark_material = 0x7f0800b0;
    public static final int abc_seekbar_track_material = 0x7f0800b1;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800b2;
    public static final int abc_spinner_textfield_background_material = 0x7f0800b3;
    /**
     * Values jump here from 0x7f0800b3 on the previous line to 0x7f0800b6, so entry indices 0xb4
     * and 0xb5 belong to no field in this class. Never derive one constant by adding an offset to
     * another; always refer to the field by name.
     */
    public static final int abc_switch_thumb_material = 0x7f0800b6;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800b7;
    public static final int abc_tab_indicator_material = 0x7f0800b8;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800b9;
    public static final int abc_text_cursor_material = 0x7f0800ba;
    /**
     * Another skip, from 0x7f0800ba to 0x7f0800be, leaves three entry indices unused here. The
     * abc_textfield_ names that follow still take increasing values in the order listed.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800be;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800bf;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800c0;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800c1;
    public static final int abc_textfield_search_material = 0x7f0800c2;
    public static final int abc_vector_test = 0x7f0800c3;
    /**
     * The gap between 0x7f0800c3 and 0x7f0800c5 is one more case where neighbouring names do not
     * hold consecutive numbers.
     */
    public static final int action_list_dialog_header = 0x7f0800c5;
    public static final int actionbar_bg = 0x7f0800c6;
    public static final int actionbar_menu_item_text_color = 0x7f0800c8;
    /**
     * The cursor theme fields take the alphabetical order of their spelled-out suffixes, not
     * numeric order. theme_eight is 0x7f0800cd and theme_five is 0x7f0800ce, while theme_two, at
     * 0x7f0800d4, is higher than theme_three, at 0x7f0800d3. Code that maps a theme number to one
     * of these drawables needs an explicit table or switch, not arithmetic on the ID.
     */
    public static final int android_cursor_default_theme = 0x7f0800cb;
    public static final int android_cursor_theme_custom = 0x7f0800cc;
    public static final int android_cursor_theme_eight = 0x7f0800cd;
    public static final int android_cursor_theme_five = 0x7f0800ce;
    public static final int android_cursor_theme_four = 0x7f0800cf;
    public static final int android_cursor_theme_nine = 0x7f0800d0;
    public static final int android_cursor_theme_seven = 0x7f0800d1;
    public static final int android_cursor_theme_six = 0x7f0800d2;
    public static final int android_cursor_theme_three = 0x7f0800d3;
    public static final int android_cursor_theme_two = 0x7f0800d4;
    /**
     * Two spellings appear in this run: "focused" for the color, eight and nine variants, and
     * "foucsed" for one through seven. Sorting places every "foucsed" name after the "focused"
     * ones, so android_edittext_focused_theme_nine is 0x7f0800d7 and
     * android_edittext_foucsed_theme_five follows at 0x7f0800d8. Each spelling is a separate
     * constant, and a reference must match the name exactly as written.
     */
    public static final int android_edittext_focused_theme_color = 0x7f0800d5;
    public static final int android_edittext_focused_theme_eight = 0x7f0800d6;
    public static final int android_edittext_focused_theme_nine = 0x7f0800d7;
    public static final int android_edittext_foucsed_theme_five = 0x7f0800d8;
    public static final int android_edittext_foucsed_theme_four = 0x7f0800d9;
    public static final int android_edittext_foucsed_theme_one = 0x7f0800da;
    public static final int android_edittext_foucsed_theme_seven = 0x7f0800db;
    public static final int android_edittext_foucsed_theme_six = 0x7f0800dc;
    public static final int android_edittext_foucsed_theme_three = 0x7f0800dd;
    public static final int android_edittext_foucsed_theme_two = 0x7f0800de;
    /**
     * The ten selector fields run without a gap from 0x7f0800df to 0x7f0800e8, but again in
     * alphabetical order of the suffix. theme_one is 0x7f0800e4 and theme_two is 0x7f0800e8, so
     * theme numbers still cannot be turned into IDs by addition.
     */
    public static final int android_edittext_selector_theme_color = 0x7f0800df;
    public static final int android_edittext_selector_theme_eight = 0x7f0800e0;
    public static final int android_edittext_selector_theme_five = 0x7f0800e1;
    public static final int android_edittext_selector_theme_four = 0x7f0800e2;
    public static final int android_edittext_selector_theme_nine = 0x7f0800e3;
    public static final int android_edittext_selector_theme_one = 0x7f0800e4;
    public static final int android_edittext_selector_theme_seven = 0x7f0800e5;
    public static final int android_edittext_selector_theme_six = 0x7f0800e6;
    public static final int android_edittext_selector_theme_three = 0x7f0800e7;
    public static final int android_edittext_selector_theme_two = 0x7f0800e8;
    public static final int android_edittext_unselected_state = 0x7f0800e9;
    public static final int android_form_layout_bg_without_shadow = 0x7f0800ea;
    public static final int android_form_layout_shadow_bg = 0x7f0800eb;
    public static final int animated_check = 0x7f0800ed;
    public static final int audio_pause_btn_bg = 0x7f0800f4;
    public static final int audio_record_btn_bg = 0x7f0800f5;
    public static final int audio_stop_btn_bg = 0x7f0800f6;
    /**
     * The hide and show password entries hold consecutive values, 0x7f0800f7 and 0x7f0800f8, only
     * because their names are neighbours. Code that toggles between the two must name both fields
     * rather than add or subtract 1.
     */
    public static final int avd_hide_password = 0x7f0800f7;
    public static final int avd_show_password = 0x7f0800f8;
    public static final int background_circle = 0x7f0800fb;
    public static final int banner_shadow = 0x7f080104;
    public static final int bg = 0x7f080106;
    public static final int bg_address_lat_lng_in_form = 0x7f080108;
    public static final int bg_alertdialog_action_loader = 0x7f080109;
    public static final int bg_alertdialog_action_loader_old = 0x7f08010a;
    public static final int bg_border_address_lat_lng_in_form = 0x7f08010c;
    public static final int bg_card = 0x7f080120;
    public static final int bg_dotted_feedback = 0x7f080127;
    public static final int bg_edittxt_form_fields = 0x7f08012a;
    public static final int bg_menu_icon = 0x7f080147;
    public static final int bg_offline_batch_icon = 0x7f08014b;
    public static final int bg_reports_entries_btn_default = 0x7f080153;
    public static final int bg_single_line_edittext_round_corner = 0x7f08015a;
    public static final int bottom_bar_ripple_background = 0x7f08016f;
    public static final int bottom_bar_selector_background = 0x7f080170;
    public static final int bottom_corner_alone = 0x7f080171;
    public static final int bottom_left_coner = 0x7f080172;
    public static final int bottom_right_corner = 0x7f080173;
    public static final int bottom_sheet_dialog_round_corner = 0x7f080174;
    public static final int bottom_sheet_top_shadow = 0x7f080175;
    public static final int btn_bg_retry = 0x7f08017d;
    /**
     * The checkbox and radio drawables, both static and animated, take contiguous values from
     * 0x7f080183 to 0x7f08018a. The list interleaves them alphabetically, so a checked state and
     * its matching transition are not paired by any fixed offset.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080183;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080184;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080185;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080186;
    public static final int btn_radio_off_mtrl = 0x7f080187;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080188;
    public static final int btn_radio_on_mtrl = 0x7f080189;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08018a;
    public static final int btn_report_entries_bg = 0x7f08018b;
    public static final int btn_round_crnr_report_this_issue = 0x7f08018c;
    public static final int btn_round_crnr_reporterror = 0x7f08018d;
    public static final int btn_selector_focused = 0x7f08018f;
    /**
     * The entry index jumps from 0x18f (399) on the line above to 0x1b6 (438) here, leaving 38
     * unused indices. Counting fields is no way to estimate an ID.
     */
    public static final int camera_border = 0x7f0801b6;
    public static final int camera_screen_btn_selected = 0x7f0801b7;
    public static final int camera_screen_btn_selecter = 0x7f0801b8;
    public static final int camera_screen_btn_unselected = 0x7f0801b9;
    public static final int camera_shutter_selecter = 0x7f0801ba;
    public static final int camera_two_screen_btn_selected = 0x7f0801bb;
    public static final int camera_two_screen_btn_selecter = 0x7f0801bc;
    public static final int camera_two_screen_btn_unselected = 0x7f0801bd;
    public static final int check_mark = 0x7f0801c2;
    public static final int checkbox_selector = 0x7f0801c3;
    public static final int circle_bg = 0x7f0801c7;
    public static final int circle_bg_for_close = 0x7f0801c8;
    /**
     * The circle_for_ colour names follow alphabetical order, not any colour scheme.
     * circle_for_green_color (0x7f0801db) comes five entries after
     * circle_for_color_in_propery_bar_black (0x7f0801d6), and red and yellow follow at 0x7f0801dc
     * and 0x7f0801de.
     */
    public static final int circle_drawable_camera_selected = 0x7f0801cd;
    public static final int circle_drawable_camera_shutter = 0x7f0801ce;
    public static final int circle_drawable_for_camera_timer = 0x7f0801cf;
    public static final int circle_for_black_color = 0x7f0801d2;
    public static final int circle_for_black_color_with_stroke = 0x7f0801d3;
    public static final int circle_for_blue_color = 0x7f0801d4;
    public static final int circle_for_color = 0x7f0801d5;
    public static final int circle_for_color_in_propery_bar_black = 0x7f0801d6;
    public static final int circle_for_green_color = 0x7f0801db;
    public static final int circle_for_red_color = 0x7f0801dc;
    public static final int circle_for_white_color_with_shadow = 0x7f0801dd;
    public static final int circle_for_yellow_color = 0x7f0801de;
    public static final int classic_submit_button_bg = 0x7f0801e7;
    public static final int common_full_open_on_phone = 0x7f0801ec;
    /**
     * These eighteen fields are contiguous: 0x7f0801fe minus 0x7f0801ed is 17, plus one gives 18
     * constants. Their dark, light, icon and text variants each need their own name, because the
     * suffix ordering places _focused, _normal and _normal_background at different offsets within
     * each group.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0801ed;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0801ee;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0801ef;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0801f0;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0801f1;
    public static final int common_google_signin_btn_icon_light = 0x7f0801f2;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0801f3;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0801f4;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0801f5;
    public static final int common_google_signin_btn_text_dark = 0x7f0801f6;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0801f7;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0801f8;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0801f9;
    public static final int common_google_signin_btn_text_disabled = 0x7f0801fa;
    public static final int common_google_signin_btn_text_light = 0x7f0801fb;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0801fc;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0801fd;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0801fe;
    public static final int cornerball = 0x7f0801ff;
    public static final int current_location_bg_circle = 0x7f080201;
    public static final int cursor_color = 0x7f080202;
    public static final int cursor_lookup_search = 0x7f080204;
    public static final int custom_shadow_drawable = 0x7f08020c;
    public static final int custom_toolbar_drawable = 0x7f08020d;
    public static final int design_bottom_navigation_item_background = 0x7f08021c;
    public static final int design_fab_background = 0x7f08021d;
    /**
     * design_ic_visibility and design_ic_visibility_off hold 0x7f08021e and 0x7f08021f. As with
     * the password pair above, adjacency comes from the names alone.
     */
    public static final int design_ic_visibility = 0x7f08021e;
    public static final int design_ic_visibility_off = 0x7f08021f;
    public static final int design_password_eye = 0x7f080220;
    public static final int design_snackbar_background = 0x7f080221;
    public static final int dialogtext = 0x7f080226;
    public static final int divider_with_margin = 0x7f080228;
    public static final int dividerfortable = 0x7f080229;
    public static final int file_preview_download_btn_drawable = 0x7f080241;
    public static final int fileupload_file_preview_background = 0x7f080242;
    public static final int footer_menu_shadow = 0x7f080248;
    public static final int googleg_disabled_color_18 = 0x7f080250;
    public static final int googleg_standard_color_18 = 0x7f080251;
    /**
     * The ic_ icons are spread across 0x7f080259 to 0x7f080275 with gaps between most of them, for
     * example from ic_close_black_24dp at 0x25e to ic_current_location at 0x262. No range check on
     * these values can tell which icon a number means.
     */
    public static final int ic_arrow_back_black_24dp = 0x7f080259;
    public static final int ic_close_black_24dp = 0x7f08025e;
    public static final int ic_current_location = 0x7f080262;
    public static final int ic_mtrl_chip_checked_black = 0x7f08026c;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08026d;
    public static final int ic_mtrl_chip_close_circle = 0x7f08026e;
    public static final int ic_selected_marker = 0x7f080275;
    public static final int integ_search_count_badge_bg = 0x7f08027f;
    public static final int ios_button_bg = 0x7f080280;
    public static final int keyboard_suggestion_bg = 0x7f080288;
    public static final int listview_selector = 0x7f08028f;
    public static final int listview_selector_focused = 0x7f080290;
    public static final int map_record_location = 0x7f0802a4;
    public static final int material_button_bg = 0x7f0802a7;
    public static final int material_button_bg_without_shadow = 0x7f0802a8;
    public static final int material_reset_button_bg = 0x7f0802af;
    public static final int mcv_action_next = 0x7f0802b0;
    public static final int mcv_action_previous = 0x7f0802b1;
    public static final int media_field_outline_strok = 0x7f0802b2;
    public static final int media_field_preview_right_left = 0x7f0802b3;
    public static final int media_field_retry_outline_stroke = 0x7f0802b4;
    /**
     * The two mtrl_ fields here are adjacent, 0x7f0802b7 and 0x7f0802b8, but a gap follows before
     * navigation_empty_icon at 0x7f0802bd.
     */
    public static final int mtrl_snackbar_background = 0x7f0802b7;
    public static final int mtrl_tabs_default_indicator = 0x7f0802b8;
    public static final int navigation_empty_icon = 0x7f0802bd;
    public static final int nfc = 0x7f0802bf;
    public static final int nfc_phone = 0x7f0802c0;
    /**
     * The notification_ run spans twelve contiguous values, from 0x7f0802c6 to 0x7f0802d1 (0x2d1
     * minus 0x2c6 is 11, plus one). It is the longest gap-free stretch in the second half of the
     * list.
     */
    public static final int notification_action_background = 0x7f0802c6;
    public static final int notification_bg = 0x7f0802c7;
    public static final int notification_bg_low = 0x7f0802c8;
    public static final int notification_bg_low_normal = 0x7f0802c9;
    public static final int notification_bg_low_pressed = 0x7f0802ca;
    public static final int notification_bg_normal = 0x7f0802cb;
    public static final int notification_bg_normal_pressed = 0x7f0802cc;
    public static final int notification_icon_background = 0x7f0802cd;
    public static final int notification_template_icon_bg = 0x7f0802ce;
    public static final int notification_template_icon_low_bg = 0x7f0802cf;
    public static final int notification_tile_bg = 0x7f0802d0;
    public static final int notify_panel_notification_icon_bg = 0x7f0802d1;
    /**
     * These two names differ only by an underscore, "bottom_radius" and "bottomradius", and they
     * are separate constants worth 0x7f0802da and 0x7f0802db. Picking one or the other changes
     * which drawable is loaded, so copy the name exactly.
     */
    public static final int popup_tooltip_only_with_bottom_radius_as_background = 0x7f0802da;
    public static final int popup_tooltip_only_with_bottomradius_as_background = 0x7f0802db;
    public static final int popup_tooltip_only_with_bottomradius_as_background_for_radio = 0x7f0802dc;
    public static final int popup_tooltip_only_with_topradius_as_background = 0x7f0802dd;
    public static final int popup_tooltip_only_with_topradius_as_background_for_radio = 0x7f0802de;
    public static final int popup_window_arrow_up = 0x7f0802df;
    public static final int popup_window_shadow_drawable = 0x7f0802e0;
    public static final int popup_window_without_shadow = 0x7f0802e1;
    public static final int popup_window_without_shadow_and_tooltip = 0x7f0802e2;
    public static final int progress_seekbar = 0x7f0802eb;
    public static final int reg_lft = 0x7f0802f9;
    public static final int removephoto = 0x7f0802fb;
    /**
     * The rnd_cornr_ and rnd_crnr_ prefixes are distinct names. The _gb variants sit right after
     * their base names, at 0x7f080304 after 0x7f080303 and at 0x7f080307 after 0x7f080306, while
     * 0x305 is skipped between the two pairs.
     */
    public static final int rnd_cornr_blft = 0x7f080303;
    public static final int rnd_cornr_blft_gb = 0x7f080304;
    public static final int rnd_cornr_brgt = 0x7f080306;
    public static final int rnd_cornr_brgt_gb = 0x7f080307;
    public static final int rnd_cornr_tlft = 0x7f080308;
    public static final int rnd_cornr_trgt = 0x7f08030a;
    public static final int rnd_crnr_sngl_lft = 0x7f08030e;
    public static final int rnd_crnr_sngl_rgt = 0x7f080311;
    public static final int rnd_crnr_white_background = 0x7f080317;
    /**
     * The round_ names spread widely: round_corner is 0x7f08031d and round_corner_dialog is
     * 0x7f08032e, 17 entries later. round_crnr_popupbg reaches 0x7f080374.
     */
    public static final int round_corner = 0x7f08031d;
    public static final int round_corner_dialog = 0x7f08032e;
    public static final int round_corner_theme_bg = 0x7f080340;
    public static final int round_crnr_cancl_button = 0x7f08034d;
    public static final int round_crnr_cancl_button_on_click = 0x7f08034e;
    public static final int round_crnr_popupbg = 0x7f080374;
    public static final int search_btn_border = 0x7f08037a;
    public static final int search_btn_selector = 0x7f08037b;
    public static final int search_btn_selector_focused = 0x7f08037c;
    public static final int seekbar_bg_iphone_layout = 0x7f08037f;
    public static final int seekbar_filepreview = 0x7f080381;
    public static final int selected_choices_count_bg = 0x7f080382;
    public static final int simple_border = 0x7f08038d;
    public static final int simple_border_with_selected_color = 0x7f08038e;
    public static final int subform_entry_bg = 0x7f080397;
    public static final int subform_entry_error_bg = 0x7f080398;
    public static final int subform_expanded_bg = 0x7f08039a;
    public static final int subform_image_thumbnail_corner = 0x7f08039b;
    public static final int subform_material_bg = 0x7f08039c;
    public static final int subform_record_bg = 0x7f08039d;
    public static final int text_select_handle_drawable = 0x7f0803a5;
    public static final int textborder = 0x7f0803a6;
    public static final int theme_color_cursor = 0x7f0803a7;
    public static final int thumbler_small = 0x7f0803a8;
    /**
     * tooltip_frame_dark and tooltip_frame_light are adjacent at 0x3ac and 0x3ad, but
     * tooltip_popup skips to 0x3af.
     */
    public static final int tooltip_frame_dark = 0x7f0803ac;
    public static final int tooltip_frame_light = 0x7f0803ad;
    public static final int tooltip_popup = 0x7f0803af;
    public static final int tooltip_with_only_topradius_background = 0x7f0803b0;
    public static final int top_corner_alone = 0x7f0803b1;
    public static final int top_left_corner_form = 0x7f0803b2;
    public static final int top_right_corner_form = 0x7f0803b3;
    /**
     * The last three fields hold the largest values in the class, ending at 0x7f0803bf, entry 959.
     * With entries running from 117 to 959, the class could span 843 indices but declares only 307
     * fields. Any code that iterates over a numeric range instead of the named fields would land
     * on many IDs that no constant here names.
     */
    public static final int zc_file_preview_progress_drawable = 0x7f0803bd;
    public static final int zc_file_preview_seek_bar_drawable = 0x7f0803be;
    public static final int zc_file_preview_seekbar_current_position_drawable = 0x7f0803bf;
}
