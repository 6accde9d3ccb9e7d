/*
 * Runs the in-app camera of an image field and returns a photo path to its caller. The preview
 * surface's callbacks and the activity's resume and pause open and release one Camera, shared in
 * the camera field, with the pair rechecked so it is opened once and always freed. A capture tap
 * goes through the optional countdown to takePicture, whose JPEG callback saves the file, sets the
 * result and finishes. The gallery button runs a second path: its picked image returns through
 * onActivityResult as a file path with the same result keys.
 */
package com.zoho.creator.ui.form.camera

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The in-app camera of an image field, with the field's camera settings: the camera it starts
 * with (DEFAULT_CAMERA, a Camera.CameraInfo facing), switching camera, a three-second self timer
 * and picking from the gallery. It returns CAPTURED_IMAGE_FILE_PATH and FIELD_ID; for a photo
 * taken here also CAMERA_FACING and CAMERA_ORIENTATION (100 portrait, 101 landscape, 102 reverse
 * landscape, 103 upside down: the saved JPEG is as the sensor gives it) with IS_FROM_CAMERA
 * false; for a photo from the gallery IS_FROM_CAMERA true (its EXIF tells its rotation).
 */
class CameraActivity : ZCBaseActivity(), SurfaceHolder.Callback {

    private var camera: Camera? = null
    /**
     * The facing wanted next; openCamera overwrites it with the facing of the camera actually
     * opened, so the result and a switch use the real one.
     */
    private var cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set while a capture is pending, so a second capture or a camera switch can't start on the
     * same camera.
     */
    private var isTakingPicture = false
    private var countDownTimer: CountDownTimer? = null
    private lateinit var countDownTextView: ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        setContentView(R.layout.activity_form_camera)
        // A saved facing wins over the intent, so a camera switched by the user survives
        // recreation; the front camera is taken only if the device has one.
        if (savedInstanceState != null) {
            cameraFacing = savedInstanceState.getInt("CAMERA_FACING", cameraFacing)
        } else if (intent.getIntExtra("DEFAULT_CAMERA", 0) == Camera.CameraInfo.CAMERA_FACING_FRONT && findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
        }
        (findViewById<View>(R.id.cameraTitleTextView) as ZCCustomTextView).text = intent.getStringExtra("COMPONENT_DISP_NAME")
        countDownTextView = findViewById<View>(R.id.cameraCountDownTextView) as ZCCustomTextView
        findViewById<View>(R.id.cameraCloseLayout).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.cameraCaptureLayout).setOnClickListener { onCaptureClicked() }

        val switchView = findViewById<View>(R.id.cameraSwitchTextView)
        // The switch control shows only when the field allows it and the device has more than one
        // camera.
        if (intent.getBooleanExtra("IS_CAMEAR_SWITCHING_ALLOWED", false) && Camera.getNumberOfCameras() > 1) {
            switchView.visibility = View.VISIBLE
            switchView.setOnClickListener { switchCamera() }
        }
        val galleryView = findViewById<View>(R.id.cameraGalleryTextView)
        if (intent.getBooleanExtra("IS_IMG_FROM_GALLERY_ALLOWED", false)) {
            galleryView.visibility = View.VISIBLE
            galleryView.setOnClickListener {
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY)
            }
        }
        val surfaceView = findViewById<View>(R.id.cameraPreviewSurfaceView) as SurfaceView
        surfaceView.holder.addCallback(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CAMERA_FACING", cameraFacing)
    }

    override fun onResume() {
        super.onResume()
        // A surface that outlived the pause opens the camera here; otherwise surfaceCreated does
        // it once the surface exists.
        if (surfaceHolder != null) {
            openCamera()
        }
    }

    override fun onPause() {
        countDownTimer?.cancel()
        countDownTimer = null
        // onCreate can return early, before this view is set, when the app restarts from its
        // splash screen.
        if (this::countDownTextView.isInitialized) {
            countDownTextView.visibility = View.GONE
        }
        // The camera is freed on every pause so other apps can use it; onResume or surfaceCreated
        // opens it again.
        releaseCamera()
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        releaseCamera()
    }

    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, wasOffline: Boolean) {
    }

    /**
     * Returns the first camera id with that facing, or -1 when the device has none.
     */
    private fun findCameraId(facing: Int): Int {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) {
                return id
            }
        }
        return -1
    }

    private fun openCamera() {
        // Keeps the surface callback and onResume from opening the camera twice.
        if (camera != null) {
            return
        }
        var cameraId = findCameraId(cameraFacing)
        if (cameraId < 0) {
            // With no camera of the wanted facing, the first camera is used instead.
            cameraId = 0
        }
        try {
            val openedCamera = Camera.open(cameraId)
            // Stored before setup so that, if setup throws, releaseCamera frees the opened camera.
            camera = openedCamera
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            cameraFacing = info.facing
            openedCamera.setDisplayOrientation(getDisplayOrientation(info))
            openedCamera.setPreviewDisplay(surfaceHolder)
            openedCamera.startPreview()
            camera = openedCamera
        } catch (e: Exception) {
            releaseCamera()
            ZCBaseUtil.showAlertDialog(this, getString(R.string.form_camera_message_unabletoopen), "")
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
        // Cleared here so a pause during a capture doesn't leave later captures blocked.
        isTakingPicture = false
    }

    private fun switchCamera() {
        if (isTakingPicture) {
            return
        }
        cameraFacing = if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        // The camera in use has to be released before the other one can be opened.
        releaseCamera()
        openCamera()
    }

    /**
     * The preview turns with the screen: the sensor's mounting angle against the display's
     * rotation (a front camera's preview is mirrored).
     */
    private fun getDisplayOrientation(info: Camera.CameraInfo): Int {
        // Example: back sensor at 90 degrees with the display at ROTATION_90 gives (90 - 90 + 360)
        // % 360 = 0; front sensor at 270 with the display at 0 gives (360 - 270) % 360 = 90.
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    /**
     * The codes the caller receives as CAMERA_ORIENTATION, taken from how the screen is turned at
     * capture time.
     */
    private fun getCameraOrientationCode(): Int {
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 101
            Surface.ROTATION_270 -> 102
            Surface.ROTATION_180 -> 103
            else -> 100
        }
    }

    private fun onCaptureClicked() {
        // A tap while the camera is closed, a capture is pending or the countdown runs is ignored.
        if (camera == null || isTakingPicture || countDownTimer != null) {
            return
        }
        if (!intent.getBooleanExtra("IS_SELF_TIMER_ENABLED", false)) {
            takePicture()
            return
        }
        countDownTextView.visibility = View.VISIBLE
        countDownTimer = object : CountDownTimer(SELF_TIMER_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 2990 ms left shows (2990 + 999) / 1000 = 3 and the count reads 3,
                // 2, 1.
                countDownTextView.text = ((millisUntilFinished + 999) / 1000).toString()
            }

            override fun onFinish() {
                // Cleared before capturing so onCaptureClicked accepts taps again after this
                // capture.
                countDownTimer = null
                countDownTextView.visibility = View.GONE
                takePicture()
            }
        }.start()
    }

    private fun takePicture() {
        val currentCamera = camera ?: return
        isTakingPicture = true
        // Read at the tap, not in the callback, so the code matches how the phone was held when
        // the photo was taken.
        val orientationCode = getCameraOrientationCode()
        currentCamera.takePicture(null, null) { data, _ ->
            val imageFile = newImageFile()
            // The JPEG bytes are written as the camera delivers them, without rotating.
            imageFile.writeBytes(data)
            val result = Intent()
            result.putExtra("CAPTURED_IMAGE_FILE_PATH", imageFile.absolutePath)
            result.putExtra("FIELD_ID", intent.getStringExtra("FIELD_ID"))
            result.putExtra("CAMERA_FACING", cameraFacing)
            result.putExtra("CAMERA_ORIENTATION", orientationCode)
            result.putExtra("IS_FROM_CAMERA", false)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    private fun newImageFile(): File {
        // The photo lands in the app's cache, under a name unique to the millisecond.
        val folder = File(cacheDir, "zc_camera")
        folder.mkdirs()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        return File(folder, "IMG_$timeStamp.jpg")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        // A uri that names a file gives its path directly; otherwise the image is copied into the
        // app's own image folder and that copy's path is returned.
        val imagePath = ZCFormUtil.getPath(this, uri) ?: ZCFormUtil.storeImageFromURI(uri, this)
        if (imagePath == null) {
            ZCBaseUtil.showAlertDialog(this, getString(R.string.could_not_retrieve_file), "")
            return
        }
        val result = Intent()
        result.putExtra("CAPTURED_IMAGE_FILE_PATH", imagePath)
        result.putExtra("FIELD_ID", intent.getStringExtra("FIELD_ID"))
        result.putExtra("IS_FROM_CAMERA", true)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val REQUEST_GALLERY = 1
        private const val SELF_TIMER_MILLIS = 3000L
    }
}
