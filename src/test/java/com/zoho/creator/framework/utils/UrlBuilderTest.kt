/*
 * Checks what ZCURL writes into request URLs and parameters, using a StandInSession created before
 * and closed after each test. The host follows the app settings until a data centre is saved in
 * user storage. The auth token goes in as a parameter unless OAuth is on or the call is the
 * feedback write. Other checks cover URLs written raw, form-encoded or masked, subform row calls
 * that name their row, and a user-access log written without the token.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.StandInSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** What the v1 URL builder puts in the URLs that every call of the v1 jobs goes out with. */
@RunWith(RobolectricTestRunner::class)
class UrlBuilderTest {

    /**
     * A new session for each test, closed in stopServer.
     */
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
    fun theHostIsTheAppSettingsOneUntilTheUserHasADataCentre() {
        // initialize() without a sign-in saves no data centre, so the URL uses the session
        // server's address.
        session.initialize()
        assertEquals("http://${session.server.address}/api/v1/alexdemo/order-management/sections",
            ZCURL.sectionMetaURL("order-management", "alexdemo").url)

        // as a sign-in in another data centre stores it
        session.userStorage.saveDataCenter("eu", "example.eu", "true")

        // Once saved, the data centre's prefix and domain build the host in place of the
        // app-settings one.
        assertEquals("http://eu-creator.example.eu/api/v1/alexdemo/order-management/sections",
            ZCURL.sectionMetaURL("order-management", "alexdemo").url)
        // the calls handed on to the v2 builder go to the same host
        assertEquals("http://eu-creator.example.eu/api/v2/alexdemo/order-management/form/Add_Order/meta",
            ZCURL.formMetaURL("order-management", "Add_Order", "alexdemo", 1, null).url)
    }

    @Test
    fun theSignedInUsersTokenGoesWithEveryCallButTheFeedbackRecord() {
        session.signIn()
        val token = session.userStorage.loadAuthToken()

        // When signed in, the default parameters hold exactly one pair: authtoken with the stored
        // token.
        assertEquals(listOf("authtoken" to token), ZCURL.getDefaultParams().map { it.name to it.value })
        // The token pair comes first, ahead of the XML body parameter.
        assertEquals(listOf("authtoken", "XMLString"),
            ZCURL.xmlWriteURL("alexdemo", "order-management", "<ZohoCreator/>", false).nvPair!!.map { it.name })
        // With the last argument true, as for the feedback record, no authtoken is added.
        assertEquals(listOf("XMLString"), ZCURL.xmlWriteURL("zoho1", "support", "<ZohoCreator/>", true).nvPair!!.map { it.name })
        // with OAuth the token goes in a header instead
        ZOHOCreator.oAuthImplementationEnabled = true
        assertEquals(emptyList<BasicNameValuePair>(), ZCURL.getDefaultParams())
    }

    @Test
    fun aUrlIsWrittenOutRawEncodedOrMasked() {
        val search = URLPair("http://host/api/v1/alexdemo/order-management/report/All_Orders",
            listOf(BasicNameValuePair("searchkey", "Blue Door & Co"), BasicNameValuePair("from", "1")), null)

        // getURLString joins name=value pairs with & after a ? and encodes nothing, so the space
        // and & in the value stay as given.
        assertEquals("http://host/api/v1/alexdemo/order-management/report/All_Orders?searchkey=Blue Door & Co&from=1",
            ZCURL.getURLString(search))
        val encoded = ZCURL.getEncodedURLString(search)
        // getEncodedURLString form-encodes each value: spaces become + and & becomes %26.
        assertEquals("http://host/api/v1/alexdemo/order-management/report/All_Orders?searchkey=Blue+Door+%26+Co&from=1", encoded)
        // maskURL replaces every parameter value with *** and keeps the path and the names.
        assertEquals("http://host/api/v1/alexdemo/order-management/report/All_Orders?searchkey=***&from=***", ZCURL.maskURL(encoded))
    }

    @Test
    fun aSubformRowCallNamesItsRowAsNewOrStored() {
        session.initialize()

        // Row number 2 with record ID "-1" names a new row by the sequence t::row_2. The field
        // Price of subform Items goes into the path as Items.Price.
        val newRow = ZCURL.subFormOnUser("order-management", "Add_Order", "Price", "Items", "alexdemo", emptyList(), false, 2, "-1")
        assertTrue(newRow.url, newRow.url.endsWith("/api/v1/alexdemo/order-management/form/Add_Order/field/Items.Price/onuserinput"))
        assertEquals(listOf("rowNumber" to "2", "rowSeqID" to "t::row_2"), newRow.nvPair!!.map { it.name to it.value })
        val storedRow = ZCURL.subFormDeleteRow("order-management", "Add_Order", "Items", "alexdemo", emptyList(), "5000000101", 1)
        // A stored row's sequence joins its record ID and row number with an underscore.
        assertEquals("5000000101_1", storedRow.nvPair!!.single { it.name == "rowSeqID" }.value)
    }

    @Test
    fun eachRequestIsLoggedForTheFeedbackWithoutItsToken() {
        session.signIn()
        // Old log files are cleared first, so the log read below holds only this test's requests.
        ZCAPI.deleteAllUserAccessedInfoFiles()

        // Fetching the user sends a request to /api/v1/user, which the log must record.
        ZOHOCreator.getZohoUserObjectRevamped(true)

        val log = File(ZCAPI.getFilePathOfUserAccessedInformations()!!).readText()
        assertTrue(log, log.contains("http://${session.server.address}/api/v1/user"))
        // The token string must not appear anywhere in the log text.
        assertFalse(log.contains(session.userStorage.loadAuthToken()!!))
        ZCAPI.deleteAllUserAccessedInfoFiles()
        // After deletion there is no log file, so the path lookup returns null.
        assertNull(ZCAPI.getFilePathOfUserAccessedInformations())
    }
}
