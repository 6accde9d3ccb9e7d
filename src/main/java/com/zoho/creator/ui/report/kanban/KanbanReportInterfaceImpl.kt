package com.zoho.creator.ui.report.kanban

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.InlineViewFragment
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface

/**
 * The kanban report's helper: a kanban report opens in the shared ReportActivity and shows in a
 * KanbanViewFragment.
 */
class KanbanReportInterfaceImpl : KanbanReportInterface {

    override fun getIntentClass(): Class<*> = ReportActivity::class.java

    override fun getFragment(compType: ZCComponentType?): InlineViewFragment = KanbanViewFragment()
}
