/*
 * Builds a vertical RecyclerView for PDF preview. On startPreview it opens the file read-only,
 * replaces any earlier PdfRenderer and attaches a PdfPreviewAdapter over the new one. The view
 * passed to startPreview must be the one returned by getView.
 */
package com.zoho.creator.customviews.filepreview.impl

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.view.View

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.filepreview.PdfPreviewAdapter
import com.zoho.creator.customviews.filepreview.PdfPreviewHelper

import java.io.File

internal class PdfPreviewHelperImpl(private val context: Context): PdfPreviewHelper {
    /**
     * Holds the renderer of the latest preview so the next startPreview can close it before
     * opening another.
     */
    private var pdfRenderer: PdfRenderer? = null
    override fun getView(): View {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return recyclerView
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun startPreview(pdfView: View, file: File) {
        // Only the RecyclerView from getView is accepted. Any other view raises
        // IllegalArgumentException.
        if (pdfView !is RecyclerView) {
            throw IllegalArgumentException("You must pass PDF View in order to show preview")
        }
        val fileDescriptor = ParcelFileDescriptor.open(file,
            ParcelFileDescriptor.MODE_READ_ONLY)
        pdfRenderer?.close()
        pdfRenderer = PdfRenderer(fileDescriptor)
        pdfView.adapter = PdfPreviewAdapter(context, pdfRenderer!!)
    }
}
