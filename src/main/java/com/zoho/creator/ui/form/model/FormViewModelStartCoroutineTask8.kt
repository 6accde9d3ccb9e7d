/*
 * Runs FormViewModelStartCoroutineTask81 inside executeAsync with the model's application instance
 * and async properties, then posts what executeAsync returns through postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.CoroutineScope

internal class FormViewModelStartCoroutineTask8(
    internal val model: FormViewModel,
    private val asyncProperty: AsyncProperties
) {

    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val executeAsync = executeAsync(model.applicationInstance, asyncProperty) {
            // The helper returns false when no current form is set, and true otherwise.
            FormViewModelStartCoroutineTask81(this@FormViewModelStartCoroutineTask8).invoke()
        }
        model.postValueActionEvent(executeAsync)
    }
}
