package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.util.Calendar

//PUBLIC APIs
class ZOHOCreatorReportUtil {
    /**
     * baseReportRecLinkId may be null, and callers then fall back to a record link id of their
     * own.
     */
    class BaseReportPair(val baseReport:ZCReport,val baseReportRecLinkId:String?)

    fun getRecordsCountForReport(zcComp:ZCComponent, additionalUrlParams:List<BasicNameValuePair>?):Int
    {
        val urlPair = ZCURL.recordCount(zcComp.getAppOwner(), zcComp.getAppLinkName(),
                zcComp.getComponentLinkName())
        var nameValuePairsList = mutableListOf<BasicNameValuePair>()
        if (urlPair.nvPair != null)
        {
            // copy so the URL pair's own list is left untouched
            nameValuePairsList= urlPair.nvPair.toMutableList()
        }
        if (additionalUrlParams != null)
        {
            // When additionalUrlParams is null, only the URL's own parameters are sent, and
            // duplicate names are sent as they are rather than merged.
            nameValuePairsList.addAll(additionalUrlParams)
        }
        val countResponseStr = NetworkUtil.postURL(urlPair.url, nameValuePairsList)
        return JSONParserKt.parseRecordCount(countResponseStr)
    }

    fun getReportForSubformRecord(subformAppLinkName:String,subformViewLinkName:String,
                                  subformRecordId:Long,subformViewURL:String,isSubformComponent:Boolean,fetchAll:Boolean,subformBaseViewLinkName:String,parentReport:ZCReport?,
                                  hasRecords:Boolean,baseFormRecId:String,subformBaseAppLinkName:String,baseLookupField:ZCField):ZCReport? {
        val paramList = mutableListOf<BasicNameValuePair>()
        var subformReport: ZCReport? = null
        // With no parent report no request is made and null is returned, and the request URL is
        // built from the parent report, not from the subform names.
        if (parentReport != null) {
            val urlPair = ZCURL.viewURL(parentReport.getAppLinkName(), parentReport.getComponentLinkName(), parentReport.getAppOwner())
            if (urlPair.nvPair != null) {
                paramList.addAll(urlPair.nvPair)
            }
            paramList.add(BasicNameValuePair("isoffline", "true"))
            paramList.add(BasicNameValuePair("recordId", "" + baseFormRecId.toString()))
            val addAdditionalParams = getAdditionalParamsForView(baseLookupField, subformViewURL, hasRecords, subformRecordId)
            paramList.addAll(addAdditionalParams)
            // View metadata is requested only when the subform already has records.
            if (hasRecords) {
                paramList.add(BasicNameValuePair("viewmeta", "true"))
            }
            val response = NetworkUtil.postURL(urlPair.url, paramList)
            // The month and year come from the device clock at parse time, and Calendar.MONTH
            // counts from zero, so January is 0.
            val cal = Calendar.getInstance()
            subformReport = JSONParserKt.parseForView(response, subformAppLinkName, parentReport.getAppOwner(), ZCComponentType.REPORT, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), fetchAll, parentReport) as ZCReport?
        }
        return subformReport

    }
    fun getReportForRelatedDatablock(parentReport: ZCReport, relatedViewId: String, recordLinkId: String, blockIdentifier:String, appendRecords: Boolean):ZCReport?
    {
        var resultReport:ZCReport?=null
        val baseReportPairValue = ZOHOCreator.getBaseReportFromCurrentReport(parentReport)
        val baseReport = baseReportPairValue.baseReport
        val responseXML: String
        val paramList = mutableListOf<BasicNameValuePair>()
        val pair = ZCURL.relatedViewUrl(baseReport.getAppLinkName(), baseReport.getComponentLinkName(), baseReport.getAppOwner())
        if (pair.nvPair != null) {
            paramList.addAll(pair.nvPair)
        }
        paramList.add(BasicNameValuePair("viewmeta", "true"))
        paramList.add(BasicNameValuePair("relatedViewId", relatedViewId))
        paramList.add(BasicNameValuePair("blockIdentifier", blockIdentifier))
        // The base report's record link id takes priority, and recordLinkId is used only when that
        // id is null.
        paramList.add(BasicNameValuePair("recLinkID", baseReportPairValue.baseReportRecLinkId ?: recordLinkId))

        // The extra lookup parameters are sent only for reports opened through a lookup field.
        if (parentReport.baseLookupField != null)
        {
            addAdditionalParamsToURL(paramList, getNewAdditionalParamsForReport(parentReport, recordLinkId))
        }
        responseXML = NetworkUtil.postURL(pair.url, paramList)
        val calender = Calendar.getInstance()
        resultReport = JSONParserKt.parseForView(responseXML, parentReport.getAppLinkName(), parentReport.getAppOwner(), ZCComponentType.REPORT, calender.get(Calendar.MONTH), calender.get(Calendar.YEAR), appendRecords, parentReport) as ZCReport?
        if (resultReport != null)
        {
            // a full page of 50 records means more may follow
            resultReport.isLastReached = (resultReport.records.size == 0 || ((resultReport.records.size % 50) != 0))
        }
        return resultReport
    }


    fun getReleatedViewRecords(relatedReport:ZCReport,prevReport:ZCReport?,datablockViewID:String,baseRecordID:String,datablockIdentifier:String,appendRecords:Boolean): List<ZCRecord>? {
        // Without a previous report no request is made and null is returned, which is not the same
        // as an empty list.
        if((prevReport!=null))
        {
            val baseReportPairValue = ZOHOCreator.getBaseReportFromCurrentReport(relatedReport)
            val paramList = mutableListOf<BasicNameValuePair>()
            val pair = ZCURL.relatedViewUrl(baseReportPairValue.baseReport.getAppLinkName(), baseReportPairValue.baseReport.getComponentLinkName(), baseReportPairValue.baseReport.getAppOwner())
            if (pair.nvPair != null)
            {
                paramList.addAll(pair.nvPair)
            }
            paramList.add(BasicNameValuePair("viewmeta", "false"))
            paramList.add(BasicNameValuePair("relatedViewId", datablockViewID))
            paramList.add(BasicNameValuePair("blockIdentifier", datablockIdentifier))
            paramList.add(BasicNameValuePair("recLinkID", baseReportPairValue.baseReportRecLinkId))
            val recordSize = relatedReport.records.size
            // fromIDX is one past the records already held, so 50 loaded records give fromIDX 51.
            paramList.add(BasicNameValuePair("fromIDX", "" + (recordSize + 1).toString()))

            paramList.add(BasicNameValuePair("toIDX", "50"))

            // This requires baseReportForRelatedDataBlockCase to be set on the related report; if
            // it is null, the !! throws before any request is sent.
            addAdditionalParamsToURL(paramList, getNewAdditionalParamsForReport(relatedReport.baseReportForRelatedDataBlockCase!!, relatedReport.baseRecordIdForRelatedDataBlockCase))
            val response = NetworkUtil.postURL(pair.url, paramList)
            // A current component must be set, or the !! throws after the response has already
            // been fetched.
            return JSONParserKt.parseAndAddRecords(response, ZOHOCreator.getCurrentComponent()!!, relatedReport, appendRecords)
        }
        return null
    }

    fun isViewHasSortSupportedFields(zcReport: ZCReport):Boolean
    {
        val columns = zcReport.columns
        for (i in 0 until columns.size){
            // Encrypted columns never qualify even when their type supports sorting, and an empty
            // column list gives false.
            if(ZCFieldType.isSortBySupportedField(columns[i].type) && !columns[i].isEncryptedField)
            {
                return true
            }
        }
        return false
    }

    fun isViewHasGroupSupportedFields(zcReport: ZCReport):Boolean
    {
        val columns = zcReport.columns
        for (i in 0 until columns.size){
            // Encrypted columns never qualify even when their type supports grouping, and an empty
            // column list gives false.
            if(ZCFieldType.isGroupBySupportedField(columns[i].type) && !columns[i].isEncryptedField)
            {
                return true
            }
        }
        return false
    }
    fun getTemplateFileDownloadURL(filepath:String):String
    {
        return ZCURL.getURLString(ZCURL.getTemplateFileUploadURL(filepath))
    }

    fun getPivotReportURL(zcComponent:ZCComponent):String
    {
        val urlPair = ZCURL.pivotViewURL(zcComponent.getAppLinkName(), zcComponent.getComponentLinkName(), zcComponent.getAppOwner())
        val responseXML = NetworkUtil.postURLXML(urlPair.url, urlPair.nvPair)
        // A response that cannot be turned back into a string throws here, before the missing-view
        // check runs.
        val responseStr = ZOHOCreator.convertDocumentToString(responseXML)!!
        // This is a substring test, so any response containing this phrase is treated as a missing
        // view and raised as a ZCException with code 7.
        if (!responseStr.contains("here is no such view"))
        {
            return XMLParserKt.parsePivotViewURL(responseXML!!)
        }
        else
        {
            val errMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            // The URL shown in the error is the plain view URL with no parameters, not the pivot
            // URL that was called.
            val errString = ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(ZCURL.viewURL(zcComponent.getAppLinkName(), zcComponent.getComponentLinkName(), zcComponent.getAppOwner()).url, ArrayList<BasicNameValuePair>())
            val e = ZCException(errMessage, 7, errString)
            e.setApiDetails("Fetch pivot report", urlPair.zcApi)
            throw e
        }
    }

    fun executeCustomActionForBookings(zcReport: ZCReport, workflowLinkName:String, recordIDs:List<String>):ZCActionResult?
    {
        var actionResult:ZCActionResult? = null
        val appLinkName = zcReport.getAppLinkName()
        val componentLinkName = zcReport.getComponentLinkName()
        val appOwner = zcReport.getAppOwner()
        val url = ZCURL.customActionV2URL(appOwner, appLinkName, componentLinkName, workflowLinkName, recordIDs)

        val responseStr = NetworkUtil.postURLUsingGETMethod(url, "Custom Action Api")
        actionResult =  JSONParserKt.parseCustomActionResponse(responseStr)

        return actionResult
    }

    fun executeCustomAction(zcReport: ZCReport, recID:Long, workflowLinkName:String, recordIDs:List<String>):ZCActionResult?
    {
        // The V2 path ignores recID and identifies records only by recordIDs.
        if (ZOHOCreator.isV2API())
        {
            return ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs)
        }
        var actionResult:ZCActionResult? = null
        val appLinkName = zcReport.getAppLinkName()
        val linkName = zcReport.getComponentLinkName()
        val url = ZCURL.customActionURL(appLinkName, linkName, recID, zcReport.getAppOwner(), recordIDs)
        val response = NetworkUtil.postURL(url.url, url.nvPair)
        val responseXML = ZOHOCreator.convertXMLStringToDocument(response)
        // The result is null only when the response does not parse as XML, and a parsed response
        // with no Response element still gives an empty, non-null result.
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
                                        if (taskNode.nodeName == "task")
                                        {
                                            // These are reset for each task, so values never carry
                                            // over from one task to the next.
                                            var url = ""
                                            var windowType = ""
                                            var iframeName: String? = null
                                            val taskNodeList = taskNode.childNodes
                                            for (m in 0 until taskNodeList.length)
                                            {
                                                val taskChildNode = taskNodeList.item(m)
                                                // Childless url, windowtype or parameters elements
                                                // are skipped, so a task whose url element is empty
                                                // adds no ZCOpenUrl.
                                                if (taskChildNode.hasChildNodes())
                                                {
                                                    if (taskChildNode.nodeName == "url")
                                                    {
                                                        url = taskChildNode.firstChild.nodeValue
                                                        // Each task overwrites this single value, so after
                                                        // the loop it holds the url of the last task that
                                                        // had one.
                                                        actionResult.setOpenUrlValueForCustomAction(taskChildNode.firstChild
                                                                .nodeValue)
                                                    }
                                                    if (taskChildNode.nodeName == "windowtype")
                                                    {
                                                        windowType = taskChildNode.firstChild.nodeValue
                                                        actionResult.setOpenUrlWindowType(taskChildNode.firstChild
                                                                .nodeValue)
                                                    }
                                                    if (taskChildNode.nodeName == "parameters")
                                                    {
                                                        iframeName = taskChildNode.firstChild.nodeValue
                                                    }
                                                }
                                            }
                                            // The window type is checked after all of the task's
                                            // children are read, so the order of parameters and
                                            // windowtype does not matter, and the match ignores
                                            // case.
                                            if (iframeName != null && !iframeName.isEmpty() &&
                                                    "iframe".equals(windowType, ignoreCase = true)) {
                                                actionResult.setOpenUrlIframeName(iframeName)
                                            }
                                            if (url.length > 0)
                                            {
                                                zcOpenUrlList.add(ZCOpenUrl(url, windowType))
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is added once for each GenerateJS element, even when it is
                            // empty.
                            actionResult.addOpenUrlList(zcOpenUrlList)
                        }

                        if (responseNode.nodeName == "SuccessRecords")
                        {

                            val successNodeList = responseNode.childNodes

                            for (k in 0 until successNodeList.length)
                            {

                                val successNode = successNodeList.item(k)
                                if (successNode.nodeName == "Success")
                                {
                                    val infoNodeList = successNode.childNodes
                                    for (l in 0 until infoNodeList.length)
                                    {
                                        val infoNode = infoNodeList.item(l)
                                        if (infoNode.nodeName == "Info")
                                        {
                                            // Each Info under each Success is appended in document
                                            // order, and duplicates are kept.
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

    fun getReportExportURL(appOwner:String,fileType:String,viewLinkName:String, fromIndex:Int, toIndex:Int, appLinkName:String,
                           recIds:List<String>?, additionalURLParams:List<BasicNameValuePair>?):String
    {
        // The index range and record ids are passed through unchecked, and the returned string
        // carries the parameters appended to the URL.
        val pair: URLPair = getReportExportURLPair(appOwner, fileType, viewLinkName,
                fromIndex, toIndex, appLinkName, recIds, additionalURLParams)
        return ZOHOCreator.getURLString(pair.url, pair.nvPair)
    }
}
