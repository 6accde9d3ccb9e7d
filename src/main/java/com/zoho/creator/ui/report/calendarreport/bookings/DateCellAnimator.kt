package com.zoho.creator.ui.report.calendarreport.bookings

import android.view.View

/**
 * Shows a day's new events count with a short pop, the count growing from nothing; once all the
 * counts it started are shown, the listener that the calendar's properties hold is told.
 */
class DateCellAnimator(private val calendarProperties: CalendarProperties) {

    interface DateCellAnimationListener {
        fun onEventCountUpdateAnimationsEnd()
    }

    private var runningAnimations = 0

    private val animatingViews = HashSet<View>()

    /**
     * Starts the pop of the cell's count after startDelay milliseconds (none for -1).
     */
    fun animateItem(holder: CellViewHolder, startDelay: Int) {
        val countView = holder.dateCellView.eventsCountTextView
        if (animatingViews.add(countView)) {
            runningAnimations++
        }
        countView.scaleX = 0f
        countView.scaleY = 0f
        countView.animate().scaleX(1f).scaleY(1f).setStartDelay(Math.max(startDelay, 0).toLong()).setDuration(300)
            .withEndAction {
                if (animatingViews.remove(countView)) {
                    runningAnimations--
                    if (runningAnimations == 0) {
                        calendarProperties.dateCellAnimationListener?.onEventCountUpdateAnimationsEnd()
                    }
                }
            }.start()
    }
}
