/*
 * Expands the fragment's bottom sheet; the behavior is set by DialogShowListener.onShow and must
 * exist before this runs.
 */
package com.zoho.creator.ui.form

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SheetExpandRunnable: Runnable{

    constructor(listener: FocusExpandListener){
        this.listener = listener;
    }

    private var listener: FocusExpandListener

    override fun run() {
        listener.fragment.behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
