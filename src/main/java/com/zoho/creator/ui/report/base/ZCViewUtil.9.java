package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

public class ZCViewUtil {
	public static void executeAction(Activity caller,ZCFragment fragment,ZCAction customAction,int position,int groupposition,int childposition,SwipeMenuListView listView,ZCReport zcReport,boolean isSingleRecordAction) {
		executeAction(caller, fragment, customAction, null, position, groupposition, childposition, listView, zcReport, isSingleRecordAction, null);
	}
	public static void executeAction(Activity caller,ZCFragment fragment,ZCAction customAction,int position,int groupposition,int childposition,SwipeMenuListView listView,ZCReport zcReport,boolean isSingleRecordAction,ZCViewInterface viewInterface) {
		executeAction(caller, fragment, customAction, null, position, groupposition, childposition, listView, zcReport, isSingleRecordAction, viewInterface,false);
	}
	public static void executeAction(Activity caller,ZCFragment fragment,ZCAction customAction,ZCRecord zcrecord,int position,int groupposition,int childposition,SwipeMenuListView listView,ZCReport zcReport,boolean isSingleRecordAction,ZCViewInterface viewInterface) {
		executeAction(caller, fragment, customAction, zcrecord, position, groupposition, childposition, listView, zcReport, isSingleRecordAction, viewInterface,false);
	}
	private static void executeCustomAction(Activity caller,ZCFragment fragment,ZCAction customAction,ZCAction recordsAction,ZCRecord zcrecord,int position,int groupposition,SwipeMenuListView listView,final ZCReport zcReport,boolean isSingleRecordAction,ZCViewInterface viewInterface,boolean extraFlag) {
		if(!isSingleRecordAction) {
			String message = customAction.getSingleRecordConfirmMessage();
			String allowButtonText = customAction.getSingleRecordPositiveButtonLabel();
			String cancelButtonText = customAction.getSingleRecordNegativeButtonLabel();
			// With no confirmation text or no record to fill it from, the action runs at once
			// without a dialog.
			if(message == null || message.isEmpty() || zcrecord == null) {
				executeSingleRecordCustomAction(caller, fragment, customAction, zcrecord, position, groupposition, listView, zcReport, viewInterface);
				return;
			}
			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(caller, "", changeFieldValueInMessage(zcrecord, message), allowButtonText, cancelButtonText);
			final ZCAction customActionInner = customAction;
			// Final copies so the click listener can capture them.
			final Activity callerInner = caller; final ZCFragment fragmentInner = fragment;
			final int positionInner = position;final int groupPositionInner = groupposition;
			final SwipeMenuListView listViewInner = listView;
			final ZCReport zcReportInner = zcReport;
			final ZCRecord zcRecordInner = zcrecord;
			final ZCViewInterface viewInterfaceFinal = viewInterface;
			ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					executeSingleRecordCustomAction(callerInner, fragmentInner, customActionInner, zcRecordInner, positionInner, groupPositionInner, listViewInner, zcReportInner,viewInterfaceFinal);
					// The dialog closes only after the action has been handed to the view
					// interface.
					alertDialog.dismiss();
				}	
			});
		}else {
			// When isSingleRecordAction is true, the action is handed off instead of confirmed
			// here.
			callRecordsActivity(listView, zcReport, recordsAction, caller, fragment, 12, customAction, viewInterface);	
		}
	}

	// Replaces each ${fieldName} merge tag with the display value of the matching record field.
	public static String changeFieldValueInMessage(ZCRecord zcrecord,String message) {
		if(message == null || message.isEmpty() || zcrecord == null) {
			return message;
		}
		final String openFlowerBracket = "${";
		final String closeFlowerBracket = "}";
		int index = 0;
		String tempMessage = message;
		boolean hasNext = true;
		
		while(hasNext) {
			index = message.indexOf(openFlowerBracket);
			if(index != -1) {
				message = message.substring(index);
				if(message.indexOf(closeFlowerBracket) != -1) {
					int indexOfopenFlowerBracket = message.indexOf(openFlowerBracket);
					int indexOfCloseFlowerBracket = message.indexOf(closeFlowerBracket); 
					// The tag spans from "${" to the first "}" after it, braces included.
					String mergeTag = message.substring(indexOfopenFlowerBracket,indexOfCloseFlowerBracket + 1);
					int openFlowerBracketIndex = mergeTag.indexOf(openFlowerBracket);
					int closeFlowerBracketIndex = mergeTag.indexOf(closeFlowerBracket);
					// The +2 skips the two-character "${" to leave just the field name.
					String link_name = mergeTag.substring(openFlowerBracketIndex+2,closeFlowerBracketIndex);
					boolean fieldFound = false;
					StringBuilder fieldValue = new StringBuilder();
					for(ZCRecordValue value:zcrecord.getValues()) {
						if(link_name.equals(value.getField().getFieldName())) {
							fieldFound = true;
							// Currency values are written as symbol, space, value, e.g. "$" and
							// "10" give "$ 10"; if either part is empty, the tag is replaced by
							// nothing.
							if(value.getField().getType().equals(ZCFieldType.CURRENCY)) {
								String currencySymbol= value.getField().getCurrencySymbol(); 
								String returnValue = value.getDisplayValue();
								if(currencySymbol != null && !currencySymbol.isEmpty() && returnValue != null && !returnValue.isEmpty()) {
									fieldValue.append(Html.fromHtml(currencySymbol+" "+returnValue));
								}
							}else {
								fieldValue.append(Html.fromHtml(value.getDisplayValue()));
							}

							break;
						}
					}
					if(fieldFound) {
						// String.replace swaps every occurrence of this tag at once, so repeated
						// tags are filled on the first match.
						tempMessage = tempMessage.replace(mergeTag, fieldValue.toString());
					}
					// Advance one character past the current "${" so the next pass finds the
					// following tag; a tag whose field is not found stays in the text unchanged.
					message = message.substring(indexOfopenFlowerBracket + 1);
				}else {
					hasNext = false;
				}
			}else {
				hasNext = false;
			}
		}
		// Collapses runs of spaces left by empty substitutions, e.g. "Total: ${Amt} due" with an
		// empty currency value becomes "Total: due" rather than "Total:  due".
		tempMessage = tempMessage.replaceAll(" +", " ");
		return tempMessage;
	}

	private static void executeSingleRecordCustomAction(Activity caller, ZCFragment fragment,ZCAction customAction,ZCRecord zcrecord, int position,int groupposition,SwipeMenuListView listView,ZCReport zcReport,ZCViewInterface viewInterface) {
		caller.setResult(Activity.RESULT_OK);
		ZCViewInterface.ViewInterfaceMethodParam methodParam = new ZCViewInterface.ViewInterfaceMethodParam();
		// Subtracts the group rows counted before this row, e.g. position 5 with groupposition 1
		// gives record position 3.
		int recordPostion = position - (groupposition + 1);
		methodParam.recordPosition = recordPostion;
		// "-1" is sent when no record is passed.
		methodParam.recordId = zcrecord != null ? zcrecord.getRecordId() : "-1";
		methodParam.customActionId = customAction.getCustomActionId();
		methodParam.customActionLinkName = customAction.getWorkflowLinkName();

		
			// viewInterface must be non-null here; it is dereferenced without a check.
			ZCBaseUtil.setLoaderType(999);
			viewInterface.setRecordPosition(recordPostion);
			viewInterface.setStateAndStartAsyncTask(13, methodParam);
		
		
	}	


}
