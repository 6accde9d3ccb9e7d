/*
 * Shows each app as a row of the platform's activity_list_item, with its name in text1 and its
 * icon in icon. Each item is a map whose keys are names and whose values are icons.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps to share a record with, each its name with its icon (a map of the one to the other).
 */
public class ShareActionAppListAdapter extends ArrayAdapter<HashMap<String, Drawable>> {

    public ShareActionAppListAdapter(Context context, List<HashMap<String, Drawable>> apps) {
        // The base adapter first writes the map's toString into text1; getView then overwrites it.
        super(context, android.R.layout.activity_list_item, android.R.id.text1, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // A map with one entry sets that name and icon. With several entries, the last one
        // iterated wins. An empty map leaves the base adapter's text.
        for (Map.Entry<String, Drawable> app : getItem(position).entrySet()) {
            ((TextView) row.findViewById(android.R.id.text1)).setText(app.getKey());
            ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(app.getValue());
        }
        return row;
    }
}
