package com.zoho.creator.framework.utils

import android.location.Location
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        // Turns a form JSON response into a ZCForm: meta flags, buttons, next URL, fields, rules and data.
        @Throws(ZCException::class)
        fun parseForFormV2(responseResult: String?, appLinkName: String, appOwner: String, moduleName: String?, isViewRecord: Boolean, isGlanceView: Boolean): ZCForm? {
            // Returns null when the response has none of "meta", "description" or "message".
            // "data" is ignored unless a form was built from "meta".
            var responseObj: JSONObject
            var zcForm: ZCForm? = null
            var tempObj: JSONObject
            var fieldCount: Int = 0
            var field: ZCField? = null
            var fieldName: String
            var errorCode: Int
            val buttonList = ArrayList<ZCButton>()
            var buttonName: String
            var buttonLinkName: String
            var buttonType: ZCButtonType
            val fieldList = ArrayList<ZCField>()
            val layoutFieldList = ArrayList<ZCField>()
            val fieldArray: JSONArray
            var ruleArray: JSONArray?
            var rules: List<ZCRule> = ArrayList()
            var meta: JSONObject
            var layoutType: Int = 1
            val ziaFieldsList: ArrayList<ZCField>
            val fieldHashMap: HashMap<String, ZCField> = HashMap()
            var dataObj: JSONObject
            val fieldsWithOnLoadInputs = ArrayList<ZCField>()
            var hasOnLoad = false
            var hasOnLoadInputs = false
            var isBulkSubmit = false
            var is24HoursFormat = false
            var isAdminUser = false
            var nextUrlValue = ""
            var nextUrlOpenIn: String
            var nextUrlType = ""
            var geoLocationEnabled = false
            var locationInfoEnabled = false
            var cardScannerEnabled = false
            val initialValueFields = ArrayList<ZCField>()
            var crmID: String?
            var choiceDisplayName: String?
            var choiceList: List<ZCChoice>
            var hasAudioVideoFormField = false
            var hasLookupField = false
            var hasSubFormField = false
            val fieldCompIdHashMap: HashMap<Long, ZCField> = HashMap()
            var filterFieldList: List<String>
            var geoFence: ZCGeoFence? = null
            try {
                responseObj = JSONObject(responseResult)
                if (responseObj.has("meta")) {
                    meta = responseObj.getJSONObject("meta")
                    when {
                        // A captcha anywhere in meta rejects the whole form before any field is
                        // parsed.
                        meta.has("captcha") -> throw ZCException(ZOHOCreator.resourceString.getString("captcha_enabled_forms_are_currently_not_supported"), 5, "")
                        else -> {
                            locationInfoEnabled = meta.optBoolean("location_info")
                            geoLocationEnabled = meta.optBoolean("geo_location")
                            cardScannerEnabled = meta.optBoolean("card_scanner")
                            // Both flags are read from the same "has_on_load" key, so they always
                            // hold the same value.
                            hasOnLoadInputs = meta.optBoolean("has_on_load")
                            hasOnLoad = meta.optBoolean("has_on_load")
                            isBulkSubmit = meta.optBoolean("allow_bulk_submit")
                            val displayName = meta.optString("display_name")
                            val componentLinkName = meta.optString("link_name", null)
                            val timeZone = meta.optString("time_zone")
                            val dateFormat = meta.optString("date_format")
                            val successMessage = meta.optString("success_message")
                            is24HoursFormat = meta.optBoolean("is_24_hour_format")
                            isAdminUser = meta.optBoolean("is_admin_user")

                            var formType = -1
                            var isViewForm = false
                            if (meta.has("form_type")) {
                                val formTypeObj = meta.get("form_type")
                                // form_type may arrive as a string or an int. Any other JSON type
                                // gives -1, and only 2 marks a view form.
                                formType = when (formTypeObj) {
                                    is String -> {
                                        formTypeObj.toInt()
                                    }
                                    is Int -> {
                                        formTypeObj
                                    }
                                    else -> {
                                        -1
                                    }
                                }
                                isViewForm = 2 == formType
                            }
                            layoutType = meta.optInt("form_layout", 1)
                            // Layout 5 is treated as layout 1. Every other value, including the
                            // default 1, is kept as sent.
                            when (layoutType) {
                                5 -> layoutType = 1
                                else -> {}
                            }
                            if (meta.has("geo_fence")) {
                                val fenceObj = meta.optJSONObject("geo_fence")
                                if (fenceObj != null) {
                                    val fenceLoc = Location("")
                                    // Without "unit" and "radius", the fence defaults to "M" and
                                    // 0.0. A missing latitude or longitude becomes NaN, following
                                    // org.json's optDouble.
                                    val radiusUnit = fenceObj.optString("unit", "M")
                                    val radius = fenceObj.optDouble("radius", 0.0)
                                    val message = fenceObj.optString("message")
                                    fenceLoc.latitude = fenceObj.optDouble("latitude")
                                    fenceLoc.longitude = fenceObj.optDouble("longitude")
                                    geoFence = ZCGeoFence(fenceLoc, radius, radiusUnit, message)
                                }
                            }
                            if (meta.has("buttons")) {
                                val buttonArray = meta.getJSONArray("buttons")
                                for (index in 0 until buttonArray.length()) {
                                    tempObj = buttonArray.getJSONObject(index)
                                    buttonName = tempObj.optString("display_name")
                                    buttonLinkName = tempObj.optString("link_name")
                                    // The "!!" requires every button type, including the -1
                                    // default, to map to a ZCButtonType. A null result throws
                                    // here, and that exception is not caught by this method.
                                    buttonType = ZCButtonType.getButtonType(tempObj.optInt("type", -1))!!
                                    val button = ZCButton(buttonName, buttonLinkName, buttonType)
                                    // has_on_click is only read for view forms. Buttons on other
                                    // forms keep ZCButton's default.
                                    if (isViewForm) {
                                        button.setOnClickExists(tempObj.optBoolean("has_on_click"))
                                    }
                                    buttonList.add(button)
                                }
                            }
                            // nextUrlOpenIn must be assigned on every path because it is read when
                            // the form is built. Type and value keep their "" defaults when
                            // "next_url" is absent.
                            if (meta.has("next_url")) {
                                val nextUrlObj = meta.optJSONObject("next_url")
                                if (nextUrlObj != null) {
                                    nextUrlType = nextUrlObj.optString("type")
                                    nextUrlValue = nextUrlObj.optString("value")
                                    nextUrlOpenIn = nextUrlObj.optString("open_in")
                                } else {
                                    nextUrlOpenIn = ""
                                    nextUrlType = ""
                                    nextUrlValue = ""
                                }
                            } else {
                                nextUrlOpenIn = ""
                            }
                            // layoutFieldList keeps only top-level fields, while fieldList is
                            // flattened with each section's children right after the section.
                            // Sub-form children go into the component-ID map only. A repeated
                            // field name or component ID overwrites the earlier entry.
                            if (meta.has("field_layout")) {
                                fieldArray = meta.getJSONArray("field_layout")
                                ziaFieldsList = ArrayList()
                                fieldCount = fieldArray.length()
                                for (index in 0 until fieldCount) {
                                    tempObj = fieldArray.getJSONObject(index)
                                    field = parseFieldV2(tempObj, appLinkName, componentLinkName, appOwner, false, null, isGlanceView, is24HoursFormat, isAdminUser, isViewRecord)
                                    if (field != null) {
                                        layoutFieldList.add(field)
                                        fieldList.add(field)
                                        fieldName = field.fieldName
                                        fieldHashMap[fieldName] = field
                                        fieldCompIdHashMap[field.formComponentId] = field

                                        if (field.type == ZCFieldType.SECTION) {
                                            for (sectionField in field.sectionFieldsObject) {
                                                fieldList.add(sectionField)
                                                fieldName = sectionField.fieldName
                                                fieldHashMap[fieldName] = sectionField
                                                fieldCompIdHashMap[sectionField.formComponentId] = sectionField
                                                // Only section children are checked for Zia types,
                                                // and the mapping below runs once the whole
                                                // fieldList is complete.
                                                if (ZCFieldType.isZiaField(sectionField.type)) {
                                                    ziaFieldsList.add(sectionField)
                                                }
                                                if (sectionField.isLookup) {
                                                    hasLookupField = true
                                                }
                                            }
                                        }

                                        if (field.type == ZCFieldType.SUB_FORM) {
                                            // The "!!" requires every SUB_FORM field to carry its
                                            // subForm.
                                            field.subForm!!.let { subForm ->
                                                if (subForm.hasLookupField) {
                                                    hasLookupField = true
                                                }

                                                for (zcField in subForm.fields) {
                                                    fieldCompIdHashMap[zcField.formComponentId] = zcField
                                                }
                                                hasSubFormField = true
                                            }
                                        }

                                        // A sub form marks the form as having audio or video only
                                        // through its own flag. A top-level VIDEO or AUDIO field
                                        // marks it directly.
                                        if (field.type == ZCFieldType.SUB_FORM && field.isSubformHasAudioVideoField) {
                                            hasAudioVideoFormField = true
                                        } else if (field.type == ZCFieldType.VIDEO || field.type == ZCFieldType.AUDIO) {
                                            hasAudioVideoFormField = true
                                        }
                                    }
                                }
                                if (ziaFieldsList.size > 0) {
                                    JSONParserKt.ziaFieldMapping(ziaFieldsList, fieldList)
                                }
                            }
                            if (meta.has("rules")) {
                                // Rules are parsed after fields and buttons because
                                // parseForRulesV2 receives both lists.
                                ruleArray = meta.optJSONArray("rules")
                                if (ruleArray != null) {
                                    rules = parseForRulesV2(ruleArray, fieldList, isViewForm, buttonList)
                                }
                            }
                            // The form is created with -1 in the ID position.
                            zcForm = ZCForm(appOwner, appLinkName, displayName, componentLinkName, -1, hasOnLoadInputs, hasOnLoad, successMessage, dateFormat, isViewForm, nextUrlType, nextUrlValue, geoLocationEnabled, timeZone, locationInfoEnabled)
                            zcForm.addFields(fieldList)
                            zcForm.containerFields = layoutFieldList
                            zcForm.setFieldHashMap(fieldHashMap)
                            zcForm.setRules(rules)
                            zcForm.formLayoutType = layoutType
                            zcForm.geoFence = geoFence
                            zcForm.isCardScannerEnabled = cardScannerEnabled
                            zcForm.nextUrlWindowType = nextUrlOpenIn
                            zcForm.set24HourFormat(is24HoursFormat)
                            zcForm.formHasAudioVideoFields = hasAudioVideoFormField
                            zcForm.setHasLookupField(hasLookupField)
                            zcForm.setHasSubForm(hasSubFormField)
                            zcForm.setFieldCompIDHashMap(fieldCompIdHashMap)


                            // View forms never allow bulk submit, whatever the meta says.
                            if(isViewForm){
                                zcForm.allowBulkSubmit = false
                            } else{
                                zcForm.allowBulkSubmit = isBulkSubmit
                            }
                            // Buttons are only added when at least one was parsed.
                            if (buttonList.size > 0) {
                                zcForm.addButtons(buttonList)
                            }
                        }
                    }
                } else if (responseObj.has("description")) {
                    // A missing code becomes 0, which falls into the type 5 branch. "description"
                    // is checked before "message", so it wins when a response has both.
                    errorCode = if (responseObj.has("code")) {
                        responseObj.getInt("code")
                    } else {
                        0
                    }
                    // server error codes mapped to exception types
                    when (errorCode) {
                        2892 -> throw ZCException(responseObj.getString("description"), 8, "")
                        2893 -> throw ZCException(responseObj.getString("description"), 7, "")
                        else -> throw ZCException(responseObj.getString("description"), 5, "")
                    }
                } else if (responseObj.has("message")) {
                    errorCode = if (responseObj.has("code")) {
                        responseObj.getInt("code")
                    } else {
                        0
                    }
                    when (errorCode) {
                        2892 -> throw ZCException(responseObj.getString("message"), 8, "")
                        2893 -> throw ZCException(responseObj.getString("message"), 7, "")
                        else -> throw ZCException(responseObj.getString("message"), 5, "")
                    }
                }
                if (responseObj.has("data")) {
                    dataObj = responseObj.getJSONObject("data")
                    if (zcForm != null) {
                        // Values are applied after addFields and before the loop below, because
                        // the on-load and external-field checks read each field's recordValue.
                        parseAndSetFieldValuesV2(dataObj, zcForm.fields, false)
                    }
                }

                if(zcForm != null){
                    for (formField in fieldList){
                        // Each lookup is registered on every field it filters by, so that field's
                        // dynamicLookupFields lists the lookups depending on it. Filter names
                        // missing from fieldHashMap are skipped.
                        if (formField.isLookup && formField.lookupFilterFields.size > 0) {
                            filterFieldList = formField.lookupFilterFields
                            filterFieldList.forEach { filterFieldLinkName ->
                                val filterField = fieldHashMap[filterFieldLinkName]
                                val dynamicLookup = filterField?.dynamicLookupFields
                                dynamicLookup?.add(formField)
                            }
                        }
                        if (formField.hasInitialValue()) {
                            initialValueFields.add(formField)
                        }
                        val zcUserInput = formField.zcUserInput
                        if (zcUserInput != null && zcUserInput.isShowOnLoad) {
                            // When viewing a record, a show-on-load input is queued only if the
                            // field has no value, no URL value and an empty or null display value.
                            // A field without any recordValue is also queued. Outside view mode it
                            // is always queued.
                            if (isViewRecord) {
                                val recordValue = formField.recordValue
                                if (recordValue != null) {
                                    if (recordValue.value.isEmpty() && recordValue.urlValue.isEmpty()) {
                                        val displayValue = recordValue.displayValue
                                        if (displayValue != null) {
                                            if (displayValue.isEmpty()) {
                                                fieldsWithOnLoadInputs.add(formField)
                                            }
                                        } else {
                                            fieldsWithOnLoadInputs.add(formField)
                                        }
                                    }
                                } else {
                                    fieldsWithOnLoadInputs.add(formField)
                                }
                            } else {
                                fieldsWithOnLoadInputs.add(formField)

                            }
                        }
                        // Every external field outside the "users" module needs a companion field
                        // named with an "_ID" suffix (field "Account" needs "Account_ID"). If it
                        // is absent, parsing stops with a type 2 exception that carries the module
                        // type.
                        if (formField.type == ZCFieldType.EXTERNAL_FIELD && !formField.moduleType.equals("users", ignoreCase = true)) {
                            val moduleField = zcForm.getField(formField.fieldName + "_ID")
                                    ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, formField.moduleType)
                            // The CRM record is looked up only when both the stored ID and the
                            // choice display name are non-empty. The first returned choice wins.
                            // With no match, a choice is built from the stored ID and display
                            // name, so the field keeps a value.
                            crmID = moduleField.recordValue!!.value
                            if (crmID != null && crmID.isNotEmpty()) {
                                choiceDisplayName = formField.recordValue!!.choiceValue?.value
                                if (choiceDisplayName != null && choiceDisplayName.isNotEmpty()) {
                                    choiceList = ZOHOCreatorFormUtil.getCRMRecordByID(formField, crmID)
                                    if (choiceList.isNotEmpty()) {
                                        val zcChoice = choiceList[0]
                                        val recValue = ZCRecordValue(formField, zcChoice)
                                        formField.recordValue = recValue
                                    } else {
                                        val zcChoice = ZCChoice(crmID, choiceDisplayName)
                                        val recValue = ZCRecordValue(formField, zcChoice)
                                        formField.recordValue = recValue
                                    }
                                }
                            }
                        }
                    }
                    zcForm.onLoadInputScanningList = fieldsWithOnLoadInputs
                    zcForm.fieldsWithInitialValue = initialValueFields
                }



                return zcForm
            } catch (ex: ZCException) {
                // ZCException is logged and rethrown unchanged, so callers still see its type.
                ex.printStackTrace()
                throw ex
            } catch (ex: JSONException) {
                // A JSONException is logged and swallowed, so the caller gets zcForm as it stood:
                // null if the failure came before the form was built, otherwise a form whose later
                // steps, such as the on-load and initial-value lists, may not have been set.
                ex.printStackTrace()
            }
            return zcForm
        }
    }
}
