package com.zoho.creator.ui.report.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zoho.creator.framework.model.components.ZCComponentType;

/**
 * Downloads the media files of a report saved offline, once its records are stored: the intent
 * names the stored table (TABLE_NAME) and the report (APP_LINK_NAME, APP_OWNER, COMPONENT_TYPE,
 * VIEW_LINK_NAME). Each start runs on a thread of its own; a download that stops keeps its place
 * for the next start (ZCViewUtil.downloadAllMediaFilesForReportSaveOffline).
 */
public class FileDownloadService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                ZCViewUtil.downloadAllMediaFilesForReportSaveOffline(FileDownloadService.this, intent.getStringExtra("APP_LINK_NAME"),
                        intent.getStringExtra("APP_OWNER"), ZCComponentType.getComponentType(intent.getStringExtra("COMPONENT_TYPE")),
                        intent.getStringExtra("VIEW_LINK_NAME"), intent.getStringExtra("TABLE_NAME"), -1);
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
