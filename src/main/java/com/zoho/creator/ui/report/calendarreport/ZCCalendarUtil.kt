package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.report.calendarreport.bookings.BookingsCalendarFragment
import java.util.Calendar

/**
 * The work of a calendar view's tasks, by state: 5 fetches again the records of the calendar's
 * month (after a record was added or changed) and shows them.
 */
object ZCCalendarUtil {

    fun doInBackgroundOfReports(activity: Activity, taskInvoker: ZCTaskInvoker, state: Int, isAccessedComponent: Boolean,
                                zcReport: ZCReport?, isFromCache: Boolean, calendar: Calendar, zcComponent: ZCComponent?) {
        if (state == 5 && zcReport != null && zcComponent != null) {
            zcReport.loadCalendarRecords(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR),
                ZCBaseUtil.isNetworkAvailable(activity), zcComponent)
        }
    }

    fun onPostExecuteOfReports(activity: Activity, fragment: ZCFragment, taskInvoker: ZCTaskInvoker, state: Int, zcReport: ZCReport?,
                               calendar: Calendar, response: ZCActionResult?, dialog: AlertDialog?, zcComponent: ZCComponent?) {
        if (state == 5 && taskInvoker is BookingsCalendarFragment) {
            taskInvoker.buildOrRefreshRecodsInUI(true)
        }
    }

    /**
     * A calendar report holds the records of one month, the one it shows.
     */
    fun getTotalRecordsCountOfCurrentMonth(zcReport: ZCReport?): Int {
        return zcReport?.records?.size ?: 0
    }
}
