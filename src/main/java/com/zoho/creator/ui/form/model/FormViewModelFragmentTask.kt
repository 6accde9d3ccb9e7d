package com.zoho.creator.ui.form.model

import android.content.Context

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

/**
 * The task that runs with the fragment's context (state 105): refreshes the sections of the
 * current application and finds the form's component in them.
 */
internal fun fragmentTask(model: FormViewModel): suspend () -> Boolean = {
    model.loadFormComponentSections()
}

/**
 * executeAsync with this context for a task built by fragmentTask.
 */
internal suspend fun <T> Context.executeAsync(asyncProperties: AsyncProperties, fragmentTask: suspend () -> T): T? {
    return executeAsync(this, asyncProperties, null, fragmentTask)
}
