/*
 * Runs FormViewModelStartCoroutineTask61 inside executeAsync with the model's application instance
 * and async properties, then posts what executeAsync returns through postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.CoroutineScope

internal class FormViewModelStartCoroutineTask6(
    internal val model: FormViewModel,
    private val asyncProperty: AsyncProperties
) {

    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val executeAsync = executeAsync(model.applicationInstance, asyncProperty) {
            // Passing this task lets the helper reach model, which is internal here.
            FormViewModelStartCoroutineTask61(this@FormViewModelStartCoroutineTask6).invoke()
        }
        model.postValueActionEvent(executeAsync)
    }
}
