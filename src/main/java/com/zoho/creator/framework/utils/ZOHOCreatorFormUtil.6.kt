package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ZOHOCreatorFormUtil {

    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    private var lockForFormulaThread = ReentrantLock()
    private var condition: Condition = lockForFormulaThread.newCondition()

    @JvmStatic
    @Throws(ZCException::class)
    fun insertIntoLookupOfflineChoice(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, values: MutableList<String>, tableSchema: HashMap<Int, String>) {
        // Shares the class-level monitor with createOfflineLookupTable and getSelectedForm, so
        // table creation, inserts and form fetches run one at a time.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            val recordDBHelper = ZOHOCreator.getRecordDBHelper()
            val tableNameForOfflineLookupTable = recordDBHelper!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
            val size = values.size
            for (i in 0 until size) {
                var tempVal = values[i]
                val type = tableSchema[i]
                // Index i of values matches key i of the schema returned by
                // createOfflineLookupTable. DATE values are parsed with the form's date format and
                // replaced in place by epoch milliseconds, so the real column holds a sortable
                // number. Empty strings are stored unchanged.
                if (type != null && type == "DATE") {
                    // A subform field takes its date format from the form that owns the subform,
                    // not from the subform itself.
                    val dateFormat: String = if (field.isSubformField) {
                        field.baseForm!!.baseSubFormField!!.baseForm!!.dateFormat
                    } else {
                        field.baseForm!!.dateFormat
                    }
                    if (tempVal.isNotEmpty()) {
                        val dateFormatObj = SimpleDateFormat(dateFormat)
                        val date = dateFormatObj.parse(tempVal)
                        tempVal = date.time.toString()
                    }
                }
                values[i] = tempVal
            }
            recordDBHelper.insertIntoLookupOfflineChoice(tableNameForOfflineLookupTable, values)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun createOfflineLookupTable(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, columnNames: List<String>): HashMap<Int, String> {
        synchronized(ZOHOCreatorFormUtil::class.java) {
            var columnStr = ""
            val tableSchema = HashMap<Int, String>()
            var type: Int
            val primaryKey = "key"
            val computedValueKey = "value"
            val size = columnNames.size
            for (i in 0 until size) {
                var columnName = columnNames[i]
                // Example: columnNames ["key", "value", "Due"] with Due a date field gives
                // "zclookup_key text PRIMARY KEY, zclookup_value text, zclookup_Due real" and the
                // schema {0: TEXT, 1: TEXT, 2: DATE}.
                columnStr += if (columnName == primaryKey) {
                    columnName = "zclookup_$columnName text PRIMARY KEY"
                    tableSchema[i] = "TEXT"
                    columnName
                } else if (columnName == computedValueKey) {
                    columnName = "zclookup_$columnName text"
                    tableSchema[i] = "TEXT"
                    columnName
                } else {
                    val lookupCriteriaFieldType = field.lookupCriteriaFieldTypes[columnName]
                    // Columns without a known criteria field type get no definition
                    if (lookupCriteriaFieldType != null) {
                        type = lookupCriteriaFieldType
                        val fieldType = ZCFieldType.getFieldType(type)
                        val isDateField = ZCFieldType.isDateField(fieldType)
                        if (isDateField) {
                            columnName = "zclookup_$columnName real"
                            tableSchema[i] = "DATE"
                            columnName
                        } else {
                            columnName = "zclookup_$columnName text"
                            tableSchema[i] = "TEXT"
                            columnName
                        }
                    } else {
                        ""
                    }
                }
                if (i != columnNames.size - 1) {
                    columnStr += ", "
                }
            }
            val recordDBHelper = ZOHOCreator.getRecordDBHelper()
            recordDBHelper!!.createTableForLookupOfflineChoice(recordDBHelper.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName), columnStr, recordDBHelper.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName))
            return tableSchema
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, isForceRefresh: Boolean, isScript: Boolean): ZCForm {
        synchronized(ZOHOCreatorFormUtil::class.java) {
            val currentTime = System.currentTimeMillis()
            // The V2 path hands off the whole fetch, so the meta file cache, rules and formulas
            // below do not run for it.
            if (ZOHOCreator.isV2API()) {
                return ZOHOCreatorNew.getSelectedFormV2(component, isForceRefresh)
            }
            val params = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
            val pair = if (ZOHOCreator.isBookingsServiceApi()) {
                ZCURL.formMetaV2URL(component.appLinkName, component.componentLinkName, component.appOwner, 1, params)
            } else {
                ZCURL.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, params)
            }
            // Cached meta path, e.g. app "a", owner "o", component "c" gives
            // <filesDir>/a_o_c_meta.json.
            val fileName = ZOHOCreator.getFilesDir() + '/' + component.appLinkName + '_' +
                           component.appOwner + '_' + component.componentLinkName + "_meta.json"
            val file = File(fileName)
            var responseStr: String? = null
            // The network is skipped only when no refresh is forced, a cached file exists and the
            // component may be stored offline.
            if (isForceRefresh || !file.exists() || !component.shouldStoredInOffline) {
                try {
                    responseStr = if (!ZOHOCreator.isBookingsServiceApi()) {
                        NetworkUtil.postURL(pair!!.url, pair.nvPair)
                    } else {
                        var str = NetworkUtil.postURLUsingGETMethod(pair, "FormMetaApi")
                        if (str != null) {
                            // Wrapped under "response" so it parses the same way as the
                            // non-bookings response.
                            str = "{\"response\":$str}"
                        }
                        str
                    }
                } catch (e: ZCException) {
                    // Only a network-unavailable error with a usable cached file is swallowed.
                    // responseStr then stays null and the cached meta is read below.
                    if (!e.isNetworkUnAvailableException || !file.exists() || !component.shouldStoredInOffline) {
                        throw e
                    }
                }
            }
            var isDataFromServer = true

            // Fall back to the stored meta when nothing came from the server
            if (responseStr == null) {
                isDataFromServer = false
                responseStr = ZOHOCreator.readResponseFromFile(file)
            }

            var form = parseForForm(responseStr!!, component.appLinkName, component.appOwner, component.queryString, false, isForceRefresh)

            if (form != null) {
                //Offline Storage operation
                if (isDataFromServer && file.exists()) {
                    try {
                        val responseObject = JSONObject(responseStr)
                        val jsonObject = JSONObject(ZOHOCreator.readResponseFromFile(file))
                        if (jsonObject.has("response")) {

                            val formComp = jsonObject.getString("response")
                            val response = JSONObject(formComp)

                            if (response.has("haseditonload")) {

                                val formComponent = responseObject.getString("response")
                                val offlineResponse = JSONObject(formComponent)
                                offlineResponse.put("haseditonload", true)
                            }
                        }

                        ZOHOCreator.writeResponseToFile(responseObject.toString(), file)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                //Offline Storage operation end
                var listOfFields: MutableList<ZCField>? = form.fields
                // Any two fields sharing a fieldName fail the whole fetch with error code 2,
                // before the form becomes the current form.
                if (listOfFields != null) {
                    for (i in listOfFields.indices) {
                        for (j in listOfFields.indices) {
                            if (i != j && (listOfFields!![i].fieldName == listOfFields!![j].fieldName)) {
                                val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                                val exception = ZCException(message, 2, "Field linkName duplication in " + ZOHOCreator.getURLStringForException(pair!!.url, pair.nvPair))
                                exception.setApiDetails("Fetch form", pair.zcApi)
                                throw exception
                            }
                        }
                    }
                }

                // 1 marks a form opened directly. The add-record path uses 2 and add-to-lookup
                // uses 5, and the same number goes to callFormOnAddOnLoad.
                form!!.formType = 1
                ZOHOCreator.setCurrentForm(form)
                // Rules run first, then initial-value formulas, and the on-load action runs only
                // after any formula threads have finished.
                checkAndExecuteRules(form)
                // Cleared so that the map size afterwards counts only formula threads started for
                // this form. A non-empty map blocks this call on the condition until it is
                // signalled. An interrupt ends the wait quietly and the form is still returned.
                calculateFormulaThreadPoolMap.clear()
                checkAndExecuteFormulaForInitialValues(form)
                condition= lockForFormulaThread.newCondition()
                if(calculateFormulaThreadPoolMap.size>0){
                    lockForFormulaThread.withLock {
                        try {
                            condition!!.await()
                        }catch (ex:InterruptedException){
                            //Do Nothing on exception
                        }
                    }
                }
                if(form.hasOnLoad()) {
                    callFormOnAddOnLoad(form, 1)
                }
                return form
            } else {
                val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                val exception = ZCException(message, 2, ZOHOCreator.getResourceString().getString("unable_to_get") + ZOHOCreator.getURLStringForException(pair!!.url, pair.nvPair))
                exception.setApiDetails("Fetch form", pair.zcApi)
                throw exception
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddRecord(currentView: ZCReport, startDate: String?, endDate: String?, visibleDependentFields: List<BasicNameValuePair>?,
                            isForceRefresh: Boolean): ZCForm {

        val form: ZCForm
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.getFormForAddRecordV2(currentView, startDate, endDate, visibleDependentFields, isForceRefresh)
        } else {
            val formLinkName = currentView.baseFormLinkName
            val params = ArrayList<BasicNameValuePair>()
            // The start and end date fields and the dependent field values are sent only when a
            // start date is given. endDate may still be null here.
            if (startDate != null) {
                params.add(BasicNameValuePair(currentView.startDateField!!.fieldName, startDate))
                params.add(BasicNameValuePair(currentView.endDateField!!.fieldName, endDate))
                if (visibleDependentFields != null) {
                    for (dependentParams in visibleDependentFields) {
                        params.add(dependentParams)
                    }
                }

            }
            params.add(BasicNameValuePair("viewLinkName", currentView.componentLinkName))
            params.addAll(ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent))
            // 2 marks a form opened to add a record from a report. The same value is passed to
            // callFormOnAddOnLoad.
            form = getForm(currentView.appLinkName, formLinkName, currentView.appOwner, 2, params, isForceRefresh, currentView.queryString)
            ZOHOCreator.setCurrentForm(form)
            form!!.setViewForAdd(ZOHOCreator.getCurrentView())
            checkAndExecuteRules(form)
            // The same clear-then-wait sequence as in getSelectedForm, so on-load runs after the
            // formula threads started for this form.
            calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            if(calculateFormulaThreadPoolMap.size>0){
                lockForFormulaThread.withLock {
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing on exception
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 2)
            }
            return form
        }
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddToLookup(lookupField: ZCField): ZCForm {
        var form: ZCForm
        var params: List<BasicNameValuePair>
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.getFormForAddToLookupV2(lookupField)
        } else if (ZOHOCreator.isBookingsServiceApi()) {
            val component = lookupField.refFormComponent
            params =getRelatedParamsForBookingsForm(lookupField.baseForm, lookupField)
            // Lookup-add forms are always force-refreshed, so no cached meta is used for them.
            form = getForm(component!!.appLinkName, component.componentLinkName, component.appOwner, 5, params, true, null)
            lookupField.setLookupForm(form)
            checkAndExecuteRules(form)
            calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            if(calculateFormulaThreadPoolMap.size>0){
                lockForFormulaThread.withLock {
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 5)
            }
            return form
        }else {
            val lookupForm = lookupField.refFormComponent
            params =getRelatedParamsForForm(lookupField.baseForm, lookupField)
            // The non-bookings lookup form is built from params taken from the field's base form,
            // and it is always fetched fresh.
            form = getForm(lookupForm!!.appLinkName, lookupForm.componentLinkName, lookupForm.appOwner, 5, params, true, null)
            lookupField.setLookupForm(form)
            checkAndExecuteRules(form)
            // The same clear-then-wait sequence as in getSelectedForm, so on-load runs after the
            // formula threads started for this form.
            calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(form)
            condition= lockForFormulaThread.newCondition()
            if(calculateFormulaThreadPoolMap.size>0){
                lockForFormulaThread.withLock {
                    try {
                        condition!!.await()
                    }catch (ex:InterruptedException){
                        //Do Nothing
                    }
                }
            }
            if(form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 5)
            }
            return form
        }
    }
}
