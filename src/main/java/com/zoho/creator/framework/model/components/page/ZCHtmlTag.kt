/*
 * A mutable set of display and permission settings for a page element. Every permission flag
 * starts as true, both header colours start as white, and the window type for the next URL starts
 * as "Same window".
 */
package com.zoho.creator.framework.model.components.page

import android.graphics.Color

class ZCHtmlTag {
    /**
     * JvmName makes Java callers use hasTitle() instead of the default getHasTitle() accessor.
     */
    @get:JvmName("hasTitle")
    var hasTitle: Boolean =true
    var submitBtnName : String = ""
    var successMessage : String=""
    /**
     * Unlike the other text settings, this one is nullable, so readers must handle null.
     */
    var loadingMessage : String? =""
    var nextUrl : String=""
    var nextUrlWindowType : String = "Same window"
    var fieldValueParams : String =""
    var isRecordExportAllowed : Boolean =true
    var isEditRecordAllowed : Boolean =true
    var isDeleteRecordAllowed : Boolean =true
    var isDuplicateRecordAllowed : Boolean =true
    var isAddRecordAllowed : Boolean =true
    var isBulkEditAllowed : Boolean =true
    var isBulkDeleteAllowed : Boolean =true
    var isBulkDuplicateAllowed : Boolean=true
    var isHeaderMenuAllowed : Boolean =true
    var headerTextColor : Int =Color.WHITE
    var isAutoFilterAllowed : Boolean =true
    var isSearchAllowed : Boolean =true
    var isGroupByAllowed : Boolean =true
    var isCustomFilterAllowed : Boolean =true
    var isSortAllowed : Boolean=true
    var isFooterMenuAllowed : Boolean =true
    var isShowRecordsCount : Boolean =true
    var isPrintAllowed : Boolean =true
    /**
     * Because this is declared as val, it stays true and cannot be changed.
     */
    val isPrintAllowedInSummary : Boolean =true
    var reportGroupHeaderTextcolor : Int = Color.WHITE
    fun setResetBtnName(submitBtnName: String) {

    }
}
