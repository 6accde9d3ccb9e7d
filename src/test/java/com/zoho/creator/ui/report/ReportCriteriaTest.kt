/*
 * Robolectric tests that drive the report screens through their criteria and then check which
 * records the list or table shows. Each test opens a report through `openAllOrders` or
 * `openCustomersGrid`. These set the shared `report` that every other helper reads, so one of them
 * must run first. `openCriteria` taps a footer action and starts the criteria screen that the
 * report asked for. `finish` then closes that screen and hands its result back to the report by
 * hand, much as the system would. `waitFor` polls `orderNumbers` or `customerNames`, and each poll
 * advances the main looper, so loads the report posts can complete between checks.
 */
package com.zoho.creator.ui.report

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.report.base.ApplyCriteriaInReportActivity
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportAggregateSummaryActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.TableViewFragment
import com.zoho.creator.ui.report.listreport.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A report's criteria, chosen from the program's start as a user chooses them, against the server
 * stand-in with the data of stubs/data.json. The list report All Orders holds orders 1 (Harbor
 * Cafe, Open, 240.00, unpaid) and 2 (Green Grocer, Shipped, 99.50, paid); its filters are Status
 * and Paid, its custom filter "Unpaid orders". The table view Customers Grid holds Maya Chen
 * (Retail) and Omar Haddad (Wholesale); its custom filter is "Wholesale customers".
 */
@RunWith(RobolectricTestRunner::class)
class ReportCriteriaTest {

    /**
     * Created and initialized before each test and closed after it, so no test sees another's
     * server state.
     */
    private lateinit var session: StandInSession
    private val screens = ProgramScreens()
    /**
     * Set only by `openAllOrders` or `openCustomersGrid`; reading it before either runs throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var report: ReportActivity

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        // `initialize` must run before the server's state is read to issue the token that signs
        // the user in.
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    private fun openAllOrders() {
        report = screens.openComponent("Order Management", "All Orders") as ReportActivity
        // Waits until both orders are listed, so each test starts from the unfiltered two-record
        // state that its later checks compare against.
        assertTrue(screens.waitFor { orderNumbers() == listOf("1", "2") })
    }

    private fun openCustomersGrid() {
        report = screens.openComponent("Order Management", "Customers Grid") as ReportActivity
        assertTrue(screens.waitFor { customerNames() == listOf("Maya Chen", "Omar Haddad") })
    }

    @After
    fun stopServer() {
        session.close()
    }

    /**
     * `as?` yields null while the fragment is missing or is a table fragment, so `orderNumbers`
     * returns an empty list instead of throwing.
     */
    private val listFragment get() = report.supportFragmentManager.findFragmentById(R.id.fragment_place) as? ListReportFragment

    /** The first text of each card the list shows (the order number), top to bottom. */
    private fun orderNumbers(): List<String> {
        // Advancing the looper 100 ms on each poll lets posted loads and layouts run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val view = listFragment?.view ?: return emptyList()
        // Records sit in the plain list or in the group-by list; the first visible one is read,
        // and if neither is visible the result is empty.
        val list = listOf(R.id.listview, R.id.groupbylistviewviewfragment).map { view.findViewById<ListView>(it) }
            .firstOrNull { it.visibility == View.VISIBLE } ?: return emptyList()
        // Keeping only all-digit texts drops group headers: a grouped list whose first texts are
        // "Open", "1", "Shipped", "2" yields ["1", "2"].
        return (0 until list.childCount).mapNotNull { firstText(list.getChildAt(it)) }.filter { it.all(Char::isDigit) }
    }

    /** The first text of each row the table shows (a customer's name), top to bottom. */
    private fun customerNames(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val fragment = report.supportFragmentManager.findFragmentById(R.id.fragment_place) as? TableViewFragment
        val table = fragment?.view?.findViewById<RecyclerView>(R.id.table_recycler_view) ?: return emptyList()
        return (0 until table.childCount).mapNotNull { firstText(table.getChildAt(it)) }
    }

    /**
     * Depth-first search. A view that is not visible hides its whole subtree, and empty texts are
     * skipped, so the result is never an empty string.
     */
    private fun firstText(view: View): String? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.isNotEmpty()) return view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> firstText(view.getChildAt(i))?.let { return it } }
        return null
    }

    /**
     * Depth-first search for the first `ListView`, used to find the list inside the title's popup.
     */
    private fun findList(view: View): ListView? {
        if (view is ListView) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> findList(view.getChildAt(i))?.let { return it } }
        return null
    }

    /** Taps the footer's action with that icon, and gives the criteria screen it starts. */
    private fun openCriteria(icon: Int): ApplyCriteriaInReportActivity {
        (screens.viewWithText(report, report.getString(icon)).parent as View).performClick()
        // Robolectric records the intent the report asked to start for a result without launching
        // it, so the test starts it through `screens`.
        return screens.start(shadowOf(report).nextStartedActivityForResult.intent) as ApplyCriteriaInReportActivity
    }

    /** Taps the criteria screen's Done (or a menu item), and hands its result to the report. */
    private fun finish(criteria: ApplyCriteriaInReportActivity, menuItem: Int? = null) {
        if (menuItem == null) criteria.findViewById<View>(R.id.doneActionLayout).performClick()
        else shadowOf(criteria).clickMenuItem(menuItem)
        // The result must be `RESULT_OK` before it is delivered, or the test fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(criteria).resultCode)
        // Gives the report's `onActivityResult` the criteria screen's intent, code and data, as
        // the system would on return.
        shadowOf(report).receiveResult(criteria.intent, shadowOf(criteria).resultCode, shadowOf(criteria).resultIntent)
    }

    private fun checkRows(criteria: ApplyCriteriaInReportActivity, vararg rows: String) {
        val list = criteria.findViewById<ListView>(R.id.criteria_listview)
        // Each row is matched by equality of its adapter item; a missing row makes `first` throw
        // `NoSuchElementException`. Checking the row does not trigger a click.
        rows.forEach { row -> list.setItemChecked((0 until list.count).first { list.adapter.getItem(it) == row }, true) }
    }

    /** Searches the column with the operator and the value, as the search screen asks for them. */
    private fun search(column: String, operator: String, value: String): ApplyCriteriaInReportActivity {
        val criteria = openCriteria(R.string.icon_report_searchby)
        val fields = criteria.findViewById<RecyclerView>(R.id.criteria_search_recyclerview)
        // Idling lets the recycler view lay out its field rows, so the column's text can be found
        // and tapped.
        shadowOf(Looper.getMainLooper()).idle()
        (screens.viewWithText(criteria, column).parent as View).performClick()
        val operators = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The operator is chosen from the first dialog, and choosing it opens the value dialog.
        operators.performItemClick(null, (0 until operators.count).first { operators.adapter.getItem(it) == operator }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val valueDialog = ShadowDialog.getLatestDialog() as AlertDialog
        valueDialog.findViewById<MultiSearchInputEditText>(R.id.searchvalue_edittext)!!.setText(value)
        valueDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search screen shows the new condition as operator and value, for example "contains
        // harbor".
        assertTrue(screens.texts(criteria).contains("$operator $value"))
        assertTrue(fields.childCount > 0)
        return criteria
    }

    @Test
    fun aSearchByAColumnsValueShowsTheRecordsThatMatchAndTheHeaderCountsIt() {
        openAllOrders()
        // "harbor" matches only Harbor Cafe, so only order 1 remains.
        finish(search("Customer", "contains", "harbor"))
        assertTrue(screens.waitFor { orderNumbers() == listOf("1") })
        // the search's badge in the footer counts the searched column
        val badge = (screens.viewWithText(report, report.getString(R.string.icon_report_searchby)).parent as View)
            .findViewById<TextView>(R.id.actionbar_notifcation_textview)
        assertEquals(View.VISIBLE, badge.visibility)
        // The badge counts searched columns: one column gives "1".
        assertEquals("1", badge.text.toString())
    }

    @Test
    fun aSearchThatMatchesNothingShowsTheNoRecordsView() {
        openAllOrders()
        finish(search("Customer", "contains", "nobody"))
        // "nobody" matches no customer, so the list fragment shows its no-records container.
        assertTrue(screens.waitFor { listFragment!!.view!!.findViewById<View>(R.id.no_records_msg_container).visibility == View.VISIBLE })
    }

    @Test
    fun clearingTheSearchShowsAllRecordsAndTheSearchHistoryBringsItBack() {
        openAllOrders()
        finish(search("Customer", "contains", "green"))
        assertTrue(screens.waitFor { orderNumbers() == listOf("2") })
        // The clear menu item ends the screen with OK and no search, so both orders return.
        finish(openCriteria(R.string.icon_report_searchby), R.id.criteria_clear)
        assertTrue(screens.waitFor { orderNumbers() == listOf("1", "2") })

        val criteria = openCriteria(R.string.icon_report_searchby)
        shadowOf(criteria).clickMenuItem(R.id.criteria_search_history)
        val history = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // History entries show the value in quotes, unlike the screen's "contains green".
        assertEquals("Customer contains \"green\"", history.adapter.getItem(0))
        history.performItemClick(null, 0, 0)
        // Tapping a history entry ends the screen itself, so its result is delivered here directly
        // rather than through `finish`.
        shadowOf(report).receiveResult(criteria.intent, shadowOf(criteria).resultCode, shadowOf(criteria).resultIntent)
        assertTrue(screens.waitFor { orderNumbers() == listOf("2") })
    }

    @Test
    fun aFilterValueShowsTheRecordsThatHaveIt() {
        openAllOrders()
        val criteria = openCriteria(R.string.icon_filter)
        checkRows(criteria, "Status: Shipped")
        finish(criteria)
        // Only order 2 has the Status Shipped.
        assertTrue(screens.waitFor { orderNumbers() == listOf("2") })
    }

    @Test
    fun sortingByAColumnOrdersTheRecordsBothWays() {
        openAllOrders()
        var criteria = openCriteria(R.string.icon_sort)
        checkRows(criteria, "Customer")
        finish(criteria)
        // Ascending by Customer puts Green Grocer (2) before Harbor Cafe (1).
        assertTrue(screens.waitFor { orderNumbers() == listOf("2", "1") })

        criteria = openCriteria(R.string.icon_sort)
        criteria.findViewById<View>(R.id.criteria_descending).performClick()
        finish(criteria)
        // Descending reverses this to Harbor Cafe (1), then Green Grocer (2).
        assertTrue(screens.waitFor { orderNumbers() == listOf("1", "2") })
    }

    @Test
    fun groupingByAColumnShowsAGroupForEachOfItsValues() {
        openAllOrders()
        val criteria = openCriteria(R.string.icon_groupby)
        checkRows(criteria, "Status")
        finish(criteria)
        assertTrue(screens.waitFor {
            val texts = screens.texts(report)
            // Group headers carry the Status values, while the digit filter in `orderNumbers`
            // still yields both orders.
            orderNumbers() == listOf("1", "2") && texts.contains("Open") && texts.contains("Shipped")
        })
    }

    /** Picks the custom filter in the drop-down of the report's title. */
    private fun pickCustomFilter(name: String) {
        report.findViewById<View>(R.id.actionBarTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the title shows a popup window, and its list is found somewhere inside the
        // window's content.
        val filters = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // Items are compared by `toString`, as the adapter's items are not compared as strings.
        filters.performItemClick(null, (0 until filters.count).first { filters.adapter.getItem(it).toString() == name }, 0)
    }

    @Test
    fun aCustomFilterFromTheTitleShowsItsRecords() {
        openAllOrders()
        pickCustomFilter("Unpaid orders")
        assertTrue(screens.waitFor { orderNumbers() == listOf("1") })
    }

    @Test
    fun theRecordsCountOpensTheReportsAggregateSummary() {
        openAllOrders()
        // The records count is found by its tag anywhere in the window.
        report.window.decorView.findViewWithTag<View>("records_count_textview").performClick()
        val summary = screens.followStarted() as ReportAggregateSummaryActivity
        assertTrue(screens.waitFor {
            // The figures come from 240.00 and 99.50: their sum is 339.50, their average 169.75,
            // the minimum 99.50 and the maximum 240.00.
            screens.texts(summary).containsAll(listOf("Amount", "Sum: 339.50", "Average: 169.75", "Minimum: 99.50", "Maximum: 240.00"))
        })
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun onATabletTheRecordsCountShowsTheAggregateSummaryInTheDrawer() {
        // At 800 dp wide the summary opens in a drawer within the list fragment, not as a new
        // screen.
        openAllOrders()
        report.window.decorView.findViewWithTag<View>("records_count_textview").performClick()
        // the drawer slides open only as it is drawn: its summary's texts are read from its views
        assertTrue(screens.waitFor {
            val summary = listFragment!!.childFragmentManager.findFragmentById(R.id.aggregate_frameLayout_for_fragment)
            val layout = summary?.view?.findViewById<ViewGroup>(R.id.aggregate_summary_layout)
            // Every child of the summary layout is read as a `TextView`; a child of any other type
            // would fail the cast.
            layout != null && (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }
                    .containsAll(listOf("Amount", "Sum: 339.50", "Maximum: 240.00"))
        })
    }

    // The table view: its footer's actions reach the same screen through
    // TabletReportActionsDialogFragment, and it reloads its rows on the screen's result.

    @Test
    fun aTableViewSearchesByAColumnsValue() {
        openCustomersGrid()
        finish(search("Name", "contains", "omar"))
        // "omar" matches only Omar Haddad, so the table keeps one row.
        assertTrue(screens.waitFor { customerNames() == listOf("Omar Haddad") })
    }

    @Test
    fun aTableViewCustomFilterFromTheTitleShowsItsRows() {
        openCustomersGrid()
        pickCustomFilter("Wholesale customers")
        // Only Omar Haddad is Wholesale, so the custom filter leaves his row alone.
        assertTrue(screens.waitFor { customerNames() == listOf("Omar Haddad") })
    }
}
