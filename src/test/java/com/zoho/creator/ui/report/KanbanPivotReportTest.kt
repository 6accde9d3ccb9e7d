/*
 * Checks the kanban and pivot report screens by opening each report through ProgramScreens on a
 * session that is signed in before each test and closed after it. openKanban waits until the
 * kanban fragment has built its columns layout, and columnTexts then idles the main looper for a
 * second before it reads each column's title and the texts of its cards. The tests drive the
 * columns as a user would, by tapping the load-more view and by sending drag events, and then poll
 * the list adapters' counts until the server's answer has arrived.
 */
package com.zoho.creator.ui.report

import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.kanban.KanbanViewFragment
import com.zoho.creator.ui.report.kanban.R
import com.zoho.creator.ui.report.pivot.PivotViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import java.time.Duration

/**
 * Kanban and pivot reports, opened from the program's start against the server stand-in:
 * Orders_By_Status (Order Management) puts the orders in columns by their status, order 1 (Harbor
 * Cafe) is Open and order 2 (Green Grocer) Shipped; Sales_Chart and Sales_Table are pivots.
 */
@RunWith(RobolectricTestRunner::class)
class KanbanPivotReportTest {

    /**
     * Assigned in startServer before each test.
     */
    private lateinit var session: StandInSession
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        // Signs in with a token that the session's server state issues for LOGIN_NAME.
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        session.close()
    }

    /** The columns of the kanban report chosen on its dashboard, once they are shown. */
    private fun openKanban(): ViewGroup {
        // Opened through its application's dashboard, as the program's start reaches it.
        val activity = screens.openComponent("Order Management", "Orders by Status") as ReportActivity
        var columns: ViewGroup? = null
        assertTrue(screens.waitFor {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? KanbanViewFragment
            // The columns layout is searched again on each poll, since the fragment and its view
            // are attached later.
            columns = fragment?.view?.findViewById(R.id.kanban_columns_layout)
            (columns?.childCount ?: 0) > 0
        })
        return columns!!
    }

    /** Each column's title and the texts of its cards. */
    private fun columnTexts(columns: ViewGroup): List<Pair<String, List<List<String>>>> {
        // Waits one second of looper time so that every column's list has bound its cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return (0 until columns.childCount).map { i ->
            val column = columns.getChildAt(i)
            val list = column.findViewById<ListView>(R.id.kanban_column_listview)
            // Pairs each title with its cards; childCount counts only the rows the list has laid
            // out, not all adapter items.
            column.findViewById<TextView>(R.id.kanban_column_title).text.toString() to
                (0 until list.childCount).map { texts(list.getChildAt(it)) }
        }
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        // An empty text adds nothing, so a card gives only its filled texts.
        if (view is TextView) return listOfNotNull(view.text.toString().takeIf { it.isNotEmpty() })
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    @Test
    fun aKanbanReportShowsEachColumnWithItsRecords() {
        val columns = columnTexts(openKanban())
        assertEquals(listOf("Open", "Packed", "Shipped", "Delivered"), columns.map { it.first })
        // One card each in Open and Shipped; Packed and Delivered are empty.
        assertEquals(listOf(1, 0, 1, 0), columns.map { it.second.size })
        assertTrue(columns.toString(), columns[0].second[0].contains("Harbor Cafe"))
        assertTrue(columns.toString(), columns[2].second[0].contains("Green Grocer"))
    }

    @Test
    fun aColumnOfMoreThan20RecordsShows20AndLoadMoreBringsTheRest() {
        // 21 copies of order 1: Open holds 22 orders
        session.duplicateRecord("alexdemo", "order-management", "Orders_By_Status", "5000000001", 21)
        // The first column is Open.
        val open = openKanban().getChildAt(0)
        val records = open.findViewById<ListView>(R.id.kanban_column_listview)
        val loadMore = open.findViewById<View>(R.id.kanban_column_loadmore)
        // Of Open's 22 orders, the first page holds 20.
        assertEquals(20, records.adapter.count)
        assertEquals(View.VISIBLE, loadMore.visibility)

        loadMore.performClick()
        // After load more, the adapter holds all 22, and the load-more view hides because nothing
        // is left.
        assertTrue(screens.waitFor { records.adapter.count == 22 })
        assertEquals(View.GONE, loadMore.visibility)
    }

    @Test
    fun aRecordDraggedToAnotherColumnIsThereOnceTheColumnsAreLoadedAgain() {
        val columns = openKanban()
        // Called only for its one-second idle, so that the cards are laid out before the long
        // press.
        columnTexts(columns)
        // order 1's card is pressed long and dropped on Packed, as Android tells the column
        columns.getChildAt(0).findViewById<ListView>(R.id.kanban_column_listview).getChildAt(0).performLongClick()
        // The three events go to Packed, the second column, in the order Android sends them:
        // start, drop, end.
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED)) {
            columns.getChildAt(1).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build())
        }

        // Polls the adapters until Open loses its card to Packed: from 1, 0, 1, 0 to 0, 1, 1, 0.
        assertTrue(screens.waitFor {
            (0 until columns.childCount).map { columns.getChildAt(it).findViewById<ListView>(R.id.kanban_column_listview).adapter.count } == listOf(0, 1, 1, 0)
        })
        assertTrue(columnTexts(columns)[1].second[0].contains("Harbor Cafe"))
    }

    @Test
    fun aPivotChartAndAPivotTableShowTheServersPivotPage() {
        // Both pivot kinds are opened in turn and checked the same way.
        for ((name, linkName) in listOf("Sales Chart" to "Sales_Chart", "Sales Table" to "Sales_Table")) {
            val activity = screens.openComponent("Order Management", name) as ReportActivity
            var url: String? = null
            assertTrue(screens.waitFor {
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? PivotViewFragment
                // The URL last loaded into the pivot WebView is read through its Robolectric
                // shadow.
                url = fragment?.view?.findViewById<WebView>(R.id.pivot_view)?.let { shadowOf(it).lastLoadedUrl }
                url != null
            })
            // The page is the server's pivotview of the report, reached through the session
            // server's address with an authtoken parameter.
            assertTrue(url, url!!.startsWith("http://${session.server.address}/api/v1/alexdemo/order-management/report/$linkName/pivotview?authtoken="))
        }
    }
}
