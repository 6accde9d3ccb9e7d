package com.zoho.creator.framework.model.components.report

import java.util.Date

/**
 * One group of a grouped report: the values of the group-by columns that its records share, and
 * its records. Calendar reports also keep the group's records by day in eventRecordsMap.
 */
class ZCGroup(val groupHeaderValues: List<String>) {

    private val records = ArrayList<ZCRecord>()
    private val eventRecordsMap = HashMap<Date, List<ZCRecord>>()

    val groupRecords: List<ZCRecord>
        get() = records

    val recordsCount: Int
        get() = records.size

    fun addRecord(record: ZCRecord) {
        records.add(record)
    }

    fun getEventRecordsMap(): HashMap<Date, List<ZCRecord>> {
        return eventRecordsMap
    }
}
