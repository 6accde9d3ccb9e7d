package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;

import java.util.ArrayList;
import java.util.List;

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
    private final DetailViewFragment detailViewFragment;
    private final ZCReport report;
    private final ZCDatablock datablock;
    private boolean isPrint = false;
    private double scale = 1;

    public RelatedViewDownloaderTask(Activity activity, ZCRecord record, ZCFragment fragment, DetailViewFragment detailViewFragment, ZCReport report, ZCDatablock datablock) {
        this.activity = activity;
        this.record = record;
        this.fragment = fragment;
        this.detailViewFragment = detailViewFragment;
        this.report = report;
        this.datablock = datablock;
    }

    /**
     * Print rows take text sizes scaled from the screen's to the page's (scale); pageWidth is the
     * page's width over the screen's.
     */
    public void setPrintProperties(boolean isPrint, double scale, double pageWidth) {
        this.isPrint = isPrint;
        this.scale = scale;
    }

    /**
     * A printed row of a record's value: the field's name, then its value, an image or signature
     * drawn once downloaded, a file by its name, any other value as the summary shows it.
     */
    public TableRow getRowForPrint(ZCPrintDocumentAdapter adapter, ZCRecordValue recordValue, ZCRecord record, float width, ZCBaseUtil.MCImageDownloaderTaskHolder holder, CancellationSignal cancellationSignal) {
        TableRow tableRow = new TableRow(activity);
        tableRow.setBackgroundColor(Color.WHITE);
        TextView nameView = getTextViewForPrint(recordValue.getField().getDisplayName());
        nameView.setTextColor(ContextCompat.getColor(activity, R.color.rec_summary_lft_col_txt_color_like_crm));
        tableRow.addView(nameView, new TableRow.LayoutParams((int) (width * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT));
        View valueView;
        ZCFieldType type = recordValue.getField().getType();
        if ((type == ZCFieldType.IMAGE || type == ZCFieldType.SIGNATURE) && !recordValue.getValue().isEmpty()) {
            // downloaded here, before the page is drawn
            valueView = ZCViewUtil.getViewForMediaField(activity, fragment, detailViewFragment, recordValue, null, record.getRecordId(), true, holder, null, datablock);
        } else if (type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
            List<String> fileNames = new ArrayList<>();
            for (String file : recordValue.getDisplayValue().split(", ")) {
                String fileName = file.substring(file.lastIndexOf("/") + 1);
                fileNames.add(fileName.substring(fileName.indexOf("_") + 1));
            }
            valueView = getTextViewForPrint(TextUtils.join(", ", fileNames));
        } else {
            TextView textView = getTextViewForPrint("");
            textView.setText(ZCViewUtil.setTextProperty(this.report, record, recordValue, null, activity, textView, false, fragment, false));
            valueView = textView;
        }
        tableRow.addView(valueView, new TableRow.LayoutParams((int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT));
        return tableRow;
    }

    /**
     * A printed button of the datablock: its name, where the summary shows the button.
     */
    public TableRow getButtonRowForPrint(ZCAction action, ZCRecord record, float width) {
        TableRow tableRow = new TableRow(activity);
        tableRow.setBackgroundColor(Color.WHITE);
        TextView buttonView = getTextViewForPrint(action.getActionDisplayName());
        buttonView.setTextColor(ZCBaseUtil.getThemeColor(activity));
        buttonView.setGravity(Gravity.CENTER);
        tableRow.addView(buttonView, new TableRow.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tableRow;
    }

    private TextView getTextViewForPrint(String text) {
        ZCCustomTextView textView = new ZCCustomTextView(activity, null);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // print sizes follow the page's scale, not the user's font size
        textView.setIsFixedFontSize(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (14 * (isPrint ? scale : 1)));
        int padding = (int) (8 * scale);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * The report that the datablock's records are of: for a related block (type 2) the related
     * report's records of this record, fetched once and kept in the report's related map; for the
     * record's own block the report itself. Null when the related records can't be fetched.
     */
    @Override
    protected ZCReport doInBackground(Object... params) {
        if (datablock.getBlockType() != 2) {
            return report;
        }
        String key = datablock.getViewID() + "_" + record.getRecordId();
        ZCReport relatedReport = report.getRelatedDatablocksViewMap().get(key);
        if (relatedReport != null) {
            return relatedReport;
        }
        try {
            relatedReport = ZOHOCreatorReportUtil.INSTANCE.getReportForRelatedDatablock(report, datablock.getViewID(), record.getRecordId(), datablock.getIdentifier(), false);
        } catch (Exception e) {
            Log.e("RelatedViewDownloader", String.valueOf(e.getMessage()));
            return null;
        }
        if (relatedReport != null) {
            relatedReport.setBaseReportForRelatedDataBlockCase(report);
            relatedReport.setBaseRecordIdForRelatedDataBlockCase(record.getRecordId());
            relatedReport.setParentDataBlockObjectForRelatedDataBlockCase(datablock);
            report.getRelatedDatablocksViewMap().put(key, relatedReport);
        }
        return relatedReport;
    }

    @Override
    protected void onPostExecute(ZCReport blockReport) {
        if (detailViewFragment != null) {
            detailViewFragment.showDatablock(datablock, blockReport);
        }
    }
}
