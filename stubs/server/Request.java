// Part of the platform's server stand-in (see StubServer): one request as the app sends it.
package com.zoho.creator.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {

    private static final String OAUTH_PREFIX = "Zoho-oauthtoken ";

    final String method;
    final String path;
    /** The query's params, then those of a form body; the first value of a name counts. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** Every value of each param, in order (a multi-choice field repeats its name). */
    final Map<String, List<String>> paramValues = new LinkedHashMap<>();
    final Map<String, String> pathVars = new LinkedHashMap<>();
    /** A body that isn't a form (e.g. the JSON that the v2 calls send), as sent. */
    final String body;
    /** The body as sent, e.g. a multipart file upload. */
    final byte[] bodyBytes;
    private final String authorization;

    private Request(String method, String path, String authorization, String body, byte[] bodyBytes) {
        this.method = method;
        this.path = path;
        this.authorization = authorization;
        this.body = body;
        this.bodyBytes = bodyBytes;
    }

    static Request read(HttpExchange exchange) throws IOException {
        byte[] bodyBytes;
        try (InputStream in = exchange.getRequestBody()) {
            bodyBytes = in.readAllBytes();
        }
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean formBody = contentType == null || contentType.startsWith("application/x-www-form-urlencoded");
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Authorization"), formBody ? "" : body, bodyBytes);
        request.addParams(exchange.getRequestURI().getRawQuery());
        if (formBody) {
            request.addParams(body);
        }
        return request;
    }

    private void addParams(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = decode(equals == -1 ? pair : pair.substring(0, equals));
            String value = equals == -1 ? "" : decode(pair.substring(equals + 1));
            params.putIfAbsent(name, value);
            paramValues.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    String param(String name) {
        return params.get(name);
    }

    String pathVar(String name) {
        return pathVars.get(name);
    }

    /** The param, or an error body (code 2893, as the parsers read a missing param) when absent. */
    String requiredParam(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new StubServer.ApiError(400, 2893, "The param " + name + " is missing");
        }
        return value;
    }

    boolean isOAuth() {
        return authorization != null && authorization.startsWith(OAUTH_PREFIX);
    }

    /**
     * The caller's token: "Authorization: Zoho-oauthtoken <token>" under OAuth, else the
     * authtoken param (ZCURL.getDefaultParams).
     */
    String token() {
        return isOAuth() ? authorization.substring(OAUTH_PREFIX.length()) : param("authtoken");
    }

    /** The message that the parsers turn into the invalid-token error (type 10). */
    String invalidTokenMessage() {
        return isOAuth() ? "INVALID_OAUTHTOKEN" : "INVALID_TICKET";
    }
}
