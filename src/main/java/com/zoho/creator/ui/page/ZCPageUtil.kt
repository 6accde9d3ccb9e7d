/*
 * Static helpers for pages that embed forms, reports, record summaries and nested pages.
 * Inline-tag attribute strings are parsed into a ZCHtmlTag: known display and permission keys set
 * its fields and colors become color ints. Keys meant only for web rendering are dropped, and
 * every other pair is kept as field-value text. The embed methods get a fragment from a module
 * helper supplied by ZCBaseDelegate, log an analytics event, then place the fragment into a
 * FrameLayout through a fragment transaction. Other helpers find iframes inside page fragments,
 * check component permissions against section lists, recognise embed URLs and map embed indexes to
 * container view ids.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.InlineFragment.InlineComponentPrintHelper
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper

object ZCPageUtil {

    /**
     * Turns a color attribute into a color int, using white when the value is null or cannot be
     * read. The value is lowercased, then tried as a standard color string, then with a "#" put in
     * front, then as rgb()/argb() notation. For example "FF0000" fails the first parse and
     * succeeds as "#ff0000", while "rgb(255, 0, 0)" becomes Color.rgb(255, 0, 0).
     */
    private fun getColorFromAttrValue(colorValue: String?): Int {
        var colorInt = Color.WHITE
        if (colorValue != null) {
            val color = colorValue.lowercase()
            try {
                colorInt = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                // Anything not beginning with rgb or argb is treated as bare hex digits that lack
                // the leading "#".
                if (!color.startsWith("rgb") && !color.startsWith("argb")) {
                    try {
                        colorInt = Color.parseColor("#$color")
                    } catch (e: IllegalArgumentException) {
                        colorInt = Color.WHITE
                    }

                } else {
                    try {
                        // Spaces are removed, so "rgb(10, 20, 30)" becomes "rgb(10,20,30)". The
                        // text between the parentheses, "10,20,30", is then split on commas.
                        var strippedColor = color.replace(" ", "")
                        strippedColor = strippedColor.substring(strippedColor.indexOf("(") + 1, strippedColor.indexOf(")"))
                        val valuesArray = strippedColor.split(",".toRegex()).toTypedArray()
                        // Three parts are read as red, green and blue, and with four parts the
                        // first is the alpha. Any other count leaves the color white. A missing
                        // parenthesis or a part that is not a number is caught below and also
                        // gives white.
                        if (valuesArray.size == 3) {
                            colorInt = Color.rgb(Integer.parseInt(valuesArray[0]), Integer.parseInt(valuesArray[1]), Integer.parseInt(valuesArray[2]))
                        } else if (valuesArray.size == 4) {
                            colorInt = Color.argb(Integer.parseInt(valuesArray[0]), Integer.parseInt(valuesArray[1]), Integer.parseInt(valuesArray[2]), Integer.parseInt(valuesArray[3]))
                        }
                    } catch (ex: Exception) {
                        colorInt = Color.WHITE
                    }

                }
            }

        }
        return colorInt
    }

    // The file name follows the first "_" of the "filepath=" parameter
    @JvmStatic
    fun getFileNameFromCreatorUrl(creatorFileUrl: String, fileName: String?): String? {
        var fileName = fileName
        // Splits the URL into pieces on "&" and drops trailing empty pieces. Every piece is
        // checked, so if several start with "filepath=", the last one that contains "_" decides
        // the name.
        val fileParams = creatorFileUrl.split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (i in fileParams.indices) {
            if (fileParams[i].startsWith("filepath=")) {
                val params = fileParams[i]
                // Drops the nine characters of "filepath=". Example: "filepath=1234_notes.pdf"
                // leaves "1234_notes.pdf"; the underscore is at index 4, so the name becomes
                // "notes.pdf".
                var filePath = params.substring(9)
                val indexOfFileName = filePath.indexOf("_") + 1
                // With no underscore, indexOf returns -1 and the sum is 0, so the fileName passed
                // in is returned unchanged, even if it is null.
                if (indexOfFileName != 0) {
                    filePath = filePath.substring(indexOfFileName)
                    fileName = filePath
                }
            }
        }
        return fileName
    }

    /**
     * Entry point for a raw attribute string. Null or empty gives a ZCHtmlTag with its default
     * values; otherwise the string is split on "&" and passed to the array overload.
     */
    fun getHtmlTagParamsForInlineTags(attr: String?, isLarge: Boolean): ZCHtmlTag {
        val htmlTag: ZCHtmlTag
        if (attr == null || attr.length == 0) {
            htmlTag = ZCHtmlTag()
        } else {
            val arrayAttrs = attr.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            htmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(arrayAttrs, isLarge)
        }
        return htmlTag
    }

    /**
     * Reads each name=value pair into the returned ZCHtmlTag. Names are matched without regard to
     * case. Values are lowercased only for the boolean checks, so colors, messages, button names
     * and URLs keep their original text. Mobile-view flags default to true, so any value other
     * than "false" turns them on.
     */
    @JvmStatic
    fun getHtmlTagParamsForInlineTags(paramAttributes: Array<String>, isLarge: Boolean): ZCHtmlTag {
        val htmlTag = ZCHtmlTag()
        var fieldValueParams = ""
        for (param in paramAttributes) {
            // Pairs without "=" are skipped. The split is at the first "=", so
            // "zc_nexturl=a.html?x=1" keeps "a.html?x=1" as its value.
            val indexOfEqual = param.indexOf("=")
            if (indexOfEqual == -1) {
                continue
            }
            val paramName = param.substring(0, indexOfEqual)
            val paramValue = param.substring(indexOfEqual + 1)
            val paramNameInLowerCase = paramName.lowercase()
            val paramValueInLowerCase = paramValue.lowercase()
            when (paramNameInLowerCase) {
                "zc_hdrfontclr" -> htmlTag.headerTextColor = ZCPageUtil.getColorFromAttrValue(paramValue)
                "zc_grpfonthdrclr" -> htmlTag.reportGroupHeaderTextcolor = ZCPageUtil.getColorFromAttrValue(paramValue)
                "zc_mobileviewheadermenu" -> htmlTag.isHeaderMenuAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewfootermenu" -> htmlTag.isFooterMenuAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewsearch" -> htmlTag.isSearchAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewgroup" -> htmlTag.isGroupByAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewsort" -> htmlTag.isSortAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewautofilter" -> htmlTag.isAutoFilterAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewcustomfilter" -> htmlTag.isCustomFilterAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewaddrec" -> htmlTag.isAddRecordAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewdelbulkrec" -> htmlTag.isBulkDeleteAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewduplbulkrec" -> htmlTag.isBulkDuplicateAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobilevieweditbulkrec" -> htmlTag.isBulkEditAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewexport" -> htmlTag.isRecordExportAllowed = isTrue(paramValueInLowerCase, true)
                "zc_mobileviewreccount" -> htmlTag.isShowRecordsCount = isTrue(paramValueInLowerCase, true)
                "zc_succmsg" -> htmlTag.successMessage = paramValue
                "zc_submitval" -> htmlTag.submitBtnName = paramValue
                "zc_resetval" -> htmlTag.setResetBtnName(paramValue)
                "zc_header", "zc_mobileviewtitle" -> htmlTag.hasTitle = isTrue(paramValueInLowerCase, true)
                "zc_nexturl" -> htmlTag.nextUrl = paramValue
                "zc_openurlin" -> htmlTag.nextUrlWindowType = paramValue
                else -> {
                    // Unmatched names are tried as report permission keys first. If that fails,
                    // names used only by web rendering are dropped, and the remaining pairs are
                    // appended as written, joined by "&". Example: "Name=Ann",
                    // "zc_secheader=true", "Age=3" leave fieldValueParams as "Name=Ann&Age=3".
                    if (!ZCPageUtil.isReportParamsFoundAndSet(htmlTag, paramNameInLowerCase, paramValueInLowerCase) && !ZCPageUtil.isWebRelatedParams(paramNameInLowerCase)) {
                        if (fieldValueParams.length > 0) {
                            fieldValueParams = "$fieldValueParams&"
                        }
                        fieldValueParams += param
                    }
                }
            }
        }
        // Set once after the loop; when no pairs are left over it is the empty string.
        htmlTag.fieldValueParams = fieldValueParams
        return htmlTag
    }

    /**
     * Handles the report permission keys and returns whether the name was one of them. Each flag
     * uses its current value as the default, so a value other than "true" or "false" leaves it as
     * it is. Some fields are written by two keys: zc_addrec and zc_mobileviewaddrec both set
     * isAddRecordAllowed, and zc_footer and zc_mobileviewreccount both set isShowRecordsCount, so
     * whichever comes later in the list wins.
     */
    private fun isReportParamsFoundAndSet(htmlTag: ZCHtmlTag, paramNameInLowerCase: String, paramValueInLowerCase: String): Boolean {
        var isParamFound = true
        when (paramNameInLowerCase) {
            "zc_addrec" -> htmlTag.isAddRecordAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isAddRecordAllowed)
            "zc_delrec" -> htmlTag.isDeleteRecordAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isDeleteRecordAllowed)
            "zc_editrec" -> htmlTag.isEditRecordAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isEditRecordAllowed)
            "zc_footer" -> htmlTag.isShowRecordsCount = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isShowRecordsCount)
            "zc_duplrec" -> htmlTag.isDuplicateRecordAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isDuplicateRecordAllowed)
            "zc_print" -> htmlTag.isPrintAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isPrintAllowed)
            "zc_search" -> htmlTag.isSearchAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isSearchAllowed)
            "zc_export" -> htmlTag.isRecordExportAllowed = ZCPageUtil.isTrue(paramValueInLowerCase, htmlTag.isRecordExportAllowed)
            else -> isParamFound = false
        }
        return isParamFound
    }

    /**
     * Only the exact lowercase strings "true" and "false" change the result; null or any other
     * text returns the default passed in. Callers pass lowercased text, so "TRUE" counts as true.
     */
    private fun isTrue(paramValueInLowerCase: String?, isAllowedByDefault: Boolean): Boolean {
        var isTrue = isAllowedByDefault
        if (paramValueInLowerCase != null) {
            if (paramValueInLowerCase == "true") {
                isTrue = true
            } else if (paramValueInLowerCase == "false") {
                isTrue = false
            }
        }
        return isTrue
    }

    /**
     * Names that only configure web rendering, so the parser drops them instead of passing them on
     * as field values. The parser calls this only after isReportParamsFoundAndSet returns false,
     * so names such as zc_addrec or zc_print never reach it from there. In that path the list acts
     * on names like zc_secheader, zc_paging or zc_bgclr.
     */
    private fun isWebRelatedParams(paramNameInLowerCase: String?): Boolean {
        if (paramNameInLowerCase != null && paramNameInLowerCase.length > 0) {
            val lowerCaseParamName = paramNameInLowerCase.lowercase()
            return (lowerCaseParamName == "zc_footer" || lowerCaseParamName == "zc_secheader" || lowerCaseParamName == "zc_addrec" ||
                    lowerCaseParamName == "zc_delrec" || lowerCaseParamName == "zc_editrec" || lowerCaseParamName == "zc_duplrec" ||
                    lowerCaseParamName == "zc_editbulkrec" || lowerCaseParamName == "zc_filter" || lowerCaseParamName == "zc_search" ||
                    lowerCaseParamName == "zc_paging" || lowerCaseParamName == "zc_reclimit" || lowerCaseParamName == "zc_sumrow" ||
                    lowerCaseParamName == "zc_colmenu" || lowerCaseParamName == "zc_summary" || lowerCaseParamName == "zc_recselect" ||
                    lowerCaseParamName == "zc_altrowclr" || lowerCaseParamName == "zc_saverec" || lowerCaseParamName == "zc_print" ||
                    lowerCaseParamName == "zc_export" || lowerCaseParamName == "zc_bgclr" || lowerCaseParamName == "zc_bdrclr" ||
                    lowerCaseParamName == "zc_calfield")
        }
        return false
    }

    /**
     * Builds the form fragment and returns the layout that hosts it; getFrameLayoutWithFragment
     * chooses the container and the fragment manager.
     */
    @JvmStatic
    fun getViewForEmbedZCForm(activity: Activity, zcComponent: ZCComponent,
                              htmlTag: ZCHtmlTag?, fragment: PageBaseFragment?,
                              isEmbedFromML: Boolean, containerView: FrameLayout?, containerId: Int, containerName: String?
                              , zcInlineComponentPrinter: InlineComponentPrintHelper?): View {
        val fragmentForZCForm = ZCPageUtil.getFragmentForEmbedZCForm(zcComponent, htmlTag, fragment, isEmbedFromML, zcInlineComponentPrinter)
        return ZCPageUtil.getFrameLayoutWithFragment(fragmentForZCForm, activity, containerView, containerId, containerName, fragment)
    }

    @JvmStatic
    fun getFragmentForEmbedZCForm(zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, fragment: InlineFragment?, isEmbedFromML: Boolean, zcInlineComponentPrinter: InlineComponentPrintHelper?): Fragment {
        // The fragment comes from the implementation that ZCBaseDelegate returns for
        // FormModuleUIHelper. The analytics event is logged each time a form fragment is built,
        // even when this method is called directly rather than through getViewForEmbedZCForm.
        val zcFormUIHelper: FormModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        val formFragment = zcFormUIHelper.getFormFragmentToEmbedZCForm(zcComponent, htmlTag, null, fragment, isEmbedFromML, zcInlineComponentPrinter)
        ZCPageUtil.addEventForEmbedComponents(isEmbedFromML, zcComponent.type, 10004)
        return formFragment
    }

    /**
     * Follows the same pattern as the form embed, but the report helper builds the fragment from
     * the view id, the fetch helper and the report properties.
     */
    @JvmStatic
    fun getViewForEmbedZCView(activity: Activity, zcComponent: ZCComponent, htmlTag: ZCHtmlTag?,
                              viewId: Int, containerId: Int, reportFetchHelper: InlineReportHelper?,
                              containerView: FrameLayout?, isEmbedFromML: Boolean,
                              zcInlineComponentPrinter: InlineComponentPrintHelper?,
                              reportProperties: ReportProperties?,
                              containerName: String?, fragment: PageBaseFragment?): View {
        val fragmentForEmbedZCView = ZCPageUtil.getFragmentForEmbedZCView(zcComponent, htmlTag, viewId, reportFetchHelper, isEmbedFromML, zcInlineComponentPrinter, reportProperties)
        return ZCPageUtil.getFrameLayoutWithFragment(fragmentForEmbedZCView, activity, containerView, containerId, containerName, fragment)
    }

    @JvmStatic
    fun getFragmentForEmbedZCView(zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, viewId: Int, reportFetchHelper: InlineReportHelper?,
                                  isEmbedFromML: Boolean, zcInlineComponentPrinter: InlineComponentPrintHelper?, reportProperties: ReportProperties?): Fragment {
        val zcReportUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        val reportFragment = zcReportUIHelper.getFragmentForEmbedView(zcComponent, htmlTag, viewId, reportFetchHelper, isEmbedFromML, zcInlineComponentPrinter, reportProperties)
        // Each embed kind uses its own event number, so forms, reports, pages and record summaries
        // are counted apart.
        ZCPageUtil.addEventForEmbedComponents(isEmbedFromML, zcComponent.type, 10002)
        return reportFragment
    }

    /**
     * Unlike the form and report paths, the analytics event for a page is logged here and not in
     * getFragmentForEmbedPage, so a caller that uses only the fragment method logs nothing. The
     * page fragment is added without a tag because null is passed as the container name.
     */
    @JvmStatic
    fun getViewForEmbedPage(activity: Activity, zcComponent: ZCComponent, htmlTag: ZCHtmlTag?,
                            pageLoaderId: Int, containerId: Int, containerView: FrameLayout?,
                            isEmbedFromML: Boolean, zcInlineComponentPrinter: InlineComponentPrintHelper?, fragment: PageBaseFragment?): View {
        val pageFragment = ZCPageUtil.getFragmentForEmbedPage(zcComponent, htmlTag, pageLoaderId, isEmbedFromML, zcInlineComponentPrinter, fragment)
        ZCPageUtil.addEventForEmbedComponents(isEmbedFromML, zcComponent.type, 10001)
        return ZCPageUtil.getFrameLayoutWithFragment(pageFragment, activity, containerView, containerId, null, fragment)
    }

    /**
     * Hosts a record-summary fragment. containerName goes to the fragment factory, but the
     * transaction itself adds the fragment without a tag.
     */
    @JvmStatic
    fun getViewForEmbedRecordSummary(activity: Activity, zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, containerId: Int,
                                     containerView: FrameLayout?, isEmbedFromML: Boolean, containerName: String?, fragment: PageBaseFragment?): View {
        val recordSummaryFragment = ZCPageUtil.getFragmentForEmbedRecordSummary(zcComponent, htmlTag, isEmbedFromML, containerName)
        return ZCPageUtil.getFrameLayoutWithFragment(recordSummaryFragment, activity, containerView, containerId, null, fragment)
    }

    @JvmStatic
    fun getFragmentForEmbedRecordSummary(zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, isEmbedFromML: Boolean, containerName: String?): Fragment {
        val reportUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        val summaryFragment = reportUIHelper.getFragmentForEmbedRecordSummary(zcComponent, htmlTag, isEmbedFromML, containerName)
        ZCPageUtil.addEventForEmbedComponents(isEmbedFromML, zcComponent.type, 10003)
        return summaryFragment
    }

    /**
     * Returns the layout that holds the fragment: either containerView, or a new FrameLayout that
     * fills the parent's width and wraps its height, which needs a non-null activity. With a null
     * fragment the layout is returned without changing its id or running a transaction.
     */
    private fun getFrameLayoutWithFragment(fragment: Fragment?, activity: Activity?,
                                           containerView: FrameLayout?, containerId: Int,
                                           containerName: String?, pageFragment: PageBaseFragment?): FrameLayout {
        val frameLayout : FrameLayout = containerView?:
            FrameLayout(activity!!).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        if(fragment == null) {
            return frameLayout
        }
        frameLayout.setScrollContainer(true)

        // A containerId that is set is used as given. Otherwise a fresh id is generated, so
        // several embeds on one page each get their own container for the transaction below.
        if (containerId != View.NO_ID) {
            frameLayout.setId(containerId)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                frameLayout.setId(View.generateViewId())
            } else {
                frameLayout.setId(containerId)
            }
        }

        val fm: FragmentManager
        // If the page fragment is still attached, the embed is added as its child and so follows
        // that fragment's lifecycle. Otherwise the activity's support manager is used, which needs
        // the activity to be an AppCompatActivity.
        if (pageFragment != null && pageFragment.getActivity() != null) {
            fm = pageFragment.getChildFragmentManager()
        } else {
            fm = (activity as AppCompatActivity).getSupportFragmentManager()
        }

        val frameLayoutId = frameLayout.getId()
        // The commit is scheduled and not run at once, so the returned layout must be attached to
        // the host's view hierarchy before it runs; otherwise the manager cannot find the
        // container id. commitAllowingStateLoss avoids the exception a normal commit throws once
        // state has been saved.
        val transaction = fm.beginTransaction()
        // A non-empty containerName becomes the fragment tag, so the fragment can be found later
        // by that tag; null or empty adds it without a tag.
        if (TextUtils.isEmpty(containerName)) {

            transaction.add(frameLayoutId, fragment)
            transaction.commitAllowingStateLoss()
        } else {
            transaction.add(frameLayoutId, fragment, containerName)
            transaction.commitAllowingStateLoss()
        }
        return frameLayout
    }

    /**
     * Returns the fragment now in the fragment_place container of a ZCBaseActivity. It returns
     * null for any other activity or when the container is empty.
     */
    fun getPageFragment(activity: Activity?): Fragment? {
        var containerFragment: Fragment? = null
        if (activity is ZCBaseActivity) {
            containerFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)
        }
        return containerFragment
    }

    /**
     * ZML pages get a ZMLPageFragment and HTML pages an HTMLPageFragment; every other component
     * type falls back to SectionFetchFragment.
     */
    @JvmStatic
    fun getFragmentForEmbedPage(zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, pageLoaderId: Int, isEmbedFromML: Boolean, zcInlineComponentPrinter: InlineComponentPrintHelper?, parentFragment: InlineFragment?): Fragment {
        var pageFragment: InlineFragment? = null
        if (ZCComponentType.ZML_PAGE == zcComponent.type) {
            pageFragment = ZMLPageFragment()
        } else if (ZCComponentType.PAGE == zcComponent.type) {
            pageFragment = HTMLPageFragment()
        }

        // The fallback fragment keeps a reference to its parent. Typed pages are instead
        // registered with the parent, and only when the parent is a PageBaseFragment.
        if (pageFragment == null) {
            pageFragment = SectionFetchFragment()
            pageFragment!!.setParentPageFragment(parentFragment)
        } else if (parentFragment is PageBaseFragment) {
            parentFragment.addInlinePage(pageFragment)
        }

        // The print helper and inline properties are set on every kind of fragment. Whether to
        // show a loader is asked of the new fragment itself.
        pageFragment!!.setPrintHelper(zcInlineComponentPrinter)
        pageFragment.setInlineViewProperties(htmlTag, zcComponent, pageLoaderId, isEmbedFromML,
                pageFragment.canShowLoader())
        return pageFragment
    }

    /**
     * Sends one analytics event with two string entries. One says whether the embed came from a
     * ZML page; the other holds the component type constant, or fixed placeholder text when the
     * type is null.
     */
    private fun addEventForEmbedComponents(isEmbedPageInZML: Boolean, componentType: ZCComponentType?, eventNo: Int) {
        val map = HashMap<String, String>()

        map["isEmbedPageInZML"] = if (isEmbedPageInZML) "true" else "false"
        val componentTypeStr = componentType?.typeConstant ?: "Component type not found"
        map["embedPage_Type"] = componentTypeStr
        ZOHOCreator.addJAnalyticsEvent(eventNo, map)
    }

    /**
     * Loads a URL into a named iframe and returns whether the iframe was found. All three inputs
     * must be present and non-empty. For a ZML page the container is first looked up by iframe id,
     * and the load happens only if the fragment found is an HTMLPageFragment; otherwise the result
     * is false.
     */
    fun findAndLoadUrlInIframe(baseFragment: Fragment?, iframeId: String?, urlToLoad: String?): Boolean {
        var isIframeFound = false
        if (baseFragment != null && !TextUtils.isEmpty(urlToLoad) && !TextUtils.isEmpty(iframeId)) {
            var pageFragment: Fragment? = baseFragment
            if (baseFragment is ZMLPageFragment) {
                pageFragment = baseFragment.getTargetIframeContainer(baseFragment, iframeId!!)
            }
            if (pageFragment is HTMLPageFragment) {
                isIframeFound = (pageFragment as HTMLPageFragment).findIframeAndLoadComponent(urlToLoad!!, iframeId, true)
            }
        }
        return isIframeFound
    }

    /**
     * Checks for an iframe without loading anything. For a ZML page, any non-null container for
     * the id counts as found, without the HTMLPageFragment check used when loading. An HTML page
     * answers the check itself, and other fragments, null or empty ids give false.
     */
    fun isPageHasIframe(baseFragment: Fragment?, iframeId: String?): Boolean {
        var isIframeFound = false
        if (baseFragment != null && !TextUtils.isEmpty(iframeId)) {
            if (baseFragment is ZMLPageFragment) {
                return baseFragment.getTargetIframeContainer(baseFragment, iframeId!!) != null
            } else if (baseFragment is HTMLPageFragment) {
                isIframeFound = (baseFragment as HTMLPageFragment).isPageHasIframe(iframeId)
            }
        }
        return isIframeFound
    }

    /**
     * Replaces every underscore with a space, so "order_line_items" becomes "order line items";
     * null or empty gives an empty string.
     */
    @JvmStatic
    fun getDisplayNameFromLinkName(linkName: String?): String {
        var displayName = ""
        if (linkName != null && !linkName.isEmpty()) {
            displayName = linkName.replace("_", " ")
        }
        return displayName
    }

    /**
     * Returns true when any section lists a component, visible or hidden, whose link name equals
     * the given one exactly, and stops at the first match. A null name or null section list gives
     * false, while a null entry inside the list throws.
     */
    @JvmStatic
    fun isComponentHasPermission(componentLinkName: String?, sections: List<ZCSection?>?): Boolean {
        if (componentLinkName != null && sections != null) {
            val noOfSections = sections.size
            for (sectionIter in 0 until noOfSections) {
                val currentSection = sections[sectionIter]
                var componentIter = 0
                val componentSize = currentSection!!.getComponents().size
                while (componentIter < componentSize) {
                    if (currentSection.getComponents()[componentIter].componentLinkName == componentLinkName) {
                        return true
                    }
                    componentIter++
                }

                componentIter = 0
                val hiddentComponentSize = currentSection.hiddenComponents.size
                while (componentIter < hiddentComponentSize) {
                    if (currentSection.hiddenComponents[componentIter].componentLinkName == componentLinkName) {
                        return true
                    }
                    componentIter++
                }
            }
        }
        return false
    }

    /**
     * Recognises embed URLs. The URL must start with "http" or "/", its host must not contain
     * "public", and its lowercased path must contain one of the embed segments. A relative
     * "/app/form-embed/Add" has no host, which is treated as empty, so it passes; an absolute URL
     * whose host contains "public" fails even with /report-embed/ in its path.
     */
    @JvmStatic
    fun isCreatorEmbedUrl(url: String?): Boolean {
        var isCreatorEmbedUrl = false
        if (url != null && url.length > 0) {
            val uri = Uri.parse(url)
            val path = uri.path
            var lowerCasePath = ""
            if (path != null) {
                lowerCasePath = path.lowercase()
            }

            val host = if (uri.host != null) uri.host else ""
            if ((url.startsWith("http") || url.startsWith("/")) && !host.contains("public")
                    && (lowerCasePath.contains("/form-embed/") || lowerCasePath.contains("/report-embed/")
                            || lowerCasePath.contains("/page-embed/") || lowerCasePath.contains("/view-embed/")
                            || lowerCasePath.contains("/record-summary/") || lowerCasePath.contains("/record-edit/"))) {
                isCreatorEmbedUrl = true
            }
        }
        return isCreatorEmbedUrl
    }

    /**
     * Read from ZCURL on every access, so a change to the server URL there shows up at once.
     */
    val creatorLiveUrl: String
        get() {
            return ZCURL.creatorServerURL
        }

    /**
     * Maps a component type to the word used in URLs: "form", "page" or "report", or an empty
     * string for any other type.
     */
    fun getComponentTypeUrlConstant(componentType: ZCComponentType?): String {
        return if (componentType === ZCComponentType.FORM)
            "form"
        else if (ZCComponent.isPageComponent(componentType))
            "page"
        else if (ZCComponent.isReportComponent(componentType)) "report" else ""
    }

    /**
     * Maps a zero-based embed index to one of fifteen fixed container ids: 0 gives
     * embed_component_1 and 14 gives embed_component_15. Any index outside 0 to 14 returns -1.
     */
    fun getResourceEmbedContainerId(resourceNo: Int): Int {
        var embedComponentResId = -1
        when (resourceNo + 1) {
            1 -> embedComponentResId = R.id.embed_component_1
            2 -> embedComponentResId = R.id.embed_component_2
            3 -> embedComponentResId = R.id.embed_component_3
            4 -> embedComponentResId = R.id.embed_component_4
            5 -> embedComponentResId = R.id.embed_component_5
            6 -> embedComponentResId = R.id.embed_component_6
            7 -> embedComponentResId = R.id.embed_component_7
            8 -> embedComponentResId = R.id.embed_component_8
            9 -> embedComponentResId = R.id.embed_component_9
            10 -> embedComponentResId = R.id.embed_component_10
            11 -> embedComponentResId = R.id.embed_component_11
            12 -> embedComponentResId = R.id.embed_component_12
            13 -> embedComponentResId = R.id.embed_component_13
            14 -> embedComponentResId = R.id.embed_component_14
            15 -> embedComponentResId = R.id.embed_component_15
        }
        return embedComponentResId
    }
}
