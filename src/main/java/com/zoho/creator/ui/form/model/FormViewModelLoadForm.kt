/*
 * Loads the form a FormViewModel shows, inside the application's async runner, and posts the
 * outcome. For entry type 1 it first reads the component's query string; when both viewLinkName
 * and recLinkID are present it switches to edit mode (type 3), builds a report for that view and
 * makes it ZOHOCreator.currentView. It then fetches the form by entry type: add for a calendar
 * range (2), edit (3 and 6), a selected form (1) or a lookup add form (5). Except for type 5,
 * whatever the framework left in ZOHOCreator.currentForm becomes loadedForm, and the block's true
 * result goes to postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.executeAsync

internal suspend fun FormViewModel.runLoadFormRequest(asyncProperties: AsyncProperties) {
    val result = applicationInstance.executeAsync(asyncProperties) {
        if (formEntryType == 1) {
            if (zcComponent != null) {
                queryString = zcComponent!!.queryString
                if(queryString != null && queryString!!.length > 0){
                    var viewLinkName = false
                    var viewLinkNameValue : String? = null
                    var reclinkID = false
                    if(queryString!!.contains("?")){
                        var pos : Int = queryString!!.indexOf("?")
                        // Only the first '?' is turned into '&', so the path and each query pair
                        // split alike; for example "form?viewLinkName=V&recLinkID=7" becomes
                        // "form&viewLinkName=V&recLinkID=7".
                        queryString = queryString!!.substring(0, pos) + "&"+ queryString!!.substring(pos + 1, queryString!!.length)
                    }
                    var parameters : Array<String> = queryString!!.split("&").toTypedArray()

                    try {
                        for(parameter in parameters)
                        {
                            val param : Array<String> = parameter.split("=").toTypedArray()
                            // Pieces that are not exactly one name and one value, such as the
                            // leading path or "a=b=c", are skipped.
                            if(param.size != 2)
                            {
                            }
                            else
                            {
                                // Names match case-insensitively; an empty value leaves its flag
                                // false, and a repeated name keeps the last non-empty value.
                                if(param[0].equals("viewLinkName", true))
                                {
                                    if(param[1].length > 0)
                                    {
                                        viewLinkNameValue = param[1]
                                        viewLinkName = true
                                    }
                                }
                                else if (param[0].equals("recLinkID", true))
                                {
                                    if(param[1].length > 0)
                                    {
                                        reclinkID = true
                                        openurl_edit_record_id = param[1]
                                    }
                                }
                            }
                        }
                    }
                    catch (exp : NumberFormatException) {
                        // stop parsing the remaining parameters
                    }
                    // Both parameters are needed to switch to editing; the report uses the view
                    // link name as both its name and link name, plus the rewritten query string.
                    if (viewLinkName && reclinkID)
                    {
                        openurleditRecord = true
                        formEntryType = 3
                        val comtemp = ZCReport(zcComponent!!.appOwner, zcComponent!!.appLinkName, zcComponent!!.type!!, viewLinkNameValue!!, viewLinkNameValue!!, queryString!!);
                        comtemp.setBaseFormLinkName (zcComponent!!.componentLinkName);
                        ZOHOCreator.currentView = comtemp
                    }
                }
            }
        }
        // Entry type may have just been changed to 3 above, so such links take the edit path here.
        when(formEntryType)
        {
            2 -> {
                // add record for the selected calendar range, then cache the form for offline use
                val startTime = System.currentTimeMillis()
                // The returned form is not kept here; it is read back from ZOHOCreator.currentForm
                // after the when block.
                ZOHOCreatorFormUtil.getFormForAddRecord(ZOHOCreator.currentView!!, calSelectedStartDate, calSelectedEndDate, calGroupedFieldParams, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                try {
                    val currentForm = ZOHOCreator.currentForm!!
                    val formComponent = ZCComponent(currentForm.appOwner, currentForm.appLinkName, ZCComponentType.FORM, currentForm.componentName, currentForm.componentLinkName, -1)
                    // Both the current form and current view must be non-null here; any exception
                    // in this step is swallowed so the add form still loads.
                    ZCOfflineUtil.updateComponentStoredInformationForOffline(ZOHOCreator.currentApplication, formComponent, ZCBaseUtil.isNetworkAvailable(applicationInstance), null, currentForm, startTime, true, ZOHOCreator.currentView!!.componentLinkName)
                }
                catch (exp : Exception) {
                    // offline storage failures do not stop the form from loading
                }
            }

            3 -> {
                if(openurleditRecord)
                {
                    // In the link case the returned form is not kept; loadedForm comes from
                    // ZOHOCreator.currentForm below.
                    ZOHOCreatorFormUtil.getFormForEditRecord(ZOHOCreator.currentView!!, openurl_edit_record_id, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                }
                else
                {
                    // Otherwise the record id comes from the intent, and the returned form is
                    // kept, though it is still replaced below when currentForm is non-null.
                    loadedForm = ZOHOCreatorFormUtil.getFormForEditRecord(ZOHOCreator.currentView!!, intent_recordLinkIdWithDefaultMinusOne, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                }
            }

            6 -> {
                if(openurleditRecord)
                {
                    ZOHOCreatorFormUtil.getFormForEditRecord(ZOHOCreator.currentView!!, openurl_edit_record_id, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                }
                else
                {
                    loadedForm = ZOHOCreatorFormUtil.getFormForEditRecord(ZOHOCreator.currentView!!, intent_recordLinkIdWithDefaultMinusOne, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                }
            }

            1 -> {
                ZOHOCreatorFormUtil.getSelectedForm(zcComponent!!, ZCBaseUtil.isNetworkAvailable(applicationInstance));
                if(ZOHOCreator.currentForm != null) {
                    // Sync status is set only when a form was actually loaded.
                    ZCOfflineUtil.setDBSyncStatus(ZOHOCreator.currentForm!!);
                }
            }

            5 -> {
                // The lookup field is read from the shared user object store; the cast fails if
                // that key holds nothing or another type.
                var lookUpField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField;
                ZOHOCreatorFormUtil.getFormForAddToLookup(lookUpField);
                // The add form comes from the field itself, which is why type 5 is excluded from
                // the currentForm override below.
                loadedForm = lookUpField.getLookupForm()!!;

            }

        }
        if(formEntryType != 5 && ZOHOCreator.currentForm != null){
            loadedForm = ZOHOCreator.currentForm!!;
        }
        // The block yields true whenever it finishes; any exception thrown inside leaves the block
        // and is left to executeAsync.
        true
    }
    postValueActionEvent(result)
}
