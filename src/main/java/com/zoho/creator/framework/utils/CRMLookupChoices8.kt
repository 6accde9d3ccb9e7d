/*
 * Holds a fixed, ordered list of eight field names, which are added when an instance is
 * constructed.
 */
package com.zoho.creator.framework.utils

internal class CRMLookupChoices8 : ArrayList<String>() {
    init {
        add("Subject")
        add("Case_Number")
        add("Case_Origin")
        add("Type")
        add("Status")
        add("Account_Name")
        add("Deal_Name")
        add("Email")
    }
}
