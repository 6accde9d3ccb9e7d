/*
 * Runs UnSyncedRecordsFormLoader through executeAsync, passing itself so the loader can use the
 * public model. It then posts the Boolean outcome as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

class UnSyncedRecordsLoader(val model: FormViewModel, private val asyncProperty: AsyncProperties) {

    suspend fun load() {
        val result = model.applicationInstance.executeAsync(asyncProperty) { UnSyncedRecordsFormLoader(this@UnSyncedRecordsLoader)() }
        model.postValueActionEvent(result as Boolean)
    }
}
