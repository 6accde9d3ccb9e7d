package com.zoho.creator.ui.report.listreport;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCAsyncTaskHelper;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {
    private Display display;
    private View noRecordsMsgContainer;
    private String recordId;
    private ZCBaseActivity mactivity;
    private int individualFlowRecordsCount;
    private RecordItemLayoutBuilder recordItemLayoutBuilder;
    private View ziaSearchFooterView;
    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private RelativeLayout footer = null;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    private ZCCustomTextView noRecordstextView = null;
    private AlertDialog dialog = null;
    private View fragmentView = null;
    private boolean isStoredView = false;
    private int state = 1;

    /**
     * Rebuilds the list from the report currently held by ZOHOCreator, showing either the grouped
     * list or the plain list and hiding the other.
     */
    private void updateViewAfterReportRefresh() {
        this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        this.lstView.setIndividualViewFlow(isInlineView);
        this.lstView.setZCView(this.zcReport);
        // Rows get a different selector, drawn beneath their content, only when both the tap and
        // long-press quick-view actions exist and have no actions.
        if (this.zcReport != null && this.zcReport.getQuickViewOnTapRecordAction() != null && this.zcReport.getQuickViewOnLongPressRecordAction() != null && this.zcReport.getQuickViewOnTapRecordAction().getActions() != null && this.zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0 && this.zcReport.getQuickViewOnLongPressRecordAction() != null && this.zcReport.getQuickViewOnLongPressRecordAction().getActions().size() == 0 && this.lstView != null) {
            this.lstView.setDrawSelectorOnTop(false);
            this.lstView.setSelector(17170445);
        }
        LinearLayout fragmentContainer = (LinearLayout) this.mactivity.findViewById(R.id.fragment_container_view);
        // -1 is opaque white. Inline views leave the shared container's background alone.
        if (this.zcReport == null || !this.zcReport.isPadding()) {
            if (fragmentContainer != null && !isInlineView) {
                fragmentContainer.setBackgroundColor(-1);
            }
        } else if (fragmentContainer != null && !isInlineView) {
            fragmentContainer.setBackgroundColor(ContextCompat.getColor(this.mactivity, R.color.common_lghtgrey_bg));
        }
        this.noRecordstextView.setText(ZCViewUtil.getMessage(this.mactivity, this.zcReport, R.string.commonerror_norecords));
        // A grid report is handed to the table fragment, and the list setup below is skipped.
        if (this.zcReport.isGridView()) {
            replaceFragmentForTableView();
            return;
        }
        if (this.zcReport != null) {
            checkAndPromptUserActionsForDownloadedViews(this.zcReport);
        }
        if (!isInlineView) {
            if (this.zcReport != null) {
                this.mactivity.toggleOfflineAndOnlineMode(this.zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(this.mactivity));
                ZCCustomTextView actionbarTitleTextView = (ZCCustomTextView) this.mactivity.findViewById(R.id.actionBarSecondaryTitleView);
                actionbarTitleTextView.setIsFixedFontSize(true);
                if (this.zcReport.isShowingOfflineView()) {
                    actionbarTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    actionbarTitleTextView.setVisibility(View.GONE);
                }
            }
        }
        this.zcRecords = ZCViewUtil.getRecords(this.zcReport);
        addMenuOptions();
        changeHeaderMenuVisibility(this.zcReport, this.display.getWidth());
        // The grouped list is used only when the component is a report and the report is grouped.
        // Otherwise the plain list is used.
        if (this.zcComponent.isReportComponent() && this.zcReport.isGrouped()) {
            this.fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
            this.lstView = (SwipeMenuListView) this.fragmentView.findViewById(R.id.groupbylistviewviewfragment);
            // Detaches the previous adapter before the new one is built for the reused list.
            this.lstView.setAdapter(null);
            this.lstView.setVisibility(View.VISIBLE);
            this.zcGroups = this.zcReport.getGroups();
            this.viewAdap = getViewAdapter(true);
            // The "no records" message shows only for a non-null, empty list. A null list is
            // treated as having rows.
            if (this.zcRecords == null || this.zcRecords.size() != 0) {
                updateNoRecordsMsgVisibility(8);
            } else {
                updateNoRecordsMsgVisibility(0);
            }
            // Only the grouped branch dismisses the progress bar and re-enables actions here.
            ZCBaseUtil.dismissProgressBar((RelativeLayout) this.fragmentView.findViewById(R.id.relativelayout_progressbar));
            enableActions();
        } else {
            this.fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
            this.lstView = (SwipeMenuListView) this.fragmentView.findViewById(R.id.listview);
            this.lstView.setAdapter(null);
            this.lstView.setVisibility(View.VISIBLE);
            this.zcRecords = ZCViewUtil.getRecords(this.zcReport);
            this.viewAdap = getViewAdapter(false);
            if (this.zcRecords == null || this.zcRecords.size() != 0) {
                updateNoRecordsMsgVisibility(8);
            } else {
                updateNoRecordsMsgVisibility(0);
            }
        }
        // Custom filters show only when the report has some, is not a stored view, and is not
        // showing offline data. Otherwise inline views just clear the title's compound drawables.
        if (this.zcReport == null || this.zcReport.getCustomFilters().size() <= 0 || this.isStoredView || this.zcReport.isShowingOfflineView()) {
            if (!isInlineView) {
                removeCustomFilterView(this.zcReport);
            } else {
                ((ZCCustomTextView) this.fragmentView.findViewById(R.id.individual_view_title_textview)).setCompoundDrawables(null, null, null, null);
            }
        } else {
            setCustomFilterView(this.zcReport);
        }
        // Footer padding by case: padded and inline gives 8dp at the bottom; padded and full gives
        // none; unpadded and inline gives 8dp at top and bottom; unpadded and full gives 8dp at
        // the top.
        if (this.ziaSearchFooterView != null) {
            if (this.zcReport.isPadding()) {
                if (isInlineView) {
                    this.ziaSearchFooterView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(8, this.mactivity));
                } else {
                    this.ziaSearchFooterView.setPadding(0, 0, 0, 0);
                }
            } else if (isInlineView) {
                int inlinePad = ZCBaseUtil.dp2px(8, this.mactivity);
                this.ziaSearchFooterView.setPadding(0, inlinePad, 0, inlinePad);
            } else {
                this.ziaSearchFooterView.setPadding(0, ZCBaseUtil.dp2px(8, this.mactivity), 0, 0);
            }
        }
        if (this.zcReport.isPadding()) {
            this.noRecordsMsgContainer.setBackgroundColor(ContextCompat.getColor(this.mactivity, R.color.common_lghtgrey_bg));
        } else {
            this.noRecordsMsgContainer.setBackgroundColor(-1);
        }
        buildListView();
    }

    /**
     * Runs whatever the outcome. The exception is not inspected here.
     */
    public void onAsyncTaskFinished(int taskID, ZCException exception) {
        resetPullToRefreshAction();
        dismissActionProgressBar();
    }

    /**
     * The grouped adapter also builds the report's group-position map from itself.
     */
    private BaseAdapter getViewAdapter(boolean isGroupDataAdapter) {
        BaseAdapter baseAdapter;
        if (isGroupDataAdapter) {
            MCGroupByArrayAdapter arrayAdapter = new MCGroupByArrayAdapter(this.mactivity, this, this.zcGroups, this.zcReport, this.recordItemLayoutBuilder);
            this.zcReport.constructGroupPositionHashMap(this.zcReport, arrayAdapter);
            arrayAdapter.setHtmlTag(this.zcHtmlTag);
            baseAdapter = arrayAdapter;
        } else if (!isInlineView || !this.isPagingScrollEnabled) {
            baseAdapter = new MCRecordListAdapter(this.mactivity, this.zcRecords, this.zcReport, this, this.recordItemLayoutBuilder);
        } else {
            // With 25 records and individualFlowRecordsCount 10, the adapter gets the first 10.
            // The sublist is backed by the copy, not by zcRecords.
            List<ZCRecord> paginationRecords = new ArrayList<>(this.zcRecords);
            if (this.individualFlowRecordsCount < this.zcRecords.size()) {
                paginationRecords = paginationRecords.subList(0, this.individualFlowRecordsCount);
            }
            baseAdapter = new MCRecordListAdapter(this.mactivity, paginationRecords, this.zcReport, this, this.recordItemLayoutBuilder);
        }
        // A flat adapter must not land on the pinned-header group list, so lstView switches back
        // to the plain list.
        if ((baseAdapter instanceof MCRecordListAdapter) && (this.lstView instanceof PinnedHeaderListView)) {
            this.fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
            this.lstView = (SwipeMenuListView) this.fragmentView.findViewById(R.id.listview);
            this.lstView.setAdapter(null);
            this.lstView.setVisibility(View.VISIBLE);
        }
        return baseAdapter;
    }

    /**
     * Points ZOHOCreator back at this fragment's component and report before reloading.
     */
    public void reloadComponent() {
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    /**
     * Leaves bulk-action mode, empties the shown list at once, and drops the paging footer. It
     * then fetches in the background with actions disabled.
     */
    public void reload() {
        if (this.zcReport != null) {
            this.zcReport.setBulkActionScreen(false, null);
            onBulkActionModeChange(false, false);
        }
        this.state = 9;
        this.zcReport.clearRecords();
        this.viewAdap.notifyDataSetChanged();
        this.lstView.removeFooterView(this.footer);
        this.viewTask = new ZCAsyncTask(this);
        disableActions();
        this.viewTask.execute();
    }

    public void storeCurrentComponentForOpenUrl() {
        ZOHOCreator.INSTANCE.getCurrentView();
    }

    /**
     * Only non-null values are written. A null field leaves the current global untouched.
     */
    public void restoreCurrentComponentForOpenUrl() {
        if (this.zcComponent != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(this.zcComponent);
        }
        if (this.zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(this.zcReport);
        }
    }

    public void dismissActionProgressBar() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public Context getContext() {
        return this.mactivity;
    }

    /**
     * Always a single-element list holding recordId, which may be null.
     */
    private List<String> getRecordIdsForAction() {
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(this.recordId);
        return recordIdList;
    }

    /**
     * taskID and taskHelper are ignored; all tasks share one background path.
     */
    public void doInBackground(int taskID, ZCAsyncTaskHelper taskHelper) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }
}
