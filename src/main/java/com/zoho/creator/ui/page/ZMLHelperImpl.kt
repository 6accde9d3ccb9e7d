/*
 * Bridges a parsed ZML page and the Creator app: it loads the page markup and external data,
 * builds embedded forms, reports, pages and record summaries, and routes page actions, rich-text
 * links and widget JavaScript requests to the app. The page builder is created in loadZMLPage and
 * must exist before getZMLPageView or printing run. Inline child fragments report their loading
 * progress here, and printing waits until every registered one has finished. Background widget
 * tasks are tracked in a list that is cancelled when the activity reports destruction.
 */
package com.zoho.creator.ui.page

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * One instance serves one page component. The constructor registers it as an activity lifecycle
 * listener so that onDestroy is called. zmlPageFragment may be null, and every path that needs it
 * either checks it or asserts it.
 */
class ZMLHelperImpl(
    private val mActivity: ZCBaseActivity,
    private val zmlPageComponent: ZCComponent,
    private val zmlPageFragment: ZMLPageFragment?,
    private val isFromSavedState: Boolean
) : ZMLHelper, InlineFragment.InlineComponentPrintHelper, ZCBaseActivity.ActivityLifecycleListener {

    /**
     * Fallback counter for embed container ids. It is read and advanced only when the page
     * fragment gives no index.
     */
    private var embedIndex: Int = 0

    /**
     * Set through setFromPagePrint. When true, the page prints itself once all inline fragments
     * have finished loading.
     */
    private var isFromPagePrint: Boolean = false
    /**
     * Kept from the last public printZMLPage call so that a delayed retry prints with the same
     * mode: true for print, false for PDF.
     */
    private var isPrintAction: Boolean = true
    /**
     * root, printCallback and progressDialog are stored by the public printZMLPage so
     * onIntialLoadingFinished can repeat the call later.
     */
    private var root: View? = null
    private var printCallback: PrintCallback? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Readable from outside but assigned only by loadZMLPage. It stays null until parsing
     * succeeds.
     */
    var zmlPage: ZMLPage? = null
        private set
    private var pageComponentsBuilder: ZMLPageBuilder? = null
    /**
     * Inline fragments registered through onInlineViewAdded. The list is created lazily, so null
     * means none were ever added.
     */
    private var inlineFragments: MutableList<InlineFragment>? = null
    /**
     * Becomes true once printing has begun and stays true after success, so later calls do
     * nothing. It is reset only when printing throws a ZMLException.
     */
    private var isPrintStarted: Boolean = false

    /**
     * Widget request tasks still running. They are removed on completion and cancelled in
     * onDestroy.
     */
    private var asyncTasks: MutableList<AsyncTask<*, *, *>>? = null

    init {
        mActivity.addActivityLifecycleListener(this)
    }

    override fun getPicassoInstance(): Picasso {
        return ZCBaseUtil.getPicassoInstance()
    }

    override fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? {
        return zmlPageFragment
    }

    /**
     * Dispatches on the numeric action type. Type 200 returns at once, and types not listed in the
     * when block are ignored.
     */
    override fun executePageAction(action: PageAction) {
        val actionType = action.actionType
        if (actionType == 200) {
            return
        }
        val actionParams = action.paramsMap
        when (actionType) {
            // run a custom function, optionally after the user confirms
            201 -> if (zmlPageFragment != null) {
                if (action.isExecuteAfterConfirmation) {
                    // Each dialog text falls back to a string resource when the action gives null
                    // or blank text. The custom function runs only from the positive button, after
                    // the dialog is dismissed.
                    val confirmMsg: String = action.confirmationMessage.let { if (it.isNullOrBlank()) mActivity.resources.getString(R.string.customfunction_defaultconfirmmsg) else it }
                    val confirmBtntext: String = action.confirmButtonText.let { if (it.isNullOrBlank()) mActivity.resources.getString(R.string.ui_label_yes) else it }
                    val cancelBtnText: String = action.cancelButtonText.let { if (it.isNullOrBlank()) mActivity.resources.getString(R.string.ui_label_no) else it }
                    val alert: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", confirmMsg, confirmBtntext, cancelBtnText)
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            alert.dismiss()
                            zmlPageFragment.executeCustomFunction(action)
                        }
                    })
                } else {
                    zmlPageFragment.executeCustomFunction(action)
                }
            }

            // open a Creator url, built from the component params when no url is given
            202, 203, 205 -> {
                // The explicit zc_url wins. The url is built from the params only when it is null
                // or empty.
                var url = actionParams["zc_url"] as String?
                val target = getWindowTypeFromPageConstant(actionParams["target"] as String?)
                if (TextUtils.isEmpty(url)) {
                    val compType = actionParams["compType"] as String?
                    if (compType.equals("form", ignoreCase = true) || compType.equals("report", ignoreCase = true) || compType.equals("page", ignoreCase = true)) {
                        var appOwner: String = zmlPageComponent.appOwner
                        // A blank or missing appLinkName in the params falls back to the page's
                        // own app.
                        var appLinkName: String = (actionParams["appLinkName"] as String?)?.let { if (!it.isNullOrBlank()) actionParams["appLinkName"] as String else null } ?: zmlPageComponent.appLinkName
                        // Example: owner "o", app "a", compType "report", componentLinkName
                        // "Orders" and parameters "x=1" give "/o/a/#report:Orders?x=1".
                        var finalUrl = "/$appOwner/$appLinkName/#$compType:${actionParams["componentLinkName"]}"
                        val parameters = (actionParams.get("parameters") as String?)
                        if (!TextUtils.isEmpty(parameters)) {
                            finalUrl += "?" + parameters
                        }
                        // Writes the built url back into the action's params map, so a later run
                        // of the same action finds zc_url already set.
                        actionParams.put("zc_url", finalUrl)
                        url = finalUrl
                    }
                }
                // A compType other than form, report or page with no zc_url leaves url empty, so
                // nothing opens.
                if (!url.isNullOrBlank()) {
                    ZCBaseUtil.openUrl(url, mActivity, null, target, "", 2701, false, null, true, zmlPageFragment, null, false)
                }
            }

            204 -> {
                val source = actionParams["url"] as String?
                if (!source.isNullOrBlank()) {
                    var canonicalPath: String? = source
                    try {
                        // Decodes percent-escapes as UTF-8. If the charset is rejected, the raw
                        // url is opened unchanged.
                        canonicalPath = URLDecoder.decode(canonicalPath, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                    }
                    val target = getWindowTypeFromPageConstant(actionParams["target"] as String?)
                    ZCBaseUtil.openUrl(canonicalPath, mActivity, null, target, "", 2701, false, null, true, zmlPageFragment, null, false)
                }
            }

            // open the result component with the search text
            207 -> {
                var appLinkName: String? = actionParams["appLinkName"] as String?
                if (TextUtils.isEmpty(appLinkName)) {
                    appLinkName = zmlPageComponent.appLinkName
                }
                var componentType = actionParams["resultComponent"] as String?
                if (TextUtils.isEmpty(componentType)) {
                    componentType = "report"
                }
                val linkName = actionParams["linkName"] as String?
                var queryParams: String? = ""
                // Report example: searchString "a=b" and search text "foo" give
                // "a=b&ZCPageSearchText=foo". A missing search text is concatenated as the text
                // "null".
                if (componentType == "report") {
                    val searchString = actionParams["searchString"] as String?
                    queryParams = if (!TextUtils.isEmpty(searchString)) "$searchString&" else ""
                    queryParams = queryParams + "ZCPageSearchText=" + (actionParams["ZCPageSearchText"] as String?) //No I18N
                } else if (componentType == "page") {
                    val parameters = actionParams["parameters"] as String?
                    val ZCPageSearchText = actionParams["ZCPageSearchText"] as String?
                    queryParams = ZCPageSearchText ?: ""
                    // Replaces each literal "input.search.value" in the parameters with the search
                    // text. escapeReplacement stops "$" or "\" in the text from being read as
                    // group references. Null parameters give an empty query.
                    queryParams = parameters?.replace(Regex("input\\.search\\.value"), Regex.escapeReplacement(queryParams)) ?: ""
                }

                // Any result type other than report or page keeps an empty query, so the url ends
                // with a bare "?".
                val finalUrl = "/" + zmlPageComponent.appOwner + "/" + appLinkName + "/#" + componentType + ":" + linkName + "?" + queryParams

                val target = getWindowTypeFromPageConstant(actionParams["target"] as String?)

                ZCBaseUtil.openUrl(finalUrl, mActivity, null, target, "", 2701, false, null, true, zmlPageFragment, null, false)
            }
        }
    }

    override fun getGalleryImageDownloadURL(fileName: String): String {
        return ZOHOCreatorPageUtil.getMyLibraryImageSourceDownloadUrlForPage(zmlPageComponent, fileName)
    }

    /**
     * Urls that already point at the v2 pageImage API are returned as they are. Everything else is
     * converted by JSONParserKt, and the original value is kept when the conversion yields null.
     */
    override fun transformImageUrl(value: String): String {
        if (value.isNullOrBlank()) {
            return value
        }
        val url = value
        if ((url.contains("/mobileapi/v2/") || url.contains("/api/v2/")) && url.contains("/pageImage")) {
            return url
        }
        val creatorImageUrl = JSONParserKt.getUrlForCreatorImage(url)

        return creatorImageUrl ?: value
    }

    override fun getHTMLSnippetView(pageSnippet: PageSnippet, docHeight: Int): View? {
        return HTMLPageFragment.getHtmlFragmentForZMLDsp(mActivity, pageSnippet, docHeight, zmlPageFragment, this, isFromSavedState)
    }

    /**
     * Owner and app link name default to the hosting page's when the embed leaves them empty.
     * customHeight is in dp, and a negative value means no custom height.
     */
    override fun getEmbedView(zcPageEmbed: PageEmbed): View? {
        val tempOwner = zcPageEmbed.getAppOwnerName()
        val tempAppLinkName = zcPageEmbed.getAppLinkName()
        val paramString = zcPageEmbed.queryParams
        val linkName = zcPageEmbed.getLinkName()

        val embedType = zcPageEmbed.type
        val embedAppOwner = if (TextUtils.isEmpty(tempOwner)) zmlPageComponent.appOwner else tempOwner
        val embedAppLinkName = if (TextUtils.isEmpty(tempAppLinkName)) zmlPageComponent.appLinkName else tempAppLinkName

        val htmlTagParams = ZCPageUtil.getHtmlTagParamsForInlineTags(paramString, true)

        val customComponentHeight = if (zcPageEmbed.customHeight >= 0) ZCBaseUtil.dp2px(zcPageEmbed.customHeight, mActivity) else -1

        // The page fragment's index is preferred. The local counter supplies, and advances, the
        // index only when that index is unavailable.
        val finalFrameId = ZCPageUtil.getResourceEmbedContainerId(zmlPageFragment?.getEmbedViewIndexForRootPage() ?: embedIndex++)

        var embedView: View? = null
        if (embedType == "form") {
            val component = ZCComponent(embedAppOwner, embedAppLinkName, ZCComponentType.FORM, linkName, linkName, -1)
            embedView = ZCPageUtil.getViewForEmbedZCForm(mActivity, component, htmlTagParams, zmlPageFragment, true, null, finalFrameId, zcPageEmbed.getElementId(), this)
        } else if (embedType == "report" || embedType == "page") {
            // A component found in the loaded sections is preferred, because it carries its real
            // type. Otherwise one is built from the embed type.
            var component = ZCBaseUtil.getComponentFromSections(ZOHOCreator.currentSectionList, embedAppOwner, embedAppLinkName, linkName, true)
            if (component == null) {
                val compType = if (embedType == "page") ZCComponentType.ZML_PAGE else ZCComponentType.REPORT
                component = ZCComponent(embedAppOwner, embedAppLinkName, compType, linkName, linkName, -1)
            }
            // A section component whose type is UNKNOWN is shown as a report even when the embed
            // asked for a page.
            if (embedType == "report" || component.type == ZCComponentType.UNKNOWN) {
                var reportPropertiesForInlineReport: ReportProperties? = null
                // Auto scrolling is passed to the inline report only when the page fragment
                // enables it. Otherwise the properties stay null.
                if (zmlPageFragment != null && zmlPageFragment.isAutoScrollingEnabledForEmbedReport()) {
                    reportPropertiesForInlineReport = ReportProperties()
                    reportPropertiesForInlineReport.setAutoScrollingEnabled(true)
                }

                embedView = ZCPageUtil.getViewForEmbedZCView(mActivity, component, htmlTagParams, customComponentHeight, finalFrameId, zmlPageFragment, null, true, this, reportPropertiesForInlineReport, zcPageEmbed.elementId, zmlPageFragment)
                // Minimum height is 70% of the device's large width. For example, a width of 1000
                // px gives 700 px.
                embedView.minimumHeight = (ZCBaseUtil.getDeviceLargeWidth(mActivity) * 0.7f).toInt()
            } else if (embedType == "page") {
                embedView = ZCPageUtil.getViewForEmbedPage(mActivity, component, htmlTagParams, customComponentHeight, finalFrameId, null, true, this, zmlPageFragment)
            }
        } else if (embedType == "record_summary") {
            val component = ZCComponent(embedAppOwner, embedAppLinkName, ZCComponentType.REPORT, linkName, linkName, -1)
            embedView = ZCPageUtil.getViewForEmbedRecordSummary(mActivity, component, htmlTagParams, finalFrameId, null, true, zcPageEmbed.getRecLinkId(), zmlPageFragment)
            embedView.minimumHeight = ZCBaseUtil.dp2px(300, mActivity)
        }
        // A custom height replaces the minimum heights set above and fixes the layout height,
        // creating MATCH_PARENT/WRAP_CONTENT params if the view has none.
        if (embedView != null && customComponentHeight >= 0) {
            embedView.minimumHeight = customComponentHeight
            var params: ViewGroup.LayoutParams? = embedView.layoutParams
            if (params == null) {
                params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                embedView.layoutParams = params
            }
            params.height = customComponentHeight
        }
        return embedView
    }

    /**
     * Used for embed urls found in HTML. It returns null for urls that getEmbedModelFromURL
     * rejects. The document height is passed as a custom height, and the other overload then
     * converts it with dp2px.
     */
    override fun getEmbedView(embedUrl: String, docWidth: Int, docHeight: Int): View? {
        val pageEmbed: PageEmbed? = getEmbedModelFromURL(embedUrl)
        var embedView: View? = null
        if (pageEmbed != null) {
            pageEmbed.setHeightType("custom")
            pageEmbed.customHeight = docHeight
            embedView = getEmbedView(pageEmbed)
        }
        return embedView
    }

    /**
     * Parses an embed url by segment position: 0 access type, 1 owner, 2 app link name, 3 embed
     * kind, 4 link name, then optional record and query segments. It returns null for non-Creator
     * urls, public access, fewer than five segments or an unknown kind.
     */
    fun getEmbedModelFromURL(embedUrl: String): PageEmbed? {
        var creatorUrl = embedUrl
        if (!ZCPageUtil.isCreatorEmbedUrl(embedUrl)) {
            return null
        }
        if (embedUrl.startsWith("http")) {
            creatorUrl = embedUrl.substring(8)
        }
        val splitUrl = ZOHOCreator.splitUrl(creatorUrl.toString())
        if (splitUrl.size > 4) {
            val accessType = splitUrl[0]
            val lowerCaseAccessType = accessType.lowercase(Locale.getDefault())
            // Urls whose access segment contains "public" are never turned into embeds.
            if (!lowerCaseAccessType.contains("public")) {
                val ownerName = splitUrl[1]
                val appLinkName = splitUrl[2]
                var linkName = splitUrl[4]
                val storedIndexValue = splitUrl[3]
                val lowerCaseIndexValue = storedIndexValue.lowercase(Locale.getDefault())
                val embedType: String
                var recordLinkName: String
                var parameters = ""
                if (lowerCaseIndexValue == "form-embed") {
                    embedType = "form"
                    recordLinkName = ""
                } else if (lowerCaseIndexValue == "report-embed" || lowerCaseIndexValue == "view-embed") {
                    embedType = "report"
                    recordLinkName = ""
                } else if (lowerCaseIndexValue == "page-embed") {
                    embedType = "page"
                    recordLinkName = ""
                } else if (lowerCaseIndexValue == "record-summary" || splitUrl[4].lowercase(Locale.getDefault()) == "record-edit") {
                    if (lowerCaseIndexValue.contains("summary")) {
                        // Example: segments [acc, o, app, record-summary, Orders, r1?x=1] give
                        // recordLinkName "r1" and parameters "x=1". When segment 5 has no "?", an
                        // optional segment 6 supplies the query, without its leading "?".
                        if (splitUrl.size > 5) {
                            recordLinkName = splitUrl[5]
                            if (recordLinkName.contains("?")) {
                                val index = recordLinkName.indexOf("?")
                                parameters = recordLinkName.substring(index + 1)
                                recordLinkName = recordLinkName.substring(0, recordLinkName.indexOf("?"))
                            } else {
                                if (splitUrl.size > 6) {
                                    parameters = splitUrl[6]
                                    if (parameters.startsWith("?")) {
                                        parameters = parameters.substring(1)
                                    }
                                }
                            }
                        } else {
                            recordLinkName = ""
                        }
                        embedType = "record_summary"
                    } else {
                        // record edit: the form is embedded with the report and record as parameters
                        linkName = splitUrl[3]
                        // Example: [acc, o, app, MyForm, record-edit, MyReport, r1?x=1] gives link
                        // name "MyForm" and parameters "viewLinkName=MyReport&recLinkID=r1&x=1".
                        // With six or fewer segments, no record parameters are added.
                        if (splitUrl.size > 6) {
                            var recLinkId = splitUrl[6]
                            if (recLinkId.contains("?")) {
                                val index = recLinkId.indexOf("?")
                                parameters = recLinkId.substring(index + 1)
                                recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"))
                            } else {
                                if (splitUrl.size > 7) {
                                    parameters = splitUrl[7]
                                    if (parameters.startsWith("?")) {
                                        parameters = parameters.substring(1)
                                    }
                                }
                            }
                            parameters = "viewLinkName=" + splitUrl[5] + "&" + "recLinkID=" + recLinkId + (if (!TextUtils.isEmpty(parameters)) "&" + parameters else "")
                        }
                        embedType = "form"
                        recordLinkName = ""
                    }
                } else {
                    embedType = ""
                    recordLinkName = ""
                }
                // Each of owner, app, kind and link name must be non-empty. An unrecognised kind
                // leaves embedType empty, so the method ends with null.
                if (ownerName.isNotEmpty() && appLinkName.isNotEmpty() && embedType.isNotEmpty() && linkName.isNotEmpty()) {
                    val parameterIndex = linkName.indexOf("?")
                    if (parameterIndex != -1) {
                        // A query on the link name is appended after any parameters already found.
                        // For example, link "Orders?a=1" with no parameters gives parameters "a=1"
                        // and link "Orders".
                        parameters = (parameters?.let { if (it.isNotEmpty()) "$it&" else "" } ?: "") + linkName.substring(parameterIndex + 1)
                        linkName = linkName.substring(0, parameterIndex)
                    } else if (splitUrl.size > 5 && lowerCaseIndexValue != "record-summary" && splitUrl[4].lowercase(Locale.getDefault()) != "record-edit") {
                        parameters = (parameters?.let { if (it.isNotEmpty()) "$it&" else "" } ?: "") + (if (splitUrl[5].startsWith("?")) splitUrl[5].substring(1) else splitUrl[5])
                    }
                    return PageEmbed(ownerName, appLinkName, linkName, embedType, parameters, recordLinkName)
                }
            }
        }
        return null
    }

    /**
     * Child fragments are looked up by tag, so the id must equal the tag the embed was added with.
     * The refresh is a no-op when the page fragment is missing or detached, or when no report
     * module helper is registered.
     */
    override fun refreshEmbedView(id: String) {
        if (TextUtils.isEmpty(id)) {
            return
        }

        val embedFragment = zmlPageFragment
        if (embedFragment != null && embedFragment.isAdded) {
            val childFragmentManager = embedFragment.childFragmentManager
            val fragment = childFragmentManager.findFragmentByTag(id)
            val reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            if (fragment != null && reportModuleUIHelper != null) {
                reportModuleUIHelper.refreshReportOnRelatedElementChangeInPage(fragment)
            }
        }
    }

    /**
     * Returns true only when the url parses as a widget request, which tells the caller it was
     * handled. Any other url returns false and is left to the caller.
     */
    override fun handleWidgetJSRequest(webView: CustomWebView, url: String): Boolean {
        val jsRequest = ZCJSWidgetRequest.getInstance(url)
        if (jsRequest != null) {
            if ("upload" == jsRequest.operationType) {
                // Upload requests first fetch the file from the page through its
                // getFileFromRequest function. If that JavaScript returns null, the request is
                // never executed.
                webView.evaluateJS("getFileFromRequest(\"" + escapeForJSString(jsRequest.requestId) + "\")", object : CustomWebView.JSEvaluationListener {
                    override fun onJSEvaluationFinished(result: String?) {
                        if (result != null) {
                            jsRequest.setFileData(result)
                            executeJSWidgetRequest(webView, jsRequest)
                        }
                    }
                })
            } else {
                executeJSWidgetRequest(webView, jsRequest)
            }
            return true
        }
        return false
    }

    private fun executeJSWidgetRequest(webView: WebView, jsRequest: ZCJSWidgetRequest) {
        // The task is tracked when it starts and untracked in its callback, so onDestroy cancels
        // only tasks that have not finished.
        onAsyncTaskStarted(JSWidgetRequestTask.getResponseForJSWidgetRequest(jsRequest, object : JSWidgetRequestTask.JSWidgetRequestCallback {
            override fun onRequestCompleted(jsWidgetRequestTask: JSWidgetRequestTask, jsWidgetResponse: ZCJSWidgetResponse) {
                onAsyncTaskCompleted(jsWidgetRequestTask)
                val script: String
                // The page-side callback name depends on the operation: download responses go to
                // responseForDownloadRequest and all others to responseForRequest. Each receives
                // the escaped request id, the response and the error text as string arguments.
                script = if ("download" == jsRequest.operationType) {
                    "javascript:responseForDownloadRequest(\"" + escapeForJSString(jsRequest.requestId) + "\",\"" + jsWidgetResponse.getWidgetResponse() + "\",\"" + jsWidgetResponse.getErrorDescription(true) + "\")"
                } else {
                    "javascript:responseForRequest(\"" + escapeForJSString(jsRequest.requestId) + "\",\"" + jsWidgetResponse.getWidgetResponse() + "\",\"" + jsWidgetResponse.getErrorDescription(true) + "\")"
                }
                // evaluateJavascript exists from KITKAT on. Older versions run the same script as
                // a javascript: url.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, null)
                } else {
                    webView.loadUrl(script)
                }
            }
        }))
    }

    /**
     * Escapes a value for use inside a double- or single-quoted JavaScript string. It handles
     * backslash, quotes, CR/LF, the U+2028/U+2029 line separators, and angle brackets, which
     * become unicode escapes so no "</script>" sequence appears. Null returns the text null.
     */
    private fun escapeForJSString(value: String?): String {
        if (value == null) {
            return "null"
        }
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '"' -> sb.append("\\\"")
                '\'' -> sb.append("\\'")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<' -> sb.append("\\u003C")
                '>' -> sb.append("\\u003E")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Requires a non-null page fragment, because the "ZCAndroid" JavaScript bridge is built with
     * it and the assertion throws otherwise. Returns true to show the data was loaded here.
     */
    override fun doChangesAndLoadRichTextData(webView: CustomWebView, data: String): Boolean {
        webView.webViewClient = CustomWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JavaScriptInterface(mActivity, zmlPageFragment!!), "ZCAndroid") //No I18N
        var html: String? = data
        html = JSONParserKt.replaceHtmlBgURLForCreatorImage(html)
        val document: Document = Jsoup.parse(html)
        for (link in document.select("a")) { //No I18N
            // escaped so the url stays inside the JS string literal
            val oldUrl = link.attr("href").replace("\\", "\\\\").replace("\"", "\\\"") //No I18N
            // Disables normal navigation so that a tap reaches the app only through the bridge's
            // openURL call.
            link.attr("href", "javascript:void();") //No I18N
            link.attr("onclick", "ZCAndroid.openURL(\"$oldUrl\")") //No I18N
        }
        //convert internal image url to proper url
        JSONParserKt.findElementAndReplaceUrlForCreatorImage(document)
        html = document.toString()
        // Loading with the Creator live url as the base makes relative links and images resolve
        // against that host.
        webView.loadDataWithBaseURL(ZCPageUtil.creatorLiveUrl, html, "text/html", "utf-8", "")
        return true
    }

    /**
     * Cancels every tracked widget task, with interruption, and empties the list. Callbacks of
     * tasks that have already finished have removed themselves.
     */
    override fun onDestroy() {
        asyncTasks?.let {
            for (asyncTask in it) {
                asyncTask.cancel(true)
            }
            it.clear()
        }
    }

    /**
     * A null task is ignored, and the list is created only on first use.
     */
    private fun onAsyncTaskStarted(asyncTask: AsyncTask<*, *, *>?) {
        if (asyncTask == null) {
            return
        }
        if (asyncTasks == null) {
            asyncTasks = ArrayList<AsyncTask<*, *, *>>(1)
        }
        asyncTasks?.let {
            it.add(asyncTask)
        }
    }

    private fun onAsyncTaskCompleted(asyncTask: AsyncTask<*, *, *>) {
        asyncTasks?.let {
            it.remove(asyncTask)
        }
    }

    fun getEmbedFragment(zcPageEmbed: PageEmbed): Fragment? {
        val tempOwner = zcPageEmbed.getAppOwnerName()
        val tempAppLinkName = zcPageEmbed.getAppLinkName()
        val paramString = zcPageEmbed.queryParams
        val linkName = zcPageEmbed.getLinkName()

        val embedType = zcPageEmbed.type
        val embedAppOwner = if (TextUtils.isEmpty(tempOwner)) zmlPageComponent.appOwner else tempOwner
        val embedAppLinkName = if (TextUtils.isEmpty(tempAppLinkName)) zmlPageComponent.appLinkName else tempAppLinkName

        val htmlTagParams = ZCPageUtil.getHtmlTagParamsForInlineTags(paramString, true)

        val customComponentHeight = if (zcPageEmbed.customHeight >= 0) ZCBaseUtil.dp2px(zcPageEmbed.customHeight, mActivity) else -1

        var embedFragment: Fragment? = null
        if (embedType == "form") {
            val formComponent = ZCComponent(embedAppOwner, embedAppLinkName, ZCComponentType.FORM, linkName, linkName, -1)
            embedFragment = ZCPageUtil.getFragmentForEmbedZCForm(formComponent, htmlTagParams, zmlPageFragment, true, this)
        } else if (embedType == "report" || embedType == "page") {
            var component = ZCBaseUtil.getComponentFromSections(ZOHOCreator.currentSectionList, embedAppOwner, embedAppLinkName, linkName, true)
            if (component == null) {
                val compType = if (embedType == "page") ZCComponentType.ZML_PAGE else ZCComponentType.REPORT
                component = ZCComponent(embedAppOwner, embedAppLinkName, compType, linkName, linkName, -1)
            }
            if (embedType == "report" || component.type == ZCComponentType.UNKNOWN) {
                var reportPropertiesForInlineReport: ReportProperties? = null
                if (zmlPageFragment != null && zmlPageFragment.isAutoScrollingEnabledForEmbedReport()) {
                    reportPropertiesForInlineReport = ReportProperties()
                    reportPropertiesForInlineReport.setAutoScrollingEnabled(true)
                }

                embedFragment = ZCPageUtil.getFragmentForEmbedZCView(component, htmlTagParams, customComponentHeight, zmlPageFragment, true, this, reportPropertiesForInlineReport)
            } else if (embedType == "page") {
                embedFragment = ZCPageUtil.getFragmentForEmbedPage(component, htmlTagParams, customComponentHeight, true, this, zmlPageFragment)
            }
        } else if (embedType == "record_summary") {
            val component = ZCComponent(embedAppOwner, embedAppLinkName, ZCComponentType.REPORT, linkName, linkName, -1)
            embedFragment = ZCPageUtil.getFragmentForEmbedRecordSummary(component, htmlTagParams, true, zcPageEmbed.getRecLinkId())
        }
        return embedFragment
    }

    fun setFromPagePrint(isFromPagePrint: Boolean) {
        this.isFromPagePrint = isFromPagePrint
    }

    /**
     * Fetches the page's ZML, parses it, and then fetches data for external elements in a second
     * request only when the page lists their ids. It must succeed before getZMLPageView or
     * printing, which assert the builder and page are non-null.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun loadZMLPage() {
        val pageZMLString = ZOHOCreatorPageUtil.getZMLStringForPage(zmlPageComponent, false)
        pageComponentsBuilder = ZMLPageBuilder(mActivity)
        pageComponentsBuilder?.let {
            // The helper is set on the builder before parsing, so it is available while the page
            // is built.
            it.setZMLHelper(this)
            try {
                zmlPage = it.getZMLPage(pageZMLString)
            } catch (e: ZMLException) {
                // Parse failures are rethrown as a ZCException with code 2. The parser's message
                // is appended to the details.
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "\nUnable to parse ZML response\n " + e.exceptionMessage)
            }
            val zmlPage = zmlPage ?: throw NullPointerException()
            val externalElemIds = zmlPage.externalDataElementIds
            if (!externalElemIds.isEmpty()) {
                val externalDataElements = zmlPage.externalDataElements
                val externalDataResponse = ZOHOCreatorPageUtil.getDisplayDataForPage(zmlPageComponent, externalElemIds)
                it.parseAndSetExternalData(externalDataElements, externalDataResponse)
            }
        }
    }

    fun getZMLPageView(activity: ZCBaseActivity, zmlPage: ZMLPage?): View {
        // A null page yields an empty placeholder View instead of a built layout.
        return if (zmlPage == null) View(activity) else pageComponentsBuilder!!.getPageView(zmlPage)
    }

    /**
     * Stores the arguments for a possible delayed retry before attempting the print.
     */
    fun printZMLPage(root: View, printCallback: PrintCallback?, progressDialog: ProgressDialog?, isPrintAction: Boolean) {
        this.root = root
        this.printCallback = printCallback
        this.progressDialog = progressDialog
        this.isPrintAction = isPrintAction
        printZMLPage(root, printCallback, progressDialog, false, isPrintAction)
    }

    /**
     * Returns silently if printing already began or if any registered inline fragment is still
     * loading. In that case onIntialLoadingFinished calls again later.
     */
    private fun printZMLPage(root: View, printCallback: PrintCallback?, progressDialog: ProgressDialog?, isCalledInternal: Boolean, isPrintAction: Boolean) {
        if (isPrintStarted) {
            return
        }
        inlineFragments?.let {
            if (it.isNotEmpty() && !isInlineFragmentsLoaded()) {
                return
            }
        }
        isPrintStarted = true
        try {
            ZOHOCreator.addJAnalyticsEvent(10007)
            // A page made of a single HTML snippet is printed by its HTMLPageFragment, in "print"
            // or "pdf" mode. Every other page prints the view tagged "ZML-Layout" through the
            // builder.
            if (ZMLUtil.getSingleSnippet(zmlPage!!) != null && mActivity.supportFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") is HTMLPageFragment) {
                val fragment = mActivity.supportFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") as HTMLPageFragment?
                fragment!!.doHtmlContentPrint(if (isPrintAction) "print" else "pdf", printCallback)
            } else {
                pageComponentsBuilder!!.printPage(mActivity.primaryBaseContext, root.findViewWithTag<View>("ZML-Layout"), printCallback, mActivity.getString(if (isPrintAction) R.string.permissions_errormessage_printnotsupported else R.string.permissions_errormessage_pdfnotsupported), zmlPageComponent.componentName) //No I18N
            }
            progressDialog?.dismiss()
        } catch (e: ZMLException) {
            progressDialog?.dismiss()
            isPrintStarted = false
        }
    }

    companion object {
        /**
         * "new-window" and "popup" map to the matching window labels. A null, empty or any other
         * value means the same window.
         */
        private fun getWindowTypeFromPageConstant(constant: String?): String {
            if (TextUtils.isEmpty(constant)) {
                return "Same window" //No I18N
            }
            when (constant) {
                "new-window" -> return "New window" //No I18N
                "popup" -> return "Popup window" //No I18N
            }
            return "Same window" //No I18N
        }
    }

    /**
     * Each inline fragment added here must finish its initial load before printing can start.
     */
    override fun onInlineViewAdded(inlineFragment: InlineFragment) {
        if (inlineFragments == null) {
            inlineFragments = ArrayList<InlineFragment>()
        }
        val inlineFrags = inlineFragments ?: throw NullPointerException()
        inlineFrags.add(inlineFragment)
    }

    /**
     * Removing a destroyed fragment may leave every remaining one loaded, so the print check runs
     * again.
     */
    override fun onInlineFragmentDestroyed(childFragment: InlineFragment) {
        val inlineFrags = inlineFragments
        if (inlineFrags != null && inlineFrags.contains(childFragment)) {
            inlineFrags.remove(childFragment)
            onIntialLoadingFinished()
        }
    }

    /**
     * Waits 1000 ms per inline fragment, capped at 5000 ms, before printing. For example, 3
     * fragments wait 3000 ms and 7 fragments wait 5000 ms.
     */
    override fun onIntialLoadingFinished() {
        if (!isPrintStarted && isFromPagePrint && inlineFragments != null && isInlineFragmentsLoaded() && root != null) {
            root!!.postDelayed(Runnable {
                printZMLPage(root!!, printCallback, progressDialog, isPrintAction)
            }, (1000 * (inlineFragments?.size ?: 0)).coerceAtMost(5000).toLong())
        }
    }

    /**
     * True when the list is null, empty or contains only fragments whose initial loading has
     * finished.
     */
    private fun isInlineFragmentsLoaded(): Boolean {
        inlineFragments?.let {
            for (i in 0 until it.size) {
                if (!it.get(i).isInitialLoadingFinished()) {
                    return false
                }
            }
        }
        return true
    }
}
