/*
 * Base for report components that keeps the component type in its own viewType, set once by either
 * constructor, and adds it to the parcel after the superclass fields.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

abstract class ZCBaseReport : ZCComponent, Parcelable {

    var viewType = ZCComponentType.UNKNOWN
        private set

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, componentId: Int, parentFormName: String) : super(appOwner, appLinkName, type, componentName, componentLinkName, componentId, parentFormName) {
        this.viewType = type
    }

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, componentId: Int) : super(appOwner, appLinkName, type, componentName, componentLinkName, componentId) {
        this.viewType = type
    }


    /**
     * Order matters: the type constant is written after everything the superclass writes, so any
     * reader must consume the superclass data first.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(viewType.getTypeConstant())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {

            override fun createFromParcel(source: Parcel): ZCComponent {
                return ZCComponent(source)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
