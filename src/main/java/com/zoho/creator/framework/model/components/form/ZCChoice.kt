/*
 * A selectable key/value option that is also a record. Equality and hashing use only the key, so
 * two choices with the same key but different labels count as one in sets and maps.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue

class ZCChoice : ZCRecord {
    var key = ""
        private set
    var value = ""
        private set

    constructor(key: String, value: String) {
        this.key = key
        this.value = value
    }

    constructor(recValues: MutableList<ZCRecordValue>, recordid: String, key: String, value: String) : super(recordid, recValues, value) {
        this.key = key
        this.value = value
    }

    override fun toString(): String {
        return "$key:$value"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so a subclass instance is never equal to a plain
        // ZCChoice.
        return if (key != null && other != null && javaClass == other.javaClass) {
            key == (other as ZCChoice).key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    fun getDisplayValue(): String {
        // The trim drops leading and trailing characters up to and including space, control
        // characters among them. Then inner runs of two or more whitespace characters collapse to
        // one space, so "  Red   Apple " becomes "Red Apple".
        if (value.isNotEmpty()) {
            return value.trim { it <= ' ' } // No I18N
                .replace("\\s{2,}".toRegex(), " ") // No I18N
        }
        return value
    }
}
