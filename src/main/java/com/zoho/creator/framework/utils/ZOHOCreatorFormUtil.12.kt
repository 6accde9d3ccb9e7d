package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import org.w3c.dom.Document

// This file shows part of the ZOHOCreatorFormUtil object. This part holds the helpers for
// formatted date-time values, offline submit responses, download URLs, annotation JSON,
// file upload completion and payment callbacks.
// Members used here that are declared in other parts:
//   fun getFormattedTime(s: String?, format: String): String?
object ZOHOCreatorFormUtil {

    var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()
    var isSubmitWaiting = false

    // For date-time values only the time part after the date is formatted.
    @JvmStatic
    fun getFormattedTime(s: String?, format: String, isDateTime: Boolean): String? {
        // Null or empty input is returned as is, and so is a date-time value with no colon in it.
        var result = s
        if (s != null && s.length != 0) {
            if (isDateTime) {
                if (s.contains(":")) {
                    // For a value such as "D1 D2 10:30:00", beforeColon is "D1 D2 10" and datePart
                    // is "D1 D2". The time " 10:30:00" is formatted with its leading space, and
                    // the date is joined back with one space. With no space before the first
                    // colon, lastIndexOf gives -1 and substring throws.
                    val beforeColon = s.substring(0, s.indexOf(":"))
                    val datePart = beforeColon.substring(0, beforeColon.lastIndexOf(" "))
                    result = datePart + " " + getFormattedTime(s.substring(datePart.length), format)
                }
            } else {
                result = getFormattedTime(s, format)
            }
        }
        return result
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOfflineSubmitResponse(appOwner:String, appLinkName: String, xmlString:String, action:String, accesstype:Int, viewLinkName:String?, additionalParams:List<BasicNameValuePair>?):Document {
        val urlString: URLPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        val nvpairs: MutableList<BasicNameValuePair> = ArrayList()

        // The pairs from the write URL come first, and the action parameters are appended after
        // them.
        urlString.nvPair?.let { nvpairs.addAll(it) }
        // Only add and update actions carry these extra parameters. Any other action posts just
        // the URL pairs.
        if (action.equals("add", true) || action.equals("update", true)) {
            nvpairs.add(BasicNameValuePair("zcRefValue", "true"))
            nvpairs.add(BasicNameValuePair("formAccessType", accesstype.toString() + ""))
            nvpairs.add(BasicNameValuePair("errorLog", "true"))
            nvpairs.add(BasicNameValuePair("isMobileApi", "true"))
            // Null or empty view link names are not sent.
            if(viewLinkName!=null && viewLinkName.length != 0){
                nvpairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            if (additionalParams != null) {
                nvpairs.addAll(additionalParams)
            }
        }

        return NetworkUtil.postURLXML(urlString.url, nvpairs)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOfflineSubmitResponseV2(appOwner:String, appLinkName: String, fieldValueString:String, action:String, accesstype:Int,viewLinkName:String?, additionalParams:List<BasicNameValuePair>?,zcForm: ZCForm):String {

        val nameValuePairs: MutableList<BasicNameValuePair> = ArrayList()

        nameValuePairs.add(BasicNameValuePair("formAccessType", accesstype.toString() + ""))

        return ZOHOCreatorNew.postJsonStringV2(appOwner,appLinkName,fieldValueString,action,nameValuePairs,zcForm,"-1","")

    }

    internal fun getAnnotateUrl(recLinkId:String, timeStamp:Long, appOwner:String, appLinkName: String, viewLinkName:String, fieldLinkName: String, subFormFieldName:String?):String{

        return ZCURL.getURLString(ZCURL.getAnnotateJson(recLinkId, timeStamp, appOwner, appLinkName, viewLinkName, fieldLinkName, subFormFieldName))
    }

    @JvmStatic
    fun getFileDownloadURLForNonAnnotatedOrigImage(recLinkId:String, filepath:String, appOwner:String, appLinkName: String, viewLinkName:String, subFormFieldLinkName:String, fieldLinkName: String):String{
        // On the V2 API the URL comes from the V2 builder instead of the older one.
        if(ZOHOCreator.isV2API()) {
            return   ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkId, fieldLinkName, filepath, null, "nonAnnotatedOrigImg"))
        }
        return ZCURL.getURLString(ZCURL.getFileUploadURLForNonAnnotatedOrigImage(recLinkId, filepath, appOwner, appLinkName, viewLinkName, subFormFieldLinkName, fieldLinkName))

    }

    @JvmStatic
    fun getPresetImageDownloadUrl(appOwner:String, appLinkName: String, formName:String, fieldLinkName:String):String{
        return ZCURL.getURLString(ZCURL.getPresetImageDownloadUrl(appOwner, appLinkName, formName, fieldLinkName))
    }

    @JvmStatic
    fun getBulkSubmitEntryCount(zcForm: ZCForm, accessType:Int):Int{
        val recordDBHelper = ZOHOCreator.recordDBHelper
        var bulkSubmitedEntriesCount  = 0
        if(recordDBHelper!=null) {
            // Access type 0 adds the counts stored under "2" and "3". Types 2 and 3 count only
            // their own entries. Any other type, or a missing DB helper, gives 0.
            bulkSubmitedEntriesCount =
                if(accessType == 0) {
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2") + recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }else if(accessType == 2){
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                }else if(accessType == 3){
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }else{0}

        }

        return bulkSubmitedEntriesCount

    }

    @JvmStatic
    fun getCoordinates(address: String): String {
        val mobileInterface = ZOHOCreator.mobileInterface
        return if (mobileInterface != null) {
            // A null result from the interface, or no interface at all, gives an empty string.
            mobileInterface.getCoordinates(address) ?: ""

        } else ""
    }

    @JvmStatic
    fun removePrependedZero(regionCode: String, phonenumber: String): String {
        val mobileInterface = ZOHOCreator.mobileInterface
        // The number is returned unchanged when there is no interface or the interface returns
        // null.
        return (if (mobileInterface!=null) {
            mobileInterface.removePrependedZero(regionCode, phonenumber)
                ?: phonenumber

        } else phonenumber)
    }

    @JvmStatic
    fun storeOfflineLookupAccessDetails(appLinkName: String, compLinkName: String, accesstype: Int) {
        if(ZOHOCreator.mobileInterface!=null)
        { ZOHOCreator.mobileInterface?.storeOfflineLookupAccessDetails(appLinkName, compLinkName, accesstype) }
    }

    @JvmStatic
    fun downloadAnnotatedJsonForImage(isImageCollaborationView:Boolean ,recordId:String,  report:ZCReport?, zcField:ZCField){

        // This check is outside the try, so a null record value reaches the caller. Failures
        // inside the try are only printed.
        if(zcField.recordValue==null) throw java.lang.NullPointerException()

        val displayValue = zcField.recordValue!!.getDisplayValue()
        if (zcField.type===ZCFieldType.IMAGE && displayValue!=null &&
                displayValue.length != 0 && zcField.isAnnotate && isImageCollaborationView && report!=null) {

            // Any failure below is printed and swallowed, and the annotate JSON on the record is
            // left as it was.
            try {

                if(zcField.baseForm==null) throw NullPointerException()

                var subFormFieldName: String? = null
                if(zcField.baseForm!!.baseSubFormField!=null){
                    if(zcField.baseForm==null) throw NullPointerException()
                    if(zcField.baseForm!!.baseSubFormField==null) throw NullPointerException()
                    subFormFieldName = zcField.baseForm!!.baseSubFormField!!.fieldName
                }

                if(zcField.recordValue==null) throw java.lang.NullPointerException()

                val strURL = getAnnotateUrl(recordId, zcField.recordValue!!.timeStamp, report.appOwner, report.appLinkName, report.componentLinkName, zcField.fieldName, subFormFieldName)

                val croURL = URL(strURL)
                val con = croURL.openConnection() as HttpURLConnection
                // An OAuth token takes precedence. The user's auth token is sent only for a
                // non-zero portal ID. Otherwise the request goes without an Authorization header.
                if(ZOHOCreator.oAuthImplementationEnabled){

                    if(ZOHOCreator.zcoAuthHelper==null) throw java.lang.NullPointerException()

                    con.setRequestProperty("Authorization","Zoho-oauthtoken ${ZOHOCreator.zcoAuthHelper!!.accessToken}")
                }else
                if(ZOHOCreator.portalID!=0L && ZOHOCreator.getZohoUser(true)!=null){

                    if(ZOHOCreator.getZohoUser(true)==null) throw java.lang.NullPointerException()

                    con.setRequestProperty("Authorization",ZOHOCreator.getZohoUser(true)!!.authToken)
                }

                val input = con.inputStream
                val br = BufferedReader(InputStreamReader(BufferedInputStream(input)))
                val sb = java.lang.StringBuilder()
                var line: String? = ""
                line = br.readLine()

                // Lines are appended without separators, so line breaks in the response are
                // dropped.
                while (line != null) {
                    (sb as java.lang.StringBuilder).append(line)
                    line = br.readLine()

                }
                var annotateJson = sb.toString()

                // An empty JSON object is stored as an empty string.
                if (annotateJson == "{}") annotateJson = ""

                if(zcField.recordValue==null) throw java.lang.NullPointerException()

                zcField.recordValue!!.setAnnotateJson(annotateJson, annotateJson)

            }catch (e1: MalformedURLException) {
                e1.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Signals the waiting submit only once both are true: no uploader threads are left and a
     * submit is waiting. The flag is cleared while the lock is held, so a later call does not
     * signal again.
     */
    @JvmStatic
    fun checkFileUploadComplete(form:ZCForm){
        if (form.fileUploaderThreadPool.size == 0 && isSubmitWaiting) {
            lockForFileUploadThread.lock()
            try {
                fileuploadCondition.signal()
                isSubmitWaiting = false
            } finally {
                lockForFileUploadThread.unlock()
            }

        }
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String):ZCActionResult {

        val zcURLString = ZCURL.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)

        val response = NetworkUtil.postURLUsingGETMethod(zcURLString, "Payment Callback URL");

        // A null or empty response is reported as a ZCException with code 2, tagged with the API
        // details of the callback URL.
        if(response == null || response.length == 0) {

            val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured");
            throw ZCException(errMsg, 2, "Payment Callback response is empty").apply { setApiDetails("C5 Payments", zcURLString.zcApi)
            };
        }

        // A response that parses to null is reported the same way.
        return JSONParserKt.parsePaymentCallbackResponse(response)
                ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback ZCActionResult object is null").apply {
                    setApiDetails("C5 Payments", zcURLString.zcApi)
                }
    }
}
