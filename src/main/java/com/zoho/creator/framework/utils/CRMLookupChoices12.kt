/*
 * Creates a list preset with four price-book field-name strings; the overrides only forward to
 * ArrayList and add no filtering or checks.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices12 : ArrayList<String>() {
    init {
        add("Price_Book_Name")
        add("Pricing_Model")
        add("Active")
        add("Description")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    /**
     * Removes only the first equal entry and returns false when none matches, which leaves size at
     * 4.
     */
    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size
}
