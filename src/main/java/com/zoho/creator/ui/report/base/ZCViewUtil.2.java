package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for report views: span styling of record values, group header titles, search
 * operator labels and action labels and icons.
 */
public class ZCViewUtil {
	
	
	
/**
 * Applies the record value's colours, typeface, underline and strikethrough to ssb in place and
 * returns the same builder.
 */
public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilder(SpannableStringBuilder ssb, ZCRecordValue recordValue, boolean fromSubform, Context context) {
	
	BackgroundColorSpan bCS = new BackgroundColorSpan(recordValue.getBgColor());
	// Spans run from 0 to the display value's length, not ssb's length, so ssb must hold at least
	// the display value. EXCLUSIVE_INCLUSIVE extends each span over text appended at the end.
	ssb.setSpan(new ForegroundColorSpan(recordValue.getTextColor()), 0,
			recordValue.getDisplayValue().length(),
			Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

	ssb.setSpan(bCS, 0, recordValue.getDisplayValue().length(),
			Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
	
	
	
	// The light typeface span is set before any bold or italic one, so a subform value that is
	// also bold or italic carries both spans.
	if( fromSubform ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	// Bold and italic together use one BOLD_ITALIC typeface rather than two separate spans.
	if( recordValue.isBold() && recordValue.isItalic() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	} else if( recordValue.isBold() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	} else if( recordValue.isItalic() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	if( recordValue.isUnderLine() ) {
		ssb.setSpan(new UnderlineSpan(), 0, recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	if( recordValue.isLineThrough() ) {
		ssb.setSpan(new StrikethroughSpan(), 0, recordValue.getDisplayValue().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	return ssb;
}


public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder ssb,String text, ZCRecordValue recordValue, boolean fromSubform, Context context) {
	// Passes false and 0, so the record's own text colour is always used.
	return getPropertyAppliedSpannableStringBuilderForSummary(ssb, text, recordValue, fromSubform, context, false, 0);
}

/**
 * Same styling as the method above, but sized to "text" instead of the display value, with an
 * optional summary colour.
 */
public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder ssb,String text, ZCRecordValue recordValue, boolean fromSubform, Context context, boolean checkSummaryColor, int summaryColor) {
	
	BackgroundColorSpan bCS = new BackgroundColorSpan(recordValue.getBgColor());
	ForegroundColorSpan fCS = new ForegroundColorSpan(recordValue.getTextColor());
	// The summary colour replaces the text colour only when the caller asks for it and the record
	// value has no text colour of its own.
	if(checkSummaryColor && !recordValue.isTextColorApplied()){
		fCS = new ForegroundColorSpan(summaryColor);
	}
	
	// Every span covers 0 to text.length(), so ssb must be at least that long. EXCLUSIVE_INCLUSIVE
	// lets text appended at the end take on the same styling.
	ssb.setSpan(fCS, 0,text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
	
	ssb.setSpan(bCS, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
	
	
	
	if( fromSubform ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	if( recordValue.isBold() && recordValue.isItalic() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	} else if( recordValue.isBold() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	} else if( recordValue.isItalic() ) {
		Typeface myTypeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
		ssb.setSpan(new ZCCustomTypeFaceSpan("",myTypeface), 0,
				text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	if( recordValue.isUnderLine() ) {
		ssb.setSpan(new UnderlineSpan(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	if( recordValue.isLineThrough() ) {
		ssb.setSpan(new StrikethroughSpan(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}
	
	return ssb;
}

	
	/**
	 * Joins the group header values with " - ", in list order.
	 */
	public static String getTitle(List<String> groupedValues)
	{
		String title = "";
		// groupedValues must not be empty, or get(0) throws.
		title = groupedValues.get(0);
		// A first value that is empty or the "$$zc$$empty$$" marker becomes "", but the " - "
		// separators are still added, so ["$$zc$$empty$$","B"] gives " - B" and
		// ["A","$$zc$$empty$$","C"] gives "A -  - C".
		if(title.isEmpty() || title.equals("$$zc$$empty$$"))
			title = "";
		
		for (int i = 1; i < groupedValues.size(); i++) {
			title += " - ";
			String value = groupedValues.get(i);
			if(value.isEmpty() || value.equals("$$zc$$empty$$"))
				value = "";					
			title += value;
			if(i == groupedValues.size()-1){
				break;
			}
		}
		return title;
	}

	/**
	 * Builds a group header title from the group at "position". Subform and lookup values are
	 * flattened from their JSON form, and the record count may be appended.
	 */
	public static String getTitle(ZCReport zcObj, List<ZCGroup> groups, int position, Context context, boolean showRecordCount)
	{
		String title = "";
		String titlekey="";
		// A null group list or a position past its end yields "" without touching the report.
		if(groups != null && groups.size() > position){
			ZCGroup group = groups.get(position);
			List<String> groupedValues = group.getGroupHeaderValues();
			List<String> linkedFieldNames = zcObj.getGroupedListLinkNames();
			// groupedValues must hold at least one entry, or get(0) throws.
			title = groupedValues.get(0);
			for (int i = 0; i < zcObj.getColumns().size(); i++) {
				ZCColumn column = zcObj.getColumns().get(i);
				// Subform and lookup group values are JSON arrays of objects holding a "value" entry
				if((linkedFieldNames.size() > 0) && linkedFieldNames.get(0).equals(column.getLinkedFieldName()) &&  (column.getType() == ZCFieldType.SUB_FORM || column.isLookup()) ){
					// A group value may be a single JSON object or an array of them. Wrapping the
					// bare form in brackets lets one JSONArray parse handle both, e.g.
					// {"value":"X"} becomes [{"value":"X"}].
					if (!title.startsWith("[")) {
						titlekey = "[" + title + "]";
					} else {
						titlekey = title;
					}
					String key = "";
					try {
						JSONArray ar = new JSONArray(titlekey);
						for (int j = 0; j < ar.length(); j++) {
							JSONObject ob1 = ar.getJSONObject(j);
							if (ob1.has("value")) {
								// Each "value" may hold HTML and is reduced to plain text. Every
								// entry gets a trailing space, so two entries "A" and "B" give "A
								// B ".
								key += Html.fromHtml(ob1.getString("value")).toString() + " ";
							}
						}
					}
					catch (JSONException e)
					{
						// On a parse failure "key" stays empty, so the raw group value remains the
						// title.
						Log.e("ZC View Util",e.getMessage());
					}
					if (!key.isEmpty()) {
						title = key;
					}
					break;
				}
			}
			if(title.isEmpty())
				title = "";
			
			for (int i = 1; i < groupedValues.size(); i++) {
				String value = groupedValues.get(i);
				// Empty values skip the JSON step. The size check keeps linkedFieldNames.get(i) in
				// range when there are fewer link names than header values.
				if((!value.isEmpty()) && linkedFieldNames.size() > i){
					for (int j = 0; j < zcObj.getColumns().size(); j++) {
						ZCColumn column = zcObj.getColumns().get(j);
						if(linkedFieldNames.get(i).equals(column.getLinkedFieldName()) && (column.getType() == ZCFieldType.SUB_FORM || column.isLookup())){
							if (!value.startsWith("[")) {
								titlekey = "[" + value + "]";
							} else {
								titlekey = value;
							}
							String key = "";
							try {
								JSONArray ar = new JSONArray(titlekey);
								for (int k = 0; k < ar.length(); k++) {
									JSONObject ob1 = ar.getJSONObject(k);
									if (ob1.has("value")) {
										key += Html.fromHtml(ob1.getString("value")).toString() + " ";
									}
								}
							} catch (JSONException e) {
								Log.e("",e.toString());
							}
							if (!key.isEmpty()) {
								value = key;
							}
							break;
						}
					}		
				}
				
				if(value.isEmpty())
					value = "";					
				if(i != 0){
					title += " - ";
				}
				title += value;
				if(i == groupedValues.size()-1){
					break;
				}
			}
			// The count is appended only when the caller asks for it, the report enables it and
			// the count is not negative, e.g. "A - B (12)".
			if(showRecordCount && zcObj.isShowRecordCount() && group.getRecordsCount() >= 0){
				title += " (" + group.getRecordsCount() + ")";				
			}
		}
		return title;
	}

	/**
	 * Maps a numeric search operator code to its localised label.
	 */
	public static String getSearchOperatorString(Context context,int operator, ZCFieldType fieldType)
	{
		switch(operator)
		{
			case 18:
				return context.getString(R.string.recordlisting_customsearch_label_is);
		
			case 19:
				return context.getString(R.string.recordlisting_customsearch_label_isnot);

			case 20:
				// Codes 20 and 21 read as "before" and "after" for date and time fields and as
				// "less than" and "greater than" otherwise. fieldType may be dereferenced here, so
				// it must not be null for these codes.
				if (ZCFieldType.isDateField(fieldType) || fieldType.equals(ZCFieldType.TIME)) {
					return context.getString(R.string.recordlisting_customsearch_label_before);
				}
				return context.getString(R.string.recordlisting_customsearch_label_lessthan);

			case 21:
				if (ZCFieldType.isDateField(fieldType) || fieldType.equals(ZCFieldType.TIME)) {
					return context.getString(R.string.recordlisting_customsearch_label_after);
				}
				return context.getString(R.string.recordlisting_customsearch_label_greaterthan);

			case 22:
				return context.getString(R.string.recordlisting_customsearch_label_lessthanorequal);

			case 23:
				return context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal);

			case 24:
				return context.getString(R.string.recordlisting_customsearch_label_startswith);

			case 25:
				return context.getString(R.string.recordlisting_customsearch_label_endswith);

			case 26:
				return context.getString(R.string.recordlisting_customsearch_label_contains);

			case 27:
				return context.getString(R.string.recordlisting_customsearch_label_notcontains);

			case 28:
				return context.getString(R.string.recordlisting_customsearch_label_like);

			case 29:
				return context.getString(R.string.recordlisting_customsearch_label_isempty);

			case 30:
				return context.getString(R.string.recordlisting_customsearch_label_isnotempty);

			case 31:
				return context.getString(R.string.recordlisting_customsearch_label_yesterday);
			case 32:
				return context.getString(R.string.recordlisting_customsearch_label_today);
			case 33:
				return context.getString(R.string.recordlisting_customsearch_label_tomorrow);
			case 34:
				return context.getString(R.string.recordlisting_customsearch_label_last7days);
			case 35:
				return context.getString(R.string.recordlisting_customsearch_label_last30days);
			case 36:
				return context.getString(R.string.recordlisting_customsearch_label_last60days);
			case 37:
				return context.getString(R.string.recordlisting_customsearch_label_last90days);
			case 38:
				return context.getString(R.string.recordlisting_customsearch_label_last120days);
			case 39:
				return context.getString(R.string.recordlisting_customsearch_label_next7days);
			case 40:
				return context.getString(R.string.recordlisting_customsearch_label_next30days);
			case 41:
				return  context.getString(R.string.recordlisting_customsearch_label_next60days);
			case 42:
				return  context.getString(R.string.recordlisting_customsearch_label_next90days);
			case 43:
				return context.getString(R.string.recordlisting_customsearch_label_next120days);
			case 44:
				return context.getString(R.string.recordlisting_customsearch_label_lastmonth);
			case 45:
				return context.getString(R.string.recordlisting_customsearch_label_thismonth);
			case 46:
				return context.getString(R.string.recordlisting_customsearch_label_nextmonth);
			case 47:
				return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth);
			case 48:
				return context.getString(R.string.recordlisting_customsearch_label_currentandnextmonth);
			case 49:
				return context.getString(R.string.recordlisting_customsearch_label_true);
			case 50:
				return context.getString(R.string.recordlisting_customsearch_label_false);
			case 51:
				return context.getString(R.string.recordlisting_customsearch_label_lastyear);
			case 52:
				return context.getString(R.string.recordlisting_customsearch_label_thisyear);
			case 53:
				return context.getString(R.string.recordlisting_customsearch_label_nextyear);
			case 54:
				return context.getString(R.string.recordlisting_customsearch_label_last2years);
			case 55:
				return context.getString(R.string.recordlisting_customsearch_label_next2years);
			case 56:
				return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear);
			case 57:
				return context.getString(R.string.recordlisting_customsearch_label_currentandnextyear);
			case 58:
				return context.getString(R.string.recordlisting_customsearch_label_between);
			case 59:
				return context.getString(R.string.recordlisting_customsearch_label_thisweek);
			case 60:
				return context.getString(R.string.recordlisting_customsearch_label_lastweek);
			case 61:
				return context.getString(R.string.recordlisting_customsearch_label_nextweek);
			case 62:
				return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek);
			case 63:
				return context.getString(R.string.recordlisting_customsearch_label_currentandnextweek);
			case 64:
				return context.getString(R.string.recordlisting_customsearch_label_lastNdays);
			case 65:
				return context.getString(R.string.recordlisting_customsearch_label_nextNdays);
			case 66:
				return context.getString(R.string.recordlisting_customsearch_label_lastNweeks);
			case 67:
				return context.getString(R.string.recordlisting_customsearch_label_nextNweeks);
			case 68:
				return context.getString(R.string.recordlisting_customsearch_label_lastNmonth);
			case 69:
				return context.getString(R.string.recordlisting_customsearch_label_nextNmonth);
			case 70:
				return context.getString(R.string.recordlisting_customsearch_label_lastNyears);
			case 71:
				return context.getString(R.string.recordlisting_customsearch_label_nextNyears);
			// Codes outside 18 to 71 give an empty label.
			default:
				return "";
		}
	}
	
	public static String getPositiveButtonTextForAction(Context context, ZCActionType actionType){
		String okBtnString = context.getString(R.string.ui_label_ok);
		// Only DELETE, DUPLICATE and EXPORT get their own label. Every other action type uses OK.
		if( actionType == ZCActionType.DELETE ){
			okBtnString = context.getString(R.string.ui_label_delete);
		}else if( actionType == ZCActionType.DUPLICATE ){
			okBtnString = context.getString(R.string.ui_label_duplicate);
		}else if( actionType == ZCActionType.EXPORT ){
			okBtnString = context.getString(R.string.ui_label_export);
		}
		return okBtnString;
	}
	
	public static String getStringForActionType(ZCActionType actionType,Context activity){
		String actionString;
		// Switching on a null actionType throws a NullPointerException.
		switch (actionType) {
		case ADD:
			actionString = activity.getString(R.string.icon_add);
			break;
			
		case SEARCH:
			actionString = activity.getString(R.string.icon_search);
			break;	
			
		case COPY:
			actionString = activity.getString(R.string.icon_duplicate);
			break;
			
		case BULK_EDIT:
			actionString = activity.getString(R.string.icon_edit);
			break;
			
		case EXPORT_SELECTED_RECORD:
			actionString = activity.getString(R.string.icon_export);
			break;	
			
		case EDIT:
			actionString = activity.getString(R.string.icon_edit);
			break;
		
		case DELETE:
			actionString = activity.getString(R.string.icon_delete);
			break;
		
		case DUPLICATE:
			actionString = activity.getString(R.string.icon_duplicate);
			break;

		case PRINT:
			actionString = activity.getString(R.string.icon_print);
			break;
		
		case FILTER:
			actionString = activity.getString(R.string.icon_filter);
			break;
			
		case LOCATED_ON_A_MAP:
			actionString = activity.getString(R.string.icon_location);
			break;
			
		case GROUP_BY:
			actionString = activity.getString(R.string.icon_groupby);
			break;
			
		case SORT:
			actionString = activity.getString(R.string.icon_sort);
			break;
			
		case CUSTOM_ACTION:
			actionString = activity.getString(R.string.icon_customaction);
			break;
			
		// Action types not listed fall back to the add icon. COPY and DUPLICATE share one icon,
		// and so do EDIT and BULK_EDIT.
		default:
			actionString = activity.getString(R.string.icon_add);
		}
		return actionString;
	}

	public static void updateFooterMenuLayout(View v, LinearLayout ll_menu,Activity activity, ZCReport viewObj, ZCComponent component, ZCRecordAction action, ZCFragment fragment, SwipeMenuListView listView, boolean isBulkMode, ZCViewInterface viewInterface, ZCHtmlTag viewConfigObj){
		// Passes null for the argument between listView and isBulkMode.
		updateFooterMenuLayout(v, ll_menu, activity, viewObj, component, action,fragment,listView, null, isBulkMode,viewInterface,viewConfigObj);
	}
}
