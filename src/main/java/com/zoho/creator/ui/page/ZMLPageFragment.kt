/*
 * Shows a page component either as views built from its ZMLPage or as a single embedded fragment
 * when the page holds one embeddable element. onCreate binds ZMLPageViewModel to a component, and
 * onCreateView wires pull-to-refresh, the back-to-top button and the observers, then reuses a
 * cached page or starts a fetch. pageObserver passes each new page to buildPageLayout, which picks
 * a layout and sets zmlLayout and isSingleSnippetPage. Printing, refresh, scrolling and
 * related-element refresh all read that state. In inline (embed) mode the options menu,
 * pull-to-refresh and back-to-top stay off.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CustomLinearLayout
import com.zoho.creator.ui.base.CustomSwipeRefreshLayout
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.getParentFragmentManagerIfAdded
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.RelatedElementRefreshHelper
import com.zoho.creator.ui.base.interfaces.report.KanbanViewInlineHelper
import com.zoho.creator.ui.page.viewmodel.PageViewModelFactory
import com.zoho.creator.ui.page.viewmodel.ZMLPageViewModel
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.ui.VirtualLayout
import com.zoho.creator.zml.android.ui.ZMLElementLayout
import com.zoho.creator.zml.android.util.CustomFrameLayout
import com.zoho.creator.zml.android.util.CustomNestedScrollView
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil

/**
 * Fragment that hosts a ZMLPage. It also receives drag events, related-element refresh requests,
 * soft keyboard changes and font scale changes, and each of these feeds back into refresh or
 * layout state.
 */
class ZMLPageFragment : PageBaseFragment(), KanbanViewInlineHelper, RelatedElementRefreshHelper, SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener, FontScaleChangeHelper {

    private lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout
    private lateinit var viewModel: ZMLPageViewModel
    private lateinit var zmlLayoutContainer: LinearLayout
    /**
     * Parent container passed to onCreateView. When the page is handed over to a single fragment,
     * its id is the replace target, and it must have a real id for that to happen.
     */
    private var fragmentContainer: ViewGroup? = null
    private lateinit var backToTopLayout: LinearLayout
    private lateinit var mBuilder: ZMLPageBuilder
    /**
     * Root of the currently built page content, null until buildPageLayout runs. Print,
     * back-to-top scrolling and related-element refresh all act on it.
     */
    private var zmlLayout: ViewGroup? = null
    private lateinit var mHelper: ZMLHelperImpl
    private var isKeyboardVisible: Boolean = false
    /**
     * True after a single-snippet view was built. A later refresh then reloads that snippet in
     * place instead of rebuilding the page.
     */
    private var isSingleSnippetPage: Boolean = false
    private lateinit var fragmentView: View
    /**
     * Last page passed to buildPageLayout. pageObserver compares identity against it to skip
     * rebuilding the same instance.
     */
    private var shownPage: ZMLPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = PageViewModelFactory(mActivity.application).create(ZMLPageViewModel::class.java)
        viewModel.isEmbedView = isInlineView
        (if (viewModel.isEmbedView) dummyZCComponent else ZOHOCreator.currentComponent)?.let {
            viewModel.setPageComponent(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentContainer = container
        fragmentView = inflater.inflate(R.layout.layout_zmlpage_fragment, container, false)
        zmlLayoutContainer = fragmentView.findViewById(R.id.zmlLayoutContainer)
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipeRefreshLayout)
        backToTopLayout = fragmentView.findViewById(R.id.back_to_top_layout)

        // Without a component nothing can be built. A full-screen page closes its activity, an
        // embedded one returns the bare layout, and mHelper and mBuilder are left unset on this
        // path.
        if (!viewModel.isComponentAvailable()) {
            if(!viewModel.isEmbedView) {
                mActivity.finish()
            }
            return fragmentView
        }
        if (!viewModel.isEmbedView) {
            // Stores this fragment as the view's fontScaleHelper tag, and onDestroyView clears it
            // again.
            fragmentView.setTag(R.id.fontScaleHelper, this)
        }

        // The last argument tells the helper whether the fragment is being restored from saved
        // state.
        mHelper = ZMLHelperImpl(mActivity, viewModel.zcComponent, this, savedInstanceState != null)
        mBuilder = ZMLPageBuilder(mActivity)
        mBuilder.setZMLHelper(mHelper)
        val mWindow = mActivity.window
        // The soft input mode is set on the host activity's window, so it affects the whole
        // activity, not only this fragment.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (fragmentView is SoftKeyboardHandledLinearLayout) {
            (fragmentView as SoftKeyboardHandledLinearLayout).setOnSoftKeyboardVisibilityChangeListener(this)
        }

        // Pull-to-refresh starts disabled. enablePullToRefresh turns it on only for a scrollable
        // builder view that sits at the top and is not embedded.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(mActivity))
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh(true) keeps the current views in place. When the page arrives,
                // pageObserver reads isRefreshing as true and passes it on as isPullToRefresh.
                swipeRefreshLayout.isRefreshing = true
                refresh(true)
            }
        })

        backToTopLayout.setOnClickListener {
            // fling(0) stops any fling still running so the smooth scroll to the top is not
            // overridden. Only a CustomNestedScrollView root reacts to the click.
            if (zmlLayout is CustomNestedScrollView) {
                (zmlLayout as CustomNestedScrollView).fling(0)
                (zmlLayout as CustomNestedScrollView).smoothScrollTo(0, 0)
            }
        }

        // Observers are registered before any fetch starts so loading, page and event callbacks
        // reach this view.
        registerObservers()
        showInlineLoading(fragmentView)

        // A page already held by the view model is rebuilt directly. shownPage is set first so the
        // observer ignores the same instance when it is delivered again. Passing true skips
        // executeOpenUrlTasks, so open URLs do not run a second time.
        val zmlPage = viewModel.zmlPage.value
        if (zmlPage != null) {
            shownPage = zmlPage
            buildPageLayout(zmlPage, true)
        } else {
            fetchZMLPage(false)
        }
        return fragmentView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Print and PDF are handled only once a layout exists. Both go through the same path, and
        // only the error message differs.
        if (zmlLayout != null && (item.itemId == R.id.zml_page_print || item.itemId == R.id.zml_page_pdf)) {

            try {
                ZOHOCreator.addJAnalyticsEvent(10005)
                // If the page was handed to a single HTML snippet fragment under this tag, that
                // fragment prints its own content. Otherwise the builder prints the view tagged
                // "ZML-Layout".
                if (childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") is HTMLPageFragment) {
                    val htmlPageFragment = childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") as HTMLPageFragment?
                    htmlPageFragment?.doHtmlContentPrint(if (item.title != null) item.title.toString() else "print", null)
                } else {
                    val context = mActivity.primaryBaseContext
                    val zmlPrintView = zmlLayout!!.findViewWithTag<View>("ZML-Layout")
                    val messageForError = getString(if (item.itemId == R.id.zml_page_print) R.string.permissions_errormessage_printnotsupported else R.string.permissions_errormessage_pdfnotsupported)

                    mBuilder.printPage(context, zmlPrintView, null, messageForError, viewModel.zcComponent.componentName)
                }
            } catch (e: ZMLException) {
                // Print failures are only logged, and the item is still reported as consumed.
                e.printStackTrace()
            }
            return true
        }
        // Items not matched above are passed on to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Embedded pages add no menu items.
        if (viewModel.isEmbedView) {
            return
        }
        super.onCreateOptionsMenu(menu, inflater)
        val zmlPage = viewModel.zmlPage.value
        if (zmlPage != null) {
            // The menu is cleared and rebuilt from the page flags, and pos keeps the order
            // compact. With both flags set, print gets order 1 and PDF order 2. With only PDF set,
            // PDF gets order 1. Until a page is loaded the superclass menu is left as it is, and
            // buildPageLayout calls invalidateOptionsMenu to come back here.
            menu.clear()
            var pos = 0

            if (zmlPage.isPrintEnabled) {
                menu.add(0, R.id.zml_page_print, pos + 1, getString(R.string.ui_label_print)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                pos++
            }
            if (zmlPage.isPdfEnabled) {
                menu.add(0, R.id.zml_page_pdf, pos + 1, getString(R.string.ui_label_pdf)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }
    }

    private fun registerObservers() {
        ZCBaseUtilKt.initViewModel(mActivity, viewModel, fragmentView, object : ZCCommonCoroutineCallbackHandling {
            override fun onSuccess(result: AsyncProperties) {

            }

            override fun onError(result: AsyncProperties, e: ZCException) {

            }

            // Only the initial page load (actionID 999) in embedded mode shows the inline loader
            // again. Success and error callbacks do nothing here.
            override fun onLoading(result: AsyncProperties) {
                if(result.actionID == 999 && viewModel.isEmbedView) {
                    showInlineLoading(fragmentView)
                }
            }
        })

        viewModel.zmlPage.observe(viewLifecycleOwner, pageObserver)
        // With info messages, they are shown with a click that runs the open URL action, and a
        // success message is shown as an extra dialog. With only a success message, the dialog's
        // neutral button runs the action and dismisses. With neither, the action runs at once.
        viewModel.customFunctionEvent.observerEvent(viewLifecycleOwner) { response ->
            if (response == null) {
                return@observerEvent
            }
            if (response.infoMsg.isNotEmpty()) {
                ZCBaseUtil.handleInfoValues(mActivity, response.infoMsg, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        performActionsForZMLFunction(response)
                    }
                })
                if (response.successMessage.isNotEmpty()) {
                    ZCBaseUtil.showAlertDialog(mActivity, response.successMessage, "")
                }
            } else if (response.successMessage.isNotEmpty()) {
                val dialog = ZCBaseUtil.showAlertDialog(mActivity, response.successMessage, "")
                ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                    performActionsForZMLFunction(response)
                    dialog.dismiss()
                }
            } else {
                performActionsForZMLFunction(response)
            }
        }
        viewModel.releatedElementRefreshEvent.observerEvent(viewLifecycleOwner) {
            // Results of fetchUpdatedDataForRelatedElements are handed to the builder for the
            // current layout. Nothing happens while no layout is built.
            it?.apply {
                zmlLayout?.apply {
                    mBuilder.doPostActionsForRelatedElementRefresh(zmlPage, this, relatedElements, isErrorOccurred)
                }
            }
        }

        viewModel.otherAppSectionFetchEvent.observerEvent(viewLifecycleOwner) {
            // Once the section list for another app arrives, it is paired with the open URL that
            // requested it, so the current component can be set for that URL.
            it.second?.let { sectionList ->
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(sectionList, mActivity, it.first)
            }
        }
    }

    private fun fetchZMLPage(isPullToRefresh: Boolean) {
        // The initial load uses actionID 999. Pull-to-refresh uses actionID 998 with loader type
        // 1000. Both share the same progress and network error views, and retry runs the fetch
        // again with the same properties.
        val asyncProperties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            actionID = 999
            if (isPullToRefresh) {
                loaderType = 1000
                actionID = 998
            } else {
                actionID = 999
            }
            retryFun = {
                viewModel.fetchZMLPage(this)
            }
        }
        viewModel.fetchZMLPage(asyncProperties)
    }

    private val pageObserver: Observer<ZMLPage?> = object : Observer<ZMLPage?> {
        override fun onChanged(page: ZMLPage?) {
            // Null pages and the instance already shown are ignored by reference equality. The
            // swipe state decides whether this build counts as pull-to-refresh.
            if (page == null || page === shownPage) return
            shownPage = page
            buildPageLayout(page, swipeRefreshLayout.isRefreshing)
        }
    }

    private fun buildPageLayout(page: ZMLPage, isPullToRefresh: Boolean) {
        // The refresh state is captured once because onPullToRefreshCompleted clears isRefreshing
        // partway through this method.
        val refreshing = swipeRefreshLayout.isRefreshing
        if(!viewModel.isEmbedView) {
            resetEmbedViewIndex()
        }

        var isSingleFragmentDirectEmbed: Boolean = false

        // A refresh of a single-snippet page reloads the existing HTMLPageFragment in place and
        // returns. If no such fragment exists, it only stops the spinner and keeps the current
        // view. If the new page no longer has a single snippet, a full rebuild follows.
        if (isSingleSnippetPage && refreshing) {
            // Reload the existing single snippet fragment in place instead of rebuilding the page
            val singleSnippet = ZMLUtil.getSingleSnippet(page)
            if (singleSnippet != null) {
                if (childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") is HTMLPageFragment) {
                    val htmlPageFragmentToReload = childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") as HTMLPageFragment?
                    htmlPageFragmentToReload?.refreshSingleSnippet(singleSnippet, true)
                    if (!isPullToRefresh) {
                        executeOpenUrlTasks()
                    }
                    return
                } else {
                    if (refreshing) {
                        onPullToRefreshCompleted()
                    }
                    return
                }
            }
        }
        if (refreshing) {
            onPullToRefreshCompleted()
        }
        // State from the previous build is cleared before any new layout is added.
        this.isSingleSnippetPage = false
        clearInlineFragments()
        clearZCViewInterfaces()
        finishInlineLoading(fragmentView)

        setInlineViewTitle(fragmentView, viewModel.zcComponent)

        if (viewModel.isEmbedView) {
            fragmentView.findViewById<View>(R.id.individual_view_title_layout).setBackgroundColor(Color.TRANSPARENT)
        }

        // Keeps the first child of the container, which comes from the inflated layout, and
        // removes the page views added after it.
        removeViewFromZMLLayoutContainer()
        val pageElement = ZMLUtil.getSingleElementInstance(page)
        val fragment: Fragment?
        if (
                pageElement is PageSnippet &&
                pageElement.isHtmlPage &&
                (fragmentContainer != null && fragmentContainer!!.id != ViewGroup.NO_ID)
        ) {
            // A full HTML snippet page replaces this whole fragment in the parent fragment
            // manager. The early return skips the menu, open URL and location steps below.
            var htmlPageFragment = HTMLPageFragment.getHtmlSnippetFragment(pageElement, null, null)
            var fragmentTransaction = getParentFragmentManagerIfAdded()?.beginTransaction()
            fragmentTransaction?.replace(fragmentContainer!!.getId(), htmlPageFragment)
            fragmentTransaction?.commitAllowingStateLoss()
            return
        } else if (pageElement is PageSnippet && pageElement.type == 101) {
            var urlOfEmbedContent = pageElement.url
            var embedModel = mHelper.getEmbedModelFromURL(urlOfEmbedContent)
            fragment = if (embedModel != null) {
                mHelper.getEmbedFragment(embedModel)
            } else null
        } else if (pageElement is PageEmbed) {
            fragment = mHelper.getEmbedFragment(pageElement)
        } else {
            fragment = null
        }

        // A single embeddable element is shown as a fragment only when the container has a real id
        // to replace.
        if (fragment != null && (fragmentContainer != null && fragmentContainer!!.id != ViewGroup.NO_ID)) {
            if (fragment is InlineFragment) {
                (fragment as InlineFragment).setIsDefaultHeight(true)
            }
            // With print or PDF enabled, the fragment is placed inside a ZMLElementLayout tagged
            // "ZML-Layout" so printing can find it, and this fragment's own views are removed.
            // Otherwise the fragment replaces the container directly and counts as a direct embed.
            if (page.isPdfEnabled || page.isPrintEnabled) {
                val rootLayout = ZMLElementLayout(mActivity)
                rootLayout.id = R.id.pageRootView
                rootLayout.layoutParams = VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                rootLayout.tag = "ZML-Layout"
                (fragmentView as ViewGroup).removeAllViews()
                (fragmentView as ViewGroup).addView(rootLayout)
                val embedContainerView = CustomFrameLayout(mActivity)
                embedContainerView.layoutParams = VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                embedContainerView.id = R.id.embed_container_id
                rootLayout.addView(embedContainerView as IView)

                zmlLayout = rootLayout
                val fragmentTransaction = getParentFragmentManagerIfAdded()?.beginTransaction()
                fragmentTransaction?.replace(embedContainerView.id, fragment)
                fragmentTransaction?.commitAllowingStateLoss()
                isSingleFragmentDirectEmbed = false
            } else {
                val fragmentTransaction = getParentFragmentManagerIfAdded()?.beginTransaction()
                fragmentTransaction?.replace(fragmentContainer!!.id, fragment)
                fragmentTransaction?.commitAllowingStateLoss()
                isSingleFragmentDirectEmbed = true
            }

        } else if (
            pageElement is PageSnippet &&
            (pageElement.type == 100 ||
                    (pageElement.type == 101 && mHelper.getEmbedModelFromURL(pageElement.url) == null))
        ) {
            // Type 100 snippets, and type 101 snippets without an embed model, get a
            // single-snippet view. Pull-to-refresh and back-to-top are turned off for them.
            isSingleSnippetPage = true
            zmlLayout = getSingleHtmlSnippetView(page, pageElement)
            zmlLayoutContainer.addView(zmlLayout)
            isSingleFragmentDirectEmbed = false
            swipeRefreshLayout.isEnabled = false
            backToTopLayout.visibility = View.GONE
        } else {
            // Default case: the builder renders the whole page. The bottom padding is 32dp for
            // card display and 48dp otherwise, and clipToPadding is false so content scrolls
            // through that padding.
            val zmlView = mBuilder.getPageView(page) as ViewGroup
            zmlView.setClipToPadding(false)
            if (page.displayType == "card") {
                zmlView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(32, mActivity))
            } else {
                zmlView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(48, mActivity))
            }
            zmlLayout = zmlView

            if (zmlView is CustomNestedScrollView && zmlView.getChildAt(0) != null) {
                // In embedded mode the difference between content height and scroll view height is
                // reported. For example, content of 1200px in an 800px view reports 400.
                zmlView.getChildAt(0).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int,
                                                bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        if (viewModel.isEmbedView) {
                            if (Math.abs(view.height - zmlView.height) > 0) {
                                onContentHeightChanged(view.height - zmlView.height)
                            }
                        }
                    }
                })
                zmlView.setOnScrollListener(object : CustomNestedScrollView.OnScrollListener {
                    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                        // Away from the top, back-to-top shows and pull-to-refresh is disabled. At
                        // scrollY 0 the reverse holds.
                        setVisibilityForBackToTopLayout(!(zmlView.scrollY == 0))
                        enablePullToRefresh(zmlView.scrollY == 0)
                    }
                })

                // A new view starts at the top, with back-to-top hidden and pull-to-refresh
                // allowed.
                setVisibilityForBackToTopLayout(false)
                enablePullToRefresh(true)
            }
            zmlLayoutContainer.addView(zmlLayout)
            // Keeps the back-to-top button drawn above the page view just added.
            backToTopLayout.bringToFront()
            isSingleFragmentDirectEmbed = false
        }

        // Rebuilds the options menu from the new page's print and PDF flags.
        mActivity.invalidateOptionsMenu()

        // Open URL tasks run on first load and on normal reloads, but not on pull-to-refresh or
        // font scale rebuilds.
        if (!isPullToRefresh) {
            executeOpenUrlTasks()
        }

        var finalIsSingleFragmentDirectEmbed = isSingleFragmentDirectEmbed
        // The location prompt runs 2 seconds later on the current thread's looper. It is skipped
        // if the fragment is no longer added, unless the page was handed to a direct embed
        // fragment.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!finalIsSingleFragmentDirectEmbed && !isAdded) {
                    return
                }
                askLocationIfNeeded(/*askLocationFromUser*/ true)
            }
        }, 2000)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The activity is closed when there is no activity, when a popup same-window result was
        // handled, or when no component is set.
        if (activity == null || ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data) || !viewModel.isComponentAvailable()) {
            mActivity.finish()
        } else if (!ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
            // Codes 27 and 2701 are the ones this class passes to openUrl. After those return, the
            // global current component points back to this page.
            if (requestCode == 27 || requestCode == 2701) {
                ZOHOCreator.currentComponent = viewModel.zcComponent
            }
            super.onActivityResult(requestCode, resultCode, data)

            // Code 9339 with RESULT_OK shows the location permission dialog again.
            if (requestCode == 9339) {
                if (resultCode == Activity.RESULT_OK) {
                    showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation)
                }
            } else if (data != null && data.hasExtra("script_openurl")) {
                ZOHOCreator.currentComponent = viewModel.zcComponent
                val linkName = data.getStringExtra("script_openurl")
                if (linkName != null && linkName.isNotEmpty()) {
                    refresh(false)
                }
            } else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
                ZCBaseUtil.openUrl(
                        data.getStringExtra("PRINT_OPEN_URL"),
                        mActivity,
                        this,
                        null,
                        "New window",
                        "", 27, null
                )
            } else if (requestCode == 2701 && resultCode == Activity.RESULT_OK&&data!=null) {
               val backNavigationAction = data.getStringExtra("backNavigation")
                if(backNavigationAction!=null&&backNavigationAction=="refresh"){
                    refresh(false)
                }
            }
        }
    }

    /**
     * A normal refresh removes the built page views first. A pull-to-refresh keeps them while the
     * spinner runs.
     */
    fun refresh(isPullToRefresh: Boolean=false) {
        if (!isPullToRefresh) {
            removeViewFromZMLLayoutContainer()
        }
        fetchZMLPage(isPullToRefresh)
    }

    /**
     * Runs with actionID 997. The response arrives through customFunctionEvent in
     * registerObservers.
     */
    fun executeCustomFunction(action: PageAction) {
        val asyncProperties= asyncProperties(viewModel) {
                progressbarId=R.id.relativelayout_progressbar
                networkErrorId=R.id.networkerrorlayout
                actionID= 997
                loaderType= 999
        }
        viewModel.executeCustomFunction(action,asyncProperties)
    }

    /**
     * Runs with actionID 4003. The result arrives through otherAppSectionFetchEvent.
     */
    fun fetchSectionListForOtherAppOpenUrl(currentOpenUrl: OpenUrlValueHolder) {
        val asyncProperties= asyncProperties(viewModel) {
            progressbarId=R.id.relativelayout_progressbar
            networkErrorId=R.id.networkerrorlayout
            actionID= 4003
            loaderType= 999
        }
        viewModel.fetchSectionListForOtherAppOpenUrl(currentOpenUrl, asyncProperties)
    }

    fun setOpenUrlListInComp(openUrlList: List<ZCOpenUrl>?) {
        // Appends to the component's list, which executeOpenUrlTasks reads on the next build.
        viewModel.zcComponent.addOpenUrlList(openUrlList)
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun getContext(): Context {
        return mActivity
    }

    override fun interceptBackPressed(): Boolean {
        return dispatchOnBackPressed()
    }

    override fun onScriptOpenUrlExecuted(intent: Intent?) {
        if (intent != null) {
            val linkName = intent.getStringExtra("script_openurl")
            if (linkName != null && linkName.isNotEmpty()) {
                // The loader type is set globally before the reload.
                ZCBaseUtil.setLoaderType(998)
                refresh(false)
            }
        }
    }

    override fun onDragStart() {
        // Pull-to-refresh is disabled while an element is dragged, unless a refresh is already
        // running.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isEnabled = false
        }
    }

    override fun onDragEnd() {
        // Re-enables pull-to-refresh for non-embedded pages whatever the scroll position.
        swipeRefreshLayout.isEnabled = !viewModel.isEmbedView
    }

    override fun reloadComponent() {
        ZOHOCreator.currentComponent = viewModel.zcComponent
        refresh(false)
    }

    /**
     * Forms match on their own link name and reports on their base form link name. Other types
     * search with an empty name. When related elements exist, the builder prepares them and a
     * silent fetch runs with actionID 993, returning true. Either way the view's reload flag ends
     * up true.
     */
    override fun refreshRelatedElementsIfAvailableInPage(zcView: InlineFragment, relatedComp: ZCComponent): Boolean {
        var baseLinkName: String = ""
        if (ZCComponentType.FORM == relatedComp.type) {
            baseLinkName = relatedComp.componentLinkName
        } else if (relatedComp is ZCReport) {
            zcView.setReloadComponentOnRelatedElementRefresh(false)
            baseLinkName = (relatedComp as ZCReport).getBaseFormLinkName()
        }

        val rootView = zmlLayout
        val page = viewModel.zmlPage.value
        val relatedElements = page?.getRelatedElements(relatedComp.appOwner, relatedComp.appLinkName, baseLinkName)
        if (rootView != null && relatedElements != null && relatedElements!!.isNotEmpty()) {
            mBuilder.doPreActionsForRelatedElementRefresh(rootView, relatedElements)
            val properties = asyncProperties(viewModel) {
                showLoading=false
                actionID=993
            }
            viewModel.fetchUpdatedDataForRelatedElements(relatedElements, properties)
            zcView.setReloadComponentOnRelatedElementRefresh(true)
            return true
        }
        zcView.setReloadComponentOnRelatedElementRefresh(true)
        return false
    }

    override fun onSoftKeyboardShow() {
        // Back-to-top is hidden while the keyboard shows. Hiding the keyboard does not restore it
        // until the next scroll.
        isKeyboardVisible = true
        setVisibilityForBackToTopLayout(false);
    }

    override fun onSoftKeyboardHide() {
        isKeyboardVisible = false
    }

    /**
     * True when the page's single element is a report embed or a type 101 snippet. False when no
     * page is loaded.
     */
    fun isAutoScrollingEnabledForEmbedReport(): Boolean {
        var autoScroll = false
        viewModel.zmlPage.value?.apply {
            when (val pageElement = ZMLUtil.getSingleElementInstance(this)) {
                is PageEmbed -> autoScroll = pageElement.type == "report"
                is PageSnippet ->
                    if (pageElement.type == 101) {
                        autoScroll = true
                    }

            }
        }
        return autoScroll
    }


    /**
     * Hook called from the embedded-mode layout listener with the content height minus the scroll
     * view height. It does nothing here.
     */
    open fun onContentHeightChanged(scrollableHeight: Int) {

    }

    internal fun enablePullToRefresh(isToEnable: Boolean) {
        swipeRefreshLayout.isEnabled = !viewModel.isEmbedView && isToEnable
    }

    internal fun onPullToRefreshCompleted() {
        swipeRefreshLayout.isRefreshing = false
    }

    internal fun isEmbedView(): Boolean {
        return viewModel.isEmbedView
    }

    private fun isCardLayout(): Boolean {
        val zmlPage = viewModel.zmlPage.value ?: return false
        return zmlPage.displayType == "card"
    }

    /**
     * An outer vertical layout tagged "ZML-Layout" holds the content. With a title, it holds the
     * title view plus an inner container. Without one, the outer layout is the container itself.
     */
    private fun getSingleHtmlSnippetView(page: ZMLPage?, singleSnippet: PageSnippet): ViewGroup {
        val snippetView = CustomLinearLayout(mActivity)
        snippetView.tag = "ZML-Layout"
        snippetView.orientation = LinearLayout.VERTICAL

        var htmlContentContainerParent: CustomLinearLayout = snippetView
        var elementTitleView: View? = null
        if (singleSnippet.title != null) {
            elementTitleView = mBuilder.getElementTitleView(page!!, singleSnippet)
            snippetView.addView(elementTitleView)
            htmlContentContainerParent = CustomLinearLayout(mActivity)
            htmlContentContainerParent.orientation = LinearLayout.VERTICAL
            snippetView.addView(htmlContentContainerParent)
            snippetView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        htmlContentContainerParent.id = R.id.zml_page_single_snippet_container
        val offset = ZCBaseUtil.dp2px(8, mActivity)

        // A declared height is used only when it is at least 1px and fits the space left. For
        // example, a 1000px fragment in card layout with 24px offset leaves 952px, and a 100px
        // title leaves 852px. A snippet height of 600px is applied there, while 900px keeps
        // MATCH_PARENT.
        if (singleSnippet.type == 101) {
            val height = ZMLUtil.stringToPX(singleSnippet.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT)
            var fragMentHeight = if (isCardLayout()) fragmentView.measuredHeight - offset * 2 else fragmentView.measuredHeight
            if (elementTitleView != null) {
                elementTitleView.measure(0, 0)
                fragMentHeight -= elementTitleView.measuredHeight
            }
            if (height >= 1 && fragMentHeight >= height) {
                layoutParam.height = height
            }
        }

        if (isCardLayout()) {
            // Card layout adds 8dp margins, with a top margin only when there is no title, plus
            // elevation, rounded corners and a white background.
            layoutParam.setMargins(
                    offset,
                    if (singleSnippet.getTitle() == null) offset else 0,
                    offset,
                    offset
            )
            ViewCompat.setElevation(htmlContentContainerParent, ZCBaseUtil.dp2px(2, mActivity).toFloat())
            htmlContentContainerParent.setCornerRadius(ZCBaseUtil.dp2px(3, mActivity).toFloat())
            htmlContentContainerParent.setBackgroundColor(Color.WHITE)
        }

        // The page background color fills the fragment behind cards or the title.
        if (isCardLayout() || singleSnippet.getTitle() != null) {
            fragmentView.setBackgroundColor(page!!.bgColor)
        }
        htmlContentContainerParent.layoutParams = layoutParam
        val snippetViews = mHelper.getHTMLSnippetView(singleSnippet, 1000)
        if (snippetViews != null) {
            htmlContentContainerParent.addView(snippetViews)
        }
        return snippetView
    }

    private fun removeViewFromZMLLayoutContainer() {
        // Removes every child after the first without requesting a layout. With a single child the
        // count is 0 and nothing is removed.
        zmlLayoutContainer.removeViewsInLayout(1,zmlLayoutContainer.childCount-1)
    }

    private fun setVisibilityForBackToTopLayout(isToDisplay: Boolean) {
        // Always hidden when embedded. Also hidden when not requested or while the keyboard is
        // visible.
        if (viewModel.isEmbedView) {
            backToTopLayout.visibility = View.GONE
            return
        }
        if (!isToDisplay || isKeyboardVisible) {
            backToTopLayout.visibility = View.GONE
        } else if (isToDisplay) {
            if (backToTopLayout.visibility == View.GONE) {
                backToTopLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun performActionsForZMLFunction(customFunction: ZCCustomFunctionResponse) {
        // Only a non-empty open URL is acted on. Code 2701 routes its result to the backNavigation
        // handling in onActivityResult.
        if (customFunction.openUrlValue.isNotEmpty()) {
            ZCBaseUtil.openUrl(customFunction.openUrlValue, mActivity, null, customFunction.openUrlWindowType, customFunction.openUrlIframeName, 2701, false, null, true, this, null, false)
        }
    }

    private fun executeOpenUrlTasks() {
            // The component's open URLs come first, then the client task's open URLs. All of them
            // open in one call with code 27, and only when the combined list is non-empty.
            val openUrlList = ArrayList<ZCOpenUrl>()
            val task = viewModel.zcClientTask

            if (viewModel.zcComponent.openUrlList?.isEmpty() == false)
                openUrlList.addAll(viewModel.zcComponent.openUrlList!!)

                    if (task != null) {
                        if (task.openUrls?.isEmpty() == false) {
                            openUrlList.addAll(task.openUrls!!)
                        }
                    }

            if (openUrlList.size > 0) {
                ZCBaseUtil.openUrl("", mActivity, null, "", "", 27, false, null, true, this, openUrlList, false)
            }
    }

    override fun onFontScaleChanged(view: View, oldScale: Float, newScale: Float) {
        // Passing true rebuilds the layout without running open URL tasks again. It also bypasses
        // the shownPage check, so the same page is rebuilt.
        viewModel.zmlPage.value?.let {
            buildPageLayout(it, true)
        }
    }

    override fun onDestroyView() {
        fragmentView.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }
}
