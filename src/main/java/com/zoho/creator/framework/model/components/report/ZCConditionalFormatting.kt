/*
 * Holds one conditional formatting rule: its id, name, the link names it applies to, text styling
 * flags, text and background colours, and whether it is criteria-based. The constructor copies
 * every styling argument into properties that only this class can change. The format type,
 * event-title flag and map icon settings stay publicly writable and are filled in after
 * construction.
 */
package com.zoho.creator.framework.model.components.report

import java.util.ArrayList

class ZCConditionalFormatting(ruleId: Long, linkNameList: List<String>,
                              ruleName: String, isBold: Boolean,
                              isItalic: Boolean, isUnderlined: Boolean,
                              isLineThrough: Boolean, textColor: String,
                              bgColor: String, isCriteria: Boolean,
                              isTextColorApplied: Boolean) {
    /**
     * The init block overwrites these defaults, so after construction each private-set property
     * holds its constructor argument.
     */
    var textColor:String = "#000000"
        private set
    var bgColor:String = "#00000000"
        private set
    var linkNameList:List<String> = ArrayList<String>()
        private set
    var ruleId:Long = -1
        private set
    /**
     * The constructor does not set this; it stays 1 unless a caller assigns it.
     */
    var formatType:Int = 1
    var isEventTitle: Boolean = false
    var mapIconName: String? = null
    var mapIconColor: String? = null
    var isBold: Boolean = false
        private set
    
    var isItalic: Boolean = false
        private set
    
    var isUnderlined: Boolean = false
        private set
    
    var isLineThrough: Boolean = false
        private set
    
    var isCriteria: Boolean = false
        private set
    
    var isTextColorApplied: Boolean = false
        private set

    init {
        this.ruleId = ruleId
        // Stores the caller's list reference, not a copy.
        this.linkNameList = linkNameList
        this.isBold = isBold
        this.isItalic = isItalic
        this.isUnderlined = isUnderlined
        this.isLineThrough = isLineThrough
        this.textColor = textColor
        this.bgColor = bgColor
        this.isCriteria = isCriteria
        this.isTextColorApplied = isTextColorApplied
    }

    /**
     * True only when formatType is exactly 3, so the default of 1 gives false.
     */
    fun isRecordSpecificConditionalFormatting(): Boolean {
        return formatType == 3
    }
}
