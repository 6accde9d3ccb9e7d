// Part of the platform's server stand-in (see StubServer): the body shapes of a route's errors.
package com.zoho.creator.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

enum Format {
    /**
     * The v2 calls: an error is {"code": .., "message": ..}, which their parsers turn into a
     * ZCException of type 5; a refused token is {"response": {"message": ..}}, which
     * JSONParserKt.parseCommonAPIErrorResponseAndThrowException reads first.
     */
    JSON {
        @Override
        Response invalidToken(String message) {
            try {
                return Response.json(401, new JSONObject().put("response", new JSONObject().put("message", message)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        Response error(int status, int code, String message) {
            try {
                return Response.json(status, new JSONObject().put("code", code).put("message", message));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    },
    /**
     * The v1 JSON calls (reports, comments, ...): an error is {"response": {"errorlist": [{"code",
     * "message"}]}}, which JSONParserKt.parseCommonAPIErrorResponseAndThrowException turns into a
     * ZCException of type 5; a refused token as for the v2 calls.
     */
    V1_JSON {
        @Override
        Response invalidToken(String message) {
            return JSON.invalidToken(message);
        }

        @Override
        Response error(int status, int code, String message) {
            try {
                JSONObject error = new JSONObject().put("code", code).put("message", message);
                return Response.json(status, new JSONObject().put("response", new JSONObject().put("errorlist", new org.json.JSONArray().put(error))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    },
    /** The v1 XML calls, as XMLParserKt.parseCommonAPIErrorResponseAndThrowException reads them. */
    XML {
        @Override
        Response invalidToken(String message) {
            return Response.xml(401, new Xml().open("response").element("message", message).close("response"));
        }

        @Override
        Response error(int status, int code, String message) {
            return Response.xml(status, new Xml().open("response").open("errorlist").open("error")
                    .element("code", code).element("message", message)
                    .close("error").close("errorlist").close("response"));
        }
    };

    abstract Response invalidToken(String message);

    abstract Response error(int status, int code, String message);
}
