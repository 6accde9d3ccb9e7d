package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of options with the selected one marked.
 */
public class AdapterForChooserList extends ArrayAdapter<String> {

    public AdapterForChooserList(Context context, List<String> options, String selectedValue) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }
}
