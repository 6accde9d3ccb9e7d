package com.zoho.creator.zml.android.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Lets a page's web content pick files: the chooser is started from the helper's fragment, and the
 * fragment hands the result back through onActivityResult.
 */
open class CustomWebChromeClient(private val helper: WebChromeClientHelper?) : WebChromeClient() {

    interface WebChromeClientHelper {
        /**
         * The client that started a file chooser, to be given the activity result.
         */
        fun onFileChooserIntentStart(webChromeClient: WebChromeClient)

        fun getFragmentInstance(): Fragment
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        if (helper == null || filePathCallback == null) {
            return false
        }
        // A chooser still open for an earlier request is answered with nothing.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = fileChooserParams?.createIntent()
            ?: Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        helper.onFileChooserIntentStart(this)
        return try {
            helper.getFragmentInstance().startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
            true
        } catch (e: ActivityNotFoundException) {
            this.filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return
        }
        filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    companion object {
        const val FILE_CHOOSER_REQUEST_CODE = 7391
    }
}
