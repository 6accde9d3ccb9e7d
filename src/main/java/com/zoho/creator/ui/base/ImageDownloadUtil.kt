/*
 * Resolves download URLs for the file, image, audio, video and signature fields of report records,
 * and loads their bitmaps. A FileDownloadDataHolderForReport, made by constructFileMappingHolder,
 * carries the record, the field and the related-datablock details. downloadFileForReportSync first
 * asks the holder whether to read from device storage (offline view) and, if that yields nothing,
 * asks it for a URL and downloads the bitmap. The holder picks its URL builder: the V2 API call,
 * the subform-aware V1 builder, handleHttpURLAndGetDownloadURL for absolute http URLs, or the URL
 * unchanged. Signature bitmaps are scaled to 600x200 on both the network path and the storage
 * path.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.File
import java.net.MalformedURLException
import java.net.URL

object ImageDownloadUtil {
    /**
     * Removes the Creator domain, or the export-server prefix, from the front of the URL, then
     * rebuilds a file download URL from the remaining path segments. Any URL matching neither is
     * returned exactly as given.
     */
    fun handleHttpURLAndGetDownloadURL(urlString: String, downloadType: String?): String {
        var urlString:kotlin.String? = urlString
        var downloadURL:kotlin.String? = urlString//No I18N
        val domainNameIfUrlIsCreatorUrl = ZOHOCreator.getDomainNameIfUrlIsCreatorUrl(
            urlString!!
        )//No I18N
        if (domainNameIfUrlIsCreatorUrl != null) {
            // Cuts just past the domain and the one character after it, so the remaining path
            // starts at its first segment rather than at a separator.
            urlString = urlString!!.substring(
                urlString.indexOf(domainNameIfUrlIsCreatorUrl) + 1 + domainNameIfUrlIsCreatorUrl.length
            )
        } else {
            val exportServerPrefix = ZCBaseUtil.getCreatorExportServerDomainWithPrefix()
            // Here too the single character after the prefix is dropped along with the prefix.
            if (urlString!!.startsWith(exportServerPrefix)) {
                urlString = urlString.substring(
                    1 + ZCBaseUtil.getCreatorExportServerDomainWithPrefix().length
                )
            } else {
                return urlString!!//No I18N
            }
        }
        val split: Array<String> = urlString!!.split("/")
            .toTypedArray()//No I18N
        // Keeps the original URL when it already looks like a download link. This needs at least
        // three segments, exactly one of the last two segments containing a dot, and the
        // third-from-last containing "download". For example, "x/download/y/photo.jpg" passes the
        // check and comes back unchanged.
        if (split.size >= 3) {
            //It is an image url, it need no modification
            if ((!split[split.size - 1]!!.contains(".") && split[split.size - 2]!!.contains(".")) || (//No I18N
                        split[split.size - 1]!!.contains(".") && !split[split.size - 2]!!.contains(
                    "."
                ))
            ) {
                if (split[split.size - 3]!!.contains("download")) {
                    return downloadURL!!//No I18N
                }
            }
        }

        var reportNameIndex = 0

        // A leading "file" segment shifts every positional read below by one.
        if (split.size > 0 && split[0] == "file") {
            reportNameIndex = 1
        }
        // Rebuilding needs more than reportNameIndex + 4 segments, so at least 5, or 6 with a
        // leading "file". Shorter paths fall through and return the original URL. For
        // "a/b/c/d/e/f.png", V2 receives a to e plus "f.png". V1 receives "f.png" as the file name
        // with a, b, c and e, and skips d.
        if (split.size > reportNameIndex + 4) {
            if (ZOHOCreator.isV2API()) {
                downloadURL = ZOHOCreator.getFileDownloadURLV2(
                    split[reportNameIndex],
                    split[reportNameIndex + 1],
                    split[reportNameIndex + 2],
                    split[reportNameIndex + 3],
                    split[reportNameIndex + 4],
                    split[split.size - 1],
                    null
                )
            } else {
                downloadURL = ZOHOCreator.getFileDownloadURL(
                    split[split.size - 1],
                    split[reportNameIndex],
                    split[reportNameIndex + 1],
                    split[reportNameIndex + 2],
                    true,
                    split[reportNameIndex + 4],
                    null,
                    null
                )
            }
        }
        return downloadURL!!
    }

    /**
     * Runs the task on the shared image executor from ZCAsyncTask and returns the already-started
     * task to the caller.
     */
    fun downloadImageUsingAsyncTask(
        context: Context,
        fileDownloadDataHolder: FileDownloadDataHolder,
        size: String,
        skipCache: Boolean,
        uiCallback: UICallback
    ): ImageDownloaderAsyncTask {
        val imageDownloaderAsyncTask = ImageDownloaderAsyncTask(
            context,
            fileDownloadDataHolder,
            size,
            skipCache,
            uiCallback
        )

        val executor = ZCAsyncTask.getZcImageAsyncExecutor()
        imageDownloaderAsyncTask.executeOnExecutor(executor)
        return imageDownloaderAsyncTask
    }

    /**
     * For offline entries the record value holds a local file path, so the bitmap is read from
     * storage instead of the network.
     */
    fun getBitmapForOfflineEntriesSync(recordValue: ZCRecordValue): Bitmap? {
        val value = recordValue.value
        return getFromDeviceStorage(recordValue.field, value)
    }

    /**
     * Blocks the calling thread until the bitmap is read or downloaded. It returns null for an
     * empty URL, an unsupported file-upload extension, a null download URL, a malformed URL or a
     * failed download.
     */
    fun downloadFileForReportSync(
        context: Context,
        fileDownloadDataHolderForReport: FileDownloadDataHolder,
        imageUrl: String,
        size: String
    ): Bitmap? {
        var imageBitmap: Bitmap? = null
        val field = fileDownloadDataHolderForReport.recordValue.field
        val noCacheRequired = !ZCBaseUtil.isMediaDownloadableForField(field)

        var extension = ""//No I18N
        // Splitting happens before the empty check; an empty URL would split into one empty
        // segment, but the method returns early anyway.
        val strArr = imageUrl.split("/")
            .toTypedArray()//No I18N

        if (imageUrl.isEmpty()) {
            return imageBitmap
        }

        // An intercepted result is returned when it is non-null, or when the holder does not allow
        // a network fallback; otherwise the network path runs.
        if (fileDownloadDataHolderForReport.interceptDownload()) {
            imageBitmap = fileDownloadDataHolderForReport.onIntercept(context, imageUrl)
            if (imageBitmap != null || !fileDownloadDataHolderForReport.fallbackToNetworkFetchDuringOnIntercept()) {
                return imageBitmap
            }
        }

        var isSupportedImage = true

        // For file-upload fields, the extension is whatever follows the last dot of the last path
        // segment. So "a/b/scan.jpg" gives "jpg", while a name with no dot gives "" and is treated
        // as unsupported.
        if (field.type == ZCFieldType.FILE_UPLOAD) {
            if (strArr.isNotEmpty()) {
                extension = strArr[strArr.size - 1]//No I18N
            }
            extension = extension.substringAfterLast(".", "")
            if (!extension.isNullOrEmpty()) {
                if (!ZCBaseUtil.supportedImageFormats.contains(extension)) {
                    isSupportedImage = false
                }
            } else {
                isSupportedImage = false
            }
        }
        if (isSupportedImage) {
            // The size argument is passed as the holder's downloadType, and fileName is null so
            // the holder takes the name from the URL.
            var downloadURL =
                fileDownloadDataHolderForReport.getDownloadURL(imageUrl, null, size)//No I18N
            if (downloadURL != null) {
                try {
                    val url = URL(downloadURL)

                    if (field.type == ZCFieldType.SIGNATURE) {
                        imageBitmap = ZCBaseUtil.downloadBitmapFromUrl(
                            url, true, false, null, true, noCacheRequired
                        )
                        var scaledImageBitmap: Bitmap? = null
                        if (imageBitmap != null) {
                            // createScaledBitmap may hand back the same instance when the size
                            // already matches. The source is recycled only when a new bitmap was
                            // made, so the returned bitmap is never a recycled one.
                            scaledImageBitmap = Bitmap.createScaledBitmap(
                                imageBitmap, 600, 200, true
                            )
                        }
                        if (imageBitmap != scaledImageBitmap) {
                            imageBitmap?.recycle()
                            imageBitmap = scaledImageBitmap
                        }
                    } else {
                        imageBitmap = ZCBaseUtil.downloadBitmapFromUrl(
                            url, false, true, null, true, noCacheRequired
                        )
                    }
                } catch (e: MalformedURLException) {
                    Log.e("Image Download Util", e.message ?: e.toString())
                }
            }
        }
        return imageBitmap
    }

    /**
     * Only IMAGE and SIGNATURE fields are read; any other type returns null without touching the
     * file. Signatures use the same 600x200 scale-and-recycle rule as the network path.
     */
    fun getFromDeviceStorage(field: ZCField, filePath: String): Bitmap? {
        val fieldType = field.type
        var signatureBitmap: Bitmap? = null
        if (fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.SIGNATURE) {

            val bitmap = StorageUtil.downloadBitmapFromFile(
                File(filePath), true
            )

            if (bitmap != null) {
                signatureBitmap = bitmap
                if (fieldType == ZCFieldType.SIGNATURE) {
                    signatureBitmap = Bitmap.createScaledBitmap(
                        bitmap, 600, 200, true
                    )
                }
                if (bitmap != signatureBitmap) {
                    bitmap.recycle()
                }
            }
        }
        return signatureBitmap
    }

    /**
     * Builds a V1 file download URL for the holder's field. The related-datablock view and field
     * name and the subform properties decide which report names and query parameters are used.
     * With isOnlyImageDownload set, it returns null for non-image fields and for file uploads
     * whose extension is not a supported image format.
     */
    fun getFileDownloadURLUsingSubFormPropertiesForV1(
        dataHolder: FileDownloadDataHolderForReport,
        fullFileUrl: String,
        filepathFromParam: String,
        downloadType: String?,
        isOnlyImageDownload: Boolean
    ): String? {
        val downloadURL: String?
        var fileName = filepathFromParam
        val recordValue = dataHolder.recordValue
        val field = recordValue.field
        val baseReport = ZOHOCreator.getBaseReportFromCurrentField(field).baseReport
        var reportLinkName = baseReport.appLinkName
        var viewLinkName = baseReport.componentLinkName
        var fieldLinkName = field.fieldName
        val datablock = dataHolder.dataBlock
        // "-1" is the holder's default, meaning no related-datablock view. In that case a type-2
        // datablock supplies its own view id instead.
        val subFormViewCompId: String? =
            if (dataHolder.viewIdOfRelatedDataBlock == "-1") null else dataHolder.viewIdOfRelatedDataBlock//No I18N
        var linkedViewCompId: String? = subFormViewCompId
        if (linkedViewCompId == null && datablock != null && datablock.getBlockType() == 2) {
            linkedViewCompId = datablock.getViewID()
        }
        val fieldLinkNameInDataBlock = dataHolder.imageFieldLinkNameInRelatedDataBlock
        if (fieldLinkNameInDataBlock != null) {
            fieldLinkName = fieldLinkNameInDataBlock
        }
        if (isOnlyImageDownload) {
            if (field.type == ZCFieldType.FILE_UPLOAD) {
                // The extension here is the last dot-separated piece of the holder's whole
                // urlString, not of the final path segment. A string with no dot yields the whole
                // string, which must then match a supported format.
                val strArr: Array<String?> =
                    dataHolder.urlString!!.split(".")
                        .toTypedArray()
                var extension: String? = null
                if (strArr.isNotEmpty()) {
                    extension = strArr[strArr.size - 1]
                }
                if (extension == null || !ZCBaseUtil.supportedImageFormats
                        .contains(extension)
                ) {
                    return null
                }
            } else if (!field.isImageField) {
                return null
            }
        }
        var isReportDownloadRequired = true
        // Audio, video and signature fields that point at a Creator live or export URL are routed
        // into the built-URL branch below, even when the URL is absolute.
        if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO || field.type == ZCFieldType.SIGNATURE) {
            if (ZOHOCreator.isCreatorLiveUrl(fullFileUrl) || ZOHOCreator.isCreatorExportUrl(
                    fullFileUrl
                )
            ) {
                isReportDownloadRequired = false
            }
        }
        if (fullFileUrl.startsWith("/") || !fullFileUrl.contains("/") || !isReportDownloadRequired) {
            // Outside "/sharedBy/" paths, the related-datablock field name is replaced with the
            // field's own name, so the override only survives for shared URLs.
            if (!fullFileUrl.startsWith("/sharedBy/")) {
                fieldLinkName = field.fieldName
            }
            val subFormReportProperties =
                dataHolder.subFormReportProperties
            // Subform properties append the record link and the linked view's ids to the file name
            // as extra query parameters. For example, "a.png" becomes "a.png&recLinkID=...".
            // Inline subforms use subFormLinkedViewId and keep the base report's view name; other
            // subforms use linkSubViewCompId and the subform's view link name.
            if (subFormReportProperties != null) {
                val recLinkId = subFormReportProperties.subFormRecId
                if (subFormReportProperties.isInlineSubForm) {
                    fileName += "&recLinkID=%s&subFormLinkedViewId=%s&linkedViewAppLinkName=%s&linkedViewLinkName=%s".format(//No I18N
                        recLinkId, //No I18N
                        subFormReportProperties.subFormViewCompId,
                        baseReport.appLinkName,
                        baseReport.componentLinkName
                    )
                    reportLinkName = subFormReportProperties.subFormAppLinkName //No I18N
                    viewLinkName = baseReport.componentLinkName
                } else {
                    fileName += "&recLinkID=%s&linkSubViewCompId=%s&linkedViewAppLinkName=%s&linkedViewLinkName=%s".format(//No I18N
                        recLinkId, //No I18N
                        subFormReportProperties.subFormViewCompId,
                        baseReport.appLinkName,
                        baseReport.componentLinkName
                    )
                    reportLinkName = subFormReportProperties.subFormAppLinkName //No I18N
                    viewLinkName = subFormReportProperties.subFormViewLinkName
                }
            }
            // Only IMAGE fields add zcDownloadType=image and pass the caller's downloadType; other
            // types pass null for it.
            if (field.type == ZCFieldType.IMAGE) {
                downloadURL = ZOHOCreator.getFileDownloadURL(
                    fileName + "&zcDownloadType=image",//No I18N
                    baseReport.appOwner,
                    reportLinkName,
                    viewLinkName,
                    true,
                    fieldLinkName,
                    downloadType,
                    linkedViewCompId
                )
            } else {
                downloadURL = ZOHOCreator.getFileDownloadURL(
                    fileName,
                    baseReport.appOwner,
                    reportLinkName,
                    viewLinkName,
                    true,
                    fieldLinkName,
                    null,
                    linkedViewCompId
                )
            }
        } else if (fullFileUrl.startsWith("http")) {
            downloadURL = handleHttpURLAndGetDownloadURL(fullFileUrl, downloadType)
        } else {
            downloadURL = fullFileUrl
        }
        return downloadURL
    }

    /**
     * Convenience overload that builds the holder without subform properties.
     */
    fun constructFileMappingHolder(
        recordId: String,
        recordValue: ZCRecordValue,
        datablock: ZCDatablock?,
        reportHolderObject: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        fileURLString: String?,
        imgPosition: Int
    ): FileDownloadDataHolderForReport {
        return constructFileMappingHolder(
            recordId,
            recordValue,
            datablock,
            null,
            reportHolderObject,
            fileURLString,
            imgPosition
        )
    }

    fun constructFileMappingHolder(
        recordId: String,
        recordValue: ZCRecordValue,
        datablock: ZCDatablock?,
        subFormReportProperties: SubFormReportProperties?,
        reportHolderObject: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        fileURLString: String?,
        imgPosition: Int
    ): FileDownloadDataHolderForReport {
        val fileDownloadDataHolderForReport = FileDownloadDataHolderForReport(
            recordId,
            recordValue,
            datablock,
            fileURLString,
            imgPosition
        )
        // When a task holder is given, its related-datablock view id and image field name override
        // the defaults. Without one, viewIdOfRelatedDataBlock stays "-1".
        fileDownloadDataHolderForReport.reportHolderObject = reportHolderObject
        if (reportHolderObject != null) {
            val viewId = reportHolderObject.viewIDOfRelatedDataBlock
            fileDownloadDataHolderForReport.viewIdOfRelatedDataBlock = viewId
            fileDownloadDataHolderForReport.imageFieldLinkNameInRelatedDataBlock =
                reportHolderObject.imageFieldNameInRelatedDatablock
        }
        fileDownloadDataHolderForReport.subFormReportProperties = subFormReportProperties
        return fileDownloadDataHolderForReport
    }

    /**
     * fullFileURL must be non-null; the !! assertions throw otherwise. The image-only variant may
     * return null for non-image files.
     */
    fun getFileDownloadURLForDownloadingFile(
        recordId: String,
        recordValue: ZCRecordValue,
        datablock: ZCDatablock?,
        reportHolderObject: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        subFormReportProperties: SubFormReportProperties?,
        fullFileURL: String?,
        downloadType: String?,
        imgPosition: Int,
        isOnlyImageDownload: Boolean
    ): String? {
        val downloadDataHolder = constructFileMappingHolder(
            recordId,
            recordValue,
            datablock,
            subFormReportProperties,
            reportHolderObject,
            fullFileURL,
            imgPosition
        )
        return if (isOnlyImageDownload) {
            downloadDataHolder.getDownloadURLForImageOnly(fullFileURL!!, null, downloadType)
        } else {
            downloadDataHolder.getDownloadURL(fullFileURL!!, null, downloadType)
        }
    }

    interface UICallback {
        fun onLoadingStarted()
        fun onCancelled()
        fun onLoadingFinished(data: AsyncTaskInterface, bitmap: Bitmap?)
    }

    interface AsyncTaskInterface {
        fun isDoInBackStarted(): Boolean
        fun getData(): String?
    }

    /**
     * Holds the record data needed to resolve the download url of a file field.
     * Subclasses decide how the url is built and whether a download is intercepted.
     */
    abstract class FileDownloadDataHolder(
        val recordId: String,
        val recordValue: ZCRecordValue,
        val urlString: String?,
        val imgPosition: Int
    ) {
        /**
         * downloadFileForReportSync calls these in a fixed order: interceptDownload, then
         * onIntercept, then fallbackToNetworkFetchDuringOnIntercept, and only after that
         * getDownloadURL.
         */
        abstract fun interceptDownload(): Boolean

        abstract fun onIntercept(context: Context, urlString: String): Bitmap?

        abstract fun getDownloadURL(
            url: String,
            fileName: String?,
            downloadType: String?
        ): String?

        abstract fun fallbackToNetworkFetchDuringOnIntercept(): Boolean
    }

    class FileDownloadDataHolderForReport(
        recordId: String,
        recordValue: ZCRecordValue,
        val dataBlock: ZCDatablock?,
        urlString: String?,
        imgPosition: Int
    ) :
        FileDownloadDataHolder(
            recordId, recordValue, urlString,
            imgPosition
        ) {
        /**
         * Taken from the field's baseView, which must be non-null or construction throws.
         */
        val zcReport: ZCReport
        var subFormReportProperties: SubFormReportProperties? = null
        var viewIdOfRelatedDataBlock: String
        var imageFieldLinkNameInRelatedDataBlock: String? = null
        var reportHolderObject: Any? = null

        init {
            zcReport = recordValue.field.baseView!!
            //Default value is -1
            viewIdOfRelatedDataBlock = "-1"
        }

        /**
         * Reads come from device storage whenever the report is showing its offline view.
         */
        override fun interceptDownload(): Boolean {
            return zcReport.isShowingOfflineView
        }

        /**
         * Maps the URL to the media field's local file path and reuses the storage loader,
         * including its signature scaling.
         */
        override fun onIntercept(context: Context, urlString: String): Bitmap? {
            val field = recordValue.field
            val filePath =
                StorageUtil.getFilePathForMediaField(context, recordValue.field, urlString)
            return getFromDeviceStorage(field, filePath)
        }

        override fun getDownloadURL(
            url: String,//No I18N
            fileName: String?,
            downloadType: String?
        ): String {
            // Passes false, so no image-type filtering is applied, and asserts that the result is
            // non-null.
            return getDownloadURL(url, fileName, downloadType, false)!!
        }

        fun getDownloadURLForImageOnly(
            url: String,//No I18N
            fileName: String?,
            downloadType: String?
        ): String? {
            return getDownloadURL(url, fileName, downloadType, true)
        }

        private fun getDownloadURL(
            url: String,//No I18N
            fileName: String?,
            downloadType: String?,
            isOnlyImageDownload: Boolean
        ): String? {
            val type = recordValue.field.type
            var downloadURL: String?
            var isReportDownloadRequired = true
            if (type == ZCFieldType.AUDIO || recordValue.field.type == ZCFieldType.VIDEO || recordValue.field.type
                == ZCFieldType.SIGNATURE
            ) {
                if (ZOHOCreator.isCreatorLiveUrl(url) || ZOHOCreator.isCreatorExportUrl(
                        url
                    )
                ) {
                    isReportDownloadRequired = false
                }
            }
            if (url.startsWith("/") || !url.contains("/") || !isReportDownloadRequired) {
                // A null or empty fileName falls back to the URL's last path segment; a bare
                // "photo.png" is used whole.
                var resFileName = fileName
                if (resFileName == null || resFileName.isEmpty()) {
                    val strArr =
                        url.split("/")//No I18N
                    resFileName = strArr[strArr.size - 1]
                }
                // The V1 builder re-checks the same url against the same conditions, so it takes
                // its own matching built-URL branch.
                if (ZOHOCreator.isV2API()) {
                    downloadURL = ZOHOCreator.getFileDownloadURLV2(
                        zcReport,
                        recordId,
                        dataBlock,
                        recordValue.field,
                        resFileName,
                        downloadType
                    )
                } else {
                    downloadURL = getFileDownloadURLUsingSubFormPropertiesForV1(
                        this, url,
                        resFileName, downloadType, isOnlyImageDownload
                    )
                }
            } else if (url.startsWith("http")) {
                downloadURL = handleHttpURLAndGetDownloadURL(url, downloadType)
            } else { // Any other relative url is used as it is
                downloadURL = url
            }
            return downloadURL
        }

        /**
         * Always true, so an offline-storage miss falls back to a network download.
         */
        override fun fallbackToNetworkFetchDuringOnIntercept(): Boolean {
            return true
        }
    }
}
