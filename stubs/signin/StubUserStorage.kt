// Stand-in for the host's storage of the sign-in (the UserStorage contract), which the sign-in
// service's host app would keep in its preferences: here it keeps them in memory.
package com.zoho.creator.stubs.signin

import com.zoho.creator.framework.interfaces.UserStorage

class StubUserStorage : UserStorage {

    private var authToken: String? = null
    private var zuid: String? = null
    private var dclPfx: String? = null
    private var dclBd: String? = null
    private var isPfx: String? = null

    override fun getZUID(): String? {
        return zuid
    }

    override fun loadDclBd(): String? {
        return dclBd
    }

    override fun loadDclPfx(): String? {
        return dclPfx
    }

    // No prefixed data-centre host was saved: "false".
    override fun isPfx(): String {
        return isPfx ?: "false"
    }

    override fun storeZUID(zuid: String) {
        this.zuid = zuid
    }

    override fun saveAuthToken(authToken: String?) {
        this.authToken = authToken
    }

    override fun loadAuthToken(): String? {
        return authToken
    }

    override fun removeAuthToken() {
        authToken = null
    }

    // ZOHOUser.getUserObject passes the data centre's prefix, its base domain and whether the
    // prefix is used, in this order.
    override fun saveDataCenter(pfxURL: String?, lookupURL: String?, developerAPiURL: String?) {
        dclPfx = pfxURL
        dclBd = lookupURL
        isPfx = developerAPiURL
    }
}
