package com.zoho.creator.ui.base

/**
 * Marker for fragments or activities that launch tasks through executeAsync.
 */
interface CoroutineTaskInvoker {
}
