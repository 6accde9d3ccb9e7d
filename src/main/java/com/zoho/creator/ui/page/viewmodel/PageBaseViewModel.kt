/*
 * Base view model for pages. It holds the page component, which is set later and can be checked
 * through isComponentAvailable. It also fetches the sections of another app for an open url and
 * posts the holder with them through otherAppSectionFetchEvent.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

open class PageBaseViewModel(internal val applicationInstance: Application): BaseViewModel(applicationInstance) {

    /**
     * lateinit, so reading it before assignment throws; callers can check isComponentAvailable.
     */
    lateinit var zcComponent: ZCComponent
    var isEmbedView = false


    val otherAppSectionFetchEvent = MutableLiveData<ViewModelEvent<Pair<OpenUrlValueHolder, List<ZCSection>>>>()


    fun isComponentAvailable() = ::zcComponent.isInitialized


    /* ---------- Other App ---------- Start  */
    fun fetchSectionListForOtherAppOpenUrl(holder: OpenUrlValueHolder, asyncProperties: AsyncProperties) {
        // A blank app owner or link name gives null and posts nothing. Otherwise the section list
        // is fetched, passing whether the network is available, and
        // checkAndAddComponentsIfRequired receives the list and link name before the pair is
        // posted.
        viewModelScope.launch {
            val sections = executeAsync(
                context = applicationInstance,
                asyncProperties = asyncProperties,
                task = {
                    if (holder.appLinkName.isBlank() || holder.appOwnerName.isBlank()) {
                        null
                    } else {
                        val zcApplication = ZCApplication(holder.appOwnerName, holder.appLinkName, holder.appLinkName, true, null)
                        val sectionList = ZOHOCreator.getSectionList(zcApplication, ZCBaseUtil.isNetworkAvailable(applicationInstance)).toMutableList()
                        ZCBaseUtilKt.checkAndAddComponentsIfRequired(holder.appOwnerName, holder.appLinkName, sectionList, holder.compLinkName)
                        sectionList
                    }

                }
            )
            if (sections != null) {
                otherAppSectionFetchEvent.postValue(ViewModelEvent(Pair(holder, sections)))
            }
        }
    }


    /* ---------- Other App ---------- End  */
}
