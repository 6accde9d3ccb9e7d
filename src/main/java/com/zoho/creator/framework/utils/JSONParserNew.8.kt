package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue

import java.text.Normalizer
import java.util.HashMap

import kotlin.concurrent.withLock

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        @Throws(ZCException::class)
        fun parseAndSetFileUploadResponseV2(responseString: String, zcRecordValue: ZCRecordValue) {
            try {
                val responseObject = JSONObject(responseString)
                // Only response code 3000 counts as success; any other code, including a missing
                // one, throws ZCException with code 5.
                if (responseObject.optInt("code", -1) == 3000) {
                    // On success without a "data" object, fileValueId keeps its previous value.
                    if (responseObject.has("data")) {
                        val jsonObject = responseObject.getJSONObject("data")
                        jsonObject.optString("filename", "")
                        jsonObject.optString("field", "")
                        val filePath = jsonObject.optString("filepath", "")
                        jsonObject.optLong("filesize", 0)
                        zcRecordValue.fileValueId = filePath
                    }
                } else {
                    val errorLocal = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(errorLocal, 5, "Error in fileupload")
                }
            } catch (jsonException: JSONException) {

            }
        }
        
        /**
         * Returns the choices in response order. If "options" is absent the list is empty, and if
         * parsing fails midway the choices read so far are kept.
         */
        fun parseLookUpChoicesFromResponseV2(response: String, zcField: ZCField): List<ZCChoice> {
            val choiceList = ArrayList<ZCChoice>()

            try {
                val responseObject = JSONObject(response)
                val optionsArray = responseObject.optJSONArray("options")
                if (optionsArray != null) {
                    val optionArrayLength = optionsArray.length()
                    var choiceListContainsAccentChar = false
                    for (index in 0 until optionArrayLength) {
                        val optionObject = optionsArray.getJSONObject(index)
                        val choiceValue = optionObject.optString("text", null)
                        val choiceId = optionObject.optString("id", null)
                        // The flag stays true once any choice text is not already in NFD form.
                        // With no options the field's flag is never touched.
                        if (!choiceListContainsAccentChar && !Normalizer.isNormalized(choiceValue, Normalizer.Form.NFD)) {
                            choiceListContainsAccentChar = true
                        }
                        zcField.choiceListContainsAccentChar = choiceListContainsAccentChar
                        val choiceToBeAdded = ZCChoice(choiceId, choiceValue)
                        choiceList.add(choiceToBeAdded)
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }

            return choiceList
        }

        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isThreadCall: Boolean, isFromSubmit: Boolean, skipThreadInit: Boolean): ZCActionResult {
            // Both on-load input scanning and inline handling default to off.
            return parseAndCallFormEventsV2(response, currentShownForm, isThreadCall, isFromSubmit, skipThreadInit,  false, false)
        }

        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isThreadCall: Boolean, isFromSubmit: Boolean, skipThreadInit: Boolean, checkOnLoadScanning: Boolean, isInline: Boolean): ZCActionResult {
            val alerts = ArrayList<String>()
            val infoList = ArrayList<String>()
            // Shared thread state is reset only by the top-level call, and not when the caller has
            // already set it up.
            if (!isThreadCall && !skipThreadInit) {
                JSONParserKt.initializeThreadObjects()
            }

            val zcActionResult = ZCActionResult()

            try {
                // Scanning applies only when requested and the form has at least one on-load
                // scanning entry.
                val hasOnLoadInputScanning = checkOnLoadScanning && currentShownForm.onLoadInputScanningList != null && !currentShownForm.onLoadInputScanningList!!.isEmpty()
                val responseObject = JSONObject(response)
                if (responseObject.has("error")) {
                    val errorTask: JSONArray = responseObject.getJSONArray("error")
                    val errorCount = errorTask.length()
                    // Only string entries are joined, with ", ". For example, ["a", 1, "b"] gives
                    // "a, b", and an empty array sets the message to "".
                    var errorTaskMessageString = ""
                    for (errorIndex in 0 until errorCount) {
                        val obj = errorTask.get(errorIndex)
                        if (obj is String) {
                            if (errorTaskMessageString.length > 0) {
                                errorTaskMessageString = "$errorTaskMessageString, $obj"
                            } else {
                                errorTaskMessageString = obj.toString()
                            }
                        }
                    }
                    currentShownForm.errorMessage = errorTaskMessageString
                }

                val tasksArray = responseObject.optJSONArray("tasks")
                if (tasksArray != null) {
                    val tasksArrayLength = tasksArray.length()
                    for (index in 0 until tasksArrayLength) {
                        val taskObject = tasksArray.getJSONObject(index)
                        // A field_alert task marks the result as an error and maps each field to
                        // its message. A repeated key keeps the last value, and a later
                        // field_alert task replaces the whole map.
                        if (taskObject.getString("task") == "field_alert") {
                            zcActionResult.isError = true
                            val statelessFormErrorResponseHashMap = HashMap<String, String>()
                            val fieldAlertValuesArray = taskObject.optJSONArray("field_alert_values")
                            if (fieldAlertValuesArray != null) {
                                for (fieldIndex in 0 until fieldAlertValuesArray.length()) {
                                    val fieldAlertEntry = fieldAlertValuesArray.getJSONObject(fieldIndex)
                                    val keys = fieldAlertEntry.keys()
                                    while (keys.hasNext()) {
                                        val key = keys.next() as String
                                        val value = fieldAlertEntry.getString(key) as String
                                        statelessFormErrorResponseHashMap[key] = value
                                    }
                                }
                                zcActionResult.statelessFormErrorResponseHashMap = statelessFormErrorResponseHashMap
                            }
                        } else if (!isThreadCall || isThreadCall && !JSONParserKt.isExceptionOccurredMultiThreading) {
                            parseJsonObjectV2(taskObject, currentShownForm, alerts, infoList, isFromSubmit, hasOnLoadInputScanning, isInline)
                        }
                    }
                }

                if (JSONParserKt.addressFieldsList.size > 0) {
                    val addressFieldCount = JSONParserKt.addressFieldsList.size
                    for (addressIndex in 0 until addressFieldCount) {
                        val addressField = JSONParserKt.addressFieldsList[addressIndex] as ZCField
                        val zcRecordValue = addressField.recordValue
                        if (addressField.isCaptureGeoCoordinates) {
                            // Coordinates are derived from the display value only when they were
                            // not already set. The flag is cleared either way, so the next parse
                            // starts unset.
                            if (!zcRecordValue!!.isCoordinatesAvailable) {
                                val coordinateValue = zcRecordValue.displayValue!!
                                val coordinates = ZOHOCreatorFormUtil.getCoordinates(coordinateValue)
                                if (coordinates.length > 0) {
                                    // For a value like "12.3, 45.6", index 0 becomes latitude and
                                    // index 1 becomes longitude.
                                    val longitudeLatitudeArray = coordinates.split(", ")
                                    zcRecordValue.latitude = longitudeLatitudeArray[0]
                                    zcRecordValue.longitude = longitudeLatitudeArray[1]
                                } else {
                                    zcRecordValue.latitude = ""
                                    zcRecordValue.longitude = ""
                                }
                            } else {
                                zcRecordValue.isCoordinatesAvailable = false
                            }

                            val latLongOnUserInputThread: OnUserInputThread
                            // Fields outside a subform start a thread for on-user-input or
                            // formula. Subform fields start one for formula only, after their
                            // entry position is copied to the base subform field.
                            if (!addressField.isSubformField && (addressField.isHasOnUserInputForFormula || addressField.isHasOnUserInput)) {
                                latLongOnUserInputThread = OnUserInputThread(addressField, currentShownForm)
                                val threadName = "${addressField.fieldName}${latLongOnUserInputThread.name}"
                                latLongOnUserInputThread.threName = threadName
                                // Registering the thread in the pool map makes the top-level call
                                // wait for it below.
                                JSONParserKt.onUserInputThreadPoolMap[threadName] = latLongOnUserInputThread
                                latLongOnUserInputThread.start()
                            } else if (addressField.isSubformField && addressField.isHasOnUserInputForFormula) {
                                val recordValue = addressField.recordValue
                                val baseSubFormField = addressField.baseForm!!.baseSubFormField!!
                                baseSubFormField.subFormEntryPosition = recordValue!!.subFormRecordEntryPosition
                                latLongOnUserInputThread = OnUserInputThread(addressField, currentShownForm)
                                val threadName = "${addressField.fieldName}${latLongOnUserInputThread.name}"
                                latLongOnUserInputThread.threName = threadName
                                JSONParserKt.onUserInputThreadPoolMap[threadName] = latLongOnUserInputThread
                                latLongOnUserInputThread.start()
                            }
                        } else {
                            if (addressField.isCaptureGeoCoordinatesKeyAvailable && !zcRecordValue!!.isCoordinatesAvailable) {
                                zcRecordValue.latitude = ""
                                zcRecordValue.longitude = ""
                            } else {
                                zcRecordValue!!.isCoordinatesAvailable = false
                            }
                        }
                    }

                    // The list is cleared so these fields are not handled again on the next parse.
                    JSONParserKt.addressFieldsList = ArrayList()
                }

                // Only the top-level call waits for workers and acts on their results.
                if (!isThreadCall) {
                    // Wait until the started on-user-input threads signal that they are done
                    if (JSONParserKt.onUserInputThreadPoolMap.size > 0) {
                        JSONParserKt.lock.withLock {
                            JSONParserKt.onUserInputCondition.await()
                        }
                    }

                    // An exception raised on a worker thread is rethrown here on the calling
                    // thread.
                    if (JSONParserKt.isExceptionOccurredMultiThreading && JSONParserKt.exceptionFromThread != null) {
                        throw JSONParserKt.exceptionFromThread!!
                    }

                    if (JSONParserKt.crmLinkList.size > 0) {
                        val crmLinkCount = JSONParserKt.crmLinkList.size
                        for (crmIndex in 0 until crmLinkCount) {
                            val crmLinkName = JSONParserKt.crmLinkList[crmIndex]
                            val crmField = currentShownForm.getZCFieldByLinkName(crmLinkName)
                            // Every CRM link name is expected to match a field on the form.
                            val crmRecordValue = crmField?.recordValue!!

                            val crmIdValue = crmRecordValue.value
                            // A link name ending in "_ID" holds the CRM record id for the field named without that suffix
                            if (crmLinkName != null && crmLinkName.endsWith("_ID")) {
                                // For example, "Account_ID" gives the lookup field "Account".
                                val lookupLinkName = crmLinkName.substring(0, crmLinkName.length - 3)
                                val lookupField = currentShownForm.getZCFieldByLinkName(lookupLinkName)
                                if (lookupField != null && crmIdValue != null && crmIdValue.length > 0) {
                                    val lookupRecordValue = lookupField.recordValue!!

                                    val choiceValue = lookupRecordValue.choiceValue
                                    if (choiceValue != null) {
                                        val choiceText = choiceValue.value
                                        val crmRecords = ZOHOCreatorFormUtil.getCRMRecordByID(lookupField, crmIdValue)
                                        // The first CRM record found replaces the value. Otherwise
                                        // the existing choice text is kept with the CRM id.
                                        if (crmRecords.size > 0) {
                                            lookupField.recordValue = ZCRecordValue(lookupField, crmRecords[0])
                                        } else {
                                            lookupField.recordValue = ZCRecordValue(lookupField, ZCChoice(crmIdValue, choiceText))
                                        }
                                    }
                                }
                            }
                        }

                        // Cleared so the same links are not resolved again.
                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }

            // Infos are always replaced, even after a parse failure, while alerts are appended to
            // existing ones.
            currentShownForm.infos = infoList
            if (alerts.size > 0) {
                currentShownForm.alertMessages!!.addAll(alerts)
            }
            return zcActionResult
        }

    }
}
