package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Tap handler for an audio field that already has a file: offers a play or remove menu for that
 * file. The three layouts are handed to the remove action so it can restore the empty state.
 */
class AfterSelectClickListener(
    internal val fieldlLayout: ZCFieldlLayoutAndroid,
    internal val fieldValueBeforeSelect: RelativeLayout,
    internal val playBackLayout: LinearLayout,
    internal val playBackLayoutContainer: LinearLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(fieldlLayout.mActivity!!)
        val inflater = fieldlLayout.mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(dialogView)
        val listview_alert = dialogView.findViewById(R.id.alertDialogListview) as ListView

        val values = ArrayList<ValueAndIconPair>()
        // The item handler identifies choices by this label text, so these strings must match the
        // ones it compares.
        values.add(ValueAndIconPair(fieldlLayout.resources.getString(R.string.form_label_playaudio), fieldlLayout.resources.getString(R.string.icon_Play)))
        values.add(ValueAndIconPair(fieldlLayout.resources.getString(R.string.form_label_removeaudio), fieldlLayout.resources.getString(R.string.icon_Remove)))

        listview_alert.adapter = AlertDialogListviewAdapter(fieldlLayout.mActivity!!, values)

        builder.setNegativeButton(fieldlLayout.resources.getString(R.string.ui_label_cancel), null)
        builder.create()
        // With no targetfile the menu is never shown and no item handler is attached.
        if (fieldlLayout.targetfile != null) {
            val alert = builder.show()
            if (ZOHOCreator.currentApplication != null) {
                val settingsTextColor = ZCBaseUtil.getThemeColor(this.fieldlLayout.context as Activity)
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(settingsTextColor)
            }

            ZCBaseUtil.customizeTextInAlertDialog(alert, this.fieldlLayout.context as Activity)
            ZCBaseUtil.customizeTextInAlertDialog(alert, this.fieldlLayout.context as Activity)

            // Attached after show() so the handler can dismiss this exact dialog.
            listview_alert.onItemClickListener = AfterSelectItemClickListener(this, alert)
        }
    }
}
