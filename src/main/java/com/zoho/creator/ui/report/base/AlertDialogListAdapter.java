package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * A list of options in a dialog, one of them checked.
 */
public class AlertDialogListAdapter extends ArrayAdapter<String> {

    private int checkedPosition = -1;

    public AlertDialogListAdapter(Context context, List<String> options) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }

    /**
     * Checks the option at the position, or unchecks it when it is the one checked.
     */
    public void toggleChecked(int position) {
        checkedPosition = checkedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    /**
     * The option checked, or null when none is.
     */
    public String getCheckedItem() {
        return checkedPosition == -1 ? null : getItem(checkedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(position == checkedPosition);
        return view;
    }
}
