package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import org.json.JSONException
import org.json.JSONObject

object ZCOfflineUtil {
    // Turns the stored offline text of a field into a ZCRecordValue, choosing the handling by the field type.
    fun getRecordValueForOfflineValue(offlineValue: String?, form: ZCForm, field: ZCField): ZCRecordValue {
        val value: String = offlineValue ?: ""
        var recordValue: ZCRecordValue
        if (ZCFieldType.isMultiChoiceField(field.type)) {
            val choices = ArrayList<ZCChoice>()
            if (!offlineValue.isNullOrEmpty()) {
                // Keys are joined by "#@zc_comma@#". Trailing empty pieces are dropped, so
                // "a#@zc_comma@#b#@zc_comma@#" gives [a, b].
                val keys = offlineValue.split("#@zc_comma@#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (key in keys) {
                    val choiceForKey = getChoiceForKey(form, key, field)
                    if (choiceForKey == null) {
                        // A single unmatched key that contains ", " is taken as an older
                        // comma-joined value. The whole stored text goes to
                        // doChoicesReworkForOldValues, and the loop stops. Other unmatched keys
                        // are skipped.
                        if (keys.size == 1 && offlineValue.contains(", ")) {
                            doChoicesReworkForOldValues(0, field, choices, offlineValue)
                            break
                        }
                    } else {
                        choices.add(choiceForKey)
                    }
                }
            }
            recordValue = ZCRecordValue(field, choices)
            // Needs field.recordValue to be non-null. The rebuilt value keeps the field's current
            // isLastReachedForChoices flag.
            recordValue.isLastReachedForChoices = field.recordValue!!.isLastReachedForChoices
        } else if (ZCFieldType.isSingleChoiceField(field.type)) {
            var choiceForKey: ZCChoice?
            if (offlineValue.isNullOrEmpty()) {
                choiceForKey = null
            } else {
                choiceForKey = getChoiceForKey(form, offlineValue!!, field)
                // An external-field value that matches no choice is read as pieces joined by
                // "#split#". The first two pieces become the ZCChoice arguments.
                if (choiceForKey == null && field.type == ZCFieldType.EXTERNAL_FIELD) {
                    val parts: Array<String> = offlineValue!!.split("#split#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    choiceForKey = ZCChoice(parts[0], parts[1])
                }
            }
            recordValue = ZCRecordValue(field, choiceForKey)
            recordValue.isLastReachedForChoices = field.recordValue!!.isLastReachedForChoices
            recordValue.isAllowotherchoice = field.recordValue!!.isAllowotherchoice
            // The other-choice text is set whenever other choices are allowed, even if a choice
            // matched. It is the stored text with allowOtherChoiceKey removed.
            if (!offlineValue.isNullOrEmpty() && recordValue.isAllowotherchoice) {
                recordValue.otherChoiceValue = offlineValue.replace(ZCRecordValue.allowOtherChoiceKey, "")
            }
        } else if (field.type == ZCFieldType.URL) {
            // URL fields use the stored text for all three parts.
            recordValue = ZCRecordValue(field, value, value, value)
        } else if (field.type == ZCFieldType.SUB_FORM) {
            val entriesMap = LinkedHashMap<String, String>()
            var subFormDisplayValue = ""
            if (!offlineValue.isNullOrEmpty()) {
                // The stored value is a comma-separated list of subform record ids. Each row is
                // read from the table "zc_<appLinkName>_<appOwner>_<componentLinkName>_<subform
                // link name>".
                val recordIds: Array<String> = offlineValue!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (recordIds.isNotEmpty()) {
                    val subForm = field.subForm
                    val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
                    for (index in recordIds.indices) {
                        val recordId = recordIds[index]
                        val rowValues = recordDBHelper.readValueFromTableWithRecId("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + subForm!!.componentLinkName, recordId)
                        val subFormValues = ArrayList<ZCRecordValue>()
                        var entryDisplayValue: String? = ""
                        var filledCount = 0
                        for (subField in subForm.fields) {
                            val fieldValue = rowValues[subField.fieldName] ?: ""
                            if (fieldValue.isNotEmpty()) {
                                // Within a row, filled values are joined by ", ", and rows are
                                // separated by a newline. Rows [A, B] and [C] give "A, B\n C".
                                if (filledCount > 0) {
                                    subFormDisplayValue = "$subFormDisplayValue, $fieldValue"
                                } else if (index > 0) {
                                    subFormDisplayValue = "$subFormDisplayValue\n $fieldValue"
                                } else {
                                    subFormDisplayValue = fieldValue
                                }
                                filledCount++
                            }
                            // Each subfield value is decoded by this same method, with the subform
                            // standing in as the form for choice lookup.
                            val recordValueForOfflineValue = getRecordValueForOfflineValue(fieldValue, subForm, subField)
                            var displayValue = recordValueForOfflineValue.displayValue
                            // Media subfields show their file name when one is set.
                            if (ZCFieldType.isMediaField(subField.type) && recordValueForOfflineValue.fileName != null && recordValueForOfflineValue.fileName!!.isNotEmpty()) {
                                displayValue = recordValueForOfflineValue.fileName
                            }
                            // Joined with "," and no space. An empty first value is replaced
                            // rather than kept, so a row of "x" and "y" gives "x,y".
                            entryDisplayValue = if (!entryDisplayValue.isNullOrEmpty()) "$entryDisplayValue,$displayValue" else displayValue
                            subFormValues.add(recordValueForOfflineValue)
                        }
                        // Keys are row positions ("0", "1", ...), not record ids. The
                        // LinkedHashMap keeps the id order.
                        entriesMap[index.toString() + ""] = entryDisplayValue ?: ""
                    }
                }
            }
            // The record value keeps the raw id list, and the readable text is carried separately.
            recordValue = ZCRecordValue(field, value)
            recordValue.subformEntriesKeyValueList = entriesMap
            recordValue.subFormDisplayValue = subFormDisplayValue
        } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
            // The "@zcfp@" format is parsed only when imageType is not 1 and the value is empty or
            // contains "/data/". Any other value is kept as raw text. In three-part values the
            // first part is not used: "x@zcfp@path@zcfp@name" gives value "path" and file name
            // "name".
            recordValue = if (field.imageType != 1 && (offlineValue == null || offlineValue.isEmpty() || offlineValue.contains("/data/"))) {
                if (offlineValue == null || !offlineValue.contains("@zcfp@")) {
                    ZCRecordValue(field, null as Any?)
                } else {
                    val parts: Array<String> = offlineValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.size == 3) {
                        var photoValue = ZCRecordValue(field, parts[1])
                        if (parts[1].isNotEmpty()) {
                            photoValue.fileName = parts[2]
                            photoValue.fileSelected = true
                        } else {
                            photoValue = ZCRecordValue(field, null as Any?)
                        }
                        photoValue
                    } else if (parts.size == 4 && field.isAnnotate) {
                        var photoValue = ZCRecordValue(field, parts[1])
                        if (parts[1].isNotEmpty()) {
                            photoValue.fileName = parts[2]
                            photoValue.setAnnotateJson(parts[3], parts[3])
                            photoValue.fileSelected = true
                        } else {
                            photoValue = ZCRecordValue(field, null as Any?)
                        }
                        photoValue
                    } else {
                        ZCRecordValue(field, null as Any?)
                    }
                }
            } else {
                ZCRecordValue(field, value)
            }
        } else {
            if (ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                recordValue = if (offlineValue == null || !offlineValue.contains("@zcfp@")) {
                    ZCRecordValue(field, null as Any?)
                } else {
                    val parts: Array<String> = offlineValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Audio and video must be exactly "path@zcfp@name". Because trailing empties
                    // are dropped, a blank name also falls to an empty value.
                    if (parts.size != 2) {
                        ZCRecordValue(field, null as Any?)
                    } else {
                        var mediaValue = ZCRecordValue(field, parts[0])
                        if (parts[0].isNotEmpty()) {
                            mediaValue.filePath = parts[0]
                            mediaValue.fileName = parts[1]
                            mediaValue.fileSelected = true
                        } else {
                            mediaValue = ZCRecordValue(field, null as Any?)
                        }
                        mediaValue
                    }
                }
            } else if (field.type == ZCFieldType.NAME) {
                var prefix = ""
                var firstName = ""
                var lastName = ""
                var suffix = ""
                if (!offlineValue.isNullOrEmpty()) {
                    try {
                        // Missing keys leave that part as "". On malformed JSON, parts read before
                        // the failure are kept.
                        val nameObj = JSONObject(offlineValue)
                        if (nameObj.has("Prefix")) {
                            prefix = nameObj.getString("Prefix")
                        }
                        if (nameObj.has("First_Name")) {
                            firstName = nameObj.getString("First_Name")
                        }
                        if (nameObj.has("Last_Name")) {
                            lastName = nameObj.getString("Last_Name")
                        }
                        if (nameObj.has("Suffix")) {
                            suffix = nameObj.getString("Suffix")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                recordValue = ZCRecordValue(field, prefix, firstName, lastName, suffix)
            } else if (field.type == ZCFieldType.ADDRESS) {
                var addressLine1 = ""
                var addressLine2 = ""
                var city = ""
                var state = ""
                var postalCode = ""
                var country = ""
                var latLong: String? = null
                if (!offlineValue.isNullOrEmpty()) {
                    try {
                        val addressObj = JSONObject(offlineValue)
                        if (addressObj.has("Address_Line_1")) {
                            addressLine1 = addressObj.getString("Address_Line_1")
                        }
                        if (addressObj.has("Address_Line_2")) {
                            addressLine2 = addressObj.getString("Address_Line_2")
                        }
                        if (addressObj.has("City")) {
                            city = addressObj.getString("City")
                        }
                        if (addressObj.has("State")) {
                            state = addressObj.getString("State")
                        }
                        if (addressObj.has("PostalCode")) {
                            postalCode = addressObj.getString("PostalCode")
                        }
                        if (addressObj.has("Country")) {
                            country = addressObj.getString("Country")
                        }
                        if (addressObj.has("LatLong")) {
                            latLong = addressObj.getString("LatLong")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // LatLong is stored as "lat,long". A value without a comma gives an empty
                // longitude.
                recordValue = if (latLong != null) {
                    val latLongParts: Array<String> = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val latitude = latLongParts[0]
                    ZCRecordValue(field, addressLine1, addressLine2, city, state, postalCode, country, latitude, if (latLongParts.size >= 2) latLongParts[1] else "")
                } else {
                    ZCRecordValue(field, addressLine1, addressLine2, city, state, postalCode, country)
                }
            } else {
                recordValue = ZCRecordValue(field, value)
            }
        }
        return recordValue
    }
}
