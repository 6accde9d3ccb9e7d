package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zoho.creator.ui.base.DownloadingView;

import java.util.HashMap;
import java.util.List;

/**
 * The reports being saved offline, with their progress, in the downloads dialog.
 */
public class DownloadsDialogListArrayAdapter extends ArrayAdapter<HashMap<String, DownloadingView>> {

    public DownloadsDialogListArrayAdapter(Context context, List<HashMap<String, DownloadingView>> downloadingViews) {
        super(context, 0, downloadingViews);
    }

    public DownloadingView getDownloadingView(int position) {
        return null;
    }

    public void notifyDataSetChangedForDownloadingView(String tableName) {
    }
}
