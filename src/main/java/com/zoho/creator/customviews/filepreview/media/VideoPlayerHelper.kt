package com.zoho.creator.customviews.filepreview.media

import android.view.View

interface VideoPlayerHelper : AudioPlayerHelper {
    /**
     * The view the video is drawn on; the caller adds it to its layout.
     */
    fun getVideoView(): View
}
