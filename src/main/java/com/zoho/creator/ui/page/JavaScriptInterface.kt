/*
 * Exposes two methods to page JavaScript through @JavascriptInterface. The WebView calls these off
 * the main thread, so each method posts its work to the activity's UI thread. openURL passes the
 * URL to ZCBaseUtil.openUrl together with the fragment, and handleClickToOptions hands it to an
 * external app that can view it.
 */
package com.zoho.creator.ui.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

class JavaScriptInterface(private val mActivity: ZCBaseActivity,
                          private val zcFragment: ZCFragment) {

    @JavascriptInterface
    @Throws(ZCException::class)
    fun openURL(urlString: String) {
        mActivity.runOnUiThread {
            ZCBaseUtil.openUrl(urlString,
                    mActivity,
                    null,
                    "New window",
                    "",
                    27,
                    false,
                    null,
                    false,
                    zcFragment,
                    null,
                    false)
        }
    }

    @JavascriptInterface
    fun handleClickToOptions(urlString: String) {
        mActivity.runOnUiThread {
            try {
                // The BROWSABLE category, with the component and selector cleared, limits matches
                // to apps that accept browsable VIEW links. If no such app exists, the
                // ActivityNotFoundException is caught and nothing opens.
                val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(urlString))
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                browserIntent.component = null
                browserIntent.selector = null
                mActivity.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

}
