/*
 * Acts as the SDK's central singleton. It holds global configuration such as domains, API-version
 * flags, build configuration, and portal and device details, plus the current navigation state
 * from application down to form and report. Its entry points build request URLs, call the network
 * layer and parse the replies. Most fetch methods share one pattern: choose the network or a
 * cached file or database copy from a flag and whether the cache exists, fall back to the cache
 * only when the network is unavailable, and rewrite the cache after a fresh reply.
 * initialize(context) has to run first so the user agent, device info, files directory and bundled
 * settings exist, and many methods branch on isV2API() and isBookingsServiceApi() to pick the
 * ZCURL or ZCURLNew builders and the matching parser.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import com.zoho.creator.framework.cache.CacheManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotificationRecordInfo
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.user.ZOHOUser
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URL
import java.net.URLDecoder
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object ZOHOCreator {
    /**
     * Lock flag for lockMemoryForUse. It is set there and cleared only through
     * setIsAppMemoryNotCleared(false); while it is true, the next lockMemoryForUse call throws.
     */
    private var isAppMemoryNotCleared: Boolean = false
    /**
     * Checked by getUserDetailsDocument, which returns null at once when this is true, without
     * fetching or caching anything.
     */
    var isBookingsService: Boolean = false
    /**
     * Raw flag only; callers read it through isBookingsServiceApi(), which also requires the V1
     * API, so the flag has no effect while isV2API() is true.
     */
    private var isBookingsServiceApi: Boolean = false
    internal val creatorExportURL = "creatorexport.zoho.com"
    internal val mapsAPIURL = "mapsapi.zoho.com"

    /**
     * Recomputed whenever defaultAccountsDomain is assigned and read back through
     * getContactsDomain().
     */
    internal var contactsURL = "contacts.zoho.com"
        private set

    /**
     * When true, getApplicationList(Boolean) hands over to the database-backed
     * getApplicationListRevamped; when false both list methods use the file cache. The setter is
     * private and nothing in this object assigns it.
     */
    var useDBForCaching = true
        private set

    /**
     * Switched between the local and the default preview-engine host by setDefaultCreatorDomain on
     * every call.
     */
    internal var previewEngineUrl = "previewengine.zoho.com"

    // portal self signup
    private var portalselfSignUp = false

    /**
     * Read and written only through getZCPortal and setZCPortal.
     */
    private var zcPortal: ZCPortal? = null

    var isUISDK = false

    var isCreatorPlatform: Boolean = false

    /**
     * One field shared by zcoAuthHelperObj, getZCOAuthHelper and setOAuthHelper, so a write
     * through any of them is seen by the others.
     */
    internal var zcoAuthHelper: ZCOauthHelper? = null

    /**
     * Process-wide key/value store behind getProperty and setProperty; initialize puts
     * FILES_DIR_PATH here.
     */
    private val props = Properties()


    internal val accountsServiceNameInUrl = "accounts"

    internal val creatorExportServiceNameInUrl = "creatorexport"

    internal val mapsAPIServiceNameInUrl = "mapsapi"

    internal val previewEngineServiceNameInUrl = "previewengine"
    internal val crmServiceNameInUrl = "crm"
    /**
     * Replaced by setDefaultCreatorDomain, which picks the local or the default crm host from the
     * creator domain.
     */
    internal var crmURL = "crm.zoho.com"
        private set
    /**
     * Replaced by setDefaultCreatorDomain when the creator domain starts with one of its known
     * prefixes; an unknown prefix keeps the previous value.
     */
    internal var creatorServiceNameInUrl = "creator"
        private set
    internal val contactsServiceNameInUrl = "contacts"
    @JvmStatic
    var prefix = "https"
    private var serviceName = "ZohoCreator"
    /**
     * Taken from the context in initialize.
     */
    private var applicationPackageName: String? = null
    /**
     * Source of isV2API, the user agent prefix and suffix and the code-signed flag; replace it
     * before initialize so the user agent built there uses the new values.
     */
    var buildConfiguration: BuildConfiguration = SDKBuildConfigurationImpl()

    /**
     * Computed on every read, so it follows the current build configuration: 200 under the V2 API,
     * 50 otherwise.
     */
    val choiceLimit: Int
        get() = if (isV2API()) {
            200
        } else {
            50
        }

    // For OAuth implementation
    var oAuthImplementationEnabled = false

    private var scope: String? = "creatorapi"



    /**
     * Only stores the flag; isBookingsServiceApi decides whether it takes effect.
     */
    fun setBookingsServiceApi(bookingsServiceApi: Boolean) {
        isBookingsServiceApi = bookingsServiceApi
    }

    /**
     * Bookings API routing applies only to V1 builds: with the flag true and isV2API() false this
     * returns true, and under V2 it returns false whatever the flag holds.
     */
    fun isBookingsServiceApi(): Boolean {
        return isBookingsServiceApi && !isV2API()
    }


    /**
     * Second name for oAuthImplementationEnabled; reads and writes go to the same field.
     */
    var oAuthImplementationEnabledValue: Boolean
        get() = oAuthImplementationEnabled
        set(enableValue) {
            oAuthImplementationEnabled = enableValue
        }


    /**
     * Delegates to the current buildConfiguration, so swapping buildConfigurationObject changes
     * the answer for every later call.
     */
    fun isV2API(): Boolean {
        return buildConfiguration.isV2API
    }



    /**
     * This method throws exception if memory was not cleared after a previous
     * operation, otherwise it sets to lock and returns
     */
    @Throws(ZCException::class)
    public fun lockMemoryForUse() {
        // The caller releases the lock with setIsAppMemoryNotCleared(false); locking twice without
        // that release throws the APP_MEMORY_NOT_CLEARED exception.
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
     * The getter asserts non-null, so reading it before setRecordsDBHelper or this setter has run
     * throws a NullPointerException.
     */
    public var recordsDBHelperObj: ZCRecordsDBHelper
        get() = recordDBHelper!!
        set(zcDBHelper) {
            this.recordDBHelper = zcDBHelper
        }

    /**
     * The getter returns mobileInterface as it is, possibly null; only the setter replaces a null
     * argument, installing a default SDKMobileInterfaceImpl.
     */
    public var mobileInterfaceObj: MobileInterface?
        get() {
            if (this.mobileInterface != null) {
                return this.mobileInterface
            }
            return null
        }
        set(mInterface) {
            var mInterface = mInterface
            if (mInterface == null) {
                mInterface = SDKMobileInterfaceImpl()
            }
            this.mobileInterface = mInterface
        }


    /**
     * Same field as buildConfiguration, exposed under a second name.
     */
    var buildConfigurationObject: BuildConfiguration
        get() = buildConfiguration
        set(object1) {
            buildConfiguration = object1
        }


    //hard coded to English in order to format the currency set in the application without using device locale.
    @JvmStatic var deviceLocale: Locale = Locale("en")


    private var appThemeColor = 1

    var portalDomain = "creator.zoho.com"

    private var portalApplicationId = ""

    private var portalSubDomian = ""

    /**
     * Compared with messageString by isPortalDown and set through setCustomerPortalDownMsg.
     */
    var portalDownMsg = " "
        private set

    /**
     * Loaded with the default locale when the object is first used; setResourceStringBundle
     * reloads it after a locale change. The generic error titles thrown across this object come
     * from its "an_error_has_occured" key.
     */
    @JvmStatic var resourceString: ResourceBundle = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
        private set
    
    /**
     * Compared with portalDownMsg by isPortalDown.
     */
    var messageString = ""

    /**
     * Get the formated Currency value of the currencyValue
     * @param currencyValue String currencyValue
     * @param formatType int currencyFormatType
     * @return formated Currency value
     */
    public fun getFormattedCurrencyValue(currencyValue: String, formatType: Int): String {
        
        var currencyValue = currencyValue
        var formatted_currency_value: String

        // Empty input is returned as is, and so is any input Double.parseDouble rejects, so only
        // numeric strings get formatted.
        if (!currencyValue.isEmpty()) {
            try {
                java.lang.Double.parseDouble(currencyValue)
            } catch (e: Exception) {
                return currencyValue
            }

            // Format 0 uses the locale's currency format with the symbol blanked; every other
            // format goes to rawDataToGivenFormat.
            if (formatType == 0) {
                val cf = NumberFormat.getCurrencyInstance(deviceLocale ?: Locale.getDefault())
                // Starts with no fraction digits and raises the minimum to the count typed after
                // '.', which also raises the maximum. For example, "1234.50" keeps two digits and
                // becomes "1,234.50" under the English locale, while "1234" becomes "1,234".
                cf.maximumFractionDigits = 0
                if (currencyValue.indexOf('.') > -1) {
                    cf.minimumFractionDigits = currencyValue.substring(currencyValue.indexOf('.') + 1).length
                }
                // Blanking the symbol leaves only the number; the trim and the removal of U+00A0
                // then strip the spacing some currency patterns put around the symbol.
                val symbol = (cf as DecimalFormat).getDecimalFormatSymbols()
                symbol.setCurrencySymbol("")
                cf.setDecimalFormatSymbols(symbol)
                formatted_currency_value = cf.format(java.lang.Double.parseDouble(currencyValue))
                formatted_currency_value = formatted_currency_value.trim { it <= ' ' }
                formatted_currency_value = formatted_currency_value.replace("\u00A0".toRegex(), "")
            } else {
                currencyValue = rawDataToGivenFormat(currencyValue, formatType)
                formatted_currency_value = currencyValue
            }
        } else {
            formatted_currency_value = currencyValue
        }
        return formatted_currency_value
    }




    /**
     * Always null.
     */
    val csrfParam: String?
        get() {

            return null
        }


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
            // Only the first path segment after "/portal/" is kept as the portal name.
            if (portalName!!.contains("/")) {
                val pathArray = portalName.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                portalName = pathArray[0]
            }
            creatorUrl = creatorUrl.substring(0, index)
        } else if (creatorUrl != "/") {
            val pathArray = creatorUrl.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            creatorUrl = pathArray[0]
        }
        params = ZCURL.getNewPortalDetailsUrl(creatorUrl, portalName)
        serverResponse = NetworkUtil.postURL(params.url, params.nvPair, true)
        return serverResponse
    }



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
     * Splits on '&' and splits each piece at its first '='. For example, "a=1&b&c=x%20y" gives
     * (a,"1"), (b,""), (c,"x%20y"), or (c,"x y") when decodeNeeded. Trailing empty pieces are
     * dropped, null input gives an empty list, and the qString parameter is reused to hold each
     * value.
     */
    fun getQueryStringParams(qString: String?, decodeNeeded: Boolean): MutableList<BasicNameValuePair> {
        var qString = qString
        val queryStringParams = ArrayList<BasicNameValuePair>()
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
                queryStringParams.add(BasicNameValuePair(key, qString))
            }
        }
        return queryStringParams
    }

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

    /*
     * Holds the app, portal and language state with their accessors, the user agent
     * and device helpers, the URL helpers, and the startup routine that reads the
     * app settings.
     */

    var mobileInterface: MobileInterface? = null
    /**
     * Some methods assert it non-null (getFormOfflinedRecords, loadRecordsFromOfflineSubmissions,
     * recordsDBHelperObj), while others skip their database work when it is null.
     */
    var recordDBHelper: ZCRecordsDBHelper? = null
        private set
    var currentForm: ZCForm? = null
    /**
     * Every assignment, including null, also clears the bulk edit records, so they are dropped
     * whenever the current report changes.
     */
    var currentView: ZCReport? = null
        set(value) {
            field = value
            ZOHOCreatorReportUtil.setCurrentBulkEditRecords(null)
        }
    /**
     * Choosing a component clears the form, report and HTML view, and clearing currentView this
     * way also drops the bulk edit records. Set currentForm or currentView after the component,
     * not before, or they are wiped.
     */
    var currentComponent: ZCComponent? = null
        set(value) {
            field = value
            currentForm = null
            currentView = null
            currentHtmlView = null
        }
    /**
     * Setting an application clears the component, which in turn clears the form, report and HTML
     * view, so the whole chain below the application is reset.
     */
    var currentApplication: ZCApplication? = null
        set(value) {
            field = value
            currentComponent = null
        }
    var currentSectionList : List<ZCSection>? = null
    var currentHtmlView : ZCHtmlView? = null
    @JvmStatic var appLinkName: String? = null
    @JvmStatic var appOwner: String? = null
    @JvmStatic var appDisplayName: String? = null
    /**
     * Starts as a ZCAPI built with every argument null; the setter is internal, so only this
     * module replaces it.
     */
    var lastAccessedZCAPI: ZCAPI? = ZCAPI(null, null, null, null, null, null)
        internal set

    /**
     * Pass false to release the lock taken by lockMemoryForUse.
     */
    fun setIsAppMemoryNotCleared(isAppMemoryNotCleared: Boolean) {
        ZOHOCreator.isAppMemoryNotCleared = isAppMemoryNotCleared
    }

    fun getZCOAuthHelper(): ZCOauthHelper? {
        return zcoAuthHelper
    }

    fun setOAuthHelper(zcoAuthHelper: ZCOauthHelper?) {
        ZOHOCreator.zcoAuthHelper = zcoAuthHelper
    }

    fun setRecordsDBHelper(recordDBHelper: ZCRecordsDBHelper?) {
        ZOHOCreator.recordDBHelper = recordDBHelper
    }

    /**
     * Falls back to "/" until initialize has stored the files directory.
     */
    fun getFilesDir() : String {
        return props.getProperty("FILES_DIR_PATH") ?: "/"
    }
    /**
     * Relies on deviceType from initialize; before that call it is 0 and this returns false.
     */
    fun isTabletUser() : Boolean {
        return deviceType == 3
    }
    var userAgentString: String? = null
        private set
    var zcDeviceInfo: String? = null
        private set
    /**
     * 0 until initialize runs, then 3 for a tablet or 2 for a phone.
     */
    var deviceType: Int = 0
        private set
    /**
     * Kept as the text "true" or "false" because it is also written into zcDeviceInfo;
     * isCodeSignedApp() reads it as a Boolean.
     */
    internal var isCodeSignedApp: String? = null
        private set
    /**
     * A non-zero id switches isPortalDown, isCreatorLiveUrl and isCreatorExportUrl to their portal
     * behaviour.
     */
    @JvmStatic var portalID: Long = 0
        private set
    @JvmStatic var portalUrl: String? = null
    @JvmStatic var portalSharedBy: String? = null
    @JvmStatic var portalAppLinkName: String? = null
    @JvmStatic var portalAppDisplayName: String? = null

    @JvmStatic
    fun setPortalId(portalID: Long) {
        ZOHOCreator.portalID = portalID
    }

    fun getZCPortal(): ZCPortal? {
        return zcPortal
    }

    fun setZCPortal(zcPortal: ZCPortal?) {
        ZOHOCreator.zcPortal = zcPortal
    }

    @JvmStatic
    internal fun isPortalDown(): Boolean {
        // A portal counts as down only when a portal id is set and the current message equals the
        // stored portal-down text.
        if (portalID != 0L) {
            return messageString == portalDownMsg
        }
        return false
    }

    fun getPortalLoginURL(): String {
        return ZCURL.getURLString(ZCURL.portalLoginUrl)
    }

    @JvmStatic
    fun getCreatorUpgradeURL(): String {
        return ZCURL.getURLString(ZCURL.creatorUpgradeUrl)
    }

    /**
     * Keyed by appLinkName + "_" + appOwner, as built by getSelectedLanguageForApplication and
     * setSelectedLanguageForApplication.
     */
    internal var userSelectedLanguageForApplicationHashMap: HashMap<String, String>  = HashMap<String, String>()
        private set
    var accessedComponents: Boolean? = false

    /**
     * Upper-cases only the first character, so "maker" becomes "Maker"; null or empty gives "".
     */
    private fun capitalize(str: String?): String {
        if (str == null || str.isEmpty()) return ""
        val first = str[0]
        return if (Character.isUpperCase(first)) str else Character.toUpperCase(first).toString() + str.substring(
            1
        )
    }

    /**
     * Builds the user agent and device info from the package and the device, records the files
     * directory, and reads optional bundled settings. If the package lookup fails it returns early
     * and zcDeviceInfo stays unset.
     */
    @JvmStatic
    fun initialize(context: Context) {
        val packageInfo: PackageInfo
        val deviceName: String
        try {
            applicationPackageName = context.packageName
            val filesDir = context.filesDir
            setProperty("FILES_DIR_PATH", filesDir.path)
            val packagemanager = context.packageManager
            packageInfo = packagemanager.getPackageInfo(context.packageName, 0)
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // When the model already starts with the manufacturer only the model is used. "Maker"
            // with "Maker M1" and "maker" with "M1" both give "Maker M1".
            deviceName =
                if (model.startsWith(manufacturer)) capitalize(model) else capitalize(manufacturer) + " " + model
            // 3 marks a tablet, 2 a phone
            deviceType = if (isTablet(context)) {
                3
            } else {
                2
            }
            val finaldeviceName = if (isTablet(context)) "$deviceName Tablet" else deviceName
            // The user agent has the form prefix/version(Android release;device[ Tablet]), plus
            // "/suffix" when the configuration has one. For example, prefix "P", version "2.1",
            // release "13" and device "Maker M1" on a phone give "P/2.1(Android 13;Maker M1)".
            val userdefinedparts = arrayOf(
                buildConfiguration.userAgentPrefix,
                "${packageInfo.versionName}(Android ${Build.VERSION.RELEASE};$finaldeviceName)"
            )
            var agentStringBuilder = StringBuilder(userdefinedparts.joinToString("/"))

            if (buildConfiguration.userAgentSuffix.isNotEmpty()) {
                agentStringBuilder.append("/")
                agentStringBuilder.append(buildConfiguration.userAgentSuffix)
            }
            isCodeSignedApp = if (buildConfiguration.isCodeSignedApp) "true" else "false"
            userAgentString = agentStringBuilder.toString()

            // getIdentifier returns 0 when nothing matches, so "zcapp_info" is tried first, then
            // "creator_app_info", and 0 after both means there are no bundled settings.
            var configurationFileId = context.resources.getIdentifier(
                "zcapp_info",
                "raw", context.packageName
            )
            if(configurationFileId==0){
                configurationFileId = context.resources.getIdentifier(
                    "creator_app_info",
                    "raw", context.packageName
                )
            }
            if(configurationFileId!=0){
                // Optional app settings bundled as a raw properties resource
                val propertiesInputStream: InputStream =
                    context.resources.openRawResource(configurationFileId)
                val properties = Properties()
                try {
                    propertiesInputStream.use { properties.load(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val owner = properties.getProperty("AppOwnerName", null)
                val linkName =properties.getProperty("AppLinkName", null)
                val defAccountsDomain = properties.getProperty("AccountsDomain",null)
                val defCreatorDomain = properties.getProperty("CreatorDomain",null)
                val portalUrl = properties.getProperty("PortalURL", null)

                // The two domains are taken only as a pair. The accounts domain goes through its
                // setter and so also updates contactsURL, but the creator domain field is assigned
                // directly, so the service name and crm and preview hosts that
                // setDefaultCreatorDomain derives stay as they were.
                if(!(defAccountsDomain.isNullOrEmpty() || defCreatorDomain.isNullOrEmpty())){
                    defaultAccountsDomain=defAccountsDomain
                    defaultCreatorDomain=defCreatorDomain
                }
                if(!(owner.isNullOrEmpty()||linkName.isNullOrEmpty())){
                }
                // When the "c_portal" string resource exists, it must parse as a Long and the
                // owner and link name must be present. Any failure there, including a missing
                // value, is printed and the portal setup is skipped while the rest of initialize
                // goes on.
                var portalearesourcePortal = context.resources.getIdentifier(
                    "c_portal",
                    "string", context.packageName
                )
                try{
                    if(portalearesourcePortal!=0){
                        val ePortalId = context.resources.getString(portalearesourcePortal).toLong()
                        val zcConfigBuilder = ZCConfigBuilder.zCConfigBuilder
                        zcConfigBuilder.setPortalDetails(ePortalId, portalUrl, owner!!, linkName!!)
                        zcConfigBuilder.build()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package info stops here, before zcDeviceInfo is written.
            e.printStackTrace()
            return
        }

        // Colon-separated key=value pairs: os is the constant 2, devicetype repeats deviceType,
        // and codesignedapp repeats isCodeSignedApp.
        zcDeviceInfo =
            "os=" + 2 + ":osversion=" + Build.VERSION.RELEASE + ":devicename=" + deviceName + ":devicetype=" + deviceType + ":appversion=" + packageInfo.versionName + ":codesignedapp=" + isCodeSignedApp

    }

    /**
     * Returns null when no language was stored for this link name and owner.
     */
    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName:String, appOwner: String):String?{
        return userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner);
    }
    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName:String, appOwner: String,language: String){
        userSelectedLanguageForApplicationHashMap.put(appLinkName + "_" + appOwner,language);
    }

    fun getLoginURL(dcname: Boolean): String {
        return ZCURL.getURLString(ZCURL.getLoginUrl(dcname))
    }

    /**
     * Reloads resourceString with the current default locale; call it after the locale changes so
     * later messages use the new bundle.
     */
    @JvmStatic
    fun setResourceStringBundle() {
        resourceString =
            ResourceBundle.getBundle("ResourceString", Locale.getDefault())
    }

    @JvmStatic
    fun getUserProfileImageURL(): String {
        return ZCURL.getURLString(ZCURL.getURLForPersonalPhoto())
    }

    fun getUserProfileImageURL(userId: Long): String {
        return ZCURL.getURLString(ZCURL.getURLForProfileImage(userId.toString()))
    }

    /**
     * The bookings API (V1 only) uses the temporary V2 download URL; everything else, including
     * the V2 API, uses ZCURL.getFileDownloadURL.
     */
    @JvmStatic
    fun getFileDownloadURL(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isInline: Boolean, recordId: String?, fieldLinkName: String?, fileName: String?
    ): String {
        return if (isBookingsServiceApi()) {
            ZCURL.getURLString(
                ZCURL.getTempFileDownloadV2URL(
                    filepath, appOwner, appLinkName, viewLinkName, isInline, recordId, fieldLinkName, fileName
                )
            )
        } else {
            ZCURL.getURLString(
                ZCURL.getFileDownloadURL(
                    filepath, appOwner, appLinkName, viewLinkName, isInline, recordId, fieldLinkName, fileName
                )
            )
        }
    }

    @JvmStatic
    fun getCreatorServerDomain(): String {
        return ZCURL.creatorServerURLWithoutPrefix
    }

    @JvmStatic
    fun getCreatorExportServerDomain(): String {
        return ZCURL.creatorExportServerURLWithoutPrefix
    }

    @JvmStatic
    fun getAccountsServerDomain(): String {
        return ZCURL.accountsServerURLWithoutPrefix
    }

    /**
     * Three routes: the bookings API goes to the temporary V2 URL, V2 goes to ZCURLNew's record
     * URL, and V1 goes to ZCURL.getFileDownloadURL. The record URL takes recLinkID and width but
     * not height or compressImage, and recLinkID defaults to an empty string.
     */
    @JvmStatic
    fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean, fieldLinkName: String, width: String?, height: String?, recLinkID: String = ""): String {
        val downloadURL: String = if (isBookingsServiceApi() || isV2API()) {
            if (isBookingsServiceApi()) {
                ZCURL.getURLString(ZCURL.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, width))
            }
        } else {
            ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
        }
        return downloadURL
    }

    /**
     * Under V2 or bookings, the record-based URL needs a real record id and a field name;
     * recLinkID "-1", a blank field name or the bookings API fall back to the temporary URL. Under
     * V1, a record id other than "-1" is appended to the path unless already there, e.g. "/f?x=1"
     * with "42" becomes "/f?x=1&recLinkID=42".
     */
    internal fun getTempFileDownloadUrl(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean, fieldLinkName: String?, width: String?, height: String?, recLinkID: String): String {
        val downloadURL: String = if (isBookingsServiceApi() || isV2API()) {
            if (isBookingsServiceApi() || recLinkID == "-1" || (fieldLinkName == null || fieldLinkName.isBlank())) {
                ZCURL.getURLString(ZCURL.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, width, null, height))
            }
        } else {
            if (recLinkID != "-1") {
                var permalinkStr = filepath
                if (!permalinkStr.contains("recLinkID=")) {
                    permalinkStr += "&recLinkID=$recLinkID"
                }
                ZCURL.getURLString(ZCURL.getFileDownloadURL(permalinkStr, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            }
        }
        return downloadURL
    }

    /**
     * Turns ZCURLNew's V2 URL into a string without the lookup-chain resolution the report-based
     * overload below performs.
     */
    fun getFileDownloadURLV2(workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String, fieldLinkName: String, filePath: String, width: String?): String {
        val downloadURL = ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(workspaceName, appLinkName, reportLinkName, baseRecordId, fieldLinkName, filePath, width))
        return downloadURL
    }

    /**
     * Asserts that the field has a baseView and resolves the chain starting from that report.
     */
    fun getBaseReportFromCurrentField(field: ZCField): ZOHOCreatorReportUtil.BaseReportPair {
        val childTempReport: ZCReport = field.baseView!!
        return getBaseReportFromCurrentReport(childTempReport)
    }

    // Walks up the lookup fields (and related data block base reports) until the report has no base lookup field.
    fun getBaseReportFromCurrentReport(report: ZCReport): ZOHOCreatorReportUtil.BaseReportPair {
        // Trace: a report R0 whose lookup field F1 points to R1, where R1 has no lookup field,
        // returns (R1, F1.baseLookupRecID). A report with neither a lookup field nor a
        // related-block base returns (R0, null), because field holds the last lookup field
        // followed.
        var baseReport: ZCReport = report
        var field: ZCField? = null
        while (true) {
            var baseLookupField = baseReport.baseLookupField
            // In the related-data-block case the walk jumps to that block's base report and
            // remembers its lookup field, so that field's record id is used if the chain ends
            // there.
            if (baseLookupField == null && baseReport.baseReportForRelatedDataBlockCase != null) {
                baseReport = baseReport.baseReportForRelatedDataBlockCase!!
                field = baseReport.baseLookupField
                baseLookupField = field
            }
            if (baseLookupField == null) {
                val baseReportRecId: String? = field?.baseLookupRecID
                return ZOHOCreatorReportUtil.BaseReportPair(baseReport, baseReportRecId)
            }
            field = baseLookupField
            baseReport = field.baseView!!
        }
    }

    // Resolves the base report and record id of the field's lookup chain and builds the download URL against it.
    fun getFileDownloadURLV2(currentReport: ZCReport, currentRecordId: String, currentDataBlock: ZCDatablock?, field: ZCField, filePath: String, width: String?): String {
        val childTempReport: ZCReport = field.baseView!!
        var currentDataBlock: ZCDatablock? = currentDataBlock

        if (childTempReport.parentDataBlockObjectForRelatedDataBlockCase != null) {
            currentDataBlock = childTempReport.parentDataBlockObjectForRelatedDataBlockCase
        }

        // The walk mirrors getBaseReportFromCurrentReport but also tracks the record id. A
        // related-data-block hop takes baseRecordIdForRelatedDataBlockCase, and when the chain
        // ends after following a lookup field, that field's baseLookupRecID replaces it; otherwise
        // currentRecordId is used as given.
        var lookupField: ZCField = field
        var baseField: ZCField? = null
        var currentRecordID: String = currentRecordId
        while (true) {
            var baseReport: ZCReport = lookupField.baseView!!
            var baseLookupField = baseReport.baseLookupField
            if (baseLookupField == null && baseReport.baseReportForRelatedDataBlockCase != null) {
                currentRecordID = baseReport.baseRecordIdForRelatedDataBlockCase
                baseReport = baseReport.baseReportForRelatedDataBlockCase!!
                baseLookupField = baseReport.baseLookupField
                baseField = baseLookupField
            }
            if (baseLookupField == null) {
                if (baseField != null) {
                    currentRecordID = baseField.baseLookupRecID
                }

                // The URL targets the base report's owner, app and link name, while the field name
                // and extra parameters come from the original field and currentRecordId. The
                // nvPair list is changed in place before the URL is encoded.
                val downLoadURL = ZCURLNew.getFileDownloadURLV2(baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName,
                        currentRecordID, field.fieldName, filePath, width)

                ZOHOCreatorReportUtil.addAdditionalParamsToURL(downLoadURL.nvPair as MutableList<BasicNameValuePair>,
                        ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(currentRecordId, field))

                return ZCURL.getEncodedURLString(downLoadURL)
            }
            baseField = baseLookupField
            lookupField = baseLookupField
        }
    }

    /**
     * Reads the shared props that initialize and setProperty fill.
     */
    @JvmStatic
    fun getProperty(key: String): String {
        return props.getProperty(key)
    }

    /**
     * java.util.Properties is a Hashtable, so passing a null value here throws a
     * NullPointerException.
     */
    @JvmStatic
    fun setProperty(key: String, value: String?) {
        props.setProperty(key, value)
    }

    var defaultAccountsDomain: String = "accounts.zoho.com"
        get() = field
        set(accountsDomain) {
            field = accountsDomain
            // Derived by replacing the first "accounts" with "contacts", e.g. "accounts.zoho.com"
            // becomes "contacts.zoho.com". The initial default does not pass through this setter,
            // so contactsURL keeps its own default until the domain is assigned.
            contactsURL = accountsServiceNameInUrl.toRegex().replaceFirst(accountsDomain, contactsServiceNameInUrl)
        }

    /**
     * Assigned directly by initialize and through setDefaultCreatorDomain;
     * toggleCreatorDomainForCNServer and getMobilePortalURL read it.
     */
    private var defaultCreatorDomain: String = "creator.zoho.com"

    internal fun getDefaultCreatorDomain(): String {
        return defaultCreatorDomain
    }

    /**
     * set default Creator domain info.
     */
    fun setDefaultCreatorDomain(creatorDomain: String) {
        // Prefixes are tested in order, so names that share a start keep the longer one first, as
        // "bookingslab" comes before "bookings". A domain with none of these prefixes leaves
        // creatorServiceNameInUrl at whatever an earlier call set.
        defaultCreatorDomain = creatorDomain

        if (creatorDomain.startsWith("precreator")) {
            creatorServiceNameInUrl = "precreator"
        } else if (creatorDomain.startsWith("creatorlab")) {
            creatorServiceNameInUrl = "creatorlab"
        } else if (creatorDomain.startsWith("icreator")) {
            creatorServiceNameInUrl = "icreator"
        } else if (creatorDomain.startsWith("creatorinteg")) {
            creatorServiceNameInUrl = "creatorinteg"
        } else if (creatorDomain.startsWith("creatorqa")) {
            creatorServiceNameInUrl = "creatorqa"
        } else if (creatorDomain.startsWith("creatorperformance")) {
            creatorServiceNameInUrl = "creatorperformance"
        } else if (creatorDomain.startsWith("creatordebug")) {
            creatorServiceNameInUrl = "creatordebug"
        } else if (creatorDomain.startsWith("migcreator")) {
            creatorServiceNameInUrl = "migcreator"
        } else if (creatorDomain.startsWith("bookingslab")) {
            creatorServiceNameInUrl = "bookingslab"
        } else if (creatorDomain.startsWith("bookings")) {
            creatorServiceNameInUrl = "bookings"
        }

        // The crm and preview-engine hosts are reset on every call: the local hosts when the
        // domain contains the local suffix tested here, the defaults otherwise.
        if (creatorDomain.contains(".localzoho.com")) {
            crmURL = "crm.localzoho.com"
            previewEngineUrl = "previewengine.localzoho.com"
        } else {
            crmURL = "crm.zoho.com"
            previewEngineUrl = "previewengine.zoho.com"
        }
    }

    /**
     * Goes through the currentApplication setter, so the current component, form, report and HTML
     * view are all cleared.
     */
    @JvmStatic
    fun setCurrentApplication(appOwner: String, appName: String?, appLinkName: String) {
        val zcApp = ZCApplication(appOwner, appName, appLinkName, false, null)
        currentApplication = zcApp
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getSelectedApplicationDetails(zcApp: ZCApplication, forceSync: Boolean): List<ZCSection> {
        /*we collect the metadata last modified time to find out whether the metadata has to be stored in the offline database.*/
        val metadataFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
        val metadataJSONFile = ZCFileUtil.getSectionListMetaJSONFile(zcApp.appOwner!!, zcApp.appLinkName!!)
        // -1 means neither cache file existed before this call; when the JSON file exists, its
        // time replaces the XML file's.
        var currentLastModifiedTime: Long = if (metadataFile.exists()){
            metadataFile.lastModified()
        } else {
            -1
        }

        currentLastModifiedTime = if (metadataJSONFile.exists()) {
            metadataJSONFile.lastModified()
        } else {
            currentLastModifiedTime
        }

        // ZCTheme.appTheme is seeded from the app before parsing and read back afterwards, so the
        // section parser can change the theme and the listing type, which are then copied onto
        // zcApp.
        ZCTheme.appTheme = zcApp.themeColor
        val sectionList = getSectionList(zcApp, forceSync)
        currentSectionList = sectionList

        zcApp.themeColor = ZCTheme.appTheme
        zcApp.actualThemeColor = ZCTheme.appTheme
        zcApp.sectionListLayoutType = ZCTheme.sectionListingType

        if (recordDBHelper != null) {
            recordDBHelper!!.insertIntoZCAppTable(zcApp)

            // Under V2 the cache may be the JSON file, so that file is used when the XML one is
            // missing. Components are stored only when the file is newer than before or there was
            // none, e.g. -1 before and a freshly written file after; a list served from the cache
            // leaves the time unchanged and skips the store.
            var metaFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
            if (isV2API() && !metaFile.exists()) {
                metaFile = ZCFileUtil.getSectionListMetaJSONFile(zcApp.appOwner!!, zcApp.appLinkName!!)
            }
            if (metaFile.exists() && (metaFile.lastModified() > currentLastModifiedTime || currentLastModifiedTime == -1L)) {
                recordDBHelper!!.storeComponentsInfoInTable(zcApp, sectionList)
            }
        }

        return sectionList
    }

    /**
     * Null gives "". URLDecoder turns '+' into a space, and a malformed escape such as "%zz" makes
     * it throw IllegalArgumentException, in which case the raw value is returned.
     */
    internal fun decodeValue(value: String?): String {
        var decodedValue: String = ""
        if (value == null) {
            return decodedValue
        } else {
            try {
                decodedValue = URLDecoder.decode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                decodedValue = value
                e.printStackTrace()
            } catch (r: IllegalArgumentException) {
                decodedValue = value
                r.printStackTrace()
            }
        }
        return decodedValue
    }

    /**
     * Builds an in-memory report named after the form with an "_Offline" suffix from the offline
     * database entries, makes it currentView and returns its records. The key
     * "appLinkName_appOwner_componentLinkName" must match the key used when the records were
     * stored.
     */
    fun getFormOfflinedRecords(zcForm: ZCForm, insufficientInfoRecords: Boolean): List<ZCRecord> {
        val formKey = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
        val offlinedRecords = recordDBHelper!!.getOfflineEntriesRecIdList(formKey, insufficientInfoRecords)
        val fields = zcForm.fields
        val columns = ArrayList<ZCColumn>()
        for (field in fields) {
            val column = ZCColumn(field.fieldName, field.type, field.displayName!!)
            // Sub-form columns carry the sub-form, which gets a back link to its field.
            // Auto-number fields are hidden on both the column and the form field itself, so the
            // form changes as a side effect; section columns are only hidden.
            if (field.type == ZCFieldType.SUB_FORM) {
                column.subForm = field.subForm
                field.subForm!!.baseSubFormField = field
            } else if (field.type == ZCFieldType.AUTO_NUMBER) {
                column.isHidden = true
                field.isHidden = true
            } else if (field.type == ZCFieldType.SECTION) {
                column.isHidden = true
            }
            columns.add(column)
        }

        val offlineReport = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        offlineReport.addColumns(columns)

        val records = ZCOfflineUtil.getAllOfflinedRecords(offlinedRecords, formKey, fields, zcForm)
        for (record in records) {
            record.filterZCRecordValuesForOfflineSummary()
        }
        offlineReport.addRecords(records)
        offlineReport.totalNoOfRecords = records.size

        ZOHOCreatorReportUtil.setRecordActionAndTabsInView(offlineReport, false, true)

        try {
            JSONParserKt.setActionDisplayCriteriaToRecords(offlineReport, offlineReport.records)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        // Every offline record is added in one step above, so the report is marked as last
        // reached.
        offlineReport.lastReached = true
        currentView = offlineReport
        return records
    }

    @Throws(ZCException::class)
    fun login(authToken: String, enableJWT: Boolean, jwtAssertionUrl: String?, jwtKey: String?, appName: String?): ZOHOUser {
        return ZOHOUser.getUserObject(authToken, enableJWT, jwtAssertionUrl, jwtKey, appName)
    }

    fun getCurrentUser(): ZOHOUser? {
        return ZOHOUser.currentUser
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(forceLogin: Boolean): ZOHOUser? {
        return ZOHOUser.getUserObject(forceLogin)
    }


    /**
     * A failed user lookup ends the logout quietly. The server-side token delete is best effort:
     * its failure is printed and the local logout still runs.
     */
    fun logout(fromServer: Boolean) {
        var zohoUser: ZOHOUser?
        try {
            zohoUser = getZohoUser(fromServer)
        } catch (exception: ZCException) {
            exception.printStackTrace()
            zohoUser = null
        }
        if (zohoUser == null) return
        val zoAuth = zohoUser.authToken!!
        val zcLogout = ZCURL.deleteAuthToken(zoAuth)
        try {
            NetworkUtil.postURL(zcLogout.url, zcLogout.nvPair)
        } catch (exception: ZCException) {
            exception.printStackTrace()
        }
        zohoUser.logout()
    }

    /**
     * Bookings-API and V2 builds go to their own variants, and the rest uses the V1 XML path. When
     * fileExist is true or the cache file is missing, the list is fetched; otherwise the cached
     * XML file is parsed, and a fresh document replaces the cache file.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getSectionList(zcApp: ZCApplication, fileExist: Boolean): List<ZCSection> {

        if (isBookingsServiceApi())
            return getSectionListBookings(zcApp, fileExist)

        if (isV2API())
            return getSectionListV2(zcApp, fileExist)

        var linkName = zcApp.appLinkName
        val owner = zcApp.appOwner!!
        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName!!)

        var xmlDocument: Document? = null
        var fromResponse = false
        var sectionList: List<ZCSection>?
        val startTime = System.currentTimeMillis()
        val zcURL = ZCURL.sectionMetaURL(linkName!!, owner!!)
        if (fileExist || !sectionListMetaFile.exists()) {
            try {
                xmlDocument = NetworkUtil.postURLXML(zcURL.url, zcURL.nvPair)
                if (xmlDocument == null) {
                    val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
                    zcException.setApiDetails("Fetch section list", zcURL.zcApi)
                    throw zcException
                }
            } catch (exception: ZCException) {
                // Being offline with a cached file is tolerated; every other error propagates,
                // including the null-document error thrown just above.
                if (!exception.isNetworkUnAvailableException || !sectionListMetaFile.exists())
                    throw exception
            }
        }

        // Reached when the fetch was skipped or failed offline; the cached document is parsed and
        // flagged so it is not written back.
        if (xmlDocument == null) {
            xmlDocument = convertXMLStringToDocument(readResponseFromFile(sectionListMetaFile))
            fromResponse = true
        }
        // convertXMLStringToDocument returns null for a missing or unparsable cache, which ends in
        // the generic error below.
        if (xmlDocument != null) {
            sectionList = XMLParserKt.parseForSectionList(xmlDocument, zcApp)
            if (!fromResponse) {
                if (sectionListMetaFile.exists())
                    sectionListMetaFile.delete()
                writeResponseToFile(convertDocumentToString(xmlDocument!!), sectionListMetaFile)
            }
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", zcURL.zcApi)
            throw zcException
        }
        return sectionList!!
    }

    /**
     * Same flow as getSectionList, with a JSON API. An empty or missing reply reads the cache,
     * preferring the XML file over the JSON one and parsing whichever it finds. A fresh reply
     * deletes both files and writes only JSON, so after the first successful fetch the cache is in
     * JSON form.
     */
    @Throws(ZCException::class)
    private fun getSectionListV2(zcApplication: ZCApplication, fromCache: Boolean): List<ZCSection> {
        var sectionList: List<ZCSection>?
        val linkName = zcApplication.appLinkName!!
        val owner = zcApplication.appOwner!!

        val sectionListMetaJSONFile = ZCFileUtil.getSectionListMetaJSONFile(owner, linkName)
        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName)

        var fromResponse = false
        var isJSONSectionMetaDateString = true
        var response: String? = null
        val isCachedDatasExists = sectionListMetaFile.exists() || sectionListMetaJSONFile.exists()
        val getSectionListURLV2 = ZCURLNew.getSectionListURLV2(owner, linkName)

        val startTime = System.currentTimeMillis()

        if (fromCache || !isCachedDatasExists) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(getSectionListURLV2, "Section List API")
            } catch (exception: ZCException) {
                if (!(exception.isNetworkUnAvailableException && isCachedDatasExists))
                    throw exception
            }
        }

        if ((response == null) || response.isEmpty()) {
            // The cached section meta is either an older XML file or a JSON file
            if (sectionListMetaFile.exists()) {
                response = readResponseFromFile(sectionListMetaFile)
                isJSONSectionMetaDateString = false
            } else {
                response = readResponseFromFile(sectionListMetaJSONFile)
                isJSONSectionMetaDateString = true
            }
            fromResponse = true
        }

        if (response != null && !response.isEmpty()) {
            sectionList = if (isJSONSectionMetaDateString) {
                JSONParserNew.parseForSectionListV2(response, zcApplication)
            } else {
                val xmlDocument = convertXMLStringToDocument(response!!)
                XMLParserKt.parseForSectionList(xmlDocument!!, zcApplication)
            }

            if (!fromResponse) {
                if (sectionListMetaJSONFile.exists())
                    sectionListMetaJSONFile.delete()
                if (sectionListMetaFile.exists())
                    sectionListMetaFile.delete()
                writeResponseToFile(response!!, sectionListMetaJSONFile)
            }
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", getSectionListURLV2.zcApi)
            throw zcException
        }
        return sectionList!!
    }

    /**
     * Same network-or-cache flow with the bookings URL; the JSON reply is cached in the
     * getSectionListMetaFile path, the same path the V1 flow uses.
     */
    @Throws(ZCException::class)
    fun getSectionListBookings(zcApp: ZCApplication, fileExist: Boolean): List<ZCSection> {

        val linkName = zcApp.appLinkName!!
        val owner = zcApp.appOwner!!

        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName)

        var response: String? = null
        var fromResponse = false

        val zcURL = ZCURL.sectionMetaBookingsURL(linkName, owner)

        if (fileExist || !sectionListMetaFile.exists()) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(zcURL, "SectionsMetaApi")

            } catch (zcException: ZCException) {
                if (!(zcException.isNetworkUnAvailableException && sectionListMetaFile.exists()))
                    throw zcException
            }
        }

        if (response == null) {
            response = readResponseFromFile(sectionListMetaFile)
            fromResponse = true
        }

        if (response != null) {
            val sectionList = JSONParserKt.parseForSections(response, zcApp)

            if (!fromResponse) {
                if (sectionListMetaFile.exists())
                    sectionListMetaFile.delete()
                writeResponseToFile(response, sectionListMetaFile)
            }
            return sectionList!!
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", zcURL.zcApi)
            throw zcException
        }
    }

    /**
     * Under V1 the XML reply is not inspected; under V2 the reply goes to
     * JSONParserNew.parseEditAccessAPIResponse.
     */
    @Throws(ZCException::class)
    fun enableEditAccessToTheApplication(appOwner: String, appLinkName: String) {

        if (isV2API()) {
            val getEditAccessURLV2 = ZCURLNew.getEditAccessURLV2(appOwner, appLinkName)
            val response = NetworkUtil.postURLUsingPostMethod(getEditAccessURLV2, "", null)
            JSONParserNew.parseEditAccessAPIResponse(response)
        } else {

            val zcURL = ZCURL.editAccessURL(appOwner, appLinkName)
            NetworkUtil.postURLXML(zcURL.url, zcURL.nvPair)
        }
    }

    /**
     * Decodes each entry in place and returns the same list object.
     */
    internal fun decodeValueList(values: MutableList<String>): List<String> {

        for (index in values.indices) {
            val decodedValue = decodeValue(values[index])
            if (decodedValue != null)
                values.set(index, decodedValue)
        }
        return values
    }

    /**
     * Returns the cached document unless fetchFromServer is true or the cache is missing or
     * unparsable, in which case it fetches. A fetched document is written to the cache only when
     * its response element has a result child; any other document is returned without caching.
     */
    @Throws(ZCException::class)
    fun getUserDetailsDocument(fetchFromServer: Boolean, getDetailsFromRefreshToken: Boolean): Document? {

        if (isBookingsService) return null
        val userDetailsFile = ZCFileUtil.getUserInfoFile()
        var userDetailsDocument: Document? = null
        if (!fetchFromServer && userDetailsFile.exists()) {
            val userDetailsString = readResponseFromFile(userDetailsFile)
            userDetailsDocument = convertXMLStringToDocument(userDetailsString)
            if (userDetailsDocument != null)
                return userDetailsDocument
        }
        val zcURL = ZCURL.userPersonalInfoURL()
        try {
            userDetailsDocument = NetworkUtil.postURLXML(zcURL.url, zcURL.nvPair)

            var zuidNodeExist = false
            if (userDetailsDocument != null) {
                loop@ for (documentNodeIndex in 0 until userDetailsDocument!!.getChildNodes().length) {
                    val documentChildNode = userDetailsDocument!!.getChildNodes().item(documentNodeIndex)
                    if (documentChildNode.nodeName == "response") {
                        val responseNodeChildNode = documentChildNode.childNodes
                        for (responseNodeChildNodeIndex in 0 until responseNodeChildNode.length) {
                            val responseChild = responseNodeChildNode.item(responseNodeChildNodeIndex)
                            if (responseChild.nodeName == "result") {
                                zuidNodeExist = true
                                break@loop
                            }
                        }
                    }
                }
                if (!zuidNodeExist)
                    return userDetailsDocument
                val userDetailsString = convertDocumentToString(userDetailsDocument!!)
                writeResponseToFile(userDetailsString, userDetailsFile)
                return userDetailsDocument
            } else {
                // A null document is turned into an exception so the catch block below decides
                // what is returned.
                throw NullPointerException()
            }
        } catch (exception: Exception) {

            // A ZCException is rethrown only for a refresh-token caller that has no cache or
            // forced the fetch; otherwise the error is printed. A forced fetch then reads the
            // cache file, while the non-forced path returns whatever document was parsed earlier,
            // which may be null.
            if ((!userDetailsFile.exists() || fetchFromServer) && getDetailsFromRefreshToken) {
                if (exception is ZCException) {
                    throw exception
                }
            }

            // when the server fetch was forced and failed, read the user details from file
            if (fetchFromServer) {
                val userDetailsString = readResponseFromFile(userDetailsFile)
                userDetailsDocument = convertXMLStringToDocument(userDetailsString)
            }
            exception.printStackTrace()
            return userDetailsDocument
        }
    }

    /**
     * Drops every "authtoken" pair, ignoring case, so the URL can go into an exception message
     * without the token.
     */
    fun getURLStringForException(url: String, nvPairs: List<BasicNameValuePair>?): String {
        val nvPair = ArrayList<BasicNameValuePair>()
        if (nvPairs != null) {
            for (basicNameValuePair in nvPairs) {
                if (!basicNameValuePair.getName().equals("authtoken", ignoreCase = true))
                    nvPair.add(basicNameValuePair)
            }
        }
        return getURLString(url, nvPair)
    }

    /**
     * Appends the pairs without encoding. For example, "u" with (a,1),(b,2) gives "u?a=1&b=2",
     * while a URL ending in '/' gets no '?', so "u/" gives "u/a=1&b=2". A null or empty list
     * leaves "u?" or "u/".
     */
    fun getURLString(url: String, nvPairs: List<BasicNameValuePair>?): String {
        val siteURL = StringBuffer(url)

        if (!url.endsWith("/"))
            siteURL.append("?")

        if (nvPairs != null)
            for (nvPairIndex in nvPairs.indices) {
                val nameValuePair = nvPairs[nvPairIndex]
                siteURL.append(nameValuePair.getName())
                siteURL.append("=")
                siteURL.append(nameValuePair.getValue())
                if (nvPairIndex != nvPairs!!.size - 1) {
                    siteURL.append("&")
                }
            }
        return siteURL.toString()
    }

    /**
     * Identity transform from the DOM to text; returns null after a TransformerException.
     */
    @JvmStatic
    fun convertDocumentToString(document: Document?): String? {
        try {
            val domSource = DOMSource(document)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString()
        } catch (exception: TransformerException) {
            exception.printStackTrace()
        }

        return null
    }

    /**
     * Returns null for null input and for any configuration or parse failure, after printing it.
     */
    @JvmStatic
    fun convertXMLStringToDocument(xmlString: String?): Document? {
        var document: Document? = null
        if (xmlString != null) {
            val factory = DocumentBuilderFactory.newInstance()
            // Reject DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // Where the feature cannot be set, only entity expansion is switched off.
                factory.isExpandEntityReferences = false
            }
            try {
                val builder = factory.newDocumentBuilder()
                document = builder.parse(InputSource(StringReader(xmlString)))
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return document
    }

    /**
     * Reads line by line and appends "\n" after every line, so line endings become "\n" and the
     * text always ends with one. A missing or unreadable file returns null.
     */
    fun readResponseFromFile(file: File): String? {
        var reader: BufferedReader? = null
        try {
            val inputString = StringBuilder()
            reader = BufferedReader(FileReader(file))
            var totalLines = reader.readLine()
            while (totalLines != null) {
                inputString.append(totalLines)
                inputString.append("\n")
                totalLines = reader.readLine()
            }
            return inputString.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (reader != null)
                    reader!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Creates the file even when there is nothing to write, leaving it empty. PrintWriter
     * truncates an existing file, and println adds a line separator at the end.
     */
    internal fun writeResponseToFile(siteResponseString: String?, file: File) {
        try {
            if (!file.exists())
                file.createNewFile()

            if (siteResponseString == null || siteResponseString.isEmpty())
                return
            val writer = PrintWriter(file, "UTF-8")
            writer.println(siteResponseString)
            writer.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

    }

    /**
     * V2 delegates; V1 posts and returns the JSON "status" value, or "" when the field is missing
     * or the reply is not JSON. Both callers in this object pass, by position, the install id,
     * device token, action, the constant "AND", package name, OS version, the constant "CNS",
     * device name and code-signed flag.
     */
    @JvmStatic
    @Throws(ZCException::class)
    private fun registerPushNotification(applicationOwner: String, applicationLinkName: String, action: String, deviceId: String, registrationId: String, platform: String, userId: String, mode: String, isFCM: Boolean): String {
        var pushNotificationRegisterStatus = ""
        if (isV2API()) {

            pushNotificationRegisterStatus = registerUnRegisterPushNotificationV2(applicationOwner, applicationLinkName, action, deviceId, registrationId, platform, userId, mode)
        } else {

            val zcURL = ZCURL.getregisterNotificationURL(applicationOwner, applicationLinkName, action, registrationId, deviceId, platform, userId, mode, isFCM)
            val response = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("status")) {
                    pushNotificationRegisterStatus = jsonObject.getString("status")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return pushNotificationRegisterStatus
    }

    /**
     * Only "register" (POST) and "unregister" (DELETE) are accepted, and any other action throws.
     * A reply message of "registered" or "unregistered" maps to "success", any other message to
     * "failure", and a missing message or non-JSON reply to "".
     */
    @Throws(ZCException::class)
    private fun registerUnRegisterPushNotificationV2(applicationOwner: String, applicationLinkName: String, action: String, deviceId: String, registrationId: String, platform: String, userId: String, mode: String): String {

        var pushNotificationRegisterStatus = ""
        val zcUrl = ZCURLNew.getPushNotificationRegisterDeRegisterURLV2()
        val bodyJson = ZCURLNew.getPushNotificationBodyJson(applicationOwner, applicationLinkName, deviceId, registrationId, platform, userId, mode)
        val response: PostURLResponse
        if (action == "register" || action == "unregister") {
            if (action == "register") {
                response = NetworkUtil.postUrlHttpMethod(zcUrl, null, "POST", bodyJson.toString(), false)
            } else {
                response = NetworkUtil.postUrlHttpMethod(zcUrl, null, "DELETE", bodyJson.toString(), false)
            }
            try {
                val jsonObject = JSONObject(response.response)
                if (jsonObject.has("message")) {
                    val resMsg = jsonObject.getString("message")
                    val status = if (resMsg == "registered" || resMsg == "unregistered") "success" else "failure"
                    pushNotificationRegisterStatus = status
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            throw zcException
        }
        return pushNotificationRegisterStatus
    }

    /**
     * The install id lives in "CreatorAppPref", while the device token and registration flag live
     * in "Login".
     */
    fun storeInsIdInPref(context: Context, insId: String?) {

        val prefs = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        prefs.edit().putString("insId", insId).apply()
    }

    fun getInsIdFromPref(context: Context): String? {
        val prefs = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        return prefs.getString("insId", null)
    }

    fun storePushNotificationDeviceId(context: Context, registrationId: String) {

        val prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        prefs.edit().putString("RegistrationID", registrationId).apply()
    }

    private fun getPushNotificationDeviceId(context: Context): String? {
        val preference = context.getSharedPreferences("Login", 0)
        return preference.getString("RegistrationID", null)
    }
    /**
     * Stored as the text "true" or "false"; isPushNotificationRegistered reads it back with false
     * as the default.
     */
    fun storePushNotificationRegistered(context : Context,isRegistered : Boolean) {
        val preference = context.getSharedPreferences("Login", 0)
        val editor = preference.edit()
        editor.putString("notificationReg", isRegistered.toString())
        editor.apply()
    }

    fun isPushNotificationRegistered(context: Context): Boolean {
        val preference = context.getSharedPreferences("Login", 0)
        return preference.getString("notificationReg", "false")!!.toBoolean()
    }

    /**
     * Needs a logged-in user and fetches and stores an install id on first use. Returns true only
     * when the status equals "Success" ignoring case, and then records the token and the
     * registered flag; any exception is logged and gives false.
     */
    fun registerPushNotification(context: Context, deviceToken: String, appName: String?): Boolean {
        try {
            if (ZOHOUser.isUserLoggedIn) {
                var inId = getInsIdFromPref(context)
                if (inId == null || inId.isEmpty()) {
                    inId = getPushNotificationInstallIdForRegistration()
                    storeInsIdInPref(context, inId)
                }
                if (ZOHOUser.isUserLoggedIn) {
                    val pkg = context.packageName
                    val osVersion = Build.VERSION.RELEASE
                    val deviceName = Build.BRAND + " " + Build.MODEL
                    val status = registerPushNotification(
                        inId,
                        deviceToken,
                        "register",
                        "AND",
                        pkg,
                        osVersion,
                        "CNS",
                        deviceName,
                        isCodeSignedApp()
                    )
                    if (status.equals("Success", true)) {
                        val preference = context.getSharedPreferences("Login", 0)
                        val editor = preference.edit()
                        editor.putString("notificationReg", "true")
                        editor.putString("RegistrationID", deviceToken)
                        editor.apply()
                        return true
                    }
                } else {
                    return false
                }

            } else {
                return false
            }

        } catch (e: Exception) {
            Log.e("ZOHO Creator", e.message ?: e.toString())
        }
        return false
    }


    /**
     * V1 reads "installId" from the JSON reply; a missing field or invalid JSON gives "".
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getPushNotificationInstallIdForRegistration(): String {
        var insId: String? = ""
        if (isV2API()) {
            insId = getPushNotificationInstallIdForRegistrationV2()
        } else {
            val url = ZCURL.getInsIdURL("install")
            val response = NetworkUtil.postURL(url.url, url.nvPair)
            try {
                val responseJson = JSONObject(response)
                if (responseJson.has("installId")) {
                    insId = responseJson.getString("installId")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return insId as String
    }

    /**
     * A null parse result becomes "".
     */
    @Throws(ZCException::class)
    private fun getPushNotificationInstallIdForRegistrationV2(): String? {
        var insId: String?
        val url = ZCURLNew.getPushNotificationInstallIdURLV2()
        val response = NetworkUtil.postURLUsingPostMethod(url, "")
        insId = JSONParserNew.parseGetInstallIdResponseV2(response)
        if (insId == null)
            insId = ""
        return insId
    }

    /**
     * Runs only when the registered flag is set and a token is stored. The token and flags are
     * removed whatever status comes back, and the finally block removes the install id even on
     * failure; only ZCException is caught, so other exceptions propagate after the install id is
     * cleared.
     */
    fun unRegisterPushNotification(context: Context) {
        try {
            if (isPushNotificationRegistered(context)) {
                val deviceId = getPushNotificationDeviceId(context)
                if (deviceId != null && !deviceId.isEmpty()) {

                    var inId = getInsIdFromPref(context)
                    if (inId == null || inId.isEmpty()) {
                        inId = getPushNotificationInstallIdForRegistration()
                        storeInsIdInPref(context, inId)
                    }

                    val debugBuildAppId = context.getSharedPreferences("Login"
                        , Context.MODE_PRIVATE).getString("NotificationDebugBuildAppId", null)

                    val pkg =  context.packageName
                    val osVersion = Build.VERSION.RELEASE
                    val deviceName = Build.BRAND + " " + Build.MODEL
                    val status =
                        registerPushNotification(
                            inId,
                            deviceId,
                            "unregister",
                            "AND",
                            pkg,
                            osVersion,
                            "CNS",
                            deviceName,
                            isCodeSignedApp()
                        )

                    val preference = context.getSharedPreferences("Login", 0)
                    val editor = preference.edit()
                    editor.remove("notificationReg")
                    editor.remove("RegistrationID")
                    editor.remove("NotificationDebugBuildAppId")
                    editor.apply()
                }
            }
        } catch (e: ZCException) {
            Log.e("ZOHO Creator", e.message ?: e.toString())
        } finally {
            // The stored install id is always cleared, whatever the outcome
            val creatorAppPref = context.getSharedPreferences("CreatorAppPref",
                Context.MODE_PRIVATE)
            creatorAppPref.edit().remove("insId").apply()
        }

    }

    /**
     * Under V2 only the first component in the list is used.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun enablePushNotificationForReport(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String
                                        , action: String): HashMap<String, Boolean>? {
        return if (isV2API()) {
            enablePushNotificationForReportV2(appOwner, appLinkName, zcComponents, action)
        } else {
            val url = ZCURL.getenablePushNotificationForCompURLPair(zcComponents, appLinkName, appOwner, action)
            val response = NetworkUtil.postURL(url.url, url.nvPair)
            JSONParserKt.parseForPushNotificationForComp(response, zcComponents, action)
        }
    }

    /**
     * Needs at least one component, and the map gets a single entry keyed by the first component's
     * link name. "enable" posts, "disable" deletes, and any other action throws.
     */
    @Throws(ZCException::class)
    private fun enablePushNotificationForReportV2(dbOwnerName: String, formLinkName: String, componentsList: List<ZCComponent>, action: String): HashMap<String, Boolean>? {
        val pushNotificationForReportEnableURL = ZCURLNew.getEnableDisablePushNotificationForReportURLV2(dbOwnerName, formLinkName, componentsList[0].componentLinkName)

        val pushNotificationForReportHashMap: HashMap<String, Boolean> = hashMapOf()

        val isSuccess: Boolean

        val pushNotificationResponse: String

        when (action) {
            "enable" -> {
                pushNotificationResponse = NetworkUtil.postURLUsingPostMethod(pushNotificationForReportEnableURL, "")

                isSuccess = JSONParserNew.parsePushNotificationEnableResponseForReport(pushNotificationResponse)
                pushNotificationForReportHashMap[componentsList[0].componentLinkName] = isSuccess

                return pushNotificationForReportHashMap
            }
            "disable" -> {
                pushNotificationResponse = NetworkUtil.postURLUsingDeleteMethod(pushNotificationForReportEnableURL, "")
                isSuccess = JSONParserNew.parsePushNotificationDisableResponseForReport(pushNotificationResponse)
                pushNotificationForReportHashMap[componentsList[0].componentLinkName] = isSuccess

                return pushNotificationForReportHashMap
            }
            else -> {
                throw ZCException(resourceString.getString("an_error_has_occured"), 2)
            }
        }
    }

    /**
     * With shouldUseCache false or no cache file it fetches; an offline error falls back to the
     * file only when the file exists, and other errors propagate. A fresh list that parses
     * replaces the cache, an unparsable reply throws the generic error, and an unreadable cache
     * throws a NullPointerException.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getNotificationList(loginUserId: String, shouldUseCache: Boolean): List<ZCNotification>? {
        return if (isV2API()) {
            getNotificationListV2(loginUserId, shouldUseCache)
        } else {
            val notificationListCacheFile = ZCFileUtil.getNotificationListFile()
            var response: String? = null
            var returnedResponse = false
            val notificationListURL = ZCURL.getNotificationsListURLPair(loginUserId)
            if (!shouldUseCache || !notificationListCacheFile.exists()) {
                try {
                    response = NetworkUtil.postURL(
                        notificationListURL.url,
                        notificationListURL.nvPair
                    )
                } catch (ex: ZCException) {
                    if (ex.isNetworkUnAvailableException && notificationListCacheFile.exists()) {
                        response = null
                    } else
                        throw ex
                }
            }
            // Fall back to the cached response
            if (response == null) {
                response = readResponseFromFile(notificationListCacheFile)
                returnedResponse = true
            }
            if (response != null) {
                val ZCNotificationList = JSONParserKt.parseForNotificationsList(response)
                if (ZCNotificationList != null) {
                    if (!returnedResponse) {
                        if (notificationListCacheFile.exists()) {
                            notificationListCacheFile.delete()
                        }
                        writeResponseToFile(response, notificationListCacheFile)
                    }
                    return ZCNotificationList
                }
            } else
                throw NullPointerException()
            var errorMessage = resourceString.getString("an_error_has_occured")
            var zcException = ZCException(errorMessage, 2,"")
            zcException.setApiDetails("Get Notification list", notificationListURL.zcApi)
            throw zcException
        }
    }

    /**
     * V2 form of the same flow, asking ZCURLNew for a list URL with a limit of 200.
     */
    @Throws(ZCException::class)
    fun getNotificationListV2(loginUserId: String, shouldUseCache: Boolean): List<ZCNotification>? {
        val notificationListCacheFile = ZCFileUtil.getNotificationListFile()
        var response: String? = null
        var returnedResponse = false
        val notificationListURL = ZCURLNew.getNotificationListURLV2(null, 200)

        if (!shouldUseCache || !notificationListCacheFile.exists()) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(notificationListURL, "")
            } catch (ex: ZCException) {
                if (ex.isNetworkUnAvailableException && notificationListCacheFile.exists()) {
                    response = null
                } else
                    throw ex
            }
        }
        // Fall back to the cached response
        if (response == null) {
            response = readResponseFromFile(notificationListCacheFile)
            returnedResponse = true
        }
        if (response != null) {
            val ZCNotificationList = JSONParserNew.parseForNotificationsListV2(response)
            if (ZCNotificationList != null) {
                if (!returnedResponse) {
                    if (notificationListCacheFile.exists()) {
                        notificationListCacheFile.delete()
                    }
                    writeResponseToFile(response, notificationListCacheFile)
                }
                return ZCNotificationList
            }
        } else
            throw NullPointerException()
        var errorMessage = resourceString.getString("an_error_has_occured")
        var zcException = ZCException(errorMessage, 2,"")
        zcException.setApiDetails("Get Notification list", notificationListURL.zcApi)
        throw zcException
    }

    /**
     * V2 sends a GET request for the record details; V1 posts and parses with JSONParserKt.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getRecordInfoFromRefId(rfid: String, sharedBy: String): ZCNotificationRecordInfo? {
        return if (isV2API()) {
            getRecordInfoFromRefIdV2(rfid, sharedBy)
        } else {
            val url = ZCURL.getRecordInfoFromRefIdURLPair(rfid, sharedBy)
            val response = NetworkUtil.postURL(url.url, url.nvPair)
            JSONParserKt.parseForNotification(rfid, response)
        }
    }

    /**
     * Expects "rfid,owner"; input without a comma fails when the second part is read.
     */
    fun getRecordInfoFromRfidAndAppOwner(rfidWithAppOwner: String): ZCNotificationRecordInfo? {
        val rfAndAppOwner = rfidWithAppOwner.split(",")
        val rfid = rfAndAppOwner[0]
        val sharedBy = rfAndAppOwner[1]
        return getRecordInfoFromRefId(rfid, sharedBy)
    }

    @Throws(ZCException::class)
    fun getRecordInfoFromRefIdV2(rfid: String, sharedBy: String): ZCNotificationRecordInfo? {
        val nfRecordInfoURL = ZCURLNew.getRecordDetailsForNotificationURLV2(sharedBy, rfid)

        val response = NetworkUtil.postURLUsingGETMethod(nfRecordInfoURL, "")

        return JSONParserNew.parseRecordInfoInNotificationAPIResponse(rfid, response)
    }

    /**
     * A device counts as a tablet when the smaller screen side is at least 590 dp. For example,
     * 1200x1920 px at density 2.0 gives 600 dp (a tablet), while 1080x2340 px at density 2.75
     * gives about 393 dp (a phone). From API 17 the real size, including system bars, is used.
     */
    fun isTablet(context: Context): Boolean {
        val size = Point()
        val width: Int
        val height: Int

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size)
        } else {
            display.getSize(size)
        }

        width = size.x
        height = size.y

        val smallestWidth = min(width, height).toFloat()

        val screenWidthPxToDp = smallestWidth / context.resources.displayMetrics.density

        if (screenWidthPxToDp >= 590) {
            return true
        }

        return false
    }

    /**
     * Posts the name and email to the portal sign-up URL and returns the map the parser builds.
     */
    @Throws(ZCException::class)
    fun signUpOnPortal(name : String, email : String) : HashMap<String,String>? {
        val url = ZCURL.getSignUpPortalUrl(name,email)
        val response = NetworkUtil.postURL(url.url, url.nvPair)
        return JSONParserKt.parsePortalSignUp(response)
    }

    /**
     * With useDBForCaching true this is getApplicationListRevamped(null, ...); otherwise it
     * follows the file-cache flow, and replies from both API versions are parsed by
     * JSONParserNew.parseForApplicationListV2.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationList(shouldUseCache: Boolean): List<ZCApplication>? {
        if (useDBForCaching) {
            return getApplicationListRevamped(null, shouldUseCache)
        }
        val appListCacheFile = ZCFileUtil.getApplicationListFile()
        val appListURL = ZCURL.appListURL()
        var response: String? = null
        var returnedResponse = false
        if (!shouldUseCache || !appListCacheFile.exists()) {
            try {
                if (isV2API()) {
                    val tag = "App List API"
                    response = NetworkUtil.postURLUsingGETMethod(appListURL, tag)
                } else {
                    response = NetworkUtil.postURL(appListURL.url, appListURL.nvPair)
                }
            } catch (zc: ZCException) {
                if (zc.isNetworkUnAvailableException && appListCacheFile.exists()) {
                    response = null
                } else {
                    throw zc
                }
            }
        }
        // Fall back to the cached response
        if (response == null) {
            response = readResponseFromFile(appListCacheFile)
            returnedResponse = true
        }
        if (response != null) {
            val appListInfo: AppListInfo? = JSONParserNew.parseForApplicationListV2(null, response)
            if (appListInfo != null && appListInfo.appList != null) {
                if (!returnedResponse) {
                    if (appListCacheFile.exists()) {
                        appListCacheFile.delete()
                    }
                    writeResponseToFile(response, appListCacheFile)
                }
                return appListInfo.appList
            }
        } else {
            throw NullPointerException()
        }
        val errorMessage = resourceString.getString("an_error_has_occured")
        val zcException = ZCException(errorMessage, 2, "")
        zcException.setApiDetails("Fetch application list", appListURL.zcApi)
        throw zcException
    }

    /**
     * When useDBForCaching is false, getApplicationListRevamped falls back to the file path, which
     * ignores the workspace.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationList(space: ZCWorkSpace?, shouldUseCache: Boolean): List<ZCApplication>? {
        return getApplicationListRevamped(space, shouldUseCache)
    }

	/**
	 * Fetches when a refresh is asked for or no cached user exists, and otherwise returns the
	 * cached user. A user parsed from a string reply is stored when the string is non-empty; one
	 * parsed from an XML document is stored only when a response/result node is present.
	 */
	fun getZohoUserObjectRevamped(isRefreshNeeded: Boolean): ZOHOUser {
		val isUserDetailsCacheAvailable: Boolean = CacheManager.cacheHelper.isUserDetailsCacheAvailable()
		val apiVersion: APIVersion = if (isV2API()) APIVersion.V2 else APIVersion.V1

		if (isRefreshNeeded || !isUserDetailsCacheAvailable) {
			try {
				val networkRequestTime: Long = System.currentTimeMillis()
				val responseObject: Any = CreatorNetworkUtil.getUserDetailsResponse(apiVersion)
				val zohoUser: ZOHOUser? = NetworkResponseParserUtil.parseUserDetailsResponse(apiVersion, responseObject, true)
				// A null user raises the generic error below, which the catch block rethrows
				// unless the device is offline and a cache exists.
				if (zohoUser != null) {

					var responseString: String? = null
					if (responseObject is Document) {
						// The response is cached only when it holds a response/result node
						var isUserTokenExpired: Boolean = false
						val tempNodeList: NodeList = responseObject.childNodes
						var nodeLoop: Int = 0
						while (nodeLoop < tempNodeList.length) {
							val tempNode: Node = tempNodeList.item(nodeLoop);
							if (tempNode.nodeName.equals("response")) {
								val responseNodeList: NodeList = tempNode.childNodes
								var tempNodeLoop: Int = 0
								while (tempNodeLoop < responseNodeList.length) {
									val responseNode: Node = responseNodeList.item(tempNodeLoop)
									if (responseNode.nodeName.equals("result")) {
										isUserTokenExpired = true
										break
									}
									tempNodeLoop++
								}
								nodeLoop++
							} else {
								nodeLoop++
							}
						}
						if (isUserTokenExpired) {
							responseString = convertDocumentToString(responseObject)
						}
					} else {
						responseString = responseObject as? String
					}
					if (!responseString.isNullOrEmpty()) {
						return CacheManager.cacheHelper.storeAndGetUserDetails(apiVersion, responseString, zohoUser, networkRequestTime)
					}

					return zohoUser
				}
				val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
				exception.setApiDetails("Fetch Zoho User", null)
				throw exception

			} catch (exce: ZCException) {
				// Being offline with a cached user falls through to the cache read at the end; the
				// non-null assertion there throws if the cache turns out empty.
				if (exce.isNetworkUnAvailableException && isUserDetailsCacheAvailable) {
					// fall back to the cached user details
				} else {
					throw exce
				}
			}

		}
		return CacheManager.cacheHelper.getUserDetails()!!
	}

	@Throws(ZCException::class)
	fun getApplicationListRevamped(zcWorkSpace: ZCWorkSpace?, isCacheSupported: Boolean): List<ZCApplication> {

		// Both list methods branch on the same flag, so this hand-back to the file path cannot
		// loop back here.
		if (!useDBForCaching) {
			return getApplicationList(isCacheSupported) ?: throw NullPointerException()
		}

		val isAppListCacheAvailable: Boolean = CacheManager.cacheHelper.isAppListCacheAvailable(zcWorkSpace)
		val apiVersion: APIVersion = if (isV2API()) APIVersion.V2 else APIVersion.V1

		// The cache is returned without a request only when the caller allows it and a cached list
		// exists for this workspace.
		if (isCacheSupported && isAppListCacheAvailable) {
			return CacheManager.cacheHelper.getApplicationList(zcWorkSpace)?.appList ?: throw NullPointerException()
		}
		try {
			val networkRequestTime: Long = System.currentTimeMillis()
			val responseString: String = CreatorNetworkUtil.getApplicationListResponse(zcWorkSpace, apiVersion)
			val appListInfo: AppListInfo? = NetworkResponseParserUtil.parseApplicationListResponse(zcWorkSpace, responseString)
			if (appListInfo != null && appListInfo.appList != null) {
				// The stored copy is what gets returned, so callers see the list as the cache
				// keeps it.
				val appListInfo: AppListInfo = CacheManager.cacheHelper.storeAndGetApplicationList(zcWorkSpace, responseString, appListInfo, networkRequestTime)
				return appListInfo.appList ?: throw NullPointerException()
			}
			val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
			exception.setApiDetails("Fetch application list", null)
			throw exception
		} catch (exce: ZCException) {
			// An offline error with a cached list returns the cache; everything else, including
			// the generic error above, is rethrown.
			if (exce.isNetworkUnAvailableException && isAppListCacheAvailable) {
				return CacheManager.cacheHelper.getApplicationList(zcWorkSpace)?.appList ?: throw NullPointerException()
			}
			throw exce
		}
	}

	@Throws(ZCException::class)
	fun getPortalDetailsNew(portalAppIdOrPortalDomainName: String): ZCPortal {
		// A null reply becomes a NullPointerException.
		val responseString: String = getPortalDetailsResponse(portalAppIdOrPortalDomainName) ?: throw NullPointerException()
		return JSONParserKt.parseCustomerPortalDetailsParsingNew(portalAppIdOrPortalDomainName, responseString)
	}

	/**
	 * Sets the text that isPortalDown compares messageString against.
	 */
	fun setCustomerPortalDownMsg(portalDownMsg: String) {
		this.portalDownMsg = portalDownMsg
	}

	// Updates the notification flag of the given components in the cached section list file
	// and, when the file was written, in the given sections too.
	fun rewriteSectionListFileAfterNotification(appOwner: String?, appLinkName: String?, notificationMap: HashMap<String, Boolean>?,
		sectionList: List<ZCSection>?, isNotificationEnabled: Boolean): Boolean {
		// Any null among owner, link name and map gives false. For each map key, every component
		// node with that Link_Name has its notification text set to isNotificationEnabled, but
		// only for keys whose map value is true and only where the node already has text.
		if (appOwner != null && appLinkName != null && notificationMap != null) {
			var isFileWritten: Boolean = false
			try {
				val sectionListMetaFile: File = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
				val document: Document = convertXMLStringToDocument(readResponseFromFile(sectionListMetaFile))!!
				val xPath = XPathFactory.newInstance().newXPath()
				val viewLinkNames: Set<String> = notificationMap.keys
				for (viewLinkName in viewLinkNames) {
					val componentNodeList: NodeList = xPath.compile("/Response/Sections/Section/Components/Component[Link_Name='" + viewLinkName + "']")
						.evaluate(document, XPathConstants.NODESET) as NodeList
					var componentLoop: Int = 0
					while (componentLoop < componentNodeList.length) {
						val componentNode: Node = componentNodeList.item(componentLoop)
						val componentNodes: NodeList = componentNode.childNodes
						var childLoop: Int = 0
						while (childLoop < componentNodes.length) {
							val node: Node = componentNodes.item(childLoop)!!
							if (node.nodeName == "notification") {
								if (notificationMap[viewLinkName]!! && node.firstChild != null) {
									node.firstChild.nodeValue = isNotificationEnabled.toString()
								}
							}
							childLoop++
						}
						componentLoop++
					}
				}
				sectionListMetaFile.delete()
				val newSectionListMetaFile: File = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
				writeResponseToFile(convertDocumentToString(document), newSectionListMetaFile)
				// The rewrite counts as done when the new file is non-empty.
				isFileWritten = newSectionListMetaFile.length() > 0L
				if (isFileWritten && sectionList != null) {
					// Only the first component with each link name is updated, searching visible
					// components before hidden ones within each section in order.
					viewLoop@ for (viewLinkName in viewLinkNames) {
						for (section in sectionList) {
							for (component in section.components) {
								if (component.componentLinkName == viewLinkName) {
									component.isNotificationEnabled = isNotificationEnabled
									continue@viewLoop
								}
							}
							for (component in section.hiddenComponents) {
								if (component.componentLinkName == viewLinkName) {
									component.isNotificationEnabled = isNotificationEnabled
									continue@viewLoop
								}
							}
						}
					}
				}
				return isFileWritten
			} catch (e: Exception) {
				// An exception before the rewrite returns false, while one after it returns the
				// size check already made.
				e.printStackTrace()
				return isFileWritten
			}
		}
		return false
	}

	/**
	 * This and the following analytics and feedback calls are dropped silently while
	 * mobileInterface is null.
	 */
	fun addJAnalyticsNonFatelException(customMsgToAppend: String, exception: Throwable) {
		mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
	}

	fun addJAnalyticsEvent(eventId: Int) {
		mobileInterface?.addJAnalyticsEvent(eventId)
	}

	fun addJAnalyticsEvent(eventId: Int, properties: HashMap<String, String>) {
		mobileInterface?.addJAnalyticsEvent(eventId, properties)
	}

	fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable, customProperty: JSONObject) {
		mobileInterface?.addJAnalyticsNonFatalException(customMsgToAppend, throwable, customProperty)
	}

	fun reportError(context: Context, feedbackMessage: String, flag: Boolean, logsUriList: MutableList<Uri>?,
		successCallback: TaskStatusCallback) {
		mobileInterface?.reportError(context, feedbackMessage, flag, logsUriList, successCallback)
	}

	fun submitFeedback(context: Context, feedbackMessage: String, flag: Boolean, secondFlag: Boolean,
		logsUriList: MutableList<Uri>?, successCallback: TaskStatusCallback) {
		mobileInterface?.submitFeedback(context, feedbackMessage, flag, secondFlag, logsUriList, successCallback)
	}

	/**
	 * A null or empty user name fails with code 5 before any request. An empty or null parsed map
	 * gives the generic error, with the user and app named in its details.
	 */
	@Throws(ZCException::class)
	fun installGalleryApp(loginUserName: String?, installAppLinkName: String): HashMap<String, String> {
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
		}
		val urlPair: URLPair = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)
		val response: String = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
		val responseMap: HashMap<String, String>? = JSONParserKt.parseForGalleryAppInstallation(response)
		if (responseMap != null && responseMap.size != 0) {
			return responseMap
		}
		val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2,
			"LoginUserName:" + loginUserName + ", InstallationApp:" + installAppLinkName)
		exception.setApiDetails("Install Gallery app", urlPair.zcApi)
		throw exception
	}

	/**
	 * Throws when the "ERROR" entry is non-empty; otherwise returns true only when an
	 * "APP_LINK_NAME" entry is present.
	 */
	@Throws(ZCException::class)
	fun isGalleryAppInstalled(loginUserName: String, taskID: String): Boolean {
		val responseHashMap: HashMap<String, String> = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
		if (responseHashMap["ERROR"] != null && responseHashMap["ERROR"]!!.length != 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 2, responseHashMap["ERROR"])
		}
		return responseHashMap["APP_LINK_NAME"] != null
	}

	@Throws(ZCException::class)
	fun getGalleryAppInstalledAppLinkName(loginUserName: String?, taskID: String): HashMap<String, String> {
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
		}
		val urlPair: URLPair = ZCURL.getGalleryAppInstallationCheckURL(loginUserName, taskID)
		val response: String = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
		return JSONParserKt.parseForCheckGalleryAppInstallation(response)
	}

	/**
	 * Creates the "page-cache" folder under the user's private directory when missing, one level
	 * only via mkdir; the file itself comes from ZCFileUtil.getPageCacheMetaFile.
	 */
	internal fun getFileToCachePage(pageComponent: ZCComponent): File {
		val dir: File? = File(ZCFileUtil.getUserPrivateDirectory(), "page-cache")
		if (dir?.exists() != true) {
			dir?.mkdir()
		}
		return ZCFileUtil.getPageCacheMetaFile(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName)
	}

	/**
	 * Built with getURLString, so parameters are not encoded.
	 */
	@JvmStatic
	public fun getPortalForgotPasswordPageURL(): String {
		val urlObject: URLPair = ZCURL.getPortalForgotPasswordURL()
		return getURLString(urlObject.url, urlObject.nvPair)
	}

	@JvmStatic
	@Throws(ZCException::class, JSONException::class)
	public fun getApprovalTaskList(
		appLinkName: String, appOwnerName: String, status: String, searchString: String?,
		offSet: Int, limitValue: Int): java.util.HashMap<String, Any?>? {
		var returnMap: HashMap<String, Any?>? = null
		val urlPair: URLPair = ZCURL.getApprovalTasksListURL(
			appLinkName, appOwnerName, status, searchString, offSet, limitValue)

			val operationStatusStr: String = NetworkUtil.postURLUsingGETMethod(urlPair, "approvalAPI")


			returnMap = JSONParserKt.parseApprovalListJSON(operationStatusStr, appLinkName, appOwnerName)

		return returnMap
	}

	// Operators are the numeric ZCCondition codes
	public fun isValidOperator(fieldType: ZCFieldType, operator: Int): Boolean {
		// Types are matched by their toString names. Number and auto-number fields accept nine
		// codes, decision check boxes two, date and date-time types defer to
		// ZCCondition.isDateOperator, media fields two, and every other type nine; any other code
		// returns false.
		if (ZCFieldType.isNumberField(fieldType) ||
			fieldType.toString() == "AUTO NUMBER") {
			if (!(operator == 18 || operator == 19 || operator == 29 || operator == 30 || operator == 20 ||
				operator == 21 || operator == 22 || operator == 23 || operator == 58)) {
				return false
			}
		} else if (fieldType.toString() == "DECISION CHECK BOX") {
			if (!(operator == 49 || operator == 50)) {
				return false
			}
		} else if (fieldType.toString() == "DATE" ||
			fieldType.toString() == "DATE TIME") {
			return ZCCondition.isDateOperator(operator)
		} else if (ZCFieldType.isMediaField(fieldType)) {
			if (!(operator == 29 || operator == 30)) {
				return false
			}
		} else {
			if (!(operator == 18 || operator == 19 || operator == 29 || operator == 30 || operator == 24 ||
				operator == 25 || operator == 28 || operator == 26 || operator == 27)) {
				return false
			}
		}
		return true

	}

	/**
	 * With a portal id set, any URL containing the creator server host passes. Otherwise the host
	 * must equal it, be one of its derived live domains, or match the creator server naming rules
	 * itself; a URL with no host gives false.
	 */
	@JvmStatic
	fun isCreatorLiveUrl(urlString: String): Boolean {
		if (portalID != 0L) {
			return urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix(), false)
		}
		val zohoURL = getDomainFromUrl(urlString)
		if(zohoURL.isBlank()) {
			return false
		}
		val creatorURL = ZCURL.getCreatorServerURLWithoutPrefix();
		return (creatorURL == zohoURL ||
				getLiveServerDomains(creatorURL).contains(zohoURL)
				|| isCreatorServerDomain(zohoURL));
	}

    // Domain and URL checks, approval and automation requests, the custom SSL socket factory
    // setup, and conversion between raw and formatted currency values.

    // The domain ends at the first '/', '#' or '?' after the scheme
    private fun getDomainFromUrl(urlString: String): String {
        var startIndex = urlString.indexOf("://")
        startIndex = if (startIndex == -1) 0 else startIndex + 3;
        var endIndex = urlString.indexOf("/", startIndex)

        val index1 = urlString.indexOf("#", startIndex)

        if (endIndex == -1 || (index1 != -1 && index1 < endIndex)) {
            endIndex = index1
        }

        var index2 = urlString.indexOf("?", startIndex)

        if (endIndex != -1 && (index2 == -1 || index2 >= endIndex)) {
            index2 = endIndex
        }

        if (index2 != -1) {
            return urlString.substring(startIndex, index2)
        } else {
            return urlString.substring(startIndex)
        }
    }

    /**
     * Returns the host only when isCreatorLiveUrl accepts the URL, and null otherwise.
     */
    fun getDomainNameIfUrlIsCreatorUrl(urlString: String): String? {
        if (isCreatorLiveUrl(urlString)) {
            return getDomainFromUrl(urlString)
        }
        return null
    }

    /**
     * Accepts only the five suffixes listed, each including its leading dot.
     */
    private fun isCreatorSupportedZohoDC(zohoDCDomain: String): Boolean {
        when (zohoDCDomain) {
            ".eu", ".in", ".com", ".com.au", ".com.cn" -> return true
            else -> return false
        }

    }

    /**
     * With zohoServer true the accepted names are the app-style ones; with false they are the
     * creator-style ones.
     */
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

    /**
     * Only hosts that pass isCreatorServerDomain, have one of the two second labels in the when,
     * and have a first label not ending in "app" get variants. String.replace changes every
     * occurrence: the first variant turns each "creator" into "creatorapp", and the second turns
     * each into "app" before rewriting the second label.
     */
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
            if (domain_arr[0].endsWith("app")) {
                return emptyList();
            }
            val domainslist = arrayListOf<String>()
            domainslist.add(urlString.replace("creator", "creatorapp"));
            domainslist.add(urlString.replace("creator", "app").replace("zoho", "zohocreator"));
            return domainslist
        }
        return emptyList()
    }

    /**
     * Splits into at most three parts: first label, second label and the rest, which with a
     * leading dot must be a supported suffix. For the first pair of second labels a trailing "app"
     * is cut from the first label before checking, so "creatorqaapp" counts as "creatorqa"; for
     * the second pair the first label must be an app-style name.
     */
    private fun isCreatorServerDomain(urlString: String): Boolean {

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


    /**
     * Portal mode checks for the creator server host, and otherwise for the fixed export host as a
     * substring; the URL overload below checks only url.host.
     */
    @JvmStatic
    fun isCreatorExportUrl(urlString: String): Boolean {
        if (portalID != 0L) {
            return urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return urlString.contains("creatorexport.zoho.com");
    }

    @JvmStatic
    fun isCreatorExportUrl(url: URL): Boolean {
        if (portalID != 0L) {
            return url.host.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return url.host.contains("creatorexport.zoho.com");
    }

    /**
     * A null parse result throws the generic error, with the request URL, minus any auth token, in
     * its message.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getApprovalDetails(appOwner : String, appLinkName : String, formLinkName : String, recLinkId: String, approvalId: String) : ZCRecordApprovalElement {
        var zcURL = ZCURL.getApprovalDetailsUrl(appOwner, appLinkName, formLinkName, recLinkId, approvalId)
        val response : String = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalDetailsAPI");
        var app_element = JSONParserKt.parseForRecordApprovalElement(response);

        if (app_element != null) {
            return  app_element
        }
        var title = resourceString.getString("an_error_has_occured");
        var message = resourceString.getString("unable_to_get") + getURLStringForException(zcURL.url,zcURL.nvPair);
        var exception = ZCException(title, 2, message);
        exception.setApiDetails("Get approval details", zcURL.zcApi);
        throw exception
    }

    /**
     * Sends the action and comment in a GET request and returns the parsed action result.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun approvalActionOnRecord(appOwnerName : String, appLinkName : String, formLinkName : String, approvalRecordId : String, action : String, comment: String) : ZCActionResult {

        var zcURL = ZCURL.getApprovalActionUrl(appOwnerName, appLinkName, formLinkName, approvalRecordId, action, comment)
        val response : String = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalActionAPI");
        return JSONParserKt.parseForApprovalFunctionReturnValues(response);
    }

    /**
     * An empty reply throws; any non-empty text is returned as the token.
     */
    @Throws(ZCException::class)
    fun getAuthtokenForAutomation(urlBase : String, userName : String, list : List<BasicNameValuePair>?) : String {
        var zcURL = ZCURL.getAutomationAuthtokenUrl(urlBase, userName, list)
        val response = NetworkUtil.postUrlHttpMethod(zcURL, "automationAuthtokenAPI", "GET", null, true).response
        if (response.length == 0) {
            val title = resourceString.getString("an_error_has_occured");
            throw ZCException(title, 2, "Automation token is empty");
        }
        return response;
    }

    /**
     * Needs portalAppLinkName and portalSharedBy to be set, since both are asserted non-null; the
     * referral code goes to a fixed form and button.
     */
    @Throws(ZCException::class)
    fun getZCResponseForAppInvite(zcForm: ZCForm, referralCode : String ) : ZCActionResult {
        val nameValuePairs = arrayListOf<BasicNameValuePair>();
        nameValuePairs.add(BasicNameValuePair("Referral_Code", referralCode))
        var response = ZCURL.buttonOnClick(portalAppLinkName!!, "zc_app_invite_form", "apply_referral_code", portalSharedBy!!, nameValuePairs)

        return ZOHOCreatorFormUtil.parseResponseDocumentForJSONString(response, zcForm)
    }

    fun setCustomSocketFactoryIfRequired() {
        return setCustomSocketFactoryIfRequired(false);
    }

    /**
     * Replaces the process-wide default SSL factory for HttpsURLConnection unless it already is a
     * CustomSocketFactory, or always when forceSet is true, so connections opened afterwards use
     * it. Algorithm or key-management failures are printed and the default stays as it was.
     */
    fun setCustomSocketFactoryIfRequired(forceSet: Boolean) {
        try {
            if (forceSet || HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory());
            }
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace();
        } catch (exception: KeyManagementException) {
            exception.printStackTrace();
        }
    }

    /**
     * Appends ".cn" to both domains once, or removes the last three characters from both when the
     * creator domain contains ".cn". The creator domain goes through setDefaultCreatorDomain and
     * the accounts domain through its setter, so the service name and the crm, preview and
     * contacts hosts follow.
     */
    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer: Boolean) {
        if(isCNServer) {
            if(!defaultCreatorDomain.contains(".cn")) {
                setDefaultCreatorDomain(defaultCreatorDomain + ".cn");
                defaultAccountsDomain = defaultAccountsDomain + ".cn";
            }
        } else if(defaultCreatorDomain.contains(".cn")) {
            setDefaultCreatorDomain(defaultCreatorDomain.substring(0, defaultCreatorDomain.length-3));
            defaultAccountsDomain = defaultAccountsDomain.substring(0, defaultAccountsDomain.length-3);
        }
    }

    /**
     * Reads the cached file when isAppCached is true and the file exists, and fetches otherwise. A
     * parsed app gets theme colour 10; when parsing fails, an HTML-looking reply gives an
     * exception with code 11 and anything else code 2. Only a fresh reply is written back.
     */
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

        appDetail?.themeColor = 10;

        if(appDetail == null) {
            if(responseContents != null && (responseContents.contains("<html") || responseContents.contains("<HTML")))
            {
                var title = resourceString.getString("an_error_has_occured");
                var exception =  ZCException(title, 11, "Error occured while fetching app details for bookings service.")
                exception.setApiDetails("Fetch app details", userinfoAPI.zcApi);
                throw (exception);
            }
            else
            {
                var title = resourceString.getString("an_error_has_occured");
                var exception = ZCException(title, 2, "Error occured while fetching app details for bookings service.")
                exception.setApiDetails("Fetch app details", userinfoAPI.zcApi);
                throw (exception);
            }
        }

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
        // For example, "12.5" matches format 0 and is returned unchanged, as is "1.234" for any
        // format, since format 0 is tried first. A value that fits another format loses that
        // format's thousand separators and gets '.' as its decimal mark, and a value matching no
        // pattern gives "".
        if(value == null || value.length == 0) {
            return "";
        }
        if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
            return value;
        } else if(format != 0 &&
                Regex(getRegexForCurrencyFormat(format)).matches(value)) {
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
        return "";
    }

    // Same order of formats as anyFormatToRawData, with the result converted to the given format
    fun anyFormatToGivenFormat(value : String?, format: Int): String {
        // Raw data found this way goes to rawDataToGivenFormat with the requested format, so the
        // result is in that format, or "" when no pattern matches.
        if(value == null || value.length == 0) {
            return "";
        }
        if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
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

    /**
     * Detail messages for the ZCException thrown by getOnPremiseClientDetails, getComponentDetails
     * and getWorkSpaceList.
     */
    private const val RESPONSE_IS_EMPTY = "Response is empty"
    private const val CLIENT_DETAILS_IS_EMPTY = "Client Details is empty"

    /**
     * Null or empty input is returned as is. A value matching the format is reduced to raw data
     * (except in format 0) and formatted again, which regroups a value typed without separators; a
     * mismatch returns null.
     */
    fun validateCurrencyValue(value:String? , currencyFormat:Int): String? {
        var value = value
        if(value == null || value.isEmpty()){
            return value
        }
        val regex = getRegexForCurrencyFormat(currencyFormat)
        val currencyRegex  = regex.toRegex()
        if(currencyRegex.matches(value)){
            if (currencyFormat != 0) {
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
     * Format 0 returns the input. Otherwise the text is split at the first '.', the integer part
     * is grouped by formatIntegerValue, and the fraction is appended unchanged after the format's
     * decimal separator; so "1234567.891" keeps "891" as is, and "1234." loses its trailing dot.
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
        return if (decimal.isNotEmpty()) {
            formattedInteger + ZCField.getDecimalSeparatorForFormat(currencyFormat) + decimal
        } else formattedInteger
    }

    /**
     * BigDecimal keeps long integers exact. US symbols are the base, with the grouping and decimal
     * characters replaced by the first character of the format's separators, so with ',' and
     * "#,###,###", "1234567" becomes "1,234,567". Text BigDecimal cannot parse, such as "" or
     * "1a", is returned unchanged.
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

    fun getCurrencyGroupingFormat(currencyFormat: Int): String{
        return if(currencyFormat == 2) "##,##,###" else "#,###,###"
    }

    /**
     * Every pattern allows an optional sign. Formats 1 and 2 allow comma groups and a '.' decimal,
     * 3 whitespace groups and ',', 4 '.' groups and ',', and 5 apostrophe groups and '.'. All of
     * them also match "" and a lone sign, and an unknown format gives "", which as a regex matches
     * only the empty string.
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
     * When the value matches, the format's thousand separators are removed and its decimal
     * separator becomes '.'; format 0, a mismatch, null or empty input are returned unchanged.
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

    /**
     * False until initialize has stored the text "true".
     */
    fun isCodeSignedApp(): Boolean {
        return "true" == isCodeSignedApp
    }

    fun getContactsDomain(): String? {
        return contactsURL
    }

    /**
     * Collects the record ids whose COMP_LINK_NAME equals the form's link name, loads them with
     * the same "appLinkName_appOwner_componentLinkName" key as getFormOfflinedRecords, and sets
     * the result as currentView. Unlike that method it hides no columns and does not mark the
     * report as last reached.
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
                if(componentLinkName == zcForm.componentLinkName) {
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

        val records = ZCOfflineUtil.getAllOfflinedRecords(recordIdArray, zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName, allFields, zcForm)
        val offlineReport = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        offlineReport.addColumns(allColumns)
        offlineReport.addRecords(records)
        currentView = offlineReport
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

    /**
     * Null gives "". The flag takes android.util.Base64 flags such as NO_WRAP, and the text is
     * encoded as UTF-8 first.
     */
    fun getBase64EncodedString(value:String? , flag:Int): String {
        if(value == null)
            return ""
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8),flag)
    }

    /**
     * An empty reply throws with RESPONSE_IS_EMPTY before parsing.
     */
    fun getComponentDetails(workspaceName: String, appLinkName: String, componentLinkNameList: List<String>): List<ZCComponent>{
        var url = ZCURLNew.getComponentDetailFetchUrl(workspaceName, appLinkName, componentLinkNameList)
        val response = NetworkUtil.postURLUsingGETMethod(url, "")
        if(response.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, RESPONSE_IS_EMPTY)
        }
        return JSONParserNew.parseComponentsDetailsResponse(workspaceName, appLinkName, componentLinkNameList, response)
    }

    /**
     * Returns null without rfid or uid. The title is "" with no addInfo, a JSON object's "title"
     * (null when absent), or addInfo itself when it is plain text or fails to parse, which is what
     * happens to a value starting with '['. msg is reduced to plain text by Html.fromHtml unless
     * it is the logout text, and rfid needs at least two comma-separated parts.
     */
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
        if(msg != null && msg.isNotEmpty() && !msg.equals("You have been logged out",true)) {
            msg = Html.fromHtml(msg).toString()
        }
        return ZCNotification(title, msg, rfid.split(",").toTypedArray()[0], rfid.split(",").toTypedArray()[1], null, 1)
    }

    fun getCustomizedOAuthPortalLoginUrl(iamLoginUrl: String):String {
        return ZCURL.getEncodedURLString(ZCURLNew.getCustomizedOAuthPortalLoginUrl(iamLoginUrl))
    }

    /**
     * Empty body; calling it has no effect.
     */
    @JvmStatic
    fun setPortalStatus(portalStatus:String):Unit {
    }

    /**
     * Uses portalUrl, or the default creator domain when it is null. Hosts of the app-style kind
     * tested here get "/portal/" plus portalAppLinkName appended, and other hosts are returned as
     * they are.
     */
    fun getMobilePortalURL(): String {
        val url = if (portalUrl != null)
            portalUrl
        else
            defaultCreatorDomain
        if (url!!.contains(".zohocreator.") || url.contains(".localzohocreator.")) {
            return (url + "/" + "portal" + "/" + ZOHOCreator.portalAppLinkName)
        }
        return url
    }

    /**
     * For on-premise with a cached list, the database copy is returned. Otherwise it fetches and,
     * without a database helper, returns the parsed list directly; with one, it stores the list
     * and the update time, both stamped before the request, and returns what the table holds. The
     * current user is asserted non-null there.
     */
    fun getWorkSpaceList(zohoUser: ZOHOUser, isOnPremise: Boolean): WorkSpaceInfo {
        val recordDBHelper = this.recordDBHelper
        if(isOnPremise && recordDBHelper != null && recordDBHelper.userDatabaseImpl?.userTable?.isWorkListCacheExists(zohoUser) == true) {
            recordDBHelper.userDatabaseImpl?.workSpaceTable?.getWorkSpaceInfo()?.let {
                return it
            }
        }
        val orgListURL = ZCURLNew.getWorkSpaceListURLV2()
        val updatedTime = System.currentTimeMillis()
        val response = NetworkUtil.postURLUsingGETMethod(orgListURL, "")
        if (response.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, RESPONSE_IS_EMPTY)
        }
        val workSpaceInfo = JSONParserNew.parseWorkSpaceListV2(response)

        if(recordDBHelper == null) {
            return workSpaceInfo
        }

        recordDBHelper.userDatabaseImpl.apply {
            workSpaceTable.insertWorkSpaceList(workSpaceInfo, updatedTime)
            userTable.updateWorkSpaceListCacheUpdatedTime(zohoUser,updatedTime)
            userTable.getWorkSpaceDetailsForUser(getCurrentUser()!!)
            return workSpaceTable.getWorkSpaceInfo()!!
        }
    }

    /**
     * Returns true only for a JSON reply whose "code" is 3000; any other reply, including
     * unparsable text, gives false.
     */
    @Throws(ZCException::class)
    fun checkAuditForPrint(report: ZCReport, printType: Int): Boolean {
        val nvPairList = ArrayList<BasicNameValuePair>()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, nvPairList)
        val printExportAuditUrlArrayList = ZCURL.printExportAuditURL(report.appOwner, report.appLinkName, report.componentLinkName, null, "print", printType, nvPairList)

        val auditResponse = NetworkUtil.postURL(printExportAuditUrlArrayList.url, printExportAuditUrlArrayList.nvPair)

        var loadPrintView = false
        try {
            val responseInfo = JSONObject(auditResponse)
            if (responseInfo.has("code") && responseInfo.getInt("code") == 3000) {
                loadPrintView = true
            }
        } catch (e: Exception) {
        }

        return loadPrintView
    }

    /**
     * On success the new default is written to the current user object and, when available, to the
     * user table; a false reply changes nothing locally.
     */
    fun setDefaultWorkSpaceForUser(workSpace:ZCWorkSpace) : Boolean {
        val url = ZCURLNew.getSetDefaultWorkSpaceURLV2(workSpace.name)
        val response = NetworkUtil.postURLUsingPostMethod(url, "")
        val successResponse = JSONParserNew.parseSetDefaultWorkSpaceAPIResponse(response)
        if(successResponse) {
            val currentUser = ZOHOUser.currentUser
            currentUser?.let { user->
                user.setDefaultWorkSpaceId(workSpace.workSpaceId)
                recordDBHelper?.userDatabaseImpl?.userTable?.updateDefaultWorkSpaceId(user,workSpace.workSpaceId)
            }
        }
        return successResponse
    }
}
