/*
 * Loads an image picked for an image field off the UI thread, then sends it to cropping, to
 * annotation, or straight into the field. onPreExecute finds the field's layout and shows a
 * progress state. doInBackground decodes a bitmap bounded by 600 by 600, resolves a file path,
 * stores a copy and records paths on the shared ZCRecordValue. onPostExecute reads the bitmap,
 * filePathUri and modifiedFilePath set there to choose the next step; a gallery pick with a
 * dimension other than 1 and a resolved path asks the fragment to crop with code 32, and a task
 * built with requestCode 32 then handles the crop result. Exceptions are returned as the result
 * rather than thrown, so onPostExecute can restore the layout and show an alert.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.FileProvider

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil

import java.io.File

class GalleryImageLoaderTask(private val recordValue: ZCRecordValue, private val requestCode: Int, private val selectedImage: Uri?, private val mActivity: Activity, private val fragment: FormFragment, private val fieldsLinearLayout: LinearLayout?) : AsyncTask<Any, Any, Exception?>() {

    /**
     * Path of the stored copy written in doInBackground; it is passed to the annotate screen.
     */
    private var modifiedFilePath: String? = ""
    private var bitmap: Bitmap? = null
    private var fieldValueBeforeSelectLayout: RelativeLayout? = null
    private var previewLayoutAfterSelectLayout: RelativeLayout? = null
    private var progressBarImageViewAfterImageUpload: ProgressBar? = null
    private var imageDisabledView: View? = null
    /**
     * Set only on a gallery pick that found a file path and whose dimension is not 1; when it is
     * null, onPostExecute finishes the field instead of cropping.
     */
    private var filePathUri: Uri? = null
    private var selectedzcfield: ZCField = recordValue.field
    /**
     * Read once at construction; a value of 1 skips cropping on a gallery pick.
     */
    private var dimension: Int = selectedzcfield.getDimension()


    /**
     * Subform fields keep their layout in ZCBaseUtil user objects under "IMAGE_FIELD_UI_OBJECT"
     * plus the field name; other fields are found by tag, so fieldsLinearLayout must be non-null
     * for them. The progress views shown here stay visible until onPostExecute resets them.
     */
    override fun onPreExecute() {
        var main: LinearLayout
        val zcField: ZCField = recordValue.field
        if (zcField.isSubformField()) {
            main = ZCBaseUtil.getUserObject("IMAGE_FIELD_UI_OBJECT" + zcField.getFieldName()) as LinearLayout
        } else {
            main = fieldsLinearLayout!!.findViewWithTag<View>(zcField.getFieldName()) as LinearLayout
        }
        fieldValueBeforeSelectLayout = main!!.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
        previewLayoutAfterSelectLayout = main.findViewById<View>(R.id.previewLayoutAfterSelect) as RelativeLayout
        progressBarImageViewAfterImageUpload = main!!.findViewById<View>(R.id.progressBarImageViewAfterImageUpload) as ProgressBar
        imageDisabledView = main.findViewById<View>(R.id.imageDisabledView) as View
        fieldValueBeforeSelectLayout!!.visibility = View.GONE
        progressBarImageViewAfterImageUpload!!.visibility = View.VISIBLE
        previewLayoutAfterSelectLayout!!.visibility = View.VISIBLE
        imageDisabledView!!.visibility = View.VISIBLE
    }


    // requestCode 6: image picked from the gallery, 32: cropped image returned
    override fun doInBackground(vararg params: Any): Exception? {
        try {
            // For any other request code nothing is loaded, and none of the branches in
            // onPostExecute match.
            if (requestCode != 6 && requestCode != 32) return null
            if (requestCode == 6) {
                // Asks the MediaStore for the DATA column; the path may come back null or empty,
                // and later steps then work from the URI alone.
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

                val cursor = mActivity.getContentResolver().query(selectedImage!!, filePathColumn, null, null, null)
                var filePath: String? = ""
                if (cursor != null) {
                    try {
                        cursor.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        filePath = cursor.getString(columnIndex)
                    } finally {
                        cursor.close()
                    }
                }
                // Decoded from the URI whether or not a path was found.
                bitmap = ZCFormUtil.decodeBitMapFromURI(mActivity, selectedImage, 600, 600)
                if (filePath != null && filePath.length > 0) {
                    recordValue.orgFilePath = filePath
                    // Orientation stays 0 when the EXIF data can't be read; the exception is
                    // swallowed so a bad header doesn't fail the load.
                    var orientation = 0
                    try {
                        var ef = ExifInterface(filePath);
                        orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    } catch (e: Exception) {
                    }
                    bitmap = ZCFormUtil.rotateBitmap(bitmap, orientation)
                }
                // The crop screen needs an openable URI. Internal storage and API 24 and later use
                // a FileProvider URI with the authority package name plus ".provider"; older
                // versions use a file URI for external paths. recordValue.filePath is not set on
                // this branch.
                if (dimension != 1 && (filePath != null && filePath.length > 0)) {
                    if (ZCFormUtil.isInternalStorage(filePath)) {
                        filePathUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", File(filePath));
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        filePathUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", File(filePath));
                    } else {
                        filePathUri = Uri.fromFile(File(filePath));
                    }
                } else {
                    // No crop: a copy is stored from the file path when known, otherwise from the
                    // content URI itself.
                    if (filePath != null && filePath.length > 0) {
                        modifiedFilePath = ZCFormUtil.storeImagefromPath(filePath, mActivity)
                        recordValue.filePath = modifiedFilePath!!
                    } else {
                        modifiedFilePath = ZCFormUtil.storeImageFromURI(selectedImage, mActivity)
                        recordValue.filePath = modifiedFilePath!!
                    }
                }
                return null
            }

            if (requestCode != 32) return null
            // A missing cropped file throws, so the catch returns it as the error.
            val croppedImageFile: File? = FormFragment.getCropedImageFile()
            if (croppedImageFile == null) throw (NullPointerException())
            modifiedFilePath = ZCFormUtil.storeImagefromPath(croppedImageFile.path, mActivity)
            bitmap = ZCFormUtil.decodeBitmapFromFile(croppedImageFile.path, 600, 600)
            recordValue.filePath = modifiedFilePath!!
            // Deleted only after the stored copy and bitmap have been made from it.
            croppedImageFile.delete()

            return null
        }
        catch (e: Exception) {
            return e
        }
    }


    override fun onPostExecute(result: Exception?) {
        if (result == null) {
            // Restores the empty-state layout before cropping, because the crop result starts a
            // new task whose onPreExecute shows progress again.
            if (requestCode == 6 && dimension != 1 && filePathUri != null) {
                fieldValueBeforeSelectLayout!!.visibility = View.VISIBLE
                progressBarImageViewAfterImageUpload!!.visibility = View.GONE
                previewLayoutAfterSelectLayout!!.visibility = View.GONE
                imageDisabledView!!.visibility = View.GONE
                fragment.doCrop(filePathUri!!, dimension, 32)
            }
            // Example: requestCode 6 with dimension 1 comes here, and so does requestCode 32;
            // requestCode 6 with dimension 2 and a resolved path takes only the crop branch above.
            if ((requestCode == 6 && (dimension == 1 || filePathUri == null)) || requestCode == 32) {
                // The annotate screen receives the fragment, record value and bitmap through
                // ZCBaseUtil user objects under fixed keys, and its result returns to the fragment
                // with request code 12.
                if (recordValue.field.isAnnotate) {
                    fieldValueBeforeSelectLayout!!.visibility = View.VISIBLE
                    progressBarImageViewAfterImageUpload!!.visibility = View.GONE
                    previewLayoutAfterSelectLayout!!.visibility = View.GONE
                    imageDisabledView!!.visibility = View.GONE
                    val annonateActivity = Intent(mActivity, ImageAnnotateActivity::class.java)
                    annonateActivity.putExtra("FILE_PATH", modifiedFilePath)
                    annonateActivity.putExtra("ZCFIELD_DISPLAY_NAME", selectedzcfield.displayName)
                    annonateActivity.putExtra("IS_CANCEL_REQUIRED", true)
                    ZCBaseUtil.setUserObject("FORMFRAGMENT", fragment)
                    ZCBaseUtil.setUserObject("CAMERA_FIELD", recordValue)
                    ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
                    fragment.startActivityForResult(annonateActivity, 12)
                } else {
                    // Marks the file as selected and clears the text value before the bitmap is
                    // shown.
                    recordValue.isFileSelected = true
                    recordValue.value = ""
                    var zcUserInput: ZCUserInput? = recordValue.field.getZcUserInput()
                    if (zcUserInput != null) {
                        // Submit-after-scan is only switched on for fields outside a subform.
                        if (zcUserInput.isSubmitAfterScan()) {
                            if (!recordValue.field.isSubformField) {
                                fragment.setSubmitAfterScan(true)
                            }
                        }
                    }
                    fragment.setBitMapToImageField(bitmap, selectedzcfield, false)
                    // Focus moves to the parent only when some view holds it; user-input handling
                    // then runs, followed by the upload.
                    if (mActivity.currentFocus != null) {
                        fragment.requestFocusToParent()
                    }
                    fragment.checkAndCallOnUserInput(selectedzcfield)
                    fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                }
            }
        } else {
            // On failure, the layout goes back to its empty state and an alert is shown.
            fieldValueBeforeSelectLayout!!.visibility = View.VISIBLE
            progressBarImageViewAfterImageUpload!!.visibility = View.GONE
            previewLayoutAfterSelectLayout!!.visibility = View.GONE
            imageDisabledView!!.visibility = View.GONE
            ZCBaseUtil.showAlertDialog(mActivity, "Image cannot be retrived", "")
        }
    }
}
