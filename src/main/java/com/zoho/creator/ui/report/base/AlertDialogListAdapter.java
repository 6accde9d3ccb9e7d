package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of options in a dialog, one of them checked.
 */
public class AlertDialogListAdapter extends ArrayAdapter<String> {

    public AlertDialogListAdapter(Context context, List<String> options) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }

    public void toggleChecked(int position) {
    }

    public String getCheckedItem() {
        return null;
    }
}
