package com.zoho.creator.app

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.FormFragment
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

/**
 * Offline entries, from the program's start against the server stand-in: Field Service (an
 * application that works offline, of the workspace northwind) holds the report All Visits of the
 * form Log Visit, whose Site is mandatory; the form has no scripts, so it can be kept offline (Add
 * Order, with its on-load and formulas, cannot). The network goes off and on as Android tells it.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineEntriesTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()
    private val recordsDB get() = ZOHOCreator.recordDBHelper!!
    private lateinit var applicationList: Activity

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        session.close()
    }

    /** Field Service's dashboard, chosen in the application list (opened from the start once). */
    private fun openDashboard(): Activity {
        if (!::applicationList.isInitialized) {
            screens.launch()
            applicationList = screens.followStarted()
            check(screens.waitForList(applicationList))
        }
        screens.viewWithText(applicationList, "Field Service").performClick()
        val dashboard = screens.followStarted()
        check(screens.waitForList(dashboard))
        return dashboard
    }

    /** All Visits saved offline from its menu: its records, and its form Log Visit. */
    private fun saveAllVisitsOffline(dashboard: Activity) {
        screens.viewWithText(dashboard, "All Visits").performClick()
        val report = screens.followStarted()
        assertTrue(screens.waitFor { (report.findViewById<ListView>(R.id.listview)?.adapter?.count ?: 0) >= 3 })
        screens.chooseInReportMenu(report, "Save offline")
        screens.runStartedService()
        assertTrue(screens.waitFor {
            recordsDB.isRowAvailable("table_names", "field-service_split_northwind_split_Log_Visit")
                && recordsDB.isDownloadCompletedForView("zcViewOffline_northwind_field-service_All_Visits")
        })
        report.finish()
    }

    /** Log Visit opened on the dashboard, then submitted once a site (empty for none). */
    private fun submitLogVisits(dashboard: Activity, vararg sites: String) {
        screens.viewWithText(dashboard, "Log Visit").performClick()
        val form = form(screens.followStarted())
        for (site in sites) {
            siteInput(form).setText(site)
            submit(form)
            // a fresh form for the next entry
            assertTrue(screens.waitFor { !form.isAsyncTaskRunning() && siteInput(form).text.isEmpty() })
        }
    }

    /** The form of the activity, once it shows its fields. */
    private fun form(activity: Activity): FormFragment {
        val form = (activity as FormActivity).supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
        assertTrue(screens.waitFor { form.fieldsLinearLayout?.findViewWithTag<View>("Site") != null && !form.isAsyncTaskRunning() })
        return form
    }

    private fun siteInput(form: FormFragment): EditText {
        return form.fieldsLinearLayout!!.findViewWithTag<View>("Site").findViewById(R.id.fieldValueEditText)
    }

    private fun submit(form: FormFragment) {
        val buttons = form.requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text.toString() == "Submit" }.performClick()
    }

    /**
     * The entries of Log Visit made with the network off, on the screen that the dashboard's row
     * opens: All Visits saved offline, then one entry a site.
     */
    private fun offlineEntries(vararg sites: String): OfflineEntriesActivity {
        val dashboard = openDashboard()
        saveAllVisitsOffline(dashboard)
        screens.setNetwork(false)
        submitLogVisits(dashboard, *sites)
        return openEntries(openDashboard(), "Log Visit: ${sites.size} to submit")
    }

    /** The screen of entries that the dashboard's row opens, once it lists them. */
    private fun openEntries(dashboard: Activity, row: String): OfflineEntriesActivity {
        screens.viewWithText(dashboard, row).performClick()
        val entries = screens.followStarted() as OfflineEntriesActivity
        assertTrue(screens.waitFor { entries.findViewById<ListView>(R.id.listview)?.adapter != null })
        return entries
    }

    /** The sites of the entries listed, once the list is laid out. */
    private fun sites(entries: Activity): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = entries.findViewById<ListView>(R.id.listview)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }.map { it.first() }
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView && view.text.isNotEmpty()) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /** The form of the listed entry (its index), opened by a tap on it. */
    private fun openEntry(entries: OfflineEntriesActivity, index: Int): FormActivity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = entries.findViewById<ListView>(R.id.listview)
        clickable(list.getChildAt(list.headerViewsCount + index))!!.performClick()
        return screens.start(shadowOf(entries).nextStartedActivityForResult.intent) as FormActivity
    }

    private fun clickable(view: View): View? {
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) return (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        return null
    }

    /** Slides the entry's row left, as a finger does, and taps the item of its menu. */
    private fun swipe(entries: Activity, site: String, item: String) {
        val list = entries.findViewById<ListView>(R.id.listview)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { site in texts(it) }
        val y = (row.top + row.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.width * 0.9f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, list.width * 0.5f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, list.width * 0.1f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, list.width * 0.1f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val itemView = ArrayList<View>().also { row.findViewsWithText(it, item, View.FIND_VIEWS_WITH_TEXT) }.first()
        (itemView.parent as View).performClick()
    }

    /** The sites of All Visits on the server. */
    private fun sitesOnTheServer(): List<String> {
        val report = ZOHOCreatorReportUtil.getReport(true, ZCComponent("northwind", "field-service", ZCComponentType.REPORT, "All Visits", "All_Visits", -1))
        return report.records.map { record -> record.getValues().first { it.field.fieldName == "Site" }.value }
    }

    @Test
    fun savingAReportOfflineStoresItsForm() {
        saveAllVisitsOffline(openDashboard())
    }

    @Test
    fun entriesSubmittedWithoutTheNetworkShowOnTheDashboardAndInTheirList() {
        val entries = offlineEntries("North Yard", "South Gate")

        assertEquals(listOf("North Yard", "South Gate"), sites(entries))
    }

    @Test
    fun anEntryIsEditedInItsForm() {
        val entries = offlineEntries("North Yard", "South Gate")

        val formActivity = openEntry(entries, 0)
        val form = form(formActivity)
        assertEquals("North Yard", siteInput(form).text.toString())
        siteInput(form).setText("North Yard, gate 2")
        submit(form)

        assertTrue(screens.waitFor { formActivity.isFinishing })
        shadowOf(entries).receiveResult(formActivity.intent, shadowOf(formActivity).resultCode, null)
        assertTrue(screens.waitFor { sites(entries).sorted() == listOf("North Yard, gate 2", "South Gate") })
    }

    @Test
    fun anEntryIsDeletedBySwipe() {
        val entries = offlineEntries("North Yard", "South Gate")

        swipe(entries, "North Yard", "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(screens.waitFor { sites(entries) == listOf("South Gate") })
        assertEquals(1, recordsDB.getOfflineEntriesRecIdList("field-service_northwind_Log_Visit", false).size)
    }

    @Test
    fun entriesAreSubmittedInBulkWithTheNetworkBackAndARefusedOneStaysFailed() {
        // an entry without its site, which the server refuses
        val entries = offlineEntries("North Yard", "")
        screens.setNetwork(true)

        shadowOf(entries).clickMenuItem(R.id.app_submit_all)
        val bulkSubmit = screens.start(shadowOf(entries).nextStartedActivityForResult.intent)
        assertTrue(screens.waitFor { bulkSubmit.findViewById<View>(R.id.no_bulk_submit_entries).visibility == View.VISIBLE })

        assertTrue("North Yard" in sitesOnTheServer())
        val dashboard = openDashboard()
        assertEquals(listOf("Offline entries", "Log Visit: 1 failed"), screens.texts(dashboard).takeLast(2))
        // the failed entry, given its site, is submitted again
        val formActivity = openEntry(openEntries(dashboard, "Log Visit: 1 failed"), 0)
        val form = form(formActivity)
        siteInput(form).setText("Depot South")
        submit(form)
        assertTrue(screens.waitFor { formActivity.isFinishing })
        assertTrue("Depot South" in sitesOnTheServer())
        assertEquals(0, recordsDB.getOfflineEntriesRecIdList("field-service_northwind_Log_Visit", true).size)
    }
}
