/*
 * Creates a mutable list preset with five quote field-name strings in insertion order; every
 * override forwards unchanged to ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices13 : ArrayList<String>() {
    init {
        add("Subject")
        add("Account_Name")
        add("Deal_Name")
        add("Quote_Stage")
        add("Carrier")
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
     * Starts at 5 and follows any later add or remove on this instance.
     */
    override val size: Int
        get() = super.size
}
