package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Form submission helpers; the lock and condition let a submit block until background file uploads
 * signal that they are done.
 */
object ZOHOCreatorFormUtil {

    private var isBulkSubmissionRunning: Boolean = false
    private var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    /**
     * Created from lockForFileUploadThread, so any signal on it must be sent while holding that
     * same lock.
     */
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()
    /**
     * Set to true just before a submit waits on fileuploadCondition; this method never resets it.
     */
    var isSubmitWaiting = false

    // Submits the bookings form: works out the action and record id, handles the feedback form's error log,
    // waits for pending file uploads, and then either posts the form online or stores it in the offline table.
    @JvmStatic
    @Throws(ZCException::class)
    fun submitBookingsForm(button: ZCButton, isOnline: Boolean): ZCActionResult? {
        val actionResult: ZCActionResult?
        val buttonType = button.buttonType
        val zcForm = button.form
        // Runs before the RESET check, so even a reset button updates the sync status.
        ZCOfflineUtil.setDBSyncStatus(zcForm!!)
        if (buttonType == ZCButtonType.RESET) {
            return null
        }
        // Only a single-record edit sends a real record id; add and bulk edit both send "-1".
        val recordId: String
        val linkName: String?
        var action = "add"
        if (zcForm.viewForAdd != null) {
            linkName = zcForm.viewForAdd!!.componentLinkName
            recordId = "-1"
        } else if (zcForm.viewForBulkEdit != null || zcForm.viewForEdit != null) {
            action = "update"
            if (zcForm.viewForBulkEdit != null) {
                linkName = zcForm.viewForBulkEdit!!.componentLinkName
                recordId = "-1"
            } else if (zcForm.viewForEdit != null) {
                linkName = zcForm.viewForEdit!!.componentLinkName
                recordId = zcForm.viewForEditRecordID
            } else {
                linkName = null
                recordId = "-1"
            }
        } else {
            linkName = null
            recordId = "-1"
        }

        var feedbackPush = false

        val appOwner = zcForm.appOwner
        var errorLog: ZCField? = null
        var isAnonymous = false
        var includeErrorLog = false
        var message: ZCField? = null
        var userEmail: ZCField? = null

        // Only the feedback form of this app and owner gets the error-log and anonymity handling
        // below.
        if ("zoho1" == appOwner && "support" == zcForm.appLinkName
            && zcForm.componentLinkName == "Feedback") {
            feedbackPush = true
            for (eachField in zcForm.fields) {
                // A field counts as true only when its value is exactly the string "true".
                if ("Include_Error_Log" == eachField.fieldName && "true" == eachField.recordValue!!.value) {
                    includeErrorLog = true
                    continue
                } else if ("Error_Logs" == eachField.fieldName) {
                    errorLog = eachField
                    continue
                } else if ("Message" == eachField.fieldName) {
                    message = eachField
                    continue
                } else if ("Send_Anonymous" == eachField.fieldName) {
                    isAnonymous = "true" == eachField.recordValue!!.value
                    continue
                } else if ("Email" == eachField.fieldName) {
                    userEmail = eachField
                }
            }
            if (isAnonymous) {
                // Anonymous feedback drops the email choice; this throws if the form has no Email
                // field.
                userEmail!!.recordValue!!.choiceValue = null
            } else {
                // Runs only when logs are not included, so a message "Hi" becomes "Hi\n\nIs
                // Include Error Logs: false".
                if (message != null && !includeErrorLog) {
                    try {
                        message.recordValue!!.value = message.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + includeErrorLog
                    } catch (ex: Exception) {
                        val encounteredError = HashMap<String, String>(2)
                        encounteredError["Error Occurred Place"] = "Error in Appending \"is Include Error Logs\" key"
                        encounteredError["Error Message"] = ex.message ?: ""
                        encounteredError["Module"] = "Framework Common - Creator Data"
                        // A failure here is only reported as an analytics event, so the submit
                        // still continues.
                        ZOHOCreator.addJAnalyticsEvent(12006, encounteredError)
                    }
                }
                // The log file upload starts here, before the upload wait below.
                if (includeErrorLog && errorLog != null) {
                    val errorLogAvailable = ZCAPI.getFilePathOfUserAccessedInformations()
                    if (errorLogAvailable != null) {
                        try {
                            val errorLogFile = File(errorLogAvailable)
                            val fileInputStream = FileInputStream(errorLogFile)
                            // The attachment always goes out as "Error_Logs.txt", whatever the
                            // source file is called.
                            errorLog.recordValue!!.fileName = "Error_Logs.txt"
                            errorLog.recordValue!!.fileValue = fileInputStream
                            errorLog.recordValue!!.isFileSelected = true
                            ZCForm.initiateBackgroundFileUpload(errorLog.recordValue!!, zcForm, isOnline)
                        } catch (ex: Exception) {
                            val encounteredError = HashMap<String, String>(2)
                            encounteredError["Error Occurred Place"] = "Processing \"Error_Logs\" File"
                            encounteredError["Error Message"] = ex.message ?: ""
                            encounteredError["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(12006, encounteredError)
                        }
                    } else {
                        val encounteredError = HashMap<String, String>(2)
                        encounteredError["Error Message"] = "\"Error_Logs\" File Not Found"
                        encounteredError["Module"] = "Framework Common - Creator Data"
                        ZOHOCreator.addJAnalyticsEvent(12006, encounteredError)
                    }
                }
            }
        }

        // Waits only when uploads are pending. await() releases the lock while blocked and takes
        // it back before returning.
        if (zcForm.fileUploaderThreadPool.size > 0) {
            lockForFileUploadThread.withLock {
                try {
                    isSubmitWaiting = true
                    fileuploadCondition.await()
                } catch (e: InterruptedException) {
                }
            }
        }

        // Failed uploads are retried only when online. Only selected files with an empty
        // fileValueId, or annotate fields, are sent again. The list is then cleared whatever the
        // retry result.
        if (zcForm.failedFileuploadList.size > 0 && isOnline) {
            val failedFileuploadList = zcForm.failedFileuploadList
            for (i in 0 until failedFileuploadList.size) {
                val eachFailedValue = failedFileuploadList[i]
                if (eachFailedValue.isFileSelected && (eachFailedValue.fileValueId!!.isEmpty()
                            ||  eachFailedValue.field.isAnnotate)) {
                    FileUploader.doFileUpload(eachFailedValue, zcForm)
                }
            }
            zcForm.failedFileuploadList.clear()
        }

        // Built after the upload wait and retries.
        val jsonString = zcForm.getJsonStringForSubmit(false)

        // Stateless forms post through the button's onclick URL and send neither jsonString nor
        // nvPairs.
        if (zcForm.isStateLess) {
            val urlPair = ZCURL.buttonOnClickV2Url(zcForm.appLinkName,
                zcForm.componentLinkName, button.linkName!!, zcForm.appOwner, zcForm.formType,
                zcForm.fieldParamValues)
            actionResult = parseResponseDocumentForJSONStringBookings(urlPair, zcForm)
        } else {
            val nvPairs: MutableList<BasicNameValuePair> = java.util.ArrayList()
            nvPairs.add(BasicNameValuePair("formAccessType", zcForm.formType.toString()))
            if (zcForm.viewForBulkEdit != null || zcForm.viewForEdit != null) {
                action = "update"
            }
            // Posts online only when a bulk submission is running, the form disallows bulk submit,
            // or formType is neither 1 nor 2. Otherwise the entry goes to the offline tables
            // below.
            if (isOnline && (isBulkSubmissionRunning || !zcForm.isAllowBulkSubmit || (1 != zcForm.formType
                && 2 != zcForm.formType))) {
                val lookFieldForBookings = zcForm.baseLookupField
                nvPairs.addAll(getRelatedParamsForBookingsForm(zcForm, lookFieldForBookings, true))
                zcForm.isSubmittingOnline = true
                val geoLocation = zcForm.geoLocation
                if (zcForm.isGeoLocationEnabled) {
                    var locationString: String? = null
                    if (geoLocation != null) {
                        // For example, latitude 12.5 and longitude 77.25 give "12.5,77.25". The
                        // parameter is left out when the location is unknown.
                        locationString = "" + geoLocation.latitude + "," + geoLocation.longitude
                        val nvPair = BasicNameValuePair("geolocation", locationString)
                        nvPairs.add(nvPair)
                    }
                }
                actionResult = postJsonString(zcForm.appOwner, zcForm.appLinkName, jsonString,
                    action, nvPairs, zcForm, recordId, linkName)
                // After an offline entry has been edited and submitted online, its rows are
                // removed from both the form table and "offline_action".
                if (zcForm.isOfflineEntryEdit && actionResult != null && actionResult.status.startsWith("Success")) {
                    var status = ZCOfflineUtil.getDBSyncStatus()
                    // During a bulk submission the rows are matched by the failed-sync status
                    // instead.
                    if (isBulkSubmissionRunning) {
                        status = ZCOfflineUtil.getFailedDBSyncStatus()
                    }
                    ZOHOCreator.getRecordDBHelper()!!
                        .deleteValueFromOfflineSubmissionsTable("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner
                            + "_" + zcForm.componentLinkName, "" + zcForm.offlineEntryToEditRecordId, status)
                    ZOHOCreator.getRecordDBHelper()!!
                        .deleteValueFromOfflineSubmissionsTable("offline_action", "" + zcForm.offlineEntryToEditRecordId,
                            status)
                    for (zcField in zcForm.fields) {
                        if (ZCFieldType.isPhotoField(zcField.type) || ZCFieldType.SIGNATURE == zcField.type
                            || ZCFieldType.AUDIO == zcField.type || ZCFieldType.VIDEO == zcField.type) {
                            var filePath: String? = null
                            val fieldValue = zcField.recordValue
                            if (ZCFieldType.isPhotoField(zcField.type) || ZCFieldType.SIGNATURE == zcField.type) {
                                // Only values starting with "/data/" count as local files to
                                // delete. Other values are left alone.
                                if (fieldValue!!.value.isNotEmpty() && fieldValue.value.startsWith("/data/")) {
                                    filePath = fieldValue.value
                                }
                            } else if (ZCFieldType.AUDIO == zcField.type || ZCFieldType.VIDEO == zcField.type) {
                                if (fieldValue!!.filePath!!.isNotEmpty()) {
                                    filePath = fieldValue.filePath
                                }
                            }
                            if (filePath != null && filePath.isNotEmpty()) {
                                val file = File(filePath)
                                if (file.exists()) {
                                    file.delete()
                                }
                            }

                        }
                        if (zcField.type == ZCFieldType.SUB_FORM) { //delete files from sub form value
                            // Added entries are appended to the updated entries so that one pass
                            // covers both.
                            val valueEntries1: MutableList<ZCRecord> = zcField.updatedSubFormEntries
                            valueEntries1.addAll(zcField.addedSubFormEntries)
                            val subForm = zcField.subForm!!
                            val subFormFields = subForm.fields
                            for (field in subFormFields) {
                                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type
                                    || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                    for (eachSubFormEntry in valueEntries1) {
                                        val values = eachSubFormEntry.values
                                        for (recordValue in values) {
                                            val field1 = recordValue.field
                                            if (ZCFieldType.isPhotoField(field1.type) ||
                                                ZCFieldType.SIGNATURE == field1.type || ZCFieldType.AUDIO == field1.type ||
                                                ZCFieldType.VIDEO == field1.type) {
                                                var filePath: String? = null
                                                if (ZCFieldType.isPhotoField(field1.type) ||
                                                    ZCFieldType.SIGNATURE == field1.type) {
                                                    if (recordValue.value.isNotEmpty() && recordValue.value.startsWith("/data/")) {
                                                        filePath = recordValue.value
                                                    }
                                                } else if (ZCFieldType.AUDIO == field1.type || ZCFieldType.VIDEO == field1.type) {
                                                    if (recordValue.filePath!!.isNotEmpty()) {
                                                        filePath = recordValue.filePath
                                                    }
                                                }
                                                if (filePath != null && filePath.isNotEmpty()) {
                                                    val file = File(filePath)
                                                    if (file.exists()) {
                                                        file.delete()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // One media field is enough to trigger this, because the loop
                                    // above already checks every value of every entry.
                                    break
                                }
                            }
                        }
                        if (zcField.type == ZCFieldType.SUB_FORM) {
                            // The value holds comma-separated sub form row ids. For example,
                            // "11,12," gives ["11","12"], since the trailing empty piece is
                            // dropped.
                            val recordIdString: String = zcField.recordValue!!.value
                            if (recordIdString.isNotEmpty()) {
                                val subFormRowIds = recordIdString.split(",".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                if (subFormRowIds.size > 0) {
                                    for (eachRow in subFormRowIds) {
                                        ZOHOCreator.getRecordDBHelper()!!.deleteValueFromOfflineSubmissionsTable(
                                            ("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_"
                                                + zcForm.componentLinkName) + "_" + zcField.subForm!!.componentLinkName,
                                            eachRow, status)
                                    }
                                }
                            }
                        }
                    }
                }
                if (feedbackPush) {
                    // Local logs are deleted only after a successful submit in which the error log
                    // received a server file id.
                    if (actionResult!!.status.startsWith("Success") && errorLog != null
                        && errorLog.recordValue!!.fileValueId!!.isNotEmpty()) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                }
            } else {
                // Offline storage needs a row in "table_names" keyed as
                // app_split_owner_split_form. Without one, the user gets the no-network error.
                if (ZOHOCreator.getRecordDBHelper() != null && ZOHOCreator.getRecordDBHelper()!!
                    .isRowAvailable(
                        "table_names",
                        zcForm.appLinkName + "_split_" + zcForm.appOwner
                            + "_split_" + zcForm.componentLinkName)
                ) {
                    val addView = zcForm.viewForAdd
                    val editView = zcForm.viewForEdit
                    var componentLinkName: String? = ""
                    // Defaults to the current time in milliseconds. A single edit uses its first
                    // edit record instead, and an offline entry edit overrides both.
                    var recordId1: String = "" + System.currentTimeMillis()
                    if (addView != null) {
                        componentLinkName = addView.componentLinkName
                    } else if (editView != null) {
                        componentLinkName = editView.componentLinkName
                        if (zcForm.editRecords.size > 0) {
                            recordId1 = zcForm.editRecords[0]
                        }
                    } else if (zcForm.viewForBulkEdit != null) {
                        componentLinkName = zcForm.viewForBulkEdit!!.componentLinkName
                    }
                    if (zcForm.isOfflineEntryEdit) {
                        recordId1 = zcForm.offlineEntryToEditRecordId
                    }
                    zcForm.isSubmittingOnline = false
                    // The entry is written twice: once to the shared offline table and once to the
                    // form-specific "zc_" table, both with the current sync status.
                    ZOHOCreator.getRecordDBHelper()!!.insertValueIntoOfflineTable(zcForm.componentLinkName,
                        recordId1, action, jsonString, zcForm.componentName, zcForm.formType, componentLinkName,
                        zcForm.appOwner, zcForm.appLinkName, zcForm.componentID, zcForm.appLinkName,
                        ZCOfflineUtil.getDBSyncStatus())
                    insertIntoOfflineTable(zcForm, action,
                        recordId1, ("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_"
                            + zcForm.componentLinkName), ZCOfflineUtil.getDBSyncStatus())
                    // An empty result is treated as success by the caller, even though nothing was
                    // posted.
                    actionResult = ZCActionResult()
                } else {
                    actionResult = ZCActionResult()
                    actionResult.isError = true
                    actionResult.mainErrorMessage = ZOHOCreator.resourceString.getString("no_network_connection")
                    // Re-enables the button so the user can try again after the no-network error.
                    button.isButtonClickDisabled = false
                }
            }
        }
        if (actionResult!!.isError) {
            return actionResult
        }
        return actionResult
    }
}
