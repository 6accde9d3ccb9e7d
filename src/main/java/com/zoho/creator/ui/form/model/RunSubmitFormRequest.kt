/*
 * Submits the form by clicking its stored button on a background task, then posts the task result
 * as an action event. If the form has a video field, the task first polls every 150 ms until
 * compression stops. A failed-entry bulk resubmission raises a global flag only while the click
 * runs.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

internal suspend fun FormViewModel.runSubmitFormRequest(
    fragmentContext: FormFragment,
    asyncProperties: AsyncProperties
) {
    val taskResult = executeAsync(fragmentContext.context!!, asyncProperties) {

        if (this.zcButton != null) {
            if (this.isFormContainsVideoField()) {
                // Wait until video compression has finished before submitting
                do {
                    Thread.sleep(150)
                } while (this.isVideoCompressionRunning())
            }

            // The bulk-submission flag is set only when resubmitting failed entries in bulk, for
            // this submit alone.
            if (this.intent_isFailedEntry && this.intent_isBulkSubmission) {
                ZOHOCreatorFormUtil.isBulkSubmissionRunning = true
            }
            try {
                // The click gets the current network availability. Its response is saved through
                // setResponse before the finally block clears the flag, even if the click throws.
                this.setResponse(this.zcButton!!.click(
                    ZCBaseUtil.isNetworkAvailable(this.applicationInstance)
                ))
            } finally {
                ZOHOCreatorFormUtil.isBulkSubmissionRunning = false
            }
        }

        // The result is true even when no button is set, so an event is posted either way.
        true
    }

    postValueActionEvent(taskResult)
}
