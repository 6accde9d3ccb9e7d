/*
 * Shows the options as single-choice rows and checks every row whose text equals the selected
 * value, so the check follows the value, not a position.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * A list of options with the selected one marked.
 */
public class AdapterForChooserList extends ArrayAdapter<String> {

    private final String selectedValue;

    public AdapterForChooserList(Context context, List<String> options, String selectedValue) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
        this.selectedValue = selectedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        // Runs on each bind, including recycled rows, so a reused row never keeps an earlier
        // check; a null selectedValue checks no row.
        row.setChecked(getItem(position).equals(selectedValue));
        return row;
    }
}
