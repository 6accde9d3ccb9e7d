/*
 * Caches raw user-details and application-list responses as files and parses them back on read.
 * User details go to a V1 or a JSON V2 file chosen by APIVersion, while the application list uses
 * one file. Stores delete old files before writing, and the delete methods let DBCacheImpl drop
 * these files after it saves the data to its tables.
 */
package com.zoho.creator.framework.cache

import com.zoho.creator.framework.interfaces.CacheHelper
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

internal class FileCacheImpl : CacheHelper {

    override fun isUserDetailsCacheAvailable(): Boolean {
        return ZCFileUtil.getUserInfoFile().exists() ||
                ZCFileUtil.getUserInfoJSONFile().exists()
    }

    override fun getUserDetails(): ZOHOUser? {
        val filePathV2 = ZCFileUtil.getUserInfoJSONFile()
        val filePathV1 = ZCFileUtil.getUserInfoFile()
        var cachedResponse: String? = null
        var version = APIVersion.V2

        // If both user files exist the V1 file wins, and the version passed to the parser follows
        // the file that was read.
        if (filePathV1.exists()) {
            cachedResponse = ZOHOCreator.readResponseFromFile(filePathV1)
            version = APIVersion.V1
        } else {
            cachedResponse = ZOHOCreator.readResponseFromFile(filePathV2)
        }

        if (cachedResponse.isNullOrEmpty()) {
            return null
        }

        return NetworkResponseParserUtil.parseUserDetailsResponse(version,
            cachedResponse, false)
    }

    override fun storeAndGetUserDetails(apiVersion: APIVersion, response: String,
        zohoUser: ZOHOUser, timestamp: Long): ZOHOUser {
        val filePathV2 = ZCFileUtil.getUserInfoJSONFile()
        val filePathV1 = ZCFileUtil.getUserInfoFile()

        val responseFilePath = if (apiVersion == APIVersion.V1) {
            filePathV1
        } else {
            filePathV2
        }

        // Both files are removed before writing, since a leftover V1 file would otherwise be read
        // ahead of a new V2 response.
        if (filePathV1.exists()) {
            filePathV1.delete()
        }
        if (filePathV2.exists()) {
            filePathV2.delete()
        }

        ZOHOCreator.writeResponseToFile(response, responseFilePath)
        // The passed user is returned as-is; the written response is not parsed here.
        return zohoUser
    }

    override fun deleteUserDetailsCache() {
        val filePathV2 = ZCFileUtil.getUserInfoJSONFile()
        val filePathV1 = ZCFileUtil.getUserInfoFile()
        if (filePathV1.exists()) {
            filePathV1.delete()
        }
        if (filePathV2.exists()) {
            filePathV2.delete()
        }
    }

    override fun isAppListCacheAvailable(workSpace: ZCWorkSpace?): Boolean {
        // Availability depends only on the single list file existing, whatever workspace is
        // passed.
        return ZCFileUtil.getApplicationListFile().exists()
    }

    override fun getApplicationList(workSpace: ZCWorkSpace?): AppListInfo? {
        // The workspace is handed to the parser; a null parse result makes the !! throw.
        return JSONParserNew.parseForApplicationListV2(
            workSpace, ZOHOCreator.readResponseFromFile(ZCFileUtil.getApplicationListFile())
        )!!
    }

    override fun storeAndGetApplicationList(
        workSpace: ZCWorkSpace?,
        response: String,
        appListInfo: AppListInfo,
        timestamp: Long,
    ): AppListInfo {
        val filePathV2 = ZCFileUtil.getApplicationListFile()

        if (filePathV2.exists()) {
            filePathV2.delete()
        }

        // The raw response is written, while the returned value is the already parsed appListInfo.
        ZOHOCreator.writeResponseToFile(response, filePathV2)
        return appListInfo
    }

    override fun deleteAppListCache() {
        val filePathV2 = ZCFileUtil.getApplicationListFile()
        if (filePathV2.exists()) {
            filePathV2.delete()
        }
    }
}
