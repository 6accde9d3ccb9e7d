package com.zoho.creator.ui.report.calendarreport.bookings

import java.util.Calendar

/**
 * What the user does in a CollapsibleCalendarView, told to the screen that shows it. Each date
 * given is a copy, at the start of its day.
 */
interface CalendarIntegrationHelper {

    /** The calendar is moving to another month (before onMonthChanged). */
    fun onMonthChanging(month: Calendar)

    /** The calendar shows another month, with the given day selected. */
    fun onMonthChanged(month: Calendar)

    /** In week mode, the calendar shows another week (or the week mode begins), with the given day selected. */
    fun onWeekChanged(week: Calendar)

    /** 200: the calendar shows its month, 201: the week of its selected day. */
    fun onCalendarModeChanged(calendarMode: Int)

    /** The calendar is about to collapse from its month to the week of the given day. */
    fun onPreSlideUpTransition(currentSelectedDate: Calendar)

    /** The user picked the day. */
    fun onDateSelected(selectedDate: Calendar)
}
