/*
 * Fetches pages of one application through ZOHOCreatorPageUtil and checks what each kind returns.
 * An HTML page returns its HTML text, and a ZML page returns its ZML along with a cached copy. A
 * page function returns messages and an open-URL action, and a widget data request returns report
 * records. The signed-in session from startServer serves every call.
 */
package com.zoho.creator.framework

import android.util.Base64
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The framework's page jobs, through its own calls, against the server stand-in with the data of
 * stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
class PageJobsTest {

    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        session = StandInSession()
        session.signIn()
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun pagesAreFetchedAndAnswerTheirFunctionsAndWidgets() {
        // The HTML comes back whole, with embedded components left as elements.
        val dashboard = ZOHOCreatorPageUtil.getHtmlView(session.component("alexdemo", "order-management", "Dashboard"))
        assertEquals("<html><body><h1>Orders today</h1><p>Open orders are listed in All Orders.</p><div elname=\"zc-component\" " +
            "viewlinkname=\"All_Orders\" zc_mobileview=\"inline\">Loading orders</div></body></html>", dashboard.htmlContent)

        val home = session.component("alexdemo", "order-management", "Home")
        val zml = ZOHOCreatorPageUtil.getZMLStringForPage(home, true)
        assertTrue(zml.startsWith("<zml ") && zml.contains("Welcome to Order Management"))
        // kept for the next time the page opens
        assertEquals(zml, ZOHOCreator.readResponseFromFile(ZCFileUtil.getPageCacheMetaFile("alexdemo", "order-management", "Home"))!!.trimEnd())

        // The function is run by name, with both optional arguments left null.
        val function = ZOHOCreatorPageUtil.executePageFunction(home, "count_orders", null, null)
        assertEquals("2 orders so far", function.successMessage)
        assertEquals("https://tracking.example/orders", function.openUrlValue)
        assertEquals("Same window", function.openUrlWindowType)

        // a widget of the page asks the server for a report's records
        val request = ZCJSWidgetRequest.getInstance(listOf("", "17", "data", "/api/v2/alexdemo/order-management/report/All_Customers", "GET")
            .joinToString("--ZCSeparator--", prefix = "zcprotocol://"))!!

        val response = ZOHOCreatorPageUtil.getResponseForJSWidgetRequest(request)
        // An empty error description means the request succeeded.
        assertEquals("", response.getErrorDescription(false))
        // The widget response is Base64 with no line wrapping. Decoded, it is JSON with the
        // report's records under "data".
        val body = JSONObject(String(Base64.decode(response.getWidgetResponse(), Base64.NO_WRAP)))
        val names = body.getJSONArray("data").let { data -> (0 until data.length()).map { data.getJSONObject(it).getString("Name") } }
        assertEquals(listOf("Maya Chen", "Omar Haddad"), names)
    }
}
