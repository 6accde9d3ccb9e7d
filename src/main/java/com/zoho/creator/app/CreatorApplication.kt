package com.zoho.creator.app

import android.app.Application

import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.form.FormModuleUIHelperImpl
import com.zoho.creator.ui.page.PageModuleUIHelperImpl
import com.zoho.creator.ui.report.base.ReportModuleUIHelperImpl
import com.zoho.creator.ui.report.base.ZCReportUIDelegate
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.calendarreport.CalendarReportHelperImpl
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.kanban.KanbanReportInterfaceImpl
import com.zoho.creator.ui.report.listreport.ListReportHelperImpl
import com.zoho.creator.ui.report.map.MapReportInterfaceImpl
import com.zoho.creator.ui.report.pivot.PivotReportInterfaceImpl

/**
 * Sets the framework going from the app's settings (the raw resource zcapp_info names the servers)
 * and registers the modules' helpers. The sign-in service is not part of the program: what starts
 * the program gives the framework its helpers (ZOHOCreator.setOAuthHelper, ZOHOUser.userStorage)
 * before the launcher signs in with them.
 */
class CreatorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ZCBaseUtil.setApplicationContext(this)
        ZCFileUtil.setUserPrivateDirectory(filesDir)
        ZOHOCreator.setRecordsDBHelper(ZCRecordsDBHelperImpl(this))
        ZOHOCreator.buildConfigurationObject = AppBuildConfiguration()
        // The program signs in through the sign-in service: its requests carry that service's token
        ZOHOCreator.oAuthImplementationEnabled = true
        ZOHOCreator.initialize(this)
        ZCBaseDelegate.setHelper(FormModuleUIHelper::class.java, FormModuleUIHelperImpl())
        ZCBaseDelegate.setHelper(PageModuleUIHelper::class.java, PageModuleUIHelperImpl())
        ZCBaseDelegate.setHelper(ReportModuleUIHelper::class.java, ReportModuleUIHelperImpl())
        // each kind of report's helper; the list report's shows list, grid, summary and
        // spreadsheet reports
        ZCReportUIDelegate.setReportHelper(ListReportInterface::class.java, ListReportHelperImpl())
        // the calendar's, calendar and timeline reports
        ZCReportUIDelegate.setReportHelper(CalendarReportInterface::class.java, CalendarReportHelperImpl())
        ZCReportUIDelegate.setReportHelper(MapReportInterface::class.java, MapReportInterfaceImpl())
        ZCReportUIDelegate.setReportHelper(KanbanReportInterface::class.java, KanbanReportInterfaceImpl())
        ZCReportUIDelegate.setReportHelper(PivotReportInterface::class.java, PivotReportInterfaceImpl())
        ZCBaseDelegate.setHelper(ApplicationUIHelper::class.java, ApplicationUIHelperImpl())
        ZCBaseDelegate.setHelper(UIProjectHelper::class.java, UIProjectHelperImpl())
    }
}
