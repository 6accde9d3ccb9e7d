/*
 * Turns one record of a report into a list of previewable file items and tracks which one is
 * selected. Each item works out its display name, extension, type and download URL when init() is
 * called. It then either downloads the file into the app cache directory or, for audio and video,
 * loads streaming preview info and request headers in a coroutine. Results reach observers through
 * each item's filePath and filePreviewInfo LiveData. initModels must run before any item
 * downloads, because it fills the companion fields that every item shares, and init() must run
 * before downloadFileIfRequired or clearCacheFile.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.FilePreviewUtil.FileType
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import java.io.File
import kotlinx.coroutines.launch

class FilePreviewActivityViewModel(val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    private val cacheDirPath = applicationInstance.cacheDir.absolutePath
    val previewItems: MutableLiveData<MutableList<ZCFilePreviewItem>> = MutableLiveData(mutableListOf())
    val currentItem = MutableLiveData<ZCFilePreviewItem>()
    /**
     * Index of currentItem within previewItems; it stays 0 when no listed value matches the
     * requested field.
     */
    var currentItemPos = 0

    fun initModels(
        baseReport: ZCReport,
        recordId: String,
        datablock: ZCDatablock?,
        properties: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ) {
        // These companion fields are shared by every item, so the view model that last called
        // initModels supplies the cache directory and application for all items.
        ZCFilePreviewItem.cacheDirPath = cacheDirPath
        ZCFilePreviewItem.viewModel = this
        val record = baseReport.getRecord(recordId)
        val columns = baseReport.columns
        val tempList = mutableListOf<ZCFilePreviewItem>()
        // When the record is not found, a single item for recordValue is appended to the existing
        // list in place instead of replacing the list.
        record?.getValues()?.let { recordValues ->
            for (field in columns) {
                // Only file-like columns are collected, in the order of the report's columns.
                when (field.type) {
                    ZCFieldType.IMAGE, ZCFieldType.SIGNATURE, ZCFieldType.FILE_UPLOAD, ZCFieldType.AUDIO, ZCFieldType.VIDEO -> {
                        for (value in recordValues) {
                            // Values with a null or empty displayValue are skipped, so fields with
                            // no file produce no item.
                            if (field.fieldName == value.field.fieldName && (value.displayValue?.length
                                    ?: 0) > 0
                            ) {
                                tempList.add(
                                    ZCFilePreviewItem(
                                        baseReport,
                                        recordId,
                                        datablock,
                                        properties,
                                        value
                                    )
                                )
                                // The selection is matched by field name; if several added values
                                // share that name, the last one wins.
                                if (value.field.fieldName == recordValue.field.fieldName) {
                                    currentItem.value = tempList.last()
                                    currentItemPos = tempList.size - 1
                                }
                            }
                        }
                    }

                    else -> {}
                }
            }
            previewItems.value = tempList
        } ?: previewItems.value?.add(
            ZCFilePreviewItem(
                baseReport,
                recordId,
                datablock,
                properties,
                recordValue
            )
        )
    }

    /**
     * One previewable file value. Its display and download properties are filled lazily by init(),
     * and its results are published through its own LiveData.
     */
    class ZCFilePreviewItem(
        val baseReport: ZCReport,
        val recordId: String,
        val dataBlock: ZCDatablock?,
        val subFormReportProperties: SubFormReportProperties?,
        val recordValue: ZCRecordValue
    ) {

        companion object {
            internal lateinit var cacheDirPath: String
            internal lateinit var viewModel: FilePreviewActivityViewModel
        }

        lateinit var creatorFilePath: String
        var imageHeight = 0
        var imageWidth = 0

        /**
         * Copy of recordValue taken in init(); the streaming path reads it, so init() must come
         * first.
         */
        private lateinit var zcRecordValue: ZCRecordValue
        var fileType = FileType.UNKNOWN
            private set
        var fileExtension = ""
            private set
        var isFileDownloaded = false
            private set
        var fileSize = ""
            private set
        var displayFileName = ""
            private set
        var displayFileNameWithoutExt = ""
            private set
        var downloadUrl = ""
            private set
        var isFileInfoSet = false
        /**
         * Wrapped in ViewModelEvent so each streaming info result is delivered as a single event.
         */
        val filePreviewInfo = MutableLiveData<ViewModelEvent<Resource<ZCFilePreviewInfo>>>()
        val filePath = MutableLiveData<Resource<String>>()
        /**
         * Headers for the streaming preview URL; the map stays empty until
         * downloadPreviewInfoForStreaming finishes.
         */
        var headers: Map<String, String> = HashMap()
        private var isInitialized = false

        fun init() {
            // Repeated calls do nothing, so callers can call init() each time an item is shown.
            if (isInitialized)
                return

            zcRecordValue = recordValue
            creatorFilePath = ZOHOCreatorReportUtil.getFileValueFromRecordValue(zcRecordValue)
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(creatorFilePath)
            fileType = FilePreviewUtil.getTypeOfFile(fileExtension)
            // The stored name is prefixed up to the first underscore; audio and video files carry a second prefix
            val startIndexGuid =
                if (creatorFilePath.contains("_")) creatorFilePath.indexOf("_") + 1 else 0
            // Example: for audio "abc_def_song.mp3", start is 4, the next underscore is at 7, the
            // end is 8, and the displayed name is "song.mp3". For an image "abc_photo.png" it is
            // "photo.png". A path without an underscore is shown whole.
            val endIndexGuid = when (fileType) {
                FileType.AUDIO, FileType.VIDEO -> {
                    var fIndex = creatorFilePath.indexOf("_", startIndexGuid)
                    if (fIndex != -1) fIndex + 1 else startIndexGuid
                }

                else -> startIndexGuid
            }

            displayFileName = creatorFilePath.substring(endIndexGuid)
            // The ".ext" suffix is removed only when something remains, so a name such as ".png"
            // with extension "png" is kept unchanged.
            displayFileNameWithoutExt =
                if (displayFileName.endsWith(".$fileExtension") && (displayFileName.length - fileExtension.length - 1) > 0) {
                    displayFileName.take(displayFileName.length - fileExtension.length - 1)
                } else displayFileName
            downloadUrl = ZOHOCreatorReportUtil.getFileDownloadURL(
                baseReport,
                dataBlock,
                subFormReportProperties,
                recordValue
            )
            zcRecordValue.run {
                // A size of zero leaves fileSize empty. Otherwise values below 100 are shown as
                // KB, and larger values are scaled by 0.001. Example: 2500 gives "2.50 MB" (the
                // decimal separator follows the default locale).
                if (size != 0f) fileSize =
                    if (size < 100) "$size KB" else "${"%.2f".format(size * 0.001)} MB"
            }
            isInitialized = true
        }

        fun downloadFileIfRequired(asyncProperties: AsyncProperties) {
            // Audio and video are never downloaded here; they are streamed using preview info and
            // headers.
            if (fileType == FileType.VIDEO || fileType == FileType.AUDIO) {
                downloadPreviewInfoForStreaming(asyncProperties)
                return
            }
            val destinationFile = File(cacheDirPath, creatorFilePath)
            // A non-empty cached copy is reused without a download, and an empty file is fetched
            // again. Either way the byte length replaces the size text set by init().
            if (destinationFile.exists() && destinationFile.length() > 0) {
                calculateFileSize(destinationFile.length())
                filePath.value = Resource.success(destinationFile.absolutePath, asyncProperties)
                return
            }

            // The download target is cacheDirPath/creatorFilePath, which is the same path that
            // onDownloadComplete and clearCacheFile use.
            val downloader = FileDownloader(downloadUrl, cacheDirPath, creatorFilePath).apply {
                isCreatorServiceDownload = true
                setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                    override fun onDownloadComplete() {
                        val file = File(cacheDirPath, this@ZCFilePreviewItem.creatorFilePath)
                        calculateFileSize(file.length())
                        filePath.value = Resource.success(file.absolutePath, asyncProperties)
                    }

                    override fun onError(status: Int, msg: String?) {
                        // The message shown to the user comes from the application's resources;
                        // the downloader's own message is passed as the exception's detail, with
                        // code 2.
                        val appCompactActivity = viewModel.getApplication<Application>()
                        val errorStr =
                            appCompactActivity.resources.getString(R.string.commonerror_erroroccured)
                        val exception = ZCException(errorStr, 2, msg)
                        filePath.value = Resource.failure(exception, asyncProperties)
                    }
                })
            }
            // Loading is posted before the download starts, so it always comes before the success
            // or failure posted by the callbacks.
            filePath.value = Resource.loading(asyncProperties)
            downloader.startDownload()
        }

        private fun downloadPreviewInfoForStreaming(properties: AsyncProperties) {
            viewModel.viewModelScope.launch {
                // fileSize and headers are set inside the async block as side effects. When a
                // ZCException is caught, the result is null, and that null is still posted as a
                // success event.
                val info = viewModel.applicationInstance.executeAsync(properties) {
                    try {
                        ZOHOCreatorReportUtil.getFilePreviewInfoDetails(
                            baseReport,
                            recordId,
                            dataBlock,
                            zcRecordValue,
                            creatorFilePath
                        ).let {
                            fileSize = it.fileSize
                            headers = ZOHOCreatorReportUtil.getHeadersForPreviewUrl(
                                baseReport,
                                recordId,
                                dataBlock,
                                zcRecordValue.field,
                                creatorFilePath
                            )
                            it
                        }
                    } catch (e: ZCException) {
                        Log.e("Preview Model", e.message ?: e.toString())
                        null
                    }
                } as ZCFilePreviewInfo?
                filePreviewInfo.value = ViewModelEvent(Resource.success(info, properties))
            }
        }

        /**
         * Uses integer division, so values truncate. Example: 5,000,000 bytes gives 4882 KB, then
         * "4 MB"; 1023 gives "1023 B". Sizes never go above MB.
         */
        fun calculateFileSize(size: Long) {
            var fileLen = size
            var suffix = "B"
            fileLen = if (fileLen >= 1024) {
                suffix = "KB";
                fileLen / 1024
            } else fileLen

            fileLen = if (fileLen >= 1024) {
                suffix = "MB"
                fileLen / 1024
            } else fileLen
            fileSize = "$fileLen $suffix"
        }

        /**
         * Deletes only the cached download for this item; the result of delete() is ignored.
         */
        fun clearCacheFile() {
            val destFile = File(cacheDirPath, creatorFilePath)
            if (destFile.exists()) destFile.delete()
        }

    }
}
