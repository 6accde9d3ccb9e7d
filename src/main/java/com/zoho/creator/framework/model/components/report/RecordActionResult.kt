/*
 * Holds the outcome of one record action: record id, error flag, message and follow-up tasks.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.workflow.Task

class RecordActionResult {

    var recordId: Long = -1

    var isError: Boolean = false
    var message: String? = null
    var taskActions:MutableList<Task> = ArrayList(1)
}
