// Part of the platform's server stand-in (see StubServer): the files of a report's records, by
// the path a record's file field holds (see ServerState.fileAt): the download
// (ZCURL.getFileDownloadURL, fetched by NetworkUtil.downloadFile) and the preview details
// (ZCURLNew.getFilePreviewInfoUrl, read by JSONParserNew.parseFilePreviewInfoResponse).
package com.zoho.creator.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLConnection;

final class FileApi {

    private FileApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("GET", "/api/v1/{owner}/{app}/report/{view}/downloadfile", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            String filepath = fileOfReport(state, report, null, request.param("fieldLinkName"), request.requiredParam("filepath"));
            String contentType = URLConnection.guessContentTypeFromName(state.fileAt(filepath).optString("filename"));
            return Response.file(contentType == null ? "application/octet-stream" : contentType, state.fileBytes(filepath));
        });
        server.route("GET", "/api/v2/{owner}/{app}/report/{view}/{record}/filedetails", Format.JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            String filepath = fileOfReport(state, report, request.pathVar("record"), request.requiredParam("fieldname"), request.requiredParam("filepath"));
            return Response.json(200, new JSONObject().put("code", 3000).put("result", new JSONObject()
                    .put("preview_status", 1)
                    .put("file_size", String.valueOf(state.fileAt(filepath).optInt("size")))
                    .put("file_id", filepath.contains("_") ? filepath.substring(0, filepath.indexOf('_')) : filepath)));
        });
    }

    /**
     * The path, when a record of the report (that one, when given) holds the file in a field of
     * the report (that one, when given); an error body otherwise.
     */
    private static String fileOfReport(ServerState state, ReportRecords report, String recordId, String fieldLinkName, String filepath)
            throws JSONException {
        for (JSONObject record : report.records()) {
            if (recordId != null && !record.optString("ID").equals(recordId)) {
                continue;
            }
            for (JSONObject field : report.fields()) {
                String linkName = field.optString("link_name");
                if ((fieldLinkName == null || fieldLinkName.equals(linkName)) && record.optString(linkName).equals(filepath)
                        && state.fileAt(filepath) != null) {
                    return filepath;
                }
            }
        }
        throw new StubServer.ApiError(404, 2893, "No file " + filepath + " in " + report.linkName());
    }
}
