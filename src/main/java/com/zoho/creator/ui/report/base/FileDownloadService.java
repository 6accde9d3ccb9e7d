package com.zoho.creator.ui.report.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the media files of a report saved offline.
 */
public class FileDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
