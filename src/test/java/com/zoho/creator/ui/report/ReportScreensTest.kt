package com.zoho.creator.ui.report

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.page.PageScreensTest
import com.zoho.creator.ui.report.base.DetailViewFragment
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.R
import com.zoho.creator.ui.report.listreport.TableViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.zoho.creator.ui.form.R as FormR

/**
 * ui/report's screens, opened from the program's start as a user opens them, against the server
 * stand-in with the data of stubs/data.json: All_Orders holds orders 1 (Harbor Cafe, Open) and 2
 * (Green Grocer, Shipped); Field Service's readings (All Readings, Readings by Meter) are 110, its
 * alarms (Open Alarms) none.
 */
@RunWith(RobolectricTestRunner::class)
class ReportScreensTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()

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

    /** The report screen of a component of an application's dashboard, chosen from the start. */
    private fun openReport(applicationName: String, componentName: String): ReportActivity {
        return screens.openComponent(applicationName, componentName) as ReportActivity
    }

    private fun cardTexts(card: View): List<String> {
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(card)
        return texts
    }

    @Test
    fun aListReportFromTheDashboardShowsItsRecordsAsCards() {
        val activity = openReport("Order Management", "All Orders")

        var listView: ListView? = null
        assertTrue(screens.waitFor {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
            listView = (fragment as? ListReportFragment)?.view?.findViewById(R.id.listview)
            listView?.adapter?.count ?: 0 >= 3
        })
        val list = listView!!
        // the list is laid out on the next frames: its first row is its header, then one card a
        // record, with the record's values
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val cards = (1 until list.childCount).map { cardTexts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
        assertEquals(listOf(listOf("1", "Harbor Cafe, 14-Mar-2024, Open"), listOf("2", "Green Grocer, 16-Mar-2024, Shipped")), cards)
        // with the records shown, the bar's title reads on the bar
        val bar = activity.findViewById<View>(R.id.toolBarStartScreen).background as ColorDrawable
        assertNotEquals(bar.color, activity.findViewById<TextView>(R.id.actionBarTitle).currentTextColor)
    }

    /** The fragment that took the place of the screen's container, once it is there. */
    private inline fun <reified T : Fragment> fragmentOf(activity: AppCompatActivity, containerId: Int = R.id.fragment_place): T {
        var fragment: T? = null
        assertTrue(screens.waitFor {
            fragment = activity.supportFragmentManager.findFragmentById(containerId) as? T
            fragment?.view != null
        })
        return fragment!!
    }

    /** A report's list, once it has rows. */
    private fun reportList(fragment: Fragment, listId: Int = R.id.listview): ListView {
        val list = fragment.requireView().findViewById<ListView>(listId)
        assertTrue(screens.waitFor { list.adapter != null && list.count > list.headerViewsCount + list.footerViewsCount })
        return list
    }

    /** The rows (group headers and records) that the list shows, as it was last told of them. */
    private fun shownRows(list: ListView) = (list.headerViewsCount until list.count - list.footerViewsCount).map { list.getItemAtPosition(it) }

    private fun recordIds(list: ListView) = shownRows(list).map { (it as ZCRecord).recordId }

    /** Scrolls the list down to its last row, a screen at a time, as a user does. */
    private fun scrollToEnd(list: ListView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val last = list.count - 1
        while (list.lastVisiblePosition < last) {
            list.scrollListBy(list.height)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun scrollingToTheEndOfAListReportLoadsTheNextPage() {
        // Log_Reading holds 110 readings; the app asks for 50 at a time
        val list = reportList(fragmentOf<ListReportFragment>(openReport("Field Service", "All Readings")))
        assertEquals(50, shownRows(list).size)

        scrollToEnd(list)

        assertTrue(screens.waitFor { shownRows(list).size == 100 })
        assertEquals((1..100).map { (4900000000 + it).toString() }, recordIds(list))
    }

    @Test
    fun pullToRefreshShowsTheServersChange() {
        val fragment = fragmentOf<ListReportFragment>(openReport("Order Management", "All Orders"))
        val list = reportList(fragment)
        assertEquals(listOf("5000000001", "5000000002"), recordIds(list))
        // another user deletes order 2 meanwhile
        (ZOHOCreator.currentView as ZCReport).deleteRecords(listOf("5000000002"), true)

        // the list pulled down, far enough to refresh
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshview)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // the refresh starts once the spinner's animation ends, which Android tells it as it draws
        // the spinner; Robolectric draws nothing, so the test tells it
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it.javaClass.simpleName == "CircleImageView" }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)

        assertTrue(screens.waitFor { recordIds(list) == listOf("5000000001") })
    }

    @Test
    fun aGroupedReportShowsItsGroupsUnderTheirHeadersAndKeepsThemOnTheNextPage() {
        // Readings_By_Meter groups the 110 readings by Meter: 55 North, then 55 South
        val list = reportList(fragmentOf<ListReportFragment>(openReport("Field Service", "Readings by Meter")), R.id.groupbylistviewviewfragment)
        fun groups() = shownRows(list).fold(mutableListOf<Pair<List<String>, Int>>()) { groups, row ->
            if (row is ZCGroup) groups.add(row.groupHeaderValues to 0) else groups[groups.size - 1] = groups.last().first to groups.last().second + 1
            groups
        }
        assertEquals(listOf(listOf("North") to 50), groups())
        // the first row under the list's header is the first group's header
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("North"), cardTexts(list.getChildAt(1)))

        scrollToEnd(list)

        assertTrue(screens.waitFor { shownRows(list).size == 2 + 100 })
        assertEquals(listOf(listOf("North") to 55, listOf("South") to 45), groups())
    }

    @Test
    fun aReportWithNoRecordsShowsItsNoRecordsView() {
        val fragment = fragmentOf<ListReportFragment>(openReport("Field Service", "Open Alarms"))
        val noRecords = fragment.requireView().findViewById<View>(R.id.no_records_msg_container)

        assertTrue(screens.waitFor { noRecords.visibility == View.VISIBLE })
        assertEquals(listOf("No records found"), cardTexts(noRecords))
    }

    @Test
    fun aGridReportOpensAsATableAndARowsTapShowsItsRecordsSummary() {
        val fragment = fragmentOf<TableViewFragment>(openReport("Order Management", "Customers Grid"))
        val header = fragment.requireView().findViewById<View>(R.id.table_header_scrollview)
        val table = fragment.requireView().findViewById<RecyclerView>(R.id.table_recycler_view)
        assertTrue(screens.waitFor { table.childCount >= 2 })
        assertEquals(listOf("Name", "Phone", "Discount"), cardTexts(header))
        assertEquals(listOf("Maya Chen", "+1 617 555 0101", "5"), cardTexts(table.getChildAt(0)))

        table.getChildAt(1).performClick()

        val summary = fragmentOf<DetailViewFragment>(fragment.requireActivity() as AppCompatActivity, R.id.summary_fragment_container)
        assertEquals(listOf("Name", "Omar Haddad", "Phone", "+1 617 555 0199", "Discount", "12"), cardTexts(summary.requireView()))
    }

    /** The report that a page of the screen embeds, once it shows. */
    private fun embeddedReport(page: AppCompatActivity): ListReportFragment {
        fun find(fragments: List<Fragment>): ListReportFragment? = fragments.firstNotNullOfOrNull {
            it as? ListReportFragment ?: find(it.childFragmentManager.fragments)
        }
        var report: ListReportFragment? = null
        assertTrue(screens.waitFor {
            report = find(page.supportFragmentManager.fragments)
            report?.view != null
        })
        return report!!
    }

    @Test
    @Config(shadows = [PageScreensTest.ScriptlessWebView::class])
    fun aReportEmbeddedInAnHtmlPageShowsItsRecordsInline() {
        PageScreensTest.ScriptlessWebView.jsEvaluators.clear()
        val page = screens.openComponent("Order Management", "Dashboard") as AppCompatActivity
        // the page's HTML goes through a script first, which Robolectric doesn't run: the script
        // gives the page's HTML back as it is
        assertTrue(screens.waitFor { PageScreensTest.ScriptlessWebView.jsEvaluators.isNotEmpty() })
        PageScreensTest.ScriptlessWebView.jsEvaluators[0].returnResultToCallback("<html><body><h1>Orders today</h1>" +
            "<p>Open orders are listed in All Orders.</p><div elname=\"zc-component\" viewlinkname=\"All_Orders\" " +
            "zc_mobileview=\"inline\">Loading orders</div></body></html>")

        val report = embeddedReport(page)

        assertEquals(listOf("5000000001", "5000000002"), recordIds(reportList(report)))
    }

    @Test
    fun aReportEmbeddedInAZmlPageShowsItsRecordsInline() {
        val page = screens.openComponent("Order Management", "Home") as AppCompatActivity

        val report = embeddedReport(page)

        assertEquals(listOf("5000000001", "5000000002"), recordIds(reportList(report)))
    }

    @Test
    fun theReportThatAFormOpensAfterItsSubmitOpens() {
        val form = fragmentOf<FormFragment>(screens.openComponent("Order Management", "Add Order") as AppCompatActivity)
        assertTrue(screens.waitFor { form.fieldsLinearLayout?.findViewWithTag<View>("Order_Date") != null && !form.isAsyncTaskRunning() })
        form.fieldsLinearLayout!!.findViewWithTag<View>("Customer").findViewById<EditText>(FormR.id.fieldValueEditText).setText("Blue Door")
        form.fieldsLinearLayout!!.findViewWithTag<View>("Order_Date").findViewById<View>(FormR.id.choiceValueContainer).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 4, 2) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screens.viewWithText(form.requireActivity(), "Submit").performClick()
        // the success message, then the form's open URL after submit: #Report:All_Orders
        assertTrue(screens.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()

        val report = fragmentOf<ListReportFragment>(screens.followStarted() as ReportActivity)

        assertEquals("All_Orders", ZOHOCreator.currentComponent!!.componentLinkName)
        assertEquals(listOf("5000000001", "5000000002", "5000000203"), recordIds(reportList(report)))
    }
}
