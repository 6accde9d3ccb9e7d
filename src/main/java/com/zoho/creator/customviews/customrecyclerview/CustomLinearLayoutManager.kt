/*
 * Paints a pinned copy of the current section's header over a vertical list when the adapter is an
 * AbstractSectionBaseAdapter whose getShouldPinHeader is true. CustomRecyclerView forwards scroll
 * and draw events through the callback interface, and each one runs initializeIfRequired. That
 * method finds the section owning the first visible row, creates or rebinds a detached header
 * holder, measures it, and computes an upward offset so the next section's header pushes it off.
 * drawHeader paints that holder after the children, and a touch interceptor installed on the
 * recycler view claims down events that land on it.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager : LinearLayoutManager, CustomRecyclerView.CustomLayoutManagerCallback {

    private var myAdapter: AbstractBaseAdapter? = null
    private var recyclerView: CustomRecyclerView? = null
    /**
     * Set only by initializeIfRequired; it is false while the section's own header row is the
     * first completely visible item, because the real row is then on screen.
     */
    private var showPinnedHeader = false
    private var mHeaderViewHolder: CustomBaseViewHolder? = null
    /**
     * Vertical shift of the drawn header, 0 or negative; it is kept between 1 minus the header
     * height and 0 by the checks in initializeIfRequired.
     */
    private var mHeaderViewOffSetDy = 0F
    /**
     * -1 means the holder is not bound to any position, which forces the next initializeIfRequired
     * call to bind it.
     */
    private var mHeaderAdapterPosition = -1
    private var mHeaderViewType = -1
    private var isPinnedHeaderTouched = false

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * CustomRecyclerView.dispatchDraw calls this after super.dispatchDraw, so the pinned header is
     * painted over the child rows.
     */
    override fun dispatchOnDraw(canvas: Canvas) {
        drawHeader(canvas);
    }

    /**
     * Recomputes the section, binding and offset on every scroll, so the next draw uses current
     * positions.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        initializeIfRequired();
    }

    private fun drawHeader(canvas: Canvas?) {
        if (myAdapter == null) {
            return;
        }
        if (myAdapter !is AbstractSectionBaseAdapter<*, *>) {
            return;
        }
        // Clearing the holder here means that turning pinning back on creates a fresh holder
        // instead of reusing a stale one.
        if (!(myAdapter as AbstractSectionBaseAdapter<*, *>).getShouldPinHeader() || getOrientation() == HORIZONTAL) {
            clearHeaderProperties();
            return;
        }
        initializeIfRequired();
        if (!showPinnedHeader) {
            return;
        }
        if (mHeaderViewHolder != null) {
            val view = mHeaderViewHolder!!.itemView;
            if (view != null) {
                // Translating by the offset slides the header up as the next section arrives. The
                // clip keeps the drawing inside its measured bounds, and restoreToCount undoes
                // both changes for the rest of the draw.
                var count: Int = canvas!!.save();
                canvas.translate(0F, mHeaderViewOffSetDy);
                canvas.clipRect(0, 0, view.measuredWidth, view.measuredHeight);
                view.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
    }

    private fun clearHeaderProperties() {
        mHeaderViewHolder = null
        mHeaderAdapterPosition = -1
        mHeaderViewType = -1
    }

    private fun initializeIfRequired() {
        if (myAdapter == null) {
            return;
        }
        if (myAdapter !is AbstractSectionBaseAdapter<*, *>) {
            return;
        }
        if (!(myAdapter as AbstractSectionBaseAdapter<*, *>).getShouldPinHeader() || getOrientation() == HORIZONTAL) {
            clearHeaderProperties();
            return;
        }
        var mAdapter = (myAdapter as AbstractSectionBaseAdapter<*, *>);
        var holder = mHeaderViewHolder;
        val firstVisiblePosition = findFirstVisibleItemPosition();
        val lastVisibleItemPosition = findLastVisibleItemPosition();
        val sectionDetail: AbstractSectionBaseAdapter.SectionDetail =
            mAdapter.getSectionDetailForPosition(firstVisiblePosition);
        // If the section header is at position 5 and fully visible, the first completely visible
        // position is also 5, so no overlay is drawn. If it is half scrolled off, that position
        // becomes 6 and the pinned copy shows.
        if (sectionDetail.adapterPosition == findFirstCompletelyVisibleItemPosition() || mAdapter.getItemCount() == 0) {
            showPinnedHeader = false;
            return;
        }
        showPinnedHeader = true;

        val viewType: Int = mAdapter.getSectionViewType(sectionDetail.sectionNumber);
        // A new holder is made only when the section view type changes. Resetting the position to
        // -1 makes the check below rebind it.
        if (holder == null || viewType != mHeaderViewType) {
            holder = mAdapter.onCreateViewHolderForSection(
                recyclerView!!, mAdapter.getSectionViewType(sectionDetail.sectionNumber)
            )
            mHeaderViewHolder = holder;
            this.mHeaderViewType = viewType;
            mHeaderAdapterPosition = -1;
        }
        if (mHeaderAdapterPosition != sectionDetail.adapterPosition) {
            mAdapter.onBindViewHolder(holder!!, sectionDetail.adapterPosition)
            mHeaderAdapterPosition = sectionDetail.adapterPosition;
            // Measuring happens only after a rebind, because the detached view is never laid out
            // by the RecyclerView itself.
            ensurePinnedHeaderLayout(holder);
        }
        mHeaderViewOffSetDy = 0F
        // The next header position assumes itemCount excludes the header: a header at 10 with 4
        // items has rows 11 to 14, and the next header at 15.
        val nextPosition = sectionDetail.adapterPosition + sectionDetail.itemCount + 1
        // When the next header is off screen the offset stays 0 and the pinned header sits at the
        // top.
        if ((firstVisiblePosition > nextPosition) || (lastVisibleItemPosition < nextPosition)) {
            return;
        }
        // Converts the adapter position to a child index, counting from the first visible
        // position.
        val nextPositionIndex = nextPosition - firstVisiblePosition;
        if (mAdapter.isSectionHeader(nextPosition)) {
            var nextSectionView = this.recyclerView?.getChildAt(nextPositionIndex);
            if (nextSectionView == null) {
                return;
            }
            val measuredHeight = holder!!.itemView.measuredHeight;
            // Pushes only while the next header's top is between 1 and the pinned header's height.
            // With a height of 48 and a top of 30, the offset becomes -18, so the pinned header's
            // bottom meets the next header.
            if (1 > nextSectionView.getTop() || measuredHeight < nextSectionView.getTop()) {
                return;
            }
            mHeaderViewOffSetDy =
                (nextSectionView.getTop() - holder.itemView.measuredHeight).toFloat();
        } else {
            Log.e("MyLinearLayoutManager", "Wrong calculation.. Next section position is wrong");
        }
    }

    /**
     * Measures with the recycler view's exact width. The height is exact when the layout params
     * give a positive height, otherwise unspecified. The view is then laid out at 0,0 so that
     * draw() has bounds.
     */
    private fun ensurePinnedHeaderLayout(holder: CustomBaseViewHolder) {
        val view = holder.itemView;
        val recyclerView = recyclerView
        if (recyclerView != null && view.isLayoutRequested) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    recyclerView.measuredWidth, View.MeasureSpec.EXACTLY
                ),
                if (view.layoutParams != null && view.layoutParams.height > 0) View.MeasureSpec.makeMeasureSpec(
                    view.getLayoutParams().height, View.MeasureSpec.EXACTLY
                ) else View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED
                )
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight);
        }
    }

    /**
     * CustomRecyclerView.dispatchTouchEvent stops dispatching when this listener returns true, so
     * the rows beneath never see a down event on the pinned header.
     */
    override fun setRecyclerView(recyclerView: CustomRecyclerView?) {
        this.recyclerView = recyclerView;
        recyclerView?.onDispatchTouchEventInterceptor = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (mHeaderViewHolder != null && showPinnedHeader) {
                    when (event.getActionMasked()) {
                        MotionEvent.ACTION_DOWN -> {
                            isPinnedHeaderTouched = false;
                            val location = IntArray(2);
                            v!!.getLocationOnScreen(location);
                            // This is the visible bottom edge of the header: offset plus height.
                            // An offset of -18 and a height of 48 give a 30px tall hit area below
                            // the view's screen origin.
                            val headerViewTop: Int =
                                (mHeaderViewOffSetDy + mHeaderViewHolder!!.itemView.measuredHeight).toInt();
                            val headerViewLeft: Int =
                                mHeaderViewHolder!!.itemView.measuredWidth;
                            if (event.rawX >= location[0] && event.rawX < (location[0] + headerViewLeft) && event.rawY >= location[1] && event.rawY < (location[1] + headerViewTop)) {
                                isPinnedHeaderTouched = true;
                                return true;
                            }
                            // Down events outside the header, and every other action at the line
                            // below, return false and are dispatched normally.
                            return false;
                        }
                    }
                } else {
                    isPinnedHeaderTouched = false;
                }
                return false;
            }
        };
    }

    /**
     * Called from CustomRecyclerView.setAdapter and setLayoutManager, so the adapter arrives
     * whichever of the two is set first.
     */
    override fun setAdapter(adapter: AbstractBaseAdapter?) {
        myAdapter = adapter;
    }


}
