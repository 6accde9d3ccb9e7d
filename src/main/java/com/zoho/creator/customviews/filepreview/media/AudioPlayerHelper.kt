package com.zoho.creator.customviews.filepreview.media

import com.zoho.creator.customviews.filepreview.FilePreviewListener

import java.io.File

/**
 * A media player driven by the controls of a [UIControllerView]. [initialize] comes first;
 * [setUIControllerView] before [registerStateChangeListener].
 */
interface AudioPlayerHelper {
    fun initialize()
    fun setUIControllerView(uiControllerView: UIControllerView)
    fun registerPlayerListener(filePreviewListener: FilePreviewListener)
    fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener)
    /**
     * Streams [urlString], sending [headers] with each request.
     */
    fun playFromUrl(urlString: String, headers: Map<String, String>, isZCUrl: Boolean)
    fun playFromFile(file: File)
    fun releaseMediaPlayer()
}
