/*
 * Maps each drawable name to a fixed int identifier, so code can pass a named constant wherever
 * the Android platform expects a drawable resource id, instead of a bare number. The class has no
 * behaviour and no mutable state. Every member is a public static final int set from a literal, so
 * reading one needs no instance and no particular order of calls. Going down the list, each value
 * is strictly larger than the one above it and no value repeats. The names are sorted by
 * character, which ties a name's position to the size of its value.
 */
package com.zoho.creator.ui.report.kanban;

/**
 * Because the class is final, it cannot be extended. No constructor is written, so Java supplies a
 * public no-argument one, but every member is static and nothing needs an instance. Each field is
 * a constant initialised from a literal, so Java copies its value into any class that reads it
 * when that class is compiled. Editing a number here therefore leaves already compiled callers
 * with the old value until they are rebuilt. The same property lets these fields serve as case
 * labels in a switch.
 */
public final class R$drawable {
    /**
     * This is the lowest value in the class, 2131230837. From here down to
     * abc_spinner_textfield_background_material the numbers have no gap: 63 fields hold the 63
     * values 2131230837 through 2131230899, so each field in this run is the one above it plus
     * one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230837;
    public static final int abc_action_bar_item_background_material = 2131230838;
    public static final int abc_btn_borderless_material = 2131230839;
    public static final int abc_btn_check_material = 2131230840;
    public static final int abc_btn_check_material_anim = 2131230841;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230842;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230843;
    public static final int abc_btn_colored_material = 2131230844;
    public static final int abc_btn_default_mtrl_shape = 2131230845;
    public static final int abc_btn_radio_material = 2131230846;
    public static final int abc_btn_radio_material_anim = 2131230847;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230848;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230849;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230850;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230851;
    public static final int abc_cab_background_internal_bg = 2131230852;
    public static final int abc_cab_background_top_material = 2131230853;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230854;
    public static final int abc_control_background_material = 2131230855;
    public static final int abc_dialog_material_background = 2131230856;
    public static final int abc_edit_text_material = 2131230857;
    public static final int abc_ic_ab_back_material = 2131230858;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230859;
    public static final int abc_ic_clear_material = 2131230860;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230861;
    public static final int abc_ic_go_search_api_material = 2131230862;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230863;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230864;
    public static final int abc_ic_menu_overflow_material = 2131230865;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230866;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230867;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230868;
    public static final int abc_ic_search_api_material = 2131230869;
    public static final int abc_ic_voice_search_api_material = 2131230870;
    public static final int abc_item_background_holo_dark = 2131230871;
    public static final int abc_item_background_holo_light = 2131230872;
    public static final int abc_list_divider_material = 2131230873;
    public static final int abc_list_divider_mtrl_alpha = 2131230874;
    public static final int abc_list_focused_holo = 2131230875;
    public static final int abc_list_longpressed_holo = 2131230876;
    public static final int abc_list_pressed_holo_dark = 2131230877;
    public static final int abc_list_pressed_holo_light = 2131230878;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230879;
    public static final int abc_list_selector_background_transition_holo_light = 2131230880;
    public static final int abc_list_selector_disabled_holo_dark = 2131230881;
    public static final int abc_list_selector_disabled_holo_light = 2131230882;
    public static final int abc_list_selector_holo_dark = 2131230883;
    public static final int abc_list_selector_holo_light = 2131230884;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230885;
    public static final int abc_popup_background_mtrl_mult = 2131230886;
    public static final int abc_ratingbar_indicator_material = 2131230887;
    public static final int abc_ratingbar_material = 2131230888;
    public static final int abc_ratingbar_small_material = 2131230889;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230890;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230891;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230892;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230893;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230894;
    public static final int abc_seekbar_thumb_material = 2131230895;
    public static final int abc_seekbar_tick_mark_material = 2131230896;
    public static final int abc_seekbar_track_material = 2131230897;
    public static final int abc_spinner_mtrl_am_alpha = 2131230898;
    public static final int abc_spinner_textfield_background_material = 2131230899;
    /**
     * This is the first gap. abc_spinner_textfield_background_material above is 2131230899 and
     * this field is 2131230902, so 2131230900 and 2131230901 have no name in this class. Adding an
     * offset to another constant can land on such an unnamed number, so referring to the named
     * field is the only way to get a listed drawable.
     */
    public static final int abc_switch_thumb_material = 2131230902;
    public static final int abc_switch_track_mtrl_alpha = 2131230903;
    public static final int abc_tab_indicator_material = 2131230904;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230905;
    public static final int abc_text_cursor_material = 2131230906;
    /**
     * Three values are skipped here. abc_text_cursor_material is 2131230906 and this field is
     * 2131230910, leaving 2131230907 to 2131230909 without a name. The name order still holds
     * because the underscore in abc_text_cursor sorts before the f in abc_textfield.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230910;
    public static final int abc_textfield_default_mtrl_alpha = 2131230911;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230912;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230913;
    public static final int abc_textfield_search_material = 2131230914;
    public static final int abc_vector_test = 2131230915;
    /**
     * abc_vector_test is 2131230915 and this field is 2131230917, a step of two, so 2131230916 is
     * not named here.
     */
    public static final int action_list_dialog_header = 2131230917;
    public static final int actionbar_bg = 2131230918;
    public static final int actionbar_bg_offline = 2131230919;
    public static final int actionbar_menu_item_text_color = 2131230920;
    /**
     * The gap before this field is wider: actionbar_menu_item_text_color is 2131230920 and this is
     * 2131230932, so the eleven numbers 2131230921 through 2131230931 have no name here. The field
     * still follows in name order because android sorts after actionbar.
     */
    public static final int android_cursor_theme_two = 2131230932;
    public static final int android_edittext_focused_theme_color = 2131230933;
    /**
     * Neighbouring names with the same prefix can still be far apart in value. The field above is
     * 2131230933, this one is 2131230943 and the next is 2131230953, steps of ten each time.
     */
    public static final int android_edittext_selector_theme_color = 2131230943;
    public static final int android_edittext_unselected_state = 2131230953;
    public static final int android_form_layout_bg_without_shadow = 2131230954;
    public static final int animated_check = 2131230957;
    public static final int avd_hide_password = 2131230967;
    public static final int avd_show_password = 2131230968;
    public static final int background_circle = 2131230971;
    public static final int bg_add_record_related_block = 2131230983;
    public static final int bg_alertdialog_action_loader = 2131230985;
    public static final int bg_alertdialog_action_loader_old = 2131230986;
    public static final int bg_alertdialog_customview = 2131230987;
    public static final int bg_button_action_ripple_summary = 2131230993;
    public static final int bg_button_action_summary = 2131230995;
    public static final int bg_calender_gridview = 2131230999;
    public static final int bg_calender_selected_color_black_ovel = 2131231006;
    public static final int bg_card = 2131231008;
    /**
     * This is one of the larger jumps. bg_card above is 2131231008 and this field is 2131231047,
     * so the 38 numbers 2131231009 to 2131231046 have no name in this class.
     */
    public static final int bg_menu_icon = 2131231047;
    public static final int bg_negative_button_dialog_message = 2131231050;
    public static final int bg_offline_batch_icon = 2131231051;
    public static final int bg_positive_button_dialog_message = 2131231057;
    public static final int bg_single_line_edittext_round_corner = 2131231066;
    public static final int blackrectborder = 2131231077;
    public static final int border_button = 2131231081;
    public static final int border_button_for_header_menu = 2131231082;
    public static final int border_button_white = 2131231084;
    public static final int bottom_bar_ripple_background = 2131231087;
    public static final int bottom_bar_selector_background = 2131231088;
    public static final int bottom_sheet_top_shadow = 2131231093;
    /**
     * This shows how the name sort treats underscores. bottom_sheet_top_shadow sits above this
     * field because the underscore after bottom sorts before the letter b, and the values agree:
     * 2131231093 there, 2131231100 here.
     */
    public static final int bottomborderforsummary = 2131231100;
    public static final int btn_bg_retry = 2131231101;
    public static final int btn_bg_retry_summary_loadmore = 2131231102;
    /**
     * The four checkbox fields and the four radio fields below hold the eight consecutive values
     * 2131231107 through 2131231114. Within each group the checked, unchecked, on and off variants
     * are ordered by name, not by state.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231107;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231108;
    public static final int btn_checkbox_unchecked_mtrl = 2131231109;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231110;
    public static final int btn_radio_off_mtrl = 2131231111;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231112;
    public static final int btn_radio_on_mtrl = 2131231113;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231114;
    public static final int btn_round_crnr_report_this_issue = 2131231116;
    public static final int btn_round_crnr_reporterror = 2131231117;
    public static final int btn_selector_focused = 2131231119;
    public static final int bulk_action_card_layout_drawable = 2131231124;
    /**
     * This field and the nine below it, down to button_sub_action_touch, hold the ten consecutive
     * values 2131231133 through 2131231142.
     */
    public static final int button_action = 2131231133;
    public static final int button_action_dark = 2131231134;
    public static final int button_action_dark_selector = 2131231135;
    public static final int button_action_dark_touch = 2131231136;
    public static final int button_action_selector = 2131231137;
    public static final int button_action_touch = 2131231138;
    public static final int button_sub_action = 2131231139;
    public static final int button_sub_action_dark = 2131231140;
    public static final int button_sub_action_dark_touch = 2131231141;
    public static final int button_sub_action_touch = 2131231142;
    public static final int checkbox_selector = 2131231171;
    public static final int circle_for_white_color_with_shadow = 2131231197;
    public static final int circle_progress_drawable = 2131231199;
    public static final int comment_reply_notification_bg = 2131231211;
    /**
     * This field and the eighteen below it hold the nineteen consecutive values 2131231212 through
     * 2131231230, one per name in sorted order. The next value used, 2131231234 for cursor_color,
     * comes after three unnamed numbers.
     */
    public static final int common_full_open_on_phone = 2131231212;
    public static final int common_google_signin_btn_icon_dark = 2131231213;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231214;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231215;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231216;
    public static final int common_google_signin_btn_icon_disabled = 2131231217;
    public static final int common_google_signin_btn_icon_light = 2131231218;
    public static final int common_google_signin_btn_icon_light_focused = 2131231219;
    public static final int common_google_signin_btn_icon_light_normal = 2131231220;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231221;
    public static final int common_google_signin_btn_text_dark = 2131231222;
    public static final int common_google_signin_btn_text_dark_focused = 2131231223;
    public static final int common_google_signin_btn_text_dark_normal = 2131231224;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231225;
    public static final int common_google_signin_btn_text_disabled = 2131231226;
    public static final int common_google_signin_btn_text_light = 2131231227;
    public static final int common_google_signin_btn_text_light_focused = 2131231228;
    public static final int common_google_signin_btn_text_light_normal = 2131231229;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231230;
    public static final int cursor_color = 2131231234;
    public static final int cursordrawble = 2131231237;
    public static final int custom_toolbar_drawable = 2131231245;
    /**
     * These six design fields are consecutive, 2131231260 through 2131231265, and dividerfortable
     * after them jumps to 2131231273.
     */
    public static final int design_bottom_navigation_item_background = 2131231260;
    public static final int design_fab_background = 2131231261;
    public static final int design_ic_visibility = 2131231262;
    public static final int design_ic_visibility_off = 2131231263;
    public static final int design_password_eye = 2131231264;
    public static final int design_snackbar_background = 2131231265;
    public static final int dividerfortable = 2131231273;
    public static final int downloading_icon_with_animation = 2131231279;
    public static final int drop_shadow_bkg_with_bottom_round_corner = 2131231286;
    public static final int drop_shadow_bkg_with_round_corners = 2131231287;
    public static final int drop_shadow_bkg_with_sharp_corners = 2131231288;
    public static final int drop_shadow_bkg_with_top_round_corner = 2131231289;
    public static final int eventindicat_bg_white = 2131231293;
    public static final int file_preview_download_btn_drawable = 2131231297;
    public static final int flat_crnr_summarylay = 2131231301;
    public static final int footer_light_shadow = 2131231303;
    public static final int footer_menu_shadow = 2131231304;
    public static final int googleg_disabled_color_18 = 2131231312;
    public static final int googleg_standard_color_18 = 2131231313;
    public static final int gridview_checkbox_selector = 2131231314;
    public static final int ic_arrow_back_black_24dp = 2131231321;
    public static final int ic_broken_element = 2131231325;
    public static final int ic_close_black_24dp = 2131231326;
    public static final int ic_current_location = 2131231330;
    public static final int ic_gridselect = 2131231335;
    public static final int ic_gridunselect = 2131231336;
    public static final int ic_imageplaceholder = 2131231338;
    public static final int ic_mtrl_chip_checked_black = 2131231340;
    public static final int ic_mtrl_chip_checked_circle = 2131231341;
    public static final int ic_mtrl_chip_close_circle = 2131231342;
    public static final int ic_search = 2131231347;
    public static final int ic_selected_marker = 2131231349;
    public static final int imagedrawable = 2131231354;
    /**
     * These three inline fields run 2131231356, 2131231357 and 2131231358. The selected drawable
     * precedes the unselected one only because of the name sort.
     */
    public static final int inline_kanban_tab_selected_drawable = 2131231356;
    public static final int inline_kanban_tab_unselected_drawable = 2131231357;
    public static final int inline_kanban_tabcount_bg_selector = 2131231358;
    /**
     * Two values, 2131231359 and 2131231360, are skipped after inline_kanban_tabcount_bg_selector.
     * From here the seven kanban fields have no gap, ending with kanban_view_drag_layer at
     * 2131231367.
     */
    public static final int kanban_drag_highlight_drawable = 2131231361;
    public static final int kanban_header_hover_drawable = 2131231362;
    public static final int kanban_outline_drawable = 2131231363;
    public static final int kanban_tab_count_bg_selector = 2131231364;
    public static final int kanban_tab_layout_selector = 2131231365;
    public static final int kanban_tab_selector = 2131231366;
    public static final int kanban_view_drag_layer = 2131231367;
    public static final int listview_selector = 2131231375;
    public static final int listview_selector_focused = 2131231376;
    public static final int listview_selector_zml = 2131231380;
    public static final int map_record_location = 2131231396;
    /**
     * The six numbered fields hold consecutive values, 2131231401 for suffix 1 through 2131231406
     * for suffix 6. Within this run, each value equals 2131231400 plus its suffix.
     */
    public static final int material_download_1 = 2131231401;
    public static final int material_download_2 = 2131231402;
    public static final int material_download_3 = 2131231403;
    public static final int material_download_4 = 2131231404;
    public static final int material_download_5 = 2131231405;
    public static final int material_download_6 = 2131231406;
    public static final int mcv_action_next = 2131231408;
    public static final int mcv_action_previous = 2131231409;
    public static final int media_field_outline_strok = 2131231410;
    public static final int media_field_retry_outline_stroke = 2131231412;
    public static final int media_field_retry_outline_stroke_rnd = 2131231413;
    public static final int mtrl_snackbar_background = 2131231415;
    public static final int mtrl_tabs_default_indicator = 2131231416;
    public static final int navigation_empty_icon = 2131231421;
    public static final int no_border_button = 2131231426;
    /**
     * This field and the eleven below it hold the twelve consecutive values 2131231430 through
     * 2131231441. After notify_panel_notification_icon_bg, 23 numbers are unnamed before
     * profile_pic at 2131231465.
     */
    public static final int notification_action_background = 2131231430;
    public static final int notification_bg = 2131231431;
    public static final int notification_bg_low = 2131231432;
    public static final int notification_bg_low_normal = 2131231433;
    public static final int notification_bg_low_pressed = 2131231434;
    public static final int notification_bg_normal = 2131231435;
    public static final int notification_bg_normal_pressed = 2131231436;
    public static final int notification_icon_background = 2131231437;
    public static final int notification_template_icon_bg = 2131231438;
    public static final int notification_template_icon_low_bg = 2131231439;
    public static final int notification_tile_bg = 2131231440;
    public static final int notify_panel_notification_icon_bg = 2131231441;
    public static final int profile_pic = 2131231465;
    public static final int profile_view_bg = 2131231466;
    public static final int recently_accessed_list_item_bg = 2131231469;
    public static final int recently_accessed_list_item_bg_with_shadow = 2131231470;
    public static final int recordsummarytab_bg = 2131231476;
    public static final int recyclerview_divider = 2131231479;
    public static final int reg_lft = 2131231481;
    public static final int reg_lft_history = 2131231482;
    /**
     * The eight rnd_cornr fields run without a gap from 2131231491 to 2131231498, ordered by name,
     * so the blft, brgt, tlft and trgt variants alternate with their suffixed forms.
     */
    public static final int rnd_cornr_blft = 2131231491;
    public static final int rnd_cornr_blft_gb = 2131231492;
    public static final int rnd_cornr_blft_history = 2131231493;
    public static final int rnd_cornr_brgt = 2131231494;
    public static final int rnd_cornr_brgt_gb = 2131231495;
    public static final int rnd_cornr_tlft = 2131231496;
    public static final int rnd_cornr_tlft_history = 2131231497;
    public static final int rnd_cornr_trgt = 2131231498;
    /**
     * After rnd_cornr_trgt at 2131231498, three numbers are skipped. The rnd_crnr fields from here
     * to rnd_crnr_tablayout then hold the eight consecutive values 2131231502 through 2131231509.
     * They follow rnd_cornr because the letter c then r sorts after c then o.
     */
    public static final int rnd_crnr_sngl_lft = 2131231502;
    public static final int rnd_crnr_sngl_lft_gb = 2131231503;
    public static final int rnd_crnr_sngl_lft_history = 2131231504;
    public static final int rnd_crnr_sngl_rgt = 2131231505;
    public static final int rnd_crnr_sngl_rgt_gb = 2131231506;
    public static final int rnd_crnr_summarylay = 2131231507;
    public static final int rnd_crnr_tablay_left = 2131231508;
    public static final int rnd_crnr_tablayout = 2131231509;
    public static final int rnd_crnr_white_background = 2131231511;
    public static final int rnd_crnr_white_bg = 2131231512;
    public static final int round_corner = 2131231517;
    public static final int round_corner_custom_layout_with_rec_actions = 2131231529;
    public static final int round_corner_dialog = 2131231534;
    public static final int round_corner_reocrdlist = 2131231542;
    public static final int round_corner_reocrdlist_selector = 2131231544;
    public static final int round_corner_reocrdlist_selector_unselector = 2131231545;
    public static final int round_corner_right_action_center = 2131231547;
    public static final int round_corner_right_action_left = 2131231548;
    public static final int round_corner_right_action_right = 2131231549;
    public static final int round_corner_right_performaction = 2131231550;
    public static final int round_corner_theme_bg = 2131231552;
    public static final int round_crnr_cancl_button = 2131231565;
    public static final int round_crnr_cancl_button_on_click = 2131231566;
    /**
     * This is the widest gap in the class. round_crnr_cancl_button_on_click above is 2131231566
     * and this field is 2131231608, so the 41 numbers 2131231567 through 2131231607 have no name
     * here.
     */
    public static final int round_crnr_white_bg_with_shadow = 2131231608;
    public static final int round_notification = 2131231609;
    public static final int search_btn_border = 2131231610;
    public static final int search_btn_selector = 2131231611;
    public static final int search_btn_selector_focused = 2131231612;
    public static final int seekbar_bg_iphone_layout = 2131231615;
    public static final int seekbar_filepreview = 2131231617;
    /**
     * There is another long skip here: seekbar_filepreview is 2131231617 and this field is
     * 2131231648, leaving the 30 numbers 2131231618 to 2131231647 unnamed.
     */
    public static final int summary_shadow_classic = 2131231648;
    public static final int summary_shadow_material = 2131231649;
    public static final int theme_color_cursor = 2131231655;
    public static final int tooltip_frame_dark = 2131231660;
    public static final int tooltip_frame_light = 2131231661;
    public static final int tooltip_popup = 2131231663;
    public static final int transparent_foreground_ripple = 2131231668;
    public static final int white_bg_ripple_drawable = 2131231675;
    /**
     * The last four fields are consecutive, 2131231677 through 2131231680, and zia sorts after zc
     * because i follows c.
     */
    public static final int zc_file_preview_progress_drawable = 2131231677;
    public static final int zc_file_preview_seek_bar_drawable = 2131231678;
    public static final int zc_file_preview_seekbar_current_position_drawable = 2131231679;
    /**
     * This is the highest value in the class, 2131231680. From the lowest, 2131230837, the range
     * spans 844 numbers, and 291 fields name them, so 553 numbers inside the range have no name in
     * this class. Every value is distinct, so looking a drawable up by number can match at most
     * one field here.
     */
    public static final int zia_search_button_bg = 2131231680;
}
