// Part of the platform's server stand-in (see StubServer): the actions on a report's records.
// Delete and duplicate come as xmlwrite requests (ZCReport.getRecordIDXMLString, answered as
// ZOHOCreatorFormUtil.getZCResponseFromDocument reads them); custom actions (ZCURL.customActionURL,
// read by ZOHOCreatorReportUtil.executeCustomAction), blueprint transitions
// (ZCURLNew.getBlueprintInfoURL, getBlueprintExecuteURL) and approvals (ZCURL.getApprovalTasksListURL,
// getApprovalDetailsUrl, getApprovalActionUrl, read by JSONParserKt) have routes of their own.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RecordActionApi {

    private static final Pattern CRITERIA_ID = Pattern.compile("ID\\s*==\\s*\"?(\\d+)\"?");

    private RecordActionApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v1/{owner}/{app}/report/{view}/customaction", Format.XML, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.xml(200, customAction(report, request.requiredParam("recID"), request.requiredParam("ID")));
        });
        server.route("GET", "/api/v2/{owner}/{app}/report/{view}/{record}/transitions", Format.JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.json(200, blueprintInfo(report, report.recordOrError(request.pathVar("record"))));
        });
        server.route("POST", "/api/v2/{owner}/{app}/report/{view}/blueprint/execute", Format.JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.json(200, executeTransition(report, new JSONObject(request.body).getJSONObject("data")));
        });
        server.route("GET", "/api/v1/{owner}/{app}/approvals", Format.V1_JSON, (request, user) ->
                Response.json(200, approvals(state, user, state.applicationOf(user, request.pathVar("owner"), request.pathVar("app")), request)));
        // The details of an approval and the approve or reject action share the path's shape.
        server.route("GET", "/api/v1/{owner}/{app}/form/{form}/{record}/approval/{approval}", Format.V1_JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            String last = request.pathVar("approval");
            if (last.equals("approve") || last.equals("reject")) {
                JSONObject approval = approvalOf(application, request.pathVar("form"), request.pathVar("record"), null);
                return Response.json(200, approvalAction(state, user, application, approval, last, request.param("comment")));
            }
            JSONObject approval = approvalOf(application, request.pathVar("form"), request.pathVar("record"), last);
            return Response.json(200, new JSONObject().put("approval", approvalDetails(state, user, application, approval)));
        });
    }

    // Delete and duplicate, from the xmlwrite request of a report (a view of the viewlist).

    /**
     * The answer to a view's delete or duplicate: the records of the criteria (ID == "1" || ...)
     * are removed, or copied under new IDs (a new auto number too).
     */
    static Response writeViewAction(ServerState state, JSONObject application, Element view) throws JSONException {
        String viewLinkName = view.getAttribute("name");
        JSONObject report = FormMeta.reportOf(application, viewLinkName);
        JSONObject form = FormMeta.formOf(application, report.optString("form"));
        Element actionElement = firstChildElement(view);
        String action = actionElement.getTagName();
        Element criteria = firstChildElement(actionElement);
        List<String> ids = new ArrayList<>();
        Matcher matcher = CRITERIA_ID.matcher(criteria == null ? "" : criteria.getTextContent());
        while (matcher.find()) {
            ids.add(matcher.group(1));
        }
        ReportRecords records = ReportRecords.of(state, application, report, form);
        int done = 0;
        for (String id : ids) {
            if (action.equals("delete")) {
                done += records.removeRecord(id) ? 1 : 0;
            } else if (action.equals("duplicate")) {
                JSONObject record = FormMeta.recordOf(form, id);
                if (record != null) {
                    JSONObject copy = new JSONObject(record.toString()).put("ID", state.newRecordId());
                    for (JSONObject field : ServerState.objects(form.optJSONArray("fields"))) {
                        if (field.optString("type").equals("AUTO_NUMBER")) {
                            copy.put(field.optString("link_name"), String.valueOf(highestNumber(records, field) + 1));
                        }
                    }
                    ServerState.recordsOf(form).put(copy);
                    done++;
                }
            } else {
                throw new StubServer.ApiError(400, 2893, "No view action " + action);
            }
        }
        Xml xml = new Xml().open("response").open("result").open("form", "name", viewLinkName).open(action);
        if (done == 0) {
            xml.element("status", "Failure, no records match the criteria");
        } else {
            xml.element("status", "Success").element("SuccessMessage", done + (done == 1 ? " record " : " records ")
                    + (action.equals("delete") ? "deleted" : "duplicated"));
        }
        return Response.xml(200, xml.close(action).close("form").close("result").close("response"));
    }

    private static long highestNumber(ReportRecords records, JSONObject field) throws JSONException {
        long highest = 0;
        for (JSONObject record : records.records()) {
            String value = record.optString(field.optString("link_name"));
            highest = Math.max(highest, value.matches("\\d+") ? Long.parseLong(value) : 0);
        }
        return highest;
    }

    private static Element firstChildElement(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    // Custom actions: {"id", "display_name", "link_name", "criteria", "set": {field: value},
    // "success_message", "open_url": {"url", "window_type", "iframe_name"}, "info": text with
    // {Field} of each record} in the report's "custom_actions".

    private static Xml customAction(ReportRecords report, String actionId, String ids) throws JSONException {
        JSONObject customAction = null;
        for (JSONObject candidate : ServerState.objects(report.report.optJSONArray("custom_actions"))) {
            if (candidate.optString("id").equals(actionId)) {
                customAction = candidate;
            }
        }
        if (customAction == null) {
            throw new StubServer.ApiError(404, 2893, "No custom action " + actionId + " in " + report.linkName());
        }
        List<String> infos = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject record = report.recordOrError(id.trim());
            if (!report.matchesCriteria(record, customAction.optJSONArray("criteria"))) {
                throw new StubServer.ApiError(400, 2893, customAction.optString("display_name") + " does not apply to record " + id);
            }
            JSONObject set = customAction.optJSONObject("set");
            if (set != null) {
                for (String linkName : ServerState.strings(set.names())) {
                    report.fieldOrError(linkName);
                    record.put(linkName, set.get(linkName));
                }
            }
            if (customAction.has("info")) {
                infos.add(fillIn(report, record, customAction.optString("info")));
            }
        }
        Xml xml = new Xml().open("Response").element("SuccessMessage", customAction.optString("success_message", null));
        JSONObject openUrl = customAction.optJSONObject("open_url");
        if (openUrl != null) {
            xml.open("GenerateJS").open("tasks").open("task")
                    .element("url", openUrl.optString("url"))
                    .element("windowtype", openUrl.optString("window_type"))
                    .element("parameters", openUrl.optString("iframe_name", null))
                    .close("task").close("tasks").close("GenerateJS");
        }
        if (!infos.isEmpty()) {
            xml.open("SuccessRecords");
            for (String info : infos) {
                xml.open("Success").element("Info", info).close("Success");
            }
            xml.close("SuccessRecords");
        }
        return xml.close("Response");
    }

    /** The text with each {Field} replaced by the record's value of that field. */
    private static String fillIn(ReportRecords report, JSONObject record, String text) {
        Matcher matcher = Pattern.compile("\\{(\\w+)}").matcher(text);
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(filled, Matcher.quoteReplacement(report.text(report.fieldOrError(matcher.group(1)), record.opt(matcher.group(1)))));
        }
        return matcher.appendTail(filled).toString();
    }

    // Blueprints: the report's "blueprint" {"id", "field", "transitions": [{"id", "display_name",
    // "from", "to"}]} moves a record's stage (the value of its field) by a transition.

    private static JSONObject blueprint(ReportRecords report) {
        JSONObject blueprint = report.report.optJSONObject("blueprint");
        if (blueprint == null) {
            throw new StubServer.ApiError(404, 2893, report.linkName() + " has no blueprint");
        }
        return blueprint;
    }

    /** The record's stage and the transitions out of it. */
    private static JSONObject blueprintInfo(ReportRecords report, JSONObject record) throws JSONException {
        JSONObject blueprint = blueprint(report);
        String stage = record.optString(blueprint.optString("field"));
        JSONArray transitions = new JSONArray();
        for (JSONObject transition : ServerState.objects(blueprint.optJSONArray("transitions"))) {
            if (transition.optString("from").equals(stage)) {
                transitions.put(new JSONObject()
                        .put("transition_id", transition.optString("id"))
                        .put("display_name", transition.optString("display_name"))
                        .put("is_completed", false)
                        .put("description", transition.optString("from") + " to " + transition.optString("to")));
            }
        }
        return new JSONObject().put("code", 3000).put("blueprint_info", new JSONObject()
                .put("blueprint_id", blueprint.optString("id"))
                .put("blueprint_field", blueprint.optString("field"))
                .put("current_stage", stage)
                .put("transitions", transitions));
    }

    /** {"ID", "transition_id", "blueprint_id"}: the transition, when it leaves the record's stage. */
    private static JSONObject executeTransition(ReportRecords report, JSONObject data) throws JSONException {
        JSONObject blueprint = blueprint(report);
        JSONObject record = report.recordOrError(data.optString("ID"));
        if (!blueprint.optString("id").equals(data.optString("blueprint_id"))) {
            throw new StubServer.ApiError(400, 2893, "No blueprint " + data.optString("blueprint_id") + " in " + report.linkName());
        }
        String stage = record.optString(blueprint.optString("field"));
        for (JSONObject transition : ServerState.objects(blueprint.optJSONArray("transitions"))) {
            if (transition.optString("id").equals(data.optString("transition_id"))) {
                if (!transition.optString("from").equals(stage)) {
                    throw new StubServer.ApiError(400, 2893, transition.optString("display_name") + " does not leave the stage " + stage);
                }
                record.put(blueprint.optString("field"), transition.optString("to"));
                return new JSONObject().put("code", 3000).put("tasks", new JSONArray().put(new JSONObject()
                        .put("task", "success_message").put("message", transition.optString("display_name") + " done: " + transition.optString("to"))));
            }
        }
        throw new StubServer.ApiError(400, 2893, "No transition " + data.optString("transition_id"));
    }

    // Approvals: the application's "approvals" [{"id", "form", "record_id", "requested_by" (zuid),
    // "approver" (zuid), "status" (pending, approved, rejected), "requested_time", "history"}].

    private static JSONObject approvalOf(JSONObject application, String formLinkName, String recordId, String approvalId) {
        for (JSONObject approval : ServerState.objects(application.optJSONArray("approvals"))) {
            if (approval.optString("form").equals(formLinkName) && approval.optString("record_id").equals(recordId)
                    && (approvalId == null ? approval.optString("status").equals("pending") : approval.optString("id").equals(approvalId))) {
                return approval;
            }
        }
        throw new StubServer.ApiError(404, 2893, "No approval of record " + recordId + " in " + formLinkName);
    }

    private static String displayName(ServerState state, String zuid) {
        JSONObject user = state.userByZuid(zuid);
        return user == null ? zuid : user.optString("display_name");
    }

    /** status, searchkey (in the form's name), from (from 1), limit: {"approvals": [..], "has_more"} */
    private static JSONObject approvals(ServerState state, JSONObject user, JSONObject application, Request request) throws JSONException {
        String status = request.requiredParam("status");
        String search = request.param("searchkey");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject approval : ServerState.objects(application.optJSONArray("approvals"))) {
            JSONObject form = ServerState.componentOf(application, approval.optString("form"));
            boolean pending = approval.optString("status").equals("pending");
            if ((status.equals("pending") == pending) && approval.optString("approver").equals(user.optString("zuid"))
                    && (search == null || form.optString("display_name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                found.add(new JSONObject()
                        .put("id", approval.optString("id"))
                        .put("record_id", approval.optString("record_id"))
                        .put("form_link_name", form.optString("link_name"))
                        .put("form_display_name", form.optString("display_name"))
                        .put("requested_by", displayName(state, approval.optString("requested_by")))
                        .put("requested_time", approval.optString("requested_time"))
                        .put("status", approval.optString("status")));
            }
        }
        int from = Math.max(Integer.parseInt(request.requiredParam("from")), 1) - 1;
        int to = Math.min(found.size(), from + Integer.parseInt(request.requiredParam("limit")));
        return new JSONObject().put("approvals", new JSONArray(from < to ? found.subList(from, to) : List.of()))
                .put("has_more", to < found.size());
    }

    private static JSONObject approvalDetails(ServerState state, JSONObject user, JSONObject application, JSONObject approval) throws JSONException {
        JSONObject form = ServerState.componentOf(application, approval.optString("form"));
        JSONObject report = new JSONObject().put("form", form.optString("link_name"));
        ReportRecords records = ReportRecords.of(state, application, report, form);
        JSONObject record = records.recordOrError(approval.optString("record_id"));
        JSONArray values = new JSONArray();
        JSONArray fields = new JSONArray();
        for (JSONObject field : ServerState.objects(form.optJSONArray("fields"))) {
            values.put(records.text(field, record.opt(field.optString("link_name"))));
            fields.put(new JSONObject().put("link_name", field.optString("link_name")).put("display_name", field.optString("display_name"))
                    .put("type", FormMeta.typeNumber(field.optString("type"))));
        }
        boolean pending = approval.optString("status").equals("pending");
        return new JSONObject()
                .put("record_id", approval.optString("record_id"))
                .put("approve_button", "Approve")
                .put("reject_button", "Reject")
                .put("requested_by", displayName(state, approval.optString("requested_by")))
                .put("form_display_name", form.optString("display_name"))
                .put("form_link_name", form.optString("link_name"))
                .put("recall_enabled", false)
                .put("approval_finished", !pending)
                .put("approve_allowed", pending && approval.optString("approver").equals(user.optString("zuid")))
                .put("history", ServerState.list(approval, "history"))
                .put("values", values)
                .put("fields", fields);
    }

    /** approve or reject, by its approver: the approval is finished, with an entry in its history. */
    private static JSONObject approvalAction(ServerState state, JSONObject user, JSONObject application, JSONObject approval, String action,
                                            String comment) throws JSONException {
        if (!approval.optString("approver").equals(user.optString("zuid"))) {
            return new JSONObject().put("code", 2945).put("message", "Only the approver can " + action + " this record");
        }
        long now = System.currentTimeMillis();
        String status = action.equals("approve") ? "approved" : "rejected";
        approval.put("status", status);
        SimpleDateFormat displayTime = new SimpleDateFormat(application.optString("date_format") + " HH:mm:ss", Locale.ENGLISH);
        displayTime.setTimeZone(java.util.TimeZone.getTimeZone(application.optString("time_zone")));
        ServerState.list(approval, "history").put(new JSONObject()
                .put("display_time", displayTime.format(new Date(now)))
                .put("approved_by", user.optString("display_name"))
                .put("display_period", "")
                .put("comments", comment == null ? "" : comment)
                .put("action_icon", status)
                .put("submitter_id", user.optString("zuid"))
                .put("action", status)
                .put("start_time", now)
                .put("end_time", now));
        return new JSONObject().put("code", 3000).put("tasks", new JSONArray().put(new JSONObject()
                .put("task", "success_message").put("message", "Record " + status)));
    }
}
