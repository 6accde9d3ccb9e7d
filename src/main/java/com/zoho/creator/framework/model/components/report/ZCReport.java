/*
 * Keeps the state of one report screen and fetches its records in fixed-size pages through
 * ZOHOCreatorReportUtil, passing the report itself together with a component. After every fetch,
 * paging state is worked out again from the size of the page returned. isRefreshing is raised only
 * while a reload's fetch runs. Search editing works on cloned columns, which setZcColumnsTemp puts
 * back before the next fetch. Menus are built by the static Companion helpers, which filter
 * actions by a page tag's permissions and append app-level actions with fixed ids, so that
 * changeAppSpecificZCAction can later swap each one in place for its counterpart.
 */
package com.zoho.creator.framework.model.components.report;

import android.widget.BaseAdapter;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.BuildConfiguration;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A report that lists records (list, table, calendar, map, kanban): its columns, records and
 * groups, the filters, search conditions, grouping and sorting that go out with each record fetch,
 * its permissions and the actions built from them. Records are fetched page by page through
 * ZOHOCreatorReportUtil; the fetching members return the new records and leave adding them to the
 * caller, except reloadRecords, which adds them itself.
 */
public class ZCReport extends ZCBaseReport {

    /**
     * Number of records requested per fetch. A page with fewer records than this sets lastReached,
     * so changing this value changes both the request size and the end-of-list test.
     */
    private static final int RECORDS_PAGE_SIZE = 50;

    /**
     * Each fixed id is shared by a pair of opposite actions: save and remove offline here, go
     * offline and go online below, enable and disable push notification after that. That sharing
     * is what lets changeAppSpecificZCAction find the current entry by id and replace it with its
     * counterpart.
     */
    private static final String SAVE_OFFLINE_ACTION_ID = "1234567890";
    private static final String GO_OFFLINE_ACTION_ID = "0987654321";
    private static final String PUSH_NOTIFICATION_ACTION_ID = "78900000000105";
    /**
     * Id of the ADD action that addExtraRecordActionsForOffline puts at the front of the
     * navigation menu.
     */
    private static final String ADD_ACTION_ID = "78900000000101";
    /**
     * Id of the link action that addMobileSpecificActions appends when addSendAsLink is true.
     */
    private static final String SEND_AS_LINK_ACTION_ID = "78900000000109";

    /**
     * setZcColumnsTemp replaces this list object entirely, so a list taken from getColumns before
     * that call keeps the old columns.
     */
    private List<ZCColumn> columns = new ArrayList<ZCColumn>();
    /**
     * Null means no listing columns were given; getRecordListingColumns then falls back to every
     * column.
     */
    private List<? extends ZCField> recordListingColumns = null;
    /**
     * The list object is final and getRecords hands it out directly, so callers see each clear and
     * addition. Only clearRecords and internalObjectCacheClear empty it.
     */
    private final List<ZCRecord> records = new ArrayList<ZCRecord>();
    /**
     * Final and returned directly by getGroups. It is filled by callers through that list, since
     * this class never adds to it, and it is emptied by internalObjectCacheClear.
     */
    private final List<ZCGroup> groups = new ArrayList<ZCGroup>();
    /**
     * Maps a list row position to a group index. constructGroupPositionHashMap rebuilds it and
     * internalObjectCacheClear empties it.
     */
    private HashMap<Integer, Integer> groupPositionHashMap = new HashMap<Integer, Integer>();
    private boolean isGrouped = false;
    private List<String> groupedListLinkNames = null;

    /**
     * Final. addFilters either replaces or extends its contents, depending on filtersAddedBoolean.
     */
    private final List<ZCFilter> filters = new ArrayList<ZCFilter>();
    /**
     * Callers reset this through setFiltersAddedBoolean(false) so that the next addFilters call
     * starts from an empty list.
     */
    private boolean filtersAddedBoolean = false;
    private List<ZCCustomFilter> customFilters = new ArrayList<ZCCustomFilter>();
    private ZCCustomFilter selectedCustomFilter = null;
    private List<ZCColumn> groupByColumns = new ArrayList<ZCColumn>();
    private List<ZCColumn> sortByColumns = new ArrayList<ZCColumn>();
    /**
     * Stored and read apart from groupByColumns; nothing here copies one into the other.
     */
    private List<ZCColumn> offlineGroupByColumns = new ArrayList<ZCColumn>();
    private List<ZCConditionalFormatting> conditionalFormattings = new ArrayList<ZCConditionalFormatting>();

    private List<ZCKanbanColumn> kanbanColumns = new ArrayList<ZCKanbanColumn>();
    /**
     * The three kanban columns start null and change only through their setters.
     */
    private ZCKanbanColumn currentKanbanColumn = null;
    private ZCKanbanColumn fromKanbanColumnForUpdate = null;
    private ZCKanbanColumn toKanbanColumnForUpdate = null;
    /**
     * Empty string rather than null until a group field is set.
     */
    private String kanbanGroupFieldLinkName = "";

    /**
     * Two permission sets are kept side by side: the is...Allowed flags and the allowTo... flags.
     * Nothing here keeps them in step. Bulk delete and bulk duplicate exist only in the allowTo
     * set, and export and print only in the is...Allowed set.
     */
    private boolean isAddAllowed = false;
    private boolean isEditAllowed = false;
    private boolean isBulkEditAllowed = false;
    private boolean isDeleteAllowed = false;
    private boolean isDuplicateAllowed = false;
    private boolean isExportAllowed = false;
    private boolean isPrintAllowed = false;
    private boolean allowToAdd = false;
    private boolean allowToEdit = false;
    private boolean allowToDelete = false;
    private boolean allowToDuplicate = false;
    private boolean allowToBulkEdit = false;
    private boolean allowToBulkDelete = false;
    private boolean allowToBulkDuplicate = false;

    /**
     * Every record action slot starts as a DO_NOTHING action rather than null. Its getter
     * therefore returns an object before any menu is set up, unless a caller later sets null.
     */
    private ZCRecordAction navigationMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction headerMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction navigationMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction headerMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction footerMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction onTapRecordActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction onLongPressRecordActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction navigationTitleActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    /**
     * getHeaderCustomActions and getRecordCustomActions split these by whether an action has
     * criteria.
     */
    private List<ZCAction> customActions = new ArrayList<ZCAction>();
    private List<ZCDatablock> quickViewDatablocksList = new ArrayList<ZCDatablock>();
    private List<ZCDatablock> detailViewDatablocksList = new ArrayList<ZCDatablock>();
    private List<ZCTab> zcTabs = new ArrayList<ZCTab>();
    private boolean isRecordMenuActionsForQuickViewPresent = false;
    /**
     * Set only together with bulkAction through setBulkActionScreen, so the flag and the action
     * are changed in one call.
     */
    private boolean isBulkActionScreen = false;
    private ZCAction bulkAction = null;

    /**
     * Empty string until set, unlike customLayoutXML, which starts null.
     */
    private String primaryLinkName = "";
    private String customLayoutXML = null;
    private boolean isCustomLayout = false;
    private boolean isGridView = false;
    private boolean isPadding = false;
    private boolean isPageNumberEnabled = false;
    private boolean isLayoutsTagFound = false;
    /**
     * Both start null, not empty, so readers must allow for null until a setter runs.
     */
    private List<String> imageFieldLinkNamesInQuickView = null;
    private Map<String, String> customMesaagesMap = null;

    /**
     * Starts at 1 and changes only through setReportType.
     */
    private int reportType = 1;
    /**
     * Set from outside. Fetches here never update it, so it can differ from the size of records.
     */
    private int totalNoOfRecords = 0;
    /**
     * Starts false, so isHasMoreElements is true before the first fetch. It becomes true once a
     * fetch returns null or a page shorter than RECORDS_PAGE_SIZE.
     */
    private boolean lastReached = false;
    /**
     * True only during the fetch inside getReloadRecords. A finally block clears it, so an
     * exception cannot leave it set.
     */
    private boolean isRefreshing = false;
    private boolean isGlobalSearchResultView = false;
    private boolean isNotificationView = false;
    private String selectedNotificationRecId = null;
    private boolean isCachedReport = false;
    private boolean isShowingOfflineView = false;
    private boolean isUserViewingOfflineView = false;
    private int totalRecordToDownload = 0;
    private int totalNoOfMediaFilesToDownloadForOffline = 0;

    /**
     * Pattern used for date values until setDateFormat replaces it.
     */
    private String dateFormat = "dd-MMM-yyyy";
    private String timeZone = null;
    private ZCColumn startDateField = null;
    private ZCColumn endDateField = null;
    private String eventTitleLinkName = null;
    /**
     * Created with the object, so it holds the creation time in the default time zone and locale
     * until setCalendarInstance replaces it.
     */
    private Calendar calendarInstance = Calendar.getInstance();
    /**
     * Null until loadCalendarRecords or setRecordsMonthYear sets it. The first value is the
     * zero-based month and the second the year.
     */
    private ZCPair<Integer, Integer> recordsMonthYear = null;
    /**
     * Starts at -1 and changes only through setCalendarReportType.
     */
    private int calendarReportType = -1;
    private boolean isCalenderDayView = false;
    private boolean isStartDateAlone = false;
    private int calendarReportGroupPosition = 0;
    private boolean isGetRecInSpecificLocOFMap = false;

    private boolean isPrintTemplate = false;
    private boolean isCustomRecordSummary = false;
    private boolean isIntegrationForm = false;
    private boolean isAggregateSummaryEnabled = false;
    private boolean isShowRecordCount = false;

    private String baseFormLinkName = "";
    private String baseFormDisplayName = null;
    private ZCField baseLookupField = null;
    /**
     * These three fields describe a report opened from a related datablock: the parent report, the
     * parent record's id and the datablock. All stay null unless set.
     */
    private ZCReport baseReportForRelatedDataBlockCase = null;
    private String baseRecordIdForRelatedDataBlockCase = null;
    private ZCDatablock parentDataBlockObjectForRelatedDataBlockCase = null;
    /**
     * Final and returned directly, so callers fill it. Keys follow the "viewId_recordId" form
     * given on its getter.
     */
    private final HashMap<String, ZCReport> relatedDatablocksViewMap = new HashMap<String, ZCReport>();

    /**
     * Both constructors pass -1 for the same base-class argument. The second one also forwards a
     * query string.
     */
    public ZCReport(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName) {
        super(appOwner, appLinkName, type, componentName, componentLinkName, -1);
    }

    public ZCReport(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName, String queryString) {
        super(appOwner, appLinkName, type, componentName, componentLinkName, -1, queryString);
    }

    /**
     * Returns the live list, so changes a caller makes to it change the report's columns.
     */
    public List<ZCColumn> getColumns() {
        return columns;
    }

    /**
     * Each element must be a ZCColumn; callers that build the list as ZCFields put columns in it.
     */
    public void addColumns(List<? extends ZCField> columnsToAdd) {
        // An element that is not a ZCColumn throws ClassCastException, and the columns before it
        // stay added.
        for (ZCField column : columnsToAdd) {
            columns.add((ZCColumn) column);
        }
    }

    public ZCColumn getColumn(String fieldName) {
        // Linear search. The first column with an equal field name wins when names repeat, and
        // null is returned when none match. Each column's field name must be non-null, since
        // equals is called on it.
        for (ZCColumn column : columns) {
            if (column.getFieldName().equals(fieldName)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Copies of the columns, with their own sub-column lists, so that search conditions can be
     * edited without touching the report until setZcColumnsTemp hands the list back.
     */
    public List<ZCColumn> getCopiedColumnsList() {
        List<ZCColumn> copiedColumns = new ArrayList<ZCColumn>();
        // Clones are made in the same order as columns, so index i of the copy matches index i of
        // the report's list.
        for (ZCColumn column : columns) {
            copiedColumns.add(column.clone());
        }
        return copiedColumns;
    }

    /**
     * The edited copies become the report's columns, so their conditions go out with the next
     * record fetch.
     */
    public void setZcColumnsTemp(List<ZCColumn> columns) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach the
        // report. The column objects themselves are shared, not cloned again.
        this.columns = new ArrayList<ZCColumn>(columns);
    }

    /**
     * The columns a table shows: those the layout names, or all columns when it names none. A new
     * list each time, since the table removes hidden and grouped columns from it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List getRecordListingColumns() {
        // Both branches return a copy, so removing entries from the result never changes columns
        // or recordListingColumns.
        if (recordListingColumns == null) {
            return new ArrayList<ZCColumn>(columns);
        }
        return new ArrayList(recordListingColumns);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setRecordListingColumns(List recordListingColumns) {
        // Stored as given, without a copy. Passing null brings back the all-columns fallback.
        this.recordListingColumns = recordListingColumns;
    }

    /**
     * The live list, the same object that addRecords and clearRecords change.
     */
    public List<ZCRecord> getRecords() {
        return records;
    }

    public void addRecords(List<ZCRecord> recordsToAdd) {
        // Null is ignored, which is what lets reloadRecords pass on a null page from
        // getReloadRecords.
        if (recordsToAdd != null) {
            // Appends after the records already held, without checking for duplicate record ids.
            records.addAll(recordsToAdd);
        }
    }

    public void clearRecords() {
        records.clear();
    }

    public ZCRecord getRecord(String recordId) {
        // The first record with this id wins, and null is returned when none match. Each record
        // must have a non-null id, since equals is called on it.
        for (ZCRecord record : records) {
            if (record.getRecordId().equals(recordId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Drops what a refresh fetches again: the records, the groups and the position map built on
     * them.
     */
    public void internalObjectCacheClear() {
        // Filters, columns, grouping and sorting stay untouched, so the next fetch runs with the
        // same conditions.
        records.clear();
        groups.clear();
        groupPositionHashMap.clear();
    }

    public List<ZCGroup> getGroups() {
        return groups;
    }

    public boolean isGrouped() {
        return isGrouped;
    }

    public void setGrouped(boolean isGrouped) {
        this.isGrouped = isGrouped;
    }

    public List<String> getGroupedListLinkNames() {
        return groupedListLinkNames;
    }

    public void setGroupedListLinkNames(List<String> groupedListLinkNames) {
        this.groupedListLinkNames = groupedListLinkNames;
    }

    /**
     * Maps every row of the grouped list to the index of its group: each group takes one header
     * row followed by one row per record. For example, groups of 2 and 1 records give rows 0-2 to
     * group 0 and rows 3-4 to group 1. The adapter is told that its rows changed.
     */
    public void constructGroupPositionHashMap(ZCReport report, BaseAdapter adapter) {
        // A new map replaces the old one, so a map taken earlier from getGroupPositionHashMap
        // keeps the old positions.
        groupPositionHashMap = new HashMap<Integer, Integer>();
        int position = 0;
        // Groups are read from the report argument, while the map is always stored on this object.
        List<ZCGroup> reportGroups = report.getGroups();
        for (int groupIndex = 0; groupIndex < reportGroups.size(); groupIndex++) {
            // The +1 is the group's header row, so a group of 3 records takes 4 positions.
            int rows = reportGroups.get(groupIndex).getGroupRecords().size() + 1;
            for (int row = 0; row < rows; row++) {
                // Post-increment, so positions run from 0 without gaps across all groups.
                groupPositionHashMap.put(position++, groupIndex);
            }
        }
        // Called after the map is complete, so the adapter's redraw finds every row mapped.
        // Android requires this call on the thread that owns the adapter's views.
        adapter.notifyDataSetChanged();
    }

    public HashMap<Integer, Integer> getGroupPositionHashMap() {
        return groupPositionHashMap;
    }

    public int getTotalNoOfRecords() {
        return totalNoOfRecords;
    }

    public void setTotalNoOfRecords(int totalNoOfRecords) {
        this.totalNoOfRecords = totalNoOfRecords;
    }

    public boolean isLastReached() {
        return lastReached;
    }

    /**
     * Same value as isLastReached, under a second getter name.
     */
    public boolean getLastReached() {
        return lastReached;
    }

    public void setLastReached(boolean lastReached) {
        this.lastReached = lastReached;
    }

    /**
     * Negation of lastReached, so it is true from construction until a short or null page arrives.
     */
    public boolean isHasMoreElements() {
        return !lastReached;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * The next page of records, after those the report holds. A page shorter than a full one marks
     * the end.
     */
    public List<ZCRecord> loadMore(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
        // The report and the component are both handed to the utility, together with the page size
        // and the cache flag.
        List<ZCRecord> fetchedRecords = ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNetworkAvailable, component, RECORDS_PAGE_SIZE, isFromCache);
        // Runs before the null check below, so a null result also ends paging.
        setLastReachedFromPage(fetchedRecords);
        // Never returns null: a null fetch becomes an empty list that the caller can add without a
        // check.
        return fetchedRecords != null ? fetchedRecords : new ArrayList<ZCRecord>();
    }

    /**
     * The first page again. The records and groups held are dropped once the fetch returns.
     */
    public List<ZCRecord> getReloadRecords(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
        // Raised before the fetch, so code that reads isRefreshing while the fetch runs sees a
        // reload in progress.
        isRefreshing = true;
        List<ZCRecord> fetchedRecords;
        try {
            // Same request as loadMore; the only difference is the refresh flag around it.
            fetchedRecords = ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNetworkAvailable, component, RECORDS_PAGE_SIZE, isFromCache);
        } finally {
            // Cleared even when getRecords throws. The exception still propagates, and lastReached
            // is then left as it was, because the next line is skipped.
            isRefreshing = false;
        }
        setLastReachedFromPage(fetchedRecords);
        // Unlike loadMore, this may return null when the utility does, so callers must check for
        // null or go through addRecords.
        return fetchedRecords;
    }

    public void reloadRecords(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
        // Appends the page through addRecords; a null page adds nothing.
        addRecords(getReloadRecords(isNetworkAvailable, isFromCache, component));
    }

    /**
     * The next page of a search result across the application, fetched with the report's own
     * search conditions.
     */
    public List<ZCRecord> loadMoreGlobalSearchResult() throws ZCException {
        // Always online and never from cache, with the report acting as its own component.
        return loadMore(true, false, this);
    }

    private void setLastReachedFromPage(List<ZCRecord> fetchedRecords) {
        // Example with a page size of 50: a page of 50 records leaves lastReached false, while 49
        // records or null set it true. A full last page leaves it false until a later fetch
        // returns an empty page.
        lastReached = fetchedRecords == null || fetchedRecords.size() < RECORDS_PAGE_SIZE;
    }

    /**
     * The records of the given month (zero-based, as Calendar counts) in place of those held.
     * Calendar reports fetch a whole month at a time.
     */
    public void loadCalendarRecords(int month, int year, boolean isNetworkAvailable, ZCComponent component) throws ZCException {
        // Set before the fetch and kept even if the fetch throws. March, for example, is passed as
        // 2.
        recordsMonthYear = new ZCPair<Integer, Integer>(month, year);
        // Goes through reloadRecords, so isRefreshing is raised during the fetch, the page is
        // added through addRecords and isFromCache is always false.
        reloadRecords(isNetworkAvailable, false, component);
    }

    public ZCActionResult deleteRecords(List<String> recordIds, boolean isOnline) throws ZCException {
        // isOnline is passed on unchanged; the report supplies app and view identity to the
        // utility.
        return ZOHOCreatorReportUtil.INSTANCE.deleteRecords(this, recordIds, isOnline);
    }

    public ZCActionResult duplicateRecords(List<String> recordIds) throws ZCException {
        return ZOHOCreatorReportUtil.INSTANCE.duplicateRecords(this, recordIds);
    }

    public ZCActionResult customAction(long customActionId, List<String> recordIds, String workflowLinkName) throws ZCException {
        // The bookings path takes the workflow link name and record ids but does not pass on
        // customActionId.
        if (ZOHOCreator.INSTANCE.isBookingsServiceApi()) {
            return ZOHOCreatorReportUtil.INSTANCE.executeCustomActionForBookings(this, workflowLinkName, recordIds);
        }
        return ZOHOCreatorReportUtil.INSTANCE.executeCustomAction(this, customActionId, workflowLinkName, recordIds);
    }

    /**
     * The write request for an action ("delete", "duplicate") on the given records, in the shape of
     * the other write requests: for records 1 and 2 of report r the action's criteria is
     * (ID == "1" || ID == "2").
     */
    public String getRecordIDXMLString(List<String> recordIds, String action) {
        StringBuilder criteria = new StringBuilder();
        // Record ids are joined with " || ". An empty list leaves criteria empty, so the request
        // carries "()".
        for (int i = 0; i < recordIds.size(); i++) {
            if (i != 0) {
                criteria.append(" || ");
            }
            // Each id is wrapped in double quotes, as in ID == "5".
            criteria.append("ID == \"").append(recordIds.get(i)).append("\"");
        }
        StringBuilder xmlString = new StringBuilder();
        // The element nesting runs application (named by app link name), then view (named by
        // component link name), then an element named after the action that holds the criteria.
        xmlString.append("<ZohoCreator>");
        xmlString.append("<applicationlist>");
        xmlString.append("<application name='").append(getAppLinkName()).append("'>");
        xmlString.append("<viewlist>");
        xmlString.append("<view name='").append(getComponentLinkName()).append("'>");
        // The action string becomes the element name itself, so it must be a valid XML name such
        // as delete or duplicate.
        xmlString.append("<").append(action).append(">");
        // CDATA keeps the quotes and the || operators of the criteria as literal text inside the
        // XML.
        xmlString.append("<criteria><![CDATA[(").append(criteria).append(")]]></criteria>");
        xmlString.append("</").append(action).append(">");
        xmlString.append("</view>");
        xmlString.append("</viewlist>");
        xmlString.append("</application>");
        xmlString.append("</applicationlist>");
        xmlString.append("</ZohoCreator>");
        return xmlString.toString();
    }

    public List<ZCFilter> getFilters() {
        return filters;
    }

    /**
     * The first call after filtersAddedBoolean is cleared replaces the filters; later calls add to
     * them.
     */
    public void addFilters(List<ZCFilter> filtersToAdd) {
        // Example: after setFiltersAddedBoolean(false), adding [A] and then [B] leaves [A, B]. A
        // later call with [C] appends it, giving [A, B, C], unless the flag is cleared again
        // first.
        if (!filtersAddedBoolean) {
            filters.clear();
        }
        filters.addAll(filtersToAdd);
        // Set after adding, so even an empty first list counts as the first call.
        filtersAddedBoolean = true;
    }

    public boolean getFiltersAddedBoolean() {
        return filtersAddedBoolean;
    }

    public void setFiltersAddedBoolean(boolean filtersAddedBoolean) {
        this.filtersAddedBoolean = filtersAddedBoolean;
    }

    public List<ZCCustomFilter> getCustomFilters() {
        return customFilters;
    }

    /**
     * The setters below store the given list or object as is, without copying, and accept null.
     */
    public void setCustomFilters(List<ZCCustomFilter> customFilters) {
        this.customFilters = customFilters;
    }

    public ZCCustomFilter getSelectedCustomFilter() {
        return selectedCustomFilter;
    }

    public void setSelectedCustomFilter(ZCCustomFilter selectedCustomFilter) {
        this.selectedCustomFilter = selectedCustomFilter;
    }

    public List<ZCColumn> getGroupByColumns() {
        return groupByColumns;
    }

    public void setGroupByColumns(List<ZCColumn> groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    public List<ZCColumn> getSortByColumns() {
        return sortByColumns;
    }

    public void setSortByColumns(List<ZCColumn> sortByColumns) {
        this.sortByColumns = sortByColumns;
    }

    public List<ZCColumn> getOfflineGroupByColumns() {
        return offlineGroupByColumns;
    }

    public void setOfflineGroupByColumns(List<ZCColumn> offlineGroupByColumns) {
        this.offlineGroupByColumns = offlineGroupByColumns;
    }

    public List<ZCConditionalFormatting> getConditionalFormattings() {
        return conditionalFormattings;
    }

    public void setConditionalFormattings(List<ZCConditionalFormatting> conditionalFormattings) {
        this.conditionalFormattings = conditionalFormattings;
    }

    public List<ZCKanbanColumn> getKanbanColumns() {
        return kanbanColumns;
    }

    public void setKanbanColumns(List<ZCKanbanColumn> kanbanColumns) {
        this.kanbanColumns = kanbanColumns;
    }

    public ZCKanbanColumn getCurrentKanbanColumn() {
        return currentKanbanColumn;
    }

    public void setCurrentKanbanColumn(ZCKanbanColumn currentKanbanColumn) {
        this.currentKanbanColumn = currentKanbanColumn;
    }

    public ZCKanbanColumn getFromKanbanColumnForUpdate() {
        return fromKanbanColumnForUpdate;
    }

    public void setFromKanbanColumnForUpdate(ZCKanbanColumn fromKanbanColumnForUpdate) {
        this.fromKanbanColumnForUpdate = fromKanbanColumnForUpdate;
    }

    public ZCKanbanColumn getToKanbanColumnForUpdate() {
        return toKanbanColumnForUpdate;
    }

    public void setToKanbanColumnForUpdate(ZCKanbanColumn toKanbanColumnForUpdate) {
        this.toKanbanColumnForUpdate = toKanbanColumnForUpdate;
    }

    public String getKanbanGroupFieldLinkName() {
        return kanbanGroupFieldLinkName;
    }

    public void setKanbanGroupFieldLinkName(String kanbanGroupFieldLinkName) {
        this.kanbanGroupFieldLinkName = kanbanGroupFieldLinkName;
    }

    /**
     * Permission getters and setters only store flags. Nothing in this class checks them before
     * deleteRecords, duplicateRecords or customAction run.
     */
    public boolean isAddAllowed() {
        return isAddAllowed;
    }

    public void setAddAllowed(boolean isAddAllowed) {
        this.isAddAllowed = isAddAllowed;
    }

    public boolean isEditAllowed() {
        return isEditAllowed;
    }

    public void setEditAllowed(boolean isEditAllowed) {
        this.isEditAllowed = isEditAllowed;
    }

    public boolean isBulkEditAllowed() {
        return isBulkEditAllowed;
    }

    public void setBulkEditAllowed(boolean isBulkEditAllowed) {
        this.isBulkEditAllowed = isBulkEditAllowed;
    }

    public boolean isDeleteAllowed() {
        return isDeleteAllowed;
    }

    public void setDeleteAllowed(boolean isDeleteAllowed) {
        this.isDeleteAllowed = isDeleteAllowed;
    }

    public boolean isDuplicateAllowed() {
        return isDuplicateAllowed;
    }

    public void setDuplicateAllowed(boolean isDuplicateAllowed) {
        this.isDuplicateAllowed = isDuplicateAllowed;
    }

    public boolean isExportAllowed() {
        return isExportAllowed;
    }

    public void setExportAllowed(boolean isExportAllowed) {
        this.isExportAllowed = isExportAllowed;
    }

    public boolean isPrintAllowed() {
        return isPrintAllowed;
    }

    public void setPrintAllowed(boolean isPrintAllowed) {
        this.isPrintAllowed = isPrintAllowed;
    }

    public boolean getAllowToAdd() {
        return allowToAdd;
    }

    public void setAllowToAdd(boolean allowToAdd) {
        this.allowToAdd = allowToAdd;
    }

    public boolean getAllowToEdit() {
        return allowToEdit;
    }

    /**
     * isAllowToEdit, isAllowToDelete and isAllowToDuplicate return the same fields as their get...
     * twins.
     */
    public boolean isAllowToEdit() {
        return allowToEdit;
    }

    public void setAllowToEdit(boolean allowToEdit) {
        this.allowToEdit = allowToEdit;
    }

    public boolean getAllowToDelete() {
        return allowToDelete;
    }

    public boolean isAllowToDelete() {
        return allowToDelete;
    }

    public void setAllowToDelete(boolean allowToDelete) {
        this.allowToDelete = allowToDelete;
    }

    public boolean getAllowToDuplicate() {
        return allowToDuplicate;
    }

    public boolean isAllowToDuplicate() {
        return allowToDuplicate;
    }

    public void setAllowToDuplicate(boolean allowToDuplicate) {
        this.allowToDuplicate = allowToDuplicate;
    }

    public boolean getAllowToBulkEdit() {
        return allowToBulkEdit;
    }

    public void setAllowToBulkEdit(boolean allowToBulkEdit) {
        this.allowToBulkEdit = allowToBulkEdit;
    }

    public boolean getAllowToBulkDelete() {
        return allowToBulkDelete;
    }

    public void setAllowToBulkDelete(boolean allowToBulkDelete) {
        this.allowToBulkDelete = allowToBulkDelete;
    }

    public boolean getAllowToBulkDuplicate() {
        return allowToBulkDuplicate;
    }

    public void setAllowToBulkDuplicate(boolean allowToBulkDuplicate) {
        this.allowToBulkDuplicate = allowToBulkDuplicate;
    }

    /**
     * Setting a slot replaces the whole record action. A null passed here replaces the DO_NOTHING
     * default with null.
     */
    public ZCRecordAction getNavigationMenuAction() {
        return navigationMenuAction;
    }

    public void setNavigationMenuAction(ZCRecordAction navigationMenuAction) {
        this.navigationMenuAction = navigationMenuAction;
    }

    public ZCRecordAction getHeaderMenuAction() {
        return headerMenuAction;
    }

    public void setHeaderMenuAction(ZCRecordAction headerMenuAction) {
        this.headerMenuAction = headerMenuAction;
    }

    public ZCRecordAction getNavigationMenuActionInSummary() {
        return navigationMenuActionInSummary;
    }

    public void setNavigationMenuActionInSummary(ZCRecordAction navigationMenuActionInSummary) {
        this.navigationMenuActionInSummary = navigationMenuActionInSummary;
    }

    public ZCRecordAction getHeaderMenuActionInSummary() {
        return headerMenuActionInSummary;
    }

    public void setHeaderMenuActionInSummary(ZCRecordAction headerMenuActionInSummary) {
        this.headerMenuActionInSummary = headerMenuActionInSummary;
    }

    public ZCRecordAction getFooterMenuActionInSummary() {
        return footerMenuActionInSummary;
    }

    public void setFooterMenuActionInSummary(ZCRecordAction footerMenuActionInSummary) {
        this.footerMenuActionInSummary = footerMenuActionInSummary;
    }

    public ZCRecordAction getOnTapRecordActionInSummary() {
        return onTapRecordActionInSummary;
    }

    public void setOnTapRecordActionInSummary(ZCRecordAction onTapRecordActionInSummary) {
        this.onTapRecordActionInSummary = onTapRecordActionInSummary;
    }

    public ZCRecordAction getOnLongPressRecordActionInSummary() {
        return onLongPressRecordActionInSummary;
    }

    public void setOnLongPressRecordActionInSummary(ZCRecordAction onLongPressRecordActionInSummary) {
        this.onLongPressRecordActionInSummary = onLongPressRecordActionInSummary;
    }

    public ZCRecordAction getNavigationTitleActionInSummary() {
        return navigationTitleActionInSummary;
    }

    public void setNavigationTitleActionInSummary(ZCRecordAction navigationTitleActionInSummary) {
        this.navigationTitleActionInSummary = navigationTitleActionInSummary;
    }

    public List<ZCAction> getActionsList() {
        // The navigation menu's own list, the same one that changeAppSpecificZCAction edits in
        // place.
        return navigationMenuAction.getActions();
    }

    public List<ZCAction> getCustomActions() {
        return customActions;
    }

    public void setCustomActions(List<ZCAction> customActions) {
        this.customActions = customActions;
    }

    /**
     * The custom actions the report's header offers for the selected records: those without
     * criteria, since criteria are checked against one record.
     */
    public List<ZCAction> getHeaderCustomActions() {
        // A new list that keeps the order of customActions. Editing it does not change the report.
        List<ZCAction> headerCustomActions = new ArrayList<ZCAction>();
        for (ZCAction customAction : customActions) {
            if (!customAction.isCriteriaSet()) {
                headerCustomActions.add(customAction);
            }
        }
        return headerCustomActions;
    }

    /**
     * Every custom action, for a record's menus; those with criteria are taken off the records
     * that fail them (ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions).
     */
    public List<ZCAction> getRecordCustomActions() {
        // A copy, so a record's menu can drop actions without touching customActions. The action
        // objects themselves are shared.
        return new ArrayList<ZCAction>(customActions);
    }

    public List<ZCDatablock> getQuickViewDatablocksList() {
        return quickViewDatablocksList;
    }

    public void setQuickViewDatablocksList(List<ZCDatablock> quickViewDatablocksList) {
        this.quickViewDatablocksList = quickViewDatablocksList;
    }

    public List<ZCDatablock> getDetailViewDatablocksList() {
        return detailViewDatablocksList;
    }

    public void setDetailViewDatablocksList(List<ZCDatablock> detailViewDatablocksList) {
        this.detailViewDatablocksList = detailViewDatablocksList;
    }

    /**
     * The first quick view datablock's on-tap action (key 1 of its actions), or null.
     */
    public ZCRecordAction getQuickViewOnTapRecordAction() {
        return getQuickViewRecordAction(1);
    }

    /**
     * The first quick view datablock's on-long-press action (key 2 of its actions), or null.
     */
    public ZCRecordAction getQuickViewOnLongPressRecordAction() {
        return getQuickViewRecordAction(2);
    }

    private ZCRecordAction getQuickViewRecordAction(int actionKey) {
        // An empty list gives null. Only the first datablock is looked at, and its map also gives
        // null when the key is absent.
        if (quickViewDatablocksList.isEmpty()) {
            return null;
        }
        return quickViewDatablocksList.get(0).getDatablockActionsMap().get(actionKey);
    }

    public boolean isRecordMenuActionsForQuickViewAvailable() {
        return isRecordMenuActionsForQuickViewPresent;
    }

    public void setRecordMenuActionsForQuickViewPresent(boolean isRecordMenuActionsForQuickViewPresent) {
        this.isRecordMenuActionsForQuickViewPresent = isRecordMenuActionsForQuickViewPresent;
    }

    public List<ZCTab> getZcTabs() {
        return zcTabs;
    }

    public void setZcTabs(List<ZCTab> zcTabs) {
        this.zcTabs = zcTabs;
    }

    public boolean isBulkActionScreen() {
        return isBulkActionScreen;
    }

    public ZCAction getBulkAction() {
        return bulkAction;
    }

    public void setBulkActionScreen(boolean isBulkActionScreen, ZCAction bulkAction) {
        // Both fields are written in one call; passing false with null clears the bulk state.
        this.isBulkActionScreen = isBulkActionScreen;
        this.bulkAction = bulkAction;
    }

    /**
     * Swaps an action that the app adds for its counterpart in the navigation menu: save offline
     * and remove offline, go offline and go online, enable and disable push notification. The new
     * action keeps the old one's id and place.
     */
    public void changeAppSpecificZCAction(ZCAction action) {
        ZCActionType changedType;
        // Any other action type returns here, before the menu is touched.
        switch (action.getType()) {
            case SAVE_OFFLINE:
                changedType = ZCActionType.REMOVE_OFFLINE;
                break;
            case REMOVE_OFFLINE:
                changedType = ZCActionType.SAVE_OFFLINE;
                break;
            case GO_OFFLINE:
                changedType = ZCActionType.GO_ONLINE;
                break;
            case GO_ONLINE:
                changedType = ZCActionType.GO_OFFLINE;
                break;
            case ENABLE_PUSH_NOTIFICATION:
                changedType = ZCActionType.DISABLE_PUSH_NOTIFICATION;
                break;
            case DISABLE_PUSH_NOTIFICATION:
                changedType = ZCActionType.ENABLE_PUSH_NOTIFICATION;
                break;
            default:
                return;
        }
        // The list is edited in place, so anyone holding getActionsList sees the swap.
        List<ZCAction> actions = navigationMenuAction.getActions();
        for (int i = 0; i < actions.size(); i++) {
            // Actions are matched by id, not by type, which is why each pair shares one id. The
            // first match is replaced, and nothing changes when no action has the id.
            if (actions.get(i).getId().equals(action.getId())) {
                // The label is the enum's toString, built the same way as in
                // addMobileSpecificActions.
                actions.set(i, new ZCAction(changedType, changedType.toString(), action.getId()));
                break;
            }
        }
    }

    /**
     * A report opened for an offline form always offers adding a record, whether or not the
     * server allowed it, since the entry is stored on the device.
     */
    public void addExtraRecordActionsForOffline() {
        // Returns unchanged when the menu already has an ADD action, so repeated calls add at most
        // one.
        for (ZCAction action : navigationMenuAction.getActions()) {
            if (action.getType() == ZCActionType.ADD) {
                return;
            }
        }
        // Copied, so the old menu's list is left as it was.
        List<ZCAction> actions = new ArrayList<ZCAction>(navigationMenuAction.getActions());
        // Index 0 makes ADD the first action, the one that setRevealFirstAction below refers to.
        actions.add(0, new ZCAction(ZCActionType.ADD, ZCActionType.ADD.toString(), ADD_ACTION_ID));
        // A new record action replaces the old one. Only its action list is carried over, so any
        // other setting of the old navigation action is lost.
        ZCRecordAction offlineNavigationMenuAction = new ZCRecordAction(actions);
        offlineNavigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
        offlineNavigationMenuAction.setRevealFirstAction(true);
        navigationMenuAction = offlineNavigationMenuAction;
    }

    public String getPrimaryLinkName() {
        return primaryLinkName;
    }

    public void setPrimaryLinkName(String primaryLinkName) {
        this.primaryLinkName = primaryLinkName;
    }

    public String getCustomLayoutXML() {
        return customLayoutXML;
    }

    public void setCustomLayoutXML(String customLayoutXML) {
        this.customLayoutXML = customLayoutXML;
    }

    public boolean isCustomLayout() {
        return isCustomLayout;
    }

    public void setCustomLayout(boolean isCustomLayout) {
        this.isCustomLayout = isCustomLayout;
    }

    public boolean isGridView() {
        return isGridView;
    }

    public void setGridView(boolean isGridView) {
        this.isGridView = isGridView;
    }

    public boolean isPadding() {
        return isPadding;
    }

    public void setisPadding(boolean isPadding) {
        this.isPadding = isPadding;
    }

    public boolean isPageNumberEnabled() {
        return isPageNumberEnabled;
    }

    public void setPageNumberEnabled(boolean isPageNumberEnabled) {
        this.isPageNumberEnabled = isPageNumberEnabled;
    }

    public boolean isLayoutsTagFound() {
        return isLayoutsTagFound;
    }

    public void setLayoutsTagFound(boolean isLayoutsTagFound) {
        this.isLayoutsTagFound = isLayoutsTagFound;
    }

    public List<String> getImageFieldLinkNamesInQuickView() {
        return imageFieldLinkNamesInQuickView;
    }

    public void setImageFieldLinkNamesInQuickView(List<String> imageFieldLinkNamesInQuickView) {
        this.imageFieldLinkNamesInQuickView = imageFieldLinkNamesInQuickView;
    }

    public Map<String, String> getCustomMesaagesMap() {
        return customMesaagesMap;
    }

    public void setCustomMesaagesMap(Map<String, String> customMesaagesMap) {
        this.customMesaagesMap = customMesaagesMap;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public boolean isGlobalSearchResultView() {
        return isGlobalSearchResultView;
    }

    public void setGlobalSearchResultView(boolean isGlobalSearchResultView) {
        this.isGlobalSearchResultView = isGlobalSearchResultView;
    }

    public boolean isNotificationView() {
        return isNotificationView;
    }

    public void setNotificationView(boolean isNotificationView) {
        this.isNotificationView = isNotificationView;
    }

    public String getSelectedNotificationRecId() {
        return selectedNotificationRecId;
    }

    public void setSelectedNotificationRecId(String selectedNotificationRecId) {
        this.selectedNotificationRecId = selectedNotificationRecId;
    }

    public boolean isCachedReport() {
        return isCachedReport;
    }

    public void setCachedReport(boolean isCachedReport) {
        this.isCachedReport = isCachedReport;
    }

    public boolean isShowingOfflineView() {
        return isShowingOfflineView;
    }

    public void setShowingOfflineView(boolean isShowingOfflineView) {
        this.isShowingOfflineView = isShowingOfflineView;
    }

    public boolean isUserViewingOfflineView() {
        return isUserViewingOfflineView;
    }

    public void setUserViewingOfflineView(boolean isUserViewingOfflineView) {
        this.isUserViewingOfflineView = isUserViewingOfflineView;
    }

    public int getTotalRecordToDownload() {
        return totalRecordToDownload;
    }

    public void setTotalRecordToDownload(int totalRecordToDownload) {
        this.totalRecordToDownload = totalRecordToDownload;
    }

    public int getTotalNoOfMediaFilesToDownloadForOffline() {
        return totalNoOfMediaFilesToDownloadForOffline;
    }

    public void setTotalNoOfMediaFilesToDownloadForOffline(int totalNoOfMediaFilesToDownloadForOffline) {
        this.totalNoOfMediaFilesToDownloadForOffline = totalNoOfMediaFilesToDownloadForOffline;
    }

    public boolean isPrintTemplate() {
        return isPrintTemplate;
    }

    public void setPrintTemplate(boolean isPrintTemplate) {
        this.isPrintTemplate = isPrintTemplate;
    }

    public boolean isCustomRecordSummary() {
        return isCustomRecordSummary;
    }

    public void setCustomRecordSummary(boolean isCustomRecordSummary) {
        this.isCustomRecordSummary = isCustomRecordSummary;
    }

    public boolean isIntegrationForm() {
        return isIntegrationForm;
    }

    public void setIntegrationForm(boolean isIntegrationForm) {
        this.isIntegrationForm = isIntegrationForm;
    }

    public boolean isAggregateSummaryEnabled() {
        return isAggregateSummaryEnabled;
    }

    public void setAggregateSummaryEnabled(boolean isAggregateSummaryEnabled) {
        this.isAggregateSummaryEnabled = isAggregateSummaryEnabled;
    }

    public boolean isShowRecordCount() {
        return isShowRecordCount;
    }

    public void setShowRecordCount(boolean isShowRecordCount) {
        this.isShowRecordCount = isShowRecordCount;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public ZCColumn getStartDateField() {
        return startDateField;
    }

    public void setStartDateField(ZCColumn startDateField) {
        this.startDateField = startDateField;
    }

    public ZCColumn getEndDateField() {
        return endDateField;
    }

    public void setEndDateField(ZCColumn endDateField) {
        this.endDateField = endDateField;
    }

    public String getEventTitleLinkName() {
        return eventTitleLinkName;
    }

    public void setEventTitleLinkName(String eventTitleLinkName) {
        this.eventTitleLinkName = eventTitleLinkName;
    }

    public Calendar getCalendarInstance() {
        return calendarInstance;
    }

    public void setCalendarInstance(Calendar calendarInstance) {
        this.calendarInstance = calendarInstance;
    }

    public ZCPair<Integer, Integer> getRecordsMonthYear() {
        return recordsMonthYear;
    }

    public void setRecordsMonthYear(ZCPair<Integer, Integer> recordsMonthYear) {
        this.recordsMonthYear = recordsMonthYear;
    }

    public int getCalendarReportType() {
        return calendarReportType;
    }

    public void setCalendarReportType(int calendarReportType) {
        this.calendarReportType = calendarReportType;
    }

    public boolean isCalenderDayView() {
        return isCalenderDayView;
    }

    public void setCalenderDayView(boolean isCalenderDayView) {
        this.isCalenderDayView = isCalenderDayView;
    }

    public boolean isStartDateAlone() {
        return isStartDateAlone;
    }

    public void setStartDateAlone(boolean isStartDateAlone) {
        this.isStartDateAlone = isStartDateAlone;
    }

    public int getCalendarReportGroupPosition() {
        return calendarReportGroupPosition;
    }

    public void setCalendarReportGroupPosition(int calendarReportGroupPosition) {
        this.calendarReportGroupPosition = calendarReportGroupPosition;
    }

    public boolean isGetRecInSpecificLocOFMap() {
        return isGetRecInSpecificLocOFMap;
    }

    public void setGetRecInSpecificLocOFMap(boolean isGetRecInSpecificLocOFMap) {
        this.isGetRecInSpecificLocOFMap = isGetRecInSpecificLocOFMap;
    }

    public String getBaseFormLinkName() {
        return baseFormLinkName;
    }

    public void setBaseFormLinkName(String baseFormLinkName) {
        this.baseFormLinkName = baseFormLinkName;
    }

    /**
     * The title of the form that records of this report are added or edited in; its link name when
     * no display name was given.
     */
    public String getBaseFormDisplayName() {
        return baseFormDisplayName != null ? baseFormDisplayName : baseFormLinkName;
    }

    public void setBaseFormDisplayName(String baseFormDisplayName) {
        this.baseFormDisplayName = baseFormDisplayName;
    }

    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    public ZCReport getBaseReportForRelatedDataBlockCase() {
        return baseReportForRelatedDataBlockCase;
    }

    public void setBaseReportForRelatedDataBlockCase(ZCReport baseReportForRelatedDataBlockCase) {
        this.baseReportForRelatedDataBlockCase = baseReportForRelatedDataBlockCase;
    }

    public String getBaseRecordIdForRelatedDataBlockCase() {
        return baseRecordIdForRelatedDataBlockCase;
    }

    public void setBaseRecordIdForRelatedDataBlockCase(String baseRecordIdForRelatedDataBlockCase) {
        this.baseRecordIdForRelatedDataBlockCase = baseRecordIdForRelatedDataBlockCase;
    }

    public ZCDatablock getParentDataBlockObjectForRelatedDataBlockCase() {
        return parentDataBlockObjectForRelatedDataBlockCase;
    }

    public void setParentDataBlockObjectForRelatedDataBlockCase(ZCDatablock parentDataBlockObjectForRelatedDataBlockCase) {
        this.parentDataBlockObjectForRelatedDataBlockCase = parentDataBlockObjectForRelatedDataBlockCase;
    }

    /**
     * Related datablock reports already fetched, keyed by the datablock's view id and the
     * record id: "viewId_recordId".
     */
    public HashMap<String, ZCReport> getRelatedDatablocksViewMap() {
        // Final and handed out directly, so entries that callers add persist on the report.
        return relatedDatablocksViewMap;
    }

    /**
     * These static methods forward to Companion, so callers can reach them either on ZCReport or
     * through ZCReport.Companion.
     */
    public static boolean canAddZCAction(ZCHtmlTag zcHtmlTag, ZCActionType actionType) {
        return Companion.canAddZCAction(zcHtmlTag, actionType);
    }

    public static boolean canAddZCAction(ZCHtmlTag zcHtmlTag, ZCActionType actionType, boolean isNavigationMenu) {
        return Companion.canAddZCAction(zcHtmlTag, actionType, isNavigationMenu);
    }

    public static void addMobileSpecificActions(ZCReport report, ZCRecordAction recordAction, boolean isNetworkAvailable, boolean addSendAsLink) {
        Companion.addMobileSpecificActions(report, recordAction, isNetworkAvailable, addSendAsLink);
    }

    // Hides the Companion field inherited from ZCBaseReport, which Java finds before this class
    public static final Companion Companion = new Companion();

    /**
     * Holds the static members for the callers that reach them as ZCReport.Companion.
     */
    public static final class Companion {

        /**
         * Private, so only code inside ZCReport can make one; the static Companion field holds it.
         */
        private Companion() {
        }

        public static boolean canAddZCAction(ZCHtmlTag zcHtmlTag, ZCActionType actionType) {
            // Defaults to the record-menu case, so PRINT is decided by isPrintAllowedInSummary.
            return canAddZCAction(zcHtmlTag, actionType, false);
        }

        /**
         * Whether a report embedded with these page parameters may offer the action; a report not
         * embedded in a page (no tag) offers every action. Print in the report's navigation menu
         * follows the page's print parameter, print in a record's menus the summary one.
         */
        public static boolean canAddZCAction(ZCHtmlTag zcHtmlTag, ZCActionType actionType, boolean isNavigationMenu) {
            if (zcHtmlTag == null) {
                return true;
            }
            switch (actionType) {
                case ADD:
                    return zcHtmlTag.isAddRecordAllowed();
                case EDIT:
                    return zcHtmlTag.isEditRecordAllowed();
                case BULK_EDIT:
                    return zcHtmlTag.isBulkEditAllowed();
                case DELETE:
                    return zcHtmlTag.isDeleteRecordAllowed();
                case DUPLICATE:
                    return zcHtmlTag.isDuplicateRecordAllowed();
                case EXPORT:
                // All three export types are decided by one page parameter.
                case EXPORT_WHOLE_REPORT:
                case EXPORT_SELECTED_RECORD:
                    return zcHtmlTag.isRecordExportAllowed();
                case PRINT:
                    return isNavigationMenu ? zcHtmlTag.isPrintAllowed() : zcHtmlTag.isPrintAllowedInSummary();
                case SEARCH:
                    return zcHtmlTag.isSearchAllowed();
                case FILTER:
                    return zcHtmlTag.isAutoFilterAllowed();
                case CUSTOM_FILTER:
                    return zcHtmlTag.isCustomFilterAllowed();
                case GROUP_BY:
                    return zcHtmlTag.isGroupByAllowed();
                case SORT:
                    return zcHtmlTag.isSortAllowed();
                // Types not listed, such as SAVE_OFFLINE or SEND_AS_LINK, are allowed even when a
                // tag exists.
                default:
                    return true;
            }
        }

        /**
         * Appends the actions that belong to the app rather than to the report's definition: save
         * or remove offline (when the report can be stored offline; saving needs the network),
         * go offline or online (once it is saved), enable or disable push notification (online,
         * unless the build removes it) and, when asked, copying the report's link.
         */
        public static void addMobileSpecificActions(ZCReport report, ZCRecordAction recordAction, boolean isNetworkAvailable, boolean addSendAsLink) {
            BuildConfiguration buildConfiguration = ZOHOCreator.INSTANCE.getBuildConfiguration();
            // Offline actions appear only when the build allows offline use and the report is
            // marked to be stored offline. Actions are appended in a fixed order: offline, go,
            // push notification, link.
            if (!buildConfiguration.getRestrictOffline() && report.getShouldStoredInOffline()) {
                // The remove and go actions need no network, so a saved report offers them even
                // offline.
                boolean isSavedOffline = ZCOfflineUtil.INSTANCE.isZCViewSavedOffline(report);
                if (isSavedOffline) {
                    recordAction.addAction(new ZCAction(ZCActionType.REMOVE_OFFLINE, ZCActionType.REMOVE_OFFLINE.toString(), SAVE_OFFLINE_ACTION_ID));
                    // The go action offers the opposite of the current view: GO_ONLINE while the
                    // offline view is showing, GO_OFFLINE otherwise.
                    ZCActionType goActionType = report.isShowingOfflineView() ? ZCActionType.GO_ONLINE : ZCActionType.GO_OFFLINE;
                    recordAction.addAction(new ZCAction(goActionType, goActionType.toString(), GO_OFFLINE_ACTION_ID));
                } else if (isNetworkAvailable) {
                    // Saving uses the same id as removing, so a later changeAppSpecificZCAction
                    // call finds whichever of the two is present.
                    recordAction.addAction(new ZCAction(ZCActionType.SAVE_OFFLINE, ZCActionType.SAVE_OFFLINE.toString(), SAVE_OFFLINE_ACTION_ID));
                }
            }
            if (isNetworkAvailable && !buildConfiguration.getRemovePushNotificationOptionInReport()) {
                // Offers the opposite of the report's current notification state, under the one id
                // both share.
                ZCActionType notificationActionType = report.isNotificationEnabled() ? ZCActionType.DISABLE_PUSH_NOTIFICATION : ZCActionType.ENABLE_PUSH_NOTIFICATION;
                recordAction.addAction(new ZCAction(notificationActionType, notificationActionType.toString(), PUSH_NOTIFICATION_ACTION_ID));
            }
            if (addSendAsLink) {
                // Added whatever the network state, as the last action.
                recordAction.addAction(new ZCAction(ZCActionType.SEND_AS_LINK, ZCActionType.SEND_AS_LINK.toString(), SEND_AS_LINK_ACTION_ID));
            }
        }
    }
}
