/*
 * Click listener for a subform row's delete control. It first moves focus off the subform entries
 * if one of them holds it. Then it opens a confirmation dialog that a touch outside cannot cancel.
 * The fragment, row layout and field are public vals because SubFormDeleteConfirmListener reads
 * them when the delete is confirmed.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ZCBaseUtil

internal class SubFormDeleteListener(val fragment: FormFragment, val subFormEntryLayout: LinearLayout, val baseSubFormField: ZCField?) : View.OnClickListener {


    override fun onClick(view: View?) {
        val containerSubformEntries: LinearLayout = fragment.fragmentView!!.findViewById(R.id.containerSubformEntries)
        if (containerSubformEntries.focusedChild != null) {
            fragment.requestFocusToParent()
        }
        val confirmMessage = fragment.mActivity.resources.getString(R.string.form_subform_deleteconformation)
        val confirmBtnTxt = fragment.mActivity.resources.getString(R.string.ui_label_delete)
        val confirmAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(fragment.mActivity, "", confirmMessage, confirmBtnTxt)
        confirmAlertDialog.setCanceledOnTouchOutside(false)


        //Confirm button click listener
        val confirmBtn = ZCBaseUtil.getAlertDialogButton(confirmAlertDialog, AlertDialog.BUTTON_POSITIVE)
        // Setting the listener on the button itself replaces the dialog's default click handling,
        // so the dialog stays open until SubFormDeleteConfirmListener dismisses it after the
        // delete.
        confirmBtn.setOnClickListener(SubFormDeleteConfirmListener(this@SubFormDeleteListener, confirmAlertDialog))
    }
}
