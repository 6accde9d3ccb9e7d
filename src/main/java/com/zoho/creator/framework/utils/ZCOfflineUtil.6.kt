package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.LookupCondition
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

object ZCOfflineUtil {
    /**
     * Every newly created offline or cache table records this as its START_INDEX.
     */
    const val START_INDEX: Int = 0

    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun storeRecordsOffline(
        zcApplication: ZCApplication,
        zcComp: ZCComponent,
        zcReport: ZCReport?,
        fromIdx: Int,
        toIdx: Int,
        limit: Int,
        tableName: String,
        setMeta: Boolean,
        viewPropertyParams: List<BasicNameValuePair>,
        totalRecordsCount: Int,
        filesDownloadPending: Boolean,
    ): ZCReport {
        var zcReport = zcReport
        val applicationLinkName = zcComp.appLinkName
        val appOwner = zcComp.appOwner
        val componentLinkName = zcComp.componentLinkName
        val updatedList = ArrayList<BasicNameValuePair>()
        updatedList.add(BasicNameValuePair("fromIDX", "" + fromIdx))
        updatedList.add(BasicNameValuePair("toIDX", "" + toIdx))
        updatedList.add(BasicNameValuePair("isoffline", "true"))
        if (setMeta) {
            updatedList.add(BasicNameValuePair("viewmeta", "true"))
        } else {
            updatedList.add(BasicNameValuePair("viewmeta", "false"))
        }
        updatedList.addAll(viewPropertyParams)
        val zcurlEntity = ZCURL.viewURL(applicationLinkName, componentLinkName, appOwner)
        updatedList.addAll(zcurlEntity.nvPair!!)
        // Captured before the request and later stored as LAST_SYNCED_TIME, so the sync time marks
        // when the fetch started, not when it finished.
        val viewTime = System.currentTimeMillis()
        val responseString = NetworkUtil.postURL(zcurlEntity.url, updatedList)
        if (setMeta) {
            val cal = Calendar.getInstance()
            var metaString: String
            try {
                val metaJSON = JSONObject(responseString)
                // Records are stored separately, so the meta copy drops "data" and the view-state
                // keys below. The saved meta file and the parsed report then carry no search,
                // filter, grouping or sort settings.
                metaJSON.remove("data")
                if (metaJSON.has("meta")) {
                    val metaObj = metaJSON.getJSONObject("meta")
                    metaObj.remove("searchcrit")
                    metaObj.remove("appliedfilter")
                    metaObj.remove("groupby")
                    metaObj.remove("sorting")
                }
                metaString = metaJSON.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                // On malformed JSON an empty meta string is both written to the file and handed to
                // parseForView.
                metaString = ""
            }

            val jsonFile: File =
                File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json")
            // The meta file is written only on the first download; later calls with setMeta keep
            // the file already on disk and only rebuild the report and table.
            if (!jsonFile.exists()) {
                ZOHOCreator.writeResponseToFile(metaString, jsonFile)
            }
            var type = zcComp.type
            // A component without a type is parsed as a plain report.
            if (type == null) {
                type = ZCComponentType.REPORT
            }

            zcReport = JSONParserKt.parseForView(
                metaString,
                applicationLinkName,
                appOwner,
                type,
                cal.get(Calendar.MONTH),
                cal.get(Calendar.YEAR),
                true,
                null,
                true,
                zcComp
            ) as ZCReport?
            if (zcReport == null) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    "Report object is null"
                )
            }
            // The boolean result is ignored here; a missing DB helper or a table that failed to
            // create leaves no view_details row while records are still inserted below.
            createTableForReport(
                zcApplication,
                zcReport,
                tableName,
                totalRecordsCount,
                filesDownloadPending,
                viewTime
            )
        }
        // When setMeta is false nothing above assigns zcReport, so the caller must pass the report
        // it built earlier or this throws.
        if (zcReport == null) throw NullPointerException()
        JSONParserKt.parseAndInsertRecordForOffline(
            ZOHOCreatorReportUtil.removeObjectFromViewJSONString(responseString, "meta"),
            zcReport,
            "" + tableName,
            fromIdx,
            toIdx,
            limit,
            false
        )
        return zcReport
    }

    private fun createTableForReport(
        zcApplication: ZCApplication,
        zcReport: ZCReport,
        tableName: String,
        totalRecordsCount: Int,
        filesDownloadPending: Boolean,
        viewTime: Long
    ): Boolean {
        val totalRecordsCountStr = "" + totalRecordsCount
        val list = zcReport.columns
        val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()

        if (recordDBHelper != null) {
            recordDBHelper.createTable(tableName, zcReport, list)
            if (recordDBHelper.isTableAvailable(tableName)) {
                recordDBHelper.insertViewDetails(tableName, zcReport, zcApplication)
                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", totalRecordsCountStr, "TOTAL_RECORDS_COUNT", tableName)

                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                    "" + START_INDEX, "START_INDEX", tableName)

                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                    "" + (if(filesDownloadPending) 0 else -1), "FILES_DOWNLOAD_STATUS", tableName)

                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                    "" + 0, "NO_OF_FILES_DOWNLOADED", tableName)

                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                    "" + viewTime, "LAST_SYNCED_TIME", tableName)
                return true
            }
        }
        return false
    }

    fun removeSavedZCView(zcReport: ZCReport) {
        val tableName: String? = getSavedViewTableName(zcReport)
        removeDownloadedZCView(tableName)
    }

    fun removeSavedZCView(zcComp: ZCComponent) {
        val tableName: String? = getSavedViewTableName(zcComp)
        removeDownloadedZCView(tableName)
    }

    fun removeDownloadedZCView(tableName: String?) {
        // Any failure while dropping tables or deleting files is printed and swallowed, so callers
        // never see an exception.
        try {
            if (tableName == null || tableName.length == 0) {
                return
            }
            val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
            val list = recordDBHelper.getTableColumns(tableName)
            // Column names are read from the main table, so the per-column child tables named
            // "<table>_<column>" must be dropped before the main table itself.
            for (column in list) {
                if (recordDBHelper.isTableAvailable("${tableName}_$column")) {
                    recordDBHelper.dropTable("${tableName}_$column")
                }
            }
            recordDBHelper.dropTable(tableName)
            recordDBHelper.deleteEntriesFromTableWithCondition(
                "TABLE_NAME",
                tableName,
                "view_details"
            )
            val file = File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.xml")
            if (file.exists()) {
                file.delete()
            }
            val jsonFile = File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json")
            if (jsonFile.exists()) {
                jsonFile.delete()
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    fun isZCViewSavedOffline(zcComp: ZCComponent): Boolean {
        val dbHelper = ZOHOCreator.getRecordDBHelper()
        if (dbHelper != null) {
            val tableName = dbHelper.getSavedViewTableName(
                zcComp.appLinkName, zcComp.appOwner,
                zcComp.componentLinkName
            )
            if (tableName != null) {
                val status =
                    dbHelper.getValueOfColumnFromViewDetails("STATUS", tableName)
                try {
                    // A null or non-numeric STATUS lands in the catch and counts as not saved;
                    // only a value of exactly 1 counts as saved.
                    return status!!.toInt() == 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    fun getSavedViewTableName(zcComp: ZCComponent): String? {
        val dbHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        return dbHelper?.getSavedViewTableName(
            zcComp.appLinkName, zcComp.appOwner,
            zcComp.componentLinkName
        )
    }

    fun getSavedViewTableNameForCache(zcReport: ZCComponent): String? {
        val dbHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        return dbHelper?.getSavedViewTableNameForCache(
            zcReport.appLinkName,
            zcReport.appOwner,
            zcReport.componentLinkName
        )
    }

    fun storeReportForCache(
        response: String,
        comp: ZCComponent,
        setMeta: Boolean,
        setSubMeta: Boolean,
        cacheTableName: String,
        zcReport: ZCReport
    ) {
        if (setMeta || setSubMeta) {
            var metaString: String
            try {
                val metaJSON = JSONObject(response)
                metaJSON.remove("data")
                metaJSON.remove("kanbanData")
                // The else branch also runs when setMeta is true but the response has no "meta".
                // In that case meta is only borrowed from the file if "submeta" is present.
                if (metaJSON.has("meta") && setMeta) {
                    val metaObj = metaJSON.getJSONObject("meta")
                    metaObj.remove("searchcrit")
                    metaObj.remove("appliedfilter")
                    metaObj.remove("groupby")
                    metaObj.remove("sorting")
                } else {
                    val jsonFile = File(ZCFileUtil.getUserPrivateDirectory(), "$cacheTableName.json")
                    // A submeta-only response lacks the full meta. It is copied from the cache
                    // file written earlier, and that file's layouts are kept when the response has
                    // none. Without this, the overwrite below would lose the meta.
                    if (metaJSON.has("submeta") && jsonFile.exists()) {
                        val metaFileStr = ZOHOCreator.readResponseFromFile(jsonFile)
                        val metaJson = JSONObject(metaFileStr)
                        metaJSON.put("meta", metaJson.getJSONObject("meta"))
                        if (!metaJSON.has("layouts") && metaJson.has("layouts")) {
                            metaJSON.put("layouts", metaJson["layouts"])
                        }
                    }
                }
                val componentSpecificProperties = comp.componentSpecificPropertiesJSON
                if (componentSpecificProperties != null && componentSpecificProperties.length > 0) {
                    metaJSON.put("component-specific-properties", JSONObject(componentSpecificProperties))
                }
                metaString = metaJSON.toString()
            } catch (e: JSONException) {
                metaString = ""
            }

            val jsonFile = File(ZCFileUtil.getUserPrivateDirectory(), "$cacheTableName.json")
            // Unlike the offline download, the cache file is overwritten on every call, with an
            // empty string if parsing failed.
            ZOHOCreator.writeResponseToFile(metaString, jsonFile)
        }

        JSONParserKt.parseAndInsertRecordForOffline(
            ZOHOCreatorReportUtil.removeObjectFromViewJSONString(response, "meta"),
            zcReport,
            "" + cacheTableName,
            1,
            50,
            zcReport.records.size,
            true
        )
    }

    fun createTableForCache(zcCurrentComponent: ZCComponent, zcReport: ZCReport, cacheTableName: String) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recordDBHelper != null) {
            // Falls back to the component's display name; if both are null no table is created.
            val appName: String? = ZOHOCreator.getCurrentApplication()?.getAppName()
                    ?: zcCurrentComponent.appDisplayName

            if (appName != null) {
                val list: List<ZCColumn> = zcReport.columns
                recordDBHelper.createTable(cacheTableName, zcReport, list)
                if (recordDBHelper.isTableAvailable(cacheTableName)) {
                    recordDBHelper.insertViewCacheDetails(cacheTableName, zcReport, appName)
                    var recordsCount = 0
                    // Grouped non-kanban reports count from group totals, e.g. groups of 3 and 4
                    // give 7. Kanban counts the records held in each column, and other reports
                    // count their loaded records.
                    if (zcReport.isGrouped && zcReport.type != ZCComponentType.KANBAN) {
                        for (zcGroup in zcReport.groups) {
                            recordsCount += zcGroup.recordsCount
                        }
                    } else if (zcReport.type == ZCComponentType.KANBAN) {
                        val zcKanbanColumns = zcReport.kanbanColumns
                        for (kanbanColumn in zcKanbanColumns) {
                            recordsCount += kanbanColumn.records.size
                        }
                    } else {
                        recordsCount =  zcReport.records.size
                    }
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "$recordsCount", "TOTAL_RECORDS_COUNT", cacheTableName)
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "$START_INDEX", "START_INDEX", cacheTableName)
                    // The cache sets FILES_DOWNLOAD_STATUS to 0 unconditionally and never writes
                    // LAST_SYNCED_TIME.
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "0", "FILES_DOWNLOAD_STATUS", cacheTableName)
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "" + 0, "NO_OF_FILES_DOWNLOADED", cacheTableName)
                }
            }
        }
    }

    /**
     * Only the table and its view_details row are removed; the component and report arguments are
     * not used and the cache .json file is left on disk.
     */
    fun deleteReportFromCache(zcCurrentComponent: ZCComponent?, zcReport: ZCReport?, savedViewTableNameForCache: String) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recordDBHelper != null) {
            recordDBHelper.dropTable(savedViewTableNameForCache)
            recordDBHelper.deleteEntriesFromTableWithCondition(
                "TABLE_NAME",
                savedViewTableNameForCache,
                "view_details"
            )
        }
    }

    private fun isNoRecordsInTable(tableName: String): Boolean {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recordsDBHelper != null) {
            val rowsCount = recordsDBHelper.getRowsCount(tableName)
            return rowsCount == 0
        }
        // Without a DB helper the table is treated as empty, so shouldLoadFromCache returns false.
        return true
    }

    /**
     * Loading from cache needs all three: a non-empty cache table name, at least one row in that
     * table, and the meta .json file beside it.
     */
    fun shouldLoadFromCache(zcComp: ZCComponent): Boolean {
        val tableName = getSavedViewTableNameForCache(zcComp)
        if (tableName != null && tableName.length > 0 && !isNoRecordsInTable(tableName)) {
            val jsonFile: File = File(ZCFileUtil.getUserPrivateDirectory(),
                tableName + ".json")
            return jsonFile.exists()
        }
        return false
    }

    fun isPaddingInCachedReport(zcComp: ZCComponent): Boolean {
        val tableName: String? = getSavedViewTableNameForCache(zcComp)
        val recordsDBHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        if (recordsDBHelper != null) {
            // tableName may be null here and is passed through unchanged.
            return recordsDBHelper.isPaddingInCachedReport(tableName)
        }
        return false
    }

    fun isFieldCompId(value: String): Boolean {
        // Matches only strings made entirely of digits, e.g. "123" is true, while "", "12a" and
        // "-5" are false.
        val r = Pattern.compile("^\\d+$")
        val m = r.matcher(value)
        return m.matches()
    }

    fun setFieldValueForLookupCondition(lookupCondition: LookupCondition, zcForm: ZCForm?, zcRecordValue: ZCRecordValue) {
        val operator = lookupCondition.operator
        var fieldId = lookupCondition.operand2
        val operand2 = fieldId
        // For operators 5001 and 5002 the operand2 field value is left as it is.
        if (operator == 5001 || operator == 5002) return
        if (operand2 != null && operand2.length > 0 && zcForm != null) {
            if (isFieldCompId(operand2 as String)) {
                fieldId = operand2
                val zcField = zcForm.getZCFieldByFieldID(fieldId!!.toLong())

                if (zcField != null) {
                    val zcRecrdVal1: ZCRecordValue?
                    if (zcField.isSubformField) {
                        val subForm = zcField.baseForm
                        if (subForm == null) throw NullPointerException()
                        val subFormField = subForm.baseSubFormField
                        val subFormRowId = zcRecordValue.subFormRecordEntryPosition
                        // -1 marks a subform row that is not saved yet
                        zcRecrdVal1 = if (subFormRowId != -1) {
                            if (subFormField == null) throw NullPointerException()
                            if (subFormField.subFormEntriesSize > 0 && subFormRowId <= subFormField.subFormEntriesSize) {
                                // The row position is 1-based, so position 1 reads entry 0; a
                                // position larger than the entry count yields null.
                                val row = subFormField.getSubFormEntry(subFormRowId - 1)
                                val fieldVals = row.values
                                var index = 0
                                var otherZCRecVal: ZCRecordValue? = null
                                for (rec in fieldVals) {
                                    if (rec.field.fieldName == zcField.fieldName) {
                                        otherZCRecVal = fieldVals.get(index)
                                        break
                                    }
                                    index++
                                }
                                otherZCRecVal
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        zcRecrdVal1 = zcField.recordValue
                    }


                    if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                        if (zcRecrdVal1 != null) {
                            val cvs = zcRecrdVal1.choiceValue
                            if (cvs == null) throw NullPointerException()
                            lookupCondition.setOperand2FieldValue(cvs.value)
                        }
                    } else if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                        if (zcRecrdVal1 != null) {
                            val choices = zcRecrdVal1.choiceValues
                            // Choices are joined with ", ", e.g. A, B, C gives "A, B, C"; no
                            // choices give "".
                            var result = ""
                            var i = 0
                            for (choiceValue in choices) {
                                result = result + choiceValue.value
                                if (i != choices.size - 1) {
                                    result = "$result, "
                                }
                                i++
                            }
                            lookupCondition.setOperand2FieldValue(result)
                        }
                    } else {
                        if(zcRecrdVal1 != null) {
                            lookupCondition.setOperand2FieldValue(zcRecrdVal1.value)
                        }
                    }
                } else {
                    // When no field has that id, the digit string itself is used as the value.
                    lookupCondition.setOperand2FieldValue(lookupCondition.operand2)
                }
            } else {
                //Operand2 is not field id, it is constant
                lookupCondition.setOperand2FieldValue(fieldId)
            }
        }
    }

    /**
     * Uses the default time zone, e.g. 14:30:10.500 becomes 00:00:00.000 on the same day.
     */
    fun getStartOfDay(date: Date): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Uses the default time zone, e.g. 14:30:10.500 becomes 23:59:59.999 on the same day.
     */
    fun getEndOfDay(date: Date): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.time
    }

    fun getDateFormatModifiedDateTime(fromDateFormat: String?, toDateFormat: String?, dateTime: String?): String {
        // Reformats dateTime from one pattern to another; unparsable input is returned unchanged
        val originalDateFormat = SimpleDateFormat(fromDateFormat, Locale.US)
        // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
        // over. Locale.US keeps month and day names fixed whatever the device locale.
        originalDateFormat.setLenient(false)
        val targetDateFormat = SimpleDateFormat(toDateFormat, Locale.US)
        targetDateFormat.setLenient(false)
        // A null dateTime returns "".
        var resultString = dateTime ?: ""
        if (dateTime != null) {
            try {
                val date = originalDateFormat.parse(dateTime)
                val str = targetDateFormat.format(date)
                resultString = str
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return resultString
    }

    /**
     * timeZoneString is used as the SimpleDateFormat pattern; null is returned when dateString
     * does not parse.
     */
    private fun getConvertedTime(dateString: String, timeZoneString: String): Date? {
        val returnVal: Date?
        val formatter = SimpleDateFormat(timeZoneString, Locale.ENGLISH)
        try {
            returnVal = formatter.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            returnVal = null
        }
        return returnVal
    }
}
