/*
 * Downloads record files from a signed-in StandInSession and drives FilePreviewActivity and
 * SheetLoaderActivity with Robolectric. visits() opens the application and loads All_Visits, and
 * fileOf picks a record's Report value. openPreview passes the report and that value through
 * ZCBaseUtil user objects, with the record id in the intent, for the screen to find its file. The
 * tests cover a direct FileDownloader download and a 404, a text file shown with its info, the
 * preview surviving recreation, a one-page pager with no record id, and an uploaded CSV handed to
 * the sheet viewer.
 */
package com.zoho.creator.ui.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zoho.creator.filepreviewsupportlibrary.SheetPreviewActivity
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.application
import com.zoho.creator.framework.component
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.submit
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration

/**
 * A record's files, downloaded from the server stand-in and shown in the preview screens: the
 * visit 5000000201 of northwind's field-service holds the text file pump_station_4.txt.
 */
@RunWith(RobolectricTestRunner::class)
class FilePreviewTest {

    /**
     * A new signed-in session for each test, closed after it.
     */
    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        session = StandInSession()
        session.signIn()
    }

    @After
    fun stopServer() {
        session.close()
    }

    /** The report's records, as the report screen loads them with its application open. */
    private fun visits(): ZCReport {
        // currentApplication is set before getReport, as it is when the report screen loads.
        ZOHOCreator.currentApplication = session.application("northwind", "field-service")
        return ZOHOCreatorReportUtil.getReport(true, session.component("northwind", "field-service", "All_Visits"))
    }

    private fun fileOf(report: ZCReport, recordId: String): ZCRecordValue {
        // The Report column holds the file; both lookups are asserted non-null.
        return report.getRecord(recordId)!!.getRecordValueWithField(report.getColumn("Report")!!)!!
    }

    /** The preview screen of a record's file, opened as the report screens open it. */
    private fun openPreview(report: ZCReport, recordId: String): FilePreviewActivity {
        // The preview screen reads both keys, so they must be set before the activity is built.
        ZCBaseUtil.setUserObject("BASE_REPORT", report)
        ZCBaseUtil.setUserObject("RECORD_VALUE", fileOf(report, recordId))
        val intent = Intent(session.context, FilePreviewActivity::class.java).putExtra("RECORD_ID", recordId)
        return Robolectric.buildActivity(FilePreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun aFileIsDownloadedOrTheServersErrorStatusReported() {
        val report = visits()
        // The download URL of the file held in the record's Report value.
        val url = ZOHOCreatorReportUtil.getFileDownloadURL(report, null, null, fileOf(report, "5000000201"))
        val dir = File(session.context.cacheDir, "downloads")
        val events = mutableListOf<String>()
        fun download(url: String, fileName: String) {
            val downloader = FileDownloader(url, dir.path, fileName)
            downloader.setCreatorServiceDownload(true)
            downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    events.add("$fileName complete, on the main thread ${Looper.myLooper() == Looper.getMainLooper()}")
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    events.add("$fileName error $errorCode: $errorMessage")
                }
            })
            downloader.startDownload()
            // startDownload returns before the listener is called, so each download waits for an
            // event naming its own file before going on.
            waitFor { events.any { it.startsWith(fileName) } }
        }

        download(url, "report.txt")
        // The completion callback runs on the main looper.
        assertEquals(listOf("report.txt complete, on the main thread true"), events)
        assertEquals("Pump Station 4: seals replaced, pressure normal.\n", File(dir, "report.txt").readText())

        // Renaming the file in the URL asks for one the record doesn't hold. The server answers
        // 404 with a message mentioning No file, and nothing is left on disk.
        download(url.replace("pump_station_4", "pump_station_5"), "missing.txt")
        assertTrue(events[1], events[1].startsWith("missing.txt error 404: ") && events[1].contains("No file"))
        assertFalse(File(dir, "missing.txt").exists())
    }

    @Test
    fun aTextFileIsShownInThePreviewScreen() {
        val activity = openPreview(visits(), "5000000201")

        val text = activity.findViewById<TextView>(R.id.zc_file_preview_text_file_view)
        // The text view becomes visible only once the file is loaded, so its visibility signals
        // that the text is in.
        waitFor { text.visibility == View.VISIBLE }
        assertEquals("Pump Station 4: seals replaced, pressure normal.\n", text.text.toString())
        assertEquals("pump_station_4.txt", activity.findViewById<TextView>(R.id.actionBarTitle).text.toString())
        // the file's info, once shown, can be opened from the bottom bar
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.file_info_menuitem).visibility)
        assertEquals("pump_station_4", activity.findViewById<TextView>(R.id.zc_file_preview_info_file_name_text_view).text.toString())
        // The name is shown without its .txt, while the title keeps it. The size is the byte
        // length: 48 characters plus the newline give 49 B.
        assertEquals("49 B", activity.findViewById<TextView>(R.id.zc_file_preview_info_file_size_text_view).text.toString())
    }

    @Test
    fun theTextFileIsStillShownAfterThePreviewScreenIsRecreated() {
        val report = visits()
        ZCBaseUtil.setUserObject("BASE_REPORT", report)
        ZCBaseUtil.setUserObject("RECORD_VALUE", fileOf(report, "5000000201"))
        val intent = Intent(session.context, FilePreviewActivity::class.java).putExtra("RECORD_ID", "5000000201")
        val controller = Robolectric.buildActivity(FilePreviewActivity::class.java, intent).setup()
        // Waits for the first load to finish before recreating, so the new screen follows one that
        // had already shown the file.
        waitFor { controller.get().findViewById<View>(R.id.zc_file_preview_text_file_view).visibility == View.VISIBLE }

        // as on a rotation: the system builds the screen and its preview page anew
        val activity = controller.recreate().get()

        // The recreated activity has its own views and loads the file into them again.
        val text = activity.findViewById<TextView>(R.id.zc_file_preview_text_file_view)
        waitFor { text.visibility == View.VISIBLE }
        assertEquals("Pump Station 4: seals replaced, pressure normal.\n", text.text.toString())
    }

    @Test
    fun aFileOutsideTheReportsRecordsKeepsItsOnePageWhenThePreviewScreenIsRecreated() {
        val report = visits()
        ZCBaseUtil.setUserObject("BASE_REPORT", report)
        ZCBaseUtil.setUserObject("RECORD_VALUE", fileOf(report, "5000000201"))
        // With no RECORD_ID extra, the file is not tied to any of the report's records.
        val controller = Robolectric.buildActivity(FilePreviewActivity::class.java, Intent(session.context, FilePreviewActivity::class.java)).setup()

        val activity = controller.recreate().get()

        // The pager holds only the file passed in, even after recreation.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.filePreviewPager).adapter!!.itemCount)
    }

    @Test
    fun aSheetIsOfferedToOpenThenDownloadedIntoTheSheetViewer() {
        // A header row and one data row.
        val csv = "Site,Stage\nNorth Gate,Planned\n"
        val visit = ZOHOCreatorFormUtil.getSelectedForm(session.component("northwind", "field-service", "Log_Visit"), true)
        visit.getField("Site")!!.recordValue!!.value = "North Gate"
        val sheet = visit.getField("Report")!!.recordValue!!
        // The file is supplied as a stream, named and marked selected before the upload.
        sheet.fileValue = ByteArrayInputStream(csv.toByteArray())
        sheet.fileName = "visits.csv"
        sheet.isFileSelected = true
        // The upload comes before submit, so the saved record refers to the uploaded file.
        FileUploader.doFileUpload(sheet, visit)
        val recordId = submit(visit).successRecordID.toString()

        val preview = openPreview(visits(), recordId)
        val open = preview.findViewById<TextView>(R.id.zc_file_preview_download_button)
        // A CSV is not previewed in place, so the not-supported layout shows with an Open button.
        waitFor { preview.findViewById<View>(R.id.zc_file_preview_not_supported_layout).visibility == View.VISIBLE }
        assertEquals(preview.getString(R.string.ui_label_open), open.text.toString())
        assertTrue(open.performClick())
        val loaderIntent = shadowOf(preview).nextStartedActivity
        assertEquals(SheetLoaderActivity::class.java.name, loaderIntent.component!!.className)

        val loader = Robolectric.buildActivity(SheetLoaderActivity::class.java, loaderIntent).setup().get()
        // Right after setup, the loader has started nothing.
        assertNull(shadowOf(loader).peekNextStartedActivity())
        // the download starts 2 s after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Once the download is done, the loader starts the viewer and finishes itself.
        waitFor { shadowOf(loader).peekNextStartedActivity() != null }
        assertTrue(loader.isFinishing)
        val viewerIntent = shadowOf(loader).nextStartedActivity
        assertEquals(SheetPreviewActivity::class.java.name, viewerIntent.component!!.className)
        val file = File(viewerIntent.getStringExtra(SheetPreviewActivity.EXTRA_FILE_PATH)!!)
        // The file is written in the cache directory under the file's value id and holds the
        // uploaded bytes unchanged.
        assertEquals(File(preview.cacheDir, sheet.fileValueId), file)
        assertEquals(csv, file.readText())
    }
}
