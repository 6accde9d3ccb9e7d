package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one field or button of a form. Seen from a condition field, the rule lists the
 * fields and buttons whose tasks must be checked again when its value changes (its task fields
 * and task buttons). Seen from a task field or button, it holds the tasks that act on it, each
 * with the criteria that decides whether it applies: hide, show, enable, disable and set value.
 * Success message and open URL tasks act on the form once it is submitted.
 */
public class ZCRule {

    private final List<ZCField> taskFields = new ArrayList<>();
    private final List<ZCButton> taskButtons = new ArrayList<>();
    private List<ZCField> conditionFieldsObjects = new ArrayList<>();
    private final List<ZCField> parentFieldsList = new ArrayList<>();

    private boolean openUrlTask = false;
    private boolean successMessageTask = false;
    private final List<TaskCriteria> openUrlTaskList = new ArrayList<>();
    private final List<TaskCriteria> successMessageTaskList = new ArrayList<>();

    private final List<TaskCriteria> hideTaskList = new ArrayList<>();
    private final List<TaskCriteria> showTaskList = new ArrayList<>();
    private final List<TaskCriteria> enableTaskList = new ArrayList<>();
    private final List<TaskCriteria> disableTaskList = new ArrayList<>();
    private final List<TaskCriteria> setValueTaskList = new ArrayList<>();

    /**
     * The list itself, not a copy: the rule parser appends chained task fields to it.
     */
    public List<ZCField> getTaskFields() {
        return taskFields;
    }

    /**
     * Adds the fields not yet listed, keeping their order.
     */
    public void addToTaskFields(List<ZCField> fields) {
        for (ZCField field : new ArrayList<>(fields)) {
            if (!taskFields.contains(field)) {
                taskFields.add(field);
            }
        }
    }

    public List<ZCButton> getTaskButtons() {
        return taskButtons;
    }

    public void addToTaskButtons(List<ZCButton> buttons) {
        for (ZCButton button : new ArrayList<>(buttons)) {
            if (!taskButtons.contains(button)) {
                taskButtons.add(button);
            }
        }
    }

    public void setConditionFieldObjects(List<ZCField> conditionFieldsObjects) {
        this.conditionFieldsObjects = conditionFieldsObjects;
    }

    public List<ZCField> getConditionFieldsObjects() {
        return conditionFieldsObjects;
    }

    /**
     * The condition fields of the rules that set this rule's field.
     */
    public void addParentFieldsList(List<ZCField> parentFields) {
        for (ZCField field : new ArrayList<>(parentFields)) {
            if (!parentFieldsList.contains(field)) {
                parentFieldsList.add(field);
            }
        }
    }

    public List<ZCField> getParentFieldsList() {
        return parentFieldsList;
    }

    public boolean isOpenUrlTask() {
        return openUrlTask;
    }

    public void setOpenUrlTask(boolean openUrlTask) {
        this.openUrlTask = openUrlTask;
    }

    public void addOpenUrlTaskList(TaskCriteria taskCriteria) {
        addCriteria(openUrlTaskList, taskCriteria);
    }

    public List<TaskCriteria> getOpenUrlTaskList() {
        return openUrlTaskList;
    }

    public boolean isSuccessMessageTask() {
        return successMessageTask;
    }

    public void setSuccessMessageTask(boolean successMessageTask) {
        this.successMessageTask = successMessageTask;
    }

    public void addSuccessMessageTaskList(TaskCriteria taskCriteria) {
        addCriteria(successMessageTaskList, taskCriteria);
    }

    public List<TaskCriteria> getSuccessMessageTaskList() {
        return successMessageTaskList;
    }

    public void addHideTaskList(TaskCriteria taskCriteria) {
        addCriteria(hideTaskList, taskCriteria);
    }

    public void addShowTaskList(TaskCriteria taskCriteria) {
        addCriteria(showTaskList, taskCriteria);
    }

    public void addEnableTaskList(TaskCriteria taskCriteria) {
        addCriteria(enableTaskList, taskCriteria);
    }

    public void addDisableTaskList(TaskCriteria taskCriteria) {
        addCriteria(disableTaskList, taskCriteria);
    }

    /**
     * The value comes from the criteria's set-values map, under the field's link name.
     */
    public void addSetValueTaskList(TaskCriteria taskCriteria) {
        addCriteria(setValueTaskList, taskCriteria);
    }

    private static void addCriteria(List<TaskCriteria> taskList, TaskCriteria taskCriteria) {
        if (!taskList.contains(taskCriteria)) {
            taskList.add(taskCriteria);
        }
    }

    /**
     * Runs the rules that depend on this rule's field: every task field gets its own tasks applied
     * and, on a stateless form, every task button too. Fields whose state or value changes are
     * marked for rebuild. The form's rules-running flag is cleared when done.
     */
    public void executeRules(ZCForm form) {
        try {
            for (ZCField taskField : new ArrayList<>(taskFields)) {
                ZCRule fieldRule = taskField.getFieldRule();
                if (fieldRule != null) {
                    fieldRule.applyTasksToField(form, taskField);
                }
            }
            if (form.isStateLess()) {
                applyTasksToTaskButtons(form);
            }
        } finally {
            form.setRulesRunning(false);
        }
    }

    public void executeRulesForStatelessFormButton(ZCForm form) {
        try {
            applyTasksToTaskButtons(form);
        } finally {
            form.setRulesRunning(false);
        }
    }

    private void applyTasksToTaskButtons(ZCForm form) {
        for (ZCButton taskButton : new ArrayList<>(taskButtons)) {
            ZCRule buttonRule = taskButton.getButtonRule();
            if (buttonRule != null) {
                Boolean hide = buttonRule.resolve(form, buttonRule.hideTaskList, buttonRule.showTaskList);
                if (hide != null) {
                    taskButton.setHidden(hide);
                }
                Boolean disable = buttonRule.resolve(form, buttonRule.disableTaskList, buttonRule.enableTaskList);
                if (disable != null) {
                    taskButton.setDisabled(disable);
                }
            }
        }
    }

    private void applyTasksToField(ZCForm form, ZCField field) {
        Boolean hide = resolve(form, hideTaskList, showTaskList);
        if (hide != null && hide != field.isHidden()) {
            field.setHidden(hide);
            field.setRebuildRequired(true);
        }
        Boolean disable = resolve(form, disableTaskList, enableTaskList);
        if (disable != null && disable != field.isDisabled()) {
            field.setDisabled(disable);
            field.setRebuildRequired(true);
        }
        for (TaskCriteria taskCriteria : setValueTaskList) {
            String value = taskCriteria.getSetValuesHashMap().get(field.getFieldName());
            if (value != null && taskCriteria.isCriteriaSatisfied(form)) {
                setFieldValue(field, value);
                field.setRebuildRequired(true);
            }
        }
    }

    /**
     * Decides a two-way state such as hidden/shown: TRUE when an "on" task holds, FALSE when an
     * "off" task holds. When none holds, a target with only "on" tasks goes back to off and one
     * with only "off" tasks goes back to on; with both kinds, or no tasks, it stays (null).
     */
    private Boolean resolve(ZCForm form, List<TaskCriteria> onTasks, List<TaskCriteria> offTasks) {
        if (onTasks.isEmpty() && offTasks.isEmpty()) {
            return null;
        }
        if (isAnySatisfied(form, onTasks)) {
            return Boolean.TRUE;
        }
        if (isAnySatisfied(form, offTasks)) {
            return Boolean.FALSE;
        }
        if (offTasks.isEmpty()) {
            return Boolean.FALSE;
        }
        if (onTasks.isEmpty()) {
            return Boolean.TRUE;
        }
        return null;
    }

    private static boolean isAnySatisfied(ZCForm form, List<TaskCriteria> tasks) {
        for (TaskCriteria taskCriteria : tasks) {
            if (taskCriteria.isCriteriaSatisfied(form)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A choice field selects the choice whose key or display value matches (a multi-choice field
     * takes a comma-separated list); a single-choice value not among the choices is selected as a
     * new choice. Other fields take the value as it is.
     */
    private static void setFieldValue(ZCField field, String value) {
        ZCRecordValue recordValue = field.getRecordValue();
        if (recordValue == null) {
            return;
        }
        ZCFieldType type = field.getType();
        if (ZCFieldType.isMultiChoiceField(type)) {
            List<ZCChoice> selectedChoices = new ArrayList<>();
            for (String part : value.split(",")) {
                ZCChoice choice = findChoice(recordValue, part.trim());
                if (choice != null && !selectedChoices.contains(choice)) {
                    selectedChoices.add(choice);
                }
            }
            recordValue.setChoiceValues(selectedChoices);
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            if (value.isEmpty()) {
                recordValue.setChoiceValue(null);
            } else {
                ZCChoice choice = findChoice(recordValue, value);
                recordValue.setChoiceValue(choice != null ? choice : new ZCChoice(value, value));
            }
        } else {
            recordValue.setValue(value);
        }
    }

    private static ZCChoice findChoice(ZCRecordValue recordValue, String keyOrValue) {
        List<ZCChoice> choices = recordValue.getChoices();
        if (choices != null) {
            for (ZCChoice choice : choices) {
                if (choice.getKey().equals(keyOrValue) || choice.getValue().equals(keyOrValue)) {
                    return choice;
                }
            }
        }
        return null;
    }
}
