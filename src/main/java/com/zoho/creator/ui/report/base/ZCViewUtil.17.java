package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ZCViewUtil {
	
	/**
	 * Global switch read when the old-downloads dialog is set up. When true, the dialog buttons
	 * are treated as native AlertDialog buttons. When false, the code looks up text views by id in
	 * the custom dialog layout.
	 */
	public static boolean isNativeAlertDialog = false;
	
	/**
	 * Returns "" when the column or its condition is null. Multi-value operators get their values
	 * joined with ", ". Search-value operators get the single value appended. Any other operator
	 * returns the operator text alone.
	 */
	public static String getSearchValueWithOperator(Context mContext,ZCColumn zcColumn,boolean removeColon){
		if(zcColumn == null){
			return "";
		}
		if(zcColumn.getCondition() == null){
			return "";
		}
		String condition = getSearchOperatorString(mContext, zcColumn.getCondition().getOperator(), zcColumn.getType());
		// Despite the flag's name, nothing is removed here; the operator text is only lower-cased.
		if(removeColon){
			condition = condition.toLowerCase();
		}
		if(ZCCondition.Companion.isMultipleValueSupportedOperator(zcColumn.getCondition().getOperator())){
			return condition+" "+ getListAsString(zcColumn.getCondition().getValues(), ", ",false);
		}
		if(ZCCondition.Companion.isSearchValueBasedCondition(zcColumn.getCondition().getOperator())){
			return condition+" "+zcColumn.getCondition().getValue();
		}
		return condition;
	}
	
	
	public static PopupWindow constructPopupForExportOptions(View anchor,final Activity mActivity,final ZCFragment zcFragment,final ZCReport zcReport,boolean smallSize,final ZCViewInterface zcViewInterface){
		// Returns null without showing anything when the loader type is 1000, so callers must
		// null-check the result.
		if(ZCBaseUtil.getLoaderType() != 1000){
			final PopupWindow popup = new PopupWindow(mActivity);

			LayoutInflater layout = mActivity.getLayoutInflater();
			View popUpView = layout.inflate(R.layout.action_more_popup, null);
			ListView list = (ListView) popUpView.findViewById(R.id.action_more_popup_window);
			ZCCustomTextView titleView =  (ZCCustomTextView) popUpView.findViewById(R.id.action_more_titleView);
			titleView.setIsFixedFontSize(true);
			titleView.setVisibility(View.GONE);
			List<String> records = new ArrayList<String>();
			List<ZCAction> actionsList = new ArrayList<ZCAction>();

			List<ZCAction> actions = new ArrayList<ZCAction>();
			actions.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT,getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportallrecords),"78900000000107"));
			actions.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD,getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportselectedrecords),"78900000000108"));

			final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(actions);

			// The labels and the actions are added in the same order, so the clicked position
			// indexes both lists alike.
			for (int i = 0; i < exportNavigationMenuAction.getActions().size(); i++) {
				records.add(exportNavigationMenuAction.getActions().get(i).getActionDisplayName());
				actionsList.add(exportNavigationMenuAction.getActions().get(i));
			}

			ActionsListViewAdapter adapter = new ActionsListViewAdapter(mActivity, records, true, zcReport, actionsList);
			
			list.setDivider(null);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The popup is dismissed only after executeAction returns, so the action runs
					// while the popup is still showing.
					executeAction(mActivity, zcFragment,exportNavigationMenuAction.getActions().get(position),-1,-1,-1,null,zcReport,true,zcViewInterface);
					popup.dismiss();
				}
			});
			
			float viewWidthFactor = 0.5f;
			if (smallSize) {
				viewWidthFactor = 0.4f;
			}
			// In landscape the display height is used instead of the width. For example, a 1080 px
			// portrait width gives 540 px at 0.5, or 432 px at 0.4 when smallSize is set.
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				popup.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * viewWidthFactor));
			} else {
				popup.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * viewWidthFactor));
			}
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			popup.setContentView(popUpView);
			popup.setAnimationStyle(R.style.popup_overflow_animation);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
				popup.setElevation(ZCBaseUtil.dp2px(7, mActivity));
			}
			else{

				popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
			}

			// Right-aligns the popup with the anchor, 4dp in and 4dp down. For example, an anchor
			// at x=900 and 100 px wide, a 540 px popup and a 12 px offset give x = 900 - 540 + 100
			// - 12 = 448. The anchor must already be measured.
			int posDiff = ZCBaseUtil.dp2px(4, mActivity);
			int[] loc = new int[2];
			anchor.getLocationInWindow(loc);

			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, (loc[0] - popup.getWidth()) + anchor.getMeasuredWidth() - posDiff, loc[1] + posDiff);
			return popup;
		}
		else{
			return null;
		}
	}

	/**
	 * A null report makes this a no-op, and action ids other than 22, 21 and 17 are ignored.
	 * Network calls may throw ZCException, and the notification flag is set only after the server
	 * call returns.
	 */
	public static void doBackgroundActionsInReport(int ZCActionId,ZCComponent zcComponent,ZCReport zcReport,AppCompatActivity mActivity) throws ZCException{
		if(zcReport == null)return;
		// 22: enable push notification, 21: disable push notification, 17: get record count
		if(ZCActionId == 22){
			List<ZCComponent> selectedComponents = new ArrayList<ZCComponent>();
			selectedComponents.add(zcComponent);
			ZOHOCreator.enablePushNotificationForReport(selectedComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
			zcReport.setNotificationEnabled(true);
			// This is done only with a current application and a non-V2 API. It deletes the cached
			// section-list file, reloads the sections, and stores the list without hidden or empty
			// sections for the push-notification component picker.
			if(ZOHOCreator.INSTANCE.getCurrentApplication() != null && ZOHOCreator.INSTANCE.isV2API() == false){
				String owner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
				String applicationLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
				ZCFileUtil.INSTANCE.deleteSectionListMetaFile(owner, applicationLinkName);
				ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
				ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
			}
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);
		}
		else if(ZCActionId == 21){
			List<ZCComponent> selectedComponents = new ArrayList<ZCComponent>();
			selectedComponents.add(zcComponent);
			ZOHOCreator.enablePushNotificationForReport(selectedComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
			zcReport.setNotificationEnabled(false);
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
			if(ZOHOCreator.INSTANCE.getCurrentApplication() != null && ZOHOCreator.INSTANCE.isV2API() == false){
				String owner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
				String applicationLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
				ZCFileUtil.INSTANCE.deleteSectionListMetaFile(owner, applicationLinkName);
				ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
				ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
			}
		}
		else if(ZCActionId == 17){
			ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcReport, false);
		}
	}

	/**
	 * Runs after doBackgroundActionsInReport and reads the notification flag it set. For 22 and
	 * 21, success is judged by whether the flag now matches the requested state.
	 */
	public static void onPostExecuteActionsInReport(final AppCompatActivity mActivity,int actionId,final ZCReport zcReport,final ZCViewInterface zcViewInterface){
		if(actionId == 22){
			String cannotEnablePushNotificationMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);
			if(zcReport.isNotificationEnabled()){
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled), "");
				// These dialogs cannot be cancelled, so the neutral button is the only way out. On
				// the success dialog, that button also swaps the menu action.
				dialog.setCancelable(false);
				ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeZCViewNotifyActions(zcReport, mActivity);
						dialog.dismiss();
					}
				});
			}
			else{
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, cannotEnablePushNotificationMessage, "");
				dialog.setCancelable(false);
				ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		else if(actionId == 21){
			String cannotDisablePushNotificationMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
			if(!zcReport.isNotificationEnabled()){
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled), "");
				dialog.setCancelable(false);
				ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeZCViewNotifyActions(zcReport, mActivity);
						dialog.dismiss();
					}
				});
			}
			else{
				final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, cannotDisablePushNotificationMessage, "");
				dialog.setCancelable(false);
				ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		else if(actionId == 17){
			int labelResId = R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog;
			// The singular message is used only for exactly one record; zero and larger counts use
			// the plural text.
			if(zcReport.getTotalRecordToDownload() == 1){
				labelResId = R.string.downloadsoffline_message_saveofflineactiondialog;
			}
			String message = getMessage(mActivity, zcReport, labelResId, Integer.valueOf(zcReport.getTotalRecordToDownload()));
			String positivebtnLabel = mActivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);
			final AlertDialog saveOfflineDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
					mActivity, "", 
					message, positivebtnLabel);
			ZCBaseUtil.getAlertDialogButton(saveOfflineDialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
					// The view interface and report are handed to the service through
					// setUserObject. The intent carries only strings and the current application,
					// with the record count passed as a string.
					ZCBaseUtil.setUserObject("ZCVIEW_INTERFACE", zcViewInterface);
					ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
					Intent saveReportToDBIntent = new Intent(mActivity,StoreRecordsInDBService.class);
					saveReportToDBIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
					saveReportToDBIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
					saveReportToDBIntent.putExtra("APP_OWNER", zcReport.getAppOwner());
					saveReportToDBIntent.putExtra("TOTAL_RECORDS_COUNT", zcReport.getTotalRecordToDownload()+"");
					saveReportToDBIntent.putExtra("ZC_APPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
					mActivity.startService(saveReportToDBIntent);
					saveOfflineDialog.dismiss();
				}
			});
			ZCBaseUtil.getAlertDialogButton(saveOfflineDialog, Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveOfflineDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Looks up the action by a fixed id; if no action matches, nothing changes. Enable and disable
	 * both go through the same swap, and the options menu is invalidated so it is rebuilt with the
	 * new action.
	 */
	public static void changeZCViewNotifyActions(ZCReport zcReport,AppCompatActivity mActivity) {
		if(zcReport == null)return;
		List<ZCAction> zcActions =zcReport.getNavigationMenuAction().getActions();
		ZCAction zcAction = null;
		String actionId = "78900000000105";
		for(int i =0;i<zcActions.size();i++){
			ZCAction action = zcActions.get(i);
			if(action.getId().equals(actionId)){
				zcAction = action;
				break;
			}
		}
		if(zcAction != null){
			if(zcAction.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION){
				zcReport.changeAppSpecificZCAction(zcAction);
				mActivity.supportInvalidateOptionsMenu();
			}
			else if(zcAction.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION){
				zcReport.changeAppSpecificZCAction(zcAction);
				mActivity.supportInvalidateOptionsMenu();
			}
		}
	}

	/**
	 * The offline menu action is swapped only when it is out of step with the stored state. A
	 * saved view still showing SAVE_OFFLINE is swapped, and so is an unsaved view showing
	 * REMOVE_OFFLINE; otherwise nothing changes.
	 */
	public static void changeZCViewDownloadDetails(ZCReport zcReport,AppCompatActivity mActivity){
		if(zcReport == null)return;
		boolean isZCViewSaveOffline = ZCOfflineUtil.INSTANCE.isZCViewSavedOffline(zcReport);
		List<ZCAction> zcActions =zcReport.getNavigationMenuAction().getActions();
		ZCAction saveOfflineAction = null;
		String actionId = "1234567890";
		for(int i =0;i<zcActions.size();i++){
			ZCAction action = zcActions.get(i);
			if(action.getId().equals(actionId)){
				saveOfflineAction = action;
				break;
			}
		}
		if(saveOfflineAction != null){
			if(isZCViewSaveOffline && saveOfflineAction.getType() == ZCActionType.SAVE_OFFLINE){
				zcReport.changeAppSpecificZCAction(saveOfflineAction);
				mActivity.supportInvalidateOptionsMenu();
			}
			else if(!isZCViewSaveOffline && saveOfflineAction.getType() == ZCActionType.REMOVE_OFFLINE){
				zcReport.changeAppSpecificZCAction(saveOfflineAction);
				mActivity.supportInvalidateOptionsMenu();
			}
		}
	}

	/**
	 * Works on a copy, so the caller's list is left as is. A null argument throws from the
	 * ArrayList constructor.
	 */
	public static List<ZCSection> removehiddenSections(List<ZCSection> zcSections){
		List<ZCSection> tempZCSections= new ArrayList<ZCSection>(zcSections);
		for(int i=0; i<tempZCSections.size(); i++){
			if(tempZCSections.get(i).isHidden() ||tempZCSections.get(i).getComponents().size()==0 ){
				tempZCSections.remove(i);
				// remove(i) shifts later items down one place, so i is stepped back to check the
				// item that moved into slot i.
				i--;
			}
		}
		return tempZCSections;
	}

	/**
	 * True only when there are no records and no search, filter, grouping or sort is applied,
	 * meaning the report is empty on its own and not because of criteria.
	 */
	public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport zcReport){
		if(ZCViewUtil.getRecords(zcReport).size() > 0 || 
				(ZCViewUtil.getSearchCount(zcReport) != 0|| ZCViewUtil.getFilteredCount(zcReport) != 0 || ZCViewUtil.getGroupedColumnsCount(zcReport)!=0 || ZCViewUtil.getSortedColumnsCount(zcReport)!=0)){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * A null or empty list shows no dialog. Both buttons remove every listed download and then
	 * clear the list the caller passed in.
	 */
	public static void checkAndPromptUserActionsForDownloadedViews(final List<String> oldTableNamesList,final Activity mActivity,final ZCViewInterface zcViewInterface){
		if(oldTableNamesList != null && oldTableNamesList.size() >0){
			// The dialog cannot be dismissed by back or by touching outside, so the user must pick
			// one of the two buttons.
			final AlertDialog oldViewDownloadsActionDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction), mActivity.getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));
			oldViewDownloadsActionDialog.setCancelable(false);
			oldViewDownloadsActionDialog.setCanceledOnTouchOutside(false);
			if(!isNativeAlertDialog){
				TextView negativeActionTextView = (TextView) oldViewDownloadsActionDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				negativeActionTextView.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				negativeActionTextView.setTextSize(16);
				TextView positiveActionTextView = (TextView) oldViewDownloadsActionDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
				positiveActionTextView.setTextSize(16);

			}
			else{
				View negativeButton = ZCBaseUtil.getAlertDialogButton(oldViewDownloadsActionDialog, AlertDialog.BUTTON_NEGATIVE);
				// On a native dialog the negative button may be a plain Button or a ViewGroup
				// wrapping a text view, so both shapes are handled.
				if(negativeButton instanceof Button){
					((Button) negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				}
				else if(negativeButton instanceof ViewGroup){
					((TextView)((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt)).setText(mActivity.getResources().getString(R.string.ui_label_close));
				}
			}
			ZCBaseUtil.getAlertDialogButton(oldViewDownloadsActionDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int size = oldTableNamesList.size();
					for(int i=0;i<size;i++){
						ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
					}
					oldTableNamesList.clear();
					oldViewDownloadsActionDialog.dismiss();
				}
			});
			ZCBaseUtil.getAlertDialogButton(oldViewDownloadsActionDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZCFragment zcFragment =null;
					if(zcViewInterface instanceof ZCFragment){
						zcFragment = (ZCFragment) zcViewInterface;
					}
					// If the permission check fails, nothing is removed and the dialog stays open.
					if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mActivity, zcFragment, 1, 104, true)){
						int size = oldTableNamesList.size();
						for(int i=0;i<size;i++){
							ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
						}
						oldTableNamesList.clear();
						if(zcViewInterface != null){
							// Restarts the task for action 17, the record-count step that leads to
							// the save-offline prompt.
							zcViewInterface.setStateAndStartAsyncTask(17, null);
						}
						oldViewDownloadsActionDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Any action type not listed returns "". Only EXPORT goes through getMessage with the report;
	 * every other label is a plain string resource.
	 */
	public static String getActionNameForViewActions(ZCReport zcReportObject,ZCActionType actionType,Context mContext){
		switch (actionType) {
		case EDIT_RECORD:
		case EDIT_MULTIPLE:
			return  mContext.getString(R.string.ui_label_edit);

		case PRINT:
			return mContext.getString(R.string.ui_label_print);

		case ENABLE_PUSH_NOTIFICATION:
			return mContext.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);

		case DISABLE_PUSH_NOTIFICATION:
			return mContext.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);

		case PERFORM_FILTER:
			return mContext.getString(R.string.recordlisting_label_filter);

		case PERFORM_GROUP:
			return mContext.getString(R.string.recordlisting_label_group);

		case EXPORT:
			String exportLabel = getMessage(mContext, zcReportObject, R.string.ui_label_export);
			return exportLabel;

		case COPY_PAGELINK:
			return mContext.getString(R.string.ui_label_copylink);

		case SEARCH:
			return mContext.getString(R.string.ui_label_search);

		case ADD_RECORD:
			return mContext.getString(R.string.ui_label_addrecord);

		case DELETE_RECORD:
			return mContext.getString(R.string.ui_label_delete);
			
		case DUPLICATE_RECORD:
			return mContext.getString(R.string.ui_label_duplicate);
			
		case SAVE_OFFLINE:
			return mContext.getString(R.string.downloadsoffline_label_saveoffline);
			
		case REMOVE_OFFLINE:
			return mContext.getString(R.string.downloadsoffline_label_removeoffline);

		case GO_ONLINE:
			return mContext.getString(R.string.downloadsoffline_label_goonline);

		case GO_OFFLINE:
			return mContext.getString(R.string.downloadsoffline_label_gooffline);
		default:
			break;
		}
		return "";
	}
	
	/**
	 * A null view is ignored. setEnabled on a ViewGroup does not reach its children, so the whole
	 * subtree is walked recursively.
	 */
	public static void setEnabledPropertyForView(View view,boolean isEnabled){
		if(view != null){
			if(view instanceof ViewGroup){
				view.setEnabled(isEnabled);
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for(int i=0;i<childCount;i++){
					View childView = viewGroup.getChildAt(i);
					setEnabledPropertyForView(childView, isEnabled);
				}
			}
			else{
				view.setEnabled(isEnabled);
			}
		}
	}

}
