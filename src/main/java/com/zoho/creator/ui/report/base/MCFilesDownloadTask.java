package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

/**
 * Downloads records' files, then shares them with the app that the sharing intent names.
 */
public class MCFilesDownloadTask extends AsyncTask<Object, Object, Object> {

    public MCFilesDownloadTask(Activity activity, List<MCDownloadFilesTemplateForSharing> files) {
    }

    public void setIntentForSharingAction(Intent sharingIntent, int requestCode, boolean isShareOnApp) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return null;
    }
}
