/*
 * Drives the app's screens through ProgramScreens against the StubServer and the data that
 * StandInSession sets up before each test and closes after it. Each test starts at the launcher
 * and follows the intent that each screen starts. It idles the main looper until a list or the
 * error page appears, then asserts the texts shown or the state left in ZOHOCreator and the
 * records database. Sign-in happens in startServer, so every test begins with a token that the
 * server issued.
 */
package com.zoho.creator.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.stubs.server.StubServer
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.form.FormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The program's start and its application list and dashboard, against the server stand-in with
 * the data of stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {

    /**
     * lateinit because startServer builds a new session for each test; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var session: StandInSession
    /**
     * ProgramScreens has no fields and reads the current Robolectric application on each call, so
     * one instance serves every test.
     */
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        // the app's settings name the server that the test started; the sign-in service holds a
        // token that the server issued; the program keeps its sign-in mode (CreatorApplication)
        val programsSignInMode = ZOHOCreator.oAuthImplementationEnabled
        session.initialize()
        ZOHOCreator.oAuthImplementationEnabled = programsSignInMode
        // The token comes from the server's own state for the fixed login name, so the first
        // request of any test carries a token that this server issued.
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        // Runs after each test, failed ones too, so the next test gets a new session.
        session.close()
    }

    private fun openApplicationList(): AppListActivity {
        screens.launch()
        // The cast fails the test with a ClassCastException if the launcher leads anywhere other
        // than AppListActivity.
        val list = screens.followStarted() as AppListActivity
        // waitForList gives false after 10 s with neither list rows nor the error page; the assert
        // turns that into a failure instead of checking an empty screen.
        assertTrue(screens.waitForList(list))
        return list
    }

    private fun openDashboard(applicationName: String): AppDashboardActivity {
        // Starts again from the launcher on each call, so a dashboard is always reached through a
        // fresh application list.
        screens.viewWithText(openApplicationList(), applicationName).performClick()
        val dashboard = screens.followStarted() as AppDashboardActivity
        assertTrue(screens.waitForList(dashboard))
        return dashboard
    }

    @Test
    fun theStartShowsTheApplicationListFromTheServer() {
        val launcher = screens.launch()
        assertTrue(launcher is LauncherActivity)
        val list = screens.followStarted()
        assertTrue(list is AppListActivity)
        // The launcher finishes itself once it has started the list screen.
        assertTrue(launcher.isFinishing)

        assertTrue(screens.waitForList(list))
        // The header, then each application that the server lists, in the server's order.
        assertEquals(listOf("Apps", "alexdemo", "Event Planner", "Order Management", "northwind", "Field Service"),
            screens.texts(list))
        assertEquals("alex.rivera", ZOHOCreator.getCurrentUser()!!.loginName)
    }

    @Test
    fun afterASignOutTheNextSignInShowsTheNewUser() {
        // the dashboard stores the application's components in the records store
        val dashboard = openDashboard("Order Management")
        // as the program signs out when the server refuses the token
        ZCBaseDelegate.getHelper(UIProjectHelper::class.java).signOut(dashboard, true)
        // The activity that signOut started; its intent is started by hand below, after the new
        // user's token is in place.
        val launcher = screens.startedIntent()!!
        val recordsDB = ZOHOCreator.recordsDBHelperObj
        val userDB = recordsDB.userDatabaseImpl.writableDatabase
        // queryNumEntries counts the rows of each table; all three tables must be empty after the
        // sign-out.
        assertEquals(listOf(0L, 0L, 0L), listOf("users", "workspaces", "zc_applications").map { DatabaseUtils.queryNumEntries(userDB, it) })
        assertTrue(recordsDB.isAllTablesDeleted())
        // A token for another user of the data file, so the restarted screens must load that user
        // instead of the signed-out one.
        session.oauthHelper.signIn(session.server.state.issueToken("sam.okafor"))

        screens.start(launcher)
        val list = screens.followStarted()
        assertTrue(screens.waitForList(list))
        assertEquals("Sam Okafor", ZOHOCreator.getCurrentUser()!!.displayName)
        assertEquals(listOf("Apps", "alexdemo", "Event Planner", "Order Management", "northwind", "Field Service"), screens.texts(list))
        // the signed-out user's stored data is gone
        assertEquals(listOf("Sam Okafor"), recordsDB.userDatabaseImpl.userTable.allZohoUser.map { it.displayName })
    }

    @Test
    fun aDownloadOfTheServersFileCarriesTheSignedInUsersToken() {
        val dashboard = openDashboard("Field Service")
        // an open URL to a record's file, as a form's or a page's script in the application gives it
        ZCBaseUtil.openUrl("/api/v1/northwind/field-service/report/All_Visits/downloadfile?filepath=8f3c21d0a7_pump_station_4.txt",
            dashboard, null, ZOHOCreator.getCurrentUser(), "New window", "", -1, null)

        val downloads = shadowOf(dashboard.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The request is queued only after main-looper work runs, so the test waits for exactly
        // one request.
        assertTrue(screens.waitFor { downloads.requestCount == 1 })
        val request = shadowOf(downloads.getRequest(0))
        // The shadow DownloadManager only records the request. The test opens the URL itself with
        // the request's headers, and the file text comes back only if those headers are accepted.
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        assertEquals("Pump Station 4: seals replaced, pressure normal.\n", connection.inputStream.reader().readText())
    }

    @Test
    fun withTheServerUnreachableTheStoredApplicationListIsShown() {
        val online = screens.texts(openApplicationList())
        // From here on, only data stored during the online start can fill the list.
        session.server.stop()

        screens.launch()
        val list = screens.followStarted()
        assertTrue(screens.waitForList(list))
        // The offline list must match the online one text for text.
        assertEquals(online, screens.texts(list))
    }

    @Test
    fun aFirstStartWithTheServerUnreachableShowsTheNetworkErrorAndRetrySignsIn() {
        // Kept so the new server can take the same port, which the app's settings point to.
        val port = session.server.port
        session.server.stop()
        val launcher = screens.launch()
        assertTrue(screens.waitForList(launcher))
        // Without any stored list, the launcher shows the error page itself and starts no other
        // screen.
        assertEquals(listOf("Apps", "No network connection.", "Retry"), screens.texts(launcher))

        // the network is back: the same server's address answers again
        val server = StubServer.start(port, File("stubs/data.json"))
        try {
            // The new server has its own state, so the token is issued again by it.
            session.oauthHelper.signIn(server.state.issueToken(StandInSession.LOGIN_NAME))
            screens.viewWithText(launcher, "Retry").performClick()
            val list = screens.followStarted()
            assertTrue(screens.waitForList(list))
            assertEquals(listOf("Apps", "alexdemo", "Event Planner", "Order Management", "northwind", "Field Service"), screens.texts(list))
        } finally {
            server.stop()
        }
    }

    @Test
    fun choosingAnApplicationShowsItsSectionsAndComponents() {
        val dashboard = openDashboard("Event Planner")

        assertEquals("event-planner", ZOHOCreator.currentApplication!!.appLinkName)
        // The back arrow and title, then the section header and the components under it.
        assertEquals(listOf("←", "Event Planner", "Events", "Add Event", "Event Calendar", "Welcome"), screens.texts(dashboard))
    }

    @Test
    fun choosingAFormComponentStartsFormActivityWithTheExtrasItReads() {
        val dashboard = openDashboard("Order Management")

        screens.viewWithText(dashboard, "Add Order").performClick()

        // startedIntent only reads the intent; FormActivity is never created here.
        val intent = screens.startedIntent()!!
        assertEquals(FormActivity::class.java.name, intent.component!!.className)
        assertEquals("Add_Order", ZOHOCreator.currentComponent!!.componentLinkName)
        assertEquals("order-management", ZOHOCreator.currentApplication!!.appLinkName)
        assertEquals("alex.rivera", intent.getParcelableExtra<ZOHOUser>("ZOHOUSER")!!.loginName)
        assertTrue(intent.getBooleanExtra("ISFROMSECTION", false))
    }

    @Test
    fun aKilledAppIsSentBackToTheLauncher() {
        // Android brings back a screen of the killed app; its current application is gone
        ZOHOCreator.currentApplication = null
        // A ZCApplication built by hand, as it would come back in the saved extras after the
        // process died.
        val application = ZCApplication("alexdemo", "Order Management", "order-management", false, null)
        val intent = Intent(RuntimeEnvironment.getApplication(), AppDashboardActivity::class.java)
            .putExtra(ApplicationUIHelperImpl.EXTRA_APPLICATION, application)

        val dashboard = screens.start(intent)

        // The dashboard finishes itself during setup because ZOHOCreator.currentApplication is
        // null.
        assertTrue(dashboard.isFinishing)
        assertEquals(LauncherActivity::class.java.name, screens.startedIntent()!!.component!!.className)
    }
}
