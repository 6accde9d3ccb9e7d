/*
 * Handles a choice in the options dialog for a video that has already been picked. The chosen item
 * is found through the adapter and matched by its label text against string resources. "Play"
 * opens the file in an external viewer. "Remove" shows a confirmation whose positive button runs
 * RemoveVideoClickListener, which uses this listener's outer, previewLayoutAfterSelect and
 * fieldValueBeforeSelectLayout. The options dialog is dismissed in every case.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.zoho.creator.ui.base.ZCBaseUtil
import java.io.File

/**
 * outer and both layouts are public because RemoveVideoClickListener reads them through this
 * instance.
 */
class VideoOptionsItemClickListener(
    val outer: ZCFieldlLayoutAndroid,
    private val videoFile: File,
    val previewLayoutAfterSelect: View,
    val fieldValueBeforeSelectLayout: View,
    private val alertDialog: AlertDialog

) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Other adapters skip straight to dismissing the dialog.
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            // Items are matched by label, not position, so a label must equal the resource string
            // exactly. An item that matches neither label does nothing.
            val valueAndIconPair =
                (parent.adapter as AlertDialogListviewAdapter)
                    .getItem(position) as ValueAndIconPair?
            if (valueAndIconPair!!.value == outer.mActivity!!.resources
                    .getString(R.string.form_label_playvideo)
            ) {
                val videoIntent = Intent(Intent.ACTION_VIEW)
                val videoPathURI_intern =
                    videoFile.path
                // Files in internal storage are shared through a FileProvider content URI with a
                // read grant. The authority is the package name plus ".provider", which must match
                // the provider the app declares.
                if (ZCFormUtil.isInternalStorage(videoPathURI_intern)) {
                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    videoIntent
                        .setDataAndType(
                            FileProvider.getUriForFile(
                                outer.mActivity!!, outer.mActivity!!
                                    .packageName + ".provider", videoFile
                            ), "video/*"
                        )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    videoIntent
                        .setDataAndType(
                            FileProvider.getUriForFile(
                                outer.mActivity!!, outer.mActivity!!
                                    .packageName + ".provider", videoFile
                            ), "video/*"
                        )
                } else {
                    // Before N a plain file URI is used, and the file is first marked readable so
                    // the viewer can open it.
                    videoFile.setReadable(true)
                    videoIntent.setDataAndType(Uri.fromFile(videoFile), "video/*")
                }
                // Checking for a matching activity first avoids a crash when no video player is
                // installed; in that case a message is shown instead.
                if (outer.mActivity!!.packageManager.queryIntentActivities(videoIntent, 0).size > 0) {
                    outer.fragment.startActivity(videoIntent)
                } else {
                    ZCBaseUtil.showAlertDialog(
                        outer.mActivity,
                        outer.resources.getString(R.string.form_message_noactionstoperform),
                        ""
                    )
                }
            } else if (valueAndIconPair.value == outer.mActivity!!.resources
                    .getString(R.string.form_label_removevideo)
            ) {
                // This flag is set before the confirmation appears, so it stays set even if the
                // user cancels.
                outer.fragment.setExitFormWithAlert(true)
                val alertDialog1 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    outer.mActivity,
                    "",
                    outer.mActivity!!.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, outer
                            .zcField.displayName!!.lowercase()
                    ),
                    outer.mActivity!!.getString(R.string.ui_label_remove)
                )
                // The positive button's listener is replaced, so a tap runs the removal, and
                // RemoveVideoClickListener dismisses this dialog itself.
                val positiveButton =
                    ZCBaseUtil.getAlertDialogButton(alertDialog1, DialogInterface.BUTTON_POSITIVE)
                positiveButton.setOnClickListener(RemoveVideoClickListener(
                    this, alertDialog1
                ))
            }
        }
        // Runs for every item, and also when the adapter check fails.
        alertDialog.dismiss()
    }
}
