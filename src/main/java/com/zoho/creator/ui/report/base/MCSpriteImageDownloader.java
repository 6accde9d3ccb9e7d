package com.zoho.creator.ui.report.base;

/**
 * The report screens' downloader of their records' images ahead of the cards. Their fields of this
 * type stay null (nothing in the program creates one), so only the members they call stand.
 */
public class MCSpriteImageDownloader {

    public void downloadImagesIfRequired(int fromIndex) {
    }

    public void cancelAllTasks() {
    }
}
