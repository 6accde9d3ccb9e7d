package com.zoho.creator.ui.report.calendarreport.bookings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.calendarreport.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A month's calendar that collapses to the week of its selected day. Above, the month between its
 * previous and next arrows, and the switch between month and week; then the days' names and the
 * grid of dates (CalendarGridAdapter, each date with its count of events). Mode 200 shows the
 * month: the arrows move a month, and a date that is picked is selected and the calendar collapses
 * to its week. Mode 201 shows the week: the arrows move a week, a picked date is selected, and the
 * children that the view's layout gives it (the selected day's records) show below the week; in
 * the month mode they are hidden. What the user does is told to the CalendarIntegrationHelper.
 */
class CollapsibleCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val calendarProperties = CalendarProperties()
    private val gridAdapter = CalendarGridAdapter(context, calendarProperties)
    private val dateCellAnimator = DateCellAnimator(calendarProperties)
    private var calendarIntegrationHelper: CalendarIntegrationHelper? = null
    /** The first day of the month shown, at the start of the day. */
    private val currentMonth: Calendar = Calendar.getInstance()
    private val selectedDate: Calendar = Calendar.getInstance()
    private lateinit var monthTextView: TextView
    private lateinit var modeTextView: TextView
    private lateinit var gridRecyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val calendarLayout = LayoutInflater.from(context).inflate(R.layout.collapsible_calendar_view, this, false)
        addView(calendarLayout, 0)
        monthTextView = calendarLayout.findViewById(R.id.current_month_textview)
        modeTextView = calendarLayout.findViewById(R.id.calendar_mode_textview)
        calendarLayout.findViewById<View>(R.id.calendar_prev_mnth_icon).setOnClickListener { moveBy(-1) }
        calendarLayout.findViewById<View>(R.id.calendar_next_mnth_icon).setOnClickListener { moveBy(1) }
        modeTextView.setOnClickListener {
            setCalendarMode(if (calendarProperties.calendarMode == 200) 201 else 200)
        }
        val weekdaysLayout = calendarLayout.findViewById<LinearLayout>(R.id.weekdays_header_layout)
        val dayNames = DateFormatSymbols.getInstance().shortWeekdays
        // the grid's weeks begin on Sunday
        for (day in Calendar.SUNDAY..Calendar.SATURDAY) {
            val dayNameView = TextView(context)
            dayNameView.gravity = Gravity.CENTER
            dayNameView.text = dayNames[day]
            weekdaysLayout.addView(dayNameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        calendarProperties.themeColor = ZCBaseUtil.getThemeColor(context)
        modeTextView.setTextColor(calendarProperties.themeColor)
        gridRecyclerView = calendarLayout.findViewById(R.id.calendar_grid_recycler)
        gridLayoutManager = object : GridLayoutManager(context, 7) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        gridRecyclerView.layoutManager = gridLayoutManager
        gridAdapter.onDateCellClickListener = object : CalendarGridAdapter.OnDateCellClickListener {
            override fun onDateCellClick(viewHolder: RecyclerView.ViewHolder, calendar: Calendar) {
                onDateClick(calendar)
            }
        }
        selectDate(Calendar.getInstance())
        gridRecyclerView.adapter = gridAdapter
    }

    fun setCalendarIntegrationHelper(calendarIntegrationHelper: CalendarIntegrationHelper) {
        this.calendarIntegrationHelper = calendarIntegrationHelper
    }

    fun setDateCellAnimationListener(dateCellAnimationListener: DateCellAnimator.DateCellAnimationListener) {
        calendarProperties.dateCellAnimationListener = dateCellAnimationListener
    }

    fun getCurrentCalendarMode(): Int {
        return calendarProperties.calendarMode
    }

    fun getCurrentMonth(): Calendar {
        return currentMonth.clone() as Calendar
    }

    fun isCurrentMonth(month: Calendar): Boolean {
        return month.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH) && month.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)
    }

    /**
     * Shows the day's month with the day selected, telling the helper nothing.
     */
    fun setDefaultMonth(month: Calendar) {
        selectDate(month)
    }

    /**
     * The counts of the days of the month shown: the number of records each day's key holds. From
     * a fetch in the background, the counts pop in.
     */
    fun <T> setEventsCount(eventsMap: HashMap<Date, List<T>>, isFromBackground: Boolean) {
        calendarProperties.setEventsCount(eventsMap)
        if (isFromBackground) {
            gridAdapter.notifyItemRangeChanged(0, gridAdapter.itemCount, Pair("UPDATE_EVENT_COUNT_WITH_ANIMATION", dateCellAnimator))
        } else {
            gridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the month (200) or the week of the selected day (201); the helper is told, and, for
     * the week, given the week.
     */
    fun setCalendarMode(calendarMode: Int) {
        if (calendarMode == calendarProperties.calendarMode) {
            return
        }
        changeCalendarMode(calendarMode)
        if (calendarMode == 201) {
            calendarIntegrationHelper?.onWeekChanged(selectedDate.clone() as Calendar)
        }
    }

    fun moveToToday(withAnimation: Boolean) {
        moveTo(Calendar.getInstance())
    }

    private fun changeCalendarMode(calendarMode: Int) {
        if (calendarMode == 201) {
            calendarIntegrationHelper?.onPreSlideUpTransition(selectedDate.clone() as Calendar)
        }
        calendarProperties.calendarMode = calendarMode
        gridAdapter.notifyDataSetChanged()
        showCalendarMode()
        calendarIntegrationHelper?.onCalendarModeChanged(calendarMode)
    }

    private fun onDateClick(day: Calendar) {
        selectDate(day)
        if (calendarProperties.calendarMode == 200) {
            changeCalendarMode(201)
        }
        calendarIntegrationHelper?.onDateSelected(selectedDate.clone() as Calendar)
    }

    /**
     * The arrows: a month in the month mode (to its first day), a week in the week mode.
     */
    private fun moveBy(step: Int) {
        val day = selectedDate.clone() as Calendar
        if (calendarProperties.calendarMode == 200) {
            day.time = currentMonth.time
            day.add(Calendar.MONTH, step)
        } else {
            day.add(Calendar.DATE, 7 * step)
        }
        moveTo(day)
    }

    private fun moveTo(day: Calendar) {
        val isOtherMonth = !isCurrentMonth(day)
        selectDate(day)
        val helper = calendarIntegrationHelper ?: return
        if (calendarProperties.calendarMode == 201) {
            helper.onWeekChanged(selectedDate.clone() as Calendar)
        } else if (isOtherMonth) {
            helper.onMonthChanging(selectedDate.clone() as Calendar)
            helper.onMonthChanged(selectedDate.clone() as Calendar)
        }
    }

    /**
     * Selects the day (at the start of the day, as the events' keys are) and shows its month.
     */
    private fun selectDate(day: Calendar) {
        selectedDate.time = ZCOfflineUtil.getStartOfDay(day.time)
        calendarProperties.setSelectedDate(selectedDate)
        currentMonth.time = selectedDate.time
        currentMonth.set(Calendar.DAY_OF_MONTH, 1)
        monthTextView.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentMonth.time)
        gridAdapter.updateMonth(currentMonth)
        showCalendarMode()
    }

    /**
     * The month shows all six rows of the grid; the week, one row high, the row of the selected
     * day, with the view's own children below it.
     */
    private fun showCalendarMode() {
        val isWeekMode = calendarProperties.calendarMode == 201
        modeTextView.setText(if (isWeekMode) R.string.calendar_label_month else R.string.calendar_label_week)
        for (index in 1 until childCount) {
            getChildAt(index).visibility = if (isWeekMode) View.VISIBLE else View.GONE
        }
        val position = selectedDate.get(Calendar.DAY_OF_MONTH) - 1 + gridAdapter.weekStartIndex - 1
        gridRecyclerView.layoutParams.height = if (isWeekMode) ZCBaseUtil.dp2px(DateCellView.HEIGHT_DP, context) else LayoutParams.WRAP_CONTENT
        gridLayoutManager.scrollToPositionWithOffset(if (isWeekMode) position - position % 7 else 0, 0)
        gridRecyclerView.requestLayout()
    }
}
