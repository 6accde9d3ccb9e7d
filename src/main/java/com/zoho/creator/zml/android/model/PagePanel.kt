/*
 * Panel container that records related child elements and answers whether a given related element
 * belongs to it.
 */
package com.zoho.creator.zml.android.model

class PagePanel : PageElementContainer(3) {
    var dspZMLId: String? = ""

    private val relatedChildElements: MutableList<RelatedElement> by lazy { ArrayList<RelatedElement>() }

    fun addRelatedChildElements(relatedElement: RelatedElement?) {
        if (relatedElement == null) {
            return
        }
        relatedChildElements.add(relatedElement)
    }

    /**
     * Membership uses equals, which RelatedElement does not override, so it matches only the same
     * instance; a null argument returns false.
     */
    fun hasRelatedChildElement(relatedElement: RelatedElement?): Boolean {
        return relatedElement?.let { relatedChildElements.contains(it) } ?: false
    }
}
