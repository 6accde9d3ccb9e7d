/*
 * Hosts a calendar report. onCreateView inflates the layout and picks the component. It shows an
 * already-set report at once, or fetches one on the main-thread coroutine scope with progress and
 * network-error layouts and a retry. Once a report is held, showCalendar puts a new
 * BookingsCalendarFragment in the child container and makes this fragment its ZCViewInterface.
 * Reloads, task states, open URLs and record positions are then forwarded to that child, and they
 * do nothing until it exists.
 */
package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.calendarreport.bookings.BookingsCalendarFragment
import kotlinx.coroutines.launch

/**
 * The fragment of calendar and timeline reports: it fetches the report (with the records of the
 * month of the component's default date, else of today), then shows it in a
 * BookingsCalendarFragment, for which it is the ZCViewInterface: the calendar's actions run
 * through it, and the screens they open come back to it.
 */
class CalendarReportFragment : ReportBaseFragment() {

    /**
     * Set in onCreateView; the view getters must not run before it.
     */
    private lateinit var fragmentView: View
    private var zcComponent: ZCComponent? = null
    private var zcReport: ZCReport? = null
    /**
     * Stays null until showCalendar runs, so each forwarding call before the report arrives is a
     * no-op.
     */
    private var calendarFragment: BookingsCalendarFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.calendar_report_fragment, container, false)
        // An inline view takes its component from dummyZCComponent, otherwise from
        // ZOHOCreator.currentComponent.
        zcComponent = if (isInlineView) dummyZCComponent else ZOHOCreator.currentComponent
        zcReport = dummyZCReport
        // A report already present in dummyZCReport is shown with no network fetch.
        if (zcReport != null) {
            showCalendar()
        } else {
            fetchReport()
        }
        return fragmentView
    }

    private fun fetchReport() {
        // Without a component nothing is fetched, and the inflated layout stays empty.
        val component = zcComponent ?: return
        // The first lambda is the retry, which reruns this whole fetch.
        val properties = asyncProperties(this, {
            fetchReport()
        }, {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        })
        mainThreadCoroutineScope.launch {
            executeAsync(requireContext(), properties) {
                ZOHOCreatorReportUtil.getReport(ZCBaseUtil.isNetworkAvailable(context), component)
            }?.let {
                zcReport = it
                showCalendar()
            }
        }
    }

    private fun showCalendar() {
        val calendar = BookingsCalendarFragment()
        calendar.parentZCViewInterface = this
        calendarFragment = calendar
        // Each call replaces any earlier calendar in fragment_child_place. commitAllowingStateLoss
        // avoids the exception a plain commit throws once the state is saved, since the fetch can
        // end after that point.
        childFragmentManager.beginTransaction().replace(R.id.fragment_child_place, calendar).commitAllowingStateLoss()
    }

    /**
     * Back from the form that the add button opened (25), whatever it did, or from a screen that
     * changed records: the month's records are fetched again.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every returned result, before any reload.
        calendarFragment?.restoreCurrentZCObjects()
        // Request 25 reloads even on RESULT_CANCELED, for example. Any other request reloads only
        // on RESULT_OK.
        if (requestCode == 25 || resultCode == Activity.RESULT_OK) {
            reloadComponent()
        }
    }

    override fun reloadComponent() {
        // State 5 makes the calendar refetch its shown month's records and redraw them.
        calendarFragment?.runAsyncTaskInState(5, null)
    }

    override fun setStateAndStartAsyncTask(typeId: Int, offlineAsyncTaskParam: ZCViewInterface.ViewInterfaceMethodParam?) {
        calendarFragment?.runAsyncTaskInState(typeId, offlineAsyncTaskParam)
    }

    override fun setValuesForOpenUrl(openUrlValueHolder: OpenUrlValueHolder?, showFooterLayout: Boolean) {
        calendarFragment?.setValuesForOpenUrl(openUrlValueHolder, showFooterLayout)
    }

    /**
     * The open URL list is ignored; any script refresh just reloads the month.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>?) {
        reloadComponent()
    }

    override fun setRecordPosition(recordPosition: Int) {
        calendarFragment?.setRecordPosition(recordPosition)
    }

    override fun getZCView(): ZCReport? {
        return zcReport
    }

    override fun getZCComponent(): ZCComponent? {
        return zcComponent
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun getViewToBeFrontForPrint(): View {
        return fragmentView
    }

    /**
     * The type constant this screen gives in intents.
     */
    override fun getTypeConstantForIntent(): String {
        return "CALENDAR"
    }
}
