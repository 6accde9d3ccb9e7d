/*
 * Maps drawable resource names to integer ids. Every member is a public static final int field in
 * one final class, with no instance state and no methods, so other code reads a field by name and
 * passes the number to whatever loads the drawable. Most fields have a literal initializer. That
 * makes them compile-time constants, and the compiler copies their values into each class that
 * reads them. Seven are blank finals that the static block at the end assigns, so reads of those
 * go through this class at run time and start its initialization on first use. Every value begins
 * with 0x7f08, and values rise in the character order of the field names, with gaps.
 */
package com.zoho.creator.ui.report.map;

/**
 * Because all members are static, callers read them as R$drawable.name without an instance, and
 * the final modifier keeps the set of ids from being extended by a subclass.
 */
public final class R$drawable {
    /**
     * A literal initializer makes this field a compile-time constant. Code compiled against it
     * keeps its own copy of 0x7f080075, so a new value here only reaches classes that are
     * recompiled. The field may also serve as a switch case label or an annotation value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080075;
    public static final int abc_action_bar_item_background_material = 0x7f080076;
    public static final int abc_btn_borderless_material = 0x7f080077;
    public static final int abc_btn_check_material = 0x7f080078;
    public static final int abc_btn_check_material_anim = 0x7f080079;
    /**
     * The suffixes 000 and 015 are plain name text. The ids follow the character order of the
     * whole name, so abc_btn_check_to_on_mtrl_000 gets 0x7f08007a, one below the _015 entry.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08007a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08007b;
    public static final int abc_btn_colored_material = 0x7f08007c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08007d;
    public static final int abc_btn_radio_material = 0x7f08007e;
    public static final int abc_btn_radio_material_anim = 0x7f08007f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080080;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080081;
    /**
     * The two switch entries ending in 00001 and 00012 hold the adjacent ids 0x7f080082 and
     * 0x7f080083 because their names are adjacent in sort order. Adjacency of ids says nothing
     * else about the two drawables.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080082;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080083;
    public static final int abc_cab_background_internal_bg = 0x7f080084;
    public static final int abc_cab_background_top_material = 0x7f080085;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080086;
    public static final int abc_control_background_material = 0x7f080087;
    public static final int abc_dialog_material_background = 0x7f080088;
    public static final int abc_edit_text_material = 0x7f080089;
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
    /**
     * Long names follow the same rule. Here the _dark entry at 0x7f08009f precedes the _light
     * entry at 0x7f0800a0 because 'd' sorts before 'l'.
     */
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
     * Values jump from 0x7f0800b3 on the line above to 0x7f0800b6 here, so ids are not contiguous.
     * Any id has to be read from its own field rather than computed from a neighbour by adding an
     * offset.
     */
    public static final int abc_switch_thumb_material = 0x7f0800b6;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800b7;
    public static final int abc_tab_indicator_material = 0x7f0800b8;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800b9;
    public static final int abc_text_cursor_material = 0x7f0800ba;
    /**
     * Another jump, from 0x7f0800ba to 0x7f0800be, follows abc_text_cursor_material. Its name
     * still sorts first because '_' (0x5F) comes before 'f' in "textfield".
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800be;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800bf;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800c0;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800c1;
    public static final int abc_textfield_search_material = 0x7f0800c2;
    public static final int abc_vector_test = 0x7f0800c3;
    /**
     * This blank final has no initializer, so it is not a compile-time constant and cannot be a
     * switch case label. Each read fetches it from this class at run time. The static block sets
     * it to 0x7f0800c4, one above abc_vector_test and one below action_list_dialog_header, which
     * keeps the name order intact.
     */
    public static final int above_shadow;
    public static final int action_list_dialog_header = 0x7f0800c5;
    public static final int actionbar_bg = 0x7f0800c6;
    public static final int actionbar_bg_offline = 0x7f0800c7;
    public static final int actionbar_menu_item_text_color = 0x7f0800c8;
    /**
     * The gap widens here: after 0x7f0800c8 the next value is 0x7f0800d4, skipping the eleven
     * values 0x7f0800c9 through 0x7f0800d3.
     */
    public static final int android_cursor_theme_two = 0x7f0800d4;
    public static final int android_edittext_focused_theme_color = 0x7f0800d5;
    public static final int android_edittext_selector_theme_color = 0x7f0800df;
    public static final int android_edittext_unselected_state = 0x7f0800e9;
    public static final int android_form_layout_bg_without_shadow = 0x7f0800ea;
    public static final int animated_check = 0x7f0800ed;
    public static final int avd_hide_password = 0x7f0800f7;
    public static final int avd_show_password = 0x7f0800f8;
    public static final int background_circle = 0x7f0800fb;
    /**
     * The static block assigns 0x7f080105, which falls between background_circle at 0x7f0800fb and
     * bg_add_record_related_block at 0x7f080107. The same ordering holds for the blank finals as
     * for the literal fields.
     */
    public static final int below_shadow;
    public static final int bg_add_record_related_block = 0x7f080107;
    public static final int bg_alertdialog_action_loader = 0x7f080109;
    public static final int bg_alertdialog_action_loader_old = 0x7f08010a;
    public static final int bg_alertdialog_customview = 0x7f08010b;
    public static final int bg_button_action_ripple_summary = 0x7f080111;
    public static final int bg_button_action_selector = 0x7f080112;
    public static final int bg_button_action_summary = 0x7f080113;
    public static final int bg_calender_gridview = 0x7f080117;
    /**
     * "calender" sorts before "card" because 'l' comes before 'r', so this entry's 0x7f08011e lies
     * below bg_card's 0x7f080120.
     */
    public static final int bg_calender_selected_color_black_ovel = 0x7f08011e;
    public static final int bg_card = 0x7f080120;
    public static final int bg_menu_icon = 0x7f080147;
    public static final int bg_negative_button_dialog_message = 0x7f08014a;
    public static final int bg_offline_batch_icon = 0x7f08014b;
    public static final int bg_positive_button_dialog_message = 0x7f080151;
    public static final int bg_round_corner_rect = 0x7f080155;
    public static final int bg_single_line_edittext_round_corner = 0x7f08015a;
    public static final int blackrectborder = 0x7f080165;
    public static final int border_button = 0x7f080169;
    public static final int border_button_for_header_menu = 0x7f08016a;
    public static final int border_button_white = 0x7f08016c;
    public static final int bottom_bar_ripple_background = 0x7f08016f;
    public static final int bottom_bar_selector_background = 0x7f080170;
    public static final int bottom_sheet_top_shadow = 0x7f080175;
    /**
     * Because '_' sorts before 'b', the bottom_bar_ and bottom_sheet_ entries (0x7f08016f to
     * 0x7f080175) come before bottomborderforsummary at 0x7f08017c.
     */
    public static final int bottomborderforsummary = 0x7f08017c;
    public static final int btn_bg_retry = 0x7f08017d;
    public static final int btn_bg_retry_summary_loadmore = 0x7f08017e;
    public static final int btn_checkbox_checked_mtrl = 0x7f080183;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080184;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080185;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080186;
    public static final int btn_radio_off_mtrl = 0x7f080187;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080188;
    public static final int btn_radio_on_mtrl = 0x7f080189;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08018a;
    public static final int btn_round_crnr_report_this_issue = 0x7f08018c;
    public static final int btn_round_crnr_reporterror = 0x7f08018d;
    public static final int btn_selector_focused = 0x7f08018f;
    public static final int bulk_action_card_layout_drawable = 0x7f080194;
    public static final int button_action = 0x7f08019d;
    public static final int button_action_dark = 0x7f08019e;
    public static final int button_action_dark_selector = 0x7f08019f;
    public static final int button_action_dark_touch = 0x7f0801a0;
    public static final int button_action_selector = 0x7f0801a1;
    public static final int button_action_touch = 0x7f0801a2;
    public static final int button_sub_action = 0x7f0801a3;
    public static final int button_sub_action_dark = 0x7f0801a4;
    public static final int button_sub_action_dark_touch = 0x7f0801a5;
    public static final int button_sub_action_touch = 0x7f0801a6;
    public static final int checkbox_selector = 0x7f0801c3;
    public static final int circle_for_white_color_with_shadow = 0x7f0801dd;
    public static final int circle_progress_drawable = 0x7f0801df;
    public static final int comment_reply_notification_bg = 0x7f0801eb;
    public static final int common_full_open_on_phone = 0x7f0801ec;
    /**
     * The eighteen common_google_signin_btn_ entries hold one unbroken run, 0x7f0801ed through
     * 0x7f0801fe. The nine icon_ names come first, then the nine text_ names, each set ordered
     * dark, dark_focused, dark_normal, dark_normal_background, disabled and then the light set.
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
    public static final int cursor_color = 0x7f080202;
    /**
     * Since '_' sorts before 'd', cursor_color at 0x7f080202 comes before this entry at
     * 0x7f080205.
     */
    public static final int cursordrawble = 0x7f080205;
    public static final int custom_toolbar_drawable = 0x7f08020d;
    public static final int design_bottom_navigation_item_background = 0x7f08021c;
    public static final int design_fab_background = 0x7f08021d;
    public static final int design_ic_visibility = 0x7f08021e;
    public static final int design_ic_visibility_off = 0x7f08021f;
    public static final int design_password_eye = 0x7f080220;
    public static final int design_snackbar_background = 0x7f080221;
    public static final int dividerfortable = 0x7f080229;
    public static final int downloading_icon_with_animation = 0x7f08022f;
    public static final int drop_shadow_bkg_with_bottom_round_corner = 0x7f080236;
    public static final int drop_shadow_bkg_with_round_corners = 0x7f080237;
    public static final int drop_shadow_bkg_with_sharp_corners = 0x7f080238;
    public static final int drop_shadow_bkg_with_top_round_corner = 0x7f080239;
    public static final int eventindicat_bg_white = 0x7f08023d;
    public static final int file_preview_download_btn_drawable = 0x7f080241;
    public static final int flat_crnr_summarylay = 0x7f080245;
    public static final int footer_light_shadow = 0x7f080247;
    public static final int footer_menu_shadow = 0x7f080248;
    public static final int googleg_disabled_color_18 = 0x7f080250;
    public static final int googleg_standard_color_18 = 0x7f080251;
    public static final int gridview_checkbox_selector = 0x7f080252;
    public static final int ic_arrow_back_black_24dp = 0x7f080259;
    public static final int ic_broken_element = 0x7f08025d;
    public static final int ic_close_black_24dp = 0x7f08025e;
    /**
     * This blank final gets 0x7f080262 in the static block. That falls between ic_close_black_24dp
     * at 0x7f08025e and ic_gridselect at 0x7f080267, where "current" belongs in name order.
     */
    public static final int ic_current_location;
    public static final int ic_gridselect = 0x7f080267;
    public static final int ic_gridunselect = 0x7f080268;
    public static final int ic_imageplaceholder = 0x7f08026a;
    public static final int ic_mtrl_chip_checked_black = 0x7f08026c;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08026d;
    public static final int ic_mtrl_chip_close_circle = 0x7f08026e;
    /**
     * The static block gives this field 0x7f08026f and ic_record_marker 0x7f080270. Both sit right
     * after ic_mtrl_chip_close_circle at 0x7f08026e because "mt" sorts before "mu".
     */
    public static final int ic_multi_record_marker;
    public static final int ic_record_marker;
    public static final int ic_search = 0x7f080273;
    /**
     * The static block assigns 0x7f080275, between ic_search at 0x7f080273 and imagedrawable at
     * 0x7f08027a.
     */
    public static final int ic_selected_marker;
    public static final int imagedrawable = 0x7f08027a;
    public static final int listview_selector = 0x7f08028f;
    public static final int listview_selector_focused = 0x7f080290;
    public static final int listview_selector_zml = 0x7f080294;
    /**
     * This blank final receives 0x7f0802a4, below material_download_1 at 0x7f0802a9, since "map"
     * sorts before "mat".
     */
    public static final int map_record_location;
    /**
     * The six material_download_ entries hold consecutive ids 0x7f0802a9 through 0x7f0802ae. The
     * run comes only from their adjacent names, so callers still name each frame rather than
     * adding an index to the first id.
     */
    public static final int material_download_1 = 0x7f0802a9;
    public static final int material_download_2 = 0x7f0802aa;
    public static final int material_download_3 = 0x7f0802ab;
    public static final int material_download_4 = 0x7f0802ac;
    public static final int material_download_5 = 0x7f0802ad;
    public static final int material_download_6 = 0x7f0802ae;
    public static final int mcv_action_next = 0x7f0802b0;
    public static final int mcv_action_previous = 0x7f0802b1;
    public static final int media_field_outline_strok = 0x7f0802b2;
    public static final int media_field_retry_outline_stroke = 0x7f0802b4;
    public static final int media_field_retry_outline_stroke_rnd = 0x7f0802b5;
    public static final int mtrl_snackbar_background = 0x7f0802b7;
    public static final int mtrl_tabs_default_indicator = 0x7f0802b8;
    public static final int navigation_empty_icon = 0x7f0802bd;
    public static final int no_border_button = 0x7f0802c2;
    /**
     * "no_border_button" at 0x7f0802c2 precedes the notification_ entries because '_' sorts before
     * 't'. The last of that group, notify_panel_notification_icon_bg at 0x7f0802d1, follows
     * notification_tile_bg because 'i' sorts before 'y'.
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
    public static final int profile_pic = 0x7f0802e9;
    public static final int profile_view_bg = 0x7f0802ea;
    public static final int recently_accessed_list_item_bg = 0x7f0802ed;
    public static final int recently_accessed_list_item_bg_with_shadow = 0x7f0802ee;
    public static final int recordsummarytab_bg = 0x7f0802f4;
    public static final int recyclerview_divider = 0x7f0802f7;
    public static final int reg_lft = 0x7f0802f9;
    public static final int reg_lft_history = 0x7f0802fa;
    /**
     * The rnd_cornr_ entries come before the rnd_crnr_ entries because 'o' sorts before 'r'. The
     * two prefixes are separate names with separate ids, and both are used as written.
     */
    public static final int rnd_cornr_blft = 0x7f080303;
    public static final int rnd_cornr_blft_gb = 0x7f080304;
    public static final int rnd_cornr_blft_history = 0x7f080305;
    public static final int rnd_cornr_brgt = 0x7f080306;
    public static final int rnd_cornr_brgt_gb = 0x7f080307;
    public static final int rnd_cornr_tlft = 0x7f080308;
    public static final int rnd_cornr_tlft_history = 0x7f080309;
    public static final int rnd_cornr_trgt = 0x7f08030a;
    public static final int rnd_crnr_sngl_lft = 0x7f08030e;
    public static final int rnd_crnr_sngl_lft_gb = 0x7f08030f;
    public static final int rnd_crnr_sngl_lft_history = 0x7f080310;
    public static final int rnd_crnr_sngl_rgt = 0x7f080311;
    public static final int rnd_crnr_sngl_rgt_gb = 0x7f080312;
    public static final int rnd_crnr_summarylay = 0x7f080313;
    public static final int rnd_crnr_tablay_left = 0x7f080314;
    public static final int rnd_crnr_tablayout = 0x7f080315;
    public static final int rnd_crnr_white_background = 0x7f080317;
    public static final int rnd_crnr_white_bg = 0x7f080318;
    public static final int round_corner = 0x7f08031d;
    public static final int round_corner_custom_layout_with_rec_actions = 0x7f080329;
    public static final int round_corner_dialog = 0x7f08032e;
    /**
     * "reocrdlist" sorts before "right", so these three entries (0x7f080336 to 0x7f080339) precede
     * the round_corner_right_ group starting at 0x7f08033b.
     */
    public static final int round_corner_reocrdlist = 0x7f080336;
    public static final int round_corner_reocrdlist_selector = 0x7f080338;
    public static final int round_corner_reocrdlist_selector_unselector = 0x7f080339;
    public static final int round_corner_right_action_center = 0x7f08033b;
    public static final int round_corner_right_action_left = 0x7f08033c;
    public static final int round_corner_right_action_right = 0x7f08033d;
    public static final int round_corner_right_performaction = 0x7f08033e;
    public static final int round_corner_theme_bg = 0x7f080340;
    public static final int round_crnr_cancl_button = 0x7f08034d;
    public static final int round_crnr_cancl_button_on_click = 0x7f08034e;
    /**
     * This entry at 0x7f080378 precedes round_notification at 0x7f080379 because "crnr" sorts
     * before "notification".
     */
    public static final int round_crnr_white_bg_with_shadow = 0x7f080378;
    public static final int round_notification = 0x7f080379;
    public static final int search_btn_border = 0x7f08037a;
    public static final int search_btn_selector = 0x7f08037b;
    public static final int search_btn_selector_focused = 0x7f08037c;
    public static final int seekbar_bg_iphone_layout = 0x7f08037f;
    public static final int seekbar_filepreview = 0x7f080381;
    public static final int summary_shadow_classic = 0x7f0803a0;
    public static final int summary_shadow_material = 0x7f0803a1;
    public static final int theme_color_cursor = 0x7f0803a7;
    public static final int tooltip_frame_dark = 0x7f0803ac;
    public static final int tooltip_frame_light = 0x7f0803ad;
    public static final int tooltip_popup = 0x7f0803af;
    public static final int transparent_foreground_ripple = 0x7f0803b4;
    public static final int white_bg_ripple_drawable = 0x7f0803bb;
    public static final int zc_file_preview_progress_drawable = 0x7f0803bd;
    public static final int zc_file_preview_seek_bar_drawable = 0x7f0803be;
    public static final int zc_file_preview_seekbar_current_position_drawable = 0x7f0803bf;
    /**
     * This is the last literal constant and the highest value in the class, 0x7f0803c0. The
     * zc_file_preview_ entries come before it because 'c' sorts before 'i'.
     */
    public static final int zia_search_button_bg = 0x7f0803c0;

    static {
        // The block runs once, when the class is initialized, and completes before any read of the
        // seven blank finals returns a value. Java requires each blank final to be assigned
        // exactly once here, so leaving one out or assigning it twice stops compilation. Since
        // these fields are not constants, changing a value here reaches callers without
        // recompiling them.
        above_shadow = 0x7f0800c4;
        below_shadow = 0x7f080105;
        ic_current_location = 0x7f080262;
        ic_multi_record_marker = 0x7f08026f;
        ic_record_marker = 0x7f080270;
        ic_selected_marker = 0x7f080275;
        map_record_location = 0x7f0802a4;
    }
}
