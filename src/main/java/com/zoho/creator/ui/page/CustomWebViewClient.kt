/*
 * Lets ZCBaseUtil answer WebView requests whose URL starts with either server prefix it returns,
 * and leaves every other load to the default WebViewClient.
 */
package com.zoho.creator.ui.page

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.creator.ui.base.ZCBaseUtil

class CustomWebViewClient : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // This is a plain prefix match; if the helper returns null, the WebView loads that URL
        // itself.
        if (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
            return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
        }
        return super.shouldInterceptRequest(view, url)
    }

}
