/*
 * Shows a Creator HTML page or HTML snippet in one of two layouts: a single WebView holding the
 * whole markup, or, when the page has inline components, a vertical list that mixes small WebViews
 * with embedded form, report, page and section fragments. onCreateView seeds HTMLPageViewModel
 * once from the current ZOHOCreator application and component, registers the LiveData observers
 * and starts the fetch. htmlObserver then passes the HTML string to buildHtmlPage, which picks the
 * layout. Named iframes become tagged FrameLayouts whose sizes are kept in
 * iframeTargetInfoHashMap, so later clicks arriving through the ZCAndroid JavaScript bridge can
 * swap content into them. WebView settings, downloads, printing, activity results and companion
 * helpers that place snippet fragments into host containers are handled here too.
 */
package com.zoho.creator.ui.page

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.page.model.ComponentInfo
import com.zoho.creator.ui.page.viewmodel.HTMLPageViewModel
import com.zoho.creator.ui.page.viewmodel.PageViewModelFactory
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.CustomNestedScrollView
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLUtil

import java.util.HashMap
import java.util.Locale

import kotlin.math.abs

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * setPageHtmlSnippet must run before onCreateView, as the companion helpers do, because
 * onCreateView copies pageSnippet into the view model and that decides whether the fragment
 * behaves as a snippet.
 */
class HTMLPageFragment : PageBaseFragment() {

    /**
     * Holds the whole page when there are no inline components. It is also the source for printing
     * and the target of the header-restoring script in onResume.
     */
    private lateinit var mWebView: CustomWebView
    private lateinit var scrollView:CustomNestedScrollView
    private lateinit var inlineViewContainer:LinearLayout
    /**
     * Stays visible until onPageFinished, the inline branch of buildHtmlPage or
     * checkAndUpdateWebviewVisibility hides it.
     */
    private lateinit var progressBarLayout: View
    private lateinit var fragmentView:View
    /**
     * The parent group given to onCreateView. Its layout height decides whether embedded fragments
     * and targeted iframes use the measured view height or fall back to fixed defaults.
     */
    private var fragmentContainer:ViewGroup?=null
    /**
     * Set only through setPageHtmlSnippet, which the companion's getHtmlSnippetFragment calls. A
     * non-null value makes onCreateView set viewModel.isHtmlSnippet.
     */
    private var pageSnippet: PageSnippet? = null
    /**
     * Set when a print or PDF job is posted and cleared again in onResume after the user returns
     * from the print UI.
     */
    internal var isPrintOrPDFActionPerformed = false
    /**
     * Width and height in pixels for each named iframe, keyed by its name attribute. The map is
     * created lazily by getInlineIframeLayout and read by loadComponentIntoIframe and
     * getErrorViewForInline, so those rely on a named iframe having been laid out first.
     */
    private var iframeTargetInfoHashMap:HashMap<String, IframeTargetInfo>?=null
    /**
     * Screen density read in onCreateView. loadComponentIntoIframe divides stored pixel heights by
     * it to get CSS pixels, so 800 px at density 2.0 becomes 400.
     */
    private var scale=1.0f

    internal lateinit var viewModel:HTMLPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built straight from the factory with the activity's Application.
        // mActivity must already be set when onCreate runs.
        val pageViewModelFactory = PageViewModelFactory(mActivity!!.application)
        viewModel=pageViewModelFactory.create(HTMLPageViewModel::class.java)
    }

    // ========== ASYNC OBSERVER METHODS ==========
    
    /**
     * Observes HTML page content and builds the web page when data is ready.
     */
    private val htmlObserver = Observer<String?> { htmlString ->
        htmlString?.let { buildHtmlPage(it) }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView=inflater.inflate(R.layout.layout_htmlpage_fragment, container, false)
        fragmentContainer=container

        mWebView=fragmentView.findViewById(R.id.webview)
        scrollView=fragmentView.findViewById(R.id.inline_scrollview)
        inlineViewContainer=fragmentView.findViewById(R.id.inline_linearlayout)
        progressBarLayout=fragmentView.findViewById(R.id.relativelayout_progressbar)
        
        val inlineViewErrorMsg=fragmentView.findViewById<View>(R.id.inlineview_loading_msg)

        // When the host container wraps its content, the fragment root, the WebView and the scroll
        // view are switched to wrap content as well, so the fragment grows with the loaded page
        // instead of filling the parent.
        if (container?.layoutParams?.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            fragmentView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mWebView!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            scrollView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        scrollView.setNeedToAvoidHorizontalScroll(true)

        // When the theme's sectionListingType is 100, the WebView's overscroll glow and stretch
        // are turned off.
        if (ZCTheme.sectionListingType == 100) {
            mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        }

        // A density of 2.0 gives scale 2.0, which later yields densityRatio 0.5.
        scale = mActivity!!.resources.displayMetrics.density

        // The view model is filled only once. When the view is recreated and the view model is
        // already initialized, the stored page data is reused and only the observers and loading
        // UI are set up again.
        if(!viewModel.isInitialzied){
            val application = ZOHOCreator.currentApplication
            // Inline (embedded) instances use the base class's dummyZCComponent instead of the
            // global current component.
            val component = if(isInlineView) dummyZCComponent else ZOHOCreator.currentComponent

            if(application != null && component != null) {
                viewModel.setPageData(application, component)
                viewModel.isEmbedView = isInlineView
                if(!viewModel.isEmbedView) {
                    // The accessed-component flag comes from the launching intent, so it is read
                    // only for full-screen pages and not for embedded ones.
                    viewModel.isAccessComponent = mActivity!!.intent.getBooleanExtra("isAccessedComponent",false)
                }
                // Density divided by 4: a density of 3.0 gives 0.75.
                viewModel.densityRatio = scale/4
                viewModel.isHtmlSnippet = pageSnippet!=null
                viewModel.htmlSnippet = pageSnippet
                viewModel.isEmbedInIframe = isEmbedInIframe()
                viewModel.iframeContainerName = getIframeContainerName()
            } else {
                // Without an application or component, the bare view is returned. No observers are
                // registered and nothing is fetched, so the layout's initial state stays on
                // screen.
                return fragmentView
            }
        }

        // Register observers
        registerObservers()
        // The loading indicator is shown before the fetch. buildHtmlPage later calls
        // finishInlineLoading once HTML arrives.
        showInlineLoading(fragmentView!!)

        // A fetch starts only when no HTML is cached yet. If it already exists, the observer
        // registered above delivers the stored value and rebuilds the view without a network call.
        val htmlValue = viewModel.htmlData.value
        if(htmlValue == null) {
            fetchHtmlPage()
        }
        
        return fragmentView
    }
    
    /**
     * Registers all observers for LiveData objects.
     */
    private fun registerObservers() {
        // ZCBaseUtilKt.initViewModel is given the activity, view model and root view before the
        // page-specific observers are attached.
        ZCBaseUtilKt.initViewModel(mActivity!!, viewModel, fragmentView)
        // Register observers
        viewModel.htmlData.observe(viewLifecycleOwner, htmlObserver)
       
        // Each event carries a pair. When its second value is non-null, it is passed with the
        // first value to setCurrentComponentForOpenUrlOtherApps so an open-url into another app
        // can continue.
        viewModel.otherAppSectionFetchEvent.observerEvent(viewLifecycleOwner) { event ->
            event.second?.let {
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(
                    it,
                    mActivity!!,
                    event.first
                )
            }
        }
        
        // After a snippet refresh started by refreshSingleSnippet completes, a ZMLPageFragment
        // parent is told to end its pull-to-refresh state.
        viewModel.htmlSnippetRefreshCompletionEvent.observerEvent(viewLifecycleOwner) {
            if (parentPageFragment is ZMLPageFragment) {
                (parentPageFragment as ZMLPageFragment).onPullToRefreshCompleted()
            }
        }
        
    }
    
    // ========== ASYNC CALL METHODS ==========
    
    /**
     * Initiates HTML page fetch call.
     */
    private fun fetchHtmlPage() {
        // An empty configuration block is passed, so the defaults from asyncProperties apply. The
        // result comes back through htmlData and htmlObserver, not through a return value.
        val asyncProperties = viewModel.asyncProperties { }
        viewModel.fetchHTMLPage(asyncProperties)
    }

    fun fetchSectionListForOtherAppOpenUrl(valueHolder: OpenUrlValueHolder) {
        val asyncProperties = viewModel.asyncProperties { }
        viewModel.fetchSectionListForOtherAppOpenUrl(valueHolder, asyncProperties)
    }

    /**
     * The refreshed snippet HTML reaches buildHtmlPage through the same htmlData observer, and
     * completion is reported through htmlSnippetRefreshCompletionEvent.
     */
    fun refreshSingleSnippet(singleHtmlSnippet: PageSnippet, isPullToRefresh: Boolean) {
        val asyncProperties = viewModel.asyncProperties { }
        viewModel.updateHtmlSnippet(singleHtmlSnippet, asyncProperties)
    }

    internal fun getTargetNamesList(): List<String> {
        return viewModel.targetNamesList
    }

    /**
     * Looks for an iframe named target anywhere under the root page and loads urlString into it.
     * It returns false when there is no root page or no such iframe, and callers such as
     * JavaScriptInterface.loadUrl then open the URL normally.
     */
    fun findIframeAndLoadComponent(urlString: String, target: String?, isEmbedUrl: Boolean): Boolean {
        val rootPage = getRootPage(this)
        if (rootPage != null) {
            var info = viewModel.componentsUrlMap[urlString]
            // Embed URLs missing from the pre-parsed componentsUrlMap are resolved on demand by
            // getEmbedComponentInfo. Other URLs keep whatever the map gave, which may be null.
            if (isEmbedUrl && !viewModel.componentsUrlMap.containsKey(urlString)) {
                info = viewModel.getEmbedComponentInfo(urlString)
            }
            // target must be non-null here, because the !! throws otherwise. The JavaScript bridge
            // only calls this after checking that its target string is not empty.
            val targetIframeContainer = rootPage.getTargetIframeContainer(rootPage, target!!)
            if (targetIframeContainer != null) {
                targetIframeContainer.loadComponentIntoIframe(urlString, target, info)
                return true
            }
            return false
        }
        return false
    }


    /**
     * Builds the view from fetched HTML. It first runs on-load open-urls and image downloads, then
     * clears earlier inline views and fragments so a refresh does not stack duplicates. Finally it
     * loads either the single WebView or the inline list and wires pull-to-refresh for a single
     * snippet inside a ZMLPageFragment.
     */
    private fun buildHtmlPage(htmlPagestr1: String) {
        val onLoadOpenUrls = viewModel.onLoadOpenUrls
        if (onLoadOpenUrls != null) {
            if (onLoadOpenUrls.size > 0) {
                // The on-load URLs are handed over in one openUrl call with request code 27, which
                // onActivityResult also checks when a launched screen returns.
                ZCBaseUtil.openUrl("", mActivity, this, null, "", "", 27, onLoadOpenUrls)
            }
        }

        val downloadImageUrls = viewModel.downloadImageUrls
        if (downloadImageUrls != null) {
            for (url in downloadImageUrls) {
                ZCBaseUtil.downloadCreatorImage(mActivity!!, url, true, false)
            }
        }

        // A single snippet without a parent page acts as its own root, so the embed-view index
        // used by getEmbedViewContainer is reset before containers are numbered again.
        if (viewModel.isSingleSnippet() && parentPageFragment == null) {
            resetEmbedViewIndex()
        }

        // Clears any minimum height left from the loading state so a short page can shrink.
        fragmentView.minimumHeight = 0

        finishInlineLoading(fragmentView!!)
        inlineViewContainer.removeAllViews()

        clearZCViewInterfaces()
        clearInlineFragments()

        if(!viewModel.hasInlineComponent){

            // For pivot-report pages or wrap-content layouts, the WebView is shown at once instead
            // of waiting for onPageFinished, so it can be measured while content loads.
            if (viewModel.isPageHasPivotReport || fragmentView.getLayoutParams()?.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                progressBarLayout.visibility=View.GONE
                mWebView.visibility=View.VISIBLE
            }

            applyWebViewSettings(mWebView!!)
            // Using creatorLiveUrl as the base URL makes relative links and resources in the
            // markup resolve against the Creator domain.
            mWebView.loadDataWithBaseURL(
                ZCPageUtil.creatorLiveUrl, htmlPagestr1, "text/html", "UTF-8", "")

        } else {
            // The inline list is shown at once. The main WebView stays hidden because every piece
            // of HTML gets its own WebView inside inlineViewContainer.
            progressBarLayout.visibility=View.GONE
            scrollView.visibility=View.VISIBLE
            mWebView.visibility=View.GONE

            // Snippets and embedded views pass their height change to onContentHeightChanged. For
            // example, growing from 300 to 420 px passes +120.
            inlineViewContainer.addOnLayoutChangeListener(View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                if (viewModel.isHtmlSnippet || viewModel.isEmbedView) {
                    val height = oldBottom - oldTop
                    val newheight = bottom - top
                    if (abs(height - newheight) > 0) {
                        onContentHeightChanged(newheight - height)
                    }
                }
            })

            val seperatedHtmlObjectsList = viewModel.seperatedHtmlObjects
            // The view model splits the page into jsoup Nodes, which are cast to Element and
            // become native containers, and plain HTML strings, which each get their own WebView,
            // kept in document order.
            for (obj in seperatedHtmlObjectsList) {
                if (obj is Node) {
                    val inlineView = getInlineView(obj as Element)
                    if (inlineView != null) {
                        inlineViewContainer.addView(inlineView)
                    }
                } else {
                    addInlineWebView((obj as String), inlineViewContainer, false)
                }
            }

            // Set here because inline pages never reach the non-inline branch of onPageFinished,
            // which otherwise sets this flag.
            isInitialLoadingFinished = true
        }

        
        // Only a single snippet hosted by a ZMLPageFragment that is not itself embedded controls
        // the parent's pull-to-refresh.
        if(viewModel.isSingleSnippet() && parentPageFragment is ZMLPageFragment){
            val zmlPageFragment=parentPageFragment!! as ZMLPageFragment
            if (!zmlPageFragment.isEmbedView()) {
                if (viewModel.isPullToRefreshEnabledInParentPage) {
                    zmlPageFragment.enablePullToRefresh(true)
                    if (viewModel.hasInlineComponent) {
                        scrollView.setOnScrollListener(object : CustomNestedScrollView.OnScrollListener {
                            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                                // Pull-to-refresh is allowed only while the inline scroll view is
                                // at its top, so swiping down inside scrolled content scrolls
                                // instead of refreshing.
                                zmlPageFragment.enablePullToRefresh(scrollView.scrollY == 0)
                            }
                        })
                    } else {
                        mWebView.setScrollListener(object : CustomWebView.OnScrollListener {
                            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                                // Same rule for the single WebView: refresh is enabled only when
                                // its vertical scroll offset t is 0.
                                zmlPageFragment.enablePullToRefresh(t == 0)
                            }
                        })
                    }
                } else {
                    // When the parent page has pull-to-refresh turned off, both scroll listeners
                    // are removed so a listener left from an earlier build cannot enable it again.
                    zmlPageFragment.enablePullToRefresh(false)
                    mWebView.setScrollListener(null)
                    scrollView.setOnScrollListener(null)
                }
            }
        }


        // The location prompt is delayed by 2000 ms and skipped if the fragment was detached in
        // the meantime.
        Handler().postDelayed({
            if(!isAdded){
                return@postDelayed
            }
            askLocationIfNeeded(true)
        },2000)
    }

    fun onContentHeightChanged(diff:Int) {

    }


    /**
     * div elements become embedded component containers and iframe elements become iframe
     * containers. Any other element gets an empty placeholder View.
     */
    private fun getInlineView(divElement: Element): View? {
        return if(divElement.tagName()=="div"){
            getInlineDivLayout(divElement)
        } else if(divElement.tagName()=="iframe"){
            getInlineIframeLayout(divElement)
        } else {
            View(mActivity)
        }
    }

    private fun getInlineDivLayout(divElement: Element): View? {

       if(divElement.tagName()=="div"){
            val zcDivUrl = divElement.attr("zcDivUrl")
            val info = viewModel.componentsUrlMap[zcDivUrl]
            val height = getHeightFromHtmlElement(divElement)
            // A height taken from the element's attributes is used when positive. Otherwise,
            // getHeightFromHtmlElement returns -1 and the container wraps its content.
            val frameLayout = getEmbedViewContainer(null, FrameLayout.LayoutParams.MATCH_PARENT, 
                if (height <= 0) FrameLayout.LayoutParams.WRAP_CONTENT else height)

            if(info!=null){
                // If the component cannot be found in the section lists or caches but the URL gave
                // a component type, a fresh ZCComponent is built from the URL info with -1 as its
                // last argument.
                val component = getComponentInstanceToEmbed(info.appOwnerName, info.appLinkName, info.componentLinkName)
                val fragmentToEmbedZCForm = getEmbedFragment(
                    if (component == null && info.componentType != null) {
                        ZCComponent(
                            info.appOwnerName, info.appLinkName, info.componentType,
                            info.componentLinkName, info.componentLinkName, -1
                        )
                    } else {
                        component
                    }, 
                    info.zcHtmlTag, null, null, frameLayout.layoutParams.height)

                if(fragmentToEmbedZCForm != null){
                    val fragmentTransaction = childFragmentManager.beginTransaction()
                    fragmentTransaction.add(frameLayout.id, fragmentToEmbedZCForm)
                    // State loss is allowed because this may run after the activity has saved its
                    // state, for example when HTML arrives late.
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    // Shown when no fragment exists for the component's type, or, in the else
                    // branch below, when the div's zcDivUrl is not in componentsUrlMap.
                    frameLayout.addView(getErrorTextView())
                }
            } else {
                frameLayout.addView(getErrorTextView())
            }

            return frameLayout
        }
       
        return null
    }

    private fun getInlineIframeLayout(iframeElement: Element): View? {

        if(iframeElement.tagName()=="iframe"){
            val src = iframeElement.attr("src")
            val iframeName = iframeElement.attr("name")
            val hasTarget = !TextUtils.isEmpty(iframeName)
            val isUnsupportedInlineUrl = viewModel.isUnsupportedUrlInInline(src)
            // URLs that cannot be shown inline are never resolved to a component, so
            // finishIframeLayout will not embed them.
            val componentInfo = if(isUnsupportedInlineUrl) null else viewModel.getEmbedComponentInfo(src)
            val width = FrameLayout.LayoutParams.MATCH_PARENT
            val height = getHeightFromHtmlElement(iframeElement)
            val frameLayout: FrameLayout

            if(hasTarget){
                // For a named iframe without a usable height: a snippet in a multi-snippet page
                // gets 400 dp. Otherwise, a container with MATCH_PARENT or a fixed height (both >=
                // -1) gets the larger of the fragment's measured height and width, and a
                // wrap-content or missing container (-2) gets 400 dp.
                var frameHeight = if(height < 0) {
                    if(viewModel.isHtmlSnippet && !viewModel.isSingleSnippet()) {
                        ZCBaseUtil.dp2px(400, mActivity!!)
                    } else {
                        val containerHeight=fragmentContainer?.getLayoutParams()?.height ?: -2
                        if(containerHeight >= ViewGroup.LayoutParams.MATCH_PARENT) {
                            fragmentView.measuredHeight.coerceAtLeast(fragmentView.measuredWidth)
                        } else {
                            ZCBaseUtil.dp2px(400, mActivity!!)
                        }
                    }
                } else if(height > 0) height else FrameLayout.LayoutParams.WRAP_CONTENT

                if(iframeTargetInfoHashMap == null){
                    iframeTargetInfoHashMap = HashMap()
                }

                // The size is stored under the iframe's name so content loaded into that target
                // later is sized the same way, both for the generated iframe markup and for error
                // views.
                iframeTargetInfoHashMap!!.put(iframeName, IframeTargetInfo(width, frameHeight))

                frameLayout=getEmbedViewContainer(iframeName, width, frameHeight)
                // A 100 dp floor keeps a named target visible even when its content has not loaded
                // yet.
                frameLayout.minimumHeight = ZCBaseUtil.dp2px(100, mActivity!!)
                return finishIframeLayout(iframeElement, iframeName, componentInfo, frameLayout, isUnsupportedInlineUrl, hasTarget)
            } else {
                frameLayout=getEmbedViewContainer(null, width,
                    if(height > 0) height else FrameLayout.LayoutParams.WRAP_CONTENT)
                return finishIframeLayout(iframeElement, iframeName, componentInfo, frameLayout, isUnsupportedInlineUrl, hasTarget)
            }
        }

        return null

    }

    /**
     * Fills an iframe container. A resolved component is embedded as a fragment. A named iframe
     * without a component renders its own tag in a WebView. An unnamed iframe that is supported
     * but unresolved shows the error text. An unnamed unsupported URL is left empty.
     */
    private fun finishIframeLayout(
        iframeElement: Element,
        iframeName: String,
        info: ComponentInfo?,
        frameLayout: ViewGroup,
        isUnsupportedInlineUrl: Boolean,
        hasTarget: Boolean
    ): View {
        if (info != null) {
            val component = getComponentInstanceToEmbed(info!!.appOwnerName, info!!.appLinkName, info!!.componentLinkName)
            val fragmentToEmbedZCForm = getEmbedFragment(
                if (component == null && info!!.componentType != null) {
                    val newInstance = ZCComponent(
                        info!!.appOwnerName, info!!.appLinkName, info!!.componentType,
                        info!!.componentLinkName, info!!.componentLinkName, -1
                    )
                    newInstance
                } else {
                    component
                }, 
                info!!.zcHtmlTag, info!!.recSummaryId, iframeName, frameLayout.layoutParams.height)

            if (fragmentToEmbedZCForm != null) {
                val fragmentTransaction = childFragmentManager!!.beginTransaction()
                fragmentTransaction.add(frameLayout.id, fragmentToEmbedZCForm)
                fragmentTransaction.commitAllowingStateLoss()
            } else {
                frameLayout.addView(getErrorTextView())
            }
        } else if(hasTarget){
            // The whole iframe element, attributes included, is serialized back to HTML and loaded
            // as a small page, so the browser handles the iframe's source itself.
            val iframeTagWithContent = iframeElement.toString()
            addInlineWebView(iframeTagWithContent, frameLayout, false) //NO I18N
        } else if(!isUnsupportedInlineUrl){
            frameLayout.addView(getErrorTextView())
        }
        
        return frameLayout
    }

    /**
     * Generic error label, at least 150 dp tall with 16 dp padding, used where an embedded
     * component cannot be built.
     */
    private fun getErrorTextView(): TextView {
        val errorTV= ZCCustomTextView(mActivity, null)
        errorTV.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        errorTV.setMinHeight(ZCBaseUtil.dp2px(150, mActivity!!))

        errorTV.gravity = Gravity.CENTER
        errorTV.textSize = 16f
        errorTV.textStyle= ZCCustomTextStyle.SEMI_BOLD
        val padding = ZCBaseUtil.dp2px(16, mActivity!!)
        errorTV.setPadding(padding, padding, padding, padding)
        errorTV.setTextColor(ContextCompat.getColor(mActivity!!, R.color.inlineview_error_textcolor))
        errorTV.text = mActivity!!.resources.getString(R.string.commonerror_erroroccured)

        return errorTV
    }

    /**
     * Smaller 100 dp error label. When isIframe is true, it is wrapped in a container sized from
     * iframeTargetInfoHashMap, falling back to wrap content (-2) for an unknown name, and viewID
     * is advanced.
     */
    private fun getErrorViewForInline(iframeName: String, isIframe: Boolean): View {

        var v = ZCCustomTextView(context, null)
        v.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        v.setMinHeight(ZCBaseUtil.dp2px(100, v.getContext()))

        v.setGravity(Gravity.CENTER)
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        v.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        v.setPadding(ZCBaseUtil.dp2px(12, v.getContext()), 0, ZCBaseUtil.dp2px(12, v.getContext()), 0)
        v.setTextColor(Color.parseColor("#AA000000"))
        v.setText(mActivity!!.getText(R.string.commonerror_erroroccured))
        
        if(isIframe) {
            val iframeTargetInfo=iframeTargetInfoHashMap!![iframeName]
            val width=iframeTargetInfo?.width ?: -2
            val height=iframeTargetInfo?.height ?: -2
            val container = getEmbedViewContainer(iframeName, width, height)
            container.addView(v)
            viewID++
            return container
        }
        
        return v
    }

    /**
     * Creates the FrameLayout that hosts an embedded fragment. It needs a real id for fragment
     * transactions, and an optional tag (the iframe name) that loadComponentIntoIframe later finds
     * with findViewWithTag.
     */
    private fun getEmbedViewContainer(name:String?, width:Int, height:Int):FrameLayout {
        val fragmentContainer= FrameLayout(mActivity!!)
        fragmentContainer.layoutParams = ViewGroup.LayoutParams(width, height)
        
        // Prefers a resource id from ZCPageUtil indexed by the root page's embed-view counter. On
        // -1 it falls back to a generated id, or on older APIs to the shared viewID counter.
        val containerId = ZCPageUtil.getResourceEmbedContainerId(getEmbedViewIndexForRootPage())
        if(containerId != -1){
            fragmentContainer.id = containerId
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fragmentContainer.id = View.generateViewId()
            } else {
                fragmentContainer.id = viewID
                viewID++
            }
        }
        
        fragmentContainer.setTag(name)
        return fragmentContainer
    }

    /**
     * Returns true when the user may open the component. A missing owner or app name falls back to
     * the page's own component.
     */
    private fun isComponentHasPermission(
        currentCompLinkName: String?,
        appLinkName: String?,
        appOwner: String?,
        queryParams: String?,
        needToShowError: Boolean
    ): Boolean {
        var currentAppLinkName = appLinkName
        var currentAppOwner = appOwner
        if (currentAppLinkName == null || currentAppLinkName.isEmpty()) {
            currentAppLinkName = viewModel.zcComponent.appLinkName
        }
        if (currentAppOwner == null || currentAppOwner.isEmpty()) {
            currentAppOwner = viewModel.zcComponent.appOwner
        }

        // Cached section lists are keyed as owner + "/" + app link name, for example
        // "owner1/app1". Without a cached entry, the global current section list is used.
        var sectionsList =
            if (viewModel.sectionsCache.containsKey(currentAppOwner + "/" + currentAppLinkName)) {
                viewModel.sectionsCache[currentAppOwner + "/" + currentAppLinkName]
            } else {
                ZOHOCreator.currentSectionList
            }

        if (!ZCPageUtil.isComponentHasPermission(currentCompLinkName, sectionsList)) {

            // Even without section permission, a URL whose query contains both reclinkid and
            // viewlinkname, matched case-insensitively, is allowed.
            if (queryParams != null && queryParams.lowercase(Locale.getDefault())
                    .contains("reclinkid") && queryParams.lowercase(Locale.getDefault())
                    .contains("viewlinkname")
            ) {
                return true
            }

            // A component already described in componentDetailsCache is treated as permitted.
            for (zcComp in viewModel.componentDetailsCache) {
                if ((currentAppOwner == zcComp.appOwner) && (currentAppLinkName == zcComp.appLinkName) && (currentCompLinkName == zcComp.componentLinkName)) {
                    return true
                }
            }
            // When needToShowError is set, the user sees the "not allowed to access" alert before
            // false is returned.
            if (needToShowError) {
                ZCBaseUtil.showAlertDialog(
                    mActivity, getAlertMsgOnClickOfComponent(
                        currentAppLinkName,
                        currentAppOwner,
                        currentCompLinkName
                    ), ""
                )
            }
            return false
        }

        return true
    }

    /**
     * Looks up the component to embed, first in the app's section list and then in
     * componentDetailsCache. It returns null for an empty component link name or when neither
     * source knows the component.
     */
    private fun getComponentInstanceToEmbed(
        appOwner: String,
        appLinkName: String,
        currentComponentLinkName: String
    ): ZCComponent? {

        if (currentComponentLinkName.isEmpty()) {
            return null
        }

        var currentAppOwner = appOwner
        var currentAppLinkName = appLinkName

        if (currentAppOwner.isEmpty()) {
            currentAppOwner = viewModel.zcComponent.appOwner ?: ""
        }
        if (currentAppLinkName.isEmpty()) {
            currentAppLinkName = viewModel.zcComponent.appLinkName ?: ""
        }

        // The global current section list is used only if isValidSectionList confirms it belongs
        // to this owner and app. Otherwise, sections are null and only the details cache can
        // supply the component.
        val sectionsList =
            if (viewModel.sectionsCache.containsKey(currentAppOwner + "/" + currentAppLinkName)) {
                viewModel.sectionsCache[currentAppOwner + "/" + currentAppLinkName]
            } else {
                if (ZCBaseUtil.isValidSectionList(
                        ZOHOCreator.currentSectionList,
                        currentAppOwner,
                        currentAppLinkName
                    )
                ) {
                    ZOHOCreator.currentSectionList
                } else {
                    null
                }
            }

        // The final true argument is passed through to getComponentFromSections, and the result is
        // stored under the name clonedComp.
        var clonedComp = ZCBaseUtil.getComponentFromSections(
            sectionsList,
            currentAppOwner,
            currentAppLinkName,
            currentComponentLinkName,
            true)

        // The loop does not stop at a match, so if the cache holds duplicates, the clone of the
        // last matching entry is returned.
        if (clonedComp == null) {
            for (comp in viewModel.componentDetailsCache) {
                if ((currentAppOwner == comp.appOwner) && (currentAppLinkName == comp.appLinkName) && (currentComponentLinkName == comp.componentLinkName)) {
                    clonedComp = ZCBaseUtil.cloneZCComponent(comp)
                }
            }
        }

        return clonedComp
    }

    /**
     * Despite the name, this returns whether the open may continue. Record-edit URLs and URLs
     * without component info always pass. Otherwise, isComponentHasPermission decides and shows
     * its alert on refusal.
     */
    private fun showPermissionErrorAlertForLoadUrl(
        openUrlStr: String,
        info: ComponentInfo?
    ): Boolean {
        if (openUrlStr.contains("/record-edit")) {
            return true
        } else if (info != null) {
            return isComponentHasPermission(
                info.componentLinkName,
                info.appLinkName, info.appOwnerName, info.queryParams, true
            )
        }
        return true
    }

    /**
     * With a component link name, the message quotes the component's display name between the two
     * permission strings. Without one, the two strings are joined by a space.
     */
    private fun getAlertMsgOnClickOfComponent(
        appLinkName: String?,
        appOwner: String?,
        componentLinkName: String?
    ): String {
        return if (componentLinkName != null && !componentLinkName.isEmpty()) {
            resources.getString(R.string.permissions_message_youarenotallowedtoaccess) + " '" + viewModel.getComponentDisplayName(
                appOwner ?: "",
                appLinkName ?: "",
                componentLinkName
            ) + "'. " + resources.getString(R.string.permissions_message_contactappowner)
        } else {
            resources.getString(R.string.permissions_message_youarenotallowedtoaccess) + " " + resources.getString(
                R.string.permissions_message_contactappowner
            )
        }
    }

    private class IframeTargetInfo(val width:Int, val height:Int)

    private fun replaceDuplicateSlashesInUrl(url:String):String {
        val regex2 = "(?<!(http:|https:))[//]+".toRegex()
        return regex2.replace(url, "/")
    }

    internal fun getUrlStringForOpenUrl(urlStr:String?):String {
        var str = ""
        if (urlStr == null) {
            return str
        }
        if (urlStr.contains("?")) {
            val queryStartIndex = urlStr.indexOf("?") + 1
            str = urlStr.substring(0, queryStartIndex)
            str = replaceDuplicateSlashesInUrl(str)
            str = str + urlStr.substring(queryStartIndex)
        } else {
            str = replaceDuplicateSlashesInUrl(urlStr)
        }
        return str
    }
    
    /**
     * Reached from the JavaScript bridge. It uses the pre-parsed component info for src, which is
     * null when the URL is not a known component.
     */
    internal fun loadCreatorComponentInInlineIframe(src:String, targetName:String) {
        val info = viewModel.componentsUrlMap[src]
        loadComponentIntoIframe(src, targetName, info)
    }

    /**
     * Replaces whatever the named target container holds. Unknown URLs get a generated iframe
     * page, unsupported component URLs are opened outside, and other components are embedded as a
     * fragment.
     */
    private fun loadComponentIntoIframe(src: String, targetName: String, info: ComponentInfo?) {
        val frameLayout=fragmentView.findViewWithTag<FrameLayout>(targetName)
        if(frameLayout != null) {
            // The old fragment is removed with a synchronous commit, so the container is empty
            // before the new fragment's asynchronous add is queued. Plain views are cleared
            // directly.
            val oldFrameFragment=childFragmentManager.findFragmentById(frameLayout.id)
            if(oldFrameFragment != null) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.remove(oldFrameFragment)
                fragmentTransaction.commitNowAllowingStateLoss()
            } else {
                frameLayout.removeAllViews()
            }
            // The !! requires that at least one named iframe was laid out. A missing entry for
            // this name only changes the fallback height used below.
            val frameTargetInfo=iframeTargetInfoHashMap!![targetName]
            if(info==null){
                val src = NetworkUtil.getURLWithEncodedQuery(src, true)
                // The height is the stored pixel height divided by density, for example 960 / 3.0
                // = 320.0, or "200px" when no size is stored. The source is query-encoded and
                // HTML-escaped before it goes into the attribute.
                val iframeHtmlSrc = "<html><body style='margin:0px;'><iframe width=\"100%\" height=\"" + (if(frameTargetInfo!=null) (frameTargetInfo.height / this.scale) else "200px") + "\" src=\"" + TextUtils.htmlEncode(src) + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>"
                addInlineWebView(iframeHtmlSrc, frameLayout, false)
            } else {
                if(viewModel.isUnsupportedUrlInInline(src)) {
                    ZCBaseUtil.openUrl(getUrlStringForOpenUrl(src), mActivity, null, "New window", "", 27, false, info.zcHtmlTag, false, this, null, false)
                } else {
                    // A component not found in any section list or cache is built from the URL
                    // info, and it keeps the parsed HTML tag settings.
                    var component = getComponentInstanceToEmbed(info.appOwnerName, info.appLinkName, info.componentLinkName)
                    if (component == null) {
                        component = ZCComponent(
                            info.appOwnerName, info.appLinkName, info.componentType,
                            info.componentLinkName, info.componentLinkName, -1
                        )
                        component.zcHtmlTag = info.zcHtmlTag
                    }
                    val fragmentToEmbedZCForm = getEmbedFragment(component, info.zcHtmlTag, info.recSummaryId, targetName, frameLayout.layoutParams.height)
                    if(fragmentToEmbedZCForm!=null) {
                        val fragmentTransaction = childFragmentManager.beginTransaction()
                        fragmentTransaction.add(frameLayout.id, fragmentToEmbedZCForm)
                        fragmentTransaction.commitAllowingStateLoss()
                    } else {
                        frameLayout.addView(getErrorViewForInline(targetName, false))
                    }
                }
            }
        }

    }

    /**
     * Chooses a fragment by component type: form, page, report (record summary or view) or
     * section. Null components give null. A non-empty target means the fragment is shown inside a
     * named iframe.
     */
    private fun getEmbedFragment(component: ZCComponent?, zcHtmlTag: ZCHtmlTag?, recSummaryId: String?, target: String?, 
                                 measuredHeight: Int): Fragment? {
        if(component == null) return null
        
        val isIframe=!TextUtils.isEmpty(target)
        val wrapContentHeight = FrameLayout.LayoutParams.WRAP_CONTENT
        var height = -1
        // Iframes with a wrap-content container get the default 480 dp height, and other iframes
        // keep -1. Inline embeds get the measured fragment height only when the container is
        // MATCH_PARENT or fixed and the view model asks to fill the layout, except in
        // multi-snippet pages. Otherwise, they get 0.
        if (isIframe) {
            if (measuredHeight == wrapContentHeight) {
                height = getDefaultIframeEmbedViewHeight()
            }
        } else {
            val containerHeight = fragmentContainer?.layoutParams?.height ?: wrapContentHeight
            height = if (containerHeight >= ViewGroup.LayoutParams.MATCH_PARENT && viewModel.isNeedToFillLayout) {
                if (viewModel.isHtmlSnippet && !viewModel.isSingleSnippet()) {
                    0
                } else {
                    fragmentView.measuredHeight
                }
            } else {
                0
            }
        }

        return (if (component.type === ZCComponentType.FORM) {
            @SuppressLint("VisibleForTests") val formModuleAppInterface =
                ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            val dummyEditText: ZCCustomEditText =
                fragmentView.findViewById<View>(R.id.htmldummyEditText) as ZCCustomEditText
            val fragmentToEmbedZCForm = formModuleAppInterface.getFormFragmentToEmbedZCForm(component,
                zcHtmlTag, dummyEditText, this, false, null)
            if(isIframe) {
                // Inside an iframe, the form's loading message is cleared, and embedded pages
                // below drop their title and header menu.
                zcHtmlTag?.loadingMessage = null
            }
            fragmentToEmbedZCForm
        } else if(component.isPageComponent) {
            if(isIframe) {
                zcHtmlTag?.hasTitle = false
                zcHtmlTag?.isHeaderMenuAllowed = false
            }
            ZCPageUtil.getFragmentForEmbedPage(component, zcHtmlTag, height, false, null, this)
        } else if(component.isReportComponent){
            @SuppressLint("VisibleForTests") val reportModuleAppInterface =
                ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            // A non-empty record summary id selects the single-record summary fragment instead of
            // the full report view.
            if(!TextUtils.isEmpty(recSummaryId)){
                reportModuleAppInterface.getFragmentForEmbedRecordSummary(component,
                    zcHtmlTag, false, recSummaryId)
            } else {
                reportModuleAppInterface.getFragmentForEmbedView(component, zcHtmlTag, height,
                    this, false, null, null)
            }
        } else {
            // Any other component type falls back to a SectionFetchFragment that is linked to this
            // page and decides for itself whether to show a loader.
            val fragmentToEmbedSection = SectionFetchFragment()
            fragmentToEmbedSection.setParentPageFragment(this)
            val showLoader = fragmentToEmbedSection.canShowLoader()
            fragmentToEmbedSection.setInlineViewProperties(zcHtmlTag, component, height, false, showLoader)
            fragmentToEmbedSection
        })
        .also {
            // Iframe-hosted inline fragments learn their container name and always show a loader.
            // Every inline fragment is told whether the container's height was fixed rather than
            // wrap content.
            if (it is InlineFragment) {
                if (isIframe) {
                    it.setIframeContainerName(target!!)
                    it.setShowLoader(true)
                }
                it.setIsDefaultHeight(measuredHeight != wrapContentHeight)
            }
        }

    }

    private fun getDefaultIframeEmbedViewHeight(): Int {
        return ZCBaseUtil.dp2px(480, mActivity!!)
    }

    private fun setPageHtmlSnippet(pageSnippet: PageSnippet?) {
        this.pageSnippet = pageSnippet
    }

    /**
     * True when an iframe named target exists anywhere under the root page. target must be
     * non-null.
     */
    fun isPageHasIframe(target:String?):Boolean {
        getRootPage(this)?.apply {
            return getTargetIframeContainer(this ,target!!) != null
        }
        return false
    }

    /**
     * With inline components, the call is posted to the main looper instead of running at once.
     * Either way, the main WebView is what gets printed.
     */
    fun doHtmlContentPrint(actionType: String, submitEvent: PrintCallback?) {
        if (viewModel.hasInlineComponent) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                performPrintOrPDF(actionType, mWebView, submitEvent)
            }
        } else {
            performPrintOrPDF(actionType, mWebView, submitEvent)
        }
    }

    /**
     * "print" and "pdf", compared ignoring case, both start a system print job on the main thread.
     * On older APIs, an alert is shown instead. A null WebView makes the posted job do nothing,
     * and other action types are ignored.
     */
    fun performPrintOrPDF(actionType: String, webview: WebView?, submitEvent: PrintCallback?) {
        if(actionType.equals("print", ignoreCase = true)) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val printWebView = webview ?: return@post
                    // Marked before the print UI opens so onResume can restore the page header
                    // when the user comes back.
                    isPrintOrPDFActionPerformed = true
                    val printManager = mActivity!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print(mActivity!!.title.toString(), printWebView.createPrintDocumentAdapter(), PrintAttributes.Builder().build())
                }
            } else {
                ZCBaseUtil.showAlertDialog(mActivity, resources.getString(
                    R.string.permissions_errormessage_printnotsupported), "")
            }
        } else if(actionType.equals("pdf", ignoreCase = true)) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val printWebView = webview ?: return@post
                    isPrintOrPDFActionPerformed = true
                    val printManager = mActivity!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print(mActivity!!.title.toString(), printWebView.createPrintDocumentAdapter(), PrintAttributes.Builder().build())
                }
            } else {
                ZCBaseUtil.showAlertDialog(mActivity, resources.getString(
                    R.string.permissions_errormessage_pdfnotsupported), "")
            }
        }

    }

    /**
     * Returns the activity held by the base class rather than the host context, so
     * addInlineWebView and the error views use the activity.
     */
    override fun getContext(): Context? {
        return mActivity
    }
    
    override fun interceptBackPressed(): Boolean {
        return super.dispatchOnBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        
        // The result is handled here only if the activity exists, a popup same-window open did not
        // consume it, and the component is still available. Any other case finishes the activity
        // below.
        if (activity != null && !ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
            
            if (viewModel.isComponentAvailable()) {
                // A script refresh triggered from a popup window is handled entirely by
                // ZCBaseUtil, and nothing else runs.
                if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
                    return
                }
            
                super.onActivityResult(requestCode, resultCode, data)
                // When request 9339 returns RESULT_OK, the geolocation permission dialog is shown
                // again with the stored request mode.
                if (requestCode == 9339 && resultCode == Activity.RESULT_OK) {
                    showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation)
                }
                if (data != null && data.hasExtra("script_openurl")) {
                    // The globals are pointed back at this page before refreshing, because the
                    // screen that just closed may have changed them.
                    ZOHOCreator.currentComponent = viewModel.zcComponent
                    ZOHOCreator.currentHtmlView = viewModel.zcHtmlView
                    val actionType = data.getStringExtra("script_openurl")
                    if (actionType != null && actionType.isNotEmpty()) {
                        refreshPage()
                    }
                } else if (requestCode == 27 || requestCode == 2701) {
                    ZOHOCreator.currentComponent = viewModel.zcComponent
                    ZOHOCreator.currentHtmlView = viewModel.zcHtmlView
                    if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
                        ZCBaseUtil.openUrl(data.getStringExtra("PRINT_OPEN_URL"), this.mActivity, this, null, "New window", "", 27, null)
                    }
                }
                return
            }
        }
        mActivity!!.finish()
    }

    override fun onResume() {
        super.onResume()
        // After a print job started from a non-inline page, a script resets the inline display
        // style of the element with id zc-htmlpage-header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isPrintOrPDFActionPerformed) {
            if (!viewModel.hasInlineComponent) {
                isPrintOrPDFActionPerformed = false
                mWebView.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"\"", null)
            }
        }
        // Always cleared, so the next resume without a new print does nothing.
        isPrintOrPDFActionPerformed = false
    }
    
    override fun getFragmentView(): View? {
        return fragmentView
    }

    fun setOpenUrlListInComp(openUrlList:List<ZCOpenUrl>?) {
        // Open-url entries are added to the page's component held by the view model.
        viewModel.zcComponent.addOpenUrlList(openUrlList)
    }
    
    /**
     * Runs the full fetch again, and the result rebuilds the page through htmlObserver.
     */
    fun refreshPage() {
        fetchHtmlPage()
    }


/**
 * Applies shared settings to the main WebView and to every inline WebView. It covers snippet
 * background and overscroll, downloads, third-party cookies, JavaScript and DOM storage, zoom
 * without on-screen controls, no file access, fixed 100% text zoom, the ZCAndroid bridge, and the
 * chrome and page clients.
 */
@SuppressLint("SetJavaScriptEnabled")
internal fun applyWebViewSettings(webView: WebView) {
    // A snippet takes its own background color. In multi-snippet pages, overscroll is disabled so
    // the surrounding page handles scrolling.
    if (viewModel.isHtmlSnippet) {
        val pageHtmlSnippet = viewModel.htmlSnippet
        pageHtmlSnippet?.let {
            webView.setBackgroundColor(it.bgColor)
        }

        if(!viewModel.isSingleSnippet()) {
            webView.overScrollMode=View.OVER_SCROLL_NEVER
        }
    }

    val jsInterface = JavaScriptInterface(mActivity!!)

    setDownloadListenerForWebview(webView)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.loadWithOverviewMode = true
    webSettings.domStorageEnabled = true
    // The wide viewport and the initial scale from the view model are applied only when the page
    // enables a viewport.
    webSettings.useWideViewPort = viewModel.isViewportEnabled
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        webSettings.mediaPlaybackRequiresUserGesture = false
    }
    webSettings.builtInZoomControls = true
    webSettings.displayZoomControls = false
    webSettings.allowFileAccess = false
    // A fixed text zoom of 100 keeps the system font-size setting from rescaling page text.
    webSettings.textZoom = 100
    webView.isFocusable = true
    webView.isFocusableInTouchMode = true

    if(viewModel.isViewportEnabled) {
        webView.setInitialScale(viewModel.webViewScale)
    }
    // Page scripts reach the JavaScriptInterface methods through window.ZCAndroid. A new interface
    // object is created for each WebView.
    webView.addJavascriptInterface(jsInterface,"ZCAndroid") //NO i18N
    webView.webChromeClient = CustomWebChromeClient(this)
    // The getter builds a new client on each access, so each WebView gets its own client with its
    // own interception flag.
    webView.webViewClient = customWebViewClient
}
    
    private fun setDownloadListenerForWebview(webView: WebView?){
        if(webView == null){
            return
        }
        // Each download starts a DownloadManager request carrying the page's user agent. The file
        // name comes from URLUtil.guessFileName using the URL, the Content-Disposition header and
        // the MIME type.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)
            request.addRequestHeader("User-Agent", userAgent)
            postDownloadRequest(request, URLUtil.guessFileName(url, contentDisposition, mimeType))
        }
    }
    
    /**
     * Saves to the public Downloads folder, shows a system notification during and after the
     * download, and shows a "downloading" toast. A null request does nothing.
     */
    internal fun postDownloadRequest(request:DownloadManager.Request?, fileName:String?){
        if(request == null){
            return
        }
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val dm = mActivity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(request)

        ZCToast.makeText(mActivity, mActivity!!.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show()
}
    
    /**
     * Interception is turned on when OAuth is enabled or a portal user is signed in. A ZCException
     * while reading the user leaves it off.
     */
    private val customWebViewClient:WebViewClient
            get() {
    var isNeedToIntercept = false
    try {
        if ((ZOHOCreator.oAuthImplementationEnabled) || ((ZOHOCreator.portalID != 0L) && (ZOHOCreator.getZohoUser(true) != null))) {
            isNeedToIntercept = true
        }
    } catch (e: ZCException) {
    }
    return object : WebViewClient() {
        
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            
            if (isNeedToIntercept){
                
                // Only requests to the Creator server or export server domains go through
                // ZCBaseUtil.shouldInterceptRequestMethod. All other requests load normally.
                if (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
                    return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
                } else if (url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
                    return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
                }
            }
            
            return super.shouldInterceptRequest(view, url)
        }
        
        /**
         * While interception is on, every navigation inside the WebView is handed to
         * handleExternalURL as a new window, and the WebView stays on its current page.
         */
        override fun shouldOverrideUrlLoading(view:WebView, url:String):Boolean {
            if(isNeedToIntercept) {
                ZCBaseUtil.handleExternalURL(mActivity, url, -1, null, "New window");
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
        
        /**
         * Inline pages report each finished WebView so the list appears once all have loaded. A
         * single page applies the snippet height for multi-snippet layouts and then replaces the
         * spinner with the WebView.
         */
        override fun onPageFinished(view:WebView, url:String?) {
            super.onPageFinished(view, url)
            if(viewModel.hasInlineComponent) {
                checkAndUpdateWebviewVisibility(view)
            } else {
                if(!isInitialLoadingFinished) {
                    isInitialLoadingFinished = true
                }

                if(viewModel.isHtmlSnippet && !viewModel.isSingleSnippet() && viewModel.snippetHeight>0) {
                    val layoutParams = view.layoutParams
                    // The snippet height is applied only when it differs, to avoid a relayout on
                    // every page load.
                    if(layoutParams == null || layoutParams.height != viewModel.snippetHeight){
                        view.layoutParams.height = viewModel.snippetHeight;
                        view.requestLayout();
                    }
                }

                progressBarLayout.visibility=View.GONE
                scrollView.visibility=View.GONE
                view.visibility=View.VISIBLE
            }
        }
    }
}

/**
 * Adds a wrap-content WebView with the shared settings to the given group. When isIframe is true,
 * the string is loaded as a URL. Otherwise, it is loaded as HTML against creatorLiveUrl. A null
 * string adds nothing.
 */
private fun addInlineWebView(iframeHtmlSrc: String?, inlineViewLayout: ViewGroup, isIframe: Boolean) {
    iframeHtmlSrc?.let { 
        val webView = CustomWebView(context!!)
        webView.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inlineViewLayout.addView(webView)

        applyWebViewSettings(webView)
        if(isIframe) {
            webView.loadUrl(it)
        } else {
            webView.loadDataWithBaseURL(ZCPageUtil.creatorLiveUrl, it, "text/html", "UTF-8", "")
        }
    }
}

/**
 * Marks the finished WebView as loaded. The inline list is revealed only while it is still hidden
 * and once every CustomWebView that is a direct child of inlineViewContainer has finished, so
 * WebViews nested in iframe frames are not counted.
 */
private fun checkAndUpdateWebviewVisibility(view: WebView) {
    if(scrollView.visibility != View.VISIBLE && view is CustomWebView) {
        view.isInitialLoadingFinished=true

        var allFinished=true
        val childCount=inlineViewContainer.childCount
        for(i in 0 until childCount) {
            if(inlineViewContainer.getChildAt(i) is CustomWebView) {
                if(!(inlineViewContainer.getChildAt(i) as CustomWebView).isInitialLoadingFinished) {
                    allFinished=false
                    break
                }
            }
        }

        if(allFinished){
            scrollView.visibility=View.VISIBLE
            mWebView.visibility=View.GONE
            progressBarLayout.visibility=View.GONE
        }
    }
}
    /**
     * A script open-url result with a non-empty value triggers a full page refresh.
     */
    override fun onScriptOpenUrlExecuted(data:Intent?) {
        if(data!=null) {
            val openUrlValue = data.getStringExtra("script_openurl")
            if (openUrlValue != null && openUrlValue.length > 0) {
                refreshPage()
            }
        }
    }

    /**
     * The globals are restored to this page's component and HTML view before the refresh, so other
     * screens that changed them do not affect the reload.
     */
    override fun reloadComponent() {
        ZOHOCreator.currentComponent = viewModel.zcComponent
        ZOHOCreator.currentHtmlView = viewModel.zcHtmlView
        refreshPage()
    }

    /**
     * Reads zc_mobileviewheight, or else height. Percentages, blanks and non-positive values give
     * -1. A positive value is converted with ZMLUtil.dpToPx.
     */
    private fun getHeightFromHtmlElement(element: Element): Int {
        val heightValue = if (element.hasAttr("zc_mobileviewheight")) {
            element.attr("zc_mobileviewheight")
        } else if (element.hasAttr("height")) {
            element.attr("height")
        } else {
            null
        }
        if (!heightValue.isNullOrBlank() && !heightValue.endsWith("%")) {
            val trimmedValue = heightValue.trim().lowercase(Locale.getDefault())
            // Values in points are converted with 1pt = 4/3 px
            val height = if (trimmedValue.endsWith("pt")) {
                // If stringToFloat reads 150 from "150pt", the height becomes 200 before dp
                // conversion.
                ZMLUtil.stringToFloat(trimmedValue, -1.0f) * 1.3333334f
            } else {
                ZMLUtil.stringToFloat(trimmedValue, -1.0f)
            }
            if (height > 0) {
                return ZMLUtil.dpToPx(height)
            }
        }
        return -1
    }

    /**
     * Before the view model is initialized, a snippet asks its parent page and other pages use the
     * base class. Afterwards, the value stored in the view model is returned.
     */
    override fun isEmbedInIframe(): Boolean {
        return if(viewModel.isInitialzied) {
            viewModel.isEmbedInIframe
        } else {
            if(viewModel.isHtmlSnippet) {
                parentPageFragment?.isEmbedInIframe() ?: false
            } else {
                super.isEmbedInIframe()
            }
        }
    }

    /**
     * Same lookup order as isEmbedInIframe. A snippet without a parent page gives an empty name.
     */
    override fun getIframeContainerName(): String? {
        return if(viewModel.isInitialzied){
            viewModel.iframeContainerName
        } else {
            if(viewModel.isHtmlSnippet) {
                parentPageFragment?.getIframeContainerName() ?: ""
            } else {
                super.getIframeContainerName()
            }
        }
    }


    
    /**
     * Methods exposed to page scripts as ZCAndroid. Bridge calls do not arrive on the UI thread,
     * so most of them post their work with runOnUiThread.
     */
    inner class JavaScriptInterface(mContext: Context) {
        
        @JavascriptInterface
        @Throws(ZCException::class)
        fun loadUrl(urlString: String, compInfoStr: String?, info: String?) {
            mActivity!!.runOnUiThread {
                // A non-empty info string is treated as a target iframe name. If no such iframe
                // exists, the URL is opened normally, and compInfoStr, defaulting to "New window",
                // is passed as the window type.
                if (info.isNullOrEmpty() || !findIframeAndLoadComponent(urlString, info, true)) {
                    ZCBaseUtil.openUrl(getUrlStringForOpenUrl(urlString), mActivity, this@HTMLPageFragment, null, compInfoStr ?: "New window", "", 27, null)
                }
            }
        }
        
        @JavascriptInterface
        fun downloadCreatorImage(openUrlStr: String?) {
            mActivity!!.runOnUiThread {
                if (openUrlStr != null) {
                    ZCBaseUtil.downloadCreatorImage(mActivity!!, openUrlStr, true, false)
                }
            }
        }

        @JavascriptInterface
        fun loadComponentInInlineIframe(src: String, targetName:String) {
            mActivity!!.runOnUiThread {
                loadCreatorComponentInInlineIframe(src, targetName)
            }
        }

        @JavascriptInterface
        @Throws(ZCException::class)
        fun loadComp(urlIdx:Int) {
            // The index refers to the page's button elements. It resolves to an iframe's src or a
            // div's zcDivUrl. Other or null elements give an empty URL, and nothing happens.
            val elements = viewModel.buttonElements
            var obj=elements[urlIdx]
            val url=if(obj == null) {
                ""
            } else {
                if(obj.nodeName() == "iframe") {
                    obj.attr("src")
                } else if(obj.nodeName() == "div") {
                    obj.attr("zcDivUrl")
                } else {
                    ""
                }
            }
            if(url.isNotBlank()){
                mActivity!!.runOnUiThread {
                    val info = viewModel.componentsUrlMap[url]

                    // The permission check and its alert run only for URLs with known component
                    // info. A refusal stops the open.
                    if(info !=null && !showPermissionErrorAlertForLoadUrl(url, info)){
                        return@runOnUiThread
                    }
                    val modifiedUrlString = getUrlStringForOpenUrl(url)
                    ZCBaseUtil.openUrl(modifiedUrlString, mActivity, null, "New window", "", 27, false, info?.zcHtmlTag, false, this@HTMLPageFragment, null, false)
                }
            }
        }

        /**
         * The selected option is opened as an external URL in a new window.
         */
        @JavascriptInterface
        fun handleClickToOptions(selOption: String?) {
            mActivity!!.runOnUiThread {
                ZCBaseUtil.handleExternalURL(mActivity, selOption, -1, null, "New window")
            }
        }

        @JavascriptInterface
        fun doHtmlContentPrint(selOption: String?, compInfoStr: String?, actionType: String, extraJson: String?, printType: String?) {
            // Only the action type is used. The print source is the main WebView, and no callback
            // is passed.
            this@HTMLPageFragment.doHtmlContentPrint(actionType, null)
        }
        
        /**
         * Builds a store listing link with the package name and referral code, then offers it
         * through the system share chooser as plain text.
         */
        @JavascriptInterface
        fun doAppInviteWithRerrer(refrerralCode: String) {
            val appPackageName = "com.example.app"
            val referralCode=refrerralCode

            val appURL = "https://play.google.com/store/apps/details?id=$appPackageName&referrer=$referralCode"
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, appURL)
            mActivity!!.startActivity(Intent.createChooser(sendIntent, mActivity!!.resources.getString(R.string.recordlisting_action_chooserdialog_label_shareusing)))
        }
    }


    companion object {
        /**
         * Creates a focusable FrameLayout for a ZML page snippet and, unless isContainerOnly is
         * set, adds an HTMLPageFragment to it.
         */
        fun getHtmlFragmentForZMLDsp(activity: Activity, pageSnippet: PageSnippet, index: Int, parentFragment:PageBaseFragment?,
                                     componentPrintHelper: InlineFragment.InlineComponentPrintHelper?, isContainerOnly:Boolean): FrameLayout {

            val container= FrameLayout(activity)
            container.isFocusable = true
            container.isFocusableInTouchMode=true
            container.isScrollContainer = true

            // On API 17 and above, the id is the current viewID value before it is incremented. On
            // older APIs, the snippet index is used.
            val id = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                viewID++
            } else {
                index
            }

            container.id = id
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // A single snippet fills its parent's height. Others wrap their content.
            if(pageSnippet.isSingleSnippet) {
                container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            if(isContainerOnly) {
                return container
            }

            val htmlPageFragment = getHtmlSnippetFragment(pageSnippet, parentFragment, componentPrintHelper)

            // The fragment goes into the parent fragment's child manager when that parent is
            // attached. Otherwise, it goes into the activity's support manager, which requires an
            // AppCompatActivity.
            val childFragManager: FragmentManager? = if(parentFragment?.activity!=null) parentFragment.childFragmentManager else (activity as AppCompatActivity).supportFragmentManager
            val fragmentTransaction = childFragManager!!.beginTransaction()
            if(pageSnippet.isSingleSnippet) {
                // A single snippet is added under the tag SINGLE_HTML_SNIPPET_FRAGMENT so it can
                // be found later by that tag.
                fragmentTransaction.add(container.id, htmlPageFragment, "SINGLE_HTML_SNIPPET_FRAGMENT")
                fragmentTransaction.commitAllowingStateLoss()
            } else {
                fragmentTransaction.add(container.id, htmlPageFragment)
                fragmentTransaction.commitAllowingStateLoss()
            }

            return container
        }

        /**
         * Creates a snippet fragment with its snippet and print helper set before it is attached,
         * and registers it with the parent page as an inline page.
         */
        internal fun getHtmlSnippetFragment(pageSnippet: PageSnippet, parentFragment: PageBaseFragment?, componentPrintHelper: InlineFragment.InlineComponentPrintHelper?):HTMLPageFragment {
            val htmlPageFragment = HTMLPageFragment()
            htmlPageFragment.setPageHtmlSnippet(pageSnippet)
            htmlPageFragment.setPrintHelper(componentPrintHelper)

            parentFragment?.apply {
                this.addInlinePage(htmlPageFragment)
            }
            return htmlPageFragment
        }
    }

}
