/*
 * Shows a chooser dialog for a field's uploaded image when its preview is tapped. The dialog holds
 * a list of ValueAndIconPair entries and a cancel button. Once the dialog is shown, the list gets
 * a FileImageOptionsItemClickListener that receives this listener. The item handler uses it to
 * reach the field layout, preview views and text view stored in these constructor fields.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class FileImageOptionsClickListener(
        val fieldLayout: ZCFieldlLayoutAndroid,
        val previewLayoutAfterSelect: RelativeLayout,
        val previewImageView: ImageView,
        val fieldValueBeforeSelect: RelativeLayout,
        val filePreviewTextView: ZCCustomTextView) : View.OnClickListener {

    override fun onClick(view: View?) {
        val alertDialog = AlertDialog.Builder(fieldLayout.mActivity!!)
        val inflater = fieldLayout.mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val alertDialogView = inflater.inflate(R.layout.alert_dialog_listview, null)
        alertDialog.setView(alertDialogView)
        val listView = alertDialogView.findViewById<ListView>(R.id.alertDialogListview)
        val valueAndIconList = ArrayList<ValueAndIconPair>()
        // The view entry is left out while the bitmap loader is running. The list then has one
        // entry (remove) instead of two (view, remove), so the item handler matches entries by
        // label rather than by position.
        if (!fieldLayout.isBitmapLoaderRunning) {
            valueAndIconList.add(ValueAndIconPair(fieldLayout.resources.getString(R.string.form_label_viewphoto),
                    fieldLayout.resources.getString(R.string.icon_View)))
        }
        valueAndIconList.add(ValueAndIconPair(fieldLayout.resources.getString(R.string.form_label_removephoto),
                fieldLayout.resources.getString(R.string.icon_Remove)))
        listView.adapter = AlertDialogListviewAdapter(fieldLayout.mActivity!!, valueAndIconList)
        alertDialog.setNegativeButton(fieldLayout.resources.getString(R.string.ui_label_cancel), null)
        alertDialog.create()
        // The dialog's buttons exist only after it is shown, so the negative button is tinted
        // after this call. The tint is applied only when a current application is set.
        val dialog: AlertDialog = alertDialog.show()
        if (ZOHOCreator.currentApplication != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ZCBaseUtil.getThemeColor(fieldLayout.context as Activity))
        ZCBaseUtil.customizeTextInAlertDialog(dialog, fieldLayout.context as Activity)
        // The item listener is attached after show so that it can be handed the live dialog it
        // must dismiss.
        listView.onItemClickListener = FileImageOptionsItemClickListener(this, dialog)
    }
}
