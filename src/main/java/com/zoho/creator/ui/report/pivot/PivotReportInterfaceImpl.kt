package com.zoho.creator.ui.report.pivot

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.InlineViewFragment
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface

/**
 * The pivot report's helper: a pivot chart or table opens in the shared ReportActivity and shows
 * in a PivotViewFragment.
 */
class PivotReportInterfaceImpl : PivotReportInterface {

    override fun getIntentClass(): Class<*> = ReportActivity::class.java

    override fun getFragment(compType: ZCComponentType?): InlineViewFragment = PivotViewFragment()
}
