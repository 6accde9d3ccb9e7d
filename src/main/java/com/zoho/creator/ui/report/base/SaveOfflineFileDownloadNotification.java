/*
 * Posts one notification for each report being saved offline, keyed by viewTableName.hashCode().
 * That key is the notification id, the PendingIntent request code and the id that is cancelled, so
 * repeated calls for the same table update a single notification. Each update redraws the progress
 * from noOfFilesDownloaded out of totalNoOfFiles. While files remain, the notification cannot be
 * swiped away; once the count is reached, a tap removes it.
 */
package com.zoho.creator.ui.report.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;

/**
 * The notification of a report's files being saved offline, with their progress, one a stored
 * table. A tap opens the report, read from its stored copy.
 */
public class SaveOfflineFileDownloadNotification {

    private static final String CHANNEL_ID = "SaveOfflineFileDownload";

    /**
     * Filled in by the caller and read on every update. viewTableName must be non-null, because
     * its hash keys the notification.
     */
    public static class SaveOfflineReportNotificationInfo {
        public ZCApplication zcApplication;
        public ZCComponent zcComponent;
        public String reportDisplayName;
        public String viewTableName;
        public int totalNoOfFiles;
        public int noOfFilesDownloaded;
    }

    public static void buildOrUpdateNotificationForSaveOffline(Context context, SaveOfflineReportNotificationInfo notificationInfo) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating the channel on every update is
        // allowed, and an existing channel with this id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.offline_report_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The activity opened on tap comes from the ListReportInterface helper, with the
        // application and component the report needs.
        Intent intent = new Intent(context, ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass());
        intent.putExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", true);
        intent.putExtra("ZC_APPLICATION", notificationInfo.zcApplication);
        intent.putExtra("ZC_COMPONENT", notificationInfo.zcComponent);
        // The activity is started from a notification rather than from an activity, so it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A request code per table, together with FLAG_UPDATE_CURRENT, gives each report its own
        // PendingIntent and refreshes its extras. Without it, reports would share one intent.
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationInfo.viewTableName.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // For example, 3 of 5 files keeps the notification ongoing, while 5 of 5 makes it
        // auto-cancel. A total of 0 counts as done at once.
        boolean isDone = notificationInfo.noOfFilesDownloaded >= notificationInfo.totalNoOfFiles;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(ZCBaseDelegate.getHelper(UIProjectHelper.class).getIconResourceForFileDownloadNotification())
                .setContentTitle(notificationInfo.reportDisplayName)
                .setContentText(context.getString(R.string.offline_report_notification_filesdownloaded, notificationInfo.noOfFilesDownloaded, notificationInfo.totalNoOfFiles))
                .setProgress(notificationInfo.totalNoOfFiles, notificationInfo.noOfFilesDownloaded, false)
                .setOngoing(!isDone)
                .setAutoCancel(isDone)
                .setContentIntent(pendingIntent);
        // Posting with the same id replaces the earlier notification instead of adding another.
        notificationManager.notify(notificationInfo.viewTableName.hashCode(), builder.build());
    }

    /**
     * Removes the notification posted under the same viewTableName hash.
     */
    public static void cancelSaveOfflineFileDownloadNotification(Context context, SaveOfflineReportNotificationInfo notificationInfo) {
        // the download may stop before its first page of records named the files
        if (notificationInfo != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationInfo.viewTableName.hashCode());
        }
    }
}
