/*
 * Runs StartCoroutineTaskFormUpdater through executeAsync, passing itself so the updater can reach
 * the public model. It then posts the Boolean result as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

class StartCoroutineTaskLoader(val model: FormViewModel, private val asyncProperty: AsyncProperties) {

    suspend fun load() {
        val result = model.applicationInstance.executeAsync(asyncProperty) { StartCoroutineTaskFormUpdater(this@StartCoroutineTaskLoader)() }
        model.postValueActionEvent(result as Boolean)
    }
}
