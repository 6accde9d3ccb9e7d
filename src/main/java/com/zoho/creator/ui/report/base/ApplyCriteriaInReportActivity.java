package com.zoho.creator.ui.report.base;

import com.zoho.creator.ui.base.ZCBaseActivity;

/**
 * Search, filter, sort or group a report (the intent's actionType), then back to the report.
 */
public class ApplyCriteriaInReportActivity extends ZCBaseActivity {
}
