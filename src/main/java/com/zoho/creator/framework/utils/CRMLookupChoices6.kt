/*
 * Creates a mutable list preset with six field-name strings that mix person, vendor and account
 * names; the overrides forward to ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices6 : ArrayList<String>() {
    init {
        add("First_Name")
        add("Last_Name")
        add("Vendor_Name")
        add("Account_Name")
        add("Mobile")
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

    /**
     * Searches from the end; without duplicates it matches indexOf, so "Mobile" yields 4.
     */
    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size
}
