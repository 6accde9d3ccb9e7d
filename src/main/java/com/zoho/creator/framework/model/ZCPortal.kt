/*
 * Describes a shared portal: its identity, sharing and app details, plus display settings for its
 * screen. The first constructor fills the identity fields and leaves statusInt at 1. The second
 * records only a status and message, sets every identity field to null, zero or false, and sets
 * statusInt to 2, so statusInt tells which constructor built the object. Display settings are
 * mutable fields with defaults that callers can change afterward.
 */
package com.zoho.creator.framework.model

class ZCPortal {
    val portalID: Long
    val portalDomainWithoutPrefix: String?
    val sharedBy: String?
    val appLinkName: String?
    val subDomain: String?
    val applicationID: String?
    val isSelfSignUp: Boolean
    val appDisplayName: String?
    var status: String? = null
    /**
     * Only the status-and-message constructor assigns this; outside the class it can be read but
     * not set.
     */
    var message: String? = null
        private set
    var textToShownInHeader: String? = null
    var hasSAMLAuth = false
    var isAppIconBgColorSameAsPortalBgColor = false
    var screenBgColor = "#FFFFFF"
    var headerTextSize = 18
    var isAppDisplayNameHaveToShowBelowIcon = true
    var mobilePortalURL: String?
        private set
    /**
     * Stays 1 after the full constructor; the status-only constructor changes it to 2.
     */
    var statusInt = 1
        private set
    var creatorServerDomain: String? = null

    fun setClientIDAndClientSecret(clientID: String?, clientSecret: String?) {

    }

    fun setWorkspaceId(workspaceId: String?) {

    }

    fun setDomainPrefix(domainPrefix: String) {

    }

    constructor(
        mobilePortalURL: String?,
        portalID: Long,
        portalDomainName: String?,
        portalSharedBy: String,
        portalAppLinkName: String,
        subDomainName: String?,
        applicationId: String?,
        selfSignUp: Boolean,
        portalAppDisplayName: String?
    ) {
        this.mobilePortalURL = mobilePortalURL
        this.portalID = portalID
        portalDomainWithoutPrefix = portalDomainName
        sharedBy = portalSharedBy
        appLinkName = portalAppLinkName
        subDomain = subDomainName
        this.applicationID = applicationId
        this.isSelfSignUp = selfSignUp
        appDisplayName = portalAppDisplayName
    }

    constructor(status: String, message: String) {
        mobilePortalURL = null
        portalID = 0
        portalDomainWithoutPrefix = null
        sharedBy = null
        appLinkName = null
        subDomain = null
        applicationID = null
        isSelfSignUp = false
        appDisplayName = null
        this.status = status
        this.message = message
        statusInt = 2
    }
}
