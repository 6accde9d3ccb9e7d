/*
 * Prints a page component either through the ZML renderer or through a WebView that is never
 * shown, using the Android print framework. loadComponentForPrintPDFAction has to run first: for a
 * PAGE it stores the HTML that the WebView later loads, and for a ZML_PAGE it builds and loads the
 * ZMLHelperImpl that doPrintPDFAction dereferences. For ZML pages the view is placed in an
 * invisible container, printed after a delay, and the container is removed when printing finishes.
 * For HTML pages the print job starts once the WebView reports that the page finished loading.
 */
package com.zoho.creator.ui.page

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.PrintPDFActionParams
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.zml.android.util.PrintCallback

class PagePrintHelper(activity: ZCBaseActivity, fragment: Fragment?) : ComponentPrintHelper(activity, fragment) {

    /**
     * Set only for ZML_PAGE components by loadComponentForPrintPDFAction; doPrintPDFAction
     * dereferences it with !! for that type.
     */
    private var zmlHelper: ZMLHelperImpl? = null
    /**
     * HTML markup of a PAGE component, filled by loadComponentForPrintPDFAction and loaded into
     * the print WebView.
     */
    private var htmlContent: String = ""
    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun loadComponentForPrintPDFAction(zcComponent: ZCComponent) {
        val type = zcComponent.type
        if (ZCComponentType.PAGE == type) {
            val htmlView = ZOHOCreatorPageUtil.getHtmlView(zcComponent)
            htmlContent = htmlView.htmlContent
        } else if (ZCComponentType.ZML_PAGE == type) {
            zmlHelper = ZMLHelperImpl(activity, zcComponent, null, false)
            zmlHelper?.loadZMLPage()
        }
    }

    override fun doPrintPDFAction(zcComponent: ZCComponent, actionParams: PrintPDFActionParams, progressDialog: ProgressDialog?) {
        val componentType = zcComponent.type
        setRefreshAfterPrint(actionParams.isReloadFormAfterPrint)
        if (componentType == ZCComponentType.ZML_PAGE) {
            // Invisible container in which the ZML page is rendered for printing
            val layout = FrameLayout(activity)
            val parent = activity.findViewById<View>(android.R.id.content)
            if (parent is ViewGroup) {
                // The container goes in at index 0, beneath the existing content, at full width
                // and one pixel high; together with alpha 0 below it is attached and laid out but
                // not seen.
                parent.addView(layout, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            } else {
                activity.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }
            layout.visibility = View.VISIBLE
            layout.alpha = 0f
            val layoutPlaceholder: FrameLayout = layout
            val zmlView = zmlHelper!!.getZMLPageView(activity, zmlHelper!!.zmlPage)

            zmlHelper!!.setFromPagePrint(true)
            layoutPlaceholder.addView(zmlView)
            val printCallBack: PrintCallback = object : PrintCallback {
                override fun onPrintStart() {
                }

                override fun onPrintFinish() {
                    // Once printing is done the hidden container is detached from its parent, and
                    // for a Same window action the activity is closed too.
                    if (layoutPlaceholder.parent != null && layoutPlaceholder.parent is ViewGroup) {
                        (layoutPlaceholder.parent as ViewGroup).removeView(layoutPlaceholder)
                    }
                    if ("Same window".equals(actionParams.windowType, ignoreCase = true)) {
                        activity.finish()
                    }
                }
            }
            if (zmlView != null) {
                // Let the view lay out before it is printed
                zmlView.postDelayed({
                    // The last argument is true only when the action is exactly print.
                    zmlHelper!!.printZMLPage(zmlView, printCallBack, progressDialog, "print" == actionParams.action)
                }, 1000L)
            }
        } else {
            val webView = WebView(activity)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            webView.setLayoutParams(params)
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // The print job is built only after the HTML has finished loading into the
                    // WebView.
                    val systemService = activity.primaryBaseContext.getSystemService(Context.PRINT_SERVICE)
                    val printManager: PrintManager = systemService as PrintManager
                    var printDocumentAdapter: PrintDocumentAdapter
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The document is named after actionParams.filename, or the app name label
                        // when that is empty; before Lollipop the adapter method without a name is
                        // used.
                        printDocumentAdapter = webView.createPrintDocumentAdapter(if (!TextUtils.isEmpty(actionParams.filename)) {
                            actionParams.filename
                        } else {
                            activity.getString(com.zoho.creator.ui.base.R.string.ui_label_appname)
                        })
                    } else {
                        printDocumentAdapter = webView.createPrintDocumentAdapter()
                    }
                    val attributesBuilder = PrintAttributes.Builder()
                    // Paper size comes from the requested PDF size and orientation through
                    // getMediaSize, while the job name is always the app name.
                    attributesBuilder.setMediaSize(getMediaSize(actionParams.pdfSize, actionParams.orientation))
                    val jobname = activity.getString(com.zoho.creator.ui.base.R.string.ui_label_appname)
                    // No print job is started if the activity is already finishing.
                    if (!activity.isFinishing) {
                        printManager.print(jobname, printDocumentAdapter, attributesBuilder.build())
                    }
                }

                override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                    try {
                        // Since && binds tighter than ||, requests go through ZCBaseUtil's
                        // interceptor when OAuth is enabled, or when the portal ID is non-zero and
                        // getZohoUser(true) returns a user; a ZCException while reading the user
                        // falls through to the default handling.
                        if (ZOHOCreator.oAuthImplementationEnabled || ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null) {
                            return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
                        }
                    } catch (e: ZCException) {
                    }
                    return super.shouldInterceptRequest(view, url)
                }
            }
            // Relative links in the HTML resolve against creatorLiveUrl, and finishing this load
            // triggers onPageFinished above.
            webView.loadDataWithBaseURL(ZCPageUtil.creatorLiveUrl, htmlContent, "text/HTML", "UTF-8", null)
        }
    }
}
