package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Offline record reading, grouping, and cleanup helpers. It also holds the sync status codes
 * written with offline submissions; these are shared state, so setDBSyncStatus changes them for
 * every later caller.
 */
object ZCOfflineUtil {
    /**
     * Defaults are "0" for pending and "1" for failed. setDBSyncStatus switches them to "2" and
     * "3" for bulk-submit forms.
     */
    private var dbSyncStatus = "0"
    private var failedDBSyncStatus = "1"

    internal fun readAndSetRecordsFormDB(
        zcComp: ZCComponent,
        report: ZCReport?,
        reportViewMeta: Boolean
    ): List<ZCRecord> {
        val recordList = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper
        val componentName = zcComp.offlineStoredTableName
        // The component's own stored table is used only for a normal read with a non-empty name.
        // View-meta reads, or components without one, fall back to the report's cached table name,
        // so report must be non-null there.
        val reportName = if (
            !reportViewMeta && componentName != null && componentName.isNotEmpty()
        ) {
            componentName
        } else {
            getSavedViewTableNameForCache(report!!) ?: ""
        }
        // Throws if no downloaded details exist for the table. DATE_FORMAT and TIME_ZONE may still
        // be null.
        val appDetailsMap = recordDBHelper!!.getDownloadedReportDetails(reportName)!!
        val dateFormat: String? = appDetailsMap.get("DATE_FORMAT")
        val timeZone: String? = appDetailsMap.get("TIME_ZONE")
        // When the table is missing, recordList stays empty but grouping and conditional
        // formatting below still run.
        if (recordDBHelper.isTableAvailable(reportName)) {
            val availableColumnList = report!!.columns
            val colList = ArrayList<String>()
            // REC_ID and FORMAT_OPTIONS_RECORD always come first, then map coordinates, then
            // report fields, then calendar times.
            colList.add("REC_ID")
            colList.add("FORMAT_OPTIONS_RECORD")
            if (report.type === ZCComponentType.MAP) {
                colList.add("zc-latitude")
                colList.add("zc-longitude")
            }
            val availableColumnsCount = availableColumnList.size
            for (i in 0 until availableColumnsCount) {
                colList.add(availableColumnList[i].fieldName)
            }
            // start-time and end-time are requested only when the table actually has start-time
            // and the report is a calendar or timeline.
            if (recordDBHelper.isColumnAvailable(
                    reportName,
                    "start-time"
                ) && (report.type === ZCComponentType.CALENDAR
                        || report.type === ZCComponentType.TIMELINE)
            ) {
                colList.add("start-time")
                colList.add("end-time")
            }
            val recordMap: HashMap<String, HashMap<Int, String>>
            if (reportViewMeta) {
                val viewDetailsUrl = report.cachedTableName!!
                recordMap = recordDBHelper.readValueFromTable(
                    report,
                    colList,
                    "view_details",
                    viewDetailsUrl,
                    -1,
                    -1
                )
            } else {
                recordMap = recordDBHelper.readValueFromTable(
                    zcComp,
                    report,
                    colList,
                    "view_details"
                )
            }
            readAndSetValuesToRecordsObjectFromDb(
                recordMap,
                recordList,
                report,
                availableColumnList,
                dateFormat,
                timeZone
            )
        }
        // Server-side group-by columns win. Offline ones are used only when the server list is
        // empty.
        var groupByColumns: List<ZCColumn> = report!!.groupByColumns!!
        if (groupByColumns.isEmpty() && !report.offlineGroupByColumns!!
                .isEmpty()
        ) {
            groupByColumns = report.offlineGroupByColumns!!
        }
        // Grouping state is reset on every read so a previous read's flags do not survive.
        report.isGrouped = false
        report.groupedListLinkNames = null
        if (groupByColumns.isNotEmpty()) {
            val groupMap = LinkedHashMap<String, MutableList<ZCRecord>>()
            val groups = report.groups
            // groupedListLinkNames was just cleared, so this always starts a new list.
            val groupedListLinkNames = if (report.groupedListLinkNames != null) report
                .groupedListLinkNames!! else ArrayList()
            val recordListCount = recordList.size
            for (i in 0 until recordListCount) {
                val record = recordList[i]
                // The group key joins each column's value with "-amma-". For example, "Open" and
                // "" become "Open-amma-".
                val groupByValueBuffer = StringBuffer()
                val groupByColumnCount = groupByColumns.size
                for (j in 0 until groupByColumnCount) {
                    val column = groupByColumns[j]
                    val groupByValueObj = record.getRecordValueWithField(column)
                    var value = groupByValueObj!!.displayValue
                    if (groupByValueObj.field.type === ZCFieldType.PHONE_NUMBER) {
                        val displayValue = groupByValueObj.displayValue
                        // Phone numbers may be stored as an HTML link; keep only the link text
                        if (displayValue != null && displayValue.startsWith(
                                "<a"
                            ) && value != null
                        ) {
                            // Keeps the text between the first '>' and the last '<', so "<a
                            // ...>12345</a>" becomes "12345".
                            value = value.substring(
                                value.indexOf(">") + 1,
                                value.lastIndexOf("<")
                            )
                        }
                    }
                    val sortOrder = column.isSortOrderForGroupByAscending
                    // For lookups, the display value is replaced by the subform entries joined
                    // with " - ". For example, A and B become "A - B".
                    if (groupByValueObj.field.isLookup) {
                        var sublookupcount = 0
                        for ((_, value1) in groupByValueObj
                            .subformEntriesKeyValueList.entries) {
                            if (sublookupcount == 0) {
                                value = value1
                            } else {
                                value = "$value - $value1"
                            }
                            sublookupcount++
                        }
                    }
                    // A null value throws here. Every group-by column must resolve to a non-null
                    // value.
                    if (value!!.isEmpty()) {
                        value = ""
                    }
                    groupByValueBuffer.append(value)
                    if (j != groupByColumns.size - 1) groupByValueBuffer.append(
                        "-amma-"
                    )
                }
                var recordDetailsList: MutableList<ZCRecord>
                // LinkedHashMap keeps groups in the order their first record was read.
                if (groupMap.containsKey(groupByValueBuffer.toString())) {
                    recordDetailsList = groupMap[groupByValueBuffer.toString()]!!
                } else {
                    recordDetailsList = ArrayList()
                }
                recordDetailsList.add(record)
                groupMap[groupByValueBuffer.toString()] = recordDetailsList
            }
            val iterator: Iterator<*> = groupMap.entries.iterator()
            for (i in 0 until groupByColumns.size) {
                groupedListLinkNames.add(groupByColumns[i].fieldName)
            }
            while (iterator.hasNext()) {
                val (groupByHeaderText, value) = iterator.next() as Map.Entry<String, List<ZCRecord>>
                var recordsListForCurrentHeader = value
                val groupValuesList = ArrayList<String>()
                // Rebuilds the per-column values from the key. split plus dropLastWhile loses
                // trailing empty values. Leading and middle empties survive, for example
                // "A-amma--amma-B" gives A, "", B.
                if (!groupByHeaderText.contains("-amma-")) {
                    groupValuesList.add(groupByHeaderText)
                } else {
                    val keysStringArray =
                        groupByHeaderText.split("-amma-".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    for (keyIndex in keysStringArray) {
                        groupValuesList.add(keyIndex)
                    }
                    var lastSeparatorIndex =
                        groupByHeaderText.lastIndexOf("-amma-")
                    // Trailing empty values are dropped by the split; pad them back
                    if (lastSeparatorIndex == -1 ||
                        lastSeparatorIndex + "-amma-"
                            .length >= groupByHeaderText.length
                    ) {
                        var startIndex = 0
                        var usedSeparatorsCount = 0
                        // Counts separators. indexOf returns -1 past the end, which stops the
                        // loop.
                        while (startIndex in 0 until groupByHeaderText.length) {
                            startIndex = groupByHeaderText.indexOf(
                                "-amma-",
                                startIndex,
                                false
                            )
                            if (startIndex != -1) {
                                usedSeparatorsCount++
                                startIndex += "-amma-".length
                            }
                        }
                        val expected = usedSeparatorsCount == keysStringArray.size - 1
                        if (!expected) {
                            val emptyStringsToAdd = usedSeparatorsCount + 1 - keysStringArray.size
                            for (index in 0 until emptyStringsToAdd) {
                                groupValuesList.add("")
                            }
                        }
                    }
                }
                // Only the last existing group is compared. A matching header extends that group
                // instead of creating a duplicate, which lets records continue a group already in
                // report.groups.
                var zcGroup: ZCGroup? = null
                if (groups.size > 0) {
                    zcGroup = groups[groups.size - 1]
                }
                val groupByLabelBuffer = StringBuffer()
                if (zcGroup != null) {
                    val groupHeaderValues = zcGroup.groupHeaderValues
                    val groupHeaderSize = groupHeaderValues.size
                    // The separator is omitted only after index groupByColumns.size - 1, so the
                    // label is comparable with the key only when header values and group-by
                    // columns have the same count.
                    for (i in 0 until groupHeaderSize) {
                        groupByLabelBuffer.append(groupHeaderValues[i])
                        if (i != groupByColumns.size - 1) groupByLabelBuffer
                            .append(
                                "-amma-"
                            )
                    }
                }
                if (zcGroup == null || groupByLabelBuffer.toString() != groupByHeaderText) {
                    zcGroup = ZCGroup(groupValuesList)
                    groups.add(zcGroup)
                }
                var recordDetailsList = recordsListForCurrentHeader
                val recordDetailsListCount = recordDetailsList!!.size
                for (j in 0 until recordDetailsListCount) {
                    zcGroup.addRecord(recordDetailsList[j])
                    // Each record is also registered for calendar display alongside the group's
                    // record list.
                    JSONParserKt.addRecordToGroupForCalendar(
                        zcGroup!!, recordDetailsList[j]
                    )
                }
                report.isGrouped = true
            }
            report.groupedListLinkNames = groupedListLinkNames
        } else if ((report.eventTitleLinkName != null &&
                    report.type === ZCComponentType.CALENDAR || report.type === ZCComponentType.TIMELINE) && report.groups.size == 0) {
            val group = ZCGroup(ArrayList())
            val recordsIterator = recordList.iterator()
            var count = 0
            while (recordsIterator.hasNext()) {
                val recordDetail = recordsIterator.next()
                // Only records with both a start and an end time go into the calendar group.
                if (recordDetail.startTime != null && recordDetail
                        .endTime != null
                ) {
                    count += 1
                    JSONParserKt.addRecordToGroupForCalendar(group, recordDetail)
                }
            }
            // An empty calendar group is never added.
            if (count > 0) report.groups.add(group)
        }
        // Formatting runs on every record, grouped or not, after grouping.
        JSONParserKt.setConditionalFormattingForRecords(
            recordList,
            report.conditionalFormattings
        )
        return recordList
    }

    fun getDBSyncStatus(): String {
        return dbSyncStatus
    }

    fun getFailedDBSyncStatus(): String {
        return failedDBSyncStatus
    }

    /**
     * Must be called before saving a submission so the status codes match the form's bulk-submit
     * mode.
     */
    fun setDBSyncStatus(zcForm: ZCForm) {
        if (zcForm.isAllowBulkSubmit) {
            dbSyncStatus = "2"
            failedDBSyncStatus = "3"
        } else {
            dbSyncStatus = "0"
            failedDBSyncStatus = "1"
        }
    }

    fun convertDateTimeStringToLong(
        value: String?,
        dateFormat: String,
        timeZone: String
    ): Long {
        // Returns 0 for null, blank, or space-free values (no time part), and for unparsable
        // input.
        var timeStamp = 0.toLong()
        if (value != null && value.trim()
                .isNotEmpty() && value
                .contains(" ")) {
            // The value must be the date pattern followed by a space and HH:mm:ss, for example
            // "dd-MM-yyyy HH:mm:ss".
            val dateFormatString = dateFormat + " HH:mm:ss"
            val fmt = SimpleDateFormat(dateFormatString)
            // An unknown time zone ID makes TimeZone.getTimeZone fall back to GMT.
            fmt.timeZone = TimeZone.getTimeZone(timeZone)
            try {
                val date = fmt.parse(value)
                timeStamp = date.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return timeStamp
    }

    //This method return date string from value which is type of string as well as long
    fun convertLongTimetoDateString(
        value: Any?,
        dateFormat: String,
        timeZone: String
    ): String {
        var resultDateTime = ""
        try {
            if (value != null) {
                // Accepts a Long or its string form. Non-numeric text throws
                // NumberFormatException, which is logged and yields "".
                val longValue = value.toString().toLong()
                // 0 is treated as "no value" and gives "". The output includes HH:mm:ss just like
                // the date-time variant.
                if (longValue != 0L) {
                    val dateFormatString = "$dateFormat HH:mm:ss"
                    val date = Date(longValue)
                    val fmt = SimpleDateFormat(dateFormatString)
                    fmt.timeZone = TimeZone.getTimeZone(timeZone)
                    resultDateTime = fmt.format(date)
                }
            }
        } catch (e: NumberFormatException) {
            Log.e("Offline Util", e.message)
        }
        return resultDateTime
    }

    //This method return datetime string from value which is type of string as well as long
    fun convertLongTimetoDateTimeString(
        value: Any?,
        dateFormat: String,
        timeZone: String
    ): String {
        var resultDateTime = ""
        try {
            if (value != null) {
                // An empty string returns "" without reaching the parse.
                if (value != "") {
                    if (value.toString().toLong() != 0L) {
                        val longValue = value.toString().toLong()
                        val date = Date(longValue)
                        val dateFormatString = "$dateFormat HH:mm:ss"
                        val fmt = SimpleDateFormat(
                            dateFormatString
                        )
                        fmt.timeZone = TimeZone.getTimeZone(timeZone)
                        resultDateTime = fmt.format(date)
                    }
                }
            }
        } catch (e: NumberFormatException) {
            Log.e("Offline Util", e.message)
        }
        return resultDateTime
    }

    /**
     * Removes a component's offline data. The registry row key is app_split_owner_split_comp, and
     * the data table is zc_app_owner_comp.
     */
    fun deleteComponentAndEntries(
        appLinkName: String,
        appOwnerName: String,
        compLinkName: String
    ) {
        val offlineDAO = ZOHOCreator.recordDBHelper
        if (offlineDAO != null) {
            val id =
                "$appLinkName" + "_split_" +
                        appOwnerName +
                        "_split_" +
                        compLinkName
            val entriesDeleted =
                offlineDAO.deleteRow("table_names", id)
            // If a registry row existed, pending actions are purged and the data table is dropped
            // without checking that it exists.
            if (entriesDeleted > 0) {
                val recids = offlineDAO.getRecIds(
                    "offline_action",
                    appLinkName,
                    appOwnerName,
                    compLinkName
                )
                val len = recids.size
                for (i in 0 until len) {
                    val recID = recids[i]
                    // Each pending rec id is removed from the component table, then from
                    // offline_action.
                    offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "zc_" +
                                appLinkName +
                                "_" +
                                appOwnerName +
                                "_" +
                                compLinkName, recID
                    )
                    offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "offline_action",
                        recID
                    )
                }
                offlineDAO.dropTable(
                    ("zc_" +
                            appLinkName +
                            "_" +
                            appOwnerName +
                            "_" +
                            compLinkName)
                )
            } else {
                // Without a registry row, pending offline actions still force the same purge and
                // drop.
                val entriesCount = offlineDAO.getGivenTableEntriesCount(
                    "offline_action",
                    appLinkName,
                    appOwnerName,
                    compLinkName
                )
                if (entriesCount > 0) {
                    val recids = offlineDAO.getRecIds(
                        "offline_action",
                        appLinkName,
                        appOwnerName,
                        compLinkName
                    )
                    val len = recids.size
                    for (i in 0 until len) {
                        val recID = recids[i]
                        offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                            "zc_" +
                                    appLinkName +
                                    "_" +
                                    appOwnerName +
                                    "_" +
                                    compLinkName, recID
                        )
                        offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                            "offline_action",
                            recID
                        )
                    }
                    offlineDAO.dropTable(
                        ("zc_" +
                                appLinkName +
                                "_" +
                                appOwnerName +
                                "_" +
                                compLinkName)
                    )
                } else {
                    val compTableName =
                        ("zc_" +
                                appLinkName +
                                "_" +
                                appOwnerName +
                                "_" +
                                compLinkName)
                    // With neither a registry row nor pending actions, only a leftover table is
                    // dropped.
                    if (offlineDAO.isTableAvailable(compTableName)) {
                        offlineDAO.dropTable(compTableName)
                    }
                }
            }
        }
    }

    fun deleteOfflineForm(comp: ZCComponent) {
        val offlineDAO = ZOHOCreator.recordDBHelper
        if (offlineDAO != null) {
            val id =
                "" + comp.appLinkName +
                        "_split_" +
                        comp.appOwner +
                        "_split_" +
                        comp.componentLinkName
            val offlineFormEntries =
                offlineDAO.deleteRow("table_names", id)
            if (offlineFormEntries > 0) {
                val pendingRecords = offlineDAO.getRecIds(
                    "offline_action",
                    comp.appLinkName,
                    comp.appOwner,
                    comp.componentLinkName
                )
                val pendingEntriesLength = pendingRecords.size
                for (j in 0 until pendingEntriesLength) {
                    val recID = pendingRecords[j]
                    offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "zc_" +
                                comp.appLinkName +
                                "_" +
                                comp.appOwner +
                                "_" +
                                comp.componentLinkName, recID
                    )
                    offlineDAO.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "offline_action",
                        recID
                    )
                }
                offlineDAO.dropTable(
                    ("zc_" +
                            comp.appLinkName +
                            "_" +
                            comp.appOwner +
                            "_" +
                            comp.componentLinkName)
                )
                // Subform tables are removed only when the registry row existed. Lookup tables
                // below are removed regardless.
                offlineDAO.removeSubformTablesIfExists(
                    comp.appLinkName,
                    comp.appOwner,
                    comp.componentLinkName
                )
            }
            offlineDAO.removeOfflineLookupTables(
                comp.appLinkName,
                comp.appOwner,
                comp.componentLinkName
            )
        }
        // The cached meta file is deleted even when no DB helper is available.
        val f = File(
            (ZOHOCreator.getFilesDir().toString() +
                    "/" +
                    comp.appLinkName +
                    "_" +
                    comp.appOwner +
                    "_" +
                    comp.componentLinkName +
                    "_meta.json")
        )
        if (f.exists()) f.delete()
    }

    /**
     * Any difference from the saved time, earlier or later, counts as changed.
     */
    private fun isComponentLastMetaModifiedTimeChanged(
        appLinkName: String,
        appOwner: String,
        compLinkName: String,
        accessType: String,
        lastModifiedTime: Long
    ): Boolean {
        val offlinedao = ZOHOCreator.recordDBHelper
        if (offlinedao != null) {
            val offlineMetaSavedTime = offlinedao.getComponentLastMetaModifiedTime(
                appLinkName,
                appOwner,
                compLinkName,
                accessType
            )
            return lastModifiedTime - offlineMetaSavedTime != 0L
        }
        // Without a DB helper, the meta is always treated as changed.
        return true
    }
}
