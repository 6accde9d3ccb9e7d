package com.zoho.creator.framework.utils

import android.content.Context
import android.net.Uri
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import org.json.JSONObject

/**
 * The MobileInterface used when the host app sets none: no analytics, no feedback channel and no
 * geocoder, so those calls do nothing and feedback reports failure.
 */
class SDKMobileInterfaceImpl : MobileInterface {

    override fun addNonFatelExceptionOnlyOnceForSSLVersion(protocols: Array<String>) {
    }

    override fun changePreferenceIfSSLVersionUpgraded(flag: Boolean) {
    }

    // Without the host's dialling rules the number is returned as it is.
    override fun removePrependedZero(number: String, currentCountryCode: String): String {
        return number
    }

    override fun submitFeedback(context: Context, appName: String, isAttachmentsAllowed: Boolean, includeSystemData: Boolean, attachmentsList: MutableList<Uri>?, statusCallback: TaskStatusCallback) {
        statusCallback.onFailure()
    }

    override fun reportError(context: Context, appName: String, isAttachmentsAllowed: Boolean, attachmentsList: MutableList<Uri>?, statusCallback: TaskStatusCallback) {
        statusCallback.onFailure()
    }

    override fun addJAnalyticsEvent(featureCode: Int, attributes: HashMap<String, String>) {
    }

    override fun addJAnalyticsEvent(featureCode: Int) {
    }

    override fun isBaihuiLogin(): Boolean {
        return false
    }

    override fun addJAnalyticsNonFatelException(classname: String, exception: Throwable?) {
    }

    override fun addJAnalyticsNonFatalException(classname: String, exception: Throwable, attachment: JSONObject?) {
    }

    // An empty string tells the callers that no coordinates were found.
    override fun getCoordinates(address: String): String {
        return ""
    }

    override fun storeOfflineLookupAccessDetails(appLinkName: String, compLinkName: String, loussuserv: Int) {
    }
}
