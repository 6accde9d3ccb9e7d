/*
 * Handles the confirm button of the subform delete dialog that SubFormDeleteListener opens. It
 * removes the row view and shows the no-records layout once the last row is gone. Then it either
 * passes the deletion to the form's on-delete-row handling or removes the entry from the field
 * directly, and dismisses the dialog.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.ZCCustomTextView

internal class SubFormDeleteConfirmListener(private val listener: SubFormDeleteListener, private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The row's position among the container's children also serves as the field's entry
        // index, so view order must match entry order.
        val childIndex: Int = listener.fragment.containerSubformEntries!!.indexOfChild(listener.subFormEntryLayout)


        listener.baseSubFormField!!.getSubFormEntry(childIndex)


        //Delete entry
        listener.fragment.containerSubformEntries!!.removeViewAt(childIndex)
        if (listener.fragment.containerSubformEntries!!.childCount == 0) {
            val subFormLayout: LinearLayout = listener.fragment.fragmentView!!.findViewById(R.id.subFormLayout)
            listener.fragment.fragmentView!!.findViewById<LinearLayout>(R.id.norecordslayout).visibility = View.VISIBLE
            subFormLayout.visibility = View.GONE

            //The no-records text is shown only when the subform add entry button is hidden.
            val noRecordsTextView: ZCCustomTextView = listener.fragment.fragmentView!!.findViewById(R.id.norecordsTextView)
            if (listener.baseSubFormField!!.isSubformAddEntryHidden()) {
                noRecordsTextView.visibility = View.VISIBLE
            } else {
                noRecordsTextView.visibility = View.GONE
            }
        }

        // The view is already removed at this point. With an on-delete-row action, the position is
        // recorded before the form runs it; otherwise the entry is dropped from the field at once.
        if(listener.baseSubFormField!!.isOnDeleteRowExists()){
            listener.baseSubFormField!!.setSubFormEntryPosition(childIndex);

            listener.fragment.checkAndDoSubformOnDeleteRow(listener.baseSubFormField, childIndex)
        }
        else{
            listener.baseSubFormField!!.removeSubFormEntry(childIndex)
        }
        dialog.dismiss()
    }
}
