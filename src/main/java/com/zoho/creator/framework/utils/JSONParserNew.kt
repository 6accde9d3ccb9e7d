/*
 * Converts JSON responses from the app platform's REST API into the framework's model objects:
 * form fields and whole forms, field rules, record values, section and application lists,
 * workspaces, user and notification details, action, delete and workflow results, portal and
 * blueprint details. Every parser is a static function on the companion of a class that cannot be
 * built from outside. A form travels through parseForFormV2, which calls parseFieldV2 for each
 * field (recursing into sub forms and sections), then parseForRulesV2, then
 * parseAndSetFieldValuesV2 and parseRecordValueV2 for stored data. Later server events reach
 * parseAndCallFormEventsV2, which applies each task through parseJsonObjectV2 and works with
 * collections, a lock and a condition held in JSONParserKt, so thread objects are initialised
 * before tasks run and those collections are reset after use.
 */
package com.zoho.creator.framework.utils

import android.location.Location
import android.text.Html
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCNotification
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotificationRecordInfo
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.user.ZOHOUser
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.concurrent.withLock
import kotlin.text.Regex
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

/**
 * The constructor is protected, so no plain instance is created from outside; everything below is
 * reached through the companion, which keeps no instance state of its own.
 */
class JSONParserNew protected constructor() {
    /**
     * Every parser lives here. Most are pure conversions from a JSON string or object to a model,
     * but the form-event functions read and write shared collections held in JSONParserKt and
     * start worker threads, so their call order matters.
     */
    companion object {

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
            // Starts as SINGLE_LINE so a definition with no type key still yields a usable text
            // field; the numeric type replaces it, and for users fields field_select_type may
            // refine it again.
            var zcFieldType = ZCFieldType.SINGLE_LINE
            // Filled only when the field is a SUB_FORM; at the end these children become the field
            // list of the nested ZCForm built for the sub form.
            val subform = ArrayList<ZCField>()
            // Link name to child field for the sub form, used to hook lookups to the sibling
            // fields their filters depend on; a repeated link name keeps the last child parsed.
            val subFormFieldHashMap = HashMap<String, ZCField>()
            // A var because the parsed choices array replaces it, after which unmatched initial
            // choices and the other-choice entry are appended to it before it is stored on the
            // field.
            var zcChoices = ArrayList<ZCChoice>()
            // Collects the choices named by the initial key, whether that key holds an array of
            // choice objects or a single choice object.
            val defaultChoices = ArrayList<ZCChoice>()
            // Receives the names from section_fields first and then the link names of fields
            // nested under fields, so a name listed in both places appears twice.
            val sectionFieldList = ArrayList<String>()
            val sectionFieldObjects = ArrayList<ZCField>()
            // Children of a sub form that declare an initial value; when this list is non-empty
            // the parent sub form field is also marked as having an initial value.
            val fieldsWithInitialValue = ArrayList<ZCField>()
            // Stays null until the ZCField is constructed, so a JSONException thrown before
            // construction makes this method return null, while a later one returns the partly
            // filled field.
            var field: ZCField? = null

            try {
                // optString returns an empty string when link_name is absent, so a nameless field
                // is still built, with an empty link name.
                val fieldLinkName = fieldObject.optString("link_name")
                val externalFieldType = fieldObject.optString("service_type", "")
                val zcDisplayName = fieldObject.optString("display_name")
                // The type key is optional; without it the SINGLE_LINE default stands, and getInt
                // throws when type is present but not numeric.
                if (fieldObject.has("type")) {
                    val fieldTypeInt = fieldObject.getInt("type")
                    zcFieldType = ZCFieldType.getFieldType(fieldTypeInt)
                }
                // field_select_type is read for every field but only used when the base type is
                // USERS, in which case getFieldTypeForUsersField picks the users variant from that
                // number.
                if (fieldObject.has("field_select_type")) {
                    val userFieldTypeID = fieldObject.getInt("field_select_type")
                    if (zcFieldType == ZCFieldType.USERS) {
                        zcFieldType = ZCFieldType.getFieldTypeForUsersField(userFieldTypeID)
                    }
                }
                // A service_type naming the CRM service turns any field into EXTERNAL_FIELD
                // regardless of type; every other value, including the empty default, keeps the
                // parsed type. externalFieldType is compared with the empty string again further
                // down to decide whether static choices are attached.
                val fieldType =
                    if (externalFieldType != "ZOHOCRM") zcFieldType else ZCFieldType.EXTERNAL_FIELD
                field = ZCField(fieldLinkName, fieldType, zcDisplayName)

                // A read-only field is also marked disabled here; enable and disable tasks in
                // parseJsonObjectV2 can change the disabled flag later, but not the read-only
                // flag.
                field.isReadOnlyField = fieldObject.optBoolean("read_only")
                if (field.isReadOnlyField) {
                    field.isDisabled = true
                }
                // max_char defaults to 255 here, but further down it is forced back to 255 for
                // every type other than single line, email and the number types, so the value read
                // here survives only for those.
                field.maxChar = fieldObject.optInt("max_char", 255)
                field.maxDecimalCharLength = fieldObject.optInt("decimal_length")
                field.dimension = fieldObject.optInt("image_dimension", 1)
                val moduleType = fieldObject.optString("module_type")
                field.moduleType = moduleType
                // parseForFormV2 keys its component id map by this value, so fields that lack
                // form_component_id all share id 1 and only the last one stays reachable by id.
                field.formComponentId = fieldObject.optLong("form_component_id", 1)
                field.isRequired = fieldObject.optBoolean("mandatory")
                field.isAnnotate = fieldObject.optBoolean("annotate")
                field.isUnique = fieldObject.optBoolean("unique")
                field.isUrlTitleReq = fieldObject.optBoolean("title_required")
                field.currencyType = fieldObject.optString("currency_display", "USD")
                field.numberFormat = fieldObject.optInt("number_format", 0)
                field.isHasZiaField = fieldObject.optBoolean("has_zia_field")
                // The criteria string is stored as given; an empty string means the lookup has no
                // filter.
                val lookupCriteria = fieldObject.optString("criteria", "")
                field.setLookupCriteriaString(lookupCriteria)
                // Each key of criteria_field_types maps to an object whose type number is kept, so
                // {"Status":{"type":3}} stores Status→3; a key whose value is not an object throws
                // JSONException and ends parsing through the outer catch.
                if (fieldObject.has("criteria_field_types")) {
                    val crJson = fieldObject.getJSONObject("criteria_field_types")
                    val crKeys = crJson.keys()
                    val crTypes = HashMap<String, Int>()
                    while (crKeys.hasNext()) {
                        val crKey = crKeys.next() as String
                        crTypes[crKey] = crJson.getJSONObject(crKey).getInt("type")
                    }
                    field.setLookupCriteriaFieldTypes(crTypes)
                }
                // Lookup filter criteria are turned into structured form only outside configure
                // mode; parseForFormV2 passes its glance-view flag in as isConfigureForm.
                if (field.getLookupCriteriaString().isNotEmpty() && !isConfigureForm) {
                    JSONParserKt.parseAndSetLookupFilterCriteria(field)
                }
                // These flags are held in locals and only applied near the end, after the record
                // value exists, because the choice handling in between depends on lookupField and
                // the hidden flag depends on isShared.
                val isAdminOnly = fieldObject.optBoolean("is_admin_only")
                val isHidden = fieldObject.optBoolean("is_hidden")
                val allowNewEntries = fieldObject.optBoolean("allow_new_entries")
                val allowNewEntryText = fieldObject.optString("allow_new_entries_text")
                val lookupField = fieldObject.optBoolean("is_lookup_field")
                // For fields that isZiaField accepts, the base field type and the names of
                // dependent fields are stored so the later mapping step can link the field to its
                // siblings.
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
                // Both reference names default to null rather than an empty string; a reference
                // form component is created only when both are present, and refFormLinkName is
                // also handed to nested children and becomes the nested form's link name.
                val refFormLinkName = fieldObject.optString("ref_form", null)
                val refAppLinkName = fieldObject.optString("ref_application", null)
                var allowOtherChoice = fieldObject.optBoolean("allow_other_choice")
                // Defaults to 3 when image_input_type is absent. Values 1, 2 and 3 are kept; 4 and
                // 6 become 2 and any other number becomes 3, so 5 turns into 3 and 6 into 2. The
                // result is stored as imageType.
                var imageInputType = 3
                if (fieldObject.has("image_input_type")) {
                    imageInputType = fieldObject.getInt("image_input_type")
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
                // The description is optional; when present its type number and text are copied as
                // they are, with missing parts defaulting to 0 and an empty string.
                val descObj = fieldObject.optJSONObject("description")
                if (descObj != null) {
                    field.setDescriptiontype(descObj.optInt("type"))
                    val descValue = descObj.optString("value")
                    field.setDescriptionMessage(descValue)
                }
                field.setOnAddRowExists(fieldObject.optBoolean("has_on_add_row"))
                field.setOnDeleteRowExists(fieldObject.optBoolean("has_on_delete_row"))
                field.setDefaultRows(fieldObject.optInt("default_rows"))

                // A negative maximum_rows becomes 1000, so -1 yields 1000; a missing key gives 0,
                // which is kept as is.
                var maxRow = fieldObject.optInt("maximum_rows")
                if (maxRow < 0) {
                    maxRow = 1000
                }

                // Only a string initial lands here; an array or object initial leaves this empty
                // and fills defaultChoices instead.
                var fieldValue: String? = ""
                // initial may be an array of choice objects, one choice object or a plain string.
                // Any other JSON type, such as a number or boolean, leaves fieldValue empty yet
                // still marks the field as having an initial value.
                if (fieldObject.has("initial")) {
                    val initial = fieldObject.get("initial")

                    if (initial is JSONArray) {
                        val arrayLength = initial.length()
                        for (index in 0 until arrayLength) {
                            // Each array element is cast to JSONObject, so the initial array is
                            // expected to hold only choice objects.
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
                // The mere presence of capture_geo_coordinates is recorded apart from its value;
                // parseAndCallFormEventsV2 uses that presence flag to decide whether to blank the
                // coordinates of an address field.
                if (fieldObject.has("capture_geo_coordinates")) {
                    field.setCaptureGeoCoordinatesKeyAvailable(true)
                }
                field.isCaptureGeoCoordinates =
                    (fieldObject.optBoolean("capture_geo_coordinates"))
                field.isAdjustLocation =
                    (fieldObject.optBoolean("adjust_location"))
                val defaultCountryCode = fieldObject.optString("default_country")
                field.defaultCountry = defaultCountryCode
                // allowed_countries is a comma separated string; trailing empty parts are dropped,
                // so "IN,US," becomes [IN, US], and an empty string sets no list at all.
                if (fieldObject.has("allowed_countries")) {
                    val allowCountryString = fieldObject.getString("allowed_countries")
                    if (!allowCountryString.isNullOrEmpty()) {
                        val allowedCountryArrayList =
                            ArrayList<String>()
                        val allowedCountries = Regex(",").split(allowCountryString, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (country in allowedCountries) {
                            allowedCountryArrayList.add(country)
                        }
                        field.setAllowedCountries(allowedCountryArrayList)
                    }
                }
                // Each comma separated entry is a day index that sets its slot in a seven-element
                // array to 1, so "1,3" gives [0,1,0,1,0,0,0]; entries are expected to be integers
                // from 0 to 6.
                val strAllowedDays = fieldObject.optString("allowed_days")
                if (strAllowedDays.isNotEmpty()) {
                    val allowedDays = IntArray(7)
                    val days = Regex(",").split(strAllowedDays, 0)
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (day in days) {
                        allowedDays[day.toInt()] = 1
                    }
                    field.setAllowedDays(allowedDays)
                }

                // Each slot contributes one from→to pair. A slot that is not an object falls back
                // to 00:00–23:00, and a missing from or to inside a slot takes the same default
                // for that end.
                val allowedHours = fieldObject.optJSONArray("allowed_hours")
                if (allowedHours != null) {
                    val allowedHoursHashMap =
                        HashMap<String, String>()
                    for (index in 0 until allowedHours.length()) {
                        val slot = allowedHours.optJSONObject(index)
                        val from: String
                        val to: String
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
                            // If the from time fails to parse, both ends stay as received; if only
                            // the to time fails, the from time is already converted while the to
                            // time stays raw.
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
                        // Keyed by start time, so two slots beginning at the same time keep only
                        // the later slot's end.
                        allowedHoursHashMap[slotFrom] = slotTo
                    }
                    field.setAllowedHours(allowedHoursHashMap)
                }

                // Defaults to "HH:mm:ss"; the show-seconds flag is set only when
                // time_display_options is present, by checking for "ss" in any case.
                var timeDisplayOptions = "HH:mm:ss"
                if (fieldObject.has("time_display_options")) {
                    timeDisplayOptions = fieldObject.getString("time_display_options")
                    val lowerCase = timeDisplayOptions.lowercase(Locale.getDefault())
                    field.setShowSeconds(lowerCase.contains("ss"))
                }
                // In 24-hour mode "hh" becomes "HH"; otherwise "HH" becomes "hh" and " a" is
                // appended, so "HH:mm" turns into "hh:mm a".
                var timeFormat = if (is24HourFormat)
                    timeDisplayOptions.replace("hh", "HH")
                else
                    timeDisplayOptions.replace("HH", "hh") + " a"
                field.setTimeFormat(timeFormat)

                // Minute step for time pickers, 1 when the key is absent.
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

                // display_fields describes the combined display of an integration field; each
                // entry's label, display name and criteria operator are kept, each null when
                // missing.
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

                // The link names this lookup's choice filter depends on; the sub form code below
                // and parseForFormV2 use them to register this field in each named field's
                // dynamicLookupFields list.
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
                // Each subfield entry is matched by column_name. For prefix, name and address
                // parts the visible flag is the inverse of is_hidden, and display name, link name
                // and initial value are kept; latitude and longitude keep only names and initial
                // values. Unknown column names are ignored. The stored link names are the keys
                // later used to read name and address objects from record data and rule tasks.
                val subFields = fieldObject.optJSONArray("subfields")
                if (subFields != null) {
                    for (index in 0 until subFields.length()) {
                        val choiceObject = subFields.getJSONObject(index)
                        val columnName = choiceObject.optString("column_name")
                        if (columnName == "prefix") {
                            field.setPrefix(!choiceObject.optBoolean("is_hidden"))
                            field.setPrefixDisplayName(choiceObject.optString("display_name"))
                            field.setPrefixLabelName(choiceObject.optString("link_name"))
                            // Prefix choices are kept as key and value pairs, each null when
                            // absent, for the prefix picker.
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
                // The fields key is shared by sub forms and sections; what the children become
                // depends on the field type checked next, and any other type ignores the key.
                val hasSubform = fieldObject.has("fields")
                if (hasSubform) {
                    // Sub form children are parsed recursively with isSubForm set, so nested sub
                    // forms and unknown types come back null and are skipped; refFormLinkName goes
                    // down as the children's reference form name.
                    if (fieldType === ZCFieldType.SUB_FORM) {
                        val subFormField = fieldObject.getJSONArray("fields")
                        val defaultRecordValues = ArrayList<ZCRecordValue>()
                        // The default row shares the defaultRecordValues list, which the loop
                        // fills after the record is created, one value per kept child in the same
                        // order as subform.
                        defaultSubFormEntry = ZCRecord(defaultRecordValues)
                        val ziaFields = ArrayList<ZCField>()
                        for (i in 0 until subFormField.length()) {
                            val subObj = subFormField.getJSONObject(i)
                            val zcField = parseFieldV2(
                                subObj, applinkName, sectionName, appOwner,
                                true, refFormLinkName, isConfigureForm, is24HourFormat, isShared,
                                skipDefaultRows
                            )
                            if (zcField != null) {
                                zcField.setSubformField(true)
                                // Any child with on-user-input, formula or dynamic picklist
                                // handling flips this flag, which later turns on auto save for the
                                // sub form.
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
                                defaultRecordValues.add(zcField.recordValue!!.getNewRecordValue())
                                if (ZCFieldType.isZiaField(zcField.type)) {
                                    ziaFields.add(zcField)
                                }
                                // Keyed by link name; a duplicate link name keeps the last child,
                                // and this map becomes the nested form's field lookup.
                                subFormFieldHashMap[zcField.fieldName] = zcField
                                if (zcField.isLookup) {
                                    subformHasLookupField = true
                                }
                            }
                        }
                        // The mapping step runs only over siblings inside this sub form, so mapped
                        // fields are linked to fields of the same sub form.
                        if (ziaFields.size > 0) {
                            JSONParserKt.ziaFieldMapping(ziaFields, subform)
                        }
                        // link each lookup to the sub form fields its filter depends on
                        for (subformField in subform) {
                            if (subformField.isLookup && subformField.lookupFilterFields.size > 0) {
                                for (filterFieldName in subformField.lookupFilterFields) {
                                    // A filter name that matches no sibling is skipped by the safe
                                    // call, so a lookup filtered on a field outside the sub form
                                    // is not registered here.
                                    subFormFieldHashMap[filterFieldName]?.dynamicLookupFields?.add(subformField)
                                }
                            }
                        }
                        // Remembered so the nested ZCForm and default rows are built at the end,
                        // after the field's own record value and choices exist.
                        isSubFormType = true
                    } else if (fieldType === ZCFieldType.SECTION) {
                        val sectionField = fieldObject.getJSONArray("fields")
                        for (j in 0 until sectionField.length()) {
                            val subObj = sectionField.getJSONObject(j)
                            val zcField = parseFieldV2(
                                subObj, applinkName, sectionName, appOwner,
                                false, refFormLinkName, isConfigureForm, is24HourFormat, isShared,
                                skipDefaultRows
                            )
                            if (zcField != null) {
                                sectionFieldList.add(zcField.fieldName)
                                sectionFieldObjects.add(zcField)
                            }
                        }
                    }
                }
                // Inside a sub form, nested sub forms and unknown types are dropped by returning
                // null. This check comes after the children loop, so a nested sub form's own
                // children have already been parsed before it is discarded.
                if (isSubForm) {
                    if (fieldType === ZCFieldType.SUB_FORM || fieldType === ZCFieldType.UNKNOWN)
                        return null
                }

                // A decision box inside a sub form with no string initial starts as "false" rather
                // than empty.
                if (isSubForm && fieldType === ZCFieldType.DECISION_CHECK_BOX && fieldValue.isNullOrEmpty()) {
                    fieldValue = "false"
                }

                // The choices array is parsed even for lookups; parseLookUpChoicesV2 also records
                // on the field whether any choice text contains accented characters.
                val choices = fieldObject.optJSONArray("choices")
                if (choices != null) {
                    zcChoices = parseLookUpChoicesV2(choices, field)
                }

                // user_input describes scanning and camera behaviour. Without camera_properties
                // every camera option keeps the default set just below.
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
                            previewDuration = cameraProperties.optInt("preview_duration")
                        }
                        val defaultCameraValue = cameraProperties.optInt("default_camera")
                        // default_camera 2 maps to 1; 1, a missing value or any other number maps
                        // to 0.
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

                // For static multi-choice fields each initial choice is matched by key against the
                // defined choices. A match selects the defined choice object; a miss is selected
                // as given and also appended to the choices. With choices [a:Apple, b:Banana] and
                // initial [b, z], the selection is [Banana, z] and z joins the list.
                if (ZCFieldType.isMultiChoiceField(fieldType)) {
                    val selectedChoices = ArrayList<ZCChoice>()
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
                    // Other-choice handling is turned off for every multi-choice field, so the
                    // other entry is never appended to their choices below.
                    allowOtherChoice = false
                } else if (ZCFieldType.isSingleChoiceField(fieldType)) {
                    if (!lookupField && fieldType != ZCFieldType.EXTERNAL_FIELD && fieldType != ZCFieldType.INTEGRATION) {
                        var initialChoice: ZCChoice? = null
                        var matchedChoice: ZCChoice? = null
                        if (defaultChoices.size > 0) {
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
                        // Lookup, external and integration single-choice fields take the first
                        // initial choice object. Failing that, a lookup accepts a string only when
                        // it has at least 10 characters and parses as Long, so "1234567890123"
                        // becomes a choice keyed by itself while "123" or "abcdefghijk" yields
                        // none; other field kinds wrap any non-empty string as a choice.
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
                                        // A choice already in the parsed list with the same key is
                                        // reused, so its display text is kept instead of showing
                                        // the raw id.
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
                    // An image field without user_input still gets a configuration, one that
                    // allows switching cameras and picking from the gallery with every other
                    // camera option off.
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
                    // A URL initial value is HTML; the first anchor supplies link, title and text,
                    // so <a href="p" title="t">go</a> gives ("p", "t", "go"), and no anchor gives
                    // three empty strings.
                    if (field.type == ZCFieldType.URL) {
                        var aTagElement: Element? = null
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
                            // When coordinates are captured but no initial latitude or longitude
                            // was given, they are derived from the address display value;
                            // getCoordinates returns "lat, long", which is split on ", ", and an
                            // empty result blanks both.
                            if (field.isCaptureGeoCoordinates && latitudeValue.isEmpty() && longitudeValue.isEmpty()) {
                                val coordinates = ZOHOCreatorFormUtil.getCoordinates(zcRecordValue.displayValue!!)
                                if (coordinates.isNotEmpty()) {
                                    val latLong = coordinates.split(", ")
                                    zcRecordValue.setLatitude(latLong[0])
                                    zcRecordValue.setLongitude(latLong[1])
                                } else {
                                    zcRecordValue.setLatitude("")
                                    zcRecordValue.setLongitude("")
                                }
                            }
                        } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                            // Phone numbers are built from the initial string, or an empty one,
                            // plus a second empty string.
                            zcRecordValue = ZCRecordValue(field, fieldValue ?: "", "")
                        } else if (field.type != ZCFieldType.AUDIO && field.type != ZCFieldType.VIDEO) {
                            if (field.type == ZCFieldType.CURRENCY) {
                                if (!fieldValue.isNullOrEmpty()) {
                                    // An escaped apostrophe entity in a currency value is turned
                                    // back into an apostrophe before anyFormatToRawData converts
                                    // the value from the field's number format to raw form.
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
                            // Audio and video fields also store the value as their media display
                            // value.
                            zcRecordValue = ZCRecordValue(field, fieldValue)
                            zcRecordValue.setDisplayValueForMediaFields(fieldValue ?: "")
                        }
                    } else {
                        zcRecordValue = ZCRecordValue(field, fieldValue)
                        // A photo or signature value that does not start with http is taken as an
                        // uploaded file id; values starting with http remain plain links.
                        if (fieldValue != null && !fieldValue.startsWith("http")) {
                            zcRecordValue.setFileValueId(fieldValue)
                        }
                    }
                    field.recordValue = zcRecordValue
                }

                // This overrides max_char for every type except single line, email and number
                // fields, so for example a multi-line field always ends with 255.
                if (fieldType != ZCFieldType.SINGLE_LINE && fieldType != ZCFieldType.EMAIL &&
                    !ZCFieldType.isNumberField(fieldType)
                ) {
                    field.maxChar = 255
                }
                // The other-choice entry is appended after all real choices, so it is listed last;
                // multi-choice fields never reach here because their flag was cleared.
                if (allowOtherChoice) {
                    val zcChoice = ZCChoice(
                        ZCRecordValue.getAllowOtherChoiceKey(),
                        ZOHOCreator.resourceString.getString("other_choice")
                    )
                    zcChoices.add(zcChoice)
                }
                // Media fields start with a recorded size of 0.
                if (ZCFieldType.isMediaField(fieldType)) {
                    field.recordValue!!.setSize(0.0f)
                }
                // A sub form saves automatically when it has add-row or delete-row handlers, or
                // any child has on-user-input, formula, dynamic picklist or mapped-field handling.
                if (field.type == ZCFieldType.SUB_FORM && (field.isOnAddRowExists ||
                            field.isOnDeleteRowExists || subformHasUserInput || subformHasZiaField)
                ) {
                    field.setAutoSaveEnabled(true)
                }
                // Static choices are attached only to non-lookup fields without an external
                // service type, and marked complete so no further choice fetching is attempted for
                // them.
                if (!lookupField && externalFieldType == "") {
                    field.recordValue!!.addChoices(zcChoices)
                    field.recordValue!!.setLastReachedForChoices(true)
                }
                field.isadminonly = (isAdminOnly)
                field.isSharedUser = !isShared
                field.isFilterApplied = (false)
                // parseForFormV2 passes its admin-user flag in as isShared, so an admin-only field
                // comes out hidden exactly when the current user is not an admin.
                field.isHidden = (!isShared && isAdminOnly)
                // The remaining assignments store the row limit, the choice list and the input
                // type, and set fixed defaults that the parsed JSON does not supply.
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
                // Integration fields are always lookups, and their choices are marked incomplete
                // so they get fetched later even though static choices may have been attached
                // above.
                if (field.type == ZCFieldType.INTEGRATION) {
                    field.isLookup = true
                    field.recordValue!!.setLastReachedForChoices(false)
                } else {
                    field.isLookup = (lookupField)
                }
                // Only section fields keep the enabled flag, the combined name list and the parsed
                // child objects.
                if (field.type == ZCFieldType.SECTION) {
                    field.setSectionEnabled(isEnabled)
                    field.setSectionFields(sectionFieldList)
                    field.setSectionFieldsObject(sectionFieldObjects)
                }
                // The reference form component is built only when both reference names exist, with
                // an empty display name and -1; new entries are allowed only for lookups, not for
                // sub forms.
                if (refFormLinkName != null && refAppLinkName != null) {
                    val refZcComponent = ZCComponent(
                        appOwner, refAppLinkName, ZCComponentType.FORM, "", refFormLinkName, -1
                    )
                    field.refFormComponent = refZcComponent
                    if (fieldType != ZCFieldType.SUB_FORM && allowNewEntries) {
                        field.setNewEntriesAllowed(allowNewEntries)
                    }
                }
                // A sub form gets its default row, then a nested ZCForm carrying the children,
                // their link-name map, the lookup flag and the children with initial values.
                // Default rows are added only after the sub form is attached, and skipped when
                // skipDefaultRows is set, which parseForFormV2 sets when viewing an existing
                // record.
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
                    if (fieldsWithInitialValue.size > 0) {
                        field.setHasInitialValue(true)
                    }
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
            // Reached only after a JSONException, returning null or the partly built field.
            return field
        }

        // Companion parsers that turn API responses into tasks, portal details,
        // user details, notification info and notification lists.

        // Pulls the link out of an anchor given as the url of an open-url task.
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Every V2 response is expected to carry a numeric code. A missing code throws ZCException
         * of type 5 instead of defaulting; a non-numeric code throws JSONException, which callers
         * catch in their own handlers.
         */
        @Throws(ZCException::class)
        fun parseCodeInResponse(responseJSONObject: JSONObject): Int {
            val code: Int
            if (responseJSONObject.has("code")) {
                code = responseJSONObject.getInt("code")
            } else {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
            }
            return code
        }

        /**
         * The task list is either an object keyed by task name, whose value is one task object or
         * an array of them, or an array of task objects that each name their task in a task key.
         * For {"alert":[{…},{…}],"info":{…}} three tasks result. Unknown names are dropped, and
         * any other input type leaves taskActions unchanged.
         */
        @Throws(JSONException::class)
        private fun parseCrudOperationTaskListResponse(result: RecordActionResult, crudResponse: Any) {
            if (crudResponse is JSONObject) {
                val taskListMap = crudResponse as JSONObject?
                val actualTaskItr2 = taskListMap!!.keys()
                val taskList = ArrayList<Task>()
                while (actualTaskItr2.hasNext()) {
                    val task = actualTaskItr2.next() as String?
                    val taskObj = taskListMap.opt(task!!)
                    if (taskObj != null) {
                        if (taskObj is JSONArray) {
                            val taskArray = taskObj as JSONArray?
                            val taskArraySize = taskArray!!.length()
                            for (taskCount2 in 0 until taskArraySize) {
                                val taskJson = taskArray.optJSONObject(taskCount2)
                                val actualTask = parseCRUDOperationTaskResponse(task, taskJson)
                                if (actualTask != null) {
                                    taskList.add(actualTask)
                                }
                            }
                        } else if (taskObj is JSONObject) {
                            val taskJson2 = taskObj as JSONObject?
                            val actualTask = parseCRUDOperationTaskResponse(task, taskJson2)
                            if (actualTask != null) {
                                taskList.add(actualTask)
                            }
                        }
                    }
                }
                // The list replaces any tasks already on the result rather than adding to them.
                result.taskActions = taskList
            } else if (crudResponse is JSONArray) {
                val taskListArray = crudResponse as JSONArray?
                val taskArr = taskListArray!!.length()
                val taskList = ArrayList<Task>()
                for (taskCount in 0 until taskArr) {
                    val taskJson = taskListArray.optJSONObject(taskCount)
                    // In array form every element must be an object, and the task name defaults to
                    // empty, which matches no case and drops the entry.
                    val task = taskJson!!.optString("task", "")
                    val actualTask = parseCRUDOperationTaskResponse(task, taskJson)
                    if (actualTask != null) {
                        taskList.add(actualTask)
                    }
                }
                result.taskActions = taskList
            }
        }

        /**
         * Task names here are the CRUD spelling, with openurl and a type key for the window; the
         * workflow parser below uses open_url and window_type. A null object or an unknown task
         * name gives null.
         */
        @Throws(JSONException::class)
        private fun parseCRUDOperationTaskResponse(task: String, taskJson: JSONObject?): Task? {
            var processedTask: Task? = null
            if (taskJson != null) {
                when (task) {
                    "success_message" -> {
                        val message = taskJson.optString("message")
                        processedTask = SuccessMessageTask(message)
                    }
                    "openurl" -> {
                        val openUrl = taskJson.optString("url")
                        val windowType = taskJson.optString("type")
                        val iframeName = taskJson.optString("iframe_name")
                        var url: String
                        // When the url is an anchor fragment of the form href= "X" target, only X
                        // is kept; any other string is used as given.
                        val anchorMatcher2 = A_HREF_SPLIT_REGEX.find(openUrl)
                        url = anchorMatcher2?.groups?.get(1)?.value ?: openUrl
                        val zcOpenUrl = ZCOpenUrl(url, windowType, iframeName)
                        processedTask = OpenURLTask(zcOpenUrl)
                    }
                    "info" -> {
                        val infoTaskMsg = ArrayList<String>()
                        // parseAndGetInfoValue joins the header and info lines into one HTML
                        // string; when it yields nothing the info task gets an empty message list.
                        val infoMessage = parseAndGetInfoValue(taskJson)
                        if (!infoMessage.isNullOrEmpty()) {
                            infoTaskMsg.add(infoMessage)
                        }
                        processedTask = TaskFactory.createInfoTask(infoTaskMsg, null)
                    }
                    "alert" -> {
                        // Alert messages keep the array order and skip empty strings; a missing
                        // array gives an alert task with no messages.
                        val message_list = ArrayList<String>()
                        val msgArray = taskJson.optJSONArray("alert_message")
                        if (msgArray != null) {
                            val arrayLen = msgArray.length()
                            for (j in 0 until arrayLen) {
                                val msg = msgArray.getString(j)
                                if (msg.length > 0) {
                                    message_list.add(msg)
                                }
                            }
                        }
                        processedTask = TaskFactory.createAlertTask(message_list)
                    }
                    "cancel_delete" -> {
                        val cancelMessage = taskJson.optString("message")
                        processedTask = ActionCancelTask(cancelMessage)
                    }
                }
            }
            return processedTask
        }

        /**
         * Every element must be a JSON object, since getJSONObject throws otherwise; null results
         * for unknown tasks are skipped and the list replaces any earlier tasks.
         */
        @Throws(JSONException::class)
        private fun parseWorkFlowTaskListResponse(result: RecordActionResult, taskJsonList: JSONArray) {
            val taskListSize = taskJsonList.length()
            val taskList = ArrayList<Task>()
            for (i in 0 until taskListSize) {
                val taskJson = taskJsonList.getJSONObject(i)
                val task = parseWorkFlowTaskResponse(taskJson)
                if (task != null) {
                    taskList.add(task)
                }
            }
            result.taskActions = taskList
        }

        /**
         * The task name is read from inside each object, and an absent name matches no case, so
         * the method returns null.
         */
        @Throws(JSONException::class)
        private fun parseWorkFlowTaskResponse(taskJson: JSONObject?): Task? {
            var processedTask: Task? = null
            if (taskJson != null) {
                val task = taskJson.optString("task", "")
                when (task) {
                    "success_message" -> {
                        val message = taskJson.optString("message")
                        processedTask = SuccessMessageTask(message)
                    }
                    "open_url" -> {
                        val openUrl = taskJson.optString("url")
                        val windowType = taskJson.optString("window_type")
                        val iframeName = taskJson.optString("iframe_name")

                        var url: String
                        val anchorMatcher2 = A_HREF_SPLIT_REGEX.find(openUrl)
                        url = anchorMatcher2?.groups?.get(1)?.value ?: openUrl
                        val zcOpenUrl = ZCOpenUrl(url, windowType, iframeName)
                        processedTask = OpenURLTask(zcOpenUrl)
                    }
                    "info" -> {
                        val infoTaskMsg = ArrayList<String>()
                        val infoMessage = parseAndGetInfoValue(taskJson)
                        if (!infoMessage.isNullOrEmpty()) {
                            infoTaskMsg.add(infoMessage)
                        }
                        processedTask = TaskFactory.createInfoTask(infoTaskMsg, null)
                    }
                    "alert" -> {
                        val message_list = ArrayList<String>()
                        val msgArray = taskJson.optJSONArray("alert_message")
                        if (msgArray != null) {
                            val arrayLen = msgArray.length()
                            for (j in 0 until arrayLen) {
                                val msg = msgArray.getString(j)
                                if (msg.length > 0) {
                                    message_list.add(msg)
                                }
                            }
                        }
                        processedTask = TaskFactory.createAlertTask(message_list)
                    }

                    "cancel_delete" -> {
                        val cancelMessage = taskJson.optString("message")
                        processedTask = ActionCancelTask(cancelMessage)
                    }
                }
            }
            return processedTask
        }

        /**
         * Builds a portal from its info object. portal_id must be numeric because toLong is
         * applied to it, and the status is set to success unconditionally.
         */
        internal fun parsePortalDetailsInfoJsonObjectV2(
            portalDomain: String,
            infoJson: JSONObject
        ): ZCPortal {
            val workspaceOrGroupId = infoJson.optString("workspace_id")
            val workspaceOrGroupName = infoJson.optString("workspace_name")
            val appId = infoJson.optString("app_id")
            val appLinkName = infoJson.optString("app_link_name")
            val portalId = infoJson.optString("portal_id")
            var portalUrl = infoJson.optString("portal_url")
            if (portalUrl.isNotEmpty()) {
                if (portalUrl.startsWith("https://")) {
                    portalUrl = portalUrl.substring(8)
                } else if (portalUrl.startsWith("http://")) {
                    portalUrl = portalUrl.substring(7)
                }
            }
            val appName = infoJson.optString("app_display_name")
            val appSelfSignup = infoJson.optBoolean("self_signup", false)
            val app_private = infoJson.optString("sub_domain")
            var domainUrl = portalDomain
            // An empty portal domain falls back to the stripped portal URL;
            // parseOnPremiseClientDetails relies on this by passing an empty domain.
            if (domainUrl.isEmpty()) {
                domainUrl = portalUrl
            }

            val zcPortal =
                ZCPortal(
                    domainUrl,
                    portalId.toLong(),
                    portalUrl,
                    workspaceOrGroupName,
                    appLinkName,
                    app_private,
                    appId,
                    appSelfSignup,
                    appName
                )
            zcPortal.setWorkspaceId(workspaceOrGroupId)
            zcPortal.status = "success"
            return zcPortal
        }

        /**
         * Returns a user only when code is 3000. A response without code, or one whose JSON fails
         * to parse, returns null without throwing, and any other code throws type 5.
         */
        @Throws(ZCException::class)
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var user: ZOHOUser? = null
            try {
                val object1 = JSONObject(response)
                if (object1.has("code")) {
                    val code = object1.getInt("code")
                    if (code == 3000) {
                        user = ZOHOUser()
                        val userJSON = object1.optJSONObject("details")
                        if (userJSON != null) {
                            user.displayName = userJSON.optString("display_name", "")
                            user.fullName = userJSON.optString("full_name", "")
                            user.gender = userJSON.optInt("gender", 0)
                            user.zuId = userJSON.optString("zuid", "")
                            user.isUserHaveInstallGalleryAppPermission = (
                                userJSON.optBoolean(
                                    "install_app",
                                    false
                                )
                            )
                            // email_id may be a single string or an array; array elements are cast
                            // to String, and any other type adds no address.
                            val emailids = userJSON.opt("email_id")
                            if (emailids is JSONArray) {
                                val emailIdLen = emailids.length()
                                for (j in 0 until emailIdLen) {
                                    user.emailAddresses
                                        .add(emailids.get(j) as String)
                                }
                            } else if (emailids is String) {
                                user.emailAddresses
                                    .add(emailids)
                            }
                            val localeInfo = userJSON.optString("locale_info", "")
                            if (localeInfo.length > 0) {
                                // Locale info is "country|language|timezone".
                                val infos = localeInfo.split("|")
                                // getOrNull leaves the missing parts null, so "IN|en" sets country
                                // and language and no time zone.
                                user.country = infos.getOrNull(0)
                                user.language = infos.getOrNull(1)
                                user.timeZone = infos.getOrNull(2)
                            }
                        }
                    } else {
                        throw ZCException(
                            ZOHOCreator.resourceString
                                .getString("an_error_has_occured"),
                            5,
                            "Error code: $code"
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return user
        }

        // Parses the response received from get install Id API.
        @Throws(ZCException::class)
        fun parseGetInstallIdResponseV2(response: String?): String? {
            var installID: String? = null
            try {
                val responseJsonObject = JSONObject(response)
                val errorKey = parseCodeInResponse(responseJsonObject)
                if (errorKey == 3000) {
                    val resultObj = responseJsonObject.optJSONObject("result")
                    if (resultObj != null) {
                        installID = resultObj.optString("installId")
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.resourceString
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $errorKey"
                    )
                }
            } catch (e: JSONException) {
                Log.e("JSON Parser", e.message ?: e.toString())
            }
            return installID
        }

        // Parses the record details received in a notification API response.
        @Throws(ZCException::class)
        fun parseRecordInfoInNotificationAPIResponse(
            rfID: String,
            response: String?
        ): ZCNotificationRecordInfo {
            try {
                val responseJsonObject = JSONObject(response)
                val errorKey = parseCodeInResponse(responseJsonObject) //Do not remove
                if (errorKey == 3000) {
                    val detailsObject = responseJsonObject.optJSONObject("recorddetails")
                    if (detailsObject != null) {
                        val ownerName = detailsObject.optString("ownername")
                        // The notification type starts at 1 and keeps that value when the string
                        // is not a valid short.
                        var notiType: Short = 1
                        if (detailsObject.has("notificationtype")) {
                            try {
                                notiType =
                                    detailsObject.getString("notificationtype").toShort()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                        // Built with the record id, owner and type only; each optional detail
                        // below is copied when its key is present.
                        val notiRecordInfo =
                            ZCNotificationRecordInfo(rfID, ownerName, null, null, null, notiType)
                        if (detailsObject.has("applicationtype")) {
                            notiRecordInfo.applicationType =
                                detailsObject.getString("applicationtype")
                        }
                        if (detailsObject.has("applinkname")) {
                            notiRecordInfo.appLinkName = detailsObject.getString("applinkname")
                        }
                        if (detailsObject.has("formlinkname")) {
                            notiRecordInfo.formLinkName = detailsObject.getString("formlinkname")
                        }
                        if (detailsObject.has("viewlinkname")) {
                            notiRecordInfo.viewLinkName = detailsObject.getString("viewlinkname")
                        }
                        if (detailsObject.has("recordid")) {
                            notiRecordInfo.recordId = detailsObject.getString("recordid")
                        }
                        if (detailsObject.has("url")) {
                            notiRecordInfo.urlToLoad = detailsObject.getString("url")
                        }
                        if (detailsObject.has("componenttype")) {
                            notiRecordInfo.componentType =
                                detailsObject.getString("componenttype").toShort()
                        }
                        if (detailsObject.has("componentname")) {
                            notiRecordInfo.compLinkName =
                                detailsObject.getString("componentname").toString()
                        }
                        if (detailsObject.has("description")) {
                            notiRecordInfo.customMessage =
                                detailsObject.getString("description").toString()
                        }
                        if (detailsObject.has("notification_sub_type")) {
                            var subType: Short
                            try {
                                subType = detailsObject.getInt("notification_sub_type").toShort()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                subType = 1
                            }
                            notiRecordInfo.setNotificationDisplayType(subType)
                        }
                        return notiRecordInfo
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.resourceString
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $errorKey"
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification: " + e.message
                )
            }
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2
            )
        }

        // Parses the response received from get list of notification request.
        @Throws(ZCException::class)
        internal fun parseForNotificationsListV2(res: String): List<ZCNotification>? {
            var notificationsList: ArrayList<ZCNotification>? = null
            try {
                val notifications = JSONObject(res)
                if (notifications.has("logdetails") && !notifications.has("code")) {
                    return JSONParserKt.parseForNotificationsList(notifications)
                } else {
                    val errorKey = parseCodeInResponse(notifications)
                    if (errorKey == 3000) {
                        notificationsList = ArrayList()
                        if (notifications.has("logs")) {
                            val logsDetails = notifications.getJSONArray("logs")
                            val logsDetailsSize = logsDetails.length()
                            for (i in 0 until logsDetailsSize) {
                                val coreLogsDetails = logsDetails.getJSONObject(i)
                                val message =
                                    if (coreLogsDetails.has("message")) coreLogsDetails.getString(
                                        "message"
                                    ) else ""
                                val ownerName =
                                    if (coreLogsDetails.has("ownername")) coreLogsDetails.getString(
                                        "ownername"
                                    ) else ""
                                val rfID =
                                    if (coreLogsDetails.has("rfid")) coreLogsDetails.getString("rfid") else ""
                                val title =
                                    if (coreLogsDetails.has("title")) coreLogsDetails.getString("title") else ""
                                val timeStamp =
                                    if (coreLogsDetails.has("timestamp")) coreLogsDetails.getString(
                                        "timestamp"
                                    ) else ""
                                var notiType: Short = 1
                                if (coreLogsDetails.has("notificationtype")) {
                                    try {
                                        notiType =
                                            coreLogsDetails.getString("notificationtype").toShort()
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                }
                                val zcNotification =
                                    ZCNotification(title, message, rfID, ownerName, timeStamp, notiType)
                                // The list exists before the loop, so a JSONException part way
                                // returns the notifications added so far instead of null.
                                notificationsList.add(zcNotification)
                            }
                        }
                    } else {
                        throw ZCException(
                            ZOHOCreator.resourceString
                                .getString("an_error_has_occured"),
                            5,
                            "Error code: $errorKey"
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return notificationsList
        }

        // Parses the response and returns whether push notifications have been enabled for the specified
        // report or not.
        @Throws(ZCException::class)
        internal fun parsePushNotificationEnableResponseForReport(response: String): Boolean {
            var isEnabled = false
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if (code != 3000) {
                    throw ZCException(
                        ZOHOCreator.resourceString
                            .getString("an_error_has_occured"),
                        5,
                        "Error code: $code"
                    )
                }
                isEnabled = responseJson.optString("message", "") == "enabled"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }
            return isEnabled
        }

        /**
         * Parses a push notification for report disable response and obtain error details if any
         */
        @Throws(ZCException::class)
        internal fun parsePushNotificationDisableResponseForReport(response: String): Boolean {

            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)

                val errorMessage: String?
                when (responseCode) {

                    // On success the result is true only when message is exactly "disabled"; any
                    // other text or a missing message gives false.
                    3000 -> {
                        //check whether any message present

                        return responseJSONObject.optString("message", "") == "disabled"
                    }
                    else -> {
                        errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        throw ZCException(errorMessage, 5, "Error code: " + responseCode)
                    }
                }
            } catch (e: JSONException) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                throw ZCException(errorMessage, 2, "Error in parsing disable notification response: " + e.message)
            }

        }

        /**
         * Returns the edit_access flag on code 3000; other codes throw with responseCode set on
         * the exception so callers can branch on the server code.
         */
        internal fun parseEditAccessAPIResponse(response: String): Boolean {

            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)

                val errorMessage: String?
                when (responseCode) {

                    3000 -> {
                        val editAccessGranted = responseJSONObject.optBoolean("edit_access", false)
                        return editAccessGranted
                    }
                    else -> {
                        errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        val zce = ZCException(errorMessage, 5, "Error code: " + responseCode)
                        zce.responseCode = responseCode
                        throw zce
                    }
                }
            } catch (e: JSONException) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                throw ZCException(errorMessage, 2, "Error in parsing disable notification response: " + e.message)
            }

        }

        /**
         * Every workspace joins the list; the default and the user's own workspace are also stored
         * as separate instances, and when several carry the same flag the last one wins.
         */
        @Throws(ZCException::class)
        fun parseWorkSpaceListV2(response: String): WorkSpaceInfo {
            try {
                //Creating JSONObject for workspace list
                val jsonObject = JSONObject(response)

                val code = parseCodeInResponse(jsonObject)

                // if code is success code then parse the response otherwise check the error
                if (code != 3000) {
                    throw ZCException(jsonObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 5, "Error code: " + code)
                }

                val workSpaceInfo = WorkSpaceInfo()

                val workspaceArray = jsonObject.optJSONArray("workspaces")

                if (workspaceArray != null) {
                    val workspaceCount = workspaceArray.length()

                    for (workSpaceIndex in 0 until workspaceCount) {
                        val workspaceObject = workspaceArray.getJSONObject(workSpaceIndex)
                        val workSpaceId = workspaceObject.optString("id")
                        val workSpaceName = workspaceObject.optString("name")
                        val isMyWorkspace = workspaceObject.optBoolean("my_workspace", false)
                        val isDefaultWorkSpace = workspaceObject.optBoolean("isdefault", false)

                        if (isDefaultWorkSpace) {
                            workSpaceInfo.defaultWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace)
                        }
                        if (isMyWorkspace) {
                            workSpaceInfo.myWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace)
                        }

                        workSpaceInfo.workSpaceList.add(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace))
                    }
                }
                return workSpaceInfo
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Error in parsing workspace list response: " + e.message)
            }

        }

        /**
         * Parses the application list response with workspace list.
         *
         * @param zcWorkSpaceList workspace that receives the permissions from the response, if given.
         * @param response application list response
         * @return AppListInfo instance which contains workspace info and app list.
         * @throws ZCException
         */
        @Throws(ZCException::class)
        internal fun parseForApplicationListV2(zcWorkSpaceList: ZCWorkSpace?, response: String?): AppListInfo? {
            val zcApplications: ArrayList<ZCApplication>?
            val zcWorkSpace: ZCWorkSpace?
            val code: Int
            var isBuiltInPublishedApp = false

            try {
                //Creating JSONObject for application list
                val jsonObject = JSONObject(response)

                if (jsonObject.has("applications") && !jsonObject.has("code")) {
                    val zcApplicationsList = JSONParserKt.parseAllApplicationList(jsonObject)
                    if (zcApplicationsList != null) {
                        return AppListInfo(null, zcApplicationsList)
                    }
                    return null
                }

                // checking whether code is present or not
                if (!jsonObject.has("code")) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
                }

                code = jsonObject.getInt("code")

                // if code is success code then parse the response otherwise check the error
                if (code != 3000 && code != 3520) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: " + code)
                }

                //check whether user have install app permission or not
                val haveInstallAppPermission = jsonObject.optBoolean("install_app", false)

                val isSuperAdmin = jsonObject.optBoolean("is_super_admin", false)

                if (jsonObject.has("default_workspace")) {
                    zcWorkSpace = ZCWorkSpace(jsonObject.optString("default_workspace_id"), jsonObject.getString("default_workspace"))
                } else {
                    zcWorkSpace = null
                }

                // the given workspace takes precedence over the default one for the permissions
                val workSpaceToUpdate = zcWorkSpaceList ?: zcWorkSpace
                if (workSpaceToUpdate != null) {
                    workSpaceToUpdate.isSuperAdmin = isSuperAdmin
                    workSpaceToUpdate.haveInstallAppPermission = haveInstallAppPermission
                }

                // Creation dates look like "05-Jan-2020 10:00:00" in US locale; a date that fails
                // to parse leaves the creation date null.
                val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)

                //Checking application array is present or not
                val applicationArray = jsonObject.optJSONArray("applications")
                if (applicationArray != null) {
                    val applicationArrayLength = applicationArray.length()

                    zcApplications = ArrayList()

                    for (i in 0 until applicationArrayLength) {
                        //getting application JSONObject
                        val applicationObject = applicationArray.getJSONObject(i)

                        val applicationWorkSpaceName = applicationObject.optString("workspace_name", null)
                        var appLinkName = applicationObject.optString("link_name", null)
                        if (appLinkName != null) {
                            // When the platform flag is set the link name gets the -ide suffix
                            // before being stored.
                            if (ZOHOCreator.isCreatorPlatform) {
                                appLinkName += "-ide"
                            }
                        }
                        val appName = applicationObject.optString("application_name", "")
                        val createdAppUser = applicationObject.optString("created_by", null)
                        val isAppEditable = applicationObject.optBoolean("is_editable", false)
                        val isAppOwner = applicationObject.optBoolean("is_owner", false)
                        val appCreationDate = applicationObject.optString("creation_date", null)

                        var creationDate: Date? = null
                        if (appCreationDate != null) {
                            try {
                                creationDate = dateFormat.parse(appCreationDate)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }

                        val zcApplication = ZCApplication(applicationWorkSpaceName, appName, appLinkName, false, creationDate)
                        zcApplication.workspaceId = applicationObject.optString("workspace_id", null)
                        zcApplication.appSharedGroupName = applicationObject.optString("group_name", null)
                        val appId = applicationObject.optString("application_id", "-1")
                        zcApplication.applicationID = appId
                        zcApplication.appCategory = applicationObject.optInt("category", 1)
                        zcApplication.appIconText = applicationObject.optString("app_icon_name")
                        zcApplication.themeColor = applicationObject.optInt("app_icon_theme", 1)
                        zcApplication.dateFormat = applicationObject.optString("date_format", "")
                        zcApplication.timeZone = applicationObject.optString("time_zone", "")
                        zcApplication.isSandboxApp = applicationObject.optBoolean("is_sandbox_app", false)
                        zcApplication.productionAppLinkName = applicationObject.optString("production_app_link_name", null)
                        zcApplication.isAppOwner = isAppOwner

                        // Category 2 apps record creator and workspace for owners, and editable
                        // non-owned ones move to 3; category 1 apps record the creator only when
                        // not owned. Any category 3 left afterwards, from the response or from
                        // this step, is folded back to 2.
                        if (zcApplication.appCategory == 2) {
                            if (isAppOwner) {
                                zcApplication.createdBy = createdAppUser
                                zcApplication.setCreatedWorkspaceName(applicationWorkSpaceName)
                            } else if (isAppEditable) {
                                zcApplication.appCategory = 3
                            }
                        }

                        if (zcApplication.appCategory == 1 && !isAppOwner) {
                            zcApplication.createdBy = createdAppUser
                        }

                        if (zcApplication.appCategory == 3) {
                            zcApplication.appCategory = 2
                        }
                        // A non-numeric app_icon_type keeps the default and reports an analytics
                        // event instead of failing the list.
                        val appIconType = applicationObject.optString("app_icon_type", null)
                        if (appIconType != null) {
                            try {
                                zcApplication.appIconType = Integer.parseInt(appIconType)
                            } catch (e: NumberFormatException) {
                                val logMap = HashMap<String, String>(2)
                                logMap.put("Error Occurred Place", "Invalid App Icon Type")
                                logMap.put("Error Message", e.message ?: "")
                                ZOHOCreator.addJAnalyticsEvent(12006, logMap)
                            }

                        }

                        // With no icon text the initials of the app name are used and the icon
                        // type set to 3: "Inventory" gives "IN", "Sales Tracker" gives "ST", and
                        // "Sales  Tracker" with two spaces also gives "ST" because empty words are
                        // skipped. The result is upper-cased.
                        val appIconTextFromResponse = zcApplication.appIconText
                        if (appIconTextFromResponse != null) {
                            // build the icon text from the app name's initials when none is given
                            if (appIconTextFromResponse.trim().isEmpty() && appName.isNotEmpty()) {
                                zcApplication.appIconType = 3
                                val appNameSplitted = appName.trim().split(" ")
                                if (appNameSplitted.size == 1) {
                                    val firstWord = appNameSplitted[0]
                                    zcApplication.appIconText = firstWord.take(2)
                                } else if (appNameSplitted.size > 1) {
                                    val firstWord = appNameSplitted[0]
                                    val character = appNameSplitted.drop(1).firstOrNull { it.isNotEmpty() }
                                            ?: appNameSplitted[1]

                                    val appIconText: String?
                                    if (firstWord.isNotEmpty() && character.isNotEmpty()) {
                                        appIconText = firstWord.substring(0, 1) + character.substring(0, 1)
                                    } else if (firstWord.length > 1) {
                                        appIconText = firstWord.take(2)
                                    } else if (character.length > 1) {
                                        appIconText = character.take(2)
                                    } else {
                                        appIconText = zcApplication.appIconText
                                    }
                                    zcApplication.appIconText = appIconText
                                }
                                zcApplication.appIconText = zcApplication.appIconText!!.uppercase()
                            }
                        }
                        //Color variable valid only from 1 to 9, else default color 1
                        if (1 > zcApplication.themeColor || 9 < zcApplication.themeColor) {
                            zcApplication.themeColor = 1;
                        }
                        zcApplication.themeColorFromResponse = zcApplication.themeColor
                        if (zcApplication.isSandboxApp) {
                            isBuiltInPublishedApp = true;
                        }
                        //Adding application in zkApplications ArrayList
                        zcApplications.add(zcApplication);
                    }
                } else {
                    zcApplications = null
                }
            } catch (je: JSONException) {
                je.printStackTrace()
                Log.e("JSON Parser", je.message ?: je.toString())
                throw ZCException("Error in application list parsing : " + je.message, 2)
            }

            // For each sandbox app every other app is scanned downwards and then upwards for a
            // link name equal to its production link name, copying that app's id; later matches
            // overwrite earlier ones.
            if (isBuiltInPublishedApp) {
                if (zcApplications != null) {
                    val zcApplicationLength = zcApplications.size
                    for (applicationIndex in 0 until zcApplicationLength) {
                        val appUnderCheck = zcApplications[applicationIndex]
                        if (appUnderCheck.isSandboxApp) {
                            var consecAppUnderCheckIndex = applicationIndex - 1
                            while (consecAppUnderCheckIndex >= 0) {
                                val appWithSameLinkName = zcApplications[consecAppUnderCheckIndex]
                                if (appUnderCheck.productionAppLinkName.equals(appWithSameLinkName.appLinkName)) {
                                    appUnderCheck.productionApplicationId = appWithSameLinkName.applicationID
                                }
                                consecAppUnderCheckIndex--
                            }

                            var consecUpAppUnderCheckIndex = applicationIndex + 1
                            val appArrayLength = zcApplications.size
                            while (consecUpAppUnderCheckIndex < appArrayLength) {
                                val appWithSameLinkName = zcApplications[consecUpAppUnderCheckIndex]
                                if (appUnderCheck.productionAppLinkName.equals(appWithSameLinkName.appLinkName)) {
                                    appUnderCheck.productionApplicationId = appWithSameLinkName.applicationID
                                }
                                consecUpAppUnderCheckIndex++
                            }
                        }
                    }
                }
            }

            // A parsed list is returned even when empty; null is returned only when there was no
            // applications array and the code was not 3000-with-3520.
            if (zcApplications != null) {
                return AppListInfo(zcWorkSpace, zcApplications)
            } else if (code == 3520) {
                return AppListInfo(zcWorkSpace, ArrayList())
            }
            return null
        }

        /**
         * Each optString falls back to the current value, so missing keys keep what the app
         * already had. Layout and theme values are written to ZCTheme's shared state, not to the
         * app.
         */
        @Throws(JSONException::class)
        private fun parseAppInfoJsonObj(appInfoJson: JSONObject, currentApp: ZCApplication) {
            currentApp.appName = appInfoJson.optString("application_name", currentApp.appName)
            currentApp.appLinkName = appInfoJson.optString("link_name", currentApp.appLinkName)

            try {
                currentApp.applicationID = appInfoJson.optString("application_id", currentApp.applicationID)
            } catch (e: NumberFormatException) {
                Log.e("JSON Parser", e.message ?: e.toString())
            }

            currentApp.appOwner = appInfoJson.optString("workspace_name", currentApp.appOwner)

            if (appInfoJson.has("layout_type")) {
                val layoutType = appInfoJson.getInt("layout_type")
                // Layout types 1, 3, 5, 6 and 100 are kept; any other number becomes 1, and the
                // sections layout is marked available whenever layout_type is present.
                when (layoutType) {
                    1, 6, 5, 3, 100 -> ZCTheme.sectionListingType = layoutType
                    else -> ZCTheme.sectionListingType = 1
                }
                ZCTheme.setSectionsLayoutAvailable(true)
            }

            val themeJson = appInfoJson.optJSONObject("theme")
            if (themeJson != null) {
                //Setting app theme color, valid only from 1 to 9, else default color 1
                val themeColor = themeJson.optInt("color", 1).takeIf { it in 1..9 } ?: 1
                ZCTheme.appTheme = themeColor

                // font settings are not applied
                if (themeJson.has("font_size")) {
                }

                if (themeJson.has("style")) {
                }

                if (themeJson.has("font_face")) {
                }
            }

            val languageJson = appInfoJson.optJSONObject("language")
            if (languageJson != null) {
                // type is kept as a string for ZCTranslation; languages with blank names are
                // skipped, and a translation is set only for type 1 or when at least one language
                // remains.
                val type = languageJson.optInt("type", 2).toString()

                val languageValueArray = languageJson.optJSONArray("value")
                val languagesList = ArrayList<ZCTranslation.LanguageConfiguration>()

                if (languageValueArray != null) {
                    for (valueIndex in 0 until languageValueArray.length()) {
                        val languageValueJson = languageValueArray.optJSONObject(valueIndex)
                        if (languageValueJson != null) {
                            val languageName = languageValueJson.optString("name")
                            val isRTL = languageValueJson.optBoolean("isRTL", false)
                            if (languageName != null && !languageName.isBlank()) {
                                languagesList.add(ZCTranslation.LanguageConfiguration(languageName, isRTL))
                            }
                        }
                    }
                }

                val defaultChoice = languageJson.optString("default_choice", "")

                if (languageJson.optInt("type", 2) == 1 || !languagesList.isEmpty()) {
                    currentApp.translation = ZCTranslation(type, languagesList, defaultChoice)
                } else {
                    Log.e("TRANSLATION", "language list empty for " + type)
                }
            }
        }

        /**
         * Parses app info first, so the app's owner and link name are current before sections are
         * built from them. JSON errors are logged and the sections parsed so far returned,
         * ZCException is rethrown, and other exceptions are recorded for analytics.
         */
        @Throws(ZCException::class)
        fun parseForSectionListV2(json: String?, zcApp: ZCApplication): List<ZCSection> {
            val sections = ArrayList<ZCSection>()
            try {
                val sectionsJSONObject = JSONObject(json)
                if (sectionsJSONObject.has("code")) {
                    val status: Int = sectionsJSONObject.getInt("code")
                    if (status != 3000) {
                        val message: String = sectionsJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                        throw ZCException(message, 5, "Error code: $status")
                    }
                }
                val appInfoJsonObject: JSONObject? = sectionsJSONObject.optJSONObject("app_info")
                if (appInfoJsonObject != null) {
                    parseAppInfoJsonObj(appInfoJsonObject, zcApp)
                }
                val sectionsJsonArray: JSONArray? = sectionsJSONObject.optJSONArray("sections")
                if (sectionsJsonArray != null) {
                    var i = 0
                    val sectionLength = sectionsJsonArray.length()
                    while (i < sectionLength) {
                        val sectionJsonObject: JSONObject = sectionsJsonArray.getJSONObject(i)
                        val sectionDisplayName: String = sectionJsonObject.optString("display_name", "")
                        val sectionLinkName: String = sectionJsonObject.optString("link_name", "")
                        val isSectionHidden: Boolean = sectionJsonObject.optBoolean("is_hidden", false)
                        val componentID: String = sectionJsonObject.optString("component_id", "-1")
                        val isApprovalSection: Boolean = sectionJsonObject.optBoolean("is_approval", false)
                        val lastModifiedTime: String? = sectionJsonObject.optString("modified_time", null)
                        // modified_time is read as epoch milliseconds; a non-numeric value throws
                        // NumberFormatException, which the generic handler records while keeping
                        // the sections parsed so far.
                        val lastModifiedTimeDate: Date? = if (lastModifiedTime != null) {
                            Date(java.lang.Long.parseLong(lastModifiedTime))
                        } else null
                        val section = ZCSection(zcApp.appOwner, zcApp.appLinkName, sectionDisplayName, sectionLinkName, isSectionHidden, componentID, lastModifiedTimeDate, isApprovalSection)
                        val sectionIconJsonObject: JSONObject? = sectionJsonObject.optJSONObject("icon_details")
                        if (sectionIconJsonObject != null) {
                            section.setIconUnicodeValue(sectionIconJsonObject.optString("icon", ""), sectionIconJsonObject.optInt("icon_type", 1))
                            section.setIconClassName(sectionIconJsonObject.optString("icon_class", null))
                        }
                        val componentJsonArray: JSONArray? = sectionJsonObject.optJSONArray("components")
                        if (componentJsonArray != null) {
                            val displayedComponents = ArrayList<ZCComponent>()
                            val hiddenComponents = ArrayList<ZCComponent>()
                            var allComponetHidden = true
                            var j = 0
                            val componentLength = componentJsonArray.length()
                            while (j < componentLength) {
                                val componentJsonObject: JSONObject = componentJsonArray.getJSONObject(j)
                                val componentDisplayName = componentJsonObject.optString("display_name", null)
                                val componentLinkNameTemp = componentJsonObject.optString("link_name", null)
                                var componentLinkName = componentLinkNameTemp
                                val componentTypeInt: Int = componentJsonObject.optInt("type", -1)
                                val reportTypeInt: Int = componentJsonObject.optInt("report_type", -1)
                                val componentType: ZCComponentType
                                // The component type comes from type and report_type; without
                                // type, approval sections derive it from the link name, and any
                                // other section throws type 5.
                                if (componentJsonObject.has("type")) {
                                    componentType = ZCComponentType.getComponentType(componentTypeInt, reportTypeInt)
                                } else if (isApprovalSection) {
                                    componentType = ZCComponentType.getComponentType(componentLinkName!!)
                                } else {
                                    val message: String = ZOHOCreator.resourceString.getString("an_error_has_occured")
                                    throw ZCException(message, 5, "Section - Component Type is null")
                                }
                                // Approval components get fixed link names here and fixed ids -100
                                // and -101 below, whatever the response says.
                                if (componentType == ZCComponentType.APPROVALS_PENDING) {
                                    componentLinkName = "zc_pending"
                                } else if (componentType == ZCComponentType.APPROVALS_COMPLETED) {
                                    componentLinkName = "zc_completed"
                                }
                                val component = ZCComponent(zcApp.appOwner ?: "" , zcApp.appLinkName?: "", componentType, componentDisplayName, componentLinkName, -1)
                                // Components of unknown type are left out of the section
                                if (componentType == ZCComponentType.UNKNOWN) {
                                    j++
                                    continue
                                }
                                component.setDefaultDate(componentJsonObject.optString("default_date", null))
                                component.isNotificationEnabled = componentJsonObject.optBoolean("is_notification_enabled", false)
                                try {
                                    when (component.type) {
                                        ZCComponentType.APPROVALS_PENDING -> {
                                            component.componentID = "-100"
                                        }
                                        ZCComponentType.APPROVALS_COMPLETED -> {
                                            component.componentID = "-101"
                                        }
                                        else -> {
                                            val strId = componentJsonObject.optString("component_id", "-1")
                                            component.componentID = strId
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + componentJsonObject.optString("component_id", ""), e)
                                }
                                component.setStateLessForm(componentJsonObject.optBoolean("is_stateless", false))
                                component.isComponentHidden = componentJsonObject.optBoolean("is_hidden", false)
                                // On the bookings service, admins get the component with link name
                                // Staff_Calendar hidden.
                                if (ZOHOCreator.isBookingsService) {
                                    if (zcApp.isAdmin && "Staff_Calendar" == componentLinkName) {
                                        component.isComponentHidden = true
                                    }
                                }
                                val componentIconJsonObject: JSONObject? = componentJsonObject.optJSONObject("icon_details")
                                if (componentIconJsonObject != null) {
                                    component.setIconUnicodeValue(componentIconJsonObject.optString("icon", ""), componentIconJsonObject.optInt("icon_type", 1))
                                    component.iconClassName = componentIconJsonObject.optString("icon_class", null)
                                }
                                component.isCustomLocation = componentJsonObject.optBoolean("is_custom_location", false)
                                val customMapRadius: String = componentJsonObject.optString("radius", "100")
                                component.mapRadius = customMapRadius
                                component.longitude = componentJsonObject.optDouble("longitude", 0.00)
                                component.latitude = componentJsonObject.optDouble("latitude", 0.00)
                                component.distanceUnit = componentJsonObject.optInt("units", 1)
                                // allComponetHidden stays true when no component is displayed,
                                // including an empty components array, which hides the whole
                                // section.
                                if (component.isComponentHidden) {
                                    hiddenComponents.add(component)
                                } else {
                                    allComponetHidden = false
                                    displayedComponents.add(component)
                                }
                                j++
                            }
                            section.addComponents(displayedComponents)
                            section.setHiddenComponents(hiddenComponents)
                            section.setAllComponentsHidden(allComponetHidden)
                        }
                        sections.add(section)
                        i++
                    }
                }
                val featuresJsonObject: JSONObject? = sectionsJSONObject.optJSONObject("features")
                if (featuresJsonObject != null) {
                    // The features flag can still be overridden below by the build configuration.
                    zcApp.isOfflineSupported = featuresJsonObject.optBoolean("offline", false)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.e("JSON Parser", "Section list parser error: " + e.message)
            } catch (z: ZCException) {
                throw z
            } catch (e: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException("Sections Parsing Exception", e)
            } finally {
                // The bookings service always uses its own theme, even when parsing fails
                if (ZOHOCreator.isBookingsService) {
                    ZCTheme.appTheme = 10
                }
            }

            // For one specific portal sharer and portal app, the theme is replaced after parsing
            // with the fixed value 1000.
            if (ZOHOCreator.portalID != 0L) {
                if ("biapps" == ZOHOCreator.portalSharedBy) {
                    if (ZOHOCreator.portalAppLinkName == "hlag-sa") {
                        ZCTheme.appTheme = 1000
                    }
                }
            }

            if (ZOHOCreator.buildConfiguration.restrictOffline) {
                zcApp.isOfflineSupported = false
            }

            // When offline is supported, every visible non-form component in a visible section is
            // marked for offline storage.
            if (zcApp.isOfflineSupported) {
                for (currentSection in sections) {
                    if (!currentSection.isHidden && !currentSection.isAllComponentsHidden()) {
                        for (currentComponent in currentSection.getComponentsWithSameInstance()) {
                            if (!currentComponent.isComponentHidden && currentComponent.type != ZCComponentType.FORM) {
                                currentComponent.shouldStoredInOffline = true
                            }
                        }
                    }
                }
            }
            return sections
        }

        // Turns a form JSON response into a ZCForm: meta flags, buttons, next URL, fields, rules and data.
        @Throws(ZCException::class)
        fun parseForFormV2(responseResult: String?, appLinkName: String, appOwner: String, moduleName: String?, isViewRecord: Boolean, isGlanceView: Boolean): ZCForm? {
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
                // A response with meta is a form definition; without meta, description or message
                // mark an error, and a response with none of these three returns null.
                responseObj = JSONObject(responseResult)
                if (responseObj.has("meta")) {
                    meta = responseObj.getJSONObject("meta")
                    when {
                        // Forms with captcha are rejected with a localized message instead of
                        // being parsed.
                        meta.has("captcha") -> throw ZCException(ZOHOCreator.resourceString.getString("captcha_enabled_forms_are_currently_not_supported"), 5, "")
                        else -> {
                            locationInfoEnabled = meta.optBoolean("location_info")
                            geoLocationEnabled = meta.optBoolean("geo_location")
                            cardScannerEnabled = meta.optBoolean("card_scanner")
                            // The same has_on_load flag fills both on-load variables, which go to
                            // separate ZCForm constructor arguments.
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
                            // form_type may arrive as a string or a number; any other type leaves
                            // -1, and only form type 2 marks a view form.
                            if (meta.has("form_type")) {
                                val formTypeObj = meta.get("form_type")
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
                            // Layout 5 is treated as layout 1; every other value is kept.
                            layoutType = meta.optInt("form_layout", 1)
                            when (layoutType) {
                                5 -> layoutType = 1
                                else -> {}
                            }
                            if (meta.has("geo_fence")) {
                                val fenceObj = meta.optJSONObject("geo_fence")
                                if (fenceObj != null) {
                                    // The fence centre lives in a Location with an empty provider
                                    // name; radius defaults to 0 and the unit to "M".
                                    val fenceLoc = Location("")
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
                                    // Each button type must map to a known ZCButtonType, since the
                                    // lookup result is asserted non-null; on-click flags are read
                                    // only for view forms.
                                    buttonType = ZCButtonType.getButtonType(tempObj.optInt("type", -1))!!
                                    val button = ZCButton(buttonName, buttonLinkName, buttonType)
                                    if (isViewForm) {
                                        button.setOnClickExists(tempObj.optBoolean("has_on_click"))
                                    }
                                    buttonList.add(button)
                                }
                            }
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
                            if (meta.has("field_layout")) {
                                fieldArray = meta.getJSONArray("field_layout")
                                ziaFieldsList = ArrayList()
                                fieldCount = fieldArray.length()
                                for (index in 0 until fieldCount) {
                                    tempObj = fieldArray.getJSONObject(index)
                                    // Fields are parsed with the glance-view flag as configure
                                    // mode, the admin flag as isShared and the view-record flag as
                                    // skipDefaultRows.
                                    field = parseFieldV2(tempObj, appLinkName, componentLinkName, appOwner, false, null, isGlanceView, is24HoursFormat, isAdminUser, isViewRecord)
                                    if (field != null) {
                                        layoutFieldList.add(field)
                                        fieldList.add(field)
                                        fieldName = field.fieldName
                                        fieldHashMap[fieldName] = field
                                        fieldCompIdHashMap[field.formComponentId] = field

                                        // Section children are flattened into fieldList and both
                                        // lookup maps, while only the section itself goes into
                                        // layoutFieldList, so layout keeps the nesting and lookups
                                        // see every field.
                                        if (field.type == ZCFieldType.SECTION) {
                                            for (sectionField in field.sectionFieldsObject) {
                                                fieldList.add(sectionField)
                                                fieldName = sectionField.fieldName
                                                fieldHashMap[fieldName] = sectionField
                                                fieldCompIdHashMap[sectionField.formComponentId] = sectionField
                                                if (ZCFieldType.isZiaField(sectionField.type)) {
                                                    ziaFieldsList.add(sectionField)
                                                }
                                                if (sectionField.isLookup) {
                                                    hasLookupField = true
                                                }
                                            }
                                        }

                                        // Sub form children are added only to the component id
                                        // map; their values and lookups stay under the nested
                                        // form.
                                        if (field.type == ZCFieldType.SUB_FORM) {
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
                                ruleArray = meta.optJSONArray("rules")
                                if (ruleArray != null) {
                                    // Rules are parsed against the flattened field list, and
                                    // buttons take part only for view forms, since isViewForm goes
                                    // in as containsButton.
                                    rules = parseForRulesV2(ruleArray, fieldList, isViewForm, buttonList)
                                }
                            }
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


                            // Bulk submit is never allowed on view forms, whatever the response
                            // says.
                            if(isViewForm){
                                zcForm.allowBulkSubmit = false
                            } else{
                                zcForm.allowBulkSubmit = isBulkSubmit
                            }
                            if (buttonList.size > 0) {
                                zcForm.addButtons(buttonList)
                            }
                        }
                    }
                } else if (responseObj.has("description")) {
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
                // Stored record data is applied directly to the form's field values, because
                // containsOldValues is false.
                if (responseObj.has("data")) {
                    dataObj = responseObj.getJSONObject("data")
                    if (zcForm != null) {
                        parseAndSetFieldValuesV2(dataObj, zcForm.fields, false)
                    }
                }

                if(zcForm != null){
                    // After values are set, each lookup with filter fields is registered in those
                    // fields' dynamicLookupFields, and fields with initial values are collected.
                    for (formField in fieldList){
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
                        // When viewing a record only scan-on-load fields whose value, URL value
                        // and display value are all empty are scanned again; a new form scans
                        // every such field.
                        if (zcUserInput != null && zcUserInput.isShowOnLoad) {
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
                        // An external field outside the users module needs a sibling named with
                        // the _ID suffix holding the CRM id; without one a type 2 exception
                        // carrying the module type is thrown.
                        if (formField.type == ZCFieldType.EXTERNAL_FIELD && !formField.moduleType.equals("users", ignoreCase = true)) {
                            val moduleField = zcForm.getField(formField.fieldName + "_ID")
                                    ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, formField.moduleType)
                            crmID = moduleField.recordValue!!.value
                            if (crmID != null && crmID.isNotEmpty()) {
                                choiceDisplayName = formField.recordValue!!.choiceValue?.value
                                if (choiceDisplayName != null && choiceDisplayName.isNotEmpty()) {
                                    // With an id and display text, the CRM record is fetched and
                                    // its first result used; an empty result falls back to a
                                    // choice built from the id and the current text.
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
                ex.printStackTrace()
                throw ex
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // Reached only after a JSONException, returning the form built so far or null when
            // parsing failed before it was created.
            return zcForm
        }

        /**
         * Returns the rules built so far when a JSONException occurs, instead of throwing.
         */
        @JvmStatic
        @Throws(ZCException::class)
        fun parseForRulesV2(rulesArray: JSONArray,
                            zcFields: List<ZCField>,
                            containsButton: Boolean,
                            buttonsList: MutableList<ZCButton>): MutableList<ZCRule> {
            val rulesList = ArrayList<ZCRule>()
            try {
                var count = rulesArray.length()
                for (i in 0 until count) {
                    val ruleArray = rulesArray.getJSONObject(i)
                    val conditionFieldsList = ArrayList<String>()
                    val conditionFieldObjectsList = mutableListOf<ZCField>()

                    val taskFieldsOfCurrentRule = ArrayList<ZCRule>()
                    val taskFieldObjectsList = mutableListOf<ZCField>()
                    val taskButtonObjectsList = mutableListOf<ZCButton>()
                    var conditionEvent = 0
                    // execute_on and condition are optional; a missing condition leaves an empty
                    // string, and containsCondition is true exactly when the condition is empty,
                    // meaning the rule has no condition block.
                    if (ruleArray.has("execute_on")) {
                        conditionEvent = ruleArray.getInt("execute_on")
                    }
                    var condition = ""
                    var containsCondition = false
                    if (ruleArray.has("condition")) {
                        condition = ruleArray.getString("condition")
                        containsCondition = condition == ""
                    }
                    // A condition name matches a field by link name, or for name and address
                    // fields by "field.part" such as "Name.first_name". Matched fields are flagged
                    // as condition fields and collected once; every name, matched or not, goes
                    // into the criteria list.
                    if (ruleArray.has("condition_fields")) {
                        val condArray = ruleArray.get("condition_fields") as JSONArray
                        var fieldCount = condArray.length()
                        for (j in 0 until fieldCount) {
                            for (field in zcFields) {
                                if (field.fieldName == condArray.get(j) as String) {
                                    // do nothing
                                }
                                else if (field.type == ZCFieldType.NAME) {
                                    if ((field.fieldName + "." + field.prefixLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.firstNameLabelName) ==
                                        ((condArray.get(j)) as String) )
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.lastNameLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.suffixLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else{
                                        continue
                                    }
                                }
                                else if (field.type == ZCFieldType.ADDRESS) {
                                    if ((field.fieldName +
                                            "." +
                                            field.addressLine1LabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.addressLine2LabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.districtCityLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.stateProvinceLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName +
                                            "." +
                                            field.postalCodeLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName +
                                            "." +
                                            field.countryLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else{
                                        continue
                                    }
                                }
                                else {
                                    continue
                                }
                                if (!conditionFieldObjectsList.contains(field)) {
                                    // this field contains in condition field
                                    field.setConditionField(true)
                                    conditionFieldObjectsList.add(field)
                                }
                            }
                            conditionFieldsList.add(condArray.get(j) as String)
                        }
                    }
                    val taskCriteria = TaskCriteria(condition, conditionFieldsList, conditionEvent)
                    taskCriteria.setAllRecordTask(containsCondition)
                    // Each task lists affected names under FIELDS; a name is matched by link name,
                    // then by name or address part label, then, for view forms, by button link
                    // name.
                    if (ruleArray.has("tasks")) {
                        val taskArray = ruleArray.get("tasks") as JSONArray
                        val setValuesTaskHasMap = HashMap<String, String>()
                        for (k in 0 until taskArray.length()) {
                            val taskFieldNamesList = ArrayList<String>()
                            val taskFieldObject = taskArray.get(k) as JSONObject
                            var taskEvent = 0
                            if (taskFieldObject.has("task_type")) {
                                taskEvent = taskFieldObject.getInt("task_type")
                            }

                            if (taskFieldObject.has("task_config")) {
                                var taskConfigObject = taskFieldObject.getJSONObject("task_config")
                                if (taskConfigObject.has("FIELDS")) {
                                    var taskFieldsArray = taskConfigObject.getJSONArray("FIELDS")
                                    for (l in 0 until taskFieldsArray.length()) {
                                        (taskFieldNamesList as ArrayList<String>).add(taskFieldsArray.getString(l))
                                        var taskFieldAvailable = false
                                        for (field in zcFields) {
                                            if (field.fieldName == taskFieldsArray.getString(l)) {
                                                taskFieldAvailable = true
                                                // this field contains in task field

                                                if (!taskFieldObjectsList.contains(field)) {
                                                    taskFieldObjectsList.add(field)
                                                }

                                                // One ZCRule per field is shared across all rules:
                                                // it is created and added to rulesList only on first
                                                // use, and each further task just records its task
                                                // type and criteria on the same rule.
                                                val fieldRule = field.fieldRule ?: ZCRule()
                                                if (field.fieldRule == null) {
                                                    rulesList.add(fieldRule)
                                                    if (containsCondition) {
                                                        // this rule don't have condition block
                                                        (taskFieldsOfCurrentRule as ArrayList<ZCRule>).add(fieldRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(taskEvent, fieldRule, taskCriteria)
                                                field.fieldRule = fieldRule
                                            }
                                        }

                                        // Part labels match the whole name or address field, so a
                                        // task on a first name part attaches its rule to the
                                        // enclosing name field.
                                        if (!taskFieldAvailable) {
                                            var fieldName = taskFieldsArray.getString(l)
                                            for (field in zcFields) {
                                                if (field.type == ZCFieldType.ADDRESS) {
                                                    if (field.addressLine1LabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.addressLine2LabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.districtCityLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.stateProvinceLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.postalCodeLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.countryLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.fieldName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else{
                                                        continue
                                                    }
                                                }
                                                else if (field.type == ZCFieldType.NAME) {
                                                    if (field.prefixLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.firstNameLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.lastNameLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.suffixLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.fieldName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else{
                                                        continue
                                                    }
                                                }
                                                else {
                                                    continue
                                                }

                                                if (!taskFieldObjectsList.contains(field)) {
                                                    taskFieldObjectsList.add(field)
                                                }

                                                val fieldRule = field.fieldRule ?: ZCRule()
                                                if (field.fieldRule == null) {
                                                    rulesList.add(fieldRule)
                                                    if (containsCondition) {
                                                        // this rule don't have condition block
                                                        taskFieldsOfCurrentRule.add(fieldRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(taskEvent, fieldRule, taskCriteria)
                                                field.fieldRule = fieldRule
                                            }
                                        }

                                        if (!taskFieldAvailable){
                                            if (containsButton) {
                                                for (button in buttonsList) {
                                                    if (button.linkName == taskFieldsArray.getString(l)) {
                                                        if (!taskButtonObjectsList.contains(button)) {
                                                            taskButtonObjectsList.add(button)

                                                            val buttonRule = button.buttonRule?:ZCRule()
                                                            if (button.buttonRule == null) {
                                                                rulesList.add(buttonRule)
                                                                if (containsCondition) {
                                                                    // this rule don't have condition block
                                                                    taskFieldsOfCurrentRule.add(buttonRule)
                                                                }
                                                            }
                                                            JSONParserKt.addTaskTypeToRule(taskEvent, buttonRule, taskCriteria)
                                                            button.buttonRule = buttonRule
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // VALUES holds the new value for each task field; the map is
                                // shared by all tasks of one rule and attached to the criteria by
                                // the set value task.
                                if (taskConfigObject.has("VALUES")) {
                                    var valuesInnerTaskConfig=taskConfigObject.getJSONObject("VALUES")
                                    for (value in taskFieldNamesList) {
                                        if (valuesInnerTaskConfig.has(value)) {
                                            setValuesTaskHasMap[value]=
                                                valuesInnerTaskConfig.getString(value)
                                        }
                                    }
                                }

                                if(taskConfigObject.has("url")){
                                    val urlValue=taskConfigObject.getString("url")
                                    // open url task
                                    if(taskEvent == 6){

                                        taskCriteria.setOpenUrlValue(urlValue)

                                        // Open URL and success message tasks without a condition
                                        // get their own rule; with conditions they are attached to
                                        // each condition field's shared rule.
                                        if(containsCondition){
                                            val openUrlTaskRule=ZCRule()
                                            openUrlTaskRule.setOpenUrlTask(true)
                                            openUrlTaskRule.addOpenUrlTaskList(taskCriteria)
                                            rulesList.add(openUrlTaskRule)

                                        }else{


                                            if(conditionFieldObjectsList.size>0){
                                                for(conditionField in conditionFieldObjectsList){
                                                    val openUrlTaskRule=conditionField.fieldRule?: ZCRule()
                                                    if(conditionField.fieldRule==null){
                                                        rulesList.add(openUrlTaskRule)
                                                    }
                                                    openUrlTaskRule.setOpenUrlTask(true)
                                                    openUrlTaskRule.addOpenUrlTaskList(taskCriteria)
                                                    conditionField.fieldRule=openUrlTaskRule
                                                }

                                            }
                                        }

                                    }

                                }

                                if(taskConfigObject.has("success_message")){
                                    val successMessage=taskConfigObject.getString("success_message")
                                    // success message task
                                    if(taskEvent == 5){
                                        taskCriteria.setSuccessMessageValue(successMessage)
                                        if(containsCondition){
                                            val successMessageTaskRule=ZCRule()
                                            successMessageTaskRule.setSuccessMessageTask(true)
                                            successMessageTaskRule.addSuccessMessageTaskList(taskCriteria)
                                            rulesList.add(successMessageTaskRule)

                                        }else{
                                            if(conditionFieldObjectsList.size>0){
                                                for(conditionField in conditionFieldObjectsList){
                                                    val successMessageRule=conditionField.fieldRule?: ZCRule()
                                                    if(conditionField.fieldRule==null){
                                                        rulesList.add(successMessageRule)
                                                    }
                                                    successMessageRule.setSuccessMessageTask(true)
                                                    successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                                    conditionField.fieldRule=successMessageRule
                                                }

                                            }
                                        }

                                    }

                                }

                            }
                            // set value task
                            if (taskEvent == 14) {
                                taskCriteria.setSetValuesHashMap(setValuesTaskHasMap)
                            }
                        }
                    }
                    // Condition fields' rules get the condition objects, task fields and, for view
                    // forms, task buttons; without condition fields, the rules created for
                    // unconditioned tasks get the task fields instead.
                    if (conditionFieldObjectsList.size > 0) {
                        for (conditionField in conditionFieldObjectsList) {
                            val rule = conditionField.fieldRule?: ZCRule()
                            if (conditionField.fieldRule == null) {
                                rulesList.add(rule)
                            }
                            rule.setConditionFieldObjects(conditionFieldObjectsList)
                            rule.addToTaskFields(taskFieldObjectsList)
                            if(containsButton){
                                rule.addToTaskButtons(taskButtonObjectsList)
                            }
                            conditionField.fieldRule = rule
                        }
                    }
                    else {
                        for (rule in taskFieldsOfCurrentRule) {
                            rule.addToTaskFields(taskFieldObjectsList)
                            if(containsButton){
                                rule.addToTaskButtons(taskButtonObjectsList)
                            }
                        }
                    }
                }
                // Makes task dependencies transitive: each task field's own rule learns the parent
                // condition fields, and its task fields are appended when not already present and
                // not parents. The until range is fixed when the loop starts, so fields appended
                // during the walk are not expanded in this pass.
                for (rule in rulesList) {
                    val taskFields = rule.getTaskFields()
                    val parentFieldsList = rule.getConditionFieldsObjects()
                    // index loops, since fields are appended to taskFields while it is walked
                    for (j in 0 until taskFields.size) {
                        val fieldRule = taskFields[j].fieldRule!!

                        fieldRule.addParentFieldsList(parentFieldsList)
                        val fieldTaskFields = fieldRule.getTaskFields()
                        val fieldParentFields = fieldRule.getParentFieldsList()
                        if (fieldTaskFields.size > 0) {
                            for (k in 0 until fieldTaskFields.size) {
                                val fld = fieldTaskFields[k]
                                if (!taskFields.contains(fld)
                                    && !fieldParentFields.contains(fld)) {
                                    taskFields.add(fld)
                                }
                            }
                        }
                    }
                    rule.addToTaskFields(taskFields)
                }
            }
            catch (exception : JSONException) {
                // return the rules parsed so far
            }
            return rulesList
        }

        /**
         * With containsOldValues false each field's own record value is updated in place and null
         * is returned; with true, new record values are filled and returned as a ZCRecord.
         */
        @JvmStatic
        fun parseAndSetFieldValuesV2(dataObject: JSONObject,
                                   zcFields: List<ZCField>,
                                   containsOldValues: Boolean
        ): ZCRecord? {

            /*
             * Assumes all fields are initialised
             */
            var record: ZCRecord? = null
            val oldRecordValuesList = ArrayList<ZCRecordValue>()
            var recordID: String = "0"

            // Only String and Long IDs are read; any other type leaves the record id "0".
            if (dataObject.has("ID")) {
                var id = dataObject.get("ID")
                if (id is String){
                    recordID = dataObject.get("ID") as String
                }else if (id is Long){
                    recordID = id.toString()
                }
            }
            for (field in zcFields) {
                if (dataObject.has(field.fieldName)) {

                    // Fields missing from the data still contribute a fresh value in the
                    // old-values mode, so every field of the form has a value in the returned
                    // record.
                    if (containsOldValues) {

                        val newValue = field.recordValue!!.newRecordValue
                        parseRecordValueV2(field, newValue, dataObject)
                        oldRecordValuesList.add(newValue)
                    } else {
                        val valueObj = field.recordValue!!
                        parseRecordValueV2(field, valueObj, dataObject)
                    }
                } else {
                    if (containsOldValues) {
                        oldRecordValuesList.add(field.recordValue!!.newRecordValue)
                    }
                }
            }

            if (containsOldValues) {
                // Rebuilds the values in zcFields order, matching by field name; a repeated name
                // takes the first value found.
                var inorderRecordValuesList = ArrayList<ZCRecordValue>()

                for (field in zcFields) {
                    for (recordValue in oldRecordValuesList) {
                        if (recordValue.field.fieldName == field.fieldName) {
                            inorderRecordValuesList.add(recordValue)
                            break
                        }
                    }
                }
                record = ZCRecord(recordID, inorderRecordValuesList)
            }

            return record
        }

        /**
         * Reads one field's stored value from dataObject according to the field type and writes it
         * into recordValue; most branches also store a previous value used later to detect
         * changes.
         */
        fun parseRecordValueV2(zcField: ZCField, recordValue: ZCRecordValue, dataObject: JSONObject){
            val fieldKey = zcField.getFieldName()
            // Name and address data are objects keyed by each part's link name, so the parts are
            // read with the labels captured by parseFieldV2.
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
                // Phone data is an object holding dial_code and value; only the value is kept as
                // the previous value.
                val phoneNumberObject = dataObject.optJSONObject(fieldKey)
                if (phoneNumberObject != null) {
                    recordValue.setDialCode(phoneNumberObject.optString("dial_code"))
                    recordValue.setValue(phoneNumberObject.optString("value"))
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
                if (multichoiceZCChoices.size > 0 && !zcField.isLookup() && zcField.type !== ZCFieldType.USERS_MULTISELECT) {
                    for (multiChoice in multichoiceZCChoices) {
                        var availableInChoices = false
                        for (choice in fieldChoices) {
                            if (choice.key == multiChoice.key) {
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
                recordValue.setChoiceValues(multichoiceZCChoices)
                zcField.setPreviousRecordValue(ZCRecordValue(zcField, multichoiceZCChoices))
            } else if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                val fieldChoices = recordValue.getChoices()
                var choice: ZCChoice? = null
                var query = ""
                try {
                    val recordObject = dataObject.get(fieldKey)
                    // A choice object uses id and text or key and value; without a display text no
                    // choice is built and the value is cleared.
                    if (recordObject is JSONObject) {
                        var choiceValue = ""
                        val choiceObject = dataObject.getJSONObject(fieldKey)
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
                        // Lookup, external, integration and users fields keep the choice exactly
                        // as given, since their choice lists are fetched separately.
                        if (choice == null) {
                            // Do nothing
                        } else if (zcField.isLookup() || zcField.type === ZCFieldType.EXTERNAL_FIELD || zcField.type === ZCFieldType.INTEGRATION || zcField.type === ZCFieldType.USERS) {
                            // Do nothing
                        } else {
                            var matchedChoice: ZCChoice? = null
                            if (choiceValue.isNotEmpty()) {
                                for (fieldChoice in fieldChoices) {
                                    if (fieldChoice.key == choiceValue) {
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
                                choice = ZCChoice(ZCRecordValue.getAllowOtherChoiceKey(), ZOHOCreator.resourceString.getString("other_choice"))
                            } else {
                                choice = ZCChoice(query, query)
                                fieldChoices.add(ZCChoice(query, query))
                                recordValue.addChoices(fieldChoices)
                            }
                        }
                    } else if (recordObject is String) {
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
                // Each sub form row is parsed in old-values mode against the sub form's fields and
                // appended as an entry; existing entries are not cleared here.
                val subFormRecords = ArrayList<ZCRecord>()
                val subFormRecordsArray = dataObject.optJSONArray(fieldKey)
                if (subFormRecordsArray != null) {
                    for (i in 0 until subFormRecordsArray.length()) {
                        val subFormRecordObject = subFormRecordsArray.optJSONObject(i)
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
                    val fieldValue = dataObject.getString(fieldKey)
                    // The remaining types read the value as a string; audio and video also set
                    // their media display value, and photo and signature values are not kept as
                    // previous values.
                    if (zcField.type === ZCFieldType.AUDIO || zcField.type === ZCFieldType.VIDEO) {
                        recordValue.setDisplayValueForMediaFields(fieldValue)
                    }
                    recordValue.setValue(fieldValue)
                    if (!ZCFieldType.isPhotoField(zcField.type) && zcField.type !== ZCFieldType.SIGNATURE) {
                        zcField.setPreviousRecordValue(ZCRecordValue(zcField, fieldValue))
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }


        /**
         * Accepts key and value or id and text; an object with neither key nor id adds nothing.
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
         * Each choice's missing key or value becomes an empty string. A value not already in NFD
         * form, such as a precomposed é, marks the list as accented; the flag never resets and is
         * written to the field on every iteration.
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
                        if (!Normalizer.isNormalized(choiceValue, Normalizer.Form.NFD)) {
                            choiceListContainsAccentChar = true
                        }
                    }
                    var choiceKey: String? = null
                    if (optJSONObject.has("key")) {
                        choiceKey = optJSONObject.getString("key")
                    }
                    if (field != null) {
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

        /**
         * Returns null for null or empty input; otherwise the result's status is "Success" or
         * "Failure" followed by every collected error text, each with a ", " prefix.
         */
        @Throws(ZCException::class)
        fun parseForZCActionResultV2(actionJSONString: String?): ZCActionResult? {
            val actionResult = ZCActionResult()
            if (actionJSONString != null) {
                if (actionJSONString.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(actionJSONString)
                        val code = JSONParserNew.parseCodeInResponse(jsonObject)
                        // Code 5020 routes message to the payment error text; every other code
                        // treats message as the success text.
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
                        // Any error key marks failure. Array strings and alert messages are
                        // appended, field alerts as "field*message", so ["A","B"] gives "Failure,
                        // A, B"; a cancel_submit message is used only when nothing else was
                        // collected.
                        if (jsonObject.has("error")){
                            val errorValue = jsonObject.get("error")
                            actionResult.isError = true;
                            if (errorValue is JSONArray){
                                for (index in 0 until errorValue.length()){
                                    try {
                                        val errorJSOArrObj = errorValue.get(index)
                                        if (errorJSOArrObj is String){
                                            errMsg = errMsg +", "+ errorJSOArrObj
                                        }
                                        else if (errorJSOArrObj is JSONObject){
                                            if (errorJSOArrObj.optString("task") == "cancel_submit"){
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
                                                        errMsg = errMsg + ", " + key +"*" + value
                                                    }
                                                }
                                            }
                                        }
                                    }catch (e: JSONException){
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
                            // The record id is read as a string; when it is not numeric the
                            // numeric success id stays 0.
                            if (dataObject.has("ID")) {
                                if (dataObject.getString("ID") != null) {
                                    successRecordID = dataObject.getString("ID")
                                    try {
                                        longSuccRecID = successRecordID.toLong()
                                    } catch (e: NumberFormatException) { }
                                } else {
                                    longSuccRecID = dataObject.getLong("ID")
                                    successRecordID = java.lang.Long.toString(longSuccRecID)
                                }
                                actionResult.successRecordID = longSuccRecID
                            }
                            // The combined lookup text becomes a choice keyed by the new record's
                            // id, so a lookup can select the record just added.
                            if (dataObject.has("combinedlookupvalue")) {
                                val combinedlookupvalue = dataObject.getString("combinedlookupvalue")
                                val choice = ZCChoice(successRecordID, combinedlookupvalue)
                                actionResult.successLookUpChoiceValue = choice
                            }
                        }

                        if (jsonObject.has("payment_url")) {
                            actionResult.paymentURL = jsonObject.getString("payment_url")
                        }
                        val tasksObject = jsonObject.optJSONObject("tasks")
                        if (tasksObject != null) {
                            val openurlObject = tasksObject.optJSONObject("openurl")
                            if (openurlObject != null) {
                                actionResult.openUrlValue = openurlObject.optString("url")
                                actionResult.openUrlWindowType = openurlObject.optString("type")
                                actionResult.openUrlIframeName = openurlObject.optString("iframe_name")
                            }
                        }

                        // Payment URL and open URL details are copied before this point, so they
                        // are present whether or not the action failed.
                        if (actionResult.isError){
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
                        val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        throw ZCException(errMsg, 5, "")
                    }

                    return actionResult
                }
            }

            return null

        }

        /**
         * Stores the uploaded file path as the record value's file id; any code other than 3000,
         * or malformed JSON, throws type 5.
         */
        @Throws(ZCException::class)
        fun parseAndSetFileUploadResponseV2(responseString: String, zcRecordValue: ZCRecordValue) {
            try {
                val responseObject = JSONObject(responseString)
                if (responseObject.optInt("code", -1) == 3000) {
                    if (responseObject.has("data")) {
                        val jsonObject = responseObject.getJSONObject("data")
                        jsonObject.optString("filename", "")
                        jsonObject.optString("field", "")
                        val filePath = jsonObject.optString("filepath", "")
                        jsonObject.optLong("filesize", 0)
                        zcRecordValue.fileValueId = filePath
                    }
                } else {
                    val errorLocal = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    throw ZCException(errorLocal, 5, "Error in fileupload")
                }
            } catch (jsonException: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error in fileupload: " + jsonException.message)
            }
        }
        
        /**
         * Options are id and text objects; the accent flag works as in parseLookUpChoicesV2, and
         * malformed JSON returns the choices gathered so far.
         */
        fun parseLookUpChoicesFromResponseV2(response: String, zcField: ZCField): List<ZCChoice> {
            val choiceList = ArrayList<ZCChoice>()

            try {
                val responseObject = JSONObject(response)
                val optionsArray = responseObject.optJSONArray("options")
                if (optionsArray != null) {
                    val optionArrayLength = optionsArray.length()
                    var choiceListContainsAccentChar = false
                    for (index in 0 until optionArrayLength) {
                        val optionObject = optionsArray.getJSONObject(index)
                        val choiceValue = optionObject.optString("text", null)
                        val choiceId = optionObject.optString("id", null)
                        if (!choiceListContainsAccentChar && !Normalizer.isNormalized(choiceValue, Normalizer.Form.NFD)) {
                            choiceListContainsAccentChar = true
                        }
                        zcField.choiceListContainsAccentChar = choiceListContainsAccentChar
                        val choiceToBeAdded = ZCChoice(choiceId, choiceValue)
                        choiceList.add(choiceToBeAdded)
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }

            return choiceList
        }

        /**
         * Shorthand that turns off on-load scanning and inline mode.
         */
        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isThreadCall: Boolean, isFromSubmit: Boolean, skipThreadInit: Boolean): ZCActionResult {
            return parseAndCallFormEventsV2(response, currentShownForm, isThreadCall, isFromSubmit, skipThreadInit,  false, false)
        }

        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isThreadCall: Boolean, isFromSubmit: Boolean, skipThreadInit: Boolean, checkOnLoadScanning: Boolean, isInline: Boolean): ZCActionResult {
            val alerts = ArrayList<String>()
            val infoList = ArrayList<String>()
            // Thread state is reset only for a top-level call; worker threads and callers that
            // pass skipThreadInit reuse the state already initialised.
            if (!isThreadCall && !skipThreadInit) {
                JSONParserKt.initializeThreadObjects()
            }

            val zcActionResult = ZCActionResult()

            try {
                val hasOnLoadInputScanning = checkOnLoadScanning && currentShownForm.onLoadInputScanningList != null && !currentShownForm.onLoadInputScanningList!!.isEmpty()
                val responseObject = JSONObject(response)
                // Only string entries of the error array are joined, with ", ", into the form's
                // error message.
                if (responseObject.has("error")) {
                    val errorTask: JSONArray = responseObject.getJSONArray("error")
                    val errorCount = errorTask.length()
                    var errorTaskMessageString = ""
                    for (errorIndex in 0 until errorCount) {
                        val obj = errorTask.get(errorIndex)
                        if (obj is String) {
                            if (errorTaskMessageString.length > 0) {
                                errorTaskMessageString = "$errorTaskMessageString, $obj"
                            } else {
                                errorTaskMessageString = obj.toString()
                            }
                        }
                    }
                    currentShownForm.errorMessage = errorTaskMessageString
                }

                val tasksArray = responseObject.optJSONArray("tasks")
                if (tasksArray != null) {
                    val tasksArrayLength = tasksArray.length()
                    for (index in 0 until tasksArrayLength) {
                        val taskObject = tasksArray.getJSONObject(index)
                        // Field alerts are collected into a field-to-message map and flagged as
                        // errors instead of being applied to the form.
                        if (taskObject.getString("task") == "field_alert") {
                            zcActionResult.isError = true
                            val statelessFormErrorResponseHashMap = HashMap<String, String>()
                            val fieldAlertValuesArray = taskObject.optJSONArray("field_alert_values")
                            if (fieldAlertValuesArray != null) {
                                for (fieldIndex in 0 until fieldAlertValuesArray.length()) {
                                    val fieldAlertEntry = fieldAlertValuesArray.getJSONObject(fieldIndex)
                                    val keys = fieldAlertEntry.keys()
                                    while (keys.hasNext()) {
                                        val key = keys.next() as String
                                        val value = fieldAlertEntry.getString(key) as String
                                        statelessFormErrorResponseHashMap[key] = value
                                    }
                                }
                                zcActionResult.statelessFormErrorResponseHashMap = statelessFormErrorResponseHashMap
                            }
                        } else if (!isThreadCall || isThreadCall && !JSONParserKt.isExceptionOccurredMultiThreading) {
                            parseJsonObjectV2(taskObject, currentShownForm, alerts, infoList, isFromSubmit, hasOnLoadInputScanning, isInline)
                        }
                    }
                }

                // Address fields queued during task processing have coordinates derived from their
                // display text when not already available; fields with formula or input handlers
                // then start worker threads, and the queue is reset.
                if (JSONParserKt.addressFieldsList.size > 0) {
                    val addressFieldCount = JSONParserKt.addressFieldsList.size
                    for (addressIndex in 0 until addressFieldCount) {
                        val addressField = JSONParserKt.addressFieldsList[addressIndex] as ZCField
                        val zcRecordValue = addressField.recordValue
                        if (addressField.isCaptureGeoCoordinates) {
                            if (!zcRecordValue!!.isCoordinatesAvailable) {
                                val coordinateValue = zcRecordValue.displayValue!!
                                val coordinates = ZOHOCreatorFormUtil.getCoordinates(coordinateValue)
                                if (coordinates.length > 0) {
                                    val longitudeLatitudeArray = coordinates.split(", ")
                                    zcRecordValue.latitude = longitudeLatitudeArray[0]
                                    zcRecordValue.longitude = longitudeLatitudeArray[1]
                                } else {
                                    zcRecordValue.latitude = ""
                                    zcRecordValue.longitude = ""
                                }
                            } else {
                                zcRecordValue.isCoordinatesAvailable = false
                            }

                            val latLongOnUserInputThread: OnUserInputThread
                            if (!addressField.isSubformField && (addressField.isHasOnUserInputForFormula || addressField.isHasOnUserInput)) {
                                latLongOnUserInputThread = OnUserInputThread(addressField, currentShownForm)
                                val threadName = "${addressField.fieldName}${latLongOnUserInputThread.name}"
                                latLongOnUserInputThread.setThreName(threadName)
                                JSONParserKt.onUserInputThreadPoolMap[threadName] = latLongOnUserInputThread
                                latLongOnUserInputThread.start()
                            } else if (addressField.isSubformField && addressField.isHasOnUserInputForFormula) {
                                val recordValue = addressField.recordValue
                                // Inside a sub form the parent's entry position is set to this
                                // value's row before the thread starts, so the thread works on the
                                // right row.
                                val baseSubFormField = addressField.baseForm!!.baseSubFormField!!
                                baseSubFormField.subFormEntryPosition = recordValue!!.subFormRecordEntryPosition
                                latLongOnUserInputThread = OnUserInputThread(addressField, currentShownForm)
                                val threadName = "${addressField.fieldName}${latLongOnUserInputThread.name}"
                                latLongOnUserInputThread.setThreName(threadName)
                                JSONParserKt.onUserInputThreadPoolMap[threadName] = latLongOnUserInputThread
                                latLongOnUserInputThread.start()
                            }
                        } else {
                            if (addressField.isCaptureGeoCoordinatesKeyAvailable && !zcRecordValue!!.isCoordinatesAvailable) {
                                zcRecordValue.latitude = ""
                                zcRecordValue.longitude = ""
                            } else {
                                zcRecordValue!!.isCoordinatesAvailable = false
                            }
                        }
                    }

                    JSONParserKt.addressFieldsList = ArrayList()
                }

                // A top-level call blocks until the started worker threads signal the shared
                // condition, then rethrows any exception a worker recorded.
                if (!isThreadCall) {
                    // Wait until the started on-user-input threads signal that they are done
                    if (JSONParserKt.onUserInputThreadPoolMap.size > 0) {
                        JSONParserKt.lock.withLock {
                            JSONParserKt.onUserInputCondition.await()
                        }
                    }

                    if (JSONParserKt.isExceptionOccurredMultiThreading && JSONParserKt.exceptionFromThread != null) {
                        throw JSONParserKt.exceptionFromThread!!
                    }

                    // Queued CRM link fields end in _ID; the field named without the suffix, for
                    // example Account for Account_ID, gets its choice rebuilt from the CRM record
                    // with that id.
                    if (JSONParserKt.crmLinkList.size > 0) {
                        val crmLinkCount = JSONParserKt.crmLinkList.size
                        for (crmIndex in 0 until crmLinkCount) {
                            val crmLinkName = JSONParserKt.crmLinkList[crmIndex]
                            val crmField = currentShownForm.getZCFieldByLinkName(crmLinkName)
                            val crmRecordValue = crmField?.recordValue!!

                            val crmIdValue = crmRecordValue.value
                            // A link name ending in "_ID" holds the CRM record id for the field named without that suffix
                            if (crmLinkName != null && crmLinkName.endsWith("_ID")) {
                                val lookupLinkName = crmLinkName.substring(0, crmLinkName.length - 3)
                                val lookupField = currentShownForm.getZCFieldByLinkName(lookupLinkName)
                                if (lookupField != null && crmIdValue != null && crmIdValue.length > 0) {
                                    val lookupRecordValue = lookupField.recordValue!!

                                    val choiceValue = lookupRecordValue.choiceValue
                                    if (choiceValue != null) {
                                        val choiceText = choiceValue.value
                                        val crmRecords = ZOHOCreatorFormUtil.getCRMRecordByID(lookupField, crmIdValue)
                                        if (crmRecords.size > 0) {
                                            lookupField.recordValue = ZCRecordValue(lookupField, crmRecords[0])
                                        } else {
                                            lookupField.recordValue = ZCRecordValue(lookupField, ZCChoice(crmIdValue, choiceText))
                                        }
                                    }
                                }
                            }
                        }

                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error in parsing form events: " + jsonException.message)
            }

            // Infos are always replaced, while alerts are appended to existing ones.
            currentShownForm.infos = infoList
            if (alerts.size > 0) {
                currentShownForm.alertMessages!!.addAll(alerts)
            }
            return zcActionResult
        }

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
            var fieldOfReportUnderSFval: ZCField? = null
            var fieldValueStr: String = ""
            var fieldDisplay: ZCChoice? = null
            val fieldValueList = ArrayList<String>()
            var fieldDisplayList = ArrayList<ZCChoice>()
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
                // When the shown form is a sub form's own form, field names are looked up in the
                // parent form, so tasks addressing the sub form by name still resolve.
                val subForm = if (currentShownForm.baseSubFormField != null) {
                    currentShownForm.baseSubFormField!!.baseForm!!
                } else {
                    currentShownForm
                }
                // In default-record mode tasks without a row number are ignored.
                if (isDefaultRecordEnabled && jsonObj.has("row_number").not()) {
                    return false
                }

                val task = jsonObj.getString("task")
                var fieldName = jsonObj.optString("field_name")

                // "Sub.Field" splits into a sub form and child, resolved below; for name and
                // address fields the second part is a part link name kept for hide, show, enable,
                // disable and set value tasks.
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
                if (formField != null && formField.type == ZCFieldType.SUB_FORM && subFormNameTemp != null && subFormNameTemp.isNotEmpty()) {
                    // the action is on a field inside the subform
                    fieldOfReportUnderSFval = formField
                    formField = formField.subForm?.getZCFieldByLinkName(subFormNameTemp)
                    subFormNameTemp = null
                }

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
                                // Row keys are parsed as integers and sorted, so {"10":…,"2":…} is
                                // applied as row 2 then row 10, which string order would reverse.
                                val iter = mainjson.keys()
                                val indices = ArrayList<Int>()
                                while (iter.hasNext()) {
                                    val key_index = iter.next() as String
                                    val index = Integer.parseInt(key_index)
                                    // as the subform json will not be in order
                                    // we are parsing into Integer and then sorting based on the integer
                                    indices.add(index)
                                }
                                Collections.sort(indices)
                                val indicessize = indices.size
                                for (i in 0 until indicessize) {
                                    val jsonArray = mainjson.getJSONArray(indices.get(i).toString())
                                    // Each row becomes a new sub form entry, and every item of the
                                    // row sets the value whose field name matches its field_name.
                                    val subFormValues = formField.getNewSubFormEntry(true)
                                    val subRecords = subFormValues.getValues()
                                    newRecords.add(subFormValues)
                                    val subjsonlen = jsonArray.length()
                                    for (j in 0 until subjsonlen) {
                                        val subitems = jsonArray.getJSONObject(j)
                                        var subValue = ""
                                        var subDisplay: ZCChoice? = null
                                        var subDisplayList = ArrayList<ZCChoice>()
                                        val subValuesList = ArrayList<String>()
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
                                                // Display texts pair with values by index only when
                                                // both arrays have the same length; otherwise the
                                                // display list stays empty.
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

                // A text array pairs with the values as above; a text string becomes one display
                // choice keyed by the string value.
                if ((jsonObj.has("text"))) {
                    val dis = jsonObj.get("text")
                    if (dis is JSONArray) {
                        fieldDisplayList = ArrayList()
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

                var i = 0
                while (i < fieldDisplayList.size) {
                    val choice = fieldDisplayList[i]
                    if (choice != null) {
                        val key = choice.key
                        val value = choice.value
                        // Choices whose key and value are both null, or both empty, are removed
                        // before use.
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
                        // A string row number keeps the part after its first underscore, so "r_3"
                        // gives 3; without an underscore the whole string is parsed.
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

                // The form's open URL fields are overwritten for every task, empty when absent; a
                // non-empty URL is also appended to the form's list.
                val openUrlValue = if (jsonObj.has("url")) jsonObj.getString("url") else ""
                val openUrlWindowTypeValue = if (jsonObj.has("window_type")) jsonObj.getString("window_type") else ""
                val openUrlIframeNameValue = if (jsonObj.has("iframe_name")) jsonObj.getString("iframe_name") else null
                currentShownForm.openUrl = openUrlValue
                currentShownForm.openUrlWindowType = openUrlWindowTypeValue
                currentShownForm.openUrlIframeName = openUrlIframeNameValue
                if (openUrlValue.isNotEmpty()) {
                    currentShownForm.addOpenUrl(ZCOpenUrl(openUrlValue, openUrlWindowTypeValue, openUrlIframeNameValue ?: ""))
                }
                if (formField != null) {
                    formField.rebuildRequired = true
                    if (fieldOfReportUnderSFval != null) {
                        // the field is under a subform
                        fieldOfReportUnderSFval.rebuildRequired = true
                        // Sub form rows are 1-based; a row outside 1..entry count falls back to
                        // the default entry, so values reach the template used for new rows.
                        if (rowNum > 0 && rowNum <= fieldOfReportUnderSFval.subFormEntriesSize) {
                            val subFormZCR = fieldOfReportUnderSFval.getSubFormEntry(rowNum - 1)
                            if (subFormZCR != null) {
                                val all_values = subFormZCR.getValues()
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
                                val allValues = defaultSubFormEntry.getValues()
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
                                // Appended choices for lookups are also stored as choices obtained
                                // in meta; when a lookup's choices are still being fetched,
                                // appended ones wait in choicesToAppend.
                                if (formField.isLookup) {
                                    _zcRecords.appendChoicesObtainedInMeta(fieldDisplayList)
                                }
                                _zcRecords.appendChoices(fieldDisplayList)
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
                                // Multi-choice selection inside a sub form is not applied; at top
                                // level, lookups take the values as given and static fields only
                                // those present among their choices.
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    if (fieldOfReportUnderSFval == null) {
                                        if (_zcRecords.field.isLookup) {
                                            _zcRecords.addToValues(fieldDisplayList)
                                        } else {
                                            val availableList = JSONParserKt.getAvailableChoices(fieldDisplayList, _zcRecords)
                                            _zcRecords.addToValues(availableList)
                                        }
                                    }
                                } else if (ZCFieldType.isSingleChoiceField(formField.type) && fieldDisplayList.size > 0) {
                                    // Single choice takes the first display value: lookups set it
                                    // directly, static fields need a key match, and a miss becomes
                                    // the other choice with its text kept when other choices are
                                    // allowed.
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
                                            val value = ZOHOCreator.resourceString.getString("other_choice")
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
                                    _zcRecords.removeFromValues(fieldDisplayList)
                                } else {
                                    _zcRecords.setChoiceValue(null)
                                }
                            }
                        }
                        "deselectall" -> {
                            if (task == "deselectall" && _zcRecords != null) {
                                if (ZCFieldType.isMultiChoiceField(formField.type)) {
                                    val set = ArrayList<Any?>()
                                    _zcRecords.setChoiceValues(set)
                                }
                            }
                        }
                        "hide" -> {
                            if (task == "hide") {
                                // A part name on a name or address field hides only that part;
                                // otherwise the whole field is hidden. The show, enable and
                                // disable tasks below follow the same rule.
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
                            // Clearing removes choices and selection; isValueAlreadyEmpty records
                            // whether nothing was selected before, which later prevents
                            // on-user-input execution. Sub forms lose all entries, and
                            // other-choice state is reset.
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
                                    formField.removeAllSubFormEntries()
                                }
                                if (_zcRecords.isAllowotherchoice) {
                                    _zcRecords.isAllowotherchoice = false
                                    _zcRecords.otherChoiceValue = null
                                }
                            }
                        }
                        "set_variable" -> {
                            // CRM link fields are queued for parseAndCallFormEventsV2, which
                            // rebuilds the paired lookup after all tasks run.
                            val varValues = ArrayList<ZCRecordValue>()
                            if (formField.type == ZCFieldType.EXTERNAL_LINK) {
                                JSONParserKt.crmLinkList.add(formField.fieldName)
                            }
                            if (formField.type == ZCFieldType.NAME) { // for NAME field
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
                                // Rows built from the sub form object are appended and the field
                                // is flagged as having newly inserted rows.
                                formField.newSubformRowsInserted = true
                                for (entry in newRecords) {
                                    formField.addSubFormEntry(entry)
                                }
                            } else {
                                // For a sub form child with a row number, the updated entries are
                                // used; when that row is the one open in the sub form screen, the
                                // value is written to that screen's entry instead.
                                if (rowNum > 0 && fieldOfReportUnderSFval != null) { // if the action is on subform field
                                    val formSubEntry = fieldOfReportUnderSFval.getUpdatedAndAddedSubformEntries(isNeedToProcessForOpenUrlRules)
                                    if (rowNum <= formSubEntry.size) {
                                        val srecord = formSubEntry.get(rowNum - 1)
                                        val values = srecord.getValues()
                                        val currentSubFormField = currentShownForm.baseSubFormField
                                        if (currentSubFormField != null) {
                                            if (rowNum == currentSubFormField.subFormEntryPosition) {
                                                val subFormRecord = currentSubFormField.getSubFormEntry(currentSubFormField.subFormEntryPosition - 1)
                                                if (subFormRecord != null) {
                                                    JSONParserKt.setValueInRecordValues(subFormRecord.getValues(), formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)
                                                }

                                            } else {
                                                JSONParserKt.setValueInRecordValues(values, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)

                                            }
                                        } else {
                                            JSONParserKt.setValueInRecordValues(values, formField, fieldDisplayList, fieldDisplay, fieldValueStr, subFormNameTemp)

                                        }
                                    }
                                } else { // for usual fields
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
                                    // A lookup with no loaded choices loads them before every
                                    // choice is selected.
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

                // reload is the only task that returns true, after flagging the form for
                // reloading.
                if (task == "reload") {
                    currentShownForm.isReLoadForm = true
                    return true
                }

                // Under the new execution mode, value-changing tasks on top-level fields, or sub
                // form children with formula or mapped-field handling, may trigger on-user-input;
                // clearing a choice field and an unchanged formula never do, nor, during
                // navigation, an address capturing coordinates.
                if (ZOHOCreatorFormUtil.isNewDelugeExecutionEnabled) {
                    if ((fieldOfReportUnderSFval == null && formField != null || fieldOfReportUnderSFval != null && formField != null && (formField.isHasOnUserInputForFormula || formField.isHasZiaField)) && !isValueAlreadyEmpty &&
                        (task == "set_variable" || task == "deselectall" || task == "deselect" || task == "selectall" || task == "select" || task == "clear")
                    ) {
                        var isNeededToExecuteOnUserInput = task != "clear" || !(ZCFieldType.isSingleChoiceField(formField!!.type) || ZCFieldType.isMultiChoiceField(formField.type))

                        if (isNeededToExecuteOnUserInput && isRecordNavigationExecution) {
                            if (formField.type == ZCFieldType.ADDRESS && formField.isCaptureGeoCoordinates) {
                                isNeededToExecuteOnUserInput = false
                            }
                        }
                        if (formField.type == ZCFieldType.FORMULA && _zcRecords != null && _zcRecords.previousValue == _zcRecords.value) {
                            isNeededToExecuteOnUserInput = false
                        }
                        if (isNeededToExecuteOnUserInput) {
                            if (fieldOfReportUnderSFval == null && formField != null && (formField.isHasOnUserInputForFormula || formField.isHasOnUserInput || formField.isHasZiaField)) {
                                // Outside navigation the field is only marked as needing execution
                                // unless a changed value is being set from a sub form screen, in
                                // which case a worker thread starts at once.
                                if (!isRecordNavigationExecution && (currentShownForm.baseSubFormField == null || _zcRecords == null || !_zcRecords.isValueChanged)) {
                                    // mark the field so that its deluge gets executed later
                                    formField.isDelugeExecutionRequired = true
                                    return false
                                } else {
                                    val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                                    val threName = formField.fieldName + onUserInputThread.name
                                    onUserInputThread.setThreName(threName)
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
                    // The older path returns early unless the field is top-level, or a sub form
                    // child with formula, the value was not already empty and the task changes
                    // values.
                    if ((fieldOfReportUnderSFval != null || formField == null) && (!(fieldOfReportUnderSFval != null && formField != null) || !formField.isHasOnUserInputForFormula) || isValueAlreadyEmpty ||
                        (task != "set_variable" && task != "deselectall" && task != "deselect" && task != "selectall" && task != "select" && task != "clear")
                    ) {
                        return false
                    }

                    var isNeededToExecuteOnUserInput = task != "clear" || !(ZCFieldType.isSingleChoiceField(formField!!.type) || ZCFieldType.isMultiChoiceField(formField.type))

                    if (isNeededToExecuteOnUserInput) {
                        if (formField.type == ZCFieldType.ADDRESS && formField.isCaptureGeoCoordinates) {
                            isNeededToExecuteOnUserInput = false
                        }
                    }

                    if (formField.type == ZCFieldType.FORMULA && _zcRecords?.previousValue == _zcRecords?.value) {
                        isNeededToExecuteOnUserInput = false
                    }

                    if (!isNeededToExecuteOnUserInput) {
                        return false
                    }

                    if (fieldOfReportUnderSFval == null && (formField.isHasOnUserInputForFormula || formField.isHasOnUserInput)) {
                        val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                        val threName = formField.fieldName + onUserInputThread.name
                        onUserInputThread.setThreName(threName)
                        JSONParserKt.onUserInputThreadPoolMap.put(threName, onUserInputThread)
                        onUserInputThread.start()
                        return false
                    } else if (fieldOfReportUnderSFval != null && formField.isHasOnUserInputForFormula) {

                        val recordVal = formField.recordValue
                        // The parent sub form's entry position is set to this value's row before
                        // the worker thread starts, and the thread is told whether to store
                        // results in the default record.
                        formField.baseForm!!.baseSubFormField!!.subFormEntryPosition = recordVal!!.subFormRecordEntryPosition

                        val onUserInputThread = OnUserInputThread(formField, currentShownForm)
                        onUserInputThread.setFormulaValuesToStoreInDefaultRecord(isDefaultRecordEnabled)
                        val threName = formField.fieldName + onUserInputThread.name
                        onUserInputThread.setThreName(threName)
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

        // Companion parsers for on-premise client details, delete, duplicate, custom action, component,
        // file preview, default workspace and blueprint responses.

        @JvmStatic
        fun parseOnPremiseClientDetails(response: String): HashMap<String, Any> {
            // Returns only the entries present: the accounts URL when non-empty, both client
            // credentials only when both are non-empty, and portal info built with an empty domain
            // so the portal URL serves as domain.
            val hashMap = HashMap<String, Any>()
            try {
                val responseJSONObject = JSONObject(response)
                if (responseJSONObject.has("code")) {
                    val code = responseJSONObject.getInt("code")
                    if (code != 3000) {
                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: $code")
                    }
                }
                val accountsURL: String? = responseJSONObject.optString("accounts_url", null)
                if (accountsURL != null) {
                    if (accountsURL.length > 0) {
                        hashMap["Accounts_URL"] = accountsURL
                    }
                }

                val clientDetailsObj = responseJSONObject.optJSONObject("client_details")
                if (clientDetailsObj != null) {
                    val clientID = clientDetailsObj.optString("client_id")
                    val clientSecret = clientDetailsObj.optString("client_secret")
                    if (clientID.length > 0 && clientSecret.length > 0) {
                        hashMap["Client_ID"] = clientID//No I18N
                        hashMap["Client_Secret"] = clientSecret//No I18N
                    }
                }
                val portalDetailsObj = responseJSONObject.optJSONObject("portal_details")
                if (portalDetailsObj != null) {
                    val portal = parsePortalDetailsInfoJsonObjectV2("", portalDetailsObj)//No I18N
                    hashMap["Portal_Info"] = portal//No I18N
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Client Details response parser error: " + ex.message)
            }
            return hashMap
        }

        /**
         * A missing code throws; codes other than 3000 and 3001 mark an error with message. Code
         * 3001 also marks an error and reads tasks from error; others read tasks, and any message
         * overrides.
         */
        @JvmStatic
        private fun parseDeleteRecordsResponse(responseJSONObject: JSONObject): RecordActionResult {
            val recordActionResult = RecordActionResult()
            if (!responseJSONObject.has("code")) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Response code not found")
            }
            val code = responseJSONObject.getInt("code")

            if (code != 3000 && code != 3001) {
                recordActionResult.isError = true
                recordActionResult.message = responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
            }
            if (responseJSONObject.has("data")) {
                recordActionResult.recordId = responseJSONObject.getJSONObject("data").optLong("ID", -1)
            }
            val taskListObject: Any? =
                    if (code == 3001) {
                        recordActionResult.isError = true
                        responseJSONObject.opt("error")
                    } else {
                        responseJSONObject.opt("tasks")
                    }
            if (taskListObject != null) {
                parseCrudOperationTaskListResponse(recordActionResult, taskListObject)
            }
            if (responseJSONObject.has("message")) {
                recordActionResult.message = responseJSONObject.getString("message")
            }

            return recordActionResult
        }

        /**
         * Wraps the single result; malformed JSON throws type 5.
         */
        @JvmStatic
        fun parseDeleteRecordsResponseForSingleRecord(response: String): ZCActionResult {
            val actionResult = ZCActionResult()
            val recordActionResult: RecordActionResult
            try {
                val responseJSONObject = JSONObject(response)
                recordActionResult = parseDeleteRecordsResponse(responseJSONObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, ex.message)
            }
            actionResult.isError = recordActionResult.isError
            actionResult.recordActionResults.add(recordActionResult)

            return actionResult
        }

        @JvmStatic
        fun parseDeleteRecordsResponseForMultipleRecords(response: String): ZCActionResult {
            val actionResult = ZCActionResult()

            try {
                val responseJSONObject = JSONObject(response)
                // A non-3000 top-level code marks an error, but a non-empty result list then
                // decides: the action is an error only when every record failed, so one success
                // clears it.
                if (parseCodeInResponse(responseJSONObject) != 3000) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                }
                val resultArray = responseJSONObject.optJSONArray("result")

                resultArray?.let {
                    val recordActionResultList = ArrayList<RecordActionResult>()
                    var recordActionResult: RecordActionResult
                    val length = resultArray.length()
                    var isAllError = true
                    for (index in 0 until length) {
                        try {
                            recordActionResult = parseDeleteRecordsResponse(resultArray.get(index) as JSONObject)
                            if (!recordActionResult.isError) {
                                isAllError = false
                            }
                        } catch (ex: ZCException) {
                            // A record whose parse throws ZCException becomes an error result
                            // carrying one generic alert, so the other records still count.
                            recordActionResult = RecordActionResult()
                            recordActionResult.isError = true
                            recordActionResult.taskActions.add(AlertTask(ZOHOCreator.resourceString.getString("an_error_has_occured")))
                        }
                        recordActionResultList.add(recordActionResult)
                    }

                    if (!recordActionResultList.isEmpty()) {
                        actionResult.isError = isAllError
                    }
                    actionResult.recordActionResults = recordActionResultList
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, ex.message)
            }

            return actionResult
        }

        @JvmStatic
        fun parseDuplicateRecordsResponse(response : String) : ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                val code = responseJSONObject.optInt("code",-1)
                // Code 3001 joins the error strings with ", " and marks an error; other codes
                // except 3000, or no code, return at once with message as error text.
                if (code == 3001) {
                    val errorArray = responseJSONObject.optJSONArray("error")
                    actionResult.isError = true
                    errorArray?.let {
                        var message = ""
                        for(index in 0 until it.length()) {
                            if (index != 0) {
                                message += ", "
                            }
                            message += it.getString(index)
                        }
                        actionResult.mainErrorMessage = message
                    }
                } else if (code != 3000 || !responseJSONObject.has("code")) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                    return actionResult
                }
                // A non-empty message replaces the joined 3001 error text, or becomes the success
                // message for 3000.
                val message = responseJSONObject.optString("message", "")
                if (message.isNotEmpty()) {
                    if (code == 3001) {
                        actionResult.mainErrorMessage = message
                    } else {
                        actionResult.setSuccessMessage(message)
                    }
                }

            } catch (ex : JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, ex.message)
            }

            return actionResult
        }
        @JvmStatic
        fun parseCustomActionResponse(response:String): ZCActionResult {

            val actionResult = ZCActionResult()

            try {
                val responseObject = JSONObject(response)
                val code = responseObject.optInt("code", -1)
                // Without a 3000 or 3001 code the error text is message, replaced by error strings
                // joined with newlines when error is an array, or by error itself when it is a
                // string.
                if (!responseObject.has("code") || (code != 3000 && code != 3001)) {
                    actionResult.isError = true
                    actionResult.mainErrorMessage = responseObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                    if (responseObject.has("error")) {
                        val errorObj = responseObject.get("error")
                        if (errorObj is JSONArray) {
                            actionResult.mainErrorMessage = ""
                            val errorArray = errorObj
                            for (index in 0 until errorArray.length()) {
                                if (index != 0) {
                                    actionResult.mainErrorMessage += "\n"
                                }
                                actionResult.mainErrorMessage += errorArray.get(index).toString()
                            }

                        } else if (errorObj !is JSONObject && errorObj is String) {
                            actionResult.mainErrorMessage = errorObj
                        }
                    }
                    return actionResult
                }
                var taskArray: JSONArray? = null
                // Code 3001 marks an error but still reads its tasks from error, so alerts in the
                // failure reach the caller as workflow tasks.
                if (code == 3001) {
                    actionResult.isError = true
                    taskArray = responseObject.optJSONArray("error")
                } else {
                    taskArray = responseObject.optJSONArray("tasks")
                }
                taskArray?.let {
                    val recordActionResult = RecordActionResult()
                    parseWorkFlowTaskListResponse(recordActionResult, it)
                    actionResult.recordActionResults.add(recordActionResult)
                }

            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, ex.message);
            }

            return actionResult
        }

        @JvmStatic
        private fun parseAndGetInfoValue(infoValueObj: JSONObject): String? {
            // Builds HTML with a bold header and each non-blank value followed by "</br>"; header
            // H and values [a, ""] give "<strong>H</strong></br>a</br>", and with nothing to show
            // null is returned.
            val sb = StringBuffer()
            val headerMessage = infoValueObj.optString("header_message")//No I18N
            if (!headerMessage.isBlank()) {
                sb.append("<strong>$headerMessage</strong>")//No I18N
                sb.append("</br>")//No I18N
            }

            val infoValueArray = infoValueObj.optJSONArray("info_values")//No I18N
            infoValueArray?.let {
                for (i in 0 until infoValueArray.length()) {
                    val value = infoValueArray.getString(i)
                    if (value.isNotBlank()) {
                        sb.append(value)
                        sb.append("</br>")//No I18N
                    }
                }
            }
            if (sb.isNotEmpty()) {
                return sb.toString()
            }
            return null
        }

        /**
         * Parses the response and gets the hidden `ZCComponent`s for the given link names.
         *
         * @param response
         *         The `String` response.
         *
         * @return the list of `ZCComponent`.
         */
        @JvmStatic
        internal fun parseComponentsDetailsResponse(workSpaceName: String, appLinkName: String,
                                                    componentLinkNameList: List<String>,
                                                    response: String): List<ZCComponent> {
            // Only requested link names present in the components object are returned, in request
            // order, each marked hidden; a missing display name falls back to the link name.
            val componentList: MutableList<ZCComponent>
            componentList = ArrayList<ZCComponent>()
            try {
                val responseJSONObject = JSONObject(response)
                val code = responseJSONObject.optInt("code", -1)
                if (code != 3000) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Response code: " + code)
                }
                val componentsJSONObject = responseJSONObject.optJSONObject("components")
                componentsJSONObject?.let {
                    for (componentLinkName in componentLinkNameList) {
                        val componentJSONObject = componentsJSONObject.optJSONObject(componentLinkName)
                        if (componentJSONObject != null) {
                            val displayName = componentJSONObject.optString("display_name", componentLinkName)//No I18N
                            val reportType = componentJSONObject.optInt("report_type", -1)//No I18N
                            val componentType = ZCComponentType.getComponentType(componentJSONObject.optInt("type", -1), reportType)//No I18N
                            val zcComponent = ZCComponent(workSpaceName, appLinkName, componentType, displayName, componentLinkName, -1, null)
                            val componentID = componentJSONObject.optString("component_id", "-1")//No I18N
                            zcComponent.componentID = componentID
                            zcComponent.isComponentHidden = true
                            componentList.add(zcComponent)
                        }
                    }
                }
            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, ex.message)
            }
            return componentList
        }

        /**
         * Parses the response and gets the `ZCFilePreviewInfo`.
         *
         * @param response
         *         The `String` response.
         *
         * @return the `ZCFilePreviewInfo`.
         */
        @JvmStatic
        @Throws(ZCException::class)
        internal fun parseFilePreviewInfoResponse(response: String): ZCFilePreviewInfo {
            try {
                val responseJSONObject = JSONObject(response)
                val code = responseJSONObject.optInt("code", -1)//No I18N
                // Code 4010 throws type 9, any other non-3000 code or a missing result throws type
                // 5, and file_id must be present.
                if (code == 4010) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 9)
                }
                if (code != 3000) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Response code: " + code)
                }
                val resultJSONObject = responseJSONObject.optJSONObject("result")//No I18N
                if (resultJSONObject == null) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5,
                                      "Not handled / Not a proper response")
                }
                val status = resultJSONObject.optInt("preview_status")//No I18N
                val fileSize = resultJSONObject.optString("file_size")//No I18N
                val fileID = resultJSONObject.getString("file_id")//No I18N
                return ZCFilePreviewInfo(status, fileSize, fileID)
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, exception.message)
            }
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseSetDefaultWorkSpaceAPIResponse(response: String): Boolean {
            // Returns true on code 3000; otherwise throws with the server message or a generic
            // one.
            val responseJSONObject: JSONObject
            try {
                responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                if (code != 3000) {
                    throw ZCException(responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")),
                                      5, "Error code: $code")
                }
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, exception.message)
            }
            return true
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
            val responseJSONObject: JSONObject
            var zcBlueprintInfo: ZCBlueprintInfo? = null
            try {
                responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                // Codes other than 3000 give null instead of throwing; blueprint_field,
                // current_stage and blueprint_id are required.
                if (code != 3000) {
                    return zcBlueprintInfo
                }

                val blueprintInfoObj = responseJSONObject.getJSONObject("blueprint_info")//No I18N
                val blueprintField = blueprintInfoObj.getString("blueprint_field")//No I18N
                val currentStage = blueprintInfoObj.getString("current_stage")//No I18N
                val blueprintID = blueprintInfoObj.getString("blueprint_id")//No I18N

                val transitionList = ArrayList<ZCBlueprintTransition>()
                val transitionArray = blueprintInfoObj.optJSONArray("transitions")//No I18N
                transitionArray?.let {
                    var transitionObj: JSONObject
                    var id: String
                    var displayName: String
                    var completed: Boolean
                    var description: String
                    var hasConfirmationMessage: Boolean
                    var confirmationMessage: String
                    var okButtonText: String
                    var cancelButtonText: String
                    var confirmationMessageObj: JSONObject
                    var buttonArray: JSONArray
                    var buttonJSONObject: JSONObject

                    for (i in 0 until transitionArray.length()) {

                        transitionObj = transitionArray.getJSONObject(i)
                        id = transitionObj.optString("transition_id")//No I18N
                        displayName = transitionObj.optString("display_name")//No I18N
                        completed = transitionObj.optBoolean("is_completed", false)//No I18N
                        description = transitionObj.optString("description")//No I18N
                        hasConfirmationMessage = transitionObj.has("confirmation_message")//No I18N
                        confirmationMessage = ""
                        okButtonText = ""
                        cancelButtonText = ""

                        // A confirmation message needs a buttons array; type 1 sets the cancel
                        // label, type 2 the ok label, and other types are ignored, leaving the
                        // labels empty.
                        if (hasConfirmationMessage) {
                            confirmationMessageObj = transitionObj.getJSONObject("confirmation_message")//No I18N
                            confirmationMessage = confirmationMessageObj.optString("content")//No I18N
                            buttonArray = confirmationMessageObj.getJSONArray("buttons")//No I18N
                            var type: Int
                            for (b in 0 until buttonArray.length()) {
                                buttonJSONObject = buttonArray.getJSONObject(b)
                                type = buttonJSONObject.getInt("type")//No I18N
                                when (type) {
                                    1 -> cancelButtonText = buttonJSONObject.getString("label")//No I18N
                                    2 -> {
                                        okButtonText = buttonJSONObject.getString("label")
                                    }
                                }
                            }
                        }
                        transitionList.add(ZCBlueprintTransition(id, displayName, completed, description,
                                hasConfirmationMessage, confirmationMessage, cancelButtonText, okButtonText))
                    }

                }
                zcBlueprintInfo = ZCBlueprintInfo(blueprintID, blueprintField, currentStage, transitionList)
            } catch (exception: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, exception.message)
            }
            return zcBlueprintInfo
        }
    }
}
