/*
 * Mutable holder for the user's own, default and listed workspaces.
 */
package com.zoho.creator.framework.model

class WorkSpaceInfo {
    var myWorkSpace: ZCWorkSpace? = null
    var defaultWorkSpace: ZCWorkSpace? = null
    var workSpaceList: MutableList<ZCWorkSpace> = ArrayList()
}
