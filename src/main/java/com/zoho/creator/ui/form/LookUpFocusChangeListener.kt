/*
 * Tracks focus on the search box. Gaining focus switches it to the left-aligned typing style and
 * shows the cancel control. A posted check asks for focus again when focus is lost while the
 * activity still marks the search as focused.
 */
package com.zoho.creator.ui.form

import android.view.Gravity
import android.view.View

class LookUpFocusChangeListener(private var activity: SingleSelectChoiceActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The posted runnable runs after this callback returns, so it sees the flag as other
        // handlers leave it, e.g. cleared by the keyboard-hide listener.
        activity.listLookUp!!.post(object : Runnable {
            override fun run() {
                if (hasFocus) {
                    activity.isSearchInListViewFocused = true
                }
                if (hasFocus == false && activity.isSearchInListViewFocused == true) {
                       activity.editTxtLookUp!!.requestFocus()
                }
            }
        })

        if (hasFocus) {
            activity.editTxtLookUp!!.setHintTextColor(activity.resources.getColor(R.color.search_hint_color))
            activity.editTxtLookUp!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            activity.cancelSearchLayout!!.visibility = View.VISIBLE
        }

    }

}
