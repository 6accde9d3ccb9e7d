// Part of the platform's server stand-in (see StubServer): the applications of the user's
// workspaces (ZCURLNew.getApplicationListURLV2, which ZCURL.appListURL hands on to), an
// application's sections and components, with the reports whose push notifications the user has on
// (ZCURL.sectionMetaURL, read by XMLParserKt.parseForSectionList)
// and the details of components by link name (ZCURLNew.getComponentDetailFetchUrl, read by
// JSONParserNew.parseComponentsDetailsResponse).
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Serves the application list, section list and component details from the user's data in
 * ServerState, so only what the data file holds is listed, and fields the file leaves out fall
 * back to the fixed defaults given here.
 */
final class ApplicationApi {

    /**
     * A component's "type" in the data file is the type name that the v1 section list sends; the v2
     * calls send it as a type number and, for reports, a report type number (those that
     * ZCComponentType reads).
     */
    private static final Map<String, int[]> TYPE_NUMBERS = Map.ofEntries(
            Map.entry("form", new int[]{1, -1}),
            Map.entry("report", new int[]{2, 1}),
            Map.entry("calendar", new int[]{2, 2}),
            Map.entry("summary", new int[]{2, 3}),
            Map.entry("grid", new int[]{2, 4}),
            Map.entry("spreadsheet", new int[]{2, 5}),
            Map.entry("pivot_chart", new int[]{2, 6}),
            Map.entry("pivot_table", new int[]{2, 7}),
            Map.entry("map", new int[]{2, 8}),
            Map.entry("kanban", new int[]{2, 9}),
            Map.entry("timeline", new int[]{2, 10}),
            Map.entry("record_summary", new int[]{2, 11}),
            Map.entry("page", new int[]{3, -1}),
            Map.entry("zml_page", new int[]{4, -1}));

    private ApplicationApi() {
    }

    static void register(StubServer server, ServerState state) {
        // The v1 app list (postURL) posts to the v2 URL; the v2 one gets it.
        for (String method : new String[]{"POST", "GET"}) {
            server.route(method, "/api/v2/applications", Format.JSON,
                    (request, user) -> applicationList(state, user, null));
            server.route(method, "/api/v2/{workspace}/applications", Format.JSON,
                    (request, user) -> applicationList(state, user, request.pathVar("workspace")));
        }
        server.route("POST", "/api/v1/{owner}/{app}/sections", Format.XML, (request, user) ->
                Response.xml(200, sections(state.applicationOf(user, request.pathVar("owner"), request.pathVar("app")),
                        ServerState.strings(ServerState.list(user, "push_reports")), request.pathVar("owner") + "/" + request.pathVar("app") + "/")));
        server.route("GET", "/api/v2/{workspace}/{app}/components", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("workspace"), request.pathVar("app"));
            JSONObject components = new JSONObject();
            for (String linkName : request.requiredParam("components").split(",")) {
                JSONObject component = ServerState.componentOf(application, linkName);
                if (component != null) {
                    int[] typeNumbers = TYPE_NUMBERS.get(component.optString("type"));
                    JSONObject details = new JSONObject()
                            .put("display_name", component.optString("display_name"))
                            .put("type", typeNumbers[0])
                            .put("component_id", component.optString("component_id"));
                    if (typeNumbers[1] != -1) {
                        details.put("report_type", typeNumbers[1]);
                    }
                    components.put(linkName, details);
                }
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("components", components));
        });
    }

    private static Response applicationList(ServerState state, JSONObject user, String workspaceName) throws Exception {
        JSONArray applications = new JSONArray();
        for (JSONObject application : state.applicationsOf(user, workspaceName)) {
            JSONObject workspace = state.workspaceOf(user, application.optString("workspace"));
            boolean isOwner = ServerState.isOwner(user, workspace);
            applications.put(new JSONObject()
                    .put("link_name", application.optString("link_name"))
                    .put("application_name", application.optString("application_name"))
                    .put("application_id", application.optString("application_id"))
                    .put("workspace_name", workspace.optString("name"))
                    .put("workspace_id", workspace.optString("id"))
                    .put("created_by", application.optString("created_by"))
                    .put("creation_date", application.optString("creation_date"))
                    .put("is_owner", isOwner)
                    .put("is_editable", isOwner)
                    .put("date_format", application.optString("date_format"))
                    .put("time_zone", application.optString("time_zone"))
                    .put("app_icon_theme", application.optInt("app_icon_theme", 1))
                    .put("is_sandbox_app", false));
        }
        JSONObject defaultWorkspace = state.defaultWorkspaceOf(user);
        return Response.json(200, new JSONObject()
                .put("code", 3000)
                .put("applications", applications)
                .put("default_workspace", defaultWorkspace.optString("name"))
                .put("default_workspace_id", defaultWorkspace.optString("id"))
                .put("install_app", user.optBoolean("install_app")));
    }

    /** pushReports: the user's reports with push notifications on, as "<owner>/<app>/<report>" (keyPrefix "<owner>/<app>/"). */
    private static Xml sections(JSONObject application, List<String> pushReports, String keyPrefix) {
        Xml xml = new Xml().open("Response")
                .open("Theme").element("Color", application.optInt("theme_color", 1)).close("Theme")
                .open("Layout").element("Type", application.optInt("layout_type", 1)).close("Layout")
                .open("Sections");
        for (JSONObject section : ServerState.objects(application.optJSONArray("sections"))) {
            xml.open("Section")
                    .element("Link_Name", section.optString("link_name"))
                    .element("Display_Name", section.optString("display_name"))
                    .element("Is_Hidden", section.optBoolean("is_hidden", false))
                    .element("Section_ID", section.optString("section_id"))
                    .element("Modified_Time", section.optString("modified_time", null))
                    .open("Components");
            int sequence = 1;
            for (JSONObject component : ServerState.objects(section.optJSONArray("components"))) {
                // a calendar opens on the month of its default date ("yyyy-MM-dd")
                xml.open("Component", "type", component.optString("type"), "defaultDate", component.optString("default_date", null))
                        .element("Link_Name", component.optString("link_name"))
                        .element("Display_Name", component.optString("display_name"))
                        .element("Is_Hidden", component.optBoolean("is_hidden", false))
                        .element("Secquence", sequence++)
                        .element("Component_ID", component.optString("component_id"))
                        .element("notification", pushReports.contains(keyPrefix + component.optString("link_name")));
                if (component.has("latitude")) {
                    // a map centred on its own place
                    xml.element("isCustomLocation", true)
                            .element("latitude", component.optDouble("latitude"))
                            .element("longitude", component.optDouble("longitude"))
                            .element("radius", component.optString("radius", "100"))
                            .element("units", component.optInt("units", 1));
                }
                xml.close("Component");
            }
            xml.close("Components").close("Section");
        }
        return xml.close("Sections")
                .open("Features").element("offline", application.optBoolean("offline", false)).close("Features")
                .close("Response");
    }
}
