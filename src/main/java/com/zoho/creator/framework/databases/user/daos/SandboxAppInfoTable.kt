/*
 * Contract for storing the sandbox-to-production mapping of a list of applications.
 */
package com.zoho.creator.framework.databases.user.daos

import com.zoho.creator.framework.model.ZCApplication

interface SandboxAppInfoTable {
   fun insertSandboxInfo(zcAppList: MutableList<ZCApplication>)
}
