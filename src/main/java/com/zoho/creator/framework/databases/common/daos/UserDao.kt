package com.zoho.creator.framework.databases.common.daos

import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser

/**
 * Persistence for ZOHOUser records and their cached workspace data. Workspace ids are written per
 * credential but read back without one, and both id getters return a non-null String.
 * getWorkSpaceDetailsForUser returns nothing to the caller. The work space list cache check and
 * its updated-time setter both take the credential, so cache state is kept per user.
 */
interface UserDao {
    /**
     * Inserts the workspace info under the given user.
     *
     * @param user the user
     * @param workSpace the work space
     * @param appListInfo the app list info
     */
    fun insertUserWorkSpaceInfo(user: ZOHOUser, workSpace: ZCWorkSpace?, appListInfo: AppListInfo)

    /**
     * Fetches the all [ZOHOUser] available from the DB as a list
     *
     * @return the user list
     */
    val allZohoUser: List<ZOHOUser>

    /**
     * Fetches the workspace details for the given user.
     *
     * @param user the user
     */
    fun getWorkSpaceDetailsForUser(user: ZOHOUser)

    /**
     * Checks if the user cache is available.
     *
     * @return true, if the user cache is available
     */
    val isZohoUserCacheAvailable: Boolean

    /**
     * Checks if is work space list cache exists.
     *
     * @param credential the credential
     * @return true, if is work space list cache exists
     */
    fun isWorkListCacheExists(credential: ZOHOUser): Boolean

    /**
     * Gets the my work space id.
     *
     * @return the my work space id
     */
    fun getMyWorkSpaceId(): String

    /**
     * Update my work space id.
     *
     * @param credential the credential
     * @param workSpaceId the work space id
     */
    fun updateMyWorkSpaceId(credential: ZOHOUser, workSpaceId: String)

    /**
     * Insert or update the user into the table.
     *
     * @param credential the credential
     */
    fun insertOrUpdateUserIntoTable(credential: ZOHOUser)

    /**
     * Update work space list cache updated time.
     *
     * @param credential the credential
     * @param lastModTime the last mod time
     */
    fun updateWorkSpaceListCacheUpdatedTime(credential: ZOHOUser, lastModTime: Long)

    /**
     * Gets the default work space id.
     *
     * @return the default work space id
     */
    fun getDefaultWorkSpaceId(): String

    /**
     * Update default work space id.
     *
     * @param credential the credential
     * @param workSpaceId the work space id
     */
    fun updateDefaultWorkSpaceId(credential: ZOHOUser, workSpaceId: String)
}
