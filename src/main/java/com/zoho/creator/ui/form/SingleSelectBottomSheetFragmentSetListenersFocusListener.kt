/*
 * Expands the bottom sheet 100 ms after the watched view gains focus, by posting a runnable on a
 * Handler for the current thread's looper.
 */
package com.zoho.creator.ui.form

import android.os.Handler
import android.view.View

class SingleSelectBottomSheetFragmentSetListenersFocusListener(val fragment: SingleSelectBottomSheetFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Losing focus does nothing; the sheet keeps its current state.
        if (hasFocus) {
            Handler().postDelayed(SingleSelectBottomSheetFragmentSetListenersFocusRunnable(this), 100)
        }
    }


}
