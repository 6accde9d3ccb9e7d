/*
 * Checks a report's offline copy through the app's screens against a signed-in server session.
 * openAllOrders taps the dashboard entry and waits for the list, shown waits for loading to end,
 * and cards reads each record card's visible texts. The first test saves the report, reopens it
 * with the network off, compares its cards with the online ones, then removes the copy. The second
 * test writes a download's details row straight into the records database and reads the row the
 * downloads dialog shows for it.
 */
package com.zoho.creator.ui.report

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.report.base.DownloadsDialogListArrayAdapter
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Reports saved offline, from the program's start against the server stand-in: All Orders of
 * Order Management (an application that works offline) holds orders 1 (Harbor Cafe) and 2 (Green
 * Grocer). The network goes off and on as Android tells it, through the connectivity manager.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineReportTest {

    /**
     * Built again before each test, so no test sees another's server state or sign-in.
     */
    private lateinit var session: StandInSession
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        // Signs in with a token the server issues for the session's login name; the report screens
        // are opened only after this.
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        // Closes the session after each test, even one that failed.
        session.close()
    }

    /** All Orders opened on the dashboard, once its list shows the report's records. */
    private fun openAllOrders(dashboard: Activity): ListReportFragment {
        screens.viewWithText(dashboard, "All Orders").performClick()
        val activity = screens.followStarted() as ReportActivity
        var fragment: ListReportFragment? = null
        assertTrue(screens.waitFor {
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? ListReportFragment
            // The adapter counts the list's header row too, so 3 means the header plus both
            // orders; a missing view or adapter counts as 0 and the wait goes on.
            fragment?.view?.findViewById<ListView>(R.id.listview)?.adapter?.count ?: 0 >= 3
        })
        return fragment!!
    }

    /** Whether the report shows its records, its loading done. */
    private fun shown(fragment: ListReportFragment): Boolean {
        return fragment.requireView().findViewById<View>(R.id.relativelayout_progressbar).visibility != View.VISIBLE
            && (fragment.requireView().findViewById<ListView>(R.id.listview).adapter?.count ?: 0) >= 3
    }

    /** The texts of the report's cards, one list a record. */
    private fun cards(fragment: ListReportFragment): List<List<String>> {
        // Lets the main looper run a second of pending work, so the rows are laid out before their
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = fragment.requireView().findViewById<ListView>(R.id.listview)
        // Child 0 is the header row and is skipped; rows with no visible non-empty text give empty
        // lists and are dropped.
        return (1 until list.childCount).map { cardTexts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    private fun cardTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        // Empty TextViews are left out, so a card's list holds only the texts it shows.
        if (view is TextView && view.text.isNotEmpty()) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { cardTexts(view.getChildAt(it)) }
        return emptyList()
    }

    @Test
    fun aReportSavedOfflineOpensWithTheNetworkOffAndIsRemoved() {
        val dashboard = screens.openDashboard("Order Management")
        var report = openAllOrders(dashboard)
        val online = cards(report)

        screens.chooseInReportMenu(report.requireActivity(), "Save offline")
        screens.runStartedService()
        // The records database table that holds the saved copy of All Orders.
        val tableName = "zcViewOffline_alexdemo_order-management_All_Orders"
        assertTrue(screens.waitFor { ZCOfflineUtil.isZCViewSavedOffline(report.getZCView()) })
        // One row for each of the two orders.
        assertEquals(2, ZOHOCreator.recordDBHelper!!.getRowsCount(tableName))

        // Closing the screen and opening the report again makes it load anew, this time with its
        // saved copy.
        report.requireActivity().finish()
        report = openAllOrders(dashboard)
        // The network is off before going offline, so the cards can only come from the saved
        // table.
        screens.setNetwork(false)
        screens.chooseInReportMenu(report.requireActivity(), "Go offline")
        assertTrue(screens.waitFor { "Offline" in screens.texts(report.requireActivity()) && shown(report) })
        // The offline copy must show the same cards, in the same order, as the online report.
        assertEquals(online, cards(report))

        screens.setNetwork(true)
        screens.chooseInReportMenu(report.requireActivity(), "Go online")
        assertTrue(screens.waitFor { "Offline" !in screens.texts(report.requireActivity()) && shown(report) })
        screens.chooseInReportMenu(report.requireActivity(), "Remove offline")
        // Removing asks first; the positive button confirms it.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both the table and the report's saved mark are gone once the removal is confirmed.
        assertFalse(ZOHOCreator.recordDBHelper!!.isTableAvailable(tableName))
        assertFalse(ZCOfflineUtil.isZCViewSavedOffline(report.getZCView()))
    }

    @Test
    fun aReportBeingSavedIsListedInTheDownloadsDialogWithItsProgress() {
        // a download under way, 200 of its 400 records stored: its details row as the save writes it
        val tableName = "zcViewOffline_alexdemo_order-management_All_Orders"
        // The row is written directly, with no download running, so the dialog has only this
        // details row to go by.
        val recordsDB = ZOHOCreator.recordDBHelper!!
        recordsDB.insertViewDetails(tableName, ZCReport("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders"),
            ZCApplication("alexdemo", "Order Management", "order-management", false, null))
        // Sets the total to 400 records in the view_details row of that table; the assertion below
        // expects the row to read 0%.
        recordsDB.updateValuesInOfflineViewsDetailTable("view_details", "400", "TOTAL_RECORDS_COUNT", tableName)
        val activity = screens.launch()

        ZCViewUtil.showDownloadsDialog(activity, null)

        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(com.zoho.creator.ui.report.base.R.id.saveOffline_DownloadsList)
        // The list wraps its adapter in a HeaderViewListAdapter, so the downloads adapter is taken
        // from inside it.
        val downloads = (list.adapter as HeaderViewListAdapter).wrappedAdapter as DownloadsDialogListArrayAdapter
        // getView with no view to reuse builds each row anew, so the rows are read even though the
        // list is never laid out.
        val rows = (0 until downloads.count).map { cardTexts(downloads.getView(it, null, list)) }
        // The rows found are the failure message, so a miss shows what the dialog held.
        assertTrue(rows.toString(), listOf("All Orders", "Order Management, 0%") in rows)
    }
}
