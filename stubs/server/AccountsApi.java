// Part of the platform's server stand-in (see StubServer): the one call that the app itself makes to
// the sign-in service, deleting its authtoken at sign-out (ZCURL.deleteAuthToken, on the
// AccountsDomain host).
package com.zoho.creator.stubs.server;

import org.json.JSONObject;

final class AccountsApi {

    private AccountsApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.openRoute("POST", "/api/v1/authtoken/delete", Format.JSON, (request, user) -> {
            if (!state.revokeToken(request.param("authtoken"))) {
                return Format.JSON.invalidToken("INVALID_TICKET");
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("message", "The authtoken is deleted"));
        });
    }
}
