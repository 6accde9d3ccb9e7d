package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCViewUtil {

	public static void openSubformSummaryActivity(
			AppCompatActivity activityContext,int position,ZCField zcField,ZCReport zcReport, ZCRecord record,LinkedHashMap<String, String> subformSummaryValuesMap) throws ZCException {
		zcField.setBaseView(zcReport);
		zcField.setBaseLookupRecID(record.getRecordId());
		List<String> subformRecordIdList=new ArrayList<String>(subformSummaryValuesMap.keySet());
		Intent subformSummaryIntent = new Intent(activityContext, DetailViewListActivity.class);
		// position is 1-based and indexes the map's keys in insertion order, so position 1 opens
		// the first subform record; 0 or a value above the map size throws
		// IndexOutOfBoundsException.
		subformSummaryIntent.putExtra("SUBFORM_REC_ID", subformRecordIdList.get(position - 1));
		subformSummaryIntent.putExtra("LINKED_VIEW_APP_LINKNAME", zcField.getSubformAppLinkName());
		subformSummaryIntent.putExtra("LINKED_VIEW_LINK_NAME", zcField.getSubformViewLinkName());
		subformSummaryIntent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", zcField.getLinkSubViewCompId());
		subformSummaryIntent.putExtra("IS_LINKED_SUBFORM", zcField.isLinkedSubform());
		subformSummaryIntent.putExtra("IS_INLINE_SUBFORM", zcField.isInlineSubform());
		subformSummaryIntent.putExtra("LINKED_BASE_VIEW_LINK_NAME", zcField.getLinkedBaseViewLinkName());
		subformSummaryIntent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
		subformSummaryIntent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", zcField.getFieldName());
		subformSummaryIntent.putExtra("BASEFORM_REC_ID", record.getRecordId());
		subformSummaryIntent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
		subformSummaryIntent.putExtra("BASE_VIEW_APP_LINK_NAME", zcReport.getAppLinkName());
		// The field is stored before the activity starts so the summary screen can read it back by
		// the "SUB_FIELD" key.
		ZCBaseUtil.setUserObject("SUB_FIELD", zcField);
		activityContext.startActivity(subformSummaryIntent);
	}
	
	/**
	 * Description:Check whether the user selected shared app requires sharing of content in a file.   
	 */
	public static boolean checkWhetherSelectedAppShouldAddShareContentAsFile(Activity activityContext,String packageName) {
		PackageManager packageManager = activityContext.getPackageManager();
		Intent selectedAppIntent=new Intent(Intent.ACTION_VIEW);
		// Apps that handle a mailto: view intent are treated as mail clients and get the content
		// inline. Any other package, including one not installed, returns true.
		selectedAppIntent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + "" + "&to="));
		List<ResolveInfo> shareAppsInfoList=packageManager.queryIntentActivities(selectedAppIntent, PackageManager.GET_META_DATA);
		for (ResolveInfo resolveInfo : shareAppsInfoList) {
			if (packageName.equals(resolveInfo.activityInfo.packageName)) {				
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Description:Converts date from one format to another format.
	 */
	public static String getDateFormatModifiedDateTime(String fromFormat,String toFormat,String currentDate){
		// Both formats are non-lenient and use Locale.US, so month and AM/PM names do not follow
		// the device locale. For example, "HH:mm" to "hh:mm a" turns "14:30" into "02:30 PM",
		// while "25:00" fails to parse.
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(fromFormat,Locale.US);
		simpleDateFormat1.setLenient(false);
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(toFormat,Locale.US);
		simpleDateFormat2.setLenient(false);
		if(currentDate != null){
			try {
				currentDate = simpleDateFormat2.format(simpleDateFormat1.parse(currentDate));
			} catch (ParseException e) {
				Log.e("",e.toString());
			}
		}else{
			// A null input yields an empty string, never null.
			currentDate = "";
		}
		return currentDate;
	}
	
	public static void setSelectionBackgroundForDateContainer(RelativeLayout dateContainer,View transparentView,Context context){
		dateContainer.setBackgroundResource(R.drawable.bg_calender_selected_color_black_ovel);
		// The background resource must be a LayerDrawable whose selected_bg_oval layer is a
		// GradientDrawable; otherwise the casts throw.
		GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) (dateContainer.getBackground())).findDrawableByLayerId(R.id.selected_bg_oval);
		// context must be an Activity because of this cast.
		int themeColor = ZCBaseUtil.getThemeColor((Activity)context);
		// The theme colour is used whenever the configured circle colour does not start with "#".
		drawable.setColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor().startsWith("#") ? Color.parseColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor()) : themeColor);
		transparentView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventindicat_bg_white));

	}

	public static int getRecordPositionFromRecordId(String recordId,
			ZCReport zcReport) {
		ZCReport viewObj = zcReport;
		// A null report falls back to the current view; if that is also null, 0 is returned.
		if(viewObj == null){
			viewObj = ZOHOCreator.INSTANCE.getCurrentView();
		}
		int position = 0;
		if(viewObj != null){
			List<ZCRecord> recordList = getRecords(viewObj);
			for(int i =0 ;i< recordList.size();i++){
				// recordId must not be null. An id that is not found leaves position at 0, which
				// looks the same as a match on the first record.
				if(recordId.equals((recordList.get(i)).getRecordId())){
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@SuppressWarnings("deprecation")
	public static Spanned stringFromHtml(String str_country){
		 Spanned html_str_coutry;
	        // On API 24 and above, FROM_HTML_MODE_LEGACY keeps the same parsing as the older
	        // single-argument call.
	        if(Build.VERSION.SDK_INT>=24){
	             html_str_coutry = Html.fromHtml(str_country,Html.FROM_HTML_MODE_LEGACY);
	        } else {
	            html_str_coutry = Html.fromHtml(str_country);
	        }
	        return html_str_coutry;
	}

	public static void updateRecordsCountInView(LinearLayout mainLayout, Activity activity, ZCReport baseView) {
		if(mainLayout != null && baseView != null){
			View viewWithTag = mainLayout.findViewWithTag("records_count_textview");
			// Nothing is updated when no view has the tag or the tagged view is not a
			// ZCCustomTextView.
			if(viewWithTag != null && viewWithTag instanceof ZCCustomTextView){
				((ZCCustomTextView) viewWithTag).setText(ZCViewUtil.getRecordsCountString(activity, baseView.getTotalNoOfRecords(), baseView.isAggregateSummaryEnabled()));
			}
		}
	}


	public static ZCActionResult startAsyncTaskForActions(
			int asyncActionCode, ZCReport baseViewObj,Activity activity,
			List<String> selectedRecordIds,Long customActionId,ZCComponent component,String customOptionValueFromDialog) throws ZCException, CloneNotSupportedException {
		ZCActionResult status = null;
		if(baseViewObj != null){
			// custom action
			if(asyncActionCode == 13){
				status = baseViewObj.customAction(customActionId,selectedRecordIds,customOptionValueFromDialog);
				// Records are reloaded only after a non-null, non-error result, so a failed action
				// leaves the loaded records as they were.
				if(status != null && (!status.isError())){
					baseViewObj.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
				}
			}
			// duplicate
			else if(asyncActionCode == 4){
				status = baseViewObj.duplicateRecords(selectedRecordIds);
				if(status != null && (!status.isError())){
					baseViewObj.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
				}
			}
			// delete
			else if(asyncActionCode == 3){
				
				status = baseViewObj.deleteRecords(selectedRecordIds,ZCBaseUtil.isNetworkAvailable(activity));
				if(status != null && (!status.isError())){
					baseViewObj.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
				}
			}
		}
		return status;
	}
	
	/**
	 * Each replacement changes the builder's length and shifts later offsets, so a fresh matcher
	 * is built after every edit and the search restarts from index 0 until nothing matches.
	 */
	public static void replaceRegex(SpannableStringBuilder sb, String regex, String replacement) {
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(sb);
	    while (m.find()) {
	        sb.replace(m.start(), m.end(), replacement);
	        m = p.matcher(sb);
	    }
	}
		
	public static GradientDrawable getGradientDrawable(int color, int gradientShape,int radius){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(gradientShape);
		shapeDrawable.setCornerRadius(radius);
		shapeDrawable.setColor(color);
		shapeDrawable.mutate();
		return shapeDrawable;
	}
	
	public static Drawable getDividerDrawable(int color,int intrinsicHeight) {
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setColor(color);
        // A negative height selects the default of 1dp in pixels, capped at 2px. For example, 1dp
        // is 3px at density 3, so the result is 2; at density 1 it is 1.
        shapeDrawable.setIntrinsicHeight(intrinsicHeight < 0 ? Math.min(2, ZCBaseUtil.dp2px(1, ZCBaseUtil.getApplicationContext())) : intrinsicHeight);
		return shapeDrawable;
	}
	
	public static int getAppThemeColor(Context context) {
		TypedValue typedValue = new TypedValue();
		// With resolveRefs true, a colour reference in the theme is resolved, so data holds the
		// final colour value.
		context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		int color = typedValue.data;
		return color;
	}
	
	public static Tooltip getTooltipInstance(final Context context, String msg, View.OnClickListener clickListener) {
		final Tooltip tooltip = Tooltip.Companion_2.create(context);
		tooltip.withMessage(msg);
		tooltip.setTooltipColor(ContextCompat.getColor(context, R.color.tooltip_default_color));
		tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
		tooltip.setTextColor(Color.WHITE);
		tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
		tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(19, context), ZCBaseUtil.dp2px(10, context));
		tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
		tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
		tooltip.setBackgroundTouchable(true);

		// Dismisses the tooltip when the hosting ZCBaseActivity is destroyed, so it does not
		// outlive its window.
		final ZCBaseActivity.ActivityLifecycleListener lifecycleListener = new ZCBaseActivity.ActivityLifecycleListener() {
			@Override
			public void onDestroy() {
				tooltip.dismiss();
			}
		};

		// Only the default listener unregisters the lifecycle listener. With a caller-supplied
		// listener, it stays registered until the activity is destroyed.
		if(clickListener == null){
			clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissal waits 100 ms after the click rather than happening inside the
					// click callback.
					tooltip.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(context instanceof ZCBaseActivity){
								((ZCBaseActivity)context).removeActivityLifecycleListener(lifecycleListener);
							}
							tooltip.dismiss();
						}
					}, 100);
				}
			};
		}

		tooltip.setTooltipClickListener(clickListener);
		if(context instanceof ZCBaseActivity){
			((ZCBaseActivity)context).addActivityLifecycleListener(lifecycleListener);
		}
		return tooltip;
	}
	static Bitmap getBitmapForFileUpload(final Context context,
			final String compositeID, ZCFragment fragment) {
		if (fragment instanceof ZCViewInterface) {

			((ZCViewInterface) fragment)
					.getBitmapFromMemCache(compositeID);
		}
		return null;
	}

	public static void loadBitmapDoNotCall(String requestedURL,
			View imageDownloadView, ZCRecordValue recordValue, Context context,
			ZCFragment fragment, DetailViewFragment detailViewFragment,
			View currentView, String colName,
			LinearLayout primaryColumnValueContainer,
			ZCBaseUtil.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder,
			int blockWidth) {
		// context must be an AppCompatActivity because of this cast.
		ZCReportUIUtil.INSTANCE.loadBitmapDoNotCall(requestedURL, imageDownloadView, recordValue, (AppCompatActivity)context,fragment,detailViewFragment,currentView,colName,primaryColumnValueContainer,mcImageDownloaderTaskHolder,blockWidth);
	}
	
	public static void loadBitmapFromSpriteIfAvailable(
			final MCSpriteImageDownloader spriteImageDownloader,
			final Context context, final ZCFragment fragment,
			final DetailViewFragment detailViewFragment,
			final String baseUrl,
			final View imageDownloadView, final String requestedOrientation,
			final ZCRecordValue recordValue, RelativeLayout imageContainer,
			LinearLayout primaryColumnValueContainer, String colName) {
		// This overload passes no task holder or requested URL and a block width of 0.
		loadBitmapFromSpriteIfAvailable(spriteImageDownloader, context, fragment,
				detailViewFragment, baseUrl, imageDownloadView,
				requestedOrientation, recordValue, imageContainer,
				primaryColumnValueContainer, colName,null,null,0);
	}

	public static void loadBitmapFromSpriteIfAvailable(
			final MCSpriteImageDownloader spriteImageDownloader,
			final Context context, final ZCFragment fragment,
			final DetailViewFragment detailViewFragment,
			final String baseUrl,
			final View imageDownloadView, final String requestedOrientation,
			final ZCRecordValue recordValue, View imageContainer,
			LinearLayout primaryColumnValueContainer, String colName,
			ZCBaseUtil.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder,
			String requestedUrl, int blockWidth) {
		loadBitmapDoNotCall(baseUrl, imageDownloadView, recordValue, context,
				fragment, detailViewFragment, imageContainer, requestedOrientation,
				primaryColumnValueContainer, mcImageDownloaderTaskHolder,
				blockWidth);
	}

	/**
	 * To check if the potential work should be continued or it needs to be
	 * cancelled. If we are currently working on some other url then the
	 * existing task is cancelled and true is returned. If we are working
	 * with the same url then return false.
	 * 
	 * @param url
	 *            : url for which we need to check if we need to cancelPotential
	 *            task.
	 * @param imageView
	 *            : The imageView in which we need to set the bitmap.
	 * @return false if the same work is already in progress, true otherwise
	 */
	public static boolean cancelPotentialWork(String url, View imageView) {
		final ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			// An empty or different URL cancels the running task. The task must be an AsyncTask
			// because of the cast below, and cancel(true) may interrupt it mid-run.
			final String bitmapData = bitmapWorkerTask.getData();
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || bitmapData.isEmpty()
					|| !bitmapData.equals(url)) {
				((AsyncTask) bitmapWorkerTask).cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Retrieves the AsyncTask from the ImageView. It finds the downloader
	 * drawable associated with the imageview and retrieve the async task from
	 * that drawable.
	 * 
	 * @param imageView
	 *            View in which you wish to retrieve the task.
	 * @return The AsynClass of the imageView or null if there is no task
	 *         associated with the imageview
	 */
	public static ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask(
			View imageView) {
		if (imageView != null) {

			Drawable drawable = null;

			// An ImageView is checked through its image drawable and any other view through its
			// background. A task is found only when that drawable is an AsyncDrawable.
			if (imageView instanceof ImageView) {
				drawable = ((ImageView) imageView).getDrawable();
			} else {
				drawable = imageView.getBackground();
			}
			if (drawable instanceof MCRecordListAdapter.AsyncDrawable) {
				final MCRecordListAdapter.AsyncDrawable downloadedDrawable = (MCRecordListAdapter.AsyncDrawable) drawable;
				return downloadedDrawable.getBitmapWorkerTask();
			}

		}
		return null;
	}
	
	/**
	 * 
	 * @param dp The elevation in dps which needs to be achieved
	 * @param view the view on which elevation need to set
	 * @param context context value
	 */
	public static void setElevation(int dp, View view, Context context){
		// This does nothing for a null view or context, and below Lollipop, where
		// View.setElevation does not exist.
		if(view != null && context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			view.setElevation(ZCBaseUtil.dp2px(dp, context));
		}
	}

	public static void copyOpenUrlStatesToNewIntent(Activity currentActivity, Intent targetIntent) {
		Intent currentIntent = currentActivity.getIntent();
		// With no launching intent, no OpenUrl state is copied to the target.
		if (currentIntent == null) {
			return;
		}
		// Missing boolean flags are copied as false; a missing window type is copied as null.
		targetIntent.putExtra("isComponentOpenedFromOpenUrl", currentIntent.getBooleanExtra("isComponentOpenedFromOpenUrl", false));
		targetIntent.putExtra("OpenUrl window type", currentIntent.getStringExtra("OpenUrl window type"));
		targetIntent.putExtra("Was opened as new window", currentIntent.getBooleanExtra("Was opened as new window", false));
	}
}
