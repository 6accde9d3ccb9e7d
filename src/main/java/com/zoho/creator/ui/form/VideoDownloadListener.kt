/*
 * Receives the end of a video download for a form field and switches its preview from loading to
 * playable. On completion it rebuilds the local file path from the display value and draws a
 * thumbnail from that file. It then hides the overlay and progress bar and shows the play icon.
 * Finally it sets the preview's tap handler to a DownloadedVideoClickListener holding this
 * listener and the file.
 */
package com.zoho.creator.ui.form

import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

import java.io.File

class VideoDownloadListener(
        val fieldLayout: ZCFieldlLayoutAndroid,
        val displayValue: String,
        val previewLayoutAfterSelect: RelativeLayout,
        val fieldValueBeforeSelectLayout: RelativeLayout,
        val previewImageView: ImageView,
        val disabledViewForImage: View,
        val progressBarImageViewAfterImageUpload: ProgressBar,
        val parentView: View
) : FileDownloader.FileDownloadStatusListener {

    override fun onDownloadComplete() {
        // Nothing to update once the fragment's activity is gone.
        if (fieldLayout.fragment.activity == null) {
            return
        }
        fieldLayout.setFileExist(true)
        // The display value is appended directly to the internal video directory string; no
        // separator is added here.
        val downloadVideoFile =
                ZCBaseUtil.getInternalStorageVideoPathForEditForm(fieldLayout.mActivity) + displayValue
        val videoFile = File(downloadVideoFile)
        val thumb = ThumbnailUtils.createVideoThumbnail(videoFile.path,
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
        // A null thumbnail leaves the preview image unchanged, but the loading views are still
        // hidden and the play icon is still shown.
        if (thumb != null) {
            fieldLayout.setBitmapVideoFieldNew(thumb, previewLayoutAfterSelect,
                    fieldValueBeforeSelectLayout, previewImageView)
        }
        disabledViewForImage.setVisibility(View.GONE)
        progressBarImageViewAfterImageUpload.setVisibility(View.GONE)
        parentView.findViewById<ZCCustomTextView>(R.id.playIconImageView).setVisibility(View.VISIBLE)
        previewImageView.setOnClickListener(DownloadedVideoClickListener(this, videoFile))

    }

    /**
     * A failed download changes no views here.
     */
    override fun onError(errorCode: Int, msg: String) {

    }
}
