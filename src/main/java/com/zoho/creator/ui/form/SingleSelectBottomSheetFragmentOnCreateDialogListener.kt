/*
 * Sizes the single-select bottom sheet once its dialog is shown. It finds the sheet's container
 * view, gets its BottomSheetBehavior and sets the peek height to offset times scale. It then works
 * out how tall the content area can be at that peek height and gives both placeholder layouts
 * (no-choice and progress) that height. Last, it installs a slide callback that resizes the same
 * two layouts as the sheet moves.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout.LayoutParams as RLayoutParams

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SingleSelectBottomSheetFragmentOnCreateDialogListener(val fragment: SingleSelectBottomSheetFragment) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // The cast and the later `!!` throw if the dialog is not a BottomSheetDialog or has no
        // design_bottom_sheet view. The fragment keeps the container and its behavior, so later
        // listeners can change the sheet's state.
        fragment.bottomSheet = (di as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        fragment.behavior = BottomSheetBehavior.from<FrameLayout>(fragment.bottomSheet!!)
        fragment.behavior!!.peekHeight = (fragment.offset * fragment.scale).toInt()
        // Both measured heights come from the last layout pass, so the views must have been
        // measured before the dialog is shown. For example, 800 for the whole view and 700 for the
        // content leave 100 for everything around the content.
        val contentHeight = fragment.fragmentView!!.measuredHeight
        val contentMaxHt = fragment.contentLayout!!.measuredHeight
        // Peek height minus the space taken by everything outside the content layout
        val defaultHeight = (fragment.offset * fragment.scale).toInt() - (contentHeight - contentMaxHt)
        val offset = fragment.offset
        val scale = fragment.scale
        fragment.noChoiceAvailableLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, defaultHeight)
        fragment.progressBarLayout!!.layoutParams = RLayoutParams(RLayoutParams.MATCH_PARENT, defaultHeight)
        // The callback gets the collapsed height and the full content height, so it can
        // interpolate between them.
        fragment.behavior!!.setBottomSheetCallback(SingleSelectBottomSheetFragmentOnCreateDialogSlideCallback(this, defaultHeight, contentMaxHt))
    }

}
