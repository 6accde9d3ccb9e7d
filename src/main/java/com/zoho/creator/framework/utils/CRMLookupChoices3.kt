/*
 * Creates a mutable list preset with eight account field-name strings that end with two audit
 * fields; the overrides only forward to ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices3 : ArrayList<String>() {
    init {
        add("Account_Name")
        add("Account_Type")
        add("Industry")
        add("Employees")
        add("Phone")
        add("Parent_Account")
        add("Modified_Time")
        add("Created_By")
    }

    /**
     * Matches by equals, so "phone" is not found even though "Phone" sits at index 4.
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
