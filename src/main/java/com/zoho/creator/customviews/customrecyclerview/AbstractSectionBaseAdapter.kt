/*
 * Flattens sections into one RecyclerView list: each section is one header row followed by its
 * items, or, when headers are off, a single flat list addressed as section -1. getItemCount and
 * getSectionDetailForPosition work out positions from the subclass's counts and cache the results,
 * and an observer registered while attached clears those caches on every notify call.
 * getItemViewType records header view types, and onCreateViewHolder and onBindViewHolder use that
 * to send each position to the section or item callbacks. Item binding also restores or closes
 * SwipeMenuLayout rows using the swipe fields of AbstractBaseAdapter.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.util.SparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.library.R

@Suppress("SpellCheckingInspection")
abstract class AbstractSectionBaseAdapter<SectionObj, ItemObj> : AbstractBaseAdapter() {

    companion object {

        /**
         * Header rows use a resource id as their view type, which keeps them apart from item types
         * such as the 0 returned below.
         */
        private val ITEM_TYPE_HEADER = R.id.custom_recycler_view_adapter_header_id

    }

    /**
     * When this returns false, sections are ignored: the count comes from
     * getItemCountForSection(-1) and items are bound with section -1.
     */
    abstract fun isHeaderViewAdapter() : Boolean

    /**
     * Returns the header type whatever number is passed, so all headers share one view type and
     * one holder pool.
     */
    fun getSectionViewType(sectionNumber: Int): Int {
        return ITEM_TYPE_HEADER
    }

    abstract fun getSectionCount(): Int
    abstract fun getItemCountForSection(section: Int): Int

    /**
     * Section index, its item count, and the adapter position of its header row.
     */
    internal class SectionDetail(val sectionNumber: Int, val itemCount: Int, val adapterPosition: Int)

    /**
     * Cached total, where -1 means stale; only a positive value is reused, so an empty adapter is
     * recounted on every call.
     */
    private var mCountCache = -1
    /**
     * Per-position lookup results, cleared together with the count whenever the data changes.
     */
    private val mAdapterPositionCache = SparseArray<SectionDetail>()
    /**
     * Header types seen by getItemViewType; onCreateViewHolder uses them to choose the creation
     * path, and item types are checked against them.
     */
    private val mSectionViewTypes = HashSet<Int>()

    final override fun getItemCount(): Int {
        if (mCountCache > 0) {
            return mCountCache
        }
        if (!isHeaderViewAdapter()) {
            mCountCache = getItemCountForSection(-1)
            return mCountCache
        }
        // Each section adds one header row: sections of 2 and 3 items give 2 + 5 = 7 positions.
        val sectionCount = getSectionCount()
        var count = sectionCount
        for (i in 0 until sectionCount) {
            count += getItemCountForSection(i)
        }
        mCountCache = count
        return count
    }

    abstract fun getShouldPinHeader() : Boolean

    fun isSectionHeader(position: Int): Boolean {
        return getSectionDetailForPosition(position).adapterPosition == position
    }

    // Each section takes one header position followed by its items.
    internal fun getSectionDetailForPosition(position: Int): SectionDetail {
        val cachedSection = mAdapterPositionCache.get(position)
        if (cachedSection != null) {
            return cachedSection
        }

        var requiredSectionDetail: SectionDetail? = null

        val sectionCount = getSectionCount()
        var adapterPosition = 0
        for (i in 0 until sectionCount) {
            val itemCount = getItemCountForSection(i)
            // With counts [2, 3], position 5 fails 5 < 0+1+2 in section 0, so the header moves to
            // 3; then 5 < 3+1+3 holds, giving section 1 with its header at 3.
            if (adapterPosition == position || position < adapterPosition + 1 + itemCount) {
                requiredSectionDetail = SectionDetail(i, itemCount, adapterPosition)
                break
            }
            adapterPosition += (itemCount + 1)
        }
        // With no sections, any position maps to an empty section 0; otherwise a position past the
        // last item throws.
        if (requiredSectionDetail == null) {
            if (sectionCount == 0) {
                requiredSectionDetail = SectionDetail(0, 0, 0)
            } else {
                throw RuntimeException("Unknown Error...")
            }
        }
        mAdapterPositionCache.put(position, requiredSectionDetail)
        return requiredSectionDetail
    }

    /**
     * Every item reports view type 0, whatever its section and index.
     */
    fun getItemViewType(sectionNumber: Int,itemPosition: Int) : Int {
        return 0
    }

    final override fun getItemViewType(position: Int): Int {
        if (isHeaderViewAdapter()) {
            val sectionDetail = getSectionDetailForPosition(position)
            return if (sectionDetail.adapterPosition == position) {
                // The header position is recorded before it is returned, so onCreateViewHolder can
                // later recognise this type as a header.
                val sectionViewType = getSectionViewType(sectionDetail.adapterPosition)
                mSectionViewTypes.add(sectionViewType)
                sectionViewType
            } else {
                val itemViewType = getItemViewType(sectionDetail.sectionNumber,position - sectionDetail.adapterPosition - 1)
                // Only header types that have already been recorded can trigger this collision
                // check.
                if (mSectionViewTypes.contains(itemViewType)) {
                    throw IllegalArgumentException("Item view type cannot be same as Section View Type")
                }
                itemViewType
            }
        }else{
            return getItemViewType(-1,position)
        }
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        // getItemViewType must already have recorded the type; RecyclerView asks for a position's
        // type before it creates a holder for it.
        return if (mSectionViewTypes.contains(viewType)&&isHeaderViewAdapter()) {
            onCreateViewHolderForSection(parent, viewType)
        } else {
            onCreateViewHolderForItem(parent, viewType)
        }
    }

    abstract fun onCreateViewHolderForSection(parent: ViewGroup, viewType: Int): CustomBaseViewHolder
    abstract fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder

    final override fun onBindViewHolder(holder: CustomBaseViewHolder, position: Int) {

        val sectionNumber:Int
        val itemPosition:Int
        if(isHeaderViewAdapter()) {
            val sectionDetail = getSectionDetailForPosition(position)
            // Headers return early, so the swipe handling below applies only to item rows.
            if (sectionDetail.adapterPosition == position) {
                onBindViewHolderForSection(holder, sectionDetail.sectionNumber)
                return
            }
            sectionNumber =sectionDetail.sectionNumber
            // The index within the section skips the header: position 5 with its header at 3 gives
            // item 1.
            itemPosition =  position - sectionDetail.adapterPosition - 1
        }
        else{
            sectionNumber =-1
            itemPosition = position
        }

        val view = holder.itemView
        // Swipe state lives on the row view, so a rebound view is either set to the recorded swipe
        // state or closed.
        if (view is SwipeMenuLayout) {
            if (swipedItemViewHolderPosition == position) {
                swipedItemViewHolderPosition = position
                view.setItemSwiped(swipedItemViewDirection)
            }else{
                // Every other row whose menu state isn't 1 is closed, so only the recorded
                // position keeps its swiped look after rebinding.
                if (view.mSwipeMenuState != 1) {
                    view.closeMenu()
                }
            }
            // Cleared once the swipe state is applied, so CustomItemAnimator skips the change
            // animation only for the rebind that onSwiped requested.
            holder.isSwipeLayoutChange = false
        }

        onBindViewHolderForItem(holder, sectionNumber, itemPosition)
    }

    abstract fun onBindViewHolderForSection(holder: CustomBaseViewHolder, sectionNumber: Int)
    abstract fun onBindViewHolderForItem(holder: CustomBaseViewHolder, sectionNumber: Int, itemPosition: Int)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registering while attached ensures any notify call on this adapter clears the cached
        // count and positions.
        registerAdapterDataObserver(myAdapterObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(myAdapterObserver)
    }

    private val myAdapterObserver = MyAdapterDataSetChanged()

    /**
     * Each kind of data change, including payload-only changes, drops both caches, because
     * positions are derived from the subclass counts.
     */
    private inner class MyAdapterDataSetChanged : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            clearCache()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            clearCache()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            clearCache()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            clearCache()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            clearCache()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            clearCache()
        }

        private fun clearCache() {
            mCountCache = -1
            mAdapterPositionCache.clear()
        }
    }

}
