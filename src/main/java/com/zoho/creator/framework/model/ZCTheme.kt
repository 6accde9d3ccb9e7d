/*
 * Holds one process-wide set of UI styling values (title bar, status bar, buttons, record listing
 * and summary, filter screens, form fields) in a singleton whose fields are almost all readable by
 * anyone but writable only from inside. Assigning layoutType is the main entry point: its setter
 * runs one of three presets (1, 2 or 3) that overwrite most fields at once, and the material
 * preset then layers dark colours on top when applyDarkTheme is true.
 * setDashboardThemeRelatedChanges is an optional second overlay that rewrites only the title bar,
 * button and header-border fields. It must follow the layoutType assignment, because the next
 * assignment clears isDashBoardTheme and rewrites those fields. applyDarkTheme is read only while
 * these methods run, so it has to be set before them.
 */
package com.zoho.creator.framework.model

object ZCTheme {
    /**
     * Set by the app that wants the dark theme, before it chooses the layout or calls the
     * dashboard overlay. Read only by the material preset and the dashboard overlay. The classic
     * and flat presets have no dark variant.
     */
    var applyDarkTheme: Boolean = false
    /**
     * Publicly writable, and no preset or overlay in this object reads or writes it.
     */
    var appTheme = 1

    /**
     * Fixed colours for offline mode. No preset, overlay or dark variant writes them, so they stay
     * the same whatever layoutType or applyDarkTheme is.
     */
    private object OfflineTheme {
        internal val titleTextColor: String = "#ffffff"
        internal val cancelButtonColor: String = "#ffffff"
        internal val doneButtonColor: String = "#ffffff"
    }

    /**
     * Read-only views of OfflineTheme, which is private to this object, so outside callers can
     * read these colours but can never replace them.
     */
    val offlineModeTitleTextColor: String
        get() = OfflineTheme.titleTextColor
    val offlineModeCancelButtonColor: String
        get() = OfflineTheme.cancelButtonColor
    val offlineModeDoneButtonColor: String
        get() = OfflineTheme.doneButtonColor

    /**
     * True only after setDashboardThemeRelatedChanges. Every layoutType assignment sets it back to
     * false, even for a value that has no preset.
     */
    var isDashBoardTheme: Boolean = false
        private set

    /**
     * All three presets write false to this and to isLineDrawnAtBottom, and neither the dashboard
     * overlay nor the dark variants touch them, so after a layoutType of 1, 2 or 3 both stay
     * false.
     */
    var hideShadowInToolbar: Boolean = false
        private set

    var isLineDrawnAtBottom: Boolean = false
        private set

    /**
     * Kept private and exposed only through getDrawLineAtBottomBeforeLollipop. The presets set it
     * to false and the light dashboard overlay sets it to true, but the dark dashboard variant
     * sets it back to false. So it ends up true only after a dashboard overlay with applyDarkTheme
     * off.
     */
    private var drawLineAtBottomBeforeLollipop: Boolean = false

    /**
     * Holds bare hex digits with no leading '#', like fieldValueColor and formCardBackgroundColor.
     * These initial values last only until the first layoutType assignment. For example, classic
     * turns fieldNameColor from "191c27" into "000000" and fieldValueSize from 18 into 16.
     */
    var fieldNameColor: String = "191c27"
        private set

    var fieldNameSize: Int = 18
        private set

    var fieldValueColor: String = "3b3d43"
        private set

    var fieldValueSize: Int = 18
        private set

    /**
     * Both divider flags are true under the classic and flat presets and false under material.
     * Material also sets the divider left padding to 5, where classic uses 0 and flat uses 15.
     */
    var isFilterGroupScreenFilterScreenIsDividerRequired: Boolean = true
        private set

    var isFilterGroupScreenGroupByScreenIsDividerRequired: Boolean = true
        private set

    var filterGroupScreenDividerLeftPadding: Int = 0
        private set

    /**
     * Each preset writes a different value: "#e0e0e0" for classic, "#efefef" for material and
     * "#E0E0EA" for flat.
     */
    var gridViewTableHeaderBgColor: String = "#e0e0e0"
        private set

    var formCardBackgroundColor: String = "eeeeee"
        private set

    /**
     * Set to 0 by classic and flat and to 10 by material, so the initial 16 lasts only until a
     * preset runs.
     */
    var calendarRecordListingWidthBetweenTitlebarToListview: Int = 16
        private set

    /**
     * The initializer stores 2 without running the setter. At start-up the fields therefore hold
     * their declared initial values rather than the classic preset, and presets run only when code
     * assigns layoutType.
     */
    var layoutType: Int = 2
        set(value) {
            field = value;
            // Cleared before any preset runs, so every assignment drops an earlier dashboard
            // overlay, including one whose value matches no preset.
            isDashBoardTheme = false
            // 1 selects material, 2 classic and 3 flat. Any other value, say 4, is stored but runs
            // no preset, so every other field keeps what the last preset or overlay left.
            when (field) {
                1 -> {
                    setMaterialLayoutChanges()
                }
                2 -> {
                    setClassicLayoutChanges()
                }
                3 -> {
                    setFlatLayoutChanges()
                }
            }
        }

    fun setSectionsLayoutAvailable(sectionsLayoutAvailable: Boolean) {}

    /**
     * Classic preset: it rewrites nearly every private-set field to fixed values, replacing
     * whatever an earlier preset, overlay or dark variant left there. It writes neither
     * titleBarTintColor, recordListingCardCornerRadius nor the group-by header background, so
     * those keep their previous values, and it has no dark branch.
     */
    private fun setClassicLayoutChanges() {
        isDashBoardTheme = false
        titleTextPosition = 1
        titleTextSize = 18
        titleTextColor = "#ffffff"
        titleTextStyle = 0
        // Several colour fields in the presets hold the literal word "theme" instead of a hex
        // value. Any reader of these colour fields has to expect either a hex string or this word.
        titleBarColor = "theme"
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false
        titleBarHeight = 56
        menuIconColor = "#ffffff"
        statusBarStyle = 3
        statusBarBGColor = "theme"
        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#3A54B2"
        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"
        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2
        sectionListingType = 1
        filterGroupScreenGroupHeaderTextStyle = 0
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#e9e9e9"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        filterGroupScreenDividerLeftPadding = 0
        recordSummaryBGColor = "#EFEFEF"
        isRecordSummaryIsLeftAndRightPaddingRequired = true
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 1
        recordSummaryTabBarLayoutDividerWidth = 1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#F9F9F9"
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#CACACA"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#CACACA"
        // The backing field is private and has no private setter, so the preset goes through the
        // public setter method, just as outside code would.
        setRecordSummarySelectedTabBarBGColor("#F9F9F9")
        recordSummaryLeftAndRightPaddingWidth = 12
        recordSummaryTableViewTitleIconsColor = "#444444"
        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 16
        recordListingCellPaddingBottom = 16
        recordListingCellPaddingRight = 16
        recordListingBackgroundColor = "#EFEFEF"
        recordListingWidthBetweenTitlebarToListview = 16
        recordListingCellBorderColor = "#D0D0D8"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 19
        recordListingGroupHeaderBottomPadding = 3
        recordListingMenuItemBackgroundColor = "#1f2024"
        recordListingMenuItemDividerColor = "#404040"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#50000000"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        gridViewTableHeaderBgColor = "#e0e0e0"
        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "000000"
        fieldNameSize = 18
        fieldValueColor = "000000"
        fieldValueSize = 16
        bulkActionScreenSelectionColor = "#000000"
    }

    /**
     * Material preset: the only preset that resets titleBarTintColor, sets the card corner radius
     * and the group-by header background, and checks applyDarkTheme. It leaves sectionListingType
     * untouched, while classic and flat both set it to 1.
     */
    private fun setMaterialLayoutChanges() {
        isDashBoardTheme = false
        titleTextPosition = 1
        titleTextSize = 20
        titleTextColor = "#ffffff"
        titleTextStyle = 0
        titleBarColor = "theme"
        // Reset to null on every material run, so a dark tint left by an earlier run with
        // applyDarkTheme on does not carry into a light one.
        titleBarTintColor = null
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false
        titleBarHeight = 56
        menuIconColor = "#ffffff"
        statusBarStyle = 3
        statusBarBGColor = "theme"
        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#3A54B2"
        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"
        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 16
        doneButtonPosition = 2
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#ffffff"
        filterGroupScreenCheckBoxPosition = 2
        isFilterGroupScreenFilterScreenIsDividerRequired = false
        isFilterGroupScreenGroupByScreenIsDividerRequired = false
        filterGroupScreenDividerLeftPadding = 5
        recordSummaryBGColor = "#EAEAEA"
        isRecordSummaryIsLeftAndRightPaddingRequired = true
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 0
        recordSummaryTabBarLayoutDividerWidth = 0
        recordSummarySelectedTabBarBottomViewWidth = 2
        recordSummarySelectedTabBarBottomViewColor = "theme"
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 0
        recordSummarySelectedTabBarDividerColor = "#3A54B2"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#FFFFFF"
        setRecordSummarySelectedTabBarBGColor("#FFFFFF")
        recordSummaryLeftAndRightPaddingWidth = 5
        recordSummaryTableViewTitleIconsColor = "#444444"
        recordListingCellPaddingTop = -2
        recordListingCellPaddingLeft = 4
        recordListingCellPaddingBottom = 2
        recordListingCellPaddingRight = 4
        recordListingBackgroundColor = "#EBEBEB"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#FFFFFF"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#dd000000"
        recordListingGroupHeaderTopPadding = 10
        recordListingGroupHeaderBottomPadding = 10
        recordListingMenuItemBackgroundColor = "#000000"
        recordListingMenuItemDividerColor = "#000000"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#AA8C8C8C"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        gridViewTableHeaderBgColor = "#efefef"
        serRecordlistingGroubyHeaderBackgroundColorForList("#eeeeee")
        recordListingCardCornerRadius = 3
        calendarRecordListingWidthBetweenTitlebarToListview = 10
        calendarMonthViewSelectionCircleBackgroundColor = "000000"
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "212121"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16
        bulkActionScreenSelectionColor = "theme"
        // Runs last so the dark values overwrite the light ones written above. With applyDarkTheme
        // true, titleTextColor ends as "#E5FFFFFF" and titleBarTintColor as "#1FFFFFFF"; with it
        // false they stay "#ffffff" and null. Turning the flag on later changes nothing until
        // layoutType is assigned again.
        if (applyDarkTheme) {
            setDarkThemeForMaterialTheme()
        }
    }

    /**
     * Flat preset: a "#fafafa" title bar and status bar with "theme" icons and buttons, title
     * position 0 instead of 1, and status bar style 4. It has no dark branch, so applyDarkTheme
     * has no effect under flat unless the dashboard overlay runs afterwards.
     */
    private fun setFlatLayoutChanges() {
        isDashBoardTheme = false;
        titleTextPosition = 0
        titleTextSize = 18
        titleTextColor = "#030303"
        titleTextStyle = 0
        titleBarColor = "#fafafa"
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false
        titleBarHeight = 56
        menuIconColor = "theme"
        statusBarStyle = 4
        statusBarBGColor = "#fafafa"
        isDefaultBackButton = true
        defaultBackButtonColor = "theme"
        titleBarBottomBorderWidth = 2
        titleBarBottomBorderColor = "#B2B2B2"
        cancelButtonPosition = 1
        cancelButtonColor = "theme"
        doneButtonColor = "theme"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2
        sectionListingType = 1
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 16
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#efeff4"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        filterGroupScreenDividerLeftPadding = 15
        recordSummaryBGColor = "#EBEBF1"
        isRecordSummaryIsLeftAndRightPaddingRequired = false
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 1
        recordSummaryTabBarLayoutDividerWidth = 1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#FFFFFF"
        recordSummarySelectedTabBarTextColor = "theme"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#C8C7CC"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#C8C7CC"
        setRecordSummarySelectedTabBarBGColor("#FFFFFF")
        recordSummaryLeftAndRightPaddingWidth = 0
        recordSummaryTableViewTitleIconsColor = "#444444"
        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 0
        recordListingCellPaddingBottom = 20
        recordListingCellPaddingRight = 0
        recordListingBackgroundColor = "#EBEBF1"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#C8C7CC"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 16
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 22
        recordListingGroupHeaderBottomPadding = 0
        recordListingMenuItemBackgroundColor = "theme"
        recordListingMenuItemDividerColor = "#23000000"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
        recordListingHeaderNotificationTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextBackgroundColor = "theme"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        gridViewTableHeaderBgColor = "#E0E0EA"
        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        formCardBackgroundColor = ""
        fieldNameColor = "000000"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16
        bulkActionScreenSelectionColor = "theme"
    }

    /**
     * Dashboard overlay: it rewrites only the title text, title bar, status bar, back, cancel and
     * done button and header-border fields, and sets isDashBoardTheme. Fields it skips, such as
     * titleTextPosition, the button positions, the summary values and most listing values, keep
     * whatever the preceding preset set. So after layoutType = 3, the title position stays 0.
     */
    fun setDashboardThemeRelatedChanges() {
        isDashBoardTheme = true
        titleTextSize = 18
        titleTextColor = "#000000"
        titleTextStyle = 0
        titleBarColor = "#ffffff"
        drawLineAtBottomBeforeLollipop = true
        titleBarHeight = 56
        menuIconColor = "#000000"
        statusBarStyle = 4
        statusBarBGColor = "#ffffff"
        isDefaultBackButton = true
        defaultBackButtonColor = "#000000"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#B2B2B2"
        cancelButtonColor = "#000000"
        doneButtonColor = "#000000"
        cancelAndDoneButtonSize = 18
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
        // Checked after the light values are written, so the dark ones win. Every field the dark
        // variant touches is written just above, so calling this again with applyDarkTheme false
        // restores the light dashboard values.
        if (applyDarkTheme) {
            setDarkThemeForDashboardTheme()
        }
    }

    /**
     * Besides changing colours, it switches statusBarStyle from 4 back to 3, the value classic and
     * material use, and turns off the bottom line the light overlay switched on.
     * titleBarBottomBorderColor and the ForBlack border colour get the same values the light
     * overlay already set.
     */
    private fun setDarkThemeForDashboardTheme() {
        titleTextColor = "#E5FFFFFF"
        titleBarColor = "#121212"
        drawLineAtBottomBeforeLollipop = false
        menuIconColor = "#E5FFFFFF"
        statusBarStyle = 3
        statusBarBGColor = "#2E2E2E"
        defaultBackButtonColor = "#E5FFFFFF"
        titleBarBottomBorderColor = "#B2B2B2"
        cancelButtonColor = "#E5FFFFFF"
        doneButtonColor = "#E5FFFFFF"
        recordListingHeaderItemBorderColor = "#121212"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
    }

    /**
     * Changes colours only; sizes, positions and styles stay as the material preset set them.
     * titleBarBottomBorderColor is rewritten with the same "#3A54B2" material already uses, and
     * statusBarStyle stays 3.
     */
    private fun setDarkThemeForMaterialTheme() {
        titleTextColor = "#E5FFFFFF"
        titleBarColor = "#121212"
        titleBarTintColor = "#1FFFFFFF"
        menuIconColor = "#E5FFFFFF"
        statusBarBGColor = "#2E2E2E"
        defaultBackButtonColor = "#E5FFFFFF"
        titleBarBottomBorderColor = "#3A54B2"
        cancelButtonColor = "#E5FFFFFF"
        doneButtonColor = "#E5FFFFFF"
    }

    /**
     * These title bar and button fields hold their initial values until a preset runs. Each preset
     * and the dashboard overlay write titleTextSize, titleTextColor and titleBarColor, so those
     * three reflect the most recent such call.
     */
    var titleTextPosition = 1
        private set

    var titleTextSize: Int = 18
        private set

    var titleTextColor = "#ffffff"
        private set

    var titleTextStyle: Int = 0
        private set

    var titleBarColor = "theme"
        private set

    /**
     * The only nullable styling field. The material preset sets it to null and its dark variant
     * sets a colour; classic, flat and the dashboard overlay leave it untouched.
     */
    var titleBarTintColor: String? = null
        private set

    var menuIconColor = "#ffffff"
        private set

    var titleBarHeight: Int = 56
        private set

    var statusBarBGColor = "theme"
        private set

    var statusBarStyle: Int = 3
        private set

    var isDefaultBackButton: Boolean = true
        private set

    var defaultBackButtonColor: String = "#ffffff"
        private set

    var titleBarBottomBorderColor: String = "#ffffff"
        private set

    var titleBarBottomBorderWidth: Int = 1
        private set

    var cancelButtonPosition: Int = 2
        private set

    var cancelButtonColor: String = "#ffffff"
        private set

    var doneButtonColor: String = "#ffffff"
        private set

    var doneButtonPosition: Int = 3
        private set

    var cancelAndDoneButtonSize: Int = 18
        private set

    /**
     * Read-only access to the private flag; nothing outside this object can set it.
     */
    fun getDrawLineAtBottomBeforeLollipop(): Boolean {
        return drawLineAtBottomBeforeLollipop
    }

    var buttonPosition: Int = 2
        private set

    /**
     * These four button values are publicly writable, and no preset, overlay or dark variant
     * writes them, so they keep whatever outside code last assigned.
     */
    var buttonWidth: Int = 0

    var buttonPrimaryColor: String = "#0ABB61"

    var buttonSecondaryColor: String = "#0ABB61"

    var buttonShape: Int = 0

    /**
     * Each preset writes every record summary value, so switching layoutType swaps the whole group
     * at once. Neither the dashboard overlay nor the dark variants touch them.
     */
    var isRecordSummaryIsLeftAndRightPaddingRequired: Boolean = true
        private set

    var recordSummaryBGColor: String = "#EBEBF1"
        private set

    var recordSummaryPageIndexTextSize: Int = 16
        private set

    var recordSummaryTabBarLayoutBorderWidth: Int = 1
        private set

    var recordSummaryTabBarLayoutDividerWidth: Int = 1
        private set

    /**
     * 0 under classic and flat. Material sets it to 2 with colour "theme" and sets the tab border
     * and divider widths to 0 instead.
     */
    var recordSummarySelectedTabBarBottomViewWidth: Int = 0
        private set

    var recordSummarySelectedTabBarBottomViewColor: String = "#F9F9F9"
        private set

    var recordSummarySelectedTabBarDividerWidth: Int = 1
        private set

    var recordSummarySelectedTabBarDividerColor: String = "#CACACA"
        private set

    var recordSummarySelectedTabBarTextColor: String = "#000000"
        private set

    var recordSummaryContentTableTextAlignment: Int = 5
        private set

    var recordSummaryTabBarLayoutBorderColor: String = "#CACACA"
        private set

    /**
     * Private with no property setter. It is written through
     * setRecordSummarySelectedTabBarBGColor, which is public, so unlike the private-set fields,
     * outside code can change it too.
     */
    private var recordSummarySelectedTabBarBGColor: String = "#F9F9F9"

    var recordSummaryLeftAndRightPaddingWidth: Int = 12
        private set

    var recordSummaryTableViewTitleIconsColor: String = "#444444"
        private set

    /**
     * Each preset writes these filter header values. The check box position is 1 under classic and
     * flat and 2 under material, which is also the initial value.
     */
    var filterGroupScreenGroupHeaderTextStyle: Int = 0
        private set

    var filterGroupScreenGroupHeaderTextSize: Int = 14
        private set

    var filterGroupScreenGroupHeaderBorderColor: String = "#e9e9e9"
        private set

    var filterGroupScreenGroupHeaderBorderWidth: Int = 2
        private set

    var filterGroupScreenCheckBoxPosition = 2
        private set

    fun setRecordSummarySelectedTabBarBGColor(recordSummarySelectedTabBarBGColor: String) {
        this.recordSummarySelectedTabBarBGColor = recordSummarySelectedTabBarBGColor
    }

    /**
     * Returns whatever the last preset, or the last outside call to the setter, stored in the
     * private field.
     */
    fun getrecordSummarySelectedTabBarBGColor(): String {
        return recordSummarySelectedTabBarBGColor
    }

    /**
     * Public writer for a field whose property setter is private, so this is the only way outside
     * code can change it. Material is the only preset that calls it.
     */
    fun serRecordlistingGroubyHeaderBackgroundColorForList(recordlistingGroubyHeaderBackgroundColorForList: String) {
        this.recordlistingGroubyHeaderBackgroundColorForList = recordlistingGroubyHeaderBackgroundColorForList
    }

    /**
     * Each preset writes all four cell paddings: classic 0/16/16/16, material -2/4/2/4 and flat
     * 0/0/20/0 for top, left, bottom and right.
     */
    var recordListingCellPaddingTop: Int = 0
        private set
    var recordListingCellPaddingLeft: Int = 16
        private set
    var recordListingCellPaddingBottom: Int = 16
        private set
    var recordListingCellPaddingRight: Int = 16
        private set
    var recordListingBackgroundColor: String = "#EBEBEB"
        private set
    var recordListingWidthBetweenTitlebarToListview: Int = 16
        private set
    var recordListingRecordMenuBackgroundColor: String = "#F9F9F9"
        private set
    var recordlistingGroubyHeaderBackgroundColorForList: String = "#eeeeee"
        private set

    /**
     * Publicly writable. Classic and flat set it to 1; material leaves it unchanged.
     */
    var sectionListingType = 1

    var recordListingCellBorderColor = "#D0D0D8"
        private set
    var recordListingCardBackgroundColor: String = "#FFFFFF"
        private set
    var recordListingCardViewTopMargin: Int = 5
        private set
    var recordListingCardViewLeftMargin: Int = 5
        private set
    var recordListingCardViewBottomMargin: Int = 7
        private set
    var recordListingCardCornerRadius: Int = 3
        private set

    var recordListingDividerLeftPadding: Int = 0
        private set
    var recordListingDividerColor: String = "#C8C7CC"
        private set
    var recordListingGroupHeaderTextSize: Int = 16
        private set
    var recordListingGroupHeaderTextColor: String = "#515151"
        private set
    var recordListingGroupHeaderTopPadding: Int = 19
        private set
    var recordListingGroupHeaderBottomPadding: Int = 3
        private set

    /**
     * All three initial menu item colours are "#EFEFF4". Each preset replaces all three: classic
     * with a "#1f2024" background, material with "#000000", and flat with "theme", each with
     * "#FFFFFF" text.
     */
    var recordListingMenuItemBackgroundColor: String = "#EFEFF4"
        private set
    var recordListingMenuItemDividerColor: String = "#EFEFF4"
        private set
    var recordListingMenuItemTextColor: String = "#EFEFF4"
        private set

    /**
     * The header border values are the only listing fields the dashboard overlay writes. Its dark
     * variant sets recordListingHeaderItemBorderColor to "#121212" and leaves the ForBlack colour
     * at "#B2B2B2".
     */
    var recordListingHeaderItemBorderColor: String = "#8C8C8C"
        private set
    var recordListingHeaderItemBorderColorForBlack: String = "#50FFFFFF"
        private set
    var recordListingHeaderItemBorderWidth: Int = 1
        private set
    var recordListingHeaderNotificationTextColor: String = "#2C290E"
        private set
    var recordListingHeaderNotificationTextBackgroundColor: String = "#FFEA56"
        private set

    var calendarMonthViewSelectionCircleBackgroundColor: String = "#000000"
        private set

    var fontStyle: String = "Default"
        private set

    /**
     * The initial "#FFFFFF" differs from every preset: classic writes "#000000", and material and
     * flat write "theme".
     */
    var bulkActionScreenSelectionColor: String = "#FFFFFF"
        private set

}
