// Part of the platform's server stand-in (see StubServer): its state, loaded from the data file
// (stubs/data.json) and changed by the requests; plus the tokens it accepts and the requests it
// got, for the tests.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServerState {

    private final JSONObject data;
    /** Token to the zuid of its user. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private ServerState(JSONObject data) {
        this.data = data;
        // the files that the data file's records hold: {path: {"filename", "text" or "base64"}}
        JSONObject dataFiles = data.optJSONObject("files");
        for (String path : dataFiles == null ? List.<String>of() : strings(dataFiles.names())) {
            JSONObject file = dataFiles.optJSONObject(path);
            byte[] bytes = file.has("base64") ? java.util.Base64.getDecoder().decode(file.optString("base64"))
                    : file.optString("text").getBytes(StandardCharsets.UTF_8);
            files.put(path, new JSONObject(Map.of("filename", file.optString("filename"), "size", bytes.length)));
            fileBytes.put(path, bytes);
        }
    }

    static ServerState load(File dataFile) throws IOException {
        try {
            return new ServerState(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Not a data file: " + dataFile, e);
        }
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> objects = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                objects.add(array.optJSONObject(i));
            }
        }
        return objects;
    }

    static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.optString(i));
            }
        }
        return strings;
    }

    // What the sign-in service would do: a new token for a user of the data file.

    public synchronized List<String> loginNames() {
        List<String> loginNames = new ArrayList<>();
        for (JSONObject user : objects(data.optJSONArray("users"))) {
            loginNames.add(user.optString("login_name"));
        }
        return loginNames;
    }

    public synchronized String issueToken(String loginName) {
        for (JSONObject user : objects(data.optJSONArray("users"))) {
            if (user.optString("login_name").equals(loginName)) {
                byte[] bytes = new byte[20];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                tokens.put(token.toString(), user.optString("zuid"));
                return token.toString();
            }
        }
        throw new IllegalArgumentException("No user " + loginName + " in the data file");
    }

    public synchronized boolean isTokenValid(String token) {
        return tokens.containsKey(token);
    }

    synchronized boolean revokeToken(String token) {
        return tokens.remove(token) != null;
    }

    /** The user of a token that was issued and not deleted; null for any other. */
    synchronized JSONObject userForToken(String token) {
        String zuid = token == null ? null : tokens.get(token);
        if (zuid != null) {
            for (JSONObject user : objects(data.optJSONArray("users"))) {
                if (user.optString("zuid").equals(zuid)) {
                    return user;
                }
            }
        }
        return null;
    }

    // The requests got, as "METHOD /path".

    synchronized void logRequest(String method, String path) {
        requests.add(method + " " + path);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized int requestCount(String method, String path) {
        int count = 0;
        for (String request : requests) {
            if (request.equals(method + " " + path)) {
                count++;
            }
        }
        return count;
    }

    // Records, uploaded files and payments of the forms (FormApi, SubmitApi, FileApi).

    private long lastRecordId = 0;
    /** An uploaded file by its path: {"filename", "size", "application", "form", "field", "record"}. */
    private final Map<String, JSONObject> files = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    /** A form payment by its hosted page id. */
    final Map<String, JSONObject> payments = new HashMap<>();

    /** An ID that no record or subform row has. */
    synchronized String newRecordId() {
        if (lastRecordId == 0) {
            lastRecordId = largestRecordId(data);
        }
        return String.valueOf(++lastRecordId);
    }

    private static long largestRecordId(Object value) {
        long largest = 0;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : (Iterable<String>) object::keys) {
                largest = Math.max(largest, key.equals("ID") ? object.optLong(key) : largestRecordId(object.opt(key)));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                largest = Math.max(largest, largestRecordId(((JSONArray) value).opt(i)));
            }
        }
        return largest;
    }

    /** A random hex id, e.g. for a file or a payment. */
    synchronized String newId() {
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    /** Keeps an uploaded file, not yet of any record; its path is what records hold. */
    synchronized String storeFile(byte[] bytes, JSONObject info) throws JSONException {
        String path = newId() + "_" + info.optString("filename").replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, info.put("size", bytes.length));
        fileBytes.put(path, bytes);
        return path;
    }

    synchronized JSONObject fileAt(String path) {
        return files.get(path);
    }

    synchronized byte[] fileBytes(String path) {
        return fileBytes.get(path);
    }

    // Workspaces: those the user owns or is a member of.

    List<JSONObject> workspacesOf(JSONObject user) {
        String zuid = user.optString("zuid");
        List<JSONObject> workspaces = new ArrayList<>();
        for (JSONObject workspace : objects(data.optJSONArray("workspaces"))) {
            if (workspace.optString("owner").equals(zuid) || strings(workspace.optJSONArray("members")).contains(zuid)) {
                workspaces.add(workspace);
            }
        }
        return workspaces;
    }

    /** The user's workspace of that name; an error body for any other name. */
    JSONObject workspaceOf(JSONObject user, String name) {
        for (JSONObject workspace : workspacesOf(user)) {
            if (workspace.optString("name").equals(name)) {
                return workspace;
            }
        }
        throw new StubServer.ApiError(404, 2892, "No workspace named " + name);
    }

    static boolean isOwner(JSONObject user, JSONObject workspace) {
        return workspace.optString("owner").equals(user.optString("zuid"));
    }

    JSONObject defaultWorkspaceOf(JSONObject user) {
        return workspaceOf(user, user.optString("default_workspace"));
    }

    void setDefaultWorkspace(JSONObject user, JSONObject workspace) throws JSONException {
        user.put("default_workspace", workspace.optString("name"));
    }

    // Applications: those of the user's workspaces.

    /** The applications of one workspace of the user, or of all of them for a null name. */
    List<JSONObject> applicationsOf(JSONObject user, String workspaceName) {
        List<String> workspaceNames = new ArrayList<>();
        for (JSONObject workspace : workspaceName == null ? workspacesOf(user) : List.of(workspaceOf(user, workspaceName))) {
            workspaceNames.add(workspace.optString("name"));
        }
        List<JSONObject> applications = new ArrayList<>();
        for (JSONObject application : objects(data.optJSONArray("applications"))) {
            if (workspaceNames.contains(application.optString("workspace"))) {
                applications.add(application);
            }
        }
        return applications;
    }

    JSONObject applicationOf(JSONObject user, String workspaceName, String linkName) {
        for (JSONObject application : applicationsOf(user, workspaceName)) {
            if (application.optString("link_name").equals(linkName)) {
                return application;
            }
        }
        throw new StubServer.ApiError(404, 2892, "No application named " + linkName + " in " + workspaceName);
    }

    static JSONArray recordsOf(JSONObject form) throws JSONException {
        return list(form, "records");
    }

    /** The users of the application's workspace: its owner and members. */
    List<JSONObject> usersOf(JSONObject user, JSONObject application) {
        JSONObject workspace = workspaceOf(user, application.optString("workspace"));
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject other : objects(data.optJSONArray("users"))) {
            if (isOwner(other, workspace) || strings(workspace.optJSONArray("members")).contains(other.optString("zuid"))) {
                users.add(other);
            }
        }
        return users;
    }

    /** The user of the data file with that zuid; null for none. */
    JSONObject userByZuid(String zuid) {
        for (JSONObject other : objects(data.optJSONArray("users"))) {
            if (other.optString("zuid").equals(zuid)) {
                return other;
            }
        }
        return null;
    }

    /** The data file's list of that name, made when missing (comments, notifications, ...). */
    static JSONArray list(JSONObject owner, String name) throws JSONException {
        JSONArray list = owner.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            owner.put(name, list);
        }
        return list;
    }

    /** A form, report or page of the application, by link name; null when it has none such. */
    static JSONObject componentOf(JSONObject application, String linkName) {
        for (JSONObject section : objects(application.optJSONArray("sections"))) {
            for (JSONObject component : objects(section.optJSONArray("components"))) {
                if (component.optString("link_name").equals(linkName)) {
                    return component;
                }
            }
        }
        return null;
    }
}
