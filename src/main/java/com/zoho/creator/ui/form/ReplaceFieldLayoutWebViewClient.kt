/*
 * WebView client that sends requests for the Creator server and export server domains through
 * ZCBaseUtil.shouldInterceptRequestMethod. All other URLs go to the default WebViewClient
 * handling.
 */
package com.zoho.creator.ui.form

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.creator.ui.base.ZCBaseUtil

import kotlin.text.startsWith

class ReplaceFieldLayoutWebViewClient internal constructor() : WebViewClient() {
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // Matching is by string prefix, so any URL that begins with either domain prefix is
        // intercepted.
        return if (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())
                || url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
            ZCBaseUtil.shouldInterceptRequestMethod(view, url)
        } else {
            super.shouldInterceptRequest(view, url)
        }
    }
}
