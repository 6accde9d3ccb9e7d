/*
 * Carries one notification's title, message, type, record id, app owner and timestamp. All setters
 * are private, so values come only from the constructors. writeToParcel and the Parcel constructor
 * handle the six fields in the same order.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

class ZCNotification : Parcelable {
    var title: String? = ""
        private set
    var notificationMessage: String? = ""
        private set
    var notificationType = 1.toShort()
        private set
    var rfID: String? = ""
        private set
    var appOwnerName: String? = ""
        private set
    var timeStamp: String? = ""
        private set

    constructor(`in`: Parcel) {
        title = `in`.readString()
        notificationMessage = `in`.readString()
        // The type travels as an Int and is narrowed back with toShort, so any value written from
        // a Short returns unchanged.
        notificationType = `in`.readInt().toShort()
        rfID = `in`.readString()
        appOwnerName = `in`.readString()
        timeStamp = `in`.readString()
    }

    /**
     * rfID is non-null in this signature, while the other strings may be null.
     */
    constructor(title: String?, notificationMessage: String?, rfID: String, appOwnerName: String?, timeStamp: String?, notificationType: Short) {
        this.rfID = rfID
        this.appOwnerName = appOwnerName
        this.notificationMessage = notificationMessage
        this.title = title
        this.timeStamp = timeStamp
        this.notificationType = notificationType
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(notificationMessage)
        dest.writeInt(notificationType.toInt())
        dest.writeString(rfID)
        dest.writeString(appOwnerName)
        dest.writeString(timeStamp)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR lets the framework rebuild instances from a parcel.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCNotification> = object : Parcelable.Creator<ZCNotification> {
            override fun createFromParcel(`in`: Parcel): ZCNotification {
                return ZCNotification(`in`)
            }

            override fun newArray(size: Int): Array<ZCNotification?> {
                return arrayOfNulls(size)
            }
        }
    }
}
