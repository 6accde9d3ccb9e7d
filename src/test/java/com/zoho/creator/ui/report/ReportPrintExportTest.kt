package com.zoho.creator.ui.report

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ZCPrintDocumentAdapter
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.R
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * A report's print and PDF, its export and its push notifications, from the program's start
 * against the server stand-in with the data of stubs/data.json: All_Orders of Order Management
 * holds orders 1 (Harbor Cafe) and 2 (Green Grocer); All_Visits of Field Service has a layout
 * whose menu notifies. Android's print and download services don't run under Robolectric: the
 * tests take their part, from what the app hands them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReportPrintExportTest.PrintService::class, ReportPrintExportTest.PdfWriter::class])
class ReportPrintExportTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        // the program keeps its sign-in mode (CreatorApplication): its downloads carry the sign-in's token
        val programsSignInMode = ZOHOCreator.oAuthImplementationEnabled
        session.initialize()
        ZOHOCreator.oAuthImplementationEnabled = programsSignInMode
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
        PrintService.jobs.clear()
        PdfWriter.pageTexts.clear()
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun selectedRecordsArePrintedAsAPdfOfTheirPages() {
        val (activity, records) = openReport("Order Management", "All Orders")
        // Print, in the report's menu, asks for the records to print
        chooseInMenu(activity, "Print")
        (1..2).forEach { (records.getChildAt(it) as ViewGroup).getChildAt(0).performClick() }
        shadowOf(activity).optionsMenu.getItem(0).actionView!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // after the server's audit, the job reaches the print manager on A4
        assertTrue(screens.waitFor { PrintService.jobs.isNotEmpty() })
        val (adapter, attributes) = PrintService.jobs[0]
        assertTrue(adapter is ZCPrintDocumentAdapter)
        assertEquals(PrintAttributes.MediaSize.ISO_A4, attributes!!.mediaSize)

        // the print dialog lays the document out on its paper, then has it write the PDF
        val paper = PrintAttributes.Builder().setMediaSize(attributes.mediaSize).setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .setResolution(PrintAttributes.Resolution("pdf", "PDF", 300, 300)).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build()
        adapter.onStart()
        var info: PrintDocumentInfo? = null
        adapter.onLayout(null, paper, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(documentInfo: PrintDocumentInfo, changed: Boolean) {
                info = documentInfo
            }
        }, Bundle())
        assertEquals(2, info!!.pageCount)
        val pdf = File.createTempFile("print", ".pdf")
        var written: List<PageRange>? = null
        ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE).use {
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), it, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>) {
                    written = pages.toList()
                }
            })
        }
        adapter.onFinish()
        assertEquals(listOf(PageRange.ALL_PAGES), written)
        // a page a record, with its fields' names and values
        assertEquals(listOf(
            listOf("Order No", "1", "Customer", "Harbor Cafe", "Order Date", "14-Mar-2024", "Status", "Open", "Amount", "240.00", "Paid", "false"),
            listOf("Order No", "2", "Customer", "Green Grocer", "Order Date", "16-Mar-2024", "Status", "Shipped", "Amount", "99.50", "Paid", "true")),
            PdfWriter.pageTexts)
        // the document is written into the print's file
        assertEquals("%PDF-", String(pdf.readBytes(), Charsets.ISO_8859_1).take(5))
    }

    @Test
    fun aReportExportedAsCsvIsDownloadedIntoTheDownloadFolder() {
        val (activity, records) = openReport("Order Management", "All Orders")
        assertEquals(listOf("Order No,Customer,Order Date,Status,Amount,Paid", "1,Harbor Cafe,14-Mar-2024,Open,240.00,false",
            "2,Green Grocer,16-Mar-2024,Shipped,99.50,true"), export(activity, records, "csv").readLines())
    }

    @Test
    fun aReportsRecordsOrTheChosenOnesAreExportedAsPdfAndXls() {
        // a third order, order 2 copied by the server, is not among the two chosen
        session.duplicateRecord("alexdemo", "order-management", "All_Orders", "5000000002", 1)
        val orders = listOf("Order No Customer Order Date Status Amount Paid", "1 Harbor Cafe 14-Mar-2024 Open 240.00 false",
            "2 Green Grocer 16-Mar-2024 Shipped 99.50 true", "3 Green Grocer 16-Mar-2024 Shipped 99.50 true")
        // each file's rows, read back by PDFBox and POI
        val readers = mapOf<String, (File) -> List<String>>(
            "pdf" to { file -> Loader.loadPDF(file).use { PDFTextStripper().getText(it).lines().map { it.trim() }.filter { it.isNotEmpty() } } },
            "xls" to { file -> HSSFWorkbook(file.inputStream()).use { it.getSheetAt(0).map { row -> row.joinToString(" ") { it.stringCellValue } } } })
        for ((fileType, read) in readers) {
            val (activity, records) = openReport("Order Management", "All Orders")
            assertEquals(orders, read(export(activity, records, fileType)))
            assertEquals(orders.take(3), read(export(activity, records, fileType, chosen = listOf(1, 2))))
        }
    }

    @Test
    fun anOpenUrlsExportOfAReportIsDownloadedUnderItsFileName() {
        val (activity, _) = openReport("Order Management", "All Orders")
        // an open URL to export a report, as a page's link or a script gives it
        ZCBaseUtil.openUrl("/export/alexdemo/order-management/csv/All_Orders?zc_FileName=orders", activity, null, ZOHOCreator.getCurrentUser(),
            "New window", "", -1, null)

        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertTrue(screens.waitFor { downloads.requestCount == 1 })
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("orders.csv", File(request.destination.path!!).name)
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        assertEquals(3, connection.inputStream.reader().readLines().size)
    }

    @Test
    fun aReportsPushNotificationsAreTurnedOnThenOff() {
        val (activity, _) = openReport("Field Service", "All Visits")

        chooseInMenu(activity, "Turn on notifications")
        assertEquals("Notifications turned on", dismissDialog())
        assertEquals(true, isNotificationOnAtServer("All_Visits"))

        chooseInMenu(activity, "Turn off notifications")
        assertEquals("Notifications turned off", dismissDialog())
        assertEquals(false, isNotificationOnAtServer("All_Visits"))
        assertTrue(menuTexts(activity).contains("Turn on notifications"))
    }

    /** The report screen of a dashboard's component, once its records are listed. */
    private fun openReport(applicationName: String, componentName: String): Pair<ReportActivity, ListView> {
        val activity = screens.openComponent(applicationName, componentName) as ReportActivity
        var records: ListView? = null
        assertTrue(screens.waitFor {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? ListReportFragment
            records = fragment?.view?.findViewById(R.id.listview)
            (records?.adapter?.count ?: 0) >= 3
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity to records!!
    }

    /**
     * Export, in the report's menu, of all records or of those chosen (the rows of their cards), as
     * the file type: the file that the download service fetches as the app asks it to.
     */
    private fun export(activity: ReportActivity, records: ListView, fileType: String, chosen: List<Int> = emptyList()): File {
        // the user let the app store files before
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chooseInMenu(activity, "Export")
        val exportActions = shadowOf(activity.application).latestPopupWindow.contentView.findViewById<ListView>(R.id.action_more_popup_window)
        exportActions.performItemClick(null, if (chosen.isEmpty()) 0 else 1, 0)
        if (chosen.isNotEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            chosen.forEach { (records.getChildAt(it) as ViewGroup).getChildAt(0).performClick() }
            shadowOf(activity).optionsMenu.getItem(0).actionView!!.performClick()
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val types = dialog.findViewById<ListView>(R.id.alertDialogListview)!!
        types.performItemClick(null, (0 until types.count).first { types.adapter.getItem(it) == fileType }, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val requestCount = downloads.requestCount
        assertTrue(screens.waitFor { downloads.requestCount == requestCount + 1 })
        val request = shadowOf(downloads.getRequest(requestCount.toLong()))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Orders.$fileType")
        assertEquals(file.toURI().path, request.destination.path)
        assertEquals("Authorization", request.requestHeaders.single().first)
        // the download service fetches the request as the app gave it, into its destination
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        file.writeBytes(connection.inputStream.readBytes())
        return file
    }

    /** The actions that the report's menu (its "more" button) lists. */
    private fun openMenu(activity: ReportActivity): ListView {
        shadowOf(activity).optionsMenu.getItem(1).actionView!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity.application).latestPopupWindow.contentView.findViewById(R.id.action_more_popup_window)
    }

    private fun menuTexts(activity: ReportActivity): List<String> {
        val actions = openMenu(activity)
        return (0 until actions.count).map { actions.adapter.getView(it, null, actions).findViewById<TextView>(R.id.action_more_textview).text.toString() }
    }

    private fun chooseInMenu(activity: ReportActivity, action: String) {
        val position = menuTexts(activity).indexOf(action)
        assertTrue(action, position >= 0)
        val actions = shadowOf(activity.application).latestPopupWindow.contentView.findViewById<ListView>(R.id.action_more_popup_window)
        actions.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The message of the alert that the action ends with, after its OK. */
    private fun dismissDialog(): String {
        assertTrue(screens.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** What the server's section list says of the report's push notifications, read by the app's framework. */
    private fun isNotificationOnAtServer(linkName: String): Boolean {
        return ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.currentApplication!!, true)
            .flatMap { it.components }.first { it.componentLinkName == linkName }.isNotificationEnabled
    }

    /** Android's print service: the jobs that the app hands to the print manager. */
    @Implements(PrintManager::class)
    class PrintService {

        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            jobs.add(documentAdapter to attributes)
            return null
        }

        companion object {
            val jobs = mutableListOf<Pair<PrintDocumentAdapter, PrintAttributes?>>()
        }
    }

    /**
     * Android's PDF writer, whose native part Robolectric lacks: each page is drawn on a canvas
     * that keeps the texts drawn on it; the document written is the PDF header alone.
     */
    @Implements(PdfDocument::class)
    class PdfWriter {

        @Implementation
        fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
            val texts = mutableListOf<String>()
            pageTexts.add(texts)
            val canvas = object : Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)) {
                override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
                    texts.add(text.subSequence(start, end).toString())
                }

                override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
                    texts.add(String(text, index, count))
                }

                override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                    texts.add(text)
                }

                override fun drawTextRun(text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float,
                                         isRtl: Boolean, paint: Paint) {
                    texts.add(text.subSequence(start, end).toString())
                }

                override fun drawTextRun(text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int, x: Float, y: Float,
                                         isRtl: Boolean, paint: Paint) {
                    texts.add(String(text, index, count))
                }
            }
            return ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
                ClassParameter.from(Canvas::class.java, canvas), ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo))
        }

        @Implementation
        fun finishPage(page: PdfDocument.Page) {
        }

        @Implementation
        fun writeTo(out: OutputStream) {
            out.write("%PDF-1.4\n".toByteArray())
        }

        @Implementation
        fun close() {
        }

        companion object {
            val pageTexts = mutableListOf<MutableList<String>>()
        }
    }
}
