package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONObject

object ZOHOCreatorReportUtil {

  // Moves the selected record of a kanban report to the target column, either through
  // the V2 patch request or through the XML update post.
  @Throws(ZCException::class)
  fun updateRecordInKanbanReport(canUpdate: Boolean, zcReport: ZCReport?): ZCActionResult? {
    // Returns null without any request unless the report and both the source and target columns
    // are set.
    if (zcReport != null && zcReport.fromKanbanColumnForUpdate != null && zcReport.toKanbanColumnForUpdate != null) {
      val selectedRecord = zcReport.fromKanbanColumnForUpdate?.selectedRecordForUpdate
      val recordId = selectedRecord?.recordId
      // Nothing is sent when updating is not allowed or the selected record has no id, so null is
      // returned here too.
      if (canUpdate && recordId != null) {
        return if (ZOHOCreator.isV2API()) {
          val bodyJson = JSONObject()

          val dataJson = JSONObject()
          // The group field is keyed by its link name and set to the target column's key, which
          // moves the record.
          dataJson.put(zcReport.kanbanGroupFieldLinkName, zcReport.toKanbanColumnForUpdate!!.kanbanColumnKey)
          bodyJson.put("data", dataJson)
          // The criteria limits the patch to the one selected record, with its id unquoted.
          bodyJson.put("criteria", "(ID == $recordId)")

          val resultJson = JSONObject()
          resultJson.put("message", false)
          resultJson.put("tasks", false)
          bodyJson.put("result", resultJson)

          val alNVP: MutableList<BasicNameValuePair> = ArrayList()
          alNVP.add(BasicNameValuePair("formAccessType", "3"))
          alNVP.add(BasicNameValuePair("baseAccessType", "3"))
          alNVP.add(BasicNameValuePair("recType", "3"))

          val url = ZCURLNew.editRecordURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, recordId, alNVP)

          val responseString = NetworkUtil.postURLUsingPatchMethod(url, "Kanban report update record", bodyJson.toString())
          JSONParserNew.parseForZCActionResultV2(responseString)
        } else {
          var alNVP: MutableList<BasicNameValuePair?>

          alNVP = ArrayList()
          alNVP.add(BasicNameValuePair("zcRefValue", "true"))
          alNVP.add(BasicNameValuePair("formAccessType", "3"))
          alNVP.add(BasicNameValuePair("errorLog", "true"))
          alNVP.add(BasicNameValuePair("isMobileApi", "true"))
          alNVP.add(BasicNameValuePair("childFormAccessType", "3"))
          alNVP.add(BasicNameValuePair("viewLinkName", zcReport.componentLinkName))
          alNVP.add(BasicNameValuePair("recType", "3"))
          // This is the same record id that was checked for null above.
          alNVP.add(BasicNameValuePair("recordLinkID", "" + zcReport.fromKanbanColumnForUpdate!!.selectedRecordForUpdate!!.recordId.toString() + ""))

          val finalXMLString: StringBuffer
          finalXMLString = java.lang.StringBuffer()
          finalXMLString.append("<ZohoCreator>")
          finalXMLString.append("<applicationlist>")
          finalXMLString.append("<application name='" + zcReport.appLinkName + "'>")
          finalXMLString.append("<viewlist>")
          finalXMLString.append("<view name='" + zcReport.componentLinkName + "'>")
          finalXMLString.append("<update>")
          // This path quotes the id inside the criteria, unlike the V2 body.
          finalXMLString.append("<criteria><![CDATA[(ID == " + '"' + zcReport.fromKanbanColumnForUpdate!!.selectedRecordForUpdate!!.recordId + '"' + ")]]></criteria>")
          finalXMLString.append("<newvalues>")
          finalXMLString.append("<field name='" + zcReport.kanbanGroupFieldLinkName + "'>")
          // CDATA keeps markup characters in the column key from being parsed as XML.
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
}
