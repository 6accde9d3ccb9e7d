package com.zoho.creator.ui.report.base;

import com.zoho.creator.ui.base.ZCBaseActivity;

/**
 * The records' summaries, one page a record (DetailViewListFragment).
 */
public class DetailViewListActivity extends ZCBaseActivity {

    public void loadUrl(String url) {
    }
}
