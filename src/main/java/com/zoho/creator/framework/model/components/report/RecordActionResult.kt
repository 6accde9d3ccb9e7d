package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.workflow.Task

class RecordActionResult {

    fun setRecordId(recordId: Long) {}

    /**
     * A new result reports success, with no message and an empty task list, until these are set.
     */
    var isError: Boolean = false
    var message: String? = null
    var taskActions:List<Task> = ArrayList(1)
}
