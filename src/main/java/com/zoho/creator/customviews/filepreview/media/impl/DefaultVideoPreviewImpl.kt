/*
 * Plays a local video file in a VideoView that this class creates and hands out through
 * getVideoView() for the caller to lay out. playFromFile() attaches prepared, error and completion
 * handlers, sets the file URI and requests playback. Once the video is prepared, the duration and
 * a state code go to the controller, and FilePreviewListeners learn that loading finished.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.VideoView

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.customviews.filepreview.media.ZCMediaController

import java.io.File

internal class DefaultVideoPreviewImpl(mContext: Context) : ZCMediaController.ClientCallback, VideoPlayerHelper {

    private val videoView: VideoView
    private var zcMediaController: ZCMediaController? = null
    private val filePreviewListenerList = ArrayList<FilePreviewListener>()

    init {
        videoView = VideoView(mContext)
    }


    override fun getVideoView(): View {
        return videoView
    }

    override fun setUIControllerView(uiControllerView: UIControllerView) {
        setMediaController(uiControllerView)
    }

    override fun registerPlayerListener(filePreviewListener: FilePreviewListener) {
        filePreviewListenerList.add(filePreviewListener)
    }

    private fun setMediaController(uiControllerView: UIControllerView) {
        val controllerBuilder = DefaultZCMediaControllerImpl.Builder(this)
        controllerBuilder.setUIControllerView(uiControllerView)
        zcMediaController = controllerBuilder.build()
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        zcMediaController?.registerStateChangeListener(onStateChangeListener)
    }

    override fun playFromUrl(urlString: String, headers: Map<String, String>, isZCUrl: Boolean) {

    }

    override fun releaseMediaPlayer() {

    }

    override fun playFromFile(file: File) {
        // Handlers are attached before the URI is set, so the prepare that setVideoURI starts is
        // caught by onPrepared.
        setVideoViewListeners()
        videoView.setVideoURI(Uri.fromFile(file))
        // VideoView records this start request and begins playing once preparation finishes, which
        // is why onPrepared reports 2 rather than the 1 the audio path sends.
        videoView.start()
    }

    private fun setVideoViewListeners() {
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                zcMediaController?.setTotalTime(mediaPlayer.duration.toLong())
                zcMediaController?.setMediaPlayerState(2)
                notifyLoadCompleted()
            }
        })

        videoView.setOnErrorListener { mediaPlayer, i, i2 ->
            zcMediaController?.setMediaPlayerState(4)
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }

        videoView.setOnCompletionListener { mediaPlayer ->
            zcMediaController?.setMediaPlayerState(5)
        }
    }

    override fun playOrPause() {
        // If the view cannot pause, a click while playing falls to the else branch. There start()
        // is skipped because isPlaying is true, yet 2 is still reported.
        if (videoView.canPause() && videoView.isPlaying) {
            videoView.pause()
            zcMediaController?.setMediaPlayerState(4)
        } else {
            if (!videoView.isPlaying) {
                videoView.start()
            }
            zcMediaController?.setMediaPlayerState(2)
        }
    }

    override fun stopPlayback() {
        // stopPlayback releases VideoView's player, so playing again needs playFromFile() to set
        // the URI anew.
        videoView.stopPlayback()
        zcMediaController?.setMediaPlayerState(5)
    }

    override fun seekTo(time: Long) {
        // VideoView takes int milliseconds, so the Long is narrowed.
        videoView.seekTo(time.toInt())
    }

    private fun notifyLoadCompleted() {
        for (filePreviewListener in filePreviewListenerList) {
            filePreviewListener.onLoadCompleted()
        }
    }

    override fun initialize() {

    }
}
