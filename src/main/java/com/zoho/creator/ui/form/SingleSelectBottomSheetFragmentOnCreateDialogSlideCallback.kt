/*
 * Responds to bottom-sheet movement for the single-select fragment. Hiding the sheet closes the
 * fragment. Sliding above the collapsed position grows the no-choice and progress layouts towards
 * the measured content height, and any other position resets them to the collapsed height.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.RelativeLayout.LayoutParams as RLayoutParams

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * defaultHeight and contentMaxHt are computed once by the dialog listener when the dialog is shown
 * and are not updated afterwards.
 */
class SingleSelectBottomSheetFragmentOnCreateDialogSlideCallback(private val dialogListener:SingleSelectBottomSheetFragmentOnCreateDialogListener, private val defaultHeight : Int, private val contentMaxHt : Int) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(view: View, newState: Int) {
        // Swiping the sheet fully down dismisses the fragment, so the sheet and its fragment close
        // together.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialogListener.fragment.dismiss()
        }
    }
    override fun onSlide(view: View, slideOffset: Float) {
        // BottomSheetBehavior reports 0 at collapsed, 1 at expanded and negative values between
        // collapsed and hidden. Only upward travel grows the layouts.
        if (slideOffset > 0) {
            // Grow the placeholder layouts from the default height towards the full content height while sliding up
            val newHeight = (defaultHeight + (contentMaxHt - defaultHeight) * slideOffset)
                // With defaultHeight 500, contentMaxHt 700 and slideOffset 0.5, both layouts get
                // 600; the height is truncated to an Int.
                dialogListener.fragment.noChoiceAvailableLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, newHeight.toInt())
                dialogListener.fragment.progressBarLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, newHeight.toInt())
        }
        else {
            // At or below the collapsed position both layouts stay at the collapsed height rather
            // than shrinking further.
            dialogListener.fragment.noChoiceAvailableLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, defaultHeight)
            dialogListener.fragment.progressBarLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, defaultHeight)
        }
    }


}
