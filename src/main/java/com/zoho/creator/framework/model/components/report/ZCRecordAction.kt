/*
 * Holds how a record reacts to a gesture or menu: an action type plus a list of ZCAction entries.
 * The list constructor sets the type to DO_NOTHING. addAction and removeAction cast the list to
 * MutableList, so they need a mutable list, such as the default ArrayList or the one clone makes.
 */
package com.zoho.creator.framework.model.components.report

class ZCRecordAction(private var recordActionType: ZCRecordActionType) : Cloneable {

    var actions: List<ZCAction> = ArrayList()
        private set
    var isRevealFirstAction: Boolean = false

    constructor(actions: List<ZCAction>) : this(ZCRecordActionType.DO_NOTHING) {
        this.actions = actions
    }

    fun setactions(actions: MutableList<ZCAction>) {
        this.actions = actions
    }

    fun getRecordActionType(): ZCRecordActionType {
        return recordActionType
    }

    fun setRecordActionType(recordActionType: ZCRecordActionType) {
        this.recordActionType = recordActionType
    }

    /**
     * Removes only the first action whose id matches; if none matches, nothing changes.
     */
    fun removeAction(actionLinkName: String) {
        for (i in actions.indices) {
            if (actionLinkName == actions[i].id) {
                (actions as MutableList<ZCAction>).removeAt(i)
                break
            }
        }
    }

    fun addAction(action: ZCAction) {
        (actions as MutableList<ZCAction>).add(action)
    }

    /**
     * The clone gets its own list, so adding or removing on one object does not affect the other,
     * but both still share the same ZCAction objects.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {

        val clone = super.clone() as ZCRecordAction
        val actionList = ArrayList<ZCAction>()
        for (action in actions) {
            actionList.add(action)
        }
        clone.setactions(actionList)
        return clone
    }

    override fun toString(): String {
        return "Action Type: $recordActionType - actions: ${actions.size}"
    }
}
