/*
 * Runs one record value's file upload for a form off the calling thread, and does nothing when the
 * network flag is false. Any Exception is recorded on the form instead of being rethrown.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

class FileUploaderThread : Thread {
    private var recordValue:ZCRecordValue
    private var zcForm:ZCForm
    private var isNetworkAvailable:Boolean
    var isInteruptionOccured:Boolean = false
    /**
     * The form uses this name to drop the thread when run finishes, so set it before start.
     */
    var threadName:String = ""
    constructor(recordValue:ZCRecordValue, zcForm:ZCForm,
        isNetworkAvailable:Boolean):super(){
        this.recordValue = recordValue
        this.zcForm = zcForm
        this.isNetworkAvailable = isNetworkAvailable
    }
    override fun run() {
        if(isNetworkAvailable) {
            try {
                FileUploader.doFileUpload(recordValue, zcForm)
            } catch (exception: ZCException) {
                zcForm.addToFailedFileuploadFields(recordValue)
                exception.printStackTrace();
            } catch (e: Exception) {
                zcForm.addToFailedFileuploadFields(recordValue)
                e.printStackTrace();
            } finally {
                // If a caller set the interruption flag, the file id is blanked even after a
                // successful upload. The thread then removes itself from the form and completion
                // is checked.
                if(isInteruptionOccured) recordValue.fileValueId = ""
                zcForm.removeFileuploadThread(threadName)
                ZOHOCreatorFormUtil.checkFileUploadComplete(zcForm)
            }
        }
    }
}
