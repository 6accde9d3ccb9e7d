package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Opens the play/remove menu for a video preview after compression.
 */
class AfterSelectClickListener(public val completeRunnable: CompressionCompleteRunnable) : View.OnClickListener
{

    override fun onClick(v: View?)
    {
        // Set before the menu opens, so leaving the form from here on shows an alert.
        completeRunnable.compressionListener.fragment.exitFormWithAlert = true
        val builder = AlertDialog.Builder((completeRunnable.compressionListener.fragment as InlineFragment).mActivity)
        val inflater = (completeRunnable.compressionListener.fragment as InlineFragment).mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(view)
        val alertDialogListView = view.findViewById<ListView>(R.id.alertDialogListview)
        // The list order is the row order. SelectItemClickListener matches on these same label
        // strings.
        val list = ArrayList<ValueAndIconPair>()
        val text = completeRunnable.compressionListener.fragment.resources.getString(R.string.form_label_playvideo)
        val icon = completeRunnable.compressionListener.fragment.resources.getString(R.string.icon_Play)
        list.add(ValueAndIconPair(text, icon))
        val text2 = completeRunnable.compressionListener.fragment.resources.getString(R.string.form_label_removevideo)
        val icon2 = completeRunnable.compressionListener.fragment.resources.getString(R.string.icon_Remove)
        list.add(ValueAndIconPair(text2, icon2))
        alertDialogListView.adapter = AlertDialogListviewAdapter((completeRunnable.compressionListener.fragment as InlineFragment).mActivity, list)
        builder.setNegativeButton(completeRunnable.compressionListener.fragment.resources.getString(R.string.ui_label_cancel), null)
        builder.create()
        // Dialog buttons and text exist only after show(), so the theming below must follow this
        // call.
        val dialog = builder.show()
        if (ZOHOCreator.currentApplication != null) {
            val popupButtom = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            popupButtom.setTextColor(ZCBaseUtil.getThemeColor(completeRunnable.compressionListener.fragment.activity_2))
        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, completeRunnable.compressionListener.fragment.context as Activity?)
        // Attached after show() so the row handler receives the dialog that is actually displayed
        // and can dismiss it.
        alertDialogListView.onItemClickListener = SelectItemClickListener(this@AfterSelectClickListener, dialog)

    }

}
