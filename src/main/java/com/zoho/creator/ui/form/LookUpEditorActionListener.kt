/*
 * Handles the search box's IME action by dropping search focus and hiding the keyboard. This
 * mirrors the tail of CancelSearchClickListener, but it keeps the typed text and the current
 * filtered choices.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class LookUpEditorActionListener(var activity: SingleSelectChoiceActivity) :
    TextView.OnEditorActionListener{


    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        activity.isSearchInListViewFocused = false
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.editTxtLookUp!!.getWindowToken(), 0)
        activity.editTxtLookUp!!.clearFocus()
	if(activity.isAddNewEntriesAllowed){
		if (activity.softKeyboardHandledLinearLayout != null) {
			// Restores the 48 dp bottom padding that onSoftKeyboardShow removes, because the
			// delayed check below needs it to be non-zero.
			activity.softKeyboardHandledLinearLayout!!.setPadding(0, 0, 0, (48 * activity.resources.displayMetrics.density).toInt())
		}
		if (activity.lookUpAddLayoutFooter != null) {
			val handler = Handler()
			val r = object : Runnable {
				override fun run() {
					if (activity.lookUpAddLayoutFooter != null &&
						activity.softKeyboardHandledLinearLayout != null &&
						activity.softKeyboardHandledLinearLayout!!.paddingBottom != 0
					) {
						activity.lookUpAddLayoutFooter!!
							.visibility = View.VISIBLE
					}
				}
			}
			handler.postDelayed(r, 300)
		}
	}
        // Returning true consumes the action, so the editor's default IME handling does not run.
        return true
    }
}
