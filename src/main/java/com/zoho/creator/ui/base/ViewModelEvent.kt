package com.zoho.creator.ui.base

/**
 * A LiveData value meant to be acted on once (a navigation, a dialog): the first
 * getContentIfNotHandled returns it, later calls return null. peekContent always returns it.
 */
open class ViewModelEvent<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
