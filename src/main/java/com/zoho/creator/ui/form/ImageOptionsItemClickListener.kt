/*
 * Reacts to a choice in an image field's options dialog and tells the options apart by their
 * localized label text. For "view photo", it either opens the annotation screen for an annotatable
 * field that already has a file, or previews the bitmap kept in the preview layout's tag. For
 * "remove photo", it asks for confirmation; on confirm it clears the record value's file data,
 * deletes the local file, resets dependent Zia fields and shows the empty layout again. The
 * options dialog is dismissed on every path.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.ui.base.ZCBaseUtil

class ImageOptionsItemClickListener(var listener:ImageOptionsClickListener,var alertDialog: AlertDialog): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        if (parent.adapter != null) {
            // Only AlertDialogListviewAdapter items are handled; with any other adapter, the click
            // just closes the dialog.
            if (parent.adapter is AlertDialogListviewAdapter) {
                val valueAndIconPair = (parent.adapter as AlertDialogListviewAdapter).getItem(position)!! as ValueAndIconPair
                val value = valueAndIconPair.value
                // Branches are chosen by comparing the item text to string resources, so changing
                // a label's text changes which branch runs.
                if (value == listener.fieldLayout!!.context.resources.getString(R.string.form_label_viewphoto)) {
                    Intent(listener.fieldLayout!!.mActivity, ImageViewerForFileUploadActivity::class.java)
                    // The preview layout's tag holds the selected bitmap; if the tag is empty, an
                    // error alert is shown instead.
                    if (listener.previewLayoutAfterSelect.tag != null) {
                        val bitmap = (listener.previewLayoutAfterSelect.tag as Bitmap)
                        // Stores the activity and record value under fixed keys through ZCBaseUtil
                        // before either viewing path runs.
                        ZCBaseUtil.setUserObject("FORMACTIVITY", listener.fieldLayout!!.mActivity)
                        ZCBaseUtil.setUserObject("CAMERA_FIELD", listener.fieldLayout!!.recValue)
                        // The annotation screen is used only when the record already has a file
                        // value and the field is annotatable with annotationType other than 1;
                        // otherwise the tag bitmap is previewed directly.
                        if (listener.fieldLayout!!.recValue!!.fileValue != null && (listener.fieldLayout!!.recValue!!.field.isAnnotate && listener.fieldLayout!!.recValue!!.field.annotationType != 1)) {
                            // The stored file value goes under BITMAPIMAGE and the tag bitmap
                            // under ANNOTATED_IMAGE.
                            ZCBaseUtil.setUserObject("BITMAPIMAGE", listener.fieldLayout!!.recValue!!.fileValue as Bitmap?)
                            ZCBaseUtil.setUserObject("ANNOTATED_IMAGE", bitmap)
                            val intent = Intent(listener.fieldLayout!!.mActivity, ImageAnnotateActivity::class.java)
                            intent.putExtra("ISANNOTATE", true)
                            intent.putExtra("ZCFIELD_DISPLAY_NAME", listener.fieldLayout!!.zcField.displayName)
                            intent.putExtra("IS_CANCEL_REQUIRED", false)
                            intent.putExtra("IS_UPDATE_ENABLED", listener.fieldLayout!!.isUpdateEnabled)
                            if (listener.fieldLayout!!.zcField.isSubformField) {
                                // Subform fields also store this layout under a key suffixed with
                                // the field name.
                                ZCBaseUtil.setUserObject("IMAGE_FIELD_UI_OBJECT" + listener.fieldLayout!!.zcField.fieldName, listener.fieldLayout)
                            }
                            listener.fieldLayout!!.fragment.startActivityForResult(intent, 12)
                            alertDialog.dismiss()
                            // Returning here skips the direct preview and the final dismiss, since
                            // the dialog has already been closed.
                            return
                        }
                        ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
                        ZCFormUtil.previewImageFromThumb(listener.fieldLayout!!.mActivity!!, listener.previewImageView, listener.fieldLayout!!.recValue, bitmap)
                    } else {
                        ZCBaseUtil.showAlertDialog(listener.fieldLayout!!.mActivity, listener.fieldLayout!!.mActivity!!.getString(R.string.form_mediafield_error_message), "")
                    }
                } else if (value == listener.fieldLayout!!.context.resources.getString(R.string.form_label_removephoto)) {
                    listener.fieldLayout!!.fragment.setExitFormWithAlert(true)
                    val removeAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(listener.fieldLayout!!.mActivity, "", listener.fieldLayout!!.mActivity!!.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, listener.fieldLayout!!.zcField.displayName!!.lowercase()), listener.fieldLayout!!.mActivity!!.getString(R.string.ui_label_remove))
                    // Only the positive button gets a handler, so the removal below runs only when
                    // the user confirms.
                    ZCBaseUtil.getAlertDialogButton(removeAlertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The file name and file value become null, while the id, the value
                            // and both paths become empty strings.
                            listener.fieldLayout!!.recValue!!.fileName = null
                            listener.fieldLayout!!.recValue!!.fileValue = null
                            listener.fieldLayout!!.recValue!!.fileValueId = ""
                            listener.fieldLayout!!.recValue!!.value = ""
                            listener.fieldLayout!!.recValue!!.setAnnotateJson("", "")
                            // The file is deleted before filePath is cleared, because the delete
                            // needs the path.
                            ZCFormUtil.deleteFileFromPath(listener.fieldLayout!!.recValue!!.filePath)
                            listener.fieldLayout!!.recValue!!.filePath = ""
                            listener.fieldLayout!!.recValue!!.orgFilePath = ""
                            // An annotatable field with annotationType 1 is switched to type 3
                            // once its image is removed.
                            if (listener.fieldLayout!!.zcField.isAnnotate && listener.fieldLayout!!.zcField.annotationType == 1) {
                                listener.fieldLayout!!.zcField.annotationType = 3
                            }
                            // Each dependent Zia field has its value emptied and is marked for
                            // rebuild.
                            if (listener.fieldLayout!!.zcField.isHasZiaField) {
                                for (field in listener.fieldLayout!!.zcField.baseZiaFields) {
                                    field.recordValue!!.value = ""
                                    field.rebuildRequired = true
                                }
                            }
                            listener.previewLayoutAfterSelect.visibility = View.GONE
                            listener.fieldValueBeforeSelectLayout.visibility = View.VISIBLE
                            // Clears the upload thread registered under this record value's
                            // fileUploaderThreadId.
                            listener.fieldLayout!!.fragment.loadedForm!!.clearFileUploadThread(listener.fieldLayout!!.recValue!!.fileUploaderThreadId)
                            removeAlertDialog.dismiss()
                            // The fragment is notified only after the record value and layouts are
                            // reset and the dialog is dismissed.
                            listener.fieldLayout!!.fragment.checkAndCallOnUserInput(listener.fieldLayout!!.recValue!!.field)
                        }
                    })
                    // fileSelected is set as soon as the confirmation is shown, before the user
                    // answers.
                    listener.fieldLayout!!.recValue!!.fileSelected = true
                }
            }
        }
        alertDialog.dismiss()
    }
}
