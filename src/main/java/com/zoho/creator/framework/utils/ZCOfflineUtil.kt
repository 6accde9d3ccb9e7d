package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.LookupCondition
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Turns offline database rows into report records and stores form metadata for offline use.
object ZCOfflineUtil {

    /**
     * Builds one ZCRecord per REC_ID row and appends it to records, in row order.
     * stringListHashMap maps a column name to its cells by row index, so a row is read by looking
     * up the same index in every column map. Each value is built from the column's type: choices,
     * dates, URL, address, phone, media, subform or lookup, currency or plain text. For calendar
     * and timeline reports it also sets the event title and start and end times.
     * readAndSetRecordsFormDB and readAndSetKanbanRecordsFromDb both call it with maps read from
     * ZCRecordsDBHelper.
     */
    internal fun readAndSetValuesToRecordsObjectFromDb(
        stringListHashMap: HashMap<String, HashMap<Int, String>>,
        records: ArrayList<ZCRecord>,
        report: ZCReport,
        columns: List<ZCColumn>,
        dateFormat: String?,
        timeZone: String?
    ) {
        // REC_ID is required: the !! below throws when the map has no REC_ID column, and the
        // number of REC_ID cells sets how many records are built.
        val recIDList = stringListHashMap["REC_ID"]
        val recordIDArray = recIDList!!

        // Read once here but dereferenced with !! for every column of every row further down, so
        // the map must hold FORMAT_OPTIONS_RECORD whenever columns is not empty.
        val formatRecordOptions = stringListHashMap["FORMAT_OPTIONS_RECORD"]

        val recIDListSize = recordIDArray.size
        // Start and end times are parsed with a date-only pattern unless the report's start or end
        // field is DATE_TIME, in which case " HH:mm:ss" is appended, giving "yyyy-MM-dd HH:mm:ss".
        var startDateFormat = "yyyy-MM-dd"
        var endDateFormat = "yyyy-MM-dd"
        if (report.startDateField?.type == ZCFieldType.DATE_TIME) {
            startDateFormat = startDateFormat + " " + "HH:mm:ss"
        }
        if (report.endDateField?.type == ZCFieldType.DATE_TIME) {
            endDateFormat = endDateFormat + " " + "HH:mm:ss"
        }
        // Row indexes run from 0 to the REC_ID count minus 1; every other column map is read with
        // the same index, so a cell missing at that index reads as null.
        for (recordCount in 0 until recIDListSize) {
            val values = ArrayList<ZCRecordValue>()

            val conditionalFormattingIDList = ArrayList<Long>()
            // An empty record ID is replaced by "0" so ZCRecord always gets a non-empty ID; a null
            // cell makes the !! throw.
            var recordID: String = recIDList[recordCount]!!
            if (recordID.isEmpty()) {
                recordID = "0"
            }

            // The coordinate columns are only requested for map reports, so for other reports
            // these maps are null and latitude and longitude stay 0.0.
            val latitudeString = stringListHashMap["zc-latitude"]
            val longitudeString = stringListHashMap["zc-longitude"]

            var latitude = 0.0
            var longitude = 0.0

            if (latitudeString != null) {
                if (latitudeString[recordCount] != null) {
                    // parseDouble throws NumberFormatException for non-numeric text, and nothing
                    // here catches it, so a bad coordinate stops the whole read.
                    latitude = java.lang.Double.parseDouble(latitudeString[recordCount]!!)
                }
            }
            if (longitudeString != null) {
                if (longitudeString[recordCount] != null) {
                    longitude = java.lang.Double.parseDouble(longitudeString[recordCount]!!)
                }
            }

            // When a row has no end time the start time is reused, so a single-time event gets
            // equal start and end values.
            val startDate = stringListHashMap["start-time"]?.get(recordCount)
            var endDate = stringListHashMap["end-time"]?.get(recordCount)

            if (endDate == null) {
                endDate = startDate
            }
            // Columns are walked in the given order, and values are added in that order, so each
            // record's value list lines up with the columns list.
            val size = columns.size
            for (i in 0 until size) {
                var imgValue: ZCRecordValue? = null
                val choicesList = ArrayList<ZCChoice>()
                val componentName = columns[i].fieldName
                // The column object is taken from the report, not from the columns list, so each
                // listed fieldName must exist in the report or the !! throws.
                val column = report.getColumn(componentName)!!

                var columnValues = stringListHashMap[componentName]
                // The "ID" column is not stored under its own name; its cells are read from REC_ID
                // instead.
                if (componentName == "ID") {
                    columnValues = stringListHashMap["REC_ID"]
                }
                // A missing column map makes the !! throw, while a missing cell in an existing map
                // becomes an empty string.
                var fileValue: String = columnValues!![recordCount] ?: ""

                // Non-lookup multi-choice cells hold JSON strings without the enclosing brackets.
                // Wrapping them makes a JSON array; for example "\"Red\",\"Blue\"" gives choices
                // with keys "0" and "1" and values Red and Blue. On invalid JSON the stack trace
                // is printed and the choices parsed so far are kept.
                if (ZCFieldType.isMultiChoiceField(column.type) && !column.isLookup) {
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
                    // Other cells are split on ", " into choices whose key and value are the same
                    // text; empty pieces are skipped.
                    val multiSelectionValues = fileValue.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (multiSelectValue in multiSelectionValues) {
                        if ("" != multiSelectValue) { //Added condition to avoid non choice field type
                            choicesList.add(ZCChoice(multiSelectValue, multiSelectValue))
                        }
                    }
                }
                // The single-choice object is built from the raw cell text, before any date
                // conversion below changes fileValue.
                val choiceObj = ZCChoice(fileValue, fileValue)
                var subFormMap: LinkedHashMap<String, String>? = null
                // Date cells hold epoch milliseconds as text. DATE keeps only the date part,
                // DATE_TIME and the Added_Time and Modified_Time columns keep date and time.
                // dateFormat and timeZone must be non-null when such a column exists, or the !!
                // throws.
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
                    // URL cells hold a JSON object with urlvalue and urllink; either may be
                    // missing and then stays empty.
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

                        // The link HTML is built even when the cell was empty or invalid, giving
                        // an anchor with empty href and text.
                        fileValue = "<a href=\"$urlHref\"target = \"_blank\">$urlvalue</a>"
                        imgValue = ZCRecordValue(column, fileValue, urlvalue, urlHref)
                    }
                    // The address object is wrapped into a one-element array for JSONParserKt;
                    // invalid JSON gives an empty address value instead of failing the row.
                    column.type == ZCFieldType.ADDRESS -> try {
                        fileValue = "[" + fileValue + "]"
                        val array = JSONArray(fileValue)
                        imgValue = JSONParserKt.parseAndGetAddressFieldValue(column, array)
                    } catch (e: JSONException) {
                        imgValue = ZCRecordValue(column, "")
                    }

                    // Phone cells are JSON with value, flag and to-tel. For example
                    // {"value":"123","to-tel":"tel:123","flag":"in"} gives the display text <a
                    // href=tel:123>123</a> and countryFlag "in". Text that is not JSON is kept as
                    // it is.
                    column.type == ZCFieldType.PHONE_NUMBER -> {
                        var urlHref = ""
                        try {
                            if (fileValue.isNotEmpty()) {
                                val urlObj = JSONObject(fileValue)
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
                            imgValue = ZCRecordValue(column, fileValue)
                        }

                    }

                    // Media cells are JSON with value and size, where size is in bytes. The size
                    // is rounded and divided by 1024, so "2048" gives 2.0 and "1500" gives about
                    // 1.46. A non-numeric size is reported to analytics and leaves the size at 0.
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
                        // subFormMap was filled above under the same condition, so the !! holds
                        // here.
                        if (column.type == ZCFieldType.SUB_FORM || column.isLookup) {
                            imgValue = ZCRecordValue(column, subFormMap!!)
                        } else {
                            if (ZCFieldType.CURRENCY == column.type) {
                                // Currency text is formatted with the column's number format
                                // before it is stored in the value.
                                val value = ZOHOCreator.getFormattedCurrencyValue(fileValue, column.numberFormat)
                                imgValue = ZCRecordValue(column, value)
                            } else {
                                imgValue = ZCRecordValue(column, fileValue)
                            }
                        }
                    }
                }

                if (report != null) {
                    // The column's own recordValue is overwritten for every row, so after the loop
                    // it holds the value of the last row read.
                    column.recordValue = imgValue
                }
                // Conditional formatting IDs for the row come from a JSON object whose
                // conditionalFormatings member is itself a JSON array stored as a string, hence
                // the getString followed by a second parse.
                val formatOptionsJSON = formatRecordOptions!![recordCount]
                if (formatOptionsJSON != null && formatOptionsJSON.isNotEmpty()) {
                    try {
                        val formatOptionsObj = JSONObject(formatOptionsJSON)
                        val formatOptions = JSONArray(formatOptionsObj.getString("conditionalFormatings"))
                        for (formatOption in 0 until formatOptions.length()) {
                            val formattingJSON = formatOptions[formatOption]
                            // Each entry is turned into a long ID by JSONParserKt; invalid JSON
                            // stops the parse and keeps the IDs read so far.
                            val condFormID = JSONParserKt.getLongFromJsonObject(formattingJSON)
                            conditionalFormattingIDList.add(condFormID)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Every branch of the when assigns imgValue, so the !! does not throw here.
                values.add(imgValue!!)
            }
            val rec = ZCRecord(recordID, values)
            rec.latitude = latitude
            rec.setLongitude(longitude)
            // Event title, start and end are only set for calendar and timeline reports that have
            // an event title column.
            if (report.eventTitleLinkName != null && (report.type == ZCComponentType.CALENDAR || report.type == ZCComponentType.TIMELINE)) {
                // The event title column must exist in the report, or the !! throws.
                val field = report.getColumn(report.eventTitleLinkName!!)!!
                rec.eventTitleLinkName = report.eventTitleLinkName
                val value1 = rec.getRecordValueWithField(field)
                if (value1 != null) {
                    // Choice fields use the chosen choice's value, linked lookups join their entry
                    // texts with " - ", and other fields use the plain value.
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
                // endDate was set from startDate when it was missing, so both are null only when
                // the row has no start time, and then the record keeps no times.
                if (startDate != null && endDate != null) {
                    rec.startTime = JSONParserKt.getDateValue(startDate, startDateFormat)
                    rec.endTime = JSONParserKt.getDateValue(endDate, endDateFormat)
                }
            }
            // The IDs collected while walking the columns are stored on the record, so the same
            // row's list is set once after all columns.
            rec.restrictedConditionalFormattingsIDWithCriteria = conditionalFormattingIDList
            records.add(rec)
        }
    }


    /**
     * Saves form metadata for offline use, only for FORM components and only when the database
     * helper exists. It writes the meta JSON file, adds or refreshes the table_names row, records
     * the view link name, the last fetched time, and creates the offline submissions table for the
     * form.
     */
    @Throws(ZCException::class)
    private fun storeFormMetaToDB(jsonString: String?, form: ZCForm?, component: ZCComponent, metaFilePrfix: Long, isOfflineEnabled: Boolean, offlineTableName: String?,
                                  viewLinkName: String?) {
        var viewLinkName = viewLinkName
        val recordsDBHelper = ZOHOCreator.recordDBHelper
        if (recordsDBHelper != null && component.type == ZCComponentType.FORM) {

            // The file name pattern "<app>_<owner>_<form>_meta.json" is the same one deleteTable,
            // deleteOfflineForm and storeFormMetaForOffline build to find this file.
            val metaFileName = component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName + "_meta.json"
            val metaFile = File("${ZOHOCreator.getFilesDir()}/$metaFileName")

            // A null or empty response does not overwrite the file, so an earlier stored meta
            // stays in place.
            if (jsonString != null && jsonString != "") {
                ZOHOCreator.writeResponseToFile(jsonString, metaFile)
            }

            // The stored application name is the current application's name when it is the same
            // app and owner, else offlineTableName when non-empty, else the app link name.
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
            // This "<app>_split_<owner>_split_<form>" key identifies the form's row in table_names
            // and is built the same way in the delete methods.
            val tableName = component.appLinkName + "_split_" +
                    component.appOwner + "_split_" +
                    component.componentLinkName

            val isTableNameAvailable = recordsDBHelper.isRowAvailable("table_names", tableName)
            // A new row records the form's name, ID, last modified time, offline flag and the
            // current time; an existing row only gets its last synced time refreshed.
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
            // The offline storing flag is written on both paths, so an existing row also follows a
            // changed shouldStoredInOffline value.
            recordsDBHelper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, component.shouldStoredInOffline)
            if (viewLinkName != null) {
                if (!viewLinkName.isEmpty()) {
                    val field_name = "VIEW_LINK_NAME"

                    // Appends the view link name to the stored list unless it is already there
                    val existingViewLinkName = recordsDBHelper.readValueFromTableBasedOnColumnValue("table_names", "TABLE_NAME", tableName, field_name)
                    if (existingViewLinkName != null && !existingViewLinkName.isEmpty()) {
                        // Stored view link names are joined with "##@zc_sep@##". For example,
                        // stored "v1##@zc_sep@##v2" and new "v3" give
                        // "v1##@zc_sep@##v2##@zc_sep@##v3", while a new "v2" leaves the stored
                        // text unchanged.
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
            // form must be non-null here; the !! throws when only a component was given.
            recordsDBHelper.createTableForOfflineSubmissions(form!!, false, null)
        }
    }

    /**
     * Formats epoch milliseconds as the date part only. It formats with
     * convertLongTimetoDateString and keeps the text before the first space; with pattern
     * "dd-MM-yyyy" a value gives "dd-MM-yyyy HH:mm:ss" text and then just the date. Null, empty,
     * zero or non-numeric input gives "".
     */
    fun convertLongtoDateString(value: Any?, dateFormat: String, timeZone: String): String {
        try {
            if (value != null && value != "" && value.toString().toLong() != 0L) {
                val dateTime = convertLongTimetoDateString(value, dateFormat, timeZone)
                // Keeps only the date part of the formatted date-time
                return dateTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
            }
        } catch (nfe: NumberFormatException) {
            Log.e("Offline Util", nfe.message ?: nfe.toString())
        }

        return ""
    }

    /**
     * Removes everything stored offline for a form: its table_names row, pending submissions,
     * subform rows, form and subform tables, lookup tables and the meta JSON file. The tables and
     * pending data are only removed when a table_names row was deleted; lookup tables and the meta
     * file are removed either way.
     */
    fun deleteTable(zcForm: ZCForm) {
        val zcRecordsDBHelper = ZOHOCreator.recordDBHelper
        if (zcRecordsDBHelper != null) {
            val affectedRows = zcRecordsDBHelper.deleteRow(
                "table_names",
                "" + zcForm.appLinkName + "_split_" + zcForm.appOwner + "_split_" + zcForm.componentLinkName
            )
            if (affectedRows > 0) {
                // The IDs are the form's pending submissions listed in offline_action.
                val recIds = zcRecordsDBHelper.getRecIds(
                    "offline_action",
                    zcForm.appLinkName,
                    zcForm.appOwner,
                    zcForm.componentLinkName
                )
                for (recId in recIds) {
                    // The row is read before it is deleted because its subform cells hold the
                    // subform row IDs that are removed further down.
                    val rowValues = zcRecordsDBHelper.readValueFromTableWithRecId(
                        "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                        recId.orEmpty()
                    )
                    zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                        recId
                    )
                    zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "offline_action",
                        recId
                    )

                    // A subform cell is a comma-separated list of row IDs, for example "4,7", and
                    // each ID is deleted from the subform table
                    // "zc_<app>_<owner>_<form>_<subform>".
                    for (field in zcForm.getFields()) {
                        if (field.getType() == ZCFieldType.SUB_FORM) {
                            var value: String? = rowValues[field.getFieldName()]
                            if (value != null && !value.isEmpty()) {
                                val subFormRowIds =
                                    value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                if (!subFormRowIds.isEmpty()) {
                                    for (j in subFormRowIds.indices) {
                                        // Subform rows are deleted with the object-wide
                                        // dbSyncStatus, so the result depends on the last
                                        // setDBSyncStatus call.
                                        zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable(
                                            "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName + "_" + field.getSubForm()!!
                                                .componentLinkName, subFormRowIds[j], dbSyncStatus
                                        )
                                    }
                                }
                            }

                        }
                    }
                }
                // The subform tables are dropped after all pending rows are handled, then the form
                // table itself.
                for (field in zcForm.getFields()) {
                    if (field.getType() == ZCFieldType.SUB_FORM) {
                        val value =
                            "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName + "_" + field.getSubForm()!!
                                .componentLinkName
                        zcRecordsDBHelper.dropTable(value)
                    }
                }
                val tableName =
                    "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
                zcRecordsDBHelper.dropTable(tableName)
            }
            zcRecordsDBHelper.removeOfflineLookupTables(
                zcForm.appLinkName,
                zcForm.appOwner,
                zcForm.componentLinkName
            )
        }
        // The meta file is deleted even when the database helper is null.
        val offlineMetaDataFile = File(
            ZOHOCreator.getFilesDir().toString() + "/" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName + "_meta.json"
        )
        if (offlineMetaDataFile.exists()) {
            offlineMetaDataFile.delete()
        }
    }

    // Turns the stored offline text of a field into a ZCRecordValue, choosing the handling by the field type.
    fun getRecordValueForOfflineValue(offlineValue: String?, form: ZCForm, field: ZCField): ZCRecordValue {
        // Null input is treated as an empty string for the branches that store the text as is.
        val value: String = offlineValue ?: ""
        var recordValue: ZCRecordValue
        if (ZCFieldType.isMultiChoiceField(field.type)) {
            val choices = ArrayList<ZCChoice>()
            if (!offlineValue.isNullOrEmpty()) {
                // Multi-choice keys are joined with "#@zc_comma@#"; each key is looked up among
                // the form's choices and keys with no match are skipped.
                val keys = offlineValue.split("#@zc_comma@#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (key in keys) {
                    val choiceForKey = getChoiceForKey(form, key, field)
                    if (choiceForKey == null) {
                        // A single key containing ", " and not found as a choice is taken to hold
                        // several choices joined by ", ", and doChoicesReworkForOldValues splits
                        // it against the field's choice list.
                        if (keys.size == 1 && offlineValue.contains(", ")) {
                            doChoicesReworkForOldValues(0, field, choices, offlineValue)
                            break
                        }
                    } else {
                        choices.add(choiceForKey)
                    }
                }
            }
            recordValue = ZCRecordValue(field, choices)
            // The field must already have a recordValue, since its isLastReachedForChoices is
            // copied with !!.
            recordValue.isLastReachedForChoices = field.recordValue!!.isLastReachedForChoices
        } else if (ZCFieldType.isSingleChoiceField(field.type)) {
            var choiceForKey: ZCChoice?
            if (offlineValue.isNullOrEmpty()) {
                choiceForKey = null
            } else {
                choiceForKey = getChoiceForKey(form, offlineValue!!, field)
                // An external field value with no matching choice is split on "#split#" into key
                // and value; "k#split#v" gives key k and value v, and text with no separator uses
                // itself for both.
                if (choiceForKey == null && field.type == ZCFieldType.EXTERNAL_FIELD) {
                    val parts: Array<String> = offlineValue!!.split("#split#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    choiceForKey = ZCChoice(parts[0], parts.getOrElse(1) { parts[0] })
                }
            }
            recordValue = ZCRecordValue(field, choiceForKey)
            recordValue.isLastReachedForChoices = field.recordValue!!.isLastReachedForChoices
            recordValue.isAllowotherchoice = field.recordValue!!.isAllowotherchoice
            // When other choices are allowed, the other text is the stored value with
            // ZCRecordValue.allowOtherChoiceKey removed.
            if (!offlineValue.isNullOrEmpty() && recordValue.isAllowotherchoice) {
                recordValue.otherChoiceValue = offlineValue.replace(ZCRecordValue.allowOtherChoiceKey, "")
            }
        } else if (field.type == ZCFieldType.URL) {
            // URL text is stored as value, link text and link at once, without any JSON parsing.
            recordValue = ZCRecordValue(field, value, value, value)
        } else if (field.type == ZCFieldType.SUB_FORM) {
            val entriesMap = LinkedHashMap<String, String>()
            var subFormDisplayValue = ""
            if (!offlineValue.isNullOrEmpty()) {
                // The stored value is a comma-separated list of subform row IDs; each ID is read
                // from "zc_<app>_<owner>_<form>_<subform>".
                val recordIds: Array<String> = offlineValue!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (recordIds.isNotEmpty()) {
                    val subForm = field.subForm
                    val recordDBHelper = ZOHOCreator.recordDBHelper!!
                    for (index in recordIds.indices) {
                        val recordId = recordIds[index]
                        val rowValues = recordDBHelper.readValueFromTableWithRecId("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + subForm!!.componentLinkName, recordId)
                        val subFormValues = ArrayList<ZCRecordValue>()
                        var entryDisplayValue: String? = ""
                        var filledCount = 0
                        // For each subform row, non-empty cells are joined with ", " and rows with
                        // a newline and a space. For rows (A, B) and (C) the display text is "A,
                        // B\n C", and the entries map gets "0" to "A,B" and "1" to "C" from each
                        // sub value's display text.
                        for (subField in subForm.fields) {
                            val fieldValue = rowValues[subField.fieldName] ?: ""
                            if (fieldValue.isNotEmpty()) {
                                if (filledCount > 0) {
                                    subFormDisplayValue = "$subFormDisplayValue, $fieldValue"
                                } else if (index > 0) {
                                    subFormDisplayValue = "$subFormDisplayValue\n $fieldValue"
                                } else {
                                    subFormDisplayValue = fieldValue
                                }
                                filledCount++
                            }
                            // Each subform cell is converted by calling this method again with the
                            // subform and its field, so nested subforms are read the same way.
                            val recordValueForOfflineValue = getRecordValueForOfflineValue(fieldValue, subForm, subField)
                            var displayValue = recordValueForOfflineValue.displayValue
                            // Media fields show their file name in the entry text when one is set,
                            // rather than the display value.
                            if (ZCFieldType.isMediaField(subField.type) && recordValueForOfflineValue.fileName != null && recordValueForOfflineValue.fileName!!.isNotEmpty()) {
                                displayValue = recordValueForOfflineValue.fileName
                            }
                            entryDisplayValue = if (!entryDisplayValue.isNullOrEmpty()) "$entryDisplayValue,$displayValue" else displayValue
                            subFormValues.add(recordValueForOfflineValue)
                        }
                        entriesMap[index.toString() + ""] = entryDisplayValue ?: ""
                    }
                }
            }
            recordValue = ZCRecordValue(field, value)
            recordValue.subformEntriesKeyValueList = entriesMap
            recordValue.subFormDisplayValue = subFormDisplayValue
        } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
            // When imageType is not 1 and the value is empty or contains "/data/", the value is
            // read as "@zcfp@" separated parts; otherwise the text is stored as the value
            // directly.
            recordValue = if (field.imageType != 1 && (offlineValue == null || offlineValue.isEmpty() || offlineValue.contains("/data/"))) {
                if (offlineValue == null || !offlineValue.contains("@zcfp@")) {
                    ZCRecordValue(field, null as Any?)
                } else {
                    // Three parts give the value in part 1 and the file name in part 2; four parts
                    // on an annotated field also give annotation JSON in part 3. An empty part 1,
                    // or any other count, gives an empty value.
                    val parts: Array<String> = offlineValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.size == 3) {
                        var photoValue = ZCRecordValue(field, parts[1])
                        if (parts[1].isNotEmpty()) {
                            photoValue.fileName = parts[2]
                            photoValue.fileSelected = true
                        } else {
                            photoValue = ZCRecordValue(field, null as Any?)
                        }
                        photoValue
                    } else if (parts.size == 4 && field.isAnnotate) {
                        var photoValue = ZCRecordValue(field, parts[1])
                        if (parts[1].isNotEmpty()) {
                            photoValue.fileName = parts[2]
                            photoValue.setAnnotateJson(parts[3], parts[3])
                            photoValue.fileSelected = true
                        } else {
                            photoValue = ZCRecordValue(field, null as Any?)
                        }
                        photoValue
                    } else {
                        ZCRecordValue(field, null as Any?)
                    }
                }
            } else {
                ZCRecordValue(field, value)
            }
        } else {
            if (ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                recordValue = if (offlineValue == null || !offlineValue.contains("@zcfp@")) {
                    ZCRecordValue(field, null as Any?)
                } else {
                    // Audio and video values must split into exactly two "@zcfp@" parts, the file
                    // path and the file name; any other count or an empty path gives an empty
                    // value.
                    val parts: Array<String> = offlineValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.size != 2) {
                        ZCRecordValue(field, null as Any?)
                    } else {
                        var mediaValue = ZCRecordValue(field, parts[0])
                        if (parts[0].isNotEmpty()) {
                            mediaValue.filePath = parts[0]
                            mediaValue.fileName = parts[1]
                            mediaValue.fileSelected = true
                        } else {
                            mediaValue = ZCRecordValue(field, null as Any?)
                        }
                        mediaValue
                    }
                }
            } else if (field.type == ZCFieldType.NAME) {
                var prefix = ""
                var firstName = ""
                var lastName = ""
                var suffix = ""
                if (!offlineValue.isNullOrEmpty()) {
                    try {
                        // Name values are a JSON object with Prefix, First_Name, Last_Name and
                        // Suffix; missing members stay empty and invalid JSON leaves all four
                        // empty.
                        val nameObj = JSONObject(offlineValue)
                        if (nameObj.has("Prefix")) {
                            prefix = nameObj.getString("Prefix")
                        }
                        if (nameObj.has("First_Name")) {
                            firstName = nameObj.getString("First_Name")
                        }
                        if (nameObj.has("Last_Name")) {
                            lastName = nameObj.getString("Last_Name")
                        }
                        if (nameObj.has("Suffix")) {
                            suffix = nameObj.getString("Suffix")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                recordValue = ZCRecordValue(field, prefix, firstName, lastName, suffix)
            } else if (field.type == ZCFieldType.ADDRESS) {
                var addressLine1 = ""
                var addressLine2 = ""
                var city = ""
                var state = ""
                var postalCode = ""
                var country = ""
                var latLong: String? = null
                if (!offlineValue.isNullOrEmpty()) {
                    try {
                        // Address values are a JSON object; members absent from it stay empty, and
                        // invalid JSON leaves the parts read before the error.
                        val addressObj = JSONObject(offlineValue)
                        if (addressObj.has("Address_Line_1")) {
                            addressLine1 = addressObj.getString("Address_Line_1")
                        }
                        if (addressObj.has("Address_Line_2")) {
                            addressLine2 = addressObj.getString("Address_Line_2")
                        }
                        if (addressObj.has("City")) {
                            city = addressObj.getString("City")
                        }
                        if (addressObj.has("State")) {
                            state = addressObj.getString("State")
                        }
                        if (addressObj.has("PostalCode")) {
                            postalCode = addressObj.getString("PostalCode")
                        }
                        if (addressObj.has("Country")) {
                            country = addressObj.getString("Country")
                        }
                        if (addressObj.has("LatLong")) {
                            latLong = addressObj.getString("LatLong")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                recordValue = if (latLong != null) {
                    // LatLong is "lat,long"; "12.3,45.6" gives "12.3" and "45.6", and text without
                    // a comma gives an empty longitude.
                    val latLongParts: Array<String> = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val latitude = latLongParts[0]
                    ZCRecordValue(field, addressLine1, addressLine2, city, state, postalCode, country, latitude, if (latLongParts.size >= 2) latLongParts[1] else "")
                } else {
                    ZCRecordValue(field, addressLine1, addressLine2, city, state, postalCode, country)
                }
            } else {
                recordValue = ZCRecordValue(field, value)
            }
        }
        return recordValue
    }


    /**
     * Object-wide status strings, "0" and "1" by default, replaced by "2" and "3" when
     * setDBSyncStatus is called with a bulk-submit form. deleteTable uses dbSyncStatus, so every
     * caller sees the values from the last setDBSyncStatus call.
     */
    private var dbSyncStatus = "0"
    private var failedDBSyncStatus = "1"

    /**
     * Reads a report's stored rows into records, then groups them by the report's group-by columns
     * or, for calendar and timeline reports, into one calendar group, and finally applies
     * conditional formatting. It returns the record list; grouping results are written onto the
     * report itself.
     */
    internal fun readAndSetRecordsFormDB(
        zcComp: ZCComponent,
        report: ZCReport?,
        reportViewMeta: Boolean
    ): List<ZCRecord> {
        val recordList = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper
        val componentName = zcComp.offlineStoredTableName
        // The component's offline table is used unless report meta is requested or that name is
        // empty; then the report's cache table name is used, and the report must be non-null.
        val reportName = if (
            !reportViewMeta && componentName != null && componentName.isNotEmpty()
        ) {
            componentName
        } else {
            getSavedViewTableNameForCache(report!!) ?: ""
        }
        // The downloaded details row must exist for the table, or the !! throws; it supplies the
        // date format and time zone used to format date cells.
        val appDetailsMap = recordDBHelper!!.getDownloadedReportDetails(reportName)!!
        val dateFormat: String? = appDetailsMap.get("DATE_FORMAT")
        val timeZone: String? = appDetailsMap.get("TIME_ZONE")
        // When the table is missing no rows are read, but grouping and formatting below still run
        // on the empty list and reset the report's grouping state.
        if (recordDBHelper.isTableAvailable(reportName)) {
            val availableColumnList = report!!.columns
            // The column list always starts with REC_ID and FORMAT_OPTIONS_RECORD because
            // readAndSetValuesToRecordsObjectFromDb reads both for every row; map reports add the
            // coordinate columns.
            val colList = ArrayList<String>()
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
            // Start and end time columns are added only when the table has them and the report is
            // a calendar or timeline.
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
            // With report meta the rows are read by the report's cached table name with -1 for
            // both paging arguments; otherwise by component and report.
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
        // groupByColumns must be non-null; when it is empty the offline group-by columns are used
        // instead, and those must be non-null too.
        var groupByColumns: List<ZCColumn> = report!!.groupByColumns!!
        if (groupByColumns.isEmpty() && !report.offlineGroupByColumns!!
                .isEmpty()
        ) {
            groupByColumns = report.offlineGroupByColumns!!
        }
        // Grouping state is reset first, so a report with no group-by columns ends up not grouped.
        report.isGrouped = false
        report.groupedListLinkNames = null
        if (groupByColumns.isNotEmpty()) {
            val groupMap = LinkedHashMap<String, MutableList<ZCRecord>>()
            val groups = report.groups
            val groupedListLinkNames = if (report.groupedListLinkNames != null) report
                .groupedListLinkNames!! else ArrayList()
            val recordListCount = recordList.size
            for (i in 0 until recordListCount) {
                val record = recordList[i]
                // The group key is each group-by column's display value joined with "-amma-". For
                // values "A" and "B" the key is "A-amma-B".
                val groupByValueBuffer = StringBuffer()
                val groupByColumnCount = groupByColumns.size
                for (j in 0 until groupByColumnCount) {
                    val column = groupByColumns[j]
                    val groupByValueObj = record.getRecordValueWithField(column)
                    var value = groupByValueObj!!.displayValue
                    // A phone value stored as a link keeps only the text between the first ">" and
                    // the last "<", so "<a href=tel:1>123</a>" gives "123".
                    if (groupByValueObj.field.type === ZCFieldType.PHONE_NUMBER) {
                        val displayValue = groupByValueObj.displayValue
                        // Phone numbers may be stored as an HTML link; keep only the link text
                        if (displayValue != null && displayValue.startsWith(
                                "<a"
                            ) && value != null
                        ) {
                            value = value.substring(
                                value.indexOf(">") + 1,
                                value.lastIndexOf("<")
                            )
                        }
                    }
                    val sortOrder = column.isSortOrderForGroupByAscending
                    // For lookup fields the key part is their entry texts joined with " - ",
                    // replacing the display value.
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
                    // The display value must be non-null here, or the !! throws.
                    if (value!!.isEmpty()) {
                        value = ""
                    }
                    groupByValueBuffer.append(value)
                    if (j != groupByColumns.size - 1) groupByValueBuffer.append(
                        "-amma-"
                    )
                }
                var recordDetailsList: MutableList<ZCRecord>
                // A LinkedHashMap keeps the keys in the order first seen, so groups follow the
                // order of the records.
                if (groupMap.containsKey(groupByValueBuffer.toString())) {
                    recordDetailsList = groupMap[groupByValueBuffer.toString()]!!
                } else {
                    recordDetailsList = ArrayList()
                }
                recordDetailsList.add(record)
                groupMap[groupByValueBuffer.toString()] = recordDetailsList
            }
            val iterator: Iterator<*> = groupMap.entries.iterator()
            // One link name is recorded per group-by column, in column order.
            for (i in 0 until groupByColumns.size) {
                groupedListLinkNames.add(groupByColumns[i].fieldName)
            }
            while (iterator.hasNext()) {
                val (groupByHeaderText, value) = iterator.next() as Map.Entry<String, List<ZCRecord>>
                var recordsListForCurrentHeader = value
                val groupValuesList = ArrayList<String>()
                // A key without "-amma-" is a single value; otherwise it is split back into one
                // value per column.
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
                        // For example, values "A" and "" give key "A-amma-"; the split yields only
                        // ["A"], one separator is counted, and one "" is added so the group values
                        // are ["A", ""].
                        var startIndex = 0
                        var usedSeparatorsCount = 0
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
                // Only the last group already on the report is checked, so records continue into
                // that group when its header values joined the same way equal the current key.
                var zcGroup: ZCGroup? = null
                if (groups.size > 0) {
                    zcGroup = groups[groups.size - 1]
                }
                val groupByLabelBuffer = StringBuffer()
                if (zcGroup != null) {
                    val groupHeaderValues = zcGroup.groupHeaderValues
                    val groupHeaderSize = groupHeaderValues.size
                    for (i in 0 until groupHeaderSize) {
                        groupByLabelBuffer.append(groupHeaderValues[i])
                        if (i != groupByColumns.size - 1) groupByLabelBuffer
                            .append(
                                "-amma-"
                            )
                    }
                }
                // Otherwise a new group is made from the key's values and appended to the report's
                // groups.
                if (zcGroup == null || groupByLabelBuffer.toString() != groupByHeaderText) {
                    zcGroup = ZCGroup(groupValuesList)
                    groups.add(zcGroup)
                }
                var recordDetailsList = recordsListForCurrentHeader
                val recordDetailsListCount = recordDetailsList!!.size
                // Each record is added to the group and also passed to JSONParserKt for calendar
                // grouping.
                for (j in 0 until recordDetailsListCount) {
                    zcGroup.addRecord(recordDetailsList[j])
                    JSONParserKt.addRecordToGroupForCalendar(
                        zcGroup!!, recordDetailsList[j]
                    )
                }
                report.isGrouped = true
            }
            // The link names list is always a new list here, because groupedListLinkNames was set
            // to null before it was read.
            report.groupedListLinkNames = groupedListLinkNames
        } else if ((report.eventTitleLinkName != null &&
                    report.type === ZCComponentType.CALENDAR || report.type === ZCComponentType.TIMELINE) && report.groups.size == 0) {
            // Reached when there are no group-by columns, no groups yet, and the report is either
            // a calendar with an event title column or a timeline, as the condition groups its &&
            // and ||. The group is only added when at least one record has a start time.
            val group = ZCGroup(ArrayList())
            val recordsIterator = recordList.iterator()
            var count = 0
            while (recordsIterator.hasNext()) {
                val recordDetail = recordsIterator.next()
                // Only records with a start time go into the calendar group.
                if (recordDetail.startTime != null) {
                    count += 1
                    JSONParserKt.addRecordToGroupForCalendar(group, recordDetail)
                }
            }
            if (count > 0) report.groups.add(group)
        }
        // Conditional formatting is applied after grouping to the same record objects, so grouped
        // records get it too.
        JSONParserKt.setConditionalFormattingForRecords(
            recordList,
            report.conditionalFormattings
        )
        return recordList
    }

    /**
     * Returns the status last set by setDBSyncStatus, "0" by default.
     */
    fun getDBSyncStatus(): String {
        return dbSyncStatus
    }

    /**
     * Returns the failure status last set by setDBSyncStatus, "1" by default.
     */
    fun getFailedDBSyncStatus(): String {
        return failedDBSyncStatus
    }

    /**
     * Bulk-submit forms use "2" and "3", all others "0" and "1"; the values stay in effect for
     * every later caller until the next call.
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

    /**
     * Parses "<date> HH:mm:ss" text in the given time zone into epoch milliseconds. Text that is
     * blank, has no space or fails to parse gives 0.
     */
    fun convertDateTimeStringToLong(
        value: String?,
        dateFormat: String,
        timeZone: String
    ): Long {
        var timeStamp = 0.toLong()
        if (value != null && value.trim()
                .isNotEmpty() && value
                .contains(" ")) {
            val dateFormatString = dateFormat + " HH:mm:ss"
            val fmt = SimpleDateFormat(dateFormatString)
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
        // Formats epoch milliseconds as dateFormat followed by " HH:mm:ss" in the given time zone.
        // Null or zero gives "", and text that is not a number, including "", is logged and gives
        // "".
        var resultDateTime = ""
        try {
            if (value != null) {
                val longValue = value.toString().toLong()
                if (longValue != 0L) {
                    val dateFormatString = "$dateFormat HH:mm:ss"
                    val date = Date(longValue)
                    val fmt = SimpleDateFormat(dateFormatString)
                    fmt.timeZone = TimeZone.getTimeZone(timeZone)
                    resultDateTime = fmt.format(date)
                }
            }
        } catch (e: NumberFormatException) {
            Log.e("Offline Util", e.message ?: e.toString())
        }
        return resultDateTime
    }

    //This method return datetime string from value which is type of string as well as long
    fun convertLongTimetoDateTimeString(
        value: Any?,
        dateFormat: String,
        timeZone: String
    ): String {
        // Works like convertLongTimetoDateString, with an explicit check that skips the empty
        // string before parsing.
        var resultDateTime = ""
        try {
            if (value != null) {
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
            Log.e("Offline Util", e.message ?: e.toString())
        }
        return resultDateTime
    }

    /**
     * Removes a component's table_names row, its pending submissions and its
     * "zc_<app>_<owner>_<form>" table. Pending rows are deleted from both the form table and
     * offline_action before the table is dropped.
     */
    fun deleteComponentAndEntries(
        appLinkName: String,
        appOwnerName: String,
        compLinkName: String
    ) {
        val offlineDAO = ZOHOCreator.recordDBHelper
        if (offlineDAO != null) {
            // The table_names key is "<app>_split_<owner>_split_<form>".
            val id =
                "$appLinkName" + "_split_" +
                        appOwnerName +
                        "_split_" +
                        compLinkName
            val entriesDeleted =
                offlineDAO.deleteRow("table_names", id)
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
                // With no table_names row, pending offline_action entries are still removed and
                // the table dropped when there are any.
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
                    // With neither a row nor pending entries, the form table is only dropped when
                    // it exists.
                    val compTableName =
                        ("zc_" +
                                appLinkName +
                                "_" +
                                appOwnerName +
                                "_" +
                                compLinkName)
                    if (offlineDAO.isTableAvailable(compTableName)) {
                        offlineDAO.dropTable(compTableName)
                    }
                }
            }
        }
    }

    /**
     * Removes a form's offline data like deleteComponentAndEntries and also its subform tables,
     * lookup tables and meta JSON file. Subform tables are only removed when the table_names row
     * was deleted, while lookup tables and the meta file are removed either way.
     */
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
     * Returns true when the given modified time differs from the saved meta time, and also when
     * there is no database helper, so a missing helper always counts as changed. For example, a
     * saved time of -1 and a modified time of 0 give 0 - (-1) = 1, which counts as changed.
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
        return true
    }

    /**
     * Decides whether a component's form metadata is stored, refreshed or dropped for offline use.
     * It first sets the component's offline capability, then checks the table_names row, then
     * calls storeFormMetaForOffline in one of three modes. Nothing happens without an application
     * or a database helper.
     */
    @Throws(ZCException::class)
    fun updateComponentStoredInformationForOffline(
        application: ZCApplication?, zcComp: ZCComponent,
        fromServer: Boolean, formResponse: String?, form: ZCForm?,
        timestamp: Long, storeFlag: Boolean, extraInfo: String?
    ) {
        if(application == null){
            return
        }
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if(recordDBHelper != null) {
            // This must run first, because it sets shouldStoredInOffline and may reset
            // componentLastModifiedTime, and the branches below read both.
            checkAndSetOfflineCapabilityForForm(application, zcComp, form, timestamp)
            // A positive count means the table_names row exists; a count of exactly 2 also makes
            // the component ID in that row be rewritten.
            val count = recordDBHelper.isRowAvailableCheckForSyncing(
                "table_names", zcComp.appLinkName + "_split_" +
                        zcComp.appOwner + "_split_" + zcComp.componentLinkName, true)//No I18N
            var availableForChecking = count > 0
            if(count == 2){
                recordDBHelper.updateComponentIDInTable(
                    "table_names", zcComp.appLinkName,
                    zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID
                )
            }
            if(zcComp.shouldStoredInOffline){
                // Meta is stored when its time changed or when no row exists yet; the saved time
                // is updated only when storeFormMetaForOffline returns true.
                if(isComponentLastMetaModifiedTimeChanged(zcComp.appLinkName,
                        zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID,
                        zcComp.componentLastModifiedTime) || !availableForChecking){
                    if(storeFormMetaForOffline(application.appName, zcComp, fromServer,
                            formResponse, form, timestamp, false, storeFlag, extraInfo)){
                        recordDBHelper.updateComponentLastMetaModifiedTime(
                                zcComp.appLinkName, zcComp.appOwner,
                                zcComp.componentLinkName, zcComp.componentID,
                                zcComp.componentLastModifiedTime)
                    }
                }
            } else if (!zcComp.shouldStoredInOffline && availableForChecking
                && (form == null || !form.isAllowBulkSubmit)) {
                // A form no longer stored offline but with a row is handled in file mode, which
                // only updates the stored offline flag and times.
                storeFormMetaForOffline(application.appName, zcComp, fromServer,
                    formResponse, form, timestamp, true, storeFlag, extraInfo)
            } else if (form != null && form.isAllowBulkSubmit) {
               // Bulk-submit forms whose getFormType() returns 2 are left as they are.
               if(form.getFormType() == 2){
                  return
               }
               // Other bulk-submit forms store their meta with readFromFile and storeFlag both
               // false.
               storeFormMetaForOffline(application.appName, zcComp, fromServer,
                   formResponse, form, timestamp, false, false, extraInfo)
           }
        }
    }

    /**
     * Gets the form's meta and stores or clears its offline copy, returning true only when
     * storeFormMetaToDB ran. It does nothing and returns false unless the helper exists and
     * fromServer is true. The meta comes from the given form, the given response, the stored meta
     * file or the network, in that order of preference.
     */
    @Throws(ZCException::class)
    private fun storeFormMetaForOffline(appName: String?, component: ZCComponent, fromServer: Boolean,
                                        formResponse: String?, form: ZCForm?, timestamp: Long,
                                        readFromFile: Boolean, storeFlag: Boolean,
                                        extraInfo: String?): Boolean {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (recordDBHelper != null && fromServer) {
            // The meta URL is built up front so the error messages below can include it even when
            // no request is made.
            val zcURL = ZCURL.formMetaURL(component.appLinkName, component.componentLinkName,
                component.appOwner, 1, null)
            var responseJson = formResponse
            var zcForm: ZCForm?
            var metaTime = timestamp
            // With neither a response nor a form, the text is read from the meta file in file
            // mode; an empty result in either mode triggers a network request, and the meta time
            // becomes the current time.
            if (responseJson == null && form == null) {
                responseJson = ""
                if (readFromFile) {
                    val file = File(ZOHOCreator.getFilesDir() + "/" + component.appLinkName +
                            "_" + component.appOwner + "_" + component.componentLinkName +
                            "_meta.json")//No I18N
                    if (file.exists()) {
                        responseJson = ZOHOCreator.readResponseFromFile(file)
                    }
                }
                if (responseJson == "") {
                    // Nothing stored locally, fetch the form meta from the server
                    metaTime = System.currentTimeMillis()
                    responseJson = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
                }
                zcForm = parseForForm(responseJson, component.appLinkName, component.appOwner,
                    component.queryString, false, fromServer)
                // A response that cannot be parsed into a form is reported as a ZCException with
                // code 2 and the meta URL in its message.
                if(zcForm == null){
                    val e = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                        2, ZOHOCreator.resourceString.getString("unable_to_get")
                                + ZOHOCreator.getURLStringForException(zcURL.url, zcURL.nvPair!!)
                    )
                    e.setApiDetails("Fetch form - Offline", zcURL.zcApi!!)
                    throw e
                }
            } else if(formResponse != null && form == null){
                zcForm = parseForForm(formResponse, component.appLinkName,
                    component.appOwner, component.queryString, false, fromServer)
                if(zcForm == null){
                    val e = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                        2, ZOHOCreator.resourceString.getString("unable_to_get")
                                + ZOHOCreator.getURLStringForException(zcURL.url, zcURL.nvPair!!)
                    )
                    e.setApiDetails("Fetch form - Offline", zcURL.zcApi!!)
                    throw e
                }
            } else{
                // When a form is given it is used as it is and the given response, which may be
                // null, is what gets written to the meta file.
                zcForm = form
                responseJson = formResponse
            }
            if(!readFromFile) {
                if (zcForm != null) {
                    if (component.shouldStoredInOffline || zcForm.isAllowBulkSubmit) {
                        // The arguments are passed by position: appName goes into
                        // storeFormMetaToDB's offlineTableName slot and extraInfo into its
                        // viewLinkName slot.
                        storeFormMetaToDB(responseJson, zcForm, component, metaTime, storeFlag, appName, extraInfo)
                        return true
                    } else {
                        // A form that is no longer stored offline is removed entirely when it has
                        // no entries; otherwise its flag is updated and its saved meta time is set
                        // to -1 so the next check sees a change.
                        if(recordDBHelper.getTableEntriesCountForForm(zcForm) < 1) {
                            deleteOfflineForm(zcForm)
                        } else {
                            recordDBHelper.updateComponentOfflineStoringInfo(component.appLinkName,
                                component.appOwner, component.componentLinkName,
                                component.componentID, component.shouldStoredInOffline
                            )
                            recordDBHelper.updateComponentLastMetaModifiedTime(
                                component.appLinkName, component.appOwner,
                                component.componentLinkName, component.componentID, -1
                            )
                        }
                    }
                }
            } else {
                // In file mode both paths update the stored flag; the meta time is set to -1
                // unless the form is not bulk-submit and has no entries.
                if(zcForm != null && !zcForm.isAllowBulkSubmit && recordDBHelper.getTableEntriesCountForForm(zcForm) < 1){
                    recordDBHelper.updateComponentOfflineStoringInfo(
                        component.appLinkName, component.appOwner,
                        component.componentLinkName, component.componentID,
                        component.shouldStoredInOffline
                    )
                } else {
                    recordDBHelper.updateComponentOfflineStoringInfo(
                        component.appLinkName, component.appOwner,
                        component.componentLinkName, component.componentID,
                        component.shouldStoredInOffline
                    )
                    recordDBHelper.updateComponentLastMetaModifiedTime(
                        component.appLinkName, component.appOwner,
                        component.componentLinkName, component.componentID, -1
                    )
                }
            }
            return false
        }
        return false
    }

    /**
     * Sets component.shouldStoredInOffline from the application and form. A form is not stored
     * when the app is not offline supported, the form is stateless, a form without on load has
     * Deluge, or a form with on load has no entries. For a storable form it also sets
     * componentLastModifiedTime to 0 and writes -1 as the saved meta time, so if the helper
     * returns that saved value, the later comparison sees 0 - (-1) = 1 and stores the meta again.
     */
    private fun checkAndSetOfflineCapabilityForForm(
        application: ZCApplication,
        component: ZCComponent?, form: ZCForm?, timestamp: Long
    ) {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (recordDBHelper != null && component != null && form != null) {
            // Forms with on load are stored only when entries exist, others only when they have no Deluge
            if (!application.isOfflineSupported || form.isStateLess() ||
                (if (!form.hasOnLoad()) checkFormHasDeluge(form)
                else recordDBHelper.getTableEntriesCountForForm(form) < 1)
            ) {
                component.shouldStoredInOffline = false
            } else {
                component.shouldStoredInOffline = true
                component.componentLastModifiedTime = 0
                recordDBHelper.updateComponentOfflineStoringInfo(
                    component.appLinkName, component.appOwner,
                    component.componentLinkName, component.componentID,
                    component.shouldStoredInOffline
                )
                recordDBHelper.updateComponentLastMetaModifiedTime(
                    component.appLinkName, component.appOwner,
                    component.componentLinkName, component.componentID, -1
                )
            }
        }
    }

    /**
     * Returns true when any field is an external, formula or Zia field, has on-user-input
     * handling, shares its name with a later field ignoring case, or is a subform with add or
     * delete row handling or with such fields itself. A form with no fields returns false.
     */
    fun checkFormHasDeluge(zcForm: ZCForm): Boolean {
        val zcFields: ArrayList<ZCField> = zcForm.getFields()
        val zcFieldsSize: Int = zcFields.size
        var hasDeluge = false
        for (i in 0 until zcFieldsSize) {
            if (zcFields.get(i).getType() === ZCFieldType.EXTERNAL_FIELD || zcFields.get(i)
                    .isHasOnUserInput()
            ) {
                hasDeluge = true
                break
            }
            if(zcFields[i].isHasOnUserInputForFormula || zcFields[i].getType() === ZCFieldType.FORMULA
                || ZCFieldType.isZiaField(zcFields[i].getType())){
                hasDeluge = true
                break
            }
            // Each field is compared only with the fields after it, so every pair is checked once;
            // "Name" and "name" count as a duplicate.
            for (j in i + 1 until zcFieldsSize) {
                if (zcFields.get(i).getFieldName().equals(zcFields.get(j).getFieldName(), true)) {
                    hasDeluge = true
                    break
                }
            }
            if (hasDeluge) {
                break
            }
            if(zcFields.get(i).getType() === ZCFieldType.SUB_FORM){
                val zcField = zcFields.get(i)
                if(zcField.isOnAddRowExists || zcField.isOnDeleteRowExists){
                    hasDeluge = true
                    break
                } else {
                    // Subforms are checked by calling this method again, so nesting of any depth
                    // is covered; the subform must be non-null.
                    if (checkFormHasDeluge(zcFields.get(i).getSubForm()!!)) {
                        hasDeluge = true
                        break
                    }
                }
            }
        }
        return hasDeluge
    }

    /**
     * Returns the helper's list of offlined section link names for the app, or a new empty list
     * when there is no helper or it returns null.
     */
    fun getOfflinedAppSectionLinkNames(appLinkName: String, appOwner: String, shouldBeAddedInLocalDatabaseTables: Boolean): List<String> {
        var offlinedAppSectionLinkNames: List<String>?
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (recordDBHelper != null) {
            offlinedAppSectionLinkNames = recordDBHelper.getOfflinedApplicationSectionLinkNames(appLinkName,
                appOwner, shouldBeAddedInLocalDatabaseTables)
            if (offlinedAppSectionLinkNames != null)
                return offlinedAppSectionLinkNames
        }
        offlinedAppSectionLinkNames = ArrayList()
        return offlinedAppSectionLinkNames
    }

    /**
     * True only when the helper gives a table name for the lookup field and that table exists.
     */
    @Throws(ZCException::class)
    fun isLookupTableAvailable(zcForm: ZCForm, zcField: ZCField): Boolean {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if(recordDBHelper != null){
            val lookUpFieldTablename = recordDBHelper.getTableNameForLookUpField(zcForm, zcField)
            if (lookUpFieldTablename != null && recordDBHelper.isTableAvailable(
                    lookUpFieldTablename)) {
                return true
            }
        }
        return false
    }

    /**
     * Reads each given record ID from "zc_<tableName>" and converts every field's stored text with
     * getRecordValueForOfflineValue, in field order. The sync status is read with the plain
     * tableName. An empty ID list or no helper gives an empty list.
     */
    fun getAllOfflinedRecords(recordIds: List<String>, tableName: String,
                              zcFields: List<ZCField>, zcForm: ZCForm): List<ZCRecord> {
        val recordsArr = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if(recordDBHelper != null){
            if(!recordIds.isEmpty()) {
                for (i in recordIds.indices) {
                    val record = recordIds[i]
                    val map: HashMap<String, String> =
                        recordDBHelper.readValueFromTableWithRecId(
                            "zc_" +
                                    tableName, record
                        )
                    val recordValues = ArrayList<ZCRecordValue>()
                    for (j in zcFields.indices) {
                        var value = map[zcFields[j].getFieldName()]
                        // A field missing from the row is converted from "", so each record has
                        // one value per field.
                        if (value == null){
                            value = "" //No I18N
                        }
                        val recordValue =
                            getRecordValueForOfflineValue(value, zcForm, zcFields[j])

                        recordValues.add(recordValue)
                    }
                    val zcRecord = ZCRecord(record, recordValues)
                    zcRecord.syncStatus = recordDBHelper.getStatusOfRecord(tableName, record)
                    recordsArr.add(zcRecord)
                }
            }
            return recordsArr
        }
        return recordsArr
    }

    // Splits a ", " separated value into the field's choices, starting again after each matched choice
    private fun doChoicesReworkForOldValues(choiceCount: Int, field: ZCField,
                                            finalChoices: MutableList<ZCChoice>,
                                            valueWithOutLastSepChoice: String) {
        // isFinalResult turns true when the last choice matched reaches the end of the text, which
        // stops the search for a separator below.
        var isFinalResult : Boolean
        var choiceProcessing = valueWithOutLastSepChoice
        var numberOfChoiceAssigned = choiceCount
        // The choices come from the field's record value, which must be non-null.
        val allChoices = field.getRecordValue()!!.choices
        isFinalResult = false
        var i = choiceCount
        while (i < allChoices.size) {
            val choice = allChoices[i]
            // When a choice matches the start of the text it is added, the text after it and its
            // ", " is kept, and the scan restarts from the first choice. For choices "a, b" and
            // "c" and text "a, b, c": "a, b" matches, "c" remains, the scan restarts, and "c"
            // matches at the end, giving both choices.
            if (choiceProcessing.startsWith(choice.key!!)) {
                isFinalResult = false
                numberOfChoiceAssigned = i + 1
                finalChoices.add(choice)
                val index = choiceProcessing.indexOf(choice.key!!)
                // The + 2 skips the ", " after the matched key; if nothing would remain after it,
                // the match is the final one.
                if (index != -1 && index + choice.key!!.length + 2 < choiceProcessing.length) {
                    choiceProcessing = choiceProcessing.substring(index + choice.key!!.length + 2)
                    i = -1
                } else {
                    isFinalResult = true
                    break
                }
            }
            i += 1
        }
        // If no choice matched the start, the text up to the first ", " is dropped and the rest is
        // tried again from the choice index after the last match.
        if (!isFinalResult) {
            val separatorIndex = choiceProcessing.indexOf(", ")
            if(separatorIndex != -1 && separatorIndex + 2 < choiceProcessing.length){
                val valueWithOutLastSep = choiceProcessing.substring(separatorIndex + 2)
                doChoicesReworkForOldValues(numberOfChoiceAssigned, field, finalChoices, valueWithOutLastSep)
            }
        }
    }

    /**
     * Finds the choice for a stored key in the form field with the same name as field. For plain
     * choice fields the key must equal a choice key, or contain it together with the other-choice
     * marker. For lookup fields the choice is read by ID from the offline lookup table, falling
     * back to a choice whose key and value are the text itself.
     */
    private fun getChoiceForKey(form: ZCForm, value: String, field: ZCField): ZCChoice? {
        val allFields = form.getFields()
        var choice: ZCChoice? = null
        for (k in allFields.indices) {
            val recField = allFields[k]
            if (ZCFieldType.isChoiceField(recField.getType()) &&
                recField.getFieldName() == field.getFieldName()) {
                if(!recField.isLookup()){
                    var choices = recField.getRecordValue()!!.choices
                    for(l in 0 until choices.size){
                        // For example, with choices "A" and "B", "B" matches B, and "B" plus
                        // allowOtherChoiceKey also matches B.
                        if(choices[l].key == value
                            || (value.contains(choices[l].key!!) &&
                                    value.contains(ZCRecordValue.allowOtherChoiceKey))) {
                            choice = choices[l]
                            break
                        }
                    }
                } else{
                    // Any loaded lookup choices are cleared and the loading flags reset before the
                    // offline read.
                    if(recField.getRecordValue()!!.choices.size > 0){
                        recField.getRecordValue()!!.addChoices(ArrayList())
                        recField.getRecordValue()!!.setLookupLoadingStarted(false)
                        recField.getRecordValue()!!.setLastReachedForChoices(false)
                    }
                    // A lookup in a subform is read through the form that holds the subform field.
                    // The stored value must be numeric, or toLong throws NumberFormatException.
                    if(recField.isSubformField){
                        choice = readValueFromOfflineLookupByID(
                            form.getBaseSubFormField()!!.getBaseForm()!!, recField,
                            form.appLinkName, value.toLong())
                    } else {
                        choice = readValueFromOfflineLookupByID(form, recField,
                            form.appLinkName, value.toLong())
                    }
                    if(choice == null) {
                        choice = ZCChoice(value, value)
                    }
                }
                if (choice != null) {
                    break
                }
            }
        }
        return choice
    }

    /**
     * Start index written to view_details for new report and cache tables.
     */
    const val START_INDEX: Int = 0

    /**
     * Fetches one page of a report from the server and stores it in tableName. With setMeta it
     * also parses the report meta, writes it to "<tableName>.json" and creates the table and its
     * view_details row; without it the given report must be non-null. Returns the report used to
     * insert the rows.
     */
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
        // The request carries the page range, the offline flag, whether meta is wanted, the view
        // properties and the view URL's own pairs, in that order.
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
        // The time is taken before the request and saved as LAST_SYNCED_TIME when the table is
        // created.
        val viewTime = System.currentTimeMillis()
        val responseString = NetworkUtil.postURL(zcurlEntity.url, updatedList)
        if (setMeta) {
            val cal = Calendar.getInstance()
            var metaString: String
            try {
                val metaJSON = JSONObject(responseString)
                // Record data and the search, filter, group-by and sorting parts of the meta are
                // removed before the meta is stored; invalid JSON gives an empty meta string.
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
                metaString = ""
            }

            val jsonFile: File =
                File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json")
            // The meta file is written only when it does not exist yet, so a stored meta is never
            // replaced here.
            if (!jsonFile.exists()) {
                ZOHOCreator.writeResponseToFile(metaString, jsonFile)
            }
            var type = zcComp.type
            if (type == null) {
                type = ZCComponentType.REPORT
            }

            // The meta is parsed with the current month and year from the device calendar; a null
            // result becomes a ZCException with code 5.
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
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    "Report object is null"
                )
            }
            createTableForReport(
                zcApplication,
                zcReport,
                tableName,
                totalRecordsCount,
                filesDownloadPending,
                viewTime
            )
        }
        if (zcReport == null) throw NullPointerException()
        // Rows are inserted from the response with its meta removed, for the given range and
        // limit.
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

    /**
     * Creates the report table and its view_details row and fills in counts, start index, file
     * status and sync time. Returns true only when the table exists after creation.
     */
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
        val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper

        if (recordDBHelper != null) {
            recordDBHelper.createTable(tableName, zcReport, list)
            if (recordDBHelper.isTableAvailable(tableName)) {
                recordDBHelper.insertViewDetails(tableName, zcReport, zcApplication)
                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", totalRecordsCountStr, "TOTAL_RECORDS_COUNT", tableName)

                recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                    "" + START_INDEX, "START_INDEX", tableName)

                // FILES_DOWNLOAD_STATUS is 0 when file downloads are still pending and -1
                // otherwise.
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

    /**
     * Removes the saved offline copy of the report, looked up by app, owner and link name.
     */
    fun removeSavedZCView(zcReport: ZCReport) {
        val tableName: String? = getSavedViewTableName(zcReport)
        removeDownloadedZCView(tableName)
    }

    /**
     * Same as the report variant, looked up from the component.
     */
    fun removeSavedZCView(zcComp: ZCComponent) {
        val tableName: String? = getSavedViewTableName(zcComp)
        removeDownloadedZCView(tableName)
    }

    /**
     * Drops a downloaded report table with its per-column tables, removes its view_details row and
     * deletes its .xml and .json files. A null or empty name does nothing, and any exception is
     * printed and ignored.
     */
    fun removeDownloadedZCView(tableName: String?) {
        try {
            if (tableName == null || tableName.length == 0) {
                return
            }
            val recordDBHelper = ZOHOCreator.recordDBHelper ?: return
            val list = recordDBHelper.getTableColumns(tableName)
            for (column in list) {
                // Side tables are named "<table>_<column>" and are dropped only when they exist.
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

    /**
     * A view counts as saved when its view_details STATUS is 1; a missing or non-numeric status is
     * printed and counts as not saved.
     */
    fun isZCViewSavedOffline(zcComp: ZCComponent): Boolean {
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val tableName = dbHelper.getSavedViewTableName(
                zcComp.appLinkName, zcComp.appOwner,
                zcComp.componentLinkName
            )
            if (tableName != null) {
                val status =
                    dbHelper.getValueOfColumnFromViewDetails("STATUS", tableName)
                try {
                    return status!!.toInt() == 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * Null when there is no helper or no saved table.
     */
    fun getSavedViewTableName(zcComp: ZCComponent): String? {
        val dbHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
        return dbHelper?.getSavedViewTableName(
            zcComp.appLinkName, zcComp.appOwner,
            zcComp.componentLinkName
        )
    }

    /**
     * Returns the cache table name for the component, or null when there is no helper.
     */
    fun getSavedViewTableNameForCache(zcReport: ZCComponent): String? {
        val dbHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
        return dbHelper?.getSavedViewTableNameForCache(
            zcReport.appLinkName,
            zcReport.appOwner,
            zcReport.componentLinkName
        )
    }

    /**
     * Stores a fetched report response in its cache table and, when meta or submeta is requested,
     * rewrites "<cacheTableName>.json". Rows are then inserted from the response with its meta
     * removed.
     */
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
                // Record and kanban data are removed so the file keeps only meta.
                metaJSON.remove("data")
                metaJSON.remove("kanbanData")
                // With full meta, search, filter, group-by and sorting parts are removed, as in
                // storeRecordsOffline.
                if (metaJSON.has("meta") && setMeta) {
                    val metaObj = metaJSON.getJSONObject("meta")
                    metaObj.remove("searchcrit")
                    metaObj.remove("appliedfilter")
                    metaObj.remove("groupby")
                    metaObj.remove("sorting")
                } else {
                    // With only submeta, the meta and, if absent, the layouts are copied from the
                    // cached file, so the rewritten file still has a full meta.
                    val jsonFile = File(ZCFileUtil.getUserPrivateDirectory(), "$cacheTableName.json")
                    if (metaJSON.has("submeta") && jsonFile.exists()) {
                        val metaFileStr = ZOHOCreator.readResponseFromFile(jsonFile)
                        val metaJson = JSONObject(metaFileStr)
                        metaJSON.put("meta", metaJson.getJSONObject("meta"))
                        if (!metaJSON.has("layouts") && metaJson.has("layouts")) {
                            metaJSON.put("layouts", metaJson["layouts"])
                        }
                    }
                }
                // Component-specific properties are stored in the file so
                // setComponentSpecificJsonFromCachedMeta can restore them.
                val componentSpecificProperties = comp.getComponentSpecificPropertiesJSON()
                if (componentSpecificProperties != null && componentSpecificProperties.length > 0) {
                    metaJSON.put("component-specific-properties", JSONObject(componentSpecificProperties))
                }
                metaString = metaJSON.toString()
            } catch (e: JSONException) {
                metaString = ""
            }

            // The file is always overwritten here, with "" when the response was not valid JSON.
            val jsonFile = File(ZCFileUtil.getUserPrivateDirectory(), "$cacheTableName.json")
            ZOHOCreator.writeResponseToFile(metaString, jsonFile)
        }

        // Rows are inserted with a range of 1 to 50 and the current record count as the limit.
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

    /**
     * Creates a cache table for a report with its view_details row. Nothing is stored when neither
     * the current application nor the component gives an app name.
     */
    fun createTableForCache(zcCurrentComponent: ZCComponent, zcReport: ZCReport, cacheTableName: String) {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (recordDBHelper != null) {
            val appName: String? = ZOHOCreator.currentApplication?.appName
                    ?: zcCurrentComponent.appDisplayName

            if (appName != null) {
                val list: List<ZCColumn> = zcReport.columns
                recordDBHelper.createTable(cacheTableName, zcReport, list)
                if (recordDBHelper.isTableAvailable(cacheTableName)) {
                    recordDBHelper.insertViewCacheDetails(cacheTableName, zcReport, appName)
                    var recordsCount = 0
                    // Record count is the sum of group counts for grouped non-kanban reports, the
                    // sum of column records for kanban reports, and the record list size
                    // otherwise.
                    if (zcReport.isGrouped && zcReport.type != ZCComponentType.KANBAN) {
                        for (zcGroup in zcReport.groups) {
                            recordsCount += zcGroup.recordsCount
                        }
                    } else if (zcReport.type == ZCComponentType.KANBAN) {
                        val zcKanbanColumns = zcReport.kanbanColumns
                        for (kanbanColumn in zcKanbanColumns) {
                            recordsCount += kanbanColumn.getRecords().size
                        }
                    } else {
                        recordsCount =  zcReport.records.size
                    }
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "$recordsCount", "TOTAL_RECORDS_COUNT", cacheTableName)
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "$START_INDEX", "START_INDEX", cacheTableName)
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "0", "FILES_DOWNLOAD_STATUS", cacheTableName)
                    recordDBHelper.updateValuesInOfflineViewsDetailTable("view_details",
                        "" + 0, "NO_OF_FILES_DOWNLOADED", cacheTableName)
                }
            }
        }
    }

    /**
     * Drops the cache table and removes its view_details row; the component and report arguments
     * are not read.
     */
    fun deleteReportFromCache(zcCurrentComponent: ZCComponent?, zcReport: ZCReport?, savedViewTableNameForCache: String) {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (recordDBHelper != null) {
            recordDBHelper.dropTable(savedViewTableNameForCache)
            recordDBHelper.deleteEntriesFromTableWithCondition(
                "TABLE_NAME",
                savedViewTableNameForCache,
                "view_details"
            )
        }
    }

    /**
     * True when the table has no rows, and also when there is no helper.
     */
    private fun isNoRecordsInTable(tableName: String): Boolean {
        val recordsDBHelper = ZOHOCreator.recordDBHelper
        if (recordsDBHelper != null) {
            val rowsCount = recordsDBHelper.getRowsCount(tableName)
            return rowsCount == 0
        }
        return true
    }

    /**
     * Loads from cache only when a cache table name exists, the table has rows and its .json meta
     * file exists.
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

    /**
     * Delegates to the helper, even with a null table name; false without a helper.
     */
    fun isPaddingInCachedReport(zcComp: ZCComponent): Boolean {
        val tableName: String? = getSavedViewTableNameForCache(zcComp)
        val recordsDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
        if (recordsDBHelper != null) {
            return recordsDBHelper.isPaddingInCachedReport(tableName)
        }
        return false
    }

    /**
     * True only for one or more ASCII digits: "123" is true, while "", "-1" and "12a" are false.
     */
    fun isFieldCompId(value: String): Boolean {
        val r = Pattern.compile("^\\d+$")
        val m = r.matcher(value)
        return m.matches()
    }

    /**
     * Fills lookupCondition.operand2FieldValue from operand2. Digits are read as a field ID and
     * replaced by that field's current value; other text is copied as a constant. Operators 5001
     * and 5002 are skipped, as is a null or empty operand2 or a null form.
     */
    fun setFieldValueForLookupCondition(lookupCondition: LookupCondition, zcForm: ZCForm?, zcRecordValue: ZCRecordValue) {
        val operator = lookupCondition.operator
        var fieldId = lookupCondition.operand2
        val operand2 = fieldId
        if (operator == 5001 || operator == 5002) return
        if (operand2 != null && operand2.length > 0 && zcForm != null) {
            if (isFieldCompId(operand2 as String)) {
                fieldId = operand2
                // A field ID not found in the form leaves operand2 itself as the value.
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
                            // The position is 1-based: position 2 reads entry index 1.
                            if (subFormField.subFormEntriesSize > 0 && subFormRowId <= subFormField.subFormEntriesSize) {
                                val row = subFormField.getSubFormEntry(subFormRowId - 1)
                                val fieldVals = row.getValues()
                                var index = 0
                                var otherZCRecVal: ZCRecordValue? = null
                                // The row's value whose field name matches is used; no match gives
                                // null and the condition value is left as it was.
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


                    // Single choices use the choice value, which must be non-null; multi choices
                    // are joined with ", ", so A and B give "A, B"; other fields use the plain
                    // value.
                    if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                        if (zcRecrdVal1 != null) {
                            val cvs = zcRecrdVal1.choiceValue
                            if (cvs == null) throw NullPointerException()
                            lookupCondition.operand2FieldValue = cvs.value
                        }
                    } else if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                        if (zcRecrdVal1 != null) {
                            val choices = zcRecrdVal1.choiceValues
                            var result = ""
                            var i = 0
                            for (choiceValue in choices) {
                                result = result + choiceValue.value
                                if (i != choices.size - 1) {
                                    result = "$result, "
                                }
                                i++
                            }
                            lookupCondition.operand2FieldValue = result
                        }
                    } else {
                        if(zcRecrdVal1 != null) {
                            lookupCondition.operand2FieldValue = zcRecrdVal1.value
                        }
                    }
                } else {
                    lookupCondition.operand2FieldValue = lookupCondition.operand2
                }
            } else {
                //Operand2 is not field id, it is constant
                lookupCondition.operand2FieldValue = fieldId
            }
        }
    }

    /**
     * Midnight of the given day in the JVM default time zone, which constructQuery sets to the
     * form's zone before calling it.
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
     * 23:59:59.999 of the given day in the JVM default time zone.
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
        // Both formats are strict, so text that does not fully fit fromDateFormat fails and is
        // returned unchanged; null gives "".
        originalDateFormat.setLenient(false)
        val targetDateFormat = SimpleDateFormat(toDateFormat, Locale.US)
        targetDateFormat.setLenient(false)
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
     * Parses dateString with its second argument used as the date pattern, in English; null when
     * parsing fails.
     */
    private fun getConvertedTime(dateString: String, timeZoneString: String): Date? {
        var returnVal: Date?
        val formatter = SimpleDateFormat(timeZoneString, Locale.ENGLISH)
        try {
            returnVal = formatter.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            returnVal = null
        }
        return returnVal
    }

    /**
     * Builds the SQL condition text for one lookup condition. Date operators are
     * turned into a "from AND to" range of epoch milliseconds in the form's time zone.
     */
    @Throws(ZCException::class)
    private fun constructQuery(condition: LookupCondition, field: ZCField): String {
        var query: String
        var valueClause: String
        var dbOperator : String
        var operand2Value: String
        val fieldTypeCode: Int?

        dbOperator = getDBConditionOperator(condition.operator)
        // Operators 5001 and 5002 take no operand value
        if (condition.operator != 5001 && condition.operator != 5002) {
            // The field type comes from the field's lookup criteria types keyed by operand1; with
            // no entry the value clause stays empty.
            fieldTypeCode = field.lookupCriteriaFieldTypes[condition.operand1]
            valueClause = ""
            if (fieldTypeCode != null) {
                val fieldType = ZCFieldType.Companion.getFieldType(fieldTypeCode)
                if (ZCFieldType.Companion.isMultiChoiceField(fieldType)) {
                    // Multi-choice values are wrapped in brackets, so "A, B" becomes "[A, B]".
                    operand2Value = "[" + condition.operand2FieldValue + "]"
                } else {
                    operand2Value = condition.operand2FieldValue
                }
                if (ZCFieldType.Companion.isDateField(fieldType)) {
                    val fDateFormat: String
                    val fTimeZone: String
                    // For a subform field the date format and zone come from the form holding the
                    // subform.
                    if (field.isSubformField) {
                        fDateFormat = field.baseForm!!.baseSubFormField!!.baseForm!!.dateFormat
                        fTimeZone = field.baseForm!!.baseSubFormField!!.baseForm!!.timeZone
                    } else {
                        fDateFormat = field.baseForm!!.dateFormat
                        fTimeZone = field.baseForm!!.timeZone
                    }
                    // TimeZone.setDefault changes the default zone for the whole process, and it
                    // stays changed after this method returns. It is needed because getStartOfDay
                    // and getEndOfDay use the default zone.
                    TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                    when (condition.operator) {
                        31 -> {
                            // From the start of yesterday to the start of today
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endTime = cal.getTime()
                            val endTimeStamp = getStartOfDay(endTime)
                            cal.add(Calendar.DATE, -1)
                            val startTime = cal.getTime()
                            val startDate: String = getStartOfDay(startTime).getTime().toString()
                            val endDate: String = endTimeStamp.getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        32 -> {
                            // From the start of today to the start of tomorrow
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getStartOfDay(startTime)
                            cal.add(Calendar.DATE, 1)
                            val endTime = cal.getTime()
                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getStartOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        33 -> {
                            // From the end of today to the end of tomorrow
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getEndOfDay(startTime)
                            cal.add(Calendar.DATE, 1)
                            val endTime = cal.getTime()

                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getEndOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        65 -> {
                            // From the end of today to the end of the day N days ahead
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getEndOfDay(startTime)
                            // operand2FieldValue must be an integer string here, or toInt throws
                            // NumberFormatException out of this method.
                            cal.add(Calendar.DATE, condition.operand2FieldValue.toInt())
                            val endTime = cal.time
                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getEndOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        64 -> {
                            // From the start of the day N days back to the start of today
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endTime = cal.getTime()
                            val endTimeStamp = getStartOfDay(endTime)
                            cal.add(Calendar.DATE, -condition.operand2FieldValue.toInt())
                            val startTime = cal.time
                            val startDate: String = getStartOfDay(startTime).getTime().toString()
                            val endDate: String = endTimeStamp.getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so these ranges
                        // are Sunday to Saturday weeks.
                        59, 60, 61, 73, 74 -> {
                            var dtCal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            dtCal[Calendar.HOUR_OF_DAY] = 0
                            dtCal[Calendar.MINUTE] = 0
                            dtCal[Calendar.SECOND] = 0
                            val dayOfWeek = dtCal[Calendar.DAY_OF_WEEK]
                            var endDtCal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            endDtCal[Calendar.HOUR_OF_DAY] = 23
                            endDtCal[Calendar.MINUTE] = 59
                            endDtCal[Calendar.SECOND] = 59
                            // On a Wednesday (4), 59 spans -3 to +3 days, 60 spans -10 to -4, and
                            // 61 spans +4 to +10 days. With N = 2, 73 spans -17 to -4 and 74 spans
                            // +4 to +17.
                            if (condition.operator == 59) {
                                dtCal.add(Calendar.DATE, -(dayOfWeek - 1))
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek)
                            } else if (condition.operator == 60) {
                                dtCal.add(Calendar.DATE, -(dayOfWeek + 6))
                                endDtCal.add(Calendar.DATE, -dayOfWeek)
                            } else if (condition.operator == 61) {
                                dtCal.add(Calendar.DATE, 7 - dayOfWeek + 1)
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek + 7)
                            } else if (condition.operator == 73) {
                                dtCal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 7 - 1 + dayOfWeek))
                                endDtCal.add(Calendar.DATE, -dayOfWeek)
                            } else if (condition.operator == 74) {
                                val days: Int = condition.operand2FieldValue.toInt() * 7
                                dtCal.add(Calendar.DATE, 7 - dayOfWeek + 1)
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek + days)
                            }
                            val startDate: String = getStartOfDay(dtCal.getTime()).getTime().toString()
                            val endDate: String = getEndOfDay(endDtCal.getTime()).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        44, 45, 46, 75, 77 -> {
                            val fromDate = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val toDate = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDateString: String
                            val endDateString: String
                            // The current year and month are taken from today's date formatted in
                            // the form's zone.
                            val dtFormat = SimpleDateFormat("yyyy-MM-dd")
                            dtFormat.timeZone = TimeZone.getTimeZone(fTimeZone)
                            val currentDateTime = dtFormat.format(Date())
                            val currentYr = currentDateTime.substring(0, 4)
                            val currentMonth = currentDateTime.substring(5, 7)
                            val currentMth = currentMonth.toInt()
                            var startModifiedYr = currentYr.toInt()
                            // For 45 the range is the 1st of this month to the 1st of next month;
                            // in month 12 the end moves to month 1 of the next year.
                            if (condition.operator == 45) {
                                var endModifiedMth = currentMth + 1
                                if (currentMth == 12) {
                                    startModifiedYr++
                                    endModifiedMth = 1
                                }
                                startDateString = currentYr + "-" + currentMonth + "-01"
                                endDateString = "" + startModifiedYr + "-" + endModifiedMth + "-01"
                            } else if (condition.operator == 46) {
                                // For 46 the range is the 1st of next month to the 1st of the
                                // month after. In month 11 the end becomes 13 % 12 = 1 of next
                                // year; in month 12 both move to next year, months 1 and 14 % 12 =
                                // 2.
                                var startModifiedMth = currentMth + 1
                                var endModifiedMth = currentMth + 2
                                val endModifiedYr: Int
                                if (currentMth != 11 && currentMth != 12) {
                                    endModifiedYr = startModifiedYr
                                } else {
                                    endModifiedYr = startModifiedYr + 1
                                    endModifiedMth %= 12
                                    if (currentMth == 12) {
                                        startModifiedYr = endModifiedYr
                                        startModifiedMth = 1
                                    }
                                }
                                startDateString = "" + startModifiedYr + "-" + startModifiedMth + "-01"
                                endDateString = "" + endModifiedYr + "-" + endModifiedMth + "-01"
                            } else if (condition.operator == 44) {
                                // For 44 the range is the 1st of the previous month to the 1st of
                                // this month; in month 1 the start moves to month 12 of the
                                // previous year.
                                val startModifiedMth: Int
                                if (currentMth == 1) {
                                    startModifiedYr--
                                    startModifiedMth = 12
                                } else {
                                    startModifiedMth = currentMth - 1
                                }
                                startDateString = "" + startModifiedYr + "-" + startModifiedMth + "-01"
                                endDateString = currentYr + "-" + currentMonth + "-01"
                            } else {
                                // Ranges of whole months, set directly on the calendars (months are 0-based here)
                                if (condition.operator == 75) {
                                    // For 75 the start is N months before this month and the end
                                    // is last month, or this month when N is 0, up to its last
                                    // day. With month index 1 and N = 3, the start is index 10 of
                                    // the previous year and the end index 0.
                                    val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                                    var endMth = cal.get(Calendar.MONTH)
                                    var endYr = cal.get(Calendar.YEAR)
                                    var startMth = endMth - condition.operand2FieldValue.toInt()
                                    var startYr = endYr
                                    while (startMth < 0) {
                                        startMth += 12
                                        startYr--
                                    }
                                    val previousMth = endMth - 1
                                    if (condition.operand2FieldValue.toInt() != 0) {
                                        endMth = previousMth
                                    }
                                    while (endMth < 0) {
                                        endMth += 12
                                        endYr--
                                    }
                                    toDate.set(endYr, endMth, 1)
                                    val lastDay = toDate.getActualMaximum(Calendar.DATE)
                                    fromDate.set(startYr, startMth, 1)
                                    toDate.set(endYr, endMth, lastDay)
                                } else if (condition.operator == 77) {
                                    // For 77 the start is next month, or this month when N is 0,
                                    // and the end is N months ahead, up to its last day. With
                                    // index 10 and N = 3, the start is index 11 and the end 13 -
                                    // 12 = 1 of next year.
                                    val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                                    val currentMthIndex = cal.get(Calendar.MONTH)
                                    var endYr = cal.get(Calendar.YEAR)
                                    var startMth = currentMthIndex + 1
                                    if (condition.operand2FieldValue.toInt() == 0) {
                                        startMth = currentMthIndex
                                    }
                                    var startYr = endYr
                                    while (startMth > 11) {
                                        startMth = 12 - startMth
                                        startYr++
                                    }
                                    var endMth = currentMthIndex + condition.operand2FieldValue.toInt()
                                    while (endMth > 11) {
                                        endMth -= 12
                                        endYr++
                                    }
                                    toDate.set(endYr, endMth, 1)
                                    val lastDay = toDate.getActualMaximum(Calendar.DATE)
                                    fromDate.set(startYr, startMth, 1)
                                    toDate.set(endYr, endMth, lastDay)
                                }
                                startDateString = ""
                                endDateString = ""
                            }
                            TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                            var calendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            var endCalendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDate: String
                            val endDate: String
                            // Month strings are converted to the form's date format and parsed
                            // back to dates; the start is the beginning of its day and the end the
                            // end of its day.
                            if (condition.operator != 77 && condition.operator != 75) {
                                val fModifiedStartDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, startDateString)
                                val fModifiedEndDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, endDateString)
                                val startDateTime = getConvertedTime(fModifiedStartDate, fDateFormat)
                                val endDateTime = getConvertedTime(fModifiedEndDate, fDateFormat)
                                calendar.setTime(startDateTime!!)
                                endCalendar.setTime(endDateTime!!)
                                startDate = getStartOfDay(calendar.getTime()).getTime().toString()
                                endDate = getEndOfDay(endCalendar.getTime()).getTime().toString()
                            } else {
                                calendar.time = fromDate.time
                                endCalendar.time = toDate.time
                                startDate = getStartOfDay(calendar.getTime()).getTime().toString()
                                endDate = getEndOfDay(endCalendar.getTime()).getTime().toString()
                            }
                            valueClause = startDate+" AND "+endDate
                        }
                        51, 52, 53, 76, 78 -> {
                            val startDateString: String
                            val endDateString: String
                            val simpleDate = SimpleDateFormat("yyyy-MM-dd")
                            simpleDate.timeZone = TimeZone.getTimeZone(fTimeZone)
                            val currentDate = simpleDate.format(Date())
                            val currentYr = currentDate.substring(0, 4).toInt()
                            // 51 is last year, 52 this year, 53 next year, 76 the last N years up
                            // to this year, and 78 the next N years from next year; each range
                            // starts on 01-01 and ends on 01-01 of the year after.
                            if (condition.operator == 53) {
                                val startModifiedYr = currentYr + 1
                                val endModifiedYr = startModifiedYr + 1
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 51) {
                                val startModifiedYr = currentYr - 1
                                val endModifiedYr = startModifiedYr + 1
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 76) {
                                val startModifiedYr = currentYr - condition.operand2FieldValue.toInt()
                                val endModifiedYr = startModifiedYr + condition.operand2FieldValue.toInt()
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 78) {
                                val startModifiedYr = currentYr + 1
                                val endModifiedYr = startModifiedYr + condition.operand2FieldValue.toInt()
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 52) {
                                val endModifiedYr = currentYr + 1
                                startDateString = "$currentYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else {
                                startDateString = ""
                                endDateString = ""
                            }

                            val fModifiedStartDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, startDateString)
                            val fModifiedEndDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, endDateString)
                            TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                            val calendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endCalendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDateTime = getConvertedTime(fModifiedStartDate, fDateFormat)
                            val endDateTime = getConvertedTime(fModifiedEndDate, fDateFormat)
                            calendar.time = startDateTime
                            endCalendar.time = endDateTime
                            val startDate = getStartOfDay(calendar.time).time.toString()
                            val endDate = getEndOfDay(endCalendar.time).time.toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        5003 -> {
                            // Start of the day N days back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -condition.operand2FieldValue.toInt())
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5004 -> {
                            // Start of the day N weeks back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 7))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5005 -> {
                            // Start of the day N months (of 30 days) back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 30))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5006 -> {
                            // Start of the day N years (of 365 days) back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 365))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        else -> {
                            // A plain date value is compared as epoch milliseconds
                            if (operand2Value.length > 0) {
                                try {
                                    // A plain date is parsed with the form's date format and
                                    // compared as epoch milliseconds; a parse error is rethrown.
                                    val date: Date = SimpleDateFormat(fDateFormat).parse(operand2Value)
                                    operand2Value = date.time.toString()
                                } catch (e: Exception) {
                                    throw e
                                }
                            }
                            valueClause = operand2Value
                        }
                    }
                } else if (condition.operator == 24 || condition.operator == 25 || condition.operator == 26 || condition.operator == 27) {
                    when (condition.operator) {
                        // LIKE values are quoted with single quotes doubled, so "it's" becomes
                        // 'it''s%' for 24, '%it''s' for 25, and '%it''s%' for 26 and 27. The
                        // pattern is added to the operator, so the value clause stays empty.
                        24 -> dbOperator = dbOperator+" '" + operand2Value.replace("'", "''") + "%'"
                        25 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "'"
                        26 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "%'"
                        27 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "%'"
                    }
                } else {
                    // Other values are quoted the same way, and an empty value becomes ''.
                    valueClause = if (operand2Value.length > 0) "'" + operand2Value.replace("'", "''") + "'" else "''"
                }
            }
            // The column is "zclookup_" plus operand1, so operator 18 on Name with value x gives
            // "zclookup_Name == 'x'".
            query = "zclookup_"+condition.operand1+" "+dbOperator+" "+valueClause
        } else {
            // Operators 5001 and 5002 need no value, giving for example "zclookup_Name IS NULL".
            query = "zclookup_"+condition.operand1+" "+dbOperator
        }
        return query
    }

    /**
     * Reads the field's lookup rows with offset 0 as choices, LOOKUP_KEY to key and LOOKUP_VALUE
     * to value. The helper must exist and every row index from 0 up must hold both columns, or the
     * !! throws.
     */
    internal fun readAndSetLookUpChoicesFromDB(
        zcForm: ZCForm?,
        zcField: ZCField
    ): List<ZCChoice> {
        val zcChoice = ArrayList<ZCChoice>()
        val recordDbHelper = ZOHOCreator.recordDBHelper
        val readValueFromLookUpTable =
            recordDbHelper!!.readValueFromLookUpTable(zcForm, zcField, 0L)
        val size = readValueFromLookUpTable.size
        for (i in 0 until size) {
            val fieldValues = readValueFromLookUpTable[i]!!
            zcChoice.add(
                ZCChoice(
                    fieldValues["LOOKUP_KEY"]!!,
                    fieldValues["LOOKUP_VALUE"]!!
                )
            )
        }
        return zcChoice
    }



    /**
     * Reads lookup choices from the offline lookup table, filtered by the field's lookup filter
     * when it has one. Rows use "key" and "value"; any exception is printed and the choices read
     * so far are returned.
     */
    internal fun readAndSetLookUpChoicesFromDBNew(
        zcForm: ZCForm?,
        zcField: ZCField,
        zcRecordValue: ZCRecordValue,
        appLinkName: String
    ): List<ZCChoice> {
        val zcChoice = ArrayList<ZCChoice>()
        try {
            val recordDbHelper = ZOHOCreator.recordDBHelper
            val readValueFromLookUpTable: HashMap<Int, HashMap<String, String>>?
            if (zcField.lookupFilter != null) {
                // The filter query is built from the current form values before the read.
                val filterquery = constructLookupFilterDBQuery(zcField, zcForm, zcRecordValue)

                readValueFromLookUpTable =
                    recordDbHelper!!.readValueFromOfflineLookup(zcForm, zcField, appLinkName, filterquery)
            }
            else{
                readValueFromLookUpTable =
                    recordDbHelper!!.readValueFromOfflineLookup(zcForm, zcField, appLinkName, null)
            }
            val size = readValueFromLookUpTable!!.size
            for (i in 0 until size) {
                val fieldValues = readValueFromLookUpTable[i]!!
                zcChoice.add(
                    ZCChoice(
                        fieldValues["key"]!!,
                        fieldValues["value"]!!
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return zcChoice
    }


    /**
     * Reads one lookup choice whose key equals dbLookupKey, using "zclookup_key == <id>" as the
     * query. Only the first row is used; no row, no helper or any exception gives null.
     */
    fun readValueFromOfflineLookupByID(
        zcForm: ZCForm,
        zcField: ZCField,
        appLinkName: String,
        dbLookupKey: Long
    ): ZCChoice? {
        var zcChoice: ZCChoice? = null
        try {
            val recordDbHelper = ZOHOCreator.recordDBHelper
            val readValueFromLookUpTable: HashMap<Int, HashMap<String, String>>?
            val query = "zclookup_key == $dbLookupKey"
            if (recordDbHelper != null) {
                readValueFromLookUpTable =
                    recordDbHelper.readValueFromOfflineLookup(zcForm, zcField, appLinkName, query)
            } else {
                throw NullPointerException()
            }
            if (readValueFromLookUpTable != null && readValueFromLookUpTable.size > 0) {
                val lookupObj = readValueFromLookUpTable[0]!!
                val lkey = lookupObj["key"]!!
                val lvalue = lookupObj["value"]!!
                zcChoice = ZCChoice(lkey, lvalue)

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
        return zcChoice
    }

    /**
     * Joins the SQL text of each lookup condition with AND for "&&" and OR for "||", in filter
     * order; other strings add nothing. Conditions "a", "&&" and "b" give "qa AND qb". No lookup
     * filter gives "".
     */
    @Throws(ZCException::class)
    fun constructLookupFilterDBQuery(
        zcField: ZCField, form: ZCForm?,
        zcRecordValue: ZCRecordValue
    ): String {

        val lookupFilter = zcField.lookupFilter
        if (lookupFilter != null) {
            var query = ""
            for (`object` in lookupFilter.getConditionAndOperators()) {
                if (`object` is LookupCondition) {
                    val lookupCondition = `object`
                    val op2Value = lookupCondition.operand2
                    // Each condition's operand value is filled in from the form first, because
                    // constructQuery reads operand2FieldValue.
                    setFieldValueForLookupCondition(lookupCondition, form, zcRecordValue)
                    query += constructQuery(lookupCondition, zcField)
                } else if (`object` is String) {
                    val tempString = `object`
                    if (tempString == "&&") {
                        query += " AND "
                    } else if (tempString == "||") {
                        query += " OR "
                    }
                }

            }
            return query
        }
        return ""
    }

    // Maps a lookup condition type code to the SQL operator used in offline queries
    fun getDBConditionOperator(conditionType: Int): String {
        // Codes not listed give "", so constructQuery then builds a condition with no operator.
        var operator = ""

        when (conditionType) {
            18 -> operator = "=="
            19 -> operator = "!="
            20 -> operator = "<"
            21 -> operator = ">"
            22 -> operator = "<="
            23 -> operator = ">="
            24, 25, 26 -> operator = "LIKE"
            27 -> operator = "NOT LIKE"
            31, 32, 33, 44, 45, 46, 51, 52, 53, 59, 60, 61, 64, 65, 73, 74, 75, 76, 77, 78 -> operator = "BETWEEN"
            5001 -> operator = "IS NULL"
            5002 -> operator = "IS NOT NULL"
            // These give "<", so the query keeps values earlier than the day boundary
            // constructQuery computes.
            5003, 5004, 5005, 5006 -> operator = "<"
        }
        return operator
    }

    /**
     * Rebuilds a cache table for a report: drops it, recreates it and its view_details row, and
     * resets counts and file status. GROUP_BY_COLUMNS is kept from the old row.
     */
    fun updateReportForCache(
        zcCurrentComponent: ZCComponent,
        zcReport: ZCReport,
        cacheTableName: String
    ) {
        var tableName = cacheTableName
        val recordHelper = ZOHOCreator.recordDBHelper
        if (recordHelper != null) {
            recordHelper.dropTable(tableName)

            // GROUP_BY_COLUMNS is read before the view_details row is deleted so it can be written
            // back to the new row.
            val groupBYColumns = recordHelper.getValueOfColumnFromViewDetails("GROUP_BY_COLUMNS", tableName)

            recordHelper.deleteEntriesFromTableWithCondition(
                "TABLE_NAME",
                tableName,
                "view_details"
            )


            recordHelper.createTable(tableName, zcReport, zcReport.columns)
            val b = recordHelper.isTableAvailable(tableName)
            if (b) {
                val application = ZOHOCreator.currentApplication
                var app_name: String? = application?.appName
                if (app_name == null) {
                    app_name = zcCurrentComponent.appDisplayName
                }

                // The app name is the current application's name or, failing that, the component's
                // display name, which must be non-null.
                recordHelper.insertViewCacheDetails(tableName, zcReport, app_name!!)
                var totalCount = 0

                val mZcReport = zcReport
                // Grouped reports count the records in all groups; others count the report's
                // record list.
                if (mZcReport.isGrouped) {
                    totalCount = 0
                    for (group in mZcReport.groups) {
                        totalCount += group.recordsCount
                    }
                } else {
                    totalCount = mZcReport.records.size
                }
                recordHelper!!.updateValuesInOfflineViewsDetailTable("view_details", "" + totalCount.toString(), "TOTAL_RECORDS_COUNT", tableName)
                recordHelper!!.updateValuesInOfflineViewsDetailTable("view_details", "0", "START_INDEX", tableName)
                recordHelper!!.updateValuesInOfflineViewsDetailTable("view_details", "0", "FILES_DOWNLOAD_STATUS", tableName)
                recordHelper!!.updateValuesInOfflineViewsDetailTable("view_details", "0", "NO_OF_FILES_DOWNLOADED", tableName)
                if(groupBYColumns != null) {
                    recordHelper!!.updateValuesInOfflineViewsDetailTable("view_details", groupBYColumns, "GROUP_BY_COLUMNS", tableName)
                }
            }
        }
    }

    /**
     * Loads the next page of cached records into each given kanban column. Each column reads up to
     * 50 rows starting at its current record count, gets conditional formatting, action criteria
     * and custom actions, and is then given a fetch state of 7012.
     */
    fun readAndSetKanbanRecordsFromDb(
        zcReport: ZCReport,
        kanbanColumnsToLoad: List<ZCKanbanColumn>,
        isPaginationCall: Boolean,
        isGrouped: Boolean
    ) {
        val recordHelper = ZOHOCreator.recordDBHelper
        val viewName = getSavedViewTableNameForCache(zcReport)
        var displayName: String? = null
        if (viewName != null && viewName.length > 0) {
            displayName = getSavedViewTableNameForCache(zcReport)
        }
        // The cache table name and its details row must exist, or the !! throws.
        val detailsMap = recordHelper!!.getDownloadedReportDetails(displayName!!)

        val dateFormat = detailsMap!!["DATE_FORMAT"]
        val timzone = detailsMap["TIME_ZONE"]
        val tableAvail = recordHelper!!.isTableAvailable(displayName)
        val cols = zcReport.columns
        if (tableAvail) {
            val selectColumnsList = ArrayList<String>()
            selectColumnsList.add("REC_ID")
            selectColumnsList.add("FORMAT_OPTIONS_RECORD")
            val colCount = cols.size
            for (iterator in 0 until colCount) {
                selectColumnsList.add(cols[iterator].fieldName)
            }
            val records_to_fetch: Int = 50
            for (kanbanColumn:ZCKanbanColumn in kanbanColumnsToLoad) {
                // The offset is the column's current record count, so each call appends the next
                // 50 rows after those already loaded.
                val dbValues:HashMap<String,HashMap<Int,String>> = recordHelper.readValueFromTable(zcReport,selectColumnsList,"view_details",displayName,kanbanColumn,kanbanColumn.getRecords().size,records_to_fetch)
                val records = java.util.ArrayList<ZCRecord>()

                readAndSetValuesToRecordsObjectFromDb(dbValues,records,zcReport,cols,dateFormat,timzone)
                JSONParserKt.setConditionalFormattingForRecords(records,zcReport.conditionalFormattings)
                JSONParserKt.setActionDisplayCriteriaToRecords(zcReport,records)
                ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(zcReport,records)

                kanbanColumn.addRecords(records)
                kanbanColumn.columnFetchState = 7012
            }
        }
    }

    /**
     * Applies the component-specific properties saved by storeReportForCache from the cached
     * "<name>.json" file. Nothing happens when the file is missing, and invalid JSON makes the
     * JSONObject constructor throw out of this method.
     */
    fun setComponentSpecificJsonFromCachedMeta(comp:ZCComponent){
        val viewName = getSavedViewTableNameForCache(comp)
        val responseFilePath = ZCFileUtil.getUserPrivateDirectory()
        val file = File(responseFilePath, viewName + ".json")
        if(file.exists()){
            val selectAppsResponse = ZOHOCreator.readResponseFromFile(file)
            val responseJson = JSONObject(selectAppsResponse)
            if(responseJson.has("component-specific-properties")){
                val csJson = responseJson.getJSONObject("component-specific-properties")
                ZCComponent.setComponentSpecificPropertiesFromJSON(comp,csJson.toString())
            }
        }
    }

    /**
     * Parses subform or lookup text into a map from linkrecid to display value, keeping the JSON
     * order. Text not starting with "[" is wrapped first.
     * '{"value":"A","linkrecid":"9"},{"value":"B"}' gives "9" to "A" and "1" to "B". Invalid JSON
     * keeps the entries parsed so far.
     */
    fun parseSubFormValueFromDBForReport(dbValue: String) : LinkedHashMap<String,String>{
        var str = dbValue
        if(!str.startsWith("[")){
            str = "[$str]"
        }
        val map = LinkedHashMap<String,String>()
        try{
            val subFormArray = JSONArray(str)
            var length = subFormArray.length()
            for(i in 0 until length){
                val subFormRecordJson = subFormArray.getJSONObject(i)
                var subformValueStr = ""
                if(subFormRecordJson.has("value")){
                    subformValueStr = subFormRecordJson.getString("value")
                }
                var linkrecid = ""
                // An entry without linkrecid is keyed by its array index, so keys stay distinct
                // unless a linkrecid equals an index.
                if(subFormRecordJson.has("linkrecid")) {
                    linkrecid = subFormRecordJson.getString("linkrecid")
                }
                else{
                    linkrecid = ""+i
                }
                map[linkrecid] = subformValueStr
            }
        }catch (e:JSONException){
            e.printStackTrace()
        }
        return map
    }
}
