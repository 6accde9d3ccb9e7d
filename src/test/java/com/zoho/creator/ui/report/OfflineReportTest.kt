package com.zoho.creator.ui.report

import android.app.Activity
import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * Reports saved offline, from the program's start against the server stand-in: All Orders of
 * Order Management (an application that works offline) holds orders 1 (Harbor Cafe) and 2 (Green
 * Grocer). The network goes off and on as Android tells it, through the connectivity manager.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineReportTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()
    private val application get() = RuntimeEnvironment.getApplication()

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

    private fun openDashboard(): Activity {
        screens.launch()
        val list = screens.followStarted()
        check(screens.waitForList(list))
        screens.viewWithText(list, "Order Management").performClick()
        val dashboard = screens.followStarted()
        check(screens.waitForList(dashboard))
        return dashboard
    }

    /** All Orders opened on the dashboard, once its list shows the report's records. */
    private fun openAllOrders(dashboard: Activity): ListReportFragment {
        screens.viewWithText(dashboard, "All Orders").performClick()
        val activity = screens.followStarted() as ReportActivity
        var fragment: ListReportFragment? = null
        assertTrue(screens.waitFor {
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? ListReportFragment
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = fragment.requireView().findViewById<ListView>(R.id.listview)
        return (1 until list.childCount).map { cardTexts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    private fun cardTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView && view.text.isNotEmpty()) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { cardTexts(view.getChildAt(it)) }
        return emptyList()
    }

    /** Taps the report's menu button, then the action of the menu that shows the label. */
    private fun chooseInMenu(fragment: ListReportFragment, label: String) {
        // the menu button is the icon's layout
        (screens.viewWithText(fragment.requireActivity(), "⋮").parent as View).performClick()
        val menu = shadowOf(application).latestPopupWindow.contentView.findViewById<ListView>(R.id.action_more_popup_window)
        shadowOf(Looper.getMainLooper()).idle()
        val row = (0 until menu.childCount).map { menu.getChildAt(it) }.firstOrNull { label in cardTexts(it) }
            ?: throw AssertionError("No \"$label\" in the menu: " + (0 until menu.childCount).map { cardTexts(menu.getChildAt(it)) })
        menu.performItemClick(row, menu.getPositionForView(row), 0)
    }

    /** Runs the service that was started last, as Android runs it: created, then given its start. */
    private fun runStartedService() {
        val intent = shadowOf(application).nextStartedService ?: throw AssertionError("No service was started")
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(intent.component!!.className) as Class<out Service>
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
    }

    private fun setNetwork(connected: Boolean) {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, state))
    }

    @Test
    fun aReportSavedOfflineOpensWithTheNetworkOffAndIsRemoved() {
        val dashboard = openDashboard()
        var report = openAllOrders(dashboard)
        val online = cards(report)

        chooseInMenu(report, "Save offline")
        runStartedService()
        val tableName = "zcViewOffline_alexdemo_order-management_All_Orders"
        assertTrue(screens.waitFor { ZCOfflineUtil.isZCViewSavedOffline(report.getZCView()) })
        assertEquals(2, ZOHOCreator.recordDBHelper!!.getRowsCount(tableName))

        report.requireActivity().finish()
        report = openAllOrders(dashboard)
        setNetwork(false)
        chooseInMenu(report, "Go offline")
        assertTrue(screens.waitFor { "Offline" in screens.texts(report.requireActivity()) && shown(report) })
        assertEquals(online, cards(report))

        setNetwork(true)
        chooseInMenu(report, "Go online")
        assertTrue(screens.waitFor { "Offline" !in screens.texts(report.requireActivity()) && shown(report) })
        chooseInMenu(report, "Remove offline")
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(ZOHOCreator.recordDBHelper!!.isTableAvailable(tableName))
        assertFalse(ZCOfflineUtil.isZCViewSavedOffline(report.getZCView()))
    }

    @Test
    fun aReportBeingSavedIsListedInTheDownloadsDialogWithItsProgress() {
        // a download under way, 200 of its 400 records stored: its details row as the save writes it
        val tableName = "zcViewOffline_alexdemo_order-management_All_Orders"
        val recordsDB = ZOHOCreator.recordDBHelper!!
        recordsDB.insertViewDetails(tableName, ZCReport("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders"),
            ZCApplication("alexdemo", "Order Management", "order-management", false, null))
        recordsDB.updateValuesInOfflineViewsDetailTable("view_details", "400", "TOTAL_RECORDS_COUNT", tableName)
        val activity = screens.launch()

        ZCViewUtil.showDownloadsDialog(activity, null)

        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(com.zoho.creator.ui.report.base.R.id.saveOffline_DownloadsList)
        val downloads = (list.adapter as HeaderViewListAdapter).wrappedAdapter as DownloadsDialogListArrayAdapter
        val rows = (0 until downloads.count).map { cardTexts(downloads.getView(it, null, list)) }
        assertTrue(rows.toString(), listOf("All Orders", "Order Management, 0%") in rows)
    }
}
