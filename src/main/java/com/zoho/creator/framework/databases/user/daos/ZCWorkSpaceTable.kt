/*
 * Contract for the cached workspace records. It covers a bulk insert stamped with a refresh time,
 * insert-or-update of one workspace by id and name, name-to-id lookup, the default workspace, and
 * whether an app list is cached for a workspace.
 */
package com.zoho.creator.framework.databases.user.daos

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCWorkSpace

interface ZCWorkSpaceTable {
   fun insertWorkSpaceList(workSpaceInfo:WorkSpaceInfo,updatedTime:Long)

   fun insertOrUpdateWorkSpaceInfo(workSpaceId:  String, workSpaceName:String)

   fun getWorkSpaceId(workSpaceName: String):String?

   fun insertOrUpdateWorkSpaceInfo(workSpaceId: String, workSpaceName: String, haveInstallAppPermission: Boolean, updatedTime: Long)

   fun isAppListCacheExists(workSpaceId: String?): Boolean

   fun getWorkSpaceInfo(): WorkSpaceInfo

   fun getDefaultWorkSpace(): ZCWorkSpace?
}
