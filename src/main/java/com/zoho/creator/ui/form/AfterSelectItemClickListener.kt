/*
 * Handles a tap on an option in an audio field's action dialog by matching the tapped row's text
 * against localized play and remove labels. Play opens the listener's fieldlLayout target file in
 * an installed app if one can take it, or else in a custom player. Remove asks for confirmation,
 * then clears the record's file data, cancels its upload and shows the pre-selection view again.
 */
package com.zoho.creator.ui.form

import android.net.Uri
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.zoho.creator.ui.base.ZCBaseUtil

import java.io.File

/**
 * The listener gives access to fieldlLayout and the views to toggle; alertDialog is the options
 * dialog closed after each tap.
 */
class AfterSelectItemClickListener(
    private val listener: AfterSelectClickListener,
    private val alertDialog: AlertDialog
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, clickedView: View?, position: Int, id: Long) {
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            // The action is chosen by the row's display text, so a row whose text equals
            // form_label_playaudio starts playback.
            val value = ((parent.adapter as AlertDialogListviewAdapter).getItem(position)!! as ValueAndIconPair).value
            if (value == listener.fieldlLayout.context.resources.getString(R.string.form_label_playaudio)) {
                val filePath = Uri.parse(listener.fieldlLayout.targetfile)
                val intent = Intent(Intent.ACTION_VIEW)
                // The extension is the text after the last dot, so "clip.mp3" gives "mp3"; a path
                // with no dot yields the whole path, and the MIME lookup may then be null.
                val extensionArray = listener.fieldlLayout.targetfile!!.split("\\.".toRegex()).toTypedArray()
                val extension = extensionArray[extensionArray.size - 1]
                val mime = extension?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

                // Internal-storage files, and any file from API 24 (N) on, are passed through the
                // app's ".provider" FileProvider with read permission granted; older releases get
                // the raw parsed Uri.
                if (ZCFormUtil.isInternalStorage(listener.fieldlLayout.targetfile!!)) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    val internalFileUri = FileProvider.getUriForFile(listener.fieldlLayout.mActivity!!, listener.fieldlLayout.mActivity!!.packageName + ".provider", File(listener.fieldlLayout.targetfile))
                    intent.setDataAndType(internalFileUri, mime)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    val internalFileUri = FileProvider.getUriForFile(listener.fieldlLayout.mActivity!!, listener.fieldlLayout.mActivity!!.packageName + ".provider", File(listener.fieldlLayout.targetfile))
                    intent.setDataAndType(internalFileUri, mime)
                } else {
                    intent.setDataAndType(filePath, mime)
                }

                // The intent is started only when at least one activity resolves it, since
                // startActivity with no handler would throw.
                val intents = listener.fieldlLayout.context.packageManager.queryIntentActivities(intent, 0)
                if (intents.size > 0) {
                    listener.fieldlLayout.mActivity!!.startActivity(intent)
                } else {
                    ZCBaseUtil.getCustomAudioPlayer(listener.fieldlLayout.targetfile, listener.fieldlLayout.mActivity)
                }
            } else if (value == listener.fieldlLayout.context.resources.getString(R.string.form_label_removeaudio)) {
                // Remove the file attachment
                listener.fieldlLayout.fragment.exitFormWithAlert = true
                // The confirmation message embeds the field's display name in lowercase.
                val alert_dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(listener.fieldlLayout.mActivity, "", listener.fieldlLayout.mActivity!!.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, listener.fieldlLayout.zcField.displayName!!.lowercase()), listener.fieldlLayout.mActivity!!.getString(R.string.ui_label_remove))
                // This listener replaces the button's default handling, so the dialog closes only
                // through the dismiss call below.
                ZCBaseUtil.getAlertDialogButton(alert_dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    // The local file is deleted before its path is blanked, then every path, id
                    // and name is emptied so the record no longer points at it.
                    ZCFormUtil.deleteFileFromPath(listener.fieldlLayout.recValue!!.filePath)
                    listener.fieldlLayout.recValue!!.fileSelected = false
                    listener.fieldlLayout.recValue!!.filePath = ""
                    listener.fieldlLayout.recValue!!.orgFilePath = ""
                    listener.fieldlLayout.recValue!!.value = ""
                    listener.fieldlLayout.recValue!!.fileValueId = ""
                    listener.fieldlLayout.recValue!!.fileName = ""
                    listener.fieldlLayout.fragment.loadedForm!!.clearFileUploadThread(listener.fieldlLayout.recValue!!.fileUploaderThreadId)
                    listener.fieldValueBeforeSelect.visibility = View.VISIBLE
                    listener.playBackLayout.visibility = View.GONE
                    listener.playBackLayoutContainer.visibility = View.GONE
                    alert_dialog.dismiss()

                    // Runs after the reset so the form reacts to the now-empty field.
                    listener.fieldlLayout.fragment.checkAndCallOnUserInput(listener.fieldlLayout.recValue!!.field)
                }
            }
        }
        // Runs for every tap, including unmatched rows.
        alertDialog.dismiss()
    }
}
