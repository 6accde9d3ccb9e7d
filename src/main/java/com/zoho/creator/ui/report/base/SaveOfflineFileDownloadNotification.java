package com.zoho.creator.ui.report.base;

import android.content.Context;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;

/**
 * The notification of a report's files being saved offline, with their progress.
 */
public class SaveOfflineFileDownloadNotification {

    public static class SaveOfflineReportNotificationInfo {
        public ZCApplication zcApplication;
        public ZCComponent zcComponent;
        public String reportDisplayName;
        public String viewTableName;
        public int totalNoOfFiles;
        public int noOfFilesDownloaded;
    }

    public static void buildOrUpdateNotificationForSaveOffline(Context context, SaveOfflineReportNotificationInfo notificationInfo) {
    }

    public static void cancelSaveOfflineFileDownloadNotification(Context context, SaveOfflineReportNotificationInfo notificationInfo) {
    }
}
