/*
 * Turns the array from getJsonArrayOnLoadInputScan into a string and passes it with the model's
 * loadedForm to parseAndCallFormEvents, then returns true.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.utils.parseAndCallFormEvents

internal class FormViewModelStartCoroutineTask71(
    private val task: FormViewModelStartCoroutineTask7
) {

    suspend operator fun invoke(): Boolean {
        val robj = task.model.getJsonArrayOnLoadInputScan()
        val jsonObjOnLoadInputScan: String = robj.toString()
        parseAndCallFormEvents(jsonObjOnLoadInputScan, task.model.loadedForm, false, false, false, true)
        return true
    }
}
