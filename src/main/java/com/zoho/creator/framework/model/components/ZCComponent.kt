/*
 * Models one app component (form, report, page and so on), keyed by owner, app link name and
 * component link name, and holds its display, icon, map, calendar, offline-sync and open-URL
 * settings. Only some fields cross process boundaries through Parcelable, and the Parcel
 * constructor must read them in exactly the order writeToParcel writes them. Type-specific
 * settings take a separate path: getComponentSpecificPropertiesJSON turns them into a JSON string,
 * and the companion's setComponentSpecificPropertiesFromJSON copies them back onto a component
 * whose type is already set. Companion helpers sort ZCComponentType values into supported, report,
 * list-report, non-list-report and page groups, and the instance properties reuse those groups.
 */
package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.utils.ZCOfflineUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Open, so subclasses can override the open properties such as appDisplayName,
 * isNotificationEnabled and the map fields.
 */
open class ZCComponent : Parcelable {
    val appOwner: String
    val appLinkName: String
    open var appDisplayName: String? = null

    val componentLinkName: String
    var defaultDate: Date? = null

    var iconClassName: String? = null
        set(iconClassName) {
            // Hyphens become underscores on every assignment, so "fa-home" is stored as "fa_home";
            // null stays null.
            field = iconClassName?.replace("-", "_")
        }
    val isInternalComponent: Boolean = false

    /**
     * Built on first access and then cached; the three parts are vals, so it cannot go stale.
     * Owner "a", app "b" and component "c" give "a_b_c".
     */
    val uniqueID: String by lazy {
        "${appOwner}_${appLinkName}_$componentLinkName"
    }
    var type: ZCComponentType? = null
    var componentName: String
    /**
     * "-1" is also the fallback when the parcel holds a null component ID.
     */
    var componentID: String = "-1"
    private var sequenceNumber: Int = -1

    var isComponentHidden: Boolean = false
    private var serviceType: Int = -1

    open var isNotificationEnabled: Boolean = false
    var queryString: String? = null

    var formZCNextUrl: String? = ""
        set(value) {
            // Assigning null stores "", so readers never see null here.
            field = value ?: ""
        }

    var isInlineComponent: Boolean = false
    var zcHtmlTag: ZCHtmlTag? = null

    /**
     * Kept as a string because the JSON round trip writes it and reads it back with getString.
     */
    open var mapRadius: String = "100"
    open var latitude: Double = 0.toDouble()
    open var longitude: Double = 0.toDouble()
    var isCustomLocation: Boolean = false
    var distanceUnit: Int = 1

    /**
     * Only setIconUnicodeValue can change this and iconType, so both always come from the same
     * call.
     */
    var unicodeValueForIcon: String? = null
        private set
    var iconType: Int = 1
        private set

    var syncStatus: Int = 0

    var isNeedToIncludeQueryAlways: Boolean = false

    var isZMLInlineComponent: Boolean = false

    /**
     * Raw text from the last setDefaultDate call, kept so the JSON export writes back exactly what
     * it was given rather than a reformatted Date.
     */
    private var defaultDateAsString: String? = null

    var isStoredInOffline: Boolean = false

    var lastSyncedTime: Date? = null
    var offlineSetupType: Int = 0

    /**
     * Changes only through increaseOfflineEntriesCount, one step at a time.
     */
    var offlineEntriesCount: Int = 0
        private set
    var componentLastModifiedTime: Long = -1L
    var shouldStoredInOffline: Boolean = false
    var offlineStoredTableName: String? = ""

    var offlineFormLinkName: String? = null

    val calendarType: Int = 2

    /**
     * Replaced wholesale by addOpenUrlList and grown by addOpenUrl, which keeps window-type groups
     * unique.
     */
    var openUrlList: MutableList<ZCOpenUrl> = ArrayList()
        private set

    var isFetchForLoadMore: Boolean = false

    val isReportComponent: Boolean
        get() = ZCComponent.isReportComponent(this.type)

    /**
     * Same five types as the companion isListReportComponent; the two must be changed together.
     */
    val isListReportComponent: Boolean
        get() {
            val type = this.type
            if (type != null) {
                if (type === ZCComponentType.REPORT) {
                    return true
                } else if (type === ZCComponentType.SPREADSHEET) {
                    return true
                } else if (type === ZCComponentType.GRID) {
                    return true
                } else if (type === ZCComponentType.SUMMARY) {
                    return true
                } else if (type === ZCComponentType.RECORD_SUMMARY) {
                    return true
                }
            }
            return false
        }

    val isPageComponent: Boolean
        get() = ZCComponent.isPageComponent(this.type)

    /**
     * Recomputed by ZCOfflineUtil on every read; nothing is cached here.
     */
    val cachedTableName: String?
        get() = ZCOfflineUtil.getSavedViewTableNameForCache(this)

    /**
     * Constructs the component with details
     *
     * @param appOwner           Owner of the application
     * @param appLinkName        LinkName of the application
     * @param type               Type of the component
     * @param componentName      Display name of the component
     * @param componentLinkName  The component's linkname
     * @param sequenceNumber     Sequence number of the component
     */
    public constructor(appOwner: String, appLinkName: String, type: ZCComponentType?, componentName: String,
                       componentLinkName: String, sequenceNumber: Int) {
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        this.type = type
        this.componentName = componentName
        this.componentLinkName = componentLinkName
        this.sequenceNumber = sequenceNumber
        // Components built here get service type 0. Parcelled ones get whatever was written, and
        // the field initialiser's -1 is otherwise overwritten.
        this.serviceType = 0
    }

    public constructor(appOwner: String, appLinkName: String, type: ZCComponentType,
                       componentName: String, componentLinkName: String, sequenceNumber: Int,
                       queryString: String?) : this(appOwner, appLinkName, type, componentName, componentLinkName, sequenceNumber) {
        // Unlike the primary constructor, this overload needs a non-null type.
        this.queryString = queryString
    }


    constructor(`in`: Parcel) {
        // Each read must match writeToParcel's order and type field by field; any insertion or
        // reordering must be made on both sides.
        this.appOwner = `in`.readString() ?: ""
        this.appLinkName = `in`.readString() ?: ""
        // The type is stored by its typeConstant and mapped back through getComponentType. The !!
        // relies on writeToParcel always having written a non-null string.
        this.type = ZCComponentType.getComponentType(`in`.readString()!!)
        this.componentName = `in`.readString() ?: ""
        this.componentLinkName = `in`.readString() ?: ""
        this.sequenceNumber = `in`.readInt()
        this.serviceType = `in`.readInt()
        this.isNotificationEnabled = `in`.readByte() != 0.toByte()
        this.componentID = `in`.readString() ?: "-1"
        // Second copy of the notification flag, which writeToParcel writes again after
        // componentID. Both bytes come from the same field, so this read leaves the value
        // unchanged.
        this.isNotificationEnabled = `in`.readByte() != 0.toByte()
        this.componentLastModifiedTime = `in`.readLong()
        this.shouldStoredInOffline = `in`.readByte() != 0.toByte()
        this.offlineFormLinkName = `in`.readString()
    }

    override fun toString(): String {
        return componentLinkName + " --- " + appLinkName + " --- " + isNotificationEnabled
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appOwner)
        dest.writeString(appLinkName)
        // Parcelling requires a non-null type, since it is dereferenced with !! here.
        dest.writeString(this.type!!.typeConstant)
        dest.writeString(componentName)
        dest.writeString(componentLinkName)
        dest.writeInt(sequenceNumber)
        dest.writeInt(serviceType)
        // The same flag is written again after componentID; the constructor reads both positions.
        dest.writeByte((if (isNotificationEnabled) 1 else 0).toByte())
        dest.writeString(componentID)
        dest.writeByte((if (isNotificationEnabled) 1 else 0).toByte())
        dest.writeLong(componentLastModifiedTime)
        dest.writeByte((if (shouldStoredInOffline) 1 else 0).toByte())
        dest.writeString(offlineFormLinkName)
    }

    public fun increaseOfflineEntriesCount() {
        this.offlineEntriesCount++
    }

    public fun setIconUnicodeValue(inputIconUnicodeValue: String?, iconType: Int) {
        var iconUnicodeValue = inputIconUnicodeValue
        if (null != iconUnicodeValue && iconUnicodeValue.length > 0 && iconUnicodeValue.length != 1) {
            // Values of two or more characters are treated as hex code points and decoded through
            // an HTML character reference. For example, "f007" becomes "&#xf007", which decodes to
            // the single character U+F007. Empty or one-character values are stored unchanged.
            iconUnicodeValue = Html.fromHtml(String.format("&#x%s", iconUnicodeValue)).toString()
        }

        unicodeValueForIcon = iconUnicodeValue
        this.iconType = iconType
    }

    fun setDefaultDate(defaultDate: String?) {
        this.defaultDateAsString = defaultDate
        // Dates are expected as "yyyy-MM-dd", for example "2020-01-31".
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        if (null != defaultDate) {
            try {
                // On a ParseException, defaultDate keeps its previous value while
                // defaultDateAsString already holds the new text. A null argument clears only the
                // string.
                this.defaultDate = sdf.parse(defaultDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

    }

    // Serializes the type specific properties (calendar, map, icon) to JSON
    fun getComponentSpecificPropertiesJSON(): String? {
        var componentJSON: JSONObject? = null
        try {
            // Calendar and timeline types export only the raw default date. Map types export
            // location, radius and unit, and other types start with no object.
            if (this.type === ZCComponentType.CALENDAR || this.type === ZCComponentType.TIMELINE) {
                componentJSON = JSONObject()
                componentJSON!!.put("DefaultDate", this.defaultDateAsString)
            } else if (this.type === ZCComponentType.MAP) {
                componentJSON = JSONObject()
                componentJSON!!.put("isCustLoc", this.isCustomLocation)
                // Written as "lat,long". For example, 12.5 and 80.25 give "12.5,80.25", which the
                // companion splits back on the comma.
                componentJSON!!.put("LatLong", "" + latitude + "," + longitude)
                componentJSON!!.put("Radius", this.mapRadius)
                componentJSON!!.put("Unit", this.distanceUnit)
            }

            val iconClassName = iconClassName
            // A non-empty icon class name is added for any type, creating the object if the type
            // added nothing.
            if (iconClassName != null && iconClassName.length > 0) {
                if (componentJSON == null) {
                    componentJSON = JSONObject()
                }
                componentJSON!!.put("IconClassName", iconClassName)
            }
            // Returns null when the type has no specific settings and no icon class name is set,
            // or when a JSONException occurs.
            if (componentJSON != null)
                return componentJSON!!.toString()
        } catch (e: JSONException) {
        }

        return null
    }

    public fun setStateLessForm(status: Boolean) {

    }

    fun addOpenUrlList(list: List<ZCOpenUrl>?) {
        // Always starts from a fresh list, so earlier entries are dropped even when the argument
        // is null or empty.
        openUrlList = ArrayList()
        if ((list != null)) {
            for (i in list.indices) {
                addOpenUrl(list.get(i))
            }
        }

    }

    fun addOpenUrl(zcOpenUrl: ZCOpenUrl) {
        // "Same window" and "Parent window" form one group, and "New window" and "Popup window"
        // form another, compared without regard to case. A new entry replaces the first existing
        // entry of its own group, so each group holds at most one entry when entries arrive only
        // through this method. Other window types are appended with no removal.
        if (zcOpenUrl.openUrlWindowType.equals("Same window", ignoreCase = true) || zcOpenUrl.openUrlWindowType.equals("Parent window", ignoreCase = true)) {

            for (i in openUrlList.indices) {

                if (openUrlList.get(i).openUrlWindowType.equals("Same window", ignoreCase = true) || openUrlList.get(i).openUrlWindowType.equals("Parent window", ignoreCase = true)) {

                    // The break right after removeAt stops the loop before it can skip an index or
                    // run past the shortened list.
                    openUrlList.removeAt(i)
                    break

                }

            }

        } else if (zcOpenUrl.openUrlWindowType.equals("New window", ignoreCase = true) || zcOpenUrl.openUrlWindowType.equals("Popup window", ignoreCase = true)) {

            for (i in openUrlList.indices) {

                if (openUrlList.get(i).openUrlWindowType.equals("New window", ignoreCase = true) || openUrlList.get(i).openUrlWindowType.equals("Popup window", ignoreCase = true)) {

                    openUrlList.removeAt(i)

                    break
                }

            }

        }

        // The newest entry always goes last, after any same-group entry has been removed.
        openUrlList.add(zcOpenUrl)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(`in`: Parcel): ZCComponent {
                return ZCComponent(`in`)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }

        // Restores the type specific properties written by getComponentSpecificPropertiesJSON
        fun setComponentSpecificPropertiesFromJSON(zcComponent: ZCComponent, cacheJson: String) {
            try {
                // Malformed JSON ends the whole restore through the JSONException handler. Keys
                // that are absent leave the current field values as they are.
                val componentJSON = JSONObject(cacheJson)
                if (componentJSON.has("IconClassName")) {
                    zcComponent.iconClassName = componentJSON.getString("IconClassName")
                }

                // The type must already be set on zcComponent, because it decides which keys are
                // read.
                if (zcComponent.type === ZCComponentType.MAP) {
                    //used to get cust location for only map
                    if (componentJSON.has("isCustLoc")) {
                        val isCustomLocation = componentJSON.getBoolean("isCustLoc")
                        zcComponent.isCustomLocation = isCustomLocation
                    }

                    if (componentJSON.has("Radius")) {
                        val mapRadius = componentJSON.getString("Radius")
                        zcComponent.mapRadius = mapRadius
                    }

                    if (componentJSON.has("Unit")) {
                        val unit = componentJSON.getInt("Unit")
                        zcComponent.distanceUnit = unit
                    }

                    if (componentJSON.has("LatLong")) {
                        val latLong = componentJSON.getString("LatLong")
                        // Trailing empty pieces are dropped. "12.5,80.25" gives two parts, while
                        // "12.5" or "1,2,3" fails the size check, and the coordinates stay
                        // unchanged.
                        val parts = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (parts.size == 2) {
                            val latitude = java.lang.Double.parseDouble(parts[0])
                            val longitude = java.lang.Double.parseDouble(parts[1])
                            zcComponent.latitude = latitude
                            zcComponent.longitude = longitude
                        }
                    }

                } else if (zcComponent.type === ZCComponentType.CALENDAR || zcComponent.type === ZCComponentType.TIMELINE) {
                    if (componentJSON.has("DefaultDate")) {
                        // Goes through setDefaultDate, so both the raw string and the parsed Date
                        // are restored.
                        zcComponent.setDefaultDate(componentJSON.getString("DefaultDate"))
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        /**
         * Every type listed returns true; any other ZCComponentType returns false.
         */
        fun isCompTypeSupported(type: ZCComponentType): Boolean {
            return when (type) {
                ZCComponentType.FORM, ZCComponentType.REPORT, ZCComponentType.CALENDAR, ZCComponentType.PAGE, ZCComponentType.SUMMARY, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART, ZCComponentType.RECORD_SUMMARY, ZCComponentType.MAP, ZCComponentType.KANBAN, ZCComponentType.TIMELINE,ZCComponentType.ZML_PAGE,  ZCComponentType.APPROVALS_COMPLETED, ZCComponentType.APPROVALS_PENDING -> true
                else -> false
            }
        }

        /**
         * The eleven types here are exactly the list-report types and the non-list-report types
         * together, and those two groups do not overlap. Null returns false.
         */
        fun isReportComponent(type: ZCComponentType?): Boolean {
            if (type != null) {
                return when (type) {
                    ZCComponentType.REPORT, ZCComponentType.CALENDAR, ZCComponentType.SUMMARY, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.RECORD_SUMMARY, ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE, ZCComponentType.MAP, ZCComponentType.KANBAN, ZCComponentType.TIMELINE -> true
                    else -> false
                }
            }
            return false
        }

        /**
         * True only for REPORT, SPREADSHEET, GRID, SUMMARY and RECORD_SUMMARY. A null component or
         * type gives false.
         */
        fun isListReportComponent(component: ZCComponent?): Boolean {
            val type = component?.type
            if (type != null) {
                if (type === ZCComponentType.REPORT) {
                    return true
                } else if (type === ZCComponentType.SPREADSHEET) {
                    return true
                } else if (type === ZCComponentType.GRID) {
                    return true
                } else if (type === ZCComponentType.SUMMARY) {
                    return true
                } else if (type === ZCComponentType.RECORD_SUMMARY) {
                    return true
                }
            }
            return false
        }

        /**
         * Covers the report types that are not list reports: the pivots, calendar, timeline, map
         * and kanban.
         */
        fun isNonListReportComponent(component: ZCComponent?): Boolean {
            val type = component?.type
            if (type != null) {
                if (type === ZCComponentType.PIVOT_CHART) {
                    return true
                } else if (type === ZCComponentType.PIVOT_TABLE) {
                    return true
                } else if (type === ZCComponentType.CALENDAR || type === ZCComponentType.TIMELINE) {
                    return true
                } else if (type === ZCComponentType.MAP) {
                    return true
                } else if (type === ZCComponentType.KANBAN) {
                    return true
                }
            }
            return false
        }

        /**
         * PAGE and ZML_PAGE are the only page types; null gives false.
         */
        fun isPageComponent(type: ZCComponentType?): Boolean {
            if (type != null) {
                if (type === ZCComponentType.PAGE) {
                    return true
                } else if (type === ZCComponentType.ZML_PAGE) {
                    return true
                }
            }
            return false
        }

        fun isPageComponent(component: ZCComponent?): Boolean {
            // A null component passes a null type through, so the result is false.
            return ZCComponent.isPageComponent(component?.type)
        }
    }
}
