/*
 * Wraps another PrintDocumentAdapter, passing layout, write, start and finish straight through to
 * it while reporting start and finish to an optional PrintCallback.
 */
package com.zoho.creator.ui.page

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

import com.zoho.creator.zml.android.util.PrintCallback

class PrintAdapterWrapper(private val documentAdapter: PrintDocumentAdapter, private val printCallback: PrintCallback?) : PrintDocumentAdapter() {

    override fun onLayout(oldAttributes: PrintAttributes, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal, callback: LayoutResultCallback, extras: Bundle) {
        documentAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras)
    }

    override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: PrintDocumentAdapter.WriteResultCallback) {
        documentAdapter.onWrite(pages, destination, cancellationSignal, callback)
    }

    override fun onFinish() {
        documentAdapter.onFinish()
        // onPrintFinish runs only after the wrapped adapter has finished, and a null callback is
        // skipped.
        printCallback?.onPrintFinish()
    }

    override fun onStart() {
        documentAdapter.onStart()
        printCallback?.onPrintStart()
    }
}
