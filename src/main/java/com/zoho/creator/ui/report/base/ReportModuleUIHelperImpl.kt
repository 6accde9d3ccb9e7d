/*
 * Each component type is mapped to a helper that ZCReportUIDelegate returns for a helper interface
 * (list, calendar, map, kanban or pivot). getIntentClass and getIntent go through that mapping and
 * give null when a type is not mapped or its helper is not registered. Embedded reports, embedded
 * summaries, summary screens and print use this module's own classes. Refresh, script-refresh and
 * open-url calls act only on a fragment of the right type and return false otherwise. Several
 * callbacks do nothing or return a fixed value.
 */
package com.zoho.creator.ui.report.base

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface

/**
 * The report module's side of ReportModuleUIHelper: reports open in the screen that the helper of
 * their kind (registered in ZCReportUIDelegate) names, and embed in pages as a ReportFragment; a
 * kind of report whose helper is not registered can't be opened.
 */
class ReportModuleUIHelperImpl : ReportModuleUIHelper {

    /**
     * Report, grid, summary, record summary and spreadsheet all use the list helper; null and any
     * type not named here give null.
     */
    private fun getReportHelper(componentType: ZCComponentType?): ReportBaseInterface? {
        return when (componentType) {
            ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY,
            ZCComponentType.SPREADSHEET -> ZCReportUIDelegate.getHelper(ListReportInterface::class.java)
            ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZCReportUIDelegate.getHelper(CalendarReportInterface::class.java)
            ZCComponentType.MAP -> ZCReportUIDelegate.getHelper(MapReportInterface::class.java)
            ZCComponentType.KANBAN -> ZCReportUIDelegate.getHelper(KanbanReportInterface::class.java)
            ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART -> ZCReportUIDelegate.getHelper(PivotReportInterface::class.java)
            else -> null
        }
    }

    override fun getIntentClass(componentType: ZCComponentType?): Class<*>? {
        return getReportHelper(componentType)?.intentClass
    }

    override fun getIntent(activity: Activity, application: ZCApplication?, component: ZCComponent): Intent? {
        // No intent when no screen class is found for the type.
        return getIntentClass(component.type)?.let { Intent(activity, it) }
    }

    override fun getFragmentForEmbedView(flowComponent: ZCComponent, zcHtmlTag: ZCHtmlTag?, heightToFill: Int, inlineReportHelper: InlineReportHelper?,
                                         isFromZML: Boolean, inlineComponentPrintHelper: InlineFragment.InlineComponentPrintHelper?,
                                         reportProperties: ReportProperties?): Fragment {
        val reportFragment = ReportFragment()
        reportFragment.setInlineViewProperties(zcHtmlTag, flowComponent, heightToFill, isFromZML, true, inlineReportHelper)
        reportFragment.setReportHelper(inlineReportHelper)
        reportFragment.printHelper = inlineComponentPrintHelper
        // A page that scrolls the report's records in with its own scrolling shows them all;
        // otherwise a page of them at a time, behind "load more".
        reportFragment.isPagingScrollEnabled = reportProperties == null || !reportProperties.isAutoScrollingEnabled()
        return reportFragment
    }

    override fun refreshReportOnRelatedElementChangeInPage(reportFragment: Fragment) {
        // The list helper may give back a different fragment to reload. Without that helper, or
        // when it gives null, the fragment passed in is used, and it reloads only if it is a
        // ZCFragment.
        val fragment = ZCReportUIDelegate.getHelper(ListReportInterface::class.java)?.processRefreshReportOnRelatedElementChangeInPage(reportFragment)
            ?: reportFragment
        (fragment as? ZCFragment)?.reloadComponent()
    }

    override fun getFragmentForEmbedRecordSummary(embedComponent: ZCComponent, zcHtmlTag: ZCHtmlTag?, showFooterLayout: Boolean, rowId: String?): Fragment {
        // A new summary fragment for the component and row on each call.
        return DetailViewFragment(embedComponent, rowId)
    }

    /**
     * Both summary intents are for the same screen, with no extras added here.
     */
    override fun getIntentToOpenRecordSummary(activity: AppCompatActivity, embedComponent: ZCComponent): Intent {
        return Intent(activity, DetailViewListActivity::class.java)
    }

    override fun getDetailViewActivityIntent(activity: AppCompatActivity): Intent {
        return Intent(activity, DetailViewListActivity::class.java)
    }

    override fun handleSameWindowOpenUrl(activity: AppCompatActivity, intent: Intent, url: String?): Boolean {
        // Same-window URLs are never claimed here.
        return false
    }

    override fun onOpenUrlInPopupSameWindowHandled(activity: AppCompatActivity, openUrlIntent: Intent?) {
    }

    /**
     * isPDFUrl picks the PDF of the record rather than its print.
     */
    override fun doPrintOrPDFActionForRecord(activity: AppCompatActivity, moduleContainerComponent: ZCComponent, recordId: String?, isPDFUrl: Boolean) {
        // A new ViewActionsHelper is made for each call.
        ViewActionsHelper(activity, null).doPrintorPdfActionForRecord(moduleContainerComponent, recordId, isPDFUrl, null)
    }

    override fun getRecords(zcReport: ZCReport?): List<ZCRecord> {
        return ZCViewUtil.getRecords(zcReport)
    }

    override fun showHideFloatingButton(isVisible: Boolean) {
        ZCViewUtil.showHideFloatingButton(isVisible)
    }

    /**
     * Only an InlineViewFragment is reloaded; true tells the caller the refresh was done.
     */
    override fun refreshComponent(activity: AppCompatActivity, componentView: Fragment): Boolean {
        if (componentView is InlineViewFragment) {
            componentView.reloadComponent()
            return true
        }
        return false
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>): Boolean {
        // Looks in R.id.fragment_place; when it is empty the refresh is reported as not handled.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) ?: return false
        return handleScriptRefresh(activity, openUrlList, fragment)
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>, componentFragment: Fragment): Boolean {
        // Any fragment with the ZCViewInterface interface handles the refresh itself; true means
        // handled.
        if (componentFragment is ZCViewInterface) {
            componentFragment.handleScriptRefresh(openUrlList)
            return true
        }
        return false
    }

    override fun setAndExecuteLinkNameError(taskInvoker: ZCTaskInvoker, linkNameError: String): Boolean {
        // False when no list helper is registered.
        return ZCReportUIDelegate.getHelper(ListReportInterface::class.java)?.setAndExecuteLinkNameError(taskInvoker, linkNameError) ?: false
    }

    override fun handleUnableToOpenUrl(activity: AppCompatActivity) {
    }

    override fun getComponentPrintHelper(activity: ZCBaseActivity, fragment: Fragment?): ComponentPrintHelper? {
        // A new print helper on each call, with the fragment as given, which may be null.
        return ReportPrintHelper(activity, fragment)
    }

    override fun doOnPostExecuteAfterAsyncTask(activity: ZCTaskInvoker) {
    }

    override fun handleOtherAppOpenUrl(activity: AppCompatActivity, fragment: Fragment, openURlError: OpenUrlValueHolder): Boolean {
        if (fragment is ZCViewInterface) {
            // The open-url values go to the report fragment with the flag false; true tells the
            // caller they were handled.
            fragment.setValuesForOpenUrl(openURlError, false)
            return true
        }
        return false
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        // This module gives no sign-out callback.
        return null
    }
}
