package com.zoho.creator.ui.report.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.util.List;

/**
 * One record's summary: its values under their fields' names, tab by tab, as the report's tabs
 * list them. The table view shows it in its summary sheet.
 */
public class DetailViewFragment extends ZCFragment {

    private ZCRecord zcRecord;
    private int pageNo;
    private List<ZCTab> zcTabs;
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
    private ZCViewInterface zcViewInterface;
    private View fragmentView;

    public DetailViewFragment() {
    }

    public DetailViewFragment(ZCRecord zcRecord, int pageNo, List<ZCTab> zcTabs, boolean isFromTableView,
                              ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, ZCViewInterface zcViewInterface) {
        this.zcRecord = zcRecord;
        this.pageNo = pageNo;
        this.zcTabs = zcTabs;
        this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
        this.zcViewInterface = zcViewInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout valuesLayout = new LinearLayout(getContext());
        valuesLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = ZCBaseUtil.dp2px(15, getContext());
        valuesLayout.setPadding(padding, padding / 2, padding, padding);
        scrollView.addView(valuesLayout);
        fragmentView = scrollView;
        ZCReport zcReport = zcViewInterface != null ? zcViewInterface.getZCView() : null;
        if (zcRecord == null || zcReport == null || zcTabs == null) {
            return fragmentView;
        }
        for (ZCTab zcTab : zcTabs) {
            for (ZCCell cell : zcTab.getComponents()) {
                ZCColumn column = zcReport.getColumn(cell.getLinkName());
                ZCRecordValue recordValue = column != null ? zcRecord.getRecordValueWithField(column) : null;
                if (recordValue == null) {
                    continue;
                }
                TextView nameView = new TextView(getContext());
                nameView.setText(cell.getDisplayName());
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.rec_summary_lft_col_txt_color_like_crm));
                nameView.setPadding(0, padding / 2, 0, 0);
                TextView valueView = new TextView(getContext());
                valueView.setText(ZCViewUtil.setTextProperty(zcReport, zcRecord, recordValue, null, getContext(), valueView, true, this, false));
                valuesLayout.addView(nameView);
                valuesLayout.addView(valueView);
            }
        }
        return fragmentView;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void reloadComponent() {
    }

    public ZCViewUtil.OnPostSummaryFileDownloadActionsHelper getOnPostFileDownloadActionsHelper() {
        return onPostFileDownloadActionsHelper;
    }

    /**
     * The record shown is now at this page (its position among the report's records, from 1),
     * after the report's records changed.
     */
    public void setPageNo(ZCReport zcReport, int pageNo) {
        this.pageNo = pageNo;
        List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
        if (pageNo > 0 && pageNo <= records.size()) {
            zcRecord = records.get(pageNo - 1);
        }
    }

    /**
     * The summary fits the sheet again after the sheet's size changed.
     */
    public void updateSummaryLayoutSize() {
        if (fragmentView != null) {
            fragmentView.requestLayout();
        }
    }
}
