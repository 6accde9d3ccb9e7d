/*
 * Click listener that dismisses the alert dialog it was built with, whichever view was clicked.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissFirstAlertOnClickListener(private val alertDialog1:AlertDialog) : View.OnClickListener  {

    override fun onClick(v: View?) {
        alertDialog1.dismiss()
    }
}
