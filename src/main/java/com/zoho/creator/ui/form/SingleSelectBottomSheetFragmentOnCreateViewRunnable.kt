/*
 * A single shared Runnable that dismisses the fragment's static tooltip popup, and does nothing
 * when no popup is stored.
 */
package com.zoho.creator.ui.form

object SingleSelectBottomSheetFragmentOnCreateViewRunnable : Runnable {
    override fun run() {
        if (SingleSelectBottomSheetFragment.toolTipPopUpWindow != null) {
            SingleSelectBottomSheetFragment.toolTipPopUpWindow!!.dismiss()
        }
    }

}
