/*
 * Creates a mutable list preset with seven campaign field-name strings; each instance owns its
 * copy, and the overrides add nothing beyond ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices7 : ArrayList<String>() {
    init {
        add("Campaign_Name")
        add("Type")
        add("Description")
        add("Start_Date")
        add("End_Date")
        add("Status")
        // Lookups compare case-sensitively, so callers must pass "Num_sent" exactly, not
        // "Num_Sent".
        add("Num_sent")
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

    override val size: Int
        get() = super.size
}
