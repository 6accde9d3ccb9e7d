package com.zoho.creator.ui.form

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat

import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Form-level helpers for files, images and the popup window shown over the form.
 */
object ZCFormUtil {

    private var currentPopupWindow: PopupWindow? = null
    private var bulkSubmitEntryEditSubmitBtn: ZCButton? = null

    /**
     * The popup window shown over the form (for example a field's choices), or null. Its content
     * view carries, under the tag R.id.fieldValueContainerLayout, the view that opens it again.
     */
    @JvmStatic
    fun getCurrentPopupWindow(): PopupWindow? {
        return currentPopupWindow
    }

    @JvmStatic
    fun setCurrentPopupWindow(popupWindow: PopupWindow?) {
        currentPopupWindow = popupWindow
    }

    /**
     * The submit button of the bulk submission entry being edited; the toolbar's submit clicks it.
     */
    @JvmStatic
    fun getBulkSubmitEntryEditSubmitBtn(): ZCButton? {
        return bulkSubmitEntryEditSubmitBtn
    }

    @JvmStatic
    fun setBulkSubmitEntryEditSubmitBtn(submitButton: ZCButton?) {
        bulkSubmitEntryEditSubmitBtn = submitButton
    }

    @JvmStatic
    fun deleteFileFromPath(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            return
        }
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * True for a path in the device's internal storage (the app's own data), where other apps
     * reach a file only through the FileProvider.
     */
    @JvmStatic
    fun isInternalStorage(filePath: String): Boolean {
        return filePath.startsWith(Environment.getDataDirectory().absolutePath + File.separator)
    }

    /**
     * Appends the recording in tmpFile to the one in targetFile (both MPEG-4 audio), so that
     * targetFile holds the two one after the other. A missing or empty target takes tmpFile as it
     * is.
     */
    @JvmStatic
    fun appendAudioFiles(targetFile: String, tmpFile: String) {
        val target = File(targetFile)
        val tmp = File(tmpFile)
        if (!tmp.exists() || tmp.length() == 0L) {
            return
        }
        target.parentFile?.mkdirs()
        if (!target.exists() || target.length() == 0L) {
            tmp.copyTo(target, true)
            return
        }
        val joined = File(target.parentFile, target.name + ".joined")
        val muxer = MediaMuxer(joined.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            var muxerTrack = -1
            var timeOffsetUs = 0L
            for (part in arrayOf(target, tmp)) {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(part.absolutePath)
                    if (extractor.trackCount == 0) {
                        continue
                    }
                    extractor.selectTrack(0)
                    val format = extractor.getTrackFormat(0)
                    if (muxerTrack == -1) {
                        muxerTrack = muxer.addTrack(format)
                        muxer.start()
                    }
                    val buffer = ByteBuffer.allocate(256 * 1024)
                    val info = MediaCodec.BufferInfo()
                    var lastTimeUs = timeOffsetUs
                    while (true) {
                        val size = extractor.readSampleData(buffer, 0)
                        if (size < 0) {
                            break
                        }
                        info.set(0, size, timeOffsetUs + extractor.sampleTime, extractor.sampleFlags)
                        muxer.writeSampleData(muxerTrack, buffer, info)
                        lastTimeUs = info.presentationTimeUs
                        extractor.advance()
                    }
                    // The next part starts one AAC frame (1024 samples) after the last sample of
                    // this one.
                    val sampleRate = if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) format.getInteger(MediaFormat.KEY_SAMPLE_RATE) else 44100
                    timeOffsetUs = lastTimeUs + 1024L * 1000000L / sampleRate
                } finally {
                    extractor.release()
                }
            }
            muxer.stop()
        } finally {
            muxer.release()
        }
        joined.renameTo(target)
    }

    /**
     * Decodes the image at uri at a size close to (not below) reqWidth x reqHeight.
     */
    @JvmStatic
    fun decodeBitMapFromURI(activity: Activity, uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (uri == null) {
            return null
        }
        val resolver = activity.contentResolver
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    @JvmStatic
    fun decodeBitmapFromFile(filePath: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Turns the bitmap upright for an EXIF orientation value; other values leave it as it is.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, orientation: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) {
            bitmap.recycle()
        }
        return rotated
    }

    /**
     * Copies the image at filePath into the app's image folder and returns the copy's path, the
     * file that is uploaded; null when it can't be read.
     */
    @JvmStatic
    fun storeImagefromPath(filePath: String, activity: Activity): String? {
        val source = File(filePath)
        if (!source.exists()) {
            return null
        }
        return FileInputStream(source).use { storeImage(it, source.extension, activity) }
    }

    @JvmStatic
    fun storeImageFromURI(uri: Uri?, activity: Activity): String? {
        if (uri == null) {
            return null
        }
        val mimeType = activity.contentResolver.getType(uri)
        val extension = mimeType?.substringAfter('/', "jpg") ?: "jpg"
        return activity.contentResolver.openInputStream(uri)?.use { storeImage(it, extension, activity) }
    }

    private fun storeImage(input: InputStream, extension: String, activity: Activity): String {
        val folder = File(activity.filesDir, "zc_media_files_cache/form/image")
        folder.mkdirs()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        val imageFile = File(folder, "IMG_" + timeStamp + "." + extension.ifEmpty { "jpg" })
        imageFile.outputStream().use { input.copyTo(it) }
        return imageFile.absolutePath
    }

    /**
     * The file path of a file or media content uri; null when the uri names no file.
     */
    @JvmStatic
    fun getPath(activity: Activity?, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (activity == null || ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        activity.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getString(columnIndex)
            }
        }
        return null
    }

    /**
     * The icon-font glyph for a file's type, from its extension.
     */
    @JvmStatic
    fun getFileTypeIconString(fileExtension: String, activity: Activity): String {
        val extension = fileExtension.lowercase(Locale.ROOT)
        val iconId = when {
            ZCBaseUtil.supportedImageFormats.contains(extension) -> R.string.icon_fileImage
            extension in arrayOf("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac") -> R.string.icon_fileAudio
            extension in arrayOf("mp4", "3gp", "mkv", "webm", "mov", "avi") -> R.string.icon_fileVideo
            extension == "pdf" -> R.string.icon_filePdf
            else -> R.string.icon_fileDocument
        }
        return activity.getString(iconId)
    }

    /**
     * The folder, under the external storage directory, where the system camera writes the
     * original of a photo taken for an image field.
     */
    @JvmStatic
    fun getOriginalImageStorageLocation(context: Context): String {
        return File.separator + context.getString(R.string.ui_label_appname) + File.separator + "Images"
    }

    /**
     * True when the field's camera settings ask for what only the in-app camera does: the front
     * camera first, switching camera, the self timer or a preview of the photo.
     */
    @JvmStatic
    fun isImageFieldZCUserInputConfigured(zcUserInput: ZCUserInput?): Boolean {
        if (zcUserInput == null) {
            return false
        }
        return zcUserInput.defaultCamera != 0 || zcUserInput.isCameraSwitchAllowed ||
                zcUserInput.isTimerEnabled || zcUserInput.isPreViewEnabled
    }

    /**
     * Opens the image viewer on the field's photo, growing out of its thumbnail. The bitmap shown
     * is the one stored under BITMAPIMAGE; the record value goes under CAMERA_FIELD. The result
     * (request 11) goes to the form in fragment_place.
     */
    @JvmStatic
    fun previewImageFromThumb(activity: Activity, imageView: ImageView, recordValue: ZCRecordValue?, bitmap: Bitmap) {
        ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
        ZCBaseUtil.setUserObject("CAMERA_FIELD", recordValue)
        ZCBaseUtil.setUserObject("FORMACTIVITY", activity)
        val intent = Intent(activity, ImageViewerForFileUploadActivity::class.java)
        intent.putExtra("ZCFIELD_DISPLAY_NAME", recordValue?.field?.displayName)
        intent.putExtra("PICTURE_PATH", recordValue?.filePath)
        intent.putExtra("IS_CANCEL_REQUIRED", false)
        val options = ActivityOptionsCompat.makeScaleUpAnimation(imageView, 0, 0, imageView.width, imageView.height).toBundle()
        val formFragment = (activity as? AppCompatActivity)?.supportFragmentManager?.findFragmentById(R.id.fragment_place)
        if (formFragment is FormFragment) {
            formFragment.startActivityForResult(intent, 11, options)
        } else {
            activity.startActivityForResult(intent, 11, options)
        }
    }

    /**
     * The country of a region code such as "IN", from ZCCountries; null when none matches.
     */
    @JvmStatic
    fun getCountryFromRegionCode(regionCode: String?): Country? {
        if (regionCode.isNullOrEmpty()) {
            return null
        }
        for (country in ZCCountries.COUNTRIES) {
            if (country.code.equals(regionCode, ignoreCase = true)) {
                return country
            }
        }
        return null
    }
}
