/*
 * Declares platform services the framework calls into. These cover SSL protocol reporting and
 * preference changes, phone number trimming, feedback and error reporting with optional Uri
 * attachments, analytics events, non-fatal exception logging, an address-to-String lookup and
 * storing offline lookup access details.
 */
package com.zoho.creator.framework.interfaces

import android.content.Context
import android.net.Uri

import java.util.HashMap

import org.json.JSONObject

interface MobileInterface  {

    fun addNonFatelExceptionOnlyOnceForSSLVersion(protocols : Array<String>)

    fun changePreferenceIfSSLVersionUpgraded(flag : Boolean)

    fun removePrependedZero(number : String , currentCountryCode : String ) : String

    /**
     * Only submitFeedback takes includeSystemData. Both this and reportError accept a nullable
     * attachment list and report back through a TaskStatusCallback.
     */
    fun submitFeedback(context : Context , appName : String , isAttachmentsAllowed : Boolean , includeSystemData: Boolean ,attachmentsList : MutableList<Uri>?, statusCallback : TaskStatusCallback)

    fun reportError(context : Context , appName : String , isAttachmentsAllowed : Boolean , attachmentsList : MutableList<Uri>?, statusCallback : TaskStatusCallback)

    fun addJAnalyticsEvent(featureCode: Int , attributes : HashMap<String , String>)

    fun addJAnalyticsEvent(featureCode: Int)

    fun isBaihuiLogin() : Boolean

    fun addJAnalyticsNonFatelException(classname : String , exception : Throwable?)

    fun addJAnalyticsNonFatalException(classname : String , exception : Throwable , attachment : JSONObject?)

    fun getCoordinates(address : String) : String

    fun storeOfflineLookupAccessDetails(appLinkName : String , compLinkName : String , loussuserv : Int)
}
