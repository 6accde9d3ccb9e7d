package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.ResourceBundle
import javax.net.ssl.HttpsURLConnection

// This file shows one part of the ZOHOCreator object. This part covers domain and URL
// checks, approval and automation requests, the custom SSL socket factory setup, and
// conversion between raw and formatted currency values.
// Members used here that are declared in other parts:
//   fun setDefaultAccountsDomain(defaultAccountsDomain: String)
//   fun setDefaultCreatorDomain(defaultCreatorDomain: String)
//   fun readResponseFromFile(file: File)
//   fun writeResponseToFile(s, file: File)
//   fun isCreatorLiveUrl(urlString: String): Boolean
//   fun rawDataToGivenFormat(s: String, i: Int): String
//   fun getRegexForCurrencyFormat(i: Int): String
object ZOHOCreator {

    private var defaultAccountsDomain: String
    private var defaultCreatorDomain: String
    private var portalID: Long = 0
    private var portalSharedBy: String? = null
    private var portalAppLinkName: String? = null
    var resourceString: ResourceBundle

    // The domain ends at the first '/', '#' or '?' after the scheme
    private fun getDomainFromUrl(urlString: String): String {
        var startIndex = urlString.indexOf("://")
        // Adding 3 skips the "://" itself; without a scheme the domain is taken from the start of
        // the string.
        startIndex = if (startIndex == -1) 0 else startIndex + 3;
        var endIndex = urlString.indexOf("/", startIndex)

        val index1 = urlString.indexOf("#", startIndex)

        // A '#' becomes the end when no '/' follows the domain or when it comes before the '/'. If
        // neither exists, endIndex stays -1.
        if (endIndex == -1 || (index1 != -1 && index1 < endIndex)) {
            endIndex = index1
        }

        var index2 = urlString.indexOf("?", startIndex)

        if (endIndex != -1 && (index2 == -1 || index2 >= endIndex)) {
            index2 = endIndex
        }

        // An index of -1 means the URL has no '/', '#' or '?' after the scheme, so the rest of the
        // string is the domain.
        if (index2 != -1) {
            return urlString.substring(startIndex, index2)
        } else {
            return urlString.substring(startIndex)
        }
    }

    fun getDomainNameIfUrlIsCreatorUrl(urlString: String): String? {
        if (isCreatorLiveUrl(urlString)) {
            return getDomainFromUrl(urlString)
        }
        return null
    }

    private fun isCreatorSupportedZohoDC(zohoDCDomain: String): Boolean {
        when (zohoDCDomain) {
            ".eu", ".in", ".com", ".com.au", ".com.cn" -> return true
            else -> return false
        }

    }

    private fun isSupportedCreatorServers(server: String, zohoServer: Boolean): Boolean {
        if (zohoServer) {
            return  when (server) {
                "app", "iapp", "preapp", "debugapp", "performanceapp", "integapp", "qaapp", "labapp" -> true
                else -> false
            }
        } else {
            return when (server) {
                "creator", "precreator", "icreator", "creatordebug", "creatorperformance", "creatorinteg", "creatorqa", "creatorlab" -> true
                else -> false
            }
        }

    }

    private fun getLiveServerDomains(urlString: String): List<String> {

        if (isCreatorServerDomain(urlString)) {
            var domain_arr = urlString.split(".", limit = 3)
            if (domain_arr.size < 2) {
                return emptyList()
            }
            var domain1 = domain_arr[1]

            when (domain1) {
                "zoho", "localzoho" -> {

                }
                else -> {
                    return emptyList()
                }

            }
            // Hosts that already end in "app" get no alternatives; only the plain server name is
            // expanded.
            if (domain_arr[0].endsWith("app")) {
                return emptyList();
            }
            val domainslist = arrayListOf<String>()
            // String.replace changes every occurrence. "creator.zoho.eu" gives
            // "creatorapp.zoho.eu" here and "app.zohocreator.eu" on the next line.
            domainslist.add(urlString.replace("creator", "creatorapp"));
            domainslist.add(urlString.replace("creator", "app").replace("zoho", "zohocreator"));
            return domainslist
        }
        return emptyList()
    }

    private fun isCreatorServerDomain(urlString: String): Boolean {

        // The limit of 3 keeps a multi-part suffix whole: "creatorapp.zoho.com.au" splits into
        // "creatorapp", "zoho" and "com.au".
        var domain_arr = urlString.split(".", limit = 3)
        if (domain_arr.size < 3) {
            return false
        }
        var server = domain_arr[0];
        if (!isCreatorSupportedZohoDC("." + domain_arr[2])) {
            return false
        }
        when (domain_arr[1]) {
            "zoho", "localzoho" -> {
                // On zoho hosts an "app" suffix is dropped before the server check, so
                // "creatorapp" is checked as "creator".
                if (server.endsWith("app")) {
                    server = server.substring(0, server.length - 3);
                }

                return isSupportedCreatorServers(server, false);
            }
            "zohocreator", "localzohocreator" -> {

                return isSupportedCreatorServers(server, true);
            }
            else -> {
                return false;
            }
        }
    }


    @JvmStatic
    fun isCreatorExportUrl(urlString: String): Boolean {
        // For a portal the host is compared with the portal server URL instead of the fixed export
        // host.
        if (portalID != 0L) {
            return urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return urlString.contains("creatorexport.zoho.com");
    }

    @JvmStatic
    fun isCreatorExportUrl(url: URL): Boolean {
        if (portalID != 0L) {
            // Only the host is checked here, so a match in the path or query does not count. The
            // String overload matches anywhere in the text.
            return url.host.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return url.host.contains("creatorexport.zoho.com");
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getApprovalDetails(appOwner : String, appLinkName : String, formLinkName : String, recLinkId: String, approvalId: String) : ZCRecordApprovalElement {
        var zcURL = ZCURL.getApprovalDetailsUrl(appOwner, appLinkName, formLinkName, recLinkId, approvalId)
        val response : String = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalDetailsAPI");
        var app_element = JSONParserKt.parseForRecordApprovalElement(response);

        // A response that cannot be parsed becomes a ZCException with code 2, and the request URL
        // is added to its message.
        if (app_element != null) {
            return  app_element
        }
        var title = resourceString.getString("an_error_has_occured");
        var message = resourceString.getString("unable_to_get") + getURLStringForException(zcURL.getUrl(),zcURL.getNvPair());
        var exception = ZCException(title, 2, message);
        exception.setApiDetails("Get approval details", zcURL.getZcApi());
        throw exception
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun approvalActionOnRecord(appOwnerName : String, appLinkName : String, formLinkName : String, approvalRecordId : String, action : String, comment: String) : ZCActionResult {

        var zcURL = ZCURL.getApprovalActionUrl(appOwnerName, appLinkName, formLinkName, approvalRecordId, action, comment)
        val response : String = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalActionAPI");
        return JSONParserKt.parseForApprovalFunctionReturnValues(response);
    }

    @Throws(ZCException::class)
    fun getAuthtokenForAutomation(urlBase : String, userName : String, list : List<BasicNameValuePair>?) : String {
        var zcURL = ZCURL.getAutomationAuthtokenUrl(urlBase, userName, list)
        val response = NetworkUtil.postUrlHttpMethod(zcURL, "automationAuthtokenAPI", "GET", null, true).response
        // An empty body is treated as a failed request rather than returned as a token.
        if (response.length == 0) {
            val title = resourceString.getString("an_error_has_occured");
            throw ZCException(title, 2, "Automation token is empty");
        }
        return response;
    }

    @Throws(ZCException::class)
    fun getZCResponseForAppInvite(zcForm: ZCForm, referralCode : String ) : ZCActionResult {
        val nameValuePairs = arrayListOf<BasicNameValuePair>();
        nameValuePairs.add(BasicNameValuePair("Referral_Code", referralCode))
        // portalAppLinkName and portalSharedBy must be set before this call, or the !! throws.
        var response = ZCURL.buttonOnClick(portalAppLinkName!!, "zc_app_invite_form", "apply_referral_code", portalSharedBy!!, nameValuePairs)

        return ZOHOCreatorFormUtil.parseResponseDocumentForJSONString(response, zcForm)
    }

    fun setCustomSocketFactoryIfRequired() {
        return setCustomSocketFactoryIfRequired(false);
    }

    fun setCustomSocketFactoryIfRequired(forceSet: Boolean) {
        try {
            // The default factory applies to every HttpsURLConnection opened later. It is only
            // replaced when it is not already a CustomSocketFactory, unless forceSet is true.
            if (forceSet || HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory());
            }
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace();
        } catch (exception: KeyManagementException) {
            exception.printStackTrace();
        }
    }

    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer: Boolean) {
        if(isCNServer) {
            // The accounts domain is changed only when the creator domain is, so both gain or lose
            // ".cn" together. For example, "zoho.com" becomes "zoho.com.cn".
            if(!defaultCreatorDomain.contains(".cn")) {
                setDefaultCreatorDomain(defaultCreatorDomain + ".cn");
                setDefaultAccountsDomain(defaultAccountsDomain + ".cn");
            }
        } else if(defaultCreatorDomain.contains(".cn")) {
            // Dropping the last three characters removes the ".cn" that was appended above.
            setDefaultCreatorDomain(defaultCreatorDomain.substring(0, defaultCreatorDomain.length-3));
            setDefaultAccountsDomain(defaultAccountsDomain.substring(0, defaultAccountsDomain.length-3));
        }
    }

    @Throws(ZCException::class)
    fun getAppDetailsForBookingsService(isAppCached : Boolean) : ZCApplication {
        var appdetailsfile = ZCFileUtil.getBookingsAppDetailsFile()

        var isExistingAppDetailsFile =false

        var userinfoAPI = ZCURL.getUserInfoForAppServiceUrl(true)

        var responseContents: String?

        if(isAppCached && appdetailsfile.exists()){
            responseContents = readResponseFromFile(appdetailsfile);
            isExistingAppDetailsFile = true;
        }
        else{
            responseContents = NetworkUtil.postURLUsingGETMethod(userinfoAPI, "Bookings appdetails api")
            isExistingAppDetailsFile = false;
        }

        var appDetail = JSONParserKt.parseAppDetailsForAppService(responseContents);

        // The theme colour is set before the null check, and the safe call skips it when parsing
        // failed.
        appDetail?.setThemeColor(10);

        if(appDetail == null) {
            // An HTML page instead of the expected data is reported with code 11, and any other
            // failure with code 2.
            if(responseContents != null && (responseContents.contains("<html") || responseContents.contains("<HTML")))
            {
                var title = resourceString.getString("an_error_has_occured");
                var exception =  ZCException(title, 11, "Error occured while fetching app details for bookings service.")
                exception.setApiDetails("Fetch app details", userinfoAPI.getZcApi());
                throw (exception);
            }
            else
            {
                var title = resourceString.getString("an_error_has_occured");
                var exception = ZCException(title, 2, "Error occured while fetching app details for bookings service.")
                exception.setApiDetails("Fetch app details", userinfoAPI.getZcApi());
                throw (exception);
            }
        }

        // Only a fresh network response that parsed is written. A failed response never replaces
        // the cached file.
        if(!isExistingAppDetailsFile)   {
            if(appdetailsfile.exists()) {
                appdetailsfile.delete();
            }
            writeResponseToFile(responseContents, appdetailsfile);
        }

        return appDetail;
    }

    // A value already in format 0 is kept; otherwise the given format and then formats 1, 3, 5 and 4 are tried
    fun anyFormatToRawData(value : String?, format: Int): String {
        if(value == null || value.length == 0) {
            return "";
        }
        // A value that already matches format 0 is returned unchanged.
        if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
            return value;
        } else if(format != 0 &&
                Regex(getRegexForCurrencyFormat(format)).matches(value)) {
            // The thousand separator is removed before the decimal separator becomes ".". With "."
            // for thousands and "," for decimals, "1.234,56" becomes "1234,56" and then "1234.56".
            // Doing it the other way round would also strip the new decimal point.
            return value.replace(ZCField.getThousandSeparatorForFormat(format), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(format), ".");
        } else if(format != 1 &&
                Regex(getRegexForCurrencyFormat(1)).matches(value)) {
            return value.replace(ZCField.getThousandSeparatorForFormat(1), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(1), ".");
        } else if(format != 3 &&
                Regex(getRegexForCurrencyFormat(3)).matches(value)) {
            return value.replace(ZCField.getThousandSeparatorForFormat(3), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(3), ".");
        } else if(format != 5 &&
                Regex(getRegexForCurrencyFormat(5)).matches(value)) {
            return value.replace(ZCField.getThousandSeparatorForFormat(5), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(5), ".");
        } else if(format != 4 &&
                Regex(getRegexForCurrencyFormat(4)).matches(value)) {
            return value.replace(ZCField.getThousandSeparatorForFormat(4), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(4), ".");
        }
        // A value that matches no format gives "", the same result as null or empty input.
        return "";
    }

    // Same order of formats as anyFormatToRawData, with the result converted to the given format
    fun anyFormatToGivenFormat(value : String?, format: Int): String {
        if(value == null || value.length == 0) {
            return "";
        }
        if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
            // Raw input goes straight to the target format without any separator changes.
            return rawDataToGivenFormat(value, format);
        } else if(format != 0 &&
                Regex(getRegexForCurrencyFormat(format)).matches(value)) {
            return rawDataToGivenFormat(value.replace(ZCField.getThousandSeparatorForFormat(format), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(format), "."), format);
        } else if(format != 1 &&
                Regex(getRegexForCurrencyFormat(1)).matches(value)) {
            return rawDataToGivenFormat(value.replace(ZCField.getThousandSeparatorForFormat(1), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(1), "."), format);
        } else if(format != 3 &&
                Regex(getRegexForCurrencyFormat(3)).matches(value)) {
            return rawDataToGivenFormat(value.replace(ZCField.getThousandSeparatorForFormat(3), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(3), "."), format);
        } else if(format != 5 &&
                Regex(getRegexForCurrencyFormat(5)).matches(value)) {
            return rawDataToGivenFormat(value.replace(ZCField.getThousandSeparatorForFormat(5), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(5), "."), format);
        } else if(format != 4 &&
                Regex(getRegexForCurrencyFormat(4)).matches(value)) {
            return rawDataToGivenFormat(value.replace(ZCField.getThousandSeparatorForFormat(4), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(4), "."), format);
        }
        return "";
    }
}
