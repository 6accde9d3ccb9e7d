package com.zoho.creator.ui.base

/**
 * Host callbacks of the UI SDK.
 */
interface ZCCallbackHelper {
    /**
     * Returns true when the host has resolved the invalid token, so the user is not signed out.
     */
    fun onInvalidTokenErrorOccurred(): Boolean
}
