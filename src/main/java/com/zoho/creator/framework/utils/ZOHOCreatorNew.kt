/*
 * Fetches form metadata, user details and report actions from the server and turns each response
 * into model objects. When the network is unavailable, some paths fall back to JSON or XML files
 * cached under the app's files directory. Each form loader follows the same path: build the
 * request with ZCURLNew, fetch it with NetworkUtil, parse it with JSONParserNew, then set a form
 * type (1 selected form, 2 add record, 3 edit record, 4 bulk edit, 5 add to lookup). Most loaders
 * then store the form in ZOHOCreator.currentForm and run rules, initial formulas and the on-load
 * request, in that order. For offline submission, insertIntoOfflineTable flattens each field value
 * through getValuesToInsertIntoOfflineTable, recursing into subform rows, and writes rows through
 * ZOHOCreator.recordDBHelper.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser

import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.NoSuchPaddingException

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state. All work is done in the companion object, which reads and writes shared
 * ZOHOCreator state such as currentForm, currentView and recordDBHelper.
 */
class ZOHOCreatorNew {
    companion object {

        /**
         * Returns the signed-in user. The server is called only when isRefreshCall is true or no
         * cached user file exists. Otherwise the cached text is parsed: the XML file is preferred
         * when it exists, and the JSON file is used when it does not. A fresh network response
         * replaces both cache files with one JSON file. A network-unavailable error is tolerated
         * only when a cache file exists; any other error, or an empty result from every source,
         * throws a ZCException.
         */
        fun getZOHOUserObject(isRefreshCall: Boolean): ZOHOUser {
            var isUserFileAvailable: Boolean
            val userInfoJSONFile = ZCFileUtil.getUserInfoJSONFile()
            val userInfoFile = ZCFileUtil.getUserInfoFile()
            isUserFileAvailable = false
            // Either cache format counts as available, so an XML file on its own is enough to skip
            // the network on a non-refresh call.
            if(userInfoJSONFile.exists() || userInfoFile.exists()){
                isUserFileAvailable = true
            }

            var response : String?
            var isXMLResponse = false
            var isHaveResponse = false
            val request = ZCURLNew.getUserDetailsURLV2()
            // Example: isRefreshCall false with the JSON file present means no request is made;
            // response stays null and the cache is read below.
            if(isRefreshCall || !isUserFileAvailable){
                try {
                    response = NetworkUtil.postURLUsingGETMethod(request, "User Details API") as String?
                } catch (e: ZCException) {
                    // The error is swallowed only when it is a network-unavailable error and a
                    // cache file exists to fall back on. Any other failure reaches the caller.
                    if(!e.isNetworkUnAvailableException || !isUserFileAvailable){
                        throw e
                    }
                    response = null
                }
            }else{
                response = null
            }

            // Reached when there was no network call, the call failed offline, or the server
            // returned empty text. isHaveResponse is set here to mark the text as cache-sourced,
            // which later stops it being written back.
            if(response == null || response.isEmpty()){
                isHaveResponse = true
                // The XML file wins when both files exist. After any successful network fetch only
                // the JSON file remains, so later reads take the JSON branch.
                if(userInfoFile.exists()){
                    isXMLResponse = true
                    response = ZOHOCreator.readResponseFromFile(userInfoFile)
                }else{
                    response = ZOHOCreator.readResponseFromFile(userInfoJSONFile)
                }
            }

            // Still empty after the cache read, for example because the chosen cache file held
            // nothing, so there is no user to parse.
            if(response == null || response.isEmpty()){
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "User details response is empty")
            }

            var userObject : ZOHOUser? = null
            // Text read from the XML file is parsed as an XML document into a new ZOHOUser. All
            // other text goes through the JSON V2 parser, which may return null.
            if(isXMLResponse){
                userObject = ZOHOUser()
                val doc = ZOHOCreator.convertXMLStringToDocument(response)
                XMLParserKt.setZohoUserDetailsFromDocument(userObject, doc, isRefreshCall, true)
            }else {
                userObject = JSONParserNew.parseForUserDetailsV2(response)
            }

            if(userObject != null){
                // Only network responses are cached. Rewriting cache-sourced text would be
                // redundant, and for XML text it would put XML into the JSON file.
                if(!isHaveResponse) {
                    // Both old files are removed before the write, so the XML file can no longer
                    // shadow the newer JSON response on later reads.
                    if (userInfoJSONFile.exists()) {
                        userInfoJSONFile.delete()
                    }
                    if (userInfoFile.exists()) {
                        userInfoFile.delete()
                    }
                    ZOHOCreator.writeResponseToFile(response, userInfoJSONFile)
                }
                return userObject
            }else{
                // The parser returned null. The thrown error carries the request's API details so
                // the failure can be traced to the user-details call.
                var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),2, "")
                exp.setApiDetails("Fetch ZOHO User",request.zcApi)
                throw exp
            }
        }

        /**
         * The whole load runs inside synchronized(this) on the companion object, so concurrent
         * callers are serialized while they share ZOHOCreator.currentForm and the cache file. The
         * network is called when isOfflineMode is true, when no cache file exists, or when the
         * component is not marked for offline storage; otherwise the cached meta file is used
         * directly. A network response is parsed as V2, while cached text is checked for V2 format
         * first. The form fails with a ZCException if parsing fails or two fields share a name.
         */
        fun getSelectedFormV2(component: ZCComponent, isOfflineMode: Boolean): ZCForm {
            return synchronized(this){
                var startTime = System.currentTimeMillis()
                val queryParamsList = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
                val request = ZCURLNew.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, queryParamsList, false)
                var shouldStoredInOffline = component.shouldStoredInOffline
                // Cache file name joins app, owner and component link names. Example: app1, owner1
                // and form1 give <filesDir>/app1_owner1_form1_meta.json, the same file getFormV2
                // and getFormForEditRecordV2 use for that form.
                val filePath = ZOHOCreator.getFilesDir().toString() +"/"+component.appLinkName+"_" + component.appOwner+"_" + component.componentLinkName+"_meta.json"
                val file = File(filePath)
                var response : String?
                var isFileResponse = false

                // Example: isOfflineMode false, file present and shouldStoredInOffline true means
                // no request is made and the cached file is parsed.
                if(isOfflineMode || !file.exists() || !shouldStoredInOffline){
                    try {
                        response = NetworkUtil.postURLUsingGETMethod(request, "FormMetaV2Api")
                    } catch (e: ZCException) {
                        // Falling back needs all three: a network-unavailable error, an existing
                        // file and the offline-storage flag. Otherwise the original exception
                        // propagates.
                        if(!e.isNetworkUnAvailableException || !file.exists() || !shouldStoredInOffline){
                            throw e
                        }else{
                            response = null
                        }
                    }
                }else{
                    response = null
                }

                if(response == null){
                    isFileResponse = true
                    response = ZOHOCreator.readResponseFromFile(file)
                }

                var currentForm : ZCForm?
                if(isFileResponse){
                    if(ZOHOCreatorFormUtil.isV2FormMeta(response)){
                        currentForm = JSONParserNew.parseForFormV2(response, component.appLinkName, component.appOwner, component.queryString, false, isOfflineMode)
                        if(currentForm==null){
                            var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                            exp.setApiDetails("Fetch form",request.zcApi)
                            throw exp
                        }
                    }else{
                        currentForm = parseForForm(response, component.appLinkName, component.appOwner, component.queryString, false, isOfflineMode)
                        if(currentForm==null){
                            var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                            exp.setApiDetails("Fetch form",request.zcApi)
                            throw exp
                        }
                    }

                }else{
                    // Network responses from this endpoint are always parsed as V2 metadata.
                    currentForm = JSONParserNew.parseForFormV2(response, component.appLinkName, component.appOwner, component.queryString, false, isOfflineMode)
                    if(currentForm==null){
                        var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                        exp.setApiDetails("Fetch form",request.zcApi)
                        throw exp
                    }
                }

                // The cache is refreshed only when a file already exists; this path never creates
                // a new cache file. JSON errors are printed and ignored, so the form is still
                // returned with the old file left in place.
                if(!isFileResponse && file.exists()){
                    try {
                        var responseObject = JSONObject(response)
                        var existingResponse1 = ZOHOCreator.readResponseFromFile(file)
                        var existingResponseJSON = JSONObject(existingResponse1)
                        if(existingResponseJSON.has("response")){
                            // The cached "response" value is read as a string and reparsed. If it
                            // carries haseditonload, the flag is copied as true onto the new
                            // response so it survives the refresh.
                            if(JSONObject(existingResponseJSON.getString("response")).has("haseditonload")){
                                val newResponseJSON = JSONObject(responseObject.getString("response"))
                                newResponseJSON.put("haseditonload",true)
                                // The new "response" keeps its original shape: a nested object
                                // stays an object, and a string-encoded object is written back as
                                // a string.
                                responseObject.put("response", if (responseObject.get("response") is JSONObject) newResponseJSON else newResponseJSON.toString())
                            }
                        }
                        ZOHOCreator.writeResponseToFile(responseObject.toString(), file)
                    } catch ( e:JSONException) {
                        e.printStackTrace()
                    }

                }

                // Every pair of fields is compared by name, and any duplicate aborts the load.
                // Example: fields named a, b, a fail when i=0 meets j=2. getFields must return a
                // non-null form here, and the !! assumes the parse checks above succeeded.
                var headerFields = currentForm!!.getFields()
                if(headerFields!=null) {
                    val length = headerFields.size
                    for (i in 0 until length) {
                        var fieldOfHeader = headerFields.get(i);
                        val count = headerFields.size
                        for (j in 0 until count) {
                            if(i!=j) {
                                var subsequentHeaderField = headerFields.get(j)
                                if(fieldOfHeader.getFieldName() == subsequentHeaderField.getFieldName()){
                                    var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Field linkName duplication in " + ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                                    exp.setApiDetails("Fetch form",request.zcApi)
                                    throw exp
                                }
                            }
                        }
                    }
                }
                // Type 1 marks the selected form. It is published as ZOHOCreator.currentForm
                // before rules, initial formulas and the on-load request run, so those steps see
                // it as the current form.
                currentForm.setFormType(1)
                ZOHOCreator.currentForm = currentForm
                ZOHOCreatorFormUtil.checkAndExecuteRules(currentForm)
                ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(currentForm)
                if (currentForm.hasOnLoad()) {
                    callFormOnAddOnLoadV2(currentForm, 1)
                }
                currentForm
            }
        }

        /**
         * Always tries the network first, with no cache-first shortcut. It falls back to the
         * cached meta file only on a network-unavailable error when that file exists. The formType
         * passed in is sent in the request and stamped on the parsed form. A null parse throws a
         * fetch-form ZCException.
         */
        private fun getFormV2(appLinkName: String, linkName: String, appOwner: String, formType : Int, queryParams: List<BasicNameValuePair>, isOfflineMode: Boolean, queryString: String?) : ZCForm{
            val filePath = ZOHOCreator.getFilesDir().toString() +"/"+appLinkName+"_" +appOwner+"_" +linkName+"_meta.json"
            val file = File(filePath)
            val request = ZCURLNew.formMetaURL(appLinkName, linkName, appOwner, formType, queryParams, false)
            var response : String?
            try{
                response = NetworkUtil.postURLUsingGETMethod(request, "FormMetaApi")
            }catch(e:ZCException){
                if(!e.isNetworkUnAvailableException || !file.exists()){
                    throw e
                }else{
                    response = null
                }

            }

            if(response == null){
                response = ZOHOCreator.readResponseFromFile(file)
            }
            var currentForm = JSONParserNew.parseForFormV2(response, appLinkName, appOwner, queryString, false, isOfflineMode)
            if(currentForm!=null){
                currentForm.setFormType(formType)
                // Only add-record forms (type 2) create a cache file. They do so only when none
                // exists yet, the form has no on-load action, and checkFormHasDeluge reports none,
                // so forms that need server logic are not cached.
                if(formType==2){
                    val filePath = ZOHOCreator.getFilesDir().toString()+"/"+appLinkName+"_" +appOwner+"_" +linkName+"_meta.json"
                    val file = File(filePath)
                    if(!file.exists() && !currentForm.hasOnLoad() && !ZCOfflineUtil.checkFormHasDeluge(currentForm)){
                        ZOHOCreator.writeResponseToFile(response, file)
                    }
                }
                return currentForm
            }else{
                var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                exp.setApiDetails("Fetch form",request.zcApi)
                throw exp
            }

        }

        /**
         * Builds request parameters for a new record in the report's base form, loads it as type 2
         * through getFormV2, then runs rules, initial formulas and on-load. When rec_data is
         * given, the report's start-date field must be non-null: its name is paired with rec_data.
         * If the end-date field has a different name, that field is paired with zc_SharedBy, and
         * relatedParams are appended. Query-string params and viewLinkName are always added.
         */
        fun getFormForAddRecordV2(currentView: ZCReport, rec_data: String?, zc_SharedBy: String?, relatedParams: List<BasicNameValuePair>?, isOfflineMode: Boolean): ZCForm {
            val formLinkName = currentView.getBaseFormLinkName()
            val defaultParams: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
            if (rec_data != null) {
                val startDate = currentView.getStartDateField()
                defaultParams.add(BasicNameValuePair(startDate!!.fieldName, rec_data))
                // Example: start and end date fields both named Date_field add one parameter.
                // Different names add a second parameter for the end field.
                if (currentView.getStartDateField()!!.fieldName != currentView.getEndDateField()!!.fieldName) {
                    defaultParams.add(BasicNameValuePair(currentView.getEndDateField()!!.fieldName, zc_SharedBy))
                }
                if (relatedParams != null) {
                    for (relatedParam in relatedParams) {
                        defaultParams.add(relatedParam)
                    }
                }
            }
            defaultParams.addAll(ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent))
            val viewLinkName = currentView.componentLinkName
            defaultParams.add(BasicNameValuePair("viewLinkName", viewLinkName))
            val formForAdd = getFormV2(currentView.appLinkName, formLinkName, currentView.appOwner, 2, defaultParams, isOfflineMode, currentView.queryString)
            ZOHOCreator.currentForm = formForAdd
            // The add view stored on the form is ZOHOCreator.currentView.
            // getRelatedParamsForFormV2 reads it later to send recType and viewLinkName.
            formForAdd.setViewForAdd(ZOHOCreator.currentView)
            ZOHOCreatorFormUtil.checkAndExecuteRules(formForAdd)
            ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(formForAdd)
            if (formForAdd.hasOnLoad()) {
                callFormOnAddOnLoadV2(formForAdd, 2)
            }
            return formForAdd
        }

        /**
         * Loads the form used to add a new entry from a lookup field, as type 5. The field must
         * have both a referenced form component and a base form, or the !! throws. The related
         * params describe the lookup chain from the base form, and isOfflineMode is always passed
         * as true. The new form is attached to the field before rules, formulas and on-load run.
         */
        fun getFormForAddToLookupV2(lookupField: ZCField): ZCForm {
            val selectedComponent: ZCComponent? = lookupField.getRefFormComponent()
            val baseform: ZCForm? = lookupField.getBaseForm()
            var list = getRelatedParamsForFormV2(baseform!!, lookupField)
            var formLinkName = selectedComponent!!.componentLinkName
            var form = getFormV2(selectedComponent.appLinkName, formLinkName, selectedComponent.appOwner, 5, list, true, null)
            lookupField.setLookupForm(form)
            ZOHOCreatorFormUtil.checkAndExecuteRules(form)
            ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(form)
            if (form.hasOnLoad()) {
                callFormOnAddOnLoadV2(form, 5)
            }
            return form
        }

        /**
         * Loads the report's base form pre-filled for one record as type 3. The network is used
         * when isOfflineMode is true or no cached meta file exists; otherwise the cache is read. A
         * network-unavailable error falls back to the cache when the file exists. When
         * isOfflineMode is false, values from the local record table overwrite matching fields.
         * The method does not run initial-value formulas, and on-load goes through
         * callFormEditOnAddOnLoad with the record ID.
         */
        fun getFormForEditRecordV2(currentView: ZCReport, recordLinkId: String, isOfflineMode: Boolean): ZCForm {
            val appName = currentView.appLinkName
            val appOwnerName = currentView.appOwner
            val viewLinkName = currentView.componentLinkName
            val formLinkName = currentView.getBaseFormLinkName()
            val params = ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)
            if (params != null) {
                var i = 0
                // Removes recLinkID and viewLinkName entries from the query params. Decrementing i
                // after removeAt keeps the index on the element that shifted into the freed slot.
                // Example: [recLinkID, viewLinkName, x] removes both at index 0 and keeps x.
                while (i < params.size) {
                    val param = params[i]
                    val name = param.name
                    if ((name == "recLinkID") || (name == "viewLinkName")) {
                        params.removeAt(i)
                        i--
                    }
                    i++
                }
            }

            // Same cache file as the add and selected-form paths for this base form, so a file
            // written by getFormV2 for adding is reused here.
            val filePath = ZOHOCreator.getFilesDir().toString() +"/"+appName+"_" +appOwnerName+"_" +currentView.getBaseFormLinkName()+"_meta.json"
            val file = File(filePath)
            val request = ZCURLNew.editFormMetaURL(appOwnerName, appName, viewLinkName, formLinkName, recordLinkId, params)
            var response : String?
            if(isOfflineMode || !file.exists()){
                try{
                    response = NetworkUtil.postURLUsingGETMethod(request, "EditFormMetaV2Api")
                }catch(e:ZCException){
                    if(!e.isNetworkUnAvailableException || !file.exists()){
                        throw e
                    }else{
                        response = null
                    }
                }
            }else{
                response = null
            }

            if(response == null){
                response = ZOHOCreator.readResponseFromFile(file)
            }
            val currentFormForExistingRecord = JSONParserNew.parseForFormV2(response, appName, appOwnerName, null, true, isOfflineMode)
            // Local values are merged only when not in offline mode and the DB helper exists. The
            // table is named zc_<app>_<owner>_<report>, for example zc_app1_owner1_report1, and
            // the row is looked up by record ID.
            if (!isOfflineMode) {
                val helper = ZOHOCreator.recordDBHelper
                if (helper != null && currentFormForExistingRecord != null) {
                    val tableName = "zc_" + currentView.appLinkName + '_' +
                            currentView.appOwner + '_' + currentView.componentLinkName
                    val valuesMap = helper.readValueFromTableWithRecId(tableName, "" + recordLinkId.toString())
                    val fields = currentFormForExistingRecord!!.getFields()
                    for (field in fields) {
                        val fieldName = field.getFieldName()
                        // Only fields whose names appear in the stored row get a new
                        // ZCRecordValue. Other fields keep the values from the metadata response.
                        if (valuesMap.containsKey(fieldName)) {
                            field.recordValue = ZCRecordValue(field, valuesMap.get(fieldName))
                        }
                    }
                }
            }
            if (currentFormForExistingRecord != null) {
                // The form records the edit view and record ID, which getRelatedParamsForFormV2
                // later sends as viewLinkName and recordLinkID for this form.
                currentFormForExistingRecord.setFormType(3)
                ZOHOCreator.currentForm = currentFormForExistingRecord
                currentFormForExistingRecord.setViewForEdit(currentView)
                currentFormForExistingRecord.setViewForEditRecordID(recordLinkId)
                currentFormForExistingRecord.addEditRecord(recordLinkId)
                ZOHOCreatorFormUtil.checkAndExecuteRules(currentFormForExistingRecord)
                if (currentFormForExistingRecord.hasOnLoad()) {
                    ZOHOCreatorFormUtil.callFormEditOnAddOnLoad(currentFormForExistingRecord, recordLinkId, 3)
                }
                return currentFormForExistingRecord
            } else {
                var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                exp.setApiDetails("Fetch form for edit record",request.zcApi)
                throw exp
            }

        }

        /**
         * Builds the bulk-edit form for the records of ZOHOCreator.currentView, which must be
         * non-null. The metadata always comes from the network, with no cache fallback. Each
         * record's ID is registered on the form as type 4. Despite the nullable return type, it
         * returns a form or throws.
         */
        fun getFormForBulkEditRecordsV2(records: List<ZCRecord>): ZCForm? {
            val currentView = ZOHOCreator.currentView
            val appName = currentView!!.appLinkName
            val appOwnerName = currentView.appOwner
            val viewLinkName = currentView.componentLinkName
            val formLinkName = currentView.getBaseFormLinkName()
            val request = ZCURLNew.bulkEditFormMetaURL(appName, appOwnerName, viewLinkName, formLinkName)
            var response = NetworkUtil.postURLUsingGETMethod(request, "BulkEditFormMetaV2Api")
            var currentForm = JSONParserNew.parseForFormV2(response, appName, appOwnerName, "", true, false)
            if (currentForm != null) {
                currentForm.setFormType(4)
                ZOHOCreator.currentForm = currentForm
                currentForm.setViewForBulkEdit(ZOHOCreator.currentView)
                for (i in records.indices) {
                    val record = records[i]
                    currentForm.addEditRecord(record.recordId)
                }
                return currentForm
            } else {
                var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(request.url, request.nvPair))
                exp.setApiDetails("Fetch bulk edit form",request.zcApi)
                throw exp
            }

        }

        /**
         * Sends the form's current data, produced by getJsonDataForWorkflowActionV2, as the POST
         * body of the on-load request, together with the lookup-chain params for its base lookup
         * field. The response's form events are then applied back onto zcForm by
         * parseAndCallFormEventsV2. formType is passed to the URL builder so the server knows
         * which kind of form is loading.
         */
        fun callFormOnAddOnLoadV2(zcForm: ZCForm, formType: Int) {
            val inputJSON = zcForm.getJsonDataForWorkflowActionV2(false).toString()
            val list: ArrayList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
            list.addAll(getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))
            val request = ZCURLNew.formOnload(zcForm.appLinkName, zcForm.componentLinkName, zcForm.appOwner, list, formType)
            val response = NetworkUtil.postURLUsingPostMethod(request, "FormOnload", inputJSON)
            JSONParserNew.parseAndCallFormEventsV2(response, zcForm, false, false, false, true,false)

        }

        /**
         * Writes one offline submission row for the form and returns a one-item list holding
         * rec_link. rec_link must be non-null and serves both as REC_ID and as the pushedTime
         * suffix in saved media file names. Each field's values come from
         * getValuesToInsertIntoOfflineTable under bracketed column names, and hidden and disabled
         * field names are stored as comma lists. ZOHOCreator.recordDBHelper must be set.
         */
        internal fun insertIntoOfflineTable(zcForm: ZCForm, action: String, rec_link: String?, tableName: String, syncStatus: String): List<String?> {
            val fieldTypes: List<ZCField> = zcForm.getFields()
            val recordValues: HashMap<String?, String?> = HashMap()
            val pushedTime = rec_link
            val recordLinkId = rec_link!! + ""
            recordValues["REC_ID"] = recordLinkId
            recordValues["APP_OWNER"] = zcForm.appOwner
            recordValues["APP_LINK_NAME"] = zcForm.appLinkName
            recordValues["ERROR_MES"] = ""
            recordValues["SYNC_STATUS"] = syncStatus
            recordValues["FORM_TYPE"] = zcForm.getFormType().toString() + ""
            val recIds: MutableList<String?> = java.util.ArrayList<String?>()
            recIds.add(rec_link)
            var hiddenFields: String? = ""
            var disabledFields: String? = ""
            for (j in fieldTypes.indices) {
                val field = fieldTypes[j]
                val zcRecordValue = field.getRecordValue()
                val recordMap: MutableMap<String?, String?> = ZOHOCreatorNew.getValuesToInsertIntoOfflineTable(field, zcRecordValue, zcForm, pushedTime)
                for ((key, value) in recordMap) {
                    // Field columns are wrapped in square brackets, keeping them distinct from
                    // fixed columns such as REC_ID and SYNC_STATUS, which are written unbracketed.
                    val columnName = "[" + (key as String) + "]"
                    recordValues.put(columnName, value as String)
                }
                // Hidden section fields are listed only when isSectionHiddenCheckForOffline
                // agrees; other hidden fields always are. Example: hidden fields a and c give
                // "a,c".
                if (field.isHidden() && (field.type != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(field))) {
                    if (hiddenFields!!.length == 0) {
                        hiddenFields = field.getFieldName()
                    } else {
                        hiddenFields += "," + field.getFieldName()!!
                    }
                }
                if (field.isDisabled()) {
                    if (disabledFields!!.length == 0) {
                        disabledFields = field.getFieldName()
                    } else {
                        disabledFields += "," + field.getFieldName()!!
                    }
                }

            }
            recordValues.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
            recordValues.put("ZC_FORM_DISABLED_FIELDS", disabledFields)
            val geoPoints = zcForm.getGeoLocation()
            // Location is stored as "latitude,longitude" only when geo-location is enabled and a
            // point is present; otherwise the column is not set.
            if (zcForm.isGeoLocationEnabled() && (geoPoints != null)) {
                recordValues.put("ZC_GEO_LOCATION", geoPoints.latitude.toString() + "," + geoPoints.longitude)
            }
            val helper = ZOHOCreator.recordDBHelper!!
            helper.insertValueIntoTableForOfflineSubmissions(tableName, recordValues, rec_link.toString() + "")
            return recIds
        }

        private fun getValuesToInsertIntoOfflineTable(field: ZCField, value: ZCRecordValue?, form: ZCForm, pushedTime: String?): HashMap<String?, String?> {
            val values: HashMap<String?, String?> = HashMap<String?, String?>()
            if (value != null) {
                if (ZCFieldType.isMultiChoiceField(field.getType())) {
                    val valuesPair = value.getChoiceValues()
                    values.put(field.getFieldName(), "")
                    // Example: choice keys k1 and k2 give "k1#@zc_comma@#k2". No choices leaves
                    // the empty string put above.
                    if (valuesPair.size != 0) {
                        val valueToStore = StringBuffer()
                        for (i in valuesPair.indices) {
                            val choice: ZCChoice = valuesPair[i]
                            valueToStore.append(choice.key)
                            if (i != (valuesPair.size - 1)) {
                                valueToStore.append("#@zc_comma@#")
                            }
                        }
                        values.put(field.getFieldName(), valueToStore.toString())
                    }
                } else if (ZCFieldType.isSingleChoiceField(field.getType())) {
                    values.put(field.getFieldName(), "")
                    val singleChoiceValuePair = value.getChoiceValue()
                    if (singleChoiceValuePair != null) {
                        if (field.getType() != ZCFieldType.EXTERNAL_FIELD) {
                            // The allow-other key is stored with the typed text appended directly.
                            // External fields store key#split#value so both parts can be
                            // recovered. A missing choice leaves the empty string.
                            if (singleChoiceValuePair.key == ZCRecordValue.allowOtherChoiceKey) {
                                values.put(field.getFieldName(), singleChoiceValuePair.key!! + value.getOtherChoiceValue())
                            } else {
                                values.put(field.getFieldName(), singleChoiceValuePair.key)
                            }
                        } else {
                            values.put(field.getFieldName(), singleChoiceValuePair.key + "#split#" + singleChoiceValuePair.value)
                        }
                    }
                } else if (ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE == field.getType()) {
                    var fileObject: Any? = null
                    val filePath = value.getFilePath()
                    // Decryption failures are printed and ignored, leaving fileObject null so the
                    // in-memory file value is used instead.
                    if (filePath.length != 0) {
                        try {
                            fileObject = ZOHOCreatorFormUtil.decrypt(filePath)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        } catch (e: NoSuchPaddingException) {
                            e.printStackTrace()
                        } catch (e: InvalidKeyException) {
                            e.printStackTrace()
                        }
                    }
                    if (fileObject == null) {
                        fileObject = value.getFileValue()
                    }
                    val imageType = field.getImageType()
                    // Photo and signature values are saved to disk only when the image type is not
                    // 1, the value is empty or contains /data/, a file was selected and a file
                    // object exists. Otherwise an empty value stores "". A non-empty /data/ value
                    // with no file selected writes no entry, and the last else stores the value
                    // unchanged.
                    if ((imageType != 1) && ((value.value.length == 0) || value.value.contains("/data/"))) {
                        if ((value.isFileSelected && (imageType != 1)) && fileObject != null) {
                            var fileName: String?
                            if ((ZCFieldType.SIGNATURE == field.getType())) {
                                val helper = ZOHOCreator.recordDBHelper!!
                                // The image is written to <filesDir>/<form>_<field>_<pushedTime>.
                                // The true flag is passed only for signatures, and photos pass
                                // false.
                                helper.saveImage(fileObject, ZOHOCreator.getFilesDir().toString() + "/" + form.componentLinkName + '_' + field.getFieldName() + '_' + pushedTime, true)
                            } else {
                                val helper = ZOHOCreator.recordDBHelper!!
                                helper.saveImage(fileObject, ZOHOCreator.getFilesDir().toString() + "/" + form.componentLinkName + '_' + field.getFieldName() + '_' + pushedTime, false)
                            }
                            fileName = value.fileName
                            if (fileName == null || fileName == "") {
                                fileName = "image" + System.currentTimeMillis() + ".jpg"
                            }
                            if (field.isAnnotate && value.annotateJson != null && value.annotateJson!!.length > 0) {
                                // Stored as type@zcfp@path@zcfp@fileName, with @zcfp@annotateJson
                                // appended only for annotate fields that carry a non-empty
                                // annotation. Example: pushedTime 123 on field Photo of form F
                                // gives a path ending F_Photo_123.
                                values.put((field.getFieldName()), imageType.toString() + "@zcfp@" + ZOHOCreator.getFilesDir().toString() + "/" + form.componentLinkName + '_' + field.getFieldName() + '_' + pushedTime + "@zcfp@" + fileName + "@zcfp@" + value.annotateJson)
                            } else {
                                values.put((field.getFieldName()), imageType.toString() + "@zcfp@" + ZOHOCreator.getFilesDir().toString() + "/" + form.componentLinkName + '_' + field.getFieldName() + '_' + pushedTime + "@zcfp@" + fileName)
                            }
                        } else if (value.value.length == 0) {
                            values.put(field.getFieldName(), "")
                        }
                    } else {
                        values.put(field.getFieldName(), value.value)
                    }
                } else if (field.getType() == ZCFieldType.SUB_FORM) {
                    val subForm: ZCComponent? = field.getSubForm()
                    // Each added subform entry becomes its own row in
                    // zc_<app>_<owner>_<form>_<subform>. Its fields are flattened by the same
                    // method with the row's ID as pushedTime, and hidden and disabled lists are
                    // kept per row. subForm must be non-null once there is at least one entry.
                    val entries = field.getAddedSubFormEntries()
                    var subFormTopicIDs = java.util.ArrayList<String?>()
                    for (j in entries.indices) {
                        val entry: ZCRecord = entries.get(j)
                        var subFormValues: HashMap<String?, String?> = HashMap<String?, String?>()
                        val rowValues = entry.getValues()
                        // Each row's REC_ID is the current time in milliseconds, moved past the
                        // last ID handed out so no two rows share one. The same value is
                        // also the pushedTime used in that row's media file names.
                        var subFormPushedID: String = ZOHOCreatorFormUtil.nextSubFormRecID().toString()
                        subFormTopicIDs.add(subFormPushedID)
                        subFormValues.put("REC_ID", subFormPushedID + "")
                        val fields1 = rowValues.size
                        var hiddenFields: String? = ""
                        var disabledFields: String? = ""
                        for (k in 0 until fields1) {
                            val rowValue = rowValues.get(k)
                            val rowField = rowValue.getField()
                            val rowValueMap: MutableMap<String?, String?> = ZOHOCreatorNew.getValuesToInsertIntoOfflineTable(rowField, rowValue, form, subFormPushedID)
                            for ((key, value) in rowValueMap) {
                                val columnName = "[" + (key as String) + "]"
                                subFormValues.put(columnName, value as String)
                            }
                            if (rowField.isHidden() && (rowField.getType() != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(rowField))) {
                                if (hiddenFields!!.length == 0) {
                                    hiddenFields = rowField.getFieldName()
                                } else {
                                    hiddenFields += "," + rowField.getFieldName()!!
                                }
                            }
                            if (rowField.isDisabled()) {
                                if (disabledFields!!.length == 0) {
                                    disabledFields = rowField.getFieldName()
                                } else {
                                    disabledFields += "," + rowField.getFieldName()!!
                                }
                            }
                        }
                        subFormValues.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
                        subFormValues.put("ZC_FORM_DISABLED_FIELDS", disabledFields)
                        val helper1 = ZOHOCreator.recordDBHelper!!
                        helper1.insertValueIntoTableForOfflineSubmissions(("zc_" + form.appLinkName
                                + '_' + form.appOwner
                                + '_' + form.componentLinkName
                                + '_' + subForm!!.componentLinkName), subFormValues, subFormPushedID + "")
                    }
                    // The parent column receives the row IDs joined by commas. Example: rows 101
                    // and 102 give "101,102", and no entries give "".
                    val fids = StringBuffer()
                    for (j in subFormTopicIDs.indices) {
                        fids.append(subFormTopicIDs.get(j))
                        if (j != (subFormTopicIDs.size - 1)) {
                            fids.append(",")
                        }
                    }
                    values.put(field.getFieldName(), fids.toString())
                } else if (field.getType() == ZCFieldType.URL) {
                    values.put(field.getFieldName(), value.getUrlValueForSubmit())
                } else if (ZCFieldType.AUDIO == field.getType()) {
                    // Audio with a path stores path@zcfp@fileName only when a file was selected.
                    // An empty path stores "", and a path with no selected file writes no entry. A
                    // missing name defaults to audio<millis>.mp3.
                    if (value.filePath.length > 0) {
                        if (value.isFileSelected) {
                            var fileName = value.fileName
                            if (fileName == null || fileName == "") {
                                fileName = "audio" + System.currentTimeMillis() + ".mp3"
                            }
                            values.put((field.getFieldName()), value.filePath + "@zcfp@" + fileName)
                        }
                    } else {
                        values.put(field.getFieldName(), "")
                    }
                } else if (ZCFieldType.VIDEO == field.getType()) {
                    // Video follows the audio rules, including the .mp3 default name, which is
                    // built with the literal "## video" prefix.
                    if (value.filePath.length > 0) {
                        if (value.isFileSelected) {
                            var fileName = value.fileName
                            if (fileName == null || fileName == "") {
                                fileName = "## video" + System.currentTimeMillis() + ".mp3"
                            }
                            values.put(field.getFieldName(), value.filePath + "@zcfp@" + fileName)
                        }
                    } else {
                        values.put(field.getFieldName(), "")
                    }
                } else if (field.getType() == ZCFieldType.NAME) {
                    // JSON put failures are ignored, so whatever keys were added before the
                    // failure are still stored as the field's value.
                    val nameJson = JSONObject()
                    try {
                        nameJson.put("Prefix", value.prefixValue)
                        nameJson.put("First_Name", value.firstNameValue)
                        nameJson.put("Last_Name", value.lastNameValue)
                        nameJson.put("Suffix", value.suffixValue)
                    } catch (e: JSONException) {
                    }
                    values.put(field.getFieldName(), nameJson.toString())
                } else if (field.getType() == ZCFieldType.ADDRESS) {
                    val addressJson = JSONObject()
                    try {
                        addressJson.put("Address_Line_1", value.addressLine1Value)
                        addressJson.put("Address_Line_2", value.addressLine2Value)
                        addressJson.put("City", value.districtCityValue)
                        addressJson.put("State", value.stateProvinceValue)
                        addressJson.put("PostalCode", value.postalCodeValue)
                        addressJson.put("Country", value.countryValue)
                        // LatLong is added when either coordinate is non-empty, formatted as "lat,
                        // long" with a space after the comma.
                        if ((value.latitude.length != 0) || (value.longitude.length != 0)) {
                            addressJson.put("LatLong", value.latitude + ", " + value.longitude)
                        }
                    } catch (e: JSONException) {
                    }
                    values.put(field.getFieldName(), addressJson.toString())
                } else if (field.getType() == ZCFieldType.FORMULA || field.getType() == ZCFieldType.NOTES || field.getType() == ZCFieldType.SECTION) {
                    values.put(field.getFieldName(), value.value)
                } else {
                    // Remaining types store value.value directly.
                    if (((ZCFieldType.isPhotoField(field.getType()) && (field.getImageType() == 1)) || !ZCFieldType.isPhotoField(field.getType()) && field.getType() != ZCFieldType.SIGNATURE)) {
                        values.put(field.getFieldName(), value.value)
                    }
                    if ((ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE == field.getType())) {
                        values.put(field.getFieldName(), value.fileName)
                    }
                }
            }
            return values
        }

        /**
         * Returns the form's dependent-field values for the given lookup field as request
         * parameters. It delegates entirely to ZCForm.getDependentFieldsValuesAsParams.
         */
        fun getDependentFieldsOfLookupField(zcForm: ZCForm, field: ZCField?): List<BasicNameValuePair> {
            val params = zcForm.getDependentFieldsValuesAsParams(field)
            return params
        }

        /**
         * Same as the three-argument overload with isUpdateQuery false, so the edit-view record ID
         * and view name are included when they apply.
         */
        fun getRelatedParamsForFormV2(zcForm: ZCForm, field: ZCField?): List<BasicNameValuePair> {
            return getRelatedParamsForFormV2(zcForm,field,false)
        }

        /**
         * Builds request parameters describing where formField sits. The child* params name its
         * own form, or the subform's parent form when the field lives inside a subform. The
         * zc_child*_N params describe every base form up the lookup chain. baseAccessType, recType
         * and viewLinkName come from the outermost form reached. When formField is null, only the
         * last group is built, from zcForm itself.
         */
        fun getRelatedParamsForFormV2(zcForm: ZCForm, formField: ZCField?, isUpdateQuery: Boolean):List<BasicNameValuePair> {
            var form: ZCForm? = zcForm
            val params: MutableList<BasicNameValuePair> = java.util.ArrayList<BasicNameValuePair>()
            if (formField != null) {
                // Inside a subform, childSubformField carries the field itself, while the label,
                // form, app and access type come from the subform field and its parent form.
                if (formField.getBaseForm()!!.getBaseSubFormField() != null) {
                    params.add(BasicNameValuePair("childSubformField", formField.getFieldName()))
                    params.add(BasicNameValuePair("childFieldLabelName", formField.getBaseForm()!!.getBaseSubFormField()!!.getFieldName()))
                    params.add(BasicNameValuePair("childFormLinkName", formField.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm()!!.componentLinkName))
                    params.add(BasicNameValuePair("childAppLinkName", formField.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm()!!.appLinkName))
                    params.add(BasicNameValuePair("childFormAccessType", formField.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm()!!.getFormType().toString() + ""))
                } else {
                    params.add(BasicNameValuePair("childFieldLabelName", formField.getFieldName()))
                    params.add(BasicNameValuePair("childFormLinkName", formField.getBaseForm()!!.componentLinkName))
                    params.add(BasicNameValuePair("childAppLinkName", formField.getBaseForm()!!.appLinkName))
                    params.add(BasicNameValuePair("childFormAccessType", formField.getBaseForm()!!.getFormType().toString() + ""))
                }
                val lookupFormDetails: MutableList<MutableList<String?>> = java.util.ArrayList<MutableList<String?>>()
                var currentField: ZCField? = formField
                form = null
                // Walk up the chain of lookup fields, collecting details of each base form
                while (currentField != null) {
                    val formDetails: MutableList<String?> = java.util.ArrayList<String?>()
                    form = currentField.getBaseForm()!!
                    formDetails.add(form.appLinkName)
                    if (form.getBaseSubFormField() != null) {
                        formDetails.add(form.getBaseSubFormField()!!.getFieldName())
                        formDetails.add(form.getBaseSubFormField()!!.getBaseForm()!!.componentLinkName)
                    } else {
                        formDetails.add(currentField.getFieldName())
                        formDetails.add(currentField.getBaseForm()!!.componentLinkName)
                    }
                    formDetails.add(currentField.getFieldName())
                    lookupFormDetails.add(formDetails)
                    currentField = form.getBaseLookupField()
                }
                if (form != null && form.getBaseSubFormField() != null) {
                    form.getBaseSubFormField()!!.getFieldName()
                }
                if (lookupFormDetails.size > 0) {
                    val lookupCount = "" + lookupFormDetails.size

                    params.add(BasicNameValuePair("zc_lookupCount", lookupCount))
                    // Numbering runs in reverse, so the first entry collected, the field's own
                    // form, gets the highest index. Example: a chain of 2 emits zc_lookupCount=2,
                    // then _2 for the inner form and _1 for the outer one. Note that label uses
                    // index 1 and form name uses index 2.
                    for (i in lookupFormDetails.indices) {
                        val formDetails = lookupFormDetails[i]
                        val appLinkParamName = "zc_childappname_" + (lookupFormDetails.size - i)
                        val appLinkParamValue = "" + formDetails[0]
                        params.add(BasicNameValuePair(appLinkParamName, appLinkParamValue))
                        val formLinkParamName = "zc_childformname_" + (lookupFormDetails.size - i)
                        val formLinkParamValue = "" + formDetails[2]
                        params.add(BasicNameValuePair(formLinkParamName, formLinkParamValue))
                        val labelNameParamName = "zc_childlabelname_" + (lookupFormDetails.size - i)
                        val labelNameParamValue = "" + formDetails[1]
                        params.add(BasicNameValuePair(labelNameParamName, labelNameParamValue))
                        val childSubFormFieldParamName = "zc_childsubformfield_" + (lookupFormDetails.size - i)
                        val childSubFormFieldParamValue = "" + formDetails[3]
                        params.add(BasicNameValuePair(childSubFormFieldParamName, childSubFormFieldParamValue))
                    }
                }
            }
            // When formField was null, form is still zcForm. A form inside a subform is replaced
            // by the subform's parent form, so access type and views come from the top-level form.
            if (form!!.getBaseSubFormField() != null) {
                form = form.getBaseSubFormField()!!.getBaseForm()
            }
            if (form != null) {
                val baseAccessType = "" + form.getFormType()
                params.add(BasicNameValuePair("baseAccessType", baseAccessType))
            }
            // An add view takes priority: recType is the form type and viewLinkName is the add
            // view. With only an edit view, an original zcForm that has a base lookup field sends
            // recType 1 and the edit view. Otherwise recType is the form type, plus the edit view
            // and a non-null recordLinkID unless isUpdateQuery. With neither view, no recType is
            // sent.
            val viewForAdd = form!!.getViewForAdd() //TO GET ADD TYPE VIEW
            val viewForEdit = form.getViewForEdit() //TO GET EDIT TYPE VIEW
            val recordType: String?
            val viewLinkName: String?
            if (viewForAdd != null) {
                recordType = "" + form.getFormType()
                params.add(BasicNameValuePair("recType", recordType))
                viewLinkName = viewForAdd.componentLinkName
                params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            } else if (viewForEdit != null) {
                if (zcForm.getBaseLookupField() != null) {
                    viewLinkName = viewForEdit.componentLinkName
                    params.add(BasicNameValuePair("viewLinkName", viewLinkName))
                    recordType = "" + 1
                    params.add(BasicNameValuePair("recType", recordType))
                } else {
                    recordType = "" + form.getFormType()
                    params.add(BasicNameValuePair("recType", recordType))
                    if (!isUpdateQuery) {
                        viewLinkName = viewForEdit.componentLinkName
                        params.add(BasicNameValuePair("viewLinkName", viewLinkName))
                        val viewForEditRecordId = form.getViewForEditRecordID()!! + ""
                        params.add(BasicNameValuePair("recordLinkID", viewForEditRecordId))
                    }
                }
            }
            return params
        }

        /**
         * Sends record JSON for the given action. "add" POSTs to the submit URL and needs a
         * non-null currentForm. "update" PATCHes one record, using recordId and
         * free_http_request_id. "bulkedit" PATCHes the bulk URL. Any other action makes no request
         * and returns "". A null form counts as not a feedback form.
         */
        fun postJsonStringV2(appOwner: String, appLinkName: String, jsonString: String, action: String, params: List<BasicNameValuePair>, currentForm: ZCForm?, free_http_request_id: String?, recordId: String?):String {
            var response = ""
            val isFeedbackForm = (currentForm?.isFeedbackForm ?: false)
            if (action.equals("add")) {
                val request = ZCURLNew.submitRecordURL(appOwner, appLinkName, currentForm!!.componentLinkName, isFeedbackForm, params)
                response = NetworkUtil.postURLUsingPostMethod(request, "Submit record", jsonString, isFeedbackForm)
            } else if (action.equals("update")) {
                val request = ZCURLNew.editRecordURL(appOwner, appLinkName, recordId, free_http_request_id, params)
                response = NetworkUtil.postURLUsingPatchMethod(request, "Edit record", jsonString)
            } else if (action.equals("bulkedit")) {
                val request = ZCURLNew.bulkEditRecordURL(appOwner, appLinkName, recordId, params)
                response = NetworkUtil.postURLUsingPatchMethod(request, "Edit record", jsonString)
            }
            return response
        }

        /**
         * Deletes records and parses the result. The body always carries result flags tasks and
         * message as the strings "true". More than one ID builds an OR criteria and leaves the
         * record out of the URL. Exactly one ID puts it in the URL. The list must hold at least
         * one ID, since get(0) is reached otherwise.
         */
        fun performDeleteRecords(zcReport: ZCReport, recordIDs: List<String>): ZCActionResult {
            var json = JSONObject()
            var jsonAry = JSONObject()
            jsonAry.put("tasks", "true")
            jsonAry.put("message", "true")
            json.put("result",jsonAry)
            var response : String?
            if(recordIDs.size > 1){
                var request = ZCURLNew.getDeleteRecordURLV2(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, null)
                // Example: IDs 1 and 2 give criteria "(ID == 1 || ID == 2)".
                var strBuffer = StringBuffer("(")
                for (i in recordIDs.indices) {
                    val recordID = recordIDs[i]
                    if (i != 0) {
                        strBuffer.append(" || ")
                    }
                    strBuffer.append("ID == $recordID")
                }
                strBuffer.append(")")
                json.put("criteria",strBuffer.toString())
                response = NetworkUtil.postURLUsingDeleteMethod(request, "Records Delete API", json.toString())
                return JSONParserNew.parseDeleteRecordsResponseForMultipleRecords(response)
            }else{
                var request = ZCURLNew.getDeleteRecordURLV2(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, recordIDs.get(0).toString())
                response = NetworkUtil.postURLUsingDeleteMethod(request, "Records Delete API", json.toString())
                return JSONParserNew.parseDeleteRecordsResponseForSingleRecord(response)
            }
        }

        /**
         * POSTs the IDs to duplicate. Example: ["1","2"] gives { "data": {"ID":["1", "2"]}}. An
         * empty list still emits prefix and postfix, giving an ID array holding one empty string.
         */
        fun performDuplicateRecords(zcReport: ZCReport, recordIDs: List<String>):ZCActionResult {
            val request = ZCURLNew.getDuplicateRecordURLV2(zcReport.appOwner,  zcReport.appLinkName, zcReport.componentLinkName)
            var jsonString = "{ \"data\": {\"ID\":[" + recordIDs.joinToString(separator = "\", \"",prefix = "\"",postfix = "\"") + "]}}"
            var response = NetworkUtil.postURLUsingPostMethod(request, "Duplicate Records API", jsonString)
            return JSONParserNew.parseDuplicateRecordsResponse(response)
        }

        /**
         * Runs the named workflow on the given records, using the same ID body shape as
         * duplication, with the workflow link name in the URL. The response is parsed into an
         * action result.
         */
        fun executeCustomAction(zcReport: ZCReport, workflowLinkName: String, recordIDs: List<String>):ZCActionResult {
            val request = ZCURLNew.getCustomActionExecuteURLV2(zcReport.appOwner,  zcReport.appLinkName, zcReport.componentLinkName, workflowLinkName)
            var jsonString = "{ \"data\": {\"ID\":[" + recordIDs.joinToString(separator = "\", \"",prefix = "\"",postfix = "\"") + "]}}"
            var response = NetworkUtil.postURLUsingPostMethod(request, "CustomAction Execution API", jsonString)
            return JSONParserNew.parseCustomActionResponse(response)
        }

        // getting blueprint Info
        fun getBlueprintInfo(zcReport: ZCReport, recordID: String): ZCBlueprintInfo {
            // Fetches blueprint details for one record with a GET request. A null parse result
            // throws a ZCException, so callers always receive a non-null ZCBlueprintInfo.
            val request = ZCURLNew.getBlueprintInfoURL(zcReport.appOwner,  zcReport.appLinkName, zcReport.componentLinkName, recordID)
            var response = NetworkUtil.postURLUsingGETMethod(request, "Blueprint Info API")
            var blueprintInfo : ZCBlueprintInfo? = JSONParserNew.parseBlueprintInfoResponse(response)
            if(blueprintInfo!=null){
                return blueprintInfo
            }else{
                var exp = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),2, "Blueprint Info is null")
                throw exp
            }
        }
    }
}
