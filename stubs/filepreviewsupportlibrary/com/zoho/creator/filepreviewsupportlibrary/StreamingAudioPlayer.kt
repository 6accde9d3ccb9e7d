// Part of the stand-in for the optional file preview support library (see ExternalLibraryPreviewUtil).
package com.zoho.creator.filepreviewsupportlibrary

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Xml

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController
import com.zoho.creator.customviews.filepreview.media.impl.DefaultZCMediaControllerImpl

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plays a file or a stream through MediaPlayer, driving the app's controls through
 * DefaultZCMediaControllerImpl. States sent: 1 prepared, 2 playing, 4 paused or failed,
 * 5 completed or stopped.
 */
internal open class StreamingAudioPlayer(context: Context, private val userAgent: String?) :
    AudioPlayerHelper, ZCMediaController.ClientCallback {

    protected val context: Context = context.applicationContext
    protected var mediaPlayer: MediaPlayer? = null
    private var mediaController: ZCMediaController? = null
    private val playerListeners = ArrayList<FilePreviewListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun initialize() {
        val player = MediaPlayer()
        player.setOnPreparedListener { preparedPlayer ->
            mediaController?.setTotalTime(preparedPlayer.duration.toLong())
            mediaController?.setMediaPlayerState(1)
            for (listener in playerListeners) {
                listener.onLoadCompleted()
            }
        }
        player.setOnCompletionListener { mediaController?.setMediaPlayerState(5) }
        player.setOnErrorListener { _, _, _ ->
            mediaController?.setMediaPlayerState(4)
            true
        }
        mediaPlayer = player
    }

    override fun setUIControllerView(uiControllerView: UIControllerView) {
        mediaController = DefaultZCMediaControllerImpl.Builder(this)
            .setUIControllerView(uiControllerView)
            .build()
    }

    override fun registerPlayerListener(filePreviewListener: FilePreviewListener) {
        playerListeners.add(filePreviewListener)
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        mediaController?.registerStateChangeListener(onStateChangeListener)
    }

    /**
     * A DASH manifest (served as application/dash+xml) is resolved to the media of its first
     * representation; any other answer is played as it is. Every request carries [headers] and
     * the user agent.
     */
    override fun playFromUrl(urlString: String, headers: Map<String, String>, isZCUrl: Boolean) {
        val requestHeaders = HashMap(headers)
        if (userAgent != null) {
            requestHeaders["User-Agent"] = userAgent
        }
        Thread {
            val mediaUrl = try {
                resolveMediaUrl(urlString, requestHeaders)
            } catch (e: IOException) {
                null
            } catch (e: XmlPullParserException) {
                null
            }
            mainHandler.post {
                val player = mediaPlayer ?: return@post
                if (mediaUrl == null) {
                    mediaController?.setMediaPlayerState(4)
                    return@post
                }
                try {
                    player.setDataSource(context, Uri.parse(mediaUrl), requestHeaders)
                    player.prepareAsync()
                } catch (e: IOException) {
                    mediaController?.setMediaPlayerState(4)
                } catch (e: IllegalArgumentException) {
                    mediaController?.setMediaPlayerState(4)
                }
            }
        }.start()
    }

    override fun playFromFile(file: File) {
        val player = mediaPlayer ?: return
        try {
            player.setDataSource(context, Uri.fromFile(file))
            player.prepareAsync()
        } catch (e: IOException) {
            mediaController?.setMediaPlayerState(4)
        } catch (e: IllegalArgumentException) {
            mediaController?.setMediaPlayerState(4)
        }
    }

    override fun releaseMediaPlayer() {
        mediaController = null
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun playOrPause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            mediaController?.setMediaPlayerState(4)
        } else {
            player.start()
            mediaController?.setMediaPlayerState(2)
        }
    }

    override fun seekTo(timeInMillis: Long) {
        mediaPlayer?.seekTo(timeInMillis.toInt())
    }

    override fun stopPlayback() {
        mediaPlayer?.stop()
        mediaController?.setMediaPlayerState(5)
    }

    companion object {

        private fun resolveMediaUrl(urlString: String, headers: Map<String, String>): String {
            val connection = URL(urlString).openConnection() as HttpURLConnection
            try {
                for ((name, value) in headers) {
                    connection.setRequestProperty(name, value)
                }
                val responseCode = connection.responseCode
                if (responseCode !in 200..299) {
                    throw IOException("HTTP $responseCode for $urlString")
                }
                if (connection.contentType?.startsWith("application/dash+xml") != true) {
                    return urlString
                }
                return connection.inputStream.use { firstRepresentationUrl(it, urlString) }
                    ?: throw IOException("No media in the manifest $urlString")
            } finally {
                connection.disconnect()
            }
        }

        /**
         * The URL of the first Representation of a DASH manifest: its BaseURL, resolved against
         * the BaseURLs of the enclosing elements and the manifest's own URL. Null when the
         * representation names no media file of its own (segment lists and templates are not
         * read).
         */
        private fun firstRepresentationUrl(input: InputStream, manifestUrl: String): String? {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
            parser.setInput(input, null)
            var base = manifestUrl
            // The base URL in force outside each open element, restored when it closes.
            val outerBases = ArrayList<String>()
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.name == "BaseURL") {
                        // A BaseURL sets the base of the element that holds it; nextText leaves
                        // the parser on its end tag.
                        base = URL(URL(base), parser.nextText().trim()).toString()
                    } else {
                        outerBases.add(base)
                    }
                } else if (event == XmlPullParser.END_TAG && parser.name != "BaseURL") {
                    if (parser.name == "Representation") {
                        return if (base != manifestUrl) base else null
                    }
                    base = outerBases.removeAt(outerBases.size - 1)
                }
                event = parser.next()
            }
            return null
        }
    }
}
