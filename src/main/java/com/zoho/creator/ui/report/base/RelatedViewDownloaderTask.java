package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;

/**
 * Loads a record's related blocks and media for its summary and print. Its holders keep the views
 * of a record's media, file and subform values (ZCViewUtil.getViewForMediaField tags each row's
 * view with its holder at R.id.holder_id).
 */
public class RelatedViewDownloaderTask extends AsyncTask<Object, Object, ZCReport> {

    /**
     * An audio, video or file row: the file's icon, the action (play, open, download) and the
     * file's name or size, or a progress bar while the file downloads.
     */
    public static class MediaFieldViewHolder {
        public final View container;
        public final TextView fileIcon;
        public final ZCCustomTextView mediaFieldLine1;
        public final ZCCustomTextView mediaFieldLine2;
        private final View detailsLayout;
        private final View progressBar;
        private String downloadFileId;

        public MediaFieldViewHolder(View view) {
            container = view.findViewById(R.id.mainLayout1);
            fileIcon = view.findViewById(R.id.fileIcon);
            mediaFieldLine1 = view.findViewById(R.id.mediaFieldLine1);
            mediaFieldLine2 = view.findViewById(R.id.mediaFieldLine2);
            detailsLayout = view.findViewById(R.id.mediaFieldDetailsLayout);
            progressBar = view.findViewById(R.id.progressBarDownloader);
        }

        public String getDownloadFileId() {
            return downloadFileId;
        }

        public void setDownloadId(String downloadFileId) {
            this.downloadFileId = downloadFileId;
        }

        public void showDetailsLayout() {
            progressBar.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
        }

        public void showProgressBar() {
            detailsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        public void showView() {
            container.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * An image or signature row: the image, with a progress box over it until it is loaded.
     */
    public static class ImageFieldViewHolder {
        public final View rootView;
        public final ImageView imageView;
        public final View progressContainer;

        public ImageFieldViewHolder(View view) {
            rootView = view;
            imageView = view.findViewById(R.id.image_view);
            progressContainer = view.findViewById(R.id.progressBarLayout);
        }

        public void showImageView() {
            imageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }

        public void showView() {
            rootView.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * A file upload row, which shows a file that is an image as an image and any other file as a
     * file row.
     */
    public static class FileUploadViewHolder {
        private final View rootView;
        private final View imageFieldContainer;
        private final View fileUploadFieldContainer;
        private final ImageFieldViewHolder imageFieldViewHolder;
        private final MediaFieldViewHolder mediaFieldViewHolder;

        public FileUploadViewHolder(View view) {
            rootView = view;
            imageFieldContainer = view.findViewById(R.id.imageFieldContainer);
            fileUploadFieldContainer = view.findViewById(R.id.fileUploadFieldContainer);
            imageFieldViewHolder = new ImageFieldViewHolder(imageFieldContainer);
            mediaFieldViewHolder = new MediaFieldViewHolder(fileUploadFieldContainer);
        }

        public ImageFieldViewHolder getImageFieldViewHolder() {
            return imageFieldViewHolder;
        }

        public MediaFieldViewHolder getMediaFieldViewHolder() {
            return mediaFieldViewHolder;
        }

        public void showImageView() {
            rootView.setVisibility(View.VISIBLE);
            imageFieldContainer.setVisibility(View.VISIBLE);
            fileUploadFieldContainer.setVisibility(View.GONE);
        }

        public void showFileUploadView() {
            rootView.setVisibility(View.VISIBLE);
            imageFieldContainer.setVisibility(View.GONE);
            fileUploadFieldContainer.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * A subform or rich text value: plain text in a text view, or HTML in a web view, added to
     * the row as first needed.
     */
    public static class SubformViewHolder {
        public final ViewGroup rootView;
        public ZCCustomTextView textView;
        public WebView webView;

        public SubformViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
        }

        public ZCCustomTextView getTextView() {
            return textView;
        }

        public void setTextView(ZCCustomTextView textView) {
            this.textView = textView;
        }

        public WebView getWebView() {
            return webView;
        }

        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        public void showTextView() {
            rootView.setVisibility(View.VISIBLE);
            setVisibility(textView, View.VISIBLE);
            setVisibility(webView, View.GONE);
        }

        public void showWebview() {
            rootView.setVisibility(View.VISIBLE);
            setVisibility(webView, View.VISIBLE);
            setVisibility(textView, View.GONE);
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }

        private static void setVisibility(View view, int visibility) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    private final Activity activity;
    private final ZCRecord record;
    private final ZCFragment fragment;
    private final ZCReport report;
    private final ZCDatablock datablock;
    // Text sizes and the screen's pixels are scaled by these in a print
    private double printTextScale = 1;
    private double printScale = 1;

    public RelatedViewDownloaderTask(Activity activity, ZCRecord record, ZCFragment fragment, DetailViewFragment detailViewFragment, ZCReport report, ZCDatablock datablock) {
        this.activity = activity;
        this.record = record;
        this.fragment = fragment;
        this.report = report;
        this.datablock = datablock;
    }

    /**
     * scale: of the print's text sizes; pageWidth: the paper's width to the screen's, which scales
     * the print's spacing.
     */
    public void setPrintProperties(boolean isPrint, double scale, double pageWidth) {
        printTextScale = scale;
        printScale = pageWidth;
    }

    /**
     * A row of a printed record: the field's name, then its value as the record shows it.
     */
    public TableRow getRowForPrint(ZCPrintDocumentAdapter adapter, ZCRecordValue recordValue, ZCRecord record, float width, ZCBaseUtil.MCImageDownloaderTaskHolder holder, CancellationSignal cancellationSignal) {
        ZCBaseActivity baseActivity = (ZCBaseActivity) activity;
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density * printScale);
        int textSize = (int) (14 * printTextScale);
        TableRow row = new TableRow(activity);
        row.setLayoutParams(new TableLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ZCCustomTextView nameView = ZCViewUtil.createNewCustomTextView(baseActivity, ContextCompat.getColor(activity, R.color.rec_summary_lft_col_txt_color_like_crm),
                ZCCustomTextStyle.NORMAL, Gravity.START, recordValue.getField().getDisplayName(), textSize);
        nameView.setPadding(padding, padding / 2, padding, padding / 2);
        nameView.setLayoutParams(new TableRow.LayoutParams((int) (width * 0.35f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ZCCustomTextView valueView = ZCViewUtil.createNewCustomTextView(baseActivity, Color.BLACK, ZCCustomTextStyle.NORMAL, Gravity.START, "", textSize);
        valueView.setText(ZCViewUtil.setTextProperty(report, record, recordValue, null, activity, valueView, false, fragment, false));
        valueView.setPadding(0, padding / 2, padding, padding / 2);
        valueView.setLayoutParams(new TableRow.LayoutParams((int) (width * 0.65f), ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(nameView);
        row.addView(valueView);
        return row;
    }

    public TableRow getButtonRowForPrint(ZCAction action, ZCRecord record, float width) {
        return null;
    }

    /**
     * The report that holds the block's records: the record's own report for its own block, the
     * related report already loaded for a related block.
     */
    @Override
    protected ZCReport doInBackground(Object... params) {
        if (datablock.getBlockType() == 1) {
            return report;
        }
        return report.getRelatedDatablocksViewMap().get(datablock.getViewID() + "_" + record.getRecordId());
    }
}
