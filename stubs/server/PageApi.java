// Part of the platform's server stand-in (see StubServer): an application's pages. An HTML page
// (ZCURL.htmlViewURL) and a ZML page (ZCURL.getZMLPageFetchURL) are their "content"; a ZML page's
// custom function (ZCURL.getExecuteFunctionURLForZMLPage, read by
// JSONParserKt.parseForZMLFunctionReturnValues) is one of its "functions", by element id, whose
// messages may hold "{count:<form>}" (the number of that form's records). A page's JS widget asks
// the server for data itself (ZCURL.getURLForJSWidgetRequest): here, a report's records as the v2
// API gives them.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PageApi {

    private static final String PAGE = "/api/v1/{owner}/{app}/page/{page}";
    private static final Pattern COUNT = Pattern.compile("\\{count:(\\w+)}");

    private PageApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", PAGE, Format.V1_JSON, (request, user) ->
                Response.html(200, pageOf(state, user, request, "page").optString("content")));
        server.route("GET", PAGE + "/zml", Format.V1_JSON, (request, user) ->
                Response.text(200, "text/xml", pageOf(state, user, request, "zml_page").optString("content")));
        server.route("POST", PAGE + "/function/execute", Format.V1_JSON, (request, user) -> {
            JSONObject page = pageOf(state, user, request, "zml_page");
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            String elementId = request.requiredParam("elementId");
            for (JSONObject function : ServerState.objects(page.optJSONArray("functions"))) {
                if (function.optString("element_id").equals(elementId)) {
                    JSONObject result = new JSONObject()
                            .put("info_message", fillIn(application, function.optString("info_message")))
                            .put("success_message", fillIn(application, function.optString("success_message")));
                    if (function.has("open_url")) {
                        result.put("open_url", function.getJSONObject("open_url"));
                    }
                    return Response.json(200, result);
                }
            }
            throw new StubServer.ApiError(404, 2893, "No function for the element " + elementId + " of " + request.pathVar("page"));
        });
        server.route("GET", "/api/v2/{owner}/{app}/report/{view}", Format.JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            JSONArray data = new JSONArray();
            for (JSONObject record : report.records()) {
                JSONObject row = new JSONObject().put("ID", record.optString("ID"));
                for (JSONObject field : report.fields()) {
                    row.put(field.optString("link_name"), report.text(field, record.opt(field.optString("link_name"))));
                }
                data.put(row);
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("data", data));
        });
    }

    private static JSONObject pageOf(ServerState state, JSONObject user, Request request, String type) {
        JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
        JSONObject page = ServerState.componentOf(application, request.pathVar("page"));
        if (page == null || !page.optString("type").equals(type)) {
            throw new StubServer.ApiError(404, 2893, "There is no such view in " + request.pathVar("app") + ": " + request.pathVar("page"));
        }
        return page;
    }

    /** The text with each {count:<form>} replaced by the number of that form's records. */
    private static String fillIn(JSONObject application, String text) throws JSONException {
        Matcher matcher = COUNT.matcher(text);
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            JSONObject form = FormMeta.formOf(application, matcher.group(1));
            matcher.appendReplacement(filled, String.valueOf(ServerState.recordsOf(form).length()));
        }
        return matcher.appendTail(filled).toString();
    }
}
