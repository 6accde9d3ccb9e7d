package com.zoho.creator.ui.report.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.DownloadingView;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZCViewUtil {
    private static LinearLayout printingLinLayout;
    /**
     * True on API 21 and above, not only above it.
     */
    public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public static boolean isPrintFromViewFragment;
    public static boolean isBulkActionToRecordListing;
    public static boolean doCloseMenu;
    public static boolean calendarFooterViewIconsVisible;
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt;
    public static boolean isNativeAlertDialog;
    private static boolean isPageNumberShown;
    private static List<TableLayout> recordSummaryTableLayoutList;
    static List<String> downloaderRunningThreads;
    private static boolean openURLCustomAction;
    private static boolean isFromBulkSubmissionListView;
    public static FloatingActionButton rightLowerButton;
    static HashMap<String, Object> floatingButtonMap;
    static HashMap<String, DownloadingView> saveOfflineViewsMap;
    static AlertDialog downloadingViewsDialog;
    static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;
    private static TypefaceManager typefaceManager;
    private static HashMap<String, Set<ReportUpdateObserver>> observedReports;

    static {
        new LruCache<>(10);
        isPrintFromViewFragment = false;
        isBulkActionToRecordListing = false;
        doCloseMenu = false;
        calendarFooterViewIconsVisible = false;
        urlAndLocalPathToStoreIt = new ArrayList<>();
        isNativeAlertDialog = true;
        new ArrayList<>();
        new CustomBitmapPool();
        isPageNumberShown = false;
        recordSummaryTableLayoutList = new ArrayList<>();
        downloaderRunningThreads = new ArrayList<>();
        openURLCustomAction = false;
        isFromBulkSubmissionListView = false;
        rightLowerButton = null;
        floatingButtonMap = new HashMap<>();
        saveOfflineViewsMap = new HashMap<>();
        downloadingViewsDialog = null;
        downloadEstimationTimeTimerTask = null;
        typefaceManager = TypefaceManager.getInstance();
        observedReports = new HashMap<>();
    }

    public static void subscribeToReportUpdates(String reportID, ReportUpdateObserver observer) {
        // One set per report ID. The set keeps an observer from being registered twice.
        if (observedReports.get(reportID) == null) {
            observedReports.put(reportID, new HashSet<>());
        }
        observedReports.get(reportID).add(observer);
    }

    public static void unsubscribeToReportUpdates(String reportID, ReportUpdateObserver observer) {
        Set<ReportUpdateObserver> observerSet = observedReports.get(reportID);
        if(observerSet != null) {
            observerSet.remove(observer);
            // An empty set is removed, so a report ID with no observers is absent from the map.
            if(observerSet.isEmpty()) {
                observedReports.remove(reportID);
            }
        }
    }

    public static void notifyReportUpdateObservers(ZCReport report) {
        if(observedReports.get(report.getUniqueID()) != null) {
            // The observer set is iterated directly, so onReportUpdated must not subscribe or
            // unsubscribe observers for the same report.
            for (ReportUpdateObserver observer : observedReports.get(report.getUniqueID())) {
                observer.onReportUpdated(report);
            }
        }
    }

    public static boolean isWebViewForRichTextField(String value) {
        // Matching is case-sensitive, and value must not be null.
        return value.contains("<link rel='stylesheet'") || value.contains("<table") || value.contains("<style");
    }

    public static int getSearchCount(ZCReport currentView) {
        if (currentView == null) {
            return 0;
        }
        List<ZCColumn> columns = currentView.getColumns();
        int searchCount = 0;
        if (columns != null && columns.size() > 0) {
            for (int i = 0; i < columns.size(); i++) {
                // A column counts once, whether the condition is on the column itself or on one of
                // its sub-fields.
                if (currentView.getColumns().get(i).getCondition() != null || isSubFieldsHasCondition(columns.get(i))) {
                    searchCount++;
                }
            }
        }
        return searchCount;
    }

    public static int getFilteredCount(ZCReport currentView) {
        if (currentView == null) {
            return 0;
        }
        List<ZCFilter> filters = currentView.getFilters();
        int filteredCount = 0;
        if (filters != null && filters.size() > 0) {
            // Counts selected values across all filters. Two filters with 2 and 1 selected give 3.
            for (int i = 0; i < filters.size(); i++) {
                List<ZCFilterValue> filterValues = filters.get(i).getValues();
                for (int j = 0; j < filterValues.size(); j++) {
                    if (filterValues.get(j).isSelected()) {
                        filteredCount++;
                    }
                }
            }
        }
        return filteredCount;
    }

    public static int getGroupedColumnsCount(ZCReport currentView) {
        return currentView != null && currentView.getGroupByColumns() != null ? currentView.getGroupByColumns().size() : 0;
    }


    public static int getSortedColumnsCount(ZCReport currentView) {
        return currentView != null && currentView.getSortByColumns() != null ? currentView.getSortByColumns().size() : 0;
    }

    public static void customizeNumberPicker(NumberPicker numberPicker, int row_card_label_color, Typeface typeface) {
        if(numberPicker == null)
            return;
        int count = numberPicker.getChildCount();
        try {
            // These are private NumberPicker fields reached by reflection. If one is missing, the
            // error is only logged. The divider is set before the paint, so a failure on the paint
            // leaves the divider already recolored.
            Field selectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(numberPicker, new ColorDrawable(row_card_label_color));
            Field wheelPaint = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
            wheelPaint.setAccessible(true);
            ((Paint) wheelPaint.get(numberPicker)).setTypeface(typeface);

            for (int i = 0; i < count; i++) {
                View child = numberPicker.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTypeface(typeface);
                }
            }
            // Redraws the wheel so the new paint typeface takes effect.
            numberPicker.invalidate();
        }
        catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    public static void runCloseAnimation(final View viewToAnimate, int prevWidth) {
        // The view is set to GONE only when the 300 ms shrink to width 0 ends. If the animation is
        // cancelled, it stays at its current width and keeps its visibility.
        if (viewToAnimate.getVisibility() != View.GONE) {
            ValueAnimator slideAnimator = slideAnimator(viewToAnimate, prevWidth, 0);
            slideAnimator.setDuration(300);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewToAnimate.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            slideAnimator.start();
        }
    }

    public static void runVisibilityAnimation(final View viewToAnimate, int prevWidth, boolean isClubedView) {
        // A clubbed view is left INVISIBLE and so passes this check again on the next call,
        // restarting the grow from 0.
        if (viewToAnimate.getVisibility() != View.VISIBLE) {
            ValueAnimator slideAnimator = slideAnimator(viewToAnimate, 0, prevWidth);
            slideAnimator.setDuration(300);
            if (isClubedView) {
               viewToAnimate.setVisibility(View.INVISIBLE);
            }
            else {
                viewToAnimate.setVisibility(View.VISIBLE);
            }
            slideAnimator.start();
        }
    }

    /**
     * Each frame writes the animated value into the layout width, so the view must already have
     * layout params. The animator is returned unstarted, without a duration.
     */
    public static ValueAnimator slideAnimator(final View viewToAnimate, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                layoutParams.width = value;
                viewToAnimate.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static ValueAnimator slideAnimatorVertical(final View viewToAnimate, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                layoutParams.height = value;
                viewToAnimate.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static String getPhotoAndSignatureFieldURL(String imageLink, ZCRecord record, ZCRecordValue value, String isFromWhichField,String fieldId, String currentUniqueId) {
        value.getField();
        String urlLink = null;
        if (imageLink != null) {
             // Only links not starting with /appbuilder produce a URL. Every other input,
             // including a null link, returns null.
             if (!imageLink.startsWith("/appbuilder")) {
                 urlLink = ImageDownloadUtil.INSTANCE.getFileDownloadURLForDownloadingFile(record.getRecordId(), value, null, null, null, imageLink, null, -1, true);
            }
            else{
                String imageSetId = imageLink.split("=")[1];
                String imageSetUrl = "https://mcreator.zoho.com/zohocreator/edit/design/section/images/imageset/"+ imageLink.split("=")[1];
            }
           }
        return urlLink;
    }

    public static void setShadowForHeaderMenu(Activity activity, View view, boolean changeColorFlag, boolean transparentColorFlag) {
        if (view ==  null) {
            return;
        }
        float dpi = activity.getResources().getDisplayMetrics().density;
        ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
        // Colour precedence: theme colour 1, then the app theme, then a "#" title bar colour, then
        // black when offline or when transparentColorFlag is set.
        int color = ZCBaseUtil.getThemeColor(1, activity);
        if (application != null) color = ZCBaseUtil.getThemeColor(application.getThemeColor(),activity);
        if (ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")) {
            color = Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
        }
        if (!ZCBaseUtil.isNetworkAvailable(activity) || transparentColorFlag) {
            color = Color.BLACK;
        }

        if (ZCTheme.INSTANCE.getLayoutType() == 1) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (changeColorFlag) {
                    view.setBackgroundColor(color);
                    // Elevation is 4dp in pixels. At density 2.0 that is 8px. It only applies for
                    // layout type 1 on API 21 and above.
                    view.setElevation(4 * dpi);
                }
                else {
                    view.setElevation(0);
                }
            }
        }
    }

    public static void setSearchAndFilterFields(final ZCReport currentView, final HashMap<String,String> currentRecord) {
        // The conditions are rebuilt from the record's SEARCH_CRITERIA on the list from
        // getCopiedColumnsList. That list, not getColumns, is handed back through
        // setZcColumnsTemp.
        String searchCriteria = currentRecord.get("SEARCH_CRITERIA");
        List<ZCColumn> columns1 = currentView.getCopiedColumnsList();
        // Conditions are cleared first, because history criteria are applied only to columns whose
        // condition is null.
        for (ZCColumn column : columns1) {
            resetSearchCondition(column);
        }
        setSearchCriteriaFromHistory(columns1, searchCriteria);
        currentView.setZcColumnsTemp(columns1);
    }

    private static void setSearchCriteriaFromHistory(List<ZCColumn> columns,String searchCriteria) {
        if(searchCriteria != null && !searchCriteria.isEmpty()) {
            // Each history line is "displayName<TAB>criteria", and split with limit 2 keeps any
            // later tabs inside the criteria. Example: the line Name, tab, contains "abc" gives
            // name "Name", operator "contains" and value abc.
            String[] criterias = searchCriteria.split("\n");
            for (String criteria : criterias) {
                for(ZCColumn column : columns) {
                    boolean hasSearchValue = false;
                    String searchOperator = "";
                    String multipleSubFields = "";
                    String searchValue = "";
                    // A line with no tab yields a one-element array, so criteriaSplit[1] below
                    // throws for a matching column.
                    String[] criteriaSplit = criteria.split("\t", 2);
                    String name = criteriaSplit[0];
                    if (column.getDisplayName().equals(name)) {
                        if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                            // Checkbox criteria read like: is "true". Dropping the leading "is "
                            // and all quotes leaves true, which is then used as the operator key.
                            searchOperator = criteriaSplit[1].replaceFirst("is ","").replace("\"","");
                            hasSearchValue=true;
                        }
                        else {
                            searchValue = criteriaSplit[1];
                            // The part from <zc_subcolumns> onward holds sub-column criteria. It
                            // is split off so the main value parses alone.
                            int subColumnCriteriaPos = searchValue.indexOf("<zc_subcolumns>");
                            if(subColumnCriteriaPos != -1) {
                                multipleSubFields = searchValue.substring(subColumnCriteriaPos);
                                searchValue = searchValue.substring(0, subColumnCriteriaPos);
                            }
                            // hasSearchValue is fixed here, before the quotes are stripped. So a
                            // quoted value that lacks a closing quote still counts as searched,
                            // with an empty value.
                            hasSearchValue = !searchValue.isEmpty();
                            if (searchValue.contains(" \"")) {
                                int firstQuotePos = searchValue.indexOf("\"");
                                // Worked example: in contains "abc" the first quote is at 9, so
                                // the operator is substring(0, 8), "contains", and the value is
                                // the text between the quotes, abc.
                                searchOperator = searchValue.substring(0, (firstQuotePos - 1));
                                char charAt = searchValue.charAt(searchValue.length() - 1);
                                if (("" + charAt).equals("\"")) {
                                    searchValue = searchValue.substring((firstQuotePos + 1), searchValue.length() - 1);
                                } else {
                                    searchValue = "";
                                }
                            } else {
                                searchOperator = "";
                            }
                        }

                        // Only the first history line for a column sets its condition. Later lines
                        // with the same display name are skipped, since the condition is no longer
                        // null.
                        if (column.getCondition() == null && hasSearchValue) {
                            int operator;
                            if(!searchOperator.isEmpty()) {
                                operator = ZCBaseUtil.getSearchOperatorFromKey(searchOperator);
                            }
                            else {
                                operator = ZCBaseUtil.getSearchOperatorFromKey(searchValue);
                            }
                            // An address column without sub-field search only takes operators 29
                            // and 30. Any other operator leaves the whole inner loop at once, so
                            // no condition is set and the sub-column criteria are not applied.
                            if(ZCFieldType.ADDRESS == column.getType() && !column.isRelatedField() && !isSubfieldSearchEnabled(column) && (operator != 29 && operator != 30)) {
                               break;
                            }
                            ZCCondition zcCondition;
                            // A ';' splits the value into the two values of a two-value condition.
                            if(searchValue.contains(";")) {
                                String[] split = searchValue.split(";");
                                zcCondition = new ZCCondition(split[0], split[1], operator);
                            }
                            else if (ZCCondition.Companion.isMultipleValueSupportedOperator(operator)) {
                                // Multiple values are separated by @zohocomma@. Arrays.asList is
                                // fixed-size, so the list is copied into an ArrayList the
                                // condition can later change.
                                List<String> splitList = Arrays.asList(searchValue.replace("\"", "").split("@zohocomma@"));
                                ArrayList<String> editableList = new ArrayList<>(splitList);
                                zcCondition = new ZCCondition(editableList, operator);
                            }
                            else if (ZCCondition.Companion.isSearchValueBasedCondition(operator)) {
                                zcCondition = new ZCCondition(searchValue, operator);
                            }
                            else {
                                zcCondition = new ZCCondition("", operator);
                            }
                            column.setCondition(zcCondition);
                        }
                        if(!TextUtils.isEmpty(multipleSubFields) && isSubfieldSearchEnabled(column)) {
                            // Each closing </zc_subcolumn> becomes a newline and the outer wrapper
                            // tags are dropped. The result has the same one-criterion-per-line
                            // form, so this method can recurse on the sub-columns.
                            String subColFormattedString = multipleSubFields.replaceAll("</zc_subcolumn>","\n").replaceFirst("<zc_subcolumns>","").replaceFirst("</zc_subcolumns>","");
                            setSearchCriteriaFromHistory(column.getSubColumns(), subColFormattedString);
                        }
                        // A line matches at most one column: once its display name is found, go on
                        // to the next line.
                        break;
                    }
                }
            }
        }
    }

    public static void setEventTitleForCalendarRecordListing(final View itemView, final ZCRecord record, Context context, boolean visibilityFlag) {
        ZCCustomTextView summaryView = (ZCCustomTextView) itemView.findViewById(R.id.list_item_entry_summary_view);
        final ZCCustomTextView titleView = (ZCCustomTextView) itemView.findViewById(R.id.list_item_entry_title_view);
        SpannableStringBuilder summarySpannableStringBuilder = null;
        SpannableStringBuilder submittedByBuilder;
        String titleValue = "";
        String summaryText = "";
        ZCReport currentView = ZOHOCreator.INSTANCE.getCurrentView();
        // Report type 2 or a calendar component uses the event title and the date range. Any other
        // report builds title and summary from the primary and secondary values.
        if(currentView != null && (currentView.getReportType() == 2 || currentView.getType().equals(ZCComponentType.CALENDAR))) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            int padding = ZCBaseUtil.dp2px(12, context);
            titleValue = record.getEventTitle();
            // When visibilityFlag is true the summary is hidden and the title loses its 10dp top
            // margin.
            if (visibilityFlag) {
                summaryView.setVisibility(View.GONE);
                params.setMargins(padding,0,padding,0);
                titleView.setLayoutParams(params);
            } else {
                params.setMargins(padding, ZCBaseUtil.dp2px(10,context), padding, 0);
                titleView.setLayoutParams(params);

                if (record.getStartTime() != null && record.getEndTime() != null) {
                    // Same day in day view shows times only. Format kk counts hours 1 to 24, so
                    // midnight prints as 24:00, for example "24:00  -  09:30".
                    if(currentView.isCalenderDayView() && DateFormat.format("d MMM", record.getStartTime()).equals(DateFormat.format("d MMM", record.getEndTime()))) {
                        summaryText = DateFormat.format("kk:mm", record.getStartTime()) + "  -  " + DateFormat.format("kk:mm", record.getEndTime());
                    }
                    else if(currentView.isCalenderDayView() && record.getStartTime().getYear() == record.getEndTime().getYear()) {
                        summaryText = DateFormat.format("d MMM kk:mm", record.getStartTime()) + "  -  " + DateFormat.format("d MMM kk:mm", record.getEndTime());
                    }
                    else if(currentView.isCalenderDayView()) {
                        summaryText = DateFormat.format("d MMM yyyy kk:mm", record.getStartTime()) + "  -  " + DateFormat.format("d MMM yyyy kk:mm", record.getEndTime());
                    }
                    else if(record.getStartTime().getYear() == record.getEndTime().getYear()) {
                        summaryText = DateFormat.format("d MMM", record.getStartTime()) + "  -  " + DateFormat.format("d MMM", record.getEndTime());
                    }
                    else {
                        summaryText = DateFormat.format("d MMM yyyy", record.getStartTime()) + "  -  " + DateFormat.format("d MMM yyyy", record.getEndTime());
                    }
                } else {
                    summaryText = "";
                }
            }
            if (titleView != null && titleValue != null) {
                if(record.getEventTitleBgColor() != null) {
                    titleView.setBackgroundColor(ZCViewUtil.getColorCodeForString(record.getEventTitleBgColor(), Color.WHITE));
                } else {
                    titleView.setBackgroundColor(Color.WHITE);
                }
                if(record.getEventTitleTextColor() != null) {
                    titleView.setTextColor(ZCViewUtil.getColorCodeForString(record.getEventTitleTextColor(), Color.parseColor("#232930")));
                } else {
                    titleView.setTextColor(Color.parseColor("#232930"));
                }
                titleView.setText(Html.fromHtml(titleValue));
            }
            if (summaryView != null && summaryText != null) {
                Spanned spanned = Html.fromHtml(summaryText);
                summaryView.setText(spanned);
            }
            // Start-date-only reports clear the summary even after it was filled above.
            if(currentView.isStartDateAlone()){
                summaryView.setText("");
            }
        }
        else {
            List<ZCRecordValue> primaryValues = record.getPrimaryValues(null);
            // Each primary value overwrites the title, so only the last one is shown.
            for (int pos = 0; pos < primaryValues.size(); pos++) {
                ZCRecordValue primaryValue = primaryValues.get(pos);
                titleValue = "" + primaryValues.get(pos).getDisplayValue();
                summarySpannableStringBuilder = new SpannableStringBuilder(titleValue);
                ZCViewUtil.getPropertyAppliedSpannableStringBuilder(summarySpannableStringBuilder, primaryValue, false, context);
                titleView.setText(summarySpannableStringBuilder);
            }

            List<ZCRecordValue> secondaryValues = record.getSecondaryValues(null);
            SpannableStringBuilder commaBuilder = new SpannableStringBuilder(",");
            SpannableStringBuilder submittedByBuilder1 = new SpannableStringBuilder(",");
            submittedByBuilder = new SpannableStringBuilder("");

            // Every secondary value except the last gets a trailing comma, and only the first
            // three are shown. Example: A, B, C, D gives "A,", "B,", "C,", "D", and the summary
            // ends as "A,B,C," because the fourth is never appended.
            for (int i = 0; i < secondaryValues.size(); i++) {
                ZCRecordValue secondaryValue = secondaryValues.get(i);
                if (i + 1 < secondaryValues.size()) {
                    submittedByBuilder = new SpannableStringBuilder(secondaryValue.getDisplayValue() + ",");
                    ZCViewUtil.getPropertyAppliedSpannableStringBuilder(submittedByBuilder, secondaryValue, true, context);
                } else {
                    submittedByBuilder = new SpannableStringBuilder(secondaryValue.getDisplayValue());
                    ZCViewUtil.getPropertyAppliedSpannableStringBuilder(submittedByBuilder, secondaryValue, true, context);
                }

                if (i == 0) {
                    summaryView.setText(TextUtils.concat(new CharSequence[]{submittedByBuilder}));
                    // After the first pass commaBuilder holds the first value's builder. Its
                    // initial "," never reaches the screen.
                    commaBuilder = submittedByBuilder;
                }
                if (i == 1) {
                    summaryView.setText(TextUtils.concat(new CharSequence[]{commaBuilder, submittedByBuilder}));
                    submittedByBuilder1 = submittedByBuilder;
                }
                if (i == 2) {
                    summaryView.setText(TextUtils.concat(new CharSequence[]{commaBuilder, submittedByBuilder1, submittedByBuilder}));
                }
            }
        }
    }

}
