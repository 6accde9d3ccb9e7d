/*
 * Lets JavaScript in a WebView call returnResultToCallback, which hands its string result,
 * possibly null, to the listener.
 */
package com.zoho.creator.ui.base

import android.webkit.JavascriptInterface

class JsEvaluatorInterface(jsEvaluationListener: JsEvaluationListener) {
    private val jsEvaluationListener: JsEvaluationListener

    @JavascriptInterface
    fun returnResultToCallback(resultParam: String?) {
        jsEvaluationListener.onJsEvaluationFinished(resultParam)
    }

    init {
        this.jsEvaluationListener = jsEvaluationListener
    }
}
