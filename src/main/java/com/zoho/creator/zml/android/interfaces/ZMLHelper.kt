/*
 * Declares the callbacks that ZMLPageBuilder hands to its LayoutBuilder, with ZMLHelperDefaultImpl
 * as the default. They cover rewriting image and gallery URLs, handling JavaScript requests and
 * rich text in web views, supplying a Picasso instance and a chrome-client helper, building
 * snippet and embed views, refreshing embeds by name and running a PageAction. The methods that
 * return a View may return null.
 */
package com.zoho.creator.zml.android.interfaces

import android.view.View
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

interface ZMLHelper {

    fun transformImageUrl(imageUrl: String):String

    fun handleWidgetJSRequest(webView: CustomWebView,reqStr: String):Boolean

    fun getPicassoInstance(): Picasso?

    fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper?



    fun doChangesAndLoadRichTextData(webView: CustomWebView,str: String):Boolean

    fun getHTMLSnippetView(pageSnippet: PageSnippet,webViewWindowCount:Int) : View?

    fun getGalleryImageDownloadURL(imageURL:String) : String


    fun getEmbedView(pageEmbed: PageEmbed) : View?

    fun refreshEmbedView(embedName:String)

    fun executePageAction(pageAction: PageAction)


    fun getEmbedView(embedURL:String, width: Int, height:Int) : View?
}
