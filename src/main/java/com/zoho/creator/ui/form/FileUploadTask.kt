/*
 * Loads a file the user picked for a form field off the main thread and shows it in that field's
 * layout. onPreExecute shows the progress bar and disables the field's text box. doInBackground
 * reads the name, size and type from a file or content Uri, then either decodes a rotated bitmap
 * or opens a stream. onPostExecute switches the field to its preview, stores the data on the
 * ZCRecordValue and asks the fragment to upload. The stages share fields such as fileName, size,
 * bitmap and isImageFileSelected, and the result code from doInBackground picks the success or
 * alert path.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.AsyncTask
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

/**
 * The background step returns one of the companion result codes, and onPostExecute receives it. A
 * subform field's layout is fetched from ZCBaseUtil's user objects under "FILE_UPLOAD_UI_OBJECT"
 * plus the field name. Any other field's layout is found by tag in fieldsLinearLayout, so that
 * layout must be non-null for non-subform fields.
 */
class FileUploadTask(private val selectedFileUri: Uri, private val recordValue: ZCRecordValue, private val mActivity: Activity?, private val fragment: FormFragment, private val fieldsLinearLayout: LinearLayout?) : AsyncTask<Any?, Void?, Int>() {
    /**
     * Set only for images, as the decoded and EXIF-rotated preview. Null after decoding means the
     * image could not be read.
     */
    private var bitmap: Bitmap? = null
    /**
     * Starts as "". A content Uri without a display name keeps it "", so the null check in
     * onPostExecute still passes.
     */
    private var fileName: String? = ""
    /**
     * Result code returned by doInBackground. It stays result_success unless a read error or the
     * size check changes it.
     */
    private var flag: Int
    private var fieldValueEditText: ZCCustomEditText? = null
    /**
     * Found once in init from the fragment's view. Every path through onPostExecute hides it
     * again.
     */
    private val progressBar: RelativeLayout?
    private var isImageFileSelected = false
    private var parentlayout: LinearLayout? = null
    private var selectedzcfield: ZCField?
    private var size: Long

    /**
     * Runs on the UI thread before the background work. It blocks edits to the field's text box
     * until onPostExecute re-enables it.
     */
    override fun onPreExecute() {
        this.progressBar!!.visibility = View.VISIBLE
        val zcRecordValue =recordValue.field
        val selectedLinearLayout: LinearLayout
        if (zcRecordValue.isSubformField()) {
            // Only reads the stored subform layout. onPostExecute removes it later, and only on
            // success, so it must still be present here.
            selectedLinearLayout = ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + zcRecordValue.fieldName) as LinearLayout
        } else {
            selectedLinearLayout = this.fieldsLinearLayout!!.findViewWithTag<LinearLayout>(zcRecordValue.fieldName)
        }
        fieldValueEditText=selectedLinearLayout.findViewById(R.id.mediaFieldValueEditText)
        fieldValueEditText!!.isEnabled=(false)

    }

    @SuppressLint("NewApi")
    override fun doInBackground(vararg params: Any?): Int {
        // On the file scheme an image is recognised by extension only. On the content scheme the
        // top-level MIME type decides.
        val contentResolver = mActivity!!.contentResolver
        var displayName = ""
        if (selectedFileUri.scheme == "file") {
            fileName = selectedFileUri.lastPathSegment
            if (fileName != null) {
                val dotParts = fileName!!.split("\\.".toRegex()).toTypedArray()
                var type: String? = null
                if (dotParts.size > 1) {
                    // The part after the last dot is checked: "photo.jpg" and "a.b.jpg" both
                    // give "jpg".
                    type = dotParts[dotParts.size - 1]
                }
                if (type != null && ZCBaseUtil.supportedImageFormats.contains(type)) {
                    displayName = IMAGE
                }
                try {
                    // The size comes from available() on a freshly opened stream. Any failure
                    // marks the task as error_occured, which shows the cannot-be-loaded alert.
                    val inputStream = contentResolver.openInputStream(selectedFileUri)!!
                    size = inputStream.available().toLong()
                    inputStream.close()
                } catch (e: Exception) {
                    flag = error_occured
                }
            }
        } else if (selectedFileUri.scheme == "content") {
            val mimeType = contentResolver.getType(selectedFileUri)
            // The query's first row supplies the name and size. A missing column leaves fileName
            // and size as they were.
            val cursor = contentResolver.query(selectedFileUri, null, null, null, null)!!
            cursor.moveToFirst()
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (nameIndex >= 0) {
                fileName = cursor.getString(nameIndex)
            }
            if (sizeIndex >= 0) {
                size = cursor.getLong(sizeIndex)
            }
            if (fileName == null) {
                fileName = ""
            }
            cursor.close()
            if (mimeType != null) {
                // Keeps only the part before "/", e.g. "image/png" gives "image" and
                // "application/pdf" gives "application".
                val parts = mimeType.split("/").toTypedArray()
                displayName = parts[0]
            }
        }
        // Integer division by one million. For example, 50,999,999 bytes gives 50 and passes,
        // while 51,000,000 gives 51 and exceeds the 50 limit.
        val fileSize = size / 1000000
        val fileSizeLimit = 50
        if (fileSize <= fileSizeLimit) {
            if (displayName == IMAGE) {
                isImageFileSelected = true
                // A resolved path is kept as the original file path and read for EXIF orientation.
                // With no path, or on an IOException, orientation stays 0.
                val filePath = ZCFormUtil.getPath(mActivity, selectedFileUri)
                var orientation = 0
                if (filePath != null) {
                    recordValue.setOrgFilePath(filePath)
                    try {
                        val exifReader = ExifInterface(filePath)
                        orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    } catch (e: IOException) {
                    }
                }
                // Decoded with 900 by 900 bounds, then rotated by the EXIF orientation.
                bitmap = ZCFormUtil.rotateBitmap(ZCFormUtil.decodeBitMapFromURI(mActivity, selectedFileUri, 900, 900), orientation)
            } else {
                isImageFileSelected = false
                try {
                    // For non-images the open stream itself becomes the field's value. If the file
                    // is not found, nothing is stored and the result stays success, so
                    // onPostExecute relies on its fileValue null check.
                    val inputStream = contentResolver.openInputStream(selectedFileUri)!!
                    recordValue.fileValue=inputStream
                } catch (e: FileNotFoundException) {
                }
            }
        } else {
            flag = file_size_limit_exceed
        }
        return flag
    }

    override fun onPostExecute(result: Int) {

        // The success code only means no read error and no size overflow. Each branch still checks
        // that data was actually obtained before updating the UI.
        if (result == result_success) {
            if (isImageFileSelected) {
                if (bitmap != null) {
                    // The same field as recordValue.field, captured in init. It marks the upload
                    // as an image.
                    selectedzcfield!!.recordValue!!.setFileUploadImageType(true)
                    recordValue.isFileSelected=(true)
                    recordValue.setValue("")
                    val selectedLinearLayout: LinearLayout
                    val selectedZCField = recordValue.field
                    if (selectedZCField.isSubformField()) {
                        selectedLinearLayout = ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + selectedZCField.fieldName) as LinearLayout
                        // Removes the subform layout object after use, so the same key can be
                        // stored again for the next pick.
                        ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT" + selectedZCField.fieldName)
                    } else {
                        selectedLinearLayout = this.fieldsLinearLayout!!.findViewWithTag<LinearLayout>(selectedZCField.fieldName)
                    }
                    val fieldBeforeSelectLayout = selectedLinearLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
                    val fileLayoutAfterSelectLayout = selectedLinearLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
                    val previewImageLayout = selectedLinearLayout.findViewById<RelativeLayout>(R.id.previewImageLayout)
                    val filePreviewLayout = selectedLinearLayout.findViewById<LinearLayout>(R.id.filePreviewLayout)
                    // Swaps the field from its empty state to the image preview and hides the
                    // generic file preview.
                    fieldBeforeSelectLayout.visibility = View.GONE
                    fileLayoutAfterSelectLayout.visibility = View.VISIBLE
                    filePreviewLayout.visibility = View.GONE
                    previewImageLayout.visibility = View.VISIBLE
                    val previewImageView = selectedLinearLayout.findViewById<ImageView>(R.id.previewImageView)
                    previewImageView.setImageBitmap(bitmap)
                    // The bitmap is also kept as the preview layout's tag besides being the record
                    // value.
                    fileLayoutAfterSelectLayout.tag=bitmap
                    recordValue.fileValue=bitmap
                    if (mActivity!!.currentFocus != null) {
                        fragment.requestFocusToParent()
                    }
                    if (fileName != null) {
                        recordValue.fileName=fileName
                    }
                    progressBar!!.visibility = View.GONE
                    // The user-input hook runs before the upload request, both for images and for
                    // other files.
                    fragment.checkAndCallOnUserInput(selectedZCField)
                    fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                } else {
                    ZCBaseUtil.showAlertDialog(mActivity!!, mActivity.resources.getString(R.string.could_not_retrieve_file), "")
                }
            } else {
                if (fileName != null && recordValue.fileValue != null) {
                    selectedzcfield!!.recordValue!!.setFileUploadImageType(false)
                    recordValue.isFileSelected=(true)
                    // Spaces become underscores before the length check. For example, "my
                    // file.pdf" becomes "my_file.pdf".
                    if (fileName!!.contains(" ")) {
                        fileName = fileName!!.replace(" ", "_")
                    }
                    // For a dotless name, only the first 49 characters are kept. With more than
                    // two dot parts, the middle parts are dropped. For example, 56 a's plus ".pdf"
                    // cut to 46 a's gives "aaa…a.pdf" at 50 characters.
                    if (fileName!!.length > 50) {
                        if (fileName!!.contains(".")) {
                            val stringParts = fileName!!.split("\\.".toRegex()).toTypedArray()
                            if (stringParts.size > 0) {
                                var extension = ""
                                var fileNameOfUpload = ""
                                // This is the text before the first dot, cut so that it, the dot and
                                // the last segment fit within 50 characters.
                                fileNameOfUpload = stringParts[0].substring(0, minOf(stringParts[0].length, maxOf(0, 49 - stringParts[stringParts.size - 1].length)))
                                if (stringParts.size > 2) {
                                    extension = stringParts[stringParts.size - 1]
                                    fileName = "$fileNameOfUpload.$extension"
                                } else if (stringParts.size > 1) {
                                    extension = stringParts[1]
                                    fileName = "$fileNameOfUpload.$extension"
                                }
                            }
                        } else {
                            fileName = fileName!!.substring(0, 49)
                        }
                    }
                    // Without a dot, lastIndexOf gives -1, so index is 0 and the whole name is
                    // taken.
                    val index = fileName!!.lastIndexOf(".") + 1
                    val fileExtension = fileName!!.substring(index)
                    if (selectedzcfield!!.isSubformField()) {
                        parentlayout = ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT" + selectedzcfield!!.fieldName) as LinearLayout
                        ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT" + selectedzcfield!!.fieldName)
                    } else {
                        parentlayout = fieldsLinearLayout!!.findViewWithTag(selectedzcfield!!.fieldName)
                    }
                    val fieldBeforeSelectLayout = parentlayout!!.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
                    val fileLayoutAfterSelectLayout = parentlayout!!.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
                    fieldBeforeSelectLayout.visibility = View.GONE
                    fileLayoutAfterSelectLayout.visibility = View.VISIBLE
                    val previewImageLayout = parentlayout!!.findViewById<RelativeLayout>(R.id.previewImageLayout)
                    previewImageLayout.visibility = View.GONE
                    val filePreviewLayout = parentlayout!!.findViewById<LinearLayout>(R.id.filePreviewLayout)
                    filePreviewLayout.visibility = View.VISIBLE
                    val filePreviewTextView = parentlayout!!.findViewById<ZCCustomTextView>(R.id.filePreviewTextView)
                    filePreviewTextView.text=(fileName)
                    val fileTypeImageView = parentlayout!!.findViewById<ZCCustomTextView>(R.id.imgViewForFileIconAfterFileUploaded)
                    // The icon is chosen from the text after the last dot, the same way as above.
                    fileTypeImageView.text=(ZCFormUtil.getFileTypeIconString(fileName!!.substring(fileName!!.lastIndexOf(".") + 1), mActivity!!))
                    recordValue.fileName=fileName
                    progressBar!!.visibility = View.GONE
                    fragment.checkAndCallOnUserInput(selectedzcfield!!)
                    fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                } else {
                    ZCBaseUtil.showAlertDialog(mActivity!!, mActivity.resources.getString(R.string.could_not_retrieve_file), "")
                }
            }
            // Also runs when the alert was shown, so the bar never stays visible.
            progressBar!!.visibility = View.GONE
        } else {
            progressBar!!.visibility = View.GONE
            if (result == error_occured) {
                ZCBaseUtil.showAlertDialog(mActivity!!, mActivity.getString(R.string.file_cannot_be_loaded), "")
            } else if (result == file_size_limit_exceed) {
                // The analytics event carries the size in bytes as a string.
                val customObjects = HashMap<String, String>(2)
                customObjects["File size of the file tried to upload"] = size.toString()
                ZOHOCreator.addJAnalyticsEvent(4020, customObjects)
                ZCBaseUtil
                        .showAlertDialog(mActivity!!, mActivity.getString(R.string.form_label_filesizeexceeds), "")
            }
        }
        // Safe-call because onPreExecute may not have found the text box. It re-enables the field
        // on every result.
        fieldValueEditText?.isEnabled=(true)

    }

    companion object {
        /**
         * Compared with the MIME top-level type, and also set for files whose extension is a
         * supported image format.
         */
        private val IMAGE = "image"
        // Result codes returned by doInBackground
        private var result_success = 0
        private val error_occured = 1
        private val file_size_limit_exceed = 2
    }

    /**
     * Runs when the task is constructed. The fragment's view must already exist, or the !! on
     * fragmentView throws.
     */
    init {
        flag = result_success
        size = -1.toLong()
        selectedzcfield = recordValue.field
        progressBar = fragment.fragmentView!!.findViewById(fragment.progressBarId)
    }
}
