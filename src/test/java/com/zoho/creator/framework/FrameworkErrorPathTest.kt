/*
 * Checks that server refusals become the ZCException types callers branch on, and that a server
 * error keeps the server's message. Each test starts a new StandInSession and closes it
 * afterwards. Two tests only initialize the session and then present a token the server never
 * issued. The last test signs in fully.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's refusals, as the ZCException types that the callers check. */
@RunWith(RobolectricTestRunner::class)
class FrameworkErrorPathTest {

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
    fun anUnknownAuthtokenIsAnInvalidTokenError() {
        session.initialize()
        // signing in keeps the token even when the user's details can't be had
        val user = ZOHOCreator.login("a-token-the-server-never-issued", false, null, null, null)

        // The XML user call and the JSON workspace call must both map the unknown token to type
        // 10.
        val xmlCall = assertThrows(ZCException::class.java) { ZOHOCreator.getZohoUserObjectRevamped(true) }
        assertEquals(10, xmlCall.type)
        val jsonCall = assertThrows(ZCException::class.java) { ZOHOCreator.getWorkSpaceList(user, false) }
        assertEquals(10, jsonCall.type)
    }

    @Test
    fun anUnknownOAuthTokenSignsOutAndIsAnInvalidTokenError() {
        session.initialize()
        // Turns on the OAuth path before the helper signs in with the unknown token.
        ZOHOCreator.oAuthImplementationEnabled = true
        session.oauthHelper.signIn("a-token-the-server-never-issued")

        val error = assertThrows(ZCException::class.java) { ZOHOCreator.getApplicationList(false) }

        assertEquals(10, error.type)
        // The refusal also signs the helper out.
        assertFalse(session.oauthHelper.isUserSignedIn())
    }

    @Test
    fun aServerErrorBodyIsAServerError() {
        session.signIn()
        // The server does not know this application link name. The error body becomes type 5
        // carrying the server's text.
        val unknown = ZCApplication("alexdemo", "Warehouse", "warehouse", false, null)

        val error = assertThrows(ZCException::class.java) { ZOHOCreator.getSectionList(unknown, true) }

        assertEquals(5, error.type)
        assertEquals("No application named warehouse in alexdemo", error.message)
    }
}
