// Stand-in for the optional file preview support library, outside code that can't be had here.
// The app probes for it by name and, where it is present, takes its media players (streaming with
// the request headers the app gives) and its spreadsheet viewer. Only the members the app calls.
package com.zoho.creator.filepreviewsupportlibrary

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper

object ExternalLibraryPreviewUtil {

    @JvmStatic
    fun getAudioPlayerImpl(context: Context, userAgent: String?): AudioPlayerHelper {
        return StreamingAudioPlayer(context, userAgent)
    }

    @JvmStatic
    fun getVideoPlayerImpl(context: Context, userAgent: String?): VideoPlayerHelper {
        return StreamingVideoPlayer(context, userAgent)
    }

    /**
     * Shows the first sheet of the spreadsheet file at [filePath] in a screen of its own.
     */
    @JvmStatic
    fun openSheetPreviewActivityFromFile(activity: Activity, filePath: String) {
        val intent = Intent(activity, SheetPreviewActivity::class.java)
        intent.putExtra(SheetPreviewActivity.EXTRA_FILE_PATH, filePath)
        activity.startActivity(intent)
    }
}
