package com.zoho.creator.ui.form

import androidx.core.widget.NestedScrollView

/**
 * Scrolls the scrolling parent with the given height of the scroll. <br></br>
 * **Call Origins**
 *
 *  1. doScroll method.
 */

class ScrollByRunnable(
    private val scroll: NestedScrollView,
    private val finalKeyboardHeight: Int,
    private val finalSuggestionViewHeight: Int,
    private val deviceHeight: Int,
    private val location: IntArray,
    private val pxTempt: Float
) : Runnable {

    /**
     * Scrolls by keyboard plus suggestion height, less the space below location[1], plus pxTempt.
     * For example, 600 + 200 - (1800 - 1200) + 10 = 210.
     */
    override fun run() {
        scroll.scrollBy(
            0, finalKeyboardHeight + finalSuggestionViewHeight
                    - (deviceHeight - location[1]) + pxTempt.toInt()
        )
    }
}
