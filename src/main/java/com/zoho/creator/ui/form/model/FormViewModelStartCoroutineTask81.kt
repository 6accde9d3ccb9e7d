package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil

internal class FormViewModelStartCoroutineTask81(
    private val task: FormViewModelStartCoroutineTask8
) {

    suspend operator fun invoke(): Boolean {
        // Form type 1 loads the selected component's form, 2 loads the add-record form of the current view
        if (task.model.intent_zc_form_type == 1) {
            ZOHOCreatorFormUtil.getSelectedForm(task.model.zcComponent!!, false)
        } else if (task.model.intent_zc_form_type == 2) {
            ZOHOCreatorFormUtil.getFormForAddRecord(ZOHOCreator.currentView!!, task.model.calSelectedStartDate, task.model.calSelectedEndDate, task.model.calGroupedFieldParams, false)
        }
        // Any other form type loads nothing here, so currentForm must already be set; without it
        // the task returns false.
        task.model.loadedForm = ZOHOCreator.currentForm
        val loadedForm = task.model.loadedForm ?: return false
        loadedForm.setOfflineEntryEdit(true)
        // The form is marked as an offline edit of intent_recodLinkId before construction.
        task.model.loadedForm!!.setOfflineEntryToEditRecordId(task.model.intent_recodLinkId)
        // The cast throws unless the BULKSUBMITENTRY user object is a ZCRecord.
        task.model.constructFormForOfflineEdit(task.model.intent_isFailedEntry, ZCBaseUtil.getUserObject("BULKSUBMITENTRY") as ZCRecord)
        return true
    }
}
