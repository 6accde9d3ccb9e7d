package com.zoho.creator.ui.page

import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.application
import com.zoho.creator.framework.component
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.JsEvaluatorInterface
import com.zoho.creator.ui.base.waitFor
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.util.CustomWebView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/**
 * ui/page's screens: a page of an application, opened in PageActivity as the program opens it,
 * against the server stand-in with the pages of stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageScreensTest.ScriptlessWebView::class, PageScreensTest.PrintService::class])
class PageScreensTest {

    private lateinit var session: StandInSession
    private var page: ActivityController<PageActivity>? = null

    @Before
    fun startServer() {
        session = StandInSession()
        session.signIn()
        ScriptlessWebView.jsEvaluators.clear()
        PrintService.jobs.clear()
    }

    @After
    fun stopServer() {
        // the page's window goes with its test: a layout pass of it in a later test would run the
        // page's global-layout listener between tests, when Robolectric has no application
        page?.close()
        session.close()
    }

    @Test
    fun anHtmlPageReachesTheWebView() {
        val html = "<html><body><h1>Orders today</h1><p>Open orders are listed in All Orders.</p></body></html>"
        val activity = openPage("Dashboard")

        // The page's HTML goes through zcSecurity.js in a WebView of its own first; Robolectric runs
        // no script, so the test hands back what the script gives for this page: the same HTML.
        waitFor { ScriptlessWebView.jsEvaluators.isNotEmpty() }
        ScriptlessWebView.jsEvaluators[0].returnResultToCallback(html)

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as HTMLPageFragment
        val webView = fragment.requireView().findViewById<WebView>(R.id.webview)
        waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val loaded = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals(ZCURL.creatorServerURL, loaded.baseUrl)
        assertTrue(loaded.data, loaded.data.contains("<h1>Orders today</h1><p>Open orders are listed in All Orders.</p>"))
        assertTrue(shadowOf(webView).getJavascriptInterface("ZCAndroid") is HTMLPageFragment.JavaScriptInterface)
    }

    @Test
    fun aZmlPageShowsItsTexts() {
        val activity = openPage("Home")

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZMLPageFragment
        val container = fragment.requireView().findViewById<ViewGroup>(R.id.zmlLayoutContainer)
        waitFor { container.childCount > 1 }
        // the texts and button labels of the page's ZML, in the page's order
        val shown = texts(container.getChildAt(1))
        val written = listOf("Welcome to Order Management", "Open orders are listed in All Orders.", "Count orders", "All orders")
        assertEquals(written, shown.filter { it in written })
        // the page allows print and PDF: both are in the screen's menu
        val menu = shadowOf(activity).optionsMenu
        assertEquals("Print", menu.findItem(R.id.zml_page_print).title)
        assertEquals("PDF", menu.findItem(R.id.zml_page_pdf).title)
    }

    @Test
    fun aZmlPagesFunctionButtonRunsTheFunctionAndShowsItsMessage() {
        val activity = openPage("Home")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZMLPageFragment
        val container = fragment.requireView().findViewById<ViewGroup>(R.id.zmlLayoutContainer)
        waitFor { container.childCount > 1 }

        // the button of the page's element count_orders, whose action runs the page's function
        container.findViewWithTag<View>("count_orders").performClick()
        // the function's message, counted by the server: the data file holds two orders
        waitFor { dialogMessage() != null }
        assertEquals("2 orders so far", dialogMessage())
    }

    @Test
    fun aWidgetsRequestIsAnsweredInItsWebView() {
        val activity = openPage("Home")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZMLPageFragment
        val helper = ZMLHelperImpl(activity, ZOHOCreator.currentComponent!!, fragment, false)
        val widget = CustomWebView(activity)
        val request = listOf("", "17", "data", "/api/v2/alexdemo/order-management/report/All_Customers", "GET")
            .joinToString("--ZCSeparator--", prefix = "zcprotocol://")

        assertTrue(helper.handleWidgetJSRequest(widget, request))
        waitFor { shadowOf(widget).lastEvaluatedJavascript != null }
        val script = shadowOf(widget).lastEvaluatedJavascript
        val prefix = "javascript:responseForRequest(\"17\",\""
        assertTrue(script, script.startsWith(prefix) && script.endsWith("\",\"\")"))
        val answer = JSONObject(String(Base64.decode(script.substring(prefix.length, script.indexOf('"', prefix.length)), Base64.NO_WRAP)))
        assertEquals("Maya Chen", answer.getJSONArray("data").getJSONObject(0).getString("Name"))
    }

    @Test
    fun aSearchThatOpensAPageCarriesTheSearchText() {
        val activity = openPage("Home")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZMLPageFragment
        // a page's search whose result is the Dashboard page, with the search text as its Customer
        val builder = ZMLPageBuilder(activity)
        builder.setZMLHelper(ZMLHelperImpl(activity, ZOHOCreator.currentComponent!!, fragment, false))
        val search = builder.getPageView(ZMLParser.getZMLPage(
            "<zml><search id=\"find\"><action resultComponent=\"page\" linkName=\"Dashboard\" parameters=\"Customer=input.search.value\"/></search></zml>"))

        val views = allViews(search)
        views.filterIsInstance<EditText>().single().setText("\$5 off")
        views.filterIsInstance<TextView>().single { it.text.toString() == "Search" }.performClick()
        assertEquals(PageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("Dashboard", ZOHOCreator.currentComponent!!.componentLinkName)
        assertEquals("Customer=\$5 off", ZOHOCreator.currentComponent!!.queryString)
    }

    @Test
    fun aPageThatEmbedsAFormIsPrintedOnceTheFormIsBuilt() {
        val activity = openPage("Order_Sheet")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZMLPageFragment
        val container = fragment.requireView().findViewById<ViewGroup>(R.id.zmlLayoutContainer)
        waitFor { container.findViewWithTag<View>("print_sheet") != null }

        // the page's Print button opens the export URL that prints the page: the page is built again
        // off screen, with its form, and printed when the form has its fields (a second later)
        container.findViewWithTag<View>("print_sheet").performClick()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            PrintService.jobs.isNotEmpty()
        }
        assertEquals(listOf("Order Sheet"), PrintService.jobs)
    }

    /** Opens the page component of order-management as the current component, in PageActivity. */
    private fun openPage(linkName: String): PageActivity {
        ZOHOCreator.currentApplication = session.application("alexdemo", "order-management")
        ZOHOCreator.currentComponent = session.component("alexdemo", "order-management", linkName)
        page = Robolectric.buildActivity(PageActivity::class.java).setup()
        return page!!.get()
    }

    private fun texts(view: View): List<String> {
        return when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun allViews(view: View): List<View> {
        return listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
    }

    /**
     * The message of an alert dialog on the screen, if one shows a message: not always the latest
     * dialog, as the page's embedded report can show its loader dialog after it.
     */
    private fun dialogMessage(): String? {
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
            .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }.firstOrNull { it.isNotEmpty() }
    }

    /** A WebView that keeps the script bridges named JsEvaluator, through which a script answers. */
    @Implements(WebView::class)
    class ScriptlessWebView : ShadowWebView() {

        @Implementation
        override fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
            super.addJavascriptInterface(obj, interfaceName)
            if (interfaceName == "JsEvaluator") {
                jsEvaluators.add(obj as JsEvaluatorInterface)
            }
        }

        companion object {
            val jsEvaluators = mutableListOf<JsEvaluatorInterface>()
        }
    }

    /** Android's print service: the names of the jobs that the app hands to the print manager. */
    @Implements(PrintManager::class)
    class PrintService {

        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            jobs.add(printJobName)
            return null
        }

        companion object {
            val jobs = mutableListOf<String>()
        }
    }
}
