/*
 * Holds a signed-in user's profile and keeps the single current user, the stored auth token and
 * data-center settings in static companion state. The private token constructor and the
 * no-argument constructor register the new object as the shared current user. getUserObject either
 * returns that cached user or rebuilds it from the token in UserStorage. Getters for login state
 * and data center read the in-memory user first and fall back to UserStorage. logout and
 * setUserCredentialNull clear the shared user and profile picture, and the class is Parcelable so
 * users can be passed between Android components.
 */
package com.zoho.creator.framework.user

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.UserStorage
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZOHOCreator

class ZOHOUser : Parcelable {
    var zuId: String? = null

    var displayName: String? = ""
    var fullName: String? = null
        @JvmName("setFullName") set
        @JvmName("getFullName") get
    var language: String? = null
    var loginName: String? = null
    var gender = 0
    var emailAddresses: MutableList<String> = ArrayList()
        private set
    var timeZone: String? = null
    var country: String? = null
    var isUserHaveInstallGalleryAppPermission = false
    /**
     * Kept private so only the five-argument getUserObject sets it; isPfx() in the companion reads
     * it before falling back to storage.
     */
    private var isPfx: String? = null
    private var dataCenter: String? = null
    private var dclBd: String? = null
    var authToken: String? = null
        private set

    @Throws(ZCException::class)
    private constructor(authToken: String?, toCallServer: Boolean) {
        this.authToken = authToken
        userCredential = this
        XMLParserKt.setZohoUserDetails(this, toCallServer, false, false)
    }

    constructor() {
        if (authToken != null) {
            userCredential = this
        } else if (userStorage != null && !userStorage!!.loadAuthToken().isNullOrEmpty()) {
            userCredential = this
            authToken = userStorage!!.loadAuthToken()
        } else if (!ZOHOCreator.oAuthImplementationEnabled) {
            userCredential = null
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including zuId twice, so a
     * change to one method must be made in the other.
     */
    constructor(parcel: Parcel) {
        displayName = parcel.readString()
        zuId = parcel.readString()
        parcel.readList(emailAddresses, String::class.java.classLoader)
        zuId = parcel.readString()
        fullName = parcel.readString()
        loginName = parcel.readString()
        isUserHaveInstallGalleryAppPermission = parcel.readByte().toInt() != 0
    }

    @Throws(ZCException::class)
    constructor(displayName: String, fullName: String, eMailAddresses: MutableList<String>, loginName: String, zuId: String) {
        this.displayName = displayName
        this.fullName = fullName
        emailAddresses = eMailAddresses
        this.loginName = loginName
        this.zuId = zuId
    }

    fun setMyWorkSpaceId(workSpaceId: String?) {

    }

    fun setDefaultWorkSpaceId(workSpaceId: String?) {

    }

    @Throws(ZCException::class)
    fun setZohoUserDetailsForOAuth(toCallServer: Boolean) {
        XMLParserKt.setZohoUserDetails(this, toCallServer, true, false)
    }

    /**
     * Assigns the other user's email list reference, so both users share one list. Token and
     * data-center fields are not copied.
     */
    fun copyValues(toCopyZohoUser: ZOHOUser) {
        displayName = toCopyZohoUser.displayName
        zuId = toCopyZohoUser.zuId
        fullName = toCopyZohoUser.fullName
        emailAddresses = toCopyZohoUser.emailAddresses
        language = toCopyZohoUser.language
        country = toCopyZohoUser.country
        timeZone = toCopyZohoUser.timeZone
        loginName = toCopyZohoUser.loginName
        isUserHaveInstallGalleryAppPermission = toCopyZohoUser.isUserHaveInstallGalleryAppPermission
        gender = toCopyZohoUser.gender
    }

    /**
     * Does nothing for a user without a token. Otherwise it removes the stored token and clears
     * the shared user and picture.
     */
    fun logout() {
        if (authToken != null) {
            if (userStorage != null) {
                userStorage?.removeAuthToken()
            }
            userCredential = null
            profilePicImage = null
        }
    }

    /**
     * zuId is written twice, matching the parcel constructor's reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayName)
        dest.writeString(zuId)
        dest.writeList(emailAddresses)
        dest.writeString(zuId)
        dest.writeString(fullName)
        dest.writeString(loginName)
        dest.writeByte((if (isUserHaveInstallGalleryAppPermission) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        var userStorage: UserStorage? = null
            @JvmStatic set
        /**
         * An OAuth helper reporting sign-in takes precedence. Otherwise any stored token that is
         * not null, even an empty one, counts as logged in.
         */
        val isUserLoggedIn: Boolean
            @JvmStatic get() {
                val zcoAuthHelper: ZCOauthHelper? = ZOHOCreator.getZCOAuthHelper()
                return if (zcoAuthHelper != null && zcoAuthHelper.isUserSignedIn()) {
                    true
                } else if (userStorage != null) {
                    userStorage!!.loadAuthToken() != null
                } else {
                    false
                }
            }
        private var userCredential: ZOHOUser? = null
        var profilePicImage: Bitmap? = null
            @JvmStatic set
        val authTokenForOAuth: String?
            @JvmStatic get() {
                return if (userStorage != null) {
                    userStorage!!.loadAuthToken()
                } else {
                    null
                }
            }
        @JvmField
        val CREATOR: Parcelable.Creator<ZOHOUser> = object : Parcelable.Creator<ZOHOUser> {
            override fun createFromParcel(source: Parcel): ZOHOUser {
                return ZOHOUser(source)
            }

            override fun newArray(size: Int): Array<ZOHOUser?> {
                return arrayOfNulls<ZOHOUser>(size)
            }
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun getUserObject(toCallServer: Boolean): ZOHOUser? {


            // Rebuilds the user lazily, only when none is cached, storage is set and OAuth is off.
            // In every other case the cached value, possibly null, is returned.
            if (userCredential == null && userStorage != null && !ZOHOCreator.oAuthImplementationEnabled) {
                val authToken = userStorage?.loadAuthToken()
                if (authToken!=null) {
                    try {
                        userCredential = ZOHOUser(authToken, toCallServer)
                    } catch (e: ZCException) {
                        throw e
                    }
                }
            }
            return userCredential
        }

        @Throws(ZCException::class)
        fun getUserObject(
            authToken: String,
            isUserNeedToBeLoggedIn: Boolean,
            dataCenterDomain: String?,
            dateCenterDomainBd: String?,
            isDataCenterPfx: String?
        ): ZOHOUser {
            val user: ZOHOUser? = getUserObject(isUserNeedToBeLoggedIn)
            // Logout must run before saving, because it calls removeAuthToken. Saving first would
            // delete the new token.
            user?.logout()
            if (userStorage != null) {
                userStorage!!.saveAuthToken(authToken)
                userStorage!!.saveDataCenter(dataCenterDomain, dateCenterDomainBd, isDataCenterPfx)
            }
            // The constructor makes the new object the current user, and the apply block then sets
            // its data-center fields on that same shared object.
            return ZOHOUser(authToken, isUserNeedToBeLoggedIn).apply {
                this.dataCenter = dataCenterDomain
                dclBd = dateCenterDomainBd
                isPfx = isDataCenterPfx
            }
        }

        /**
         * Returns dataCenter. The current user's value wins, for example "x" in memory over "y" in
         * storage gives "x". Storage is used only when the in-memory value is missing.
         */
        fun getDclPfx(): String? {
            return if (userCredential != null && userCredential!!.dataCenter != null) {
                userCredential!!.dataCenter
            } else if (userStorage != null) {
                userStorage!!.loadDclPfx()
            } else {
                null
            }
        }

        fun getDclBd(): String? {
            return if (userCredential != null && userCredential!!.dclBd != null) {
                userCredential!!.dclBd
            } else if (userStorage != null) {
                userStorage!!.loadDclBd()
            } else {
                null
            }
        }

        fun isPfx(): String? {
            return if (userCredential != null && userCredential!!.isPfx != null) {
                userCredential!!.isPfx
            } else if (userStorage != null) {
                userStorage!!.isPfx()
            } else {
                null
            }
        }

        /**
         * Clears only memory. The stored token stays, so isUserLoggedIn can still return true.
         */
        @JvmStatic
        fun setUserCredentialNull() {
            userCredential = null
            profilePicImage = null
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun setZOHOUser(zohoUser: ZOHOUser) {
            userCredential = zohoUser
        }

        /**
         * Returns the cached user without reloading from storage, unlike getUserObject.
         */
        internal val currentUser: ZOHOUser?
            get() {
                return userCredential
            }

        val zohoUserObjectForMigration: ZOHOUser?
            get() {
                // Without a stored token there is nothing to migrate.
                if (authTokenForOAuth == null) {
                    return null
                }
                // The no-argument constructor makes this object the current user when storage
                // holds a non-empty token.
                val userCredential = ZOHOUser()
                try {
                    XMLParserKt.setZohoUserDetails(userCredential, false, false, false)
                } catch (e: ZCException) {
                    e.printStackTrace()
                    setUserCredentialNull()
                    return null
                }

                // The shared user is cleared on success as well, so the migrated object is
                // returned to the caller but is not kept as the current user.
                setUserCredentialNull()
                return userCredential
            }
    }
}
