// Stand-in for the sign-in service (OAuth accounts), which is not rebuilt: it holds the access
// token that the test or the start gives it, one that the server stand-in (stubs/server) issued,
// and fills the host's ZCOauthHelper contract with it.
package com.zoho.creator.stubs.signin

import com.zoho.creator.framework.interfaces.ZCOauthHelper

class StubOauthHelper : ZCOauthHelper {

    @Volatile
    private var token: String? = null

    fun signIn(token: String) {
        this.token = token
    }

    override fun getAccessToken(): String? {
        return token
    }

    override fun isUserSignedIn(): Boolean {
        return token != null
    }

    // One server for every data centre: the URL stays as it is.
    override fun getTransformedUrl(string: String): String? {
        return string
    }

    /**
     * Called when the server refused the token. There is no refresh token to try, so the user is
     * signed out: true.
     */
    override fun checkAndLogout(): Boolean {
        token = null
        return true
    }
}
