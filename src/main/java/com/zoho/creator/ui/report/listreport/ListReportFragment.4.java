package com.zoho.creator.ui.report.listreport;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a list report, with report actions reached from the options menu and from an
 * overflow popup.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback{
	private ZCAction action;
	private ZCBaseActivity mactivity;
	float scale;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private int recordPosition = -1;
	private ZCAsyncTask viewTask = null;
	private int grpPosition = -1;
	
	private PopupWindow popup = null;
	
	/**
	 * Builds and shows a popup listing two export actions, for the whole report and for the
	 * selected record. Nothing is shown when the loader type is 1000.
	 */
	private void constructLayoutForMenuScrollViewItem(View v){
		if(ZCBaseUtil.getLoaderType() != 1000) {
			// This local popup shadows the field of the same name, and the click listener
			// dismisses this one.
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
			navigationMenuActions.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));
			navigationMenuActions.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));
			final ZCRecordAction navigationMenuActionsContainer = new ZCRecordAction(navigationMenuActions);
			// Titles and actions are added in the same order, so a clicked list position is also
			// the index into the container's actions.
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
	
			// The popup is half the display height in landscape and half the width in portrait; a
			// 1920x1080 landscape display gives 540 px.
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
			// setElevation exists only from API 21, so older devices get a plain background with
			// no elevation.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
				popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
			} else {
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
			}
			// With scale 2.0 the offset is 8 px, so on a 1080 px wide display the popup starts at
			// x = 532, 8 px below the anchor's top.
			int off = (int) (4.0f * scale);
			int[] location = new int[2]; v.getLocationInWindow(location);
			popup.showAtLocation(v,Gravity.NO_GRAVITY,mactivity.getWindowManager().getDefaultDisplay().getWidth()/2-off, location[1] + off);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu clicks do nothing until viewTask has finished, but the event is still consumed.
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
				// Menu order equals the action index when the first action is revealed; otherwise
				// it is one higher, so order 3 maps to index 2.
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
	
	/**
	 * The record position is ignored here.
	 */
	@Override
	public void onPostExecute(int recordPosInGrp) {
		onPostExecute();
	}
}
