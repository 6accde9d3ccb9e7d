/*
 * Chooses the audio, video and PDF preview implementations. The audio and video factories first
 * try to load ExternalLibraryPreviewUtil by name and get its player, passing the ZOHOCreator user
 * agent string. Any Exception while doing so is logged, and a default implementation built on the
 * same context is returned instead. The PDF preview always uses PdfPreviewHelperImpl.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.util.Log

import com.zoho.creator.customviews.filepreview.PdfPreviewHelper
import com.zoho.creator.customviews.filepreview.impl.PdfPreviewHelperImpl
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.customviews.filepreview.media.impl.DefaultAudioPreviewImpl
import com.zoho.creator.customviews.filepreview.media.impl.DefaultVideoPreviewImpl
import com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil
import com.zoho.creator.framework.utils.ZOHOCreator

object FilePreviewImplFactory {

    fun createAudioPlayerInstance(context:Context): AudioPlayerHelper {
        return try {
            // Class.forName throws when the optional library class cannot be found, which sends
            // control to the catch block before the library is called.
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
            ExternalLibraryPreviewUtil.getAudioPlayerImpl(context,ZOHOCreator.userAgentString)
        }catch (e:Exception){
            Log.e("Audio Video Factory",e.message ?: e.toString())
            DefaultAudioPreviewImpl(context)
        }
    }

    fun createVideoPlayerInstance(context: Context): VideoPlayerHelper {
        return try {
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
            ExternalLibraryPreviewUtil.getVideoPlayerImpl(context,ZOHOCreator.userAgentString)
        }catch (e:Exception){
            Log.e("Audio Video Factory",e.message ?: e.toString())
            DefaultVideoPreviewImpl(context)
        }
    }

    fun createPdfPreviewImplInstance(context: Context): PdfPreviewHelper {
        return PdfPreviewHelperImpl(context)
    }
}
