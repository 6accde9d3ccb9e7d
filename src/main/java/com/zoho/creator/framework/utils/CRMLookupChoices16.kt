/*
 * Creates a mutable list preset with five invoice field-name strings; the overrides change
 * nothing, so standard ArrayList rules apply.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices16 : ArrayList<String>() {
    init {
        add("Subject")
        add("Invoice_Date")
        add("Account_Name")
        add("Sales_Order")
        add("Status")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    /**
     * Removing "Status" leaves four entries, and no index shifts because it is the last entry.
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
