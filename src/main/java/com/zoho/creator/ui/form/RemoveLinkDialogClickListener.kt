/*
 * Carries out the confirmed link removal. It hides the link layout, restores the empty input,
 * clears the record value, dismisses the dialog and then notifies the fragment, reaching every
 * view through the RemoveLinkClickListener that created it.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.appcompat.app.AlertDialog

class RemoveLinkDialogClickListener(var listener: RemoveLinkClickListener,var removeAlertDialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        listener.imageLinkLayout?.visibility = View.GONE
        listener.fieldValueBeforeSelectLayout?.clearAnimation()
        listener.fieldValueBeforeSelectLayout?.visibility = View.VISIBLE
        listener.fieldValueEditText?.setEnabled(true)
        listener.linkValueEditText?.setText("")
        listener.fieldLayout!!.recValue!!.setValue("")
        removeAlertDialog.dismiss()
        listener.fieldLayout!!.fragment.checkAndCallOnUserInput(listener.fieldLayout!!.recValue!!.field)
    }
}
