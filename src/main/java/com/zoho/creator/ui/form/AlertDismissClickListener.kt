/*
 * Click listener that only dismisses the dialog it was built with, whichever view is clicked.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertDismissClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }
}
