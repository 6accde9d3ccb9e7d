/*
 * Holds one parsed lookup comparison: an operator code and two operands fixed at construction,
 * plus an operand2FieldValue that callers may set.
 */
package com.zoho.creator.framework.model.components.form

class LookupCondition {
    var operator: Int = -1
        private set
    var operand1: String = ""
        private set
    var operand2: String = ""
        private set
    var operand2FieldValue: String = ""

    constructor(operator1: String, operator2: String, operator: Int) {
        operand1 = operator1
        operand2 = operator2
        this.operator = operator
    }
}
