/*
 * Handles a pick from the video play/remove menu built by AfterSelectClickListener, identifying
 * the entry by comparing its label with the localized strings. Play opens the compressed file in
 * an external viewer through a FileProvider URI. Remove hides the preview, deletes the file and
 * blanks the record value, then tells the fragment of the change. The dialog is dismissed in every
 * case.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Only usable with a listener built from a CompressionCompleteRunnable, since every branch reads
 * completeRunnable.
 */
class SelectItemClickListener(private val afterSelectListener: AfterSelectClickListener, private val alertDialog: AlertDialog) : AdapterView.OnItemClickListener
{

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long)
    {
        // A missing or foreign adapter skips both actions, but the dialog is still dismissed
        // below.
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            val pair = (parent.adapter as AlertDialogListviewAdapter).getItem(position)!! as ValueAndIconPair
            val valueObj = pair.value
            if (valueObj == afterSelectListener.completeRunnable.compressionListener.fragment.activity!!.resources.getString(R.string.form_label_playvideo)) {
                val intentShowFile = Intent(Intent.ACTION_VIEW)
                intentShowFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority is the package name plus ".provider", which must match a
                // FileProvider the app declares; completedFile must be non-null or the !! throws.
                val uriFile = FileProvider.getUriForFile(afterSelectListener.completeRunnable.compressionListener.fragment.activity!!, afterSelectListener.completeRunnable.compressionListener.fragment.activity!!.packageName + ".provider", afterSelectListener.completeRunnable.completedFile!!)
                intentShowFile.setDataAndType(uriFile, "video/*")
                // Querying first avoids starting an intent no app can handle; with no match the
                // user sees a message instead.
                val list = (afterSelectListener.completeRunnable.compressionListener.fragment as InlineFragment).mActivity.packageManager.queryIntentActivities(intentShowFile, 0)
                if (list.size > 0) {
                    (afterSelectListener.completeRunnable.compressionListener.fragment as InlineFragment).startActivity(intentShowFile)
                } else {
                    ZCBaseUtil.showAlertDialog((afterSelectListener.completeRunnable.compressionListener.fragment as InlineFragment).mActivity, (afterSelectListener.completeRunnable.compressionListener.fragment as InlineFragment).mActivity.resources.getString(R.string.form_message_noactionstoperform), "")
                }
            } else if (valueObj == afterSelectListener.completeRunnable.compressionListener.fragment.activity!!.resources.getString(R.string.form_label_removevideo)) {
                // Shows the empty-field layout in place of the preview inside fieldLayoutFinal.
                afterSelectListener.completeRunnable.compressionListener.fieldLayoutFinal.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect).visibility = View.GONE
                afterSelectListener.completeRunnable.compressionListener.fieldLayoutFinal.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect).visibility = View.VISIBLE
                // The file on disk is deleted before the path is blanked, since the path is what
                // locates it.
                ZCFormUtil.deleteFileFromPath(afterSelectListener.completeRunnable.videoFieldRecordValue.filePath)
                afterSelectListener.completeRunnable.videoFieldRecordValue.fileName = null
                afterSelectListener.completeRunnable.videoFieldRecordValue.fileSelected = true
                afterSelectListener.completeRunnable.videoFieldRecordValue.filePath = ""
                afterSelectListener.completeRunnable.videoFieldRecordValue.orgFilePath = ""
                afterSelectListener.completeRunnable.videoFieldRecordValue.fileValue = null
                afterSelectListener.completeRunnable.videoFieldRecordValue.value = ""
                afterSelectListener.completeRunnable.videoFieldRecordValue.fileValueId = ""
                // Called after every field is reset so the fragment sees the already-empty value.
                afterSelectListener.completeRunnable.compressionListener.fragment.checkAndCallOnUserInput(afterSelectListener.completeRunnable.videoFieldRecordValue.field)
            }
        }
        alertDialog.dismiss()
    }

}
