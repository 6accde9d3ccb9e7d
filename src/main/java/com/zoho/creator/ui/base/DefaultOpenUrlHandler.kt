/*
 * Turns a ZCOpenUrl into a screen, a download or an external link, judged against the current
 * application. parse runs DefaultOpenUrlParser, and handle then dispatches on the type of the
 * parsed info. Creator URLs go to handleCreatorUrl, which chooses one of several actions: a script
 * action, the application dashboard, a PDF export, a known component of the current app, an
 * external link in portal sessions, or another application. Component lookup scans
 * ZOHOCreator.currentSectionList. When the lookup misses, it may open the screen directly, start
 * an asynchronous server lookup, or show an error dialog. Every action uses the activity,
 * fragment, request code and user held by openUrlHelper.
 */
package com.zoho.creator.ui.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OpenUrlUtil.ComponentAction
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

/**
 * currentApplication decides whether a URL targets the same app; openUrlHelper supplies the
 * activity, fragment, request code and flags used by every action.
 */
class DefaultOpenUrlHandler(
    private val currentApplication: ZCApplication,
    private val openUrlHelper: OpenUrlUtil.OpenUrlClientHelper,
) {
    private val openUrlParser = DefaultOpenUrlParser()

    /**
     * Parsing and handling happen in one call, and the parsed info is not kept.
     */
    fun parse(zcOpenUrl: ZCOpenUrl) {
        val urlInfo = openUrlParser.parse(zcOpenUrl, currentApplication)
        handle(urlInfo)
    }

    /**
     * Chooses the action by the concrete info type; a type matched by no branch does nothing.
     */
    private fun handle(urlInfo: OpenUrlUtil.BaseUrlInfo) {
        if (urlInfo is OpenUrlUtil.OpenUrlInfo) {
            handleCreatorUrl(urlInfo)
        } else if (urlInfo is OpenUrlUtil.MobileImageDownloadUrl) {
            // The image download is told whether the current screen is a form, as reported by the
            // form helper.
            val helper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            val isCurrentScreenIsForm = helper.isFormScreen(openUrlHelper.activity, openUrlHelper.fragment)
            ZCBaseUtil.downloadCreatorImage(openUrlHelper.activity, urlInfo.openUrlString, false, isCurrentScreenIsForm)
        } else if (urlInfo is OpenUrlUtil.ImageDownloadUrl) {
            ZCBaseUtil.downloadImageFromCreatorExportUrl(openUrlHelper.activity, urlInfo.openUrlString, urlInfo.fileName)
        } else if (urlInfo is OpenUrlUtil.UnHandledUrl) {
            // URLs not recognised as Creator links are opened externally with the parsed window
            // type.
            ZCBaseUtil.handleExternalURL(
                openUrlHelper.activity,
                urlInfo.openUrlString,
                openUrlHelper.requestCode,
                openUrlHelper.fragment,
                urlInfo.windowType,
            )
        }
    }

    private fun handleCreatorUrl(urlInfo: OpenUrlUtil.OpenUrlInfo) {
        // Script URLs are delegated as a whole, together with the remaining queued open URLs, and
        // nothing else runs.
        if (urlInfo.isScriptHandling) {
            ZCBaseUtil.openUrlScriptAction(
                openUrlHelper.fragment,
                urlInfo.openUrlString,
                openUrlHelper.activity,
                openUrlHelper.zohoUser,
                urlInfo.windowType,
                openUrlHelper.requestCode,
                openUrlHelper.remainingOpenUrlList,
            )
            return
        } else {
            // A nonzero portalID marks a portal session; there, dashboards and exports are handled
            // here only for the current application.
            val isFromPublish = ZOHOCreator.portalID != 0L
            // An empty or null component link name means the URL targets an application itself.
            if (urlInfo.componentLinkName.isNullOrEmpty() && (!isFromPublish || isSameApplicationOpenUrl(urlInfo))) {
                // The same owner and link name reuse currentApplication; otherwise a new
                // ZCApplication is built from the URL, with its link name passed in both name
                // positions.
                openApplicationDashboardScreen(urlInfo, if (isSameApplicationOpenUrl(urlInfo)) currentApplication else ZCApplication(urlInfo.appOwnerName, urlInfo.appLinkName, urlInfo.appLinkName, false, null))
                return
            } else if (urlInfo.componentAction == ComponentAction.EXPORT && (!isFromPublish || isSameApplicationOpenUrl(urlInfo))) {
                ZCBaseUtil.doPrintPDFAction(
                    openUrlHelper.activity as ZCBaseActivity,
                    openUrlHelper.requestCode,
                    urlInfo.appOwnerName,
                    urlInfo.appLinkName,
                    urlInfo.componentLinkName,
                    urlInfo.fileName,
                    urlInfo.pdfOrientation,
                    urlInfo.pdfSize,
                    urlInfo.queryString,
                    urlInfo.exportAction,
                    openUrlHelper.fragment,
                    openUrlHelper.isReloadFormAfterPrint,
                    urlInfo.windowType,
                )
                return
            } else {
                // A local lookup happens only when the URL targets the current app and the loaded
                // sections belong to it, judged by the first section.
                if (isSameApplicationOpenUrl(urlInfo) && isCurrentSectionListIsTheSectionListOfApplication(
                        currentApplication,
                        ZOHOCreator.currentSectionList,
                    )
                ) {
                    // The lookup may itself open a screen, start a server request or show an
                    // error, and it returns null in those cases, so nothing more runs here.
                    val oldComponent: ZCComponent? =
                        getComponentFromComponentLinkNameIfExists(
                            ZOHOCreator.currentSectionList,
                            urlInfo.componentLinkName!!, urlInfo.componentType,
                            urlInfo,
                        )
                    oldComponent?.let {
                        // Opening sets the offline flag, the html tag and the open URL list on
                        // this new component, which leaves the cached one untouched; the cached
                        // type must be non-null.
                        val newComponent = ZCComponent(
                            it.appOwner,
                            it.appLinkName,
                            it.type!!,
                            it.componentName,
                            it.componentLinkName,
                            -1,
                            urlInfo.queryString,
                        )
                        // Date and location settings are not constructor arguments, so they are
                        // copied field by field.
                        newComponent.defaultDate = it.defaultDate
                        newComponent.isCustomLocation = it.isCustomLocation
                        newComponent.mapRadius = it.mapRadius
                        newComponent.distanceUnit = it.distanceUnit
                        newComponent.latitude = it.latitude
                        newComponent.longitude = it.longitude
                        openComponentScreen(urlInfo, currentApplication, newComponent)
                    }
                } else if (ZOHOCreator.portalID != 0L) {
                    ZCBaseUtil.handleExternalURL(
                        openUrlHelper.activity,
                        urlInfo.openUrlString,
                        openUrlHelper.requestCode,
                        openUrlHelper.fragment,
                        urlInfo.windowType,
                    )
                } else {
                    // The next-URL info is appended after a #ZC_NEXTURL# marker: query "a=1" with
                    // next "x" gives "a=1#ZC_NEXTURL#x", and an empty next info adds nothing.
                    ZCBaseUtil.doWorkForOpenURLForOtherApplication(
                        openUrlHelper.activity, urlInfo.appOwnerName, urlInfo.appLinkName,
                        urlInfo.componentLinkName,
                        urlInfo.queryString + if (TextUtils.isEmpty(urlInfo.zcNextUrlInfo)) "" else ("#ZC_NEXTURL#" + urlInfo.zcNextUrlInfo), false,
                        openUrlHelper.requestCode, urlInfo.windowType, openUrlHelper.isFromHtmlView, urlInfo.componentAction === ComponentAction.RECORD_SUMMARY,
                        urlInfo.componentAction === ComponentAction.REPORT_PRINT || urlInfo.componentAction === ComponentAction.REPORT_PDF,
                        urlInfo.componentAction === ComponentAction.REPORT_PDF, urlInfo.fileName,
                        openUrlHelper.remainingOpenUrlList, openUrlHelper.fragment,
                    )
                }
            }
        }
    }

    /**
     * The URL counts as the same app only when both owner and link name are equal.
     */
    private fun isSameApplicationOpenUrl(urlInfo: OpenUrlUtil.OpenUrlInfo): Boolean {
        val isSameApp =
            currentApplication.appOwner == urlInfo.appOwnerName &&
                    currentApplication.appLinkName == urlInfo.appLinkName
        return isSameApp
    }

    /**
     * Does nothing when no ApplicationUIHelper is registered.
     */
    private fun openApplicationDashboardScreen(
        urlInfo: OpenUrlUtil.OpenUrlInfo,
        application: ZCApplication
    ) {
        var helper = ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
        if (helper != null) {
            val intent = helper.getIntent(openUrlHelper.activity, application)
            val bundle = Bundle()
            // The user goes into a separate bundle that is merged into the intent extras, beside
            // the flags marking the launch as coming from an open URL.
            bundle.putParcelable("ZOHOUSER", openUrlHelper.zohoUser)
            intent.putExtra("FROM_OPENURL", true)
            intent.putExtra("SECTION_OPENURL", true)
            intent.putExtra("OPENURL_ZCAPPLICATION", application)
            intent.putExtras(bundle)
            ZCBaseUtil.startOpenUrlIntent(
                intent, urlInfo.windowType, openUrlHelper.requestCode,
                openUrlHelper.activity, openUrlHelper.fragment, null
            )
        }
    }

    /**
     * First stamps the component with state from openUrlHelper, then either runs a print or PDF
     * action or starts a screen; the print, PDF and summary actions need a registered
     * ReportModuleUIHelper.
     */
    private fun openComponentScreen(
        urlInfo: OpenUrlUtil.OpenUrlInfo,
        application: ZCApplication, zcComponent: ZCComponent
    ) {
        val helper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        var intent: Intent? = null
        // Only forms take the offline flag from the previous form.
        if (zcComponent.type == ZCComponentType.FORM) {
            zcComponent.shouldStoredInOffline = openUrlHelper.isPreviousFormIsOfflineCapable
        }
        zcComponent.zcHtmlTag = openUrlHelper.htmlTag
        zcComponent.addOpenUrlList(openUrlHelper.remainingOpenUrlList)
        // Print and PDF go through the report helper and start no intent.
        if (urlInfo.componentAction === ComponentAction.REPORT_PRINT || urlInfo.componentAction === ComponentAction.REPORT_PDF) {
            val isItPdfAction = urlInfo.componentAction === ComponentAction.REPORT_PDF
            helper!!.doPrintOrPDFActionForRecord(
                openUrlHelper.activity, zcComponent, urlInfo.fileName,
                isItPdfAction
            )
            return
        } else if (urlInfo.componentAction === ComponentAction.RECORD_SUMMARY) {
            intent = helper!!.getIntentToOpenRecordSummary(openUrlHelper.activity, zcComponent)
            // Record summaries always open in a new window, and this overwrites the window type on
            // urlInfo.
            urlInfo.windowType = "New window"
        } else {
            // Any other action picks the activity class from the component type; a null class
            // means no screen is started.
            val activityClass: Class<*>? = ZCBaseUtil.chooseActivity(zcComponent.type)
            if (activityClass != null) {
                intent = Intent(openUrlHelper.activity, activityClass)
            }
        }
        if (intent != null) {
            // The component is stored as current before the start, so the launched screen can read
            // it from ZOHOCreator.
            ZOHOCreator.currentComponent = zcComponent
            intent.putExtra("ISFROMHTMLVIEW", openUrlHelper.isFromHtmlView)
            intent.putExtra("zc_NextUrl", urlInfo.zcNextUrlInfo)
            val bundle = Bundle()
            bundle.putParcelable("ZOHOUSER", openUrlHelper.zohoUser)
            intent.putExtras(bundle)
            ZCBaseUtil.startOpenUrlIntent(
                intent, urlInfo.windowType, openUrlHelper.requestCode,
                openUrlHelper.activity, openUrlHelper.fragment, null
            )
        }
    }

    /**
     * Shows an error dialog. Its neutral button dismisses the dialog and then lets the form helper
     * or the report helper react, depending on isSpecialCodeToExecuteIfComponentNotExists. A
     * helper that is not registered is skipped.
     */
    private fun handleComponentNotExistsCase() {
        val formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        val reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)

        val alertDialog = ZCBaseUtil.showAlertDialog(
            openUrlHelper.activity,
            openUrlHelper.activity.resources.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen),
            ""
        )
        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                alertDialog.dismiss()
                if (openUrlHelper.isSpecialCodeToExecuteIfComponentNotExists) {
                    formHelper?.handleUnableToOpenUrl(openUrlHelper.activity)
                } else {
                    reportHelper?.handleUnableToOpenUrl(openUrlHelper.activity)
                }
            }
        })
    }

    /**
     * Only the first section is compared; a null or empty list gives false.
     */
    private fun isCurrentSectionListIsTheSectionListOfApplication(
        application: ZCApplication,
        sectionList: List<ZCSection>?
    ): Boolean {
        if (sectionList == null || sectionList.isEmpty()) {
            return false
        } else {
            val section = sectionList.get(0)
            val appOwner = application.appOwner
            val appLinkName = application.appLinkName
            return appOwner.equals(section.appOwner) &&
                    appLinkName.equals(section.appLinkName)
        }
    }

    /**
     * Returns the first component whose link name matches. Each section's visible components are
     * scanned first, then its hidden ones when shouldCheckHiddenComponents is set. A section whose
     * own link name matches is remembered as a fallback.
     */
    private fun getComponentFromComponentLinkNameIfExists(
        sectionList: List<ZCSection>?,
        componentLinkName: String,
        componentType: ZCComponentType,
        urlInfo: OpenUrlUtil.OpenUrlInfo,
        shouldCheckHiddenComponents: Boolean = true,
        shouldCheckSection: Boolean = true
    ): ZCComponent? {
        if (sectionList == null || sectionList.isEmpty()) {
            return null
        }
        var section: ZCSection? = null
        var i = 0
        val sectionListSize = sectionList.size
        while (i < sectionListSize) {
            val tempSection: ZCSection = sectionList.get(i)
            var j = 0
            val sameInstanceComponentListSize = tempSection.getComponentsWithSameInstance().size
            while (j < sameInstanceComponentListSize) {
                val tempComponent: ZCComponent =
                    tempSection.getComponentsWithSameInstance().get(j)
                if (tempComponent.componentLinkName == componentLinkName) {
                    return tempComponent
                }
                j++
            }
            // Hidden components are checked before moving to the next section, so a hidden match
            // in the first section wins over a visible match in the second.
            if (shouldCheckHiddenComponents) {
                var j = 0
                val hiddenComponentListSize = tempSection.getHiddenComponents().size
                while (j < hiddenComponentListSize) {
                    val tempComponent: ZCComponent =
                        tempSection.getHiddenComponents().get(j)
                    if (tempComponent.componentLinkName == componentLinkName) {
                        return tempComponent
                    }
                    j++
                }
            }
            // A later section with the same link name replaces an earlier one, so the last match
            // is kept.
            if (tempSection.getSectionLinkName() == componentLinkName) {
                section = sectionList.get(i)
            }
            i++
        }
        // Not found among the loaded components: open it directly, resolve it through the server, or fall back to a section
        if (urlInfo.isRecordEditUrl) {
            // A record edit URL opens directly from the URL's own data, and null is returned so
            // the caller opens nothing more.
            val tempComponent = ZCComponent(
                urlInfo.appOwnerName,
                urlInfo.appLinkName,
                urlInfo.componentType,
                urlInfo.componentLinkName!!,
                urlInfo.componentLinkName!!,
                -1,
                urlInfo.queryString
            )
            openComponentScreen(urlInfo, currentApplication, tempComponent)
        } else if (ZOHOCreator.isV2API()) {
            // With the V2 API the link is resolved through the server; the value holder carries
            // the same arguments as the other-application path, plus isSectionUrl.
            val valueHolder = ZCBaseUtil.getOpenUrlValueHolder(
                urlInfo.appOwnerName, urlInfo.appLinkName, urlInfo.componentLinkName,
                urlInfo.queryString + if (TextUtils.isEmpty(urlInfo.zcNextUrlInfo)) "" else ("#ZC_NEXTURL#" + urlInfo.zcNextUrlInfo), false,
                openUrlHelper.requestCode, urlInfo.windowType, openUrlHelper.isFromHtmlView, urlInfo.componentAction === ComponentAction.RECORD_SUMMARY,
                urlInfo.componentAction === ComponentAction.REPORT_PRINT || urlInfo.componentAction === ComponentAction.REPORT_PDF,
                urlInfo.componentAction === ComponentAction.REPORT_PDF, urlInfo.isSectionUrl, urlInfo.fileName,
                openUrlHelper.remainingOpenUrlList, openUrlHelper.fragment
            )
            // Resolution runs asynchronously, and this method returns null right away.
            OpenUrlAsyncCallHandling(
                openUrlHelper.activity, null,
                valueHolder
            ).startExecute()
        } else {
            // A matched section opens its first visible component, and a section with none gives
            // null.
            if (section != null) {
                if (section.getComponentsWithSameInstance().isEmpty()) {
                    return null
                }
                return section.getComponentsWithSameInstance().get(0)
            } else if (urlInfo.isSectionUrl && componentLinkName.length > 0 && !sectionList.isEmpty()
                && sectionList.get(0) != null
            ) {
                // A section URL with no match falls back to the first component of the first
                // section, or to null if that section has none.
                return sectionList.get(0).getComponentsWithSameInstance().getOrNull(0)
            } else {
                // Nothing matched, so the user sees the error dialog.
                handleComponentNotExistsCase()
            }
        }
        return null
    }
}
