// Part of the platform's server stand-in (see StubServer): a form's meta for each way the app opens
// it (ZCURL.formMetaURL, which hands on to ZCURLNew.formMetaURL, ZCURL.editFormMetaURL and
// ZCURL.bulkEditFormMetaURL), its
// events (ZCURL.formOnLoad, fieldOnUser, subFormOnUser, subFormAddRow, subFormDeleteRow, run by
// FormScript) and the choices of its lookup and choice fields (ZCURL.lookupChoices), all read by
// JSONParserNew's v2 parsers.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds forms, their events and their choices from the form's JSON in the data file through
 * FormMeta and FormScript, rather than from the forms and scripts that an application holds on the
 * platform's server.
 */
final class FormApi {

    private FormApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v2/{owner}/{app}/form/{form}/meta", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject form = FormMeta.formOf(application, request.pathVar("form"));
            return Response.json(200, FormMeta.meta(application, form, valuesToFill(application, form, request)));
        });
        server.route("POST", "/api/v1/{owner}/{app}/report/{view}/{record}/editmeta", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject form = FormMeta.formOf(application, FormMeta.reportOf(application, request.pathVar("view")).optString("form"));
            JSONObject record = FormMeta.recordOf(form, request.pathVar("record"));
            if (record == null) {
                throw new StubServer.ApiError(404, 2892, "No record " + request.pathVar("record") + " in " + request.pathVar("view"));
            }
            return Response.json(200, FormMeta.meta(application, form, record));
        });
        server.route("POST", "/api/v1/{owner}/{app}/report/{view}/bulkeditmeta", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject form = FormMeta.formOf(application, FormMeta.reportOf(application, request.pathVar("view")).optString("form"));
            return Response.json(200, FormMeta.meta(application, form, null));
        });

        server.route("POST", "/api/v2/{owner}/{app}/form/{form}/onload", Format.JSON, (request, user) ->
                event(state, request, user, (script, values, form) -> script.onLoad(values)));
        server.route("POST", "/api/v2/{owner}/{app}/form/{form}/field/{field}/onuserinput", Format.JSON, (request, user) ->
                event(state, request, user, (script, values, form) -> script.onUserInput(values, fieldOf(form, request.pathVar("field")))));
        server.route("POST", "/api/v2/{owner}/{app}/form/{form}/field/{field}/calculateformula", Format.JSON, (request, user) ->
                event(state, request, user, (script, values, form) -> script.calculateFormula(values, fieldOf(form, request.pathVar("field")))));
        // a subform's events: the field "Subform.Field" of the row rowNumber, and its rows
        for (String event : new String[]{"onuserinput", "calculateformula"}) {
            server.route("POST", "/api/v1/{owner}/{app}/form/{form}/field/{field}/" + event, Format.JSON, (request, user) ->
                    event(state, request, user, (script, values, form) -> {
                        String[] path = request.pathVar("field").split("\\.");
                        if (path.length != 2 || FormMeta.fieldOf(form, request.pathVar("field")) == null) {
                            throw new StubServer.ApiError(404, 2892, "No subform field " + request.pathVar("field"));
                        }
                        return script.onRowUserInput(values, path[0], path[1], rowNumber(request));
                    }));
        }
        server.route("POST", "/api/v1/{owner}/{app}/form/{form}/field/{field}/addrow", Format.JSON, (request, user) ->
                event(state, request, user, (script, values, form) -> script.onAddRow(values, subFormOf(form, request.pathVar("field")))));
        server.route("POST", "/api/v1/{owner}/{app}/form/{form}/field/{field}/deleterow", Format.JSON, (request, user) ->
                event(state, request, user, (script, values, form) ->
                        script.onDeleteRow(values, subFormOf(form, request.pathVar("field")), rowNumber(request))));

        server.route("POST", "/api/v2/{owner}/{app}/form/{form}/field/{field}/options", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject form = FormMeta.formOf(application, request.pathVar("form"));
            JSONObject field = FormMeta.fieldOf(form, request.pathVar("field"));
            String actualField = request.param("actualFieldLinkName");
            if (field != null && field.optString("type").equals("SUB_FORM") && actualField != null) {
                field = FormMeta.fieldOf(field, actualField);
            }
            if (field == null || !(FormMeta.isLookup(field) || field.has("choices"))) {
                throw new StubServer.ApiError(404, 2892, "No choice field " + request.pathVar("field") + " in " + form.optString("link_name"));
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("options", options(application, field, request)));
        });
    }

    private interface Event {
        JSONObject run(FormScript script, FormScript.Values values, JSONObject form) throws JSONException;
    }

    private static Response event(ServerState state, Request request, JSONObject user, Event event) throws JSONException {
        JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
        JSONObject form = FormMeta.formOf(application, request.pathVar("form"));
        // formAccessType is only checked for being present, so an event's answer is the same
        // whatever access type the app sends.
        request.requiredParam("formAccessType");
        FormScript.Values values = FormScript.Values.ofParams(form, request.paramValues);
        return Response.json(200, event.run(new FormScript(form), values, form));
    }

    private static String fieldOf(JSONObject form, String linkName) {
        if (FormMeta.fieldOf(form, linkName) == null) {
            throw new StubServer.ApiError(404, 2892, "No field named " + linkName + " in " + form.optString("link_name"));
        }
        return linkName;
    }

    private static String subFormOf(JSONObject form, String linkName) {
        JSONObject field = FormMeta.fieldOf(form, linkName);
        if (field == null || !field.optString("type").equals("SUB_FORM")) {
            throw new StubServer.ApiError(404, 2892, "No subform named " + linkName + " in " + form.optString("link_name"));
        }
        return linkName;
    }

    private static int rowNumber(Request request) {
        try {
            return Integer.parseInt(request.requiredParam("rowNumber"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, 2893, "The param rowNumber is not a number");
        }
    }

    /**
     * What the opened form starts with: from a report (access type 2), the values that the report
     * passes for fields of the form, e.g. a calendar's start and end; to add to a lookup (5), none,
     * once the lookup that asks is seen to be one of this form.
     */
    private static JSONObject valuesToFill(JSONObject application, JSONObject form, Request request) throws JSONException {
        String accessType = request.requiredParam("formAccessType");
        if (accessType.equals("5")) {
            checkLookupTarget(application, form, request);
        }
        if (!accessType.equals("2")) {
            return null;
        }
        JSONObject report = FormMeta.reportOf(application, request.requiredParam("viewLinkName"));
        if (!report.optString("form").equals(form.optString("link_name"))) {
            throw new StubServer.ApiError(400, 2893, report.optString("link_name") + " is not a report of " + form.optString("link_name"));
        }
        JSONObject values = new JSONObject();
        for (JSONObject field : FormMeta.fields(form)) {
            String value = request.param(field.optString("link_name"));
            if (value != null) {
                values.put(field.optString("link_name"), value);
            }
        }
        return values;
    }

    /**
     * The lookup field named by the related params (childFormLinkName, childFieldLabelName and,
     * for a subform's lookup, zc_childsubformfield_1), which must look up this form.
     */
    static JSONObject checkLookupTarget(JSONObject application, JSONObject form, Request request) {
        JSONObject childForm = FormMeta.formOf(application, request.requiredParam("childFormLinkName"));
        JSONObject lookupField = FormMeta.fieldOf(childForm, request.requiredParam("childFieldLabelName"));
        if (lookupField != null && lookupField.optString("type").equals("SUB_FORM")) {
            lookupField = FormMeta.fieldOf(lookupField, request.requiredParam("zc_childsubformfield_1"));
        }
        if (lookupField == null || !FormMeta.isLookup(lookupField)
                || !lookupField.optJSONObject("lookup").optString("form").equals(form.optString("link_name"))) {
            throw new StubServer.ApiError(400, 2893, request.param("childFieldLabelName") + " of " + childForm.optString("link_name")
                    + " doesn't look up " + form.optString("link_name"));
        }
        return lookupField;
    }

    /** A page (from, limit) of the field's choices whose text holds the search key. */
    private static JSONArray options(JSONObject application, JSONObject field, Request request) throws JSONException {
        List<String[]> choices = new ArrayList<>();
        if (FormMeta.isLookup(field)) {
            JSONObject lookup = field.getJSONObject("lookup");
            JSONObject lookupForm = FormMeta.formOf(application, lookup.optString("form"));
            for (JSONObject record : ServerState.objects(lookupForm.optJSONArray("records"))) {
                choices.add(new String[]{record.optString("ID"), FormMeta.displayValue(lookupForm, record, lookup.optString("display_field"))});
            }
        } else {
            for (String choice : ServerState.strings(field.optJSONArray("choices"))) {
                choices.add(new String[]{choice, choice});
            }
        }
        String searchKey = request.param("searchkey");
        int from = number(request, "from", 0);
        int limit = number(request, "limit", Integer.MAX_VALUE);
        JSONArray options = new JSONArray();
        int matched = 0;
        for (String[] choice : choices) {
            if (searchKey == null || choice[1].toLowerCase(Locale.ROOT).contains(searchKey.toLowerCase(Locale.ROOT))) {
                if (matched >= from && options.length() < limit) {
                    options.put(new JSONObject().put("id", choice[0]).put("text", choice[1]));
                }
                matched++;
            }
        }
        return options;
    }

    private static int number(Request request, String name, int defaultValue) {
        String value = request.param(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, 2893, "The param " + name + " is not a number");
        }
    }
}
