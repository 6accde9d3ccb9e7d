// Stand-in for the platform's server (the app's server can't be had): a small working replacement
// on the JDK's own HTTP server, written from the URLs that ZCURL/ZCURLNew build and the bodies that
// XMLParserKt, JSONParserNew and JSONParserKt read. Its state comes from a data file
// (stubs/data.json) and changes with the requests. Tests start it on a free loopback port; `main`
// starts it by itself.
package com.zoho.creator.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** Answers one request; user is the signed-in user on routes that need one, else null. */
    interface Handler {
        Response handle(Request request, JSONObject user) throws Exception;
    }

    /** A handler failure that the app should see as an error body of the route's format. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Format format;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String pattern, Format format, boolean signedIn, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.format = format;
            this.signedIn = signedIn;
            this.handler = handler;
        }

        /** The path's values of the {name} segments, or null when the path doesn't fit. */
        Map<String, String> match(String[] pathSegments) {
            if (pathSegments.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), pathSegments[i]);
                } else if (!segments[i].equals(pathSegments[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final ServerState state;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer httpServer;

    private StubServer(ServerState state) {
        this.state = state;
        AccountsApi.register(this, state);
        UserApi.register(this, state);
        WorkspaceApi.register(this, state);
        ApplicationApi.register(this, state);
        ReportApi.register(this, state);
        RecordActionApi.register(this, state);
        CommentApi.register(this, state);
        FileApi.register(this, state);
        NotificationApi.register(this, state);
        PageApi.register(this, state);
        FormApi.register(this, state);
        SubmitApi.register(this, state);
        UploadApi.register(this, state);
    }

    /** Adds a route that needs a signed-in user: "POST", "/api/v1/{owner}/{app}/sections", ... */
    void route(String method, String pattern, Format format, Handler handler) {
        routes.add(new Route(method, pattern, format, true, handler));
    }

    /** Adds a route that checks its caller itself. */
    void openRoute(String method, String pattern, Format format, Handler handler) {
        routes.add(new Route(method, pattern, format, false, handler));
    }

    /** Starts the server on a free loopback port with the state of the data file. */
    public static StubServer start(File dataFile) throws IOException {
        return start(0, dataFile);
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(ServerState.load(dataFile));
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.httpServer.createContext("/", server::dispatch);
        server.httpServer.start();
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** "host:port", the form the app's CreatorDomain and AccountsDomain settings take. */
    public String getAddress() {
        InetAddress host = httpServer.getAddress().getAddress();
        String hostName = host instanceof Inet6Address ? "[" + host.getHostAddress() + "]" : host.getHostAddress();
        return hostName + ":" + getPort();
    }

    public ServerState getState() {
        return state;
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            synchronized (state) {
                state.logRequest(request.method, request.path);
                response = answer(request);
            }
        } catch (Exception e) {
            response = Response.text(500, e.toString());
        }
        byte[] body = response.bytes();
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        if (response.location != null) {
            exchange.getResponseHeaders().set("Location", response.location);
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private Response answer(Request request) throws Exception {
        String[] pathSegments = request.path.substring(1).split("/");
        for (Route route : routes) {
            Map<String, String> vars = route.match(pathSegments);
            if (vars == null || !route.method.equals(request.method)) {
                continue;
            }
            request.pathVars.putAll(vars);
            JSONObject user = null;
            if (route.signedIn) {
                user = state.userForToken(request.token());
                if (user == null) {
                    return route.format.invalidToken(request.invalidTokenMessage());
                }
            }
            try {
                return route.handler.handle(request, user);
            } catch (ApiError e) {
                return route.format.error(e.status, e.code, e.getMessage());
            }
        }
        return Response.text(404, "No " + request.method + " " + request.path + " here");
    }

    /** Runs by itself: [port (0 for a free one)] [data file, stubs/data.json by default]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/data.json");
        StubServer server = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Server stand-in at " + server.getAddress() + " with the data of " + dataFile);
        for (String loginName : server.getState().loginNames()) {
            System.out.println("  token of " + loginName + ": " + server.getState().issueToken(loginName));
        }
    }
}
