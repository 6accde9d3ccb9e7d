package com.zoho.creator.ui.report.listreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a report as a swipe-menu list, plus a separate group-by list, with
 * pull-to-refresh, a back-to-top button, paging footers and offline or cached loading. The numeric
 * state chosen in onCreateView decides what the first async task loads.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {

    private ZCComponent zcComponent = null;

    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;

    private Toolbar mToolbar;
    private ZCBaseActivity mactivity;
    private LinearLayout layoutButton = null;

    private RelativeLayout footer = null;

    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;

    private boolean isOpenedAsPopup = false;
    private boolean isFromMap = false;

    private ZCAsyncTask viewTask = null;

    private View fragmentView = null;

    private List<ZCRecord> resultRecords = new ArrayList<>();

    private LinearLayout footerLoadMoreLayout;

    private String offlineSavedViewTableName;

    private boolean isViewAlreadyFetched;

    private ZCCustomTextView backToTopLayoutImgView
            = null;

    private FrameLayout backToTopLayout
            = null;

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The host activity must be a ZCBaseActivity, or this cast throws.
        mactivity = (ZCBaseActivity) getActivity();
        Settings.System.getFloat(mactivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        fragmentView = layoutInflater.inflate(R.layout.activity_viewfragment, container, false);
        scale = getContext().getResources().getDisplayMetrics().density;
        ZCViewUtil.isBulkActionToRecordListing = false;
        zcComponent = isInlineView ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();

        // When the app is restarted from the splash screen, the bare inflated view is returned and
        // nothing else is set up or loaded.
        boolean isStartingFromSplash = ZCBaseUtil.startAppFromSplashIfAppKilled(mactivity);
        if (isStartingFromSplash) {
            return fragmentView;
        }
        // A restored instance, or one with no component, also gets the bare view, so no list,
        // footer or task is wired for it.
        if (zcComponent == null || savedInstanceState != null) {
            return fragmentView;

        }
        lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
        lstView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lstView.setZCViewInterface(this);
        lstView.setDividerEnabled(false);
        lstView.setShowDividersAsView(true);

        SwipeMenuListView mrecyclerView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
        mrecyclerView.setZCViewInterface(this);
        mrecyclerView.setDividerEnabled(false);
        mrecyclerView.setShowDividersAsView(true);
        HorizontalScrollView scrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.scrollViewRecordListing);

        dummyHeaderView = new View(getContext());


        display = mactivity.getWindowManager().getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


        // Inflated with a null root, so the root layout params in the XML are not applied to the
        // footer.
        footer = (RelativeLayout) inflater.inflate(R.layout.footer, null);
        footerProgressBar = (ProgressBar) footer.findViewById(R.id.marker_progress);
        footerLoadMoreLayout = (LinearLayout) footer.findViewById(R.id.loadmore_layout);

        footerErrMes = (RelativeLayout) inflater.inflate(R.layout.networkerror_retry_layout, null);
        // Fully transparent background for the retry layout.
        footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));

        // Inline views reveal records 10 at a time. Each tap on load more raises the target by 10,
        // so 10 becomes 20 and then 30.
        individualFlowRecordsDefaultDisplayCount = 10;
        individualFlowRecordsCount = 10;
        if (isInlineView) {
            zcReport = dummyZCReport;
            footerLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    individualFlowRecordsCount = individualFlowRecordsCount + individualFlowRecordsDefaultDisplayCount;
                    footerLoadMoreLayout.setVisibility(View.GONE);


                    // More records are needed than are loaded, so fetch them from the server
                    if (zcRecords.size() < individualFlowRecordsCount) {
                        isindividualFlowLoadMoreNeedApiFetch = true;

                        footerProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        isindividualFlowLoadMoreNeedApiFetch = false;
                        // Records are already loaded, so no fetch is made and the previous result
                        // list is emptied.
                        if (resultRecords != null) {
                            resultRecords.clear();
                        }
                    }


                    // Global search results reload in state 19. Other reports reload in state 6
                    // with their actions disabled until the task runs.
                    if (zcReport != null && zcReport.isGlobalSearchResultView()) {
                        state = 19;
                    } else {
                        state = 6;
                        disableActions();
                    }

                    runAsyncTaskInState(state);
                }
            });
            SwipeMenuListView listView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            listView.setNestedScrollingEnabled(true);
            SwipeMenuListView swipeMenuListView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
            swipeMenuListView.setNestedScrollingEnabled(true);
        }

        mDrawerlayout = (CustomDrawerLayout) fragmentView.findViewById(R.id.parent_drawer_layout);

        FrameLayout aggregateFrameLayout = (FrameLayout) mDrawerlayout.findViewById(R.id.aggregate_frameLayout_for_fragment);
        // Locked closed
        mDrawerlayout.setDrawerLockMode(1);

        // ARGB value with alpha 0x4C, about 30% opaque black, for the drawer scrim.
        mDrawerlayout.setScrimColor(0x4C000000);

        // Footer heights are given in dp and cut to whole pixels. At density 2.0, 44dp gives 88px
        // and 60dp gives 120px.
        lastFooterparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getActivity().getResources().getDisplayMetrics()));

        loadMoreFooterparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics()));

        // Setting even a null listener makes the footer clickable, so taps on it are taken by the
        // footer itself.
        footer.setOnClickListener(null);
        footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
        bulkSelectionRecordsCountView = (ZCCustomTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
        if(ZCTheme.INSTANCE.getSectionListingType() == 100){
            footerMenuLayout.setBackgroundColor(Color.WHITE);
        }
        shadowView = fragmentView.findViewById(R.id.footer_menu_shadow_view);
        swiperefreshview = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swiperefreshview);

        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            int id = ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor());
            ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
            if (id != -1) {
                swiperefreshview.setColorSchemeResources(id);
            }
        }
        SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does nothing while there is no report or the bulk action screen
                // is shown.
                if (zcReport != null && !zcReport.isBulkActionScreen()) {
                    pullToRefreshAction(zcReport, fragmentView, getContext(), lstView, swiperefreshview);

                }
            }
        };

        swiperefreshview.setOnRefreshListener(pullToRefreshListener);

        backToTopLayout = (FrameLayout) fragmentView.findViewById(R.id.back_to_top_layout);
        backToTopLayout.bringToFront();
        backToTopLayoutImgView = (ZCCustomTextView) fragmentView.findViewById(R.id.back_to_top_layout_img);
        downIndicatorForRecords = (ZCCustomTextView) fragmentView.findViewById(R.id.downIndicatorForRecords);
        backToTopLayoutImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Far down the list, jump to row 15 first, so the smooth scroll to the top
                // animates over at most 15 rows.
                if (lstView.getFirstVisiblePosition() > 15) {
                    lstView.setSelection(15);
                }
                isSmoothScrollToTop = true;
                lstView.smoothScrollToPosition(0);

            }
        });

        noRecordsMsgContainer = fragmentView.findViewById(R.id.no_records_msg_container);
        ziaSearchButton = (TextView) fragmentView.findViewById(R.id.zia_search_button);
        ziaSearchButton.setVisibility(View.GONE);
        noRecordstextView = (ZCCustomTextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
        noRecordstextView.setIsFixedFontSize(false);

        if (ZCBaseUtil.isZiaSearchEnabled()) {
            ziaSearchFooterView = getZiaSearchFooterView();
            ziaSearchButton.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
            ziaSearchButton.setText(mactivity.getResources().getString(R.string.ziasearch_searchacrossapps));
            ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(mactivity, ziaSearchButton));
            ziaSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZCViewUtil.doZiaSearch(zcReport);
                }
            });
        }

        isOfflineEntries = mactivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES",false);
        mactivity.getIntent().getBooleanExtra("UNSYNCED_ENTRIES",false);
        isStoredView = mactivity.getIntent().getBooleanExtra("STORED_VIEW",false);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        zohoUser = (ZOHOUser) mactivity.getIntent().getParcelableExtra("ZOHOUSER");

        mToolbar = (Toolbar) mactivity.findViewById(R.id.toolBarStartScreen);
        if (mactivity.getIntent().hasExtra("TABLE_NAME")) {
            offlineSavedViewTableName = mactivity.getIntent().getStringExtra("TABLE_NAME");
        }
        if (mactivity.getIntent().hasExtra("openAsPopup")) {
            isOpenedAsPopup = mactivity.getIntent().getBooleanExtra("openAsPopup", false);

        }
        if (mactivity.getIntent().hasExtra("FROM")) {
            if (mactivity.getIntent().getStringExtra("FROM").equals("MAP")) {
                isFromMap = true;
            }

        }

        boolean isFromFilesDownloadingNotification = mactivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);


        boolean isStoreOffline = mactivity.getIntent().getBooleanExtra("ISCACHED", false)
                || mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false)
                || isFromFilesDownloadingNotification;
        // Arguments can mark the view as loadable offline even when no intent extra asks for it.
        boolean isOfflineViewCanLoad = getArguments() != null && getArguments().getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false);

        if (isOfflineViewCanLoad) {
            isStoreOffline = true;
        }


        boolean shouldOpenWithOfflineEntries = false;
        boolean isOfflineView = false;
        mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);
        // This overwrites the component chosen earlier. Inline views get their dummy component
        // back further down, so that step must stay after this one.
        zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        if (zcComponent != null) {
            if (ZCOfflineUtil.INSTANCE.shouldLoadFromCache(zcComponent)) {
                shouldLoadFromReportCache = true;
                if (ZCOfflineUtil.INSTANCE.isPaddingInCachedReport(zcComponent)) {
                    LinearLayout fragmentContainerView = (LinearLayout) fragmentView.findViewById(R.id.fragment_container_view);
                    fragmentContainerView.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                }
            }
        }
        cacheRefreshView = fragmentView.findViewById(R.id.reportcache_refreshnow_layout);
        cacheRefreshView.setClickable(true);
        cacheRefreshView.setEnabled(true);


        if (isInlineView) {
            zcComponent = dummyZCComponent;
            lstView.setIndividualViewFlow(isInlineView);
            swiperefreshview.setEnabled(false);
            footerProgressBar.setVisibility(View.GONE);
            backToTopLayoutImgView.setVisibility(View.GONE);
            downIndicatorForRecords.setVisibility(View.GONE);

        }

        if (zcComponent != null) {
            zcComponent.setInlineComponent(isInlineView);
            setZcHtmlTag(zcComponent.getZcHtmlTag());
            // Look up the offline table saved for this report by app and component link names
            if (ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                String tblNameFromDB = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());

                if (zcComponent !=null && tblNameFromDB != null && isStoreOffline) {
                    // Only a fully downloaded offline table is used. An unfinished download clears
                    // the offline flags on the component.
                    if (ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tblNameFromDB)) {

                        // Offline entries are opened directly only when the user is already
                        // viewing the offline copy or arrived from the download notification.
                        if (ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tblNameFromDB) || isFromFilesDownloadingNotification) {
                            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
                            offlineSavedViewTableName = tblNameFromDB;
                            zcComponent.setStoredInOffline(true);
                            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                            isOfflineView = true;
                            shouldOpenWithOfflineEntries = true;

                        } else {
                            // Otherwise the offline table is used only with no network, and
                            // shouldOpenWithOfflineEntries stays false.
                            if (!ZCBaseUtil.isNetworkAvailable(getContext())) {
                                ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
                                offlineSavedViewTableName = tblNameFromDB;
                                zcComponent.setStoredInOffline(true);
                                zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                                isOfflineView = true;

                            }
                        }
                    } else {

                        zcComponent.setShouldStoredInOffline(false);
                        zcComponent.setOfflineStoredTableName(null);

                    }
                }


            }

        }

        // Without arguments the view counts as fetched from cache.
        boolean isFetchedViewFromCache = true;
        if (getArguments() != null) {
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
            isFetchedViewFromCache = getArguments().getBoolean("IS_FETCHED_VIEW_FROM_CACHE", true);

        }


        // Applies only while state is still the default 1, and only for non-inline views with a
        // network connection.
        if (state == 1 && ZCBaseUtil.isNetworkAvailable(mActivity) && !isInlineView) {
            if (shouldLoadFromReportCache && !isViewAlreadyFetched) {
                state = 1014;
            } else if (shouldLoadFromReportCache && isFetchedViewFromCache) {
                // A view fetched from cache is marked as not yet fetched, so it is loaded again in
                // state 1014.
                state = 1014;
                isViewAlreadyFetched = false;


            }
        }

        if (isViewAlreadyFetched) {
            if (zcReport != null) {
                zcReport.getLatitude();
                zcReport.getLongitude();
            }

        }


        // The toolbar title and title view are set only for full-screen reports.
        if (!isInlineView) {
            ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, true, true);
            ZCCustomTextView zcMenuHeader = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarTitle);
            if (zcComponent != null) {
                String title = zcComponent.getComponentName();

                if (title != null && zcMenuHeader != null) {
                    zcMenuHeader.setText(title);
                }
            }

            setTitleView(99);
        }

        if (!isInlineView) {
            mactivity.toggleOfflineAndOnlineMode(isOfflineView, ZCBaseUtil.isNetworkAvailable(mactivity));

        }

        if (ZCTheme.INSTANCE.getLayoutType() == 1) {
            ZCViewUtil.setShadowForHeaderMenu(mactivity, layoutButton, true, isOfflineView || !ZCBaseUtil.isNetworkAvailable(mactivity));
        }
        // Heap limit in KB, with a quarter of it given to bitmaps. A 256 MB heap gives 262144 KB
        // and a 65536 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {


            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {

                // Sizes are in KB to match the unit of cacheSize.
                return bitmap.getByteCount() / 1024;

            }
        };

        viewTask = new ZCAsyncTask(this);

        // Stored views and offline entries override the cache state chosen above with 1007.
        if ((!isInlineView && (isStoredView || (isOfflineView && shouldOpenWithOfflineEntries)))) {
            state = 1007;
        }

        // Global search results override every earlier state with 18 and turn off pull-to-refresh.
        if (mactivity.getIntent().getBooleanExtra("isGlobalSearchResult", false)) {
            ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
            mactivity.toggleOfflineAndOnlineMode(isOfflineView, ZCBaseUtil.isNetworkAvailable(mactivity));

            isGlobalSearchResult = true;
            lstView.addHeaderView(dummyHeaderView);
            state = 18;
            swiperefreshview.setEnabled(false);
            lstView.setCanSwipeRefreshLayoutEnable(false);
        }

        ZCBaseUtil.setLoaderType(998);
        // The loader is shown only when the report is not read from the report cache.
        ZCBaseUtil.setShowLoading(!shouldLoadFromReportCache);
        showInlineLoading(fragmentView);
        // The task runs once, with whatever state the steps above left.
        viewTask.execute();
        return fragmentView;
    }

    /**
     * Static, so all instances share one cache. Each onCreateView that gets this far replaces it
     * and drops the bitmaps it held.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private ZCCustomTextView noRecordstextView = null;
    private LinearLayout footerMenuLayout;
    private ZCCustomTextView bulkSelectionRecordsCountView;


    public ZOHOUser zohoUser = null;


    private View shadowView;



    private boolean isOfflineEntries = false;

    private View cacheRefreshView;

    private boolean isStoredView = false;

    private SwipeRefreshLayout swiperefreshview = null;

    /**
     * 1 is the starting state. onCreateView changes it only while it is still 1.
     */
    private int state = 1;

    AbsListView.LayoutParams lastFooterparams;
    AbsListView.LayoutParams loadMoreFooterparams;


    View dummyHeaderView = null;
    private boolean isGlobalSearchResult;
    private View noRecordsMsgContainer;

    float scale;

    private Display display;
    private boolean isindividualFlowLoadMoreNeedApiFetch;
    private int individualFlowRecordsCount;
    private int individualFlowRecordsDefaultDisplayCount;
    private boolean shouldLoadFromReportCache;

    private boolean isSmoothScrollToTop;

    private ZCCustomTextView downIndicatorForRecords;

    private CustomDrawerLayout mDrawerlayout;

    private View ziaSearchFooterView;
    private TextView ziaSearchButton;

}
