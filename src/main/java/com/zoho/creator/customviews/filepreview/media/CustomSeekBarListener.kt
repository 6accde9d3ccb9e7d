/*
 * Drives a media seek bar and its two time labels from a main-thread timer that ticks every 100 ms
 * while the controller reports the playing state. The listener registers with the controller at
 * construction and then hears both player state changes and seek bar moves. One seek bar step
 * equals 100 ms, which keeps progress and elapsed time in step. User drags are sent back to the
 * controller as a new running time.
 */
package com.zoho.creator.customviews.filepreview.media

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar

import com.zoho.creator.customviews.filepreview.media.impl.DefaultZCMediaControllerImpl

import java.util.concurrent.TimeUnit

internal class CustomSeekBarListener(private val zcMediaController: DefaultZCMediaControllerImpl): OnMediaStateChangeListener,
    SeekBar.OnSeekBarChangeListener {
    private var currentRunningTime = 0L
    private var totalRunningTime = 0L
    private var progress = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This stays 0 until setTotalRunningTime runs. That call must come before playback, or the
     * first tick resets everything.
     */
    private var maxSeekBarProgress = (totalRunningTime / 100).toInt()
    // Player state code: 1 is the reset state, 2 is playing, 5 is completed
    private var currentState: Int = 1
    /**
     * Milliseconds since the labels were last refreshed, so the labels update once every 10 ticks.
     */
    private var tempRunningTime = 0
    private val runnable = object : Runnable {
        override fun run() {
            progress++
            currentRunningTime += 100L
            tempRunningTime += 100L.toInt()
            if (tempRunningTime/ 1000 >= 1) {
                tempRunningTime = 0
                changeTimeInUI()
            }
            // The tick re-posts itself only while playing and short of the end, so leaving state 2
            // stops the loop after the current tick.
            if (currentState == 2 && progress < maxSeekBarProgress) {
                callRunnableDelayed()
            }
            // At the end, or once state 5 is seen, everything returns to state 1. The labels then
            // show 0:00 elapsed and the full time left.
            if (progress >= maxSeekBarProgress || currentState == 5) {
                resetState()
                changeTimeInUI()
            }
            updateProgress()
        }
    }

    init {
        zcMediaController.registerStateChangeListener(this)
        zcMediaController.uiControllerView.seekBar.setOnSeekBarChangeListener(this)
    }

    fun setTotalRunningTime(totalRunningTime: Long) {
        this.totalRunningTime = totalRunningTime
        // For example, a total of 65,000 ms gives a seek bar max of 650 steps.
        maxSeekBarProgress = (totalRunningTime / 100).toInt()
        zcMediaController.uiControllerView.seekBar.max = maxSeekBarProgress
        changeTimeInUI()
    }

    private fun callRunnableDelayed() {
        handler.postDelayed(runnable, 100)
    }

    private fun resetState() {
        progress = 0
        currentRunningTime = 0
        tempRunningTime = 0
        currentState = 1
        zcMediaController.setMediaPlayerState(1)
    }

    private fun changeTimeInUI() {
        zcMediaController.uiControllerView.increasingTextView.text = getTimeFormattedString(currentRunningTime)
        zcMediaController.uiControllerView.decreasingTextView.text = getTimeFormattedString(totalRunningTime - currentRunningTime)
    }

    private fun updateProgress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            zcMediaController.uiControllerView.seekBar.setProgress(progress, true)
        } else {
            zcMediaController.uiControllerView.seekBar.progress = progress
        }
    }
    override fun onStateChange(state: Int) {
        when (state) {
            2 -> {
                // Entering state 2 clears any pending tick before posting a new one, so only one
                // timer chain runs.
                if (currentState != 2) {
                    currentState = state
                    handler.removeCallbacks(runnable)
                    handler.post(runnable)
                }
            }
            5 -> {
                // State 5 while idle resets at once. While playing, the reset is left to the next
                // tick, which sees state 5.
                if (currentState != 2) {
                    currentState = state
                    resetState()
                    changeTimeInUI()
                    updateProgress()
                }
            }
        }
        if (currentState != 2 && state == 2) {
            currentState = state
            handler.post(runnable)
        } else {
            currentState = state
        }
        currentState = state
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.progress = progress
        // Progress is turned back into milliseconds. Only user drags go to the controller, because
        // the timer's own setProgress calls arrive with fromUser false.
        currentRunningTime = (progress * 100).toLong()
        if (fromUser) {
            zcMediaController.setCurrentRunningTime(currentRunningTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    companion object {
        /**
         * Formats milliseconds as m:ss, or as h:mm:ss from one hour up: 65,000 gives 1:05 and
         * 3,725,000 gives 1:02:05.
         */
        private fun getTimeFormattedString(timeInMillis: Long) : String {
            val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(hours)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
            return if (hours > 0L) {
                String.format("%01d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%01d:%02d", minutes, seconds)
            }
        }
    }
}
