/*
 * Creates a mutable list preset with six purchase-order field-name strings; each instance starts
 * from the same six and changes independently.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices14 : ArrayList<String>() {
    init {
        add("Subject")
        add("Vendor_Name")
        add("PO_Number")
        add("PO_Date")
        add("Status")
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

    /**
     * While no duplicates are added, this equals indexOf; for "Carrier" both return 5.
     */
    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size
}
