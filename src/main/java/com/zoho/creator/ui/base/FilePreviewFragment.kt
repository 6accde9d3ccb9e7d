/*
 * Shows one file attachment as a page of a preview screen, choosing an image, video, audio, text,
 * PDF, spreadsheet or "not available" view from the item's file type. The fragment reads its item
 * from the activity-scoped view model by position and starts loading only when the view model's
 * current item becomes that item. After that it reacts to two LiveData streams on the item: the
 * local file path and the server preview info. A success on either stream calls showPreview, while
 * failures and unsupported types fall back to the shared "not available" layout. If the activity
 * implements BottomSheetInterface, it is told to fill or hide its file-info sheet, and downloads
 * go through the platform DownloadManager after a permission check.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle

import androidx.core.view.iterator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.github.chrisbanes.photoview.PhotoView
import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel

import java.io.File
import java.io.IOException

/**
 * Displays a single file preview for the [previewItem] at the position in its arguments.
 */
internal class FilePreviewFragment : ZCFragment() {

    /**
     * The activity's preview item at [ARG_POSITION], so the system can recreate this fragment.
     */
    private val previewItem: FilePreviewActivityViewModel.ZCFilePreviewItem by lazy {
        // The list is read with !! and indexed directly, so the activity must have filled
        // previewItems before this lazy value is first touched, and the position must be in range,
        // or this throws.
        ViewModelProvider(requireActivity())[FilePreviewActivityViewModel::class.java]
            .previewItems.value!![requireArguments().getInt(ARG_POSITION)]
    }

    /**
     * Root view inflated in onCreateView; the lateinit views below are all found inside it, so
     * none of them may be used before onCreateView runs.
     */
    private lateinit var mFragmentView: View
    private lateinit var progressBarView: View
    private lateinit var previewNotAvailableLayout: CustomLinearLayout
    private lateinit var previewNotAvailableTextView: ZCCustomTextView
    private lateinit var previewNotAvailableDownloadButton: ZCCustomButton
    private lateinit var previewNotAvailableIcon: ZCCustomTextView
    /**
     * Holds either an audio or a video helper; showMediaPreview releases any earlier one before
     * replacing it, and onDestroy releases the last one.
     */
    private var audioPreviewHelper: AudioPlayerHelper? = null
    /**
     * Guards the current-item observer so initiatePreview runs at most once per fragment instance,
     * even if the same item becomes current again later.
     */
    private var isPreviewInitiated: Boolean = false
    private lateinit var viewModel: FilePreviewActivityViewModel
    /**
     * Set only when the activity implements the interface; every use is null-safe, so without it
     * those calls are simply skipped.
     */
    private var bottomSheetInterface: BottomSheetInterface? = null

    /**
     * Shows the share menu item once the file has been downloaded, and the download item otherwise.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        // For example, when isFileDownloaded is true, share becomes visible and download hidden;
        // any other item keeps its visibility.
        for (item in menu) {
            when (item.itemId) {
                R.id.zc_preview_menu_share -> item.isVisible = previewItem.isFileDownloaded
                R.id.zc_preview_menu_download -> item.isVisible = !previewItem.isFileDownloaded
                else -> Unit
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both handled items return true to consume the event; the download item enqueues a
        // request through the companion's downloadFile.
        return when (item.itemId) {
            R.id.zc_preview_menu_download -> {
                downloadFile(activity, previewItem)
                true
            }
            R.id.zc_preview_menu_share -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.zc_file_preview_fragment, container, false)
        // Without this call the fragment would not receive onPrepareOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true)

        progressBarView = mFragmentView.findViewById(R.id.relativelayout_progressbar)
        val progressBar = progressBarView.findViewById<CustomProgressBar>(R.id.pb1)
        progressBar.setCustomColor(true)
        progressBar.setProgressColor(Color.BLACK)

        previewNotAvailableLayout = mFragmentView.findViewById(R.id.zc_file_preview_not_supported_layout)
        previewNotAvailableTextView = mFragmentView.findViewById(R.id.zc_file_preview_error_message_text_view)
        previewNotAvailableDownloadButton = mFragmentView.findViewById(R.id.zc_file_preview_download_button)
        previewNotAvailableIcon = mFragmentView.findViewById(R.id.icon_for_error_screen)
        // By default the error screen's button downloads the file; showOpenInSheetScreen later
        // relabels it and replaces this listener.
        mFragmentView.findViewById<View>(R.id.zc_file_preview_download_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    downloadFile(activity, previewItem)
                }
            })

        // Returning true while the sheet is showing claims the touch for this layout, so a tap
        // closes the sheet through the click listener below instead of reaching child views.
        previewNotAvailableLayout.setOnInterceptTouchEventListener(object : OnInterceptTouchEventListener {
            override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
                return bottomSheetInterface?.isBottomSheetShowing() ?: false
            }
        })

        previewNotAvailableLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bottomSheetInterface?.hideFileInfoBottomSheet()
            }
        })

        val containerLayout = mFragmentView.findViewById<CustomLinearLayout>(R.id.zc_file_preview_container_layout)

        // Same handling for the preview container, so a tap over an image, text or player closes
        // an open sheet first.
        containerLayout.setOnInterceptTouchEventListener(object : OnInterceptTouchEventListener {
            override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
                return bottomSheetInterface?.isBottomSheetShowing() ?: false
            }
        })

        containerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bottomSheetInterface?.hideFileInfoBottomSheet()
            }
        })

        return mFragmentView
    }

    override fun getFragmentView(): View {
        // Valid only after onCreateView has assigned the root view.
        return mFragmentView
    }

    override fun reloadComponent() {
        // No-op for the preview screen.
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A detached fragment throws here; activity is required for the view model and for the
        // observers below.
        viewModel = ViewModelProvider(activity ?: throw NullPointerException())
            .get(FilePreviewActivityViewModel::class.java)

        if (activity is BottomSheetInterface) {
            bottomSheetInterface = activity as BottomSheetInterface
        }

        // init is called on the item before any of its streams are observed.
        previewItem.init()
        if (previewItem.fileType == FilePreviewUtil.FileType.IMAGE) {
            // For images, a bitmap from the memory cache, keyed by the display value, is shown at
            // once; showImagePreview later replaces it with the decoded file.
            val bitmap = ZCBaseUtil.getBitmapFromDetailViewMemCache(previewItem.recordValue.displayValue)
            val imageView = mFragmentView.findViewById<PhotoView>(R.id.zc_file_preview_image_view)
            imageView.visibility = View.VISIBLE
            imageView.setImageBitmap(bitmap)
        }
        // The listeners are registered before the current-item observer, so the status updates
        // caused by initiatePreview are already being watched.
        registerListener()
        // The activity is the lifecycle owner here, so this observer lives as long as the
        // activity, not this fragment's view.
        viewModel.currentItem.observe(
            activity ?: throw NullPointerException(),
            object : Observer<FilePreviewActivityViewModel.ZCFilePreviewItem> {
                override fun onChanged(currentItem: FilePreviewActivityViewModel.ZCFilePreviewItem) {
                    // Only the fragment whose item becomes current starts loading; fragments
                    // created for other positions stay idle until their item is current.
                    if (currentItem == previewItem && !isPreviewInitiated) {
                        isPreviewInitiated = true
                        initiatePreview(previewItem.fileType)
                    }
                }
            }
        )
    }

    /**
     * Watches two streams: filePath reports the local copy of the file, and filePreviewInfo
     * reports the server's preview status. Each update first hides the progress bar and then shows
     * it again only for LOADING, so a state never leaves a stale spinner.
     */
    private fun registerListener() {
        previewItem.filePath.observe(
            activity ?: throw NullPointerException(),
            object : Observer<com.zoho.creator.ui.base.common.Resource<String>> {
                override fun onChanged(resource: com.zoho.creator.ui.base.common.Resource<String>) {
                    progressBarView.visibility = View.GONE
                    when (resource.status) {
                        ResourceStatus.LOADING ->
                            progressBarView.visibility = View.VISIBLE
                        ResourceStatus.SUCCESS ->
                            showPreview()
                        ResourceStatus.ERROR ->
                            showPreviewNotAvailable(true)
                        else -> Unit
                    }
                }
            }
        )
        // observerEvent delivers the preview info as one-shot events tied to this fragment, unlike
        // the activity-owned filePath observer above.
        previewItem.filePreviewInfo.observerEvent(this) { resource ->
            progressBarView.visibility = View.GONE
            when (resource.status) {
                ResourceStatus.LOADING ->
                    progressBarView.visibility = View.VISIBLE
                ResourceStatus.SUCCESS -> {
                    val info = resource.data
                    if (info != null) {
                        // Status 200 previews the item, 413 shows the size-limit text, and 404,
                        // 500 or 501 show "not available". Any other code only hides the progress
                        // bar.
                        when (info.previewStatus) {
                            200 ->
                                showPreview()
                            // Preview still being generated on the server; retry later
                            202 ->
                                Handler(Looper.getMainLooper()).postDelayed(
                                    Runnable {
                                        previewItem.downloadFileIfRequired(resource.asyncProperties)
                                    },
                                    30000L
                                )
                            413 ->
                                showFileSizeLimitExceededError()
                            404,
                            500,
                            501 ->
                                showPreviewNotAvailable(false)
                            else -> Unit
                        }
                    } else {
                        // A successful result without data is treated like an unavailable preview,
                        // not as an error.
                        showPreviewNotAvailable(false)
                    }
                }
                ResourceStatus.ERROR ->
                    showPreviewNotAvailable(true)
                else -> Unit
            }
        }
    }

    /**
     * The async properties are built with an empty configuration block. Image, PDF, audio, video
     * and text items go through downloadFileIfRequired, whose results come back through the
     * observers in registerListener. Spreadsheets skip the download and show the open screen
     * directly.
     */
    internal fun initiatePreview(fileType: FilePreviewUtil.FileType) {
        val asyncProperties = viewModel.asyncProperties { }
        when (fileType) {
            FilePreviewUtil.FileType.IMAGE,
            FilePreviewUtil.FileType.PDF,
            FilePreviewUtil.FileType.AUDIO,
            FilePreviewUtil.FileType.VIDEO,
            FilePreviewUtil.FileType.TEXT ->
                previewItem.downloadFileIfRequired(asyncProperties)
            FilePreviewUtil.FileType.XLS ->
                showOpenInSheetScreen()
            else ->
                showPreviewNotAvailable(false)
        }
    }

    internal fun showPreview() {
        // The container is made visible before the type-specific view is added or shown inside it.
        mFragmentView.findViewById<View>(R.id.zc_file_preview_container_layout).visibility = View.VISIBLE
        when (previewItem.fileType) {
            FilePreviewUtil.FileType.IMAGE ->
                showImagePreview()
            FilePreviewUtil.FileType.VIDEO ->
                showMediaPreview(true)
            FilePreviewUtil.FileType.AUDIO ->
                showMediaPreview(false)
            FilePreviewUtil.FileType.TEXT ->
                showTextPreview()
            FilePreviewUtil.FileType.PDF ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showPDFPreview()
                } else {
                    showPreviewNotAvailable(false)
                }
            FilePreviewUtil.FileType.XLS ->
                showOpenInSheetScreen()
            else ->
                showPreviewNotAvailable(false)
        }
        // Runs after every branch, so the sheet is filled whichever view was chosen.
        bottomSheetInterface?.fillBottomSheetInfo()
    }

    /**
     * Shows the file name with an "Open" button that downloads the spreadsheet and opens it
     * through FilePreviewUtil. Any exception in the block, including ClassNotFoundException from
     * the class lookup, switches to the "not available" view instead.
     */
    private fun showOpenInSheetScreen() {
        bottomSheetInterface?.fillBottomSheetInfo()
        try {
            // Fails when the optional external preview library is not bundled
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
            val downloadUrl = ZOHOCreatorReportUtil.getFileDownloadURL(
                previewItem.baseReport,
                previewItem.dataBlock,
                previewItem.subFormReportProperties,
                previewItem.recordValue
            )
            // The file name is the text after the last "/", for example "a/b/sheet.xlsx" gives
            // "sheet.xlsx"; a value without "/" is used whole.
            val arr = previewItem.recordValue.value.split("/")
            val fileName = arr[arr.size - 1]

            // Below API 21 the method returns after building the URL and shows no layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return
            }

            previewNotAvailableTextView.text = previewItem.displayFileName
            previewNotAvailableLayout.visibility = View.VISIBLE
            previewNotAvailableDownloadButton.text = getString(R.string.ui_label_open)
            previewNotAvailableIcon.visibility = View.VISIBLE
            // This replaces the download listener set in onCreateView, so the same button now
            // opens the file instead.
            previewNotAvailableDownloadButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    FilePreviewUtil.downloadFileAndShowPreview(
                        activity ?: throw NullPointerException(),
                        downloadUrl,
                        fileName,
                        object : FilePreviewUtil.UICallback {},
                    )
                }
            })
        } catch (e: Exception) {
            showPreviewNotAvailable(false)
            return
        }
    }

    /**
     * isError picks the general error text; false picks the "preview not available" text. Both
     * cases reuse the same layout and fill the bottom sheet first.
     */
    internal fun showPreviewNotAvailable(isError: Boolean) {
        bottomSheetInterface?.fillBottomSheetInfo()
        if (isError) {
            previewNotAvailableTextView.text = activity?.resources?.getString(R.string.commonerror_erroroccured)
        } else {
            previewNotAvailableTextView.text = activity?.resources?.getString(R.string.file_preview_error_not_available)
        }
        previewNotAvailableLayout.visibility = View.VISIBLE
    }

    /**
     * Reached when the server reports status 413 for the preview info.
     */
    internal fun showFileSizeLimitExceededError() {
        bottomSheetInterface?.fillBottomSheetInfo()
        previewNotAvailableTextView.text =
            activity?.resources?.getString(R.string.file_preview_error_size_exceeded)
        previewNotAvailableLayout.visibility = View.VISIBLE
    }

    private fun showMediaPreview(isVideoPlayer: Boolean) {
        // A detached fragment shows nothing.
        val activityReference = activity ?: return
        progressBarView.visibility = View.VISIBLE

        // After inflate the stub is replaced in the hierarchy, so a later lookup by this id finds
        // nothing and a repeated call returns here.
        val viewStub = mFragmentView.findViewById<ViewStub?>(R.id.zc_file_preview_media_view) ?: return
        viewStub.inflate()

        val mediaPreviewLayout = mFragmentView.findViewById<LinearLayout>(R.id.zc_media_preview_layout)
        val playPauseView = mFragmentView.findViewById<ZCCustomTextView>(
            R.id.zc_file_preview_media_controller_play_pause_btn
        )
        val seekBar = mFragmentView.findViewById<SeekBar>(R.id.zc_file_preview_media_controller_seek_bar)

        // Removes the bar's default inset so the track and thumb reach its edges.
        seekBar.setPadding(0, 0, 0, 0)
        seekBar.thumbOffset = 0

        val uiControllerView = UIControllerView.Builder().also {
            it.setSeekBar(seekBar)
            it.setIncreasingTextView(
                mFragmentView.findViewById(R.id.zc_file_preview_media_controller_increase_time_text_view)
            )
            it.setDecreasingTextView(
                mFragmentView.findViewById(R.id.zc_file_preview_media_controller_decrease_time_text_view)
            )
            it.setPlayPauseView(playPauseView)
        }.build()

        // State 2 shows the pause icon, and states 1, 4 and 5 show the play icon; other states
        // leave the button text unchanged.
        val stateChangeListener = object : OnMediaStateChangeListener {
            override fun onStateChange(state: Int) {
                when (state) {
                    2 -> {
                        playPauseView.text = activityReference.resources.getString(R.string.icon_pause)
                    }
                    1,
                    4,
                    5 -> {
                        playPauseView.text = activityReference.resources.getString(R.string.icon_play)
                    }
                    else -> Unit
                }
            }
        }

        // When loading finishes, the progress bar is hidden and the inflated media view is shown;
        // the audio view is revealed only for audio.
        val playerListener = object : FilePreviewListener {
            override fun onLoadCompleted() {
                progressBarView.visibility = View.GONE
                viewStub.visibility = View.VISIBLE

                if (!isVideoPlayer) {
                    val audioView = mFragmentView.findViewById<View>(R.id.zc_file_preview_audio_view)
                    audioView.visibility = View.VISIBLE
                }
            }
        }

        // Any earlier player is released before a new one is created.
        audioPreviewHelper?.releaseMediaPlayer()
        audioPreviewHelper = if (isVideoPlayer) {
            FilePreviewImplFactory.createVideoPlayerInstance(activityReference)
        } else {
            FilePreviewImplFactory.createAudioPlayerInstance(activityReference)
        }
        audioPreviewHelper?.initialize()
        // The cast relies on the factory returning a VideoPlayerHelper for video; its view is
        // added to the media layout before the listeners are attached.
        if (isVideoPlayer) {
            mediaPreviewLayout.addView(
                (audioPreviewHelper as VideoPlayerHelper).getVideoView()
            )
        }

        audioPreviewHelper?.setUIControllerView(uiControllerView)
        audioPreviewHelper?.registerStateChangeListener(stateChangeListener)
        audioPreviewHelper?.registerPlayerListener(playerListener)
        // peekContent reads the latest preview info without consuming the event, so the observer
        // in registerListener is not affected.
        val fileSourceEvent = previewItem.filePreviewInfo.value
        val fileSources = fileSourceEvent?.peekContent()?.data
        val useDashManifest =
            fileSources != null && fileSources.previewStatus == 200

        // With preview status 200, media streams from the server's manifest URL for the file id,
        // using the item's headers. Otherwise it plays the downloaded file; if there is no path,
        // nothing is started and the progress bar stays visible.
        if (useDashManifest) {
            audioPreviewHelper?.playFromUrl(
                ZOHOCreatorReportUtil.getDashManifestUrlForFilePreview(
                    fileSources!!.fileId,
                    isVideoPlayer
                ),
                previewItem.headers,
                isVideoPlayer
            )
        } else {
            previewItem.filePath.value?.data?.let {
                audioPreviewHelper?.playFromFile(File(it))
            }
        }
    }

    /**
     * Expects the file path to be loaded; a missing path throws. The renderer's view is added to
     * the container before startPreview is called.
     */
    private fun showPDFPreview() {
        val context = activity ?: return

        val file = File(previewItem.filePath.value?.data ?: throw NullPointerException())
        val implObj = FilePreviewImplFactory.createPdfPreviewImplInstance(context)

        val parentLayout = mFragmentView.findViewById<LinearLayout>(R.id.zc_file_preview_container_layout)
        val view = implObj.getView()
        parentLayout.addView(view)

        try {
            implObj.startPreview(view, file)
        } catch (e: IOException) {
            Log.e("Preview Fragment", e.message ?: e.toString())
            previewItem.clearCacheFile()
            showPreviewNotAvailable(true)
        }
    }

    /**
     * Reads the whole file into one string and shows it in a TextView that scrolls through
     * ScrollingMovementMethod.
     */
    private fun showTextPreview() {
        val file = File(previewItem.filePath.value?.data ?: throw NullPointerException())
        val textView = mFragmentView.findViewById<ZCCustomTextView>(R.id.zc_file_preview_text_file_view)
        val fileText = ZOHOCreator.readResponseFromFile(file)

        textView.text = fileText
        textView.visibility = View.VISIBLE
        textView.movementMethod = ScrollingMovementMethod()
    }

    private fun showImagePreview() {
        val file = File(previewItem.filePath.value?.data ?: throw NullPointerException())
        // decodeFile returns null when the file cannot be decoded as an image, which leads to the
        // error text below.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap == null) {
            showPreviewNotAvailable(true)
            return
        }
        val imageView = mFragmentView.findViewById<PhotoView>(R.id.zc_file_preview_image_view)

        imageView.visibility = View.VISIBLE
        imageView.setImageBitmap(bitmap)

        // The decoded size is stored on the item for other code that reads imageHeight and
        // imageWidth.
        previewItem.imageHeight = bitmap.height
        previewItem.imageWidth = bitmap.width
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the media player when the fragment itself is destroyed, not just its view.
        audioPreviewHelper?.releaseMediaPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key for the item's index in the view model's previewItems list.
         */
        internal const val ARG_POSITION = "POSITION"

        /**
         * Does nothing when activity is null. When checkAppPermission returns true, the granted
         * branch runs at once. The request sends an Authorization header only when one is
         * available, saves the file under the public Downloads directory with its display name,
         * and shows a notification when it completes.
         */
        internal fun downloadFile(
            activity: Activity?,
            previewItem: FilePreviewActivityViewModel.ZCFilePreviewItem
        ) {
            if (activity != null) {
                val permissionCallBack = object : AppPermissionRequestCallback {
                    override fun onPermissionGranted() {
                        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val uri = Uri.parse(previewItem.downloadUrl)
                        val request = DownloadManager.Request(uri).also {
                            ZCBaseUtil.getAuthorizationHeaderValue()?.let { header -> it.addRequestHeader("Authorization", header) }
                            it.setTitle(previewItem.displayFileName)
                            it.setDescription(
                                "${activity.resources.getString(R.string.photo_preview_message_downloading)}..."
                            )
                            it.allowScanningByMediaScanner()
                            it.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            it.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                previewItem.displayFileName
                            )
                            it.allowScanningByMediaScanner()
                        }
                        manager.enqueue(request)
                        Toast.makeText(
                            activity,
                            "${activity.resources.getString(R.string.photo_preview_message_downloading)}...",
                            Toast.LENGTH_SHORT,
                        ).show()
                    }

                    // A denied permission starts no download and shows no message.
                    override fun onPermissionRequestDenied() {
                    }
                }
                if (AppPermissionsUtil.checkAppPermission(
                        activity,
                        null,
                        103,
                        211,
                        true,
                        false,
                        null,
                        permissionCallBack,
                    )
                ) {
                    permissionCallBack.onPermissionGranted()
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity to control the file-info bottom sheet; the fragment
     * casts to it only after an is-check.
     */
    internal interface BottomSheetInterface {
        fun hideFileInfoBottomSheet(): Boolean
        fun isBottomSheetShowing(): Boolean
        fun fillBottomSheetInfo()
    }
}
