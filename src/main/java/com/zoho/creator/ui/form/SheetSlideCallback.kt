/*
 * Keeps the sheet's inner layouts in step with its position. Hiding the sheet dismisses the
 * fragment. Sliding between collapsed and expanded resizes the empty-state and progress layouts
 * and moves the selected-count bar, using heights measured by DialogShowListener.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SheetSlideCallback : BottomSheetBehavior.BottomSheetCallback{

    constructor(listener: DialogShowListener, defaultHeight : Int,contentMaxHeight: Int,hiddenHeight: Int){
        this.listener = listener;
        this.defaultHeight = defaultHeight
        this.contentMaxHeight = contentMaxHeight;
        this.hiddenHeight = hiddenHeight
    }

    private var listener: DialogShowListener
    private var defaultHeight = 0;
    private var contentMaxHeight = 0;
    private var hiddenHeight = 0;

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when(newState){
            BottomSheetBehavior.STATE_HIDDEN -> {
                listener.fragment?.dismiss()
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if(slideOffset>0){
            // Linear blend from the peek-time list height to the full content height, e.g. default
            // 400, max 800 and offset 0.5 give 600.
            var newExpandedHeight = (defaultHeight)+((contentMaxHeight-defaultHeight)*slideOffset)
            listener.fragment!!.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,newExpandedHeight.toInt())
            listener.fragment!!.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,newExpandedHeight.toInt())
            // The bar's offset shrinks from hiddenHeight when collapsed to 0 when expanded, e.g.
            // 400 at offset 0 and 200 at 0.5.
            var newMinHeight = hiddenHeight - hiddenHeight*slideOffset
            listener.fragment!!.selected_choices_count_layout!!.translationY = -newMinHeight
        }else{
            listener.fragment!!.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,defaultHeight)
            listener.fragment!!.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,defaultHeight)
        }
    }
}
