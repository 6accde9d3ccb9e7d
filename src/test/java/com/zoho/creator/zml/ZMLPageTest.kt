/*
 * Tests that a ZML string is parsed into a page model and that ZMLPageBuilder draws that model as
 * Android views. Both tests parse the one shared sample. The first walks the parsed model, then
 * applies external data and a related element's new ZML to it. The second builds the view with a
 * helper that records page actions, lays it out 1000 pixels wide, and checks positions, taps and
 * the redraw of a related element. That redraw needs its calls in this order: pre-actions,
 * parseUpdatedZMLForElements, then post-actions.
 */
package com.zoho.creator.zml

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.FontSizeMap
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.ZMLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A ZML page read into its model, and drawn with its texts in their places.
 */
@RunWith(RobolectricTestRunner::class)
class ZMLPageTest {

    /**
     * The sample: a panel with a title row and a two-column row (an external count with a suffix,
     * and a button whose function action asks for confirmation), a related component that points
     * at the panel, and a search whose action names All_Orders.
     */
    private val zml = """
        <zml displayType="card" printEnabled="true">
          <clienttask>{"open_url":[]}</clienttask>
          <relatedcomponents>
            <component appLinkName="order-management" linkName="Add_Order"><element id="orders" type="panel"/></component>
          </relatedcomponents>
          <panel id="orders" bgColor="#ffffff">
            <pr><pc width="100%"><text id="title" size="5" bold="true" value="Orders"/></pc></pr>
            <pr>
              <pc width="50%"><text id="count" type="external">0<suffix size="1"> open</suffix></text></pc>
              <pc width="50%" hAlign="right"><button id="count_orders" text="Count"><action type="function" confirm="true"/></button></pc>
            </pr>
          </panel>
          <search id="find" placeholder="Customer"><action linkName="All_Orders"/></search>
        </zml>
    """.trimIndent()

    @Test
    fun zmlIsReadIntoThePageModel() {
        val page = ZMLParser.getZMLPage(zml)
        assertEquals("card", page.displayType)
        assertTrue(page.isPrintEnabled)
        assertEquals("""{"open_url":[]}""", page.clientTaskString)
        // Only the elements listed under the component with this app link name and link name come
        // back; here that is the panel "orders".
        assertEquals(listOf("orders"), page.getRelatedElements("alexdemo", "order-management", "Add_Order")!!.map { it.id })

        // the panel and the search stand in rows of their own
        assertEquals(2, page.pageRows.size)
        val panel = page.pageRows[0].elements.single() as PagePanel
        assertEquals("orders", panel.elementId)
        val title = ((panel.elements[0] as PageRow).elements[0] as PageElementContainer).elements[0] as PageText
        assertEquals("Orders", title.value)
        // The size attribute is checked against FontSizeMap's mapping of the same number, not
        // against a fixed text size.
        assertEquals(FontSizeMap.getTextSize(5), title.textStyle.textSize)
        assertTrue(title.textStyle.isBold)
        val columns = (panel.elements[1] as PageRow).elements.map { it as PageElementContainer }
        assertEquals(listOf("50%", "50%"), columns.map { it.width })
        val count = columns[0].elements[0] as PageText
        assertEquals("0", count.value)
        assertEquals(" open", count.suffixValue)
        assertEquals(FontSizeMap.getTextSize(1), count.suffixTextStyle!!.textSize)
        val button = columns[1].elements[0] as PageButton
        assertEquals("Count", button.buttonText)
        assertEquals(201, button.action!!.actionType)
        // The action tag carries no id, so its elementID is taken from the enclosing button's id.
        assertEquals("count_orders", button.action!!.elementID)
        // The confirm="true" attribute becomes isExecuteAfterConfirmation.
        assertTrue(button.action!!.isExecuteAfterConfirmation)
        val search = page.pageRows[1].elements.single() as PageSearch
        assertEquals(207, search.action!!.actionType)
        // The search action's linkName attribute is kept as a plain entry of paramsMap.
        assertEquals("All_Orders", search.action!!.paramsMap["linkName"])

        // values from the page's external data, and a related element's new ZML
        assertEquals(listOf("count"), page.externalDataElementIds)
        // JSON keys are matched by id to the external elements, and the count object read earlier
        // is changed in place, so it now reads "12".
        ZMLParser.parseAndSetExternalData(page.externalDataElements, """{"count": "12"}""")
        assertEquals("12", count.value)
        // The JSON maps an element id to its new ZML. The panel is replaced in pageRows, so the
        // test reads it again from the page and not from the old reference.
        ZMLParser.parseUpdatedZMLForElements(page, """{"orders": "<panel id='orders'><text id='title' value='Orders today'/></panel>"}""",
            page.relatedComponents!![0].relatedElements)
        val updated = page.pageRows[0].elements.single() as PagePanel
        assertEquals("Orders today", (updated.elements.single() as PageText).value)

        // an HTML page given whole is a single snippet
        val snippet = ZMLParser.getZMLPage("<zml><dsp><![CDATA[<p>Hi</p>]]></dsp></zml>").pageRows.single().elements.single() as PageSnippet
        // A zml that holds only a dsp CDATA block becomes one snippet that is both an HTML page
        // and a single snippet.
        assertTrue(snippet.isHtmlPage && snippet.isSingleSnippet)
        assertEquals("<p>Hi</p>", snippet.htmlContent)

        // A JSON body and a root other than zml are both rejected with ZMLException.
        assertThrows(ZMLException::class.java) { ZMLParser.getZMLPage("""{"message": "No such page"}""") }
        assertThrows(ZMLException::class.java) { ZMLParser.getZMLPage("<html/>") }
    }

    @Test
    fun thePageViewHoldsTheElementsTextsAndRunsTheirActions() {
        val context = RuntimeEnvironment.getApplication()
        val page = ZMLParser.getZMLPage(zml)
        val actions = mutableListOf<PageAction>()
        val builder = ZMLPageBuilder(context)
        builder.setZMLHelper(RecordingHelper(actions))
        val pageView = builder.getPageView(page)
        // The width is fixed at 1000 and the height is left open, so the page takes its natural
        // height; layout then gives real top and left values to compare.
        pageView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        pageView.layout(0, 0, 1000, pageView.measuredHeight)

        val root = pageView.findViewWithTag<View>("ZML-Layout")
        assertEquals(R.id.pageRootView, root.id)
        // The count and its suffix are drawn as one text, "0 open", and the search shows a
        // "Search" text although the model gives it only a placeholder.
        val texts = textViews(pageView).map { it.text.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Orders", "0 open", "Count", "Search")))

        // the count and its button share a row: the button in the right half
        val countView = pageView.findViewWithTag<View>("count")
        val buttonView = pageView.findViewWithTag<View>("count_orders")
        assertEquals(countView.top, buttonView.top)
        // The second column starts at half of the 1000-pixel width, so the button's left is at
        // least 500 and the count ends before it.
        assertTrue(countView.right <= buttonView.left && buttonView.left >= 500)

        buttonView.performClick()
        // The click reaches RecordingHelper.executePageAction, which records the button's action.
        assertEquals(listOf("count_orders"), actions.map { it.elementID })

        val searchView = pageView.findViewWithTag<ViewGroup>("find")
        textViews(searchView).filterIsInstance<EditText>().single().setText("Maya")
        // The typed text is handed to the action's params under ZCPageSearchText, so the last
        // recorded action carries it.
        textViews(searchView).single { it.text.toString() == "Search" }.performClick()
        assertEquals("Maya", actions.last().paramsMap["ZCPageSearchText"])

        // a related element is dimmed while it reloads, then drawn again from the updated page
        val relatedElements = page.relatedComponents!![0].relatedElements
        // Pre-actions find the related element's view by its tag and dim it to alpha 0.5.
        builder.doPreActionsForRelatedElementRefresh(pageView, relatedElements)
        assertEquals(0.5f, pageView.findViewWithTag<View>("orders").alpha)
        ZMLParser.parseUpdatedZMLForElements(page, """{"orders": "<panel id='orders'><text value='Orders today'/></panel>"}""", relatedElements)
        // Post-actions redraw the view from the updated model and restore alpha 1. The last
        // argument is passed as false.
        builder.doPostActionsForRelatedElementRefresh(page, pageView, relatedElements, false)
        val ordersView = pageView.findViewWithTag<View>("orders")
        assertEquals(1f, ordersView.alpha)
        assertEquals(listOf("Orders today"), textViews(ordersView).map { it.text.toString() })

        val search = page.pageRows[1].elements.single()
        // The title view reads the element's title when it is called, so the new title shows
        // without parsing again.
        search.title = "Find"
        assertEquals("Find", (builder.getElementTitleView(page, search) as TextView).text.toString())
    }

    /**
     * Collects views depth-first. An EditText is a TextView, so it is returned here too.
     */
    private fun textViews(view: View): List<TextView> {
        if (view is TextView) {
            return listOf(view)
        }
        if (view is ViewGroup) {
            return (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        }
        return emptyList()
    }

    /**
     * Every method returns null, false or its input unchanged, except executePageAction, which
     * appends to the shared list, so the tests read actions in the order they ran.
     */
    private class RecordingHelper(private val actions: MutableList<PageAction>) : ZMLHelper {
        override fun transformImageUrl(imageUrl: String) = imageUrl
        override fun handleWidgetJSRequest(webView: CustomWebView, reqStr: String) = false
        override fun getPicassoInstance(): Picasso? = null
        override fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? = null
        override fun doChangesAndLoadRichTextData(webView: CustomWebView, str: String) = false
        override fun getHTMLSnippetView(pageSnippet: PageSnippet, webViewWindowCount: Int): View? = null
        override fun getGalleryImageDownloadURL(imageURL: String) = imageURL
        override fun getEmbedView(pageEmbed: PageEmbed): View? = null
        override fun refreshEmbedView(embedName: String) {}
        override fun executePageAction(pageAction: PageAction) {
            actions.add(pageAction)
        }
        override fun getEmbedView(embedURL: String, width: Int, height: Int): View? = null
    }
}
