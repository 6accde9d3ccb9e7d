package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCFragment;

/**
 * An encrypted field's masked value, which a tap shows decrypted.
 */
public class EncryptedFieldValueSpan extends ClickableSpan {

    public EncryptedFieldValueSpan(Activity activity, ZCReport report, ZCField field, ZCRecord record, TextView textView, boolean isClickEnabled, ZCFragment fragment) {
    }

    @Override
    public void onClick(View widget) {
    }
}
