// Part of the platform's server stand-in (see StubServer): a form of the data file as the app reads
// it, the meta (JSONParserNew.parseForFormV2 and parseFieldV2, which the v1 JSONParserKt.parseForForm
// hands on to) and a record's values in the "data" shape that parseRecordValueV2 reads.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class FormMeta {

    /** The type names of the data file, in the order of the numbers that ZCFieldType maps (1 ...). */
    private static final List<String> TYPE_NAMES = List.of("SINGLE_LINE", "RICH_TEXT", "NOTES", "EMAIL", "URL",
            "PHONE_NUMBER", "NUMBER", "DECIMAL", "PERCENTAGE", "CURRENCY", "AUTO_NUMBER", "DATE", "DATE_TIME", "TIME",
            "DECISION_CHECK_BOX", "DROPDOWN", "RADIO", "MULTISELECT", "CHECKBOXES", "USERS", "USERS_MULTISELECT", "IMAGE",
            "FILE_UPLOAD", "AUDIO", "VIDEO", "SIGNATURE", "NAME", "ADDRESS", "SUB_FORM", "SECTION", "FORMULA",
            "EXTERNAL_FIELD", "EXTERNAL_LINK", "INTEGRATION", "ZIA_FIELD", "SUB_FIELD");

    static final List<String> NAME_PARTS = List.of("prefix", "first_name", "last_name", "suffix");
    static final List<String> ADDRESS_PARTS = List.of("address_line_1", "address_line_2", "district_city",
            "state_province", "postal_code", "country", "latitude", "longitude");
    static final List<String> MEDIA_TYPES = List.of("IMAGE", "FILE_UPLOAD", "AUDIO", "VIDEO", "SIGNATURE");

    private FormMeta() {
    }

    /** The number the app reads as a field's "type"; -1 (UNKNOWN) for a name it doesn't know. */
    static int typeNumber(String typeName) {
        int index = TYPE_NAMES.indexOf(typeName);
        return index == -1 ? -1 : index + 1;
    }

    static boolean isMultiChoice(JSONObject field) {
        String type = field.optString("type");
        return type.equals("MULTISELECT") || type.equals("CHECKBOXES");
    }

    static boolean isSingleChoice(JSONObject field) {
        String type = field.optString("type");
        return type.equals("DROPDOWN") || type.equals("RADIO");
    }

    static boolean isLookup(JSONObject field) {
        return field.has("lookup");
    }

    static boolean isMedia(JSONObject field) {
        return MEDIA_TYPES.contains(field.optString("type"));
    }

    static List<JSONObject> fields(JSONObject form) {
        return ServerState.objects(form.optJSONArray("fields"));
    }

    /** The form's field, or one of a subform's when named "Subform.Field"; null for none. */
    static JSONObject fieldOf(JSONObject form, String linkName) {
        int dot = linkName.indexOf('.');
        if (dot != -1) {
            JSONObject subForm = fieldOf(form, linkName.substring(0, dot));
            return subForm == null || !subForm.optString("type").equals("SUB_FORM") ? null
                    : fieldOf(subForm, linkName.substring(dot + 1));
        }
        for (JSONObject field : fields(form)) {
            if (field.optString("link_name").equals(linkName)) {
                return field;
            }
        }
        return null;
    }

    /** The form of the application, or an error body when it has none of that name. */
    static JSONObject formOf(JSONObject application, String linkName) {
        JSONObject form = ServerState.componentOf(application, linkName);
        if (form == null || !form.optString("type").equals("form")) {
            throw new StubServer.ApiError(404, 2892, "No form named " + linkName + " in " + application.optString("link_name"));
        }
        return form;
    }

    /** The report of the application and the form it shows. */
    static JSONObject reportOf(JSONObject application, String linkName) {
        JSONObject report = ServerState.componentOf(application, linkName);
        if (report == null || !report.has("form")) {
            throw new StubServer.ApiError(404, 2892, "No report named " + linkName + " in " + application.optString("link_name"));
        }
        return report;
    }

    static JSONObject recordOf(JSONObject form, String recordId) {
        for (JSONObject record : ServerState.objects(form.optJSONArray("records"))) {
            if (record.optString("ID").equals(recordId)) {
                return record;
            }
        }
        return null;
    }

    /** The text that stands for a record in a lookup: its display field, a name as "first last". */
    static String displayValue(JSONObject form, JSONObject record, String displayField) {
        Object value = record.opt(displayField);
        JSONObject field = fieldOf(form, displayField);
        if (value instanceof JSONObject && field != null && field.optString("type").equals("NAME")) {
            JSONObject name = (JSONObject) value;
            return (name.optString("first_name") + " " + name.optString("last_name")).trim();
        }
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The meta of the form: {"code": 3000, "meta": {...}}; with values, also "data" holding them in
     * the record shape (see data).
     */
    static JSONObject meta(JSONObject application, JSONObject form, JSONObject values) throws JSONException {
        FormScript script = new FormScript(form);
        JSONArray fieldLayout = new JSONArray();
        long componentId = Long.parseLong(form.optString("component_id"));
        int index = 0;
        for (JSONObject field : fields(form)) {
            fieldLayout.put(fieldMeta(application, field, script, null, componentId * 100 + ++index));
        }
        JSONObject meta = new JSONObject()
                .put("display_name", form.optString("display_name"))
                .put("link_name", form.optString("link_name"))
                .put("date_format", application.optString("date_format"))
                .put("time_zone", application.optString("time_zone"))
                .put("success_message", form.optString("success_message"))
                .put("has_on_load", script.hasOnLoad())
                .put("form_type", 1)
                .put("buttons", new JSONArray()
                        .put(new JSONObject().put("display_name", "Submit").put("link_name", "submit").put("type", 62))
                        .put(new JSONObject().put("display_name", "Reset").put("link_name", "reset").put("type", 63)))
                .put("field_layout", fieldLayout);
        if (form.has("next_url")) {
            meta.put("next_url", form.getJSONObject("next_url"));
        }
        JSONObject body = new JSONObject().put("code", 3000).put("meta", meta);
        if (values != null) {
            body.put("data", data(application, form, values));
        }
        return body;
    }

    private static JSONObject fieldMeta(JSONObject application, JSONObject field, FormScript script, String subFormName,
                                        long componentId) throws JSONException {
        String type = field.optString("type");
        String linkName = field.optString("link_name");
        JSONObject meta = new JSONObject()
                .put("link_name", linkName)
                .put("display_name", field.optString("display_name"))
                .put("type", typeNumber(type))
                .put("mandatory", field.optBoolean("mandatory"))
                .put("form_component_id", componentId)
                .put("has_on_user_input", script.hasOnUserInput(subFormName, linkName))
                .put("has_formula", script.isFormulaInput(subFormName, linkName));
        if (field.has("user_input")) {
            meta.put("user_input", field.getJSONObject("user_input"));
        }
        if (field.has("duration")) {
            meta.put("duration", field.getInt("duration"));
        }
        if (type.equals("DECIMAL") || type.equals("CURRENCY") || type.equals("PERCENTAGE")) {
            meta.put("decimal_length", field.optInt("decimal_length", 2));
        }
        if (isLookup(field)) {
            meta.put("is_lookup_field", true)
                    .put("ref_form", field.getJSONObject("lookup").optString("form"))
                    .put("ref_application", application.optString("link_name"))
                    .put("allow_new_entries", field.optBoolean("allow_new_entries"));
        } else if (field.has("choices")) {
            JSONArray choices = new JSONArray();
            for (String choice : ServerState.strings(field.optJSONArray("choices"))) {
                choices.put(new JSONObject().put("key", choice).put("value", choice));
            }
            meta.put("choices", choices);
        }
        List<String> parts = type.equals("NAME") ? NAME_PARTS : type.equals("ADDRESS") ? ADDRESS_PARTS : List.of();
        if (!parts.isEmpty()) {
            JSONArray subFields = new JSONArray();
            for (String part : parts) {
                subFields.put(new JSONObject().put("column_name", part).put("link_name", part)
                        .put("display_name", part.substring(0, 1).toUpperCase() + part.substring(1).replace('_', ' ')));
            }
            meta.put("subfields", subFields);
        }
        if (type.equals("SUB_FORM")) {
            JSONArray subFormFields = new JSONArray();
            int index = 0;
            for (JSONObject subFormField : fields(field)) {
                subFormFields.put(fieldMeta(application, subFormField, script, linkName, componentId * 100 + ++index));
            }
            meta.put("fields", subFormFields)
                    .put("ref_form", field.optString("form"))
                    .put("ref_application", application.optString("link_name"))
                    .put("maximum_rows", -1)
                    .put("has_on_add_row", script.hasRowEvent(linkName, "on_add_row"))
                    .put("has_on_delete_row", script.hasRowEvent(linkName, "on_delete_row"));
        }
        return meta;
    }

    /**
     * Values in the shape parseRecordValueV2 reads: a choice {"key","value"}, a lookup
     * {"id","text"}, multi-choice an array of choices, a phone {"value","dial_code"}, an image
     * {"src_text"}, a subform an array of rows in the same shape, else as stored.
     */
    static JSONObject data(JSONObject application, JSONObject form, JSONObject values) throws JSONException {
        JSONObject data = new JSONObject();
        if (values.has("ID")) {
            data.put("ID", values.getString("ID"));
        }
        for (JSONObject field : fields(form)) {
            String linkName = field.optString("link_name");
            Object value = values.opt(linkName);
            if (value == null) {
                continue;
            }
            String type = field.optString("type");
            if (isLookup(field)) {
                String recordId = String.valueOf(value);
                if (!recordId.isEmpty()) {
                    JSONObject lookup = field.getJSONObject("lookup");
                    JSONObject lookupForm = formOf(application, lookup.optString("form"));
                    JSONObject record = recordOf(lookupForm, recordId);
                    data.put(linkName, new JSONObject().put("id", recordId)
                            .put("text", record == null ? recordId : displayValue(lookupForm, record, lookup.optString("display_field"))));
                }
            } else if (isSingleChoice(field)) {
                String choice = String.valueOf(value);
                if (!choice.isEmpty()) {
                    data.put(linkName, new JSONObject().put("key", choice).put("value", choice));
                }
            } else if (isMultiChoice(field) && value instanceof JSONArray) {
                JSONArray choices = new JSONArray();
                for (String choice : ServerState.strings((JSONArray) value)) {
                    choices.put(new JSONObject().put("key", choice).put("value", choice));
                }
                data.put(linkName, choices);
            } else if (type.equals("PHONE_NUMBER")) {
                data.put(linkName, new JSONObject().put("value", String.valueOf(value)).put("dial_code", ""));
            } else if (type.equals("IMAGE")) {
                data.put(linkName, new JSONObject().put("src_text", String.valueOf(value)));
            } else if (type.equals("SUB_FORM") && value instanceof JSONArray) {
                JSONArray rows = new JSONArray();
                for (JSONObject row : ServerState.objects((JSONArray) value)) {
                    rows.put(data(application, field, row));
                }
                data.put(linkName, rows);
            } else {
                data.put(linkName, value);
            }
        }
        return data;
    }
}
