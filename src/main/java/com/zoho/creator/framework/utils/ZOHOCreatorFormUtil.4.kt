package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isPhotoField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The state below is shared by every form submission in the process.
 */
object ZOHOCreatorFormUtil {
    /**
     * This flag is read to force online submission and to choose the failed sync status when
     * deleting queued rows.
     */
    private var isBulkSubmissionRunning = false
    private var isSubmitWaiting = false
    private val lockForFileUploadThread=ReentrantLock()
    private val fileuploadCondition=lockForFileUploadThread.newCondition()

    @JvmStatic
    @Throws(ZCException::class)
    fun submitFormV2(button : ZCButton,isOnline : Boolean) : ZCActionResult? {
        val buttonType = button.buttonType
        val form = button.form!!
        ZCOfflineUtil.setDBSyncStatus(form)
        // The defaults cover the add view. The bulk edit view keeps recordId "-1", and the edit
        // view sends the edited record id.
        var action = "add"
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
                    // Once the error log is found to be requested, continue skips the other name
                    // checks for this field.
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
                // An anonymous resend clears the Email choice. This needs an Email field to be
                // present, otherwise the !! throws.
                if(isResendAnonymous){
                    feedBackFields!!.recordValue!!.choiceValue = null
                }else{
                    // Only reached when no log is requested, so the text added is always false.
                    // For example, "Hi" becomes "Hi\n\nIs Include Error Logs: false". Any failure
                    // here leaves the message unchanged.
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
                                // The log file is opened as a stream and its upload starts in the
                                // background before the submit goes ahead.
                                val fileInputStream = FileInputStream(File(filePathOfUserAccessedInformations))
                                logField.recordValue!!.fileName = "Error_Logs.txt"
                                logField.recordValue!!.fileValue = fileInputStream
                                logField.recordValue!!.isFileSelected = true
                                ZCForm.initiateBackgroundFileUpload(logField.recordValue!!, form, isOnline)
                            } catch (e : java.lang.Exception){

                            }
                        }else {
                            // When there is no log file path, an analytics event is sent instead
                            // and the submission continues without logs.
                            val logMap = HashMap<String,String>(2)
                            logMap["Error Message"] = "\"Error_Logs\" File Not Found"
                            logMap["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(12006,logMap)
                        }
                    }

                }
            }
            form.fields
            val threadPool = form.fileUploaderThreadPool
            // Waits until the running background file uploads signal that they are done
            if(threadPool.size > 0) {
                lockForFileUploadThread.withLock {
                    try {
                        // This is set before awaiting so that an uploader holding the lock can
                        // tell a submission is blocked on it.
                        isSubmitWaiting = true
                        fileuploadCondition.await()
                    } catch (e : InterruptedException) {
                    }
                }
            }
            // Failed uploads are retried once per online submit. Only selected files with no
            // server id are retried, plus annotated fields, which are uploaded again even when
            // they have an id. The list is then cleared, so they are not retried twice.
            if(form.failedFileuploadList.size > 0 && isOnline){
                var failedFileuploadList = form.failedFileuploadList
                var size = failedFileuploadList.size
                for(index in 0 until size){
                    val fileUploader = failedFileuploadList[index]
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
            var jsonString = form.getJsonDataForSubmitV2(false)
            // Stateless forms post the workflow JSON to the button click API instead of the record
            // submit call.
            if(form.isStateLess){
                var  workflowString = form.getJsonDataForWorkflowActionV2(false)
                val json_param = workflowString.toString()
                val urlElements= ZCURLNew.buttonOnClickURL(form.appLinkName,form.componentLinkName,button.linkName!!,form.appOwner,form.formType)
                var statelessFormResponse= NetworkUtil.postURLUsingPostMethod(urlElements,"StatelessFormButtonClickV2Api",json_param)
                zcResponse = JSONParserNew.parseAndCallFormEventsV2(statelessFormResponse,form,false,false,false);
            } else {
                paramList.add(BasicNameValuePair("formAccessType", form.formType.toString()))

                // On the non-stateless path, bulk edit is sent as "bulkedit" rather than the
                // "update" set above.
                if(form.getViewForBulkEdit() != null){
                    action = "bulkedit"
                }else if(form.getViewForEdit() != null){
                    action = "update"
                }
                // Online submission happens only if bulk submission is running, bulk submit is off
                // for the form, or formType is neither 1 nor 2. An online device with bulk submit
                // allowed and formType 1 or 2 still queues the entry locally when the offline
                // table exists.
                if(isOnline && (isBulkSubmissionRunning || !form.isAllowBulkSubmit || (1 != form.formType && 2 != form.formType))){
                    val baseLookupField = form.baseLookupField
                   paramList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(form,baseLookupField,true))
                    form.isSubmittingOnline = true
                   finalResponseString = ZOHOCreatorNew.postJsonStringV2(form.appOwner, form.appLinkName, jsonString, action, paramList, form, recordId, componentLinkName)
                    zcResponse = JSONParserNew.parseForZCActionResultV2(finalResponseString)
                    // A queued offline entry that was resubmitted successfully has its queued
                    // rows, subform rows and local media files removed.
                    if(form.isOfflineEntryEdit && zcResponse != null){
                        if(zcResponse.status.startsWith("Success")){
                            //delete file if exists
                            var pendingSync = ZCOfflineUtil.getDBSyncStatus()
                            // During a bulk submission the queued rows are stored under the failed
                            // sync status, so deletion must use that status to match them.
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
                                        // Only photo and signature values starting with "/data/"
                                        // are taken as local file paths and deleted. Other values
                                        // are left alone.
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
                                    // One pass over the records already checks every media value
                                    // of every row, so the loop stops after the first media
                                    // subfield is found.
                                    loop@ for (index in 0 until size) {
                                        val subField = fields.get(index)
                                        if (isPhotoField(subField.type) || ZCFieldType.SIGNATURE == subField.type || ZCFieldType.AUDIO == subField.type || ZCFieldType.VIDEO == subField.type) {

                                            var index1 = 0
                                            var size = records.size
                                            while (index1 < size) {
                                                val record = records.get(index1)
                                                val values = record.values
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
                                if(field.type == ZCFieldType.SUB_FORM){
                                    val recordValue = field.recordValue!!
                                    val value = recordValue.value
                                    if(value.length != 0){
                                        // Row ids are comma separated and trailing empty entries
                                        // are dropped, so "11,12," gives ["11", "12"].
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
                        // Local log files are deleted only after a successful submit whose log
                        // upload returned a file id.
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
                    // New offline rows are keyed by the current time in milliseconds. An edit
                    // reuses its first record id, and an offline entry edit reuses its offline id
                    // so that the queued row is reused.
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
                    // This marks the submission as stored locally rather than sent.
                    form.isSubmittingOnline = false
                    recordDBHelper.insertValueIntoOfflineTable(form.componentLinkName, recordLinkName, action/*eventType*/,
                            jsonString, form.componentName, form.formType, viewName, form.appOwner, form.appLinkName, form.componentID, form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                    ZOHOCreatorNew.insertIntoOfflineTable(form,action,recordLinkName, "zc_"+form.appLinkName+"_"+form.appOwner+"_"+form.componentLinkName, ZCOfflineUtil.getDBSyncStatus())
                    zcResponse = ZCActionResult()
                } else {
                    // With no network and no offline table, an error is returned and the button is
                    // enabled again so the user can retry.
                    zcResponse = ZCActionResult()
                    zcResponse.isError = true
                    val errorMessage = ZOHOCreator.resourceString!!.getString("no_network_connection")
                    zcResponse.setMainErrorMessage(errorMessage)
                    button.isButtonClickDisabled = false
                }
            }
            if(zcResponse!!.isError){
                return zcResponse
            }
            return zcResponse
        }
        // A reset button submits nothing and returns null.
        return null
    }

}
