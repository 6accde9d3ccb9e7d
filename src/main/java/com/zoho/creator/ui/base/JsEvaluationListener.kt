package com.zoho.creator.ui.base

/**
 * Receives the value a script returned through JsEvaluatorInterface (on the WebView's thread).
 */
interface JsEvaluationListener {
    fun onJsEvaluationFinished(evaluatedInput: String?)
}
