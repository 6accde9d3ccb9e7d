package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle

object ZOHOCreator {
    private var isAppMemoryNotCleared: Boolean = false
    var isBookingsService: Boolean = false
    private var isBookingsServiceApi: Boolean = false
    private val creatorExportURL = "creatorexport.zoho.com"
    private val mapsAPIURL = "mapsapi.zoho.com"

    internal var contactsURL = "contacts.zoho.com"
        private set

    var useDBForCaching = true
        private set

    private var previewEngineUrl = "previewengine.zoho.com"
    // This variable is used to check whether the application is valid(should not be null) or not.
    private var currentApplication: ZCApplication? = null
    private var currentSectionList: List<ZCSection>? = null
    // This variable is used to get current view or form.
    private var currentView: ZCReport? = null

    private var currentForm: ZCForm? = null

    private var currentHtmlView: ZCHtmlView? = null

    // Storing Current Component
    private var currentComponent: ZCComponent? = null

    // portal self signup
    private var portalselfSignUp = false

    private var zcPortal: ZCPortal? = null

    var isUISDK = false

    var isCreatorPlatform: Boolean = false

    private var zcoAuthHelper: ZCOauthHelper? = null

    private val props = Properties()


    internal val accountsServiceNameInUrl = "accounts"

    internal val creatorExportServiceNameInUrl = "creatorexport"

    internal val mapsAPIServiceNameInUrl = "mapsapi"

    internal val previewEngineServiceNameInUrl = "previewengine"
    var isCodeSignedApp: String?=null
    internal val crmServiceNameInUrl = "crm"
    private var crmURL = "crm.zoho.com"
    internal var creatorServiceNameInUrl = "creator"
        private set
    internal val contactsServiceNameInUrl = "contacts"
    @JvmStatic
    var prefix = "https"
    private var serviceName = "ZohoCreator"
    private var appOwner: String? = null
    private var appLinkName: String? = null
    private var applicationPackageName: String? = null
    private var defaultCreatorDomain = "creator.zoho.com"
    private var defaultAccountsDomain = "accounts.zoho.com"
    private var recordDBHelper: ZCRecordsDBHelper? = null
    private var buildConfiguration: BuildConfiguration = SDKBuildConfigurationImpl()

    val choiceLimit: Int
        get() = if (isV2API()) {
            200
        } else {
            50
        }

    // For OAuth implementation
    var oAuthImplementationEnabled = false

    private var appDisplayName: String? = null

    private var scope: String? = "creatorapi"



    fun setBookingsServiceApi(bookingsServiceApi: Boolean) {
        isBookingsServiceApi = bookingsServiceApi
    }

    fun isBookingsServiceApi(): Boolean {
        // Always false under V2, whatever was set.
        return isBookingsServiceApi && !isV2API()
    }


    var oAuthImplementationEnabledValue: Boolean
        get() = oAuthImplementationEnabled
        set(enableValue) {
            oAuthImplementationEnabled = enableValue
        }


    fun isV2API(): Boolean {
        return buildConfiguration.isV2API()
    }



    /**
     * This method throws exception if memory was not cleared after a previous
     * operation, otherwise it sets to lock and returns
     */
    @Throws(ZCException::class)
    public fun lockMemoryForUse() {
        // The first call sets the flag. Every later call throws ZCException with code 1500 until
        // the flag is reset, so operations cannot overlap on the shared state.
        if (isAppMemoryNotCleared) {
            val errorString = "Please call ZOHOCreator.CLEAR for clearing the memory before performing a new operation"
            throw ZCException(ErrorMessages.APP_MEMORY_NOT_CLEARED, 1500, errorString)
        } else {
            isAppMemoryNotCleared = true
        }
    }

    var zcoAuthHelperObj: ZCOauthHelper?
        get() = this.zcoAuthHelper
        set(zcAuth) {
            this.zcoAuthHelper = zcAuth
        }

    /**
     * The getter throws NullPointerException if read before a helper is assigned.
     */
    public var recordsDBHelperObj: ZCRecordsDBHelper
        get() = recordDBHelper!!
        set(zcDBHelper) {
            this.recordDBHelper = zcDBHelper
        }

    private var mobileInterface: MobileInterface? = null

    public var mobileInterfaceObj: MobileInterface?
        get() {
            if (this.mobileInterface != null) {
                return this.mobileInterface
            }
            return null
        }
        set(mInterface) {
            var mInterface = mInterface
            // A null assignment is replaced by the default implementation, so the getter returns
            // null only before the first assignment.
            if (mInterface == null) {
                mInterface = SDKMobileInterfaceImpl()
            }
            this.mobileInterface = mInterface
        }


    var portalID: Long = 0

    var buildConfigurationObject: BuildConfiguration
        get() = buildConfiguration
        set(object1) {
            buildConfiguration = object1
        }


    private var userAgentString = "ZohoCreator/"

    private var zcDeviceInfo = ""

    private var deviceType = 2

    //hard coded to English in order to format the currency set in the application without using device locale.
    private var deviceLocale: Locale? = Locale("en")


    private var appThemeColor = 1

    private var portalDomain = "creator.zoho.com"

    private var portalUrl = ""

    private var portalSharedBy = ""

    private var portalAppLinkName = ""

    private var portalAppDisplayName = ""

    private var portalApplicationId = ""

    private var portalSubDomian = ""

    private var portalDownMsg = " "

    private var resourceString: ResourceBundle? = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
    
    var messageString = ""

    private var userSelectedLanguageForApplicationHashMap = HashMap<String, String>()

    private var accessedComponents: Boolean? = false

    private var lastAccessedZCAPI = ZCAPI(null, null, null, null, null, null)

    /**
     * Get the formated Currency value of the currencyValue
     * @param currencyValue String currencyValue
     * @param formatType int currencyFormatType
     * @return formated Currency value
     */
    public fun getFormattedCurrencyValue(currencyValue: String, formatType: Int): String {
        
        var currencyValue = currencyValue
        var formatted_currency_value: String

        // Empty input and input that does not parse as a double are returned unchanged, so
        // non-numeric text passes through.
        if (!currencyValue.isEmpty()) {
            try {
                java.lang.Double.parseDouble(currencyValue)
            } catch (e: Exception) {
                return currencyValue
            }

            if (formatType == 0) {
                // The default locale is used only if deviceLocale has been set to null.
                val cf = NumberFormat.getCurrencyInstance(deviceLocale ?: Locale.getDefault())
                // Setting the minimum fraction digits above this maximum raises the maximum too.
                // So "1234.50" keeps two decimals ("1,234.50"), and "1234" gets none ("1,234").
                cf.maximumFractionDigits = 0
                if (currencyValue.indexOf('.') > -1) {
                    cf.minimumFractionDigits = currencyValue.substring(currencyValue.indexOf('.') + 1).length
                }
                val symbol = (cf as DecimalFormat).getDecimalFormatSymbols()
                // Blanking the currency symbol leaves only the grouped number. The trim and the
                // no-break-space removal below strip the separator the locale put next to the
                // symbol.
                symbol.setCurrencySymbol("")
                cf.setDecimalFormatSymbols(symbol)
                formatted_currency_value = cf.format(java.lang.Double.parseDouble(currencyValue))
                formatted_currency_value = formatted_currency_value.trim { it <= ' ' }
                formatted_currency_value = formatted_currency_value.replace("\u00A0".toRegex(), "")
            } else {
                // Any non-zero format type is formatted by rawDataToGivenFormat instead of the
                // currency formatter.
                currencyValue = rawDataToGivenFormat(currencyValue, formatType)
                formatted_currency_value = currencyValue
            }
        } else {
            formatted_currency_value = currencyValue
        }
        return formatted_currency_value
    }




    val csrfParam: String?
        get() {

            // Always null.
            return null
        }


    /**
     * Returns null when the URL is only a scheme. Otherwise it posts to the portal-details URL
     * built from the host and portal name. For "host/portal/name/page" the host is "host" and the
     * portal name is "name". Without "/portal/" only the host before the first "/" is kept and the
     * portal name stays null.
     */
    @Throws(ZCException::class)
    private fun getPortalDetailsResponse(portalUrl: String): String? {

        var params: URLPair
        var portalName: String? = null
        var serverResponse: String? = null
        var creatorUrl = portalUrl
        if (creatorUrl.startsWith("https://") || creatorUrl.startsWith("http://")) {
            if (creatorUrl.startsWith("https://") && creatorUrl.length > 8) {
                creatorUrl = creatorUrl.substring(8)
            } else if (creatorUrl.startsWith("http://") && creatorUrl.length > 7) {
                creatorUrl = creatorUrl.substring(7)
            } else {
                return serverResponse
            }
        }
        if (creatorUrl.contains("/portal/")) {
            val index = creatorUrl.indexOf("/portal/")
            if (index != -1) {
                val indexOfPortal = index + 8
                if (indexOfPortal < creatorUrl.length) {
                    portalName = creatorUrl.substring(indexOfPortal)
                } else {
                    portalName = ""
                }
            } else {
                portalName = ""
            }
            // Only the first path segment after "/portal/" is the portal name; any later segments
            // are ignored.
            if (portalName!!.contains("/")) {
                val pathArray = portalName.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                portalName = pathArray[0]
            }
            // Cutting at the "/portal/" index keeps only the host part for building the request
            // URL.
            creatorUrl = creatorUrl.substring(0, index)
        } else if (creatorUrl != "/") {
            val pathArray = creatorUrl.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            creatorUrl = pathArray[0]
        }
        params = ZCURL.getNewPortalDetailsUrl(creatorUrl, portalName)
        serverResponse = NetworkUtil.postURL(params.url, params.nvPair, true)
        return serverResponse
    }



    /**
     * Returns "" for a bare scheme. Otherwise it returns the host before "/portal/" or before the
     * first "/".
     */
    internal fun getPortalDomainFromPortalURL(portalURL: String): String {
        var creatorUrl = portalURL
        if (creatorUrl.startsWith("https://") || creatorUrl.startsWith("http://")) {
            if (creatorUrl.startsWith("https://") && creatorUrl.length > 8) {
                creatorUrl = creatorUrl.substring(8)
            } else if (creatorUrl.startsWith("http://") && creatorUrl.length > 7) {
                creatorUrl = creatorUrl.substring(7)
            } else {
                return ""
            }
        }
        if (creatorUrl.contains("/portal/")) {
            val index = creatorUrl.indexOf("/portal/")
            creatorUrl = creatorUrl.substring(0, index)
        } else if (creatorUrl != "/") {
            val pathArray = creatorUrl.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            creatorUrl = pathArray[0]
        }
        return creatorUrl
    }

    /**
     * Splits on "&" and takes the key from the part before the first "=". The value keeps any
     * later "=". A part without "=" gets an empty value, duplicates and order are kept, and a null
     * string gives an empty list. For example, "a=1&b&c=x=y" gives (a,1), (b,""), (c,"x=y").
     */
    fun getQueryStringParams(qString: String?, decodeNeeded: Boolean): MutableList<BasicNameValuePair> {
        var qString = qString
        val queryStringHashMap = ArrayList<BasicNameValuePair>()
        if (qString != null) {
            val queryStringArray = qString.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in queryStringArray.indices) {
                val idx = queryStringArray[i].indexOf("=")
                var key: String
                if (idx >= 0) {
                    key = queryStringArray[i].substring(0, idx)
                    qString = queryStringArray[i].substring(idx + 1)
                } else {
                    key = queryStringArray[i]
                    qString = ""
                }
                if (decodeNeeded) {
                    qString = decodeValue(qString)
                }
                queryStringHashMap.add(BasicNameValuePair(key, qString))
            }
        }
        return queryStringHashMap
    }

    /**
     * Splits at the first "?", or at the first "=" when there is no "?". Only the part before it
     * is split on "/". The query is appended whole to the last segment, so slashes inside it
     * survive. For example, "a/b?x=1/2" gives ["a", "b?x=1/2"]. Null or empty input gives [""].
     */
    fun splitUrl(url: String?): Array<String> {
        if (url != null && !url.isEmpty()) {
            val queryStrIdx = url.indexOf("?")
            val queryStrIdx2 = url.indexOf("=")
            var proto: String
            var query: String
            if (queryStrIdx != -1 || queryStrIdx2 != -1) {
                val idx = if (queryStrIdx != -1) queryStrIdx + 1 else queryStrIdx2 + 1
                proto = url.substring(0, idx)
                query = url.substring(idx)
                val protoArray = proto.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (protoArray.isNotEmpty()) {
                    protoArray[protoArray.size - 1] = protoArray[protoArray.size - 1] + query
                }

                return protoArray
            }
            val protoArray = url.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            return protoArray
        }
        return arrayOf("")
    }


}
