/*
 * Value key for the parameters that identify a subform report: equals and hashCode both use all
 * five constructor values, so two instances built from the same values match and can serve as map
 * or set keys.
 */
package com.zoho.creator.framework.model.components.report

/**
 * UiParameters to fetch Sub form report.
 */
class SubFormReportProperties(/* Parent MainForm's appLinkName which contains this subform */
        val subFormAppLinkName: String,
        /* This MainForm's LinkName */
        val subFormViewLinkName: String,
        /* This MainForm's componentId */
        val subFormViewCompId: Long,
        /* Value of MainForm's ID field which contains this subform */
        val subFormRecId: String,
        val isInlineSubForm: Boolean) {

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        // A different type, or null, never equals this instance.
        if (other !is SubFormReportProperties)
            return false

        return subFormAppLinkName == other.subFormAppLinkName
                && subFormViewLinkName == other.subFormViewLinkName
                && subFormViewCompId == other.subFormViewCompId
                && subFormRecId == other.subFormRecId
                && isInlineSubForm == other.isInlineSubForm
    }

    override fun hashCode(): Int {
        var result = subFormAppLinkName.hashCode()
        result = 31 * result + subFormViewLinkName.hashCode()
        // Folds the 64-bit id into 32 bits by xoring its high and low halves; for id 5 the high
        // half is 0, so this term is 5.
        result = 31 * result + (subFormViewCompId xor (subFormViewCompId ushr 32)).toInt()
        result = 31 * result + subFormRecId.hashCode()
        result = 31 * result + (if (isInlineSubForm) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SubFormReportProperties(subFormAppLinkName=$subFormAppLinkName, subFormViewLinkName=$subFormViewLinkName, subFormViewCompId=$subFormViewCompId, subFormRecId=$subFormRecId, isInlineSubForm=$isInlineSubForm)"
    }


}
