/*
 * Parses the JSON responses of the v1 API into the framework's models. Many parsers only reshape
 * the v1 body, by unwrapping a "response" object, wrapping a bare array or adding a "code", and
 * then hand it to the v2 parsers in JSONParserNew; the rest, for reports, records, comments,
 * approvals and notifications, build the models here. The top-level functions forward to the
 * JSONParserKt object and, under the JvmName, reach Java as static methods of JSONParser. Form
 * event parses share a pool map, a lock and a condition with the on-user-input threads they start:
 * initializeThreadObjects resets them first, each thread leaves the pool and calls checkComplete,
 * and a waiting parse awaits the condition until the pool is empty.
 */
@file:JvmName("JSONParser")

package com.zoho.creator.framework.utils

import android.content.ContentValues
import android.graphics.Color
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotificationRecordInfo
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.LookupFilter
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCPair
import com.zoho.creator.framework.model.components.report.ZCPivotReport
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

// The v1 JSON parsers. Callers in this package call some of them unqualified, and ui code imports
// two of them, so these top-level functions hand on to the members of JSONParserKt below.

@Throws(ZCException::class)
fun parseForForm(response: String?, appLinkName: String, appOwner: String, queryString: String?,
                 isViewRecord: Boolean, isGlanceView: Boolean): ZCForm? {
    return JSONParserKt.parseForForm(response, appLinkName, appOwner, queryString, isViewRecord, isGlanceView)
}

/**
 * checkOnLoadScanning defaults to false here as in the member; currentShownForm must not be null,
 * since the member asserts it with !!.
 */
@Throws(ZCException::class)
fun parseAndCallFormEvents(response: String, currentShownForm: ZCForm?, isThreadCall: Boolean,
                           isFromSubmit: Boolean, skipThreadInit: Boolean,
                           checkOnLoadScanning: Boolean = false): ZCActionResult {
    return JSONParserKt.parseAndCallFormEvents(response, currentShownForm, isThreadCall, isFromSubmit,
        skipThreadInit, checkOnLoadScanning)
}

@Throws(ZCException::class)
fun parseAndSetFileUploadResponse(response: String, zcRecordValue: ZCRecordValue) {
    JSONParserKt.parseAndSetFileUploadResponse(response, zcRecordValue)
}

@Throws(ZCException::class)
fun parseForZCActionResult(response: String?): ZCActionResult {
    return JSONParserKt.parseForZCActionResult(response)
}

@Throws(ZCException::class)
fun parseForZMLFunctionReturnValues(response: String): ZCCustomFunctionResponse {
    return JSONParserKt.parseForZMLFunctionReturnValues(response)
}

/**
 * Kotlin callers get the same defaults as the members, but Java callers of these top-level
 * functions must pass every argument, since only the members carry JvmOverloads.
 */
@Throws(ZCException::class, CloneNotSupportedException::class)
fun parseForView(viewJSON: String, appLinkName: String, appOwner: String, type: ZCComponentType,
                 month: Int, year: Int, isNeedOfflineUpdate: Boolean, zcHtmlTag: ZCHtmlTag?,
                 isMetaOnly: Boolean, component: ZCComponent, isSavedView: Boolean = false): ZCBaseReport? {
    return JSONParserKt.parseForView(viewJSON, appLinkName, appOwner, type, month, year, isNeedOfflineUpdate,
        zcHtmlTag, isMetaOnly, component, isSavedView)
}

@Throws(ZCException::class, CloneNotSupportedException::class)
fun parseAndAddRecords(viewJSON: String, component: ZCComponent, report: ZCReport,
                       isNeedOfflineUpdate: Boolean, needFullRecords: Boolean = false): List<ZCRecord>? {
    return JSONParserKt.parseAndAddRecords(viewJSON, component, report, isNeedOfflineUpdate, needFullRecords)
}

/**
 * Set by an on-user-input thread that failed; the threads still running then leave the pool
 * alone, and the waiting parse rethrows JSONParserKt.exceptionFromThread.
 */
var isExceptionOccurredMultiThreading: Boolean
    get() = JSONParserKt.isExceptionOccurredMultiThreading
    set(value) {
        // Writes the object's volatile field, so threads that read the flag without taking the
        // lock still see the change.
        JSONParserKt.isExceptionOccurredMultiThreading = value
    }

/**
 * True only if this name was still in the pool; a second call for the same name, or one after
 * clearThreadPoolAndthrowException emptied the pool, gets false.
 */
fun removeFromThreadPool(threadName: String): Boolean {
    return JSONParserKt.onUserInputThreadPoolMap.remove(threadName) != null
}

/**
 * Wakes the parse waiting on onUserInputCondition once the last on-user-input thread has left
 * the pool.
 */
fun checkComplete() {
    // The emptiness check runs outside the lock, so two threads leaving together may both signal;
    // that only wakes the waiter twice, and its await loop rechecks the pool each time.
    if (JSONParserKt.onUserInputThreadPoolMap.isEmpty()) {
        // signalAll must be called with the lock held, or it throws IllegalMonitorStateException.
        JSONParserKt.lock.withLock {
            JSONParserKt.onUserInputCondition.signalAll()
        }
    }
}

/**
 * Hands the exception of a failed on-user-input thread to the waiting parse: the pool is
 * emptied and the waiter woken, and it throws the exception on its own thread.
 */
fun clearThreadPoolAndthrowException(exception: ZCException) {
    // The exception is stored before the volatile flag is raised and the pool emptied, so a waiter
    // that wakes on the empty pool and sees the flag also sees the exception.
    JSONParserKt.exceptionFromThread = exception
    JSONParserKt.isExceptionOccurredMultiThreading = true
    // Emptying the pool lets ThreadPoolCondition.await return even though other threads may still
    // be running; their later removeFromThreadPool calls then return false.
    JSONParserKt.onUserInputThreadPoolMap.clear()
    JSONParserKt.lock.withLock {
        JSONParserKt.onUserInputCondition.signalAll()
    }
}

/**
 * Holds the v1 parsers and the state a form event parse shares with its on-user-input threads;
 * being an object, that state is one per process and is shared by every form event parse.
 */
object JSONParserKt {

    /** The on-user-input threads started by one form event parse, by thread name. */
    internal val onUserInputThreadPoolMap: MutableMap<String, OnUserInputThread> = ConcurrentHashMap()

    /**
     * A live count read from the concurrent map, so it can change as soon as it has been read.
     */
    val onUserInputThreadCount: Int
        get() = onUserInputThreadPoolMap.size

    /**
     * Guards onUserInputCondition: await and signalAll on it need this lock held. The lock is a
     * val and is never replaced; only the condition is.
     */
    val lock = ReentrantLock()
    /**
     * Replaced by a fresh condition on each initializeThreadObjects, so signallers read this
     * property at the moment they signal rather than keep an older reference.
     */
    var onUserInputCondition: Condition = ThreadPoolCondition(lock.newCondition())

    /**
     * Volatile so a failing thread can tell the other threads and the waiter without taking the
     * lock.
     */
    @Volatile
    var isExceptionOccurredMultiThreading = false
    /**
     * Read by the waiting parse once it sees isExceptionOccurredMultiThreading; written just
     * before that flag.
     */
    var exceptionFromThread: ZCException? = null

    /** Address fields whose coordinates the form event parse derives after its tasks. */
    var addressFieldsList: MutableList<ZCField> = ArrayList()

    /** Link names of external fields set by a task, resolved against CRM after the parse. */
    var crmLinkList: MutableList<String> = ArrayList()

    /**
     * Resets the state that one top-level form event parse shares with the on-user-input threads
     * it starts.
     */
    fun initializeThreadObjects() {
        // Must run before the parse starts its threads: clearing after a thread has joined would
        // drop it from the pool and let the waiter return early.
        onUserInputThreadPoolMap.clear()
        isExceptionOccurredMultiThreading = false
        exceptionFromThread = null
        // New lists rather than cleared ones, so a list taken by an earlier parse keeps its
        // contents.
        addressFieldsList = ArrayList()
        crmLinkList = ArrayList()
        // A fresh condition for each parse, again wrapped in ThreadPoolCondition so that its await
        // checks the pool.
        onUserInputCondition = ThreadPoolCondition(lock.newCondition())
    }

    /**
     * An await returns once the pool is empty, also when the last thread left it before the
     * await began.
     */
    private class ThreadPoolCondition(private val condition: Condition) : Condition by condition {
        /**
         * Only the no-argument await is wrapped; timed and uninterruptible awaits go straight to
         * the inner condition without the pool check. Example: the last thread calls checkComplete
         * before the parse awaits; the pool is already empty, so await returns at once instead of
         * waiting for a signal that has already passed.
         */
        override fun await() {
            while (onUserInputThreadPoolMap.isNotEmpty()) {
                // Called with the lock held, as any Condition.await needs; the lock is released
                // while waiting, and the loop rechecks the pool after every wake-up, spurious ones
                // included.
                condition.await()
            }
        }
    }

    /**
     * Error bodies come as {"response": {"errorlist": [{"code": .., "message": ..}]}} or
     * {"response": {"message": "INVALID_OAUTHTOKEN"}}, as in the XML twin. Any other body,
     * JSON or not, is left to its parser.
     */
    @Throws(ZCException::class)
    fun parseCommonAPIErrorResponseAndThrowException(response: String) {
        // Returns quietly when the body is not JSON or has no "response" object, so callers can
        // run this on every body before their own parser.
        val responseObject: JSONObject
        try {
            responseObject = JSONObject(response).optJSONObject("response") ?: return
        } catch (e: JSONException) {
            return
        }
        // An errorlist with one entry throws that entry's message; with several, only an entry of
        // code 3002 throws, the first such one. Example: [{code 100}, {code 3002}] throws the
        // second entry's message with code 5, while [{code 100}, {code 200}] throws nothing here
        // and falls through to the message check.
        val errorList = responseObject.optJSONArray("errorlist")
        if (errorList != null) {
            for (i in 0 until errorList.length()) {
                // Non-object entries are skipped but still count toward the length, so [x, {code
                // 7}] with x not an object throws nothing.
                val error = errorList.optJSONObject(i) ?: continue
                // A missing code reads as -1 and shows in the detail as "Error code: -1".
                val code = error.optInt("code", -1)
                if (code == 3002 || errorList.length() == 1) {
                    throw ZCException(error.optString("message", ""), 5, "Error code: $code")
                }
            }
        }
        // The message comes from "message", else "description", else empty text; only the two
        // token errors below throw.
        val errorMessage = responseObject.optString("message", responseObject.optString("description", ""))
        if (errorMessage == "INVALID_TICKET" || errorMessage == "INVALID_OAUTHTOKEN") {
            // With OAuth enabled and a helper present, a false from checkAndLogout turns the error
            // into the generic message with code 2; otherwise, including when it returns true, the
            // token error is thrown with code 10.
            if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null) {
                if (!ZOHOCreator.getZCOAuthHelper()!!.checkAndLogout()) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, errorMessage)
                }
            }
            throw ZCException(errorMessage, 10)
        }
    }

    /**
     * The form meta is the v2 meta body; the bookings call wraps it as {"response": ...}.
     */
    @Throws(ZCException::class)
    fun parseForForm(response: String?, appLinkName: String, appOwner: String, queryString: String?,
                     isViewRecord: Boolean, isGlanceView: Boolean): ZCForm? {
        // Falls back to the body as given when it is null, not JSON, or JSON without a "response"
        // object; only a wrapped body is replaced, by the inner object's text. Example:
        // {"response": {"fields": []}} reaches parseForFormV2 as {"fields":[]}.
        var formMeta = response
        if (response != null) {
            try {
                val wrappedMeta = JSONObject(response).optJSONObject("response")
                if (wrappedMeta != null) {
                    formMeta = wrappedMeta.toString()
                }
            } catch (e: JSONException) {
                // not JSON: parseForFormV2 gives no form
            }
        }
        return JSONParserNew.parseForFormV2(formMeta, appLinkName, appOwner, queryString, isViewRecord, isGlanceView)
    }

    /**
     * Form events come in the v2 shape. A bare array of tasks (the on-load input scan list) is
     * taken as the "tasks" of such a response.
     */
    @Throws(ZCException::class)
    fun parseAndCallFormEvents(response: String, currentShownForm: ZCForm?, isThreadCall: Boolean,
                               isFromSubmit: Boolean, skipThreadInit: Boolean,
                               checkOnLoadScanning: Boolean): ZCActionResult {
        var eventsResponse = response
        // Leading whitespace is ignored for the check. Example: "[{..}]" becomes {"tasks":[{..}]};
        // a body that starts with "[" but is not a valid array is printed and passed on unchanged.
        if (response.trimStart().startsWith("[")) {
            try {
                eventsResponse = JSONObject().put("tasks", JSONArray(response)).toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // currentShownForm!! throws NullPointerException for a null form, before the v2 parser is
        // reached.
        return JSONParserNew.parseAndCallFormEventsV2(eventsResponse, currentShownForm!!, isThreadCall, isFromSubmit,
            skipThreadInit, checkOnLoadScanning, false)
    }

    @Throws(ZCException::class)
    fun parseAndSetFileUploadResponse(response: String, zcRecordValue: ZCRecordValue) {
        JSONParserNew.parseAndSetFileUploadResponseV2(response, zcRecordValue)
    }

    /**
     * An empty body, as postJsonString sends for an action it does not know, gives an empty
     * result.
     */
    @Throws(ZCException::class)
    fun parseForZCActionResult(response: String?): ZCActionResult {
        // A null from the v2 parser becomes a new empty ZCActionResult, so callers always get a
        // result object; errors still surface as ZCException.
        return JSONParserNew.parseForZCActionResultV2(response) ?: ZCActionResult()
    }

    @Throws(ZCException::class)
    fun parseCustomActionResponse(response: String): ZCActionResult? {
        return JSONParserNew.parseCustomActionResponse(response)
    }

    @Throws(ZCException::class)
    fun parsePaymentCallbackResponse(response: String): ZCActionResult? {
        // Uses the same v2 parser as parseForZCActionResult but keeps its null, so callers must
        // handle having no result.
        return JSONParserNew.parseForZCActionResultV2(response)
    }

    /**
     * The approval action runs the form's workflow and answers like a custom action.
     */
    @Throws(ZCException::class)
    fun parseForApprovalFunctionReturnValues(response: String): ZCActionResult {
        return JSONParserNew.parseCustomActionResponse(response)
    }

    @Throws(ZCException::class)
    fun parseForSections(response: String, zcApp: ZCApplication): List<ZCSection>? {
        return JSONParserNew.parseForSectionListV2(response, zcApp)
    }

    /**
     * The v1 app list is the v2 one without its "code".
     */
    @Throws(ZCException::class)
    fun parseAllApplicationList(appListObject: JSONObject): List<ZCApplication>? {
        // The list is copied through its text first, so adding "code" leaves the caller's object
        // unchanged. The v2 parser is given code 3000, the value that parseFeedbackMailAPIResponse
        // and parseAndGetCommentActionResult accept; a null parse gives null.
        val appListWithCode = JSONObject(appListObject.toString()).put("code", 3000)
        return JSONParserNew.parseForApplicationListV2(null, appListWithCode.toString())?.appList
    }

    /**
     * The bookings app details are one application entry of the app list.
     */
    @Throws(ZCException::class)
    fun parseAppDetailsForAppService(response: String?): ZCApplication? {
        // A body that is not JSON is printed and gives null; a ZCException from the list parser is
        // not caught and reaches the caller. A parse with no application also gives null through
        // firstOrNull.
        if (response == null) {
            return null
        }
        try {
            val appListObject = JSONObject().put("applications", JSONArray().put(JSONObject(response)))
            return parseAllApplicationList(appListObject)?.firstOrNull()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * {"portal_details": {...}} as in the on-premise client details; without it the portal
     * carries the failure status and message.
     */
    @Throws(ZCException::class)
    fun parseCustomerPortalDetailsParsingNew(portalAppIdOrPortalDomainName: String, response: String): ZCPortal {
        try {
            val responseObject = JSONObject(response)
            // A body without "portal_details" still yields a ZCPortal rather than an exception:
            // status "failure" with the body's "message" or empty text. Only a body that is not
            // JSON throws, as ZCException code 2.
            val portalDetails = responseObject.optJSONObject("portal_details")
                ?: return ZCPortal("failure", responseObject.optString("message", ""))
            return JSONParserNew.parsePortalDetailsInfoJsonObjectV2(portalAppIdOrPortalDomainName, portalDetails)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error in parsing portal details: " + e.message)
        }
    }

    fun parsePortalSignUp(response: String): HashMap<String, String>? {
        return parseStringValues(response)
    }

    fun parseForGalleryAppInstallation(response: String): HashMap<String, String>? {
        return parseStringValues(response)
    }

    /**
     * The check answers "APP_LINK_NAME" once installed and "ERROR" when it failed.
     */
    @Throws(ZCException::class)
    fun parseForCheckGalleryAppInstallation(response: String): HashMap<String, String> {
        return parseStringValues(response)
            ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error in parsing gallery app installation status")
    }

    /**
     * Flattens one JSON object into key and text; nested objects and arrays come back as their
     * JSON text, and the HashMap keeps no key order. A body that is not a JSON object gives null,
     * which parseForCheckGalleryAppInstallation turns into a ZCException while the other two
     * callers return it as is.
     */
    private fun parseStringValues(response: String): HashMap<String, String>? {
        try {
            val responseObject = JSONObject(response)
            val values = HashMap<String, String>()
            val keys = responseObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                values[key] = responseObject.optString(key)
            }
            return values
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun parseFeedbackMailAPIResponse(response: String): Boolean {
        try {
            // True only for a JSON body whose "code" is 3000; a missing code reads as -1, and a
            // body that is not JSON is printed and gives false, so a failure and a parse error
            // look the same to the caller.
            return JSONObject(response).optInt("code", -1) == 3000
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * {"info_message": .., "success_message": .., "open_url": {"url", "window_type", "iframe_name"}}
     */
    @Throws(ZCException::class)
    fun parseForZMLFunctionReturnValues(response: String): ZCCustomFunctionResponse {
        // Missing keys give empty strings rather than null; without "open_url" the three open URL
        // fields keep whatever ZCCustomFunctionResponse starts with. Only a body that is not JSON
        // throws, as ZCException code 5.
        val functionResponse = ZCCustomFunctionResponse()
        try {
            val responseObject = JSONObject(response)
            functionResponse.infoMsg = responseObject.optString("info_message", "")
            functionResponse.successMessage = responseObject.optString("success_message", "")
            val openUrl = responseObject.optJSONObject("open_url")
            if (openUrl != null) {
                functionResponse.openUrlValue = openUrl.optString("url", "")
                functionResponse.openUrlWindowType = openUrl.optString("window_type", "")
                functionResponse.openUrlIframeName = openUrl.optString("iframe_name", "")
            }
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
        }
        return functionResponse
    }

    /**
     * {"open_url": [{"url", "window_type", "iframe_name"}]}
     */
    fun parseZMLPageClientTasks(clientTaskString: String?): ZCClientTask? {
        // Null or empty text gives null; JSON without "open_url" gives a task with an empty list.
        if (clientTaskString.isNullOrEmpty()) {
            return null
        }
        try {
            val openUrls = ArrayList<ZCOpenUrl>()
            val openUrlArray = JSONObject(clientTaskString).optJSONArray("open_url")
            if (openUrlArray != null) {
                for (i in 0 until openUrlArray.length()) {
                    // One entry that is not an object makes getJSONObject throw, and the whole
                    // result becomes null rather than a partial list.
                    val openUrl = openUrlArray.getJSONObject(i)
                    openUrls.add(ZCOpenUrl(openUrl.optString("url"), openUrl.optString("window_type"),
                        openUrl.optString("iframe_name")))
                }
            }
            return ZCClientTask(openUrls)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun parseLookUpChoicesFromResponse(response: String, zcField: ZCField): List<ZCChoice> {
        return JSONParserNew.parseLookUpChoicesFromResponseV2(response, zcField)
    }

    /**
     * {"deleted_ids": [..]} beside the choices: the choices removed since the last fetch.
     */
    fun parseDeletedLookUpChoicesID(response: String): List<String> {
        // Ids are read with getString, so numeric ids come back as their text. A parse error part
        // way returns the ids read so far, and a body that is not JSON gives an empty list.
        val deletedIds = ArrayList<String>()
        try {
            val idArray = JSONObject(response).optJSONArray("deleted_ids")
            if (idArray != null) {
                for (i in 0 until idArray.length()) {
                    deletedIds.add(idArray.getString(i))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return deletedIds
    }

    /**
     * CRM records come as lookup choices, {"options": [{"id", "text"}]}.
     */
    fun parseCrmLookupChoices(response: String, zcRecordValue: ZCRecordValue): List<ZCChoice> {
        // Parsed against the record value's field with the same v2 lookup parser as
        // parseLookUpChoicesFromResponse.
        return JSONParserNew.parseLookUpChoicesFromResponseV2(response, zcRecordValue.field)
    }

    fun parseCRMLookupChoicesForNewAPI(response: String, zcRecordValue: ZCRecordValue, isMoreChoicesFetch: Boolean): List<ZCChoice> {
        return JSONParserNew.parseLookUpChoicesFromResponseV2(response, zcRecordValue.field)
    }

    /**
     * Keeps, from the choices a task names, those the record value offers, as its own objects.
     */
    fun getAvailableChoices(choicesToSelect: List<ZCChoice>, zcRecordValue: ZCRecordValue): List<ZCChoice> {
        // Matches on key or on value and takes the first record-value choice that matches, so the
        // order of zcRecordValue.choices decides ties. Example: asked for ("a","A") with choices
        // [("x","A"), ("a","B")], it returns ("x","A"), matched on value before ("a","B") is
        // reached. Unmatched requests are dropped, the result follows the request order, and a
        // choice asked for twice comes back twice.
        val availableChoices = ArrayList<ZCChoice>()
        for (choiceToSelect in choicesToSelect) {
            for (choice in zcRecordValue.choices) {
                if (choice.key == choiceToSelect.key || choice.value == choiceToSelect.value) {
                    availableChoices.add(choice)
                    break
                }
            }
        }
        return availableChoices
    }

    /**
     * Writes a task's value into the record value of the field among the given values; labelName
     * picks the part of a NAME or ADDRESS field.
     */
    fun setValueInRecordValues(recordValues: List<ZCRecordValue>, field: ZCField, displayList: List<ZCChoice>,
                               display: ZCChoice?, value: String, labelName: String?) {
        // Updates every record value whose field name matches, not only the first, and leaves
        // other fields' values alone. The setter is chosen by the type of the given field, not of
        // recordValue.field.
        for (recordValue in recordValues) {
            if (recordValue.field.fieldName != field.fieldName) {
                continue
            }
            val type = field.type
            // A NAME or ADDRESS field with a label sets only the matching part; a label equal to
            // none of the label names sets nothing. Without a label the value goes through the
            // choice checks below and otherwise to setValue.
            if ((type == ZCFieldType.NAME || type == ZCFieldType.ADDRESS) && !labelName.isNullOrEmpty()) {
                // Labels are compared in this order and the first equal one wins, so if two of the
                // field's label names are equal only the earlier part is set.
                when (labelName) {
                    field.prefixLabelName -> recordValue.setPrefixValue(value)
                    field.firstNameLabelName -> recordValue.setFirstNameValue(value)
                    field.lastNameLabelName -> recordValue.setLastNameValue(value)
                    field.suffixLabelName -> recordValue.setSuffixValue(value)
                    field.addressLine1LabelName -> recordValue.setAddressLine1Value(value)
                    field.addressLine2LabelName -> recordValue.setAddressLine2Value(value)
                    field.districtCityLabelName -> recordValue.setDistrictCityValue(value)
                    field.stateProvinceLabelName -> recordValue.setStateProvinceValue(value)
                    field.postalCodeLabelName -> recordValue.setPostalCodeValue(value)
                    field.countryLabelName -> recordValue.setCountryValue(value)
                    field.latitudeLabelName -> recordValue.latitude = value
                    field.longitudeLabelName -> recordValue.longitude = value
                }
            } else if (ZCFieldType.isMultiChoiceField(type)) {
                // Replaces the whole selection with displayList; value is not used for
                // multi-choice fields.
                recordValue.setChoiceValues(displayList)
            } else if (ZCFieldType.isSingleChoiceField(type)) {
                // A display choice wins; otherwise non-empty text becomes a choice whose key and
                // value are both that text, e.g. "Red" gives ZCChoice("Red", "Red"), and empty
                // text clears the choice.
                if (display != null) {
                    recordValue.setChoiceValue(display)
                } else if (value.isNotEmpty()) {
                    recordValue.setChoiceValue(ZCChoice(value, value))
                } else {
                    recordValue.setChoiceValue(null)
                }
            } else {
                recordValue.setValue(value)
            }
        }
    }

    /**
     * Links each Zia field to the fields it is calculated from, which list it in baseZiaFields.
     */
    fun ziaFieldMapping(ziaFields: List<ZCField>, fields: List<ZCField>) {
        // Zia fields without dependant names are skipped, and a base field gets each Zia field at
        // most once, so running the mapping again adds nothing.
        for (ziaField in ziaFields) {
            val dependantFieldNames = ziaField.ziaDependantFieldsName ?: continue
            for (field in fields) {
                if (dependantFieldNames.contains(field.fieldName) && !field.baseZiaFields.contains(ziaField)) {
                    field.baseZiaFields.add(ziaField)
                }
            }
        }
    }

    /**
     * Task types of a rule's tasks on its task fields: 1 show, 2 hide, 3 enable, 4 disable,
     * 14 set value. Success message (5) and open URL (6) tasks are put on the rules by the rule
     * parser itself.
     */
    fun addTaskTypeToRule(taskType: Int, rule: ZCRule, taskCriteria: TaskCriteria) {
        // Any other task type is ignored without error.
        when (taskType) {
            1 -> rule.addShowTaskList(taskCriteria)
            2 -> rule.addHideTaskList(taskCriteria)
            3 -> rule.addEnableTaskList(taskCriteria)
            4 -> rule.addDisableTaskList(taskCriteria)
            14 -> rule.addSetValueTaskList(taskCriteria)
        }
    }

    fun parseAndSetLookupFilterCriteria(field: ZCField) {
        // Replaces any earlier filter; the criteria string is read from the field now, so a later
        // change to it needs another call.
        field.lookupFilter = LookupFilter(field.getLookupCriteriaString())
    }

    fun parseAndGetJsoupDoc(html: String): Document? {
        // Parses a whole document, jsoup adding html, head and body as needed; unlike
        // replaceURLForCreatorImage it keeps jsoup's default pretty printing.
        return Jsoup.parse(html)
    }

    /**
     * Creator's own image URLs (file downloads of the v1 and v2 APIs), made absolute on the
     * Creator server; null for any other URL.
     */
    fun getUrlForCreatorImage(url: String?): String? {
        // && binds tighter than ||: a URL qualifies with "/DownloadFileFromMig.do" alone, or with
        // both "api/v2/" (case-sensitive) and "/downloadfile" (any case). Any other URL gives null
        // and is left as it is by the callers.
        if (url == null || !(url.contains("/DownloadFileFromMig.do") ||
                    url.contains("api/v2/") && url.contains("/downloadfile", ignoreCase = true))) {
            return null
        }
        return when {
            url.startsWith("http") -> url
            url.startsWith("//") -> ZOHOCreator.prefix + ":" + url
            url.startsWith("/") -> ZCURLNew.getCreatorServerURL() + url
            else -> ZCURLNew.getCreatorServerURL() + "/" + url
        }
    }

    fun findElementAndReplaceUrlForCreatorImage(document: Document) {
        // Changes the document in place; img tags without a src are not selected, and only sources
        // that getUrlForCreatorImage accepts are rewritten.
        for (imageElement in document.select("img[src]")) {
            val creatorImageUrl = getUrlForCreatorImage(imageElement.attr("src"))
            if (creatorImageUrl != null) {
                imageElement.attr("src", creatorImageUrl)
            }
        }
    }

    /**
     * The img sources of an HTML value pointed at Creator's server; a value without such images
     * comes back as it is.
     */
    fun replaceURLForCreatorImage(html: String?): String {
        // Null and empty text both give an empty string.
        if (html.isNullOrEmpty()) {
            return ""
        }
        val document = Jsoup.parseBodyFragment(html)
        // With pretty printing off, the body's whitespace and line breaks stay as they were when
        // the HTML is serialised again.
        document.outputSettings().prettyPrint(false)
        val sources = document.select("img[src]").map { it.attr("src") }
        findElementAndReplaceUrlForCreatorImage(document)
        // When no source changed, the caller's own string is returned, so HTML without qualifying
        // images is never reserialised by jsoup. Otherwise only the body's inner HTML comes back,
        // since parseBodyFragment placed the fragment there.
        if (sources == document.select("img[src]").map { it.attr("src") }) {
            return html
        }
        return document.body().html()
    }

    /**
     * The Creator image URLs in CSS url(...) values, such as background images.
     */
    fun replaceHtmlBgURLForCreatorImage(html: String?): String {
        // Null gives empty text; an empty string passes through the regex and comes back empty.
        if (html == null) {
            return ""
        }
        // Group 1 is an optional quote that \1 requires again at the end, group 2 the URL without
        // quotes or ")". Example: url('/DownloadFileFromMig.do?f=1') gets the server URL put
        // before its path, with the quote kept; url('a") or a URL holding a quote or ")" does not
        // match and stays as it is.
        return Regex("url\\((['\"]?)([^'\")]*)\\1\\)").replace(html) { match ->
            val creatorImageUrl = getUrlForCreatorImage(match.groupValues[2])
            if (creatorImageUrl != null) {
                "url(" + match.groupValues[1] + creatorImageUrl + match.groupValues[1] + ")"
            } else {
                match.value
            }
        }
    }

    fun parseDoubleValue(value: String?, defaultValue: Double): Double {
        // Surrounding whitespace is trimmed first: " 12.5 " gives 12.5, while null, "" or "abc"
        // give defaultValue.
        return value?.trim()?.toDoubleOrNull() ?: defaultValue
    }

    fun getDateValue(dateString: String, dateFormat: String): Date? {
        return XMLParserKt.getDateValue(dateString, dateFormat)
    }

    /**
     * A conditional formatting id as stored in a record's format options.
     */
    fun getLongFromJsonObject(formattingId: Any): Long {
        // Works through the value's text, so 12 and "12" both give 12L, while 12.5 or non-numeric
        // text throw NumberFormatException.
        return formattingId.toString().toLong()
    }

    /**
     * An address column's value: [line 1, line 2, city, state, postal code, country, latitude,
     * longitude].
     */
    fun parseAndGetAddressFieldValue(column: ZCColumn, addressArray: JSONArray): ZCRecordValue {
        // Missing positions read as empty strings through optString, so a short array gives empty
        // trailing parts rather than an error.
        return ZCRecordValue(column, addressArray.optString(0), addressArray.optString(1), addressArray.optString(2),
            addressArray.optString(3), addressArray.optString(4), addressArray.optString(5),
            addressArray.optString(6), addressArray.optString(7))
    }

    /**
     * Puts the record under every day from its start to its end in the group's event map.
     */
    fun addRecordToGroupForCalendar(group: ZCGroup, record: ZCRecord) {
        // A record without a start time is not added. Days run from the start day through the end
        // day, both inclusive, stepped one DAY_OF_MONTH at a time on Calendar.getInstance.
        val startTime = record.startTime ?: return
        val lastDay = ZCOfflineUtil.getStartOfDay(record.endTime ?: startTime)
        val calendar = Calendar.getInstance()
        calendar.time = ZCOfflineUtil.getStartOfDay(startTime)
        val eventRecordsMap = group.getEventRecordsMap()
        // Example: start 3 March 10:00 and end 5 March 09:00 put the record under 3, 4 and 5
        // March; no end time puts it under its start day only, and an end before the start day
        // puts it nowhere.
        while (!calendar.time.after(lastDay)) {
            val day = calendar.time
            // Each day's list is replaced by a new one with the record appended, so lists handed
            // out earlier do not change; calling this twice for one record lists it twice.
            eventRecordsMap[day] = (eventRecordsMap[day] ?: emptyList()) + record
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /**
     * A formatting without criteria applies to every record, one with criteria to the records
     * whose format options name it.
     */
    fun setConditionalFormattingForRecords(records: List<ZCRecord>, conditionalFormattings: List<ZCConditionalFormatting>?) {
        // Formattings are applied in list order and each overwrites the styles of earlier ones on
        // the same record value, so the last matching formatting wins.
        if (conditionalFormattings == null) {
            return
        }
        for (record in records) {
            for (formatting in conditionalFormattings) {
                // A criteria formatting applies only when the record's restricted list holds its
                // ruleId, and a record with no such list gets none of them; formattings without
                // criteria apply to every record.
                if (formatting.isCriteria &&
                    record.restrictedConditionalFormattingsIDWithCriteria?.contains(formatting.ruleId) != true) {
                    continue
                }
                if (formatting.isEventTitle) {
                    record.eventTitleBgColor = formatting.bgColor
                    record.eventTitleTextColor = formatting.textColor
                }
                if (formatting.mapIconName != null) {
                    record.mapIconName = formatting.mapIconName
                    record.setMapIconColor(formatting.mapIconColor)
                    record.setMapMarkerColor(formatting.bgColor)
                }
                for (linkName in formatting.linkNameList) {
                    // Link names with no value in the record are skipped.
                    val recordValue = record.recordValueMap?.get(linkName) ?: continue
                    recordValue.isBold = formatting.isBold
                    recordValue.isItalic = formatting.isItalic
                    recordValue.isUnderLine = formatting.isUnderlined
                    recordValue.isLineThrough = formatting.isLineThrough
                    // Color.parseColor throws IllegalArgumentException for text it cannot read;
                    // the parser's default "#00000000" is readable. The background is set on every
                    // match, the text color only when isTextColorApplied.
                    recordValue.bgColor = Color.parseColor(formatting.bgColor)
                    if (formatting.isTextColorApplied) {
                        recordValue.textColor = Color.parseColor(formatting.textColor)
                        recordValue.isTextColorApplied = true
                    }
                }
            }
        }
    }

    /**
     * Gives each record its own copy of the quick view's tap, long press, swipe and menu
     * actions, without the custom actions whose criteria the record does not meet.
     */
    @Throws(CloneNotSupportedException::class)
    fun setActionDisplayCriteriaToRecords(report: ZCReport, records: List<ZCRecord>) {
        // Only the first quick view datablock's actions are used. Keys 1, 2, 3, 4 and 6 go to tap,
        // long press, left swipe, right swipe and menu; a key with no action leaves the record's
        // current action as it is.
        val datablocks = report.quickViewDatablocksList
        if (datablocks == null || datablocks.isEmpty()) {
            return
        }
        val actionsMap = datablocks[0].getDatablockActionsMap()
        for (record in records) {
            getRecordActionForRecord(actionsMap[1], record)?.let { record.onTapRecordAction = it }
            getRecordActionForRecord(actionsMap[2], record)?.let { record.onLongPressRecordAction = it }
            getRecordActionForRecord(actionsMap[3], record)?.let { record.onLeftSwipeRecordAction = it }
            getRecordActionForRecord(actionsMap[4], record)?.let { record.onRightSwipeRecordAction = it }
            getRecordActionForRecord(actionsMap[6], record)?.let { record.recordMenuAction = it }
        }
    }

    @Throws(CloneNotSupportedException::class)
    private fun getRecordActionForRecord(recordAction: ZCRecordAction?, record: ZCRecord): ZCRecordAction? {
        if (recordAction == null) {
            return null
        }
        // Actions are removed through the clone, one clone per record, and that clone is what the
        // record receives.
        val recordActionForRecord = recordAction.clone() as ZCRecordAction
        // Loops over a copy of the list so removeAction can change the clone's actions during the
        // loop.
        for (action in ArrayList(recordActionForRecord.actions)) {
            if (!record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)) {
                recordActionForRecord.removeAction(action.id)
            }
        }
        return recordActionForRecord
    }

    /**
     * The report view JSON:
     * {"meta": {"display_name", "link_name", "base_form_link_name", "date_format", "time_zone",
     *   "total_records", "permissions": {"add", "edit", "delete", "duplicate", "bulk_edit",
     *   "export", "print"}, "fields": [{"link_name", "display_name", "type", "is_hidden",
     *   "is_lookup", "link_to_map"}], "start_date_field", "end_date_field", "event_title_field",
     *   "groupby": [link names], "sorting": [link names], "kanban_columns": [{"title", "key",
     *   "value_type"}], "kanban_group_field", "custom_actions": [..],
     *   "conditional_formattings": [..], "filters":
     *   [{"link_name", "display_name", "values": [{"value", "display_value"}]}], "custom_filters":
     *   [{"id", "name"}], "aggregate_summary" (whether the server sums its number columns), "url"
     *   (pivot)},
     *  "layouts": "<zml>..</zml>", "data": [records], "kanbanData": [..]}.
     * isMetaOnly skips the records; without "data" the records of a stored or cached report are
     * read from its table.
     */
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(viewJSON: String, appLinkName: String, appOwner: String, type: ZCComponentType,
                     month: Int, year: Int, isNeedOfflineUpdate: Boolean, zcHtmlTag: ZCHtmlTag?,
                     isMetaOnly: Boolean, component: ZCComponent, isSavedView: Boolean = false): ZCBaseReport? {
        // A body that is not JSON, or one without "meta", gives null instead of an exception.
        val viewObject: JSONObject
        val meta: JSONObject
        try {
            viewObject = JSONObject(viewJSON)
            meta = viewObject.optJSONObject("meta") ?: return null
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
        // Names missing from the meta fall back to the component's own.
        val displayName = meta.optString("display_name", component.componentName)
        val linkName = meta.optString("link_name", component.componentLinkName)
        // Pivot reports keep only their names and "url"; no columns, actions or records are read
        // for them.
        if (type == ZCComponentType.PIVOT_CHART || type == ZCComponentType.PIVOT_TABLE) {
            val pivotReport = ZCPivotReport(appOwner, appLinkName, type, displayName, linkName, -1)
            pivotReport.urlString = meta.optString("url", "")
            return pivotReport
        }
        val report = ZCReport(appOwner, appLinkName, type, displayName, linkName)
        report.zcHtmlTag = zcHtmlTag
        report.setBaseFormLinkName(meta.optString("base_form_link_name", ""))
        // dateFormat and timeZone keep the report's existing values when the meta lacks them; the
        // records parsed below are read with these.
        report.dateFormat = meta.optString("date_format", report.dateFormat)
        report.timeZone = meta.optString("time_zone", report.timeZone)
        report.recordsMonthYear = ZCPair(month, year)
        if (type == ZCComponentType.CALENDAR || type == ZCComponentType.TIMELINE) {
            // a report of events (type 2), whose records the calendar's helper gives by day
            report.reportType = 2
        }
        if (type == ZCComponentType.MAP) {
            report.isCustomLocation = component.isCustomLocation
            report.mapRadius = component.mapRadius
            report.distanceUnit = component.distanceUnit
            report.latitude = component.latitude
            report.longitude = component.longitude
        }
        // A missing permissions object makes every permission false.
        val permissions = meta.optJSONObject("permissions") ?: JSONObject()
        report.isAddAllowed = permissions.optBoolean("add")
        report.isEditAllowed = permissions.optBoolean("edit")
        report.isDeleteAllowed = permissions.optBoolean("delete")
        report.isDuplicateAllowed = permissions.optBoolean("duplicate")
        report.isBulkEditAllowed = permissions.optBoolean("bulk_edit")
        report.isExportAllowed = permissions.optBoolean("export")
        report.isPrintAllowed = permissions.optBoolean("print")
        report.isAggregateSummaryEnabled = meta.optBoolean("aggregate_summary")

        val columns = ArrayList<ZCColumn>()
        val fieldArray = meta.optJSONArray("fields") ?: JSONArray()
        for (i in 0 until fieldArray.length()) {
            // Each field must have a "link_name"; a field without one makes getString throw
            // JSONException, which is not caught here. A missing type reads as -1 for
            // getFieldType.
            val fieldObject = fieldArray.getJSONObject(i)
            val column = ZCColumn(fieldObject.getString("link_name"),
                ZCFieldType.getFieldType(fieldObject.optInt("type", -1)), fieldObject.optString("display_name"))
            column.isHidden = fieldObject.optBoolean("is_hidden")
            column.isLookup = fieldObject.optBoolean("is_lookup")
            column.isLinkToMapEnabled = fieldObject.optBoolean("link_to_map")
            // the report a record value's field belongs to, as the file download and preview read it
            column.baseView = report
            columns.add(column)
        }
        report.addColumns(columns)
        // Resolved against the columns just added, so this must follow addColumns.
        report.startDateField = report.getColumn(meta.optString("start_date_field"))
        report.endDateField = report.getColumn(meta.optString("end_date_field"))
        // Null when absent; addRecordsToGroups builds calendar groups only when this is set.
        report.eventTitleLinkName = meta.optString("event_title_field", null)
        // Link names that match no column are dropped, and the order of the arrays is kept.
        report.groupByColumns.addAll(getColumnsByLinkName(report, meta.optJSONArray("groupby")))
        report.sortByColumns.addAll(getColumnsByLinkName(report, meta.optJSONArray("sorting")))

        val kanbanColumnArray = meta.optJSONArray("kanban_columns") ?: JSONArray()
        for (i in 0 until kanbanColumnArray.length()) {
            val kanbanColumnObject = kanbanColumnArray.getJSONObject(i)
            report.kanbanColumns.add(ZCKanbanColumn(kanbanColumnObject.optString("title"),
                kanbanColumnObject.optString("key"), kanbanColumnObject.optInt("value_type")))
        }
        // the field whose value a record's column is, which moving the record changes
        report.kanbanGroupFieldLinkName = meta.optString("kanban_group_field")
        report.customActions.addAll(parseCustomActions(meta.optJSONArray("custom_actions")))
        report.addFilters(parseFilters(meta.optJSONArray("filters")))
        val customFilterArray = meta.optJSONArray("custom_filters") ?: JSONArray()
        // Every custom filter needs a numeric "id"; getLong throws JSONException otherwise.
        report.customFilters = (0 until customFilterArray.length()).map { customFilterArray.getJSONObject(it) }
            .map { ZCCustomFilter(it.getLong("id"), it.optString("name")) }
        report.conditionalFormattings.addAll(parseConditionalFormattings(meta.optJSONArray("conditional_formattings")))

        // The actions that the app adds to a report (save or remove offline, go offline or online)
        // follow its component: whether it may be stored offline, and whether it is read from its
        // stored copy
        report.shouldStoredInOffline = component.shouldStoredInOffline
        report.isShowingOfflineView = component.isStoredInOffline
        // With layouts, the XML layout parser sets up the actions and view; without them, the
        // report gets the default record actions and tabs.
        val layouts = viewObject.optString("layouts", "")
        if (layouts.isNotEmpty()) {
            XMLParserKt.parseAndSetLayoutsInView(layouts, report, true)
        } else {
            ZOHOCreatorReportUtil.setRecordActionAndTabsInView(report, false, false)
            // as a layout's quick view adds them, but for the report's link
            if (type == ZCComponentType.REPORT) {
                ZCReport.addMobileSpecificActions(report, report.navigationMenuAction, true, false)
            }
            // without a layout of its own, a grid, spreadsheet or summary report lists its columns
            // in a table (with a layout, its quick view's layout fields decide)
            report.isGridView = type == ZCComponentType.GRID || type == ZCComponentType.SPREADSHEET || type == ZCComponentType.SUMMARY
        }

        // The records are parsed last because parseRecords reads report state set above: columns,
        // date format, time zone, conditional formattings, summary menu and quick view actions.
        // Kanban data comes before "data", which comes before the stored table.
        if (!isMetaOnly) {
            if (type == ZCComponentType.KANBAN && viewObject.has("kanbanData")) {
                parseAndAddKanbanColumnRecords(viewJSON, report, report.kanbanColumns, false, true, false)
            } else if (viewObject.has("data")) {
                val records = parseRecords(viewObject.getJSONArray("data"), report)
                addRecordsToGroups(report, records)
                report.addRecords(records)
            } else if (component.isStoredInOffline || isSavedView) {
                XMLParserKt.parseOfflineRecords(component, report, isSavedView)
            }
        }
        // Without "total_records" the total is the number of records read, so isLastReached is
        // true. Example: total 120 with 50 records read gives false; no total with 50 records
        // gives 50 and true; a meta-only parse with no total reads 0 of 0 and is last too.
        report.totalNoOfRecords = meta.optInt("total_records", report.records.size)
        report.isLastReached = report.records.size >= report.totalNoOfRecords
        return report
    }

    /**
     * A related or subform report, shown inside the parent report.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(viewJSON: String, appLinkName: String, appOwner: String, type: ZCComponentType,
                     month: Int, year: Int, isNeedOfflineUpdate: Boolean, parentReport: ZCReport?): ZCBaseReport? {
        // The blank ZCComponent has empty names, so names come from the meta; the view is never
        // meta-only or a saved view.
        val component = ZCComponent(appOwner, appLinkName, type, "", "", -1)
        return parseForView(viewJSON, appLinkName, appOwner, type, month, year, isNeedOfflineUpdate,
            parentReport?.zcHtmlTag, false, component)
    }

    /**
     * The records of a later page, put into the report's groups; the caller adds them to the
     * report. The records of a stored or cached report come from its table when the JSON has none.
     */
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseAndAddRecords(viewJSON: String, component: ZCComponent, report: ZCReport,
                           isNeedOfflineUpdate: Boolean, needFullRecords: Boolean = false): List<ZCRecord>? {
        // A body that is not JSON gives null. Unlike parseForView, the records are not added to
        // the report here; only its groups receive them.
        val dataArray: JSONArray?
        try {
            dataArray = JSONObject(viewJSON).optJSONArray("data")
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
        val records: List<ZCRecord>
        if (dataArray != null) {
            records = parseRecords(dataArray, report)
            // Grouping continues from the report's last group: when a page's first records have
            // the previous page's last group values, they join that group instead of a new one.
            addRecordsToGroups(report, records)
        } else {
            // Without "data" every report is read from its table here, not only stored or saved
            // ones as in parseForView.
            records = ZCOfflineUtil.readAndSetRecordsFormDB(component, report, needFullRecords)
        }
        return records
    }

    /**
     * "kanbanData": [{"key", "total", "data": [records]}], one entry per requested column. A
     * refresh, or a load of the columns, replaces their records; a load-more appends.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseAndAddKanbanColumnRecords(viewJSON: String, report: ZCReport, kanbanColumns: MutableList<ZCKanbanColumn>?,
                                       refreshTrigger: Boolean, kanbanColumnsTrigger: Boolean,
                                       reloadTableTriggeredExplicitly: Boolean) {
        val kanbanData: JSONArray
        try {
            // A body that is not JSON, or without "kanbanData", changes nothing.
            kanbanData = JSONObject(viewJSON).optJSONArray("kanbanData") ?: return
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        // Null columns means the report's own kanban columns.
        val columnsToFill = kanbanColumns ?: report.kanbanColumns
        for (i in 0 until kanbanData.length()) {
            val kanbanColumnObject = kanbanData.getJSONObject(i)
            val key = kanbanColumnObject.optString("key")
            // Entries whose key matches no column are skipped.
            val kanbanColumn = columnsToFill.firstOrNull { it.kanbanColumnKey == key } ?: continue
            // A refresh or column load empties the column first; otherwise the records are
            // appended to what it already holds.
            if (refreshTrigger || kanbanColumnsTrigger) {
                kanbanColumn.resetObjects()
            }
            // A missing total reads as -1.
            kanbanColumn.kanbanColumnTotalRecordsCount = kanbanColumnObject.optInt("total", -1)
            kanbanColumn.addRecords(parseRecords(kanbanColumnObject.optJSONArray("data") ?: JSONArray(), report))
            kanbanColumn.columnFetchState = 7012
        }
    }

    /**
     * Stores the records of one page of the report's JSON as rows of its offline or cache table.
     * An offline download (fromIdx, page size toIdx, limit records in all) ends once a page comes
     * back short or the limit is reached.
     */
    fun parseAndInsertRecordForOffline(viewJSON: String, report: ZCReport, tableName: String, fromIdx: Int,
                                       toIdx: Int, limit: Int, isCache: Boolean) {
        val dataArray: JSONArray
        try {
            // A body that is not JSON stores nothing and leaves isLastReached unchanged; JSON
            // without "data" stores no rows but still updates it.
            dataArray = JSONObject(viewJSON).optJSONArray("data") ?: JSONArray()
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        val rows = ArrayList<ContentValues>()
        for (i in 0 until dataArray.length()) {
            val row = ContentValues()
            for ((columnName, value) in getRowValues(dataArray.getJSONObject(i), report)) {
                row.put(columnName, value)
            }
            rows.add(row)
        }
        // Nothing is stored when recordDBHelper is null, yet isLastReached below is still set.
        ZOHOCreator.recordDBHelper?.insertBulkValuesIntoTableByReplace(tableName, rows)
        if (!isCache) {
            // Example: fromIdx 1, page size 50, limit 200: 50 rows give 50 < 50 false and 0 + 50
            // >= 200 false, so not last; 30 rows end it; fromIdx 151 with 50 rows reaches 150 + 50
            // = 200 and ends it. A cache write leaves isLastReached alone.
            report.isLastReached = dataArray.length() < toIdx || fromIdx - 1 + dataArray.length() >= limit
        }
    }

    @Throws(CloneNotSupportedException::class)
    private fun parseRecords(dataArray: JSONArray, report: ZCReport): List<ZCRecord> {
        // Column first, row second: column name to row index to text, the shape
        // readAndSetValuesToRecordsObjectFromDb reads from a table, so records from JSON go
        // through the same path as stored ones.
        val rowValues = HashMap<String, HashMap<Int, String>>()
        val restrictedCustomActions = ArrayList<List<Long>>()
        for (i in 0 until dataArray.length()) {
            val recordObject = dataArray.getJSONObject(i)
            for ((columnName, value) in getRowValues(recordObject, report)) {
                rowValues.getOrPut(columnName) { HashMap() }[i] = value
            }
            // One list per row, kept by row index; a missing "custom_actions" gives an empty list.
            restrictedCustomActions.add(getLongList(recordObject.optJSONArray("custom_actions")))
        }
        val records = ArrayList<ZCRecord>()
        // An empty page skips the table-path call and yields an empty list.
        if (dataArray.length() > 0) {
            ZCOfflineUtil.readAndSetValuesToRecordsObjectFromDb(rowValues, records, report, report.columns,
                report.dateFormat, report.timeZone)
        }
        // records[i] is taken to be the record built from data row i, so the helper above must
        // keep row order.
        for (i in records.indices) {
            records[i].setRestrictedCustomActionsIDForCustomActionsWithCriteria(restrictedCustomActions[i])
            // the record's summary menu: the report's, less the custom actions whose criteria it fails (below)
            records[i].navigationMenuActionInSummary = report.navigationMenuActionInSummary
            // a record of a report with comments
            val recordObject = dataArray.getJSONObject(i)
            // Only rows carrying "comments_count" get a conversation; the others keep whatever the
            // record starts with.
            if (recordObject.has("comments_count")) {
                records[i].conversation = ZCConversation().apply { totalCommentsCount = recordObject.optInt("comments_count") }
            }
        }
        // The per-record action filtering below runs after each record has its restricted custom
        // action ids from the loop above.
        setConditionalFormattingForRecords(records, report.conditionalFormattings)
        setActionDisplayCriteriaToRecords(report, records)
        ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(report, records)
        return records
    }

    /**
     * One record of the JSON as the cells of a table row: "ID", then each column by its link name
     * (dates as epoch millis, arrays without their brackets, objects as JSON text), and the map
     * and calendar keys when the record has them.
     */
    private fun getRowValues(recordObject: JSONObject, report: ZCReport): LinkedHashMap<String, String> {
        val row = LinkedHashMap<String, String>()
        // The record id goes under "REC_ID", and the "ID" column is skipped below so it is not
        // stored twice.
        row["REC_ID"] = recordObject.optString("ID")
        val formattingIds = recordObject.optJSONArray("conditional_formattings") ?: JSONArray()
        // The formatting ids are stored as text inside JSON: ids [3, 7] become
        // {"conditionalFormatings":"[3,7]"}.
        row["FORMAT_OPTIONS_RECORD"] = JSONObject().put("conditionalFormatings", formattingIds.toString()).toString()
        for (column in report.columns) {
            if (column.fieldName != "ID") {
                row[column.fieldName] = getCellValue(recordObject.opt(column.fieldName))
            }
        }
        // These keys are copied only when the record has them, so rows of one page can differ in
        // their cells.
        for (key in listOf("zc-latitude", "zc-longitude", "start-time", "end-time")) {
            if (recordObject.has(key)) {
                row[key] = recordObject.optString(key)
            }
        }
        return row
    }

    private fun getCellValue(value: Any?): String {
        return when (value) {
            // JSON null and absent values become empty text. An array loses only its brackets, so
            // ["a","b"] becomes "a","b" with the quotes kept, and [] becomes empty; objects and
            // other values use their JSON or toString text.
            null, JSONObject.NULL -> ""
            is JSONArray -> value.toString().substring(1, value.toString().length - 1)
            else -> value.toString()
        }
    }

    private fun addRecordsToGroups(report: ZCReport, records: List<ZCRecord>) {
        val groupByColumns = report.groupByColumns
        // Groups are built from consecutive records, so the records must arrive sorted by the
        // group columns: values A, A, B, A give three groups, A(2), B(1), A(1). A missing group
        // value counts as empty text.
        if (groupByColumns.isNotEmpty()) {
            for (record in records) {
                val groupHeaderValues = groupByColumns.map { record.getRecordValueWithField(it)?.displayValue ?: "" }
                var group = report.groups.lastOrNull()
                if (group == null || group.groupHeaderValues != groupHeaderValues) {
                    group = ZCGroup(groupHeaderValues)
                    report.groups.add(group)
                }
                group.addRecord(record)
            }
            report.isGrouped = true
            report.groupedListLinkNames = groupByColumns.map { it.fieldName }
        } else if (report.eventTitleLinkName != null &&
            (report.type == ZCComponentType.CALENDAR || report.type == ZCComponentType.TIMELINE)) {
            // the group is there for a month with no events too: the calendar reads its events from it
            val group = report.groups.firstOrNull() ?: ZCGroup(ArrayList()).also { report.groups.add(it) }
            // Records without a start time are left out; the first group is reused across pages
            // and is created even when no record has a start time.
            for (record in records.filter { it.startTime != null }) {
                addRecordToGroupForCalendar(group, record)
            }
        }
    }

    private fun parseFilters(filterArray: JSONArray?): List<ZCFilter> {
        val filters = ArrayList<ZCFilter>()
        if (filterArray != null) {
            for (i in 0 until filterArray.length()) {
                val filterObject = filterArray.getJSONObject(i)
                val valueArray = filterObject.optJSONArray("values") ?: JSONArray()
                val values = (0 until valueArray.length()).map { valueArray.getJSONObject(it) }
                    .map { ZCFilterValue(it.optString("value"), it.optString("display_value")) }
                // Each filter needs "link_name"; a missing "values" gives a filter with no values.
                filters.add(ZCFilter(filterObject.getString("link_name"), filterObject.optString("display_name"), values))
            }
        }
        return filters
    }

    private fun getColumnsByLinkName(report: ZCReport, linkNames: JSONArray?): List<ZCColumn> {
        val columns = ArrayList<ZCColumn>()
        if (linkNames != null) {
            for (i in 0 until linkNames.length()) {
                report.getColumn(linkNames.optString(i))?.let { columns.add(it) }
            }
        }
        return columns
    }

    /**
     * [{"id", "display_name", "link_name", "criteria", "position"}]
     */
    private fun parseCustomActions(customActionArray: JSONArray?): List<ZCAction> {
        val customActions = ArrayList<ZCAction>()
        if (customActionArray != null) {
            for (i in 0 until customActionArray.length()) {
                val actionObject = customActionArray.getJSONObject(i)
                // A missing id reads as -1, used both as the action's text id "-1" and as its
                // number; a missing position also reads as -1.
                val customActionId = actionObject.optLong("id", -1)
                val action = ZCAction(ZCActionType.CUSTOM_ACTION, actionObject.optString("display_name"),
                    customActionId.toString(), customActionId)
                action.workflowLinkName = actionObject.optString("link_name")
                action.isCriteriaSet = actionObject.optBoolean("criteria")
                action.buttonPosition = actionObject.optInt("position", -1)
                customActions.add(action)
            }
        }
        return customActions
    }

    /**
     * [{"id", "fields": [link names], "name", "bold", "italic", "underline", "line_through",
     * "text_color", "bg_color", "criteria", "text_color_applied", "format_type", "event_title",
     * "map_icon", "map_icon_color"}]
     */
    private fun parseConditionalFormattings(formattingArray: JSONArray?): List<ZCConditionalFormatting> {
        val conditionalFormattings = ArrayList<ZCConditionalFormatting>()
        if (formattingArray != null) {
            for (i in 0 until formattingArray.length()) {
                val formattingObject = formattingArray.getJSONObject(i)
                val linkNames = ArrayList<String>()
                val fieldArray = formattingObject.optJSONArray("fields") ?: JSONArray()
                for (j in 0 until fieldArray.length()) {
                    linkNames.add(fieldArray.getString(j))
                }
                // Defaults: text color "#000000", background "#00000000", format type 1; both
                // colors are later passed to Color.parseColor. A missing "map_icon" stays null, so
                // setConditionalFormattingForRecords skips the map icon step.
                val formatting = ZCConditionalFormatting(formattingObject.optLong("id", -1), linkNames,
                    formattingObject.optString("name"), formattingObject.optBoolean("bold"),
                    formattingObject.optBoolean("italic"), formattingObject.optBoolean("underline"),
                    formattingObject.optBoolean("line_through"), formattingObject.optString("text_color", "#000000"),
                    formattingObject.optString("bg_color", "#00000000"), formattingObject.optBoolean("criteria"),
                    formattingObject.optBoolean("text_color_applied"))
                formatting.formatType = formattingObject.optInt("format_type", 1)
                formatting.isEventTitle = formattingObject.optBoolean("event_title")
                formatting.mapIconName = formattingObject.optString("map_icon", null)
                formatting.mapIconColor = formattingObject.optString("map_icon_color", null)
                conditionalFormattings.add(formatting)
            }
        }
        return conditionalFormattings
    }

    private fun getLongList(longArray: JSONArray?): List<Long> {
        val longs = ArrayList<Long>()
        if (longArray != null) {
            for (i in 0 until longArray.length()) {
                // A non-numeric entry makes getLong throw JSONException, which parseRecords does
                // not catch.
                longs.add(longArray.getLong(i))
            }
        }
        return longs
    }

    /**
     * {"count": n}
     */
    @Throws(ZCException::class)
    fun parseRecordCount(response: String): Int {
        try {
            // A missing or non-numeric "count" becomes ZCException code 2, the same as a body that
            // is not JSON.
            return JSONObject(response).getInt("count")
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error in parsing records count: " + e.message)
        }
    }

    /**
     * {"summary": [{"display_name", "sum", "average", "min", "max"}]}
     */
    @Throws(JSONException::class)
    fun parseReportAggregateSummary(response: String): List<ZCColumnAggregateData> {
        val aggregateSummary = ArrayList<ZCColumnAggregateData>()
        // JSON errors are not caught here: a missing "summary" or "display_name" throws
        // JSONException to the caller. Missing figures stay null.
        val summaryArray = JSONObject(response).getJSONArray("summary")
        for (i in 0 until summaryArray.length()) {
            val columnSummary = summaryArray.getJSONObject(i)
            val aggregateData = ZCColumnAggregateData(columnSummary.getString("display_name"))
            aggregateData.sum = columnSummary.optString("sum", null)
            aggregateData.average = columnSummary.optString("average", null)
            aggregateData.minValue = columnSummary.optString("min", null)
            aggregateData.maxValue = columnSummary.optString("max", null)
            aggregateSummary.add(aggregateData)
        }
        return aggregateSummary
    }

    /**
     * {"value": ".."}
     */
    fun parseDecryptedFieldValue(response: String): String? {
        try {
            // Null when the key is missing or the body is not JSON.
            return JSONObject(response).optString("value", null)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * {"comments": [comment], "has_more": .., "total_count": ..}; a comment is {"id", "parent_id",
     * "author": {"id", "name", "email"}, "content", "created_time", "replies_count", "can_delete"}.
     * The comments go to the parent comment as replies, or else to the conversation.
     */
    @Throws(ZCException::class)
    fun parseAndGetComments(conversation: ZCConversation, parentComment: ZCComment?, response: String): List<ZCComment>? {
        try {
            val responseObject = JSONObject(response)
            // Every comment is parsed before any is added, so one bad comment leaves the parent
            // and the conversation unchanged and throws ZCException code 2.
            val comments = ArrayList<ZCComment>()
            val commentArray = responseObject.optJSONArray("comments") ?: JSONArray()
            for (i in 0 until commentArray.length()) {
                comments.add(parseComment(commentArray.getJSONObject(i)))
            }
            val hasMore = responseObject.optBoolean("has_more")
            // With a parent comment the page is its replies and total_count is not read; otherwise
            // the page goes to the conversation, whose count is kept when total_count is absent.
            if (parentComment != null) {
                parentComment.addReplyComments(comments)
                parentComment.setHasMoreReplies(hasMore)
            } else {
                conversation.addComments(comments)
                conversation.setHasMoreComments(hasMore)
                conversation.totalCommentsCount = responseObject.optInt("total_count", conversation.totalCommentsCount)
            }
            return comments
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error in parsing comments: " + e.message)
        }
    }

    /**
     * {"comment": comment}
     */
    @Throws(ZCException::class)
    fun parseAndGetCommentToAdd(response: String): ZCComment {
        try {
            // A body without "comment" throws ZCException code 2.
            return parseComment(JSONObject(response).getJSONObject("comment"))
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error in parsing comment: " + e.message)
        }
    }

    /**
     * {"code": 3000} when the comment was deleted.
     */
    fun parseAndGetCommentActionResult(response: String): Boolean {
        try {
            // Same rule as parseFeedbackMailAPIResponse: true only for code 3000, false for
            // anything else or a body that is not JSON.
            return JSONObject(response).optInt("code", -1) == 3000
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * {"users": [{"id", "name", "email"}]}
     */
    fun parseAndGetUsersForMentions(response: String): List<ZCUser>? {
        try {
            val users = ArrayList<ZCUser>()
            // A missing "users" gives an empty list; an entry that is not an object makes the
            // whole result null.
            val userArray = JSONObject(response).optJSONArray("users") ?: JSONArray()
            for (i in 0 until userArray.length()) {
                users.add(parseUser(userArray.getJSONObject(i)))
            }
            return users
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(JSONException::class)
    private fun parseComment(commentObject: JSONObject): ZCComment {
        // Each comment needs a numeric "id" and an "author" object; a comment without "parent_id"
        // gets -1.
        val comment = ZCComment(commentObject.getLong("id"), commentObject.optLong("parent_id", -1),
            parseUser(commentObject.getJSONObject("author")), ZCCommentContent(commentObject.optString("content")),
            commentObject.optString("created_time"), commentObject.optInt("replies_count"))
        comment.isDelelteAllowed = commentObject.optBoolean("can_delete")
        return comment
    }

    private fun parseUser(userObject: JSONObject): ZCUser {
        // Missing keys become empty strings.
        return ZCUser(userObject.optString("id"), userObject.optString("name"), userObject.optString("email"))
    }

    /**
     * The approval tasks as they come, objects as maps and arrays as lists, with the app they
     * belong to under "appLinkName" and "appOwner".
     */
    fun parseApprovalListJSON(response: String, appLinkName: String, appOwner: String): HashMap<String, Any?>? {
        try {
            // The two app keys are written after the response's own, so they overwrite keys of the
            // same name in it.
            val approvalList = toMap(JSONObject(response))
            approvalList["appLinkName"] = appLinkName
            approvalList["appOwner"] = appOwner
            return approvalList
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    private fun toMap(jsonObject: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = toValue(jsonObject.opt(key))
        }
        return map
    }

    private fun toValue(value: Any?): Any? {
        return when (value) {
            // Recurses through nested objects and arrays; JSON null becomes Kotlin null, and
            // numbers, strings and booleans pass through.
            JSONObject.NULL -> null
            is JSONObject -> toMap(value)
            is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
            else -> value
        }
    }

    /**
     * {"approval": {"record_id", "approve_button", "reject_button", "requested_by",
     * "form_display_name", "form_link_name", "recall_enabled", "approval_finished",
     * "approve_allowed", "history": [{"display_time", "approved_by", "display_period", "comments",
     * "action_icon", "submitter_id", "action", "start_time", "end_time"}], "values": [..],
     * "fields": [{"link_name", "display_name", "type"}]}}
     */
    fun parseForRecordApprovalElement(response: String): ZCRecordApprovalElement? {
        try {
            // Null without "approval"; missing lists give empty ones and missing times 0. A field
            // without "link_name", or a history entry that is not an object, makes the whole
            // result null.
            val approval = JSONObject(response).optJSONObject("approval") ?: return null
            val history = ArrayList<ZCRecordApprovalHistory>()
            val historyArray = approval.optJSONArray("history") ?: JSONArray()
            for (i in 0 until historyArray.length()) {
                val entry = historyArray.getJSONObject(i)
                history.add(ZCRecordApprovalHistory(entry.optString("display_time"), entry.optString("approved_by"),
                    entry.optString("display_period"), entry.optString("comments"), entry.optString("action_icon"),
                    entry.optString("submitter_id"), entry.optString("action"), entry.optLong("start_time"),
                    entry.optLong("end_time")))
            }
            val values = ArrayList<String>()
            val valueArray = approval.optJSONArray("values") ?: JSONArray()
            for (i in 0 until valueArray.length()) {
                values.add(valueArray.optString(i))
            }
            val fields = ArrayList<ZCField>()
            val fieldArray = approval.optJSONArray("fields") ?: JSONArray()
            for (i in 0 until fieldArray.length()) {
                val fieldObject = fieldArray.getJSONObject(i)
                fields.add(ZCField(fieldObject.getString("link_name"),
                    ZCFieldType.getFieldType(fieldObject.optInt("type", -1)), fieldObject.optString("display_name")))
            }
            return ZCRecordApprovalElement(approval.optString("record_id"), approval.optString("approve_button"),
                approval.optString("reject_button"), approval.optString("requested_by"),
                approval.optString("form_display_name"), approval.optString("form_link_name"),
                approval.optBoolean("recall_enabled"), approval.optBoolean("approval_finished"),
                approval.optBoolean("approve_allowed"), history, values, fields)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * {"logdetails": [{"message", "ownername", "rfid", "title", "timestamp", "notificationtype"}]}
     */
    fun parseForNotificationsList(response: String): List<ZCNotification>? {
        try {
            return parseForNotificationsList(JSONObject(response))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun parseForNotificationsList(notificationsObject: JSONObject): List<ZCNotification>? {
        // Null without "logdetails" and an empty list for an empty one; entries that are not
        // objects are skipped.
        val logs = notificationsObject.optJSONArray("logdetails") ?: return null
        val notifications = ArrayList<ZCNotification>()
        for (i in 0 until logs.length()) {
            val log = logs.optJSONObject(i) ?: continue
            // A missing type reads as "1"; text that is not a number in Short range also gives 1.
            val notificationType = log.optString("notificationtype", "1").toShortOrNull() ?: 1
            notifications.add(ZCNotification(log.optString("title"), log.optString("message"), log.optString("rfid"),
                log.optString("ownername"), log.optString("timestamp"), notificationType))
        }
        return notifications
    }

    @Throws(ZCException::class)
    fun parseForNotification(rfid: String, response: String): ZCNotificationRecordInfo? {
        return JSONParserNew.parseRecordInfoInNotificationAPIResponse(rfid, response)
    }

    /**
     * One answer for all the components: {"code": 3000, "message": "enabled"|"disabled"}.
     */
    @Throws(ZCException::class)
    fun parseForPushNotificationForComp(response: String, zcComponents: List<ZCComponent>, action: String): HashMap<String, Boolean>? {
        // Any action but "enable" or "disable" throws ZCException code 2 before the response is
        // read.
        val isSuccess = when (action) {
            "enable" -> JSONParserNew.parsePushNotificationEnableResponseForReport(response)
            "disable" -> JSONParserNew.parsePushNotificationDisableResponseForReport(response)
            else -> throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2)
        }
        val notificationStatus = HashMap<String, Boolean>()
        for (zcComponent in zcComponents) {
            // Every component gets the same result; components sharing a link name share one
            // entry, and an empty component list gives an empty map.
            notificationStatus[zcComponent.componentLinkName] = isSuccess
        }
        return notificationStatus
    }
}
