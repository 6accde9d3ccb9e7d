/*
 * Downloads a file into a cache directory while showing a progress bar, then opens it in a sheet
 * preview. The url, file name and cache path come from the FD_URL, FD_FILENAME and
 * FD_CACHE_DIR_PATH intent extras. The download starts 2000 ms after onCreate. On success the
 * activity finishes and opens the preview from the cache directory plus file name. On error it
 * finishes and shows a toast.
 */
package com.zoho.creator.ui.base

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil
import com.zoho.creator.framework.exception.ZCException

import java.io.File

class SheetLoaderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sheet_loader)
        val sdkVersion = Build.VERSION.SDK_INT
        // The second clause implies the first, so the status bar color is set only on API 23 (M)
        // and above.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && sdkVersion >= Build.VERSION_CODES.M) {
            window.statusBarColor = 0xFFDFDFDF.toInt()
        }
        val url = intent.getStringExtra("FD_URL")
        val fileName = intent.getStringExtra("FD_FILENAME")
        val cacheDir = intent.getStringExtra("FD_CACHE_DIR_PATH")
        val progressbar = findViewById<ProgressBar>(R.id.progressbar)
        val uiCallBack = object : FilePreviewUtil.UICallback {
            fun showHideLoader(isToShow: Boolean) {
                progressbar.visibility = if(isToShow)View.VISIBLE else View.INVISIBLE
            }

            fun onError(e: ZCException) {
                // A null exception message shows an empty toast.
                Toast.makeText(applicationContext, e.message ?: "", Toast.LENGTH_LONG).show()
            }
        }
        val fileDownloadHelper =
                FileDownloader(url, cacheDir, fileName)
        fileDownloadHelper.setCreatorServiceDownload(true)
        fileDownloadHelper.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
            override fun onDownloadComplete() {
                uiCallBack.showHideLoader(false)
                finish()
                // Rebuilds the file path from the same cacheDir and fileName extras that were
                // given to FileDownloader.
                val file =
                        File(cacheDir, fileName)
                ExternalLibraryPreviewUtil.openSheetPreviewActivityFromFile(this@SheetLoaderActivity, file.absolutePath)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                // Wraps a generic error string with code 2 and the downloader's message. errorCode
                // is not used.
                val exception = ZCException(resources.getString(R.string.commonerror_erroroccured), 2, errorMessage)
                finish()
                uiCallBack.showHideLoader(false)
                uiCallBack.onError(exception)
            }
        })
        uiCallBack.showHideLoader(true)
        // Posts the start 2000 ms later on the main looper, so the loader is already visible while
        // waiting.
        Handler().postDelayed({fileDownloadHelper.startDownload()},2000)

    }

}
