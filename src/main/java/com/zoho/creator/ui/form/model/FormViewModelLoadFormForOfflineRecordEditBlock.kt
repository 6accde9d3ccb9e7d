/*
 * Prepares the current form for editing an offline entry and reports whether a form was available.
 * For a failed entry or an offline entry edit, it reloads the current component's form with false
 * as the network flag. The form is then flagged for offline editing and given the record id it
 * will replace. That record comes from the failed entry stored under FAILEDENTRYRECORD, or else
 * from the report helper's records matching the intent's record link id, and goes to
 * constructFormForOfflineEdit.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

internal fun FormViewModel.loadFormForOfflineRecordEditBlock(): Boolean {
    val isFailedIntent = intent_isFailedEntry
    val isFailed = isOfflineEntryEdit
    if (isFailed || isFailedIntent) {
        ZOHOCreatorFormUtil.getSelectedForm(ZOHOCreator.currentComponent!!, false)
    }

    loadedForm = ZOHOCreator.currentForm
    // Returns false before any offline flag is set when no form is current.
    if (loadedForm == null) {
        return false
    }
    loadedForm!!.setOfflineEntryEdit(true)
    if (isFailedIntent) {
        val record = ZCBaseUtil.getUserObject("FAILEDENTRYRECORD") as ZCRecord
        // submitted again, the entry takes the failed one's place
        loadedForm!!.setOfflineEntryToEditRecordId(record.recordId)
        constructFormForOfflineEdit(isFailedIntent, record)
    } else {
        val recordUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        // Without the report helper, no record id is set and no form is constructed, yet the
        // method still returns true.
        if (recordUIHelper != null) {
            val reportRecords = recordUIHelper.getRecords(ZOHOCreator.currentView)
            val zcRecordLinkId = intent_recodLinkId
            loadedForm!!.setOfflineEntryToEditRecordId(zcRecordLinkId)
            val nor = reportRecords.size
            for (no in 0 until nor) {
                val zcrecord = reportRecords[no]
                // Only the first record with a matching id is used; if none matches, the form
                // keeps only the record id.
                if (zcrecord.recordId == zcRecordLinkId) {
                    constructFormForOfflineEdit(isFailedIntent, zcrecord)
                    break
                }
            }
        }
    }
    return true
}
