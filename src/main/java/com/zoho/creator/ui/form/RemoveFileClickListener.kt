/*
 * Asks for confirmation before removing a field's captured image, such as a signature. It then
 * blanks the image view, wipes the record's file values and local file, and shows the empty field
 * view again.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.zoho.creator.ui.base.ZCBaseUtil

internal class RemoveFileClickListener(private val layout: ZCFieldlLayoutAndroid, private val signatureImageView: ImageView, private val fieldValueBeforeSelect: LinearLayout, private val signatureContainerLayout: LinearLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(layout.mActivity!!,
            "", layout.mActivity!!.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,layout.zcField.displayName!!.lowercase()),
            layout.mActivity!!.getString(R.string.ui_label_remove))
        // The reset is hooked onto the positive button, so cancelling leaves the record and views
        // untouched.
        ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                layout.fragment.exitFormWithAlert = true
                layout.recValue!!.fileSelected = true
                signatureImageView.setImageBitmap(null)
                layout.recValue!!.fileValue = null
                layout.recValue!!.value = ""
                layout.recValue!!.fileName = null
                layout.recValue!!.fileValueId = ""
                // The file at filePath is deleted before that path is cleared on the next line.
                ZCFormUtil.deleteFileFromPath(layout.recValue!!.filePath)
                layout.recValue!!.filePath = ""
                layout.recValue!!.orgFilePath = ""
                val loadedForm = layout.fragment.loadedForm
                // The pending upload thread for this record is cleared so the discarded image is
                // not sent.
                loadedForm!!.clearFileUploadThread(layout.recValue!!.fileUploaderThreadId)
                fieldValueBeforeSelect.visibility = View.VISIBLE
                signatureContainerLayout.visibility = View.GONE
                dialog.dismiss()
                // The fragment is notified last, after the dialog closes, and receives the
                // record's own field rather than layout.zcField.
                layout.fragment.checkAndCallOnUserInput(layout.recValue!!.field)
            }
        })
    }
}
