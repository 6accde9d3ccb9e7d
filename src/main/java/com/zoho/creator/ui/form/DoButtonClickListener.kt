/*
 * On click, asks the field layout's parent to give focus to that layout, then dismisses the alert
 * dialog.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog

class DoButtonClickListener (private val fieldLayout: LinearLayout, private val alertDialog:AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val parent = fieldLayout.parent
        parent.requestChildFocus(fieldLayout,fieldLayout);
        alertDialog.dismiss()
    }
}
