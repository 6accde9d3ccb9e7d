/*
 * Holds two lowercase field keys in fixed order, added at construction.
 */
package com.zoho.creator.framework.utils

internal class CRMLookupChoicesScreenDisplayFieldKey1 : ArrayList<String>() {
    init {
        add("full_name")
        add("email")
    }
}
