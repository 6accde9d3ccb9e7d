// Part of the platform's server stand-in (see StubServer): a report's layout and records
// (ZCURL.viewURL, read by JSONParserKt.parseForView and parseAndAddRecords: list, calendar,
// timeline, map, kanban and pivot reports, with search, filters, sorting, grouping and paging),
// the records of a summary's related block (ZCURL.relatedViewUrl), their count (ZCURL.recordCount),
// the aggregates of their number columns (ZCURL.getReportAggregateSummaryUrl, read by
// JSONParserKt.parseReportAggregateSummary), the audit of a print or export
// (ZCURL.printExportAuditURL), a pivot report's page (ZCURL.pivotViewURL, read by
// XMLParserKt.parsePivotViewURL), the export of its records (ZCURLNew.getExportReportAPIV2; a PDF
// by PDFBox, an XLS by POI) and the print view or PDF of records (ZCURL.printViewURL).
package com.zoho.creator.stubs.server;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ReportApi {

    private static final String REPORT = "/api/v1/{owner}/{app}/report/{view}";

    private ReportApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", REPORT, Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.json(200, view(server, report, request));
        });
        server.route("POST", REPORT + "/count", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.json(200, new JSONObject().put("count", report.select(request).size()));
        });
        server.route("POST", REPORT + "/aggregate", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.json(200, new JSONObject().put("summary", aggregateSummary(report, report.select(request))));
        });
        server.route("POST", REPORT + "/pivot", Format.XML, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return Response.xml(200, new Xml().open("response").open("result")
                    .element("reportsUrl", pivotPageUrl(server, report, request)).close("result").close("response"));
        });
        server.route("GET", REPORT + "/pivotview", Format.V1_JSON, (request, user) ->
                Response.html(200, pivotPage(ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view")))));
        server.route("GET", "/api/v2/{owner}/{app}/report/{view}/export", Format.JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            return export(report, selectedOrAll(report, request, request.param("zc_SelectedRecId")), request.requiredParam("filetype"));
        });
        // the records of a related block of a record's summary: the related report's records whose
        // field (the block's, in the report's layouts) holds the record's ID
        server.route("POST", REPORT + "/relatedview", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            JSONObject block = relatedBlock(report, request.requiredParam("blockIdentifier"));
            ReportRecords related = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), block.optString("report"));
            List<JSONObject> selected = new ArrayList<>();
            for (JSONObject record : related.select(request)) {
                if (record.optString(block.optString("field")).equals(request.requiredParam("recLinkID"))) {
                    selected.add(record);
                }
            }
            JSONObject view = new JSONObject();
            if ("true".equals(request.param("viewmeta"))) {
                view.put("meta", meta(server, related, request, selected.size()));
            }
            JSONArray data = new JSONArray();
            for (JSONObject record : ReportRecords.page(selected, request)) {
                data.put(related.recordJson(record));
            }
            return Response.json(200, view.put("data", data));
        });
        // the audit of a print or export, which the report's permission allows
        server.route("POST", REPORT + "/audit", Format.V1_JSON, (request, user) -> {
            ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
            JSONObject permissions = report.report.optJSONObject("permissions");
            boolean allowed = permissions == null || permissions.optBoolean(request.requiredParam("action"), true);
            return Response.json(200, new JSONObject().put("code", allowed ? 3000 : 2899));
        });
        // posted for the print view, got (downloaded) for the PDF
        for (String method : new String[]{"POST", "GET"}) {
            server.route(method, REPORT + "/print", Format.V1_JSON, (request, user) -> {
                ReportRecords report = ReportRecords.of(state, user, request.pathVar("owner"), request.pathVar("app"), request.pathVar("view"));
                List<JSONObject> records = selectedOrAll(report, request, request.requiredParam("ID"));
                return "true".equals(request.param("isPdf")) ? Response.text(200, "application/pdf", pdf(printLines(report, records)))
                        : Response.html(200, printPage(report, records));
            });
        }
    }

    /**
     * The report JSON: its "meta" when viewmeta is true, with the report's mobile layout
     * ("layouts", ZML, when the data file gives one), then the records the request selects
     * ("data", one page), or for a kanban report each column's page ("kanbanData").
     */
    private static JSONObject view(StubServer server, ReportRecords report, Request request) throws JSONException {
        JSONObject view = new JSONObject();
        List<JSONObject> selected = report.select(request);
        if ("true".equals(request.param("viewmeta"))) {
            view.put("meta", meta(server, report, request, selected.size()));
            view.putOpt("layouts", report.report.optString("layouts", null));
        }
        if (report.type().startsWith("pivot")) {
            return view;
        }
        if (report.type().equals("kanban")) {
            view.put("kanbanData", kanbanData(report, request, selected));
            return view;
        }
        JSONArray data = new JSONArray();
        for (JSONObject record : ReportRecords.page(selected, request)) {
            data.put(report.recordJson(record));
        }
        return view.put("data", data);
    }

    private static JSONObject meta(StubServer server, ReportRecords report, Request request, int totalRecords) throws JSONException {
        JSONObject permissions = new JSONObject();
        JSONObject given = report.report.optJSONObject("permissions");
        for (String permission : new String[]{"add", "edit", "delete", "duplicate", "bulk_edit", "export", "print"}) {
            permissions.put(permission, given == null || given.optBoolean(permission, true));
        }
        JSONArray fields = new JSONArray();
        for (JSONObject field : report.fields()) {
            fields.put(new JSONObject()
                    .put("link_name", field.optString("link_name"))
                    .put("display_name", field.optString("display_name"))
                    .put("type", FormMeta.typeNumber(field.optString("type")))
                    .put("is_hidden", false)
                    .put("is_lookup", FormMeta.isLookup(field))
                    .put("link_to_map", field.optBoolean("link_to_map")));
        }
        JSONObject meta = new JSONObject()
                .put("display_name", report.report.optString("display_name"))
                .put("link_name", report.linkName())
                .put("base_form_link_name", report.form.optString("link_name"))
                .put("date_format", report.application.optString("date_format"))
                .put("time_zone", report.application.optString("time_zone"))
                .put("total_records", totalRecords)
                .put("permissions", permissions)
                .put("fields", fields)
                .put("filters", filters(report))
                .put("custom_filters", customFilters(report))
                .put("custom_actions", customActions(report))
                .put("aggregate_summary", !numberFields(report).isEmpty());
        if (report.report.has("groupby")) {
            meta.put("groupby", report.report.optJSONArray("groupby"));
        }
        if (report.report.has("date_field")) {
            meta.put("start_date_field", report.report.optString("date_field"))
                    .put("end_date_field", report.report.optString("end_date_field"))
                    .put("event_title_field", report.fields().get(0).optString("link_name"));
        }
        if (report.type().equals("kanban")) {
            JSONArray kanbanColumns = new JSONArray();
            for (String choice : ServerState.strings(report.fieldOrError(report.report.optString("group_by")).optJSONArray("choices"))) {
                kanbanColumns.put(new JSONObject().put("title", choice).put("key", choice).put("value_type", 1));
            }
            meta.put("kanban_columns", kanbanColumns).put("kanban_group_field", report.report.optString("group_by"));
        }
        if (report.type().startsWith("pivot")) {
            meta.put("url", pivotPageUrl(server, report, request));
        }
        return meta;
    }

    /**
     * The related block of the report's detail view (in its layouts) that the identifier names: its
     * report (viewlinkname) and the field of that report's form that holds a record's ID (fieldname).
     */
    private static JSONObject relatedBlock(ReportRecords report, String identifier) {
        try {
            org.w3c.dom.NodeList blocks = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(report.report.optString("layouts", "<zml/>"))))
                    .getElementsByTagName("datablock");
            for (int i = 0; i < blocks.getLength(); i++) {
                org.w3c.dom.Element block = (org.w3c.dom.Element) blocks.item(i);
                if (block.getAttribute("blocktype").equals("2") && block.getAttribute("identifier").equals(identifier)) {
                    return new JSONObject().put("report", block.getAttribute("viewlinkname")).put("field", block.getAttribute("fieldname"));
                }
            }
        } catch (Exception e) {
            throw new StubServer.ApiError(400, 2893, "No layouts in " + report.linkName());
        }
        throw new StubServer.ApiError(400, 2893, "No related block " + identifier + " in " + report.linkName());
    }

    /** [{"link_name", "display_name", "values": [{"value", "display_value"}]}] */
    private static JSONArray filters(ReportRecords report) throws JSONException {
        JSONArray filters = new JSONArray();
        for (String linkName : ServerState.strings(report.report.optJSONArray("filters"))) {
            JSONObject field = report.fieldOrError(linkName);
            JSONArray values = new JSONArray();
            for (String value : report.filterValues(field)) {
                values.put(new JSONObject().put("value", value).put("display_value", value));
            }
            filters.put(new JSONObject().put("link_name", linkName).put("display_name", field.optString("display_name")).put("values", values));
        }
        return filters;
    }

    /** [{"id", "name"}] */
    private static JSONArray customFilters(ReportRecords report) throws JSONException {
        JSONArray customFilters = new JSONArray();
        for (JSONObject customFilter : ServerState.objects(report.report.optJSONArray("custom_filters"))) {
            customFilters.put(new JSONObject().put("id", customFilter.optLong("id")).put("name", customFilter.optString("name")));
        }
        return customFilters;
    }

    /** [{"id", "display_name", "link_name", "criteria" (whether it has any), "position"}] */
    private static JSONArray customActions(ReportRecords report) throws JSONException {
        JSONArray customActions = new JSONArray();
        for (JSONObject customAction : ServerState.objects(report.report.optJSONArray("custom_actions"))) {
            customActions.put(new JSONObject()
                    .put("id", customAction.optLong("id"))
                    .put("display_name", customAction.optString("display_name"))
                    .put("link_name", customAction.optString("link_name"))
                    .put("criteria", customAction.has("criteria"))
                    .put("position", customAction.optInt("position", 1)));
        }
        return customActions;
    }

    /** The report's fields of numbers, which its aggregate summary sums. */
    private static List<JSONObject> numberFields(ReportRecords report) {
        List<JSONObject> numberFields = new ArrayList<>();
        for (JSONObject field : report.fields()) {
            if (List.of("NUMBER", "DECIMAL", "PERCENTAGE", "CURRENCY").contains(field.optString("type"))) {
                numberFields.add(field);
            }
        }
        return numberFields;
    }

    /**
     * [{"display_name", "sum", "average", "min", "max"}] of each number field over the records
     * that have a value in it, with two decimals; a field with no values has only its name.
     */
    private static JSONArray aggregateSummary(ReportRecords report, List<JSONObject> records) throws JSONException {
        JSONArray summary = new JSONArray();
        for (JSONObject field : numberFields(report)) {
            List<BigDecimal> values = new ArrayList<>();
            for (JSONObject record : records) {
                String text = report.text(field, record.opt(field.optString("link_name")));
                if (!text.isEmpty()) {
                    values.add(new BigDecimal(text));
                }
            }
            JSONObject columnSummary = new JSONObject().put("display_name", field.optString("display_name"));
            if (!values.isEmpty()) {
                BigDecimal sum = values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
                columnSummary.put("sum", sum.setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .put("average", sum.divide(BigDecimal.valueOf(values.size()), 2, RoundingMode.HALF_UP).toPlainString())
                        .put("min", Collections.min(values).setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .put("max", Collections.max(values).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            summary.put(columnSummary);
        }
        return summary;
    }

    /**
     * [{"key", "total", "data"}] for the columns of categoriesArray ([{"title", "key", "valType"}]),
     * or for every column of the report's group field; each a page of fromIDX and toIDX, or without
     * them its first 20 records (a column takes a batch of 20 as a page and asks for the next).
     */
    private static JSONArray kanbanData(ReportRecords report, Request request, List<JSONObject> selected) throws JSONException {
        JSONObject groupField = report.fieldOrError(report.report.optString("group_by"));
        List<String> keys = new ArrayList<>();
        String categories = request.param("categoriesArray");
        if (categories != null) {
            for (JSONObject category : ServerState.objects(new JSONArray(categories))) {
                keys.add(category.optString("key"));
            }
        } else {
            keys.addAll(ServerState.strings(groupField.optJSONArray("choices")));
        }
        JSONArray kanbanData = new JSONArray();
        for (String key : keys) {
            List<JSONObject> inColumn = new ArrayList<>();
            for (JSONObject record : selected) {
                if (report.text(groupField, record.opt(groupField.optString("link_name"))).equals(key)) {
                    inColumn.add(record);
                }
            }
            JSONArray data = new JSONArray();
            boolean paged = request.param("fromIDX") != null && request.param("toIDX") != null;
            for (JSONObject record : paged ? ReportRecords.page(inColumn, request) : inColumn.subList(0, Math.min(inColumn.size(), 20))) {
                data.put(report.recordJson(record));
            }
            kanbanData.put(new JSONObject().put("key", key).put("total", inColumn.size()).put("data", data));
        }
        return kanbanData;
    }

    /**
     * The address of the pivot report's page on this server, signed with the caller's token (the
     * app shows it in a web view, which sends nothing else).
     */
    private static String pivotPageUrl(StubServer server, ReportRecords report, Request request) {
        return "http://" + server.getAddress() + "/api/v1/" + request.pathVar("owner") + "/" + request.pathVar("app")
                + "/report/" + report.linkName() + "/pivotview?authtoken=" + request.token();
    }

    /** A pivot table: a row per value of the "rows" fields, with the sum of each "values" field. */
    private static String pivotPage(ReportRecords report) throws JSONException {
        List<String> rowFields = ServerState.strings(report.report.optJSONArray("rows"));
        List<String> valueFields = ServerState.strings(report.report.optJSONArray("values"));
        Map<String, double[]> sums = new java.util.TreeMap<>();
        for (JSONObject record : report.records()) {
            List<String> rowValues = new ArrayList<>();
            for (String rowField : rowFields) {
                rowValues.add(report.text(report.fieldOrError(rowField), record.opt(rowField)));
            }
            double[] rowSums = sums.computeIfAbsent(String.join(" / ", rowValues), key -> new double[valueFields.size()]);
            for (int i = 0; i < valueFields.size(); i++) {
                String value = report.text(report.fieldOrError(valueFields.get(i)), record.opt(valueFields.get(i)));
                rowSums[i] += value.isEmpty() ? 0 : Double.parseDouble(value);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(report.report.optString("display_name")))
                .append("</h1><table><tr><th>").append(escape(String.join(" / ", rowFields))).append("</th>");
        for (String valueField : valueFields) {
            html.append("<th>Sum of ").append(escape(valueField)).append("</th>");
        }
        html.append("</tr>");
        for (Map.Entry<String, double[]> row : sums.entrySet()) {
            html.append("<tr><td>").append(escape(row.getKey())).append("</td>");
            for (double sum : row.getValue()) {
                html.append("<td>").append(String.format(java.util.Locale.ROOT, "%.2f", sum)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** The records of the comma-joined IDs, or the request's selection when none are named. */
    private static List<JSONObject> selectedOrAll(ReportRecords report, Request request, String ids) throws JSONException {
        if (ids == null || ids.isEmpty()) {
            return report.select(request);
        }
        List<JSONObject> records = new ArrayList<>();
        for (String id : ids.split(",")) {
            records.add(report.recordOrError(id.trim()));
        }
        return records;
    }

    /** The records as a file: csv, tsv, json, pdf or xls, with the report's columns. */
    private static Response export(ReportRecords report, List<JSONObject> records, String fileType) throws JSONException, IOException {
        List<JSONObject> fields = report.fields();
        if (fileType.equals("json")) {
            JSONArray rows = new JSONArray();
            for (JSONObject record : records) {
                JSONObject row = new JSONObject().put("ID", record.optString("ID"));
                for (JSONObject field : fields) {
                    row.put(field.optString("link_name"), report.text(field, record.opt(field.optString("link_name"))));
                }
                rows.put(row);
            }
            return Response.text(200, "application/json", new JSONObject().put(report.linkName(), rows).toString());
        }
        // a row of the columns' names, then a row a record
        List<List<String>> rows = new ArrayList<>();
        rows.add(new ArrayList<>());
        for (JSONObject field : fields) {
            rows.get(0).add(field.optString("display_name"));
        }
        for (JSONObject record : records) {
            List<String> row = new ArrayList<>();
            for (JSONObject field : fields) {
                row.add(report.text(field, record.opt(field.optString("link_name"))));
            }
            rows.add(row);
        }
        if (fileType.equals("pdf")) {
            return Response.file("application/pdf", pdfTable(rows));
        }
        if (fileType.equals("xls")) {
            return Response.file("application/vnd.ms-excel", xls(report.report.optString("display_name"), rows));
        }
        if (!fileType.equals("csv") && !fileType.equals("tsv")) {
            throw new StubServer.ApiError(400, 2893, "Reports are not exported as " + fileType);
        }
        String separator = fileType.equals("csv") ? "," : "\t";
        StringBuilder file = new StringBuilder();
        for (List<String> row : rows) {
            List<String> cells = new ArrayList<>();
            for (String cell : row) {
                cells.add(quote(cell, separator));
            }
            file.append(String.join(separator, cells)).append("\r\n");
        }
        return Response.text(200, fileType.equals("csv") ? "text/csv" : "text/tab-separated-values", file.toString());
    }

    /** The rows as a table in a PDF (PDFBox), on as many A4 landscape pages as they take. */
    private static byte[] pdfTable(List<List<String>> rows) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDRectangle paper = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());
            int rowsAPage = (int) (paper.getHeight() - 80) / 16;
            for (int first = 0; first < rows.size(); first += rowsAPage) {
                PDPage page = new PDPage(paper);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                    for (int r = first; r < Math.min(rows.size(), first + rowsAPage); r++) {
                        List<String> row = rows.get(r);
                        for (int c = 0; c < row.size(); c++) {
                            content.beginText();
                            content.newLineAtOffset(40 + c * (paper.getWidth() - 80) / row.size(), paper.getHeight() - 40 - 16 * (r - first + 1));
                            // Helvetica's encoding has Latin-1's letters
                            content.showText(row.get(c).replaceAll("[^\\x20-\\x7e\\xa0-\\xff]", "?"));
                            content.endText();
                        }
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /** The rows in an XLS workbook (POI's HSSF), on a sheet named after the report. */
    private static byte[] xls(String sheetName, List<List<String>> rows) throws IOException {
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            HSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));
            for (int r = 0; r < rows.size(); r++) {
                HSSFRow row = sheet.createRow(r);
                for (int c = 0; c < rows.get(r).size(); c++) {
                    row.createCell(c).setCellValue(rows.get(r).get(c));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            return out.toByteArray();
        }
    }

    private static String quote(String cell, String separator) {
        return cell.contains(separator) || cell.contains("\"") || cell.contains("\n") ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell;
    }

    /** Each record: its fields' display names and values, one per line. */
    private static List<String> printLines(ReportRecords report, List<JSONObject> records) throws JSONException {
        List<String> lines = new ArrayList<>();
        lines.add(report.report.optString("display_name"));
        for (JSONObject record : records) {
            lines.add("");
            for (JSONObject field : report.fields()) {
                lines.add(field.optString("display_name") + ": " + report.text(field, record.opt(field.optString("link_name"))));
            }
        }
        return lines;
    }

    private static String printPage(ReportRecords report, List<JSONObject> records) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(report.report.optString("display_name"))).append("</h1>");
        for (JSONObject record : records) {
            html.append("<table>");
            for (JSONObject field : report.fields()) {
                html.append("<tr><th>").append(escape(field.optString("display_name"))).append("</th><td>")
                        .append(escape(report.text(field, record.opt(field.optString("link_name"))))).append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF document with the lines as text. */
    private static String pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String line : lines) {
            content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                    .replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
        }
        content.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        return pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n").toString();
    }
}
