// Part of the platform's server stand-in (see StubServer): the comments of a report's records and
// their replies (ZCURL.getCommentsFetchURLForRecord, getAddCommentURLForRecord,
// getAddReplyCommentURLForRecord, getDeleteCommentURLForRecord) and the users a comment can
// mention, those of the application's workspace (ZCURL.getUsersListURLForCommentMention), as
// JSONParserKt reads them. A mention is "@{<zuid>}" in the text; the mentioned user gets a
// notification.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CommentApi {

    private static final String COMMENTS = "/api/v1/{owner}/{app}/report/{view}/{record}/comments";
    private static final Pattern MENTION = Pattern.compile("@\\{(\\w+)}");

    private CommentApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("GET", COMMENTS, Format.V1_JSON, (request, user) -> list(state, user, request, "-1"));
        server.route("GET", COMMENTS + "/{comment}/replies", Format.V1_JSON, (request, user) -> list(state, user, request, request.pathVar("comment")));
        server.route("POST", COMMENTS, Format.V1_JSON, (request, user) -> add(state, user, request, "-1"));
        server.route("POST", COMMENTS + "/{comment}/replies", Format.V1_JSON, (request, user) -> add(state, user, request, request.pathVar("comment")));
        server.route("DELETE", COMMENTS + "/{comment}", Format.V1_JSON, (request, user) -> {
            ReportRecords report = recordsReport(state, user, request);
            JSONObject comment = commentOf(report, request.pathVar("comment"));
            if (!comment.optString("author").equals(user.optString("zuid"))) {
                throw new StubServer.ApiError(403, 2945, "Only its author can delete a comment");
            }
            JSONArray comments = ServerState.list(report.application, "comments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                JSONObject other = comments.getJSONObject(i);
                if (other == comment || other.optString("parent_id").equals(comment.optString("id"))) {
                    comments.remove(i);
                }
            }
            return Response.json(200, new JSONObject().put("code", 3000).put("message", "The comment is deleted"));
        });
        server.route("GET", "/api/v1/{owner}/{app}/report/{view}/mentionusers", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            String search = request.param("searchkey");
            JSONArray users = new JSONArray();
            for (JSONObject other : state.usersOf(user, report.application)) {
                String text = (other.optString("display_name") + " " + ServerState.strings(other.optJSONArray("email_ids"))).toLowerCase(Locale.ROOT);
                if (search == null || text.contains(search.toLowerCase(Locale.ROOT))) {
                    users.put(userJson(other));
                }
            }
            return Response.json(200, new JSONObject().put("users", users));
        });
    }

    /** The report of the path, after checking that its record is there. */
    private static ReportRecords recordsReport(ServerState state, JSONObject user, Request request) throws JSONException {
        ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
        report.recordOrError(request.pathVar("record"));
        return report;
    }

    /** The application's "comments" of the report's record with that parent ("-1": none), oldest first. */
    private static List<JSONObject> commentsOf(ReportRecords report, String recordId, String parentId) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : ServerState.objects(report.application.optJSONArray("comments"))) {
            if (comment.optString("report").equals(report.linkName()) && comment.optString("record_id").equals(recordId)
                    && comment.optString("parent_id").equals(parentId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private static JSONObject commentOf(ReportRecords report, String commentId) {
        for (JSONObject comment : ServerState.objects(report.application.optJSONArray("comments"))) {
            if (comment.optString("id").equals(commentId) && comment.optString("report").equals(report.linkName())) {
                return comment;
            }
        }
        throw new StubServer.ApiError(404, 2893, "No comment " + commentId);
    }

    /** from (from 1) and limit: {"comments", "has_more", "total_count"} */
    private static Response list(ServerState state, JSONObject user, Request request, String parentId) throws JSONException {
        ReportRecords report = recordsReport(state, user, request);
        if (!parentId.equals("-1")) {
            commentOf(report, parentId);
        }
        List<JSONObject> comments = commentsOf(report, request.pathVar("record"), parentId);
        int from = Math.max(Integer.parseInt(request.requiredParam("from")), 1) - 1;
        int to = Math.min(comments.size(), from + Integer.parseInt(request.requiredParam("limit")));
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.put(commentJson(state, report, user, comments.get(i)));
        }
        return Response.json(200, new JSONObject().put("comments", page).put("has_more", to < comments.size())
                .put("total_count", comments.size()));
    }

    /** {"data": {"comment": text}}: the new comment, or reply to the parent. */
    private static Response add(ServerState state, JSONObject user, Request request, String parentId) throws JSONException {
        ReportRecords report = recordsReport(state, user, request);
        if (!parentId.equals("-1")) {
            commentOf(report, parentId);
        }
        String content = new JSONObject(request.body).getJSONObject("data").getString("comment");
        if (content.trim().isEmpty()) {
            throw new StubServer.ApiError(400, 2893, "A comment needs some text");
        }
        SimpleDateFormat createdTime = new SimpleDateFormat(report.application.optString("date_format") + " HH:mm:ss", Locale.ENGLISH);
        createdTime.setTimeZone(report.timeZone());
        JSONObject comment = new JSONObject()
                .put("id", state.newRecordId())
                .put("report", report.linkName())
                .put("record_id", request.pathVar("record"))
                .put("parent_id", parentId)
                .put("author", user.optString("zuid"))
                .put("content", content)
                .put("created_time", createdTime.format(new Date()));
        ServerState.list(report.application, "comments").put(comment);
        Matcher mention = MENTION.matcher(content);
        while (mention.find()) {
            JSONObject mentioned = state.userByZuid(mention.group(1));
            if (mentioned == null || !state.usersOf(user, report.application).contains(mentioned)) {
                throw new StubServer.ApiError(400, 2893, "No user " + mention.group(1) + " to mention");
            }
            // A user who mentions themselves gets no notification; every other mentioned user gets
            // an entry added to their "notifications" list in ServerState, with notificationtype
            // "1", rather than a push sent to a device.
            if (mentioned != user) {
                ServerState.list(mentioned, "notifications").put(new JSONObject()
                        .put("title", report.report.optString("display_name"))
                        .put("message", user.optString("display_name") + " mentioned you in a comment")
                        .put("rfid", request.pathVar("record"))
                        .put("ownername", request.pathVar("owner"))
                        .put("timestamp", String.valueOf(System.currentTimeMillis()))
                        .put("notificationtype", "1"));
            }
        }
        return Response.json(200, new JSONObject().put("comment", commentJson(state, report, user, comment)));
    }

    private static JSONObject commentJson(ServerState state, ReportRecords report, JSONObject user, JSONObject comment) throws JSONException {
        JSONObject author = state.userByZuid(comment.optString("author"));
        return new JSONObject()
                .put("id", Long.parseLong(comment.optString("id")))
                .put("parent_id", Long.parseLong(comment.optString("parent_id")))
                .put("author", author == null ? new JSONObject().put("id", comment.optString("author")) : userJson(author))
                .put("content", comment.optString("content"))
                .put("created_time", comment.optString("created_time"))
                .put("replies_count", commentsOf(report, comment.optString("record_id"), comment.optString("id")).size())
                .put("can_delete", comment.optString("author").equals(user.optString("zuid")));
    }

    private static JSONObject userJson(JSONObject user) throws JSONException {
        List<String> emails = ServerState.strings(user.optJSONArray("email_ids"));
        return new JSONObject().put("id", user.optString("zuid")).put("name", user.optString("display_name"))
                .put("email", emails.isEmpty() ? "" : emails.get(0));
    }
}
