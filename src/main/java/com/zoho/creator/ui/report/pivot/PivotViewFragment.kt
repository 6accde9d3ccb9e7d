/*
 * Puts a pivot report's page into the web view, by one of two paths. When the arguments carry a
 * non-empty URL_STRING it is loaded at once. Otherwise loadPivotReport fetches the address in a
 * coroutine and loads it on return. reloadComponent always takes the fetching path, even when the
 * first address came from the arguments.
 */
package com.zoho.creator.ui.report.pivot

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.report.base.ReportBaseFragment
import kotlinx.coroutines.launch

/**
 * A pivot chart or table: the server draws it in a page of its own, whose address the report
 * gives (URL_STRING, when ReportFragment fetched it) or ZOHOCreatorReportUtil.getPivotReportURL
 * fetches, the address that a page shows a pivot in; the page is shown in a web view.
 */
class PivotViewFragment : ReportBaseFragment() {

    private lateinit var fragmentView: View
    private lateinit var zcComponent: ZCComponent
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_pivot_view, container, false)
        // The inline view uses the dummy component the page set, any other view the current one; a
        // null there throws at once, so the later members can use zcComponent without checks.
        zcComponent = (if (isInlineView) dummyZCComponent else ZOHOCreator.currentComponent)!!
        webView = fragmentView.findViewById(R.id.pivot_view)
        webView.settings.javaScriptEnabled = true
        // With any WebViewClient set, links the page opens load inside this web view rather than
        // being handed to another app.
        webView.webViewClient = WebViewClient()
        val url = arguments?.getString("URL_STRING")
        // A missing argument and an empty string both lead to the fetch.
        if (url.isNullOrEmpty()) {
            loadPivotReport()
        } else {
            webView.loadUrl(url)
        }
        return fragmentView
    }

    private fun loadPivotReport() {
        // The layout ids passed here name this fragment's own progress bar and network error
        // layout.
        val properties = asyncProperties(this, ::loadPivotReport) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        // Only a non-null address reaches webView.loadUrl; a null result leaves the web view as it
        // was.
        mainThreadCoroutineScope.launch {
            executeAsync(mActivity, properties) {
                ZOHOCreatorReportUtil.getPivotReportURL(zcComponent)
            }?.let(webView::loadUrl)
        }
    }

    override fun getFragmentView(): View = fragmentView

    override fun reloadComponent() {
        loadPivotReport()
    }

    /**
     * No ZCReport is kept here; the component alone describes the view.
     */
    override fun getZCView(): ZCReport? = null

    override fun getZCComponent(): ZCComponent = zcComponent

    override fun getViewToBeFrontForPrint(): View = fragmentView

    override fun getTypeConstantForIntent(): String = "VIEW"
}
