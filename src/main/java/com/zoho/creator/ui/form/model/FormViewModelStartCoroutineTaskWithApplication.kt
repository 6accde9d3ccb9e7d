/*
 * Deletes the current subform row in the background and posts true as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

internal suspend fun FormViewModel.startCoroutineTaskWithApplication(asyncProperty: AsyncProperties) {
    val returnValue = applicationInstance.executeAsync(asyncProperty) {

        // The base form is told of the deletion before the entry at subFormEntryPosition is
        // removed. With no subform field, nothing changes, but true is still posted.
        if (getBaseSubFormField() != null) {
            val baseForm = getBaseSubFormField()!!.baseForm!!
            baseForm.onDeleteRowForSubFormNew(getBaseSubFormField()!!)
            getBaseSubFormField()!!.removeSubFormEntry(getBaseSubFormField()!!.subFormEntryPosition)
        }
        return@executeAsync true
    }
    postValueActionEvent(returnValue)
}
