package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class ZCOfflineUtil {

    @Throws(ZCException::class)
    fun updateComponentStoredInformationForOffline(
        application: ZCApplication?, zcComp: ZCComponent,
        fromServer: Boolean, formResponse: String?, form: ZCForm?,
        timestamp: Long, storeFlag: Boolean, extraInfo: String?
    ) {
        if(application == null){
            return
        }
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if(recordDBHelper != null) {
            // This must run before the branches below, which read the stored-offline flag it sets
            // on zcComp.
            checkAndSetOfflineCapabilityForForm(application, zcComp, form, timestamp)
            // The key joins the app link name, owner and component link name with "_split_". Any
            // count above 0 means a row exists.
            val count = recordDBHelper.isRowAvailableCheckForSyncing(
                "table_names", zcComp.getAppLinkName() + "_split_" +
                        zcComp.getAppOwner() + "_split_" + zcComp.getComponentLinkName(), true)//No I18N
            var availableForChecking = count > 0
            if(count == 2){
                recordDBHelper.updateComponentIDInTable(
                    "table_names", zcComp.getAppLinkName(),
                    zcComp.getAppOwner(), zcComp.getComponentLinkName(), zcComp.getComponentID()
                )
            }
            if(zcComp.getShouldStoredInOffline()){
                // Meta is rewritten only when the modified time changed or no table_names row
                // exists yet. The time is saved only when storeFormMetaForOffline returns true.
                if(isComponentLastMetaModifiedTimeChanged(zcComp.getAppLinkName(),
                        zcComp.getAppOwner(), zcComp.getComponentLinkName(), zcComp.getComponentID(),
                        zcComp.getComponentLastModifiedTime()) || !availableForChecking){
                    if(storeFormMetaForOffline(application.getAppName(), zcComp, fromServer,
                            formResponse, form, timestamp, false, storeFlag, extraInfo)){
                        recordDBHelper.updateComponentLastMetaModifiedTime(
                                zcComp.getAppLinkName(), zcComp.getAppOwner(),
                                zcComp.getComponentLinkName(), zcComp.getComponentID(),
                                zcComp.getComponentLastModifiedTime())
                    }
                }
            } else if (!zcComp.getShouldStoredInOffline() && availableForChecking
                && (form == null || !form.isAllowBulkSubmit)) {
                storeFormMetaForOffline(application.getAppName(), zcComp, fromServer,
                    formResponse, form, timestamp, true, storeFlag, extraInfo)
            } else if (form != null && form.isAllowBulkSubmit) {
               if(form.getFormType() == 2){
                  return
               }
               storeFormMetaForOffline(application.getAppName(), zcComp, fromServer,
                   formResponse, form, timestamp, false, false, extraInfo)
           }
        }
    }

    @Throws(ZCException::class)
    private fun storeFormMetaForOffline(appName: String?, component: ZCComponent, fromServer: Boolean,
                                        formResponse: String?, form: ZCForm?, timestamp: Long,
                                        readFromFile: Boolean, storeFlag: Boolean,
                                        extraInfo: String?): Boolean {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        // With no DB helper, or when fromServer is false, nothing is read or written and false is
        // returned.
        if (recordDBHelper != null && fromServer) {
            val zcURL = ZCURL.formMetaURL(component.getAppLinkName(), component.getComponentLinkName(),
                component.getAppOwner(), 1, null)
            var responseJson = formResponse
            var zcForm: ZCForm?
            var metaTime = timestamp
            // The saved meta file is tried first, and only when readFromFile is true; the server
            // comes next. An empty file counts as missing.
            if (responseJson == null && form == null) {
                responseJson = ""
                if (readFromFile) {
                    val file = File(ZOHOCreator.getFilesDir() + "/" + component.getAppLinkName() +
                            "_" + component.getAppOwner() + "_" + component.getComponentLinkName() +
                            "_meta.json")//No I18N
                    if (file.exists()) {
                        responseJson = ZOHOCreator.readResponseFromFile(file)
                    }
                }
                if (responseJson == "") {
                    // Nothing stored locally, fetch the form meta from the server
                    metaTime = System.currentTimeMillis()
                    responseJson = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
                }
                zcForm = parseForForm(responseJson, component.getAppLinkName(), component.getAppOwner(),
                    component.getQueryString(), false, fromServer)
                // A response that does not parse into a form throws ZCException, with the form
                // meta URL and API details attached.
                if(zcForm == null){
                    val e = ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        2, ZOHOCreator.getResourceString().getString("unable_to_get")
                                + ZOHOCreator.getURLStringForException(zcURL.url, zcURL.nvPair!!)
                    )
                    e.setApiDetails("Fetch form - Offline", zcURL.zcApi!!)
                    throw e
                }
            } else if(formResponse != null && form == null){
                zcForm = parseForForm(formResponse, component.getAppLinkName(),
                    component.getAppOwner(), component.getQueryString(), false, fromServer)
                if(zcForm == null){
                    val e = ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        2, ZOHOCreator.getResourceString().getString("unable_to_get")
                                + ZOHOCreator.getURLStringForException(zcURL.url, zcURL.nvPair!!)
                    )
                    e.setApiDetails("Fetch form - Offline", zcURL.zcApi!!)
                    throw e
                }
            } else{
                zcForm = form
                responseJson = formResponse
            }
            if(!readFromFile) {
                if (zcForm != null) {
                    if (component.getShouldStoredInOffline() || zcForm.isAllowBulkSubmit) {
                        storeFormMetaToDB(responseJson, zcForm, component, metaTime, storeFlag, appName, extraInfo)
                        // This is the only path that returns true, and the caller records the meta
                        // time only on true.
                        return true
                    } else {
                        // This path is for forms neither stored offline nor bulk submit. The
                        // offline form is deleted only when its table has no entries. Otherwise
                        // the entries are kept, the flag is updated and the stored meta time is
                        // reset to -1.
                        if(recordDBHelper.getTableEntriesCountForForm(zcForm) < 1) {
                            deleteOfflineForm(zcForm)
                        } else {
                            recordDBHelper.updateComponentOfflineStoringInfo(component.getAppLinkName(),
                                component.getAppOwner(), component.getComponentLinkName(),
                                component.getComponentID(), component.getShouldStoredInOffline()
                            )
                            recordDBHelper.updateComponentLastMetaModifiedTime(
                                component.getAppLinkName(), component.getAppOwner(),
                                component.getComponentLinkName(), component.getComponentID(), -1
                            )
                        }
                    }
                }
            } else {
                // Both branches update the stored flag. The meta time is also reset to -1 unless
                // the form parsed, is not bulk submit and has no table entries.
                if(zcForm != null && !zcForm.isAllowBulkSubmit && recordDBHelper.getTableEntriesCountForForm(zcForm) < 1){
                    recordDBHelper.updateComponentOfflineStoringInfo(
                        component.getAppLinkName(), component.getAppOwner(),
                        component.getComponentLinkName(), component.getComponentID(),
                        component.getShouldStoredInOffline()
                    )
                } else {
                    recordDBHelper.updateComponentOfflineStoringInfo(
                        component.getAppLinkName(), component.getAppOwner(),
                        component.getComponentLinkName(), component.getComponentID(),
                        component.getShouldStoredInOffline()
                    )
                    recordDBHelper.updateComponentLastMetaModifiedTime(
                        component.getAppLinkName(), component.getAppOwner(),
                        component.getComponentLinkName(), component.getComponentID(), -1
                    )
                }
            }
            return false
        }
        return false
    }

    private fun checkAndSetOfflineCapabilityForForm(
        application: ZCApplication,
        component: ZCComponent?, form: ZCForm?, timestamp: Long
    ) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        // Without a DB helper or a form, the component's flag is left as it was.
        if (recordDBHelper != null && component != null && form != null) {
            // Forms with on load are stored only when entries exist, others only when they have no Deluge
            if (!application.isOfflineSupported() || form.isStateLess() ||
                (if (!form.hasOnLoad()) checkFormHasDeluge(form)
                else recordDBHelper.getTableEntriesCountForForm(ZOHOCreator.getCurrentForm()) < 1)
            ) {
                // Only the in-memory flag is cleared here; the DB keeps its stored flag and meta
                // time.
                component.setShouldStoredInOffline(false)
            } else {
                component.setShouldStoredInOffline(true)
                // The in-memory time becomes 0 while the stored time below becomes -1. The
                // meta-time check in updateComponentStoredInformationForOffline reads both.
                component.setComponentLastModifiedTime(0)
                recordDBHelper.updateComponentOfflineStoringInfo(
                    component.getAppLinkName(), component.getAppOwner(),
                    component.getComponentLinkName(), component.getComponentID(),
                    component.getShouldStoredInOffline()
                )
                recordDBHelper.updateComponentLastMetaModifiedTime(
                    component.getAppLinkName(), component.getAppOwner(),
                    component.getComponentLinkName(), component.getComponentID(), -1
                )
            }
        }
    }

    /**
     * Returns true when any field, including fields of nested subforms, is external, formula or
     * Zia type, has on-user-input or formula scripts, or is a subform with add/delete row actions.
     * Two fields whose names match ignoring case also count, e.g. "Name" and "name". A form with
     * no fields returns false.
     */
    fun checkFormHasDeluge(zcForm: ZCForm): Boolean {
        val zcFields: ArrayList<ZCField> = zcForm.getFields()
        val zcFieldsSize: Int = zcFields.size
        var hasDeluge = false
        for (i in 0 until zcFieldsSize) {
            if (zcFields.get(i).getType() === ZCFieldType.EXTERNAL_FIELD || zcFields.get(i)
                    .isHasOnUserInput()
            ) {
                hasDeluge = true
                break
            }
            if(zcFields[i].isHasOnUserInputForFormula || zcFields[i].getType() === ZCFieldType.FORMULA
                || ZCFieldType.isZiaField(zcFields[i].getType())){
                hasDeluge = true
                break
            }
            // Each field is compared only with later fields, so each pair is checked once.
            for (j in i + 1 until zcFieldsSize) {
                if (zcFields.get(i).getFieldName().equals(zcFields.get(j).getFieldName(), true)) {
                    hasDeluge = true
                    break
                }
            }
            if (hasDeluge) {
                break
            }
            if(zcFields.get(i).getType() === ZCFieldType.SUB_FORM){
                val zcField = zcFields.get(i)
                if(zcField.isOnAddRowExists || zcField.isOnDeleteRowExists){
                    hasDeluge = true
                    break
                } else {
                    // A subform field whose getSubForm() is null throws here.
                    if (checkFormHasDeluge(zcFields.get(i).getSubForm()!!)) {
                        hasDeluge = true
                        break
                    }
                }
            }
        }
        return hasDeluge
    }

    /**
     * Never returns null; an empty list is returned when there is no DB helper or it returns null.
     */
    fun getOfflinedAppSectionLinkNames(appLinkName: String, appOwner: String, z: Boolean): List<String> {
        var offlinedAppSectionLinkNames: List<String>?
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recordDBHelper != null) {
            offlinedAppSectionLinkNames = recordDBHelper.getOfflinedApplicationSectionLinkNames(appLinkName,
                appOwner, z)
            if (offlinedAppSectionLinkNames != null)
                return offlinedAppSectionLinkNames
        }
        offlinedAppSectionLinkNames = ArrayList()
        return offlinedAppSectionLinkNames
    }

    @Throws(ZCException::class)
    fun isLookupTableAvailable(zcForm: ZCForm, zcField: ZCField): Boolean {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if(recordDBHelper != null){
            val lookUpFieldTablename = recordDBHelper.getTableNameForLookUpField(zcForm, zcField)
            // True only when the lookup field maps to a table name and that table exists.
            if (lookUpFieldTablename != null && recordDBHelper.isTableAvailable(
                    lookUpFieldTablename)) {
                return true
            }
        }
        return false
    }

    fun getAllOfflinedRecords(recordIds: List<String>, tableName: String,
                              zcFields: List<ZCField>, zcForm: ZCForm): List<ZCRecord> {
        // Records follow the order of recordIds. An empty list is returned when there is no DB
        // helper or no ids.
        val recordsArr = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if(recordDBHelper != null){
            if(!recordIds.isEmpty()) {
                for (i in recordIds.indices) {
                    val record = recordIds[i]
                    // Values come from the "zc_"-prefixed table, e.g. "orders" becomes
                    // "zc_orders", while the sync status below uses tableName without the prefix.
                    val map: HashMap<String, String> =
                        recordDBHelper.readValueFromTableWithRecId(
                            "zc_" +
                                    tableName, record
                        )
                    val recordValues = ArrayList<ZCRecordValue>()
                    for (j in zcFields.indices) {
                        var value = map[zcFields[j].getFieldName()]
                        // A field with no stored column gets an empty string, so every record
                        // holds one value per field, in zcFields order.
                        if (value == null){
                            value = "" //No I18N
                        }
                        val recordValue =
                            getRecordValueForOfflineValue(value, zcForm, zcFields[j])

                        recordValues.add(recordValue)
                    }
                    val zcRecord = ZCRecord(record, recordValues)
                    zcRecord.setSyncStatus(recordDBHelper.getStatusOfRecord(tableName, record))
                    recordsArr.add(zcRecord)
                }
            }
            return recordsArr
        }
        return recordsArr
    }

    // Splits a ", " separated value into the field's choices, starting again after each matched choice
    private fun doChoicesReworkForOldValues(choiceCount: Int, field: ZCField,
                                            finalChoices: MutableList<ZCChoice>,
                                            valueWithOutLastSepChoice: String) {
        var isFinalResult : Boolean
        var choiceProcessing = valueWithOutLastSepChoice
        var numberOfChoiceAssigned = choiceCount
        val allChoices = field.getRecordValue()!!.choices
        isFinalResult = false
        var i = choiceCount
        while (i < allChoices.size) {
            val choice = allChoices[i]
            // The first choice in list order whose key prefixes the text wins.
            if (choiceProcessing.startsWith(choice.key!!)) {
                isFinalResult = false
                numberOfChoiceAssigned = i + 1
                finalChoices.add(choice)
                val index = choiceProcessing.indexOf(choice.key!!)
                // The extra 2 skips the ", " separator after the matched key. When nothing follows
                // it, this key was the last choice. With keys "A", "B, C", "D" and the text "B, C,
                // D", "B, C" matches and the text becomes "D"; then "D" matches and the split
                // ends.
                if (index != -1 && index + choice.key!!.length + 2 < choiceProcessing.length) {
                    choiceProcessing = choiceProcessing.substring(index + choice.key!!.length + 2)
                    // Set to -1 so the increment below restarts the scan at the first choice for
                    // the remaining text, not at choiceCount.
                    i = -1
                } else {
                    isFinalResult = true
                    break
                }
            }
            i += 1
        }
        // No key prefixed the text, so the part up to the first ", " is dropped and the rest is
        // tried again, starting after the last matched choice. If no separator is left, the
        // remaining text adds no choice.
        if (!isFinalResult) {
            val separatorIndex = choiceProcessing.indexOf(", ")
            if(separatorIndex != -1 && separatorIndex + 2 < choiceProcessing.length){
                val valueWithOutLastSep = choiceProcessing.substring(separatorIndex + 2)
                doChoicesReworkForOldValues(numberOfChoiceAssigned, field, finalChoices, valueWithOutLastSep)
            }
        }
    }

    /**
     * Returns the first matching choice from the first choice field with the same name. Returns
     * null when no such field exists or no non-lookup choice matches.
     */
    private fun getChoiceForKey(form: ZCForm, value: String, field: ZCField): ZCChoice? {
        val allFields = form.getFields()
        var choice: ZCChoice? = null
        for (k in allFields.indices) {
            val recField = allFields[k]
            if (ZCFieldType.isChoiceField(recField.getType()) &&
                recField.getFieldName() == field.getFieldName()) {
                if(!recField.isLookup()){
                    var choices = recField.getRecordValue()!!.choices
                    for(l in 0 until choices.size){
                        // This also matches a value holding an "other" choice, which must contain
                        // both the choice key and ZCRecordValue.allowOtherChoiceKey.
                        if(choices[l].key == value
                            || (value.contains(choices[l].key!!) &&
                                    value.contains(ZCRecordValue.allowOtherChoiceKey))) {
                            choice = choices[l]
                            break
                        }
                    }
                } else{
                    // Lookup choices already loaded are cleared and the loading flags reset before
                    // reading from the offline table.
                    if(recField.getRecordValue()!!.choices.size > 0){
                        recField.getRecordValue()!!.addChoices(ArrayList())
                        recField.getRecordValue()!!.setLookupLoadingStarted(false)
                        recField.getRecordValue()!!.setLastReachedForChoices(false)
                    }
                    if(recField.isSubformField){
                        // value must parse as a Long record ID, or toLong throws
                        // NumberFormatException. Subform fields read through the base form of the
                        // form's base subform field.
                        choice = readValueFromOfflineLookupByID(
                            form.getBaseSubFormField()!!.getBaseForm()!!, recField,
                            form.getAppLinkName(), value.toLong())
                    } else {
                        choice = readValueFromOfflineLookupByID(form, recField,
                            form.getAppLinkName(), value.toLong())
                    }
                    // A lookup field never yields null; an unresolved ID falls back to a choice
                    // whose key and value are both the raw value.
                    if(choice == null) {
                        choice = ZCChoice(value, value)
                    }
                }
                if (choice != null) {
                    break
                }
            }
        }
        return choice
    }

}
