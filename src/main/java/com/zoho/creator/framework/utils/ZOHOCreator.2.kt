package com.zoho.creator.framework.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCReport
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle

/*
 * Holds the app, portal and language state with their accessors, the user agent
 * and device helpers, the URL helpers, and the startup routine that reads the
 * app settings.
 */
object ZOHOCreator {

    var mobileInterface: MobileInterface? = null
    var recordDBHelper: ZCRecordsDBHelper? = null
        private set
    private var defaultCreatorDomain: String? = null
    private set
            private var defaultAccountsDomain: String? = null
    private set
    private var zcoAuthHelper: ZCOauthHelper?=null
    var currentForm: ZCForm? = null
    var currentView: ZCReport? = null
        set(value) {
            field = value
            ZOHOCreatorReportUtil.setCurrentBulkEditRecords(null)
        }
    /**
     * Choosing a component resets the current form, report and HTML view; the report reset also
     * clears the bulk-edit records.
     */
    var currentComponent: ZCComponent? = null
        set(value) {
            field = value
            currentForm = null
            currentView = null
            currentHtmlView = null
        }
    /**
     * Changing the application resets the current component, which in turn clears the form, report
     * and HTML view.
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
    var lastAccessedZCAPI: ZCAPI? = null
        internal set

    var isAppMemoryNotCleared: Boolean = false
        private set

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

    fun getFilesDir() : String {
        // Falls back to "/" until initialize has stored the files directory path.
        return getProperty("FILES_DIR_PATH") ?: "/"
    }
    fun isTabletUser() : Boolean {
        // deviceType stays 0 until initialize runs, so this is false before then.
        return deviceType == 3
    }
    internal var applicationPackageName: String? = null
        private set
    lateinit var serviceName: String
    internal var previewEngineUrl: String? = null
        private set
    internal val creatorExportURL: String? =
        null
    internal val mapsAPIURL: String? =
        null
    internal var crmURL: String? = null
        private set
    lateinit var scope: String
    lateinit var buildConfiguration: BuildConfiguration
    var userAgentString: String? = null
        private set
    var zcDeviceInfo: String? = null
        private set
    var deviceType: Int = 0
        private set
    @JvmStatic lateinit var deviceLocale: Locale
    internal var isCodeSignedApp: String? = null
        private set
    var appThemeColor: Int = 0
    @JvmStatic var portalID: Long = 0
        private set
    lateinit var portalDomain: String
    @JvmStatic var portalUrl: String? = null
    @JvmStatic var portalselfSignUp: Boolean = false
    @JvmStatic var portalSharedBy: String? = null
    @JvmStatic var portalAppLinkName: String? = null
    @JvmStatic var portalAppDisplayName: String? = null
    @JvmStatic lateinit var portalApplicationId: String
    @JvmStatic lateinit var portalSubDomian: String
    private var zcPortal: ZCPortal? = null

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
        // stored portal-down text; a null portalDownMsg never matches.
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

    var portalDownMsg: String? = null
        private set
    @JvmStatic var resourceString : ResourceBundle? = null
        private set
    var messageString: String = ""

    internal var userSelectedLanguageForApplicationHashMap: HashMap<String, String>  = HashMap<String, String>()
        private set
    var accessedComponents: Boolean? = null

    private fun capitalize(str: String?): String {
        // Null or empty input gives ""; only the first character is uppercased, the rest is kept
        // as is.
        if (str == null || str.isEmpty()) return ""
        val first = str[0]
        return if (Character.isUpperCase(first)) str else Character.toUpperCase(first).toString() + str.substring(
            1
        )
    }

    @JvmStatic
    fun initialize(context: Context) {
        val packageInfo: PackageInfo
        val deviceName: String
        try {
            applicationPackageName = context.packageName
            val filesDir = context.filesDir
            // Stored first so getFilesDir returns the real path even if a later step fails.
            setProperty("FILES_DIR_PATH", filesDir.path)
            val packagemanager = context.packageManager
            packageInfo = packagemanager.getPackageInfo(context.packageName, 0)
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The manufacturer is prefixed unless the model already starts with it: "samsung" and
            // "SM-T500" give "Samsung SM-T500".
            deviceName =
                if (model.startsWith(manufacturer)) capitalize(model) else capitalize(manufacturer) + " " + model
            // 3 marks a tablet, 2 a phone
            deviceType = if (isTablet(context)) {
                3
            } else {
                2
            }
            val finaldeviceName = if (isTablet(context)) "$deviceName Tablet" else deviceName
            val userdefinedparts = arrayOf(
                buildConfiguration.userAgentPrefix,
                "${packageInfo.versionName}(Android ${Build.VERSION.RELEASE};$finaldeviceName)"
            )
            // Gives "<prefix>/<versionName>(Android <release>;<device>)", plus "/<suffix>" when a
            // suffix is set, e.g. "<prefix>/1.2(Android 13;Samsung SM-T500 Tablet)".
            var agentStringBuilder = StringBuilder(userdefinedparts.joinToString("/"))

            if (buildConfiguration.userAgentSuffix.isNotEmpty()) {
                agentStringBuilder.append("/")
                agentStringBuilder.append(buildConfiguration.userAgentSuffix)
            }
            isCodeSignedApp = if (buildConfiguration.isCodeSignedApp) "true" else "false"
            userAgentString = agentStringBuilder.toString()

            var configurationFileId = context.resources.getIdentifier(
                "zcapp_info",
                "raw", context.packageName
            )
            // "creator_app_info" is read only when no "zcapp_info" raw resource exists.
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
                    properties.load(propertiesInputStream)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val owner = properties.getProperty("AppOwnerName", null)
                val linkName =properties.getProperty("AppLinkName", null)
                val defAccountsDomain = properties.getProperty("AccountsDomain",null)
                val defCreatorDomain = properties.getProperty("CreatorDomain",null)
                val portalUrl = properties.getProperty("PortalURL", null)

                // Both domains are applied together or not at all; one missing value leaves both
                // defaults unchanged.
                if(!(defAccountsDomain.isNullOrEmpty() || defCreatorDomain.isNullOrEmpty())){
                    defaultAccountsDomain=defAccountsDomain
                    defaultCreatorDomain=defCreatorDomain
                }
                if(!(owner.isNullOrEmpty()||linkName.isNullOrEmpty())){
                }
                var portalearesourcePortal = context.resources.getIdentifier(
                    "c_portal",
                    "string", context.packageName
                )
                try{
                    // A non-numeric "c_portal" string, or a missing owner or link name, throws
                    // here; the catch below skips portal setup and initialization continues.
                    if(portalearesourcePortal!=0){
                        val ePortalId = context.resources.getString(portalearesourcePortal).toLong()
                        val zcConfigBuilder = ZCConfigBuilder.getZCConfigBuilder()
                        zcConfigBuilder.setPortalDetails(ePortalId, portalUrl, owner!!, linkName!!)
                        zcConfigBuilder.build()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        // Uses deviceName without the " Tablet" suffix, e.g. "os=2:osversion=13:devicename=Samsung
        // SM-T500:devicetype=3:appversion=1.2:codesignedapp=false".
        zcDeviceInfo =
            "os=" + 2 + ":osversion=" + Build.VERSION.RELEASE + ":devicename=" + deviceName + ":devicetype=" + deviceType + ":appversion=" + packageInfo.versionName + ":codesignedapp=" + isCodeSignedApp

    }

    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName:String, appOwner: String):String?{
        // The key joins link name and owner with "_", matching setSelectedLanguageForApplication;
        // returns null when no language was chosen.
        return userSelectedLanguageForApplicationHashMap.get(appLinkName + "_" + appOwner);
    }
    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName:String, appOwner: String,language: String){
        userSelectedLanguageForApplicationHashMap.put(appLinkName + "_" + appOwner,language);
    }

    fun getLoginURL(dcname: Boolean): String {
        return ZCURL.getURLString(ZCURL.getLoginUrl(dcname))
    }

    @JvmStatic
    fun setResourceStringBundle() {
        // Reads Locale.getDefault() at call time, not deviceLocale, so call again after the
        // default locale changes; ResourceBundle throws MissingResourceException when no
        // "ResourceString" bundle exists.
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

    @JvmStatic
    fun getFileDownloadURL(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isInline: Boolean, recordId: String?, fieldLinkName: String?, fileName: String?
    ): String {
        // Bookings service calls use the V2 temporary download URL; all others use the regular
        // file download URL.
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


}
