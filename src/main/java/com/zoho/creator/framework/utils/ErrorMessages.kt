/*
 * Holds shared error message text, such as the app-memory-not-cleared message.
 */
package com.zoho.creator.framework.utils

object ErrorMessages {
    const val APP_MEMORY_NOT_CLEARED = "App memory not cleared"
}
