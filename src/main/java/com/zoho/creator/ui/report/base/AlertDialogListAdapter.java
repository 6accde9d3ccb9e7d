package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * A list of options in a dialog, at most one of them checked: a tap on an option checks it, a tap
 * on the checked one unchecks it.
 */
public class AlertDialogListAdapter extends ArrayAdapter<String> {

    private int checkedPosition = -1;

    public AlertDialogListAdapter(Context context, List<String> options) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        row.setChecked(position == checkedPosition);
        return row;
    }

    public void toggleChecked(int position) {
        checkedPosition = position == checkedPosition ? -1 : position;
        notifyDataSetChanged();
    }

    /**
     * The checked option, or null when none is.
     */
    public String getCheckedItem() {
        return checkedPosition == -1 ? null : getItem(checkedPosition);
    }
}
