/*
 * Creates a mutable list preset with seven field-name strings that include both deal and quote
 * names; the overrides only forward to ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices15 : ArrayList<String>() {
    init {
        add("Subject")
        add("Deal_Name")
        add("Status")
        add("Account_Name")
        add("Quote_Name")
        add("Carrier")
        add("Due_Date")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    /**
     * Scans from index 0 using equals, so "Quote_Name" yields 4 and a missing name yields -1.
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
