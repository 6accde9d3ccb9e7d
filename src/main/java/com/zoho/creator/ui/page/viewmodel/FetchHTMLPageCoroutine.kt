package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

/**
 * Loads the page's HTML inside [executeAsync] and hands it to [HTMLPageViewModel.parseRawHtmlData].
 *
 * For access components the application's section list is fetched first, cached and set as
 * the current section list.
 *
 * @param properties Async properties passed to [executeAsync].
 */
internal suspend fun HTMLPageViewModel.fetchHTMLPageCoroutine(
    properties: AsyncProperties
) {
    // Section lists are fetched only when the app has both a non-blank owner and a non-blank link
    // name; otherwise only the page content is loaded.
    executeAsync(applicationInstance, properties) {
        if (isAccessComponent) {
            val appLinkName = zcApplication.appLinkName
            if (!appLinkName.isNullOrBlank()) {
                val appOwner = zcApplication.appOwner
                if (!appOwner.isNullOrBlank()) {
                    val componentDetails = ZOHOCreator.getSectionList(zcApplication, false)
                    // The cache key joins owner and link name with a slash, so owner "a" and app
                    // "b" give "a/b".
                    sectionsCache.put(
                        zcApplication.appOwner + "/" + zcApplication.appLinkName,
                        componentDetails
                    )
                    ZOHOCreator.currentSectionList = componentDetails
                }
            }
        }
        val responseString: String?
        if (!isHtmlSnippet) {
            val htmlView = ZOHOCreatorPageUtil.getHtmlView(zcComponent)
            // The view is kept on the model before its content is read.
            zcHtmlView = htmlView
            responseString = htmlView.htmlContent
        } else {
            val pageSnippet = htmlSnippet
            responseString = if (pageSnippet != null) {
                getSnippetHtmlContent(pageSnippet)
            } else {
                null
            }
        }
        // A snippet page with no snippet gives null, so nothing is parsed.
        if (responseString != null) {
            parseRawHtmlData(responseString)
        }
    }
}
