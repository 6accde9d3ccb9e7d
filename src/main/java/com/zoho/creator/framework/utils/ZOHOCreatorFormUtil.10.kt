package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document

// Lookup and CRM choice fetching and parsing, the delete-row call for sub forms,
// and the posting of form JSON and XML.
object ZOHOCreatorFormUtil {

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnDeleteRowV2(zcForm : ZCForm, subFormFieldLinkName : String,
        id : String, rowPos : Int, currentShownForm : ZCForm){
        val subFormRecordJsonString = zcForm.getJsonDataForWorkflowActionV2(false).toString()

        val paramsList = ArrayList<BasicNameValuePair>()
        // The delete-row request carries the params related to the form's base lookup field.
        paramsList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))

        val urlPair = ZCURLNew.subFormDeleteRow(
            zcForm.getAppLinkName(), zcForm.getComponentLinkName(), subFormFieldLinkName,
            zcForm.appOwner, paramsList, id, rowPos, zcForm.formType)

        val subFormField = zcForm.fieldHashMap?.get(subFormFieldLinkName)
        if(subFormField != null){
            // The position is marked for deletion only while the deluge call runs. It is set after
            // the record JSON was serialized above, so that snapshot does not carry the mark.
            subFormField.subFormEntryPositionToDelete = subFormField.subFormEntryPosition
        }

        callDelugeEventsV2(currentShownForm,
            urlPair, subFormRecordJsonString,
            shouldOpenActionSheet = false, isSubForm = false,
            isNavigationEnabled = false, shouldNavigateToView = true)

        if(subFormField != null){
            // A value of -1 means no sub form row is pending deletion. This reset is reached only
            // if callDelugeEventsV2 returns normally.
            subFormField.subFormEntryPositionToDelete = -1
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getCRMRecordByID(field: ZCField, recordId: String): List<ZCChoice> {
        if (ZOHOCreator.oAuthImplementationEnabled) {
            var baseForm = field.baseForm
            // When the field has a form component id, the lookup goes through the form context.
            // Otherwise it is a GET by module and record id alone.
            if (baseForm != null && field.formComponentId != -1L) {
                // For a field inside a sub form, the URL is built from the form that holds the sub
                // form.
                val subForm = baseForm.baseSubFormField
                if (subForm != null) {
                    baseForm = subForm.baseForm
                }
                val urlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(
                    field.moduleType,
                    baseForm!!.appOwner, baseForm.appLinkName,
                    baseForm.componentLinkName,
                    field.formComponentId,
                    recordId,
                    -1, null
                )
                val response = NetworkUtil
                    .postURL(urlPair.url, urlPair.nvPair)
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            } else {
                val urlPair = ZCURL.crmLookupChoicesByRecordIdURLForNewAPI(
                    field.moduleType, recordId
                )
                val response = NetworkUtil
                    .postURLUsingGETMethod(urlPair, "CRM V2 Lookup")
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            }
        } else {
            val urlPair = ZCURL.crmLookupChoiceByID(
                field.moduleType, recordId
            )
            val response = NetworkUtil
                .postURL(urlPair.url, urlPair.nvPair)
            return JSONParserKt
                .parseCrmLookupChoices(response, field.recordValue!!)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getMoreChoices(
        zcRecordValue: ZCRecordValue,
        isFromPositionZero: Boolean
    ): List<ZCChoice> {
        // The public overload takes the component and form from ZOHOCreator and always treats the
        // lookup as non-dependent.
        return getMoreChoices(
            ZOHOCreator.getCurrentComponent(),
            ZOHOCreator.currentForm,
            zcRecordValue,
            isFromPositionZero,
            false
        )
    }

    @Throws(ZCException::class)
    internal fun getMoreChoices(
        currentComponent: ZCComponent?, currentForm: ZCForm?,
        zcRecordValue: ZCRecordValue, isFromPositionZero: Boolean, isDependent: Boolean
    ): List<ZCChoice> {
        var field = zcRecordValue.field
        val baseForm = field!!.baseForm!!
        val baseSubForm = baseForm.baseSubFormField
        var baseForm2 = field!!.baseForm
        var formLinkName: String? = field!!.fieldName
        // The number of choices already loaded is the offset of the next page. With 50 choices
        // held, the fetch starts at 50.
        var index = field!!.recordValue!!.getChoices().size
        var searchText: String? = field!!.recordValue!!.getSearchString()
        var temBuilder: String? = null
        // Integration fields search through the JSON of their combined fields, so the plain search
        // text is dropped.
        if (field!!.type == ZCFieldType.INTEGRATION) {
            temBuilder = getSearchValueForIntegrationField(field!!.combinedFieldsForIntegration)
            searchText = null
        }
        var actualFormLinkName: String? = null
        // For a field inside a sub form, V2 sends "subform.field" (for example "Items.Product"),
        // while older APIs send only the sub form name. In both cases the real field name goes
        // separately in actualFormLinkName.
        if (baseForm2 != null && baseSubForm != null) {
            baseForm2 = baseSubForm.baseForm
            actualFormLinkName = field!!.fieldName
            formLinkName = if (ZOHOCreator.isV2API()) {
                baseSubForm.fieldName + "." + formLinkName
            } else {
                baseSubForm.fieldName
            }
        }
        if (field!!.type == ZCFieldType.EXTERNAL_FIELD) {
            val externalModuleName = field!!.moduleType
            if (ZOHOCreator.oAuthImplementationEnabled) {
                val getChoicesUrlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(
                    externalModuleName,
                    baseForm2!!.appOwner,
                    baseForm2.appLinkName,
                    baseForm2.componentLinkName,
                    field!!.formComponentId, null, index, searchText
                )
                val externalNewAPIResponse = NetworkUtil
                    .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                return JSONParserKt
                    .parseCRMLookupChoicesForNewAPI(
                        externalNewAPIResponse, field!!.recordValue!!, true
                    )
            } else {
                val getChoicesUrlPair = ZCURL.crmLookupChoices(index, externalModuleName, searchText)
                val externalResponse = NetworkUtil
                    .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                return JSONParserKt
                    .parseCrmLookupChoices(externalResponse, field!!.recordValue!!)
            }
        } else {
            // Checks run in this order, so the first match wins. A form with formType 5 gives 5
            // even when an add, edit or bulk edit view is also set.
            var isRequiredForBulkEdit = 0
            if (field!!.baseForm != null && field!!.baseForm!!.formType == 5) {
                isRequiredForBulkEdit = 5
            } else if (currentForm?.viewForAdd != null) {
                isRequiredForBulkEdit = 2
            } else if (currentForm?.viewForEdit != null) {
                isRequiredForBulkEdit = 3
            } else if (currentForm?.viewForBulkEdit != null) {
                isRequiredForBulkEdit = 4
            } else {
                isRequiredForBulkEdit = 1
            }
            // From here on, field is the base form's lookup field when one is set, so the related
            // params and the parsing use it. The dependent-field params still use
            // zcRecordValue.field.
            if (baseForm2 != null && baseForm2.baseLookupField != null) {
                field = baseForm2.baseLookupField
            }
            // Only a fetch from position zero goes to the server. Any other position reads the
            // choices from the offline database.
            if (isFromPositionZero) {
                // The record value's search string and the base form must be present here
                zcRecordValue.searchString!!
                baseForm2!!
                // Non-dependent lookups return the parsed server list directly. Dependent lookups
                // take the path below, which checks only for the bookings API and not for V2.
                if (!isDependent) {
                    val chioceJSONStr: String
                    if(ZOHOCreator.isV2API()) {
                        val params = ArrayList<BasicNameValuePair>()
                        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm2, field))
                        params.addAll(
                            ZOHOCreatorNew.getDependentFieldsOfLookupField(
                                baseForm2,
                                zcRecordValue.field
                            )
                        )
                        val getChoicesUrlPair = ZCURL.lookupChoices(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            params,
                            false,
                            "",
                            isDependent, temBuilder
                        )
                        chioceJSONStr = NetworkUtil
                            .postURLUsingGETMethod(
                                getChoicesUrlPair, "LookupChoiceFetch"
                            )
                    } else if (ZOHOCreator.isBookingsServiceApi) {
                        val getChoicesUrlPair = ZCURL.lookupChoicesBookings(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            getRelatedParamsForForm(baseForm2, field),
                            false,
                            "",
                            isDependent
                        )
                        chioceJSONStr = NetworkUtil
                            .postURLUsingGETMethod(
                                getChoicesUrlPair, "LookupChoiceFetch"
                            )
                    } else {
                        val getChoicesUrlPair = ZCURL.lookupChoices(
                            baseForm2.appLinkName,
                            baseForm2.componentLinkName,
                            baseForm2.appOwner,
                            formLinkName,
                            index,
                            searchText,
                            actualFormLinkName,
                            isRequiredForBulkEdit,
                            getRelatedParamsForForm(baseForm2, field),
                            false,
                            "",
                            isDependent, temBuilder
                        )
                        chioceJSONStr = NetworkUtil
                            .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                    }
                    val choiceList = JSONParserKt
                        .parseLookUpChoicesFromResponse(
                            chioceJSONStr, field!!
                        )
                    // Deleted choice IDs are parsed after the choices, and nothing from that call
                    // is used here.
                    JSONParserKt.parseDeletedLookUpChoicesID(chioceJSONStr)
                    return choiceList
                }
                val chioceJSONStr: String
                if (ZOHOCreator.isBookingsServiceApi) {
                    val getChoicesUrlPair = ZCURL.lookupChoicesBookings(
                        baseForm2.appLinkName,
                        baseForm2.componentLinkName,
                        baseForm2.appOwner,
                        formLinkName,
                        index,
                        searchText,
                        actualFormLinkName,
                        isRequiredForBulkEdit,
                        getRelatedParamsForForm(baseForm2, field),
                        false,
                        "",
                        isDependent
                    )
                    chioceJSONStr = NetworkUtil
                        .postURLUsingGETMethod(
                            getChoicesUrlPair, "LookupChoiceFetch"
                        )
                } else {
                    val getChoicesUrlPair = ZCURL.lookupChoices(
                        baseForm2.appLinkName,
                        baseForm2.componentLinkName,
                        baseForm2.appOwner,
                        formLinkName,
                        index,
                        searchText,
                        actualFormLinkName,
                        isRequiredForBulkEdit,
                        getRelatedParamsForForm(baseForm2, field),
                        false,
                        "",
                        isDependent, temBuilder
                    )
                    chioceJSONStr = NetworkUtil
                        .postURL(getChoicesUrlPair.url, getChoicesUrlPair.nvPair)
                }
                // The parsed list is discarded here. The choices returned come from the offline
                // database, which the parse step is expected to have filled.
                JSONParserKt.parseLookUpChoicesFromResponse(chioceJSONStr, field!!)
                JSONParserKt.parseDeletedLookUpChoicesID(chioceJSONStr)
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(field!!.baseForm, field!!)
            } else {
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                    currentForm, field!!,
                    zcRecordValue, currentComponent!!.appLinkName
                )
            }
        }
    }

    /**
     * Returns null for a null list, or when no combined field has a non-empty search value.
     * Otherwise it returns an array such as [{"labelName":"Name","value":"ab"}]. Entries that fail
     * to serialize are skipped.
     */
    private fun getSearchValueForIntegrationField(combinedFieldsForIntegration: List<CombinedFieldForIntegration>?): String? {
        var jArray: JSONArray? = null
        if (combinedFieldsForIntegration != null) {
            var isFillterVlaue = false
            for (combinedField in combinedFieldsForIntegration) {
                if (combinedField.searchValue != null && combinedField.searchValue!!.isNotEmpty()) {
                    val jData = JSONObject()
                    try {
                        jData.put("labelName", combinedField.labelName)
                        jData.put("value", combinedField.searchValue)
                        if (jArray == null) {
                            jArray = JSONArray()
                        }
                        jArray.put(jData)
                        isFillterVlaue = true
                    } catch (e: JSONException) {
                    }
                }
            }
            return if (isFillterVlaue) {
                jArray.toString()
            } else null
        }
        return null
    }

    @Throws(ZCException::class)
    internal fun postJsonString(
        appOwner: String,
        appLinkName: String,
        jsonString: String,
        action: String,
        params: List<BasicNameValuePair>,
        form: ZCForm?,
        successPagePrefs: String?,
        editId: String?
    ): ZCActionResult {
        var urlPair: URLPair? = null
        var response = ""
        var isFeedBackForm = false
        if (form != null) {
            isFeedBackForm = form.isFeedbackForm
        }
        // The "add" action requires a non-null form, and "update" requires a non-null editId. Any
        // other action leaves response empty and parses "".
        if (action == "add") {
            urlPair = ZCURL.submitRecordV2URL(
                appOwner,
                appLinkName,
                form!!.componentLinkName,
                isFeedBackForm,
                params
            )
            response = NetworkUtil.postURLUsingPostMethod(
                urlPair,
                "Submit record",
                jsonString,
                isFeedBackForm
            )
        } else if (action == "update") {
            urlPair = ZCURL.editRecordV2URL(
                appOwner, appLinkName, editId!!, successPagePrefs, params
            )
            response = NetworkUtil.postURLUsingPatchMethod(urlPair, "Edit record", jsonString)
        }
        return JSONParserKt.parseForZCActionResult(response)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postXMLString(
        appOwner: String,
        appLinkName: String,
        xmlString: String,
        action: String,
        params: MutableList<BasicNameValuePair>?,
        form: ZCForm?
    ): ZCActionResult {
        var isFeedBackForm = false
        val urlPair: URLPair
        val additionalParms: MutableList<BasicNameValuePair>
        if (form != null) {
            isFeedBackForm = form.isFeedbackForm
            // The feedback flag is taken from the form, and is false when no form is given.
            urlPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, form.isFeedbackForm)
        } else {
            urlPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        }
        // When the caller passes a list, that same list is extended with the URL's pairs.
        additionalParms = params ?: ArrayList()
        val nvPair = urlPair.nvPair
        if (nvPair != null) {
            additionalParms.addAll(nvPair)
        }
        // An IO failure is retried exactly once. A second failure, or any other ZCException,
        // propagates to the caller.
        val resposneXML: Document = try {
            NetworkUtil.postURLXML(
                urlPair.url, additionalParms,
                isFeedBackForm
            )
        } catch (e: ZCException) {
            if (e.isIOException) {
                NetworkUtil.postURLXML(
                    urlPair.url,
                    additionalParms, isFeedBackForm
                )
            } else {
                throw e
            }
        }

        return getZCResponseFromDocument(resposneXML, action, form)
    }


}
