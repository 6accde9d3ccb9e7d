package com.zoho.creator.ui.page.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the result of the HTML sanitizer's JavaScript evaluation by parsing it on
 * [Dispatchers.Default].
 *
 * @param rawHtmlData The string returned by the JavaScript evaluation; null is parsed as "".
 */
internal suspend fun HTMLPageViewModel.jsEvaluationFinishedCoroutine(rawHtmlData: String?) {
    // The caller suspends until parsing on the Default dispatcher returns.
    withContext(Dispatchers.Default) {
        parseHtmlData(rawHtmlData ?: "")
    }
}
