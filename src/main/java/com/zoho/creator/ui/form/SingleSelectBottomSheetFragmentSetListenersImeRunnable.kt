/*
 * Runs after the "other" choice is picked: it checks the other radio button, focuses the
 * other-value text field and asks the keyboard to open for it.
 */
package com.zoho.creator.ui.form

import android.view.inputmethod.InputMethodManager

class SingleSelectBottomSheetFragmentSetListenersImeRunnable(private val listener: SingleSelectBottomSheetFragmentSetListenersItemClickListener, private val imm :InputMethodManager) : Runnable {
    override fun run() {
        listener.bottomSheetFragment.otherRadioButton!!.isChecked = true
        listener.bottomSheetFragment.otherChoiceValueEditText!!.requestFocus()
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one, and
        // the field must already have focus.
        imm.showSoftInput(
            listener.bottomSheetFragment.otherChoiceValueEditText, InputMethodManager.SHOW_IMPLICIT
        )
    }

}
