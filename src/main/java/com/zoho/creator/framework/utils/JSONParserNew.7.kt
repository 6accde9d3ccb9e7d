package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.text.Normalizer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {
        /**
         * Fills recordValue from the entry named after the field. For composite types a missing or
         * non-object entry leaves recordValue unchanged. Some types also store a previous record
         * value on the field.
         */
        fun parseRecordValueV2(zcField: ZCField, recordValue: ZCRecordValue, dataObject: JSONObject){
            val fieldKey = zcField.getFieldName()
            if (zcField.type === ZCFieldType.NAME) {
                val nameObject = dataObject.optJSONObject(fieldKey)
                if (nameObject != null) {
                    recordValue.setPrefixValue(nameObject.optString(zcField.getPrefixLabelName()))
                    recordValue.setFirstNameValue(nameObject.optString(zcField.getFirstNameLabelName()))
                    recordValue.setLastNameValue(nameObject.optString(zcField.getLastNameLabelName()))
                    recordValue.setSuffixValue(nameObject.optString(zcField.getSuffixLabelName()))
                }
            } else if (zcField.type === ZCFieldType.ADDRESS) {
                val addressObject = dataObject.optJSONObject(fieldKey)
                if (addressObject != null) {
                    recordValue.setAddressLine1Value(addressObject.optString(zcField.getAddressLine1LabelName()))
                    recordValue.setAddressLine2Value(addressObject.optString(zcField.getAddressLine2LabelName()))
                    recordValue.setDistrictCityValue(addressObject.optString(zcField.getDistrictCityLabelName()))
                    recordValue.setStateProvinceValue(addressObject.optString(zcField.getStateProvinceLabelName()))
                    recordValue.setPostalCodeValue(addressObject.optString(zcField.getPostalCodeLabelName()))
                    recordValue.setCountryValue(addressObject.optString(zcField.getCountryLabelName()))
                    recordValue.setLatitude(addressObject.optString(zcField.getLatitudeLabelName()))
                    recordValue.setLongitude(addressObject.optString(zcField.getLongitudeLabelName()))
                }
            } else if (zcField.type === ZCFieldType.PHONE_NUMBER) {
                val phoneNumberObject = dataObject.optJSONObject(fieldKey)
                if (phoneNumberObject != null) {
                    recordValue.setDialCode(phoneNumberObject.optString("dial_code"))
                    recordValue.setValue(phoneNumberObject.optString("value"))
                    // The previous value holds only the number, without the dial code.
                    zcField.setPreviousRecordValue(ZCRecordValue(zcField, phoneNumberObject.optString("value")))
                }
            } else if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                val multichoiceZCChoices = ArrayList<ZCChoice>()
                val fieldChoices = recordValue.getChoices()
                val multiChoiceValuesJsonArray = dataObject.optJSONArray(fieldKey)
                if (multiChoiceValuesJsonArray != null) {
                    val arrayLength = multiChoiceValuesJsonArray.length()
                    for (i in 0 until arrayLength) {
                        val choiceJsonObject = multiChoiceValuesJsonArray.optJSONObject(i)
                        if (choiceJsonObject != null) {
                            parseChoicesV2(choiceJsonObject, multichoiceZCChoices)
                        }
                    }
                }
                // Lookups and user multi-selects keep their choice list as is. Other fields gain
                // any selected choice whose key is not yet listed. fieldChoices grows inside the
                // loop, so a key repeated in the selection is added once.
                if (multichoiceZCChoices.size > 0 && !zcField.isLookup() && zcField.type !== ZCFieldType.USERS_MULTISELECT) {
                    for (multiChoice in multichoiceZCChoices) {
                        var availableInChoices = false
                        for (choice in fieldChoices) {
                            if (choice.getKey() == multiChoice.getKey()) {
                                availableInChoices = true
                                break
                            }
                        }
                        if (!availableInChoices) {
                            fieldChoices.add(multiChoice)
                        }
                    }
                    recordValue.addChoices(fieldChoices)
                }
                // Set even when the array is absent, which leaves an empty selection.
                recordValue.setChoiceValues(multichoiceZCChoices)
                zcField.setPreviousRecordValue(ZCRecordValue(zcField, multichoiceZCChoices))
            } else if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                val fieldChoices = recordValue.getChoices()
                var choice: ZCChoice? = null
                var query = ""
                try {
                    // get throws when the key is missing. The exception is caught, choice stays
                    // null and a null choice is still stored below.
                    val recordObject = dataObject.get(fieldKey)
                    if (recordObject is JSONObject) {
                        var choiceValue = ""
                        val choiceObject = dataObject.getJSONObject(fieldKey)
                        // "id"/"text" is checked before "key"/"value". Afterwards choiceValue
                        // holds the key and query holds the text, e.g. {"id":"12","text":"Red"}
                        // gives "12" and "Red".
                        if (choiceObject.has("id")) {
                            val choiceKey = choiceObject.getString("id")
                            if (choiceObject.has("text")) {
                                choiceValue = choiceObject.getString("text")
                                choice = ZCChoice(choiceKey, choiceValue)
                            }
                            query = choiceValue
                            choiceValue = choiceKey
                        } else if (choiceObject.has("key")) {
                            val choiceKey = choiceObject.getString("key")
                            if (choiceObject.has("value")) {
                                choiceValue = choiceObject.getString("value")
                                choice = ZCChoice(choiceKey, choiceValue)
                            }
                            query = choiceValue
                            choiceValue = choiceKey
                        } else {
                            choiceValue = ""
                        }
                        // Without a text entry no choice is built and null is stored.
                        if (choice == null) {
                            // Do nothing
                        } else if (zcField.isLookup() || zcField.type === ZCFieldType.EXTERNAL_FIELD || zcField.type === ZCFieldType.INTEGRATION || zcField.type === ZCFieldType.USERS) {
                            // Do nothing
                        } else {
                            var matchedChoice: ZCChoice? = null
                            if (choiceValue.isNotEmpty()) {
                                for (fieldChoice in fieldChoices) {
                                    // Matching is by key, so the field's own choice object
                                    // replaces the parsed one.
                                    if (fieldChoice.getKey() == choiceValue) {
                                        matchedChoice = fieldChoice
                                        break
                                    }
                                }
                            }
                            // A value missing from the field's choices becomes the "other" choice or is added to them
                            if (matchedChoice != null) {
                                choice = matchedChoice
                            } else if (recordValue.isAllowotherchoice()) {
                                recordValue.setOtherChoiceValue(query)
                                // The shown text is kept as the other-choice value, while the
                                // selection becomes the shared "other" choice.
                                choice = ZCChoice(ZCRecordValue.getAllowOtherChoiceKey(), ZOHOCreator.getResourceString().getString("other_choice"))
                            } else {
                                // An unknown value is added with its text as both key and display
                                // value.
                                choice = ZCChoice(query, query)
                                fieldChoices.add(ZCChoice(query, query))
                                recordValue.addChoices(fieldChoices)
                            }
                        }
                    } else if (recordObject is String) {
                        // A bare string is accepted only for external fields; other types end with
                        // a null choice.
                        if (zcField.type === ZCFieldType.EXTERNAL_FIELD) {
                            val choiceKey = dataObject.getString(fieldKey)
                            choice = ZCChoice(choiceKey, choiceKey)
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                recordValue.setChoiceValue(choice)
                zcField.setPreviousRecordValue(ZCRecordValue(zcField, choice))
            } else if (zcField.type === ZCFieldType.IMAGE) {
                val imageObject = dataObject.optJSONObject(fieldKey)
                if (imageObject != null) {
                    recordValue.setValue(imageObject.optString("src_text"))
                }
            } else if (zcField.type === ZCFieldType.URL) {
                val urlObject = dataObject.optJSONObject(fieldKey)
                if (urlObject != null) {
                    recordValue.setUrlValue(urlObject.optString("url"))
                    recordValue.setUrlLinkNameValue(urlObject.optString("link_name"))
                    recordValue.setUrlTitleValue(urlObject.optString("title"))
                }
            } else if (zcField.type === ZCFieldType.SUB_FORM) {
                val subFormRecords = ArrayList<ZCRecord>()
                val subFormRecordsArray = dataObject.optJSONArray(fieldKey)
                if (subFormRecordsArray != null) {
                    for (i in 0 until subFormRecordsArray.length()) {
                        val subFormRecordObject = subFormRecordsArray.optJSONObject(i)
                        // A SUB_FORM field must carry a subform, since !! throws otherwise. Rows
                        // that are not objects, or that parse to null, are skipped.
                        val subFormRecord = if (subFormRecordObject != null) parseAndSetFieldValuesV2(subFormRecordObject, zcField.getSubForm()!!.getFields(), true) else null
                        if (subFormRecord != null) {
                            subFormRecords.add(subFormRecord)
                        }
                    }
                }
                for (record in subFormRecords) {
                    zcField.addSubFormEntry(record)
                }
            } else {
                try {
                    // getString throws when the key is missing, leaving recordValue unchanged.
                    // Non-string values such as numbers come back as text.
                    val fieldValue = dataObject.getString(fieldKey)
                    if (zcField.type === ZCFieldType.AUDIO || zcField.type === ZCFieldType.VIDEO) {
                        recordValue.setDisplayValueForMediaFields(fieldValue)
                    }
                    recordValue.setValue(fieldValue)
                    // Photo and signature fields store no previous record value.
                    if (!ZCFieldType.isPhotoField(zcField.type) && zcField.type !== ZCFieldType.SIGNATURE) {
                        zcField.setPreviousRecordValue(ZCRecordValue(zcField, fieldValue))
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }


        /**
         * "key"/"value" takes precedence here over "id"/"text", the reverse of the single-choice
         * order. A missing display value becomes "". Objects with neither key are skipped.
         */
        private fun parseChoicesV2(choiceJsonObject: JSONObject, zcChoicesList: ArrayList<ZCChoice>) {
            if (choiceJsonObject.has("key")) {
                val choiceKey = choiceJsonObject.getString("key")
                val choiceValue = choiceJsonObject.optString("value")
                val newChoice = ZCChoice(choiceKey, choiceValue)
                zcChoicesList.add(newChoice)
            } else if (choiceJsonObject.has("id")) {
                val choiceKey = choiceJsonObject.getString("id")
                val choiceValue = choiceJsonObject.optString("text")
                val newChoice = ZCChoice(choiceKey, choiceValue)
                zcChoicesList.add(newChoice)
            }

        }
        /**
         * Missing "key" or "value" entries become "". On a malformed entry the choices parsed so
         * far are returned.
         */
        private fun parseLookUpChoicesV2(choicesJSONArray: JSONArray, field: ZCField?): ArrayList<ZCChoice> {
            val zcChoices = ArrayList<ZCChoice>()
            var choiceListContainsAccentChar = false
            try {
                var index = 0
                val length = choicesJSONArray.length()
                while (index < length) {
                    val optJSONObject = choicesJSONArray.getJSONObject(index)
                    var choiceValue: String? = null
                    if (optJSONObject.has("value")) {
                        choiceValue = optJSONObject.getString("value")
                    }
                    if (choiceValue != null && !choiceListContainsAccentChar) {
                        // Text not already in NFD form counts as accented. For example, a
                        // precomposed "é" fails this check, while plain ASCII passes.
                        if (!Normalizer.isNormalized(choiceValue, Normalizer.Form.NFD)) {
                            choiceListContainsAccentChar = true
                        }
                    }
                    var choiceKey: String? = null
                    if (optJSONObject.has("key")) {
                        choiceKey = optJSONObject.getString("key")
                    }
                    if (field != null) {
                        // The flag is sticky once true, so after the loop the field records
                        // whether any entry was accented. An empty array leaves the field's flag
                        // untouched.
                        field.choiceListContainsAccentChar = choiceListContainsAccentChar
                    }
                    val choice = ZCChoice(choiceKey ?: "", choiceValue
                            ?: "")
                    zcChoices.add(choice)
                    ++index
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            return zcChoices
        }

        @Throws(ZCException::class)
        fun parseForZCActionResultV2(actionJSONString: String?): ZCActionResult? {
            val actionResult = ZCActionResult()
            if (actionJSONString != null) {
                if (actionJSONString.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(actionJSONString)
                        val code = JSONParserNew.parseCodeInResponse(jsonObject)
                        // Code 5020 routes the server message to the payment error message instead
                        // of the success message; the status below is still set from the error
                        // data.
                        if (code == 5020) {
                            actionResult.paymentErrorMessage = jsonObject.optString("message")
                        } else {
                            actionResult.actionsSuccessMessage = jsonObject.optString("message")
                        }
                        var errMsg: String = ""
                        if (jsonObject.has("code")) {
                            val response_code = jsonObject.get("code")
                            if (response_code is Int) {
                                val responseCode = response_code.toInt()
                            }
                        }
                        var errMsgFromValidatePay = ""
                        if (jsonObject.has("error")){
                            val errorValue = jsonObject.get("error")
                            actionResult.setError(true);
                            if (errorValue is JSONArray){
                                for (index in 0 until errorValue.length()){
                                    try {
                                        val errorJSOArrObj = errorValue.get(index)
                                        if (errorJSOArrObj is String){
                                            // Each part is prefixed with ", ", so errors ["A",
                                            // "B"] give the status "Failure, A, B".
                                            errMsg = errMsg +", "+ errorJSOArrObj
                                        }
                                        else if (errorJSOArrObj is JSONObject){
                                            if (errorJSOArrObj.optString("task") == "cancel_submit"){
                                                // The message is assigned, not appended, so only the
                                                // last cancel_submit message is kept. It reaches the
                                                // status only when no other error text was
                                                // collected.
                                                errMsgFromValidatePay = ", "+errorJSOArrObj.optString("message")
                                            }
                                            else if (errorJSOArrObj.optString("task") == "alert"){
                                                val alertMessageArray = errorJSOArrObj.optJSONArray("alert_message")
                                                if (alertMessageArray != null){
                                                    for (i in 0 until alertMessageArray.length()){
                                                        errMsg = errMsg +", "+ alertMessageArray.getString(i)
                                                    }
                                                }
                                            }else if (errorJSOArrObj.optString("task") == "field_alert"){
                                                val fieldAlertValues = errorJSOArrObj.optJSONObject("field_alert_values")
                                                if (fieldAlertValues != null){
                                                    val keys = fieldAlertValues.keys()
                                                    while (keys.hasNext()){
                                                        val key = keys.next() as String
                                                        val value = fieldAlertValues.getString(key)
                                                        // Field alerts are joined as "key*value", e.g.
                                                        // {"Email":"Invalid"} adds ", Email*Invalid".
                                                        errMsg = errMsg + ", " + key +"*" + value
                                                    }
                                                }
                                            }
                                        }
                                    }catch (e: JSONException){
                                        // A malformed entry stops the loop; messages gathered
                                        // before it are kept.
                                        break
                                    }
                                }
                            }
                            else if (errorValue is JSONObject){
                                try {
                                    for (key in errorValue.keys() as MutableIterator<String>){
                                        val value = errorValue.getString(key)
                                        errMsg = errMsg + ", " + key +"*" + value
                                    }
                                }catch (e: JSONException){

                                }
                            }
                        }

                        if (jsonObject.has("data")) {
                            val dataObject = jsonObject.getJSONObject("data")
                            var successRecordID: String = ""
                            var longSuccRecID = 0L
                            if (dataObject.has("ID")) {
                                if (dataObject.getString("ID") != null) {
                                    successRecordID = dataObject.getString("ID")
                                    try {
                                        // A non-numeric ID leaves the numeric ID at 0, but the
                                        // text ID is still used as the lookup choice key below.
                                        longSuccRecID = successRecordID.toLong()
                                    } catch (e: NumberFormatException) { }
                                } else {
                                    longSuccRecID = dataObject.getLong("ID")
                                    successRecordID = java.lang.Long.toString(longSuccRecID)
                                }
                                actionResult.setSuccessRecordID(longSuccRecID)
                            }
                            if (dataObject.has("combinedlookupvalue")) {
                                val combinedlookupvalue = dataObject.getString("combinedlookupvalue")
                                // The new record's ID keys the lookup choice; without an "ID"
                                // entry the key is empty.
                                val choice = ZCChoice(successRecordID, combinedlookupvalue)
                                actionResult.setSuccessLookUpChoiceValue(choice)
                            }
                        }

                        if (jsonObject.has("payment_url")) {
                            actionResult.setPaymentURL(jsonObject.getString("payment_url"))
                        }
                        val tasksObject = jsonObject.optJSONObject("tasks")
                        if (tasksObject != null) {
                            val openurlObject = tasksObject.optJSONObject("openurl")
                            if (openurlObject != null) {
                                actionResult.setOpenUrlValue(openurlObject.optString("url"))
                                actionResult.setOpenUrlWindowType(openurlObject.optString("type"))
                                actionResult.setOpenUrlIframeName(openurlObject.optString("iframe_name"))
                            }
                        }

                        // The error flag is set whenever an "error" key exists, so an empty error
                        // list still yields the status "Failure".
                        if (actionResult.isError()){
                            if (errMsg.isEmpty()){
                                actionResult.status = "Failure"+errMsgFromValidatePay
                            }
                            else{
                                actionResult.status = "Failure"+errMsg
                            }
                        }
                        else{
                            actionResult.status = "Success"
                        }
                    } catch (e: JSONException) {
                        // Any malformed JSON, including a "data" value that is not an object,
                        // becomes a ZCException with code 5.
                        val errMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        throw ZCException(errMsg, 5, "")
                    }

                    return actionResult
                }
            }

            // Reached only for null or empty input. Non-empty input always returns a result or
            // throws.
            return null

        }
    }
}
