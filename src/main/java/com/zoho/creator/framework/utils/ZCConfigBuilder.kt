/*
 * Switches the global ZOHOCreator settings into or out of portal mode through one shared builder
 * instance. Callers set the details with setPortalDetails and then call build. A nonzero portal ID
 * applies the portal domain, ID, owner and current application. An ID of zero restores the saved
 * domain and clears the portal values.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication

class ZCConfigBuilder private constructor() {
    companion object {
        val zCConfigBuilder: ZCConfigBuilder = ZCConfigBuilder()
    }

    /**
     * Zero, the initial value, makes build take the reset branch.
     */
    private var portalID: Long = 0
    private var portalURL: String? = null
    private var appOwnerName: String? = null
    private var appLinkName: String? = null
    /**
     * Keeps repeated builds from overwriting the saved original domain with a portal domain.
     */
    private var portalApplied: Boolean = false

    fun setPortalDetails(
        portalId: Long,
        portalURL: String,
        appOwnerName: String,
        appLinkName: String
    ): ZCConfigBuilder {
        this.portalID = portalId
        this.portalURL = portalURL
        this.appOwnerName = appOwnerName
        this.appLinkName = appLinkName
        return this
    }

    fun build() {
        if (portalID != 0L) {
            // portalURL must have been set through setPortalDetails, or the !! throws.
            val portalDomainFromPortalURL: String =
                ZOHOCreator.getPortalDomainFromPortalURL(this.portalURL!!)
            // The current default domain is saved as the portal domain before it is first replaced,
            // so the else branch can restore it.
            if (!portalApplied) {
                ZOHOCreator.portalDomain = ZOHOCreator.getDefaultCreatorDomain()
            }
            portalApplied = true
            ZOHOCreator.setDefaultCreatorDomain(portalDomainFromPortalURL)
            ZOHOCreator.setPortalId(portalID)
            ZOHOCreator.portalUrl = portalDomainFromPortalURL
            ZOHOCreator.portalSharedBy = appOwnerName
            ZOHOCreator.portalAppLinkName = appLinkName
            ZOHOCreator.currentApplication = (
                ZCApplication(
                    appOwnerName,
                    appLinkName,
                    appLinkName,
                    false,
                    null
                )
            )
        } else {
            // This restores the domain saved on the first portal build.
            ZOHOCreator.setDefaultCreatorDomain(
                ZOHOCreator.portalDomain
            )
            ZOHOCreator.setPortalId(0)
            portalApplied = false
            ZOHOCreator.portalUrl = ""
            ZOHOCreator.portalSharedBy = ""
            ZOHOCreator.portalAppLinkName = ""
            ZOHOCreator.currentApplication = null
        }
    }
}
