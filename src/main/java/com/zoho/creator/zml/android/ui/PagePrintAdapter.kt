/*
 * Prints a laid-out page view as a multi-page PDF through the platform print framework. onLayout
 * builds a document for the chosen paper, sets the scale from the content box width over the view
 * width, and finds where each paper page starts. onWrite reads that scale, content box and list of
 * starts, so a layout pass has to come first. It draws the whole view once per paper page, shifted
 * and clipped to that page's slice. The optional callback is told when the job starts and
 * finishes.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import com.zoho.creator.zml.android.util.PrintCallback
import java.io.FileOutputStream
import java.io.IOException

/**
 * Prints a drawn ZML page as a PDF: the page is scaled to the paper's width and cut into paper
 * pages. In a card page a cut falls between cards where it can, so a card is not split unless it
 * is taller than a paper page.
 */
class PagePrintAdapter(
    private val context: Context,
    private val pageLayout: ZMLElementLayout,
    private val isCardView: Boolean,
) : PrintDocumentAdapter() {

    private var printJobName: String = ""
    private var printCallback: PrintCallback? = null
    private var pdfDocument: PrintedPdfDocument? = null
    private var printAttributes: PrintAttributes? = null
    private var contentRect = Rect()
    private var scale = 1f

    // Where each paper page starts in the page view, in its pixels.
    private var pageStarts: List<Int> = emptyList()

    fun setPrintJobName(printJobName: String) {
        this.printJobName = printJobName
    }

    fun setPrintCallback(printCallback: PrintCallback?) {
        this.printCallback = printCallback
    }

    override fun onStart() {
        printCallback?.onPrintStart()
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?,
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // A new layout pass closes the document from any earlier pass before replacing it.
        pdfDocument?.close()
        val document = PrintedPdfDocument(context, newAttributes)
        pdfDocument = document
        printAttributes = newAttributes
        // The content box of a paper page, in points.
        contentRect = document.pageContentRect

        // The floor of 1 keeps an unmeasured view from dividing by zero.
        val viewWidth = pageLayout.width.coerceAtLeast(1)
        scale = contentRect.width().toFloat() / viewWidth
        // Example: a content box 500 points wide and 700 tall over a view 1000 pixels wide gives a
        // scale of 0.5, so each paper page holds 1400 view pixels.
        pageStarts = getPageStarts((contentRect.height() / scale).toInt().coerceAtLeast(1))
        val info = PrintDocumentInfo.Builder(printJobName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pageStarts.size)
            .build()
        // Any change of attributes reports the layout as changed, so the framework asks for a new
        // write.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback,
    ) {
        // Without attributes from a finished layout pass there is no paper size, so the write
        // fails at once.
        val attributes = printAttributes ?: return callback.onWriteFailed(null)
        pdfDocument?.close()
        val document = PrintedPdfDocument(context, attributes)
        pdfDocument = document
        val paperHeight = (contentRect.height() / scale).toInt()
        // Every page is written, whatever ranges were asked for, which is why ALL_PAGES is
        // reported at the end.
        for (index in pageStarts.indices) {
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
                return
            }
            val start = pageStarts[index]
            // The last page has no next start, so it runs one full paper height.
            val end = pageStarts.getOrElse(index + 1) { start + paperHeight }
            val page = document.startPage(index)
            val canvas = page.canvas
            // Order matters: move to the content box, scale view pixels to points, clip to this
            // page's slice, then shift the view up so the slice's top meets the clip's top.
            canvas.translate(contentRect.left.toFloat(), contentRect.top.toFloat())
            canvas.scale(scale, scale)
            canvas.clipRect(0, 0, pageLayout.width, end - start)
            canvas.translate(0f, -start.toFloat())
            pageLayout.draw(canvas)
            document.finishPage(page)
        }
        try {
            FileOutputStream(destination.fileDescriptor).use { document.writeTo(it) }
        } catch (e: IOException) {
            callback.onWriteFailed(e.message)
            return
        }
        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
    }

    override fun onFinish() {
        pdfDocument?.close()
        pdfDocument = null
        printCallback?.onPrintFinish()
    }

    /**
     * Paper pages of the given height: every height apart, or, in a card page, before the first
     * card that would run past the paper's end.
     */
    private fun getPageStarts(paperHeight: Int): List<Int> {
        val starts = mutableListOf(0)
        var start = 0
        if (isCardView) {
            val cards = (0 until pageLayout.childCount).map { pageLayout.getChildAt(it) }.sortedBy { it.top }
            for (card in cards) {
                // Example: with a paper height of 1000 and cards at 0–600 and 600–1300, the second
                // card crosses 1000 and starts below 0, so a page starts at 600. A card already at
                // the page's top gains nothing from a cut.
                if (card.bottom > start + paperHeight && card.top > start) {
                    start = card.top
                    starts.add(start)
                }
                // A card taller than a paper page is cut every paper height.
                while (card.bottom > start + paperHeight) {
                    start += paperHeight
                    starts.add(start)
                }
            }
        }
        // This covers the space left after the last card, or the whole view when the page has no
        // cards. For a view 2500 tall with a paper height of 1000, the starts are 0, 1000 and
        // 2000.
        while (pageLayout.height > start + paperHeight) {
            start += paperHeight
            starts.add(start)
        }
        return starts
    }
}
