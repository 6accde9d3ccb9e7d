/*
 * Asks the user to confirm removing the file chosen for a form field. On confirmation, it clears
 * the record's file data and local file, swaps the preview back to the empty picker view, and
 * tells the form fragment about the change.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

internal class AfterFileSelectClickListener(private val layout: ZCFieldlLayoutAndroid, private val fieldValueBeforeSelect: RelativeLayout, private val previewLayoutAfterSelect: RelativeLayout, private val filePreviewTextView: ZCCustomTextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(layout.mActivity!!,
            "", layout.mActivity!!.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,layout.zcField.displayName!!.lowercase()),
            layout.mActivity!!.getString(R.string.ui_label_remove))
        // The listener is placed on the dialog's positive button itself, so the reset runs only
        // when the user confirms, and the dialog has to be dismissed by hand at the end.
        ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                layout.recValue!!.isFileUploadImageType = false
                layout.fragment.exitFormWithAlert = true
                fieldValueBeforeSelect.visibility = View.VISIBLE
                previewLayoutAfterSelect.visibility = View.GONE
                filePreviewTextView.text = ""
                layout.recValue!!.fileName = null
                layout.recValue!!.fileSelected = true
                layout.recValue!!.fileValue = null
                layout.recValue!!.value = ""
                layout.recValue!!.fileValueId = ""
                // The local copy is deleted while filePath still holds its path, since the next
                // line clears it.
                ZCFormUtil.deleteFileFromPath(layout.recValue!!.filePath)
                layout.recValue!!.filePath = ""
                layout.recValue!!.orgFilePath = ""
                // The change is reported only after every record value has been reset, so the
                // fragment sees the emptied field.
                layout.fragment.checkAndCallOnUserInput(layout.zcField)
                val loadedForm = layout.fragment.loadedForm
                // Any upload thread started for the removed file is dropped, looked up by the
                // record's fileUploaderThreadId.
                loadedForm!!.clearFileUploadThread(layout.recValue!!.fileUploaderThreadId)
                dialog.dismiss()
            }
        })
    }
}
