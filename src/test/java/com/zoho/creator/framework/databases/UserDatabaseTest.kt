package com.zoho.creator.framework.databases

import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The user database's round trips, through the framework's cache of workspaces and applications as
 * the program keeps them in SQLite, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {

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
    fun theWorkspacesAreReadBackWithoutTheServerWithTheUsersOwnAndDefault() {
        val user = session.signIn()
        val fetched = ZOHOCreator.getWorkSpaceList(user, false)
        // The default workspace is set before the cached read so that the check on
        // defaultWorkSpace shows the choice was stored, not just kept in memory.
        assertTrue(ZOHOCreator.setDefaultWorkSpaceForUser(fetched.workSpaceList.first { it.name == "northwind" }))
        // If the count is the same at the later check, every cached read in between was answered
        // without the server.
        val requests = session.server.state.requests().size

        // as an on-premise user's list is read
        val cached = ZOHOCreator.getWorkSpaceList(user, true)

        assertEquals(requests, session.server.state.requests().size)
        // The two lists are compared as sets of id and name pairs, so the order in which the cache
        // returns workspaces does not matter.
        assertEquals(fetched.workSpaceList.map { it.workSpaceId to it.name }.toSet(), cached.workSpaceList.map { it.workSpaceId to it.name }.toSet())
        assertEquals("alexdemo", cached.myWorkSpace!!.name)
        assertEquals("northwind", cached.defaultWorkSpace!!.name)
    }

    @Test
    fun theAppListsAreReadBackWithTheirDetailsWithoutTheServer() {
        val user = session.signIn()
        val workspaces = ZOHOCreator.getWorkSpaceList(user, false).workSpaceList
        // Reduces each application to the values the cache must keep. Sorting by link name makes
        // the server list and the cached list comparable whatever order each comes in.
        fun details(apps: List<ZCApplication>?) = apps!!.map {
            listOf(it.appLinkName, it.appName, it.appOwner, it.workspaceId, it.applicationID, it.dateFormat, it.timeZone, it.createdTime,
                it.createdBy)
        }.sortedBy { it[0].toString() }
        // as the application list screen fetches them
        val fetched = workspaces.map { details(ZOHOCreator.getApplicationList(it, false)) }
        val requests = session.server.state.requests().size

        assertEquals(fetched, workspaces.map { details(ZOHOCreator.getApplicationList(it, true)) })
        // Locale.ENGLISH lets the month name "Jan" parse under any default locale on the test
        // machine.
        val created = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).parse("20-Jan-2024 08:15:00")
        assertEquals(listOf(listOf("field-service", "Field Service", "northwind", "1000000002", "2000000003", "MM/dd/yyyy",
            "America/Chicago", created, "sam.okafor")), fetched[workspaces.indexOfFirst { it.name == "northwind" }])
        // without a workspace, as an application is looked up by its link name: the default one's list
        assertEquals(fetched[workspaces.indexOfFirst { it.name == "alexdemo" }], details(ZOHOCreator.getApplicationList(true)))
        // The overload without a workspace is included in this count, so it must also read from
        // the cache.
        assertEquals(requests, session.server.state.requests().size)
    }
}
