package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        @JvmStatic
        @Throws(ZCException::class)
        fun parseForRulesV2(rulesArray: JSONArray,
                            zcFields: List<ZCField>,
                            containsButton: Boolean,
                            buttonsList: MutableList<ZCButton>): MutableList<ZCRule> {
            val rulesList = ArrayList<ZCRule>()
            try {
                var count = rulesArray.length()
                for (i in 0 until count) {
                    val ruleArray = rulesArray.getJSONObject(i)
                    val conditionFieldsList = ArrayList<String>()
                    val conditionFieldObjectsList = mutableListOf<ZCField>()

                    val taskFieldsOfCurrentRule = ArrayList<ZCRule>()
                    val taskFieldObjectsList = mutableListOf<ZCField>()
                    val taskButtonObjectsList = mutableListOf<ZCButton>()
                    var conditionEvent = 0
                    if (ruleArray.has("execute_on")) {
                        conditionEvent = ruleArray.getInt("execute_on")
                    }
                    var condition = ""
                    var containsCondition = false
                    if (ruleArray.has("condition")) {
                        condition = ruleArray.getString("condition")
                        // True only when the key exists and holds an empty string; a missing key
                        // leaves it false. The task branches below test this flag to decide
                        // between a standalone rule and the condition fields' rules.
                        containsCondition = condition == ""
                    }
                    if (ruleArray.has("condition_fields")) {
                        // A non-array value, or a non-string entry, fails a cast with
                        // ClassCastException, which the catch below does not cover.
                        val condArray = ruleArray.get("condition_fields") as JSONArray
                        var fieldCount = condArray.length()
                        for (j in 0 until fieldCount) {
                            for (field in zcFields) {
                                // An entry names a field directly, or a NAME or ADDRESS part as
                                // "fieldName.label", e.g. "Name.first_name" when
                                // firstNameLabelName is "first_name". Any other field reaches
                                // continue and is not marked.
                                if (field.fieldName == condArray.get(j) as String) {
                                    // do nothing
                                }
                                else if (field.type == ZCFieldType.NAME) {
                                    if ((field.fieldName + "." + field.prefixLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.firstNameLabelName) ==
                                        ((condArray.get(j)) as String) )
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.lastNameLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else if ((field.fieldName + "." + field.suffixLabelName) ==
                                        ((condArray.get(j)) as String))
                                    {
                                        //do nothing
                                    }
                                    else{
                                        continue
                                    }
                                }
                                else if (field.type == ZCFieldType.ADDRESS) {
                                    if ((field.fieldName +
                                            "." +
                                            field.addressLine1LabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.addressLine2LabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.districtCityLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName+
                                            "."+
                                            field.stateProvinceLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName +
                                            "." +
                                            field.postalCodeLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else if ((field.fieldName +
                                            "." +
                                            field.countryLabelName) ==
                                        ((condArray.get(j)) as String)) {
                                        //do nothing
                                    }
                                    else{
                                        continue
                                    }
                                }
                                else {
                                    continue
                                }
                                // A field matched by several entries is marked and listed once.
                                if (!conditionFieldObjectsList.contains(field)) {
                                    // this field contains in condition field
                                    field.setConditionField(true)
                                    conditionFieldObjectsList.add(field)
                                }
                            }
                            // The raw entry is kept even when no field matched it.
                            conditionFieldsList.add(condArray.get(j) as String)
                        }
                    }
                    // One criteria object is shared by every task of this rule, so the url,
                    // message and set-values data set below all land on it. A missing execute_on
                    // gives event 0.
                    val taskCriteria = TaskCriteria(condition, conditionFieldsList, conditionEvent)
                    taskCriteria.setAllRecordTask(containsCondition)
                    if (ruleArray.has("tasks")) {
                        val taskArray = ruleArray.get("tasks") as JSONArray
                        // Shared by all tasks of this rule, so VALUES from every task go into one
                        // map and a later task overwrites an earlier value for the same name.
                        val setValuesTaskHasMap = HashMap<String, String>()
                        for (k in 0 until taskArray.length()) {
                            val taskFieldNamesList = ArrayList<String>()
                            val taskFieldObject = taskArray.get(k) as JSONObject
                            var taskEvent = 0
                            if (taskFieldObject.has("task_type")) {
                                // A missing task_type gives 0, which matches none of the types 5,
                                // 6 or 14 checked below.
                                taskEvent = taskFieldObject.getInt("task_type")
                            }

                            if (taskFieldObject.has("task_config")) {
                                var taskConfigObject = taskFieldObject.getJSONObject("task_config")
                                if (taskConfigObject.has("FIELDS")) {
                                    var taskFieldsArray = taskConfigObject.getJSONArray("FIELDS")
                                    for (l in 0 until taskFieldsArray.length()) {
                                        (taskFieldNamesList as ArrayList<String>).add(taskFieldsArray.getString(l))
                                        var taskFieldAvailable = false
                                        for (field in zcFields) {
                                            if (field.fieldName == taskFieldsArray.getString(l)) {
                                                taskFieldAvailable = true
                                                // this field contains in task field

                                                if (!taskFieldObjectsList.contains(field)) {
                                                    taskFieldObjectsList.add(field)
                                                }

                                                // One ZCRule per field, reused across all JSON rules
                                                // that touch it. It enters rulesList only when
                                                // created here, so rulesList holds each rule once.
                                                val fieldRule = field.fieldRule ?: ZCRule()
                                                if (field.fieldRule == null) {
                                                    rulesList.add(fieldRule)
                                                    // Only rules first created in this rule are
                                                    // collected for the attach step at the end; reused
                                                    // rules are not.
                                                    if (containsCondition) {
                                                        // this rule don't have condition block
                                                        (taskFieldsOfCurrentRule as ArrayList<ZCRule>).add(fieldRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(taskEvent, fieldRule, taskCriteria)
                                                field.fieldRule = fieldRule
                                            }
                                        }

                                        // Second pass, reached only when no field name matched
                                        // exactly. NAME and ADDRESS parts match by bare label,
                                        // without the "fieldName." prefix that condition entries
                                        // use.
                                        if (!taskFieldAvailable) {
                                            var fieldName = taskFieldsArray.getString(l)
                                            for (field in zcFields) {
                                                if (field.type == ZCFieldType.ADDRESS) {
                                                    if (field.addressLine1LabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.addressLine2LabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.districtCityLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.stateProvinceLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.postalCodeLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.countryLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.fieldName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else{
                                                        continue
                                                    }
                                                }
                                                else if (field.type == ZCFieldType.NAME) {
                                                    if (field.prefixLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.firstNameLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.lastNameLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.suffixLabelName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else if (field.fieldName == fieldName) {
                                                        taskFieldAvailable=true
                                                    }
                                                    else{
                                                        continue
                                                    }
                                                }
                                                else {
                                                    continue
                                                }

                                                if (!taskFieldObjectsList.contains(field)) {
                                                    taskFieldObjectsList.add(field)
                                                }

                                                val fieldRule = field.fieldRule ?: ZCRule()
                                                if (field.fieldRule == null) {
                                                    rulesList.add(fieldRule)
                                                    if (containsCondition) {
                                                        // this rule don't have condition block
                                                        taskFieldsOfCurrentRule.add(fieldRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(taskEvent, fieldRule, taskCriteria)
                                                field.fieldRule = fieldRule
                                            }
                                        }

                                        // Third pass: names still unmatched are looked up as
                                        // button link names. Each button is taken once per rule
                                        // and, like fields, keeps one shared rule.
                                        if (!taskFieldAvailable){
                                            if (containsButton) {
                                                for (button in buttonsList) {
                                                    if (button.linkName == taskFieldsArray.getString(l)) {
                                                        if (!taskButtonObjectsList.contains(button)) {
                                                            taskButtonObjectsList.add(button)

                                                            val buttonRule = button.buttonRule?:ZCRule()
                                                            if (button.buttonRule == null) {
                                                                rulesList.add(buttonRule)
                                                                if (containsCondition) {
                                                                    // this rule don't have condition block
                                                                    taskFieldsOfCurrentRule.add(buttonRule)
                                                                }
                                                            }
                                                            JSONParserKt.addTaskTypeToRule(taskEvent, buttonRule, taskCriteria)
                                                            button.buttonRule = buttonRule
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (taskConfigObject.has("VALUES")) {
                                    var valuesInnerTaskConfig=taskConfigObject.getJSONObject("VALUES")
                                    // Only names listed in this task's FIELDS are read from
                                    // VALUES; other keys are ignored.
                                    for (value in taskFieldNamesList) {
                                        if (valuesInnerTaskConfig.has(value)) {
                                            setValuesTaskHasMap[value]=
                                                valuesInnerTaskConfig.getString(value)
                                        }
                                    }
                                }

                                if(taskConfigObject.has("url")){
                                    val urlValue=taskConfigObject.getString("url")
                                    // open url task
                                    if(taskEvent == 6){

                                        // With containsCondition set, each such task adds a fresh
                                        // standalone rule. Otherwise the url goes onto each
                                        // matched condition field's rule, which is why
                                        // condition_fields are parsed before tasks. With neither,
                                        // only the criteria holds the url.
                                        taskCriteria.setOpenUrlValue(urlValue)

                                        if(containsCondition){
                                            val openUrlTaskRule=ZCRule()
                                            openUrlTaskRule.setOpenUrlTask(true)
                                            openUrlTaskRule.addOpenUrlTaskList(taskCriteria)
                                            rulesList.add(openUrlTaskRule)

                                        }else{


                                            if(conditionFieldObjectsList.size>0){
                                                for(conditionField in conditionFieldObjectsList){
                                                    val openUrlTaskRule=conditionField.fieldRule?: ZCRule()
                                                    if(conditionField.fieldRule==null){
                                                        rulesList.add(openUrlTaskRule)
                                                    }
                                                    openUrlTaskRule.setOpenUrlTask(true)
                                                    openUrlTaskRule.addOpenUrlTaskList(taskCriteria)
                                                    conditionField.fieldRule=openUrlTaskRule
                                                }

                                            }
                                        }

                                    }

                                }

                                if(taskConfigObject.has("success_message")){
                                    val successMessage=taskConfigObject.getString("success_message")
                                    // success message task
                                    if(taskEvent == 5){
                                        // Placed the same way as the open url task: a standalone
                                        // rule, or each condition field's rule.
                                        taskCriteria.setSuccessMessageValue(successMessage)
                                        if(containsCondition){
                                            val successMessageTaskRule=ZCRule()
                                            successMessageTaskRule.setSuccessMessageTask(true)
                                            successMessageTaskRule.addSuccessMessageTaskList(taskCriteria)
                                            rulesList.add(successMessageTaskRule)

                                        }else{
                                            if(conditionFieldObjectsList.size>0){
                                                for(conditionField in conditionFieldObjectsList){
                                                    val successMessageRule=conditionField.fieldRule?: ZCRule()
                                                    if(conditionField.fieldRule==null){
                                                        rulesList.add(successMessageRule)
                                                    }
                                                    successMessageRule.setSuccessMessageTask(true)
                                                    successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                                    conditionField.fieldRule=successMessageRule
                                                }

                                            }
                                        }

                                    }

                                }

                            }
                            // set value task
                            if (taskEvent == 14) {
                                // Set even when the task has no task_config. The map then holds
                                // what this and earlier tasks of the rule put in it.
                                taskCriteria.setSetValuesHashMap(setValuesTaskHasMap)
                            }
                        }
                    }
                    // Every condition field's rule gets the full condition list plus all task
                    // fields and buttons of this JSON rule, so each of them carries the same task
                    // set.
                    if (conditionFieldObjectsList.size > 0) {
                        for (conditionField in conditionFieldObjectsList) {
                            val rule = conditionField.fieldRule?: ZCRule()
                            if (conditionField.fieldRule == null) {
                                rulesList.add(rule)
                            }
                            rule.setConditionFieldObjects(conditionFieldObjectsList)
                            rule.addToTaskFields(taskFieldObjectsList)
                            if(containsButton){
                                rule.addToTaskButtons(taskButtonObjectsList)
                            }
                            conditionField.fieldRule = rule
                        }
                    }
                    else {
                        // Without matched condition fields, task fields and buttons go only to
                        // rules first created in this rule while containsCondition was true.
                        for (rule in taskFieldsOfCurrentRule) {
                            rule.addToTaskFields(taskFieldObjectsList)
                            if(containsButton){
                                rule.addToTaskButtons(taskButtonObjectsList)
                            }
                        }
                    }
                }
                // Links chained rules: when a task of one rule sets a field that drives another
                // rule, that rule's task fields are copied in. Example: A's rule sets B and B's
                // rule sets C, so A's task list [B] becomes [B, C], and B's rule records A's
                // rule's condition fields as its parents.
                for (rule in rulesList) {
                    val taskFields = rule.getTaskFields()
                    val parentFieldsList = rule.getConditionFieldsObjects()
                    // index loops, since fields are appended to taskFields while it is walked
                    for (j in 0 until taskFields.size) {
                        // Every field put into a task list by this parser had fieldRule assigned
                        // in the same step, so the !! holds for these lists. The range above is
                        // fixed when the loop starts, so fields appended below are not walked in
                        // this pass. A rule already expanded earlier in rulesList passes on its
                        // grown list; otherwise only one level is added.
                        val fieldRule = taskFields[j].fieldRule!!

                        fieldRule.addParentFieldsList(parentFieldsList)
                        val fieldTaskFields = fieldRule.getTaskFields()
                        val fieldParentFields = fieldRule.getParentFieldsList()
                        if (fieldTaskFields.size > 0) {
                            for (k in 0 until fieldTaskFields.size) {
                                val fld = fieldTaskFields[k]
                                // Parents were added just above, so a loop where A sets B and B
                                // sets A back does not put A into A's own task list.
                                if (!taskFields.contains(fld)
                                    && !fieldParentFields.contains(fld)) {
                                    taskFields.add(fld)
                                }
                            }
                        }
                    }
                    rule.addToTaskFields(taskFields)
                }
            }
            catch (exception : JSONException) {
                // return the rules parsed so far
            }
            // On a JSONException the linking pass above is skipped for every rule. Condition marks
            // and fieldRule assignments already made on fields stay in place.
            return rulesList
        }

        /**
         * Writes values from dataObject into the given fields. A ZCRecord is built and returned
         * only with containsOldValues; otherwise the result is always null and each field's
         * recordValue is filled in place. Every field needs a non-null recordValue, or the !!
         * below throws.
         */
        @JvmStatic
        fun parseAndSetFieldValuesV2(dataObject: JSONObject,
                                   zcFields: List<ZCField>,
                                   containsOldValues: Boolean
        ): ZCRecord? {

            /*
             * Assumes all fields are initialised
             */
            var record: ZCRecord? = null
            val oldRecordValuesList = ArrayList<ZCRecordValue>()
            var recordID: String = "0"

            // ID may come as a String or a Long; any other type leaves recordID as "0".
            if (dataObject.has("ID")) {
                var id = dataObject.get("ID")
                if (id is String){
                    recordID = dataObject.get("ID") as String
                }else if (id is Long){
                    recordID = id.toString()
                }
            }
            for (field in zcFields) {
                if (dataObject.has(field.fieldName)) {

                    if (containsOldValues) {

                        // Parsed into newRecordValue, so recordValue itself is left unchanged.
                        val newValue = field.recordValue!!.newRecordValue
                        parseRecordValueV2(field, newValue, dataObject)
                        oldRecordValuesList.add(newValue)
                    } else {
                        val valueObj = field.recordValue!!
                        parseRecordValueV2(field, valueObj, dataObject)
                    }
                } else {
                    // Absent fields still add their unparsed newRecordValue, so the record has one
                    // value per field.
                    if (containsOldValues) {
                        oldRecordValuesList.add(field.recordValue!!.newRecordValue)
                    }
                }
            }

            if (containsOldValues) {
                // Ordered by zcFields through field name, taking the first value whose field name
                // matches. A value with no matching name is dropped, and two fields sharing a name
                // get the same value.
                var inorderRecordValuesList = ArrayList<ZCRecordValue>()

                for (field in zcFields) {
                    for (recordValue in oldRecordValuesList) {
                        if (recordValue.field.fieldName == field.fieldName) {
                            inorderRecordValuesList.add(recordValue)
                            break
                        }
                    }
                }
                record = ZCRecord(recordID, inorderRecordValuesList)
            }

            return record
        }

    }
}
