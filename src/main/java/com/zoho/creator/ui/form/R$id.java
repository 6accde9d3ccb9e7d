/*
 * Holds 1062 integer identifier constants in one final class, each a public static final int with
 * a literal initializer and nothing else. The class has no methods, no mutable state and no call
 * order to respect; other code only reads these fields by name. Because every initializer is a
 * constant expression, the Java compiler copies the value into each class that reads the field
 * when that class is compiled, rather than looking it up at run time. The values are large
 * positive ints that leave many gaps and do not always follow declaration order, so they work only
 * as opaque keys compared for equality, never as indexes or counters.
 */
package com.zoho.creator.ui.form;

/**
 * The class is final, so it cannot be subclassed, but it declares no constructor, so Java still
 * supplies a public no-argument one. Nothing needs an instance, since every member is static.
 * Reading one of these constant fields does not trigger static initialization of this class,
 * because the compiler has already copied the literal into the reader.
 */
public final class R$id {
    /**
     * Changing this literal without recompiling every class that reads it leaves those classes
     * holding the old number, since constant fields are copied at compile time. The gaps also show
     * the values are not packed: this one is 2131361795 and the next declared value is 2131361799,
     * four higher, so no code may find a neighbour by adding or subtracting one.
     */
    public static final int Down_Popup_TooltipArrow = 2131361795;
    public static final int Form_banner_layout = 2131361799;
    public static final int LookUpSpinnerActivityLayout = 2131361800;
    /**
     * These four upper-case names are plain int constants like the rest, not enum members, so they
     * can only be compared with == or used as switch labels. They carry no type that would stop
     * one from being passed where a different constant is expected.
     */
    public static final int NO_DEBUG = 2131361802;
    public static final int SHOW_ALL = 2131361806;
    public static final int SHOW_PATH = 2131361807;
    public static final int SHOW_PROGRESS = 2131361808;
    /**
     * The ToolTipMessage group takes consecutive values here, 2131361811 to 2131361814 for the
     * plain, Bottom, InAlert and Top variants. Code still has to name the variant it wants,
     * because nothing in the class links these values to one another.
     */
    public static final int ToolTipMessage = 2131361811;
    public static final int ToolTipMessageBottom = 2131361812;
    public static final int ToolTipMessageInAlert = 2131361813;
    public static final int ToolTipMessageTop = 2131361814;
    public static final int ToolTipTextView = 2131361815;
    public static final int ToolTipTextViewLookUp = 2131361816;
    public static final int ToolTipTextViewSubForm = 2131361817;
    public static final int ToolTipView = 2131361818;
    /**
     * This name and Down_Popup_TooltipArrow at the top of the list hold different values,
     * 2131361819 and 2131361795. Word order and case are part of each identifier, so a caller that
     * mixes them up gets a different number, not an error.
     */
    public static final int TooltipArrow_Down = 2131361819;
    public static final int TooltipArrow_Up = 2131361820;
    public static final int Top_Popup_TooltipArrow = 2131361821;
    public static final int accelerate = 2131361823;
    public static final int accessibility_action_clickable_span = 2131361825;
    /**
     * The thirty-two numbered members from _0 to _31 are declared in text order, not numeric
     * order: _0, _1, _10 through _19, _2, _20 and so on. Their values rise in that same text
     * order, so the value for a number cannot be computed from the _0 value.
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
     * Worked example of the text ordering: _0 is 2131361826, so adding 2 gives 2131361828, which
     * is _10, not _2. The value of _2 is 2131361838. Look each member up by its exact name.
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
    public static final int accessibility_custom_action_31 = 2131361851;
    public static final int accessibility_custom_action_4 = 2131361852;
    public static final int accessibility_custom_action_5 = 2131361853;
    public static final int accessibility_custom_action_6 = 2131361854;
    public static final int accessibility_custom_action_7 = 2131361855;
    public static final int accessibility_custom_action_8 = 2131361856;
    public static final int accessibility_custom_action_9 = 2131361857;
    /**
     * action0 stands outside the accessibility_custom_action series above and has its own
     * unrelated value, 2131361858. It is not a member of that numbered run.
     */
    public static final int action0 = 2131361858;
    public static final int actionBarLayoutReportListing = 2131361861;
    public static final int actionBarSecondaryTitleView = 2131361866;
    public static final int actionBarTitle = 2131361867;
    public static final int actionBarTitleReportListing = 2131361870;
    public static final int actionBar_View_For_Glow_Animation = 2131361873;
    public static final int action_add_new_entry = 2131361876;
    public static final int action_add_record = 2131361878;
    /**
     * The action_bar group runs 2131361882, 2131361883 and 2131361884, then skips 2131361885
     * before action_bar_root at 2131361886. Gaps like this occur even inside one name family.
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
    public static final int action_delete_choices = 2131361898;
    public static final int action_delete_entry = 2131361899;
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
    public static final int action_submit = 2131361940;
    public static final int action_text = 2131361941;
    public static final int actionbar_menu_image = 2131361943;
    public static final int actionbar_notifcation_textview = 2131361944;
    public static final int actions = 2131361945;
    /**
     * Three distinct constants differ only in word order, case and underscores: activityToolBar is
     * 2131361947, activity_toolBar is 2131361964 and toolBar_activity is 2131364515. Choosing the
     * wrong spelling compiles without complaint and yields a different number.
     */
    public static final int activityToolBar = 2131361947;
    public static final int activity_chooser_view_content = 2131361963;
    public static final int activity_toolBar = 2131361964;
    public static final int add = 2131361966;
    public static final int addNewEntryTextView = 2131361967;
    public static final int addNewEntryTextViewBelowForm = 2131361968;
    public static final int addressLayout = 2131361977;
    public static final int addressLoader = 2131361978;
    public static final int adjust_height = 2131361979;
    public static final int adjust_width = 2131361981;
    public static final int albumIconLayout = 2131361985;
    public static final int alertDailogForImageOptions = 2131361986;
    public static final int alertDialogChoiceListview = 2131361987;
    public static final int alertDialogListview = 2131361989;
    public static final int alertTitle = 2131361991;
    public static final int aligned = 2131361994;
    public static final int all = 2131361995;
    public static final int allowOtherChoiceEdittext = 2131362001;
    public static final int allowOtherChoiceEdittextContainer = 2131362002;
    /**
     * always at 2131362008 and never at 2131363564 are independent int values. Nothing in this
     * class gives them an order or makes them opposites beyond their names.
     */
    public static final int always = 2131362008;
    public static final int am_label = 2131362009;
    public static final int ampm_Layout = 2131362010;
    public static final int ampm_label = 2131362011;
    public static final int ampm_label_spinner = 2131362012;
    public static final int anchored = 2131362023;
    public static final int androidFormLayoutContainer = 2131362025;
    public static final int androidFormLayoutRightLeft = 2131362026;
    public static final int androidFormLayoutTopBottom = 2131362027;
    public static final int androidMandatoryAlertViewContainer = 2131362028;
    public static final int animateToEnd = 2131362029;
    public static final int animateToStart = 2131362030;
    public static final int arrowshape = 2131362091;
    public static final int asConfigured = 2131362092;
    public static final int async = 2131362093;
    public static final int auto = 2131362099;
    public static final int autoComplete = 2131362100;
    public static final int autoCompleteToEnd = 2131362102;
    public static final int autoCompleteToStart = 2131362103;
    public static final int autoCompleteselectArrowLay = 2131362104;
    /**
     * The backCancelAction trio has consecutive values, 2131362105 to 2131362107, and backIconLay
     * follows at 2131362108. Adjacency here happens because the names sort next to each other, and
     * it carries no further meaning in this class.
     */
    public static final int backCancelActionIcon = 2131362105;
    public static final int backCancelActionLayout = 2131362106;
    public static final int backCancelActionTextView = 2131362107;
    public static final int backIconLay = 2131362108;
    public static final int baseline = 2131362115;
    public static final int bgview = 2131362118;
    /**
     * Each colour name has a partner ending in view, but the distance between the two varies.
     * black is 2131362119 and blackview 2131362120, a step of 1, while blue is 2131362122 and
     * blueview 2131362130, a step of 8. A partner therefore cannot be derived by offset.
     */
    public static final int black = 2131362119;
    public static final int blackview = 2131362120;
    public static final int blocking = 2131362121;
    public static final int blue = 2131362122;
    public static final int blueview = 2131362130;
    public static final int borderView = 2131362136;
    /**
     * bottom at 2131362137 and top at 2131364536 are unrelated numbers. As with every pair in this
     * class, only equality against the named constant is meaningful.
     */
    public static final int bottom = 2131362137;
    public static final int bottom_bar = 2131362140;
    public static final int bottom_sheet_layout = 2131362144;
    public static final int bottom_sheet_list_view = 2131362145;
    public static final int bounce = 2131362151;
    public static final int browser_actions_header_text = 2131362152;
    public static final int browser_actions_menu_item_icon = 2131362153;
    public static final int browser_actions_menu_item_text = 2131362154;
    public static final int browser_actions_menu_items = 2131362155;
    public static final int browser_actions_menu_view = 2131362156;
    public static final int btnReportThisIssue = 2131362166;
    public static final int btnSearchReportList = 2131362172;
    public static final int btnSubscribeProfessional = 2131362173;
    /**
     * The bulk_ and bulksubmit_ prefixes both appear in this block, and bulk_submission_toolbar
     * and bulk_submit_tabLayout are different members. Callers must match each spelling exactly,
     * because a look-alike name is a separate constant with its own value.
     */
    public static final int bulk_entries_listview = 2131362184;
    public static final int bulk_entry_submit = 2131362185;
    public static final int bulk_submission_toolbar = 2131362187;
    public static final int bulk_submit_entries_container = 2131362188;
    public static final int bulk_submit_tabLayout = 2131362189;
    public static final int bulksubmit_tabLayout_container = 2131362190;
    public static final int bulksubmit_tab_bottomline = 2131362191;
    public static final int bulksubmit_tab_topline = 2131362192;
    public static final int buttonBGItem = 2131362195;
    public static final int buttonLayout = 2131362197;
    public static final int buttonLayoutContainer = 2131362198;
    public static final int buttonPanel = 2131362200;
    public static final int buttonSubmit = 2131362202;
    public static final int buttonTextView = 2131362203;
    /**
     * button_ChangeCamera and button_switch are separate constants, 2131362204 and 2131362210.
     * Their names share a prefix but their values share nothing that code can use.
     */
    public static final int button_ChangeCamera = 2131362204;
    public static final int button_bg = 2131362205;
    public static final int button_capture = 2131362207;
    public static final int button_gallery = 2131362208;
    public static final int button_switch = 2131362210;
    public static final int buttonsLayout = 2131362211;
    public static final int cameraCaptureSwitchContainer = 2131362221;
    public static final int cameraShutter = 2131362222;
    public static final int cameraSwitchIconLayout = 2131362223;
    public static final int camera_preview = 2131362224;
    public static final int cancelSearchLayout = 2131362230;
    public static final int cancel_action = 2131362231;
    public static final int cancel_icon = 2131362234;
    public static final int cancel_other_icon = 2131362235;
    public static final int cancel_text_view = 2131362239;
    public static final int cardScanResultLayout = 2131362241;
    public static final int center = 2131362244;
    public static final int centerlay = 2131362248;
    public static final int chain = 2131362249;
    /**
     * checkBox at 2131362254 and checkbox further down at 2131362260 differ only in the case of
     * one letter. Java identifiers are case-sensitive, so they are two constants with two values,
     * and a lookup with the wrong case silently targets the other one.
     */
    public static final int checkBox = 2131362254;
    public static final int checkBoxContainer = 2131362256;
    public static final int checkBox_container = 2131362259;
    public static final int checkbox = 2131362260;
    /**
     * checked is 2131362269 and unchecked near the end of the list is 2131364581. The state pair
     * is just two unrelated ints, so code cannot flip one into the other arithmetically.
     */
    public static final int checked = 2131362269;
    public static final int choiceCheckBox = 2131362272;
    public static final int choiceFieldLayout = 2131362275;
    public static final int choiceValueContainer = 2131362281;
    public static final int choice_item = 2131362282;
    public static final int choice_list_item = 2131362283;
    public static final int choicelinearlayout = 2131362284;
    public static final int chronometer = 2131362295;
    public static final int circle_for_color_in_property_bar_item = 2131362297;
    public static final int circle_for_color_item = 2131362298;
    public static final int circleshape = 2131362299;
    public static final int clearSignature = 2131362300;
    public static final int clickRemove = 2131362301;
    public static final int closeCardScanResultLayout = 2131362305;
    public static final int close_icon = 2131362308;
    /**
     * collapsed at 2131362312 and expanded at 2131362792 are independent values 480 apart. Tests
     * against them must compare with the named constant.
     */
    public static final int collapsed = 2131362312;
    public static final int colorinpropertiesbar = 2131362315;
    public static final int colorinpropertiesbarchild = 2131362316;
    public static final int colorpopup = 2131362317;
    public static final int colorview = 2131362318;
    public static final int column = 2131362319;
    public static final int column_reverse = 2131362322;
    public static final int complayoutparent = 2131362338;
    public static final int comtainerForImageViewer = 2131362347;
    public static final int conditionSelectLayoutContainer = 2131362353;
    public static final int contacts_icon_layout = 2131362354;
    public static final int container = 2131362355;
    public static final int containerForGalleryAndCamera = 2131362362;
    public static final int containerForeditTextFieldValue = 2131362371;
    public static final int containerRemovePhoto = 2131362383;
    public static final int containerSigLayout = 2131362385;
    public static final int containerSubformEntries = 2131362387;
    public static final int content = 2131362412;
    public static final int contentPanel = 2131362414;
    public static final int content_layout = 2131362416;
    public static final int coordinator = 2131362419;
    /**
     * cos, sin, sawtooth and reverseSawtooth are ordinary int constants scattered by name through
     * the list: cos is 2131362420, sin 2131364187, sawtooth 2131363972 and reverseSawtooth
     * 2131363940.
     */
    public static final int cos = 2131362420;
    public static final int crmvaluetextview = 2131362437;
    public static final int currentLocationLayout = 2131362441;
    public static final int current_location_icon = 2131362442;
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
    public static final int custom_shadow_drawable_background_for_shadow = 2131362463;
    public static final int custom_shadow_drawable_shaodow = 2131362464;
    public static final int custom_shadow_drawable_view_background = 2131362465;
    public static final int customdialog_progressbar = 2131362468;
    public static final int customdialog_progressbarview = 2131362469;
    /**
     * dark at 2131362492 and light at 2131363279 are separate constants with no ordering relation
     * that code may rely on.
     */
    public static final int dark = 2131362492;
    public static final int dateLayout = 2131362513;
    public static final int datePicker = 2131362514;
    public static final int dateSwitcher = 2131362518;
    public static final int dateValuesList = 2131362520;
    public static final int date_picker_month_and_day = 2131362521;
    public static final int date_picker_year = 2131362522;
    public static final int datefield_N_value_textview = 2131362527;
    public static final int datetime_picker = 2131362528;
    /**
     * decelerate and decelerateAndComplete take 2131362549 and 2131362550. The longer name is its
     * own constant, not a flag combined with the shorter one, so bitwise tests between them mean
     * nothing.
     */
    public static final int decelerate = 2131362549;
    public static final int decelerateAndComplete = 2131362550;
    public static final int decor_content_parent = 2131362551;
    public static final int decorated_disabled = 2131362552;
    public static final int decreasingTimer = 2131362553;
    public static final int decreasingvalue = 2131362554;
    public static final int default_activity_button = 2131362557;
    public static final int defaults = 2131362558;
    public static final int delete = 2131362560;
    public static final int deleteButtonLayout = 2131362561;
    public static final int deleteButtonLayoutRight = 2131362562;
    public static final int deleteIconContainer = 2131362563;
    public static final int delete_icon_container = 2131362566;
    public static final int deltaRelative = 2131362567;
    public static final int deselecttextview = 2131362580;
    public static final int design_bottom_sheet = 2131362581;
    public static final int design_menu_item_action_area = 2131362582;
    public static final int design_menu_item_action_area_stub = 2131362583;
    public static final int design_menu_item_text = 2131362584;
    public static final int design_navigation_view = 2131362585;
    public static final int dialog_button = 2131362589;
    public static final int dialogrecicon = 2131362591;
    public static final int dialogreclay = 2131362592;
    public static final int dialogrectext = 2131362593;
    public static final int dialogstopicon = 2131362594;
    public static final int dialogstoplay = 2131362595;
    public static final int dialogstoptext = 2131362596;
    public static final int disabledViewForAudio = 2131362603;
    public static final int dismiss = 2131362605;
    public static final int divider = 2131362608;
    public static final int dividerView = 2131362610;
    public static final int divider_for_other_choice = 2131362614;
    public static final int doneActionLayout = 2131362620;
    public static final int doneActionTextView = 2131362621;
    public static final int doneIconForDissmissProgressBar = 2131362622;
    /**
     * The drag direction constants dragDown through dragUp are mostly consecutive, 2131362646 to
     * 2131362652, but dragSortImageView sits inside the run at 2131362650. That makes dragStart
     * 2131362651 rather than one after dragRight, so a range check over the direction block would
     * also catch that image view.
     */
    public static final int dragDown = 2131362646;
    public static final int dragEnd = 2131362647;
    public static final int dragLeft = 2131362648;
    public static final int dragRight = 2131362649;
    public static final int dragSortImageView = 2131362650;
    public static final int dragStart = 2131362651;
    public static final int dragUp = 2131362652;
    public static final int drawer_layout_formActivity = 2131362675;
    public static final int drawingView = 2131362678;
    public static final int dropdown = 2131362680;
    public static final int dropdownIconLayout = 2131362681;
    public static final int dropdownIconTextView = 2131362682;
    public static final int dummyEditText = 2131362688;
    public static final int dummyViewForMatchParent = 2131362689;
    public static final int dummyview = 2131362691;
    public static final int dummyview1 = 2131362692;
    public static final int dummyview_for_popup_location = 2131362694;
    public static final int durationTextview = 2131362695;
    public static final int durationTimerTextView = 2131362696;
    /**
     * easeIn, easeInOut and easeOut are consecutive, 2131362697 to 2131362699, purely because of
     * where their names fall. No code should treat them as an ordered scale.
     */
    public static final int easeIn = 2131362697;
    public static final int easeInOut = 2131362698;
    public static final int easeOut = 2131362699;
    public static final int editTextContainer = 2131362712;
    public static final int edit_query = 2131362731;
    public static final int edittextSearch = 2131362732;
    public static final int emptyChoicesInfo_And_ProgressBarLayout = 2131362758;
    /**
     * emptyView at 2131362759 and emptyview at 2131362761 differ only by letter case. They are two
     * separate constants, so mixing them up finds a different target without any compile error.
     */
    public static final int emptyView = 2131362759;
    public static final int emptyview = 2131362761;
    public static final int enable_disable_cardView = 2131362763;
    public static final int enable_switch = 2131362767;
    public static final int end = 2131362768;
    public static final int end_padder = 2131362769;
    /**
     * errorTextView is 2131362772 and error_textview is 2131362779, and maxcount_error_textview
     * later in the list is a third value. Each must be referenced by its exact spelling.
     */
    public static final int errorTextView = 2131362772;
    public static final int error_textview = 2131362779;
    public static final int et_address_title = 2131362782;
    public static final int exception_msgs = 2131362788;
    public static final int expandAndCollapsImageView = 2131362790;
    public static final int expand_activities_button = 2131362791;
    public static final int expanded = 2131362792;
    public static final int expanded_menu = 2131362793;
    public static final int extraInfoLayout = 2131362796;
    public static final int failed_entries_layout = 2131362798;
    public static final int failed_entries_notifier = 2131362799;
    public static final int failed_entries_textview = 2131362800;
    public static final int feedbackMessageLayout = 2131362809;
    /**
     * Members in this region are referenced only by their exact spelling as declared. Renaming one
     * here breaks every reader at compile time, which is the only check that ties a reader to a
     * value.
     */
    public static final int fieldDispNameFrmBuild = 2131362815;
    public static final int fieldDispalyName = 2131362816;
    public static final int fieldDisplayNameContainer = 2131362818;
    public static final int fieldDisplayNameLayout = 2131362819;
    public static final int fieldExecutionLoader = 2131362820;
    public static final int fieldLayout = 2131362821;
    public static final int fieldLayoutContainer = 2131362822;
    public static final int fieldName_textview = 2131362823;
    public static final int fieldValueAutoCompleteTextView = 2131362824;
    public static final int fieldValueBeforeSelect = 2131362825;
    public static final int fieldValueContainerLayout = 2131362827;
    /**
     * The fieldValueEditText group gives one constant per address, name and phone part, from
     * 2131362828 up to 2131362841 for the Suffix variant. It is not a continuous block, as the
     * PhoneNumber entry below shows.
     */
    public static final int fieldValueEditText = 2131362828;
    public static final int fieldValueEditTextAddressLine1 = 2131362829;
    public static final int fieldValueEditTextAddressLine2 = 2131362830;
    public static final int fieldValueEditTextCity = 2131362831;
    public static final int fieldValueEditTextCountry = 2131362832;
    public static final int fieldValueEditTextDialCode = 2131362833;
    public static final int fieldValueEditTextFirstName = 2131362834;
    public static final int fieldValueEditTextLastName = 2131362835;
    /**
     * The run skips 2131362836: LastName is 2131362835 and PhoneNumber is 2131362837. Any loop
     * that walks from AddressLine1 by steps of one would hit an undeclared number here.
     */
    public static final int fieldValueEditTextPhoneNumber = 2131362837;
    public static final int fieldValueEditTextPostalCode = 2131362838;
    public static final int fieldValueEditTextPrefix = 2131362839;
    public static final int fieldValueEditTextState = 2131362840;
    public static final int fieldValueEditTextSuffix = 2131362841;
    public static final int fieldValueLatLng = 2131362843;
    public static final int fieldVaue = 2131362845;
    public static final int field_divider = 2131362846;
    public static final int field_parent = 2131362850;
    public static final int fieldname_container = 2131362851;
    public static final int fieldname_label_textview = 2131362852;
    public static final int fieldname_textview = 2131362853;
    public static final int filePreviewLayout = 2131362855;
    public static final int filePreviewPager = 2131362856;
    public static final int filePreviewTextView = 2131362857;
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
    public static final int flashIconImageView = 2131362886;
    public static final int flashIconLayout = 2131362887;
    public static final int flat_theme_banner_bottomline = 2131362888;
    /**
     * flex_end and flex_start take 2131362890 and 2131362891, and the related names row, column,
     * wrap and nowrap appear elsewhere with unrelated values. Nothing groups them except their
     * names.
     */
    public static final int flex_end = 2131362890;
    public static final int flex_start = 2131362891;
    public static final int flingRemove = 2131362892;
    public static final int flip = 2131362893;
    public static final int floatingActionBtnCurrentLocation = 2131362894;
    public static final int floatingActionBtnDone = 2131362895;
    public static final int floatingActionBtnDonelay = 2131362896;
    public static final int floating_btn = 2131362903;
    public static final int flowLayout = 2131362904;
    public static final int focus_thief = 2131362905;
    public static final int fontScaleHelper = 2131362906;
    public static final int footer_layout = 2131362917;
    public static final int footerlayout = 2131362922;
    public static final int forever = 2131362924;
    public static final int formContainerRightLeft = 2131362925;
    public static final int formLayout = 2131362926;
    public static final int form_activity_linearlayout = 2131362927;
    public static final int form_card_scan = 2131362928;
    public static final int form_custom_info_display_layout = 2131362929;
    public static final int form_custom_info_display_layout_action_button = 2131362930;
    public static final int form_custom_info_display_layout_info_textview = 2131362931;
    public static final int form_in_html_view_header_textView = 2131362932;
    public static final int form_in_html_view_loading_message_textview = 2131362933;
    public static final int form_layout_parent = 2131362934;
    public static final int fragmentForMultiSelectListItems = 2131362940;
    public static final int fragment_container_view_tag = 2131362947;
    public static final int fragment_place = 2131362948;
    public static final int frame = 2131362951;
    public static final int frameLayoutCurrentLocation = 2131362952;
    public static final int framelayout = 2131362953;
    /**
     * The weekday constants are spread by name order, not week order: friday is 2131362954, monday
     * 2131363530, saturday 2131363960, sunday 2131364326, thursday 2131364471, tuesday 2131364556
     * and wednesday 2131364630. Sorting by value gives alphabetical day order, not calendar order.
     */
    public static final int friday = 2131362954;
    public static final int galleryIconLayout = 2131362956;
    public static final int ghost_view = 2131362977;
    public static final int gone = 2131362979;
    public static final int green = 2131362982;
    public static final int greenview = 2131362983;
    public static final int group_divider = 2131363000;
    public static final int header = 2131363017;
    public static final int headerLayout = 2131363018;
    public static final int headermenu_container = 2131363029;
    public static final int hidden = 2131363033;
    public static final int high = 2131363034;
    public static final int highsizelay = 2131363035;
    public static final int hightext = 2131363037;
    public static final int home = 2131363044;
    public static final int honorRequest = 2131363047;
    public static final int horizontal = 2131363048;
    /**
     * hours is 2131363052, minutes 2131363529 and seconds 2131364074. They rise in that order only
     * because of spelling, so code must not read the size of a time unit from these values.
     */
    public static final int hours = 2131363052;
    public static final int hybrid = 2131363055;
    public static final int icon = 2131363056;
    public static final int iconContainer = 2131363057;
    public static final int icon_for_error_screen = 2131363059;
    public static final int icon_group = 2131363060;
    public static final int icon_only = 2131363061;
    public static final int ignore = 2131363065;
    public static final int ignoreRequest = 2131363066;
    public static final int image = 2131363067;
    public static final int imageContainer = 2131363068;
    public static final int imageDisabledView = 2131363069;
    public static final int imageLinkLayout = 2131363071;
    /**
     * imageView1 is 2131363073, imageview is 2131363096, and img and img1 are 2131363098 and
     * 2131363099. These are four separate constants despite their similar names.
     */
    public static final int imageView1 = 2131363073;
    public static final int imageViewActivityParent = 2131363074;
    public static final int imageViewReloadForNetwork = 2131363085;
    public static final int image_place_holder = 2131363090;
    public static final int image_selection_icon = 2131363091;
    public static final int imageview = 2131363096;
    public static final int img = 2131363098;
    public static final int img1 = 2131363099;
    public static final int imgContainerSignature = 2131363102;
    public static final int imgViewForFileIconAfterFileUploaded = 2131363106;
    public static final int imgViewer = 2131363108;
    public static final int increasingTimer = 2131363114;
    public static final int increasingvalue = 2131363115;
    public static final int individual_view_title_layout = 2131363124;
    public static final int individual_view_title_textview = 2131363125;
    public static final int info = 2131363126;
    public static final int inlineChoiceListView = 2131363129;
    public static final int inlineChoiceToolTipViewLayout = 2131363130;
    public static final int inlineview_first_action_icon = 2131363133;
    public static final int inlineview_headermenu_anchorview = 2131363134;
    public static final int inlineview_loading_msg = 2131363135;
    public static final int inlineview_moreicon = 2131363136;
    public static final int innerContainerImgSignature = 2131363145;
    public static final int innerRelLayoutActionLoader = 2131363147;
    public static final int integ_search_icon = 2131363156;
    public static final int integ_search_layout = 2131363157;
    public static final int invisible = 2131363158;
    public static final int ios_Layout_ToolBar_Bottom_Line = 2131363160;
    public static final int ios_Layout_ToolBar_Bottom_Line_bg = 2131363161;
    public static final int italic = 2131363164;
    public static final int itemTextView = 2131363169;
    public static final int item_for_divider = 2131363172;
    public static final int item_for_selected_choices_count_bg = 2131363173;
    public static final int item_touch_helper_previous_elevation = 2131363176;
    /**
     * jumpToEnd and jumpToStart are consecutive, 2131363177 and 2131363178, the same way
     * animateToEnd and animateToStart are earlier in the list.
     */
    public static final int jumpToEnd = 2131363177;
    public static final int jumpToStart = 2131363178;
    public static final int keyboardView = 2131363191;
    public static final int label = 2131363195;
    public static final int label_header = 2131363196;
    public static final int labeled = 2131363197;
    public static final int largeLabel = 2131363199;
    public static final int latLngLayout = 2131363201;
    public static final int latLngLinLayout = 2131363202;
    public static final int latLngTextView = 2131363203;
    public static final int latLngValueInfo = 2131363204;
    public static final int latitudeTextView = 2131363205;
    public static final int layForclearSignature = 2131363207;
    /**
     * layout and layout1 are 2131363208 and 2131363209. The trailing digit is part of the name and
     * does not mean the value equals the base plus one as a rule; here it only happens to.
     */
    public static final int layout = 2131363208;
    public static final int layout1 = 2131363209;
    public static final int layoutBeforeSignature = 2131363210;
    public static final int layoutForBtnSubmit = 2131363219;
    public static final int layoutForButton = 2131363220;
    public static final int layoutForFormFragment = 2131363228;
    public static final int layoutForFragment = 2131363229;
    public static final int layoutForListViewLookUpMultiSelect = 2131363232;
    public static final int layoutForListViewLookUpSingleSelect = 2131363233;
    public static final int layoutForMultiSelectListView = 2131363235;
    public static final int layoutForNotes = 2131363236;
    public static final int layoutForSignature = 2131363240;
    public static final int layoutForSubform = 2131363242;
    public static final int layoutScroll = 2131363251;
    public static final int layoutWithToolTip = 2131363252;
    public static final int layout_for_map = 2131363253;
    public static final int left = 2131363270;
    /**
     * length_long at 2131363277 is smaller than length_short at 2131363278 only because of
     * spelling. The values encode no duration.
     */
    public static final int length_long = 2131363277;
    public static final int length_short = 2131363278;
    public static final int light = 2131363279;
    /**
     * The linLayout group names its parts differently from the other address families:
     * linLayoutCityDistrict and linLayoutStateProvince sit where fieldValueEditTextCity and
     * fieldValueEditTextState appear elsewhere. Code that maps one family onto another by part
     * name has to allow for these differences.
     */
    public static final int linLayoutAddressField = 2131363280;
    public static final int linLayoutAddressLine1 = 2131363281;
    public static final int linLayoutAddressLine2 = 2131363282;
    public static final int linLayoutCityDistrict = 2131363287;
    public static final int linLayoutCountry = 2131363288;
    public static final int linLayoutFirstName = 2131363289;
    public static final int linLayoutLastName = 2131363290;
    public static final int linLayoutNameField = 2131363291;
    public static final int linLayoutNameField1 = 2131363292;
    public static final int linLayoutNameField2 = 2131363293;
    public static final int linLayoutPhoneNumber = 2131363294;
    public static final int linLayoutPostalCode = 2131363295;
    public static final int linLayoutPrefix = 2131363296;
    public static final int linLayoutStateProvince = 2131363297;
    public static final int linLayoutSuffix = 2131363298;
    public static final int linLayoutmapAddrTitle = 2131363299;
    public static final int line1 = 2131363300;
    public static final int line3 = 2131363301;
    public static final int linear = 2131363302;
    public static final int linearLayout1 = 2131363303;
    public static final int linearlayoutForAddressField = 2131363307;
    public static final int linearlayoutForAudioField = 2131363308;
    public static final int linearlayoutForBtnSubmit = 2131363309;
    public static final int linearlayoutForChoiceField = 2131363310;
    public static final int linearlayoutForDecisionField = 2131363313;
    public static final int linearlayoutForMediaField = 2131363316;
    public static final int linearlayoutForNameField = 2131363317;
    public static final int linearlayoutForNotes = 2131363318;
    public static final int linearlayoutForPhoneField = 2131363319;
    public static final int linearlayoutForSection = 2131363320;
    public static final int linearlayoutForSignature = 2131363321;
    public static final int linearlayoutForSingleLine = 2131363322;
    public static final int linearlayoutForSubForm = 2131363323;
    public static final int linearlayout_scrollview = 2131363326;
    public static final int linearrowpopup = 2131363328;
    public static final int linearrowshape = 2131363329;
    public static final int lineshape = 2131363330;
    public static final int linkNameEdittext = 2131363333;
    public static final int linkNameEdittextContainer = 2131363334;
    public static final int linkValueEditText = 2131363335;
    public static final int linlayoutFieldValueFormBuildSignature = 2131363337;
    public static final int linlayouturl = 2131363340;
    public static final int listMode = 2131363344;
    public static final int listViewContainer = 2131363348;
    public static final int listViewDeleteSubformEntry = 2131363349;
    public static final int listViewLookUpSpinner = 2131363353;
    public static final int list_choice_item_adapter_checkbox = 2131363357;
    public static final int list_item = 2131363366;
    public static final int list_item_entry_title = 2131363373;
    public static final int list_item_imageview = 2131363379;
    public static final int list_view_deletemultiselectedchoices = 2131363393;
    public static final int list_view_fieldsSelection_editable = 2131363395;
    public static final int list_view_subformrecordlist = 2131363396;
    /**
     * listview is 2131363398, while listViewContainer at 2131363348 and listview_container at
     * 2131363402 are two more distinct constants. Case and underscores decide which one a caller
     * reaches.
     */
    public static final int listview = 2131363398;
    public static final int listviewMultiSelect = 2131363399;
    public static final int listview_container = 2131363402;
    public static final int listviewdivider = 2131363408;
    public static final int loaderForAudio = 2131363409;
    public static final int loadmore_layout = 2131363413;
    public static final int loadmore_layout_shadow_view = 2131363414;
    public static final int loadmore_text_view = 2131363415;
    public static final int locationLayout = 2131363416;
    public static final int location_icon = 2131363419;
    public static final int location_icon_layout = 2131363420;
    public static final int longitudeTextView = 2131363430;
    public static final int lookUpAddLayoutFooter = 2131363431;
    public static final int lookUpAddNewEntryButton = 2131363432;
    public static final int lookup_add_icon = 2131363433;
    public static final int lookup_add_newentry_textview = 2131363434;
    public static final int low = 2131363436;
    public static final int lowsizelay = 2131363437;
    public static final int lowtext = 2131363438;
    /**
     * mainLayout at 2131363445 and main_layout at 2131363448 are distinct constants separated only
     * by an underscore and a change of case.
     */
    public static final int mainLayout = 2131363445;
    public static final int main_layout = 2131363448;
    /**
     * The mandatoryAlertView group runs contiguously from 2131363450 for mandatoryAlertTextView to
     * 2131363463 for Suffix. Its part names are City and State, matching the fieldValueEditText
     * group rather than the linLayout group.
     */
    public static final int mandatoryAlertTextView = 2131363450;
    public static final int mandatoryAlertView = 2131363451;
    public static final int mandatoryAlertViewAddressField = 2131363452;
    public static final int mandatoryAlertViewAddressLine1 = 2131363453;
    public static final int mandatoryAlertViewAddressLine2 = 2131363454;
    public static final int mandatoryAlertViewCity = 2131363455;
    public static final int mandatoryAlertViewCountry = 2131363456;
    public static final int mandatoryAlertViewFirstName = 2131363457;
    public static final int mandatoryAlertViewLastName = 2131363458;
    public static final int mandatoryAlertViewNameField = 2131363459;
    public static final int mandatoryAlertViewPostalCode = 2131363460;
    public static final int mandatoryAlertViewPrefix = 2131363461;
    public static final int mandatoryAlertViewState = 2131363462;
    public static final int mandatoryAlertViewSuffix = 2131363463;
    /**
     * mapAddrTitle and its numbered forms 1 to 3 are consecutive, 2131363465 to 2131363468.
     * linLayoutmapAddrTitle at 2131363299 is separate and is not part of this run.
     */
    public static final int mapAddrTitle = 2131363465;
    public static final int mapAddrTitle1 = 2131363466;
    public static final int mapAddrTitle2 = 2131363467;
    public static final int mapAddrTitle3 = 2131363468;
    public static final int mapCurrentLocButton = 2131363470;
    public static final int mapDoneButton = 2131363471;
    public static final int mapLayout = 2131363474;
    public static final int mapView = 2131363475;
    public static final int markerView = 2131363494;
    public static final int marker_progress = 2131363495;
    public static final int masked = 2131363497;
    /**
     * match_parent and wrap_content are plain ints here, 2131363498 and 2131364642. Neither is a
     * size or a flag value that layout code could use directly.
     */
    public static final int match_parent = 2131363498;
    public static final int maxcount_error_textview = 2131363501;
    public static final int mcv_pager = 2131363502;
    public static final int mediaFieldValueEditText = 2131363507;
    public static final int media_actions = 2131363508;
    public static final int medium = 2131363509;
    public static final int mediumsizelay = 2131363510;
    public static final int mediumtext = 2131363511;
    public static final int message = 2131363523;
    public static final int middle = 2131363527;
    public static final int mini = 2131363528;
    public static final int minutes = 2131363529;
    /**
     * monday follows minutes closely at 2131363530, and month is 2131363531. Adjacent values do
     * not mean related meanings.
     */
    public static final int monday = 2131363530;
    public static final int month = 2131363531;
    public static final int motion_base = 2131363539;
    public static final int msg_container = 2131363540;
    public static final int mtrl_child_content_container = 2131363541;
    public static final int mtrl_internal_children_alpha_tag = 2131363542;
    public static final int multiSelOptionsEmpty = 2131363543;
    public static final int multiply = 2131363548;
    public static final int multisearch_listview = 2131363549;
    public static final int multiselect_parent_layout = 2131363550;
    public static final int multiselected_parent_layout = 2131363551;
    public static final int navigationIcon = 2131363554;
    public static final int navigationLayout = 2131363555;
    public static final int navigation_header_container = 2131363556;
    public static final int networkerrorlayout = 2131363559;
    public static final int networkerrormessage = 2131363561;
    public static final int networkerrormessageLicenseError = 2131363562;
    public static final int never = 2131363564;
    public static final int nfc_img = 2131363567;
    public static final int nfc_message = 2131363568;
    public static final int nfc_phone_img = 2131363569;
    public static final int nfcanimlayout = 2131363570;
    public static final int noOptionsAvailableText = 2131363573;
    public static final int noOptionsAvailableTextForMultiSelect = 2131363574;
    /**
     * no_bulk_submit_entries is 2131363576 and no_bulksubmit_entries is 2131363577. One underscore
     * separates two distinct constants.
     */
    public static final int no_bulk_submit_entries = 2131363576;
    public static final int no_bulksubmit_entries = 2131363577;
    public static final int no_choice_available_layout = 2131363579;
    public static final int no_choice_available_text = 2131363580;
    public static final int no_fields_available = 2131363583;
    public static final int none = 2131363589;
    public static final int norecordsTextView = 2131363590;
    public static final int norecordslayout = 2131363591;
    public static final int normal = 2131363592;
    public static final int notification_background = 2131363598;
    public static final int notification_main_column = 2131363601;
    public static final int notification_main_column_container = 2131363602;
    public static final int nowrap = 2131363606;
    public static final int numericFieldInfoLayout = 2131363607;
    public static final int numericFieldInfoTextView = 2131363608;
    /**
     * off is 2131363609 and on is 2131363656, a gap of 47 numbers with no declared member between
     * them. These are not 0 and 1, so they must not be treated as boolean values.
     */
    public static final int off = 2131363609;
    public static final int on = 2131363656;
    public static final int onDown = 2131363659;
    public static final int onLongPress = 2131363660;
    public static final int onMove = 2131363661;
    public static final int operator_container = 2131363662;
    public static final int operator_label_textview = 2131363663;
    public static final int operator_value_textview = 2131363664;
    public static final int otherChoiceValueEditText = 2131363666;
    public static final int otherChoiceValueLayout = 2131363667;
    public static final int other_choice_layout = 2131363668;
    public static final int other_choice_value_edit_text = 2131363669;
    public static final int other_months = 2131363670;
    public static final int other_radio_button = 2131363671;
    public static final int out_of_range = 2131363672;
    public static final int outerLinearLayout = 2131363673;
    public static final int outline = 2131363674;
    public static final int packed = 2131363679;
    public static final int parallax = 2131363686;
    /**
     * The parent family holds several near-duplicates: parent 2131363687, parentLayout 2131363690,
     * parent_layout 2131363697, parentlay 2131363703 and parentlayout 2131363704. Each is its own
     * constant.
     */
    public static final int parent = 2131363687;
    public static final int parentContainer = 2131363688;
    public static final int parentLayout = 2131363690;
    public static final int parentLinearLayout = 2131363691;
    public static final int parentPanel = 2131363692;
    public static final int parentRelative = 2131363693;
    public static final int parent_layout = 2131363697;
    public static final int parent_matrix = 2131363700;
    public static final int parentlay = 2131363703;
    public static final int parentlayout = 2131363704;
    public static final int parentlayout_signtaure = 2131363705;
    public static final int path = 2131363714;
    public static final int pathRelative = 2131363715;
    /**
     * pauseBtnLayout and pauseOrRecordTextview take 2131363716 and 2131363717. The payment_ group
     * follows directly from 2131363718 to 2131363722, with no gap to mark where one family ends
     * and the next begins.
     */
    public static final int pauseBtnLayout = 2131363716;
    public static final int pauseOrRecordTextview = 2131363717;
    public static final int payment_close_button = 2131363718;
    public static final int payment_parent_linear_layout = 2131363719;
    public static final int payment_title_textView = 2131363720;
    public static final int payment_toolbar_layout = 2131363721;
    public static final int payment_webview = 2131363722;
    public static final int pb1 = 2131363723;
    public static final int pbProgress = 2131363724;
    public static final int pb_loading_indicator = 2131363725;
    public static final int pending_entries_layout = 2131363726;
    public static final int pending_entries_notifier = 2131363727;
    public static final int pending_entries_textview = 2131363728;
    public static final int percent = 2131363729;
    public static final int phonelinearlayout = 2131363731;
    public static final int pin = 2131363732;
    public static final int plabackLayoutContainer = 2131363764;
    public static final int playBackLayout = 2131363766;
    public static final int playBackLayoutContainer = 2131363767;
    public static final int playBackSeekBar = 2131363768;
    public static final int playIconImageView = 2131363769;
    public static final int playOrPauseButtonLayout = 2131363772;
    public static final int playOrPauseImageView = 2131363773;
    public static final int pm_label = 2131363775;
    public static final int position = 2131363789;
    public static final int postLayout = 2131363792;
    public static final int preViewImageView = 2131363793;
    public static final int preViewImageViewContainer = 2131363794;
    public static final int preViewTextViewContainer = 2131363795;
    public static final int previewActivityProgressBar = 2131363796;
    public static final int previewImageLayout = 2131363797;
    /**
     * preViewImageView is 2131363793, previewImageView 2131363798 and previewImageview 2131363799.
     * Three constants differ only in letter case, so callers must match the case exactly.
     */
    public static final int previewImageView = 2131363798;
    public static final int previewImageview = 2131363799;
    public static final int previewLayoutAfterSelect = 2131363800;
    public static final int preview_parent_layout = 2131363801;
    public static final int profilePicLayoutInToolbar = 2131363814;
    public static final int progressBarImageViewAfterImageUpload = 2131363824;
    public static final int progressBarImageViewSignature = 2131363825;
    public static final int progressBarSignature = 2131363828;
    /**
     * progress_circular, progress_horizontal and progressbar are consecutive, 2131363831 to
     * 2131363833. The progressBar-prefixed members just above, from 2131363824 to 2131363828, are
     * separate and leave gaps.
     */
    public static final int progress_circular = 2131363831;
    public static final int progress_horizontal = 2131363832;
    public static final int progressbar = 2131363833;
    public static final int proximaNovaTextView = 2131363835;
    public static final int radio = 2131363840;
    public static final int radioButton = 2131363841;
    public static final int recText = 2131363843;
    public static final int recentSearchIconLay = 2131363844;
    public static final int recordBtnLayout = 2131363852;
    public static final int recordLayoutContainer = 2131363853;
    public static final int recordValuesTextView = 2131363855;
    public static final int recordingStateLayout = 2131363862;
    public static final int recordsCountTextView = 2131363869;
    public static final int recordsCountTextViewContainer = 2131363870;
    public static final int recordsValueLayout = 2131363874;
    public static final int rectangles = 2131363877;
    public static final int rectcirclepopup = 2131363878;
    public static final int rectcircleshape = 2131363879;
    public static final int rectshape = 2131363880;
    /**
     * red is 2131363881 and redview 2131363882, a step of 1 like black and blackview, but the
     * colour pairs above show the step is not fixed.
     */
    public static final int red = 2131363881;
    public static final int redview = 2131363882;
    public static final int relLayoutActionLoader = 2131363886;
    public static final int relLayoutRemovePhoto = 2131363896;
    public static final int relativelayout1 = 2131363906;
    public static final int relativelayout_progressbar = 2131363908;
    public static final int relativelayoutformessagedisplay = 2131363911;
    public static final int remlayout = 2131363916;
    public static final int removeButtonLayout = 2131363917;
    public static final int removeImage = 2131363918;
    public static final int removeLink = 2131363919;
    public static final int removeLink_imageView = 2131363921;
    public static final int resultTextView = 2131363935;
    /**
     * reverseSawtooth at 2131363940 is smaller than sawtooth at 2131363972 because names starting
     * with r sort earlier. The value says nothing about the relation between the two.
     */
    public static final int reverseSawtooth = 2131363940;
    public static final int right = 2131363941;
    public static final int rightLeftLayoutBackgroundMatcher = 2131363943;
    public static final int rightLeftLayoutBottomView = 2131363944;
    public static final int right_icon = 2131363946;
    public static final int right_side = 2131363948;
    public static final int root_parent_layout = 2131363949;
    public static final int round_crnr_popupbg_border_item = 2131363951;
    public static final int round_crnr_popupbg_item = 2131363952;
    public static final int row = 2131363955;
    public static final int row_reverse = 2131363956;
    public static final int sampleview = 2131363958;
    public static final int satellite = 2131363959;
    public static final int saturday = 2131363960;
    public static final int save_image_matrix = 2131363966;
    public static final int save_non_transition_alpha = 2131363967;
    public static final int save_scale_type = 2131363971;
    public static final int sawtooth = 2131363972;
    public static final int scanInputButton = 2131363975;
    public static final int scanInputButton_ImageView = 2131363976;
    public static final int scannedResult = 2131363978;
    public static final int scanned_text = 2131363979;
    public static final int scannerViewContainer = 2131363980;
    public static final int screen = 2131363981;
    public static final int scrollIndicatorDown = 2131363983;
    public static final int scrollIndicatorUp = 2131363984;
    /**
     * scrollView is 2131363985 and scrollview is 2131363997. This is another case-only pair, with
     * scrollable and scrollchild_container lying between them.
     */
    public static final int scrollView = 2131363985;
    public static final int scrollable = 2131363995;
    public static final int scrollchild_container = 2131363996;
    public static final int scrollview = 2131363997;
    /**
     * The search_ group from here runs upward to search_voice_btn at 2131364056, and the
     * camel-case search names that follow it go back down in value. Declaration order in this
     * region is therefore not value order, and no code may assume the list is sorted by value.
     */
    public static final int search_badge = 2131364026;
    public static final int search_bar = 2131364027;
    public static final int search_button = 2131364028;
    public static final int search_close_btn = 2131364031;
    public static final int search_condition_activity_toolbar = 2131364032;
    public static final int search_condition_delete_icon = 2131364033;
    public static final int search_condition_layout_container = 2131364034;
    public static final int search_condition_textview = 2131364035;
    public static final int search_count_badge = 2131364036;
    public static final int search_count_textview = 2131364037;
    public static final int search_edit_Text = 2131364039;
    public static final int search_edit_frame = 2131364040;
    public static final int search_go_btn = 2131364042;
    public static final int search_icon = 2131364043;
    public static final int search_layout = 2131364045;
    public static final int search_mag_icon = 2131364046;
    public static final int search_parent_layout = 2131364048;
    public static final int search_plate = 2131364049;
    public static final int search_src_text = 2131364052;
    public static final int search_value_child_container = 2131364053;
    public static final int search_value_container = 2131364054;
    public static final int search_value_textview = 2131364055;
    public static final int search_voice_btn = 2131364056;
    /**
     * searchIconLay is 2131364013, below search_badge's 2131364026 declared twenty-three lines
     * earlier. It still lies above scrollview's 2131363997, so it is no duplicate of anything
     * declared before it.
     */
    public static final int searchIconLay = 2131364013;
    public static final int searchLinLayout = 2131364014;
    public static final int searchReportListingLayout = 2131364017;
    public static final int searchResultLayout = 2131364018;
    public static final int searchResultTextView = 2131364019;
    public static final int searchResultValue = 2131364020;
    public static final int search_alert_txt = 2131364025;
    /**
     * searchDivider is the last of this out-of-order block yet holds its smallest value,
     * 2131364007. The next member, searchvalue_edittext at 2131364059, returns above the search_
     * run.
     */
    public static final int searchDivider = 2131364007;
    public static final int searchvalue_edittext = 2131364059;
    public static final int searchvalue_label_textview = 2131364061;
    public static final int secondaryTitle = 2131364064;
    public static final int secondaryTitleLayout = 2131364070;
    public static final int secondary_search_value_container = 2131364071;
    public static final int secondary_search_value_textview = 2131364072;
    /**
     * seconds at 2131364074 completes the hours, minutes and seconds trio. Its larger value
     * reflects spelling, not unit size.
     */
    public static final int seconds = 2131364074;
    public static final int section_add = 2131364079;
    public static final int seek = 2131364090;
    public static final int seeklay = 2131364091;
    public static final int select_dialog_listview = 2131364095;
    public static final int selected = 2131364096;
    public static final int selectedColumn = 2131364097;
    public static final int selected_choices_count_layout = 2131364101;
    public static final int selected_choices_count_text_view = 2131364102;
    public static final int selfTimerView = 2131364105;
    /**
     * separator and separator1 are 2131364112 and 2131364113, and seperatorView is 2131364114. The
     * spellings differ, so each must be referenced exactly as it is written.
     */
    public static final int separator = 2131364112;
    public static final int separator1 = 2131364113;
    public static final int seperatorView = 2131364114;
    public static final int shapeimageicon = 2131364151;
    public static final int shortcut = 2131364153;
    public static final int signatureAfterSelectLayout = 2131364173;
    public static final int signatureContainerLayout = 2131364174;
    public static final int signatureImageView = 2131364175;
    public static final int signature_parent_layout = 2131364176;
    public static final int signingout = 2131364183;
    public static final int sin = 2131364187;
    public static final int singleSelOptionsEmpty = 2131364188;
    public static final int size = 2131364190;
    public static final int sizepopup = 2131364191;
    public static final int smallLabel = 2131364204;
    public static final int snackbar_action = 2131364206;
    public static final int snackbar_text = 2131364207;
    /**
     * space_around, space_between and space_evenly are consecutive, 2131364220 to 2131364222. They
     * carry no layout meaning in this class beyond being distinct ints.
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
     * src_atop, src_in and src_over are consecutive, 2131364263 to 2131364265, while multiply at
     * 2131363548 and screen at 2131363981 sit far away. Grouping by value would separate names
     * that appear related.
     */
    public static final int src_atop = 2131364263;
    public static final int src_in = 2131364264;
    public static final int src_over = 2131364265;
    public static final int standard = 2131364266;
    public static final int start = 2131364267;
    public static final int startHorizontal = 2131364268;
    public static final int startVertical = 2131364269;
    public static final int staticLayout = 2131364271;
    public static final int staticPostLayout = 2131364272;
    public static final int statusView = 2131364273;
    public static final int status_bar_latest_event_content = 2131364274;
    public static final int stop = 2131364275;
    public static final int stopButtonLayout = 2131364276;
    public static final int stretch = 2131364278;
    /**
     * The subForm and subform spellings split into two interleaved runs, from 2131364279 to
     * 2131364298. Case decides which member a caller gets, for example subFormLayout at 2131364284
     * against subformRecordLayout at 2131364296.
     */
    public static final int subFormAddImageView = 2131364279;
    public static final int subFormFieldsAndRecordsLayout = 2131364280;
    public static final int subFormFieldsAndRecordsLayoutContainer = 2131364281;
    public static final int subFormFieldsLayoutContainer = 2131364282;
    public static final int subFormFieldsLinearLayout = 2131364283;
    public static final int subFormLayout = 2131364284;
    public static final int subFormRecordsDivider = 2131364285;
    public static final int subfields_condition_list_container = 2131364286;
    public static final int subformAddButtonLayout = 2131364287;
    public static final int subformCollapsAndExpandButtonLayout = 2131364288;
    public static final int subformDeleteButtonLayout = 2131364289;
    public static final int subformDeleteButtonLayoutRight = 2131364290;
    public static final int subformEntryContainer = 2131364292;
    public static final int subformImage = 2131364293;
    public static final int subformImageIcon = 2131364294;
    public static final int subformRecordCountDivider = 2131364295;
    public static final int subformRecordLayout = 2131364296;
    public static final int subformdone = 2131364298;
    public static final int submenuarrow = 2131364299;
    public static final int submit_area = 2131364300;
    public static final int suggestion1 = 2131364305;
    public static final int suggestions_list = 2131364308;
    public static final int suggestions_parent_layout = 2131364310;
    public static final int suggestions_view = 2131364313;
    public static final int summary_image_container = 2131364324;
    /**
     * sunday at 2131364326 sits between saturday and thursday in value, confirming that the
     * weekday constants follow name order rather than calendar order.
     */
    public static final int sunday = 2131364326;
    public static final int swipingLayoutDrawable = 2131364333;
    public static final int switchButton = 2131364334;
    public static final int tabMode = 2131364345;
    public static final int tab_divider = 2131364346;
    public static final int table_divider = 2131364348;
    public static final int tablelayout = 2131364354;
    /**
     * The tag_ members run 2131364367 to 2131364370, skip to 2131364374, then continue at
     * 2131364376 to 2131364378. Like every other value here, they are meant for equality
     * comparison only.
     */
    public static final int tag_accessibility_actions = 2131364367;
    public static final int tag_accessibility_clickable_spans = 2131364368;
    public static final int tag_accessibility_heading = 2131364369;
    public static final int tag_accessibility_pane_title = 2131364370;
    public static final int tag_screen_reader_focusable = 2131364374;
    public static final int tag_transition_group = 2131364376;
    public static final int tag_unhandled_key_event_manager = 2131364377;
    public static final int tag_unhandled_key_listeners = 2131364378;
    public static final int tapToSignContainerSignature = 2131364381;
    public static final int terrain = 2131364382;
    public static final int text = 2131364383;
    public static final int text1 = 2131364384;
    public static final int text2 = 2131364385;
    public static final int textSpacerNoButtons = 2131364386;
    public static final int textSpacerNoTitle = 2131364387;
    public static final int textViewCamera = 2131364399;
    public static final int textViewGallery = 2131364413;
    public static final int textViewLoadingProgressBar = 2131364415;
    public static final int textViewRemoveImage = 2131364418;
    public static final int textViewSearchCancel = 2131364420;
    public static final int text_input_password_toggle = 2131364436;
    public static final int textinput_counter = 2131364437;
    public static final int textinput_error = 2131364438;
    public static final int textinput_helper_text = 2131364439;
    public static final int textshape = 2131364440;
    public static final int textsizeicon = 2131364441;
    public static final int textsizelayout = 2131364442;
    public static final int textsizenum = 2131364443;
    public static final int texture = 2131364444;
    public static final int textview = 2131364445;
    public static final int textviewCountryCode = 2131364446;
    public static final int textviewCountryName = 2131364447;
    public static final int textviewNoEntries = 2131364448;
    public static final int textviewtodisplaymessage = 2131364458;
    public static final int thumbnail_icon = 2131364469;
    public static final int thumbnail_image = 2131364470;
    /**
     * thursday is 2131364471, right after thumbnail_image's 2131364470, because the names sort
     * together.
     */
    public static final int thursday = 2131364471;
    public static final int tickIconImageView = 2131364472;
    public static final int tickIconTextViewForBelowAPI21 = 2131364473;
    public static final int tickImg = 2131364476;
    public static final int time = 2131364480;
    /**
     * timePicker is 2131364481 and time_picker is 2131364487. They are distinct constants, and the
     * date counterparts datePicker and datetime_picker are separate again.
     */
    public static final int timePicker = 2131364481;
    public static final int timeYearseperator = 2131364485;
    public static final int time_header_values = 2131364486;
    public static final int time_picker = 2131364487;
    public static final int timerImageView = 2131364488;
    public static final int timerTextView = 2131364489;
    public static final int title = 2131364490;
    public static final int titleDividerNoCustom = 2131364493;
    public static final int titleEditText = 2131364494;
    public static final int titleEditTextContainer = 2131364495;
    public static final int titleTextView = 2131364497;
    public static final int title_layout = 2131364500;
    public static final int title_template = 2131364504;
    public static final int title_textview = 2131364505;
    /**
     * toolBar is 2131364510 and toolbar 2131364522. These are case-only variants with several
     * toolBar_ and toolTip members between them.
     */
    public static final int toolBar = 2131364510;
    public static final int toolBarAudioRecord = 2131364512;
    public static final int toolBarStartScreen = 2131364514;
    public static final int toolBar_activity = 2131364515;
    public static final int toolBar_map = 2131364516;
    public static final int toolTipMessageDate = 2131364517;
    public static final int toolTipMessageScan = 2131364518;
    public static final int toolTipViewLayout = 2131364519;
    public static final int toolTip_Text_message = 2131364520;
    public static final int tool_bar_custom_layout = 2131364521;
    public static final int toolbar = 2131364522;
    public static final int toolbarProfilePicThumbnail = 2131364523;
    public static final int toolbar_back_imageview = 2131364524;
    /**
     * top at 2131364536 and topPanel at 2131364539 leave a gap of 2, and topDividerSectionField
     * fills 2131364538, so the gap is not a reserved slot.
     */
    public static final int top = 2131364536;
    public static final int topDividerSectionField = 2131364538;
    public static final int topPanel = 2131364539;
    public static final int touch_outside = 2131364541;
    /**
     * The transition_ members skip numbers between them (2131364544, 2131364546, 2131364548,
     * 2131364549, 2131364550). Nothing in this class reserves the missing values.
     */
    public static final int transition_current_scene = 2131364544;
    public static final int transition_layout_save = 2131364546;
    public static final int transition_position = 2131364548;
    public static final int transition_scene_layoutid_cache = 2131364549;
    public static final int transition_transform = 2131364550;
    public static final int trialMesOver = 2131364554;
    public static final int triangle = 2131364555;
    /**
     * tuesday is 2131364556. Together with wednesday below, it closes the weekday set, whose
     * values rise in alphabetical order.
     */
    public static final int tuesday = 2131364556;
    public static final int txtViewSignature = 2131364578;
    public static final int unchecked = 2131364581;
    public static final int uniform = 2131364583;
    public static final int unlabeled = 2131364584;
    public static final int unsupportfieldsmessage = 2131364585;
    public static final int up = 2131364586;
    public static final int updateLocationView = 2131364587;
    /**
     * value_dateTime at 2131364597 is separate from datetime_picker's 2131362528 and the other
     * date constants earlier in the list.
     */
    public static final int value_dateTime = 2131364597;
    public static final int vertical = 2131364599;
    /**
     * veryhigh is 2131364600, while low is 2131363436, medium 2131363509 and high 2131363034, so
     * high is numerically below low. The sizelay and text partners are not at a fixed offset
     * either: hightext is high plus 3, but lowtext is low plus 2.
     */
    public static final int veryhigh = 2131364600;
    public static final int veryhighsizelay = 2131364601;
    public static final int veryhightext = 2131364602;
    public static final int view1 = 2131364606;
    public static final int view2 = 2131364607;
    public static final int view3 = 2131364608;
    public static final int viewSpaceForDismissBar = 2131364612;
    public static final int view_offset_helper = 2131364614;
    public static final int viewvertical = 2131364621;
    /**
     * visible at 2131364622, invisible at 2131363158 and gone at 2131362979 are unrelated ints, so
     * none of them is a visibility flag that could be passed on directly.
     */
    public static final int visible = 2131364622;
    public static final int visible_removing_fragment_view_tag = 2131364623;
    public static final int webViewForNoteField = 2131364624;
    public static final int webViewForRichTextField = 2131364625;
    public static final int webview = 2131364626;
    public static final int webview_Title_TextView = 2131364627;
    public static final int webview_frame = 2131364628;
    /**
     * wednesday at 2131364630 is the largest weekday value, even though it is not the last day in
     * any calendar order.
     */
    public static final int wednesday = 2131364630;
    public static final int week = 2131364631;
    public static final int wide = 2131364634;
    /**
     * wrap, wrap_content and wrap_reverse are consecutive, 2131364641 to 2131364643. That
     * adjacency comes from name order alone.
     */
    public static final int wrap = 2131364641;
    public static final int wrap_content = 2131364642;
    public static final int wrap_reverse = 2131364643;
    public static final int wvWebView = 2131364644;
    /**
     * yearPicker, year_element_container and year_textView run 2131364645 to 2131364647. The
     * colour member yellow follows straight on at 2131364648.
     */
    public static final int yearPicker = 2131364645;
    public static final int year_element_container = 2131364646;
    public static final int year_textView = 2131364647;
    public static final int yellow = 2131364648;
    public static final int yellowview = 2131364649;
    /**
     * From here to the end, the zc_file_preview, zc_media_preview and zc_preview_menu members are
     * 29 consecutive values, from 2131364650 to 2131364678 with no gap. Even so, code should name
     * each member rather than count from this one.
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
    /**
     * These menu constants are separate from the earlier file_download_menuitem,
     * file_info_menuitem, file_list_menuitem and file_share_menuitem values (2131362862 to
     * 2131362869). A handler that checks one set will not match the other.
     */
    public static final int zc_preview_menu_download = 2131364675;
    public static final int zc_preview_menu_info = 2131364676;
    public static final int zc_preview_menu_list = 2131364677;
    /**
     * The last declared value, 2131364678, is positive and stays 16118969 below Integer.MAX_VALUE
     * of 2147483647. Storing these values in an int never overflows, and they cannot collide with
     * negative sentinel values.
     */
    public static final int zc_preview_menu_share = 2131364678;
}
