/*
 * Loads one bitmap on a background thread and reports progress to a UI callback. The bitmap comes
 * from the holder's record value when isOfflineEntriesFlow is set, and from a report download
 * using the holder's URL and size otherwise. onPreExecute signals the start, doInBackground
 * produces the bitmap, and onPostExecute or onCancelled delivers the outcome. getData and
 * isDoInBackStarted expose the holder's URL and whether loading began.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log

class ImageDownloaderAsyncTask(context: Context, private val fileDownloadDataHolder: ImageDownloadUtil.FileDownloadDataHolder, private val size: String, private val isOfflineEntriesFlow: Boolean, private val uiCallback: ImageDownloadUtil.UICallback) : AsyncTask<String, Any, Bitmap>(), ImageDownloadUtil.AsyncTaskInterface {
    private val context: Context
    /**
     * Set only after the cancel and URL checks pass, so false means no load was attempted.
     */
    private var isDoInBackStarted = false

    override fun onPreExecute() {
        super.onPreExecute()
        uiCallback.onLoadingStarted()
    }

    override fun doInBackground(vararg params: String): Bitmap? {
        if (isCancelled) {
            return null
        }
        val dateValue = fileDownloadDataHolder.urlString
        // A null or empty URL ends the task with a null bitmap in both modes, even offline, and
        // leaves the started flag false.
        if (dateValue == null || dateValue.isEmpty()) {
            return null
        }
        isDoInBackStarted = true
        var bitmap: Bitmap? = null
        try {
            if (isOfflineEntriesFlow) {
                bitmap = ImageDownloadUtil.getBitmapForOfflineEntriesSync(fileDownloadDataHolder.recordValue)
            } else {
                bitmap = ImageDownloadUtil.downloadFileForReportSync(context, fileDownloadDataHolder, dateValue, size)
            }
        } catch (e: Exception) {
            Log.e("Image Download Task", e.message ?: "")
        }
        return bitmap
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        if (isCancelled) {
            uiCallback.onCancelled()
            return
        }
        uiCallback.onLoadingFinished(this, bitmap)
    }

    override fun onCancelled() {
        super.onCancelled()
        uiCallback.onCancelled()
    }

    override fun getData(): String? {
        return fileDownloadDataHolder.urlString
    }

    override fun isDoInBackStarted(): Boolean {
        return isDoInBackStarted
    }

    init {
        // Holds the application context so the background work does not keep the passed-in context
        // alive.
        this.context = context.getApplicationContext()
    }
}
