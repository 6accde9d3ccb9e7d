/*
 * Uploads the file, image, signature, audio or video value of a form field to the server as a
 * multipart POST, then writes the server's parsed reply back into the record value. doFileUpload
 * and uploadFileForZiaField create a FileUploader, whose upload picks a view link name and calls
 * the four-argument postFile. That method turns the stored value into a byte stream, compressing
 * bitmaps and copying EXIF data, and hands it to the five-argument postFile. That method chooses a
 * Bookings, V2 or default route; each route builds a URL with query parameters and calls
 * postFileHttpUrlConnection, whose reply goes to the matching parser. The companion's
 * isImageAnnotation flag is shared by all calls and is read only when building the failure
 * diagnostics.
 */
package com.zoho.creator.framework.model.components.form

import android.graphics.Bitmap

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.framework.utils.parseAndSetFileUploadResponse

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants

/**
 * Holds one field, its form and its record value for a single upload. doFileUpload creates an
 * instance and calls upload on it once.
 */
class FileUploader internal constructor(private var field: ZCField, private var zcForm: ZCForm, private var recordValue: ZCRecordValue)  {
   
    companion object {
        /**
         * Any route sets this to true when it builds parameters for an annotated image, and no
         * code here sets it back to false. It is read only when postFileHttpUrlConnection builds
         * its IOException diagnostic message.
         */
        private var isImageAnnotation: Boolean = false

        /**
         * Does nothing unless the record value reports a selected file. Audio and video files are
         * read from their path first, and the upload is skipped when the field's imageType is 1.
         */
        fun doFileUpload(recValue : ZCRecordValue, form : ZCForm?) {

            val field = recValue.field

            if(recValue.isFileSelected) {
                val imageType = field.imageType
                // fileValue is filled from filePath here because the later steps read fileValue,
                // not the path. upload sets it back to null under the same condition once the post
                // returns.
                if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recValue.filePath.length > 0) {
                    recValue.fileValue = (ZCForm.getFile(recValue.filePath))
                }

                if(recValue.isFileSelected && imageType != 1) {
                    if(form != null) {
                        FileUploader(field, form, recValue).upload();
                    } else {
                        // upload needs the form for view link names and URL building, so a
                        // selected file with no form fails here with a NullPointerException.
                        throw NullPointerException()
                    }
                }
            }
        }

        /**
         * Chooses the upload route and also serves as the default route. The Bookings route
         * applies only to forms that are not feedback forms, and V2 is checked only after
         * Bookings. Every route needs a non-null zcRecordValue. The V2 route gets an empty string
         * when viewLinkName is null.
         */
        fun postFile(baseForm: ZCForm, zcFieldToSubmit: ZCField, fileValue: InputStream?, zcRecordValue: ZCRecordValue?, viewLinkName: String?) {
            val feedbackForm = baseForm.isFeedbackForm
            if (ZOHOCreator.isBookingsServiceApi() && !feedbackForm) {//Bookings
                FileUploader.postFileBookings(baseForm, zcFieldToSubmit, fileValue, zcRecordValue!!, viewLinkName);
                return
            } else if (ZOHOCreator.isV2API()) {
                FileUploader.postFileV2(baseForm, zcFieldToSubmit, fileValue, zcRecordValue!!, viewLinkName?.toString() ?: "");
                return
            }

            var postFileBuiltURL: String?
            var fileName = zcRecordValue!!.fileName

            val subformField = zcFieldToSubmit.isSubformField
            var componentLinkName: String
            var formLinkName = baseForm.componentLinkName
            var fieldName: String = zcFieldToSubmit.fieldName
            // The timestamp is used only in generated file names, giving names of the form
            // "<fieldName> dd-MMM-yyyy HH:mm:ss.jpg" with English month abbreviations.
            val dateFormater1 = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
            val currentDateString = dateFormater1.format(Date())
            // Audio with no name gets a .mp3 name. A signature is always renamed to fieldName.png,
            // even when it already has a name. Every other type keeps its own name, or falls back
            // to a .jpg name when the name is null or empty, and this includes video and file
            // uploads.
            if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".mp3"
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileName = zcFieldToSubmit.fieldName + ".png"
            } else {
                if (fileName == null || fileName == "") {
                    fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".jpg"
                }
            }


            var subFormFieldName: String? = null
            // For a subform field, the URL targets the subform's own form link name and the parent
            // subform field's name is sent as subformFieldName. The formLinkName parameter still
            // carries the base form's name.
            if (subformField) {
                componentLinkName = zcFieldToSubmit.baseForm!!.componentLinkName
                subFormFieldName = zcFieldToSubmit.baseForm!!.baseSubFormField!!.fieldName
            } else {
                componentLinkName = baseForm.componentLinkName
            }

            val nvPairs = ArrayList<BasicNameValuePair>()
            // Lookup-related parameters are added first, so they come before every other pair in
            // the list.
            if(baseForm.baseLookupField != null) {
                nvPairs.addAll(ZOHOCreatorFormUtil.getRelatedParamsForForm(baseForm, baseForm.baseLookupField));
            }
            nvPairs.add(BasicNameValuePair("formLinkName", formLinkName));
            if (viewLinkName != null && viewLinkName.length > 0) {
                nvPairs.add(BasicNameValuePair("viewLinkName", viewLinkName));
            }


            if (subformField) {
                nvPairs.add(BasicNameValuePair("subformFieldName", subFormFieldName))
            }

            nvPairs.add(BasicNameValuePair("fieldname", fieldName))
            nvPairs.add(BasicNameValuePair("operation", "add"))
            // Annotated images always send annotatejson and use "{}" when no annotation exists.
            // The value is URL-encoded here because the pairs are later appended to the URL
            // without encoding.
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
                isImageAnnotation = true
                var annotatedValue = zcRecordValue.annotateJson
                if (annotatedValue == null || annotatedValue.length <= 0) {
                    annotatedValue = "{}"
                }
                try {
                    val andCodeString: String = URLEncoder.encode(annotatedValue, "UTF-8")
                    nvPairs.add(BasicNameValuePair("annotatejson", andCodeString))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            // A viewForEditRecordID of "-1" means no existing record, so recordId is sent only
            // when editing. Image uploads also send the record's timestamp unless it is -1.
            if (baseForm.viewForEditRecordID != "-1") {
                nvPairs.add(BasicNameValuePair("recordId", baseForm.viewForEditRecordID!!.toString() + ""))
                if (zcFieldToSubmit.type == ZCFieldType.IMAGE) {
                    val timestamp: Long = zcRecordValue.timeStamp
                    if (timestamp != -1L) {
                        nvPairs.add(BasicNameValuePair("timestamp", "" + timestamp))
                    }
                }
            }
            // The URL builder returns a base URL plus name-value pairs, and both are used below to
            // build the final query string.
            val urls: URLPair = ZCURL.newFileUploadURL(baseForm.appOwner, baseForm.appLinkName, componentLinkName, baseForm.formType, nvPairs)
            postFileBuiltURL = urls.url
            val stringBUrl = StringBuffer(postFileBuiltURL)
            val postFileNameValuePairs = urls.nvPair

            // Adds "?" unless the base URL already ends with it, then joins the pairs as
            // name=value with "&" between them and none after the last. For example, a base
            // ".../upload" with pairs a=1 and b=2 becomes ".../upload?a=1&b=2". Values go in as
            // they are, and with no pairs the URL ends in "?".
            if (!postFileBuiltURL!!.endsWith("?")) {
                stringBUrl.append("?")
            }
            if (postFileNameValuePairs != null) {
                val pairsCount = postFileNameValuePairs.size
                for (j in 0 until pairsCount) {
                    val nvPair = postFileNameValuePairs[j]
                    stringBUrl.append(nvPair.name)
                    stringBUrl.append("=")
                    stringBUrl.append(nvPair.value)
                    if (j != postFileNameValuePairs.size - 1) {
                        stringBUrl.append("&")
                    }
                }
            }

            postFileBuiltURL = stringBUrl.toString()
            val tempHostNameVerifier: HostnameVerifier = object : HostnameVerifier {
                override fun verify(hostname: String, session: SSLSession): Boolean {
                    return true
                }
            }

            // Connection and I/O failures surface as ZCException from postFileHttpUrlConnection,
            // so parsing runs only after a completed exchange. A reply with a status other than
            // 200 still reaches the parser through its error body.
            val respString = FileUploader.postFileHttpUrlConnection(fileName, postFileBuiltURL, fileValue, feedbackForm, baseForm.fileUploaderThreadPoolSize)


            if (respString != null) {
                parseAndSetFileUploadResponse(respString, zcRecordValue)
            }


        }



        /**
         * V2 route. A subform field is addressed as "subformFieldName.fieldName", the record being
         * edited is sent as ID, and the form type is always sent as formAccessType. The response
         * goes to the V2 parser.
         */
        fun postFileV2(baseForm: ZCForm, zcFieldToSubmit: ZCField, fileValue: InputStream?, zcRecordValue: ZCRecordValue, viewLinkName: String) {
            var postFileBuiltURL: String?

            var fileName = zcRecordValue.fileName
            var formLinkName: String


            formLinkName = baseForm.componentLinkName

            val subformField: Boolean = zcFieldToSubmit.isSubformField
            var fieldName: String = zcFieldToSubmit.fieldName
            val feedbackForm = baseForm.isFeedbackForm
            val dateFormater1 = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
            val currentDateString = dateFormater1.format(Date())
            if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".mp3"
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileName = zcFieldToSubmit.fieldName + ".png"
            } else {
                if (fileName == null || fileName == "") {
                    fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".jpg"
                }
            }

            if (subformField) {
                // For example, a field "Photo" inside subform field "Items" is posted as
                // "Items.Photo".
                val completeFieldName = zcFieldToSubmit.baseForm!!.baseSubFormField!!.fieldName + "." + fieldName
                fieldName = completeFieldName
            }
            val keyValuePairs = ArrayList<BasicNameValuePair>()
            // Here lookup parameters come after formAccessType, viewLinkName and ID, whereas the
            // default route puts them first.
            keyValuePairs.add(BasicNameValuePair("formAccessType", "" + baseForm.formType))
            if (viewLinkName.length > 0) {
                val nvPair1 = BasicNameValuePair("viewLinkName", viewLinkName)

                keyValuePairs.add(nvPair1)
            }
            if (baseForm.viewForEditRecordID != "-1") {
                val nvPair = BasicNameValuePair("ID", "" + baseForm.viewForEditRecordID)
                keyValuePairs.add(nvPair)
            }
            if(baseForm.baseLookupField != null) {
                keyValuePairs.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField));
            }
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
                isImageAnnotation = true
                var annotatedValue = zcRecordValue.annotateJson
                if (annotatedValue == null || annotatedValue.length <= 0) {
                    annotatedValue = "{}"
                }
                try {
                    keyValuePairs.add(BasicNameValuePair("annotatejson", URLEncoder.encode(annotatedValue, "UTF-8")))
                    // fieldname is sent only with an annotation. If encoding throws, neither
                    // annotatejson nor fieldname is added, because the encode call runs before
                    // either add.
                    keyValuePairs.add(BasicNameValuePair("fieldname", zcFieldToSubmit.fieldName))
                } catch (e: UnsupportedEncodingException) {

                }
            }
            // The V2 URL builder takes the field name (prefixed for subforms) as an argument, so
            // it is not among the query pairs built above.
            val urls = ZCURLNew.fileUploadURL(baseForm.appOwner, baseForm.appLinkName, formLinkName, fieldName, baseForm.formType, keyValuePairs)
            postFileBuiltURL = urls.url
            val stringBUrl = StringBuffer(postFileBuiltURL!!)
            val postFileNameValuePairs = urls.nvPair

            if (!postFileBuiltURL!!.endsWith("?")) {
                stringBUrl.append("?")
            }
            if (postFileNameValuePairs != null) {
                val pairsCount = postFileNameValuePairs.size
                for (j in 0 until pairsCount) {
                    val nvPair = postFileNameValuePairs[j]
                    stringBUrl.append(nvPair.name)
                    stringBUrl.append("=")
                    stringBUrl.append(nvPair.value)
                    if (j != postFileNameValuePairs.size - 1) {
                        stringBUrl.append("&")
                    }
                }
            }


            postFileBuiltURL = stringBUrl.toString()
            val tempHostNameVerifier: HostnameVerifier = object : HostnameVerifier {
                override fun verify(hostname: String, session: SSLSession): Boolean {
                    return true
                }

            }

            val postFileBody =  fileValue


            val respString = postFileHttpUrlConnection(
                fileName,
                postFileBuiltURL,
                postFileBody,
                feedbackForm,
                baseForm.fileUploaderThreadPoolSize
            )


            if (respString != null) {
                // V2 replies are parsed by JSONParserNew, while the other two routes use
                // parseAndSetFileUploadResponse.
                JSONParserNew.parseAndSetFileUploadResponseV2(respString, zcRecordValue)
            }
        }

        /**
         * Bookings route. It sends no record ID or view link name of its own, passes the
         * unprefixed field name to the URL builder, and sends annotatejson for annotated images.
         */
        fun postFileBookings(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            fileValue: InputStream?,
            zcRecordValue: ZCRecordValue,
            viewLinkName: String?
        ) {
            var postFileBuiltURL: String?
            var fileName = zcRecordValue.fileName
            val subformField = zcFieldToSubmit.isSubformField
            val formLinkName: String
            val fieldName: String = zcFieldToSubmit.fieldName
            val feedbackForm = baseForm.isFeedbackForm
            val dateFormater1 = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
            val currentDateString = dateFormater1.format(Date())
            if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".mp3"
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileName = zcFieldToSubmit.fieldName + ".png"
            } else {
                if (fileName == null || fileName == "") {
                    fileName = zcFieldToSubmit.fieldName + " " + currentDateString + ".jpg"
                }
            }

            // A subform field posts against the subform's form link name, and any other field
            // posts against the base form's name.
            formLinkName = if (subformField) {
                val subFormLinkName = zcFieldToSubmit.baseForm!!.componentLinkName
                val completeFieldName =
                    zcFieldToSubmit.baseForm!!.baseSubFormField!!.fieldName
                subFormLinkName
            } else {
                baseForm.componentLinkName
            }
            val keyValuePairs =
                java.util.ArrayList<BasicNameValuePair?>()
            if (baseForm.baseLookupField != null) {
                keyValuePairs.addAll(
                    ZOHOCreatorFormUtil.getRelatedParamsForBookingsForm(
                        baseForm,
                        baseForm.baseLookupField
                    )
                )
            }
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
                isImageAnnotation = true
                var annotatedValue = zcRecordValue.annotateJson
                if (annotatedValue == null || annotatedValue.length <= 0) {
                    annotatedValue = "{}"
                }
                try {
                    keyValuePairs.add(
                        BasicNameValuePair(
                            "annotatejson",
                            URLEncoder.encode(annotatedValue, "UTF-8")
                        )
                    )
                } catch (e: UnsupportedEncodingException) {
                }
            }
            // The field name goes to the URL builder as an argument. The query pairs hold only
            // lookup and annotation parameters.
            val urls = ZCURL.newFileUploadURLBookings(
                baseForm.appOwner,
                baseForm.appLinkName,
                formLinkName,
                zcFieldToSubmit.fieldName,
                baseForm.formType,
                keyValuePairs
            )
            postFileBuiltURL = urls.url
            val stringBUrl = StringBuffer(postFileBuiltURL)
            val postFileNameValuePairs = urls.nvPair

            if (!postFileBuiltURL.endsWith("?")) {
                stringBUrl.append("?")
            }
            if (postFileNameValuePairs != null) {
                val pairsCount = postFileNameValuePairs.size
                for (j in 0 until pairsCount) {
                    val nvPair = postFileNameValuePairs[j]
                    stringBUrl.append(nvPair.name)
                    stringBUrl.append("=")
                    stringBUrl.append(nvPair.value)
                    if (j != postFileNameValuePairs.size - 1) {
                        stringBUrl.append("&")
                    }
                }
            }
            postFileBuiltURL = stringBUrl.toString()

            val tempHostNameVerifier: HostnameVerifier = object : HostnameVerifier {
                override fun verify(hostname: String, session: SSLSession): Boolean {
                    return true
                }

            }

            val postFileBody =  fileValue
            val respString = postFileHttpUrlConnection(
                fileName,
                postFileBuiltURL,
                postFileBody,
                feedbackForm,
                baseForm.fileUploaderThreadPoolSize
            )


            if (respString != null) {
                parseAndSetFileUploadResponse(respString, zcRecordValue)
            }
        }

        /**
         * Turns the record value into a byte stream before posting. The bytes come from one of
         * three sources: bitmap bytes from the local records store, an image rebuilt from
         * filePath, or the in-memory fileValue. Bitmaps are compressed to PNG or JPEG, while other
         * types are posted straight from fileValue as an InputStream.
         */
        fun postFile(baseForm: ZCForm, zcFieldToSubmit: ZCField, zcRecordValue: ZCRecordValue, viewLinkName: String?) {
            // recordValue here holds the field itself, and every type and imageType check below
            // reads it.
            val recordValue = zcFieldToSubmit
            var postingImageAsByteArray = false
            var fileValue = zcRecordValue.fileValue
            val filePath = zcRecordValue.filePath
            val recordVal = zcRecordValue.value;
            // The local store is used only when the value is a path starting with "/data/" and no
            // filePath is set.
            if (recordVal.isNotEmpty() == true && recordVal.startsWith("/data/") && filePath.isNotEmpty() == false) {
                postingImageAsByteArray = true
            }
            var imageBitmap: ByteArray? = null
            if (postingImageAsByteArray) {
                // Values pointing into the app's data directory are read from the local records store
                imageBitmap = ZOHOCreator.recordDBHelper?.getImageBitmap(recordVal)
            } else if (recordValue.type === ZCFieldType.IMAGE && recordValue.imageType != 1 && filePath.isNotEmpty() == true) {
                // Images with a filePath and an imageType other than 1 are rebuilt from the path,
                // and the stored fileValue is used if that yields null.
                fileValue = ZOHOCreatorFormUtil.getFinalImageFromPath(filePath)
                if (fileValue == null) {
                    fileValue = zcRecordValue.fileValue
                }
            }
            var inputStream: ByteArrayInputStream? = null
            // Bytes from the local store take precedence over any fileValue.
            if (imageBitmap != null) {
                inputStream = ByteArrayInputStream(imageBitmap)
            } else if (fileValue != null) {
                // Precondition: for types other than image and signature, and for file uploads not
                // marked as image type, fileValue must be an InputStream. It is posted unchanged
                // and this method returns without compressing. File uploads marked as image type
                // fall through to the bitmap path below.
                if (recordValue.type !== ZCFieldType.IMAGE && recordValue.type !== ZCFieldType.SIGNATURE && (recordValue.type !== ZCFieldType.FILE_UPLOAD || (zcRecordValue.isFileUploadImageType == false))) {
                    postFile(baseForm, zcFieldToSubmit, fileValue as InputStream?, zcRecordValue, viewLinkName)
                    return
                }
                try {
                    var byteArrayOutputStream = ByteArrayOutputStream()
                    // Signatures and images reach this point only when fileValue is a Bitmap,
                    // since the casts below require it. Signatures become PNG at quality 100.
                    if (recordValue.type === ZCFieldType.SIGNATURE) {
                        (fileValue as Bitmap).compress(
                            Bitmap.CompressFormat.PNG,
                            100, byteArrayOutputStream
                        )
                        inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    } else {
                        // Images are re-encoded as JPEG at quality 80, and the original file's
                        // EXIF data is then copied onto these bytes when orgFilePath is set.
                        val quality = 80
                        (fileValue as Bitmap).compress(Bitmap.CompressFormat.JPEG,quality/* int quality 1-100 */, byteArrayOutputStream)
                        var byteArrayToPostForImage = byteArrayOutputStream.toByteArray()
                        val filePath = zcRecordValue.orgFilePath
                        if (filePath != null && filePath.isNotEmpty()) {
                            try {
                                // Copy the original file's EXIF data onto the compressed image, without its orientation tag
                                val metadata = Imaging.getMetadata(File(filePath))
                                if (metadata != null) {
                                    val outputSet = (metadata as JpegImageMetadata).exif?.outputSet
                                    if (outputSet != null) {
                                        outputSet.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION)
                                        byteArrayOutputStream.flush()
                                        byteArrayOutputStream.close()
                                        // A fresh stream is needed because the old one still holds
                                        // the compressed JPEG, which serves as the rewriter's
                                        // input array.
                                        byteArrayOutputStream = ByteArrayOutputStream()
                                        ExifRewriter().updateExifMetadataLossless(byteArrayToPostForImage, byteArrayOutputStream, outputSet)
                                        byteArrayToPostForImage = byteArrayOutputStream.toByteArray()
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                // Any metadata failure, including a ClassCastException when the
                                // original is not a JPEG, leaves the compressed bytes without
                                // EXIF, and the upload continues.
                                e.printStackTrace()
                            }
                        }
                        inputStream = ByteArrayInputStream(byteArrayToPostForImage)
                    }
                    // Closing a ByteArrayOutputStream does not affect the byte arrays already
                    // copied into the input stream.
                    byteArrayOutputStream.flush()
                    byteArrayOutputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // postFileHttpUrlConnection dereferences the body stream with !!, so this path needs
            // at least one of the sources above to yield bytes.
            postFile(baseForm,zcFieldToSubmit, inputStream, zcRecordValue, viewLinkName)
        }

        /**
         * Sends one multipart part named "file" and returns the whole reply body as a single
         * string with line breaks removed. The caller's body stream is always closed in finally.
         * ConnectException and UnknownHostException become a no_network_connection ZCException;
         * any other IOException is logged with diagnostics and becomes network_error.
         */
        private fun postFileHttpUrlConnection(
            fileName: String?,
            postFileBuiltURLString: String?,
            postFileBodyStream: InputStream?,
            isFeedbackForm: Boolean,
            threadPoolSize: Int
        ): String {
            var responseString = ""
            var inputStream: InputStream? = null
            var dataOutputStream: DataOutputStream? = null
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            val boundary = "*****"
            var connection: HttpURLConnection? = null
            val startTime = System.currentTimeMillis()
            try {
                try {
                    // Sets a CustomSocketFactory as the process-wide default for HTTPS connections
                    // opened later, not just this one, and sets it only if it is not already
                    // installed. A failure here is only printed, and the existing factory stays in
                    // use.
                    if(HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                        HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                    }
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: KeyManagementException) {
                    e.printStackTrace()
                }
                val url = URL(postFileBuiltURLString!!)
                connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.doOutput = true
                connection.useCaches = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("ENCTYPE", "multipart/form-data")
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                var buildConfig = ZOHOCreator.buildConfiguration
                if (buildConfig != null) {
                    connection.setRequestProperty("AGENT-TYPE", buildConfig.agentType)
                }
                // When OAuth is enabled, non-feedback forms send an OAuth access token. Otherwise,
                // a non-zero portalID sends the portal user's auth token. Feedback forms never
                // send an Authorization header.
                if (ZOHOCreator.oAuthImplementationEnabled) {
                    if(!isFeedbackForm){
                        connection.setRequestProperty("Authorization",
                            "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.getAccessToken()!!)
                    }
                } else if (ZOHOCreator.portalID != 0L) {
                    val zohoUser = ZOHOCreator.getZohoUser(true)
                    if (zohoUser != null && !isFeedbackForm) {
                        connection.setRequestProperty("Authorization", zohoUser.authToken)
                    }
                }

                dataOutputStream = DataOutputStream(connection.outputStream)
                // The body is laid out as "--" plus boundary, the disposition line, a blank line,
                // the file bytes, then CRLF and the closing boundary followed by "--".
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd)
                // Keep the file name within 154 characters, preserving its extension
                val dotIndex = fileName!!.lastIndexOf(".")
                val ext = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
                // For example, a 200-character name ending in ".jpg" keeps its first 150
                // characters plus ".jpg", giving 154 in total. "a.png" stays unchanged because
                // min(1, 150) is 1. A name with no dot is simply cut at 154 characters.
                val fileNameTobeTrimmed = fileName.substring(0, (fileName.length - ext.length).coerceAtMost(154 - ext.length))
                val fileNameWithExt = fileNameTobeTrimmed + ext
                val disposition = "Content-Disposition: form-data; name=\"file\";filename=\"$fileNameWithExt\"$lineEnd"
                // The disposition line is written as UTF-8 bytes because writeBytes keeps only the
                // low byte of each char, which would garble names that are not ASCII.
                dataOutputStream.write(disposition.toByteArray(Charsets.UTF_8))
                dataOutputStream.writeBytes(lineEnd)
                val maxBufferSize = 3072
                // Reads in chunks of up to 3 KB until the stream ends.
                val buffer = ByteArray(maxBufferSize)
                // read returns -1 at end of stream, and the loop also stops on a read of 0 bytes.
                var bytesRead = postFileBodyStream!!.read(buffer, 0, maxBufferSize)
                try {
                    // An empty stream sends an empty file part.
                    while (bytesRead > 0) {
                        try {
                            dataOutputStream.write(buffer, 0, bytesRead)
                        } catch (me: OutOfMemoryError) {
                            me.printStackTrace()
                        }
                        bytesRead = postFileBodyStream.read(buffer, 0, maxBufferSize)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
                dataOutputStream.writeBytes(lineEnd)
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)
                // Reading responseCode completes the request, so the whole body must already be
                // written. Only 200 reads inputStream. Any other status reads errorStream, or an
                // empty stream when there is none, which yields "".
                inputStream = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream
                } else {
                    connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
                }
                dataOutputStream.flush()
                val reader = BufferedReader(InputStreamReader(inputStream!!, "UTF-8"))
                val sbResponse = StringBuilder()
                try {
                    var responseLine: String? = reader.readLine()
                    while (responseLine != null) {
                        sbResponse.append(responseLine)
                        responseLine = reader.readLine()
                    }
                } finally {
                    reader.close()
                }
                responseString = sbResponse.toString()
                dataOutputStream.close()
                inputStream.close()
            }catch (e:ZCException){
                e.printStackTrace()
                throw e;
            } catch (e: ConnectException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
            } catch (ex: IOException) {
                ex.printStackTrace()
                // The diagnostic message records elapsed milliseconds, whether the URL contains
                // the EU domain substring, the portal flag, the shared annotation flag, the active
                // thread count and the form's pool size. It is sent to analytics before the
                // generic network_error is thrown.
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                val isEUDomain =
                    postFileBuiltURLString != null && postFileBuiltURLString.contains(".zoho.eu/")
                val isCustomerPortal = ZOHOCreator.portalID != 0L
                val activeThreadCount = Thread.activeCount()
                val exceptionMsg = "Duration :" + duration + "\n" +
                        "isEUDomain :" + isEUDomain + " \n" +
                        "isCustomerPortal :" + isCustomerPortal + "\n" +
                        "isImageAnnotation :" + isImageAnnotation + "\n" +
                        "activeThreadCount :" + activeThreadCount + "\n" +
                        "fileUploaderThreadPoolCount" + threadPoolSize
                ex.message?.let { ZCAPI.writeLogMessage("Post file",it) }
                ZOHOCreator.mobileInterface?.addJAnalyticsNonFatelException("Post file exception$exceptionMsg",ex)
                throw ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
            } finally {
                // The caller's stream is closed on every path, success or failure, so it cannot be
                // reused after a post.
                if (postFileBodyStream != null) {
                    try {
                        postFileBodyStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                if (connection != null) {
                    connection!!.disconnect()
                }
            }
            return responseString
        }

        /**
         * Uploads the file of one field. For a field inside a subform, it takes the entry at
         * subFormEntryPosition - 1, treating the position as 1-based, finds the first value whose
         * field name matches and uploads it only if it has both a fileValue and a filePath. It
         * returns after that first match either way. Otherwise it uses the field's own record
         * value under the same check, and any missing base form or record value throws
         * NullPointerException.
         */
        fun uploadFileForZiaField(field: ZCField) {
            val baseFormUsedForZia = field.baseForm ?: throw NullPointerException()
            if (baseFormUsedForZia.baseSubFormField != null) {
                val subFormZCRecordValue = baseFormUsedForZia.baseSubFormField ?: throw NullPointerException()
                val subFormEntry = subFormZCRecordValue.getSubFormEntry(subFormZCRecordValue.subFormEntryPosition - 1)
                for (zcRecordvalue in subFormEntry.getValues()) {
                    if (zcRecordvalue.field.fieldName == field.fieldName) {
                        if (zcRecordvalue.fileValue != null && zcRecordvalue.filePath.length > 0) {
                            // A subform value is uploaded against the form that owns the subform
                            // field, not the field's own base form.
                            val baseFormInUploadFileForZiaField = (baseFormUsedForZia.baseSubFormField ?: throw NullPointerException()).baseForm
                            FileUploader.doFileUpload(zcRecordvalue, baseFormInUploadFileForZiaField)
                        }
                        return
                    }
                }
            } else {
                val zcFieldRecValue = field.recordValue ?: throw NullPointerException()
                if (zcFieldRecValue.fileValue != null && (field.recordValue ?: throw NullPointerException()).filePath.length > 0) {
                    FileUploader.doFileUpload(field.recordValue ?: throw NullPointerException(), baseFormUsedForZia)
                    return
                }
            }
        }
    }



    /**
     * The view link name comes from the add view first, then the bulk edit view, then the edit
     * view, and stays null when none exists. postFile uses it as the viewLinkName parameter.
     */
    private fun upload() {

        var viewLinkName : String? = null
        val viewForAdd = zcForm.viewForAdd
        if(viewForAdd != null) {
            viewLinkName = viewForAdd.componentLinkName
        } else {
            if(zcForm.viewForBulkEdit != null || zcForm.viewForEdit != null) {
                val viewForBulkEdit = zcForm.viewForBulkEdit;
                val viewForEdit = zcForm.viewForEdit
                if (viewForBulkEdit != null) {
                    viewLinkName = viewForBulkEdit.componentLinkName
                } else if(viewForEdit != null) {
                    viewLinkName = viewForEdit.componentLinkName
                }
            }
        }
        postFile(zcForm,field, recordValue, viewLinkName)

        // Drops the audio or video data that doFileUpload loaded, under the same condition. If
        // postFile throws, this step is skipped and the data stays in memory.
        if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recordValue.filePath.length > 0) {
            recordValue.fileValue = (null)
        }

    }


}
