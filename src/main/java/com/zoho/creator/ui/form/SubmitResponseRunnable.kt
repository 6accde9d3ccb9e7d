/*
 * Runs once a submit response arrives. It closes the submit dialog and resets the loader type and
 * the retain-loader flag. With no payment error it goes straight on to the post-submit actions. If
 * the response carries a payment error, that error is shown in a non-cancelable alert whose
 * neutral button continues the same actions.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.ui.base.ZCBaseUtil

class SubmitResponseRunnable(private val fragment:FormFragment, private val alertDialogForSubmit:AlertDialog, private val response:ZCActionResult?) :Runnable {

    override fun run() {
        alertDialogForSubmit.dismiss()
        ZCBaseUtil.setLoaderType(998)
        if (fragment.isRetainActionLoader)
        {
            fragment.isRetainActionLoader = false;
        }
        // A null response throws here, because of the !! operator.
        if (response!!.paymentErrorMessage == null)
        {
            fragment.actionsToPerFormAfterSubmit()
        }
        else
        {
            val dialog = ZCBaseUtil.showAlertDialog(fragment.mActivity, response.paymentErrorMessage, "")
            // Because the dialog cannot be cancelled, the button below is the only way to reach
            // the post-submit actions.
            dialog.setCancelable(false)
            val okButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL)
            okButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    fragment.actionsToPerFormAfterSubmit()
                }
            })
        }

    }
}
