/*
 * Runs FormViewModelStartCoroutineTask71 inside executeAsync with the model's application instance
 * and async properties, then posts what executeAsync returns through postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.CoroutineScope

internal class FormViewModelStartCoroutineTask7(
    internal val model: FormViewModel,
    private val asyncProperty: AsyncProperties
) {

    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val executeAsync = executeAsync(model.applicationInstance, asyncProperty) {
            // The helper reads model and its loadedForm through this reference.
            FormViewModelStartCoroutineTask71(this@FormViewModelStartCoroutineTask7).invoke()
        }
        model.postValueActionEvent(executeAsync)
    }
}
