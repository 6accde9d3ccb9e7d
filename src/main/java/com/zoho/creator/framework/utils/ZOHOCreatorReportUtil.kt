package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.util.Arrays

// Helpers for loading reports, applying query-string search conditions to them,
// and performing record duplicate, summary and delete operations.
object ZOHOCreatorReportUtil {

    /**
     * Turns the component's query string, e.g. "Price=10&Price_op=3", into search conditions on
     * the report's columns. A field that already has a condition is left alone. Any exception
     * stops the remaining pairs, but conditions already set are kept.
     */
    private fun setQueryParamsToZCConditionIfAvailable(zcComponent: ZCComponent?, zcReport: ZCReport?) {
        try {
            if (zcComponent?.queryString == null || zcComponent.queryString!!.length == 0 || zcReport == null) {
                return
            }
            val nvPairs = zcComponent.queryString!!
            val qArray = nvPairs.split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (queryPair in qArray) {
                val equalIndexPosition = queryPair.indexOf("=")
                if (equalIndexPosition != -1) {
                    var columnName = queryPair.substring(0, equalIndexPosition)
                    var queryvalue = queryPair.substring(equalIndexPosition + 1)
                    var isOp = false
                    // The "_op" suffix marks an operator pair. It is stripped so that "Price_op"
                    // targets column "Price".
                    if (columnName.endsWith("_op")) {
                        isOp = true
                        val lastopindex = columnName.lastIndexOf("_op")
                        columnName = columnName.substring(0, lastopindex)
                    }
                    var zcField = zcReport.getColumn(columnName)
                    // A name like "Parent.Sub" goes through the parent column only when subfield
                    // search is enabled. Segments after the second are ignored.
                    if (zcField == null && columnName.contains(".")) {
                        val nestedCoulmnArray = columnName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (nestedCoulmnArray.size >= 2) {
                            val parentColumn = zcReport.getColumn(nestedCoulmnArray[0])
                            if (parentColumn != null && parentColumn.isSubfieldSearchEnabled) {
                                zcField = parentColumn.getSubColumn(nestedCoulmnArray[1])
                            }
                        }
                    }
                    // Only the first pair that reaches a column sets its condition, whether it is
                    // the value pair or the "_op" pair. The partner pair is then skipped because
                    // the condition is no longer null.
                    if (zcField != null && zcField.getCondition() == null) {
                        var opInt: Int
                        if (isOp) {
                            // The pair itself holds the operator; the value comes from the matching column pair
                            opInt = try {
                                Integer.parseInt(queryvalue)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                // An unparsable operator skips only this pair. The column's value
                                // pair can still set a condition later.
                                continue
                            }
                            queryvalue = ""
                            for (qValue in qArray) {
                                // The last pair whose text contains the column name supplies the
                                // value. If none matches, the value stays empty.
                                if (qValue.contains(columnName)) {
                                    queryvalue = qValue.substring(qValue.indexOf("=") + 1)
                                }
                            }
                        } else {
                            // -1 means no operator pair was found or it could not be parsed.
                            opInt = -1
                            for (qValue in qArray) {
                                if (qValue.contains(columnName + "_op")) {
                                    val opString = qValue.substring(qValue.indexOf("=") + 1)
                                    try {
                                        opInt = Integer.parseInt(opString)
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // Falls back to the field type's default operator when no operator was
                        // given or it is not valid for that type.
                        val opId = if (opInt != -1&&ZOHOCreator.isValidOperator(zcField.searchFieldType!!,opInt)) opInt else ZCCondition.getDefaultSearchOperatorForQueryString(zcField.searchFieldType!!)
                        var condition: ZCCondition? = null
                        if (ZCCondition.isMultipleValueSupportedOperator(opId)) {
                            val conditionArray = ArrayList<String>()
                            // "[a,b,c]" becomes three decoded values. Any other text becomes a
                            // single value.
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
                                // Only the first ';' splits the value, so "10;20;30" gives "10"
                                // and "20;30". Without a ';' the condition stays null, and null is
                                // still set on the field.
                                val indexOfColon = queryvalue.indexOf(";")
                                val leftValue = queryvalue.substring(0, indexOfColon)
                                val leftValueInString = ZOHOCreator.decodeValue(leftValue)
                                val rightValue = queryvalue.substring(indexOfColon + 1, queryvalue.length)
                                val rightValueInString = ZOHOCreator.decodeValue(rightValue)
                                condition = ZCCondition(leftValueInString, rightValueInString, opId)
                            }
                        } else {
                            // Other operators get an empty value string.
                            condition = ZCCondition("", opId)
                        }
                        zcField.setCondition(condition)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReport(isPrivate: Boolean, zcComponent: ZCComponent, limit: Int=-1): ZCReport {
        // Throws if getReportNew returns null or a report that is not a ZCReport.
        val report = getReportNew(isPrivate, zcComponent, limit) as ZCReport
        return report
    }

    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReportNew(isPrivate: Boolean, zcComponent: ZCComponent, limit: Int=-1, isAddActionFromComp: Boolean=false, extraParams: ArrayList<BasicNameValuePair>?=null): ZCBaseReport? {
        val report: ZCBaseReport?
        try {
            report = getReport(zcComponent, isPrivate, null, false, limit, isAddActionFromComp, extraParams)
            // Offline form settings are applied only to non-list-report components that resolved
            // to a ZCReport.
            if (zcComponent.getOfflineFormLinkName() != null &&
                (!zcComponent.isListReportComponent && (report is ZCReport))) {
                (report as ZCReport).setOfflineFormLinkName(zcComponent.getOfflineFormLinkName())
                report.setBaseFormLinkName(zcComponent.getOfflineFormLinkName() ?: "")
                (report as ZCReport).addExtraRecordActionsForOffline()
            }
        } catch (e: ZCException) {
            // Keep an offline-capable report as the current view before rethrowing
            if (zcComponent.getOfflineFormLinkName() != null && e.type == 1) {
                // This bare report becomes the current view even though the exception is still
                // rethrown.
                val offlineReport = ZCReport(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.type!!,
                        zcComponent.componentName, zcComponent.componentLinkName)
                ZOHOCreator.setCurrentView(offlineReport)
                offlineReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName())
                offlineReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName() ?: "")
                offlineReport.addExtraRecordActionsForOffline()
            }
            throw e
        }
        // The current view changes only when a ZCReport loaded successfully.
        if (report is ZCReport) {
            ZOHOCreator.setCurrentView(report as ZCReport)
        }
        return report
    }

    /**
     * Walks the lookup chain upward through each baseView's lookup field, recording one entry per
     * level. The innermost level gets the highest index. With two levels this sends
     * zc_childviewcount=2 and zc_linkedrecid_2=currentLinkID. It also sends names _1 and _2 with
     * zc_linkedrecid_1 from the first level, and label _0. Each level must have a refFormComponent
     * and a baseLookupRecID, or this throws.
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

            // Cleared so the loop ends unless the base view has its own lookup field.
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
                // The outermost level's record ID is never sent.
                if (i < vCount - 1) {
                    params.add(BasicNameValuePair(
                            "zc_linkedrecid_$compMinus", "" + extraViewDetails[3]))
                }
            }
        }
        return params
    }

    @Throws(ZCException::class)
    fun duplicateRecords(zcReport: ZCReport, recordIDs: List<String>): ZCActionResult {

        // The V2 API path hands over a copy of the IDs. Otherwise the IDs are posted as XML.
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.performDuplicateRecords(zcReport, ArrayList<String>(recordIDs))
        }

        val xmlString = zcReport.getRecordIDXMLString(recordIDs, "duplicate")
        val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.getAppOwner(),
                zcReport.getAppLinkName(), xmlString, "duplicate", null, null)

        return postURLResult
    }

    @JvmOverloads
    @Throws(ZCException::class)
    fun getCustomRecordSummaryContent(zcReport: ZCReport, recordIDs: List<String>, isButtonActionType: Boolean = false): String {
        var isPrintTemplate = false
        // A print template is used only for button actions.
        isPrintTemplate = if (isButtonActionType) {
            zcReport.isPrintTemplate()
        } else {
            false
        }
        val buttonActionType = if (isPrintTemplate) ZCActionType.PRINT else null
        val printUrlData = ZCURL.printViewURL(zcReport.appLinkName, zcReport.componentLinkName, zcReport.appOwner, recordIDs, isPrintTemplate, false, buttonActionType)
        return NetworkUtil.postURL(printUrlData.getUrl(), printUrlData.getNvPair())
    }

    @Throws(ZCException::class)
    fun deleteRecords(zcReport: ZCReport, recordIDs: List<String>, isOnline: Boolean): ZCActionResult {
        val recordDBHelper: ZCRecordsDBHelper?

        if (ZOHOCreator.isBookingsServiceApi()) {
            return bookingsDeleteRecords(zcReport, recordIDs);
        }

        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        }
        recordDBHelper = ZOHOCreator.getRecordDBHelper()

        if (isOnline) {
            val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.getAppOwner(),
                    zcReport.getAppLinkName(), zcReport.getRecordIDXMLString(recordIDs, "delete"), "delete", null, null)
            return postURLResult
        } else if (recordDBHelper != null && recordDBHelper.isTableAvailable("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName())) {
            for (i in recordIDs.indices) {
                recordDBHelper.insertValuesIntoTable("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName(), null, recordIDs[i], "DELETE")
                // Each queued row carries the XML for the whole ID list, not only its own record.
                // The app display name must be non-null.
                recordDBHelper.insertValueIntoOfflineTable(zcReport.getComponentLinkName(), recordIDs[i], "DELETE", zcReport.getRecordIDXMLString(recordIDs, "delete"), zcReport.getComponentName(), 0, zcReport.getComponentLinkName(), zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentID(), zcReport.getAppDisplayName()!!, "0")
            }
            // The delete is only queued locally, so the result is empty.
            return ZCActionResult()
        }
        // When offline but no helper or local table exists, this still posts online.
        val postURLResult = ZOHOCreatorFormUtil.postXMLString(zcReport.getAppOwner(),
                zcReport.getAppLinkName(), zcReport.getRecordIDXMLString(recordIDs, "delete"), "delete", null, null)
        return postURLResult
    }

}
