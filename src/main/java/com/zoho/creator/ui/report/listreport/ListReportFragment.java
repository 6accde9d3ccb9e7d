/*
 * Shows a report's records as a scrolling list, flat or grouped. The list runs either as a full
 * screen inside its host activity or embedded inline in a page. Almost every operation goes
 * through one int field, state: a caller sets it and starts a fresh ZCAsyncTask bound to this
 * fragment, doInBackground does the fetch or action for that state, and onPostExecute rebuilds
 * adapters, footers, menus and dialogs for the same state. Paging is driven by onScroll, which
 * adds a progress footer and starts a state 6 or 19 task when the last row comes into view. The
 * report, component and current view are shared with the ZOHOCreator singleton, so the fragment
 * writes its own objects back there whenever it returns from another screen. Bulk selection,
 * custom filters, saved offline copies and per-record actions all feed back into the same state
 * machine.
 */
package com.zoho.creator.ui.report.listreport;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.StorageUtil;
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
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.CustomTypefaceSpan;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCDownloadFilesTemplateForSharing;
import com.zoho.creator.ui.report.base.MCFilesDownloadTask;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.MCSpriteImageDownloader;
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.ui.report.base.ReportFetchTask;
import com.zoho.creator.ui.report.base.ShareActionAppListAdapter;
import com.zoho.creator.ui.report.base.StoreRecordsInDBService;
import com.zoho.creator.ui.report.base.SwipeMenuGroupAdapter;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCReportUIUtil;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * One fragment serves several callback roles: it is the task invoker run by ZCAsyncTask, the
 * helper for the tablet actions dialog, the scroll listener of its own lists, the view interface
 * the swipe lists and action utilities call back into, and an offline service client registered in
 * onCreate and removed in onDestroy.
 */
@SuppressWarnings({"deprecation","rawtypes","unchecked"})
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,
		TabletReportActionsDialogFragment.TabletReportActionsHelper,
		AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback
{
	// Host activity cast to ZCBaseActivity. It is set in onCreateView and reassigned in onResume,
	// and getContext returns it, so it is null until onCreateView has run.
	private ZCBaseActivity mactivity;
	// Default display of the host window; its width sizes the header menu on each
	// changeHeaderMenuVisibility call.
	private Display display;
	// Static bitmap cache shared by every instance of this fragment. Each onCreateView replaces it
	// with a new, empty cache, so bitmaps put in by an earlier instance are dropped at that point.
	private static LruCache<String, Bitmap> mMemoryCache;

	// Component being shown. It comes from the singleton's current component, or from the dummy
	// component when the fragment runs inline.
	private ZCComponent zcComponent = null;
	// List that currently shows records. It is switched between the flat list and the grouped
	// list, so any reference to the old list is stale after a switch.
	private SwipeMenuListView lstView = null;
	// Report model for this screen, with records, groups, actions and flags; it is replaced after
	// fetches and refreshes.
	private ZCReport zcReport = null;
	/**
	 * List report data model.
	 */
	private List<ZCRecord> zcRecords = null;
	// Groups of the report when it is grouped, copied from zcReport.getGroups() before a grouped
	// adapter is built.
	private List<ZCGroup> zcGroups = null;
	// Result of the last delete, duplicate, custom, blueprint or approval call made in
	// doInBackground, read by onPostExecute to show the outcome.
	private ZCActionResult response = null;
	// Position of the record a single-record action applies to; -1 means none is chosen, and
	// onResume only closes a swipe menu when it is not -1.
	private int recordPosition = -1;
	// Custom action id used by states 13 and 1002. setBulkActionMode sets it, and
	// setStateAndStartAsyncTask sets it only when the state is 13.
	private long customActionId = -1;
	// Link name sent with the custom action call, set at the same times as customActionId.
	private String customActionLinkName = "";
	// Header button row; no code in this class assigns it, so every use is guarded by a null
	// check.
	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes = null;
	private ProgressBar footerProgressBar = null;

	// Menu inflated in onCreateOptionsMenu. Item 0 holds the first action shown on its own, item 1
	// the overflow button.
	private Menu optionsMenu = null;
	// Submenu of options item 1, cleared each time addMenuOptions rebuilds the menu.
	private SubMenu subMenu = null;
	// Whether the overflow item (index 1) should be visible; addMenuOptions sets it and applies it
	// at the end.
	private boolean menuVisibility = false;
	// Action chosen for bulk mode, set by setBulkActionMode and read by states 1002 and 1003 and
	// by the bulk menu button.
	private ZCAction action;
	// Set to 1 when a custom filter is picked; onPostExecute in states 9 and 10 treats -1 together
	// with an empty report as the no-records case.
	private int actionsFlag = 0;
	// Field link name of a bulk switch action; state 1003 looks it up among the current form's
	// fields.
	private String fieldLinkName;

	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;

	// Adapter on the visible list: either an MCRecordListAdapter for flat lists or an
	// MCGroupByArrayAdapter for grouped ones. Several branches test which kind it is before
	// casting.
	private BaseAdapter viewAdap = null;

	// Current background task. A new ZCAsyncTask is made for each run because an AsyncTask-style
	// task can be executed only once; its status also gates paging and menu handling.
	private ZCAsyncTask viewTask = null;
	public ZOHOUser zohoUser = null;
	private ZCCustomTextView noRecordstextView = null;
	private AlertDialog dialog = null;
	private View fragmentView = null;
	// Set in state 8 when a report with the same name is found in the application's sections, so
	// onPostExecute can restart with state 1.
	private boolean isZCComponentObtained = false;

	private int grpPosition = -1;

	// Records returned by the last reload or load-more call; onPostExecute appends them to the
	// report. A non-null empty list starts it so clear() calls are valid before the first fetch.
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	// Title to show instead of the component name, such as the chosen custom filter name; an empty
	// string means use the component name.
	private String titleString = "";
	private boolean isOfflineEntries = false;
	// True only while the list is in the fling scroll state (2), set in onScrollStateChanged and
	// read when back is pressed with a drawer.
	private boolean isScrolling = false;
	private boolean isStoredView = false;
	// One-shot flag set when the back press closes the drawer; onScroll blocks one load-more and
	// then clears it.
	private boolean isOnBackPressed = false;

	private SwipeRefreshLayout swiperefreshview = null;
	private FrameLayout backToTopLayout = null;
	private ZCCustomTextView backToTopLayoutImgView = null;
	// Current step of the state machine, starting at 1 (first load). Values seen here include 1, 3
	// to 13, 17 to 19, 21 to 24, 1002, 1003, 1007, 1014, 2999, 3001, 3002 and 4003.
	private int state = 1;
	private PopupWindow popup = null;
	// Request code to match when returning from an open-url to another app; while it stays -1 the
	// check in onActivityResult never matches it.
	private int openUrlOtherAppRequestCode = -1;

	// Sections fetched in state 4003 for the open-url target application and handed over in
	// onPostExecute.
	private List<ZCSection> zcSections = null;
	// Records picked in bulk mode, filled by getCheckedItems before a bulk action runs.
	private List<ZCRecord> selectedRecords = null;
	private List<String> selectedRecordsID = null;
	// Empty header view added to each list so header positions stay consistent; buildListView
	// removes and re-adds it. overFlowView remembers the last overflow button tapped.
	View dummyHeaderView = null, overFlowView;
	// Screen density, used to turn dp offsets into pixels, for example 4 * scale for popup
	// offsets.
	float scale;
	private View ziaSearchFooterView;
	private TextView ziaSearchButton;
	private String offlineSavedViewTableName;
	// Number of records the server reports for the view, fetched in state 17 and shown in the
	// save-offline dialog.
	private int totalRecordsCountForDownload;
	// True when the caller already fetched the report, so the first background run skips the
	// network fetch. doInBackground consumes it once and resets it.
	private boolean isViewAlreadyFetched;
	private boolean isGlobalSearchResult;
	// Table names of earlier downloaded copies of this view, looked up once; when not empty the
	// user is asked to remove or re-download them.
	private List<String> oldTableNamesList;
	// Enabled state applied to every options menu item in onPrepareOptionsMenu; enableActions and
	// disableActions flip it.
	private boolean menuEnableState;
	private Snackbar snackbar;
	
	private MCSpriteImageDownloader mcSpriteImageDownloader = null;

	private View noRecordsMsgContainer;
	// Height-44dp footer shown once the last page is reached, without spinner or load-more button.
	AbsListView.LayoutParams lastFooterparams = null;
	// Height-60dp footer used while more records are loading.
	AbsListView.LayoutParams loadMoreFooterparams = null;
	private RecordItemLayoutBuilder recordItemLayoutBuilder = null;

	// Step by which the inline load-more button raises the number of shown records;
	// resetIndividualFlowRecordsCount sets it to 10 or 50.
	private int individualFlowRecordsDefaultDisplayCount = 10;
	// Set when an inline load-more needs more records than are already loaded, letting state 6
	// call the server even when paging is enabled.
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	// How many records the inline list shows. For example, with 10 shown and a step of 10, one tap
	// raises it to 20.
	private int individualFlowRecordsCount;

	private int progressBarId, reloadPageId;
	private boolean isBlinkShouldShownForMenuItem;
	// True while the back-to-top button scrolls the list up, so onScroll skips its speed
	// measurement until the scroll goes idle.
	private boolean isSmoothScrollToTop = false;
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	// Rows scrolled per second between the last two onScroll events that changed the first visible
	// row.
	private double speed = 0.00;
	// speed divided by the number of visible rows; above 5 the adapters are told to stop updating
	// rows.
	private double absSpeed = 0.00;
	private ZCCustomTextView downIndicatorForRecords = null;
	private RelativeLayout inlineViewHeaderLayout = null;
	// Number of rows ticked in bulk mode, reset to zero when bulk mode starts or ends and shown in
	// the count view.
	private int selectedRecordsCount = 0;
	private LinearLayout footerMenuLayout;
	private LinearLayout footerLoadMoreLayout;
	// Drawer layout of this fragment. onCreateView locks it closed, and actions close its
	// right-side drawer before running.
	private CustomDrawerLayout mDrawerlayout = null;
	// Bar shown while a cached report is refreshed in the background (state 1014), dismissed on
	// success or failure.
	private View cacheRefreshView;
	private Toolbar mToolbar;
	private View shadowView;
	private ZCCustomTextView bulkSelectionRecordsCountView;
	// True when the offline utility says this component should first load from its cached report;
	// it decides state 1014 and whether a loader is shown.
	private boolean shouldLoadFromReportCache = false;
	// True while the background refresh of a cached report runs; loadMore is told about it.
	private boolean isShowingCachedView = false;
	// Record id for single-record actions, "-1" until setStateAndStartAsyncTask supplies one;
	// getRecordIdsForAction wraps it in a one-element list.
	private String recordId = "-1";
	private String transitionId;
	private String blueprintId;
	// Target application and component of an open-url, read in state 4003.
	private OpenUrlValueHolder openUrlValueHolder;

	// The constructor fetches the application UI helper and discards the return value.
	public ListReportFragment() {
		ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
		this.setHasOptionsMenu(true);
		ZCViewUtil.showHideFloatingButton(true);
		ZCBaseDelegate.getHelper(ApplicationUIHelper.class).registerOfflineServiceCallback(this);
	}


    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The host is cast to ZCBaseActivity, so hosting this fragment in any other activity type
        // fails here.
        mactivity = (ZCBaseActivity) getActivity();
        Settings.System.getFloat(mactivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        // The layout is inflated first so that each early return below still hands back a view.
        fragmentView = layoutInflater.inflate(R.layout.activity_viewfragment, container, false);
        scale = getContext().getResources().getDisplayMetrics().density;
        // Clears the static flag that tells the bulk-action code it came back to the listing.
        ZCViewUtil.isBulkActionToRecordListing = false;
        // An inline fragment uses the dummy component given by its page; a full screen takes the
        // singleton's current component.
        zcComponent = isInlineView ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();

        // If the app is being restored from splash, or there is no component, or the system is
        // restoring saved state, the bare view is returned before any list, footer or task is
        // wired, so most fields stay null.
        boolean isStartingFromSplash = ZCBaseUtil.startAppFromSplashIfAppKilled(mactivity);
        if (isStartingFromSplash) {
            return fragmentView;
        }
        if (zcComponent == null || savedInstanceState != null) {
            return fragmentView;

        }
        // Single choice mode on the flat list; setZCViewInterface lets the list call back into
        // this fragment for view-level data.
        lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
        lstView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lstView.setZCViewInterface(this);
        lstView.setDividerEnabled(false);
        lstView.setShowDividersAsView(true);
        // Swipe menus are set on both lists, because onPostExecute later shows either one
        // depending on whether the report is grouped.
        ZCViewUtil.setSwipeMenu(mactivity, this, lstView, this);

        // Second list, used for grouped reports. Despite its variable name it is a
        // SwipeMenuListView like the flat list.
        SwipeMenuListView mrecyclerView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
        mrecyclerView.setZCViewInterface(this);
        mrecyclerView.setDividerEnabled(false);
        mrecyclerView.setShowDividersAsView(true);
        ZCViewUtil.setSwipeMenu(mactivity, this, mrecyclerView, this);
        HorizontalScrollView scrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.scrollViewRecordListing);

        // Empty view used as list header; buildListView adds it on each rebuild.
        dummyHeaderView = new View(getContext());


        display = mactivity.getWindowManager().getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


        // Footer views are inflated with a null parent so they can be added and removed as list
        // footers.
        footer = (RelativeLayout) inflater.inflate(R.layout.footer, null);
        footerProgressBar = (ProgressBar) footer.findViewById(R.id.marker_progress);
        footerLoadMoreLayout = (LinearLayout) footer.findViewById(R.id.loadmore_layout);

        footerErrMes = (RelativeLayout) inflater.inflate(R.layout.networkerror_retry_layout, null);
        // Fully transparent background (alpha 00) on the retry area, so the error footer blends
        // with the list.
        footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));

        // Both inline counters start at 10 here; resetIndividualFlowRecordsCount may change them
        // after each fetch.
        individualFlowRecordsDefaultDisplayCount = 10;
        individualFlowRecordsCount = 10;
        if (isInlineView) {
            zcReport = dummyZCReport;
            // Inline load-more tap. It raises the shown count by one step and hides the button;
            // the task's onPostExecute then shows either more rows or a spinner.
            footerLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with 10 shown and a step of 10, the count becomes 20. If only
                    // 15 records are loaded, 15 < 20, so the server must be asked for more.
                    individualFlowRecordsCount = individualFlowRecordsCount + individualFlowRecordsDefaultDisplayCount;
                    footerLoadMoreLayout.setVisibility(View.GONE);


                    // More records are needed than are loaded, so fetch them from the server
                    if (zcRecords.size() < individualFlowRecordsCount) {
                        // Tells doInBackground that state 6 must call the server even in paging
                        // mode.
                        isindividualFlowLoadMoreNeedApiFetch = true;

                        footerProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        // Enough records are loaded already: no fetch is made, and the old page
                        // results are cleared so onPostExecute does not add them twice.
                        isindividualFlowLoadMoreNeedApiFetch = false;
                        if (resultRecords != null) {
                            resultRecords.clear();
                        }
                    }


                    // Global search results page through their own call (state 19); normal reports
                    // use state 6 and disable actions while loading.
                    if (zcReport != null && zcReport.isGlobalSearchResultView()) {
                        state = 19;
                    } else {
                        state = 6;
                        disableActions();
                    }

                    runAsyncTaskInState(state);
                }
            });
            // Nested scrolling lets the inline lists scroll inside the page that holds them.
            SwipeMenuListView listView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            listView.setNestedScrollingEnabled(true);
            SwipeMenuListView swipeMenuListView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
            swipeMenuListView.setNestedScrollingEnabled(true);
        }

        mDrawerlayout = (CustomDrawerLayout) fragmentView.findViewById(R.id.parent_drawer_layout);

        // The aggregate frame is looked up but not used further here.
        FrameLayout aggregateFrameLayout = (FrameLayout) mDrawerlayout.findViewById(R.id.aggregate_frameLayout_for_fragment);
        // Locked closed
        mDrawerlayout.setDrawerLockMode(1);

        // ARGB scrim of black at alpha 0x4C, roughly 30 percent, drawn behind an open drawer.
        mDrawerlayout.setScrimColor(0x4C000000);

        // 44dp converted to pixels; at density 2.0 this gives 88 px.
        lastFooterparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getActivity().getResources().getDisplayMetrics()));

        // 60dp converted to pixels, 120 px at density 2.0.
        loadMoreFooterparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics()));

        // Taps on the footer itself do nothing; only the inline load-more layout inside it has a
        // listener.
        footer.setOnClickListener(null);
        footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
        bulkSelectionRecordsCountView = (ZCCustomTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
        // With the theme's section listing type equal to 100 the bottom menu gets a white
        // background.
        if(ZCTheme.INSTANCE.getSectionListingType() == 100){
            footerMenuLayout.setBackgroundColor(Color.WHITE);
        }
        shadowView = fragmentView.findViewById(R.id.footer_menu_shadow_view);
        swiperefreshview = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swiperefreshview);

        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            // A theme color id of -1 means no matching color resource, and then the refresh
            // spinner keeps its default colors.
            int id = ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor());
            ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
            if (id != -1) {
                swiperefreshview.setColorSchemeResources(id);
            }
        }
        // Pull-to-refresh is ignored while the report is in bulk action mode.
        SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // When far down the list, first jump to row 15 so the smooth scroll to the top is
                // short. isSmoothScrollToTop keeps onScroll from measuring speed until scrolling
                // stops.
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

        // The cross-app search button and footer are prepared only when that search is enabled;
        // the button stays hidden until no records are shown.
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

        // Launch extras: entries opened from offline storage, and a view stored locally.
        isOfflineEntries = mactivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES",false);
        mactivity.getIntent().getBooleanExtra("UNSYNCED_ENTRIES",false);
        isStoredView = mactivity.getIntent().getBooleanExtra("STORED_VIEW",false);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // User object passed by the launching screen, later handed to open-url handling.
        zohoUser = (ZOHOUser) mactivity.getIntent().getParcelableExtra("ZOHOUSER");

        // The toolbar belongs to the activity, not the fragment layout.
        mToolbar = (Toolbar) mactivity.findViewById(R.id.toolBarStartScreen);
        // Table name of a saved offline copy given directly by the caller; it may be replaced
        // below by the table name found in the records database.
        if (mactivity.getIntent().hasExtra("TABLE_NAME")) {
            offlineSavedViewTableName = mactivity.getIntent().getStringExtra("TABLE_NAME");
        }
        if (mactivity.getIntent().hasExtra("openAsPopup")) {
            isOpenedAsPopup = mactivity.getIntent().getBooleanExtra("openAsPopup", false);

        }
        // A FROM extra of "MAP" hides menus, the footer menu and pull-to-refresh elsewhere in this
        // class.
        if (mactivity.getIntent().hasExtra("FROM")) {
            if (mactivity.getIntent().getStringExtra("FROM").equals("MAP")) {
                isFromMap = true;
            }

        }

        boolean isFromFilesDownloadingNotification = mactivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);


        // The saved offline copy is considered when the caller says the view is cached, comes from
        // save-offline, or comes from the files download notification; the
        // IS_OFFLINE_VIEW_CAN_LOAD argument also turns it on.
        boolean isStoreOffline = mactivity.getIntent().getBooleanExtra("ISCACHED", false)
                || mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false)
                || isFromFilesDownloadingNotification;
        boolean isOfflineViewCanLoad = getArguments() != null && getArguments().getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false);

        if (isOfflineViewCanLoad) {
            isStoreOffline = true;
        }


        boolean shouldOpenWithOfflineEntries = false;
        boolean isOfflineView = false;
        mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);
        // The component is read from the singleton again here, even for inline views; the inline
        // branch below puts the dummy component back.
        zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        if (zcComponent != null) {
            // Cached-report mode: the first load shows the cached copy and refreshes it
            // afterwards. The padding option only changes the container background.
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


        // Inline views do not use pull-to-refresh, the back-to-top button or the scroll-down
        // indicator.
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
            // The HTML tag settings of the component set header colors and record count display in
            // inline and footer layouts.
            setZcHtmlTag(zcComponent.getZcHtmlTag());
            // Look up the offline table saved for this report by app and component link names
            if (ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                // Looks up the saved offline table of this report by app link name, owner and
                // component link name; null means no copy was saved.
                String tblNameFromDB = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());

                if (zcComponent !=null && tblNameFromDB != null && isStoreOffline) {
                    // A finished download opens offline either when the user chose to view it
                    // offline, when opened from the download notification, or when there is no
                    // network. Only the first two also set shouldOpenWithOfflineEntries, which
                    // selects state 1007 below.
                    if (ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tblNameFromDB)) {

                        if (ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tblNameFromDB) || isFromFilesDownloadingNotification) {
                            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
                            offlineSavedViewTableName = tblNameFromDB;
                            zcComponent.setStoredInOffline(true);
                            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                            isOfflineView = true;
                            shouldOpenWithOfflineEntries = true;

                        } else {
                            if (!ZCBaseUtil.isNetworkAvailable(getContext())) {
                                ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
                                offlineSavedViewTableName = tblNameFromDB;
                                zcComponent.setStoredInOffline(true);
                                zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                                isOfflineView = true;

                            }
                        }
                    } else {

                        // A download that has not finished is ignored: the component is marked as
                        // neither stored nor to be stored offline.
                        zcComponent.setShouldStoredInOffline(false);
                        zcComponent.setStoredInOffline(false);
                        zcComponent.setOfflineStoredTableName(null);

                    }
                }


            }

        }

        // Defaults to true, so with no arguments a cached report counts as fetched from cache and
        // is refreshed.
        boolean isFetchedViewFromCache = true;
        if (getArguments() != null) {
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
            isFetchedViewFromCache = getArguments().getBoolean("IS_FETCHED_VIEW_FROM_CACHE", true);

        }


        // With network and a cached report, state 1014 loads the cached report and then fetches
        // the live one. If the caller already fetched the view from cache, isViewAlreadyFetched is
        // cleared so the fetch still runs.
        if (state == 1 && ZCBaseUtil.isNetworkAvailable(mActivity) && !isInlineView) {
            if (shouldLoadFromReportCache && !isViewAlreadyFetched) {
                state = 1014;
            } else if (shouldLoadFromReportCache && isFetchedViewFromCache) {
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


        if (!isInlineView) {
            // Full-screen mode restyles the toolbar and shows the component name as title before
            // any data arrives.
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
            // Marks the activity as offline when this is an offline copy or there is no network.
            mactivity.toggleOfflineAndOnlineMode(isOfflineView, ZCBaseUtil.isNetworkAvailable(mactivity));

        }

        // With theme layout type 1 a shadow is set on the header menu; layoutButton is still null
        // at this point.
        if (ZCTheme.INSTANCE.getLayoutType() == 1) {
            ZCViewUtil.setShadowForHeaderMenu(mactivity, layoutButton, true, isOfflineView || !ZCBaseUtil.isNetworkAvailable(mactivity));
        }
        // Cache size in KB is a quarter of the heap limit. For a 256 MB heap: 262144 KB / 4 =
        // 65536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {


            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {

                // Entries are measured in KB so they match the KB budget: a 400x300 ARGB bitmap of
                // 480000 bytes counts as 468.
                return bitmap.getByteCount() / 1024;

            }
        };

        viewTask = new ZCAsyncTask(this);

        // A stored view, or an offline copy the user chose to open, goes through state 1007, which
        // loads it from the local table.
        if ((!isInlineView && (isStoredView || (isOfflineView && shouldOpenWithOfflineEntries)))) {
            state = 1007;
        }

        // Global search results use state 18, have no pull-to-refresh, and get the dummy header
        // added here.
        if (mactivity.getIntent().getBooleanExtra("isGlobalSearchResult", false)) {
            ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
            mactivity.toggleOfflineAndOnlineMode(isOfflineView, ZCBaseUtil.isNetworkAvailable(mactivity));

            isGlobalSearchResult = true;
            lstView.addHeaderView(dummyHeaderView);
            state = 18;
            swiperefreshview.setEnabled(false);
            lstView.setCanSwipeRefreshLayoutEnable(false);
        }

        // Loader type 998 is set for the first load; the loading indicator is hidden when the
        // cached report will be shown first.
        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.setShowLoading(!shouldLoadFromReportCache);
        showInlineLoading(fragmentView);
        viewTask.execute();
        return fragmentView;
    }


    /**
     * This is to set the title view based on the given ActionType (99 or 100)
     */
    @SuppressLint("NewApi")
    private void setTitleView(int ActionType) {
        // ActionType 99 sets a plain title; 100 sets a title with a dropdown icon used to open
        // custom filters.
        ZCCustomTextView titleview = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarTitle);
        ZCCustomTextView actionBarSecondaryTitleView = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarSecondaryTitleView);
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme(titleview, true,  null, false, !ZCBaseUtil.isNetworkAvailable(mactivity));
        if (ActionType == Integer.valueOf(99)) {
            // The component name is used only when the host is not the page activity; there,
            // offline entries take the title from the launch extra.
            if (zcComponent != null && zcComponent.getComponentName() != null && mactivity.getClass() != ZCBaseDelegate.getHelper(PageModuleUIHelper.class).getIntentClass(ZCComponentType.ZML_PAGE)) {
                if (!titleString.equals(""))
                    titleview.setText(titleString);
                else
                    titleview.setText(zcComponent.getComponentName());
            } else {
                if (isOfflineEntries)
                    titleview.setText(mactivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
            }
            titleview.setVisibility(View.VISIBLE);
            titleview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ZCCustomTextView d = (ZCCustomTextView) mactivity.findViewById(R.id.dropdown);
            if (d != null) {
                d.setVisibility(View.GONE);
            }

        } else if (ActionType == Integer.valueOf(100)) {
            // Custom-filter title: it scrolls horizontally so long names fit, starts at scroll 0,
            // and keeps 12dp on the right for the dropdown icon.
            if (zcComponent.getComponentName() != null) {
                if (!titleString.equals(""))
                    titleview.setText(titleString);
                else
                    titleview.setText(zcComponent.getComponentName());
            }

            titleview.setHorizontallyScrolling(true);
            titleview.setScrollX(0);
            ZCCustomTextView d = (ZCCustomTextView) mactivity.findViewById(R.id.dropdown);
            d.setVisibility(View.GONE);
            titleview.setPadding(0, 0, ZCBaseUtil.dp2px(12, mactivity), 0);
            FontIconDrawable dropdown = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
            // The icon is mutated before tinting so the tint does not change the shared drawable
            // used elsewhere.
            dropdown.setPadding(0, (int) (5 * scale), 0, 0);
            dropdown.mutate();
            dropdown.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            titleview.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdown, null);
            titleview.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mactivity));
            titleview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only menu references are stored here. When the report is not loaded yet, addMenuOptions
        // runs later from onPostExecute instead.
        inflater.inflate(R.menu.navigation_menu, menu);
        optionsMenu = menu;
        // Item 1 of the navigation menu must have a submenu; it is the overflow entry.
        subMenu = menu.getItem(1).getSubMenu();
        if (zcReport != null)
            addMenuOptions();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Builds the navigation menu options for this report
     */
    @SuppressLint("NewApi")
    private void addMenuOptions() {
        // Inline views build their own menu in the page header; screens opened from a map show no
        // navigation menu.
        if (!isInlineView && !isFromMap) {
            menuVisibility = false;
            if (subMenu != null) {
                subMenu.clear();
            }
            // Both items start hidden and are shown again only if a matching action exists.
            if (optionsMenu != null) {
                optionsMenu.getItem(0).setVisible(false);
                optionsMenu.getItem(1).setVisible(false);
            }
            if (zcReport != null && optionsMenu != null) {


                ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
                // The icon color comes from the app's theme color, or white without an app. A
                // theme menu color starting with "#" overrides it, and the badge background can be
                // overridden the same way.
                final int textColor = zcApplication != null ? ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mactivity) : Color.WHITE;
                int circleColor = textColor;
                if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
                    circleColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
                }
                int backgroundColor = zcApplication != null ? textColor : Color.BLACK;
                if (ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
                    backgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
                }
                // Navigation actions come from ZCViewUtil, which is given the HTML tag and inline
                // flag along with the report.
                final ZCRecordAction menuActions = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);
                boolean offlineOrLinkAction = false;
                if (menuActions != null && menuActions.getActions().size() > 0) {
                    ZCActionType type = menuActions.getActions().get(0).getType();
                    // A first action of save offline, remove offline, go offline, go online or
                    // send as link is never shown as a single icon.
                    if (type.equals(ZCActionType.SAVE_OFFLINE) || type.equals(ZCActionType.REMOVE_OFFLINE) || type.equals(ZCActionType.GO_OFFLINE) || type.equals(ZCActionType.GO_ONLINE) || type.equals(ZCActionType.SEND_AS_LINK)) {
                        offlineOrLinkAction = true;
                    }
                }
                final boolean firstActioniconly = !offlineOrLinkAction;
                // The first action gets its own icon when it is not one of those types, bulk mode
                // is off, and either it is a revealed ADD action or it is the only action.
                if (firstActioniconly && !zcReport.isBulkActionScreen() && (menuActions != null && (((menuActions.getActions().size() > 0) && (menuActions.isRevealFirstAction()) && (menuActions.getActions().get(0).getType() == ZCActionType.ADD)) || (menuActions.getActions().size() == 1)))) {
                    MenuItem addRecord = optionsMenu.getItem(0);
                    final ZCAction action = menuActions.getActions().get(0);
                    final ZCActionType actionType = action.getType();
                    // The action view layout draws a font icon plus a badge view; the badge
                    // background must be a GradientDrawable for the cast below.
                    MenuItemCompat.setActionView(addRecord, R.layout.layout_for_menu_icon);
                    RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(addRecord);
                    ZCCustomTextView crossIcon = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                    crossIcon.setIsFixedFontSize(true);
                    TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                    addRecord.setTitle(action.getActionDisplayName());
                    tv.setText(ZCViewUtil.getStringForActionType(actionType, mactivity));
                    tv.setTextColor(circleColor);
                    crossIcon.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                    GradientDrawable bgShape = (GradientDrawable) crossIcon.getBackground();
                    bgShape.setColor(backgroundColor);

                    // A NOTIFY action is titled by the report's current push setting: enabled
                    // shows the disable label and the other way round.
                    if (actionType == ZCActionType.NOTIFY) {
                        if (zcReport.isNotificationEnabled()) {
                            addRecord.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else {
                            addRecord.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                        }
                    } else {
                        if (actionType == ZCActionType.ADD) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_addrecord));
                        } else if (actionType == ZCActionType.BULK_EDIT || actionType == ZCActionType.EDIT) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_edit));
                        } else if (actionType == ZCActionType.DELETE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_delete));
                        } else if (actionType == ZCActionType.DUPLICATE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_duplicate));
                        } else if (actionType == ZCActionType.SAVE_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
                        } else if (actionType == ZCActionType.GO_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_gooffline));
                        } else if (actionType == ZCActionType.REMOVE_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
                        } else if (actionType == ZCActionType.GO_ONLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_goonline));
                        } else if (actionType == ZCActionType.PRINT) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_print));
                        } else if (actionType == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                        } else if (actionType == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else if (actionType == ZCActionType.EXPORT) {
                            addRecord.setTitle(ZCViewUtil.getMessage(mactivity, zcReport, R.string.ui_label_export));
                        } else if (actionType == ZCActionType.SEND_AS_LINK) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_copylink));
                        }
                    }
                    notifCount.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Taps are ignored while loader type 1000 is set, the value
                            // pullToRefreshAction sets during a refresh.
                            if (ZCBaseUtil.getLoaderType() != 1000) {

                                if ((mDrawerlayout != null) && (mDrawerlayout.isDrawerOpen(Gravity.RIGHT))) {
                                    mDrawerlayout.closeDrawer(Gravity.RIGHT);
                                }
                                dismissSnackBar();
                                // -1 is passed as the child position; recordPosition and
                                // grpPosition are the last chosen record and group.
                                ZCViewUtil.executeAction(mactivity, ListReportFragment.this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
                            }
                        }
                    });
                    addRecord.setVisible(true);
                } else if (zcReport.isBulkActionScreen() && action != null) {
                    MenuItem bulkEditRecord = optionsMenu.getItem(0);
                    final ZCActionType actionType = action.getType();
                    MenuItemCompat.setActionView(bulkEditRecord, R.layout.layout_for_menu_icon);
                    RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(bulkEditRecord);
                    ZCCustomTextView notifTextVw = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                    notifTextVw.setIsFixedFontSize(true);
                    TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                    if (menuActions != null) {
                        bulkEditRecord.setTitle(action.getActionDisplayName());
                    }
                    tv.setText(ZCViewUtil.getStringForActionType(actionType, mactivity));
                    tv.setTextColor(circleColor);
                    notifTextVw.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                    GradientDrawable bgShape = (GradientDrawable) notifTextVw.getBackground();
                    bgShape.setColor(backgroundColor);
                    notifCount.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ZCBaseUtil.getLoaderType() != 1000) {
                                dismissSnackBar();
                                actionMenuClickOperations(action);
                            }
                        }
                    });
                    bulkEditRecord.setVisible(true);
                }

                if (!(zcReport.isBulkActionScreen())) {
                    // The overflow is shown when there are actions and either the first one has no
                    // icon of its own, or there is more than one.
                    if (menuActions != null && (!menuActions.getActions().isEmpty()) && (!firstActioniconly || menuActions.getActions().size() > 1)) {
                        menuVisibility = true;
                        MenuItem settings = optionsMenu.getItem(1);
                        MenuItemCompat.setActionView(settings, R.layout.layout_for_menu_icon);
                        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(settings);
                        // 40dp wide at the given density; for example 40 * 3.0 = 120 px.
                        notifCount.getLayoutParams().width = (int) (40 * (scale));
                        notifCount.setGravity(Gravity.LEFT);
                        ZCCustomTextView crossIcon = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                        crossIcon.setIsFixedFontSize(true);
                        crossIcon.setVisibility(View.GONE);
                        TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                        tv.setGravity(Gravity.CENTER);
                        tv.setWidth(ZCBaseUtil.dp2px(35, mactivity));
                        tv.setText(mactivity.getResources().getString(R.string.icon_more));
                        tv.setTextColor(circleColor);
                        crossIcon.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                        GradientDrawable bgShape = (GradientDrawable) crossIcon.getBackground();
                        bgShape.setColor(backgroundColor);


                        notifCount.setOnClickListener(new View.OnClickListener() {

                            @SuppressLint("ResourceAsColor")
                            @Override
                            public void onClick(final View v) {
                                if ((mDrawerlayout != null) && (mDrawerlayout.isDrawerOpen(GravityCompat.END))) {
                                    mDrawerlayout.closeDrawer(GravityCompat.END);
                                }

                                overFlowView = v;
                                if (ZCBaseUtil.getLoaderType() != 1000) {
                                    dismissSnackBar();
                                    // When the first action already has an icon, status is 1 and
                                    // the popup starts at the second action. Popup row 0 then maps
                                    // to action 1, which is why gridPosition + status is used
                                    // below.
                                    final int status = ((firstActioniconly) && menuActions.isRevealFirstAction() && (menuActions.getActions().get(0).getType() == ZCActionType.ADD)) ? 1 : 0;
                                    popup = new PopupWindow(mactivity);
                                    LayoutInflater layoutInflater = mactivity.getLayoutInflater();
                                    View popUpView = layoutInflater.inflate(R.layout.action_more_popup, null);
                                    ListView actionListView = (ListView) popUpView.findViewById(R.id.action_more_popup_window);
                                    ZCCustomTextView titleView = (ZCCustomTextView) popUpView.findViewById(R.id.action_more_titleView);
                                    titleView.setVisibility(View.GONE);

                                    List<String> dataSourceList = new ArrayList<String>();
                                    List actionsmoreList = new ArrayList<ZCAction>();
                                    for (int i = status; i < menuActions.getActions().size(); i++) {
                                        dataSourceList.add(menuActions.getActions().get(i).getActionDisplayName());
                                        actionsmoreList.add(menuActions.getActions().get(i));
                                    }
                                    ZCViewUtil.ActionsListViewAdapter cad = new ZCViewUtil.ActionsListViewAdapter(mactivity, dataSourceList, true, zcReport, actionsmoreList);
                                    actionListView.setDivider(null);
                                    actionListView.setAdapter(cad);

                                    actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int gridPosition, long id) {
                                            // Export first needs the permission checked here. When
                                            // it is already granted the callback runs at once and
                                            // opens the export choices.
                                            if ((menuActions.getActions().get(gridPosition + status).getType() == ZCActionType.EXPORT)) {
                                                AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        constructLayoutForMenuScrollViewItem(v);
                                                    }

                                                @Override
                                                public void onPermissionRequestDenied() {
                                                }
                                            };
                                            boolean permissionGranted = AppPermissionsUtil.checkAppPermission(mactivity, ListReportFragment.this, 103, 211, true, false, null, appPermissionRequestCallback);
                                                if (permissionGranted) {
                                                    appPermissionRequestCallback.onPermissionGranted();
                                                }
                                            } else {
                                                ZCViewUtil.executeAction(mactivity, ListReportFragment.this, menuActions.getActions().get(gridPosition + status), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
                                            }
                                            popup.dismiss();
                                        }
                                    });
                                    // The popup is half the screen's short side. getHeight is used
                                    // in landscape; for a 1080 x 1920 screen it gives 540 px in
                                    // both orientations.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight() / 2);
                                    } else {
                                        popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth() / 2);
                                    }
                                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                    popup.setOutsideTouchable(true);
                                    popup.setFocusable(true);

                                    popup.setContentView(popUpView);
                                    boolean isrtl = ZCBaseUtil.isRTL(mactivity);

                                    if (isrtl) {
                                        popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
                                    } else {
                                        popup.setAnimationStyle(R.style.popup_overflow_animation);
                                    }


                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                        popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
                                    } else {
                                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
                                    }
                                    int offset = (int) (4 * scale);
                                    // Anchored near the right edge unless right-to-left. For
                                    // example 1080 - 540 - 12 = 528 px from the left at scale 3.0.
                                    int xOffset = isrtl ? offset : mactivity.getWindowManager().getDefaultDisplay().getWidth() - popup.getWidth() - offset;
                                    int yOffset =  ZCBaseUtil.getStatusBarHeight(mactivity) + offset;

                                    popup.showAtLocation(v, Gravity.NO_GRAVITY, xOffset, yOffset);
                                }
                            }
                        });
                    }
                }

                // menuVisibility was set above only when overflow actions exist.
                optionsMenu.getItem(1).setVisible(menuVisibility);
            }
        } else if (isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
        }
    }


	
	// Popup offering the two export choices, all records or only selected records; the chosen one
	// goes through executeAction like any other navigation action.
	private void constructLayoutForMenuScrollViewItem(View v){
		if(ZCBaseUtil.getLoaderType() != 1000) {
			final PopupWindow popup = new PopupWindow(mactivity);
			final View layout = mactivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
			
			final ListView popupWindowList = (ListView) layout.findViewById(R.id.action_more_popup_window);
			ZCCustomTextView titleView = (ZCCustomTextView) layout.findViewById(R.id.action_more_titleView);
			titleView.setIsFixedFontSize(true);
			titleView.setVisibility(View.GONE);
			ZCViewUtil.ActionsListViewAdapter adapter = null;
			List<String> navigationActionTitle = new ArrayList<String>();
			List<ZCAction> navigationActions = new ArrayList<ZCAction>();
			List<ZCAction> navigationMenuActions = new ArrayList<ZCAction>();
			// Both actions are built here with fixed id strings rather than read from the report.
			navigationMenuActions.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));
			navigationMenuActions.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));
			final ZCRecordAction navigationMenuActionsContainer = new ZCRecordAction(navigationMenuActions);
			for(int l = 0;l<navigationMenuActionsContainer.getActions().size();l++) {
				navigationActionTitle.add(navigationMenuActionsContainer.getActions().get(l).getActionDisplayName());
				navigationActions.add(navigationMenuActionsContainer.getActions().get(l));
			}
			adapter = new ZCViewUtil.ActionsListViewAdapter(mactivity, navigationActionTitle, true, zcReport, navigationActions);
			popupWindowList.setDivider(null);
			popupWindowList.setAdapter(adapter);
			
			popupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
	            public void onItemClick(AdapterView<?> parent,final View view,final int pos, long id) {
					ZCViewUtil.executeAction(mactivity, ListReportFragment.this, navigationMenuActionsContainer.getActions().get(pos), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
	            	popup.dismiss();
	            }
	        });
	
			if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight()/2);
			} else {
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth()/2);
			}
			popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			popup.setContentView(layout);
			popup.setAnimationStyle(R.style.popup_overflow_animation);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
				popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
			} else {
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
			}
			int off = (int) (4.0f * scale);
			int[] location = new int[2]; v.getLocationInWindow(location);
			// Shown starting at the middle of the screen, just below the anchor's top edge plus a
			// small offset.
			popup.showAtLocation(v,Gravity.NO_GRAVITY,mactivity.getWindowManager().getDefaultDisplay().getWidth()/2-off, location[1] + off);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu taps are ignored while a task is running.
		if(viewTask.getStatus() == AsyncTask.Status.FINISHED){
			if(item.getItemId() == android.R.id.home){
				mactivity.onBackPressed();
			} else if(item.getItemId() == R.id.action_overflow_formlisting){
			} else{
				ZCRecordAction recAction = null;
				if(zcReport.getNavigationMenuAction() != null) {
					recAction =	zcReport.getNavigationMenuAction();
				}
				ZCAction action = null;
				// When the first action is revealed, item order equals the action index; otherwise
				// order 1 is action 0.
				if(recAction.isRevealFirstAction()) {
					action = recAction.getActions().get(item.getOrder());
				} else {
					action = recAction.getActions().get(item.getOrder()-1);
				}
				ZCViewUtil.executeAction(mactivity, ListReportFragment.this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
				}
			}
		return true;
	}
	
	@Override
	public void onPostExecute(int recordPosInGrp) {
		onPostExecute();
	}


    @Override
    @SuppressLint("NewApi")
    public void onPostExecute() {
        // When the fragment has lost its activity, the activity cached in mactivity is finished
        // instead of updating views.
        if (getActivity() == null) {
            mactivity.finish();
            return;
        }
        // The report may have been put only on the singleton by the background step, so it is
        // taken from there when missing.
        if (zcReport == null) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (!this.isAdded() || zcReport == null) {
            return;
        }

        // First inline load: stop the inline loader and set the load-more text and color before
        // building the list.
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
        // When there are no quick-view actions for tap or long press, the row selector is made
        // transparent so tapping shows no highlight.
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

        // The activity's container behind the list turns light grey for padded reports and white
        // otherwise.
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
        // State 8: if the component was found again, start over with state 1; otherwise tell the
        // user the link name is wrong and close the screen when the dialog button is tapped.
        if (state == 8) {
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
                        // The user object flag tells the next screen that this screen closed
                        // because of a link name error.
                        ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        mactivity.finish();

                    }
                });
            }
        }
        else if (state == 3) {
            // State 3 deleted one record; the shared handler shows the result and refreshes the
            // list without another fetch.
            handleActionAfterExecutingZCAction(ZCActionType.DELETE, response, false);
            dismissActionProgressBar();
        }
        else if (state == 1 || state == 1014) {
            noRecordstextView.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.commonerror_norecords));
            // Grid reports are handed to a table fragment, and the rest of this update is skipped.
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
            // getRecords may return a subset of the report's records; zcRecords is read again
            // after the list switch below.
            zcRecords = ZCViewUtil.getRecords(zcReport);
            addMenuOptions();
            changeHeaderMenuVisibility(zcReport, display.getWidth());
            // Grouped reports use the second list and hide the flat one; the no-records message
            // follows the flat record count.
            if (zcComponent.isListReportComponent() && zcReport.isGrouped()) {
                fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);

                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcGroups = zcReport.getGroups();
                viewAdap = getViewAdapter(true);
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

            // The custom-filter dropdown appears only for live views that have filters; stored and
            // offline views never show it.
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
            // For a cached report, fetch the live report in parallel. On success the screen swaps
            // to the live report, on failure a reload page is shown.
            if(state == 1014){
                if(!zcReport.isShowingOfflineView()){
                    ReportFetchTask reportTask = new ReportFetchTask(mActivity, zcComponent, new ReportFetchTask.TaskInvokerInterface() {
                        @Override
                        public void onLoadStart() {
                            isShowingCachedView = true;
                            cacheRefreshView.setVisibility(View.VISIBLE);
                            // The footer menu is disabled while the live copy loads, so actions
                            // are not run against cached records.
                            setEnabledPropertyForView(footerMenuLayout, false);
                        }

                        @Override
                        public void onLoadSuccess(ZCReport report) {
                            // A late result after the fragment left its activity is dropped.
                            if(getActivity() == null){
                                return;
                            }
                            zcReport = report;
                            ZOHOCreator.INSTANCE.setCurrentView(report);
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            if (isAdded() && zcReport != null) {
                                enableActions();
                                titleString =   zcReport.getComponentName();
                                updateViewAfterReportRefresh();
                                setEnabledPropertyForView(footerMenuLayout, true);
                                onBulkActionModeChange(false, true);
                                // Other observers are told about the fresh report, and the bulk
                                // mode display is reset.
                                ZCViewUtil.notifyReportUpdateObservers(report);
                                isShowingCachedView = false;
                            }
                        }

                        @Override
                        public void onLoadFailure(ZCException exception) {
                            ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
                            ZCBaseUtil.showReloadPage((RelativeLayout) fragmentView.findViewById(getReloadPageId()), exception , null, ListReportFragment.this);
                            disableActions();
                            isShowingCachedView = false;
                        }
                    });
                    // Runs on the shared thread pool rather than the serial executor, so other
                    // tasks are not blocked by this fetch.
                    reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if(cacheRefreshView.getVisibility() == View.VISIBLE){
                ZCViewUtil.dismissRefreshBar(mActivity, cacheRefreshView);
            }
            // Footer padding depends on the padded style and on inline mode: for example inline
            // without padding gets 8dp above and below.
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
            // Pending open-url entries of the component are run after the list is built, with code
            // 25.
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
            // The loading footer is removed and re-added so it ends up after any other footer,
            // then taken away again if the last page is reached.
            if (lstView.getFooterViewsCount() > 0) {
                lstView.removeFooterView(footer);
            }
            if (lstView.getFooterViewsCount() == 0) {
                footer.setLayoutParams(loadMoreFooterparams);
                footerProgressBar.setVisibility(View.VISIBLE);
                lstView.addFooterView(footer);
            }
            lstView.setOnScrollListener(this);
            if (isLastReached()) {
                lstView.setOnScrollListener(null);
                if (lstView.getFooterViewsCount() > 0) {
                    lstView.removeFooterView(footer);
                }
            }
            // A report is empty when it has neither records nor groups; both empty branches show
            // the message and clear the adapter.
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
                // A grouped adapter is built only when both records and groups exist; otherwise
                // the old adapter stays.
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
            // State 6 inline: page results are merged, then the adapter is told about new groups
            // or a new record window.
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
                        if ((lstView.getAdapter() instanceof HeaderViewListAdapter) && ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter ) {
                            ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                            ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
                        }
                    }
                    else if (viewAdap instanceof MCRecordListAdapter) {
                        // In paging mode the adapter shows only the first
                        // individualFlowRecordsCount records. For example 20 of 35 loaded.
                        if(isPagingScrollEnabled){
                            List<ZCRecord> records = new ArrayList<>(zcRecords);
                            if(individualFlowRecordsCount < zcRecords.size()){
                                records = records.subList(0, individualFlowRecordsCount);
                            }
                            ((MCRecordListAdapter) viewAdap).setRecords(records);
                        }
                        viewAdap.notifyDataSetChanged();
                    }
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    if (isLastReached()) {
                        // No more pages: the footer goes; otherwise the load-more button replaces
                        // the spinner.
                        lstView.removeFooterView(footer);        
                    } else {
                        footerProgressBar.setVisibility(View.GONE);
                        footerLoadMoreLayout.setVisibility(View.VISIBLE);
                    }
                    enableActions();
                }
            } else {
                // The old count is taken before adding, so the sprite downloader fetches images
                // only for rows from that index on.
                int totalRecordscount = zcReport.getRecords().size();
                zcReport.addRecords(resultRecords);
                if(mcSpriteImageDownloader!=null) {
                    mcSpriteImageDownloader.downloadImagesIfRequired(totalRecordscount);
                }
                // Load-more failed with no network and no offline copy: the error footer replaces
                // the loading one, and paging stops until retry.
                if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) {                    
                    lstView.removeFooterView(footer);
                    LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // The error footer is added only when no footer is left, which keeps it from
                    // being added twice.
                    if (lstView.getFooterViewsCount() == 0) {                        
                        lstView.removeFooterView(footerErrMes);
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Retry puts back the loading footer, restores the scroll listener
                                // and runs state 6 again without the full-screen loader.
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
                    // Grouped adapters are rebuilt from the groups; flat adapters only need a
                    // redraw.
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

                // Load-more hides the loader; it is turned back on here for later tasks.
                ZCBaseUtil.setShowLoading(true);
            }
        } else if (state == 7) {
            // State 7 reloads after a filter-type change; the report may have turned grouped or
            // flat, so the matching list is chosen again.
            zcReport.addRecords(resultRecords);
            changeHeaderMenuVisibility(zcReport, display.getWidth());
            if (!zcReport.isGrouped() && zcReport.getGroupByColumns().size() <= 0) {
                fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
                lstView.setAdapter(null);
                lstView.setVisibility(View.VISIBLE);
                zcRecords = ZCViewUtil.getRecords(zcReport);
                viewAdap = getViewAdapter(false);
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
            // State 5 (reload records) builds a new adapter but does not call buildListView; the
            // caller is expected to attach it.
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
            // State 23 is like state 5 but first appends the fetched records.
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
            // State 13 custom action: the swipe menu of the record is closed before showing the
            // result.
            if (lstView != null) {
                lstView.vanishMenu(recordPosition);
            }
            if (response != null) {
                handleActionAfterExecutingZCAction(ZCActionType.CUSTOM_ACTION, response, false);
            }
        }
        else if(state == 4003){
            // The sections fetched in state 4003 are handed to the open-url helper, which switches
            // the current component.
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,mactivity,openUrlValueHolder);
        }        
        else if (state == 2999 || state == 3001 || state == 3002) {
            // The records are fetched again once the result's message is read.
            handleActionAfterExecutingZCAction(state == 2999 ? ZCActionType.BLUEPRINT_TRANSITION
                    : state == 3001 ? ZCActionType.APPROVE : ZCActionType.REJECT, response, true);
        }
        else if (state == 4) {
            handleActionAfterExecutingZCAction(ZCActionType.DUPLICATE, response, false);
            dismissActionProgressBar();
        }
        else if (state == 11) {
            // State 11 turns into a full reload (state 9): records are cleared and a new task is
            // started at once.
            state = 9;
            lstView.setVisibility(View.GONE);
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask(this);
            disableActions();
            viewTask.execute();
        }
        else if (state==12){
        // State 12 toggled push notifications; the message uses the new setting stored on the
        // report.
        String message;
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
            // State 22 tried to enable push; if the report still reports it disabled, a
            // cannot-enable message is shown instead.
            final String cannotBeEnalbedMessage=getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);
            if (zcReport.isNotificationEnabled()){
                String message=getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(mactivity,message, "");
                alertDialog.setCancelable(false);
                Button done = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a change goes through, the enable/disable menu entry is swapped to
                        // match.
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
            // State 21 mirrors state 22 for disabling.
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
            // State 1003 prepared a bulk edit. A SWITCH action edits one field in the form screen;
            // bulk edit and edit open the bulk edit screen, or a dialog on tablets. Results come
            // back with request code 7.
            ZCActionType type = action.getType();
            if (type != null && type == ZCActionType.SWITCH) {
                Intent intent = new Intent(mactivity,ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
                for (int i = 0; i < zcForm.getFields().size(); i++) {
                    // Only the first field whose name matches fieldLinkName is added as the bulk
                    // edit field.
                    if (fieldLinkName.equals(zcForm.getFields().get(i).getFieldName())) {
                        zcForm.addBulkEditField(zcForm.getFields().get(i));
                        break;
                    }
                }
                intent.putExtra("FORM_ENTRY_TYPE",4);
                startActivityForResult(intent,7);
            } else if (type != null && (type == ZCActionType.BULK_EDIT || type == ZCActionType.EDIT)) {
                if (type == ZCActionType.BULK_EDIT && ZOHOCreator.INSTANCE.isTablet(mactivity)) {
                    TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mactivity, this, action, ZCBaseUtil.getThemeColor(mactivity));
                } else {
                    Intent intent = new Intent(mactivity, ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass());
                    startActivityForResult(intent, 7);
                }
            }
        }
        else if (state == 1002) {
            // State 1002 runs a bulk action on the selected records; the sharing types are handled
            // on the device, the others were sent in doInBackground.
            ZCActionType type = action.getType();
            if (type != null && (type == ZCActionType.SEND_MAIL_TO ||  type == ZCActionType.SEND_MESSAGE_TO )) {
                zcReport.getActionsList();
                ZCAction zcAction = action;
                StringBuilder recipentName = new StringBuilder();
                // Collects non-empty display values of the action's fields from each record, each
                // followed by ", ". For example two emails give "a@x, b@x, ".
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
                    // The recipients are added to the mailto URI as-is, with no encoding.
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

                // Each record's content template is filled in and separated by a blank line.
                for(int j = 0;j < selectedRecords.size();++j) {
                    ZCRecord zcRecord = selectedRecords.get(j);
                    contentString.append(ZCViewUtil.changeContentString(mActivity, zcReport, zcRecord, zcAction.getContentString(), this) + "\n\n");
                }
                if (type == ZCActionType.SEND_AS_MAIL) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The HTML content is turned into plain text and then URI-encoded so it fits
                    // in the mailto body.
                    intent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + Uri.encode(Html.fromHtml(contentString.toString()).toString()) + "&to="));
                    try {
                        startActivity(Intent.createChooser(intent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail)+"..."));
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), Toast.LENGTH_SHORT).show();
                    }
                    reload();
                } else if (type == ZCActionType.SEND_AS_MESSAGE) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse("sms:"));
                    // setType is called after setData and clears the data, so this intent carries
                    // only the type and the sms_body extra.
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
                    Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    // The intent is tied to one fixed package; if that app is missing, the catch
                    // below shows a toast.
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

                    // The content is also written to a text file on share; it is added to the
                    // shared static download list next to any files already there.
                    MCDownloadFilesTemplateForSharing mcDownloadFilesTemplateForSharing = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(this.getContext().getApplicationContext()) + System.currentTimeMillis() + ".txt", contentString.toString(), null);
                    ZCViewUtil.urlAndLocalPathToStoreIt.add(mcDownloadFilesTemplateForSharing);

                    ArrayList<android.net.Uri> files = new ArrayList<android.net.Uri>();

                    // Every entry of the static list becomes a file URI under external storage, so
                    // files queued earlier are shared too.
                    for (int k = 0; k < ZCViewUtil.urlAndLocalPathToStoreIt.size(); k++) {
                        String path = ZCViewUtil.urlAndLocalPathToStoreIt.get(k).getLocalPathToStore();
                        File file = new File(Environment.getExternalStorageDirectory().toString(), path);
                        android.net.Uri uri = android.net.Uri.fromFile(file);
                        files.add(uri);
                    }

                    shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, files);
                    try {

                        final PackageManager pm = getContext().getPackageManager();
                        // The picker lists every app that accepts a multi-item send; the chosen
                        // index maps back to the same list.
                        final List<ResolveInfo> listOfApps = pm.queryIntentActivities(shareIntent, PackageManager.GET_META_DATA);
                        final List<HashMap<String, Drawable>> listOfAppsToDisplay = new ArrayList<HashMap<String, Drawable>>();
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
                                shareIntent.setPackage(appInfo.activityInfo.packageName);

                                // The picked app gets the package; the files are downloaded first
                                // and the share starts when the task ends.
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
                    // Copies the filled content to the clipboard under the label "label".
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", contentString.toString());
                    clipboard.setPrimaryClip(clip);
                    ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
                    reload();
                }
            }
            else if(type!=null && type == ZCActionType.EXPORT_SELECTED_RECORD && selectedRecords != null){
                // Export needs only record ids, collected in selection order.
                selectedRecordsID = new ArrayList<>();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    selectedRecordsID.add(selectedRecords.get(i).getRecordId());
                }
                ZCViewUtil.ExportRecords(selectedRecordsID,mActivity,this);
            }

            // Every 1002 outcome, including the sharing ones, goes through the shared result
            // handler, which may fetch the list again.
            handleActionAfterExecutingZCAction(type, response, true);
        }
        else if(state==17){
            // State 17 got the record count; the save-offline dialog shows it.
            getAlertDialogForSaveOffline(mactivity,this,zcReport,totalRecordsCountForDownload);
        }
        else if (state == 18) {
            // State 18 shows global search results in the flat list, with a loading footer when
            // the server says there are more.
            zcRecords = zcReport.getRecords();
            lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            lstView.setVisibility(View.VISIBLE);
            zcRecords = ZCViewUtil.getRecords(zcReport);
            viewAdap = getViewAdapter(false);
            lstView.setAdapter(viewAdap);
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
            // State 19 adds the next page of search results; when offline the error footer offers
            // a retry.
            zcReport.addRecords(resultRecords);
            if (isNetworkAvailable()) {
                viewAdap.notifyDataSetChanged();
                if (zcReport != null && !zcReport.isHasMoreElements()) {
                    lstView.setOnScrollListener(null);
                    lstView.removeFooterView(footer);
                }
            } else {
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
        // These steps run after every state: the search footer is updated, the refresh spinner
        // stops and the list accepts touches again.
        addZiaSearchButtonFooterButtonIfNeeded();
        swiperefreshview.setRefreshing(false);
        lstView.setEnabled(true);
    }


    // Repeats the first-load screen setup after a background refresh has put a fresh report on the
    // singleton.
    private void updateViewAfterReportRefresh() {
        this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        this.lstView.setIndividualViewFlow(isInlineView);
        this.lstView.setZCView(this.zcReport);
        if (this.zcReport != null && this.zcReport.getQuickViewOnTapRecordAction() != null && this.zcReport.getQuickViewOnLongPressRecordAction() != null && this.zcReport.getQuickViewOnTapRecordAction().getActions() != null && this.zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0 && this.zcReport.getQuickViewOnLongPressRecordAction() != null && this.zcReport.getQuickViewOnLongPressRecordAction().getActions().size() == 0 && this.lstView != null) {
            this.lstView.setDrawSelectorOnTop(false);
            // The row selector is replaced by a raw resource id when there are no quick-view
            // actions.
            this.lstView.setSelector(17170445);
        }
        LinearLayout fragmentContainer = (LinearLayout) this.mactivity.findViewById(R.id.fragment_container_view);
        if (this.zcReport == null || !this.zcReport.isPadding()) {
            if (fragmentContainer != null && !isInlineView) {
                fragmentContainer.setBackgroundColor(Color.WHITE);
            }
        } else if (fragmentContainer != null && !isInlineView) {
            fragmentContainer.setBackgroundColor(ContextCompat.getColor(this.mactivity, R.color.common_lghtgrey_bg));
        }
        this.noRecordstextView.setText(ZCViewUtil.getMessage(this.mactivity, this.zcReport, R.string.commonerror_norecords));
        // A refreshed report may now be a grid, so it is handed to the table fragment too.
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
        if (this.zcComponent.isReportComponent() && this.zcReport.isGrouped()) {
            this.fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
            this.lstView = (SwipeMenuListView) this.fragmentView.findViewById(R.id.groupbylistviewviewfragment);
            this.lstView.setAdapter(null);
            this.lstView.setVisibility(View.VISIBLE);
            this.zcGroups = this.zcReport.getGroups();
            this.viewAdap = getViewAdapter(true);
            if (this.zcRecords == null || this.zcRecords.size() != 0) {
                // The values 8 and 0 are View.GONE and View.VISIBLE.
                updateNoRecordsMsgVisibility(8);
            } else {
                updateNoRecordsMsgVisibility(0);
            }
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
        // The custom-filter dropdown is removed when there are no filters or the view is stored or
        // offline; inline views just drop the icon.
        if (this.zcReport == null || this.zcReport.getCustomFilters().size() <= 0 || this.isStoredView || this.zcReport.isShowingOfflineView()) {
            if (!isInlineView) {
                removeCustomFilterView(this.zcReport);
            } else {
                ((ZCCustomTextView) this.fragmentView.findViewById(R.id.individual_view_title_textview)).setCompoundDrawables(null, null, null, null);
            }
        } else {
            setCustomFilterView(this.zcReport);
        }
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
            this.noRecordsMsgContainer.setBackgroundColor(Color.WHITE);
        }
        buildListView();
    }

    // Runs when a task ends with an error: the refresh spinner and action progress are cleared and
    // actions re-enabled.
    public void onAsyncTaskFinished(int taskID, ZCException exception) {
        resetPullToRefreshAction();
        dismissActionProgressBar();
    }

    // Builds the adapter for the current data. Grouped data also fills the report's group position
    // map. Inline paging shows a copy of the first individualFlowRecordsCount records, for example
    // 10 of 35.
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
            List<ZCRecord> paginationRecords = new ArrayList<>(this.zcRecords);
            if (this.individualFlowRecordsCount < this.zcRecords.size()) {
                paginationRecords = paginationRecords.subList(0, this.individualFlowRecordsCount);
            }
            baseAdapter = new MCRecordListAdapter(this.mactivity, paginationRecords, this.zcReport, this, this.recordItemLayoutBuilder);
        }
        // A flat adapter cannot go on the grouped list, so the list is switched back to the flat
        // one here.
        if ((baseAdapter instanceof MCRecordListAdapter) && (this.lstView instanceof PinnedHeaderListView)) {
            this.fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
            this.lstView = (SwipeMenuListView) this.fragmentView.findViewById(R.id.listview);
            this.lstView.setAdapter(null);
            this.lstView.setVisibility(View.VISIBLE);
        }
        return baseAdapter;
    }

    // Puts this component and report back on the singleton before reloading, for returns from an
    // open-url.
    public void reloadComponent() {
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    // Full reload: bulk mode ends, records are cleared, the footer goes and state 9 fetches the
    // first page again.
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

    // The singleton's current component and view are shared with other screens, so they are set
    // back to this fragment's objects.
    public void restoreCurrentComponentForOpenUrl() {
        if (this.zcComponent != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(this.zcComponent);
        }
        if (this.zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(this.zcReport);
        }
    }

    // Closes the action progress dialog when it is showing.
    public void dismissActionProgressBar() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    // Overrides Fragment.getContext to return the cached activity, so it stays available after
    // detach and is null before onCreateView.
    public Context getContext() {
        return this.mactivity;
    }

    // Single-record actions send a list holding only recordId.
    private List<String> getRecordIdsForAction() {
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(this.recordId);
        return recordIdList;
    }

    // The task id and helper are ignored; the same state switch runs.
    public void doInBackground(int taskID, ZCAsyncTaskHelper taskHelper) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }


    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException{
        // The already-fetched flag is read once and cleared, so only the first run can skip the
        // fetch.
        boolean isViewFetchedInSetUpUi = isViewAlreadyFetched;
        isViewAlreadyFetched = false;
        ArrayList<BasicNameValuePair> customParams = null;
        // Criteria check: fetch the report again with the criteria params added
        if (state == 24) {
            // A pull-to-refresh on a live report uses state 24: the criteria parameters are added
            // and the load continues as state 1.
            state = 1;
            if(zcReport != null) {
                customParams = new ArrayList<>();
                ZOHOCreatorReportUtil.INSTANCE.addCriteriaParamsForRecordsFetch(zcReport, true, customParams);
            }
        }
        if (state == 1 || state == 1014) {
            System.currentTimeMillis();
            // Offline form reports keep the singleton's current view as the report.
            if (zcComponent.getOfflineFormLinkName() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            // The fetch runs unless the view was already fetched; state 1014 always fetches.
            if (!isViewFetchedInSetUpUi || state == 1014) {
                try {
                    // The fourth argument is true only for state 1014.
                    ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, -1, state == 1014, customParams);
                }catch (Exception e){
                    if (state == 1014){
                        // Retry once without the filter flag
                        ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, -1, false, customParams);
                        // The retry is treated as a plain first load.
                        state = 1;
                    }else{
                        throw e;
                    }
                }
            }
            // Inline views keep the dummy report; others adopt whatever the fetch put on the
            // singleton.
            if ((!(isInlineView)) && ZOHOCreator.INSTANCE.getCurrentView() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            // With no network, the offline form link name also becomes the base form, and the
            // record actions offered offline are added.
            if (zcComponent.getOfflineFormLinkName() != null && !(ZCBaseUtil.isNetworkAvailable(mactivity))) {
                if (zcReport != null) {
                    zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.addExtraRecordActionsForOffline();
                }
            }
            // When an offline table is known, the report is shown from it only without network;
            // with network it is marked as live.
            if (!(offlineSavedViewTableName == null || offlineSavedViewTableName.length() == 0) && zcReport != null) {
                zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
                if (!isInlineView) {
                    if (ZCBaseUtil.isNetworkAvailable(mactivity)) {
                        zcReport.setUserViewingOfflineView(false);
                        zcReport.setShowingOfflineView(false);
                        zcReport.setStoredInOffline(false);
                    } else {
                        zcReport.setStoredInOffline(true);
                        zcReport.setShowingOfflineView(true);
                    }
                }
            }

            // The row layout model is built during the background step, so onPostExecute only
            // binds rows.
            recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity, zcReport, 1);
            recordItemLayoutBuilder.buildLayoutModel();

            // Older downloaded copies of this view are looked up once per fragment; onPostExecute
            // then asks what to do with them.
            if (oldTableNamesList == null && zcReport != null && ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper().getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            }
            resetIndividualFlowRecordsCount();
        } else if (state == 6 && ((!isInlineView) || (isInlineView && (!isPagingScrollEnabled || isindividualFlowLoadMoreNeedApiFetch)))) {
            // Load more records
            resultRecords.clear();
            // Load-more reads the next page from the offline table when the view is stored
            // offline, or from the server when online. Without network and no offline copy it
            // returns with no new records.
            if (zcReport != null && zcReport.isStoredInOffline()) {
                resultRecords = zcReport.loadMore(false, false, zcComponent);
                ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
                return;
            }
            if (zcReport != null && isNetworkAvailable() && !zcReport.isStoredInOffline()) {
                resultRecords = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mactivity), isShowingCachedView, zcComponent);
                ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
                return;
            }
            return;
        } else if (state == 3) {
            // State 3 deletes the single chosen record, and only a successful delete reloads the
            // records.
            List<String> recordscodearr = getRecordIdsForAction();
            response = zcReport.deleteRecords(recordscodearr, ZCBaseUtil.isNetworkAvailable(mactivity));
            if (!(response.isError())) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 1007) {
            // Show the view stored offline
            zcComponent.setStoredInOffline(true);
            // State 1007 opens the stored offline copy from its table and marks both the component
            // and the report as showing offline.
            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
            if (!isViewFetchedInSetUpUi) {
                // The report is read from local storage (first argument false) unless the view was
                // already fetched.
                ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
            }
            if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            if (zcComponent.getOfflineFormLinkName() != null && !(ZCBaseUtil.isNetworkAvailable(mactivity))) {
                zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.addExtraRecordActionsForOffline();
            }
            recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity, zcReport, 1);
            recordItemLayoutBuilder.buildLayoutModel();
            zcReport.setStoredInOffline(true);
            zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
            zcReport.setUserViewingOfflineView(true);
            zcReport.setShowingOfflineView(true);
            // State becomes 1 so onPostExecute runs the first-load branch for the offline copy.
            state = 1;
            try {
                // Pauses the background step for 500 ms after loading the offline copy.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        } else if (state == 13) {
            List<String> recordscodearr = getRecordIdsForAction();
            // State 13 runs a custom action on the chosen record; records reload only when it
            // succeeds.
            response = zcReport.customAction(customActionId, recordscodearr, customActionLinkName);
            if (response != null) {
                if (!(response.isError())) {
                    zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                    resetIndividualFlowRecordsCount();
                }
            }
        } else if (state == 4) {
            List<String> recordscodearr = getRecordIdsForAction();
            // State 4 duplicates the chosen record and reloads on success.
            response = zcReport.duplicateRecords(recordscodearr);
            if (!(response.isError())) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 5) {
            if (zcReport != null) {
                // State 5 reloads the records in place; onPostExecute then builds a new adapter.
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 9 || state == 7 || state == 10 || state == 23) {
            // States 9, 7, 10 and 23 fetch the first page again, from the server for live views or
            // from the offline table otherwise.
            if (!isStoredView && !(zcReport != null && zcReport.isShowingOfflineView())) {
                if (zcReport != null) {
                    resultRecords = zcReport.getReloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                }
            } else {
                zcReport.setStoredInOffline(true);
                resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
            }
            resetIndividualFlowRecordsCount();
            // A null page is turned into an error so the task's failure path shows it.
            if (resultRecords == null) {
                throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
            }
        } else if (state == 12) {
            // Toggle push notifications for this report
            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            // State 12 flips the report's push setting on the server and stores the new value on
            // the report.
            reportArray.add(zcComponent);
            if (!(zcReport.isNotificationEnabled())) {
                ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
                zcReport.setNotificationEnabled(true);
            } else {
                ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
                zcReport.setNotificationEnabled(false);
            }
        } else if (state == 22) {
            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            reportArray.add(zcComponent);
            // State 22 always enables push and logs an analytics event.
            ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
            zcReport.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                // Without the V2 API, the section list cache file is deleted and fetched again,
                // then stored with hidden and empty sections removed.
                if (!(ZOHOCreator.INSTANCE.isV2API())) {
                    String strCurrentUserName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                    String strCurrentAppLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                    ZCFileUtil.INSTANCE.deleteSectionListMetaFile(strCurrentUserName, strCurrentAppLinkName);
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                    ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
                }
            }
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);
        } else if (state == 21) {

            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            reportArray.add(zcComponent);
            // State 21 always disables push and refreshes the section list the same way.
            ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
            zcReport.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                if (!(ZOHOCreator.INSTANCE.isV2API())) {
                    String strCurrentUserName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                    String strCurrentAppLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                    ZCFileUtil.INSTANCE.deleteSectionListMetaFile(strCurrentUserName, strCurrentAppLinkName);
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                    ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
                }
            }

        } else if (state == 8) {
            // Find this report among the application's sections and make it the current component
            ZCFileUtil.INSTANCE.deleteSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
            // State 8 fetches the application's sections again and takes the first report whose
            // name equals this component's name; the labelled break leaves both loops at the first
            // match.
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            sectionLoop:
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getType().equals(ZCComponentType.REPORT) && component.getComponentName().equals(componentName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        break sectionLoop;
                    }
                }
            }
        } else if (state == 4003) {
            // State 4003 fetches the sections of the open-url target app when both owner and link
            // name are given; missing components may be added.
            if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
                zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mactivity));
                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
            }

        } else if (state == 1003) {
            // State 1003 stores the selected records and builds the bulk edit form for them.
            ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
            ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
        } else if (state == 1002) {

            // State 1002 sends delete, duplicate or custom actions for all selected record ids.
            // Other types make no server call, so response stays null.
            response = null;
            List<String> recordscodearr = new ArrayList<String>();
            for (int i = 0; i < selectedRecords.size(); i++) {
                recordscodearr.add(selectedRecords.get(i).getRecordId());
            }

            if (action != null && action.getType() == ZCActionType.DELETE && zcReport != null) {
                response = zcReport.deleteRecords(recordscodearr, ZCBaseUtil.isNetworkAvailable(getContext()));
            } else if (action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null) {
                response = zcReport.duplicateRecords(recordscodearr);
            } else if (action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null) {
                response = zcReport.customAction(customActionId, recordscodearr, customActionLinkName);
                // After a custom action the section list is fetched when the singleton has none.
                if (ZOHOCreator.INSTANCE.getCurrentSectionList() == null) {
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                }
            }
        } else if (state == 2999) {
            // State 2999 runs a blueprint transition on the record.
            response = ZOHOCreatorReportUtil.INSTANCE.executeBlueprintTransition(zcReport, blueprintId, transitionId, recordId);
        } else if (state == 3001 || state == 3002) {
            // States 3001 and 3002 approve or reject the record, with an empty comment.
            response = ZOHOCreator.approvalActionOnRecord(zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getBaseFormLinkName(),
                    recordId, state == 3001 ? "approve" : "reject", "");
        } else if (state == 17) {
            if (zcReport != null) {
                // State 17 counts the report's records before the save-offline dialog.
                totalRecordsCountForDownload = ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcReport, false);
            }
        } else if (state == 19) {
            // State 19 gets the next page of search results when online.
            if (!(isNetworkAvailable())) {
                return;
            }
            resultRecords.clear();
            resultRecords = zcReport.loadMoreGlobalSearchResult();
        }

        // After most states the model objects are stored for the notification flow; the load-more
        // returns above store them themselves.
        ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
    }


	
	@SuppressLint("NewApi")
	private void buildListView() {
		// Inline lists are not focusable, so they do not take focus from the page that holds them.
		if(isInlineView) {
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);
		if(zcReport != null && zcReport.isGrouped()) {
			if(zcGroups != null && !zcGroups.isEmpty()) {
				updateNoRecordsMsgVisibility(View.GONE);
				// The footer is removed and added again so it stays the last footer, with
				// load-more sizing.
				if(lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
				if(!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			}else {
				// An empty grouped report hides the overflow menu, drops the adapter and the
				// footer of inline lists.
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				lstView.setAdapter(null);
				updateNoRecordsMsgVisibility(View.VISIBLE);
				if(isInlineView && lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
		}else {
			if(zcRecords != null && !zcRecords.isEmpty()) {
				updateNoRecordsMsgVisibility(View.GONE);
				if(lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
				if(!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			}else {
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				// For reload states 9 and 7 the adapter is kept and only the no-records text is
				// shown.
				if(state != 9 && state != 7) {
					lstView.setAdapter(null);
					updateNoRecordsMsgVisibility(View.VISIBLE);
					if(layoutButton != null) {
						layoutButton.setVisibility(View.VISIBLE);
					}
				}else {
					fragmentView.findViewById(R.id.textview_to_display_no_records_available).setVisibility(View.VISIBLE);
				}
				if(isInlineView && lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
		}
		// The dummy header is removed and added again, so repeated rebuilds never stack headers.
		if(lstView.getHeaderViewsCount() > 0) {
			lstView.removeHeaderView(dummyHeaderView);
		}
		lstView.addHeaderView(dummyHeaderView);
		
		lstView.setZCView(zcReport);
		// setAdapter is called after the header is added.
		lstView.setAdapter(viewAdap);
		ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
		// The scroll listener, which also drives paging, is set only when the adapter has rows.
		if(viewAdap != null && viewAdap.getCount() > 0) {
			lstView.setOnScrollListener(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// The screen closes when the fragment is detached or when an open-url handled the result
		// in the same popup.
		if(getActivity() == null || ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, intent)) {
			mactivity.finish();
			return;
		}
		
		if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), intent)) {
			return;
		}
		
		if(ZCBaseUtil.isScriptRefreshActionInPopupWindow(mactivity,this,intent,resultCode,requestCode)) {
			return;
		}
		
		// For offline form reports, this component and view are put back on the singleton; the
		// method stops here unless an adapter exists and the view is offline.
		if(zcReport != null && zcReport.getOfflineFormLinkName() != null) {
			if(!zcComponent.equals(ZOHOCreator.INSTANCE.getCurrentComponent())) {
				ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
			}
			
			if(viewAdap == null || !zcReport.isShowingOfflineView()) {
				return;
			}
			
		}
		// Request 9341 is left to the base class.
		if(requestCode == 9341) {
		    super.onActivityResult(requestCode, resultCode, intent);
		    return;
		}
		else if((zcReport != null) && ((requestCode == 7) && (resultCode == 0))) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		else {
			
			
			// A print result may ask to open a URL in a new window.
			if (intent != null && intent.hasExtra("PRINT_OPEN_URL")) {
				String urlToOpen=intent.getStringExtra("PRINT_OPEN_URL");
				storeCurrentComponentForOpenUrl();
				ZCBaseUtil.openUrl(urlToOpen, mactivity, zohoUser,
						"New window", "", 21, false, null, false, this, null, false);
				return;
			}
			// A record screen may ask this screen to open its intent and close.
			if(resultCode == -1 && requestCode == 10 && intent != null) {
				boolean isOpenUrlAndFinish = intent.getBooleanExtra("OPENURL_AND_FINISH_THIS", false);
				if(isOpenUrlAndFinish) {
					mactivity.startActivity(intent);
					mactivity.finish();
					return;
				}
			}
			
			restoreCurrentComponentForOpenUrl();
			
			// Code 104 returns from the draw-over-apps permission screen; when granted, state 17
			// counts records for saving offline.
			if(requestCode == 104){
				if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity,this,1,104,false)){
					ZCAsyncTask task = new ZCAsyncTask(this);
					ZCBaseUtil.setLoaderType(999); 
					ZCBaseUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
					state = 17;
					task.execute();
				}
				return;
			}
			// A script refresh inside a popup closes the popup and passes the refresh flag to its
			// caller.
			if(resultCode == -1 && isOpenedAsPopup && intent != null) {
				
				if(intent.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
					Intent data = new Intent();
					data.putExtra("IS_SCRIPT_REFRESH", true);
					mactivity.setResult(-1, data);
					mactivity.finish();
					return;
				}
			}
			
			// When opened from an HTML view, a script URL from the child is passed back to the
			// caller and this screen closes.
			if(intent !=null && mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && intent.hasExtra("script_openurl") && (!intent.getStringExtra("script_openurl").isEmpty())) {
				
				Intent data = new Intent();
				data.putExtra("script_openurl", intent.getStringExtra("script_openurl"));
				mactivity.setResult(-1, data);
				mactivity.finish();
				return;
			}
			
			if(zcReport != null) {
				
				// Returning from a URL action runs any pending related-element refresh and makes
				// this component current again.
				if(requestCode == 21 || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) { //if back from a URL action, set this Component as ZOHOCreator's current Component again.
					executePendingRelatedElementRefreshIfAny();
					if (zcComponent != null) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
					}
				}
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
				// Code 18 returns from a record screen: rows redraw, and the swipe menu closes 200
				// ms later when requested.
				if (requestCode == 18) {
					if (resultCode == -1) {
						(viewAdap).notifyDataSetChanged();
						if (ZCViewUtil.doCloseMenu) {
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// The list position is recordPosition plus one for the dummy
									// header.
									lstView.smoothCloseMenu(recordPosition+1);
									ZCViewUtil.doCloseMenu = false;
								}
								
							}, 200);
						}
					}
				}
				else if(resultCode==-1 && requestCode == 14) {
					// Code 14 with success reloads with state 7, which picks the flat or grouped
					// list again.
					state = 7;
					zcReport.clearRecords();
					viewTask = new ZCAsyncTask(this);
					disableActions();
					viewTask.execute();
				}
				else if(resultCode==-1 && requestCode == 22) {		
					// Code 22 with success reloads with state 9.
					state = 9;
					zcReport.clearRecords();
					(viewAdap).notifyDataSetChanged();
					viewTask = new ZCAsyncTask(this);
					disableActions();
					viewTask.execute();
				}
				else if(resultCode==-1 && requestCode == 10) {
					refreshRelatedElementsIfAvailableInPage();
					zcRecords = ZCViewUtil.getRecords(zcReport);
					ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
					if(zcRecords.isEmpty()) {
						buildListView();
						enableActions();
					}else {
						if((viewAdap) instanceof MCGroupByArrayAdapter) {
							viewAdap = getViewAdapter(true);
							lstView.setAdapter(viewAdap);
						}else {
							(viewAdap).notifyDataSetChanged();
							// When the last page was reached, the end footer is put back only if
							// the list is scrolled down.
							if((!isInlineView || !isPagingScrollEnabled) && lstView.getFooterViewsCount()>0) {
								lstView.removeFooterView(footer);
								if(!lstView.isFooterAdded(footer)) {
								if (isLastReached()) {
									if(lstView.getFirstVisiblePosition()>0) {
										footer.setLayoutParams(lastFooterparams);
										footerProgressBar.setVisibility(View.GONE);
										footerLoadMoreLayout.setVisibility(View.GONE);
									lstView.addFooterView(footer);
								}
							}
							}
							}else if (isInlineView) {
								// Inline clamp: the shown count cannot exceed the loaded records.
								// For example 20 shown with 18 records becomes 18, and subList(0,
								// 18) is used.
								if(individualFlowRecordsCount>zcRecords.size()) {
									individualFlowRecordsCount = zcRecords.size();
								}
								List<ZCRecord> temp = new ArrayList<>(zcRecords);
								List<ZCRecord> newRecordList = temp.subList(0,individualFlowRecordsCount);
								((MCRecordListAdapter)viewAdap).setRecords(newRecordList);
								(viewAdap).notifyDataSetChanged();
								if (isLastReached()) {
									lstView.removeFooterView(footer);
								}else {
									if (lstView.getFooterViewsCount() == 0) {
										lstView.addFooterView(footer);
									}
								}
							}
						}
					}
				} else if (!isInlineView && resultCode == 0 && ((requestCode == 14) || (requestCode == 13) || 
				            (requestCode == 11) || (requestCode == 12) || 
				            (requestCode == 15) || (requestCode == 16) || (requestCode == 10))) {
				    
				    // Refresh only when resultCode = 0 & only for the above mentioned requestCodes.
				    boolean isError = false;
				    // A cancelled edit, add or view leaves the list as it is, except for the
				    // refetch below.
				    zcRecords = ZCViewUtil.getRecords(zcReport);
				    if(intent != null){
				        isError = intent.getBooleanExtra("IS_ERROR_OCCURED", false);
				        // If the child screen hit an error and the report is empty, state 7
				        // fetches the first page again.
				        if(isError && zcRecords.isEmpty()){
				            state = 7;
				            (viewAdap).notifyDataSetChanged();
				            viewTask = new ZCAsyncTask(this);
				            disableActions();
				            viewTask.execute();
				            return;
				        }
				    }
				    if(zcRecords.isEmpty()) {
				        buildListView();
				    }
				    (viewAdap).notifyDataSetChanged();
				    lstView.setOnScrollListener(this);
				}
				else if(requestCode == 17) {
					// Code 17 returns from a print or bulk screen and leaves bulk mode.
					changeBulkActionScreenToNormalScreen();
				}	
				else if (requestCode == 21) {
					if(zcComponent != null) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
						ZOHOCreator.INSTANCE.setCurrentView(zcReport);
					}
					// Code 21 reloads unless the extras say the open-url was cancelled; a missing
					// intent reloads too.
					boolean isShouldReload = false;
					if(intent != null) {
						isShouldReload = !intent.getBooleanExtra("isCancelledOpenUrl", false);
					}else {
						isShouldReload = true;
					}
					if(isShouldReload) {
						reload();
					}
					
				}
				else if(resultCode == -1 && requestCode != 333) {
					if(requestCode == 7 || requestCode == 15){
						refreshRelatedElementsIfAvailableInPage();
					}
					if (zcReport != null && requestCode == 7 && resultCode == -1) {
						zcReport.setBulkActionScreen(false, null);
						onBulkActionModeChange(false, false);
						
					}
					if (layoutButton != null) {
						layoutButton.setVisibility(View.GONE);
					}
					state = 9;
					zcReport.clearRecords();
					(viewAdap).notifyDataSetChanged();
					viewTask = new ZCAsyncTask(this);
					disableActions();
					viewTask.execute();
				}	
			}
		}
	
	}
	
	// Disables the menu, then either hides the footer menu or greys it out. During a refresh
	// (loader 1000) or load-more (state 6) it only disables the footer so it stays visible.
	public void disableActions() {
		menuEnableState = false;
		mactivity.invalidateOptionsMenu();
		if(ZCBaseUtil.getLoaderType() != 1000 && state != 6) {
			// The footer is kept for state 19 and loader 999.
			if(state != 19 && ZCBaseUtil.getLoaderType() != 999) {
				footerMenuLayout.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
			}
		}else {
			if(footerMenuLayout != null) {
				setEnabledPropertyForView(footerMenuLayout,false);
			}
		}
	}
	
	// Sets enabled on the view and, for groups, on every child down the tree.
	private void setEnabledPropertyForView(View v, boolean status) {
		
		if(v == null) {
			return;
		}
		if(v instanceof ViewGroup) {
			v.setEnabled(status);
			ViewGroup vg = (ViewGroup)v;
			int count = vg.getChildCount();
			for(int i=0; i<count; i++) {
				setEnabledPropertyForView(vg.getChildAt(i),status);
			}
		}else {
			v.setEnabled(status);
		}
	}
	
	// Re-enables the menu and footer. For normal loads, the footer shows only when there are
	// records and the screen is not inline, from a map or an integration form.
	private void enableActions() {
		menuEnableState = true;
		mactivity.invalidateOptionsMenu();
		if(ZCBaseUtil.getLoaderType() != 1000 && state != 6) {
			if(state != 19) {
				if (footerMenuLayout != null) {
					if(!footerMenuLayout.isEnabled()) {
						setEnabledPropertyForView(footerMenuLayout,true);
					}
				}
				
				// With no records and no search, filter, grouping or sort, the footer menu and its
				// shadow are hidden.
				if(isNoRecordsAvailable()) {
					footerMenuLayout.setVisibility(View.GONE);
					shadowView.setVisibility(View.GONE);
					return;
				}
				if(!isInlineView && !isFromMap && !zcReport.isIntegrationForm()) {
					footerMenuLayout.setVisibility(View.VISIBLE);
					shadowView.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			if(footerMenuLayout != null) {
				setEnabledPropertyForView(footerMenuLayout,true);
			}
		}
	}
	
	// Id of the layout the base class uses as loading indicator.
	public void setProgressBarId(int id) {
		progressBarId = id;
	}
	
	@Override
	public int getProgressBarId() {
		return progressBarId;
		
	}
	
	// Id of the layout shown when loading fails, as used by showReloadPage.
	public void setReloadPageId(int id) {
		reloadPageId = id;
	}
	
	@Override
	public int getReloadPageId() {
		return reloadPageId;
		
	}
	
	// Fades the back-to-top button over 500 ms. At the end it hides it if the list is at the top,
	// or keeps it when the last page is reached.
	private void fadeOutAndHideImage(final FrameLayout img) {
		if(img.getVisibility()==View.VISIBLE) {
	    Animation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setDuration(500);

	    fadeOut.setAnimationListener(new Animation.AnimationListener() {

	        public void onAnimationEnd(Animation animation) {
	        	if(lstView.getScrollY()==0) {
	            img.setVisibility(View.GONE);
	        	}else {
	        		if(isLastReached()) {
	        			img.setVisibility(View.VISIBLE);
	        		}
	        	}
	        		
	        }

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
	    });
	    img.startAnimation(fadeOut);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==0) {
			isSmoothScrollToTop = false;
		}
		
		if (scrollState != 0) {
			lstView.setScrollDetected(true);
		}
		if (scrollState == 2) {
			isScrolling = true;
		}
		else {
			isScrolling = false;
		}
	}


	@TargetApi(12)
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Inline paging counts only shown records plus header and footer. For example 20 records,
		// one header and one footer give 22.
		if (isInlineView && isPagingScrollEnabled) {
			totalItemCount = individualFlowRecordsCount;
			if(lstView.getHeaderViewsCount() > 0){
				totalItemCount = totalItemCount + 1;
			}
			if(lstView.getFooterViewsCount() > 0){
				totalItemCount = totalItemCount + 1;
			}
		}
		long now;
		// Speed is measured only when the first visible row changed and no back-to-top scroll is
		// running.
		if(!isSmoothScrollToTop && previousFirstVisibleItem != firstVisibleItem){
			 // Speed example: 3 rows in 150 ms gives 3 / 150 * 1000 = 20 rows per second; with 10
			 // visible rows absSpeed is 2, so rows keep updating.
			 now = System.currentTimeMillis();
			 //time between this and last scroll event 
			 long timeToScrollOneElement = now - previousEventTime;
			// items scrolled per second
			 speed = ((double) (long) Math.abs(previousFirstVisibleItem - firstVisibleItem) / timeToScrollOneElement) * 1000;
			
			// scroll speed relative to the number of visible items
			 absSpeed = speed / visibleItemCount;
			if (viewAdap != null) {
				if (viewAdap instanceof MCRecordListAdapter) {
					// Row updates pause only in the middle of the list, away from both ends. For
					// example with 10 visible and 200 rows: first visible from 15 to below 175.
					if (firstVisibleItem >= visibleItemCount + 5 && firstVisibleItem < totalItemCount - ((visibleItemCount * 2) + 5)) {
						if (absSpeed > 5) {
							((MCRecordListAdapter) viewAdap).setUpdateListItems(false);
						} else {
							((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
						}
					} else {
						((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
					}
				} else if (viewAdap instanceof MCGroupByArrayAdapter) {
					if (firstVisibleItem >= visibleItemCount + 5 && firstVisibleItem < totalItemCount - ((visibleItemCount * 2) + 5)) {
						if (absSpeed > 5) {
							((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(false);
						} else {
							((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
						}
					} else {
						((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
					}
				}
			
			
			}
			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = now;
		}
		// When the last shown index equals totalItemCount, the bottom is visible and the next page
		// can be requested.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if (!isInlineView) {
			// Back-to-top shows when the list is scrolled down and the last child is not a footer,
			// or when the end of the last page is visible.
			if ((firstVisibleItem > 0 && lstView.getChildCount() > 1) && ((lstView.getFooterViewsCount() == 0 || (view.getChildAt(visibleItemCount - 1) != footer && view.getChildAt(visibleItemCount - 1) != footerErrMes)) || (lastInScreen == totalItemCount && totalItemCount > 0 && isLastReached()))) {
				if (backToTopLayout.getVisibility() == View.GONE && !isInlineView) {
					backToTopLayout.setVisibility(View.VISIBLE);
				}
			} else if (firstVisibleItem == 0 && totalItemCount > 1 && lstView.getVisibility() == View.VISIBLE) {
				fadeOutAndHideImage(backToTopLayout);
			} else {
				backToTopLayout.setVisibility(View.GONE);
			}
		}
		if(swiperefreshview != null && !swiperefreshview.isRefreshing()){
			// Paging starts only when not refreshing, not right after a back press, and with no
			// task running, so one scroll never starts two fetches.
			if (lastInScreen == totalItemCount && !isOnBackPressed && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
				if (!isLastReached() && !isInlineView) {
					if (backToTopLayout.getVisibility() != View.GONE ) {
						backToTopLayout.setVisibility(View.GONE);
					}
					if(lstView.getFooterViewsCount() == 0){
						footer.setLayoutParams(loadMoreFooterparams);
						footerProgressBar.setVisibility(View.VISIBLE);
						lstView.addFooterView(footer);
					}
					if (zcReport != null && zcReport.isGlobalSearchResultView()) {
						state = 19;
					} else {
						state = 6;
						disableActions();
					}
					viewTask = new ZCAsyncTask(this);
					ZCBaseUtil.setShowLoading(false);
					// setShowCrouton is an empty method here.
					setShowCrouton(true);
					viewTask.execute();
				} else if (isInlineView) {
					if (!isLastReached()) {
						if (backToTopLayout.getVisibility() != View.GONE ) {
							backToTopLayout.setVisibility(View.GONE);
						}
						// Inline without paging fetches at once; with paging the load-more button
						// is shown instead.
						if(!isPagingScrollEnabled){
							footerLoadMoreLayout.setVisibility(View.GONE);
							footerProgressBar.setVisibility(View.VISIBLE);
							runAsyncTaskInState(6);
							disableActions();
						} else {
							footerLoadMoreLayout.setVisibility(View.VISIBLE);
							footerProgressBar.setVisibility(View.GONE);
						}
						if(lstView.getFooterViewsCount() == 0){
							lstView.addFooterView(footer);
						}
					} else if (lstView.getFooterViewsCount() > 0) {
						lstView.removeFooterView(footer);
					}
				} else {
					// At the last page the loading footer is replaced by the 44dp end footer, or
					// the end footer is added when missing.
					if (isLastReached() && firstVisibleItem != 0 && ((footerProgressBar.getVisibility() == View.VISIBLE) || (footerLoadMoreLayout.getVisibility() == View.VISIBLE) || !lstView.isFooterAdded(footer))) {
						if((lstView.getFooterViewsCount() > 0) && (footerProgressBar.getVisibility() == View.VISIBLE  || footerLoadMoreLayout.getVisibility() == View.VISIBLE)){
							lstView.removeFooterView(footer);
							footer.setLayoutParams(lastFooterparams);
							footerProgressBar.setVisibility(View.GONE);
							footerLoadMoreLayout.setVisibility(View.GONE);
							lstView.addFooterView(footer);
						} else if(!lstView.isFooterAdded(footer)){
							footer.setLayoutParams(lastFooterparams);
							footerProgressBar.setVisibility(View.GONE);
							footerLoadMoreLayout.setVisibility(View.GONE);
							lstView.addFooterView(footer);
						}
					} 
				}
			}
		} else{
			// While refreshing, inline footers still switch between spinner and load-more button.
			if (!isLastReached() && isInlineView) {
				if (backToTopLayout.getVisibility() != View.GONE ) {
					backToTopLayout.setVisibility(View.GONE);
				}
				if(!isPagingScrollEnabled){
					if (state == 6 && viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
						footerLoadMoreLayout.setVisibility(View.GONE);
						footerProgressBar.setVisibility(View.VISIBLE);
					} else {
						footerLoadMoreLayout.setVisibility(View.VISIBLE);
						footerProgressBar.setVisibility(View.GONE);
					}
				} else {
					footerLoadMoreLayout.setVisibility(View.GONE);
					footerProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		// Pull-to-refresh is enabled only when the first row is at position 0 and its top edge is
		// not above the list.
		if (view.getFirstVisiblePosition() == 0 && zcReport != null && !zcReport.isGlobalSearchResultView()) {
				int topPosition = 0;
				if (view != null && view.getChildCount() != 0) {
					View topChild = view.getChildAt(0);
					topPosition = topChild.getTop();
				}
				if (lstView.isAllowPullToRefresh() && !zcReport.isBulkActionScreen() && !isInlineView && !isFromMap) {
					swiperefreshview.setEnabled(topPosition >= 0);
					lstView.setCanSwipeRefreshLayoutEnable(topPosition < 0 ? false : true);
				} else {
					swiperefreshview.setEnabled(false);
					lstView.setCanSwipeRefreshLayoutEnable(false);
				}
			
		} else {
			swiperefreshview.setEnabled(false);
			lstView.setCanSwipeRefreshLayoutEnable(false);
		}
		// The back press flag blocks one load-more and is then cleared.
		if (isOnBackPressed) {
			isOnBackPressed = false;
		}
	}
	
	// Checks the active network through ConnectivityManager; no active network counts as offline.
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	// Builds the custom-filter dropdown. Order 0 shows the whole report, order n the filter at
	// index n-1. Picking one clears the records and reloads with state 10.
	private void setCustomFilterView(final ZCReport zcReport) {
		float density = getContext().getResources().getDisplayMetrics().density;
		Display displays = mactivity.getWindowManager().getDefaultDisplay();
		int width = displays.getWidth();
		final List<String> customFiltersToBeAdded = new ArrayList<String>();
		customFiltersToBeAdded.add(zcReport.getComponentName());
		final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
		for (int i = 0; i < zcCustomFilters.size(); i++) {   
			customFiltersToBeAdded.add(zcCustomFilters.get(i).getName());
		}
		final ZCCustomTextView titleView;
		final View anchorView;
		// Inline views put the dropdown on their own title; full screens anchor it to a spare view
		// in the toolbar.
		if (isInlineView) {
			titleView =  (ZCCustomTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
			setDropDownIconToCustomFilter(titleView);
			anchorView = titleView;
		} else {
			titleView =  (ZCCustomTextView) mactivity.findViewById(R.id.actionBarTitle);
			setTitleView(100);
			anchorView = mactivity.findViewById(R.id.dummyview_for_popup_location);
			mactivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
		}
		CustomTypefaceSpan type = new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), ZCViewUtil.getTypefaceManager().getTypeface(getContext(), ZCCustomTextStyle.NORMAL));
		// Every entry uses the same id 0, so the click handler tells entries apart by order.
		final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(zcReport.getComponentName());
		spannableString.setSpan(type, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		popupMenu.getMenu().add(0, 0, 0, spannableString);
		for (int i = 0; i < zcCustomFilters.size(); i++) {
			SpannableStringBuilder spannableString1 = new SpannableStringBuilder(zcCustomFilters.get(i).getName());
			spannableString1.setSpan(type, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			popupMenu.getMenu().add(0, 0, (i + 1), spannableString1);
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
				titleString = menuItem.getTitle().toString();
				titleView.setText(menuItem.getTitle().toString());
				// order 0 is the report itself, the rest map to the custom filters
				if (menuItem.getOrder() == 0) {
					zcReport.setSelectedCustomFilter(null);
				} else {
					// For example, order 2 picks zcCustomFilters.get(1), the second filter.
					ZCCustomFilter zcCustomFilter = zcCustomFilters.get(menuItem.getOrder() - 1);
					zcReport.setSelectedCustomFilter(zcCustomFilter);
				}
				actionsFlag = 1;
				// actionsFlag was just set to 1, so this block always runs.
				if (actionsFlag != 0) {
					state = 10;
					zcReport.clearRecords();
					viewAdap.notifyDataSetChanged();
					disableActions();
					viewTask = new ZCAsyncTask(ListReportFragment.this);
					viewTask.execute();
				}
				// Returning false lets the popup menu carry on with its default handling.
				return false;
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// The dropdown does not open while a task is running.
				if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				popupMenu.show();
			}
		});
		if (!isInlineView && mactivity.findViewById(R.id.tool_bar_custom_layout) != null) {
			mactivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
						return;
					}
					popupMenu.show();
				}
			});
		}
	}


	@Override
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			if (key != null && bitmap != null)
				mMemoryCache.put(key, bitmap);
		}
	}

	@Override
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	
	// Maps names to states: "LINK_NAME_ERROR" to 8, "OPENURL" to 4003, "LOAD" to 1. Any other name
	// leaves the state unchanged.
	public void setState(String state) {
		if(state.equals("LINK_NAME_ERROR")) this.state = 8;
		if(state.equals("OPENURL")) this.state = 4003;
		if(state.equals("LOAD")) this.state = 1;
	}
	public void setState(int state){
		this.state = state;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (viewTask != null) {
			viewTask.cancel(true);
		}
		if(snackbar != null && snackbar.isShown()){
			snackbar.dismiss();
		}
		ZCBaseDelegate.getHelper(ApplicationUIHelper.class).unRegisterOfflineServiceCallback(this);
	}
	
	@Override
	public void onResume() {
		if (getActivity() == null) {
			mactivity.finish();
			return;
		}
		super.onResume();
		mactivity = (ZCBaseActivity) getActivity();
		// A print started from this list ends bulk mode on return.
		if(ZCViewUtil.isPrintFromViewFragment){
			changeBulkActionScreenToNormalScreen();
			ZCViewUtil.isPrintFromViewFragment = false;
		}
		if (ZCViewUtil.doCloseMenu) {
			if (lstView != null && recordPosition != -1) {
				lstView.smoothCloseMenu(recordPosition);
			}
			ZCViewUtil.doCloseMenu = false;
		}
		if(zcReport != null){
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}
		// A pending reload after print runs here.
		if(getRefreshAfterPrint()){
			setRefreshAfterPrint(false);
			reload();
		}
	}

	@Override
	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}

	@Override
	public void changeBulkActionScreenToNormalScreen() {
		if (zcReport != null && zcReport.isBulkActionScreen()) {
			ZCViewUtil.isBulkActionToRecordListing = true;
			if(zcReport != null) {
				zcReport.setBulkActionScreen(false, null);
				onBulkActionModeChange(false, true);
			}
			if(footerMenuLayout != null){
				setEnabledPropertyForView(footerMenuLayout, true);
			}
			mactivity.invalidateOptionsMenu();
			zcRecords = ZCViewUtil.getRecords(zcReport);
			if(zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && zcGroups.isEmpty()) {
				viewAdap = getViewAdapter(false);
			} else if(zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && !zcGroups.isEmpty()) {
				viewAdap = getViewAdapter(true);
			}
			lstView.setRunAnimationForMultiselect(true);
			
			lstView.setAdapter(viewAdap);
			lstView.post(new Runnable() {
				@Override
				public void run() {
					lstView.setRunAnimationForMultiselect(false);
				}
			});
		}
	}
	
	@Override
	public boolean interceptBackPressed() {
		return interceptBackPressed(null);
	}


	
	// Back press first leaves bulk mode. Otherwise it closes the given drawer, then the right
	// drawer, or finishes the screen. It always returns true, so the press is consumed.
	public boolean interceptBackPressed(final DrawerLayout mSlideHolder){
		if((zcReport != null) && (zcReport.isBulkActionScreen())){
			ZCViewUtil.isBulkActionToRecordListing=true;
			if(zcReport != null){
				zcReport.setBulkActionScreen(false,null);
				onBulkActionModeChange(false,true);
			}
			if(footerMenuLayout != null){
				changeHeaderMenuVisibility(zcReport,display.getWidth());
				setEnabledPropertyForView(footerMenuLayout,true);
			}
            mactivity.invalidateOptionsMenu();
			zcRecords = ZCViewUtil.getRecords(zcReport);
			if((zcRecords != null && !zcRecords.isEmpty()) && zcGroups != null && zcGroups.isEmpty()){
				viewAdap = getViewAdapter(false);
			} else if((zcRecords != null && !zcRecords.isEmpty()) && (zcGroups != null && !zcGroups.isEmpty())){
				viewAdap = getViewAdapter(true);
			}
			lstView.setRunAnimationForMultiselect(true);
			lstView.setAdapter(viewAdap);
			lstView.post(new Runnable() {
				@Override
				public void run() {
					lstView.setRunAnimationForMultiselect(false);
				}
			});
		}
		else{
			ZCViewUtil.isBulkActionToRecordListing=false;
			if (mSlideHolder != null){
				if(isScrolling){
					// Stop the running fling through reflection before closing the drawer
					try {
						// Reflection on the platform's AbsListView stops a running fling; any
						// failure is ignored and the drawer still closes.
						Class AbsListViewClass = AbsListView.class;
						Field FlingRunnableField = AbsListViewClass.getDeclaredField("mFlingRunnable");
						FlingRunnableField.setAccessible(true);
						Object FlingRunnableObject = FlingRunnableField.get(lstView);
						if (FlingRunnableObject != null) {
							Class FlingRunnableClass = Class.forName("android.widget.AbsListView$FlingRunnable");
							Method endFling = FlingRunnableClass.getDeclaredMethod("endFling");
							endFling.setAccessible(true);
							endFling.invoke(FlingRunnableObject);
						}

					} catch (Exception localException) {
					}
					// During a fling the drawer closes after 500 ms, otherwise after 150 ms.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mSlideHolder.closeDrawer(Gravity.START);
						}
					}, 500);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Set so the scroll events caused by closing the drawer do not start a
							// load-more.
							isOnBackPressed = true;
							mSlideHolder.closeDrawer(Gravity.START);
						}
					}, 150);
				}
			} else if (mDrawerlayout != null && mDrawerlayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerlayout.closeDrawer(Gravity.RIGHT);
			} else {
				// The task is cancelled and a cancelled result set before finishing; finish is
				// also called again below.
				if (viewTask != null) {
					viewTask.cancel(true);
					mactivity.setResult(Activity.RESULT_CANCELED);
					mactivity.finish();
				}
				// Runs only on this leaving branch, so pending sprite downloads are cancelled
				// before the activity finishes.
				if (mcSpriteImageDownloader != null) {
					mcSpriteImageDownloader.cancelAllTasks();
				}
				mactivity.finish();
			}
		}
		return true;
	}


	// Closes the snackbar when it is showing.
	public void dismissSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(getActivity() == null){
			mactivity.finish();
			return;
		}
	    super.onConfigurationChanged(newConfig);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		recreateHeaderMenu();
	}


	/**
	 * Recreate the header menu in the action bar. This method will be used to
	 * correct the header menu when the orientation changes.
	 */
	public void recreateHeaderMenu() {
		// The header menu is updated only when layoutButton and the list exist, but the list is
		// rebuilt whenever a report exists.
		if(zcReport != null){
			if (layoutButton != null) {
				if (lstView != null) {
					changeHeaderMenuVisibility(zcReport,mactivity.getWindowManager().getDefaultDisplay().getWidth());
			   }
			}
			buildListView();
		}
	}
	
	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isOpenURLWillLoadFreshData){
		if (this.viewTask != null) {
			this.viewTask.cancelAsyncTask();
		}
		this.openUrlValueHolder = openUrlValueHolder;
		this.state = 4003;
		ZCBaseUtil.setLoaderType(999);
		this.setShowCrouton(isOpenURLWillLoadFreshData);
		this.viewTask = new ZCAsyncTask<>(this);
		this.viewTask.execute();
		
	}
	@Override
	public void handleScriptRefresh(List<ZCOpenUrl> openURlList) {
		setOpenURlList(openURlList);
		reload();
	}
	

	public void setSnackbar(Snackbar snackbar) {
    this.snackbar = snackbar;	
	}
	
	// Stops the refresh spinner and re-enables the list. Offline form reports offline take the
	// singleton's view again.
	public void resetPullToRefreshAction(){
		
		if(swiperefreshview != null){
			swiperefreshview.setRefreshing(false);
		}
		if(lstView != null){
            lstView.setEnabled(true);
		}
	if (!ZCBaseUtil.isNetworkAvailable(mactivity)) {
		if(zcComponent != null && zcComponent.getOfflineFormLinkName() != null) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		}
	}	
		if(mactivity !=null){
			enableActions();
		}
			
	
	}

	// Returns a copy without hidden or empty sections. After a removal i is moved back, so with
	// [hidden, empty, shown] index 0 is checked again three times and only the shown one stays.
	private List<ZCSection> removehiddenSections(List<ZCSection> zcSections){
		List<ZCSection> zcFilteredSections = new ArrayList<ZCSection>(zcSections);
            for(int i = 0; i < zcFilteredSections.size(); i++){
				if((zcFilteredSections.get(i).isHidden() || ( zcFilteredSections.get(i).getComponents().size() == 0))){
					zcFilteredSections.remove(i);
					--i;
				}
			}
		return zcFilteredSections;
		
	}

	// Pull-to-refresh: offline copies the user chose reload through state 1007, other views
	// through state 24. Without network and no offline view, a retry snackbar is shown but the
	// task still starts.
	public void pullToRefreshAction(final ZCReport zcReport, final View fragmentView, final Context context, SwipeMenuListView lstView, final SwipeRefreshLayout swipeRefreshLayout) {
		if(!isInlineView && (zcReport.isShowingOfflineView() && zcReport.isUserViewingOfflineView())) {
			this.state = 1007;
		}
		else{
			this.state = 24;
		}

		if(zcComponent != null){
        this.titleString = zcComponent.getComponentName();
		}

        if (ZCBaseUtil.isNetworkAvailable(context) || zcReport.isShowingOfflineView()) {
            lstView.setEnabled(false);
        } else {
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until retried or dismissed.
            int duration = -2;

	        final Snackbar snackbar = Snackbar.make(fragmentView, mactivity.getResources().getString(R.string.commonerror_nonetwork), duration);
	            snackbar.setAction(mactivity.getResources().getString(R.string.Retry),new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pullToRefreshAction(zcReport, fragmentView, context, lstView, swipeRefreshLayout);
				}
			});
	            setSnackbar(snackbar);
	            lstView.setSnackBar(snackbar);

			snackbar.show();
        }

        swipeRefreshLayout.setRefreshing(true);

		// Grouped reports clear their records before refreshing.
		if(zcReport.isGrouped()){
			this.zcReport.clearRecords();
		}
		
		// Loader type 1000 marks a running refresh; menu taps and disableActions check for it.
		ZCBaseUtil.setLoaderType(1000);

		setState(state);


		this.viewTask = new ZCAsyncTask<>(this);
		if(this.viewTask != null){
			this.disableActions();
			this.viewTask.execute();
		}
	}


	/**
	 * Set mode to bulk action. It will enable or disable the bulk action screen of the report
	 * and keep the details of the action.
	 */
    @Override
    public void setBulkActionMode(boolean isbulkAction,ZCAction action,Long customActionId,String actionfieldLinkName,String customActionLinkName) {
        if(isbulkAction) {
            swiperefreshview.setEnabled(false);
        }
        this.action = action;
        this.customActionId = customActionId;
        this.customActionLinkName = customActionLinkName;
        this.fieldLinkName = actionfieldLinkName;
        if(zcReport != null){
            zcReport.setBulkActionScreen(isbulkAction,action);
            onBulkActionModeChange(isbulkAction,true);
        }
        if(footerMenuLayout != null){
            setEnabledPropertyForView(footerMenuLayout,false);
        }
        mactivity.invalidateOptionsMenu();
        zcRecords = ZCViewUtil.getRecords(zcReport);
        if((zcRecords != null && !zcRecords.isEmpty()) && zcGroups != null && zcGroups.isEmpty()){
            viewAdap = getViewAdapter(false);
        } else if((zcRecords != null && !zcRecords.isEmpty()) && (zcGroups != null && !zcGroups.isEmpty())){
            viewAdap = getViewAdapter(true);
        }
        lstView.setRunAnimationForMultiselect(true);
        lstView.setAdapter(viewAdap);
        lstView.post(new Runnable() {
            @Override
            public void run() {
                lstView.setRunAnimationForMultiselect(false);
            }
        });
    }
	
	// Runs the bulk action on the ticked records. Returns false, doing nothing, when none are
	// ticked.
	private boolean actionMenuClickOperations(ZCAction actions) {
		ZCActionType tag = actions.getType();
        ArrayList<String> csv = new ArrayList<>();
		selectedRecords = getCheckedItems();
        if((selectedRecords != null) && (selectedRecords.size() > 0)){
			AlertDialog alertDialog;
			if(isInlineView && (tag != ZCActionType.PRINT && tag != ZCActionType.EXPORT_SELECTED_RECORD)){
				backToTopLayout.setVisibility(View.GONE);
			}
			// Bulk edit first builds the form in state 1003, with list and menu touch off.
			if(tag == ZCActionType.BULK_EDIT){
				viewTask = new ZCAsyncTask<>(this);
				ZCBaseUtil.setLoaderType(999);
				state =1003;
				enableListAndMenuTouch(false);
				viewTask.execute();
			} else if((tag != null) && (tag == ZCActionType.DELETE || tag == ZCActionType.DUPLICATE)){
				// The confirmation text picks the singular or plural message.
				int key = R.string.recordlisting_message_confirmation_deleteselectedonerecord; 
				if(selectedRecords.size() == 1){
					if(tag == ZCActionType.DELETE) {
						key = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
					} else if(tag == ZCActionType.DUPLICATE) {
						key = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
					}
				} else {
					if(tag == ZCActionType.DELETE) {
						key = R.string.recordlisting_message_confirmation_deleteselectedrecords;
					} else if(tag == ZCActionType.DUPLICATE) {
						key = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
					}

				}

				alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, "", ZCViewUtil.getMessage(mactivity, zcReport, key, selectedRecords.size()), ZCViewUtil.getPositiveButtonTextForAction(getContext(),tag));
				final AlertDialog altDialog = alertDialog;
				final ZCActionType actionType = tag;
				ZCBaseUtil.getAlertDialogButton(alertDialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						state = 1002;
						viewTask = new ZCAsyncTask<>(ListReportFragment.this);
						ZCBaseUtil.setLoaderType(999);
						if(actionType == ZCActionType.DELETE) {
							ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport,R.string.recordsummary_label_deleting));
						} else if(actionType == ZCActionType.DUPLICATE) {
							ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_label_duplicating));
						}
						viewTask.execute();
						altDialog.dismiss();
					}
				});
			} else if((tag != null) && (tag == ZCActionType.PRINT)){
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15030);
				if(selectedRecords.size() > 0){
					ZCViewUtil.showPrintSettingsDialog(mactivity, zcReport, selectedRecords, false, null,null);
				}
			} else if((tag != null) && (tag == ZCActionType.EXPORT_SELECTED_RECORD)){
                    if(selectedRecords != null){
                        selectedRecordsID = new ArrayList<>();
                        for (int i = 0; i < selectedRecords.size(); ++i) {
                            selectedRecordsID.add(selectedRecords.get(i).getRecordId());
                        }
                        ZCViewUtil.ExportRecords(selectedRecordsID, mActivity, this);
                    }
            } else if((tag != null) && (tag == ZCActionType.CUSTOM_ACTION)) {
                List<ZCAction> actionList = zcReport.getCustomActions();
                for(ZCAction customAction : actionList) {
                    if(customActionId == customAction.getCustomActionId()) {
                        String confirmationMessage = customAction.getBulkRecordConfirmMessage();
                        if((confirmationMessage != null) && !confirmationMessage.isEmpty()) {
                            // "${zc-recordcount}" in the custom message is replaced by the count,
                            // for example 3.
                            if(confirmationMessage.contains("${zc-recordcount}")) {
                                confirmationMessage = confirmationMessage.replace("${zc-recordcount}",selectedRecords.size()+"");
                            }

                            final AlertDialog customAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, "", confirmationMessage, customAction.getBulkRecordPositiveButtonLabel(), customAction.getBulkRecordNegativeButtonLabel());
				ZCBaseUtil.getAlertDialogButton(customAlertDialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                                    state = 1002;
                                    ZCBaseUtil.setLoaderType(999);
                                    disableActions();
						viewTask = new ZCAsyncTask<>(ListReportFragment.this);
                                    enableListAndMenuTouch(false);
						viewTask.execute();
                                    customAlertDialog.dismiss();
					}
				});
                        } else {
                            state = 1002;
                            ZCBaseUtil.setLoaderType(999);
                            disableActions();
                            viewTask = new ZCAsyncTask<>(this);
                            enableListAndMenuTouch(false);
                            viewTask.execute();
                        }
                        // Only the first custom action with the matching id is used.
                        break;
                    }
                }
            } else {
                // All other types run state 1002 with no confirmation.
                state = 1002;
                ZCBaseUtil.setLoaderType(999);
				disableActions();
				viewTask = new ZCAsyncTask<>(this);
				enableListAndMenuTouch(false);
				viewTask.execute();
			}
			return true;
		}

		return false;
	}

	// Collects ticked records from every group of a grouped report, or from the flat record list,
	// in display order.
	private List<ZCRecord> getCheckedItems() {
		List<ZCRecord> selectedRecord = new ArrayList<>();
		if(zcReport.isGrouped()) {
			for(int k = 0;k<zcReport.getGroups().size();k++) {
				ZCGroup group = zcReport.getGroups().get(k);
				List<ZCRecord> recordList = group.getGroupRecords();
				for(int j=0;j<recordList.size();j++) {
					if(recordList.get(j).isSelected()) {
						selectedRecord.add(recordList.get(j));
					}
				}
			}
		} else {
			for (int i = 0; i < ZCViewUtil.getRecords(zcReport).size(); i++) {
				if(ZCViewUtil.getRecords(zcReport).get(i).isSelected()) {
					selectedRecord.add(ZCViewUtil.getRecords(zcReport).get(i));
				}
			}
		}

		return selectedRecord;
	}

   // Enables or disables list touch and refreshes the menu.
   public void enableListAndMenuTouch(boolean isEnable) {
	   lstView.setEnabled(isEnable);
	   mactivity.supportInvalidateOptionsMenu();
	}


	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction action)
	{
		if(zcReport != null && action.getType() == ZCActionType.GO_OFFLINE)
		{
			ZCRecordsDBHelper recordsDbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
			String tableName = recordsDbHelper.getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner()
					, zcReport.getComponentLinkName());
			if(tableName == null)
			{
				ZCBaseUtil.showAlertDialog(getContext(), getString(R.string.offline_report_message_reportnotsaved), "");
				return;
			}
			// Marks the finished download as seen by the user before switching.
			recordsDbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
			ZCViewUtil.initializeSaveOfflineHashMap(null);
			boolean showOfflineTab=true;
			ZCViewUtil.showHideFloatingButton(showOfflineTab);
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15040);

			viewTask = new ZCAsyncTask(ListReportFragment.this);
			offlineSavedViewTableName=tableName;
			state = 1007;
			ZCBaseUtil.setLoaderType(999);
			viewTask.execute();
		}
		else
		{
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15041);

			viewTask = new ZCAsyncTask(ListReportFragment.this);
			state = 1;
			if(this.zcComponent!=null)
			{
				this.zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			ZCBaseUtil.setLoaderType(999);
			viewTask.execute();
		}
	}



	@Override
	public void showOfflineView() 
	{
		if(zcReport != null)
		{
			final List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction action = null;
			for(int i=0;i<actionList.size();i++)
			{
				action = actionList.get(i);
				if(action.getId().equals("0987654321"))
				{
					break;
				}else
				{
					action=null;
				}
			}
			if(action != null)
			{
				toggleShowingOfflineAndOnlineView(zcReport, action);
			}
		}

	}

	@Override
	public void changeZCViewDownloadDetails() {
		if(zcReport != null)
		{
			boolean isSavedOffline = ZCOfflineUtil.INSTANCE.isZCViewSavedOffline(zcReport);

			ZCAction action = null;
			final List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
			for(int i=0;i<actionList.size();i++)
			{
				action = actionList.get(i);
				if(action.getId().equals("1234567890"))
				{
					break;
				}else
				{
					action=null;
				}
			}
			if(action != null)
			{
				if(isSavedOffline && action.getType() == ZCActionType.SAVE_OFFLINE)
				{
					zcReport.changeAppSpecificZCAction(action);
					addMenuOptions();
				}else if(!isSavedOffline && action.getType() == ZCActionType.REMOVE_OFFLINE)
				{
					zcReport.changeAppSpecificZCAction(action);
					addMenuOptions();
				}
			}
		}
	}

	// Swaps the push notification menu entry to match the report's new setting.
	public void changeZCViewActions()
	{
		if(zcReport != null)
		{
			ZCAction action = null;
			final List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
			for(int i=0;i<actionList.size();i++)
			{
				action = actionList.get(i);
				if(action.getId().equals("78900000000105"))
				{
					break;
				}else
				{
					action=null;
				}
			}
			if(action != null)
			{
				if(action.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION)
				{
					zcReport.changeAppSpecificZCAction(action);
					addMenuOptions();
				}else if(action.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION)
				{
					zcReport.changeAppSpecificZCAction(action);
					addMenuOptions();
				}
			}
		}
	}

	// When older downloads exist, asks the user to remove them or download again. Both choices
	// delete the old tables first.
	private void checkAndPromptUserActionsForDownloadedViews(ZCReport zcReport)
	{

		if(oldTableNamesList != null && oldTableNamesList.size() > 0)
		{
			final String message = getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			String title = "";

			String positiveButtonLabel = getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton);

			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, title,  message, positiveButtonLabel);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// Custom dialogs label the negative button through a text view; native dialogs may
			// return a Button or a container.
			if(!ZCViewUtil.isNativeAlertDialog)
			{
				TextView dialogMessage = (TextView)alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				dialogMessage.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				dialogMessage.setTextSize(16);

				TextView dialogPositivebuttonMessage = (TextView)alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
				dialogPositivebuttonMessage.setTextSize(16);
			}else
			{
				View negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
				if(negativeButton instanceof Button){
					Button nButton = (Button) negativeButton;
					nButton.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				}else if(negativeButton instanceof ViewGroup){
					// The negative button may be a container holding the label view.
					ViewGroup nButton = (ViewGroup) negativeButton;
					TextView dialogMessageNegativeBtnTxt= (TextView) nButton.findViewById(R.id.dialogMessageNegativeBtnTxt);
					dialogMessageNegativeBtnTxt.setText(getResources().getString(R.string.ui_label_close));
				}
			}

			ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for(int i = 0, neededLoop = oldTableNamesList.size(); i < neededLoop; i++)
					{
						ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
					}
					oldTableNamesList.clear();
					alertDialog.dismiss();
				}
			});

			ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Download again only starts when draw-over-apps permission is already
					// granted; otherwise that permission flow returns through code 104.
					if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity,ListReportFragment.this,1,104,true))
					{
						for(int i = 0, neededLoop = oldTableNamesList.size(); i < neededLoop; i++)
						{
							ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
						}
						oldTableNamesList.clear();
						viewTask = new ZCAsyncTask(ListReportFragment.this);
						ZCBaseUtil.setLoaderType(999);
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.downloadsoffline_label_preparing)+ "...");
						state = 17;
						isBlinkShouldShownForMenuItem=false;
						viewTask.execute();
						alertDialog.dismiss();
					}
				}
			});

		}
	}

	@Override
	public void onToggleOfflineAndOnlineMode(boolean isOfflineMode,boolean isOfflineSupported)
	{

		super.onToggleOfflineAndOnlineMode(isOfflineMode,isOfflineSupported);

		if(layoutButton!=null &&zcReport!=null &&lstView!=null){
			changeHeaderMenuVisibility(zcReport,display.getWidth());
		}


		((ZCCustomTextView) footerErrMes
				.findViewById(R.id.retryTextView))
				.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
	}

	// Shows the footer menu only when there are records and this is not a global search, a map
	// screen or an integration form; tablets get an extra argument.
	private void changeHeaderMenuVisibility(ZCReport zcReport, int width)
	{
		if(zcReport != null)
		{
			if(isNoRecordsAvailable() || isGlobalSearchResult)
			{
				if(layoutButton!=null)
					layoutButton.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);

				if(footerMenuLayout != null)
				{
					footerMenuLayout.setVisibility(View.GONE);
				}
				shadowView.setVisibility(View.GONE);
				if(!isInlineView)
					ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar,false,false);
				else if(footerMenuLayout!=null)
					footerMenuLayout.setVisibility(View.GONE);
			}else
			{
				if(isFromMap || zcReport.isIntegrationForm())
				{
					shadowView.setVisibility(View.GONE);
					footerMenuLayout.setVisibility(View.GONE);
				}else
				{
					if(ZOHOCreator.INSTANCE.isTablet(mactivity))
					{
						ZCViewUtil.updateFooterMenuLayout(shadowView, footerMenuLayout, mactivity,
								zcReport, zcComponent,
								zcReport.getHeaderMenuAction(),
								this,null,this,isInlineView,this,zcHtmlTag);
					}else
					{
						ZCViewUtil.updateFooterMenuLayout(shadowView, footerMenuLayout, mactivity,
								zcReport, zcComponent,
								zcReport.getHeaderMenuAction(),
								this, null,isInlineView,this,zcHtmlTag);
					}
				}
				if(!isInlineView)
					ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar,false,false);
				else
					shadowView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * To determine whether the list contains records or not
	 * @return	True when there are no records and no search, filter, group or sort is applied, false otherwise
	 */
	private boolean isNoRecordsAvailable() 
	{
		// For example, a filtered report with zero records still counts as having records, so its
		// footer menu stays.
		return ZCViewUtil.getRecords(zcReport).size() <= 0
				&& ZCViewUtil.getSearchCount(zcReport) == 0
				&& ZCViewUtil.getFilteredCount(zcReport) == 0
				&& ZCViewUtil.getGroupedColumnsCount(zcReport) == 0
				&& ZCViewUtil.getSortedColumnsCount(zcReport) ==0;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if(menu!=null)
		{
			for(int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setEnabled(menuEnableState);
				if(item.getActionView() != null)
				{
					item.getActionView().setEnabled(menuEnableState);
				}

			}
		}

		super.onPrepareOptionsMenu(menu);
	}

	// Restores the plain title and removes the dropdown listeners set by setCustomFilterView.
	public void removeCustomFilterView(ZCReport zcReport) 
	{
		titleString  = zcReport.getComponentName();
		View dummyview = mactivity.findViewById(R.id.dummyview_for_popup_location);
		if(dummyview != null)
		{
			dummyview.setVisibility(View.GONE);
		}
		setTitleView(99);
		TextView customFilterView = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarTitle);
		if (customFilterView != null) 
		{
			customFilterView.setOnClickListener(null);
		}
				View nullCustomFilterView = mactivity.findViewById(R.id.tool_bar_custom_layout);
				if(nullCustomFilterView!=null)
				{
			nullCustomFilterView.setOnClickListener(null);
				}
	}


	@Override
	public boolean isOpenedAsPopup() 
	{
		return isOpenedAsPopup;
	}

	// Runs the given state, or the current one when -1. States 6 and 19 page without a full-screen
	// loader.
	public void runAsyncTaskInState(int zcRecordsAction) {

		if (zcRecordsAction != -1) {
			state = zcRecordsAction;
		}

		viewTask = new ZCAsyncTask(ListReportFragment.this);
		ZCBaseUtil.setShowLoading(true);
		if (zcRecordsAction == 6 || zcRecordsAction == 19) {
			ZCBaseUtil.setShowLoading(false);
		}
		setShowCrouton(true);
		viewTask.execute();
	}

	// Inline paging is done only when every loaded record is shown and the server has no more. For
	// example 20 shown of 20 loaded with isLastReached true gives true.
	private boolean isLastReached()
	{
		if(isInlineView && isPagingScrollEnabled)
		{
			if(zcReport != null && individualFlowRecordsCount >= ZCViewUtil.getRecords(zcReport).size() && zcReport.isLastReached())
			{
				return true;
			}
		}else if(zcReport != null)
		{
			return zcReport.isLastReached();
		}
		return false;
	}

	@Override
	public void onReportActionSuccess(ZCActionType actionType)
	{
		switch (actionType) {
		case SEARCH:
		case GROUP_BY:
		case SORT:
		case SHOW_HIDE_COLUMN:
		case FILTER:
			reload();
			break;
		case BULK_EDIT:
			refreshRelatedElementsIfAvailableInPage();
			reload();
			break;
		default:
			break;
		}
	}

	@Override
	public ZCReport getZCView()
	{
		return this.zcReport;
	}

	// Dropdown icon for the filter title: the inline header color if set, else black; white on the
	// toolbar.
	private void setDropDownIconToCustomFilter(ZCCustomTextView customFilterView) {
		FontIconDrawable fontIconDrawable = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
		fontIconDrawable.setPadding(0,isInlineView?(int)(8 * scale) :(int)(5 * scale),0,isInlineView?(int)(5 * scale) :0);
		fontIconDrawable.mutate();

		if(isInlineView && zcHtmlTag!=null && zcHtmlTag.getHeaderTextColor()!=-1)
		{
			fontIconDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
		}else if(isInlineView)
			fontIconDrawable.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.SRC_ATOP);
		else
			fontIconDrawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);


		customFilterView.setCompoundDrawablesWithIntrinsicBounds(null,null,fontIconDrawable,null);
		customFilterView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mactivity));

	}

	// Inline grouped reports show 50 records per step; flat ones show 10 when paging and 50
	// otherwise.
	private void resetIndividualFlowRecordsCount()
	{
		if(isInlineView)
		{
			if(zcReport != null)
			{
				boolean isGrouped = zcReport.isGrouped();
				if(isGrouped)
				{
					individualFlowRecordsDefaultDisplayCount = 50;
					individualFlowRecordsCount = 50;
				}else
				{
					individualFlowRecordsDefaultDisplayCount = isPagingScrollEnabled?10:50;
					individualFlowRecordsCount = isPagingScrollEnabled?10:50;
				}
			}
		}
	}
	// Replaces the loading footer with the retry footer; retry runs state 6 again when the network
	// is back.
	private void addNetworkErrorFooter() {

		lstView.removeFooterView(footer);

		LayoutInflater inflater = (LayoutInflater) mactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (lstView.getFooterViewsCount() == 0){

			lstView.addFooterView(footerErrMes, null, false);
			lstView.setOnScrollListener(null);
			View error = footerErrMes
					.findViewById(R.id.retryLayout);
			error.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isNetworkAvailable()) {
						lstView.removeFooterView(footerErrMes);

						footer.setLayoutParams(loadMoreFooterparams);
						footerProgressBar.setVisibility(View.VISIBLE);
						lstView.addFooterView(footer);
						state = 6;
						viewTask = new ZCAsyncTask(
								ListReportFragment.this);
						disableActions();
						lstView.setOnScrollListener(ListReportFragment.this);
						ZCBaseUtil.setShowLoading(false);
						viewTask.execute();
					} else {
						ZCToast.makeText(
								mactivity,
								mactivity
								.getResources()
								.getString(
										R.string.commonerror_nonetwork),
										0).show(true);
					}

				}
			});
		}
	}

	@Override
	public void setStateAndStartAsyncTask(int actionId,ZCViewInterface.ViewInterfaceMethodParam params)
	{
		state = actionId;
		if(params != null)
		{
			recordPosition = params.recordPosition;
			recordId = params.recordId;
			if(state == 13)
			{
				customActionId = params.customActionId;
				customActionLinkName = params.customActionLinkName;
			}
			transitionId = params.transitionId;
			blueprintId = params.blueprintId;
		}
		viewTask = new ZCAsyncTask(ListReportFragment.this);
		ZCBaseUtil.setLoaderType(999);
		viewTask.execute();

	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}

	@Override
	public boolean isInlineViewFlow()
	{
		return isInlineView;
	}

	@Override
	public void setEnableStateForReportActions(boolean enable)
	{
		if(isInlineView)
		{
			this.inlineFlowMenuEnableState = enable;
			setEnabledPropertyForView(inlineViewHeaderLayout, enable);
			setEnabledPropertyForView(footerMenuLayout, enable);
			setEnabledPropertyForView(footer, enable);
			lstView.setEnabled(enable);

		}
	}
	// Filters turn off during bulk mode, the count view updates and the page helper is told.
	private void onBulkActionModeChange(boolean bulkActionActive,boolean isCallFromSelectionPerformed)
	{
		selectedRecordsCount=0;
		boolean filterEnable = true;
		setCustomFilterEnableState(zcReport, fragmentView, !bulkActionActive,filterEnable);
		displayBulkSelectionCountView(bulkActionActive,isCallFromSelectionPerformed);
		if(inlineReportHelper!=null)
			inlineReportHelper.onBulkActionModeChange(bulkActionActive,this);
	}


    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
        if (isSelected) {
            selectedRecordsCount++;
        } else {
            selectedRecordsCount--;
        }

        ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);
    }

    // Replaces this fragment with the table fragment, telling it the view is already fetched so it
    // skips the fetch.
    private void replaceFragmentForTableView() {
        FragmentManager manager = mactivity.getSupportFragmentManager();
        Fragment fragment = new TableViewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_place, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    // Shows or hides the selected-count bar. When the report has no header actions and hides the
    // record count, the bar slides over the footer; otherwise it fades.
    private void displayBulkSelectionCountView(boolean easeIn, boolean isMultiSelect) {
        if (easeIn) {
            if (bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
                ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);
                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();
                if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                    bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));

                    ViewPropertyAnimatorCompat easeInViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                    easeInViewFooterAnimator.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            footerMenuLayout.setVisibility(View.INVISIBLE);
                            bulkSelectionRecordsCountView.bringToFront();
                        }
                    });
                    easeInViewFooterAnimator.translationY(0);
                    easeInViewFooterAnimator.setDuration(225L);
                    easeInViewFooterAnimator.start();
                    return;
                }
                bulkSelectionRecordsCountView.setAlpha(0.4f);
                // Starts at 0.4 alpha and adds 1.0; alpha is clamped at 1.
                bulkSelectionRecordsCountView.animate().alphaBy(1.0f).setDuration(225L).start();
            }
        } else {
            if (bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {
                if (!isMultiSelect) {
                    if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    return;
                }

                if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                    footerMenuLayout.setVisibility(View.GONE);
                    ViewPropertyAnimatorCompat easeOutViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                    easeOutViewFooterAnimator.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            bulkSelectionRecordsCountView.setVisibility(View.GONE);
                        }
                    });

                    easeOutViewFooterAnimator.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
                    easeOutViewFooterAnimator.setDuration(225L);
                    easeOutViewFooterAnimator.start();
                    return;
                }
                ViewPropertyAnimatorCompat easeOutViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                easeOutViewFooterAnimator.alpha(0);
                easeOutViewFooterAnimator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    }
                });
                easeOutViewFooterAnimator.setDuration(225L);
                easeOutViewFooterAnimator.start();
            }
        }
    }

    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }


    @Override
    protected void handleMenuSelection(ZCAction action) {
        ZCViewUtil.executeAction(mactivity, this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, this);
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return lstView;
    }

    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean areAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                areAllGranted = false;
                break;
            }
        }
    }

    // Builds the save-offline dialog with the record count and an optional box to include images
    // and files; confirming starts the download service.
    private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity, final ListReportFragment viewFragment, final ZCReport zcReport, final int totalRecordsCountForDownload) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mactivity);

        String dialogtitle = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);
        String dialogmsg = "";
        if (totalRecordsCountForDownload == 1) {
            dialogmsg = ZCViewUtil.getMessage(mactivity, zcReport, R.string.downloadsoffline_message_saveofflineactiondialog);
        } else {
            dialogmsg = ZCViewUtil.getMessage(mactivity, zcReport, R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog, totalRecordsCountForDownload);
        }

        boolean hasImageField = false, hasFileuploadField = false;
        // Stops scanning once both an image-type and a file upload column are found.
        for (ZCColumn field : zcReport.getColumns()) {
            if (field.getType().equals(ZCFieldType.IMAGE) || field.getType().equals(ZCFieldType.SIGNATURE)) {
                hasImageField = true;
                if (hasFileuploadField) break;
            } else if (field.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                hasFileuploadField = true;
                if (hasImageField) break;
            }
        }
        // Without the device storage option, no media box is shown.
        if (!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)) {
            hasImageField = false;
            hasFileuploadField = false;
        }

        final CharSequence[] checkBoxLabels = new CharSequence[1];
        final boolean[] checkedItemsList = new boolean[]{false};
        if (hasImageField && hasFileuploadField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
        } else if (hasFileuploadField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
        } else if (hasImageField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
        }

        float density = mactivity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mactivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int leftRightPadding = (int) (20 * density);
        int topBottomPadding = (int) (10 * density);
        layout.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        TextView txtView = null;
        txtView = new TextView(mactivity, null);
        txtView.setTextSize(16);
        txtView.setTextColor(mactivity.getResources().getColor(R.color.eightyseven_percent_black));
        txtView.setText(dialogmsg);
        layout.addView(txtView);

        if (hasFileuploadField || hasImageField) {
            CheckBox checkbox;

            // From API 21 the box uses a themed style.
            if (Build.VERSION.SDK_INT >= 21) {
                checkbox = new CheckBox(new ContextThemeWrapper(mactivity, R.style.ChoiceButtonStyle));
            } else {
                checkbox = new CheckBox(mactivity);
            }

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedItemsList[0] = b;
                }
            });
            checkbox.setText(checkBoxLabels[0]);
            layout.addView(checkbox);
        }
        alert.setView(layout);
        alert.setPositiveButton(dialogtitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final boolean isDownloadMediaFiles = checkedItemsList[0];
                final Intent intent = new Intent(mactivity, StoreRecordsInDBService.class);
                intent.putExtra("ZC_APPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                intent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                intent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                intent.putExtra("APP_OWNER", zcReport.getAppOwner());
                intent.putExtra("TOTAL_RECORDS_COUNT", "" + totalRecordsCountForDownload);
                intent.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

                AppPermissionRequestCallback requestCallback = new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
                        ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
                        mactivity.startService(intent);
                    }

                    @Override
                    public void onPermissionRequestDenied() {

                    }
                };

                // Media files need storage permission before the download service starts
                if (isDownloadMediaFiles && !AppPermissionsUtil.checkAppPermission(mactivity, viewFragment, 103, 211, true, false, null, requestCallback)) {
                    // When media is wanted and permission is not granted yet, the dialog closes
                    // and the callback runs later if permission is granted.
                    dialog.dismiss();
                    return;
                }

                requestCallback.onPermissionGranted();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(mactivity.getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialg = alert.show();
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alertDialg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
            alertDialg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialg, mactivity);
        alertDialg.setCanceledOnTouchOutside(false);

        return alertDialg;

    }

    // Inline flat lists only: the adapter list is refilled from zcRecords and cut to the shown
    // count.
    private void refreshListForInlineView(List<ZCRecord> records) {
        if (!isInlineView || zcReport.isGrouped()) {
            return;
        }
        if (records == null) {
            records = new ArrayList<>(zcRecords);
        } else {
            records.clear();
            records.addAll(zcRecords);
        }

        if (individualFlowRecordsCount < zcRecords.size()) {
            records = records.subList(0, individualFlowRecordsCount);
        }

        if (viewAdap != null && viewAdap instanceof MCRecordListAdapter) {
            ((MCRecordListAdapter) viewAdap).setRecords(records);
        }

        ((MCRecordListAdapter) viewAdap).setRecords(records);

        viewAdap.notifyDataSetChanged();
    }

    // The search button shows only with the no-records message and when search fits this report.
    private void updateNoRecordsMsgVisibility(int visiblity) {
        noRecordsMsgContainer.setVisibility(visiblity);
        if (visiblity == View.VISIBLE) {
            if (ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                ziaSearchButton.setVisibility(View.VISIBLE);
            } else {
                ziaSearchButton.setVisibility(View.GONE);
            }
        }
    }

    // Always true here.
    @Override
    public boolean isListReportFragment() {
        return true;
    }

    @Override
    public void setActionsDialogShown(boolean shown) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isFooterLayoutExists() {
        return true;
    }

    @Override
    public boolean handleDisplayRecordSummary(int loadStatusResultFlag, int startIndex, int endIndex) {
        return false;
    }

    // The search footer is added at the last page and removed otherwise.
    private void addZiaSearchButtonFooterButtonIfNeeded() {
        if (lstView != null && ZCBaseUtil.isZiaSearchEnabled()) {
            View ziaFooterView = getZiaSearchFooterView();
            if (isLastReached() && ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                if (!lstView.isFooterAdded(ziaFooterView)) {
                    lstView.addFooterView(ziaFooterView);
                }
            } else {
                lstView.removeFooterView(ziaFooterView);
            }
        }
    }

    // Creates the footer once and keeps it.
    private View getZiaSearchFooterView() {
        if (ziaSearchFooterView == null) {
            ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mactivity, this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            ziaSearchFooterView.setLayoutParams(layoutParams);
        }
        return ziaSearchFooterView;
    }

    @Override
    public void onJobCancelled(ZCApplication app, ZCComponent zcComp) {

    }

    @Override
    public void onJobFinished(ZCApplication app, ZCComponent zcComp, Exception excp) {
        if (zcComponent != null && app.getAppOwner().equals(zcComponent.getAppOwner()
        ) && app.getAppLinkName().equals(zcComponent.getAppLinkName()) && zcComp.getComponentLinkName().equals(zcComponent.getComponentLinkName())) {
            changeZCViewDownloadDetails();
        }
    }

    @Override
    public void onInitializedFromDB() {

    }

    // Shows the action result; on success the list is refetched or redrawn, unless a version
    // update or a skipped refresh stops it.
    private void handleActionAfterExecutingZCAction(ZCActionType actionType, final ZCActionResult actionResult, final boolean isNetworkRefreshNeeded) {

        final int selectedRecordsCount = selectedRecords != null ? selectedRecords.size() : 0;

        ZCReportUIUtil reportUIUtil = ZCReportUIUtil.INSTANCE;
        reportUIUtil.handleActionResponse(mActivity, this, zcReport, actionType, selectedRecordsCount, actionResult, new ZCReportUIUtil.HandleActionHandlingCallback() {
            @Override
            public void onSuccessBtnClick(boolean isVersionUpdate, boolean skipRefresh) {
                if (isVersionUpdate) {
                    enableActions();
                    return;
                }
                checkAndExecuteRelatedElementRefresh(skipRefresh);
                if (skipRefresh) {
                    return;
                }
                if (isNetworkRefreshNeeded) {
                    reload();
                    enableActions();
                } else {
                    if (zcReport.isGrouped()) {
                        setProgressBarId(R.id.relativelayout_progressbar);
                        lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                        zcGroups = zcReport.getGroups();
                        viewAdap = getViewAdapter(true);
                        lstView.setAdapter(viewAdap);
                        viewAdap.notifyDataSetChanged();
                        ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        enableActions();
                    } else {
                        if (isInlineView && isPagingScrollEnabled) {
                            if (viewAdap instanceof MCRecordListAdapter) {
                                refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                            }
                        } else {
                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();
                                enableActions();
                            } else {
                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    buildListView();                }

            }

            @Override
            public void beforeExecutingOpenUrl() {
                ZCViewUtil.setOpenURLValueCustomAction(true);
                storeCurrentComponentForOpenUrl();
            }

            @Override
            public boolean isFromHtmlView() {
                return false;
            }
        });
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean b) {
        //Do nothing
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    public void setOpenURlList(List<ZCOpenUrl> openURLList) {
    }

}
