package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * The apps to share a record with, each its name with its icon.
 */
public class ShareActionAppListAdapter extends ArrayAdapter<HashMap<String, Drawable>> {

    public ShareActionAppListAdapter(Context context, List<HashMap<String, Drawable>> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }
}
