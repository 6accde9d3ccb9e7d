package com.zoho.creator.app

import android.app.Activity
import android.widget.ListView
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    @Test
    fun savingAReportOfflineStoresItsForm() {
        saveAllVisitsOffline(openDashboard())
    }
}
