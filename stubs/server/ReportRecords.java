// Part of the platform's server stand-in (see StubServer): one report of an application with the
// records of its form, as the report calls select them (criteria, filters, search, sort, group,
// paging) and as the v1 report JSON (JSONParserKt.parseForView, parseAndAddRecords) reads them.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class ReportRecords {

    private static final List<String> NUMBER_TYPES = List.of("NUMBER", "DECIMAL", "PERCENTAGE", "CURRENCY", "AUTO_NUMBER");
    private static final List<String> CALENDAR_TYPES = List.of("calendar", "timeline");
    /** The separators of a filter's values: record fetches send the first, the count the second. */
    private static final String[] FILTER_VALUE_SEPARATORS = {"@#zoho-comma#@", "@zohocomma@"};

    final ServerState state;
    final JSONObject application;
    final JSONObject report;
    final JSONObject form;

    private ReportRecords(ServerState state, JSONObject application, JSONObject report, JSONObject form) {
        this.state = state;
        this.application = application;
        this.report = report;
        this.form = form;
    }

    static ReportRecords of(ServerState state, JSONObject application, JSONObject report, JSONObject form) {
        return new ReportRecords(state, application, report, form);
    }

    /** The report of that link name in the user's application; an error body for any other name. */
    static ReportRecords of(ServerState state, JSONObject user, String owner, String appLinkName, String viewLinkName) {
        JSONObject application = state.applicationOf(user, owner, appLinkName);
        JSONObject report = FormMeta.reportOf(application, viewLinkName);
        return new ReportRecords(state, application, report, FormMeta.formOf(application, report.optString("form")));
    }

    String type() {
        return report.optString("type");
    }

    String linkName() {
        return report.optString("link_name");
    }

    // The report's columns: the form's fields that the report lists.

    List<JSONObject> fields() {
        List<JSONObject> fields = new ArrayList<>();
        for (String linkName : ServerState.strings(report.optJSONArray("fields"))) {
            JSONObject field = FormMeta.fieldOf(form, linkName);
            if (field != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    JSONObject fieldOrError(String linkName) {
        JSONObject field = FormMeta.fieldOf(form, linkName);
        if (field == null) {
            throw new StubServer.ApiError(400, 2893, "No field " + linkName + " in " + form.optString("link_name"));
        }
        return field;
    }

    // The records.

    List<JSONObject> records() throws JSONException {
        return ServerState.objects(ServerState.recordsOf(form));
    }

    JSONObject recordOrError(String id) {
        JSONObject record = FormMeta.recordOf(form, id);
        if (record == null) {
            throw new StubServer.ApiError(404, 2893, "No record " + id + " in " + linkName());
        }
        return record;
    }

    /** Removes the record from its form; false when the form has none of that ID. */
    boolean removeRecord(String id) throws JSONException {
        JSONArray records = ServerState.recordsOf(form);
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString("ID").equals(id)) {
                records.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The records that the request's criteria select, in the order it asks for: the custom filter
     * and the filters of filterVal, the search conditions (searchCrit with "<field>" and
     * "<field>_op"), one record (recordId), a calendar's month, a map's distance; then groupBy (else
     * the report's own grouping) and sortBy. Paging is left to the caller.
     */
    List<JSONObject> select(Request request) throws JSONException {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject record : records()) {
            if (isSelected(record, request)) {
                selected.add(record);
            }
        }
        List<String[]> order = new ArrayList<>();
        order.addAll(sortEntries(request.param("groupBy") != null ? request.param("groupBy") : defaultGroupBy()));
        order.addAll(sortEntries(request.param("sortBy")));
        for (int i = order.size() - 1; i >= 0; i--) {
            String[] entry = order.get(i);
            Comparator<JSONObject> comparator = comparator(fieldOrError(entry[0]));
            selected.sort("false".equals(entry[1]) ? comparator.reversed() : comparator);
        }
        return selected;
    }

    /** The report's own grouping ("groupby" in the data file), ascending, for a request that names none. */
    private String defaultGroupBy() {
        StringBuilder groupBy = new StringBuilder();
        for (String linkName : ServerState.strings(report.optJSONArray("groupby"))) {
            groupBy.append(linkName).append(":true;");
        }
        return groupBy.toString();
    }

    private boolean isSelected(JSONObject record, Request request) throws JSONException {
        String recordId = request.param("recordId");
        if (recordId != null && !recordId.isEmpty() && !record.optString("ID").equals(recordId)) {
            return false;
        }
        if (!matchesFilters(record, request.param("filterVal"))) {
            return false;
        }
        for (JSONObject field : ServerState.objects(form.optJSONArray("fields"))) {
            String linkName = field.optString("link_name");
            String operator = request.param(linkName + "_op");
            if (operator != null && !operator.isEmpty()
                    && !matches(field, record.opt(linkName), Integer.parseInt(operator), searchValues(request.param(linkName)))) {
                return false;
            }
        }
        if (CALENDAR_TYPES.contains(type()) && request.param("month") != null && request.param("year") != null) {
            Long date = millis(fieldOrError(report.optString("date_field")), record.opt(report.optString("date_field")));
            Calendar month = Calendar.getInstance(timeZone(), Locale.ENGLISH);
            month.clear();
            month.set(Integer.parseInt(request.param("year")), Integer.parseInt(request.param("month")), 1);
            long start = month.getTimeInMillis();
            month.add(Calendar.MONTH, 1);
            if (date == null || date < start || date >= month.getTimeInMillis()) {
                return false;
            }
        }
        if (type().equals("map") && request.param("zc-distance") != null) {
            double[] place = coordinates(record);
            double latitude = request.param("zc-latitude") != null ? Double.parseDouble(request.param("zc-latitude")) : report.optDouble("latitude");
            double longitude = request.param("zc-longitude") != null ? Double.parseDouble(request.param("zc-longitude")) : report.optDouble("longitude");
            double radius = Double.parseDouble(request.param("zc-distance"));
            // units 1: kilometres, else miles
            double earthRadius = "1".equals(request.param("zc-units")) ? 6371.0 : 3958.8;
            return place != null && distance(latitude, longitude, place[0], place[1], earthRadius) <= radius;
        }
        return true;
    }

    /**
     * filterVal: "CustomFilter:<id>;<field>:<value><separator><value>;", a record passes the custom
     * filter's criteria and, for each field, has one of its values.
     */
    private boolean matchesFilters(JSONObject record, String filterVal) throws JSONException {
        if (filterVal == null || filterVal.isEmpty()) {
            return true;
        }
        for (String entry : filterVal.split(";")) {
            int colon = entry.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String name = entry.substring(0, colon);
            String values = entry.substring(colon + 1);
            if (name.equals("CustomFilter")) {
                if (!matchesCriteria(record, customFilter(values).optJSONArray("criteria"))) {
                    return false;
                }
            } else {
                JSONObject field = fieldOrError(name);
                List<String> wanted = new ArrayList<>(List.of(values));
                for (String separator : FILTER_VALUE_SEPARATORS) {
                    List<String> split = new ArrayList<>();
                    for (String value : wanted) {
                        split.addAll(Arrays.asList(value.split(java.util.regex.Pattern.quote(separator), -1)));
                    }
                    wanted = split;
                }
                if (!matches(field, record.opt(name), 18, wanted)) {
                    return false;
                }
            }
        }
        return true;
    }

    private JSONObject customFilter(String id) {
        for (JSONObject customFilter : ServerState.objects(report.optJSONArray("custom_filters"))) {
            if (customFilter.optString("id").equals(id)) {
                return customFilter;
            }
        }
        throw new StubServer.ApiError(400, 2893, "No custom filter " + id + " in " + linkName());
    }

    /** Criteria of the data file: [{"field", "op", "value"}], all of which the record meets. */
    boolean matchesCriteria(JSONObject record, JSONArray criteria) throws JSONException {
        for (JSONObject condition : ServerState.objects(criteria)) {
            String linkName = condition.optString("field");
            if (!matches(fieldOrError(linkName), record.opt(linkName), condition.optInt("op"), List.of(condition.optString("value")))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A search value as the app sends it: a JSON array (["a","b"]) or, from the record count, the
     * hand-quoted ["a"@zohocomma@"b"]; none at all for the operators that take no value.
     */
    private static List<String> searchValues(String param) {
        List<String> values = new ArrayList<>();
        if (param == null) {
            return values;
        }
        try {
            values.addAll(ServerState.strings(new JSONArray(param)));
        } catch (JSONException e) {
            String inner = param.startsWith("[") && param.endsWith("]") ? param.substring(1, param.length() - 1) : param;
            for (String value : inner.split("@zohocomma@")) {
                values.add(value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value);
            }
        }
        return values;
    }

    /**
     * Whether a value of the field meets a search operator (as ZCCondition numbers them): 18 is,
     * 19 is not, 20-23 less/greater (or equal), 24 starts with, 25 ends with, 26 contains,
     * 27 does not contain, 28 like, 29 is empty, 30 is not empty, 49 checked, 50 not checked,
     * 58 between "from;to". Several values: any of them (for "is not", none of them).
     */
    boolean matches(JSONObject field, Object value, int operator, List<String> wanted) {
        List<String> texts = FormMeta.isMultiChoice(field) && value instanceof JSONArray
                ? ServerState.strings((JSONArray) value) : List.of(text(field, value));
        switch (operator) {
            case 18:
            case 19: {
                boolean found = false;
                for (String text : texts) {
                    for (String one : wanted) {
                        found |= compare(field, text, one) == 0;
                    }
                }
                return found == (operator == 18);
            }
            case 20:
            case 21:
            case 22:
            case 23: {
                if (wanted.isEmpty() || text(field, value).isEmpty()) {
                    return false;
                }
                int comparison = compare(field, text(field, value), wanted.get(0));
                return operator == 20 ? comparison < 0 : operator == 21 ? comparison > 0 : operator == 22 ? comparison <= 0 : comparison >= 0;
            }
            case 24:
            case 25:
            case 26:
            case 27:
            case 28: {
                String text = String.join(", ", texts).toLowerCase(Locale.ROOT);
                boolean found = false;
                for (String one : wanted) {
                    String part = one.toLowerCase(Locale.ROOT);
                    found |= operator == 24 ? text.startsWith(part) : operator == 25 ? text.endsWith(part) : text.contains(part);
                }
                return found == (operator != 27);
            }
            case 29:
                return text(field, value).isEmpty();
            case 30:
                return !text(field, value).isEmpty();
            case 49:
                return text(field, value).equals("true");
            case 50:
                return !text(field, value).equals("true");
            case 58: {
                String[] bounds = wanted.isEmpty() ? new String[0] : wanted.get(0).split(";", -1);
                if (bounds.length != 2 || text(field, value).isEmpty()) {
                    return false;
                }
                String text = text(field, value);
                return (bounds[0].isEmpty() || compare(field, text, bounds[0]) >= 0) && (bounds[1].isEmpty() || compare(field, text, bounds[1]) <= 0);
            }
            default:
                throw new StubServer.ApiError(400, 2893, "The search operator " + operator + " is not supported");
        }
    }

    /** Compares two texts of the field: numbers as numbers, dates as dates, others ignoring case. */
    private int compare(JSONObject field, String a, String b) {
        String type = field.optString("type");
        try {
            if (NUMBER_TYPES.contains(type)) {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            }
            if (type.equals("DATE") || type.equals("DATE_TIME")) {
                Long first = millis(field, a);
                Long second = millis(field, b);
                if (first != null && second != null) {
                    return Long.compare(first, second);
                }
            }
        } catch (NumberFormatException e) {
            // not a number: compared as text
        }
        return a.compareToIgnoreCase(b);
    }

    private Comparator<JSONObject> comparator(JSONObject field) {
        String linkName = field.optString("link_name");
        return (first, second) -> compare(field, text(field, first.opt(linkName)), text(field, second.opt(linkName)));
    }

    /** groupBy and sortBy: "<field>:<ascending>;" entries, in order. */
    private static List<String[]> sortEntries(String param) {
        List<String[]> entries = new ArrayList<>();
        if (param != null) {
            for (String entry : param.split(";")) {
                int colon = entry.lastIndexOf(':');
                if (colon > 0) {
                    entries.add(new String[]{entry.substring(0, colon), entry.substring(colon + 1)});
                }
            }
        }
        return entries;
    }

    /** The page that fromIDX (from 1) and toIDX (a count) ask for; all records without them. */
    static List<JSONObject> page(List<JSONObject> records, Request request) {
        String from = request.param("fromIDX");
        String count = request.param("toIDX");
        if (from == null || count == null) {
            return records;
        }
        int start = Math.max(Integer.parseInt(from), 1) - 1;
        int end = Math.min(records.size(), start + Math.max(Integer.parseInt(count), 0));
        return start >= end ? new ArrayList<>() : new ArrayList<>(records.subList(start, end));
    }

    // Values: as the data file keeps them, as text, and as the report's JSON sends them.

    /**
     * A value as text: dates in the application's format, a name or address joined, choices and
     * subform rows by ", " and "; ", a URL's address, a lookup's display value.
     */
    String text(JSONObject field, Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        String type = field.optString("type");
        if (FormMeta.isLookup(field)) {
            JSONObject lookupForm = ServerState.componentOf(application, field.optJSONObject("lookup").optString("form"));
            JSONObject looked = lookupForm == null ? null : FormMeta.recordOf(lookupForm, String.valueOf(value));
            return looked == null ? "" : FormMeta.displayValue(lookupForm, looked, field.optJSONObject("lookup").optString("display_field"));
        }
        if (type.equals("SUB_FORM")) {
            List<String> rows = new ArrayList<>();
            for (JSONObject row : ServerState.objects((JSONArray) value)) {
                rows.add(rowText(field, row));
            }
            return String.join("; ", rows);
        }
        if (value instanceof JSONArray) {
            return String.join(", ", ServerState.strings((JSONArray) value));
        }
        if (value instanceof JSONObject) {
            JSONObject parts = (JSONObject) value;
            if (type.equals("URL")) {
                return parts.optString("url");
            }
            List<String> texts = new ArrayList<>();
            List<String> names = type.equals("NAME") ? FormMeta.NAME_PARTS : FormMeta.ADDRESS_PARTS.subList(0, 6);
            for (String name : names) {
                if (!parts.optString(name).isEmpty()) {
                    texts.add(parts.optString(name));
                }
            }
            return String.join(type.equals("NAME") ? " " : ", ", texts);
        }
        return String.valueOf(value);
    }

    private String rowText(JSONObject subForm, JSONObject row) {
        List<String> texts = new ArrayList<>();
        for (JSONObject rowField : ServerState.objects(subForm.optJSONArray("fields"))) {
            String text = text(rowField, row.opt(rowField.optString("link_name")));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(", ", texts);
    }

    /** The cell of a record's value in the report JSON, as the offline table keeps it. */
    Object cell(JSONObject field, Object value) throws JSONException {
        String type = field.optString("type");
        String text = text(field, value);
        if (FormMeta.isLookup(field)) {
            return text.isEmpty() ? new JSONArray() : new JSONArray().put(new JSONObject().put("value", text).put("linkrecid", String.valueOf(value)));
        }
        switch (type) {
            case "DATE":
            case "DATE_TIME": {
                Long millis = millis(field, value);
                return millis == null ? "" : String.valueOf(millis);
            }
            case "MULTISELECT":
            case "CHECKBOXES":
                return value instanceof JSONArray ? value : new JSONArray();
            case "ADDRESS": {
                JSONArray address = new JSONArray();
                JSONObject parts = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                for (String part : FormMeta.ADDRESS_PARTS) {
                    address.put(parts.optString(part));
                }
                return address;
            }
            case "SUB_FORM": {
                JSONArray rows = new JSONArray();
                for (JSONObject row : ServerState.objects(value instanceof JSONArray ? (JSONArray) value : null)) {
                    rows.put(new JSONObject().put("value", rowText(field, row)).put("linkrecid", row.optString("ID")));
                }
                return rows;
            }
            case "URL": {
                JSONObject link = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                String shown = !link.optString("link_name").isEmpty() ? link.optString("link_name") : link.optString("title");
                return text.isEmpty() ? "" : new JSONObject().put("urlvalue", shown.isEmpty() ? text : shown).put("urllink", text);
            }
            case "AUDIO":
            case "VIDEO": {
                JSONObject file = state.fileAt(text);
                return text.isEmpty() ? "" : new JSONObject().put("value", text).put("size", file == null ? "" : String.valueOf(file.optInt("size")));
            }
            case "PHONE_NUMBER":
                return text.isEmpty() ? "" : new JSONObject().put("value", text).put("to-tel", "tel:" + text.replace(" ", ""));
            default:
                return text;
        }
    }

    /** One record as the report's "data" list sends it. */
    JSONObject recordJson(JSONObject record) throws JSONException {
        JSONObject json = new JSONObject().put("ID", record.optString("ID"));
        for (JSONObject field : fields()) {
            String linkName = field.optString("link_name");
            json.put(linkName, cell(field, record.opt(linkName)));
        }
        JSONArray customActions = new JSONArray();
        for (JSONObject customAction : ServerState.objects(report.optJSONArray("custom_actions"))) {
            if (matchesCriteria(record, customAction.optJSONArray("criteria"))) {
                customActions.put(customAction.optLong("id"));
            }
        }
        int comments = 0;
        for (JSONObject comment : ServerState.objects(application.optJSONArray("comments"))) {
            if (comment.optString("report").equals(linkName()) && comment.optString("record_id").equals(record.optString("ID"))
                    && comment.optString("parent_id").equals("-1")) {
                comments++;
            }
        }
        // This stub always sends an empty conditional formatting list. In Zoho Creator, a report's
        // conditional formatting rules style the records that meet their criteria.
        json.put("custom_actions", customActions).put("conditional_formattings", new JSONArray()).put("comments_count", comments);
        if (type().equals("map")) {
            double[] place = coordinates(record);
            if (place != null) {
                json.put("zc-latitude", String.valueOf(place[0])).put("zc-longitude", String.valueOf(place[1]));
            }
        }
        if (CALENDAR_TYPES.contains(type())) {
            for (String[] key : new String[][]{{"date_field", "start-time"}, {"end_date_field", "end-time"}}) {
                JSONObject dateField = report.has(key[0]) ? fieldOrError(report.optString(key[0])) : null;
                Long millis = dateField == null ? null : millis(dateField, record.opt(dateField.optString("link_name")));
                if (millis != null) {
                    SimpleDateFormat format = new SimpleDateFormat(dateField.optString("type").equals("DATE") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    format.setTimeZone(timeZone());
                    json.put(key[1], format.format(millis));
                }
            }
        }
        return json;
    }

    /** The coordinates of the record's place (the map's location field); null without them. */
    private double[] coordinates(JSONObject record) {
        JSONObject place = record.optJSONObject(report.optString("location_field"));
        if (place == null || place.optString("latitude").isEmpty() || place.optString("longitude").isEmpty()) {
            return null;
        }
        return new double[]{Double.parseDouble(place.optString("latitude")), Double.parseDouble(place.optString("longitude"))};
    }

    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2, double earthRadius) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 2 * earthRadius * Math.asin(Math.sqrt(a));
    }

    /** A date or date-time value (in the application's format and time zone) as epoch millis; null when it has none. */
    Long millis(JSONObject field, Object value) {
        String text = value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }
        String dateFormat = application.optString("date_format");
        for (String pattern : new String[]{dateFormat + " HH:mm:ss", dateFormat}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(timeZone());
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new StubServer.ApiError(400, 2893, "Not a date of " + field.optString("link_name") + ": " + text);
    }

    TimeZone timeZone() {
        return TimeZone.getTimeZone(application.optString("time_zone"));
    }

    /** The values a filter of the field offers: its choices, else the distinct values of the records. */
    List<String> filterValues(JSONObject field) throws JSONException {
        List<String> values = new ArrayList<>(ServerState.strings(field.optJSONArray("choices")));
        if (field.optString("type").equals("DECISION_CHECK_BOX")) {
            values.addAll(List.of("true", "false"));
        }
        if (values.isEmpty()) {
            for (JSONObject record : records()) {
                String text = text(field, record.opt(field.optString("link_name")));
                if (!text.isEmpty() && !values.contains(text)) {
                    values.add(text);
                }
            }
        }
        return values;
    }
}
