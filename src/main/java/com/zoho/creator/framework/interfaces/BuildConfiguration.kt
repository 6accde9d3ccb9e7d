/*
 * Declares read-only build settings an implementation supplies: user-agent prefix and suffix,
 * agent type and feature flags.
 */
package com.zoho.creator.framework.interfaces

interface BuildConfiguration {

    val userAgentPrefix:String

    val userAgentSuffix:String

    val agentType:String

    val restrictOffline:Boolean

    val disableWritingLogs:Boolean

    val isCodeSignedApp:Boolean

    val removePushNotificationOptionInReport: Boolean

    val isV2API: Boolean

    val authDescription: String

    companion object

}
