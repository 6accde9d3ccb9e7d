package com.zoho.creator.customviews.filepreview.media

/**
 * Player states: 1 prepared or reset to the start, 2 playing, 4 paused or failed, 5 completed or
 * stopped.
 */
interface OnMediaStateChangeListener {
    fun onStateChange(state: Int)
}
