/*
 * Supplies a FilePreviewUtil.UICallback for media fields, created from a progress bar and a
 * layout.
 */
package com.zoho.creator.ui.report.base;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zoho.creator.ui.base.FilePreviewUtil;

final class MediaFileUICallback implements FilePreviewUtil.UICallback {

    MediaFileUICallback(ProgressBar progressBar, LinearLayout linearLayout) {
    }

}
