package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The WebView of HTML pages, snippets, widgets and rich text: it tells a listener when it scrolls,
 * hands script results back as plain strings, and can stand in a ZML layout.
 */
open class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), IView {

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    interface JSEvaluationListener {
        fun onJSEvaluationFinished(result: String?)
    }

    /**
     * Set by the page once the first content has loaded.
     */
    var isInitialLoadingFinished: Boolean = false

    private var scrollListener: OnScrollListener? = null

    fun setScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Runs the script in the page. The listener gets its result: a string without its JSON quotes,
     * other values as JSON text, and null for null or undefined.
     */
    fun evaluateJS(script: String, listener: JSEvaluationListener?) {
        evaluateJavascript(script) { value ->
            listener?.onJSEvaluationFinished(readScriptResult(value))
        }
    }

    private fun readScriptResult(value: String?): String? {
        if (value == null || value == "null" || value == "undefined") {
            return null
        }
        return try {
            val result = JSONTokener(value).nextValue()
            if (result == JSONObject.NULL) null else result.toString()
        } catch (e: JSONException) {
            value
        }
    }
}
