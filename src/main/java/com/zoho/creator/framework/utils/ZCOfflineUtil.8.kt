package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.LookupCondition
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ZCOfflineUtil {

    internal fun readAndSetLookUpChoicesFromDB(
        zcForm: ZCForm?,
        zcField: ZCField
    ): List<ZCChoice> {
        val zcChoice = ArrayList<ZCChoice>()
        val recordDbHelper = ZOHOCreator.getRecordDBHelper()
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



    internal fun readAndSetLookUpChoicesFromDBNew(
        zcForm: ZCForm?,
        zcField: ZCField,
        zcRecordValue: ZCRecordValue,
        appLinkName: String
    ): List<ZCChoice> {
        val zcChoice = ArrayList<ZCChoice>()
        try {
            val recordDbHelper = ZOHOCreator.getRecordDBHelper()
            val readValueFromLookUpTable: HashMap<Int, HashMap<String, String>>?
            if (zcField.lookupFilter != null) {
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


    fun readValueFromOfflineLookupByID(
        zcForm: ZCForm,
        zcField: ZCField,
        appLinkName: String,
        dbLookupKey: Long
    ): ZCChoice? {
        var zcChoice: ZCChoice? = null
        try {
            val recordDbHelper = ZOHOCreator.getRecordDBHelper()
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

    @Throws(ZCException::class)
    fun constructLookupFilterDBQuery(
        zcField: ZCField, form: ZCForm?,
        zcRecordValue: ZCRecordValue
    ): String {

        val lookupFilter = zcField.lookupFilter
        if (lookupFilter != null) {
            var query = ""
            for (`object` in lookupFilter.conditionAndOperators) {
                if (`object` is LookupCondition) {
                    val lookupCondition = `object`
                    val op2Value = lookupCondition.operand2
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
            5003, 5004, 5005, 5006 -> operator = "<"
        }
        return operator
    }

    fun updateReportForCache(
        zcCurrentComponent: ZCComponent,
        zcReport: ZCReport,
        cacheTableName: String
    ) {
        var tableName = cacheTableName
        val recordHelper = ZOHOCreator.getRecordDBHelper()
        if (recordHelper != null) {
            recordHelper.dropTable(tableName)

            val groupBYColumns = recordHelper.getValueOfColumnFromViewDetails("GROUP_BY_COLUMNS", tableName)

            recordHelper.deleteEntriesFromTableWithCondition(
                "TABLE_NAME",
                tableName,
                "view_details"
            )


            recordHelper.createTable(tableName, zcReport, zcReport.columns)
            val b = recordHelper.isTableAvailable(tableName)
            if (b) {
                val application = ZOHOCreator.getCurrentApplication()
                var app_name: String? = application?.appName
                if (app_name == null) {
                    app_name = zcCurrentComponent.appDisplayName
                }

                recordHelper.insertViewCacheDetails(tableName, zcReport, app_name!!)
                var totalCount = 0

                val mZcReport = zcReport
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

    fun readAndSetKanbanRecordsFromDb(
        zcReport: ZCReport,
        kanbanColumnsToLoad: List<ZCKanbanColumn>,
        isPaginationCall: Boolean,
        isGrouped: Boolean
    ) {
        val recordHelper = ZOHOCreator.getRecordDBHelper()
        val viewName = getSavedViewTableNameForCache(zcReport)
        var displayName: String? = null
        if (viewName != null && viewName.length > 0) {
            displayName = getSavedViewTableNameForCache(zcReport)
        }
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
                val dbValues:HashMap<String,HashMap<Int,String>> = recordHelper.readValueFromTable(zcReport,selectColumnsList,"view_details",displayName,kanbanColumn,kanbanColumn.records.size,records_to_fetch)
                val records = java.util.ArrayList<ZCRecord>()

                readAndSetValuesToRecordsObjectFromDb(dbValues,records,zcReport,cols,dateFormat,timzone)
                JSONParserKt.setConditionalFormattingForRecords(records,zcReport.conditionalFormattings)
                JSONParserKt.setActionDisplayCriteriaToRecords(zcReport,records)
                ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(zcReport,records)

                kanbanColumn.addRecords(records)
                kanbanColumn.setColumnFetchState(7012)
            }
        }
    }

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
