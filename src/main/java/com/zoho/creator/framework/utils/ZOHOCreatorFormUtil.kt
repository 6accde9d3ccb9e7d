/*
 * Handles the form side of the framework: it loads form meta, runs rules and initial-value
 * formulas, submits records or queues them offline, fires deluge events and fetches lookup
 * choices. Form meta comes from the server or from a `_meta.json` cache under the files dir.
 * Loaders clear calculateFormulaThreadPoolMap, start formula threads, then wait on `condition`
 * until checkFormulaThreadComplete sees an empty map. Submitters wait on fileuploadCondition until
 * checkFileUploadComplete finds no running upload while isSubmitWaiting is set. Offline entries go
 * to a summary row and to per-form 'zc_' tables, with sub-form rows in their own tables and files
 * named by record id. Many network paths branch on ZOHOCreator.isV2API or isBookingsServiceApi and
 * hand V2 work to ZOHOCreatorNew and ZCURLNew.
 */
package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isPhotoField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import kotlin.concurrent.withLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Node

// Form utilities: formatting time strings and holding the shared thread, lock and
// condition state used by form submission and formula calculation.
object ZOHOCreatorFormUtil {

    /**
     * Guards calculateFormulaThreadPoolMap and the `condition` built from it. Every read or change
     * of the map in this object happens while this lock is held. Because of that, a formula thread
     * that removes itself and a loader that checks the size before awaiting always see the same
     * count.
     */
    private var lockForFormulaThread = ReentrantLock()

    /**
     * Each loader replaces this with a fresh condition from the same lock before it waits.
     * checkFormulaThreadComplete signals whichever condition is current at the moment the map
     * becomes empty.
     */
    private var condition: Condition = lockForFormulaThread.newCondition()


    /**
     * Re-renders a time string in the output `format` by working out its input pattern. Hours use
     * 'hh' plus an 'a' marker when AM/PM appears in upper or lower case, and 'HH' otherwise. One,
     * two or three colon-separated parts select hours, hours:minutes or hours:minutes:seconds. For
     * example, '9:05 PM' has two parts and a space, so it is parsed with 'hh:mm a', and format
     * 'HH:mm' returns '21:05'. Null, empty or unparseable input comes back unchanged.
     */
    @JvmStatic
    fun getFormattedTime(time: String?, format: String): String? {
        var formattedTime = time
        // This is created before the input check and outside the try. An invalid output pattern
        // therefore throws IllegalArgumentException from here, even when the input is empty or
        // null.
        val simpleDateFormatOutput = SimpleDateFormat(format, Locale.US)

        if (time != null && time.isNotEmpty()) {
            try {
                var hourFormat = "HH"
                var amPmFormat = ""

                var isForAmPm = false
                // Only the all-upper and all-lower forms are matched. A mixed-case marker such as
                // 'Pm' keeps the 24-hour 'HH' pattern, and parsing then fails on the trailing
                // letters or ignores them.
                if (time.contains("AM") || time.contains("am")) {
                    hourFormat = "hh"
                    isForAmPm = true
                } else if (time.contains("PM") || time.contains("pm")) {
                    hourFormat = "hh"
                    isForAmPm = true
                }

                if (isForAmPm) {
                    // The marker pattern follows the input's spacing. It is ' a' when the string
                    // contains any space, so '9:05 PM' matches, and 'a' for a compact '9:05PM'.
                    amPmFormat = if (time.contains(" ")) {
                        " a"
                    } else {
                        "a"
                    }
                }
                val delimiter = ":"
                // Trailing empty pieces are dropped, so '10:30:' counts as two parts and is parsed
                // as hours and minutes, not three parts.
                val valueArray = time.split(delimiter.toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()


                // With four or more parts the pattern stays empty. Parsing then throws
                // ParseException, which is caught below, so the input is returned as it came.
                var timeFormat = ""
                if (valueArray.size == 3) {
                    timeFormat = "$hourFormat:mm:ss$amPmFormat"
                } else if (valueArray.size == 2) {
                    timeFormat = "$hourFormat:mm$amPmFormat"
                } else if (valueArray.size == 1) {
                    timeFormat = hourFormat + amPmFormat
                }

                val simpleDateFormat = SimpleDateFormat(timeFormat, Locale.US)
                // DateFormat.parse(String) consumes only the leading text that matches the
                // pattern. Extra characters after a valid time are ignored rather than rejected.
                formattedTime = simpleDateFormatOutput.format(simpleDateFormat.parse(time))
            } catch (pe: ParseException) {
                // unparseable input is returned unchanged
            } catch (eae: IllegalArgumentException) {
                // invalid pattern: input is returned unchanged
            }
        }

        return formattedTime
    }


    /**
     * Guards the handshake between a submit that waits for background uploads and
     * checkFileUploadComplete. That method signals fileuploadCondition once the form's uploader
     * pool is empty.
     */
    private var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()
    /**
     * A submitter sets this just before awaiting fileuploadCondition, and checkFileUploadComplete
     * clears it when it signals. The signal is sent only while this is true, so uploads that end
     * before anyone waits send no signal, and the waiter's second size check covers that case.
     */
    var isSubmitWaiting = false

    // Submits the bookings form: works out the action and record id, handles the feedback form's error log,
    // waits for pending file uploads, and then either posts the form online or stores it in the offline table.
    @JvmStatic
    @Throws(ZCException::class)
    fun submitBookingsForm(button: ZCButton, isOnline: Boolean): ZCActionResult? {
        // Assigned once on every path that does not return early. The value comes from the
        // stateless button call, the online post, or a result built locally for the offline or
        // no-network cases.
        val actionResult: ZCActionResult?
        val buttonType = button.buttonType
        val zcForm = button.form
        // Runs for every button, RESET included. A RESET button then returns null without touching
        // uploads, the network or the offline tables.
        ZCOfflineUtil.setDBSyncStatus(zcForm!!)
        if (buttonType == ZCButtonType.RESET) {
            return null
        }
        val recordId: String
        val linkName: String?
        var action = "add"
        // The view decides the action, the record id and the view link name in this order: add,
        // then bulk edit, then edit. Add and bulk edit send record id '-1'. A single edit sends
        // viewForEditRecordID. A form with no view keeps 'add', '-1' and a null link name.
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

        // Only the support app's Feedback form, matched by owner, app and form link names, gets
        // the error-log handling below. feedbackPush records this so the log files can be deleted
        // after a successful online post.
        if ("zoho1" == appOwner && "support" == zcForm.appLinkName
            && zcForm.componentLinkName == "Feedback") {
            feedbackPush = true
            for (eachField in zcForm.fields) {
                // Each match ends with `continue`, so a field is captured by at most one branch.
                // Include_Error_Log counts as set only when its value is exactly 'true'; any other
                // value falls through and matches none of the later names.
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
            // An anonymous submission clears the chosen email and skips both the message note and
            // the log attachment. The Email field must exist, because the `!!` throws
            // NullPointerException otherwise.
            if (isAnonymous) {
                userEmail!!.recordValue!!.choiceValue = null
            } else {
                // When logs are not included, the message gets a note saying so. For example, 'Hi'
                // becomes 'Hi', a blank line, then 'Is Include Error Logs: false'. A failure while
                // appending is reported as analytics event 12006 and the submit goes on.
                if (message != null && !includeErrorLog) {
                    try {
                        message.recordValue!!.value = message.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + includeErrorLog
                    } catch (ex: Exception) {
                        val encounteredError = HashMap<String, String>(2)
                        encounteredError["Error Occurred Place"] = "Error in Appending \"is Include Error Logs\" key"
                        encounteredError["Error Message"] = ex.message ?: ""
                        encounteredError["Module"] = "Framework Common - Creator Data"
                        ZOHOCreator.addJAnalyticsEvent(12006, encounteredError)
                    }
                }
                if (includeErrorLog && errorLog != null) {
                    // A null path means no log file is available. That is reported as an analytics
                    // event, and the form is submitted without the attachment.
                    val errorLogAvailable = ZCAPI.getFilePathOfUserAccessedInformations()
                    if (errorLogAvailable != null) {
                        try {
                            val errorLogFile = File(errorLogAvailable)
                            // The open stream, the fixed name 'Error_Logs.txt' and isFileSelected
                            // are set on the record value before the background upload starts. If
                            // that upload fails, the retry step below sees a selected value and
                            // can upload it again.
                            val fileInputStream = FileInputStream(errorLogFile)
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

        // The size is checked once outside the lock so a form with no uploads skips locking. It is
        // checked again under the lock because an upload can finish in between. In that case its
        // completion call has already run, and an await would have no signal to wake it.
        if (zcForm.fileUploaderThreadPool.size > 0) {
            lockForFileUploadThread.withLock {
                try {
                    if (zcForm.fileUploaderThreadPool.size > 0) {
                        isSubmitWaiting = true
                        // await releases the lock while blocked, which lets
                        // checkFileUploadComplete take it and signal. An interrupt ends the wait
                        // silently, and the submit goes on with whatever uploads have finished.
                        fileuploadCondition.await()
                    }
                } catch (e: InterruptedException) {
                }
            }
        }

        // Retries happen only when online. A failed value is uploaded again synchronously if it is
        // selected and either has an empty file value id or belongs to an annotate field. The list
        // is then cleared, so each failure is retried at most once per submit.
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

        // Built only after the upload wait and the retries, so the JSON reflects the record values
        // as those uploads left them.
        val jsonString = zcForm.getJsonStringForSubmit(false)

        // A stateless form sends a button click with the field parameter values instead of a
        // record. The response is parsed as form events, and no offline storage is tried.
        if (zcForm.isStateLess) {
            val urlPair = ZCURL.buttonOnClickV2Url(zcForm.appLinkName,
                zcForm.componentLinkName, button.linkName!!, zcForm.appOwner, zcForm.formType,
                zcForm.fieldParamValues)
            actionResult = parseResponseDocumentForJSONStringBookings(urlPair, zcForm)
        } else {
            // The form type is always sent as formAccessType. The online branch adds the lookup
            // chain params and, when known, the geolocation.
            val nvPairs: MutableList<BasicNameValuePair> = java.util.ArrayList()
            nvPairs.add(BasicNameValuePair("formAccessType", zcForm.formType.toString()))
            if (zcForm.viewForBulkEdit != null || zcForm.viewForEdit != null) {
                action = "update"
            }
            // Posts online when the network is available and one of three things holds: a bulk
            // submission is already running, the form does not allow bulk submit, or its type is
            // neither 1 nor 2. Otherwise the entry is queued in the offline tables. That happens
            // when offline, and also for a bulk-submit form of type 1 or 2 while no bulk run is
            // active.
            if (isOnline && (isBulkSubmissionRunning || !zcForm.isAllowBulkSubmit || (1 != zcForm.formType
                && 2 != zcForm.formType))) {
                val lookFieldForBookings = zcForm.baseLookupField
                nvPairs.addAll(getRelatedParamsForBookingsForm(zcForm, lookFieldForBookings, true))
                // Set before the post. The offline branch sets it to false, so the flag tells
                // later code which path this submit took.
                zcForm.isSubmittingOnline = true
                val geoLocation = zcForm.geoLocation
                if (zcForm.isGeoLocationEnabled) {
                    var locationString: String? = null
                    if (geoLocation != null) {
                        // Sent as 'latitude,longitude' with no space, for example '12.9,77.6'. The
                        // parameter is left out when location is enabled but no location has been
                        // captured.
                        locationString = "" + geoLocation.latitude + "," + geoLocation.longitude
                        val nvPair = BasicNameValuePair("geolocation", locationString)
                        nvPairs.add(nvPair)
                    }
                }
                actionResult = postJsonString(zcForm.appOwner, zcForm.appLinkName, jsonString,
                    action, nvPairs, zcForm, recordId, linkName)
                // After an offline entry is posted successfully, its queued copy is removed. That
                // covers the form's row, the 'offline_action' row, each sub-form row and the local
                // media files it referenced.
                if (zcForm.isOfflineEntryEdit && actionResult != null && actionResult.status.startsWith("Success")) {
                    var status = ZCOfflineUtil.getDBSyncStatus()
                    // During a bulk submission, the deletes match on the failed sync status
                    // instead of the current one.
                    if (isBulkSubmissionRunning) {
                        status = ZCOfflineUtil.getFailedDBSyncStatus()
                    }
                    // The table name is 'zc_' + app + '_' + owner + '_' + form, for example
                    // 'zc_app1_own1_Form1'. The same name is used when the entry is queued.
                    ZOHOCreator.recordDBHelper!!
                        .deleteValueFromOfflineSubmissionsTable("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner
                            + "_" + zcForm.componentLinkName, "" + zcForm.offlineEntryToEditRecordId, status)
                    ZOHOCreator.recordDBHelper!!
                        .deleteValueFromOfflineSubmissionsTable("offline_action", "" + zcForm.offlineEntryToEditRecordId,
                            status)
                    for (zcField in zcForm.fields) {
                        if (ZCFieldType.isPhotoField(zcField.type) || ZCFieldType.SIGNATURE == zcField.type
                            || ZCFieldType.AUDIO == zcField.type || ZCFieldType.VIDEO == zcField.type) {
                            var filePath: String? = null
                            val fieldValue = zcField.recordValue
                            if (ZCFieldType.isPhotoField(zcField.type) || ZCFieldType.SIGNATURE == zcField.type) {
                                // Photo and signature values are treated as local files only when
                                // they start with '/data/'. Any other value is not deleted.
                                if (fieldValue!!.value.isNotEmpty() && fieldValue.value.startsWith("/data/")) {
                                    filePath = fieldValue.value
                                }
                            } else if (ZCFieldType.AUDIO == zcField.type || ZCFieldType.VIDEO == zcField.type) {
                                // Audio and video keep their local copy in filePath rather than in
                                // value. The `!!` requires filePath to be set for these types.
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
                            // Added entries are appended to the updated entries list, so rows of
                            // both kinds are scanned for media files.
                            val valueEntries1: MutableList<ZCRecord> = zcField.updatedSubFormEntries
                            valueEntries1.addAll(zcField.addedSubFormEntries)
                            val subForm = zcField.subForm!!
                            val subFormFields = subForm.fields
                            for (field in subFormFields) {
                                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type
                                    || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                    // This pass cleans every media value of every entry, whatever
                                    // sub-form field triggered it. The `break` below then leaves
                                    // the sub-form field loop, so the files are not scanned again
                                    // for later media fields.
                                    for (eachSubFormEntry in valueEntries1) {
                                        val values = eachSubFormEntry.getValues()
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
                                    // Leaves the loop over sub-form fields after the first media
                                    // field, because the pass above already covered all media
                                    // values of every entry.
                                    break
                                }
                            }
                        }
                        if (zcField.type == ZCFieldType.SUB_FORM) {
                            // The sub-form field's value holds the queued sub-form row ids,
                            // comma-separated as getValuesToInsertIntoOfflineTable wrote them. For
                            // example, '101,102' removes rows 101 and 102 from the sub-form's own
                            // table, which is named after the form table plus '_' and the sub-form
                            // link name.
                            val recordIdString: String = zcField.recordValue!!.value
                            if (recordIdString.isNotEmpty()) {
                                val subFormRowIds = recordIdString.split(",".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                if (subFormRowIds.size > 0) {
                                    for (eachRow in subFormRowIds) {
                                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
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
                    // Log files are deleted only when the post succeeded and the Error_Logs value
                    // has a non-empty file value id. The `!!` requires that id to be non-null.
                    if (actionResult!!.status.startsWith("Success") && errorLog != null
                        && errorLog.recordValue!!.fileValueId!!.isNotEmpty()) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                }
            } else {
                // Offline queueing needs a 'table_names' row keyed app + '_split_' + owner +
                // '_split_' + form. Without it, or without a DB helper, a no-network error is
                // returned and the button is enabled again.
                if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!
                    .isRowAvailable(
                        "table_names",
                        zcForm.appLinkName + "_split_" + zcForm.appOwner
                            + "_split_" + zcForm.componentLinkName)
                ) {
                    val addView = zcForm.viewForAdd
                    val editView = zcForm.viewForEdit
                    var componentLinkName: String? = ""
                    // The queued row id is the current time in milliseconds for a new entry, or
                    // the first edit record id when editing. When re-editing a queued entry, the
                    // entry's own id is used and overrides both.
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
                    // Two writes use the same record id: a summary row holding the serialized
                    // JSON, then the field values in the form's 'zc_' table. After a later
                    // successful post of that entry, the two deletes above remove them by that id.
                    ZOHOCreator.recordDBHelper!!.insertValueIntoOfflineTable(zcForm.componentLinkName,
                        recordId1, action, jsonString, zcForm.componentName, zcForm.formType, componentLinkName,
                        zcForm.appOwner, zcForm.appLinkName, zcForm.componentID, zcForm.appLinkName,
                        ZCOfflineUtil.getDBSyncStatus())
                    insertIntoOfflineTable(zcForm, action,
                        recordId1, ("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_"
                            + zcForm.componentLinkName), ZCOfflineUtil.getDBSyncStatus())
                    // A plain result with no error marks the entry as queued. The caller gets no
                    // record id or message from the server.
                    actionResult = ZCActionResult()
                } else {
                    actionResult = ZCActionResult()
                    actionResult.isError = true
                    actionResult.mainErrorMessage = ZOHOCreator.resourceString.getString("no_network_connection")
                    button.isButtonClickDisabled = false
                }
            }
        }
        if (actionResult!!.isError) {
            return actionResult
        }
        return actionResult
    }


    /**
     * The XML counterpart of submitBookingsForm, with the same view choice, upload wait, retry and
     * offline steps. Code-signed apps, other than the bookings service, mail the Feedback form's
     * title and message instead of submitting. The online post adds fixed flags (zcRefValue,
     * errorLog, isMobileApi) and the app link name. Returns null for a RESET button.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun submitForm(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult? {
        val buttonType = button.buttonType
        val form = button.form!!
        ZCOfflineUtil.setDBSyncStatus(form)
        var result: ZCActionResult? = null
        if (buttonType != ZCButtonType.RESET) {
            var action: String
            // Only the action is chosen here: 'update' when an edit or bulk edit view is set, and
            // 'add' otherwise. Record id and link name are not needed because the XML carries
            // them.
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
                    // Include_Error_Log continues only when its value is 'true'. A 'false' value
                    // falls into the chain below, where none of the names match it.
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
                // Feedback is submitted as a form unless the app is code-signed and not the
                // bookings service. In that case the else branch mails it and returns.
                if (!ZOHOCreator.isCodeSignedApp() || ZOHOCreator.isBookingsService) {
                    if (sendAnonymous) {
                        emailField!!.recordValue!!.choiceValue = null
                    } else {
                        // The same note as in submitBookingsForm is appended when logs are
                        // excluded. Here the stack trace is also printed before the analytics
                        // event 12006 is sent.
                        if (messageField != null && (includeErrorLogs).not()) {
                            try {
                                val messageValue = messageField.recordValue!!
                                messageValue.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + includeErrorLogs
                            } catch (e: Exception) {
                                e.printStackTrace()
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
                            if (filePathOfUserAccessedInformations != null) {
                                try {
                                    fileInputStream = FileInputStream(File(filePathOfUserAccessedInformations))
                                    errorLogsField.recordValue!!.fileName = "Error_Logs.txt"
                                    errorLogsField.recordValue!!.fileValue = fileInputStream
                                    errorLogsField.recordValue!!.isFileSelected = true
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
                        // Mailed when the title or the message is non-empty. The subject is '[' +
                        // display name + ' - Android] ' + title, for example '[Sales - Android]
                        // Crash on save'. The portal display name is used when portalID is
                        // non-zero, and the app display name otherwise.
                        if (value.length > 0 || value2.length > 0) {
                            val stringBuilder = StringBuilder()
                            stringBuilder.append("[")
                            if (ZOHOCreator.portalID != 0L) {
                                stringBuilder.append(ZOHOCreator.portalAppDisplayName)
                            } else {
                                stringBuilder.append(ZOHOCreator.appDisplayName)
                            }
                            stringBuilder.append(" - Android] ")
                            if (value != null) {
                                stringBuilder.append(value)
                            }
                            val sendFeedbackMailURL = ZCURL.getSendFeedbackMailURL(stringBuilder.toString(), value2!!)
                            JSONParserKt.parseFeedbackMailAPIResponse(NetworkUtil.postURL(sendFeedbackMailURL.url, sendFeedbackMailURL.nvPair))
                        }
                    }
                    // Returned without waiting for uploads or posting the form. Code-signed
                    // feedback therefore never reaches the record submit URL, and any exception
                    // from the mail request leaves the method before this line.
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
                // Explicit lock and unlock around the same double size check as the other submit
                // paths. The finally block releases the lock even if await throws something other
                // than InterruptedException.
                val reentrantLock = ZOHOCreatorFormUtil.lockForFileUploadThread
                reentrantLock.lock()
                try {
                    try {
                        if (form.fileUploaderThreadPool.size > 0) {
                            isSubmitWaiting = true
                            fileuploadCondition.await()
                        }
                    } catch (unused: InterruptedException) {
                    }
                } finally {
                    reentrantLock.unlock()
                }
            }
            // Same retry rule as the bookings path: selected values with an empty file value id,
            // or on an annotate field, are uploaded again synchronously. The list is then cleared.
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
            // The XML body is built after the upload wait and retries, so it uses the record
            // values as those uploads left them.
            val xmlStringForSubmit = form.getXMLStringForSubmit(false)
            if (form.isStateLess) {
                val zcUrl = ZCURL
                result = parseResponseDocumentForJSONString(
                    zcUrl.buttonOnClick(form.appLinkName, form.componentLinkName, button.linkName!!, form.appOwner, form.fieldParamValues),
                    form
                )
            } else {
                // Fixed parameters for every non-stateless XML submit, sent whether the entry goes
                // online or not. Only the online branch adds the lookup chain and geolocation.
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
                // Same online or offline rule as submitBookingsForm. A base lookup field also adds
                // its base form's app link name as childAppLinkName, and baseForm must be
                // non-null.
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
                        list.add(BasicNameValuePair("geolocation", location.latitude.toString() + "," + location.longitude))
                    }

                    //SUBMIT
                    val submitResult = postXMLString(form.appOwner, form.appLinkName, xmlStringForSubmit, action, list, form)
                    result = submitResult
                    // Clean-up runs only for an edited queued entry whose post status starts with
                    // 'Success'. The rows and media files follow the same rules as the bookings
                    // path.
                    if (form.isOfflineEntryEdit && submitResult != null && submitResult.status.startsWith("Success")) {
                        val dbSyncStatus = if (ZOHOCreatorFormUtil.isBulkSubmissionRunning) ZCOfflineUtil.getFailedDBSyncStatus() else ZCOfflineUtil.getDBSyncStatus()
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        val fieldCount = fields.size
                        for (i2 in 0 until fieldCount) {
                            val formField = fields[i2]
                            // Delete the local media files of the stored offline entry
                            if (ZCFieldType.isPhotoField(formField.type) || formField.type === ZCFieldType.SIGNATURE || formField.type === ZCFieldType.AUDIO || formField.type === ZCFieldType.VIDEO) {
                                val recordValue = formField.recordValue
                                var filePath: String? = null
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
                                subFormEntries.addAll(formField.addedSubFormEntries)
                                val subForm = formField.subForm!!
                                for (subFormField in subForm.fields) {
                                    if (!ZCFieldType.isPhotoField(subFormField.type) && subFormField.type !== ZCFieldType.SIGNATURE && subFormField.type !== ZCFieldType.AUDIO && subFormField.type !== ZCFieldType.VIDEO) {
                                        continue
                                    }
                                    // One pass over all entries covers every media field of the subform
                                    val entryCount = subFormEntries.size
                                    for (i4 in 0 until entryCount) {
                                        val values = subFormEntries[i4].getValues()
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
                                    break
                                }
                            }
                            if (formField.type === ZCFieldType.SUB_FORM) {
                                val subFormRecordValue = formField.recordValue
                                val subFormRecordIds = subFormRecordValue!!.value
                                // A sub-form with an empty id list has no queued rows to delete,
                                // so the loop moves to the next field.
                                if (subFormRecordIds.length == 0) {
                                    continue
                                }
                                val recordIds = subFormRecordIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (recordIds.size > 0) {
                                    for (recordId in recordIds) {
                                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + formField.subForm!!.componentLinkName, recordId, dbSyncStatus)
                                    }
                                } else {
                                    continue
                                }
                            } else {
                                continue
                            }
                        }
                    }
                    // Log files are deleted only for the Feedback form, after a successful post
                    // whose Error_Logs value received a file value id.
                    if (isFeedbackForm && submitResult.status.startsWith("Success") && errorLogsField != null && errorLogsField.recordValue!!.fileValueId!!.length > 0) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                } else {
                    // Without network the entry is stored for later sync when the form is available offline
                    if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.appLinkName + "_split_" + form.appOwner + "_split_" + form.componentLinkName)) {
                        val recordDBHelper = ZOHOCreator.recordDBHelper
                        val viewForAdd = form.viewForAdd
                        val viewForEdit = form.viewForEdit
                        var viewLinkName = ""
                        // The queued row id is the current time in milliseconds, the first edit
                        // record id when editing, or the queued entry's own id when it is edited
                        // again.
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
                        // The same two offline writes as submitBookingsForm, but storing the XML
                        // string. The early return skips the error check below.
                        recordDBHelper!!.insertValueIntoOfflineTable(form.componentLinkName, recordId, action, xmlStringForSubmit, form.componentName, form.formType, viewLinkName, form.appOwner, form.appLinkName, form.componentID, form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                        val tableName = "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName
                        insertIntoOfflineTable(form, action, recordId, tableName, ZCOfflineUtil.getDBSyncStatus())
                        return ZCActionResult()
                    }
                    val errorResult = ZCActionResult()
                    errorResult.isError = true
                    errorResult.mainErrorMessage = ZOHOCreator.resourceString.getString("no_network_connection")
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


    /**
     * The V2 API submit. It follows the same feedback, upload-wait and offline steps, with four
     * differences. The body comes from getJsonDataForSubmitV2, and bulk edit posts with action
     * 'bulkedit'. Stateless buttons post workflow JSON to ZCURLNew.buttonOnClickURL. The online
     * post, related params and offline insert go through ZOHOCreatorNew. There is no code-signed
     * mail branch. Returns null for a RESET button.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun submitFormV2(button : ZCButton,isOnline : Boolean) : ZCActionResult? {
        val buttonType = button.buttonType
        val form = button.form!!
        ZCOfflineUtil.setDBSyncStatus(form)
        var action = "add"
        // Stays '-1' unless a single edit view provides viewForEditRecordID. componentLinkName
        // stays null for a form with no view.
        var recordId = "-1"
        var componentLinkName : String? = null
        if(buttonType != ZCButtonType.RESET) {
            if(form.getViewForAdd() != null) {
               componentLinkName = form.getViewForAdd()!!.componentLinkName
            }
            else if(form.getViewForBulkEdit() != null || form.getViewForEdit() != null){
                action = "update"
                if(form.getViewForBulkEdit() != null){
                    componentLinkName = form.getViewForBulkEdit()!!.componentLinkName
                    recordId = "-1"
                }else if(form.getViewForEdit() != null){
                    componentLinkName = form.getViewForEdit()!!.componentLinkName
                    recordId = form.viewForEditRecordID
                }
            }


            var logField : ZCField? = null
            var isFeedBackForm = false
            // Feedback form of the support app: attaches the error logs when the user asks for it
            if(form.appOwner == "zoho1" && form.appLinkName == "support" && form.componentLinkName == "Feedback"){
                isFeedBackForm = true
                var fields = form.fields
                var size = fields.size
                var isIncludeErrorLogFound = false
                var isResendAnonymous = false
                var messageField : ZCField? = null
                var feedBackFields : ZCField? = null
                for(index in 0 until size){
                    val field= fields[index]
                    // Same field scan as the other submit paths: Include_Error_Log must be exactly
                    // 'true', and a later Error_Logs, Message, Send_Anonymous or Email field fills
                    // its own slot.
                    if(field.fieldName == "Include_Error_Log"){
                        val recordValue = field.recordValue!!
                        if(recordValue.value == "true"){
                            isIncludeErrorLogFound = true
                            continue
                        }

                    }
                    if(field.fieldName == "Error_Logs"){
                        logField = field
                    }else if(field.fieldName == "Message"){
                        messageField = field
                    }else if(field.fieldName == "Send_Anonymous"){
                        val recordValue = field.recordValue!!
                        isResendAnonymous = "true" == recordValue.value
                    }else if(field.fieldName == "Email"){
                        feedBackFields = field
                    }
                }
                // Anonymous feedback clears the Email choice and needs the Email field to exist.
                // Exceptions while appending the note or opening the log file are caught with no
                // analytics event; only a missing log path is reported.
                if(isResendAnonymous){
                    feedBackFields!!.recordValue!!.choiceValue = null
                }else{
                    if(messageField != null && !isIncludeErrorLogFound){
                        try {
                            messageField.recordValue!!.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + isIncludeErrorLogFound
                        } catch (e : Exception){

                        }
                    }
                    if(isIncludeErrorLogFound && logField != null){
                        val filePathOfUserAccessedInformations = ZCAPI.filePathOfUserAccessedInformations
                        if(filePathOfUserAccessedInformations != null){
                            try {
                                val fileInputStream = FileInputStream(File(filePathOfUserAccessedInformations))
                                logField.recordValue!!.fileName = "Error_Logs.txt"
                                logField.recordValue!!.fileValue = fileInputStream
                                logField.recordValue!!.isFileSelected = true
                                ZCForm.initiateBackgroundFileUpload(logField.recordValue!!, form, isOnline)
                            } catch (e : java.lang.Exception){

                            }
                        }else {
                            val logMap = HashMap<String,String>(2)
                            logMap["Error Message"] = "\"Error_Logs\" File Not Found"
                            logMap["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(12006,logMap)
                        }
                    }

                }
            }
            form.fields
            // The pool is read once and the same reference is used for both size checks. The
            // second check runs under lockForFileUploadThread, like the other submit paths.
            val threadPool = form.fileUploaderThreadPool
            // Waits until the running background file uploads signal that they are done
            if(threadPool.size > 0) {
                lockForFileUploadThread.withLock {
                    try {
                        if(threadPool.size > 0) {
                            isSubmitWaiting = true
                            fileuploadCondition.await()
                        }
                    } catch (e : InterruptedException) {
                    }
                }
            }
            if(form.failedFileuploadList.size > 0 && isOnline){
                var failedFileuploadList = form.failedFileuploadList
                var size = failedFileuploadList.size
                for(index in 0 until size){
                    val fileUploader = failedFileuploadList[index]
                    // A null file value id counts as missing here, so such values are uploaded
                    // again instead of hitting a `!!`.
                    if(fileUploader.isFileSelected){
                        val fileValueId = fileUploader.fileValueId
                        if(fileValueId == null || fileValueId.length == 0 || fileUploader.field.isAnnotate){
                            FileUploader.doFileUpload(fileUploader,form)
                        }
                    }
                }
                form.failedFileuploadList.clear()
            }
            var finalResponseString = ""
            var zcResponse: ZCActionResult?
            var paramList = ArrayList<BasicNameValuePair>()
            // Built before the stateless check, but only the queued and online paths send it.
            // Stateless buttons send getJsonDataForWorkflowActionV2 instead.
            var jsonString = form.getJsonDataForSubmitV2(false)
            if(form.isStateLess){
                var  workflowString = form.getJsonDataForWorkflowActionV2(false)
                val json_param = workflowString.toString()
                val urlElements= ZCURLNew.buttonOnClickURL(form.appLinkName,form.componentLinkName,button.linkName!!,form.appOwner,form.formType)
                // The workflow JSON is posted as the request body, and the reply is parsed as V2
                // form events with all flags false.
                var statelessFormResponse= NetworkUtil.postURLUsingPostMethod(urlElements,"StatelessFormButtonClickV2Api",json_param)
                zcResponse = JSONParserNew.parseAndCallFormEventsV2(statelessFormResponse,form,false,false,false);
            } else {
                paramList.add(BasicNameValuePair("formAccessType", form.formType.toString()))

                // A form with a bulk edit view posts as 'bulkedit' even if an edit view is also
                // set. The same action string is stored when the entry is queued offline.
                if(form.getViewForBulkEdit() != null){
                    action = "bulkedit"
                }else if(form.getViewForEdit() != null){
                    action = "update"
                }
                if(isOnline && (isBulkSubmissionRunning || !form.isAllowBulkSubmit || (1 != form.formType && 2 != form.formType))){
                    val baseLookupField = form.baseLookupField
                   paramList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(form,baseLookupField,true))
                    form.isSubmittingOnline = true
                   // Sends recordId and the view link name chosen at the top. The raw response
                   // string is parsed into a ZCActionResult by JSONParserNew.
                   finalResponseString = ZOHOCreatorNew.postJsonStringV2(form.appOwner, form.appLinkName, jsonString, action, paramList, form, recordId, componentLinkName)
                    zcResponse = JSONParserNew.parseForZCActionResultV2(finalResponseString)
                    if(form.isOfflineEntryEdit && zcResponse != null){
                        if(zcResponse.status.startsWith("Success")){
                            //delete file if exists
                            var pendingSync = ZCOfflineUtil.getDBSyncStatus()
                            if(isBulkSubmissionRunning){
                                pendingSync = ZCOfflineUtil.getFailedDBSyncStatus()
                            }
                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_"+form.appLinkName+"_"+form.appOwner+"_"+
                                    form.componentLinkName, ""+form.offlineEntryToEditRecordId.toString(), pendingSync)
                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", ""+form.offlineEntryToEditRecordId.toString(), pendingSync)
                            for (field in form.fields) {
                                if(isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                    val value = field.recordValue
                                    var fileName : String? = null
                                    if(isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type){
                                        if(value!!.value.isNotEmpty() && value!!.value.startsWith("/data/")){
                                            fileName = value!!.value
                                        }
                                    } else if(ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type){
                                        if(value!!.filePath!!.isNotEmpty()){
                                            fileName = value.filePath
                                        }
                                    }
                                    if (fileName != null && fileName.isNotEmpty()) {
                                        val file = File(fileName)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                }
                                if (field.type ==ZCFieldType.SUB_FORM) {
                                    var records = field.updatedSubFormEntries
                                    records.addAll(field.addedSubFormEntries)
                                    val subForm = field.subForm
                                    val fields = subForm!!.fields
                                    val size = fields.size
                                    // Labelled so the break after the first media sub-form field
                                    // leaves this loop. The inner while rereads records.size after
                                    // each row.
                                    loop@ for (index in 0 until size) {
                                        val subField = fields.get(index)
                                        if (isPhotoField(subField.type) || ZCFieldType.SIGNATURE == subField.type || ZCFieldType.AUDIO == subField.type || ZCFieldType.VIDEO == subField.type) {

                                            var index1 = 0
                                            var size = records.size
                                            while (index1 < size) {
                                                val record = records.get(index1)
                                                val values = record.getValues()
                                                val size_sub = values.size
                                                for (index_sub in 0 until size_sub) {
                                                    val recordValue = values.get(index_sub)
                                                    val field = recordValue.field
                                                    if (isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                                        var fileName : String? = null
                                                        if(isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type){
                                                            if (recordValue.value.isNotEmpty() && recordValue.value.startsWith("/data/")) {
                                                                fileName = recordValue.value
                                                            }
                                                        } else if(ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type){
                                                            if(recordValue.filePath!!.isNotEmpty()){
                                                                fileName = recordValue.filePath
                                                            }
                                                        }
                                                        if (fileName != null && fileName.isNotEmpty()) {
                                                            val file = File(fileName)
                                                            if (file.exists()) {
                                                                file.delete()
                                                            }
                                                        }
                                                    }
                                                }
                                                index1++
                                                size = records.size
                                            }
                                            break@loop
                                        }
                                    }
                                }
                                // Each comma-separated row id in the sub-form value is deleted
                                // from the table named after the form plus '_' and the sub-form
                                // link name.
                                if(field.type == ZCFieldType.SUB_FORM){
                                    val recordValue = field.recordValue!!
                                    val value = recordValue.value
                                    if(value.length != 0){
                                        val rowIds = value.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        if(rowIds.size > 0){
                                            for(index in 0 until rowIds.size){
                                                ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_"+form.appLinkName+"_"+form.appOwner+"_"+
                                                        form.componentLinkName+"_"+field.subForm!!.componentLinkName,rowIds[index],pendingSync)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(isFeedBackForm){
                        // For the Feedback form, the logs are deleted after a 'Success' status
                        // when the Error_Logs value has a non-empty file value id.
                        if(zcResponse?.status!!.startsWith("Success") && logField != null){
                            if(logField.recordValue!!.fileValueId!!.length > 0){
                                ZCAPI.deleteAllUserAccessedInfoFiles()
                                ZCAPI.deleteLogMessageFile()
                            }
                        }
                    }

                } else if(ZOHOCreator.recordDBHelper!= null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.appLinkName+ "_split_"+form.appOwner+ "_split_"+form.componentLinkName)) {
                    // Stores the submission locally so that it is synced later
                    val recordDBHelper = ZOHOCreator.recordDBHelper!!

                    val addComponent = form.getViewForAdd()
                    val editComponent = form.getViewForEdit()
                    var bulkEditComponent = form.getViewForBulkEdit()
                    // Holds the queued row id: the current time, the first edit record, or the
                    // offline entry id, picked as in the other submit paths.
                    var recordLinkName = System.currentTimeMillis().toString()
                    var viewName = ""
                    if(addComponent != null){
                        viewName = addComponent.componentLinkName
                    } else if(editComponent != null){
                        viewName = editComponent.componentLinkName
                        if(form.editRecords.size > 0){
                            recordLinkName = form.editRecords[0] as String
                        }
                    } else if(bulkEditComponent != null){
                        viewName = bulkEditComponent.componentLinkName
                    }
                    if(form.isOfflineEntryEdit){
                        recordLinkName = form.offlineEntryToEditRecordId
                    }
                    form.isSubmittingOnline = false
                    recordDBHelper.insertValueIntoOfflineTable(form.componentLinkName, recordLinkName, action/*eventType*/,
                            jsonString, form.componentName, form.formType, viewName, form.appOwner, form.appLinkName, form.componentID, form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                    // Uses ZOHOCreatorNew's insert, not this object's insertIntoOfflineTable,
                    // while the summary row above is written the same way as elsewhere.
                    ZOHOCreatorNew.insertIntoOfflineTable(form,action,recordLinkName, "zc_"+form.appLinkName+"_"+form.appOwner+"_"+form.componentLinkName, ZCOfflineUtil.getDBSyncStatus())
                    zcResponse = ZCActionResult()
                } else {
                    zcResponse = ZCActionResult()
                    zcResponse.isError = true
                    val errorMessage = ZOHOCreator.resourceString!!.getString("no_network_connection")
                    zcResponse.mainErrorMessage = errorMessage
                    button.isButtonClickDisabled = false
                }
            }
            if(zcResponse!!.isError){
                return zcResponse
            }
            return zcResponse
        }
        return null
    }

    /**
     * This constant will be used to determine whether new approach needs to be executed or not for deluge execution for initial values of the component
     * If this value is true then new approach will be executed else if the value is false then the old logic will be executed
     */

    @JvmStatic
    val isNewDelugeExecutionEnabled = false

    /** This Map is used to store, how many thread are running in formulaCalculation */
    val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    /** This variable is used to check whether currently bulk records submission is going on or not */
    @JvmStatic
    var isBulkSubmissionRunning = false

    /**
     * This function is used to check whether all the threads are completed and signal if all are completed.
     */
    @JvmStatic
    fun checkFormulaThreadComplete() {
        lockForFormulaThread.withLock {
            // Calling this while threads remain does nothing. The waiter is woken only once the
            // map is empty. signalAll runs under the same lock the waiter held while checking the
            // size, so the signal cannot fall between that check and await.
            if (calculateFormulaThreadPoolMap.size == 0) {
                condition.signalAll()
            }
        }
    }

    /**
     * This function will be used to remove the threads from the Map.
     * @param threadName It is the name of the thread to be removed
     * @return Boolean It will return a boolean value whether the thread is removed or not.
     */
    @JvmStatic
    fun removeFromThreadPool(threadName: String): Boolean {
        // remove returns the previous value, so true means the name was present. A second call
        // with the same name returns false.
        return lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.remove(threadName) != null }
    }

    /**
     * This function is used to get the related params for the form
     * @param baseForm which contains the parent details
     * @param dependantField which contains the child field details
     * @return This function returns a list of name value related to the form and its child form and its lookups
     */
    @JvmStatic
    fun getRelatedParamsForForm(baseForm: ZCForm?, dependantField: ZCField?): List<BasicNameValuePair> {

        val params = ArrayList<BasicNameValuePair>()
        var form: ZCForm? = baseForm
        // With a dependent field whose form is a sub-form, the child label and form names come
        // from the enclosing sub-form field and its main form. Otherwise they come from the field
        // itself.
        if (dependantField != null) {
            if (dependantField.getBaseForm()!!.getBaseSubFormField() != null) {
                params.add(
                    BasicNameValuePair(
                        "childFieldLabelName",
                        dependantField.getBaseForm()!!.getBaseSubFormField()!!.getFieldName()
                    )
                )
                params.add(
                    BasicNameValuePair(
                        "childFormLinkName", dependantField.getBaseForm()!!
                            .getBaseSubFormField()!!.getBaseForm()!!.componentLinkName
                    )
                )
            } else {
                params.add(BasicNameValuePair("childFieldLabelName", dependantField.getFieldName()))
                params.add(
                    BasicNameValuePair(
                        "childFormLinkName", dependantField.getBaseForm()!!
                            .componentLinkName
                    )
                )
            }
            // walk the lookup chain, collecting app, label, form and field names of each level
            val lookupFieldsList = ArrayList<List<String?>>()
            // Each level stores app, label, form and field. Label and form are the sub-form field
            // and its main form when the level's form is a sub-form. The walk climbs through
            // getBaseLookupField until a form has none, which leaves `form` at the topmost form.
            var dummyField: ZCField? = dependantField
            while (dummyField != null) {
                val lookupParams = ArrayList<String?>()
                val zcForm = dummyField.getBaseForm()
                form = zcForm
                lookupParams.add(zcForm!!.appLinkName)
                if (zcForm.getBaseSubFormField() != null) {
                    lookupParams.add(zcForm.getBaseSubFormField()!!.getFieldName())
                    lookupParams.add(zcForm.getBaseSubFormField()!!.getBaseForm()!!.componentLinkName)
                } else {
                    lookupParams.add(dummyField.getFieldName())
                    lookupParams.add(dummyField.getBaseForm()!!.componentLinkName)
                }
                lookupParams.add(dummyField.getFieldName())
                lookupFieldsList.add(lookupParams)
                dummyField = zcForm.getBaseLookupField()
            }
            if (form != null && form.getBaseSubFormField() != null) {
                form.getBaseSubFormField()!!.getFieldName()
            }

            // Levels are numbered in reverse. With two levels, the nearest gets suffix 2 and the
            // topmost gets suffix 1. Each entry yields four pairs: app, form (index 2), label
            // (index 1) and sub-form field (index 3).
            if (lookupFieldsList.size > 0) {
                var counter = 0
                val count = lookupFieldsList.size
                params.add(BasicNameValuePair("zc_lookupCount", "" + count))
                while (counter < count) {
                    val lookupParamsList = lookupFieldsList[counter]
                    params.add(
                        BasicNameValuePair(
                            "zc_childappname_" + (count - counter),
                            lookupParamsList[0] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childformname_" + (count - counter),
                            lookupParamsList[2] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childlabelname_" + (count - counter),
                            lookupParamsList[1] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childsubformfield_" + (count - counter),
                            lookupParamsList[3] + ""
                        )
                    )
                    counter++
                }
            }

        }
        // From here `form` is the top of the lookup chain, or baseForm when there is no dependent
        // field. A sub-form resolves to its main form. baseForm must be non-null when
        // dependantField is null.
        if (form!!.getBaseSubFormField() != null) {
            form = form.getBaseSubFormField()!!.getBaseForm()
        }
        if (form != null) {
            params.add(
                BasicNameValuePair(
                    "childFormAccessType",
                    "" + form.getFormType()
                )
            )
        }
        // viewLinkName and recType come from the top form's add view, else its edit view, else
        // baseForm's bulk edit view. A bulk edit sends only viewLinkName.
        val viewForAdd = form!!.getViewForAdd()
        val viewForEdit = form.getViewForEdit()
        if (viewForAdd != null) {
            params.add(BasicNameValuePair("viewLinkName", viewForAdd.componentLinkName))
            params.add(BasicNameValuePair("recType", "" + form.getFormType()))
        } else if (viewForEdit != null) {
            params.add(BasicNameValuePair("viewLinkName", viewForEdit.componentLinkName))
            // The decision uses baseForm, not the top form. A form opened through a lookup sends
            // recType '1' and no recordLinkID. Otherwise the form type and the edit record id are
            // sent.
            if (baseForm!!.getBaseLookupField() != null) {
                params.add(BasicNameValuePair("recType", "1"))
            } else {
                params.add(BasicNameValuePair("recType", "" + form.getFormType()))
                params.add(
                    BasicNameValuePair(
                        "recordLinkID",
                        form.getViewForEditRecordID()!!.toString() + ""
                    )
                )
            }
        } else if (baseForm!!.getViewForBulkEdit() != null) {
            params.add(BasicNameValuePair("viewLinkName", baseForm.getViewForBulkEdit()!!.componentLinkName))
        }
        return params
    }

    /**
     * This function is used to get the form details of the given component
     * @param component component object which contains the queryString, componentLinkName, componentType along with this the form will be initialised with componentId and componentDataType
     * @param forOffline boolean value which holds whether we are getting selected form for offline enable or not
     * @return ZCForm
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, forOffline: Boolean): ZCForm {
        // Passes forOffline as isForceRefresh to the three-argument overload, with isScript false.
        return this.getSelectedForm(component, forOffline, false)
    }

    /**
     * This function is used to get the form details when the app is going offline
     * @param zcApp current application object on which operation is performed
     * @param component component object which contains the queryString, componentLinkName, componentType along with this the form will be initialised with componentId and componentDataType
     * @return ZCForm zcForm object corresponding to given component
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun saveFormOffline(
        zcApp: ZCApplication,
        component: ZCComponent
    ): ZCForm {
        // Taken before the fetch and passed to the offline store step together with the raw
        // response.
        val startTime = System.currentTimeMillis()
        var zcForm: ZCForm? = null

        // The meta URL depends on the API flavour: the bookings V2 URL, ZCURLNew for V2, or the
        // classic URL. Each uses type 1, no extra params and the trailing flag true.
        val urlPair: URLPair?
        if (ZOHOCreator.isBookingsServiceApi()) {
            urlPair = ZCURL.formMetaV2URL(
                component.appLinkName,
                component.componentLinkName,
                component.appOwner,
                1,
                null,
                true
            )
        } else if (ZOHOCreator.isV2API()) {
            urlPair = ZCURLNew.formMetaURL(
                component.appLinkName,
                component.componentLinkName,
                component.appOwner,
                1,
                null,
                true
            )
        } else {
            urlPair = ZCURL.formMetaURL(
                component.appLinkName, component.componentLinkName,
                component.appOwner, 1, null, true
            )

        }
        var responseText: String? = null
        try {
            // Only the V2 API uses GET. Bookings and classic URLs go through postURL, which needs
            // urlPair to be non-null.
            if (ZOHOCreator.isV2API()) {
                responseText = NetworkUtil.postURLUsingGETMethod(
                    urlPair,
                    "FormMetaV2Api"
                )
            } else {
                responseText = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
            }
        } catch (exception: ZCException) {
            // A network-unavailable error leaves responseText null and parsing continues. If the
            // parser returns null, the 'unable_to_get' error below is thrown.
            if (exception.isNetworkUnAvailableException) {
                // ignore network unavailable exception
            } else {
                throw exception
            }
        }
        if (ZOHOCreator.isV2API()) {
            zcForm = JSONParserNew.parseForFormV2(
                responseText,
                component.appLinkName,
                component.appOwner,
                component.queryString, false, true
            )
        } else {
            zcForm = parseForForm(
                responseText,
                component.appLinkName,
                component.appOwner,
                component.queryString, false, true
            )
        }
        if (zcForm == null) {
            // A null form raises ZCException code 2, with the request URL and pairs in the detail
            // and 'Fetch form' as the API label.
            val message: String = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val zcException = ZCException(
                message, 2,
                ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(
                    urlPair!!.url,
                    urlPair.nvPair
                )
            )
            zcException.setApiDetails("Fetch form", urlPair.zcApi) // No I18N
            throw zcException
        }

        // update the current application offline enabled as true
        zcApp.isOfflineSupported = true

        // now store the offline details of current component into DB
        ZCOfflineUtil.updateComponentStoredInformationForOffline(
            zcApp, component,
            true,
            responseText, zcForm, startTime, true,
            null
        )
        // Returned after the app is marked offline-supported and the component's offline details
        // are stored.
        return zcForm
    }

    /**
     * This function is used to check whether it is API version 2 forms or not
     * @param responseText response of form which is needed to verify as from API version 2
     * @return boolean value whether true for API version 2 forms and false for API version 1 forms
     */
    @JvmStatic
    fun isV2FormMeta(responseText: String?): Boolean {
        // Tests only the prefix, which must begin exactly with {"code":3000. Null, leading
        // whitespace or any other key order returns false.
        return responseText != null && responseText.startsWith("{\"code\":3000") // No I18N
    }

    /**
     * This function is used to create a offline table for saving the lookups of all offline tables
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun createHashTableForLookupOffline(
        appLinkName: String,
        appOwnerName: String,
        formLinkName: String
    ) {
        // Requires recordDBHelper; the `!!` throws otherwise. The table name comes from the same
        // helper call that createOfflineLookupTable uses when it passes the hash table name along.
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val tableName = recordDBHelper.getTableNameForLookupHashTable(
            appLinkName,
            appOwnerName,
            formLinkName
        )
        recordDBHelper.createHashTableForOfflineFormLookupTables(tableName)
    }

    /**
     * This function is used to remove all the lookup info from the lookup hash table of a form and cleans up the tables for that form
     * @param appLinkName, appOwner, componentLinkName The parameters to identify the form
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun removeOfflineLookupTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        ZOHOCreator.recordDBHelper!!.removeOfflineLookupTables(
            appLinkName, appOwner,
            componentLinkName
        )
    }

    /**
     * This function is used to get offline lookup choices from the server and add it to the database.
     * @param appLinkName, appOwnerName, formLinkName, field The parameters to identify the lookup field
     * @return the number of choices read from the downloaded file
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun fetchOfflineLookupChoices(
        appLinkName: String, appOwnerName: String,
        formLinkName: String, field: ZCField, lowerLimit: Int, upperLimit: Int
    ): Int {
        // Sub-form fields are addressed as 'subformField.field', for example 'Items.Product'. The
        // URL keeps the dot; only the file name below replaces it with '_'.
        var lookupField =
            if (field.isSubformField()) field.getBaseForm()!!.getBaseSubFormField()!!
                .getFieldName() + "." + field.getFieldName() else field.getFieldName()

        val nvPairs = ZCURL
            .offlineLookupChoiceDownloadURL(
                appLinkName,
                formLinkName,
                appOwnerName,
                lookupField,
                1, lowerLimit, upperLimit
            )
        val filePath = ZOHOCreator.getFilesDir()
        lookupField = lookupField.replace('.', '_')
        // The CSV goes to filesDir + '/<form>_<owner>_<form>_<field>.csv', with the form link name
        // repeated. It is deleted after a complete parse.
        val file = File(filePath + "/" + formLinkName + "_" + appOwnerName + "_" + formLinkName + "_" + lookupField + ".csv")
        var fileOutPutStream: FileOutputStream? = null

        //Downloading the file
        fileOutPutStream = FileOutputStream(file)
        try {
            NetworkUtil.downloadFile(nvPairs, fileOutPutStream, null)
        } catch (exception: ZCException) {
            if (exception.isNetworkUnAvailableException) {
                // ignore network unavailable exception
            } else {
                throw exception
            }
        }

        //parsing the file
        val recordDBHelper = ZOHOCreator.recordDBHelper
        val filePathStr = file.getAbsolutePath()
        val reader = BufferedReader(FileReader(filePathStr))
        // The first line is the header. Its comma-split names create the choice table and the
        // column type map. An empty file skips table creation and returns 0.
        val firstLine = reader.readLine()
        var hashTable: HashMap<Int, String> = HashMap<Int, String>()
        var line: String? = null
        if (firstLine != null) {
            hashTable = createOfflineLookupTable(
                appLinkName, appOwnerName,
                formLinkName, field, firstLine.split(",")
            )
        }
        var total = 0
        line = reader.readLine()
        while (line != null) {
            // Each data row is expected as "a","b","c": the outer quotes are cut off and the rest
            // is split on "," with quotes, giving a, b and c. The header, by contrast, is split on
            // plain commas.
            val value = line.substring(1, line.length - 1) // to remove the enclosing quotes
            val elementList: MutableList<String> = value.split("\",\"").toMutableList()
            insertIntoLookupOfflineChoice(
                appLinkName, appOwnerName,
                formLinkName, field, elementList, hashTable
            )
            line = reader.readLine()
            // Counts data rows only, not the header. lookupOffline compares this count with its
            // page size.
            ++total
        }
        reader.close()
        file.delete()
        return total
    }

    /**
     * This function is used to get all the lookup choices
     * @param appLinkName, appOwnerName, formLinkName, field The parameters to identify the lookup field
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun lookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField) {
        // Class-level lock, also taken by the insert and table-create methods. Those calls
        // re-enter it on the same thread.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            // Pages hold 10000 rows. The first page starts at 0, and each later page starts at the
            // stored row count plus one. For example, if the table holds 10000 rows after the
            // first page, the next request starts at 10001. A page shorter than 10000 ends the
            // loop.
            var count = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, 0, 10000)
            val recordDBHelper = ZOHOCreator.recordDBHelper!!
            val tableName = recordDBHelper.getTableNameForOfflineLookupTable(
                formLinkName, field,
                appLinkName, appOwnerName
            )
            // a full page means more choices may remain on the server
            while (count == 10000) {
                try {
                    count = fetchOfflineLookupChoices(
                        appLinkName,
                        appOwnerName,
                        formLinkName,
                        field,
                        recordDBHelper.getLookupOfflineChoiceCount(tableName).toInt() + 1,
                        10000
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun insertIntoLookupOfflineChoice(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, values: MutableList<String>, tableSchema: HashMap<Int, String>) {
        // Columns typed 'DATE' by createOfflineLookupTable are parsed with the form's date format
        // and stored as epoch milliseconds in text. Empty dates stay empty, and other columns are
        // stored as given.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            val recordDBHelper = ZOHOCreator.recordDBHelper
            val tableNameForOfflineLookupTable = recordDBHelper!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
            val size = values.size
            for (i in 0 until size) {
                var tempVal = values[i]
                val type = tableSchema[i]
                if (type != null && type == "DATE") {
                    // Sub-form fields use the main form's date format; other fields use their own
                    // form's.
                    val dateFormat: String = if (field.isSubformField) {
                        field.baseForm!!.baseSubFormField!!.baseForm!!.dateFormat
                    } else {
                        field.baseForm!!.dateFormat
                    }
                    if (tempVal.isNotEmpty()) {
                        // Uses the default locale and time zone. An unparseable date throws
                        // ParseException out of this method, and the row is not inserted.
                        val dateFormatObj = SimpleDateFormat(dateFormat)
                        val date = dateFormatObj.parse(tempVal)
                        tempVal = date.time.toString()
                    }
                }
                // Writes back into the caller's list, so `values` holds the converted text after
                // the call.
                values[i] = tempVal
            }
            recordDBHelper.insertIntoLookupOfflineChoice(tableNameForOfflineLookupTable, values)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun createOfflineLookupTable(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, columnNames: List<String>): HashMap<Int, String> {
        // Builds the column list for the choice table. 'key' becomes the text primary key and
        // 'value' a text column. Other columns are 'real' when the field's criteria type is a date
        // type, and 'text' otherwise, all prefixed 'zclookup_'. For headers key,value,Due with Due
        // a date field, the list is 'zclookup_key text PRIMARY KEY, zclookup_value text,
        // zclookup_Due real'. The returned map gives each column index its type.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            var columnStr = ""
            val tableSchema = HashMap<Int, String>()
            var type: Int
            val primaryKey = "key"
            val computedValueKey = "value"
            val size = columnNames.size
            for (i in 0 until size) {
                var columnName = columnNames[i]
                columnStr += if (columnName == primaryKey) {
                    columnName = "zclookup_$columnName text PRIMARY KEY"
                    tableSchema[i] = "TEXT"
                    columnName
                } else if (columnName == computedValueKey) {
                    columnName = "zclookup_$columnName text"
                    tableSchema[i] = "TEXT"
                    columnName
                } else {
                    val lookupCriteriaFieldType = field.lookupCriteriaFieldTypes[columnName]
                    // Columns without a known criteria field type are stored as text
                    if (lookupCriteriaFieldType != null) {
                        type = lookupCriteriaFieldType
                        val fieldType = ZCFieldType.getFieldType(type)
                        val isDateField = ZCFieldType.isDateField(fieldType)
                        if (isDateField) {
                            columnName = "zclookup_$columnName real"
                            tableSchema[i] = "DATE"
                            columnName
                        } else {
                            columnName = "zclookup_$columnName text"
                            tableSchema[i] = "TEXT"
                            columnName
                        }
                    } else {
                        columnName = "zclookup_$columnName text"
                        tableSchema[i] = "TEXT"
                        columnName
                    }
                }
                if (i != columnNames.size - 1) {
                    columnStr += ", "
                }
            }
            val recordDBHelper = ZOHOCreator.recordDBHelper
            recordDBHelper!!.createTableForLookupOfflineChoice(recordDBHelper.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName), columnStr, recordDBHelper.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName))
            return tableSchema
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, isForceRefresh: Boolean, isScript: Boolean): ZCForm {
        // The V2 API returns ZOHOCreatorNew's form directly and skips the cache, rules and formula
        // wait below.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            val currentTime = System.currentTimeMillis()
            if (ZOHOCreator.isV2API()) {
                return ZOHOCreatorNew.getSelectedFormV2(component, isForceRefresh)
            }
            val params = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
            val pair = if (ZOHOCreator.isBookingsServiceApi()) {
                ZCURL.formMetaV2URL(component.appLinkName, component.componentLinkName, component.appOwner, 1, params)
            } else {
                ZCURL.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, params)
            }
            // The cached meta lives at filesDir + '/<app>_<owner>_<form>_meta.json'. It is read
            // when no fresh fetch is made, or when the fetch fails for lack of network.
            val fileName = ZOHOCreator.getFilesDir() + '/' + component.appLinkName + '_' +
                           component.appOwner + '_' + component.componentLinkName + "_meta.json"
            val file = File(fileName)
            var responseStr: String? = null
            // The server is asked when refresh is forced, no cache file exists, or the component
            // is not stored offline. A network-unavailable error is swallowed only when a cache
            // exists and the component is stored offline; any other error is rethrown.
            if (isForceRefresh || !file.exists() || !component.shouldStoredInOffline) {
                try {
                    responseStr = if (!ZOHOCreator.isBookingsServiceApi()) {
                        NetworkUtil.postURL(pair!!.url, pair.nvPair)
                    } else {
                        var str = NetworkUtil.postURLUsingGETMethod(pair, "FormMetaApi")
                        if (str != null) {
                            // Bookings replies are wrapped as {"response": ...} so that
                            // parseForForm sees the same shape as the classic reply.
                            str = "{\"response\":$str}"
                        }
                        str
                    }
                } catch (e: ZCException) {
                    if (!e.isNetworkUnAvailableException || !file.exists() || !component.shouldStoredInOffline) {
                        throw e
                    }
                }
            }
            var isDataFromServer = true

            // Fall back to the stored meta when nothing came from the server
            if (responseStr == null) {
                isDataFromServer = false
                responseStr = ZOHOCreator.readResponseFromFile(file)
            }

            // isForceRefresh is passed as the parser's last flag, the same position where other
            // callers pass shouldUpdateToLocal.
            var form = parseForForm(responseStr!!, component.appLinkName, component.appOwner, component.queryString, false, isForceRefresh)

            if (form != null) {
                //Offline Storage operation
                if (isDataFromServer && file.exists()) {
                    try {
                        val responseObject = JSONObject(responseStr)
                        val jsonObject = JSONObject(ZOHOCreator.readResponseFromFile(file))
                        if (jsonObject.has("response")) {

                            val formComp = jsonObject.getString("response")
                            val response = JSONObject(formComp)

                            if (response.has("haseditonload")) {

                                val formComponent = responseObject.getString("response")
                                val offlineResponse = JSONObject(formComponent)
                                offlineResponse.put("haseditonload", true)
                                responseObject.put("response", if (responseObject.get("response") is String) offlineResponse.toString() else offlineResponse)
                            }
                        }

                        ZOHOCreator.writeResponseToFile(responseObject.toString(), file)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                //Offline Storage operation end
                var listOfFields: MutableList<ZCField>? = form.fields
                // Two fields with the same name abort the load with ZCException. Every ordered
                // pair is compared, so 50 fields make 2450 comparisons.
                if (listOfFields != null) {
                    for (i in listOfFields.indices) {
                        for (j in listOfFields.indices) {
                            if (i != j && (listOfFields!![i].fieldName == listOfFields!![j].fieldName)) {
                                val message = ZOHOCreator.resourceString.getString("an_error_has_occured")
                                val exception = ZCException(message, 2, "Field linkName duplication in " + ZOHOCreator.getURLStringForException(pair!!.url, pair.nvPair))
                                exception.setApiDetails("Fetch form", pair.zcApi)
                                throw exception
                            }
                        }
                    }
                }

                // Sets form type 1 and the current form and applies rules. It then resets the
                // formula map, starts the formula threads and waits for them. On-load runs only
                // after that wait.
                form!!.formType = 1
                ZOHOCreator.currentForm = form
                checkAndExecuteRules(form)
                lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
                checkAndExecuteFormulaForInitialValues(form)
                // A fresh condition is created for this load. The wait holds the lock while
                // checking the map size, so threads that already finished and removed themselves
                // are not waited for.
                condition= lockForFormulaThread.newCondition()
                lockForFormulaThread.withLock {
                    if(calculateFormulaThreadPoolMap.size>0){
                        try {
                            condition!!.await()
                        }catch (ex:InterruptedException){
                            //Do Nothing on exception
                        }
                    }
                }
                // On-load is a server call, made only when the form declares one, with request
                // type 1.
                if(form.hasOnLoad()) {
                    callFormOnAddOnLoad(form, 1)
                }
                return form
            } else {
                val message = ZOHOCreator.resourceString.getString("an_error_has_occured")
                val exception = ZCException(message, 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(pair!!.url, pair.nvPair))
                exception.setApiDetails("Fetch form", pair.zcApi)
                throw exception
            }
        }
    }

    /**
     * The classic path opens the report's base form as type 2. When startDate is given, the start
     * and end date field values are sent with the dependent field pairs. The report's view link
     * name and query params are always added. endDate is sent as given, even when null.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddRecord(currentView: ZCReport, startDate: String?, endDate: String?, visibleDependentFields: List<BasicNameValuePair>?,
                            isForceRefresh: Boolean): ZCForm {

        val form: ZCForm
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.getFormForAddRecordV2(currentView, startDate, endDate, visibleDependentFields, isForceRefresh)
        } else {
            val formLinkName = currentView.baseFormLinkName
            val params = ArrayList<BasicNameValuePair>()
            if (startDate != null) {
                params.add(BasicNameValuePair(currentView.startDateField!!.fieldName, startDate))
                params.add(BasicNameValuePair(currentView.endDateField!!.fieldName, endDate))
                if (visibleDependentFields != null) {
                    for (dependentParams in visibleDependentFields) {
                        params.add(dependentParams)
                    }
                }

            }
            params.add(BasicNameValuePair("viewLinkName", currentView.componentLinkName))
            params.addAll(ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent))
            form = getForm(currentView.appLinkName, formLinkName, currentView.appOwner, 2, params, isForceRefresh, currentView.queryString)
            ZOHOCreator.currentForm = form
            // The add view is ZOHOCreator.currentView, not the report passed in.
            form!!.setViewForAdd(ZOHOCreator.currentView)
            checkAndExecuteRules(form)
            lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            lockForFormulaThread.withLock {
                if(calculateFormulaThreadPoolMap.size>0){
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing on exception
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 2)
            }
            return form
        }
    }


    /**
     * Opens the lookup's referenced form as type 5, with related params from the lookup chain:
     * bookings or classic. The loaded form is set on the lookup field before rules, formulas and
     * on-load run.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddToLookup(lookupField: ZCField): ZCForm {
        var form: ZCForm
        var params: List<BasicNameValuePair>
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.getFormForAddToLookupV2(lookupField)
        } else if (ZOHOCreator.isBookingsServiceApi()) {
            val component = lookupField.refFormComponent
            params =getRelatedParamsForBookingsForm(lookupField.baseForm, lookupField)
            form = getForm(component!!.appLinkName, component.componentLinkName, component.appOwner, 5, params, true, null)
            lookupField.setLookupForm(form)
            checkAndExecuteRules(form)
            lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            lockForFormulaThread.withLock {
                if(calculateFormulaThreadPoolMap.size>0){
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 5)
            }
            return form
        }else {
            val lookupForm = lookupField.refFormComponent
            params =getRelatedParamsForForm(lookupField.baseForm, lookupField)
            form = getForm(lookupForm!!.appLinkName, lookupForm.componentLinkName, lookupForm.appOwner, 5, params, true, null)
            lookupField.setLookupForm(form)
            checkAndExecuteRules(form)
            lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            lockForFormulaThread.withLock {
                if(calculateFormulaThreadPoolMap.size>0){
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 5)
            }
            return form
        }
    }

    // Fetches the form meta from the server. When the network is unavailable, the meta saved
    // locally for the form is used instead.
    @Throws(ZCException::class)
    private fun getForm(
        appLinkName: String,
        formLinkName: String,
        appOwner: String, formType: Int,
        nvPairs: List<BasicNameValuePair>?, shouldUpdateToLocal: Boolean,
        subFormFieldLinkName: String?
    ): ZCForm {
        val form: ZCForm?
        var response: String? = null
        // Despite its name, formFileToDelete is the cached meta file. Its presence lets a network
        // failure fall back to reading it.
        val formFileToDelete = File(
            (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_" + appOwner
                    + "_" + formLinkName + "_meta.json")
        )
        val urlPair: URLPair?
        if (ZOHOCreator.isBookingsServiceApi()) {
            urlPair = ZCURL.formMetaV2URL(
                appLinkName,
                formLinkName,
                appOwner,
                formType,
                nvPairs
            )
        } else {
            urlPair = ZCURL.formMetaURL(appLinkName, formLinkName, appOwner, formType, nvPairs)
        }

        try {
            if (ZOHOCreator.isBookingsServiceApi()) {
                response = NetworkUtil.postURLUsingGETMethod(urlPair, "FormMetaApi")
                if (response != null) {
                    response = "{\"response\":" + response + "}"
                }
            } else {
                response = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
            }
        } catch (e: ZCException) {
            // Rethrows unless the failure is a network outage and the cache exists.
            if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                throw e
            }
        }
        // Nothing came from the server, so the locally saved meta is used
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(formFileToDelete)
        }
        form = parseForForm(response, appLinkName, appOwner, subFormFieldLinkName, false, shouldUpdateToLocal)
        if (form != null) {
            form.setFormType(formType)
            if (formType == 2) {
                val nf = File(
                    (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_"
                            + appOwner + "_" + formLinkName + "_meta.json")
                )
                // The meta is cached only for type 2 forms, only when no cache exists, and only
                // when the form has neither on-load nor deluge.
                if (!nf.exists() && !form.hasOnLoad() && !ZCOfflineUtil.checkFormHasDeluge(
                        form
                    )
                ) {
                    ZOHOCreator.writeResponseToFile(response, nf)
                }
            }
        } else {
            val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                    + ZOHOCreator.getURLStringForException(
                urlPair!!.url,
                urlPair.nvPair
            ))
            val zcException = ZCException(errorMessage, 2, detailMsg)
            zcException.setApiDetails("Fetch form", urlPair.zcApi)
            throw zcException
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForEditRecord(
        currentView: ZCReport,
        recordLinkId: String, forceFetch: Boolean
    ): ZCForm? {
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.Companion.getFormForEditRecordV2(
                currentView,
                recordLinkId,
                forceFetch
            )
        }

        var form: ZCForm? = null
        var response: String? = null
        val appLinkName = currentView.appLinkName
        var urlPair: URLPair? = null
        val appOwner = currentView.appOwner
        val formLinkName = currentView.componentLinkName
        var nvPairs: MutableList<BasicNameValuePair> =
            ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)

        // The record and view of the report are not passed on to the form meta request
        if (nvPairs != null) {
            // The index steps back after each removal, so the pair shifted into that slot is
            // checked too. Two adjacent recLinkID pairs are therefore both removed.
            var i = 0
            while (i < nvPairs.size) {
                val namevaluepair = nvPairs[i]
                if ((namevaluepair.name == "recLinkID") || namevaluepair.name == "viewLinkName") {
                    nvPairs.removeAt(i)
                    i--
                }
                i++
            }
        }
        // The cache is keyed by the report's base form link name, while the edit meta request uses
        // the report's own link name.
        val formFileToDelete = File(
            (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_" + appOwner
                    + "_" + currentView.getBaseFormLinkName() + "_meta.json")
        )

        if (ZOHOCreator.isBookingsServiceApi()) {
            urlPair = ZCURL.editFormMetaV2URL(
                appLinkName, appOwner, currentView.getBaseFormLinkName(), formLinkName,
                recordLinkId, nvPairs
            )
            // Fetched only when forced or when no cache exists; otherwise the cached meta is
            // parsed. A network outage falls back to the cache only if it exists.
            if (forceFetch || (!formFileToDelete.exists())) {
                try {
                    response = NetworkUtil.postURLUsingGETMethod(urlPair, "EditFormMetaApi")
                    if (response != null) {
                        response = "{\"response\":" + response + "}"
                    }
                } catch (e: ZCException) {
                    if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                        throw e
                    }
                }
            }
        } else {
            urlPair = ZCURL.editFormMetaURL(
                appLinkName,
                appOwner,
                formLinkName,
                recordLinkId,
                nvPairs
            )
            if (forceFetch || (!formFileToDelete.exists())) {
                try {
                    response = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
                } catch (e: ZCException) {
                    if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                        throw e
                    }
                }
            }
        }
        // Nothing came from the server, so the locally saved meta is used
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(formFileToDelete)
        }

        val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
        // Without forceFetch and with a DB helper, field values come from the report's locally
        // stored row. Only fields present in that row are set, and a null stored value becomes
        // empty.
        if (!forceFetch && recordDBHelper != null) {
            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                true,
                forceFetch
            )
            // Fill the fields with the values of the record stored locally
            val tableName = "zc_" + currentView.appLinkName + "_" + currentView.appOwner +
                    "_" + currentView.componentLinkName
            val tempRecDetails = recordDBHelper.readValueFromTableWithRecId(
                tableName,
                recordLinkId.toString() + ""
            )
            for (field in form!!.getFields()) {
                if (tempRecDetails.containsKey(field.getFieldName())) {
                    var value = tempRecDetails.get(field.getFieldName())
                    if (value == null) {
                        value = ""
                    }
                    field.setRecordValue(ZCRecordValue(field, value))
                }
            }
        } else {
            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                true,
                forceFetch
            )
        }
        if (form != null) {
            // Edit forms are type 3. The record id becomes the edit record, and on-load gets that
            // id and type 3. No formula threads are started on this path.
            form.setFormType(3)
            ZOHOCreator.currentForm = form
            form.setViewForEdit(currentView)
            form.setViewForEditRecordID(recordLinkId)
            form.addEditRecord(recordLinkId)
            checkAndExecuteRules(form)
            if (form.hasOnLoad()) {
                callFormEditOnAddOnLoad(
                    form,
                    recordLinkId.toString() + "",
                    3
                )
            }
        } else {
            val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                    + ZOHOCreator.getURLStringForException(
                urlPair!!.url,
                urlPair.nvPair
            ))
            val zcException = ZCException(errorMessage, 2, detailMsg)
            zcException.setApiDetails("Fetch form for edit record", urlPair.zcApi)
            throw zcException
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForBulkEditRecords(records: List<ZCRecord>): ZCForm? {
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.Companion.getFormForBulkEditRecordsV2(records)
        }

        var form: ZCForm? = null
        // Uses ZOHOCreator.currentView for the app and form names and throws NullPointerException
        // when it is null. Network errors propagate with no cache fallback.
        val currentView: ZCComponent? = ZOHOCreator.currentView
        if (currentView != null) {
            val appLinkName = currentView.appLinkName
            val appOwner = currentView.appOwner
            val formLinkName = currentView.componentLinkName
            val urlPair = ZCURL.bulkEditFormMetaURL(appLinkName, appOwner, formLinkName)
            val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)

            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                false,
                true
            )

            if (form != null) {
                form.setFormType(4)
                ZOHOCreator.currentForm = form
                form.setViewForBulkEdit(ZOHOCreator.currentView)
                val recordsLength = records.size
                // Each record's id is added as an edit record. The form type is 4, with the
                // current view as the bulk edit view.
                for (i in 0..<recordsLength) {
                    form.addEditRecord(records.get(i).recordId)
                }
            } else {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                        + ZOHOCreator.getURLStringForException(
                    urlPair.url,
                    urlPair.nvPair
                ))
                val zcException = ZCException(errorMessage, 2, detailMsg)
                zcException.setApiDetails("Fetch bulk edit form", urlPair.zcApi)
                throw zcException
            }
        } else {
            throw NullPointerException("Current view found as null")
        }
        return form
    }

    // Builds the parameters that describe the chain of lookup fields leading to a bookings form
    @JvmStatic
    fun getRelatedParamsForBookingsForm(
        form: ZCForm?, childForm: ZCField?,
        fromAddRecord: Boolean = false
    ): MutableList<BasicNameValuePair> {
        val appList: ArrayList<List<String?>> = ArrayList<List<String?>>()
        val list: MutableList<BasicNameValuePair> =
            ArrayList<BasicNameValuePair>()

        var field: ZCField? = null
        var parentForm: ZCForm? = null
        var parentSubFormField: String? = null
        // Without a child field, parentForm is `form` and only access type and record params are
        // added. With one, the label, form and app names are added first. They come from the
        // enclosing sub-form field and its main form when the child's form is a sub-form. Each
        // missing link throws NullPointerException with a message naming it.
        if (childForm == null) {
            parentForm = form
        } else {
            if (childForm.getBaseForm() == null) {
                throw NullPointerException("childForm.getBaseForm() is Null")
            }
            if (childForm.getBaseForm()!!.getBaseSubFormField() != null) {
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childFieldLabelName", childForm.getBaseForm()!!
                            .getBaseSubFormField()!!.getFieldName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                    throw NullPointerException(
                        "childForm.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                    )
                }
                list.add(
                    BasicNameValuePair(
                        "childFormLinkName", childForm.getBaseForm()!!.getBaseSubFormField()!!
                            .getBaseForm()!!.componentLinkName
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                    throw NullPointerException(
                        "childForm.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                    )
                }
                list.add(
                    BasicNameValuePair(
                        "childAppLinkName", childForm.getBaseForm()!!.getBaseSubFormField()!!
                            .getBaseForm()!!.appLinkName
                    )
                )
            } else {
                list.add(
                    BasicNameValuePair(
                        "childFieldLabelName",
                        childForm.getFieldName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childFormLinkName", childForm.getBaseForm()!!
                            .componentLinkName
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childAppLinkName", childForm.getBaseForm()!!
                            .appLinkName
                    )
                )
            }

            // Walk up the lookup chain, collecting app, label, form and field of each level
            field = childForm
            // Stops when a form has no base lookup field. parentForm ends as the topmost form, and
            // its sub-form field name is kept in parentSubFormField.
            while (field != null) {
                var fieldarray: MutableList<String?> = ArrayList<String?>()
                if (field.getBaseForm() == null) {
                    throw NullPointerException("field.getBaseForm() is Null")
                }
                parentForm = field.getBaseForm()
                fieldarray.add(field.getBaseForm()!!.appLinkName)

                if (field.getBaseForm()!!.getBaseSubFormField() != null) {
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField() == null) {
                        throw NullPointerException("field.getBaseForm().getBaseSubFormField() is Null")
                    }
                    fieldarray.add(field.getBaseForm()!!.getBaseSubFormField()!!.getFieldName())
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField() == null) {
                        throw NullPointerException("field.getBaseForm().getBaseSubFormField() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                        throw NullPointerException(
                            "field.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                        )
                    }
                    fieldarray.add(
                        field.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm()!!
                            .componentLinkName
                    )
                } else {
                    fieldarray.add(field.getFieldName())
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    fieldarray.add(field.getBaseForm()!!.componentLinkName)
                }
                fieldarray.add(field.getFieldName())

                appList.add(fieldarray)
                field = field.getBaseForm()!!.getBaseLookupField()
            }
            if (parentForm != null && parentForm.getBaseSubFormField() != null) {
                parentSubFormField = parentForm.getBaseSubFormField()!!.getFieldName()
            }

            // Same reverse numbering as getRelatedParamsForForm: the first collected level gets
            // the highest suffix, and the topmost gets 1.
            if (appList.size > 0) {
                list.add(BasicNameValuePair("zc_lookupCount", appList.size.toString() + ""))
                val mainListCount = appList.size
                for (i in 0..<mainListCount) {
                    val fieldarray = appList.get(i)
                    var appNameListCount: Int = mainListCount - i
                    list.add(
                        BasicNameValuePair(
                            "zc_childappname_$appNameListCount",
                            fieldarray.get(0).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childformname_$appNameListCount",
                            fieldarray.get(2).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childlabelname_$appNameListCount",
                            fieldarray.get(1).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childsubformfield_$appNameListCount",
                            fieldarray.get(3).toString() + ""
                        )
                    )
                }
            }
        }
        // A null form with no child field throws here. A sub-form resolves to its main form before
        // baseAccessType is added.
        if (parentForm == null) {
            throw NullPointerException("parentForm is Null")
        }
        if (parentForm.getBaseSubFormField() != null) {
            if (parentForm.getBaseSubFormField() == null) {
                throw NullPointerException("parentForm.getBaseSubFormField() is Null")
            }
            parentForm = parentForm.getBaseSubFormField()!!.getBaseForm()
        }
        if (parentForm != null) {
            list.add(BasicNameValuePair("baseAccessType", parentForm.getFormType().toString() + ""))
        }
        if (parentForm == null) {
            throw NullPointerException("parentForm is Null")
        }
        val addRecordView = parentForm.getViewForAdd()
        val editRecordView = parentForm.getViewForEdit()

        // recType follows the add view. With an edit view, a form reached through a lookup sends
        // its edit view and recType '1'. Otherwise recType is the form type, plus the view and
        // recordLinkID unless the call comes from add-record. A null form with an edit view
        // throws.
        if (addRecordView != null) {
            list.add(BasicNameValuePair("recType", parentForm.getFormType().toString() + ""))
        } else if (editRecordView != null) {
            if (form != null) {
                if (form.getBaseLookupField() != null) {
                    list.add(
                        BasicNameValuePair(
                            "viewLinkName",
                            editRecordView.componentLinkName
                        )
                    )
                    list.add(BasicNameValuePair("recType", "1"))
                } else {
                    list.add(BasicNameValuePair("recType", parentForm.getFormType().toString() + ""))
                    if (!fromAddRecord) {
                        list.add(
                            BasicNameValuePair(
                                "viewLinkName",
                                editRecordView.componentLinkName
                            )
                        )
                        list.add(
                            BasicNameValuePair(
                                "recordLinkID",
                                parentForm.getViewForEditRecordID()!!
                                    .toString() + ""
                            )
                        )
                    }
                }
            } else {
                throw NullPointerException("form is Null")
            }
        }
        return list
    }

    // Starts at most one formula thread for the main form fields, plus one for each sub-form
    // whose initial-value fields have an on-user-input formula.
    @Throws(ZCException::class)
    fun checkAndExecuteFormulaForInitialValues(zcForm: ZCForm) {
        JSONParserKt.initializeThreadObjects()
        var isOnUserInputTriggered = false
        for (field in zcForm!!.fieldsWithInitialValue) {
            if (field.type === ZCFieldType.SUB_FORM) {
                val subForm = field.subForm
                val subFormFieldIterator = subForm!!.fieldsWithInitialValue!!.iterator()
                // Only the first sub-form field with an on-user-input formula starts a thread. The
                // break ends the scan of that sub-form.
                while (true) {
                    if (!subFormFieldIterator.hasNext()) {
                        break
                    }
                    val subFormField = subFormFieldIterator.next()
                    if (subFormField.isHasOnUserInputForFormula) {
                        val calculateInitialValuesThread =
                            CalculateFormulaForInitialValuesThread(
                                subFormField,
                                zcForm
                            )
                        // The key is the field name joined to the thread's getName().
                        // removeFromThreadPool must receive this same key for the map to empty.
                        val threadName = subFormField.fieldName!! + calculateInitialValuesThread.getName()
                        calculateInitialValuesThread.setThreadName(threadName)
                        // Registered under the lock before start(), so the thread cannot finish
                        // and try to remove itself before it is in the map.
                        lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.put(threadName, calculateInitialValuesThread) }
                        calculateInitialValuesThread.start()
                        break
                    }
                }
            } else if (!isOnUserInputTriggered && field.isHasOnUserInputForFormula) {
                isOnUserInputTriggered = true
                val calculateInitialValuesThread = CalculateFormulaForInitialValuesThread(
                    field,
                    zcForm
                )
                val threadName = field.fieldName!! + calculateInitialValuesThread.getName()
                calculateInitialValuesThread.setThreadName(threadName)
                lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.put(threadName, calculateInitialValuesThread) }
                calculateInitialValuesThread.start()
            }
        }
    }

    /**
     * Builds one row for the form's offline table. It holds REC_ID, APP_OWNER, APP_LINK_NAME, an
     * empty ERROR_MES, SYNC_STATUS and FORM_TYPE, plus each field's values under '[fieldName]'. It
     * also holds the hidden and disabled lists, and ZC_GEO_LOCATION when known. Returns a list
     * holding only recID, which must be non-null.
     */
    internal fun insertIntoOfflineTable(
        zcForm: ZCForm, action: String, recID: String?, tableName: String,
        syncStatus: String
    ): List<String> {
        val fields = zcForm.fields
        val valuesToInsert = HashMap<String?, String?>()
        valuesToInsert.put("REC_ID", recID!!.toString() + "")
        valuesToInsert.put("APP_OWNER", zcForm.appOwner)
        valuesToInsert.put("APP_LINK_NAME", zcForm.appLinkName)
        valuesToInsert.put("ERROR_MES", "")
        valuesToInsert.put("SYNC_STATUS", syncStatus)
        valuesToInsert.put("FORM_TYPE", zcForm.formType.toString() + "")
        val newRecIDList = ArrayList<String>()
        newRecIDList.add(recID)
        val fieldSize = fields.size
        // Hidden and disabled fields are stored as comma-separated field names.
        var hiddenFields: String? = ""
        var disableFields: String? = ""
        var i = 0
        while (i < fieldSize) {
            val field = fields.get(i)
            // Sub-form fields write their entries to separate tables as a side effect of this
            // call.
            val values =
                ZOHOCreatorFormUtil.getValuesToInsertIntoOfflineTable(
                    field,
                    field.recordValue,
                    zcForm,
                    recID
                )
            for (entry in values!!.entries) {
                // Field names are bracketed, so 'Amount' becomes '[Amount]'.
                val key = entry.key as String
                val strBuilder = StringBuilder()
                strBuilder.append("[").append(key)
                strBuilder.append("]")
                valuesToInsert.put(strBuilder.toString(), entry.value as String)
            }

            // A hidden section is listed only when isSectionHiddenCheckForOffline agrees; other
            // hidden fields are always listed. Hidden A and B give 'A,B'.
            if (field.isHidden) {
                if (field.type !== ZCFieldType.SECTION || ZCField.Companion.isSectionHiddenCheckForOffline(
                        field!!
                    )) {
                    if (hiddenFields!!.length == 0) {
                        hiddenFields = field.fieldName
                    } else {
                        val builder = StringBuilder()
                        builder.append(hiddenFields)
                        builder.append(",")
                        builder.append(field.fieldName!!)
                        hiddenFields = builder.toString()
                    }
                }
            }

            if (field.isDisabled) {
                if (disableFields!!.length == 0) {
                    disableFields = field.fieldName
                } else {
                    val builder = StringBuilder()
                    builder.append(disableFields)
                    builder.append(",")
                    builder.append(field.fieldName!!)
                    disableFields = builder.toString()
                }
            }
            i++
        }
        valuesToInsert.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
        valuesToInsert.put("ZC_FORM_DISABLED_FIELDS", disableFields)

        // Stored as 'lat,long' with no space, only when location is enabled and known.
        if (zcForm.isGeoLocationEnabled) {
            val geoLocation = zcForm.geoLocation
            if (geoLocation != null) {
                val builder = StringBuilder()
                builder.append(geoLocation.latitude.toString() + "")
                builder.append(",")
                builder.append(geoLocation.longitude.toString() + "")
                valuesToInsert.put("ZC_GEO_LOCATION", builder.toString())
            }
        }

        // The row goes into the given table, keyed by recID.
        ZOHOCreator.recordDBHelper!!
            .insertValueIntoTableForOfflineSubmissions(tableName, valuesToInsert, "$recID")
        return newRecIDList
    }

    /**
     * The last id handed out by nextSubFormRecID. It is read and written only inside that
     * synchronized method.
     */
    private var lastSubFormRecID = 0L

    // Returns the current time in milliseconds, moved past the last id handed out so each id is unique.
    @Synchronized
    internal fun nextSubFormRecID(): Long {
        val now = System.currentTimeMillis()
        // Two calls at time 1000 return 1000 and 1001. If the clock then reads 1001, the next id
        // is 1002, so ids only grow within a process.
        lastSubFormRecID = if (now > lastSubFormRecID) now else lastSubFormRecID + 1
        return lastSubFormRecID
    }

    /**
     * Returns the column values for one field, keyed by field name and formatted by type. These
     * are choice keys, file descriptors, sub-form row ids, JSON for name and address, or the raw
     * value. A null record value gives an empty map, so the field adds no column.
     */
    private fun getValuesToInsertIntoOfflineTable(
        field: ZCField,
        recordValue: ZCRecordValue?,
        currentForm: ZCForm,
        recID: String
    ): HashMap<String?, String?> {
        var value = HashMap<String?, String?>()
        if (recordValue == null) {
            return value
        }
        if (ZCFieldType.isMultiChoiceField(field.type)) {
            val choiceValues = recordValue.choiceValues
            value.put(field.fieldName, "")
            // Multi-choice keys are joined with '#@zc_comma@#', so keys a and b give
            // 'a#@zc_comma@#b'. An empty selection stores ''.
            if (choiceValues!!.size != 0) {
                val strBuilder = StringBuffer()
                for (i in choiceValues!!.indices) {
                    val choice = choiceValues[i]
                    strBuilder.append(choice.key)
                    if (i != choiceValues!!.size - 1) {
                        strBuilder.append("#@zc_comma@#")
                    }
                }
                value.put(field.fieldName, strBuilder.toString())
            }
        } else if (ZCFieldType.isSingleChoiceField(field.type)) {
            value.put(field.fieldName, "")
            val choiceValue = recordValue.choiceValue
            if (choiceValue != null) {
                // External fields store 'key#split#value'. An allow-other choice stores its key
                // followed directly by the typed other text.
                if (field.type === ZCFieldType.EXTERNAL_FIELD) {
                    value.put(field.fieldName, choiceValue.key + "#split#" + choiceValue.value)
                } else {
                    if (choiceValue.key == ZCRecordValue.Companion.allowOtherChoiceKey) {
                        val otherValue = recordValue.otherChoiceValue
                        value.put(field.fieldName, choiceValue.key!! + otherValue)
                    } else {
                        value.put(field.fieldName, choiceValue.key)
                    }
                }
            }

        } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
            // The stored file is encrypted; fall back to the in-memory file value when it can't be read.
            val filePath = recordValue.filePath
            var imageFile: Any? = null
            if (filePath.length != 0) {
                try {
                    imageFile = decrypt(filePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                }
            }
            if (imageFile == null) {
                imageFile = recordValue.fileValue
            }
            val imageType = field.imageType
            // Image type 1, and values that are neither empty nor under '/data/', store the value
            // unchanged. A selected file is saved to filesDir/<form>_<field>_<recID> and stored as
            // '<imageType>@zcfp@<path>@zcfp@<fileName>'. An unselected empty value stores ''; an
            // unselected '/data/' value adds no column.
            if (imageType != 1 && (recordValue.value.isEmpty() || recordValue.value.contains("/data/"))
            ) {
                if (recordValue.isFileSelected && imageType != 1 && imageFile != null) {
                    if (ZCFieldType.SIGNATURE === field.type) {
                        // Signatures pass true as the last saveImage argument, photos pass false.
                        // The path is the same shape for both.
                        ZOHOCreator.recordDBHelper!!.saveImage(
                            imageFile,
                            (ZOHOCreator.getFilesDir()
                                .toString() + "/" + currentForm.componentLinkName + "_" + field.fieldName + "_" + recID),
                            true
                        )
                    } else {
                        ZOHOCreator.recordDBHelper!!.saveImage(
                            imageFile,
                            (ZOHOCreator.getFilesDir()
                                .toString() + "/" + currentForm.componentLinkName + "_" + field.fieldName + "_" + recID), false
                        )
                    }
                    var fileName = recordValue.fileName
                    // A missing name becomes 'image' + current milliseconds + '.jpg'.
                    if (fileName == null || fileName == "") fileName =
                        ("image" + System.currentTimeMillis() + ".jpg")
                    // Annotated fields with non-empty annotate JSON append '@zcfp@' and the JSON,
                    // then return at once.
                    if (field.isAnnotate && recordValue.annotateJson != null) {
                        if (recordValue.annotateJson!!.length > 0) {
                            val strBuilder = StringBuilder()
                            strBuilder.append(imageType)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(ZOHOCreator.getFilesDir().toString())
                            strBuilder.append("/")
                            strBuilder.append(currentForm.componentLinkName)
                            strBuilder.append("_")
                            strBuilder.append(field.fieldName)
                            strBuilder.append("_")
                            strBuilder.append(recID)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(fileName)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(recordValue.annotateJson)
                            value.put(field.fieldName, strBuilder.toString())
                            return value
                        }
                    }
                    val strBuilder = StringBuilder()
                    strBuilder.append(imageType)
                    strBuilder.append("@zcfp@")
                    strBuilder.append(ZOHOCreator.getFilesDir().toString())
                    strBuilder.append("/")
                    strBuilder.append(currentForm.componentLinkName)
                    strBuilder.append("_")
                    strBuilder.append(field.fieldName)
                    strBuilder.append("_")
                    strBuilder.append(recID)
                    strBuilder.append("@zcfp@")
                    strBuilder.append(fileName)
                    value.put(field.fieldName, strBuilder.toString())
                } else if (recordValue.value.length == 0) {
                    value.put(field.fieldName, "")
                }
            } else {
                value.put(field.fieldName, recordValue.value)
            }
        } else if (field.type === ZCFieldType.SUB_FORM) {
            // Each sub-form entry goes into its own table; the field keeps the comma-separated record ids.
            val subForm = field.subForm
            // Only added entries are written. Each gets an id from nextSubFormRecID, and updated
            // entries add nothing here.
            val entries = field.addedSubFormEntries
            val recIDList = ArrayList<String>()
            for (i in entries!!.indices) {
                val record = entries[i]
                val entryValuesToInsert = HashMap<String?, String?>()
                val recordValues = record.getValues()
                val newRecID =
                    nextSubFormRecID().toString() + ""
                recIDList.add(newRecID!!)
                entryValuesToInsert.put("REC_ID", newRecID.toString() + "")
                var hiddenFields: String? = ""

                var disableFields: String? = ""
                for (j in recordValues!!.indices) {
                    val recordValue = recordValues[j]
                    val subFormField = recordValue.field
                    // Recursive call, so sub-form values get the same type formatting. The entry's
                    // new id is the recID, and sub-form images are saved under it.
                    val valuesToInsert =
                        ZOHOCreatorFormUtil.getValuesToInsertIntoOfflineTable(
                            subFormField,
                            recordValue,
                            currentForm,
                            newRecID
                        )
                    for (entry in valuesToInsert!!.entries) {
                        val key = entry.key as String
                        val strBuilder = StringBuilder()
                        strBuilder.append("[").append(key)
                        strBuilder.append("]")
                        entryValuesToInsert.put(strBuilder.toString(), entry.value as String)
                    }

                    if (subFormField.isHidden) {
                        if (subFormField.type !== ZCFieldType.SECTION || ZCField.Companion.isSectionHiddenCheckForOffline(
                                subFormField
                            )) {
                            if (hiddenFields!!.length == 0) {
                                hiddenFields = subFormField.fieldName
                            } else {
                                val builder = StringBuilder()
                                builder.append(hiddenFields)
                                builder.append(",")
                                builder.append(subFormField.fieldName!!)
                                hiddenFields = builder.toString()
                            }
                        }
                    }

                    if (subFormField.isDisabled) {
                        if (disableFields!!.length == 0) {
                            disableFields = subFormField.fieldName
                        } else {
                            val builder = StringBuilder()
                            builder.append(disableFields)
                            builder.append(",")
                            builder.append(subFormField.fieldName!!)
                            disableFields = builder.toString()
                        }
                    }
                }

                // Hidden and disabled sub-form field lists follow the same rules as the main row.
                entryValuesToInsert.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
                entryValuesToInsert.put("ZC_FORM_DISABLED_FIELDS", disableFields)

                ZOHOCreator.recordDBHelper!!
                    .insertValueIntoTableForOfflineSubmissions(
                        "zc_" + currentForm.appLinkName.toString() + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName + "_" + subForm!!.componentLinkName,
                        entryValuesToInsert,
                        newRecID.toString() + ""
                    )

            }

            // Ids are joined with commas and no trailing comma. Three entries give 'x,y,z'; no
            // entries give ''.
            val subFormValue = StringBuffer()
            for (i in recIDList.indices) {
                val strBuilder = StringBuilder()
                strBuilder.append("")
                strBuilder.append(recIDList.get(i))
                subFormValue.append(strBuilder.toString())
                if (i != recIDList.size - 1) {
                    subFormValue.append(",")
                }
            }
            value.put(field.fieldName, subFormValue.toString())
        } else if (field.type === ZCFieldType.URL) {
            var urlValue: String? = recordValue.urlValueForSubmit
            value.put(field.fieldName, urlValue)
        } else if (ZCFieldType.NAME === field.type) {
            // Name parts are stored as a JSON object with keys Prefix, First_Name, Last_Name and
            // Suffix.
            val jsonObject = JSONObject()
            try {
                jsonObject.put("Prefix", recordValue.prefixValue)
                jsonObject.put("First_Name", recordValue.firstNameValue)
                jsonObject.put("Last_Name", recordValue.lastNameValue)
                jsonObject.put("Suffix", recordValue.suffixValue)
            } catch (e: JSONException) {
            }

            value.put(field.fieldName, jsonObject.toString())
        } else if (ZCFieldType.AUDIO === field.type) {
            // Audio stores '<filePath>@zcfp@<fileName>' only when a file is selected. A set but
            // unselected path adds no column, and an empty path stores ''. The default name is
            // 'audio' + milliseconds + '.mp3'.
            if (recordValue.filePath.length > 0) {
                if (recordValue.isFileSelected) {
                    var fileName = recordValue.fileName
                    if (fileName == null || fileName == "") fileName =
                        ("audio" + System.currentTimeMillis() + ".mp3")
                    value.put(
                        field.fieldName,
                        recordValue.filePath + "@zcfp@" + fileName
                    )
                }
            } else {
                value.put(field.fieldName, "")
            }
        } else if (ZCFieldType.VIDEO === field.type) {
            // Same layout as audio: path and name joined by '@zcfp@' when selected, '' for an
            // empty path, and no column for an unselected path.
            if (recordValue.filePath.length > 0) {
                if (recordValue.isFileSelected) {
                    var fileName = recordValue.fileName
                    if (fileName == null || fileName == "") fileName =
                        ("## video" + System.currentTimeMillis() + ".mp3")
                    var builder1 = StringBuilder()
                    builder1.append(recordValue.filePath)
                    builder1.append("@zcfp@")
                    builder1.append(fileName)
                    value.put(
                        field.fieldName,
                        builder1.toString()
                    )
                }
            } else {
                value.put(field.fieldName, "")
            }
        } else if (field.type === ZCFieldType.ADDRESS) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("Address_Line_1", recordValue.addressLine1Value)
                jsonObject.put("Address_Line_2", recordValue.addressLine2Value)
                jsonObject.put("City", recordValue.districtCityValue)
                jsonObject.put("State", recordValue.stateProvinceValue)
                jsonObject.put("PostalCode", recordValue.postalCodeValue)
                jsonObject.put("Country", recordValue.countryValue)
                // LatLong is added as 'lat, long', comma and space, when either part is non-empty.
                // Both must be non-null.
                if (recordValue.latitude!!.length != 0 || recordValue.longitude!!.length != 0) {
                    var builder1 = StringBuilder()
                    builder1.append(recordValue.latitude)
                    builder1.append(", ")
                    builder1.append(recordValue.longitude)
                    jsonObject.put(
                        "LatLong",
                        builder1.toString()
                    )
                }
            } catch (e: JSONException) {
            }

            value.put(field.fieldName, jsonObject.toString())
        } else if (field.type === ZCFieldType.FORMULA || field.type === ZCFieldType.NOTES || field.type === ZCFieldType.SECTION) {
            value.put(field.fieldName, recordValue.value)
        } else {
            value.put(field.fieldName, recordValue.value)
            if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
                value.put(field.fieldName, recordValue.fileName)
            }
        }
        return value
    }

	@Throws(ZCException::class)
	fun checkForInitialValuesToExecuteFormula(zcForm: ZCForm) {
		// Runs the same clear, start and wait sequence as the form loaders. It returns after the
		// threads started here have removed themselves and signalled, or after an interrupt.
		lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
		checkAndExecuteFormulaForInitialValues(zcForm)
		condition = lockForFormulaThread.newCondition()
		// Block until the pending formula threads signal completion
		lockForFormulaThread.withLock {
			if (calculateFormulaThreadPoolMap.size > 0) {
				try {
					condition?.await()
				} catch (e: InterruptedException) {
				}
			}
		}
	}

	@Throws(ZCException::class)
	private fun callFormOnAddOnLoad(form: ZCForm, requestType: Int) {
		// Posts the field params and related lookup params to the on-load URL. Bookings use
		// postURLUsingPostMethod; the classic path uses postURL and passes an extra true to the
		// parser. The callers here pass request type 1, 2 or 5.
		if (ZOHOCreator.isV2API()) {
			ZOHOCreatorNew.callFormOnAddOnLoadV2(form, requestType)
		} else {
			val nvPair =
				form.getFieldParamValues()
			if (ZOHOCreator.isBookingsServiceApi()) {
				nvPair.addAll(
					getRelatedParamsForBookingsForm(
						form, form.baseLookupField
					)
				)
				val urlPair = ZCURL.formOnloadBookings(
					form.appLinkName, form.componentLinkName,
					form.appOwner, nvPair, requestType
				)
				parseAndCallFormEvents(
					NetworkUtil.postURLUsingPostMethod(
						urlPair, "FormOnloadBookings"
					), form, false, false, false
				)
			} else {
				nvPair.addAll(
					getRelatedParamsForForm(
						form, form.baseLookupField
					)
				)
				val urlPair = ZCURL.formOnLoad(
					form.appLinkName, form.componentLinkName,
					form.appOwner, nvPair, requestType
				)
				parseAndCallFormEvents(
					NetworkUtil.postURL(
						urlPair.url,
						urlPair.nvPair
					), form, false, false, false, true
				)
			}
		}
	}

	@Throws(ZCException::class)
	internal fun callFormEditOnAddOnLoad(zcForm: ZCForm, editId: String?, requestType: Int) {
		// Edit on-load passes the record id to the URL. Related params are built with no child
		// field, so no lookup chain is sent. The V2 call passes no edit id.
		if (ZOHOCreator.isV2API()) {
			ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm, requestType)
		} else {
			val nvPair =
				zcForm.getFieldParamValues()
			if (ZOHOCreator.isBookingsServiceApi()) {
				nvPair.addAll(
					getRelatedParamsForBookingsForm(
						zcForm,
						null
					)
				)

				val formEditOnLoadPair = ZCURL.formEditOnLoadBookings(
					zcForm.appLinkName, zcForm.componentLinkName,
					zcForm.appOwner, nvPair, editId, requestType
				)

				parseAndCallFormEvents(
					NetworkUtil.postURLUsingPostMethod(
						formEditOnLoadPair,
						"FormEditOnloadBookings"
					), zcForm, false, false, false
				)
			} else {
				nvPair.addAll(
					getRelatedParamsForForm(
						zcForm,
						null
					)
				)

				val formEditOnLoadPair = ZCURL.formEditOnLoad(
					zcForm.appLinkName, zcForm.componentLinkName,
					zcForm.appOwner, nvPair, editId, requestType
				)

				parseAndCallFormEvents(
					NetworkUtil.postURL(
						formEditOnLoadPair.url,
						formEditOnLoadPair.nvPair
					), zcForm, false, false, false, true
				)
			}
		}
	}

	@Throws(ZCException::class)
	private fun callDelugeEvents(
		form: ZCForm?,
		pair: URLPair,
		reload: Boolean,
		showAlert: Boolean,
		closeOnSuccess: Boolean
	) {
		// A plain post of the URL's pairs. The flags after `form` are forwarded by position as
		// reload, showAlert and closeOnSuccess.
		parseAndCallFormEvents(
			NetworkUtil.postURL(pair.url, pair.nvPair), form, reload, showAlert, closeOnSuccess
		)
	}

	@Throws(ZCException::class)
	private fun callDelugeEventsV2(
		form: ZCForm,
		pair: URLPair,
		jsonData: String,
		reload: Boolean,
		showAlert: Boolean,
		closeOnSuccess: Boolean,
		isFinal: Boolean
	) {
		// Posts the workflow JSON body to the deluge URL and parses the reply as V2 form events.
		// The sixth parser argument is fixed false, and isFinal goes last.
		var jsonString: String = NetworkUtil.postURLUsingPostMethod(pair, "DelugeApi", jsonData)
		JSONParserNew.parseAndCallFormEventsV2(
			jsonString, form, reload, showAlert, closeOnSuccess, false, isFinal
		)
	}

	@Throws(ZCException::class)
	private fun callDelugeEventsBookings(
		form: ZCForm, pair: URLPair, reload: Boolean, closeOnSuccess: Boolean
	) {
		// Bookings deluge calls never show alerts, because showAlert is fixed false.
		parseAndCallFormEvents(
			NetworkUtil.postURLUsingPostMethod(pair, "BookingsDelugeApi"), form, reload, false, closeOnSuccess
		)
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun parseResponseDocumentForJSONString(
		urlPair: URLPair, form: ZCForm?
	): ZCActionResult {
		// Posts the stateless button URL and returns the parsed form-event result, with reload,
		// alert and close all false.
		return parseAndCallFormEvents(
			NetworkUtil.postURL(urlPair.url, urlPair.nvPair), form, false, false, false
		)
	}

	@Throws(ZCException::class)
	internal fun parseResponseDocumentForJSONStringBookings(
		urlPair: URLPair, zcForm: ZCForm
	): ZCActionResult {
		// The bookings stateless click uses the post-method helper labelled
		// 'StatelessFormButtonClickApi'.
		return parseAndCallFormEvents(
			NetworkUtil.postURLUsingPostMethod(urlPair, "StatelessFormButtonClickApi"),
			zcForm, false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeFieldOnUserInput(
		zcForm: ZCForm, fieldLinkName: String?, validate: Boolean,
		targetForm: ZCForm?, showAlert: Boolean, closeOnSuccess: Boolean
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		// The request describes zcForm's fields and lookup chain. Events go to targetForm when it
		// is given, and to zcForm otherwise.
		if (ZOHOCreator.isBookingsServiceApi()) {
			nvPair.addAll(
				getRelatedParamsForBookingsForm(
					zcForm, zcForm.baseLookupField
				)
			)
			val urlPair = ZCURL.fieldOnUserBookings(
				zcForm.appLinkName, zcForm.componentLinkName,
				fieldLinkName!!, zcForm.appOwner, nvPair, validate,
				zcForm.formType
			)
			callDelugeEventsBookings(targetForm ?: zcForm, urlPair, showAlert, closeOnSuccess)
		} else {
			nvPair.addAll(
				getRelatedParamsForForm(
					zcForm, zcForm.baseLookupField
				)
			)
			val urlPair = ZCURL.fieldOnUser(
				zcForm.appLinkName, zcForm.componentLinkName,
				fieldLinkName!!, zcForm.appOwner, nvPair, validate,
				zcForm.formType
			)
			callDelugeEvents(targetForm ?: zcForm, urlPair, showAlert, false, closeOnSuccess)
		}
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeFieldOnUserInputV2(
		zcForm: ZCForm, fieldLinkName: String, validate: Boolean,
		targetForm: ZCForm?, showAlert: Boolean, closeOnSuccess: Boolean
	) {
		val jsonData: String =
			zcForm.getJsonDataForWorkflowActionV2(false).toString()
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(
			ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField)
		)
		val urlPair: URLPair = ZCURLNew.fieldOnUserInput(
			zcForm.appLinkName, zcForm.componentLinkName,
			fieldLinkName, zcForm.appOwner, nvPair, validate,
			zcForm.formType
		)
		// Same fallback as the classic version: targetForm when non-null, zcForm otherwise.
		targetForm?.let {
			callDelugeEventsV2(
				it, urlPair, jsonData, showAlert,
				false, closeOnSuccess, false
			)
		} ?: run {
			callDelugeEventsV2(
				zcForm, urlPair, jsonData, showAlert,
				false, closeOnSuccess, false
			)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeZiaFieldCalculate(ziaFields: ArrayList<ZCField>) {
		// A field without dependent params gets an empty value, the empty-dependents flag and a
		// rebuild mark, with no request. Otherwise each field makes its own request. A sub-form
		// field names the main form and 'subformField.field', and its events go to the sub-form.
		for (field in ziaFields) {
			val paramValues: List<BasicNameValuePair>? =
				field.ziaDependantFieldValueParams
			if (paramValues != null) {
				val recordValue: ZCRecordValue = field.recordValue!!
				recordValue.isDependantFieldsEmpty = false
				if (field.isSubformField) {
					val form: ZCForm? = field.baseForm
					if (form != null) {
						val baseSubFormField: ZCField = form.baseSubFormField!!
						val baseSubForm: ZCForm? = baseSubFormField.baseForm
						val subFormFieldPath: String = baseSubFormField.fieldName +
								"." + field.fieldName
						val calculateURLPair: URLPair = ZCURL.ziaFieldCalculate(
							baseSubForm!!.appLinkName, baseSubForm.appOwner,
							baseSubForm.componentLinkName, subFormFieldPath, paramValues
						)
						parseAndCallFormEvents(
							NetworkUtil.postURL(
								calculateURLPair.url,
								calculateURLPair.nvPair
							), form, false, false, false
						)
					}
					continue
				}
				val baseForm: ZCForm = field.baseForm!!
				val calculateURLPair: URLPair = ZCURL.ziaFieldCalculate(
					baseForm.appLinkName, baseForm.appOwner,
					baseForm.componentLinkName, field.fieldName, paramValues
				)
				parseAndCallFormEvents(
					NetworkUtil.postURL(
						calculateURLPair.url,
						calculateURLPair.nvPair
					), baseForm, false, false, false
				)
			} else {
				val recordValue: ZCRecordValue = field.recordValue!!
				recordValue.setValue("")
				field.recordValue!!.isDependantFieldsEmpty = true
				field.setRebuildRequired(true)
			}
		}
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubformFieldOnUserInput(
		subFormFieldLinkName: String?, currentShownForm: ZCForm,
		validate: Boolean, rowIndex: Int, id: String,
		showAlert: Boolean, closeOnSuccess: Boolean, isFinal: Boolean
	) {
		val baseForm =
			currentShownForm.baseSubFormField!!.baseForm!!
		val nvPair =
			baseForm.getFieldParamValues(closeOnSuccess)
		nvPair.addAll(
			getRelatedParamsForForm(baseForm, baseForm.baseLookupField)
		)
		nvPair.add(BasicNameValuePair("formAccessType", "" + baseForm.formType))
		callDelugeEvents(
			currentShownForm,
			ZCURL.subFormOnUser(
				baseForm.appLinkName,
				baseForm.componentLinkName, subFormFieldLinkName!!,
				currentShownForm.baseSubFormField!!.fieldName, baseForm.appOwner,
				nvPair, validate, rowIndex, id
			), showAlert, closeOnSuccess, isFinal
		)
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubformFieldOnUserInputV2(
		subFormFieldLinkName: String, currentShownForm: ZCForm,
		validate: Boolean, rowIndex: Int, id: String,
		showAlert: Boolean, closeOnSuccess: Boolean, isFinal: Boolean
	) {
		val baseForm =
			currentShownForm.baseSubFormField!!.baseForm!!
		// The JSON body describes the main form, not the sub-form shown, and the URL carries the
		// row index and id.
		val jsonData: String =
			baseForm.getJsonDataForWorkflowActionV2(
				false
			).toString()
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(
			ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
		)
		val pair: URLPair = ZCURLNew.subFormOnUser(
			baseForm.appLinkName, baseForm.componentLinkName,
			subFormFieldLinkName, currentShownForm.baseSubFormField!!.fieldName,
			baseForm.appOwner, nvPair, validate, rowIndex, id, baseForm.formType
		)
		callDelugeEventsV2(
			currentShownForm,
			pair, jsonData, showAlert, closeOnSuccess, isFinal, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnAddRow(
		zcForm: ZCForm, subFormFieldLinkName: String?, targetForm: ZCForm?,
		rowIndex: Int
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		nvPair.addAll(getRelatedParamsForForm(zcForm, zcForm.baseLookupField))
		nvPair.add(BasicNameValuePair("formAccessType", "" + zcForm.formType))
		// targetForm may be null. It is passed on as the form that receives the events.
		callDelugeEvents(
			targetForm, ZCURL.subFormAddRow(
				zcForm.appLinkName,
				zcForm.componentLinkName, subFormFieldLinkName!!,
				zcForm.appOwner, nvPair, rowIndex
			), false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnAddRowV2(
		zcForm: ZCForm, subFormFieldLinkName: String, currentShownForm: ZCForm,
		rowIndex: Int
	) {
		val jsonData: String =
			zcForm.getJsonDataForWorkflowActionV2(false).toString()
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
		val pair: URLPair = ZCURLNew.subFormAddRow(
			zcForm.appLinkName,
			zcForm.componentLinkName, subFormFieldLinkName,
			zcForm.appOwner, nvPair, rowIndex, zcForm.formType
		)
		// The V2 add-row events go to currentShownForm with every flag false.
		callDelugeEventsV2(
			currentShownForm,
			pair, jsonData, false, false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnDeleteRow(
		zcForm: ZCForm, subFormFieldLinkName: String?, id: String,
		rowIndex: Int,
		targetForm: ZCForm?
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		nvPair.addAll(getRelatedParamsForForm(zcForm, zcForm.baseLookupField))
		nvPair.add(BasicNameValuePair("formAccessType", "" + zcForm.formType))
		callDelugeEvents(
			targetForm, ZCURL.subFormDeleteRow(
				zcForm.appLinkName,
				zcForm.componentLinkName, subFormFieldLinkName!!,
				zcForm.appOwner, nvPair, id, rowIndex
			), false, false, false
		)
	}

    // Lookup and CRM choice fetching and parsing, the delete-row call for sub forms,
    // and the posting of form JSON and XML.

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnDeleteRowV2(zcForm : ZCForm, subFormFieldLinkName : String,
        id : String, rowPos : Int, currentShownForm : ZCForm){
        val subFormRecordJsonString = zcForm.getJsonDataForWorkflowActionV2(false).toString()

        val paramsList = ArrayList<BasicNameValuePair>()
        paramsList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))

        val urlPair = ZCURLNew.subFormDeleteRow(
            zcForm.appLinkName, zcForm.componentLinkName, subFormFieldLinkName,
            zcForm.appOwner, paramsList, id, rowPos, zcForm.formType)

        // The entry position is marked for deletion only for the duration of the deluge call, then
        // reset to -1. If the call throws, the mark stays set.
        val subFormField = zcForm.fieldHashMap?.get(subFormFieldLinkName)
        if(subFormField != null){
            subFormField.subFormEntryPositionToDelete = subFormField.subFormEntryPosition
        }

        callDelugeEventsV2(currentShownForm,
            urlPair, subFormRecordJsonString,
            false, false,
            false, true)

        if(subFormField != null){
            subFormField.subFormEntryPositionToDelete = -1
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getCRMRecordByID(field: ZCField, recordId: String): List<ZCChoice> {
        // Three routes exist. With OAuth and a form component id other than -1, the request goes
        // through the creator API against the main form. With OAuth otherwise, it is a direct CRM
        // lookup by id over GET. Without OAuth, the older CRM URL is used.
        if (ZOHOCreator.oAuthImplementationEnabled) {
            var baseForm = field.baseForm
            if (baseForm != null && field.formComponentId != -1L) {
                val subForm = baseForm.baseSubFormField
                if (subForm != null) {
                    baseForm = subForm.baseForm
                }
                val urlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(
                    field.moduleType,
                    baseForm!!.appOwner, baseForm.appLinkName,
                    baseForm.componentLinkName,
                    field.formComponentId,
                    recordId,
                    -1, null
                )
                val response = NetworkUtil
                    .postURL(urlPair.url, urlPair.nvPair)
                // The third parser argument is false for a lookup by id and true for the paged
                // fetches in getMoreChoices.
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            } else {
                val urlPair = ZCURL.crmLookupChoicesByRecordIdURLForNewAPI(
                    field.moduleType, recordId
                )
                val response = NetworkUtil
                    .postURLUsingGETMethod(urlPair, "CRM V2 Lookup")
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            }
        } else {
            val urlPair = ZCURL.crmLookupChoiceByID(
                field.moduleType, recordId
            )
            val response = NetworkUtil
                .postURL(urlPair.url, urlPair.nvPair)
            return JSONParserKt
                .parseCrmLookupChoices(response, field.recordValue!!)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getMoreChoices(
        zcRecordValue: ZCRecordValue,
        isFromPositionZero: Boolean
    ): List<ZCChoice> {
        return getMoreChoices(
            ZOHOCreator.currentComponent,
            ZOHOCreator.currentForm,
            zcRecordValue,
            isFromPositionZero,
            false
        )
    }

    @Throws(ZCException::class)
    internal fun getMoreChoices(
        currentComponent: ZCComponent?, currentForm: ZCForm?,
        zcRecordValue: ZCRecordValue, isFromPositionZero: Boolean, isDependent: Boolean
    ): List<ZCChoice> {
        // The count of choices already loaded is passed as the start index. A field with 50
        // choices asks the server from position 50.
        var field = zcRecordValue.field
        val baseForm = field!!.baseForm!!
        val baseSubForm = baseForm.baseSubFormField
        var baseForm2 = field!!.baseForm
        var formLinkName: String? = field!!.fieldName
        var index = field!!.recordValue!!.getChoices().size
        var searchText: String? = field!!.recordValue!!.getSearchString()
        var temBuilder: String? = null
        // Integration fields search with a JSON array of the combined fields' label and value
        // pairs instead of the search text.
        if (field!!.type == ZCFieldType.INTEGRATION) {
            temBuilder = getSearchValueForIntegrationField(field!!.combinedFieldsForIntegration)
            searchText = null
        }
        var actualFormLinkName: String? = null
        // For a sub-form field the request targets the main form. V2 names the field
        // 'subformField.field', while the classic API sends only the sub-form field name, with the
        // real field in actualFormLinkName.
        if (baseForm2 != null && baseSubForm != null) {
            baseForm2 = baseSubForm.baseForm
            actualFormLinkName = field!!.fieldName
            formLinkName = if (ZOHOCreator.isV2API()) {
                baseSubForm.fieldName + "." + formLinkName
            } else {
                baseSubForm.fieldName
            }
        }
        if (field!!.type == ZCFieldType.EXTERNAL_FIELD) {
            val externalModuleName = field!!.moduleType
            if (ZOHOCreator.oAuthImplementationEnabled) {
                // External fields page through the module by index and search text. With OAuth the
                // request goes through the creator API, and otherwise through the older CRM URL.
                val getChoicesUrlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(
                    externalModuleName,
                    baseForm2!!.appOwner,
                    baseForm2.appLinkName,
                    baseForm2.componentLinkName,
                    field!!.formComponentId, null, index, searchText
                )
                val externalNewAPIResponse = NetworkUtil
                    .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(
                        externalNewAPIResponse, field!!.recordValue!!, true
                    )
            } else {
                val getChoicesUrlPair = ZCURL.crmLookupChoices(index, externalModuleName, searchText)
                val externalResponse = NetworkUtil
                    .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                return JSONParserKt
                    .parseCrmLookupChoices(externalResponse, field!!.recordValue!!)
            }
        } else {
            // The access type is 5 when the field's form is type 5. Otherwise it is 2, 3 or 4 from
            // the current form's add, edit or bulk edit view, and 1 when none is set.
            var isRequiredForBulkEdit = 0
            if (field!!.baseForm != null && field!!.baseForm!!.formType == 5) {
                isRequiredForBulkEdit = 5
            } else if (currentForm?.viewForAdd != null) {
                isRequiredForBulkEdit = 2
            } else if (currentForm?.viewForEdit != null) {
                isRequiredForBulkEdit = 3
            } else if (currentForm?.viewForBulkEdit != null) {
                isRequiredForBulkEdit = 4
            } else {
                isRequiredForBulkEdit = 1
            }
            // From here, `field` is the base form's lookup field when the form was opened from a
            // lookup. Related params and parsing use that field.
            if (baseForm2 != null && baseForm2.baseLookupField != null) {
                field = baseForm2.baseLookupField
            }
            // From position zero the choices are fetched fresh; otherwise they come from the local
            // DB with no request. A dependent fetch from zero parses the response and then returns
            // the choices read back from the DB.
            if (isFromPositionZero) {
                // The record value's search string and the base form must be present here
                zcRecordValue.searchString!!
                baseForm2!!
                if (!isDependent) {
                    val chioceJSONStr: String
                    // Non-dependent V2 fetches add the lookup's dependent-field params and use
                    // GET.
                    if(ZOHOCreator.isV2API()) {
                        val params = ArrayList<BasicNameValuePair>()
                        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm2, field))
                        params.addAll(
                            ZOHOCreatorNew.getDependentFieldsOfLookupField(
                                baseForm2,
                                zcRecordValue.field
                            )
                        )
                        val getChoicesUrlPair = ZCURL.lookupChoices(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            params,
                            false,
                            "",
                            isDependent, temBuilder
                        )
                        chioceJSONStr = NetworkUtil
                            .postURLUsingGETMethod(
                                getChoicesUrlPair, "LookupChoiceFetch"
                            )
                    } else if (ZOHOCreator.isBookingsServiceApi()) {
                        val getChoicesUrlPair = ZCURL.lookupChoicesBookings(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            getRelatedParamsForForm(baseForm2, field),
                            false,
                            "",
                            isDependent
                        )
                        chioceJSONStr = NetworkUtil
                            .postURLUsingGETMethod(
                                getChoicesUrlPair, "LookupChoiceFetch"
                            )
                    } else {
                        val getChoicesUrlPair = ZCURL.lookupChoices(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            getRelatedParamsForForm(baseForm2, field),
                            false,
                            "",
                            isDependent, temBuilder
                        )
                        chioceJSONStr = NetworkUtil
                            .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                    }
                    val choiceList = JSONParserKt
                        .parseLookUpChoicesFromResponse(
                            chioceJSONStr, field!!
                        )
                    // Deleted choice ids are parsed from the same response after the choices.
                    JSONParserKt.parseDeletedLookUpChoicesID(chioceJSONStr)
                    return choiceList
                }
                val chioceJSONStr: String
                if (ZOHOCreator.isBookingsServiceApi()) {
                    val getChoicesUrlPair = ZCURL.lookupChoicesBookings(
                        baseForm2.appLinkName,
                        baseForm2.componentLinkName,
                        baseForm2.appOwner,
                        formLinkName,
                        index,
                        searchText,
                        actualFormLinkName,
                        isRequiredForBulkEdit,
                        getRelatedParamsForForm(baseForm2, field),
                        false,
                        "",
                        isDependent
                    )
                    chioceJSONStr = NetworkUtil
                        .postURLUsingGETMethod(
                            getChoicesUrlPair, "LookupChoiceFetch"
                        )
                } else {
                    val getChoicesUrlPair = ZCURL.lookupChoices(
                        baseForm2.appLinkName,
                        baseForm2.componentLinkName,
                        baseForm2.appOwner,
                        formLinkName,
                        index,
                        searchText,
                        actualFormLinkName,
                        isRequiredForBulkEdit,
                        getRelatedParamsForForm(baseForm2, field),
                        false,
                        "",
                        isDependent, temBuilder
                    )
                    chioceJSONStr = NetworkUtil
                        .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                }
                JSONParserKt.parseLookUpChoicesFromResponse(chioceJSONStr, field!!)
                JSONParserKt.parseDeletedLookUpChoicesID(chioceJSONStr)
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(field!!.baseForm, field!!)
            } else {
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                    currentForm, field!!,
                    zcRecordValue, currentComponent!!.appLinkName
                )
            }
        }
    }

    private fun getSearchValueForIntegrationField(combinedFieldsForIntegration: List<CombinedFieldForIntegration>?): String? {
        // Only combined fields with a non-empty search value are included; none gives null. A
        // single field 'L' searching 'x' gives [{"labelName":"L","value":"x"}].
        var jArray: JSONArray? = null
        if (combinedFieldsForIntegration != null) {
            var isFillterVlaue = false
            for (combinedField in combinedFieldsForIntegration) {
                if (combinedField.searchValue != null && combinedField.searchValue!!.isNotEmpty()) {
                    val jData = JSONObject()
                    try {
                        jData.put("labelName", combinedField.labelName)
                        jData.put("value", combinedField.searchValue)
                        if (jArray == null) {
                            jArray = JSONArray()
                        }
                        jArray.put(jData)
                        isFillterVlaue = true
                    } catch (e: JSONException) {
                    }
                }
            }
            return if (isFillterVlaue) {
                jArray.toString()
            } else null
        }
        return null
    }

    @Throws(ZCException::class)
    internal fun postJsonString(
        appOwner: String,
        appLinkName: String,
        jsonString: String,
        action: String,
        params: List<BasicNameValuePair>,
        form: ZCForm?,
        successPagePrefs: String?,
        editId: String?
    ): ZCActionResult {
        // 'add' posts to the submit URL, with feedback forms flagged. 'update' sends a PATCH to
        // the edit URL and needs a non-null editId. Any other action parses an empty response.
        var urlPair: URLPair? = null
        var response = ""
        var isFeedBackForm = false
        if (form != null) {
            isFeedBackForm = form.isFeedbackForm
        }
        if (action == "add") {
            urlPair = ZCURL.submitRecordV2URL(
                appOwner,
                appLinkName,
                form!!.componentLinkName,
                isFeedBackForm,
                params
            )
            response = NetworkUtil.postURLUsingPostMethod(
                urlPair,
                "Submit record",
                jsonString,
                isFeedBackForm
            )
        } else if (action == "update") {
            urlPair = ZCURL.editRecordV2URL(
                appOwner, appLinkName, editId!!, successPagePrefs, params
            )
            response = NetworkUtil.postURLUsingPatchMethod(urlPair, "Edit record", jsonString)
        }
        return JSONParserKt.parseForZCActionResult(response)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postXMLString(
        appOwner: String,
        appLinkName: String,
        xmlString: String,
        action: String,
        params: MutableList<BasicNameValuePair>?,
        form: ZCForm?
    ): ZCActionResult {
        // The URL's own pairs are appended to the caller's list, or to a new list when params is
        // null. An IO failure is retried once; other errors, and a second IO failure, propagate.
        var isFeedBackForm = false
        val urlPair: URLPair
        val additionalParms: MutableList<BasicNameValuePair>
        if (form != null) {
            isFeedBackForm = form.isFeedbackForm
            urlPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, form.isFeedbackForm)
        } else {
            urlPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        }
        additionalParms = params ?: ArrayList()
        val nvPair = urlPair.nvPair
        if (nvPair != null) {
            additionalParms.addAll(nvPair)
        }
        val resposneXML: Document = try {
            NetworkUtil.postURLXML(
                urlPair.url, additionalParms,
                isFeedBackForm
            )
        } catch (e: ZCException) {
            if (e.isIOException) {
                NetworkUtil.postURLXML(
                    urlPair.url,
                    additionalParms, isFeedBackForm
                )
            } else {
                throw e
            }
        }

        return getZCResponseFromDocument(resposneXML, action, form)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getZCResponseFromDocument(
        document: Document?,
        action: String,
        form: ZCForm?
    ): ZCActionResult {
        // Reads status, open URL, success message and duration under
        // /response/result/form/<action>. A status starting 'Failure' sets isError. 'Success' also
        // extracts the record id, payment data and sub-form ids. Any other status takes the error
        // list message.
        val xPath = XPathFactory.newInstance().newXPath()
        val actionResult = ZCActionResult()
        try {
            val status = xPath.compile("/response/result/form/$action/status").evaluate(document)
            val openUrlList = ArrayList<ZCOpenUrl>()
            // XPath evaluate returns '' for a missing node. The 'openurl' fallback below checks
            // for that empty string.
            var openUrlString = xPath.compile("/response/result/form/$action/openScreen/url").evaluate(document)
            var openUrlWindowType = xPath.compile("/response/result/form/$action/openScreen/type").evaluate(document)
            var openUrlIFrameName = xPath.compile("/response/result/form/$action/openScreen/iFrameName").evaluate(document)
            if (openUrlString == "") {
                openUrlString = xPath.compile("/response/result/form/$action/openurl/url").evaluate(document)
                openUrlWindowType = xPath.compile("/response/result/form/$action/openurl/type").evaluate(document)
                openUrlIFrameName = xPath.compile("/response/result/form/$action/openurl/iFrameName").evaluate(document)
            }
            if (openUrlString != "") {
                val openURl = ZCOpenUrl(openUrlString, openUrlWindowType)
                openUrlList.add(openURl)
                actionResult.addOpenUrlList(openUrlList)
            }
            val successMessage = xPath.compile("/response/result/form/$action/SuccessMessage").evaluate(document)
            if (successMessage != null && !successMessage.isEmpty()) {
                val successMessageNode = xPath
                    .compile("/response/result/form/$action/SuccessMessage")
                    .evaluate(document, XPathConstants.NODE) as Node
                // duration must be an integer string. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                if (successMessageNode.attributes.getNamedItem("duration") != null) {
                    val durationAttribute = successMessageNode
                        .attributes
                        .getNamedItem("duration")
                    val duration = durationAttribute.nodeValue
                    if (duration != null && duration.length > 0) {
                        actionResult.actionsSuccessMessageDuration = duration.toInt()
                    }
                }
            }
            actionResult.status = status
            actionResult.openUrlValue = openUrlString
            actionResult.openUrlWindowType = openUrlWindowType
            actionResult.openUrlIframeName = openUrlIFrameName
            actionResult.actionsSuccessMessage = successMessage
            if (status.startsWith("Failure")) {
                actionResult.isError = true
                return actionResult
            } else if (status.startsWith("Success")) {
                val payXPath = XPathFactory.newInstance().newXPath()
                // The id is read from the 'add' node whatever the action. An empty result falls
                // back to the update criteria.
                var recordId = payXPath
                    .compile("/response/result/form/add/values/field[@name=\"ID\"]")
                    .evaluate(document)
                if (recordId == null) {
                    throw NullPointerException()
                }
                // No added record ID: take it from the update criteria instead
                if (recordId.isEmpty()) {
                    recordId = payXPath
                        .compile("/response/result/form/update/criteria")
                        .evaluate(document)
                    if (recordId == null) {
                        throw NullPointerException()
                    }
                    // Criteria longer than 10 characters lose 8 leading and 2 trailing characters.
                    // A 20-character criteria keeps characters 8 through 17.
                    if (recordId.length > 10) {
                        recordId = recordId.substring(8, recordId.length - 2)
                    }
                }
                // Payment data is read from the 'add' node. Children whose names contain 'url' or
                // 'error' fill paymentURL and paymentErrorMessage.
                val paymentNode = payXPath
                    .compile("/response/result/form/add/Payment")
                    .evaluate(document, XPathConstants.NODE) as Node?
                if (paymentNode != null && form != null) {
                    val paymentChildren = paymentNode.childNodes
                    for (p in 0 until paymentChildren.length) {
                        val child = paymentChildren.item(p)
                        if (child.nodeName.contains("url")) {
                            actionResult.paymentURL = XMLParserKt.getStringValue(child, null)
                        } else if (child.nodeName.contains("error")) {
                            actionResult.paymentErrorMessage = XMLParserKt.getStringValue(child, null)
                        }
                    }
                }
                // Ids that are 'null', empty or contain 'ID' are skipped. A non-numeric remainder
                // raises ZCException. The combined lookup value is paired with the id as the new
                // lookup choice.
                if (recordId != null && recordId != "null" && recordId.length != 0
                    && !recordId.contains("ID")
                ) {
                    try {
                        val recordIdLong = recordId.toLong()
                        actionResult.successRecordID = recordIdLong
                        val combinedString = payXPath
                            .compile("/response/result/form/$action/combinedlookupvalue")
                            .evaluate(document)
                        actionResult.successLookUpChoiceValue = ZCChoice(recordId, combinedString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw ZCException(
                            ZOHOCreator.resourceString.getString("an_error_has_occured"),
                            2, ZCException.getTrace(e)
                        )
                    }
                }
                // For each sub-form with a media field, every <field> element named like the
                // sub-form field collects the ID attributes of its 'update' and 'add' children.
                // Those become the sub-form record ids.
                if (form != null) {
                    val fields = form.getFields()
                    for (i in 0 until fields.size) {
                        val field = fields[i]
                        if (field.getType() === ZCFieldType.SUB_FORM) {
                            val subForm = field.getSubForm()
                                ?: throw NullPointerException()
                            val subFormFields = subForm.getFields()
                            for (j in 0 until subFormFields.size) {
                                val subField = subFormFields[j]
                                if (ZCFieldType.isPhotoField(subField.getType())
                                    || ZCFieldType.SIGNATURE === subField.getType()
                                    || ZCFieldType.VIDEO === subField.getType()
                                    || ZCFieldType.AUDIO === subField.getType()
                                ) {
                                    if (document == null) {
                                        throw NullPointerException()
                                    }
                                    val fieldNodes = document
                                        .getElementsByTagName("field")
                                    for (k in 0 until fieldNodes.length) {
                                        val node = fieldNodes.item(k)
                                        val nameAttribute = node
                                            .attributes
                                            .getNamedItem("name")
                                        // Every <field> element must carry a name attribute, or
                                        // this dereference throws.
                                        if (nameAttribute.nodeValue == field.getFieldName()) {
                                            val children = node.childNodes
                                            val recordIdList = ArrayList<Long>()
                                            for (l in 0 until children.length) {
                                                val n = children.item(l)
                                                if (n.nodeName == "update") {
                                                    val attributes = n.attributes
                                                    for (l2 in 0 until attributes.length) {
                                                        val a = attributes.item(l2)
                                                        if (a.nodeName == "ID") {
                                                            recordIdList.add(a.nodeValue.toLong())
                                                        }
                                                    }
                                                } else if (n.nodeName == "add") {
                                                    val attributes = n.attributes
                                                    for (l2 in 0 until attributes.length) {
                                                        val a = attributes.item(l2)
                                                        if (a.nodeName == "ID") {
                                                            recordIdList.add(a.nodeValue.toLong())
                                                        }
                                                    }
                                                }
                                            }
                                            field.setSubFormRecordIds(recordIdList)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return actionResult
            } else {
                // When neither prefix matches, the first error message, if any, marks the result
                // as an error. Otherwise the result returns with its status set.
                val errorMessage = xPath
                    .compile("/response/errorlist/error/message")
                    .evaluate(document)
                if (errorMessage != null && errorMessage != "") {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = errorMessage
                }
                return actionResult
            }
        } catch (e: XPathExpressionException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2, ZCException.getTrace(e)
            )
        }
    }

    @JvmStatic
    fun getFinalImageFromPath(path: String): Bitmap? {
        // Decrypts and decodes the file. Any listed failure, running out of memory included,
        // yields null.
        var photoBitmap: Bitmap? = null
        try {
            val photoBytes = decrypt(path)
            photoBitmap = StringToBitMap(photoBytes)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return photoBitmap
    }

    // Reads the AES-encrypted file fully into memory and returns the decrypted bytes
    @Throws(
        IOException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class
    )
    /**
     * Uses Cipher.getInstance("AES") with the UTF-8 bytes of the key string held here, so the
     * provider's default mode and padding apply. The key length must suit AES, or init throws.
     * Data is read in 1024-byte chunks.
     */
    internal fun decrypt(inputFile: String): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        var inStream: CipherInputStream? = null
        try {
            val key = "YOUR_AES_KEY_16B"
            val fis = FileInputStream(inputFile)
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            inStream = CipherInputStream(fis, cipher)
            val buf = ByteArray(1024)
            var bytesRead = inStream.read(buf)
            while (bytesRead != -1) {
                byteArrayOutputStream.write(buf, 0, bytesRead)
                bytesRead = inStream.read(buf)
            }
            byteArrayOutputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                // Closing the cipher stream also closes the file stream it wraps.
                inStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Returned only after the whole stream is read. Any failure is printed and rethrown.
        return byteArrayOutputStream.toByteArray()
    }

    internal fun StringToBitMap(encodedString: ByteArray?): Bitmap? {
        return try {
            // Null input or a decode failure gives null. BitmapFactory itself returns null for
            // bytes it cannot decode.
            if (encodedString != null) {
                BitmapFactory.decodeByteArray(
                    encodedString, 0, encodedString.size
                )
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Runs only when the form has rules. Fields with task fields, or with task buttons on a
     * stateless form, run their actions. Stateless forms also run button rules that have task
     * buttons. setRulesRunning(true) is set before each run and is not cleared here.
     */
    fun checkAndExecuteRules(loadedForm: ZCForm) {
        val fieldRule = loadedForm.getRules()
        val fields = loadedForm.getFields()
        val buttons = loadedForm.getButtons()
        if (fieldRule != null) {
            for (i in 0 until fields.size) {
                val field = fields[i]
                val fieldsRule = field.getFieldRule()
                // && binds tighter than ||, so this reads: the rule has task fields, or the form
                // is stateless and the rule has task buttons.
                if (fieldsRule != null && fieldsRule.taskFields.size > 0
                    || fieldsRule != null && loadedForm.isStateLess() && fieldsRule.taskButtons.size > 0
                ) {
                    loadedForm.setRulesRunning(true)
                    field.executeFieldActions()
                }
            }
            if (loadedForm.isStateLess()) {
                for (i in 0 until buttons.size) {
                    val button = buttons[i]
                    val buttonRule = button.getButtonRule()
                    if (buttonRule != null && buttonRule.taskButtons.size > 0) {
                        loadedForm.setRulesRunning(true)
                        buttonRule.executeRulesForStatelessFormButton(loadedForm)
                    }
                }
            }
        }
    }

    // Helpers for formatted date-time values, offline submit responses, download URLs, annotation
    // JSON, file upload completion and payment callbacks.

    // For date-time values only the time part after the date is formatted.
    @JvmStatic
    fun getFormattedTime(s: String?, format: String, isDateTime: Boolean): String? {
        // For a date-time, the date part is everything before the last space that precedes the
        // first colon. The rest, with its leading space, is formatted as a time, so 'D 9:05 PM'
        // splits into 'D' and ' 9:05 PM'. A date-time without a colon is returned unchanged. One
        // with no space before its first colon throws StringIndexOutOfBoundsException.
        var result = s
        if (s != null && s.length != 0) {
            if (isDateTime) {
                if (s.contains(":")) {
                    val beforeColon = s.substring(0, s.indexOf(":"))
                    val datePart = beforeColon.substring(0, beforeColon.lastIndexOf(" "))
                    result = datePart + " " + getFormattedTime(s.substring(datePart.length), format)
                }
            } else {
                result = getFormattedTime(s, format)
            }
        }
        return result
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOfflineSubmitResponse(appOwner:String, appLinkName: String, xmlString:String, action:String, accesstype:Int, viewLinkName:String?, additionalParams:List<BasicNameValuePair>?):Document {
        // Posts a queued XML entry. For add and update, in any case, it adds the same flags as
        // submitForm, the view link name when non-empty and the extra params. Other actions send
        // only the URL's own pairs.
        val urlString: URLPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        val nvpairs: MutableList<BasicNameValuePair> = ArrayList()

        urlString.nvPair?.let { nvpairs.addAll(it) }
        if (action.equals("add", true) || action.equals("update", true)) {
            nvpairs.add(BasicNameValuePair("zcRefValue", "true"))
            nvpairs.add(BasicNameValuePair("formAccessType", accesstype.toString() + ""))
            nvpairs.add(BasicNameValuePair("errorLog", "true"))
            nvpairs.add(BasicNameValuePair("isMobileApi", "true"))
            if(viewLinkName!=null && viewLinkName.length != 0){
                nvpairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            if (additionalParams != null) {
                nvpairs.addAll(additionalParams)
            }
        }

        return NetworkUtil.postURLXML(urlString.url, nvpairs)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOfflineSubmitResponseV2(appOwner:String, appLinkName: String, fieldValueString:String, action:String, accesstype:Int,viewLinkName:String?, additionalParams:List<BasicNameValuePair>?,zcForm: ZCForm):String {

        val nameValuePairs: MutableList<BasicNameValuePair> = ArrayList()

        // Sends only formAccessType, with record id '-1' and an empty view link name, through
        // postJsonStringV2.
        nameValuePairs.add(BasicNameValuePair("formAccessType", accesstype.toString() + ""))

        return ZOHOCreatorNew.postJsonStringV2(appOwner,appLinkName,fieldValueString,action,nameValuePairs,zcForm,"-1","")

    }

    internal fun getAnnotateUrl(recLinkId:String, timeStamp:Long, appOwner:String, appLinkName: String, viewLinkName:String, fieldLinkName: String, subFormFieldName:String?):String{

        return ZCURL.getURLString(ZCURL.getAnnotateJson(recLinkId, timeStamp, appOwner, appLinkName, viewLinkName, fieldLinkName, subFormFieldName))
    }

    @JvmStatic
    fun getFileDownloadURLForNonAnnotatedOrigImage(recLinkId:String, filepath:String, appOwner:String, appLinkName: String, viewLinkName:String, subFormFieldLinkName:String, fieldLinkName: String):String{
        // V2 builds the download URL with 'nonAnnotatedOrigImg' and no sub-form field name. The
        // classic URL includes the sub-form field link name.
        if(ZOHOCreator.isV2API()) {
            return   ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkId, fieldLinkName, filepath, null, "nonAnnotatedOrigImg"))
        }
        return ZCURL.getURLString(ZCURL.getFileUploadURLForNonAnnotatedOrigImage(recLinkId, filepath, appOwner, appLinkName, viewLinkName, subFormFieldLinkName, fieldLinkName))

    }

    @JvmStatic
    fun getPresetImageDownloadUrl(appOwner:String, appLinkName: String, formName:String, fieldLinkName:String):String{
        return ZCURL.getURLString(ZCURL.getPresetImageDownloadUrl(appOwner, appLinkName, formName, fieldLinkName))
    }

    @JvmStatic
    fun getBulkSubmitEntryCount(zcForm: ZCForm, accessType:Int):Int{
        val recordDBHelper = ZOHOCreator.recordDBHelper
        var bulkSubmitedEntriesCount  = 0
        if(recordDBHelper!=null) {
            // accessType 0 adds the counts for types '2' and '3', while 2 or 3 counts that type
            // alone. Any other value, or a missing DB helper, gives 0.
            bulkSubmitedEntriesCount =
                if(accessType == 0) {
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2") + recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }else if(accessType == 2){
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                }else if(accessType == 3){
                    recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }else{0}

        }

        return bulkSubmitedEntriesCount

    }

    @JvmStatic
    fun getCoordinates(address: String): String {
        val mobileInterface = ZOHOCreator.mobileInterface
        return if (mobileInterface != null) {
            // Empty string when no mobile interface is set or it returns null.
            mobileInterface.getCoordinates(address) ?: ""

        } else ""
    }

    @JvmStatic
    fun removePrependedZero(regionCode: String, phonenumber: String): String {
        val mobileInterface = ZOHOCreator.mobileInterface
        return (if (mobileInterface!=null) {
            // Returns the number unchanged when there is no interface or it returns null.
            mobileInterface.removePrependedZero(regionCode, phonenumber)
                ?: phonenumber

        } else phonenumber)
    }

    @JvmStatic
    fun storeOfflineLookupAccessDetails(appLinkName: String, compLinkName: String, accesstype: Int) {
        if(ZOHOCreator.mobileInterface!=null)
        { ZOHOCreator.mobileInterface?.storeOfflineLookupAccessDetails(appLinkName, compLinkName, accesstype) }
    }

    @JvmStatic
    fun downloadAnnotatedJsonForImage(isImageCollaborationView:Boolean ,recordId:String,  report:ZCReport?, zcField:ZCField){

        // Downloads only for an annotated image field with a non-empty display value, in an image
        // collaboration view with a report. The fetched text replaces the annotate JSON, with '{}'
        // stored as ''. Every failure is printed and leaves the record value as it was.
        if(zcField.recordValue==null) throw java.lang.NullPointerException()

        val displayValue = zcField.recordValue!!.getDisplayValue()
        if (zcField.type===ZCFieldType.IMAGE && displayValue!=null &&
                displayValue.length != 0 && zcField.isAnnotate && isImageCollaborationView && report!=null) {

            var con: HttpURLConnection? = null
            var br: BufferedReader? = null
            try {

                if(zcField.baseForm==null) throw NullPointerException()

                // The sub-form field name goes into the URL only when the field lives in a
                // sub-form.
                var subFormFieldName: String? = null
                if(zcField.baseForm!!.baseSubFormField!=null){
                    if(zcField.baseForm==null) throw NullPointerException()
                    if(zcField.baseForm!!.baseSubFormField==null) throw NullPointerException()
                    subFormFieldName = zcField.baseForm!!.baseSubFormField!!.fieldName
                }

                if(zcField.recordValue==null) throw java.lang.NullPointerException()

                val strURL = getAnnotateUrl(recordId, zcField.recordValue!!.timeStamp, report.appOwner, report.appLinkName, report.componentLinkName, zcField.fieldName, subFormFieldName)

                val croURL = URL(strURL)
                con = croURL.openConnection() as HttpURLConnection
                // An OAuth token takes precedence, sent only when there is one. The user's auth token is
                // sent only for a non-zero portal ID. Otherwise the request goes without an Authorization header.
                if(ZOHOCreator.oAuthImplementationEnabled){

                    if(ZOHOCreator.zcoAuthHelper==null) throw java.lang.NullPointerException()

                    val accessToken = ZOHOCreator.zcoAuthHelper!!.getAccessToken()
                    // With OAuth but no access token, the request is sent with no Authorization
                    // header.
                    if(accessToken!=null) con.setRequestProperty("Authorization","Zoho-oauthtoken $accessToken")
                }else
                if(ZOHOCreator.portalID!=0L && ZOHOCreator.getZohoUser(true)!=null){

                    if(ZOHOCreator.getZohoUser(true)==null) throw java.lang.NullPointerException()

                    con.setRequestProperty("Authorization",ZOHOCreator.getZohoUser(true)!!.authToken)
                }

                val input = con.inputStream
                br = BufferedReader(InputStreamReader(BufferedInputStream(input)))
                val sb = java.lang.StringBuilder()
                var line: String? = ""
                line = br.readLine()

                // Lines are concatenated without newlines.
                while (line != null) {
                    (sb as java.lang.StringBuilder).append(line)
                    line = br.readLine()

                }
                var annotateJson = sb.toString()

                if (annotateJson == "{}") annotateJson = ""

                if(zcField.recordValue==null) throw java.lang.NullPointerException()

                zcField.recordValue!!.setAnnotateJson(annotateJson, annotateJson)

            }catch (e1: MalformedURLException) {
                e1.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            } finally {
                try {
                    br?.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
                // The reader and the connection are closed in finally, whether or not the download
                // succeeded.
                con?.disconnect()
            }
        }
    }

    @JvmStatic
    fun checkFileUploadComplete(form:ZCForm){
        // Signals one waiting submitter and clears isSubmitWaiting, only when the form's pool is
        // empty. A call with no waiting submitter does nothing, and `signal` wakes a single
        // waiter.
        lockForFileUploadThread.lock()
        try {
            if (form.fileUploaderThreadPool.size == 0 && isSubmitWaiting) {
                fileuploadCondition.signal()
                isSubmitWaiting = false
            }
        } finally {
            lockForFileUploadThread.unlock()
        }
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String):ZCActionResult {

        // A null or empty response, and a null parse result, both raise ZCException code 2 with
        // 'C5 Payments' API details.
        val zcURLString = ZCURL.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)

        val response = NetworkUtil.postURLUsingGETMethod(zcURLString, "Payment Callback URL");

        if(response == null || response.length == 0) {

            val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured");
            throw ZCException(errMsg, 2, "Payment Callback response is empty").apply { setApiDetails("C5 Payments", zcURLString.zcApi)
            };
        }

        return JSONParserKt.parsePaymentCallbackResponse(response)
                ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback ZCActionResult object is null").apply {
                    setApiDetails("C5 Payments", zcURLString.zcApi)
                }
    }
}
