package com.zoho.creator.ui.report.base.interfaces;

/**
 * The helper of the map report.
 */
public interface MapReportInterface extends ReportBaseInterface {
}
