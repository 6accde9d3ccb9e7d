/*
 * Declares token access, sign-in and logout checks and URL transformation; getAccessToken may
 * throw ZCException or return null.
 */
package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.exception.ZCException

interface ZCOauthHelper {
    @Throws(ZCException::class)
    fun getAccessToken(): String?

    fun isUserSignedIn(): Boolean

    fun getTransformedUrl(string: String): String?

    fun checkAndLogout(): Boolean

    companion object
}
