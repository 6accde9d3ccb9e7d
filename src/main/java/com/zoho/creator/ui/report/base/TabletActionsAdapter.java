/*
 * Declares only a view holder for the tablet's actions list. It keeps no views, and its subfield
 * condition container is always null.
 */
package com.zoho.creator.ui.report.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The actions in the tablet's actions dialog.
 */
public class TabletActionsAdapter {

    public static class TableActionsViewHolder extends RecyclerView.ViewHolder {

        public TableActionsViewHolder(View itemView) {
            super(itemView);
        }

        public ViewGroup getSubfieldConditionlistContainer() {
            return null;
        }
    }
}
