// Part of the platform's server stand-in (see StubServer): a form's record sent as the v1 write
// request (ZCURL.xmlWriteURL with the XMLString that ZCForm.getXMLStringForSubmit builds), checked
// field by field and stored, answered as ZOHOCreatorFormUtil.getZCResponseFromDocument reads it (a
// report's delete and duplicate go to RecordActionApi);
// and the payment of a record, by its payment page and ZCURL.getPaymentCallbackURL (read by
// JSONParserNew.parseForZCActionResultV2).
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SubmitApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern WHOLE_NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern DECIMAL_NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern PHONE = Pattern.compile("[+0-9 ()-]*");
    private static final Pattern LINK = Pattern.compile("<a href=\"(.*?)\" title=\"(.*?)\">(.*?)</a>", Pattern.DOTALL);
    private static final Pattern CRITERIA_ID = Pattern.compile("ID == \"?(\\d+)\"?");
    private static final Pattern FIELD_REFERENCE = Pattern.compile("\\$\\{([A-Za-z0-9_]+)}");

    private SubmitApi() {
    }

    static void register(StubServer server, ServerState state) {
        server.route("POST", "/api/v1/{owner}/{app}/xmlwrite", Format.XML, (request, user) -> {
            JSONObject application = state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            Element writeRequest = parse(request.requiredParam("XMLString"));
            Element applicationElement = child(child(writeRequest, "applicationlist"), "application");
            if (applicationElement == null || !applicationElement.getAttribute("name").equals(application.optString("link_name"))) {
                throw new StubServer.ApiError(400, 2893, "The request names no application " + application.optString("link_name"));
            }
            Element formElement = child(child(applicationElement, "formlist"), "form");
            if (formElement != null) {
                JSONObject form = FormMeta.formOf(application, formElement.getAttribute("name"));
                return Response.xml(200, add(server, state, application, form, child(formElement, "add"), request));
            }
            Element viewElement = child(child(applicationElement, "viewlist"), "view");
            if (viewElement != null && (child(viewElement, "delete") != null || child(viewElement, "duplicate") != null)) {
                return RecordActionApi.writeViewAction(state, application, viewElement);
            }
            if (viewElement == null || child(viewElement, "update") == null) {
                throw new StubServer.ApiError(400, 2893, "The request adds or updates no record");
            }
            JSONObject report = FormMeta.reportOf(application, viewElement.getAttribute("name"));
            JSONObject form = FormMeta.formOf(application, report.optString("form"));
            return Response.xml(200, update(state, application, form, child(viewElement, "update")));
        });

        // The payment page of the provider: paying sends the browser back to the app's callback.
        server.openRoute("GET", "/payments/{page}", Format.JSON, (request, user) -> {
            JSONObject payment = state.payments.get(request.pathVar("page"));
            if (payment == null) {
                return Response.text(404, "No payment " + request.pathVar("page"));
            }
            if (payment.optString("status").equals("pending")) {
                payment.put("status", "paid");
            }
            return Response.redirect("http://" + server.getAddress() + "/" + payment.optString("owner") + "/"
                    + payment.optString("application") + "/paymentCallBack?hostedpage_id=" + request.pathVar("page")
                    + "&sessionId=" + payment.optString("session_id"));
        });
        server.openRoute("GET", "/{owner}/{app}/paymentCallBack", Format.JSON, (request, user) ->
                Response.text(200, "The payment is received"));
        server.route("GET", "/api/v1/{owner}/{app}/paymentcallback", Format.JSON, (request, user) -> {
            state.applicationOf(user, request.pathVar("owner"), request.pathVar("app"));
            JSONObject payment = state.payments.get(request.requiredParam("hostedpage_id"));
            String error = null;
            if (payment == null || !payment.optString("application").equals(request.pathVar("app"))
                    || !payment.optString("session_id").equals(request.requiredParam("sessionId"))) {
                error = "No such payment";
            } else if (payment.optString("status").equals("pending")) {
                error = "The payment is not complete";
            }
            if (error != null) {
                return Response.json(200, new JSONObject().put("code", 5020).put("message", error).put("error", new JSONArray().put(error)));
            }
            payment.put("status", "confirmed");
            return Response.json(200, new JSONObject().put("code", 3000).put("message", payment.optString("message"))
                    .put("data", new JSONObject().put("ID", payment.optString("record"))));
        });
    }

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new StubServer.ApiError(400, 2893, "The param XMLString is not XML: " + e.getMessage());
        }
    }

    private static Element child(Element element, String name) {
        if (element != null) {
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && node.getNodeName().equals(name)) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static List<Element> children(Element element, String name) {
        List<Element> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || node.getNodeName().equals(name))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    // Adding and updating records.

    private static Xml add(StubServer server, ServerState state, JSONObject application, JSONObject form, Element add,
                           Request request) throws JSONException {
        if (add == null) {
            throw new StubServer.ApiError(400, 2893, "The request adds or updates no record");
        }
        String viewLinkName = request.param("viewLinkName");
        if (viewLinkName != null && !FormMeta.reportOf(application, viewLinkName).optString("form").equals(form.optString("link_name"))) {
            throw new StubServer.ApiError(400, 2893, viewLinkName + " is not a report of " + form.optString("link_name"));
        }
        JSONObject lookupField = request.param("childFormLinkName") == null ? null : FormApi.checkLookupTarget(application, form, request);
        JSONObject record = new JSONObject();
        Map<String, String> errors = write(state, application, form, form, "", values(form, add), record, true);
        Xml xml = new Xml().open("response").open("result").open("form", "name", form.optString("link_name")).open("add");
        if (!errors.isEmpty()) {
            return xml.element("status", failure(errors)).close("add").close("form").close("result").close("response");
        }
        record.put("ID", state.newRecordId());
        for (JSONObject field : FormMeta.fields(form)) {
            if (field.optString("type").equals("AUTO_NUMBER")) {
                record.put(field.optString("link_name"), String.valueOf(largestNumber(form, field.optString("link_name")) + 1));
            }
        }
        setFormulas(form, record);
        linkFiles(state, form, record, record.optString("ID"));
        ServerState.recordsOf(form).put(record);

        xml.element("status", "Success").open("values").open("field", "name", "ID").element("value", record.getString("ID")).close("field");
        for (JSONObject field : FormMeta.fields(form)) {
            if (field.optString("type").equals("SUB_FORM")) {
                xml.open("field", "name", field.optString("link_name"));
                for (JSONObject row : ServerState.objects(record.optJSONArray(field.optString("link_name")))) {
                    xml.open("add", "ID", row.optString("ID")).close("add");
                }
                xml.close("field");
            }
        }
        xml.close("values").element("SuccessMessage", fill(application, form, record, form.optString("success_message")));
        JSONObject nextUrl = form.optJSONObject("next_url");
        if (nextUrl != null) {
            xml.open("openurl").element("url", fill(application, form, record, nextUrl.optString("value")))
                    .element("type", nextUrl.optString("open_in")).close("openurl");
        }
        if (lookupField != null) {
            xml.element("combinedlookupvalue", FormMeta.displayValue(form, record, lookupField.getJSONObject("lookup").optString("display_field")));
        }
        JSONObject payment = form.optJSONObject("payment");
        String amount = payment == null ? "" : record.optString(payment.optString("amount_field"));
        if (!amount.isEmpty() && new BigDecimal(amount).signum() > 0) {
            String page = state.newId();
            state.payments.put(page, new JSONObject().put("owner", request.pathVar("owner"))
                    .put("application", application.optString("link_name")).put("record", record.getString("ID"))
                    .put("session_id", state.newId()).put("amount", amount).put("currency", payment.optString("currency"))
                    .put("status", "pending").put("message", fill(application, form, record, form.optString("success_message"))));
            xml.open("Payment").element("url", "http://" + server.getAddress() + "/payments/" + page).close("Payment");
        }
        return xml.close("add").close("form").close("result").close("response");
    }

    /** The records named by the criteria, e.g. (ID == "11" || ID == "12"), get the new values. */
    private static Xml update(ServerState state, JSONObject application, JSONObject form, Element update) throws JSONException {
        String criteria = child(update, "criteria") == null ? "" : child(update, "criteria").getTextContent();
        List<JSONObject> records = new ArrayList<>();
        Matcher matcher = CRITERIA_ID.matcher(criteria);
        while (matcher.find()) {
            JSONObject record = FormMeta.recordOf(form, matcher.group(1));
            if (record == null) {
                throw new StubServer.ApiError(404, 2892, "No record " + matcher.group(1) + " in " + form.optString("link_name"));
            }
            records.add(record);
        }
        if (records.isEmpty()) {
            throw new StubServer.ApiError(400, 2893, "The criteria names no record");
        }
        JSONObject newValues = values(form, child(update, "newvalues"));
        Xml xml = new Xml().open("response").open("result").open("form", "name", form.optString("link_name")).open("update")
                .element("criteria", criteria);
        List<JSONObject> updated = new ArrayList<>();
        for (JSONObject record : records) {
            JSONObject copy = new JSONObject(record.toString());
            Map<String, String> errors = write(state, application, form, form, "", newValues, copy, false);
            if (!errors.isEmpty()) {
                return xml.element("status", failure(errors)).close("update").close("form").close("result").close("response");
            }
            setFormulas(form, copy);
            updated.add(copy);
        }
        for (int i = 0; i < records.size(); i++) {
            linkFiles(state, form, updated.get(i), records.get(i).optString("ID"));
            for (String name : iterable(updated.get(i))) {
                records.get(i).put(name, updated.get(i).get(name));
            }
        }
        return xml.element("status", "Success")
                .element("SuccessMessage", records.size() == 1 ? fill(application, form, records.get(0), "The record is updated")
                        : records.size() + " records are updated")
                .close("update").close("form").close("result").close("response");
    }

    /** The field errors as the status that the app shows: "Failure, Field*message, ...". */
    private static String failure(Map<String, String> errors) {
        StringBuilder status = new StringBuilder("Failure");
        for (Map.Entry<String, String> error : errors.entrySet()) {
            status.append(", ").append(error.getKey()).append('*').append(error.getValue());
        }
        return status.toString();
    }

    private static Iterable<String> iterable(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static long largestNumber(JSONObject form, String linkName) {
        long largest = 0;
        for (JSONObject record : ServerState.objects(form.optJSONArray("records"))) {
            largest = Math.max(largest, record.optLong(linkName));
        }
        return largest;
    }

    private static void setFormulas(JSONObject form, JSONObject record) throws JSONException {
        for (Map.Entry<String, String> formula : new FormScript(form).formulaValues(FormScript.Values.ofRecord(record)).entrySet()) {
            record.put(formula.getKey(), formula.getValue());
        }
    }

    /** The template with each ${Field} replaced by the record's value of that field. */
    private static String fill(JSONObject application, JSONObject form, JSONObject record, String template) throws JSONException {
        Matcher matcher = FIELD_REFERENCE.matcher(template);
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            JSONObject field = FormMeta.fieldOf(form, name);
            String value;
            if (field != null && FormMeta.isLookup(field) && !record.optString(name).isEmpty()) {
                JSONObject lookup = field.getJSONObject("lookup");
                JSONObject lookupForm = FormMeta.formOf(application, lookup.optString("form"));
                JSONObject lookupRecord = FormMeta.recordOf(lookupForm, record.optString(name));
                value = lookupRecord == null ? "" : FormMeta.displayValue(lookupForm, lookupRecord, lookup.optString("display_field"));
            } else {
                value = FormMeta.displayValue(form, record, name);
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    /**
     * The values of a field list of the write request, by field: a text, an array of options, an
     * object of a name's or an address's parts, or an array of subform rows ("ID" on rows to
     * update).
     */
    private static JSONObject values(JSONObject form, Element fieldList) throws JSONException {
        JSONObject values = new JSONObject();
        if (fieldList == null) {
            return values;
        }
        for (Element fieldElement : children(fieldList, "field")) {
            String name = fieldElement.getAttribute("name");
            JSONObject field = FormMeta.fieldOf(form, name);
            if (field != null && field.optString("type").equals("SUB_FORM")) {
                JSONArray rows = new JSONArray();
                for (Element rowElement : children(fieldElement, null)) {
                    JSONObject row = values(field, rowElement);
                    if (rowElement.getNodeName().equals("update")) {
                        row.put("ID", rowElement.getAttribute("ID"));
                    }
                    rows.put(row);
                }
                values.put(name, rows);
            } else if (child(fieldElement, "options") != null) {
                JSONArray options = new JSONArray();
                for (Element option : children(child(fieldElement, "options"), "option")) {
                    options.put(option.getTextContent());
                }
                values.put(name, options);
            } else {
                List<Element> valueElements = children(fieldElement, "value");
                if (valueElements.size() == 1 && !valueElements.get(0).hasAttribute("name")) {
                    values.put(name, valueElements.get(0).getTextContent());
                } else {
                    JSONObject parts = new JSONObject();
                    for (Element part : valueElements) {
                        parts.put(part.getAttribute("name"), part.getTextContent());
                    }
                    values.put(name, parts);
                }
            }
        }
        return values;
    }

    /**
     * Checks the values sent against the form's fields and writes those that hold into the record;
     * gives the errors by field ("Subform.Field" for a row's). Adding, every mandatory field needs
     * a value; updating, only the fields sent change. form is the record's form or, for a row, its
     * subform field, whose fields the files name as "Subform.Field" (fieldPrefix "Subform.").
     */
    private static Map<String, String> write(ServerState state, JSONObject application, JSONObject baseForm, JSONObject form,
                                             String fieldPrefix, JSONObject values, JSONObject record, boolean isAdd) throws JSONException {
        Map<String, String> errors = new LinkedHashMap<>();
        for (String name : iterable(values)) {
            if (FormMeta.fieldOf(form, name) == null || name.contains(".")) {
                errors.put(name, "No field named " + name + " in " + form.optString("link_name"));
            }
        }
        JSONObject formulas = form.optJSONObject("events") == null ? null : form.getJSONObject("events").optJSONObject("formulas");
        for (JSONObject field : FormMeta.fields(form)) {
            String name = field.optString("link_name");
            String type = field.optString("type");
            if (type.equals("AUTO_NUMBER") || (formulas != null && formulas.has(name)) || !(values.has(name) || isAdd)) {
                continue;
            }
            Object value = values.opt(name);
            if (type.equals("SUB_FORM")) {
                writeRows(state, application, baseForm, field, values.optJSONArray(name), record, errors);
                continue;
            }
            if (isEmpty(value)) {
                if (field.optBoolean("mandatory")) {
                    errors.put(name, "Enter a value for " + field.optString("display_name"));
                } else {
                    record.put(name, emptyValue(field));
                }
                continue;
            }
            String error = check(state, application, baseForm, fieldPrefix + name, field, value, record.opt(name));
            if (error != null) {
                errors.put(name, error);
            } else {
                record.put(name, stored(field, value));
            }
        }
        return errors;
    }

    private static void writeRows(ServerState state, JSONObject application, JSONObject baseForm, JSONObject subForm, JSONArray sentRows,
                                  JSONObject record, Map<String, String> errors) throws JSONException {
        String name = subForm.optString("link_name");
        JSONArray rows = new JSONArray();
        List<JSONObject> sent = ServerState.objects(sentRows);
        for (int i = 0; i < sent.size(); i++) {
            JSONObject sentRow = new JSONObject(sent.get(i).toString());
            boolean isNewRow = !sentRow.has("ID");
            JSONObject row = null;
            if (sentRow.has("ID")) {
                for (JSONObject oldRow : ServerState.objects(record.optJSONArray(name))) {
                    if (oldRow.optString("ID").equals(sentRow.optString("ID"))) {
                        row = new JSONObject(oldRow.toString());
                    }
                }
                if (row == null) {
                    errors.put(name, "No row " + sentRow.optString("ID") + " in " + subForm.optString("display_name"));
                    continue;
                }
            } else {
                row = new JSONObject().put("ID", state.newRecordId());
            }
            sentRow.remove("ID");
            Map<String, String> rowErrors = write(state, application, baseForm, subForm, name + ".", sentRow, row, isNewRow);
            for (Map.Entry<String, String> rowError : rowErrors.entrySet()) {
                errors.put(name + "." + rowError.getKey(), rowError.getValue() + " in row " + (i + 1));
            }
            rows.put(row);
        }
        record.put(name, rows);
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            for (String part : iterable((JSONObject) value)) {
                if (!((JSONObject) value).optString(part).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        return String.valueOf(value).isEmpty();
    }

    private static Object emptyValue(JSONObject field) {
        return FormMeta.isMultiChoice(field) ? new JSONArray() : "";
    }

    /** Why the value doesn't fit the field, or null when it does. */
    private static String check(ServerState state, JSONObject application, JSONObject baseForm, String fieldPath, JSONObject field,
                                Object value, Object oldValue) throws JSONException {
        String type = field.optString("type");
        String text = value instanceof String ? (String) value : null;
        String dateFormat = application.optString("date_format");
        if (type.equals("NAME") || type.equals("ADDRESS")) {
            if (!(value instanceof JSONObject)) {
                return "Enter the parts of " + field.optString("display_name");
            }
            List<String> parts = type.equals("NAME") ? FormMeta.NAME_PARTS : FormMeta.ADDRESS_PARTS;
            for (String part : iterable((JSONObject) value)) {
                if (!parts.contains(part)) {
                    return field.optString("display_name") + " has no part " + part;
                }
            }
            return null;
        }
        if (FormMeta.isMultiChoice(field)) {
            if (!(value instanceof JSONArray)) {
                return "Select choices of " + field.optString("display_name");
            }
            for (String choice : ServerState.strings((JSONArray) value)) {
                if (!ServerState.strings(field.optJSONArray("choices")).contains(choice)) {
                    return choice + " is not a choice of " + field.optString("display_name");
                }
            }
            return null;
        }
        if (text == null) {
            return "Enter a text for " + field.optString("display_name");
        }
        if (FormMeta.isLookup(field)) {
            JSONObject lookupForm = FormMeta.formOf(application, field.getJSONObject("lookup").optString("form"));
            return FormMeta.recordOf(lookupForm, text) == null ? "Select a valid " + field.optString("display_name") : null;
        }
        if (FormMeta.isSingleChoice(field)) {
            return ServerState.strings(field.optJSONArray("choices")).contains(text) ? null
                    : text + " is not a choice of " + field.optString("display_name");
        }
        if (FormMeta.isMedia(field)) {
            if (text.equals(oldValue)) {
                return null;
            }
            JSONObject file = state.fileAt(text);
            if (file == null || file.has("record") || !file.optString("application").equals(application.optString("link_name"))
                    || !file.optString("form").equals(baseForm.optString("link_name")) || !file.optString("field").equals(fieldPath)) {
                return "Upload the file of " + field.optString("display_name") + " again";
            }
            return null;
        }
        switch (type) {
            case "EMAIL":
                return EMAIL.matcher(text).matches() ? null : "Enter a valid email address";
            case "NUMBER":
                return WHOLE_NUMBER.matcher(text).matches() ? null : "Enter a whole number";
            case "DECIMAL":
            case "CURRENCY":
            case "PERCENTAGE":
                return DECIMAL_NUMBER.matcher(text).matches() ? null : "Enter a number";
            case "PHONE_NUMBER":
                return PHONE.matcher(text).matches() ? null : "Enter a valid phone number";
            case "DECISION_CHECK_BOX":
                return text.equals("true") || text.equals("false") ? null : "Enter true or false";
            case "DATE":
                return isDate(text, dateFormat) ? null : "Enter a date as " + dateFormat;
            case "DATE_TIME":
                return isDate(text, dateFormat + " HH:mm:ss") || isDate(text, dateFormat + " HH:mm") ? null
                        : "Enter a date and time as " + dateFormat + " HH:mm:ss";
            case "TIME":
                return isDate(text, "HH:mm:ss") || isDate(text, "HH:mm") || isDate(text, "hh:mm a") ? null : "Enter a time as HH:mm";
            case "URL":
                return LINK.matcher(text).matches() ? null : "Enter a link";
            default:
                return null;
        }
    }

    private static boolean isDate(String text, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(text, position) != null && position.getIndex() == text.length();
    }

    /** The value as records hold it (a link as {"url", "title", "link_name"}). */
    private static Object stored(JSONObject field, Object value) throws JSONException {
        if (field.optString("type").equals("URL")) {
            Matcher link = LINK.matcher((String) value);
            link.matches();
            return new JSONObject().put("url", link.group(1)).put("title", link.group(2)).put("link_name", link.group(3));
        }
        return value;
    }

    /** The uploaded files that the record now holds become the record's. */
    private static void linkFiles(ServerState state, JSONObject form, JSONObject record, String recordId) throws JSONException {
        for (JSONObject field : FormMeta.fields(form)) {
            if (field.optString("type").equals("SUB_FORM")) {
                for (JSONObject row : ServerState.objects(record.optJSONArray(field.optString("link_name")))) {
                    linkFiles(state, field, row, recordId);
                }
            } else if (FormMeta.isMedia(field)) {
                JSONObject file = state.fileAt(record.optString(field.optString("link_name")));
                if (file != null && !file.has("record")) {
                    file.put("record", recordId);
                }
            }
        }
    }
}
