/*
 * A ZCCondition that also carries an evaluation result, a checked flag and an index into a parsed
 * string, starting as false, false and -1.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.report.ZCCondition

class ZCRuleCondition(value: String, i: Int) : ZCCondition(value,i) {

    var result = false
    var isChecked = false
    var indexInParseString = -1

}
