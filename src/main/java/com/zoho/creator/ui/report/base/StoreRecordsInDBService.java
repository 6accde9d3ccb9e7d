package com.zoho.creator.ui.report.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

/**
 * Stores a report's records in the records database, for the report saved offline. The report
 * comes through ZCBaseUtil's user object "ZCVIEW" (and the screen to refresh, when given, through
 * "ZCVIEW_INTERFACE"); the intent names its application (ZC_APPLICATION), the count of records to
 * store (TOTAL_RECORDS_COUNT, as text; without it the count is asked of the server) and whether
 * the media files follow (IS_DOWNLOAD_MEDIA_FILES, then by FileDownloadService). Each start runs
 * on a thread of its own.
 */
public class StoreRecordsInDBService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ZCReport report = (ZCReport) ZCBaseUtil.getUserObject("ZCVIEW");
        final ZCViewInterface zcViewInterface = (ZCViewInterface) ZCBaseUtil.getUserObject("ZCVIEW_INTERFACE");
        ZCBaseUtil.removeUserObject("ZCVIEW_INTERFACE");
        final ZCApplication zcApp = intent.getParcelableExtra("ZC_APPLICATION");
        String totalRecordsCount = intent.getStringExtra("TOTAL_RECORDS_COUNT");
        final int recordsCount = totalRecordsCount != null ? Integer.parseInt(totalRecordsCount) : -1;
        final boolean isDownloadMediaFiles = intent.getBooleanExtra("IS_DOWNLOAD_MEDIA_FILES", false);
        new Thread() {
            @Override
            public void run() {
                try {
                    ZCViewUtil.saveReportOfflineOldFlow(StoreRecordsInDBService.this, zcApp, report, recordsCount, false, null, isDownloadMediaFiles, zcViewInterface);
                } catch (Exception e) {
                    // the screens have been told through the offline helper
                    Log.e("StoreRecordsInDBService", e.toString());
                }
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
