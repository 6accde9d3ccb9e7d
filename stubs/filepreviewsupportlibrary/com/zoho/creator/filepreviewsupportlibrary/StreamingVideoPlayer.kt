// Part of the stand-in for the optional file preview support library (see ExternalLibraryPreviewUtil).
package com.zoho.creator.filepreviewsupportlibrary

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper

/**
 * The streaming player with a surface that the video is drawn on.
 */
internal class StreamingVideoPlayer(context: Context, userAgent: String?) :
    StreamingAudioPlayer(context, userAgent), VideoPlayerHelper {

    private val surfaceView = SurfaceView(context)
    private var surfaceHolder: SurfaceHolder? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                mediaPlayer?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceHolder = null
                mediaPlayer?.setDisplay(null)
            }
        })
    }

    override fun initialize() {
        super.initialize()
        surfaceHolder?.let { mediaPlayer?.setDisplay(it) }
    }

    override fun getVideoView(): View {
        return surfaceView
    }
}
