package com.zoho.creator.ui.report.listreport;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCSpriteImageDownloader;
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * List-style report screen that also listens to list scrolling, tablet action dialogs and offline
 * service events.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,
		TabletReportActionsDialogFragment.TabletReportActionsHelper,
		AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback
{
	private ZCBaseActivity mactivity;
	private Display display;
	/**
	 * Static, so one cache is shared by every instance of this fragment and outlives any single
	 * one.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;

	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	private ZCActionResult response = null;
	/**
	 * Starts at -1, which is never a valid list position, so it reads as unset until a position is
	 * stored.
	 */
	private int recordPosition = -1;
	private long customActionId = -1;
	private String customActionLinkName = "";
	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes = null;
	private ProgressBar footerProgressBar = null;

	private Menu menu_2 = null;
	private SubMenu subMenu = null;
	private boolean menuVisibility = false;
	private ZCAction action;
	private int actionsFlag = 0;
	private String fieldLinkName;

	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;

	private BaseAdapter viewAdap = null;

	private ZCAsyncTask viewTask = null;
	public ZOHOUser zohoUser = null;
	private ZCCustomTextView noRecordstextView = null;
	private AlertDialog dialog = null;
	private View fragmentView = null;
	private boolean isZCComponentObtained = false;

	/**
	 * Same -1 convention as recordPosition: no valid group position until one is stored.
	 */
	private int grpPosition = -1;

	/**
	 * Unlike zcRecords, this starts as an empty list rather than null.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	private String titleString = "";
	private boolean isOfflineEntries = false;
	private boolean isScrolling = false;
	private boolean isStoredView = false;
	private boolean isOnBackPressed = false;

	private SwipeRefreshLayout swiperefreshview = null;
	private FrameLayout backToTopLayout = null;
	private ZCCustomTextView backToTopLayoutImgView = null;
	private int state = 1;
	private PopupWindow popup = null;
	private int openUrlOtherAppRequestCode = -1;

	private List<ZCSection> zcSections = null;
	private List<ZCRecord> selectedRecords = null;
	private List<String> selectedRecordsID = null;
	View dummyHeaderView = null, overFlowView;
	float scale;
	private View ziaSearchFooterView;
	private TextView ziaSearchButton;
	private String offlineSavedViewTableName;
	private int totalRecordsCountForDownload;
	private boolean isViewAlreadyFetched;
	private boolean isGlobalSearchResult;
	private List<String> oldTableNamesList;
	private boolean menuEnableState;
	private Snackbar snackbar;
	
	private MCSpriteImageDownloader mcSpriteImageDownloader = null;

	private View noRecordsMsgContainer;
	AbsListView.LayoutParams lastFooterparams = null;
	AbsListView.LayoutParams loadMoreFooterparams = null;
	private RecordItemLayoutBuilder recordItemLayoutBuilder = null;

	/**
	 * The individual-flow record list starts out showing 10 records.
	 */
	private int individualFlowRecordsDefaultDisplayCount = 10;
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	private int individualFlowRecordsCount;

	private int progressBarId, reloadPageId;
	private boolean isBlinkShouldShownForMenuItem;
	private boolean isSmoothScrollToTop = false;
	/**
	 * Kept between scroll events so the scroll speed below can be derived from the change in first
	 * visible item and time.
	 */
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0.00;
	private double absSpeed = 0.00;
	private ZCCustomTextView downIndicatorForRecords = null;
	private RelativeLayout inlineViewHeaderLayout = null;
	private int selectedRecordsCount = 0;
	private LinearLayout footerMenuLayout;
	private LinearLayout footerLoadMoreLayout;
	private CustomDrawerLayout mDrawerlayout = null;
	private View cacheRefreshView;
	private Toolbar mToolbar;
	private View shadowView;
	private ZCCustomTextView bulkSelectionRecordsCountView;
	private boolean shouldLoadFromReportCache = false;
	private boolean isShowingCachedView = false;
	/**
	 * Held as a string; starts at "-1" until a real record id is assigned.
	 */
	private String recordId = "-1";
	private OpenUrlValueHolder openUrlValueHolder;

	public ListReportFragment() {
		ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass must run first, even when the early return below is taken.
		super.onCreate(savedInstanceState);
		// When this returns true, onCreate stops here, so the options menu, the floating button
		// and the offline callback registration are all skipped for this instance.
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity_2())) {
			return;
		}
		// Without this, the host never calls this fragment's options menu callbacks.
		this.setHasOptionsMenu(true);
		ZCViewUtil.showHideFloatingButton(true);
		// Registered only after the early return above, so a fragment that bailed out never
		// receives offline service callbacks.
		ZCBaseDelegate.getHelper(ApplicationUIHelper.class).registerOfflineServiceCallback(this);
	}

}
