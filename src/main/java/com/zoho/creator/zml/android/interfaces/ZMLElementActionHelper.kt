package com.zoho.creator.zml.android.interfaces

import com.zoho.creator.zml.android.model.ElementAction

/**
 * Runs the action of a page element for a host that handles actions by element.
 */
interface ZMLElementActionHelper {

    fun executeElementAction(elementAction: ElementAction)
}
