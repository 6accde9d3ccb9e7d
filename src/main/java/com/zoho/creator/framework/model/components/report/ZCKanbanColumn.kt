package com.zoho.creator.framework.model.components.report

import java.util.ArrayList

/**
 * Holds one kanban column's records, which arrive in pages, and tracks its paging state.
 * addRecords appends each batch and marks the end once a short batch arrives. resetObjects empties
 * the column before fetching again.
 */
class ZCKanbanColumn (val kanbanColumntitle: String,
                    val kanbanColumnKey: String,
                    val  valueType:Int) {
    var isLastReached: Boolean = false
    var selectedRecordForUpdate: ZCRecord? = null
    /**
     * -1 means the total count has not been set.
     */
    var kanbanColumnTotalRecordsCount: Int = -1
    var columnFetchState: Int = 7010
    private val records: ArrayList<ZCRecord> = ArrayList()
    val fetchedColumnRecordsCount: Int
        get() = records.size

    fun getRecords(): List<ZCRecord> {
        return records
    }
    
    /**
     * Only a valueType of zero or more allows records to be dropped here.
     */
    fun isDropAllowed(): Boolean {
        return valueType >= 0
    }
    
    /**
     * A null batch is ignored and leaves isLastReached unchanged. Batches of 20 keep paging open,
     * while batches of 19 or an empty list close it.
     */
    fun addRecords(records: List<ZCRecord>?) {
        if (records != null) {
            this.records.addAll(records)
            // a batch of fewer than 20 records means there is nothing more to fetch
            isLastReached = records.size < 20
        }
    }
    
    /**
     * An index outside 0 until size leaves the previous selection in place.
     */
    fun setSelectedRecordForUpdate(targetPosition: Int) {
        if (targetPosition >= 0 && targetPosition < records.size) {
            selectedRecordForUpdate = records.get(targetPosition)
        }
    }
    
    /**
     * Keeps selectedRecordForUpdate and columnFetchState, so callers must reset those on their own
     * if needed.
     */
    internal fun resetObjects() {
        this.kanbanColumnTotalRecordsCount = -1
        records.clear()
        isLastReached = false
    }
}
