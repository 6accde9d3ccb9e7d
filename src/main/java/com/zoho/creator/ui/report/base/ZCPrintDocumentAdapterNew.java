/*
 * Prints an existing PDF through the Android print framework, which calls onStart, then onLayout
 * once or more, then onWrite, then onFinish. onStart and onFinish pass through to the optional
 * PrintCallback. onLayout describes the document by its title only. onWrite streams the file at
 * pdfFilePath into the framework's destination without changing it.
 */
package com.zoho.creator.ui.report.base;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file that the server made of a record (its print template or custom summary):
 * the file is handed to the print as it is, whatever the paper.
 */
public class ZCPrintDocumentAdapterNew extends PrintDocumentAdapter {

    /**
     * The job's document name; onLayout adds ".pdf" to it.
     */
    private final String title;
    private final String pdfFilePath;
    private final PrintCallback printCallback;

    public ZCPrintDocumentAdapterNew(ZCBaseActivity activity, String title, String pdfFilePath, PrintCallback printCallback) {
        this.title = title;
        this.pdfFilePath = pdfFilePath;
        this.printCallback = printCallback;
    }

    @Override
    public void onStart() {
        if (printCallback != null) {
            printCallback.onPrintStart();
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The file is never parsed, so the page count is reported as unknown.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(title + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Layout counts as changed only on the first pass, when oldAttributes is null. The bytes
        // never depend on the paper, so later attribute changes report no change.
        callback.onLayoutFinished(info, oldAttributes == null);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Try-with-resources closes both streams on every exit, including the cancel return inside
        // the loop.
        try (InputStream input = new FileInputStream(pdfFilePath);
             OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks, checking for cancel before each write. For example, a
            // 20000-byte file reads 8192, 8192 and 3616 bytes, then -1.
            while ((read = input.read(buffer)) != -1) {
                if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A missing file or failed write reports the exception's message, and onWriteFinished
            // is never reached.
            callback.onWriteFailed(e.getMessage());
            return;
        }
        // The whole file is written whatever pages were requested, so all pages are reported.
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    @Override
    public void onFinish() {
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }
}
