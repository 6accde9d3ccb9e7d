// Part of the platform's server stand-in (see StubServer): runs a form's scripts, the "events" of a
// form in the data file, on the values that the app sends with an event, and answers the tasks that
// JSONParserNew.parseAndCallFormEventsV2 applies (set_variable, hide, show, enable, disable, clear,
// append, alert).
//
// "events": {"on_load": [action], "on_user_input": {field: [action]}, "formulas": {field: expr},
//            "subforms": {subform: {"on_add_row": [action], "on_delete_row": [action],
//                                   "on_user_input": {field: [action]}}}}
// action: {"set": field, "to": expr} | {"hide"|"show"|"enable"|"disable"|"clear": field}
//         | {"append_choices": field, "choices": [..]} | {"alert": text}
//         | {"if": cond, "then": [action], "else": [action]}
// cond:   {"field": f, "equals": v} | {"field": f, "in": [..]} | {"field": f, "empty": true}
//         | {"all": [cond]}
// expr:   text with ${Field} in it | {"product": [expr]} | {"sum": [expr]}
//         | {"sum_rows": "Subform.Field"}
// A field "Subform.Field" in a row event is that field of the row the event is for.
package com.zoho.creator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FormScript {

    private static final Pattern FIELD_REFERENCE = Pattern.compile("\\$\\{([A-Za-z0-9_]+)}");

    private final JSONObject form;
    private final JSONObject events;

    FormScript(JSONObject form) {
        this.form = form;
        JSONObject formEvents = form.optJSONObject("events");
        this.events = formEvents == null ? new JSONObject() : formEvents;
    }

    boolean hasOnLoad() {
        return events.has("on_load");
    }

    boolean hasOnUserInput(String subFormName, String fieldName) {
        JSONObject onUserInput = subFormName == null ? events.optJSONObject("on_user_input")
                : subFormEvents(subFormName).optJSONObject("on_user_input");
        return onUserInput != null && onUserInput.has(fieldName);
    }

    boolean hasRowEvent(String subFormName, String event) {
        return subFormEvents(subFormName).has(event);
    }

    /** Whether a formula of the form takes the field's value (the app then asks to calculate). */
    boolean isFormulaInput(String subFormName, String fieldName) {
        return subFormName == null && !formulasOf(fieldName).isEmpty();
    }

    private JSONObject subFormEvents(String subFormName) {
        JSONObject subForms = events.optJSONObject("subforms");
        JSONObject subFormEvents = subForms == null ? null : subForms.optJSONObject(subFormName);
        return subFormEvents == null ? new JSONObject() : subFormEvents;
    }

    /** The formulas whose expression takes the field, by the field they set. */
    private Map<String, Object> formulasOf(String fieldName) {
        Map<String, Object> formulas = new HashMap<>();
        JSONObject allFormulas = events.optJSONObject("formulas");
        if (allFormulas != null) {
            for (String target : iterable(allFormulas)) {
                Set<String> references = new HashSet<>();
                addReferences(allFormulas.opt(target), references);
                if (fieldName == null || references.contains(fieldName)) {
                    formulas.put(target, allFormulas.opt(target));
                }
            }
        }
        return formulas;
    }

    private static Iterable<String> iterable(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static void addReferences(Object expression, Set<String> references) {
        if (expression instanceof String) {
            Matcher matcher = FIELD_REFERENCE.matcher((String) expression);
            while (matcher.find()) {
                references.add(matcher.group(1));
            }
        } else if (expression instanceof JSONObject) {
            JSONObject operation = (JSONObject) expression;
            for (String operator : iterable(operation)) {
                Object operands = operation.opt(operator);
                if (operator.equals("sum_rows")) {
                    references.add(String.valueOf(operands).split("\\.")[0]);
                } else if (operands instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) operands).length(); i++) {
                        addReferences(((JSONArray) operands).opt(i), references);
                    }
                }
            }
        }
    }

    // The events. Each answers {"tasks": [...]}.

    JSONObject onLoad(Values values) throws JSONException {
        Run run = new Run(values);
        run.actions(events.optJSONArray("on_load"));
        return run.answer();
    }

    JSONObject onUserInput(Values values, String fieldName) throws JSONException {
        Run run = new Run(values);
        JSONObject onUserInput = events.optJSONObject("on_user_input");
        run.actions(onUserInput == null ? null : onUserInput.optJSONArray(fieldName));
        return run.answer();
    }

    JSONObject calculateFormula(Values values, String fieldName) throws JSONException {
        Run run = new Run(values);
        for (Map.Entry<String, Object> formula : formulasOf(fieldName).entrySet()) {
            run.set(formula.getKey(), run.evaluate(formula.getValue()));
        }
        return run.answer();
    }

    /** The row is the one being added (rowNumber is one past the rows sent). */
    JSONObject onAddRow(Values values, String subFormName) throws JSONException {
        Run run = new Run(values);
        run.row(subFormName, new JSONObject(), -1);
        run.actions(subFormEvents(subFormName).optJSONArray("on_add_row"));
        return run.answer();
    }

    /** The rows are those that stay; the row is the one being deleted. */
    JSONObject onDeleteRow(Values values, String subFormName, int rowNumber) throws JSONException {
        List<JSONObject> rows = values.rowsOf(subFormName);
        JSONObject row = rowNumber >= 1 && rowNumber <= rows.size() ? rows.remove(rowNumber - 1) : new JSONObject();
        Run run = new Run(values);
        run.row(subFormName, row, -1);
        run.actions(subFormEvents(subFormName).optJSONArray("on_delete_row"));
        return run.answer();
    }

    JSONObject onRowUserInput(Values values, String subFormName, String fieldName, int rowNumber) throws JSONException {
        List<JSONObject> rows = values.rowsOf(subFormName);
        if (rowNumber < 1 || rowNumber > rows.size()) {
            throw new StubServer.ApiError(400, 2893, "No row " + rowNumber + " in " + subFormName);
        }
        Run run = new Run(values);
        run.row(subFormName, rows.get(rowNumber - 1), rowNumber);
        JSONObject onUserInput = subFormEvents(subFormName).optJSONObject("on_user_input");
        run.actions(onUserInput == null ? null : onUserInput.optJSONArray(fieldName));
        return run.answer();
    }

    /** The values of the formula fields for a record's values, by field. */
    Map<String, String> formulaValues(Values values) throws JSONException {
        Run run = new Run(values);
        Map<String, String> results = new HashMap<>();
        for (Map.Entry<String, Object> formula : formulasOf(null).entrySet()) {
            results.put(formula.getKey(), run.evaluate(formula.getValue()));
        }
        return results;
    }

    /** The values of a form's fields as the app sends them, and the rows of its subforms. */
    static final class Values {
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, List<JSONObject>> rows = new HashMap<>();

        /** From an event's params: a subform's param holds its rows as a JSON array. */
        static Values ofParams(JSONObject form, Map<String, List<String>> params) throws JSONException {
            Values values = new Values();
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                JSONObject field = FormMeta.fieldOf(form, param.getKey());
                if (field != null && field.optString("type").equals("SUB_FORM")) {
                    values.rows.put(param.getKey(), ServerState.objects(new JSONArray(param.getValue().get(0))));
                } else {
                    values.fields.put(param.getKey(), new ArrayList<>(param.getValue()));
                }
            }
            return values;
        }

        /** From a record's values in the stored shape. */
        static Values ofRecord(JSONObject record) {
            Values values = new Values();
            for (String name : iterable(record)) {
                Object value = record.opt(name);
                if (value instanceof JSONArray && ((JSONArray) value).optJSONObject(0) != null) {
                    values.rows.put(name, ServerState.objects((JSONArray) value));
                } else if (value instanceof JSONArray) {
                    values.fields.put(name, ServerState.strings((JSONArray) value));
                } else {
                    values.fields.put(name, new ArrayList<>(List.of(String.valueOf(value))));
                }
            }
            return values;
        }

        List<JSONObject> rowsOf(String subFormName) {
            return rows.computeIfAbsent(subFormName, name -> new ArrayList<>());
        }

        String valueOf(String fieldName) {
            List<String> fieldValues = fields.get(fieldName);
            return fieldValues == null || fieldValues.isEmpty() ? "" : String.join(", ", fieldValues);
        }
    }

    /** One run of a script: the values as it changes them, and the tasks it gives. */
    private final class Run {
        private final Values values;
        private final JSONArray tasks = new JSONArray();
        private String rowSubForm = null;
        private JSONObject row = null;
        /** The row's number among the rows the app has, or -1 for a row it doesn't have yet. */
        private int rowNumber = -1;

        Run(Values values) {
            this.values = values;
        }

        void row(String subFormName, JSONObject row, int rowNumber) {
            this.rowSubForm = subFormName;
            this.row = row;
            this.rowNumber = rowNumber;
        }

        JSONObject answer() throws JSONException {
            return new JSONObject().put("code", 3000).put("tasks", tasks);
        }

        String valueOf(String fieldName) {
            if (row != null && row.has(fieldName)) {
                Object value = row.opt(fieldName);
                return value instanceof JSONArray ? String.join(", ", ServerState.strings((JSONArray) value)) : String.valueOf(value);
            }
            return values.valueOf(fieldName);
        }

        void actions(JSONArray actions) throws JSONException {
            for (JSONObject action : ServerState.objects(actions)) {
                if (action.has("if")) {
                    actions(holds(action.getJSONObject("if")) ? action.optJSONArray("then") : action.optJSONArray("else"));
                } else if (action.has("set")) {
                    set(action.getString("set"), evaluate(action.opt("to")));
                } else if (action.has("alert")) {
                    tasks.put(new JSONObject().put("task", "alert").put("alert_message", new JSONArray().put(evaluate(action.get("alert")))));
                } else if (action.has("append_choices")) {
                    tasks.put(new JSONObject().put("task", "append").put("field_name", action.getString("append_choices"))
                            .put("field_value", action.getJSONArray("choices")));
                } else {
                    for (String task : List.of("hide", "show", "enable", "disable", "clear")) {
                        if (action.has(task)) {
                            tasks.put(new JSONObject().put("task", task).put("field_name", action.getString(task)));
                            if (task.equals("clear")) {
                                values.fields.put(action.getString(task), new ArrayList<>());
                            }
                        }
                    }
                }
            }
        }

        void set(String target, String value) throws JSONException {
            JSONObject task = new JSONObject().put("task", "set_variable").put("field_name", target).put("field_value", value);
            int dot = target.indexOf('.');
            if (dot != -1 && target.substring(0, dot).equals(rowSubForm)) {
                row.put(target.substring(dot + 1), value);
                if (rowNumber != -1) {
                    task.put("row_number", rowNumber);
                }
            } else {
                values.fields.put(target, new ArrayList<>(List.of(value)));
                JSONObject field = FormMeta.fieldOf(form, target);
                if (field != null && FormMeta.isSingleChoice(field)) {
                    task.put("text", value);
                }
            }
            tasks.put(task);
        }

        boolean holds(JSONObject condition) throws JSONException {
            if (condition.has("all")) {
                for (JSONObject part : ServerState.objects(condition.getJSONArray("all"))) {
                    if (!holds(part)) {
                        return false;
                    }
                }
                return true;
            }
            String value = valueOf(condition.getString("field"));
            if (condition.has("equals")) {
                return value.equals(condition.getString("equals"));
            }
            if (condition.has("in")) {
                return ServerState.strings(condition.getJSONArray("in")).contains(value);
            }
            return value.isEmpty() == condition.optBoolean("empty");
        }

        /** A number comes out as written by BigDecimal; a sum or product of a missing value is "". */
        String evaluate(Object expression) throws JSONException {
            if (expression instanceof String) {
                Matcher matcher = FIELD_REFERENCE.matcher((String) expression);
                StringBuilder text = new StringBuilder();
                while (matcher.find()) {
                    matcher.appendReplacement(text, Matcher.quoteReplacement(valueOf(matcher.group(1))));
                }
                matcher.appendTail(text);
                return text.toString();
            }
            JSONObject operation = (JSONObject) expression;
            if (operation.has("sum_rows")) {
                String[] path = operation.getString("sum_rows").split("\\.");
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject aRow : values.rowsOf(path[0])) {
                    String cell = aRow.optString(path[1]);
                    try {
                        sum = sum.add(cell.isEmpty() ? BigDecimal.ZERO : new BigDecimal(cell));
                    } catch (NumberFormatException e) {
                        return "";
                    }
                }
                return sum.toPlainString();
            }
            boolean isProduct = operation.has("product");
            JSONArray operands = operation.getJSONArray(isProduct ? "product" : "sum");
            BigDecimal result = isProduct ? BigDecimal.ONE : BigDecimal.ZERO;
            for (int i = 0; i < operands.length(); i++) {
                String operand = evaluate(operands.get(i));
                if (operand.isEmpty()) {
                    return "";
                }
                try {
                    result = isProduct ? result.multiply(new BigDecimal(operand)) : result.add(new BigDecimal(operand));
                } catch (NumberFormatException e) {
                    return "";
                }
            }
            return result.toPlainString();
        }
    }
}
