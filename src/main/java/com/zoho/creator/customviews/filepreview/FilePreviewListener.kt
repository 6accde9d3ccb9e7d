package com.zoho.creator.customviews.filepreview

/**
 * Told by a player once its media is prepared and ready to play.
 */
interface FilePreviewListener {
    fun onLoadCompleted()
}
