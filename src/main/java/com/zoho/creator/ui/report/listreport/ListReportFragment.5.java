package com.zoho.creator.ui.report.listreport;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCDownloadFilesTemplateForSharing;
import com.zoho.creator.ui.report.base.MCFilesDownloadTask;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.MCSpriteImageDownloader;
import com.zoho.creator.ui.report.base.ReportFetchTask;
import com.zoho.creator.ui.report.base.ShareActionAppListAdapter;
import com.zoho.creator.ui.report.base.SwipeMenuGroupAdapter;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {

    private ZCAction action;  
    private Display display;
    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null ;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null ;  
    private ZCActionResult response = null;
    private int recordPosition = -1;
    private LinearLayout layoutButton = null;
    private RelativeLayout footer = null;
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    private boolean menuVisibility = false;
    private int actionsFlag = 0;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    public ZOHOUser zohoUser = null;
    private ZCCustomTextView noRecordstextView = null;
    private AlertDialog dialog = null;
    private View fragmentView = null;
    private boolean isZCComponentObtained = false;
    private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
    private String titleString = "";
    private boolean isStoredView = false;
    private SwipeRefreshLayout swiperefreshview = null;
    private int state = 1;
    private ZCBaseActivity mactivity;
    private List<ZCSection> zcSections = null;
    private LinearLayout footerLoadMoreLayout;
    private LinearLayout footerMenuLayout;
    private OpenUrlValueHolder openUrlValueHolder;
    private List<ZCRecord> selectedRecords = null;
    private List<String> selectedRecordsID = null;
    private String fieldLinkName;
    private View noRecordsMsgContainer;
    private View ziaSearchFooterView;
    private int totalRecordsCountForDownload;
    private MCSpriteImageDownloader mcSpriteImageDownloader;
    AbsListView.LayoutParams loadMoreFooterparams;

    private boolean isShowingCachedView;
    private View cacheRefreshView;


    private int individualFlowRecordsCount;

    /**
     * Runs when the background task for the current state completes. The caller sets state before
     * executing the task, and the branch below is chosen from that value.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPostExecute() {
        // When the fragment is detached, the stored activity reference is used to close the host,
        // since no view can be updated.
        if (getActivity() == null) {
            mactivity.finish();
            return;
        }
        // When no report is held, the globally current view is used. If that is also null, or the
        // fragment is not added, nothing is rendered.
        if (zcReport == null) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (!this.isAdded() || zcReport == null) {
            return;
        }

        // Only the first inline load ends the inline spinner and sets the load-more footer's label
        // and theme colour.
        if (state == 1 && zcReport != null && isInlineView) {
            finishInlineLoading(fragmentView);
            ZCCustomTextView loadMoreText = (ZCCustomTextView) footer.findViewById(R.id.loadmore_text_view);
            loadMoreText.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_htmlinline_footer_label_loadmorerecords));
            loadMoreText.setTextColor(ZCBaseUtil.getThemeColor(mactivity));

            LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.fragment_container_view);
            if (layout != null && zcReport.isPadding()) {
                layout.setBackgroundColor(ContextCompat.getColor(mactivity,R.color.common_lghtgrey_bg));
            }
            setInlineViewTitle(fragmentView, zcReport);
        }
        lstView.setIndividualViewFlow(isInlineView);
        lstView.setZCView(zcReport);
        // The selector is hidden only when both quick-view action lists exist and both are empty,
        // so a tap shows no highlight when it does nothing.
        if (zcReport != null && zcReport.getQuickViewOnTapRecordAction() != null
                && zcReport.getQuickViewOnLongPressRecordAction() !=null
                && zcReport.getQuickViewOnTapRecordAction().getActions() != null
                && zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0
                && zcReport.getQuickViewOnLongPressRecordAction() != null
                && zcReport.getQuickViewOnLongPressRecordAction().getActions().size() == 0) {
            if (lstView != null) {
                lstView.setDrawSelectorOnTop(false);
                lstView.setSelector(android.R.color.transparent);
            }
        }

        // Full-screen views set the container background here, grey for padded reports and white
        // otherwise. Inline views coloured their own layout above.
        LinearLayout infraBottomBar = (LinearLayout) mactivity.findViewById(R.id.fragment_container_view);
        if (zcReport != null && zcReport.isPadding()) {
            if (infraBottomBar != null && !isInlineView) {
                infraBottomBar.setBackgroundColor(ContextCompat.getColor(mactivity,R.color.common_lghtgrey_bg));
            }
        }
        else {
            if (infraBottomBar != null && !isInlineView) {
                infraBottomBar.setBackgroundColor(Color.WHITE);
            }
        }
        if (state == 8) {
            // The flag is cleared before the state-1 reload so a later state-8 result does not
            // start yet another reload.
            if(isZCComponentObtained){
                viewTask = new ZCAsyncTask(this);
                isZCComponentObtained = false;
                state = 1;
                viewTask.execute();
            }
            else {
                final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mactivity, mactivity.getResources().getString(R.string.generalinfo_errormessage_linkname)+ zcComponent.getComponentName(), "");
                Button linkNameErrorButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL);

                linkNameErrorButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // The link-name error flag is stored before the activity closes, so the
                        // caller can read it after this screen is gone.
                        ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        mactivity.finish();

                    }
                });
            }
        }
        else if (state == 3) {
            handleActionAfterExecutingZCAction(ZCActionType.DELETE, response, false);
            dismissActionProgressBar();
        }
        else if (state == 1 || state == 1014) {
            noRecordstextView.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.commonerror_norecords));
            // Grid reports hand off to the table fragment and return at once. That return also
            // skips the zia footer, the refresh-spinner reset and the list re-enable at the end of
            // this method.
            if(this.zcReport.isGridView()){
                replaceFragmentForTableView();
                return;
            }
            else{
                if(zcReport!=null) {
                    checkAndPromptUserActionsForDownloadedViews(zcReport);
                }
                if (!isInlineView && zcReport != null) {
                    mactivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mactivity));
                    ZCCustomTextView secondaryTitleView = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarSecondaryTitleView);
                    secondaryTitleView.setIsFixedFontSize(true); //to ignore system font size configuration
                    if (zcReport.isShowingOfflineView()) {
                        secondaryTitleView.setVisibility(View.VISIBLE);
                    }
                    else {
                        secondaryTitleView.setVisibility(View.GONE);
                    }
                }
            }
            // Records must be read before the menu options and header menu are set, since both are
            // built from the current report.
            zcRecords = ZCViewUtil.getRecords(zcReport);
            addMenuOptions();
            changeHeaderMenuVisibility(zcReport, display.getWidth());
            // Grouped list reports use the group-by list and hide the plain one, and the reverse
            // otherwise, so only one list is ever visible. Only the grouped branch dismisses the
            // progress bar here.
            if (zcComponent.isListReportComponent() && zcReport.isGrouped()) {
                fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);

                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                // The old adapter is detached before a new one is built, so the list never shows
                // rows from the previous report.
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcGroups = zcReport.getGroups();
                viewAdap = getViewAdapter(true);
                // The empty message shows only for a non-null, empty record list. A null list
                // leaves it hidden.
                if (zcRecords != null && zcRecords.size() == 0) {
                    this.updateNoRecordsMsgVisibility(View.VISIBLE);
                }
                else {
                    this.updateNoRecordsMsgVisibility(View.GONE);
                }
                ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                enableActions();
            } else {
                fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);

                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcRecords = ZCViewUtil.getRecords(zcReport);
                viewAdap = getViewAdapter(false);
                if (zcRecords != null && zcRecords.size() == 0) {
                    this.updateNoRecordsMsgVisibility(View.VISIBLE);
                }
                else {
                    this.updateNoRecordsMsgVisibility(View.GONE);
                }
            }

            // The custom filter bar needs filters on the report, and the view must be neither
            // stored nor offline. Otherwise full-screen views remove the bar and inline views
            // clear the title's drawables.
            if(zcReport != null && zcReport.getCustomFilters().size() > 0 && !isStoredView && !zcReport.isShowingOfflineView()){
                setCustomFilterView(zcReport);
            }
            else {
                if (!isInlineView) {
                    removeCustomFilterView(zcReport);
                } else {
                    ZCCustomTextView formTextView = (ZCCustomTextView)
                            fragmentView.findViewById(R.id.individual_view_title_textview);
                    formTextView.setCompoundDrawables(null, null, null, null);
                }
            }
            // A 1014 result has just drawn the cached report. When it is not an offline view, a
            // second fetch refreshes it. Running it on the thread pool keeps it from queueing
            // behind other AsyncTasks on the default serial executor.
            if(state == 1014){
                if(!zcReport.isShowingOfflineView()){
                    ReportFetchTask reportTask = new ReportFetchTask(mActivity, zcComponent, new ReportFetchTask.TaskInvokerInterface() {
                        @Override
                        public void onLoadStart() {
                            // The footer menu stays disabled while the cached copy is on screen.
                            // It is turned back on only by a successful refresh.
                            isShowingCachedView = true;
                            cacheRefreshView.setVisibility(View.VISIBLE);
                            setEnabledPropertyForView(footerMenuLayout, false);
                        }

                        @Override
                        public void onLoadSuccess(ZCReport report) {
                            // The refresh can finish after the fragment has left its activity. In
                            // that case the fresh report is dropped, and the global current view
                            // is left as it was.
                            if(getActivity() == null){
                                return;
                            }
                            zcReport = report;
                            // The fresh report replaces both the field and the global current
                            // view, so later fallbacks read the same report. Observers are told
                            // only after the views are rebuilt.
                            ZOHOCreator.INSTANCE.setCurrentView(report);
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            if (isAdded() && zcReport != null) {
                                enableActions();
                                titleString =   zcReport.getComponentName();
                                updateViewAfterReportRefresh();
                                setEnabledPropertyForView(footerMenuLayout, true);
                                onBulkActionModeChange(false, true);
                                ZCViewUtil.notifyReportUpdateObservers(report);
                                // isShowingCachedView is cleared on success only when the fragment
                                // is still added and the report is non-null. Otherwise it stays
                                // true.
                                isShowingCachedView = false;
                            }
                        }

                        @Override
                        public void onLoadFailure(ZCException exception) {
                            // On failure the cached rows stay behind a reload page, and all
                            // actions are disabled until that page is used.
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            ZCBaseUtil.showReloadPage((RelativeLayout) fragmentView.findViewById(getReloadPageId()), exception , null, ListReportFragment.this);
                            disableActions();
                            isShowingCachedView = false;
                        }
                    });
                    reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if(cacheRefreshView.getVisibility() == View.VISIBLE){
                ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
            }
            // Footer padding, 8 dp in each case: padded and inline gets bottom only, padded
            // full-screen gets none, unpadded inline gets top and bottom, and unpadded full-screen
            // gets top only.
            if(ziaSearchFooterView!=null) {
                if(zcReport.isPadding()) {
                    if (isInlineView) {
                        ziaSearchFooterView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(8, mactivity));
                    } else {
                        ziaSearchFooterView.setPadding(0, 0, 0, 0);
                    }
                }
                else{
                    if (isInlineView) {
                        int paddingVal = ZCBaseUtil.dp2px(8, mactivity);
                        ziaSearchFooterView.setPadding(0, paddingVal, 0, paddingVal);
                    } else {
                        ziaSearchFooterView.setPadding(0, ZCBaseUtil.dp2px(8, mactivity), 0, 0);
                    }
                }

            }

            if(zcReport.isPadding()) {
                noRecordsMsgContainer.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
            }
            else{
                noRecordsMsgContainer.setBackgroundColor(Color.WHITE);
            }
            enableActions();
            buildListView();
            if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
            }
        } else if (state == 9 || state == 10) {
            if (layoutButton != null) {
                layoutButton.setVisibility(View.VISIBLE);
            }
            zcReport.addRecords(resultRecords);
            zcGroups = zcReport.getGroups();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            if (lstView.getFooterViewsCount() > 0) {
                lstView.removeFooterView(footer);
            }
            if (lstView.getFooterViewsCount() == 0) {
                footer.setLayoutParams(loadMoreFooterparams);
                footerProgressBar.setVisibility(View.VISIBLE);
                lstView.addFooterView(footer);
            }
            lstView.setOnScrollListener(this);
            // Once the last page is reached, paging by scroll stops and the load-more footer is
            // taken away.
            if (isLastReached()) {
                lstView.setOnScrollListener(null);
                if (lstView.getFooterViewsCount() > 0) {
                    lstView.removeFooterView(footer);
                }
            }
            // The view counts as empty only when both records and groups are null or empty. Either
            // kind alone keeps the list.
            boolean noRecordsAndGroups = (zcRecords == null || zcRecords.isEmpty()) && (zcGroups == null || zcGroups.isEmpty());
            if (actionsFlag == -1 && noRecordsAndGroups) {
                this.updateNoRecordsMsgVisibility(View.VISIBLE);
                lstView.setAdapter(null);
                if (layoutButton != null) {
                    layoutButton.setVisibility(View.VISIBLE);
                }
                menuVisibility = false;
                mactivity.supportInvalidateOptionsMenu();
            } else if (noRecordsAndGroups) {
                menuVisibility = false;
                mactivity.supportInvalidateOptionsMenu();
                if (layoutButton != null) {
                    layoutButton.setVisibility(View.VISIBLE);
                }
                lstView.setAdapter(null);
                this.updateNoRecordsMsgVisibility(View.VISIBLE);
                menuVisibility = false;
                mactivity.supportInvalidateOptionsMenu();
            } else {
                this.updateNoRecordsMsgVisibility(View.GONE);
                lstView.setAdapter(null);
                if (layoutButton != null) {
                    layoutButton.setVisibility(View.VISIBLE);
                }
                // A new adapter is built only when records exist. It is grouped when groups are
                // present and plain when the group list is empty. If records exist but the group
                // list is null, the previous adapter is set again.
                if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && zcGroups.isEmpty()) {
                    viewAdap = getViewAdapter(false);
                } else if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && !zcGroups.isEmpty()) {
                    viewAdap = getViewAdapter(true);
                }
                lstView.setAdapter(viewAdap);
            }
            changeHeaderMenuVisibility(zcReport, display.getWidth());
            enableActions();
            addMenuOptions();
            lstView.setOnScrollListener(this);
            if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
            }
        } else if (state == 6) {
            if (isInlineView) {
                if (resultRecords != null && resultRecords.size() > 0) {
                    zcReport.addRecords(resultRecords);
                    resultRecords.clear();
                }
                if (!isNetworkAvailable()) {
                    addNetworkErrorFooter();
                }
                else {
                    if (viewAdap instanceof MCGroupByArrayAdapter) {
                        // Group adapters are refreshed only through the HeaderViewListAdapter that
                        // the list wraps around them once footers are attached.
                        if ((lstView.getAdapter() instanceof HeaderViewListAdapter) && ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter ) {
                            ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                            ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
                        }
                    }
                    else if (viewAdap instanceof MCRecordListAdapter) {
                        if(isPagingScrollEnabled){
                            // Paging shows at most individualFlowRecordsCount rows. For example, a
                            // cap of 10 with 25 records shows the first 10. The copy keeps the
                            // sub-list from being a view onto zcRecords.
                            List<ZCRecord> records = new ArrayList<>(zcRecords);
                            if(individualFlowRecordsCount < zcRecords.size()){
                                records = records.subList(0, individualFlowRecordsCount);
                            }
                            ((MCRecordListAdapter) viewAdap).setRecords(records);
                        }
                        viewAdap.notifyDataSetChanged();
                    }
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    // When more pages remain, the inline footer swaps its spinner for the
                    // load-more button, so the next page loads on a tap.
                    if (isLastReached()) {
                        lstView.removeFooterView(footer);        
                    } else {
                        footerProgressBar.setVisibility(View.GONE);
                        footerLoadMoreLayout.setVisibility(View.VISIBLE);
                    }
                    enableActions();
                }
            } else {
                // The count taken before the append goes to the sprite downloader. For example, 50
                // rows shown before a page of 25 arrives passes 50.
                int totalRecordscount = zcReport.getRecords().size();
                zcReport.addRecords(resultRecords);
                if(mcSpriteImageDownloader!=null) {
                    mcSpriteImageDownloader.downloadImagesIfRequired(totalRecordscount);
                }
                // Offline, and for a report not stored offline, the loading footer becomes a
                // non-selectable error footer, added only when no other footer is attached. Scroll
                // paging stops until a retry.
                if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) {                    
                    lstView.removeFooterView(footer);
                    LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (lstView.getFooterViewsCount() == 0) {                        
                        lstView.removeFooterView(footerErrMes);
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // A retry rechecks the network, puts the loading footer back, and
                                // re-runs the state-6 fetch with the global loading indicator
                                // suppressed.
                                if (isNetworkAvailable()) {

                                    lstView.removeFooterView(footerErrMes);
                                    footer.setLayoutParams(loadMoreFooterparams);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    lstView.addFooterView(footer);
                                    state = 6;
                                    viewTask = new ZCAsyncTask(ListReportFragment.this);
                                    disableActions();
                                    lstView.setOnScrollListener(ListReportFragment.this);
                                    ZCBaseUtil.setShowLoading(false);
                                    viewTask.execute();                                  

                                } else {
                                    ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                                }
                            }
                        });
                    }
                } else {
                    if (viewAdap instanceof MCGroupByArrayAdapter) {
                        if ((lstView.getAdapter() instanceof HeaderViewListAdapter) && ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter ) {
                            ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                            ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
                        }
                    }

                    else {
                        viewAdap.notifyDataSetChanged();
                    }
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    if (isLastReached())
                        lstView.removeFooterView(footer);
                    enableActions();
                }

                // This turns the loading indicator back on after the suppressed paging fetch, on
                // the online and offline paths alike.
                ZCBaseUtil.setShowLoading(true);
            }
        } else if (state == 7) {
            zcReport.addRecords(resultRecords);
            changeHeaderMenuVisibility(zcReport, display.getWidth());
            // A report counts as ungrouped here only when it is not grouped and also has no
            // group-by columns.
            if (!zcReport.isGrouped() && zcReport.getGroupByColumns().size() <= 0) {
                fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcRecords = ZCViewUtil.getRecords(zcReport);
                viewAdap = getViewAdapter(false);
                // The plain-list branch dismisses the activity's progress bar, while the grouped
                // branch dismisses the fragment's.
                ZCBaseUtil.dismissProgressBar((RelativeLayout) mactivity.findViewById(R.id.relativelayout_progressbar));
            } else {
                fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcGroups = zcReport.getGroups();
                viewAdap = getViewAdapter(true);
                ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
            }
            buildListView();
            enableActions();
        } else if (state == 5) {
            // In both state 5 and state 23, the plain-list branch rebuilds only the adapter. It
            // neither changes lstView nor dismisses the progress bar. State 23 first appends the
            // fetched records.
            if (zcReport.isGrouped()) {
                setProgressBarId(R.id.relativelayout_progressbar);
                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                zcGroups = zcReport.getGroups();
                viewAdap = getViewAdapter(true);

                ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                enableActions();
            } else {
                zcRecords = ZCViewUtil.getRecords(zcReport);
                viewAdap = getViewAdapter(false);
            }
        } else if (state == 23) {
            zcReport.addRecords(resultRecords);
            if (zcReport.isGrouped()) {
                setProgressBarId(R.id.relativelayout_progressbar);
                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                zcGroups = zcReport.getGroups();
                viewAdap = getViewAdapter(true);

                ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                enableActions();
            } else {
                zcRecords = ZCViewUtil.getRecords(zcReport);
                viewAdap = getViewAdapter(false);

            }
        } else if (state == 13) {
            if (lstView != null) {
                // The swipe menu of the record acted on is closed before the custom action result
                // is handled. A null response is ignored.
                lstView.vanishMenu(recordPosition);
            }
            if (response != null) {
                handleActionAfterExecutingZCAction(ZCActionType.CUSTOM_ACTION, response, false);
            }
        }
        else if(state == 4003){
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,mactivity,openUrlValueHolder);
        }        
        else if (state == 4) {
            handleActionAfterExecutingZCAction(ZCActionType.DUPLICATE, response, false);
            dismissActionProgressBar();
        }
        else if (state == 11) {
            state = 9;
            lstView.setVisibility(View.GONE);
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask(this);
            disableActions();
            viewTask.execute();
        }
        else if (state==12){
        String message;
        // The message follows the notification flag as the report holds it now.
        if (zcReport.isNotificationEnabled()){
            message=getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
        }
        else{
            message=getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
        }
        final AlertDialog saveDialog = ZCBaseUtil.showAlertDialog(mactivity,message, "");
        saveDialog.setCancelable(false);
        Button done = ZCBaseUtil.getAlertDialogButton(saveDialog, DialogInterface.BUTTON_NEUTRAL);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }

        });
        }
        else if(state==22){
            final String cannotBeEnalbedMessage=getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);
            // The view actions are refreshed only when the enable request took effect. Otherwise
            // the user sees only the cannot-be-enabled alert. State 21 mirrors this for disabling.
            if (zcReport.isNotificationEnabled()){
                String message=getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(mactivity,message, "");
                alertDialog.setCancelable(false);
                Button done = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewActions();
                        alertDialog.dismiss();

                    }
                });
            }
            else{
                final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(mactivity,cannotBeEnalbedMessage, "");
                alertDialog.setCancelable(false);
                Button done = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
            }

        }
        else if(state==21){
            final String cannotBeDisabledMessage=getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
            if (!zcReport.isNotificationEnabled()){
                String message=getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
                final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(mactivity,message, "");
                alertDialog.setCancelable(false);
                Button done = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewActions();
                        alertDialog.dismiss();

                    }
                });
            }
            else{
                final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(mactivity,cannotBeDisabledMessage, "");
                alertDialog.setCancelable(false);
                Button done = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
            }
        }
        else if(state == 1003){
            ZCActionType type = action.getType();
            if (type != null && type == ZCActionType.SWITCH) {
                // For SWITCH, only the first form field whose name equals fieldLinkName is marked
                // for bulk edit. The form opens with entry type 4, and its result returns under
                // request code 7.
                Intent intent = new Intent(mactivity,ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
                for (int i = 0; i < zcForm.getFields().size(); i++) {
                    if (fieldLinkName.equals(zcForm.getFields().get(i).getFieldName())) {
                        zcForm.addBulkEditField(zcForm.getFields().get(i));
                        break;
                    }
                }
                intent.putExtra("FORM_ENTRY_TYPE",4);
                startActivityForResult(intent,7);
            } else if (type != null && (type == ZCActionType.BULK_EDIT || type == ZCActionType.EDIT)) {
                // Bulk edit on a tablet opens a dialog fragment. EDIT, and bulk edit on a phone,
                // open the bulk-edit activity under request code 7.
                if (type == ZCActionType.BULK_EDIT && ZOHOCreator.INSTANCE.isTablet(mactivity)) {
                    TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mactivity, this, action, ZCBaseUtil.getThemeColor(mactivity));
                } else {
                    Intent intent = new Intent(mactivity, ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass());
                    startActivityForResult(intent, 7);
                }
            }
        }
        else if (state == 1002) {
            ZCActionType type = action.getType();
            if (type != null && (type == ZCActionType.SEND_MAIL_TO ||  type == ZCActionType.SEND_MESSAGE_TO )) {
                zcReport.getActionsList();
                ZCAction zcAction = action;
                StringBuilder recipentName = new StringBuilder();
                // Recipients are the non-empty display values of the action's named fields, taken
                // from every selected record. For example, values A and B give "A, B, ", with a
                // trailing separator.
                for (int j = 0; j < selectedRecords.size(); ++j) {
                    List<ZCRecordValue> values = selectedRecords.get(j).getValues();
                    for (int k = 0; k < values.size(); ++k) {
                        if(!(values.get(k).getDisplayValue().isEmpty())) {
                            if (zcAction.getActionFieldLinkNames().contains(values.get(k).getField().getFieldName())) {
                                String s = values.get(k).getDisplayValue();
                                recipentName.append(s + ", ");
                            }
                        }
                    }
                }
                if (type == ZCActionType.SEND_MAIL_TO) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + "" + "&to=" + recipentName.toString()));
                    startActivity(Intent.createChooser(intent,mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail)));
                    reload();
                }
                if(type == ZCActionType.SEND_MESSAGE_TO ){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"+recipentName.toString()));
                    startActivity(intent);
                    reload();
                }
            }
            else if(type!=null && (type == ZCActionType.SEND_AS_MAIL ||type == ZCActionType.SEND_AS_MESSAGE || type == ZCActionType.SHARE_ON_WHATSAPP || type == ZCActionType.SHOW_NATIVE_SHARE_WIDGET || type == ZCActionType.COPY)){
                zcReport.getActionsList();
                ZCAction zcAction = action;
                StringBuilder contentString = new StringBuilder();

                // Each selected record's rendered content is followed by a blank line.
                for(int j = 0;j < selectedRecords.size();++j) {
                    ZCRecord zcRecord = selectedRecords.get(j);
                    contentString.append(ZCViewUtil.changeContentString(mActivity, zcReport, zcRecord, zcAction.getContentString(), this) + "\n\n");
                }
                if (type == ZCActionType.SEND_AS_MAIL) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The HTML content is turned into plain text before it goes into the mailto
                    // body.
                    intent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + Html.fromHtml(contentString.toString()) + "&to="));
                    try {
                        startActivity(Intent.createChooser(intent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail)+"..."));
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), Toast.LENGTH_SHORT).show();
                    }
                    reload();
                } else if (type == ZCActionType.SEND_AS_MESSAGE) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse("sms:"));
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body", contentString.toString());
                    try {
                        startActivity(Intent.createChooser(intent,mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms)+".."));
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nosmsclient), Toast.LENGTH_SHORT).show();
                    }
                    reload();
                }
                else if(type == ZCActionType.SHARE_ON_WHATSAPP){
                    // The share is pinned to a single package. A missing app is reported by toast
                    // instead of an exception.
                    Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, contentString.toString());
                    try {
                        startActivity(Intent.createChooser(whatsappIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp), Toast.LENGTH_SHORT).show();
                    }
                    reload();
                }
                else if (type == ZCActionType.SHOW_NATIVE_SHARE_WIDGET) {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("multipart/mixed");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, contentString.toString());

                    // The content is also written as a .txt file named by the current time. It is
                    // added to the shared download list, so any files queued earlier are shared
                    // too.
                    MCDownloadFilesTemplateForSharing mcDownloadFilesTemplateForSharing = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(this.getContext().getApplicationContext()) + System.currentTimeMillis() + ".txt", contentString.toString(), null);
                    ZCViewUtil.urlAndLocalPathToStoreIt.add(mcDownloadFilesTemplateForSharing);

                    ArrayList<android.net.Uri> files = new ArrayList<android.net.Uri>();

                    for (int k = 0; k < ZCViewUtil.urlAndLocalPathToStoreIt.size(); k++) {
                        String path = ZCViewUtil.urlAndLocalPathToStoreIt.get(k).getLocalPathToStore();
                        // Each stored path is resolved under the external storage directory before
                        // it becomes a file URI.
                        File file = new File(Environment.getExternalStorageDirectory().toString(), path);
                        android.net.Uri uri = android.net.Uri.fromFile(file);
                        files.add(uri);
                    }

                    shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, files);
                    try {

                        final PackageManager pm = getContext().getPackageManager();
                        final List<ResolveInfo> listOfApps = pm.queryIntentActivities(shareIntent, PackageManager.GET_META_DATA);
                        final List<HashMap<String, Drawable>> listOfAppsToDisplay = new ArrayList<HashMap<String, Drawable>>();
                        // Dialog rows keep the order of listOfApps, so the tapped index picks the
                        // matching ResolveInfo. Each row is a one-entry map from label to icon.
                        for (ResolveInfo info : listOfApps) {
                            ActivityInfo activityInfo = info.activityInfo;
                            String label = info.loadLabel(pm).toString();
                            Drawable icon = info.loadIcon(pm);

                            HashMap<String, Drawable> itemMap = new HashMap<String, Drawable>();
                            itemMap.put(label, icon);
                            listOfAppsToDisplay.add(itemMap);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing));

                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                ResolveInfo appInfo = listOfApps.get(item);
                                // The intent is pinned to the chosen package before the download
                                // task shares it, so the chooser is not shown again.
                                shareIntent.setPackage(appInfo.activityInfo.packageName);

                                MCFilesDownloadTask mcFilesDownloadTask = new MCFilesDownloadTask(getActivity(), ZCViewUtil.urlAndLocalPathToStoreIt);
                                mcFilesDownloadTask.setIntentForSharingAction(shareIntent, -1, ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(getActivity(), appInfo.activityInfo.packageName));
                                mcFilesDownloadTask.execute();
                            }
                        };
                        builder.setAdapter(new ShareActionAppListAdapter(getActivity(), listOfAppsToDisplay), onClickListener);
                        builder.create().show();

                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), Toast.LENGTH_SHORT).show();

                    }
                }
                else if(type == ZCActionType.COPY){
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip's label is the literal "label"; only the text is meant to be used.
                    ClipData clip = ClipData.newPlainText("label", contentString.toString());
                    clipboard.setPrimaryClip(clip);
                    ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
                    reload();
                }
            }
            else if(type!=null && type == ZCActionType.EXPORT_SELECTED_RECORD && selectedRecords != null){
                // Record ids are collected in selection order for the export.
                selectedRecordsID = new ArrayList<>();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    selectedRecordsID.add(selectedRecords.get(i).getRecordId());
                }
                ZCViewUtil.ExportRecords(selectedRecordsID,mActivity,this);
            }

            // Every 1002 action, including unmatched types, ends with the result handled and the
            // flag true. This runs after any intent has been started.
            handleActionAfterExecutingZCAction(type, response, true);
        }
        else if(state==17){
            getAlertDialogForSaveOffline(mactivity,this,zcReport,totalRecordsCountForDownload);
        }
        else if (state == 18) {
            zcRecords = zcReport.getRecords();
            lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            lstView.setVisibility(View.VISIBLE);
            zcRecords = ZCViewUtil.getRecords(zcReport);
            viewAdap = getViewAdapter(false);
            lstView.setAdapter(viewAdap);
            // The load-more footer is added only when more records remain. Scroll paging is
            // enabled only when the adapter has rows.
            if (zcReport.isHasMoreElements()) {
                footer.setLayoutParams(loadMoreFooterparams);
                footerProgressBar.setVisibility(View.VISIBLE);
                lstView.addFooterView(footer);
            }
            if (viewAdap.getCount() > 0) {
                lstView.setOnScrollListener(this);
            }
        }
        else if (state == 19) {
            zcReport.addRecords(resultRecords);
            if (isNetworkAvailable()) {
                viewAdap.notifyDataSetChanged();
                // When no more elements remain, scroll paging and the footer are removed after the
                // appended page is shown.
                if (zcReport != null && !zcReport.isHasMoreElements()) {
                    lstView.setOnScrollListener(null);
                    lstView.removeFooterView(footer);
                }
            } else {
                // Offline, the error footer is added only once no footer remains. Its retry
                // resumes paging as state 19.
                lstView.removeFooterView(footer);
                if (lstView.getFooterViewsCount() == 0) {
                    lstView.addFooterView(footerErrMes, null, false);
                    lstView.setOnScrollListener(null);
                    footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (isNetworkAvailable()) {
                                lstView.removeFooterView(footerErrMes);
                                footer.setLayoutParams(loadMoreFooterparams);
                                footerProgressBar.setVisibility(View.VISIBLE);
                                lstView.addFooterView(footer);
                                viewTask = new ZCAsyncTask(ListReportFragment.this);
                                state = 19;
                                lstView.setOnScrollListener(ListReportFragment.this);
                                ZCBaseUtil.setShowLoading(false);
                                viewTask.execute();
                            } else {
                                ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                            }
                        }
                    });
                }
            }
            ZCBaseUtil.setShowLoading(true);
        }
        // Every branch that does not return early gets here. This stops the pull-to-refresh
        // spinner and re-enables the list, whatever the state.
        addZiaSearchButtonFooterButtonIfNeeded();
        swiperefreshview.setRefreshing(false);
        lstView.setEnabled(true);
    }

}
