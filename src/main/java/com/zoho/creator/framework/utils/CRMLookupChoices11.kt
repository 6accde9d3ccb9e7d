/*
 * Creates a list preset with five vendor field-name strings, in a fixed order that callers see
 * through iteration and indexes.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices11 : ArrayList<String>() {
    init {
        add("Vendor_Name")
        add("Phone")
        add("GL_Account")
        add("City")
        add("Country")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    /**
     * Returns -1 when absent; "City" gives 3 because it is the fourth added.
     */
    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size
}
