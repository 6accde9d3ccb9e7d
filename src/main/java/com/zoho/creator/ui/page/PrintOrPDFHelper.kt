/*
 * Sends the content of the given WebView to the Android print framework, where the user can print
 * it or save it as a PDF. doPrint builds a print adapter from the WebView, wraps it with the
 * callback set earlier through setPrintCallback, and passes it to PrintManager together with the
 * job name and page attributes. The callback must be set before doPrint is called, or the wrapper
 * receives null.
 */
package com.zoho.creator.ui.page

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.zml.android.util.PrintCallback

@TargetApi(Build.VERSION_CODES.KITKAT)
class PrintOrPDFHelper(activity: ZCBaseActivity, private val webView: WebView?) {

    private var context: Context? = activity.getPrimaryBaseContext()

    private var printAttributes: PrintAttributes? = null

    private var printCallback: PrintCallback? = null

    private var fileNameWithoutExtension: String? = null
    private var jobName: String? = null

    fun setPrintCallback(printCallback: PrintCallback?) {
        this.printCallback = printCallback
    }

    fun doPrint(isPDF: Boolean) {
        // The timestamp is written only when a name is already present, and this class never reads
        // the field afterwards.
        if (isPDF && fileNameWithoutExtension != null) {
            fileNameWithoutExtension = "" + System.currentTimeMillis()
        }
        // When no job name has been set, the app name label is used, so the job name passed to
        // print is not null.
        var jobName1 = jobName
        if (jobName1 == null) {
            jobName1 = context!!.getString(R.string.ui_label_appname)
        }
        // The attributes are built on the first call only, defaulting to ISO A4, and are reused by
        // later calls.
        if (printAttributes == null) {
            val builder = PrintAttributes.Builder()
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            printAttributes = builder.build()
        }
        val printDocumentAdapter: PrintDocumentAdapter
        // The adapter that takes a document name is used on Lollipop and above; older versions
        // fall back to the adapter without a name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printDocumentAdapter = webView!!.createPrintDocumentAdapter(jobName1)
        } else {
            printDocumentAdapter = webView!!.createPrintDocumentAdapter()
        }
        val adapter: PrintDocumentAdapter = PrintAdapterWrapper(printDocumentAdapter, printCallback)
        val printManager = context!!.getSystemService(Context.PRINT_SERVICE) as PrintManager

        printManager.print(jobName1!!, adapter, printAttributes)
    }

}
