/*
 * Tells a caller that a task succeeded or failed, passing no data.
 */
package com.zoho.creator.framework.interfaces

interface TaskStatusCallback {
    fun onSuccess()

    fun onFailure()
}
