/*
 * Base adapter holding the swiped row's position and its swipe menu state; -1 means no row.
 */
package com.zoho.creator.customviews.customrecyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractBaseAdapter : RecyclerView.Adapter<CustomBaseViewHolder>() {

    var swipedItemViewHolderPosition: Int = -1
    var swipedItemViewDirection: Int = 1
}
