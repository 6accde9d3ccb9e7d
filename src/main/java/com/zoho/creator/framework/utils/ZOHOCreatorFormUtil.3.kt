package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds the state shared by every submission: the lock and condition that pause a submit until
 * background file uploads finish, and the flags for a running bulk submission and a waiting
 * submit.
 */
object ZOHOCreatorFormUtil {
    private var lockForFileUploadThread = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()
    private var isBulkSubmissionRunning = false
    private var isSubmitWaiting = false

    /**
     * Submits the form behind the given button and returns the server or offline result. A RESET
     * button does nothing here and gets null. An error result is returned as soon as it is known.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun submitForm(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult? {
        val buttonType = button.buttonType
        val form = button.form!!
        // The form's sync status is recorded before anything else, so the offline table writes
        // below use it.
        ZCOfflineUtil.setDBSyncStatus(form)
        var result: ZCActionResult? = null
        if (buttonType != ZCButtonType.RESET) {
            var action: String
            // An add view gives "add", an edit or bulk-edit view gives "update", and a form with
            // neither view falls back to "add".
            if (form.viewForAdd != null) {
                form.viewForAdd!!.componentLinkName
                action = "add"
            } else if (form.viewForBulkEdit != null || form.viewForEdit != null) {
                if (form.viewForBulkEdit != null) {
                    form.viewForBulkEdit!!.componentLinkName
                } else if (form.viewForEdit != null) {
                    form.viewForEdit!!.componentLinkName
                }
                action = "update"
            } else {
                action = "add"
            }
            var errorLogsField: ZCField? = null
            val isFeedbackForm: Boolean
            // The support feedback form handles its error log, anonymity and mail options before submitting
            if (form.appOwner == "zoho1" && form.appLinkName == "support" && form.componentLinkName == "Feedback") {
                var messageField: ZCField? = null
                var emailField: ZCField? = null
                var titleField: ZCField? = null
                var includeErrorLogs = false
                var sendAnonymous = false
                for (zcField in form.fields) {
                    // A checked Include_Error_Log field skips the rest of the chain. No other name
                    // can match it, so nothing is lost.
                    if (zcField.fieldName == "Include_Error_Log") {
                        val recordValue = zcField.recordValue!!
                        if (recordValue.value == "true") {
                            includeErrorLogs = true
                            continue
                        }
                    }
                    if (zcField.fieldName == "Error_Logs") {
                        errorLogsField = zcField
                    } else if (zcField.fieldName == "Message") {
                        messageField = zcField
                    } else if (zcField.fieldName == "Send_Anonymous") {
                        val recordValue2 = zcField.recordValue
                        sendAnonymous = "true" == recordValue2!!.value
                    } else if (zcField.fieldName == "Email") {
                        emailField = zcField
                    } else if (zcField.fieldName == "Title") {
                        titleField = zcField
                    }
                }
                // Apps that are not code-signed, and the bookings service, submit the feedback as
                // a normal record. Other code-signed apps take the mail path below.
                if (!ZOHOCreator.isCodeSignedApp() || ZOHOCreator.isBookingsService()) {
                    if (sendAnonymous) {
                        // Sending anonymously clears the email choice, so the Email field must
                        // exist whenever Send_Anonymous is true.
                        emailField!!.recordValue!!.choiceValue = null
                    } else {
                        // When logs are not included, the message is tagged "Is Include Error
                        // Logs: false" so the record still shows the choice.
                        if (messageField != null && (includeErrorLogs).not()) {
                            try {
                                val messageValue = messageField.recordValue!!
                                messageValue.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + includeErrorLogs
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failure is only reported as analytics event 12006. The
                                // submission still goes ahead with the untagged message.
                                val hashMap = HashMap<String, String>(2)
                                hashMap["Error Occurred Place"] = "Error in Appending \"is Include Error Logs\" key"
                                val message = e.message ?: ""
                                hashMap["Error Message"] = message
                                hashMap["Module"] = "Framework Common - Creator Data"
                                ZOHOCreator.addJAnalyticsEvent(12006, hashMap)
                            }
                        }
                        if (includeErrorLogs && errorLogsField != null) {
                            val filePathOfUserAccessedInformations = ZCAPI.getFilePathOfUserAccessedInformations()
                            var fileInputStream: FileInputStream
                            // With no info file path, the event is reported and the feedback is
                            // sent without a log attachment.
                            if (filePathOfUserAccessedInformations != null) {
                                try {
                                    fileInputStream = FileInputStream(File(filePathOfUserAccessedInformations))
                                    errorLogsField.recordValue!!.fileName = "Error_Logs.txt"
                                    errorLogsField.recordValue!!.fileValue = fileInputStream
                                    errorLogsField.recordValue!!.isFileSelected = true
                                    // The upload runs in the background. The wait on
                                    // fileUploaderThreadPool further down holds the submit until
                                    // it is done.
                                    ZCForm.initiateBackgroundFileUpload(errorLogsField.recordValue!!, form, isNetworkAvailable)
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                    val hashMap2 = HashMap<String, String>(2)
                                    hashMap2["Error Occurred Place"] = "Processing \"Error_Logs\" File"
                                    val message2 = e2.message ?: ""
                                    hashMap2["Error Message"] = message2
                                    hashMap2["Module"] = "Framework Common - Creator Data"
                                    ZOHOCreator.addJAnalyticsEvent(12006, hashMap2)
                                }
                            } else {
                                val hashMap3 = HashMap<String, String>(2)
                                hashMap3["Error Message"] = "\"Error_Logs\" File Not Found"
                                hashMap3["Module"] = "Framework Common - Creator Data"
                                ZOHOCreator.addJAnalyticsEvent(12006, hashMap3)
                            }
                        }
                    }
                } else {
                    // Code-signed apps mail the feedback instead of submitting the form
                    if (titleField != null && messageField != null) {
                        val value = titleField.recordValue!!.value
                        val value2 = messageField.recordValue!!.value
                        // Mail is sent only if the title or the message has text. Otherwise
                        // nothing is sent, but an empty result is still returned.
                        if (value.length > 0 || value2.length > 0) {
                            val stringBuilder = StringBuilder()
                            stringBuilder.append("[")
                            // A nonzero portal ID puts the portal app's name in the subject. A
                            // title of "Crash" gives a subject like "[MyApp - Android] Crash".
                            if (ZOHOCreator.getPortalID() != 0L) {
                                stringBuilder.append(ZOHOCreator.getPortalAppDisplayName())
                            } else {
                                stringBuilder.append(ZOHOCreator.getAppDisplayName())
                            }
                            stringBuilder.append(" - Android] ")
                            if (value != null) {
                                stringBuilder.append(value)
                            }
                            val sendFeedbackMailURL = ZCURL.getSendFeedbackMailURL(stringBuilder.toString(), value2!!)
                            JSONParserKt.parseFeedbackMailAPIResponse(NetworkUtil.postURL(sendFeedbackMailURL.url, sendFeedbackMailURL.nvPair))
                        }
                    }
                    // The mail path never submits the form and always returns an empty, non-error
                    // result.
                    return ZCActionResult()
                }
                isFeedbackForm = true
            } else {
                errorLogsField = null
                isFeedbackForm = false
            }
            val fields = form.fields
            // Wait until the running background file uploads signal completion
            if (form.fileUploaderThreadPool.size > 0) {
                val reentrantLock = ZOHOCreatorFormUtil.lockForFileUploadThread
                reentrantLock.lock()
                try {
                    try {
                        isSubmitWaiting = true
                        fileuploadCondition.await()
                    } catch (unused: InterruptedException) {
                    }
                } finally {
                    reentrantLock.unlock()
                }
            }
            // Failed uploads are retried only when online, and only for values with a selected
            // file that has no fileValueId yet or belongs to an annotate field. The list is
            // cleared whatever the retry outcome.
            if (form.failedFileuploadList.size > 0 && isNetworkAvailable) {
                val failedFileuploadList: List<*> = form.failedFileuploadList
                val failedCount = failedFileuploadList.size
                for (i in 0 until failedCount) {
                    val zcRecordValue = failedFileuploadList[i] as ZCRecordValue
                    if (zcRecordValue.isFileSelected && (zcRecordValue.fileValueId!!.length == 0 || zcRecordValue.field.isAnnotate)) {
                        FileUploader.doFileUpload(zcRecordValue, form)
                    }
                }
                form.failedFileuploadList.clear()
            }
            // Built only after uploads have finished and been retried, so it reads the record
            // values as those uploads left them.
            val xmlStringForSubmit = form.getXMLStringForSubmit(false)
            // Stateless forms post the button's action with the form's field parameter values
            // instead of the XML record.
            if (form.isStateLess) {
                val zcUrl = ZCURL
                result = parseResponseDocumentForJSONString(
                    zcUrl.buttonOnClick(form.appLinkName, form.componentLinkName, button.linkName!!, form.appOwner, form.fieldParamValues),
                    form
                )
            } else {
                val list = ArrayList<BasicNameValuePair>()
                list.add(BasicNameValuePair("appLinkName", form.appLinkName))
                list.add(BasicNameValuePair("zcRefValue", "true"))
                list.add(BasicNameValuePair("formAccessType", form.formType.toString()))
                list.add(BasicNameValuePair("errorLog", "true"))
                list.add(BasicNameValuePair("isMobileApi", "true"))

                //BULK EDIT
                if (form.viewForBulkEdit != null || form.viewForEdit != null) {
                    action = "update"
                }
                // The form goes online only with network, and then when a bulk submission is
                // already running, bulk submit is disallowed, or the form type is neither 1 nor 2.
                // Otherwise the entry takes the offline-storage path below, even when a network is
                // available.
                if (isNetworkAvailable && (ZOHOCreatorFormUtil.isBulkSubmissionRunning || form.isAllowBulkSubmit.not() || (1 != form.formType && 2 != form.formType))) {
                    val baseLookupField = form.baseLookupField
                    if (baseLookupField != null) {
                        val baseForm = baseLookupField.baseForm!!
                        list.add(BasicNameValuePair("childAppLinkName", baseForm.appLinkName))
                    }
                    list.addAll(getRelatedParamsForForm(form, baseLookupField))
                    form.isSubmittingOnline = true
                    val location = form.geoLocation
                    if (form.isGeoLocationEnabled && location != null) {
                        // Sent as "latitude,longitude", for example "12.97,77.59".
                        list.add(BasicNameValuePair("geolocation", location.latitude.toString() + "," + location.longitude))
                    }

                    //SUBMIT
                    val submitResult = postXMLString(form.appOwner, form.appLinkName, xmlStringForSubmit, action, list, form)
                    result = submitResult
                    // A stored offline entry that was resubmitted with success is removed from its
                    // form table and from offline_action. During a bulk run the failed-sync status
                    // picks the rows.
                    if (form.isOfflineEntryEdit && submitResult != null && submitResult.status.startsWith("Success")) {
                        val dbSyncStatus = if (ZOHOCreatorFormUtil.isBulkSubmissionRunning) ZCOfflineUtil.getFailedDBSyncStatus() else ZCOfflineUtil.getDBSyncStatus()
                        // Table names follow "zc_<app>_<owner>_<form>", for example
                        // "zc_crm_admin_Leads".
                        ZOHOCreator.getRecordDBHelper()!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        ZOHOCreator.getRecordDBHelper()!!.deleteValueFromOfflineSubmissionsTable("offline_action", "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        val fieldCount = fields.size
                        for (i2 in 0 until fieldCount) {
                            val formField = fields[i2]
                            // Delete the local media files of the stored offline entry
                            if (ZCFieldType.isPhotoField(formField.type) || formField.type === ZCFieldType.SIGNATURE || formField.type === ZCFieldType.AUDIO || formField.type === ZCFieldType.VIDEO) {
                                val recordValue = formField.recordValue
                                var filePath: String? = null
                                // Photo and signature values hold a local path in value, which
                                // counts only if it starts with "/data/". Audio and video keep
                                // their path in filePath.
                                if (!ZCFieldType.isPhotoField(formField.type) && formField.type !== ZCFieldType.SIGNATURE) {
                                    if (formField.type === ZCFieldType.AUDIO || formField.type === ZCFieldType.VIDEO) {
                                        if (recordValue!!.filePath!!.length > 0) {
                                            filePath = recordValue.filePath
                                        }
                                    }
                                } else if (recordValue!!.value.length > 0 && recordValue.value.startsWith("/data/")) {
                                    filePath = recordValue.value
                                }
                                if (filePath != null && filePath.length > 0) {
                                    val file = File(filePath)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                            if (formField.type === ZCFieldType.SUB_FORM) {
                                val subFormEntries = formField.updatedSubFormEntries
                                // Added entries are combined with updated ones, so both lose their
                                // local media files.
                                subFormEntries.addAll(formField.addedSubFormEntries)
                                val subForm = formField.subForm!!
                                for (subFormField in subForm.fields) {
                                    if (!ZCFieldType.isPhotoField(subFormField.type) && subFormField.type !== ZCFieldType.SIGNATURE && subFormField.type !== ZCFieldType.AUDIO && subFormField.type !== ZCFieldType.VIDEO) {
                                        continue
                                    }
                                    // One pass over all entries covers every media field of the subform
                                    val entryCount = subFormEntries.size
                                    for (i4 in 0 until entryCount) {
                                        val values = subFormEntries[i4].values
                                        val valueCount = values.size
                                        for (i5 in 0 until valueCount) {
                                            val value = values[i5]
                                            val valueField = value.field
                                            if (ZCFieldType.isPhotoField(valueField.type) || valueField.type === ZCFieldType.SIGNATURE || valueField.type === ZCFieldType.AUDIO || valueField.type === ZCFieldType.VIDEO) {
                                                var subFormFilePath: String? = null
                                                if (!ZCFieldType.isPhotoField(valueField.type) && valueField.type !== ZCFieldType.SIGNATURE) {
                                                    if (valueField.type === ZCFieldType.AUDIO || valueField.type === ZCFieldType.VIDEO) {
                                                        if (value.filePath!!.length > 0) {
                                                            subFormFilePath = value.filePath
                                                        }
                                                    }
                                                } else if (value.value.length > 0 && value.value.startsWith("/data/")) {
                                                    subFormFilePath = value.value
                                                }
                                                if (subFormFilePath != null && subFormFilePath.length > 0) {
                                                    val file2 = File(subFormFilePath)
                                                    if (file2.exists()) {
                                                        file2.delete()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The pass above already covered every entry value, so the
                                    // first media field is enough.
                                    break
                                }
                            }
                            if (formField.type === ZCFieldType.SUB_FORM) {
                                val subFormRecordValue = formField.recordValue
                                val subFormRecordIds = subFormRecordValue!!.value
                                if (subFormRecordIds.length == 0) {
                                    continue
                                }
                                // Subform record IDs are comma separated, and trailing empty parts
                                // are dropped. For example, "11,22," gives ["11", "22"].
                                val recordIds = subFormRecordIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (recordIds.size > 0) {
                                    for (recordId in recordIds) {
                                        // Each subform row lives in
                                        // "zc_<app>_<owner>_<form>_<subform>".
                                        ZOHOCreator.getRecordDBHelper()!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + formField.subForm!!.componentLinkName, recordId, dbSyncStatus)
                                    }
                                } else {
                                    continue
                                }
                            } else {
                                continue
                            }
                        }
                    }
                    // Local log files are deleted only after a successful feedback submission
                    // whose error log upload received a file ID.
                    if (isFeedbackForm && submitResult.status.startsWith("Success") && errorLogsField != null && errorLogsField.recordValue!!.fileValueId!!.length > 0) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                } else {
                    // Without network the entry is stored for later sync when the form is available offline
                    if (ZOHOCreator.getRecordDBHelper() != null && ZOHOCreator.getRecordDBHelper()!!.isRowAvailable("table_names", form.appLinkName + "_split_" + form.appOwner + "_split_" + form.componentLinkName)) {
                        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                        val viewForAdd = form.viewForAdd
                        val viewForEdit = form.viewForEdit
                        var viewLinkName = ""
                        // A new offline entry is keyed by the current time in milliseconds. An
                        // edit uses the first edit record, and re-editing an offline entry keeps
                        // its own ID.
                        var recordId = System.currentTimeMillis().toString()
                        if (viewForAdd != null) {
                            viewLinkName = viewForAdd.componentLinkName
                        } else if (viewForEdit != null) {
                            viewLinkName = viewForEdit.componentLinkName
                            if (form.editRecords!!.size > 0) {
                                recordId = form.editRecords!![0] as String
                            }
                        } else if (form.viewForBulkEdit != null) {
                            viewLinkName = form.viewForBulkEdit!!.componentLinkName
                        }
                        if (form.isOfflineEntryEdit) {
                            recordId = form.offlineEntryToEditRecordId
                        }
                        form.isSubmittingOnline = false
                        // The entry is written twice, to the offline actions table and to the
                        // form's own zc_ table, both with the current sync status.
                        recordDBHelper!!.insertValueIntoOfflineTable(form.componentLinkName, recordId, action, xmlStringForSubmit, form.componentName, form.formType, viewLinkName, form.appOwner, form.appLinkName, form.componentID, form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                        val tableName = "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName
                        insertIntoOfflineTable(form, action, recordId, tableName, ZCOfflineUtil.getDBSyncStatus())
                        return ZCActionResult()
                    }
                    // With no network and the form not stored offline, an error is returned and
                    // the button is enabled again so the user can retry.
                    val errorResult = ZCActionResult()
                    errorResult.setError(true)
                    errorResult.setMainErrorMessage(ZOHOCreator.getResourceString().getString("no_network_connection"))
                    button.isButtonClickDisabled = false
                    result = errorResult
                }
            }
            if (result!!.isError) {
                return result
            }
        }
        return result
    }

}
