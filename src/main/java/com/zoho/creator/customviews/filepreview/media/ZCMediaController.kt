/*
 * Contract for a media controller that reports state changes and takes a total time and a state.
 * User playback actions go through ClientCallback.
 */
package com.zoho.creator.customviews.filepreview.media

interface ZCMediaController {
    fun registerStateChangeListener(onMediaStateChangeListener: OnMediaStateChangeListener)
    fun setTotalTime(totalTime: Long)
    fun setMediaPlayerState(mediaPlayerState: Int)

    interface ClientCallback {
        fun playOrPause()
        fun seekTo(timeInMillis: Long)
        fun stopPlayback()
    }

    companion object
}
