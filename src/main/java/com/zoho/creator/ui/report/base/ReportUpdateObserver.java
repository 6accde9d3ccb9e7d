package com.zoho.creator.ui.report.base;

import com.zoho.creator.framework.model.components.report.ZCReport;

/**
 * Told by ZCViewUtil.notifyReportUpdateObservers when a report that it subscribed to changes.
 */
public interface ReportUpdateObserver {

    void onReportUpdated(ZCReport report);
}
