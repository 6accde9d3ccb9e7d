package com.zoho.creator.ui.report.calendarreport.bookings

import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

/**
 * A day's cell of the calendar's grid. A tap on an enabled cell tells cellClickListener a copy of
 * its day (the adapter reuses day for the cell's next binding).
 */
class CellViewHolder(val dateCellView: DateCellView) : RecyclerView.ViewHolder(dateCellView) {

    var day: Calendar? = null
    var cellClickListener: CalendarGridAdapter.OnDateCellClickListener? = null

    init {
        dateCellView.setOnClickListener { view ->
            val cellDay = day
            if (view.isEnabled && cellDay != null) {
                cellClickListener?.onDateCellClick(this, cellDay.clone() as Calendar)
            }
        }
    }
}
