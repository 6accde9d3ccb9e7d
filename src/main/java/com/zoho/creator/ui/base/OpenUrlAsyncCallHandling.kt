/*
 * Resolves a link's owner, app and component names into a component and opens it. startExecute
 * attaches a view model to the activity's decor view. In that view model's scope it fetches
 * component details, and falls back to the current section list when nothing comes back. The
 * chosen component gets the holder's HTML tag, open-URL list and query string. It is then sent to
 * the report helper for record print or PDF, or launched through an intent. If no component is
 * found, an error dialog is shown instead. The call changes the holder's queryString and, for
 * record summaries, its window type.
 */
package com.zoho.creator.ui.base

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.viewmodel.OpenUrlDefaultViewModel
import kotlinx.coroutines.launch

class OpenUrlAsyncCallHandling(private val activity: AppCompatActivity
                               , private val callback: Callback?
                               , private val openUrlValueHolder: OpenUrlValueHolder){

    /**
     * Each method may return null, and startExecute then uses its default for that piece only.
     */
    interface Callback{ // for Custom behaviour
        fun getViewModel(): BaseViewModel? // if non-null returned then we will use it
        fun getAsyncProperties(): AsyncProperties? // if non-null returned then we will use it
    }

    fun startExecute(){
        // The default view model is built on the application context, so it does not hold the
        // activity.
        val openUrlDefaultViewModel = callback?.getViewModel() ?: OpenUrlDefaultViewModel(activity.applicationContext as Application)

        val contentView = activity.window.decorView
        ZCBaseUtilKt.initViewModel(activity, openUrlDefaultViewModel, contentView, null)

        // The loader type is overridden only when there is no callback at all. A callback that
        // returns null properties gets the default properties without that override.
        val asyncProperties = callback?.getAsyncProperties() ?: openUrlDefaultViewModel.asyncProperties {}
        if (callback == null){
            asyncProperties.loaderType = 999
        }

        // The coroutine runs in the view model's scope, so it is cancelled when that view model is
        // cleared.
        openUrlDefaultViewModel.viewModelScope.launch {
            val result = executeAsync(activity, asyncProperties) {
                return@executeAsync ZOHOCreator.getComponentDetails(
                    openUrlValueHolder.appOwnerName,
                    openUrlValueHolder.appLinkName,
                    listOf(openUrlValueHolder.compLinkName)
                )
            }

            var component: ZCComponent? = null

            // A null or empty result both fall through to the section lookup.
            if (result != null && result.isNotEmpty()) {
                val currentApp = ZOHOCreator.currentApplication
                // The current application is switched when the owner or the app link name differs.
                if (currentApp == null || currentApp.appOwner != openUrlValueHolder.appOwnerName || currentApp.appLinkName != openUrlValueHolder.appLinkName) {
                    // The display name is derived from the link name, since the response carries
                    // no display name.
                    ZOHOCreator.setCurrentApplication(openUrlValueHolder.appOwnerName, ZCBaseUtil.getDisplayNameFromLinkName(openUrlValueHolder.appLinkName), openUrlValueHolder.appLinkName)
                }
                // Only the first returned component is used.
                component = result[0]
            } else {
                // No component details found: look the link name up among the current sections
                val sectionList = ZOHOCreator.currentSectionList

                if (sectionList != null) {
                    var tempSection: ZCSection? = null

                    // The first section whose link name equals compLinkName wins.
                    for (i in sectionList.indices) {
                        if (sectionList[i].sectionLinkName == openUrlValueHolder.compLinkName) {
                            tempSection = sectionList[i]
                            break
                        }
                    }

                    if (tempSection != null) {
                        component = tempSection.componentsWithSameInstance.getOrNull(0)
                    } else if (openUrlValueHolder.isSectionUrl) {
                        if (openUrlValueHolder.compLinkName.isNotEmpty() && sectionList.isNotEmpty() && sectionList[0] != null) {
                            component = sectionList[0].componentsWithSameInstance.getOrNull(0)
                        }
                    }
                }
            }

            if (component != null) {
                val reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
                component.zcHtmlTag = openUrlValueHolder.htmlTag
                component.addOpenUrlList(openUrlValueHolder.openUrlList)

                var nextUrl = ""

                // The marker splits the query string. For example, "a=1#ZC_NEXTURL#page" gives
                // nextUrl "page" and queryString "a=1". Without the marker, nextUrl stays "" and
                // the query is unchanged.
                if (openUrlValueHolder.queryString != null && openUrlValueHolder.queryString.isNotEmpty()) {
                    val index = openUrlValueHolder.queryString.indexOf("#ZC_NEXTURL#")
                    if (index > -1) {
                        nextUrl = openUrlValueHolder.queryString.substring(index + "#ZC_NEXTURL#".length)
                        openUrlValueHolder.queryString = openUrlValueHolder.queryString.substring(0, index)
                    }
                }

                component.queryString = openUrlValueHolder.queryString

                // This path returns before currentComponent is set, so no component screen is
                // launched.
                if (openUrlValueHolder.isRecordPdfOrPrint) {
                    val reportModuleUIHelper1 = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)

                    reportModuleUIHelper1?.doPrintOrPDFActionForRecord(activity, component, openUrlValueHolder.fileName, openUrlValueHolder.isRecordPDFUrl)
                    return@launch
                }
                ZOHOCreator.currentComponent = component
                val openComponentIntent: Intent
                // The record summary is used only when the report helper exists. Otherwise the
                // activity is chosen from the component type.
                if (openUrlValueHolder.isOpenRecordSummary && reportModuleUIHelper != null) {
                    openComponentIntent = reportModuleUIHelper.getIntentToOpenRecordSummary(activity, component)
                    // This overwrites any window type the holder already had.
                    openUrlValueHolder.openUrlOtherAppWindowType = "New window"
                } else {
                    openComponentIntent = Intent(activity, ZCBaseUtil.chooseActivity(component.type))
                }

                openComponentIntent.putExtra("zc_NextUrl", nextUrl)
                openComponentIntent.putExtra("ISFROMHTMLVIEW", openUrlValueHolder.isFromHtmlView)
                if (openUrlValueHolder.isOpenRecordSummary || openUrlValueHolder.isRecordPdfOrPrint) {
                    openComponentIntent.putExtra("FROM_LINK_URL", true)
                    openComponentIntent.putExtra("IS_RECORD_PDF_OR_PRINT", openUrlValueHolder.isRecordPdfOrPrint)
                }
                // The window type, request code and fragment from the holder decide how the intent
                // is started.
                ZCBaseUtil.startOpenUrlIntent(openComponentIntent, openUrlValueHolder.openUrlOtherAppWindowType, openUrlValueHolder.openUrlOtherAppRequestCode, activity, openUrlValueHolder.fragment, null)
            } else {
                handleComponentNotFoundCase(activity)
            }
        }
    }

    /**
     * The neutral button's listener is replaced, so the dialog must be dismissed here before the
     * report helper gets its chance to react.
     */
    private fun handleComponentNotFoundCase(activity: AppCompatActivity) {
        val dialog =
            ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen), "")
        ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
            dialog.dismiss()
            val reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            reportModuleUIHelper?.handleUnableToOpenUrl(activity)
        }
    }

}
