/*
 * Defines how a record action is handled: each constant carries an integer code, and its display
 * label is chosen by matching that code.
 */
package com.zoho.creator.framework.model.components.report

enum class ZCRecordActionType(private val recordActionType: Int) {
    DO_NOTHING(1),
    SHOW_HEADER_OR_PERFORM_ACTION(2),
    SHOW_LIST_OF_ACTIONS_IN_POPUP(3),
    UNKNOWN(-1);

    /**
     * The label comes from the constant's integer code, not its name. For example,
     * SHOW_HEADER_OR_PERFORM_ACTION (2) gives "PERFORM ACTION".
     */
    override fun toString(): String {
        return when (recordActionType) {
            DO_NOTHING.recordActionType -> "DO NOTHING"
            SHOW_HEADER_OR_PERFORM_ACTION.recordActionType -> "PERFORM ACTION"
            SHOW_LIST_OF_ACTIONS_IN_POPUP.recordActionType -> "SHOW LIST OF ACTIONS IN POPUP"
            UNKNOWN.recordActionType -> "UNKNOWN"
            else -> ""
        }
    }

    companion object {
        /**
         * Filled once by the init block below and keyed by each constant's code, so 3 maps to
         * SHOW_LIST_OF_ACTIONS_IN_POPUP.
         */
        private val recordActionTypeMap = HashMap<Int, ZCRecordActionType>()

        init {
            for (value in values()) {
                recordActionTypeMap[value.recordActionType] = value
            }
        }
    }
}
