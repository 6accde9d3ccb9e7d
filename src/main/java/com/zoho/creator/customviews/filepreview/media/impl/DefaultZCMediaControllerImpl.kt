/*
 * Connects a UIControllerView's buttons to a playback client and relays player state to listeners.
 * A Builder collects the client callback and the view. Construction wires the play/pause and
 * optional stop clicks straight to the callback. State codes pushed in are fanned out unchanged,
 * the total duration goes to a CustomSeekBarListener, and setCurrentRunningTime sends a seek back
 * to the client.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import android.view.View

import com.zoho.creator.customviews.filepreview.media.CustomSeekBarListener
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController

class DefaultZCMediaControllerImpl private constructor(builder: Builder): ZCMediaController {

    val uiControllerView: UIControllerView
    private val onStateChangeListenerList = ArrayList<OnMediaStateChangeListener>()
    private val customSeekBarListener: CustomSeekBarListener
    private val clientCallback: ZCMediaController.ClientCallback

    init {
        this.clientCallback = builder.clientCallback
        // build() without setUIControllerView() throws here, so a view is a precondition.
        this.uiControllerView = builder.uiControllerView ?: throw NullPointerException()
        // Receives this before construction ends; clientCallback and uiControllerView are assigned
        // above it, so that order must stay.
        this.customSeekBarListener = CustomSeekBarListener(this)
        setListeners()
    }

    class Builder(clientCallback: ZCMediaController.ClientCallback) {
        val clientCallback: ZCMediaController.ClientCallback
        internal var uiControllerView: UIControllerView? = null
            private set

        init {
            this.clientCallback = clientCallback
        }

        fun setUIControllerView(uiControllerView: UIControllerView): Builder {
            this.uiControllerView = uiControllerView
            return this
        }

        fun build(): DefaultZCMediaControllerImpl {
            return DefaultZCMediaControllerImpl(this)
        }
    }


    private fun setListeners() {
        uiControllerView.playOrPauseView.setOnClickListener { clientCallback.playOrPause() }
        // stopView may be null; then only play/pause is wired.
        uiControllerView.stopView?.setOnClickListener { clientCallback.stopPlayback() }
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        this.onStateChangeListenerList.add(onStateChangeListener)
    }


    /**
     * No filtering: every code, repeated ones included, is forwarded.
     */
    override fun setMediaPlayerState(state: Int) {
        notifyStateChangeToListeners(state)
    }

    override fun setTotalTime(totalTime: Long) {
        customSeekBarListener.setTotalRunningTime(totalTime)
    }

    /**
     * Routes a seek to the client; both media implementations treat it as milliseconds.
     */
    fun setCurrentRunningTime(currentTime: Long) {
        clientCallback.seekTo(currentTime)
    }

    fun notifyStateChangeToListeners(state: Int) {
        // Listeners run in registration order; one added twice is notified twice.
        for (onStateChangeListener in onStateChangeListenerList) {
            onStateChangeListener.onStateChange(state)
        }
    }
}
