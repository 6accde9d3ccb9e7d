/*
 * Builds a mutable list preset with four product field-name strings; each instance owns its copy,
 * so removing one entry affects no other instance.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices10 : ArrayList<String>() {
    init {
        add("Product_Name")
        add("Product_Category")
        add("Unit_Price")
        add("Manufacturer")
    }

    /**
     * Matching uses equals, so case counts: "unit_price" is not found.
     */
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
