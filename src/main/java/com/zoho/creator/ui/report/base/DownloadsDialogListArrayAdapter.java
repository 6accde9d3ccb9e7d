package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.ui.base.DownloadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reports being saved offline, with their progress, in the downloads dialog: one row a
 * DownloadingView of the maps it is given (the dialog gives the one map that the downloads
 * update, so the rows follow it).
 */
public class DownloadsDialogListArrayAdapter extends ArrayAdapter<HashMap<String, DownloadingView>> {

    private final List<HashMap<String, DownloadingView>> downloadingViews;

    public DownloadsDialogListArrayAdapter(Context context, List<HashMap<String, DownloadingView>> downloadingViews) {
        super(context, 0, downloadingViews);
        this.downloadingViews = downloadingViews;
    }

    private List<DownloadingView> getDownloadingViews() {
        List<DownloadingView> views = new ArrayList<>();
        for (HashMap<String, DownloadingView> map : downloadingViews) {
            views.addAll(map.values());
        }
        return views;
    }

    @Override
    public int getCount() {
        return getDownloadingViews().size();
    }

    public DownloadingView getDownloadingView(int position) {
        List<DownloadingView> views = getDownloadingViews();
        return position < views.size() ? views.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DownloadingView downloadingView = getDownloadingView(position);
        downloadingView.calculateChangedProgressAndEstimatedTime();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(downloadingView.getViewDisplayName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.offline_report_label_progress,
                downloadingView.getAppDisplayName(), (int) downloadingView.getTempProgress()));
        return convertView;
    }

    /**
     * The report of tableName has made progress: its row is drawn again.
     */
    public void notifyDataSetChangedForDownloadingView(String tableName) {
        notifyDataSetChanged();
    }
}
