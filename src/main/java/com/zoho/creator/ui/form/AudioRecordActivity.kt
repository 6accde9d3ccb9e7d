/*
 * Records audio for a form's audio field in segments, joins them into one target file and hands
 * the result back to the form. onCreate reads the field, its form-side layout and the time limit
 * from the intent, and wires the record, pause/resume and stop buttons. StartRecordTask opens a
 * fresh MediaRecorder into one cache file, and PauseRecordTask stops it, appends that segment to
 * the target file and, on a final stop, starts the background upload. Both run as AsyncTasks in
 * the order they are executed, while SeekBarForRecording ticks on the main-thread handler to count
 * down the limit and ends the recording when it runs out. The flags pause, stop and
 * isStopRecordingCalled are shared by the button handlers, the ticker and the tasks.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class AudioRecordActivity : ZCBaseActivity() {
    private lateinit var durationTimerTextView: ZCCustomTextView
    /**
     * The views from fieldValueBeforeSelect to decreasingTimerFormLayout belong to the form's
     * field layout, not to this screen. onCreate looks them up there, and a stop switches them to
     * the playback state.
     */
    var fieldValueBeforeSelect: RelativeLayout? = null
        private set
    var playBackLayout: LinearLayout? = null
        private set
    var playBackLayoutContainer: LinearLayout? = null
        private set
    var decreasingTimerFormLayout: ZCCustomTextView? = null
        private set
    var pauseOrRecordTextview: ZCCustomTextView? = null
        private set

    var seekBarForRecording: SeekBarForRecording? = null
        private set
    var recordBtnLayout: LinearLayout? = null
        private set
    private var zcApp: ZCApplication? = null
    /**
     * Path of the file that collects every segment. Recording only starts when it is set, and each
     * PauseRecordTask appends into it.
     */
    private var targetFile: String? = null
    var fileName: String? = null
    val handler = Handler()
    /**
     * Set once recording is stopped, or when back leaves the screen while idle. After that, record
     * and resume taps do nothing.
     */
    var isStopRecordingCalled = false
        private set
    /**
     * True while the microphone is recording and false while paused. The ticker reposts itself
     * only while this is true and stop is false.
     */
    internal var pause = false
    /**
     * Starts true, so back leaves at once before any recording. A record or pause tap clears it,
     * and stopRecording or the time limit sets it again.
     */
    var stop = true
    var increasecount = 0
    /**
     * Whole seconds recorded since the last start. It is shown as remaining time during recording
     * and written to the form as elapsed time at the stop.
     */
    var decreasecount = 0
    /**
     * Limit in milliseconds from RECORD_DURATION. When that extra is absent this stays 0, so the
     * first tick (pro reaching 100) already meets pro >= duration and ends the recording.
     */
    var duration = 0
    private var zcFieldLayout: ZCFieldlLayoutAndroid? = null
    var zcField: ZCField? = null

    /**
     * Replaced by each StartRecordTask and released by the next PauseRecordTask, so each segment
     * has its own recorder.
     */
    private var mMediaRecorder: MediaRecorder? = null

    /**
     * pro counts elapsed milliseconds in steps of 100 per tick and is compared against duration.
     * tmp counts ticks within the current second, from 0 to 9.
     */
    var pro: Int = 0
    var tmp: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, onCreate returns before reading the application, the intent or
        // the field objects, so none of the views or fields below are set.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        zcApp = ZOHOCreator.currentApplication
        ZCBaseUtil.setTheme(zcApp!!.themeColor, this)
        setContentView(R.layout.activity_audio_record)
        val toolbar = findViewById(R.id.toolBarAudioRecord) as Toolbar
        val audioTitle = ""

        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, audioTitle)
        setListenerForToolbarButtons(toolbar)
        val actionBarTitle = toolbar.findViewById(R.id.actionBarTitle) as ZCCustomTextView
        actionBarTitle.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        actionBarTitle.setText(resources.getString(R.string.ui_label_audio))

        if (intent.hasExtra("AUDIO_TITLE")) {
            val extra = intent.extras!!
            extra.getString("AUDIO_TITLE")
        }
        if (intent.hasExtra("RECORD_DURATION")) {
            val extra = intent
            duration = extra.getIntExtra("RECORD_DURATION", 0)

        }
        if (intent.hasExtra("AUDIO_TARGET_FILE")) {
            val extra = intent.extras!!
            targetFile = extra.getString("AUDIO_TARGET_FILE")
        }
        if (intent.hasExtra("AUDIO_FILE_NAME")) {
            val extra = intent.extras!!
            fileName = extra.getString("AUDIO_FILE_NAME")
        }
        var fieldID: String? = ""
        if (intent.hasExtra("AUDIO_FIELD_ID")) {
            val extra = intent.extras!!
            fieldID = extra.getString("AUDIO_FIELD_ID")
        }

        // The field and its form layout are shared as user objects keyed by the field ID; for
        // example, ID 12 looks up AUDIO_FIELD_OBJECT12. The non-null casts fail if either lookup
        // returns null.
        zcField = ZCBaseUtil.getUserObject("AUDIO_FIELD_OBJECT$fieldID") as ZCField
        zcFieldLayout = ZCBaseUtil.getUserObject("AUDIO_FIELD_LAYOUT$fieldID") as ZCFieldlLayoutAndroid

        val toolTipType = intent.getIntExtra("Tooltip_Type", 0)
        val tv: ZCCustomTextView
        if (toolTipType == 1) {//display tooltip message
            tv = findViewById(R.id.ToolTipTextView) as ZCCustomTextView
            tv.visibility = View.VISIBLE

            // The padding is 10 dp on the left and 5 dp on the other sides, converted by the
            // display density; at density 2.0 that is 20 px and 10 px.
            val scale = resources.displayMetrics.density
            val size = (5 * scale).toInt()
            val size1 = (10 * scale).toInt()
            tv.setPadding(size1, size, size, size)
            tv.setBackgroundColor(Color.parseColor("#707070"))
            tv.text = intent.getStringExtra("Tooltip_Message")
            tv.setTextColor(Color.parseColor("#FFFFFF"))
        }
        toolbar.setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })


        fieldValueBeforeSelect = zcFieldLayout!!.findViewById(R.id.fieldValueBeforeSelect) as RelativeLayout
        playBackLayout = zcFieldLayout!!.findViewById(R.id.playBackLayout) as LinearLayout
        playBackLayoutContainer = zcFieldLayout!!.findViewById(R.id.playBackLayoutContainer) as LinearLayout
        decreasingTimerFormLayout = zcFieldLayout!!.findViewById(R.id.durationTextview) as ZCCustomTextView
        durationTimerTextView = findViewById(R.id.durationTimerTextView) as ZCCustomTextView
        // Shows the full limit before recording as minutes and whole seconds. For example, 90000
        // ms gives 1 minute and 90 - 60 = 30 seconds, plus whatever the rounding helper adds for
        // the 0 leftover milliseconds.
        durationTimerTextView.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration.toLong()), TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration.toLong())) + ZCBaseUtil.roundOffValueToSecondsFromMilliseconds((TimeUnit.MILLISECONDS.toMillis(duration.toLong()) % 1000).toInt())))

        val pauseBtnLayout = findViewById(R.id.pauseBtnLayout) as LinearLayout
        val stopButtonLayout = findViewById(R.id.stopButtonLayout) as LinearLayout
        recordBtnLayout = findViewById(R.id.recordBtnLayout) as LinearLayout
        val recordingStateLayout = findViewById(R.id.recordingStateLayout) as LinearLayout
        pauseOrRecordTextview = findViewById(R.id.pauseOrRecordTextview) as ZCCustomTextView
        // The ticker writes the countdown into this screen's timer view.
        seekBarForRecording = SeekBarForRecording(durationTimerTextView)

        recordBtnLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                zcFieldLayout!!.exitAlertInZCFieldLayoutAndroid = true
                if (isStopRecordingCalled) {
                    return
                }
                // When this check fails, nothing starts here. onRequestPermissionsResult replays
                // this click once request code 1 comes back with every entry granted.
                if (AppPermissionsUtil.checkAppPermission(this@AudioRecordActivity, null, 101, 1, true)) {
                    if (zcField != null && targetFile != null) {
                        recordBtnLayout!!.visibility = View.GONE
                        recordingStateLayout.visibility = View.VISIBLE
                        // The record value is pointed at the target file and marked selected
                        // before any audio exists, so the form holds the file reference when this
                        // screen returns.
                        zcField!!.getRecordValue()!!.setFilePath(targetFile!!)
                        zcField!!.getRecordValue()!!.isFileSelected = true
                        zcField!!.getRecordValue()!!.fileName = fileName

                        // pause = true marks recording as active, and the counters restart from
                        // zero for the new session.
                        pause = true
                        pro = 0
                        decreasecount = 0
                        increasecount = 0
                        StartRecordTask().execute()
                    }
                    stop = false
                    // Removing any pending tick before posting keeps a single tick chain running,
                    // however often the buttons are tapped.
                    if (seekBarForRecording != null) {
                        seekBarForRecording!!.removeCallBacksAndStart()
                    }
                }
            }
        })

        pauseBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // pause false means paused, so this branch resumes. A new segment starts in the
                // same temporary file, which the earlier PauseRecordTask has already appended,
                // because both tasks run in order.
                if (pause == false) {
                    if (isStopRecordingCalled) {
                        return
                    }
                    pauseBtnLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.audio_pause_btn_bg))
                    pauseOrRecordTextview!!.text = resources.getString(R.string.ui_label_pause)
                    pause = true
                    StartRecordTask().execute()
                } else {
                    // Pausing stops the current segment and appends it to the target file. stop is
                    // false here, so that task does not upload.
                    pauseBtnLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.audio_record_btn_bg))
                    pauseOrRecordTextview!!.text = resources.getString(R.string.ui_label_record)
                    pause = false
                    PauseRecordTask().execute()
                }
                stop = false
                // After a pause the ticker runs once, adding 100 ms to pro, then stops reposting
                // because pause is false.
                if (seekBarForRecording != null) {
                    seekBarForRecording!!.removeCallBacksAndStart()
                }
            }
        })

        stopButtonLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                stopRecording()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied entry blocks the replay. An empty grantResults array leaves the flag true.
        var allPermissionsGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false
                break
            }
        }

        if (requestCode == 1 && allPermissionsGranted) {
            recordBtnLayout!!.performClick()
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineModeEnabled: Boolean, isOnlineModeEnabled: Boolean) {}

    override fun onBackPressed() {
        // While a session is open (stop false), back only asks for confirmation. The positive
        // button runs stopRecording, which sets the result and finishes; otherwise the screen
        // closes without setting a result.
        if (stop == false) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", resources.getString(R.string.form_audiofield_message_doyouwanttostoprecording), resources.getString(R.string.ui_label_ok))


            val alertDialogForStopRecording = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)

            alertDialogForStopRecording.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    stopRecording()
                    alertDialog.dismiss()
                }
            })

        } else {
            isStopRecordingCalled = true
            super.onBackPressed()
        }
    }


    /**
     * Every segment uses this same cache path, so each new recorder overwrites the previous
     * segment after it was appended.
     */
    fun getTemporaryFileName(): String {
        val outFile = File(cacheDir, "tmprecord")
        return outFile.absolutePath
    }

    private fun appendToFile(targetFile: String, tmpFile: String) {
        ZCFormUtil.appendAudioFiles(targetFile, tmpFile)
    }

    /**
     * Builds a new MPEG-4/AAC recorder writing to the temporary file and starts it off the main
     * thread. An IOException from prepare or start is returned and only printed in onPostExecute.
     */
    inner class StartRecordTask : AsyncTask<Any, Void, Exception>() {
        @SuppressLint("NewApi")
        override fun doInBackground(vararg `object`: Any): Exception? {
            mMediaRecorder = MediaRecorder()
            mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
            mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mMediaRecorder!!.setOutputFile(getTemporaryFileName())
            mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            try {
                mMediaRecorder!!.prepare()
                mMediaRecorder!!.start()
            } catch (e: IOException) {
                return e
            }

            return null
        }

        override fun onPostExecute(e: Exception?) {
            super.onPostExecute(e)
            e?.printStackTrace()
        }
    }

    inner class PauseRecordTask : AsyncTask<Any, Void, Exception>() {
        // Whether this task ends the recording, as it was when the task was made; a stop tapped
        // while a pause's task runs uploads on its own.
        private val isFinalStop = stop

        override fun doInBackground(vararg `object`: Any): Exception? {
            var ex: Exception? = null
            try {
                // stop() throws if the segment recorded no valid data. In that case the catch
                // below skips appending that segment, and the recorder is released either way.
                mMediaRecorder!!.stop()
            } catch (e: Exception) {
                ex = e
                e.printStackTrace()
            } finally {
                mMediaRecorder?.release()
            }

            // The recorded chunk is appended to the target file only when stopping succeeded
            if (ex == null) {
                appendToFile(targetFile!!, getTemporaryFileName())
            }
            // The upload starts only after the append above in the same task, so it sees the
            // target file with the last segment included.
            if (isFinalStop) {
                ZCForm.initiateBackgroundFileUpload(zcField!!.getRecordValue()!!, zcFieldLayout!!.fragment.loadedForm!!, ZCBaseUtil.isNetworkAvailable(this@AudioRecordActivity))
            }
            return ex
        }

        override fun onPostExecute(e: Exception?) {
            super.onPostExecute(e)
            e?.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (seekBarForRecording != null) {
            seekBarForRecording!!.removeCallBacks()
        }
        // A recording still open when the screen goes lets the microphone go, after the
        // recorder's own tasks on the same serial executor.
        if (!stop) {
            AsyncTask.execute { mMediaRecorder?.release() }
        }
    }

    /**
     * Ends the session from the stop button or the back dialog. It blocks further taps, either
     * finishes the last segment or only uploads, writes the elapsed time into the form, switches
     * the form to playback and returns RESULT_OK with the field ID.
     */
    private fun stopRecording() {
        isStopRecordingCalled = true
        stop = true

        // The pause label is shown only while recording is active. A paused recording has already
        // appended its last segment, so it needs no extra stop, only the upload, after that
        // segment on the same serial executor.
        if (pauseOrRecordTextview!!.text == getString(R.string.ui_label_pause)) {
            pause = false
            // stop was set just above, so this task is built as a final stop and uploads after
            // appending.
            PauseRecordTask().execute()
        } else {
            AsyncTask.execute { ZCForm.initiateBackgroundFileUpload(zcField!!.getRecordValue()!!, zcFieldLayout!!.fragment.loadedForm!!, ZCBaseUtil.isNetworkAvailable(this@AudioRecordActivity)) }
        }

        // Elapsed time as m:ss; for example, decreasecount 75 gives 75000 ms, 1 minute and 75 - 60
        // = 15 seconds, so 1:15.
        val str = String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes((decreasecount * 1000).toLong()), TimeUnit.MILLISECONDS.toSeconds((decreasecount * 1000).toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((decreasecount * 1000).toLong())))
        decreasingTimerFormLayout!!.text = str
        pro = 0
        decreasecount = 0
        increasecount = 0

        fieldValueBeforeSelect!!.visibility = View.GONE
        playBackLayout!!.visibility = View.VISIBLE
        playBackLayoutContainer!!.visibility = View.VISIBLE

        val data = Intent()

        // The caller gets back the same field ID it sent, or an empty string when the intent had
        // none.
        val fieldID: String?
        if (intent.hasExtra("AUDIO_FIELD_ID")) {
            val extra = intent.extras!!
            fieldID	 = extra.getString("AUDIO_FIELD_ID")
        } else {
            fieldID =	""
        }
        data.putExtra("AUDIO_FIELD_ID", fieldID)

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The toolbar's back/cancel area acts like the back button, including the stop confirmation.
     */
    private fun setListenerForToolbarButtons(toolBar: Toolbar?) {
        if (toolBar != null) {
            val backCancelActionLayout = toolBar.findViewById(R.id.backCancelActionLayout) as RelativeLayout
            backCancelActionLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * Drives the countdown with one Runnable on the activity's main-thread handler. The given
     * TextView gets the remaining time once per second.
     */
    inner class SeekBarForRecording(dValue: TextView?) {
        // Ticks every 100 ms while recording; updates the remaining time once per second
        private val durationTimerThread = object : Runnable {
            override fun run() {
                    pro += 100
                    tmp++

                    if (tmp == 10) {
                        tmp = 0
                        increasecount++
                        decreasecount++

                        val str: String
                        // Remaining time is duration minus whole seconds recorded; with duration
                        // 60000, after 5 seconds that is 55000 ms, shown as 0:55.
                        str = String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes((duration.toLong()) - (decreasecount * 1000)), TimeUnit.MILLISECONDS.toSeconds((duration.toLong()) - (decreasecount * 1000)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((duration.toLong()) - (decreasecount * 1000))))
                        dValue!!.text = str
                    }

                    // The next tick is posted before the limit check, so the tick that reaches the
                    // limit still queues one more. That later tick finds stop true and does not
                    // repost.
                    if (!stop && pause) {
                        handler.postDelayed(this, 100)
                    }

                    // Reaching the limit ends the session like stopRecording does. stop is set
                    // before PauseRecordTask is built, so that task also uploads.
                    if (pro >= duration) {
                        stop = true
                        PauseRecordTask().execute()
                        increasecount = 0
                        tmp = 0
                        pro = 0

                        fieldValueBeforeSelect!!.visibility = View.GONE
                        playBackLayout!!.visibility = View.VISIBLE
                        playBackLayoutContainer!!.visibility = View.VISIBLE

                        // The form shows the elapsed whole seconds; after 30 full seconds, that is
                        // 0:30.
                        decreasingTimerFormLayout!!.text = String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes((decreasecount * 1000).toLong()), TimeUnit.MILLISECONDS.toSeconds((decreasecount * 1000).toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((decreasecount * 1000).toLong())))
                        decreasecount = 0

                        val data = Intent()
                        var fieldID: String?
                        if (intent.hasExtra("AUDIO_FIELD_ID")) {
                            val extra = intent.extras!!
                            fieldID	 = extra.getString("AUDIO_FIELD_ID")
                        } else {
                            fieldID =	""
                        }
                        data.putExtra("AUDIO_FIELD_ID", fieldID)

                        setResult(Activity.RESULT_OK, data)
                        // finish leads to onDestroy, which removes any tick still pending on the
                        // handler.
                        finish()

                    }

                    // Once stopped, each later tick marks the field's file as selected again and
                    // clears the second counters.
                    if (stop) {
                        zcField!!.getRecordValue()!!.isFileSelected = true
                        zcField!!.getRecordValue()!!.fileName = fileName
                        increasecount = 0
                        decreasecount = 0

                    }
            }
        }

        fun removeCallBacksAndStart() {
            // Removing first leaves at most one pending post of this runnable.
            handler.removeCallbacks(durationTimerThread)
            handler.post(durationTimerThread)
        }

        fun removeCallBacks() {
            // Called from onDestroy, so no tick touches the views or the field after the screen is
            // gone.
            handler.removeCallbacks(durationTimerThread)
        }
    }
}
