package com.zoho.creator.framework.utils

import android.util.Base64
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.util.Collections
import org.json.JSONObject

object ZOHOCreatorReportUtil {

  // Intentionally a no-op.
  fun setCurrentBulkEditRecords(bulkEditRecords: List<ZCRecord>?) {
  }

  private fun getReportExportURLPair(
    appOwner: String,
    appLinkName: String,
    viewLinkName: String,
    startIndex: Int,
    endIndex: Int,
    exportFileType: String,
    recordIds: List<String>,
    additionalParams: List<BasicNameValuePair>
  ): URLPair {
    // The V2 export addresses records only by id and additional params, so startIndex and endIndex
    // are unused on this path.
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

  fun addReportJAnalyticsEvent(zcReport: ZCReport, eventType: Int) {
    // Event types outside 18000..18005 and unlisted component types record nothing. MAP only maps
    // for 18001 to 18003.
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

  fun getRecordPDFDownloadURL(
    appOwnerName: String,
    appLinkName: String,
    viewLinkName: String,
    isRelatedRecord: Boolean,
    recordId: String,
    type: ZCActionType?
  ): String {
    // Collections.singletonList gives a fixed-size list of one id.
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

  fun getFileValueFromRecordValue(recordValue: ZCRecordValue): String {
    val recVal = recordValue.value
    // Same last-segment rule as getFileDownloadURL: "x/y/z.png" gives "z.png", and an empty value
    // gives "".
    val valueSplit = recVal.split("/")
    return valueSplit[valueSplit.size - 1]
  }

  fun getFileDownloadURL(
    baseReport: ZCReport,
    datablock: ZCDatablock?,
    properties: SubFormReportProperties?,
    recordValue: ZCRecordValue
  ): String {
    // Only the last "/" segment is used, e.g. "a/b/c.pdf" gives "c.pdf". A value with no "/" is
    // returned whole, and split always gives at least one element.
    val valueSplit = recordValue.value.split("/")
    val fileNameValue = valueSplit[valueSplit.size - 1]
    // Block type 2 is a related data block, which carries its own view id
    val relatedViewId = if (datablock != null && datablock.blockType == 2) datablock.viewID else null
    var downloadUrl: String
    if (properties != null) {
      val viewLinkName: String
      val subFormAdditionStr: String
      // Inline subforms keep the base report's link name and send subFormLinkedViewId. Otherwise
      // the subform's own view is used with linkSubViewCompId.
      if (properties.isInlineSubForm) {
        viewLinkName = baseReport.componentLinkName
        subFormAdditionStr = "subFormLinkedViewId=" + properties.subFormViewCompId
      } else {
        viewLinkName = properties.subFormViewLinkName
        subFormAdditionStr = "linkSubViewCompId=" + properties.subFormViewCompId
      }
      // The query fragments are appended to the file name as raw text, with no encoding applied
      // here.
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
    var sourceField = toFetchColumn
    // Follows baseLookupField to the end of the chain. "-1" on the last field falls back to
    // currentRecordId; any other value is returned as is.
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
    val fileDownloadParametersJson = JSONObject()
    val appOwner = baseReport.appOwner
    val appLinkName = baseReport.appLinkName
    val viewLinkName = baseReport.componentLinkName
    fileDownloadParametersJson.put("scopename", appOwner)
    fileDownloadParametersJson.put("applinkname", appLinkName)
    fileDownloadParametersJson.put("viewlinkname", viewLinkName)
    // The record id may be null here, and a null value leaves recordid out of the JSON.
    val recordID = if (datablock != null && datablock.blockType == 2) {
      toFetchColumn.baseView?.baseRecordIdForRelatedDataBlockCase
    } else {
      getBaseRecordId(currentRecordId, toFetchColumn).toString()
    }
    fileDownloadParametersJson.put("recordid", recordID)
    fileDownloadParametersJson.put("fieldlinkname", toFetchColumn.fieldName)
    fileDownloadParametersJson.put("filepath", filepath)
    fileDownloadParametersJson.put("authorizedmodule", "report")
    // These keys are copied after the fixed keys, so a key with the same name would replace the
    // fixed value.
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

  internal fun addAdditionalParamsToURL(
    params: MutableList<BasicNameValuePair>,
    additionalParamsList: JSONObject
  ) {
    val reportAndRelatedBlockInfoKeys = additionalParamsList.keys()
    while (reportAndRelatedBlockInfoKeys.hasNext()) {
      val additionalParamKey = reportAndRelatedBlockInfoKeys.next() as String
      // Nested objects such as linkedviewinfo are sent as their JSON text.
      val additionalParamValue = additionalParamsList[additionalParamKey].toString()
      params.add(BasicNameValuePair(additionalParamKey, additionalParamValue))
    }
  }

  internal fun getNewAdditionalParamsForReport(
    currentReport: ZCReport,
    recordId: String
  ): JSONObject {
    val additionalParamsList: JSONObject
    // For a related data block, the base report and its record id become the destination and
    // recordId goes in as relatedRecordId; otherwise recordId itself is the destination record id.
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
    // Throws if the field has no base view.
    return getNewAdditionalParamsForReport(field.baseView!!, recordId)
  }

  private fun getNewAdditionalParamsForReport(
    report: ZCReport,
    baseRecordId: String?,
    datablock: ZCDatablock?,
    relatedRecordId: String?
  ): JSONObject {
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
    var sourceField = field
    val additionalParamsList = JSONObject()
    val fieldsList = ArrayList<ZCField>()
    // The extra field is added only when both the app and the component link names differ from the
    // report's, and in that case field must be non-null or this throws.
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
    // With no lookup chain, linkedviewinfo is left out and the result holds at most
    // relatedblockinfo.
    if (fieldsList.size > 0) {
      val basefield = fieldsList[fieldsList.size - 1]
      val lLinkedViewInfo = JSONObject()
      lLinkedViewInfo.put("linklevelcount", fieldsList.size)
      lLinkedViewInfo.put("basefieldlinkname", basefield.fieldName)
      fieldsList.removeAt(fieldsList.size - 1)
      val fieldsListCount = fieldsList.size
      // Levels are numbered from the base side outwards. For a chain [f0, f1, f2], f2 is the base
      // field and linklevelcount is 3; f1 becomes level 1 and f0 becomes level 2.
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
      // org.json drops a key whose value is null, so a null destRecordId leaves destrecordid out.
      lLinkedViewInfo.put("destrecordid", destRecordId)
      additionalParamsList.put("linkedviewinfo", lLinkedViewInfo)
    }
    if (datablock != null && datablock.blockType == 2) {
      val reportAndRelatedBlockInfo = JSONObject()
      reportAndRelatedBlockInfo.put("relatedrecordid", relatedRecordId)
      reportAndRelatedBlockInfo.put("devicetype", ZOHOCreator.getDeviceType().toString())
      reportAndRelatedBlockInfo.put("blockidentifier", datablock.getBaseIdentifier())
      additionalParamsList.put("relatedblockinfo", reportAndRelatedBlockInfo)
    }
    return additionalParamsList
  }

  /**
   * File Preview
   */
  fun getDashManifestUrlForFilePreview(fileId: String, isAuthorizationNeeded: Boolean): String {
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
    val headers: MutableMap<String, String> = HashMap()
    headers["Authorization"] = "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.accessToken
    val jsonForFileDownload =
      getJSONForFileDownload(baseReport, currentRecordId, datablock, toFetchColumn, filePath)
    // NO_WRAP keeps the encoded JSON on one line as a header value needs. URL_SAFE uses '-' and
    // '_' instead of '+' and '/', and padding is kept.
    headers["x-cli-msg"] = Base64.encodeToString(
      jsonForFileDownload.toString().toByteArray(),
      Base64.URL_SAFE or Base64.NO_WRAP
    )
    // Path is "owner/appLinkName", built from the report, not the subform app.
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
    val executeBlueprintURL = ZCURLNew.getBlueprintExecuteURL(
      zcReport.appOwner,
      zcReport.appLinkName,
      zcReport.componentLinkName
    )
    // Request body is {"data": {"ID", "transition_id", "blueprint_id"}}.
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

  /**
   * Holds a report together with an optional record link id, which may be null.
   */
  class BaseReportPair(
    val baseReport: ZCReport,
    val baseReportRecLinkId: String?
  )
}
