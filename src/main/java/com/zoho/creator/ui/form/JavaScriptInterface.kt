/*
 * Bridge exposed to a WebView's JavaScript for one form field, with two methods that post their
 * work to mActivity's UI thread, so mActivity must be non-null when JavaScript calls them. loadUrl
 * opens the link through the app's own URL handling and marks the field for rebuild;
 * handleClickToOptions hands the link to an external app.
 */
package com.zoho.creator.ui.form

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ZCBaseUtil

class JavaScriptInterface(val fragment: FormFragment, val zcField: ZCField, context: Context, private var mActivity : AppCompatActivity?) {
    /**
     * Before opening, the field is flagged for rebuild and the fragment saves its current
     * component.
     */
    @JavascriptInterface
    @Throws(ZCException::class)
    fun loadUrl(urlString: String?) {
        // WebView calls interface methods on a background thread, so UI work is posted with
        // runOnUiThread.
        mActivity!!.runOnUiThread(object:Runnable{
            override fun run() {
                zcField.isRebuildRequired = true
                fragment.storeCurrentComponentForOpenUrl()
                ZCBaseUtil.openUrl(urlString, fragment.activity as AppCompatActivity, fragment.ZOHOUser, "New window", "", 38, false, null, false, fragment, null, false)
            }
        })
    }

    /**
     * Opens the URL in any app that handles a browsable ACTION_VIEW; if no app does, the exception
     * is logged so the JavaScript call does not crash the app.
     */
    @JavascriptInterface
    fun handleClickToOptions(urlString: String?) {
        mActivity!!.runOnUiThread(object:Runnable{
            override fun run() {
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(urlString)
                    i.addCategory(Intent.CATEGORY_BROWSABLE)
                    mActivity!!.startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
