package com.zoho.creator.ui.report.listreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation","rawtypes","unchecked"})
public class ListReportFragment extends InlineViewFragment 
implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, 
AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback
{
	private int individualFlowRecordsCount;
	private LinearLayout footerLoadMoreLayout;
	private int progressBarId;
	private int reloadPageId;
	private ZCBaseActivity mactivity;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	private int recordPosition = -1;
	private LinearLayout layoutButton=null;
	private RelativeLayout footer=null;
	private ProgressBar footerProgressBar=null;	
	private LinearLayout footerMenuLayout;
	private View shadowView;	
	private boolean menuVisibility = false;
	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;
	private BaseAdapter viewAdap = null;
	private ZCAsyncTask viewTask = null;
	public ZOHOUser zohoUser = null;
	private View fragmentView = null;
	private boolean isScrolling = false;
	private SwipeRefreshLayout swiperefreshview=null;
	private Display display;
	// Set before each ZCAsyncTask run, and also read by buildListView, disableActions and
	// enableActions.
	private int state=1;
	// -1 means unset; it is never matched as a request code.
	private int openUrlOtherAppRequestCode = -1;
	View dummyHeaderView = null;
	
	private boolean menuEnableState;
	
	AbsListView.LayoutParams lastFooterparams,loadMoreFooterparams;
	
	@SuppressWarnings("unused")
	private boolean isSmoothScrollToTop;
	
	@SuppressLint("NewApi")
	private void buildListView() {
		if(isInlineView) {
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);
		if(zcReport != null && zcReport.isGrouped()) {
			if(zcGroups != null && !zcGroups.isEmpty()) {
				updateNoRecordsMsgVisibility(View.GONE);
				// The footer is removed before it may be added again, so at most one footer is
				// attached. It comes back with a visible progress bar only while more records
				// remain.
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
				// In states 9 and 7 only the no-records text is shown. The adapter, the full
				// no-records view and layoutButton are left unchanged.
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
		// The existing header is removed first, so the list never holds two dummy headers. It is
		// re-added before setAdapter, since older ListView versions reject addHeaderView after an
		// adapter is set.
		if(lstView.getHeaderViewsCount() > 0) {
			lstView.removeHeaderView(dummyHeaderView);
		}
		lstView.addHeaderView(dummyHeaderView);
		
		lstView.setZCView(zcReport);
		lstView.setAdapter(viewAdap);
		ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
		// The scroll listener is attached only when the adapter has rows, and is never detached
		// here.
		if(viewAdap != null && viewAdap.getCount() > 0) {
			lstView.setOnScrollListener(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// With no attached activity, or when the popup already handled the result, the stored
		// activity is finished and nothing else runs.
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
		
		// For reports with an offline form, the global current component and view point back to
		// this report. Results are ignored unless an adapter exists and the offline view is
		// showing.
		if(zcReport != null && zcReport.getOfflineFormLinkName() != null) {
			if(!zcComponent.equals(ZOHOCreator.INSTANCE.getCurrentComponent())) {
				ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
			}
			
			if(viewAdap == null || !zcReport.isShowingOfflineView()) {
				return;
			}
			
		}
		if(requestCode == 9341) {
		    super.onActivityResult(requestCode, resultCode, intent);
		    return;
		}
		else if((zcReport != null) && ((requestCode == 7) && (resultCode == 0))) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		else {
			
			
			if (intent != null && intent.hasExtra("PRINT_OPEN_URL")) {
				String urlToOpen=intent.getStringExtra("PRINT_OPEN_URL");
				storeCurrentComponentForOpenUrl();
				ZCBaseUtil.openUrl(urlToOpen, mactivity, zohoUser,
						"New window", "", 21, false, null, false, this, null, false);
				return;
			}
			if(resultCode == -1 && requestCode == 10 && intent != null) {
				boolean isOpenUrlAndFinish = intent.getBooleanExtra("OPENURL_AND_FINISH_THIS", false);
				if(isOpenUrlAndFinish) {
					mactivity.startActivity(intent);
					mactivity.finish();
					return;
				}
			}
			
			// Runs after the early exits above, so every remaining branch sees the restored
			// current component.
			restoreCurrentComponentForOpenUrl();
			
			if(requestCode == 104){
				// The task starts only when the permission check passes; code 104 stops here
				// either way.
				if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity,this,1,104,false)){
					ZCAsyncTask task = new ZCAsyncTask(this);
					ZCBaseUtil.setLoaderType(999); 
					ZCBaseUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
					state = 17;
					task.execute();
				}
				return;
			}
			if(resultCode == -1 && isOpenedAsPopup && intent != null) {
				
				if(intent.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
					Intent data = new Intent();
					data.putExtra("IS_SCRIPT_REFRESH", true);
					mactivity.setResult(-1, data);
					mactivity.finish();
					return;
				}
			}
			
			if(intent !=null && mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && intent.hasExtra("script_openurl") && (!intent.getStringExtra("script_openurl").isEmpty())) {
				
				Intent data = new Intent();
				data.putExtra("script_openurl", intent.getStringExtra("script_openurl"));
				mactivity.setResult(-1, data);
				mactivity.finish();
				return;
			}
			
			if(zcReport != null) {
				
				if(requestCode == 21 || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) { //if back from a URL action, set this Component as ZOHOCreator's current Component again.
					executePendingRelatedElementRefreshIfAny();
					if (zcComponent != null) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
					}
				}
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
				if (requestCode == 18) {
					if (resultCode == -1) {
						(viewAdap).notifyDataSetChanged();
						if (ZCViewUtil.doCloseMenu) {
							// The 200 ms delay lets the list redraw after notifyDataSetChanged
							// before the swipe menu is closed. The flag is cleared only once the
							// close has run.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Position is offset by one because the dummy header view
									// occupies list position 0.
									lstView.smoothCloseMenu(recordPosition+1);
									ZCViewUtil.doCloseMenu = false;
								}
								
							}, 200);
						}
					}
				}
				else if(resultCode==-1 && requestCode == 14) {
					// Records are cleared and actions disabled before the new task runs, so the
					// list reloads with the menu and footer locked.
					state = 7;
					zcReport.clearRecords();
					viewTask = new ZCAsyncTask(this);
					disableActions();
					viewTask.execute();
				}
				else if(resultCode==-1 && requestCode == 22) {		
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
						// A grouped adapter is replaced by a new one from getViewAdapter(true)
						// instead of being notified.
						if((viewAdap) instanceof MCGroupByArrayAdapter) {
							viewAdap = getViewAdapter(true);
							lstView.setAdapter(viewAdap);
						}else {
							(viewAdap).notifyDataSetChanged();
							// The footer is swapped for the end-of-list layout only when the last
							// page is reached and the list is scrolled past its first item.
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
								// The count is capped at the current list size first, so
								// subList(0, n) cannot run past the end: 25 shown and 20 left
								// after the edit gives 20.
								if(individualFlowRecordsCount>zcRecords.size()) {
									individualFlowRecordsCount = zcRecords.size();
								}
								// subList is taken from a copy, so the adapter's list is a view of
								// this copy and not of zcRecords.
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
				    zcRecords = ZCViewUtil.getRecords(zcReport);
				    if(intent != null){
				        isError = intent.getBooleanExtra("IS_ERROR_OCCURED", false);
				        // An error with no records left triggers a reload in state 7 instead of
				        // showing an empty list.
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
					changeBulkActionScreenToNormalScreen();
				}	
				else if (requestCode == 21) {
					if(zcComponent != null) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
						ZOHOCreator.INSTANCE.setCurrentView(zcReport);
					}
					// A null intent counts as a reload; only an explicit isCancelledOpenUrl of
					// true skips it.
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
	
	public void disableActions() {
		menuEnableState = false;
		mactivity.invalidateOptionsMenu();
		// With loader type 1000 or state 6, the footer stays visible but disabled. Otherwise it is
		// hidden, except in state 19 or with loader type 999.
		if(ZCBaseUtil.getLoaderType() != 1000 && state != 6) {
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
	
	// Sets the enabled flag on the view and, recursively, on every descendant; null is ignored.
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
				
				// When there are no records, the footer stays hidden and the rest of the method is
				// skipped.
				if(isNoRecordsAvailable()) {
					footerMenuLayout.setVisibility(View.GONE);
					shadowView.setVisibility(View.GONE);
					return;
				}
				// The footer is shown only for a full-screen report that was not opened from a map
				// and is not an integration form.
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
	
	public void setProgressBarId(int id) {
		progressBarId = id;
	}
	
	@Override
	public int getProgressBarId() {
		return progressBarId;
		
	}
	
	public void setReloadPageId(int id) {
		reloadPageId = id;
	}
	
	@Override
	public int getReloadPageId() {
		return reloadPageId;
		
	}
	
	private void fadeOutAndHideImage(final FrameLayout img) {
		if(img.getVisibility()==View.VISIBLE) {
	    Animation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setDuration(500);

	    fadeOut.setAnimationListener(new Animation.AnimationListener() {

	        public void onAnimationEnd(Animation animation) {
	        	// Without fillAfter the view returns to full alpha after the fade. It is hidden
	        	// only when the list is at its top.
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
		// Per AbsListView, 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING, so isScrolling is
		// true only during a fling, not a touch drag.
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
}
