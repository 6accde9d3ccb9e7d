package com.zoho.creator.framework.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCNotificationRecordInfo
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import java.util.HashMap
import java.util.ResourceBundle
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreator {
    private var useDBForCaching = false
    private var isCodeSignedApp: String? = null
    /**
     * Must be initialised before any error path here reads it, or an
     * UninitializedPropertyAccessException replaces the intended ZCException.
     */
    private lateinit var resourceString: ResourceBundle

    private fun getPushNotificationDeviceId(context: Context): String? {
        val preference = context.getSharedPreferences("Login", 0)
        return preference.getString("RegistrationID", null)
    }
    fun storePushNotificationRegistered(context : Context,isRegistered : Boolean) {
        val preference = context.getSharedPreferences("Login", 0)
        val editor = preference.edit()
        editor.putString("notificationReg", isRegistered.toString())
        editor.apply()
    }

    fun isPushNotificationRegistered(context: Context): Boolean {
        val preference = context.getSharedPreferences("Login", 0)
        // The flag is stored as the string "true" or "false". A missing key reads as false.
        return preference.getString("notificationReg", "false")!!.toBoolean()
    }

    fun registerPushNotification(context: Context, deviceToken: String, appName: String?): Boolean {
        try {
            if (ZOHOUser.isUserLoggedIn()) {
                var inId = getInsIdFromPref(context)
                // An empty install id counts as missing. A fetched id is stored even when empty,
                // so the next call asks the server again.
                if (inId == null || inId.isEmpty()) {
                    inId = getPushNotificationInstallIdForRegistration()
                    storeInsIdInPref(context, inId)
                }
                // Login is checked again because the install id lookup above may have made a
                // network call.
                if (ZOHOUser.isUserLoggedIn()) {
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
                    // Only a case-insensitive "Success" marks the device as registered. Any other
                    // status returns false and leaves preferences untouched.
                    if (status.equals("Success", true)) {
                        val preference = context.getSharedPreferences("Login", 0)
                        val editor = preference.edit()
                        editor.putString("notificationReg", "true")
                        // The token is kept under "RegistrationID" so unregistering can later send
                        // the same token.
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
            // Any failure, including a failed install id lookup, is logged and reported as false.
            Log.e("ZOHO Creator", e.message)
        }
        return false
    }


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
        // Both branches start from or fall back to an empty string, so this cast never sees null.
        // A V1 response without "installId" yields "".
        return insId as String
    }

    @Throws(ZCException::class)
    private fun getPushNotificationInstallIdForRegistrationV2(): String? {
        var insId: String?
        val url = ZCURLNew.getPushNotificationInstallIdURLV2()
        // A null parse result is turned into an empty string, so callers never receive null.
        val response = NetworkUtil.postURLUsingPostMethod(url, "")
        insId = JSONParserNew.parseGetInstallIdResponseV2(response)
        if (insId == null)
            insId = ""
        return insId
    }

    fun unRegisterPushNotification(context: Context) {
        try {
            // Unregistering needs both the registered flag and a non-empty stored token. Otherwise
            // only the install id is cleared.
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

                    // Local registration keys are removed whatever status the server returned.
                    val preference = context.getSharedPreferences("Login", 0)
                    val editor = preference.edit()
                    editor.remove("notificationReg")
                    editor.remove("RegistrationID")
                    editor.remove("NotificationDebugBuildAppId")
                    editor.apply()
                }
            }
        } catch (e: ZCException) {
            // Only ZCException is caught here. Any other exception still runs the finally block
            // and then propagates.
            Log.e("ZOHO Creator", e.message)
        } finally {
            // The stored install id is always cleared, whatever the outcome
            val creatorAppPref = context.getSharedPreferences("CreatorAppPref",
                Context.MODE_PRIVATE)
            creatorAppPref.edit().remove("insId").apply()
        }

    }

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

    @Throws(ZCException::class)
    private fun enablePushNotificationForReportV2(dbOwnerName: String, formLinkName: String, componentsList: List<ZCComponent>, action: String): HashMap<String, Boolean>? {
        // Only the first component is used. An empty list throws IndexOutOfBoundsException before
        // any request is made.
        val pushNotificationForReportEnableURL = ZCURLNew.getEnableDisablePushNotificationForReportURLV2(dbOwnerName, formLinkName, componentsList[0].componentLinkName)

        val pushNotificationForReportHashMap: HashMap<String, Boolean> = hashMapOf()

        val isSuccess: Boolean

        val pushNotificationResponse: String

        // Enable and disable hit the same URL, with POST and DELETE respectively. Any other action
        // throws ZCException with code 2.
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
            // The network is skipped only when caching is allowed and a cache file already exists.
            if (!shouldUseCache || !notificationListCacheFile.exists()) {
                try {
                    response = NetworkUtil.postURL(
                        notificationListURL.url,
                        notificationListURL.nvPair
                    )
                } catch (ex: ZCException) {
                    // Offline with a cache file present, the cached response is used. Every other
                    // failure is rethrown.
                    if (ex.isNetworkUnAvailableException() && notificationListCacheFile.exists()) {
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
                    // Only a fresh network response rewrites the cache, and only after it parsed
                    // successfully, so a bad response never replaces a good cache.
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
            // Reached when a response exists but parsing returned null. Reports code 2 with the
            // API details attached.
            var errorMessage = resourceString.getString("an_error_has_occured")
            var zcException = ZCException(errorMessage, 2,"")
            zcException.setApiDetails("Get Notification list", notificationListURL.zcApi)
            throw zcException
        }
    }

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
                // Offline with a cache file present, the cached response is used. Every other
                // failure is rethrown.
                if (ex.isNetworkUnAvailableException() && notificationListCacheFile.exists()) {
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
                // Only a fresh network response that parsed successfully replaces the cache file.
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
        // Reached when a response exists but parsing returned null. Reports code 2 with the API
        // details attached.
        var errorMessage = resourceString.getString("an_error_has_occured")
        var zcException = ZCException(errorMessage, 2,"")
        zcException.setApiDetails("Get Notification list", notificationListURL.zcApi)
        throw zcException
    }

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

    fun getRecordInfoFromRfidAndAppOwner(rfidWithAppOwner: String): ZCNotificationRecordInfo? {
        // Expects "rfid,owner", e.g. "123,alice" gives rfid "123" and sharedBy "alice". Without a
        // comma, index 1 throws IndexOutOfBoundsException, and text after a second comma is
        // ignored.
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

    fun isTablet(context: Context): Boolean {
        val size = Point()
        val width: Int
        val height: Int

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        // getRealSize includes system decoration areas but exists only from API 17. Older devices
        // fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size)
        } else {
            display.getSize(size)
        }

        width = size.x
        height = size.y

        // The shorter side is used so the result does not change with orientation.
        val smallestWidth = min(width, height).toFloat()

        val screenWidthPxToDp = smallestWidth / context.resources.displayMetrics.density

        // Example: 1200x1920 px at density 2.0 gives 600 dp, which is at least 590, so the device
        // counts as a tablet.
        if (screenWidthPxToDp >= 590) {
            return true
        }

        return false
    }

    @Throws(ZCException::class)
    fun signUpOnPortal(name : String, email : String) : HashMap<String,String>? {
        val url = ZCURL.getSignUpPortalUrl(name,email)
        val response = NetworkUtil.postURL(url.url, url.nvPair)
        return JSONParserKt.parsePortalSignUp(response)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationList(shouldUseCache: Boolean): List<ZCApplication>? {
        // When set, the list comes from getApplicationListRevamped and the file cache below is
        // bypassed.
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
                // Offline with a cached list present, the cache is read instead. Every other
                // failure is rethrown.
                if (zc.isNetworkUnAvailableException() && appListCacheFile.exists()) {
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
            // A parsed result counts only if its app list is non-null, and only then is the cache
            // rewritten.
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
        // Reached when the response parsed to nothing usable. Reports code 2 with the API details
        // attached.
        val errorMessage = resourceString.getString("an_error_has_occured")
        val zcException = ZCException(errorMessage, 2, "")
        zcException.setApiDetails("Fetch application list", appListURL.zcApi)
        throw zcException
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationList(space: ZCWorkSpace?, shouldUseCache: Boolean): List<ZCApplication>? {
        // A null space is passed through as-is to getApplicationListRevamped.
        return getApplicationListRevamped(space, shouldUseCache)
    }


}
