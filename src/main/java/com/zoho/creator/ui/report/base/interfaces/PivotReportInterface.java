package com.zoho.creator.ui.report.base.interfaces;

/**
 * The helper of the pivot report.
 */
public interface PivotReportInterface extends ReportBaseInterface {
}
