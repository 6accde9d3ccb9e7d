/*
 * Sizes the multi-select bottom sheet once its dialog is shown. It stores the sheet view and its
 * behavior on the fragment, fits the empty-state and progress layouts to the list space visible at
 * peek height, and installs SheetSlideCallback with these numbers so the layouts follow the sheet
 * as it slides.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DialogShowListener: DialogInterface.OnShowListener{

    constructor(fragment: MultiSelectBottomSheetFragment){
        this.fragment = fragment;
    }

    internal lateinit var fragment: MultiSelectBottomSheetFragment;

    override fun onShow(di: DialogInterface?) {
        val d = di as BottomSheetDialog

        val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        fragment.bottomSheet =  bottomSheet

        val bottomSheetBehavior = BottomSheetBehavior.from(fragment.bottomSheet!!)
        fragment.behavior = bottomSheetBehavior

        fragment.behavior!!.peekHeight = (fragment.offset*fragment.scale).toInt()

        val contentView = fragment.fragmentView
        val parentHeight = contentView!!.measuredHeight
        val chidlHeight = fragment.contentLayout!!.measuredHeight
        // Peek height minus the space used by views outside contentLayout. For example,
        // offset*scale 600, parent 1000 and content 800 give 600-200=400, and minExandedHeight is
        // then 1000-600=400, which is how far the count bar is lifted.
        val expandedHeight = (fragment.offset*fragment.scale).toInt()-(parentHeight-chidlHeight) //for peek height

        val minExandedHeight = parentHeight-(fragment.offset*fragment.scale).toInt()
        fragment.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,expandedHeight)
        fragment.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,expandedHeight)
        fragment.selected_choices_count_layout!!.translationY = (-minExandedHeight).toFloat()

        fragment.behavior!!.setBottomSheetCallback(SheetSlideCallback(this,expandedHeight,chidlHeight,minExandedHeight))
    }
}
