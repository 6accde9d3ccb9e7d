/*
 * Creates a mutable list preset with the same two strings as CRMLookupChoices1; ArrayList equality
 * compares elements, so instances of the two classes compare equal until one changes.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices5 : ArrayList<String>() {
    init {
        add("First_Name")
        add("Last_Name")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    /**
     * "First_Name" gives 0 and "Last_Name" gives 1.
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
