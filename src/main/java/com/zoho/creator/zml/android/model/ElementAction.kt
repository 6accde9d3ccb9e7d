package com.zoho.creator.zml.android.model

/**
 * An action of a page element handed to a ZMLElementActionHelper, named by the element's id.
 */
class ElementAction(val elementId: String)
