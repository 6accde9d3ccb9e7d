package com.zoho.creator.ui.report.base.interfaces;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.List;

/**
 * The helper of the calendar and timeline reports; a calendar report's records are those of the
 * days it shows.
 */
public interface CalendarReportInterface extends ReportBaseInterface {

    List<ZCRecord> getRecords(ZCReport zcReport);
}
