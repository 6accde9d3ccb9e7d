package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zoho.creator.ui.base.ZCBaseUtil;

import java.util.List;

/**
 * A popup with a list of options, shown at a given place; a tap on an option goes to the item
 * click listener.
 */
public class ListPopUpWindow<T> extends PopupWindow {

    /**
     * The popup's look.
     */
    public static class Builder {
    }

    private final ListView listView;

    public ListPopUpWindow(Context context, List<T> items, Builder builder) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
        setWidth(ZCBaseUtil.dp2px(220, context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setElevation(ZCBaseUtil.dp2px(7, context));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The height that the options take in the popup's width, measured before it shows.
     */
    public int getPopupHeight() {
        listView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ZCBaseUtil.getDeviceSize(listView.getContext()).y, View.MeasureSpec.AT_MOST));
        return listView.getMeasuredHeight();
    }
}
