package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.util.List;

/**
 * Prints records (or record summaries' tables) as pages.
 */
public class ZCPrintDocumentAdapter extends PrintDocumentAdapter {

    public ZCPrintDocumentAdapter(Activity activity, List<TableLayout> tableLayouts) {
    }

    public ZCPrintDocumentAdapter(Activity activity, PrintCallback printCallback) {
    }

    public void setConstructHere(boolean constructHere) {
    }

    public void setPageNumberShown(boolean pageNumberShown) {
    }

    public void setFileName(String fileName) {
    }

    public void setSelectedRecords(List<ZCRecord> selectedRecords) {
    }

    public void setZcReport(ZCReport zcReport) {
    }

    public void setViewToBeFrontForPrint(View viewToBeFrontForPrint) {
    }

    public void setPrintingLayout(LinearLayout printingLayout) {
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
    }
}
