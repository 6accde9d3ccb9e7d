/*
 * Supplies a ZMLHelper that does almost nothing by default. Page actions and element-based embeds
 * are passed on to the optional action and custom-view helpers, and give no action or null when
 * those are absent. Every other hook returns null or false, returns its input string unchanged, or
 * does nothing.
 */
package com.zoho.creator.zml.android.ui

import android.view.View
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.interfaces.ZMLCustomViewHelper
import com.zoho.creator.zml.android.interfaces.ZMLElementActionHelper
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.ElementAction
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

class ZMLHelperDefaultImpl : ZMLHelper {

    private var actionHelper: ZMLElementActionHelper? = null
    private var customViewHelper: ZMLCustomViewHelper? = null

    override fun executePageAction(action: PageAction) {
        // A local copy gives a stable value for the null-safe call. The page action's elementID is
        // wrapped in an ElementAction before it is passed on.
        val actionHelper = actionHelper
        actionHelper?.executeElementAction(ElementAction(action.elementID))
    }

    override fun getEmbedView(zcPageEmbed: PageEmbed): View? = customViewHelper?.getCustomView(zcPageEmbed.getElementId())

    override fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? = null

    override fun getEmbedView(embedUrl: String, width: Int, height: Int): View? = null

    override fun refreshEmbedView(id: String) {}

    /**
     * Returns the file name unchanged, so it is used directly as the download URL.
     */
    override fun getGalleryImageDownloadURL(fileName: String): String {
        return fileName
    }

    override fun getPicassoInstance() : Picasso ?  = null

    override fun getHTMLSnippetView(pageSnippet: PageSnippet, width: Int): View? = null

    /**
     * Returns the image URL unchanged.
     */
    override fun transformImageUrl(value: String): String {
        return value
    }

    /**
     * Returns false for every input and leaves the web view untouched; handleWidgetJSRequest below
     * behaves the same way.
     */
    override fun doChangesAndLoadRichTextData(webView: CustomWebView, data: String): Boolean {
        return false
    }

    override fun handleWidgetJSRequest(webView: CustomWebView, url: String): Boolean {
        return false
    }
}
