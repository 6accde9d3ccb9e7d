// Part of the platform's server stand-in (see StubServer): the user's notifications
// (ZCURL.getNotificationsListURLPair, read by JSONParserKt.parseForNotificationsList) and the push
// notifications of reports, enabled and disabled (ZCURL.getenablePushNotificationForCompURLPair,
// read by JSONParserKt.parseForPushNotificationForComp). A user keeps both: "notifications" and
// "push_reports" ("<owner>/<app>/<report>").
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v1/pushnotification/logs", Format.V1_JSON, (request, user) -> {
            if (!request.requiredParam("userId").equals(user.optString("zuid"))) {
                throw new StubServer.ApiError(403, 2945, "The notifications of another user");
            }
            JSONArray logs = new JSONArray();
            JSONArray notifications = ServerState.list(user, "notifications");
            for (int i = notifications.length() - 1; i >= 0; i--) {
                logs.put(notifications.getJSONObject(i));
            }
            return Response.json(200, new JSONObject().put("logdetails", logs));
        });
        server.route("POST", "/api/v1/{owner}/{app}/pushnotification", Format.V1_JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            String action = request.requiredParam("action");
            if (!action.equals("enable") && !action.equals("disable")) {
                throw new StubServer.ApiError(400, 2893, "No push notification action " + action);
            }
            JSONArray pushReports = ServerState.list(user, "push_reports");
            for (String linkName : request.requiredParam("components").split(",")) {
                FormMeta.reportOf(application, linkName);
                String key = request.pathVar("owner") + "/" + request.pathVar("app") + "/" + linkName;
                boolean enabled = ServerState.strings(pushReports).contains(key);
                if (action.equals("enable") && !enabled) {
                    pushReports.put(key);
                } else if (action.equals("disable") && enabled) {
                    pushReports.remove(ServerState.strings(pushReports).indexOf(key));
                }
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("message", action + "d"));
        });
    }
}
