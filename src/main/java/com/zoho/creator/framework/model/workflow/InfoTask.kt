/*
 * Holds a list of info strings, empty by default, as a task.
 */
package com.zoho.creator.framework.model.workflow

class InfoTask @JvmOverloads constructor(val infoValues: List<String> = ArrayList()) : Task {

    fun setHeaderMessage(headerMessage: String?) {
    }
}
