package com.zoho.creator.ui.base

/**
 * Registered with an activity to see its callbacks first.
 */
interface CustomActivityCallbackListener {
    /**
     * Returns true when the back press was consumed, so the activity does nothing more.
     */
    fun onBackPressed(): Boolean
}
