/*
 * Holds a report cell's names, field type and style values, readable by all but writable only
 * inside this class.
 */
package com.zoho.creator.framework.model.components.report

class ZCCell(fieldType: Int, val displayName: String, val linkName: String) {

    var fontStyle: String? = null
        private set
    var opacity: String? = null
        private set
    var fieldType: Int = 1
        private set
    var fontSize = 1
        private set

    /**
     * Replaces fieldType's default of 1 with the constructor argument, so the default is never
     * seen by callers.
     */
    init {
        this.fieldType = fieldType
    }
}
