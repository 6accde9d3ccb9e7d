package com.zoho.creator.ui.base

import android.app.ProgressDialog
import android.print.PrintAttributes

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper

import java.util.Locale

/**
 * A helper class to define, load the component and do print PDF action.
 * And to get media size.
 */
abstract class ComponentPrintHelper {

    val activity : ZCBaseActivity
    val fragment : Fragment?

    constructor(activity: ZCBaseActivity, fragment: Fragment?) {
        this.activity = activity
        this.fragment = fragment
    }

    /**
     * The screen behind reloads when the print is done: a form only when the action asks for it
     * (needRefresh), any other ZCFragment always.
     */
    protected fun setRefreshAfterPrint(needRefresh: Boolean) {
        val formUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        if (formUIHelper != null && formUIHelper.isFormFragment(fragment)) {
            (fragment as ZCFragment).setRefreshAfterPrint(needRefresh)
        } else if (fragment is ZCFragment) {
            fragment.setRefreshAfterPrint(true)
        }
    }

    /**
     * Layout names match case-sensitively, so "a4" falls back to Letter, as do null and empty
     * layouts. Example: ("Legal", "LANDSCAPE") gives NA_LEGAL in landscape.
     */
    protected fun getMediaSize(pageLayout: String?, pageOrientation: String?) : PrintAttributes.MediaSize {
        var mediaSize = PrintAttributes.MediaSize.NA_LETTER
        var  pageSize: String? = null
        if (pageLayout != null && pageLayout.isNotEmpty()) {
            pageSize = pageLayout
        }
        // Unknown or missing page layouts fall back to US Letter
        when (pageSize) {
            "A4" -> mediaSize = PrintAttributes.MediaSize.ISO_A4
            "Executive" -> mediaSize = PrintAttributes.MediaSize.JIS_EXEC
            "Legal" -> mediaSize = PrintAttributes.MediaSize.NA_LEGAL
        }
        mediaSize = getMediaSizeWithOrientation(mediaSize, pageOrientation)
        return mediaSize
    }

    private fun getMediaSizeWithOrientation(
        mediaSize: PrintAttributes.MediaSize,
        pageOrientation: String?
    ): PrintAttributes.MediaSize {
        var mediaSize1 = mediaSize
        if (pageOrientation != null && pageOrientation.isNotEmpty()) {
            // Orientation matches case-insensitively. Other values leave the size's orientation
            // unchanged.
            when (pageOrientation.lowercase(Locale.getDefault())) {
                "landscape" -> mediaSize1 = mediaSize1.asLandscape()
                "portrait" -> mediaSize1 = mediaSize1.asPortrait()
            }
        }
        return mediaSize1
    }

    abstract fun doPrintPDFAction(
        component: ZCComponent,
        printPDFActionParams: PrintPDFActionParams,
        progressDialog: ProgressDialog?,
    )
   /**
    * The Throws list lets Java callers catch these checked exceptions.
    */
   @Throws(ZCException::class, CloneNotSupportedException::class)
   abstract fun loadComponentForPrintPDFAction(component: ZCComponent)
}
