/*
 * Fetches a report in the background and reports through TaskInvokerInterface. onLoadStart runs
 * before the work, and then onPostExecute calls exactly one of onLoadSuccess or onLoadFailure. The
 * fetched report is held in zcReport between doInBackground and onPostExecute.
 */
package com.zoho.creator.ui.report.base

import android.os.AsyncTask
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ZCBaseActivity

class ReportFetchTask(
        mActivity: ZCBaseActivity,
        private val zcComponent: ZCComponent,
        private val taskInvokerInterface: TaskInvokerInterface
) : AsyncTask<Void, Void, ZCException?>() {

    private var zcReport: ZCReport? = null

    override fun onPreExecute() {
        taskInvokerInterface.onLoadStart()
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void?): ZCException? {
        try {
            // A ZCException from the fetch is returned rather than thrown, which sends it to
            // onLoadFailure.
            zcReport = ZOHOCreatorReportUtil.getReportNew(true, zcComponent, -1, false) as ZCReport
        } catch (e: ZCException) {
            return e
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(zcException: ZCException?) {
        if (zcException == null) {
            taskInvokerInterface.onLoadSuccess(zcReport)
        } else {
            taskInvokerInterface.onLoadFailure(zcException)
        }

        super.onPostExecute(zcException)
    }

    interface TaskInvokerInterface {
        fun onLoadStart()
        fun onLoadSuccess(zcReport: ZCReport?)
        fun onLoadFailure(zcException: ZCException)
    }
}
