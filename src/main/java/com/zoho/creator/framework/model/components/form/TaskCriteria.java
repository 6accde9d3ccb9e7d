package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The condition of one form rule and the values its tasks carry. Every task of a rule shares one
 * criteria object, so the URL, the success message and the set-value map of the rule all live here.
 * The condition is written like a lookup filter, for example {@code Status == "Open" && Amount > 100}
 * or {@code Name.first_name startsWith "A"}, and is read with {@link LookupFilter}.
 */
public class TaskCriteria {

    private final String condition;
    private final List<String> conditionFields;
    private final int conditionEvent;
    private boolean allRecordTask = false;
    private String openUrlValue = "";
    private String successMessageValue = "";
    private HashMap<String, String> setValuesHashMap = new HashMap<>();

    /**
     * The parsed condition: LookupCondition objects alternating with "&&" and "||", and one
     * ZCRuleCondition per LookupCondition that keeps its position in that list and its last result.
     */
    private List<Object> conditionAndOperators = null;
    private final List<ZCRuleCondition> ruleConditions = new ArrayList<>();

    public TaskCriteria(String condition, List<String> conditionFields, int conditionEvent) {
        this.condition = condition;
        this.conditionFields = conditionFields;
        this.conditionEvent = conditionEvent;
    }

    public String getCondition() {
        return condition;
    }

    public List<String> getConditionFields() {
        return conditionFields;
    }

    public int getConditionEvent() {
        return conditionEvent;
    }

    /**
     * True for a rule whose condition is empty: its tasks apply to every record.
     */
    public boolean isAllRecordTask() {
        return allRecordTask;
    }

    public void setAllRecordTask(boolean allRecordTask) {
        this.allRecordTask = allRecordTask;
    }

    public String getOpenUrlValue() {
        return openUrlValue;
    }

    public void setOpenUrlValue(String openUrlValue) {
        this.openUrlValue = openUrlValue;
    }

    public String getSuccessMessageValue() {
        return successMessageValue;
    }

    public void setSuccessMessageValue(String successMessageValue) {
        this.successMessageValue = successMessageValue;
    }

    /**
     * Field link name to the value a set-value task gives it.
     */
    public HashMap<String, String> getSetValuesHashMap() {
        return setValuesHashMap;
    }

    public void setSetValuesHashMap(HashMap<String, String> setValuesHashMap) {
        this.setValuesHashMap = setValuesHashMap;
    }

    /**
     * Evaluates the condition against the current values of the form's fields. "&&" binds tighter
     * than "||". A condition that names an unknown field, or that cannot be read, does not hold.
     */
    public synchronized boolean isCriteriaSatisfied(ZCForm form) {
        if (allRecordTask || condition == null || condition.trim().isEmpty()) {
            return true;
        }
        if (conditionAndOperators == null) {
            conditionAndOperators = new LookupFilter(condition).getConditionAndOperators();
            for (int i = 0; i < conditionAndOperators.size(); i++) {
                Object element = conditionAndOperators.get(i);
                if (element instanceof LookupCondition) {
                    LookupCondition lookupCondition = (LookupCondition) element;
                    ZCRuleCondition ruleCondition = new ZCRuleCondition(lookupCondition.getOperand2(), lookupCondition.getOperator());
                    ruleCondition.setIndexInParseString(i);
                    ruleConditions.add(ruleCondition);
                }
            }
        }
        // A parse that stopped early leaves an operator at the end, or nothing at all.
        if (conditionAndOperators.isEmpty() || !(conditionAndOperators.get(conditionAndOperators.size() - 1) instanceof LookupCondition)) {
            return false;
        }
        for (ZCRuleCondition ruleCondition : ruleConditions) {
            LookupCondition lookupCondition = (LookupCondition) conditionAndOperators.get(ruleCondition.getIndexInParseString());
            ruleCondition.setResult(isConditionSatisfied(form, lookupCondition.getOperand1(), ruleCondition));
            ruleCondition.setChecked(true);
        }
        boolean anyGroupSatisfied = false;
        boolean groupSatisfied = true;
        int conditionIndex = 0;
        for (Object element : conditionAndOperators) {
            if (element instanceof LookupCondition) {
                groupSatisfied = groupSatisfied && ruleConditions.get(conditionIndex).getResult();
                conditionIndex++;
            } else if ("||".equals(element)) {
                anyGroupSatisfied = anyGroupSatisfied || groupSatisfied;
                groupSatisfied = true;
            }
        }
        return anyGroupSatisfied || groupSatisfied;
    }

    private static boolean isConditionSatisfied(ZCForm form, String operand1, ZCRuleCondition ruleCondition) {
        // "Name.first_name" names a part of a NAME or ADDRESS field by its label.
        String partLabel = null;
        ZCField field = form.getZCFieldByLinkName(operand1);
        if (field == null && operand1.contains(".")) {
            int dotIndex = operand1.indexOf('.');
            partLabel = operand1.substring(dotIndex + 1);
            field = form.getZCFieldByLinkName(operand1.substring(0, dotIndex));
        }
        if (field == null) {
            return false;
        }
        List<String> values = getValuesForCondition(field, partLabel);
        String operand = ruleCondition.getValue() == null ? "" : ruleCondition.getValue();
        int operator = ruleCondition.getOperator();
        switch (operator) {
            case 19:
                return !anyValueMatches(form, values, 18, operand);
            case 27:
                return !anyValueMatches(form, values, 26, operand);
            case 5001:
                return isEmpty(values);
            case 5002:
                return !isEmpty(values);
            default:
                return anyValueMatches(form, values, operator, operand);
        }
    }

    private static boolean isEmpty(List<String> values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyValueMatches(ZCForm form, List<String> values, int operator, String operand) {
        for (String value : values) {
            if (value != null && valueMatches(form, value, operator, operand)) {
                return true;
            }
        }
        return false;
    }

    private static boolean valueMatches(ZCForm form, String value, int operator, String operand) {
        switch (operator) {
            case 18:
                return value.equals(operand) || compare(form, value, operand) == 0;
            case 20:
                return compare(form, value, operand) < 0;
            case 21:
                return compare(form, value, operand) > 0;
            case 22:
                return compare(form, value, operand) <= 0;
            case 23:
                return compare(form, value, operand) >= 0;
            case 24:
                return value.startsWith(operand);
            case 25:
                return value.endsWith(operand);
            case 26:
                return value.contains(operand);
            default:
                Date date = parseDate(form, value);
                return date != null && isDateInRange(date, operator, operand);
        }
    }

    /**
     * Numbers compare as numbers and dates in the form's date format as dates; anything else
     * compares as text.
     */
    private static int compare(ZCForm form, String value, String operand) {
        try {
            return Double.compare(Double.parseDouble(value), Double.parseDouble(operand));
        } catch (NumberFormatException e) {
            // not numbers
        }
        Date valueDate = parseDate(form, value);
        Date operandDate = parseDate(form, operand);
        if (valueDate != null && operandDate != null) {
            return valueDate.compareTo(operandDate);
        }
        return value.compareTo(operand);
    }

    private static Date parseDate(ZCForm form, String value) {
        String dateFormat = form.getDateFormat();
        if (dateFormat == null || dateFormat.isEmpty() || value.isEmpty()) {
            return null;
        }
        try {
            // A date-time value parses too: the time after the date is left unread.
            return new SimpleDateFormat(dateFormat).parse(value);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The relative date operators that LookupFilter gives: yesterday, today and tomorrow, the
     * last, this and next week, month and year, the last or next N days, weeks, months and years,
     * and N days, weeks, months or years ago. Days count from midnight today and weeks from the
     * first day of the current week.
     */
    private static boolean isDateInRange(Date date, int operator, String operand) {
        int count = 0;
        try {
            count = Integer.parseInt(operand.trim());
        } catch (NumberFormatException e) {
            // keyword operators carry no number
        }
        int unit;
        int from;
        int length;
        switch (operator) {
            case 31: unit = Calendar.DAY_OF_MONTH; from = -1; length = 1; break;
            case 32: unit = Calendar.DAY_OF_MONTH; from = 0; length = 1; break;
            case 33: unit = Calendar.DAY_OF_MONTH; from = 1; length = 1; break;
            case 64: unit = Calendar.DAY_OF_MONTH; from = -count; length = count + 1; break;
            case 65: unit = Calendar.DAY_OF_MONTH; from = 0; length = count + 1; break;
            case 5003: unit = Calendar.DAY_OF_MONTH; from = -count; length = 1; break;
            case 60: unit = Calendar.WEEK_OF_YEAR; from = -1; length = 1; break;
            case 59: unit = Calendar.WEEK_OF_YEAR; from = 0; length = 1; break;
            case 61: unit = Calendar.WEEK_OF_YEAR; from = 1; length = 1; break;
            case 73: unit = Calendar.WEEK_OF_YEAR; from = -count; length = count; break;
            case 74: unit = Calendar.WEEK_OF_YEAR; from = 1; length = count; break;
            case 5004: unit = Calendar.WEEK_OF_YEAR; from = -count; length = 1; break;
            case 44: unit = Calendar.MONTH; from = -1; length = 1; break;
            case 45: unit = Calendar.MONTH; from = 0; length = 1; break;
            case 46: unit = Calendar.MONTH; from = 1; length = 1; break;
            case 75: unit = Calendar.MONTH; from = -count; length = count; break;
            case 77: unit = Calendar.MONTH; from = 1; length = count; break;
            case 5005: unit = Calendar.MONTH; from = -count; length = 1; break;
            case 51: unit = Calendar.YEAR; from = -1; length = 1; break;
            case 52: unit = Calendar.YEAR; from = 0; length = 1; break;
            case 53: unit = Calendar.YEAR; from = 1; length = 1; break;
            case 76: unit = Calendar.YEAR; from = -count; length = count; break;
            case 78: unit = Calendar.YEAR; from = 1; length = count; break;
            case 5006: unit = Calendar.YEAR; from = -count; length = 1; break;
            default:
                return false;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (unit == Calendar.WEEK_OF_YEAR) {
            start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        } else if (unit == Calendar.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit == Calendar.YEAR) {
            start.set(Calendar.DAY_OF_YEAR, 1);
        }
        start.add(unit, from);
        Calendar end = (Calendar) start.clone();
        end.add(unit, length);
        return !date.before(start.getTime()) && date.before(end.getTime());
    }

    /**
     * The texts a condition compares: a choice gives its key and its display value (an "other"
     * choice gives the text typed for it), a NAME or ADDRESS part gives that part, and any other
     * field gives its value.
     */
    private static List<String> getValuesForCondition(ZCField field, String partLabel) {
        List<String> values = new ArrayList<>();
        ZCRecordValue recordValue = field.getRecordValue();
        if (recordValue == null) {
            return values;
        }
        ZCFieldType type = field.getType();
        if (partLabel != null && type == ZCFieldType.NAME) {
            if (partLabel.equals(field.getPrefixLabelName())) {
                values.add(recordValue.getPrefixValue());
            } else if (partLabel.equals(field.getFirstNameLabelName())) {
                values.add(recordValue.getFirstNameValue());
            } else if (partLabel.equals(field.getLastNameLabelName())) {
                values.add(recordValue.getLastNameValue());
            } else if (partLabel.equals(field.getSuffixLabelName())) {
                values.add(recordValue.getSuffixValue());
            }
        } else if (partLabel != null && type == ZCFieldType.ADDRESS) {
            if (partLabel.equals(field.getAddressLine1LabelName())) {
                values.add(recordValue.getAddressLine1Value());
            } else if (partLabel.equals(field.getAddressLine2LabelName())) {
                values.add(recordValue.getAddressLine2Value());
            } else if (partLabel.equals(field.getDistrictCityLabelName())) {
                values.add(recordValue.getDistrictCityValue());
            } else if (partLabel.equals(field.getStateProvinceLabelName())) {
                values.add(recordValue.getStateProvinceValue());
            } else if (partLabel.equals(field.getPostalCodeLabelName())) {
                values.add(recordValue.getPostalCodeValue());
            } else if (partLabel.equals(field.getCountryLabelName())) {
                values.add(recordValue.getCountryValue());
            }
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            List<ZCChoice> choiceValues = recordValue.getChoiceValues();
            if (choiceValues != null) {
                for (ZCChoice choice : choiceValues) {
                    addChoiceValues(values, recordValue, choice);
                }
            }
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            ZCChoice choice = recordValue.getChoiceValue();
            if (choice != null) {
                addChoiceValues(values, recordValue, choice);
            }
        } else {
            values.add(recordValue.getValue());
        }
        return values;
    }

    private static void addChoiceValues(List<String> values, ZCRecordValue recordValue, ZCChoice choice) {
        if (choice.getKey().equals(ZCRecordValue.getAllowOtherChoiceKey())) {
            values.add(recordValue.getOtherChoiceValue());
            return;
        }
        values.add(choice.getKey());
        if (!choice.getValue().equals(choice.getKey())) {
            values.add(choice.getValue());
        }
    }
}
