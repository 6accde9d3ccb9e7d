/*
 * Extends an application with store-style details: an image name, descriptions, a tag line and a
 * list of AppInfo entries. Its parcel form is the base ZCApplication layout followed by these
 * extras. The Parcel constructor therefore calls super first and then reads the extras in the
 * order writeToParcel appends them. AppInfo is a nested Parcelable of three strings with its own
 * CREATOR.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

class ZCGalleryApplication: ZCApplication, Parcelable {
    private var appImageName: String? = null
    var shortDescription: String? = null
    var longDescription: String? = null
    var appTagLine: String? = null
    var infoList: MutableList<AppInfo>? = null
    var galleryAppCategories: MutableList<String>? = null

    fun setAppImageName(appImageName: String?) {
        this.appImageName = appImageName
    }

    /**
     * Passes installationLink as the base appLinkName, marks the app not private and leaves
     * createdTime null.
     */
    constructor(appOwner: String, appName: String, installationLink: String):super(appOwner,appName,installationLink,
        isPrivate = false,
        createdTime = null
    )

    constructor(`in`: Parcel): super(`in`){
        appImageName = `in`.readString()
        shortDescription = `in`.readString()
        longDescription = `in`.readString()
        appTagLine = `in`.readString()
        // readTypedList fills an existing list, so one is created first; infoList is therefore
        // never null after unparceling.
        infoList = ArrayList()
        `in`.readTypedList(infoList, AppInfo.CREATOR)
    }
    /**
     * super must write first so that its fields sit before these, matching the read order;
     * galleryAppCategories is not written and comes back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(appImageName)
        dest.writeString(shortDescription)
        dest.writeString(longDescription)
        dest.writeString(appTagLine)
        dest.writeTypedList(infoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    class AppInfo : Parcelable {
        val iconName: String?
        val title: String?
        val description: String?

        constructor(iconName: String, title: String, description: String) {
            this.iconName = iconName
            this.title = title
            this.description = description
        }
        constructor(`in`: Parcel) {
            iconName = `in`.readString()
            title = `in`.readString()
            description = `in`.readString()
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(iconName)
            dest.writeString(title)
            dest.writeString(description)
        }
        override fun describeContents(): Int {
            return 0
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AppInfo> = object : Parcelable.Creator<AppInfo> {
                override fun createFromParcel(`in`: Parcel): AppInfo {
                    return AppInfo(`in`)
                }

                override fun newArray(size: Int): Array<AppInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * Shadows the base CREATOR so that a parcel holding this subclass is rebuilt as
     * ZCGalleryApplication, extras included.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCGalleryApplication> = object : Parcelable.Creator<ZCGalleryApplication> {
            override fun createFromParcel(`in`: Parcel): ZCGalleryApplication {
                return ZCGalleryApplication(`in`)
            }

            override fun newArray(size: Int): Array<ZCGalleryApplication?> {
                return arrayOfNulls(size)
            }
        }
    }
}
