/*
 * Identifies a workspace by id and name, with flags for super-admin rights and app-install
 * permission. The four-argument constructor delegates to the primary one, then sets the install
 * flag, which otherwise stays false.
 */
package com.zoho.creator.framework.model

class ZCWorkSpace(
    workSpaceId: String,
    name: String,
    isSuperAdmin: Boolean = false
) {
    var isSuperAdmin: Boolean = isSuperAdmin
    val workSpaceId: String
    val name: String

    var haveInstallAppPermission = false

    init {
        this.workSpaceId = workSpaceId
        this.name = name
    }

    constructor(
        workSpaceId: String,
        workSpaceName: String,
        isSuperAdminInWS: Boolean,
        haveInstallAppAccess: Boolean
    ) : this(workSpaceId, workSpaceName, isSuperAdminInWS) {
        this.haveInstallAppPermission = haveInstallAppAccess
    }
}
