package com.zoho.creator.ui.report.base;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.zml.android.util.PrintCallback;

/**
 * Prints a record summary's HTML.
 */
public class ZCPrintDocumentAdapterNew extends PrintDocumentAdapter {

    public ZCPrintDocumentAdapterNew(ZCBaseActivity activity, String title, String html, PrintCallback printCallback) {
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
    }
}
