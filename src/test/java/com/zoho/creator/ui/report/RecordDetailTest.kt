package com.zoho.creator.ui.report

import android.Manifest
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.application
import com.zoho.creator.framework.component
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.DetailViewListActivity
import com.zoho.creator.ui.report.base.MCRecordListAdapter
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.SummaryImagePreviewActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * A record's detail (summary) screen, opened from a report's record as a user opens it from the
 * program's start, against the server stand-in with the data of stubs/data.json: All_Orders holds
 * orders 1 (Harbor Cafe) and 2 (Green Grocer); Customer_Details lists the customers with their
 * logos and, in a related block, the orders of each (by the order's Account); All_Visits the visits,
 * with the file of Pump Station 4.
 */
@RunWith(RobolectricTestRunner::class)
class RecordDetailTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()
    private lateinit var report: ReportActivity
    private lateinit var listView: ListView

    @Before
    fun startServer() {
        session = StandInSession()
        // the program keeps its sign-in mode (CreatorApplication), which its downloads follow
        val programsSignInMode = ZOHOCreator.oAuthImplementationEnabled
        session.initialize()
        ZOHOCreator.oAuthImplementationEnabled = programsSignInMode
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        session.close()
    }

    /** Taps the card of the record at that position in the list report, and opens the screen it starts. */
    private fun openDetail(applicationName: String, componentName: String, position: Int): DetailViewListActivity {
        report = screens.openComponent(applicationName, componentName) as ReportActivity
        assertTrue(screens.waitFor {
            val fragment = report.supportFragmentManager.findFragmentById(R.id.fragment_place)
            val list = (fragment as? ListReportFragment)?.view?.findViewById<ListView>(R.id.listview)
            list?.let { listView = it }
            list?.adapter?.count ?: 0 > position + 1
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the list's first row is its header; each other row holds a record's card (under its swipe menu)
        (listView.getChildAt(position + 1) as ViewGroup).getChildAt(0).performClick()
        return screens.followStarted() as DetailViewListActivity
    }

    private fun showsTexts(activity: DetailViewListActivity, vararg texts: String): Boolean {
        return screens.waitFor { screens.texts(activity).containsAll(texts.toList()) }
    }

    @Test
    fun aRecordsDetailShowsItsValuesAndMovesToTheNextAndPreviousRecord() {
        val detail = openDetail("Order Management", "All Orders", 0)

        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "All Orders", "1 of 2", "Order No", "1", "Customer", "Harbor Cafe",
            "Order Date", "14-Mar-2024", "Status", "Open", "Amount", "240.00"))
        shadowOf(detail).clickMenuItem(2)
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "2 of 2", "Green Grocer", "16-Mar-2024", "Shipped"))
        assertEquals(false, shadowOf(detail).optionsMenu.findItem(2).isEnabled)
        shadowOf(detail).clickMenuItem(1)
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "1 of 2", "Harbor Cafe"))
    }

    @Test
    fun aRelatedBlockShowsTheRecordsOfItsReportThatBelongToTheRecord() {
        val detail = openDetail("Order Management", "Customer Details", 0)

        // Maya Chen's account has the order of Harbor Cafe, Omar Haddad's the one of Green Grocer
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "Name", "Maya Chen", "Orders", "Order No", "1", "Harbor Cafe"))
        assertTrue(screens.texts(detail).none { it == "Green Grocer" })
        shadowOf(detail).clickMenuItem(2)
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "Omar Haddad", "Orders", "Green Grocer"))
    }

    @Test
    fun anImageValueOpensFullScreen() {
        val detail = openDetail("Order Management", "Customer Details", 0)
        var logo: ImageView? = null
        assertTrue(screens.waitFor {
            logo = detail.window.decorView.findViewById<View>(R.id.image_view) as ImageView?
            logo?.drawable is BitmapDrawable && logo!!.drawable !is MCRecordListAdapter.AsyncDrawable && logo!!.visibility == View.VISIBLE
        })

        logo!!.performClick()
        val preview = screens.followStarted() as SummaryImagePreviewActivity
        // the image once downloaded (the placeholder before it is 16 pixels wide)
        assertTrue(screens.waitFor { (findImage(preview.window.decorView)?.drawable as? BitmapDrawable)?.bitmap?.width == 24 })
        val image = (findImage(preview.window.decorView)!!.drawable as BitmapDrawable).bitmap
        assertEquals(0xFFF08C1E.toInt(), image.getPixel(12, 12))
        assertTrue(screens.texts(preview).contains("Logo"))
    }

    @Test
    fun aFileValueIsDownloadedOnATap() {
        // the user has let the app keep files on the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = openDetail("Field Service", "All Visits", 0)
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "Pump Station 4", "Report", "Open"))

        // the row's file is downloaded from the server (MediaFieldClickListener, through
        // FileDownloader, with the sign-in's token) into the device's storage
        tap(screens.viewWithText(detail, "Open"))
        assertTrue(screens.waitFor {
            Environment.getExternalStorageDirectory().walk().any { it.name.endsWith("pump_station_4.txt") && it.readText() == "Pump Station 4: seals replaced, pressure normal.\n" }
        })
    }

    @Test
    fun onReturnTheListShowsTheRecordsChange() {
        val detail = openDetail("Order Management", "All Orders", 0)
        assertTrue(showsTexts(detail, "Harbor Cafe"))

        shadowOf(detail).clickMenuItem(3)
        val actions = ShadowDialog.getLatestDialog() as AlertDialog
        actions.listView.performItemClick(null, 1, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the server's message, then the summary pages through the records left
        assertTrue(screens.waitFor { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)?.isShown == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertTrue(screens.texts(detail).toString(), showsTexts(detail, "1 of 1", "Green Grocer"))

        detail.onBackPressed()
        shadowOf(report).receiveResult(shadowOf(report).nextStartedActivityForResult.intent, shadowOf(detail).resultCode, null)
        assertTrue(screens.waitFor { listView.adapter.count == 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("2", "Green Grocer, 16-Mar-2024, Shipped"), screens.texts(report).filter { it == "2" || it.startsWith("Green") })
    }

    @Test
    fun aRecordSummaryUrlOpensTheRecordsDetail() {
        val detail = openDetail("Order Management", "Customer Details", 0)
        assertTrue(showsTexts(detail, "Maya Chen"))

        // a record-summary URL, as a page's link or a script gives it
        ZCBaseUtil.openUrl("/alexdemo/order-management/record-summary/All_Orders/5000000002", detail, null,
            ZOHOCreator.getCurrentUser(), "New window", "", -1, null)
        val summary = screens.followStarted() as DetailViewListActivity
        assertTrue(screens.texts(summary).toString(), showsTexts(summary, "All Orders", "1 of 1", "Green Grocer", "Shipped"))
    }

    @Test
    fun aPageEmbedsARecordsSummary() {
        // Technician Home embeds the summary of the visit of Depot North
        val page = screens.openComponent("Field Service", "Technician Home")

        assertTrue(screens.texts(page).toString(), screens.waitFor {
            screens.texts(page).containsAll(listOf("Today's visits", "Site", "Depot North", "Stage", "Planned"))
        })
    }

    @Test
    fun aSubformEntrysImageIsShownWithoutItsScript() {
        val detail = openDetail("Order Management", "All Orders", 0)
        assertTrue(showsTexts(detail, "Harbor Cafe"))
        ZOHOCreator.currentApplication = session.application("alexdemo", "order-management")
        val orders = ZOHOCreatorReportUtil.getReport(true, session.component("alexdemo", "order-management", "All_Orders"))
        // an order's item, shown with its picture, whose text holds a script
        val items = ZCRecordValue(ZCField("Items", ZCFieldType.SUB_FORM, "Items"),
            linkedMapOf("0" to "Espresso beans <img src=\"https://harborcafe.example/beans.png\"><script>document.title = 'Beans'</script>"))
        val cell = FrameLayout(detail)
        cell.setTag(R.id.holder_id, RelatedViewDownloaderTask.SubformViewHolder(cell))

        ZCViewUtil.setRecordValuesForSubform(detail, null, cell, orders, null, orders.getRecord("5000000001"), items, orders)
        val page = shadowOf((cell.getTag(R.id.holder_id) as RelatedViewDownloaderTask.SubformViewHolder).webView).lastLoadData.data
        assertTrue(page, page.contains("Espresso beans") && page.contains("src=\"https://harborcafe.example/beans.png\""))
        assertFalse(page, page.contains("<script"))
    }

    /** Whether the print reached Android's print host, which has no print service under Robolectric. */
    private fun printHostAsked(report: String): Boolean {
        return screens.waitFor {
            session.server.state.requests().any { it.endsWith("/report/$report/audit") }
                && ShadowLog.getLogsForTag("PrintManager").any { it.msg.contains("android.software.print not available") }
        }
    }

    @Test
    fun aRecordIsPrintedFromItsDetailsMenu() {
        val detail = openDetail("Order Management", "All Orders", 1)
        assertTrue(showsTexts(detail, "Green Grocer"))

        shadowOf(detail).clickMenuItem(3)
        val actions = ShadowDialog.getLatestDialog() as AlertDialog
        val names = (0 until actions.listView.adapter.count).map { actions.listView.adapter.getItem(it).toString() }
        // Green Grocer has paid: the custom action "Mark paid" is not for it
        assertEquals(listOf("Edit", "Delete", "Duplicate", "Track delivery", "Print"), names)
        actions.listView.performItemClick(null, names.indexOf("Print"), 0)
        // the print is audited by the server, then handed to Android's print host
        assertTrue(printHostAsked("All_Orders"))
    }

    @Test
    fun aRecordsPrintUrlPrintsTheRecord() {
        val detail = openDetail("Order Management", "Customer Details", 0)
        assertTrue(showsTexts(detail, "Maya Chen"))

        // a record-print URL, as a page's link or a script gives it: ViewActionsHelper loads the
        // report with the record, then prints it
        ZCBaseUtil.openUrl("/alexdemo/order-management/record-print/All_Orders/5000000002", detail, null,
            ZOHOCreator.getCurrentUser(), "New window", "", -1, null)
        assertTrue(printHostAsked("All_Orders"))
    }

    /** A tap on the view, which its first clickable parent takes when it is not clickable itself. */
    private fun tap(view: View) {
        var target = view
        while (!target.isClickable) {
            target = target.parent as View
        }
        target.performClick()
    }

    private fun findImage(view: View): ImageView? {
        if (view is ImageView && view.visibility == View.VISIBLE) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findImage(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
