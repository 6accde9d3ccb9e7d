/*
 * Expands the bottom sheet when run, using the behavior the fragment kept from the dialog's show
 * listener.
 */
package com.zoho.creator.ui.form

import com.google.android.material.bottomsheet.BottomSheetBehavior

class SingleSelectBottomSheetFragmentSetListenersFocusRunnable(private val listener : SingleSelectBottomSheetFragmentSetListenersFocusListener) : Runnable {
    override fun run() {
        // Throws if the dialog has not been shown yet, because behavior is only assigned when the
        // dialog is shown.
        listener.fragment.behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
