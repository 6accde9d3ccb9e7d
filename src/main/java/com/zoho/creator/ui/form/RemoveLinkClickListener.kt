/*
 * Handles the remove control of a link field. When the link text is empty, it resets the views and
 * the record value at once. Otherwise it shows a confirmation dialog whose positive button gets a
 * RemoveLinkDialogClickListener, which reads this object's fields to do the same reset.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText

class RemoveLinkClickListener(var fieldLayout:ZCFieldlLayoutAndroid?,var linkValueEditText: ZCCustomEditText?,var imageLinkLayout: RelativeLayout?,var fieldValueBeforeSelectLayout: RelativeLayout?,var fieldValueEditText: ZCCustomEditText?): View.OnClickListener {

    override fun onClick(v: View) {
        fieldLayout?.fragment?.setExitFormWithAlert(true)
        // A null text also goes to the confirmation branch, because the immediate reset runs only
        // for non-null text of length zero.
        if(linkValueEditText?.text != null && linkValueEditText?.text.toString().length == 0) {
            imageLinkLayout?.visibility = View.GONE
            fieldValueBeforeSelectLayout?.clearAnimation()
            fieldValueBeforeSelectLayout?.visibility = View.VISIBLE
            fieldValueEditText?.setEnabled(true)
            linkValueEditText?.setText("")
            fieldLayout!!.recValue!!.setValue("")
            // The fragment is notified after the record value has been emptied.
            fieldLayout!!.fragment.checkAndCallOnUserInput(fieldLayout!!.recValue!!.field)
        } else {
            // The message includes the field's display name in lower case; a null zcField or
            // display name throws here.
            val removeAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(fieldLayout!!.mActivity, "", fieldLayout!!.mActivity!!.getString(R.string.form_urlfield_alert_removelink, fieldLayout?.zcField?.getDisplayName()!!.lowercase()), fieldLayout!!.mActivity!!.getString(R.string.ui_label_remove))
            ZCBaseUtil.getAlertDialogButton(removeAlertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(RemoveLinkDialogClickListener(this,removeAlertDialog))
        }
    }
}
