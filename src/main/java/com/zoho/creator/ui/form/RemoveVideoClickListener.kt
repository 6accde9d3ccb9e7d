/*
 * Removes the video chosen for a field after the user confirms. It hides the preview, shows the
 * empty-state layout and deletes the stored file, then blanks every file-related property of the
 * record value. Finally it notifies the form, stops compression for the same field and closes the
 * confirmation dialog.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.appcompat.app.AlertDialog

class RemoveVideoClickListener(
    private val outer: VideoOptionsItemClickListener,
    private val removeAlertDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        outer.previewLayoutAfterSelect.visibility = View.GONE
        outer.fieldValueBeforeSelectLayout.visibility = View.VISIBLE

        // The file is deleted before the path is blanked, because the deletion reads that path.
        ZCFormUtil.deleteFileFromPath(outer.outer.recValue!!.filePath)
        outer.outer.recValue!!.setFileName(null)
        outer.outer.recValue!!.setFileSelected(true)
        outer.outer.recValue!!.setFilePath("")
        outer.outer.recValue!!.setOrgFilePath("")
        outer.outer.recValue!!.setFileValue(null)
        outer.outer.recValue!!.setFileValueId("")
        outer.outer.recValue!!.setValue("")
        outer.outer.fragment.checkAndCallOnUserInput(outer.outer.recValue!!.field)
        val videoQueue = FormFragment.videoQueue
        // The whole queue is scanned, so every compression job whose fieldLinkName matches this
        // field is stopped, not only the first.
        for (i in videoQueue.indices) {
            if ((videoQueue[i] as VideoCompressionManager).fieldLinkName == outer.outer.recValue!!.field.fieldName) {
                (videoQueue[i] as VideoCompressionManager).stopCompression()
            }
        }
        removeAlertDialog.dismiss()
    }
}
