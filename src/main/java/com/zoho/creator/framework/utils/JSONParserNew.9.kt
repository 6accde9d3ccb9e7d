package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.util.ArrayList
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        /**
         * Applies the field action described by [jsonObj] (task, field value, display text,
         * alert messages, info values and open url) to [currentShownForm], its fields and
         * sub-form entries. Returns true only when the form has to be reloaded.
         */
        @Throws(JSONException::class, ZCException::class)
        internal fun parseJsonObjectV2(
            jsonObj: JSONObject,
            currentShownForm: ZCForm,
            alertMessages: ArrayList<String>,
            infoValues: ArrayList<String>,
            isDefaultRecordEnabled: Boolean,
            isRecordNavigationExecution: Boolean,
            isNeedToProcessForOpenUrlRules: Boolean
        ): Boolean {

            var _zcRecords: ZCRecordValue? = null
            var subFormNameTemp: String? = null
            var formField: ZCField? = null
            // Holds the subform field only when the action targets a field inside a subform. A
            // null here means the action is on a top-level field.
            var fieldOfReportUnderSFval: ZCField? = null
            var fieldValueStr: String = ""
            var fieldDisplay: ZCChoice? = null
            val fieldValueList = ArrayList<String>()
            var fieldDisplayList = ArrayList<ZCChoice>()
            // Filled only by an object field_value on a subform field, and used only by
            // set_variable.
            val newRecords = ArrayList<ZCRecord>()
            var prefix: String? = null
            var firstName: String? = null
            var lastName: String? = null
            var suffix: String? = null
            var addressLine1: String? = null
            var addressLine2: String? = null
            var districtCity: String? = null
            var stateProvince: String? = null
            var postalCode: String? = null
            var country: String? = null
            var latitide: String? = null
            var longitude: String? = null
            // set by "clear" when the field had no selected value before clearing
            var isValueAlreadyEmpty = false
            try {
                // When the shown form is a subform entry form, link names are resolved on the
                // subform field's base form, which must be non-null here. The NullPointerException
                // from `!!` is not caught below, so it reaches the caller.
                val subForm = if (currentShownForm.baseSubFormField != null) {
                    currentShownForm.baseSubFormField!!.baseForm!!
                } else {
                    currentShownForm
                }
                // With default records enabled, an action without a row number is ignored before
                // any alert, info value or open url is collected.
                if (isDefaultRecordEnabled && jsonObj.has("row_number").not()) {
                    return false
                }

                // A missing "task" throws JSONException, which the handler below turns into false
                // with nothing applied.
                val task = jsonObj.getString("task")
                var fieldName = jsonObj.optString("field_name")

                // Only the first two segments are used. "items.qty" targets field "items" with
                // inner name "qty", and "a.b.c" is read as "a" and "b".
                if (fieldName.contains(".")) {
                    val fieldNameArray = fieldName.split(".")
                    fieldName = fieldNameArray[0]
                    subFormNameTemp = fieldNameArray[1]
                }
                formField = if (fieldName.isNotEmpty()) {
                    subForm.getZCFieldByLinkName(fieldName)
                } else {
                    null
                }
                // The inner name is cleared once it selects a subform's field. A non-null
                // subFormNameTemp therefore survives only for non-subform fields, where the hide,
                // show, enable and disable tasks treat it as a NAME or ADDRESS subfield link name.
                // If the inner field is not found, formField becomes null and no task runs.
                if (formField != null && formField.type == ZCFieldType.SUB_FORM && subFormNameTemp != null && subFormNameTemp.isNotEmpty()) {
                    // the action is on a field inside the subform
                    fieldOfReportUnderSFval = formField
                    formField = formField.subForm?.getZCFieldByLinkName(subFormNameTemp)
                    subFormNameTemp = null
                }

                // The parsed type is read and then discarded.
                jsonObj.optInt("type")
                if (jsonObj.has("field_value")) {
                    val mainjson = jsonObj.get("field_value")
                    if (mainjson is JSONArray) {
                        val len = mainjson.length()
                        for (itr in 0 until len) {
                            val key = mainjson.getString(itr)

                            // Spaces are swapped for a placeholder around Html.fromHtml, which
                            // collapses runs of whitespace. Entities still get decoded, so "a
                            // &amp; b" comes back as "a  & b" with both spaces kept.
                            val fu = Html.fromHtml(
                                key.replace(" ", "--zcspace--")
                            ).toString()
                                .replace("--zcspace--", " ")

                            fieldValueList.add(fu)
                            fieldDisplayList.add(ZCChoice(fu, fu))
                        }
                    }
                    if (mainjson is JSONObject) {
                        if (formField != null) {
                            if (formField.type == ZCFieldType.NAME) {
                                // optString with a null fallback leaves a missing part null, and
                                // null parts are never written later, so only the parts present in
                                // the action change.
                                prefix = mainjson.optString(formField.prefixLabelName, null)
                                firstName = mainjson.optString(formField.firstNameLabelName, null)
                                lastName = mainjson.optString(formField.lastNameLabelName, null)
                                suffix = mainjson.optString(formField.suffixLabelName, null)
                            } else if (formField.type == ZCFieldType.ADDRESS) {
                                addressLine1 = mainjson.optString(formField.addressLine1LabelName, null)
                                addressLine2 = mainjson.optString(formField.addressLine2LabelName, null)
                                districtCity = mainjson.optString(formField.districtCityLabelName, null)
                                stateProvince = mainjson.optString(formField.stateProvinceLabelName, null)
                                postalCode = mainjson.optString(formField.postalCodeLabelName, null)
                                country = mainjson.optString(formField.countryLabelName, null)
                                latitide = mainjson.optString(formField.latitudeLabelName, null)
                                longitude = mainjson.optString(formField.longitudeLabelName, null)
                            } else if (formField.type == ZCFieldType.SUB_FORM) {
                                val iter = mainjson.keys()
                                val indices = ArrayList<Int>()
                                while (iter.hasNext()) {
                                    val key_index = iter.next() as String
                                    // A non-numeric row key throws NumberFormatException, which
                                    // escapes the JSONException handler. Keys are sorted as
                                    // integers, so rows "2" and "10" come out in order 2, 10,
                                    // where a string sort would give 10, 2.
                                    val index = Integer.parseInt(key_index)
                                    // as the subform json will not be in order
                                    // we are parsing into Integer and then sorting based on the integer
                                    indices.add(index)
                                }
                                Collections.sort(indices)
                                val indicessize = indices.size
                                for (i in 0 until indicessize) {
                                    val jsonArray = mainjson.getJSONArray(indices.get(i).toString())
                                    // Each row gets a fresh entry whose values are filled item by
                                    // item. Items whose field_name matches no subfield are
                                    // skipped.
                                    val subFormValues = formField.getNewSubFormEntry(true)
                                    val subRecords = subFormValues.values
                                    newRecords.add(subFormValues)
                                    val subjsonlen = jsonArray.length()
                                    for (j in 0 until subjsonlen) {
                                        val subitems = jsonArray.getJSONObject(j)
                                        var subValue = ""
                                        var subDisplay: ZCChoice? = null
                                        var subDisplayList = ArrayList<ZCChoice>()
                                        val subValuesList = ArrayList<String>()
                                        // A missing field_name becomes "", so the item only
                                        // matches a subfield whose name is empty.
                                        val subFieldLinkName = if (subitems.has("field_name")) {
                                            subitems.getString("field_name")
                                        } else {
                                            ""
                                        }
                                        var _zcRecord: ZCRecordValue? = null
                                        for (subvalues in subRecords) {
                                            if (subvalues.field.fieldName == subFieldLinkName) {
                                                _zcRecord = subvalues
                                                break
                                            }
                                        }
                                        if (subitems.has("field_value")) {
                                            val key2 = subitems.get("field_value")
                                            if (key2 is String) {
                                                subValue = key2
                                            }
                                            if (key2 is JSONArray) {
                                                val len = key2.length()
                                                for (k in 0 until len) {
                                                    val key3 = key2.getString(k)
                                                    val fu1 = Html.fromHtml(
                                                        key3.replace(" ", "--zcspace--")
                                                    ).toString()
                                                        .replace("--zcspace--", " ")
                                                    subValuesList.add(fu1)
                                                    subDisplayList.add(ZCChoice(fu1, fu1))
                                                }
                                            }
                                            if (key2 is JSONObject) {
                                                if (_zcRecord != null) {
                                                    if (_zcRecord.field.type == ZCFieldType.NAME) {
                                                        prefix = key2.optString(_zcRecord.field.prefixLabelName, null)
                                                        firstName = key2.optString(_zcRecord.field.firstNameLabelName, null)
                                                        lastName = key2.optString(_zcRecord.field.lastNameLabelName, null)
                                                        suffix = key2.optString(_zcRecord.field.suffixLabelName, null)
                                                    } else if (_zcRecord.field.type == ZCFieldType.ADDRESS) {
                                                        addressLine1 = key2.optString(_zcRecord.field.addressLine1LabelName, null)
                                                        addressLine2 = key2.optString(_zcRecord.field.addressLine2LabelName, null)
                                                        districtCity = key2.optString(_zcRecord.field.districtCityLabelName, null)
                                                        stateProvince = key2.optString(_zcRecord.field.stateProvinceLabelName, null)
                                                        postalCode = key2.optString(_zcRecord.field.postalCodeLabelName, null)
                                                        country = key2.optString(_zcRecord.field.countryLabelName, null)
                                                        latitide = key2.optString(_zcRecord.field.latitudeLabelName, null)
                                                        longitude = key2.optString(_zcRecord.field.longitudeLabelName, null)
                                                    }
                                                }
                                            }
                                        }

                                        if (subitems.has("text")) {
                                            val dis = subitems.get("text")
                                            if (dis is String) {
                                                subDisplay = ZCChoice(subValue, dis)
                                            }
                                            if (dis is JSONArray) {
                                                subDisplayList = ArrayList()
                                                // Subform items follow the same pairing rule. A
                                                // length mismatch leaves subDisplayList empty, and
                                                // an array text always clears the single display.
                                                if (subValuesList.size == dis.length()) {
                                                    val len = dis.length()
                                                    for (h in 0 until len) {
                                                        val fi = subValuesList.get(h)
                                                        val disa = dis.getString(h)

                                                        subDisplayList.add(ZCChoice(fi, disa))
                                                    }
                                                }
                                                subDisplay = null
                                            }
                                        } else {
                                            subDisplay = null
                                        }

                                        // NAME and ADDRESS items write each non-null part under
                                        // its label name. Every other type writes subValue, which
                                        // stays "" unless field_value was a string.
                                        if (_zcRecord != null) {
                                            if (_zcRecord.field.type == ZCFieldType.NAME) {
                                                if (prefix != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, prefix, _zcRecord.field.prefixLabelName)
                                                }
                                                if (firstName != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, firstName, _zcRecord.field.firstNameLabelName)
                                                }
                                                if (lastName != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, lastName, _zcRecord.field.lastNameLabelName)
                                                }
                                                if (suffix != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, suffix, _zcRecord.field.suffixLabelName)
                                                }
                                            } else if (_zcRecord.field.type == ZCFieldType.ADDRESS) {
                                                if (addressLine1 != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, addressLine1, _zcRecord.field.addressLine1LabelName)
                                                }
                                                if (addressLine2 != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, addressLine2, _zcRecord.field.addressLine2LabelName)
                                                }
                                                if (districtCity != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, districtCity, _zcRecord.field.districtCityLabelName)
                                                }
                                                if (stateProvince != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, stateProvince, _zcRecord.field.stateProvinceLabelName)
                                                }
                                                if (postalCode != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, postalCode, _zcRecord.field.postalCodeLabelName)
                                                }
                                                if (country != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, country, _zcRecord.field.countryLabelName)
                                                }
                                                if (latitide != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, latitide, _zcRecord.field.latitudeLabelName)
                                                }
                                                if (longitude != null) {
                                                    JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, longitude, _zcRecord.field.longitudeLabelName)
                                                }
                                            } else {
                                                JSONParserKt.setValueInRecordValues(subRecords, _zcRecord.field, subDisplayList, subDisplay, subValue, "")
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    if (mainjson is String) {
                        fieldValueList.add(mainjson)
                        fieldDisplayList.add(ZCChoice(mainjson, mainjson))
                        fieldValueStr = mainjson
                    }
                }

                if ((jsonObj.has("text"))) {
                    val dis = jsonObj.get("text")
                    if (dis is JSONArray) {
                        fieldDisplayList = ArrayList()
                        // Display texts pair with values by position only when the two arrays have
                        // the same length. Values ["a","b"] with text ["A","B"] give (a,A) and
                        // (b,B), while text ["A"] leaves the list empty. A string text pairs with
                        // fieldValueStr, which stays "" unless field_value was a string.
                        if (fieldValueList.size == dis.length()) {
                            val len = dis.length()
                            for (h in 0 until len) {
                                val fi = fieldValueList.get(h)
                                val disa = dis.getString(h)

                                fieldDisplayList.add(ZCChoice(fi, disa))
                            }
                        }
                        fieldDisplay = null
                    } else if (dis is String) {
                        fieldDisplay = ZCChoice(fieldValueStr, dis)
                    }
                } else {
                    fieldDisplay = null
                }

                // Entries are dropped when key and value are both null or both empty. ("", null)
                // is kept.
                var i = 0
                while (i < fieldDisplayList.size) {
                    val choice = fieldDisplayList[i]
                    if (choice != null) {
                        val key = choice.key
                        val value = choice.value
                        if ((key == null && value == null) || (key != null && key.isEmpty() && value != null && value.isEmpty())) {
                            fieldDisplayList.removeAt(i)
                            // when we remove item from list the count also get goes to next number,
                            // so decrement the count to process next element after the deleted item
                            i--
                        }
                    }
                    i++
                }

                if (fieldDisplay != null) {
                    if ((fieldDisplay.key == null && fieldDisplay.value == null) || (fieldDisplay.key != null && fieldDisplay.key!!.isEmpty() && fieldDisplay.value != null && fieldDisplay.value!!.isEmpty())) {
                        fieldDisplay = null
                    }
                }

                // Alerts and info values are appended to the caller's lists even when no field
                // matches.
                if (jsonObj.has("alert_message")) {
                    val alert = jsonObj.get("alert_message")
                    if (alert is JSONArray) {
                        for (i in 0 until alert.length()) {
                            alertMessages.add(alert.getString(i))
                        }
                    } else if (alert is String) {
                        alertMessages.add(alert)
                    }
                }

                var rowNum = -1
                if (jsonObj.has("row_number")) {
                    val ac = jsonObj.get("row_number")
                    if (ac is String) {
                        // A string row number keeps the text after the first underscore, so
                        // "row_3" gives 3 and "3" gives 3, because indexOf returns -1 and the
                        // substring starts at 0. A non-numeric rest throws NumberFormatException,
                        // which is not caught here. Other JSON types leave rowNum at -1.
                        val rowNum_char = ac.substring(ac.indexOf("_") + 1)
                        rowNum = Integer.parseInt(rowNum_char)

                    } else if (ac is Int) {
                        rowNum = ac
                    }
                }

                if (jsonObj.has("info_values")) {
                    val info = jsonObj.get("info_values")
                    if (info is JSONArray) {
                        for (i in 0 until info.length()) {
                            infoValues.add(info.getString(i))
                        }
                    }
                }

                // The open url fields are overwritten on every call and reset to "" or null when
                // absent. Only a non-empty url is added to the form's list.
                val openUrlValue = if (jsonObj.has("url")) jsonObj.getString("url") else ""
                val openUrlWindowTypeValue = if (jsonObj.has("window_type")) jsonObj.getString("window_type") else ""
                val openUrlIframeNameValue = if (jsonObj.has("iframe_name")) jsonObj.getString("iframe_name") else null
                currentShownForm.openUrl = openUrlValue
                currentShownForm.openUrlWindowType = openUrlWindowTypeValue
                currentShownForm.openUrlIframeName = openUrlIframeNameValue
                if (openUrlValue.isNotEmpty()) {
                    currentShownForm.addOpenUrl(ZCOpenUrl(openUrlValue, openUrlWindowTypeValue, openUrlIframeNameValue ?: ""))
                }
                // Every found field is flagged for rebuild, whatever the task.
                if (formField != null) {
                    formField.rebuildRequired = true
                    if (fieldOfReportUnderSFval != null) {
                        // the field is under a subform
                        fieldOfReportUnderSFval.rebuildRequired = true
                        // Rows are 1-based. Any rowNum outside 1..subFormEntriesSize, including
                        // the -1 default, falls back to the default subform entry. The loop has no
                        // break, so the last value matching the field name wins.
                        if (rowNum > 0 && rowNum <= fieldOfReportUnderSFval.subFormEntriesSize) {
                            val subFormZCR = fieldOfReportUnderSFval.getSubFormEntry(rowNum - 1)
                            if (subFormZCR != null) {
                                val all_values = subFormZCR.values
                                for (value in all_values) {
                                    if (value.field.fieldName == formField.fieldName) {
                                        _zcRecords = value

                                    }
                                }
                            }
                        } else {
                            // no valid row number, so the default subform entry is used
                            val defaultSubFormEntry = fieldOfReportUnderSFval.defaultSubFormEntry
                            if (defaultSubFormEntry != null) {
                                val allValues = defaultSubFormEntry.values
                                for (value in allValues) {
                                    if (value.field.fieldName == formField.fieldName) {
                                        _zcRecords = value
                                    }
                                }
                            }
                        }
                    } else {
                        // if the action is on immediate field
                        _zcRecords = formField.recordValue
                    }
                }
                if (formField != null) {
                    when (task) {
                        "append" -> {
                            if (task == "append" && _zcRecords != null) {
                                // removing the element whose key as well as value is null/empty
                                run {
                                    var i = 0
                                    while (i < fieldDisplayList.size) {
                                        val key = fieldDisplayList[i].key
                                        val value = fieldDisplayList[i].value
                                        if ((key == null && value == null) || (key != null && key.isEmpty() && value != null && value.isEmpty())) {
                                            fieldDisplayList.removeAt(i)
                                            // when we remove item from list the count also get goes to next number,
                                            // so decrement the count to process next element after the deleted item
                                            i--
                                        }
                                        i++
                                    }
                                }
                                if (formField.isLookup) {
                                    _zcRecords.appendChoicesObtainedInMeta(fieldDisplayList)
                                }
                                _zcRecords.appendChoices(fieldDisplayList)
                                // Non-lookup fields, and lookups whose choices are fully or
                                // initially fetched, are marked complete. Otherwise the appended
                                // choices are also kept in choicesToAppend.
                                if (_zcRecords.isLastReachedForChoices || _zcRecords.isInitialChoiceFetchDone || !formField.isLookup) {
                                    _zcRecords.isLastReachedForChoices = true
                                } else {
                                    _zcRecords.choicesToAppend.addAll(fieldDisplayList)
                                }
                                _zcRecords.isNeedToFetchFilteredChoices = false
                            }
                        }
                        "select" -> {
                            if (task == "select" && _zcRecords != null) {
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    // Multi-choice select only acts on fields outside a subform.
                                    // Non-lookup fields keep only the entries that
                                    // getAvailableChoices returns for this record.
                                    if (fieldOfReportUnderSFval == null) {
                                        if (_zcRecords.field.isLookup) {
                                            _zcRecords.addToValues(fieldDisplayList)
                                        } else {
                                            val availableList = JSONParserKt.getAvailableChoices(fieldDisplayList, _zcRecords)
                                            _zcRecords.addToValues(availableList)
                                        }
                                    }
                                } else if (ZCFieldType.isSingleChoiceField(formField.type) && fieldDisplayList.size > 0) {
                                    // Single-choice select uses only the first display entry. An
                                    // empty list selects nothing.
                                    val disValue = fieldDisplayList[0]
                                    val zcChooseList = _zcRecords.choices
                                    if (_zcRecords.field.isLookup) {
                                        _zcRecords.setChoiceValue(disValue)
                                    } else if (zcChooseList != null && zcChooseList.size > 0) {
                                        var isAllowOtherChoice = true
                                        for (choiceObj in zcChooseList) {
                                            if (disValue.key == choiceObj.key) {
                                                isAllowOtherChoice = false
                                                _zcRecords.setChoiceValue(disValue)
                                                break
                                            }
                                        }
                                        if (isAllowOtherChoice && _zcRecords.isAllowotherchoice) {
                                            val key = ZCRecordValue.allowOtherChoiceKey
                                            val value = ZOHOCreator.getResourceString().getString("other_choice")
                                            _zcRecords.setChoiceValue(ZCChoice(key, value))
                                            _zcRecords.otherChoiceValue = disValue.value
                                        }
                                    }
                                }
                            }
                        }
                        "deselect" -> {
                            if (task == "deselect" && _zcRecords != null) {
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    // Deselect removes the listed entries from multi-choice
                                    // fields. Every other type loses its single selected value.
                                    _zcRecords.removeFromValues(fieldDisplayList)
                                } else {
                                    _zcRecords.setChoiceValue(null)
                                }
                            }
                        }
                        "deselectall" -> {
                            if (task == "deselectall" && _zcRecords != null) {
                                // Deselect-all has no effect on non-multi-choice fields.
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    val set = ArrayList<Any?>()
                                    _zcRecords.setChoiceValues(set)
                                }
                            }
                        }
                        "hide" -> {
                            if (task == "hide") {
                                if (subFormNameTemp != null && (formField.type == ZCFieldType.ADDRESS || formField.type == ZCFieldType.NAME)) {
                                    for (zcSubField in formField.zcSubFieldsList) {
                                        if (zcSubField != null) {
                                            val subZCField = zcSubField as ZCSubField
                                            if (subFormNameTemp == subZCField.subFieldLinkName) {
                                                subZCField.isSubFieldHidden = true
                                                break
                                            }
                                        }
                                    }
                                } else {
                                    formField.isHidden = true
                                }
                            }
                        }
                        "show" -> {
                            if (task == "show") {
                                if (subFormNameTemp != null && (formField.type == ZCFieldType.ADDRESS || formField.type == ZCFieldType.NAME)) {
                                    for (zcSubField in formField.zcSubFieldsList) {
                                        if (zcSubField != null) {
                                            val subZCField = zcSubField as ZCSubField
                                            if (subFormNameTemp == subZCField.subFieldLinkName) {
                                                subZCField.isSubFieldHidden = false
                                                break
                                            }
                                        }
                                    }
                                } else {
                                    formField.isHidden = false

                                }
                            }
                        }
                        "enable" -> {
                            if (task == "enable") {
                                if (subFormNameTemp != null && (formField.type == ZCFieldType.ADDRESS || formField.type == ZCFieldType.NAME)) {
                                    for (zcSubField in formField.zcSubFieldsList) {
                                        if (zcSubField != null) {
                                            val subZCField = zcSubField as ZCSubField
                                            if (subFormNameTemp == subZCField.subFieldLinkName) {
                                                subZCField.isSubFieldDisabled = false
                                                break
                                            }
                                        }
                                    }
                                } else {
                                    formField.isDisabled = false
                                }
                            }
                        }
                        "disable" -> {
                            if (task == "disable") {
                                if (subFormNameTemp != null && (formField.type == ZCFieldType.ADDRESS || formField.type == ZCFieldType.NAME)) {
                                    for (zcSubField in formField.zcSubFieldsList) {
                                        if (zcSubField != null) {
                                            val subZCField = zcSubField as ZCSubField

                                            if (subFormNameTemp == subZCField.subFieldLinkName) {
                                                subZCField.isSubFieldDisabled = true
                                                break
                                            }
                                        }
                                    }
                                } else {
                                    formField.isDisabled = true
                                }
                            }
                        }
                        "clear" -> {
                            // isValueAlreadyEmpty must be read after the choices are cleared but
                            // before the value is reset a few lines below. Reading it later would
                            // always give true, and that would suppress the on-user-input run for
                            // every clear.
                            if (task == "clear" && _zcRecords != null) {
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    _zcRecords.clearChoices()
                                    _zcRecords.isLastReachedForChoices = true
                                    isValueAlreadyEmpty = _zcRecords.choiceValues.size == 0
                                    if (formField.isLookup) {
                                        _zcRecords.setChoiceObtainedInMeta(ArrayList())
                                    }
                                    _zcRecords.setChoiceValues(ArrayList<Any?>())
                                } else if (ZCFieldType.isSingleChoiceField(formField.type)) {
                                    _zcRecords.clearChoiceExceptOtherChoice()
                                    _zcRecords.isLastReachedForChoices = true
                                    isValueAlreadyEmpty = _zcRecords.choiceValue == null
                                    if (formField.isLookup) {
                                        _zcRecords.setChoiceObtainedInMeta(ArrayList())
                                    }
                                    _zcRecords.setChoiceValue(null)
                                } else if (formField.type == ZCFieldType.SUB_FORM) {
                                    // For a subform, clear drops every entry, and
                                    // isValueAlreadyEmpty stays false.
                                    formField.removeAllSubFormEntries()
                                }
                                // Other-choice support is switched off for every field type that
                                // is cleared.
                                if (_zcRecords.isAllowotherchoice) {
                                    _zcRecords.isAllowotherchoice = false
                                    _zcRecords.otherChoiceValue = null
                                }
                            }
                        }
                        "set_variable" -> {
                            val varValues = ArrayList<ZCRecordValue>()
                            if (formField.type == ZCFieldType.EXTERNAL_LINK) {
                                // External-link fields are recorded here and then set like usual
                                // fields in the last branch.
                                JSONParserKt.crmLinkList.add(formField.fieldName)
                            }
                            if (formField.type == ZCFieldType.NAME) { // for NAME field
                                // Without a record value varValues stays empty, so the calls below
                                // have no record to write into.
                                if (_zcRecords != null) {
                                    varValues.add(_zcRecords)
                                }

                                prefix?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.prefixLabelName)
                                }
                                firstName?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.firstNameLabelName)
                                }
                                lastName?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.lastNameLabelName)
                                }
                                suffix?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.suffixLabelName)
                                }
                            } else if (formField.type == ZCFieldType.ADDRESS) { // for ADDRESS field
                                if (_zcRecords != null) {
                                    varValues.add(_zcRecords)
                                }
                                addressLine1?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.addressLine1LabelName)
                                }
                                addressLine2?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.addressLine2LabelName)
                                }
                                districtCity?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.districtCityLabelName)
                                }
                                stateProvince?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.stateProvinceLabelName)
                                }
                                postalCode?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.postalCodeLabelName)
                                }
                                country?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.countryLabelName)
                                }
                                latitide?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.latitudeLabelName)
                                }
                                longitude?.let {
                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, it, formField.longitudeLabelName)
                                }
                            } else if (formField.type == ZCFieldType.SUB_FORM) {// for SUB_FORM
                                // Rows parsed from field_value are only attached here and are
                                // appended after the existing entries. All other tasks discard
                                // them.
                                formField.newSubformRowsInserted = true
                                for (entry in newRecords) {
                                    formField.addSubFormEntry(entry)
                                }
                            } else {
                                // rowNum indexes the updated-and-added entry list (1-based), and a
                                // row past its end changes nothing. When the shown form is editing
                                // that same row, the value goes into the entry held by the shown
                                // form's base subform field instead of the listed entry.
                                if (rowNum > 0 && fieldOfReportUnderSFval != null) { // if the action is on subform field
                                    val formSubEntry = fieldOfReportUnderSFval.getUpdatedAndAddedSubformEntries(isNeedToProcessForOpenUrlRules)
                                    if (rowNum <= formSubEntry.size) {
                                        val srecord = formSubEntry.get(rowNum - 1)
                                        val values = srecord.values
                                        val currentSubFormField = currentShownForm.baseSubFormField
                                        if (currentSubFormField != null) {
                                            if (rowNum == currentSubFormField.subFormEntryPosition) {
                                                val subFormRecord = currentSubFormField.getSubFormEntry(currentSubFormField.subFormEntryPosition - 1)
                                                if (subFormRecord != null) {
                                                    JSONParserKt.setValueInRecordValues(subFormRecord.values, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)
                                                }

                                            } else {
                                                JSONParserKt.setValueInRecordValues(values, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)

                                            }
                                        } else {
                                            JSONParserKt.setValueInRecordValues(values, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)

                                        }
                                    }
                                } else { // for usual fields
                                    // This branch also covers subform fields with no valid row
                                    // number, where _zcRecords came from the default subform
                                    // entry.
                                    if (_zcRecords != null) {
                                        varValues.add(_zcRecords)
                                    }

                                    JSONParserKt.setValueInRecordValues(varValues, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)
                                }
                            }
                        }
                        "selectall" -> {
                            if (task == "selectall" && _zcRecords != null) {
                                // load the lookup choices first when none are obtained yet
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    // For a lookup with no choices yet, choices are loaded first
                                    // so that select-all has something to select. The returned
                                    // list is not used.
                                    if (formField.isLookup && _zcRecords.choices.isEmpty()) {
                                        _zcRecords.loadChoices(false, true) as ArrayList<ZCChoice>
                                    }
                                    // choiceValues = get all choices
                                    val zcChoices = _zcRecords.choices
                                    val choiceValues = ArrayList<Any?>()
                                    for (zcChoice in zcChoices) {
                                        choiceValues.add(zcChoice)
                                    }
                                    _zcRecords.setChoiceValues(choiceValues)
                                }
                            }
                        }
                    }
                }

                // Reload is checked after the task switch and is the only path that returns true.
                // It ignores whether a field was found.
                if (task == "reload") {
                    currentShownForm.isReLoadForm = true
                    return true
                }

                if (ZOHOCreatorFormUtil.isNewDelugeExecutionEnabled()) {
                    // On-user-input runs only for top-level fields, or for subform fields with
                    // formula or Zia on-user-input. The field must not have been empty before a
                    // clear, and the task must change a value.
                    if ((fieldOfReportUnderSFval == null && formField != null || fieldOfReportUnderSFval != null && formField != null && (formField.isHasOnUserInputForFormula || formField.isHasZiaField)) && !isValueAlreadyEmpty &&
                        (task == "set_variable" || task == "deselectall" || task == "deselect" || task == "selectall" || task == "select" || task == "clear")
                    ) {
                        // Clearing a choice field never triggers on-user-input, while clearing any
                        // other type does. formField is non-null because the condition above
                        // requires it.
                        var isNeededToExecuteOnUserInput = task != "clear" || !(ZCFieldType.isSingleChoiceField(formField!!.type) || ZCFieldType.isMultiChoiceField(formField.type))

                        if (isNeededToExecuteOnUserInput && isRecordNavigationExecution) {
                            // During record navigation, address fields that capture geo
                            // coordinates are not run.
                            if (formField.type == ZCFieldType.ADDRESS && formField.isCaptureGeoCoordinates) {
                                isNeededToExecuteOnUserInput = false
                            }
                        }
                        // A formula field whose value did not change does not re-run.
                        if (formField.type == ZCFieldType.FORMULA && _zcRecords != null && _zcRecords.previousValue == _zcRecords.value) {
                            isNeededToExecuteOnUserInput = false
                        }
                        if (isNeededToExecuteOnUserInput) {
                            if (fieldOfReportUnderSFval == null && formField != null && (formField.isHasOnUserInputForFormula || formField.isHasOnUserInput || formField.isHasZiaField)) {
                                // Outside record navigation, fields on a non-subform form, or
                                // fields whose value is unchanged, are only marked for later
                                // execution. Otherwise the thread runs now.
                                if (!isRecordNavigationExecution && (currentShownForm.baseSubFormField == null || _zcRecords == null || !_zcRecords.isValueChanged)) {
                                    // mark the field so that its deluge gets executed later
                                    formField.isDelugeExecutionRequired = true
                                    return false
                                } else {
                                    val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                                    val threName = formField.fieldName + onUserInputThread.name
                                    onUserInputThread.threName = threName
                                    // Threads are registered under field name plus thread name,
                                    // for example "Email" with "T1" gives "EmailT1", before they
                                    // are started.
                                    JSONParserKt.onUserInputThreadPoolMap.put(threName, onUserInputThread)
                                    onUserInputThread.start()
                                    return false
                                }
                            } else if (fieldOfReportUnderSFval != null && formField != null && (formField.isHasOnUserInputForFormula || formField.isHasZiaField)) {
                                formField.isDelugeExecutionRequired = true
                            }
                        }
                    }
                } else {
                    // Returns false unless a top-level field was found, or a subform field with
                    // formula on-user-input was found. It also returns false when a clear hit an
                    // already empty field, or when the task does not change a value.
                    if ((fieldOfReportUnderSFval != null || formField == null) && (!(fieldOfReportUnderSFval != null && formField != null) || !formField.isHasOnUserInputForFormula) || isValueAlreadyEmpty ||
                        (task != "set_variable" && task != "deselectall" && task != "deselect" && task != "selectall" && task != "select" && task != "clear")
                    ) {
                        return false
                    }

                    var isNeededToExecuteOnUserInput = task != "clear" || !(ZCFieldType.isSingleChoiceField(formField!!.type) || ZCFieldType.isMultiChoiceField(formField.type))

                    if (isNeededToExecuteOnUserInput) {
                        // Unlike the new deluge path, this skip applies whether or not this is
                        // record navigation.
                        if (formField.type == ZCFieldType.ADDRESS && formField.isCaptureGeoCoordinates) {
                            isNeededToExecuteOnUserInput = false
                        }
                    }

                    // With no record value both sides are null, so a formula field never runs on
                    // this path.
                    if (formField.type == ZCFieldType.FORMULA && _zcRecords?.previousValue == _zcRecords?.value) {
                        isNeededToExecuteOnUserInput = false
                    }

                    if (!isNeededToExecuteOnUserInput) {
                        return false
                    }

                    if (fieldOfReportUnderSFval == null && (formField.isHasOnUserInputForFormula || formField.isHasOnUserInput)) {
                        val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                        val threName = formField.fieldName + onUserInputThread.name
                        onUserInputThread.threName = threName
                        JSONParserKt.onUserInputThreadPoolMap.put(threName, onUserInputThread)
                        onUserInputThread.start()
                        return false
                    } else if (fieldOfReportUnderSFval != null && formField.isHasOnUserInputForFormula) {

                        val recordVal = formField.recordValue
                        // The subform position is taken from this record before the thread starts,
                        // so the thread works on that row. Any null among baseForm, its subform
                        // field or recordValue throws here.
                        formField.baseForm!!.baseSubFormField!!.subFormEntryPosition = recordVal!!.subFormRecordEntryPosition

                        val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                        onUserInputThread.setFormulaValuesToStoreInDefaultRecord(isDefaultRecordEnabled)
                        val threName = formField.fieldName + onUserInputThread.name
                        onUserInputThread.threName = threName
                        JSONParserKt.onUserInputThreadPoolMap.put(threName, onUserInputThread)
                        onUserInputThread.start()
                        return false
                    }
                }
                return false
            } catch (e: JSONException) {
                return false
            }
        }
    }
}
