package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.workflow.AlertTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Companion parsers for on-premise client details, delete, duplicate, custom action, component,
// file preview, default workspace and blueprint responses. Companion members used here and
// declared elsewhere in this class:
//   fun parseCodeInResponse(responseJSONObject: JSONObject): Int
//   private fun parseCrudOperationTaskListResponse(result: RecordActionResult, o: Any)
//   private fun parseWorkFlowTaskListResponse(result: RecordActionResult, array: JSONArray)
//   private fun parsePortalDetailsInfoJsonObjectV2(s: String, object: JSONObject): ZCPortal
class JSONParserNew {

    companion object {
        @JvmStatic
        fun parseOnPremiseClientDetails(response: String): HashMap<String, Any> {
            val hashMap = HashMap<String, Any>()
            try {
                val responseJSONObject = JSONObject(response)
                if (responseJSONObject.has("code")) {
                    val code = responseJSONObject.getInt("code")
                    if (code != 3000) {
                        // This ZCException is not a JSONException, so the catch below does not
                        // wrap it and it reaches the caller unchanged.
                        throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code: $code")
                    }
                }
                // The null fallback means an absent key gives null. An empty string is also kept
                // out of the map.
                val accountsURL: String? = responseJSONObject.optString("accounts_url", null)
                if (accountsURL != null) {
                    if (accountsURL.length > 0) {
                        hashMap["Accounts_URL"] = accountsURL
                    }
                }

                val clientDetailsObj = responseJSONObject.optJSONObject("client_details")
                if (clientDetailsObj != null) {
                    val clientID = clientDetailsObj.optString("client_id")
                    val clientSecret = clientDetailsObj.optString("client_secret")
                    // Both values must be non-empty, otherwise neither is stored. Callers never
                    // get a client id without its secret.
                    if (clientID.length > 0 && clientSecret.length > 0) {
                        hashMap["Client_ID"] = clientID//No I18N
                        hashMap["Client_Secret"] = clientSecret//No I18N
                    }
                }
                val portalDetailsObj = responseJSONObject.optJSONObject("portal_details")
                if (portalDetailsObj != null) {
                    val portal = parsePortalDetailsInfoJsonObjectV2("", portalDetailsObj)//No I18N
                    hashMap["Portal_Info"] = portal//No I18N
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                // Malformed JSON is reported with code 2 here.
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Client Details response parser error: " + ex.message)
            }
            return hashMap
        }

        @JvmStatic
        private fun parseDeleteRecordsResponse(responseJSONObject: JSONObject): RecordActionResult {
            val recordActionResult = RecordActionResult()
            if (!responseJSONObject.has("code")) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code not found")
            }
            val code = responseJSONObject.getInt("code")

            // Any code other than 3000 and 3001 is flagged as an error, with the generic text as a
            // fallback message.
            if (code != 3000 && code != 3001) {
                recordActionResult.isError = true
                recordActionResult.message = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
            }
            if (responseJSONObject.has("data")) {
                // A missing "ID" gives -1. A "data" value that is not an object throws
                // JSONException.
                recordActionResult.recordId = responseJSONObject.getJSONObject("data").optLong("ID", -1)
            }
            // With 3001 the result is also flagged as an error, and the task list is read from
            // "error" instead of "tasks". The value may be any JSON type.
            val taskListObject: Any? =
                    if (code == 3001) {
                        recordActionResult.isError = true
                        responseJSONObject.opt("error")
                    } else {
                        responseJSONObject.opt("tasks")
                    }
            if (taskListObject != null) {
                parseCrudOperationTaskListResponse(recordActionResult, taskListObject)
            }
            // This runs last, so a present "message" replaces the fallback set above.
            if (responseJSONObject.has("message")) {
                recordActionResult.message = responseJSONObject.getString("message")
            }

            return recordActionResult
        }

        @JvmStatic
        fun parseDeleteRecordsResponseForSingleRecord(response: String): ZCActionResult {
            val actionResult = ZCActionResult()
            val recordActionResult: RecordActionResult
            try {
                val responseJSONObject = JSONObject(response)
                recordActionResult = parseDeleteRecordsResponse(responseJSONObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }
            // With a single record, the top-level error flag simply mirrors that record's flag.
            actionResult.isError = recordActionResult.isError
            actionResult.recordActionResults.add(recordActionResult)

            return actionResult
        }

        @JvmStatic
        fun parseDeleteRecordsResponseForMultipleRecords(response: String): ZCActionResult {
            val actionResult = ZCActionResult()

            try {
                val responseJSONObject = JSONObject(response)
                // The top-level code only sets the initial flag and message. Parsing of "result"
                // still goes on.
                if (parseCodeInResponse(responseJSONObject) != 3000) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                }
                val resultArray = responseJSONObject.optJSONArray("result")

                resultArray?.let {
                    val recordActionResultList = ArrayList<RecordActionResult>()
                    var recordActionResult: RecordActionResult
                    val length = resultArray.length()
                    var isAllError = true
                    for (index in 0 until length) {
                        // An entry without "code" becomes a generic error entry with an alert
                        // task, so one bad entry does not abort the batch. A JSONException inside
                        // an entry is not caught here and fails the whole parse.
                        try {
                            recordActionResult = parseDeleteRecordsResponse(resultArray.get(index) as JSONObject)
                            if (!recordActionResult.isError) {
                                isAllError = false
                            }
                        } catch (ex: ZCException) {
                            recordActionResult = RecordActionResult()
                            recordActionResult.isError = true
                            recordActionResult.taskActions.add(AlertTask(ZOHOCreator.getResourceString().getString("an_error_has_occured")))
                        }
                        recordActionResultList.add(recordActionResult)
                    }

                    // A non-empty result recomputes the flag: it is an error only when every entry
                    // failed. Example: with three entries and one success, isError is false even
                    // if the top-level code was not 3000. An empty array keeps the flag set above.
                    if (!recordActionResultList.isEmpty()) {
                        actionResult.isError = isAllError
                    }
                    // This replaces the list; it does not append to it.
                    actionResult.recordActionResults = recordActionResultList
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }

            return actionResult
        }

        @JvmStatic
        fun parseDuplicateRecordsResponse(response : String) : ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                // A missing "code" gives -1, which falls into the generic error branch below.
                val code = responseJSONObject.optInt("code",-1)
                // With 3001 the error strings are joined with ", ". Example: ["a","b"] gives "a,
                // b". Parsing goes on so that "message" can override this text.
                if (code == 3001) {
                    val errorArray = responseJSONObject.optJSONArray("error")
                    actionResult.isError = true
                    errorArray?.let {
                        var message = ""
                        for(index in 0 until it.length()) {
                            if (index != 0) {
                                message += ", "
                            }
                            message += it.getString(index)
                        }
                        actionResult.mainErrorMessage = message
                    }
                } else if (code != 3000 || !responseJSONObject.has("code")) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    // Any code other than 3000 or 3001 returns here with only the error message
                    // set.
                    return actionResult
                }
                val message = responseJSONObject.optString("message", "")
                if (message.isNotEmpty()) {
                    // A non-empty "message" replaces the joined error text for 3001. For 3000 it
                    // becomes the success message.
                    if (code == 3001) {
                        actionResult.mainErrorMessage = message
                    } else {
                        actionResult.successMessage = message
                    }
                }

            } catch (ex : JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }

            return actionResult
        }
        @JvmStatic
        fun parseCustomActionResponse(response:String): ZCActionResult {

            val actionResult = ZCActionResult()

            try {
                val responseObject = JSONObject(response)
                val code = responseObject.optInt("code", -1)
                // A missing "code" or any code other than 3000 and 3001 returns an error with no
                // record results.
                if (!responseObject.has("code") || (code != 3000 && code != 3001)) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    // An "error" array replaces "message", with its items joined by newlines.
                    // Example: ["x","y"] gives "x\ny". A string "error" replaces it directly. An
                    // object "error" keeps the "message" text.
                    if (responseObject.has("error")) {
                        val errorObj = responseObject.get("error")
                        if (errorObj is JSONArray) {
                            actionResult.mainErrorMessage = ""
                            val errorArray = errorObj
                            for (index in 0 until errorArray.length()) {
                                if (index != 0) {
                                    actionResult.mainErrorMessage += "\n"
                                }
                                actionResult.mainErrorMessage += errorArray.get(index).toString()
                            }

                        } else if (errorObj !is JSONObject && errorObj is String) {
                            actionResult.mainErrorMessage = errorObj
                        }
                    }
                    return actionResult
                }
                var taskArray: JSONArray? = null
                // With 3001 the result is flagged as an error, and the workflow tasks come from
                // "error".
                if (code == 3001) {
                    actionResult.isError = true
                    taskArray = responseObject.optJSONArray("error")
                } else {
                    taskArray = responseObject.optJSONArray("tasks")
                }
                // All tasks go into a single RecordActionResult. If the array is absent,
                // recordActionResults stays empty.
                taskArray?.let {
                    val recordActionResult = RecordActionResult()
                    parseWorkFlowTaskListResponse(recordActionResult, it)
                    actionResult.recordActionResults.add(recordActionResult)
                }

            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message);
            }

            return actionResult
        }

        @JvmStatic
        private fun parseAndGetInfoValue(infoValueObj: JSONObject): String? {
            // Builds HTML. The header goes in <strong>, and each non-blank value is followed by
            // "</br>". Example: header "H" and values ["a", " "] give
            // "<strong>H</strong></br>a</br>".
            val sb = StringBuffer()
            val headerMessage = infoValueObj.optString("header_message")//No I18N
            if (!headerMessage.isBlank()) {
                sb.append("<strong>$headerMessage</strong>")//No I18N
                sb.append("</br>")//No I18N
            }

            val infoValueArray = infoValueObj.optJSONArray("info_values")//No I18N
            infoValueArray?.let {
                for (i in 0 until infoValueArray.length()) {
                    val value = infoValueArray.getString(i)
                    if (value.isNotBlank()) {
                        sb.append(value)
                        sb.append("</br>")//No I18N
                    }
                }
            }
            // Returns null, not an empty string, when there was no header and no non-blank value.
            if (sb.isNotEmpty()) {
                return sb.toString()
            }
            return null
        }

        /**
         * Parses the response and gets the hidden `ZCComponent`s for the given link names.
         *
         * @param response
         *         The `String` response.
         *
         * @return the list of `ZCComponent`.
         */
        @JvmStatic
        internal fun parseComponentsDetailsResponse(workSpaceName: String, appLinkName: String,
                                                    componentLinkNameList: List<String>,
                                                    response: String): List<ZCComponent> {
            val componentList: MutableList<ZCComponent>
            componentList = ArrayList<ZCComponent>()
            try {
                val responseJSONObject = JSONObject(response)
                val code = responseJSONObject.optInt("code", -1)
                // Any code other than 3000 throws, so a failed lookup never returns a partial
                // list.
                if (code != 3000) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code: " + code)
                }
                val componentsJSONObject = responseJSONObject.optJSONObject("components")
                componentsJSONObject?.let {
                    // Only the requested link names are looked up, in list order. Names missing
                    // from "components" are skipped, so the result can be shorter than the input.
                    for (componentLinkName in componentLinkNameList) {
                        val componentJSONObject = componentsJSONObject.optJSONObject(componentLinkName)
                        if (componentJSONObject != null) {
                            // Display name falls back to the link name. Type and report type fall
                            // back to -1, and the component id falls back to "-1".
                            val displayName = componentJSONObject.optString("display_name", componentLinkName)//No I18N
                            val reportType = componentJSONObject.optInt("report_type", -1)//No I18N
                            val componentType = ZCComponentType.getComponentType(componentJSONObject.optInt("type", -1), reportType)//No I18N
                            val zcComponent = ZCComponent(workSpaceName, appLinkName, componentType, displayName, componentLinkName, -1, null)
                            val componentID = componentJSONObject.optString("component_id", "-1")//No I18N
                            zcComponent.componentID = componentID
                            // Every component parsed here is marked hidden.
                            zcComponent.isComponentHidden = true
                            componentList.add(zcComponent)
                        }
                    }
                }
            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }
            return componentList
        }

        /**
         * Parses the response and gets the `ZCFilePreviewInfo`.
         *
         * @param response
         *         The `String` response.
         *
         * @return the `ZCFilePreviewInfo`.
         */
        @JvmStatic
        @Throws(ZCException::class)
        internal fun parseFilePreviewInfoResponse(response: String): ZCFilePreviewInfo {
            try {
                val responseJSONObject = JSONObject(response)
                val code = responseJSONObject.optInt("code", -1)//No I18N
                // This must come before the 3000 check. Otherwise 4010 would be reported as the
                // generic code 5 instead of 9.
                if (code == 4010) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 9)
                }
                if (code != 3000) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code: " + code)
                }
                val resultJSONObject = responseJSONObject.optJSONObject("result")//No I18N
                if (resultJSONObject == null) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5,
                                      "Not handled / Not a proper response")
                }
                // "preview_status" defaults to 0 and "file_size" to an empty string. "file_id" is
                // required, and its absence surfaces as ZCException code 5.
                val status = resultJSONObject.optInt("preview_status")//No I18N
                val fileSize = resultJSONObject.optString("file_size")//No I18N
                val fileID = resultJSONObject.getString("file_id")//No I18N
                return ZCFilePreviewInfo(status, fileSize, fileID)
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, exception.message)
            }
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseSetDefaultWorkSpaceAPIResponse(response: String): Boolean {
            val responseJSONObject: JSONObject
            try {
                responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                if (code != 3000) {
                    throw ZCException(responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
                                      5, "Error code: $code")
                }
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, exception.message)
            }
            return true
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
            val responseJSONObject: JSONObject
            var zcBlueprintInfo: ZCBlueprintInfo? = null
            try {
                responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                // Any code other than 3000 returns null instead of throwing, so callers must
                // handle a null result.
                if (code != 3000) {
                    return zcBlueprintInfo
                }

                // "blueprint_info", "blueprint_field", "current_stage" and "blueprint_id" are
                // required. "transitions" is optional and gives an empty list when absent.
                val blueprintInfoObj = responseJSONObject.getJSONObject("blueprint_info")//No I18N
                val blueprintField = blueprintInfoObj.getString("blueprint_field")//No I18N
                val currentStage = blueprintInfoObj.getString("current_stage")//No I18N
                val blueprintID = blueprintInfoObj.getString("blueprint_id")//No I18N

                val transitionList = ArrayList<ZCBlueprintTransition>()
                val transitionArray = blueprintInfoObj.optJSONArray("transitions")//No I18N
                transitionArray?.let {
                    var transitionObj: JSONObject
                    var id: String
                    var displayName: String
                    var completed: Boolean
                    var description: String
                    var hasConfirmationMessage: Boolean
                    var confirmationMessage: String
                    var okButtonText: String
                    var cancelButtonText: String
                    var confirmationMessageObj: JSONObject
                    var buttonArray: JSONArray
                    var buttonJSONObject: JSONObject

                    for (i in 0 until transitionArray.length()) {

                        transitionObj = transitionArray.getJSONObject(i)
                        id = transitionObj.optString("transition_id")//No I18N
                        displayName = transitionObj.optString("display_name")//No I18N
                        completed = transitionObj.optBoolean("is_completed", false)//No I18N
                        description = transitionObj.optString("description")//No I18N
                        hasConfirmationMessage = transitionObj.has("confirmation_message")//No I18N
                        // Reset for each transition so the texts of one confirmation do not carry
                        // over to the next.
                        confirmationMessage = ""
                        okButtonText = ""
                        cancelButtonText = ""

                        if (hasConfirmationMessage) {
                            confirmationMessageObj = transitionObj.getJSONObject("confirmation_message")//No I18N
                            confirmationMessage = confirmationMessageObj.optString("content")//No I18N
                            // When "confirmation_message" is present, its "buttons" array is
                            // required.
                            buttonArray = confirmationMessageObj.getJSONArray("buttons")//No I18N
                            var type: Int
                            for (b in 0 until buttonArray.length()) {
                                buttonJSONObject = buttonArray.getJSONObject(b)
                                type = buttonJSONObject.getInt("type")//No I18N
                                // Type 1 sets the cancel label and type 2 the OK label. Other
                                // types are ignored. If a type repeats, the later button wins.
                                when (type) {
                                    1 -> cancelButtonText = buttonJSONObject.getString("label")//No I18N
                                    2 -> {
                                        okButtonText = buttonJSONObject.getString("label")
                                    }
                                }
                            }
                        }
                        // The constructor takes the cancel text before the OK text.
                        transitionList.add(ZCBlueprintTransition(id, displayName, completed, description,
                                hasConfirmationMessage, confirmationMessage, cancelButtonText, okButtonText))
                    }

                }
                zcBlueprintInfo = ZCBlueprintInfo(blueprintID, blueprintField, currentStage, transitionList)
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, exception.message)
            }
            return zcBlueprintInfo
        }

    }

}
