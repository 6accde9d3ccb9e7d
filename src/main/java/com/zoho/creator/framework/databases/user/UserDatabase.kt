/*
 * Declares the user-scoped database as an AbstractZCDatabase that hands out its user, workspace,
 * application and sandbox-mapping tables. The table implementations receive this object and reach
 * one another only through these accessors.
 */
package com.zoho.creator.framework.databases.user

import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.common.daos.UserDao
import com.zoho.creator.framework.databases.user.daos.SandboxAppInfoTable
import com.zoho.creator.framework.databases.user.daos.ZCAppTable
import com.zoho.creator.framework.databases.user.daos.ZCWorkSpaceTable

abstract class UserDatabase : AbstractZCDatabase() {

   abstract val userTable: UserDao

   abstract val workSpaceTable: ZCWorkSpaceTable

   abstract fun getZCAppTable(): ZCAppTable

   abstract val sandboxMappingTable: SandboxAppInfoTable
}
