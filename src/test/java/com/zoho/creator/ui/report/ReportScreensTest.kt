package com.zoho.creator.ui.report

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * ui/report's screens, opened from the program's start as a user opens them, against the server
 * stand-in with the data of stubs/data.json: All_Orders holds orders 1 (Harbor Cafe, Open) and 2
 * (Green Grocer, Shipped).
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
    }
}
