/*
 * Checks the calendar and timeline report screens by opening each report through ProgramScreens,
 * waiting for the BookingsCalendarFragment nested in its CalendarReportFragment, and reading what
 * the grid, the month and count texts and the day's record list show. JUnit builds a new instance
 * for each test, so each test gets its own ProgramScreens and a session that is created and signed
 * in before it and closed after it. Every reading helper idles the main looper first, because the
 * grid and the lists are filled on later frames; a view read too early would still be empty.
 */
package com.zoho.creator.ui.report

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.report.base.DetailViewListActivity
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.calendarreport.CalendarReportFragment
import com.zoho.creator.ui.report.calendarreport.R
import com.zoho.creator.ui.report.calendarreport.bookings.BookingsCalendarFragment
import com.zoho.creator.ui.report.calendarreport.bookings.CollapsibleCalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/**
 * The calendar and timeline reports, opened from the program's start against the server stand-in
 * with the data of stubs/data.json: Orders_Calendar (by Order_Date) and Order_Timeline (by
 * Delivery_Time) open on March 2024, with order 1 (Harbor Cafe, 14 March, delivered 15 March) and
 * order 2 (Green Grocer, 16 March, delivered 18 March); Event_Calendar opens on March 2024 too,
 * and holds one event, on 20 April 2024.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarReportTest {

    /**
     * Assigned in startServer, so it is set before any test body runs.
     */
    private lateinit var session: StandInSession
    /**
     * Unlike the session, this is not replaced in startServer; each test still gets a fresh one
     * because JUnit makes a new test instance for each test.
     */
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        // The session is initialized before it signs in; the sign-in uses a token that the
        // session's own server state issues for LOGIN_NAME.
        session.initialize()
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        // Closes the session after every test, whether the test passed or failed.
        session.close()
    }

    @Test
    fun aCalendarReportOpensOnItsMonthWithEachDaysEventCount() {
        val calendar = openCalendar("Order Management", "Orders Calendar")

        // The report opens on March 2024, the month of both orders' Order_Date.
        assertEquals("March 2024", monthText(calendar))
        // Only the 14th and the 16th have orders, so only those two cells have a second text,
        // their count.
        assertEquals(mapOf("14" to "1", "16" to "1"), dayCounts(calendar))
        // In month mode the count view sums the whole month: one order on the 14th plus one on the
        // 16th gives 2.
        assertEquals("2 events", eventsCountText(calendar))
    }

    @Test
    fun theCalendarSwitchesBetweenItsMonthAndTheWeekOfTheSelectedDay() {
        val calendar = openCalendar("Order Management", "Orders Calendar")

        // the 1st of March is selected: its week begins on Sunday 25 February
        screens.viewWithText(calendar.requireActivity(), "Week").performClick()
        // The mode the calendar view reports once the Week tab is clicked; the Month click below
        // sets it back to 200.
        assertEquals(201, calendarView(calendar).getCurrentCalendarMode())
        // 2024 is a leap year, so the week from Sunday 25 February runs 25 to 29 February and then
        // 1 and 2 March, seven cells in all.
        assertEquals(listOf("25", "26", "27", "28", "29", "1", "2"), shownDays(calendar))
        // In week mode the count view shows this text and no number.
        assertEquals("today", eventsCountText(calendar))

        screens.viewWithText(calendar.requireActivity(), "Month").performClick()
        assertEquals(200, calendarView(calendar).getCurrentCalendarMode())
        // Back in month mode, only March's 31 days are drawn at full alpha, which is all the cells
        // helper keeps.
        assertEquals((1..31).map { it.toString() }, shownDays(calendar))
        assertEquals("2 events", eventsCountText(calendar))
    }

    @Test
    fun aDayPickedInTheMonthShowsItsWeekAndItsRecords() {
        val calendar = openCalendar("Order Management", "Orders Calendar")

        // Only full-alpha cells are searched, so the 14 found is March's and never a neighbouring
        // month's day.
        dayCell(calendar, "14").performClick()

        // Picking a day moves the grid to that day's week, Sunday 10 to Saturday 16 March.
        assertEquals(listOf("10", "11", "12", "13", "14", "15", "16"), shownDays(calendar))
        // take(1) keeps each card's first text; the 14th holds only order 1, so one card is shown
        // and its first text is Harbor Cafe.
        assertEquals(listOf(listOf("Harbor Cafe")), cards(calendar).map { it.take(1) })
    }

    @Test
    fun theNextMonthShowsItsOwnEventCounts() {
        val calendar = openCalendar("Event Planner", "Event Calendar")

        // Moves the calendar from March on to April.
        calendar.requireView().findViewById<View>(R.id.calendar_next_mnth_icon).performClick()

        // the month's records are fetched once the calendar has rested on it for a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // waitFor returns false on timeout instead of throwing, so it is wrapped in assertTrue to
        // make a timeout fail the test.
        assertTrue(screens.waitFor { eventsCountText(calendar) == "1 event" })
        assertEquals("April 2024", monthText(calendar))
        // The single event of Event Calendar falls on 20 April, so only that cell carries a count.
        assertEquals(mapOf("20" to "1"), dayCounts(calendar))
    }

    @Test
    fun aTappedRecordOpensItsDetail() {
        val calendar = openCalendar("Order Management", "Orders Calendar")
        // The 16th holds only order 2, so its list has one card.
        dayCell(calendar, "16").performClick()
        assertEquals(listOf(listOf("Green Grocer")), cards(calendar).map { it.take(1) })

        // the list's row holds the record's row (its first child) beside its swipe menu
        (recordsList(calendar).getChildAt(1) as ViewGroup).getChildAt(0).performClick()

        // The intent that the tap started; it is read and not launched.
        val detail = screens.startedIntent()!!
        assertEquals(DetailViewListActivity::class.java.name, detail.component!!.className)
        // Green Grocer is the only record in the day's list, so its position is 0.
        assertEquals(0, detail.getIntExtra("POSITION", -1))
        assertEquals("CALENDAR", detail.getStringExtra("FROM"))
    }

    @Test
    fun theAddButtonOpensTheFormAndTheNewRecordShowsOnItsDay() {
        val calendar = openCalendar("Order Management", "Orders Calendar")

        // The calendar's add button, which starts the form for a new record.
        calendar.requireView().findViewById<View>(R.id.add_record_btn).performClick()

        val started = screens.startedIntent()!!
        // The form activity is launched from the intent the calendar started, so it later returns
        // its result against that same intent.
        val formActivity = screens.start(started) as FormActivity
        val form = formActivity.supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
        // Waits until the Customer field exists and the form has no running task; filling fields
        // while it still loads could lose the input.
        assertTrue(screens.waitFor { form.fieldsLinearLayout?.findViewWithTag<View>("Customer") != null && !form.isAsyncTaskRunning() })
        form.fieldsLinearLayout!!.findViewWithTag<View>("Customer").findViewById<EditText>(R.id.fieldValueEditText).setText("Blue Door")
        // Tapping the date field's value opens a DatePickerDialog, taken as the latest dialog.
        form.fieldsLinearLayout!!.findViewWithTag<View>("Order_Date").findViewById<View>(R.id.choiceValueContainer).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MARCH is the month constant, so this picks 20 March 2024.
        picker.updateDate(2024, Calendar.MARCH, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the looper so the picked date reaches the form before it is submitted.
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = form.requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text.toString() == "Submit" }.performClick()
        // The data holds two orders, so the new one is order 3.
        assertTrue(screens.waitFor { dialogMessage() == "Order 3 for Blue Door is added" })
        formActivity.onBackPressed()
        // Back after the submit finishes the form, which sets its result code and intent.
        assertTrue(formActivity.isFinishing)

        // back on the calendar, which fetches its month again
        shadowOf(calendar.requireActivity()).receiveResult(started, shadowOf(formActivity).resultCode, shadowOf(formActivity).resultIntent)
        // The refetched month now holds three orders: 14, 16 and the new one on 20 March.
        assertTrue(screens.waitFor { eventsCountText(calendar) == "3 events" })
        assertEquals(mapOf("14" to "1", "16" to "1", "20" to "1"), dayCounts(calendar))
    }

    @Test
    fun aTimelineReportOpensOnItsMonthWithEachDaysEventCount() {
        // The timeline is read with the same helpers as the calendar, since it opens in the same
        // BookingsCalendarFragment.
        val timeline = openCalendar("Order Management", "Order Timeline")

        assertEquals("March 2024", monthText(timeline))
        // Timeline days follow Delivery_Time, so the counts sit on the 15th and the 18th and not
        // on the order dates.
        assertEquals(mapOf("15" to "1", "18" to "1"), dayCounts(timeline))
    }

    @Test
    fun aMonthWithNoRecordsShowsTheNoRecordsView() {
        val calendar = openCalendar("Event Planner", "Event Calendar")
        // Event Calendar opens on March 2024, but its single event is in April, so the month count
        // is zero.
        assertEquals("0 events", eventsCountText(calendar))

        // Any March day works here, since no day of the month has records.
        dayCell(calendar, "5").performClick()

        // With no records for the picked day, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, calendar.requireView().findViewById<View>(R.id.no_records_view).visibility)
        assertEquals(View.GONE, recordsList(calendar).visibility)
    }

    /** The calendar of a calendar or timeline report chosen on its application's dashboard, once it shows its month. */
    private fun openCalendar(applicationName: String, componentName: String): BookingsCalendarFragment {
        // Opens the report through the application's dashboard, the way the program's start
        // reaches it.
        val activity = screens.openComponent(applicationName, componentName) as ReportActivity
        var calendar: BookingsCalendarFragment? = null
        // Both fragments are looked up again on each poll, as the host and its child are attached
        // later; the loop ends once the child has its view.
        assertTrue(screens.waitFor {
            val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? CalendarReportFragment
            calendar = host?.childFragmentManager?.findFragmentById(R.id.fragment_child_place) as? BookingsCalendarFragment
            calendar?.view != null
        })
        // the grid and the lists are laid out on the next frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Not null here, as the assertTrue above only passes once calendar has a view.
        return calendar!!
    }

    private fun calendarView(calendar: BookingsCalendarFragment): CollapsibleCalendarView {
        return calendar.requireView().findViewById(R.id.collapsible_calendar_view)
    }

    private fun monthText(calendar: BookingsCalendarFragment): String {
        return calendar.requireView().findViewById<TextView>(R.id.current_month_textview).text.toString()
    }

    private fun eventsCountText(calendar: BookingsCalendarFragment): String {
        return calendar.requireView().findViewById<TextView>(R.id.events_count_view).text.toString()
    }

    /** The day cells that the grid shows, each as its visible texts: the date, then its events count if it has events. */
    private fun cells(calendar: BookingsCalendarFragment): List<Pair<View, List<String>>> {
        // A short idle lets the grid bind its cells before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val grid = calendar.requireView().findViewById<RecyclerView>(R.id.calendar_grid_recycler)
        // Cells not at full alpha are left out; in month mode this leaves exactly the month's own
        // days.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.alpha == 1f }.map { it to texts(it) }
    }

    private fun shownDays(calendar: BookingsCalendarFragment): List<String> {
        // Every kept cell shows its date as its first text, so index 0 is always present.
        return cells(calendar).map { it.second[0] }
    }

    private fun dayCounts(calendar: BookingsCalendarFragment): Map<String, String> {
        // A cell with events has two texts, its date then its count; cells with one text are
        // dropped.
        return cells(calendar).map { it.second }.filter { it.size == 2 }.associate { it[0] to it[1] }
    }

    private fun dayCell(calendar: BookingsCalendarFragment, day: String): View {
        // Throws NoSuchElementException when no shown cell has that date.
        return cells(calendar).first { it.second[0] == day }.first
    }

    private fun recordsList(calendar: BookingsCalendarFragment): ListView {
        return calendar.requireView().findViewById(R.id.records_listview)
    }

    /** The record cards that the day's list shows, each as its texts (the list's first row is its header). */
    private fun cards(calendar: BookingsCalendarFragment): List<List<String>> {
        // Idles half a second so the day's list has bound its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = recordsList(calendar)
        // Rows with no visible text are dropped.
        return (1 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    /** The message of the alert dialog on the screen, if one shows a message. */
    private fun dialogMessage(): String? {
        // Only the latest dialog is checked; any other kind of dialog gives null.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        // Gives null while the dialog is hidden or its message is empty.
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()?.takeIf { dialog.isShowing && it.isNotEmpty() }
    }

    private fun texts(view: View): List<String> {
        // A hidden view hides all its children, so none of its texts count.
        if (view.visibility != View.VISIBLE) return emptyList()
        // Empty texts are skipped, so a cell without events has only its date.
        if (view is TextView) return if (view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }
}
