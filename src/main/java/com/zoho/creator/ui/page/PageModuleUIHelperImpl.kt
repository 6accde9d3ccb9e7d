/*
 * Supplies the page module's side of the shared component UI interface. It maps page component
 * types to PageActivity and routes script refreshes, open-URL handling, iframe loading and
 * printing to HTMLPageFragment or ZMLPageFragment. Most methods first check whether the activity
 * is a PageActivity or the fragment is one of the two page fragment types, and return false or
 * null otherwise. Iframe work goes through ZCPageUtil, which finds the page fragment shown in the
 * activity and its iframes. Activity callbacks are kept on the PageActivity, and
 * removeActivityCallback undoes registerActivityCallback for the same listener.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.ComponentUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule

class PageModuleUIHelperImpl : PageModuleUIHelper {
    /**
     * Both ZML_PAGE and PAGE components open in PageActivity; any other type, including null, gets
     * null.
     */
    override fun getIntentClass(componentType: ZCComponentType?): Class<*>? {
        if (componentType == ZCComponentType.ZML_PAGE || componentType == ZCComponentType.PAGE) {
            return PageActivity::class.java
        }
        return null
    }

    override fun getIntent(
        activity: Activity,
        zcApp: ZCApplication,
        zcComp: ZCComponent,
    ): Intent? {
        // The Intent's target class comes from getIntentClass, so only the two page types get
        // PageActivity as the target.
        return Intent(activity, getIntentClass(zcComp.type))
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>): Boolean {
        // Looks up whatever fragment currently fills R.id.fragment_place and hands it to the
        // three-argument overload.
        val fragment = activity.supportFragmentManager
            .findFragmentById(R.id.fragment_place)
        return if (fragment != null) {
            handleScriptRefresh(activity, openUrlList, fragment)
        } else {
            // With no fragment in R.id.fragment_place the refresh is left unhandled.
            false
        }
    }

    override fun handleScriptRefresh(
        activity: AppCompatActivity,
        openUrlList: List<ZCOpenUrl>,
        fragment: Fragment,
    ): Boolean {
        // Nothing is refreshed unless the host is a PageActivity. The checks run in order and stop
        // at the first one that handles the refresh: an HTML page fragment, a ZML page fragment,
        // then the form module's helper and last the report module's helper, either of which may
        // be absent.
        if (activity is PageActivity) {
            // The fragment examined below is the one currently in R.id.fragment_place, looked up
            // again here.
            val fragment = activity.supportFragmentManager
                .findFragmentById(R.id.fragment_place)
            val formUIHelper: ComponentUIHelper? = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            val reportUIHelper: ComponentUIHelper? = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            // For both page types the new open-URL list is set on the component before the page is
            // reloaded.
            if (fragment is HTMLPageFragment) {
                (fragment as HTMLPageFragment).setOpenUrlListInComp(openUrlList)
                (fragment as HTMLPageFragment).refreshPage()
                return true
            } else if (fragment is ZMLPageFragment) {
                (fragment as ZMLPageFragment).setOpenUrlListInComp(openUrlList)
                (fragment as ZMLPageFragment).refresh()
                return true
            } else if (formUIHelper != null && formUIHelper.handleScriptRefresh(activity, openUrlList, fragment)) {
                return true
            } else if (reportUIHelper != null && reportUIHelper.handleScriptRefresh(activity, openUrlList, fragment)) {
                return true
            }
        }
        return false
    }

    override fun handleOtherAppOpenUrl(
        activity: AppCompatActivity,
        fragment: Fragment,
        valueHolder: OpenUrlValueHolder,
    ): Boolean {
        // Only page fragments handle an open URL aimed at another app, by fetching that app's
        // section list with the value holder; any other fragment returns false.
        if (fragment is HTMLPageFragment) {
            (fragment as HTMLPageFragment).fetchSectionListForOtherAppOpenUrl(valueHolder)
            return true
        } else if (fragment is ZMLPageFragment) {
            (fragment as ZMLPageFragment).fetchSectionListForOtherAppOpenUrl(valueHolder)
            return true
        }
        return false
    }

    override fun loadUrlInIframe(activity: Activity, openUrlIframeName: String, openUrl: String): Boolean {
        // Finds the page fragment shown in the activity and returns ZCPageUtil's result for
        // loading openUrl into the iframe named openUrlIframeName.
        val pageFragment = ZCPageUtil.getPageFragment(activity)
        return ZCPageUtil.findAndLoadUrlInIframe(pageFragment, openUrlIframeName, openUrl)
    }

    override fun handleOpenUrlsForIFrame(
        activity: Activity,
        openUrl: ZCOpenUrl?,
        openUrlList: List<ZCOpenUrl>?,
    ): List<ZCOpenUrl>? {
        // Returns the open URLs left over after removing the iframe entries this page takes care
        // of. A null list comes back null. The list is copied into a new ArrayList before any
        // removal, so the caller's list is not changed.
        var openUrlList = openUrlList
        if (openUrlList == null) {
            return openUrlList
        }
        val fragment = ZCPageUtil.getPageFragment(activity)
        // For a Same window or Parent window open URL, iframe entries are only checked against the
        // page, not loaded, and an entry whose named iframe exists is dropped. Every other case,
        // including a null openUrl, takes the second branch, which loads each iframe entry and
        // drops those that loaded.
        if (openUrl != null && (openUrl.openUrlWindowType == "Same window" || openUrl.openUrlWindowType == "Parent window")) {
            openUrlList = ArrayList(openUrlList)
            if (fragment is HTMLPageFragment || fragment is ZMLPageFragment) {
                var i = 0
                while (i < openUrlList!!.size) {
                    val openUrlInList = openUrlList.get(i)
                    // Only entries with window type iframe, in any letter case, and a non-empty
                    // iframe name are looked at; all others stay in the list.
                    if ("iframe".equals(openUrlInList.openUrlWindowType, ignoreCase = true)) {
                        if (!TextUtils.isEmpty(openUrlInList.openUrlIframeName)) {
                            val pageHasIframe = ZCPageUtil.isPageHasIframe(fragment, openUrlInList.openUrlIframeName)
                            if (pageHasIframe) {
                                openUrlList.remove(openUrlInList)
                                // Stepping i back after a removal keeps the element that shifted
                                // into slot i from being skipped. Example: for [A, B] where A's
                                // iframe exists, A is removed, i goes from 0 to -1 and back to 0,
                                // and B is checked at index 0; the result is [B].
                                i--
                            }
                        }
                    }
                    i++
                }
            }
        } else {
            openUrlList = ArrayList(openUrlList)
            if (fragment is HTMLPageFragment || fragment is ZMLPageFragment) {
                var i = 0
                while (i < openUrlList!!.size) {
                    val openUrlInList = openUrlList.get(i)
                    if ("iframe".equals(openUrlInList.openUrlWindowType, ignoreCase = true)) {
                        if (!TextUtils.isEmpty(openUrlInList.openUrlIframeName)) {
                            // Loading happens here as a side effect, and a true result means the
                            // URL was put into the named iframe, so the entry is removed.
                            val openUrlLoadedToIframe = ZCPageUtil.findAndLoadUrlInIframe(
                                fragment,
                                openUrlInList.openUrlIframeName,
                                openUrlInList.openUrlValue,
                            )
                            if (openUrlLoadedToIframe) {
                                openUrlList.remove(openUrlInList)
                                i--
                            }
                        }
                    }
                    i++
                }
            }
        }
        return openUrlList
    }

    override fun isScriptOpenUrlExecutedInPage(
        scriptOpenUrlExecuted: Boolean,
        targetFrag: Fragment?,
        intent: Intent?,
    ): Boolean {
        // True only when all three hold: the script open URL ran, the target is an HTML or ZML
        // page fragment, and the intent carries a non-empty script_openurl extra; the fragment is
        // told through PageBaseFragment before true is returned.
        if (scriptOpenUrlExecuted && (targetFrag is ZMLPageFragment
                    || targetFrag is HTMLPageFragment)
            && intent != null && !TextUtils.isEmpty(intent.getStringExtra("script_openurl"))
        ) {
            (targetFrag as PageBaseFragment).onScriptOpenUrlExecuted(intent)
            return true
        }
        return false
    }

    override fun isPageFragment(frag: Fragment): Boolean {
        return frag is HTMLPageFragment || frag is ZMLPageFragment
    }

    override fun getToolbarInstance(activity: AppCompatActivity): Toolbar? {
        var toolbar: Toolbar? = null
        // Only a PageActivity yields a toolbar, found by the toolBarStartScreen id; other
        // activities get null.
        if (activity is PageActivity) {
            toolbar = activity.findViewById<View>(R.id.toolBarStartScreen) as Toolbar
        }
        return toolbar
    }

    override fun registerActivityCallback(activity: AppCompatActivity, callbackListener: CustomActivityCallbackListener): Boolean {
        // The return value tells the caller whether the listener was registered, which happens
        // only on a PageActivity.
        if (activity is PageActivity) {
            (activity as PageActivity).registerActivityCallBack(callbackListener)
            return true
        }
        return false
    }

    override fun removeActivityCallback(activity: AppCompatActivity, callbackListener: CustomActivityCallbackListener) {
        // Activities other than PageActivity are ignored, matching registerActivityCallback.
        if (activity is PageActivity) {
            (activity as PageActivity).unRegisterActivityCallBack(callbackListener)
        }
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        return null
    }

    override fun handleUnableToOpenUrl(activity: AppCompatActivity) {
    }

    override fun refreshComponent(activity: AppCompatActivity, fragment: Fragment): Boolean {
        return false
    }

    override fun doOnPostExecuteAfterAsyncTask(taskInvoker: ZCTaskInvoker) {
        if (taskInvoker is PageBaseFragment) {
        }
    }

    override fun getFragmentForEmbedPage(
        zcComponent: ZCComponent,
        embedTag: ZCHtmlTag?,
        sourceComponentId: Int,
        isPageLoad: Boolean,
        componentPrintHelper: InlineFragment.InlineComponentPrintHelper?,
        inlineFragment: InlineFragment?,
    ): Fragment {
        // Building the embedded page fragment is left to ZCPageUtil with the same arguments.
        return ZCPageUtil.getFragmentForEmbedPage(
            zcComponent,
            embedTag,
            sourceComponentId,
            isPageLoad,
            componentPrintHelper,
            inlineFragment,
        )
    }

    override fun setAndExecuteLinkNameError(taskInvoker: ZCTaskInvoker, state: String): Boolean {
        return false
    }

    override fun getComponentPrintHelper(zcBaseActivity: ZCBaseActivity, fragment: Fragment): ComponentPrintHelper {
        // Each call creates a new PagePrintHelper bound to the given activity and fragment.
        return PagePrintHelper(zcBaseActivity, fragment)
    }

    override fun isOpenURLFromSearchElement(zcComp: ZCComponent?): Boolean {
        if (zcComp != null) {
            val queryString = zcComp.queryString
            // The check rests on the query string alone: for example a=1&ZCPageSearchText=abc
            // gives true, while a null component or a null query string gives false.
            if (queryString != null && queryString.contains("ZCPageSearchText=")) {
                return true
            }
        }
        return false
    }
}
