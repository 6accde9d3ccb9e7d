package com.zoho.creator.framework.utils

import android.os.Build
import android.util.Base64
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.report.ZCTab
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Helpers for loading reports, applying query-string search conditions to them,
// and performing record duplicate, summary and delete operations.
object ZOHOCreatorReportUtil {

    /**
     * Copies search conditions from the component's query string onto matching report columns.
     * Each '&'-separated pair is split at its first '='. A name ending in _op carries an operator,
     * and any other name carries a value; the two are paired by column name. A column that already
     * has a condition is skipped, so the first pair naming a column decides it. For
     * Name=abc&Name_op=3, the Name pair scans for Name_op=, gets 3 and builds the condition if
     * ZOHOCreator.isValidOperator accepts 3 for the column's search type. The later Name_op pair
     * then finds the condition set and is ignored.
     */
    private fun setQueryParamsToZCConditionIfAvailable(zcComponent: ZCComponent?, zcReport: ZCReport?) {
        try {
            // Returns without changes when there is no query string, when it is empty, or when no
            // report was given.
            if (zcComponent?.queryString == null || zcComponent.queryString!!.length == 0 || zcReport == null) {
                return
            }
            val nvPairs = zcComponent.queryString!!
            // dropLastWhile drops only trailing empty pieces, so "a=1&" yields one pair; a pair
            // without '=' is skipped by the check below.
            val qArray = nvPairs.split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (queryPair in qArray) {
                val equalIndexPosition = queryPair.indexOf("=")
                if (equalIndexPosition != -1) {
                    var columnName = queryPair.substring(0, equalIndexPosition)
                    var queryvalue = queryPair.substring(equalIndexPosition + 1)
                    var isOp = false
                    // lastIndexOf trims only the final _op, so Amount_op becomes Amount and the
                    // rest of the name stays as written.
                    if (columnName.endsWith("_op")) {
                        isOp = true
                        val lastopindex = columnName.lastIndexOf("_op")
                        columnName = columnName.substring(0, lastopindex)
                    }
                    var zcField = zcReport.getColumn(columnName)
                    // When no column has the full name, a dotted name is read as parent.sub. Only
                    // the first two segments count, so a.b.c looks up sub-column b of column a,
                    // and only when that parent has sub-field search enabled.
                    if (zcField == null && columnName.contains(".")) {
                        val nestedCoulmnArray = columnName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (nestedCoulmnArray.size >= 2) {
                            val parentColumn = zcReport.getColumn(nestedCoulmnArray[0])
                            if (parentColumn != null && parentColumn.isSubfieldSearchEnabled) {
                                zcField = parentColumn.getSubColumn(nestedCoulmnArray[1])
                            }
                        }
                    }
                    // Only a column without an existing condition is filled in. This keeps a value
                    // pair and its _op pair from building two conditions for the same column.
                    if (zcField != null && zcField.condition == null) {
                        var opInt: Int
                        if (isOp) {
                            // The pair itself holds the operator; the value comes from the matching column pair
                            opInt = try {
                                Integer.parseInt(queryvalue)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                // A non-numeric operator skips this pair. The column can still get
                                // a condition from its value pair, which then falls back to the
                                // default operator.
                                continue
                            }
                            queryvalue = ""
                            for (qValue in qArray) {
                                // The last pair named exactly after the column supplies the
                                // value. If none matches, the value stays empty.
                                if (qValue.startsWith(columnName + "=")) {
                                    queryvalue = qValue.substring(qValue.indexOf("=") + 1)
                                }
                            }
                        } else {
                            // -1 marks that no operator was found. Every Name_op= pair is scanned
                            // and the last one that parses wins; one that fails to parse is logged
                            // and leaves the earlier result in place.
                            opInt = -1
                            for (qValue in qArray) {
                                if (qValue.startsWith(columnName + "_op=")) {
                                    val opString = qValue.substring(qValue.indexOf("=") + 1)
                                    try {
                                        opInt = Integer.parseInt(opString)
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // The operator from the query string is kept only when one was found and
                        // it is valid for the column's search field type; otherwise the default
                        // query-string operator for that type is used. A null searchFieldType
                        // throws here, and the outer catch then ends processing of every remaining
                        // pair.
                        val opId = if (opInt != -1&&ZOHOCreator.isValidOperator(zcField.searchFieldType!!,opInt)) opInt else ZCCondition.getDefaultSearchOperatorForQueryString(zcField.searchFieldType!!)
                        var condition: ZCCondition? = null
                        // Multiple-value operators accept either a bracketed list or one plain
                        // value. "[x,y]" loses its brackets and is split on commas into x and y,
                        // while "x" becomes a single-item list. Either list goes through
                        // ZOHOCreator.decodeValueList before the condition is built.
                        if (ZCCondition.isMultipleValueSupportedOperator(opId)) {
                            val conditionArray = ArrayList<String>()
                            if (queryvalue.startsWith("[") && queryvalue.endsWith("]")) {
                                queryvalue = queryvalue.substring(1, queryvalue.length - 1)
                                val valueList = Arrays.asList(*queryvalue.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray())
                                ZOHOCreator.decodeValueList(valueList)
                                condition = ZCCondition(valueList, opId)
                            } else {
                                conditionArray.add(queryvalue)
                                ZOHOCreator.decodeValueList(conditionArray)
                                condition = ZCCondition(conditionArray, opId)
                            }
                        } else if (58 == opId) {
                            // Two values separated by ';'
                            if (queryvalue.contains(";")) {
                                // A value such as lo;hi is split at the first ';' into lo and hi,
                                // and each part is decoded separately. A value with no ';' leaves
                                // condition null, so the assignment below stores null.
                                val indexOfColon = queryvalue.indexOf(";")
                                val leftValue = queryvalue.substring(0, indexOfColon)
                                val leftValueInString = ZOHOCreator.decodeValue(leftValue)
                                val rightValue = queryvalue.substring(indexOfColon + 1, queryvalue.length)
                                val rightValueInString = ZOHOCreator.decodeValue(rightValue)
                                condition = ZCCondition(leftValueInString, rightValueInString, opId)
                            }
                        } else {
                            // Every other operator is stored with an empty value.
                            condition = ZCCondition("", opId)
                        }
                        zcField.condition = condition
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and ends the whole loop, so conditions already set for
            // earlier pairs remain on their columns.
            e.printStackTrace()
        }

    }

    /**
     * Calls getReportNew and casts the result to ZCReport. A null result or another ZCBaseReport
     * subtype makes the cast throw instead of returning.
     */
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReport(isPrivate: Boolean, zcComponent: ZCComponent, limit: Int=-1): ZCReport {
        val report = getReportNew(isPrivate, zcComponent, limit) as ZCReport
        return report
    }

    /**
     * Fetches through the private getReport. It passes isPrivate as that method's
     * isNeedOfflineUpdate flag, limit as the record maximum, isAddActionFromComp as its page-wise
     * criteria flag and extraParams as additional request pairs. On success a ZCReport result
     * becomes ZOHOCreator.currentView; other ZCBaseReport subtypes are returned without changing
     * it.
     */
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReportNew(isPrivate: Boolean, zcComponent: ZCComponent, limit: Int=-1, isAddActionFromComp: Boolean=false, extraParams: ArrayList<BasicNameValuePair>?=null): ZCBaseReport? {
        val report: ZCBaseReport?
        try {
            report = getReport(zcComponent, isPrivate, null, false, limit, isAddActionFromComp, extraParams)
            // Offline form settings are copied only to a ZCReport fetched for a non-list-report
            // component that names an offline form. The base form link name is set before the
            // extra offline record actions are added.
            if (zcComponent.offlineFormLinkName != null &&
                (!zcComponent.isListReportComponent && (report is ZCReport))) {
                (report as ZCReport).offlineFormLinkName = zcComponent.offlineFormLinkName
                report.setBaseFormLinkName(zcComponent.offlineFormLinkName ?: "")
                (report as ZCReport).addExtraRecordActionsForOffline()
            }
        } catch (e: ZCException) {
            // Keep an offline-capable report as the current view before rethrowing
            if (zcComponent.offlineFormLinkName != null && e.type == 1) {
                val offlineReport = ZCReport(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.type!!,
                        zcComponent.componentName, zcComponent.componentLinkName)
                ZOHOCreator.currentView = offlineReport
                offlineReport.offlineFormLinkName = zcComponent.offlineFormLinkName
                offlineReport.setBaseFormLinkName(zcComponent.offlineFormLinkName ?: "")
                offlineReport.addExtraRecordActionsForOffline()
            }
            throw e
        }
        if (report is ZCReport) {
            ZOHOCreator.currentView = report as ZCReport
        }
        return report
    }

    /**
     * Builds zc_ parameters that describe a chain of lookup fields. The loop starts at lookupField
     * and moves through each field's baseView.baseLookupField. For each field it records the field
     * name, the referenced component link name, the app link name and the base lookup record id; a
     * null referenced component or record id throws. Levels are then numbered from the count down,
     * so the first recorded field gets the highest number. currentLinkID is sent as the top
     * level's linked record id, and productLineItemComponentID is sent only when isProductLineItem
     * is true.
     */
    private fun getAdditionalParamsForView(lookupField: ZCField?, currentLinkID: String, isProductLineItem: Boolean, productLineItemComponentID: Long): List<BasicNameValuePair> {
        var baseView: ZCReport?
        var baseLookupField: ZCField?
        val params = ArrayList<BasicNameValuePair>()
        var currField = lookupField

        val extraViewList = ArrayList<List<String?>>()
        while (currField != null) {
            val extraViewDetails = ArrayList<String?>()
            baseLookupField = currField
            baseView = currField.baseView
            val viewComp = currField.refFormComponent
            val baseLookupRecID = currField.baseLookupRecID

            extraViewDetails.add(baseLookupField!!.fieldName)

            currField = null
            extraViewDetails.add(viewComp!!.componentLinkName)
            extraViewDetails.add(viewComp.appLinkName)
            extraViewDetails.add(
                    baseLookupRecID!!.toString())
            extraViewList.add(extraViewDetails)
            if (baseView != null) {
                currField = baseView.baseLookupField
            }
        }

        // Worked example with two fields, A then B. The top-level pairs are zc_childviewcount=2
        // and zc_linkedrecid_2=currentLinkID. A adds zc_baseformfieldlabelname_1,
        // zc_childviewname_2, zc_childapplinkname_2 and zc_linkedrecid_1 with A's record id. B
        // adds zc_baseformfieldlabelname_0, zc_childviewname_1 and zc_childapplinkname_1. An empty
        // chain adds nothing.
        val vCount = extraViewList.size
        if (vCount > 0) {
            params.add(BasicNameValuePair("zc_childviewcount", "$vCount"))
            val index = vCount
            params.add(BasicNameValuePair(
                    "zc_linkedrecid_$index", "$currentLinkID"))
            if (isProductLineItem) {
                params.add(BasicNameValuePair(
                        "zc_subviewcompid_$index", "$productLineItemComponentID"))
            }
            for (i in 0..vCount - 1) {
                val extraViewDetails = extraViewList[i]
                val comp = vCount - i
                val compMinus = comp - 1
                params.add(BasicNameValuePair(
                        "zc_baseformfieldlabelname_$compMinus", "" + extraViewDetails[0]))
                params.add(BasicNameValuePair(
                        "zc_childviewname_$comp", "" + extraViewDetails[1]))
                params.add(BasicNameValuePair(
                        "zc_childapplinkname_$comp", "" + extraViewDetails[2]))
                // The last recorded field adds no zc_linkedrecid entry, so the record id collected
                // for it is not sent.
                if (i < vCount - 1) {
                    params.add(BasicNameValuePair(
                            "zc_linkedrecid_$compMinus", "" + extraViewDetails[3]))
                }
            }
        }
        return params
    }

    /**
     * With the V2 API the ids go to ZOHOCreatorNew.performDuplicateRecords as a new ArrayList.
     * Otherwise the report builds a record-id XML with the duplicate action, and
     * ZOHOCreatorFormUtil.postXMLString posts it to the report's app.
     */
    @Throws(ZCException::class)
    fun duplicateRecords(zcReport: ZCReport, recordIDs: List<String>): ZCActionResult {

        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.performDuplicateRecords(zcReport, ArrayList<String>(recordIDs))
        }

        val xmlString = zcReport.getRecordIDXMLString(recordIDs, "duplicate")
        val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.appOwner,
                zcReport.appLinkName, xmlString, "duplicate", null, null)

        return postURLResult
    }

    @JvmOverloads
    @Throws(ZCException::class)
    fun getCustomRecordSummaryContent(zcReport: ZCReport, recordIDs: List<String>, isButtonActionType: Boolean = false): String {
        // A print template is checked only for button actions. With a template, PRINT is passed to
        // ZCURL.printViewURL as the action type; without one, null is passed. The raw response
        // text of the POST is returned without parsing.
        var isPrintTemplate = false
        isPrintTemplate = if (isButtonActionType) {
            zcReport.isPrintTemplate()
        } else {
            false
        }
        val buttonActionType = if (isPrintTemplate) ZCActionType.PRINT else null
        val printUrlData = ZCURL.printViewURL(zcReport.appLinkName, zcReport.componentLinkName, zcReport.appOwner, recordIDs, isPrintTemplate, false, buttonActionType)
        return NetworkUtil.postURL(printUrlData.url, printUrlData.nvPair)
    }

    /**
     * Deletes records along the first route that applies: the bookings service API, then the V2
     * API, then the legacy XML post. On the legacy route with isOnline false, each id is written
     * as a DELETE into the local table zc_<app>_<owner>_<component> and queued in the offline
     * table, and an empty ZCActionResult is returned without any request. When that table or the
     * record helper is missing, the method still posts to the server, as in the online case.
     */
    @Throws(ZCException::class)
    fun deleteRecords(zcReport: ZCReport, recordIDs: List<String>, isOnline: Boolean): ZCActionResult {
        val recordDBHelper: ZCRecordsDBHelper?

        if (ZOHOCreator.isBookingsServiceApi()) {
            return bookingsDeleteRecords(zcReport, recordIDs);
        }

        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        }
        recordDBHelper = ZOHOCreator.recordDBHelper

        if (isOnline) {
            val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.appOwner,
                    zcReport.appLinkName, zcReport.getRecordIDXMLString(recordIDs, "delete"), "delete", null, null)
            return postURLResult
        } else if (recordDBHelper != null && recordDBHelper.isTableAvailable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner + "_" + zcReport.componentLinkName)) {
            // Each id gets its own local row and its own offline-queue entry. The queued entry
            // also stores the delete XML for recordIDs, the component details and the app display
            // name, which must be non-null here.
            for (i in recordIDs.indices) {
                recordDBHelper.insertValuesIntoTable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner + "_" + zcReport.componentLinkName, null, recordIDs[i], "DELETE")
                recordDBHelper.insertValueIntoOfflineTable(zcReport.componentLinkName, recordIDs[i], "DELETE", zcReport.getRecordIDXMLString(recordIDs, "delete"), zcReport.componentName, 0, zcReport.componentLinkName, zcReport.appOwner, zcReport.appLinkName, zcReport.componentID, zcReport.appDisplayName!!, "0")
            }
            return ZCActionResult()
        }
        val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.appOwner,
                zcReport.appLinkName, zcReport.getRecordIDXMLString(recordIDs, "delete"), "delete", null, null)
        return postURLResult
    }

    /**
     * Deletes bookings records through one DELETE request per record id and parses each response
     * into a ZCActionResult. An empty id list returns a fresh ZCActionResult without any request.
     * Otherwise the result is that of the last request made, which is the first failing one if any
     * request fails.
     */
    @Throws(ZCException::class)
    fun bookingsDeleteRecords(zcReport: ZCReport, recordIDs: List<String>): ZCActionResult {
        var zcActionResult: ZCActionResult? = ZCActionResult()
        var responseXML: String? = null
        try {
            // Each record has its own URL, so the records are deleted one at a time, and the first
            // failure is the result.
            for (recordID in recordIDs) {
                val zcURL = ZCURL.deleteRecordsV2URL(zcReport.appOwner, zcReport.appLinkName,
                                                  zcReport.componentLinkName, recordID)
                responseXML = NetworkUtil.postURLUsingDeleteMethod(zcURL, "DeleteRecords")
                zcActionResult = parseForZCActionResult(responseXML)
                if (zcActionResult.isError) {
                    break
                }
            }
        } catch (e: ZCException) {
            // Every ZCException, including a network-unavailable failure, reaches the caller.
            throw e
        }

        if (zcActionResult == null) {
            zcActionResult = ZCActionResult()
        }
        return zcActionResult
    }

    /**
     * Used to fetch report with all records.
     *
     * @param comp
     * @param shouldFetchPageWiseCriteria
     * @return [ZCReport]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getReportWithAllRecords(comp: ZCComponent, shouldFetchPageWiseCriteria: Boolean): ZCReport {
        // The first page comes from the four-argument public getReport, with
        // shouldFetchPageWiseCriteria as its second argument; the loop below then asks for the
        // remaining records.
        val zcReport = getReport(comp, shouldFetchPageWiseCriteria, null, false)
        // This is the number of records not yet loaded: for 470 total with 50 loaded, it is 420.
        var recordsCount = zcReport.totalNoOfRecords - zcReport.records.size
        var nextRecordsCount = 0

        // Fetch the remaining records in batches of at most 200 and at least 50
        while (recordsCount > 0) {
            // Batches are capped at 200 and raised to at least 50. Tracing 420: a batch of 200
            // leaves 220, another batch of 200 leaves 20, and the last batch of 20 is raised to
            // 50, leaving 0. Each batch size goes to getRecords as its maximumRecordsCount.
            if (recordsCount > 200) {
                nextRecordsCount = recordsCount - 200
                recordsCount = 200
            } else {
                nextRecordsCount = 0
                if (recordsCount < 50) {
                    recordsCount = 50
                }
            }

            val zcRecords = getRecords(zcReport, shouldFetchPageWiseCriteria, comp, recordsCount)
            // Returned records are added only when they are non-null and reportType is not 2. A
            // null batch does not end the loop, because only the counts computed above drive it.
            if (zcRecords != null && zcReport.reportType != 2) {
                zcReport.addRecords(zcRecords)
            }
            recordsCount = nextRecordsCount
        }
        return zcReport
    }

    /**
     * Used to fetch view records.
     *
     * @param comp
     * @param shouldFetchOnlyOfflineCriteria
     * @param recordID
     * @param shouldFetchPageWiseCriteria
     * @return [ZCReport]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getReport(comp: ZCComponent, shouldFetchOnlyOfflineCriteria: Boolean,
                  recordID: String?, shouldFetchPageWiseCriteria: Boolean): ZCReport {
        // Delegates positionally to the private getReport. shouldFetchOnlyOfflineCriteria becomes
        // isNeedOfflineUpdate, recordID becomes shouldStoreRecordQuery and
        // shouldFetchPageWiseCriteria becomes shouldOnlineUpdate. The record maximum is -1, so
        // list reports ask for the default 50, and the page-wise criteria flag is false. The cast
        // fails if the parsed view is not a ZCReport.
        return getReport(comp, shouldFetchOnlyOfflineCriteria, recordID, shouldFetchPageWiseCriteria, -1,
                         false) as ZCReport
    }

    /**
     * View fetching request happens here.
     *
     * @param component             component for which report request has to be fetched
     * @param isNeedOfflineUpdate   boolean value to update fetched report in db or not
     * @param shouldStoreRecordQuery   specifies whether recordID available or not
     * @param shouldOnlineUpdate    To update online updation from offline view
     * @param maximumRecordsCount   maximum number of records needs to be fetched
     * @param shouldFetchPageWiseCriteria   Used to fetch page wise criterias
     * @param params                Parameters need to be passed for the getting data when online report
     * @return ZCBaseReport
     * @throws ZCException will throw exception when report type cannot be identified or when network data not returned
     */
    @Throws(ZCException::class)
    private fun getReport(component: ZCComponent, isNeedOfflineUpdate: Boolean,
                            shouldStoreRecordQuery: String?, shouldOnlineUpdate: Boolean, maximumRecordsCount: Int,
                            shouldFetchPageWiseCriteria: Boolean, params: ArrayList<BasicNameValuePair>? = null):
            ZCBaseReport {
        // Only report components are fetched. Any other component throws a type 2 ZCException
        // naming the component before any parameter is built.
        if (!component.isReportComponent) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                             2, ZOHOCreator.resourceString.getString(
                    "trying_to_fetch_view_details_but_not_a_view") + component)
        }

        val paramsList = ArrayList<BasicNameValuePair>()
        val calendar = Calendar.getInstance()

        // Month and year start as the current ones and change only for calendar and timeline
        // components; parseForView receives them in every case. Calendar months are zero-based, so
        // January is sent as 0.
        var month = calendar.get(Calendar.MONTH)
        var year = calendar.get(Calendar.YEAR)
        var type = component.type!!
        // This flag is true only when page-wise criteria are requested and the call is not a
        // single-record online update. It is passed to getViewJSONString as useCachedTable, which
        // then skips the server, and it also blocks the cache writing below.
        var shouldFetchOnlyOfflineCriteria = shouldFetchPageWiseCriteria &&
                (!shouldOnlineUpdate || shouldStoreRecordQuery == null)

        // A single-record refresh forces the REPORT type and asks for exactly that record, range 1
        // to 1, with isoffline set.
        if (shouldOnlineUpdate && shouldStoreRecordQuery != null) {
            // if recordID is available
            type = ZCComponentType.REPORT
            paramsList.add(BasicNameValuePair("fromIDX", "1"))
            paramsList.add(BasicNameValuePair("toIDX", "1"))
            paramsList.add(BasicNameValuePair("recordId", shouldStoreRecordQuery))
            paramsList.add(BasicNameValuePair("isoffline", true.toString()))
        } else {
            if (component.isListReportComponent || component.type == ZCComponentType.MAP) {
                paramsList.add(BasicNameValuePair("fromIDX", "1"))
                // The page size is maximumRecordsCount when positive and 50 otherwise: -1 gives
                // toIDX 50, and 120 gives toIDX 120.
                val maxFetchCount = if (maximumRecordsCount > 0) maximumRecordsCount else 50

                paramsList.add(BasicNameValuePair("toIDX", maxFetchCount.toString()))
                // isoffline=true is added for inline components and whenever a query string is
                // present.
                if (component.isInlineComponent || (component.queryString != null && component.queryString!!.isNotEmpty())) {
                    paramsList.add(BasicNameValuePair("isoffline", true.toString()))
                }
                if (component.type == ZCComponentType.MAP) {
                    // Map components send latitude and longitude only when no custom location is
                    // set; distance and units are always sent.
                    if (!component.isCustomLocation) {
                        paramsList.add(BasicNameValuePair("zc-latitude", component.latitude.toString() + ""))
                        paramsList.add(BasicNameValuePair("zc-longitude", component.longitude.toString() + ""))
                    }
                    paramsList.add(BasicNameValuePair("zc-distance", component.mapRadius))
                    paramsList.add(BasicNameValuePair("zc-units", component.distanceUnit.toString() + ""))
                }
            } else if (component.type == ZCComponentType.CALENDAR || component.type == ZCComponentType.TIMELINE) {
                val calendar2 = Calendar.getInstance()
                // The month shown starts from the component's default date when one is set, and
                // from today otherwise. Only month and year are read afterwards, so zeroing the
                // day and time does not change what is sent.
                val defaultDate = component.defaultDate
                if (defaultDate != null) {
                    calendar2.time = defaultDate
                }
                calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMinimum(Calendar.DAY_OF_MONTH))
                calendar2.set(Calendar.HOUR_OF_DAY, 0)
                calendar2.set(Calendar.MINUTE, 0)
                calendar2.set(Calendar.SECOND, 0)
                calendar2.set(Calendar.MILLISECOND, 0)
                val dateFormat = SimpleDateFormat("yyyy")
                month = calendar2.get(Calendar.MONTH)
                year = calendar2.get(Calendar.YEAR)
                paramsList.add(BasicNameValuePair("month", month.toString() + ""))
                paramsList.add(BasicNameValuePair("year", year.toString() + ""))
            }
        }

        // Query-string parameters are always appended here; the second argument is false only for
        // ZML inline components.
        paramsList.addAll(ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent))

        // Caller-supplied parameters are always followed by setCriteria=true.
        if (params != null) {
            paramsList.addAll(params)
            paramsList.add(BasicNameValuePair("setCriteria", true.toString()))
        }

        // viewmeta=true distinguishes this call from getRecords, which sends false.
        paramsList.add(BasicNameValuePair("viewmeta", true.toString()))

        // getViewJSONString may append the view URL's own pairs to paramsList. It may also return
        // a stored JSON file's content instead of a server response.
        val reportResponse = getViewJSONString(component, paramsList, isNeedOfflineUpdate,
                                                   shouldFetchOnlyOfflineCriteria)
        // A null response leaves zcBaseReport null, which leads to one of the exceptions below.
        var zcBaseReport = reportResponse?.let {
            parseForView(it, component.appLinkName,
                        component.appOwner, type, month, year, isNeedOfflineUpdate, component.zcHtmlTag, false,
                        component, shouldFetchOnlyOfflineCriteria)
        }

        if (zcBaseReport is ZCReport) {
            zcBaseReport.isCachedReport = shouldFetchOnlyOfflineCriteria
        }
        // Caching runs only when all of these hold: a response was parsed, the cached-table path
        // was not used, offline update was requested, none of the four criteria parameters was
        // sent, the result is a ZCReport, and the call is not a single-record online update.
        if (reportResponse != null && zcBaseReport != null && !shouldFetchOnlyOfflineCriteria
                && isNeedOfflineUpdate && !isCriteriaApplied(paramsList) && zcBaseReport is ZCReport
                && !shouldOnlineUpdate) {
            // Field names are lowercased into a set. The set is smaller than the column list when
            // two columns differ only by case, such as Name and name, and then nothing is cached
            // or deleted.
            val duplicateColumns = linkedSetOf<String>()
            for (column in zcBaseReport.columns) {
                duplicateColumns.add(column.fieldName.lowercase())
            }
            // Cache only when no two columns share a field name (case-insensitive)
            if (duplicateColumns.size == zcBaseReport.columns.size) {
                val pageCondition = ArrayList<BasicNameValuePair>()
                // Running the criteria builder on a scratch list with setCriteria false tests
                // whether the report carries any custom filter, selected filter value, grouping,
                // sorting, search condition or hidden column. Only a report with none of these
                // replaces its cache.
                addCriteriaParamsForRecordsFetch(zcBaseReport, false, pageCondition)
                if (pageCondition.isEmpty()) {
                    // Any existing cache table for this report is removed first. Then a table
                    // named zcViewCache_<app>_<owner>_<component> is created and filled with the
                    // raw response.
                    if (ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport) != null
                            && ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!.isNotEmpty()) {
                        ZCOfflineUtil.deleteReportFromCache(component, zcBaseReport,
                                                             ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!)
                    }

                    val tableName = "zcViewCache_" +
                            "${component.appLinkName}_" +
                            "${component.appOwner}_" +
                            component.componentLinkName;
                    ZCOfflineUtil.createTableForCache(component, zcBaseReport, tableName)
                    ZCOfflineUtil.storeReportForCache(reportResponse, component, true,
                                                                    true, tableName, zcBaseReport)
                } else {
                    // When report-level criteria are present, the existing cache is deleted and
                    // nothing new is stored.
                    if (ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport) != null
                            && ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!.isNotEmpty()) {
                        ZCOfflineUtil.deleteReportFromCache(component, zcBaseReport,
                                                             ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!)
                    }
                }
            }
        }
        // A null report is reported by cause. When the portal is down, the exception is type 12
        // with ZOHOCreator.messageString. When the response text contains the no-such-view
        // message, it is type 7; otherwise it is type 2. Types 7 and 2 carry the view URL with
        // paramsList and the API details.
        if (zcBaseReport == null) {
            val zcURL = ZCURL.viewURL(component.appLinkName,
                                   component.componentLinkName, component.appOwner)
            if (ZOHOCreator.isPortalDown()) {
                throw ZCException(ZOHOCreator.messageString, 12)
            } else if (reportResponse != null && reportResponse.contains("here is no such view")) {
                val zcException = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                             7,
                                             ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(zcURL.url,
                                                                                                                                         paramsList))
                zcException.setApiDetails("Fetch report", zcURL.zcApi)
                throw zcException
            } else {
                val zcException = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                             2,
                                             ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(zcURL.url,
                                                                                                                                         paramsList))
                zcException.setApiDetails("Fetch report", zcURL.zcApi)
                throw zcException
            }
        }

        // Query-string conditions are set on columns only after parsing, because they need the
        // parsed columns; later getRecords calls turn them into search parameters.
        if (zcBaseReport is ZCReport) {
            setQueryParamsToZCConditionIfAvailable(component, zcBaseReport)
            zcBaseReport.shouldStoredInOffline = component.shouldStoredInOffline
        }


        return zcBaseReport
    }

    /**
     * used to see whether criteria applied or not
     *
     * @param params parameters sent to server
     * @return whether criterias are applied or not for fetching report
     */
    private fun isCriteriaApplied(params: ArrayList<BasicNameValuePair>): Boolean {
        // Returns true when any parameter named searchCrit, sortBy, groupBy or filterVal is
        // present; setCriteria, clear, hideColumns and showColumns do not count. The cache-writing
        // paths use this check to keep filtered responses out of the view cache.
        return params.any {
            it.name == "searchCrit" || it.name == "sortBy"
                    || it.name == "groupBy" || it.name == "filterVal"
        }
    }

    /**
     * used to fetch records for given component.
     *
     * @param zcReport
     * @param shouldFetchPageWiseCriteria
     * @param comp
     * @param nextCount
     * @return [List<ZCRecord>]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getRecords(zcReport: ZCReport, shouldFetchPageWiseCriteria: Boolean,
                   comp: ZCComponent, nextCount: Int): List<ZCRecord>? {
        // Delegates with needFullRecords false and passes shouldFetchPageWiseCriteria in the
        // isNeedOfflineUpdate position.
        return getRecords(zcReport, shouldFetchPageWiseCriteria, comp, nextCount, false)
    }

    /**
     * used to fetch records for report
     *
     * @param zcReport
     * @param isNeedOfflineUpdate
     * @param comp
     * @param maximumRecordsCount max number of records needs to be fetched
     * @param needFullRecords boolean value to fetch with appropriate criterias or full records
     *
     * @return List<ZCRecord> list of records from this view
     */
    @Throws(ZCException::class)
    fun getRecords(zcReport: ZCReport, isNeedOfflineUpdate: Boolean,
                         comp: ZCComponent, maximumRecordsCount: Int, needFullRecords: Boolean): List<ZCRecord>? {
        val params = ArrayList<BasicNameValuePair>()
        var shouldFetchOnlyOfflineCriteria = false

        // Calendar and timeline fetches ask for one month. recordsMonthYear.one is set as the
        // zero-based month and .two as the year; both must be set, or the !! throws. No fromIDX or
        // toIDX is sent, and setCriteria is always true.
        if (zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, zcReport.recordsMonthYear!!.two!!)
            calendar.set(Calendar.MONTH, zcReport.recordsMonthYear!!.one!!)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val dateFormat = SimpleDateFormat("yyyy")

            val currentMonthCalendar = Calendar.getInstance()
            currentMonthCalendar.set(Calendar.YEAR, zcReport.recordsMonthYear!!.two!!)
            currentMonthCalendar.set(Calendar.MONTH, zcReport.recordsMonthYear!!.one!!)
            currentMonthCalendar.set(Calendar.DAY_OF_MONTH, currentMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            currentMonthCalendar.set(Calendar.HOUR_OF_DAY, 23)
            currentMonthCalendar.set(Calendar.MINUTE, 59)
            currentMonthCalendar.set(Calendar.SECOND, 59)
            currentMonthCalendar.set(Calendar.MILLISECOND, 999)

            // Date.month is zero-based like Calendar.MONTH, and the yyyy pattern formats the year
            // as four digits.
            val month = calendar.time
            params.add(BasicNameValuePair("month", month.month.toString() + ""))
            params.add(BasicNameValuePair("year", dateFormat.format(calendar.time)))
            params.add(BasicNameValuePair("setCriteria", true.toString()))
        } else if (zcReport.type == ZCComponentType.MAP) {
            // Map fetches send the report's location, radius and units, with no paging indexes.
            params.add(BasicNameValuePair("zc-latitude", zcReport.latitude.toString() + ""))
            params.add(BasicNameValuePair("zc-longitude", zcReport.longitude.toString() + ""))
            params.add(BasicNameValuePair("zc-distance", zcReport.mapRadius))
            params.add(BasicNameValuePair("zc-units", zcReport.distanceUnit.toString() + ""))
        } else if (zcReport.isNotificationView) {
            params.add(BasicNameValuePair("fromIDX", "1"))
            params.add(BasicNameValuePair("toIDX", "1"))
            params.add(BasicNameValuePair("recordId",
                                     zcReport.selectedNotificationRecId))
            params.add(BasicNameValuePair("isoffline", true.toString()))
        } else {
            // Paging: a refresh starts again at 1; otherwise the next page starts after the loaded
            // records, so 50 loaded records give fromIDX 51.
            if (zcReport.isRefreshing) {
                params.add(BasicNameValuePair("fromIDX", "1"))
            } else {
                params.add(BasicNameValuePair("fromIDX", ("" + (zcReport.records.size + 1))))
            }

            when {
                // On a first page or a refresh, a non-inline component with no query string sends
                // setCriteria=true. The criteria builder below then gets setCriteria true and adds
                // clear=true when the report has no custom filter, filter value, grouping, sorting
                // or search. Every other case sends isoffline=true instead.
                zcReport.records.size == 0 || zcReport.isRefreshing -> {
                    if (!comp.isInlineComponent && (comp.queryString == null ||
                                    comp.queryString!!.isEmpty())) {
                        params.add(BasicNameValuePair("setCriteria", true.toString()))
                        shouldFetchOnlyOfflineCriteria = true
                    } else {
                        params.add(BasicNameValuePair("isoffline", true.toString()))
                    }
                }
                else -> params.add(BasicNameValuePair("isoffline", true.toString()))
            }
            // toIDX is maximumRecordsCount as passed, without adding the fromIDX offset.
            params.add(BasicNameValuePair("toIDX", "" + (maximumRecordsCount)))
          }


        // Unlike getReport, this adds query-string parameters only for internal, ZML inline or
        // always-include components.
        if (comp.isInternalComponent || comp.isZMLInlineComponent ||
                comp.isNeedToIncludeQueryAlways) {
            params.addAll(ZOHOCreator.getQueryStringParams(comp.queryString,
                                                            !comp.isZMLInlineComponent))
        }

        params.add(BasicNameValuePair("viewmeta", false.toString()))
        // Criteria come last, after the paging and viewmeta pairs.
        addCriteriaParamsForRecordsFetch(zcReport, shouldFetchOnlyOfflineCriteria, params)
        // needFullRecords is passed as useCachedTable, so a true value reads the cached view file
        // instead of calling the server. The caller's isNeedOfflineUpdate goes into the network
        // flag position.
        val viewJSON = getViewJSONString(comp, params, isNeedOfflineUpdate, needFullRecords)
        // Cached objects are cleared only after getViewJSONString returns. That method throws
        // before this point when a request fails and no offline copy exists, so a failed fetch
        // leaves the caches intact.
        if (zcReport.isRefreshing) {
            zcReport.internalObjectCacheClear()
        }

        // A null response gives null records, but the offline action, layout and cache steps below
        // still run.
        val records = viewJSON?.let { parseAndAddRecords(it, comp, zcReport, isNeedOfflineUpdate, needFullRecords) }

        // Extra offline record actions are added again when the report has an offline form and
        // this is not an offline-update fetch.
        if (zcReport.offlineFormLinkName != null && !isNeedOfflineUpdate) {
            zcReport.addExtraRecordActionsForOffline()
        }

        // The record-listing layout is rebuilt on every fetch; whether the report is a global
        // search result view decides how groups are handled.
        setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView)
        // Caching needs all of these: a non-map report, a saved cache table name, offline update
        // requested, no full-record read, and none of the four criteria parameters.
        if (zcReport.type != ZCComponentType.MAP && (ZCOfflineUtil.getSavedViewTableNameForCache(zcReport) != null
                        && ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!.isNotEmpty())
                && isNeedOfflineUpdate && !needFullRecords && !isCriteriaApplied(params)) {
            // A load-more fetch appends this page to the saved table and clears the component's
            // load-more flag. Otherwise, a fetch with no custom filter, grouping or sorting
            // updates the cached table and stores the page with the fourth flag set to true
            // instead of false. A fetch with any of those three stores nothing.
            if (comp.isFetchForLoadMore) {
                ZCOfflineUtil.storeReportForCache(viewJSON!!, comp, false, false,
                                                   ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!, zcReport)
                comp.isFetchForLoadMore = false
            } else if (zcReport.selectedCustomFilter == null && !zcReport.groupByColumns!!.isNotEmpty() && !zcReport.sortByColumns!!.isNotEmpty()) {
                ZCOfflineUtil.updateReportForCache(comp, zcReport, zcReport.cachedTableName!!)
                ZCOfflineUtil.storeReportForCache(viewJSON!!, comp, false, true,
                                                   zcReport.cachedTableName!!, zcReport)
            }
        }
        return records
    }

    /**
     * Returns view JSON either from a POST to the view URL or from a stored file. The server is
     * used only when useCachedTable is false and either the network flag is true or no offline
     * copy exists. A network-unavailable failure with an offline copy falls through to the files.
     * The file read is the cache file when useCachedTable is set and that file exists, and the
     * offline-stored file otherwise, with its data key removed. With neither file, null is
     * returned; a null component returns empty text.
     */
    @Throws(ZCException::class)
    private fun getViewJSONString(
        viewComp: ZCComponent?,
        param: MutableList<BasicNameValuePair>,
        isNetworkAvailable: Boolean,
        useCachedTable: Boolean = false
    ): String? {
        var viewJSONString: String?
        if (viewComp == null) {
            return ""
        }
        val tableNameForDevice = viewComp.offlineStoredTableName
        // A missing ZOHOCreator.recordDBHelper throws here on every call that has a component.
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val compTableNameForCache =
            recordDBHelper.getSavedViewTableNameForCache(viewComp.appLinkName, viewComp.appOwner, viewComp.componentLinkName)
        // Both files live in the user's private directory. One is named after the component's
        // offline stored table and the other after the saved view cache table, each with a .json
        // suffix.
        val offlineStoredFile = File(ZCFileUtil.getUserPrivateDirectory(), "$tableNameForDevice.json")
        val offineTableFile = File(ZCFileUtil.getUserPrivateDirectory(), "$compTableNameForCache.json")
        // An offline copy counts only when the component is stored offline, its file exists and
        // the record database has its table.
        val isTableAvailableInDevice = viewComp.isStoredInOffline && offlineStoredFile.exists()
                && ZOHOCreator.recordDBHelper != null &&
                ZOHOCreator.recordDBHelper!!.isTableAvailable(tableNameForDevice)
        val isViewTableAvailable = useCachedTable && offineTableFile.exists()
        // Fetch from the server only when neither the cached view nor the offline copy is to be used
        if (!(isViewTableAvailable && isNetworkAvailable) && !useCachedTable && (isNetworkAvailable || !isTableAvailableInDevice)) {
            // Three cases when useCachedTable is false. With the network flag true, the server is
            // always called. With the flag false and no offline copy, the server is still tried.
            // With the flag false and an offline copy, the method goes straight to the file.
            try {
                val appLinkURL = ZCURL.viewURL(viewComp.appLinkName, viewComp.componentLinkName, viewComp.appOwner)
                // The URL's own pairs are appended to the caller's list, so callers that inspect
                // param afterwards see them too.
                if (appLinkURL.nvPair != null) {
                    param.addAll(appLinkURL.nvPair!!)
                }

                // For internal components, the first match of the creator server URL is replaced
                // with a fixed host, and the auth token is removed from param before posting with
                // the extra true flag.
                viewJSONString = if (viewComp.isInternalComponent) {
                    val url = appLinkURL.url.replaceFirst(ZCURL.getCreatorServerURL().toRegex(), "https://creator.zoho.com")
                    ZCURL.removeAuthToken(param)
                    NetworkUtil.postURL(url, param, true)
                } else {
                    NetworkUtil.postURL(appLinkURL.url, param)
                }
            } catch (e: ZCException) {
                viewJSONString = null
                // The exception is swallowed only when it is a network-unavailable error and an
                // offline copy exists; every other failure reaches the caller.
                if (!e.isNetworkUnAvailableException || !isTableAvailableInDevice) {
                    throw e
                }
            }

        } else {
            viewJSONString = null
        }

        if (viewJSONString == null) {
            // The cache file is preferred over the offline file. Only the data key is removed, and
            // every other top-level key of the stored JSON is kept.
            if (isViewTableAvailable) {
                val viewJSON = ZOHOCreator.readResponseFromFile(offineTableFile)
                viewJSONString = removeObjectFromViewJSONString(viewJSON, "data")
            } else if (offlineStoredFile.exists()) {
                val viewJSON = ZOHOCreator.readResponseFromFile(offlineStoredFile)
                viewJSONString = removeObjectFromViewJSONString(viewJSON, "data")
            }
        }

        return viewJSONString
    }

    /**
     * Parses the text as a JSON object, removes the named top-level key if it is present, and
     * returns the re-serialized object. A JSONException is printed and yields empty text.
     */
    internal fun removeObjectFromViewJSONString(viewJSONString: String?, objectToBeRemoved: String): String {
        val updatedViewJSONStr: String
        try {
            val jsonObject = JSONObject(viewJSONString)
            jsonObject.remove(objectToBeRemoved)
            updatedViewJSONStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }

        return updatedViewJSONStr
    }

    /**
     * This internal method is used to add search, filter, hideColumn, showColumn critieria.
     */
    private fun addSearchAndFilterCriteriaParams(
        param: MutableList<BasicNameValuePair>?,
        report: ZCReport
    ) {
        // Builds the older form of the criteria parameters, which getRecordsCountForReport uses.
        // Filter values are joined with @zohocomma@, search values are quoted and bracketed by
        // hand, and websearchcriteria=true follows each value. Unlike
        // addCriteriaParamsForRecordsFetch, it produces no group-by, sort-by, sub-column
        // conditions or clear.
        val columns = report.columns
        val filterStrBuffer = StringBuffer()
        val selectedCustomFilter = report.selectedCustomFilter
        // A selected custom filter comes first in filterVal, as CustomFilter:<id>;.
        if (selectedCustomFilter != null) {
            filterStrBuffer.append("CustomFilter:")
            filterStrBuffer.append(selectedCustomFilter.id)
            filterStrBuffer.append(";")
        }
        val filters = report.filters
        if (filters.isNotEmpty()) {
            // Selected values are grouped by filter link name, so two filters with the same link
            // name share one segment; a null link name or value becomes empty text. HashMap
            // iteration sets the segment order, which is not fixed. Example: Status with Open and
            // Closed selected gives Status:Open@zohocomma@Closed;.
            val filterNameAndSelectedValuesMap = HashMap<String, MutableList<String>>()
            for (i in filters.indices) {
                val filter = filters[i]
                val filterValues: List<ZCFilterValue> = filter.getValues()
                val filterValuesLoop = filterValues.indices
                for (j in filterValuesLoop) {
                    val value = filterValues[j]
                    if (value.isSelected) {
                        var fieldName: String? = filter.getFilterLinkName()
                        if (fieldName == null) {
                            fieldName = ""
                        }
                        var values: MutableList<String>? = filterNameAndSelectedValuesMap.get(fieldName)
                        if (values == null) {
                            values = ArrayList()
                            filterNameAndSelectedValuesMap.put(fieldName, values)
                        }
                        var criteriaValue = value.value
                        if (criteriaValue == null) {
                            criteriaValue = ""
                        }
                        values.add(criteriaValue)
                    }
                }
            }
            val outerIterator:Iterator<Map.Entry<String, List<String>>> = filterNameAndSelectedValuesMap.entries.iterator()
            while(outerIterator.hasNext()){
                val (filterLinkName, filterValues) = outerIterator.next()
                filterStrBuffer.append(filterLinkName)
                filterStrBuffer.append(":")
                for (i in filterValues.indices) {
                    filterStrBuffer.append(filterValues[i])
                    if (i != filterValues.size - 1) {
                        filterStrBuffer.append("@zohocomma@")
                    }
                }
                filterStrBuffer.append(";")
            }
        }
        if (filterStrBuffer.isNotEmpty()) {
            // filterVal is sent only when the buffer has content. param must be non-null whenever
            // a filter or condition exists.
            param!!.add(BasicNameValuePair("filterVal", filterStrBuffer.toString()))
        }
        val hideStrBuffer = StringBuffer()
        val showStrBuffer = StringBuffer()
        var searchParamsAlreadyAdded = false
        var hideColumnExist = false
        // For each column with a condition, searchCrit=true is added once. A multi-value condition
        // with values a and b gives Name=["a"@zohocomma@"b"], and a single value v gives
        // Name=["v"]. websearchcriteria=true follows each such column. Operators for which
        // isDateFieldWithoutValues is true send only Name_op, which every column with a condition
        // gets.
        for (i in columns.indices) {
            val column = columns[i]
            val columnFieldName = column.fieldName
            val columnCondition = column.condition
            if (columnCondition != null) {
                if (!searchParamsAlreadyAdded) {
                    param!!.add(
                        BasicNameValuePair(
                            "searchCrit",
                            "true"
                        )
                    )
                    searchParamsAlreadyAdded = true
                }
                if (!ZCCondition.Companion.isDateFieldWithoutValues(columnCondition!!.`operator`)) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(columnCondition!!.`operator`)) {
                        val selectedValues = columnCondition!!.values
                        var valuesBuffer = ""
                        for (j in selectedValues.indices) {
                            if (j != selectedValues.size - 1) {
                                valuesBuffer = "$valuesBuffer\"" + selectedValues.get(j) + "\"" + "@zohocomma@"
                            } else {
                                valuesBuffer = valuesBuffer + "\"" + selectedValues.get(j) + "\""
                            }
                        }
                        param!!.add(
                            BasicNameValuePair(
                                columnFieldName,
                                "[$valuesBuffer]"
                            )
                        )
                    } else {
                        param!!.add(
                            BasicNameValuePair(
                                columnFieldName,
                                "[\"" + columnCondition!!.getValue() + "\"]"
                            )
                        )
                    }
                    param!!.add(
                        BasicNameValuePair(
                            "websearchcriteria",
                            "true"
                        )
                    )
                }
                param!!.add(BasicNameValuePair("${columnFieldName}_op", ""+columnCondition!!.`operator`))
            }
            // Every column lands in one of the two lists, for example A;C; hidden and B; shown.
            // hideColumns and showColumns are sent only when at least one column is hidden.
            if (column.isHidden()) {
                hideColumnExist = true
                hideStrBuffer.append(columnFieldName)
                hideStrBuffer.append(";")
            } else {
                showStrBuffer.append(columnFieldName)
                showStrBuffer.append(";")
            }
        }

        if (hideColumnExist) {
            param!!.add(BasicNameValuePair("hideColumns", hideStrBuffer.toString()))
            param!!.add(
                BasicNameValuePair(
                    "showColumns",
                    showStrBuffer.toString()
                )
            )
        }
    }

    /**
     * Loads kanban columns and their records in one request, sending the requested columns as
     * categoriesArray. Nothing happens when the network flag is false or the list is null. With
     * loadMoreTrigger, the request continues after the records of the first listed column only;
     * every other trigger starts at 1. toIDX is always 20, and setCriteria is sent when the report
     * holds no records yet. The trigger flags go to the parser and also decide caching.
     */
    @Throws(ZCException::class)
    internal fun loadMoreKanbanInfo(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        kanbanColumnsList: MutableList<ZCKanbanColumn>?,
        isNetworkAvailable: Boolean,
        loadMoreTrigger: Boolean,
        refreshTrigger: Boolean,
        kanbanColumnsTrigger: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        if (!isNetworkAvailable || kanbanColumnsList == null) {
            return
        }
        val param = ArrayList<BasicNameValuePair>()
        var fromIndex = 1
        if (loadMoreTrigger && !kanbanColumnsList.isEmpty()) {
            val kanbanColumn = kanbanColumnsList.get(0)
            // Example: the first column holds 20 records, so fromIDX is 21. The records of other
            // listed columns do not affect the offset.
            fromIndex = kanbanColumn.getRecords().size + 1
            param.add(BasicNameValuePair("fromIDX", ""+fromIndex))
        } else {
            param.add(BasicNameValuePair("fromIDX", ""+fromIndex))
        }
        val toIndex = 20
        param.add(BasicNameValuePair("toIDX", ""+toIndex))
        var setCriteria = false
        if (zcReport.getRecords().size == 0) {
            param.add(BasicNameValuePair("setCriteria", "true"))
            setCriteria = true
        }
        param.add(BasicNameValuePair("viewmeta", "false"))
        // Here criteria are added before the query-string parameters, the reverse of getRecords.
        // setCriteria becomes clear=true only when the report has no criteria.
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(zcReport, setCriteria, param)
        if (zcComponent.isInternalComponent || zcComponent.isZMLInlineComponent || zcComponent.isNeedToIncludeQueryAlways) {
            param.addAll(
                ZOHOCreator.getQueryStringParams(
                    zcComponent.queryString,
                    !zcComponent.isZMLInlineComponent
                )
            )
        }

        // The requested kanban columns are sent as categoriesArray
        val categoriesArray = JSONArray()

        // Each requested column becomes one object with title, key and valType, in list order.
        for (i in kanbanColumnsList.indices) {
            val kanbanColumn = kanbanColumnsList.get(i)
            val kanbanColumnJSONObj = JSONObject()
            kanbanColumnJSONObj.put("title", kanbanColumn.kanbanColumntitle)
            kanbanColumnJSONObj.put("key", kanbanColumn.kanbanColumnKey)
            kanbanColumnJSONObj.put("valType", kanbanColumn.valueType)
            categoriesArray.put(kanbanColumnJSONObj)
        }

        param.add(BasicNameValuePair("categoriesArray", categoriesArray.toString()))
        // With useCachedTable left false, a network-unavailable error is rethrown unless an
        // offline stored copy exists; param also gains the view URL's pairs.
        var viewJSONString = ZOHOCreatorReportUtil.getViewJSONString(zcComponent, param, isNetworkAvailable)
        // A null response skips parsing, but the layout is still rebuilt.
        if (viewJSONString != null) {
            JSONParserKt.parseAndAddKanbanColumnRecords(viewJSONString!!, zcReport, kanbanColumnsList,
                refreshTrigger, kanbanColumnsTrigger, reloadTableTriggeredExplicitly);
        }
        ZOHOCreatorReportUtil.setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView())
        // Caching needs a saved cache table name, no explicit reload and no criteria parameter. A
        // non-refresh load appends the page and clears isFetchForLoadMore. A refresh with no
        // custom filter, grouping or sorting updates the table and stores the page with the fourth
        // flag set to true. A refresh with any of those stores nothing.
        if (ZCOfflineUtil.getSavedViewTableNameForCache(zcReport) != null && !ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!.isEmpty() &&
            isNetworkAvailable && !reloadTableTriggeredExplicitly && !isCriteriaApplied(param)) {
            if (!refreshTrigger) {
                val tableName = ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)
                ZCOfflineUtil.storeReportForCache(viewJSONString!!, zcComponent, false, false, tableName!!, zcReport)
                zcComponent.isFetchForLoadMore = false
            } else if (zcReport.selectedCustomFilter == null
                && zcReport.groupByColumns!!.isEmpty()
                && zcReport.sortByColumns!!.isEmpty()
            ) {
                ZCOfflineUtil.updateReportForCache(zcComponent, zcReport, zcReport.cachedTableName!!)
                ZCOfflineUtil.storeReportForCache(
                    viewJSONString!!, zcComponent, false, true,
                    zcReport.cachedTableName!!, zcReport
                )
            }
        }
    }

    /**
     * Appends the criteria pairs used by record fetches: filterVal, groupBy, sortBy, per-column
     * search pairs, searchCrit, hideColumns and showColumns. The setCriteria argument becomes
     * clear=true only when there is no custom filter, selected filter value, grouping, sorting or
     * search condition; hidden columns do not cancel it. For a report with only hidden columns and
     * setCriteria true, the output is hideColumns, showColumns and clear=true.
     */
    fun addCriteriaParamsForRecordsFetch(
        zcReport: ZCReport,
        setCriteria: Boolean,
        params: MutableList<BasicNameValuePair>
    ) {
        var setCriteria = setCriteria
        val columns = zcReport.columns
        val filterStrBuffer = StringBuffer()
        val selectedCustomFilter = zcReport.selectedCustomFilter
        // A custom filter both starts filterVal and cancels clear.
        if (selectedCustomFilter != null) {
            filterStrBuffer.append("CustomFilter:")
            filterStrBuffer.append(selectedCustomFilter.id)
            filterStrBuffer.append(";")
            setCriteria = false
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            // Selected values are grouped by filter link name and joined with @#zoho-comma#@, a
            // different separator from the one in addSearchAndFilterCriteriaParams. Segment order
            // follows HashMap iteration. Example: Region with North and South selected gives
            // Region:North@#zoho-comma#@South;.
            val filterNameAndSelectedValuesMap = HashMap<String, MutableList<String>>()
            for (i in filters.indices) {
                val filter = filters[i]
                val filterValues: List<ZCFilterValue> = filter.getValues()
                val filterValuesLoop = filterValues.indices
                for (j in filterValuesLoop) {
                    val value = filterValues[j]
                    if (value.isSelected) {
                        var fieldName: String? = filter.getFilterLinkName()
                        if (fieldName == null) {
                            fieldName = ""
                        }
                        var values: MutableList<String>? = filterNameAndSelectedValuesMap[fieldName]
                        if (values == null) {
                            values = ArrayList()
                            filterNameAndSelectedValuesMap.put(fieldName, values)
                        }
                        var criteriaValue = value.value
                        if (criteriaValue == null) {
                            criteriaValue = ""
                        }
                        values.add(criteriaValue)
                    }
                }
            }

            val outerIterator = filterNameAndSelectedValuesMap.entries.iterator()
            while (outerIterator.hasNext()) {
                val (filterLinkName, filterValues) = outerIterator.next()
                filterStrBuffer.append(filterLinkName)
                filterStrBuffer.append(":")
                for (i in filterValues.indices) {
                    filterStrBuffer.append(filterValues[i])
                    if (i != filterValues.size - 1) {
                        filterStrBuffer.append("@#zoho-comma#@")
                    }
                }
                filterStrBuffer.append(";")
            }
        }
        if (filterStrBuffer.isNotEmpty()) {
            params.add(BasicNameValuePair("filterVal", filterStrBuffer.toString()))
            setCriteria = false
        }

        // Each group-by column adds name:ascending;, for example Region:true;Owner:false;. sortBy
        // below uses the same form with the sort-by ascending flag, and either list being
        // non-empty cancels clear.
        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            val filterStrBuffer = StringBuffer()
            for (i in groupByColumns.indices) {
                val column = groupByColumns[i]
                filterStrBuffer.append(column.fieldName)
                filterStrBuffer.append(":")
                filterStrBuffer.append(column.isSortOrderForGroupByAscending)
                filterStrBuffer.append(";")
            }
            params.add(BasicNameValuePair("groupBy", filterStrBuffer.toString()))
            setCriteria = false
        }

        val sortByColumns = zcReport.sortByColumns
        if (sortByColumns != null && !sortByColumns.isEmpty()) {
            val filterStrBuffer = StringBuffer()
            for (i in sortByColumns.indices) {
                val column = sortByColumns[i]
                filterStrBuffer.append(column.fieldName)
                filterStrBuffer.append(":")
                filterStrBuffer.append(column.isSortOrderForSortByAscending)
                filterStrBuffer.append(";")
            }
            params.add(BasicNameValuePair("sortBy", filterStrBuffer.toString()))
            setCriteria = false
        }

        val hideStrBuffer = StringBuffer()
        val showStrBuffer = StringBuffer()
        var searchParamsAlreadyAdded = false
        var hideColumnExist = false
        // A condition on the column or on any of its sub-columns sends its pairs through
        // addSearchConditionParams and counts as a search, so searchCrit=true is added once, at
        // the first such column.
        for (i in columns.indices) {
            val column = columns[i]
            val columnFieldName = column.fieldName
            var isCriteriaExist = column.condition != null
            if (isCriteriaExist) {
                addSearchConditionParams(column, params)
            }
            var subColumns: List<ZCColumn>? = null
            if (column.getSubColumns() != null) {
                subColumns = column.getSubColumns()
            }
            if (subColumns != null) {
                for (j in subColumns.indices) {
                    val subColumn = subColumns.get(j)
                    if (subColumn.condition != null) {
                        isCriteriaExist = true
                        ZOHOCreatorReportUtil.addSearchConditionParams(subColumn, params)
                    }
                }
            }
            if (isCriteriaExist && !searchParamsAlreadyAdded) {
                params.add(
                    BasicNameValuePair(
                        "searchCrit",
                        "true"
                    )
                )
                setCriteria = false
                searchParamsAlreadyAdded = true
            }
            // Hidden and shown columns follow the same rule as in
            // addSearchAndFilterCriteriaParams: both lists are sent only when at least one column
            // is hidden.
            if (column.isHidden()) {
                hideColumnExist = true
                hideStrBuffer.append(columnFieldName)
                hideStrBuffer.append(";")
            } else {
                showStrBuffer.append(columnFieldName)
                showStrBuffer.append(";")
            }
        }

        if (hideColumnExist) {
            params.add(BasicNameValuePair("hideColumns", hideStrBuffer.toString()))
            params.add(
                BasicNameValuePair(
                    "showColumns",
                    showStrBuffer.toString()
                )
            )
        }

        // clear=true is added last, after every other criteria pair.
        if (setCriteria) {
            params.add(BasicNameValuePair("clear", "true"))
        }
    }

    /**
     * Adds the pairs for one column's condition: the values as JSON array text, then the operator
     * as name_op. A sub-field column with a parent is named parent.sub, for example Address.City.
     * Example: values x and y on City give City=["x","y"] and City_op=<operator>. An operator for
     * which isDateFieldWithoutValues is true gives only City_op, and a column without a condition
     * adds nothing.
     */
    private fun addSearchConditionParams(column: ZCColumn?, param: MutableList<BasicNameValuePair>) {
        if (column?.condition == null)
            return
        val columnCondition: ZCCondition? = column?.condition
        var columnFieldName = column.fieldName
        if (column?.type == ZCFieldType.SUB_FIELD && column?.getParentZCColumn() != null) {

            columnFieldName = column?.getParentZCColumn()!!.fieldName  + "."  + columnFieldName

        }
        if (!ZCCondition.Companion.isDateFieldWithoutValues(columnCondition!!.operator)) {
            var searchCriteria: JSONArray =  JSONArray()
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(columnCondition!!.operator)) {
                val selectedValues: List<String> = columnCondition!!.values
                for(i in 0..selectedValues.size-1){
                    searchCriteria.put(selectedValues.get(i))
                }
            } else {
                searchCriteria.put(columnCondition!!.getValue())
            }
            param.add(
                BasicNameValuePair(
                    columnFieldName,
                    ""+searchCriteria.toString()
                )
            )
        }
        param.add(BasicNameValuePair(columnFieldName + "_op",""+columnCondition!!.operator))
    }

    /**
     * Loads further kanban columns from index 1, with kanbanColumnsTrigger set and the load-more
     * and refresh flags clear.
     */
    @Throws(ZCException::class)
    fun loadMoreKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>,
        isNetworkAvailable: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        loadMoreKanbanInfo(
            zcComponent, zcReport, neededColumnsToLoad,
            isNetworkAvailable, false, false, true, reloadTableTriggeredExplicitly
        )
    }

    @Throws(ZCException::class)
    fun loadMoreKanbanColumnRecords(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        kanbanColumn: ZCKanbanColumn?,
        isNetworkAvailable: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        // A null column returns without a request. Otherwise the single column is wrapped in a
        // list, so its own record count sets fromIDX.
        if (kanbanColumn == null) {
            return
        }

        val kanbanColumnsList = ArrayList<ZCKanbanColumn>()
        kanbanColumnsList.add(kanbanColumn)

        loadMoreKanbanInfo(
            zcComponent, zcReport, kanbanColumnsList, isNetworkAvailable,
            true, false, false, reloadTableTriggeredExplicitly
        )
    }

    /**
     * Reloads the listed columns from index 1 with refreshTrigger set. A successful response can
     * then update the cached table when no custom filter, grouping or sorting applies.
     */
    @Throws(ZCException::class)
    fun reloadKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>?,
        isNetworkAvailable: Boolean
    ) {
        loadMoreKanbanInfo(
            zcComponent, zcReport, neededColumnsToLoad,
            isNetworkAvailable, false, true, false, false
        )
    }

  // Moves the selected record of a kanban report to the target column, either through
  // the V2 patch request or through the XML update post.
  @Throws(ZCException::class)
  fun updateRecordInKanbanReport(canUpdate: Boolean, zcReport: ZCReport?): ZCActionResult? {
    // Returns null unless all of these hold: the source and target kanban columns are both set,
    // canUpdate is true, and the source column has a selected record with an id.
    if (zcReport != null && zcReport.fromKanbanColumnForUpdate != null && zcReport.toKanbanColumnForUpdate != null) {
      val selectedRecord = zcReport.fromKanbanColumnForUpdate?.selectedRecordForUpdate
      val recordId = selectedRecord?.recordId
      if (canUpdate && recordId != null) {
        return if (ZOHOCreator.isV2API()) {
          // The V2 route sends a PATCH. Its body sets data to {<group field>: <target column
          // key>}, sets criteria to (ID == <record id>), and sets result message and tasks to
          // false. The reply is parsed as a V2 action result.
          val bodyJson = JSONObject()

          val dataJson = JSONObject()
          dataJson.put(zcReport.kanbanGroupFieldLinkName, zcReport.toKanbanColumnForUpdate!!.kanbanColumnKey)
          bodyJson.put("data", dataJson)
          bodyJson.put("criteria", "(ID == $recordId)")

          val resultJson = JSONObject()
          resultJson.put("message", false)
          resultJson.put("tasks", false)
          bodyJson.put("result", resultJson)

          // formAccessType, baseAccessType and recType are all sent as 3 in the edit URL.
          val alNVP: MutableList<BasicNameValuePair> = ArrayList()
          alNVP.add(BasicNameValuePair("formAccessType", "3"))
          alNVP.add(BasicNameValuePair("baseAccessType", "3"))
          alNVP.add(BasicNameValuePair("recType", "3"))

          val url = ZCURLNew.editRecordURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, recordId, alNVP)

          val responseString = NetworkUtil.postURLUsingPatchMethod(url, "Kanban report update record", bodyJson.toString())
          JSONParserNew.parseForZCActionResultV2(responseString)
        } else {
          // The legacy route posts an update XML with the criteria ID == "<id>" and the target
          // column key as the group field's new value in CDATA. Form parameters naming the view
          // and the record link id go with it.
          var alNVP: MutableList<BasicNameValuePair>

          alNVP = ArrayList()
          alNVP.add(BasicNameValuePair("zcRefValue", "true"))
          alNVP.add(BasicNameValuePair("formAccessType", "3"))
          alNVP.add(BasicNameValuePair("errorLog", "true"))
          alNVP.add(BasicNameValuePair("isMobileApi", "true"))
          alNVP.add(BasicNameValuePair("childFormAccessType", "3"))
          alNVP.add(BasicNameValuePair("viewLinkName", zcReport.componentLinkName))
          alNVP.add(BasicNameValuePair("recType", "3"))
          alNVP.add(BasicNameValuePair("recordLinkID", "" + zcReport.fromKanbanColumnForUpdate!!.selectedRecordForUpdate!!.recordId.toString() + ""))

          val finalXMLString: StringBuffer
          finalXMLString = java.lang.StringBuffer()
          finalXMLString.append("<ZohoCreator>")
          finalXMLString.append("<applicationlist>")
          finalXMLString.append("<application name='" + zcReport.appLinkName + "'>")
          finalXMLString.append("<viewlist>")
          finalXMLString.append("<view name='" + zcReport.componentLinkName + "'>")
          finalXMLString.append("<update>")
          finalXMLString.append("<criteria><![CDATA[(ID == " + '"' + zcReport.fromKanbanColumnForUpdate!!.selectedRecordForUpdate!!.recordId + '"' + ")]]></criteria>")
          finalXMLString.append("<newvalues>")
          finalXMLString.append("<field name='" + zcReport.kanbanGroupFieldLinkName + "'>")
          finalXMLString.append("<value><![CDATA[" + zcReport.toKanbanColumnForUpdate!!.kanbanColumnKey + "]]></value>")
          finalXMLString.append("</field>")
          finalXMLString.append("</newvalues>")
          finalXMLString.append("</update>")
          finalXMLString.append("</view>")
          finalXMLString.append("</viewlist>")
          finalXMLString.append("</application>")
          finalXMLString.append("</applicationlist>")
          finalXMLString.append("</ZohoCreator>")
          return ZOHOCreatorFormUtil.postXMLString(zcReport.appOwner, zcReport.appLinkName, finalXMLString.toString(), "update", alNVP, null)
        }
      }
    }
    return null
  }

        /**
         * Sets the report's default actions, listing layout, quick-view and detail datablocks, one
         * tab of column cells and the summary actions. For standard list reports, hideDetailView
         * drops the navigation and header menus and the detail summary menu, and isRestricted
         * drops print, search, filter, grouping and sorting. Calendar and timeline reports get
         * their own add and header actions, and kanban reports get a reduced set.
         */
        fun setRecordActionAndTabsInView(zcReport: ZCReport, hideDetailView: Boolean, isRestricted: Boolean) {

            var recordAction: ZCRecordAction
            val headerActionList = ArrayList<ZCAction>()
            val recordActionList = ArrayList<ZCAction>()
            var headerActionIDMap = HashMap<Int, ZCRecordAction>()
            val recordActionIDMap = HashMap<Int, ZCRecordAction>()
            var datablock: ZCDatablock
            val reportCustomActionsList = zcReport.getHeaderCustomActions()
            val recordCustomActionsList = zcReport.getRecordCustomActions()

            // Header custom actions are built only for reports that are neither calendar nor
            // timeline, and only when the HTML tag allows custom actions. Each id is the fixed
            // prefix followed by the action's 1-based position.
            if(zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE) {
                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.CUSTOM_ACTION)) {
                    for (i in reportCustomActionsList.indices) {
                        val reportCustomAction = reportCustomActionsList.get(i)
                        val zcAction = ZCAction(ZCActionType.CUSTOM_ACTION, reportCustomAction.actionDisplayName, "7892000000000" + (i + 1))
                        zcAction.customActionId = reportCustomAction.customActionId
                        headerActionList.add(zcAction)
                    }
                }
            }

            // Record custom actions are built for every report type without a tag check; they join
            // only the detail summary menu.
            for (i in recordCustomActionsList.indices) {
                val recordCustomAction = recordCustomActionsList.get(i)
                val zcAction = ZCAction(ZCActionType.CUSTOM_ACTION, recordCustomAction.actionDisplayName, "7893000000000" + (i + 1))
                zcAction.customActionId = recordCustomAction.customActionId
                recordActionList.add(zcAction)
            }

            val quickViewActionIDMap = HashMap<Int, ZCRecordAction>()
            // Every slot object starts as DO_NOTHING. Only slot 1 may receive the summary action,
            // and slots 3 and 4 receive Delete when the report is restricted.
            var recordAction1 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction2 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction3 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction4 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction5 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction6 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var navigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var headerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var customActions: ArrayList<ZCAction>
            var iconicCustomActions: ArrayList<ZCAction>

            val detailViewActionIDMap = HashMap<Int, ZCRecordAction>()

            zcReport.setisPadding(false)
            // reportType becomes 1 unless it is already 2.
            if (zcReport.reportType != 2) {
                zcReport.reportType = 1
            }
            zcReport.allowToAdd = zcReport.isAddAllowed
            zcReport.allowToBulkEdit = zcReport.isAllowToEdit
            zcReport.allowToBulkDelete = zcReport.isAllowToDelete
            zcReport.allowToBulkDuplicate = zcReport.isAllowToDuplicate
            // When the tag allows it, quick-view slot 1 gets a single record-summary action that
            // is shown as a header or performed directly.
            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.RECORD_SUMMARY)) {
                val arrayList = ArrayList<ZCAction>()
                arrayList.add(ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001"))
                recordAction1 = ZCRecordAction(arrayList)
                recordAction1.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
            }

            // Standard list reports with the detail view shown get a popup navigation menu that
            // reveals its first action. It holds Add, Edit, Delete, Duplicate and Print as the
            // report and tag allow, then the header custom actions, then Export. The header icons
            // follow: Search when columns exist, Filter when filters exist, and Group by or Sort
            // when a supported non-encrypted column exists.
            if (!hideDetailView && (zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE && zcReport.type != ZCComponentType.KANBAN)) {
                customActions = ArrayList<ZCAction>()
                if (zcReport.isAddAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.ADD)) {
                        customActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
                    }
                }
                if (zcReport.isBulkEditAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.BULK_EDIT)) {
                        customActions.add(ZCAction(ZCActionType.BULK_EDIT, "Edit", "78900000000102"))
                    }
                }

                if (zcReport.isDeleteAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.DELETE)) {
                        customActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000103"))
                    }
                }
                if (zcReport.isDuplicateAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.DUPLICATE)) {
                        customActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78900000000104"))
                    }
                }
                // Print needs API level 19 or higher and an unrestricted report; the unbraced if
                // applies only to the next statement.
                if (Build.VERSION.SDK_INT >= 19) {
                    if(!isRestricted)
                    if (zcReport.isPrintAllowed) {
                        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.PRINT, true)) {
                            customActions.add(ZCAction(ZCActionType.PRINT, "Print", "78900000000108"))
                        }
                    }
                }

                customActions.addAll(headerActionList)

                // Export is offered only when ZOHOCreator.portalID is 0.
                if (zcReport.isExportAllowed && ZOHOCreator.portalID == 0L) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.EXPORT)) {
                        customActions.add(ZCAction(ZCActionType.EXPORT, "Export", "78900000000106"))
                    }
                }
                navigationMenuAction = ZCRecordAction(customActions)
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                navigationMenuAction.isRevealFirstAction = true

                iconicCustomActions = ArrayList<ZCAction>()

                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SEARCH)) {
                    if(!isRestricted)
                    if (zcReport.getColumns() != null && zcReport.getColumns().size > 0) {
                        iconicCustomActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))
                    }
                }
                if (zcReport.getFilters().size > 0) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.FILTER)) {
                        if(!isRestricted)
                        iconicCustomActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
                    }
                }

                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.GROUP_BY)) {
                    if(!isRestricted)
                    if (isViewHasGroupSupportedFields(zcReport)) {
                        iconicCustomActions.add(ZCAction(ZCActionType.GROUP_BY, "Group by", "78900000000203"))
                    }
                }

                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SORT)) {
                    if(!isRestricted)
                    if (isViewHasSortSupportedFields(zcReport)) {
                        iconicCustomActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
                    }
                }
                headerMenuAction = ZCRecordAction(iconicCustomActions)

            } else if (zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE) {
                // Calendar and timeline reports get their actions added to the initial DO_NOTHING
                // action objects in place.
                addCalendarNavigationActions(zcReport, navigationMenuAction)
                addCalendarHeaderActions(zcReport, headerMenuAction)
            } else if(zcReport.type == ZCComponentType.KANBAN) {
                // Kanban reports offer only Add in the navigation menu. The header has Search,
                // Filter when filters exist, and Sort when supported, with no tag or restriction
                // checks for these icons. The navigation type is set twice, so
                // SHOW_HEADER_OR_PERFORM_ACTION is the one kept.
                customActions = ArrayList<ZCAction>()

                if (zcReport.isAddAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.ADD)) {
                        customActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
                    }
                }
                navigationMenuAction = ZCRecordAction(customActions)
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                navigationMenuAction.isRevealFirstAction = true

                iconicCustomActions = ArrayList<ZCAction>()
                headerActionIDMap = HashMap<Int, ZCRecordAction>()
                iconicCustomActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))

                if (zcReport.getFilters().size > 0) {
                    iconicCustomActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
                }

                if (isViewHasSortSupportedFields(zcReport)) {
                    iconicCustomActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
                }
                headerMenuAction = ZCRecordAction(iconicCustomActions)
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
                zcReport.headerMenuAction = headerMenuAction
            }
            // A standard list report with hideDetailView true reaches this line with both menus
            // still DO_NOTHING.
            zcReport.isCustomLayout = true
            // Padding was turned off earlier in this method; setLinkNameInRecordListingXML turns
            // it back on for kanban reports.
            setLinkNameInRecordListingXML(zcReport, hideDetailView)
            // Quick-view slot 1 holds the summary action, and slots 2 and 6 hold DO_NOTHING. Slots
            // 3 and 4 hold DO_NOTHING unless the report is restricted; then both hold Delete
            // actions built from the same list. Slot 5 is never filled.
            quickViewActionIDMap.put(1, recordAction1)
            quickViewActionIDMap.put(2, recordAction3)
            if (!isRestricted) {
                quickViewActionIDMap.put(3, recordAction2)
                quickViewActionIDMap.put(4, recordAction4)
            } else {
                val readActionList = ArrayList<ZCAction>()
                readActionList.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000302"))
                recordAction = ZCRecordAction(readActionList)
                recordAction2 = ZCRecordAction(readActionList)
                recordAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
                recordAction2.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
                quickViewActionIDMap.put(3, recordAction)
                quickViewActionIDMap.put(4, recordAction2)
            }
            quickViewActionIDMap.put(6, recordAction6)
            zcReport.navigationMenuAction = navigationMenuAction
            zcReport.headerMenuAction = headerMenuAction
            // The quick-view datablock carries the slot map. The detail datablock built later uses
            // an empty map and the listed field names.
            datablock = ZCDatablock("sample_quickview_c4", zcReport.appLinkName, zcReport.componentLinkName, "", zcReport.componentID, -2, 1, quickViewActionIDMap)
            val datablockArrayList = ArrayList<ZCDatablock>()
            datablockArrayList.add(datablock)
            zcReport.quickViewDatablocksList = datablockArrayList
            var zcTab: ZCTab
            val tabArray = ArrayList<ZCTab>()
            val componentCells = ArrayList<ZCCell>()
            var primaryLinkName = ""
            val fieldNamesList = ArrayList<String>()
            // Each column becomes a cell with its field type constant (or -1 when it has no type),
            // its display name and its field name. The first column's field name becomes
            // primaryLinkName. Columns must be ZCField instances with display names, or the cast
            // or the !! throws.
            if (!zcReport.getColumns().isEmpty()) {
                primaryLinkName = zcReport.getColumns().get(0).fieldName
                val iterator = zcReport.getColumns().iterator()
                // One cell per report column, typed by the column's field type (-1 when unknown)
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    val field = iterator.next() as ZCField
                    val zcCell: ZCCell

                    if (field.getType() != null) {
                        zcCell = ZCCell(field.getType().getFieldTypeIntegerConstant(), field.getDisplayName()!!, field.getFieldName())
                    } else {
                        zcCell = ZCCell(-1, field.getDisplayName()!!, field.getFieldName())
                    }
                    fieldNamesList.add(field.getFieldName())
                    componentCells.add(zcCell)
                }
            }
            // All cells go into a single tab.
            zcTab = ZCTab(-1L, "Tab+1", 1, true)
            zcTab.components = componentCells
            tabArray.add(zcTab)
            zcReport.zcTabs = tabArray
            // Per-record permissions copy the report's flags, and all summary actions reset to
            // DO_NOTHING. The summary navigation menu is replaced below when the detail view is
            // shown.
            zcReport.allowToEdit = zcReport.isEditAllowed
            zcReport.allowToDelete = zcReport.isDeleteAllowed
            zcReport.allowToDuplicate = zcReport.isDuplicateAllowed
            zcReport.onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.navigationTitleActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.navigationMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.footerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.primaryLinkName = primaryLinkName
            zcReport.isPageNumberEnabled = true
            // The detail summary popup lists Edit, Delete and Duplicate as allowed, then the
            // record custom actions, then Print on API level 19 or higher when the report is
            // unrestricted. These ids use a different prefix from the list menu, and no tag check
            // is made here.
            if (!hideDetailView) {
                customActions = ArrayList<ZCAction>()
                if (zcReport.isEditAllowed) {
                    customActions.add(ZCAction(ZCActionType.EDIT, "Edit", "78910000000101"))
                }

                if (zcReport.isDeleteAllowed) {
                    customActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78910000000102"))
                }

                if (zcReport.isDuplicateAllowed) {
                    customActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78910000000103"))
                }
                customActions.addAll(recordActionList)

                if (Build.VERSION.SDK_INT >= 19) {
                    if(!isRestricted)
                    if (zcReport.isPrintAllowed) {
                        customActions.add(ZCAction(ZCActionType.PRINT, "Print", "78910000000104"))
                    }
                }
                val menuAction = ZCRecordAction(customActions)
                menuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                zcReport.navigationMenuActionInSummary = menuAction
                datablock = ZCDatablock("sample_quickview_c4", zcReport.appLinkName, zcReport.componentLinkName, "", zcReport.componentID, -2, 1, detailViewActionIDMap)
                datablock.setDatablockFieldsStringList(fieldNamesList)
                val datablockArrayList2 = ArrayList<ZCDatablock>()
                datablockArrayList2.add(datablock)
                zcReport.detailViewDatablocksList = datablockArrayList2
            }
        }

        /**
         * For each custom action that has criteria, every record that does not satisfy them gets a
         * clone of its summary navigation menu with that action removed, and the clone replaces
         * the record's menu. Matching is by customActionId, and if several actions match, only the
         * last one found is removed. A null report or list returns at once, and a record without a
         * summary menu throws.
         */
        @Throws(CloneNotSupportedException::class)
        fun setRecordSpecificCustomActionsInRecordActions(report: ZCReport?, recordList: List<ZCRecord>?) {
            if(report == null)
                return

            if(recordList == null)
                return

            val customActionList: List<ZCAction> = report.customActions
            for(i in customActionList.indices) {
                val homePageAction: ZCAction = customActionList.get(i)
                if(homePageAction.isCriteriaSet) {
                    for(j in recordList.indices) {
                        val record: ZCRecord = recordList.get(j)
                        if(!record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(homePageAction)) {
                            val tempAction: ZCRecordAction = record.navigationMenuActionInSummary!!
                            var tempAction1: ZCRecordAction = tempAction.clone() as ZCRecordAction
                            var filterAction: ZCAction? = null
                            val actionList: List<ZCAction> = tempAction1.actions
                            for(a in actionList.indices) {
                                val action: ZCAction = actionList.get(a)
                                if(action.customActionId == homePageAction.customActionId) {
                                    filterAction = action
                                }
                            }
                            if(filterAction != null) {
                                tempAction1.removeAction(filterAction.id)
                            }
                            record.navigationMenuActionInSummary = tempAction1
                        }
                    }
                }
            }


        }

        /**
         * Returns false when the column's field name equals that of any group-by column, and true
         * when the group-by list is missing or empty.
         */
        private fun isColumnNotGrouped(field: ZCColumn, report: ZCReport): Boolean {
            val groupList = report.groupByColumns
            if(groupList == null || groupList.isEmpty())
                return true
            for(i in groupList.indices) {
                if(field.fieldName == groupList.get(i).fieldName) {
                    return false
                }
            }
            return true
        }

    /**
     * Runs loadMoreKanbanInfo with every trigger false. cacheEnabled sits in the network flag
     * position, so false returns without a request.
     */
    @Throws(ZCException::class)
    fun refreshKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>,
        cacheEnabled: Boolean
    ) {
        loadMoreKanbanInfo(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            cacheEnabled,
            false,
            false,
            false,
            false
        )
    }

    /**
     * Fetches one field's decrypted value with a GET request and parses it; a null report returns
     * empty text, not null.
     */
    @Throws(ZCException::class)
    fun getDecryptedFieldValue(report: ZCReport?, recordID: String, fieldLinkName: String): String? {
        var decryptedVal: String? = ""
        if (report != null) {
            val urlDetails: URLPair = ZCURL.decryptedFieldValueURL(
                report.appOwner, report.appLinkName,
                report.componentLinkName, recordID, fieldLinkName
            )
            val response = NetworkUtil.postURLUsingGETMethod(urlDetails, "EncryptedFieldAPI")
            decryptedVal = JSONParserKt.parseDecryptedFieldValue(response)
        }
        return decryptedVal
    }

    /**
     * Posts the record-fetch criteria, without clear, to the aggregate summary URL and parses
     * per-column aggregate data. For internal, ZML inline and always-include components,
     * query-string pairs come first; then the criteria, then the URL's own pairs.
     */
    @Throws(ZCException::class)
    fun getAggregateSummaryForReport(
        zcReport: ZCReport,
        component: ZCComponent?
    ): List<ZCColumnAggregateData> {
        val nvPairs: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
        if (component != null &&
            (component.isInternalComponent || component.isZMLInlineComponent ||
                    component.isNeedToIncludeQueryAlways)
        ) {
            nvPairs.addAll(ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent))
        }
        addCriteriaParamsForRecordsFetch(zcReport, false, nvPairs)
        val urlPairSummary: URLPair = ZCURL.getReportAggregateSummaryUrl(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName
        )
        val summaryUrlNvPairs = urlPairSummary.nvPair
        if (summaryUrlNvPairs != null) {
            nvPairs.addAll(summaryUrlNvPairs)
        }
        val jsonString: String = NetworkUtil.postURL(urlPairSummary.url, nvPairs)
        var aggregateSummary: List<ZCColumnAggregateData>
        // A JSONException from parsing becomes a type 2 ZCException with the summary API details;
        // other exceptions pass through unchanged.
        try {
            aggregateSummary = JSONParserKt.parseReportAggregateSummary(jsonString)
        } catch (e: JSONException) {
            val errorMsg: String =
                ZOHOCreator.resourceString.getString("an_error_has_occured")

            val exception = ZCException(
                errorMsg, 2,
                "Error occured while fetching aggregate data summary for report."
            )

            exception.setApiDetails("Fetch aggregate summary", urlPairSummary.zcApi)
            throw exception
        }
        return aggregateSummary
    }

    /**
     * Fetches the next page of up to 50 comments, or of replies when a parent comment is given,
     * and parses them into the record's conversation. A record without a conversation returns null
     * with no request.
     */
    @Throws(ZCException::class)
    fun getCommentsForRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment?
    ): List<ZCComment>? {
        var fetchedComments: List<ZCComment>?
        if (zcRecord.conversation == null) {
            fetchedComments = null
        } else {
            // Offsets are 1-based: with 50 comments already fetched, the next request starts at
            // 51. A top-level fetch sends -1 as the parent id. A reply fetch sends the comment's
            // id and counts that comment's fetched replies instead.
            var parentEntityId = -1L
            var fetchOffSet = (zcRecord.conversation!!.getFetchedCommentsCount() + 1)
            if (comment != null) {
                parentEntityId = comment.commentId
                fetchOffSet = comment.getFetchedRepliesCount() + 1
            }
            val commentListURL: URLPair = ZCURL.getCommentsFetchURLForRecord(
                zcReport.appOwner, zcReport.appLinkName,
                zcReport.componentLinkName, zcRecord.recordId, parentEntityId,
                fetchOffSet, 50
            )

            val jsonstr: String = NetworkUtil.postURLUsingGETMethod(commentListURL, "Record comments fetch api")
            fetchedComments = JSONParserKt.parseAndGetComments(zcRecord.conversation!!, comment, jsonstr)
        }
        return fetchedComments
    }

    /**
     * Adds a top-level comment, or a reply when ZCConversation.isReplyComment accepts
     * parentEntityId, and parses the created comment from the response.
     */
    @Throws(ZCException::class)
    fun addCommentToRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        content: ZCCommentContent,
        parentEntityId: Long
    ): ZCComment {
        val commentCreateURL: URLPair = if (ZCConversation.isReplyComment(parentEntityId))
            ZCURL.getAddReplyCommentURLForRecord(
                zcReport.appOwner,
                zcReport.appLinkName,
                zcReport.componentLinkName,
                zcRecord.recordId,
                parentEntityId
            )
        else
            ZCURL.getAddCommentURLForRecord(
                zcReport.appOwner,
                zcReport.appLinkName,
                zcReport.componentLinkName,
                zcRecord.recordId
            )

        // A null request body, which a JSON error produces, throws here before any request.
        val contentString = getRequestStringForComment(content)!!
        val urlResult: String = NetworkUtil.postURLUsingPostMethod(
            commentCreateURL,
            "Record - add comment api",
            contentString,
            false
        )
        return JSONParserKt.parseAndGetCommentToAdd(urlResult)
    }

    /**
     * Deletes one comment by id with a DELETE request and returns the parsed success flag.
     */
    @Throws(ZCException::class)
    fun deleteCommentFromRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment
    ): Boolean {
        val commentDeleteURl: URLPair = ZCURL.getDeleteCommentURLForRecord(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName,
            zcRecord.recordId,
            comment.commentId
        )

        val response: String = NetworkUtil.postURLUsingDeleteMethod(
            commentDeleteURl,
            "Record - delete comment api"
        )

        return JSONParserKt.parseAndGetCommentActionResult(response)
    }

    /**
     * Searches the users that can be mentioned, passing query in the URL, and parses the returned
     * list.
     */
    @Throws(ZCException::class)
    fun getUsersForCommentMention(zcReport: ZCReport, query: String): List<ZCUser>? {
        val userListURL = ZCURL.getUsersListURLForCommentMention(
            zcReport.appOwner, zcReport.appLinkName,
            zcReport.componentLinkName, query
        )

        val userlistresult = NetworkUtil.postURLUsingGETMethod(userListURL, "Record - comment userlist api")

        return JSONParserKt.parseAndGetUsersForMentions(userlistresult)
    }

    private fun getRequestStringForComment(content: ZCCommentContent?): String? {
        if (content == null) {
            return null
        }
        var contentString: String?

        try {
            contentString = content.value
            var mentionAdjustedOffset = 0

            if (!content.mentions.isNullOrEmpty()) {
                val adjustableContentStringBuffer = StringBuilder(contentString)

                // Replace each mention's text with the user id token; later offsets shift by the length change
                for (mention in content.mentions!!) {
                    val zuidForNameString = "@{" + mention.user.getUserId() + "}"

                    adjustableContentStringBuffer.replace(
                        (mention.offset + mentionAdjustedOffset),
                        (mention.offset + mentionAdjustedOffset + mention.length),
                        zuidForNameString
                    )

                    mentionAdjustedOffset += zuidForNameString.length - mention.length
                }

                contentString = adjustableContentStringBuffer.toString()
            }
            val json = JSONObject()
            json.put("comment", contentString)


            val dataWrappedJson = JSONObject()
            dataWrappedJson.put("data", json)

            return dataWrappedJson.toString()
        } catch (e: JSONException) {
            // A JSONException is logged, and null is returned.
            Log.e("AddCommentJsonGeneration", e.message ?: e.toString())
        }

        return null
    }

    /**
     * Counts records, optionally filtered by the older search and filter parameters; without
     * criteria the parameter list is null. The count is stored on the report through
     * setTotalRecordToDownload and read back as the return value.
     */
    @Throws(ZCException::class)
    fun getRecordsCountForReport(zcReport: ZCReport, isCriteriaParamAdded: Boolean): Int {
        var nvPairs: MutableList<BasicNameValuePair>? = null
        if (isCriteriaParamAdded) {
            nvPairs = ArrayList<BasicNameValuePair>()
            addSearchAndFilterCriteriaParams(nvPairs, zcReport)
        }
        zcReport.setTotalRecordToDownload(getRecordsCountForReport(zcReport, nvPairs))

        return zcReport.getTotalRecordToDownload()
    }

    /**
     * Builds the record-listing layout from the report's columns by writing one title field and up
     * to three subtitle fields as ${field} tokens into COMMON_RECORD_LISTING_VIEW. With
     * canUpdateGroups, the first non-ID column is the title and the next three non-ID columns are
     * the subtitles. Otherwise, columns that are grouped or hidden from the listing are skipped,
     * and field types choose the title and subtitles. Grouped means named in the grouped list or
     * among the group-by columns. Kanban reports always get padding.
     */
    private fun setLinkNameInRecordListingXML(report: ZCReport, canUpdateGroups: Boolean) {
        var displayTextLinkName1 = ""
        var displayTextLinkName2 = ""
        if (!report.getColumns().isEmpty()) {
            val columns = report.getColumns()
            var textFieldLinkName1: String? = null
            val displayTextLinkNameList = java.util.ArrayList<String?>()
            // Example: columns ID, Name, Email, Phone, City and Zip give the title Name and the
            // subtitles Email, Phone and City; Zip is never reached.
            if (canUpdateGroups) {
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    if (column.fieldName != "ID") {
                        if (textFieldLinkName1 == null) {
                            textFieldLinkName1 = column.fieldName
                        } else {
                            displayTextLinkNameList.add(column.fieldName)
                        }
                        if (textFieldLinkName1 != null && displayTextLinkNameList.size == 3) {
                            break
                        }
                    }
                }
            } else {
                val groupedListLinkNames = report.getGroupedListLinkNames()
                // With reportType 2, the title is the event title field; otherwise it is the first
                // eligible primary-type column.
                if (report.getReportType() == 2) {
                    textFieldLinkName1 = report.getEventTitleLinkName()
                } else {
                    for (count in columns.indices) {
                        val column: ZCColumn = columns[count]
                        var isGrouped = false
                        if (groupedListLinkNames != null) {
                            for (i in groupedListLinkNames.indices) {
                                if (column.fieldName == groupedListLinkNames[i]) {
                                    isGrouped = true
                                    break
                                }
                            }
                        }
                        if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isPrimaryFieldType(
                                column.type
                            )
                            && !column.isHiddenFromRecordListing()
                        ) {
                            textFieldLinkName1 = column.fieldName
                            break
                        }
                    }
                }
                // Up to three eligible secondary-type columns other than the title become
                // subtitles, in column order.
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    var isGrouped = false
                    if (groupedListLinkNames != null) {
                        for (i in groupedListLinkNames.indices) {
                            if (column.fieldName == groupedListLinkNames[i]) {
                                isGrouped = true
                                break
                            }
                        }
                    }
                    if (textFieldLinkName1 == null || column.fieldName != textFieldLinkName1) {
                        if (!isGrouped && isColumnNotGrouped(
                                column,
                                report
                            ) && ZCFieldType.isSecondaryFieldType(column.type)
                            && !column.isHiddenFromRecordListing()
                        ) {
                            displayTextLinkNameList.add(column.fieldName)
                        }
                        if (displayTextLinkNameList.size == 3) {
                            break
                        }
                    }
                }
                // Without a title and with no grouped list, the first eligible exceptional-type
                // column becomes the title. If no subtitle was found either, up to two more
                // exceptional-type columns become subtitles.
                if (textFieldLinkName1 == null &&
                    (groupedListLinkNames == null || groupedListLinkNames.size == 0)
                ) {
                    for (count in columns.indices) {
                        val column: ZCColumn = columns[count]
                        var isGrouped = false
                        if (groupedListLinkNames != null) {
                            for (i in groupedListLinkNames!!.indices) {
                                if (column.fieldName == groupedListLinkNames[i]) {
                                    isGrouped = true
                                    break
                                }
                            }
                        }
                        if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isExceptionalFieldType(
                                column.type
                            )
                            && !column.isHiddenFromRecordListing()
                        ) {
                            textFieldLinkName1 = column.fieldName
                            break
                        }
                    }

                    if (textFieldLinkName1 != null && displayTextLinkNameList.size == 0) {
                        for (count in columns.indices) {
                            val column: ZCColumn = columns[count]
                            var isGrouped = false
                            if (groupedListLinkNames != null) {
                                for (i in groupedListLinkNames!!.indices) {
                                    if (column.fieldName == groupedListLinkNames[i]) {
                                        isGrouped = true
                                        break
                                    }
                                }
                            }
                            if (textFieldLinkName1 == null || column.fieldName != textFieldLinkName1) {
                                if (!isGrouped && isColumnNotGrouped(
                                        column,
                                        report
                                    ) && ZCFieldType.isExceptionalFieldType(column.type)
                                    && !column.isHiddenFromRecordListing()
                                ) {
                                    displayTextLinkNameList.add(column.fieldName)
                                }
                                if (displayTextLinkNameList.size == 2) {
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Subtitle tokens are joined with a comma and a space, as in ${Email}, ${Phone}, and
            // the title becomes ${Name}. Empty text is used where nothing was picked.
            for (i in displayTextLinkNameList.indices) {
                displayTextLinkName2 += "\${" + displayTextLinkNameList[i] + "}"
                if (i != displayTextLinkNameList.size - 1) {
                    displayTextLinkName2 += ", "
                }
            }

            if (textFieldLinkName1 != null) {
                displayTextLinkName1 = "\${" + textFieldLinkName1 + "}"
            }

            report.setCustomLayoutXML(
                COMMON_RECORD_LISTING_VIEW.replace(DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER, displayTextLinkName1)
                    .replace(DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER, displayTextLinkName2)
            )

            // Without any text field, fall back to an image field layout
            if (textFieldLinkName1 == null && !canUpdateGroups &&
                (report.getGroupedListLinkNames() == null || report.getGroupedListLinkNames()!!
                    .isEmpty())
            ) {
                // The first eligible image-field column replaces the whole layout with
                // IMAGE_RECORD_LISTING_VIEW. With no such column, the text layout with an empty
                // title stays.
                var imageFieldLinkName: String? = null
                val groupedListLinkNames = report.getGroupedListLinkNames()
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    var isGrouped = false
                    if (groupedListLinkNames != null) {
                        for (i in groupedListLinkNames!!.indices) {
                            if (column.fieldName == groupedListLinkNames[i]) {
                                isGrouped = true
                                break
                            }
                        }
                    }
                    if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isImageField(
                            column.type
                        ) && !column.isHiddenFromRecordListing()
                    ) {
                        imageFieldLinkName = column.fieldName
                        break
                    }
                }

                if (imageFieldLinkName != null) {
                    report.setCustomLayoutXML(
                        IMAGE_RECORD_LISTING_VIEW.replace(
                            DISPLAY_IMAGE_LINK_NAME_1_PLACEHOLDER,
                            "\${$imageFieldLinkName}"
                        )
                    )
                }
            }
        } else {
            // A report with no columns gets the text layout with both markers replaced by empty
            // text.
            report.setCustomLayoutXML(
                COMMON_RECORD_LISTING_VIEW.replace(DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER, displayTextLinkName1)
                    .replace(DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER, displayTextLinkName2)
            )
        }
        if (ZCComponentType.KANBAN == report.type) {
            // show some spacing by default
            report.setisPadding(true)
        }
    }

    /**
     * Removes in place every action the HTML tag does not allow and, for map components, every
     * action other than ADD. After a removal the index is decremented, so the element that shifts
     * into that slot is checked next. Example for a map with Add, Delete and Export: Add stays,
     * Delete is removed at index 1, and Export moves to index 1 and is removed too. Nothing
     * happens for a null action, action list or tag.
     */
    fun updateNavigationMenuActionsWithParams(
        tag: ZCHtmlTag?,
        action: ZCRecordAction?,
        compType: ZCComponentType
    ) {
        if (action != null && action.actions != null && tag != null) {
            val actionList = action.actions as MutableList<ZCAction>
            var actionCount = 0
            while (actionCount < actionList.size) {
                if (!ZCReport.canAddZCAction(
                        tag,
                        actionList[actionCount]!!.type
                    ) || (compType == ZCComponentType.MAP && actionList[actionCount]!!.type !== ZCActionType.ADD)
                ) {
                    actionList.removeAt(actionCount)
                    actionCount--
                }
                actionCount++
            }
        }
    }

    /**
     * Reveals the first navigation action and adds Add only when the tag allows it and the report
     * allows adding.
     */
    fun addCalendarNavigationActions(
        toReturn: ZCReport,
        navigationMenuAction: ZCRecordAction
    ) {
        navigationMenuAction.isRevealFirstAction = true
        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.ADD) && toReturn.isAddAllowed) {
            navigationMenuAction.addAction(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
        }
    }

    /**
     * Calendar header actions: Search when the tag allows it, and Filter when the tag allows it
     * and filters exist. Their display names are the enum names.
     */
    private fun addCalendarHeaderActions(report: ZCReport, action: ZCRecordAction) {
        action.isRevealFirstAction = true
        if (ZCReport.canAddZCAction(report.zcHtmlTag, ZCActionType.SEARCH)) {
            action.addAction(ZCAction(ZCActionType.SEARCH, ZCActionType.SEARCH.toString(), "78900000000201"))
        }

        if (ZCReport.canAddZCAction(report.zcHtmlTag, ZCActionType.FILTER) && !report.getFilters().isEmpty()) {
            action.addAction(ZCAction(ZCActionType.FILTER, ZCActionType.FILTER.toString(), "78900000000202"))
        }
    }

    /**
     * These markers appear inside COMMON_RECORD_LISTING_VIEW. setLinkNameInRecordListingXML
     * replaces them with ${field} tokens or with empty text.
     */
    private const val DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER =
        "##DisplayTextFieldLinkName1##"
    private const val DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER =
        "##DisplayTextFieldLinkName2##"
    /**
     * The listing template has two single-line text rows, the title and the subtitle, each bound
     * to a field value.
     */
    private const val COMMON_RECORD_LISTING_VIEW: String =
        "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
    /**
     * This marker is replaced with one ${field} token when an image field is used instead of text.
     */
    private const val DISPLAY_IMAGE_LINK_NAME_1_PLACEHOLDER = "##DisplayImageFieldLinkName1##"
    /**
     * Layout holding one 64px by 64px image.
     */
    private const val IMAGE_RECORD_LISTING_VIEW: String =
        "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc hAlign=\"left\" vAlign=\"middle\" paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\">\t<image height=\"64px\" id=\"image\" marginBottom=\"13px\" marginTop=\"12px\" type=\"field\" value=\"##DisplayImageFieldLinkName1##\" width=\"64px\"/></pc></pr></panel></zml>"

    //PUBLIC APIs

    class BaseReportPair(val baseReport:ZCReport,val baseReportRecLinkId:String?)

    /**
     * Posts the record count request and parses the count. The URL's own pairs are copied into a
     * new list before the additional pairs are appended.
     */
    fun getRecordsCountForReport(zcComp:ZCComponent, additionalUrlParams:List<BasicNameValuePair>?):Int
    {
        val urlPair = ZCURL.recordCount(zcComp.appOwner, zcComp.appLinkName,
                zcComp.componentLinkName)
        var nameValuePairsList = mutableListOf<BasicNameValuePair>()
        if (urlPair.nvPair != null)
        {
            // copy so the URL pair's own list is left untouched
            nameValuePairsList= urlPair.nvPair.toMutableList()
        }
        if (additionalUrlParams != null)
        {
            nameValuePairsList.addAll(additionalUrlParams)
        }
        val countResponseStr = NetworkUtil.postURL(urlPair.url, nameValuePairsList)
        return JSONParserKt.parseRecordCount(countResponseStr)
    }

    /**
     * Fetches a sub-form's report through the parent report's view URL, asking for the base form
     * record by id with isoffline set. The lookup-chain pairs come from
     * getAdditionalParamsForView, with subformViewURL as the linked record id and hasRecords as
     * the product line flag. viewmeta is sent only when hasRecords is true. The response is parsed
     * as a REPORT with the current month and year, and a null parent returns null with no request.
     */
    fun getReportForSubformRecord(subformAppLinkName:String,subformViewLinkName:String,
                                  subformRecordId:Long,subformViewURL:String,isSubformComponent:Boolean,fetchAll:Boolean,subformBaseViewLinkName:String,parentReport:ZCReport?,
                                  hasRecords:Boolean,baseFormRecId:String,subformBaseAppLinkName:String,baseLookupField:ZCField):ZCReport? {
        val paramList = mutableListOf<BasicNameValuePair>()
        var subformReport: ZCReport? = null
        if (parentReport != null) {
            val urlPair = ZCURL.viewURL(parentReport.appLinkName, parentReport.componentLinkName, parentReport.appOwner)
            if (urlPair.nvPair != null) {
                paramList.addAll(urlPair.nvPair)
            }
            paramList.add(BasicNameValuePair("isoffline", "true"))
            paramList.add(BasicNameValuePair("recordId", "" + baseFormRecId.toString()))
            val addAdditionalParams = getAdditionalParamsForView(baseLookupField, subformViewURL, hasRecords, subformRecordId)
            paramList.addAll(addAdditionalParams)
            if (hasRecords) {
                paramList.add(BasicNameValuePair("viewmeta", "true"))
            }
            val response = NetworkUtil.postURL(urlPair.url, paramList)
            val cal = Calendar.getInstance()
            subformReport = JSONParserKt.parseForView(response, subformAppLinkName, parentReport.appOwner, ZCComponentType.REPORT, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), fetchAll, parentReport) as ZCReport?
        }
        return subformReport

    }
    /**
     * Fetches a related-data-block report through the base report's related-view URL. recLinkID
     * uses the base pair's record link id when present and recordLinkId otherwise. Linked-view
     * pairs are added only when the parent report has a base lookup field.
     */
    fun getReportForRelatedDatablock(parentReport: ZCReport, relatedViewId: String, recordLinkId: String, blockIdentifier:String, appendRecords: Boolean):ZCReport?
    {
        var resultReport:ZCReport?=null
        val baseReportPairValue = ZOHOCreator.getBaseReportFromCurrentReport(parentReport)
        val baseReport = baseReportPairValue.baseReport
        val responseXML: String
        val paramList = mutableListOf<BasicNameValuePair>()
        val pair = ZCURL.relatedViewUrl(baseReport.appLinkName, baseReport.componentLinkName, baseReport.appOwner)
        if (pair.nvPair != null) {
            paramList.addAll(pair.nvPair)
        }
        paramList.add(BasicNameValuePair("viewmeta", "true"))
        paramList.add(BasicNameValuePair("relatedViewId", relatedViewId))
        paramList.add(BasicNameValuePair("blockIdentifier", blockIdentifier))
        paramList.add(BasicNameValuePair("recLinkID", baseReportPairValue.baseReportRecLinkId ?: recordLinkId))

        if (parentReport.baseLookupField != null)
        {
            addAdditionalParamsToURL(paramList, getNewAdditionalParamsForReport(parentReport, recordLinkId))
        }
        responseXML = NetworkUtil.postURL(pair.url, paramList)
        val calender = Calendar.getInstance()
        // The response is parsed as a REPORT with the current month and year. For isLastReached,
        // 50 or 100 records leave it false, while 37 or 0 records set it true.
        resultReport = JSONParserKt.parseForView(responseXML, parentReport.appLinkName, parentReport.appOwner, ZCComponentType.REPORT, calender.get(Calendar.MONTH), calender.get(Calendar.YEAR), appendRecords, parentReport) as ZCReport?
        if (resultReport != null)
        {
            // a full page of 50 records means more may follow
            resultReport.isLastReached = (resultReport.records.size == 0 || ((resultReport.records.size % 50) != 0))
        }
        return resultReport
    }


    /**
     * Fetches the next page of related-view records, starting from the loaded count plus one with
     * toIDX fixed at 50, and adds them through the parser. A null prevReport returns null. The
     * related report must have a base report for its related block, and
     * ZOHOCreator.currentComponent must be set.
     */
    fun getReleatedViewRecords(relatedReport:ZCReport,prevReport:ZCReport?,datablockViewID:String,baseRecordID:String,datablockIdentifier:String,appendRecords:Boolean): List<ZCRecord>? {
        if((prevReport!=null))
        {
            val baseReportPairValue = ZOHOCreator.getBaseReportFromCurrentReport(relatedReport)
            val paramList = mutableListOf<BasicNameValuePair>()
            val pair = ZCURL.relatedViewUrl(baseReportPairValue.baseReport.appLinkName, baseReportPairValue.baseReport.componentLinkName, baseReportPairValue.baseReport.appOwner)
            if (pair.nvPair != null)
            {
                paramList.addAll(pair.nvPair)
            }
            paramList.add(BasicNameValuePair("viewmeta", "false"))
            paramList.add(BasicNameValuePair("relatedViewId", datablockViewID))
            paramList.add(BasicNameValuePair("blockIdentifier", datablockIdentifier))
            paramList.add(BasicNameValuePair("recLinkID", baseReportPairValue.baseReportRecLinkId ?: baseRecordID))
            val recordSize = relatedReport.records.size
            paramList.add(BasicNameValuePair("fromIDX", "" + (recordSize + 1).toString()))

            paramList.add(BasicNameValuePair("toIDX", "50"))

            addAdditionalParamsToURL(paramList, getNewAdditionalParamsForReport(relatedReport.baseReportForRelatedDataBlockCase!!, relatedReport.baseRecordIdForRelatedDataBlockCase))
            val response = NetworkUtil.postURL(pair.url, paramList)
            return JSONParserKt.parseAndAddRecords(response, ZOHOCreator.currentComponent!!, relatedReport, appendRecords)
        }
        return null
    }

    /**
     * Returns true at the first column whose type supports sorting and that is not encrypted, and
     * false when there are no columns.
     */
    fun isViewHasSortSupportedFields(zcReport: ZCReport):Boolean
    {
        val columns = zcReport.columns
        for (i in 0 until columns.size){
            if(ZCFieldType.isSortBySupportedField(columns[i].type) && !columns[i].isEncryptedField)
            {
                return true
            }
        }
        return false
    }

    /**
     * Same rule as isViewHasSortSupportedFields, applied to group-by support.
     */
    fun isViewHasGroupSupportedFields(zcReport: ZCReport):Boolean
    {
        val columns = zcReport.columns
        for (i in 0 until columns.size){
            if(ZCFieldType.isGroupBySupportedField(columns[i].type) && !columns[i].isEncryptedField)
            {
                return true
            }
        }
        return false
    }
    /**
     * Returns the full URL string for a template file path.
     */
    fun getTemplateFileDownloadURL(filepath:String):String
    {
        return ZCURL.getURLString(ZCURL.getTemplateFileUploadURL(filepath))
    }

    /**
     * Posts for an XML document and parses the pivot URL from it. When the document's text
     * contains the no-such-view message, a type 7 ZCException is thrown, built from the plain view
     * URL without parameters. A null text conversion throws at the !! instead.
     */
    fun getPivotReportURL(zcComponent:ZCComponent):String
    {
        val urlPair = ZCURL.pivotViewURL(zcComponent.appLinkName, zcComponent.componentLinkName, zcComponent.appOwner)
        val responseXML = NetworkUtil.postURLXML(urlPair.url, urlPair.nvPair)
        val responseStr = ZOHOCreator.convertDocumentToString(responseXML)!!
        if (!responseStr.contains("here is no such view"))
        {
            return XMLParserKt.parsePivotViewURL(responseXML!!)
        }
        else
        {
            val errMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val errString = ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(ZCURL.viewURL(zcComponent.appLinkName, zcComponent.componentLinkName, zcComponent.appOwner).url, ArrayList<BasicNameValuePair>())
            val e = ZCException(errMessage, 7, errString)
            e.setApiDetails("Fetch pivot report", urlPair.zcApi)
            throw e
        }
    }

    /**
     * Runs a custom action through a GET to the V2 custom action URL, passing the workflow link
     * name and the record ids, and parses the JSON result.
     */
    fun executeCustomActionForBookings(zcReport: ZCReport, workflowLinkName:String, recordIDs:List<String>):ZCActionResult?
    {
        var actionResult:ZCActionResult? = null
        val appLinkName = zcReport.appLinkName
        val componentLinkName = zcReport.componentLinkName
        val appOwner = zcReport.appOwner
        val url = ZCURL.customActionV2URL(appOwner, appLinkName, componentLinkName, workflowLinkName, recordIDs)

        val responseStr = NetworkUtil.postURLUsingGETMethod(url, "Custom Action Api")
        actionResult =  JSONParserKt.parseCustomActionResponse(responseStr)

        return actionResult
    }

    /**
     * Runs a custom action. With the V2 API it delegates to ZOHOCreatorNew without recID.
     * Otherwise the legacy XML response is walked from Response into SuccessMessage, the
     * GenerateJS tasks and SuccessRecords. A null document gives a null result.
     */
    fun executeCustomAction(zcReport: ZCReport, recID:Long, workflowLinkName:String, recordIDs:List<String>):ZCActionResult?
    {
        if (ZOHOCreator.isV2API())
        {
            return ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs)
        }
        var actionResult:ZCActionResult? = null
        val appLinkName = zcReport.appLinkName
        val linkName = zcReport.componentLinkName
        val url = ZCURL.customActionURL(appLinkName, linkName, recID, zcReport.appOwner, recordIDs)
        val response = NetworkUtil.postURL(url.url, url.nvPair)
        val responseXML = ZOHOCreator.convertXMLStringToDocument(response)
        if (responseXML != null)
        {
            val rootNodelist = responseXML.getChildNodes()
            actionResult = ZCActionResult()
            for (i in 0 until rootNodelist.length)
            {
                val rootNode = rootNodelist.item(i)
                if (rootNode.nodeName == "Response")
                {
                    val responseNodelist = rootNode.childNodes
                    for (j in 0 until responseNodelist.length)
                    {
                        val responseNode = responseNodelist.item(j)!!
                        if (responseNode.nodeName == "SuccessMessage")
                        {
                            actionResult.setSuccessMessage(responseNode.firstChild.nodeValue)
                        }
                        if (responseNode.nodeName == "GenerateJS")
                        {
                            val genJsNodeListChild = responseNode.childNodes
                            val zcOpenUrlList = ArrayList<ZCOpenUrl>()
                            for (k in 0 until genJsNodeListChild.length)
                            {
                                val genJsNodeChild = genJsNodeListChild.item(k)
                                if (genJsNodeChild.nodeName == "tasks")
                                {
                                    val tasksNodelist = genJsNodeChild.childNodes
                                    for (l in 0 until tasksNodelist.length)
                                    {
                                        val taskNode = tasksNodelist.item(l)
                                        // Each task reads url, windowtype and parameters from
                                        // child elements that have children; empty elements are
                                        // skipped. Each task overwrites the result-level open URL
                                        // and window type, so the last task's values remain. Every
                                        // task with a non-empty url goes into the open-URL list.
                                        if (taskNode.nodeName == "task")
                                        {
                                            var url = ""
                                            var windowType = ""
                                            var iframeName: String? = null
                                            val taskNodeList = taskNode.childNodes
                                            for (m in 0 until taskNodeList.length)
                                            {
                                                val taskChildNode = taskNodeList.item(m)
                                                if (taskChildNode.hasChildNodes())
                                                {
                                                    if (taskChildNode.nodeName == "url")
                                                    {
                                                        url = taskChildNode.firstChild.nodeValue
                                                        actionResult.setOpenUrlValueForCustomAction(taskChildNode.firstChild
                                                                .nodeValue)
                                                    }
                                                    if (taskChildNode.nodeName == "windowtype")
                                                    {
                                                        windowType = taskChildNode.firstChild.nodeValue
                                                        actionResult.openUrlWindowType = (taskChildNode.firstChild
                                                                .nodeValue)
                                                    }
                                                    if (taskChildNode.nodeName == "parameters")
                                                    {
                                                        iframeName = taskChildNode.firstChild.nodeValue
                                                    }
                                                }
                                            }
                                            // The iframe name is set only when parameters is
                                            // non-empty and the window type is iframe, ignoring
                                            // case. Example: url U, windowtype IFRAME and
                                            // parameters P set the iframe name to P and add (U,
                                            // IFRAME) to the list.
                                            if (iframeName != null && !iframeName.isEmpty() &&
                                                    "iframe".equals(windowType, ignoreCase = true)) {
                                                actionResult.openUrlIframeName = iframeName
                                            }
                                            if (url.length > 0)
                                            {
                                                zcOpenUrlList.add(ZCOpenUrl(url, windowType))
                                            }
                                        }
                                    }
                                }
                            }
                            actionResult.addOpenUrlList(zcOpenUrlList)
                        }

                        if (responseNode.nodeName == "SuccessRecords")
                        {

                            val successNodeList = responseNode.childNodes

                            for (k in 0 until successNodeList.length)
                            {

                                val successNode = successNodeList.item(k)
                                // Each Info text under a Success element is added to the result.
                                if (successNode.nodeName == "Success")
                                {
                                    val infoNodeList = successNode.childNodes
                                    for (l in 0 until infoNodeList.length)
                                    {
                                        val infoNode = infoNodeList.item(l)
                                        if (infoNode.nodeName == "Info")
                                        {
                                            actionResult.addInfoValue(infoNode.firstChild.nodeValue)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return actionResult
    }

    /**
     * Returns the export URL as one string built from the URL pair's address and its pairs.
     */
    fun getReportExportURL(appOwner:String,fileType:String,viewLinkName:String, fromIndex:Int, toIndex:Int, appLinkName:String,
                           recIds:List<String>?, additionalURLParams:List<BasicNameValuePair>?):String
    {
        val pair: URLPair = getReportExportURLPair(appOwner, fileType, viewLinkName,
                fromIndex, toIndex, appLinkName, recIds, additionalURLParams)
        return ZOHOCreator.getURLString(pair.url, pair.nvPair)
    }

  // Intentionally a no-op.
  fun setCurrentBulkEditRecords(bulkEditRecords: List<ZCRecord>?) {
  }

  /**
   * V2 builds the export URL from record ids and extra pairs and ignores the start and end
   * indices. The legacy URL uses the index range and record ids and ignores the extra pairs.
   */
  private fun getReportExportURLPair(
    appOwner: String,
    appLinkName: String,
    viewLinkName: String,
    startIndex: Int,
    endIndex: Int,
    exportFileType: String,
    recordIds: List<String>?,
    additionalParams: List<BasicNameValuePair>?
  ): URLPair {
    return if (ZOHOCreator.isV2API()) {
      ZCURLNew.getExportReportAPIV2(
        appOwner,
        exportFileType,
        viewLinkName,
        appLinkName,
        recordIds,
        additionalParams
      )
    } else {
      ZCURL.getExportAsFileApi(
        appOwner,
        appLinkName,
        viewLinkName,
        startIndex,
        endIndex,
        exportFileType,
        recordIds
      )
    }
  }

  /**
   * Records one analytics event code chosen by event type and report type. REPORT, GRID,
   * SPREADSHEET, SUMMARY and RECORD_SUMMARY share one code per event; calendar with timeline, and
   * kanban, each have their own. Map reports are covered only for 18001 to 18003, and any other
   * pair records nothing.
   */
  fun addReportJAnalyticsEvent(zcReport: ZCReport, eventType: Int) {
    when (eventType) {
      18000 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15036
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3028)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13025)
        else -> {}
      }
      18001 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15031
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3023)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13020)
        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1013)
        else -> {}
      }
      18002 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15032
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3024)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13021)
        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1014)
        else -> {}
      }
      18003 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15033
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3025)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13022)
        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1015)
        else -> {}
      }
      18004 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15047
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3026)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13023)
        else -> {}
      }
      18005 -> when (zcReport.type) {
        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
          15046
        )
        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3027)
        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13024)
        else -> {}
      }
    }
  }

  /**
   * Builds a PDF download URL for one record through ZCURL.printViewURL, passing true where
   * getCustomRecordSummaryContent passes false.
   */
  fun getRecordPDFDownloadURL(
    appOwnerName: String,
    appLinkName: String,
    viewLinkName: String,
    isRelatedRecord: Boolean,
    recordId: String,
    type: ZCActionType?
  ): String {
    val recordIds = Collections.singletonList(recordId)
    return ZCURL.getURLString(
      ZCURL.printViewURL(
        appLinkName,
        viewLinkName,
        appOwnerName,
        recordIds,
        isRelatedRecord,
        true,
        type
      )
    )
  }

  /**
   * Takes the text after the last '/': a/b/report.pdf gives report.pdf, and a value without '/' is
   * returned whole.
   */
  fun getFileValueFromRecordValue(recordValue: ZCRecordValue): String {
    val recVal = recordValue.value
    val valueSplit = recVal.split("/")
    return valueSplit[valueSplit.size - 1]
  }

  /**
   * Builds a file download URL from the last path segment of the value. For a sub-form value, the
   * sub-form record and linked view details are appended to the file name as query text.
   * relatedViewId is passed only for related data blocks.
   */
  fun getFileDownloadURL(
    baseReport: ZCReport,
    datablock: ZCDatablock?,
    properties: SubFormReportProperties?,
    recordValue: ZCRecordValue
  ): String {
    val valueSplit = recordValue.value.split("/")
    val fileNameValue = valueSplit[valueSplit.size - 1]
    // Block type 2 is a related data block, which carries its own view id
    val relatedViewId = if (datablock != null && datablock.getBlockType() == 2) datablock.getViewID() else null
    var downloadUrl: String
    if (properties != null) {
      val viewLinkName: String
      val subFormAdditionStr: String
      // An inline sub-form uses the base report's view and subFormLinkedViewId; any other sub-form
      // uses its own view and linkSubViewCompId. Example, inline with file x.pdf, sub-form record
      // 5 and component id 9:
      // x.pdf&recLinkID=5&subFormLinkedViewId=9&linkedViewAppLinkName=<app>&linkedViewLinkName=<view>.
      if (properties.isInlineSubForm) {
        viewLinkName = baseReport.componentLinkName
        subFormAdditionStr = "subFormLinkedViewId=" + properties.subFormViewCompId
      } else {
        viewLinkName = properties.subFormViewLinkName
        subFormAdditionStr = "linkSubViewCompId=" + properties.subFormViewCompId
      }
      downloadUrl = ZOHOCreator.getFileDownloadURL(
        fileNameValue + "&recLinkID=" + properties.subFormRecId + "&" + subFormAdditionStr + "&linkedViewAppLinkName=" + baseReport.appLinkName + "&linkedViewLinkName=" + baseReport.componentLinkName, baseReport.appOwner, properties.subFormAppLinkName, viewLinkName, true, recordValue.field.fieldName, null, relatedViewId
      )
    } else {
      downloadUrl = ZOHOCreator.getFileDownloadURL(
        fileNameValue, baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName, true, recordValue.field.fieldName, null, relatedViewId
      )
    }
    return downloadUrl
  }

  /*** File Download*/
  //this method is to find the base record id value
  internal fun getBaseRecordId(currentRecordId: String, toFetchColumn: ZCField): String {
    // Follows baseView.baseLookupField to the last field of the chain and returns its
    // baseLookupRecID, or currentRecordId when that value is "-1". Every field on the way must
    // have a baseView. Example: F1 leads to F2, whose view has no lookup, so F2's id 77 is
    // returned, or currentRecordId if F2's id is -1.
    var sourceField = toFetchColumn
    while (true) {
      val baseLookupField = sourceField.baseView!!.baseLookupField
      if (baseLookupField != null) {
        sourceField = baseLookupField
      } else {
        return if (sourceField.baseLookupRecID != "-1") {
          sourceField.baseLookupRecID
        } else {
          currentRecordId
        }
      }
    }
  }

  /*** File Download*/
  //this method is to prepare the parameters for file download in json object format
  internal fun getJSONForFileDownload(
    baseReport: ZCReport,
    currentRecordId: String,
    datablock: ZCDatablock?,
    toFetchColumn: ZCField,
    filepath: String
  ): JSONObject {
    // Builds the JSON that describes a file for the preview headers: owner, app, view, record id,
    // field, path and module. The linked-view and related-block objects are merged in at the top
    // level.
    val fileDownloadParametersJson = JSONObject()
    val appOwner = baseReport.appOwner
    val appLinkName = baseReport.appLinkName
    val viewLinkName = baseReport.componentLinkName
    fileDownloadParametersJson.put("scopename", appOwner)
    fileDownloadParametersJson.put("applinkname", appLinkName)
    fileDownloadParametersJson.put("viewlinkname", viewLinkName)
    // For a related data block, the record id is the base view's related-block base record id;
    // otherwise it is the base of the lookup chain. A null id makes put remove recordid, as
    // org.json does for null values.
    val recordID = if (datablock != null && datablock.getBlockType() == 2) {
      toFetchColumn.baseView?.baseRecordIdForRelatedDataBlockCase
    } else {
      getBaseRecordId(currentRecordId, toFetchColumn).toString()
    }
    fileDownloadParametersJson.put("recordid", recordID)
    fileDownloadParametersJson.put("fieldlinkname", toFetchColumn.fieldName)
    fileDownloadParametersJson.put("filepath", filepath)
    fileDownloadParametersJson.put("authorizedmodule", "report")
    val additionalParamsList =
      this.getNewAdditionalParamsForReport(currentRecordId, toFetchColumn)
    val reportAndRelatedBlockInfoKeys = additionalParamsList.keys()
    while (reportAndRelatedBlockInfoKeys.hasNext()) {
      val additionalParamKey = reportAndRelatedBlockInfoKeys.next() as String
      val additionalParamValue = additionalParamsList[additionalParamKey]
      fileDownloadParametersJson.put(additionalParamKey, additionalParamValue)
    }
    return fileDownloadParametersJson
  }

  /**
   * Each top-level key becomes a request pair whose value is its toString text, so nested objects
   * such as linkedviewinfo are sent as JSON text.
   */
  internal fun addAdditionalParamsToURL(
    params: MutableList<BasicNameValuePair>,
    additionalParamsList: JSONObject
  ) {
    val reportAndRelatedBlockInfoKeys = additionalParamsList.keys()
    while (reportAndRelatedBlockInfoKeys.hasNext()) {
      val additionalParamKey = reportAndRelatedBlockInfoKeys.next() as String
      val additionalParamValue = additionalParamsList[additionalParamKey].toString()
      params.add(BasicNameValuePair(additionalParamKey, additionalParamValue))
    }
  }

  /**
   * For a report shown inside a related data block, the chain starts at its base report, with the
   * base record id as destination and recordId as the related record id. Otherwise the chain
   * starts at the report itself, with recordId as destination and no block.
   */
  internal fun getNewAdditionalParamsForReport(
    currentReport: ZCReport,
    recordId: String
  ): JSONObject {
    val additionalParamsList: JSONObject
    additionalParamsList = if (currentReport.baseReportForRelatedDataBlockCase != null) {
      getNewAdditionalParamsForReport(
        currentReport.baseReportForRelatedDataBlockCase!!, currentReport.baseRecordIdForRelatedDataBlockCase, currentReport.parentDataBlockObjectForRelatedDataBlockCase, recordId
      )
    } else {
      getNewAdditionalParamsForReport(currentReport, recordId, null, null)
    }
    return additionalParamsList
  }

  internal fun getNewAdditionalParamsForReport(
    recordId: String,
    field: ZCField
  ): JSONObject {
    // The chain starts from the field's base view, which must be set.
    return getNewAdditionalParamsForReport(field.baseView!!, recordId)
  }

  private fun getNewAdditionalParamsForReport(
    report: ZCReport,
    baseRecordId: String?,
    datablock: ZCDatablock?,
    relatedRecordId: String?
  ): JSONObject {
    // Uses the report's own app and view as the destination, with no starting field.
    return getNewAdditionalParamsForReportInternal(
      report,
      null,
      report.appLinkName,
      report.componentLinkName,
      baseRecordId,
      datablock,
      relatedRecordId
    )
  }

  private fun getNewAdditionalParamsForReportInternal(
    report: ZCReport,
    field: ZCField?,
    destAppLinkName: String,
    destInnerCompLinkName: String,
    destRecordId: String?,
    datablock: ZCDatablock?,
    relatedRecordId: String?
  ): JSONObject {
    // Builds linkedviewinfo and relatedblockinfo. Lookup fields are collected from
    // report.baseLookupField through each baseView; the last one is the base field, and the others
    // are numbered from the base outward. Example with fields F1 then F2: linklevelcount is 2 and
    // basefieldlinkname is F2. Level 1 holds F1's base view names, F1's name and its
    // baseLookupRecID, followed by the destination app, view and record id. With no lookup field,
    // linkedviewinfo is omitted.
    var sourceField = field
    val additionalParamsList = JSONObject()
    val fieldsList = ArrayList<ZCField>()
    if (destAppLinkName != report.appLinkName && destInnerCompLinkName != report.componentLinkName
    ) {
      fieldsList.add(sourceField!!)
    }
    // Collect the chain of lookup fields leading to the base view
    sourceField = report.baseLookupField
    while (sourceField != null) {
      fieldsList.add(sourceField)
      sourceField = sourceField.baseView!!.baseLookupField
    }
    if (fieldsList.size > 0) {
      val basefield = fieldsList[fieldsList.size - 1]
      val lLinkedViewInfo = JSONObject()
      lLinkedViewInfo.put("linklevelcount", fieldsList.size)
      lLinkedViewInfo.put("basefieldlinkname", basefield.fieldName)
      fieldsList.removeAt(fieldsList.size - 1)
      val fieldsListCount = fieldsList.size
      for (i in fieldsListCount - 1 downTo 0) {
        val linkingField = fieldsList[i]
        val linkedView = linkingField.baseView!!
        val levelCount = fieldsListCount - i
        lLinkedViewInfo.put("applinkname_level_$levelCount", linkedView.appLinkName)
        lLinkedViewInfo.put("viewlinkname_level_$levelCount", linkedView.componentLinkName)
        lLinkedViewInfo.put(
          "linkingfieldlinkname_level_$levelCount",
          linkingField.fieldName
        )
        lLinkedViewInfo.put(
          "linkedrecordid_level_$levelCount",
          linkingField.baseLookupRecID
        )
      }
      lLinkedViewInfo.put("destapplinkname", destAppLinkName)
      lLinkedViewInfo.put("destviewlinkname", destInnerCompLinkName)
      lLinkedViewInfo.put("destrecordid", destRecordId)
      additionalParamsList.put("linkedviewinfo", lLinkedViewInfo)
    }
    // relatedblockinfo is added only for block type 2, with the related record id, the device type
    // and the block's base identifier.
    if (datablock != null && datablock.getBlockType() == 2) {
      val reportAndRelatedBlockInfo = JSONObject()
      reportAndRelatedBlockInfo.put("relatedrecordid", relatedRecordId)
      reportAndRelatedBlockInfo.put("devicetype", ZOHOCreator.deviceType.toString())
      reportAndRelatedBlockInfo.put("blockidentifier", datablock.getBaseIdentifier())
      additionalParamsList.put("relatedblockinfo", reportAndRelatedBlockInfo)
    }
    return additionalParamsList
  }

  /**
   * File Preview
   */
  fun getDashManifestUrlForFilePreview(fileId: String, isAuthorizationNeeded: Boolean): String {
    // Returns the DASH manifest URL string for a file id.
    val dashManifestUrl: URLPair =
      ZCURLNew.getDashManifestUrlForFilePreview(fileId, isAuthorizationNeeded)
    return ZCURL.getURLString(dashManifestUrl)
  }

  /**
   * @param filepath        : fieldruntimevalue
   */
  @Throws(ZCException::class)
  fun getFilePreviewInfoDetails(
    baseReport: ZCReport,
    recordId: String,
    datablock: ZCDatablock?,
    zcRecordValue: ZCRecordValue,
    filepath: String
  ): ZCFilePreviewInfo {
    // Requests preview info for one file with a GET request and parses it.
    val filePreviewInfoUrl =
      ZCURLNew.getFilePreviewInfoUrl(
        baseReport,
        recordId,
        datablock,
        zcRecordValue.field,
        filepath
      )
    val filePreviewInfoResponse =
      NetworkUtil.postURLUsingGETMethod(filePreviewInfoUrl, "File Preview Info API")
    return JSONParserNew.parseFilePreviewInfoResponse(filePreviewInfoResponse)
  }

  @Throws(ZCException::class)
  fun getHeadersForPreviewUrl(
    baseReport: ZCReport,
    currentRecordId: String,
    datablock: ZCDatablock?,
    toFetchColumn: ZCField,
    filePath: String
  ): Map<String, String> {
    // Authorization is set only when an OAuth helper and a token exist. x-cli-msg is the file
    // download JSON in URL-safe Base64 without line breaks, and x-auth-path is <owner>/<app>.
    val headers: MutableMap<String, String> = HashMap()
    ZOHOCreator.getZCOAuthHelper()?.getAccessToken()?.let { headers["Authorization"] = "Zoho-oauthtoken $it" }
    val jsonForFileDownload =
      getJSONForFileDownload(baseReport, currentRecordId, datablock, toFetchColumn, filePath)
    headers["x-cli-msg"] = Base64.encodeToString(
      jsonForFileDownload.toString().toByteArray(),
      Base64.URL_SAFE or Base64.NO_WRAP
    )
    headers["x-auth-path"] = baseReport.appOwner + "/" + baseReport.appLinkName
    return headers
  }

  /**
   * Blueprint transition
   *
   * @param zcReport     : zcReport
   * @param blueprintId  : blueprintId
   * @param transitionId : transitionId
   * @param recordId     : recordId
   */
  @Throws(ZCException::class)
  fun executeBlueprintTransition(
    zcReport: ZCReport,
    blueprintId: String,
    transitionId: String,
    recordId: String
  ): ZCActionResult {
    // Posts {"data":{"ID":<record>,"transition_id":<transition>,"blueprint_id":<blueprint>}} to
    // the blueprint execute URL and parses the reply with the custom action response parser.
    val executeBlueprintURL = ZCURLNew.getBlueprintExecuteURL(
      zcReport.appOwner,
      zcReport.appLinkName,
      zcReport.componentLinkName
    )
    val executeBlueprintData = JSONObject()
    executeBlueprintData.put("ID", recordId)
    executeBlueprintData.put("transition_id", transitionId)
    executeBlueprintData.put("blueprint_id", blueprintId)
    val executeBlueprintInputJson = JSONObject()
    executeBlueprintInputJson.put("data", executeBlueprintData)
    val executeBlueprintResponse = NetworkUtil.postURLUsingPostMethod(
      executeBlueprintURL,
      "Blueprint Execution API",
      executeBlueprintInputJson.toString()
    )
    return JSONParserNew.parseCustomActionResponse(executeBlueprintResponse)
  }
}
