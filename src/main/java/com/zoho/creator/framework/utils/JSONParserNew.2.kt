package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.components.ZCNotificationRecordInfo
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.user.ZOHOUser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Companion parsers that turn API responses into tasks, portal details,
// user details, notification info and notification lists.
class JSONParserNew {
    companion object {
        // Pulls the link out of an anchor given as the url of an open-url task.
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Reads the numeric "code" every response parser checks; 3000 is the only value those
         * callers accept. A missing key throws ZCException with code 5. A value that can't be read
         * as an int throws JSONException, which each caller handles in its own way.
         */
        @Throws(ZCException::class)
        fun parseCodeInResponse(responseJSONObject: JSONObject): Int {
            val code: Int
            if (responseJSONObject.has("code")) {
                code = responseJSONObject.getInt("code")
            } else {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code not found")
            }
            return code
        }

        @Throws(JSONException::class)
        private fun parseCrudOperationTaskListResponse(result: RecordActionResult, crudResponse: Any) {
            if (crudResponse is JSONObject) {
                val taskListMap = crudResponse as JSONObject?
                val actualTaskItr2 = taskListMap!!.keys()
                val taskList = ArrayList<Task>()
                while (actualTaskItr2.hasNext()) {
                    val task = actualTaskItr2.next() as String?
                    val taskObj = taskListMap.opt(task!!)
                    if (taskObj != null) {
                        if (taskObj is JSONArray) {
                            val taskArray = taskObj as JSONArray?
                            val taskArraySize = taskArray!!.length()
                            for (taskCount2 in 0 until taskArraySize) {
                                val taskJson = taskArray.optJSONObject(taskCount2)
                                val actualTask = parseCRUDOperationTaskResponse(task, taskJson)
                                if (actualTask != null) {
                                    taskList.add(actualTask)
                                }
                            }
                        } else if (taskObj is JSONObject) {
                            val taskJson2 = taskObj as JSONObject?
                            val actualTask = parseCRUDOperationTaskResponse(task, taskJson2)
                            if (actualTask != null) {
                                taskList.add(actualTask)
                            }
                        }
                    }
                }
                result.setTaskActions(taskList)
            } else if (crudResponse is JSONArray) {
                val taskListArray = crudResponse as JSONArray?
                val taskArr = taskListArray!!.length()
                val taskList = ArrayList<Task>()
                for (taskCount in 0 until taskArr) {
                    val taskJson = taskListArray.optJSONObject(taskCount)
                    // Elements of the array form are expected to be objects; a missing "task" key
                    // gives "", which matches no task and is dropped.
                    val task = taskJson!!.optString("task", "")
                    val actualTask = parseCRUDOperationTaskResponse(task, taskJson)
                    if (actualTask != null) {
                        taskList.add(actualTask)
                    }
                }
                // Tasks keep array order, and tasks that could not be parsed are left out, so the
                // list may be empty.
                result.setTaskActions(taskList)
            }
        }

        @Throws(JSONException::class)
        private fun parseCRUDOperationTaskResponse(task: String, taskJson: JSONObject?): Task? {
            var processedTask: Task? = null
            if (taskJson != null) {
                when (task) {
                    "success_message" -> {
                        val message = taskJson.optString("message")
                        processedTask = SuccessMessageTask(message)
                    }
                    "openurl" -> {
                        val openUrl = taskJson.optString("url")
                        val windowType = taskJson.optString("type")
                        val iframeName = taskJson.optString("iframe_name")
                        var url: String
                        // The greedy group runs to the last `" target` in the string, and it needs
                        // a space after `href=`. For `<a href= "abc" target='x'>` the url becomes
                        // `abc`. A url with no match is kept unchanged.
                        val anchorMatcher2 = A_HREF_SPLIT_REGEX.find(openUrl)
                        url = anchorMatcher2?.groups?.get(1)?.value ?: openUrl
                        val zcOpenUrl = ZCOpenUrl(url, windowType, iframeName)
                        processedTask = OpenURLTask(zcOpenUrl)
                    }
                    "info" -> {
                        val infoTaskMsg = ArrayList<CharSequence?>()
                        val infoMessage = parseAndGetInfoValue(taskJson)
                        // An empty info value still produces an info task, just with an empty
                        // message list.
                        if (!infoMessage.isNullOrEmpty()) {
                            infoTaskMsg.add(infoMessage)
                        }
                        processedTask = TaskFactory.createInfoTask(infoTaskMsg, null)
                    }
                    "alert" -> {
                        val message_list = ArrayList<CharSequence?>()
                        val msgArray = taskJson.optJSONArray("alert_message")
                        if (msgArray != null) {
                            val arrayLen = msgArray.length()
                            for (j in 0 until arrayLen) {
                                val msg = msgArray.getString(j)
                                // Empty alert strings are skipped, so the alert task may carry no
                                // messages.
                                if (msg.length > 0) {
                                    message_list.add(msg)
                                }
                            }
                        }
                        processedTask = TaskFactory.createAlertTask(message_list)
                    }
                    "cancel_delete" -> {
                        val cancelMessage = taskJson.optString("message")
                        processedTask = ActionCancelTask(cancelMessage)
                    }
                }
            }
            return processedTask
        }

        @Throws(JSONException::class)
        private fun parseWorkFlowTaskListResponse(result: RecordActionResult, taskJsonList: JSONArray) {
            // Every element must be an object. One non-object makes getJSONObject throw, which
            // aborts the whole list, and setTaskActions is then never called.
            val taskListSize = taskJsonList.length()
            val taskList = ArrayList<Task>()
            for (i in 0 until taskListSize) {
                val taskJson = taskJsonList.getJSONObject(i)
                val task = parseWorkFlowTaskResponse(taskJson)
                if (task != null) {
                    taskList.add(task)
                }
            }
            result.setTaskActions(taskList)
        }

        @Throws(JSONException::class)
        private fun parseWorkFlowTaskResponse(taskJson: JSONObject?): Task? {
            var processedTask: Task? = null
            if (taskJson != null) {
                // Task names here come from each element's "task" key; a missing key gives "" and
                // yields null.
                val task = taskJson.optString("task", "")
                when (task) {
                    "success_message" -> {
                        val message = taskJson.optString("message")
                        processedTask = SuccessMessageTask(message)
                    }
                    "open_url" -> {
                        val openUrl = taskJson.optString("url")
                        val windowType = taskJson.optString("window_type")
                        val iframeName = taskJson.optString("iframe_name")

                        var url: String
                        val anchorMatcher2 = A_HREF_SPLIT_REGEX.find(openUrl)
                        url = anchorMatcher2?.groups?.get(1)?.value ?: openUrl
                        val zcOpenUrl = ZCOpenUrl(url, windowType, iframeName)
                        processedTask = OpenURLTask(zcOpenUrl)
                    }
                    "info" -> {
                        val infoTaskMsg = ArrayList<CharSequence?>()
                        val infoMessage = parseAndGetInfoValue(taskJson)
                        if (!infoMessage.isNullOrEmpty()) {
                            infoTaskMsg.add(infoMessage)
                        }
                        processedTask = TaskFactory.createInfoTask(infoTaskMsg, null)
                    }
                    "alert" -> {
                        val message_list = ArrayList<CharSequence?>()
                        val msgArray = taskJson.optJSONArray("alert_message")
                        if (msgArray != null) {
                            val arrayLen = msgArray.length()
                            for (j in 0 until arrayLen) {
                                val msg = msgArray.getString(j)
                                if (msg.length > 0) {
                                    message_list.add(msg)
                                }
                            }
                        }
                        processedTask = TaskFactory.createAlertTask(message_list)
                    }

                    "cancel_delete" -> {
                        val cancelMessage = taskJson.optString("message")
                        processedTask = ActionCancelTask(cancelMessage)
                    }
                }
            }
            return processedTask
        }

        /**
         * Builds a portal from the v2 info object. Its status is always "success", since errors
         * are expected to be caught before this point.
         */
        private fun parsePortalDetailsInfoJsonObjectV2(
            portalDomain: String,
            infoJson: JSONObject
        ): ZCPortal {
            val workspaceOrGroupId = infoJson.optString("workspace_id")
            val workspaceOrGroupName = infoJson.optString("workspace_name")
            val appId = infoJson.optString("app_id")
            val appLinkName = infoJson.optString("app_link_name")
            val portalId = infoJson.optString("portal_id")
            var portalUrl = infoJson.optString("portal_url")
            if (portalUrl.isNotEmpty()) {
                if (portalUrl.startsWith("https://")) {
                    portalUrl = portalUrl.substring(8)
                } else if (portalUrl.startsWith("http://")) {
                    portalUrl = portalUrl.substring(7)
                }
            }
            val appName = infoJson.optString("app_display_name")
            val appSelfSignup = infoJson.optBoolean("self_signup", false)
            val app_private = infoJson.optString("sub_domain")
            // An empty portalDomain falls back to the scheme-less portal url.
            var domainUrl = portalDomain
            if (domainUrl.isEmpty()) {
                domainUrl = portalUrl
            }

            // portal_id must be numeric. optString gives "" when the key is missing, and toLong
            // then throws NumberFormatException, which this method does not catch.
            val zcPortal =
                ZCPortal(
                    domainUrl,
                    portalId.toLong(),
                    portalUrl,
                    workspaceOrGroupName,
                    appLinkName,
                    app_private,
                    appId,
                    appSelfSignup,
                    appName
                )
            zcPortal.workspaceId = workspaceOrGroupId
            zcPortal.status = "success"
            return zcPortal
        }

        @Throws(ZCException::class)
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var user: ZOHOUser? = null
            try {
                val object1 = JSONObject(response)
                // A response with no "code" key returns null without throwing. Code 3000 returns a
                // user, even when "details" is missing. Any other code throws ZCException with
                // code 5.
                if (object1.has("code")) {
                    val code = object1.getInt("code")
                    if (code == 3000) {
                        user = ZOHOUser()
                        val userJSON = object1.optJSONObject("details")
                        if (userJSON != null) {
                            user.displayName = userJSON.optString("display_name", "")
                            user.fullName = userJSON.optString("full_name", "")
                            user.gender = userJSON.optInt("gender", 0)
                            user.zuId = userJSON.optString("zuid", "")
                            user.setUserHaveInstallGalleryAppPermission(
                                userJSON.optBoolean(
                                    "install_app",
                                    false
                                )
                            )
                            // "email_id" may be an array or a single string. Array elements are
                            // cast to String, so a non-string element throws ClassCastException,
                            // which the JSONException handler below does not catch.
                            val emailids = userJSON.opt("email_id")
                            if (emailids is JSONArray) {
                                val emailIdLen = emailids.length()
                                for (j in 0 until emailIdLen) {
                                    user.emailAddresses
                                        .add(emailids.get(j) as String)
                                }
                            } else if (emailids is String) {
                                user.emailAddresses
                                    .add(emailids)
                            }
                            val localeInfo = userJSON.optString("locale_info", "")
                            if (localeInfo.length > 0) {
                                // Locale info is "country|language|timezone".
                                val infos = localeInfo.split("|")
                                // Missing parts become null, so "IN|en" leaves timeZone null.
                                user.country = infos.getOrNull(0)
                                user.language = infos.getOrNull(1)
                                user.timeZone = infos.getOrNull(2)
                            }
                        }
                    } else {
                        throw ZCException(
                            ZOHOCreator.getResourceString()
                                .getString("an_error_has_occured"),
                            5,
                            "Error code: $code"
                        )
                    }
                }
            } catch (e: JSONException) {
                // JSON errors are only printed. The caller then gets null, or a user whose fields
                // were set before the failure.
                e.printStackTrace()
            }
            return user
        }

        // Parses the response received from get install Id API.
        @Throws(ZCException::class)
        fun parseGetInstallIdResponseV2(response: String?): String? {
            var installID: String? = null
            try {
                val responseJsonObject = JSONObject(response)
                val errorKey = parseCodeInResponse(responseJsonObject)
                // Only code 3000 is success. A missing "result" object returns null. A present
                // object without "installId" returns "", since optString defaults to the empty
                // string.
                if (errorKey == 3000) {
                    val resultObj = responseJsonObject.optJSONObject("result")
                    if (resultObj != null) {
                        installID = resultObj.optString("installId")
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $errorKey"
                    )
                }
            } catch (e: JSONException) {
                // Malformed JSON, or a "code" that isn't an int, is logged and returns null rather
                // than throwing.
                Log.e("JSON Parser", e.message)
            }
            return installID
        }

        // Parses the record details received in a notification API response.
        @Throws(ZCException::class)
        fun parseRecordInfoInNotificationAPIResponse(
            rfID: String,
            response: String?
        ): ZCNotificationRecordInfo {
            try {
                val responseJsonObject = JSONObject(response)
                val errorKey = parseCodeInResponse(responseJsonObject) //Do not remove
                if (errorKey == 3000) {
                    val detailsObject = responseJsonObject.optJSONObject("recorddetails")
                    if (detailsObject != null) {
                        val ownerName = detailsObject.optString("ownername")
                        // Defaults to 1 and stays 1 when "notificationtype" is not a valid short.
                        var notiType: Short = 1
                        if (detailsObject.has("notificationtype")) {
                            try {
                                notiType =
                                    detailsObject.getString("notificationtype").toShort()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                        val notiRecordInfo =
                            ZCNotificationRecordInfo(rfID, ownerName, null, null, null, notiType)
                        if (detailsObject.has("applicationtype")) {
                            notiRecordInfo.applicationType =
                                detailsObject.getString("applicationtype")
                        }
                        if (detailsObject.has("applinkname")) {
                            notiRecordInfo.appLinkName = detailsObject.getString("applinkname")
                        }
                        if (detailsObject.has("formlinkname")) {
                            notiRecordInfo.formLinkName = detailsObject.getString("formlinkname")
                        }
                        if (detailsObject.has("viewlinkname")) {
                            notiRecordInfo.viewLinkName = detailsObject.getString("viewlinkname")
                        }
                        if (detailsObject.has("recordid")) {
                            notiRecordInfo.recordId = detailsObject.getString("recordid")
                        }
                        if (detailsObject.has("url")) {
                            notiRecordInfo.urlToLoad = detailsObject.getString("url")
                        }
                        // Unlike the notification type, this value is not guarded: a non-numeric
                        // "componenttype" throws NumberFormatException to the caller.
                        if (detailsObject.has("componenttype")) {
                            notiRecordInfo.componentType =
                                detailsObject.getString("componenttype").toShort()
                        }
                        if (detailsObject.has("componentname")) {
                            notiRecordInfo.compLinkName =
                                detailsObject.getString("componentname").toString()
                        }
                        if (detailsObject.has("description")) {
                            notiRecordInfo.customMessage =
                                detailsObject.getString("description").toString()
                        }
                        if (detailsObject.has("notification_sub_type")) {
                            var subType: Short
                            try {
                                // toShort keeps only the low 16 bits, so 70000 becomes 4464 (70000
                                // - 65536).
                                subType = detailsObject.getInt("notification_sub_type").toShort()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                subType = 1
                            }
                            notiRecordInfo.setNotificationDisplayType(subType)
                        }
                        // Success requires both code 3000 and a "recorddetails" object. Code 3000
                        // without it falls through to the final throw with code 2.
                        return notiRecordInfo
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $errorKey"
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // Malformed JSON is turned into ZCException code 2 with the parser message, so
                // this method either returns info or throws.
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification: " + e.message
                )
            }
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2
            )
        }

        // Parses the response received from get list of notification request.
        @Throws(ZCException::class)
        internal fun parseForNotificationsListV2(res: String): List<ZCNotification>? {
            var notificationsList: ArrayList<ZCNotification>? = null
            try {
                val notifications = JSONObject(res)
                // A response that has "logdetails" and no "code" is parsed by JSONParserKt
                // instead; every other response must carry a code.
                if (notifications.has("logdetails") && !notifications.has("code")) {
                    return JSONParserKt.parseForNotificationsList(notifications)
                } else {
                    val errorKey = parseCodeInResponse(notifications)
                    if (errorKey == 3000) {
                        // With code 3000 the list is created first, so a response without "logs"
                        // yields an empty list, not null.
                        notificationsList = ArrayList()
                        if (notifications.has("logs")) {
                            // Each log entry must be an object. A bad entry ends the loop inside
                            // the try, and the entries parsed before it are still returned.
                            val logsDetails = notifications.getJSONArray("logs")
                            val logsDetailsSize = logsDetails.length()
                            for (i in 0 until logsDetailsSize) {
                                val coreLogsDetails = logsDetails.getJSONObject(i)
                                // Missing string fields become "", so every notification is built
                                // with non-null text.
                                val message =
                                    if (coreLogsDetails.has("message")) coreLogsDetails.getString(
                                        "message"
                                    ) else ""
                                val ownerName =
                                    if (coreLogsDetails.has("ownername")) coreLogsDetails.getString(
                                        "ownername"
                                    ) else ""
                                val rfID =
                                    if (coreLogsDetails.has("rfid")) coreLogsDetails.getString("rfid") else ""
                                val title =
                                    if (coreLogsDetails.has("title")) coreLogsDetails.getString("title") else ""
                                val timeStamp =
                                    if (coreLogsDetails.has("timestamp")) coreLogsDetails.getString(
                                        "timestamp"
                                    ) else ""
                                // Defaults to 1 and stays 1 when "notificationtype" is not a valid
                                // short.
                                var notiType: Short = 1
                                if (coreLogsDetails.has("notificationtype")) {
                                    try {
                                        notiType =
                                            coreLogsDetails.getString("notificationtype").toShort()
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                }
                                val zcNotification =
                                    ZCNotification(title, message, rfID, ownerName, timeStamp, notiType)
                                notificationsList.add(zcNotification)
                            }
                        }
                    } else {
                        throw ZCException(
                            ZOHOCreator.getResourceString()
                                .getString("an_error_has_occured"),
                            5,
                            "Error code: $errorKey"
                        )
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON is swallowed, and the method returns null when it happens before
                // the list is created.
                e.printStackTrace()
            }
            return notificationsList
        }

        // Parses the response and returns whether push notifications have been enabled for the specified
        // report or not.
        @Throws(ZCException::class)
        internal fun parsePushNotificationEnableResponseForReport(response: String): Boolean {
            var isEnabled = false
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if (code != 3000) {
                    throw ZCException(
                        ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $code"
                    )
                }
                // Only the exact message "enabled" counts; any other message, or none, means
                // disabled.
                isEnabled = responseJson.optString("message", "") == "enabled"
            } catch (e: JSONException) {
                // Unlike most parsers here, a JSON error is rethrown as ZCException code 2 instead
                // of being swallowed, so false always means the server reported the report as not
                // enabled.
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }
            return isEnabled
        }

    }
}
