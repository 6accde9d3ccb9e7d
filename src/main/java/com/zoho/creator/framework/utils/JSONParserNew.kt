package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.text.Regex
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

class JSONParserNew {
    companion object {
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Builds a [ZCField] from its JSON definition. Returns null for sub form or unknown fields
         * nested in a sub form; on malformed JSON returns whatever field was built so far.
         */
        internal fun parseFieldV2(
            fieldObject: JSONObject,
            applinkName: String,
            sectionName: String?,
            appOwner: String,
            isSubForm: Boolean,
            refFormName: String?,
            isConfigureForm: Boolean,
            is24HourFormat: Boolean,
            isShared: Boolean,
            skipDefaultRows: Boolean
        ): ZCField? {
            // This type is used when the definition has no "type" key. A non-numeric "type" throws
            // before the field exists, so the method returns null.
            var zcFieldType = ZCFieldType.SINGLE_LINE
            val subform = ArrayList<ZCField>()
            val subFormFieldHashMap = HashMap<String, ZCField>()
            var zcChoices = ArrayList<ZCChoice>()
            val defaultChoices = ArrayList<ZCChoice>()
            val sectionFieldList = ArrayList<String>()
            val sectionFieldObjects = ArrayList<ZCField>()
            val fieldsWithInitialValue = ArrayList<ZCField>()
            var field: ZCField? = null

            try {
                val fieldLinkName = fieldObject.optString("link_name")
                val externalFieldType = fieldObject.optString("service_type", "")
                val zcDisplayName = fieldObject.optString("display_name")
                if (fieldObject.has("type")) {
                    val fieldTypeInt = fieldObject.getInt("type")
                    zcFieldType = ZCFieldType.getFieldType(fieldTypeInt)
                }
                if (fieldObject.has("field_select_type")) {
                    val userFieldTypeID = fieldObject.getInt("field_select_type")
                    // field_select_type refines the type only for USERS fields and is ignored for
                    // every other type.
                    if (zcFieldType == ZCFieldType.USERS) {
                        zcFieldType = ZCFieldType.getFieldTypeForUsersField(userFieldTypeID)
                    }
                }
                // A service_type equal to this marker makes the field EXTERNAL_FIELD whatever its
                // numeric type. zcFieldType keeps the parsed type only for the USERS check above.
                val fieldType =
                    if (externalFieldType != "ZOHOCRM") zcFieldType else ZCFieldType.EXTERNAL_FIELD
                field = ZCField(fieldLinkName, fieldType, zcDisplayName)

                field.isReadOnlyField = fieldObject.optBoolean("read_only")
                // A read-only field is always disabled as well. The reverse does not hold.
                if (field.isReadOnlyField) {
                    field.isDisabled = true
                }
                field.maxChar = fieldObject.optInt("max_char", 255)
                field.maxDecimalCharLength = fieldObject.optInt("decimal_length")
                field.dimension = fieldObject.optInt("image_dimension", 1)
                val moduleType = fieldObject.optString("module_type")
                field.moduleType = moduleType
                field.formComponentId = fieldObject.optLong("form_component_id", 1)
                field.isRequired = fieldObject.optBoolean("mandatory")
                field.isAnnotate = fieldObject.optBoolean("annotate")
                field.isUnique = fieldObject.optBoolean("unique")
                field.isUrlTitleReq = fieldObject.optBoolean("title_required")
                field.currencyType = fieldObject.optString("currency_display", "USD")
                field.numberFormat = fieldObject.optInt("number_format", 0)
                field.isHasZiaField = fieldObject.optBoolean("has_zia_field")
                val lookupCriteria = fieldObject.optString("criteria", "")
                field.setLookupCriteriaString(lookupCriteria)
                if (fieldObject.has("criteria_field_types")) {
                    val crJson = fieldObject.getJSONObject("criteria_field_types")
                    val crKeys = crJson.keys()
                    val crTypes = HashMap<String, Int>()
                    while (crKeys.hasNext()) {
                        val crKey = crKeys.next() as String
                        // Every entry must be an object with an integer "type". Otherwise a
                        // JSONException ends parsing and the partly built field is returned.
                        crTypes[crKey] = crJson.getJSONObject(crKey).getInt("type")
                    }
                    field.setLookupCriteriaFieldTypes(crTypes)
                }
                // Filter criteria are parsed only outside configure form mode, and only when a
                // criteria string is present.
                if (field.getLookupCriteriaString().isNotEmpty() && !isConfigureForm) {
                    JSONParserKt.parseAndSetLookupFilterCriteria(field)
                }
                val isAdminOnly = fieldObject.optBoolean("is_admin_only")
                val isHidden = fieldObject.optBoolean("is_hidden")
                val allowNewEntries = fieldObject.optBoolean("allow_new_entries")
                val allowNewEntryText = fieldObject.optString("allow_new_entries_text")
                val lookupField = fieldObject.optBoolean("is_lookup_field")
                if (ZCFieldType.isZiaField(field.getType())) {
                    if (fieldObject.has("zia_base_field_type")) {
                        val zcBaseType = fieldObject.getInt("zia_base_field_type")
                        field.ziaBaseFieldType = ZCFieldType.getFieldType(zcBaseType)
                    }
                    if (fieldObject.has("zia_dependent_fields")) {
                        val arraySecFiled = ArrayList<String>()
                        val depenfiednames = fieldObject.optJSONArray("zia_dependent_fields")
                        if (depenfiednames != null) {
                            for (i in 0 until depenfiednames.length()) {
                                arraySecFiled.add(depenfiednames.getString(i))
                            }
                        }
                        field.ziaDependantFieldsName = arraySecFiled
                    }
                }
                val notesText = fieldObject.optString("text")
                // With a null fallback, these stay null when the key is absent. The reference
                // component below is built only when both keys are present.
                val refFormLinkName = fieldObject.optString("ref_form", null)
                val refAppLinkName = fieldObject.optString("ref_application", null)
                var allowOtherChoice = fieldObject.optBoolean("allow_other_choice")
                var imageInputType = 3
                if (fieldObject.has("image_input_type")) {
                    imageInputType = fieldObject.getInt("image_input_type")
                    // Input types 1, 2 and 3 are kept as they are; 4 and 6 become 2, and every
                    // other value falls back to 3. For example, 6 becomes 2 and 5 becomes 3.
                    if (imageInputType != 1 && imageInputType != 2 && imageInputType != 3) {
                        imageInputType = if (imageInputType == 4 || imageInputType == 6) 2 else 3
                    }
                }
                field.isUrlLinkNameReq = fieldObject.optBoolean("link_name_required")
                field.setHasOnUserInput(fieldObject.optBoolean("has_on_user_input"))
                val duration = fieldObject.optInt("duration")
                field.setDuration(duration)
                field.setHasOnUserInputForFormula(fieldObject.optBoolean("has_formula"))
                field.setHasDynamicPickList(fieldObject.optBoolean("has_dynamic_picklist"))
                val descObj = fieldObject.optJSONObject("description")
                if (descObj != null) {
                    field.setDescriptiontype(descObj.optInt("type"))
                    val descValue = descObj.optString("value")
                    field.setDescriptionMessage(descValue)
                }
                field.setOnAddRowExists(fieldObject.optBoolean("has_on_add_row"))
                field.setOnDeleteRowExists(fieldObject.optBoolean("has_on_delete_row"))
                field.setDefaultRows(fieldObject.optInt("default_rows"))

                var maxRow = fieldObject.optInt("maximum_rows")
                // A negative maximum_rows means no set limit and is stored as 1000. A missing key
                // gives 0.
                if (maxRow < 0) {
                    maxRow = 1000
                }

                var fieldValue: String? = ""
                // The field is marked as having an initial value whenever the key exists. Only a
                // string initial fills fieldValue; arrays and objects fill defaultChoices instead.
                if (fieldObject.has("initial")) {
                    val initial = fieldObject.get("initial")

                    if (initial is JSONArray) {
                        val arrayLength = initial.length()
                        for (index in 0 until arrayLength) {
                            // Every array element is cast to JSONObject.
                            val choice = initial.get(index) as JSONObject
                            parseChoicesV2(choice, defaultChoices)
                        }
                    } else if (initial is JSONObject) {
                        parseChoicesV2(initial, defaultChoices)
                    } else if (initial is String) {
                        fieldValue = initial
                    }
                    field.setHasInitialValue(true)
                }
                // Whether the key exists is recorded separately from its value, which defaults to
                // false.
                if (fieldObject.has("capture_geo_coordinates")) {
                    field.setCaptureGeoCoordinatesKeyAvailable(true)
                }
                field.isCaptureGeoCoordinates =
                    (fieldObject.optBoolean("capture_geo_coordinates"))
                field.isAdjustLocation =
                    (fieldObject.optBoolean("adjust_location"))
                val defaultCountryCode = fieldObject.optString("default_country")
                field.defaultCountry = defaultCountryCode
                if (fieldObject.has("allowed_countries")) {
                    val allowCountryString = fieldObject.getString("allowed_countries")
                    if (!allowCountryString.isNullOrEmpty()) {
                        val allowedCountryArrayList =
                            ArrayList<String>()
                        // Trailing empty pieces are dropped, as in Java's String.split, so
                        // "IN,US," gives [IN, US].
                        val allowedCountries = Regex(",").split(allowCountryString, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (country in allowedCountries) {
                            allowedCountryArrayList.add(country)
                        }
                        field.setAllowedCountries(allowedCountryArrayList)
                    }
                }
                val strAllowedDays = fieldObject.optString("allowed_days")
                if (strAllowedDays.isNotEmpty()) {
                    val allowedDays = IntArray(7)
                    // Each entry must be an integer from 0 to 6, used as an index into
                    // allowedDays. For example, "1,3,5" gives [0,1,0,1,0,1,0]. A non-numeric or
                    // out-of-range entry throws an exception that the JSONException handler below
                    // does not catch.
                    val days = Regex(",").split(strAllowedDays, 0)
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (day in days) {
                        allowedDays[day.toInt()] = 1
                    }
                    field.setAllowedDays(allowedDays)
                }

                val allowedHours = fieldObject.optJSONArray("allowed_hours")
                if (allowedHours != null) {
                    val allowedHoursHashMap =
                        HashMap<String, String>()
                    for (index in 0 until allowedHours.length()) {
                        val slot = allowedHours.optJSONObject(index)
                        val from: String
                        val to: String
                        // A missing or non-object slot defaults to 00:00–23:00.
                        if (slot != null) {
                            from = slot.optString("from", "00:00")
                            to = slot.optString("to", "23:00")
                        } else {
                            from = "00:00"
                            to = "23:00"
                        }
                        var slotFrom = from
                        var slotTo = to
                        if (!is24HourFormat) {
                            val simpleDateFormat12HrForm =
                                SimpleDateFormat(
                                    "hh:mm a",
                                    Locale.US
                                )
                            val simpleDateFormat24Form =
                                SimpleDateFormat(
                                    "HH:mm",
                                    Locale.US
                                )
                            // Server slots come in 12-hour form and are stored as 24-hour, so
                            // "02:30 PM" becomes "14:30". If only the "to" value fails to parse,
                            // "from" stays converted and "to" keeps its raw text.
                            try {
                                slotFrom = simpleDateFormat24Form.format(
                                    simpleDateFormat12HrForm.parse(slotFrom)
                                )
                                slotTo = simpleDateFormat24Form.format(
                                    simpleDateFormat12HrForm.parse(slotTo)
                                )
                            } catch (pse: ParseException) {
                                // values that aren't in 12-hour form are kept as they are
                            }
                        }
                        // Slots are keyed by start time, so a later slot with the same "from"
                        // replaces an earlier one.
                        allowedHoursHashMap[slotFrom] = slotTo
                    }
                    field.setAllowedHours(allowedHoursHashMap)
                }

                var timeDisplayOptions = "HH:mm:ss"
                if (fieldObject.has("time_display_options")) {
                    timeDisplayOptions = fieldObject.getString("time_display_options")
                    val lowerCase = timeDisplayOptions.lowercase(Locale.getDefault())
                    field.setShowSeconds(lowerCase.contains("ss"))
                }
                // In 24-hour mode the pattern is normalised to HH. Otherwise HH becomes hh and "
                // a" is appended, so "HH:mm" becomes "hh:mm a" and the default becomes "hh:mm:ss
                // a". Seconds are shown only when time_display_options is present.
                var timeFormat = if (is24HourFormat)
                    timeDisplayOptions.replace("hh", "HH")
                else
                    timeDisplayOptions.replace("HH", "hh") + " a"
                field.setTimeFormat(timeFormat)

                // The minute interval defaults to 1 when the key is absent.
                val timeInterval = fieldObject.optInt("mins_display_interval", 1)
                field.setTimeInterval(timeInterval)

                val isEnabled = fieldObject.optBoolean("is_enabled")

                val sectionFields =
                    fieldObject.optJSONArray("section_fields")
                if (sectionFields != null) {
                    for (secIndex in 0 until sectionFields.length()) {
                        sectionFieldList.add(sectionFields.getString(secIndex))
                    }
                }

                val combinedFields = fieldObject.optJSONArray("display_fields")
                if (combinedFields != null) {
                    val combinedFieldsForIntegration =
                        ArrayList<CombinedFieldForIntegration>()
                    for (index in 0 until combinedFields.length()) {
                        val combinedField = combinedFields.getJSONObject(index)
                        val displayName =
                            combinedField.optString("label_name", null)
                        val fieldName =
                            combinedField.optString("display_name", null)
                        val operator =
                            combinedField.optString("criteria_operator", null)
                        combinedFieldsForIntegration.add(
                            CombinedFieldForIntegration(
                                displayName,
                                fieldName,
                                operator
                            )
                        )
                    }
                    field.setCombinedFieldsForIntegration(
                        combinedFieldsForIntegration
                    )
                }

                val dynamicLookupFilterFields =
                    fieldObject.optJSONArray("dynamic_lookup_filter_fields")
                if (dynamicLookupFilterFields != null) {
                    val dependentFieldLinkNames =
                        ArrayList<String>()
                    for (index in 0 until dynamicLookupFilterFields.length()) {
                        dependentFieldLinkNames.add(
                            dynamicLookupFilterFields.getString(index)
                        )
                    }
                    field.setLookupFilterFields(dependentFieldLinkNames)
                }

                // initial values of the name and address sub fields
                var prefixValue = ""
                var firstNameValue = ""
                var lastNameValue = ""
                var suffixValue = ""
                var addressLine1Value = ""
                var addressLine2Value = ""
                var districtCityValue = ""
                var stateProvinceValue = ""
                var postalCodeValue = ""
                var countryValue = ""
                var latitudeValue = ""
                var longitudeValue = ""
                val subFields = fieldObject.optJSONArray("subfields")
                if (subFields != null) {
                    for (index in 0 until subFields.length()) {
                        val choiceObject = subFields.getJSONObject(index)
                        val columnName = choiceObject.optString("column_name")
                        if (columnName == "prefix") {
                            // A sub field is shown unless its is_hidden flag is true. Latitude and
                            // longitude have no visibility flag, and unknown column names are
                            // ignored.
                            field.setPrefix(!choiceObject.optBoolean("is_hidden"))
                            field.setPrefixDisplayName(choiceObject.optString("display_name"))
                            field.setPrefixLabelName(choiceObject.optString("link_name"))
                            val prefixChoices = choiceObject.optJSONArray("choices")
                            if (prefixChoices != null) {
                                val prefixValues = ArrayList<ZCChoice>()
                                for (choiceIndex in 0 until prefixChoices.length()) {
                                    val prefixChoice = prefixChoices.getJSONObject(choiceIndex)
                                    val value = prefixChoice.optString("value", null)
                                    val key = prefixChoice.optString("key", null)
                                    prefixValues.add(ZCChoice(key, value))
                                }
                                field.setPrefixValues(prefixValues)
                            }
                            // These initial values feed the NAME and ADDRESS record values built
                            // further down.
                            prefixValue = choiceObject.optString("initial")
                        } else if (columnName == "suffix") {
                            field.setSuffix(!choiceObject.optBoolean("is_hidden"))
                            field.setSuffixDisplayName(choiceObject.optString("display_name"))
                            field.setSuffixLabelName(choiceObject.optString("link_name"))
                            suffixValue = choiceObject.optString("initial")
                        } else if (columnName == "first_name") {
                            field.setFirstName(!choiceObject.optBoolean("is_hidden"))
                            field.setFirstNameDisplayName(choiceObject.optString("display_name"))
                            field.setFirstNameLabelName(choiceObject.optString("link_name"))
                            firstNameValue = choiceObject.optString("initial")
                        } else if (columnName == "last_name") {
                            field.setLastName(!choiceObject.optBoolean("is_hidden"))
                            field.setLastNameDisplayName(choiceObject.optString("display_name"))
                            field.setLastNameLabelName(choiceObject.optString("link_name"))
                            lastNameValue = choiceObject.optString("initial")
                        } else if (columnName == "address_line_1") {
                            field.setAddressLine1(!choiceObject.optBoolean("is_hidden"))
                            field.setAddressLine1DisplayName(choiceObject.optString("display_name"))
                            field.setAddressLine1LabelName(choiceObject.optString("link_name"))
                            addressLine1Value = choiceObject.optString("initial")
                        } else if (columnName == "address_line_2") {
                            field.setAddressLine2(!choiceObject.optBoolean("is_hidden"))
                            field.setAddressLine2DisplayName(choiceObject.optString("display_name"))
                            field.setAddressLine2LabelName(choiceObject.optString("link_name"))
                            addressLine2Value = choiceObject.optString("initial")
                        } else if (columnName == "district_city") {
                            field.setDistrictCity(!choiceObject.optBoolean("is_hidden"))
                            field.setDistrictCityDisplayName(choiceObject.optString("display_name"))
                            field.setDistrictCityLabelName(choiceObject.optString("link_name"))
                            districtCityValue = choiceObject.optString("initial")
                        } else if (columnName == "state_province") {
                            field.setStateProvince(!choiceObject.optBoolean("is_hidden"))
                            field.setStateProvinceDisplayName(choiceObject.optString("display_name"))
                            field.setStateProvinceLabelName(choiceObject.optString("link_name"))
                            stateProvinceValue = choiceObject.optString("initial")
                        } else if (columnName == "postal_code") {
                            field.setPostalCode(!choiceObject.optBoolean("is_hidden"))
                            field.setPostalCodeDisplayName(choiceObject.optString("display_name"))
                            field.setPostalCodeLabelName(choiceObject.optString("link_name"))
                            postalCodeValue = choiceObject.optString("initial")
                        } else if (columnName == "country") {
                            field.setCountry(!choiceObject.optBoolean("is_hidden"))
                            field.setCountryDisplayName(choiceObject.optString("display_name"))
                            field.setCountryLabelName(choiceObject.optString("link_name"))
                            countryValue = choiceObject.optString("initial")
                        } else if (columnName == "latitude") {
                            field.setLatitudeDisplayName(choiceObject.optString("display_name"))
                            field.setLatitudeLabelName(choiceObject.optString("link_name"))
                            latitudeValue = choiceObject.optString("initial")
                        } else if (columnName == "longitude") {
                            field.setLongitudeDisplayName(choiceObject.optString("display_name"))
                            field.setLongitudeLabelName(choiceObject.optString("link_name"))
                            longitudeValue = choiceObject.optString("initial")
                        }
                    }
                }

                var subformHasUserInput = false
                var subformHasZiaField = false
                var subformHasAudioVideoField = false
                var subformHasLookupField = false
                var isSubFormType = false
                var defaultSubFormEntry: ZCRecord? = null
                val hasSubform = fieldObject.has("fields")
                if (hasSubform) {
                    if (fieldType === ZCFieldType.SUB_FORM) {
                        val subFormField = fieldObject.getJSONArray("fields")
                        val defaultRecordValues = ArrayList<ZCRecordValue>()
                        defaultSubFormEntry = ZCRecord(defaultRecordValues)
                        val ziaFields = ArrayList<ZCField>()
                        for (i in 0 until subFormField.length()) {
                            val subObj = subFormField.getJSONObject(i)
                            // Children are parsed with isSubForm set to true, so nested sub forms
                            // and unknown types come back as null.
                            val zcField = parseFieldV2(
                                subObj, applinkName, sectionName, appOwner,
                                true, refFormLinkName, isConfigureForm, is24HourFormat, isShared,
                                skipDefaultRows
                            )
                            if (zcField != null) {
                                zcField.setSubformField(true)
                                if (zcField.isHasOnUserInput || zcField.isHasOnUserInputForFormula ||
                                    zcField.isHasDynamicPickList
                                ) {
                                    subformHasUserInput = true
                                }
                                if (zcField.isHasZiaField) {
                                    subformHasZiaField = true
                                }
                                if (zcField.type == ZCFieldType.VIDEO || zcField.type == ZCFieldType.AUDIO) {
                                    subformHasAudioVideoField = true
                                }
                                subform.add(zcField)
                                if (zcField.hasInitialValue()) {
                                    fieldsWithInitialValue.add(zcField)
                                }
                                // Each kept child field contributes a new record value to the
                                // default row, in field order.
                                defaultRecordValues.add(zcField.recordValue!!.getNewRecordValue())
                                if (ZCFieldType.isZiaField(zcField.type)) {
                                    ziaFields.add(zcField)
                                }
                                subFormFieldHashMap[zcField.fieldName] = zcField
                                if (zcField.isLookup) {
                                    subformHasLookupField = true
                                }
                            }
                        }
                        if (ziaFields.size > 0) {
                            JSONParserKt.ziaFieldMapping(ziaFields, subform)
                        }
                        // link each lookup to the sub form fields its filter depends on
                        for (subformField in subform) {
                            // Each sub form lookup registers itself with every sub form field its
                            // dynamic filter names, so a change to that field can refresh the
                            // lookup. Filter names that are not fields of this sub form are
                            // skipped.
                            if (subformField.isLookup && subformField.lookupFilterFields.size > 0) {
                                for (filterFieldName in subformField.lookupFilterFields) {
                                    subFormFieldHashMap[filterFieldName]?.dynamicLookupFields?.add(subformField)
                                }
                            }
                        }
                        isSubFormType = true
                    } else if (fieldType === ZCFieldType.SECTION) {
                        val sectionField = fieldObject.getJSONArray("fields")
                        for (j in 0 until sectionField.length()) {
                            val subObj = sectionField.getJSONObject(j)
                            // Section children are parsed with isSubForm set to false, so unlike
                            // sub form children they are not filtered by type.
                            val zcField = parseFieldV2(
                                subObj, applinkName, sectionName, appOwner,
                                false, refFormLinkName, isConfigureForm, is24HourFormat, isShared,
                                skipDefaultRows
                            )
                            if (zcField != null) {
                                // The same list already holds names from section_fields, so a name
                                // can appear twice when both sources list it.
                                sectionFieldList.add(zcField.fieldName)
                                sectionFieldObjects.add(zcField)
                            }
                        }
                    }
                }
                // Nested sub forms and unknown types are dropped only after their own nested
                // fields have been parsed, so that work is discarded. The caller's sub form loop
                // skips the null.
                if (isSubForm) {
                    if (fieldType === ZCFieldType.SUB_FORM || fieldType === ZCFieldType.UNKNOWN)
                        return null
                }

                // Inside a sub form, a decision box without an initial value starts as "false"
                // rather than empty.
                if (isSubForm && fieldType === ZCFieldType.DECISION_CHECK_BOX && fieldValue.isNullOrEmpty()) {
                    fieldValue = "false"
                }

                val choices = fieldObject.optJSONArray("choices")
                if (choices != null) {
                    zcChoices = parseLookUpChoicesV2(choices, field)
                }

                val userInputObj = fieldObject.optJSONObject("user_input")
                if (userInputObj != null) {
                    val disableManual = userInputObj.optBoolean("disable_manual")
                    val isQrCode = userInputObj.optBoolean("is_qr_code")
                    val isBarCode = userInputObj.optBoolean("is_bar_code")
                    val zcUserInput = ZCUserInput(disableManual, isBarCode, isQrCode)
                    val cameraProperties = userInputObj.optJSONObject("camera_properties")
                    var showOnLoad = false
                    var previewDuration = 0
                    var switchCamera = false
                    var defaultCamera = 0
                    var submitAfterScan = false
                    var showGallery = false
                    var timer = false
                    var isPreview = false
                    var previewTimer = false
                    if (cameraProperties != null) {
                        showOnLoad = cameraProperties.optBoolean("show_on_load")
                        previewDuration = cameraProperties.optInt("preview_duration")
                        switchCamera = cameraProperties.optBoolean("switch_camera")
                        submitAfterScan = cameraProperties.optBoolean("submit_after_scan")
                        showGallery = cameraProperties.optBoolean("show_gallery")
                        timer = cameraProperties.optBoolean("timer")
                        isPreview = cameraProperties.optBoolean("is_preview")
                        previewTimer = cameraProperties.optBoolean("preview_timer")
                        if (previewTimer) {
                            // This repeats the read at the top of the block, so the duration is
                            // the same whether or not previewTimer is set.
                            previewDuration = cameraProperties.optInt("preview_duration")
                        }
                        val defaultCameraValue = cameraProperties.optInt("default_camera")
                        // The server's default_camera value 1 maps to 0 and 2 maps to 1. Any other
                        // value, including a missing key, gives 0.
                        defaultCamera = when (defaultCameraValue) {
                            1 -> 0
                            2 -> 1
                            else -> 0
                        }
                    }
                    zcUserInput.setShowOnLoad(showOnLoad)
                    zcUserInput.setPreViewDuration(previewDuration)
                    zcUserInput.setCameraSwitchAllowed(switchCamera)
                    zcUserInput.setDefaultCamera(defaultCamera)
                    zcUserInput.setImageFromGalleryAllowed(showGallery)
                    zcUserInput.setTimerEnabled(timer)
                    zcUserInput.setPreViewEnabled(isPreview)
                    zcUserInput.setPreViewTimerEnabled(previewTimer)
                    zcUserInput.setSubmitAfterScan(submitAfterScan)
                    field.zcUserInput = zcUserInput
                }

                if (ZCFieldType.isMultiChoiceField(fieldType)) {
                    val selectedChoices = ArrayList<ZCChoice>()
                    // Lookups and user multiselect fields take the initial choices as given,
                    // without matching them against the choice list.
                    if (!lookupField && fieldType != ZCFieldType.USERS_MULTISELECT) {
                        for (j in 0 until defaultChoices.size) {
                            val initialChoice = defaultChoices[j]
                            var matchedChoice: ZCChoice? = null
                            for (i in 0 until zcChoices.size) {
                                val choice = zcChoices[i]
                                if (choice.key == initialChoice.key) {
                                    matchedChoice = choice
                                    break
                                }
                            }
                            // An initial choice missing from the choice list is both selected and
                            // appended to the list, so the default still appears among the
                            // options.
                            if (matchedChoice != null) {
                                selectedChoices.add(matchedChoice)
                            } else {
                                selectedChoices.add(initialChoice)
                                zcChoices.add(initialChoice)
                            }
                        }
                        field.recordValue = ZCRecordValue(field, selectedChoices)
                    } else {
                        for (j in 0 until defaultChoices.size) {
                            selectedChoices.add(defaultChoices[j])
                        }
                        field.recordValue = ZCRecordValue(field, selectedChoices)
                    }
                    // Multi-choice fields never carry an "other" choice, even if
                    // allow_other_choice is set.
                    allowOtherChoice = false
                } else if (ZCFieldType.isSingleChoiceField(fieldType)) {
                    if (!lookupField && fieldType != ZCFieldType.EXTERNAL_FIELD && fieldType != ZCFieldType.INTEGRATION) {
                        var initialChoice: ZCChoice? = null
                        var matchedChoice: ZCChoice? = null
                        if (defaultChoices.size > 0) {
                            // Single choice fields use only the first initial choice; any further
                            // entries are ignored.
                            initialChoice = defaultChoices[0]
                            for (i in 0 until zcChoices.size) {
                                val choice = zcChoices[i]
                                if (choice.key == initialChoice.key) {
                                    matchedChoice = choice
                                    break
                                }
                            }
                        }
                        field.recordValue = ZCRecordValue(field, matchedChoice)
                        if (matchedChoice == null && initialChoice != null) {
                            // When "other" is allowed, an unknown initial value is stored as the
                            // other text under the other choice key. The list entry for that key
                            // is appended once at the end.
                            if (allowOtherChoice) {
                                field.recordValue!!.setOtherChoiceValue(initialChoice.value)
                                field.recordValue!!.setChoiceValue(
                                    ZCChoice(
                                        ZCRecordValue.getAllowOtherChoiceKey(),
                                        ZOHOCreator.resourceString.getString("other_choice")
                                    )
                                )
                            } else {
                                field.recordValue!!.setChoiceValue(initialChoice)
                                zcChoices.add(initialChoice)
                            }
                        }
                    } else {
                        // Lookup, external and integration fields take the first initial choice as
                        // is. Failing that, they build a choice from a string initial.
                        var choice: ZCChoice? = null
                        if (defaultChoices.size > 0) {
                            choice = defaultChoices[0]
                        } else if (!fieldValue.isNullOrEmpty()) {
                            if (lookupField) {
                                // a lookup value is only taken when it is a numeric record id
                                if (fieldValue.length >= 10) {
                                    try {
                                        fieldValue.toLong()
                                        var found = false
                                        for (zcChoice in zcChoices) {
                                            if (zcChoice.key == fieldValue) {
                                                choice = zcChoice
                                                found = true
                                                break
                                            }
                                        }
                                        if (!found) {
                                            choice = ZCChoice(fieldValue, fieldValue)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                choice = ZCChoice(fieldValue, fieldValue)
                            }
                        }
                        field.recordValue = ZCRecordValue(field, choice)
                    }
                } else {
                    // An image field without user_input gets these defaults, which allow switching
                    // the camera and picking from the gallery.
                    if (fieldType == ZCFieldType.IMAGE && field.zcUserInput == null) {
                        val zcUserInput = ZCUserInput(false, false, false)
                        zcUserInput.setShowOnLoad(false)
                        zcUserInput.setPreViewDuration(0)
                        zcUserInput.setCameraSwitchAllowed(true)
                        zcUserInput.setDefaultCamera(0)
                        zcUserInput.setImageFromGalleryAllowed(true)
                        zcUserInput.setTimerEnabled(false)
                        zcUserInput.setPreViewEnabled(false)
                        zcUserInput.setPreViewTimerEnabled(false)
                        zcUserInput.setSubmitAfterScan(false)
                        field.zcUserInput = zcUserInput
                    }
                    val zcRecordValue: ZCRecordValue
                    if (field.type == ZCFieldType.URL) {
                        var aTagElement: Element? = null
                        // The initial value is treated as HTML. The first <a> tag supplies href,
                        // title and its own text. Without such a tag, all three are empty.
                        if (!fieldValue.isNullOrEmpty()) {
                            val doc = JSONParserKt.parseAndGetJsoupDoc(fieldValue)!!
                            val aTags = doc.getElementsByTag("a")
                            if (aTags != null && aTags.size > 0) {
                                aTagElement = aTags[0]
                            }
                        }
                        zcRecordValue = if (aTagElement != null) {
                            ZCRecordValue(
                                field,
                                aTagElement.attr("href"),
                                aTagElement.attr("title"),
                                aTagElement.ownText()
                            )
                        } else {
                            ZCRecordValue(field, "", "", "")
                        }
                    } else if (field.type == ZCFieldType.NOTES) {
                        // An explicit initial value takes precedence over the notes "text".
                        zcRecordValue = if (!fieldValue.isNullOrEmpty()) {
                            ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(fieldValue))
                        } else {
                            ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(notesText))
                        }
                    } else if (!ZCFieldType.isPhotoField(field.type) && field.type != ZCFieldType.SIGNATURE) {
                        if (field.type == ZCFieldType.NAME) {
                            zcRecordValue = ZCRecordValue(field, prefixValue, firstNameValue, lastNameValue, suffixValue)
                        } else if (field.type == ZCFieldType.ADDRESS) {
                            zcRecordValue = ZCRecordValue(
                                field, addressLine1Value, addressLine2Value, districtCityValue,
                                stateProvinceValue, postalCodeValue, countryValue, latitudeValue, longitudeValue
                            )
                            // Coordinates are derived from the address text only when geo capture
                            // is on and the server sent neither latitude nor longitude.
                            if (field.isCaptureGeoCoordinates && latitudeValue.isEmpty() && longitudeValue.isEmpty()) {
                                val coordinates = ZOHOCreatorFormUtil.getCoordinates(zcRecordValue.displayValue!!)
                                if (coordinates.isNotEmpty()) {
                                    // The coordinates string is expected as "lat, long" separated
                                    // by a comma and a space. Both latitude and longitude are then
                                    // read from that split.
                                    val latLong = coordinates.split(", ")
                                    zcRecordValue.setLatitude(latLong[0])
                                    zcRecordValue.setLongitude(latLong[1])
                                } else {
                                    zcRecordValue.setLatitude("")
                                    zcRecordValue.setLongitude("")
                                }
                            }
                        } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                            zcRecordValue = ZCRecordValue(field, fieldValue ?: "", "")
                        } else if (field.type != ZCFieldType.AUDIO && field.type != ZCFieldType.VIDEO) {
                            if (field.type == ZCFieldType.CURRENCY) {
                                if (!fieldValue.isNullOrEmpty()) {
                                    // The escaped apostrophe is the backslash-prefixed entity
                                    // text. It is turned into a plain apostrophe before conversion
                                    // to raw data using the field's number format.
                                    if (fieldValue.contains("\\&#39;")) {
                                        fieldValue = fieldValue.replace("\\&#39;", "'")
                                    }
                                    fieldValue = ZOHOCreator.anyFormatToRawData(fieldValue, field.numberFormat)
                                }
                                zcRecordValue = ZCRecordValue(field, fieldValue)
                            } else {
                                zcRecordValue = ZCRecordValue(field, fieldValue)
                            }
                        } else {
                            zcRecordValue = ZCRecordValue(field, fieldValue)
                            zcRecordValue.setDisplayValueForMediaFields(fieldValue ?: "")
                        }
                    } else {
                        zcRecordValue = ZCRecordValue(field, fieldValue)
                        // For photo and signature fields, a value that is not an http URL is also
                        // kept as a file id.
                        if (fieldValue != null && !fieldValue.startsWith("http")) {
                            zcRecordValue.setFileValueId(fieldValue)
                        }
                    }
                    field.recordValue = zcRecordValue
                }

                if (fieldType != ZCFieldType.SINGLE_LINE && fieldType != ZCFieldType.EMAIL &&
                    !ZCFieldType.isNumberField(fieldType)
                ) {
                    // Only single line, email and number fields keep the server's max_char. Every
                    // other type is reset to 255 here, after all parsing.
                    field.maxChar = 255
                }
                // The "other" choice is appended after all matching, so it is always last in the
                // list and is never matched as an initial choice.
                if (allowOtherChoice) {
                    val zcChoice = ZCChoice(
                        ZCRecordValue.getAllowOtherChoiceKey(),
                        ZOHOCreator.resourceString.getString("other_choice")
                    )
                    zcChoices.add(zcChoice)
                }
                if (ZCFieldType.isMediaField(fieldType)) {
                    field.recordValue!!.setSize(0.0f)
                }
                // A sub form is auto-saved when it has row add or delete actions, or when any
                // child field has user input, formula, dynamic picklist or Zia handling.
                if (field.type == ZCFieldType.SUB_FORM && (field.isOnAddRowExists ||
                            field.isOnDeleteRowExists || subformHasUserInput || subformHasZiaField)
                ) {
                    field.setAutoSaveEnabled(true)
                }
                // The choice list is attached only for fields that are not lookups and have no
                // service_type.
                if (!lookupField && externalFieldType == "") {
                    field.recordValue!!.addChoices(zcChoices)
                    field.recordValue!!.setLastReachedForChoices(true)
                }
                field.isadminonly = (isAdminOnly)
                // isSharedUser holds the inverse of isShared.
                field.isSharedUser = !isShared
                field.isFilterApplied = (false)
                // The field is hidden only when it is admin-only and isShared is false. is_hidden
                // is not used for this.
                field.isHidden = (!isShared && isAdminOnly)
                field.setMaximumRows(maxRow)
                field.tempChoices = (zcChoices)
                field.externalFieldType = externalFieldType
                field.imageType = imageInputType
                field.recordValue!!.setAllowotherchoice(allowOtherChoice)
                field.setShowInSeparateScreen(false)
                field.setLastMetaModifiedTime(-1L)
                field.setSelectchoices(1)
                field.setAnnotationType(3)
                field.setSubformHasAudioVideoField(subformHasAudioVideoField)
                if (field.type == ZCFieldType.INTEGRATION) {
                    field.isLookup = true
                    // This must run after the choice attachment above, which sets the flag to true
                    // for fields without a service_type. Integration fields end up marked as not
                    // having reached the last choice.
                    field.recordValue!!.setLastReachedForChoices(false)
                } else {
                    field.isLookup = (lookupField)
                }
                if (field.type == ZCFieldType.SECTION) {
                    field.setSectionEnabled(isEnabled)
                    field.setSectionFields(sectionFieldList)
                    field.setSectionFieldsObject(sectionFieldObjects)
                }
                if (refFormLinkName != null && refAppLinkName != null) {
                    val refZcComponent = ZCComponent(
                        appOwner, refAppLinkName, ZCComponentType.FORM, "", refFormLinkName, -1
                    )
                    field.refFormComponent = refZcComponent
                    // New entries can be allowed only for reference fields that are not sub forms.
                    if (fieldType != ZCFieldType.SUB_FORM && allowNewEntries) {
                        field.setNewEntriesAllowed(allowNewEntries)
                    }
                }
                if (isSubFormType) {
                    field.setDefaultSubFormEntry(defaultSubFormEntry)
                    val subForm = ZCForm(
                        appOwner, refAppLinkName, zcDisplayName, refFormLinkName, -1, false, false,
                        "", "", false, "", "", false, "", false
                    )
                    subForm.addFields(subform)
                    subForm.setFieldHashMap(subFormFieldHashMap)
                    subForm.setHasLookupField(subformHasLookupField)
                    field.setSubForm(subForm)
                    subForm.setFieldsWithInitialValue(fieldsWithInitialValue)
                    // A sub form counts as having an initial value when any of its child fields
                    // has one.
                    if (fieldsWithInitialValue.size > 0) {
                        field.setHasInitialValue(true)
                    }
                    // Default rows are added last, after the sub form and its default entry have
                    // been set. skipDefaultRows suppresses them, and it is passed down to nested
                    // calls as well.
                    if (!skipDefaultRows) {
                        for (i in 0 until field.defaultRows) {
                            field.addRowToSubform()
                        }
                    }
                }
                return field
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return field
        }

    }
}
