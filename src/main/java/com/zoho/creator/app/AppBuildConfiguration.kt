package com.zoho.creator.app

import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl

/**
 * The program's build configuration, which it hands to the framework: the SDK's (the v1 API, its
 * user agent), except that the program, a whole app with its records database, keeps reports
 * offline.
 */
class AppBuildConfiguration : BuildConfiguration by SDKBuildConfigurationImpl() {

    override val restrictOffline: Boolean
        get() = false
}
