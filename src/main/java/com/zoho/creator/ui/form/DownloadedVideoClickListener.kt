/*
 * Forwards a tap on a downloaded video's preview to the field layout's video options, along with
 * the download listener's preview and placeholder layouts.
 */
package com.zoho.creator.ui.form

import android.view.View

import java.io.File

class DownloadedVideoClickListener(
        val parent: VideoDownloadListener,
        val videoFile: File
) : View.OnClickListener {

    override fun onClick(view: View?) {
        parent.fieldLayout.showVideoFieldOptions(parent.previewLayoutAfterSelect,
                parent.fieldValueBeforeSelectLayout, videoFile)
    }
}
