/*
 * Creates a mutable list preset with nine person, company and audit field-name strings; each
 * instance gets its own copy, and the overrides forward unchanged to ArrayList.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices2 : ArrayList<String>() {
    init {
        add("First_Name")
        add("Last_Name")
        add("Company")
        add("Industry")
        add("Designation")
        add("Email")
        add("Email_Opt_Out")
        add("Modified_Time")
        add("Created_By")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    /**
     * Removing an earlier entry shifts later ones down: after "Company" is removed, "Email" moves
     * from 5 to 4.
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
