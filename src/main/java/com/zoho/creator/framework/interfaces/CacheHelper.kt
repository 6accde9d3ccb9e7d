/*
 * Declares cache access for user details and per-workspace application lists: availability checks,
 * reads, and calls that store a value and return a non-null result. Both delete methods default to
 * empty bodies, so implementers need not override them.
 */
package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion

interface CacheHelper {

    fun getApplicationList(workSpace: ZCWorkSpace?) : AppListInfo?

    fun getUserDetails() : ZOHOUser?

    fun isUserDetailsCacheAvailable() : Boolean

    fun isAppListCacheAvailable(workSpace: ZCWorkSpace?) : Boolean

    fun deleteUserDetailsCache() {}

    fun storeAndGetUserDetails(apiVersion: APIVersion, qrScope: String, zohouser: ZOHOUser, typeFrom : Long) : ZOHOUser

    fun storeAndGetApplicationList(workSpace: ZCWorkSpace?, key: String, appListInfo: AppListInfo, typeFrom: Long) : AppListInfo

    fun deleteAppListCache() {}
}
