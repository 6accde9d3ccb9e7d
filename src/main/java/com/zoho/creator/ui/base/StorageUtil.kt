package com.zoho.creator.ui.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Media files kept on the device: the images of reports saved for offline use, and the app's
 * cache folder.
 */
object StorageUtil {

    /**
     * The folder, ending in "/", where the images of reports saved offline are stored when images
     * may be kept in the device's storage: the app's photo folder there, beside the file folder
     * where the same download puts files.
     */
    @JvmStatic
    fun getReportSummaryImageDownloadLocation(context: Context): String {
        return Environment.getExternalStorageDirectory().toString() + ZCBaseUtil.getPhotoFileDownloadLocation(context)
    }

    /**
     * Whether the user lets images be stored on the device; the application's project helper
     * keeps that setting.
     */
    @JvmStatic
    fun isStoreImageInDeviceStorageOptionEnabed(context: Context): Boolean {
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java)?.isStoreImageInDeviceStorageEnabled(context) ?: false
    }

    /**
     * The file where the offline download stored the media of [field] whose URL or value is
     * [urlString]: named after its last "/" part, with "_1310" (the size downloaded) before the
     * extension of an image, in the internal image folder when the field's media is not
     * downloadable.
     */
    @JvmStatic
    fun getFilePathForMediaField(context: Context, field: ZCField, urlString: String): String {
        var fileName = urlString.substringAfterLast("/")
        if (field.type == ZCFieldType.IMAGE && fileName.contains(".")) {
            fileName = fileName.substringBeforeLast(".") + "_1310." + fileName.substringAfterLast(".")
        }
        val folder = if (ZCBaseUtil.isMediaDownloadableForField(field)) {
            getReportSummaryImageDownloadLocation(context)
        } else {
            context.filesDir.toString() + ZCBaseUtil.getInternalStorageImagePathForReport(context)
        }
        return folder + fileName
    }

    /**
     * Downloads [url] from the Creator server into the file at [filePath]; a failed download
     * leaves no file.
     */
    @JvmStatic
    @Throws(IOException::class, ZCException::class)
    fun downloadFileAndStoreItInFile(url: String, filePath: String) {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        val response = try {
            FileOutputStream(file).use {
                NetworkUtil.downloadFile(URLPair(url, null, null), it, null)
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        }
        if (response.statusCode != 200) {
            file.delete()
        }
    }

    /**
     * Decodes the image in [file]; null when there is none. With [isScaleToScreen], a larger image
     * is decoded at a reduced size that still covers the screen.
     */
    @JvmStatic
    fun downloadBitmapFromFile(file: File, isScaleToScreen: Boolean): Bitmap? {
        if (!file.exists()) {
            return null
        }
        val options = BitmapFactory.Options()
        if (isScaleToScreen) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.path, options)
            val displayMetrics = Resources.getSystem().displayMetrics
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= displayMetrics.widthPixels &&
                options.outHeight / (sampleSize * 2) >= displayMetrics.heightPixels) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
        }
        return BitmapFactory.decodeFile(file.path, options)
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    @JvmStatic
    fun deleteMediaCacheFilesFromInternalStorage(file: File) {
        file.deleteRecursively()
    }

    /**
     * Deletes everything in the app's cache folder.
     */
    @JvmStatic
    fun clearCacheDirectory(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
