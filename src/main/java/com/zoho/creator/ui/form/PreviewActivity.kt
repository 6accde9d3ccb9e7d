/*
 * Shows a preview of a scanned value or a captured photo for a form field and reports the user's
 * choice back through the activity result. onCreate reads the scan result, field id, preview
 * duration and onload flag from intent extras. It then looks up the record value stored under the
 * field id and shows either the image or the text container, depending on the field type. A
 * nonzero duration starts a countdown that returns the result without input, while the toolbar's
 * set and retake buttons end the screen sooner. Every exit sets RESULT_OK with FIELD_ID and
 * IS_ONLOAD_PERVIEW, retake adds IS_RETAKE, and the photo set path omits SCAN_RESULT.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class PreviewActivity : ZCBaseActivity() {

    private var scanResult: String? = null
    private var titleTextView: ZCCustomTextView?  = null
    private var fieldValue: ZCCustomTextView? = null
    private var preViewImageViewContainer: LinearLayout? = null
    private var preViewTextViewContainer: RelativeLayout? = null
    private var preViewImageView: ImageView? = null
    private var bitMap: Bitmap? = null
    /**
     * In seconds; 0 means no countdown runs and the secondary title row stays hidden.
     */
    private var preViewDuration: Int = 0
    private var secondaryTitle: ZCCustomTextView? = null
    private var secondaryTitleLayout: LinearLayout?  = null
    /**
     * Chooses photo or value wording for each countdown label; set in onCreate from the field type
     * and false until then.
     */
    private var isCaptureTitle = false
    private var isOnloadPreview : Boolean = false
    private var secondaryTitleString : String = ""
    private var zcField: ZCField? = null
    private var fieldId: String?  = null
    /**
     * Kept so onDestroy can cancel it; an uncancelled timer would keep ticking and could call
     * returnScanResult after the activity is gone.
     */
    private var previewCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1f)

        // When this returns true, onCreate stops before any layout is set or any extra is read.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
            return
        }

        // Throws if no current application is set.
        val application = ZOHOCreator.currentApplication!!


        ZCBaseUtil.setTheme(application.themeColor, this)
        setContentView(R.layout.activity_preview)
        val toolBar = findViewById<View>(R.id.toolBar) as Toolbar
        toolBar.setTitle("")
        setSupportActionBar(toolBar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 2, "")

        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(false)
        getSupportActionBar()!!.setDisplayShowCustomEnabled(true)
        getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
        getSupportActionBar()!!.setDisplayUseLogoEnabled(false)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(false)
        titleTextView = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView




        // Each extra is read only when present, so a missing key leaves the field at null or 0.
        if(intent.hasExtra("SCAN_RESULT")){
            scanResult = getIntent().getExtras()!!.getString("SCAN_RESULT")
        }

        if(intent.hasExtra("FIELD_ID")){
            fieldId = getIntent().getExtras()!!.getString("FIELD_ID")
        }

        if(intent.hasExtra("PREVIEW_DURATION")){
            preViewDuration = getIntent().getIntExtra("PREVIEW_DURATION", 0)
        }

        // Every result intent below uses this same spelling of the key, so the caller must match
        // it exactly.
        isOnloadPreview = getIntent().getBooleanExtra("IS_ONLOAD_PERVIEW", false)

        fieldValue = findViewById<View>(R.id.fieldVaue) as ZCCustomTextView
        preViewImageViewContainer = findViewById<View>(R.id.preViewImageViewContainer) as LinearLayout
        preViewTextViewContainer = findViewById<View>(R.id.preViewTextViewContainer) as RelativeLayout
        preViewImageView = findViewById<View>(R.id.preViewImageView) as ImageView
        secondaryTitle = findViewById<View>(R.id.secondaryTitle) as ZCCustomTextView
        secondaryTitle!!.setIsFixedFontSize(true)
        secondaryTitleLayout = findViewById<View>(R.id.secondaryTitleLayout) as LinearLayout

        // When nothing is stored under the field id, zcField stays null: both containers keep
        // their layout visibility, and the set button does nothing.
        val recordValue = ZCBaseUtil.getUserObject(fieldId) as ZCRecordValue?
        
        if(recordValue != null){
            zcField = recordValue.getField()
            // Placeholder text; when a countdown runs, its first tick replaces it.
            secondaryTitle!!.setText(getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, 10))

            titleTextView!!.setText(zcField!!.displayName)

            if(ZCFieldType.isPhotoField(zcField!!.getType())){
                preViewImageViewContainer!!.setVisibility(View.VISIBLE)
                preViewTextViewContainer!!.setVisibility(View.GONE)
                // The cast to a non-null Bitmap throws if nothing was stored under "CapturedImage"
                // plus the field name.
                bitMap = ZCBaseUtil.getUserObject("CapturedImage" + zcField!!.getFieldName()) as Bitmap
                isCaptureTitle = true
                preViewImageView!!.setImageBitmap(bitMap)
            } else{

                preViewImageViewContainer!!.setVisibility(View.GONE)
                preViewTextViewContainer!!.setVisibility(View.VISIBLE)
                isCaptureTitle = false
                // Wraps the value in quotes and spaces, so abc shows as " abc "; a null result
                // shows as the text null.
                fieldValue!!.setText("\" " + scanResult +  " \"")
            }
        }

        if(preViewDuration == 0){
            secondaryTitleLayout!!.setVisibility(View.GONE)
        } else{
            secondaryTitleLayout!!.setVisibility(View.VISIBLE)
            // Runs for two seconds longer than the requested duration. With a duration of 5 the
            // timer runs 7000 ms, and a tick with 4000 ms left shows 3 (4000 / 1000 - 1). The
            // value is returned while 1000–1999 ms remain and the label reads 0, or in onFinish if
            // no tick landed in that window.
            val countDownTimer = object : CountDownTimer(((preViewDuration + 2) * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    secondaryTitleString = if (isCaptureTitle) resources.getString(R.string.form_qrandbarcodescanner_label_scannedphotowillbeset, (millisUntilFinished / 1000 - 1).toString()) else resources.getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, (millisUntilFinished / 1000 - 1).toString())
                    secondaryTitle!!.setText(secondaryTitleString)
                    // Hands the scanned value back automatically once the countdown reaches its last second
                    if (millisUntilFinished / 1000 == 1L) {
                        returnScanResult()
                    }
                }

                // isFinishing is true when a tick already called returnScanResult, so the result
                // is not set and finish is not called a second time.
                override fun onFinish() {
                    if (!isFinishing) {
                        returnScanResult()
                    }

                }
            }
            countDownTimer.start()
            previewCountDownTimer = countDownTimer
        }

        // Volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        setListenerForToolbarButtons(toolBar)
    }

    /**
     * Left empty, so a change between offline and online mode has no effect on the preview.
     */
    override fun onToggleOfflineAndOnlineMode(
            isModeChanged: Boolean,
            isOnlineMode: Boolean
    ) {

    }


    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Does not call super, so back does nothing; the screen closes only through the toolbar
     * buttons, the countdown or being destroyed.
     */
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancelled before super so that no tick or finish callback runs once the activity is
        // being torn down.
        previewCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * When zcField was not set in onCreate, the labels keep the photo wording and done does
     * nothing.
     */
    // Hands the scanned value back to the form, with the field id and preview flag
    private fun returnScanResult() {
        val intent = Intent()
        intent.putExtra("SCAN_RESULT", scanResult)
        intent.putExtra("FIELD_ID", fieldId)
        intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
        // Every outcome uses RESULT_OK; the caller tells them apart by the extras.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun setListenerForToolbarButtons(toolbar: Toolbar?){
        // With a null toolbar no labels or listeners are set, leaving only the countdown to close
        // the screen.
        if(toolbar != null){
            val doneActionLayout = toolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
            val backCancelActionLayout = toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            val doneActionTextView = doneActionLayout.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
            val backCancelActionTextView = backCancelActionLayout.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView

            // Photo wording is the default; the next check swaps in scan-again wording only for a
            // known non-photo field.
            doneActionTextView.setText(resources.getString(R.string.photo_preview_label_setnow))
            backCancelActionTextView.setText(resources.getString(R.string.ui_label_retake))

            if (zcField != null && !ZCFieldType.isPhotoField(zcField!!.getType())) {
                backCancelActionTextView.setText(resources.getString(R.string.form_qrandbarcodescanner_message_scanagain))
            }

            // Passes the current label text back so the helper can apply or skip all caps
            // according to the toolbar setting.
            ZCBaseUtil.setTextAllCaps(
                backCancelActionTextView, backCancelActionTextView.getText().toString(),
                ZCBaseUtil.isToolbarButtonTextCaps()
            )
            ZCBaseUtil.setTextAllCaps(
                doneActionTextView, doneActionTextView.getText().toString(),
                ZCBaseUtil.isToolbarButtonTextCaps()
            )
            doneActionLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no field loaded the tap is ignored.
                    if(zcField != null){
                        if(ZCFieldType.isPhotoField(zcField!!.getType())) {
                            // The photo path sends no SCAN_RESULT, only the field id and onload
                            // flag.
                            val intent = Intent()
                            intent.putExtra("FIELD_ID", fieldId)
                            intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else{
                            returnScanResult()
                        }
                    }
                }
            })

            backCancelActionLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Retake returns the same RESULT_OK with IS_RETAKE true; the countdown, if
                    // any, is cancelled in onDestroy after finish.
                    val intent = Intent()
                    intent.putExtra("FIELD_ID", fieldId)
                    intent.putExtra("IS_RETAKE", true)
                    intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            })
        }
    }
}
