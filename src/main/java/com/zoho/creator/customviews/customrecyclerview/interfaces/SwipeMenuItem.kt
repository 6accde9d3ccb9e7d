/*
 * Contract for a swipe menu item that accepts a click listener.
 */
package com.zoho.creator.customviews.customrecyclerview.interfaces

interface SwipeMenuItem {
    fun registerOnClickListener(itemClickListener: ItemClickListener)

    interface ItemClickListener
}
