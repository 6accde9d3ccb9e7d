/*
 * Turns a card into a horizontally swipeable row: children tagged through
 * SwipeMenuLayout.LayoutParams become a hidden left menu, a hidden right menu or the content view.
 * onSwipe moves the content by a drag offset, clamped to maxSwipe (144dp in pixels), and updates
 * mSwipeMenuState. The setter of mSwipeMenuState keeps the prior state in mPreviousSwipeState,
 * which decides how a drag from the closed state is read. When swipeType is 2, each menu is moved
 * together with the content. setItemSwiped, closeMenu and closeMenuWithAnimation set the state
 * from outside, and hideSwipeMenu puts the menus back at their rest offsets.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView.OnSwipeMenuViewClick
import com.zoho.creator.library.R
import kotlin.math.abs
import kotlin.math.sign

class SwipeMenuLayout protected constructor(context: Context) : CardView(context),OnSwipeMenuViewClick {
    private var mContentView:View? = null
    private var mLeftMenuLayout: SwipeMenuViewImpl? = null
    private var mRightMenuLayout: SwipeMenuViewImpl? = null
    private var maxSwipe = 0f
    private var deviceDensity = 0f
    private var mPreviousSwipeState = 0

    init {
        deviceDensity = context.resources.displayMetrics.density
        // The menu width in pixels; for example, a density of 3 gives 432.
        maxSwipe = 144 * deviceDensity
    }

    /**
     * 1: closed, 2: right menu opening, 3: right menu opened,
     * 4: left menu opening, 5: left menu opened
     */
    var mSwipeMenuState: Int = 0
        set(swipeMenuState) {
            // mPreviousSwipeState only changes on a real transition, so setting the same state
            // twice keeps the earlier history.
            if (field != swipeMenuState) {
                mPreviousSwipeState = field
            }
            field = swipeMenuState
        }

    /**
     * 1: reveal, 2: reverse
     */
    var swipeType = 0
    var onItemClickListener: OnSwipeMenuItemClickListener? = null

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Assumes every child carries this class's LayoutParams, which checkLayoutParams and
        // generateLayoutParams arrange for children added normally.
        val layoutParams: LayoutParams = child?.layoutParams as LayoutParams
        // 1: left menu, 3: right menu, anything else: content
        when (layoutParams.positionForSwipe) {
            1 -> {
                child!!.visibility = View.GONE
                mLeftMenuLayout = child as SwipeMenuViewImpl
                mLeftMenuLayout?.setLeft(true)
                mLeftMenuLayout?.registerSwipeMenuItemClickListener(this)
            }

            3 -> {
                child!!.visibility = View.GONE
                mRightMenuLayout = child as SwipeMenuViewImpl
                mRightMenuLayout?.registerSwipeMenuItemClickListener(this)
                if(swipeType==1){
                    // With the reveal style, the right menu starts shifted one menu width to the
                    // right, matching hideSwipeMenu.
                    mRightMenuLayout?.translationX = 144 * deviceDensity
                }
            }

            else -> {
                mContentView = child
            }
        }
    }

    /**
     * Drops the matching reference so later swipes skip a detached view.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child != null) {
            when (child) {
                mContentView -> {
                    mContentView = null
                }

                mLeftMenuLayout -> {
                    mLeftMenuLayout = null
                }

                mRightMenuLayout -> {
                    mRightMenuLayout = null
                }
            }
        }
    }

    fun onSwipe(deltaX: Float) {
        onSwipe(deltaX,false)
    }

    /**
     * deltaX is the drag distance from the gesture start; itemSwiped true means the call sets a
     * state directly, so the closed branch must not change the state or show menus.
     */
    private fun onSwipe(deltaX: Float,itemSwiped : Boolean) {
        var deltaX = deltaX
        if (mContentView != null) {
            when (mSwipeMenuState) {
                5, 4 -> {
                    // From an opened menu the drag is measured from the open position, so with
                    // maxSwipe 432 a drag of -40 on an open left menu gives 392.
                    if (mSwipeMenuState != 4) deltaX += maxSwipe
                    deltaX = if (deltaX < 0) {
                        0f
                    } else if (deltaX > maxSwipe) {
                        maxSwipe
                    } else {
                        deltaX
                    }
                }

                3, 2 -> {
                    // Clamps the right menu's travel to the range from -maxSwipe to 0, so the
                    // content never moves right while this menu is in use.
                    if (mSwipeMenuState != 2) deltaX -= maxSwipe
                    deltaX = if (deltaX > 0) {
                        0f
                    } else if (deltaX < -maxSwipe) {
                        -maxSwipe
                    } else {
                        deltaX
                    }
                }

                1 -> {
                    // Keeps the sign but caps the size, so -500 becomes -432 when maxSwipe is 432.
                    val swipeX = if (abs(deltaX) > maxSwipe) maxSwipe * sign(deltaX) else deltaX
                    // swiping back across an opened menu snaps the content to its start
                    var snapBack = false
                    if (!itemSwiped) {
                        when (mPreviousSwipeState) {
                            // After closing from an opening state, the drag direction picks the
                            // menu: positive reveals the left one, negative the right one.
                            1, 2, 4 -> {
                                if (deltaX > 0) {
                                    mSwipeMenuState = 4
                                    mLeftMenuLayout?.visibility = View.VISIBLE
                                } else if (deltaX < 0) {
                                    mSwipeMenuState = 2
                                    mRightMenuLayout?.visibility = View.VISIBLE
                                }
                            }

                            // Previous state 3 means the right menu was open, so a rightward drag
                            // puts the content back at 0 rather than opening the left menu.
                            3 -> snapBack = swipeX > 0

                            5 -> snapBack = swipeX < 0
                        }
                    }
                    deltaX = if (snapBack) 0f else swipeX
                }

                else -> deltaX = mContentView!!.translationX
            }
            // States outside 1 to 5, such as the initial 0, reach here with the content's current
            // offset, so the content does not move.
            mContentView!!.translationX = deltaX
        }
        if (swipeType == 2) {
            when (mSwipeMenuState) {
                // In the reverse style the right menu sits at maxSwipe plus the content offset,
                // reaching 0 when the content is at -maxSwipe.
                3, 2 -> if (mRightMenuLayout != null) mRightMenuLayout!!.translationX =
                    maxSwipe + mContentView!!.translationX

                5, 4 -> if (mLeftMenuLayout != null) mLeftMenuLayout!!.translationX =
                    -maxSwipe + mContentView!!.translationX
            }
        }
    }

    /**
     * Sets both states to the same value so a later drag from state 1 is read as coming from that
     * state; for 5 it passes maxSwipe, which the open-left branch raises to twice maxSwipe and
     * clamps back to maxSwipe.
     */
    fun setItemSwiped(swipeMenuState: Int) {
        mSwipeMenuState = swipeMenuState
        mPreviousSwipeState = swipeMenuState
        hideSwipeMenu()
        when (mSwipeMenuState) {
            5 -> {
                onSwipe(maxSwipe,true)
                mLeftMenuLayout?.visibility = View.VISIBLE
            }

            3 -> {
                onSwipe(-maxSwipe,true)
                mRightMenuLayout?.visibility = View.VISIBLE
            }

            else -> {
                onSwipe(0f,true)
            }
        }
    }

    fun closeMenu() {
        resetState()
        hideSwipeMenu()
        // With the state now 1 and itemSwiped true, this puts the content at 0 without showing
        // either menu.
        onSwipe(0f,true)
    }

    fun closeMenuWithAnimation() {
        // Does nothing when already closed, and it leaves menu visibility and offsets as they are.
        if (mSwipeMenuState != 1 && mContentView != null) {
            resetState()
            mContentView!!.animate().setDuration(100).translationX(0f).start()
        }
    }

    fun resetState() {
        mSwipeMenuState = 1
        mPreviousSwipeState = 1
    }


    override fun checkLayoutParams(item: ViewGroup.LayoutParams?): Boolean {
        // Returning false for other types makes the framework convert them through
        // generateLayoutParams, so positionForSwipe is always readable.
        return item is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return LayoutParams(layoutParams)
    }

    fun hideSwipeMenu() {
        if (mLeftMenuLayout != null) {
            mLeftMenuLayout!!.visibility = View.GONE
        }
        if (mRightMenuLayout != null) {
            mRightMenuLayout!!.visibility = View.GONE
        }
        // Type 1 keeps the left menu in place and pushes the right one out by 144dp; type 2 moves
        // each menu one width beyond its side.
        when (swipeType) {
            1 -> {
                if (mLeftMenuLayout != null) {
                    mLeftMenuLayout!!.translationX = 0f
                }
                if (mRightMenuLayout != null) {
                    mRightMenuLayout!!.translationX = 144 * deviceDensity
                }
            }

            2 -> {
                if (mLeftMenuLayout != null) {
                    mLeftMenuLayout!!.translationX = -maxSwipe
                }
                if (mRightMenuLayout != null) {
                    mRightMenuLayout!!.translationX = maxSwipe
                }
            }
        }
    }

    class LayoutParams : FrameLayout.LayoutParams {


        /**
         * @return the position for swipe
         * -1 indicates not for swipe
         */
        var positionForSwipe = -1
            private set

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout_Layout)
            positionForSwipe =
                typedArray.getInt(R.styleable.SwipeMenuLayout_Layout_layout_swipe_menu_position, -1)
            typedArray.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height) {}
        constructor(layoutParams: ViewGroup.LayoutParams?) : super(layoutParams!!) {
            // Copies positionForSwipe only from this class's params; any other source leaves it at
            // -1.
            if (layoutParams is LayoutParams) {
                positionForSwipe = layoutParams.positionForSwipe
            }
        }
    }

    interface OnSwipeMenuItemClickListener
}
