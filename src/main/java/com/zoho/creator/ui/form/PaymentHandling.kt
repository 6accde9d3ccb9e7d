/*
 * Runs an in-app payment inside a panel that slides up over the activity. The panel shows the
 * payment page in a WebView, watches its navigations for the app's payment callback URL, fetches
 * the payment result in a background task, shows that result's messages and then slides the panel
 * away. initialize() must run before show(), because it wires the WebView, its client and the
 * close button. The WebView client stores hostedPageId and sessionId, which doInBackground reads;
 * onPostExecute counts open message dialogs so the close runs once the last is dismissed. Closing
 * undoes the status bar and toolbar changes show() made, and reloads the form fragment.
 */
package com.zoho.creator.ui.form

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.http.SslError
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCAsyncTaskHelper
import com.zoho.creator.ui.base.ZCAsyncTaskInterface
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvokerExtended

/**
 * appOwner and appLinkName build the callback URL match and are forced non-null in doInBackground;
 * mToolbar is dereferenced with !! during the show and close animations on Lollipop and later.
 */
class PaymentHandling(private val mActivity: Activity, private val formFragment: FormFragment, private val appOwner: String?, private val appLinkName: String?, private val formLinkName: String?, private val paymentURL: String?, private val mToolbar: Toolbar?) : ZCTaskInvokerExtended, ZCAsyncTaskInterface {

    /**
     * Filled from the callback URL query, together with hostedPageId; both must be set before the
     * result fetch starts.
     */
    private var sessionId: String? = null
    private var hostedPageId: String? = null
    /**
     * Once set, it is never reset, so a repeated callback URL cannot start a second fetch for this
     * instance.
     */
    private var asyncTask: ZCAsyncTask<*>? = null
    /**
     * Assigned by doInBackground; onPostExecute and the open-URL branch of
     * callCloseAnimationIfNecessary dereference it with !!, so they must only run after the task
     * has finished.
     */
    private var zcResponse: ZCActionResult? = null
    var activityCallbackListener: CustomActivityCallbackListener? = null
    private var actionBarTitleTextView: ZCCustomTextView? = null
    /**
     * Once true, callCloseAnimationIfNecessary no longer closes the panel after opening a URL,
     * because blockOpenURLForComponent does its own closing.
     */
    private var isBlockOpenURLCalled: Boolean = false
    /**
     * Set when the result arrives; closeAnimation deletes the payment info file only when this is
     * true.
     */
    private var isPaymentProcessSuccessful: Boolean = false
    /**
     * Number of result message dialogs still open; the panel closes when it drops back to 0.
     */
    private var noOfAlertDialogShown = 0
    /**
     * Saved in show() on Marshmallow and later and restored when the close animation starts.
     */
    private var previousStatusBarColor: Int = 0
    fun initialize() {
        // A click listener makes the panel clickable, so taps on it are consumed and never reach
        // the views beneath.
        fragmentView.setOnClickListener {  }
        val fillDrawable = GradientDrawable()
        fillDrawable.setColor(Color.parseColor("#fafafa"))
        val strokeDrawable = GradientDrawable()
        strokeDrawable.setColor(Color.parseColor("#B2B2B2"))
        // The stroke layer sits under the fill, and the fill is inset 1 px at the bottom, so a 1
        // px gray line shows along the toolbar's lower edge.
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(strokeDrawable, fillDrawable))
        layerDrawable.setLayerInset(1, 0, 0, 0, 1)
        fragmentView.findViewById<View>(R.id.payment_toolbar_layout).background = layerDrawable
        actionBarTitleTextView = fragmentView.findViewById<View>(R.id.payment_title_textView) as ZCCustomTextView

        webView = fragmentView.findViewById<View>(R.id.payment_webview) as WebView
        webView!!.visibility = View.VISIBLE
        webView!!.loadUrl(paymentURL)
        webView!!.requestFocus()
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.saveFormData = false
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false

        // Cleared before the new page starts writing URLs and errors, so the file holds entries
        // from this payment only.
        ZCAPI.deletePaymentHandlingInfoFile()

        val browserClient = object : WebViewClient() {
            // Once true, onPageStarted stops every further page load in this WebView.
            private var isPaymentCallbackReceived: Boolean = false

            // Reads hostedpage_id and sessionId from the payment callback URL and fetches the payment result
            private fun handlePaymentCallback(urlString: String): Boolean {
                // Example: with appOwner "owner" and appLinkName "app", any URL containing
                // "owner/app/paymentCallBack?" matches; a null value is concatenated as the text
                // "null".
                if (urlString.contains(appOwner + "/" + appLinkName + "/paymentCallBack?")) {
                    isPaymentCallbackReceived = true
                    ZCAPI.writePaymentHandlingInfoInFile(("""
    ${ZCURL.maskURL(urlString)}
    
""").trimIndent())
                    // The WebView is hidden even when an ID is missing; in that case no fetch
                    // starts and nothing else changes on screen.
                    webView!!.visibility = View.INVISIBLE
                    val stringToParse = "/paymentCallBack?"
                    // Example: ".../owner/app/paymentCallBack?hostedpage_id=H1&sessionId=S9" gives
                    // the query "hostedpage_id=H1&sessionId=S9", which splits into two parts, so
                    // hostedPageId = "H1" and sessionId = "S9"; a trailing "&" leaves an empty
                    // last part, which dropLastWhile removes.
                    val callbackURLParts = urlString.substring(urlString.indexOf(stringToParse) + stringToParse.length)
                            .split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (callbackUrlPart in callbackURLParts) {
                        if (callbackUrlPart.startsWith("hostedpage_id=")) {
                            // The value is everything after the first "=", so any later "=" stays
                            // in it, and it is not URL-decoded.
                            hostedPageId = callbackUrlPart.substring(callbackUrlPart.indexOf("=") + 1)
                        } else if (callbackUrlPart.startsWith("sessionId=")) {
                            sessionId = callbackUrlPart.substring(callbackUrlPart.indexOf("=") + 1)
                        }
                    }
                    if (asyncTask == null && hostedPageId != null && sessionId != null) {
                        asyncTask = ZCAsyncTask<Any>(this@PaymentHandling)
                        asyncTask!!.execute()
                    }
                    // Returning true keeps the WebView from loading the callback URL itself.
                    return true
                }
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (handlePaymentCallback(request.url.toString())) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, urlString: String): Boolean {
                // The callback check runs here only below Nougat. On newer releases the request
                // overload handles it.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    if (handlePaymentCallback(urlString)) {
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, urlString)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                ZCAPI.writePaymentHandlingInfoInFile(("""
    ${ZCURL.maskURL(url)}
    
""").trimIndent())
                // A page that starts loading after the callback was seen, such as a redirect, is
                // stopped at once.
                if (isPaymentCallbackReceived) {
                    view.stopLoading()
                    view.loadUrl("")
                }
                // The page title is copied to the header only for real pages, not blank ones or
                // pages without a title.
                if (url != "about:blank" && url != "" && view.title != null && !view.title!!.contains("about:blank")) {
                    actionBarTitleTextView!!.text = view.title
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (url != "about:blank" && url != "" && view.title != null && !view.title!!.contains("about:blank")) {
                    actionBarTitleTextView!!.text = view.title
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                ZCAPI.writePaymentHandlingInfoInFile("SSL ERROR: $error\n")
                // After logging, the default WebViewClient handling runs, and it cancels the load.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView, errorRequest: WebResourceRequest, error: WebResourceError) {
                // WebResourceError's getters need Marshmallow, and the legacy overload below logs
                // only under Marshmallow, so each error is logged once on any OS level.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    ZCAPI.writePaymentHandlingInfoInFile("ERROR @${errorRequest.url} : ${error.errorCode}: ${error.description}\n")
                }
                super.onReceivedError(view, errorRequest, error)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    ZCAPI.writePaymentHandlingInfoInFile("ERROR @$failingUrl : $errorCode : $description\n")
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ZCAPI.writePaymentHandlingInfoInFile("HTTP ERROR ${errorResponse.statusCode} : ${errorResponse.reasonPhrase}\n")
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }

        webView!!.webViewClient = browserClient

        (mActivity.findViewById<View>(R.id.payment_close_button) as ZCCustomTextView).setOnClickListener { callCloseAnimationIfNecessary(false, null) }
    }

    fun show() {
        val display = mActivity.resources.displayMetrics
        val heightOfActivity = display.heightPixels
        // The panel slides from one screen height below up to its place while fading from 0.4 to 1
        // alpha, both over 400 ms.
        val translationAnim = ObjectAnimator.ofFloat(fragmentView, View.TRANSLATION_Y, heightOfActivity.toFloat(), 0f)
        val alphaAnim = ObjectAnimator.ofFloat(fragmentView, View.ALPHA, 0.4f, 1f)
        val set = AnimatorSet()
        set.duration = 400
        set.interpolator = LinearInterpolator()
        set.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Saved just before it is overwritten, so closeAnimation can put the
                        // activity's own colour back.
                        previousStatusBarColor = mActivity.window.statusBarColor
                        mActivity.window.statusBarColor = Color.parseColor("#fafafa")
                        val window = mToolbar!!.rootView
                        // Assigning rather than or-ing replaces every other system UI flag on the
                        // root view with the light status bar flag, which gives dark icons on the
                        // light bar.
                        window.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Removes the toolbar shadow while the panel covers the screen; closeAnimation
                    // sets it back to 4 dp.
                    mToolbar!!.elevation = 0f
                }
            }

        })
        // Made visible before the animator starts, so the slide-in can be seen.
        fragmentView.visibility = View.VISIBLE
        set.playTogether(translationAnim, alphaAnim)
        set.start()
    }

    override fun getContext(): Context {
        return mActivity
    }

    /**
     * The task index is ignored; both index overloads forward to the plain versions.
     */
    override fun doInBackground(i: Int, taskHelper: ZCAsyncTaskHelper) {
        this.doInBackground()
    }

    override fun doInBackground() {
        // All four values are forced non-null; the task only starts once both IDs are parsed, but
        // a null appOwner or appLinkName throws here.
        zcResponse = ZOHOCreatorFormUtil.getPaymentCallbackResponse(appOwner!!, appLinkName!!, hostedPageId!!, sessionId!!)
    }

    override fun onPostExecute(i: Int) {
        this.onPostExecute()
    }

    override fun onPostExecute() {
        isPaymentProcessSuccessful = true
        // Example: two messages raise the counter to 2, and the second dismissal brings it to 0
        // and closes the panel with the open-URL check. With no messages the panel closes at once.
        if (zcResponse!!.infoValues.size > 0) {
            val infoValues = zcResponse!!.infoValues
            for (index in infoValues.indices) {
                ++noOfAlertDialogShown
                // HTML messages go through handleInfoValues with a dismissal listener, and plain
                // ones use an alert dialog whose neutral button does the counting.
                if (ZCBaseUtil.isHTMLString(infoValues[index])) {
                    ZCBaseUtil.handleInfoValues(mActivity, infoValues[index], View.OnClickListener {
                        --noOfAlertDialogShown
                        if (noOfAlertDialogShown == 0) {
                            callCloseAnimationIfNecessary(true, null)
                        }
                    })
                } else {
                    val alertDialog = ZCBaseUtil.showAlertDialog(mActivity, infoValues[index],"")
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                        alertDialog.dismiss()
                        --noOfAlertDialogShown
                        if (noOfAlertDialogShown == 0) {
                            callCloseAnimationIfNecessary(true, null)
                        }
                    }
                }
            }
        } else {
            callCloseAnimationIfNecessary(true, null)
        }
    }

    fun onBackPressed() {
        callCloseAnimationIfNecessary(false, null)
    }

    /**
     * Returns true only when the component is this same form of this app; then the panel closes
     * without opening a URL and passes the component on. The flag is set even when nothing
     * matches.
     */
    fun blockOpenURLForComponent(zcComponent: ZCComponent): Boolean {
        isBlockOpenURLCalled = true
        if (zcComponent.type == ZCComponentType.FORM && zcComponent.appOwner == appOwner && zcComponent.appLinkName == appLinkName && zcComponent.componentLinkName == formLinkName) {
            callCloseAnimationIfNecessary(false, zcComponent)
            return true
        }
        return false
    }

    private fun callCloseAnimationIfNecessary(isOpenUrlCheckNeeded: Boolean, component: ZCComponent?) {
        if (isOpenUrlCheckNeeded) {
            // The custom-action URL wins when non-empty. Example: openUrlValue "A" with an empty
            // custom-action value opens "A"; with both empty the panel just closes.
            var openUrlValue = zcResponse!!.openUrlValue
            val openUrlValueForCustomAction = zcResponse!!.getOpenURLValueForCustomAction()
            if (openUrlValueForCustomAction != null && openUrlValueForCustomAction.isNotEmpty()) {
                openUrlValue = zcResponse!!.getOpenURLValueForCustomAction()
                val windowType = zcResponse!!.openUrlWindowType
            }
            if (openUrlValue == null || openUrlValue.isEmpty()) {
                closeAnimation(component)
            } else {
                // If blockOpenURLForComponent ran during or before this call, it owns closing, so
                // the panel is not closed here.
                ZCBaseUtil.openUrl(openUrlValue, mActivity as AppCompatActivity, null, "Same window", "", 27, false, null, false, formFragment, null, false)
                if (!isBlockOpenURLCalled) {
                    closeAnimation(component)
                }
            }
        } else {
            closeAnimation(component)
        }
    }

    private fun closeAnimation(component: ZCComponent?) {
        // Reloads the form before the panel hides, whichever path closed it.
        formFragment.reloadComponent()
        // Slides down by the panel's own height over 300 ms; because the animation is attached
        // before GONE is set, it still plays while the view is marked gone.
        val translateAnim = TranslateAnimation(0f, 0f, 0f, fragmentView.height.toFloat())
        translateAnim.duration = 300
        fragmentView.animation = translateAnim
        fragmentView.visibility = View.GONE
        translateAnim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Converts 4 dp to pixels, for example 8 px at density 2.0.
                    mToolbar!!.elevation = 4 * mActivity.resources.displayMetrics.density
                }
            }

            override fun onAnimationStart(animation: Animation?) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        mActivity.window.statusBarColor = previousStatusBarColor
                        val window = mToolbar!!.rootView
                        // Clears the light status bar flag that show() set, along with any other
                        // flags on the root view.
                        window.systemUiVisibility = 0
                    }
                }
            }
        })

        // A payment closed without a result keeps its log file; only a completed result deletes
        // it.
        if (isPaymentProcessSuccessful) {
            ZCAPI.deletePaymentHandlingInfoFile()
        }
    }

    /**
     * These view IDs are looked up in getContentView, the payment panel, when showing progress and
     * reload pages.
     */
    override fun getProgressBarId(): Int {
        return R.id.relativelayout_progressbar
    }

    override fun getReloadPageId(): Int {
        return R.id.networkerrorlayout
    }

    override fun getContentView(): View? {
        return fragmentView
    }

    fun getFragmentView(): View? {
        return fragmentView
    }

    fun isVisible(): Boolean {
        return fragmentView.visibility == View.VISIBLE
    }

    /**
     * Croutons are never shown for this panel; the setter ignores its argument.
     */
    override fun setShowCrouton(show: Boolean) {

    }

    override fun getShowCrouton(): Boolean {
        return false
    }

    /**
     * A failed result fetch shows the reload page inside the panel, and the panel stays open.
     */
    override fun onAsyncTaskFinished(i: Int, zcException: ZCException?) {
        if (zcException != null) {
            ZCBaseUtil.showReloadPage(fragmentView.findViewById<View>(reloadPageId) as RelativeLayout, zcException, null, null)
        }
    }

    private var webView: WebView? = null
    /**
     * Looked up when the object is constructed, so the panel layout must already be in the
     * activity; otherwise the cast of a null view throws.
     */
    private val fragmentView: View = mActivity.findViewById<View>(R.id.payment_parent_linear_layout) as LinearLayout
}
