/*
 * Turns a ZML string into a ZMLPage tree and patches that tree later. getZMLPage parses the XML
 * and reads the root's page attributes. It sorts the root's children into client task, related
 * components, a whole-page HTML snippet, or elements. Elements go through getPanelElement, which
 * recurses via parseContainer, so each child records the container that holds it. After the rows
 * are set, one pass gathers external-data elements and gives snippets the page's font icon URL.
 * parseAndSetExternalData and parseUpdatedZMLForElements then act on a finished page. The object
 * keeps no state between calls.
 */
package com.zoho.creator.zml.android.parser

import android.graphics.Color
import android.view.Gravity
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.model.FontSizeMap
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedComponent
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import java.io.IOException
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * Reads ZML, the markup of a page: `<zml>` holds rows (`<pr>`) of columns (`<pc>`) of elements
 * (`<panel>`, `<text>`, `<button>`, `<search>`, `<snippet>`, `<embed>`, `<widget>`); an element
 * straight under `<zml>` is a row of its own. A panel and a column hold rows or elements, one
 * under another. `<dsp>` holds the HTML of a page shown whole.
 */
object ZMLParser {

    /**
     * Throws ZMLException for text that is not well-formed XML or whose root is not zml.
     */
    @Throws(ZMLException::class)
    fun getZMLPage(zmlString: String): ZMLPage {
        val root = parseDocument(zmlString).documentElement
        if (root.nodeName != "zml") {
            throw ZMLException("The page's root element is <${root.nodeName}>, not <zml>")
        }
        val page = ZMLPage()
        page.bgColor = parseColor(root.attr("bgColor"), page.bgColor)
        root.attr("displayType")?.let { page.displayType = it }
        root.attr("layoutType")?.let { page.layoutType = it }
        // attr gives null for a missing attribute, and null.toBoolean() is false, so only a value
        // of "true" (any case) turns these on.
        page.isPrintEnabled = root.attr("printEnabled").toBoolean()
        page.isPdfEnabled = root.attr("pdfEnabled").toBoolean()
        // The font icon URL is read before the children, so the snippet pass below can copy it.
        root.attr("fontIconFileUrl")?.let { page.fontIconFileUrl = it }

        val pageRows = mutableListOf<PageRow>()
        for (node in root.childElements()) {
            // A repeated clienttask or relatedcomponents child replaces the earlier one.
            when (node.nodeName) {
                "clienttask" -> page.clientTaskString = node.textContent.trim()
                "relatedcomponents" -> page.relatedComponents = parseRelatedComponents(node)
                "dsp" -> pageRows.add(rowOf(getHtmlPageSnippet(node)))
                else -> {
                    // Unknown tags give null and are skipped.
                    val element = getPanelElement(null, node) ?: continue
                    // A pr is kept as a row, and anything else, a pc included, is wrapped in a new
                    // row of its own. For example, <zml><text/><pr/></zml> gives two rows: one
                    // that holds the text, and the pr itself.
                    pageRows.add(element as? PageRow ?: rowOf(element))
                }
            }
        }
        page.pageRows = pageRows

        // This runs only after pageRows is assigned, so it sees the final rows.
        ZMLUtil.forEachElement(page.pageRows) {
            if (it.isExternalData) {
                page.addExternalDataElement(it)
            }
            if (it is PageSnippet) {
                it.fontIconFileUrl = page.fontIconFileUrl
            }
        }
        ZMLUtil.getSingleSnippet(page)?.isSingleSnippet = true
        return page
    }

    /**
     * The element an element node of ZML describes (a row, a column, a panel or a leaf), with all
     * it holds; null for a node that is not an element.
     */
    fun getPanelElement(parent: PageElement?, node: Node): PageElement? {
        // Text, comment and other non-element nodes give null.
        if (node !is Element) {
            return null
        }
        // An unknown tag returns null here, before any attribute is read.
        val element: PageElement = when (node.nodeName) {
            "pr" -> PageRow()
            "pc" -> PageElementContainer(PageElement.COLUMN)
            "panel" -> PagePanel()
            "text" -> parseText(node)
            "button" -> parseButton(node)
            "search" -> parseSearch(node)
            "snippet" -> parseSnippet(node)
            "embed" -> parseEmbed(node)
            "widget" -> PageWidget().apply { widgetUrl = node.attr("url") ?: "" }
            else -> return null
        }
        (parent as? PageElementContainer)?.let { element.parent = it }
        // Common attributes are read once the element exists, because they depend on its kind: a
        // button's default width, a search's colour and its reused action.
        parseCommonAttributes(element, node)
        if (element is PageElementContainer) {
            // Children are read after the container's own attributes, and each child gets this
            // container as parent.
            parseContainer(element, node)
        }
        return element
    }

    /**
     * Fills the elements whose values come from the page's external data: a JSON object of values
     * by element id.
     */
    fun parseAndSetExternalData(externalDataElements: List<PageElement>, externalDataString: String?) {
        // A null, empty or whitespace-only string leaves every element as it was.
        if (externalDataString.isNullOrBlank()) {
            return
        }
        // Bad JSON is printed and ignored here, unlike parseUpdatedZMLForElements, which throws.
        val values = try {
            JSONObject(externalDataString)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        for (element in externalDataElements) {
            // The has check keeps the current value of elements whose id the JSON lacks; a number
            // there arrives as its string, e.g. 42 as "42".
            if (!values.has(element.elementId)) {
                continue
            }
            val value = values.optString(element.elementId)
            // Other kinds of element ignore their value.
            when (element) {
                is PageText -> element.value = value
                is PageButton -> element.buttonText = value
                is PageSearch -> element.defaultValue = value
            }
        }
    }

    /**
     * Puts the new versions of the related elements into the page: a JSON object that gives, by
     * element id, the ZML of the element.
     */
    @Throws(ZMLException::class)
    fun parseUpdatedZMLForElements(zmlPage: ZMLPage, updatedZMLJson: String, relatedElements: List<RelatedElement>) {
        // Bad JSON is thrown as ZMLException, so the caller learns of it.
        val updatedElements = try {
            JSONObject(updatedZMLJson)
        } catch (e: JSONException) {
            throw ZMLException("Updated elements are not a JSON object: " + e.message)
        }
        for (relatedElement in relatedElements) {
            // optString returns "" for an id the JSON lacks, and such ids are skipped.
            val elementZML = updatedElements.optString(relatedElement.id)
            if (elementZML.isEmpty()) {
                continue
            }
            // Ids not found on the page are skipped.
            val oldElement = ZMLUtil.findElement(zmlPage, relatedElement.id) ?: continue
            // The parent is taken from the old element, so the new one is built under the same
            // container.
            val container = oldElement.parent
            // A parse failure here throws after earlier related elements are already replaced;
            // those stay replaced.
            val newElement = getPanelElement(container, parseDocument(elementZML).documentElement)
                ?: throw ZMLException("The ZML of ${relatedElement.id} is not an element")
            ZMLUtil.forEachElement(listOf(newElement)) {
                if (it is PageSnippet) {
                    it.fontIconFileUrl = zmlPage.fontIconFileUrl
                }
            }
            // The new element takes the old one's index, so the order of siblings holds.
            if (container != null) {
                container.elements[container.elements.indexOf(oldElement)] = newElement
            } else if (newElement is PageRow) {
                zmlPage.pageRows = zmlPage.pageRows.map { if (it === oldElement) newElement else it }
            }
        }
    }

    @Throws(ZMLException::class)
    private fun parseDocument(zmlString: String): Document {
        try {
            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            return builder.parse(InputSource(StringReader(zmlString)))
        } catch (e: ParserConfigurationException) {
            throw ZMLException(e.message)
        } catch (e: SAXException) {
            throw ZMLException(e.message)
        } catch (e: IOException) {
            throw ZMLException(e.message)
        }
    }

    /**
     * addElement also sets the row as the element's parent.
     */
    private fun rowOf(element: PageElement): PageRow {
        val row = PageRow()
        row.addElement(element)
        return row
    }

    /**
     * `<dsp>` gives an HTML page drawn through ZML: a snippet of its HTML that is the whole page.
     */
    private fun getHtmlPageSnippet(node: Element): PageSnippet {
        val snippet = PageSnippet()
        snippet.type = ZMLUtil.SNIPPET_HTML
        snippet.isHtmlPage = true
        snippet.htmlContent = node.textContent.trim()
        // A whole-page snippet fills the height, where the default is auto.
        snippet.height = "fill"
        return snippet
    }

    private fun parseRelatedComponents(node: Element): List<RelatedComponent> {
        val relatedComponents = mutableListOf<RelatedComponent>()
        // Only direct component children count, and each one's index is its position: 0, 1, 2 and
        // so on.
        for (componentNode in node.childElements("component")) {
            // A missing or non-numeric timestamp becomes 0.
            val component = RelatedComponent(
                relatedComponents.size,
                componentNode.attr("appLinkName") ?: "",
                componentNode.attr("linkName") ?: "",
                componentNode.attr("timestamp")?.toLongOrNull() ?: 0L,
            )
            for (elementNode in componentNode.childElements("element")) {
                // An element without an id is dropped, and a missing type becomes "".
                val id = elementNode.attr("id") ?: continue
                component.addRelatedElement(RelatedElement(id, elementNode.attr("type") ?: ""))
            }
            relatedComponents.add(component)
        }
        return relatedComponents
    }

    private fun parseCommonAttributes(element: PageElement, node: Element) {
        node.attr("id")?.let { element.elementId = it }
        node.attr("title")?.let { element.title = it }
        // Buttons take their own width, everything else the width of its place.
        element.width = node.attr("width") ?: if (element is PageButton) "auto" else "fill"
        node.attr("height")?.let { element.height = it }
        // A search reads bgColor into its own backgroundColor in parseSearch, so its element
        // colour keeps the default.
        if (element !is PageSearch) {
            element.bgColor = parseColor(node.attr("bgColor"), element.bgColor)
        }
        // 0 is the fallback passed for a missing margin.
        element.marginLeft = ZMLUtil.stringToPX(node.attr("marginLeft"), 0)
        element.marginTop = ZMLUtil.stringToPX(node.attr("marginTop"), 0)
        element.marginRight = ZMLUtil.stringToPX(node.attr("marginRight"), 0)
        element.marginBottom = ZMLUtil.stringToPX(node.attr("marginBottom"), 0)
        // Snippets also read type, for "url"; only "external" marks external data.
        element.isExternalData = node.attr("type") == "external"
        // Only the first action child counts, and it must be a direct child.
        node.childElements("action").firstOrNull()?.let { parseAction(element, it) }
    }

    private fun parseContainer(container: PageElementContainer, node: Element) {
        container.paddingLeft = ZMLUtil.stringToPX(node.attr("paddingLeft"), 0)
        container.paddingTop = ZMLUtil.stringToPX(node.attr("paddingTop"), 0)
        container.paddingRight = ZMLUtil.stringToPX(node.attr("paddingRight"), 0)
        container.paddingBottom = ZMLUtil.stringToPX(node.attr("paddingBottom"), 0)
        // For example, hAlign="center" vAlign="bottom" gives CENTER_HORIZONTAL or BOTTOM, while
        // missing or unknown values give START or TOP, the field's default.
        val horizontalGravity = when (node.attr("hAlign")) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
        val verticalGravity = when (node.attr("vAlign")) {
            "middle" -> Gravity.CENTER_VERTICAL
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
        container.gravity = horizontalGravity or verticalGravity
        container.borderColor = parseColor(node.attr("borderColor"), 0)
        container.borderWidth = ZMLUtil.stringToPX(node.attr("borderWidth"), 0)
        container.borderRadius = ZMLUtil.stringToPX(node.attr("borderRadius"), 0)
        container.leftBorderColor = parseColor(node.attr("borderLeftColor"), 0)
        container.topBorderColor = parseColor(node.attr("borderTopColor"), 0)
        container.rightBorderColor = parseColor(node.attr("borderRightColor"), 0)
        container.bottomBorderColor = parseColor(node.attr("borderBottomColor"), 0)
        container.overlayColor = parseColor(node.attr("overlayColor"), Color.TRANSPARENT)
        container.backgroundImage = parseBackgroundImage(node)
        // The action child is visited here too, but getPanelElement returns null for it, so it
        // does not become a child.
        for (childNode in node.childElements()) {
            getPanelElement(container, childNode)?.let { container.addElement(it) }
        }
    }

    private fun parseBackgroundImage(node: Element): BackgroundImage? {
        // Without bgImage the other bg attributes are ignored and the container has no background
        // image.
        val value = node.attr("bgImage") ?: return null
        val backgroundImage = BackgroundImage(value)
        // Unrecognised values leave the BackgroundImage's own defaults in place.
        when (node.attr("bgPosition")) {
            "fill" -> backgroundImage.position = ZMLUtil.BG_POSITION_FILL
            "contain" -> backgroundImage.position = ZMLUtil.BG_POSITION_CONTAIN
            "none" -> backgroundImage.position = ZMLUtil.BG_POSITION_NONE
        }
        when (node.attr("bgRepeat")) {
            "repeat" -> backgroundImage.repeatMode = ZMLUtil.BG_REPEAT
            "repeat-x" -> backgroundImage.repeatMode = ZMLUtil.BG_REPEAT_X
            "repeat-y" -> backgroundImage.repeatMode = ZMLUtil.BG_REPEAT_Y
        }
        when (node.attr("bgHAlign")) {
            "left" -> backgroundImage.horizontalAlign = ZMLUtil.BG_ALIGN_LEFT
            "right" -> backgroundImage.horizontalAlign = ZMLUtil.BG_ALIGN_RIGHT
        }
        when (node.attr("bgVAlign")) {
            "top" -> backgroundImage.verticalAlign = ZMLUtil.BG_ALIGN_TOP
            "bottom" -> backgroundImage.verticalAlign = ZMLUtil.BG_ALIGN_BOTTOM
        }
        if (node.attr("bgImageType") == "gallery") {
            backgroundImage.bgType = ZMLUtil.BG_TYPE_GALLERY
        }
        return backgroundImage
    }

    private fun parseText(node: Element): PageText {
        val text = PageText()
        // The value attribute wins over the text. ownText leaves out the text of child elements,
        // so <text>Total<suffix>kg</suffix></text> gives "Total".
        text.value = node.attr("value") ?: node.ownText()
        parseTextStyle(text.textStyle, node)
        text.textAlignment = when (node.attr("textAlign")) {
            "center" -> ZMLUtil.TEXT_ALIGN_CENTER
            "right" -> ZMLUtil.TEXT_ALIGN_RIGHT
            else -> ZMLUtil.TEXT_ALIGN_LEFT
        }
        // A missing or non-integer value keeps the default line count.
        text.numOfLines = node.attr("numOfLines")?.toIntOrNull() ?: text.numOfLines
        text.renderAsHtml = node.attr("renderAsHtml").toBoolean()
        // A prefix or suffix starts from the text's own style.
        node.childElements("prefix").firstOrNull()?.let {
            text.prefixValue = it.textContent
            // The prefix's own attributes then override the style it starts from, e.g. color on
            // <prefix>.
            text.prefixTextStyle = TextStyle(text.textStyle).also { style -> parseTextStyle(style, it) }
        }
        node.childElements("suffix").firstOrNull()?.let {
            text.suffixValue = it.textContent
            text.suffixTextStyle = TextStyle(text.textStyle).also { style -> parseTextStyle(style, it) }
        }
        return text
    }

    private fun parseButton(node: Element): PageButton {
        val button = PageButton()
        // As with text, the text attribute wins over the node's own text.
        button.buttonText = node.attr("text") ?: node.ownText()
        button.buttonType = when (node.attr("buttonType")) {
            "outline" -> ZMLUtil.BUTTON_OUTLINE
            "text" -> ZMLUtil.BUTTON_TEXT
            else -> ZMLUtil.BUTTON_FILLED
        }
        parseTextStyle(button.buttonTextStyle, node)
        return button
    }

    private fun parseSearch(node: Element): PageSearch {
        val search = PageSearch()
        node.attr("placeholder")?.let { search.placeholderValue = it }
        node.attr("value")?.let { search.defaultValue = it }
        node.attr("styleType")?.toIntOrNull()?.let { search.styleType = it }
        search.shape = when (node.attr("shape")) {
            "rounded" -> ZMLUtil.SHAPE_ROUNDED
            "pill" -> ZMLUtil.SHAPE_PILL
            else -> ZMLUtil.SHAPE_RECTANGLE
        }
        // Missing or unparseable colours keep the PageSearch defaults.
        search.backgroundColor = parseColor(node.attr("bgColor"), search.backgroundColor)
        search.overlayColor = parseColor(node.attr("overlayColor"), search.overlayColor)
        search.backgroundImage = parseBackgroundImage(node)
        // ButtonStyle works out its text colour only when it is built, so a new barColor alone
        // does not change the text colour; only barTextColor does.
        node.attr("barColor")?.let { search.searchBarStyle.bgColor = parseColor(it, search.searchBarStyle.bgColor) }
        node.attr("barTextColor")?.let { search.searchBarStyle.textColor = parseColor(it, search.searchBarStyle.textColor) }
        node.attr("buttonColor")?.let { search.searchButtonStyle.bgColor = parseColor(it, search.searchButtonStyle.bgColor) }
        node.attr("buttonTextColor")?.let { search.searchButtonStyle.textColor = parseColor(it, search.searchButtonStyle.textColor) }
        return search
    }

    private fun parseSnippet(node: Element): PageSnippet {
        val snippet = PageSnippet()
        // Any type other than "url", "external" or a missing type included, gives an HTML snippet
        // of the node's whole trimmed text.
        if (node.attr("type") == "url") {
            snippet.type = ZMLUtil.SNIPPET_URL
            snippet.url = node.attr("url") ?: ""
        } else {
            snippet.type = ZMLUtil.SNIPPET_HTML
            snippet.htmlContent = node.textContent.trim()
        }
        return snippet
    }

    /**
     * An embed's height in px is its custom height; without one it takes the component's own.
     */
    private fun parseEmbed(node: Element): PageEmbed {
        val embed = PageEmbed(
            node.attr("appOwner") ?: "",
            node.attr("appLinkName") ?: "",
            node.attr("linkName") ?: "",
            node.attr("type") ?: "",
            node.attr("params") ?: "",
            node.attr("recordLinkName") ?: "",
        )
        val height = node.attr("height")
        // Custom height needs a height that stringToPX reads as 0 or more; the stored number is
        // truncated, so "120.7" gives 120.
        if (height != null && ZMLUtil.stringToPX(height, -1) >= 0) {
            embed.setHeightType("custom")
            embed.customHeight = ZMLUtil.stringToFloat(height, -1f).toInt()
        }
        // For example, linkName "Order_Details" gives the title "Order Details".
        embed.titleInternal = embed.linkName.replace('_', ' ')
        return embed
    }

    /**
     * `<action type="...">`: the attributes other than type and the confirmation's go to the
     * action's parameters as they are (url, target, appLinkName, componentLinkName, parameters,
     * config, linkName, resultComponent, searchString). A search keeps its own action and takes
     * only the parameters.
     */
    private fun parseAction(element: PageElement, node: Element) {
        val type = node.attr("type")
        // A search that already holds an action keeps it, and its type attribute then has no
        // effect on the action's kind.
        val action = (if (element is PageSearch) element.action else null) ?: PageAction(
            when (type) {
                "function" -> ZMLUtil.ACTION_FUNCTION
                "form" -> ZMLUtil.ACTION_FORM
                "report" -> ZMLUtil.ACTION_REPORT
                "url" -> ZMLUtil.ACTION_URL
                "page" -> ZMLUtil.ACTION_PAGE
                "search" -> ZMLUtil.ACTION_SEARCH
                else -> ZMLUtil.ACTION_NONE
            },
        )
        // parseCommonAttributes reads the id before the action, so the action sees the element's
        // real id, or "" when there is none.
        action.elementID = element.elementId
        val attributes = node.attributes
        for (index in 0 until attributes.length) {
            val attribute = attributes.item(index)
            // Names handled here are kept out of paramsMap, and every other attribute goes in
            // under its own name, e.g. url="x" as paramsMap["url"] = "x".
            when (attribute.nodeName) {
                "type" -> {}
                "confirm" -> action.isExecuteAfterConfirmation = attribute.nodeValue.toBoolean()
                "confirmMessage" -> action.confirmationMessage = attribute.nodeValue
                "confirmButtonText" -> action.confirmButtonText = attribute.nodeValue
                "cancelButtonText" -> action.cancelButtonText = attribute.nodeValue
                "functionArgs" -> action.functionArgs = attribute.nodeValue
                else -> action.paramsMap[attribute.nodeName] = attribute.nodeValue
            }
        }
        // Opening a form, report or page names the kind of component to open.
        if (type == "form" || type == "report" || type == "page") {
            // getOrPut keeps a compType the markup gives itself; otherwise type="report" gives
            // compType "report".
            action.paramsMap.getOrPut("compType") { type }
        }
        // Text inside the action, once trimmed and if not empty, becomes its content string.
        node.textContent.trim().takeIf { it.isNotEmpty() }?.let { action.contentString = it }
        // This replaces any action the element had before.
        element.action = action
    }

    private fun parseTextStyle(textStyle: TextStyle, node: Element) {
        // A non-integer size is ignored, and an integer is mapped through FontSizeMap.
        node.attr("size")?.toIntOrNull()?.let { textStyle.textSize = FontSizeMap.getTextSize(it) }
        textStyle.textColor = parseColor(node.attr("color"), textStyle.textColor)
        node.attr("font")?.let { textStyle.fontFamily = it }
        // A flag that is present but not "true" sets false, so a prefix or suffix can turn off a
        // flag it took from the text's style.
        node.attr("bold")?.let { textStyle.isBold = it.toBoolean() }
        node.attr("italic")?.let { textStyle.isItalic = it.toBoolean() }
        node.attr("underline")?.let { textStyle.isUnderlineEnabled = it.toBoolean() }
        node.attr("uppercase")?.let { textStyle.isUppercase = it.toBoolean() }
    }

    private fun parseColor(value: String?, defaultColor: Int): Int {
        // Missing, empty or blank values keep the caller's default.
        if (value.isNullOrBlank()) {
            return defaultColor
        }
        if (value == "transparent") {
            return Color.TRANSPARENT
        }
        return try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB and some colour names; anything else
            // throws and falls back to the default.
            Color.parseColor(value.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    /**
     * hasAttribute tells a missing attribute from an empty one: width="" gives "", where a missing
     * width gives null.
     */
    private fun Element.attr(name: String): String? = if (hasAttribute(name)) getAttribute(name) else null

    /**
     * Only direct children are returned, never deeper descendants; with a name, only those with
     * that tag.
     */
    private fun Node.childElements(name: String? = null): List<Element> {
        val elements = mutableListOf<Element>()
        val nodes = childNodes
        for (index in 0 until nodes.length) {
            val child = nodes.item(index)
            if (child is Element && (name == null || child.nodeName == name)) {
                elements.add(child)
            }
        }
        return elements
    }

    /**
     * The node's own text (and CDATA), without that of its child elements.
     */
    private fun Node.ownText(): String {
        val text = StringBuilder()
        val nodes = childNodes
        for (index in 0 until nodes.length) {
            val child = nodes.item(index)
            if (child.nodeType == Node.TEXT_NODE || child.nodeType == Node.CDATA_SECTION_NODE) {
                text.append(child.nodeValue)
            }
        }
        return text.toString().trim()
    }
}
