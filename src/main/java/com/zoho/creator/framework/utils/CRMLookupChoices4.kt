/*
 * Creates a mutable list preset with six deal field-name strings; each instance is independent,
 * and the overrides add no logic beyond ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices4 : ArrayList<String>() {
    init {
        add("Deal_Name")
        add("Closing_Date")
        add("Account_Name")
        add("Stage")
        add("Lead_Source")
        add("Email")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Reads the live count, which is 6 after construction and tracks later changes.
     */
    override val size: Int
        get() = super.size
}
