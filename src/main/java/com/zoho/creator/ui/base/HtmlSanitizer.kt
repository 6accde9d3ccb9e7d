/*
 * Sanitizes HTML by running a bundled script inside an off-screen WebView. The constructor enables
 * JavaScript and exposes a bridge object named JsEvaluator; sanitizeHtmlData wraps the escaped
 * input in a small page that loads zcSecurity.js from the app assets and passes the sanitizer's
 * output back through that bridge. Results therefore arrive asynchronously via the listener rather
 * than as a return value.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.webkit.WebView
import java.text.CharacterIterator
import java.text.StringCharacterIterator

class HtmlSanitizer{
    private val webview:WebView
    private val sanitizeJsFileName = "zcSecurity.js"
    constructor(context: Context, jsEvaluationListener: JsEvaluationListener){
        webview = WebView(context)
        val jei = JsEvaluatorInterface(jsEvaluationListener)
        val webSettings = webview.getSettings()
        webSettings.javaScriptEnabled = true
        // The bridge name must match the JsEvaluator.returnResultToCallback call written into the
        // generated page.
        webview.addJavascriptInterface(jei, "JsEvaluator")
    }

    fun sanitizeHtmlData(htmlData: String){
        val otherHTMLStart = "<html><head>"
        val otherHTMLDataAndScriptTagStart =
            "<script type=\"text/javascript\" charset=\"utf-8\" data-requirecontext=\"_\" data-requiremodule=\"security\" "
        val otherHTMLEnd = "<script>"
        val otherHTMLDataSrcTagStart = "src=\""
        val otherHTMLDataSrcTagEnd = "\"></script>"
        val otherHTMLExtensionEnd = "</head></html>"
        val otherHTMLSanitizeJS =
            "JsEvaluator.returnResultToCallback(pageSanitizer.sanitize(\""
        val htmlSanitizeJsEnd = "\"));</script>\n"

        // Page layout: a script tag loading the sanitizer file, then an inline script (opened by
        // otherHTMLEnd) that passes the escaped input as a double-quoted string literal.
        val otherHTMLData = otherHTMLStart + otherHTMLDataAndScriptTagStart + otherHTMLDataSrcTagStart + sanitizeJsFileName + otherHTMLDataSrcTagEnd + otherHTMLEnd + otherHTMLSanitizeJS + escapeJsArgumentData(htmlData) + htmlSanitizeJsEnd + otherHTMLExtensionEnd
        // The asset base URL lets the relative src "zcSecurity.js" resolve to the bundled asset
        // file.
        webview.loadDataWithBaseURL("file:///android_asset/", otherHTMLData, "text/html", "UTF-8", "")
    }

    private fun escapeJsArgumentData(inData: String?): String {
        var inData = inData
        // Null or whitespace-only input becomes "", so the sanitizer still runs and reports a
        // result for an empty string.
        if (inData == null || inData.isBlank()) {
            return ""
        }
        val outData = StringBuilder()
        val itr = StringCharacterIterator(inData)
        var chr = itr.current()
        while (chr != CharacterIterator.DONE) {
            // Escaping '/' turns a "</script>" inside the data into "<\/script>", which cannot end
            // the inline script early; e.g. a"b/ becomes a\"b\/.
            if (chr == '/'){
                outData.append("\\/")
            }else if (chr == '\\'){
                outData.append("\\\\")
            }else if (chr == '\"'){
                outData.append("\\\"")
            }else if (chr == '\''){
                outData.append("\\\'")
            }else if (chr == '\b'){
                outData.append("\\b")
            }else if (chr == '\n'){
                outData.append("\\n")
            }else if (chr == '\r') {
                outData.append("\\r")
            }else if(chr == '\t') {
                outData.append("\\t")
            }else {
                outData.append(chr)
            }
            chr = itr.next()
        }
        inData = outData.toString()
        return inData
    }
}
