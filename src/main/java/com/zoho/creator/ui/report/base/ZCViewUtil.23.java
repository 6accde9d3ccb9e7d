package com.zoho.creator.ui.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZCViewUtil {


	public static interface ZCViewCustomFilterHelper {
		public boolean canShowCustomFilterList();
		public void setStateAndStartAsyncTask(int arrayCheckedBucketState, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam);
	}

	public static interface OnPostSummaryFileDownloadActionsHelper {
		public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String fileId);
	}

	public static interface PrintNetworkCallback {
		public void showOrHideLoader(boolean flag);
	}

	public static interface CompositeFieldSearchOptionSelectionHelper {
		public void onRegularSearchSelected(ZCColumn zcColumn);
		public void onSubfieldSearchSelected(ZCColumn zcColumn);
	}

	static class URLSpanNoUnderline extends URLSpan {
		private boolean isUnderLineEnabled = false;

		public URLSpanNoUnderline(String url,
				boolean isUnderLineEnabled) {
			super(url);
			this.isUnderLineEnabled = isUnderLineEnabled;
		}

		public void updateDrawState(android.text.TextPaint ds) {
			// The superclass sets the link colour and turns the underline on, so the underline
			// choice must come after that call to take effect.
			super.updateDrawState(ds);
			ds.setUnderlineText(isUnderLineEnabled);
		};
	}

	/*
	 * Counts the shown estimation time down by one second on each run
	 * and cancels itself once it drops below the target time.
	 */
	static class TimeDecreasingTimerTask extends TimerTask {
		Timer timer = new Timer();
		boolean isCancelled = false;
		ZCCustomTextView textViewToSetTime;
		long currentTimeShowingInMilliSeconds;
		long targetTimeInMilliSeconds;

		TimeDecreasingTimerTask(long currentTimeShowingInMilliSeconds, long targetTimeInMilliSeconds,
				ZCCustomTextView textViewToSetTime) {
			this.textViewToSetTime = textViewToSetTime;
			this.currentTimeShowingInMilliSeconds = currentTimeShowingInMilliSeconds;
			this.targetTimeInMilliSeconds = targetTimeInMilliSeconds;
		}

		public void run() {
			TextView textView = textViewToSetTime;
			// Each run lowers the time before posting, so the posted text may show a value lowered
			// again by a later run. Runs continue while the time is at or above the target. For
			// example, 5000 with a target of 3000 shows 4000, 3000 and 2000, and the next run
			// cancels.
			if (textView != null && currentTimeShowingInMilliSeconds >= targetTimeInMilliSeconds) {
				currentTimeShowingInMilliSeconds = currentTimeShowingInMilliSeconds - 1000L;
				textView.post(new Runnable() {
					public void run() {
						// A runnable can still be queued on the view after cancel(), and this
						// check stops it from writing stale text.
						if (!isCancelled) {
							TextView textView = textViewToSetTime;
							if (textView != null) {
								textView.setText(getTextForEstimationTime(ZCBaseUtil.getActivity(),
										currentTimeShowingInMilliSeconds));
								textViewToSetTime.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				return;
			}
			// A null view also ends the task here, so a task without a view never posts anything.
			cancel();
		}

		public Timer getTimer() {
			return timer;
		}

		public boolean cancel() {
			// The flag is set before the TimerTask is cancelled so that runnables already posted
			// to the view skip their update.
			isCancelled = true;
			return super.cancel();
		}
	}

	@SuppressLint("NewApi")
	public static class ActionsListViewAdapter extends BaseAdapter {
		List<String> items = new ArrayList<String>();
		List<ZCAction> actions = null;
		Context context;
		ZCReport zcReport;
		boolean isMenu;

		private LayoutInflater mInflater;
		
		public ActionsListViewAdapter(Context context,
				List<String> items, boolean isMenu, ZCReport zcReport, List<ZCAction> actions) {
			this.mInflater = LayoutInflater.from(context);
			this.items = items;
			this.context = context;
			this.isMenu = isMenu;
			this.zcReport = zcReport;
			this.actions = actions;
			ZCTheme.INSTANCE.getLayoutType();
		}

		public int getCount() {
			return items.size();
		}

		public String getItem(int i) {
			return items.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String text = getItem(position);
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.action_more_popup_row, null);
				holder = new ViewHolder();
				holder.label = (ZCCustomTextView) convertView.findViewById(R.id.action_more_textview);
				holder.notificationTextView = (ZCCustomTextView) convertView.findViewById(R.id.textview_notification);
				holder.notificationTextView.setIsFixedFontSize(true);
				holder.label.setIsFixedFontSize(false);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(text);
			// When actions is non-null it is indexed by position, so it must have at least as many
			// entries as items.
			if(actions != null) {
				if(actions.get(position).getType() == ZCActionType.NOTIFY) {
					// The label names the opposite of the current state, so an enabled report
					// offers to disable notifications.
					if(zcReport.isNotificationEnabled()) {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					} else {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
					}
				}
				else if(actions.get(position).getType() == ZCActionType.SEARCH && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_search));
				}
				else if(actions.get(position).getType() == ZCActionType.GROUP_BY && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_group));
				}
				else if(actions.get(position).getType() == ZCActionType.FILTER && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_filter));
				}
				else if(actions.get(position).getType() == ZCActionType.ADD && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_addrecord));
				}
				else if((actions.get(position).getType() == ZCActionType.BULK_EDIT || actions.get(position).getType() == ZCActionType.EDIT) && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_edit));
				}
				else if(actions.get(position).getType() == ZCActionType.DELETE  && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_delete));
				}
				else if(actions.get(position).getType() == ZCActionType.DUPLICATE  && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_duplicate));
				}
				
				else if(actions.get(position).getType() == ZCActionType.SAVE_OFFLINE)
				{
					holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_saveoffline));
				}
				else if(actions.get(position).getType() == ZCActionType.GO_OFFLINE) {
					holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_gooffline));
				}
				else if(actions.get(position).getType() == ZCActionType.REMOVE_OFFLINE) {
					holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_removeoffline));
				}
				else if(actions.get(position).getType() == ZCActionType.GO_ONLINE) {
					holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_goonline));
				}
				
				else if(actions.get(position).getType() == ZCActionType.PRINT) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_print));
				}
				
				else if(actions.get(position).getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
				}
				
				else if(actions.get(position).getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
				}
				else if(actions.get(position).getType() == ZCActionType.EXPORT) {
					String message = getMessage(context, zcReport, R.string.ui_label_export);
					holder.label.setText(message);
				}
				else if(actions.get(position).getType() == ZCActionType.SEND_AS_LINK) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_copylink));
				}

				// The tag and visibility are reset on every bind, so a recycled row does not keep
				// the previous action's state before updateNotification runs.
				holder.notificationTextView.setTag(actions.get(position).getType());
				holder.notificationTextView.setVisibility(View.GONE);
				if(zcReport != null) {
					updateNotification(holder.notificationTextView, zcReport);
				}
			}
			else {
				// The colour is reset each time because recycled rows may still carry the
				// highlight.
				holder.label.setTextColor(Color.parseColor("#404954"));
				// For calendar types 5 to 7, the highlighted row is at position type minus 5. For
				// example, type 6 highlights row 1. When actions is null, zcReport must be
				// non-null.
				if (((zcReport.getCalendarReportType() == 5) && (position == 0))
						|| ((zcReport
								.getCalendarReportType() == 6) && (position == 1))
						|| ((zcReport
								.getCalendarReportType() == 7) && (position == 2))) {
					holder.label.setTextColor(ZCBaseUtil.getThemeColor(context));
				}
			}
			if(isMenu) {
				// setBackground exists only from API 16, so older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16) {
		    		holder.label.setBackgroundDrawable(null);
		    	} else {
		    		holder.label.setBackground(null);
		    	}
				float dimen = context.getResources().getDimension(R.dimen.record_navigation_menu_text_size);
				// getDimension already returns pixels, so the size is applied in pixel units to
				// avoid scaling it twice.
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
				// setPaddingRelative exists only from API 17, so older versions fall back to left
				// and right padding.
				if (Build.VERSION.SDK_INT >= 17) {
					holder.label.setPaddingRelative(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context),
							ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				}
				else {
					holder.label.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context),
							ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				}
			}
			else {
				RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.action_listview_item);
				// The background is set on every bind, not only on inflation.
				layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			return convertView;
		}

		static class ViewHolder {
            ZCCustomTextView label;
            ZCCustomTextView notificationTextView;
        }
		
	}

}
