/*
 * Holds a fixed, ordered list of four field names, added at construction.
 */
package com.zoho.creator.framework.utils

internal class CRMLookupChoices9 : ArrayList<String>() {
    init {
        add("Solution_Title")
        add("Status")
        add("Question")
        add("Answer")
    }
}
