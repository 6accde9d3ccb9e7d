package com.zoho.creator.ui.report.listreport;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.LruCache;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomTypefaceSpan;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {
	private static LruCache<String, Bitmap> mMemoryCache;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	/**
	 * -1 means no row position has been set, and onResume skips closing a swipe menu.
	 */
	private int recordPosition = -1;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes = null;
	private ProgressBar footerProgressBar = null;
	private int actionsFlag = 0;
	private boolean isFromMap = false;
	private BaseAdapter viewAdap = null;
	private ZCBaseActivity mactivity;
	private ZCAsyncTask viewTask = null;
	private View fragmentView = null;
	private Snackbar snackbar;
	private String titleString = "";
	private boolean isOnBackPressed = false;
	private SwipeRefreshLayout swiperefreshview = null;
	private FrameLayout backToTopLayout = null; 
	private LinearLayout footerMenuLayout;
	private int individualFlowRecordsCount;
	private LinearLayout footerLoadMoreLayout;
	/**
	 * 1 is the same value setState("LOAD") assigns.
	 */
	private int state = 1;
	
	AbsListView.LayoutParams lastFooterparams, loadMoreFooterparams;

	@TargetApi(12)
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
		// Speed is measured only when the first visible item changes and no smooth scroll to top
		// is running. A zero interval gives infinity, which counts as fast.
		if(!isSmoothScrollToTop && previousFirstVisibleItem != firstVisibleItem){
			 now = System.currentTimeMillis();
			 //time between this and last scroll event 
			 long timeToScrollOneElement = now - previousEventTime;
			// items scrolled per second
			 speed = ((double) (long) Math.abs(previousFirstVisibleItem - firstVisibleItem) / timeToScrollOneElement) * 1000;
			
			// scroll speed relative to the number of visible items
			 absSpeed = speed / visibleItemCount;
			if (viewAdap != null) {
				if (viewAdap instanceof MCRecordListAdapter) {
					// Row updates are paused only in the middle of the list. With 10 visible and
					// 100 total, the window is positions 15 to 74, and rows near either end always
					// update.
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
			// Both values change only when the first item changes, so the next interval is timed
			// from the last item change.
			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = now;
		}
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if (!isInlineView) {
			// The back-to-top button shows once the list has scrolled past the first item, unless
			// the last visible child is a loading or error footer. It also shows at the true end
			// of the list.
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
			// viewTask must be non-null here. A new page is requested only after the previous task
			// has finished, so repeated scroll events at the end cannot start duplicate loads.
			if (lastInScreen == totalItemCount && !isOnBackPressed && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
				if (!isLastReached() && !isInlineView) {
					if (backToTopLayout.getVisibility() != View.GONE ) {
						backToTopLayout.setVisibility(View.GONE);
					}
					// The footer is added only once; later pages reuse it.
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
					setShowCrouton(true);
					viewTask.execute();
				} else if (isInlineView) {
					if (!isLastReached()) {
						if (backToTopLayout.getVisibility() != View.GONE ) {
							backToTopLayout.setVisibility(View.GONE);
						}
						// Without paging scroll, an inline list loads the next page at once. With
						// paging scroll, it shows a load-more control and waits.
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
					// Only reached outside inline view once the last page is in. It swaps any
					// loading footer for the end-of-list footer, with both spinner and load-more
					// hidden.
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
		// Pull-to-refresh is enabled only at the very top, with the first child not scrolled above
		// the list's top edge. It is never enabled in bulk action, inline or map screens.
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
		// A back press suppresses at most one paging load, then the flag resets.
		if (isOnBackPressed) {
			isOnBackPressed = false;
		}
	}
	private int previousFirstVisibleItem;
	private long previousEventTime;
	private double speed;
	private double absSpeed;
	
	private boolean isSmoothScrollToTop;
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network as well as when it is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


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
		final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(zcReport.getComponentName());
		spannableString.setSpan(type, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		popupMenu.getMenu().add(0, 0, 0, spannableString);
		for (int i = 0; i < zcCustomFilters.size(); i++) {
			SpannableStringBuilder spannableString1 = new SpannableStringBuilder(zcCustomFilters.get(i).getName());
			spannableString1.setSpan(type, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// All items share id 0, so the order carries the meaning. Order i + 1 lets the click
			// handler recover filter index i.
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
					ZCCustomFilter zcCustomFilter = zcCustomFilters.get(menuItem.getOrder() - 1);
					zcReport.setSelectedCustomFilter(zcCustomFilter);
				}
				actionsFlag = 1;
				if (actionsFlag != 0) {
					state = 10;
					// Old rows are cleared and the adapter is notified before the reload, so rows
					// from the previous filter are not shown.
					zcReport.clearRecords();
					viewAdap.notifyDataSetChanged();
					disableActions();
					viewTask = new ZCAsyncTask(ListReportFragment.this);
					viewTask.execute();
				}
				return false;
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Taps are ignored while a task runs, so the filter cannot change mid-load.
				if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				popupMenu.show();
			}
		});
		// Outside inline view, the toolbar's custom layout opens the same popup as the title.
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
		// An existing entry for the key is never replaced. Null keys or bitmaps are skipped. The
		// cache is static, so all instances share it.
		if (getBitmapFromMemCache(key) == null) {
			if (key != null && bitmap != null)
				mMemoryCache.put(key, bitmap);
		}
	}

	@Override
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	
	public void setState(String state) {
		// Unknown strings leave the state unchanged; a null argument throws.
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
		// The running task is cancelled and the offline callback unregistered, so neither reaches
		// this fragment after destruction.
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
		if (getActivity_2() == null) {
			mactivity.finish();
			return;
		}
		super.onResume();
		// The activity reference is refreshed on every resume.
		mactivity = (ZCBaseActivity) getActivity_2();
		if(ZCViewUtil.isPrintFromViewFragment){
			// Each static flag is cleared after its action, so the action runs once per setting.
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
			// Grouped rows get the grouped adapter. When records are empty or groups are null, the
			// previous adapter is kept.
			if(zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && zcGroups.isEmpty()) {
				viewAdap = getViewAdapter(false);
			} else if(zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && !zcGroups.isEmpty()) {
				viewAdap = getViewAdapter(true);
			}
			lstView.setRunAnimationForMultiselect(true);
			
			lstView.setAdapter(viewAdap);
			// The multiselect animation is turned off only after the list has processed the new
			// adapter.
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
}
