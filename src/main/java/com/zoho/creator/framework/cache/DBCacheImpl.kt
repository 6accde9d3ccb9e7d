/*
 * Serves user details and application lists from the user database, but checks FileCacheImpl's
 * files through CacheManager.fileCacheHelper first and reads from them while they exist. Tables
 * are reached via ZOHOCreator.recordDBHelper, which must be non-null or the !! throws. Each store
 * writes the tables and then deletes the matching file cache, so later reads go to the database.
 */
package com.zoho.creator.framework.cache

import android.os.Looper
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.CacheHelper
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.ZOHOCreator

internal class DBCacheImpl : CacheHelper {

    override fun isUserDetailsCacheAvailable(): Boolean {

        return if (CacheManager.fileCacheHelper.isUserDetailsCacheAvailable()) {
            // With a user file present, this reports true only on the main looper's thread and
            // false on any other thread.
            Looper.myLooper() == Looper.getMainLooper()
        } else {
            ZOHOCreator.recordDBHelper!!.userDatabaseImpl.userTable.isZohoUserCacheAvailable
        }
    }

    override fun getUserDetails(): ZOHOUser? {
        return if (CacheManager.fileCacheHelper.isUserDetailsCacheAvailable()) {
            CacheManager.fileCacheHelper.getUserDetails()
        } else {
            // Only the first stored user is returned; an empty table gives null.
            val userList = ZOHOCreator.recordDBHelper!!.userDatabaseImpl.userTable.allZohoUser
            if (!userList.isEmpty()) {
                userList[0]
            } else null
        }
    }

    override fun storeAndGetUserDetails(
        apiVersion: APIVersion,
        response: String,
        zohoUser: ZOHOUser,
        timestamp: Long
    ): ZOHOUser {
        val userDatabaseImpl = ZOHOCreator.recordDBHelper!!.userDatabaseImpl
        userDatabaseImpl.userTable.insertOrUpdateUserIntoTable(zohoUser)
        // Deleting the file cache makes getUserDetails stop preferring the file and read this row;
        // the returned user is the table's first row, not the zohoUser argument.
        CacheManager.fileCacheHelper.deleteUserDetailsCache()
        return userDatabaseImpl.userTable.allZohoUser[0]
    }

    override fun isAppListCacheAvailable(workSpace: ZCWorkSpace?): Boolean {
        return if (CacheManager.fileCacheHelper.isAppListCacheAvailable(workSpace)) {
            true
        } else {
            ZOHOCreator.recordDBHelper!!
                .userDatabaseImpl.workSpaceTable.isAppListCacheExists(workSpace?.workSpaceId)
        }
    }

    override fun getApplicationList(workSpace: ZCWorkSpace?): AppListInfo? {
        val userDBImpl: UserDatabase
        if (CacheManager.fileCacheHelper.isAppListCacheAvailable(workSpace)) {
            return CacheManager.fileCacheHelper.getApplicationList(workSpace)!!
        } else {
            userDBImpl = ZOHOCreator.recordDBHelper!!.userDatabaseImpl
            val appList = userDBImpl.getZCAppTable().getAllApplicationList(workSpace?.workSpaceId)
            val defaultWorkSpace = userDBImpl.workSpaceTable.getDefaultWorkSpace()

            // The result is returned only if isAppListCacheAvailable confirms a list for this
            // workspace, otherwise null; it carries the default workspace, not the requested one.
            if (isAppListCacheAvailable(workSpace)) {
                return AppListInfo(defaultWorkSpace, appList)
            }
        }

        return null
    }

    override fun storeAndGetApplicationList(
        workSpace: ZCWorkSpace?,
        response: String,
        appListInfo: AppListInfo,
        timestamp: Long
    ): AppListInfo {
        val zohoUser = ZOHOUser.currentUser
        // A null workspace falls back on the response's default workspace, whose id then keys the
        // stored rows and workspace info.
        val fetchedWorkSpaceInfo = workSpace ?: appListInfo.defaultWorkSpace
        val userDBImpl = ZOHOCreator.recordDBHelper!!.userDatabaseImpl
        val zcAppTable = userDBImpl.getZCAppTable()
        zcAppTable.insertApplicationList(
            fetchedWorkSpaceInfo?.workSpaceId,
            appListInfo.appList!!.toMutableList(),
            1, timestamp
        )

        if (fetchedWorkSpaceInfo != null) {
            userDBImpl.workSpaceTable.insertOrUpdateWorkSpaceInfo(
                fetchedWorkSpaceInfo.workSpaceId,
                fetchedWorkSpaceInfo.name,
                fetchedWorkSpaceInfo.haveInstallAppPermission,
                timestamp
            )
        }

        // Linking the workspace to the user needs a current user; without one this is skipped and
        // logged below.
        if (zohoUser != null) {
            userDBImpl.userTable.insertUserWorkSpaceInfo(
                zohoUser, fetchedWorkSpaceInfo, appListInfo
            )
            userDBImpl.userTable.getWorkSpaceDetailsForUser(zohoUser)
        }
        // Clearing the file cache before the read-back makes getApplicationList answer from the
        // tables just written.
        CacheManager.fileCacheHelper.deleteAppListCache()

        if (zohoUser == null) {
            ZOHOCreator.addJAnalyticsNonFatelException(
                "ZOHOUser is Null while storing App List Info; " +
                        "Is Fetched WorkSpace Null: ${fetchedWorkSpaceInfo == null}, " +
                        "Is WorkSpace Null: ${workSpace == null} ",
                ZCException("", 5)
            )
        }
        // The database form is preferred when it can be read back.
        getApplicationList(workSpace)?.let { return it }
        // The fallback to the network appListInfo is logged only when a default workspace id
        // exists, a workspace was requested or the list has apps.
        if (userDBImpl.userTable.getDefaultWorkSpaceId() != null ||
            workSpace != null || appListInfo.appList!!.isNotEmpty()
        ) {
            ZOHOCreator.addJAnalyticsNonFatelException(
                "Returning Network response; " +
                        "Is Fetched WorkSpace Null: ${fetchedWorkSpaceInfo == null}, " +
                        "Is WorkSpace Null: ${workSpace == null}, " +
                        "Is Default Null: ${userDBImpl.userTable.getDefaultWorkSpaceId() == null} ",
                ZCException("", 5)
            )
        }
        return appListInfo
    }
}
