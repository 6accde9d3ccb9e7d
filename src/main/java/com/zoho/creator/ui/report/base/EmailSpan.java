package com.zoho.creator.ui.report.base;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * An e-mail address in a record's value: a tap shows the address's options (the click listener)
 * instead of opening the mail link.
 */
public class EmailSpan extends URLSpan {

    private final boolean isUnderLine;
    private View.OnClickListener onClickListener;

    public EmailSpan(String url, boolean isUnderLine) {
        super(url);
        this.isUnderLine = isUnderLine;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        } else {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(isUnderLine);
    }
}
