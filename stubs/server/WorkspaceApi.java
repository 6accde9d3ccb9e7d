// Part of the platform's server stand-in (see StubServer): the user's workspaces and their default
// one (ZCURLNew.getWorkSpaceListURLV2, getSetDefaultWorkSpaceURLV2), as JSONParserNew reads them.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class WorkspaceApi {

    private WorkspaceApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("GET", "/api/v2/myworkspaces", Format.JSON, (request, user) -> {
            String defaultName = state.defaultWorkspaceOf(user).optString("name");
            JSONArray workspaces = new JSONArray();
            for (JSONObject workspace : state.workspacesOf(user)) {
                workspaces.put(new JSONObject()
                        .put("id", workspace.optString("id"))
                        .put("name", workspace.optString("name"))
                        .put("my_workspace", ServerState.isOwner(user, workspace))
                        .put("isdefault", workspace.optString("name").equals(defaultName)));
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("workspaces", workspaces));
        });
        server.route("POST", "/api/v2/{workspace}/makedefault", Format.JSON, (request, user) -> {
            JSONObject workspace = state.workspaceOf(user, request.pathVar("workspace"));
            state.setDefaultWorkspace(user, workspace);
            return Response.json(200, new JSONObject().put("code", 3000)
                    .put("message", workspace.optString("name") + " is the default workspace"));
        });
    }
}
