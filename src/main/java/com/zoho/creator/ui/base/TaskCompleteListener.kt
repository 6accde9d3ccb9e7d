package com.zoho.creator.ui.base

import com.zoho.creator.framework.exception.ZCException

/**
 * Told when an executeAsync task ends: null on success, the ZCException on failure.
 */
interface TaskCompleteListener {
    fun onTaskComplete(e: ZCException?)
}
