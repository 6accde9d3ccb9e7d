/*
 * Behaves like AlertDismissClickListener: any click dismisses the dialog passed in.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertDismissClickListener2(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }
}
