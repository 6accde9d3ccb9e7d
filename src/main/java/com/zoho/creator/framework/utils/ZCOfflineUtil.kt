package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Turns offline database rows into report records and stores form metadata for offline use.
object ZCOfflineUtil {
    private var dbSyncStatus = "0"
    private var failedDBSyncStatus = "1"

    /**
     * Builds one ZCRecord per REC_ID entry. Each inner map is keyed by row index, so the loop
     * expects keys 0 until size with no gaps. Every column's field name must be a key in
     * stringListHashMap, and FORMAT_OPTIONS_RECORD must be present whenever columns is non-empty;
     * otherwise the !! operators throw.
     */
    private fun readAndSetValuesToRecordsObjectFromDb(
        stringListHashMap: HashMap<String, HashMap<Int, String>>,
        records: ArrayList<ZCRecord>,
        report: ZCReport,
        columns: List<ZCColumn>,
        dateFormat: String?,
        timeZone: String?
    ) {
        val recIDList = stringListHashMap["REC_ID"]
        // REC_ID must exist. Its size sets the number of records.
        val recordIDArray = recIDList!!

        val formatRecordOptions = stringListHashMap["FORMAT_OPTIONS_RECORD"]

        val recIDListSize = recordIDArray.size
        // For DATE_TIME fields the pattern becomes "yyyy-MM-dd HH:mm:ss". Plain dates keep
        // "yyyy-MM-dd".
        var startDateFormat = "yyyy-MM-dd"
        var endDateFormat = "yyyy-MM-dd"
        if (report.startDateField?.type == ZCFieldType.DATE_TIME) {
            startDateFormat = startDateFormat + " " + "HH:mm:ss"
        }
        if (report.endDateField?.type == ZCFieldType.DATE_TIME) {
            endDateFormat = endDateFormat + " " + "HH:mm:ss"
        }
        for (recordCount in 0 until recIDListSize) {
            val values = ArrayList<ZCRecordValue>()

            val conditionalFormattingIDList = ArrayList<Long>()
            var recordID: String = recIDList[recordCount]!!
            // An empty record ID is stored as "0".
            if (recordID.isEmpty()) {
                recordID = "0"
            }

            val latitudeString = stringListHashMap["zc-latitude"]
            val longitudeString = stringListHashMap["zc-longitude"]

            var latitude = 0.0
            var longitude = 0.0

            // A missing coordinate stays 0.0. A non-numeric one throws NumberFormatException,
            // which is not caught here.
            if (latitudeString != null) {
                if (latitudeString[recordCount] != null) {
                    latitude = java.lang.Double.parseDouble(latitudeString[recordCount]!!)
                }
            }
            if (longitudeString != null) {
                if (longitudeString[recordCount] != null) {
                    longitude = java.lang.Double.parseDouble(longitudeString[recordCount]!!)
                }
            }

            val startDate = stringListHashMap["start-time"]?.get(recordCount)
            var endDate = stringListHashMap["end-time"]?.get(recordCount)

            // With no end time, the event ends at its start time. This means only startDate
            // decides whether times are set below.
            if (endDate == null) {
                endDate = startDate
            }
            val size = columns.size
            for (i in 0 until size) {
                var imgValue: ZCRecordValue? = null
                val choicesList = ArrayList<ZCChoice>()
                val componentName = columns[i].fieldName
                val column = report.getColumn(componentName)!!

                var columnValues = stringListHashMap[componentName]
                // The ID column has no key of its own and reads from REC_ID.
                if (componentName == "ID") {
                    columnValues = stringListHashMap["REC_ID"]
                }
                // A missing cell is treated as an empty string.
                var fileValue: String = columnValues!![recordCount] ?: ""

                if (ZCFieldType.isMultiChoiceField(column.type) && !column.isLookup) {
                    // Multi-choice cells hold comma-joined JSON strings without brackets. Wrapping
                    // them makes a JSON array, so "\"A\",\"B\"" yields choices ("0","A") and
                    // ("1","B"). If parsing fails, the choices added so far are kept.
                    fileValue = "[$fileValue]"
                    try {
                        val jsonArray = JSONArray(fileValue)
                        for (j in 0 until jsonArray.length()) {
                            val `object` = jsonArray.getString(j)
                            choicesList.add(ZCChoice("" + j, `object`))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    val multiSelectionValues = fileValue.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (multiSelectValue in multiSelectionValues) {
                        if ("" != multiSelectValue) { //Added condition to avoid non choice field type
                            choicesList.add(ZCChoice(multiSelectValue, multiSelectValue))
                        }
                    }
                }
                // Built before the date and sub-form rewrites below, so single-choice values keep
                // the raw cell text.
                val choiceObj = ZCChoice(fileValue, fileValue)
                var subFormMap: LinkedHashMap<String, String>? = null
                // dateFormat and timeZone must be non-null whenever the report has DATE or
                // DATE_TIME columns, or Added_Time or Modified_Time. The type checks come before
                // the name check.
                if (column.type == ZCFieldType.DATE) {
                    fileValue = convertLongtoDateString(fileValue, dateFormat!!, timeZone!!) + ""
                } else if (column.type == ZCFieldType.DATE_TIME) {
                    fileValue = convertLongTimetoDateString(fileValue, dateFormat!!, timeZone!!) + ""
                } else if (("Modified_Time" == componentName) || ("Added_Time" == componentName)) {
                    fileValue = convertLongTimetoDateString(fileValue, dateFormat!!, timeZone!!) + ""
                } else if (column.type == ZCFieldType.SUB_FORM || column.isLookup) {
                    fileValue = "[$fileValue]"
                    subFormMap = parseSubFormValueFromDBForReport(fileValue)
                }
                when {
                    ZCFieldType.isMultiChoiceField(column.type) && !column.isLookup -> {
                        imgValue = ZCRecordValue(column, choicesList)
                        imgValue.addChoices(ArrayList())
                    }
                    ZCFieldType.isSingleChoiceField(column.type) -> {
                        imgValue = ZCRecordValue(column, choiceObj)
                        imgValue.addChoices(ArrayList())
                    }
                    column.type == ZCFieldType.URL -> {
                        var urlHref = ""
                        var urlvalue = ""
                        try {
                            if (fileValue.isNotEmpty()) {
                                val urlObj = JSONObject(fileValue)
                                if (urlObj.has("urlvalue")) {
                                    urlvalue = urlObj.getString("urlvalue")
                                }
                                if (urlObj.has("urllink")) {
                                    urlHref = urlObj.getString("urllink")
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // Missing urlvalue or urllink keys leave the link text or href empty.
                        fileValue = "<a href=\"$urlHref\"target = \"_blank\">$urlvalue</a>"
                        imgValue = ZCRecordValue(column, fileValue, urlvalue, urlHref)
                    }
                    // A parse failure leaves the address as an empty value.
                    column.type == ZCFieldType.ADDRESS -> try {
                        fileValue = "[" + fileValue + "]"
                        val array = JSONArray(fileValue)
                        imgValue = JSONParserKt.parseAndGetAddressFieldValue(column, array)
                    } catch (e: JSONException) {
                        imgValue = ZCRecordValue(column, "")
                    }

                    column.type == ZCFieldType.PHONE_NUMBER -> {
                        var urlHref = ""
                        try {
                            if (fileValue.isNotEmpty()) {
                                val urlObj = JSONObject(fileValue)
                                // flag becomes countryFlag, value replaces the shown text, and a
                                // non-empty to-tel wraps that text in a tel link.
                                if (urlObj.has("flag")) {
                                    urlHref = urlObj.getString("flag")
                                }
                                if (urlObj.has("value")) {
                                    fileValue = urlObj.getString("value")
                                }
                                if (urlObj.has("to-tel")) {
                                    val urlvalue = urlObj.getString("to-tel")
                                    if (urlvalue != null && urlvalue.isNotEmpty()) {
                                        fileValue = "<a href=$urlvalue>$fileValue</a>"
                                    }
                                }
                            }
                            imgValue = ZCRecordValue(column, fileValue)
                            imgValue.countryFlag = urlHref
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    column.type == ZCFieldType.AUDIO || column.type == ZCFieldType.VIDEO -> {
                        var audiosize = 0f
                        if (fileValue.isNotEmpty()) {
                            try {
                                val audioObj = JSONObject(fileValue)
                                if (audioObj.has("value")) {
                                    fileValue = audioObj.getString("value")
                                }
                                if (audioObj.has("size")) {
                                    val audiosizeString = audioObj.getString("size")
                                    if (audiosizeString != null && audiosizeString.isNotEmpty()) {
                                        try {
                                            val audioBytes = java.lang.Float.parseFloat(audiosizeString)
                                            // Bytes to kilobytes
                                            audiosize = Math.round(audioBytes).toFloat() / 1024
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            ZOHOCreator.addJAnalyticsNonFatelException("Invalid File Size in Record", e)
                                        }

                                    }
                                }
                            } catch (jsonEX: JSONException) {
                                jsonEX.printStackTrace()
                            }

                        }
                        imgValue = ZCRecordValue(column, fileValue)
                        imgValue.size = audiosize
                    }

                    else -> {
                        if (column.type == ZCFieldType.SUB_FORM || column.isLookup) {
                            imgValue = ZCRecordValue(column, subFormMap!!)
                        } else {
                            if (ZCFieldType.CURRENCY == column.type) {
                                // Uses the column's own number format.
                                val value = ZOHOCreator.getFormattedCurrencyValue(fileValue, column.numberFormat)
                                imgValue = ZCRecordValue(column, value)
                            } else {
                                imgValue = ZCRecordValue(column, fileValue)
                            }
                        }
                    }
                }

                if (report != null) {
                    // Overwritten for every record, so after the loop the column holds the last
                    // record's value.
                    column.recordValue = imgValue
                }
                val formatOptionsJSON = formatRecordOptions!![recordCount]
                if (formatOptionsJSON != null && formatOptionsJSON.isNotEmpty()) {
                    try {
                        val formatOptionsObj = JSONObject(formatOptionsJSON)
                        // conditionalFormatings is stored as a string that holds a JSON array, so
                        // it is read with getString and then parsed again.
                        val formatOptions = JSONArray(formatOptionsObj.getString("conditionalFormatings"))
                        for (formatOption in 0 until formatOptions.length()) {
                            val formattingJSON = formatOptions[formatOption]
                            val condFormID = JSONParserKt.getLongFromJsonObject(formattingJSON)
                            conditionalFormattingIDList.add(condFormID)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                values.add(imgValue!!)
            }
            val rec = ZCRecord(recordID, values)
            rec.latitude = latitude
            rec.longitude = longitude
            // Event title and times are only set for calendar and timeline reports. A linked
            // lookup title joins its display values, so "A" and "B" give "A - B".
            if (report.eventTitleLinkName != null && (report.type == ZCComponentType.CALENDAR || report.type == ZCComponentType.TIMELINE)) {
                val field = report.getColumn(report.eventTitleLinkName!!)!!
                rec.eventTitleLinkName = report.eventTitleLinkName
                val value1 = rec.getRecordValueWithField(field)
                if (value1 != null) {
                    if (ZCFieldType.isChoiceField(value1.field.type)) {
                        rec.eventTitle = value1.choiceValue?.value
                    } else if (value1.field.isLinkedLookup) {
                        val recDisplayTasks = value1.subformEntriesKeyValueList.values
                        rec.eventTitle = recDisplayTasks.joinToString(" - ")
                    } else {
                        rec.eventTitle = value1.value
                    }

                } else {
                    rec.eventTitle = ""
                }
                if (startDate != null && endDate != null) {
                    rec.startTime = JSONParserKt.getDateValue(startDate, startDateFormat)
                    rec.endTime = JSONParserKt.getDateValue(endDate, endDateFormat)
                }
            }
            rec.restrictedConditionalFormattingsIDWithCriteria = conditionalFormattingIDList
            records.add(rec)
        }
    }


    /**
     * Only acts for FORM components when a records DB helper exists. Writes the meta JSON file,
     * registers or refreshes the table_names row, merges the view link name, and creates the
     * offline submissions table. form must be non-null for FORM components.
     */
    @Throws(ZCException::class)
    private fun storeFormMetaToDB(jsonString: String?, form: ZCForm?, component: ZCComponent, metaFilePrfix: Long, isOfflineEnabled: Boolean, offlineTableName: String?,
                                  viewLinkName: String?) {
        var viewLinkName = viewLinkName
        val recordsDBHelper = ZOHOCreator.recordDBHelper
        if (recordsDBHelper != null && component.type == ZCComponentType.FORM) {

            // For example, app "app", owner "own" and component "comp" give
            // "app_own_comp_meta.json".
            val metaFileName = component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName + "_meta.json"
            val metaFile = File("${ZOHOCreator.filesDir}/$metaFileName")

            // A null or empty response leaves any existing meta file untouched.
            if (jsonString != null && jsonString != "") {
                ZOHOCreator.writeResponseToFile(jsonString, metaFile)
            }

            // Precedence: the current application's name if it matches on link name and owner,
            // then a non-empty offlineTableName, then the app link name.
            var appName: String? = ""
            val application = ZOHOCreator.currentApplication
            if (application != null && application.appLinkName == component.appLinkName &&
                    application.appOwner == component.appOwner) {
                appName = application.appName
            } else if (offlineTableName != null && !offlineTableName.isEmpty()) {
                appName = offlineTableName
            } else {
                appName = component.appLinkName
            }
            // For example, "app_split_own_split_comp".
            val tableName = component.appLinkName + "_split_" +
                    component.appOwner + "_split_" +
                    component.componentLinkName

            // The row is inserted only on first store. Later calls only refresh the last synced
            // time.
            val isTableNameAvailable = recordsDBHelper.isRowAvailable("table_names", tableName)
            if (!isTableNameAvailable) {
                recordsDBHelper.insertTableNames(component.appLinkName,
                        component.appOwner,
                        component.componentLinkName,
                        tableName,
                        appName,
                        component.componentName,
                        component.componentID,
                        component.componentLastModifiedTime,
                        component.shouldStoredInOffline, System.currentTimeMillis())
            } else { //Updating the form last synced time to current time
                recordsDBHelper.updateFormLastSyncedTime(component.appLinkName,
                        component.appOwner,
                        component.componentLinkName,
                        tableName, System.currentTimeMillis())
            }
            recordsDBHelper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, component.shouldStoredInOffline)
            if (viewLinkName != null) {
                if (!viewLinkName.isEmpty()) {
                    val field_name = "VIEW_LINK_NAME"

                    // Appends the view link name to the stored list unless it is already there
                    val existingViewLinkName = recordsDBHelper.readValueFromTableBasedOnColumnValue("table_names", "TABLE_NAME", tableName, field_name)
                    if (existingViewLinkName != null && !existingViewLinkName.isEmpty()) {
                        // View link names are kept in one column, joined by "##@zc_sep@##".
                        // Existing "v1" plus "v2" gives "v1##@zc_sep@##v2", and a name already
                        // listed leaves the value unchanged. The value is written back either way.
                        val viewLinkNameList = existingViewLinkName.split("##@zc_sep@##".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        viewLinkName = if (viewLinkNameList.contains(viewLinkName)) {
                            existingViewLinkName
                        } else {
                            existingViewLinkName + "##@zc_sep@##" +
                                    viewLinkName
                        }
                    }
                    recordsDBHelper.updateValuesInOfflineViewsDetailTable("table_names", viewLinkName,
                            field_name, tableName)
                }
            }
            recordsDBHelper.insertLastFetchedTime(component, "", "ADD")
            recordsDBHelper.createTableForOfflineSubmissions(form!!, false, null)
        }
    }

}
