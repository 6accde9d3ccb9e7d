package com.zoho.creator.ui.report.base.interfaces;

/**
 * The helper of the kanban report.
 */
public interface KanbanReportInterface extends ReportBaseInterface {
}
