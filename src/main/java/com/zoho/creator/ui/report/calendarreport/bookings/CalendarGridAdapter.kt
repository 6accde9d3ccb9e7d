/*
 * Supplies a RecyclerView with a fixed grid of 42 consecutive days in which the month's 1st sits
 * at position weekStartIndex - 1. setMonth or updateMonth must run before any bind, because it
 * initializes the lateinit mMonth and also sets weekStartIndex and noOfDays, which map positions
 * to dates. Payload binds change only alpha, separator alpha or event count, while full binds
 * restyle the whole cell from CalendarProperties.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

class CalendarGridAdapter(
        private val context: Context,
        private val mCalendarProperties: CalendarProperties
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Calendar.DAY_OF_WEEK of the month's 1st, from 1 (Sunday) to 7 (Saturday); a month starting
     * on a Wednesday gives 4.
     */
    internal var weekStartIndex: Int = 0
        private set

    internal var noOfDays: Int = 30
        private set

    private lateinit var mMonth: Calendar

    var onDateCellClickListener: OnDateCellClickListener? =null

    fun setMonth(month: Calendar) {
        // Cloned so that moving to the 1st does not change the caller's Calendar.
        mMonth = month.clone() as Calendar
        mMonth.set(Calendar.DAY_OF_MONTH, 1)
        mMonth.getActualMaximum(Calendar.WEEK_OF_MONTH)
        weekStartIndex = mMonth.get(Calendar.DAY_OF_WEEK)
        noOfDays = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun updateMonth(month: Calendar) {
        setMonth(month)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return CellViewHolder(DateCellView(context).apply {
            setSelectedDateBackgroundColor(mCalendarProperties.themeColor)
        }).also {
            // The listener is copied into each holder when it is created, so replacing
            // onDateCellClickListener later leaves existing holders with the old one.
            it.cellClickListener = onDateCellClickListener
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

        if(holder is CellViewHolder && payloads.isNotEmpty()) {

            // Only the first payload is read, and it must be a Pair or the cast throws.
            val payload = payloads[0] as Pair<*, *>

            when(payload.first.toString()) {
                "SET_CELL_ALPHA" -> {

                    holder.dateCellView.setAlpha(payload.second as Float)

                    return
                }

                "SET_SEPERATOR_ALPHA" -> {
                    holder.dateCellView.setSeperatorAlpha(payload.second as Float)

                    return
                }

                "TRANSITION_CELL_ANIMATION" -> {

                    val keyFrameData = payload.second as CalendarRowKeyFrameData

                    if(keyFrameData.actionName == "SET_CELL_ALPHA") {

                        holder.dateCellView.setAlpha(keyFrameData.valueToAnimate)

                    } else if(keyFrameData.actionName == "SET_SEPERATOR_ALPHA") {

                        holder.dateCellView.setSeperatorAlpha(keyFrameData.valueToAnimate)
                    }

                    return
                }

                "UPDATE_EVENT_COUNT_WITH_ANIMATION" -> {

                    // getDay rewrites the holder's Calendar to this position's date before the
                    // count lookup. The animation runs only when there are events and the
                    // payload's second value is a DateCellAnimator.
                    val day = getDay(holder.day, position)
                    val eventsCount = mCalendarProperties.getEventsCount(day.time.time)
                    holder.dateCellView.setEventsCount(eventsCount, eventsCount <= 0)
                    if(eventsCount > 0) {

                        val animator = payload.second

                        if(animator is DateCellAnimator) {

                            animator.animateItem(holder, -1)
                        }
                    }

                    return
                }

                else -> return
            }
        }

        // Empty payloads or another holder type fall through to the default, which performs the
        // full bind below.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is CellViewHolder) {

            val day = getDay(holder.day, position)
            // With weekStartIndex 4 and noOfDays 30, position 3 gives 0 (the 1st), position 0
            // gives -3 and position 33 gives 30, and both of the latter fall outside the month.
            val positionFromMonth = position + 1 - weekStartIndex
            val isPrevNextMonthDate = positionFromMonth < 0 || positionFromMonth >= noOfDays
            val isInTransition = mCalendarProperties.calendarMode == 200
            val isSelected = day.timeInMillis == mCalendarProperties.selectedDate
            val isToday = mCalendarProperties.isSameDay(mCalendarProperties.today, day)

            if(isToday) {
                holder.dateCellView.setDateTextColor(mCalendarProperties.themeColor)
            } else {
                holder.dateCellView.setDateTextColor(Color.BLACK)
            }


            if(isInTransition) {
                holder.dateCellView.setHighlightSelected(isSelected && mCalendarProperties.isInTransition)
            } else {
                holder.dateCellView.setHighlightSelected(isSelected)
            }

            holder.dateCellView.setSelectedDateBackgroundAlpha(1f)
            holder.dateCellView.setSelectedDateTextColor(Color.WHITE)

            // Both branches set alpha and enabled explicitly because recycled holders keep the
            // previous cell's values; in mode 200, days outside the month are hidden and disabled.
            if(isPrevNextMonthDate && mCalendarProperties.calendarMode == 200) {
                holder.itemView.setAlpha(0f)
                holder.itemView.setEnabled(false)
            } else {
                holder.itemView.setAlpha(1f)
                holder.itemView.setEnabled(true)
            }

            // Kept on the holder so that getDay reuses this Calendar on the next bind.
            holder.day = day

            holder.dateCellView.setToday(isToday)
            holder.dateCellView.setDateSelected(isSelected)
            holder.dateCellView.setDay(day, mCalendarProperties.getEventsCount(day.time.time))

        }
    }

    private fun getDay(holderCalendar: Calendar?, position: Int): Calendar {

        val day = holderCalendar ?: mMonth.clone() as Calendar

        // Resetting to the 1st before adding the offset keeps a reused Calendar from carrying over
        // an earlier position's date.
        day.timeInMillis = mMonth.timeInMillis
        day.add(Calendar.DATE, position + 1 - weekStartIndex)

        return day
    }

    override fun getItemCount(): Int {
        return 42
    }

    interface OnDateCellClickListener {
        fun onDateCellClick(viewHolder: RecyclerView.ViewHolder,  calendar: Calendar)
    }
}
