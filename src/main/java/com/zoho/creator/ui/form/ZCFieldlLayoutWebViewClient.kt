/*
 * This WebView client routes Creator and export server URLs through a shared interception helper
 * and passes all other requests to the default WebViewClient behaviour.
 */
package com.zoho.creator.ui.form

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.creator.ui.base.ZCBaseUtil

class ZCFieldlLayoutWebViewClient : WebViewClient() {
    override fun shouldInterceptRequest(webView: WebView, url: String): WebResourceResponse? {
        // The helper's response, which may be null, is returned as it is.
        if(url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())){
            return ZCBaseUtil.shouldInterceptRequestMethod(webView, url)
        }
        return super.shouldInterceptRequest(webView, url)
    }
}
