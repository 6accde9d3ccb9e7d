/*
 * Flattens a list of groups into one run of adapter positions, where a group of n records spans n
 * + 1 rows with its header first. Counting and lookup both walk the groups from the start, so each
 * call takes time linear in the number of groups. Header rows are plain TextViews built here.
 * Record rows go to one shared MCRecordListAdapter, which is loaded with only the record being
 * drawn just before each getView, so it always renders its position 0.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a grouped report under their groups' headers: each group takes one header row
 * (its grouped values) followed by its records' cards, as the report's group position map
 * (ZCReport.constructGroupPositionHashMap) and the pinned-header list count them.
 */
public class MCGroupByArrayAdapter extends BaseAdapter {

    /**
     * Headers and records are recycled as separate view types, so a header TextView is not handed
     * back for a record card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORD = 1;

    private final Activity activity;
    private final ZCReport zcReport;
    private final MCRecordListAdapter recordAdapter;
    private List<ZCGroup> zcGroups;
    private ZCHtmlTag zcHtmlTag;

    public MCGroupByArrayAdapter(Activity activity, ZCFragment fragment, List<ZCGroup> zcGroups, ZCReport zcReport, RecordItemLayoutBuilder recordItemLayoutBuilder) {
        this.activity = activity;
        this.zcReport = zcReport;
        this.zcGroups = zcGroups;
        // The adapter starts empty, and getView fills it with one record at a time.
        recordAdapter = new MCRecordListAdapter(activity, new ArrayList<ZCRecord>(), zcReport, fragment, recordItemLayoutBuilder);
    }

    public void setZCGroups(List<ZCGroup> zcGroups) {
        // After the groups are replaced, counting and lookup read the new list straight away.
        this.zcGroups = zcGroups;
        notifyDataSetChanged();
    }

    /**
     * The tag of the page that embeds the report: its header colour is the headers' text colour.
     */
    public void setHtmlTag(ZCHtmlTag zcHtmlTag) {
        this.zcHtmlTag = zcHtmlTag;
    }

    public void setUpdateListItems(boolean updateListItems) {
        recordAdapter.setUpdateListItems(updateListItems);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (zcGroups != null) {
            for (ZCGroup group : zcGroups) {
                // Worked example: groups with 2 and 0 records give (1 + 2) + (1 + 0) = 4 rows.
                count += 1 + group.getGroupRecords().size();
            }
        }
        return count;
    }

    /**
     * The group of a header row, or the record of a record row.
     */
    @Override
    public Object getItem(int position) {
        int row = 0;
        for (ZCGroup group : zcGroups) {
            if (position == row) {
                return group;
            }
            // Example with groups of 2 and 3 records: for position 4, the first group gives
            // recordIndex 3, which is not below 2, so row moves to 3. In the second group,
            // recordIndex 4 - 3 - 1 = 0 gives its first record.
            int recordIndex = position - row - 1;
            if (recordIndex < group.getGroupRecords().size()) {
                return group.getGroupRecords().get(recordIndex);
            }
            row += 1 + group.getGroupRecords().size();
        }
        // Positions past the last row give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ZCGroup ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped or selected; only record rows can.
        return getItemViewType(position) == TYPE_RECORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof ZCGroup) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : createHeaderView();
            // The header text comes from ZCViewUtil.getTitle, which gets the group's index in the
            // list and the report's show-record-count setting.
            header.setText(ZCViewUtil.getTitle(zcReport, zcGroups, zcGroups.indexOf(item), activity, zcReport.isShowRecordCount()));
            return header;
        }
        List<ZCRecord> records = new ArrayList<>();
        records.add((ZCRecord) item);
        // The shared record adapter now holds only this record, which is why it is asked for
        // position 0.
        recordAdapter.setRecords(records);
        return recordAdapter.getView(0, convertView, parent);
    }

    private TextView createHeaderView() {
        TextView header = new TextView(activity);
        int padding = ZCBaseUtil.dp2px(10, activity);
        header.setPadding(ZCBaseUtil.dp2px(15, activity), padding, padding, padding);
        header.setBackgroundColor(ContextCompat.getColor(activity, R.color.common_lghtgrey_bg));
        // A header text colour of -1, or no tag at all, falls back to dark grey.
        header.setTextColor(zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1 ? zcHtmlTag.getHeaderTextColor() : Color.DKGRAY);
        return header;
    }
}
