/*
 * Shows a report as a table: a row of column titles above a RecyclerView of records, both inside
 * one horizontal scroll view, with a load-more footer, pull-to-refresh, toolbar actions, bulk
 * selection and a record summary sheet that docks at the bottom or the side. All data work goes
 * through the integer field state. setStateAndStartAsyncTask stores the state, disables actions
 * and starts a ZCAsyncTask. doInBackground fetches or changes data for that state, and
 * onPostExecute updates the views for the same state and then enables actions again. The fragment
 * can also be embedded as an inline view; there it inflates a title bar instead of the summary
 * sheet, and the toolbar, refresh and sheet paths return early. When a loaded report is not a grid
 * view, the container is handed to a ListReportFragment.
 */
package com.zoho.creator.ui.report.listreport;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.FontScaleChangeHelper;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCAsyncTaskHelper;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView;
import com.zoho.creator.ui.report.base.CustomRecyclerView;
import com.zoho.creator.ui.report.base.CustomTypefaceSpan;
import com.zoho.creator.ui.report.base.DetailViewFragment;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCSpriteImageDownloader;
import com.zoho.creator.ui.report.base.PinnedHeaderRecyclerView;
import com.zoho.creator.ui.report.base.ReportFetchTask;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCReportUIUtil;
import com.zoho.creator.ui.report.base.ZCViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TableViewFragment extends InlineViewFragment implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper,
        CustomRecyclerView.OnLoadMoreListener,ZCViewInterface, BottomSheetLayout.BottomSheetInterface,
        FontScaleChangeHelper {
    /**
     * Static, so every instance shares it. It is recreated on each onCreateView with a budget in
     * kilobytes, and addBitmapToMemoryCache and getBitmapFromMemCache are the only code shown that
     * reads or writes it.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private TextView ziaSearchButton;
    private View ziaSearchFooterView;
    ZCReport zcReport;
    ZCBaseActivity mActivity;
    private ZCApplication zcApplication;
    private ZCComponent zcComponent;
    private Toolbar mToolbar;
    private AlertDialog dialog;
    private SwipeRefreshLayout swipeToRefreshView;
    private PinnedHeaderRecyclerView tableRecyclerView;
    private PinnedHeaderRecyclerView.PinnedHeaderRecyclerViewItemDividerDecoration tableRecyclerViewItemDecoration;
    private ViewSwitcher footer;
    private TextView noRecordstextView;
    private View noRecordsMsgContainer;
    private LinearLayout footerMenuLayout;
    private View shadowViewForFooter;
    private TextView loadMoreTextView;
    private CustomHorizontalScrollView horizontalScrollView;
    private ViewGroup horizontalScrollContainer;
    private LinearLayout fieldNameHeaderContainer;
    /**
     * Sum of the measured header cell widths in pixels. buildHeaderForTableReport rebuilds it, and
     * it is passed to the adapter with widthList so that row cells line up under the header.
     */
    private int totalWidth;
    /**
     * One width per header cell, in header order, with button-action cells included. When the
     * natural widths do not fill the fragment, every entry is replaced by an equal share of the
     * fragment width.
     */
    private List<Integer> widthList = new ArrayList<>();
    /**
     * The report's columns after hidden and group-by columns are removed. A header cell at index i
     * maps to fieldsList[i - number of button-action cells before it].
     */
    private List<ZCColumn> fieldsList;
    /**
     * Width of the bulk-selection checkbox column, read from resources. The horizontal scroll
     * threshold, the minimum header width and the scroll animation that leaves bulk mode all
     * offset by it.
     */
    private int checkboxWidth = 0;
    /**
     * Result of the last record action done in doInBackground. onPostExecute reads it for the same
     * state and hands it to handleActionAfterExecutingZCAction.
     */
    private ZCActionResult response;
    private View cacheRefreshView;
    private Snackbar snackbar;
    /**
     * Table names of downloaded copies of this report. It is fetched once, on the first load that
     * finds it null, and onPostExecute passes it to checkAndPromptUserActionsForDownloadedViews.
     */
    private List<String> oldTableNamesList;
    private View fragmentView;
    /**
     * Selects the branch in both doInBackground and onPostExecute. doInBackground rewrites 24,
     * 1007 and a failed 1014 to 1 so that onPostExecute renders them as a plain load.
     */
    private int state = 1;
    /**
     * Custom action to run. It stays -1 until setBulkActionMode or a state-13 parameter sets it,
     * and actionMenuClickOperations compares it against each report custom action id.
     */
    private long customActionId = -1;
    private String customActionLinkName = "";
    private String transitionId;
    private String blueprintId;
    private String customSummaryPrintContent = null;
    private String fieldLinkName;
    private ZCAction action;
    /**
     * Clone of the first quick-view datablock's button actions, taken from key 7 of its action
     * map. Each action's button position is the header cell index it occupies.
     */
    private ZCRecordAction buttonAction = null;
    private boolean isZCComponentObtained = false;
    private boolean menuVisibility = false;
    private boolean isOfflineEntries = false;
    private boolean isStoredView = false;
    /**
     * Comes from the fragment arguments. doInBackground copies it and then clears it, so only the
     * next fetch can be skipped because of it.
     */
    private boolean isViewAlreadyFetched = false;
    private boolean isFromSaveOffline = false;
    private boolean isOpenedAsPopup = false;
    private boolean isEditedOnShowBottomSheet = false;
    private String titleString = "";
    private String offlineSavedViewTableName;
    /**
     * Set when ZCOfflineUtil reports that this component can load from the report cache. It then
     * routes the first load through state 1014.
     */
    private boolean shouldLoadFromReportCache;
    private View progressBar;
    private ZCAsyncTask viewTask;
    /**
     * True while a ReportFetchTask is refreshing a report that was first shown from cache. The
     * state-6 paging call passes it to loadMore.
     */
    private boolean isShowingCachedView;
    private float scale;

    /**
     * Flat list of the rows shown, rebuilt from the report by buildRecordList. Summary-sheet
     * positions and getRecordIdsForAction index into this list.
     */
    private List<ZCRecord> zcRecords = new ArrayList<>();
    /**
     * Records the next action applies to. setSelectedRecordForRecordAction fills it for a single
     * record and actionMenuClickOperations fills it from the checked rows.
     */
    private List<ZCRecord> selectedRecords;
    private List<ZCSection> zcSections;
    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * -1 means no stored request code. onActivityResult matches it only when it is not -1.
     */
    private int openUrlOtherAppRequestCode = -1;

    /**
     * Position, section index and index within section of the record an action or the summary
     * sheet refers to. Each is -1 when none is set.
     */
    private int recordPosition = -1;
    private int sectionIndex = -1;
    private int itemIndexInSection = -1;
    /**
     * Row currently shown in the summary sheet, or -1 when the sheet is closed. Tapping the same
     * row again closes the sheet instead of reopening it.
     */
    private int openedRecordPosition = -1;

    private Menu optionsMenu = null;
    private SubMenu subMenu = null;
    PopupWindow popup;

    private ZOHOUser zohoUser;

    /**
     * Applied to every options menu item and its action view in onPrepareOptionsMenu.
     * disableActions and enableActions flip it around each background task.
     */
    private boolean menuEnableState = false;

    Display display;
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
    private int progressBarId;
    private int reloadPageId;

    private CustomDrawerLayout mDrawerlayout = null;
    private BottomSheetLayout bottomSheet;
    private View bottomSheetFragment;
    private DetailViewFragment summaryFragment;
    private ZCCustomTextView bulkSelectionRecordsCountView;
    private MCTableViewAdapter tableViewAdapter;
    private ZCCustomTextView summaryBottomSheetCloseIcon;
    private ZCCustomTextView summaryBottomSheetNavigationMenuIcon;
    private ZCCustomTextView summaryNavigationFirstActionIcon;
    private View inlineViewTitleLayout;

    /*
    Bottom sheet record summary member variables
     */
    private ZCRecord openedZCRecord;
    /**
     * Cleared at the end of every summary sheet animation.
     */
    private boolean isFirstTimeLoaded;
    /**
     * True while the scroll animation that leaves bulk mode runs. The horizontal scroll threshold
     * returns 0 meanwhile, so the animation is not held at the checkbox offset.
     */
    private boolean isBulkSelectionAnimationRunning = false;

    /**
     * Measured height of the header row. In portrait, adjustScrollviewContaierHeight never sets
     * the list container shorter than this.
     */
    private int tableHeaderHeight = 0;
    private boolean isZiaSearchEnabled;

    /**
     * Implements an interface method with an empty body; leaving bulk mode is done by
     * interceptBackPressed and onPostExecute instead.
     */
    @Override
    public void changeBulkActionScreenToNormalScreen(){

    }

    /**
     * Enables the options menu only when the app does not have to restart from the splash screen;
     * otherwise it returns before setHasOptionsMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same restart check runs again in onCreateView, which then finishes the activity.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity()) == true) {
            return;
        }
        setHasOptionsMenu(true);

    }

    /**
     * Builds the whole view tree, reads the launch extras, works out whether an offline copy or
     * the report cache should be used, and starts the first background task. Bottom sheet and
     * title bar stubs are inflated last, and only the one that fits the mode is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE, 1);

        mActivity = (ZCBaseActivity)getActivity();

        // Inline views use the dummy component and report held by the parent class. Full-screen
        // views use the globally current ones from ZOHOCreator.INSTANCE.
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        zcComponent = isInlineView?dummyZCComponent:ZOHOCreator.INSTANCE.getCurrentComponent();
        zcReport = isInlineView?dummyZCReport:ZOHOCreator.INSTANCE.getCurrentView();

        isZiaSearchEnabled = ZCBaseUtil.isZiaSearchEnabled();

        // When the app must restart or there is no component, the activity is finished and an
        // empty placeholder View is returned, so no setup below runs on null state.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity) == true) {
            mActivity.finish();
            return new View(mActivity);
        }
        if (zcComponent == null) {
            mActivity.finish();
            return  new View(mActivity);
        }

        Window window;
        display = mActivity.getWindowManager().getDefaultDisplay();

        scale = mActivity.getResources().getDisplayMetrics().density;

        // Only a full-screen table changes the window. SOFT_INPUT_ADJUST_NOTHING stops the
        // keyboard from resizing the window.
        if(!isInlineView) {
            window = mActivity.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        fragmentView = inflater.inflate(R.layout.activity_tableview, container,false);
        fragmentView.setTag("TABLE_VIEW_FRAGMENT");

        // These ids are returned by getProgressBarId and getReloadPageId, and the reload page on a
        // failed cache refresh is looked up by getReloadPageId.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);

        swipeToRefreshView = (SwipeRefreshLayout)fragmentView.findViewById(R.id.tablet_view_swiperefresh_layout);
        checkboxWidth = (int) mActivity.getResources().getDimension(R.dimen.tableview_checkbox_width);
        horizontalScrollView = (CustomHorizontalScrollView) fragmentView.findViewById(R.id.table_horizontal_scrollview);
        tableRecyclerView =
                (PinnedHeaderRecyclerView)fragmentView.findViewById(R.id.table_recycler_view);
        // The tag lets the font scale handling find this fragment as the FontScaleChangeHelper and
        // call onFontScaleChanged. onDestroyView clears it.
        tableRecyclerView.setTag(R.id.fontScaleHelper,this);
        // The recycler and the horizontal scroll view are given to each other, so a single gesture
        // can be passed between vertical and horizontal scrolling.
        tableRecyclerView.setTwoWayScrollingParent(horizontalScrollView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        tableRecyclerView.setLayoutManager(linearLayoutManager);
        // Inline views pass no refresh layout to the recycler, matching the disabled
        // pull-to-refresh in that mode.
        tableRecyclerView.setSwipeRefreshView(isInlineView?null:swipeToRefreshView);
        tableRecyclerView.setLoadMoreListener(this);
        tableRecyclerView.setNestedScrollingEnabled(true);
        // The divider decoration asks the current report each time whether rows are grouped. It
        // therefore follows report swaps without being rebuilt.
        tableRecyclerViewItemDecoration = new PinnedHeaderRecyclerView.
                PinnedHeaderRecyclerViewItemDividerDecoration(mActivity, new PinnedHeaderRecyclerView.PinnedHeaderRecyclerViewItemDividerDecoration.GroupByListener() {
            @Override
            public boolean isGrouped() {
                return zcReport!=null&&zcReport.isGrouped();
            }
        });
        tableRecyclerView.addItemDecoration(tableRecyclerViewItemDecoration);
        // Touches are swallowed while the layout is frozen or a refresh spinner shows.
        // pullToRefreshAction freezes the layout, and onPostExecute or resetPullToRefreshAction
        // unfreezes it.
        tableRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return tableRecyclerView.isLayoutFrozen()||(swipeToRefreshView!=null&&swipeToRefreshView.isRefreshing());
            }
        });
        horizontalScrollView.setTwoWayChildScrollController(tableRecyclerView);
        // Returns 0 during the bulk-exit animation, when there is no report, in bulk mode, or when
        // quick-view menu actions exist. Otherwise it returns the checkbox width, the same offset
        // interceptBackPressed scrolls back to when bulk mode ends.
        horizontalScrollView.setHorizontalScrollController(new CustomHorizontalScrollView.OnHorizontalScrollController() {
            @Override
            public int getHorizontalScrollThresholdValue() {
                if (isBulkSelectionAnimationRunning) {
                    return 0;
                }
                if (zcReport==null||zcReport.isBulkActionScreen()||zcReport.isRecordMenuActionsForQuickViewAvailable()) {
                    return 0;
                } else {
                    return checkboxWidth;
                }
            }
        });
        // The load-more footer, the ziaSearch footer and the recycler's pinned drawing get the
        // horizontal scroll offset as translation. Shifting by the scroll amount keeps them fixed
        // in the viewport while the columns move under them.
        horizontalScrollView.setOnScrollListener(new CustomHorizontalScrollView.onScrollListener() {
            @Override
            public void onScrollChange(int i, int i1, int i2, int i3) {
                footer.setTranslationX(i);
                if (isZiaSearchEnabled) {
                    getZiaSearchFooterView().setTranslationX(i);
                }
                tableRecyclerView.setTranslateXValue(i);
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
            }
        });
        // The app theme colour is applied to the refresh spinner only when the lookup returns
        // something other than -1.
        if(zcApplication != null) {
            int color = ZCBaseUtil.getThemeColorId(zcApplication.getThemeColor());
            if(color != -1) {
                swipeToRefreshView.setColorSchemeResources(color);
            }
        }
        // A pull starts a refresh only for a full-screen, loaded report that is not in bulk
        // selection and has network. pullToRefreshAction itself handles the no-network snackbar
        // for callers like its Retry button.
        swipeToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isInlineViewFlow()
                        && zcReport!=null
                        &&!zcReport.isBulkActionScreen()
                        && isNetworkAvailable()) {
                    pullToRefreshAction();
                }
            }
        });

        horizontalScrollContainer = (ViewGroup) fragmentView.findViewById(R.id.scroll_view_container);
        fieldNameHeaderContainer = (LinearLayout) fragmentView.findViewById(R.id.table_header_scrollview);
        fieldNameHeaderContainer.setTag(R.id.fontScaleHelper,this);
        bulkSelectionRecordsCountView = (ZCCustomTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
        // Footer is a ViewSwitcher. Child 0 holds the load-more label and progress, and child 1 is
        // the retry layout shown when a state-6 page fetch finds no network and no offline copy.
        footer = (ViewSwitcher) inflater.inflate(
                R.layout.footer_loadmore_viewswitcher, tableRecyclerView, false);
        loadMoreTextView = (TextView) footer.findViewById(R.id.loadmore_text_view);
        loadMoreTextView.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        progressBar = footer.findViewById(R.id.footer_progress);
        footer.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
        // Retry asks for the next page and switches back to the loading child only when network is
        // present; otherwise it shows the no-network toast and leaves the retry child in place.
        footer.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    onLoadMore(tableRecyclerView);
                    footer.setDisplayedChild(0);
                } else {
                    ZCToast.makeText(
                            mActivity,
                            mActivity.getResources().getString(
                                    R.string.commonerror_nonetwork), 0).show(true);
                }
            }
        });

        footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
        shadowViewForFooter = fragmentView.findViewById(R.id.footer_menu_shadow_view);
        noRecordstextView = (ZCCustomTextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
        noRecordsMsgContainer = fragmentView.findViewById(R.id.no_records_msg_container);

        // The button starts hidden. updateNoRecordsMsgVisibility shows it together with the
        // empty-records message when ZCViewUtil allows it for the report.
        ziaSearchButton = fragmentView.findViewById(R.id.zia_search_button);
        ziaSearchButton.setVisibility(View.GONE);
        if (isZiaSearchEnabled) {
            ziaSearchButton.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            ziaSearchButton.setText(mActivity.getResources().getString(R.string.ziasearch_searchacrossapps));
            ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(mActivity,ziaSearchButton));
            ziaSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  ZCViewUtil.doZiaSearch(zcReport);
                }
            });
        }

        // Launch extras that choose between the live report, an offline or stored copy, and popup
        // handling in onActivityResult.
        isOfflineEntries = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES",false);
        isStoredView = mActivity.getIntent().getBooleanExtra("STORED_VIEW",false);
        zohoUser = (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER");

        isFromSaveOffline = mActivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE",false);
        isOpenedAsPopup = mActivity.getIntent().getBooleanExtra("openAsPopup", false);
        boolean isFromFilesDownloadingNotification = mActivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION",false);

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        // Entries are weighed in kilobytes to match cacheSize. For example, a 256 MB heap gives
        // maxMemory 262144 KB and a cache of 65536 KB, and a 400×400 ARGB_8888 bitmap of 640000
        // bytes counts as 625 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {

                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;

            }
        };

        // An offline copy is considered only when the view was opened from a stored-view
        // notification, the save-offline flow or a file download notification.
        boolean isFromViewStoredNotification = mActivity.getIntent().getBooleanExtra("ISCACHED",false);

        boolean isShouldDownloadViewAfterAsyncTask = false;
        if(isFromViewStoredNotification || isFromSaveOffline || isFromFilesDownloadingNotification){
            isShouldDownloadViewAfterAsyncTask = true;
        }

        // Both flags start false. They only turn true when a completed offline download is found
        // below.
        boolean isShowGoOnlineActions=false;
        // True only when the user was already viewing the downloaded offline copy
        boolean isUserViewingOfflineView = false;
        String tableName = "";

        // Full-screen views only: the saved offline table for this component is looked up first,
        // then checked for a completed download when one of the launch paths above applies.
        if(zcComponent!=null&&ZOHOCreator.INSTANCE.getRecordDBHelper()!=null&&!isInlineView){

            tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());
            if(zcComponent!=null&&tableName!=null&&isShouldDownloadViewAfterAsyncTask) {
                // With a finished download, the offline copy is used if the user was already
                // viewing it, if the launch came from the download notification, or if there is no
                // network. Each case stores the table name on the component.
                if(ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tableName)) {
                    isShowGoOnlineActions = ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tableName) || isFromFilesDownloadingNotification;
                    if (isShowGoOnlineActions) {
                        isUserViewingOfflineView = true;
                        offlineSavedViewTableName = tableName;
                        zcComponent.setStoredInOffline(true);
                        zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                    } else {
                        // Here the user was online in the saved view but the device is now
                        // offline, so the offline copy is used even though the saved flag said
                        // otherwise.
                        if (!ZCBaseUtil.isNetworkAvailable(getContext())) {
                            isShowGoOnlineActions = true;
                            offlineSavedViewTableName = tableName;
                            zcComponent.setStoredInOffline(true);
                            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                        }
                    }
                }else{
                    // The download is not complete, so every offline flag on the component is
                    // cleared and the live report is loaded.
                    zcComponent.setShouldStoredInOffline(false);
                    zcComponent.setStoredInOffline(false);
                    zcComponent.setOfflineStoredTableName(null);
                }
            }


        }


        // First read of the already-fetched flag. It is read again below together with the cache
        // flag.
        if(getArguments() != null){

            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
        }
        // Full-screen mode sets the toolbar title, the online and offline mode icons, and loader
        // type 998 with loading shown before the first task.
        if(!isInlineView) {
            mToolbar = (Toolbar) getActivity().findViewById(R.id.toolBarStartScreen);

            ZCBaseUtil.changeToolbarDrawable(getActivity(),mToolbar,true,true);


            TextView textView = (ZCCustomTextView) getActivity().findViewById(R.id.actionBarTitle);
            String title = zcComponent.getComponentName();

            if (title != null) {
                if (textView != null)
                    textView.setText(title);
            }


            mActivity.toggleOfflineAndOnlineMode(isShowGoOnlineActions, ZCBaseUtil.isNetworkAvailable(mActivity));

            setTitleView(99);
            ZCBaseUtil.setLoaderType(998);
            ZCBaseUtil.setShowLoading(true);
        }else {
            // Inline mode turns off pull-to-refresh and shows a tap-to-load-more label in the
            // footer instead of paging on scroll; onLoadMore also returns early for inline views.
            swipeToRefreshView.setEnabled(false);
            loadMoreTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // A tap swaps the label for the progress view and starts a state-6 page fetch. The
            // visibility check ignores further taps until onPostExecute shows the label again.
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreTextView.getVisibility() == View.VISIBLE) {
                        loadMoreTextView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        ZCBaseUtil.setShowLoading(false);
                        setStateAndStartAsyncTask(6, null);
                    }
                }
            });
        }
        // Only the component decides whether the report cache applies; whether the view was
        // fetched already is decided separately below.
        if(this.zcComponent!=null&&ZCOfflineUtil.INSTANCE.shouldLoadFromCache(this.zcComponent)){
            shouldLoadFromReportCache = true;
        }

        cacheRefreshView = fragmentView.findViewById(R.id.reportcache_refreshnow_layout);
        cacheRefreshView.setClickable(true);
        cacheRefreshView.setEnabled(true);

        // Defaults to true when the fragment has no arguments.
        boolean isFetchedViewFromCache = true;
        if(getArguments() != null){
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
            isFetchedViewFromCache = getArguments().getBoolean("IS_FETCHED_VIEW_FROM_CACHE", true);
        }


        // Chooses the first task. 1007 opens the offline copy, 1014 shows cached data and then
        // refreshes it in onPostExecute, and 1 does a normal fetch. When the arguments say the
        // view came from cache, isViewAlreadyFetched is cleared so doInBackground fetches again.
        if(!isInlineView&&(isStoredView ||(isShowGoOnlineActions && isUserViewingOfflineView))) {
            setStateAndStartAsyncTask(1007, null);

        } else if (shouldLoadFromReportCache && !isViewAlreadyFetched && !isInlineView) {
            setStateAndStartAsyncTask(1014, null);
        } else if (shouldLoadFromReportCache && isFetchedViewFromCache && !isInlineView) {
            isViewAlreadyFetched = false;
            setStateAndStartAsyncTask(1014, null);
        } else {
            setStateAndStartAsyncTask(1, null);
        }

        // The drawer is locked closed, so it cannot be swiped open. The code here only closes it
        // before actions run.
        mDrawerlayout = (CustomDrawerLayout)fragmentView.findViewById(R.id.parent_drawer_layout);
        mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerlayout.setScrimColor(0x4c000000);
        showInlineLoading(fragmentView);
        // Only one of these two does work: the bottom sheet is for full-screen mode and the title
        // bar is for inline mode.
        inflateBottomSheetLayout();
        inflateTitleBarLayout();

        return fragmentView;


    }

    /**
     * Inline views only. The inflated layout later receives the title and the custom filter
     * drop-down from setCustomFilterView and setTitleForInlineView.
     */
    private void inflateTitleBarLayout() {
        if (!isInlineView) {
            return;
        }
        inlineViewTitleLayout = ((ViewStub)fragmentView.findViewById(R.id.inlineview_title_layout_viewstub)).inflate();
        inlineViewTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

    }


    /**
     * Full-screen only. It inflates the summary sheet stub, registers this fragment as its drag
     * listener, wires the close icon and sizes it for the current orientation. The
     * DetailViewFragment itself is added later by handleDisplayRecordSummary.
     */
    private void inflateBottomSheetLayout() {
        if (isInlineView) {
            return;
        }
        bottomSheet = (BottomSheetLayout)((ViewStub)fragmentView.findViewById(R.id.bottom_summary_viewstub)).inflate();
        // Layout direction is queried only from API 17, where RTL layouts exist. Older devices
        // always get left-to-right mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity));
        } else {
            bottomSheet.setRTLMode(false);
        }
        bottomSheet.setBottomSheetListener(this);
        summaryBottomSheetCloseIcon = (ZCCustomTextView) bottomSheet.findViewById(R.id.close_summary_bottom_sheet);
        summaryBottomSheetCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBottomSheet(true);
            }
        });
        summaryBottomSheetNavigationMenuIcon = (ZCCustomTextView) bottomSheet.findViewById(R.id.overflow_summary_bottom_sheet);
        summaryNavigationFirstActionIcon = (ZCCustomTextView) bottomSheet.findViewById(R.id.summary_first_reveal_action_icon);
        ((ZCCustomTextView)bottomSheet.findViewById(R.id.dragicon_summary_bottom_sheet_right)).setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTableViewTitleIconsColor()));
        ZCViewUtil.setElevation(4,bottomSheet,mActivity);
        setBottomSheetOrientation(mActivity.getResources().getConfiguration());

        bottomSheetFragment = LayoutInflater.from(mActivity).inflate(R.layout.myfragmentsummary_layout, null);

    }
    /**
     * Reloads with criteria through state 24, or through 1007 when the user is viewing the offline
     * copy. Without network and without an offline copy, it shows an indefinite snackbar whose
     * Retry calls this method again, and the task still starts after it.
     */
    private void pullToRefreshAction() {
        if(isInlineView){
            swipeToRefreshView.setRefreshing(false);
            return;
        }
        // doInBackground turns 24 into 1 after adding the criteria parameters, so the result is
        // rendered like a first load.
        int refreshActionType =  24;
        if(zcReport.isShowingOfflineView()&&zcReport.isUserViewingOfflineView()) {
            refreshActionType = 1007;
        }
        if(!ZCBaseUtil.isNetworkAvailable(mActivity) && !zcReport.isShowingOfflineView()){
            snackbar = Snackbar.make(fragmentView, mActivity.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(mActivity.getResources().getString(R.string.Retry),
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            pullToRefreshAction();
                        }});
            snackbar.show();
        }
        else {
            // Freezing the layout makes the touch listener swallow list touches until the task
            // ends.
            tableRecyclerView.setLayoutFrozen(true);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
        // Loader type 1000 marks a running refresh. Header and overflow icon clicks check for it
        // and ignore taps, and setStateAndStartAsyncTask keeps it and closes the summary sheet.
        swipeToRefreshView.setRefreshing(true);
        ZCBaseUtil.setLoaderType(1000);
        setStateAndStartAsyncTask(refreshActionType,null);


    }

    /**
     * onAsyncTaskFinished calls this after a task to stop the spinner, unfreeze the list and
     * enable actions again. Inline views have no refresh state and skip it.
     */
    public void resetPullToRefreshAction(){
        if(isInlineView){
            return;
        }
        if(swipeToRefreshView!=null) {
            swipeToRefreshView.setRefreshing(false);
        }
        if(tableRecyclerView!=null){
            tableRecyclerView.setLayoutFrozen(false);
        }
        enableActions();
    }

    /**
     * 99 sets the plain toolbar title and 100 sets the title with a drop-down arrow, used when
     * custom filters exist. Both prefer titleString, the last chosen filter name, over the
     * component name.
     */
    @SuppressLint("NewApi")
    private void setTitleView(int setContent) {
        if (isInlineView) {
            return;
        }
        TextView textView = (ZCCustomTextView)mActivity.findViewById(R.id.actionBarTitle);
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme(textView, true, null, false, !ZCBaseUtil.isNetworkAvailable(getActivity()));

        if (setContent == 99) {
            if (zcComponent != null && zcComponent.getComponentName() != null) {
                if (!titleString.equals("")) {
                    textView.setText(titleString);
                } else {
                    textView.setText(zcComponent.getComponentName());
                }
            } else {
                // With no component name, offline entries take the header from the TOCONSTRUCTCOMP
                // extra split on "_split_", using element 3, the fourth part.
                if (isOfflineEntries) {
                    Intent intent = mActivity.getIntent();
                    String content = intent.getStringExtra("TOCONSTRUCTCOMP");
                    String headerName = content.split("_split_")[3];
                    textView.setText(headerName);
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            TextView dropDownTextView = (ZCCustomTextView)mActivity.findViewById(R.id.dropdown);
            if(dropDownTextView!=null) {
                dropDownTextView.setVisibility(View.GONE);
            }
            textView.setVisibility(View.VISIBLE);
        } else if (setContent == 100) {
            // Scrolling is turned on and reset to 0 so a long title starts at its beginning.
            if (zcComponent.getComponentName() != null) {
                if (!titleString.equals("")) {
                    textView.setText(titleString);
                } else {
                    textView.setText(zcComponent.getComponentName());
                }
            }
            textView.setHorizontallyScrolling(true);
                textView.setScrollX(0);
            mActivity.findViewById(R.id.dropdown).setVisibility(View.GONE);
            textView.setPadding(0, 0, ZCBaseUtil.dp2px(12, mActivity), 0);
            // The arrow is a font icon drawable, padded 5dp down and tinted white. mutate() gives
            // this drawable its own state, so the colour filter does not reach other users of the
            // same drawable.
            FontIconDrawable fontIconDrawable = new FontIconDrawable(mActivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
            fontIconDrawable.setPadding(0, (int) (scale * 5), 0, 0);
            fontIconDrawable.mutate();
            fontIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null);
            textView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mActivity));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inline views draw their own navigation menu and skip the toolbar menu. The inflated menu has
     * item 0 for a single action icon and item 1 for the overflow with its submenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
            return;
        }
        inflater.inflate(R.menu.navigation_menu, menu);
        optionsMenu = menu;
        // The submenu is cleared on every addMenuOptions call; the overflow shown to users is a
        // PopupWindow, not this submenu.
        subMenu = menu.getItem(1).getSubMenu();
        if(zcReport!=null){
            addMenuOptions();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View getFragmentView(){
        return fragmentView;
    }

    /**
     * Rebuilds the two toolbar slots from the report's navigation actions. Both start hidden. Item
     * 0 shows a single action as an icon, and item 1 is an overflow icon that opens a popup of the
     * remaining actions.
     */
    private void addMenuOptions(){
        menuVisibility = false;
        if (subMenu != null) {
            subMenu.clear();
        }
        if (optionsMenu != null) {
            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setVisible(false);
        }
        if(zcReport == null || optionsMenu == null){
            return;
        }
        else{
            // Default colours are used when there is no application. Theme values beginning with
            // "#" override the app colour below.
            int menuIconsColor = Color.WHITE;
            int notificationBackgroundColor = Color.BLACK;
            if(zcApplication != null) {
                menuIconsColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mActivity);
                notificationBackgroundColor = menuIconsColor;
            }

            if(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")){
                menuIconsColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
            }
            if(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
                notificationBackgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
            }
            // Navigation actions depend on the report, the inline html tag and inline mode, so
            // they are fetched each time the menu is rebuilt.
            final ZCRecordAction headerMenuActions = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag,isInlineView,mActivity);

            // Only the first action is checked. Offline, online and send-as-link types are never
            // shown as the icon, and they force the overflow below.
            boolean isOfflineAction = false;
            if (headerMenuActions != null && headerMenuActions.getActions().size() > 0) {
                ZCAction action = headerMenuActions.getActions().get(0);
                ZCActionType type = action.getType();
                if (type.equals(ZCActionType.SAVE_OFFLINE) || type.equals(ZCActionType.REMOVE_OFFLINE) || type.equals(ZCActionType.GO_OFFLINE) || type.equals(ZCActionType.GO_ONLINE) || type.equals(ZCActionType.SEND_AS_LINK)) {
                    isOfflineAction = true;
                }
            }
            // False only when the first action has one of the offline-like types, as decided
            // above.
            final boolean isFirstActionShownAsIcon = !isOfflineAction;

            // Outside bulk mode the icon shows the first action when it is ADD and marked
            // reveal-first, or when it is the only action. For example, [EXPORT] shows EXPORT as
            // the icon, and [ADD, SORT] with reveal-first shows ADD as the icon and SORT in the
            // overflow.
            if (isFirstActionShownAsIcon&& !zcReport.isBulkActionScreen() && headerMenuActions != null) {
                // With [ADD, SORT] and reveal-first off, neither condition holds, so both actions
                // go into the overflow.
                if ((headerMenuActions.getActions().size()>0&& headerMenuActions.isRevealFirstAction() && (headerMenuActions.getActions().get(0).getType() == ZCActionType.ADD))
                        || (headerMenuActions.getActions().size()==1)) {
                    MenuItem addMenuItem = optionsMenu.getItem(0);
                    final ZCAction addAction = headerMenuActions.getActions().get(0);
                    final ZCActionType addActionType = addAction.getType();
                    MenuItemCompat.setActionView(addMenuItem, R.layout.layout_for_menu_icon);
                    RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(addMenuItem);
                    ZCCustomTextView actionviewNotifTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
                    actionviewNotifTextview.setIsFixedFontSize(true);
                    ZCCustomTextView menuTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_menu_image);
                    addMenuItem.setTitle(addAction.getActionDisplayName());
                    menuTextview.setText(ZCViewUtil.getStringForActionType(addActionType, mActivity));
                    menuTextview.setTextColor(menuIconsColor);
                    actionviewNotifTextview.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                    ((GradientDrawable) actionviewNotifTextview.getBackground()).setColor(notificationBackgroundColor);

                    addMenuItem.setTitle(ZCViewUtil.getActionNameForViewActions(zcReport, addActionType, mActivity));

                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ignored while a pull-to-refresh runs (loader type 1000). Otherwise
                            // the end drawer is closed and the snackbar dismissed before the
                            // action runs.
                            if (ZCBaseUtil.getLoaderType() != 1000) {
                                if (mDrawerlayout != null) {
                                    if (mDrawerlayout.isDrawerOpen(GravityCompat.END)) {
                                        mDrawerlayout.closeDrawer(GravityCompat.END);
                                    }
                                }
                                dismissSnackBar();
                                ZCViewUtil.executeAction(mActivity, TableViewFragment.this, addAction,
                                        recordPosition, sectionIndex, -1, null, zcReport, true,TableViewFragment.this);

                            }
                        }
                    });
                    addMenuItem.setVisible(true);
                }
            } else if(zcReport.isBulkActionScreen()&&action!=null){
                // In bulk mode the icon slot shows the chosen bulk action, which setBulkActionMode
                // stored in action. Its click runs actionMenuClickOperations on the checked rows.
                MenuItem addMenuItem = optionsMenu.getItem(0);
                final ZCActionType addActionType = action.getType();
                MenuItemCompat.setActionView(addMenuItem, R.layout.layout_for_menu_icon);
                RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(addMenuItem);
                ZCCustomTextView actionviewNotifTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
                actionviewNotifTextview.setIsFixedFontSize(true);
                ZCCustomTextView menuTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_menu_image);
                addMenuItem.setTitle(action.getActionDisplayName());
                menuTextview.setText(ZCViewUtil.getStringForActionType(addActionType, mActivity));
                menuTextview.setTextColor(menuIconsColor);
                actionviewNotifTextview.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                ((GradientDrawable) actionviewNotifTextview.getBackground()).setColor(notificationBackgroundColor);

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ZCBaseUtil.getLoaderType() != 1000) {
                            dismissSnackBar();
                            actionMenuClickOperations(action);
                        }
                    }
                });
                addMenuItem.setVisible(true);
            }

                // The overflow is built only outside bulk mode and only when actions exist.
                if (!zcReport.isBulkActionScreen()&&headerMenuActions != null
                        && !headerMenuActions.getActions().isEmpty()) {
                    // Shown when the first action could not be an icon, or when there is more than
                    // one action. A single non-offline action therefore appears only as the icon.
                    if (!isFirstActionShownAsIcon || headerMenuActions.getActions().size() > 1) {
                        menuVisibility = true;
                        MenuItem menuItem = optionsMenu.getItem(1);
                        MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
                        RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(menuItem);

                        actionView.getLayoutParams().width = (int) (40 * scale);
                        actionView.setGravity(Gravity.START);
                        ZCCustomTextView actionviewNotifTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
                        actionviewNotifTextview.setIsFixedFontSize(true);
                        actionviewNotifTextview.setVisibility(View.GONE);
                        ZCCustomTextView menuTextview = (ZCCustomTextView) actionView.findViewById(R.id.actionbar_menu_image);
                        menuTextview.setGravity(Gravity.CENTER);
                        menuTextview.setWidth(ZCBaseUtil.dp2px(35, mActivity));
                        menuTextview.setText(mActivity.getResources().getString(R.string.icon_more));
                        menuTextview.setTextColor(menuIconsColor);
                        actionviewNotifTextview.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                        ((GradientDrawable) actionviewNotifTextview.getBackground()).setColor(notificationBackgroundColor);
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceAsColor")
                            public void onClick(final View overflowview) {
                                if (mDrawerlayout != null) {
                                    if (mDrawerlayout.isDrawerOpen(GravityCompat.END)) {
                                        mDrawerlayout.closeDrawer(GravityCompat.END);
                                    }
                                }

                                if (ZCBaseUtil.getLoaderType() != 1000) {
                                    dismissSnackBar();

                                    // firstIndex skips the action already shown as the icon. count
                                    // keeps that offset so popup row p maps to actions[p + count];
                                    // with [ADD, SORT, EXPORT] and ADD revealed, row 1 is EXPORT.
                                    int firstIndex = 0;
                                    if (isFirstActionShownAsIcon && headerMenuActions.isRevealFirstAction() && headerMenuActions.getActions().get(0).getType() == ZCActionType.ADD) {
                                        firstIndex = 1;
                                    }

                                    // A new PopupWindow is made on each click and kept in popup,
                                    // so onConfigurationChanged can dismiss it on rotation.
                                    popup = new PopupWindow(mActivity);
                                    LayoutInflater inflater = mActivity.getLayoutInflater();
                                    View recordlistpopup = inflater.inflate(R.layout.action_more_popup, null);

                                    ListView popUplistView = (ListView) recordlistpopup.findViewById(R.id.action_more_popup_window);
                                    ZCCustomTextView titleview = (ZCCustomTextView) recordlistpopup.findViewById(R.id.action_more_titleView);
                                    titleview.setIsFixedFontSize(true);
                                    titleview.setVisibility(View.GONE);
                                    List<String> actionItems = new ArrayList<>();
                                    List<ZCAction> actions = new ArrayList<ZCAction>();
                                    for (int i = firstIndex; i < headerMenuActions.getActions().size(); i++) {

                                        actionItems.add(headerMenuActions.getActions().get(i).getActionDisplayName());
                                        actions.add(headerMenuActions.getActions().get(i));
                                    }
                                    ZCViewUtil.ActionsListViewAdapter adapter2 = new ZCViewUtil.ActionsListViewAdapter(mActivity, actionItems, true, zcReport, actions);
                                    popUplistView.setDivider(null);
                                    popUplistView.setAdapter(adapter2);
                                    // Copied into a final local so the item click listener can use
                                    // it.
                                    final int count = firstIndex;

                                    popUplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                                            // Export needs an app permission before its options
                                            // popup opens. Other actions run straight away with no
                                            // record position.
                                            if (headerMenuActions.getActions().get(count + position).getType() == ZCActionType.EXPORT) {

                                                AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        ZCViewUtil.constructPopupForExportOptions(overflowview, mActivity, TableViewFragment.this, zcReport, true, TableViewFragment.this);
                                                    }

                                                    @Override
                                                    public void onPermissionRequestDenied() {

                                                    }
                                                };
                                                // When checkAppPermission returns true, the callback
                                                // runs at once.
                                                if (AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, callback)) {
                                                    callback.onPermissionGranted();
                                                }

                                            } else {

                                                ZCViewUtil.executeAction(mActivity, TableViewFragment.this, headerMenuActions.getActions().get(position + count), -1, -1,
                                                        -1, null, zcReport, true,TableViewFragment.this);
                                            }
                                            popup.dismiss();
                                        }
                                    });
                                    // Orientation 2 is landscape, where the display height is the
                                    // shorter side. The popup is therefore 40% of the shorter
                                    // screen edge in both orientations; for example, 1080×1920 in
                                    // portrait gives 432px.
                                    if (mActivity.getResources().getConfiguration().orientation == 2) {
                                        popup.setWidth((int) (0.4f * (display.getHeight())));
                                    } else {
                                        popup.setWidth((int) (0.4f * (display.getWidth())));
                                    }

                                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                    popup.setOutsideTouchable(true);
                                    popup.setFocusable(true);
                                    popup.setContentView(recordlistpopup);
                                    popup.setAnimationStyle(R.style.popup_overflow_animation);
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                        popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
                                    } else {
                                        popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
                                    }
                                    int[] pos = new int[2];
                                    overflowview.getLocationOnScreen(pos);

                                    // The popup's right edge lines up with the icon's right edge,
                                    // moved 4dp inward and 4dp down. With scale 2, swipeDx is 8,
                                    // so x = iconLeft − popupWidth + iconWidth − 8.
                                    int swipeDx = (int) (4 * scale);
                                    popup.showAtLocation(overflowview, 0, pos[0] - popup.getWidth() + overflowview.getMeasuredWidth() - (swipeDx), pos[1] + (swipeDx));


                                }
                            }
                        });

                    }
                }
                // Item 1 is visible only when the overflow was set up above.
                optionsMenu.getItem(1).setVisible(menuVisibility);



        }
    }

    /**
     * The task helper's indexed callback goes to the same handler as the plain one.
     */
    @Override
    public void onPostExecute(int i) {
        onPostExecute();
    }

    /**
     * Runs on the UI thread after doInBackground and branches on the same state. Work whose
     * results doInBackground left in fields (response, zcSections, customSummaryPrintContent) is
     * shown here, and the common tail then stops refresh and enables actions.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {

        // When the fragment has lost its activity, the stored activity reference is finished
        // instead.
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }

        if(zcReport == null){
            return ;
        }

        // Inline views finish their loading indicator and set the footer label and title only
        // after the first load.
        if (isInlineView) {

            if (state == 1) {
                finishInlineLoading(fragmentView);
                loadMoreTextView.setText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordlisting_htmlinline_footer_label_loadmorerecords));
                ZCViewUtil.setTitleForInlineView((RelativeLayout)inlineViewTitleLayout,zcHtmlTag,zcReport);

            }

        } else {
            // Full-screen tasks close the summary sheet without animation, except paging (6),
            // states 21 and 22, and custom summary printing (4002), which keep it open.
            if(state!=6&&state!=21&&state!=4002&&state!=22){
                closeBottomSheet(false);
            }
        }

        // State 8 looked up the component again by name. If it was found, the report is fetched
        // with state 1; if not, an error dialog sets ISLINKNAMEERROR and finishes the activity
        // when tapped.
        if (state == 8) {
            if (isZCComponentObtained) {
                isZCComponentObtained = false;
                setStateAndStartAsyncTask(1, null);
            } else {
                final AlertDialog linkNameErrorDialog = ZCBaseUtil.showAlertDialog(getActivity(),
                        mActivity.getResources().getString(R.string.generalinfo_errormessage_linkname) + " " + zcComponent.getComponentName(), "");
                linkNameErrorDialog.findViewById(R.id.containerOnebtnDialogMessage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZCBaseUtil.setUserObject("ISLINKNAMEERROR", Boolean.TRUE);
                        linkNameErrorDialog.dismiss();
                        getActivity().finish();
                    }
                });
            }
        } else if (state == 1 || state == 1014) {

            // The pinned header drawing is synced to the current horizontal scroll before the list
            // is rebuilt.
            tableRecyclerView.setTranslateXValue(horizontalScrollView.getScrollX());

            noRecordstextView.setText(ZCViewUtil.getMessage(mActivity, zcReport,R.string.commonerror_norecords));

            // The footer is as wide as the fragment, not the table. With the scroll translation it
            // stays a viewport-wide bar.
            ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
            layoutParams.width = fragmentView.getWidth();
            footer.setLayoutParams(layoutParams);


            // Non-grid reports hand off to the list report screen and skip the common tail below.
            if (!zcReport.isGridView()) {
                replaceFragmentForRecordListing();
                return;
            } else {
                if(zcReport!=null) {
                    ZCViewUtil.checkAndPromptUserActionsForDownloadedViews(oldTableNamesList,mActivity, this);
                }
                final Animation anim;
                // The toolbar switches to offline mode, and the secondary title shows only when
                // the offline copy is displayed.
                mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(),ZCBaseUtil.isNetworkAvailable(mActivity));
                ZCCustomTextView secondaryTitleView = (ZCCustomTextView) mActivity.findViewById(R.id.actionBarSecondaryTitleView);
                secondaryTitleView.setIsFixedFontSize(true);
                if (zcReport.isShowingOfflineView()) {
                   secondaryTitleView.setVisibility(View.VISIBLE);

                } else {
                    secondaryTitleView.setVisibility(View.GONE);
                }

                // For a cache load (1014), the cached report is drawn right away by the code after
                // this block, while a ReportFetchTask fetches fresh data on a thread pool. On
                // success the report is swapped and the list rebuilt; on failure the reload page
                // shows and actions are disabled.
                if(state == 1014) {
                    ReportFetchTask runningTask = new ReportFetchTask(mActivity, zcComponent, new ReportFetchTask.TaskInvokerInterface() {
                        @Override
                        public void onLoadStart() {
                            isShowingCachedView = true;
                            cacheRefreshView.setVisibility(View.VISIBLE);
                            ZCViewUtil.setEnabledPropertyForView(footerMenuLayout,false);
                        }

                        @Override
                        public void onLoadSuccess(ZCReport report) {
                            // The fetch can finish after the fragment is detached, so the result
                            // is dropped then.
                            if (getActivity() == null) {
                                return;
                            }
                            zcReport = report;
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            if (!zcReport.isGridView()) {
                                replaceFragmentForRecordListing();
                                return;
                            }
                            titleString = zcReport.getComponentName();
                            updateViewAfterReportRefresh();
                            ZCViewUtil.setEnabledPropertyForView(footerMenuLayout,true);
                            // The new report object starts outside bulk mode, so selection UI is
                            // reset and the options menu rebuilt to match it.
                            zcReport.setBulkActionScreen(false,null);
                            onBulkActionModeChange(false,true);
                            mActivity.invalidateOptionsMenu();
                            ZCViewUtil.notifyReportUpdateObservers(report);
                            isShowingCachedView = false;
                        }

                        @Override
                        public void onLoadFailure(ZCException exception) {
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            ZCBaseUtil.showReloadPage((RelativeLayout) fragmentView.findViewById(getReloadPageId()), exception, null,TableViewFragment.this);
                            disableActions();
                            isShowingCachedView = false;
                        }
                    });
                    // Runs on AsyncTask's thread pool rather than the serial default, so it does
                    // not wait behind another queued AsyncTask.
                    runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    // Other states slide the cache refresh bar away and hide it when the animation
                    // ends.
                    anim = AnimationUtils.loadAnimation(mActivity, R.anim.refreshbar_slide_down);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cacheRefreshView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Posted to the main thread queue, so the animation starts after the current
                    // layout work.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheRefreshView.startAnimation(anim);
                        }
                    });
                }

                // This builds the table from the report that is current now, which for 1014 is
                // still the cached one.
                buildRecordList();
                if (zcReport.getCustomFilters().size() > 0 && !isStoredView) {
                    setCustomFilterView(zcReport);
                }

                // Open-URL entries attached to the component are launched once the table is shown,
                // with request code 25.
                if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                }
                // In RTL the scroll view moves to the container's full width after 10 ms, once the
                // container has been measured.
                if (ZCBaseUtil.isRTL(mActivity)) {
                    horizontalScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.setScrollX(horizontalScrollContainer.getWidth());
                        }
                    }, 10);
                }
            }
        } else if(state == 4001
                ||state == 7
                ||state == 5
                || state == 9
                || state == 10){
            // A reload in bulk mode (4001) leaves bulk mode before the list is rebuilt.
            if (state == 4001 && zcReport.isBulkActionScreen()) {
                zcReport.setBulkActionScreen(false, null);
                onBulkActionModeChange(false, true);
            }
            // Rebuilds rows and headers and sets the adapter again.
            refreshRecordList();
            if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
            }
        } else if (state == 6) {

            // Paging succeeds when network is present or the report is stored offline. It then
            // clears the recycler's load-more flag so the next scroll can page again, and
            // refreshes the summary page number if the sheet is open.
            if (isNetworkAvailable()||zcReport.isStoredInOffline()) {
                tableRecyclerView.setLoadMoreHandled(false);
                refreshRecordListWithSameScrollState();
                if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
                    updateRecordSummaryFragment();
                }

                if (isInlineView) {
                    loadMoreTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // Shows the footer's retry child.
                footer.setDisplayedChild(1);
            }
        } else if (state == 4) {
            // Delete and duplicate results come from the single-record states. These pass
            // isNetworkRefreshNeeded false, so success rebuilds the list locally.
            handleActionAfterExecutingZCAction(ZCActionType.DUPLICATE,response,false);
            dismissActionProgressBar();
        } else if (state == 3) {
            handleActionAfterExecutingZCAction(ZCActionType.DELETE,response,false);
            dismissActionProgressBar();
        }else if(state == 13){
            // Custom, blueprint, approve and reject pass true, so success reloads the report with
            // 4001 instead of rebuilding locally.
            handleActionAfterExecutingZCAction(ZCActionType.CUSTOM_ACTION,response,true);
        }else if(state == 2999 || state == 3001 || state == 3002){
            handleActionAfterExecutingZCAction(state == 2999 ? ZCActionType.BLUEPRINT_TRANSITION
                    : state == 3001 ? ZCActionType.APPROVE : ZCActionType.REJECT, response, true);
        }else if(state == 4003){
            // Opens the component that state 4003 resolved from the open-URL holder, then clears
            // the holder.
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,mActivity,openUrlValueHolder);
            openUrlValueHolder = null;
        } else if(state == 11){
            // State 11 chains straight into a state-9 reload.
            setStateAndStartAsyncTask(9, null);
        } else if(state == 12){
            String message;
            // doInBackground has already flipped the flag, so the message reports the new setting.
            if(zcReport.isNotificationEnabled()) {
                message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
            }else{
                message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
            }
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(getActivity(),message, "");
            dialog.setCancelable(false);
            ZCBaseUtil.getAlertDialogButton(dialog,AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if(state== 1003){
            // Bulk edit follows state 1003. SWITCH opens the form screen with the field named
            // fieldLinkName added for bulk editing, EDIT opens the bulk edit screen, and BULK_EDIT
            // shows the tablet actions dialog.
            ZCActionType actionType = action.getType();

            if(actionType!=null) {
                if (actionType == ZCActionType.SWITCH) {
                    Intent intent = new Intent(getActivity(), ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                    ZCForm zForm = ZOHOCreator.INSTANCE.getCurrentForm();
                    for (int i = 0; i < zForm.getFields().size(); i++) {
                        // fieldLinkName was stored by setBulkActionMode. Only the first field with
                        // that name is added.
                        if (fieldLinkName.equals(zForm.getFields().get(i).getFieldName())) {
                            zForm.addBulkEditField(zForm.getFields().get(i));
                            break;
                        }
                    }

                    // Request code 7 makes onActivityResult reload with 4001 when the screen
                    // returns RESULT_OK.
                    intent.putExtra("FORM_ENTRY_TYPE", 4);
                    startActivityForResult(intent, 7);
                } else if (actionType == ZCActionType.EDIT) {
                    Intent intent1 = new Intent(getActivity(), ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass());
                    startActivityForResult(intent1, 7);
                } else if(actionType == ZCActionType.BULK_EDIT){

                    TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mActivity, this, action, ZCBaseUtil.getThemeColor(mActivity));
                }
            }

        }else if(state == 1002){
            // Export of selected records runs here; the other bulk actions show their response.
            ZCActionType actionType = action.getType();

            if(actionType == ZCActionType.EXPORT_SELECTED_RECORD) {

                ZCViewUtil.ExportRecords(getSelectedRecordsId(), mActivity,this);
            }else{
                handleActionAfterExecutingZCAction(actionType,response,true);
            }
        }else if(state == 22 || state == 21 || state == 17){
            ZCViewUtil.onPostExecuteActionsInReport(mActivity, state, zcReport, this);
        }else if(state==4002){
            ZCViewUtil.prepareToPrintCustomSummary(customSummaryPrintContent,mActivity,summaryFragment!=null?summaryFragment.getFragmentView():null);
        }

        // Common tail: stop the spinner, unfreeze the list and enable actions. Branches that
        // return early skip it.
        swipeToRefreshView.setRefreshing(false);
        if (isInlineView) {
            swipeToRefreshView.setEnabled(false);
        }
        tableRecyclerView.setLayoutFrozen(false);
        enableActions();


    }

    /**
     * Redraws everything after a fresh report replaces the cached one: rows, filter drop-down,
     * pending open URLs, summary page number and bulk mode.
     */
    private void updateViewAfterReportRefresh() {
        buildRecordList();
        if (zcReport.getCustomFilters().size() > 0 && !isStoredView) {
            setCustomFilterView(zcReport);
        }

        if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
            ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
        }
        if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1){
            updateRecordSummaryFragment();
        }
        onBulkActionModeChange(false,true);
    }

    /**
     * Puts a ListReportFragment into fragment_place with IS_VIEW_ALREADY_FETCHED set true, the
     * same flag this fragment reads to skip its own first fetch. Inline views use the parent
     * fragment's child manager and pass their inline settings on.
     */
    private void replaceFragmentForRecordListing() {

        FragmentManager fm = null;
        ListReportFragment fragment = new ListReportFragment();
        if (!isInlineView) {
            fm = mActivity.getSupportFragmentManager();
            fragment = new ListReportFragment();
        } else {
            fm = getParentFragment().getChildFragmentManager();
            fragment = new ListReportFragment();
            fragment.setInlineViewProperties(zcHtmlTag,zcComponent,fragmentHeightTofill,isFromZML,showLoader,inlineReportHelper);
        }
        // The bundle marks the report as already loaded before the new fragment starts.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_VIEW_ALREADY_FETCHED",true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_place, fragment);
        // The swap runs at once, even after instance state is saved, so the return that follows in
        // onPostExecute leaves the screen already switched.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Builds the header cells and the column widths, and returns the header container. Columns
     * come from the report minus hidden and group-by columns, and button-action cells are placed
     * among them by button position.
     */
    private LinearLayout buildHeaderForTableReport() {

        fieldsList = zcReport.getRecordListingColumns();
        List<ZCDatablock> quickViewDatablocksList = zcReport.getQuickViewDatablocksList();
        // Only the first quick-view datablock is read, so the list must not be empty.
        ZCDatablock zcDatablock = quickViewDatablocksList.get(0);
        if (zcDatablock != null) {
            ZCRecordAction buttonActions = zcDatablock.getDatablockActionsMap().get(7);
            if (buttonActions != null) {
                // The clone is the one whose button positions are adjusted below.
                try {
                    buttonAction = (ZCRecordAction) buttonActions.clone();
                } catch (CloneNotSupportedException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                }

            }
        }

        /*
        All hidden fields are removed here
         */
        for (int i=0;i<fieldsList.size();i++) {
            // Each removed column shifts the cells after it one place left, so button positions
            // beyond the removed index are lowered. i is then decremented so the column moved into
            // slot i is checked too.
            if (fieldsList.get(i).isHidden()) {
                fieldsList.remove(i);
                int index = i;
                if(buttonAction!=null){
                    for(ZCAction action:buttonAction.getActions()){
                        if(action.getButtonPosition()>index) {
                            action.setButtonPosition(action.getButtonPosition() - 1);
                        }
                        index++;
                    }
                }
                i--;
            }
        }

        // Each group-by column removes its first matching table column, with the same position
        // shift.
        if (zcReport.isGrouped()&&zcReport.getGroupByColumns()!= null) {
            List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();
            for (int j = 0; j < groupByColumns.size(); j++) {
                for (int i = 0; i < fieldsList.size(); i++) {
                    if (groupByColumns.get(j).equals(fieldsList.get(i))) {
                        fieldsList.remove(i);
                        int index = i;
                        if(buttonAction!=null){
                            for(ZCAction action:buttonAction.getActions()){
                                if(action.getButtonPosition()>index) {
                                    action.setButtonPosition(action.getButtonPosition() - 1);
                                }
                                index++;
                            }
                        }
                        break;

                    }
                }
            }
        }

        // Header, totals and widths are rebuilt from scratch each call, so font-scale changes and
        // rotation can call this again.
        fieldNameHeaderContainer.removeAllViews();
        totalWidth = 0;
        widthList.clear();
        if (isInlineView) {
            fieldNameHeaderContainer.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            fieldNameHeaderContainer.setBackgroundColor(ZCBaseUtil.getThemeColor(mActivity));
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Total cells = visible columns + button actions. For example, 3 columns and 2 actions
        // give 5 header cells.
        int totalSize = fieldsList.size();
        if(buttonAction!=null){
            totalSize+=buttonAction.getActions().size();
        }

        // The local buttonAction shadows the field. It walks the cloned actions in order, holding
        // the next one to place.
        ZCAction buttonAction = null;
        int actionCount = 0;
        if(this.buttonAction!=null&&this.buttonAction.getActions().size()>0) {
            buttonAction = this.buttonAction.getActions().get(actionCount);
        }
        // An action is placed when its position equals the cell index; otherwise column i −
        // actionCount is used. Columns [A, B] with one action at position 1 give A, action, B,
        // where cell 2 reads fieldsList[2 − 1] = B.
        for (int i = 0; i < totalSize; i++) {
            TextView header = (ZCCustomTextView) inflater.inflate(
                    R.layout.layout_for_table_report_header, fieldNameHeaderContainer, false);
            if (!isInlineView && ZCTheme.INSTANCE.getTitleTextColor().startsWith("#")) {
                header.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
            } else {
                header.setTextColor(Color.BLACK);
            }

            // Actions must be in ascending position order; only the next unplaced one is compared
            // with i.
            if(buttonAction==null||buttonAction.getButtonPosition()!=i) {
                header.setText(fieldsList.get(i-actionCount)
                        .getDisplayName());

            }else{
                header.setText(buttonAction.getActionName());
                actionCount++;
                if(this.buttonAction.getActions().size()>actionCount) {
                    buttonAction = this.buttonAction.getActions().get(actionCount);
                }else{
                    buttonAction = null;
                }
            }
            // measure(0, 0) measures unconstrained (UNSPECIFIED), so each width is the natural
            // width of its text.
            header.measure(0, 0);
            int width = header.getMeasuredWidth();
            widthList.add(width);
            header.setMinimumWidth(width);
            totalWidth += width;
            if(isInlineView) {
                header.setBackgroundColor(Color.parseColor("#f4f4f4"));
            } else {
                header.setBackgroundColor(ZCBaseUtil.getThemeColor(mActivity));
            }
            fieldNameHeaderContainer.addView(header);

        }
        fieldNameHeaderContainer.measure(0,0);

        tableHeaderHeight = fieldNameHeaderContainer.getMeasuredHeight();

        // The header is made at least the fragment width plus the checkbox width.
        if (totalWidth < fragmentView.getWidth() + checkboxWidth) {
            fieldNameHeaderContainer.setMinimumWidth(fragmentView.getWidth() + checkboxWidth);
        }

        // When the natural widths do not fill the fragment, every cell gets an equal share. For
        // example, a 1080px fragment with 4 cells totalling 700px gives 270px each, and widthList
        // is updated to match.
        if (totalWidth < fragmentView.getWidth()&&fieldNameHeaderContainer.getChildCount()>0) {
            int width = fragmentView.getWidth() / fieldNameHeaderContainer.getChildCount();
            for (int i = 0; i < fieldNameHeaderContainer.getChildCount(); i++) {
                View view = fieldNameHeaderContainer.getChildAt(i);
                view.setMinimumWidth(width);
                widthList.set(i, width);


            }
        }

        return fieldNameHeaderContainer;
    }

    /**
     * Hides the action progress dialog if it is showing; onAsyncTaskFinished and the delete and
     * duplicate branches call it.
     */
    public void dismissActionProgressBar() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Returns the host activity, which is null once the fragment is detached.
     */
    @Override
    public Context getContext(){
        return getActivity();
    }

    /**
     * Single-record actions use recordPosition, which setStateAndStartAsyncTask sets from the
     * method parameter. It must be a valid index into zcRecords.
     */
    private List<String> getRecordIdsForAction() {
        List<String> recordIds = new ArrayList<>();
        ZCRecord record = zcRecords.get(recordPosition);

        recordIds.add(record.getRecordId());
        return recordIds;
    }

    /**
     * selectedRecords must be filled before states 3, 4 and export run.
     */
    private List<String> getSelectedRecordsId() {
        List<String> recordIds = new ArrayList<>();
        for (int i = 0; i < selectedRecords.size(); i++) {
            recordIds.add(selectedRecords.get(i).getRecordId());
        }
        return recordIds;
    }

    /**
     * Custom summary printing uses only the record open in the summary sheet. The list is empty
     * when none is open.
     */
    final List<String> getSelectedRecordsIDForCustomSummaryPrint() {
        List<String> recordIds = new ArrayList<>();
        if (openedZCRecord != null) {
            recordIds.add(openedZCRecord.getRecordId());
        }
        return recordIds;
    }

    /**
     * Replaces the selection with every shown record whose id matches. The selection ends up empty
     * if the id is not shown.
     */
    public void setSelectedRecordForRecordAction(String recordId) {

        if (selectedRecords == null) {
            selectedRecords = new ArrayList<>();
        }
        selectedRecords.clear();

        for (ZCRecord record : zcRecords) {
            if (record.getRecordId().equals(recordId)) {
                selectedRecords.add(record);
            }
        }
    }

    /**
     * The indexed variant runs the same state-driven work.
     */
    @Override
    public void doInBackground(int i, ZCAsyncTaskHelper zcAsyncTaskHelper) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

    /**
     * Runs off the UI thread for the current state. Results go into zcReport or fields that
     * onPostExecute reads. Nothing runs when there is no report.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {

        if (zcReport == null) {
            return;
        }

        // The flag is consumed here, so a later reload with state 1 fetches again.
        boolean alreadyFetched = isViewAlreadyFetched;
        isViewAlreadyFetched = false;
        ArrayList criteriaParams = null;
        // Pull-to-refresh (24) adds criteria parameters and becomes state 1, so a first-load fetch
        // runs with them.
        if (state == 24) {
            state = 1;
            if (zcReport != null) {
                criteriaParams = new ArrayList<>();
                ZOHOCreatorReportUtil.INSTANCE.addCriteriaParamsForRecordsFetch(zcReport, true,criteriaParams);
            }
        }
        if (state == 1||state == 1014) {

            // State 1 with an already-fetched report skips fetching and keeps the report given in.
            // 1014 always fetches.
            if (!alreadyFetched||state==1014) {

                try{
                    // For 1014 the report is requested with the last argument true. If that
                    // throws, it is retried with false and the state becomes 1, so onPostExecute
                    // skips the cached-then-fresh ReportFetchTask path. For state 1 the exception
                    // is rethrown so the task reports the failure.
                    zcReport = (ZCReport) ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mActivity),zcComponent,-1,state==1014,criteriaParams);

                }catch (Exception exception){
                    if(state==1014){
                        zcReport = (ZCReport) ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mActivity),zcComponent,-1,false,criteriaParams);
                        state = 1;
                    } else {
                        throw exception;
                    }
                }
            }
            // When startup found an offline table, having network clears the offline flags.
            // Without network, the stored copy is marked as shown.
            if(offlineSavedViewTableName!=null&&offlineSavedViewTableName.length()!=0){
                if(zcReport!=null){
                    zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
                    if(ZCBaseUtil.isNetworkAvailable(mActivity)){
                        zcReport.setUserViewingOfflineView(false);
                        zcReport.setShowingOfflineView(false);
                        zcReport.setStoredInOffline(false);
                    }else{
                        zcReport.setShowingOfflineView(true);
                        zcReport.setStoredInOffline(true);
                    }
                }
            }
            // The downloaded-copies list is fetched only once for the fragment's life.
            if(oldTableNamesList==null){
                if(zcReport!=null&&ZOHOCreator.INSTANCE.getRecordDBHelper()!=null) {
                    oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper().getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
                }
            }


        } else if (state == 6) {
            // A stored offline report pages from local storage. Otherwise a page is fetched only
            // with network, passing whether the cached copy is on screen.
            if(zcReport.isStoredInOffline()){
                zcReport.addRecords(zcReport.loadMore(false, false, zcComponent));
            } else {
                if (isNetworkAvailable()&&!zcReport.isStoredInOffline()) {
                    zcReport.addRecords(zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mActivity), isShowingCachedView, zcComponent));
                }
            }

        } else if (state == 3) {
            // Deletes the selected records and reloads the records only when the response has no
            // error. onPostExecute then reports the result.
            List<String> recordIds = getSelectedRecordsId();
            response = zcReport.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(getContext()));
            if(!response.isError()) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(getContext()), false, zcComponent);
            }
        } else if(state == 1007){
            // Opens the offline copy. Without a fetched report it loads the report from local
            // storage; with one it takes the current view.
            zcComponent.setStoredInOffline(true);
            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
            if (!alreadyFetched) {
                zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
            } else {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            // Offline and with an offline form, the report uses that form and gains extra record
            // actions for offline use.
            if (zcComponent.getOfflineFormLinkName() != null && !ZCBaseUtil.isNetworkAvailable(mActivity)) {
                zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.addExtraRecordActionsForOffline();
            }
            zcReport.setStoredInOffline(true);
            zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
            zcReport.setUserViewingOfflineView(true);
            zcReport.setShowingOfflineView(true);
            // Rendered as a normal load in onPostExecute.
            state = 1;

        } else if(state == 13){
            // Custom, blueprint and approval actions apply to the single record at recordPosition.
            // Blueprint and approval use only the first id.
            List<String> recordIds = getRecordIdsForAction();

            response = zcReport.customAction(customActionId, recordIds, customActionLinkName);
        } else if (state == 2999) {
            response = ZOHOCreatorReportUtil.INSTANCE.executeBlueprintTransition(zcReport, blueprintId, transitionId, getRecordIdsForAction().get(0));
        } else if (state == 3001 || state == 3002) {
            response = ZOHOCreator.approvalActionOnRecord(zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getBaseFormLinkName(),
                    getRecordIdsForAction().get(0), state == 3001 ? "approve" : "reject", "");
        } else if (state == 4) {
            List<String> recordIds = getSelectedRecordsId();

            response = zcReport.duplicateRecords(recordIds);
            if(!response.isError()) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(getContext()), false, zcComponent);
            }
        }else if(state == 5
                ||state== 4001
                ||state== 9
                || state == 7
                || state == 10){
            // All reload states reload records. A stored view forces local storage, and the others
            // use network when it is present.
            if(isStoredView){
                zcReport.setStoredInOffline(true);
                zcReport.reloadRecords(false,false,zcComponent);
            }else {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
            }

        } else if(state == 12){
            // Flips push notifications for this report: it enables them when they are off and
            // disables them when they are on, then stores the new setting.
            List<ZCComponent> components = new ArrayList<ZCComponent>();

            components.add(zcComponent);
            if(!zcReport.isNotificationEnabled()) {
                ZOHOCreator.enablePushNotificationForReport(components, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
                zcReport.setNotificationEnabled(true);
            }else{
                ZOHOCreator.enablePushNotificationForReport(components, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
                zcReport.setNotificationEnabled(false);
            }

        } else if(state == 8){
            // Clears the cached section list and fetches the application again. The first report
            // component with the same display name becomes current, and isZCComponentObtained
            // tells onPostExecute to reload with state 1.
            ZCFileUtil.INSTANCE.deleteSectionListMetaFile(zcApplication.getAppOwner(), zcApplication.getAppLinkName());
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(zcApplication, false);
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    // A match needs both the REPORT type and an equal component name. With no
                    // match the flag stays false.
                    if (component.getType().equals(ZCComponentType.REPORT) && component.getComponentName().equals(componentName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        } else if(state == 4003) {
            // The sections are resolved only when the holder has a non-empty app owner and link
            // name. Otherwise zcSections keeps its previous value.
            if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null
                    && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
                ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(zcApplication,ZCBaseUtil.isNetworkAvailable(mActivity));

                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(),zcSections,openUrlValueHolder.getCompLinkName());
            }
        } else if(state== 1003){
            // The selected records become the current bulk edit records before their form is
            // prepared for onPostExecute.
            ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
            ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
        }else if(state== 1002){
            // response is cleared first, so it stays null when the action is neither delete,
            // duplicate nor custom.
            response = null;
            List<String> recordIds = new ArrayList<String>();
            for (int i = 0; i < selectedRecords.size(); i++) {
                recordIds.add(selectedRecords.get(i).getRecordId());
            }
            if(action!=null&&action.getType()== ZCActionType.DELETE) {
                response = zcReport.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(getContext()));
            }else if(action!=null&&action.getType()== ZCActionType.DUPLICATE){
                response = zcReport.duplicateRecords(recordIds);
            }else if(action!=null&&action.getType()== ZCActionType.CUSTOM_ACTION){
                response = zcReport.customAction(customActionId,recordIds, customActionLinkName);
            }

        }else if (state == 22 || state == 21 || state == 17) {

            // States 17, 21 and 22 are handled entirely by ZCViewUtil in both phases.
            ZCViewUtil.doBackgroundActionsInReport(state, zcComponent, zcReport, mActivity);

        }else if(state==4002){
            // The print content is built here and printed in onPostExecute.
            customSummaryPrintContent = ZCViewUtil.getCustomSummaryPrintContent(getSelectedRecordsIDForCustomSummaryPrint(), zcReport, true);
        }

    }

    /**
     * Handles results from screens opened by this fragment. Popup, script-refresh and open-URL
     * results are handled first and may finish the activity; the rest reload or refresh according
     * to the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        // These two helpers can consume the result entirely, so nothing after them runs.
        if(ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity,resultCode,data)){
            mActivity.finish();
            return;
        }
        if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A popup screen passes a script refresh back to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
            Intent intent = new Intent();
            intent.putExtra("IS_SCRIPT_REFRESH", true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if (data != null && mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {

            // A print open-URL restores this report as the global current component and view
            // before opening the link, with request code 21.
            String linkName = data.getStringExtra("PRINT_OPEN_URL");

            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);

            ZCBaseUtil.openUrl(linkName, mActivity, zohoUser , "New window", "", 21, false, null, false, this, null,false);
            return;
        }
        // Request codes 21 and 4003 and the stored open-URL code reload with 4001 whatever the
        // result code, after the globals are restored and any pending related-element refresh
        // runs.
        if (requestCode == 21 || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) {

            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);

            executePendingRelatedElementRefreshIfAny();
            setStateAndStartAsyncTask(4001,null);

        } else {

            // Only RESULT_OK triggers these. 10 and 18 refresh in place, keeping scroll. 14
            // reloads with 7, and the other criteria (11, 13, 22) with 9. 7, 15, 54 and 55 reload
            // with 4001.
            if(resultCode == Activity.RESULT_OK){
                if (requestCode == 10||requestCode == 18) {
                    if(requestCode ==10) {
                        refreshRelatedElementsIfAvailableInPage();
                    }
                    refreshRecordListWithSameScrollState();
                }else if(requestCode == 14){
                    setStateAndStartAsyncTask(7, null);
                }else if(requestCode == 11 || requestCode == 13 || requestCode == 22){
                    setStateAndStartAsyncTask(9, null);
                }else if(requestCode == 17){
                    if(ZCViewUtil.getRecordSummaryTableLayoutList()!=null){
                        ZCViewUtil.printImage(ZCViewUtil.getRecordSummaryTableLayoutList(),mActivity);
                    }
                }
                else if (requestCode == 7||requestCode == 15||requestCode==54||requestCode==55) {
                    refreshRelatedElementsIfAvailableInPage();
                    setStateAndStartAsyncTask(4001,null);
                } else if (ZCViewUtil.isOpenURLCustomAction()) {
                    ZCViewUtil.setOpenURLValueCustomAction(false);
                    setStateAndStartAsyncTask(4001,null);
                }
            }
        }
    }

    /**
     * Disables the menu through onPrepareOptionsMenu and the footer actions until enableActions
     * runs.
     */
    public void disableActions(){
        menuEnableState = false;
        mActivity.supportInvalidateOptionsMenu();
        ZCViewUtil.setEnabledPropertyForView(footerMenuLayout,false);
    }

    /**
     * Called when tasks end, from onPostExecute and resetPullToRefreshAction.
     */
    private void enableActions(){
        menuEnableState = true;
        mActivity.supportInvalidateOptionsMenu();
        ZCViewUtil.setEnabledPropertyForView(footerMenuLayout,true);
    }
    /**
     * Applies menuEnableState to each item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setEnabled(menuEnableState);
                // Action views handle their own clicks, so they are disabled as well as the item.
                if (item.getActionView() != null) {
                    item.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    /**
     * Checks the stored activity reference.
     */
    public boolean isNetworkAvailable() {
        return ZCBaseUtil.isNetworkAvailable(mActivity);
    }

    /**
     * Adds a drop-down of custom filters to the title. Order 0 is the report name with no filter,
     * and order i selects filter i − 1; with filters [Open, Closed], choosing Closed (order 2)
     * sets zcCustomFilters[1]. A choice stores the name in titleString and reloads with state 10.
     */
    private void setCustomFilterView(ZCReport zcReport) {

        final PopupMenu popupMenu;

        List<String> namelist = new ArrayList<String>();
        namelist.add(zcReport.getComponentName());

        final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
        for (int i = 0; i < zcCustomFilters.size(); i++) {
            namelist.add(zcCustomFilters.get(i).getName());
        }


        View anchorView;
        final ZCCustomTextView textView;

        // Inline views use their own title text as the anchor. Full-screen views put the arrow on
        // the toolbar title and anchor the popup to a dummy view.
        if (isInlineView) {
            anchorView = textView =
                    (ZCCustomTextView)fragmentView.findViewById(R.id.individual_view_title_textview);
            ZCViewUtil.setDropDownIconToCustomFilter(textView,mActivity,isInlineView,zcHtmlTag);
        } else {
            textView = (ZCCustomTextView) mActivity.findViewById(R.id.actionBarTitle);
            setTitleView(100);
            anchorView = mActivity.findViewById(R.id.dummyview_for_popup_location);
            mActivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);

        }

        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), ZCViewUtil.getTypefaceManager().getTypeface(getContext(),ZCCustomTextStyle.NORMAL));
        // Every entry, the report name included, gets the normal typeface through a span so it
        // matches the custom fonts.
        popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                zcReport.getComponentName());
        spannableStringBuilder.setSpan(typefaceSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popupMenu.getMenu().add(0, 0, 0, spannableStringBuilder);
        // Items are added with order 1..n, the value the click handler uses to index the filter
        // list.
        int i = 1;
        for (ZCCustomFilter filter : zcCustomFilters) {

            spannableStringBuilder = new SpannableStringBuilder(filter.getName());
            spannableStringBuilder.setSpan(typefaceSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, i, spannableStringBuilder);
            i++;
        }

        // The title shows the chosen filter name straight away, before the state-10 reload
        // finishes.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                titleString = item.getTitle().toString();
                textView.setText(item.getTitle().toString());

                // Order 0 clears the filter and shows the unfiltered report.
                if (item.getOrder() == 0) {
                    zcReport.setSelectedCustomFilter(null);
                } else {
                    ZCCustomFilter selectedItem = zcCustomFilters.get(item.getOrder() - 1);
                    zcReport.setSelectedCustomFilter(selectedItem);
                }
                setStateAndStartAsyncTask(10,null);
                return false;
            }
        });


        // Opening the filter menu is ignored while a task is running, so a second filter cannot
        // start during a reload.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                popupMenu.show();
            }
        };
        textView.setOnClickListener(onClickListener);
        // Full-screen views also open the menu from the whole custom toolbar area. Inline views
        // attach a separate listener with the same check.
        if (!isInlineView && mActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
            mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(onClickListener);
        }
        if (isInlineView && mActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
            mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    popupMenu.show();
                }
            });
        }

    }

    /**
     * Keeps the first bitmap stored for a key. Null keys or bitmaps are skipped because LruCache
     * rejects null keys and values.
     */
    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

        if (getBitmapFromMemCache(key) == null) {
            // Only reached when the lookup missed.
            if(key!=null&&bitmap!=null) {
                mMemoryCache.put(key, bitmap);
            }
        }

    }

    /**
     * Reads from the shared static cache.
     */
    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Stops the refresh spinner, cancels the running task, dismisses the snackbar and cancels
     * sprite image downloads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(swipeToRefreshView!=null) {
            swipeToRefreshView.setRefreshing(false);
        }
        if(viewTask!=null){
            viewTask.cancel(true);
        }
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        if(mcSpriteImageDownloader != null){
            mcSpriteImageDownloader.cancelAllTasks();
        }
    }

    /**
     * Finishes the stored activity when detached. Otherwise it hides the print layout and sets
     * this report as the global current view again.
     */
    @Override
    public void onResume() {
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onResume();
        if(fragmentView==null){
            return;
        }
        // The print layout is hidden whenever the screen comes back.
        LinearLayout printReportLayout = (LinearLayout) fragmentView.findViewById(R.id.printLinearLayout);
        printReportLayout.setVisibility(View.GONE);
        if (zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
        // A pending refresh flag from printing triggers one 4001 reload, and the flag is cleared
        // first.
        if(getRefreshAfterPrint()){
            setRefreshAfterPrint(false);
            reload();
        }
    }

    @Override
    public void setRecordPosition(int recordPosition){
        this.recordPosition = recordPosition;
    }

    /**
     * Handles back in this order: leave bulk mode, close the summary sheet, close the end drawer,
     * or cancel the task and finish. Returns true on every path.
     */
    @Override
    public boolean interceptBackPressed(){
        if (zcReport!=null&&zcReport.isBulkActionScreen()) {
            // Row selection is cleared before the scroll animation.
            tableViewAdapter.resetRecordSelectedState();
            ObjectAnimator objectAnimator;

            // Scrolls back over the checkbox column in 250 ms. LTR goes to checkboxWidth, or 0
            // when quick-view menu actions exist; RTL goes to the container width, minus
            // checkboxWidth in the same case.
            if (ZCBaseUtil.isRTL(mActivity)) {
                objectAnimator = ObjectAnimator.ofInt(horizontalScrollView,
                        "scrollX",
                        zcReport.isRecordMenuActionsForQuickViewAvailable()? horizontalScrollContainer.getWidth():horizontalScrollContainer.getWidth()-checkboxWidth);
                objectAnimator.setDuration(250);

            } else {
                objectAnimator = ObjectAnimator.ofInt(horizontalScrollView,
                        "scrollX",
                        zcReport.isRecordMenuActionsForQuickViewAvailable()?0:checkboxWidth);
                objectAnimator.setDuration(250);
            }
            // Bulk mode is switched off when the animation starts. The flag keeps the scroll
            // threshold at 0 until it ends, and then the menu is rebuilt.
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isBulkSelectionAnimationRunning = true;
                    onBulkActionModeChange(false,true);
                    zcReport.setBulkActionScreen(false,null);
                    tableViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isBulkSelectionAnimationRunning = false;
                    mActivity.invalidateOptionsMenu();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            objectAnimator.start();
            // Pull-to-refresh comes back only in full-screen mode.
            swipeToRefreshView.setEnabled(!isInlineView);
        } else if(bottomSheet != null && bottomSheet.getBottomSheetState() == 1){
            closeBottomSheet(true);
        }else if (mDrawerlayout.isDrawerOpen(GravityCompat.END)) {

            mDrawerlayout.closeDrawer(GravityCompat.END);
        } else {
            // With a task, it is cancelled and RESULT_CANCELED is set before finishing.
            if (viewTask!=null) {
                    viewTask.cancel(true);
                    mActivity.setResult(Activity.RESULT_CANCELED);
                    mActivity.finish();
            }else{
                mActivity.finish();
            }
        }
        return true;
    }

    public void dismissSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Dismisses the overflow popup, whose position was worked out for the old orientation, and
     * moves and resizes the summary sheet and list. It then waits for a layout pass with a new
     * width before resizing the footers and rebuilding the table.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The popup is dismissed even in inline mode.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if(bottomSheet==null||fragmentView==null){
            return;
        }
            // With the sheet open, the list is resized to sit beside or above it at once.
            if(!isInlineView) {
                setBottomSheetOrientation(newConfig);
                if (bottomSheet.getBottomSheetState() == 1) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Landscape: list width = display width − sheet width. Portrait: display
                        // height − toolbar − status bar − sheet height; for example 1920 − 112 −
                        // 48 − 700 = 1060.
                        adjustScrollviewContaierHeight ( display.getWidth () - bottomSheet.getBottomSheetWidth (), true );
                    } else {
                        adjustScrollviewContaierHeight ( (int) (display.getHeight () - mActivity.getResources ().getDimension ( R.dimen.toolbar_height )
                                - ZCBaseUtil.getStatusBarHeight ( getContext () ) - bottomSheet.getBottomSheetHeight ()), false );
                    }
                }
            }

        // The old width is captured before the new layout pass changes it.
        int fragmentWidth = fragmentView.getWidth();


        ViewTreeObserver vto = fragmentView.getViewTreeObserver();
        final Configuration config = newConfig;
        // Waits for the first layout whose width differs from the old width, then removes itself
        // before doing the work.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (fragmentView.getWidth() != fragmentWidth) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragmentView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        fragmentView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                    // Both footers follow the new fragment width, matching the width rule used on
                    // load.
                    ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
                    layoutParams.width = fragmentView.getWidth();
                    footer.setLayoutParams(layoutParams);
                    if (ziaSearchFooterView != null) {
                        ViewGroup.LayoutParams ziaSearchFooterViewLayoutParams = ziaSearchFooterView.getLayoutParams();
                        ziaSearchFooterViewLayoutParams.width = fragmentView.getWidth();
                        ziaSearchFooterView.setLayoutParams(ziaSearchFooterViewLayoutParams);
                    }
                    updateTabletView(config);

                }
            }
        });
    }

    /**
     * Widens the header to the display width plus the checkbox column and rebuilds the rows. The
     * first visible row and its pixel offset are restored afterwards so the list stays at the same
     * place.
     */
    public void updateTabletView(Configuration configuration) {
        if (zcReport != null) {
            fieldNameHeaderContainer.setMinimumWidth(display.getWidth() + checkboxWidth);
            fieldNameHeaderContainer.requestLayout();

        // The top child's offset inside the padding is saved so the list can be scrolled back to
        // the same pixel.
        int firstVisibleItemPosition = ( (LinearLayoutManager) tableRecyclerView.getLayoutManager() ).findFirstVisibleItemPosition();
            View firstChild = tableRecyclerView.getChildAt(0);
            int paddingTop = 0;
            if (firstChild != null) {
                paddingTop = firstChild.getTop() -tableRecyclerView.getPaddingTop();
            }

            // refresh record list to update the column width
            refreshRecordList();

            ( (LinearLayoutManager) tableRecyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisibleItemPosition, paddingTop);

        }
    }


    /**
     * Like setStateAndStartAsyncTask, this cancels a running task, but it does not disable actions.
     */
    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder1,boolean showCrouton){
        if (viewTask != null) {
            viewTask.cancelAsyncTask();
        }
        openUrlValueHolder = openUrlValueHolder1;
        // State 4003 resolves the open-URL target in doInBackground. onPostExecute then opens it
        // and clears openUrlValueHolder.
        state = 4003;
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        viewTask = new ZCAsyncTask(TableViewFragment.this);
        viewTask.execute();
    }

    public void setOpenURlList(List<ZCOpenUrl> openURlList) {
    }
    /**
     * Reloads with 4001 after the script's open URLs are passed on.
     */
    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlLists) {
        setOpenURlList(openUrlLists);
        reload();
    }

    /**
     * Stores the action details that actionMenuClickOperations and doInBackground use later, and
     * switches bulk mode on the report. Pull-to-refresh is allowed only outside bulk mode and
     * outside inline views.
     */
    @Override
    public void setBulkActionMode(boolean isBulkActionScreen,ZCAction zcAction,Long customActionId, String baseFormFieldLinkName,String customActionLinkName){
            action = zcAction;
            this.customActionId = customActionId;
        this.customActionLinkName = customActionLinkName;
        fieldLinkName = baseFormFieldLinkName;
        zcReport.setBulkActionScreen(isBulkActionScreen, zcAction);
        onBulkActionModeChange(isBulkActionScreen,true);
        swipeToRefreshView.setEnabled(!isInlineView&&!isBulkActionScreen);

        // Entering bulk mode rebuilds the menu so item 0 shows the bulk action. It also scrolls in
        // 250 ms to the start, or to the full width in RTL, so the checkbox column is visible.
        if(isBulkActionScreen){
            mActivity.supportInvalidateOptionsMenu();
            if(ZCBaseUtil.isRTL(mActivity)) {
                ObjectAnimator.ofInt(horizontalScrollView, "scrollX", horizontalScrollContainer.getWidth()).setDuration(250).start();
            }else{
                ObjectAnimator.ofInt(horizontalScrollView, "scrollX", 0).setDuration(250).start();


            }
        }

    }

    /**
     * Runs a bulk action on the checked rows. It returns false and does nothing when none are
     * checked. Delete and duplicate ask for confirmation first, and print, export and custom
     * actions follow their own branches.
     */
    private boolean actionMenuClickOperations(ZCAction action) {
        ZCActionType menuOptions = action.getType();
        selectedRecords = getCheckedItems();
        // Returns false and does nothing else when no row is checked.
        if (selectedRecords.size() < 1) {
            return false;
        }
        if (menuOptions == ZCActionType.BULK_EDIT) {
            setStateAndStartAsyncTask(1003,null);
        } else if (menuOptions != null && ((menuOptions == ZCActionType.DELETE || menuOptions==ZCActionType.DUPLICATE))) {

            int messageId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
            // The wording is singular for one record and plural otherwise, with the count passed
            // into the message.
            if (selectedRecords.size() == 1) {

                if (menuOptions == ZCActionType.DELETE) {
                    messageId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
                } else if (menuOptions == ZCActionType.DUPLICATE) {
                    messageId = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
                }
            } else {
                if (menuOptions == ZCActionType.DELETE) {
                    messageId = R.string.recordlisting_message_confirmation_deleteselectedrecords;
                } else if (menuOptions == ZCActionType.DUPLICATE) {
                    messageId = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
                }
            }

            // The state-3 or state-4 task starts only from the positive button.
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    getActivity(), "", ZCViewUtil.getMessage ( mActivity, zcReport, messageId, selectedRecords.size()), ZCViewUtil.getPositiveButtonTextForAction(mActivity,menuOptions));
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuOptions == ZCActionType.DELETE) {
                        ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
                        setStateAndStartAsyncTask(3,null);
                    } else if (menuOptions == ZCActionType.DUPLICATE) {
                        ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
                        setStateAndStartAsyncTask(4,null);
                    }
                    alertDialog.dismiss();
                }
            });
        } else if (menuOptions != null && menuOptions == ZCActionType.PRINT) {
            if (selectedRecords.size() > 0) {
                ZCViewUtil.showPrintSettingsDialog(mActivity, zcReport, selectedRecords,false,null,null);
            }
        } else if(menuOptions!=null&&menuOptions==ZCActionType.EXPORT_SELECTED_RECORD){

            ZCViewUtil.ExportRecords(getSelectedRecordsId(), mActivity,this);

        } else if(menuOptions != null && menuOptions == ZCActionType.CUSTOM_ACTION){
            // Only the custom action whose id matches customActionId is used. With no match
            // nothing runs.
            for(ZCAction zcAction:zcReport.getCustomActions()){
                if(customActionId==zcAction.getCustomActionId()) {
                    String bulkRecordConfirmMessage = zcAction.getBulkRecordConfirmMessage();
                    if(bulkRecordConfirmMessage!=null&&!bulkRecordConfirmMessage.isEmpty()){
                        // The placeholder is replaced by the selection count. For example,
                        // "Approve ${zc-recordcount} records?" with 3 rows checked becomes
                        // "Approve 3 records?".
                        if(bulkRecordConfirmMessage.contains("${zc-recordcount}")){
                            bulkRecordConfirmMessage = bulkRecordConfirmMessage.replace("${zc-recordcount}",""+selectedRecords.size());
                        }
                        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                                mActivity, "", bulkRecordConfirmMessage,zcAction.getBulkRecordPositiveButtonLabel(),zcAction.getBulkRecordNegativeButtonLabel());

                        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setStateAndStartAsyncTask(1002,null);
                                alertDialog.dismiss();
                            }
                        });
                    }else{
                        setStateAndStartAsyncTask(1002,null);
                    }
                    break;
                }
            }
        }else{
            setStateAndStartAsyncTask(1002,null);
        }
        return true;
    }

    /**
     * Collects the selected records in list order. Grouped reports are read group by group, and
     * ungrouped ones from ZCViewUtil.getRecords.
     */
    private List<ZCRecord> getCheckedItems() {
        List<ZCRecord> checkedItems = new ArrayList<>();

        // Group order, then record order within each group, gives the order of the ids sent to the
        // server.
        if(zcReport.isGrouped()) {
            for (int j = 0; j < zcReport.getGroups().size(); j++) {
                List<ZCRecord> records = zcReport.getGroups().get(j)
                        .getGroupRecords();
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).isSelected()) {
                        checkedItems.add(records.get(i));
                    }
                }
            }
        }else{
            List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).isSelected()) {
                    checkedItems.add(records.get(i));
                }
            }
        }
        return checkedItems;
    }

    /**
     * Number of checked rows shown in the bulk count view. updateRecordCountForBulkAction changes
     * it and onBulkActionModeChange resets it to 0.
     */
    private int selectedRecordsCount = 0;

    /**
     * Set while the sheet animates. Opening or closing the sheet is ignored until it clears.
     */
    private boolean isSummaryAnimationInProgress = false;

    /**
     * Opens the summary sheet for a tapped row. Returns false only for inline views, so the caller
     * can handle the tap.
     */
    @Override
    public boolean handleDisplayRecordSummary(int recordPosition, int sectionIndex, int itemIndexInSection) {
        if(isInlineView){
            return false;
        }
        if (isSummaryAnimationInProgress) {
            return true;
        }
        // Tapping the row that is already open closes the sheet, unless isEditedOnShowBottomSheet
        // is set.
        if (recordPosition == openedRecordPosition && !isEditedOnShowBottomSheet) {
            closeBottomSheet(true);
            return true;
        }
        // Null for an index outside zcRecords, and then only true is returned.
        ZCRecord clickedRecord = getSelectedRecord(recordPosition);

        if (clickedRecord != null) {

            // This local, named isLandscape, is true in portrait. It selects the height-based
            // sizing and the vertical slide below.
            boolean isLandscape =  mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            setBottomSheetHeightAndWidth(isLandscape);

            FragmentTransaction detailTransaction = null;

            // Inside this block the old row is unmarked, the new one marked, and a
            // DetailViewFragment is prepared for it.
            if (zcRecords.size() > 0 &&zcRecords.size()>recordPosition) {

                setTitleBarIconsForSummarySheet(clickedRecord,recordPosition,sectionIndex,itemIndexInSection);

                // The previous row is unmarked using the stored positions before they are
                // overwritten.
                if (openedZCRecord != null) {
                    openedZCRecord.setOpenedInRecordSummary(false);
                    openedZCRecord = null;
                    tableViewAdapter.updateViewPositionToNotitySelection(false,this.recordPosition,this.sectionIndex,this.itemIndexInSection);
                }
                openedZCRecord = clickedRecord;
                openedZCRecord.setOpenedInRecordSummary(true);

                // The old DetailViewFragment is removed at once, so only one summary exists.
                if (summaryFragment != null) {
                    detailTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    detailTransaction.remove(summaryFragment);
                    detailTransaction.commitNowAllowingStateLoss();
                }
                this.recordPosition = recordPosition;
                this.sectionIndex = sectionIndex;
                this.itemIndexInSection = itemIndexInSection;
                tableViewAdapter.updateViewPositionToNotitySelection(true,recordPosition,sectionIndex,itemIndexInSection);
                // The page number passed is 1-based, so position 0 is page 1.
                summaryFragment = new DetailViewFragment(clickedRecord, this.recordPosition+1, zcReport.getZcTabs(), true,onPostSummaryFileDownloadActionsHelper,this);
                // Stored globally so updateRecordSummaryFragment can find this record by id after
                // the list reloads.
                ZCBaseUtil.setUserObject("GRIDVIEW_OPENED_ZCRECORD",clickedRecord);
                detailTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                detailTransaction.replace(R.id.summary_fragment_container, summaryFragment);

                openedRecordPosition = this.recordPosition;
            }


            // Opening a closed sheet waits for the end of the animation to commit the transaction.
            // An open sheet commits it straight away.
            if (bottomSheet.getBottomSheetState() == 0) {
                bottomSheet.setBottomSheetState(1);
                if (isLandscape) {
                    animateViews(0, bottomSheet.getBottomSheetHeight(), getAnimationTime(false),false,detailTransaction);
                } else {
                    animateViews(0, bottomSheet.getBottomSheetWidth(), getAnimationTime(true),true,detailTransaction);
                }
            }else if(detailTransaction != null){
                // The sheet was already open, so only its content is replaced.
                detailTransaction.commitNowAllowingStateLoss();
            }


        }
        return true;
    }

    /**
     * With the portrait flag, the sheet configs are 40% of the fragment height and half the
     * display height. Otherwise they are 40% and half of the fragment width; a 1500px-tall
     * fragment gives 600.
     */
    private void setBottomSheetHeightAndWidth(boolean isLandscape) {
        if (isLandscape) {
            bottomSheet.setBottomSheetConfigs((int)(fragmentView.getMeasuredHeight()*0.4),display.getHeight()/2);
        } else {
            bottomSheet.setBottomSheetConfigs((int)(fragmentView.getMeasuredWidth()*0.4),fragmentView.getMeasuredWidth()/2);
        }
    }

    /**
     * After a reload it looks up the open record by id and moves the summary to its new 1-based
     * index. The sheet closes when the record is no longer listed. The stored record must not be
     * null.
     */
    private void updateRecordSummaryFragment() {
        ZCRecord zcRecord = (ZCRecord) ZCBaseUtil.getUserObject("GRIDVIEW_OPENED_ZCRECORD");
        List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
        boolean isOpenedRecordExists = false;
        for(int i=0;i<records.size();i++){
            if(records.get(i).getRecordId().equals(zcRecord.getRecordId())){
                summaryFragment.setPageNo(zcReport,i+1);
                isOpenedRecordExists = true;
                break;
            }

        }
        // The record was deleted or filtered out, so its summary is closed.
        if(!isOpenedRecordExists){
            closeBottomSheet(true);
        }

    }
    /**
     * Sets the summary sheet's icons. The first record action becomes a direct icon unless it is a
     * custom action, and the remaining actions go into an overflow popup.
     */
    @SuppressLint("NewApi")
    private void setTitleBarIconsForSummarySheet(final ZCRecord zcRecord, final int recordPosition, final int sectionIndex, final int itemIndexInSection) {

        // Summary actions come from the record itself, so they are set again each time the sheet
        // opens.
        final ZCRecordAction menuActionInRecordDetail = zcRecord.getNavigationMenuActionInSummary();
        int firstIndex = 0;
        if (menuActionInRecordDetail != null
                && menuActionInRecordDetail.getActions().size() > 0
                && menuActionInRecordDetail.getActions().get(0).getType() != ZCActionType.CUSTOM_ACTION) {
            firstIndex = 1;
            final ZCAction action = menuActionInRecordDetail.getActions().get(0);
            ZCActionType actionType = action.getType();
            summaryNavigationFirstActionIcon.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
            summaryNavigationFirstActionIcon.setVisibility(View.VISIBLE);

            // The divider shows only when the theme layout type is 3 and the record has header
            // actions.
            if (ZCTheme.INSTANCE.getLayoutType() == 3&&zcRecord.getHeaderMenuActionInSummary()!=null&&zcRecord.getHeaderMenuActionInSummary().getActions().size()>0) {
                fragmentView.findViewById ( R.id.flat_theme_divider ).setVisibility ( View.VISIBLE );
            } else {
                fragmentView.findViewById ( R.id.flat_theme_divider ).setVisibility ( View.GONE );
            }

            summaryNavigationFirstActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position passed is recordPosition + sectionIndex + 1. For example,
                    // record 4 in section 1 gives 6.
                    ZCViewUtil.executeAction(getActivity(),TableViewFragment.this, action, zcRecord, recordPosition+sectionIndex+1, sectionIndex,itemIndexInSection, null, zcReport, false,TableViewFragment.this);

                }
            });
        } else {
            summaryNavigationFirstActionIcon.setVisibility(View.GONE);
        }

        // The overflow shows only when actions remain after the one shown as the icon.
        if (menuActionInRecordDetail != null && menuActionInRecordDetail.getActions().size() > firstIndex) {
            summaryBottomSheetNavigationMenuIcon.setVisibility(View.VISIBLE);
            final int firstIndex2 = firstIndex;
            summaryBottomSheetNavigationMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View overflowview) {

                    summaryBottomSheetNavigationMenuIcon.setEnabled(true);
                    // popup window listing the remaining summary menu actions
                    popup = new PopupWindow(mActivity);
                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    View popUpListViewForLaneActions = inflater.inflate(R.layout.action_more_popup, null);

                    ListView popUplistView = (ListView) popUpListViewForLaneActions.findViewById(R.id.action_more_popup_window);
                    ZCCustomTextView titleview = (ZCCustomTextView) popUpListViewForLaneActions.findViewById(R.id.action_more_titleView);
                    titleview.setIsFixedFontSize(true);
                    titleview.setVisibility(View.GONE);
                    List<String> actionItems = new ArrayList<>();
                    List<ZCAction> actions = new ArrayList<ZCAction>();
                    // Rows start after the icon action. count maps popup row p back to actions[p +
                    // count].
                    for (int i = firstIndex2; i < menuActionInRecordDetail.getActions().size(); i++) {

                        actionItems.add(menuActionInRecordDetail.getActions().get(i).getActionDisplayName());
                        actions.add(menuActionInRecordDetail.getActions().get(i));
                    }
                    ZCViewUtil.ActionsListViewAdapter adapter2 = new ZCViewUtil.ActionsListViewAdapter(mActivity, actionItems, true, zcReport, actions);
                    popUplistView.setDivider(null);
                    popUplistView.setAdapter(adapter2);
                    // Captured for the anonymous listener.
                    final int count = firstIndex2;

                    popUplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                            if (menuActionInRecordDetail.getActions().get(count + position).getType() == ZCActionType.EXPORT) {

                                AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        ZCViewUtil.constructPopupForExportOptions(overflowview, mActivity, TableViewFragment.this, zcReport, true,TableViewFragment.this);
                                    }

                                    @Override
                                    public void onPermissionRequestDenied() {

                                    }
                                };
                                if (AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, callback)) {
                                    callback.onPermissionGranted();
                                }

                            } else {
                                ZCAction zcAction = menuActionInRecordDetail.getActions().get(count + position);

                                ZCViewUtil.executeAction(getActivity(),TableViewFragment.this, zcAction, zcRecord, recordPosition+sectionIndex+1, sectionIndex,itemIndexInSection, null, zcReport,false,TableViewFragment.this);
                            }
                            popup.dismiss();

                        }
                    });
                    // 40% of the shorter screen edge, the same rule as the toolbar overflow.
                    if (getResources().getConfiguration().orientation == 2) {
                        popup.setWidth((int) (display.getHeight() * 0.4f));
                    } else {
                        popup.setWidth((int) (display.getWidth() * 0.4f));
                    }

                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setContentView(popUpListViewForLaneActions);
                    popup.setAnimationStyle(R.style.popup_overflow_animation);//Applying the default animation to the action_more_popup
                    if(Build.VERSION.SDK_INT>=21){
                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                        popup.setElevation(ZCBaseUtil.dp2px(7,mActivity));
                    }else {
                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
                    }
                    int[] pos = new int[2];
                    overflowview.getLocationOnScreen(pos);

                    int swipeDx = (int)(4*scale);
                    // Placed with its right edge at the icon's right edge, 4dp inward and 4dp
                    // down.
                    popup.showAtLocation(overflowview, 0, pos[0] - popup.getWidth() + overflowview.getMeasuredWidth()-(swipeDx), pos[1] + (swipeDx));

                }
            });

        } else {
            summaryBottomSheetNavigationMenuIcon.setVisibility(View.GONE);
        }


    }


    /**
     * Opens by growing the sheet's height or width from heightFrom to heightTo. Closes by sliding
     * the sheet out by heightFrom without resizing. Callers set the sheet state first, because
     * both actions read it to know the direction.
     */
    private void animateViews(int heightFrom, int heightTo, long duration, final boolean isLandscape, final FragmentTransaction fragmentTransaction) {
        final Runnable startAction = new Runnable() {
            @Override
            public void run() {

                isSummaryAnimationInProgress = true;

                // When closing, the list is set back to full size before the sheet slides away;
                // when opening, the sheet is shown.
                if( bottomSheet.getBottomSheetState() == 0){
                    if (!isLandscape) {
                        getScrollviewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        getScrollviewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    getScrollviewContainer().requestLayout();
                }else{
                    bottomSheet.setVisibility(View.VISIBLE);
                }
            }
        };
        // Commits any pending summary transaction. It then fits the list beside an open sheet, or
        // hides a closed sheet, clears its translation and unmarks the row.
        Runnable endAction = new Runnable() {
            @Override
            public void run() {

                isFirstTimeLoaded = false;
                isSummaryAnimationInProgress = false;
                // Committing only now keeps the summary content from being laid out while the
                // sheet is still growing.
                if (fragmentTransaction != null) {
                    fragmentTransaction.commitNowAllowingStateLoss();
                }

                // Posted so the sheet's final top and left are known after its last layout.
                if( bottomSheet.getBottomSheetState() == 1) {
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLandscape) {
                                adjustScrollviewContaierHeight(bottomSheet.getTop(), false);
                            } else {
                                if(ZCBaseUtil.isRTL(mActivity)){
                                    adjustScrollviewContaierHeight(display.getWidth()-bottomSheet.getBottomSheetWidth(), true);
                                }else {
                                    adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
                                }
                            }
                        }
                    });
                }else{
                    // Translation is reset so the next open starts from the sheet's normal place.
                    bottomSheet.setVisibility(View.GONE);
                    bottomSheet.setTranslationX(0);
                    bottomSheet.setTranslationY(0);

                    if (openedZCRecord != null) {
                        openedZCRecord.setOpenedInRecordSummary(false);
                        openedZCRecord = null;
                        tableViewAdapter.updateViewPositionToNotitySelection(false,recordPosition,sectionIndex,itemIndexInSection);
                    }

                }
            }
        };

        // Growing resizes the sheet on every frame with a decelerating curve. The start and end
        // actions are hooked to the animator's start and end.
        if (heightTo > heightFrom) {
            ValueAnimator fragmentAnima = ValueAnimator.ofInt(heightFrom, heightTo);
            fragmentAnima.setDuration(duration);

            fragmentAnima.setInterpolator(new DecelerateInterpolator(1.5f));
            fragmentAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer value = (Integer) animator.getAnimatedValue();

                    if (isLandscape) {
                        bottomSheet.getLayoutParams().width = value.intValue();
                    } else {
                        bottomSheet.getLayoutParams().height = value.intValue();
                    }
                    bottomSheet.requestLayout();


                }
            });
            fragmentAnima.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    startAction.run();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fragmentAnima.start();
        } else {
            // Closing slides the sheet out by its size rather than shrinking it.
            if (isLandscape) {
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(bottomSheet);
                // In RTL the sheet sits at the left edge, so it slides left with a negative
                // offset.
                animatorCompat.translationX(bottomSheet.isRTLMode() ? -heightFrom : heightFrom);
                animatorCompat.withStartAction(startAction);
                animatorCompat.withEndAction(endAction);
                animatorCompat.setDuration(duration);
                animatorCompat.start();
            } else {
                ViewPropertyAnimatorCompat compat = ViewCompat.animate(bottomSheet);
                // The portrait close slides the sheet down by its height.
                compat.translationY(heightFrom);
                compat.withStartAction(startAction);
                compat.withEndAction(endAction);
                compat.setDuration(duration);
                compat.start();

            }
        }


    }

    public int getRecordPosition(){
        return recordPosition;
    }

    /**
     * Returns null for negative or out-of-range positions instead of throwing.
     */
    public ZCRecord getSelectedRecord(int position){
        ZCRecord clickedRecord = null;
        if(position>-1) {
            if (zcRecords.size() > position) {
                clickedRecord = zcRecords.get(position);
            }
        }

        return clickedRecord;
    }

    public View getBottomSheetFragment() {
        return bottomSheetFragment;
    }

    /**
     * Does nothing in inline mode or while the sheet animates. System-driven closes run with 0
     * duration; user closes animate using the orientation-based duration.
     */
    private void closeBottomSheet(boolean isUserAction){

        if (isInlineView||isSummaryAnimationInProgress) {
            return;
        }

        // Only an open sheet is closed. The open position is cleared and the row is unmarked
        // first.
        if(bottomSheet.getBottomSheetState() == 1) {
            openedRecordPosition = -1;
            if (openedZCRecord != null) {
                openedZCRecord.setOpenedInRecordSummary(false);
            }
            bottomSheet.setBottomSheetState(0);
            // The 0-duration close still goes through animateViews so its end action runs.
            if(!isUserAction){
                animateViews(bottomSheet.getBottomSheetHeight(), 0, 0, mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,null);
            }else {
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    animateViews(bottomSheet.getBottomSheetHeight(), 0, getAnimationTime(false),false,null);
                } else {
                    animateViews(bottomSheet.getBottomSheetWidth(), 0, getAnimationTime(true),true,null);
                }
            }
        }
    }

    /**
     * The refresh layout is the container resized around the summary sheet.
     */
    public View getScrollviewContainer(){
        return swipeToRefreshView;
    }

    /**
     * In portrait, the height is clamped to at least the header height and the width fills the
     * parent; for example, a sheet top of 120 with a 150px header gives 150. In landscape, the
     * width is the given value and the height fills the parent.
     */
    public void adjustScrollviewContaierHeight(int height, boolean isLandscape) {
        ViewGroup.LayoutParams layoutParams = getScrollviewContainer().getLayoutParams();
        if (!isLandscape) {
            if (height > getHeadersHeight()) {
                layoutParams.height = height;
            } else {
                layoutParams.height = getHeadersHeight();
            }
            layoutParams.width =ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height =ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = height;
        }
        getScrollviewContainer().setLayoutParams(layoutParams);
    }

    public int getHeadersHeight() {
        return tableHeaderHeight;
    }

    /**
     * Portrait docks the sheet at the bottom at full width with the top drag handle. Landscape
     * docks it at the end at full height with the side handle. Theme colours go on the icons and
     * handles.
     */
    private void setBottomSheetOrientation(Configuration newConfig) {
        if (bottomSheet != null) {
            int themeColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTableViewTitleIconsColor());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomSheet.getLayoutParams();
            LinearLayout dragLayout = (LinearLayout) bottomSheet.findViewById ( R.id.bottom_sheet_right_drag_icon_layout );
            TextView dragView = (ZCCustomTextView) bottomSheet.findViewById ( R.id.dragicon_summary_bottom_sheet );
            RelativeLayout iconsBg = (RelativeLayout) fragmentView.findViewById ( R.id.summary_bottom_sheet_titltbar_icons );
            iconsBg.setBackgroundColor ( Color.parseColor ( "#f4f4f4" ) );
            // Height is the sheet's configured height, which setBottomSheetHeightAndWidth sets
            // before each opening.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomSheet.setIsLandscapeMode(false);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = bottomSheet.getBottomSheetHeight();
                layoutParams.gravity = Gravity.BOTTOM;
                dragLayout.setVisibility ( View.GONE );
                dragView.setVisibility ( View.VISIBLE );
            } else {
                bottomSheet.setIsLandscapeMode(true);
                layoutParams.width = bottomSheet.getBottomSheetWidth();
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.END;
                dragLayout.setVisibility ( View.VISIBLE );
                dragView.setVisibility ( View.GONE );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity));
                } else {
                    bottomSheet.setRTLMode(false);
                }
            }
            summaryBottomSheetNavigationMenuIcon.setTextColor(themeColor);
            summaryBottomSheetCloseIcon.setTextColor(themeColor);
            summaryNavigationFirstActionIcon.setTextColor(themeColor);
            dragLayout.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getGridViewTableHeaderBgColor()));
            dragView.setTextColor(themeColor);

            // A visible sheet is laid out again with the new parameters.
            if (bottomSheet.getVisibility() == View.VISIBLE) {
                bottomSheet.requestLayout();
            }
        }
    }

    /**
     * Allows opening a downloaded media file only while this fragment is visible and in the
     * foreground, and only when the open summary shows the record with that id. It never allows
     * "-1".
     */
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper(){
        @Override
        public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String recordId){
            // "-1" is rejected before any other check.
            if (!recordId.equals("-1")) {
                if (!isFragmentInForeground() || !isVisible()) {
                    return false;
                }
                if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
                    if (zcRecords != null && openedRecordPosition >= 0 && openedRecordPosition < zcRecords.size()) {
                        ZCRecord zcRecord = zcRecords.get(openedRecordPosition);
                        return zcRecord != null && zcRecord.getRecordId().equals(recordId);
                    }
                }
            }
            return false;

        }
    };



    /**
     * Duration in ms = the sheet's size in dp × 0.6, capped at 250. For example, a 600px sheet at
     * scale 2 is 300dp, which gives 180 ms; 1000px gives 300 ms, capped to 250.
     */
    private long getAnimationTime(boolean isLandscape) {
        long duration;
        if (isLandscape) {
            duration = (long) ((bottomSheet.getBottomSheetWidth() / scale) * 0.6);
        } else {
            duration = (long) ((bottomSheet.getBottomSheetHeight() / scale) * 0.6);
        }
        if (duration > 250) {
            duration = 250;
        }
        return duration;
    }
    /**
     * The sheet width minus 45dp, or 0 before the sheet exists.
     */
    public int getHeaderLayoutWidthForBottomSheet() {
        if (bottomSheet != null) {
            return bottomSheet.getBottomSheetWidth()-ZCBaseUtil.dp2px(45,mActivity);
        }
        return 0;
    }

    @Override
    public boolean isTableViewFragment() {
        return true;
    }

    /**
     * Clears the font-scale tags, so the views stop pointing at this fragment once its view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        if(tableRecyclerView!=null){
            tableRecyclerView.setTag(R.id.fontScaleHelper,null);
        }
        if(fieldNameHeaderContainer!=null){
            fieldNameHeaderContainer.setTag(R.id.fontScaleHelper,null);
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds the footer action bar except during paging (6), and hides it when the report has no
     * records even without criteria. The list's bottom margin then equals the footer height when
     * the footer shows and 0 when it does not.
     */
    private void updateFooterMenuLayout(){
        if(zcReport!=null&&state!=6) {
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport)) {
                footerMenuLayout.setVisibility(View.GONE);
                shadowViewForFooter.setVisibility(View.GONE);
            } else {
                ZCViewUtil.updateFooterMenuLayout(shadowViewForFooter, footerMenuLayout, mActivity, zcReport, zcComponent, zcReport.getHeaderMenuAction(), this, null, this, isInlineView,this,zcHtmlTag);
            }
        }

        // The margin keeps the last rows above the footer bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)swipeToRefreshView.getLayoutParams();
        if(footerMenuLayout.getVisibility()==View.GONE){
            layoutParams.setMargins(0,0,0,0);
        }else{
            layoutParams.setMargins(0,0,0,(int) (mActivity.getResources().getDimension(R.dimen.footer_height)));
        }
    }

    /**
     * Search, group, sort, column visibility and filter changes reload with state 9. Bulk edit
     * refreshes related elements and reloads with 4001. Other types do nothing.
     */
    @Override
    public void onReportActionSuccess(ZCActionType actionType){
        switch (actionType) {
            case SEARCH:
            case GROUP_BY:
            case SORT:
            case SHOW_HIDE_COLUMN:
            case FILTER:
                setStateAndStartAsyncTask(9, null);
                break;
            case BULK_EDIT:
                refreshRelatedElementsIfAvailableInPage();
                setStateAndStartAsyncTask(4001, null);
                break;
            default:
                break;
        }
    }


    /**
     * Delegates to ZCViewUtil with the current report.
     */
    @Override
    public void changeZCViewDownloadDetails(){
        ZCViewUtil.changeZCViewDownloadDetails(zcReport,mActivity);
    }

    /**
     * Rebuilds the rows. With shouldRefresh false, it creates the adapter or gives it the new
     * report and sets it again. With true and needToUpdateRecordList false, it updates widths and
     * columns and sets the adapter again. With both true, it updates without calling setAdapter.
     */
    private void buildRecordList(boolean shouldRefresh, boolean needToUpdateRecordList) {
        zcRecords = ZCViewUtil.getRecords(zcReport);
        updateFooterMenuLayout();
        // With no rows, the empty message shows, the table hides and the toolbar gets a 4dp
        // elevation. The footer is hidden only when there are no records even without criteria.
        if (zcRecords == null || zcRecords.size() < 1) {
            updateNoRecordsMsgVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
           if(!isInlineView) {
               ZCViewUtil.setElevation(4, mToolbar, mActivity);
           }
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport)) {
                footerMenuLayout.setVisibility(View.GONE);
                shadowViewForFooter.setVisibility(View.GONE);
            }

        } else {
            if(!isInlineView) {
                ZCViewUtil.setElevation(0, mToolbar, mActivity);
            }
            updateNoRecordsMsgVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            footerMenuLayout.setVisibility(View.VISIBLE);
            if (isInlineView) {
                shadowViewForFooter.setVisibility(View.GONE);
            } else {
                shadowViewForFooter.setVisibility(View.VISIBLE);
            }
        }
        // The header must be rebuilt before the adapter, because the adapter takes totalWidth,
        // widthList and fieldsList from it.
        buildHeaderForTableReport();
        // A first build or a report swap passes the whole report to the adapter. The refresh modes
        // pass only the layout data.
        if (!shouldRefresh) {
            if(tableViewAdapter==null) {
                tableViewAdapter = new MCTableViewAdapter(mActivity, this, zcReport, tableRecyclerView, totalWidth, widthList, fieldsList, this, buttonAction);
                tableRecyclerView.setAdapter(tableViewAdapter);
            }else{
                tableViewAdapter.setData(zcReport, totalWidth, widthList, fieldsList, buttonAction);
                tableViewAdapter.notifyDataChanges();
                tableRecyclerView.setAdapter(tableViewAdapter);
            }
        } else {
          // The refresh modes do nothing when no adapter exists yet.
          if(tableViewAdapter!=null){
              // Skipping setAdapter here is what refreshRecordListWithSameScrollState relies on.
              if (needToUpdateRecordList) {
                  tableViewAdapter.setData(totalWidth, widthList, fieldsList, buttonAction);
                  tableViewAdapter.notifyDataChanges();
              } else {
                  tableViewAdapter.setData(totalWidth, widthList, fieldsList, buttonAction);
                  tableViewAdapter.notifyDataChanges();
                  tableRecyclerView.setAdapter(tableViewAdapter);
              }
          }
        }
        // The load-more footer is attached only while more pages remain.
        if(tableViewAdapter!=null) {
            if(zcReport==null||zcReport.isLastReached()){
                tableViewAdapter.removeFooterView(footer,tableRecyclerView);
            } else {
                tableViewAdapter.addFooterView(footer, tableRecyclerView);
            }
        }

        addZiaSearchButtonFooterButtonIfNeeded();

    }

    /**
     * Only with the ziaSearch feature on: on the last page, when the report allows it, the footer
     * is added once and the last divider is turned off. Otherwise the footer is removed and the
     * divider restored.
     */
    private void addZiaSearchButtonFooterButtonIfNeeded() {
        if(zcReport==null||tableViewAdapter==null||!isZiaSearchEnabled){
            return;
        }
        View ziaSearchFooter = getZiaSearchFooterView();
        // isFooterAdded stops the footer from being added twice on repeated rebuilds.
        if (zcReport.isLastReached()&&ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
            if(!tableViewAdapter.isFooterAdded(ziaSearchFooter)){
                tableRecyclerViewItemDecoration.setLastItemDividerEnabled(false);
                tableViewAdapter.addFooterView(ziaSearchFooter,tableRecyclerView);
            }
        } else {
            tableRecyclerViewItemDecoration.setLastItemDividerEnabled(true);
            tableViewAdapter.removeFooterView(ziaSearchFooter,tableRecyclerView);
        }
    }

    /**
     * First build, or a build after a report swap.
     */
    private void buildRecordList() {
        buildRecordList(false, false);

    }

    /**
     * Used after reloads and width changes. The adapter is set again.
     */
    public void refreshRecordList() {
        buildRecordList(true, false);

    }

    /**
     * Used after paging and in-place refreshes. The adapter is not set again.
     */
    private void refreshRecordListWithSameScrollState() {
        buildRecordList(true, true);
    }

    /**
     * Pages on scroll for full-screen views only. It needs records, no last page and no running
     * task.
     */
    @Override
    public void onLoadMore(CustomRecyclerView view) {
        if(isInlineView){
            return;
        }
        // The load-more flag stays set until a successful state-6 onPostExecute clears it, so the
        // recycler does not ask twice.
        if (zcReport != null && zcReport.getRecords().size() > 0 && !zcReport.isLastReached()) {
            if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                tableRecyclerView.setLoadMoreHandled(true);
                ZCBaseUtil.setShowLoading(false);
                setShowCrouton(true);
                setStateAndStartAsyncTask(6, null);
            }
        }

    }

    /**
     * Reloads the records through state 4001 without refetching the report definition.
     */
    public void reload() {
        setStateAndStartAsyncTask ( 4001,null);
    }

    @Override
    public void setShowCrouton(boolean showCrouton){
    }

    /**
     * GO_OFFLINE opens the saved copy with 1007, or explains that no copy is saved. Any other
     * action clears the offline flags and fetches the live report with state 1.
     */
    @Override
    public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction action) {
        if(zcReport!=null&&action.getType()==ZCActionType.GO_OFFLINE){
           String offlineSavedViewTableName =  ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName ( zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            if(offlineSavedViewTableName==null){
                ZCBaseUtil.showAlertDialog(getContext(), getString(R.string.offline_report_message_reportnotsaved),"");

            }else{
                this.offlineSavedViewTableName = offlineSavedViewTableName;
                setStateAndStartAsyncTask(1007,null);

            }


        }else {
            if (zcComponent != null) {
                zcComponent.setStoredInOffline(false);
            }
            zcReport.setStoredInOffline(false);
            setStateAndStartAsyncTask(1,null);
        }
    }

    /**
     * Finds the navigation action whose id equals the fixed id in the comparison and runs it
     * through toggleShowingOfflineAndOnlineView.
     */
    @Override
    public void showOfflineView() {
        if (zcReport != null) {
            List<ZCAction> actions = zcReport.getNavigationMenuAction().getActions();
            ZCAction offlineAction = null;
            for (int i = 0; i < actions.size(); i++) {
                ZCAction navigationAction = actions.get(i);
                if (navigationAction.getId().equals("0987654321")) {
                    offlineAction = navigationAction;
                    break;
                }
            }
            if (offlineAction != null) {
                toggleShowingOfflineAndOnlineView(zcReport, offlineAction);
            }
        }
    }

    @Override
    public boolean isFooterLayoutExists() {
        return true;
    }

    @Override
    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    /**
     * Inline views only: enables or disables the title, footer bar, load-more footer and list
     * together, and freezes the list while disabled.
     */
    @Override
    public void setEnableStateForReportActions(boolean enableState) {
        if(isInlineView) {
            inlineFlowMenuEnableState = enableState;
            ZCViewUtil.setEnabledPropertyForView(inlineViewTitleLayout, enableState);
            ZCViewUtil.setEnabledPropertyForView(footerMenuLayout,enableState);
            ZCViewUtil.setEnabledPropertyForView(footer,enableState);
            tableRecyclerView.setEnabled(enableState);
            tableRecyclerView.setLayoutFrozen(!enableState);
        }
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return null;
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    @Override
    public void setActionsDialogShown(boolean actionsDialogShown){
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Resets the selection count, closes the summary sheet and redraws the rows. The custom filter
     * is enabled only outside bulk mode, the count view is updated, and any inline helper is
     * notified. tableViewAdapter must exist.
     */
    public void onBulkActionModeChange(boolean inBulkActionMode,boolean isAnimated) {
        selectedRecordsCount = 0;

        closeBottomSheet(true);

        tableViewAdapter.notifyDataSetChanged();
        ZCViewUtil.setCustomFilterEnableState(isInlineView, mActivity, zcReport, zcHtmlTag, fragmentView, !inBulkActionMode,true);

        displayBulkSelectionCountView(inBulkActionMode,isAnimated);

        if (inlineReportHelper != null) {
            inlineReportHelper.onBulkActionModeChange(inBulkActionMode, this);
        }
    }

    /**
     * Entering shows the count view once. Leaving hides it at once or with an animation.
     */
    private void displayBulkSelectionCountView(boolean inBulkActionMode,boolean isAnimated) {
        if(inBulkActionMode){
            if(bulkSelectionRecordsCountView.getVisibility()==View.GONE) {
                ZCViewUtil.setBulkSelectionRecordsCountInTextview(mActivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();

                // With no header actions and an html tag that hides the record count, the count
                // view slides up from footer height into the footer's place and the footer becomes
                // invisible. Otherwise it fades in from 0.4 alpha.
                if(zcReport.getHeaderMenuAction().getActions()!=null&&zcReport.getHeaderMenuAction().getActions().size()==0&&zcHtmlTag!=null&&!zcHtmlTag.isShowRecordsCount()){
                    bulkSelectionRecordsCountView.setTranslationY(mActivity.getResources().getDimension(R.dimen.footer_height));
                    ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                    animatorCompat.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            footerMenuLayout.setVisibility(View.INVISIBLE);
                            bulkSelectionRecordsCountView.bringToFront();
                        }
                    });
                    animatorCompat.translationY(0);
                    animatorCompat.setDuration ( 225 ).start ();

                }else{
                    // alphaBy adds 1.0 to the 0.4 start.
                    bulkSelectionRecordsCountView.setAlpha(0.4f);
                    bulkSelectionRecordsCountView.animate().alphaBy(1.0f).setDuration(225).start();
                }
            }

        }else{
            if(bulkSelectionRecordsCountView.getVisibility()==View.VISIBLE) {
                // Without animation it hides at once. Otherwise it slides down by its own height
                // or fades to 0 and is hidden when the animation ends.
                if(!isAnimated){
                    if(zcReport.getHeaderMenuAction().getActions()!=null&&zcReport.getHeaderMenuAction().getActions().size()==0&&zcHtmlTag!=null&&!zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                }else{
                    if(zcReport.getHeaderMenuAction().getActions()!=null&&zcReport.getHeaderMenuAction().getActions().size()==0&&zcHtmlTag!=null&&!zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                        animatorCompat.withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                bulkSelectionRecordsCountView.setVisibility(View.GONE);
                            }
                        });
                        animatorCompat.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
                        animatorCompat.setDuration ( 225 ).start ();
                    }else{
                        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                        animatorCompat.alpha(0);
                        animatorCompat.withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                bulkSelectionRecordsCountView.setVisibility(View.GONE);
                            }
                        });
                        animatorCompat.setDuration ( 225 ).start ();
                    }

                }
            }
        }
    }

    /**
     * Changes the count by one for each check or uncheck and updates the label. It relies on the
     * reset to 0 when bulk mode changes.
     */
    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
        if(isSelected){
            selectedRecordsCount++;
        }else{
            selectedRecordsCount--;
        }
        ZCViewUtil.setBulkSelectionRecordsCountInTextview(mActivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
    }

    /**
     * While the sheet is dragged, the list fills the parent along the drag axis; onDragEnd fits it
     * to the sheet again.
     */
    @Override
    public void onDragStart() {
        if(mActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            getScrollviewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            getScrollviewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getScrollviewContainer().requestLayout();
    }

    /**
     * Fits the list to the sheet's final edge. Portrait uses the sheet top. Landscape uses the
     * sheet left, or the display width minus the sheet width in RTL.
     */
    @Override
    public void onDragEnd() {
        if(mActivity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            adjustScrollviewContaierHeight(bottomSheet.getTop(),false);
        }else{
            if(ZCBaseUtil.isRTL(mActivity)){
                adjustScrollviewContaierHeight(display.getWidth()-bottomSheet.getBottomSheetWidth(), true);
            }else {
                adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
            }
        }
    }

    /**
     * Resizes the summary content as the sheet moves.
     */
    @Override
    public void onDrag() {
        if(summaryFragment!=null){
            summaryFragment.updateSummaryLayoutSize();
        }
    }


    @Override
    public boolean isOpenedAsPopup() {
        return isOpenedAsPopup;
    }

    /**
     * Lets the parent class read the same enable flag used by onPrepareOptionsMenu.
     */
    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }

    /**
     * Runs a navigation action for the current record position and section, with no item index.
     */
    @Override
    protected void handleMenuSelection(ZCAction action) {
        ZCViewUtil.executeAction(mActivity, this, action, recordPosition, sectionIndex,-1,null, zcReport, true,this);
    }

    /**
     * The parent's bulk action entry point goes through the same checked-row handling as the
     * toolbar icon.
     */
    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    /**
     * Restores this report as the global current component and view, then reloads with 4001.
     */
    @Override
    public void reloadComponent() {
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        reload();
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    /**
     * The single entry point for background work. It cancels the running task, stores the state
     * and picks the loader type: 998 for a first load with no report or an inline 4001, otherwise
     * 999. Type 1000, set by pull-to-refresh, is kept, and the summary sheet is closed.
     */
    @Override
    public void setStateAndStartAsyncTask(int state,ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam) {
        if (viewTask != null) {
            viewTask.cancelAsyncTask();
        }
        this.state = state;
        if (ZCBaseUtil.getLoaderType() != 1000) {
            // For example, state 1 with a null report selects 998, while state 9 selects 999.
            if (((zcReport == null && (state == 1 || state == 1014))||(isInlineView&&state == 4001))) {
                ZCBaseUtil.setLoaderType(998);
            } else {
                ZCBaseUtil.setLoaderType(999);
            }
        } else{
            closeBottomSheet(true);
        }

        if(isInlineView &&state == 1){
            ZCBaseUtil.setShowLoading(false);
        }

        // The parameter carries the record position and id. The selection is rebuilt from that id,
        // custom action ids are taken only for state 13, and blueprint ids are always copied.
        if(viewInterfaceMethodParam!=null){
            setRecordPosition(viewInterfaceMethodParam.recordPosition);
            setSelectedRecordForRecordAction(viewInterfaceMethodParam.recordId);
            if(state==13){
                this.customActionId = viewInterfaceMethodParam.customActionId;
                this.customActionLinkName = viewInterfaceMethodParam.customActionLinkName;
            }
            this.transitionId = viewInterfaceMethodParam.transitionId;
            this.blueprintId = viewInterfaceMethodParam.blueprintId;
        }
        // Actions stay disabled until onPostExecute or onAsyncTaskFinished enables them.
        disableActions();
        viewTask = new ZCAsyncTask(TableViewFragment.this);
        viewTask.execute();
    }

    /**
     * Shows the action result through ZCReportUIUtil and handles a confirmed success. The screen
     * may close, related elements may refresh, the report may reload from the network with 4001,
     * or the list may be rebuilt locally behind a progress bar.
     */
    private void handleActionAfterExecutingZCAction(ZCActionType actionType,ZCActionResult response,final boolean isNetworkRefreshNeeded){
        int selectedRecordsCount = selectedRecords!=null?selectedRecords.size():0;
        ZCReportUIUtil.INSTANCE.handleActionResponse(mActivity,this,zcReport,actionType,selectedRecordsCount,response,new ZCReportUIUtil.HandleActionHandlingCallback() {
            @Override
            public void onSuccessBtnClick(boolean needToCloseScreen,boolean shouldRefreshRelatedElements) {
                // Each success path that does not start a new task enables actions here.
                if(needToCloseScreen){
                    enableActions();
                }else{
                    checkAndExecuteRelatedElementRefresh(shouldRefreshRelatedElements);
                    if(shouldRefreshRelatedElements) {
                        enableActions();
                    }else if(isNetworkRefreshNeeded){
                        setStateAndStartAsyncTask(4001,null);

                        enableActions();
                    }else{
                        ZCBaseUtil.setShowLoading(true);
                        ZCBaseUtil.showProgressBar(getContext(), (RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        refreshRecordList();
                        // Reads the state field, so after a delete (3) or duplicate (4) the
                        // summary sheet is closed without animation.
                        if(state == 3|| state == 4){
                            closeBottomSheet(false);
                        }
                        ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    }
                }
            }

            @Override
            public void beforeExecutingOpenUrl() {

            }

            @Override
            public boolean isFromHtmlView() {
                return false;
            }


        });

    }

    /**
     * Runs when a task ends. It resets the refresh spinner and frozen list, enables actions and
     * dismisses the action progress dialog.
     */
    @Override
    public void onAsyncTaskFinished(int state, ZCException exception) {
        resetPullToRefreshAction();
        dismissActionProgressBar();

    }

    @Override
    public boolean getShowCrouton(){
        return false;
    }

    /**
     * Shows or hides the empty-records message. The ziaSearch button is shown with it only when
     * ZCViewUtil allows it for the report.
     */
    private void updateNoRecordsMsgVisibility(int visibility) {
        noRecordsMsgContainer.setVisibility(visibility);
        if(visibility==View.VISIBLE){
            if(ZCViewUtil.canShowZiaSearchInReport(zcReport)){
                ziaSearchButton.setVisibility(View.VISIBLE);
            }else{
                ziaSearchButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Built once and reused. Its RecyclerView layout params take the fragment width so it stays
     * viewport-wide like the load-more footer, with 12dp top and bottom padding.
     */
    private View getZiaSearchFooterView() {
        if (ziaSearchFooterView == null) {
            ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mActivity, this);
            ViewGroup.MarginLayoutParams layoutParams=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = fragmentView.getWidth();
            ziaSearchFooterView.setLayoutParams(layoutParams);
            int padding = ZCBaseUtil.dp2px(12,mActivity);
            ziaSearchFooterView.setPadding(0,padding,0,padding);
        }
        return ziaSearchFooterView;
    }

    /**
     * A scale change on the header rebuilds it and remeasures all widths. A change on the list
     * gives the adapter the current widths and sets it again.
     */
    @Override
    public void onFontScaleChanged(View view,float previousScale,float currentScale){
        if(view.getId()==R.id.table_header_scrollview){
            buildHeaderForTableReport();
        }else if(view.getId()==R.id.table_recycler_view){
            if(tableViewAdapter!=null){
                tableViewAdapter.setData(totalWidth, widthList, fieldsList, buttonAction);
                tableRecyclerView.setAdapter(tableViewAdapter);
            }
        }

    }

}
