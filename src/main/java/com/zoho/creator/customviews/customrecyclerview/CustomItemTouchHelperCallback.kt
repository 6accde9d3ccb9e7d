/*
 * Connects ItemTouchHelper gestures to each row's SwipeMenuLayout state and to the swipe fields of
 * AbstractBaseAdapter. getMovementFlags chooses allowed directions from the layout manager and the
 * menu state. onSwiped moves the state, records the position and state on the adapter, flags the
 * holder and requests a rebind, which the adapter's binding and CustomItemAnimator then act on.
 * onChildDraw forwards the swipe offset to the layout, and clearView resets unsettled states.
 * Every holder must be a CustomBaseViewHolder and the adapter an AbstractBaseAdapter, or the casts
 * throw.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.graphics.Canvas

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

internal class CustomItemTouchHelperCallback(private val recyclerView: CustomRecyclerView) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val customBaseViewHolder = viewHolder as CustomBaseViewHolder
        // Grid layouts get all four drag directions even when isDragEnabled is false; in other
        // layouts only vertical drag is allowed, and only if enabled.
        val dragFlags:Int =
                if(recyclerView.layoutManager is GridLayoutManager) {

                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

                }else if(customBaseViewHolder.isDragEnabled()) {

                    ItemTouchHelper.UP or ItemTouchHelper.DOWN

                }else{
                    0
                }


        val swipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout
        var swipeFlags = 0
        // In state 1 each existing menu side is offered; states 2 and 5 allow only left, 3 and 4
        // only right, and a missing layout or any other state allows no swipe.
        when(swipeMenuLayout?.mSwipeMenuState){
            1 ->{
                if(customBaseViewHolder.isLeftSwipeMenuExists()) {
                    swipeFlags = swipeFlags or ItemTouchHelper.LEFT
                }
                if(customBaseViewHolder.isRightSwipeMenuExists()) {
                    swipeFlags = swipeFlags or ItemTouchHelper.RIGHT
                }
            }
            2,5 -> swipeFlags = ItemTouchHelper.LEFT
            3,4 -> swipeFlags = ItemTouchHelper.RIGHT
        }
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * Drags never reorder items, because no move is accepted.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val customBaseViewHolder = viewHolder as CustomBaseViewHolder
        val adapter:AbstractBaseAdapter = recyclerView.adapter as AbstractBaseAdapter
        val swipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout
        if(swipeMenuLayout != null) {
            // A swipe from state 3 or 5 returns the row to 1 and clears the recorded position; for
            // example, a left swipe from 1 gives 3, the only swipe then allowed is right, and that
            // swipe returns the row to 1.
            when (swipeMenuLayout.mSwipeMenuState) {
                3, 5 -> {
                    swipeMenuLayout.mSwipeMenuState = 1
                    adapter.swipedItemViewHolderPosition = -1
                }
                else -> when (direction) {
                    ItemTouchHelper.LEFT -> {
                        swipeMenuLayout.mSwipeMenuState = 3
                        adapter.swipedItemViewHolderPosition = customBaseViewHolder.adapterPosition
                    }

                    ItemTouchHelper.RIGHT -> {
                        swipeMenuLayout.mSwipeMenuState = 5
                        adapter.swipedItemViewHolderPosition = customBaseViewHolder.adapterPosition
                    }
                    else -> throw UnsupportedOperationException("Operation not supported")
                }
            }
            // The flag and the state copied to the adapter are what onBindViewHolder and
            // CustomItemAnimator read during the rebind that follows.
            customBaseViewHolder.isSwipeLayoutChange =true
            adapter.swipedItemViewDirection = swipeMenuLayout.mSwipeMenuState

            adapter.notifyItemChanged(customBaseViewHolder.adapterPosition)
        }
    }

    /**
     * super isn't called, so ItemTouchHelper doesn't move the row itself; only the layout reacts
     * to dX.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            val customBaseViewHolder = viewHolder as CustomBaseViewHolder
            val swipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout
            swipeMenuLayout?.onSwipe(dX)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val customBaseViewHolder = viewHolder as CustomBaseViewHolder
        val swipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout
        if (swipeMenuLayout != null) {
            // States 1, 2 and 4 are reset and their menu hidden, while 3 and 5 keep the menu open
            // after the gesture ends.
            when (swipeMenuLayout.mSwipeMenuState) {
                1,2
                     ,4 -> {
                    swipeMenuLayout.resetState()
                    swipeMenuLayout.hideSwipeMenu()
                }
            }
        }
    }
}
