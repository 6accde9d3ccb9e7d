/*
 * Receives start and finish events from a VideoCompressionManager and keeps the form's compression
 * state in step. It flags running compressions and drops each finished job from the shared
 * FormFragment.videoQueue. After a success it posts CompressionCompleteRunnable on the UI thread,
 * then starts the next queued job.
 */
package com.zoho.creator.ui.form

import android.widget.LinearLayout

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCRecordValue

import java.io.File

class VideoCompressionListener(val fragment: FormFragment, val fileNameWithExtension: String, val fieldObject: ZCField, val videoCompressionManager: VideoCompressionManager, val fieldLayoutFinal: LinearLayout, val resultFile: File) : VideoCompressionManager.VideoCompressionListerLocal {
    override fun onCompressionStart(fieldObject: ZCRecordValue?) {
        if (fieldObject!!.field.isSubformField) {
            fieldObject.videoCompressionRunning = true
        }
        fragment.formVM.setVideoCompressionRunning(true)
    }

    override fun onCompressionComplete(success: Boolean, result: File?, value: ZCRecordValue?) {
        if (value!!.field.isSubformField) {
            value.videoCompressionRunning = false
        }
        // Removes the queue head whether or not compression succeeded, which relies on the
        // finished job being the one at index 0.
        FormFragment.videoQueue.removeAt(0)
        if (success) {
            // Without an activity the record value is updated here directly
            if (fragment.activity == null) {
                value.fileSelected = true
                value.fileName = fileNameWithExtension
                value.filePath = result!!.path
            }
            // With no activity the safe call posts nothing, so the view update and upload check
            // done by the runnable are skipped.
            fragment.activity?.runOnUiThread(CompressionCompleteRunnable(this, value, result))
        }
        if (FormFragment.videoQueue.size > 0 && !(FormFragment.videoQueue[0]).isCompressionRunning) {
            (FormFragment.videoQueue[0]).initCompression()
        } else {
            fragment.formVM.setVideoCompressionRunning(false)
        }
    }
}
