package com.zoho.creator.ui.report.base;

import com.zoho.creator.ui.base.ZCBaseActivity;

/**
 * A record's image, full screen.
 */
public class SummaryImagePreviewActivity extends ZCBaseActivity {
}
