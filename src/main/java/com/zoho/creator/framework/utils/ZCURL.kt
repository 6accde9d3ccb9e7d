/*
 * Turns each server call into a URLPair of a URL, a list of name-value params and an optional
 * ZCAPI tag for error reports. Most builders start from getDefaultParams(), append their own pairs
 * in a fixed order and join a path onto getAppURL() or a server root. Builders that extend a pair
 * from ZCURLNew copy its params into a new list first. The object stores nothing: every host,
 * prefix and token is read from ZOHOCreator or ZCURLNew when a URL is built, so the next URL
 * reflects the current server and sign-in.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.model.components.report.ZCActionType
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Builds URLPair values for the v1 calls and those of the booking service, and holds the helpers
 * that both URL builders share: the server URLs, the default params and the URL strings. Calls
 * that have a v2 twin in ZCURLNew hand on to it; the others are built here under "/api/v1/".
 */
object ZCURL {

    /**
     * Scheme prefix plus the main server host, the same value ZCURLNew uses.
     */
    fun getCreatorServerURL(): String {
        return ZCURLNew.getCreatorServerURL()
    }

    // The same value as getCreatorServerURL(), read as a property.
    @get:JvmName("creatorServerURLValue")
    val creatorServerURL: String
        get() = getCreatorServerURL()

    /**
     * The main server host alone, without the scheme prefix.
     */
    fun getCreatorServerURLWithoutPrefix(): String {
        return ZCURLNew.getServerURLwithDomain(1)
    }

    // The same value as getCreatorServerURLWithoutPrefix(), read as a property.
    @get:JvmName("creatorServerURLWithoutPrefixValue")
    val creatorServerURLWithoutPrefix: String
        get() = getCreatorServerURLWithoutPrefix()

    /**
     * Computed on every read rather than stored, so it always matches what ZCURLNew returns at
     * that moment.
     */
    val creatorExportServerURLWithoutPrefix: String
        get() = ZCURLNew.getServerURLwithDomain(2)

    /**
     * The bare accounts host; getAccountsServerURL adds the scheme, so login and authtoken
     * deletion both follow this value.
     */
    val accountsServerURLWithoutPrefix: String
        get() = ZCURLNew.getServerURLwithDomain(5)

    private fun getAccountsServerURL(): String {
        return ZOHOCreator.prefix + "://" + accountsServerURLWithoutPrefix
    }

    private fun getContactsServerURL(): String {
        // The host of the user photo calls, given a scheme the same way as the accounts server.
        return ZOHOCreator.prefix + "://" + ZCURLNew.getServerURLwithDomain(4)
    }

    fun getPreviewEngineServerURL(): String {
        // ZOHOCreator.previewEngineUrl must be a bare host, since the scheme and "://" are added
        // here.
        return ZOHOCreator.prefix + "://" + ZOHOCreator.previewEngineUrl
    }

    /**
     * The customer portal's own address, e.g. "https://host/portal/app".
     */
    private fun getPortalServerURL(): String {
        // The portal URL from ZOHOCreator is treated as host and path without a scheme; the prefix
        // and "://" are added here.
        return ZOHOCreator.prefix + "://" + ZOHOCreator.getMobilePortalURL()
    }

    /**
     * Base of the v1 calls on one application, e.g. "https://host/api/v1/owner/app".
     */
    private fun getAppURL(appOwner: String, appLinkName: String): String {
        // Callers whose own parameters start with appLinkName pass the owner first here, so the
        // path is always owner, then app.
        return getCreatorServerURL() + "/api/v1/" + appOwner + "/" + appLinkName
    }

    /**
     * Params every call starts from: the user's authtoken when OAuth is off and a user with a
     * token is signed in; an empty list otherwise. A new list is returned on each call.
     */
    fun getDefaultParams(): MutableList<BasicNameValuePair> {
        // A fresh ArrayList on each call lets every builder append its own pairs without touching
        // another call's list.
        val params = ArrayList<BasicNameValuePair>()
        // With OAuth enabled no authtoken pair is added at all, so the list returned is empty.
        if (!ZOHOCreator.oAuthImplementationEnabled) {
            try {
                // A null user or a null token adds nothing, and a ZCException from getZohoUser is
                // dropped, so the URL is still built without the token.
                val authToken = ZOHOCreator.getZohoUser(true)?.authToken
                if (authToken != null) {
                    params.add(BasicNameValuePair("authtoken", authToken))
                }
            } catch (e: ZCException) {
            }
        }
        return params
    }

    /**
     * Drops every "authtoken" pair, matched case-insensitively, from the given list.
     */
    fun removeAuthToken(params: MutableList<BasicNameValuePair>) {
        // Works in place and returns nothing; pairs named "AuthToken" and "authtoken" are both
        // removed, and a list without such a pair is left unchanged.
        params.removeAll { it.name.equals("authtoken", ignoreCase = true) }
    }

    /**
     * The URL with its params appended as they are, without encoding.
     */
    fun getURLString(urlPair: URLPair): String {
        return ZOHOCreator.getURLString(urlPair.url, urlPair.nvPair)
    }

    /**
     * The URL with its params appended as a UTF-8 encoded query. A null value is sent empty.
     */
    fun getEncodedURLString(urlPair: URLPair): String {
        val nvPairs = urlPair.nvPair
        // Both a null and an empty list return the bare URL, with no trailing "?".
        if (nvPairs == null || nvPairs.isEmpty()) {
            return urlPair.url
        }
        // Name and value are encoded separately, so "=" or "&" inside them cannot split a pair:
        // name "q" with value "a b&c" gives "q=a+b%26c".
        val query = nvPairs.joinToString("&") {
            URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
        }
        return urlPair.url + (if (urlPair.url.contains("?")) "&" else "?") + query
    }

    /**
     * Hides every query value for logs, e.g. "https://h/p?a=1&b=2" gives "https://h/p?a=***&b=***".
     */
    fun maskURL(url: String): String {
        // Only the first "?" starts the query; everything before it, the path included, is kept
        // unchanged.
        val queryIndex = url.indexOf("?")
        if (queryIndex == -1) {
            return url
        }
        // Each piece between "&" keeps its name and "="; a piece without "=" is left as it is, so
        // "?flag&k=v" gives "?flag&k=***", and "k=" also becomes "k=***".
        val maskedQuery = url.substring(queryIndex + 1).split("&").joinToString("&") {
            val valueIndex = it.indexOf("=")
            if (valueIndex == -1) it else it.substring(0, valueIndex + 1) + "***"
        }
        return url.substring(0, queryIndex + 1) + maskedQuery
    }

    /**
     * Uses an empty list instead of getDefaultParams(), so no authtoken is sent; a new URLPair is
     * built on every read.
     */
    val portalLoginUrl: URLPair
        get() = URLPair(getPortalServerURL() + "/api/v1/portal/login", ArrayList(), null)

    /**
     * Computed on each read, so the default params belong to whichever user is signed in when the
     * value is read.
     */
    val creatorUpgradeUrl: URLPair
        get() = URLPair(getCreatorServerURL() + "/api/v1/upgrade", getDefaultParams(), null)

    /**
     * Sends no default params; only dcname goes to the accounts server, as "true" or "false".
     */
    fun getLoginUrl(dcname: Boolean): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("dcname", dcname.toString()))
        return URLPair(getAccountsServerURL() + "/api/v1/login", params, null)
    }

    /**
     * Takes the token as an argument instead of from getDefaultParams(), so the pair is sent even
     * when OAuth is enabled.
     */
    fun deleteAuthToken(authToken: String): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("authtoken", authToken))
        return URLPair(getAccountsServerURL() + "/api/v1/authtoken/delete", params, null)
    }

    /**
     * urlBase is used exactly as given, scheme included; userName comes first, followed by the
     * caller's params in their own order.
     */
    fun getAutomationAuthtokenUrl(urlBase: String, userName: String, params: List<BasicNameValuePair>?): URLPair {
        val nvPairs = ArrayList<BasicNameValuePair>()
        nvPairs.add(BasicNameValuePair("userName", userName))
        if (params != null) {
            nvPairs.addAll(params)
        }
        return URLPair(urlBase + "/api/v1/automation/authtoken", nvPairs, null)
    }

    fun userPersonalInfoURL(): URLPair {
        // Main server, with the default params only.
        return URLPair(getCreatorServerURL() + "/api/v1/user", getDefaultParams(), null)
    }

    fun getURLForPersonalPhoto(): URLPair {
        // Both photo calls go to the contacts server, not the main one.
        return URLPair(getContactsServerURL() + "/api/v1/user/photo", getDefaultParams(), null)
    }

    fun getURLForProfileImage(userId: String): URLPair {
        // userId is placed into the path without encoding.
        return URLPair(getContactsServerURL() + "/api/v1/user/" + userId + "/photo", getDefaultParams(), null)
    }

    fun getUserInfoForAppServiceUrl(withAppDetails: Boolean): URLPair {
        val params = getDefaultParams()
        // withAppDetails is sent as "true" or "false" after the default params.
        params.add(BasicNameValuePair("appDetails", withAppDetails.toString()))
        return URLPair(getCreatorServerURL() + "/api/v1/appservice/userinfo", params, null)
    }

    fun appListURL(): URLPair {
        // Returns ZCURLNew's v2 application list pair unchanged.
        return ZCURLNew.getApplicationListURLV2()
    }

    /**
     * Sent before sign-in, so it carries no default params.
     */
    fun getNewPortalDetailsUrl(creatorUrl: String, portalName: String?): URLPair {
        val params = ArrayList<BasicNameValuePair>()
        // A null portalName sends no portalName pair at all, not an empty one.
        if (portalName != null) {
            params.add(BasicNameValuePair("portalName", portalName))
        }
        return URLPair(ZOHOCreator.prefix + "://" + creatorUrl + "/api/v1/portal/details", params, null)
    }

    fun getPortalForgotPasswordURL(): URLPair {
        // Like portal login, this starts from an empty list, so no authtoken is sent.
        return URLPair(getPortalServerURL() + "/api/v1/portal/forgotpassword", ArrayList(), null)
    }

    fun getSignUpPortalUrl(name: String, email: String): URLPair {
        // Name and email are the only params; no default params are used.
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("name", name))
        params.add(BasicNameValuePair("email", email))
        return URLPair(getPortalServerURL() + "/api/v1/portal/signup", params, null)
    }

    fun getSendFeedbackMailURL(subject: String, message: String): URLPair {
        // The pairs follow the default params, so when a token is present the order is authtoken,
        // subject, message.
        val params = getDefaultParams()
        params.add(BasicNameValuePair("subject", subject))
        params.add(BasicNameValuePair("message", message))
        return URLPair(getCreatorServerURL() + "/api/v1/feedback/mail", params, null)
    }

    fun getGalleryAppInstallURL(loginUserName: String, installAppLinkName: String): URLPair {
        // The path is built by hand instead of with getAppURL: the user name stands where the
        // owner would be, and "gallery" comes before the app name.
        return URLPair(getCreatorServerURL() + "/api/v1/" + loginUserName + "/gallery/" + installAppLinkName + "/install",
            getDefaultParams(), null)
    }

    fun getGalleryAppInstallationCheckURL(loginUserName: String, taskID: String): URLPair {
        val params = getDefaultParams()
        // taskID is sent as "taskId"; the path is rooted at the user, like the install call.
        params.add(BasicNameValuePair("taskId", taskID))
        return URLPair(getCreatorServerURL() + "/api/v1/" + loginUserName + "/gallery/installstatus", params, null)
    }

    fun getTemplateFileUploadURL(filepath: String): URLPair {
        val params = getDefaultParams()
        // The file path travels as a param, not in the URL path.
        params.add(BasicNameValuePair("filepath", filepath))
        return URLPair(getCreatorServerURL() + "/api/v1/templatefile", params, null)
    }

    /**
     * The action names the path, e.g. "install" gives ".../pushnotification/install".
     */
    fun getInsIdURL(action: String): URLPair {
        return URLPair(getCreatorServerURL() + "/api/v1/pushnotification/" + action, getDefaultParams(), null)
    }

    /**
     * The caller passes its values in the order of the v2 registration body, so they are sent
     * under the same keys: insid, nfid, appid, appos, sinfo, nfchannel and dinfo.
     */
    fun getregisterNotificationURL(insId: String, nfId: String, action: String, appId: String, appOs: String, sInfo: String,
                                   nfChannel: String, dInfo: String, isFCM: Boolean): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("insid", insId))
        params.add(BasicNameValuePair("nfid", nfId))
        params.add(BasicNameValuePair("appid", appId))
        params.add(BasicNameValuePair("appos", appOs))
        params.add(BasicNameValuePair("sinfo", sInfo))
        params.add(BasicNameValuePair("nfchannel", nfChannel))
        params.add(BasicNameValuePair("dinfo", dInfo))
        // isFCM is the one pair outside the keys listed above, sent as "true" or "false".
        params.add(BasicNameValuePair("isFCM", isFCM.toString()))
        // action is not sent as a param; it becomes the last path segment, as in getInsIdURL.
        return URLPair(getCreatorServerURL() + "/api/v1/pushnotification/" + action, params, null)
    }

    fun getNotificationsListURLPair(loginUserId: String): URLPair {
        val params = getDefaultParams()
        // The user id goes as the "userId" param, not in the path.
        params.add(BasicNameValuePair("userId", loginUserId))
        return URLPair(getCreatorServerURL() + "/api/v1/pushnotification/logs", params, null)
    }

    fun getRecordInfoFromRefIdURLPair(rfid: String, sharedBy: String): URLPair {
        // ZCURLNew takes sharedBy first, so the two arguments are swapped when passed on.
        return ZCURLNew.getRecordDetailsForNotificationURLV2(sharedBy, rfid)
    }

    fun getenablePushNotificationForCompURLPair(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String, action: String): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("action", action))
        // Only each component's link name is sent, comma-joined, so "a" and "b" give
        // components="a,b"; an empty list sends an empty value.
        params.add(BasicNameValuePair("components", zcComponents.joinToString(",") { it.componentLinkName }))
        return URLPair(getAppURL(appOwner, appLinkName) + "/pushnotification", params, null)
    }

    fun sectionMetaURL(appLinkName: String, appOwner: String): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/sections", getDefaultParams(), null)
    }

    fun sectionMetaBookingsURL(appLinkName: String, appOwner: String): URLPair {
        // ZCURLNew takes the owner first, so the arguments are reordered when passed on.
        return ZCURLNew.getSectionListURLV2(appOwner, appLinkName)
    }

    fun editAccessURL(appOwner: String, appLinkName: String): URLPair {
        // Only default params are sent, on the app's own path.
        return URLPair(getAppURL(appOwner, appLinkName) + "/editaccess", getDefaultParams(), null)
    }

    /**
     * The feedback form's record goes without the authtoken.
     */
    fun xmlWriteURL(appOwner: String, appLinkName: String, xmlString: String, isFeedbackForm: Boolean): URLPair {
        val params = getDefaultParams()
        if (isFeedbackForm) {
            removeAuthToken(params)
        }
        // The whole XML document goes as one param named "XMLString", after the default params,
        // whether or not the authtoken was removed.
        params.add(BasicNameValuePair("XMLString", xmlString))
        return URLPair(getAppURL(appOwner, appLinkName) + "/xmlwrite", params, null)
    }

    fun formMetaURL(appLinkName: String, formLinkName: String, appOwner: String, formAccessType: Int,
                    additionalParams: List<BasicNameValuePair>?, isOffline: Boolean = false): URLPair {
        // ZCURLNew builds both the URL and the params; only the ZCAPI tag is replaced, so errors
        // are reported as "Fetch form" on this form. ZCURLNew's params list is passed on as it is,
        // not copied.
        val urlPair = ZCURLNew.formMetaURL(appLinkName, formLinkName, appOwner, formAccessType, additionalParams, isOffline)
        val zcapi = ZCAPI("Fetch form", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
        return URLPair(urlPair.url, urlPair.nvPair, zcapi)
    }

    fun formMetaV2URL(appLinkName: String, formLinkName: String, appOwner: String, formAccessType: Int,
                      additionalParams: List<BasicNameValuePair>?, isOffline: Boolean = false): URLPair {
        // Gives the same pair as formMetaURL, tag included.
        return formMetaURL(appLinkName, formLinkName, appOwner, formAccessType, additionalParams, isOffline)
    }

    /**
     * The v1 edit form is reached through the report that holds the record.
     */
    fun editFormMetaURL(appLinkName: String, appOwner: String, viewLinkName: String, recordLinkId: String,
                        additionalParams: List<BasicNameValuePair>?): URLPair {
        // additionalParams follow the default params; a null list adds nothing.
        val params = getDefaultParams()
        if (additionalParams != null) {
            params.addAll(additionalParams)
        }
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/" + recordLinkId + "/editmeta", params, null)
    }

    fun editFormMetaV2URL(appLinkName: String, appOwner: String, formLinkName: String, viewLinkName: String,
                          recordLinkId: String, additionalParams: List<BasicNameValuePair>): URLPair {
        // The arguments are reordered for ZCURLNew as owner, app, report, form, record;
        // formLinkName is used only there.
        return ZCURLNew.editFormMetaURL(appOwner, appLinkName, viewLinkName, formLinkName, recordLinkId, additionalParams)
    }

    fun bulkEditFormMetaURL(appLinkName: String, appOwner: String, viewLinkName: String): URLPair {
        // Unlike editFormMetaURL, no record id is placed in the path.
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/bulkeditmeta", getDefaultParams(), null)
    }

    /**
     * The v2 twin adds no authtoken (the v2 calls go with OAuth), so the default params come first.
     */
    fun formOnLoad(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, formAccessType: Int): URLPair {
        val nvPairs = ArrayList(getDefaultParams())
        nvPairs.addAll(params)
        // ZCURLNew receives the merged list, so its URL carries the authtoken whenever
        // getDefaultParams() supplied one.
        return ZCURLNew.formOnload(appLinkName, formLinkName, appOwner, nvPairs, formAccessType)
    }

    fun formOnloadBookings(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, formAccessType: Int): URLPair {
        // Gives the same pair as formOnLoad.
        return formOnLoad(appLinkName, formLinkName, appOwner, params, formAccessType)
    }

    /**
     * The record being edited is sent as "ID", as the v2 edit form meta does; the default params
     * come first, as in formOnLoad.
     */
    fun formEditOnLoad(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                       recordId: String?, formAccessType: Int): URLPair {
        val nvPairs = ArrayList(getDefaultParams())
        nvPairs.addAll(params)
        // A null recordId sends no ID pair, which makes the result the same as formOnLoad.
        if (recordId != null) {
            nvPairs.add(BasicNameValuePair("ID", recordId))
        }
        return ZCURLNew.formOnload(appLinkName, formLinkName, appOwner, nvPairs, formAccessType)
    }

    fun formEditOnLoadBookings(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                               recordId: String?, formAccessType: Int): URLPair {
        // Gives the same pair as formEditOnLoad.
        return formEditOnLoad(appLinkName, formLinkName, appOwner, params, recordId, formAccessType)
    }

    fun fieldOnUser(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                    isCalculateFormula: Boolean, formAccessType: Int): URLPair {
        // Unlike formOnLoad, no default params are merged in. The caller's list is copied into a
        // new ArrayList before it is passed on, so the caller's list is never the one ZCURLNew
        // holds.
        return ZCURLNew.fieldOnUserInput(appLinkName, formLinkName, fieldLinkName, appOwner, ArrayList(params), isCalculateFormula, formAccessType)
    }

    fun fieldOnUserBookings(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                            isCalculateFormula: Boolean, formAccessType: Int): URLPair {
        // Gives the same pair as fieldOnUser.
        return fieldOnUser(appLinkName, formLinkName, fieldLinkName, appOwner, params, isCalculateFormula, formAccessType)
    }

    /**
     * The row is named as in the v2 calls: an id of "-1" gives rowSeqID "t::row_<n>", any other id
     * "<id>_<n>".
     */
    private fun addRowParams(params: MutableList<BasicNameValuePair>, id: String, rowNumber: Int) {
        params.add(BasicNameValuePair("rowNumber", rowNumber.toString()))
        // The id is compared as text: "123" with rowNumber 2 gives rowSeqID "123_2", while "-1"
        // with rowNumber 2 gives "t::row_2".
        if (id == "-1") {
            params.add(BasicNameValuePair("rowSeqID", "t::row_$rowNumber"))
        } else {
            params.add(BasicNameValuePair("rowSeqID", id + "_" + rowNumber))
        }
    }

    /**
     * The caller's params already carry formAccessType. The field path is the subform field, then
     * ".", then the field in it.
     */
    fun subFormOnUser(appLinkName: String, formLinkName: String, subFormFieldLinkName: String, fieldLinkName: String, appOwner: String,
                      params: List<BasicNameValuePair>, isCalculateFormula: Boolean, rowNumber: Int, id: String): URLPair {
        // The tag marks the request for error reports as a Deluge call on this form.
        val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform Field On User Input")
        val nvPairs = getDefaultParams()
        nvPairs.addAll(params)
        // The row pairs come last, so the order is default params, the caller's params, rowNumber,
        // rowSeqID.
        addRowParams(nvPairs, id, rowNumber)
        // isCalculateFormula only picks the last path segment; the field path and the params are
        // the same either way.
        val event = if (isCalculateFormula) "/calculateformula" else "/onuserinput"
        // The segment is fieldLinkName, a dot, then subFormFieldLinkName: "items" and "qty" give
        // "/field/items.qty/onuserinput".
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + fieldLinkName + "." + subFormFieldLinkName + event,
            nvPairs, zcapi)
    }

    fun subFormAddRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String,
                      params: List<BasicNameValuePair>, rowNumber: Int): URLPair {
        val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: SubForm On Add Row")
        val nvPairs = getDefaultParams()
        nvPairs.addAll(params)
        // Always "-1", so rowSeqID takes the "t::row_<n>" form; rowNumber 3, for example, gives
        // "t::row_3".
        addRowParams(nvPairs, "-1", rowNumber)
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + fieldLinkName + "/addrow", nvPairs, zcapi)
    }

    fun subFormDeleteRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String,
                         params: List<BasicNameValuePair>, id: String, rowNumber: Int): URLPair {
        val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform On Delete Row")
        val nvPairs = getDefaultParams()
        nvPairs.addAll(params)
        // Uses the caller's id, so an existing row is named "<id>_<n>" and only "-1" gives the
        // "t::row_" form.
        addRowParams(nvPairs, id, rowNumber)
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + fieldLinkName + "/deleterow", nvPairs, zcapi)
    }

    fun ziaFieldCalculate(appLinkName: String, appOwner: String, formLinkName: String, fieldLinkName: String,
                          params: List<BasicNameValuePair>): URLPair {
        val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Zia Field Calculate")
        val nvPairs = getDefaultParams()
        nvPairs.addAll(params)
        // Unlike the subform calls, no row params are added.
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ziacalculate", nvPairs, zcapi)
    }

    /**
     * The stateless form button of the v1 API; its form values travel as params.
     */
    fun buttonOnClick(appLinkName: String, formLinkName: String, buttonLinkName: String, appOwner: String,
                      params: List<BasicNameValuePair>): URLPair {
        val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Button On Click")
        val nvPairs = getDefaultParams()
        nvPairs.addAll(params)
        // The button is named in the path, "/form/<form>/button/<button>/execute", and the form
        // values follow the default params.
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/button/" + buttonLinkName + "/execute", nvPairs, zcapi)
    }

    /**
     * The request has no body, so the form values follow the button params in the query.
     */
    fun buttonOnClickV2Url(appLinkName: String, formLinkName: String, buttonLinkName: String, appOwner: String, formAccessType: Int,
                           params: List<BasicNameValuePair>): URLPair {
        val urlPair = ZCURLNew.buttonOnClickURL(appLinkName, formLinkName, buttonLinkName, appOwner, formAccessType)
        // A null nvPair from ZCURLNew throws at the !!. Copying the list leaves ZCURLNew's own
        // list unchanged while the form values are appended.
        val nvPairs = ArrayList(urlPair.nvPair!!)
        nvPairs.addAll(params)
        // Keeps ZCURLNew's zcApi tag, unlike lookupChoices and customActionV2URL.
        return URLPair(urlPair.url, nvPairs, urlPair.zcApi)
    }

    /**
     * From the v2 lookup options call, plus what only the v1 callers send: the lookup field itself
     * when lookupFieldName names its subform, the record being edited ("ID"), whether the lookup
     * depends on other fields, whether the choices are for offline use and the search of an
     * integration field.
     */
    fun lookupChoices(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String?, from: Int, searchKey: String?,
                      actualFieldLinkName: String?, formAccessType: Int, additionalParams: List<BasicNameValuePair>?,
                      isOffline: Boolean, recordId: String, isDependent: Boolean, integrationSearchValue: String?): URLPair {
        // lookupFieldName is declared nullable, but the !! throws NullPointerException when it is
        // null.
        val urlPair = ZCURLNew.lookupChoices(appLinkName, formLinkName, appOwner, lookupFieldName!!, from, searchKey, formAccessType, additionalParams)
        // The params are copied before the v1 pairs are added, so ZCURLNew's list is left
        // unchanged.
        val params = ArrayList(urlPair.nvPair!!)
        if (actualFieldLinkName != null) {
            params.add(BasicNameValuePair("actualFieldLinkName", actualFieldLinkName))
        }
        // An empty recordId sends no ID pair; the parameter cannot be null.
        if (recordId.isNotEmpty()) {
            params.add(BasicNameValuePair("ID", recordId))
        }
        // Both flags are sent only when true, and never as "false".
        if (isDependent) {
            params.add(BasicNameValuePair("isDependent", "true"))
        }
        if (isOffline) {
            params.add(BasicNameValuePair("isOffline", "true"))
        }
        if (integrationSearchValue != null) {
            params.add(BasicNameValuePair("integrationSearchValue", integrationSearchValue))
        }
        // ZCURLNew's ZCAPI tag is not carried over, so this pair has none.
        return URLPair(urlPair.url, params, null)
    }

    fun lookupChoicesBookings(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String?, from: Int, searchKey: String?,
                              actualFieldLinkName: String?, formAccessType: Int, additionalParams: List<BasicNameValuePair>?,
                              isOffline: Boolean, recordId: String, isDependent: Boolean): URLPair {
        // Passes null as integrationSearchValue, so these lookups never send that pair.
        return lookupChoices(appLinkName, formLinkName, appOwner, lookupFieldName, from, searchKey, actualFieldLinkName, formAccessType,
            additionalParams, isOffline, recordId, isDependent, null)
    }

    /**
     * The choices come back as a CSV file, one page of at most limit rows from the row from.
     */
    fun offlineLookupChoiceDownloadURL(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String,
                                       formAccessType: Int, from: Int, limit: Int): URLPair {
        val params = getDefaultParams()
        // formAccessType, from and limit are sent as decimal text, in that order, after the
        // default params.
        params.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
        params.add(BasicNameValuePair("from", from.toString()))
        params.add(BasicNameValuePair("limit", limit.toString()))
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + lookupFieldName + "/offlinechoices", params, null)
    }

    fun crmLookupChoices(from: Int, moduleName: String?, searchText: String?): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("from", from.toString()))
        // An empty or null searchText sends no searchkey; from is always sent.
        if (searchText != null && searchText.isNotEmpty()) {
            params.add(BasicNameValuePair("searchkey", searchText))
        }
        return URLPair(getCreatorServerURL() + "/api/v1/crm/" + moduleName + "/records", params, null)
    }

    fun crmLookupChoiceByID(moduleName: String?, recordId: String): URLPair {
        return URLPair(getCreatorServerURL() + "/api/v1/crm/" + moduleName + "/records/" + recordId, getDefaultParams(), null)
    }

    fun crmLookupChoicesByRecordIdURLForNewAPI(moduleName: String?, recordId: String): URLPair {
        // Gives the same pair as crmLookupChoiceByID.
        return crmLookupChoiceByID(moduleName, recordId)
    }

    /**
     * A record id asks for that one record; otherwise a page from the index from, with an
     * optional search. A negative from is not sent.
     */
    fun crmLookChoicesURLForCreatorNewAPI(moduleName: String?, appOwner: String, appLinkName: String, formLinkName: String,
                                          fieldComponentId: Long, recordId: String?, from: Int, searchText: String?): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("fieldComponentId", fieldComponentId.toString()))
        if (recordId != null) {
            params.add(BasicNameValuePair("ID", recordId))
        }
        // A from of -1 leaves the pair out while 0 sends from=0; a record id and from can both be
        // sent.
        if (from >= 0) {
            params.add(BasicNameValuePair("from", from.toString()))
        }
        if (searchText != null && searchText.isNotEmpty()) {
            params.add(BasicNameValuePair("searchkey", searchText))
        }
        // The path sits under the app and form, "/form/<form>/crm/<module>/records", unlike
        // crmLookupChoices, which uses the server root.
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/crm/" + moduleName + "/records", params, null)
    }

    fun newFileUploadURL(appOwner: String, appLinkName: String, formLinkName: String, formAccessType: Int,
                         params: List<BasicNameValuePair>): URLPair {
        val zcapi = ZCAPI("File Upload", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
        val nvPairs = getDefaultParams()
        // formAccessType goes before the caller's params, so a caller pair with the same name is
        // appended after it rather than replacing it.
        nvPairs.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
        nvPairs.addAll(params)
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/uploadfile", nvPairs, zcapi)
    }

    fun newFileUploadURLBookings(appOwner: String, appLinkName: String, formLinkName: String, fieldLinkName: String, formAccessType: Int,
                                 params: List<BasicNameValuePair?>): URLPair {
        // Null entries in the caller's list are dropped, and the rest are copied into a new
        // mutable list for ZCURLNew.
        return ZCURLNew.fileUploadURL(appOwner, appLinkName, formLinkName, fieldLinkName, formAccessType, params.filterNotNull().toMutableList())
    }

    fun getPresetImageDownloadUrl(appOwner: String, appLinkName: String, formLinkName: String, fieldLinkName: String): URLPair {
        // Only default params are sent; the form and field are named in the path.
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/field/" + fieldLinkName + "/presetimage",
            getDefaultParams(), null)
    }

    /**
     * A field in a subform is named "<subform>.<field>", as the v2 calls name it.
     */
    private fun getFieldPath(subFormFieldLinkName: String?, fieldLinkName: String): String {
        // A null or "" subform gives fieldLinkName alone, while "items" and "photo" give
        // "items.photo".
        return if (subFormFieldLinkName != null && subFormFieldLinkName.isNotEmpty()) subFormFieldLinkName + "." + fieldLinkName else fieldLinkName
    }

    fun getAnnotateJson(recLinkId: String, timeStamp: Long, appOwner: String, appLinkName: String, viewLinkName: String,
                        fieldLinkName: String, subFormFieldLinkName: String?): URLPair {
        val params = getDefaultParams()
        // timeStamp is sent as decimal text under "timestamp"; the field path comes after the
        // record id in the path.
        params.add(BasicNameValuePair("timestamp", timeStamp.toString()))
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/" + recLinkId + "/" +
            getFieldPath(subFormFieldLinkName, fieldLinkName) + "/annotatejson", params, null)
    }

    fun getFileUploadURLForNonAnnotatedOrigImage(recLinkId: String, filepath: String, appOwner: String, appLinkName: String,
                                                 viewLinkName: String, subFormFieldLinkName: String, fieldLinkName: String): URLPair {
        // An empty subFormFieldLinkName gives the plain field name, just as null does in
        // getAnnotateJson.
        val fieldPath = getFieldPath(subFormFieldLinkName, fieldLinkName)
        // The URL is built by ZCURLNew's v2 file download builder, with "nonAnnotatedOrigImg"
        // passed as its last argument.
        return ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkId, fieldPath, filepath, null, "nonAnnotatedOrigImg")
    }

    /**
     * filepath goes last and unencoded: callers append further query params to it, e.g.
     * "name.png&recLinkID=12".
     */
    private fun getFileDownloadParams(filepath: String, compressImage: Boolean, fieldLinkName: String?, width: String?,
                                      height: String?): MutableList<BasicNameValuePair> {
        val params = getDefaultParams()
        // Each optional pair is skipped when null; compressImage is always sent, as "true" or
        // "false".
        if (fieldLinkName != null) {
            params.add(BasicNameValuePair("fieldLinkName", fieldLinkName))
        }
        params.add(BasicNameValuePair("compressImage", compressImage.toString()))
        if (width != null) {
            params.add(BasicNameValuePair("width", width))
        }
        if (height != null) {
            params.add(BasicNameValuePair("height", height))
        }
        // This pair must stay last. With getURLString, text the caller appended to the path, such
        // as "&recLinkID=12", then reads as further params; getEncodedURLString would encode that
        // "&" instead.
        params.add(BasicNameValuePair("filepath", filepath))
        return params
    }

    fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean,
                           fieldLinkName: String?, width: String?, height: String?): URLPair {
        // Same params as getTempFileDownloadV2URL; only the last path segment, "downloadfile",
        // differs.
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/downloadfile",
            getFileDownloadParams(filepath, compressImage, fieldLinkName, width, height), null)
    }

    /**
     * A file that belongs to no record yet.
     */
    fun getTempFileDownloadV2URL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean,
                                 fieldLinkName: String?, width: String?, height: String?): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/downloadtempfile",
            getFileDownloadParams(filepath, compressImage, fieldLinkName, width, height), null)
    }

    fun submitRecordV2URL(appOwner: String, appLinkName: String, formLinkName: String, isFeedbackForm: Boolean,
                          params: List<BasicNameValuePair>?): URLPair {
        // The arguments are passed on in the same order, and the pair is returned unchanged.
        return ZCURLNew.submitRecordURL(appOwner, appLinkName, formLinkName, isFeedbackForm, params)
    }

    fun editRecordV2URL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String?,
                        params: List<BasicNameValuePair>?): URLPair {
        // A null recordId is passed on to ZCURLNew as it is.
        return ZCURLNew.editRecordURL(appOwner, appLinkName, viewLinkName, recordId, params)
    }

    fun deleteRecordsV2URL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String?): URLPair {
        return ZCURLNew.getDeleteRecordURLV2(appOwner, appLinkName, viewLinkName, recordId)
    }

    /**
     * The request has no body, so the records are sent as "ID", comma-joined.
     */
    fun customActionV2URL(appOwner: String, appLinkName: String, viewLinkName: String, workflowLinkName: String,
                          recordIDs: List<String>): URLPair {
        val urlPair = ZCURLNew.getCustomActionExecuteURLV2(appOwner, appLinkName, viewLinkName, workflowLinkName)
        // The params are copied so ZCURLNew's list is left unchanged; ["1","2"], for example, adds
        // ID "1,2".
        val params = ArrayList(urlPair.nvPair!!)
        params.add(BasicNameValuePair("ID", recordIDs.joinToString(",")))
        // ZCURLNew's zcApi tag is dropped, so the returned pair has none.
        return URLPair(urlPair.url, params, null)
    }

    fun customActionURL(appLinkName: String, viewLinkName: String, recID: Long, appOwner: String, recordIDs: List<String>): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("recID", recID.toString()))
        // recID and the joined ID list are separate pairs: recID 5 with ["5","6"] sends recID=5
        // and ID=5,6.
        params.add(BasicNameValuePair("ID", recordIDs.joinToString(",")))
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/customaction", params, null)
    }

    /**
     * The caller passes its values in the order of the v2 export call: the file type comes second
     * and the application fifth. Records from startIndex to endIndex are exported.
     */
    fun getExportAsFileApi(appOwner: String, fileType: String, viewLinkName: String, startIndex: Int, endIndex: Int, appLinkName: String,
                           recordIds: List<String>?): URLPair {
        val indexParams = ArrayList<BasicNameValuePair>()
        // The index range goes to ZCURLNew as its own list, fromIDX then toIDX; 0 and 199 give
        // fromIDX=0 and toIDX=199.
        indexParams.add(BasicNameValuePair("fromIDX", startIndex.toString()))
        indexParams.add(BasicNameValuePair("toIDX", endIndex.toString()))
        return ZCURLNew.getExportReportAPIV2(appOwner, appLinkName, viewLinkName, fileType, recordIds, indexParams)
    }

    fun viewURL(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        // The report is fetched from its path with the default params only; no paging or filter
        // pairs are added here.
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName, getDefaultParams(), null)
    }

    fun relatedViewUrl(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/relatedview", getDefaultParams(), null)
    }

    fun pivotViewURL(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/pivot", getDefaultParams(), null)
    }

    fun recordCount(appOwner: String, appLinkName: String, viewLinkName: String): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/count", getDefaultParams(), null)
    }

    fun getReportAggregateSummaryUrl(appOwner: String, appLinkName: String, viewLinkName: String): URLPair {
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/aggregate", getDefaultParams(), null)
    }

    fun decryptedFieldValueURL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String, fieldLinkName: String): URLPair {
        // The record id and the field are both in the path, so one call covers one field of one
        // record.
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/" + recordId + "/" + fieldLinkName + "/decrypt",
            getDefaultParams(), null)
    }

    /**
     * Records go comma-joined as "ID". isPdf asks for the PDF file rather than the HTML content,
     * and type names the record action when there is one.
     */
    fun printViewURL(appLinkName: String, viewLinkName: String, appOwner: String, recordIds: List<String>, isPrintTemplate: Boolean,
                     isPdf: Boolean, type: ZCActionType?): URLPair {
        val params = getDefaultParams()
        // An empty list sends ID as an empty value.
        params.add(BasicNameValuePair("ID", recordIds.joinToString(",")))
        params.add(BasicNameValuePair("isPrintTemplate", isPrintTemplate.toString()))
        params.add(BasicNameValuePair("isPdf", isPdf.toString()))
        if (type != null) {
            // type.name is the enum constant's declared name.
            params.add(BasicNameValuePair("actionType", type.name))
        }
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/print", params, null)
    }

    fun printExportAuditURL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String?, action: String, printType: Int,
                            additionalParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("action", action))
        params.add(BasicNameValuePair("printType", printType.toString()))
        if (recordId != null) {
            params.add(BasicNameValuePair("ID", recordId))
        }
        // additionalParams come last, after action, printType and the optional ID.
        params.addAll(additionalParams)
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/audit", params, null)
    }

    private fun getCommentsURL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String): String {
        // The shared base "/report/<view>/<record>/comments", which the fetch, add, reply and
        // delete URLs all extend.
        return getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/" + recordId + "/comments"
    }

    /**
     * A parentEntityId of -1 fetches the record's comments, any other the replies to that comment.
     */
    fun getCommentsFetchURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String, parentEntityId: Long,
                                     from: Int, limit: Int): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("from", from.toString()))
        params.add(BasicNameValuePair("limit", limit.toString()))
        var url = getCommentsURL(appOwner, appLinkName, viewLinkName, recordId)
        // A parentEntityId of 42 gives ".../comments/42/replies"; from and limit are sent in both
        // cases.
        if (parentEntityId != -1L) {
            url = url + "/" + parentEntityId + "/replies"
        }
        return URLPair(url, params, null)
    }

    fun getAddCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String): URLPair {
        // The same URL as a top-level fetch, but with the default params only.
        return URLPair(getCommentsURL(appOwner, appLinkName, viewLinkName, recordId), getDefaultParams(), null)
    }

    fun getAddReplyCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String,
                                       parentEntityId: Long): URLPair {
        // The parent comment id sits before "/replies", as in the reply fetch.
        return URLPair(getCommentsURL(appOwner, appLinkName, viewLinkName, recordId) + "/" + parentEntityId + "/replies",
            getDefaultParams(), null)
    }

    fun getDeleteCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String,
                                     commentId: Long): URLPair {
        // commentId is the last path segment.
        return URLPair(getCommentsURL(appOwner, appLinkName, viewLinkName, recordId) + "/" + commentId, getDefaultParams(), null)
    }

    fun getUsersListURLForCommentMention(appOwner: String, appLinkName: String, viewLinkName: String, searchText: String?): URLPair {
        val params = getDefaultParams()
        // An empty or null searchText sends no searchkey, which leaves only the default params.
        if (searchText != null && searchText.isNotEmpty()) {
            params.add(BasicNameValuePair("searchkey", searchText))
        }
        return URLPair(getAppURL(appOwner, appLinkName) + "/report/" + viewLinkName + "/mentionusers", params, null)
    }

    fun getApprovalTasksListURL(appLinkName: String, appOwner: String, status: String, searchText: String?, from: Int, limit: Int): URLPair {
        val params = getDefaultParams()
        // status is always sent, searchkey only when it is non-empty, and from and limit always
        // come after them.
        params.add(BasicNameValuePair("status", status))
        if (searchText != null && searchText.isNotEmpty()) {
            params.add(BasicNameValuePair("searchkey", searchText))
        }
        params.add(BasicNameValuePair("from", from.toString()))
        params.add(BasicNameValuePair("limit", limit.toString()))
        return URLPair(getAppURL(appOwner, appLinkName) + "/approvals", params, null)
    }

    fun getApprovalDetailsUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: String, approvalId: String): URLPair {
        // Both the record id and the approval id are path segments; only default params are sent.
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/" + recordId + "/approval/" + approvalId,
            getDefaultParams(), null)
    }

    fun getApprovalActionUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: String, action: String,
                             comment: String): URLPair {
        val params = getDefaultParams()
        // The comment is always sent, even when empty, and action takes the place of the approval
        // id in the path.
        params.add(BasicNameValuePair("comment", comment))
        return URLPair(getAppURL(appOwner, appLinkName) + "/form/" + formLinkName + "/" + recordId + "/approval/" + action, params, null)
    }

    fun getPaymentCallbackURL(appOwner: String, appLinkName: String, hostedPageId: String, sessionId: String): URLPair {
        val params = getDefaultParams()
        // Both ids are sent as given, after the default params.
        params.add(BasicNameValuePair("hostedpage_id", hostedPageId))
        params.add(BasicNameValuePair("sessionId", sessionId))
        return URLPair(getAppURL(appOwner, appLinkName) + "/paymentcallback", params, null)
    }

    fun htmlViewURL(appLinkName: String, pageLinkName: String, appOwner: String, queryParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        // queryParams follow the default params unchanged; the page is named in the path.
        params.addAll(queryParams)
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName, params, null)
    }

    /**
     * The page of the v2 API, which sends the page content inside its JSON answer.
     */
    fun getPageURL(appOwner: String, appLinkName: String, pageLinkName: String, queryParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        params.addAll(queryParams)
        // Built here instead of in ZCURLNew, so it uses "/api/v2/" while still starting from
        // getDefaultParams().
        return URLPair(getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/page/" + pageLinkName, params, null)
    }

    fun getZMLPageFetchURL(appOwner: String, appLinkName: String, pageLinkName: String, queryParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        params.addAll(queryParams)
        // The two ZML calls differ only in their last segment: "/zml" here, "/zml/elements" in
        // getUpdatedZMLFetchURL.
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName + "/zml", params, null)
    }

    fun getUpdatedZMLFetchURL(appOwner: String, appLinkName: String, pageLinkName: String, queryParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        params.addAll(queryParams)
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName + "/zml/elements", params, null)
    }

    fun getExecuteFunctionURLForZMLPage(appOwner: String, appLinkName: String, pageLinkName: String, elementId: String,
                                        buttonIdentifier: String?, parametersPosition: String?): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("elementId", elementId))
        // buttonIdentifier and parametersPosition are skipped when null; elementId is always sent.
        if (buttonIdentifier != null) {
            params.add(BasicNameValuePair("buttonIdentifier", buttonIdentifier))
        }
        if (parametersPosition != null) {
            params.add(BasicNameValuePair("parametersPosition", parametersPosition))
        }
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName + "/function/execute", params, null)
    }

    fun getMyLibraryImageSourceDownloadUrlForPage(appOwner: String, appLinkName: String, pageLinkName: String, fileName: String): URLPair {
        val params = getDefaultParams()
        // The file is named by the "fileName" param; the page is named in the path.
        params.add(BasicNameValuePair("fileName", fileName))
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName + "/mylibraryimage", params, null)
    }

    fun getExternalDataURLForZMLPage(appOwner: String, appLinkName: String, pageLinkName: String, postParams: List<BasicNameValuePair>): URLPair {
        val params = getDefaultParams()
        // postParams go into the same list as the default params; the URLPair keeps no separate
        // body.
        params.addAll(postParams)
        return URLPair(getAppURL(appOwner, appLinkName) + "/page/" + pageLinkName + "/externaldata", params, null)
    }

    /**
     * A widget names its own host, or none for the main server. Its query, e.g. "a=1&b=x%20y",
     * is split into decoded params after the default ones.
     */
    fun getURLForJSWidgetRequest(request: ZCJSWidgetRequest): URLPair {
        val host = if (request.host.isEmpty()) getCreatorServerURL() + "/" else request.host
        val params = getDefaultParams()
        val query = request.params
        // A null or blank query adds nothing beyond the default params.
        if (query != null && query.isNotBlank()) {
            for (pair in query.split("&")) {
                // Empty pieces, from "&&" or a trailing "&", are skipped.
                if (pair.isEmpty()) {
                    continue
                }
                // Only the first "=" splits a piece, so "k=a=b" gives name "k" and value "a=b"; a
                // piece with no "=" becomes a name with an empty value.
                val valueIndex = pair.indexOf("=")
                if (valueIndex == -1) {
                    params.add(BasicNameValuePair(URLDecoder.decode(pair, "UTF-8"), ""))
                } else {
                    // URLDecoder also turns "+" into a space and throws IllegalArgumentException
                    // on a malformed "%" escape, which is not caught here.
                    params.add(BasicNameValuePair(URLDecoder.decode(pair.substring(0, valueIndex), "UTF-8"),
                        URLDecoder.decode(pair.substring(valueIndex + 1), "UTF-8")))
                }
            }
        }
        // The params are stored decoded; getEncodedURLString encodes them again if the caller
        // builds the URL with it.
        return URLPair(host + request.path, params, null)
    }
}
