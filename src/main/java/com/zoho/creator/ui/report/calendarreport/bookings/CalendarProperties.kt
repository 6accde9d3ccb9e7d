/*
 * Holds shared display state for a calendar view: the selected day, theme colour, transition flags
 * and per-day event counts. setSelectedDate must run before setEventsCount, because counts are
 * kept only for dates in the selected month and year. Counts are keyed by each date's exact
 * milliseconds.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.graphics.Color
import androidx.collection.LongSparseArray
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class CalendarProperties {
    var calendarMode = 200

    private val eventsCountArray = LongSparseArray<Int>()

    var selectedDate: Long = -1L
        private set

    val today: Calendar by lazy {
        Calendar.getInstance()
    }

    /**
     * Scratch calendar that isSameMonth reuses on each call; cloning it here creates today when
     * the object is built.
     */
    private val tempDate: Calendar = today.clone() as Calendar

    var themeColor: Int = Color.BLACK

    var isInTransition = false
    var dateCellAnimationListener: DateCellAnimator.DateCellAnimationListener? = null

    internal fun setSelectedDate(date: Calendar) {
        selectedDate = date.time.time
        date.get(Calendar.WEEK_OF_MONTH)
    }

    fun<T> setEventsCount(eventsMap : HashMap<Date, List<T>>) {
        // Old counts are cleared, so with a March selection a February date is skipped and reads
        // back as 0.
        eventsCountArray.clear()
        eventsMap.keys.filter { isSameMonth(selectedDate, it.time) }.map { eventsCountArray.put(it.time, eventsMap[it]?.size ?: 0) }
    }

    private fun isSameMonth(timeA : Long, timeB : Long) : Boolean {
        tempDate.timeInMillis = timeA
        val monthA = tempDate.get(Calendar.MONTH)
        val yearA = tempDate.get(Calendar.YEAR)
        tempDate.timeInMillis = timeB
        val monthB = tempDate.get(Calendar.MONTH)
        val yearB = tempDate.get(Calendar.YEAR)
        return monthA == monthB && yearA == yearB
    }

    fun getEventsCount(timeInMillis: Long) : Int {
        return eventsCountArray.get(timeInMillis) ?: 0
    }

    /**
     * Compares only day, month and year, so two times on the same day match.
     */
    fun isSameDay(date1: Calendar, date2: Calendar): Boolean {
        return date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH)
                && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
                && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
    }
}
