/*
 * Plays a local audio file through one Android MediaPlayer and reports its progress to a media
 * controller and to load listeners. initialize() must run first to create the player and hook its
 * prepared, error and completion events. playFromFile() then prepares the file asynchronously, and
 * onPrepared sends the duration and a state code to the controller before notifying the
 * FilePreviewListeners. The controller's buttons call playOrPause() and stopPlayback() back here.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController

import java.io.File
import java.io.IOException

internal class DefaultAudioPreviewImpl(mContext: Context) : AudioPlayerHelper, ZCMediaController.ClientCallback {

    /**
     * Holds the application context, so this object keeps no reference to the Activity or view
     * context passed in.
     */
    private val context: Context
    /**
     * Null before initialize() and after releaseMediaPlayer(); each method checks it, so calls
     * made outside that window are ignored.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Built by setUIControllerView(). All updates go through ?., so state and duration are dropped
     * while it is null, and state-change listeners offered before it exists are lost.
     */
    private var zcMediaController: ZCMediaController? = null
    private val filePreviewListenerList = ArrayList<FilePreviewListener>()

    init {
        this.context = mContext.applicationContext
    }

    override fun initialize() {
        val mediaplayer = MediaPlayer()
        val myMediaPlayerListener = MyMediaPlayerListener()
        mediaplayer.setOnPreparedListener(myMediaPlayerListener)
        mediaplayer.setOnErrorListener(myMediaPlayerListener)
        mediaplayer.setOnCompletionListener(myMediaPlayerListener)
        mediaPlayer = mediaplayer
    }

    override fun setUIControllerView(uiControllerView: UIControllerView) {
        setMediaController(uiControllerView)
    }

    override fun registerPlayerListener(filePreviewListener: FilePreviewListener) {
        filePreviewListenerList.add(filePreviewListener)
    }

    override fun playFromUrl(urlString: String, headers: Map<String, String>, isZCUrl: Boolean) {

    }

    override fun playFromFile(file: File) {
        // IllegalArgumentException and IOException from setDataSource are printed and swallowed,
        // so an unreadable file leaves the player unprepared and no listener is told.
        try {
            val mediaPlayer = this.mediaPlayer ?: return
            val uri = Uri.fromFile(file)
            setDataSource(mediaPlayer, uri)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setMediaController(uiControllerView: UIControllerView) {
        // Each call builds a new controller, replacing the previous one together with the state
        // listeners registered on it.
        val builder = DefaultZCMediaControllerImpl.Builder(this)
        builder.setUIControllerView(uiControllerView)
        zcMediaController = builder.build()
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        zcMediaController?.registerStateChangeListener(onStateChangeListener)
    }

    private fun setDataSource(mediaPlayer: MediaPlayer, uri: Uri) {
        // API 21 and later describe the output with AudioAttributes mapped from the music stream;
        // older versions set the stream type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            mediaPlayer.setAudioAttributes(audioAttributes)
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        mediaPlayer.setDataSource(context, uri)
        // Returns at once; the player is ready for start() only after onPrepared fires.
        mediaPlayer.prepareAsync()
    }

    override fun releaseMediaPlayer() {
        zcMediaController = null
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun playOrPause() {
        val mediaPlayer = this.mediaPlayer ?: return

        // Toggles on isPlaying. While playing it pauses and reports 4; in any other state,
        // including after completion, it starts and reports 2.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            zcMediaController?.setMediaPlayerState(4)
        } else {
            mediaPlayer.start()
            zcMediaController?.setMediaPlayerState(2)
        }
    }

    override fun stopPlayback() {
        // After stop(), the player must be prepared again before start() can succeed.
        mediaPlayer?.stop()
        zcMediaController?.setMediaPlayerState(5)
    }

    override fun seekTo(time: Long) {

        // API 26 and later seek to the nearest sync point at or before time; older versions take
        // int milliseconds, so time is narrowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer?.seekTo(time, MediaPlayer.SEEK_PREVIOUS_SYNC)
        } else {
            mediaPlayer?.seekTo(time.toInt())
        }
    }

    private fun notifyLoadCompleted() {
        for (filePreviewListener in filePreviewListenerList) {
            filePreviewListener.onLoadCompleted()
        }
    }

    private inner class MyMediaPlayerListener : MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

        override fun onPrepared(mediaPlayer: MediaPlayer) {

            zcMediaController?.setTotalTime(mediaPlayer.duration.toLong())
            zcMediaController?.setMediaPlayerState(1)
            notifyLoadCompleted()
        }

        override fun onError(mediaPlayer: MediaPlayer, i: Int, i2: Int): Boolean {

            zcMediaController?.setMediaPlayerState(4)
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // onCompletion.
            return true
        }

        override fun onCompletion(mediaPlayer: MediaPlayer) {

            zcMediaController?.setMediaPlayerState(5)
        }

        override fun onSeekComplete(mediaPlayer: MediaPlayer) {

            zcMediaController?.setMediaPlayerState(5)
        }
    }
}
