/*
 * Acts on the chosen entry of a photo options list by comparing the entry's label with string
 * resources. One choice opens a full-screen preview of the cached bitmap; the other asks before
 * clearing the field's file. All state it changes lives in the owner's field layout, its record
 * value and its preview views. The options dialog passed in is closed after every tap.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Handles a tap on an entry of the photo chooser built by FileImageOptionsClickListener.
 */
class FileImageOptionsItemClickListener(
        private val owner: FileImageOptionsClickListener,
        private val alertDialog: AlertDialog
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Only taps on an AlertDialogListviewAdapter list are handled. Taps on any other adapter
        // fall through to the dismiss at the end.
        if (adapterView?.getAdapter() != null && adapterView.getAdapter() is AlertDialogListviewAdapter) {
            val item = (adapterView.adapter as AlertDialogListviewAdapter)
                    .getItem(pos) as ValueAndIconPair
            val value = item.value
            // Labels are compared with the same localized strings used to build the list, so the
            // two must stay in step. An unmatched label does nothing except dismiss the dialog.
            if (value == owner.fieldLayout.context!!.resources.getString(R.string.form_label_viewphoto)) {
                val intent = Intent(owner.fieldLayout.context, ImageViewerForFileUploadActivity::class.java)
                intent.putExtra("ZCFIELD_DISPLAY_NAME", owner.fieldLayout.zcField.displayName)
                intent.putExtra("IS_CANCEL_REQUIRED", false)
                // The preview layout's tag must hold a Bitmap for this cast. The view entry is
                // offered only while no bitmap load is running, and that is the only time this
                // branch is reached.
                val imageBitmap = owner.previewLayoutAfterSelect.getTag() as Bitmap
                // The activity, record value and bitmap are stored in ZCBaseUtil's user objects
                // under these keys before previewImageFromThumb is called.
                ZCBaseUtil.setUserObject("FORMACTIVITY", owner.fieldLayout.mActivity)
                ZCBaseUtil.setUserObject("CAMERA_FIELD", owner.fieldLayout.recValue)
                ZCBaseUtil.setUserObject("BITMAPIMAGE", imageBitmap)
                ZCFormUtil.previewImageFromThumb(owner.fieldLayout.mActivity!!, owner.previewImageView,
                        owner.fieldLayout.recValue, imageBitmap)
            } else if (value == owner.fieldLayout.context!!.resources.getString(R.string.form_label_removephoto)) {
                // The form is flagged to alert on exit as soon as removal is offered, whether or
                // not the user confirms it.
                owner.fieldLayout.fragment.setExitFormWithAlert(true)
                val removeAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        owner.fieldLayout.mActivity, "",
                        owner.fieldLayout.mActivity!!.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                                owner.fieldLayout.zcField.displayName!!.lowercase()),
                        owner.fieldLayout.mActivity!!.getString(R.string.ui_label_remove))
                // A listener set directly on the positive button replaces the dialog's own
                // handling. The confirmation therefore closes through the dismiss at the end of
                // this handler.
                ZCBaseUtil.getAlertDialogButton(removeAlertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // The placeholder layout is shown again and the preview is hidden. The
                        // record value is then marked as selected while its name, value, id and
                        // paths are emptied.
                        owner.fieldLayout.recValue!!.setFileUploadImageType(false)
                        owner.fieldValueBeforeSelect.setVisibility(View.VISIBLE)
                        owner.previewLayoutAfterSelect.setVisibility(View.GONE)
                        owner.filePreviewTextView.setText("")
                        owner.fieldLayout.recValue!!.setFileName(null)
                        owner.fieldLayout.recValue!!.setFileSelected(true)
                        owner.fieldLayout.recValue!!.setFileValue(null)
                        owner.fieldLayout.recValue!!.setValue("")
                        owner.fieldLayout.recValue!!.setFileValueId("")
                        // The stored file is deleted while its path is still set. Swapping this
                        // with the next line would delete from an empty path.
                        ZCFormUtil.deleteFileFromPath(owner.fieldLayout.recValue!!.getFilePath())
                        owner.fieldLayout.recValue!!.setFilePath("")
                        owner.fieldLayout.recValue!!.setOrgFilePath("")
                        // This runs after the record is cleared, so the fragment sees the emptied
                        // value.
                        owner.fieldLayout.fragment.checkAndCallOnUserInput(owner.fieldLayout.zcField)
                        removeAlertDialog.dismiss()
                    }
                })
            }
        }
        // Closes the options list in every case, including before the remove confirmation is
        // answered.
        alertDialog.dismiss()
    }
}
