package com.zoho.creator.framework.utils

import android.text.Html
import android.util.Base64
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.ResourceBundle
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreator {
    private lateinit var resourceString : ResourceBundle

    private var portalUrl :String? = null
    private var portalAppLinkName :String? = null
    private var isCodeSignedApp :String? = null
    internal var defaultCreatorDomain :String? = null
    internal var contactsURL :String? = null
    var recordDBHelper :ZCRecordsDBHelper? = null
    private const val RESPONSE_IS_EMPTY = "Response is empty"
    private const val CLIENT_DETAILS_IS_EMPTY = "Client Details is empty"

    /**
     * Returns null when the value does not match the format's pattern. Otherwise it normalises to
     * raw data and regroups, so loosely grouped input comes back evenly grouped.
     */
    fun validateCurrencyValue(value:String? , currencyFormat:Int): String? {
        var value = value
        if(value == null || value.isEmpty()){
            return value
        }
        val regex = getRegexForCurrencyFormat(currencyFormat)
        val currencyRegex  = regex.toRegex()
        if(currencyRegex.matches(value)){
            // Format 0 input already uses "." as the decimal point, so no separators are swapped.
            if (currencyFormat != 0) {
                // The thousand separator must be removed before the decimal separator becomes ".";
                // otherwise a format whose thousand separator is "." would also strip the new
                // decimal point.
                value = value.replace(ZCField.getThousandSeparatorForFormat(currencyFormat), "")
                value = value.replace(ZCField.getDecimalSeparatorForFormat(currencyFormat), ".")
            }
            value = rawDataToGivenFormat(value, currencyFormat)
        } else{
            value = null
        }
        return value
    }

    /**
     * Expects raw data with "." as the decimal point and splits at the first one. Only the integer
     * part is grouped; the fraction is appended untouched, with no rounding. Example, format 1:
     * "1234567.5" becomes 1, 234 and 567 joined by the format's thousand separator, then its
     * decimal separator and 5.
     */
    fun rawDataToGivenFormat(rawData: String?, currencyFormat: Int): String {
        if(rawData == null || rawData.isEmpty()){
            return ""
        }

        if(currencyFormat == 0){
            return rawData
        }

        var integer = rawData
        var decimal = ""

        val decIndex = integer!!.indexOf('.')
        if (decIndex != -1) {
            integer = rawData.substring(0, decIndex)
            decimal = rawData.substring(decIndex + 1)
        }

        val formattedInteger = formatIntegerValue(integer, currencyFormat)
        // "12." leaves an empty fraction, so the separator is dropped and only "12" remains.
        return if (decimal.isNotEmpty()) {
            formattedInteger + ZCField.getDecimalSeparatorForFormat(currencyFormat) + decimal
        } else formattedInteger
    }

    /**
     * Any failure returns the input unchanged. That covers "" (from ".5") and a lone sign, and
     * also an empty separator string, where [0] throws. Only the first character of each separator
     * is used.
     */
    fun formatIntegerValue(currencyValue: String, currencyFormat: Int): String {
        return try {
            val decimalFormat: DecimalFormat
            val bigDecimal = BigDecimal(currencyValue)

            decimalFormat = DecimalFormat(getCurrencyGroupingFormat(currencyFormat),
                    DecimalFormatSymbols(Locale.US).apply {
                        groupingSeparator = ZCField.getThousandSeparatorForFormat(currencyFormat)[0]
                        decimalSeparator = ZCField.getDecimalSeparatorForFormat(currencyFormat)[0]
                    })
            decimalFormat.format(bigDecimal)
        } catch (e: Exception) {
            currencyValue
        }
    }

    /**
     * Only format 2 has its own pattern; every other format uses the three-digit one.
     */
    fun getCurrencyGroupingFormat(currencyFormat: Int): String{
        return if(currencyFormat == 2) "##,##,###" else "#,###,###"
    }

    /**
     * An unknown format returns "", which matches only the empty string. Callers return empty
     * input before matching, so every value fails: validateCurrencyValue gives null and
     * givenFormatToRawData leaves the value unchanged.
     */
    fun getRegexForCurrencyFormat(currencyFormat: Int): String{
        var regex = ""
        when(currencyFormat){
            0 -> regex = "^(\\+|-)?[0-9]*(\\.?[0-9]*)?$"
            1 -> regex = "^(\\+|-)?[0-9]*(,?[0-9]*)*(\\.?[0-9]*)?$"
            2 -> regex = "^(\\+|-)?[0-9]*(,?[0-9]*)*(\\.?[0-9]*)?$"
            3 -> regex = "^(\\+|-)?[0-9]*(\\s?[0-9]*)*(,?[0-9]*)?$"
            4 -> regex = "^(\\+|-)?[0-9]*(\\.?[0-9]*)*(,?[0-9]*)?$"
            5 -> regex = "^(\\+|-)?[0-9]*('?[0-9]*)*(\\.?[0-9]*)?$"
        }

        return regex
    }

    /**
     * Unlike validateCurrencyValue, non-matching input is returned as is rather than null.
     */
    fun givenFormatToRawData(value: String?, currencyFormat: Int): String? {
        var value = value
        if(value == null || value.isEmpty()){
            return value
        }

        val regex = getRegexForCurrencyFormat(currencyFormat)
        val currencyRegex  = regex.toRegex()

        if(currencyRegex.matches(value) && currencyFormat != 0) {
            value = value.replace(ZCField.getThousandSeparatorForFormat(currencyFormat), "")
            value = value.replace(ZCField.getDecimalSeparatorForFormat(currencyFormat), ".")
        }

        return value
    }

    fun isCodeSignedApp(): Boolean {
        // Only the exact text "true" counts; null gives false.
        return "true" == isCodeSignedApp
    }

    fun getContactsDomain(): String? {
        return contactsURL
    }

    /**
     * Requires recordDBHelper to be set. Gathers the IDs of offline submissions for this form and
     * shows them as a report whose names end in "_Offline".
     */
    fun loadRecordsFromOfflineSubmissions(zcForm: ZCForm, decrypt: Boolean) {
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val offlineSubmissionDetails = recordDBHelper.getActionCompLinkNameFromOfflineTable(decrypt)
        val recordIdArray = ArrayList<String>()
        val dataSizeOf = offlineSubmissionDetails.size
        if (dataSizeOf > 0) {
            val offlineReportSize = offlineSubmissionDetails.size
            for (i in 0 until offlineReportSize) {
                val rowSet = offlineSubmissionDetails[i]
                val recordId = rowSet!!["REC_ID"]
                val componentLinkName = (rowSet!!["COMP_LINK_NAME"])
                val componentId = rowSet!!["COMP_ID"]
                if(componentLinkName == zcForm.getComponentLinkName()) {
                    recordIdArray.add(recordId!!)
                }
            }
        }

        val allFields = zcForm.fields
        val allColumns = ArrayList<ZCField>()
        for (i in allFields.indices) {
            val tempField = allFields[i]
            val tempColumn = ZCColumn(tempField.fieldName, tempField.type, tempField.displayName!!)
            if (tempField.type == ZCFieldType.SUB_FORM)
                tempColumn.subForm = tempField.subForm
            allColumns.add(tempColumn)
        }

        // Offline records are keyed as appLinkName_appOwner_componentLinkName.
        val records = ZCOfflineUtil.getAllOfflinedRecords(recordIdArray, zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName(), allFields, zcForm)
        val offlineReport = ZCReport(zcForm.getAppOwner(), zcForm.getAppLinkName(), ZCComponentType.REPORT, zcForm.getComponentName() + "_Offline", zcForm.getComponentLinkName() + "_Offline")
        offlineReport.addColumns(allColumns)
        offlineReport.addRecords(records)
        setCurrentView(offlineReport)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOnPremiseClientDetails(serverURL: String): HashMap<String, Any> {
        var fetchUrl = serverURL
        if (!fetchUrl.startsWith("https://") && !fetchUrl.startsWith("http://")) {
            fetchUrl = "https://" + fetchUrl
        }
        if (fetchUrl.endsWith("/")) {
            fetchUrl = fetchUrl.substring(0, fetchUrl.length - 1)
        }

        val clientDetailsUrl = ZCURLNew.getOnPremiseClientDetailsURL(fetchUrl)
        val response = NetworkUtil.postUrlHttpMethod(clientDetailsUrl, "On Premise Client Details API", "GET", null, true).response
        val clientDetails = JSONParserNew.parseOnPremiseClientDetails(response)
        if (clientDetails.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, CLIENT_DETAILS_IS_EMPTY)
        }
        if (!clientDetails.containsKey("Accounts_URL")) {
            clientDetails["Accounts_URL"] = "$fetchUrl/iam"
        }
        return clientDetails
    }

    fun getBase64EncodedString(value:String? , flag:Int): String? {
        // Null gives "" rather than null.
        if(value == null)
            return ""
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8),flag)
    }

    fun getComponentDetails(workspaceName: String, appLinkName: String, componentLinkNameList: List<String>): List<ZCComponent>{
        var url = ZCURLNew.getComponentDetailFetchUrl(workspaceName, appLinkName, componentLinkNameList)
        val response = NetworkUtil.postURLUsingGETMethod(url, "")
        if(response.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, RESPONSE_IS_EMPTY)
        }
        return JSONParserNew.parseComponentsDetailsResponse(workspaceName, appLinkName, componentLinkNameList, response)
    }

    fun parsePushNotification(notificationDataMap: Map<String, String>): ZCNotification? {
        var title: String? = null
        var msg = notificationDataMap["msg"]
        var rfid = notificationDataMap["rfid"]
        var uid = notificationDataMap["uid"]
        var addInfo = notificationDataMap["addInfo"]
        if(rfid == null || uid == null) {
            return null
        }
        if(addInfo == null) {
            title = ""
        } else {
            // org.json's JSONObject rejects text starting with "[", so an array lands in the catch
            // and is used as the title as is. A JSON object without "title" leaves the title null.
            if(addInfo.startsWith("{") || addInfo.startsWith("[")) {
                try {
                    val addInfoJson = JSONObject(addInfo)
                    title = null
                    if(addInfoJson.has("title")) {
                        title = addInfoJson.getString("title")
                    }
                } catch (e:JSONException) {
                    // Unparsable JSON is used as the title as is
                    title = addInfo
                }
            } else {
                title = addInfo
            }
        }
        // The logout message keeps its text as sent; other messages have HTML converted to plain
        // text.
        if(msg != null && msg.isNotEmpty() && !msg.equals("You have been logged out",true)) {
            msg = Html.fromHtml(msg).toString()
        }
        // rfid must hold at least two comma-separated parts, or the index 1 lookup throws. Parts
        // after the second are ignored.
        return ZCNotification(title, msg, rfid.split(",").toTypedArray()[0], rfid.split(",").toTypedArray()[1], null, 1)
    }

    fun getCustomizedOAuthPortalLoginUrl(iamLoginUrl: String):String {
        return ZCURL.getEncodedURLString(ZCURLNew.getCustomizedOAuthPortalLoginUrl(iamLoginUrl))
    }

    @JvmStatic
    fun setPortalStatus(portalStatus:String):Unit {
    }

    fun getMobilePortalURL(): String {
        val url = if (portalUrl != null)
            portalUrl
        else
            defaultCreatorDomain
        // Only creator-hosted domains get the portal path; custom domains are returned as they
        // are. portalUrl takes precedence over defaultCreatorDomain.
        if (url!!.contains(".zohocreator.") || url.contains(".localzohocreator.")) {
            return (url + "/" + "portal" + "/" + ZOHOCreator.portalAppLinkName)
        }
        return url
    }

    fun getWorkSpaceList(zohoUser: ZOHOUser, isOnPremise: Boolean): WorkSpaceInfo {
        val recordDBHelper = this.recordDBHelper
        // On-premise users with a cached list get it without any network call.
        if(isOnPremise && recordDBHelper != null && recordDBHelper.userDatabaseImpl?.userTable?.isWorkListCacheExists(zohoUser) == true) {
            recordDBHelper.userDatabaseImpl?.workSpaceTable?.getWorkSpaceInfo()?.let {
                return it
            }
        }
        val orgListURL = ZCURLNew.getWorkSpaceListURLV2()
        // The timestamp is taken before the request, so the cache time marks when fetching began.
        val updatedTime = System.currentTimeMillis()
        val response = NetworkUtil.postURLUsingGETMethod(orgListURL, "")
        if (response.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, RESPONSE_IS_EMPTY)
        }
        val workSpaceInfo = JSONParserNew.parseWorkSpaceListV2(response)

        if(recordDBHelper == null) {
            return workSpaceInfo
        }

        // After storing, the list is re-read from the table rather than returning the parsed
        // object. A current user must exist.
        recordDBHelper.userDatabaseImpl.apply {
            workSpaceTable.insertWorkSpaceList(workSpaceInfo, updatedTime)
            userTable.updateWorkSpaceListCacheUpdatedTime(zohoUser,updatedTime)
            userTable.getWorkSpaceDetailsForUser(getCurrentUser()!!)
            return workSpaceTable.getWorkSpaceInfo()!!
        }
    }

    @Throws(ZCException::class)
    fun checkAuditForPrint(report: ZCReport, printType: Int): Boolean {
        val nvPairList = ArrayList<BasicNameValuePair>()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, nvPairList)
        val printExportAuditUrlArrayList = ZCURL.printExportAuditURL(report.appOwner, report.appLinkName, report.componentLinkName, null, "print", printType, nvPairList)

        val auditResponse = NetworkUtil.postURL(printExportAuditUrlArrayList.url, printExportAuditUrlArrayList.nvPair)

        var loadPrintView = false
        try {
            val responseInfo = JSONObject(auditResponse)
            // Printing is allowed only for code 3000; an unparsable response means false.
            if (responseInfo.has("code") && responseInfo.getInt("code") == 3000) {
                loadPrintView = true
            }
        } catch (e: Exception) {
        }

        return loadPrintView
    }

    fun setDefaultWorkSpaceForUser(workSpace:ZCWorkSpace) : Boolean {
        val url = ZCURLNew.getSetDefaultWorkSpaceURLV2(workSpace.name)
        val response = NetworkUtil.postURLUsingPostMethod(url, "")
        val successResponse = JSONParserNew.parseSetDefaultWorkSpaceAPIResponse(response)
        // The local default is changed only after the server accepts it. With no current user,
        // only the server changes.
        if(successResponse) {
            val currentUser = ZOHOUser.getCurrentUser()
            currentUser?.let { user->
                user.setDefaultWorkSpaceId(workSpace.workSpaceId)
                recordDBHelper?.userDatabaseImpl?.userTable?.updateDefaultWorkSpaceId(user,workSpace.workSpaceId)
            }
        }
        return successResponse
    }
}
