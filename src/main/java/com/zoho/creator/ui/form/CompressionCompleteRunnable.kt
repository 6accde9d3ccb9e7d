/*
 * Runs on the UI thread after a video finishes compressing. It finds the field's row on screen,
 * swaps the progress bar for the play icon, and makes the preview open the play/remove menu. It
 * then records the compressed file on the record value and hands it to the fragment's upload
 * check. Last, it starts the next queued compression or clears the form's running flag.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomTextView

import java.io.File

class CompressionCompleteRunnable(val compressionListener: VideoCompressionListener, val videoFieldRecordValue: ZCRecordValue, val completedFile: File?) : Runnable {
    override fun run() {
        var fieldWithValue: LinearLayout? = null
        // For auto-saving subform fields the row is found by position: the record's index in
        // subFormEntries is used as the index of its child view in containerSubformEntries.
        if (compressionListener.fieldObject.isSubformField && compressionListener.fragment.formVM.getBaseSubFormField()!!.isAutoSaveEnabled) {
            val subformRecord = compressionListener.videoCompressionManager.subformRecord!!
            val index = compressionListener.fragment.formVM.getBaseSubFormField()!!.subFormEntries!!.indexOf(subformRecord)
            // A record missing from the entries (index -1) or a collapsed row leaves
            // fieldWithValue null, which skips only the view update; the record value and upload
            // check below still run.
            if (index >= 0) {
                val childView = compressionListener.fragment.containerSubformEntries!!.getChildAt(index) as LinearLayout
                val fieldsLL = childView.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)
                if (fieldsLL.visibility == View.VISIBLE) {
                    fieldWithValue = fieldsLL.findViewWithTag<View>(videoFieldRecordValue.field.fieldName) as LinearLayout
                }
            }
        } else {
            fieldWithValue = compressionListener.fragment.fieldsLinearLayout!!.findViewWithTag<View>(videoFieldRecordValue.field.fieldName) as LinearLayout
        }
        if (fieldWithValue != null) {
            val pb = fieldWithValue.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
            val playIconImageView = fieldWithValue.findViewById<ZCCustomTextView>(R.id.playIconImageView)
            val previewImageView = fieldWithValue.findViewById<ImageView>(R.id.previewImageView)
            pb.visibility = View.GONE
            playIconImageView.visibility = View.VISIBLE
            previewImageView.clearAnimation()
            val afterSelectClickListener = AfterSelectClickListener(this@CompressionCompleteRunnable)
            previewImageView.setOnClickListener(afterSelectClickListener)
        }
        videoFieldRecordValue.fileSelected = true
        videoFieldRecordValue.fileName = compressionListener.fileNameWithExtension
        videoFieldRecordValue.filePath = compressionListener.resultFile.path
        compressionListener.fragment.checkAndDoUploadFile(videoFieldRecordValue.field, videoFieldRecordValue)
        // Starts the queue head only if it is not already running; an empty queue or a running
        // head clears the form's running flag instead.
        if (FormFragment.videoQueue.size > 0 && !(FormFragment.videoQueue[0]).isCompressionRunning) {
            (FormFragment.videoQueue[0]).initCompression()
        } else {
            compressionListener.fragment.formVM.setVideoCompressionRunning(false)
        }
    }
}
