/*
 * Builds a mutable list preset with two field-name strings; each instance gets its own copy, and
 * the overrides add nothing beyond ArrayList behavior.
 */
package com.zoho.creator.framework.utils

class CRMLookupChoices1 : ArrayList<String>() {
    /**
     * Insertion order sets the indexes, so indexOf("Last_Name") returns 1.
     */
    init {
        add("First_Name")
        add("Last_Name")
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

    override val size: Int
        get() = super.size

}
