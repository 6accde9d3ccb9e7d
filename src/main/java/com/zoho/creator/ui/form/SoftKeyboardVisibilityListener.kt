/*
 * Reacts to keyboard visibility changes reported by SoftKeyboardHandledLinearLayout. On hide, it
 * moves focus to the list, styles the search box by whether it holds text, and restores the
 * add-entry padding and footer. On show, it removes that padding and hides the footer. The zero
 * padding set on show is what the delayed checks here and in the other listeners read before
 * revealing the footer.
 */
package com.zoho.creator.ui.form

import android.os.Handler
import android.view.Gravity
import android.view.View

import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout

class SoftKeyboardVisibilityListener(private var activity: SingleSelectChoiceActivity) :
    SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
    override fun onSoftKeyboardHide() {
        // Focus moves to the list before the flag is cleared. The focus listener's posted check
        // then sees the flag as false and does not pull focus back into the box.
        activity.findViewById<View>(R.id.listViewLookUpSpinner).requestFocus()
        activity.isSearchInListViewFocused = false
        // Remaining text keeps the typing style and the cancel control visible. An empty box
        // reverts to the centered search hint.
        if (activity.editTxtLookUp!!.text.length > 0) {
            activity.editTxtLookUp!!.setHintTextColor(activity.resources.getColor(R.color.search_hint_color))
            activity.editTxtLookUp!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            activity.cancelSearchLayout!!.visibility = View.VISIBLE
        } else {
            activity.cancelSearchLayout!!.visibility = View.GONE
            activity.editTxtLookUp!!.setHintTextColor(activity.resources.getColor(R.color.search_color))
            activity.editTxtLookUp!!.gravity = Gravity.CENTER
        }
        activity.editTxtLookUp!!.clearFocus()

	if(activity.isAddNewEntriesAllowed){
		if (activity.softKeyboardHandledLinearLayout != null) {
			activity.softKeyboardHandledLinearLayout!!.setPadding(0, 0, 0, (48 * activity.resources.displayMetrics.density).toInt())
		}
		if (activity.lookUpAddLayoutFooter != null) {
			val handler = Handler()
			val r = object : Runnable {
				override fun run() {
					if (activity.lookUpAddLayoutFooter != null &&
						activity.softKeyboardHandledLinearLayout != null && activity.softKeyboardHandledLinearLayout!!.paddingBottom != 0
					) {
						activity.lookUpAddLayoutFooter!!
							.visibility = View.VISIBLE
					}
				}
			}
			// The footer appears after 300 ms only if the keyboard has not been shown again,
			// because a new show sets the padding back to 0.
			handler.postDelayed(r, 300)
		}
	}
    }

    override fun onSoftKeyboardShow() {
	if(activity.isAddNewEntriesAllowed){
		if (activity.softKeyboardHandledLinearLayout != null) {
			// Zero padding here is the signal that the pending delayed runnables check before
			// showing the footer.
			activity.softKeyboardHandledLinearLayout!!.setPadding(0, 0, 0, 0)
		}
		if (activity.lookUpAddLayoutFooter != null) {
			activity.lookUpAddLayoutFooter!!
				.visibility = View.GONE
		}
	}
    }



}
