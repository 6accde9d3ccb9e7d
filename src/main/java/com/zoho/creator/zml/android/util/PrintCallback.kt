package com.zoho.creator.zml.android.util

/**
 * Told when a print job starts and when it has ended (printed, saved or cancelled).
 */
interface PrintCallback {

    fun onPrintStart()

    fun onPrintFinish()
}
