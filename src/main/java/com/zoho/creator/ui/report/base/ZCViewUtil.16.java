package com.zoho.creator.ui.report.base;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil {
    public static void getDataBlockListForPrint(int pdfPageWidth, int pdfPageHeight, ZCReport report, ZCBaseActivity activity, ZCFragment fragment,
                                                DetailViewFragment detailViewFragment, boolean isFitToPageClicked,
                                                List<ZCRecord> filteredRecords, LinearLayout printingLayout, boolean isPageNumberShown,
                                                ZCPrintDocumentAdapter adapter, PrintAttributes newAttributes, PrintAttributes oldAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        // Pages are rebuilt from scratch on every layout pass, so pages from an earlier pass must
        // not stay.
        printingLayout.removeAllViews();

        // The PDF page is narrower than the screen in pixels. Example: a 612-wide page on a
        // 1080-wide display gives 0.5667. At density 2.625 that gives scaleForCanvas ≈ 1.4875.
        double scaleForPdf = ((double) pdfPageWidth / (double) display.getWidth());
        float scaleForCanvas = (float) (activity.getResources().getDisplayMetrics().density * scaleForPdf);

        // With fit to page, text sizes keep their screen values. Otherwise they shrink by the
        // page-to-screen ratio.
        double scale = isFitToPageClicked ? 1 : scaleForPdf;

        for (int recordCount = 0; recordCount < filteredRecords.size(); recordCount++) {

            ZCRecord record = filteredRecords.get(recordCount);

            // Every record starts on a new page.
            printingLinLayout = new LinearLayout(activity);
            printingLinLayout.setOrientation(LinearLayout.VERTICAL);

            int layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);

            boolean isPageAdded = false;

            for (int count = 0; count < report.getDetailViewDatablocksList().size(); count++) {
                ZCDatablock datablock = report.getDetailViewDatablocksList().get(count);

                ZCReport detailRelatedDataReport = null;
                if (datablock.isHeaderEnabled()) {
                    if (report.isLayoutsTagFound()) {
                        ZCCustomTextView dataBlockTitleView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                ZCCustomTextStyle.NORMAL, Gravity.CENTER_VERTICAL, datablock.getTitle(), (int) (14 * scale));
                        int padding = (int) (7.5 * scaleForCanvas);
                        dataBlockTitleView.setPadding((int) (10 * scaleForCanvas), padding, 0, padding);
                        dataBlockTitleView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        dataBlockTitleView.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                        // measure(0, 0) uses UNSPECIFIED specs, so the measured height is the
                        // title's natural height.
                        dataBlockTitleView.measure(0, 0);

                        layoutHeight += dataBlockTitleView.getMeasuredHeight();
                        // A title that does not fit starts a new page. When page numbers are off,
                        // that page's height starts at the title height.
                        if (layoutHeight > pdfPageHeight) {
                            printingLayout.addView(printingLinLayout);

                            printingLinLayout = new LinearLayout(activity);

                            printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                            layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, dataBlockTitleView.getMeasuredHeight(), printingLayout, scale);
                            printingLinLayout.addView(dataBlockTitleView);
                        } else {
                            printingLinLayout.addView(dataBlockTitleView);
                        }
                    }
                }

                RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(activity, filteredRecords.get(recordCount), fragment, detailViewFragment, report, datablock);
                relatedViewDownloaderTask.setPrintProperties(!isFitToPageClicked, scale, scaleForPdf);

                // Block type 1 is the record's own datablock, 2 a related (child) datablock
                if (datablock.getBlockType() == 1 || (datablock.getBlockType() == 2 &&
                        report.getRelatedDatablocksViewMap().containsKey(datablock.getViewID() + "_" + record.getRecordId()))) {
                    // Both kinds of blocks run on this thread without going through the executor.
                    // Other related blocks are downloaded below.
                    detailRelatedDataReport = relatedViewDownloaderTask.doInBackground();
                } else {
                    if (!ZCBaseUtil.isNetworkAvailable(activity)) {
                        detailRelatedDataReport = report;
                    } else {
                        try {
                            // get() blocks until the serial executor has finished the download. If
                            // there is no network, or the wait is interrupted or fails, the parent
                            // report is used instead.
                            detailRelatedDataReport = relatedViewDownloaderTask.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR).get();
                        } catch (InterruptedException interruptedException) {
                            Log.e("", interruptedException.toString());
                            detailRelatedDataReport = report;
                        } catch (ExecutionException executionException) {
                            Log.e("", executionException.toString());
                            detailRelatedDataReport = report;
                        }
                    }
                }

                // If a block has no report, it is left out and the record goes on with the next
                // datablock.
                if (detailRelatedDataReport == null) {
                    continue;
                }

                ZCDatablock defaultDatablock = datablock;
                ZCBaseUtil.MCImageDownloaderTaskHolder downloaderTaskWrapper = null;
                if (defaultDatablock.getBlockType() == 2) {
                    downloaderTaskWrapper = new ZCBaseUtil.MCImageDownloaderTaskHolder();
                    downloaderTaskWrapper.viewIDOfRelatedDataBlock = defaultDatablock.getViewID();
                    // The related view id and base record id are kept so that images in the
                    // related records can be fetched. The downloaded report's first datablock then
                    // decides the layout.
                    downloaderTaskWrapper.baseRecordId = detailRelatedDataReport.getBaseRecordIdForRelatedDataBlockCase();
                    if (detailRelatedDataReport.getDetailViewDatablocksList().size() > 0) {
                        defaultDatablock = detailRelatedDataReport.getDetailViewDatablocksList().get(0);
                    }
                }

                if (defaultDatablock == null) {
                    // This leaves the whole method, so page numbering and adapter.onLayout below
                    // are not reached.
                    return;
                }
                // Layout type -2 is the table layout
                if (defaultDatablock.getLayoutType() == -2) {

                    if (datablock.getBlockType() == 1) {

                        String[] layoutHeights = getTableLayout(adapter, defaultDatablock, detailRelatedDataReport, pdfPageWidth, record, activity, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageWidth, pdfPageHeight, isPageAdded, printingLayout,
                                isFitToPageClicked, downloaderTaskWrapper, -1, scale, cancellationSignal).split("@ZCSep@");

                        layoutHeight = Integer.parseInt(layoutHeights[0]);

                        isPageAdded = Boolean.parseBoolean(layoutHeights[1]);
                    } else if (datablock.getBlockType() == 2) {
                        for (int recordCounter = 0; recordCounter < detailRelatedDataReport.getRecords().size(); recordCounter++) {
                            String[] layoutHeights = getTableLayout(adapter, defaultDatablock, detailRelatedDataReport, pdfPageWidth, detailRelatedDataReport.getRecords().get(recordCounter), activity, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageWidth, pdfPageHeight, isPageAdded, printingLayout,
                                    isFitToPageClicked, downloaderTaskWrapper, -1, scale, cancellationSignal).split("@ZCSep@");

                            layoutHeight = Integer.parseInt(layoutHeights[0]);
                            isPageAdded = Boolean.parseBoolean(layoutHeights[1]);

                            if (recordCounter != detailRelatedDataReport.getRecords().size() - 1) {
                                View horizantalLine = new View(activity);
                                horizantalLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                horizantalLine.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(horizantalLine);
                            }

                            // Fit to page builds only the first page, so it stops as soon as one
                            // page exists. The same rule applies at the other breaks.
                            if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                                break;
                            }
                        }
                        if (detailRelatedDataReport.getRecords().size() == 0) {
                            ZCCustomTextView emptyView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, activity.getResources().getString(R.string.commonerror_norecords), (int) (10 * scale));

                            if (!isFitToPageClicked) {
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, (int) (48 * scaleForCanvas)));
                            } else {
                                emptyView.setMinHeight((int) (48 * scaleForCanvas));
                            }

                            emptyView.setBackgroundColor(Color.WHITE);
                            // The empty message uses a fixed height instead of a measured one.
                            // Example: 48 × 1.4875 gives a 71 px row.
                            int emptyViewHeight = (int) (48 * scaleForCanvas);
                            layoutHeight += emptyViewHeight;
                            if (layoutHeight < pdfPageHeight) {
                                printingLinLayout.addView(emptyView);
                            } else {
                                printingLayout.addView(printingLinLayout);

                                printingLinLayout = new LinearLayout(activity);

                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);
                                layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);
                                printingLinLayout.addView(emptyView);
                                // The reset height covers only the page number, so the message
                                // height is added again.
                                layoutHeight += emptyViewHeight;
                                if (isFitToPageClicked) {
                                    break;
                                }
                            }
                        }
                    }
                } else {

                    RecordItemLayoutBuilder recordItemLayoutBuilder = new RecordItemLayoutBuilder(activity, detailRelatedDataReport, 2, defaultDatablock);
                    if (!isFitToPageClicked) {
                        // Outside fit to page, each page is sized to the scaled PDF page. With fit
                        // to page, it is sized to the display.
                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams((int) (pdfPageWidth * scale), pdfPageHeight));
                    } else {
                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));
                    }
                    if (datablock.getBlockType() == 1) {

                        String[] layoutHeights = getZMLLayout(defaultDatablock, detailRelatedDataReport, record, activity, fragment, detailViewFragment, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageHeight, pdfPageWidth, isPageAdded,
                                printingLayout, isFitToPageClicked, recordItemLayoutBuilder, downloaderTaskWrapper, scale, -1).split("@ZCSep@");

                        layoutHeight = Integer.parseInt(layoutHeights[0]);
                        isPageAdded = Boolean.parseBoolean(layoutHeights[1]);
                    } else if (datablock.getBlockType() == 2) {
                        for (int recordCounter = 0; recordCounter < detailRelatedDataReport.getRecords().size(); recordCounter++) {
                            String[] layoutHeights = getZMLLayout(defaultDatablock, detailRelatedDataReport, detailRelatedDataReport.getRecords().get(recordCounter), activity, fragment, detailViewFragment, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageHeight, pdfPageWidth, isPageAdded,
                                    printingLayout, isFitToPageClicked, recordItemLayoutBuilder, downloaderTaskWrapper, scale, -1).split("@ZCSep@");

                            layoutHeight = Integer.parseInt(layoutHeights[0]);
                            isPageAdded = Boolean.parseBoolean(layoutHeights[1]);

                            // A 1 px separator goes between related records but never after the
                            // last one.
                            if (recordCounter != detailRelatedDataReport.getRecords().size() - 1) {
                                View horizantalLine = new View(activity);
                                horizantalLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                horizantalLine.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(horizantalLine);
                            }

                            if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                                break;
                            }
                        }
                        if (detailRelatedDataReport.getRecords().size() == 0) {
                            ZCCustomTextView emptyView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, activity.getResources().getString(R.string.commonerror_norecords), (int) (10 * scale));

                            if (!isFitToPageClicked) {
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, (int) (48 * scaleForCanvas)));
                            } else {
                                emptyView.setMinHeight((int) (48 * scaleForCanvas));
                            }
                            emptyView.setBackgroundColor(Color.WHITE);
                            int emptyViewHeight = (int) (48 * scaleForCanvas);
                            layoutHeight += emptyViewHeight;
                            if (layoutHeight < pdfPageHeight) {
                                printingLinLayout.addView(emptyView);
                            } else {
                                printingLayout.addView(printingLinLayout);

                                printingLinLayout = new LinearLayout(activity);

                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);
                                layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);
                                printingLinLayout.addView(emptyView);
                                layoutHeight += emptyViewHeight;
                                if (isFitToPageClicked) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                    break;
                }
            }
            if (!isPageAdded) {
                printingLayout.addView(printingLinLayout);
            }
            if (isFitToPageClicked) {
                break;
            }
        }

        // Numbering runs only after all pages exist, because the text needs the total count.
        // Example: "2 of 5".
        for (int pageCount = 0; pageCount < printingLayout.getChildCount(); pageCount++) {
            boolean isPageAvailable = printingLayout.getChildAt(pageCount) instanceof LinearLayout;

            if (isPageAvailable) {
                LinearLayout currentPage = (LinearLayout) printingLayout.getChildAt(pageCount);

                ZCCustomTextView pageNumberView = (ZCCustomTextView) currentPage.findViewById(R.id.pageNumberView);
                if (pageNumberView != null)
                    pageNumberView.setText((pageCount + 1) + " " + activity.getResources().getString(R.string.recordsummary_label_of) +
                            " " + printingLayout.getChildCount());

                // Each page is measured and laid out here so it has a size before it is drawn.
                currentPage.measure(0, 0);
                currentPage.layout(0, 0, currentPage.getMeasuredWidth(), currentPage.getMeasuredHeight());
                currentPage.setDrawingCacheEnabled(true);
            }
        }

        // With fit to page, the adapter is not laid out from here.
        if (!isFitToPageClicked) {
            adapter.setPrintingLayout(printingLayout);
            adapter.onLayout(newAttributes, oldAttributes, cancellationSignal, callback, metadata);
        }
    }

    // Adds the page number view to the current page; returns the page's height so far
    // (measured when pageNumberHeight is -1) or layoutHeight when no page number is shown.
    private static int addPageNumberView(boolean isPageNumberShown, ZCBaseActivity activity, float scaleForCanvas, int pageNumberHeight, int
            layoutHeight, LinearLayout printingLayout, double scale) {
        if (isPageNumberShown) {
            ZCCustomTextView pageNumberView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, "", (int) (14 * scale));
            pageNumberView.setId(R.id.pageNumberView);
            pageNumberView.setPadding(0, (int) (10 * scaleForCanvas), 0, 0);

            pageNumberView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            // The view goes into the current page, not into the printingLayout argument.
            printingLinLayout.addView(pageNumberView);

            // A pageNumberHeight of -1 means the new page is measured. Any other value is used as
            // the height as given.
            if (pageNumberHeight == -1) {
                printingLinLayout.measure(0, 0);
                layoutHeight = printingLinLayout.getMeasuredHeight();
            } else {
                layoutHeight = pageNumberHeight;
            }
        }
        return layoutHeight;
    }

    private static boolean isPageNumberShown = false;

    // Returns "<layoutHeight>@ZCSep@<isPageAdded>"
    private static String getZMLLayout(ZCDatablock defaultDatablock, ZCReport detailRelatedDataReport, ZCRecord record,
                                       ZCBaseActivity activity, ZCFragment fragment, DetailViewFragment detailViewFragment, float scaleForCanvas,
                                       int layoutHeight, RelatedViewDownloaderTask relatedViewDownloaderTask, int pdfPageHeight, int pdfPageWidth, boolean isPageAdded,
                                       LinearLayout printingLayout, boolean isFitToPageClicked, RecordItemLayoutBuilder recordItemLayoutBuilder, ZCBaseUtil.MCImageDownloaderTaskHolder downloaderTask, double scale, int top) {

        View itemLayout = recordItemLayoutBuilder.getItemLayout();
        itemLayout.setBackgroundColor(Color.WHITE);

        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The item is measured again after its values and padding are set. Only the second height,
        // which reflects the content, is used.
        itemLayout.measure(0, 0);

        ZCViewUtil.setRecordValuesForViews(itemLayout, record, activity, fragment, detailViewFragment, defaultDatablock, detailRelatedDataReport, false, !isFitToPageClicked, true, null);

        itemLayout.setPadding((int) (10 * scaleForCanvas), 0, 0, 0);

        itemLayout.measure(0, 0);

        // 15 px is kept free at the page bottom for ZML items. Example: with a 792-high page, an
        // item fits only while the running height plus the item height stays under 777.
        if (layoutHeight + itemLayout.getMeasuredHeight() < pdfPageHeight - 15) {
            layoutHeight += itemLayout.getMeasuredHeight();
            printingLinLayout.addView(itemLayout);
        } else {
            printingLayout.addView(printingLinLayout);

            printingLinLayout = new LinearLayout(activity);

            printingLinLayout.setOrientation(LinearLayout.VERTICAL);
            layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);
            if (!isFitToPageClicked) {
                printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, pdfPageHeight));

                layoutHeight += itemLayout.getMeasuredHeight();
                printingLinLayout.addView(itemLayout);
            } else {
                // With fit to page, the item that overflowed is dropped and only the finished page
                // is kept.
                return layoutHeight + "@ZCSep@" + isPageAdded;
            }

        }

        isPageAdded = false;

        return layoutHeight + "@ZCSep@" + isPageAdded;

    }

    // Returns "<layoutHeight>@ZCSep@<isPageAdded>"
    private static String getTableLayout(ZCPrintDocumentAdapter adapter, ZCDatablock defaultDatablock, ZCReport detailRelatedDataReport, float pageWidth,
                                         ZCRecord zcRecord, ZCBaseActivity activity, float scaleForCanvas, int layoutHeight,
                                         RelatedViewDownloaderTask relatedViewDownloaderTask, int deviceBitmapWidth, int pdfPageHeight,
                                         boolean isPageAdded, LinearLayout printingLayout, boolean isFitToPageClicked,
                                         ZCBaseUtil.MCImageDownloaderTaskHolder imageDownloader, int top, double scale, CancellationSignal cancellationSignal) {
        List<ZCField> fieldList = new ArrayList<>();

        // Only columns the report knows and that have a type are printed. Other names in the
        // datablock are skipped.
        for (int j = 0; j < defaultDatablock.getDatablockFieldsStringList().size(); j++) {
            ZCField zcField = detailRelatedDataReport.getColumn(defaultDatablock.getDatablockFieldsStringList().get(j));
            if (zcField != null && zcField.getType() != null) {
                fieldList.add(zcField);
            }
        }

        HashMap<String, ZCRecordValue> recordValueByScriptName = zcRecord.getRecordValueMap();
        // The actions stored under key 7 are the ones printed as button rows in the table.
        final ZCRecordAction recordAction = defaultDatablock.getDatablockActionsMap().get(7);
        int totalItemsCount = fieldList.size();

        if (recordAction != null) {
            totalItemsCount = totalItemsCount + recordAction.getActions().size();
        }

        int buttonCount = 0;
        ZCAction action = null;

        if (recordAction != null && recordAction.getActions().size() > 0) {
            action = recordAction.getActions().get(0);
        }

        // Buttons are interleaved with fields at their getButtonPosition index, in the order the
        // actions are listed. Example: 3 fields and one button at position 1 give sCt 0 → field 0,
        // 1 → button, 2 → field 1, 3 → field 2.
        for (int sCt = 0; sCt < totalItemsCount; sCt++) {
            if (action != null && action.getButtonPosition() == sCt) {
                TableRow buttonTableRow = relatedViewDownloaderTask.getButtonRowForPrint(action, zcRecord, pageWidth);

                buttonTableRow.measure(0, 0);

                int measuredHeight = buttonTableRow.getMeasuredHeight();
                // A subform row can carry its own print height in this tag, and that height is
                // used instead of the measured one.
                layoutHeight += buttonTableRow.getTag(R.id.subform_print_tag) != null ? (int) buttonTableRow.getTag(R.id.subform_print_tag) : measuredHeight;
                if (layoutHeight < (pdfPageHeight)) {

                    printingLinLayout.addView(buttonTableRow);

                    buttonCount = buttonCount + 1;
                    isPageAdded = false;
                } else {
                    // A row taller than a whole page still goes on an otherwise empty page
                    if (!isPageNumberShown && (printingLinLayout.getChildCount() == 0) ||
                            (isPageNumberShown && printingLinLayout.getChildCount() == 1)) {
                        printingLinLayout.addView(buttonTableRow);

                        buttonCount = buttonCount + 1;
                    } else {
                        // Step back so the same button is tried again on the fresh page.
                        // buttonCount is unchanged, so the code below picks the same action again.
                        sCt = sCt - 1;
                    }
                    printingLayout.addView(printingLinLayout);

                    printingLinLayout = new LinearLayout(activity);
                    // New table pages get a fixed height of one PDF page.
                    printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pdfPageHeight));

                    printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                    layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);

                    if (isFitToPageClicked) {
                        break;
                    }
                }

                // After a button is placed, the next action in the list becomes the next button to
                // match.
                if (buttonCount < recordAction.getActions().size()) {
                    action = recordAction.getActions().get(buttonCount);
                } else {
                    action = null;
                }
            } else {
                // Subtracting the buttons already placed maps the combined index back into
                // fieldList.
                ZCField fieldDetails = fieldList.get(sCt - buttonCount);

                ZCRecordValue recordValue = recordValueByScriptName.get(fieldDetails.getFieldName());
                // A field with no value in the record prints no row.
                if (recordValue != null) {
                    TableRow tableRow = relatedViewDownloaderTask.getRowForPrint(adapter, recordValue, zcRecord, pageWidth, imageDownloader, cancellationSignal);
                    tableRow.measure(0, 0);

                    int measuredHeight = tableRow.getMeasuredHeight();

                    layoutHeight += tableRow.getTag(R.id.subform_print_tag) != null ? (int) tableRow.getTag(R.id.subform_print_tag) : measuredHeight;

                    if (layoutHeight < (pdfPageHeight)) {

                        printingLinLayout.addView(tableRow);
                        isPageAdded = false;
                    } else {
                        if (!isPageNumberShown && (printingLinLayout.getChildCount() == 0) ||
                                (isPageNumberShown && printingLinLayout.getChildCount() == 1)) {
                            printingLinLayout.addView(tableRow);
                        } else {
                            // Step back so the same field row is tried again on the fresh page.
                            // The check above places a row that overflows an empty page, so this
                            // retry cannot repeat forever.
                            --sCt;
                        }

                        printingLayout.addView(printingLinLayout);

                        printingLinLayout = new LinearLayout(activity);
                        printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pdfPageHeight));

                        printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                        layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);
                        if (isFitToPageClicked) {
                            break;
                        }
                    }
                }
            }
        }
        return layoutHeight + "@ZCSep@" + isPageAdded;
    }


    /**
     * The page currently being filled. It is shared by every method here, so a page is "flushed"
     * by adding it to printingLayout and then replacing this field. addPageNumberView writes into
     * it, so it must be replaced before that call.
     */
    private static LinearLayout printingLinLayout;

    /**
     * colorId is passed straight to setTextColor, so callers pass a resolved color value. textSize
     * is in sp.
     */
    public static ZCCustomTextView createNewCustomTextView(ZCBaseActivity zcBaseActivity, int colorId, ZCCustomTextStyle textStyle, int alignment, String text, int textSize) {
        ZCCustomTextView zcCustomTextView = new ZCCustomTextView(zcBaseActivity, null);
        zcCustomTextView.setTextColor(colorId);
        zcCustomTextView.setTextStyle(textStyle);
        zcCustomTextView.setGravity(alignment);
        zcCustomTextView.setText(text);
        zcCustomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return zcCustomTextView;
    }

    /**
     * Counts records that overlap [startDate, endDate], endpoints included: either end touches a
     * bound, either end lies inside, or the record spans the whole range. Example: for
     * 10:00–11:00, a record from 9:00 to 10:00 counts and one from 11:30 to 12:00 does not. Every
     * record needs a start and end time.
     */
    public static int getTotalRecordsCount(Date startDate, Date endDate, ZCReport report) {
        int totalRecordCount = 0;
        for (ZCRecord zcRecord : report.getRecords()) {
            if (zcRecord.getStartTime().compareTo(startDate) == 0 || zcRecord.getStartTime().compareTo(endDate) == 0 || zcRecord.getEndTime().compareTo(startDate) == 0
                    || zcRecord.getEndTime().compareTo(endDate) == 0 || (zcRecord.getStartTime().after(startDate) && zcRecord.getStartTime().before(endDate)) ||
                    (zcRecord.getEndTime().after(startDate) && zcRecord.getEndTime().before(endDate)) ||
                    (zcRecord.getStartTime().before(startDate) && zcRecord.getEndTime().after(endDate))) {
                totalRecordCount++;
            }
        }
        return totalRecordCount;
    }
}
