/*
 * Groups related elements under an app and component link-name pair, kept in the order they are
 * added.
 */
package com.zoho.creator.zml.android.model

class RelatedComponent(index: Int, val appLinkName: String, val componentLinkName: String, timestamp: Long) {
    val relatedElements: MutableList<RelatedElement> = mutableListOf()

    fun addRelatedElement(relatedElement: RelatedElement) {
        relatedElements.add(relatedElement)
    }

}
