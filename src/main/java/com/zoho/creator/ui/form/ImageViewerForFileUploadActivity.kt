/*
 * Shows the current image of one form image field full screen and lets the user replace it from
 * the gallery, the system camera or the app's own camera screen, then hands the chosen bitmap back
 * to the caller. The first bitmap comes from the shared user-object store under BITMAPIMAGE. It is
 * replaced by the form fragment's bitmap cache on a hit; otherwise OriginalBitmapDownloadTask
 * fetches the file in the background and fills that cache. Each replacement flow ends in
 * onActivityResult under its own request code, and every one of them writes the shared bitmap
 * field. Done reads that field.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.media.ExifInterface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.camera.CameraUtil
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

class ImageViewerForFileUploadActivity : ZCBaseActivity() {

    /**
     * Starts from the IS_CANCEL_REQUIRED extra (false if absent). The 997, 998 and 999 result
     * branches set it to true. Done returns it as IS_IMAGE_SET_PROCESS, and the menu callbacks use
     * it for the Cancel button's visibility.
     */
    private var isCancelBtnRequired: Boolean? = null
    /**
     * Assigned by setListenerForToolbarButtons; while it is null, setCancelButtonVisibility does
     * nothing.
     */
    private var cancelLayout: RelativeLayout? = null
    private var zcUserInput: ZCUserInput? = null
    /**
     * Set only when the stored form activity's fragment_place holds a FormFragment. It serves the
     * cache lookup in onCreate and is given to the download task so the fetched bitmap is cached.
     */
    private var formFragmentInstance : FormFragment? = null
    private var imgViewer: ImageView? = null
    private var zcFieldDisplayName: String? = null
    private var recvalue: ZCRecordValue? = null
    /**
     * The image currently shown. Every replacement branch writes it, and Done puts it back into
     * the shared store.
     */
    private var bitmap: Bitmap? = null
    /**
     * Kept so onBackPressed can cancel a download still running.
     */
    private var orgBitmapDownloadTask : OriginalBitmapDownloadTask ? = null

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)
        // When this returns true, onCreate stops before setContentView, so none of the views or
        // fields below are set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Requires a current application; the !! throws if there is none.
        val application = ZOHOCreator.currentApplication!!
        val themeColor = application.themeColor
        ZCBaseUtil.setTheme(themeColor, this@ImageViewerForFileUploadActivity)
        setContentView(R.layout.activity_image_viewer_for_file_upload)
        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, "")
        setListenerForToolbarButtons(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        LayoutInflater.from(this)
        zcFieldDisplayName = intent.getStringExtra("ZCFIELD_DISPLAY_NAME")
        isCancelBtnRequired = intent.getBooleanExtra("IS_CANCEL_REQUIRED", false)
        val title = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        title.text = zcFieldDisplayName
        title.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        // May be null; a cache hit below replaces it before it is shown.
        bitmap = ZCBaseUtil.getUserObject("BITMAPIMAGE") as Bitmap?
        recvalue = ZCBaseUtil.getUserObject("CAMERA_FIELD") as ZCRecordValue?
        if (recvalue != null) {
            // zcUserInput stays null when no record value was stored, which later selects the
            // system-camera branch if the configuration check rejects null.
            zcUserInput = recvalue!!.field.zcUserInput
        }
        var isCacheImageValue = false
        val formActivity = ZCBaseUtil.getUserObject("FORMACTIVITY")
        // Both a stored form activity and a record value are needed before the fragment cache is
        // consulted.
        if(formActivity != null && recvalue != null){
            val fragment =  (formActivity as Activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment_place)
            if(fragment is FormFragment) {
                formFragmentInstance = fragment
                // A null cache key skips the lookup, and the original is then downloaded at the
                // end of onCreate.
                if (formFragmentInstance!!.getCacheKeyForBitmap(recvalue!!.field) != null) {
                    val cachedFileBitmap = formFragmentInstance!!.getBitmapFromCache(formFragmentInstance!!.getCacheKeyForBitmap(recvalue!!.field))
                    if (cachedFileBitmap != null) {
                        // Records the hit so the download task at the end of onCreate is not
                        // started.
                        isCacheImageValue = true
                        bitmap = cachedFileBitmap
                    }
                }
            }
        }

        val screenHeight = resources.displayMetrics.heightPixels
        imgViewer = findViewById<View>(R.id.imgViewer) as ImageView
        imgViewer!!.visibility=View.VISIBLE
        imgViewer!!.setImageBitmap(bitmap)
        imgViewer!!.adjustViewBounds =true
        // Leaves 170 dp plus the status bar for the toolbar and buttons. Example: heightPixels
        // 1920, status bar 72 and xdpi 320 give dpToPx(170) = 340, so maxHeight = 1920 - 412 =
        // 1508.
        imgViewer!!.maxHeight = (screenHeight - (dpToPx(170) + getStatusBarHeight()))

        val galleryBtn = findViewById<View>(R.id.textViewGallery) as ZCCustomTextView
        val cameraBtn = findViewById<View>(R.id.textViewCamera) as ZCCustomTextView
        galleryBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val getIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // The picked image comes back in the 999 branch of onActivityResult.
                startActivityForResult(getIntent, 999)
            }
        })

        // A configured field uses the in-app camera screen and its options; otherwise the button
        // starts the system capture intent.
        if (ZCFormUtil.isImageFieldZCUserInputConfigured(zcUserInput)) {

            // The gallery button and its separator are hidden only when gallery picks are
            // explicitly disallowed.
            if (zcUserInput!!.isImageFromGalleryAllowed == false) {
                val seperator = findViewById<View>(R.id.seperatorView) as View
                seperator.visibility = View.GONE
                galleryBtn.visibility = View.GONE
            }

            cameraBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // The record value is stored under both keys so the 997 and 996 result
                    // branches can look it up again by the FIELD_ID extra.
                    ZCBaseUtil.setUserObject("CAMERA_FIELD", recvalue)
                    ZCBaseUtil.setUserObject(recvalue!!.field.fieldName, recvalue)
                    val cameraIntent = CameraUtil.getCameraIntent(this@ImageViewerForFileUploadActivity)
                    cameraIntent.putExtra("FIELD_ID", recvalue!!.field.fieldName)

                    if (zcUserInput != null) {
                        cameraIntent.putExtra("DEFAULT_CAMERA", zcUserInput!!.defaultCamera)
                        cameraIntent.putExtra("COMPONENT_DISP_NAME", zcFieldDisplayName)
                        cameraIntent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", zcUserInput!!.isCameraSwitchAllowed)
                        cameraIntent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", zcUserInput!!.isImageFromGalleryAllowed)
                        cameraIntent.putExtra("IS_SELF_TIMER_ENABLED", zcUserInput!!.isTimerEnabled)

                    }

                    // Saved before the permission check so onRequestPermissionsResult can launch
                    // this same intent after a grant.
                    storeCameraDetails(cameraIntent, 997)
                    // The camera starts here only when permission is already held; otherwise the
                    // grant arrives in onRequestPermissionsResult under request code 995.
                    if (AppPermissionsUtil.checkAppPermission(this@ImageViewerForFileUploadActivity, null, 100, 995, true)) {
                        startActivityForResult(cameraIntent, 997)
                    }

                }
            })
        } else {
            cameraBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The system camera writes to a fixed image.jpg at the external storage root,
                    // and the 998 branch reads that same path back.
                    val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + "image.jpg")
                    // The file is exposed through the FileProvider authority packageName +
                    // ".provider".
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@ImageViewerForFileUploadActivity, packageName + ".provider", file))
                    startActivityForResult(intent, 998)
                }
            })
        }
        // A download starts only when there was no cache hit and a record value exists; its result
        // replaces whatever image is shown.
        if(isCacheImageValue == false && recvalue != null) {
            orgBitmapDownloadTask = OriginalBitmapDownloadTask(recvalue!!.field,imgViewer,formFragmentInstance)
            orgBitmapDownloadTask!!.execute()
        }
    }

    /**
     * Intentionally empty; switching between offline and online mode changes nothing here.
     */
    override fun onToggleOfflineAndOnlineMode(offlineMode: Boolean, onlineMode: Boolean) {

    }

    /**
     * Both menu callbacks reapply the Cancel visibility and return true so the menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        setCancelButtonVisibility(isCancelBtnRequired!!)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        setCancelButtonVisibility(isCancelBtnRequired!!)
        return true
    }

    /**
     * Dispatches on the request codes used in this class: 996 preview, 997 in-app camera, 998
     * system camera and 999 gallery.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the PreviewActivity started by the 997 branch: either retake the photo or
            // accept the bitmap that branch stored.
            996 -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        val fieldId = data.extras!!.getString("FIELD_ID")
                        // The record value was stored under this field id by the camera click or
                        // by the 997 branch.
                        val recValue = ZCBaseUtil.getUserObject(fieldId) as ZCRecordValue
                        val component = recValue.field!!
                        val field = component as ZCField
                        val zcUserInput = field.zcUserInput
                        val isRetake = data.getBooleanExtra("IS_RETAKE", false)
                        if (zcUserInput != null) {
                            if (isRetake) {
                                // Rebuilds the camera intent with the same options as the first
                                // launch, plus IS_ONLOAD_CALL false, and goes through the same
                                // stored-intent permission path.
                                val cameraIntent = CameraUtil.getCameraIntent(this)
                                cameraIntent.putExtra("FIELD_ID", fieldId)
                                cameraIntent.putExtra("DEFAULT_CAMERA", zcUserInput.defaultCamera)
                                cameraIntent.putExtra("COMPONENT_DISP_NAME", field.displayName)
                                cameraIntent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", zcUserInput.isCameraSwitchAllowed)
                                cameraIntent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", zcUserInput.isImageFromGalleryAllowed)
                                cameraIntent.putExtra("IS_SELF_TIMER_ENABLED", zcUserInput.isTimerEnabled)
                                cameraIntent.putExtra("IS_ONLOAD_CALL", false)

                                storeCameraDetails(cameraIntent, 997)
                                if (AppPermissionsUtil.checkAppPermission(this, null, 100, 995, true)) {
                                    startActivityForResult(cameraIntent, 997)
                                }

                            } else {
                                // Reads the bitmap the 997 branch stored under "CapturedImage" +
                                // field name before it started the preview.
                                bitmap = ZCBaseUtil.getUserObject("CapturedImage" + recValue.field.fieldName) as Bitmap
                                imgViewer!!.setImageBitmap(bitmap)
                            }
                        }
                    }
                }
            }
            // Result from the in-app camera screen, which reports the file path and, optionally,
            // the camera facing and orientation.
            997 -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        val imagePath = data.extras!!.getString("CAPTURED_IMAGE_FILE_PATH")
                        val fieldId = data.extras!!.getString("FIELD_ID")

                        // -1 marks an extra that was not returned; a camOri of -1 skips the
                        // orientation rotations below.
                        var camFace = -1
                        var camOri = -1
                        if (data.hasExtra("CAMERA_FACING")) {
                            camFace = data.getIntExtra("CAMERA_FACING", -1)
                        }
                        if (data.hasExtra("CAMERA_ORIENTATION")) {
                            camOri = data.getIntExtra("CAMERA_ORIENTATION", 100)
                        }

                        // Decodes from the returned path, passing 900 by 900 as the requested
                        // size.
                        bitmap = ZCFormUtil.decodeBitmapFromFile(imagePath, 900, 900)

                        val recValue = ZCBaseUtil.getUserObject(fieldId) as ZCRecordValue
                        val zcUserInput = recValue.field.zcUserInput
                        // These !! calls require the stored field to have a user-input
                        // configuration.
                        val previewDuration = zcUserInput!!.preViewDuration
                        val isPreviewEnabled = zcUserInput!!.isPreViewEnabled

                        // When IS_FROM_CAMERA is false, the rotation comes from the reported
                        // facing and orientation; when it is true, it comes from the file's EXIF
                        // tag.
                        val isAlternateCamera = data.getBooleanExtra("IS_FROM_CAMERA", false)
                        if (!isAlternateCamera) {
                            val matrix = Matrix()
                            // Back camera: camOri 100 turns the image 90 degrees and 102 turns it
                            // 180; any other value leaves it as decoded. Example: a 1200x900
                            // bitmap with camOri 100 becomes 900x1200.
                            if (camFace == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                if (camOri != -1) {
                                    if (camOri == 100) {
                                        matrix.postRotate(90.0f);
                                        bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, matrix, false)
                                    } else if (camOri == 102) {
                                        matrix.postRotate(180.0f);
                                        bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, matrix, false)
                                    }
                                }
                                // Extra 180 degree turn for the LGE Nexus 5X back camera
                                if (Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("Nexus 5X")) {
                                    // A fresh matrix keeps this turn from being stacked on the
                                    // rotation already applied above.
                                    val nexusMatrix = Matrix()
                                    nexusMatrix.postRotate(180.0f);
                                    bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, nexusMatrix, true)
                                }

                            } else if (camFace == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                if (camOri != -1) {
                                    if (camOri == 100) {
                                        matrix.postRotate(270.0f);
                                        bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, matrix, false)
                                    } else if (camOri == 102) {
                                        matrix.postRotate(180.0f);
                                        bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, matrix, false)
                                    }

                                }
                            }
                        } else {
                            // Stays UNDEFINED if the EXIF read fails, and that value is then
                            // passed to rotateBitmap.
                            var orientation = ExifInterface.ORIENTATION_UNDEFINED
                            try {
                                val exif = ExifInterface(imagePath)
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            bitmap = ZCFormUtil.rotateBitmap(bitmap, orientation)
                        }


                        // A new image is now in place, so Cancel is offered and Done will report
                        // the change.
                        isCancelBtnRequired = true
                        setCancelButtonVisibility(true)
                        // With preview on, the record value and rotated bitmap are stored for
                        // PreviewActivity and for the 996 branch; otherwise the image is shown at
                        // once.
                        if (isPreviewEnabled) {
                            ZCBaseUtil.setUserObject(fieldId, recValue)
                            ZCBaseUtil.setUserObject("CapturedImage" + recValue.field.fieldName, bitmap)
                            val previewIntent = Intent(this@ImageViewerForFileUploadActivity, PreviewActivity::class.java)
                            previewIntent.putExtra("FIELD_ID", fieldId)
                            previewIntent.putExtra("PREVIEW_DURATION", previewDuration)
                            previewIntent.putExtra("IS_ONLOAD_PERVIEW", false)
                            startActivityForResult(previewIntent, 996)
                        } else {
                            imgViewer!!.setImageBitmap(bitmap)
                        }
                    }
                }
            }
            // The intent data is not read here, because the image is loaded from the fixed file
            // path the capture intent was given.
            998 -> {
                if (resultCode == RESULT_OK) {
                    isCancelBtnRequired = true
                    setCancelButtonVisibility(true)
                    val sourcePath = "${Environment.getExternalStorageDirectory()}${File.separator}image.jpg"
                    val f = File(sourcePath)
                    bitmap = ZCFormUtil.decodeBitmapFromFile(f.getAbsolutePath(), 900, 900)
                    try {
                        val exif = ExifInterface(f.getAbsolutePath())
                        val matrix = Matrix()
                        // A missing tag reads as NORMAL, which maps to null below and skips
                        // rotation. Example: ROTATE_90 gives 90F, so the bitmap is turned a
                        // quarter turn.
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        val angle = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90F
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180F
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270F
                            else -> null
                        }
                        if (angle != null) {
                            matrix.postRotate(angle)
                            bitmap = Bitmap.createBitmap(bitmap!!,0, 0,bitmap!!.width, bitmap!!.height, matrix, true)
                        }

                    }catch (ex:IOException){
                        ex.printStackTrace()
                    }
                    imgViewer!!.setImageBitmap(bitmap)

                }
            }
            // Gallery pick: the content URI is resolved to a file path through the media store's
            // DATA column.
            999 -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        val uri = data.data
                        isCancelBtnRequired = true
                        setCancelButtonVisibility(true)
                        val fileProjection = Array(1) { MediaStore.Images.Media.DATA }
                        val cursor = contentResolver.query(uri, fileProjection, null, null, null)
                        // Only the first row of the query is read.
                        cursor!!.moveToFirst()

                        val columnIndex = cursor.getColumnIndex(fileProjection[0])
                        val picturePath = cursor.getString(columnIndex)

                        cursor.close()
                        var orientation = ExifInterface.ORIENTATION_UNDEFINED
                        try{
                            // EXIF is read only when a file path exists; otherwise the orientation
                            // stays UNDEFINED.
                            if (picturePath != null) orientation = ExifInterface(picturePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,0)
                        }catch (ex:IOException){
                            ex.printStackTrace()
                        }
                        // This local shadows the field; it is copied to this.bitmap after
                        // rotation. A row with no file path is decoded from the picked URI.
                        var bitmap = if (picturePath != null) ZCFormUtil.decodeBitmapFromFile(picturePath, 900, 900) else ZCFormUtil.decodeBitMapFromURI(this, uri, 900, 900)
                        bitmap = ZCFormUtil.rotateBitmap(bitmap, orientation)
                        this.bitmap = bitmap
                        imgViewer!!.setImageBitmap(bitmap)

                    }
                }
            }
        }
    }

    /**
     * Converts dp using the horizontal physical density xdpi over the 160 baseline, in float
     * arithmetic. Example: xdpi 320 gives round(170 * 2.0) = 340.
     */
    fun dpToPx(dp:Int):Int {
        val densityDpi = resources.displayMetrics.xdpi
        return Math.round(dp * (densityDpi / 160))
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updateSizeInfo();
    }

    private fun updateSizeInfo() {
        val parentLayout = findViewById<View>(R.id.imageViewActivityParent) as RelativeLayout
        parentLayout.height
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Recomputes the image's maximum height with the new metrics, using the same formula as
     * onCreate. Example: landscape height 1080 with status bar 72 and 340 for 170 dp gives 668.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val metrics = resources.displayMetrics
        var height = metrics.heightPixels
        val statusBarHeight = getStatusBarHeight() // status bar height
        val i = height - (statusBarHeight + dpToPx(170))
        imgViewer!!.maxHeight = i

    }

    /**
     * Set by storeCameraDetails just before each permission check; onRequestPermissionsResult
     * launches this intent with this code.
     */
    private var cameraIntent: Intent? = null
    private var cameraRequestCode: Int = 0

    /**
     * Keeps the last intent and request code to launch once the camera permission is granted.
     */
    fun storeCameraDetails(cameraIntent: Intent?, cameraRequestCode: Int) {
        this.cameraIntent = cameraIntent
        this.cameraRequestCode = cameraRequestCode
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 995 is handled, the code passed to checkAppPermission for the camera.
        // The stored intent is launched only when the first result is granted.
        if (requestCode == 995) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(cameraIntent, cameraRequestCode)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Wires the custom Done and Cancel layouts in the toolbar; with a null toolbar neither button
     * is set up and cancelLayout stays null.
     */
    private fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            val doneLayout = toolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
            cancelLayout = toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            val cancelTextView = cancelLayout!!.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView

            doneLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val data = Intent()
                    val intent = intent
                    // PICTURE_PATH is passed back unchanged from the launching intent, while the
                    // bitmap goes back through the shared store under BITMAPIMAGE rather than in
                    // the result intent.
                    data.putExtra("PICTURE_PATH", intent.extras!!.getString("PICTURE_PATH"))
                    data.putExtra("IS_IMAGE_SET_PROCESS", isCancelBtnRequired)
                    ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
                    setResult(RESULT_OK, data)
                    finish()
                }
            })

            // Cancel returns RESULT_CANCELED with empty data and does not write the bitmap to the
            // shared store.
            cancelLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val data = Intent()
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                }
            })
        }
    }

    @SuppressLint("NewApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false leaves menu item handling to the default processing.
        return false
    }

    /**
     * INVISIBLE hides Cancel but keeps its space in the toolbar, unlike GONE.
     */
    private fun setCancelButtonVisibility(isCancelBtnVisible: Boolean) {
        if (cancelLayout != null) if (isCancelBtnVisible) {
            cancelLayout!!.visibility = View.VISIBLE
        } else {
            cancelLayout!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Cancels a download still pending or running; after cancellation AsyncTask does not call
     * onPostExecute, so the view and cache are left untouched.
     */
    override fun onBackPressed() {
        if (orgBitmapDownloadTask != null && orgBitmapDownloadTask!!.status!=AsyncTask.Status.FINISHED) {
            orgBitmapDownloadTask!!.cancel(true)
        }
        super.onBackPressed()
    }

    /**
     * Downloads the field's stored file in the background, shows it in the view and adds it to the
     * form fragment's bitmap cache.
     */
    class OriginalBitmapDownloadTask(zcField:ZCField, imageView : ImageView?, fragmentInstance : FormFragment?):AsyncTask<Any,Any,Any>(){

        /**
         * The view is held weakly, so onPostExecute skips setting the image once the view has been
         * collected.
         */
        private var imageViewReference: WeakReference<ImageView>? = null
        private var zcField : ZCField ? = null
        private var value : String? = null
        private var zcReport : ZCReport? = null
        private var formFragmentInstance :  FormFragment? = null
        init {
            this.zcField = zcField
            imageViewReference = WeakReference(imageView)
            // The display value and the current report are captured at construction; the !!
            // requires the field to have a record value.
            value = zcField.recordValue!!.displayValue
            zcReport = ZOHOCreator.currentView
            formFragmentInstance = fragmentInstance
        }
        override fun doInBackground(vararg params: Any?): Any? {
            var url : URL? = null
            var bitmap : Bitmap? = null
            try {
                if (value !=null && value!!.length > 0) {
                    // A URL is built only for a value starting with "/" or containing no "/".
                    // Example: "/files/pic.jpg" and "pic.jpg" both yield "pic.jpg", while
                    // "a/pic.jpg" yields no URL and a null result.
                    if (value!!.startsWith("/") || !value!!.contains("/")) {
                        val fileName = value!!.split("/").toTypedArray()
                        val callerFileName = fileName[fileName.size - 1]
                        val displayUrl = ZOHOCreator.getFileDownloadURL(callerFileName, zcReport!!.appOwner, zcReport!!.appLinkName, zcReport!!.componentLinkName, true, zcField!!.fieldName, "710", null)
                        url = URL(displayUrl)
                    }
                }
                if (url != null) {
                    // The download uses the report's component name taken at construction.
                    bitmap = ZCBaseUtil.downloadBitmapFromUrl(url, true, false, zcReport!!.componentName, true, true)
                    return bitmap
                }
            } catch (ex : MalformedURLException) {
                ex.printStackTrace()
            } catch (ex : OutOfMemoryError) {
                ex.printStackTrace()
            }
            return bitmap
        }

        /**
         * Only a non-null result is shown and cached. The cache key joins owner, app link name,
         * component link name, field name and file name with underscores, for example
         * "owner_app_form_Photo_pic.jpg". It is read from the current view at this point, not from
         * the report captured at construction.
         */
        override fun onPostExecute(result: Any?) {
            if (result != null && imageViewReference != null) {
                val bitmap : Bitmap = result as Bitmap
                val imageView = imageViewReference!!.get();
                imageView?.setImageBitmap(bitmap)
                if (ZOHOCreator.currentView != null && zcField!=null) {
                    val fileNameArray = value!!.split("/").toTypedArray()
                    val fileName = fileNameArray[fileNameArray.size - 1]
                    val cacheKey = (ZOHOCreator.currentView!!.appOwner
                            + "_" + ZOHOCreator.currentView!!.appLinkName
                            + "_" + ZOHOCreator.currentView!!.componentLinkName
                            + "_" + zcField!!.fieldName
                            + "_" + fileName)

                    if(formFragmentInstance!= null) {
                        formFragmentInstance!!.addBitmapToCache(cacheKey, bitmap)
                    }
                }
            }
        }
    }
}
