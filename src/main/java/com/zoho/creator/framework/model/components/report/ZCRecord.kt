/*
 * Holds one report record as its list of field values plus a map from field name to value,
 * together with calendar, map-marker and gesture-action settings. The value-taking constructors
 * first run initVariables, which sets every action to DO_NOTHING and creates empty lists and the
 * map. They then store the values and index them by field name. The no-argument constructor skips
 * all of this, so those fields stay null. Primary and secondary display strings are built in two
 * steps: ZCFieldType.getDisplayValues picks the values, then getDisplay joins them and reformats
 * dates when the current component is stored offline. compareTo orders records by start time, then
 * by event title.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Color
import android.util.Log

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import java.util.Date

open class ZCRecord : Comparable<ZCRecord> {

    /**
     * Filled only by buildRecordValueMap from the constructors, so it does not see later changes
     * to values such as the NOTES removal in filterZCRecordValuesForOfflineSummary.
     */
    var recordValueMap: HashMap<String, ZCRecordValue>? = null
        private set
    private var values: List<ZCRecordValue>? = null

    /**
     * Stays "-1" when the values-only or no-argument constructor is used.
     */
    var recordId = "-1"
        private set

    var eventTitleBgColor: String? = null
    var eventTitleTextColor: String? = null
    var eventTitleLinkName: String? = null
    var eventTitle: String? = null
    var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()

    /**
     * Defaults are black and white; they change only through the string setters further down.
     */
    var mapMarkerColor = Color.BLACK
        private set
    var mapIconColor = Color.WHITE
        private set

    /**
     * IDs of criteria-bound custom actions that this record satisfies, read by
     * isRecordSatisfyCriteriaForCustomActionsWithCriteria.
     */
    private var restrictedCustomActionsIDForCustomActionsWithCriteria: List<Long>? = null
    var restrictedConditionalFormattingsIDWithCriteria: List<Long>? = null

    var onTapRecordAction: ZCRecordAction? = null
    var onLeftSwipeRecordAction: ZCRecordAction? = null
    var onRightSwipeRecordAction: ZCRecordAction? = null
    var onLongPressRecordAction: ZCRecordAction? = null
    var recordMenuAction: ZCRecordAction? = null
    var onTapRecordActionInSummary: ZCRecordAction? = null
    var onLongPressRecordActionInSummary: ZCRecordAction? = null
    var navigationMenuActionInSummary: ZCRecordAction? = null
    var headerMenuActionInSummary: ZCRecordAction? = null
    var conversation: ZCConversation? = null
    var isSelected: Boolean = false
    var isOpenedInRecordSummary: Boolean = false
    var mapIconName: String? = null
    var isBlueprint: Boolean = false
    var endTime: Date? = null
    var startTime: Date? = null
    var isRecordError: Boolean = false
    var syncStatus: Boolean = false
    var commentsCount: Int = 0

    constructor(recordId: String, values: List<ZCRecordValue>, crmDisplayName: String) {
        // Must run before buildRecordValueMap, which writes into the map that initVariables
        // creates.
        initVariables()
        this.recordId = recordId
        this.values = values
        buildRecordValueMap()
    }

    constructor(recordId: String, values: List<ZCRecordValue>) {
        initVariables()
        this.recordId = recordId
        this.values = values
        buildRecordValueMap()
    }

    constructor(values: List<ZCRecordValue>) {
        initVariables()
        this.values = values
        buildRecordValueMap()
    }

    /**
     * Leaves values, recordValueMap, the actions and both ID lists null; apart from getValues, the
     * methods that read values or the ID list hit a !! and throw on such a record.
     */
    constructor()

    private fun initVariables() {
        onTapRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLeftSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onRightSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        recordMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        navigationMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        restrictedCustomActionsIDForCustomActionsWithCriteria = ArrayList()
        restrictedConditionalFormattingsIDWithCriteria = ArrayList()
        recordValueMap = HashMap()
    }

    override fun toString(): String {
        return "recordID: $recordId"

    }

    /**
     * Returns a copy, so callers cannot change the record's list; a null list is first replaced by
     * an empty one and kept.
     */
    fun getValues(): List<ZCRecordValue> {

        if (values == null) {
            values = ArrayList()
        }

        return ArrayList(values!!)
    }

    fun setLongitude(longitude: Double?) {
        // A null argument throws here because of the !!.
        this.longitude = longitude!!
    }

    fun getLongitude(): Double? {
        return this.longitude
    }


    /**
     * Joins the display values with ", ", so values "A" and "B" give "A, B". For offline
     * components, the date format and time zone are fetched from the downloaded report details for
     * every value. The table name, those details and both keys must exist, or a !! throws.
     */
    private fun getDisplay(values: List<ZCRecordValue>): String {

        val buffer = StringBuffer()

        for (i in values.indices) {

            if (i != 0) {
                buffer.append(", ")
            }

            val zcRecordValue = values[i]
            var fValue = zcRecordValue.displayValue
            val recordDBHelper = ZOHOCreator.recordDBHelper
            val currentComponent = ZOHOCreator.currentComponent
            if (currentComponent != null && currentComponent.isStoredInOffline && recordDBHelper != null) {
                // Offline reports keep dates as longs; format them with the downloaded report's settings
                val storedSharedName = currentComponent.offlineStoredTableName
                val headerValues = recordDBHelper.getDownloadedReportDetails(storedSharedName!!)!!
                val dateFormat = headerValues["DATE_FORMAT"]
                val timeZone = headerValues["TIME_ZONE"]

                // Only DATE and DATE_TIME values are converted; every other type keeps its
                // displayValue.
                if (zcRecordValue.field.type === ZCFieldType.DATE) {

                    fValue = ZCOfflineUtil.convertLongtoDateString(fValue, dateFormat!!, timeZone!!)

                } else if (zcRecordValue.field.type === ZCFieldType.DATE_TIME) {

                    fValue = ZCOfflineUtil.convertLongTimetoDateTimeString(fValue, dateFormat!!, timeZone!!)
                }

            }


            buffer.append(fValue)

        }

        return buffer.toString()

    }

    fun getPrimaryDisplay(primaryFieldZCFieldNames: List<String>?): String {
        return getDisplay(getPrimaryValues(primaryFieldZCFieldNames))
    }

    fun getSecondaryDisplay(secondaryFieldZCFields: List<String>?): String {
        return getDisplay(getSecondaryValues(secondaryFieldZCFields))
    }

    /**
     * Passes true here and false in getSecondaryValues; the actual choice of values is made by
     * ZCFieldType.getDisplayValues, and values must be non-null.
     */
    fun getPrimaryValues(primaryFieldZCFieldNames: List<String>?): List<ZCRecordValue> {
        return ZCFieldType.getDisplayValues(true, values!!, primaryFieldZCFieldNames)
    }

    fun getSecondaryValues(secondaryFields: List<String>?): List<ZCRecordValue> {
        return ZCFieldType.getDisplayValues(false, values!!, secondaryFields)
    }

    /**
     * If either start time is null the records count as equal. Otherwise the earlier start sorts
     * first, and equal starts fall back to the event title when both are set. For example, two
     * records at the same time titled "B" and "A" give a positive result for "B".
     */
    override fun compareTo(other: ZCRecord): Int {

        if (startTime == null || other.startTime == null) {
            return 0
        }

        if (startTime!!.time > other.startTime!!.time) {
            return 1
        } else if (other.startTime!!.time > startTime!!.time) {
            return -1
        } else if (eventTitle != null && other.eventTitle != null) {
            return eventTitle!!.compareTo(other.eventTitle!!)
        }

        return 0
    }

    /**
     * Scans the current values list in order and returns the first value with a matching field
     * name, or null. Unlike recordValueMap, it reflects the NOTES filtering.
     */
    fun getRecordValueWithField(field: ZCField): ZCRecordValue? {

        var returnValue: ZCRecordValue? = null

        for (i in values!!.indices) {
            if (values!![i].field.fieldName != field.fieldName) {
                continue
            }
            returnValue = values!![i]
            break
        }

        return returnValue
    }

    fun setRestrictedCustomActionsIDForCustomActionsWithCriteria(restrictedCustomActionsIDForCustomActionsWithCriteria: List<Long>) {
        this.restrictedCustomActionsIDForCustomActionsWithCriteria = restrictedCustomActionsIDForCustomActionsWithCriteria
    }

    /**
     * An action without criteria always passes. An action with criteria passes only if its ID is
     * in the restricted list, so with [5, 7] an action with ID 7 passes and one with ID 9 does
     * not.
     */
    fun isRecordSatisfyCriteriaForCustomActionsWithCriteria(customAction: ZCAction): Boolean {
        if (customAction.isCriteriaSet) {
            val currentCustomActionID = customAction.customActionId
            for (i in restrictedCustomActionsIDForCustomActionsWithCriteria!!.indices) {
                if (currentCustomActionID == restrictedCustomActionsIDForCustomActionsWithCriteria!![i]) {
                    return true
                }
            }
            return false
        }
        return true
    }

    fun filterZCRecordValuesForOfflineSummary() {

        if (values != null) {
            // Filters a copy and then swaps it in, so a list handed to the constructor is not
            // altered.
            val actualValues = ArrayList(values!!)
            var i = 0
            while (i < actualValues.size) {
                val recordValue = actualValues[i]
                val type = recordValue.field.type
                if (type === ZCFieldType.NOTES) {
                    actualValues.remove(recordValue)
                    // After a removal, the next element has shifted into slot i, so i is stepped
                    // back to recheck it. With [NOTES, NOTES, TEXT], both NOTES values are
                    // removed.
                    i--
                }
                i++
            }

            values = actualValues
        }
    }

    /**
     * If two values share a field name, the later one overwrites the earlier in the map.
     */
    private fun buildRecordValueMap() {
        for (i in values!!.indices) {
            val recordValue = values!![i]
            val key = recordValue.field.fieldName
            recordValueMap!!.put(key, recordValue)
        }
    }

    /**
     * A null or empty string leaves the current color. An unparseable string is logged and
     * ignored, also keeping the current color.
     */
    fun setMapIconColor(mapIconColor: String?) {
        if (mapIconColor != null && mapIconColor.length != 0) {
            try {
                this.mapIconColor = Color.parseColor(mapIconColor)
            } catch (e: IllegalArgumentException) {
                Log.e("ZC Record", e.message ?: e.toString())
            }

        }
    }

    fun setMapMarkerColor(mapMarkerColor: String?) {
        if (mapMarkerColor != null && mapMarkerColor.length != 0) {
            try {
                this.mapMarkerColor = Color.parseColor(mapMarkerColor)
            } catch (e: IllegalArgumentException) {
                Log.e("ZC Record", e.message ?: e.toString())
            }

        }
    }

    fun setNavigationTitleActionInSummary(zcAction: ZCRecordAction?) {

    }

    fun setFooterMenuActionInSummary(zcAction: ZCRecordAction?) {

    }
}
