// Part of the platform's server stand-in (see StubServer): a file for an image, file, audio, video
// or signature field, uploaded before the record is sent (ZCURL.newFileUploadURL, posted as
// multipart by FileUploader) and answered as JSONParserNew.parseAndSetFileUploadResponseV2 reads
// it. The record then holds the file's path (SubmitApi links the file to it).
package com.zoho.creator.stubs.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UploadApi {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private UploadApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v1/{owner}/{app}/form/{form}/uploadfile", Format.JSON, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject form = FormMeta.formOf(application, request.pathVar("form"));
            request.requiredParam("formAccessType");
            String subForm = request.param("subformFieldName");
            String fieldPath = (subForm == null ? "" : subForm + ".") + request.requiredParam("fieldname");
            JSONObject field = FormMeta.fieldOf(form, fieldPath);
            if (field == null || !FormMeta.isMedia(field)) {
                throw new StubServer.ApiError(400, 2893, "No file field " + fieldPath + " in " + form.optString("link_name"));
            }
            String recordId = request.param("recordId");
            if (recordId != null && FormMeta.recordOf(form, recordId) == null) {
                throw new StubServer.ApiError(404, 2892, "No record " + recordId + " in " + form.optString("link_name"));
            }
            Part part = Part.of(request.bodyBytes);
            if (part == null || part.content.length == 0) {
                throw new StubServer.ApiError(400, 2893, "No file is sent");
            }
            String path = state.storeFile(part.content, new JSONObject().put("filename", part.fileName)
                    .put("application", application.optString("link_name")).put("form", form.optString("link_name"))
                    .put("field", fieldPath));
            return Response.json(200, new JSONObject().put("code", 3000).put("data", new JSONObject()
                    .put("filename", part.fileName).put("field", fieldPath).put("filepath", path).put("filesize", part.content.length)));
        });
    }

    /** The one part of a multipart body: "--boundary", its headers, a blank line, the file, "--boundary--". */
    private static final class Part {
        final String fileName;
        final byte[] content;

        private Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        static Part of(byte[] body) {
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.UTF_8), 0);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
            if (lineEnd == -1 || headersEnd == -1) {
                return null;
            }
            String boundary = new String(body, 0, lineEnd, StandardCharsets.UTF_8);
            String headers = new String(body, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8);
            int contentEnd = indexOf(body, ("\r\n" + boundary + "--").getBytes(StandardCharsets.UTF_8), headersEnd + 4);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (!boundary.startsWith("--") || contentEnd == -1 || !fileName.find()) {
                return null;
            }
            return new Part(fileName.group(1), Arrays.copyOfRange(body, headersEnd + 4, contentEnd));
        }

        private static int indexOf(byte[] bytes, byte[] sought, int from) {
            for (int i = from; i <= bytes.length - sought.length; i++) {
                if (Arrays.equals(bytes, i, i + sought.length, sought, 0, sought.length)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
