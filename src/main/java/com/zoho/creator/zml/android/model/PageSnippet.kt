/*
 * Snippet element model holding its type, source URL or HTML content, and font icon URL.
 */
package com.zoho.creator.zml.android.model

class PageSnippet : PageElement(12) {
    var type = -1
    var isSingleSnippet = false
    var url: String = ""
    var htmlContent: String = ""
    var isHtmlPage = false
    var fontIconFileUrl: String = ""
}
