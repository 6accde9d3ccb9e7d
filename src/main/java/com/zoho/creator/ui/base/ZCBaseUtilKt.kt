/*
 * Shared screen and account helpers built on ZCBaseUtil and ZOHOCreator. A view model's screen
 * Resource flows through doDefaultScreenHandlingForResource, which toggles the progress bar and
 * the network-error layout from the Resource's AsyncProperties, dispatches errors by ZCException
 * type and reports the outcome to an optional callback. signOutSync tears down the signed-in state
 * in a fixed order: module hooks, push registration, stored files, preferences and credentials,
 * then a final module hook. Smaller helpers add a missing V2 component to a hidden section,
 * shorten text with an ellipsis and read the system font scale.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

object ZCBaseUtilKt {

    /**
     * The activity is the lifecycle owner, so updates arrive only while it is started and
     * observation ends when it is destroyed.
     */
    fun initViewModel(activity: AppCompatActivity, viewModel: BaseViewModel, rootView: View,zcCommonCoroutineCallbackHandling: ZCCommonCoroutineCallbackHandling?=null){

        viewModel.screenResource.observe(activity, Observer<Resource<String>> { resource->
            doDefaultScreenHandlingForResource(activity,rootView,resource,zcCommonCoroutineCallbackHandling)
        })
    }

    /**
     * A null resource does nothing. An id of 0 in AsyncProperties means no specific view, so the
     * progress bar calls pass null instead of looking up a view.
     */
    fun doDefaultScreenHandlingForResource(activity: AppCompatActivity, rootView: View,resource: Resource<*>?, commonCoroutineCallbackHandling: ZCCommonCoroutineCallbackHandling?) {
        if(resource!=null) {
            val asyncProperties = resource.asyncProperties
            // Any non-success status first removes the progress bar; for LOADING it is shown again
            // below when showLoading is set.
            if (resource.status != ResourceStatus.SUCCESS) {
                if (asyncProperties.progressbarId != 0) {
                    ZCBaseUtil.dismissProgressBar(rootView.findViewById(asyncProperties.progressbarId))
                } else {
                    ZCBaseUtil.dismissProgressBar(null)
                }
            }
            // A previous error page is cleared on every update, before the new status may show one
            // again.
            if (asyncProperties.networkErrorId != 0) {
                ZCBaseUtil.dismissReloadPage(
                    rootView.findViewById(asyncProperties.networkErrorId),
                    asyncProperties.isShowCrouton
                )
            }
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    if (asyncProperties.showLoading) {
                        if (asyncProperties.progressbarId != 0) {
                            ZCBaseUtil.showProgressBar(
                                activity,
                                rootView.findViewById<RelativeLayout>(asyncProperties.progressbarId)
                            )
                        } else {
                            ZCBaseUtil.showProgressBar(activity, null)
                        }
                    }
                    commonCoroutineCallbackHandling?.onLoading(asyncProperties)
                }
                ResourceStatus.ERROR -> {
                    val zcException = resource.zcException
                    // Type 5 shows the message layout, type 10 signs the user out
                    when (zcException?.type) {
                        5 -> {
                            ZCBaseUtil.showReloadPageForKotlinCoroutine(activity,rootView.findViewById(R.id.relativelayoutformessagedisplay),resource.zcException,asyncProperties)
                        }
                        10 -> {
                            val uIProjectHelper =
                                ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                            uIProjectHelper.signOut(activity, true)
                        }
                        else -> {
                            // Other error types show a reload page only when a network-error
                            // layout id is set; otherwise only the callback learns of the error.
                            if (asyncProperties.networkErrorId != 0) {
                                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                                    activity,
                                    rootView.findViewById(asyncProperties.networkErrorId),
                                    resource.zcException,asyncProperties
                                )
                            }
                        }
                    }
                    commonCoroutineCallbackHandling?.onError(asyncProperties,resource.zcException)
                }
                else -> {
                    commonCoroutineCallbackHandling?.onSuccess(asyncProperties)
                }
            }
            // Runs after the callback and never for LOADING; for SUCCESS this is the only place
            // the bar is dismissed, and only when dismissLoading is set.
            if (resource.status != ResourceStatus.LOADING && asyncProperties.dismissLoading) {
                if (asyncProperties.progressbarId != 0) {
                    ZCBaseUtil.dismissProgressBar(rootView.findViewById(asyncProperties.progressbarId))
                } else {
                    ZCBaseUtil.dismissProgressBar(null)
                }
            }
        }
    }

    /**
     * Same type 5 and 10 dispatch as the ERROR branch above, but other types use the caller's
     * networkErrorLayout and need a positive networkErrorId. It neither touches the progress bar
     * nor calls any callback.
     */
    fun doDefaultHandlingForError(
        activity:ZCBaseActivity,
        rootView:View,
        exception:ZCException,
        networkErrorLayout:RelativeLayout,
        properties: AsyncProperties
    ){
        when (exception.type) {
            5 -> {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(activity,rootView.findViewById(R.id.relativelayoutformessagedisplay),exception,properties);
            }
            10 -> {
                val uIProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                uIProjectHelper.signOut(activity, true)
            }
            else -> {
                if (properties.networkErrorId > 0) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(activity,networkErrorLayout,exception,properties);
                }
            }
        }
    }

    /**
     * Acts only under the V2 API and when no section's componentsWithSameInstance already holds
     * compLinkName. Details are fetched for that single name and, if any come back, appended to
     * the hiddenComponents of the section picked below.
     */
    fun checkAndAddComponentsIfRequired(workspaceOwnerName: String, appLinkName: String, zcSectionList: MutableList<ZCSection>, compLinkName: String) {
        if (ZOHOCreator.isV2API() && !checkWhetherComponentAvailable(zcSectionList,compLinkName)) {
            val componentDetails = ZOHOCreator.getComponentDetails(workspaceOwnerName, appLinkName, listOf(compLinkName))
            if (componentDetails.isNotEmpty()) {
                val hiddenComponentSection = getSectionForAddingHiddenComponentInV2(workspaceOwnerName, appLinkName,zcSectionList)
                (hiddenComponentSection.hiddenComponents as MutableList<ZCComponent>).addAll(componentDetails)
            }
        }
    }

    /**
     * Picks the first section whose components are all hidden, else the first section. Only for an
     * empty list is a new section built, and it is returned without being inserted into
     * zcSectionList.
     */
    private fun getSectionForAddingHiddenComponentInV2(workspaceOwnerName: String, appLinkName: String,zcSectionList: MutableList<ZCSection>): ZCSection {

        for (i in 0 until zcSectionList.size) {
            if (zcSectionList[i].isAllComponentsHidden) {
                return zcSectionList[i]
            }
        }
        val section: ZCSection
        if (zcSectionList.isNotEmpty()) {
            section = zcSectionList[0]
        } else {
            section = ZCSection(workspaceOwnerName, appLinkName, "hidden", "zc_m_hidden", true, "-1", null)
        }
        return section
    }

    private fun checkWhetherComponentAvailable(zcSectionList: MutableList<ZCSection>, compLinkName: String): Boolean {
        for (i in 0 until zcSectionList.size) {
            val zcSection = zcSectionList[i]
            // Uses exact string equality on componentLinkName; the first match ends the scan.
            for (k in 0 until zcSection.componentsWithSameInstance.size) {
                val zcComponent = zcSection.componentsWithSameInstance[k]
                if (compLinkName == zcComponent.componentLinkName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * All steps run on the calling thread. The user is read first because credentials are nulled
     * later; a ZCException is logged and sign-out continues with a null user, which the module
     * hooks receive.
     */
    fun signOutSync(context: Context){

        var currentUser: ZOHOUser? = null
        try {
            currentUser = ZOHOCreator.getZohoUser(false)
        } catch (e: ZCException) {
            Log.e("ZCBaseUtil", e.message ?: e.toString())
        }

        // Modules see the user before any files, preferences or credentials are removed; a module
        // without a sign-out helper is skipped.
        for (zcBaseAdapter in ZCBaseDelegate.getAllModules()) {
            zcBaseAdapter.getModuleSignOutHelper()?.handleAppSignOut(context, currentUser)
        }
        ZOHOCreator.unRegisterPushNotification(context)
        deleteStoredFiles(context)
        ZCAPI.deleteAllUserAccessedInfoFiles()
        ZCBaseUtil.deleteFormMediaInternalCache(context)
        clearSharedPreferences(context)
        if (ZCBaseUtil.isCustomerPortalApp(context)) {
            ZOHOCreator.currentApplication = null
        }
        // The manual-token flag must be read from "Login" before that file is cleared below;
        // reversing the order would always read false and take the ZOHOCreator.logout path.
        if(!ZOHOCreator.oAuthImplementationEnabled) {
            val sharedPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
            val authTokenEnteredManually = sharedPref.getBoolean("isAuthTokenEnteredManually", false)
            if (authTokenEnteredManually) {
                ZOHOUser.setUserCredentialNull()
                // currentUser is null here if fetching it failed, and then only the credentials
                // are nulled.
                currentUser?.logout()
            } else {
                ZOHOCreator.logout(true)
            }
        }
        val loginSharedPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        loginSharedPref.edit().clear().apply()
        // Credentials are nulled on every path, including OAuth, where the branch above is
        // skipped.
        ZOHOUser.setUserCredentialNull()

        // This second pass runs only after every module's data and the shared state are gone.
        for (zcBaseAdapter in ZCBaseDelegate.getAllModules()) {
            zcBaseAdapter.getModuleSignOutHelper()?.afterAllModulesCleared(context)
        }
    }

    /**
     * Only top-level entries of filesDir are visited, and the two urlRequirements files survive
     * sign-out. Four known names go through StorageUtil; all others go through File.delete, which
     * leaves non-empty directories in place.
     */
    private fun deleteStoredFiles(context: Context) {
        val appFilesDirectoryCacheDir = context.filesDir
        val files = appFilesDirectoryCacheDir.listFiles()
        if (files != null) {
            for (file in files) {
                if(file.name !="urlRequirements.txt" && file.name!="urlRequirementsForPortal.txt"){
                    when(file.name){
                        "zc_media_files_cache" ->{
                            StorageUtil.deleteMediaCacheFilesFromInternalStorage(file)
                        }
                        "SelectedAddressesList.json"->{
                            StorageUtil.deleteMediaCacheFilesFromInternalStorage(file)
                        }
                        "share_dummy"->{
                            StorageUtil.deleteMediaCacheFilesFromInternalStorage(file)
                        }
                        "RecentSearchesFile.json"->{
                            StorageUtil.deleteMediaCacheFilesFromInternalStorage(file)
                        }
                        else ->{
                            file.delete()
                        }
                    }
                }

            }
            // This and the following cleanups sit inside the null check, so they are skipped when
            // filesDir cannot be listed.
            val recordsDBHelper = ZOHOCreator.recordDBHelper
            recordsDBHelper?.deleteTablesFromDB()
            StorageUtil.clearCacheDirectory(context)
            ZCFileUtil.deleteStoredFiles(context)
        }
    }

    private fun clearSharedPreferences(context: Context) {
        val preferencesSharedPref = context.getSharedPreferences("COMPONENT_USER_PREFERENCES", Context.MODE_PRIVATE)
        // apply clears the in-memory values at once and writes to disk in the background.
        preferencesSharedPref.edit().clear().apply()
    }

    /**
     * Text that fits is returned unchanged, and null becomes an empty string. With maxLength 10
     * and a 20-character text, MIDDLE keeps 4 leading and 5 trailing characters around the
     * ellipsis, START keeps the last 9 and the default keeps the first 9. Each of these results is
     * 10 characters long.
     */
    fun ellipsize(text: String?, maxLength: Int, position: TextUtils.TruncateAt): String {
        var finalText = text?: ""
        if(finalText.length> maxLength) {
            when (position) {
                TextUtils.TruncateAt.MIDDLE -> {
                    finalText = finalText.substring(0, (maxLength / 2) - 1) + "…" + finalText.substring(finalText.length - (maxLength / 2))
                }
                TextUtils.TruncateAt.START -> {
                    finalText = "…" + finalText.substring(finalText.length - (maxLength - 1))
                }
                else -> {
                    finalText = finalText.substring(0, maxLength - 1) + "…"
                }
            }
        }
        return finalText
    }

    fun getDeviceFontScale():Float{
        // Reads the system-wide configuration rather than the app's Resources, so per-context
        // configuration overrides are not reflected.
        return Resources.getSystem().configuration.fontScale
    }
}
