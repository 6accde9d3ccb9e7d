package com.zoho.creator.ui.report.base;

import com.zoho.creator.ui.base.ZCBaseActivity;

/**
 * The aggregate summary of a report, on a phone.
 */
public class ReportAggregateSummaryActivity extends ZCBaseActivity {
}
