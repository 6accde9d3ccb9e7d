package com.zoho.creator.customviews.filepreview

import android.view.View

import java.io.File
import java.io.IOException

interface PdfPreviewHelper {
    /**
     * The view that shows the pages; it must be the one passed to [startPreview].
     */
    fun getView(): View

    @Throws(IOException::class)
    fun startPreview(pdfView: View, file: File)
}
