/*
 * Click listener that only dismisses the AlertDialog it was built with.
 */
package com.zoho.creator.ui.form

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class ReloadFormDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
