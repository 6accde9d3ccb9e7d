/*
 * Declares persistent storage for the ZUID, the auth token and data-center URLs; the token has
 * save, load and remove calls.
 */
package com.zoho.creator.framework.interfaces

interface UserStorage {

    fun getZUID() : String?

    fun loadDclBd() : String?

    fun loadDclPfx() : String?

    fun isPfx() : String

    fun storeZUID(zuid: String)

    fun saveAuthToken(authToken : String?)

    fun loadAuthToken() : String?

    fun removeAuthToken()

    fun saveDataCenter(pfxURL: String?, lookupURL : String? ,  developerAPiURL : String?)


}
