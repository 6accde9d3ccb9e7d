/*
 * Fills the current form's fields with the values of the offline-submitted record whose id matches
 * the model's intent_recId. It loads offline submissions into the current form and fetches records
 * for the current view through ReportModuleUIHelper. It then copies each matching value onto its
 * field and rebuilds sub-form rows from the offline sub-form table. It returns false only when no
 * form is current.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

class UnSyncedRecordsFormLoader(private val parent: UnSyncedRecordsLoader) {

    suspend operator fun invoke(): Boolean {
        // loadedForm is assigned before the null check, so the model holds null when no form is
        // current.
        parent.model.loadedForm = ZOHOCreator.currentForm
        if (parent.model.loadedForm == null) {
            return false
        }
        // This must run before the records of the current view are read below.
        ZOHOCreator.loadRecordsFromOfflineSubmissions(ZOHOCreator.currentForm!!, true)
        val recId = parent.model.intent_recId
        // If no ReportModuleUIHelper is available, records is empty, the loop is skipped and true
        // is still returned.
        val records = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)?.run {
            getRecords(ZOHOCreator.currentView)
        } ?: emptyList()
        for (record in records) {
            // Only the first record with a matching id is used. If none matches, the fields keep
            // their current values.
            if (record.recordId == recId) {
                val recordValues = record.getValues()
                for (field in parent.model.loadedForm!!.fields) {
                    for (recordValue in recordValues) {
                        // Fields and values are paired by fieldName. The break below stops at the
                        // first match, and a field with no matching value is left untouched.
                        if (field.fieldName == recordValue.field.fieldName) {
                            // A sub-form value holds comma-separated sub-record ids, and each id
                            // becomes one row.
                            if (field.type == ZCFieldType.SUB_FORM && recordValue.value != null && recordValue.value!!.isNotEmpty()) {
                                // For example, "12,15" gives the ids "12" and "15", so two
                                // sub-form entries are added in that order.
                                val subRecordIdArray = recordValue.value!!.split(",", ignoreCase = false)
                                if (subRecordIdArray.isNotEmpty()) {
                                    val subForm = field.subForm
                                    val recordDBHelper = ZOHOCreator.recordDBHelper
                                    for (subRecId in subRecordIdArray) {
                                        // Offline sub-form table: zc_<app>_<owner>_<form>_<subform>
                                        val tableName =
                                                "zc_" + ZOHOCreator.currentForm!!.appLinkName + "_" + ZOHOCreator.currentForm!!.appOwner + "_" + ZOHOCreator.currentForm!!.componentLinkName + "_" + subForm!!.componentLinkName

                                        // The stored values of each sub-record are read from that
                                        // table by id and looked up below by field name.
                                        val valueFromTableWithRecId = recordDBHelper!!.readValueFromTableWithRecId(tableName, subRecId)
                                        val subRecordValues: ArrayList<ZCRecordValue> = ArrayList()

                                        for (key in subForm!!.fields) {
                                            // A column missing from the row becomes an empty
                                            // string, so every sub-form field still gets a record
                                            // value.
                                            val value = valueFromTableWithRecId[key.fieldName] ?: ""

                                            val subRecVal = ZCOfflineUtil.getRecordValueForOfflineValue(value, subForm, key)
                                            if (ZCFieldType.isChoiceField(key.type)) {
                                                // A choice field copies its choices from the
                                                // sub-form field's current recordValue, which must
                                                // be non-null here.
                                                subRecVal.addChoices(key.recordValue!!.choices)
                                            }
                                            subRecordValues.add(subRecVal)
                                            if (key.isLookup) {
                                                // A lookup field is linked back to the sub-form, and
                                                // the sub-form is linked to its parent field.
                                                subForm.baseSubFormField = field
                                                subRecVal.field.baseForm = subForm
                                                key.baseForm = subForm
                                            }

                                        }
                                        // Each rebuilt row is added with the record id "-1".
                                        field.addSubFormEntry(ZCRecord("-1", subRecordValues))
                                    }
                                }
                            }
                            // The top-level field gets the same choice copying and lookup linking,
                            // with loadedForm as its base form.
                            if (ZCFieldType.isChoiceField(field.type)) {
                                recordValue.addChoices(field.recordValue!!.choices)
                            }
                            if (field.isLookup) {
                                recordValue.field.baseForm = parent.model.loadedForm
                                field.baseForm = parent.model.loadedForm
                            }
                            // The record value replaces the field's own value, which is why the
                            // choices were read from the old value first.
                            field.recordValue = recordValue
                            break
                        }
                    }
                }
                // Stops scanning once the matching record has been applied.
                break
            }
        }
        return true
    }
}
