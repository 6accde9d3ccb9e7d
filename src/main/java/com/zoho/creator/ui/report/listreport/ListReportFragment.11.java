package com.zoho.creator.ui.report.listreport;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback
{

	private ZCAction action;
	private Display display;
	private View shadowView;
	private LinearLayout footerMenuLayout;
	private ZCBaseActivity mactivity;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private int recordPosition = -1;
	private String recordId;

	private long customActionId = -1;
	private String customActionLinkName = "";

	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes = null;
	private ProgressBar footerProgressBar = null;

	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;

	private ZCAsyncTask	viewTask = null;
	float scale;

	private View fragmentView = null;
	private String titleString = "";
	private int individualFlowRecordsCount;
	private int individualFlowRecordsDefaultDisplayCount;
	private Toolbar mToolbar;

	private int state = 1;
	private String offlineSavedViewTableName;

	private boolean isGlobalSearchResult;

	private List<String> oldTableNamesList;

	private boolean menuEnableState;
	private RelativeLayout inlineViewHeaderLayout;
	private boolean isBlinkShouldShownForMenuItem;


	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction action)
	{
		// Only a GO_OFFLINE action switches to the saved offline copy. Any other action type takes
		// the online branch below.
		if(zcReport != null && action.getType() == ZCActionType.GO_OFFLINE)
		{
			ZCRecordsDBHelper recordsDbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
			String tableName = recordsDbHelper.getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner()
					, zcReport.getComponentLinkName());
			// A null table name means this report has no saved offline table. The user is alerted
			// and no task starts.
			if(tableName == null)
			{
				ZCBaseUtil.showAlertDialog(getContext(), getString(R.string.offline_report_message_reportnotsaved), "");
				return;
			}
			recordsDbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
			ZCViewUtil.initializeSaveOfflineHashMap(null);
			boolean showOfflineTab=true;
			ZCViewUtil.showHideFloatingButton(showOfflineTab);
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15040);

			viewTask = new ZCAsyncTask(ListReportFragment.this);
			// The table name and state 1007 are assigned before execute(), like every other path
			// that starts viewTask.
			offlineSavedViewTableName=tableName;
			state = 1007;
			ZCBaseUtil.setLoaderType(999);
			viewTask.execute();
		}
		else
		{
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15041);

			// The online branch goes back to state 1 and clears the stored-offline flag on the
			// component (when present) and the report before the task starts.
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
			// Linear search for the action with this fixed id. The action is reset to null on each
			// miss, so it stays null when nothing matches or the list is empty, and then nothing
			// happens.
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
				// The action is swapped only when its type disagrees with the saved state:
				// SAVE_OFFLINE while already saved, or REMOVE_OFFLINE while not saved. Otherwise
				// the menu is left untouched.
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
				// Either push-notification type swaps the action and rebuilds the menu. Any other
				// type found under this id changes nothing.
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

	private void checkAndPromptUserActionsForDownloadedViews(ZCReport zcReport)
	{

		// The dialog appears only when at least one old table name is pending. A null or empty
		// list does nothing.
		if(oldTableNamesList != null && oldTableNamesList.size() > 0)
		{
			final String message = getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			String title = "";

			String positiveButtonLabel = getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton);

			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, title,  message, positiveButtonLabel);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// The custom dialog layout exposes its labels by id. The native dialog needs its
			// button looked up first.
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

			// Negative choice: every old download is removed and the list is cleared, with no
			// reload.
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
					// Positive choice runs only when the permission check passes. Otherwise the
					// dialog stays open and the list is kept.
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

		// The header menu is recalculated only once the button layout, report and list exist.
		if(layoutButton!=null &&zcReport!=null &&lstView!=null){
			changeHeaderMenuVisibility(zcReport,display.getWidth());
		}


		((ZCCustomTextView) footerErrMes
				.findViewById(R.id.retryTextView))
				.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
	}

	private void changeHeaderMenuVisibility(ZCReport zcReport, int width)
	{
		if(zcReport != null)
		{
			// With no records and nothing applied, or for a global-search result, the action
			// buttons, footer menu and shadow are hidden.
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
				// Reports opened from a map or as an integration form never show the footer menu.
				if(isFromMap || zcReport.isIntegrationForm())
				{
					shadowView.setVisibility(View.GONE);
					footerMenuLayout.setVisibility(View.GONE);
				}else
				{
					// The tablet overload takes one extra listener argument.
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
				// Inline views hide the shadow instead of restyling the toolbar.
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
		// An applied search, filter, grouping or sort counts as having records even when the list
		// is empty, so the menu stays available to undo them.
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
			// The action view is disabled along with its item, so custom action views follow
			// menuEnableState too.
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

	public void runAsyncTaskInState(int zcRecordsAction) {

		// A value of -1 keeps the current state; any other value replaces it.
		if (zcRecordsAction != -1) {
			state = zcRecordsAction;
		}

		viewTask = new ZCAsyncTask(ListReportFragment.this);
		ZCBaseUtil.setShowLoading(true);
		// States 6 and 19 run without the loading indicator. State 6 is also the state the footer
		// retry uses.
		if (zcRecordsAction == 6 || zcRecordsAction == 19) {
			ZCBaseUtil.setShowLoading(false);
		}
		setShowCrouton(true);
		viewTask.execute();
	}

	private boolean isLastReached()
	{
		// In inline paged mode the end counts as reached only when the report says so and the
		// shown count covers every loaded record. For example, 10 shown of 25 loaded returns
		// false.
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
		// Search, grouping, sort, column visibility and filter changes reload the list. Bulk edit
		// also refreshes related elements first. Other types are ignored.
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

	private void setDropDownIconToCustomFilter(ZCCustomTextView customFilterView) {
		FontIconDrawable fontIconDrawable = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
		// Inline pads 8 top and 5 bottom, scaled; otherwise 5 top and 0 bottom. With scale 2 that
		// gives 16/10 versus 10/0.
		fontIconDrawable.setPadding(0,isInlineView?(int)(8 * scale) :(int)(5 * scale),0,isInlineView?(int)(5 * scale) :0);
		// mutate() comes before setColorFilter so the tint stays on this drawable instance.
		fontIconDrawable.mutate();

		// A header text color of -1 is treated as unset and falls back to black.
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

	private void resetIndividualFlowRecordsCount()
	{
		if(isInlineView)
		{
			if(zcReport != null)
			{
				boolean isGrouped = zcReport.isGrouped();
				// Grouped reports always use 50. Ungrouped reports use 10 with paging scroll, else
				// 50. Non-inline views keep their counts.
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

	AbsListView.LayoutParams loadMoreFooterparams;
	private void addNetworkErrorFooter() {

		// The loading footer is removed first. The error footer is added only when no footer
		// remains, so repeated calls don't stack it.
		lstView.removeFooterView(footer);

		LayoutInflater inflater = (LayoutInflater) mactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (lstView.getFooterViewsCount() == 0){

			lstView.addFooterView(footerErrMes, null, false);
			// The scroll listener is detached so scrolling doesn't start loads while the error
			// shows. Retry reattaches it.
			lstView.setOnScrollListener(null);
			View error = footerErrMes
					.findViewById(R.id.retryLayout);
			error.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Retry swaps back to the loading footer and loads in state 6 without a
					// loader. With no network it only shows a toast and the error footer stays.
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
			// The custom action id and link name are copied only for state 13. Other states keep
			// the previous values.
			if(state == 13)
			{
				customActionId = params.customActionId;
				customActionLinkName = params.customActionLinkName;
			}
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
		// Only the inline flow toggles anything; otherwise this is a no-op.
		if(isInlineView)
		{
			this.inlineFlowMenuEnableState = enable;
			setEnabledPropertyForView(inlineViewHeaderLayout, enable);
			setEnabledPropertyForView(footerMenuLayout, enable);
			setEnabledPropertyForView(footer, enable);
			lstView.setEnabled(enable);

		}
	}

	private int selectedRecordsCount=0;
	private void onBulkActionModeChange(boolean bulkActionActive,boolean isCallFromSelectionPerformed)
	{
		// The selection count restarts at zero on every mode change. The custom filter is disabled
		// while bulk mode is active.
		selectedRecordsCount=0;
		boolean filterEnable = true;
		setCustomFilterEnableState(zcReport, fragmentView, !bulkActionActive,filterEnable);
		displayBulkSelectionCountView(bulkActionActive,isCallFromSelectionPerformed);
		if(inlineReportHelper!=null)
			inlineReportHelper.onBulkActionModeChange(bulkActionActive,this);
	}

}
