/*
 * Keeps a report between two calls: loadComponentForPrintPDFAction fetches it into zcReport, and
 * doPrintPDFAction then acts on it, so the load has to come first. For csv and xls,
 * doPrintPDFAction builds the server's export URL for the report and hands it to the download. For
 * every other action, it reads the report's records, writes an audit log for their count and, once
 * that succeeds, passes the records and the requested paper size to the print adapter setup.
 */
package com.zoho.creator.ui.report.base

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.PrintPDFActionParams
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * An open URL's print, PDF or export of a report (/export/{owner}/{app}/{print|pdf|csv|xls}/{report}):
 * the report is loaded with the URL's criteria, then its records are printed through the print
 * dialog on the URL's paper (print, pdf), or the server's export of them is downloaded (csv, xls).
 */
class ReportPrintHelper(activity: ZCBaseActivity, fragment: Fragment?) : ComponentPrintHelper(activity, fragment) {

    /**
     * Stays null until loadComponentForPrintPDFAction succeeds. While it is null, doPrintPDFAction
     * only dismisses the dialog and returns.
     */
    private var zcReport: ZCReport? = null

    /**
     * Any exception from getReport reaches the caller, and zcReport keeps its previous value.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun loadComponentForPrintPDFAction(component: ZCComponent) {
        zcReport = ZOHOCreatorReportUtil.getReport(true, component)
    }

    override fun doPrintPDFAction(component: ZCComponent, printPDFActionParams: PrintPDFActionParams, progressDialog: ProgressDialog?) {
        // The dialog is dismissed before any check, so it closes on every path, including the one
        // with no report.
        progressDialog?.dismiss()
        val report = zcReport ?: return
        val action = printPDFActionParams.action
        if (action == "csv" || action == "xls") {
            val exportURL = ZOHOCreatorReportUtil.getReportExportURL(report.appOwner, action, report.componentLinkName, 0, 1,
                report.appLinkName, null, null)
            // A null or empty filename falls back to the report's componentName, and the action
            // becomes the extension; for example, a report named "Orders" with action "xls" gives
            // "Orders.xls".
            val fileName = (printPDFActionParams.filename?.takeIf { it.isNotEmpty() } ?: report.componentName) + "." + action
            ZCViewUtil.downloadRecords(activity, fragment, exportURL, fileName, null)
            return
        }
        // Only the print and pdf path reaches here, since csv and xls have already returned.
        setRefreshAfterPrint(printPDFActionParams.isReloadFormAfterPrint)
        val records = ZCViewUtil.getRecords(report)
        // Printing starts only from onSuccess. On a failed audit log, nothing is printed and
        // nothing is shown.
        ZCViewUtil.performAuditLog(activity, report, records.size, object : TaskStatusCallback {
            override fun onSuccess() {
                // The paper comes from the URL's pdfSize and orientation, turned into a media size
                // by getMediaSize.
                ZCViewUtil.setSettingsToZCPrintDocumentAdapter(activity, false,
                    getMediaSize(printPDFActionParams.pdfSize, printPDFActionParams.orientation), printPDFActionParams.filename, records, report, null)
            }

            override fun onFailure() {
            }
        })
    }
}
