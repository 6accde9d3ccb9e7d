/*
 * The print framework calls onStart, then onLayout one or more times, then onWrite, then onFinish.
 * onLayout makes a fresh PDF document for the chosen paper and splits every view into PrintPage
 * slices, and onWrite draws the requested slices into that document and copies it to the
 * destination. The document, its attributes, contentRect and printPages are shared between the
 * two, so onWrite fails without an earlier layout. The first constructor gives tables to print;
 * the second gives a callback and expects setConstructHere, the records and the report.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints records (or record summaries' tables) as pages. With setConstructHere, the pages of the
 * selected records are built here, by ZCViewUtil.getDataBlockListForPrint, for the paper that the
 * print dialog chose: one or more pages a record, each the width and height of the paper's
 * printable area. Otherwise the given tables are printed, each scaled to the paper's width and cut
 * into as many pages as its height takes.
 */
public class ZCPrintDocumentAdapter extends PrintDocumentAdapter {

    /**
     * Used as the context for the PDF document and for building the record pages, and cast to
     * ZCBaseActivity for the latter.
     */
    private final Activity activity;
    /**
     * Null with the callback constructor, so unless constructHere is set, that mode lays out zero
     * pages.
     */
    private List<TableLayout> tableLayouts;
    /**
     * Told when printing starts and finishes; null with the tables constructor.
     */
    private PrintCallback printCallback;

    private boolean constructHere = false;
    private boolean isPageNumberShown = false;
    private String fileName;
    private List<ZCRecord> selectedRecords;
    private ZCReport zcReport;
    // The pages built for the records, one child a page
    private LinearLayout printingLayout;
    // The paper that printingLayout was built for
    private PrintAttributes printingLayoutAttributes;

    /**
     * Replaced on each layout and on each write, and closed in onFinish.
     */
    private PrintedPdfDocument pdfDocument;
    private PrintAttributes pdfDocumentAttributes;
    private Rect contentRect;
    /**
     * The index of a slice is its page number in the PDF and in the requested ranges.
     */
    private final List<PrintPage> printPages = new ArrayList<>();

    /** A paper page: the part of a view from top, drawn at scale. */
    private static class PrintPage {
        final View view;
        final int top;
        final float scale;

        PrintPage(View view, int top, float scale) {
            this.view = view;
            this.top = top;
            this.scale = scale;
        }
    }

    public ZCPrintDocumentAdapter(Activity activity, List<TableLayout> tableLayouts) {
        this.activity = activity;
        this.tableLayouts = tableLayouts;
    }

    public ZCPrintDocumentAdapter(Activity activity, PrintCallback printCallback) {
        this.activity = activity;
        this.printCallback = printCallback;
    }

    public void setConstructHere(boolean constructHere) {
        this.constructHere = constructHere;
    }

    public void setPageNumberShown(boolean pageNumberShown) {
        this.isPageNumberShown = pageNumberShown;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelectedRecords(List<ZCRecord> selectedRecords) {
        this.selectedRecords = selectedRecords;
    }

    public void setZcReport(ZCReport zcReport) {
        this.zcReport = zcReport;
    }

    /**
     * The screen's view that the print is started from. The pages are laid out and drawn off the
     * screen, so nothing of the screen needs to be in front of them.
     */
    public void setViewToBeFrontForPrint(View viewToBeFrontForPrint) {
    }

    /**
     * Together with printingLayoutAttributes, this lets a later onLayout on the same paper reuse
     * the built pages instead of building them again.
     */
    public void setPrintingLayout(LinearLayout printingLayout) {
        this.printingLayout = printingLayout;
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
        // Each layout pass builds a new document, so the previous one is closed first.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(activity, newAttributes);
        pdfDocumentAttributes = newAttributes;
        // The printable area inside the paper's margins; all scaling and slicing use it.
        contentRect = pdfDocument.getPageContentRect();
        List<View> views = new ArrayList<View>();
        if (constructHere) {
            // The records' pages are built for this paper, then this is called again with them
            if (printingLayout == null || !newAttributes.equals(printingLayoutAttributes)) {
                printingLayoutAttributes = newAttributes;
                ZCViewUtil.getDataBlockListForPrint(contentRect.width(), contentRect.height(), zcReport, (ZCBaseActivity) activity, null, null,
                        false, selectedRecords, new LinearLayout(activity), isPageNumberShown, this, oldAttributes, newAttributes,
                        cancellationSignal, callback, extras);
                return;
            }
            for (int i = 0; i < printingLayout.getChildCount(); i++) {
                views.add(printingLayout.getChildAt(i));
            }
        } else if (tableLayouts != null) {
            views.addAll(tableLayouts);
        }
        printPages.clear();
        for (View view : views) {
            // A view that has never been laid out is measured with unspecified specs and laid out
            // at its natural size, because width and height are 0 until then.
            if (view.getWidth() == 0) {
                view.measure(0, 0);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // Views are only shrunk, never enlarged. For example, a printable width of 500 and a
            // view width of 1000 gives 0.5, while a view 400 wide keeps 1. The Math.max guards a
            // zero width.
            float scale = Math.min(1f, (float) contentRect.width() / Math.max(1, view.getWidth()));
            // The page height is in view pixels; a printable height of 700 at scale 0.5 covers
            // 1400 view pixels. The minimum of 1 ensures top always grows.
            int pageHeight = Math.max(1, (int) (contentRect.height() / scale));
            int top = 0;
            // The do-while gives every view at least one page, even at zero height. A view 3000
            // tall with pageHeight 1400 gets tops 0, 1400 and 2800, which is three pages.
            do {
                printPages.add(new PrintPage(view, top, scale));
                top += pageHeight;
            } while (top < view.getHeight());
        }
        // The document is named by fileName, or by the app's name when that is empty.
        String name = TextUtils.isEmpty(fileName) ? activity.getString(R.string.ui_label_appname) : fileName;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(printPages.size())
                .build();
        // The content is reported as changed only when the paper differs from the previous
        // layout's.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // A write that comes before any layout has no pages to draw.
        if (pdfDocument == null) {
            callback.onWriteFailed(null);
            return;
        }
        pdfDocument.close();
        // A fresh document on the same paper keeps pages from an earlier write from piling up in
        // this one.
        pdfDocument = new PrintedPdfDocument(activity, pdfDocumentAttributes);
        for (int i = 0; i < printPages.size(); i++) {
            // Pages outside the requested ranges are skipped but keep their index i as their page
            // number.
            if (!isInRanges(pages, i)) {
                continue;
            }
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                return;
            }
            PrintPage printPage = printPages.get(i);
            PdfDocument.Page page = pdfDocument.startPage(i);
            Canvas canvas = page.getCanvas();
            // The origin moves to the printable area's corner, the canvas is scaled, and drawing
            // is clipped to one page of the view in view units; the view is then shifted up by
            // top. For example, at scale 0.5 with a printable height of 700 and top 1400, rows
            // 1400 to 2800 of the view land on this page.
            canvas.translate(contentRect.left, contentRect.top);
            canvas.scale(printPage.scale, printPage.scale);
            canvas.clipRect(0, 0, printPage.view.getWidth(), contentRect.height() / printPage.scale);
            canvas.translate(0, -printPage.top);
            printPage.view.draw(canvas);
            pdfDocument.finishPage(page);
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(destination.getFileDescriptor());
            pdfDocument.writeTo(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            // The exception's message becomes the failure's text.
            callback.onWriteFailed(e.getMessage());
            return;
        }
        // The requested ranges are reported back as written, because every page in them was drawn.
        callback.onWriteFinished(pages);
    }

    @Override
    public void onFinish() {
        // The document is closed and cleared once printing ends, so a later onWrite fails instead
        // of using it.
        if (pdfDocument != null) {
            pdfDocument.close();
            pdfDocument = null;
        }
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }

    /**
     * ALL_PAGES matches any page, and other ranges are zero-based and inclusive, so a range from 2
     * to 4 holds pages 2, 3 and 4. An empty array matches nothing.
     */
    private static boolean isInRanges(PageRange[] ranges, int page) {
        for (PageRange range : ranges) {
            if (range.equals(PageRange.ALL_PAGES) || (page >= range.getStart() && page <= range.getEnd())) {
                return true;
            }
        }
        return false;
    }
}
