package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.report.base.InlineViewFragment
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface

/**
 * The helper of calendar and timeline reports: they open in ReportActivity, in a
 * CalendarReportFragment.
 */
class CalendarReportHelperImpl : CalendarReportInterface {

    override fun getIntentClass(): Class<*> {
        return ReportActivity::class.java
    }

    override fun getFragment(compType: ZCComponentType): InlineViewFragment {
        return CalendarReportFragment()
    }

    /**
     * The records of the day of the report's calendar instance: those with an event on that day.
     */
    override fun getRecords(zcReport: ZCReport): List<ZCRecord> {
        val eventRecordsMap = zcReport.groups.getOrNull(zcReport.calendarReportGroupPosition)?.getEventRecordsMap() ?: return emptyList()
        return eventRecordsMap[ZCOfflineUtil.getStartOfDay(zcReport.calendarInstance.time)] ?: emptyList()
    }
}
