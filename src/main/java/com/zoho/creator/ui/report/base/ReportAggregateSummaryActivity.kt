/*
 * Sets the theme, then the layout, then the toolbar. The toolbar's back area calls onBackPressed,
 * and the fragment is placed into aggregate_summary_fragment_place.
 */
package com.zoho.creator.ui.report.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * The aggregate summary of a report, on a phone: ReportAggregateSummaryFragment under a toolbar.
 */
class ReportAggregateSummaryActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this helper returns true, nothing else is set up here.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Theme 1 is used when there is no current application.
        ZCBaseUtil.setTheme(ZOHOCreator.currentApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_report_aggregate_summary)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.recordlisting_aggrsummary_title))
        toolbar.findViewById<View>(R.id.backCancelActionLayout).setOnClickListener { onBackPressed() }
        // After a recreation the fragment manager restores the fragment; replacing it again would
        // put in a new fragment that fetches again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.aggregate_summary_fragment_place, ReportAggregateSummaryFragment()).commit()
        }
    }
}
