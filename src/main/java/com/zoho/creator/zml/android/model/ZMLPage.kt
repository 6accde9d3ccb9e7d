/*
 * Root page model holding rows, appearance and export settings, a list of external data elements,
 * and related components looked up by app and component link names.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class ZMLPage {
    val externalDataElements: MutableList<PageElement> = mutableListOf()
    var pageRows: List<PageRow> = mutableListOf()
    var bgColor = Color.parseColor("#f2f4f5")
    var displayType: String = "card"
    var layoutType = "stacked"
    var isPdfEnabled: Boolean = false
    var isPrintEnabled: Boolean = false
    var fontIconFileUrl: String = ""
    var relatedComponents: List<RelatedComponent>? = null

    fun addExternalDataElement(pageElement: PageElement) {
        externalDataElements.add(pageElement)
    }

    /**
     * Rebuilt on every read from each external element's elementId, in insertion order, keeping
     * duplicates.
     */
    val externalDataElementIds: List<String>
        get() {
            val ids = mutableListOf<String>()
            externalDataElements.forEach {
                ids.add(it.elementId)
            }
            return ids
        }

    var clientTaskString: String? = null
    /**
     * Returns the first component whose app and component link names both match; null when none
     * match or relatedComponents is null.
     */
    fun getRelatedElements(appOwner: String, appLinkName: String, formLinkName: String): List<RelatedElement>? {
        relatedComponents?.forEach {
            if (appLinkName == it.appLinkName && formLinkName == it.componentLinkName) {
                return it.relatedElements
            }
        }
        return null
    }
}
