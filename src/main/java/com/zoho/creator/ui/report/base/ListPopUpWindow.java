package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup with a list of options, shown at a given place.
 */
public class ListPopUpWindow<T> extends PopupWindow {

    /**
     * The popup's look.
     */
    public static class Builder {
    }

    public ListPopUpWindow(Context context, List<T> items, Builder builder) {
        super(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    }

    public int getPopupHeight() {
        return 0;
    }
}
