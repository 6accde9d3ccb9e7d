/*
 * Groups the views of a media control strip. It is built through a fluent Builder whose setters
 * each return the builder for chaining.
 */
package com.zoho.creator.customviews.filepreview.media

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

/**
 * The four required views are read with !!, so construction throws NullPointerException if any of
 * them was not set. Only the stop view may be absent.
 */
class UIControllerView(builder: Builder) {
    val increasingTextView: TextView = builder.increasingTextView!!
    val decreasingTextView: TextView = builder.decreasingTextView!!
    val seekBar: SeekBar = builder.seekBar!!
    val playOrPauseView: View = builder.playOrPauseView!!
    val stopView: View? = builder.stopView

    class Builder {
        /**
         * These fields can be read within the module but written only through the setters below.
         */
        internal var increasingTextView: TextView? = null
            private set
        internal var decreasingTextView: TextView? = null
            private set
        internal var seekBar: SeekBar? = null
            private set
        internal var playOrPauseView: View? = null
            private set
        internal var stopView: View? = null
            private set
        fun setIncreasingTextView(increasingTextView: TextView): Builder {
            this.increasingTextView = increasingTextView
            return this
        }

        fun setDecreasingTextView(decreasingTextView: TextView): Builder {
            this.decreasingTextView = decreasingTextView
            return this
        }

        fun setSeekBar(seekBar: SeekBar): Builder {
            this.seekBar = seekBar
            return this
        }

        fun setPlayPauseView(playPauseView: View): Builder {
            this.playOrPauseView = playPauseView
            return this
        }

        fun setStopView(stopView: View): Builder {
            this.stopView = stopView
            return this
        }

        /**
         * Required views are checked inside the UIControllerView constructor, not here.
         */
        fun build(): UIControllerView {
            return UIControllerView(this)
        }
    }
}
