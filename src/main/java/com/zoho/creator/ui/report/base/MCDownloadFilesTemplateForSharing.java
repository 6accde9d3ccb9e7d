package com.zoho.creator.ui.report.base;

import android.graphics.Bitmap;

/**
 * A file of a record to share: the address it is downloaded from (none when it is written from
 * content or an image), the local path it is kept at, and its text content or image.
 */
public class MCDownloadFilesTemplateForSharing {

    private final String downloadUrl;
    private final String localPathToStore;
    private final String content;
    private final Bitmap bitmap;

    public MCDownloadFilesTemplateForSharing(String downloadUrl, String localPathToStore, String content, Bitmap bitmap) {
        this.downloadUrl = downloadUrl;
        this.localPathToStore = localPathToStore;
        this.content = content;
        this.bitmap = bitmap;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocalPathToStore() {
        return localPathToStore;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
