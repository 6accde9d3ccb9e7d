/*
 * Runs OfflineRecordEditFormLoader(model) through executeAsync on the application instance, then
 * posts its result, cast to Boolean, as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

class OfflineRecordEditLoader(private val model: FormViewModel, private val asyncProperty: AsyncProperties) {

    suspend fun load() {
        val result = model.applicationInstance.executeAsync(asyncProperty) { OfflineRecordEditFormLoader(model)() }
        model.postValueActionEvent(result as Boolean)
    }
}
