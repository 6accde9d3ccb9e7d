/*
 * Supplies fixed build settings for the SDK through the BuildConfiguration interface. Each
 * property is a getter that returns a constant, so every read gives the same value: offline use is
 * restricted and the push notification option in reports is removed.
 */
package com.zoho.creator.framework.interfaces.impl

import com.zoho.creator.framework.interfaces.BuildConfiguration

class SDKBuildConfigurationImpl : BuildConfiguration {
    override val userAgentPrefix: String
        get() = "AndroidAPISDK"

    override val userAgentSuffix: String
        get() = ""

    override val agentType: String
        get() = "Android SDK"

    override val authDescription: String
        get() = "ZohoCreator Android"

    override val isCodeSignedApp: Boolean
        get() = false

    override val isV2API: Boolean
        get() = false

    override val disableWritingLogs: Boolean
        get() = false

    override val restrictOffline: Boolean
        get() = true

    override val removePushNotificationOptionInReport: Boolean
        get()  = true
}
