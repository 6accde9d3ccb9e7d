package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.HtmlSanitizer
import com.zoho.creator.ui.base.JsEvaluationListener
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.zml.android.model.PageSnippet

import kotlinx.coroutines.launch

class HTMLPageViewModel(application: Application): PageBaseViewModel(application) {

    fun parseRawHtmlData(htmlContent: String){
        // The sanitizer is created per call, so each parse gets its own evaluation listener.
        viewModelScope.launch {
            val htmlSanitizer = HtmlSanitizer(
                applicationContext = applicationInstance,
                jsEvaluationListener = object : JsEvaluationListener {
                    override fun onJsEvaluationFinished(evaluatedInput: String?) {
                        // The evaluation callback arrives outside this coroutine, so processing is
                        // relaunched in viewModelScope and is cancelled with the view model.
                        viewModelScope.launch {
                            processEvaluatedHtml(evaluatedInput = evaluatedInput)
                        }
                    }
                }
            )
            htmlSanitizer.sanitizeHtmlData(htmlContent)
        }
    }

    fun updateHtmlSnippet(asyncProperties: AsyncProperties, htmlSnippet: PageSnippet){
        viewModelScope.launch {
            executeAsync(
                applicationContext = applicationInstance,
                asyncProperties = asyncProperties
            ){
                parseHtmlData(getSnippetHtmlContent(htmlSnippet = htmlSnippet))
            }

            // Posted after executeAsync returns and always carries true, so observers learn the
            // refresh ended but not whether parsing succeeded.
            htmlSnippetRefreshCompletionEvent.postValue(ViewModelEvent(true))
        }
    }
}
