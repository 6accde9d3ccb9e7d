/*
 * Models one Creator application with its owner, names, theme, icon and offline settings, and lets
 * it cross Android process or component boundaries as a Parcelable. The five-argument constructor
 * sets the identity fields. The Parcel constructor rebuilds an instance by reading values in
 * exactly the order writeToParcel writes them, and CREATOR links the two for the framework.
 * Subclasses extend the same parcel by appending their own fields after the base ones.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.model.components.ZCComponent

import java.util.Date

open class ZCApplication : Parcelable {
    var workspaceId: String? = null
    var appOwner: String? = null
        internal set
    var appName: String? = null
    var appLinkName: String? = null
        internal set
    var dateFormat: String? = ""
    var timeZone: String? = ""
    var createdTime: Date? = null
        private set
    var appIconType = 3
    var appIconText: String? = ""
    var applicationID = "-1"
    var appCategory = 1
    var appSharedGroupName: String? = null
    var fontSize = 16
        private set
    var fontSizeLevel = 3
        private set
    var actualThemeColor = 1
    var themeColor = 1

    var font = "Default"
    var themeColorFromResponse = 1
    var installationTaskId: String? = null
    var errorMessage: String? = null
    var isAdmin = false
    var createdBy: String? = null
    var isAppOwner = false
    var sectionListLayoutType = 1
    var isOfflineSupported = false
    /**
     * Created lazily by addOfflineComponent, so getOfflineComponentList returns null until the
     * first component is added.
     */
    private var offlineComponentList: MutableList<ZCComponent>? = null
    var isSandboxApp = false
    var translation: ZCTranslation? = null
    var productionAppLinkName: String? = null
    var productionApplicationId = "-1"
    /**
     * Defaults to true and only the constructors change it; it travels in the parcel as one byte,
     * 1 for true.
     */
    private var isPrivate = true

    fun getOfflineComponentList(): MutableList<ZCComponent>? {
        return offlineComponentList
    }

    fun addOfflineComponent(zcComponent: ZCComponent) {
        if (offlineComponentList == null) {
            offlineComponentList = ArrayList()
        }
        offlineComponentList?.add(zcComponent)
    }

    fun setApplicationDomain(applicationDomain: Int) {

    }

    fun setCreatedWorkspaceName(createdWorkspaceName: String?) {

    }

    constructor(
        appOwner: String?,
        appName: String?,
        appLinkName: String?,
        isPrivate: Boolean,
        createdTime: Date?
    ) {
        this.appOwner = appOwner
        this.appName = appName
        this.appLinkName = appLinkName
        this.isPrivate = isPrivate
        this.createdTime = createdTime
    }

    /**
     * Each read must match the type and position of its write in writeToParcel, or every later
     * field is misread. Fields not written there, such as workspaceId, isAdmin or fontSize, keep
     * their defaults.
     */
    constructor(`in`: Parcel) {
        appOwner = `in`.readString()
        appName = `in`.readString()
        appLinkName = `in`.readString()
        dateFormat = `in`.readString()
        timeZone = `in`.readString()
        isPrivate = `in`.readByte().toInt() != 0
        // writeToParcel stores 0 for a null createdTime, so that case comes back as Date(0), not
        // null.
        createdTime = Date(`in`.readLong())
        themeColor = `in`.readInt()
        // actualThemeColor is not parceled but copied from themeColor, so a written themeColor of
        // 4 gives 4 for both.
        actualThemeColor = themeColor
        // A null string read here falls back to "-1".
        applicationID = `in`.readString() ?: "-1"
        appCategory = `in`.readInt()
        appIconType = `in`.readInt()
        appIconText = `in`.readString()
        appSharedGroupName = `in`.readString()
        installationTaskId = `in`.readString()
        themeColorFromResponse = `in`.readInt()
        sectionListLayoutType = `in`.readInt()
        isOfflineSupported = `in`.readByte().toInt() != 0
        translation = `in`.readParcelable(ZCTranslation::class.java.classLoader)
    }


    override fun toString(): String {
        return "$appName : $appLinkName : $appOwner : $createdTime : $isPrivate"
    }

    /**
     * This write order defines the parcel layout that the Parcel constructor reads and that
     * subclasses append to.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appOwner)
        dest.writeString(appName)
        dest.writeString(appLinkName)
        dest.writeString(dateFormat)
        dest.writeString(timeZone)
        dest.writeByte((if (isPrivate) 1 else 0).toByte())
        if (createdTime != null) {
            dest.writeLong(createdTime?.time ?: 0)
        } else {
            dest.writeLong(0L)
        }
        dest.writeInt(themeColor)
        dest.writeString(applicationID)
        dest.writeInt(appCategory)
        dest.writeInt(appIconType)
        dest.writeString(appIconText)
        dest.writeString(appSharedGroupName)
        dest.writeString(installationTaskId)
        dest.writeInt(themeColorFromResponse)
        dest.writeInt(sectionListLayoutType)
        dest.writeByte((if (isOfflineSupported) 1 else 0).toByte())
        dest.writeParcelable(translation, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCApplication> =
            object : Parcelable.Creator<ZCApplication> {
                override fun createFromParcel(`in`: Parcel): ZCApplication {
                    return ZCApplication(`in`)
                }

                override fun newArray(size: Int): Array<ZCApplication?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
