// Part of the platform's server stand-in (see StubServer): one answer, with its status and body.
package com.zoho.creator.stubs.server;

import org.json.JSONObject;

final class Response {
    final int status;
    final String contentType;
    final String body;
    /** Where a redirect sends the client; null for any other answer. */
    final String location;

    private Response(int status, String contentType, String body) {
        this(status, contentType, body, null);
    }

    private Response(int status, String contentType, String body, String location) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.location = location;
    }

    static Response json(int status, JSONObject body) {
        return new Response(status, "application/json;charset=UTF-8", body.toString());
    }

    static Response xml(int status, Xml body) {
        return new Response(status, "text/xml;charset=UTF-8", body.toString());
    }

    static Response text(int status, String body) {
        return new Response(status, "text/plain;charset=UTF-8", body);
    }

    static Response html(int status, String body) {
        return new Response(status, "text/html;charset=UTF-8", body);
    }

    /** A text body of another type: an export, a PDF. */
    static Response text(int status, String contentType, String body) {
        return new Response(status, contentType + ";charset=UTF-8", body);
    }

    /** A file as it is. */
    static Response file(String contentType, byte[] bytes) {
        Response response = new Response(200, contentType, "");
        response.fileBytes = bytes;
        return response;
    }

    private byte[] fileBytes;

    /** The body as it is sent. */
    byte[] bytes() {
        return fileBytes != null ? fileBytes : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static Response redirect(String location) {
        return new Response(302, "text/plain;charset=UTF-8", "", location);
    }
}
