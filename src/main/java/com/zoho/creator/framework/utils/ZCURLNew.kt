/*
 * Builds the request addresses and query-parameter lists for the server's v2 REST API, and returns
 * each as a URLPair holding a URL, a parameter list and an optional ZCAPI descriptor. Most
 * builders start from ZCURL.getDefaultParams(), add pairs for their endpoint, and join a base
 * server address with path segments made from workspace or owner, application, form, report, field
 * or record names. The base address comes from getCreatorServerURL. That method picks a host
 * through getServerURLwithDomain, using the user's data-center prefix and base domain. When OAuth
 * is on and a user is signed in, it also rewrites the address through the OAuth helper. Every
 * member reads shared global state from ZOHOCreator and ZOHOUser, so the same call can give
 * different results as the session or current application changes.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.user.ZOHOUser
import org.json.JSONObject

/**
 * Holds nothing but a companion object, so every builder is called statically as ZCURLNew.name
 * without creating an instance.
 */
class ZCURLNew {
    companion object {

        /**
         * Gives the base address for the main service (code 1), in the form prefix + "://" + host.
         * Builders here that call getCreatorServerURL without a qualifier use this method, while
         * others call ZCURL.getCreatorServerURL from outside this file.
         */
        internal fun getCreatorServerURL(): String {

            var creatorServerURL = ZOHOCreator.prefix + "://" + ZCURLNew.getServerURLwithDomain(1)
            // The rewrite happens only when OAuth is enabled and a user is signed in. The `!!`
            // throws a NullPointerException if the helper is unset or if getTransformedUrl returns
            // null.
            if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.zcoAuthHelper!!.isUserSignedIn()) {
                creatorServerURL = ZOHOCreator.zcoAuthHelper!!.getTransformedUrl(creatorServerURL)!!
            }


            return creatorServerURL;
        }

        /**
         * Maps a service code to a host name with no scheme. Codes 1 to 6 each pick a service name
         * and a fallback domain from ZOHOCreator. Any other code, including 0 or a negative
         * number, is treated like code 1.
         */
        internal fun getServerURLwithDomain(service: Int): String {


            var serviceName: String
            var defaultDomain: String

            // The prefix flag, prefix and base domain are read again from ZOHOUser on each call,
            // so a data-center change takes effect at the next URL that is built.
            val isPfx = ZOHOUser.isPfx()
            val dclPfx = ZOHOUser.getDclPfx()
            val dclBd = ZOHOUser.getDclBd()

            if (service == 1) {
                serviceName = ZOHOCreator.creatorServiceNameInUrl
                defaultDomain = ZOHOCreator.getDefaultCreatorDomain()
            } else if (service == 2) {
                serviceName = ZOHOCreator.creatorExportServiceNameInUrl
                defaultDomain = ZOHOCreator.creatorExportURL
            } else if (service == 3) {
                serviceName = ZOHOCreator.crmServiceNameInUrl
                defaultDomain = ZOHOCreator.crmURL
            } else if (service == 4) {
                serviceName = ZOHOCreator.contactsServiceNameInUrl
                defaultDomain = ZOHOCreator.contactsURL
            } else if (service == 5) {
                serviceName = ZOHOCreator.accountsServiceNameInUrl
                defaultDomain = ZOHOCreator.defaultAccountsDomain
            } else if (service == 6) {
                serviceName = ZOHOCreator.mapsAPIServiceNameInUrl
                defaultDomain = ZOHOCreator.mapsAPIURL
            } else {
                serviceName = ZOHOCreator.creatorServiceNameInUrl
                defaultDomain = ZOHOCreator.getDefaultCreatorDomain()
            }

            // The prefixed form is used only when isPfx is exactly the string "true" and dclPfx is
            // non-empty. For example, with dclPfx "ab" and dclBd "x.y", service 3 gives "ab-" +
            // crmServiceNameInUrl + ".x.y".
            if (isPfx != null && isPfx == "true" && dclPfx != null && dclPfx.isNotEmpty()) {
                if (dclBd != null && dclBd.isNotEmpty()) {
                    return dclPfx + "-" + serviceName + "." + dclBd;
                } else {
                    // With a prefix but no base domain, the fixed base domain in this line is used
                    // in place of dclBd.
                    return dclPfx + "-" + serviceName + "." + "zoho.com";
                }
            } else {
                // Without a usable prefix, a non-empty dclBd still gives serviceName + "." +
                // dclBd. The service's default domain is returned only when dclBd is null or
                // empty.
                if (dclBd != null && dclBd.isNotEmpty()) {
                    return serviceName + "." + dclBd;
                } else {
                    return defaultDomain;
                }
            }
        }

        /**
         * Adds the user's "authtoken" pair only in non-OAuth mode, and returns the same list it
         * was given. Callers' lists are therefore changed in place. When OAuth is enabled, the
         * list comes back untouched.
         */
        private fun getAuthtokenAsParam(params: MutableList<BasicNameValuePair>): MutableList<BasicNameValuePair> {
            if (!ZOHOCreator.oAuthImplementationEnabled) {
                try {
                    // If getZohoUser throws ZCException, the empty catch below swallows it and the
                    // list is returned without a token. A null user makes the `!!` throw a
                    // NullPointerException, which that catch does not handle.
                    val authtoken = ZOHOCreator.getZohoUser(true)!!.authToken
                    params.add(BasicNameValuePair("authtoken", authtoken))
                } catch (e: ZCException) {
                }
            }

            return params
        }
        /**
         * Builds the portal login address from the mobile portal URL, with a single "iframeUrl"
         * parameter. It adds no default parameters and no ZCAPI descriptor.
         */
        fun getCustomizedOAuthPortalLoginUrl(iamUrl : String) : URLPair{
            val params = java.util.ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("iframeUrl", iamUrl))
            val urlPair = URLPair( ZOHOCreator.prefix +"://"+ ZOHOCreator.getMobilePortalURL() , params , null )
            return urlPair
        }

        /**
         * In a portal session (portalID not 0), the current application's link name and owner go
         * in as "applinkname" and "sharedBy". The `!!` throws if no current application is set.
         */
        fun getUserDetailsURLV2(): URLPair {
            val params = ZCURL.getDefaultParams()
            if (ZOHOCreator.portalID != 0L) {
                params!!.add(BasicNameValuePair("applinkname", ZOHOCreator.currentApplication!!.appLinkName))
                params.add(BasicNameValuePair("sharedBy", ZOHOCreator.currentApplication!!.appOwner))
            }
            val url = ZCURL.getCreatorServerURL() + "/api/v2/user"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * Uses the same portal-parameter rule as getUserDetailsURLV2, but points at the install-id
         * endpoint.
         */
        fun getPushNotificationInstallIdURLV2(): URLPair {

            val params = ZCURL.getDefaultParams()
            if (ZOHOCreator.portalID != 0L) {
                params!!.add(BasicNameValuePair("applinkname", ZOHOCreator.currentApplication!!.appLinkName))
                params.add(BasicNameValuePair("sharedBy", ZOHOCreator.currentApplication!!.appOwner))
            }
            val url = ZCURL.getCreatorServerURL() + "/api/v2/pushnotification/installid"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * Wraps the seven push-registration values in an object under "data". For example, regId
         * "r1" becomes {"data":{"nfid":"r1",...}}. The argument names differ from the JSON keys:
         * regId goes to "nfid", insId to "insid", dInfo to "dinfo" and nfChannel to "nfchannel".
         */
        internal fun getPushNotificationBodyJson(insId : String ,  regId : String , appOs : String , appId : String , sinfo : String , nfChannel : String , dInfo : String ) : JSONObject{

            val notificationInfoJSON = JSONObject()
            val pushNotificationRegisterDeRegisterJSON  = JSONObject()
            pushNotificationRegisterDeRegisterJSON.put("appos",appOs )
            pushNotificationRegisterDeRegisterJSON.put("nfid",regId )
            pushNotificationRegisterDeRegisterJSON.put("nfchannel", nfChannel)
            pushNotificationRegisterDeRegisterJSON.put("dinfo", dInfo)
            pushNotificationRegisterDeRegisterJSON.put("insid", insId)
            pushNotificationRegisterDeRegisterJSON.put("sinfo", sinfo)
            pushNotificationRegisterDeRegisterJSON.put("appid", appId)
            notificationInfoJSON.put("data", pushNotificationRegisterDeRegisterJSON)
            return notificationInfoJSON
        }
        /**
         * Shares the portal-parameter rule and differs from the install-id URL only in its path.
         * The body for this endpoint is built separately by getPushNotificationBodyJson.
         */
        fun getPushNotificationRegisterDeRegisterURLV2(): URLPair {

            val params = ZCURL.getDefaultParams()
            if (ZOHOCreator.portalID != 0L) {
                params!!.add(BasicNameValuePair("applinkname", ZOHOCreator.currentApplication!!.appLinkName))
                params.add(BasicNameValuePair("sharedBy", ZOHOCreator.currentApplication!!.appOwner))
            }
            val url = ZCURL.getCreatorServerURL() + "/api/v2/pushnotification"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * Lists notification logs and sends count as "limit". An empty appLinkName is treated like
         * null and goes to the fallback. If neither branch applies, no appLinkName parameter is
         * sent.
         */
        fun getNotificationListURLV2(appLinkName: String?, count : Int): URLPair {
            val params = ZCURL.getDefaultParams()

            // An explicit appLinkName wins. In the fallback, a portal session or a code-signed
            // app enters the branch, even when portalID is 0, but only when currentApplication
            // is set.
            if (appLinkName != null && appLinkName.isNotEmpty()) {
                params!!.add(BasicNameValuePair("appLinkName", appLinkName))
            } else if ((ZOHOCreator.portalID != 0L || ZOHOCreator.isCodeSignedApp()) && ZOHOCreator.currentApplication != null) {
                params!!.add(BasicNameValuePair("appLinkName", ZOHOCreator.currentApplication!!.appLinkName))
            }
            params!!.add(BasicNameValuePair("limit", count.toString()))
            val url = ZCURL.getCreatorServerURL() + "/api/v2/pushnotification/logs"
            val urlPair = URLPair(url, params, null)
            return urlPair
        }
        /**
         * sharedBy is placed in the path, not in the query. For example, "owner1" with rfid "9"
         * gives /api/v2/owner1/pushnotification/recorddetails?rfid=9 along with the default
         * parameters.
         */
        fun getRecordDetailsForNotificationURLV2(sharedBy : String, rfid: String): URLPair {
            val params = ZCURL.getDefaultParams()

            params!!.add(BasicNameValuePair("rfid", rfid))

            val url = ZCURL.getCreatorServerURL() + "/api/v2/"+sharedBy+"/pushnotification/recorddetails"
            val urlPair = URLPair(url, params, null)
            return urlPair

        }
        /**
         * Sends only the default parameters. The report is identified entirely by the three path
         * segments.
         */
        fun getEnableDisablePushNotificationForReportURLV2(workspaceName : String , appLinkName: String, reportLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()

                val url = ZCURL.getCreatorServerURL() + "/api/v2/"+workspaceName+"/"+appLinkName+"/report/"+reportLinkName+"/pushnotification"
                val urlPair = URLPair(url, params!!, null)
                return urlPair

        }

        /**
         * Builds the path workspace/app/editsupport and adds nothing beyond the default
         * parameters.
         */
        fun getEditAccessURLV2(workspaceName: String , appLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()
            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + workspaceName + "/" + appLinkName + "/editsupport"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * Lists the user's workspaces. There are no path arguments, so only the session and
         * default parameters set the result.
         */
        fun getWorkSpaceListURLV2(): URLPair {

            val params = ZCURL.getDefaultParams()
            val url = ZCURL.getCreatorServerURL() + "/api/v2/myworkspaces"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * The workspace link name goes into the path before "makedefault", and it is not escaped
         * here.
         */
        fun getSetDefaultWorkSpaceURLV2(workspaceName: String): URLPair {

            val params = ZCURL.getDefaultParams()
            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + workspaceName + "/makedefault"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * Always asks for complete data with ids. A null workspace gives /api/v2/applications, and
         * "ws" gives /api/v2/ws/applications. An empty string is not null, so it gives
         * /api/v2//applications.
         */
        fun getApplicationListURLV2(workSpaceLinkName: String?): URLPair {

            val params = ZCURL.getDefaultParams()
            params!!.add(BasicNameValuePair("complete", "true"))
            params.add(BasicNameValuePair("id_required", "true"))
            val urlPair: URLPair
            if (workSpaceLinkName != null) {
                val url = ZCURL.getCreatorServerURL() + "/api/v2/" + workSpaceLinkName + "/applications"
                urlPair = URLPair(url, params!!, null)
            } else {
                val url = ZCURL.getCreatorServerURL() + "/api/v2/applications"
                urlPair = URLPair(url, params!!, null)
            }
            return urlPair
        }
        /**
         * Same as passing null: lists applications without a workspace segment in the path.
         */
        fun getApplicationListURLV2(): URLPair {
            return getApplicationListURLV2(null)
        }

        fun getSectionListURLV2(appOwnerName: String, appLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()

            params!!.add(BasicNameValuePair("complete", "true"))
            params.add(BasicNameValuePair("id_required", "true"))
            // Builds zc_locale as language + "_" + country from the device locale. For example, en
            // and US give "en_US". A locale with no country gives "en_".
            params!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            // The language override is looked up by appLinkName + "_" + owner. For example, app
            // "app1" and owner "own1" use the key "app1_own1". It is sent as zc_language only when
            // that key has a value.
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwnerName) != null) {
                params!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwnerName)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/sections"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * Shared by the record-action builders. A non-null recordId is appended as the last path
         * segment. With a null recordId the URL stops at the report, which targets the report as a
         * whole.
         */
        private fun getRecordActionURLV2(appOwnerName: String, appLinkName: String?, viewLinkName: String, recordId: String?): URLPair {

            val params = ZCURL.getDefaultParams()

            val url: String
            if (recordId != null) {
                url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + viewLinkName + "/" + recordId
            } else {
                url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + viewLinkName
            }
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * Delete uses the same address as the shared record-action builder. The HTTP method is
         * chosen by whoever sends the request.
         */
        fun getDeleteRecordURLV2(appOwnerName: String, appLinkName: String, viewLinkName: String, recordId: String?): URLPair {
            return getRecordActionURLV2(appOwnerName, appLinkName, viewLinkName, recordId)
        }
        /**
         * The records to duplicate are not in this URL or its parameters, so the caller must
         * supply them in the request.
         */
        fun getDuplicateRecordURLV2(appOwnerName: String, appLinkName: String, viewLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()

            val url: String
            url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + viewLinkName + "/record/duplicate"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * Adds locale and language the same way as the form builders. The workflow link name goes
         * in the path, before "execute".
         */
        fun getCustomActionExecuteURLV2(appOwnerName: String, appLinkName: String, viewLinkName: String, workflowLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()

            params!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwnerName) != null) {
                params.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwnerName)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + viewLinkName + "/action/" + workflowLinkName + "/execute"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }
        /**
         * Convenience overload that passes a null imageType and leaves subFormLinkedViewId at its
         * default of null.
         */
        fun getFileDownloadURLV2(workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String, fieldLinkName: String, filePath: String, size: String?): URLPair {
            return getFileDownloadURLV2(workspaceName, appLinkName, reportLinkName, baseRecordId, fieldLinkName, filePath, size, null)
        }
        /**
         * baseRecordId appears twice: as "recLinkID" in the query and as a path segment.
         */
        fun getFileDownloadURLV2(workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String, fieldLinkName: String, filePath: String, size: String?, imageType: String?, subFormLinkedViewId: String? = null): URLPair {

            val params = ZCURL.getDefaultParams()

            params!!.add(BasicNameValuePair("filepath", filePath))
            params!!.add(BasicNameValuePair("recLinkID", baseRecordId))
            // size and imageType are skipped when null or empty. subFormLinkedViewId is also
            // skipped when it holds only whitespace, because it is checked with isBlank.
            if (size != null && !size.isEmpty()) {
                params!!.add(BasicNameValuePair("size", size))
            }
            if (imageType != null && !imageType.isEmpty()) {
                params!!.add(BasicNameValuePair("imagetype", imageType))
            }
            if (subFormLinkedViewId != null && !subFormLinkedViewId.isBlank()) {
                params!!.add(BasicNameValuePair("subFormLinkedViewId",subFormLinkedViewId ))
            }
            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + workspaceName + "/" + appLinkName + "/report/" + reportLinkName + "/" + baseRecordId + "/" + fieldLinkName + "/downloadfile"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * The record id in the path is chosen by datablock type. Block type 2 takes the id from
         * the field's base view. Every other case, including a null datablock, derives it from
         * recordID and the field through ZOHOCreatorReportUtil.
         */
        fun getFilePreviewInfoUrl(baseReport: ZCReport, recordID: String, datablock: ZCDatablock?, toFetchColumn: ZCField, filePath: String): URLPair {
            val params = ZCURL.getDefaultParams()
            params!!.add(BasicNameValuePair("fieldname",toFetchColumn.getFieldName()))
            params!!.add(BasicNameValuePair("filepath",filePath))
            var baseRecID: String?
            if (datablock != null && datablock.getBlockType() == 2) {
                baseRecID = toFetchColumn.getBaseView()?.getBaseRecordIdForRelatedDataBlockCase()
            } else {
                baseRecID = ZOHOCreatorReportUtil.getBaseRecordId(recordID, toFetchColumn)

            }
            // Throws a NullPointerException when the field has no base view, before any parameters
            // from the report util are added.
            toFetchColumn.getBaseView()!!
            // Extra report parameters are computed from recordID and the field, then merged into
            // params, which is the list sent with the request.
            val addParam = ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(recordID, toFetchColumn);
            ZOHOCreatorReportUtil.addAdditionalParamsToURL(params, addParam);

            // The owner, application and report segments come from baseReport, not from the
            // field's base view.
            return URLPair(getCreatorServerURL() + "/api/v2/" +
                    baseReport.appOwner + "/" + baseReport.appLinkName + "/report/" +
                    baseReport.componentLinkName + "/" + baseRecID + "/filedetails", params, null);

        }


        /**
         * Uses the preview-engine server and passes null parameters. For example, fileId "f1" with
         * isVideo true gives base + "/video/CREATOR/f1/dash_manifest", while isVideo false gives
         * base + "/audio/CREATOR/f1" with no suffix.
         */
        fun getDashManifestUrlForFilePreview(fileId: String, isVideo : Boolean): URLPair {
            var urlPair = URLPair(ZCURL.getPreviewEngineServerURL() + "/" + (if (isVideo) "video" else "audio") + "/" + "CREATOR/" + fileId + (if (isVideo) "/dash_manifest" else ""),null,null)
            return urlPair
        }
        fun getExportReportAPIV2(workspaceName: String, appLinkName: String, viewLinkName: String, fileType: String,recIds :  List<String>?, additionalParams : List<BasicNameValuePair>?): URLPair {

            val params = ZCURL.getDefaultParams()
            params!!.add(BasicNameValuePair("filetype", fileType))
            // Selected ids are joined by commas, so ["1","2"] becomes "1,2". An empty, non-null
            // list still sends zc_SelectedRecId with an empty value.
            if(recIds != null){
                val recIdsString = recIds.joinToString(",")
                params!!.add(BasicNameValuePair("zc_SelectedRecId", recIdsString))
            }

            // additionalParams are appended after filetype and the selected ids, in their given
            // order. Duplicate names are not removed.
            if(additionalParams != null){
                params!!.addAll(additionalParams)
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + workspaceName + "/" + appLinkName + "/report/" + viewLinkName + "/export"
            val urlPair = URLPair(url, params!!, null)
            return urlPair

        }

        /**
         * The order of parameters is: defaults, formAccessType, id_required, caller extras, the
         * optional isOffline flag, locale, then optional language. Only defParams reaches the
         * returned URLPair.
         */
        fun formMetaURL(appLinkName: String, compLinkName: String, appOwner: String, formAccessType: Int, additionalParams: List<BasicNameValuePair>?, isOffline: Boolean): URLPair {

            val params = ArrayList<BasicNameValuePair>()

            val defParams = ZCURL.getDefaultParams()

            // formAccessType is sent exactly as given. Appending "" only turns the int into text.
            defParams!!.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            defParams.add(BasicNameValuePair("id_required", "true"))
            if (additionalParams != null) {
                defParams!!.addAll(additionalParams)
            }
            // isOffline is sent only when true. When false, the parameter is left out rather than
            // sent as "false".
            if (isOffline) {
                defParams!!.add(BasicNameValuePair("isOffline", "true"))
            }
            defParams!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner) != null) {
                defParams!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + compLinkName + "/meta"
            val urlPair = URLPair(url, defParams!!, null)

            return urlPair
        }
        /**
         * Loads form metadata for editing one record. formAccessType is fixed at 3, and the report
         * link name and record id go in as "viewLinkName" and "ID".
         */
        fun editFormMetaURL(appOwner : String ,appLinkName: String, viewLinkName : String, formLinkName: String, recordLinkId : String, additionalParams: List<BasicNameValuePair>): URLPair {

            val params = ArrayList<BasicNameValuePair>()

            val defParams = ZCURL.getDefaultParams()

            // The value 3 is sent as given, ahead of the caller's additionalParams. Those are then
            // followed by viewLinkName, ID and locale.
            defParams!!.add(BasicNameValuePair("formAccessType", "3"))
            defParams!!.add(BasicNameValuePair("id_required", "true"))
            defParams!!.addAll(additionalParams)
            defParams!!.add(BasicNameValuePair("viewLinkName", viewLinkName))
            defParams!!.add(BasicNameValuePair("ID", recordLinkId.toString() + ""))
            defParams!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner) != null) {
                defParams!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + formLinkName + "/meta"
            val urlPair = URLPair(url, defParams!!, null)
            return urlPair
        }

        /**
         * Form submission goes to the bare form path. The record data travels in the caller's
         * params, which are appended after the defaults.
         */
        fun submitRecordURL(appOwner : String ,appLinkName : String ,compLinkName: String, isSubmit : Boolean ,params : List<BasicNameValuePair>?): URLPair {

            val resultParams = ArrayList<BasicNameValuePair>()

            val defParams = ZCURL.getDefaultParams()

            if (params != null) {
                defParams!!.addAll(params)
            }
            var url: String
            url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + compLinkName

            val urlPair = URLPair(url, defParams!!, null)
            return urlPair
        }
        /**
         * Edit addresses one record under a report. A null viewLinkName or recordId is turned into
         * the text "null" inside the path.
         */
        fun editRecordURL(appOwner : String ,appLinkName: String, viewLinkName: String?, recordId: String?, params: List<BasicNameValuePair>?): URLPair {

            val resultParams = ArrayList<BasicNameValuePair>()

            val defParams = ZCURL.getDefaultParams()

            if (params != null) {
                defParams!!.addAll(params)
            }

            var url: String

            url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName + "/" + recordId

            val urlPair = URLPair(url, defParams!!, null)
            return urlPair
        }

        /**
         * Bulk edit targets the whole report path with no record segment. Unlike editRecordURL, it
         * adds locale and language after the caller's params.
         */
        fun bulkEditRecordURL(appOwner : String ,appLinkName: String, viewLinkName: String?, params: List<BasicNameValuePair>?): URLPair {

            val resultParams = ArrayList<BasicNameValuePair>()

            val defParams = ZCURL.getDefaultParams()

            if (params != null) {
                defParams!!.addAll(params)
            }
            defParams!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner) != null) {
                defParams!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner)))
            }
            var url: String

            url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName

            val urlPair = URLPair(url, defParams!!, null)
            return urlPair
        }

        /**
         * The returned pair carries the caller's params and a ZCAPI tagged "File Upload". The
         * default parameters fetched below are not put into the result.
         */
        fun fileUploadURL(sharedBy: String, appLinkName: String, formLinkName: String, fieldLinkname: String,accessType:Int, params: MutableList<BasicNameValuePair>): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("File Upload", appLinkName, sharedBy, componentType, formLinkName, null)

            val defParams = ZCURL.getDefaultParams();

            // creatorServerURL is a var because the feedback case below replaces it.
            var creatorServerURL = ZCURL.getCreatorServerURL()

            // Feedback uploads to the support app always go to the main server without the auth token
            if(sharedBy == "zoho1" && appLinkName == "support" && formLinkName == "Feedback"){
                ZCURL.removeAuthToken(params)
                creatorServerURL = "https://creator.zoho.com"
            }
            // The field link name comes right before "uploadfile", under the form path.
            val url = creatorServerURL + "/api/v2/" + sharedBy + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + fieldLinkname + "/uploadfile"
            val urlPair = URLPair(url, params, zcapi)
            return urlPair
        }
        /**
         * Metadata for the bulk-edit form uses the fixed formAccessType 4 and passes the report
         * name as viewLinkName. No locale or language is added.
         */
        fun bulkEditFormMetaURL(appLinkName: String, appOwner: String, viewLinkName: String, formLinkName: String): URLPair {

            val componentType = ZCComponentType.REPORT
            val defParams = ArrayList<BasicNameValuePair>()
            val params = ZCURL.getDefaultParams();

            params!!.add(BasicNameValuePair("formAccessType", "4"))
            params!!.add(BasicNameValuePair("viewLinkName", viewLinkName))


            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + formLinkName + "/meta"
            val urlPair = URLPair(url, params!!, null);
            return urlPair
        }
        /**
         * Fetches lookup options one page at a time. "from" is sent as given with a fixed "limit"
         * of 200, and searchkey is added only when non-empty.
         */
        fun lookupChoices(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, from: Int, searchKey: String?, formAccessType: Int, additionalParams: List<BasicNameValuePair>?): URLPair {

            val params = ZCURL.getDefaultParams()

            params!!.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            params!!.add(BasicNameValuePair("from", from.toString() + ""))
            params!!.add(BasicNameValuePair("limit", "200"))
            if (searchKey != null && !searchKey.isEmpty()) {
                params!!.add(BasicNameValuePair("searchkey", searchKey))
            }

            // Caller extras come after the paging and search pairs, but before locale and
            // language.
            if (additionalParams != null) {
                params!!.addAll(additionalParams)
            }

            params!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner) != null) {
                params!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + formLinkName + "/field" + "/" + lookupFieldName + "/options"
            val urlPair = URLPair(url, params!!, null)
            return urlPair
        }

        /**
         * Form on-load starts from an empty list rather than the default parameters. Its ZCAPI
         * descriptor is labeled as a Deluge form-on-load action.
         */
        internal fun formOnload(appLinkName: String, formLinkName: String, appOwner: String, additionalParams: ArrayList<BasicNameValuePair>, formAccessType: Int): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, componentType, formLinkName, "Action: Form On Load")

            val params = ArrayList<BasicNameValuePair>()

            params!!.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            // All of the caller's additionalParams are copied in after formAccessType. The
            // caller's own list is not changed.
            params!!.addAll(additionalParams)
            params!!.add(BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country))

            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner) != null) {
                params!!.add(BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner)))
            }

            val url = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form/" + formLinkName + "/onload"
            val urlPair = URLPair(url, params!!, zcapi)
            return urlPair
        }
        /**
         * Field on-user-input builds on the caller's list itself. getAuthtokenAsParam returns that
         * same list, so the token and formAccessType are added to addtionalParams in place.
         */
        internal fun fieldOnUserInput(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: ArrayList<BasicNameValuePair>, isCalculateFormula: Boolean, formAccessType: Int): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, componentType, formLinkName, "Action: Field On User Input")

            val finalParams = getAuthtokenAsParam(addtionalParams)
            finalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))

            var urlPair: URLPair
            // isCalculateFormula picks the calculateformula endpoint over onuserinput. The
            // parameters and the ZCAPI descriptor are the same for both.
            if (isCalculateFormula) {
                val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "/calculateformula"
                urlPair = URLPair(url, finalParams, zcapi)
            } else {
                val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "/onuserinput";
                urlPair = URLPair(url, finalParams, zcapi);
            }
            return urlPair
        }


        /**
         * Subform field events identify the row through rowNumber and rowSeqID. The field path
         * joins fieldLinkName and subFormFieldLinkName with a dot, in that order.
         */
        internal fun subFormOnUser(appLinkName: String, formLinkName: String, subFormFieldLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, isCalculateFormula: Boolean, rowNumber: Int, id: String, formAccessType: Int): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, componentType, formLinkName, "Action: Subform Field On User Input")

            val finalParams = getAuthtokenAsParam(addtionalParams)
            finalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            finalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString() + ""))
            // An id of "-1" gives a temporary sequence id: rowNumber 3 gives "t::row_3". Any other
            // id gives id + "_" + rowNumber, so "42" with row 3 gives "42_3".
            if (id == "-1") {
                finalParams.add(BasicNameValuePair("rowSeqID", "t" + "::" + "row" + "_" + rowNumber))
            } else {
                finalParams.add(BasicNameValuePair("rowSeqID", id + "_" + rowNumber))
            }

            var urlPair: URLPair
            if (isCalculateFormula) {
                val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "." + subFormFieldLinkName + "/calculateformula"
                urlPair = URLPair(url, finalParams, zcapi)
            } else {
                val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "." + subFormFieldLinkName + "/onuserinput"
                urlPair = URLPair(url, finalParams, zcapi);
            }
            return urlPair
        }

        /**
         * Delete-row uses the same rowSeqID rule as subFormOnUser, and it also changes the
         * caller's list in place.
         */
        internal fun subFormDeleteRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, id: String, rowNumber: Int, formAccessType: Int): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, componentType, formLinkName, "Action: Subform On Delete Row")

            val finalParams = getAuthtokenAsParam(addtionalParams)
            finalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            finalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString() + ""))
            if (id == "-1") {
                finalParams.add(BasicNameValuePair("rowSeqID", "t" + "::" + "row" + "_" + rowNumber))
            } else {
                finalParams.add(BasicNameValuePair("rowSeqID", id + "_" + rowNumber))
            }

            // The path names only the subform field, not a field inside the subform, and ends in
            // "deleterow".
            val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "/deleterow"
            val urlPair = URLPair(url, finalParams, zcapi);

            return urlPair
        }

        /**
         * A newly added row has no saved id yet, so rowSeqID is always the temporary form
         * "t::row_" + rowNumber.
         */
        internal fun subFormAddRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, rowNumber: Int, formAccessType: Int): URLPair {

            val componentType = ZCComponentType.FORM

            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, componentType, formLinkName, "Action: SubForm On Add Row")

            val finalParams = getAuthtokenAsParam(addtionalParams)
            finalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            finalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString() + ""))
            finalParams.add(BasicNameValuePair("rowSeqID", "t" + "::" + "row" + "_" + rowNumber))

            val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "field/" + fieldLinkName + "/addrow"
            val urlPair = URLPair(url, finalParams, zcapi)
            return urlPair
        }

        /**
         * The server URL comes from the caller instead of getCreatorServerURL. This lets a server
         * other than the session's configured host be queried.
         */
        fun getOnPremiseClientDetailsURL(serverURL : String): URLPair {
            val urlPair = URLPair(serverURL + "/api/v2/onPremiseClientDetails", ZCURL.getDefaultParams()!!, null)
            return urlPair
        }

        /**
         * Starts from an empty list plus the auth token in non-OAuth mode, with no default
         * parameters. The same accessType value is sent as both formAccessType and recType.
         */
        internal fun buttonOnClickURL(appLinkName: String, formLinkName: String, buttonName: String, appOwner: String, accessType: Int): URLPair {

            val params = java.util.ArrayList<BasicNameValuePair>()
            getAuthtokenAsParam(params)
            params!!.add(BasicNameValuePair("formAccessType", accessType.toString() + ""))
            params!!.add(BasicNameValuePair("recType", accessType.toString() + ""))
            val url = getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/" + "form" + "/" + formLinkName + "/" + "button/" + buttonName + "/execute"
            val urlPair = URLPair(url, params, null)

            return urlPair

        }

        /**
         * Several components are fetched in one request: their link names are joined by commas, so
         * ["a","b"] gives "a,b".
         */
        fun getComponentDetailFetchUrl(workspaceName: String, appLinkName: String, compLinkNameList: List<String>): URLPair {


            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("id_required", "true"))
            params.add(BasicNameValuePair("complete", "true"))
            val compLinkNames = compLinkNameList.joinToString(",")
            params.add(BasicNameValuePair("components", compLinkNames))

            val url = getCreatorServerURL() + "/api/v2/" + workspaceName + "/" + appLinkName + "/components"
            val urlPair = URLPair(url, params, null)
            return urlPair
        }
        /**
         * The record's id is placed in the path before "transitions". Only the default parameters
         * are sent.
         */
        fun getBlueprintInfoURL(appOwnerName: String, appLinkName : String, reportLinkName : String, recordID : String): URLPair {
            val params = ZCURL.getDefaultParams()
            val url = getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + reportLinkName + "/" + recordID + "/transitions"
            val urlPair = URLPair(url, params, null)
            return urlPair
        }

        /**
         * Blueprint execution targets the report rather than one record, so the record and
         * transition must be sent in the request.
         */
        fun getBlueprintExecuteURL(appOwnerName: String, appLinkName : String, reportLinkName : String): URLPair {
            val params = ZCURL.getDefaultParams()
            val url = getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/report/" + reportLinkName + "/blueprint/execute"
            val urlPair = URLPair(url, params, null)
            return urlPair
        }
    }
}
