package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZCViewUtil {

    public static final boolean IS_ABOVE_LOLLIPOP=Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP;
    private static boolean openURLCustomAction;

    public static void openAddressInGoogleMap(Context mActContext,String lat, String lng,String address){
        // Per the geo URI form, the label in parentheses becomes the marker name for the given
        // coordinates. The address is inserted without encoding.
        String pointToShowInMap="geo:0,0?q="+lat+","+lng+"("+address+")";
        Uri gmmIntentUri=Uri.parse(pointToShowInMap);
        Intent mapIntent=new Intent(Intent.ACTION_VIEW,gmmIntentUri);
        PackageManager packageManager=mActContext.getPackageManager();
        List<ResolveInfo> activities=packageManager.queryIntentActivities(mapIntent, PackageManager.GET_META_DATA);
        boolean isIntentSafe=false;
        for (int i = 0; i < activities.size(); i++) {
            if(activities.get(i).activityInfo.packageName.equals("com.google.android.apps.maps")){
                isIntentSafe=true;
                mapIntent.setPackage("com.google.android.apps.maps");
                // If the Maps package cannot take the intent once it is pinned, a chooser is shown
                // instead.
                if(mapIntent.resolveActivity(packageManager)==null){
                    Resources mActResources=mActContext.getResources();
                    mapIntent=Intent.createChooser(mapIntent, mActResources.getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                }
                break;
            }
        }
        if(!isIntentSafe){
            // Fall back to the app's own map screen
            String packageName = mActContext.getPackageName();
            String activityName = packageName+".ShowLocationInMapActivity";
            mapIntent = new Intent("android.intent.action.VIEW");
            mapIntent.setPackage(packageName);
            mapIntent.setClassName(packageName, activityName);
            mapIntent.putExtra("DISPLAY_ADDRESS", address);
            // Latitude and longitude are joined with "--zc--". For example, "12.9" and "77.6" give
            // "12.9--zc--77.6", so the receiving screen must split on that same marker.
            mapIntent.putExtra("ADDRESS_LAT_LNG", lat+"--zc--"+lng);
        }
        mActContext.startActivity(mapIntent);
    }

    public static boolean isActionAvailableInMenu(ZCRecordAction zcRecordAction, ZCActionType zcActionType)
    {
         boolean showAction = false;
        if(zcRecordAction!=null)
        {
           for(ZCAction zcAction :zcRecordAction.getActions())
           {
               if(zcAction!=null )
               {
                   // equals is called on zcActionType, so it must not be null whenever a non-null
                   // action exists. A null record action gives false.
                   if(zcActionType.equals(zcAction.getType())){
                       showAction = true;
                   }
               }
           }
        }
        return showAction;
    }

    public static void setOpenURLValueCustomAction(boolean flag){
        // This is a static flag, shared by every screen in the process until it is set again.
        openURLCustomAction = flag;
    }
    public static boolean isOpenURLCustomAction(){

        return openURLCustomAction;
    }

    public static void dismissAlertDialogForSuccessMsg(final AlertDialog alertDialog,final int timer_interval, final Activity activity)
    {
        final Timer timer= new Timer();
        if(timer_interval>0){
        timer.schedule(new TimerTask() {

             @Override
             public void run() {
                 // The timer fires on its own thread, so the dialog is only touched on the UI
                 // thread. The visibility check uses the passed dialog, but the click goes to the
                 // neutral button of ZCBaseUtil.getAsyncTaskProgressBar().
                 activity.runOnUiThread(new Runnable() {

                     public void run()
                     {
                         if(alertDialog.isShowing()){
                             ZCBaseUtil.getAlertDialogButton(ZCBaseUtil.getAsyncTaskProgressBar(),AlertDialog.BUTTON_NEUTRAL).performClick();
                         }
                         // Cancelling after the single run lets the timer's thread end.
                         timer.cancel();
                     }
                 });

             }
         }, (timer_interval*1000));
        }

    }

    public static void dismissActionProgressBar(AlertDialog dialog) {
        if(dialog!=null && dialog.isShowing() )
        {
            dialog.dismiss();
        }
    }


    public static AlertDialog showActionProgressBar(String message, Activity activity) {

        ContextThemeWrapper progressTheme=new ContextThemeWrapper(activity, R.style.ZohoCreatorTheme);
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(progressTheme);
        LayoutInflater layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=layoutInflater.inflate(R.layout.layout_action_loader_old, null);
        dialogBuilder.setView(layout);
        AlertDialog progressBar=dialogBuilder.create();
        // The dialog must be shown before findViewById, because its content views do not exist
        // until then. The window size can only be adjusted after that.
        progressBar.show();
        TextView progBarMsgTextView = (TextView) progressBar.findViewById(R.id.textViewLoadingProgressBar);
        progBarMsgTextView.setText(message);

        RelativeLayout relLayoutActionLoader = (RelativeLayout) progressBar.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressBar.getWindow().getAttributes());
        // The window takes the loader layout's own width and height, so the dialog wraps the
        // loader instead of using the default dialog width.
        lp.width = relLayoutActionLoader.getLayoutParams().width;
        lp.height = relLayoutActionLoader.getLayoutParams().height;
        progressBar.getWindow().setAttributes(lp);
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
        return progressBar;
    }



    public static int getLinkColor(Context context) {
        int linkColor=0;
        if (context instanceof Activity) {
            Activity activity=(Activity) context;
            linkColor=ZCBaseUtil.getThemeColor(activity);
            // Theme color two is swapped for the material link color. Contexts that are not
            // activities always get theme color one.
            if(linkColor==context.getResources().getColor(R.color.theme_color_two)){
                linkColor=context.getResources().getColor(R.color.material_text_link_color);
            }
        } else {
            linkColor=context.getResources().getColor(R.color.theme_color_one);
        }
        return linkColor;
    }

    public static ColorStateList getLinkColorWithDisabledState(Context context){
        ColorStateList colorStateList;
        int[][] states;
        int[] colors;
        int linkColor = getLinkColor(context);
        // A ColorStateList uses the first state that matches, so enabled comes first and
        // everything else falls through to the disabled color.
        states=new int[][]{{android.R.attr.state_enabled},{-android.R.attr.state_enabled}};
        colors=new int[]{linkColor,context.getResources().getColor(R.color.recordsummary_disabled_button_color)};
        colorStateList=new ColorStateList(states, colors);
        return colorStateList;
    }

    public static boolean isNeedToShowOnBoarding(Context context,String reportLinkName){
        SharedPreferences pref=context.getSharedPreferences("REPORT_MODULE", 0);
        // When a report has no stored entry, this returns true, so onboarding shows until
        // updateReportPreference writes false.
        return pref.getBoolean(reportLinkName, true);
    }
    public static void updateReportPreference(Context context,String preferenceKey,boolean preferenceValue){
        SharedPreferences pref=context.getSharedPreferences("REPORT_MODULE", 0);
        SharedPreferences.Editor prefEditor=pref.edit();
        prefEditor.putBoolean(preferenceKey, preferenceValue);
        // commit writes synchronously on the calling thread. Both methods share the
        // "REPORT_MODULE" file, so any caller's keys can collide.
        prefEditor.commit();
    }

    public static void setURLSpansForField(final AppCompatActivity activity,final ZCFragment fragment, TextView BLK_Field_TextView, SpannableStringBuilder span, final boolean isUnderLineEnabled, final int linkColor) {
        final URLSpan[] urls;
        if(span==null){
            return ;
        }
        urls=span.getSpans(0, span.length(), URLSpan.class);
        boolean isLinkAvailable=false;
        for (int i = 0; i < urls.length; i++) {
            final URLSpan span1 = urls[i];
            if(TextUtils.isEmpty(span1.getURL())){
                continue;
            }
            isLinkAvailable = true;
            int start = span.getSpanStart(span1);
            int end = span.getSpanEnd(span1);
            int flags = span.getSpanFlags(span1);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {

                    // A scheme-specific handler gets the first chance at the URL. loadUrl runs
                    // only when that handler reports that it did not take it.
                    if(!handleSchemeIntentLinks(activity,span1.getURL())){
                        loadUrl(activity, span1.getURL(),fragment);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    ds.setColor(linkColor);
                    ds.setUnderlineText(isUnderLineEnabled);
                }
            };
            // The ClickableSpan takes over the URLSpan's exact range and flags before the URLSpan
            // is removed, so the link text keeps its position. URLSpans with an empty URL are left
            // untouched.
            span.setSpan(clickable, start, end, flags);
            span.removeSpan(span1);
        }
        if(BLK_Field_TextView!=null && isLinkAvailable){
            BLK_Field_TextView.setLinksClickable(true);
            BLK_Field_TextView.setFocusable(true);
            // An existing LinkMovementMethod is kept rather than replaced, and nothing is changed
            // when no usable link was found.
            if (!(BLK_Field_TextView.getMovementMethod() instanceof LinkMovementMethod)) {
                BLK_Field_TextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * This span keeps URLSpan's click handling and only overrides whether the link is underlined.
     */
    static class URLSpanNoUnderline extends URLSpan {
        private boolean isUnderLineEnabled=false;
        public URLSpanNoUnderline(String url,boolean isUnderLineEnabled){
            super(url);
            this.isUnderLineEnabled=isUnderLineEnabled;
        }
        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            super.updateDrawState(ds);
            ds.setUnderlineText(isUnderLineEnabled);
        }
    }

    public static void addRecordToRelatedBlockView(ZCBaseActivity activity, ZCReport report, ZCRecord record, ZCDatablock datablock, ZCFragment fragment, ZCViewInterface zc) {
        String relatedField = datablock.getRelatedFieldName();
        // The criteria links the new form entry to this record. For example, field "Customer" and
        // record id 42 give "Customer=42".
        String relatedCriteria = relatedField + "=" + record.getRecordId();
        ZCComponent component = new ZCComponent(report.getAppOwner(), datablock.getAppLinkName(), ZCComponentType.FORM,
                datablock.getFormLinkName(), datablock.getFormLinkName(), -1, relatedCriteria);
        relatedViewAddRecordAction(activity, fragment, zc, component);
    }

    public static void setConditionFormatingChanges(TextView textView, ZCRecordValue zcRecordValue){
        // Bold and italic together must be tested first, or the single-style branches would catch
        // that case. When neither is set, the text view keeps whatever typeface it already had.
        if(zcRecordValue.isBold() && zcRecordValue.isItalic()){
            getTypefaceManager().applyTypeface(textView, ZCCustomTextStyle.BOLD_ITALIC);
        }else if(zcRecordValue.isBold()){
            getTypefaceManager().applyTypeface(textView, ZCCustomTextStyle.BOLD);
        }else if(zcRecordValue.isItalic()){
            getTypefaceManager().applyTypeface(textView, ZCCustomTextStyle.ITALIC);
        }
        // This assignment replaces every paint flag with underline alone. It must stay ahead of
        // the strike-through step, which ORs onto the current flags; in the reverse order the
        // underline would wipe the strike-through.
        if(zcRecordValue.isUnderLine()){
            textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if(zcRecordValue.isLineThrough()){
            int flags=textView.getPaintFlags();
            textView.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        // Each URL span is replaced with one that keeps its URL but is never underlined. The new
        // span is set with flags 0, so the original span flags are not carried over.
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);

            span = new URLSpanNoUnderline(span.getURL(),false);
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    public interface CompositeFieldSearchOptionSelectionHelper{
        void onRegularSearchSelected(ZCColumn zcColumn);
        void onSubfieldSearchSelected(ZCColumn zcColumn);
    }

    public static boolean isSubfieldSearchEnabled(ZCColumn zcColumn){
        return zcColumn != null && zcColumn.isSubfieldSearchEnabled();
    }

    public static boolean isSubFieldsHasCondition(ZCColumn zcColumn){
        if(isSubfieldSearchEnabled(zcColumn)){
            for (ZCColumn column : zcColumn.getSubColumns()) {
                // Returns true at the first sub-column with a condition. It is always false when
                // subfield search is off or the column is null.
                if(column.getCondition()!=null){
                    return true;
                }
            }
        }
        return false;
    }

    public static List<ZCColumn> getSearchColumns(ZCReport report) {
        if (report == null) {
            // A null report gives a new empty list, not null.
            return new ArrayList<>();
        }
        List<ZCColumn> copiedColumnsList = report.getCopiedColumnsList();
        // Each copied column's condition, and each kept sub-column's condition, is replaced with
        // the result of getCopiedZCCondition. Latitude and longitude sub-columns are dropped from
        // the list.
        for (int i = 0; i < copiedColumnsList.size(); i++) {
            ZCColumn column = copiedColumnsList.get(i);
            if(column.getCondition() != null){
                column.setCondition(getCopiedZCCondition(column.getCondition()));
            }
            if (isSubfieldSearchEnabled(column)) {
                for (int j = 0; j < column.getSubColumns().size(); j++) {
                    ZCColumn subColumn = column.getSubColumns().get(j);
                    // Latitude and longitude subfields are not searchable
                    if(ZCSubField.ZCSubFieldType.LATITUDE.equals(subColumn.getSubFieldType()) || ZCSubField.ZCSubFieldType.LONGITUDE.equals(subColumn.getSubFieldType())){
                        column.getSubColumns().remove(j);
                        // The removal shifts the next sub-column into index j, so stepping back
                        // makes the loop check it instead of skipping it. A removed sub-column
                        // still has its condition replaced below, because subColumn keeps the
                        // reference.
                        j--;
                    }
                    if (subColumn.getCondition() != null) {
                        subColumn.setCondition(getCopiedZCCondition(subColumn.getCondition()));
                    }
                }
            }
        }
        return copiedColumnsList;
    }

    public static boolean isSearchHistoryAvailable(ZCReport zcReport) {
        ZCRecordsDBHelper recordDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // With no report or no records DB helper, this reports no history.
        if (zcReport != null && recordDBHelper != null) {
            return recordDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName()).size() > 0;
        }
        return false;
    }

    public static void showCompositeFieldSearchOption(Context context, final ZCColumn zcColumn, final CompositeFieldSearchOptionSelectionHelper mHelper, DialogFragment mActionsDialog) {
        if(mHelper==null || zcColumn==null){
            return;
        }
        View alertListView= LayoutInflater.from(context).inflate(R.layout.multisearch_listview_withheader, null);
        ListView optionsListView=(ListView) alertListView.findViewById(R.id.alert_listview);
        optionsListView.setPadding(0,ZCBaseUtil.dp2px(5,context),0,ZCBaseUtil.dp2px(15,context));
        optionsListView.setClipToPadding(false);
        if(IS_ABOVE_LOLLIPOP){
            optionsListView.setSelector(getSelectorDrawableForRecordListing(null));
        }
        ZCCustomTextView titleTV= (ZCCustomTextView) alertListView.findViewById(R.id.title_textview);
        Resources resources=context.getResources();
        titleTV.setText(resources.getString(R.string.recordlisting_customsearch_compositefield_searchoption_alertmsg, zcColumn.getDisplayName()));
        List<String> optionsList=new ArrayList<>();
        optionsList.add(resources.getString(R.string.recordlisting_customsearch_compositefield_searchoption_regularsearch));
        optionsList.add(resources.getString(R.string.recordlisting_customsearch_compositefield_searchoption_subfieldsearch));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.dialog_textview, R.id.dialog_list_textview,optionsList);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertListView);
        final AlertDialog dialog=dialogBuilder.show();
        // The tablet setup is applied only when the dialog has a window.
        if (mActionsDialog instanceof TabletReportActionsDialogFragment && dialog.getWindow() != null) {
            // Apply the tablet actions dialog's configuration to this child dialog
            ((TabletReportActionsDialogFragment) mActionsDialog).setChildDialogConfigs(dialog);
        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        optionsListView.setAdapter(adapter);
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 follow the order in which the options were added above, so
                // that order and these branches must change together.
                if(position==0){
                    mHelper.onRegularSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18004);
                }else if(position==1){
                    mHelper.onSubfieldSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18005);
                }
                dialog.dismiss();
            }
        });
    }

    public static int setSubfieldConditionsInLayout(Context context, LinearLayout valuesLayout, ZCColumn zcColumn, CustomTypefaceSpan typefaceSpan) {
        int subfieldConditionsCount=0;
        // Returns 0 and leaves the layout unchanged when the layout, the column or its sub-columns
        // are missing.
        if(valuesLayout==null || zcColumn==null || zcColumn.getSubColumns()==null){
            return subfieldConditionsCount;
        }
        for (ZCColumn subColumn : zcColumn.getSubColumns()) {
            if (subColumn.getCondition() == null) {
                continue;
            }
            TextView subfieldConditionTV;
            // Reuse an existing child text view when available
            View subFieldCondView = valuesLayout.getChildAt(subfieldConditionsCount);
            if (subFieldCondView instanceof TextView) {
                subfieldConditionTV = (TextView) subFieldCondView;
            } else {
                // A child at this index that is not a TextView is not replaced. The new row is
                // inserted in front of it, which pushes that view down one slot.
                subfieldConditionTV = new ZCCustomTextView(context, null);
                subfieldConditionTV.setTextColor(ContextCompat.getColor(context, R.color.search_condition_textcolor));
                subfieldConditionTV.setTextSize(14);
                LinearLayout.LayoutParams ll;
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subfieldConditionTV.setMaxLines(1);
                subfieldConditionTV.setEllipsize(TextUtils.TruncateAt.END);
                ll.topMargin = ZCBaseUtil.dp2px(2, context);
                valuesLayout.addView(subfieldConditionTV, subfieldConditionsCount, ll);
            }
            subfieldConditionTV.setVisibility(View.VISIBLE);
            SpannableStringBuilder condStringBuilder = new SpannableStringBuilder();
            condStringBuilder.append(subColumn.getDisplayName());
            // The span is built once, on the first condition, and the same object is then applied
            // to every later row in this call.
            if(typefaceSpan==null){
                int themeColor;
                if(context instanceof Activity){
                    Activity activity=(Activity) context;
                    themeColor=ZCBaseUtil.getThemeColor(activity);
                }else{
                    themeColor=android.graphics.Color.BLACK;
                }
                TypefaceManager typefaceManager=TypefaceManager.getInstance();
                typefaceSpan = new CustomTypefaceSpan(ZCCustomTextStyle.SEMI_BOLD.getName(), typefaceManager.getTypeface(context,ZCCustomTextStyle.SEMI_BOLD),themeColor);
            }
            condStringBuilder.setSpan(typefaceSpan, 0, condStringBuilder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            condStringBuilder.append(" ");
            String searchValueWithOperator = getSearchValueWithOperator(context, subColumn, true);
            condStringBuilder.append(searchValueWithOperator);
            subfieldConditionTV.setMaxLines(1);
            subfieldConditionTV.setText(condStringBuilder);
            subfieldConditionsCount++;
        }
        // Hide leftover child views that are not used for conditions
        for (int i = subfieldConditionsCount; i < valuesLayout.getChildCount(); i++) {
            if (valuesLayout.getChildAt(i) != null) {
                valuesLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        return subfieldConditionsCount;
    }
}
