/*
 * Finds the record value in the current view, falling back to its related reports, and hands it to
 * the shared bitmap loader with a centred image view and a progress bar. The value's field gives
 * the toolbar title. When the record or field cannot be found, a "no image" label replaces the
 * spinner and nothing is loaded.
 */
package com.zoho.creator.ui.report.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;

/**
 * A record's image (or signature), full screen: the image at IMAGE_POS_IN_FIELD of the field
 * SUMMARY_FIELD_TO_SHOW of the record SUMMARY_CURRENT_RECORD_ID, of the current view or one of its
 * related blocks' reports, downloaded as the summary downloads it (BITMAP_KEY is its value).
 */
public class SummaryImagePreviewActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // Without a current application, the theme falls back to colour 1.
        ZCBaseUtil.setTheme(zcApplication != null ? zcApplication.getThemeColor() : 1, this);
        // The report layout is reused, and its fragment_place frame holds the image and the
        // spinner.
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FrameLayout imageLayout = findViewById(R.id.fragment_place);
        imageLayout.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the whole image into the screen, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this);
        // The spinner is passed to the loader below; it is hidden here only when there is nothing
        // to load.
        imageLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        String recordId = getIntent().getStringExtra("SUMMARY_CURRENT_RECORD_ID");
        ZCRecordValue recordValue = getRecordValue(recordId, getIntent().getStringExtra("SUMMARY_FIELD_TO_SHOW"));
        // The title is the field's display name, or empty when the value was not found.
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, recordValue != null ? recordValue.getField().getDisplayName() : "");
        if (recordValue == null) {
            progressBar.setVisibility(View.GONE);
            TextView noImageView = new TextView(this);
            noImageView.setText(R.string.recordsummary_label_noimage);
            noImageView.setTextColor(Color.WHITE);
            imageLayout.addView(noImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return;
        }
        // BITMAP_KEY is handed to the loader as it stands. IMAGE_POS_IN_FIELD picks which of the
        // field's images to show and defaults to 0.
        ZCReportUIUtil.INSTANCE.loadBitmapDoNotCall(getIntent().getStringExtra("BITMAP_KEY"), imageView, recordValue, this, null, null,
                progressBar, recordId, null, null, getIntent().getIntExtra("IMAGE_POS_IN_FIELD", 0));
    }

    /**
     * Returns null when there is no current view or either intent extra is missing, so the caller
     * shows the "no image" label.
     */
    private ZCRecordValue getRecordValue(String recordId, String fieldName) {
        ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        if (zcReport == null || recordId == null || fieldName == null) {
            return null;
        }
        ZCRecord record = zcReport.getRecord(recordId);
        // Only the first related report holding the record is used, because later ones are skipped
        // once record is set.
        for (ZCReport relatedReport : zcReport.getRelatedDatablocksViewMap().values()) {
            if (record == null) {
                record = relatedReport.getRecord(recordId);
            }
        }
        if (record == null) {
            return null;
        }
        for (ZCRecordValue recordValue : record.getValues()) {
            // Matching uses the field's link name from getFieldName, not its display name, and the
            // first match is returned.
            if (fieldName.equals(recordValue.getField().getFieldName())) {
                return recordValue;
            }
        }
        return null;
    }
}
