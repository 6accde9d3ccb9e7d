/*
 * Looks up a component's full details in the background, then replaces itself with the fragment
 * that renders that component as a page, a report or a form. onCreateView picks the component: the
 * placeholder component when shown inline, or the globally current component otherwise.
 * findComponentToLoad fetches the details on a main-thread coroutine and copies them onto that
 * component, and loadComponentFragment builds the matching fragment and commits it into this
 * fragment's container. The coroutine scope is cancelled in onDestroy, so a fetch that is still
 * pending ends with the fragment.
 */
package com.zoho.creator.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SectionFetchFragment : InlineFragment(), CoroutineTaskInvoker{

    /**
     * Set in onCreateView, so getFragmentView and the fetch code must not run before it.
     */
    private lateinit var errorTextView: ZCCustomTextView
    private lateinit var fragmentView: View
    private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.section_fetch_layout, container, false)
        errorTextView = fragmentView.findViewById(R.id.error_textview)
        // If the app process was killed, the app is restarted from the splash screen and the bare
        // layout is returned without loading anything.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }
        var componentToLoad: ZCComponent? = null
        if (isInlineView) {
            componentToLoad = dummyZCComponent
            fragmentView.findViewById<View>(R.id.dummyViewForMatchParent).visibility = View.VISIBLE
            showInlineLoading(fragmentView)
        } else {
            componentToLoad = ZOHOCreator.currentComponent
            // In full-screen use the window is not resized when the soft keyboard opens.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        // With no component there is nothing to fetch, so the loader is hidden and a generic error
        // is shown instead.
        if (componentToLoad == null) {
            finishInlineLoading(fragmentView)
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = mActivity.resources.getString(R.string.commonerror_erroroccured)
        } else {
            findComponentToLoad(componentToLoad)
        }
        return fragmentView
    }

    private fun findComponentToLoad(component: ZCComponent) {
        // The retry action calls this method again with the same component, and the ids name the
        // progress and network-error views that executeAsync shows or hides.
        val properties = asyncProperties(this, { findComponentToLoad(component) }) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        mainThreadCoroutineScope.launch {
            val tempComponent: ZCComponent? = executeAsync(mActivity, properties) {
                // The V2 path requests details for this one link name and takes the first result,
                // or null when the list is empty. The other path loads the whole section list of
                // the app and searches it for the component.
                if (ZOHOCreator.isV2API()) {
                    val idList: ArrayList<String> = ArrayList()
                    idList.add(component.componentLinkName)
                    val componentDetails =
                        ZOHOCreator.getComponentDetails(component.appOwner, component.appLinkName, idList)
                    if (!componentDetails.isEmpty()) componentDetails[0] else null
                } else {
                    ZCBaseUtil.getComponentFromSections(
                        ZOHOCreator.getSectionList(
                            ZCApplication(
                                component.appOwner,
                                component.appLinkName, component.appLinkName, true, null
                            ),
                            false
                        ), component.appOwner, component.appLinkName,
                        component.componentLinkName, false
                    )
                }
            }
            finishInlineLoading(fragmentView)
            // The fetched details, which may be null, are copied onto the original component, and
            // that original is the one loaded.
            ZCBaseUtil.setComponentProperties(tempComponent, component)
            loadComponentFragment(component)
        }
    }

    override fun reloadComponent() {
    }

    private fun loadComponentFragment(component: ZCComponent) {
        var baseFragment: Fragment? = null
        // Page is checked first, then report, then form. Any other type leaves baseFragment null
        // and ends in the access error message.
        if (ZCComponent.isPageComponent(component)) {
            baseFragment = ZCPageUtil.getFragmentForEmbedPage(
                component, zcHtmlTag, fragmentHeightTofill, isFromZML, printHelper, parentPageFragment
            )
        } else if (ZCBaseUtil.isReportComponent(component)) {
            // This is null when the parent is not a PageBaseFragment, and the report fragment is
            // then built without a page parent.
            val pageBaseFragment = parentPageFragment as? PageBaseFragment
            baseFragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java).getFragmentForEmbedView(
                component,
                zcHtmlTag, fragmentHeightTofill, pageBaseFragment, isFromZML,
                printHelper, null
            )
        } else if (component.type == ZCComponentType.FORM) {
            baseFragment = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getFormFragmentToEmbedZCForm(
                component, zcHtmlTag, null, parentPageFragment, isFromZML, null
            )
        }
        var inlineFragment: InlineFragment? = null
        // Only an InlineFragment can take this fragment's place, and it inherits the loader,
        // height and parent page settings.
        if (baseFragment is InlineFragment) {
            inlineFragment = baseFragment
            inlineFragment.showLoader = showLoader
            inlineFragment.setIsDefaultHeight(isDefaultHeight)
            inlineFragment.parentPageFragment = parentPageFragment
        }
        if (inlineFragment != null) {
            // An inline view that is no longer attached to a window cannot host the fragment
            if (isInlineView && view != null && fragmentView.windowToken == null) {
                return
            }
            val fragmentManager: FragmentManager? = findFragmentManager()
            if (fragmentManager != null) {
                val transaction = fragmentManager.beginTransaction()
                // The new fragment replaces this one in the same container id under the same tag.
                // Allowing state loss lets the commit run even after the state has been saved.
                transaction?.replace(id, inlineFragment, getTag())
                transaction?.commitAllowingStateLoss()
            }
        } else {
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = getInlineErrorMessage(component.componentName)
        }
    }

    /**
     * An inline view uses its parent's child manager, because that is where this fragment lives.
     * Otherwise, or when there is no parent, it falls back to this fragment's own manager, which
     * may be null.
     */
    private fun findFragmentManager(): FragmentManager? {
        var manager: FragmentManager? = null
        if (isInlineView) {
            val parentFrag = parentFragment
            if (parentFrag != null) {
                manager = parentFrag.childFragmentManager
            }
        }
        if (manager == null) {
            manager = fragmentManager
        }
        return manager
    }

    /**
     * For example, the name "Orders" gives the not-allowed text, then " Orders. ", then the
     * contact-owner text. A null name leaves a blank between the first text and the period.
     */
    private fun getInlineErrorMessage(componentName: String?): String {
        var componentName = componentName
        val message: String
        if (componentName == null) {
            componentName = ""
        }
        message = resources.getString(R.string.permissions_message_youarenotallowedtoaccess) + " " + componentName + ". " + resources.getString(R.string.permissions_message_contactappowner)
        return message
    }

    override fun onDestroy() {
        super.onDestroy()
        mainThreadCoroutineScope.cancel()
    }

    override fun getFragmentView(): View {
        return fragmentView
    }
}
