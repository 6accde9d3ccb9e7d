package com.zoho.creator.ui.report.listreport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCSpriteImageDownloader;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * List report screen that switches between normal listing and a bulk-action mode with checkboxes,
 * runs report work through a ZCAsyncTask, and handles pull-to-refresh, back presses and
 * selected-record actions.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper,AbsListView.OnScrollListener,ZCViewInterface, OfflineServiceClientCallback {
    
    private ZCAction action;
    
    private CustomDrawerLayout mDrawerlayout;
    private ZCReport zcReport = null;
    private ZCBaseActivity mactivity;
    private Snackbar snackbar;
    private Display display;

    private OpenUrlValueHolder openUrlValueHolder;
    
    private ZCComponent zcComponent=null;
    
    private SwipeMenuListView lstView = null;
    
    
    /**
     * List report data model.
     */
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    
    private long customActionId = -1;
    private String customActionLinkName = ""; 
    private String fieldLinkName;
    private LinearLayout layoutButton=null;

    private LinearLayout footerMenuLayout;

    private BaseAdapter viewAdap = null;
    
    private ZCAsyncTask viewTask =null;
    
    private AlertDialog dialog = null;
    
    private String titleString = "";
        
    private boolean isScrolling = false;
    
    private boolean isOnBackPressed = false;
    private SwipeRefreshLayout swiperefreshview = null;
    
    private FrameLayout backToTopLayout = null;

    private int state = 1;

	private PopupWindow popup = null;

	private List<ZCRecord> selectedRecords =null;
	private List<String> selectedRecordsID =null;

    private MCSpriteImageDownloader mcSpriteImageDownloader;
	
	/**
	 * Always returns true, so the back press is consumed on every path. In bulk mode it only
	 * leaves that mode and stays on the report; otherwise it closes a drawer or ends the activity.
	 */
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
			// An empty group list gives the flat adapter and a non-empty one the grouped adapter.
			// If there are no records or the group list is null, the previous adapter is kept.
			if((zcRecords != null && !zcRecords.isEmpty()) && zcGroups != null && zcGroups.isEmpty()){
				viewAdap = getViewAdapter(false);
			} else if((zcRecords != null && !zcRecords.isEmpty()) && (zcGroups != null && !zcGroups.isEmpty())){
				viewAdap = getViewAdapter(true);
			}
			// The multiselect animation flag is on only while the new adapter is set. The posted
			// runnable clears it after the list's next pass so later scrolls don't animate.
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
				// A fling still in progress is ended first, and the drawer closes after a longer
				// 500 ms delay instead of 150 ms.
				if(isScrolling){
					// Stop the running fling through reflection before closing the drawer
					try {
						// This reaches private AbsListView members by name. If they are absent the
						// exception is ignored and the drawer still closes after the delay.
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
							// Set only on the non-scrolling path, right before the drawer closes.
							isOnBackPressed = true;
							mSlideHolder.closeDrawer(Gravity.START);
						}
					}, 150);
				}
			} else if (mDrawerlayout != null && mDrawerlayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerlayout.closeDrawer(Gravity.RIGHT);
			} else {
				// A pending load is cancelled and the caller gets RESULT_CANCELED before
				// finishing.
				if (viewTask != null) {
					viewTask.cancel(true);
					mactivity.setResult(Activity.RESULT_CANCELED);
					mactivity.finish();
				}
			}
			// Runs after every non-bulk branch, so pending sprite downloads are cancelled before
			// the activity finishes.
			if (mcSpriteImageDownloader != null) {
				mcSpriteImageDownloader.cancelAllTasks();
			}
			mactivity.finish();
		}
		return true;
	}


	public void dismissSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Without an attached activity the cached one is finished, and super is never called.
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
		if(zcReport != null){
			if (layoutButton != null) {
				if (lstView != null) {
					// The header menu is resized to the current display width, which changes after
					// rotation.
					changeHeaderMenuVisibility(zcReport,mactivity.getWindowManager().getDefaultDisplay().getWidth());
			   }
			}
			buildListView();
		}
	}
	
	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isOpenURLWillLoadFreshData){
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
	
	public void resetPullToRefreshAction(){
		
		if(swiperefreshview != null){
			swiperefreshview.setRefreshing(false);
		}
		if(lstView != null){
            lstView.setEnabled(true);
		}
	if (!ZCBaseUtil.isNetworkAvailable(mactivity)) {
		// Offline with an offline form, the report is replaced by the shared current view so the
		// list shows the locally held data.
		if(zcComponent != null && zcComponent.getOfflineFormLinkName() != null) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		}
	}	
		if(mactivity !=null){
			enableActions();
		}
			
	
	}

	/**
	 * Returns a copy without hidden sections and sections that have no components. The list passed
	 * in is left unchanged.
	 */
	private List<ZCSection> removehiddenSections(List<ZCSection> zcSections){
		List<ZCSection> zcFilteredSections = new ArrayList<ZCSection>(zcSections);
            for(int i = 0; i < zcFilteredSections.size(); i++){
				if((zcFilteredSections.get(i).isHidden() || ( zcFilteredSections.get(i).getComponents().size() == 0))){
					zcFilteredSections.remove(i);
					// Removing shifts later items down one place, so the index steps back to
					// recheck that slot. For example, after removing index 2, the old index 3 is
					// now at 2.
					--i;
				}
			}
		return zcFilteredSections;
		
	}

	public void pullToRefreshAction(final ZCReport zcReport, final View fragmentView, final Context context, SwipeMenuListView lstView, final SwipeRefreshLayout swipeRefreshLayout) {
		// The offline-view state is chosen only outside inline view, and only when the offline
		// view is both showing and being viewed.
		if(!isInlineView && (zcReport.isShowingOfflineView() && zcReport.isUserViewingOfflineView())) {
			this.state = 1007;
		}
		else{
			this.state = 24;
		}

		if(zcComponent != null){
        this.titleString = zcComponent.getComponentName();
		}

        // With no network and no offline view, the list stays enabled and an indefinite snackbar
        // (-2) offers Retry. The refresh indicator and the task still start below.
        if (ZCBaseUtil.isNetworkAvailable(context) || zcReport.isShowingOfflineView()) {
            lstView.setEnabled(false);
        } else {
            int duration = -2;

	        final Snackbar snackbar = Snackbar.make(fragmentView, mactivity.getResources().getString(R.string.commonerror_nonetwork), duration);
	            snackbar.setAction(mactivity.getResources().getString(R.string.Retry),new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Retry calls this method again with the same arguments, so each failed retry
					// shows a new snackbar.
					pullToRefreshAction(zcReport, fragmentView, context, lstView, swipeRefreshLayout);
				}
			});
	            setSnackbar(snackbar);
	            lstView.setSnackBar(snackbar);

			snackbar.show();
        }

        swipeRefreshLayout.setRefreshing(true);

		// For a grouped report, records are cleared before the reload.
		if(zcReport.isGrouped()){
			this.zcReport.clearRecords();
		}
		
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
        // Swipe refresh is only turned off here, never turned back on.
        if(isbulkAction) {
            swiperefreshview.setEnabled(false);
        }
        // Kept so the custom action can be matched later in actionMenuClickOperations.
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
	
	/**
	 * Returns false with no effect when nothing is checked. Otherwise it starts or confirms the
	 * action and returns true.
	 */
	private boolean actionMenuClickOperations(ZCAction actions) {
		ZCActionType tag = actions.getType();
        ArrayList<String> csv = new ArrayList<>();
		selectedRecords = getCheckedItems();
        if((selectedRecords != null) && (selectedRecords.size() > 0)){
			AlertDialog alertDialog;
			// In inline view, back-to-top is hidden for every action except print and export.
			if(isInlineView && (tag != ZCActionType.PRINT && tag != ZCActionType.EXPORT_SELECTED_RECORD)){
				backToTopLayout.setVisibility(View.GONE);
			}
			if(tag == ZCActionType.BULK_EDIT){
				viewTask = new ZCAsyncTask<>(this);
				ZCBaseUtil.setLoaderType(999);
				state =1003;
				enableListAndMenuTouch(false);
				viewTask.execute();
			} else if((tag != null) && (tag == ZCActionType.DELETE || tag == ZCActionType.DUPLICATE)){
				// The single-record delete text is the fallback. The count picks the singular or
				// plural message, and the type picks delete or duplicate.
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
				// The positive button gets its own listener, so the dialog is dismissed only after
				// the task has started.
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
                // The action is found by the id set in setBulkActionMode. If none matches, nothing
                // runs, yet true is still returned.
                for(ZCAction customAction : actionList) {
                    if(customActionId == customAction.getCustomActionId()) {
                        String confirmationMessage = customAction.getBulkRecordConfirmMessage();
                        if((confirmationMessage != null) && !confirmationMessage.isEmpty()) {
                            // The placeholder becomes the selection size. With 3 records selected,
                            // "${zc-recordcount}" becomes "3".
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
                            // With no confirmation message, the custom action runs at once.
                            state = 1002;
                            ZCBaseUtil.setLoaderType(999);
                            disableActions();
                            viewTask = new ZCAsyncTask<>(this);
                            enableListAndMenuTouch(false);
                            viewTask.execute();
                        }
                        break;
                    }
                }
            } else {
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

	/**
	 * Never returns null; with nothing selected the list is empty. Grouped reports are walked
	 * group by group, so the order follows the groups.
	 */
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

   /**
    * Toggles list touch and rebuilds the options menu together, so the menu matches the list's
    * enabled state.
    */
   public void enableListAndMenuTouch(boolean isEnable) {
	   lstView.setEnabled(isEnable);
	   mactivity.supportInvalidateOptionsMenu();
	}
   
   }
