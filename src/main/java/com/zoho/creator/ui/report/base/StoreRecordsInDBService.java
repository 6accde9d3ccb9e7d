package com.zoho.creator.ui.report.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stores a report's records in the records database, for the report saved offline.
 */
public class StoreRecordsInDBService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
