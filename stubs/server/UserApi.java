// Part of the platform's server stand-in (see StubServer): the signed-in user's details, as the v1
// call (ZCURL.userPersonalInfoURL) gets them and XMLParserKt.setZohoUserDetailsFromDocument reads
// them.
package com.zoho.creator.stubs.server;

import org.json.JSONObject;

final class UserApi {

    private UserApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v1/user", Format.XML, (request, user) -> Response.xml(200, userDetails(user)));
    }

    private static Xml userDetails(JSONObject user) {
        return new Xml().open("response").open("result")
                .element("DISPLAY_NAME", user.optString("display_name"))
                .element("ZUID", user.optString("zuid"))
                .element("FULL_NAME", user.optString("full_name"))
                .element("GENDER", user.optInt("gender"))
                .element("EMAIL_ID", String.join(",", ServerState.strings(user.optJSONArray("email_ids"))))
                // country|language|time zone
                .element("LOCALE_INFO", user.optString("country") + "|" + user.optString("language") + "|" + user.optString("time_zone"))
                .element("LOGIN_USERNAME", user.optString("login_name"))
                .element("INSTALL_APP", user.optBoolean("install_app"))
                .close("result").close("response");
    }
}
