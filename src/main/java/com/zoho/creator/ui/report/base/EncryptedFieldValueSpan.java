/*
 * On a tap, when clicks are enabled, a fresh ZCAsyncTask asks ZOHOCreatorReportUtil for the value
 * by the record's id and the field's name, off the main thread. The text view's whole text is then
 * replaced by the result, so any other text or spans it held are lost.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;

/**
 * An encrypted field's masked value, which a tap shows decrypted: the server gives the record's
 * value of the field, which then stands in the text view.
 */
public class EncryptedFieldValueSpan extends ClickableSpan {

    /**
     * Kept so the task can build its context and request, and so its result can be shown, long
     * after the span was made.
     */
    private final Activity activity;
    private final ZCReport report;
    private final ZCField field;
    private final ZCRecord record;
    private final TextView textView;
    private final boolean isClickEnabled;

    public EncryptedFieldValueSpan(Activity activity, ZCReport report, ZCField field, ZCRecord record, TextView textView, boolean isClickEnabled, ZCFragment fragment) {
        this.activity = activity;
        this.report = report;
        this.field = field;
        this.record = record;
        this.textView = textView;
        this.isClickEnabled = isClickEnabled;
    }

    @Override
    public void onClick(View widget) {
        // Disabled spans ignore taps and fetch nothing.
        if (!isClickEnabled) {
            return;
        }
        // Each tap starts a new fetch, even one already done.
        new ZCAsyncTask(new ZCTaskInvoker() {
            private String decryptedValue;

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void doInBackground() throws ZCException {
                decryptedValue = ZOHOCreatorReportUtil.INSTANCE.getDecryptedFieldValue(report, record.getRecordId(), field.getFieldName());
            }

            @Override
            public void onPostExecute() {
                // A null result leaves the masked text in place.
                if (decryptedValue != null) {
                    textView.setText(decryptedValue);
                }
            }

            @Override
            public int getProgressBarId() {
                // Returns no progress bar or reload page id, so the fetch shows no loader of its
                // own.
                return 0;
            }

            @Override
            public int getReloadPageId() {
                return 0;
            }

            @Override
            public boolean getShowCrouton() {
                return false;
            }

            @Override
            public void setShowCrouton(boolean showCrouton) {
            }
        }).execute();
    }
}
