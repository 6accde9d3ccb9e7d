/*
 * Lists the report action kinds, each with an integer code and a page-action string, and maps
 * codes back to kinds. The companion builds its lookup maps from every entry once, when it is
 * first used, after all entries exist; getActionType then resolves codes through that map. The
 * other companion checks sort kinds into offline, permission-requiring, view-allowed and
 * calendar-footer sets.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Build

/**
 * actionType is the numeric code used by toString and the code lookup; pageActionString is the key
 * for a second map.
 */
enum class ZCActionType(private val actionType: Int, private val pageActionString: String) {

    CUSTOM_ACTION(0, ""),
    ADD(1, ""),
    EDIT(2, ""),
    DELETE(3, ""),
    DUPLICATE(4, ""),
    SEARCH(5, ""),
    FILTER(6, ""),
    GROUP_BY(7, ""),
    DOWNLOAD(8, ""),
    EXPORT(9, ""),
    PRINT(10, "Print"),
    COPY(11, "Copy"),
    RECORD_SUMMARY(12, ""),
    BULK_EDIT(13, ""),
    IMPORT(14, ""),
    DOWNLOAD_RECORD_AS_PDF(15, ""),
    PHOTO_FIELD(16, ""),
    SWITCH(17, ""),
    SEND_MESSAGE_TO(18, "SendMessageTo"),
    SEND_MAIL_TO(19, "SendMailTo"),
    MAKE_A_PHONE_CALL(20, "MakePhoneCall"),
    LOCATED_ON_A_MAP(21, "LocateOnMap"),
    ADD_TO_CONTACT(22, "SaveAsContact"),
    CREATE_EVENT(23, "SaveAsEvent"),
    LOOK_UP_FIELD1(24, ""),
    LOOK_UP_FIELD2(25, ""),
    SUBFORM_REPORT(26, ""),
    REPORT(27, ""),
    SHOW_NATIVE_SHARE_WIDGET(28, "Share"),
    SEND_AS_MAIL(29, "Email"),
    SEND_AS_MESSAGE(30, "Message"),
    SHARE_ON_WHATSAPP(31, "Whatsapp"),
    OPEN_URL_IN_BROWSER(32, "OpenURL"),
    NOTIFY(33, ""),
    SIGNATURE(34, ""),
    SORT(35, ""),
    OPEN_RECORD(36, "OpenRecord"),
    CUSTOM_FUNCTION(37, ""),
    SAVE_OFFLINE(38, ""),
    REMOVE_OFFLINE(39, ""),
    GO_OFFLINE(40, ""),
    GO_ONLINE(41, ""),
    ENABLE_PUSH_NOTIFICATION(42, ""),
    DISABLE_PUSH_NOTIFICATION(43, ""),
    EXPORT_WHOLE_REPORT(44, ""),
    EXPORT_SELECTED_RECORD(45, ""),
    NAVIGATE_TO(46, "OpenScreen"),
    SEND_AS_LINK(47, "SendAsLink"),
    CUSTOM_FILTER(48, "Custom filter"),
    APPROVE(49, "Approve"),
    REJECT(50, "Reject"),
    SHOW_HIDE_COLUMN(51, ""),
    BLUEPRINT_TRANSITION(52, ""),
    /**
     * Code -1 is the fallback returned for any code with no entry.
     */
    UNKNOWN(-1,"");

    override fun toString(): String {
        // Chooses the label by numeric code, not by entry name, so entries that share a label,
        // such as Share for 28 and 31, print the same text.
        when (actionType) {
            -1 -> return "UNKNOWN"
            0 -> return "Custom action"
            1 -> return "Add"
            2 -> return "Edit"
            3 -> return "Delete"
            4 -> return "Duplicate"
            5 -> return "Search"
            6 -> return "Filter"
            7 -> return "Group by"
            8 -> return "Downloads"
            9 -> return "Export"
            10 -> return "Print"
            11 -> return "Copy"
            12 -> return "Record summary"
            13 -> return "Bulk edit"
            14 -> return "Import"
            15 -> return "PDF"
            16 -> return "Photo field"
            17 -> return "Switch"
            18 -> return "Send message to"
            19 -> return "Send mail to"
            20 -> return "Make a phone call"
            21 -> return "Locate on a map"
            22 -> return "Add to contact"
            23 -> return "Create event"
            24 -> return "Look up field 1"
            25 -> return "Look up field 2"
            26 -> return "Subform report"
            27 -> return "Report"
            28 -> return "Share"
            29 -> return "Send as mail"
            31 -> return "Share"
            32 -> return "Open url in browser "
            33 -> return "Notify"
            34 -> return "Signature"
            35 -> return "Sort"
            36 -> return "Open record"
            37 -> return "Custom function"
            38 -> return "Save offline"
            39 -> return "Remove offline"
            40 -> return "Go offline"
            41 -> return "Go online"
            42 -> return "Enable push notification"
            43 -> return "Disable push notification"
            44 -> return "Export all records"
            45 -> return "Export selected records"
            46 -> return "Navigate to"
            47 -> return "Copy link"
            49 -> return "Approve"
            50 -> return "Reject"
            51 -> return "Show or hide column"
        }
        // Any code without a branch above gets an empty label.
        return ""
    }

    companion object {
        /**
         * These maps must be declared above the init block, since Kotlin runs property
         * initializers and init blocks in text order; otherwise the loop would write to maps that
         * are not yet set.
         */
        private val actionTypeMap: MutableMap<Int, ZCActionType> = HashMap()
        private val pageActionTypeMap: MutableMap<String, ZCActionType> = HashMap()

        /**
         * Returns the entry for a code, such as 12 giving RECORD_SUMMARY; a code with no entry,
         * such as 99, gives UNKNOWN rather than null.
         */
        fun getActionType(actionTypeCode: Int): ZCActionType {
            val actionType = actionTypeMap[actionTypeCode]
            if (actionType == null) {
                return UNKNOWN
            }
            return actionType
        }

        fun isOfflineAction(report: ZCReport, action: ZCActionType): Boolean {
            // Membership test over a fixed set of kinds; every other kind, including UNKNOWN,
            // gives false.
            return action == SEND_MESSAGE_TO || action == SEND_MAIL_TO
                    || action == MAKE_A_PHONE_CALL || action == LOCATED_ON_A_MAP || action == ADD_TO_CONTACT
                    || action == CREATE_EVENT || action == COPY || action == SHOW_NATIVE_SHARE_WIDGET
                    || action == SEARCH || action == GROUP_BY || action == FILTER || action == SORT
                    || action == RECORD_SUMMARY || action == SEND_AS_MAIL || action == SEND_AS_MESSAGE
                    || action == SHARE_ON_WHATSAPP || action == OPEN_URL_IN_BROWSER || action == GO_ONLINE
                    || action == SEND_AS_LINK
        }


        fun isPermissionRequiredField(actionType: ZCActionType): Boolean {
            // Only these seven kinds give true; all others, including CUSTOM_ACTION, give false.
            return actionType == ZCActionType.EDIT ||
                    actionType == ZCActionType.BULK_EDIT ||
                    actionType == ZCActionType.DELETE ||
                    actionType == ZCActionType.DUPLICATE ||
                    actionType == ZCActionType.ADD ||
                    actionType == ZCActionType.EXPORT ||
                    actionType == ZCActionType.PRINT
        }

        fun isAllowedActionInView(actionType: ZCActionType, checkSdk: Boolean): Boolean {
            // IMPORT is always rejected. With checkSdk false every other kind passes; with
            // checkSdk true, PRINT passes only on KitKat or newer, so PRINT on an older device
            // gives false while EDIT still gives true.
            return actionType != ZCActionType.IMPORT && (!checkSdk
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || actionType != ZCActionType.PRINT)
        }

        fun isAllowedCalendarFooterAction(type: ZCActionType): Boolean {
            // Only SEARCH and FILTER are accepted.
            return type == ZCActionType.SEARCH || type == ZCActionType.FILTER
        }

        init {
            // Fills both maps from every entry; each code is distinct, so each maps to exactly one
            // entry, while for a shared page string a later entry replaces an earlier one.
            for (value in ZCActionType.values()) {
                actionTypeMap[value.actionType] = value
                pageActionTypeMap[value.pageActionString] = value
            }
        }

    }



}
