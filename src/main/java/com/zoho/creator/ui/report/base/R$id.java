/*
 * Declares a flat table of named int identifiers, one public static final field per name, with no
 * methods, no mutable state and no required order of calls. Callers read a field by name and get
 * back a fixed number. The numbers run from 2131361802 (NO_DEBUG) up to 2131364681 (zmlLayout), a
 * span of 2879, and many values inside that span belong to no field here. Fields are listed by
 * name rather than by value, so neighbouring lines do not always hold neighbouring numbers. No
 * value can be worked out from its name or from another field by arithmetic, so each must be read
 * by name.
 */
package com.zoho.creator.ui.report.base;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so Java supplies a public
 * no-argument one, but every member is static and reading a field never needs an instance. Each
 * field is a constant variable, a static final int with a literal initializer. That lets it serve
 * as a switch case label. It also means referring code holds the number itself, so a value changed
 * here only reaches that code once it is built again.
 */
public final class R$id {
  /**
   * Lowest value in the class. The next declared field, TextViewFltr, is 2131361810, eight higher.
   * The SHOW_ fields declared further down take 2131361806 to 2131361808, which lie between these
   * two, so declaration order is not value order.
   */
  public static final int NO_DEBUG = 2131361802;
  
  public static final int TextViewFltr = 2131361810;
  
  /**
   * ToolTipMessage (2131361811) shares most of its name with toolTipMessageDate (2131364517) and
   * toolTip_Text_message (2131364520), but the three values are thousands apart. Because Java
   * names are case-sensitive, these are three unrelated constants.
   */
  public static final int ToolTipMessage = 2131361811;
  
  /**
   * TooltipArrow_Down (2131361819) comes one below TooltipArrow_Up (2131361820). Values here
   * follow name order, so Down precedes Up; the numbers carry no meaning of direction.
   */
  public static final int TooltipArrow_Down = 2131361819;
  
  public static final int TooltipArrow_Up = 2131361820;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold 2131361806, 2131361807 and 2131361808, all below
   * the TooltipArrow values declared above them. A walk over the fields in source order therefore
   * does not see increasing numbers.
   */
  public static final int SHOW_ALL = 2131361806;
  
  public static final int SHOW_PATH = 2131361807;
  
  public static final int SHOW_PROGRESS = 2131361808;
  
  public static final int ZCImageObj = 2131361822;
  
  public static final int accelerate = 2131361823;
  
  public static final int accessibility_action_clickable_span = 2131361825;
  
  /**
   * The thirty-two fields with suffixes 0 to 31 take every value from 2131361826 to 2131361857
   * exactly once. They are ordered by the suffix as text, not as a number: 0, 1, 10 to 19, 2, 20
   * to 29, 3, 30, 31, then 4 to 9. So accessibility_custom_action_N is not 2131361826 + N. For N =
   * 2 that sum gives 2131361828, which is accessibility_custom_action_10, while
   * accessibility_custom_action_2 is 2131361838.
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
  
  public static final int accessibility_custom_action_31 = 2131361851;
  
  public static final int accessibility_custom_action_4 = 2131361852;
  
  public static final int accessibility_custom_action_5 = 2131361853;
  
  public static final int accessibility_custom_action_6 = 2131361854;
  
  public static final int accessibility_custom_action_7 = 2131361855;
  
  public static final int accessibility_custom_action_8 = 2131361856;
  
  public static final int accessibility_custom_action_9 = 2131361857;
  
  /**
   * action0 holds 2131361858, one past accessibility_custom_action_9 at 2131361857. Its value
   * follows that run, but it is a separate name and not one of the thirty-two suffixed fields.
   */
  public static final int action0 = 2131361858;
  
  public static final int actionBarLayoutRecordSummary = 2131361860;
  
  public static final int actionBarLayoutReportListing = 2131361861;
  
  public static final int actionBarSecondaryTitleView = 2131361866;
  
  public static final int actionBarTitle = 2131361867;
  
  public static final int actionBarTitleRecordSummaryPrimaryParentRelativeLayout = 2131361868;
  
  public static final int actionBarTitleRecordSummarySecondaryParentRelativeLayout = 2131361869;
  
  public static final int actionBarTitleReportListing = 2131361870;
  
  public static final int actionBar_View_For_Glow_Animation = 2131361873;
  
  public static final int action_add = 2131361874;
  
  public static final int action_bar = 2131361882;
  
  public static final int action_bar_activity_content = 2131361883;
  
  public static final int action_bar_container = 2131361884;
  
  public static final int action_bar_root = 2131361886;
  
  public static final int action_bar_spinner = 2131361887;
  
  public static final int action_bar_subtitle = 2131361888;
  
  public static final int action_bar_title = 2131361889;
  
  public static final int action_cancel = 2131361890;
  
  public static final int action_container = 2131361893;
  
  public static final int action_context_bar = 2131361894;
  
  public static final int action_delete = 2131361897;
  
  public static final int action_divider = 2131361901;
  
  public static final int action_drag_icon = 2131361904;
  
  public static final int action_edit = 2131361905;
  
  public static final int action_fragment_container = 2131361906;
  
  public static final int action_icon = 2131361907;
  
  public static final int action_icon_container = 2131361908;
  
  public static final int action_icon_layout = 2131361909;
  
  public static final int action_image = 2131361910;
  
  public static final int action_list_dialog_header = 2131361912;
  
  public static final int action_listview_item = 2131361913;
  
  public static final int action_menu_divider = 2131361916;
  
  public static final int action_menu_presenter = 2131361917;
  
  public static final int action_mode_bar = 2131361918;
  
  public static final int action_mode_bar_stub = 2131361919;
  
  public static final int action_mode_close_button = 2131361920;
  
  public static final int action_more_popup_window = 2131361921;
  
  public static final int action_more_textview = 2131361922;
  
  public static final int action_more_titleView = 2131361923;
  
  public static final int action_offline_reclisting = 2131361924;
  
  public static final int action_overflow = 2131361925;
  
  public static final int action_overflow_formlisting = 2131361926;
  
  public static final int action_overflow_view_summary = 2131361927;
  
  /**
   * The four reveal fields sit on consecutive values: action_reveal_item 2131361930,
   * action_reveal_item_summary 2131361931, action_reveal_sec_item 2131361932 and
   * action_reveal_sec_item_summary 2131361933.
   */
  public static final int action_reveal_item = 2131361930;
  
  public static final int action_reveal_item_summary = 2131361931;
  
  public static final int action_reveal_sec_item = 2131361932;
  
  public static final int action_reveal_sec_item_summary = 2131361933;
  
  public static final int action_select = 2131361938;
  
  public static final int action_text = 2131361941;
  
  public static final int actionbar_menu_image = 2131361943;
  
  public static final int actionbar_notifcation_textview = 2131361944;
  
  public static final int actions = 2131361945;
  
  /**
   * activityToolBar (2131361947) and activity_toolBar (2131361964) differ only by an underscore,
   * yet they are 17 apart. Each names its own value, so swapping one for the other refers to a
   * different identifier.
   */
  public static final int activityToolBar = 2131361947;
  
  public static final int activity_chooser_view_content = 2131361963;
  
  public static final int activity_toolBar = 2131361964;
  
  public static final int adapter_content = 2131361965;
  
  public static final int add = 2131361966;
  
  /**
   * add_comment_btn, add_comment_btn_container and add_comment_loader run 2131361969, 2131361970
   * and 2131361971.
   */
  public static final int add_comment_btn = 2131361969;
  
  public static final int add_comment_btn_container = 2131361970;
  
  public static final int add_comment_loader = 2131361971;
  
  public static final int add_record_icon = 2131361973;
  
  public static final int adjust_height = 2131361979;
  
  public static final int adjust_tag = 2131361980;
  
  public static final int adjust_width = 2131361981;
  
  public static final int aggrSummaryContainer = 2131361982;
  
  public static final int aggregate_fragment_place = 2131361983;
  
  public static final int aggregate_frameLayout_for_fragment = 2131361984;
  
  public static final int alertDailogForImageOptions = 2131361986;
  
  public static final int alertDialogListview = 2131361989;
  
  public static final int alertTitle = 2131361991;
  
  public static final int alert_listview = 2131361992;
  
  public static final int aligned = 2131361994;
  
  public static final int all = 2131361995;
  
  public static final int allday_or_time_textview = 2131361999;
  
  public static final int always = 2131362008;
  
  /**
   * am_label is 2131362009 while pm_label is 2131363775, which is 1766 higher. The ampm_ fields
   * take 2131362010 to 2131362012 directly after am_label, so the two labels are not a pair of
   * adjacent values.
   */
  public static final int am_label = 2131362009;
  
  public static final int ampm_Layout = 2131362010;
  
  public static final int ampm_label = 2131362011;
  
  public static final int ampm_label_spinner = 2131362012;
  
  public static final int anchored = 2131362023;
  
  /**
   * animateToEnd (2131362029) precedes animateToStart (2131362030). jumpToEnd and jumpToStart
   * further down show the same End-before-Start order at 2131363177 and 2131363178.
   */
  public static final int animateToEnd = 2131362029;
  
  public static final int animateToStart = 2131362030;
  
  public static final int asConfigured = 2131362092;
  
  public static final int async = 2131362093;
  
  public static final int audioview_tag = 2131362095;
  
  public static final int auto = 2131362099;
  
  public static final int autoComplete = 2131362100;
  
  /**
   * autoComplete is 2131362100 and autoCompleteToEnd is 2131362102, with 2131362101 held by no
   * field here. autoCompleteToStart follows at 2131362103 and autoCompleteselectArrowLay at
   * 2131362104.
   */
  public static final int autoCompleteToEnd = 2131362102;
  
  public static final int autoCompleteToStart = 2131362103;
  
  public static final int autoCompleteselectArrowLay = 2131362104;
  
  /**
   * The three backCancelAction fields hold 2131362105 to 2131362107, in the order Icon, Layout,
   * TextView.
   */
  public static final int backCancelActionIcon = 2131362105;
  
  public static final int backCancelActionLayout = 2131362106;
  
  public static final int backCancelActionTextView = 2131362107;
  
  public static final int base = 2131362114;
  
  public static final int baseline = 2131362115;
  
  public static final int blocking = 2131362121;
  
  /**
   * The seven blueprint_ fields fill 2131362123 to 2131362129 without a gap, ordered by name from
   * container_layout to title_textview.
   */
  public static final int blueprint_container_layout = 2131362123;
  
  public static final int blueprint_error_textview = 2131362124;
  
  public static final int blueprint_fragment_container = 2131362125;
  
  public static final int blueprint_layout = 2131362126;
  
  public static final int blueprint_stage_panel_layout = 2131362127;
  
  public static final int blueprint_stage_textview = 2131362128;
  
  public static final int blueprint_title_textview = 2131362129;
  
  /**
   * bottom (2131362137) lies far below top (2131364536), and end (2131362768) lies below start
   * (2131364267). Comparing these values says nothing about the positions their names describe.
   */
  public static final int bottom = 2131362137;
  
  public static final int bottom_bar = 2131362140;
  
  public static final int bottom_sheet_right_drag_icon_layout = 2131362146;
  
  public static final int bottom_summary_viewstub = 2131362147;
  
  public static final int bounce = 2131362151;
  
  public static final int browser_actions_header_text = 2131362152;
  
  public static final int browser_actions_menu_item_icon = 2131362153;
  
  public static final int browser_actions_menu_item_text = 2131362154;
  
  public static final int browser_actions_menu_items = 2131362155;
  
  public static final int browser_actions_menu_view = 2131362156;
  
  /**
   * btnOne is 2131362164, btnThree is 2131362174 and btnTwo is 2131362175. Three sorts before Two
   * by name, so btnThree is the lower value, and counting up from btnOne does not reach btnTwo.
   */
  public static final int btnOne = 2131362164;
  
  public static final int btnReportThisIssue = 2131362166;
  
  public static final int btnSubscribeProfessional = 2131362173;
  
  public static final int btnThree = 2131362174;
  
  public static final int btnTwo = 2131362175;
  
  public static final int bulkActionTriangle = 2131362179;
  
  public static final int bulk_selection_count_view = 2131362186;
  
  public static final int buttonLayout = 2131362197;
  
  public static final int buttonPanel = 2131362200;
  
  public static final int button_bg = 2131362205;
  
  public static final int button_switch = 2131362210;
  
  public static final int cancel = 2131362226;
  
  public static final int cancel_action = 2131362231;
  
  public static final int cardview_bulkselect_checkbox = 2131362242;
  
  public static final int cardview_bulkselect_checkbox_container = 2131362243;
  
  public static final int center = 2131362244;
  
  public static final int chain = 2131362249;
  
  public static final int chart_dialog_container = 2131362251;
  
  public static final int chart_minimum_height_tag = 2131362252;
  
  /**
   * checkBox (2131362254) and checkbox (2131362260) differ only in case and hold different values.
   * Likewise checkBox_container is 2131362259 and checkbox_container is 2131362263.
   */
  public static final int checkBox = 2131362254;
  
  public static final int checkBox_container = 2131362259;
  
  public static final int checkbox = 2131362260;
  
  public static final int checkbox_container = 2131362263;
  
  public static final int checkbox_multi_select = 2131362265;
  
  public static final int checked = 2131362269;
  
  public static final int choiceCheckBox = 2131362272;
  
  public static final int choices_item_container = 2131362286;
  
  public static final int choices_scrollview = 2131362287;
  
  /**
   * choicelinearlayout holds 2131362284, below choices_item_container (2131362286) and
   * choices_scrollview (2131362287) declared just above it. This is one of the places where source
   * order and value order disagree.
   */
  public static final int choicelinearlayout = 2131362284;
  
  public static final int chooserNameFormProp = 2131362291;
  
  public static final int chooserRadioButton = 2131362292;
  
  public static final int chooserlinearlayout = 2131362294;
  
  public static final int chronometer = 2131362295;
  
  public static final int clickRemove = 2131362301;
  
  public static final int close_summary_bottom_sheet = 2131362309;
  
  public static final int collapsed = 2131362312;
  
  /**
   * column is 2131362319, but column_reverse is 2131362322, three higher, because
   * columnLayoutChild (2131362320) and column_halignment_tag (2131362321) fall between by name.
   * The later pair row and row_reverse happen to be adjacent, so no fixed offset links a name to
   * its _reverse form.
   */
  public static final int column = 2131362319;
  
  public static final int columnLayoutChild = 2131362320;
  
  public static final int column_halignment_tag = 2131362321;
  
  public static final int column_reverse = 2131362322;
  
  public static final int column_valignment_tag = 2131362323;
  
  /**
   * The comment-related fields take 2131362324 through 2131362335. 2131362328 is the only value in
   * that run that no field here holds; it falls between comment_date and comment_input_container.
   */
  public static final int comment = 2131362324;
  
  public static final int comment_count_shadow_view = 2131362325;
  
  public static final int comment_count_view = 2131362326;
  
  public static final int comment_date = 2131362327;
  
  public static final int comment_input_container = 2131362329;
  
  public static final int comment_input_edittext = 2131362330;
  
  public static final int comment_input_layout = 2131362331;
  
  public static final int comment_layout = 2131362332;
  
  /**
   * comments_layout_container (2131362333) and comments_layout_continer (2131362334) are two
   * distinct constants with names one letter apart. Code that picks the wrong one refers to the
   * other identifier.
   */
  public static final int comments_layout_container = 2131362333;
  
  public static final int comments_layout_continer = 2131362334;
  
  public static final int comments_recyclerview = 2131362335;
  
  public static final int conditionSelectLayoutContainer = 2131362353;
  
  public static final int container = 2131362355;
  
  public static final int containerFieldsSelectionCondition = 2131362359;
  
  public static final int containerForSelectRadio = 2131362367;
  
  public static final int containerListView = 2131362379;
  
  public static final int containerOnebtnDialogMessage = 2131362381;
  
  public static final int containerSortRecord = 2131362386;
  
  public static final int container_for_card_sortrecord = 2131362396;
  
  public static final int containernegativebtnDialogMessage = 2131362402;
  
  public static final int containerpositivebtnDialogMessage = 2131362405;
  
  /**
   * containertxtviewdialogmessageOneBtn (2131362410) and textViewDialogMessageOneBtn (2131364401)
   * have similar names but values nearly 2000 apart. Case and word order in the name decide which
   * one is meant.
   */
  public static final int containertxtviewdialogmessageOneBtn = 2131362410;
  
  public static final int content = 2131362412;
  
  public static final int contentLoader = 2131362413;
  
  public static final int contentPanel = 2131362414;
  
  public static final int content_height_tag = 2131362415;
  
  public static final int content_layout = 2131362416;
  
  public static final int content_type_tag = 2131362417;
  
  public static final int content_width_tag = 2131362418;
  
  public static final int coordinator = 2131362419;
  
  /**
   * cos is 2131362420 and sin is 2131364187; the pair is not adjacent.
   */
  public static final int cos = 2131362420;
  
  public static final int crmvaluetextview = 2131362437;
  
  public static final int custom = 2131362444;
  
  public static final int customLayoutContainer = 2131362445;
  
  public static final int customPanel = 2131362446;
  
  public static final int customToolBar_Background = 2131362447;
  
  public static final int customToolBar_Layout_Selection = 2131362448;
  
  public static final int customToolbarParent = 2131362449;
  
  public static final int customToolbarTitleLayout = 2131362450;
  
  public static final int customToolbarTitleParentLayout = 2131362451;
  
  public static final int customToolbar_FrameLayout = 2131362452;
  
  /**
   * The five custom_Search_Layout_ fields run from 2131362453 to 2131362457: Back_ImageView,
   * Close_ImageView, EditText_ParentLayout, Parent, then Search_EditText.
   */
  public static final int custom_Search_Layout_Back_ImageView = 2131362453;
  
  public static final int custom_Search_Layout_Close_ImageView = 2131362454;
  
  public static final int custom_Search_Layout_EditText_ParentLayout = 2131362455;
  
  public static final int custom_Search_Layout_Parent = 2131362456;
  
  public static final int custom_Search_Layout_Search_EditText = 2131362457;
  
  public static final int custom_recycler_view_adapter_header_id = 2131362461;
  
  public static final int custom_summary_webview = 2131362466;
  
  public static final int customdialog_progressbar = 2131362468;
  
  public static final int customdialog_progressbarview = 2131362469;
  
  public static final int customscreen_view_tag = 2131362484;
  
  public static final int dark = 2131362492;
  
  public static final int data_tag_list_view = 2131362504;
  
  public static final int datablock_single_item_layout = 2131362505;
  
  public static final int datablock_single_item_parent_layout = 2131362506;
  
  public static final int datablock_table_layout = 2131362507;
  
  public static final int datablock_title = 2131362508;
  
  public static final int datablocks_linear_layout = 2131362509;
  
  public static final int dateLayout = 2131362513;
  
  /**
   * datePicker, datePicker1, datePickeralone and datePickeraloneDummyContainer take 2131362514 to
   * 2131362517. timePicker, timePicker1, timePickeralone and timePickeraloneDummyContainer repeat
   * that shape at 2131364481 to 2131364484.
   */
  public static final int datePicker = 2131362514;
  
  public static final int datePicker1 = 2131362515;
  
  public static final int datePickeralone = 2131362516;
  
  public static final int datePickeraloneDummyContainer = 2131362517;
  
  public static final int dateSwitcher = 2131362518;
  
  public static final int dateTimePickerScrollView = 2131362519;
  
  public static final int dateValuesList = 2131362520;
  
  public static final int date_picker_month_and_day = 2131362521;
  
  public static final int date_picker_year = 2131362522;
  
  public static final int date_value_textview = 2131362525;
  
  public static final int datefield_N_value_textview = 2131362527;
  
  public static final int datetime_picker = 2131362528;
  
  public static final int day_or_time_textview = 2131362541;
  
  public static final int decelerate = 2131362549;
  
  public static final int decelerateAndComplete = 2131362550;
  
  public static final int decor_content_parent = 2131362551;
  
  public static final int decorated_disabled = 2131362552;
  
  public static final int decreasingTimer = 2131362553;
  
  public static final int default_activity_button = 2131362557;
  
  public static final int defaults = 2131362558;
  
  public static final int deleteIconContainer = 2131362563;
  
  public static final int deleteIconImgView = 2131362564;
  
  public static final int delete_Icon = 2131362565;
  
  public static final int delete_icon_container = 2131362566;
  
  public static final int deltaRelative = 2131362567;
  
  public static final int deselecttextview = 2131362580;
  
  public static final int design_bottom_sheet = 2131362581;
  
  public static final int design_menu_item_action_area = 2131362582;
  
  public static final int design_menu_item_action_area_stub = 2131362583;
  
  public static final int design_menu_item_text = 2131362584;
  
  public static final int design_navigation_view = 2131362585;
  
  public static final int dialogMessageNegativeBtnTxt = 2131362587;
  
  public static final int dialogMessagePostiveBtnTxt = 2131362588;
  
  public static final int dialog_button = 2131362589;
  
  public static final int dialog_list_textview = 2131362590;
  
  public static final int dialogwithonebutton = 2131362597;
  
  public static final int dismiss = 2131362605;
  
  public static final int displayname = 2131362607;
  
  public static final int divider = 2131362608;
  
  public static final int divider_above_header = 2131362611;
  
  public static final int divider_tag = 2131362615;
  
  public static final int doneActionLayout = 2131362620;
  
  public static final int doneActionTextView = 2131362621;
  
  public static final int doneIconForDissmissProgressBar = 2131362622;
  
  public static final int down = 2131362628;
  
  /**
   * The thirteen downloadsDialogList_ fields fill 2131362632 to 2131362644 with no gap, from
   * AppNameTextView to TitleLayout.
   */
  public static final int downloadsDialogList_AppNameTextView = 2131362632;
  
  public static final int downloadsDialogList_CompletedTextView = 2131362633;
  
  public static final int downloadsDialogList_DownloadCloseImageView = 2131362634;
  
  public static final int downloadsDialogList_DownloadInfoLayout = 2131362635;
  
  public static final int downloadsDialogList_DownloadProgressBar = 2131362636;
  
  public static final int downloadsDialogList_InfoLayout = 2131362637;
  
  public static final int downloadsDialogList_PercentCompleteTextView = 2131362638;
  
  public static final int downloadsDialogList_PercentageAndTimeLayout = 2131362639;
  
  public static final int downloadsDialogList_ProgressBarParentLayout = 2131362640;
  
  public static final int downloadsDialogList_ProgressInfo = 2131362641;
  
  public static final int downloadsDialogList_RemainingTimeTextView = 2131362642;
  
  public static final int downloadsDialogList_ReportNameTextView = 2131362643;
  
  public static final int downloadsDialogList_TitleLayout = 2131362644;
  
  /**
   * dragDown, dragEnd, dragLeft and dragRight take 2131362646 to 2131362649. dragSortImageView
   * then takes 2131362650, so dragStart is 2131362651 and dragUp is 2131362652; the direction
   * names do not form an unbroken run.
   */
  public static final int dragDown = 2131362646;
  
  public static final int dragEnd = 2131362647;
  
  public static final int dragLeft = 2131362648;
  
  public static final int dragRight = 2131362649;
  
  public static final int dragSortImageView = 2131362650;
  
  public static final int dragStart = 2131362651;
  
  public static final int dragUp = 2131362652;
  
  public static final int drag_icon_container = 2131362655;
  
  public static final int dragicon_summary_bottom_sheet = 2131362656;
  
  public static final int dragicon_summary_bottom_sheet_right = 2131362657;
  
  public static final int drawer_layout_view_activity = 2131362677;
  
  public static final int dropdown = 2131362680;
  
  public static final int dropdown_icon = 2131362683;
  
  public static final int dummyViewForMatchParent = 2131362689;
  
  public static final int dummy_anchor_view = 2131362690;
  
  public static final int dummyview = 2131362691;
  
  public static final int dummyview_for_focuschange = 2131362693;
  
  public static final int dummyview_for_popup_location = 2131362694;
  
  /**
   * easeIn, easeInOut and easeOut are 2131362697, 2131362698 and 2131362699.
   */
  public static final int easeIn = 2131362697;
  
  public static final int easeInOut = 2131362698;
  
  public static final int easeOut = 2131362699;
  
  public static final int edit_query = 2131362731;
  
  public static final int elementDivider = 2131362734;
  
  /**
   * The six element fields, Divider, Id, Instance, Parent, Title and Type, fill 2131362734 to
   * 2131362739.
   */
  public static final int elementId = 2131362735;
  
  public static final int elementInstance = 2131362736;
  
  public static final int elementParent = 2131362737;
  
  public static final int elementTitle = 2131362738;
  
  public static final int elementType = 2131362739;
  
  public static final int emptyView_below_bottomsheet = 2131362760;
  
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
  
  public static final int fileIcon = 2131362854;
  
  public static final int filePreviewPager = 2131362856;
  
  public static final int fileUploadFieldContainer = 2131362860;
  
  /**
   * file_download_menuitem (2131362862), file_info_menuitem (2131362864), file_list_menuitem
   * (2131362866) and file_share_menuitem (2131362869) are spread with gaps. They are distinct from
   * the zc_preview_menu_ fields near the end, which hold 2131364675 to 2131364678.
   */
  public static final int file_download_menuitem = 2131362862;
  
  public static final int file_info_menuitem = 2131362864;
  
  public static final int file_list_menuitem = 2131362866;
  
  public static final int file_name_text_view = 2131362868;
  
  public static final int file_share_menuitem = 2131362869;
  
  public static final int file_type_text_view = 2131362870;
  
  public static final int fileview_tag = 2131362872;
  
  public static final int fill = 2131362873;
  
  public static final int filled = 2131362876;
  
  public static final int filterParentLinearLayout = 2131362877;
  
  public static final int filterlistview = 2131362880;
  
  public static final int fixed = 2131362885;
  
  public static final int flat_theme_divider = 2131362889;
  
  /**
   * flex_end (2131362890) precedes flex_start (2131362891), again by name.
   */
  public static final int flex_end = 2131362890;
  
  public static final int flex_start = 2131362891;
  
  public static final int flingRemove = 2131362892;
  
  public static final int flip = 2131362893;
  
  /**
   * The four floatingBtn_ fields hold 2131362897 to 2131362900. floatingButtonParent (2131362902)
   * and floating_btn (2131362903) follow after a one-value gap.
   */
  public static final int floatingBtn_DoneImageView = 2131362897;
  
  public static final int floatingBtn_ProgressBar = 2131362898;
  
  public static final int floatingBtn_TimeTextView = 2131362899;
  
  public static final int floatingBtn_smallProgressBar = 2131362900;
  
  public static final int floatingButtonParent = 2131362902;
  
  public static final int floating_btn = 2131362903;
  
  public static final int fontScaleHelper = 2131362906;
  
  public static final int footer_layout = 2131362917;
  
  public static final int footer_menu_layout = 2131362918;
  
  public static final int footer_menu_shadow_view = 2131362919;
  
  public static final int footer_progress = 2131362920;
  
  public static final int forever = 2131362924;
  
  public static final int fragment_container_view_tag = 2131362947;
  
  public static final int fragment_place = 2131362948;
  
  public static final int fragsummary_layout = 2131362950;
  
  public static final int framelayout = 2131362953;
  
  /**
   * The day names sort alphabetically, not by weekday: friday 2131362954, monday 2131363530,
   * saturday 2131363960, sunday 2131364326, thursday 2131364471, tuesday 2131364556, wednesday
   * 2131364630. Comparing two of these values does not tell which day comes first in a week.
   */
  public static final int friday = 2131362954;
  
  public static final int fulltab = 2131362955;
  
  public static final int ghost_view = 2131362977;
  
  public static final int gone = 2131362979;
  
  public static final int group_divider = 2131363000;
  
  public static final int grp_position_tag_list_view = 2131363012;
  
  public static final int has_column_child_tag = 2131363015;
  
  public static final int has_row_child_tag = 2131363016;
  
  public static final int header = 2131363017;
  
  public static final int headerlinearlayout = 2131363028;
  
  public static final int headermenu_container = 2131363029;
  
  public static final int height_tag = 2131363032;
  
  public static final int hidden = 2131363033;
  
  public static final int history_arrow = 2131363042;
  
  public static final int holder_id = 2131363043;
  
  public static final int home = 2131363044;
  
  public static final int honorRequest = 2131363047;
  
  public static final int horizontal = 2131363048;
  
  public static final int horizontal_scrollview_container = 2131363050;
  
  /**
   * hours (2131363052), minutes (2131363529) and seconds (2131364074) rise alphabetically, not by
   * unit size. month (2131363531) and week (2131364631) behave the same way.
   */
  public static final int hours = 2131363052;
  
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
  
  public static final int imageFieldContainer = 2131363070;
  
  public static final int imageTarget = 2131363072;
  
  public static final int imageViewReloadForNetwork = 2131363085;
  
  public static final int image_selection_icon = 2131363091;
  
  public static final int image_view = 2131363093;
  
  public static final int imageview_image = 2131363097;
  
  public static final int imgviewProgressBar = 2131363109;
  
  public static final int imgview_customlayout_tag = 2131363110;
  
  public static final int increasingTimer = 2131363114;
  
  public static final int individual_view_id_tag = 2131363123;
  
  public static final int individual_view_title_layout = 2131363124;
  
  public static final int individual_view_title_textview = 2131363125;
  
  public static final int info = 2131363126;
  
  public static final int inlineview_first_action_icon = 2131363133;
  
  public static final int inlineview_headermenu_anchorview = 2131363134;
  
  public static final int inlineview_loading_msg = 2131363135;
  
  public static final int inlineview_moreicon = 2131363136;
  
  public static final int inlineview_title_layout_viewstub = 2131363138;
  
  public static final int innerRelLayoutActionLoader = 2131363147;
  
  public static final int input_edittext = 2131363148;
  
  public static final int invisible = 2131363158;
  
  public static final int ios_Layout_ToolBar_Bottom_Line = 2131363160;
  
  public static final int ios_Layout_ToolBar_Bottom_Line_bg = 2131363161;
  
  public static final int isImageContainer = 2131363162;
  
  public static final int isLeafRow = 2131363163;
  
  public static final int italic = 2131363164;
  
  public static final int itemTextView = 2131363169;
  
  public static final int item_for_button_border = 2131363171;
  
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
  
  public static final int layoutForActionOneBtnMessage = 2131363213;
  
  public static final int layoutForActionTwoButtonsMessage = 2131363215;
  
  public static final int layoutForAggregateFragment = 2131363218;
  
  public static final int layoutForViewFragment = 2131363246;
  
  public static final int layoutScroll = 2131363251;
  
  public static final int layout_height_tag = 2131363258;
  
  public static final int layout_tag = 2131363261;
  
  public static final int left = 2131363270;
  
  public static final int leftpanel_layout = 2131363276;
  
  /**
   * length_long (2131363277) sorts before length_short (2131363278).
   */
  public static final int length_long = 2131363277;
  
  public static final int length_short = 2131363278;
  
  public static final int light = 2131363279;
  
  /**
   * line1 is 2131363300 and line3 is 2131363301. They are consecutive because no field named line2
   * sits between them.
   */
  public static final int line1 = 2131363300;
  
  public static final int line3 = 2131363301;
  
  public static final int linear = 2131363302;
  
  public static final int linearLayout1 = 2131363303;
  
  public static final int linlayoutimageview = 2131363339;
  
  public static final int listMode = 2131363344;
  
  public static final int listViewChooser = 2131363347;
  
  public static final int listViewFileFormatChooser = 2131363350;
  
  public static final int listViewRelativeLayout = 2131363354;
  
  public static final int list_header_filter_ParentLinearLayout = 2131363360;
  
  public static final int list_header_title = 2131363362;
  
  public static final int list_header_title_grpby = 2131363363;
  
  public static final int list_header_title_sectionlist = 2131363365;
  
  public static final int list_item = 2131363366;
  
  public static final int list_item_entry_summary_view = 2131363372;
  
  public static final int list_item_entry_title_view = 2131363377;
  
  public static final int list_item_filter_checkbox = 2131363378;
  
  public static final int list_item_imageview = 2131363379;
  
  public static final int list_item_share_app_icon = 2131363384;
  
  public static final int list_item_share_app_name = 2131363385;
  
  public static final int list_item_title = 2131363386;
  
  public static final int list_view_downloadsCriteria = 2131363394;
  
  public static final int list_view_fieldsSelection_editable = 2131363395;
  
  public static final int listview = 2131363398;
  
  public static final int listview_bulkselect_checkbox_container = 2131363401;
  
  public static final int listviewdivider = 2131363408;
  
  public static final int loaderForAudio = 2131363409;
  
  /**
   * loadmore_layout, loadmore_layout_shadow_view and loadmore_text_view take 2131363413 to
   * 2131363415.
   */
  public static final int loadmore_layout = 2131363413;
  
  public static final int loadmore_layout_shadow_view = 2131363414;
  
  public static final int loadmore_text_view = 2131363415;
  
  public static final int lst_item_layout = 2131363441;
  
  public static final int lstparentlayout = 2131363442;
  
  public static final int mainLayout1 = 2131363446;
  
  public static final int mapView = 2131363475;
  
  public static final int marker_progress = 2131363495;
  
  public static final int marquee = 2131363496;
  
  public static final int masked = 2131363497;
  
  public static final int match_parent = 2131363498;
  
  public static final int maxcount_error_textview = 2131363501;
  
  public static final int mcv_pager = 2131363502;
  
  /**
   * The four mediaField fields, DetailsLayout, DownloadId, Line1 and Line2, run 2131363503 to
   * 2131363506.
   */
  public static final int mediaFieldDetailsLayout = 2131363503;
  
  public static final int mediaFieldDownloadId = 2131363504;
  
  public static final int mediaFieldLine1 = 2131363505;
  
  public static final int mediaFieldLine2 = 2131363506;
  
  public static final int media_actions = 2131363508;
  
  public static final int menu_cancel = 2131363513;
  
  public static final int menu_item = 2131363517;
  
  public static final int menu_option = 2131363521;
  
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
  
  public static final int multi_search_checkbox = 2131363545;
  
  public static final int multi_search_field_select = 2131363546;
  
  public static final int multiply = 2131363548;
  
  public static final int multisearch_listview = 2131363549;
  
  public static final int navigationIcon = 2131363554;
  
  public static final int navigationLayout = 2131363555;
  
  public static final int navigation_header_container = 2131363556;
  
  /**
   * networkerrorfooterlayout is 2131363558 and networkerrorlayout is 2131363559.
   * networkerrormessage is 2131363561, so 2131363560 is held by no field here, and
   * networkerrormessageLicenseError is 2131363562.
   */
  public static final int networkerrorfooterlayout = 2131363558;
  
  public static final int networkerrorlayout = 2131363559;
  
  public static final int networkerrormessage = 2131363561;
  
  public static final int networkerrormessageLicenseError = 2131363562;
  
  public static final int never = 2131363564;
  
  public static final int no_comments_view = 2131363581;
  
  public static final int no_data_available_view = 2131363582;
  
  public static final int no_fields_available = 2131363583;
  
  public static final int no_options_textview = 2131363585;
  
  public static final int no_records_msg_container = 2131363586;
  
  public static final int none = 2131363589;
  
  public static final int normal = 2131363592;
  
  public static final int notification = 2131363593;
  
  /**
   * notificationBackground (2131363594) and notification_background (2131363598) differ only in
   * case and an underscore, and they are four apart.
   */
  public static final int notificationBackground = 2131363594;
  
  public static final int notification_background = 2131363598;
  
  public static final int notification_main_column = 2131363601;
  
  public static final int notification_main_column_container = 2131363602;
  
  public static final int nowrap = 2131363606;
  
  /**
   * off is 2131363609 and on is 2131363656, 47 higher. A simple increment cannot turn one into the
   * other.
   */
  public static final int off = 2131363609;
  
  public static final int on = 2131363656;
  
  /**
   * onDown, onLongPress and onMove follow each other at 2131363659, 2131363660 and 2131363661.
   */
  public static final int onDown = 2131363659;
  
  public static final int onLongPress = 2131363660;
  
  public static final int onMove = 2131363661;
  
  public static final int operator_container = 2131363662;
  
  public static final int operator_label_textview = 2131363663;
  
  public static final int operator_value_textview = 2131363664;
  
  public static final int other_months = 2131363670;
  
  public static final int out_of_range = 2131363672;
  
  public static final int outline = 2131363674;
  
  public static final int overallparentlayout = 2131363677;
  
  public static final int overflow_summary_bottom_sheet = 2131363678;
  
  public static final int packed = 2131363679;
  
  public static final int pageNumberView = 2131363680;
  
  public static final int pageRootView = 2131363681;
  
  public static final int pagenumbrtxt = 2131363683;
  
  public static final int panel_alignment_tag = 2131363685;
  
  public static final int parallax = 2131363686;
  
  public static final int parent = 2131363687;
  
  public static final int parentContainer = 2131363688;
  
  public static final int parentLinearLayout = 2131363691;
  
  public static final int parentPanel = 2131363692;
  
  public static final int parentRelative = 2131363693;
  
  public static final int parent_drawer_layout = 2131363695;
  
  public static final int parent_item_layout = 2131363696;
  
  public static final int parent_layout = 2131363697;
  
  public static final int parent_matrix = 2131363700;
  
  public static final int parentlinLayout = 2131363707;
  
  public static final int path = 2131363714;
  
  public static final int pathRelative = 2131363715;
  
  /**
   * The five payment_ fields, close_button, parent_linear_layout, title_textView, toolbar_layout
   * and webview, take 2131363718 to 2131363722.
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
  
  public static final int placeHolderImage = 2131363765;
  
  public static final int playBackSeekBar = 2131363768;
  
  public static final int playOrPauseButtonLayout = 2131363772;
  
  public static final int playOrPauseImageView = 2131363773;
  
  public static final int pm_label = 2131363775;
  
  /**
   * position, position_in_grp_tag_list_view and position_tag_list_view hold 2131363789 to
   * 2131363791. grp_position_tag_list_view, with the same words in another order, is 2131363012.
   */
  public static final int position = 2131363789;
  
  public static final int position_in_grp_tag_list_view = 2131363790;
  
  public static final int position_tag_list_view = 2131363791;
  
  public static final int postLayout = 2131363792;
  
  public static final int previewActivityProgressBar = 2131363796;
  
  public static final int previewImageview = 2131363799;
  
  public static final int primaryTextView = 2131363805;
  
  public static final int printLayoutForOpenUrl = 2131363806;
  
  public static final int printLinearLayout = 2131363807;
  
  public static final int profilePicLayoutInToolbar = 2131363814;
  
  public static final int profile_image = 2131363816;
  
  public static final int progressBarDownloader = 2131363820;
  
  public static final int progressBarLBE = 2131363826;
  
  public static final int progressBarLayout = 2131363827;
  
  /**
   * progress_circular (2131363831), progress_horizontal (2131363832) and progressbar (2131363833)
   * are consecutive. The underscore makes the two progress_ names sort ahead of progressbar.
   */
  public static final int progress_circular = 2131363831;
  
  public static final int progress_horizontal = 2131363832;
  
  public static final int progressbar = 2131363833;
  
  public static final int progressbar_relativelayout_in_summary = 2131363834;
  
  public static final int radio = 2131363840;
  
  public static final int radioButton = 2131363841;
  
  public static final int recText = 2131363843;
  
  public static final int recordPosition = 2131363854;
  
  public static final int record_listing_selector = 2131363856;
  
  public static final int record_menu_dropdownlayout = 2131363857;
  
  public static final int record_summary_print_pagenumber = 2131363858;
  
  public static final int recordlist_parent_layout = 2131363863;
  
  public static final int recordlisting_dummyheader = 2131363864;
  
  public static final int recordlisting_item_rootview = 2131363865;
  
  public static final int recordlisting_itemview = 2131363866;
  
  public static final int recordmenu_dropdown = 2131363868;
  
  public static final int recordsummary_parent_layout = 2131363876;
  
  public static final int rectangles = 2131363877;
  
  public static final int refreshingnow_progressbar = 2131363883;
  
  public static final int refreshingnow_textview = 2131363884;
  
  public static final int relLayout = 2131363885;
  
  public static final int relLayoutActionLoader = 2131363886;
  
  /**
   * relLayoutDialogWithOneBtn (2131363888) and relLayoutDialogWithTwoBtns (2131363889) are
   * adjacent.
   */
  public static final int relLayoutDialogWithOneBtn = 2131363888;
  
  public static final int relLayoutDialogWithTwoBtns = 2131363889;
  
  public static final int related_records_recyclerView = 2131363900;
  
  public static final int relativelayout = 2131363905;
  
  public static final int relativelayout1 = 2131363906;
  
  public static final int relativelayout_progressbar = 2131363908;
  
  public static final int relativelayout_recsummaryprogress = 2131363909;
  
  public static final int relativelayoutformessagedisplay = 2131363911;
  
  public static final int relativelinlayout = 2131363912;
  
  public static final int relativelinlayoutchld = 2131363913;
  
  public static final int rellinlayout = 2131363914;
  
  public static final int rellinlayoutchild = 2131363915;
  
  public static final int replies_fetch_loader = 2131363924;
  
  /**
   * reply_btn through reply_notification_container fill 2131363925 to 2131363929.
   * reply_btn_viewswitcher sits at 2131363926, between reply_btn and reply_notification.
   */
  public static final int reply_btn = 2131363925;
  
  public static final int reply_btn_viewswitcher = 2131363926;
  
  public static final int reply_notification = 2131363927;
  
  public static final int reply_notification_close_icon = 2131363928;
  
  public static final int reply_notification_container = 2131363929;
  
  public static final int report_actions_fieldlisting_recyclerview = 2131363930;
  
  public static final int report_actions_nofields_view = 2131363931;
  
  public static final int reportcache_refreshnow_layout = 2131363932;
  
  /**
   * retryLayout, retryLinLayout, retryRelLayout and retryTextView are 2131363936 to 2131363939.
   * reverseSawtooth follows at 2131363940, while sawtooth is 2131363972.
   */
  public static final int retryLayout = 2131363936;
  
  public static final int retryLinLayout = 2131363937;
  
  public static final int retryRelLayout = 2131363938;
  
  public static final int retryTextView = 2131363939;
  
  public static final int reverseSawtooth = 2131363940;
  
  public static final int right = 2131363941;
  
  public static final int right_icon = 2131363946;
  
  public static final int right_side = 2131363948;
  
  public static final int root_parent_layout = 2131363949;
  
  public static final int row = 2131363955;
  
  public static final int row_reverse = 2131363956;
  
  public static final int sampleview = 2131363958;
  
  public static final int satellite = 2131363959;
  
  public static final int saturday = 2131363960;
  
  /**
   * The five saveOffline_ fields hold 2131363961 to 2131363965. The save_report_ group later holds
   * 2131363968 to 2131363970, with save_image_matrix, save_non_transition_alpha and
   * save_report_parent_container in between by name.
   */
  public static final int saveOffline_AlertDialogLayout = 2131363961;
  
  public static final int saveOffline_DownloadsList = 2131363962;
  
  public static final int saveOffline_TitleCloseTextView = 2131363963;
  
  public static final int saveOffline_TitleLayout = 2131363964;
  
  public static final int saveOffline_TitleTextView = 2131363965;
  
  public static final int save_image_matrix = 2131363966;
  
  public static final int save_non_transition_alpha = 2131363967;
  
  public static final int save_report_parent_container = 2131363968;
  
  public static final int save_report_recyclerview = 2131363969;
  
  public static final int save_report_toolbar = 2131363970;
  
  public static final int save_scale_type = 2131363971;
  
  public static final int sawtooth = 2131363972;
  
  public static final int screen = 2131363981;
  
  public static final int scrollIndicatorDown = 2131363983;
  
  public static final int scrollIndicatorUp = 2131363984;
  
  public static final int scrollView = 2131363985;
  
  public static final int scroll_view_container = 2131363994;
  
  public static final int scrollable = 2131363995;
  
  public static final int scrollchild_container = 2131363996;
  
  public static final int searchEditText = 2131364008;
  
  public static final int searchValuesList = 2131364024;
  
  public static final int search_alert_txt = 2131364025;
  
  public static final int search_badge = 2131364026;
  
  public static final int search_bar = 2131364027;
  
  public static final int search_button = 2131364028;
  
  public static final int search_button_container = 2131364029;
  
  public static final int search_button_text = 2131364030;
  
  public static final int search_close_btn = 2131364031;
  
  /**
   * The four search_condition_ fields take 2131364032 to 2131364035: activity_toolbar,
   * delete_icon, layout_container and textview.
   */
  public static final int search_condition_activity_toolbar = 2131364032;
  
  public static final int search_condition_delete_icon = 2131364033;
  
  public static final int search_condition_layout_container = 2131364034;
  
  public static final int search_condition_textview = 2131364035;
  
  public static final int search_edit_frame = 2131364040;
  
  public static final int search_edit_text_container = 2131364041;
  
  public static final int search_go_btn = 2131364042;
  
  public static final int search_mag_icon = 2131364046;
  
  public static final int search_notification = 2131364047;
  
  public static final int search_parent_layout = 2131364048;
  
  public static final int search_plate = 2131364049;
  
  public static final int search_src_text = 2131364052;
  
  public static final int search_value_child_container = 2131364053;
  
  /**
   * search_value_container (2131364054) and searchvalue_edittext_container (2131364060) differ by
   * an underscore. The search_value_ fields run 2131364053 to 2131364055 and the searchvalue_
   * fields run 2131364059 to 2131364061.
   */
  public static final int search_value_container = 2131364054;
  
  public static final int search_value_textview = 2131364055;
  
  public static final int search_voice_btn = 2131364056;
  
  public static final int searchvalue_edittext = 2131364059;
  
  public static final int searchvalue_edittext_container = 2131364060;
  
  public static final int searchvalue_label_textview = 2131364061;
  
  /**
   * secondaryTextView (2131364063) and secondayTextView (2131364073) are distinct constants whose
   * names differ by one letter. They are ten apart.
   */
  public static final int secondaryTextView = 2131364063;
  
  /**
   * secondaryTitle1 to secondaryTitle3 hold 2131364065 to 2131364067, and secondaryTitleComma1 and
   * secondaryTitleComma2 hold 2131364068 and 2131364069. Within this run secondaryTitleK equals
   * 2131364064 + K, but that holds only because nothing sorts between them.
   */
  public static final int secondaryTitle1 = 2131364065;
  
  public static final int secondaryTitle2 = 2131364066;
  
  public static final int secondaryTitle3 = 2131364067;
  
  public static final int secondaryTitleComma1 = 2131364068;
  
  public static final int secondaryTitleComma2 = 2131364069;
  
  public static final int secondary_search_value_container = 2131364071;
  
  public static final int secondary_search_value_textview = 2131364072;
  
  public static final int secondayTextView = 2131364073;
  
  public static final int seconds = 2131364074;
  
  public static final int section_add = 2131364079;
  
  public static final int select_dialog_listview = 2131364095;
  
  public static final int selected = 2131364096;
  
  public static final int selectedColumn = 2131364097;
  
  public static final int selected_bg_oval = 2131364100;
  
  public static final int selected_tab_bgcolor = 2131364103;
  
  public static final int selected_tab_border_color = 2131364104;
  
  public static final int separator = 2131364112;
  
  public static final int separator1 = 2131364113;
  
  public static final int seperatorView = 2131364114;
  
  public static final int set = 2131364116;
  
  /**
   * The four shape_right_ fields are 2131364147 to 2131364150, ordered action_center, action_left,
   * action_right, then performaction.
   */
  public static final int shape_right_action_center = 2131364147;
  
  public static final int shape_right_action_left = 2131364148;
  
  public static final int shape_right_action_right = 2131364149;
  
  public static final int shape_right_performaction = 2131364150;
  
  public static final int shortcut = 2131364153;
  
  public static final int signingout = 2131364183;
  
  public static final int sin = 2131364187;
  
  public static final int smallLabel = 2131364204;
  
  public static final int snackbar_action = 2131364206;
  
  public static final int snackbar_text = 2131364207;
  
  /**
   * space_around, space_between and space_evenly are 2131364220, 2131364221 and 2131364222.
   */
  public static final int space_around = 2131364220;
  
  public static final int space_between = 2131364221;
  
  public static final int space_evenly = 2131364222;
  
  public static final int spacer = 2131364223;
  
  public static final int spline = 2131364258;
  
  public static final int split_action_bar = 2131364259;
  
  public static final int spread = 2131364260;
  
  public static final int spread_inside = 2131364261;
  
  public static final int square = 2131364262;
  
  /**
   * src_atop, src_in and src_over follow each other at 2131364263 to 2131364265.
   */
  public static final int src_atop = 2131364263;
  
  public static final int src_in = 2131364264;
  
  public static final int src_over = 2131364265;
  
  public static final int standard = 2131364266;
  
  /**
   * standard (2131364266) sits just before start (2131364267), followed by startHorizontal
   * (2131364268) and startVertical (2131364269).
   */
  public static final int start = 2131364267;
  
  public static final int startHorizontal = 2131364268;
  
  public static final int startVertical = 2131364269;
  
  /**
   * staticLayout (2131364271) and staticPostLayout (2131364272) are adjacent, while postLayout is
   * 2131363792, far lower.
   */
  public static final int staticLayout = 2131364271;
  
  public static final int staticPostLayout = 2131364272;
  
  public static final int status_bar_latest_event_content = 2131364274;
  
  public static final int stop = 2131364275;
  
  public static final int stretch = 2131364278;
  
  public static final int subfields_condition_list_container = 2131364286;
  
  public static final int subform_print_tag = 2131364297;
  
  public static final int subformdone = 2131364298;
  
  public static final int submenuarrow = 2131364299;
  
  public static final int submit_area = 2131364300;
  
  public static final int suggestions_container = 2131364306;
  
  public static final int suggestions_layout = 2131364307;
  
  public static final int suggestions_loader = 2131364309;
  
  public static final int suggestions_recyclerview = 2131364311;
  
  public static final int suggestions_user_item_layout = 2131364312;
  
  /**
   * The five summary_Image_Preview_ fields take 2131364314 to 2131364318, with ViewPager last by
   * name.
   */
  public static final int summary_Image_Preview_Fragment_Container = 2131364314;
  
  public static final int summary_Image_Preview_Fragment_No_Image_Found_TextView = 2131364315;
  
  public static final int summary_Image_Preview_Fragment_PreviewActivityProgressBar = 2131364316;
  
  public static final int summary_Image_Preview_Fragment_PreviewImageview = 2131364317;
  
  public static final int summary_Image_Preview_ViewPager = 2131364318;
  
  public static final int summary_bottom_sheet_container = 2131364319;
  
  public static final int summary_bottom_sheet_titltbar_icons = 2131364320;
  
  public static final int summary_first_reveal_action_icon = 2131364321;
  
  public static final int summary_fragment_container = 2131364322;
  
  public static final int summary_image_container = 2131364324;
  
  public static final int summarylayout = 2131364325;
  
  public static final int sunday = 2131364326;
  
  public static final int swipelistview_tag = 2131364328;
  
  public static final int swipemenu_layout = 2131364329;
  
  public static final int swipemenu_parent = 2131364330;
  
  public static final int swipingLayoutDrawable = 2131364333;
  
  /**
   * tab1 is 2131364336 and tab1_view 2131364337, with the other tabs and their _view fields
   * interleaved. tabN is therefore 2131364334 + 2N for N from 1 to 4, not tab1 + N - 1; tab2 is
   * 2131364338, not 2131364337. tab4 has no _view partner here, and tabLayout follows at
   * 2131364343.
   */
  public static final int tab1 = 2131364336;
  
  public static final int tab1_view = 2131364337;
  
  public static final int tab2 = 2131364338;
  
  public static final int tab2_view = 2131364339;
  
  public static final int tab3 = 2131364340;
  
  public static final int tab3_view = 2131364341;
  
  public static final int tab4 = 2131364342;
  
  public static final int tabLayout = 2131364343;
  
  public static final int tabMode = 2131364345;
  
  public static final int table_divider = 2131364348;
  
  public static final int table_header_scrollview = 2131364349;
  
  public static final int table_horizontal_scrollview = 2131364350;
  
  public static final int table_layout_selection_card = 2131364351;
  
  public static final int table_recycler_view = 2131364352;
  
  public static final int table_report_bulkaction_checkbox = 2131364353;
  
  public static final int tablelayout = 2131364354;
  
  public static final int tablelayoutInRelatedDataBlock = 2131364356;
  
  public static final int tablelayoutInSummary = 2131364357;
  
  public static final int tablelayoutSearchHistory = 2131364358;
  
  /**
   * The eight tablet_ fields fill 2131364359 to 2131364366, from actions_negative_btn to
   * view_swiperefresh_layout.
   */
  public static final int tablet_actions_negative_btn = 2131364359;
  
  public static final int tablet_actions_positive_btn = 2131364360;
  
  public static final int tablet_actions_primary_parent = 2131364361;
  
  public static final int tablet_actions_title = 2131364362;
  
  public static final int tablet_actions_toolbar = 2131364363;
  
  public static final int tablet_dialog_container = 2131364364;
  
  public static final int tablet_record_menu_view = 2131364365;
  
  public static final int tablet_view_swiperefresh_layout = 2131364366;
  
  /**
   * The four tag_accessibility_ fields hold 2131364367 to 2131364370. tag_screen_reader_focusable
   * is 2131364374, so 2131364371 to 2131364373 belong to no field here.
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
  
  public static final int text = 2131364383;
  
  public static final int text1 = 2131364384;
  
  public static final int text2 = 2131364385;
  
  public static final int textSpacerNoButtons = 2131364386;
  
  public static final int textSpacerNoTitle = 2131364387;
  
  public static final int textViewDialogMessageOneBtn = 2131364401;
  
  public static final int textViewGrp = 2131364414;
  
  public static final int textViewLoadingProgressBar = 2131364415;
  
  public static final int textViewSortFieldName = 2131364425;
  
  public static final int textViewSubtitleSort = 2131364428;
  
  public static final int text_container = 2131364434;
  
  public static final int text_input_password_toggle = 2131364436;
  
  public static final int textinput_counter = 2131364437;
  
  public static final int textinput_error = 2131364438;
  
  public static final int textinput_helper_text = 2131364439;
  
  public static final int textview = 2131364445;
  
  public static final int textview_notification = 2131364450;
  
  /**
   * The five textview_to_display_no_ fields are consecutive from 2131364452 to 2131364456,
   * covering components, fields, fields in table view, history and records.
   */
  public static final int textview_to_display_no_components_available = 2131364452;
  
  public static final int textview_to_display_no_fields_available = 2131364453;
  
  public static final int textview_to_display_no_fields_available_tableview = 2131364454;
  
  public static final int textview_to_display_no_history_available = 2131364455;
  
  public static final int textview_to_display_no_records_available = 2131364456;
  
  public static final int textviewtodisplaymessage = 2131364458;
  
  public static final int threebuttonparent = 2131364467;
  
  public static final int threebuttonparentlin = 2131364468;
  
  public static final int thumbnail_icon = 2131364469;
  
  public static final int thumbnail_image = 2131364470;
  
  public static final int thursday = 2131364471;
  
  public static final int tickIconImageView = 2131364472;
  
  public static final int tickIconTextViewForBelowAPI21 = 2131364473;
  
  public static final int time = 2131364480;
  
  /**
   * timeYearseperator is declared before timePicker but holds 2131364485, above timePicker
   * (2131364481) through timePickeraloneDummyContainer (2131364484). Source order and value order
   * disagree here too.
   */
  public static final int timeYearseperator = 2131364485;
  
  public static final int timePicker = 2131364481;
  
  public static final int timePicker1 = 2131364482;
  
  public static final int timePickeralone = 2131364483;
  
  public static final int timePickeraloneDummyContainer = 2131364484;
  
  public static final int time_header_values = 2131364486;
  
  public static final int time_picker = 2131364487;
  
  public static final int title = 2131364490;
  
  public static final int titleDividerNoCustom = 2131364493;
  
  public static final int titleTextView = 2131364497;
  
  public static final int title_LinearLayout_indrawer = 2131364498;
  
  public static final int title_layout = 2131364500;
  
  public static final int title_template = 2131364504;
  
  public static final int title_textview = 2131364505;
  
  public static final int titletextview_indrawer = 2131364507;
  
  /**
   * toolBar (2131364510) and toolbar (2131364522) differ only in the case of one letter, yet they
   * are twelve apart. Choosing by case alone selects a different identifier.
   */
  public static final int toolBar = 2131364510;
  
  public static final int toolBarStartScreen = 2131364514;
  
  public static final int toolTipMessageDate = 2131364517;
  
  public static final int toolTip_Text_message = 2131364520;
  
  public static final int tool_bar_custom_layout = 2131364521;
  
  public static final int toolbar = 2131364522;
  
  public static final int toolbarProfilePicThumbnail = 2131364523;
  
  public static final int top = 2131364536;
  
  public static final int topPanel = 2131364539;
  
  public static final int touch_outside = 2131364541;
  
  /**
   * transition_current_scene through transition_transform run 2131364544 to 2131364550, and
   * transitions_list continues at 2131364551.
   */
  public static final int transition_current_scene = 2131364544;
  
  public static final int transition_icon = 2131364545;
  
  public static final int transition_layout_save = 2131364546;
  
  public static final int transition_name = 2131364547;
  
  public static final int transition_position = 2131364548;
  
  public static final int transition_scene_layoutid_cache = 2131364549;
  
  public static final int transition_transform = 2131364550;
  
  public static final int transitions_list = 2131364551;
  
  public static final int trialMesOver = 2131364554;
  
  public static final int triangle = 2131364555;
  
  public static final int tuesday = 2131364556;
  
  /**
   * txtButtonOne (2131364558), txtButtonThree (2131364559) and txtButtonTwo (2131364560) follow
   * name order, so Three sits between One and Two, as with the btn fields.
   */
  public static final int txtButtonOne = 2131364558;
  
  public static final int txtButtonThree = 2131364559;
  
  public static final int txtButtonTwo = 2131364560;
  
  public static final int txtGroup = 2131364564;
  
  public static final int txtSearch = 2131364566;
  
  public static final int unchecked = 2131364581;
  
  public static final int uniform = 2131364583;
  
  public static final int unlabeled = 2131364584;
  
  /**
   * up is 2131364586 and down is 2131362628; they are not a neighbouring pair.
   */
  public static final int up = 2131364586;
  
  public static final int userName = 2131364592;
  
  public static final int userProfileImage = 2131364594;
  
  public static final int value_dateTime = 2131364597;
  
  public static final int vertical = 2131364599;
  
  public static final int videoview_tag = 2131364604;
  
  public static final int viewSpaceForDismissBar = 2131364612;
  
  public static final int view_holder_map_tag = 2131364613;
  
  public static final int view_offset_helper = 2131364614;
  
  public static final int view_reply_btn = 2131364615;
  
  public static final int viewpager = 2131364620;
  
  public static final int visible = 2131364622;
  
  public static final int visible_removing_fragment_view_tag = 2131364623;
  
  public static final int webview = 2131364626;
  
  public static final int webview_Title_TextView = 2131364627;
  
  public static final int webview_frame = 2131364628;
  
  public static final int wednesday = 2131364630;
  
  public static final int week = 2131364631;
  
  public static final int wide = 2131364634;
  
  public static final int width_tag = 2131364635;
  
  /**
   * wrap, wrap_content and wrap_reverse take 2131364641 to 2131364643, while match_parent is
   * 2131363498.
   */
  public static final int wrap = 2131364641;
  
  public static final int wrap_content = 2131364642;
  
  public static final int wrap_reverse = 2131364643;
  
  public static final int wvWebView = 2131364644;
  
  public static final int yearPicker = 2131364645;
  
  public static final int year_element_container = 2131364646;
  
  public static final int year_textView = 2131364647;
  
  /**
   * zcview_tag_list_view holds 2131364679 even though it is declared before every zc_file_preview_
   * field. Those fields hold lower values starting at 2131364650.
   */
  public static final int zcview_tag_list_view = 2131364679;
  
  /**
   * The 23 zc_file_preview_ fields fill 2131364650 to 2131364672 without a gap.
   * zc_media_preview_layout and zc_media_preview_progress_bar continue at 2131364673 and
   * 2131364674.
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
  
  /**
   * The five media_controller fields, decrease_time_text_view, increase_time_text_view, layout,
   * play_pause_btn and seek_bar, hold 2131364664 to 2131364668.
   */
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
  
  /**
   * The four zc_preview_menu_ fields, download, info, list and share, take 2131364675 to
   * 2131364678. zcview_tag_list_view then holds the next value, 2131364679.
   */
  public static final int zc_preview_menu_download = 2131364675;
  
  public static final int zc_preview_menu_info = 2131364676;
  
  public static final int zc_preview_menu_list = 2131364677;
  
  public static final int zc_preview_menu_share = 2131364678;
  
  public static final int zia_search_button = 2131364680;
  
  /**
   * Highest value in the class. It is 2879 above NO_DEBUG, and zia_search_button sits just below
   * it at 2131364680.
   */
  public static final int zmlLayout = 2131364681;
}
