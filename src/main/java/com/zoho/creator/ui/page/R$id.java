/*
 * Maps names to fixed int identifiers in the Android id resource space, so that any code can refer
 * to one view, menu item or tag key by the same number. Every member is a public static final int
 * with a literal value, so each one is a compile-time constant that callers copy into their own
 * bytecode and may use as a switch case label. There is no state, no method and no required call
 * order; the class only supplies values. Constants appear in ASCII order of their names, and
 * values mostly rise with that order. Code should not derive one id from another's position or
 * value.
 */
package com.zoho.creator.ui.page;

/**
 * Declared final so nothing can subclass it. No constructor is declared, so Java supplies a public
 * no-argument one, but there are no instance fields for an instance to hold, and every member is
 * reached statically.
 */
public final class R$id {
    /**
     * The uppercase names come first because the listing follows ASCII order, where A to Z (65 to
     * 90) sort before underscore (95) and a to z (97 to 122). That is why ZCImageObj, 2131361822,
     * precedes accelerate, 2131361823. The same rule puts action_bar before actionbar_menu_image
     * and checkBox before checkbox.
     */
    public static final int NO_DEBUG = 2131361802;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold 2131361806, 2131361807 and 2131361808 and are not
     * bit flags: 2131361806 | 2131361807 gives 2131361807, the value of SHOW_PATH alone, so OR-ing
     * them loses which ones were set.
     */
    public static final int SHOW_ALL = 2131361806;
    /**
     * Because callers embed these literals when they are compiled, editing a value here changes
     * only code that is recompiled against the new class. Classes built earlier keep the old
     * number.
     */
    public static final int SHOW_PATH = 2131361807;
    /**
     * As constants, these can label switch cases. Two case labels with the same value do not
     * compile, so a switch over a set of these ids also checks that the ids it lists are distinct.
     */
    public static final int SHOW_PROGRESS = 2131361808;
    /**
     * Java field names are case-sensitive and these keep their mixed casing exactly, so
     * ToolTipMessage (2131361811) and toolTipMessageDate (2131364517) further down are unrelated
     * constants with unrelated values.
     */
    public static final int ToolTipMessage = 2131361811;
    public static final int ZCImageObj = 2131361822;
    /**
     * Constants whose names read like option words, such as accelerate, decelerate and linear, are
     * plain ints in the same space as the view names. Nothing in this class tells such a value
     * apart from a view id.
     */
    public static final int accelerate = 2131361823;
    public static final int accessibility_action_clickable_span = 2131361825;
    /**
     * The 32 accessibility_custom_action constants fill the unbroken range 2131361826 to
     * 2131361857, but in name order, not suffix order: _0 is 2131361826, _1 is 2131361827, _10 is
     * 2131361828 and _2 is 2131361838. Computing _n as _0 plus n therefore gives the wrong id for
     * every n from 2 to 31; for n = 2 it yields 2131361828, which is _10.
     */
    public static final int accessibility_custom_action_0 = 2131361826;
    public static final int accessibility_custom_action_1 = 2131361827;
    public static final int accessibility_custom_action_10 = 2131361828;
    public static final int accessibility_custom_action_11 = 2131361829;
    public static final int accessibility_custom_action_12 = 2131361830;
    public static final int accessibility_custom_action_13 = 2131361831;
    public static final int accessibility_custom_action_14 = 2131361832;
    public static final int accessibility_custom_action_15 = 2131361833;
    public static final int accessibility_custom_action_16 = 2131361834;
    public static final int accessibility_custom_action_17 = 2131361835;
    public static final int accessibility_custom_action_18 = 2131361836;
    public static final int accessibility_custom_action_19 = 2131361837;
    /**
     * _2 comes only after all ten of _10 to _19, so a table indexed by suffix has to name each
     * constant explicitly rather than step through values.
     */
    public static final int accessibility_custom_action_2 = 2131361838;
    public static final int accessibility_custom_action_20 = 2131361839;
    public static final int accessibility_custom_action_21 = 2131361840;
    public static final int accessibility_custom_action_22 = 2131361841;
    public static final int accessibility_custom_action_23 = 2131361842;
    public static final int accessibility_custom_action_24 = 2131361843;
    public static final int accessibility_custom_action_25 = 2131361844;
    public static final int accessibility_custom_action_26 = 2131361845;
    public static final int accessibility_custom_action_27 = 2131361846;
    public static final int accessibility_custom_action_28 = 2131361847;
    public static final int accessibility_custom_action_29 = 2131361848;
    public static final int accessibility_custom_action_3 = 2131361849;
    public static final int accessibility_custom_action_30 = 2131361850;
    /**
     * _31, at 2131361851, has the highest suffix but not the highest value; _9, at 2131361857,
     * holds the top of the block. A loop over the range by value therefore visits suffixes as 0,
     * 1, 10 to 19, 2, 20 to 29, 3, 30, 31, 4 to 9.
     */
    public static final int accessibility_custom_action_31 = 2131361851;
    public static final int accessibility_custom_action_4 = 2131361852;
    public static final int accessibility_custom_action_5 = 2131361853;
    public static final int accessibility_custom_action_6 = 2131361854;
    public static final int accessibility_custom_action_7 = 2131361855;
    public static final int accessibility_custom_action_8 = 2131361856;
    public static final int accessibility_custom_action_9 = 2131361857;
    /**
     * action0 is 2131361858, and the next value shown, 2131361861 for
     * actionBarLayoutReportListing, skips two numbers. Gaps like this recur throughout the list,
     * so a number falling between two neighbours here need not match either of them or any
     * constant at all.
     */
    public static final int action0 = 2131361858;
    public static final int actionBarLayoutReportListing = 2131361861;
    public static final int actionBarSecondaryTitleView = 2131361866;
    public static final int actionBarTitle = 2131361867;
    public static final int actionBarTitleReportListing = 2131361870;
    public static final int actionBar_View_For_Glow_Animation = 2131361873;
    /**
     * action_bar (2131361882) and actionBarTitle (2131361867) are distinct ids. Only the exact
     * spelling used at a call site decides which number that site gets.
     */
    public static final int action_bar = 2131361882;
    public static final int action_bar_activity_content = 2131361883;
    public static final int action_bar_container = 2131361884;
    public static final int action_bar_root = 2131361886;
    public static final int action_bar_spinner = 2131361887;
    public static final int action_bar_subtitle = 2131361888;
    public static final int action_bar_title = 2131361889;
    public static final int action_container = 2131361893;
    public static final int action_context_bar = 2131361894;
    public static final int action_divider = 2131361901;
    public static final int action_fragment_container = 2131361906;
    public static final int action_icon_layout = 2131361909;
    public static final int action_image = 2131361910;
    public static final int action_list_dialog_header = 2131361912;
    public static final int action_menu_divider = 2131361916;
    public static final int action_menu_presenter = 2131361917;
    public static final int action_mode_bar = 2131361918;
    public static final int action_mode_bar_stub = 2131361919;
    public static final int action_mode_close_button = 2131361920;
    public static final int action_more_popup_window = 2131361921;
    public static final int action_more_titleView = 2131361923;
    public static final int action_offline_reclisting = 2131361924;
    public static final int action_overflow_formlisting = 2131361926;
    public static final int action_reveal_item = 2131361930;
    public static final int action_text = 2131361941;
    public static final int actionbar_menu_image = 2131361943;
    public static final int actionbar_notifcation_textview = 2131361944;
    public static final int actions = 2131361945;
    /**
     * activityToolBar (2131361947), activity_toolBar (2131361964), toolbar (2131364522) and
     * toolBarStartScreen (2131364514) are four separate ids. A lookup by one of them does not
     * match a view that carries another.
     */
    public static final int activityToolBar = 2131361947;
    public static final int activity_chooser_view_content = 2131361963;
    public static final int activity_toolBar = 2131361964;
    public static final int add = 2131361966;
    public static final int adjust_height = 2131361979;
    public static final int adjust_tag = 2131361980;
    public static final int adjust_width = 2131361981;
    public static final int alertDailogForImageOptions = 2131361986;
    public static final int alertDialogListview = 2131361989;
    public static final int alertTitle = 2131361991;
    public static final int aligned = 2131361994;
    public static final int all = 2131361995;
    public static final int always = 2131362008;
    /**
     * am_label is 2131362009 while pm_label is 2131363775, so code choosing between the two has to
     * name each constant; no fixed offset links them.
     */
    public static final int am_label = 2131362009;
    public static final int ampm_Layout = 2131362010;
    public static final int ampm_label = 2131362011;
    public static final int ampm_label_spinner = 2131362012;
    public static final int anchored = 2131362023;
    public static final int animateToEnd = 2131362029;
    public static final int animateToStart = 2131362030;
    public static final int asConfigured = 2131362092;
    public static final int async = 2131362093;
    public static final int auto = 2131362099;
    public static final int autoComplete = 2131362100;
    public static final int autoCompleteToEnd = 2131362102;
    public static final int autoCompleteToStart = 2131362103;
    public static final int autoCompleteselectArrowLay = 2131362104;
    public static final int backCancelActionIcon = 2131362105;
    public static final int backCancelActionLayout = 2131362106;
    public static final int backCancelActionTextView = 2131362107;
    public static final int back_to_top_layout = 2131362109;
    public static final int back_to_top_layout_img = 2131362110;
    public static final int baseline = 2131362115;
    public static final int blocking = 2131362121;
    /**
     * bottom (2131362137), left (2131363270), right (2131363941) and top (2131364536) rise in
     * alphabetical, not geometric, order, and so do end (2131362768) and start (2131364267). Code
     * must not treat their values as an ordered set of sides.
     */
    public static final int bottom = 2131362137;
    public static final int bottom_bar = 2131362140;
    public static final int bounce = 2131362151;
    public static final int browser_actions_header_text = 2131362152;
    public static final int browser_actions_menu_item_icon = 2131362153;
    public static final int browser_actions_menu_item_text = 2131362154;
    public static final int browser_actions_menu_items = 2131362155;
    public static final int browser_actions_menu_view = 2131362156;
    public static final int btnReportThisIssue = 2131362166;
    public static final int btnSubscribeProfessional = 2131362173;
    public static final int buttonPanel = 2131362200;
    public static final int button_bg = 2131362205;
    public static final int button_switch = 2131362210;
    public static final int cancel_action = 2131362231;
    public static final int center = 2131362244;
    public static final int chain = 2131362249;
    public static final int chart_dialog_container = 2131362251;
    public static final int chart_minimum_height_tag = 2131362252;
    /**
     * checkBox is 2131362254 and checkbox is 2131362260. Because Java names are case-sensitive,
     * swapping the spelling still compiles and silently yields the other id. checkBox_container
     * sits between them because 'B' (66) and '_' (95) both sort below 'b' (98).
     */
    public static final int checkBox = 2131362254;
    public static final int checkBox_container = 2131362259;
    public static final int checkbox = 2131362260;
    /**
     * checked (2131362269) and unchecked (2131364581) lie far apart, as do off (2131363609) and on
     * (2131363656). A state id cannot be flipped by adding or subtracting a fixed amount.
     */
    public static final int checked = 2131362269;
    public static final int chronometer = 2131362295;
    public static final int clickRemove = 2131362301;
    public static final int collapsed = 2131362312;
    public static final int column_halignment_tag = 2131362321;
    public static final int column_valignment_tag = 2131362323;
    public static final int conditionSelectLayoutContainer = 2131362353;
    /**
     * When boxed as Integer, for example as a map key, these values fall outside the small range
     * that Integer.valueOf is required to cache (-128 to 127). Two boxings of the same id need not
     * be the same object, so compare them with equals or after unboxing.
     */
    public static final int container = 2131362355;
    public static final int content = 2131362412;
    public static final int contentLoader = 2131362413;
    public static final int contentPanel = 2131362414;
    public static final int content_height_tag = 2131362415;
    public static final int content_type_tag = 2131362417;
    public static final int content_width_tag = 2131362418;
    public static final int coordinator = 2131362419;
    public static final int cos = 2131362420;
    public static final int crmvaluetextview = 2131362437;
    public static final int custom = 2131362444;
    public static final int customPanel = 2131362446;
    public static final int customToolBar_Background = 2131362447;
    public static final int customToolBar_Layout_Selection = 2131362448;
    public static final int customToolbarParent = 2131362449;
    public static final int customToolbarTitleLayout = 2131362450;
    public static final int customToolbarTitleParentLayout = 2131362451;
    public static final int customToolbar_FrameLayout = 2131362452;
    public static final int custom_Search_Layout_Back_ImageView = 2131362453;
    public static final int custom_Search_Layout_Close_ImageView = 2131362454;
    public static final int custom_Search_Layout_EditText_ParentLayout = 2131362455;
    public static final int custom_Search_Layout_Parent = 2131362456;
    public static final int custom_Search_Layout_Search_EditText = 2131362457;
    public static final int custom_recycler_view_adapter_header_id = 2131362461;
    public static final int customdialog_progressbar = 2131362468;
    public static final int customdialog_progressbarview = 2131362469;
    public static final int dark = 2131362492;
    public static final int dateLayout = 2131362513;
    /**
     * datePicker (2131362514) and datetime_picker (2131362528) are different ids, and so are
     * timePicker (2131364481) and time_picker (2131364487). Code must use the spelling that
     * matches the id actually assigned.
     */
    public static final int datePicker = 2131362514;
    public static final int dateSwitcher = 2131362518;
    public static final int dateValuesList = 2131362520;
    public static final int date_picker_month_and_day = 2131362521;
    public static final int date_picker_year = 2131362522;
    public static final int datefield_N_value_textview = 2131362527;
    public static final int datetime_picker = 2131362528;
    public static final int decelerate = 2131362549;
    public static final int decelerateAndComplete = 2131362550;
    public static final int decor_content_parent = 2131362551;
    public static final int decorated_disabled = 2131362552;
    public static final int decreasingTimer = 2131362553;
    public static final int default_activity_button = 2131362557;
    public static final int defaults = 2131362558;
    public static final int delete_icon_container = 2131362566;
    public static final int deltaRelative = 2131362567;
    public static final int deselecttextview = 2131362580;
    public static final int design_bottom_sheet = 2131362581;
    public static final int design_menu_item_action_area = 2131362582;
    public static final int design_menu_item_action_area_stub = 2131362583;
    public static final int design_menu_item_text = 2131362584;
    public static final int design_navigation_view = 2131362585;
    public static final int dialog_button = 2131362589;
    public static final int dismiss = 2131362605;
    /**
     * Names ending in _tag, like divider_tag, are ints of exactly the same kind as the view names.
     * Android's View.setTag(int, Object) rejects keys that are not resource ids, and a value from
     * this class meets that test whether it was meant as a view id or as a tag key.
     */
    public static final int divider_tag = 2131362615;
    public static final int doneActionLayout = 2131362620;
    public static final int doneActionTextView = 2131362621;
    public static final int doneIconForDissmissProgressBar = 2131362622;
    public static final int down = 2131362628;
    /**
     * The seven drag names also follow ASCII order: dragDown 2131362646, dragEnd 2131362647,
     * dragLeft 2131362648, dragRight 2131362649, dragSortImageView 2131362650, dragStart
     * 2131362651, dragUp 2131362652. dragSortImageView therefore sits inside the run of
     * direction-like names, so a range check from dragDown to dragUp also takes it in.
     */
    public static final int dragDown = 2131362646;
    public static final int dragEnd = 2131362647;
    public static final int dragLeft = 2131362648;
    public static final int dragRight = 2131362649;
    public static final int dragSortImageView = 2131362650;
    public static final int dragStart = 2131362651;
    public static final int dragUp = 2131362652;
    public static final int drawer_layout_HtmlActivity = 2131362673;
    public static final int dropdown = 2131362680;
    public static final int dummyViewForMatchParent = 2131362689;
    public static final int dummyview_for_popup_location = 2131362694;
    public static final int easeIn = 2131362697;
    public static final int easeInOut = 2131362698;
    public static final int easeOut = 2131362699;
    public static final int edit_query = 2131362731;
    public static final int elementDivider = 2131362734;
    public static final int elementId = 2131362735;
    public static final int elementInstance = 2131362736;
    public static final int elementParent = 2131362737;
    public static final int elementTitle = 2131362738;
    public static final int elementType = 2131362739;
    /**
     * The 15 embed_component constants fill 2131362742 to 2131362756 without a gap, yet _1 is
     * 2131362742, _10 is 2131362743 and _2 is 2131362749, for the same name-order reason as the
     * accessibility actions. _1 plus (n - 1) gives the right id only for n = 1; for n = 2 it gives
     * 2131362743, the id of _10.
     */
    public static final int embed_component_1 = 2131362742;
    public static final int embed_component_10 = 2131362743;
    public static final int embed_component_11 = 2131362744;
    public static final int embed_component_12 = 2131362745;
    public static final int embed_component_13 = 2131362746;
    public static final int embed_component_14 = 2131362747;
    public static final int embed_component_15 = 2131362748;
    public static final int embed_component_2 = 2131362749;
    public static final int embed_component_3 = 2131362750;
    public static final int embed_component_4 = 2131362751;
    public static final int embed_component_5 = 2131362752;
    public static final int embed_component_6 = 2131362753;
    public static final int embed_component_7 = 2131362754;
    public static final int embed_component_8 = 2131362755;
    /**
     * _9 holds the top of the block, 2131362756. Walking the block by value visits suffixes in the
     * order 1, 10 to 15, then 2 to 9.
     */
    public static final int embed_component_9 = 2131362756;
    public static final int embed_container_id = 2131362757;
    public static final int enable_disable_cardView = 2131362763;
    public static final int enable_switch = 2131362767;
    public static final int end = 2131362768;
    public static final int end_padder = 2131362769;
    public static final int error_textview = 2131362779;
    public static final int exception_msgs = 2131362788;
    public static final int expand_activities_button = 2131362791;
    public static final int expanded = 2131362792;
    public static final int expanded_menu = 2131362793;
    public static final int fab_label = 2131362797;
    public static final int fieldName_textview = 2131362823;
    public static final int field_names_list_tag = 2131362847;
    public static final int field_names_tag = 2131362849;
    public static final int fieldname_container = 2131362851;
    public static final int fieldname_label_textview = 2131362852;
    public static final int fieldname_textview = 2131362853;
    public static final int filePreviewPager = 2131362856;
    /**
     * The four file_*_menuitem constants (2131362862, 2131362864, 2131362866, 2131362869) and the
     * four zc_preview_menu constants near the end are separate ids. A handler that compares
     * against one set does not match values from the other.
     */
    public static final int file_download_menuitem = 2131362862;
    public static final int file_info_menuitem = 2131362864;
    public static final int file_list_menuitem = 2131362866;
    public static final int file_name_text_view = 2131362868;
    public static final int file_share_menuitem = 2131362869;
    public static final int file_type_text_view = 2131362870;
    public static final int fill = 2131362873;
    public static final int filled = 2131362876;
    public static final int filterlistview = 2131362880;
    public static final int fixed = 2131362885;
    public static final int flingRemove = 2131362892;
    public static final int flip = 2131362893;
    public static final int floating_btn = 2131362903;
    public static final int focus_thief = 2131362905;
    public static final int fontScaleHelper = 2131362906;
    public static final int forever = 2131362924;
    public static final int fragment_container_htmlview = 2131362945;
    public static final int fragment_container_view_tag = 2131362947;
    public static final int fragment_place = 2131362948;
    /**
     * The weekday names do not run Monday to Sunday in value: friday 2131362954, monday
     * 2131363530, saturday 2131363960, sunday 2131364326, thursday 2131364471, tuesday 2131364556,
     * wednesday 2131364630. Mapping them to day numbers, such as those of java.util.Calendar,
     * needs an explicit case for each day.
     */
    public static final int friday = 2131362954;
    public static final int ghost_view = 2131362977;
    public static final int gone = 2131362979;
    public static final int group_divider = 2131363000;
    public static final int has_column_child_tag = 2131363015;
    public static final int has_row_child_tag = 2131363016;
    public static final int header = 2131363017;
    public static final int headermenu_container = 2131363029;
    public static final int height_tag = 2131363032;
    public static final int hidden = 2131363033;
    public static final int home = 2131363044;
    public static final int honorRequest = 2131363047;
    public static final int horizontal = 2131363048;
    public static final int hours = 2131363052;
    public static final int htmldummyEditText = 2131363054;
    public static final int hybrid = 2131363055;
    public static final int icon = 2131363056;
    public static final int iconContainer = 2131363057;
    public static final int icon_for_error_screen = 2131363059;
    public static final int icon_group = 2131363060;
    public static final int icon_only = 2131363061;
    public static final int id_tag = 2131363063;
    public static final int ignore = 2131363065;
    public static final int ignoreRequest = 2131363066;
    public static final int image = 2131363067;
    public static final int imageTarget = 2131363072;
    public static final int imageViewReloadForNetwork = 2131363085;
    public static final int image_selection_icon = 2131363091;
    public static final int increasingTimer = 2131363114;
    public static final int individual_view_title_layout = 2131363124;
    public static final int individual_view_title_textview = 2131363125;
    public static final int info = 2131363126;
    public static final int inline_linearlayout = 2131363131;
    public static final int inline_scrollview = 2131363132;
    public static final int inlineview_first_action_icon = 2131363133;
    public static final int inlineview_headermenu_anchorview = 2131363134;
    public static final int inlineview_loading_msg = 2131363135;
    public static final int inlineview_moreicon = 2131363136;
    public static final int innerRelLayoutActionLoader = 2131363147;
    public static final int invisible = 2131363158;
    public static final int ios_Layout_ToolBar_Bottom_Line = 2131363160;
    public static final int ios_Layout_ToolBar_Bottom_Line_bg = 2131363161;
    public static final int isImageContainer = 2131363162;
    public static final int isLeafRow = 2131363163;
    public static final int italic = 2131363164;
    public static final int itemTextView = 2131363169;
    public static final int item_for_divider = 2131363172;
    public static final int item_touch_helper_previous_elevation = 2131363176;
    public static final int jumpToEnd = 2131363177;
    public static final int jumpToStart = 2131363178;
    public static final int label = 2131363195;
    public static final int label_header = 2131363196;
    public static final int labeled = 2131363197;
    public static final int largeLabel = 2131363199;
    public static final int layout = 2131363208;
    public static final int layout1 = 2131363209;
    public static final int layoutScroll = 2131363251;
    public static final int layout_height_tag = 2131363258;
    public static final int layout_tag = 2131363261;
    public static final int left = 2131363270;
    public static final int length_long = 2131363277;
    public static final int length_short = 2131363278;
    public static final int light = 2131363279;
    public static final int line1 = 2131363300;
    public static final int line3 = 2131363301;
    public static final int linear = 2131363302;
    public static final int listMode = 2131363344;
    public static final int list_item = 2131363366;
    public static final int list_item_imageview = 2131363379;
    public static final int list_view_fieldsSelection_editable = 2131363395;
    public static final int listviewdivider = 2131363408;
    public static final int loadmore_layout = 2131363413;
    public static final int loadmore_layout_shadow_view = 2131363414;
    public static final int loadmore_text_view = 2131363415;
    public static final int mapView = 2131363475;
    public static final int marker_progress = 2131363495;
    public static final int marquee = 2131363496;
    public static final int masked = 2131363497;
    /**
     * match_parent is 2131363498 and wrap_content is 2131364642, both positive. They do not equal
     * ViewGroup.LayoutParams.MATCH_PARENT (-1) or WRAP_CONTENT (-2), so they cannot stand in for
     * those size values in a width or height.
     */
    public static final int match_parent = 2131363498;
    public static final int maxcount_error_textview = 2131363501;
    public static final int mcv_pager = 2131363502;
    public static final int media_actions = 2131363508;
    public static final int message = 2131363523;
    public static final int middle = 2131363527;
    public static final int mini = 2131363528;
    public static final int minutes = 2131363529;
    public static final int monday = 2131363530;
    public static final int month = 2131363531;
    public static final int motion_base = 2131363539;
    public static final int msg_container = 2131363540;
    public static final int mtrl_child_content_container = 2131363541;
    public static final int mtrl_internal_children_alpha_tag = 2131363542;
    public static final int multiply = 2131363548;
    public static final int multisearch_listview = 2131363549;
    public static final int navigationIcon = 2131363554;
    public static final int navigationLayout = 2131363555;
    public static final int navigation_header_container = 2131363556;
    public static final int networkerrorlayout = 2131363559;
    public static final int networkerrormessage = 2131363561;
    public static final int networkerrormessageLicenseError = 2131363562;
    public static final int never = 2131363564;
    public static final int no_fields_available = 2131363583;
    /**
     * Every value in this class is positive and at least 2131361802, so none equals 0 or
     * View.NO_ID (-1). Code may use either of those to mean no id without colliding with a
     * constant here.
     */
    public static final int none = 2131363589;
    public static final int normal = 2131363592;
    public static final int notification_background = 2131363598;
    public static final int notification_main_column = 2131363601;
    public static final int notification_main_column_container = 2131363602;
    public static final int off = 2131363609;
    public static final int on = 2131363656;
    public static final int onDown = 2131363659;
    public static final int onLongPress = 2131363660;
    public static final int onMove = 2131363661;
    public static final int operator_container = 2131363662;
    public static final int operator_label_textview = 2131363663;
    public static final int operator_value_textview = 2131363664;
    public static final int other_months = 2131363670;
    public static final int out_of_range = 2131363672;
    public static final int outline = 2131363674;
    public static final int packed = 2131363679;
    public static final int pageRootView = 2131363681;
    public static final int page_layout_container = 2131363682;
    public static final int panel_alignment_tag = 2131363685;
    public static final int parallax = 2131363686;
    public static final int parent = 2131363687;
    public static final int parentContainer = 2131363688;
    public static final int parentLinearLayout = 2131363691;
    public static final int parentPanel = 2131363692;
    public static final int parentRelative = 2131363693;
    public static final int parent_matrix = 2131363700;
    public static final int path = 2131363714;
    public static final int pathRelative = 2131363715;
    /**
     * The payment constants run from 2131363718 to 2131363722 with no gap only because no other
     * name sorts between them. Each is a fixed literal, so adding a new field here leaves every
     * existing value unchanged.
     */
    public static final int payment_close_button = 2131363718;
    public static final int payment_parent_linear_layout = 2131363719;
    public static final int payment_title_textView = 2131363720;
    public static final int payment_toolbar_layout = 2131363721;
    public static final int payment_webview = 2131363722;
    public static final int pb1 = 2131363723;
    public static final int pbProgress = 2131363724;
    public static final int percent = 2131363729;
    public static final int pin = 2131363732;
    public static final int plabackLayoutContainer = 2131363764;
    public static final int playBackSeekBar = 2131363768;
    public static final int playOrPauseButtonLayout = 2131363772;
    public static final int playOrPauseImageView = 2131363773;
    public static final int pm_label = 2131363775;
    public static final int position = 2131363789;
    public static final int postLayout = 2131363792;
    public static final int profilePicLayoutInToolbar = 2131363814;
    public static final int progress_circular = 2131363831;
    public static final int progress_horizontal = 2131363832;
    public static final int progressbar = 2131363833;
    public static final int radio = 2131363840;
    public static final int radioButton = 2131363841;
    public static final int recText = 2131363843;
    public static final int rectangles = 2131363877;
    public static final int relLayoutActionLoader = 2131363886;
    public static final int relativelayout1 = 2131363906;
    public static final int relativelayout_progressbar = 2131363908;
    public static final int relativelayoutformessagedisplay = 2131363911;
    public static final int reverseSawtooth = 2131363940;
    public static final int right = 2131363941;
    public static final int right_icon = 2131363946;
    public static final int right_side = 2131363948;
    public static final int root_parent_layout = 2131363949;
    public static final int sampleview = 2131363958;
    public static final int satellite = 2131363959;
    public static final int saturday = 2131363960;
    public static final int save_image_matrix = 2131363966;
    public static final int save_non_transition_alpha = 2131363967;
    public static final int save_scale_type = 2131363971;
    public static final int sawtooth = 2131363972;
    public static final int screen = 2131363981;
    public static final int scrollIndicatorDown = 2131363983;
    public static final int scrollIndicatorUp = 2131363984;
    public static final int scrollView = 2131363985;
    public static final int scrollable = 2131363995;
    public static final int scrollchild_container = 2131363996;
    public static final int searchEditText = 2131364008;
    /**
     * search_parent_layout appears here, ahead of search_alert_txt (2131364025), but its value
     * 2131364048 lies between search_mag_icon (2131364046) and search_plate (2131364049). Position
     * in this listing is not a reliable guide to value.
     */
    public static final int search_parent_layout = 2131364048;
    public static final int search_alert_txt = 2131364025;
    public static final int search_badge = 2131364026;
    public static final int search_bar = 2131364027;
    public static final int search_button = 2131364028;
    public static final int search_button_container = 2131364029;
    public static final int search_button_text = 2131364030;
    public static final int search_close_btn = 2131364031;
    public static final int search_condition_activity_toolbar = 2131364032;
    public static final int search_condition_delete_icon = 2131364033;
    public static final int search_condition_layout_container = 2131364034;
    public static final int search_condition_textview = 2131364035;
    public static final int search_edit_frame = 2131364040;
    public static final int search_edit_text_container = 2131364041;
    public static final int search_go_btn = 2131364042;
    public static final int search_mag_icon = 2131364046;
    public static final int search_plate = 2131364049;
    public static final int search_src_text = 2131364052;
    public static final int search_value_child_container = 2131364053;
    public static final int search_value_container = 2131364054;
    public static final int search_value_textview = 2131364055;
    public static final int search_voice_btn = 2131364056;
    public static final int searchvalue_edittext = 2131364059;
    public static final int searchvalue_label_textview = 2131364061;
    public static final int secondary_search_value_container = 2131364071;
    public static final int secondary_search_value_textview = 2131364072;
    public static final int seconds = 2131364074;
    public static final int section_add = 2131364079;
    public static final int select_dialog_listview = 2131364095;
    public static final int selected = 2131364096;
    public static final int selectedColumn = 2131364097;
    public static final int separator = 2131364112;
    public static final int separator1 = 2131364113;
    public static final int shortcut = 2131364153;
    public static final int signingout = 2131364183;
    public static final int sin = 2131364187;
    public static final int smallLabel = 2131364204;
    public static final int snackbar_action = 2131364206;
    public static final int snackbar_text = 2131364207;
    public static final int spacer = 2131364223;
    public static final int spline = 2131364258;
    public static final int split_action_bar = 2131364259;
    public static final int spread = 2131364260;
    public static final int spread_inside = 2131364261;
    public static final int square = 2131364262;
    public static final int src_atop = 2131364263;
    public static final int src_in = 2131364264;
    public static final int src_over = 2131364265;
    public static final int standard = 2131364266;
    public static final int start = 2131364267;
    public static final int startHorizontal = 2131364268;
    public static final int startVertical = 2131364269;
    public static final int staticLayout = 2131364271;
    public static final int staticPostLayout = 2131364272;
    public static final int status_bar_latest_event_content = 2131364274;
    public static final int stop = 2131364275;
    public static final int stretch = 2131364278;
    public static final int subfields_condition_list_container = 2131364286;
    public static final int subformdone = 2131364298;
    public static final int submenuarrow = 2131364299;
    public static final int submit_area = 2131364300;
    public static final int sunday = 2131364326;
    public static final int swipeRefreshLayout = 2131364327;
    public static final int swipingLayoutDrawable = 2131364333;
    public static final int tabMode = 2131364345;
    public static final int table_divider = 2131364348;
    public static final int tablelayout = 2131364354;
    /**
     * tag_accessibility_actions through tag_accessibility_pane_title take 2131364367 to
     * 2131364370, and tag_screen_reader_focusable then jumps to 2131364374. No constant in this
     * class holds 2131364371 to 2131364373, so a reverse lookup from one of those numbers to a
     * name finds nothing.
     */
    public static final int tag_accessibility_actions = 2131364367;
    public static final int tag_accessibility_clickable_spans = 2131364368;
    public static final int tag_accessibility_heading = 2131364369;
    public static final int tag_accessibility_pane_title = 2131364370;
    public static final int tag_screen_reader_focusable = 2131364374;
    public static final int tag_transition_group = 2131364376;
    public static final int tag_unhandled_key_event_manager = 2131364377;
    public static final int tag_unhandled_key_listeners = 2131364378;
    public static final int terrain = 2131364382;
    /**
     * text, text1 and text2 are 2131364383, 2131364384 and 2131364385: three adjacent ids whose
     * names differ by one character. A typo at a call site still compiles and lands on a
     * neighbour.
     */
    public static final int text = 2131364383;
    public static final int text1 = 2131364384;
    public static final int text2 = 2131364385;
    public static final int textSpacerNoButtons = 2131364386;
    public static final int textSpacerNoTitle = 2131364387;
    public static final int textViewLoadingProgressBar = 2131364415;
    public static final int textinput_counter = 2131364437;
    public static final int textinput_error = 2131364438;
    public static final int textinput_helper_text = 2131364439;
    public static final int textview = 2131364445;
    public static final int textviewtodisplaymessage = 2131364458;
    /**
     * text_input_password_toggle is 2131364436, one below textinput_counter (2131364437), yet it
     * appears after textviewtodisplaymessage (2131364458). Any code that assumes listed order
     * equals value order has to allow for this entry and for search_parent_layout.
     */
    public static final int text_input_password_toggle = 2131364436;
    public static final int thumbnail_icon = 2131364469;
    public static final int thumbnail_image = 2131364470;
    public static final int thursday = 2131364471;
    public static final int tickIconImageView = 2131364472;
    public static final int tickIconTextViewForBelowAPI21 = 2131364473;
    public static final int time = 2131364480;
    public static final int timePicker = 2131364481;
    public static final int timeYearseperator = 2131364485;
    public static final int time_header_values = 2131364486;
    public static final int time_picker = 2131364487;
    public static final int title = 2131364490;
    public static final int titleDividerNoCustom = 2131364493;
    public static final int titleTextView = 2131364497;
    public static final int title_layout = 2131364500;
    public static final int title_template = 2131364504;
    public static final int title_textview = 2131364505;
    public static final int toolBarStartScreen = 2131364514;
    public static final int toolTipMessageDate = 2131364517;
    public static final int tool_bar_custom_layout = 2131364521;
    public static final int toolbar = 2131364522;
    public static final int toolbarProfilePicThumbnail = 2131364523;
    public static final int top = 2131364536;
    public static final int topPanel = 2131364539;
    public static final int touch_outside = 2131364541;
    public static final int transition_current_scene = 2131364544;
    public static final int transition_layout_save = 2131364546;
    public static final int transition_position = 2131364548;
    public static final int transition_scene_layoutid_cache = 2131364549;
    public static final int transition_transform = 2131364550;
    public static final int trialMesOver = 2131364554;
    public static final int triangle = 2131364555;
    public static final int tuesday = 2131364556;
    public static final int unchecked = 2131364581;
    public static final int uniform = 2131364583;
    public static final int unlabeled = 2131364584;
    public static final int up = 2131364586;
    public static final int value_dateTime = 2131364597;
    public static final int vertical = 2131364599;
    public static final int viewSpaceForDismissBar = 2131364612;
    public static final int view_holder_map_tag = 2131364613;
    public static final int view_offset_helper = 2131364614;
    public static final int visible = 2131364622;
    public static final int visible_removing_fragment_view_tag = 2131364623;
    /**
     * webview (2131364626), wvWebView (2131364644) and payment_webview (2131363722) are three
     * different ids. Which web view a lookup reaches depends only on which constant it passes.
     */
    public static final int webview = 2131364626;
    public static final int webview_Title_TextView = 2131364627;
    public static final int webview_frame = 2131364628;
    public static final int wednesday = 2131364630;
    public static final int week = 2131364631;
    public static final int wide = 2131364634;
    public static final int width_tag = 2131364635;
    public static final int wrap = 2131364641;
    public static final int wrap_content = 2131364642;
    public static final int wvWebView = 2131364644;
    public static final int yearPicker = 2131364645;
    public static final int year_element_container = 2131364646;
    public static final int year_textView = 2131364647;
    /**
     * zc_file_preview_audio_view through zc_preview_menu_share cover 2131364650 to 2131364678, 29
     * values with no gap. ASCII order puts the zc_file_preview names before zc_media_preview and
     * those before zc_preview_menu, since 'f' < 'm' < 'p'.
     */
    public static final int zc_file_preview_audio_view = 2131364650;
    public static final int zc_file_preview_container_layout = 2131364651;
    public static final int zc_file_preview_download_button = 2131364652;
    public static final int zc_file_preview_error_message_text_view = 2131364653;
    public static final int zc_file_preview_image_view = 2131364654;
    public static final int zc_file_preview_info_file_name_text_view = 2131364655;
    public static final int zc_file_preview_info_file_size_label_text_view = 2131364656;
    public static final int zc_file_preview_info_file_size_text_view = 2131364657;
    public static final int zc_file_preview_info_file_type_text_view = 2131364658;
    public static final int zc_file_preview_info_image_dimension_label_text_view = 2131364659;
    public static final int zc_file_preview_info_image_dimension_text_view = 2131364660;
    public static final int zc_file_preview_info_parent_layout = 2131364661;
    public static final int zc_file_preview_list_parent_layout = 2131364662;
    public static final int zc_file_preview_list_recyclerview = 2131364663;
    public static final int zc_file_preview_media_controller_decrease_time_text_view = 2131364664;
    public static final int zc_file_preview_media_controller_increase_time_text_view = 2131364665;
    public static final int zc_file_preview_media_controller_layout = 2131364666;
    public static final int zc_file_preview_media_controller_play_pause_btn = 2131364667;
    public static final int zc_file_preview_media_controller_seek_bar = 2131364668;
    public static final int zc_file_preview_media_view = 2131364669;
    public static final int zc_file_preview_not_supported_layout = 2131364670;
    public static final int zc_file_preview_root_layout = 2131364671;
    public static final int zc_file_preview_text_file_view = 2131364672;
    public static final int zc_media_preview_layout = 2131364673;
    public static final int zc_media_preview_progress_bar = 2131364674;
    public static final int zc_preview_menu_download = 2131364675;
    public static final int zc_preview_menu_info = 2131364676;
    public static final int zc_preview_menu_list = 2131364677;
    public static final int zc_preview_menu_share = 2131364678;
    /**
     * zmlLayoutContainer is 2131364682, four past zc_preview_menu_share (2131364678), and the
     * zml_page constants follow at 2131364683 to 2131364685. 'L' (76) sorts before '_' (95), which
     * is why zmlLayoutContainer precedes zml_page_pdf.
     */
    public static final int zmlLayoutContainer = 2131364682;
    public static final int zml_page_pdf = 2131364683;
    public static final int zml_page_print = 2131364684;
    /**
     * 2131364685 is the largest value here, 16118962 below Integer.MAX_VALUE, so every constant
     * fits an int. Adding two of them overflows, however: 2131361802 + 2131361802 wraps to
     * -32243692, so sums or averages of ids need long arithmetic.
     */
    public static final int zml_page_single_snippet_container = 2131364685;
}
