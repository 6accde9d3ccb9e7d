/*
 * Models one search condition as an integer operator code plus either a single value, a two-bound
 * range or a list of values. The companion sorts operator codes into groups and picks a default
 * operator for a column or field type. getOperatorType builds on the multiple-value and
 * search-value checks, and getValue reads the operator to choose between the single value and the
 * range. Group membership comes only from the literal code sets in each check, so adding a code
 * means editing every set that should contain it.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType

/**
 * There is no primary constructor, so each instance starts from one of the three secondary
 * constructors with operator at 0 until the constructor sets it.
 */
open class ZCCondition {

    /**
     * Public and mutable, so switching it to or from 58 after construction changes what getValue
     * returns.
     */
    var operator: Int = 0
    var startValueForBetweenOperator: String? = null
        private set
    var endValueForBetween: String? = null
        private set
    var values: MutableList<String> = ArrayList()
    /**
     * Private; callers read it only through getValue, which can return the joined range instead.
     */
    private var value: String? = null

    private var otherChoiceValues: MutableList<String> = ArrayList()

    /**
     * Sets the single value and both bounds to empty strings rather than null and empties both
     * lists; the operator field keeps its current code.
     */
    fun resetCondition(operator1: Int) {
        this.value = ""
        this.startValueForBetweenOperator = ""
        this.endValueForBetween = ""
        this.values.clear()
        this.otherChoiceValues.clear()
    }

    fun setValue(value: String?) {
        this.value = value
    }

    /**
     * For operator 58 with bounds "10" and "20" this returns "10;20"; a null bound becomes empty,
     * so only a start of "10" gives "10;", and after resetCondition it gives ";". For any other
     * operator it returns the stored single value, which may be null, and the values list is never
     * consulted.
     */
    fun getValue(): String? {
        var value1: String? = this.value
        // Operator 58 holds a range; both bounds are joined with ';'
        if (this.operator == 58) {
            value1 =
                ((this.startValueForBetweenOperator ?: "") + ";") + (this.endValueForBetween ?: "")
        }

        return value1
    }

    /**
     * Sets only the two bounds and leaves the single value as it was; getValue uses the bounds
     * only when operator is 58.
     */
    fun setValue(startValue: String, endValue: String) {
        this.startValueForBetweenOperator = startValue
        this.endValueForBetween = endValue
    }

    constructor(value: String, operator1: Int) {
        this.value = value
        operator = operator1
    }

    constructor(startValue: String, endValue: String, operator1: Int) {
        this.startValueForBetweenOperator = startValue
        this.endValueForBetween = endValue
        operator = operator1
    }

    /**
     * The field's own ArrayList is filled with copies of the given elements, so later changes to
     * the caller's list do not reach this condition.
     */
    constructor(values: List<String>, operator1: Int) {
        this.values.clear()
        this.values.addAll(values)
        operator = operator1
    }

    companion object {

        /**
         * Encrypted columns get 18 whatever their type because that test runs first. A
         * non-encrypted column with a null searchFieldType throws at the !! check. An address
         * column gets 29 only with one of the two coordinate display formats; other addresses,
         * like any remaining type, fall through to 26.
         */
        fun getDefaultSearchOperator(zcColumn: ZCColumn): Int {
            var operator1 = 0
            val searchFieldType = zcColumn.searchFieldType
            val isEncryptedField = zcColumn.isEncryptedField
            if (isEncryptedField || searchFieldType == ZCFieldType.DATE
                || searchFieldType == ZCFieldType.NUMBER || searchFieldType == ZCFieldType.PERCENTAGE
                || searchFieldType == ZCFieldType.DATE_TIME || searchFieldType == ZCFieldType.DECIMAL || searchFieldType == ZCFieldType.CURRENCY || searchFieldType == ZCFieldType.AUTO_NUMBER || searchFieldType == ZCFieldType.TIME
            ) {
                operator1 = 18
            } else if (searchFieldType == ZCFieldType.DECISION_CHECK_BOX) {
                operator1 = 49
            } else if (ZCFieldType.isMediaField(searchFieldType!!) || (ZCFieldType.ADDRESS == searchFieldType && ("SHOW_AS_DECIMAL_COORDINATES" == zcColumn.displayFormat || "SHOW_AS_DMS_COORDINATES" == zcColumn.displayFormat))) {
                operator1 = 29
            } else {
                operator1 = 26
            }

            return operator1
        }

        /**
         * Unlike getDefaultSearchOperator, every type other than the decision checkbox and media
         * types defaults to 18 here, not 26.
         */
        fun getDefaultSearchOperatorForQueryString(type: ZCFieldType): Int {
            val operator1: Int
            if (type == ZCFieldType.DECISION_CHECK_BOX) {
                operator1 = 49
            } else if (ZCFieldType.isMediaField(type)) {
                operator1 = 29
            } else {
                operator1 = 18
            }

            return operator1
        }

        /**
         * Returns false only for the listed codes, so any other code, including 0, 18 or an
         * unknown value, counts as search-value based; for example 29 gives false and 26 gives
         * true.
         */
        fun isSearchValueBasedCondition(operator1: Int): Boolean {
            val isSearchValueBasedCondition: Boolean
            if (operator1 == 29 || operator1 == 30 || operator1 == 32 || operator1 == 31
                || operator1 == 33 || operator1 == 34 || operator1 == 35 || operator1 == 36 || operator1 == 37 || operator1 == 38 || operator1 == 39
                || operator1 == 40 || operator1 == 41 || operator1 == 42 || operator1 == 43 || operator1 == 59 || operator1 == 60
                || operator1 == 61 || operator1 == 62 || operator1 == 63 || operator1 == 45 || operator1 == 44
                || operator1 == 46 || operator1 == 47 || operator1 == 48 || operator1 == 52 || operator1 == 53
                || operator1 == 51 || operator1 == 56 || operator1 == 57 || operator1 == 55 || operator1 == 54 || operator1 == 49 || operator1 == 50
            ) {
                isSearchValueBasedCondition = false
            } else {
                isSearchValueBasedCondition = true
            }

            return isSearchValueBasedCondition
        }

        /**
         * Exactly four codes qualify: 26, 27, 18 and 19.
         */
        fun isMultipleValueSupportedOperator(operator1: Int): Boolean {
            val isMultipleValueSupportedOperator: Boolean
            if (operator1 == 26 || operator1 == 27 || operator1 == 18 || operator1 == 19) {
                isMultipleValueSupportedOperator = true
            } else {
                isMultipleValueSupportedOperator = false
            }

            return isMultipleValueSupportedOperator
        }

        /**
         * This set contains 64 through 71 and 76, which isSearchValueBasedCondition does not list,
         * so for example 64 is both date related and search-value based.
         */
        fun isDateRelatedCondition(operator1: Int): Boolean {
            val isDateRelatedCondition: Boolean
            if (operator1 == 32 || operator1 == 31 || operator1 == 33 || operator1 == 34
                || operator1 == 35 || operator1 == 36 || operator1 == 37 || operator1 == 38 || operator1 == 39 || operator1 == 40 || operator1 == 41
                || operator1 == 42 || operator1 == 43 || operator1 == 59 || operator1 == 60
                || operator1 == 61 || operator1 == 62 || operator1 == 63 || operator1 == 45
                || operator1 == 44 || operator1 == 46 || operator1 == 47 || operator1 == 48
                || operator1 == 52 || operator1 == 51 || operator1 == 53 || operator1 == 56
                || operator1 == 57 || operator1 == 76 || operator1 == 55 || operator1 == 70
                || operator1 == 71 || operator1 == 68 || operator1 == 64 || operator1 == 65
                || operator1 == 69 || operator1 == 66 || operator1 == 67 || operator1 == 54
            ) {
                isDateRelatedCondition = true
            } else {
                isDateRelatedCondition = false
            }

            return isDateRelatedCondition
        }

        /**
         * Checks the same code set as isSearchValueBasedCondition, so the result is always its
         * negation; the two lists must be edited together.
         */
        fun isDateFieldWithoutValues(operator1: Int): Boolean {
            val isDateFieldWithoutValues: Boolean
            if (operator1 == 29 || operator1 == 30 || operator1 == 32 || operator1 == 31
                || operator1 == 33 || operator1 == 34 || operator1 == 35 || operator1 == 36 || operator1 == 37 || operator1 == 38 || operator1 == 39
                || operator1 == 40 || operator1 == 41 || operator1 == 42 || operator1 == 43 || operator1 == 59 || operator1 == 60 || operator1 == 61 || operator1 == 62 || operator1 == 63 || operator1 == 45 || operator1 == 44 || operator1 == 46 || operator1 == 47 || operator1 == 48 || operator1 == 52 || operator1 == 53
                || operator1 == 56 || operator1 == 57 || operator1 == 55 || operator1 == 54 || operator1 == 51 || operator1 == 49 || operator1 == 50
            ) {
                isDateFieldWithoutValues = true
            } else {
                isDateFieldWithoutValues = false
            }

            return isDateFieldWithoutValues
        }

        /**
         * The multiple-value check must run first, because 18, 19, 26 and 27 also count as
         * search-value based and would otherwise get 1201. For example 26 gives 1200, 58 gives
         * 1201 and 29 gives 1202.
         */
        fun getOperatorType(operator: Int): Int {
            val operatorType: Int
            if (isMultipleValueSupportedOperator(operator)) {
                operatorType = 1200
            } else if (isSearchValueBasedCondition(operator)) {
                operatorType = 1201
            } else {
                operatorType = 1202
            }

            return operatorType
        }

        /**
         * Includes 18 through 21 and 58 but not 49, 50 or 76, so 76 is date related under
         * isDateRelatedCondition yet false here.
         */
        fun isDateOperator(operator: Int): Boolean {
            return operator == 18 || operator == 19 || operator == 29 || operator == 30 || operator == 32 || operator == 31 || operator == 33 || operator == 20 || operator == 21 || operator == 58 || operator == 34 || operator == 35 || operator == 36 || operator == 64 || operator == 37 || operator == 38 || operator == 52 || operator == 51 || operator == 53 || operator == 70 || operator == 55 || operator == 56
                    || operator == 57 || operator == 71 || operator == 54 || operator == 39 || operator == 65 || operator == 40 || operator == 41 || operator == 42 || operator == 43 || operator == 60 || operator == 59 || operator == 61 || operator == 62 || operator == 63 || operator == 66 || operator == 67 || operator == 44 || operator == 68 || operator == 45 || operator == 46 || operator == 48 || operator == 47 || operator == 69
        }

        /**
         * Returns true for 64 through 71 and 73 through 78 (14 codes); 72 is not among them.
         */
        fun isNvalueBasedCondition(operator: Int): Boolean {
            val isNvalueBasedCondition: Boolean
            if (operator == 64 || operator == 68 || operator == 75 || operator == 66 || operator == 73 || operator == 70 || operator == 76 || operator == 65 || operator == 69 || operator == 77 || operator == 67 || operator == 74 || operator == 71 || operator == 78) {
                isNvalueBasedCondition = true
            } else {
                isNvalueBasedCondition = false
            }

            return isNvalueBasedCondition
        }
    }
}
