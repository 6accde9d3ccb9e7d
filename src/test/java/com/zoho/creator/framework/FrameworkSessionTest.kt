/*
 * Runs sign-in, user caching, sign-out, workspace and application listing, and section loading
 * through the framework's calls. Each test checks both the returned models and what the server
 * recorded. Request counts from session.server.state show whether an answer came from the cache or
 * from the server. Each test builds its own session and signs in itself wherever it needs a user.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The framework's session jobs, through its own calls, against the server stand-in with the data
 * of stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkSessionTest {

    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        session = StandInSession()
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun initializeTakesTheServerFromTheAppSettings() {
        // Calling initialize alone, without signing in, is enough to set the domains, the files
        // directory and the device info.
        session.initialize()

        // Creator calls and accounts calls both go to the same server address.
        assertEquals(session.server.address, ZOHOCreator.getCreatorServerDomain())
        assertEquals(session.server.address, ZOHOCreator.getAccountsServerDomain())
        assertEquals(session.context.filesDir.path, ZOHOCreator.getFilesDir())
        assertTrue(ZOHOCreator.zcDeviceInfo!!.startsWith("os=2:"))
    }

    @Test
    fun signInLoadsTheUserAndSignOutDropsIt() {
        // signIn returns the loaded user and also writes the user's zuId to userStorage.
        val user = session.signIn()

        assertEquals("Alex Rivera", user.displayName)
        assertEquals("50010001", user.zuId)
        assertEquals(listOf("alex.rivera@example.com", "alex@example.org"), user.emailAddresses)
        assertEquals("50010001", session.userStorage.getZUID())
        // now cached: loading the user again asks the server nothing
        val requestsBefore = session.server.state.requests().size
        assertEquals("alex.rivera", ZOHOCreator.getZohoUserObjectRevamped(false).loginName)
        assertEquals(requestsBefore, session.server.state.requests().size)

        // The token is read before logout, which clears it. It is needed afterwards to ask the
        // server whether it still accepts the token.
        val token = session.userStorage.loadAuthToken()!!
        // logout(true) drops the current user and the stored token, and the server stops accepting
        // that token.
        ZOHOCreator.logout(true)

        assertNull(ZOHOCreator.getCurrentUser())
        assertNull(session.userStorage.loadAuthToken())
        assertFalse(session.server.state.isTokenValid(token))
    }

    @Test
    fun workspacesAreListedAndTheDefaultOneIsSet() {
        val user = session.signIn()

        val workspaceInfo = ZOHOCreator.getWorkSpaceList(user, false)
        assertEquals(setOf("alexdemo", "northwind"), workspaceInfo.workSpaceList.map { it.name }.toSet())
        // myWorkSpace and defaultWorkSpace name the same workspace until the default is changed.
        assertEquals("alexdemo", workspaceInfo.myWorkSpace!!.name)
        assertEquals("alexdemo", workspaceInfo.defaultWorkSpace!!.name)

        // The change is checked by listing again, which must now report northwind as the default.
        assertTrue(ZOHOCreator.setDefaultWorkSpaceForUser(workspaceInfo.workSpaceList.first { it.name == "northwind" }))
        assertEquals("northwind", ZOHOCreator.getWorkSpaceList(user, false).defaultWorkSpace!!.name)
    }

    @Test
    fun applicationsAreListedThenReadFromTheCache() {
        val user = session.signIn()
        val northwind = ZOHOCreator.getWorkSpaceList(user, false).workSpaceList.first { it.name == "northwind" }

        val applications = ZOHOCreator.getApplicationList(northwind, false)!!
        assertEquals(listOf("field-service"), applications.map { it.appLinkName })
        assertEquals("Field Service", applications[0].appName)
        assertEquals("northwind", applications[0].appOwner)
        // The first, non-cached listing makes exactly one POST to the applications endpoint.
        assertEquals(1, session.server.state.requestCount("POST", "/api/v2/applications"))

        // Passing true reads the stored list, so the POST count stays at 1.
        val cached = ZOHOCreator.getApplicationList(northwind, true)!!
        assertEquals(listOf("field-service"), cached.map { it.appLinkName })
        assertEquals(1, session.server.state.requestCount("POST", "/api/v2/applications"))
    }

    @Test
    fun anApplicationsSectionsAndComponentsAreLoaded() {
        val user = session.signIn()
        val myWorkspace = ZOHOCreator.getWorkSpaceList(user, false).myWorkSpace!!
        val application = ZOHOCreator.getApplicationList(myWorkspace, false)!!.first { it.appLinkName == "order-management" }

        // Besides the sections, this call fills in the application's theme color and offline flag
        // checked below.
        val sections = ZOHOCreator.getSelectedApplicationDetails(application, true)

        assertEquals(listOf("Orders", "Customers", "Analytics", "Pages"), sections.map { it.sectionName })
        assertEquals(listOf("Add_Order", "All_Orders", "Orders_Calendar", "Orders_By_Status", "Delivery_Map", "Order_Timeline"),
            sections[0].components.map { it.componentLinkName })
        // Hidden components are kept apart from the visible ones of the same section.
        assertEquals(listOf("Audit_Log"), sections[0].hiddenComponents.map { it.componentLinkName })
        // Across all sections, every listed component type appears at least once.
        assertEquals(setOf(ZCComponentType.FORM, ZCComponentType.REPORT, ZCComponentType.CALENDAR, ZCComponentType.KANBAN,
            ZCComponentType.MAP, ZCComponentType.TIMELINE, ZCComponentType.GRID, ZCComponentType.SPREADSHEET,
            ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY, ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE,
            ZCComponentType.PAGE, ZCComponentType.ZML_PAGE), sections.flatMap { it.components }.map { it.type }.toSet())
        assertEquals(4, application.themeColor)
        assertTrue(application.isOfflineSupported)
        // handed to the host to store for offline use
        assertEquals(listOf("insertIntoZCAppTable", "storeComponentsInfoInTable"), session.storedInRecordsDB.map { it.first })
        // assertSame checks identity: the list handed to storeComponentsInfoInTable is the very
        // object the call returned.
        assertSame(sections, session.storedInRecordsDB[1].second[1])
    }

    @Test
    fun componentDetailsAreLookedUpByLinkName() {
        session.signIn()

        // The result keeps the order of the link names that were asked for.
        val components = ZOHOCreator.getComponentDetails("alexdemo", "order-management", listOf("Audit_Log", "Home"))

        assertEquals(listOf("Audit_Log", "Home"), components.map { it.componentLinkName })
        assertEquals(listOf(ZCComponentType.REPORT, ZCComponentType.ZML_PAGE), components.map { it.type })
        assertEquals(listOf("4000000007", "4000000032"), components.map { it.componentID })
    }
}
