package com.zoho.creator.framework.model.components.report

class ZCAction(actionType: ZCActionType, actionDisplayName: String, public val id: String) : Cloneable {

    /**
     * The setter is private. After construction, only setActionType within this module can change
     * the type.
     */
    var type: ZCActionType = ZCActionType.UNKNOWN
        private set
    var actionDisplayName: String = ""
    var contentString: String = ""
    var actionName: String = ""
    var customActionId: Long = -1
    var buttonPosition: Int = -1
    var isCriteriaSet = false
    var workflowLinkName:String = ""

    val actionFieldLinkNames: MutableList<String> = ArrayList()
    val fieldHashMap = HashMap<String, String>()

    val pageActionDisplayName = ""
    val customFunctionName = ""
    val confirmationMessage = ""

    /**
     * Runs after the property initializers above, so the constructor arguments replace the UNKNOWN
     * and empty defaults.
     */
    init {
        this.type = actionType
        this.actionDisplayName = actionDisplayName
    }

    /**
     * Runs the primary constructor first. Without this overload, customActionId stays -1.
     */
    constructor(actionType: ZCActionType, actionDisplayName: String, id: String, customActionId: Long) : this(actionType, actionDisplayName, id) {
        this.customActionId = customActionId
    }

    /**
     * Object.clone is shallow, so the clone shares actionFieldLinkNames and fieldHashMap with the
     * original. Changing either list or map affects both objects.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }


    /**
     * Message(Dialog Title) displayed on the approval/rejection dialog when performing actions on single record.
     */
    var singleRecordConfirmMessage: String = ""

    /**
     * Positive(Approve/Reject) button label displayed on the approval/rejection dialog when performing actions on single record.
     */
    var singleRecordPositiveButtonLabel: String = ""

    /**
     * Negative(Cancel) button label displayed on the approval/rejection dialog when performing actions on single record.
     */
    var singleRecordNegativeButtonLabel: String = ""

    /**
     * Message(Dialog Title) displayed on the approval/rejection dialog when performing actions on multiple records.
     */
    var bulkRecordConfirmMessage: String = ""

    /**
     * Positive(Approve/Reject) button label displayed on the approval/rejection dialog when performing actions on multiple records.
     */
    var bulkRecordPositiveButtonLabel: String = ""

    /**
     * Negative(Cancel) button label displayed on the approval/rejection dialog when performing actions on multiple records.
     */
    var bulkRecordNegativeButtonLabel: String = ""


    override fun toString(): String {
        return "Action Type: $id - type: $type"
    }

    internal fun setActionType(actionType: ZCActionType) {
        type = actionType;
    }
}
