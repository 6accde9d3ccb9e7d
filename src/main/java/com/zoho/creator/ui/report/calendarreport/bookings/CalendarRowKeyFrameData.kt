package com.zoho.creator.ui.report.calendarreport.bookings

/**
 * One step of a row's animation in the calendar's grid: the action ("SET_CELL_ALPHA" or
 * "SET_SEPERATOR_ALPHA") and the value it sets.
 */
data class CalendarRowKeyFrameData(val actionName: String, val valueToAnimate: Float)
