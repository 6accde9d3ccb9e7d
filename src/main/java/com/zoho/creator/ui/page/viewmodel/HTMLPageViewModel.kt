/*
 * Rewrites the HTML of a page or snippet so a WebView can show it with native handling of
 * components, links and print buttons, and publishes the result through htmlData. Raw HTML enters
 * through parseRawHtmlData. That method collects openWindowTask calls into onLoadOpenUrls and
 * passes the text to an HtmlSanitizer, whose callback hands the output to
 * jsEvaluationFinishedCoroutine. Snippets enter through updateHtmlSnippet, which runs
 * parseHtmlData inside executeAsync. parseHtmlData parses with Jsoup and turns anchors into
 * ZCAndroid onclick calls. It also resolves component types from sectionsCache,
 * componentDetailsCache and network lookups, replaces non-inline components with buttons indexed
 * in buttonElements, and splits the page into seperatedHtmlObjects when inline elements remain.
 * setPageData has to run before any parse, because zcComponent and zcApplication are lateinit and
 * are read while parsing.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.HtmlSanitizer
import com.zoho.creator.ui.base.JsEvaluationListener
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.page.ZCPageUtil
import com.zoho.creator.ui.page.model.ComponentInfo
import com.zoho.creator.ui.page.model.PivotElementData
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.ZMLUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.parser.Parser
import org.jsoup.parser.Tag
import org.jsoup.select.Elements

/**
 * sectionsCache and componentDetailsCache live for the whole view model. The collections and flags
 * that describe one parsed page are reset at the start of every parseHtmlData call, so a snippet
 * refresh does not keep buttons or inline elements from the previous html.
 */
class HTMLPageViewModel(application: Application): PageBaseViewModel(application) {

    /**
     * Set only by setPageData. getComponentBtn reads its theme colour, so creating a component
     * button before setPageData throws UninitializedPropertyAccessException.
     */
    lateinit var zcApplication: ZCApplication

    /**
     * Names of the iframes that carry a name attribute, gathered in the iframe loop of
     * parseHtmlData. The anchor loop runs afterwards and treats a link as an inline-frame load
     * only when its target is in this list.
     */
    val targetNamesList = mutableListOf<String>()
    /**
     * Zoom percentage for the WebView. It is 100 after a reset or for blank or url-only input.
     * Otherwise it is densityRatio × 200 by default (1.5 gives 300), or densityRatio × 100 × the
     * clamped scale attribute of the last zc_mobileviewport element.
     */
    var webViewScale: Int = 100
        private set
    /**
     * Target given to anchors whose target attribute is empty while isEmbedInIframe is true; null
     * is used as an empty target name.
     */
    var iframeContainerName: String? = null
    var isEmbedInIframe: Boolean = false
    /**
     * True once a zc_mobileviewport element is found in the parsed page. getComponentBtn then uses
     * 15px padding and a 28px font instead of 10px and 14px.
     */
    var isViewportEnabled = false
        private set

    /**
     * Becomes true only in setPageData, which also fills the lateinit page fields.
     */
    var isInitialzied = false
        private set
    /**
     * Marks the content as a snippet. Together with htmlSnippet.isSingleSnippet it decides whether
     * parseHtmlData reads pullToRefresh, reads a height, or neither.
     */
    var isHtmlSnippet = false
    var isAccessComponent = false

    // Whether the parsed page contains any element marked with zc_mobileview=inline
    var hasInlineComponent: Boolean = false
        private set

    /**
     * Set when at least one pivot chart or pivot table component is found in the latest parse,
     * just before their report urls are filled in.
     */
    var isPageHasPivotReport: Boolean = false
        private set

    /**
     * Maps the index passed to ZCAndroid.loadComp and written as zc_mobile_id to the original
     * element. Named iframes take the first indices, and components replaced by buttons continue
     * the same counter. So two named iframes get 0 and 1, and the first replaced component gets 2.
     */
    val buttonElements = SparseArray<Element>()
    /**
     * Maps an iframe src, an anchor href or a built zcDivUrl to its component. A named iframe
     * whose src is not a component url is stored with a null value. getEmbedComponentInfo also
     * uses this map as a cache, though a null entry is parsed again.
     */
    val componentsUrlMap = HashMap<String, ComponentInfo?>()

    /**
     * Setting a snippet takes its font icon url, but a snippet without one keeps the previous url,
     * so the stylesheet link survives a refresh with such a snippet.
     */
    var htmlSnippet: PageSnippet? = null
        set(value) {
            field = value
            fontIconFileUrl = value?.fontIconFileUrl ?: fontIconFileUrl
        }

    /**
     * Snippet height in pixels, read from the height attribute of the last zc_mobileview element
     * in a non-single snippet; -1 means no valid height was given.
     */
    var snippetHeight: Int = -1
        private set

    /**
     * Read from the pullToRefresh attribute of the last zc_mobileview element, only for a single
     * snippet. Any text other than true, ignoring case, gives false.
     */
    var isPullToRefreshEnabledInParentPage = false
        private set

    /**
     * Creator image urls found in iframe src attributes. The list is created on first use and
     * later parses clear it rather than replace it, so it stays null until an image iframe
     * appears.
     */
    var downloadImageUrls: MutableList<String>? = null
        private set

    /**
     * Urls collected from openWindowTask calls by parseRawHtmlData. The list object is kept and
     * cleared on each call.
     */
    var onLoadOpenUrls: MutableList<ZCOpenUrl>? = null
        private set

    var zcHtmlView: ZCHtmlView? = null
        internal set

    /**
     * Holds, in document order, html strings and the inline Element copies between them, for
     * example html, element, html. Callers must check the type of each entry. The list is empty
     * when the page has no inline element.
     */
    val seperatedHtmlObjects = ArrayList<Any>()

    /**
     * Whether the single inline element should fill the layout; set by the two checks near the end
     * of parseHtmlData.
     */
    var isNeedToFillLayout: Boolean = false
        private set

    // Caches the section lists by "appOwner/appLinkName"
    val sectionsCache = HashMap<String, List<ZCSection>>()
    // Caches the results of the component details api
    val componentDetailsCache = mutableListOf<ZCComponent>()
    /**
     * Receives the final serialised page, or the raw input when it is blank or starts with http.
     * postValue lets parseHtmlData run off the main thread.
     */
    val htmlData = MutableLiveData<String?>()
    /**
     * Posted with true after each executeAsync run started by updateHtmlSnippet returns.
     */
    val htmlSnippetRefreshCompletionEvent: MutableLiveData<ViewModelEvent<Boolean>> by lazy { MutableLiveData<ViewModelEvent<Boolean>>() }
    /**
     * Blank means parseHtmlData adds no font stylesheet link to the head.
     */
    private var fontIconFileUrl = ""
    /**
     * Scales webViewScale. It has to hold the device value before parseHtmlData runs, since 1.0
     * gives the unscaled defaults.
     */
    var densityRatio = 1.0f

    /**
     * Seeds sectionsCache with the current section list under the owner and app link name of its
     * first section, so the first lookups for that app need no fetch.
     */
    init {
        val currentSectionList = ZOHOCreator.currentSectionList
        if (!currentSectionList.isNullOrEmpty()) {
            val section = currentSectionList[0]
            sectionsCache["${section.appOwner}/${section.appLinkName}"] = currentSectionList
        }
    }

    /**
     * Finds every openWindowTask( call in order and builds a ZCOpenUrl from its url, title and
     * header arguments. It returns null when no call yields a url, so callers can skip adding.
     */
    private fun getOnLoadOpenUrls(htmlContent: String): MutableList<ZCOpenUrl>? {
        var onLoadUrls: MutableList<ZCOpenUrl>? = null
        var lastFoundIndex = 0
        do {
            // The search resumes after the previous closing bracket, so each call is read once,
            // and the loop ends when no further call or bracket exists.
            val openWindowTaskIndex = htmlContent.indexOf("openWindowTask(", lastFoundIndex)
            if (openWindowTaskIndex == -1) {
                break
            }
            val lastClosingBracketIndex = htmlContent.indexOf(")", openWindowTaskIndex)
            if (lastClosingBracketIndex == -1) {
                break
            }
            lastFoundIndex = lastClosingBracketIndex + 1
            // 15 is the length of openWindowTask(, so the text starts at the first argument and
            // runs up to and including the first closing bracket.
            val windowOpenUrlDenotingString = htmlContent.substring(openWindowTaskIndex + 15, lastFoundIndex)
            val windowOpenUrlParams: Array<String> = windowOpenUrlDenotingString.split(",").toTypedArray()
            var index = 1
            // Rejoins pieces split inside a quoted url. For example, '/a?x=1,2' splits into
            // '/a?x=1 and 2', which are joined back into '/a?x=1,2' before the title is read from
            // the next piece.
            while (index < windowOpenUrlParams.size && !windowOpenUrlParams[0].endsWith("'")) {
                windowOpenUrlParams[0] += ","
                windowOpenUrlParams[0] += windowOpenUrlParams[index]
                index++
            }
            // This call is skipped when no piece ended the url with a quote or when the call had a
            // single argument. continue jumps to the always-true condition, so the search goes on.
            if (index >= windowOpenUrlParams.size) {
                continue
            }
            // Drops the first and last character, the quotes around the url, so '/a?x=1,2' becomes
            // /a?x=1,2.
            val onLoadUrl = windowOpenUrlParams[0].substring(1, windowOpenUrlParams[0].length - 1)
            val urlTitle = windowOpenUrlParams[index].trim { ch -> ch <= ' ' }.let {
                val unquotedUrlTitle = if (it.startsWith("'")) it.substring(1) else it
                if (unquotedUrlTitle.endsWith("'")) unquotedUrlTitle.substring(0, unquotedUrlTitle.length - 1) else unquotedUrlTitle
            }
            // The header is read from the third piece, counted from the start, and is empty when
            // there are at most two pieces.
            val componentHeaderTitle = if (windowOpenUrlParams.size > 2) windowOpenUrlParams[2].let { if (it.startsWith("'")) it.substring(1) else it }.let {
                if (it.endsWith("'")) it.substring(0, it.length - 1) else it
            } else ""
            if (onLoadUrls == null) {
                onLoadUrls = ArrayList()
            }
            onLoadUrls!!.add(ZCOpenUrl(onLoadUrl, urlTitle, componentHeaderTitle))
        } while (true)
        return onLoadUrls
    }

    /**
     * Case-sensitive prefix test after trimming spaces and control characters; null or blank gives
     * false.
     */
    private fun isClickToOptionsUrl(url: String?): Boolean {
        return if (url.isNullOrBlank()) {
            false
        } else {
            val unquotedUrl = url.trim { ch -> ch <= ' ' }
            unquotedUrl.startsWith("tel:") ||
                    unquotedUrl.startsWith("mailto:") ||
                    unquotedUrl.startsWith("geo:") ||
                    unquotedUrl.startsWith("maps:")
        }
    }

    /**
     * Rebuilds the page for display in one pass. The steps are: reset; viewport and body fixes;
     * collection of component divs, iframes and anchors; batch type lookup; replacement by buttons
     * or pivot frames; layout checks; and the inline split. It blocks its thread with runBlocking
     * while type lookups and pivot urls complete.
     */
    internal fun parseHtmlData(htmlString: String) {
        // Clears every result of the previous parse first, so a refresh or a blank input leaves no
        // stale buttons, urls, flags or split parts.
        buttonElements.clear()
        componentsUrlMap.clear()
        seperatedHtmlObjects.clear()
        downloadImageUrls?.clear()
        targetNamesList.clear()
        isPullToRefreshEnabledInParentPage = false
        webViewScale = 100
        snippetHeight = -1
        isPageHasPivotReport = false
        isViewportEnabled = false
        hasInlineComponent = false
        isNeedToFillLayout = false
        val inlineComponentsMap: ArrayList<Pair<Element, ComponentInfo>> = ArrayList()
        // Blank text, or text starting with http (which also covers https), is posted unchanged
        // with the defaults just reset.
        if (htmlString.isBlank() || htmlString.startsWith("http")) {
            htmlData.postValue(htmlString)
            return
        }
        // Creator image urls are rewritten once in the raw string, for background urls, and again
        // in the parsed tree below.
        val formattableHtmlStringForImageBackground = JSONParserKt.replaceHtmlBgURLForCreatorImage(htmlString)
        val pageSoup = Jsoup.parse(formattableHtmlStringForImageBackground, "", Parser.htmlParser())
        val htmlOutputSettings = Document.OutputSettings()
        // Turning off pretty printing keeps the serialised html close to the source whitespace, so
        // the WebView renders text and inline elements as written.
        htmlOutputSettings.prettyPrint(false)
        pageSoup.outputSettings(htmlOutputSettings)
        JSONParserKt.findElementAndReplaceUrlForCreatorImage(pageSoup)
        val pivotComponentList = ArrayList<PivotElementData>()
        // Every existing viewport meta tag is removed, so the one added below is the only viewport
        // the WebView sees.
        val oldViewportMetaElements: Elements = pageSoup.select("[name=viewport]")
        for (metaElement in oldViewportMetaElements) {
            if ("meta" == metaElement.tagName()) {
                metaElement.remove()
            }
        }
        val headElement = pageSoup.select("head")
        // Always created, but attached only when a head exists. Its content is filled later, and
        // only when a zc_mobileviewport element gives a width or height.
        val viewportMetaElement = Element(Tag.valueOf("meta"), "")
        if (headElement.size > 0) {
            viewportMetaElement.attr("name", "viewport")
            headElement[0].appendChild(viewportMetaElement)
            // The font icon stylesheet url comes from htmlSnippet and is linked only when known.
            if (!fontIconFileUrl.isBlank()) {
                val link = Element(Tag.valueOf("link"), "")
                link.attr("rel", "stylesheet")
                link.attr("type", "text/css")
                link.attr("href", fontIconFileUrl)
                headElement[0].appendChild(link)
            }
        }
        val bodyElement = pageSoup.select("body")
        if (bodyElement.size > 0) {
            val bodyTagElement = bodyElement[0]
            // Adds the app's layout direction only when the page has not set dir itself.
            if (!bodyTagElement.hasAttr("dir")) {
                bodyTagElement.attr("dir", ZCBaseUtil.getLayoutDirectionForWebView(ZCBaseUtil.activity))
            }
            // Zero margin is applied only when body has neither its own style nor a class, so the
            // page's body styling is left alone.
            if (!bodyElement[0].hasAttr("style") && !bodyElement[0].hasAttr("class")) {
                bodyElement[0].attr("style", "margin:0;")
            }
        }

        val viewportMetaElements: Elements = pageSoup.select("zc_mobileviewport")
        // Default zoom is densityRatio × 200; for example, 2.0 gives 400. The zc_mobileviewport
        // branch below may replace it.
        webViewScale = (this.densityRatio * 100f * 2.0f).toInt()
        if (viewportMetaElements.size > 0) {
            // Only the last zc_mobileviewport element counts when several are present.
            val lastViewPortElement = viewportMetaElements[viewportMetaElements.size - 1]
            isViewportEnabled = true
            if (lastViewPortElement.hasAttr("scale")) {
                val scaleValue = lastViewPortElement.attr("scale")
                // For scale=3 and densityRatio 1.5 the zoom is 100 × 1.5 × 3 = 450. A scale above
                // 4 is clamped to 4, and one below 1 becomes 1.
                webViewScale = (100f * this.densityRatio * getWebviewScaleValue(scaleValue)).toInt()
            }
            val viewportWidth = lastViewPortElement.attr("width")
            val viewportHeight = lastViewPortElement.attr("height")
            // Builds content such as width=device-width,height=600, with a trailing comma. Without
            // width and height, the added meta has no content.
            if (!viewportWidth.isEmpty() || !viewportHeight.isEmpty()) {
                val outputStringBuilder = StringBuilder("")
                if (viewportWidth.isNotEmpty()) {
                    outputStringBuilder.append("width=$viewportWidth,")
                }
                if (viewportHeight.isNotEmpty()) {
                    outputStringBuilder.append("height=$viewportHeight,")
                }
                viewportMetaElement.attr("content", outputStringBuilder.toString())
            }
        }

        val mobileViewElements: Elements = pageSoup.select("zc_mobileview")
        // A single snippet reads pull to refresh, another snippet reads its height, and a full
        // page reads neither. Each uses the last zc_mobileview element.
        if (isSingleSnippet()) {
            if (mobileViewElements.size > 0) {
                isPullToRefreshEnabledInParentPage = mobileViewElements[mobileViewElements.size - 1].attr("pullToRefresh").toBoolean()
            }
        } else if (isHtmlSnippet) {
            if (mobileViewElements.size > 0) {
                val lastMobileViewElement = mobileViewElements[mobileViewElements.size - 1]
                if (lastMobileViewElement.hasAttr("height")) {
                    val attrHeightValue: String = lastMobileViewElement.attr("height")
                    // A value ending in pt is scaled by 4/3 before dpToPx. A value that fails to
                    // parse or is not positive leaves -1.
                    snippetHeight = convertAttrToPixel(attrHeightValue, snippetHeight)
                }
            }
        }


        val divElements = pageSoup.select("div")
        val iframeElements = pageSoup.select("iframe")
        val anchorTagElements = pageSoup.select("a")
        // Handles the invitation elements
        val invitationElements: Elements = pageSoup.select("zc_mobile_invitation")
        // Each invitation with a referral code gets an onClick that passes the escaped code to
        // ZCAndroid.doAppInviteWithRerrer; one without a code is left unchanged.
        for (invitationElement in invitationElements) {
            val referralCode = invitationElement.attr("referralCode")
            if (referralCode.isNotEmpty()) {
                val onClickValue = "ZCAndroid.doAppInviteWithRerrer(\"${escapeJsStringLiteral(referralCode)}\")"
                invitationElement.attr("onClick", onClickValue)
            }
        }

        // Collects the component divs so that their component types can be resolved together later.
        for (divElement in divElements) {
            // Only divs with elname zc-component are components. All other divs lose
            // zc_mobileview, so they are not treated as inline parts later.
            val elName = divElement.attr("elname")
            if ("zc-component" != elName) {
                divElement.removeAttr("zc_mobileview")
                continue
            }
            // Left UNKNOWN so every collected div is resolved in the batch lookup after the loops.
            val compType = ZCComponentType.UNKNOWN
            var fullUrl = ""
            var compNameAttrKey: String? = null
            // Link name attributes are checked in this order, so a div with both formlinkname and
            // reportlinkname is read as a form link. A div with none is skipped.
            if (divElement.hasAttr("formlinkname")) {
                fullUrl = divElement.attr("formlinkname")
                compNameAttrKey = "formlinkname"
            } else if (divElement.hasAttr("viewlinkname")) {
                fullUrl = divElement.attr("viewlinkname")
                compNameAttrKey = "viewlinkname"
            } else if (divElement.hasAttr("reportlinkname")) {
                fullUrl = divElement.attr("reportlinkname")
                compNameAttrKey = "reportlinkname"
            }
            if (fullUrl.isBlank()) {
                continue
            }
            if (compNameAttrKey != null && compNameAttrKey.isNotBlank()) {
                // For formlinkname=Orders?a=1 with params=b=2, the link becomes Orders and params
                // becomes a=1&b=2. With no params attribute, params becomes a=1&.
                val queryStr = fullUrl.indexOf('?')
                if (queryStr != -1) {
                    val queryParamsStr = divElement.attr("params")
                    val queryParams = fullUrl.substring(queryStr + 1)
                    fullUrl = fullUrl.substring(0, queryStr)
                    val newParams = "$queryParams&$queryParamsStr"
                    divElement.attr("params", newParams)
                    // Moves the query params of the link name into the params attribute
                    divElement.attr(compNameAttrKey, fullUrl)
                }
            }
            var ownerName = divElement.attr("sharedby")
            var appLinkName = divElement.attr("applinkname")

            val queryParams = divElement.attr("params")

            // A missing sharedby or applinkname falls back to the page's own app, which needs
            // zcComponent set by setPageData.
            ownerName = ownerName.ifEmpty { zcComponent.appOwner }
            appLinkName = appLinkName.ifEmpty { zcComponent.appLinkName }
            val paramsList = queryParams.split("&").toTypedArray()
            val htmlTagParams = ZCPageUtil.getHtmlTagParamsForInlineTags(paramsList, false)
            val componentName = ""
            val reportDisName = ""
            val componentInfo = ComponentInfo(ownerName, appLinkName, fullUrl, queryParams, compType, htmlTagParams, componentName, reportDisName)
            // A div inside an anchor that links to the same component is removed rather than
            // collected.
            if (!removeElementIfParentHasSameComponent(divElement, componentInfo.appOwnerName, componentInfo.appLinkName, componentInfo.componentLinkName)) {
                inlineComponentsMap.add(Pair(divElement, componentInfo))
            }
        }

        // Shared index for buttonElements: named iframes are numbered first, and components
        // replaced later continue from here.
        var buttonElementcount = 0
        for (iframe in iframeElements) {
            val targetName: String = iframe.attr("name")
            // Every named iframe becomes an inline target, keyed in buttonElements by the same
            // number it gets as zc_mobile_id. An empty name attribute is removed.
            if (!targetName.isNullOrEmpty()) {
                targetNamesList.add(targetName)
                val count = buttonElementcount
                buttonElements.put(count, iframe)
                iframe.attr("zc_mobileview", "inline")
                iframe.attr("zc_mobile_id", "$buttonElementcount")
                ++buttonElementcount
            } else {
                iframe.removeAttr("name")
            }
            if (iframe.hasAttr("src")) {
                val url = iframe.attr("src")
                // An image url is queued for download rather than resolved as a component. An
                // unnamed image iframe stops being inline.
                if (isCreatorImageUrl(url)) {
                    if (this.downloadImageUrls == null) {
                        downloadImageUrls = ArrayList()
                    }
                    downloadImageUrls?.add(url)
                    if (targetName.isNullOrEmpty()) {
                        iframe.removeAttr("zc_mobileview")
                    }
                } else {
                    // Named iframes record their src even when it is not a component, storing
                    // null. A resolved component is collected for the type lookup and the
                    // replacement pass.
                    val componentInfo = getEmbedComponentInfo(url)
                    if (targetName.isNotEmpty()) {
                        componentsUrlMap[url] = componentInfo
                    }
                    if (componentInfo != null) {
                        inlineComponentsMap.add(Pair(iframe, componentInfo))
                    } else if (targetName.isNullOrEmpty()) {
                        iframe.removeAttr("zc_mobileview")
                    }
                }
            } else if (targetName.isNullOrEmpty()) {
                iframe.removeAttr("zc_mobileview")
            }
        }

        // Every anchor loses zc_mobileview and has its href replaced by javascript:void(). The
        // original href goes, escaped, into a ZCAndroid onclick chosen by the branches below.
        for (anchorElement in anchorTagElements) {
            anchorElement.removeAttr("zc_mobileview")
            val hrefValue = anchorElement.attr("href")
            if (isClickToOptionsUrl(hrefValue)) {
                anchorElement.attr("href", "javascript:void();")
                anchorElement.attr("onclick", "ZCAndroid.handleClickToOptions(\"" + escapeJsStringLiteral(hrefValue) + "\")")
            } else if (isCreatorImageUrl(hrefValue)) {
                anchorElement.attr("href", "javascript:void();")
                anchorElement.attr("onclick", "ZCAndroid.downloadCreatorImage(\"" + escapeJsStringLiteral(hrefValue) + "\")")
            } else {
                // The lower-cased copy is used only for detection; the original href is what gets
                // passed on.
                val hrefValueInLowerCase = hrefValue.lowercase(Locale.getDefault())

                if (hrefValueInLowerCase.contains("#script:")) {
                    anchorElement.attr("href", "javascript:void();")
                    anchorElement.attr("onclick", "ZCAndroid.loadUrl(\"" + escapeJsStringLiteral(hrefValue) + "\",\"\",\"\")")
                } else {
                    val targetValue = anchorElement.attr("target")
                    val targetValueInLowerCase = targetValue.lowercase(Locale.getDefault())
                    var isTargetEmpty = false
                    var checkComponent = false
                    // The standard window targets load a url, except an empty target inside an
                    // embedding iframe, which is aimed at iframeContainerName. Any other target
                    // name is checked against the named iframes.
                    if (targetValueInLowerCase.isEmpty() || targetValueInLowerCase == "_blank" || targetValueInLowerCase == "_self" || targetValueInLowerCase == "_parent" || targetValueInLowerCase == "_top") {
                        if (targetValueInLowerCase.isEmpty() && isEmbedInIframe) {
                            checkComponent = true
                            isTargetEmpty = true
                        }
                    } else {
                        checkComponent = true
                    }

                    var newTargetValue = targetValue

                    if (isTargetEmpty) {
                        newTargetValue = iframeContainerName ?: ""
                    }

                    // A target that names an iframe of this page loads the href there. When the
                    // href is a component, it is also collected for the type lookup.
                    if (checkComponent && newTargetValue in targetNamesList) {
                        val componentInfo = getEmbedComponentInfo(hrefValue)
                        if (componentInfo != null) {
                            componentsUrlMap[hrefValue] = componentInfo
                            inlineComponentsMap.add(Pair(anchorElement, componentInfo))
                        }
                        val onClickValue =
                                "ZCAndroid.loadComponentInInlineIframe(\"" + escapeJsStringLiteral(hrefValue) + "\",\"" + escapeJsStringLiteral(newTargetValue) + "\")"
                        anchorElement.attr("onclick", onClickValue)
                        anchorElement.attr("href", "javascript:void();")
                    } else {
                        anchorElement.removeAttr("zc_mobileview")
                        anchorElement.attr("href", "javascript:void();")
                        // An unknown named target goes as the third argument of loadUrl. Standard
                        // targets go as a window type in the second argument; for example, _blank
                        // gives New window.
                        if (checkComponent) {
                            val onClickValue =
                                    "ZCAndroid.loadUrl(\"" + escapeJsStringLiteral(hrefValue) + "\",\"\", \"" + escapeJsStringLiteral(newTargetValue) + "\")"
                            anchorElement.attr("onclick", onClickValue)
                        } else {
                            val onClickValue =
                                    "ZCAndroid.loadUrl(\"" + escapeJsStringLiteral(hrefValue) + "\",\"" + getHrefUrlWindowType(targetValueInLowerCase) + "\",\"\")"
                            anchorElement.attr("onclick", onClickValue)
                        }
                    }
                }
            }

        }

        // Groups the components whose type is still unknown by owner/app, so each app is looked up
        // once; three components of o1/a and one of o2/b give two keys. The lists hold the same
        // ComponentInfo objects as inlineComponentsMap, so types set on them show up in the pass
        // below.
        if (inlineComponentsMap.size > 0) {
            val lookupTable = HashMap<String, ArrayList<ComponentInfo>>(1)
            for ((key, value) in inlineComponentsMap) {
                if (value.componentType == null || value.componentType == ZCComponentType.UNKNOWN) {
                    val appLinkName = value.appOwnerName + "/" + value.appLinkName
                    var cachedComponentInfoList = lookupTable[appLinkName]
                    if (cachedComponentInfoList == null) {
                        cachedComponentInfoList = ArrayList()
                        lookupTable[appLinkName] = cachedComponentInfoList
                    }
                    cachedComponentInfoList.add(value)
                }
            }
            if (lookupTable.isNotEmpty()) {
                 // runBlocking waits on the calling thread until the coroutines that
                 // parseHtmlDataCoroutine launches return, so the types they set are in place for
                 // the loop below.
                 runBlocking { parseHtmlDataCoroutine(this, lookupTable) }
            }
        }
        // Second pass: with types known, each collected iframe or div becomes a pivot frame, stays
        // inline, or is replaced by a component button. Anchors collected above match neither
        // branch and are left as they are.
        for ((key, value) in inlineComponentsMap) {
            if (key.tagName() == "iframe") {
                val compType = value.componentType
                val url = key.attr("src")
                componentsUrlMap[url] = value
                // Pivot iframes keep their place and get their src from the pivot step later. An
                // unnamed one stops being inline.
                if (ZCComponentType.PIVOT_CHART == compType || ZCComponentType.PIVOT_TABLE == compType) {
                    val compType = value.componentType ?: ZCComponentType.UNKNOWN
                    pivotComponentList.add(
                        PivotElementData(
                            key,
                            value.appOwnerName,
                            value.appLinkName,
                            value.componentLinkName,
                            compType
                        )
                    )
                    val targetName = key.attr("name")
                    if (targetName.isNullOrBlank()) {
                        key.removeAttr("zc_mobileview")
                    }
                } else {
                    // An inline-marked iframe of a form, report or page type is inline unless its
                    // url is a pdf, print, xls or csv one.
                    val isInlineElement: Boolean = isInlineViewElement(key) && isSupportedInlineViewType(value.componentType)
                    // Read as: keep the iframe when it is inline and supported, or when it was
                    // removed because its parent anchor shows the same component; otherwise
                    // replace it with a button. The removal check runs only when the first part is
                    // false.
                    if (!(isUnsupportedUrlInInline(url) || !isInlineElement) || removeElementIfParentHasSameComponent(key, value.appOwnerName, value.appLinkName, value.componentLinkName)) {
                        continue
                    }
                    var displayName = key.attr("displayname")
                    if (displayName.isNullOrBlank()) {
                        displayName = getComponentDisplayName(value.appOwnerName, value.appLinkName, value.componentLinkName)
                    }
                    key.removeAttr("zc_mobileview")
                    // Components opened from a button get every record and report action enabled
                    // in their html tag.
                    resetMobileRelatedParams(value.zcHtmlTag)
                    // The button's loadComp index maps back to this original iframe through
                    // buttonElements.
                    buttonElements.put(buttonElementcount, key)
                    val element = getComponentBtn(displayName, buttonElementcount)
                    key.replaceWith(element)
                    ++buttonElementcount
                }
            } else if (key.tagName() == "div") {
                val compType = value.componentType
                if (ZCComponentType.PIVOT_CHART == compType || ZCComponentType.PIVOT_TABLE == compType) {
                    pivotComponentList.add(
                        PivotElementData(
                            key,
                            value.appOwnerName,
                            value.appLinkName,
                            value.componentLinkName,
                            compType
                        )
                    )
                    key.removeAttr("zc_mobileview")
                } else {
                    val isInlineElement = isInlineViewElement(key) && isSupportedInlineViewType(compType)
                    // The type's url constant prefixes the link name; an empty constant leaves no
                    // prefix.
                    val fragmentTagOptions = ZCPageUtil.getComponentTypeUrlConstant(compType)
                    val compTypeStr = if (fragmentTagOptions.isNotBlank()) "$fragmentTagOptions:" else ""
                    // Stores the url of the component as /appOwner/appLinkName/#compType:componentLinkName?queryParams
                    val divUrl = "/${value.appOwnerName}/${value.appLinkName}/#${compTypeStr}${value.componentLinkName}?${value.queryParams}"
                    // For owner o, app a, link Orders, an empty constant and empty params, the url
                    // is /o/a/#Orders?, and it keys componentsUrlMap.
                    key.attr("zcDivUrl", divUrl)
                    componentsUrlMap[divUrl] = value
                    // The div's inner html is kept as the loading message before the div may be
                    // replaced.
                    value.zcHtmlTag?.loadingMessage = key.html()
                    // Supported inline divs stay in the document for the split. The others are
                    // swapped for a button that carries the same index as their buttonElements
                    // entry.
                    if (!isInlineElement) {
                        key.removeAttr("zc_mobileview")
                        buttonElements.put(buttonElementcount, key)
                        var displayName = key.attr("displayname")
                        if (displayName.isNullOrBlank()) {
                            displayName = getComponentDisplayName(value.appOwnerName, value.appLinkName, value.componentLinkName)
                        }
                        key.replaceWith(getComponentBtn(displayName, buttonElementcount))
                        ++buttonElementcount
                    }
                }
            }
        }
        // Replaces the onclick of the print buttons in the page header
        val htmlPageHeaderElement: Element? = pageSoup.getElementById("zc-htmlpage-header")
        if (htmlPageHeaderElement != null) {
            val children = htmlPageHeaderElement.children()
            replaceOnClickValueForPrintPdf(children)
        }
        // Counted after the replacements, so components turned into buttons no longer count as
        // inline.
        val inlineElements: Elements = pageSoup.select("[zc_mobileview=inline]")
        hasInlineComponent = inlineElements.isNotEmpty()

        if (hasInlineComponent) {
            isNeedToFillLayout = false
            // Runs only when exactly one zc-linkinfo-div exists. The check clears the flag first,
            // then looks at that div's siblings.
            val temp = pageSoup.select("[elName=zc-linkinfo-div]")
            if (temp.size == 1) {
                val linkInfoElement = temp[0]
                val siblingElements = linkInfoElement.siblingElements()
                // Fills the layout only when the first sibling other than link, style and script is inline and no other such sibling exists
                var processCount = 0
                // For the siblings style, inline div, the flag becomes true. A further sibling
                // that is not a link, style or script sets it back to false and stops the loop.
                for (i in 0 until siblingElements.size) {
                    val clildElement = siblingElements[i]
                    if (clildElement.tagName() != null && clildElement.tagName().contains("link")) {
                        continue
                    }
                    if (clildElement.tagName() != null && clildElement.tagName().contains("style")) {
                        continue
                    }
                    if (clildElement.tagName() != null && clildElement.tagName().contains("script")) {
                        continue
                    }
                    if (processCount != 0) {
                        isNeedToFillLayout = false
                        break
                    } else {
                        val zcMobileViewAttr: String = clildElement.attr("zc_mobileview")
                        if (zcMobileViewAttr != null && zcMobileViewAttr.lowercase(Locale.getDefault()) == "inline") {
                            isNeedToFillLayout = true
                        }
                    }
                    processCount++
                }
            }
        }
        // Fills the layout when the body has no own text and a single inline child
        if (!isNeedToFillLayout && (!isHtmlSnippet || isSingleSnippet())) {
            val bodyTagElements = pageSoup.select("body")
            if (bodyTagElements.size > 0 && TextUtils.isEmpty(bodyTagElements[0].ownText())) {
                val bodyElementChildren = bodyTagElements[0].children()
                if (bodyElementChildren.size == 1) {
                    val compType = bodyElementChildren[0]
                    if (isInlineViewElement(compType)) {
                        isNeedToFillLayout = true
                    }
                }
            }
        }

        // Any changes parsePivotReportsCoroutine makes to the elements happen before the split and
        // the final serialisation.
        if (pivotComponentList.size > 0) {
            // Set before the pivot urls are fetched.
            isPageHasPivotReport = true
            runBlocking { parsePivotReportsCoroutine(this, pivotComponentList) }
        }

        // Without inline elements, seperatedHtmlObjects stays empty from the reset at the top.
        if (hasInlineComponent) {
            splitHtmlForInlineView(pageSoup)
        }

        // The whole document is posted even when it was also split, with pivot urls and buttons in
        // place.
        htmlData.postValue(pageSoup.toString())
    }

    /**
     * Parses a component url into owner, app, link name, query params and extended params, and
     * looks up its type. It accepts live-url, hash-only or slash-path forms and returns null when
     * the url names no component. Results are cached in componentsUrlMap under the url as given.
     */
    fun getEmbedComponentInfo(url: String): ComponentInfo? {
        val cachedComponentInfo: ComponentInfo? = componentsUrlMap[url]
        if (cachedComponentInfo != null) {
            return cachedComponentInfo
        }

        // Collapses repeated slashes first, so /o//a is read as /o/a.
        var query = replaceDuplicateSlashesInUrl(url)

        var appOwnerName = ""
        var appLinkName = ""
        var componentLinkName = ""
        var queryParams = ""
        var extendedParams = ""
        var recordSummaryId: String? = null

        // Live urls are split after a fixed prefix is dropped; fewer than three parts gives null.
        if (!query.startsWith("#") && ZCBaseUtil.isCreatorLiveUrl(query)) {
            val actualQuery = query.substring(9)
            var urlList = ZOHOCreator.splitUrl(actualQuery)
            if (urlList.size <= 2) {
                return null
            }
            // An export segment at index 1 is dropped by splitting again after the first slash, so
            // owner and app are read from the following segments.
            if ("export" == urlList[1]) {
                val indexVal = actualQuery.indexOf("/") + 1
                val newActualQuery = actualQuery.substring(indexVal)
                urlList = ZOHOCreator.splitUrl(newActualQuery)
            }
            appOwnerName = urlList[1]
            appLinkName = urlList[2]

            // Perma, embed, print and pdf urls carry the link name at index 4, with query params
            // after ? in that part or in the next part. Fewer than five parts gives null.
            if (hasPermaOrEmbedOrPrintComponents(actualQuery)) {
                if (urlList.size <= 4) {
                    return null
                }
                if (urlList[4].contains("?")) {
                    val index = urlList[4].indexOf("?")
                    componentLinkName = urlList[4].substring(0, index)
                    queryParams = urlList[4].substring(index + 1)
                } else {
                    componentLinkName = urlList[4]
                    if (urlList.size > 5) {
                        queryParams = urlList[5]
                        if (queryParams.contains("?")) {
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1)
                        }
                    }
                }
            } else if (urlList.size > 3) {
                // Hash parts such as #form:Orders?a=1 give link name Orders and params a=1; the
                // prefix up to the colon is dropped.
                if (hasHashComponents(actualQuery)) {
                    componentLinkName = urlList[3].substring(1)
                    if (urlList[3].contains(":")) {
                        componentLinkName = urlList[3].substring(urlList[3].indexOf(":") + 1)
                    }
                    if (componentLinkName.contains("?")) {
                        val index = componentLinkName.indexOf("?")
                        queryParams = componentLinkName.substring(index + 1)
                        componentLinkName = componentLinkName.substring(0, index)
                    } else if (urlList.size > 4) {
                        queryParams = urlList[4]
                        if (queryParams.contains("?")) {
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1)
                        }
                    }
                } else if ("record-summary" == urlList[3].lowercase(Locale.getDefault())
                    || "record-pdf" == urlList[3].lowercase(Locale.getDefault())
                    || "record-print" == urlList[3].lowercase(Locale.getDefault())
                ) {
                    // Record summary, pdf and print urls take the link name at index 4. Only
                    // record-summary reads a record id at index 5, stored as recSummaryId, with
                    // params after ? or in the next part.
                    if (urlList.size > 4) {
                        componentLinkName = urlList[4]
                        if (urlList.size > 5 && "record-summary" == urlList[3].lowercase(Locale.getDefault())) {
                            recordSummaryId = urlList[5]
                            if (recordSummaryId.contains("?")) {
                                queryParams = recordSummaryId.substring(recordSummaryId.indexOf("?") + 1)
                                recordSummaryId = recordSummaryId.substring(0, recordSummaryId.indexOf("?"))
                            } else if (urlList.size > 6) {
                                queryParams = urlList[6]
                                if (queryParams.startsWith("?")) {
                                    queryParams = queryParams.substring(1)
                                }
                            }
                        }
                    }
                } else if (urlList.size > 4 && "record-edit" == urlList[4].lowercase(Locale.getDefault())) {
                    // Record edit urls take the link name at index 3 and the record id at index 6.
                    // The value at index 5 goes as viewLinkName, so the extended params read like
                    // viewLinkName=All_Orders&recLinkID=12.
                    componentLinkName = urlList[3]
                    if (urlList.size > 6) {
                        var recordLinkId = urlList[6]
                        if (recordLinkId.contains("?")) {
                            queryParams = recordLinkId.substring(recordLinkId.indexOf("?") + 1)
                            recordLinkId = recordLinkId.substring(0, recordLinkId.indexOf("?"))
                        } else if (urlList.size > 7) {
                            queryParams = urlList[7]
                            if (queryParams.startsWith("?")) {
                                queryParams = queryParams.substring(1)
                            }
                        }
                        extendedParams = "viewLinkName=" + urlList[5] + "&recLinkID=" + recordLinkId
                    }
                } else if (urlList[3].startsWith("#")) {
                    // A bare #Orders?a=1 part gives link name Orders and params a=1.
                    componentLinkName = urlList[3].substring(1)
                    if (componentLinkName.contains("?")) {
                        val index = componentLinkName.indexOf("?")
                        queryParams = componentLinkName.substring(index + 1)
                        componentLinkName = componentLinkName.substring(0, index)
                    }
                } else {
                    return null
                }
            } else {
                // With only owner and app parts, the app part must hold the hash. For example,
                // a#form:Orders is split into app a and link name Orders.
                if (!hasHashComponents(appLinkName)) {
                    return null
                }
                val index = appLinkName.indexOf("#")
                componentLinkName = appLinkName.substring(index + 1)
                appLinkName = appLinkName.substring(0, index)
                if (componentLinkName.contains(":")) {
                    componentLinkName = componentLinkName.substring(componentLinkName.indexOf(":") + 1)
                }
                if (componentLinkName.contains("?")) {
                    val queryIndex = componentLinkName.indexOf("?")
                    queryParams = componentLinkName.substring(queryIndex + 1)
                    componentLinkName = componentLinkName.substring(0, queryIndex)
                }
            }
        } else if (!query.startsWith("/")) {
            // Relative urls must be hash-only, like #report:All_Orders?a=1, which gives link name
            // All_Orders and params a=1. Owner and app fall back to the page's own.
            if (!query.startsWith("#") || !hasHashComponents(query)) {
                return null
            }
            componentLinkName = query.substring(query.indexOf(":") + 1)
            if (componentLinkName.contains("?")) {
                val index = componentLinkName.indexOf("?")
                queryParams = componentLinkName.substring(index + 1)
                componentLinkName = componentLinkName.substring(0, index)
            }
        } else {
            // A leading /export is dropped, keeping the slash, so /export/o/a/... is read as
            // /o/a/....
            if (query.startsWith("/export/")) {
                query = query.substring(7)
            }
            val urlList = ZOHOCreator.splitUrl(query)
            // Slash paths without a hash follow the same patterns as live urls: perma, embed,
            // print or pdf; record summary, pdf or print; record edit; or a bare # part. Anything
            // else gives null.
            if (!hasHashComponents(query)) {
                if (hasPermaOrEmbedOrPrintComponents(query)) {
                    if (urlList.size <= 4) {
                        return null
                    }
                    appLinkName = urlList[2]
                    componentLinkName = urlList[4]
                    appOwnerName = urlList[1]
                    if (componentLinkName.contains("?")) {
                        val index = componentLinkName.indexOf("?")
                        queryParams = componentLinkName.substring(index + 1)
                        componentLinkName = componentLinkName.substring(0, index)
                    } else if (urlList.size > 5) {
                        queryParams = urlList[5]
                        if (queryParams.contains("?")) {
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1)
                        }
                    }
                } else if (urlList.size > 4 && ("record-summary" == urlList[3].lowercase(Locale.getDefault())
                            || "record-pdf" == urlList[3].lowercase(Locale.getDefault())
                            || "record-print" == urlList[3].lowercase(Locale.getDefault()))
                ) {
                    componentLinkName = urlList[4]
                    if (urlList.size > 5 && "record-summary" == urlList[3].lowercase(Locale.getDefault())) {
                        recordSummaryId = urlList[5]
                        if (recordSummaryId.contains("?")) {
                            queryParams = recordSummaryId.substring(recordSummaryId.indexOf("?") + 1)
                            recordSummaryId = recordSummaryId.substring(0, recordSummaryId.indexOf("?"))
                        } else if (urlList.size > 6) {
                            queryParams = urlList[6]
                            if (queryParams.startsWith("?")) {
                                queryParams = queryParams.substring(1)
                            }
                        }
                    }
                } else if (urlList.size > 4 && "record-edit" == urlList[4].lowercase(Locale.getDefault())) {
                    componentLinkName = urlList[3]
                    if (urlList.size > 6) {
                        var recordLinkId = urlList[6]
                        if (recordLinkId.contains("?")) {
                            queryParams = recordLinkId.substring(recordLinkId.indexOf("?") + 1)
                            recordLinkId = recordLinkId.substring(0, recordLinkId.indexOf("?"))
                        } else if (urlList.size > 7) {
                            queryParams = urlList[7]
                            if (queryParams.startsWith("?")) {
                                queryParams = queryParams.substring(1)
                            }
                        }
                        extendedParams = "viewLinkName=" + urlList[5] + "&recLinkID=" + recordLinkId
                    }
                } else if (urlList.size > 3 && urlList[3].startsWith("#")) {
                    componentLinkName = urlList[3].substring(1)
                    if (componentLinkName.contains("?")) {
                        val index = componentLinkName.indexOf("?")
                        queryParams = componentLinkName.substring(index + 1)
                        componentLinkName = componentLinkName.substring(0, index)
                    }
                } else {
                    return null
                }
            } else {
                // Slash paths with a hash need owner and app parts. The link name is then taken
                // from the text after the first colon in the whole url, so /o/a/#form:Orders gives
                // Orders.
                if (urlList.size < 3) {
                    return null
                }
                appOwnerName = urlList[1]
                appLinkName = urlList[2]
                if (urlList.size > 3) {
                    componentLinkName = urlList[3]
                } else {
                    if (!hasHashComponents(appLinkName)) {
                        return null
                    }
                    val index = appLinkName.indexOf("#")
                    componentLinkName = appLinkName.substring(index + 1)
                    appLinkName = appLinkName.substring(0, index)
                }
                if (query.contains(":")) {
                    componentLinkName = query.substring(query.indexOf(":") + 1)
                }
                if (componentLinkName.contains("?")) {
                    val index = componentLinkName.indexOf("?")
                    queryParams = componentLinkName.substring(index + 1)
                    componentLinkName = componentLinkName.substring(0, index)
                }
            }
        }

        // An empty owner or app falls back to the page component's own.
        val component = appLinkName.ifEmpty { zcComponent.appLinkName }
        val ownerName = appOwnerName.ifEmpty { zcComponent.appOwner }

        // Extended params join the query params only for html tag parsing; ComponentInfo receives
        // them separately.
        val finalQueryParams = if (extendedParams.isNotEmpty()) "$queryParams&$extendedParams" else queryParams
        val componentType1 = getComponentType(ownerName, component, componentLinkName)
        val paramsList = finalQueryParams.split("&").toTypedArray()
        val htmlTagParams = ZCPageUtil.getHtmlTagParamsForInlineTags(paramsList, false)
        val componentInfo1 = ComponentInfo(ownerName, component, componentLinkName, queryParams, componentType1, htmlTagParams, extendedParams)
        if (!recordSummaryId.isNullOrEmpty()) {
            componentInfo1.recSummaryId = recordSummaryId
        }
        // Cached under the url as given, before slash collapsing, so the same text is found at the
        // top next time.
        componentsUrlMap[url] = componentInfo1
        return componentInfo1
    }

    /**
     * Looks in the cached section list of the app first and then in componentDetailsCache; no
     * network call is made here. In the cache loop the last matching entry wins, because the loop
     * does not stop.
     */
    private fun getComponentType(
        appOwnerName: String?,
        appLinkName: String?,
        componentLinkName: String?
    ): ZCComponentType? {
        // Starts as UNKNOWN, so a link name found nowhere returns UNKNOWN rather than null.
        var currentComponentType: ZCComponentType? = ZCComponentType.UNKNOWN
        val newAppLinkName = if (appLinkName.isNullOrBlank()) zcComponent.appLinkName else appLinkName
        val newAppOwnerName = if (appOwnerName.isNullOrBlank()) zcComponent.appOwner else appOwnerName

        val sectionList = sectionsCache["$newAppOwnerName/$newAppLinkName"]
        val componentFromSections = getComponentFromSections(sectionList, componentLinkName)
        if (componentFromSections != null && componentFromSections.type != null) {
            currentComponentType = componentFromSections.type
        } else {
            for (component in componentDetailsCache) {
                if (component.appOwner == appOwnerName && component.appLinkName == newAppLinkName && component.componentLinkName == componentLinkName) {
                    currentComponentType = component.type
                }
            }
        }
        return currentComponentType
    }

    /**
     * Stores the snippet before parsing, so isSingleSnippet and the font icon url reflect it.
     */
    fun updateHtmlSnippet(htmlSnippet: PageSnippet, asyncProperties: AsyncProperties) {
        this.htmlSnippet = htmlSnippet
        updateHtmlSnippet(asyncProperties, htmlSnippet)
    }

    internal fun getSnippetHtmlContent(zcHtmlSnippet: PageSnippet): String {
        var htmlContent: String?
        // Type 101 renders the snippet from its url
        if (isSingleSnippet() && zcHtmlSnippet.type == 101) {
            // The generated iframe is marked inline, fills the width and takes the snippet's own
            // height, so parseHtmlData keeps it as an inline part.
            htmlContent =
                "<iframe zc_MobileView=\"inline\" src=\"${zcHtmlSnippet.url}\" width=\"100%\" height=\"${zcHtmlSnippet.getHeight()}\" frameborder=\"no\"></iframe>"
        } else {
            htmlContent = zcHtmlSnippet.htmlContent
        }
        return htmlContent
    }

    /**
     * The open urls found in each new html replace the earlier ones, though the list object is
     * kept. Print buttons are renamed before the scan and before the html goes to
     * sanitizeRawHtmlData on the main thread.
     */
    internal suspend fun parseRawHtmlData(htmlString: String) {
        // Clears the urls of the previous html before scanning the new one.
        onLoadOpenUrls?.clear()
        // The renamed print attributes are what replaceOnClickValueForPrintPdf later looks for in
        // the page header.
        val htmlStringWithNormalizedPrintAttributes = findAndReplacePrintButtonOnclickAttribute(htmlString)
        val onLoadOpenUrls = getOnLoadOpenUrls(htmlStringWithNormalizedPrintAttributes)
        if (onLoadOpenUrls != null) {
            if (this.onLoadOpenUrls == null) {
                this.onLoadOpenUrls = ArrayList()
            }
            this.onLoadOpenUrls!!.addAll(onLoadOpenUrls)
        }
        // sanitizeRawHtmlData only launches a coroutine in viewModelScope, so this returns before
        // the sanitizer finishes.
        withContext(Dispatchers.Main) {
            sanitizeRawHtmlData(htmlStringWithNormalizedPrintAttributes)
        }
    }

    /**
     * Fills in the report url for one pivot element on the IO dispatcher. When the url cannot be
     * obtained, the ZCException is printed and the element is left as it was.
     */
    internal suspend fun fetchAndHandlePivotReportURL(data: PivotElementData): Any {
        return withContext(Dispatchers.IO) {
            try {
                val zcComponent = ZCComponent(
                    data.appOwnerName, data.appLinkName, data.compType,
                    data.compLinkName, data.compLinkName, -1
                )
                val renderUrl = ZOHOCreatorReportUtil.getPivotReportURL(zcComponent)
                val pivotViewElement = data.pivotViewElement
                // An iframe just gets the url as a lazy-loaded src. Any other element, such as a
                // component div, is replaced by a titled container holding a scrollable iframe.
                if (pivotViewElement.tagName() == "iframe") {
                    pivotViewElement.attr("src", renderUrl)
                    pivotViewElement.attr("loading", "lazy")
                } else {
                    val pivotReportContainer =
                        Element(Tag.valueOf("div"), "")
                    val componentDisName: String = getComponentDisplayName(
                        data.appOwnerName,
                        data.appLinkName,
                        data.compLinkName
                    )
                    val componentNameHeader =
                        "<h4 style='padding-left:8px;padding-right:8px;'>$componentDisName</h4>"
                    pivotReportContainer.append(componentNameHeader)

                    val pivotViewContainer =
                        Element(Tag.valueOf("div"), "")

                    // Default sizing comes first, so the element's own style, appended after it,
                    // wins for the same property. For example, style=height:200px ends the list
                    // with height:200px and overrides 400px.
                    val defaultInlineStyle = "width:100%;height:400px;overflow-x:scroll;overflow-y:scroll;"
                    if (pivotViewElement.hasAttr("class")) {
                        val classAttribute = pivotViewElement.attr("class")
                        pivotViewContainer.attr("class", classAttribute)
                    }
                    var styleAttribute = ""
                    if (pivotViewElement.hasAttr("style")) {
                        styleAttribute = defaultInlineStyle + pivotViewElement.attr("style")
                    } else {
                        styleAttribute = defaultInlineStyle
                    }
                    pivotViewContainer.attr("style", styleAttribute)
                    pivotViewContainer.append(
                        "<iframe src=\"$renderUrl\" frameborder=\"0\" scrolling=\"auto\" loading=\"lazy\" style=\"box-sizing:border-box;width:100%;height:100%;\" ></iframe>"
                    )
                    pivotReportContainer.appendChild(pivotViewContainer)
                    pivotViewElement.replaceWith(pivotReportContainer)
                }
            } catch (exception: ZCException) {
                exception.printStackTrace()
            }
        }
    }

    /*
    Removes the element when its parent anchor links to the same component.
    A component button is added to the anchor when the element has no siblings.
     */
    private fun removeElementIfParentHasSameComponent(
        element: Element,
        appOwner: String,
        appLinkName: String,
        linkName: String
    ): Boolean {
        // Only a direct parent anchor is checked. Its href is parsed by getEmbedComponentInfo,
        // which also caches it in componentsUrlMap.
        if (element.parent() != null && element.parent()!!.tagName() == "a") {
            val parentHrefValue = element.parent()!!.attr("href")
            val parentHrefInfo =
                getEmbedComponentInfo(parentHrefValue)
            if (parentHrefInfo != null && parentHrefInfo.appLinkName == appLinkName && parentHrefInfo.appOwnerName == appOwner && parentHrefInfo.componentLinkName == linkName) {
                if (element.siblingElements().size <= 0) {
                    // The button uses index -1, which matches no buttonElements entry. It is added
                    // only when the element was the anchor's only child element.
                    val button = getComponentBtn(getComponentDisplayName(appOwner, appLinkName, linkName), -1)
                    element.parent()!!.prepend(button.toString())
                }
                // Removed in either case, so the component is not shown twice inside its own link.
                element.remove()
                return true
            }
        }
        return false
    }

    // Splits the document into html strings and inline elements, each html part carrying the style, link and meta elements.
    private fun splitHtmlForInlineView(jsoupDocument: Document) {
        // Cleared again, so repeated calls start from an empty list.
        seperatedHtmlObjects.clear()
        // Works on copies of the document's children, so the split does not change pageSoup, which
        // is posted afterwards.
        val children: MutableList<Node> = jsoupDocument.childNodesCopy()
        // The selected style elements, plus clones of the link and meta elements, are serialised
        // once; each html part gets this string prepended.
        val stylesheets = jsoupDocument.select("style")
        val links = jsoupDocument.select("link")
        if (links.size > 0) {
            for (element in links) {
                stylesheets.add(element.clone())
            }
        }
        val metas = jsoupDocument.select("meta")
        if (metas.size > 0) {
            for (element in metas) {
                stylesheets.add(element.clone())
            }
        }
        val styleStr = stylesheets.toString()

        var HTMLBuilder: Element? = null

        // Each top-level child is folded into the part being built. Inline elements met on the way
        // close a part and start a new one.
        for (i in children.indices) {
            val child = children[i]
            HTMLBuilder = splitHtmlForInlineView(child, null, HTMLBuilder, styleStr)
        }

        // The html after the last inline element becomes the final part.
        if (HTMLBuilder != null) {
            HTMLBuilder.prepend(styleStr)
            seperatedHtmlObjects.add(HTMLBuilder.html())
        }
    }

    // Recursively copies the child into the html being built and splits it at each inline element
    private fun splitHtmlForInlineView(
        child: Node,
        oldHTMLPart: Element?,
        newHTMLPart: Element?,
        styleStr: String
    ): Element? {
        // oldHTMLPart keeps only the empty shells of the elements on the current path, while
        // newHTMLPart collects content since the last split. The return value is the element at
        // the caller's level to keep appending to.
        if (child.childNodeSize() != 0) {
            if (child is Element) {
                // A shallow copy with the tag and attributes but no children, so content is added
                // child by child.
                val copiedChild = Element(child.tag(), child.baseUri(), child.attributes())
                var curOldChild: Element?
                var curNewChild: Element?
                if (oldHTMLPart == null) {
                    // At the top level, the shell becomes the root of both trees.
                    curOldChild = copiedChild
                    curNewChild = copiedChild.clone()
                } else {
                    // Below the top level, the shell joins the path in the old tree and a clone of
                    // it joins the new tree.
                    oldHTMLPart.appendChild(copiedChild)
                    curOldChild = oldHTMLPart.childNode(oldHTMLPart.childNodeSize() - 1) as Element
                    newHTMLPart!!.appendChild(copiedChild.clone())
                    curNewChild = newHTMLPart.childNode(newHTMLPart.childNodeSize() - 1) as Element
                }
                // Copies are iterated, not the originals, so moving text nodes into the new tree
                // below leaves the source untouched.
                val children: MutableList<Node> = child.childNodesCopy()

                for (i in children.indices) {
                    val childLevel1 = children[i]
                    if (childLevel1 is Element) {
                        // An inline child ends the current part. The new tree's root, with styles
                        // in its head, becomes an html string, and the child itself follows it in
                        // the list.
                        if ("inline" == childLevel1.attr("zc_mobileview").lowercase(Locale.getDefault())) {
                            // Completes the html collected so far and stores it before the inline element
                            var rootElement: Element = curNewChild!!
                            while (rootElement.parent() != null) {
                                rootElement = rootElement.parent()!!
                            }
                            // Styles go into head when the part has one, otherwise at the start of
                            // the root.
                            val headPart = rootElement.select("head")
                            if (headPart.size > 0) {
                                headPart.prepend(styleStr)
                            } else {
                                rootElement.prepend(styleStr)
                            }
                            seperatedHtmlObjects.add(rootElement.html())
                            seperatedHtmlObjects.add(childLevel1)

                            // Stores the index of each parent to rebuild the current element path in a fresh copy
                            val indexList = ArrayList<Int>()
                            // Records the sibling index at each level up to the root of the old
                            // tree, which holds only the shells of the open path.
                            var oldRoot: Element = curOldChild!!
                            while (oldRoot.parent() != null) {
                                indexList.add(oldRoot.siblingIndex())
                                oldRoot = oldRoot.parent()!!
                            }
                            // A clone of the old root starts the next part. Walking the recorded
                            // indices from the last saved one finds the matching element in both
                            // trees, so content after the inline element lands under the same
                            // ancestors. For a path html > body > div, the list holds div's index
                            // then body's, and it is read in reverse.
                            curOldChild = oldRoot
                            curNewChild = oldRoot.clone()
                            var count = indexList.size - 1
                            while (count >= 0) {
                                curOldChild = curOldChild!!.childNode(indexList[count]) as Element
                                curNewChild = curNewChild!!.childNode(indexList[count]) as Element
                                count--
                            }
                            continue
                        }
                        // The recursive call returns the element at this level, which changes when
                        // a split inside it rebuilt the path.
                        curNewChild = splitHtmlForInlineView(childLevel1, curOldChild, curNewChild, styleStr)
                    } else {
                        // Non-element nodes, such as text, are moved into the new part unchanged.
                        curNewChild!!.appendChild(childLevel1)
                    }
                }

                // Removes the last copied child from the old html part
                val parent1 = curOldChild!!.parent()
                // The finished element's shell is the last child of its parent in the old tree.
                // Removing it leaves only the open path for later splits.
                parent1?.childNode(parent1.childNodeSize() - 1)?.remove()

                val lastNewChild: Element = curNewChild!!
                // Returns the parent so the caller continues at its own level; at the top level
                // the root itself is returned.
                return if (lastNewChild.parent() != null) lastNewChild.parent() else lastNewChild
            } else {
                // A non-element node with children and no part yet is dropped.
                if (newHTMLPart == null) {
                    return null
                }
                newHTMLPart.appendChild(child)
            }
        } else if (newHTMLPart == null) {
            // A childless non-element at the top, such as a doctype, yields no part, while a
            // childless element starts one as a clone.
            if (child !is Element) {
                return null
            }
            return child.clone()
        } else {
            // Childless nodes are cloned into the current part.
            newHTMLPart.appendChild(child.clone())
        }
        return newHTMLPart
    }

    /**
     * Searches each section's visible components and then its hidden ones, returning the first one
     * with this link name that has a type. Null sections or no typed match give null.
     */
    private fun getComponentFromSections(
        sections: List<ZCSection>?,
        componentLinkName: String?
    ): ZCComponent? {
        if (sections != null) {
            for (section in sections) {
                // The visible list is copied before the hidden components are added, so the
                // section's own list is not changed.
                val sectionComponents = section.getComponents().toMutableList()
                val hiddenComponents = section.getHiddenComponents()
                sectionComponents.addAll(hiddenComponents)
                for (component in sectionComponents) {
                    if (component.componentLinkName == componentLinkName) {
                        if (component.type != null) {
                            return component
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Case-insensitive, so zc_mobileview=INLINE counts too.
     */
    private fun isInlineViewElement(element: Element): Boolean {
        return element.attr("zc_mobileview")
            .equals("inline", ignoreCase = true)
    }

    /**
     * Forms, reports and pages can be shown inline; a null type cannot.
     */
    private fun isSupportedInlineViewType(type: ZCComponentType?): Boolean {
        return type != null && (type == ZCComponentType.FORM
                || ZCComponent.isReportComponent(type)
                || ZCComponent.isPageComponent(type))
    }

    /**
     * Fills componentType in place for the given components of one app. It uses the cached or
     * fetched section list first and, on the V2 API, one component details request for the rest.
     * Components found nowhere keep their type.
     */
    internal suspend fun fetchSectionListAndFindComponentType(
        zcAppOwnerName: String,
        zcAppLinkName: String,
        foundComponentList: List<ComponentInfo>
    ) = withContext(Dispatchers.IO) {
        var sectionLists: List<ZCSection>? = null
        try {

            val applicationKey = "$zcAppOwnerName/$zcAppLinkName"
            // The section list is fetched only once per owner/app and then reused from
            // sectionsCache.
            sectionLists = sectionsCache[applicationKey]
            if (sectionLists == null) {
                sectionLists = ZOHOCreator.getSectionList(
                    ZCApplication(
                        zcAppOwnerName,
                        zcAppLinkName,
                        zcAppLinkName,
                        true,
                        null
                    ), true
                )
                sectionsCache[applicationKey] = sectionLists
            }
        } catch (exception: ZCException) {
            // A failed fetch leaves sectionLists null, so every component falls through to the
            // details request, or keeps its type when not on V2.
            exception.printStackTrace()
        }
        var missedComponentList: ArrayList<ComponentInfo>? = null
        // Components are matched by link name only; owner and app are fixed by the call.
        for (componentItem in foundComponentList) {
            val component =
                getComponentFromSections(sectionLists, componentItem.componentLinkName)
            if (component != null) {
                // The type is non-null here because getComponentFromSections returns only
                // components that have a type.
                componentItem.componentType = component.type!!
            } else {
                // Outside the V2 API there is no details request, so unmatched components keep
                // their type.
                if (ZOHOCreator.isV2API()) {
                    if (missedComponentList == null) {
                        missedComponentList = ArrayList<ComponentInfo>()
                    }
                    missedComponentList.add(componentItem)
                }
            }
        }
        if (!missedComponentList.isNullOrEmpty() && ZOHOCreator.isV2API()) {
            val compLinkNameList = ArrayList<String>(missedComponentList.size)
            for (componentItem in missedComponentList) {
                compLinkNameList.add(componentItem.componentLinkName)
            }
            try {
                // One request covers all missed link names of this app.
                val componentList: List<ZCComponent> = ZOHOCreator.getComponentDetails(
                    zcAppOwnerName,
                    zcAppLinkName,
                    compLinkNameList
                )
                // All returned components are cached, including ones without a type, for
                // getComponentType and getComponentDisplayName.
                componentDetailsCache.addAll(componentList)
                for (componentItem in missedComponentList) {
                    for (component in componentList) {
                        if (component.componentLinkName == componentItem.componentLinkName) {
                            if (component.type != null) {
                                componentItem.componentType = component.type!!
                            }
                        }
                    }
                }
            } catch (zcException: ZCException) {
                // A failed request only logs, and the missed components keep their type.
                Log.e("Page", "ComponentDetails api failed..")
            }
        }
    }

    /**
     * Resolves the display name from the cached sections, then componentDetailsCache, then
     * ZCPageUtil's conversion of the link name. A null or blank link name gives an empty string.
     */
    fun getComponentDisplayName(
        appOwner: String,
        applinkName: String,
        compLinkName: String?
    ): String {
        var cAppLink = applinkName
        var cAppOwner = appOwner
        if (compLinkName.isNullOrBlank()) {
            return ""
        }
        cAppLink = cAppLink.ifEmpty { zcComponent.appLinkName }
        cAppOwner = cAppOwner.ifEmpty { zcComponent.appOwner }
        // An empty owner or app falls back to the page component's own before the cache key is
        // built.
        val sectionList = sectionsCache["$cAppOwner/$cAppLink"]
        val componentFromSections = getComponentFromSections(sectionList, compLinkName)
        if (componentFromSections != null) {
            return componentFromSections.componentName
        } else {
            for (component in componentDetailsCache) {
                if (component.appOwner == cAppOwner && component.appLinkName == cAppLink && component.componentLinkName == compLinkName) {
                    return component.componentName
                }
            }
        }
        // Falls back to a name derived from the link name when neither cache knows the component.
        return ZCPageUtil.getDisplayNameFromLinkName(compLinkName)
    }

    /**
     * Must run before parsing, because getEmbedComponentInfo and the div loop read zcComponent,
     * and getComponentBtn reads zcApplication.
     */
    internal fun setPageData(zcApplication: ZCApplication, zcComponent: ZCComponent) {
        this.zcComponent = zcComponent
        this.zcApplication = zcApplication
        isInitialzied = true
    }

    /**
     * Launched in viewModelScope, so the fetch is cancelled when the view model is cleared.
     */
    fun fetchHTMLPage(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            fetchHTMLPageCoroutine(asyncProperties)
        }
    }

    /**
     * Converts a height attribute to pixels. A value ending in pt is scaled by 4/3 first, so 30
     * becomes 40, and dpToPx converts the result. A non-positive or unparsable value, read as -1,
     * returns defaultVal.
     */
    private fun convertAttrToPixel(attrValue: String, defaultVal: Int): Int {
        val pixelValue =
            if (attrValue.endsWith("pt")) ZMLUtil.stringToFloat(
                attrValue,
                -1f
            ) * (4.0f / 3) else ZMLUtil.stringToFloat(attrValue, -1f)
        return if (pixelValue > 0) ZMLUtil.dpToPx(pixelValue) else defaultVal
    }

    /**
     * Case-insensitive check for perma, embed, print and pdf path segments; null counts as no
     * match.
     */
    private fun hasPermaOrEmbedOrPrintComponents(query: String?): Boolean {
        val queryToCheck = query?.lowercase(Locale.getDefault()) ?: ""
        return queryToCheck.contains("/view-perma/") || queryToCheck.contains("/report-perma/") ||
                queryToCheck.contains("/form-perma/") || queryToCheck.contains("/view-embed/")
                || queryToCheck.contains("/report-embed/") || queryToCheck.contains("/form-embed/") ||
                queryToCheck.contains("/page-embed/") || queryToCheck.contains("/page-perma/") ||
                queryToCheck.contains("/print/") || queryToCheck.contains("/pdf/")
    }

    /**
     * True when the url names a form, view, report or page after a hash, ignoring case.
     */
    private fun hasHashComponents(query: String?): Boolean {
        val queryToCheck = query?.lowercase(Locale.getDefault()) ?: ""
        return queryToCheck.contains("#form:") || queryToCheck.contains("#view:") ||
                queryToCheck.contains("#report:") || queryToCheck.contains("#page:")
    }

    // Replaces repeated slashes in the url with a single slash, except after the http/https scheme
    private fun replaceDuplicateSlashesInUrl(query: String): String {
        return Regex("(?<!(http:|https:))[//]+").replace(query, "/")
    }

    /**
     * True for record pdf, record print, pdf, print, xls and csv urls, ignoring case; such iframes
     * are replaced by buttons instead of shown inline. Blank gives false.
     */
    fun isUnsupportedUrlInInline(url: String): Boolean {
        if (url.isBlank()) {
            return false
        }
        val urlLower = url.lowercase(Locale.getDefault())
        return urlLower.contains("/record-pdf") || urlLower.contains(
            "/record-print"
        ) || urlLower.contains("/pdf/") || urlLower.contains("/print/") || urlLower.contains("/xls/") || urlLower.contains(
            "/csv/"
        )
    }

    // Limits the scale between 1 and 4, falls back to 2 when the value is not a number
    private fun getWebviewScaleValue(scale: String): Float {
        var scaleValue = 1.0f
        try {
            // Characters other than digits and dots are stripped first. So 2.5x gives 2.5, 0.5
            // stays at 1, 6 is capped at 4, and text with no digits fails to parse and gives 2.
            val parsedScaleValue = scale.replace("[^\\d.]".toRegex(), "").toFloat()
            if (!(parsedScaleValue < 1.0f)) {
                scaleValue = if (parsedScaleValue > 4.0f) 4.0f else parsedScaleValue
            }
        } catch (numFormatException: NumberFormatException) {
            numFormatException.printStackTrace()
            scaleValue = 2.0f
        }
        return scaleValue
    }

    // Replaces ZCView.htmlprint_pdfView in the onclick (or zcMobileHeaderOnClick) values with ZCAndroid.doHtmlContentPrint
    private fun replaceOnClickValueForPrintPdf(elements: Elements) {
        for (i in 0 until elements.size) {
            val element = elements[i]
            var onClickAttr: String? = null
            // zcMobileHeaderOnClick, the name given by findAndReplacePrintButtonOnclickAttribute,
            // is preferred over onclick.
            if (element.hasAttr("zcMobileHeaderOnClick")) {
                onClickAttr = element.attr("zcMobileHeaderOnClick")
            } else if (element.hasAttr("onclick")) {
                onClickAttr = element.attr("onclick")
            }
            // Only values starting with ZCView.htmlprint_pdfView are rewritten; the rest of the
            // call, with its arguments, is kept.
            if (onClickAttr != null && onClickAttr.startsWith("ZCView.htmlprint_pdfView")) {
                val onClickValue = onClickAttr.replace("ZCView.htmlprint_pdfView", "ZCAndroid.doHtmlContentPrint", false)
                element.removeAttr("zcMobileHeaderOnClick")
                // The rewritten element loses its class and gets a fixed button look through its
                // style.
                element.attr("onclick", onClickValue)
                element.removeAttr("class")
                element.attr(
                    "style",
                    "color:#333!important;font-size:12px;font-weight:normal;background-color:#f2f2f2;background-image:url(/creator/live/images/bg_action_menu_t4c4.png);border-top:1px solid #a2a2a2;border-left:1px solid #a2a2a2;border-bottom:1px solid #a2a2a2;border-right:1px solid #a2a2a2;padding:3px 11px;vertical-align:middle;white-space:nowrap;margin-right:3px;text-shadow:0 1px 0 #fff;box-shadow:0 1px 0 rgba(255,255,255,0.5);border-radius:3px;cursor:default;"
                )
            }
            // Recurses into every child, so print buttons at any depth in the header are found.
            val data = element.children()
            if (data.size > 0) {
                replaceOnClickValueForPrintPdf(data)
            }
        }
    }

    /**
     * Renames onclick to zcMobileHeaderOnClick for print buttons in the raw text, allowing at most
     * one whitespace character on each side of the equals sign.
     */
    private fun findAndReplacePrintButtonOnclickAttribute(htmlString: String): String {
        if (htmlString.contains("ZCView.htmlprint_pdfView")) {
            return Regex("onclick[\\s]?=[\\s]?\"ZCView.htmlprint_pdfView")
                .replace(htmlString, "zcMobileHeaderOnClick=\"ZCView.htmlprint_pdfView")
        } else {
            return htmlString
        }
    }

    // Enables all the record and report actions of the html tag
    private fun resetMobileRelatedParams(zcHtmlTag: ZCHtmlTag?) {
        if (zcHtmlTag == null) {
            return
        }
        zcHtmlTag.isRecordExportAllowed = true
        zcHtmlTag.isAddRecordAllowed = true
        zcHtmlTag.isBulkEditAllowed = true
        zcHtmlTag.isBulkDuplicateAllowed = true
        zcHtmlTag.isBulkDeleteAllowed = true
        zcHtmlTag.isHeaderMenuAllowed = true
        zcHtmlTag.isAutoFilterAllowed = true
        zcHtmlTag.isSearchAllowed = true
        zcHtmlTag.isGroupByAllowed = true
        zcHtmlTag.isCustomFilterAllowed = true
        zcHtmlTag.isSortAllowed = true
        zcHtmlTag.isFooterMenuAllowed = true
        zcHtmlTag.isShowRecordsCount = true
    }

    private fun isCreatorImageUrl(url: String?): Boolean {
        // True for DownloadFileFromMig.do urls, or for api/v2/ urls that also contain
        // /downloadFile or /downloadfile; && binds before ||.
        return url != null && (url.contains("/DownloadFileFromMig.do") || url.contains("api/v2/") && (url.contains(
            "/downloadFile"
        ) || url.contains("/downloadfile")))
    }

    /**
     * Builds a div holding a themed button whose onclick calls ZCAndroid.loadComp with the given
     * index.
     */
    private fun getComponentBtn(displayName: String?, index: Int): Element {
        val elementNode = Element(Tag.valueOf("div"), "")

        // Reads zcApplication, so setPageData must have run.
        val color = ZCBaseUtil.getThemeColor(zcApplication.themeColor, applicationInstance)
        // Masks off alpha and formats six hex digits, so 0xFF3366CC gives #3366cc, drawn with
        // near-white text.
        var htmlColor = String.format("%06x", Integer.valueOf(color and 0xffffff))
        if (!htmlColor.startsWith("#")) {
            htmlColor = "#$htmlColor"
        }
        var textColor = "#111111"
        // The theme colour 1f2024 is swapped for a light grey background, keeping the dark text.
        if (htmlColor.isEmpty() || htmlColor.contains("1f2024")) {
            htmlColor = "#f6f6f6"
        } else {
            textColor = "#f9f9f9"
        }
        var style = "background-color:$htmlColor; margin:5px;"
        style += "margin-left:15px; border-radius: 5px; border-width:0px; "
        style += "outline: none; width:auto; "
        // Larger padding and font are used when the page set its own viewport.
        style += if (isViewportEnabled) "padding:15px;" else "padding:10px;"
        style += ";font-size:" + (if (isViewportEnabled) "28px" else "14px") + ";color:" + textColor + ";"
        // A null display name gives an empty label.
        elementNode.html("<button style=\"" + style + "\" size=\"50\" id=\"btn\" onclick=\"ZCAndroid.loadComp(" + index + ")\" >" + (displayName ?: "") + "</button>")
        return elementNode
    }

    // Escapes the value for use inside a double-quoted JavaScript string literal
    private fun escapeJsStringLiteral(value: String): String {
        // Escapes backslash, both quote kinds, line breaks and the two Unicode line separators,
        // which would otherwise end or break the literal; a"b becomes a\"b.
        val builder = StringBuilder(value.length)
        for (ch in value) {
            when (ch) {
                '\\' -> builder.append("\\\\")
                '"' -> builder.append("\\\"")
                '\'' -> builder.append("\\'")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                else -> builder.append(ch)
            }
        }
        return builder.toString()
    }

    private fun getHrefUrlWindowType(target: String?): String {
        // _blank and any custom name give New window; empty, _self, _parent and _top give Same
        // window.
        return if (target != null && target.isNotEmpty() && target != "_self" && target != "_parent" && target != "_top") {
            "New window"
        } else {
            "Same window"
        }
    }

    /**
     * Needs both the snippet flag and a snippet marked single; a null snippet gives false.
     */
    fun isSingleSnippet(): Boolean {
        return isHtmlSnippet && htmlSnippet?.isSingleSnippet == true
    }


    /**
     * Creates a sanitizer for each call and returns at once. The evaluated result, possibly null,
     * is handed to jsEvaluationFinishedCoroutine in a new viewModelScope coroutine.
     */
    private fun sanitizeRawHtmlData(htmlContent: String){
        viewModelScope.launch {
            val htmlSanitizer = HtmlSanitizer(
                context = applicationInstance,
                jsEvaluationListener = object : JsEvaluationListener {
                    override fun onJsEvaluationFinished(evaluatedInput: String?) {
                        viewModelScope.launch {
                            jsEvaluationFinishedCoroutine(evaluatedInput)
                        }
                    }
                }
            )
            htmlSanitizer.sanitizeHtmlData(htmlContent)
        }
    }

    fun updateHtmlSnippet(asyncProperties: AsyncProperties, htmlSnippet: PageSnippet){
        viewModelScope.launch {
            // parseHtmlData runs inside executeAsync with the given properties, and the completion
            // event is posted after it returns.
            executeAsync(
                context = applicationInstance,
                asyncProperties = asyncProperties
            ){
                parseHtmlData(getSnippetHtmlContent(zcHtmlSnippet = htmlSnippet))
            }

            htmlSnippetRefreshCompletionEvent.postValue(ViewModelEvent(true))
        }
    }
}
