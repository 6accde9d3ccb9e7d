package com.zoho.creator.ui.report.calendarreport.bookings

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.ui.base.ZCBaseUtil
import java.util.Calendar

/**
 * A day of the calendar's grid: a line that parts it from the week above, its date, and below
 * the date the count of its events (hidden when it has none). The selected day, when highlighted,
 * shows its date on a circle of the selected colour; today's date is bold.
 */
class DateCellView(context: Context) : LinearLayout(context) {

    private val separatorView = View(context)
    private val dateTextView = TextView(context)
    internal val eventsCountTextView = TextView(context)
    private val selectedDateBackground = GradientDrawable()
    private var dateTextColor = Color.BLACK
    private var selectedDateTextColor = Color.WHITE
    private var isHighlightSelected = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        separatorView.setBackgroundColor(Color.LTGRAY)
        addView(separatorView, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        selectedDateBackground.shape = GradientDrawable.OVAL
        dateTextView.gravity = Gravity.CENTER
        val dateSize = ZCBaseUtil.dp2px(26, context)
        addView(dateTextView, LayoutParams(dateSize, dateSize).apply { topMargin = ZCBaseUtil.dp2px(2, context) })
        eventsCountTextView.textSize = 11f
        addView(eventsCountTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Every cell is HEIGHT_DP high: the week mode shows a row of that height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ZCBaseUtil.dp2px(HEIGHT_DP, context), MeasureSpec.EXACTLY))
    }

    fun setSelectedDateBackgroundColor(color: Int) {
        selectedDateBackground.setColor(color)
        eventsCountTextView.setTextColor(color)
    }

    fun setSeperatorAlpha(alpha: Float) {
        separatorView.alpha = alpha
    }

    fun setEventsCount(eventsCount: Int, hasNoEvents: Boolean) {
        eventsCountTextView.text = eventsCount.toString()
        eventsCountTextView.visibility = if (hasNoEvents) View.INVISIBLE else View.VISIBLE
    }

    fun setDateTextColor(color: Int) {
        dateTextColor = color
        updateDateLook()
    }

    fun setHighlightSelected(isHighlightSelected: Boolean) {
        this.isHighlightSelected = isHighlightSelected
        updateDateLook()
    }

    fun setSelectedDateBackgroundAlpha(alpha: Float) {
        selectedDateBackground.alpha = (alpha * 255).toInt()
    }

    fun setSelectedDateTextColor(color: Int) {
        selectedDateTextColor = color
        updateDateLook()
    }

    fun setToday(isToday: Boolean) {
        dateTextView.setTypeface(null, if (isToday) Typeface.BOLD else Typeface.NORMAL)
    }

    fun setDateSelected(isDateSelected: Boolean) {
        isSelected = isDateSelected
    }

    fun setDay(day: Calendar, eventsCount: Int) {
        dateTextView.text = day.get(Calendar.DAY_OF_MONTH).toString()
        setEventsCount(eventsCount, eventsCount <= 0)
    }

    private fun updateDateLook() {
        dateTextView.background = if (isHighlightSelected) selectedDateBackground else null
        dateTextView.setTextColor(if (isHighlightSelected) selectedDateTextColor else dateTextColor)
    }

    companion object {
        /** The height of a cell, so of a week's row. */
        const val HEIGHT_DP = 44
    }
}
