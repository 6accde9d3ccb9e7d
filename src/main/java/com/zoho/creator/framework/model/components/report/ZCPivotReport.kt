/*
 * A report component that adds a URL string to the base report's parcelable state. writeToParcel
 * writes the base fields first and then appends urlString. The CREATOR builds instances through
 * the ZCComponent parcel constructor.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

class ZCPivotReport(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, sorder: Int) : ZCBaseReport(appOwner, appLinkName, type, componentName, componentLinkName, sorder), Parcelable {
    
    /**
     * Empty until a caller assigns it. It is written to the parcel after the base fields.
     */
    var urlString: String = ""

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCComponent> {
            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
            
            override fun createFromParcel(source: Parcel): ZCComponent {
                return ZCComponent(source)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(urlString)
    }

    /**
     * Adds no flags of its own and returns whatever the base report reports.
     */
    override fun describeContents(): Int {
        return super.describeContents()
    }
}
