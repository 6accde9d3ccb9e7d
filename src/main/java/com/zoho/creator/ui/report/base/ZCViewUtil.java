package com.zoho.creator.ui.report.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo;
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorNew;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AccessTokenFetchTask;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.CustomLinearLayout;
import com.zoho.creator.ui.base.CustomProgressBar;
import com.zoho.creator.ui.base.DialogActivity;
import com.zoho.creator.ui.base.DownloadingView;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.FilePreviewUtil;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.MultiSearchInputEditText;
import com.zoho.creator.ui.base.OfflineHelper;
import com.zoho.creator.ui.base.PicassoImageGetter;
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil.MCImageDownloaderTaskHolder;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.page.PrintAdapterWrapper;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.FileUploadViewHolder;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.ImageFieldViewHolder;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.MediaFieldViewHolder;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomImageView;
import com.zoho.creator.zml.android.util.PrintCallback;
import com.zoho.creator.zml.android.util.Tooltip;
import info.degois.damien.android.CustomFontHtml.CustomHtml;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

@SuppressWarnings("all")
public class ZCViewUtil {
    /**
     * The page currently being filled. It is shared by every method here, so a page is "flushed"
     * by adding it to printingLayout and then replacing this field. addPageNumberView writes into
     * it, so it must be replaced before that call.
     */
    private static LinearLayout printingLinLayout;
    /**
     * True on API 21 and above, not only above it.
     */
    public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public static boolean isPrintFromViewFragment;
    /**
     * Reset to false at the start of every executeAction call.
     */
    public static boolean isBulkActionToRecordListing;
    /**
     * Set to true before every action is dispatched, and set again when the edit screen opens.
     */
    public static boolean doCloseMenu;
    public static boolean calendarFooterViewIconsVisible;
    /**
     * Files queued for the native share action. The list is cleared each time that action starts,
     * so it holds only the current share's file.
     */
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt;
    /**
     * Global switch read when the old-downloads dialog is set up. When true, the dialog buttons
     * are treated as native AlertDialog buttons. When false, the code looks up text views by id in
     * the custom dialog layout.
     */
    public static boolean isNativeAlertDialog;
    /**
     * Static, so every print settings dialog shares this flag. Each new dialog resets it.
     */
    private static boolean isPageNumberShown;
    private static List<TableLayout> recordSummaryTableLayoutList;
    /**
     * Holds keys of downloads in progress, each being field name + record id + display name, as
     * built for downloadId below.
     */
    static List<String> downloaderRunningThreads;
    private static boolean openURLCustomAction;
    private static boolean isFromBulkSubmissionListView;
    /**
     * Floating button for offline save progress. It is set to null when no downloads remain.
     */
    public static FloatingActionButton rightLowerButton;
    /**
     * Keyed by table name. While it is non-empty, the floating button is kept for downloads still
     * in progress.
     */
    static HashMap<String, Object> floatingButtonMap;
    /**
     * Keyed by offline table name; holds the entries shown in the downloads dialog.
     */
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

    /**
     * Static helpers for report views: span styling of record values, group header titles, search
     * operator labels and action labels and icons.
     */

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
						Log.e("ZC View Util",String.valueOf(e.getMessage()));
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

    public static void updateFooterMenuLayout(View view, LinearLayout linearLayout, final Activity mActivity, ZCReport zcReport, final ZCComponent zcComponent, ZCRecordAction recordAction, final ZCFragment fragment, final SwipeMenuListView swipeMenuListView, final TabletReportActionsDialogFragment.TabletReportActionsHelper tabletReportActionsHelper, boolean isEmbedded, final ZCViewInterface zcView, ZCHtmlTag htmlTag) {
        if (linearLayout != null && view != null) {
            // Without a report or fragment, nothing can be shown or acted on, so both the footer
            // and its companion view are hidden.
            if (zcReport == null || fragment == null) {
                linearLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                return;
            }
            // A missing record action is treated as no actions, so only the records count is
            // built.
            List actions = recordAction != null ? recordAction.getActions() : new ArrayList();
            // With no actions and the count hidden, an embedded footer would be empty, so both
            // views are hidden.
            if (actions.size() <= 0 && isEmbedded && htmlTag != null && !htmlTag.isShowRecordsCount()) {
                linearLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                return;
            }
            linearLayout.setVisibility(View.VISIBLE);
            if (isEmbedded) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // Clearing first makes repeated calls rebuild the footer instead of appending a second
            // set of buttons.
            linearLayout.removeAllViews();
            for (int i = 0; i < actions.size(); i++) {
                final ZCAction action = (ZCAction) actions.get(i);
                int filteredCount = 0;
                // This is the fallback icon for action types not matched below.
                String iconText = mActivity.getResources().getString(R.string.icon_report_searchby);
                if (action.getType() == ZCActionType.SEARCH) {
                    filteredCount = getSearchCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_report_searchby);
                } else if (action.getType() == ZCActionType.SORT) {
                    filteredCount = getSortedColumnsCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_sort);
                } else if (action.getType() == ZCActionType.GROUP_BY) {
                    filteredCount = getGroupedColumnsCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_groupby);
                } else if (action.getType() == ZCActionType.FILTER) {
                    filteredCount = getFilteredCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_filter);
                } else if (action.getType() == ZCActionType.SHOW_HIDE_COLUMN) {
                    iconText = mActivity.getResources().getString(R.string.icon_show_hide_column);
                }
                View menuIconView = getMenuIconView(mActivity, linearLayout, iconText, filteredCount);
                menuIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tablets, when a helper is supplied, the dialog fragment takes over
                        // and executeAction is not called.
                        if (tabletReportActionsHelper != null) {
                            Activity activity = mActivity;
                            TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(activity, tabletReportActionsHelper, action, ZCBaseUtil.getThemeColor(activity));
                            return;
                        }
                        executeAction(mActivity, fragment, action, -1, -1, -1, swipeMenuListView, zcReport, true, zcView);
                    }
                });
                linearLayout.addView(menuIconView);
            }
            // The action buttons stay, but the records count is left out entirely.
            if (htmlTag != null && !htmlTag.isShowRecordsCount()) {
                return;
            }
            final ZCCustomTextView recordsCountTextView = new ZCCustomTextView(mActivity, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Gravity.END pins the count to the trailing edge in both LTR and
            // RTL.
            layoutParams.gravity = Gravity.END;
            recordsCountTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            recordsCountTextView.setLayoutParams(layoutParams);
            recordsCountTextView.setMaxLines(1);
            recordsCountTextView.setTextColor(Color.parseColor("#4F4F4F"));
            recordsCountTextView.setIsFixedFontSize(true);
            // The fixed font size keeps the count from following the app's
            // font-size setting.
            recordsCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            recordsCountTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD);
            recordsCountTextView.setPaddingRelative(ZCBaseUtil.dp2px(13, mActivity), 0, ZCBaseUtil.dp2px(14, mActivity), 0);
            // A fixed tag lets this view be located with findViewWithTag without an id.
            recordsCountTextView.setTag("records_count_textview");
            recordsCountTextView.setText(getRecordsCountString(mActivity, zcReport.getTotalNoOfRecords(), zcReport.isAggregateSummaryEnabled()));
            // Only when aggregate summary is enabled does the count become a tappable,
            // theme-colored entry.
            if (zcReport.isAggregateSummaryEnabled()) {
                if (Build.VERSION.SDK_INT >= 21) {
                    ViewCompat.setBackground(recordsCountTextView, getRecordItemRippleDrawable(null));
                } else {
                    ViewCompat.setBackground(recordsCountTextView, mActivity.getResources().getDrawable(R.drawable.listview_selector));
                }
                recordsCountTextView.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                recordsCountTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Phones open a separate activity. The report and component are stored
                        // before launching so they are set when it starts.
                        if (!ZOHOCreator.INSTANCE.isTablet(mActivity)) {
                            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                            Intent intent = new Intent(mActivity, ReportAggregateSummaryActivity.class);
                            ZCBaseUtil.setUserObject("ReportBaseComponent", zcComponent);
                            mActivity.startActivity(intent);
                            return;
                        }
                        ReportAggregateSummaryFragment reportAggregateSummaryFragment = new ReportAggregateSummaryFragment();
                        FragmentTransaction beginTransaction = fragment.getChildFragmentManager().beginTransaction();
                        beginTransaction.replace(R.id.aggregate_frameLayout_for_fragment, reportAggregateSummaryFragment);
                        // commitAllowingStateLoss does not throw after the state has been saved,
                        // but the replacement may be lost if the state is restored.
                        beginTransaction.commitAllowingStateLoss();
                        ((CustomDrawerLayout) fragment.getFragmentView().findViewById(R.id.parent_drawer_layout)).openDrawer(5);
                    }
                });
                // The guide is skipped for embedded footers. It shows only while the preference
                // still allows it, and it is turned off below once shown.
                if (!isEmbedded && isNeedToShowOnBoarding(mActivity, "SHOW_AGGR_SUMMARY_GUIDE_INFO")) {
                    // The 250 ms delay anchors the tooltip after the views just added have been
                    // posted to the layout queue.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Tooltip tooltip = Tooltip.Companion.create(mActivity);
                            tooltip.withMessage(mActivity.getResources().getString(R.string.recordlisting_aggrsummary_guideinfo));
                            tooltip.setTooltipColor(Color.parseColor("#616161"));
                            tooltip.setTextPadding(ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(10, mActivity), ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(13, mActivity));
                            tooltip.setTextColor(Color.WHITE);
                            tooltip.setMaxXOffset(ZCBaseUtil.dp2px(5, mActivity));
                            tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, mActivity));
                            tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(20, mActivity), ZCBaseUtil.dp2px(9, mActivity));
                            tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, mActivity));
                            tooltip.setyOffset(ZCBaseUtil.dp2px(14, mActivity));
                            tooltip.setBackgroundTouchable(true);
                            tooltip.show(recordsCountTextView);
                            tooltip.setTooltipClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tooltip behaves like tapping the count. The
                                    // tooltip closes 100 ms later, after the click has started its
                                    // navigation.
                                    recordsCountTextView.callOnClick();
                                    tooltip.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tooltip.dismiss();
                                        }
                                    }, 100L);
                                }
                            });
                            // Cleared right after showing, so the guide appears at most once per
                            // stored preference.
                            updateReportPreference(mActivity, "SHOW_AGGR_SUMMARY_GUIDE_INFO", false);
                        }
                    }, 250L);
                }
            }
            FrameLayout frameLayout = new FrameLayout(mActivity);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(recordsCountTextView);
            linearLayout.addView(frameLayout);
        }
    }

    /**
     * The label is grey when the count is not tappable and plain when it opens the aggregate
     * summary.
     */
    public static SpannableStringBuilder getRecordsCountString(Activity mActivity, int totalRecordsCount, boolean isAggregateSummaryEnabled) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mActivity.getString(R.string.ui_label_totalrecords) + ": ");
        if (!isAggregateSummaryEnabled) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the count appended below does not inherit
            // the grey. For "Total Records: 42", only the label and ": " turn grey and "42" keeps
            // the view's own color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#8F8E94")), 0, spannableStringBuilder.length(), 33);
        }
        // Formatting with the default locale renders the digits in that locale's numerals rather
        // than always as ASCII.
        spannableStringBuilder.append(String.format(Locale.getDefault(), "%d", Integer.valueOf(totalRecordsCount)));
        return spannableStringBuilder;
    }

    /**
     * Inflates one footer action button showing an icon-font glyph and an optional count badge.
     */
    private static View getMenuIconView(Activity mActivity, ViewGroup parentView, String iconText, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_for_menu_icon, parentView, false);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        } else {
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        }
        ZCCustomTextView iconTextView = (ZCCustomTextView) view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = (ZCCustomTextView) view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        // #DE000000 is black at alpha 0xDE (about 87%).
        int parseColor = Color.parseColor("#DE000000");
        iconTextView.setText(iconText);
        iconTextView.setTextColor(parseColor);
        // A zero or negative count hides the badge, so actions without a count (such as show/hide
        // column) never show one.
        if (i <= 0) {
            countTextView.setVisibility(View.GONE);
        } else {
            countTextView.setVisibility(View.VISIBLE);
            ((GradientDrawable) countTextView.getBackground()).setColor(ZCBaseUtil.getThemeColor(mActivity));
            countTextView.setText("" + i);
        }
        return view;
    }

    private static List<String> getReportSaveOptions(Context mContext) {
        ArrayList<String> options = new ArrayList<>();
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_savetoreport));
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_saveasnewreport));
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_saveasfilter));
        return options;
    }

    /**
     * Offers three save choices in a single-choice list. Selection is toggled through the adapter
     * and acted on when Next is pressed.
     */
    public static void showReportSaveOptions(final Context mContext, final ZCReport zcReport) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.multisearch_listview_withheader, (ViewGroup) null);
        final Resources resources = mContext.getResources();
        ListView listView = (ListView) view.findViewById(R.id.alert_listview);
        int dpToPx = ZCBaseUtil.dpToPx(10, mContext);
        listView.setPadding(dpToPx, ZCBaseUtil.dpToPx(5, mContext), dpToPx, 0);
        ((ZCCustomTextView) view.findViewById(R.id.title_textview)).setText(mContext.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
        final AlertDialogListAdapter alertDialogListAdapter = new AlertDialogListAdapter(mContext, getReportSaveOptions(mContext));
        listView.setAdapter(alertDialogListAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.setPositiveButton(mContext.getResources().getString(R.string.ui_label_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String checkedItem = alertDialogListAdapter.getCheckedItem();
                // With nothing checked, Next takes no action of its own.
                if (checkedItem == null) {
                    return;
                }
                // The choice is matched by comparing display text against the resource strings, so
                // the three labels must stay distinct from each other.
                if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport))) {
                    handleCustomReportSaveAction(4700, mContext, zcReport);
                } else if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter))) {
                    handleCustomReportSaveAction(4701, mContext, zcReport);
                } else if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_savetoreport))) {
                    handleCustomReportSaveAction(4702, mContext, zcReport);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        ZCBaseUtil.customizeTextInAlertDialog(dialog, mContext);
        ZCBaseUtil.applyThemeColorToAlertDialog(dialog, mContext);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialogListAdapter.toggleChecked(position);
            }
        });
    }

    public static void handleCustomReportSaveAction(int action, final Context mContext, ZCReport zcReport) {
        final Resources resources = mContext.getResources();
        // The codes are 4703 clear criteria, 4702 save to this report, 4701 save as filter and
        // 4700 save as new report. Any other value does nothing.
        if (action == 4703) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", resources.getString(R.string.recordlisting_reportsave_message_clearcriteria), resources.getString(R.string.ui_label_clear));
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (action == 4702) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", resources.getString(R.string.recordlisting_reportsave_message_savingsamereport), resources.getString(R.string.loginscreen_label_proceed));
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (action == 4701 || action == 4700) {
            // The name dialog hides the keyboard itself when dismissed with a valid name.
            final InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService("input_method");
            final SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.multisearch_value_inputlayout, (ViewGroup) null);
            final MultiSearchInputEditText multiSearchInputEditText = (MultiSearchInputEditText) softKeyboardHandledLinearLayout.findViewById(R.id.searchvalue_edittext);
            ZCCustomTextView titleTextView = (ZCCustomTextView) softKeyboardHandledLinearLayout.findViewById(R.id.title_textview);
            final ZCCustomTextView errorTextView = (ZCCustomTextView) softKeyboardHandledLinearLayout.findViewById(R.id.maxcount_error_textview);
            errorTextView.setVisibility(View.GONE);
            errorTextView.setText(resources.getString(R.string.recordlisting_reportsave_message_cannotempty));
            // This cast requires mContext to be an Activity whenever the save-as-filter or
            // save-as-new-report branch runs.
            multiSearchInputEditText.setTextColor(ZCBaseUtil.getThemeColor((Activity) mContext));
            if (action == 4701) {
                titleTextView.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter));
                multiSearchInputEditText.setHint(resources.getString(R.string.recordlisting_reportsave_hint_customfilter));
            } else {
                titleTextView.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport));
                multiSearchInputEditText.setHint(resources.getString(R.string.recordlisting_reportsave_hint_newreport));
            }
            multiSearchInputEditText.setIsMultipleValueInput(false);
            multiSearchInputEditText.setCursorVisible(true);
            multiSearchInputEditText.setMaxLines(1);
            multiSearchInputEditText.setHorizontallyScrolling(true);
            final AlertDialog customViewDialogWithTwoButton = ZCBaseUtil.getCustomViewDialogWithTwoButton(mContext, softKeyboardHandledLinearLayout, "");
            customViewDialogWithTwoButton.setCanceledOnTouchOutside(false);
            // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the name
            // dialog.
            customViewDialogWithTwoButton.getWindow().setSoftInputMode(5);
            // Setting the positive button's listener on the shown dialog, rather than through the
            // builder, means an empty name keeps the dialog open with a shake and an error line
            // instead of dismissing it.
            customViewDialogWithTwoButton.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSearchInputEditText.getText().toString().isEmpty()) {
                        multiSearchInputEditText.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_animation));
                        errorTextView.setVisibility(View.VISIBLE);
                        return;
                    }
                    customViewDialogWithTwoButton.dismiss();
                    inputMethodManager.hideSoftInputFromWindow(multiSearchInputEditText.getWindowToken(), 0);
                }
            });
            customViewDialogWithTwoButton.getButton(-2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customViewDialogWithTwoButton.dismiss();
                }
            });
            // Any refocus or edit hides the empty-name error shown after a failed submit.
            multiSearchInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && errorTextView.getVisibility() == View.VISIBLE) {
                        errorTextView.setVisibility(View.GONE);
                    }
                }
            });
            // The back key removes focus from the field instead of leaving it with a closed
            // keyboard.
            softKeyboardHandledLinearLayout.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
                @Override
                public void onBackKeyPressed() {
                    multiSearchInputEditText.clearFocus();
                }
            });
            multiSearchInputEditText.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
                @Override
                public boolean onDonePressed() {
                    // Both branches fire the positive button's handler. Returning false leaves the
                    // done key's default handling to the caller.
                    if (Build.VERSION.SDK_INT >= 15) {
                        customViewDialogWithTwoButton.getButton(-1).callOnClick();
                        return false;
                    }
                    customViewDialogWithTwoButton.getButton(-1).performClick();
                    return false;
                }
            });
            multiSearchInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (errorTextView.getVisibility() == View.VISIBLE) {
                        errorTextView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            multiSearchInputEditText.requestFocus();
        }
    }

    /**
     * Builds a new condition from the source's operator and value(s). The argument must not be
     * null.
     */
    public static ZCCondition getCopiedZCCondition(ZCCondition condition) {
        // Operator 58 is rebuilt from its start and end values rather than a single value.
        if (58 == condition.getOperator()) {
            return new ZCCondition(condition.getStartValueForBetweenOperator(), condition.getEndValueForBetween(), 58);
        }
        // Multi-value operators copy the value list, and every other operator copies the single
        // value.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            return new ZCCondition(condition.getValues(), condition.getOperator());
        }
        return new ZCCondition(condition.getValue(), condition.getOperator());
    }

    /**
     * Slides the bulk-selection column in from one checkbox width off its resting place, with the
     * sign flipped for RTL. It runs only when the view is not already visible, so repeated calls
     * don't restart the slide.
     */
    public static void runAnimationForRecordListBulkSelection(Context context, View parentLayout) {
        if (parentLayout.getVisibility() != View.VISIBLE) {
            parentLayout.setVisibility(View.VISIBLE);
            if (ZCBaseUtil.isRTL(context)) {
                parentLayout.setTranslationX(-context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            } else {
                parentLayout.setTranslationX(context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            }
            parentLayout.animate().translationX(0.0f).setDuration(225L).start();
        }
    }

    /**
     * The view is set to GONE only when the slide-out finishes, so it stays visible while moving.
     * A view that is already GONE is left untouched.
     */
    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate) {
        if (viewToAnimate.getVisibility() != View.GONE) {
            float dimension = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
            if (ZCBaseUtil.isRTL(context)) {
                dimension *= -1.0f;
            }
            ViewPropertyAnimatorCompat animate = ViewCompat.animate(viewToAnimate);
            animate.translationX(dimension);
            animate.withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewToAnimate.setVisibility(View.GONE);
                }
            });
            animate.setDuration(225L);
            animate.start();
        }
    }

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
		final Tooltip tooltip = Tooltip.Companion.create(context);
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

    /**
     * Static helpers that turn a record value into styled, optionally clickable, spannable text.
     */

	/**
	 * The text is derived by field type, click behavior is wired only for clickable TextViews, and
	 * then all styling is applied.
	 */
	public static SpannableStringBuilder setTextProperty(ZCReport zcReport,ZCRecord zcRec,final ZCRecordValue zcRecValue,ZCCell cell, final Context context, final View value_view, final boolean isClickEnabled, final ZCFragment containerFrag, boolean showEncryptedValue){
		String displayValue=zcRecValue.getDisplayValue();
		boolean isHtmlSpannerUsed=false;
		boolean isSpannableAdded=false;
		if(zcRecValue.getField()!=null&&zcRecValue.getField().getType()!=null){
			if(zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)){
				// The HTML is stripped to plain text, yet isHtmlSpannerUsed is still set, so this
				// text is parsed again by HtmlSpanner later.
				displayValue=Html.fromHtml(displayValue).toString();
				isHtmlSpannerUsed=true;
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.RICH_TEXT)||zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)||zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)||zcRecValue.getField().getType().equals(ZCFieldType.URL)||zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS) || zcRecValue.getField().getType().equals(ZCFieldType.NAME)){
				isHtmlSpannerUsed=true;
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.FORMULA)){
				isHtmlSpannerUsed="html".equals(zcRecValue.getField().getFormulaDisplayType());
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.CURRENCY)){
				String currencySymbol=zcRecValue.getField().getCurrencySymbol();
				if(currencySymbol!=null&&!currencySymbol.isEmpty()){
					if(displayValue!=null&&!displayValue.isEmpty()){
						if(!zcRecValue.getField().isEncryptedField()){
							displayValue=currencySymbol+" "+displayValue;
						}else if(!displayValue.contains(currencySymbol)){
							displayValue=currencySymbol+" "+displayValue;
						}
					}	
				}			
			}else if(zcRecValue.getField().isLinkedLookup() || zcRecValue.getField().getType().equals(ZCFieldType.SUB_FORM)){
				StringBuilder totalDisValue = new StringBuilder();
				displayValue = "";
				Map<String, String> subFormEntriesKeyValueList = zcRecValue.getSubformEntriesKeyValueList();
				Iterator<Map.Entry<String, String>> iterator = subFormEntriesKeyValueList.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entrySet = iterator.next();
					String rowDisplayValue = entrySet.getValue();
					isHtmlSpannerUsed = true;
					String imgReplal = JSONParserKt.INSTANCE.replaceURLForCreatorImage(rowDisplayValue);
					Document document = Jsoup.parse(imgReplal);
					Document.OutputSettings settings = new Document.OutputSettings();
					// Turning off pretty printing keeps body().html() free of added newlines and
					// indentation, which would otherwise show between rows.
					settings.prettyPrint(false);
					document.outputSettings(settings);
					Elements entryImgTagsList = document.select("img");
					String imageSrc = null;
					String imageAlt = null;
					if(isClickEnabled){
						TextUtils.TruncateAt imgTxtEllipsize = TextUtils.TruncateAt.END;
						for (Element entryImgTag : entryImgTagsList) {
							 imageSrc = entryImgTag.attr("src");
							 imageAlt = null;
							if(ZOHOCreator.isCreatorExportUrl(imageSrc) || ZOHOCreator.isCreatorLiveUrl(imageSrc)){
								// The '?' is kept here, and when there is no '?' or it is the last
								// character, the whole URL is passed on. The non-clickable branch
								// below skips past the '?' instead.
								int lastSlashIndex = imageSrc.indexOf("?");
								if(lastSlashIndex == -1 || lastSlashIndex == (imageSrc.length() - 1)){
									lastSlashIndex = 0;
								}
								 imageAlt = imageSrc.substring(lastSlashIndex);
								 imageAlt = ZCBaseUtil.getFileNameFromCreatorUrl(imageAlt,"");
							}else if(imageSrc.startsWith("/")){
								String[] split = imageSrc.split("/");
								imageAlt = split[split.length - 1];
								 imageSrc = ZCURL.INSTANCE.getCreatorServerURL() + imageSrc;
								 entryImgTag.attr("src",imageSrc);
							}
							// An existing alt attribute takes precedence over any name derived
							// from the URL.
							if (entryImgTag.hasAttr("alt")){
								imageAlt = entryImgTag.attr("alt");
							}
							if(imageAlt != null){
								imageAlt = ZCBaseUtilKt.INSTANCE.ellipsize(imageAlt,24,imgTxtEllipsize);
								entryImgTag.attr("alt", imageAlt);    
							}else{
								imageSrc = ZCBaseUtilKt.INSTANCE.ellipsize(imageSrc,24,imgTxtEllipsize);
								entryImgTag.attr("alt", imageSrc);    
							}
						}
					}else{
						TextUtils.TruncateAt imgTxtEllipsize = TextUtils.TruncateAt.END;
						// When rows are not clickable, each img becomes an anchor whose text is
						// the file name. Border and src are removed after the loop so the row
						// renders as link text instead of an image.
						entryImgTagsList.tagName("a");
						for (Element entryImgTag : entryImgTagsList) {
							imageSrc = entryImgTag.attr("src");
							imageAlt = entryImgTag.attr("alt");
							if(ZOHOCreator.isCreatorExportUrl(imageSrc) || ZOHOCreator.isCreatorLiveUrl(imageSrc)){
								int lastSlashIndex = imageSrc.indexOf("?");
								if(lastSlashIndex != -1 && lastSlashIndex != (imageSrc.length() - 1)){
									lastSlashIndex = lastSlashIndex +1;
								}else{
									lastSlashIndex = 0;
								}
								 imageAlt = imageSrc.substring(lastSlashIndex);
								imageAlt = ZCBaseUtil.getFileNameFromCreatorUrl(imageAlt,"");
								entryImgTag.attr("href", imageSrc);
							}else if(imageSrc.startsWith("/")){
								String[] split = imageSrc.split("/");
								 imageAlt = split[split.length - 1];
								entryImgTag.attr("href", ZCURL.INSTANCE.getCreatorServerURL() + imageSrc);
							}else{
								entryImgTag.attr("href", imageSrc);
							}
							// If the alt is empty, fall back to the src, capped at 16 characters.
							if (imageAlt != null && !imageAlt.isEmpty()){
								imageAlt = ZCBaseUtilKt.INSTANCE.ellipsize(imageAlt,16,imgTxtEllipsize);
								entryImgTag.text(imageAlt);    
							}else{
								imageSrc = ZCBaseUtilKt.INSTANCE.ellipsize(imageSrc,16,imgTxtEllipsize);
								entryImgTag.text(imageSrc);  
							}
						}
						entryImgTagsList.removeAttr("border");
						entryImgTagsList.removeAttr("src");
					}
					if(totalDisValue.length() != 0){
						totalDisValue.append(" ");
					}
					totalDisValue.append(document.body().html());
					displayValue = totalDisValue.toString();
				}
			}

			boolean isTextView = value_view instanceof TextView;
			if(isClickEnabled&&isTextView){
				// Click handling is wired only when the value is not hidden behind encryption.
				if(showEncryptedValue||!zcRecValue.getField().isEncryptedField()){
					if(zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)){
						// Phone numbers are linkified only when the value already carries an
						// anchor.
						if(displayValue.contains("<a href=")){
							TextView textView = (TextView) value_view;
							Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
							textView.setLinksClickable(true);
							isSpannableAdded=true;
							textView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}else if(zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
		                if(!displayValue.isEmpty()&&value_view!=null&&isTextView) {
		                    if(zcRecValue.getField().isLinkToMapEnabled()) {			                    	
		                        // The map opens only when both coordinates are valid, and it uses
		                        // the display value as the label.
		                        if (ZCBaseUtil.isValidCoordinate(zcRecValue.getLatitude()) && ZCBaseUtil.isValidCoordinate(zcRecValue.getLongitude())) {
		                            value_view.setOnClickListener(new View.OnClickListener() {
		                                @Override
		                                public void onClick(View view) {
		                                    openAddressInGoogleMap(context,""+zcRecValue.getLatitude(), ""+zcRecValue.getLongitude(),zcRecValue.getDisplayValue());
		                                }
		                            });
		                            isSpannableAdded = true;
		                        }
		                    }
		                }					
					}else if(zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)){
						if(displayValue!=null&&!displayValue.contains("<a href")){
							isSpannableAdded=true;
							displayValue="<a href=\"mailto:"+displayValue+"\">"+displayValue+"</a>";
							TextView textView = (TextView) value_view;
							Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
							textView.setLinksClickable(true);
							textView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}else if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
						if (!displayValue.isEmpty()) {
							value_view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, DialogActivity.class);
									intent.putExtra("ISFROMRECORDSUMMARY", true);
									// The record value reaches DialogActivity through the shared
									// user object, not through the intent.
									ZCBaseUtil.setUserObject("choiceValue", zcRecValue);
									context.startActivity(intent);								
								}
							});
							isSpannableAdded=true;
						} 
					} else if (zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
						if(displayValue.contains("href")){
							Document document = Jsoup.parse(displayValue);						
							final String url;
							// Only the first anchor's href is used for the click.
							Node urlNode = document.select("a").first();
							if (urlNode != null) {
								url = urlNode.attr("href");
								if(url != null && !url.isEmpty()){
									value_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											loadUrl( (AppCompatActivity) context,url,containerFrag);
										}
									});
									isSpannableAdded=true;
								}
							}
						}
					}
				}else{
					// The value is encrypted and still hidden. A LinkMovementMethod is kept so
					// spans on the text respond to taps, and it is reinstalled only if a different
					// method is set.
					TextView textView = (TextView) value_view;
					if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
						textView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					textView.setLinksClickable(true);
				}	
				((TextView)value_view).setLinkTextColor(ZCBaseUtil.getThemeColor((Activity) context));
			}
		}
		// The context must be an Activity, because it is cast here and inside getFormattedText.
		SpannableStringBuilder spBuilder = getFormattedText(value_view,displayValue,zcRecValue,cell,context,isSpannableAdded,ZCBaseUtil.getThemeColor((Activity) context),isHtmlSpannerUsed,isClickEnabled);
		if(isClickEnabled&&zcRecValue.getField() != null &&(value_view  instanceof TextView)){
			// The decrypt span covers the whole text. Formula values instead get URL spans
			// recolored with the link color.
			if (zcRecValue.getField().isShowDecryptedValueOnClick() && !showEncryptedValue) {
				spBuilder.setSpan(new EncryptedFieldValueSpan(ZCBaseUtil.activity,zcReport,zcRecValue.getField(),zcRec,(TextView) value_view,isClickEnabled,containerFrag), 0, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(ZCFieldType.FORMULA.equals(zcRecValue.getField().getType())){
				setURLSpansForField(ZCBaseUtil.activity,containerFrag,(TextView) value_view, spBuilder,zcRecValue.isUnderLine(),getURLLinkColor(ZCBaseUtil.activity));
			}
		}
				
		return spBuilder;
	}
	
	/**
	 * When the theme color is theme_color_two, links use material_text_link_color instead.
	 */
	public static int getURLLinkColor(Activity activity){
		int zcThemeColor = ZCBaseUtil.getThemeColor(activity);
		if(zcThemeColor == activity.getResources().getColor(R.color.theme_color_two)){
			zcThemeColor = activity.getResources().getColor(R.color.material_text_link_color);
		}
		return zcThemeColor;
	}
	
	
	/**
	 * Returns an empty builder for null or empty text. The context must be an AppCompatActivity.
	 * Style spans cover [0, cs.length()), which matches the builder until padding is inserted.
	 */
	public static SpannableStringBuilder getFormattedText(View value_view,String displayValue,ZCRecordValue zcRecValue,ZCCell cell, Context context,boolean isSpannableAdded,int spannTextColor,boolean isHtmlSpannerUsed,boolean isClickEnabled){
		if(displayValue==null||displayValue.isEmpty()){
			return new SpannableStringBuilder("");
		}
		// Stored offline views hold dates as long values. These are converted with the downloaded
		// report's date format and time zone after HTML is stripped.
		if(((AppCompatActivity)context).getIntent().getBooleanExtra("STORED_VIEW", false)){
			String tableName = ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName();
			HashMap<String, String> downLoadedReportDetails = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedReportDetails(tableName);
			String dateFormat = downLoadedReportDetails.get("DATE_FORMAT");
			String timezone = downLoadedReportDetails.get("TIME_ZONE");
			if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE)) {
				String plainText = Html.fromHtml(displayValue).toString();
				String converted = ZCOfflineUtil.INSTANCE.convertLongtoDateString(plainText, dateFormat, timezone);
				displayValue = converted;
			}
			else if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE_TIME)) {
				String plainText = Html.fromHtml(displayValue).toString();
				String converted = ZCOfflineUtil.INSTANCE.convertLongTimetoDateTimeString(plainText, dateFormat, timezone);
				displayValue = converted;
			}
		}
		
		// Only the plain-text path is trimmed, because the HTML paths parse the untrimmed
		// displayValue.
		CharSequence cs = displayValue.trim();
		if(isHtmlSpannerUsed){
			if(zcRecValue.getField().getType() == ZCFieldType.SUB_FORM){
				if(value_view instanceof TextView){
					PicassoImageGetter pImageGetter = new PicassoImageGetter(((TextView) value_view), context);
					pImageGetter.setMaxSize(200);
					cs = CustomHtml.fromHtml(displayValue,63,null,pImageGetter,null);
				}else{
					 cs  = Html.fromHtml(displayValue);
				}
				
			}else{
				// This path casts value_view, so it must be a TextView here. Images are capped at
				// 200.
				PicassoImageGetter pImageGetter = new PicassoImageGetter(((TextView) value_view), context);
				pImageGetter.setMaxSize(200);
				cs = new HtmlSpanner(pImageGetter).fromHtml(displayValue);
			}
		}
		SpannableStringBuilder spBuilder=new SpannableStringBuilder(cs);
		// A font size on the record value takes precedence over the cell. Anything other than
		// "16px" or "14px" maps to twelve.
		if(zcRecValue.getFontSize()!=null&&!zcRecValue.getFontSize().equals("")){
			if(zcRecValue.getFontSize().equals("16px"))
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.sixteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else if(zcRecValue.getFontSize().equals("14px"))
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fourteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else 
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.twelve_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		}else if(cell!=null){
		
			// Cell font size 1 maps to seventeen, 2 to fifteen, and any other value to thirteen.
			if(cell.getFontSize()==1)
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.seventeen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else if(cell.getFontSize()==2)
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fifteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else 
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.thirteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		
		// Because && binds tighter than ||, the theme color applies when a link or click was added
		// and the record sets no color of its own. It also applies when the view is not clickable
		// and the field decrypts on click.
		if(isSpannableAdded && !zcRecValue.isTextColorApplied() || (!isClickEnabled && zcRecValue.getField() != null && zcRecValue.getField().isShowDecryptedValueOnClick())){
			spBuilder.setSpan(new ForegroundColorSpan(spannTextColor), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}else if(zcRecValue.isTextColorApplied()){
			spBuilder.setSpan(new ForegroundColorSpan(zcRecValue.getTextColor()), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(cell !=null){
			// This gray applies when the cell has no opacity. Any opacity other than "dark" or
			// "medium" counts as light.
			int spanTxtcolor = Color.parseColor("#717984");
			if(cell.getOpacity() != null){
				if(cell.getOpacity().equals("dark")){
					spanTxtcolor = context.getResources().getColor(R.color.opacity_dark);
				}else if(cell.getOpacity().equals("medium")){
					spanTxtcolor = context.getResources().getColor(R.color.opacity_medium);
				}else{
					spanTxtcolor = context.getResources().getColor(R.color.opacity_light);
				}
			}
			spBuilder.setSpan(new ForegroundColorSpan(spanTxtcolor), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(zcRecValue.isBold()&&zcRecValue.isItalic()){
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD_ITALIC.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isBold()){
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if (zcRecValue.isItalic()) {
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.ITALIC.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.ITALIC)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if (cell !=null) {
			// The cell's font style must not be null here.
			if(cell.getFontStyle().equals("regular")){
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.NORMAL)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(cell.getFontStyle().equals("bold")){
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.NORMAL)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		// Underline and strikethrough are independent, and both may apply.
		if(zcRecValue.isUnderLine()&&zcRecValue.isLineThrough()){
			spBuilder.setSpan(new StrikethroughSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spBuilder.setSpan(new UnderlineSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isUnderLine()){
			spBuilder.setSpan(new UnderlineSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isLineThrough()){
			spBuilder.setSpan(new StrikethroughSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// A background is added only when the parsed HTML brought none of its own.
		boolean setPadding = spBuilder.getSpans(0, spBuilder.length(), BackgroundColorSpan.class).length == 0;
		if(setPadding){
			// A non-transparent background gets one space of padding on each side, so the span
			// runs to cs.length()+2. For example, "Hi" becomes " Hi " with the background over
			// 0..4. Exclusive spans that start at 0 do not grow on the insert, so earlier styling
			// still covers only the original text.
			if(zcRecValue.getBgColor() != Color.parseColor("#00000000")){  
				spBuilder.insert(0," ");
				spBuilder.append(" ");
				spBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, cs.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		boolean isEmailField = zcRecValue.getField() != null && ZCFieldType.EMAIL == zcRecValue.getField().getType();
		// Underlined links without a custom text color keep their default URL spans
		if(!zcRecValue.isUnderLine() || zcRecValue.isTextColorApplied()){
			// Each URL span is replaced over the same range. Clickable email fields get an
			// EmailSpan that shows options, and other links get URLSpanNoUnderline.
			URLSpan[] urls = spBuilder.getSpans(0,spBuilder.length() , URLSpan.class);
			for(URLSpan span : urls){
				int start = spBuilder.getSpanStart(span);
				int end = spBuilder.getSpanEnd(span);
				spBuilder.removeSpan(span);
				if (isClickEnabled && isEmailField){
					EmailSpan span2 = new EmailSpan(span.getURL(), zcRecValue.isUnderLine());
					span2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showEmailOnClickOptions(context, value_view, zcRecValue.getDisplayValue());
						}
					});
					spBuilder.setSpan(span2, start, end, 0);
				}else{
					spBuilder.setSpan(new URLSpanNoUnderline(span.getURL(),zcRecValue.isUnderLine()),start,end,0);
				}
			}
		}
		return spBuilder;
	}

	/**
	 * A URL span whose underline follows a flag instead of always being drawn.
	 */
	static class URLSpanNoUnderline extends URLSpan {
		
		private boolean isUnderLineEnabled=false;
		public URLSpanNoUnderline(String url,boolean isUnderLineEnabled) {
			super(url);
			this.isUnderLineEnabled=isUnderLineEnabled;
		}
		@Override 
		public void updateDrawState(TextPaint ds) {
			// The parent call runs first, so the flag can override the underline it sets.
			super.updateDrawState(ds);
			ds.setUnderlineText(isUnderLineEnabled);
		}
	}

    /**
     * Download progress state is held in static fields, so every activity in the process shares one
     * floating button, one dialog and one countdown.
     */

	public static Drawable getRecordItemRippleDrawable(Drawable rippleAbleDrawable) {
		ShapeDrawable mask = new ShapeDrawable();
		// The mask is a plain rectangle, so the ripple is clipped to the item bounds. The 0x40
		// alpha is about 25% black.
		mask.getPaint().setColor(Color.parseColor("#40000000"));
		return new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#40000000")), rippleAbleDrawable, mask);
	}

	public static void saveReportOfflineOldFlow(final Context context, final ZCApplication zcApp, final ZCComponent zcComponent, final int recordsCount, final boolean isTimerTask, final String offlineTableName, final boolean isOfflineEnabledInApp, final ZCViewInterface zcViewInterface) throws ZCException {
		// The helper callbacks run on whatever thread runs the blocking download loop. All view
		// work is therefore posted to the main thread.
		final Handler progressHandler = new Handler(Looper.getMainLooper());
		OfflineHelper offlineHelper = new OfflineHelper() {

			/**
			 * is called for each view when downloading starts
			 *
			 * @param tableName
			 * @param totalRecordsCount total records count in the offline view
			 * @param isResumed         whether a partly downloaded view is being resumed
			 */
			@Override
			public void initialDownloadStarted(final String tableName, final int totalRecordsCount, final boolean isResumed) {
				// A new DownloadingView is built only when this returns false. Otherwise the
				// existing entry for tableName is reused.
				if (!initializeSaveOfflineHashMap(tableName)) {
					DownloadingView view = new DownloadingView(tableName, zcApp.getAppOwner(), zcApp.getAppLinkName(), zcComponent.getComponentLinkName(), zcApp.getAppName(), zcComponent.getComponentName(), totalRecordsCount, 200, 0, -1);
					saveOfflineViewsMap.put(tableName, view);
				}
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				if (isResumed) {
					// Only a resumed download restarts its request hit time.
					downloadingView.setRequestHitTime(System.currentTimeMillis());
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						showFloatingButtonForDownloadNewUI(context, tableName, zcViewInterface);
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
					}
				});
			}

			/**
			 * Downloaded each batch of records
			 *
			 * @param tableName
			 * @param incrementValue time taken by the request for the batch
			 * @param doneCreating
			 */
			@Override
			public void setProgress(String tableName, long incrementValue, boolean doneCreating) {
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				if (downloadingView != null) {
					downloadingView.increaseProgress(incrementValue, doneCreating);
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
					}
				});
			}

			/**
			 * Each added request is checked for cancelled status
			 *
			 * @param tableName
			 * @return cancelled status
			 */
			@Override
			public boolean isCancelled(String tableName) {
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				return downloadingView != null && downloadingView.isCancelled();
			}

			/**
			 * Called when the download finishes or is cancelled
			 *
			 * @param tableName
			 * @param isCancelled whether the download was cancelled
			 */
			@Override
			public void setFinished(final String tableName, boolean isCancelled) {
				if (isCancelled) {
					if (saveOfflineViewsMap != null) {
						DownloadingView view = saveOfflineViewsMap.get(tableName);
						if (view != null) {
							view.setIsCancelled(true);
						}
					}
				} else if (ZCBaseUtil.activity != null) {
					// The visible report's download options refresh only after a successful finish
					// with an activity present.
					changeOptionsInCurrentViewIfRequired();
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
						detachFloatingButtonForDownloadNewUI(tableName);
					}
				});
			}

			@Override
			public void setErrorOccurred(final String tableName, Exception e) {
				if (saveOfflineViewsMap != null) {
					DownloadingView view = saveOfflineViewsMap.get(tableName);
					if (view != null) {
						view.setIsCancelled(true);
					}
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
						detachFloatingButtonForDownloadNewUI(tableName);
					}
				});
			}

			private void changeOptionsInCurrentViewIfRequired() {
				progressHandler.post(new Runnable() {
					@Override
					public void run() {

						Fragment fragmentInDB = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
						if (fragmentInDB == null) {
							// If the dashboard has no fragment, the one in the main fragment
							// container is used.
							fragmentInDB = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
						}
						// An attached fragment that shows reports is preferred. Otherwise the
						// caller's interface is refreshed and the preparing text is shown.
						if (fragmentInDB != null && fragmentInDB.isAdded() && (fragmentInDB instanceof ZCViewInterface)) {
							((ZCViewInterface) fragmentInDB).changeZCViewDownloadDetails();
						} else if (zcViewInterface != null) {
							ZCBaseUtil.setLoaderText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_preparing));
							zcViewInterface.changeZCViewDownloadDetails();
						}
					}
				});
			}
		};
		saveReportOffline(context,zcApp,zcComponent,recordsCount,isTimerTask,offlineTableName,isOfflineEnabledInApp,offlineHelper);
	}

	public static void saveReportOffline(Context context,ZCApplication zcApp,ZCComponent zcComponent,int recordsCount,boolean isTimerTask,String offlineTableName,boolean isOfflineEnabledInApp,OfflineHelper offlineHelper) throws ZCException {
		ZCReport report = null;
		String tableName = offlineTableName;
		int startIndex = -1;
		boolean offlineReportNeedsResume = isTimerTask;

		String appLinkName = zcComponent.getAppLinkName();
		String ownerName = zcComponent.getAppOwner();
		String viewLinkName = zcComponent.getComponentLinkName();

		ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
		if(dbHelper == null) {
			throw new ZCException(context.getString(R.string.commonerror_erroroccured), 2, "DB Helper is null");
		}
		if(offlineReportNeedsResume) {
			// Only CloneNotSupportedException is caught here. A NumberFormatException from a
			// stored count propagates to the caller before any progress callback fires.
			try {
				recordsCount = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName));
				zcComponent.setOfflineStoredTableName(tableName);
				report = ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
				// The resumed report starts with no records, so the loop only holds the batches
				// fetched from this point on.
				report.clearRecords();
			} catch (CloneNotSupportedException e) {
				Log.e("ZC View Util", String.valueOf(e.getMessage()));
				throw new ZCException(context.getString(R.string.commonerror_erroroccured), 2, e.getMessage());
			}
		}

		// -1 means the caller does not know the count, so it is requested for the report.
		if (recordsCount == -1) {
			recordsCount = ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcComponent, null);
		}

		if (offlineReportNeedsResume) {
			int numberOfRecords = dbHelper.getRowsCount(tableName);
			dbHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName);
			startIndex = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("START_INDEX", tableName));
			if (numberOfRecords > 0) {
				// Resuming continues after the rows already stored. For example, a START_INDEX of
				// 1 with 400 stored rows resumes at 402. With no stored rows, the saved
				// START_INDEX is used as it is.
				startIndex = startIndex + numberOfRecords + 1;
			}
		} else {
			startIndex = 1;
			// New downloads ignore offlineTableName. Owner "a", app "b" and view "c" give
			// "zcViewOffline_a_b_c".
			tableName = "zcViewOffline_" + ownerName + "_" + appLinkName + "_" + viewLinkName;
		}

		offlineHelper.initialDownloadStarted(tableName, recordsCount, offlineReportNeedsResume);

		boolean isFirst = !offlineReportNeedsResume;
		boolean isCancelled = false;
		boolean isErrorOccurred = false;
		boolean isNullPointer = false;
		Exception ex = null;

		long timeBeforeRequest = 0;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			isCancelled = false;

			do {
				timeBeforeRequest = System.currentTimeMillis();
				ZCOfflineUtil zcOfflineUtil = ZCOfflineUtil.INSTANCE;
				report = zcOfflineUtil.storeRecordsOffline(zcApp, zcComponent, report, startIndex, 200, recordsCount, tableName, isFirst, params, recordsCount, isOfflineEnabledInApp);
				long timeAfterResult = System.currentTimeMillis();
				long timeForRequest = timeAfterResult - timeBeforeRequest;
				// The step must match the 200 batch size passed to storeRecordsOffline and to
				// DownloadingView.
				startIndex += 200;
				if (isFirst) {
					// Only the first batch of a new download records its request time. Resumed
					// downloads never overwrite it.
					dbHelper.setOneDownloadRequestTime(tableName, timeForRequest);
				}
				offlineHelper.setProgress(tableName, timeForRequest, false);
				isCancelled = offlineHelper.isCancelled(tableName);
				isFirst = false;

			} while (!report.isLastReached() && !isCancelled);

			if (dbHelper != null && !isCancelled) {
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", tableName);
				int rowsCount = dbHelper.getRowsCount(tableName);

				// DOWNLOADED_COUNT comes from the rows actually in the table, not from
				// recordsCount.
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", rowsCount + "", "DOWNLOADED_COUNT", tableName);
				dbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
				offlineHelper.setFinished(tableName, false);
			}
		} catch (ZCException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());

		} catch (NumberFormatException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
		} catch (CloneNotSupportedException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
		} catch (Exception e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
			// This flag is set for any exception outside the three typed catches, not only for
			// null pointers.
			isNullPointer = true;
		}
		// Cancellation takes precedence. It discards the stored data, while an error keeps it and
		// marks STATUS 2.
		if (isErrorOccurred || isCancelled) {
			if (isCancelled) {
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15050);
				ZCOfflineUtil.INSTANCE.removeDownloadedZCView(tableName);
			} else if (isErrorOccurred) {
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "2", "STATUS", tableName);
			}
			if (isCancelled) {
				offlineHelper.setFinished(tableName, true);
			} else {
				offlineHelper.setErrorOccurred(tableName, ex);
			}
		}

		// This runs after the error callback has fired, so the UI is already updated before the
		// unchecked exception escapes. In that case FileDownloadService is never started. Typed
		// errors fall through and may still start it.
		if (isNullPointer) {
			throw new RuntimeException("");
		}
		if (isOfflineEnabledInApp) {
			Intent i = new Intent(context, FileDownloadService.class);
			i.putExtra("TABLE_NAME", tableName);
			i.putExtra("APP_LINK_NAME", appLinkName);
			i.putExtra("APP_OWNER", ownerName);
			i.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
			i.putExtra("VIEW_LINK_NAME", viewLinkName);
			i.putExtra("TOTAL_RECORDS_COUNT", recordsCount);
			context.startService(i);
		}
	}

	/**
	 * This touches views and must run on the main thread. It does nothing without an activity.
	 */
	public static void setProgressForDownloadProgress(Activity activity, String tableName) {
		if (activity == null) {
			return;
		}
		boolean alertListUpdated = false;
		if (tableName != null) {
			// Cancelled entries leave the map on their next progress update, so they stop counting
			// toward the overall progress.
			DownloadingView downlodingView = saveOfflineViewsMap.get(tableName);
			if (downlodingView != null && downlodingView.isCancelled()) {
				saveOfflineViewsMap.remove(tableName);
			}
			if (downloadingViewsDialog != null) {
				ListView downloadsList = (ListView) downloadingViewsDialog.findViewById(R.id.saveOffline_DownloadsList);
				if (downloadsList != null) {
					// Lists with header or footer views wrap their adapter, so it is unwrapped to
					// reach the downloads adapter.
					if (downloadsList.getAdapter() != null && downloadsList.getAdapter() instanceof HeaderViewListAdapter) {
						DownloadsDialogListArrayAdapter downloadsListArrayAdapter = (DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) downloadsList.getAdapter()).getWrappedAdapter();
						downloadsListArrayAdapter.notifyDataSetChangedForDownloadingView(tableName);
					} else if (downloadsList.getAdapter() != null && downloadsList.getAdapter() instanceof DownloadsDialogListArrayAdapter) {
						DownloadsDialogListArrayAdapter downloadsListArrayAdapter = (DownloadsDialogListArrayAdapter) downloadsList.getAdapter();
						downloadsListArrayAdapter.notifyDataSetChangedForDownloadingView(tableName);
					}
				}
			}
			// This is set whenever a table name is given, even when no dialog is open.
			alertListUpdated = true;
		}
		if (rightLowerButton != null) {
			CustomProgressBar floatingBtnProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_ProgressBar);
			ZCCustomTextView floatingBtnTimeTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
			ZCCustomTextView floatingBtnDoneTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
			ProgressBar floatingBtnSmallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
			if (floatingBtnProgressBar != null && floatingBtnTimeTextView != null && floatingBtnDoneTextView != null) {
				if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0) {
					floatingBtnSmallProgressBar.setVisibility(View.GONE);
					floatingBtnTimeTextView.setVisibility(View.VISIBLE);
					floatingBtnDoneTextView.setVisibility(View.GONE);
					float newProgress = 0;
					float newNextProgress = 0;
					long maxEstimationTime = -1;
					long maxTimeDecreaser = -1;
					long tempEstimationTime = -1;
					int numberOfIncompleteItems = 0;
					int numberOfTaskItems = 0;
					for (Object o : saveOfflineViewsMap.keySet()) {
						String key = (String) o;
						DownloadingView downloadingView = saveOfflineViewsMap.get(key);
						downloadingView.calculateChangedProgressAndEstimatedTime();
						float tempProgress = downloadingView.getTempProgress();
						tempEstimationTime = downloadingView.getTempEstimationTime();
						// Items without an estimate (-1) or already at 100 are left out of the
						// averages and the maximum.
						if (tempEstimationTime != -1 && tempProgress < 100) {
							if (tempEstimationTime > maxEstimationTime) {
								maxEstimationTime = tempEstimationTime;
							}
							long timeDecreaser = downloadingView.getEstimatedTimeForCompletion() - downloadingView.getEstimatedTimeForOneRequest();
							if (timeDecreaser > maxTimeDecreaser) {
								maxTimeDecreaser = timeDecreaser;
							}
							newProgress += tempProgress;
							newNextProgress = downloadingView.getNextProgress();
							numberOfTaskItems++;
						}
						if (tempProgress < 100) {
							numberOfIncompleteItems++;
						}
					}
					// When nothing is incomplete, progress is forced to 100 and the estimate is
					// cleared. This leads to the done state below.
					if (numberOfIncompleteItems == 0) {
						maxEstimationTime = -1;
						newProgress = 100;
						newNextProgress = 100;
					}
					// The division runs only when at least one item had an estimate, so it never
					// divides by zero.
					if (numberOfTaskItems != 0) {
						newProgress = newProgress / numberOfTaskItems;
						newNextProgress = newNextProgress / numberOfTaskItems;
					}
					// A running countdown is cancelled so that two timers never write the label.
					// The label is written directly only while no timer has ever been assigned to
					// this field.
					if (downloadEstimationTimeTimerTask != null) {
						downloadEstimationTimeTimerTask.cancel();
					} else {
						floatingBtnTimeTextView.setText(getTextForEstimationTime(activity, maxEstimationTime));
					}
					long valueForProgressBar = -1;
					if (numberOfTaskItems > 0 && newNextProgress != newProgress && maxEstimationTime > -1) {
						// Milliseconds the bar should take per percentage point. For example, an
						// estimate of 10000, a decreaser of 6000 and progress moving from 40 to 50
						// give (10000 - 6000) / 10 = 400 ms per point.
						valueForProgressBar = (long) ((maxEstimationTime - maxTimeDecreaser) / (newNextProgress - newProgress));
						long extraTime = valueForProgressBar % 1000;
						long errorTimeToBeDoubled;
						if (extraTime == 0) {
							errorTimeToBeDoubled = valueForProgressBar / 1000;
						} else {
							// The per-point time is rounded up to whole seconds, so 400 ms counts
							// as 1 s and 2000 ms stays 2 s. The countdown below then stops that
							// many seconds before maxTimeDecreaser, at 6000 - 1000 = 5000 in the
							// example.
							errorTimeToBeDoubled = (valueForProgressBar / 1000) + 1;
						}
						downloadEstimationTimeTimerTask = new TimeDecreasingTimerTask(maxEstimationTime, maxTimeDecreaser - (errorTimeToBeDoubled * 1000), floatingBtnTimeTextView);
						// The countdown ticks once per second, starting one second from now.
						downloadEstimationTimeTimerTask.getTimer().scheduleAtFixedRate(downloadEstimationTimeTimerTask, 1000, 1000);
					} else {
						valueForProgressBar = -1;
					}
					// Below 100, the animation target stops one point short of the next progress,
					// so 50 becomes 49. A target of 100 is kept.
					int toValue = (int) newNextProgress;
					if (toValue < 100) {
						toValue -= 1;
					}
					if (floatingBtnProgressBar.getProgress() < 100) {
						floatingBtnProgressBar.setProgressByAnimationAndMoveToNextProgress((int) newProgress, alertListUpdated, toValue, valueForProgressBar);
					} else {
						// Once the bar has reached 100, the second argument is always false,
						// whatever happened to the dialog list.
						floatingBtnProgressBar.setProgressByAnimationAndMoveToNextProgress((int) newProgress, false, toValue, valueForProgressBar);
					}
					if (maxEstimationTime == -1) {
						if (numberOfIncompleteItems == 0) {
							floatingBtnSmallProgressBar.setVisibility(View.GONE);
							floatingBtnTimeTextView.setVisibility(View.GONE);
							if (floatingBtnProgressBar.getProgress() >= 100) {
								floatingBtnDoneTextView.setVisibility(View.VISIBLE);
							} else {
								// The done indicator is shown only after the bar's animation
								// reaches its maximum.
								floatingBtnProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
									@Override
									public void onMaxReached(View view) {
										ZCCustomTextView floatingBtnDoneTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
										floatingBtnDoneTextView.setVisibility(View.VISIBLE);
									}
								});
							}
						} else {
							floatingBtnTimeTextView.setVisibility(View.GONE);
							// Items remain but none has an estimate, so an indeterminate spinner
							// replaces the time label.
							floatingBtnSmallProgressBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

    /**
     * This method is used to initialize the saveOfflineViewsMap with the latest downloading values
     *
     * @param tableName This a table name for which we want to perform action in the hash map.
     * @return It returns whether the given table name is among the stored offline report details.
     */
    public static boolean initializeSaveOfflineHashMap(String tableName) {
        boolean tableNameMatch = false;
        ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
        HashMap<String, HashMap<String, String>> oneOfflineReportDetailsMap = zohoCreator.getRecordDBHelper().getAllOfflineReportDetails();
        // While the floating button is on screen, existing entries are kept so their
        // DownloadingView progress survives. Otherwise the map is rebuilt from the database.
        if (rightLowerButton == null || !rightLowerButton.isShown()) {
            saveOfflineViewsMap.clear();
        }
        Iterator<String> offlineTableNames = oneOfflineReportDetailsMap.keySet().iterator();
        if (offlineTableNames.hasNext()) {
            do {
                String tableNameKey = offlineTableNames.next().toString();
                if (tableNameKey.equals(tableName)) {
                    tableNameMatch = true;
                }
                // A null tableName processes every stored table. Otherwise only the matching one
                // is processed.
                if (tableName == null || tableNameKey.equals(tableName)) {
                    HashMap<String, String> tableColumnDetails = oneOfflineReportDetailsMap.get(tableNameKey);
                    boolean isViewedByUser = Boolean.parseBoolean(tableColumnDetails.get("IS_VIEWED_BY_USER"));
                    String offlineTable = tableColumnDetails.get("TABLE_NAME");
                    String g_appOwner;
                    String g_appLinkName;
                    String g_componentLinkName;
                    // Only unseen, not yet tracked, named, non-cache tables get an entry. An
                    // already tracked table keeps its existing DownloadingView.
                    if (!isViewedByUser && !saveOfflineViewsMap.containsKey(offlineTable) && offlineTable != null && !offlineTable.startsWith("zcViewCache_")) {
                        int offlineTableRowCount = zohoCreator.getRecordDBHelper().getRowsCount(offlineTable);
                        g_appOwner = tableColumnDetails.get("APP_OWNER");
                        g_appLinkName = tableColumnDetails.get("APP_LINK_NAME");
                        g_componentLinkName = tableColumnDetails.get("COMP_LINK_NAME");
                        String g_appDisplayName = tableColumnDetails.get("APP_DISP_NAME");
                        String g_componentDisplayName = tableColumnDetails.get("VIEW_DISP_NAME");

                        // ONE_DOWNLOAD_REQUEST_TIME and TOTAL_RECORDS_COUNT must be numeric. A
                        // missing or non-numeric value throws NumberFormatException.
                        long facilitatorTime = Long.parseLong(tableColumnDetails.get("ONE_DOWNLOAD_REQUEST_TIME"));

                        int totalCount = Integer.parseInt(tableColumnDetails.get("TOTAL_RECORDS_COUNT"));
                        DownloadingView downloadingView = new DownloadingView(offlineTable, g_appOwner, g_appLinkName, g_componentLinkName, g_appDisplayName, g_componentDisplayName, totalCount, 200, offlineTableRowCount, facilitatorTime);
                        saveOfflineViewsMap.put(offlineTable, downloadingView);
                    } else if (isViewedByUser && saveOfflineViewsMap.containsKey(offlineTable)) {
                        saveOfflineViewsMap.remove(offlineTable);
                    }
                }
            } while (offlineTableNames.hasNext());
        } else {
            // No offline reports are stored, so nothing can be tracked.
            saveOfflineViewsMap.clear();
        }
        // This is always false for a null tableName, because equals(null) never matches.
        return tableNameMatch;
    }

    public static void showDownloadsDialog(Context context, final ZCViewInterface zcViewInterface) {
        initializeSaveOfflineHashMap(null);
        final ZCViewInterface fragmentZCViewInterface = zcViewInterface;
        final List<HashMap<String, DownloadingView>> saveOfflineViewsList = new ArrayList<HashMap<String, DownloadingView>>();
        // The list holds the shared static map itself, not a copy. The adapter sees every later
        // change that initializeSaveOfflineHashMap makes to it.
        saveOfflineViewsList.add(saveOfflineViewsMap);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View saveOfflineActionDialogView = layoutInflater.inflate(R.layout.layout_save_report_offline_action_dialog, null);
        if (ZCTheme.INSTANCE.getLayoutType() == 1) {
            ZCCustomTextView saveOffline_TitleTextView = (ZCCustomTextView) saveOfflineActionDialogView.findViewById(R.id.saveOffline_TitleTextView);
            ZCCustomTextView saveOffline_TitleCloseTextView = (ZCCustomTextView) saveOfflineActionDialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
            saveOffline_TitleCloseTextView.setVisibility(View.GONE);
            saveOffline_TitleTextView.setTextSize(18);
        }
        builder.setView(saveOfflineActionDialogView);
        final AlertDialog saveOfflineActionDialog = builder.create();
        ListView saveOfflineDownloadsListView = (ListView) saveOfflineActionDialogView.findViewById(R.id.saveOffline_DownloadsList);

        DownloadsDialogListArrayAdapter adapter = new DownloadsDialogListArrayAdapter(context, saveOfflineViewsList);
        // Adding a footer makes the ListView wrap the adapter in a HeaderViewListAdapter. That is
        // why the click handler has to unwrap it before looking up the item.
        saveOfflineDownloadsListView.addFooterView(new View(context));
        saveOfflineDownloadsListView.setAdapter(adapter);
        saveOfflineDownloadsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                DownloadingView downloadingView = null;
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    DownloadsDialogListArrayAdapter adapter = (DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                    downloadingView = adapter.getDownloadingView(position);
                } else if (parent.getAdapter() instanceof DownloadsDialogListArrayAdapter) {
                    DownloadsDialogListArrayAdapter adapter = (DownloadsDialogListArrayAdapter) parent.getAdapter();
                    downloadingView = adapter.getDownloadingView(position);
                }
                // Clicks on rows that are still downloading are ignored, and the dialog stays
                // open.
                if (downloadingView != null && (downloadingView.isCompletedSeenByUser() || downloadingView.isProgressCompleted())) {


                    //Show the saved offline view in the current fragment if it is the one opened, otherwise open it in a new report activity
                    String g_appOwner = downloadingView.getAppOwner();
                    String g_appLinkName = downloadingView.getAppLinkName();
                    String g_viewLinkName = downloadingView.getViewLinkName();
                    String g_viewDisplayName = downloadingView.getViewDisplayName();

                    ZCViewInterface offlineViewFragment = null;
                    // The current fragment is reused only when it already shows this same owner,
                    // application and view.
                    if (ZOHOCreator.INSTANCE.getCurrentApplication() != null && ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName().equals(g_appLinkName)
                            && ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(g_appOwner)
                            && ZOHOCreator.INSTANCE.getCurrentView() != null && ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName().equals(g_viewLinkName)
                            && ZCBaseUtil.activity != null) {
                        Fragment fragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                        if (fragment == null) {
                            fragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        }
                        if (fragment instanceof ZCViewInterface) {
                            ZCViewInterface fragmentContainer = (ZCViewInterface) fragment;
                            offlineViewFragment = fragmentContainer;
                        }
                    }
                    if (offlineViewFragment != null) {
                        offlineViewFragment.showOfflineView();
                    } else {
                        if (fragmentZCViewInterface != null) {
                            fragmentZCViewInterface.showOfflineView();
                        } else {
                            // The table is marked as being viewed and the current application and
                            // component are set before the report activity starts. The new
                            // activity reads that state.
                            if (ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                                ZOHOCreator.INSTANCE.getRecordDBHelper().setIsUserViewingOfflineView(downloadingView.getTableName(), true);
                            }
                            if (ZCBaseUtil.activity instanceof ZCBaseActivity) {
                                ZCBaseActivity baseActivity = (ZCBaseActivity) ZCBaseUtil.activity;
                                baseActivity.setActivityZCObjects();
                            }
                            ZOHOCreator.setCurrentApplication(g_appOwner, downloadingView.getAppDisplayName(), g_appLinkName);
                            (ZOHOCreator.INSTANCE.getCurrentApplication()).setOfflineSupported(true);
                            ZCComponent zcComponent = new ZCComponent(g_appOwner, g_appLinkName, ZCComponentType.REPORT, g_viewDisplayName, g_viewLinkName, -1);
                            zcComponent.setShouldStoredInOffline(true);
                            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                            Intent intent = new Intent(ZCBaseUtil.activity, ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass());
                            intent.putExtra("FROM_SAVE_OFFLINE", true);
                            ZCBaseUtil.activity.startActivityForResult(intent, 333);
                        }
                    }

                    saveOfflineActionDialog.dismiss();
                }
            }
        });
        ZCCustomTextView closeTextView = (ZCCustomTextView) saveOfflineActionDialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
        String closeTextViewString = closeTextView.getText().toString();
        closeTextViewString = closeTextViewString.toUpperCase();
        closeTextView.setText(closeTextViewString);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOfflineActionDialog.dismiss();
            }
        });
        saveOfflineActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The map is refreshed first, so rows the user opened are removed before the
                // button state is decided.
                initializeSaveOfflineHashMap(null);
                if (floatingButtonMap != null && floatingButtonMap.size() == 0) {
                    showHideFloatingButton(true);
                    downloadingViewsDialog = null;
                }
            }
        });
        // The text customization runs after show(), once the dialog's views exist.
        saveOfflineActionDialog.show();
        ZCBaseUtil.customizeTextInAlertDialog(saveOfflineActionDialog, context);
        saveOfflineActionDialog.setCancelable(true);
        if(ZCTheme.INSTANCE.getLayoutType() == 1) {
            saveOfflineActionDialog.setCanceledOnTouchOutside(true);
        } else {
            saveOfflineActionDialog.setCanceledOnTouchOutside(false);
        }
        // This reference is kept so the button click can avoid stacking a second dialog and the
        // detach logic can dismiss this one.
        downloadingViewsDialog = saveOfflineActionDialog;
    }


    /**
     * With a null tableName the map is reloaded first; otherwise the current map is used as is.
     * Nothing happens while no download is tracked.
     */
    public static void showFloatingButtonForDownloadNewUI(final Context context, String tableName, final ZCViewInterface zcViewInterface) {
        if (tableName == null) {
            initializeSaveOfflineHashMap(null);
        }
        if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0) {
            // The button is built once and reused. Later calls only make it visible again and
            // refresh its progress.
            if (rightLowerButton == null) {
                LayoutInflater li = LayoutInflater.from(context);
                View floatingbtn_content_layout = li.inflate(R.layout.floating_button_layout_new, null);
                CustomProgressBar progressBar = floatingbtn_content_layout.findViewById(R.id.floatingBtn_ProgressBar);
                progressBar.setProgressBarMode(2);
                View doneImageView = null;
                WindowManager.LayoutParams defaults = FloatingActionButton.Builder.getDefaultSystemWindowParams(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                final AppCompatActivity visibleActivityForFloatingButton = ZCBaseUtil.activity;
                Fragment fragmentContainer = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(visibleActivityForFloatingButton);
                // The dashboard fragment is used only when it implements ZCViewInterface;
                // otherwise the fragment in fragment_place is used.
                if (!(fragmentContainer instanceof ZCViewInterface)) {
                    fragmentContainer = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                }
                int position = 10;
                if (fragmentContainer instanceof ZCViewInterface) {
                    ZCViewInterface viewInterface = (ZCViewInterface) fragmentContainer;
                    if (viewInterface.isFooterLayoutExists()) {
                        // Raise the button above the footer layout
                        position = 11;
                        // 47 dp converted to pixels; at a density of 2.0 this is 94 px.
                        defaults.y = (int) (47 * (context.getResources().getDisplayMetrics().density));
                    }
                }
                int contentMargin = ZCBaseUtil.activity.getResources().getDimensionPixelSize(R.dimen.floating_button_content_margin);
                layoutParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
                FloatingActionButton.Builder builder = new FloatingActionButton.Builder(context);
                builder.setContentView(floatingbtn_content_layout, layoutParams);
                builder.setLayoutDirectionFrom(ZCBaseUtil.activity);
                builder.setSystemOverlay(true);
                builder.setPosition(position);
                builder.setLayoutParams(defaults);
                rightLowerButton = builder.build();
                rightLowerButton.setBackgroundResource(0);
                //InitializeProgressBar
                CustomProgressBar smallProgressBar = rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                smallProgressBar.setZCAppSpecificProgressBar(false);
                // mutate() keeps the white tint from changing other users of the same drawable.
                Drawable mDrawable = smallProgressBar.getIndeterminateDrawable().mutate();
                mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                smallProgressBar.setIndeterminateDrawable(mDrawable);
                smallProgressBar.setProgressByAnimation(100, false);
                // A new button starts with no running estimate timer.
                downloadEstimationTimeTimerTask = null;
                smallProgressBar.setVisibility(View.VISIBLE);
                View timeTextView = rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                timeTextView.setVisibility(View.GONE);
                doneImageView = rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                doneImageView.setVisibility(View.GONE);

                setProgressForDownloadProgress(visibleActivityForFloatingButton, tableName);
            } else {
                rightLowerButton.setVisibility(View.VISIBLE);
                setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
            }

            if(tableName != null) {
                // Each table registered here keeps the button alive until
                // detachFloatingButtonForDownloadNewUI removes it.
                floatingButtonMap.put(tableName, rightLowerButton);
            }
            // Keep the floating button hidden while the activity is not visible
            if (!ZCBaseDelegate.isActivityVisible()) {
                rightLowerButton.setVisibility(View.GONE);
            }
            rightLowerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the downloads dialog only when none is showing, and only when there is
                    // something to list.
                    if (downloadingViewsDialog == null || downloadingViewsDialog != null && !downloadingViewsDialog.isShowing()) {
                        if (floatingButtonMap.size() == 0) {
                            showHideFloatingButton(true);
                        }
                        if (saveOfflineViewsMap.size() != 0) {
                            showDownloadsDialog(ZCBaseUtil.activity, zcViewInterface);
                        }
                    }
                }
            });
        }
    }

    public static void detachFloatingButtonForDownloadNewUI(String tableName) {
        if (floatingButtonMap.size() > 0 && floatingButtonMap.containsKey(tableName)) {
            floatingButtonMap.remove(tableName);
        }
        boolean isTableFailedForFloatingBtn = false;
        boolean isAnyProgressPending = false;
        int completedSaveOfflineCount = 0;

        ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
        HashMap<String, HashMap<String, String>> oneOfflineReportDetailsMap = zohoCreator.getRecordDBHelper().getAllOfflineReportDetails();

        String tableNameKey = null;
        String status = null;
        if (oneOfflineReportDetailsMap.size() > 0) {
            Iterator<Map.Entry<String, HashMap<String, String>>> allTablesTableNamesIterate = oneOfflineReportDetailsMap.entrySet().iterator();
            while (allTablesTableNamesIterate.hasNext()) {
                tableNameKey = allTablesTableNamesIterate.next().getKey();
                // Every stored report needs a STATUS value, or this throws. Any value other than
                // "0", "1" or "2" is not counted at all.
                status = oneOfflineReportDetailsMap.get(tableNameKey).get("STATUS");
                // "1" completed, "0" pending, "2" failed
                if (status.equals("1")) {
                    completedSaveOfflineCount = completedSaveOfflineCount + 1;
                } else if (status.equals("0")) {
                    isAnyProgressPending = true;
                } else if (status.equals("2")) {
                    isTableFailedForFloatingBtn = true;
                }
            }
        }
        // This also holds when no reports are stored at all, since 0 completed equals size 0. The
        // bar animates to full, and only then swaps the spinner for the done icon.
        if (floatingButtonMap.size() == 0 && (completedSaveOfflineCount == oneOfflineReportDetailsMap.size())) {

            if (rightLowerButton != null) {
                final CustomProgressBar progressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_ProgressBar);

                progressBar.setProgressByAnimation(100, true);
                progressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                    @Override
                    public void onMaxReached(View smallProgressBar) {
                        TextView timeTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                        TextView doneImageView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                        if (doneImageView != null) {
                            CustomProgressBar smallProgressBar1 = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                            smallProgressBar1.setVisibility(View.GONE);
                            timeTextView.setVisibility(View.GONE);
                            doneImageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        } else if (!isAnyProgressPending && isTableFailedForFloatingBtn) {
            if (rightLowerButton != null) {
                rightLowerButton.detach();
                rightLowerButton = null;
                downloadEstimationTimeTimerTask = null;
            }
        }

        // The tracked list is empty. An open dialog is dismissed, and its dismiss listener takes
        // over. With no dialog open, the button is removed directly.
        if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() == 0) {
            if (downloadingViewsDialog != null && downloadingViewsDialog.isShowing()) {
                downloadingViewsDialog.dismiss();
            } else if (rightLowerButton != null) {
                rightLowerButton.detach();
                rightLowerButton = null;
                downloadEstimationTimeTimerTask = null;
            }
        }
    }

    /**
     * With true, the button is removed only when no table is still registered. With false, it is
     * removed unconditionally. floatingButtonMap is left unchanged either way.
     */
    public static void detachFloatingButtonForDownload(boolean fromDownloadingCompleted) {
        if (fromDownloadingCompleted) {
            if (rightLowerButton != null && floatingButtonMap.size() == 0) {
                rightLowerButton.detach();
                rightLowerButton = null;
            }
        } else {
            if (rightLowerButton != null) {
                rightLowerButton.detach();
                rightLowerButton = null;
            }
        }
    }


    public static String getTextForEstimationTime(Context context, long estimatedTime) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(estimatedTime);
        // Whole minutes plus the leftover seconds. For example, 125000 ms gives 2 minutes and 5
        // seconds, and 60000 ms gives 1 minute and 0 seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(estimatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(estimatedTime));
        // Only a negative estimate can make this negative. For example, -30000 ms gives -30
        // seconds, which is shown as "1 sec" instead.
        if (seconds < 0) {
            seconds = 1;
        }
        String timeText;
        //MINS
        if (minutes > 0) {
            // A partial minute rounds up, so 125000 ms reads "3 mins" while 60000 ms reads "1
            // min". An estimate of 0 falls through to "0 secs".
            if (seconds > 0) {
                minutes = minutes + 1;
            }
            if (minutes == 1) {
                timeText = minutes + " " + context.getResources().getString(R.string.ui_label_min);
            } else {
                timeText = minutes + " " + context.getResources().getString(R.string.ui_label_mins);
            }
        } else { //SEC
            if (seconds == 1) {
                timeText = seconds + " " + context.getResources().getString(R.string.ui_label_sec);
            } else {
                timeText = seconds + " " + context.getResources().getString(R.string.ui_label_secs);
            }
        }
        return timeText;
    }

    public static TypefaceManager getTypefaceManager() {
        return typefaceManager;
    }

    /**
     * Handles only tel:, mailto:, maps: and geo: links; "maps:" is rewritten to "geo:". Returns
     * true only when an activity was started. It returns false for a null url, any other scheme,
     * or no matching handler.
     */
    public static boolean handleSchemeIntentLinks(Activity activity, String url) {
        if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("maps:") || url.startsWith("geo:"))) {
            if (url.startsWith("maps:")) {
                url = url.replaceFirst("maps:", "geo:");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The call is posted to the UI thread, so this may be called from any thread. The user is read
     * from the activity's "ZOHOUSER" extra.
     */
    public static void loadUrl(final AppCompatActivity mActivity, final String urlString, final ZCFragment containerFrag) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ZCBaseUtil.openUrl(urlString, mActivity, containerFrag, (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER"), "New window", "", 27, null);
            }
        });
    }
    /**
     * Joins the elements with replacement. ["a","b"] with "," gives "a,b", or "a,b," when the flag
     * is true. A null or empty list gives "", and a null replacement is appended as "null".
     */
    public static String getListAsString(List<String> value,String replacement,boolean isNeedReplacementAfterLastElement) {
        String finalValue = "";
        if(value != null && value.size() > 0){
            for(int i = 0;i < value.size();i++) {
                finalValue = finalValue + value.get(i);
                if(isNeedReplacementAfterLastElement || i != value.size() - 1) {
                    finalValue = finalValue + replacement;
                }
            }
        }

        return finalValue;
    }

public static void relatedViewAddRecordAction(ZCBaseActivity activity, Fragment currentFragment, ZCViewInterface viewInterface, ZCComponent formComponent) {
        // Inside a page, the report's own fragment takes the place of the page fragment so that it
        // receives the activity result. This happens only when the view interface supplies a
        // fragment.
        if (ZCBaseDelegate.getHelper(PageModuleUIHelper.class).isPageFragment(currentFragment) && viewInterface != null && viewInterface.getFragment() != null) {
            currentFragment = viewInterface.getFragment();
        }
        Intent intent = new Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
        intent.putExtra("RELATED_VIEW_ADD_RECORD", true);
        // The detail list records the current edit position and open-URL details before the form
        // screen opens.
        if (currentFragment instanceof DetailViewListFragment) {
            ((DetailViewListFragment) currentFragment).setCurrentEditRecordPosition();
            ((DetailViewListFragment) currentFragment).storeCurrentComponentDetailsForOpenUrl();
        }
        // The form component is set globally before the form activity starts.
        ZOHOCreator.INSTANCE.setCurrentComponent(formComponent);
        // Request code 54 goes to the fragment's onActivityResult when a fragment is available,
        // and to the activity's otherwise. Whichever handler receives it must check for this code.
        if (currentFragment != null) {
            currentFragment.startActivityForResult(intent, 54);
        } else {
            activity.startActivityForResult(intent, 54);
        }
    }

    /**
     * Returns the localized search operator labels for a column, in the order they are listed to
     * the user. Past the encrypted check, the search field type must be non-null, because toString
     * is called on it.
     */
    public static List<String> getsearchConditionList(ZCColumn column, Context context) {

        List<String> contents;
        ZCFieldType fieldType = column.getSearchFieldType();
        // Encrypted columns are checked first, so they get only equality and emptiness operators
        // whatever their field type.
        if (column.isEncryptedField()) {
            contents = new ArrayList<>();
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if (ZCFieldType.isNumberField(fieldType) || fieldType.toString().equals("AUTO NUMBER")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lessthan));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_greaterthan));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lessthanorequal));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_greaterthanorequal));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_between));
        } else if (fieldType.toString().equals("DECISION CHECK BOX")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_true));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_false));
        } else if (fieldType.toString().equals("DATE") || fieldType.toString().equals("DATE TIME")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_yesterday));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_today));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_tomorrow));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_before));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_after));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_between));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last7days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last30days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last60days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last90days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last120days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNdays));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next7days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next30days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next60days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next90days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next120days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNdays));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thisweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNweeks));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNweeks));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thismonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thisyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last2years));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next2years));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNyears));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNyears));

        } else if(ZCFieldType.isMediaField(fieldType)) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));

        } else if (ZCFieldType.ADDRESS.equals(fieldType) || ZCFieldType.NAME.equals(fieldType) || ZCFieldType.SUB_FIELD.equals(fieldType)) {
            // Addresses shown as coordinates cannot be searched by text
            boolean decimalDisplayFormat = ZCFieldType.ADDRESS.equals(fieldType) &&
                    ("SHOW_AS_DECIMAL_COORDINATES".equals(column.getDisplayFormat()) || "SHOW_AS_DMS_COORDINATES".equals(column.getDisplayFormat()));
            contents = new ArrayList<String>();
            if (!decimalDisplayFormat) {
                contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
                contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
            }
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if(fieldType.equals(ZCFieldType.TIME)){
            contents = new ArrayList<String>();
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
        } else {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_contains));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_notcontains));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_startswith));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_endswith));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_like));
        }
        return contents;

    }

    /**
     * Shows a single-choice list with the given selection marked. No click listener is attached to
     * the list here.
     */
    public static AlertDialog showAlertDialogWithSingleChooser(Context context,List<String> array,String selectedValue, String alertTitle)
    {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because the dialog supplies the container.
        View layout = inflater1.inflate(R.layout.layout_dialog_with_chooser, null);
        ListView chooserList = (ListView)layout.findViewById(R.id.listViewChooser);
        chooserList.setAdapter(new AdapterForChooserList(context,array,selectedValue));
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(alertTitle);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Text is customized after show(), once the dialog's views exist.
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        return dialog;
    }

    /**
     * Shows or hides the offline-download button and moves it above or below a footer. It is also
     * the one place that disposes of the button when downloads finish.
     */
    public static void showHideFloatingButton(boolean isShow) {
        if (isShow) {
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() > 0) {
                    rightLowerButton.setVisibility(View.VISIBLE);

                    if(ZCBaseUtil.activity != null) {
                        Fragment currentFragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                        if (!(currentFragment instanceof ZCViewInterface)) {
                            currentFragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        }
                        // True when the button is already raised above the footer layout
                        boolean isDefault = ((WindowManager.LayoutParams) rightLowerButton.getLayoutParams()).y == (int) (47 * ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                        // With a footer, the button is lifted above it, but only if it is not
                        // already raised. This keeps the detach and attach from repeating on every
                        // call.
                        if (currentFragment instanceof ZCViewInterface && ((ZCViewInterface) currentFragment).isFooterLayoutExists()) {
                            if (!isDefault) {
                                // The move is posted to the button's own queue, so it runs on the
                                // UI thread after the current call returns.
                                rightLowerButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        params.y = (int) (47 * ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                                        rightLowerButton.setPosition(11, params);
                                        // The window params are applied by detaching and
                                        // re-attaching the button's window, not by updating it in
                                        // place.
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(params);
                                    }
                                });
                            }
                        } else {
                            if (isDefault) {
                                rightLowerButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fresh default params without the y override put the
                                        // button back at its lower position once no footer is
                                        // present.
                                        WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        rightLowerButton.setPosition(11, params);
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(params);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Once no offline saves remain, the window is removed and both statics are cleared.
            // The next download then starts with no button and no timer task.
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() == 0) {
                    rightLowerButton.detach();
                    rightLowerButton = null;
                    downloadEstimationTimeTimerTask = null;
                }
            }
        } else {
            if (rightLowerButton != null) {
                rightLowerButton.setVisibility(View.GONE);
            }
            // The hide path releases the button under the same empty-map rule as the show path, so
            // hiding alone keeps the button for reuse.
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() == 0) {
                    rightLowerButton.detach();
                    rightLowerButton = null;
                    downloadEstimationTimeTimerTask = null;
                }
            }
        }
    }

    /**
     * Any download in progress for the report is marked cancelled, and the button is refreshed.
     * The offline copy is removed in every case, whether or not a download was running.
     */
    public static void removeSavedZCView(Activity activity, ZCReport report) {
        // This table name is also the key into saveOfflineViewsMap.
        final String tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(
                report.getAppLinkName(), report.getAppOwner(),
                report.getComponentLinkName());
        if (saveOfflineViewsMap.containsKey(tableName)) {
            saveOfflineViewsMap.get(tableName).setIsCancelled(true);
            setProgressForDownloadProgress(activity,tableName);
            showHideFloatingButton(true);
        }
        ZCOfflineUtil.INSTANCE.removeSavedZCView(report);
    }

    public static boolean isFromBulkSubmissionListView() {
        return isFromBulkSubmissionListView;
    }


    public static Drawable getSelectorDrawableForRecordListing(Drawable rippleMask) {

        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#5a000000"));

        // The rippleMask argument is passed as the content layer, and the black ShapeDrawable is
        // passed as the mask that bounds the ripple. The colour 0x5a000000 is black at 90/255
        // alpha, roughly 35%.
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), rippleMask, mask);
        return ripple;

    }

    /**
     * A state list is used because RippleDrawable needs API 21 or later.
     */
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop() {
        StateListDrawable selectors = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // Only the pressed state is given a drawable, 0x10000000, which is black at 16/255 alpha,
        // about 6%. Every other state draws nothing.
        selectors.addState(new int[]{pressed}, new ColorDrawable(Color.parseColor("#10000000")));
        return selectors;
    }

    public static void dismissRefreshBar(Activity activity, final View cacheRefreshView) {
        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.refreshbar_slide_down);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the slide animation ends, so the animation stays
                // visible.
                cacheRefreshView.setVisibility(View.GONE); // make it invisible.

            }

        });
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            public void run() {
                cacheRefreshView.startAnimation(anim);
            }
        });
    }

    public static Dialog setMoreActionsDialog(final Activity activity,
                                              final ZCFragment zcFragment, final ZCRecordAction actionList,
                                              final ZCRecord record, final int startIndex,
                                              final int recordPosition, final int groupPosition,
                                              final int positionOfRecordInGroup, final SwipeMenuListView lstView, final ZCReport zcReport, boolean isBulkAction) {
        // Same as the full overload, with no view interface.
        return setMoreActionsDialog(activity,zcFragment,actionList,record,startIndex,recordPosition,groupPosition,positionOfRecordInGroup,lstView,zcReport,isBulkAction,null);
    }

    public static Dialog setMoreActionsDialog(final Activity activity,
                                              final ZCFragment zcFragment, final ZCRecordAction actionList,
                                              final ZCRecord record, final int startIndex,
                                              final int recordPosition, final int groupPosition,
                                              final int positionOfRecordInGroup, final SwipeMenuListView lstView,
                                              final ZCReport zcReport, final boolean isBulkAction, final ZCViewInterface viewInterface) {
        final List<ZCAction> popupActions = actionList.getActions();
        List<ZCAction> reArrangedActions = new ArrayList<ZCAction>();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);
        String[] actionNames;
        // startIndex must not exceed the action count, or the array size is negative and
        // construction throws. If they are equal, the dialog has no rows.
        actionNames = new String[popupActions.size() - startIndex];
        for (int i = startIndex; i < popupActions.size(); i++) {
            String actionName = popupActions.get(i).getActionDisplayName();
            // The page action display name is used only when the action has no action display
            // name.
            if (actionName == null) {
                actionName = popupActions.get(i).getPageActionDisplayName();
            }
            // A PRINT action always shows the localized print label, whatever display name it
            // carries.
            if (popupActions.get(i).getType() == ZCActionType.PRINT) {
                actionName = activity.getResources().getString(R.string.ui_label_print);
            }
            // reArrangedActions and actionNames stay index-aligned, so the adapter pairs each
            // label with its action.
            reArrangedActions.add(popupActions.get(i));
            actionNames[i - startIndex] = actionName;
        }
        alertDialogBuilder.setAdapter(new ActionsListViewAdapter(activity,
                        Arrays.asList(actionNames), true, zcReport, reArrangedActions),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (zcFragment instanceof DetailViewListFragment) {
                            ((DetailViewListFragment) zcFragment).executeAction(popupActions.get(which + startIndex));
                        } else {
                            executeAction(activity, zcFragment, popupActions.get(which + startIndex), record, recordPosition, groupPosition, positionOfRecordInGroup, lstView, zcReport, isBulkAction,viewInterface);
                        }
                        // The dialog is dismissed only after the action has been dispatched.
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        ZCBaseUtil.customizeTextInAlertDialog(alert, activity);
        return alert;
    }

    /**
     * Gives each record row of the list the menu of its record's left swipe actions, up to three
     * items: past three, the third opens the rest in a dialog. A tapped item runs its action on the
     * row's record.
     */
    public static void setSwipeMenu(final Activity activity, final ZCFragment fragment, final SwipeMenuListView listView, final ZCViewInterface viewInterface) {
        final int maxItems = 3;
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                List<ZCAction> actions = getSwipeActions(listView, menu.getPosition()).getActions();
                for (int i = 0; i < actions.size() && i < maxItems; i++) {
                    SwipeMenuItem item = new SwipeMenuItem();
                    boolean isMoreItem = i == maxItems - 1 && actions.size() > maxItems;
                    item.setTitle(isMoreItem ? activity.getString(R.string.icon_more) : actions.get(i).getActionDisplayName());
                    item.setBackgroundColor(!isMoreItem && actions.get(i).getType() == ZCActionType.DELETE
                            ? ContextCompat.getColor(activity, android.R.color.holo_red_dark) : ZCBaseUtil.getThemeColor(activity));
                    menu.addMenuItem(item);
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                ZCRecord record = (ZCRecord) listView.getItemAtPosition(listView.getHeaderViewsCount() + menu.getPosition());
                ZCRecordAction swipeActions = getSwipeActions(listView, menu.getPosition());
                if (index == maxItems - 1 && swipeActions.getActions().size() > maxItems) {
                    setMoreActionsDialog(activity, fragment, swipeActions, record, index, menu.getPosition(), -1, -1, listView, viewInterface.getZCView(), false, viewInterface);
                } else {
                    executeAction(activity, fragment, swipeActions.getActions().get(index), record, menu.getPosition(), -1, -1, listView, viewInterface.getZCView(), false, viewInterface);
                }
                return false;
            }
        });
    }

    /**
     * The left swipe actions of the record at the list's adapter position; none for a group's
     * header row.
     */
    private static ZCRecordAction getSwipeActions(SwipeMenuListView listView, int position) {
        Object item = listView.getItemAtPosition(listView.getHeaderViewsCount() + position);
        if (item instanceof ZCRecord && ((ZCRecord) item).getOnLeftSwipeRecordAction() != null) {
            return ((ZCRecord) item).getOnLeftSwipeRecordAction();
        }
        return new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    }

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

    /**
     * Static helpers that run report actions. The static fields they set are shared by every caller and
     * change on each executeAction call.
     */

    /**
     * Called with true to show a loader and with false to hide it.
     */
    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean show);
    }

    /**
     * Runs one report action on a record, or on a bulk selection. Rules: action must be non-null,
     * and record may be null only when isBulkAction is true, otherwise this throws. Most branches
     * use activity and zcReport without null checks. Bulk variants usually go to
     * callRecordsActivity instead of acting on one record.
     */
    @SuppressLint("NewApi")
    public static void executeAction(Activity activity, ZCFragment zcFragment, ZCAction action, ZCRecord record,
            int recordPosition, int groupPosition, int childPosition, SwipeMenuListView lstView, ZCReport zcReport,
            boolean isBulkAction, ZCViewInterface zcvi, boolean additionalFlag) {
        // For an inline report, the global current component and view are pointed at it before
        // dispatch, so code reading ZOHOCreator state sees this report.
        if (zcvi != null && zcvi.isInlineViewFlow()) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcvi.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcvi.getZCView());
            zcvi.onExecuteReportAction();
        }
        // Fall back to the fragment or activity when no view interface is given
        ZCViewInterface viewInterface;
        // The view interface is taken from zcvi first, then the fragment, then the activity. It
        // can end up null, but the delete, duplicate, print, notify, push, summary and
        // online/offline branches use it without a check.
        if (zcvi == null) {
            if (zcFragment instanceof ZCViewInterface) {
                viewInterface = (ZCViewInterface) zcFragment;
            } else if (activity instanceof ZCViewInterface) {
                viewInterface = (ZCViewInterface) activity;
            } else {
                viewInterface = null;
            }
        } else {
            viewInterface = zcvi;
        }
        isBulkActionToRecordListing = false;
        ZCActionType type = action.getType();
        action.getContentString();
        List<String> actionFieldLinkNames = action.getActionFieldLinkNames();
        HashMap<String, String> fieldHashMap = action.getFieldHashMap();
        long customActionId = action.getCustomActionId();
        ZCRecord currentRecord;
        // A null record is accepted only for bulk actions.
        if (record == null) {
            if (!isBulkAction) {
                throw new RuntimeException("record is null for single record action");
            }
            currentRecord = null;
        } else {
            currentRecord = record;
        }
        doCloseMenu = true;
        switch (type) {
            case ADD: {
                Intent intent = new Intent(activity,
                        ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                intent.putExtra("FORM_ENTRY_TYPE", 2);
                intent.putExtra("ISFROMHTMLVIEW",
                        viewInterface != null && viewInterface.isInlineViewFlow()
                        || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                // Calendar report: pass the selected date to the form
                if (zcReport.getReportType() == 2) {
                    // The date-time pattern appends " HH:mm:ss" to the report's own pattern. For
                    // example, "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm:ss".
                    SimpleDateFormat dateFormat = new SimpleDateFormat(zcReport.getDateFormat());
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat(zcReport.getDateFormat() + " HH:mm:ss");
                    intent.putExtra("START_DATE_FIELD", zcReport.getStartDateField().getFieldName());
                    intent.putExtra("END_DATE_FIELD", zcReport.getEndDateField().getFieldName());
                    // The start and end values both use the same calendar instant. Fields that are
                    // neither DATE nor DATE_TIME get no preset value.
                    if (zcReport.getStartDateField().getType() == ZCFieldType.DATE) {
                        intent.putExtra("CAL_SELECTED_STARTDATE",
                                dateFormat.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getStartDateField().getType() == ZCFieldType.DATE_TIME) {
                        intent.putExtra("CAL_SELECTED_STARTDATE",
                                dateTimeFormat.format(zcReport.getCalendarInstance().getTime()));
                    }
                    if (zcReport.getEndDateField().getType() == ZCFieldType.DATE) {
                        intent.putExtra("CAL_SELECTED_ENDDATE",
                                dateFormat.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getEndDateField().getType() == ZCFieldType.DATE_TIME) {
                        intent.putExtra("CAL_SELECTED_ENDDATE",
                                dateTimeFormat.format(zcReport.getCalendarInstance().getTime()));
                    }
                    // This flag is added only outside the bookings service.
                    if (!ZOHOCreator.INSTANCE.isBookingsService()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                }
                // The fragment is preferred so that its own onActivityResult receives the result.
                // Request code 15 is shared with EDIT.
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 15);
                    break;
                }
                activity.startActivityForResult(intent, 15);
                break;
            }
            case EDIT: {
                ZCRecord recordToEdit = currentRecord;
                AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // recordPosition counts the group header rows as well, so groupPosition +
                        // 1 is subtracted to get the record index. For example, 5 and 1 give 3,
                        // while 0 and 0 give -1, and then the edit screen is not opened.
                        if (recordPosition - (groupPosition + 1) >= 0) {
                            Class intentClass = ZCBaseDelegate.getHelper(FormModuleUIHelper.class)
                                    .getIntentClass(ZCComponentType.FORM);
                            Intent editIntent = new Intent(activity, intentClass);
                            editIntent.putExtra("RECORDLINKID", recordToEdit.getRecordId());
                            editIntent.putExtra("FORM_ENTRY_TYPE", 3);
                            editIntent.putExtra("ISFORMSUBFORM", false);
                            if (activity != null
                                    && activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                                editIntent.putExtra("DISPLAY_RECORDS_COUNT",
                                        activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                            }
                            ZCViewUtil.doCloseMenu = true;
                            if (zcFragment != null) {
                                zcFragment.startActivityForResult(editIntent, 15);
                            } else {
                                activity.startActivityForResult(editIntent, 15);
                            }
                        }
                    }

                    @Override
                    public void onPermissionRequestDenied() {}
                };
                // When the check returns true, the callback runs here directly. The same callback
                // is also handed to the check for the case where it returns false.
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, callback)) {
                    callback.onPermissionGranted();
                }
                break;
            }
            case BULK_EDIT:
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEARCH: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.SEARCH);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 11);
                    break;
                }
                activity.startActivityForResult(intent, 11);
                break;
            }
            case CUSTOM_ACTION: {
                // Run the first custom action of the report with a matching id
                for (ZCAction customAction : zcReport.getCustomActions()) {
                    if (customActionId == customAction.getCustomActionId()) {
                        executeCustomAction(activity, zcFragment, customAction, action, record, recordPosition,
                                groupPosition, lstView, zcReport, isBulkAction, viewInterface, additionalFlag);
                        break;
                    }
                }
                break;
            }
            case DELETE:
                // A single record asks for confirmation first, while a bulk delete goes to
                // callRecordsActivity with request code 12.
                if (!isBulkAction) {
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            getMessage(activity, zcReport, R.string.recordsummary_deleteconfirmation),
                            activity.getResources().getString(R.string.ui_label_ok));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // This listener also runs after either button calls dismiss(). The
                            // extra menu close here happens only inside the offline form activity.
                            if (lstView != null && ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                    .isOfflineFormActivity(activity)) {
                                lstView.smoothCloseMenu(recordPosition);
                            }
                        }
                    });
                    // As in DialogInterface, -1 is the positive (OK) button and -2 the negative
                    // one. Setting the click listeners after the dialog is shown keeps the dialog
                    // open until dismiss() is called explicitly.
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                        .deleteRecordEntryOnSwipeForOffline(activity, recordPosition);
                            } else {
                                ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                                // The task gets the record index without group headers. When no
                                // record is given, "-1" is passed as the id.
                                param.recordPosition = recordPosition - (groupPosition + 1);
                                param.recordId = record != null ? record.getRecordId() : "-1";
                                // The loader type and text are set before the task starts so that
                                // its loader shows the deleting message.
                                ZCBaseUtil.setLoaderType(999);
                                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport,
                                        R.string.recordsummary_label_deleting));
                                // State 3 runs the delete. viewInterface must be non-null here.
                                viewInterface.setStateAndStartAsyncTask(3, param);
                            }
                            if (lstView != null) {
                                // Header views of the list come before the record rows, so their
                                // count is added to reach the swiped row's menu.
                                lstView.vanishMenu(recordPosition + lstView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.smoothCloseMenu(recordPosition + lstView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case DUPLICATE:
                if (!isBulkAction) {
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            getMessage(activity, zcReport, R.string.recordsummary_duplicate_confirmation),
                            activity.getResources().getString(R.string.ui_label_ok));
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.vanishMenu(recordPosition + 1);
                            }
                            ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                            param.recordPosition = recordPosition - (groupPosition + 1);
                            param.recordId = record != null ? record.getRecordId() : "-1";
                            ZCBaseUtil.setLoaderType(999);
                            ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport,
                                    R.string.recordsummary_label_duplicating));
                            // State 4 runs the duplicate, with the same index and id rules as
                            // delete.
                            viewInterface.setStateAndStartAsyncTask(4, param);
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.smoothCloseMenu(recordPosition + 1);
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case FILTER: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.FILTER);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 13);
                    break;
                }
                activity.startActivityForResult(intent, 13);
                break;
            }
            case GROUP_BY: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.GROUP_BY);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 14);
                    break;
                }
                activity.startActivityForResult(intent, 14);
                break;
            }
            case LOCATED_ON_A_MAP: {
                String geoUri = "geo:0,0?q=" + getActionString(actionFieldLinkNames, currentRecord);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(geoUri));
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 18);
                    break;
                }
                activity.startActivityForResult(intent, 18);
                break;
            }
            case COPY:
                if (!isBulkAction) {
                    // The action's content template is filled from the record before copying.
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    ((ClipboardManager) activity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("label", content));
                    ZCToast.makeText(activity,
                            activity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied),
                            1).show();
                    // The menu is closed from a background thread one second after the toast. An
                    // interruption is only logged.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                                if (lstView != null) {
                                    lstView.vanishMenu(recordPosition + 1);
                                }
                            } catch (Exception e) {
                                Log.e("", e.toString());
                            }
                        }
                    }.start();
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case PRINT:
                if (!isBulkAction) {
                    // Without a print template or custom summary, the record is printed locally
                    // once the audit log succeeds. On failure nothing is printed. Otherwise a PDF
                    // is fetched from the server.
                    if (!zcReport.isPrintTemplate() && !zcReport.isCustomRecordSummary()) {
                        List<ZCRecord> selectedRecords = new ArrayList<>();
                        selectedRecords.add(currentRecord);
                        // The view is taken now, before the asynchronous audit log callback runs.
                        View viewToBeFrontForPrint = viewInterface.getViewToBeFrontForPrint();
                        performAuditLog(activity, zcReport, selectedRecords.size(), new TaskStatusCallback() {
                            @Override
                            public void onSuccess() {
                                ZCViewUtil.setSettingsToZCPrintDocumentAdapter((ZCBaseActivity) activity, false, null,
                                        "", selectedRecords, zcReport, viewToBeFrontForPrint);
                            }

                            @Override
                            public void onFailure() {}
                        });
                        break;
                    }
                    PrintNetworkCallback printCallback = new PrintNetworkCallback() {
                        AlertDialog dialog = null;

                        @Override
                        public void showOrHideLoader(boolean show) {
                            // Any earlier dialog is dismissed first, so repeated calls with true
                            // leave only one loader showing.
                            ZCViewUtil.dismissActionProgressBar(this.dialog);
                            if (show) {
                                this.dialog = ZCViewUtil.showActionProgressBar(activity.getResources()
                                        .getString(R.string.downloadsoffline_label_preparing) + "...", activity);
                            }
                        }
                    };
                    fetchPdfFileAndShowPrintScreen((ZCBaseActivity) activity, zcReport, currentRecord.getRecordId(),
                            printCallback, null);
                    return;
                }
                // Bulk print uses request code 17, whereas the other bulk actions use 12.
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 17, null, viewInterface);
                break;
            case EXPORT_SELECTED_RECORD:
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SORT: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.SORT);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 22);
                    break;
                }
                activity.startActivityForResult(intent, 22);
                break;
            }
            case ENABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources()
                        .getString(R.string.recordlisting_pushnotification_message_enableforthisreport) + "...");
                // The push notification states differ: 22 enables and 21 disables.
                viewInterface.setStateAndStartAsyncTask(22, null);
                break;
            case DISABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources()
                        .getString(R.string.recordlisting_pushnotification_message_disableforthisreport) + "...");
                viewInterface.setStateAndStartAsyncTask(21, null);
                break;
            case SEND_MESSAGE_TO:
                if (!isBulkAction) {
                    String actionString = getActionString(actionFieldLinkNames, currentRecord);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:" + actionString));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                        break;
                    }
                    activity.startActivityForResult(intent, 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEND_MAIL_TO:
                if (!isBulkAction) {
                    String actionString = getActionString(actionFieldLinkNames, currentRecord);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to=" + actionString));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case MAKE_A_PHONE_CALL: {
                String actionString = getActionString(actionFieldLinkNames, currentRecord);
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + actionString));
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                }
                activity.startActivityForResult(Intent.createChooser(intent,
                        activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)),
                        18);
                break;
            }
            case ADD_TO_CONTACT:
                // Without a record, nothing happens.
                if (currentRecord != null) {
                    String firstName = "";
                    String lastName = "";
                    String homePhone = "";
                    String officePhone = "";
                    String company = "";
                    String otherPhone = "";
                    String homeEmail = "";
                    String workEmail = "";
                    String otherEmail = "";
                    String jobTitle = "";
                    String address = "";
                    String notes = "";
                    Bitmap bitmap = null;
                    // Every value is checked against each mapped key, and a later match overwrites
                    // an earlier one. Keys with no matching field stay "". Html.fromHtml removes
                    // markup from the display values.
                    for (ZCRecordValue value : currentRecord.getValues()) {
                        if (value.getField().getFieldName().equals(fieldHashMap.get("firstname"))) {
                            firstName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("lastname"))) {
                            lastName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberhome"))) {
                            homePhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberoffice"))) {
                            officePhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberother"))) {
                            otherPhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailhome"))) {
                            homeEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailwork"))) {
                            workEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailother"))) {
                            otherEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("image"))) {
                            String displayValue = value.getDisplayValue();
                            // A photo is added only when the fragment is a ZCViewInterface and the
                            // image is in its memory cache.
                            if (zcFragment instanceof ZCViewInterface) {
                                bitmap = ((ZCViewInterface) zcFragment).getBitmapFromMemCache(displayValue);
                            }
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("address"))) {
                            address = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("company"))) {
                            company = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("jobtitle"))) {
                            jobTitle = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("notes"))) {
                            notes = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setType("vnd.android.cursor.dir/contact");
                    ArrayList<ContentValues> contactData = new ArrayList<>();
                    ContentValues nameValues = new ContentValues();
                    nameValues.put("mimetype", "vnd.android.cursor.item/name");
                    nameValues.put("data2", firstName);
                    nameValues.put("data3", lastName);
                    contactData.add(nameValues);
                    // Phone and email rows are always added, even when their value is "".
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 1, homePhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 3, officePhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 7, otherPhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 1, homeEmail));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 3, workEmail));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 7, otherEmail));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value 75 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                        ContentValues photoValues = new ContentValues();
                        // photoValues is still empty when its size is read, so raw_contact_id is
                        // put as 0.
                        photoValues.put("raw_contact_id", Integer.valueOf(photoValues.size()));
                        photoValues.put("is_super_primary", Integer.valueOf(1));
                        photoValues.put("mimetype", "vnd.android.cursor.item/photo");
                        photoValues.put("data15", stream.toByteArray());
                        contactData.add(photoValues);
                    }
                    intent.putExtra("postal", address);
                    intent.putExtra("company", company);
                    intent.putExtra("job_title", jobTitle);
                    intent.putExtra("notes", notes);
                    intent.putExtra("name", firstName);
                    intent.putParcelableArrayListExtra("data", contactData);
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                    } else {
                        activity.startActivityForResult(intent, 18);
                    }
                    ZCToast.makeText(activity,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_toast_message_recordInserted), 0).show();
                }
                break;
            case CREATE_EVENT:
                if (currentRecord != null) {
                    String title = "";
                    String location = "";
                    String description = "";
                    String startDate = "";
                    String endDate = "";
                    for (ZCRecordValue value : currentRecord.getValues()) {
                        if (value.getField().getFieldName().equals(fieldHashMap.get("title"))) {
                            title = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("startdate"))) {
                            startDate = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("enddate"))) {
                            endDate = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("location"))) {
                            location = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("notes"))) {
                            description = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("title", title);
                    intent.putExtra("eventLocation", location);
                    intent.putExtra("description", description);
                    // Dates must match this pattern, with a short month name in the default locale
                    // and 24-hour time. Times are sent only when both dates are non-empty and both
                    // parse.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    if (!startDate.equals("") && !endDate.equals("")) {
                        Date beginDate = null;
                        Date finishDate;
                        try {
                            beginDate = format.parse(startDate);
                            finishDate = format.parse(endDate);
                        } catch (ParseException e) {
                            Log.e("", e.toString());
                            // If either parse fails, finishDate is null, so neither time is sent.
                            finishDate = null;
                        }
                        if (beginDate != null && finishDate != null) {
                            intent.putExtra("beginTime", beginDate.getTime());
                            intent.putExtra("endTime", finishDate.getTime());
                        }
                    }
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                    } else {
                        activity.startActivityForResult(intent, 18);
                    }
                    ZCToast.makeText(activity,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_calendarevent) + "...", 0)
                            .show();
                }
                break;
            case RECORD_SUMMARY: {
                // This index has the same header offset as EDIT. For example, recordPosition 4 and
                // groupPosition 0 give 3. A result of -1 means no record row, so nothing happens.
                int position = recordPosition - (groupPosition + 1);
                if (position != -1) {
                    boolean inlineViewFlow = viewInterface.isInlineViewFlow();
                    // The view interface may show the summary itself. When it returns true, no
                    // activity is started.
                    if (!viewInterface.handleDisplayRecordSummary(position, groupPosition, childPosition)) {
                        Intent intent = new Intent(activity, DetailViewListActivity.class);
                        new Bundle();
                        intent.putExtra("ISFROMHTMLVIEW",
                                inlineViewFlow || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                        intent.putExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", inlineViewFlow);
                        intent.putExtra("isGlobalSearchResult", zcReport.isGlobalSearchResultView());
                        // ISGROUPED is sent only for a grouped report with a real group position.
                        if (zcReport.isGrouped() && groupPosition != -1) {
                            intent.putExtra("ISGROUPED", true);
                        }
                        intent.putExtra("POSITION", position);
                        copyOpenUrlStatesToNewIntent(activity, intent);
                        if (activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                            intent.putExtra("DISPLAY_RECORDS_COUNT",
                                    activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                        }
                        intent.putExtra("IS_FROM_RECORDLISTING", true);
                        if (activity.getIntent() != null) {
                            // openAsPopup is put again below from viewInterface, and that later
                            // put replaces this value.
                            intent.putExtra("openAsPopup",
                                    activity.getIntent().getBooleanExtra("openAsPopup", false));
                            intent.putExtra("CALENDAR_EVENT_ID",
                                    activity.getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L));
                        }
                        intent.putExtra("FROM", viewInterface.getTypeConstantForIntent());
                        // The position is stored on the view interface before the summary opens.
                        viewInterface.setRecordPosition(position);
                        intent.putExtra("openAsPopup", viewInterface.isOpenedAsPopup());
                        if (zcFragment != null) {
                            zcFragment.startActivityForResult(intent, 10);
                            break;
                        }
                        activity.startActivityForResult(intent, 10);
                    }
                }
                break;
            }
            case SHOW_NATIVE_SHARE_WIDGET: {
                if (urlAndLocalPathToStoreIt != null) {
                    urlAndLocalPathToStoreIt.clear();
                }
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, true)) {
                    if (!isBulkAction) {
                        String contentString = action.getContentString();
                        // A content string starting with "#openScreen" is opened as a URL instead
                        // of shared. The filled string is split on ":", and only the second and
                        // third pieces are used. The first "#" in the third piece becomes "?". For
                        // example, "#openScreen:x:y#k=1" gives the URL "x:y?k=1". Any further ":"
                        // pieces are dropped, and a string with fewer than two colons fails on
                        // parts[2].
                        if (contentString.startsWith("#openScreen")) {
                            String[] parts = changeContentString(activity, zcReport, currentRecord, contentString,
                                    zcFragment).split(":");
                            String target = parts[2];
                            // Only the first "#" is replaced, so any later "#" stays as it is.
                            String query = target.indexOf("#") != -1 ? target.replaceFirst("#", "?") : target;
                            String url = parts[1] + ":" + query;
                            try {
                                // Either exception is only logged, and the action then ends.
                                ZCBaseUtil.openUrl(url, (AppCompatActivity) activity, zcFragment,
                                        ZOHOCreator.getZohoUser(false), "", "", 21, null);
                                break;
                            } catch (ZCException e) {
                                Log.e("", e.toString());
                                break;
                            } catch (NetworkOnMainThreadException e) {
                                Log.e("", e.toString());
                                break;
                            }
                        }
                        String shareContent = changeContentString(activity, zcReport, currentRecord, contentString,
                                zcFragment);
                        // The share text is also queued as a file named after the record id with
                        // ".txt", under the photo download location.
                        MCDownloadFilesTemplateForSharing sharing = new MCDownloadFilesTemplateForSharing(null,
                                ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext())
                                + currentRecord.getRecordId() + ".txt", shareContent, null);
                        ZCViewUtil.urlAndLocalPathToStoreIt.add(sharing);
                        Intent sharingIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                        sharingIntent.setType("*/*");
                        sharingIntent.putExtra("android.intent.extra.TEXT", shareContent);
                        ArrayList<Uri> fileUris = new ArrayList<>();
                        for (int index = 0; index < ZCViewUtil.urlAndLocalPathToStoreIt.size(); index++) {
                            String localPathToStore = ZCViewUtil.urlAndLocalPathToStoreIt.get(index)
                                    .getLocalPathToStore();
                            String sdcardPath = Environment.getExternalStorageDirectory().toString();
                            // Each queued path is resolved against the external storage root.
                            fileUris.add(Uri.fromFile(new File(sdcardPath, localPathToStore)));
                        }
                        sharingIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            // The list dialog below is built in the same order as listOfApps, so
                            // the clicked index maps back to the right app.
                            List<ResolveInfo> listOfApps = packageManager.queryIntentActivities(sharingIntent, 128);
                            List<HashMap<String, Drawable>> appList = new ArrayList<>();
                            for (ResolveInfo resolveInfo : listOfApps) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                String label = resolveInfo.loadLabel(packageManager).toString();
                                Drawable icon = resolveInfo.loadIcon(packageManager);
                                HashMap<String, Drawable> map = new HashMap<>();
                                map.put(label, icon);
                                appList.add(map);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                            DialogInterface.OnClickListener appSelectedListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    ResolveInfo selectedApp = listOfApps.get(which);
                                    // Pinning the package sends the intent only to the chosen app.
                                    // The files are then downloaded on the serial executor before
                                    // sharing.
                                    sharingIntent.setPackage(selectedApp.activityInfo.packageName);
                                    MCFilesDownloadTask task = new MCFilesDownloadTask(activity,
                                            ZCViewUtil.urlAndLocalPathToStoreIt);
                                    task.setIntentForSharingAction(sharingIntent, 18,
                                            ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(activity,
                                            selectedApp.activityInfo.packageName));
                                    task.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR);
                                }
                            };
                            builder.setAdapter(new ShareActionAppListAdapter(activity, appList), appSelectedListener);
                            AlertDialog shareDialog = builder.create();
                            shareDialog.show();
                            ZCBaseUtil.customizeTextInAlertDialog(shareDialog, activity);
                            break;
                        } catch (ActivityNotFoundException e) {
                            ZCToast.makeText(activity,
                                    activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient),
                                    0).show();
                            break;
                        }
                    }
                    // Reached only for bulk actions, because every single-record path above ends
                    // with break.
                    callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                }
                break;
            }
            case DOWNLOAD_RECORD_AS_PDF: {
                // Without a network connection, an alert is shown instead.
                if (ZCBaseUtil.isNetworkAvailable(activity)) {
                    String downloadURL = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(),
                            zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport.isPrintTemplate(),
                            currentRecord.getRecordId(), ZCActionType.EXPORT);
                    // The file name comes from the report name, not the record. For example, a
                    // report named "Orders" gives "Orders.pdf".
                    String fileName = zcReport.getComponentName() + ".pdf";
                    AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                        @Override
                        public void onPermissionGranted() {
                            ZCViewUtil.downloadRecords(activity, zcFragment, downloadURL, fileName, null);
                        }

                        @Override
                        public void onPermissionRequestDenied() {}
                    };
                    if (AppPermissionsUtil.checkAppPermission(activity, zcFragment, 103, 211, true, false, null,
                            callback)) {
                        callback.onPermissionGranted();
                    }
                    break;
                }
                ZCBaseUtil.showAlertDialog(activity,
                        activity.getResources().getString(R.string.mapview_message_networkunavailable), "");
                break;
            }
            case EXPORT_WHOLE_REPORT:
                ExportRecords(null, activity, zcFragment);
                break;
            case SEND_AS_LINK:
                if (zcReport != null) {
                    // The link has the form domain/owner/app/#Report:component, for example
                    // ".../owner/app/#Report:All_Orders".
                    String reportLink = ZCBaseUtil.getCreatorServerDomainWithPrefix() + "/" + zcReport.getAppOwner()
                            + "/" + zcReport.getAppLinkName() + "/#Report:" + zcReport.getComponentLinkName();
                    ((ClipboardManager) activity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText(zcReport.getComponentName(), reportLink));
                    AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity,
                            activity.getResources().getString(R.string.ui_label_linkcopied), "");
                    // -3 is the dialog's only (neutral) button.
                    ZCBaseUtil.getAlertDialogButton(dialog, -3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case SEND_AS_MAIL:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The content is encoded into the mailto body.
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=" + Uri.encode(content) + "&to="));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEND_AS_MESSAGE:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("sms:"));
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body", content);
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms)
                                + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms)
                            + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SHARE_ON_WHATSAPP:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // Only WhatsApp can receive this intent. When it is missing,
                    // ActivityNotFoundException shows a toast.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.TEXT", content);
                    try {
                        if (zcFragment != null) {
                            zcFragment.startActivityForResult(Intent.createChooser(intent,
                                    activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        }
                        activity.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                        break;
                    } catch (ActivityNotFoundException e) {
                        ZCToast.makeText(activity,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), 0)
                                .show();
                        break;
                    }
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case OPEN_URL_IN_BROWSER: {
                String actionString = getActionString(actionFieldLinkNames, currentRecord);
                // Take the href value when the field holds an anchor tag
                if (actionString.contains("<a href")) {
                    // Group 1 is the href value, whether it is double-quoted, single-quoted or
                    // bare. The loop keeps the last match, and the quotes are then stripped. For
                    // example, href='abc' yields abc.
                    Matcher matcher = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))")
                            .matcher(actionString);
                    while (matcher.find()) {
                        actionString = matcher.group(1).replaceAll("'", "").replaceAll("\"", "");
                    }
                }
                String url = !actionString.startsWith("http://") && !actionString.startsWith("https://")
                        ? "http://" + Html.fromHtml(actionString) : actionString;
                activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)),
                        activity.getResources()
                        .getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                break;
            }
            case DOWNLOAD:
                // The download needs both a network connection and the overlay permission;
                // otherwise nothing happens.
                if (ZCBaseUtil.isNetworkAvailable(activity)
                        && AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, zcFragment, 1, 104, true)) {
                    if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                        ZOHOCreator.INSTANCE.getCurrentView().getTotalNoOfRecords();
                    }
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", "",
                            activity.getResources().getString(R.string.ui_label_download));
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current view is stored under "ZCVIEW" before the service starts.
                            // The range is passed as the strings "0" and "2000".
                            ZCBaseUtil.setUserObject("ZCVIEW", ZOHOCreator.INSTANCE.getCurrentView());
                            Intent serviceIntent = new Intent(activity, StoreRecordsInDBService.class);
                            serviceIntent.putExtra("ZC_APPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                            serviceIntent.putExtra("COMP_LINK_NAME",
                                    ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            serviceIntent.putExtra("APP_LINK_NAME",
                                    ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName());
                            serviceIntent.putExtra("APP_OWNER", ZOHOCreator.INSTANCE.getCurrentView().getAppOwner());
                            serviceIntent.putExtra("START", "0");
                            serviceIntent.putExtra("END", "2000");
                            activity.startService(serviceIntent);
                            if (lstView != null) {
                                lstView.vanishMenu(recordPosition + 1);
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
                break;
            case NOTIFY:
                ZCBaseUtil.setLoaderType(999);
                viewInterface.setStateAndStartAsyncTask(12, null);
                break;
            case CUSTOM_FUNCTION: {
                action.getCustomFunctionName();
                // The record's action string replaces the content string before any confirmation.
                // An empty confirmation message runs the function at once, and
                // getConfirmationMessage must not return null.
                action.setContentString(getActionString(actionFieldLinkNames, currentRecord));
                String confirmationMessage = action.getConfirmationMessage();
                if (!confirmationMessage.isEmpty()) {
                    AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            confirmationMessage, action.getPageActionDisplayName());
                    ZCBaseUtil.getAlertDialogButton(dialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ZCViewUtil.executeCustomFunctionInCustomScreen(activity, zcFragment, action);
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                executeCustomFunctionInCustomScreen(activity, zcFragment, action);
                break;
            }
            case SAVE_OFFLINE:
                // The callback is invoked directly here, with no permission check.
                new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                .saveComponentOfflineInNewOfflineFlow(activity,
                                ZOHOCreator.INSTANCE.getCurrentApplication(), zcReport);
                    }

                    @Override
                    public void onPermissionRequestDenied() {}
                }.onPermissionGranted();
                break;
            case REMOVE_OFFLINE: {
                AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                        activity.getResources()
                        .getString(R.string.downloadsoffline_message_removeofflineconfirmation),
                        activity.getResources().getString(R.string.ui_label_remove));
                ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event is logged before the offline copy is removed.
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15042);
                        ZCViewUtil.removeSavedZCView(activity, zcReport);
                        // The offline flag is cleared on both the current component and the report
                        // before the action is swapped.
                        if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
                            ZOHOCreator.INSTANCE.getCurrentComponent().setStoredInOffline(false);
                        }
                        zcReport.setStoredInOffline(false);
                        zcReport.changeAppSpecificZCAction(action);
                        alertDialog.dismiss();
                        AlertDialog okDialog = ZCBaseUtil.showAlertDialog(activity,
                                activity.getResources()
                                .getString(R.string.downloadsoffline_message_removeofflinesuccess), "");
                        ZCBaseUtil.getAlertDialogButton(okDialog, -3)
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View okView) {
                                okDialog.dismiss();
                            }
                        });
                    }
                });
                break;
            }
            case GO_ONLINE:
            case GO_OFFLINE:
                // GO_ONLINE and GO_OFFLINE share this handler, and the action tells it which way
                // to switch.
                viewInterface.toggleShowingOfflineAndOnlineView(zcReport, action);
                break;
            case BLUEPRINT_TRANSITION:
                showBlueprintTransitions(activity, zcFragment, zcReport, currentRecord, recordPosition - (groupPosition + 1));
                break;
            case APPROVE:
            case REJECT: {
                ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                param.recordPosition = recordPosition - (groupPosition + 1);
                param.recordId = currentRecord.getRecordId();
                ZCBaseUtil.setLoaderType(999);
                // State 3001 approves the record's pending approval and 3002 rejects it.
                viewInterface.setStateAndStartAsyncTask(type == ZCActionType.APPROVE ? 3001 : 3002, param);
                break;
            }
            // Other action types are ignored.
            default:
                break;
        }
    }

    /**
     * Static helpers shared by report screens for blueprint transitions, export, placeholder
     * substitution, record lookup and printing. All state here is static and shared across screens.
     */

    /**
     * Fetches the record's blueprint, its stage and the transitions out of it, and lists the
     * transitions under the stage; the one chosen runs (executeBlueprintTransition), once confirmed
     * when it asks for a confirmation.
     */
    private static void showBlueprintTransitions(final Activity activity, final ZCFragment fragment, final ZCReport zcReport, final ZCRecord record, final int recordPosition) {
        ZCTaskInvoker blueprintTaskInvoker = new ZCTaskInvoker() {
            ZCBlueprintInfo blueprintInfo;

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void doInBackground() throws ZCException {
                blueprintInfo = ZOHOCreatorNew.Companion.getBlueprintInfo(zcReport, record.getRecordId());
            }

            @Override
            public void onPostExecute() {
                final List<ZCBlueprintTransition> transitions = blueprintInfo.getTransitions();
                String[] transitionNames = new String[transitions.size()];
                for (int i = 0; i < transitions.size(); i++) {
                    transitionNames[i] = transitions.get(i).getDisplayName();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(blueprintInfo.getCurrentStage());
                builder.setItems(transitionNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        final ZCBlueprintTransition transition = transitions.get(which);
                        if (!transition.isConfirm()) {
                            executeBlueprintTransition(activity, fragment, zcReport, record, blueprintInfo, transition.getTransitionID(), recordPosition, -1);
                            return;
                        }
                        final AlertDialog confirmDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", transition.getConfirmMessage(),
                                transition.getPositiveButton(), transition.getNegativeButton());
                        ZCBaseUtil.getAlertDialogButton(confirmDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                executeBlueprintTransition(activity, fragment, zcReport, record, blueprintInfo, transition.getTransitionID(), recordPosition, -1);
                                confirmDialog.dismiss();
                            }
                        });
                    }
                });
                builder.show();
            }

            @Override
            public int getProgressBarId() {
                return 0;
            }

            @Override
            public int getReloadPageId() {
                return 0;
            }

            @Override
            public boolean getShowCrouton() {
                return false;
            }

            @Override
            public void setShowCrouton(boolean showCrouton) {
            }
        };
        ZCAsyncTask blueprintTask = new ZCAsyncTask<>(blueprintTaskInvoker);
        blueprintTask.setShowAlertDialogForErrorOccurredCase(true);
        ZCBaseUtil.setLoaderType(999);
        blueprintTask.execute();
    }

    public static void executeBlueprintTransition(Activity activity, ZCFragment fragment, ZCReport currentView, ZCRecord record, ZCBlueprintInfo currentBlueprint, String transitionId, int requestCode,
                                                  int customSwipeViewCount){
        // The fragment wins over the activity. One of them must implement ZCViewInterface, because
        // the calls at the end dereference it.
        ZCViewInterface viewInterface = null;
        if(fragment instanceof ZCViewInterface){
            viewInterface = (ZCViewInterface) fragment;
        }else if(activity instanceof ZCViewInterface){
            viewInterface = (ZCViewInterface) activity;
        }

        activity.setResult(Activity.RESULT_OK);

        ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam = new ZCViewInterface.ViewInterfaceMethodParam();
        // The request code is offset by the custom swipe views plus one. For example requestCode 5
        // with 2 custom swipe views gives record position 2.
        viewInterfaceMethodParam.recordPosition = requestCode - (customSwipeViewCount + 1);
        if(record != null){
            viewInterfaceMethodParam.recordId = record.getRecordId();
        }else{
            // "-1" is passed as the record id when there is no record.
            viewInterfaceMethodParam.recordId = "-1";
        }
        viewInterfaceMethodParam.transitionId = transitionId;
        viewInterfaceMethodParam.blueprintId = currentBlueprint.getBlueprintID();
        ZCBaseUtil.setLoaderType(999);
        viewInterface.setRecordPosition(viewInterfaceMethodParam.recordPosition);
        viewInterface.setStateAndStartAsyncTask(2999, viewInterfaceMethodParam);
    }
    public static void ExportRecords(final List<String> recordIds, final Activity activity, final ZCFragment zcFragment){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View listContainer;
        if(!isNativeAlertDialog){
            LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            listContainer = inflater2.inflate(R.layout.layout_dialog_with_listview_two_buttons, null);
            builder.setView(listContainer);
        }else{
            LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            listContainer = inflater2.inflate(R.layout.alert_dialog_listview, null);
            builder.setView(listContainer);
            // The null listeners only make the native buttons appear. The real listeners are set
            // on the button views further down, so tapping Export with nothing checked does not
            // close the dialog.
            builder.setPositiveButton(activity.getString(R.string.ui_label_export), null);
            builder.setNegativeButton(activity.getString(R.string.ui_label_cancel), null);
        }
        final ListView listView = (ListView) listContainer.findViewById(R.id.alertDialogListview);
        List<String> exportTypes = new ArrayList<String>();
        exportTypes.add("pdf");
        exportTypes.add("xls");
        exportTypes.add("csv");
        final AlertDialogListAdapter adapter = new AlertDialogListAdapter(activity , exportTypes);
        listView.setAdapter(adapter);
        // The dialog is shown before its buttons are looked up, because a native AlertDialog
        // creates its buttons only on show.
        final AlertDialog dialog = builder.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleChecked(position);
            }
        });
        final View negativeButton;
        if (!isNativeAlertDialog) {
            negativeButton = listContainer.findViewById(R.id.containernegativebtnDialogMessage);
        }else{
            negativeButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                ((Button)negativeButton).setTextColor(ZCBaseUtil.getThemeColor(activity));
            }
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final View positiveButton;
        if(!isNativeAlertDialog){
            positiveButton = listContainer.findViewById(R.id.containerpositivebtnDialogMessage);
        }else{
            positiveButton= ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                ((Button)positiveButton).setTextColor(ZCBaseUtil.getThemeColor(activity));
            }

        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, activity);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no export type checked, the tap does nothing and the dialog stays open.
                if(adapter.getCheckedItem() != null){
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(15034);
                    if(ZCBaseUtil.isNetworkAvailable(activity)){
                        String exportURL = ZOHOCreatorReportUtil.INSTANCE.getReportExportURL(ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), adapter.getCheckedItem(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), 0, 1, ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), recordIds, null);
                        // The file name is the component name plus the chosen type, e.g.
                        // "Orders.csv". The export URL and name come from the current view, not
                        // from a report argument.
                        ZCViewUtil.downloadRecords(activity, zcFragment, exportURL, ZOHOCreator.INSTANCE.getCurrentView().getComponentName() + "." + adapter.getCheckedItem(), recordIds);
                    }else{
                        ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.mapview_message_networkunavailable), "");
                    }
                    // The dialog closes whether or not the network was available. When it was not,
                    // the separate alert explains why.
                    dialog.dismiss();
                }
            }
        });


    }
    /**
     * The download waits for an access token, fetched asynchronously, and then runs the private
     * overload below.
     */
    public static void downloadRecords(final Activity activity, final Fragment fragment, final String urlString, final String fileName, final List<String> records) {
        AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
            @Override
            public void onTokenFetchStart() {
            }

            @Override
            public void onTokenFetchCompleted(String token) {
                // Do the actual download job either with or without OAuth
                ZCViewUtil.downloadRecords(activity, fragment, urlString, fileName, records, token);
            }
        });
    }

    private static void downloadRecords(Activity activity, Fragment fragment, String urlString, String fileName, List<String> records, String accessToken){

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlString));

        String validFileName = fileName;

        // Without a token the request goes out with no Authorization header. The token is used as
        // the whole header value.
        if(accessToken != null) {
            request.addRequestHeader("Authorization", accessToken);
        }

        DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        request.setTitle(validFileName);
        request.setDescription(activity.getResources().getString(R.string.ui_label_appname));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file is saved under the given name in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, validFileName);

        request.allowScanningByMediaScanner();
        mgr.enqueue(request);
        // The bulk action screen is reset only when the fragment implements ZCViewInterface.
        if(fragment instanceof ZCViewInterface){
            ZCBaseUtil.setLoaderType(998);
            ((ZCViewInterface) fragment).changeBulkActionScreenToNormalScreen();
        }

    }

    private static void callRecordsActivity(SwipeMenuListView listView, ZCReport component, ZCAction action, Activity activity, ZCFragment fragment, int requestCode, ZCAction showaction, ZCViewInterface viewInterface){
        List<ZCRecord> records = new ArrayList<ZCRecord>();
        if(component != null) {
            records = getRecords(component);
        }

        // With no records, a dialog that cannot be cancelled appears. It closes only through its
        // neutral button, and bulk action mode is not entered.
        if(records.size() == 0) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, getMessage(activity, component, R.string.commonerror_norecords), "");
            dialog.setCancelable(false);
            ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{
            // Non-custom actions pass -1 and an empty workflow link name. For custom actions both
            // values come from showaction, not from action.
            long customActionID = -1;
            String workflowLinkName = "";
            if(action.getType() == ZCActionType.CUSTOM_ACTION){
                customActionID = showaction.getCustomActionId();
                workflowLinkName = showaction.getWorkflowLinkName();
            }

            String buttonLabelLinkName = "";
            // A button label link name is passed only when the action has exactly one field.
            if(action.getActionFieldLinkNames().size() == 1){
                buttonLabelLinkName = action.getActionFieldLinkNames().get(0);
            }

            viewInterface.setBulkActionMode(true,action,customActionID,buttonLabelLinkName,workflowLinkName);
        }
    }

    /**
     * Joins, with commas, the values of the record fields whose names are in actionFieldName. URL
     * fields use the URL value and other fields use the display value with HTML removed. A null
     * record yields the field names themselves, e.g. ["a","b"] gives "a,b".
     */
    private static String getActionString(List<String> actionFieldName, ZCRecord record){
        StringBuilder builder = new StringBuilder();
        if(record != null) {
            List<ZCRecordValue> values = record.getValues();
            for (int i = 0; i < actionFieldName.size(); i++) {
                String fieldName = actionFieldName.get(i);
                for (int j = 0; j < values.size(); j++) {
                    ZCRecordValue recordValue = values.get(j);
                    if (recordValue.getField().getFieldName().equals(fieldName)) {
                        if(!builder.toString().isEmpty()){
                            builder.append(",");
                        }
                        if(ZCFieldType.URL.equals(recordValue.getField().getType())) {
                            builder.append(recordValue.getUrlValue());
                        }else{

                            builder.append( Html.fromHtml(recordValue.getDisplayValue()));
                        }
                    }
                }
            }
        }else{
            builder.append(TextUtils.join(",", actionFieldName));
        }
        return builder.toString();
    }
    /**
     * Only the phone and email MIME types get a data and type column. Any other type yields a row
     * holding just the MIME type.
     */
    private static ContentValues addDataToContacts(String mimeType,int type, String data)
    {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
        {
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, data);
            row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        }
        else if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
        {
            row.put(ContactsContract.CommonDataKinds.Email.DATA, data);
            row.put(ContactsContract.CommonDataKinds.Email.TYPE, type);
        }
        return row;
    }
    /**
     * Fills "${...}" placeholders in the content from the record. Besides returning the text, it
     * appends media files found by ".allFields" to urlAndLocalPathToStoreIt.
     */
    public static String changeContentString(Activity activity, ZCReport currentView, ZCRecord currentRecord, String content, ZCFragment fragment){

        List<String> filesLocation = new ArrayList<String>();
        if(content != null && !content.isEmpty() && currentRecord != null) {
            int index = 0;
            String toReturn = content;
            String remainingString = toReturn;
            // Each pass finds the next "${", cuts up to the first '}' after it and substitutes
            // that placeholder; an unterminated "${" ends the scan. For example "Hi ${Name}!"
            // gives testString "${Name}" and stringToReplace "Name".
            while ((index = remainingString.indexOf("${")) != -1) {
                String placeholderString = remainingString.substring(index);
                int lastindex = placeholderString.indexOf('}');
                if (lastindex != -1) {
                    String testString = placeholderString.substring(placeholderString.indexOf("${"), placeholderString.indexOf("}") + 1);
                    String stringToReplace = testString.substring(testString.indexOf("${") + 2, testString.indexOf("}"));
                    StringBuilder replaceString = new StringBuilder();
                    // Any name containing ".allFields" expands to every field of the record. Text
                    // fields are written as "Label - value" lines. Subforms are written as their
                    // entry list, and media fields are queued for sharing instead of written.
                    if (stringToReplace.contains(".allFields")) {
                        List<ZCRecordValue> values = currentRecord.getValues();
                        for (int i = 0; i < values.size(); i++) {
                            ZCRecordValue value = values.get(i);
                            ZCFieldType fieldType = value.getField().getType();
                            if (fieldType.equals(ZCFieldType.SUB_FORM)) {
                                LinkedHashMap<String, String> subFormMap = value.getSubformEntriesKeyValueList();
                                List<String> subFormValues = new ArrayList<String>(subFormMap.values());
                                replaceString.append(subFormValues.toString());
                            } else if (ZCFieldType.isPhotoField(fieldType) || fieldType.equals(ZCFieldType.UNKNOWN)||fieldType.equals(ZCFieldType.SIGNATURE) || fieldType.equals(ZCFieldType.RICH_TEXT) || fieldType.equals(ZCFieldType.FORMULA) || fieldType.equals(ZCFieldType.AUDIO) || fieldType.equals(ZCFieldType.VIDEO) || ZCFieldType.isUnSupportedField(fieldType)) {
                                // Media fields are queued for sharing instead of being written as text
                                if (fieldType.equals(ZCFieldType.IMAGE)||fieldType.equals(ZCFieldType.SIGNATURE)) {
                                    String linkValue = value.getDisplayValue();
                                    String[] splitString = linkValue.split("/");
                                    // The file name is the last '/' segment of the display value,
                                    // e.g. "/a/b/photo.jpg" gives "photo.jpg".
                                    String fileName = splitString[splitString.length - 1];
                                    File fileToCheck = new File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName);

                                    if (!filesLocation.contains(fileName)) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            filesLocation.add(ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName);
                                        }
                                    }
                                    if (!fileToCheck.exists()) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            String photoURL = value.getDisplayValue();
                                            Bitmap bitmap = null;
                                            if(fragment instanceof ZCViewInterface){
                                                bitmap = ((ZCViewInterface) fragment).getBitmapFromMemCache(photoURL);
                                            }
                                            if (bitmap == null) {
                                                String appOwner = currentView.getAppOwner();
                                                String appLinkName = currentView.getAppLinkName();
                                                String linkName = currentView.getComponentLinkName();
                                                String pagePhotoDownloadUrl = ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, linkName, true, value.getField().getFieldName(), null, null);
                                                MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(pagePhotoDownloadUrl, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, null);
                                                // urlAndLocalPathToStoreIt must already exist before
                                                // this method runs, since entries are only appended
                                                // to it. Entries carry a URL when the file still has
                                                // to be downloaded.
                                                urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                            }
                                            // A bitmap found in the fragment's memory cache is
                                            // queued with the bitmap and no URL, so no download is
                                            // needed.
                                            if (bitmap != null) {
                                                MCDownloadFilesTemplateForSharing localPath = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, bitmap);
                                                urlAndLocalPathToStoreIt.add(localPath);
                                            }
                                        }
                                    } else if (fileToCheck.exists()) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, null);
                                            urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                        }
                                    }
                                }else if(fieldType.equals(ZCFieldType.AUDIO) || fieldType.equals(ZCFieldType.FILE_UPLOAD)||fieldType.equals(ZCFieldType.VIDEO)){
                                        Map<String,String> zohoCookies = new HashMap<String, String>();
                                        String linkValue = value.getDisplayValue();
                                        String[] splitString = linkValue.split("/");
                                        String fileName = splitString[splitString.length - 1];
                                        String appOwner = currentView.getAppOwner();
                                        String appLinkName = currentView.getAppLinkName();
                                        String linkName = currentView.getComponentLinkName();

                                        String pagePhotoDownloadUrl = ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, linkName, false, value.getField().getFieldName(), null, null);
                                        if (fileName != null && !fileName.equals("") && !fileName.isEmpty()) {
                                            String localPath = null;
                                            if(fieldType.equals(ZCFieldType.AUDIO)){
                                                filesLocation.add(ZCBaseUtil.getAudioFileDownloadLocation(activity) + fileName);
                                                 localPath = ZCBaseUtil.getAudioFileDownloadLocation(activity) + fileName;
                                            }else if(fieldType.equals(ZCFieldType.VIDEO)) {
                                                filesLocation.add(ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName);
                                                localPath = ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName;
                                            }else if(fieldType.equals(ZCFieldType.FILE_UPLOAD)){
                                                // File-upload values share the video download
                                                // location.
                                                filesLocation.add(ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName);
                                                localPath = ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName;
                                            }
                                            if(localPath !=  null){
                                                if (!(new File(localPath).exists())) {
                                                    MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(pagePhotoDownloadUrl, localPath, null,null);
                                                    urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                                }else{
                                                    MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(null, localPath, null,null);
                                                    urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                                }
                                            }

                                        }
                                    }

                            } else {
                                replaceString.append(Html.fromHtml(value.getField().getDisplayName()) + " - " + Html.fromHtml(value.getDisplayValue()) + "\n");
                            }
                        }
                    } else if (stringToReplace.equals("zoho.loginuser")) {
                        // A ZCException leaves the placeholder unchanged. Calling this on the main
                        // thread can raise NetworkOnMainThreadException, which is logged and also
                        // leaves the placeholder as it was.
                        try {
                            replaceString.append(ZOHOCreator.getZohoUser(false).getDisplayName());
                        } catch (ZCException e) {
                        } catch (NetworkOnMainThreadException networkOnMainThreadException) {
                            Log.e("", networkOnMainThreadException.toString());
                        }
                    } else if (stringToReplace.equals("zoho.adminuser")) {
                        replaceString.append(currentView.getAppOwner());
                    } else {
                        // Only the first field whose name matches exactly is used. With no match
                        // the placeholder stays.
                        List<ZCRecordValue> values = currentRecord.getValues();
                        for (int z = 0; z < values.size(); z++) {
                            ZCRecordValue value = values.get(z);
                            if (stringToReplace.equals(value.getField().getFieldName())) {
                                replaceString.append(Html.fromHtml(value.getDisplayValue()));
                                break;
                            }
                        }
                    }
                    if (replaceString.length() > 0) {
                        // String.replace swaps every occurrence of the placeholder at once. An
                        // empty replacement leaves the placeholder text in the output unchanged.
                        toReturn = toReturn.replace(testString, replaceString.toString());
                    }
                    // Advancing by index + 1 only skips the '$', so the next search starts inside
                    // the placeholder just handled and moves on to the next "${". Placeholders
                    // within the substituted text are never scanned, because the scan runs on the
                    // original content.
                    remainingString = remainingString.substring(index + 1);
                    continue;
                }
                break;
            }

            return toReturn;

        }else{
            // With empty or null content, the text is built from the record's fields instead. With
            // no record, the content is returned as given, which may be null.
            if(currentRecord != null) {
                List<ZCRecordValue> values = currentRecord.getValues();
                StringBuilder contentString = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    ZCRecordValue value = values.get(i);
                    ZCFieldType fieldType = value.getField().getType();
                    if (fieldType.equals(ZCFieldType.SUB_FORM)) {
                        contentString.append(Html.fromHtml(value.toString()));
                    } else if (ZCFieldType.isChoiceField(fieldType) || ZCFieldType.isPhotoField(fieldType) || fieldType.equals(ZCFieldType.UNKNOWN) || fieldType.equals(ZCFieldType.SIGNATURE) ||fieldType.equals(ZCFieldType.RICH_TEXT) || fieldType.equals(ZCFieldType.FORMULA) || ZCFieldType.isUnSupportedField(fieldType)) {
                        // these field types are left out of the content
                    } else {
                        contentString.append(Html.fromHtml(value.getField().getDisplayName()) + " - " + Html.fromHtml(value.getDisplayValue()) + "\n");
                    }
                }
                content = contentString.toString();
            }
        }
        return content;
    }
    /**
     * Never returns a new list for a null component; in that case it returns an empty list.
     */
    public static List<ZCRecord> getRecords(ZCReport component){
        List<ZCRecord> toreturn = new ArrayList<ZCRecord>();
        // Reports of type 2 get their records from the CalendarReportInterface helper.
        if(component != null && component.getReportType() == 2){
            CalendarReportInterface calendarReportInterface = ZCReportUIDelegate.getHelper(CalendarReportInterface.class);
            toreturn = calendarReportInterface.getRecords(component);
        }else if(component != null && ZCComponentType.MAP.equals(component.getType())){
            // Map reports may be limited to the records at the report's current coordinates.
            if(component.isGetRecInSpecificLocOFMap()){
                toreturn = getRecordsForMapView(component);
            }else {
                toreturn = component.getRecords();
            }
        }else if(component != null && ZCComponentType.KANBAN.equals(component.getType())){
            // For Kanban reports, only the current column's records are used. With no current
            // column the result is an empty list.
            if(component.getCurrentKanbanColumn() != null){
                return component.getCurrentKanbanColumn().getRecords();
            }
        }else if(component != null){
            return component.getRecords();
        }
        return toreturn;
    }
    public static List<ZCRecord> getRecordsForMapView(ZCReport component){
        List<ZCRecord> tempRecords = new ArrayList<>();
        List<ZCRecord> mapRecords = component.getRecords();
        for(int i=0;i<mapRecords.size();i++){
            ZCRecord zcRecord = mapRecords.get(i);
            // Coordinates must match exactly; there is no tolerance.
            if(zcRecord.getLatitude() == component.getLatitude() && zcRecord.getLongitude().doubleValue() == component.getLongitude()){
                tempRecords.add(zcRecord);
            }
        }
        return tempRecords;
    }

    /**
     * PrintManager exists only from API 19, so callers must be on that level or higher.
     */
    @SuppressLint("NewApi")
    public static void printImage(List<TableLayout> recordSummaryTableLayoutList, ZCBaseActivity activity){
        PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext()
                .getSystemService(Context.PRINT_SERVICE);
        final String jobName = activity.getString(R.string.ui_label_appname)+ "\n";
        final PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Print jobs always use A4 paper.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print(jobName, new ZCPrintDocumentAdapter(activity, recordSummaryTableLayoutList ), builder.build());
    }

    public static List<TableLayout> getRecordSummaryTableLayoutList() {
        return recordSummaryTableLayoutList;
    }

    public static void addRecordSummaryTable(TableLayout recordsummaryTable) {
        // Nothing in this class assigns this list, so it must exist before tables are added.
        ZCViewUtil.recordSummaryTableLayoutList.add(recordsummaryTable);
    }

    public static void updateNotification(TextView tv, ZCReport zcReport){
        List<ZCColumn> columnsList = zcReport.getColumns();

        ZCActionType actionType = (ZCActionType) tv.getTag();
        if(actionType==ZCActionType.SEARCH){
            int count = 0;
            for(int i=0;i<columnsList.size();i++){
                if(columnsList.get(i).getCondition()!=null){
                    count++;
                }
            }
            if(count>0){
                tv.setVisibility(View.VISIBLE);
                tv.setText(""+count);
            }else{
                tv.setVisibility(View.GONE);
            }
        }
        if(actionType==ZCActionType.FILTER){
            if(zcReport.getFilters()!=null&&zcReport.getFilters().size()>0){
                List<ZCFilter> filterList = zcReport.getFilters();
                int count = 0;
                for(int i=0;i<filterList.size();i++){
                    ZCFilter filter = filterList.get(i);
                    List<ZCFilterValue> filterValueList = filter.getValues();
                    for(int j=0;j<filterValueList.size();j++){
                        if(filterValueList.get(j).isSelected()){
                            count++;
                        }
                    }
                }
                if(count>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+count);
                }else{
                    tv.setVisibility(View.GONE);
                }
            }
        }

        if(actionType==ZCActionType.GROUP_BY){
            if(zcReport.getGroups()!=null&&zcReport!=null&&zcReport.getGroupByColumns()!=null){
                List groupList = zcReport.getGroupByColumns();
                if(groupList.size()>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+groupList.size());
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        if(actionType==ZCActionType.SORT){
            if (zcReport!=null && zcReport.getSortByColumns()!=null){
                List sortByColumnList = zcReport.getSortByColumns();
                if(sortByColumnList.size()>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+sortByColumnList.size());
                }else{
                    tv.setVisibility(View.GONE);
                }
            }
        }

    }

    public static String getFileTypeIconSummaryNew(String extension, Context context){
        if(extension!=null){
            if(extension.equalsIgnoreCase("xls")){
                return context.getString(R.string.icon_summary_file_xlsx);
            }else if(extension.equalsIgnoreCase("pdf")){
                return context.getString(R.string.icon_summary_file_pdf);
            }else if(extension.equalsIgnoreCase("docx")||extension.equalsIgnoreCase("doc")||extension.equalsIgnoreCase("txt")){
                return context.getString(R.string.icon_summary_file_docx);
            }else if(extension.equalsIgnoreCase("pptx")||extension.equalsIgnoreCase("ppt")){
                return context.getString(R.string.icon_summary_file_pptx);
            }else if(extension.equalsIgnoreCase("zip")){
                return context.getString(R.string.icon_summary_file_zip);
            }else if(extension.equalsIgnoreCase("mp3")){
                return context.getString(R.string.icon_summary_file_mp3);
            }else if((extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("flv")||extension.equalsIgnoreCase("mkv"))){
                return context.getString(R.string.icon_summary_file_video);
            }
        }
        return context.getString(R.string.icon_summary_file_unknown);
    }

    public static List<String> getRecordIdsForAction(ZCReport zcReport,int position){
        List<ZCRecord> zcRecordList = new ArrayList<ZCRecord>();
        if(zcReport!=null){
            zcRecordList = ZCViewUtil.getRecords(zcReport);
        }
        ZCRecord recClicked = zcRecordList.get(position);
        List<String> stringList = new ArrayList<String>();
        stringList.add(recClicked.getRecordId());
        return stringList;
    }

    public static void setRecordValuesForViews(View parentView, ZCRecord zcRecord, Context context, ZCFragment zcFragment, DetailViewFragment detailFrag, boolean getOnlyTextviews) {
        setRecordValuesForViews(parentView, zcRecord, context, zcFragment, detailFrag, null, null, getOnlyTextviews, false, false, null);
    }

    public static void setRecordValuesForViews(View parentView, ZCRecord zcRecord, final Context context, final ZCFragment zcFragment,
                                               DetailViewFragment detailFrag, final ZCDatablock zcDatablock, final ZCReport zcReport, boolean getOnlyTextviews, boolean callFromOnFailedResponse, boolean isTextSelectable, ZCReport mcReport) {
        String fieldNamesList = "";
        if (parentView instanceof ViewGroup && parentView.getTag(R.id.field_names_list_tag) != null) {
            fieldNamesList = (String) parentView.getTag(R.id.field_names_list_tag);
            List<String> fieldNamesListArray = new ArrayList<>(Arrays.asList(fieldNamesList.split("--zmlparser--")));
            HashMap<String, View> viewHolderHashMap = null;
            if (parentView.getTag(R.id.view_holder_map_tag) == null) {
                viewHolderHashMap = new HashMap<>();
                for (int i = 0; i < fieldNamesListArray.size(); i++) {
                    String fName = fieldNamesListArray.get(i);
                    View view = parentView.findViewWithTag(fName);
                    viewHolderHashMap.put(fName, view);
                }
                parentView.setTag(R.id.view_holder_map_tag, viewHolderHashMap);
            }
            viewHolderHashMap = (HashMap<String, View>) parentView.getTag(R.id.view_holder_map_tag);

            for (int i = 0; i < fieldNamesListArray.size(); i++) {

                String fieldName = fieldNamesListArray.get(i);

                if (fieldName == null) {
                    continue;
                }
                View eachView = viewHolderHashMap.get(fieldName);
                if (eachView == null)
                    continue;
                String fieldNameTag = (String) eachView.getTag(R.id.field_names_tag);
                // Image-capable views bound to a ${field} reference are filled with images, the rest with text
                if (!(eachView instanceof ImageView ||
                                eachView instanceof ZMLElementLayout ||
                                eachView instanceof FrameLayout ||
                                eachView instanceof LinearLayout) || !fieldNameTag.startsWith("${")) {

                    if (getOnlyTextviews)
                        continue;
                    if (isTextSelectable && eachView instanceof TextView) {
                        ((TextView) eachView).setTextIsSelectable(true);
                    }

                    SpannableStringBuilder textToSet = getValueToSetFromRecordValue(mcReport,fieldNameTag,zcRecord,context,eachView,isTextSelectable,zcFragment);
                    if (eachView instanceof TextView) {
                        if (textToSet == null) {
                            textToSet = new SpannableStringBuilder("");
                        }
                        ((TextView) eachView).setText(textToSet);
                        ((TextView) eachView).setLinkTextColor(ZCViewUtil.getLinkColor(context));
                    } else if (eachView instanceof CustomLinearLayout && (eachView.getTag(R.id.fileview_tag) !=null || eachView.getTag(R.id.audioview_tag) !=null || eachView.getTag(R.id.videoview_tag) !=null) && fieldNameTag.startsWith("${")) {

                        CustomLinearLayout customLinearLayout = (CustomLinearLayout) eachView;
                        if (customLinearLayout.getChildCount() == 0 && textToSet != null && !textToSet.toString().isEmpty()) {
                            ZCRecordValue recordValue=getRecordValueFromFieldName(fieldNameTag,zcRecord);
                            View textView=getViewForMediaField(ZCBaseUtil.activity,zcFragment,detailFrag,recordValue,null,zcRecord.getRecordId());
                            customLinearLayout.addView(textView);

                        }

                    }

                } else {
                    String fieldValueName = fieldNameTag.substring(fieldNameTag.indexOf("${") + 2, fieldNameTag.indexOf("}"));
                    ZCRecordValue fieldValue = zcRecord.getRecordValueMap().get(fieldValueName);
                    if (fieldValue == null) {
                        List<ZCRecordValue> recValueList = zcRecord.getValues();
                        for (int j = 0; j < recValueList.size(); j++) {
                            if (recValueList.get(j).getField().getFieldName().equals(fieldValueName)) {
                                fieldValue = recValueList.get(j);
                                break;
                            }
                        }
                    }
                    if(isTextSelectable && parentView instanceof TableLayout && fieldValue != null && fieldValue.getField() != null) {
                        ZCFieldType fieldType = fieldValue.getField().getType();
                        if(ZCFieldType.IMAGE.equals(fieldType)
                                || ZCFieldType.SIGNATURE.equals(fieldType)
                                || ZCFieldType.FILE_UPLOAD.equals(fieldType)
                                || ZCFieldType.AUDIO.equals(fieldType)
                                || ZCFieldType.VIDEO.equals(fieldType)) {
                            setRecordValuesForMediaField(context, eachView, zcReport, zcDatablock, zcRecord, fieldValue, zcFragment, detailFrag, null);
                            continue;
                        }
                        if(ZCFieldType.SUB_FORM.equals(fieldType)||ZCFieldType.RICH_TEXT.equals(fieldType) || ZCFieldType.FORMULA.equals(fieldType)){
                            setRecordValuesForSubform(context,zcFragment,eachView,mcReport,zcDatablock,zcRecord,fieldValue,zcReport);
                            continue;
                        }
                    }

                    String actualImageUrl = "";
                    if (fieldValue != null) {
                        actualImageUrl = fieldValue.getDisplayValue();
                    }
                    Bitmap bmp;
                    if (zcFragment instanceof ZCViewInterface) {
                        bmp = ((ZCViewInterface) zcFragment).getBitmapFromMemCache(actualImageUrl);
                    } else {
                        bmp = null;
                    }

                    ImageView viewToSetImageIn = null;
                    if (eachView instanceof FrameLayout) {
                        viewToSetImageIn = (ImageView) ((FrameLayout) eachView).getChildAt(0);
                    } else if (eachView instanceof ImageView) {
                        viewToSetImageIn = (ImageView) eachView;
                    }

                    if (bmp != null) {
                        if (viewToSetImageIn != null) {

                            viewToSetImageIn.setImageBitmap(bmp);
                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                eachView.setBackground(new BitmapDrawable(context.getResources(), bmp));
                            } else {
                                eachView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
                            }
                        }

                    } else if (!(eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout
                    ) && viewToSetImageIn == null || actualImageUrl == null || actualImageUrl.length() <= 0 || fieldValue == null || fieldValue.getDisplayValue() == null) {
                        if (viewToSetImageIn != null) {
                            viewToSetImageIn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_imageplaceholder));
                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {

                            ZCBaseUtil.setBackgroundDrawable(eachView, context.getResources().getDrawable(R.drawable.ic_imageplaceholder));
                        }
                    } else {
                        if (viewToSetImageIn != null) {
                            viewToSetImageIn.setTag(R.id.imgview_customlayout_tag, "customlayout");
                        } else if (eachView instanceof LinearLayout) {
                            eachView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                        }
                        if (viewToSetImageIn != null && viewToSetImageIn.getTag(R.id.customscreen_view_tag) != null) {
                            try {
                                actualImageUrl = URLDecoder.decode(actualImageUrl, "UTF-8");
                                if(actualImageUrl.contains("${authtoken}")){
                                    actualImageUrl = actualImageUrl.replace("${authtoken}",ZOHOCreator.getZohoUser(true).getAuthToken());
                                }
                            } catch (UnsupportedEncodingException e) {
                                Log.e("", e.toString());
                            } catch (ZCException e) {
                                Log.e("", e.toString());
                            }
                            Picasso.get().load(actualImageUrl).into(viewToSetImageIn);
                        } else {

                            ZCBaseUtil.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder = null;
                            if (zcDatablock != null && zcReport != null) {
                                if (zcDatablock.getBlockType() == 2) {

                                    mcImageDownloaderTaskHolder = new ZCBaseUtil.MCImageDownloaderTaskHolder();

                                    mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock = zcDatablock.getViewID();
                                    mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock = zcReport.getBaseFormLinkName() + "." + fieldValue.getField().getFieldName();
                                    mcImageDownloaderTaskHolder.baseRecordId = zcReport.getBaseRecordIdForRelatedDataBlockCase();

                                }
                            }

                            if (callFromOnFailedResponse) {
                                if (viewToSetImageIn != null) {
                                    eachView = viewToSetImageIn;
                                }
                                if (cancelPotentialWork(actualImageUrl, eachView)) {
                                    MCImageDownloaderTask imageDownloaderTask = new MCImageDownloaderTask(null, context, zcFragment, detailFrag);
                                    Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                                    MCRecordListAdapter.AsyncDrawable asyncDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), defaultBitmap, imageDownloaderTask);
                                    boolean isImageView = eachView instanceof ImageView;
                                    if (isImageView) {
                                        ((ImageView) eachView).setImageDrawable(asyncDrawable);
                                    } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                                            eachView.setBackground(asyncDrawable);
                                        } else {
                                            eachView.setBackgroundDrawable(asyncDrawable);
                                        }
                                    }
                                    imageDownloaderTask.setImageType(1);
                                    imageDownloaderTask.setRecordValue(fieldValue, zcRecord.getRecordId());
                                    imageDownloaderTask.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolder);
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = imageDownloaderTask.execute(true, actualImageUrl).get();
                                    } catch (InterruptedException e) {
                                        Log.e("", e.toString());
                                    } catch (ExecutionException e) {
                                        Log.e("", e.toString());
                                    }
                                    if (bitmap != null && eachView != null) {
                                        if (isImageView) {
                                            viewToSetImageIn.setImageBitmap(bitmap);
                                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                                eachView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                            } else {
                                                eachView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                                            }
                                        }
                                    }
                                }
                            } else {
                                String zmlSpriteRef = null;
                                if (zcDatablock != null) {
                                    zmlSpriteRef = zcDatablock.getIdentifier();
                                }
                                if (viewToSetImageIn != null) {
                                    loadBitmapFromSpriteIfAvailable(null, context, zcFragment, detailFrag, actualImageUrl, viewToSetImageIn, zcRecord.getRecordId(), fieldValue, null, null, null, mcImageDownloaderTaskHolder, zmlSpriteRef, 0);
                                } else {
                                    loadBitmapFromSpriteIfAvailable(null, context, zcFragment, detailFrag, actualImageUrl, eachView, zcRecord.getRecordId(), fieldValue, null, null, null, mcImageDownloaderTaskHolder, zmlSpriteRef, 0);
                                }
                            }
                        }

                    }

                }
            }
        }
    }

    private static ZCRecordValue getRecordValueFromFieldName(String textToSet,ZCRecord zcRecord){
        String fieldName = textToSet.substring(textToSet.indexOf("${") + 2, textToSet.indexOf("}"));
        List<ZCRecordValue> fieldList = zcRecord.getValues();
        for(int i=0;i<fieldList.size();i++){
            ZCRecordValue recordValue = fieldList.get(i);
            String field=recordValue.getField().getFieldName();
            if(fieldName.equals(field)){
                return recordValue;
            }
        }
        return null;
    }

    // Replaces each ${field} in the template with the formatted record value; the text before a
    // placeholder is kept only once a non-empty value has been written and the current value is non-empty.
    private static SpannableStringBuilder getValueToSetFromRecordValue(ZCReport zcReport,String textToSet,ZCRecord zcRecord,Context context,View textView,boolean isTextSelectable,ZCFragment zcFragment){

        String funcString = textToSet;
        SpannableStringBuilder substitutedString = new SpannableStringBuilder("");
        if(funcString == null || funcString.isEmpty() || zcRecord == null){
            return substitutedString;
        }
        int index = 0;
        boolean substititionmade = false;
        while(true){
            index = funcString.indexOf("${");
            if(index == -1){
                break;
            }
            String placeholderString = funcString.substring(index);
            int endIndex = placeholderString.indexOf('}');
            if(endIndex == -1){
                break;
            }
            String toReplace = placeholderString.substring(placeholderString.indexOf("${"), placeholderString.indexOf("}") + 1);
            String fieldName = toReplace.substring(toReplace.indexOf("${") + 2, toReplace.indexOf("}"));
            ZCRecordValue modifiedField = zcRecord.getRecordValueMap().get(fieldName);
            if(modifiedField == null){
                List<ZCRecordValue> fieldList = zcRecord.getValues();
                for(int i=0;i<fieldList.size();i++){
                    ZCRecordValue recordValue = fieldList.get(i);
                    if(fieldName.equals(recordValue.getField().getFieldName())){
                        if(funcString.substring(0,index).length()>0 && substititionmade && isRecordValueNotEmpty(recordValue)){
                            substitutedString.append(funcString.substring(0,index));
                        }
                        substititionmade = substititionmade || isRecordValueNotEmpty(recordValue);
                        substitutedString.append(setTextProperty(zcReport,zcRecord,recordValue,null,context,textView,isTextSelectable,zcFragment,false));
                        break;
                    }
                }
            }else{
                if(funcString.substring(0,index).length()>0 && substititionmade && isRecordValueNotEmpty(modifiedField)){
                    substitutedString.append(funcString.substring(0,index));
                }
                substititionmade = substititionmade || isRecordValueNotEmpty(modifiedField);
                substitutedString.append(setTextProperty(zcReport,zcRecord,modifiedField,null,context,textView,isTextSelectable,zcFragment,false));
            }
            funcString = funcString.substring(index + endIndex + 1);
        }


        return substitutedString;
    }

    public static boolean isMediaField(String fieldName){
        if(fieldName!=null&&(fieldName.equalsIgnoreCase("mp4")||fieldName.equalsIgnoreCase("flv")||fieldName.equalsIgnoreCase("mkv")||fieldName.equalsIgnoreCase("mp3"))){
            return true;
        }
        return false;
    }

    private static boolean isRecordValueNotEmpty(ZCRecordValue recValue){

        if(recValue == null){
            return false;
        }
        String recordValue = recValue.getDisplayValue();
        recordValue = Html.fromHtml(recordValue).toString();
        if(recValue.getField() != null){
            if(recValue.getField().getType() != null && recValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)){
                recordValue = Html.fromHtml(recordValue).toString();
            }
        }
        return !recordValue.isEmpty();
    }

    /**
     * Lets the caller decide, per file id, whether a finished download should open the file.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String fileID);
    }

    /**
     * Binds every file in a media field value to one child row of view, creating rows as needed
     * and hiding unused ones. Nothing happens if the record or value is null or view is not a
     * ViewGroup.
     */
    public static void setRecordValuesForMediaField(final Context context, View view, final ZCReport zcReport, ZCDatablock zcDatablock, final ZCRecord zcRecord, final ZCRecordValue zcRecordValue, final ZCFragment zcFragment, final DetailViewFragment detailViewFragment, final OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper) {
        ZCFieldType fieldType;
        MediaFieldViewHolder mediaFieldViewHolder;
        ImageFieldViewHolder imageFieldViewHolder;
        if (zcRecord == null || zcRecordValue == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            // An empty display value hides the whole container and leaves its children untouched.
            if (TextUtils.isEmpty(zcRecordValue.getDisplayValue())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                fieldType = zcRecordValue.getField().getType();
                // Each ", "-separated entry is one file and maps to the child view at the same
                // index.
                String[] fileURLArray = zcRecordValue.getDisplayValue().split(", ");
                final String recordId = zcRecord.getRecordId();
                View childView;
                String fileExt;
                String fileId;
                String fileName;
                String displayFileName;
                int index = 0;
                ViewGroup viewGroup = (ViewGroup) view;
                // A helper passed in wins. The detail fragment's helper is used only when none is
                // given.
                final OnPostSummaryFileDownloadActionsHelper postDownloadActionsHelper = onPostSummaryFileDownloadActionsHelper == null && detailViewFragment != null
                        ? detailViewFragment.getOnPostFileDownloadActionsHelper() : onPostSummaryFileDownloadActionsHelper;
                while (index < fileURLArray.length) {
                    displayFileName = fileURLArray[index];
                    // With no "." the whole entry becomes the extension, because lastIndexOf gives
                    // -1 and the substring starts at 0. For ".../123_report.pdf" this gives
                    // extension "pdf", id "123_report.pdf" and name "report.pdf".
                    fileExt = displayFileName.substring(displayFileName.lastIndexOf(".") + 1);
                    fileId = displayFileName.substring(displayFileName.lastIndexOf("/") + 1);
                    // Name shown to the user, without the prefix up to the first underscore
                    fileName = fileId.substring(fileId.indexOf("_") + 1);
                    // Child views are reused by position. The holder tag on the existing child
                    // decides the branch, so a child built for another field type is not rebuilt
                    // here.
                    childView = viewGroup.getChildAt(index);
                    if (childView == null) {
                        childView = getViewForMediaField(context, fieldType);
                        // LinearLayout parents get
                        // their own params type so the top margin applies.
                        ViewGroup.MarginLayoutParams marginLayoutParams = viewGroup instanceof LinearLayout ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        marginLayoutParams.topMargin = ZCBaseUtil.dp2px(10, context);
                        childView.setLayoutParams(marginLayoutParams);
                        viewGroup.addView(childView);
                    }
                    childView.setVisibility(View.VISIBLE);
                    // The image path runs for image and signature rows with an image holder. It
                    // also runs for file-upload rows whose extension is a supported image format.
                    // Every other file-upload, video or audio entry is shown as a file row.
                    if (((fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.SIGNATURE) && (childView.getTag(R.id.holder_id) instanceof ImageFieldViewHolder)) || (fileExt != null && ZCBaseUtil.supportedImageFormats.contains(fileExt) && fieldType == ZCFieldType.FILE_UPLOAD && (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder))) {
                        if (childView.getTag(R.id.holder_id) instanceof ImageFieldViewHolder) {
                            imageFieldViewHolder = (ImageFieldViewHolder) childView.getTag(R.id.holder_id);
                        } else if (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder) {
                            FileUploadViewHolder fileUploadViewHolder = (FileUploadViewHolder) childView.getTag(R.id.holder_id);
                            fileUploadViewHolder.showImageView();
                            imageFieldViewHolder = fileUploadViewHolder.getImageFieldViewHolder();
                        } else {
                            imageFieldViewHolder = null;
                        }
                        if (imageFieldViewHolder != null) {
                            if (TextUtils.isEmpty(displayFileName)) {
                                imageFieldViewHolder.hideView();
                            } else {
                                imageFieldViewHolder.showView();
                                // A bitmap the fragment already has is used as is. Only when none
                                // is returned is the sprite or a download tried.
                                Bitmap bitmapForFileUpload = getBitmapForFileUpload(context, displayFileName, zcFragment);
                                if (bitmapForFileUpload != null) {
                                    imageFieldViewHolder.imageView.setImageBitmap(bitmapForFileUpload);
                                    imageFieldViewHolder.showImageView();
                                } else {
                                    MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder;
                                    // The download holder is filled only for a block of type 2
                                    // with a report present. Otherwise null is passed and the
                                    // image loads without related-block details.
                                    if (zcDatablock == null || zcReport == null || zcDatablock.getBlockType() != 2) {
                                        mcImageDownloaderTaskHolder = null;
                                    } else {
                                        mcImageDownloaderTaskHolder = new MCImageDownloaderTaskHolder();
                                        mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock = zcDatablock.getViewID();
                                        mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock = zcReport.getBaseFormLinkName() + "." + zcRecordValue.getField().getFieldName();
                                        mcImageDownloaderTaskHolder.baseRecordId = zcReport.getBaseRecordIdForRelatedDataBlockCase();
                                    }
                                    loadBitmapFromSpriteIfAvailable(
                                            null,
                                            context,
                                            zcFragment,
                                            detailViewFragment,
                                            displayFileName,
                                            imageFieldViewHolder.imageView,
                                            recordId,
                                            zcRecordValue,
                                            imageFieldViewHolder.progressContainer,
                                            null,
                                            null,
                                            mcImageDownloaderTaskHolder,
                                            zcDatablock != null ? zcDatablock.getIdentifier() : "",
                                            index);
                                }
                            }
                        }
                    } else {
                        if (fieldType == ZCFieldType.FILE_UPLOAD && (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder)) {
                            FileUploadViewHolder fileUploadViewHolder = (FileUploadViewHolder) childView.getTag(R.id.holder_id);
                            if (TextUtils.isEmpty(displayFileName)) {
                                fileUploadViewHolder.hideView();
                                mediaFieldViewHolder = null;
                            } else {
                                mediaFieldViewHolder = fileUploadViewHolder.getMediaFieldViewHolder();
                                fileUploadViewHolder.showFileUploadView();
                            }
                        } else {
                            mediaFieldViewHolder = childView.getTag(R.id.holder_id) instanceof MediaFieldViewHolder ? (MediaFieldViewHolder) childView.getTag(R.id.holder_id) : null;
                        }
                        if (mediaFieldViewHolder != null) {
                            String fieldDownloadDirectory;
                            boolean isInternalStorage = false;
                            final TextView fileIcon = mediaFieldViewHolder.fileIcon;
                            final ZCCustomTextView mediaFieldLine1 = mediaFieldViewHolder.mediaFieldLine1;
                            final ZCCustomTextView mediaFieldLine2 = mediaFieldViewHolder.mediaFieldLine2;
                            fieldDownloadDirectory = ZCBaseUtil.getFileDownloadLocation(context);
                            boolean isMediaDownloadAllowed = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue);
                            if (TextUtils.isEmpty(displayFileName)) {
                                mediaFieldViewHolder.hideView();
                            } else {
                                mediaFieldViewHolder.showView();
                            }
                            String internalStorageDirPath = null;
                            if (fieldType == ZCFieldType.VIDEO) {
                                fileIcon.setText(R.string.icon_summary_video_field);
                                fieldDownloadDirectory = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                                internalStorageDirPath = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                            } else if (fieldType == ZCFieldType.AUDIO) {
                                fileIcon.setText(R.string.icon_summary_mp3_field);
                                fieldDownloadDirectory = ZCBaseUtil.getAudioFileDownloadLocation(context);
                                internalStorageDirPath = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                            } else {
                                fileIcon.setText(getFileTypeIconSummaryNew(fileExt, context));
                            }
                            fileIcon.setTextColor(ZCBaseUtil.getThemeColor(context));
                            mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(context));
                            String label = context.getResources().getString(R.string.ui_label_open);
                            // Video, audio and media extensions are labelled "play". Everything
                            // else is labelled "open".
                            if (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO || isMediaField(fileExt)) {
                                label = context.getResources().getString(R.string.ui_label_play);
                            }
                            // Lookup order: the external download folder first, then, for video
                            // and audio only, the app's internal folder. If downloads are allowed
                            // and neither copy exists, the external path is kept and the file is
                            // treated as external. If downloads are not allowed, the internal path
                            // is kept even when it is missing.
                            File fileToCheck = new File(Environment.getExternalStorageDirectory(), fieldDownloadDirectory + fileId);
                            // Only video and audio have an internal-storage copy to fall back to.
                            if (!fileToCheck.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                                fileToCheck = new File(context.getFilesDir(), internalStorageDirPath + fileId);
                                if (isMediaDownloadAllowed && !fileToCheck.exists()) {
                                    fileToCheck = new File(Environment.getExternalStorageDirectory(), fieldDownloadDirectory + fileId);
                                    isInternalStorage = false;
                                } else {
                                    isInternalStorage = true;
                                }
                            }
                            final File fileDownloadPath = fileToCheck;
                            final boolean isFileStoredInInternalStorage = isInternalStorage;
                            // A file already on disk counts as ready only when no download for the
                            // same key is running. While a download runs, the progress bar shows
                            // even if a partial file exists.
                            if (fileDownloadPath.exists() && !downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recordId + displayFileName)) {
                                mediaFieldLine1.setText(label);
                                if (fieldType == ZCFieldType.AUDIO || fieldType == ZCFieldType.VIDEO) {
                                    String formattedDuration = getFileDuration(fileDownloadPath.getPath(), fieldType);
                                    if (formattedDuration == null || formattedDuration.isEmpty()) {
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    } else {
                                        mediaFieldLine2.setText(formattedDuration);
                                    }
                                } else {
                                    mediaFieldLine2.setText(fileName);
                                }
                            } else if (downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recordId + displayFileName)) {
                                mediaFieldViewHolder.showProgressBar();
                            } else {
                                if (isMediaDownloadAllowed) {
                                    mediaFieldLine1.setText(context.getResources().getString(R.string.ui_label_download));
                                } else {
                                    mediaFieldLine1.setText(label);
                                }
                                // Size is taken as KB. Below 100 it is cut to a whole number, so
                                // 99.9 shows "99 KB". From 100 up it is divided by 1000, so 2500
                                // shows "2.50 MB". The default locale decides the decimal
                                // separator.
                                if (zcRecordValue.getSize() == 0.0f) {
                                    mediaFieldLine2.setText("");
                                    mediaFieldLine2.setVisibility(View.GONE);
                                } else if (zcRecordValue.getSize() < 100.0f) {
                                    mediaFieldLine2.setText(((int) zcRecordValue.getSize()) + " KB");
                                } else {
                                    mediaFieldLine2.setText(String.format("%.2f", new Object[]{Double.valueOf(((double) zcRecordValue.getSize()) * 0.001d)}) + " MB");
                                }
                            }
                            final MediaFieldViewHolder mediaFieldViewHolder2 = mediaFieldViewHolder;
                            // This key must match the entries in downloaderRunningThreads, so it
                            // is built the same way: field name, record id, then the display name.
                            final String downloadId = zcRecordValue.getField().getFieldName() + recordId + displayFileName;
                            mediaFieldViewHolder2.setDownloadId(downloadId);
                            AppPermissionRequestCallback permissionRequestCallback = new AppPermissionRequestCallback() {
                                public void onPermissionRequestDenied() {
                                }

                                // Once permission is granted, the tap is replayed on the container
                                // so the user need not tap again.
                                public void onPermissionGranted() {
                                    mediaFieldViewHolder2.container.callOnClick();
                                }
                            };
                            FilePreviewUtil.UICallback uiCallback = new FilePreviewUtil.UICallback() {

                            };
                            mediaFieldViewHolder2.container.setOnClickListener(new MediaFieldClickListener(detailViewFragment, zcFragment, context, zcReport, recordId, zcDatablock, zcRecordValue, uiCallback, fileDownloadPath, displayFileName, isFileStoredInInternalStorage, fieldType, mediaFieldViewHolder2, permissionRequestCallback, internalStorageDirPath, fieldDownloadDirectory, fileId, downloadId, mediaFieldLine1, label, mediaFieldLine2, postDownloadActionsHelper, fileName));
                        }
                    }
                    index++;
                }
                // Children left over from an earlier, longer value are hidden, not removed, so a
                // later bind can reuse them.
                while (index < viewGroup.getChildCount()) {
                    if (viewGroup.getChildAt(index) != null) {
                        viewGroup.getChildAt(index).setVisibility(View.GONE);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Builds an empty row for a media field and tags it at R.id.holder_id with the holder that
     * setRecordValuesForMediaField reads. Returns null for a null type or any type other than
     * image, signature, file upload, video or audio.
     */
    public static View getViewForMediaField(Context context, ZCFieldType fieldType) {
        if (fieldType == null) {
            return null;
        }
        if (fieldType.equals(ZCFieldType.IMAGE) || fieldType.equals(ZCFieldType.SIGNATURE) || fieldType.equals(ZCFieldType.FILE_UPLOAD)) {
            FrameLayout progressLayoutContainer = new FrameLayout(context);
            progressLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZCBaseUtil.dp2px(72, context)));
            progressLayoutContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.media_field_retry_outline_stroke));
            progressLayoutContainer.setId(R.id.progressBarLayout);
            FrameLayout.LayoutParams progressBarParam = new FrameLayout.LayoutParams(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(20, context));
            progressBarParam.gravity = Gravity.CENTER;
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(progressBarParam);
            progressLayoutContainer.addView(progressBar);
            FrameLayout imageRootContainer = new FrameLayout(context);
            imageRootContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageRootContainer.setId(R.id.imageFieldContainer);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.GONE);
            imageView.setId(R.id.image_view);
            imageRootContainer.addView(imageView);
            // Added after the image so the progress box draws on top of it.
            imageRootContainer.addView(progressLayoutContainer);
            if (fieldType.equals(ZCFieldType.FILE_UPLOAD)) {
                // A file-upload row stacks the image container and the audio/video layout in one
                // frame. The holder shows one or the other depending on the file extension.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(imageRootContainer);
                View fileUploadLayoutView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
                fileUploadLayoutView.setId(R.id.fileUploadFieldContainer);
                frameLayout.addView(fileUploadLayoutView);
                frameLayout.setTag(R.id.holder_id, new FileUploadViewHolder(frameLayout));
                return frameLayout;
            }
            imageRootContainer.setTag(R.id.holder_id, new ImageFieldViewHolder(imageRootContainer));
            return imageRootContainer;
        } else if (!fieldType.equals(ZCFieldType.VIDEO) && !fieldType.equals(ZCFieldType.AUDIO)) {
            return null;
        } else {
            View fileUploadLayoutView2 = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
            fileUploadLayoutView2.setTag(R.id.holder_id, new MediaFieldViewHolder(fileUploadLayoutView2));
            return fileUploadLayoutView2;
        }
    }

        public static void setRecordValuesForSubform(Context activity, ZCFragment zcFragment, View view, ZCReport zcReport, ZCDatablock zcDatablock, ZCRecord zcRecord, ZCRecordValue recordValue, ZCReport zcSubformReport) {
            AppCompatActivity activity2;
            if (recordValue != null && recordValue.getField() != null) {
                if (view.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.SubformViewHolder) {
                    boolean show_multi_image_labels = false;
                    if (activity instanceof AppCompatActivity) {
                        activity2 = (AppCompatActivity) activity;
                    } else {
                        activity2 = ZCBaseUtil.getActivity();
                    }
                    AppCompatActivity mActivity = activity2;
                    ZCFieldType fieldType = recordValue.getField().getType();
                    RelatedViewDownloaderTask.SubformViewHolder holder = (RelatedViewDownloaderTask.SubformViewHolder) view.getTag(R.id.holder_id);
                    LinkedHashMap<String, String> subformEntriesKeyValuesList;
                    String color;
                    if (ZCFieldType.SUB_FORM.equals(fieldType)) {
                        ZCField field = recordValue.getField();
                        subformEntriesKeyValuesList = recordValue.getSubformEntriesKeyValueList();
                        Iterator iterator = subformEntriesKeyValuesList.entrySet().iterator();
                        while (iterator.hasNext()) {
                            String value = (String) ((Map.Entry) iterator.next()).getValue();
                            if (value.contains("<img src = \"") || value.contains("<img src=\"")) {
                                show_multi_image_labels = true;
                            }
                        }
                        if (show_multi_image_labels) {
                            String path_to_append = null;
                            if (zcDatablock != null && zcDatablock.getBlockType() == 2) {
                                path_to_append = zcDatablock.getViewID() + "";
                            }
                            StringBuilder htmlText = new StringBuilder();
                            String header = "<head><style>@font-face {font-family: 'normal';src: url('file:///android_asset/" + getTypefaceManager().getAssetsPath(ZCCustomTextStyle.NORMAL) + "');}body {font-family: 'normal';word-break: break-all; word-break: break-word;}</style></head>";
                            String openTag = "<body style=\"margin:0px;padding:0px;font-family: normal\">";
                            htmlText.append("<html>" + header + openTag + "");
                            StringBuilder boldTags = new StringBuilder();
                            StringBuilder boldEndTags = new StringBuilder();
                            String str = "";
                            if (recordValue.isBold()) {
                                boldTags.append(str + "<b>");
                                boldEndTags.insert(0, "</b>" + str);
                            }
                            if (recordValue.isItalic()) {
                                boldTags.append("<i>");
                                boldEndTags.insert(0, "</i>");
                            }
                            htmlText.append(boldTags);
                            StringBuilder textDecorationSpans = new StringBuilder();
                            StringBuilder textDecorationEndSpans = new StringBuilder();
                            if (recordValue.isUnderLine()) {
                                textDecorationSpans.append(str + "<u>");
                                textDecorationEndSpans.insert(0, "</u>" + str);
                            }
                            if (recordValue.isLineThrough()) {
                                textDecorationSpans.append("<s>");
                                textDecorationEndSpans.insert(0, "</s>");
                            }
                            int bgColor = recordValue.getBgColor();
                            int fontColor = recordValue.getTextColor();
                            int applicableFontColor = fontColor;
                            if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                applicableFontColor = getLinkColor(mActivity);
                            }
                            // Drop the alpha channel so the colour fits the #RRGGBB form
                            color = String.format("#%06X", new Object[]{Integer.valueOf(applicableFontColor & 0xffffff)});
                            int i = 1;
                            // The entries are shown with their formatting and images, but without scripts or event handlers
                            Safelist entrySafelist = Safelist.relaxed().addAttributes(":all", "style");
                            Iterator it = subformEntriesKeyValuesList.entrySet().iterator();
                            while (it.hasNext()) {
                                String inlineImageurl = Jsoup.clean(getFileUploadUrlForSubformImageValue((String) ((Map.Entry) it.next()).getValue(), zcReport, zcRecord, 100, true, path_to_append), entrySafelist);
                                String htmlString2 = "";
                                if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                    if (inlineImageurl.contains("href")) {
                                        Document document = Jsoup.parse(inlineImageurl);
                                        Elements anchorElements = document.select("a");
                                        Iterator it2 = anchorElements.iterator();
                                        while (it2.hasNext()) {
                                            ((Element) it2.next()).removeAttr("href");
                                        }
                                        inlineImageurl = document.outerHtml();
                                    }
                                    htmlString2 = htmlString2 + "<div href=\"#\" style=\"color:" + color + "\"" + " onclick=\"Component.openSubformSummary(" + i + ")\"><u>" + textDecorationSpans + inlineImageurl + textDecorationEndSpans + "</u></div>";
                                } else {
                                    htmlString2 = htmlString2 + "<div style=\"color:" + color + "\">" + textDecorationSpans + inlineImageurl + textDecorationEndSpans + "</div>";
                                }
                                if (i != subformEntriesKeyValuesList.size()) {
                                    htmlString2 = htmlString2 + "<br />";
                                }
                                htmlText.append(htmlString2);
                                i++;
                            }
                            htmlText.append(boldEndTags);
                            htmlText.append("</body></html>");
                            WebView webView = holder.getWebView();
                            if (webView == null) {
                                holder.setWebView(new WebView(mActivity));
                                webView = holder.getWebView();
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                final LinkedHashMap<String, String> linkedHashMap = subformEntriesKeyValuesList;
                                final ZCRecord zCRecord = zcRecord;
                                final ZCField zCField = field;
                                final ZCReport zCReport = zcReport;
                                // Exposed to the page as "Component" so clicked rows can open the subform summary
                                class JavaScriptInterface {
                                    JavaScriptInterface(Context context) {
                                    }

                                    @JavascriptInterface
                                    public void openSubformSummary(int position) throws ZCException {
                                        openSubformSummaryActivity(mActivity, position, zCField, zCReport, zCRecord, linkedHashMap);
                                    }

                                    @JavascriptInterface
                                    public void loadUrl(String url) {
                                        AppCompatActivity appCompatActivity = mActivity;
                                        if (appCompatActivity instanceof DetailViewListActivity) {
                                            ((DetailViewListActivity) appCompatActivity).loadUrl(url);
                                        }
                                    }
                                }
                                webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");
                                settings.setDefaultFontSize(15);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    webView.setScrollBarSize(1);
                                }
                                holder.rootView.addView(webView);
                                try {
                                    if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                                        webView.setWebViewClient(ZCBaseUtil.getWebviewClientWithAuthorizationHeader(true));
                                    }
                                } catch (ZCException e) {
                                }
                            }
                            List<String> list = new ArrayList<>(subformEntriesKeyValuesList.values());
                            boolean isLast = true;
                            for (int i2 = 0; i2 < subformEntriesKeyValuesList.size(); i2++) {
                                isLast = isLast && (list.get(i2).equals("") || list.get(i2).isEmpty());
                            }
                            if (bgColor == 0) {
                                webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                            } else {
                                webView.setBackgroundColor(bgColor);
                            }
                            webView.loadData(htmlText.toString(), "text/html", "utf-8");
                            holder.showWebview();
                        } else {
                            StringBuilder finalText = new StringBuilder();
                            boolean hasLinks = false;
                            int i = 0;
                            Iterator it3 = subformEntriesKeyValuesList.entrySet().iterator();
                            while (it3.hasNext()) {
                                String entryValue = (String) ((Map.Entry) it3.next()).getValue();
                                if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                    hasLinks = true;
                                    String entryValueWithEncodedHtmlText = Html.fromHtml(entryValue).toString();
                                    if (entryValueWithEncodedHtmlText.contains("<")) {
                                        entryValueWithEncodedHtmlText = TextUtils.htmlEncode(entryValueWithEncodedHtmlText);
                                    }
                                    // The row position is carried in the href, before the "@ZCSep" separator
                                    finalText.append("<a href=\"" + i + "@ZCSep@" + i + "\">" + entryValueWithEncodedHtmlText + "</a>");
                                } else {
                                    finalText.append(entryValue);
                                }
                                if (i != subformEntriesKeyValuesList.size() - 1) {
                                    finalText.append("<br />");
                                    finalText.append("<br />");
                                }
                                i++;
                            }
                            String htmlString = finalText.toString();
                            String brReplaced = htmlString.replaceAll("\n", "<br />");
                            ZCCustomTextView textView = holder.getTextView();
                            if (textView == null) {
                                textView = new ZCCustomTextView(mActivity, null);
                                holder.setTextView(textView);
                                textView.setTextStyle(ZCCustomTextStyle.NORMAL);
                                textView.setTextColor(Color.parseColor("#232930"));
                                textView.setTextIsSelectable(true);
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                textView.setLinksClickable(true);
                                textView.setFocusable(true);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                                holder.rootView.addView(textView);
                            }
                            Spanned spanned = Html.fromHtml(brReplaced);
                            SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
                            strBuilder.setSpan(new BackgroundColorSpan(recordValue.getBgColor()), 0, spanned.toString().length(), 34);
                            URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
                            for (int i3 = 0; i3 < urls.length; i3++) {
                                final URLSpan span = urls[i3];
                                int position = i3;
                                String[] splitUrl = span.getURL().split("@ZCSep");
                                if (splitUrl[0] != null) {
                                    try {
                                        position = Integer.parseInt(splitUrl[0]);
                                    } catch (NumberFormatException e2) {
                                    }
                                }
                                int urlStart = strBuilder.getSpanStart(span);
                                int urlEnd = strBuilder.getSpanEnd(span);
                                int flag = strBuilder.getSpanFlags(span);
                                final int i4 = position;
                                ClickableSpan  myActivityLauncher = new ClickableSpan() {
                                    public void onClick(View view) {
                                        if ((recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                            try {
                                                openSubformSummaryActivity(mActivity, i4 + 1, recordValue.getField(), zcReport, zcRecord, subformEntriesKeyValuesList);
                                            } catch (ZCException e) {
                                            }
                                        } else {
                                            ZCBaseUtil.openUrl(span.getURL(), mActivity, zcFragment, (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER"), "New window", "", 27, null);
                                        }
                                    }
                                };
                                if (!span.getURL().contains("mailto")) {
                                    strBuilder.setSpan(myActivityLauncher, urlStart, urlEnd, flag);
                                    strBuilder.removeSpan(span);
                                }
                            }
                            textView.setText(strBuilder);
                            if (recordValue.isTextColorApplied()) {
                                textView.setLinkTextColor(recordValue.getTextColor());
                            } else {
                                textView.setLinkTextColor(getLinkColor(mActivity));
                            }
                            if (!hasLinks || recordValue.isTextColorApplied()) {
                                textView.setTextColor(recordValue.getTextColor());
                            } else {
                                textView.setTextColor(getLinkColor(mActivity));
                            }
                            setConditionFormatingChanges(textView, recordValue);
                            stripUnderlines(textView);
                            holder.showTextView();
                        }
                    } else if (ZCFieldType.FORMULA.equals(fieldType) || ZCFieldType.RICH_TEXT.equals(fieldType)) {
                        if ((!ZCFieldType.FORMULA.equals(fieldType) || !"html".equals(recordValue.getField().getFormulaDisplayType()) || !recordValue.getDisplayValue().contains("<div")) && (!ZCFieldType.RICH_TEXT.equals(fieldType) || (!recordValue.getDisplayValue().contains("<table") && !recordValue.getDisplayValue().contains("<style")))) {
                            if (TextUtils.isEmpty(recordValue.getDisplayValue())) {
                                holder.hideView();
                                return;
                            }
                            color = holder.rootView.getTag(R.id.field_names_tag) instanceof String ? (String) holder.rootView.getTag(R.id.field_names_tag) : "${" + recordValue.getField().getFieldName() + "}";
                            SpannableStringBuilder valueToShow = getValueToSetFromRecordValue(zcReport, color, zcRecord, activity, holder.textView, true, zcFragment);
                            if (valueToShow == null) {
                                valueToShow = new SpannableStringBuilder("");
                            }
                            holder.textView.setText(valueToShow);
                            holder.textView.setLinkTextColor(getLinkColor(activity));
                            holder.showTextView();
                        } else {
                            WebView webView2 = holder.webView;
                            if (webView2 == null) {
                                webView2 = new WebView(activity2);
                                holder.webView = webView2;
                                webView2.getSettings().setDefaultFontSize(15);
                                webView2.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                                webView2.getSettings().setJavaScriptEnabled(true);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    webView2.setScrollBarSize(1);
                                }
                                holder.rootView.addView(webView2, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                            webView2.loadData("<body style=\"margin:0px;padding:0px\">" + recordValue.getDisplayValue() + "<body>", "text/html", "utf-8");
                            holder.showWebview();
                        }
                    }
                }
            }
        }

        public static View getViewForMediaField(Activity activity, ZCFragment fragment, DetailViewFragment detailViewFragment, ZCRecordValue recordValue, RelativeLayout view, String linkName) {
            return getViewForMediaField(activity, fragment, detailViewFragment, recordValue, view, linkName, false, null, null, null);
        }

    public static View getViewForMediaField(final Activity context, final ZCFragment containerFrag, final DetailViewFragment detailViewFrag, final ZCRecordValue zcRecordValue, RelativeLayout parentLayout, final String recId, boolean loadImagesSynchronously, ZCBaseUtil.MCImageDownloaderTaskHolder holder, OnPostSummaryFileDownloadActionsHelper helper, ZCDatablock datablock) {
        // An empty value yields an empty LinearLayout that fills its parent, so callers always get
        // a non-null view.
        if (zcRecordValue.getValue().length() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout mediaLayout = new LinearLayout(context);
            mediaLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaLayout.setOrientation(LinearLayout.VERTICAL);
            final ZCFieldType fieldType = zcRecordValue.getField().getType();
            // A multi-file field joins its files with ", " in the display value, and each piece
            // becomes its own row or image. A file name that itself contains ", " is split into
            // separate pieces.
            String[] values = zcRecordValue.getDisplayValue().split(", ");
            for (int i = 0; i < values.length; i++) {
                final String value = values[i];
                // If there is no dot, lastIndexOf gives -1 and the whole value becomes the
                // extension. The same holds for "/" with the file name and "_" with the display
                // name.
                final String fileExtension = value.substring(value.lastIndexOf(".") + 1);
                String fileName = value.substring(value.lastIndexOf("/") + 1);
                String displayName = fileName.substring(fileName.indexOf("_") + 1);
                // A non-image field whose extension is not a supported image format gets a file
                // row. Image fields, and any value with a supported image extension, are rendered
                // as pictures.
                if (!zcRecordValue.getField().getType().equals(ZCFieldType.IMAGE) && (fileExtension == null || !ZCBaseUtil.supportedImageFormats.contains(fileExtension))) {
                    // Files, audio and video are shown as a labelled row; they are skipped when images are loaded synchronously
                    if (value.length() > 0 && !loadImagesSynchronously) {
                        View fileView = inflater.inflate(R.layout.summary_fileupload_audio_video, null);
                        TextView fileIcon = (ZCCustomTextView) fileView.findViewById(R.id.fileIcon);
                        LinearLayout mainLayout = (LinearLayout) fileView.findViewById(R.id.mainLayout1);
                        LinearLayout detailsLayout = (LinearLayout) fileView.findViewById(R.id.mediaFieldDetailsLayout);
                        ZCCustomTextView line1 = (ZCCustomTextView) fileView.findViewById(R.id.mediaFieldLine1);
                        ZCCustomTextView line2 = (ZCCustomTextView) fileView.findViewById(R.id.mediaFieldLine2);
                        ProgressBar progressBar = (ProgressBar) fileView.findViewById(R.id.progressBarDownloader);
                        String fileDownloadLocation = ZCBaseUtil.getFileDownloadLocation(context);
                        boolean mediaDownloadableForField = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue);
                        String internalStoragePath;
                        // Only audio and video have an internal storage path. Other files use the
                        // generic download location and never read internalStoragePath.
                        if (fieldType == ZCFieldType.VIDEO) {
                            fileIcon.setText(R.string.icon_summary_video_field);
                            fileDownloadLocation = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                            internalStoragePath = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                        } else if (fieldType == ZCFieldType.AUDIO) {
                            fileIcon.setText(R.string.icon_summary_mp3_field);
                            fileDownloadLocation = ZCBaseUtil.getAudioFileDownloadLocation(context);
                            internalStoragePath = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                        } else {
                            fileIcon.setText(getFileTypeIconSummaryNew(fileExtension, context));
                            internalStoragePath = null;
                        }
                        fileIcon.setTextColor(ZCBaseUtil.getThemeColor(context));
                        line1.setTextColor(ZCBaseUtil.getThemeColor(context));
                        String actionLabel = context.getResources().getString(R.string.ui_label_open);
                        if (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO || isMediaField(fileExtension)) {
                            actionLabel = context.getResources().getString(R.string.ui_label_play);
                        }
                        File externalFile = new File(Environment.getExternalStorageDirectory(), fileDownloadLocation + fileName);
                        final File mediaFile;
                        // Audio and video may also have been stored in the app's internal storage
                        if (!externalFile.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                            File internalFile = new File(context.getFilesDir(), internalStoragePath + fileName);
                            if (!mediaDownloadableForField || internalFile.exists()) {
                                mediaFile = internalFile;
                            } else {
                                mediaFile = externalFile;
                            }
                        } else {
                            mediaFile = externalFile;
                        }
                        // This key is what downloaderRunningThreads holds while a download runs.
                        // While it is present, a progress bar is shown and taps are ignored.
                        final String downloadKey = zcRecordValue.getField().getFieldName() + recId + value;
                        // Order matters: a file that exists but is still being written by a
                        // download must show progress, not the open/play label.
                        if (mediaFile.exists() && !downloaderRunningThreads.contains(downloadKey)) {
                            line1.setText(actionLabel);
                            if (fieldType != ZCFieldType.AUDIO && fieldType != ZCFieldType.VIDEO) {
                                line2.setText(displayName);
                            } else {
                                // Audio and video show their duration instead of the name. The
                                // line is hidden when the duration cannot be read.
                                String fileDuration = getFileDuration(mediaFile.getPath(), fieldType);
                                if (fileDuration != null && !fileDuration.isEmpty()) {
                                    line2.setText(fileDuration);
                                } else {
                                    line2.setVisibility(View.GONE);
                                }
                            }
                        } else if (downloaderRunningThreads.contains(downloadKey)) {
                            progressBar.setVisibility(View.VISIBLE);
                            detailsLayout.setVisibility(View.GONE);
                        } else {
                            if (mediaDownloadableForField) {
                                line1.setText(context.getResources().getString(R.string.ui_label_download));
                            } else {
                                line1.setText(actionLabel);
                            }
                            // A size of 0 hides the second line. Below 100 the size is truncated
                            // to whole KB, for example 99.9 shows "99 KB". From 100 on it is shown
                            // in MB, for example 250 shows "0.25 MB" and 2500 shows "2.50 MB".
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            if (zcRecordValue.getSize() != 0.0f) {
                                if (zcRecordValue.getSize() < 100.0f) {
                                    line2.setText((int) zcRecordValue.getSize() + " KB");
                                } else {
                                    line2.setText(String.format("%.2f", zcRecordValue.getSize() * 0.001) + " MB");
                                }
                            } else {
                                line2.setText("");
                                line2.setVisibility(View.GONE);
                            }
                        }
                        mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // A tap opens only a fully downloaded local file. It does nothing
                                // while a download runs or when the file is absent.
                                if (downloaderRunningThreads.contains(downloadKey) || !mediaFile.exists()) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The MIME type may be null for an unknown extension, in which
                                // case the intent carries no type.
                                intent.setDataAndType(Uri.fromFile(mediaFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // If no app can handle the file, the error is only logged and
                                    // the user sees nothing.
                                    Log.e("", e.toString());
                                }
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every item except the first gets 10dp of top spacing.
                        if (mediaLayout.getChildCount() > 0) {
                            fileView.setPadding(0, (int) (density * 10.0f), 0, 0);
                        }
                        mediaLayout.addView(fileView, params);
                    }
                } else if (value.length() > 0) {
                    LinearLayout imageContainer = new LinearLayout(context);
                    imageContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    RelativeLayout progressBarLayout = (RelativeLayout) inflater.inflate(R.layout.summary_image_download_progressbar_layout, null).findViewById(R.id.progressBarLayout);
                    ImageView imageView = new ImageView(context, null);
                    imageView.setAdjustViewBounds(true);
                    // A bitmap already available locally is shown at once. Only this branch makes
                    // the image tappable for preview.
                    Bitmap bitmapForFileUpload = getBitmapForFileUpload(context, value, containerFrag);
                    if (bitmapForFileUpload != null) {
                        imageView.setImageBitmap(bitmapForFileUpload);
                        final int imagePosition = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // Preview is opened only from the detail view or a table view
                                if (detailViewFrag == null) {
                                    if (!(containerFrag instanceof ZCViewInterface) || !((ZCViewInterface) containerFrag).isTableViewFragment()) {
                                        return;
                                    }
                                }
                                Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                intent.putExtra("BITMAP_KEY", value);
                                intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recId);
                                intent.putExtra("IS_OFFLINE_FLOW", false);
                                intent.putExtra("SUMMARY_FIELD_TO_SHOW", zcRecordValue.getField().getFieldName());
                                intent.putExtra("IMAGE_POS_IN_FIELD", imagePosition);
                                if (fieldType.equals(ZCFieldType.SIGNATURE)) {
                                    intent.putExtra("IS_SIGNATURE", true);
                                }
                                context.startActivity(intent);
                            }
                        });
                    } else if (loadImagesSynchronously) {
                        // If cancelPotentialWork returns false, no task starts and the view keeps
                        // no placeholder.
                        if (cancelPotentialWork(value, imageView)) {
                            MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFrag, detailViewFrag);
                            Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                            imageView.setImageDrawable(new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeholderBitmap, task));
                            if (holder != null) {
                                task.setMCImageDownloaderTaskHolder(holder);
                            }
                            task.setImageType(1);
                            task.setRecordValue(zcRecordValue, recId);
                            Bitmap downloadedBitmap;
                            try {
                                // get() blocks the caller until the download task finishes. On
                                // interruption or failure the image is left showing the
                                // placeholder.
                                downloadedBitmap = task.execute(true, new String[]{value}).get();
                            } catch (InterruptedException e) {
                                Log.e("", e.toString());
                                downloadedBitmap = null;
                            } catch (ExecutionException e) {
                                Log.e("", e.toString());
                                downloadedBitmap = null;
                            }
                            if (downloadedBitmap != null) {
                                imageView.setImageBitmap(downloadedBitmap);
                            }
                        }
                    } else {
                        // The datablock is read only on this asynchronous path, so it must be
                        // non-null whenever images are loaded this way.
                        String identifier = datablock.getIdentifier();
                        loadBitmapFromSpriteIfAvailable(null, context, containerFrag, detailViewFrag, value, imageView, recId, zcRecordValue, progressBarLayout, null, null, holder, identifier, i);
                        // The progress overlay is added only on this path; the other image paths
                        // never show it.
                        imageContainer.addView(progressBarLayout);
                    }
                    imageContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (mediaLayout.getChildCount() > 0) {
                        imageContainer.setPadding(0, (int) (density * 10.0f), 0, 0);
                    }
                    mediaLayout.addView(imageContainer);
                }
            }
            return mediaLayout;
        }
        View emptyView = new LinearLayout(context);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Returns "" when the duration is missing or reading fails; the caller then hides the line.
     * Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION, in milliseconds. Example: 3725600 ms
     * gives hours 1, minutes 2, seconds 5, plus what roundOffValueToSecondsFromMilliseconds adds
     * for the 600 ms remainder. That is "1:02:05" for audio and "1:2:05" for video, since minutes
     * are zero-padded only for audio.
     */
    static String getFileDuration(String url, ZCFieldType type) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(url);
            String trackLength = retriever.extractMetadata(9);
            if (trackLength == null) {
                return "";
            }
            long milliSeconds = Long.parseLong(trackLength);
            long totalSeconds = milliSeconds / 1000;
            int totalMiliSeconds = (int) (milliSeconds % 1000);
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds - (3600 * hours)) / 60;
            long seconds = (totalSeconds - ((3600 * hours) + (60 * minutes))) + ((long) ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(totalMiliSeconds));
            String str = hours > 0 ? hours + ":" : "";
            if (minutes >= 10 || type != ZCFieldType.AUDIO) {
                str = str + minutes + ":";
            } else {
                str = str + "0" + minutes + ":";
            }
            if (seconds < 10) {
                return str + "0" + seconds;
            }
            return str + seconds;
        } catch (Exception e) {
            Log.e("", e.toString());
            return "";
        }
    }

    public static void showPrintSettingsDialog(final ZCBaseActivity mActivity, final ZCReport zcReport, final List<ZCRecord> selectedRecords, boolean isAllRecords, final PrintAttributes.MediaSize mediaSize, final String filename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.ChoiceButtonStyle));
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        CharSequence[] titleList = new CharSequence[]{mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber)};
        // For "all records" the caller's list is cleared and refilled in place, so the caller sees
        // the change.
        if (isAllRecords) {
            selectedRecords.clear();
            selectedRecords.addAll(getRecords(zcReport));
        }
        // Starts unchecked to match the null checked-items array passed below.
        isPageNumberShown = false;
        builder.setMultiChoiceItems(titleList, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // There is only one choice item, so each click flips the flag rather than reading
                // isChecked.
                ZCViewUtil.isPageNumberShown = !ZCViewUtil.isPageNumberShown;
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Printing starts only after the audit log succeeds. On failure nothing is printed
                // and no message is shown.
                ZCViewUtil.performAuditLog(mActivity, zcReport, selectedRecords.size(), new TaskStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is read when printing starts, so it reflects the last toggle in
                        // the dialog.
                        ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, ZCViewUtil.isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, null);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Button colours are themed only when a current application is set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alert.getButton(-1).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            alert.getButton(-2).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alert, mActivity);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity mActivity, boolean isPageNumberShown, PrintAttributes.MediaSize mediaSize, String filename, List<ZCRecord> selectedRecords, ZCReport zcReport, View viewWebView) {
        return setSettingsToZCPrintDocumentAdapter(mActivity, isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, viewWebView, null);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity mActivity, boolean isPageNumberShown, PrintAttributes.MediaSize mediaSize, String filename, List<ZCRecord> selectedRecords, ZCReport zcReport, View viewWebView, PrintCallback printCallback) {
        // The Android print framework exists from API 19. Below that nothing is printed and null
        // is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService("print");
            String jobName = mActivity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            // A4 is used when no media size is given.
            if (mediaSize == null) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                builder.setMediaSize(mediaSize);
            }
            ZCPrintDocumentAdapter printAdapterObject = new ZCPrintDocumentAdapter(mActivity, printCallback);
            printAdapterObject.setConstructHere(true);
            printAdapterObject.setPageNumberShown(isPageNumberShown);
            printAdapterObject.setFileName(filename);
            printAdapterObject.setSelectedRecords(selectedRecords);
            printAdapterObject.setZcReport(zcReport);
            printAdapterObject.setViewToBeFrontForPrint(viewWebView);
            // The adapter is returned so callers can keep a reference to the running print job's
            // adapter.
            printManager.print(jobName, printAdapterObject, builder.build());
            return printAdapterObject;
        }
        return null;
    }

    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity mActivity, PrintAttributes.MediaSize mediaSize, String title, String tableHtml, PrintCallback printCallback) {
        // Same API 19 guard and A4 default as above, but it prints prepared HTML instead of
        // records and returns nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService("print");
            String jobName = mActivity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if (mediaSize == null) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                builder.setMediaSize(mediaSize);
            }
            printManager.print(jobName, new ZCPrintDocumentAdapterNew(mActivity, title, tableHtml, printCallback), builder.build());
        }
    }

    public static void getDataBlockListForPrint(int pdfPageWidth, int pdfPageHeight, ZCReport report, ZCBaseActivity activity, ZCFragment fragment,
                                                DetailViewFragment detailViewFragment, boolean isFitToPageClicked,
                                                List<ZCRecord> filteredRecords, LinearLayout printingLayout, boolean isPageNumberShown,
                                                ZCPrintDocumentAdapter adapter, PrintAttributes newAttributes, PrintAttributes oldAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        // Pages are rebuilt from scratch on every layout pass, so pages from an earlier pass must
        // not stay.
        printingLayout.removeAllViews();

        // The PDF page is narrower than the screen in pixels. Example: a 612-wide page on a
        // 1080-wide display gives 0.5667. At density 2.625 that gives scaleForCanvas ≈ 1.4875.
        double scaleForPdf = ((double) pdfPageWidth / (double) display.getWidth());
        float scaleForCanvas = (float) (activity.getResources().getDisplayMetrics().density * scaleForPdf);

        // With fit to page, text sizes keep their screen values. Otherwise they shrink by the
        // page-to-screen ratio.
        double scale = isFitToPageClicked ? 1 : scaleForPdf;

        for (int recordCount = 0; recordCount < filteredRecords.size(); recordCount++) {

            ZCRecord record = filteredRecords.get(recordCount);

            // Every record starts on a new page.
            printingLinLayout = new LinearLayout(activity);
            printingLinLayout.setOrientation(LinearLayout.VERTICAL);

            int layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);

            boolean isPageAdded = false;

            for (int count = 0; count < report.getDetailViewDatablocksList().size(); count++) {
                ZCDatablock datablock = report.getDetailViewDatablocksList().get(count);

                ZCReport detailRelatedDataReport = null;
                if (datablock.isHeaderEnabled()) {
                    if (report.isLayoutsTagFound()) {
                        ZCCustomTextView dataBlockTitleView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                ZCCustomTextStyle.NORMAL, Gravity.CENTER_VERTICAL, datablock.getTitle(), (int) (14 * scale));
                        int padding = (int) (7.5 * scaleForCanvas);
                        dataBlockTitleView.setPadding((int) (10 * scaleForCanvas), padding, 0, padding);
                        dataBlockTitleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        dataBlockTitleView.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                        // measure(0, 0) uses UNSPECIFIED specs, so the measured height is the
                        // title's natural height.
                        dataBlockTitleView.measure(0, 0);

                        layoutHeight += dataBlockTitleView.getMeasuredHeight();
                        // A title that does not fit starts a new page. When page numbers are off,
                        // that page's height starts at the title height.
                        if (layoutHeight > pdfPageHeight) {
                            printingLayout.addView(printingLinLayout);

                            printingLinLayout = new LinearLayout(activity);

                            printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                            layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, dataBlockTitleView.getMeasuredHeight(), printingLayout, scale);
                            printingLinLayout.addView(dataBlockTitleView);
                        } else {
                            printingLinLayout.addView(dataBlockTitleView);
                        }
                    }
                }

                RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(activity, filteredRecords.get(recordCount), fragment, detailViewFragment, report, datablock);
                relatedViewDownloaderTask.setPrintProperties(!isFitToPageClicked, scale, scaleForPdf);

                // Block type 1 is the record's own datablock, 2 a related (child) datablock
                if (datablock.getBlockType() == 1 || (datablock.getBlockType() == 2 &&
                        report.getRelatedDatablocksViewMap().containsKey(datablock.getViewID() + "_" + record.getRecordId()))) {
                    // Both kinds of blocks run on this thread without going through the executor.
                    // Other related blocks are downloaded below.
                    detailRelatedDataReport = relatedViewDownloaderTask.doInBackground();
                } else {
                    if (!ZCBaseUtil.isNetworkAvailable(activity)) {
                        detailRelatedDataReport = report;
                    } else {
                        try {
                            // get() blocks until the serial executor has finished the download. If
                            // there is no network, or the wait is interrupted or fails, the parent
                            // report is used instead.
                            detailRelatedDataReport = relatedViewDownloaderTask.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR).get();
                        } catch (InterruptedException interruptedException) {
                            Log.e("", interruptedException.toString());
                            detailRelatedDataReport = report;
                        } catch (ExecutionException executionException) {
                            Log.e("", executionException.toString());
                            detailRelatedDataReport = report;
                        }
                    }
                }

                // If a block has no report, it is left out and the record goes on with the next
                // datablock.
                if (detailRelatedDataReport == null) {
                    continue;
                }

                ZCDatablock defaultDatablock = datablock;
                ZCBaseUtil.MCImageDownloaderTaskHolder downloaderTaskWrapper = null;
                if (defaultDatablock.getBlockType() == 2) {
                    downloaderTaskWrapper = new ZCBaseUtil.MCImageDownloaderTaskHolder();
                    downloaderTaskWrapper.viewIDOfRelatedDataBlock = defaultDatablock.getViewID();
                    // The related view id and base record id are kept so that images in the
                    // related records can be fetched. The downloaded report's first datablock then
                    // decides the layout.
                    downloaderTaskWrapper.baseRecordId = detailRelatedDataReport.getBaseRecordIdForRelatedDataBlockCase();
                    if (detailRelatedDataReport.getDetailViewDatablocksList().size() > 0) {
                        defaultDatablock = detailRelatedDataReport.getDetailViewDatablocksList().get(0);
                    }
                }

                if (defaultDatablock == null) {
                    // This leaves the whole method, so page numbering and adapter.onLayout below
                    // are not reached.
                    return;
                }
                // Layout type -2 is the table layout
                if (defaultDatablock.getLayoutType() == -2) {

                    if (datablock.getBlockType() == 1) {

                        String[] layoutHeights = getTableLayout(adapter, defaultDatablock, detailRelatedDataReport, pdfPageWidth, record, activity, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageWidth, pdfPageHeight, isPageAdded, printingLayout,
                                isFitToPageClicked, downloaderTaskWrapper, -1, scale, cancellationSignal).split("@ZCSep@");

                        layoutHeight = Integer.parseInt(layoutHeights[0]);

                        isPageAdded = Boolean.parseBoolean(layoutHeights[1]);
                    } else if (datablock.getBlockType() == 2) {
                        for (int recordCounter = 0; recordCounter < detailRelatedDataReport.getRecords().size(); recordCounter++) {
                            String[] layoutHeights = getTableLayout(adapter, defaultDatablock, detailRelatedDataReport, pdfPageWidth, detailRelatedDataReport.getRecords().get(recordCounter), activity, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageWidth, pdfPageHeight, isPageAdded, printingLayout,
                                    isFitToPageClicked, downloaderTaskWrapper, -1, scale, cancellationSignal).split("@ZCSep@");

                            layoutHeight = Integer.parseInt(layoutHeights[0]);
                            isPageAdded = Boolean.parseBoolean(layoutHeights[1]);

                            if (recordCounter != detailRelatedDataReport.getRecords().size() - 1) {
                                View horizantalLine = new View(activity);
                                horizantalLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                horizantalLine.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(horizantalLine);
                            }

                            // Fit to page builds only the first page, so it stops as soon as one
                            // page exists. The same rule applies at the other breaks.
                            if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                                break;
                            }
                        }
                        if (detailRelatedDataReport.getRecords().size() == 0) {
                            ZCCustomTextView emptyView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, activity.getResources().getString(R.string.commonerror_norecords), (int) (10 * scale));

                            if (!isFitToPageClicked) {
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, (int) (48 * scaleForCanvas)));
                            } else {
                                emptyView.setMinHeight((int) (48 * scaleForCanvas));
                            }

                            emptyView.setBackgroundColor(Color.WHITE);
                            // The empty message uses a fixed height instead of a measured one.
                            // Example: 48 × 1.4875 gives a 71 px row.
                            int emptyViewHeight = (int) (48 * scaleForCanvas);
                            layoutHeight += emptyViewHeight;
                            if (layoutHeight < pdfPageHeight) {
                                printingLinLayout.addView(emptyView);
                            } else {
                                printingLayout.addView(printingLinLayout);

                                printingLinLayout = new LinearLayout(activity);

                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);
                                layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);
                                printingLinLayout.addView(emptyView);
                                // The reset height covers only the page number, so the message
                                // height is added again.
                                layoutHeight += emptyViewHeight;
                                if (isFitToPageClicked) {
                                    break;
                                }
                            }
                        }
                    }
                } else {

                    RecordItemLayoutBuilder recordItemLayoutBuilder = new RecordItemLayoutBuilder(activity, detailRelatedDataReport, 2, defaultDatablock);
                    if (!isFitToPageClicked) {
                        // Outside fit to page, each page is sized to the scaled PDF page. With fit
                        // to page, it is sized to the display.
                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams((int) (pdfPageWidth * scale), pdfPageHeight));
                    } else {
                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));
                    }
                    if (datablock.getBlockType() == 1) {

                        String[] layoutHeights = getZMLLayout(defaultDatablock, detailRelatedDataReport, record, activity, fragment, detailViewFragment, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageHeight, pdfPageWidth, isPageAdded,
                                printingLayout, isFitToPageClicked, recordItemLayoutBuilder, downloaderTaskWrapper, scale, -1).split("@ZCSep@");

                        layoutHeight = Integer.parseInt(layoutHeights[0]);
                        isPageAdded = Boolean.parseBoolean(layoutHeights[1]);
                    } else if (datablock.getBlockType() == 2) {
                        for (int recordCounter = 0; recordCounter < detailRelatedDataReport.getRecords().size(); recordCounter++) {
                            String[] layoutHeights = getZMLLayout(defaultDatablock, detailRelatedDataReport, detailRelatedDataReport.getRecords().get(recordCounter), activity, fragment, detailViewFragment, scaleForCanvas, layoutHeight, relatedViewDownloaderTask, pdfPageHeight, pdfPageWidth, isPageAdded,
                                    printingLayout, isFitToPageClicked, recordItemLayoutBuilder, downloaderTaskWrapper, scale, -1).split("@ZCSep@");

                            layoutHeight = Integer.parseInt(layoutHeights[0]);
                            isPageAdded = Boolean.parseBoolean(layoutHeights[1]);

                            // A 1 px separator goes between related records but never after the
                            // last one.
                            if (recordCounter != detailRelatedDataReport.getRecords().size() - 1) {
                                View horizantalLine = new View(activity);
                                horizantalLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                horizantalLine.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(horizantalLine);
                            }

                            if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                                break;
                            }
                        }
                        if (detailRelatedDataReport.getRecords().size() == 0) {
                            ZCCustomTextView emptyView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, activity.getResources().getString(R.string.commonerror_norecords), (int) (10 * scale));

                            if (!isFitToPageClicked) {
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, (int) (48 * scaleForCanvas)));
                            } else {
                                emptyView.setMinHeight((int) (48 * scaleForCanvas));
                            }
                            emptyView.setBackgroundColor(Color.WHITE);
                            int emptyViewHeight = (int) (48 * scaleForCanvas);
                            layoutHeight += emptyViewHeight;
                            if (layoutHeight < pdfPageHeight) {
                                printingLinLayout.addView(emptyView);
                            } else {
                                printingLayout.addView(printingLinLayout);

                                printingLinLayout = new LinearLayout(activity);

                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);
                                layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, -1, 0, printingLayout, scale);
                                printingLinLayout.addView(emptyView);
                                layoutHeight += emptyViewHeight;
                                if (isFitToPageClicked) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if ((printingLayout.getChildCount() > 0) && isFitToPageClicked) {
                    break;
                }
            }
            if (!isPageAdded) {
                printingLayout.addView(printingLinLayout);
            }
            if (isFitToPageClicked) {
                break;
            }
        }

        // Numbering runs only after all pages exist, because the text needs the total count.
        // Example: "2 of 5".
        for (int pageCount = 0; pageCount < printingLayout.getChildCount(); pageCount++) {
            boolean isPageAvailable = printingLayout.getChildAt(pageCount) instanceof LinearLayout;

            if (isPageAvailable) {
                LinearLayout currentPage = (LinearLayout) printingLayout.getChildAt(pageCount);

                ZCCustomTextView pageNumberView = (ZCCustomTextView) currentPage.findViewById(R.id.pageNumberView);
                if (pageNumberView != null)
                    pageNumberView.setText((pageCount + 1) + " " + activity.getResources().getString(R.string.recordsummary_label_of) +
                            " " + printingLayout.getChildCount());

                // Each page is measured and laid out here so it has a size before it is drawn.
                currentPage.measure(0, 0);
                currentPage.layout(0, 0, currentPage.getMeasuredWidth(), currentPage.getMeasuredHeight());
                currentPage.setDrawingCacheEnabled(true);
            }
        }

        // With fit to page, the adapter is not laid out from here.
        if (!isFitToPageClicked) {
            adapter.setPrintingLayout(printingLayout);
            adapter.onLayout(newAttributes, oldAttributes, cancellationSignal, callback, metadata);
        }
    }

    // Adds the page number view to the current page; returns the page's height so far
    // (measured when pageNumberHeight is -1) or layoutHeight when no page number is shown.
    private static int addPageNumberView(boolean isPageNumberShown, ZCBaseActivity activity, float scaleForCanvas, int pageNumberHeight, int
            layoutHeight, LinearLayout printingLayout, double scale) {
        if (isPageNumberShown) {
            ZCCustomTextView pageNumberView = createNewCustomTextView(activity, activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm),
                    ZCCustomTextStyle.NORMAL, Gravity.CENTER, "", (int) (14 * scale));
            pageNumberView.setId(R.id.pageNumberView);
            pageNumberView.setPadding(0, (int) (10 * scaleForCanvas), 0, 0);

            pageNumberView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The view goes into the current page, not into the printingLayout argument.
            printingLinLayout.addView(pageNumberView);

            // A pageNumberHeight of -1 means the new page is measured. Any other value is used as
            // the height as given.
            if (pageNumberHeight == -1) {
                printingLinLayout.measure(0, 0);
                layoutHeight = printingLinLayout.getMeasuredHeight();
            } else {
                layoutHeight = pageNumberHeight;
            }
        }
        return layoutHeight;
    }

    // Returns "<layoutHeight>@ZCSep@<isPageAdded>"
    private static String getZMLLayout(ZCDatablock defaultDatablock, ZCReport detailRelatedDataReport, ZCRecord record,
                                       ZCBaseActivity activity, ZCFragment fragment, DetailViewFragment detailViewFragment, float scaleForCanvas,
                                       int layoutHeight, RelatedViewDownloaderTask relatedViewDownloaderTask, int pdfPageHeight, int pdfPageWidth, boolean isPageAdded,
                                       LinearLayout printingLayout, boolean isFitToPageClicked, RecordItemLayoutBuilder recordItemLayoutBuilder, ZCBaseUtil.MCImageDownloaderTaskHolder downloaderTask, double scale, int top) {

        View itemLayout = recordItemLayoutBuilder.getItemLayout();
        itemLayout.setBackgroundColor(Color.WHITE);

        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The item is measured again after its values and padding are set. Only the second height,
        // which reflects the content, is used.
        itemLayout.measure(0, 0);

        ZCViewUtil.setRecordValuesForViews(itemLayout, record, activity, fragment, detailViewFragment, defaultDatablock, detailRelatedDataReport, false, !isFitToPageClicked, true, null);

        itemLayout.setPadding((int) (10 * scaleForCanvas), 0, 0, 0);

        itemLayout.measure(0, 0);

        // 15 px is kept free at the page bottom for ZML items. Example: with a 792-high page, an
        // item fits only while the running height plus the item height stays under 777.
        if (layoutHeight + itemLayout.getMeasuredHeight() < pdfPageHeight - 15) {
            layoutHeight += itemLayout.getMeasuredHeight();
            printingLinLayout.addView(itemLayout);
        } else {
            printingLayout.addView(printingLinLayout);

            printingLinLayout = new LinearLayout(activity);

            printingLinLayout.setOrientation(LinearLayout.VERTICAL);
            layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);
            if (!isFitToPageClicked) {
                printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(pdfPageWidth, pdfPageHeight));

                layoutHeight += itemLayout.getMeasuredHeight();
                printingLinLayout.addView(itemLayout);
            } else {
                // With fit to page, the item that overflowed is dropped and only the finished page
                // is kept.
                return layoutHeight + "@ZCSep@" + isPageAdded;
            }

        }

        isPageAdded = false;

        return layoutHeight + "@ZCSep@" + isPageAdded;

    }

    // Returns "<layoutHeight>@ZCSep@<isPageAdded>"
    private static String getTableLayout(ZCPrintDocumentAdapter adapter, ZCDatablock defaultDatablock, ZCReport detailRelatedDataReport, float pageWidth,
                                         ZCRecord zcRecord, ZCBaseActivity activity, float scaleForCanvas, int layoutHeight,
                                         RelatedViewDownloaderTask relatedViewDownloaderTask, int deviceBitmapWidth, int pdfPageHeight,
                                         boolean isPageAdded, LinearLayout printingLayout, boolean isFitToPageClicked,
                                         ZCBaseUtil.MCImageDownloaderTaskHolder imageDownloader, int top, double scale, CancellationSignal cancellationSignal) {
        List<ZCField> fieldList = new ArrayList<>();

        // Only columns the report knows and that have a type are printed. Other names in the
        // datablock are skipped.
        for (int j = 0; j < defaultDatablock.getDatablockFieldsStringList().size(); j++) {
            ZCField zcField = detailRelatedDataReport.getColumn(defaultDatablock.getDatablockFieldsStringList().get(j));
            if (zcField != null && zcField.getType() != null) {
                fieldList.add(zcField);
            }
        }

        HashMap<String, ZCRecordValue> recordValueByScriptName = zcRecord.getRecordValueMap();
        // The actions stored under key 7 are the ones printed as button rows in the table.
        final ZCRecordAction recordAction = defaultDatablock.getDatablockActionsMap().get(7);
        int totalItemsCount = fieldList.size();

        if (recordAction != null) {
            totalItemsCount = totalItemsCount + recordAction.getActions().size();
        }

        int buttonCount = 0;
        ZCAction action = null;

        if (recordAction != null && recordAction.getActions().size() > 0) {
            action = recordAction.getActions().get(0);
        }

        // Buttons are interleaved with fields at their getButtonPosition index, in the order the
        // actions are listed. Example: 3 fields and one button at position 1 give sCt 0 → field 0,
        // 1 → button, 2 → field 1, 3 → field 2.
        for (int sCt = 0; sCt < totalItemsCount; sCt++) {
            if (action != null && action.getButtonPosition() == sCt) {
                TableRow buttonTableRow = relatedViewDownloaderTask.getButtonRowForPrint(action, zcRecord, pageWidth);

                buttonTableRow.measure(0, 0);

                int measuredHeight = buttonTableRow.getMeasuredHeight();
                // A subform row can carry its own print height in this tag, and that height is
                // used instead of the measured one.
                layoutHeight += buttonTableRow.getTag(R.id.subform_print_tag) != null ? (int) buttonTableRow.getTag(R.id.subform_print_tag) : measuredHeight;
                if (layoutHeight < (pdfPageHeight)) {

                    printingLinLayout.addView(buttonTableRow);

                    buttonCount = buttonCount + 1;
                    isPageAdded = false;
                } else {
                    // A row taller than a whole page still goes on an otherwise empty page
                    if (!isPageNumberShown && (printingLinLayout.getChildCount() == 0) ||
                            (isPageNumberShown && printingLinLayout.getChildCount() == 1)) {
                        printingLinLayout.addView(buttonTableRow);

                        buttonCount = buttonCount + 1;
                    } else {
                        // Step back so the same button is tried again on the fresh page.
                        // buttonCount is unchanged, so the code below picks the same action again.
                        sCt = sCt - 1;
                    }
                    printingLayout.addView(printingLinLayout);

                    printingLinLayout = new LinearLayout(activity);
                    // New table pages get a fixed height of one PDF page.
                    printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pdfPageHeight));

                    printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                    layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);

                    if (isFitToPageClicked) {
                        break;
                    }
                }

                // After a button is placed, the next action in the list becomes the next button to
                // match.
                if (buttonCount < recordAction.getActions().size()) {
                    action = recordAction.getActions().get(buttonCount);
                } else {
                    action = null;
                }
            } else {
                // Subtracting the buttons already placed maps the combined index back into
                // fieldList.
                ZCField fieldDetails = fieldList.get(sCt - buttonCount);

                ZCRecordValue recordValue = recordValueByScriptName.get(fieldDetails.getFieldName());
                // A field with no value in the record prints no row.
                if (recordValue != null) {
                    TableRow tableRow = relatedViewDownloaderTask.getRowForPrint(adapter, recordValue, zcRecord, pageWidth, imageDownloader, cancellationSignal);
                    tableRow.measure(0, 0);

                    int measuredHeight = tableRow.getMeasuredHeight();

                    layoutHeight += tableRow.getTag(R.id.subform_print_tag) != null ? (int) tableRow.getTag(R.id.subform_print_tag) : measuredHeight;

                    if (layoutHeight < (pdfPageHeight)) {

                        printingLinLayout.addView(tableRow);
                        isPageAdded = false;
                    } else {
                        if (!isPageNumberShown && (printingLinLayout.getChildCount() == 0) ||
                                (isPageNumberShown && printingLinLayout.getChildCount() == 1)) {
                            printingLinLayout.addView(tableRow);
                        } else {
                            // Step back so the same field row is tried again on the fresh page.
                            // The check above places a row that overflows an empty page, so this
                            // retry cannot repeat forever.
                            --sCt;
                        }

                        printingLayout.addView(printingLinLayout);

                        printingLinLayout = new LinearLayout(activity);
                        printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pdfPageHeight));

                        printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                        layoutHeight = addPageNumberView(isPageNumberShown, activity, scaleForCanvas, top, 0, printingLayout, scale);
                        if (isFitToPageClicked) {
                            break;
                        }
                    }
                }
            }
        }
        return layoutHeight + "@ZCSep@" + isPageAdded;
    }

    /**
     * colorId is passed straight to setTextColor, so callers pass a resolved color value. textSize
     * is in sp.
     */
    public static ZCCustomTextView createNewCustomTextView(ZCBaseActivity zcBaseActivity, int colorId, ZCCustomTextStyle textStyle, int alignment, String text, int textSize) {
        ZCCustomTextView zcCustomTextView = new ZCCustomTextView(zcBaseActivity, null);
        zcCustomTextView.setTextColor(colorId);
        zcCustomTextView.setTextStyle(textStyle);
        zcCustomTextView.setGravity(alignment);
        zcCustomTextView.setText(text);
        zcCustomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return zcCustomTextView;
    }

    /**
     * Counts records that overlap [startDate, endDate], endpoints included: either end touches a
     * bound, either end lies inside, or the record spans the whole range. Example: for
     * 10:00–11:00, a record from 9:00 to 10:00 counts and one from 11:30 to 12:00 does not. Every
     * record needs a start and end time.
     */
    public static int getTotalRecordsCount(Date startDate, Date endDate, ZCReport report) {
        int totalRecordCount = 0;
        for (ZCRecord zcRecord : report.getRecords()) {
            if (zcRecord.getStartTime().compareTo(startDate) == 0 || zcRecord.getStartTime().compareTo(endDate) == 0 || zcRecord.getEndTime().compareTo(startDate) == 0
                    || zcRecord.getEndTime().compareTo(endDate) == 0 || (zcRecord.getStartTime().after(startDate) && zcRecord.getStartTime().before(endDate)) ||
                    (zcRecord.getEndTime().after(startDate) && zcRecord.getEndTime().before(endDate)) ||
                    (zcRecord.getStartTime().before(startDate) && zcRecord.getEndTime().after(endDate))) {
                totalRecordCount++;
            }
        }
        return totalRecordCount;
    }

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
		case EDIT:
		case BULK_EDIT:
			return  mContext.getString(R.string.ui_label_edit);

		case PRINT:
			return mContext.getString(R.string.ui_label_print);

		case ENABLE_PUSH_NOTIFICATION:
			return mContext.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);

		case DISABLE_PUSH_NOTIFICATION:
			return mContext.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);

		case FILTER:
			return mContext.getString(R.string.recordlisting_label_filter);

		case GROUP_BY:
			return mContext.getString(R.string.recordlisting_label_group);

		case EXPORT:
			String exportLabel = getMessage(mContext, zcReportObject, R.string.ui_label_export);
			return exportLabel;

		case SEND_AS_LINK:
			return mContext.getString(R.string.ui_label_copylink);

		case SEARCH:
			return mContext.getString(R.string.ui_label_search);

		case ADD:
			return mContext.getString(R.string.ui_label_addrecord);

		case DELETE:
			return mContext.getString(R.string.ui_label_delete);
			
		case DUPLICATE:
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

    /**
     * Static helpers for report search history, bulk-edit eligibility, and printing record summaries
     * and PDFs.
     */

	/**
	 * Builds one text entry from every column and sub-column that holds a search condition, and
	 * stores it as the newest search history row for this report. Nothing is stored when the
	 * report or DB helper is null, or when no column has a condition.
	 */
	public static void saveSearchHistoryToDB(ZCReport zcReport,Context mContext) {
		ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
		ZCRecordsDBHelper recordDBHelper = zohoCreator.getRecordDBHelper();
		if (zcReport != null && recordDBHelper != null) {
			List<ZCColumn> columnArr = zcReport.getColumns();
			String finalSearchCriteria = "";
			int searchCriteriaCount = 0;
			StringBuffer searchCriteria = new StringBuffer();
			boolean isSubColumnSearch = false;
			for (int i = 0; i < columnArr.size(); i++) {
				ZCColumn column = columnArr.get(i);
				String fieldName = column.getFieldName();
				ZCCondition condition = column.getCondition();
				// Recomputed for each column, so the flag only reflects the current column's
				// sub-columns.
				isSubColumnSearch = isSubFieldsHasCondition(column);

				// Each matching column adds one line: display name and tab, condition text, an
				// optional sub-column block, then a newline. Two matching columns give
				// "A\t...\nB\t...\n" before trimming.
				if (condition != null || isSubColumnSearch) {
					searchCriteriaCount++;
					if (condition != null) {
						appendConditionStringToInsertIntoDB(mContext, column, searchCriteria);
					}
					else {
						// A column with only sub-column conditions still gets its name and tab, so
						// every line keeps the same prefix.
						searchCriteria.append(column.getDisplayName() + "\t");
					}

					if (isSubColumnSearch) {
						searchCriteria.append("<zc_subcolumns>");
						List<ZCColumn> subColumns = column.getSubColumns();
						for (ZCColumn subColumn : subColumns) {
							if (subColumn.getCondition() != null) {
								appendConditionStringToInsertIntoDB(mContext, subColumn,searchCriteria);
								// In the stored format, each sub-column entry is marked only by
								// this closing tag.
								searchCriteria.append("</zc_subcolumn>");
							}
						}
						searchCriteria.append("</zc_subcolumns>");
					}
					
					searchCriteria.append("\n"); 
				}
			}

			// Drops the trailing newline of the last line. This runs only when at least one line
			// was written, so an empty buffer is never cut.
			if (searchCriteriaCount > 0) {
				finalSearchCriteria = searchCriteria.toString();
				finalSearchCriteria = finalSearchCriteria.substring(0, finalSearchCriteria.length() - 1);
			}

			// Uses the device's default locale and time zone.
			java.text.DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			Date date = new Date();

			// Earlier history rows with identical criteria text are deleted before the insert, so
			// repeating a search moves it to the newest timestamp instead of adding a duplicate.
			if (finalSearchCriteria != null && !finalSearchCriteria.isEmpty()) {
				HashMap<Integer, HashMap<String, String>> searchArr = recordDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());

				for (int i = 0; i < searchArr.size(); i++) {
					HashMap<String, String> fieldAndCriteriaTextMap = searchArr.get(i);
					String searchHistCriteria = fieldAndCriteriaTextMap.get("SEARCH_CRITERIA");
					if(searchHistCriteria.equals(finalSearchCriteria)){
						recordDBHelper.deleteOldEntry(fieldAndCriteriaTextMap);
						searchArr.remove(i);
					}
				}

				recordDBHelper.insertSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName(),
						finalSearchCriteria, "", df.format(date));

			}
		}
	}
 
	private static void appendConditionStringToInsertIntoDB(Context context, ZCColumn column, StringBuffer searchCriteria) {
		if(column != null && column.getCondition() != null){
			ZCCondition condition = column.getCondition();
			if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){
				searchCriteria.append(column.getDisplayName()+"\tis \""+getSearchOperatorString(context, condition.getOperator(), column.getType())+"\"");
			}
			else{
				searchCriteria.append(column.getDisplayName()+"\t"+getSearchOperatorString(context, condition.getOperator(), column.getType()));
				if(!ZCCondition.Companion.isDateFieldWithoutValues(condition.getOperator())){
					String str = "";
					if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())){ 
						List<?> valArr = condition.getValues();
						if(valArr != null){
							for(int j=0; j<valArr.size();j++){
								if(j != 0){
									// Each value is cast to String, so a non-String element throws
									// ClassCastException.
									str = str+"@zohocomma@"+"\""+(String) valArr.get(j)+"\""; 
								}else{
									str = str+" \""+(String) valArr.get(j)+"\"";
								} 
							} 
						}
					}else{
						str = str+" \""+condition.getValue()+"\""; 
					} 
					searchCriteria.append(str);
				}
			} 
		}
	}
	
	public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> searchColumns, ZCReport zcReport,Context mContext) {
		if (searchColumns != null && zcReport != null) {
			List<ZCColumn> columns = zcReport.getColumns();
			setSearchConditionFromColumns(searchColumns, columns);
			saveSearchHistoryToDB(zcReport,mContext);
		}
	}
	
	/**
	 * Gives each report column the condition of the first search column with the same field name,
	 * recursing when both have sub-columns. A match with a null condition clears the column's
	 * condition. Unmatched columns and columns with a null field name keep theirs. An empty search
	 * list changes nothing.
	 */
	public static void setSearchConditionFromColumns(List<ZCColumn> searchColumns, List<ZCColumn> columns) {
		if (searchColumns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				ZCColumn column = columns.get(i);
				ZCCondition condition = null;
				for (int j = 0; j < searchColumns.size(); j++) {
					ZCColumn searchColumn = searchColumns.get(j);
					if(column .getFieldName() != null){
						if (column.getFieldName().equals(searchColumn.getFieldName())) {
							condition = searchColumn.getCondition();	
							column.setCondition(condition);
							if(column.getSubColumns() != null && searchColumn.getSubColumns() != null){
								setSearchConditionFromColumns(searchColumn.getSubColumns(), column.getSubColumns());
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Eligible only if the field is non-null, its type is supported, and it is neither hidden nor
	 * unique; a lookup with a filter is excluded.
	 */
	public static boolean isBulkEditSupportedField(ZCField field) {
		if (field != null && !ZCFieldType.isBulkEditUNSupportedField(field.getType())
				&& !field.isHidden() && !field.isUnique()) { 

			if (field.isLookup() && field.hasFilterApplied()) {
				return false;
			} 

			return true; 
		}

		return false;
	}
	
	public static boolean isCustomSummaryPrintAction(ZCReport zcReport) {
		// The print framework used for these actions needs API 19 (KITKAT).
		if(zcReport != null && (zcReport.isCustomRecordSummary() || zcReport.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			return true;
		}
		return false;
	}
 
	/**
	 * Downloads the record PDF into cache/report_pdf_cache and opens the print screen. The loader
	 * is shown first and hidden on both completion and error. Owner a, app b, component c and
	 * record 42 give "a__b__c__42.pdf", so one record always maps to one cache path.
	 */
	public static void fetchPdfFileAndShowPrintScreen( final ZCBaseActivity activity, final ZCReport zcReport, String recordId,
			final PrintNetworkCallback printNetworkCallback, final PrintCallback printCallback) {
		printNetworkCallback.showOrHideLoader(true);
		ZOHOCreatorReportUtil zohoCreatorReportUtil = ZOHOCreatorReportUtil.INSTANCE;
		String url = zohoCreatorReportUtil.getRecordPDFDownloadURL(zcReport.getAppOwner(), zcReport.getAppLinkName(),
			zcReport.getComponentLinkName(), zcReport.isPrintTemplate(), recordId,ZCActionType.PRINT);

		final String fileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + recordId + ".pdf";

		final File dir = new File(activity.getCacheDir(), "report_pdf_cache");
		final File pdfFile = new File(dir, fileName);
 
		FileDownloader fileDownloder = new FileDownloader(url, dir.getAbsolutePath(), fileName);
		fileDownloder.setCreatorServiceDownload(true);  

		fileDownloder.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
			@Override
			public void onDownloadComplete() { 
				try {
					setSettingsToZCPrintDocumentAdapterNew(activity,null,zcReport.getComponentName(),pdfFile.getAbsolutePath(),printCallback);
				} catch (Throwable e) { 
					Log.e("ZC View Util", String.valueOf(e.getMessage()));
				} 
				onFinished();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				onFinished();
			}

			private void onFinished() {
				printNetworkCallback.showOrHideLoader(false);
			}
		});

		fileDownloder.startDownload(); 
	}
	
	@SuppressWarnings("deprecation")
	public static String getCustomSummaryPrintContent( List<String> summaryFields,ZCReport zcReport,boolean isPrintShare) throws ZCException {

		String responseString = null;
		if(null !=zcReport){
			
			ZOHOCreatorReportUtil zohoCreatorReportUtil = ZOHOCreatorReportUtil.INSTANCE;
			responseString = zohoCreatorReportUtil.getCustomRecordSummaryContent(zcReport,summaryFields,isPrintShare);
		}

		if (responseString == null || responseString.isEmpty() || responseString.contains("{\"Error\":\"No Record Summary Remplate Available\"}")) {
			responseString = null;
		} else {
			// Replace image sources in <img> tags with absolute download URLs
			if(responseString.contains("<img ")){
				String updatedString = responseString;
				String remStrContainingImgTag = responseString;
				int index = 0;
				// Each round cuts the remaining text forward by index, so offsets are relative to
				// that remainder. Replacements go into updatedString through String.replace, which
				// changes every occurrence of the same src value.
				while (true) {
					remStrContainingImgTag = remStrContainingImgTag.substring(index);
					if (!remStrContainingImgTag.contains("<img ")) {
						break;
					}
					int fromIndex = remStrContainingImgTag.indexOf("src=\"");
					int nextIndex = fromIndex + "src=\"".length();
					int toIndexReq = remStrContainingImgTag.indexOf("\"",nextIndex);
					String imageSrcUrl = remStrContainingImgTag.substring(nextIndex, toIndexReq);
					if(!imageSrcUrl.isEmpty()){
						String decodedSrcUrl = Html.fromHtml(imageSrcUrl).toString();
						// After the domain prefix is removed, path segments are read by position.
						// [1]-[3] fill the owner, app and component arguments of
						// getFileDownloadURL, [5] becomes recLinkID, and [7] (with [8]) gives the
						// action.
						if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
								decodedSrcUrl = decodedSrcUrl.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
							}

							String[] imageSrcUrlArr = decodedSrcUrl.split("/");
							String imageFileName = imageSrcUrlArr[imageSrcUrlArr.length-1];
							// "?filepath=" is 10 characters long, so "x?filepath=abc.png" yields
							// "abc.png".
							if(imageFileName.contains("?filepath=")){
								imageFileName = imageFileName.substring(imageFileName.indexOf("?filepath=")+10);
							}
							// A path whose segment 1 is "file" is left unchanged, and the scan
							// moves past it.
							if (imageSrcUrlArr[1].equals("file")) {
								index = fromIndex + imageSrcUrl.length();
								continue;
							}
							if (imageSrcUrlArr[5] != null) {
								imageFileName = imageFileName + "&zcDownloadType=image&recLinkID=" + imageSrcUrlArr[5];
							} 

							String action = null;
							if (imageSrcUrlArr[7] != null) {
								if (imageSrcUrlArr[7].contains("?")) {
									// [7]="view?x=1" gives "view". Otherwise [8]="a" and [7]="c"
									// give "a.c".
									action = imageSrcUrlArr[7].split(Pattern.quote("?"))[0];
								} else if (imageSrcUrlArr[8] != null & imageSrcUrlArr[9] != null) {
									action = imageSrcUrlArr[8] + "." + imageSrcUrlArr[7];
								} else if (imageSrcUrlArr[8] != null) {
									index = fromIndex + imageSrcUrl.length();
									continue;
								}
							}

							String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(imageFileName, imageSrcUrlArr[1], imageSrcUrlArr[2],
									imageSrcUrlArr[3], true, action,null,null);
							
							// The closing quote is part of the match, so only a complete src value
							// is replaced, not the prefix of a longer one.
							updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("api/v2/") || decodedSrcUrl.startsWith("/api/v2/")){
							// A relative API path gets the Creator server URL and a "/" in front.
							updatedString = updatedString.replace(imageSrcUrl+"\"", ZCURL.INSTANCE.getCreatorServerURL() + "/" + decodedSrcUrl + "\"");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("/downloadTemplateImage.do") && zcReport != null){
							String imageAbsoluteURL = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(decodedSrcUrl);
							updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");
							nextIndex = fromIndex + imageSrcUrl.length(); 
						}else{
							// A bare file name (no scheme, no slash) is resolved against this
							// report's owner, app and component. http(s) URLs and other paths are
							// left as they are.
							if(!decodedSrcUrl.startsWith("https://") && !decodedSrcUrl.startsWith("http://") && !decodedSrcUrl.contains("/") && zcReport != null){
								String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(decodedSrcUrl,zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),true,null,null,null);
								updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");

							}
							nextIndex = fromIndex + imageSrcUrl.length();
						}
					}

					// Ends the scan when the offset did not move this round and no later tag is
					// left in the remainder.
					if(index == nextIndex && !remStrContainingImgTag.substring(nextIndex).contains("<img ")){
						break;
					}

					index = nextIndex;
				}
				responseString = updatedString;
			}

			//background-image: url('
			if(responseString.contains("background-image: url('")){
				String updatedString = responseString;
				String remStrContainingImgTag = responseString;
				int index = 0;
				while (true) {
					remStrContainingImgTag = remStrContainingImgTag.substring(index);
					if (!remStrContainingImgTag.contains("background-image: url('")) {
						break;
					}
					int fromIndex = remStrContainingImgTag.indexOf("background-image: url('");
					int nextIndex = fromIndex + "background-image: url('".length();
					int toIndexReq = remStrContainingImgTag.indexOf("')",nextIndex);
					String imageSrcUrl = remStrContainingImgTag.substring(nextIndex, toIndexReq);
					if(!imageSrcUrl.isEmpty()){
						String decodedSrcUrl = Html.fromHtml(imageSrcUrl).toString();
						if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
								decodedSrcUrl = decodedSrcUrl.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
							}

							String[] imageSrcUrlArr = decodedSrcUrl.split("/");
							String imageFileName = imageSrcUrlArr[imageSrcUrlArr.length-1];
							if (imageSrcUrlArr[1].equals("file")) {
								index = fromIndex + imageSrcUrl.length();
								continue;
							}
							if (imageSrcUrlArr[5] != null) {
								imageFileName = imageFileName + "&zcDownloadType=image&recLinkID=" + imageSrcUrlArr[5];
							} 

							String action = null;
							if (imageSrcUrlArr[7] != null) {
								if (imageSrcUrlArr[7].contains("?")) {
									action = imageSrcUrlArr[7].split(Pattern.quote("?"))[0];
								} else if (imageSrcUrlArr[8] != null & imageSrcUrlArr[9] != null) {
									action = imageSrcUrlArr[8] + "." + imageSrcUrlArr[7];
								} else if (imageSrcUrlArr[8] != null) {
									index = fromIndex + imageSrcUrl.length();
									continue;
								}
							}

							String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(imageFileName, imageSrcUrlArr[1], imageSrcUrlArr[2],
									imageSrcUrlArr[3], true, action,null,null);
							updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("api/v2/") || decodedSrcUrl.startsWith("/api/v2/")){
							updatedString = updatedString.replace(imageSrcUrl+"'", ZCURL.INSTANCE.getCreatorServerURL() + "/" + decodedSrcUrl + "'");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("/downloadTemplateImage.do") && zcReport != null){
							String imageAbsoluteURL = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(decodedSrcUrl);
							updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							nextIndex = fromIndex + imageSrcUrl.length(); 
						}else{
							if(!decodedSrcUrl.startsWith("https://") && !decodedSrcUrl.startsWith("http://") && !decodedSrcUrl.contains("/") && zcReport != null){
								String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(decodedSrcUrl,zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),true,null,null,null);
								updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							}
							nextIndex = fromIndex + imageSrcUrl.length();
						}
					}

					if(index == nextIndex && !remStrContainingImgTag.substring(nextIndex).contains("background-image: url('")){
						break;
					}

					index = nextIndex;
				}
				responseString = updatedString;
			} 

		}
		return responseString;
	}
	
	public static void printCustomSummary(String responseString, ZCBaseActivity activity) {
		printCustomSummary(responseString,activity,null,null);
	}
	
	
	/**
	 * Runs the print audit check off the main thread behind a loader. Any exception from the check
	 * counts as failure, which shows an alert and calls onFailure. onPostExecute dismisses the
	 * loader on both outcomes.
	 */
	public static  void performAuditLog(final Context mContext,final ZCReport reportObject,final int recordsCount, final TaskStatusCallback callback) {
		ZCTaskInvoker auditLogTaskInvoker = new ZCTaskInvoker() {
			boolean isAuditSucceeded = false;

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public void doInBackground() throws ZCException, CloneNotSupportedException {
				try {
					isAuditSucceeded = ZOHOCreator.INSTANCE.checkAuditForPrint(reportObject, recordsCount);
				} catch (Exception e) {
					isAuditSucceeded=false;
				}
			}

			@Override
			public void onPostExecute() {
				ZCBaseUtil.dismissProgressBar(null);
				if(isAuditSucceeded) {
					callback.onSuccess();
				} else {
					ZCBaseUtil.showAlertDialogWithOneButton(mContext, mContext.getString(R.string.report_print_audit_failmessage), "");
					callback.onFailure();
				}

			}

			@Override
			public int getReloadPageId() {
				return 0;
			}

			@Override
			public int getProgressBarId() {
				return 0;
			}

			@Override
			public boolean getShowCrouton() {
				return false;
			}

			@Override
			public void setShowCrouton(boolean showCrouton) {
			}
		};
		ZCAsyncTask auditLogTask = new ZCAsyncTask<>(auditLogTaskInvoker);
		// The loader settings are applied before the bar is shown and the task starts.
		ZCBaseUtil.setLoaderType(999);
		ZCBaseUtil.setShowLoading(true);
		ZCBaseUtil.setLoaderText(mContext.getResources().getString(R.string.ui_label_loading)+"...");
		ZCBaseUtil.showProgressBar(mContext, null);
		auditLogTask.executeOnCustomSerialExecutor();
	}
	
	/**
	 * Renders the HTML in an offscreen WebView and starts the print job from onPageFinished, so
	 * printing waits until the page has loaded.
	 */
	public static void printCustomSummary(String responseString, final ZCBaseActivity mActivity,final String fileName,final PrintCallback printCallback) {
		WebView webView  = new WebView(mActivity);
		ViewGroup.LayoutParams params =  new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(params);
		WebSettings  settings = webView.getSettings();
		// A fixed 100% zoom keeps the printed text size independent of the user's font scale
		// setting.
		settings.setTextZoom(100);

		// Adds a zero @page margin before the first closing style tag; the regex allows whitespace
		// before ">". HTML without a style block keeps the default margins.
		String html = responseString.replaceFirst("</style\\s*>", "@page{margin:0px;}</style>");
		webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
		webView.setWebViewClient(new WebViewClient() {
			// The request overload is used on API 21+ and the String overload on older versions;
			// both go through the same handler.
			@TargetApi(21)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				WebResourceResponse interceptedCreatorWebResponse = handleCreatorWebURL(view, request.getUrl().toString());
				if (interceptedCreatorWebResponse != null) {
					return interceptedCreatorWebResponse;
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse interceptedCreatorWebResponse = handleCreatorWebURL(view, url);
				if (interceptedCreatorWebResponse != null) {
					return interceptedCreatorWebResponse;
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				createWebPrintJob(view,mActivity,fileName,printCallback);
			}

			// Returns an authenticated response only for URLs that getUrlForCreatorImage maps, and
			// only with OAuth enabled or a portal user present. Returning null lets WebView load
			// the URL normally.
			public WebResourceResponse handleCreatorWebURL(WebView view, String interceptedUrl) {
				JSONParserKt jsonParserKt = JSONParserKt.INSTANCE;
				String actualIntercepterURL = jsonParserKt.getUrlForCreatorImage(interceptedUrl);
				if (actualIntercepterURL != null) {
					try {
						ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
						if (zohoCreator.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
							return ZCBaseUtil.shouldInterceptRequestMethod(view, actualIntercepterURL);
						}
					} catch (ZCException e) {
						Log.e("Error",e.toString());
					}
				}
				return null;
			}
		});
	}

	/**
	 * Null HTML prints the native summary table on A4 through ZCPrintDocumentAdapter, and does
	 * nothing below API 19. Non-null HTML is printed through a WebView.
	 */
	public static void prepareToPrintCustomSummary(String customSummaryHTMLData, ZCBaseActivity zcActivity,View topView) {
		if(customSummaryHTMLData == null) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
				PrintManager printManager = (PrintManager) zcActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
				String jobName = zcActivity.getString(R.string.ui_label_appname)+ "\n";
				PrintAttributes.Builder printAttrBuilder = null;
				printAttrBuilder = new PrintAttributes.Builder();
				printAttrBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
				List<TableLayout> printLayout = new ArrayList<TableLayout>();
				// With a null topView the adapter receives an empty list.
				if(topView!=null){
					TableLayout tbl = (TableLayout) topView.findViewById(R.id.tablelayoutInSummary);
					printLayout.add(tbl);  
				}
				printManager.print(jobName, new ZCPrintDocumentAdapter(zcActivity,printLayout) , printAttrBuilder.build());
			} 
		} else {
			ZCViewUtil.printCustomSummary(customSummaryHTMLData,zcActivity);
		}
	}

    @SuppressLint("NewApi")
	private static void createWebPrintJob(WebView webView, final ZCBaseActivity zcBaseActivity,String pdfName,PrintCallback printCallback) {
        // Printing needs API 19. Below it this method does nothing and printCallback is never
        // called.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) zcBaseActivity.getPrimaryBaseContext().
                    getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printDocumentAdapter;
            // A named adapter needs API 21. An empty name falls back to the app name label.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(TextUtils.isEmpty(pdfName)) {
                    pdfName = zcBaseActivity.getResources().getString(R.string.ui_label_appname);
                }
                printDocumentAdapter = webView.createPrintDocumentAdapter(pdfName);
            }
            else
            {
                printDocumentAdapter = webView.createPrintDocumentAdapter();
            }

            PrintAdapterWrapper printDocumentAdapterWrapper = new PrintAdapterWrapper(printDocumentAdapter,printCallback);
            PrintAttributes.Builder printAttributeBuilder = new PrintAttributes.Builder();
            printAttributeBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            String jobName = zcBaseActivity.getResources().getString(R.string.ui_label_appname)+"\n";
            // No job is started once the activity is finishing.
            if(!zcBaseActivity.isFinishing()) {
                printManager.print(jobName, printDocumentAdapterWrapper,
                        printAttributeBuilder.build());
            }
        }
    }

    public static void setDropDownIconToCustomFilter(ZCCustomTextView customTextView,Activity activity,boolean isInline,ZCHtmlTag zcHtmlTag) {
        FontIconDrawable fontIconDrawable = new FontIconDrawable(activity,activity.getString(R.string.icon_dropdown),6,Color.WHITE);
        // Inline titles get 8dp top and 5dp bottom padding. The toolbar title gets 5dp top and no
        // bottom padding.
        fontIconDrawable.setPadding(0,isInline?ZCBaseUtil.dp2px(8,activity):ZCBaseUtil.dp2px(5,activity),0,isInline?ZCBaseUtil.dp2px(5,activity):0);
        // Mutate before tinting so the color filter stays on this drawable and does not change
        // others that share its state.
        fontIconDrawable.mutate();
        if(isInline)
        {
            // -1 means no header color. Opaque white is also -1 as an int, so a white header color
            // falls back to black here.
            if(zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1)
            {
                fontIconDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(),PorterDuff.Mode.SRC_ATOP);
            }
            else {
                fontIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
        else {
            fontIconDrawable.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
        }
        customTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,fontIconDrawable,null);
        customTextView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5,activity));
    }

    public static ZCRecordAction getNavigationMenuAction(ZCReport report,ZCHtmlTag zcHtmlTag,boolean removeOfflineActions,Context context) {
        // A null report or an integration form gets this empty DO_NOTHING action.
        ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report != null) {
            if(report.isIntegrationForm())
            {
              return zcRecordAction;
            }
            // When the report has no records even without criteria, a popup list of actions is
            // built in place of the report's navigation menu.
            if (isNoRecordsAvailableWithoutCriteria(report)) {
                // ADD is offered when adding is allowed and the tag permits it, or whenever an
                // offline form link name is set.
                if ((report.isAddAllowed() && ZCReport.Companion.canAddZCAction(zcHtmlTag, ZCActionType.ADD)) || report.getOfflineFormLinkName() != null) {
                    ZCAction zcAction = new ZCAction(ZCActionType.ADD, context.getResources().getString(R.string.ui_label_add), "78900000000101");
                    zcRecordAction.getActions().add(zcAction);
                }
                // Mobile-specific actions are added only for reports without an offline form, and
                // the current network state is passed in.
                if(report.getOfflineFormLinkName() == null) {
                    ZCReport.Companion.addMobileSpecificActions(report, zcRecordAction, ZCBaseUtil.isNetworkAvailable(context), false);
                }
                zcRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                zcRecordAction.setRevealFirstAction(true);
            } else {
                // May be null, which the null checks below allow for; the method can then return
                // null.
                zcRecordAction = report.getNavigationMenuAction();
            }

            if(removeOfflineActions && zcRecordAction != null && zcRecordAction.getActions() != null) {
                List<ZCAction> listActiontoBeAdded = zcRecordAction.getActions();
                for(int rowIndex = 0;rowIndex < listActiontoBeAdded.size();rowIndex++) {
                    ZCActionType zcActionType =  listActiontoBeAdded.get(rowIndex).getType();
                    // With removeOfflineActions set, the offline, online, push notification and
                    // send-as-link actions are dropped.
                    if(zcActionType.equals(ZCActionType.SAVE_OFFLINE) || zcActionType.equals(ZCActionType.REMOVE_OFFLINE) || zcActionType.equals(ZCActionType.GO_OFFLINE) || zcActionType.equals(ZCActionType.GO_ONLINE) || zcActionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.SEND_AS_LINK)) {
                        // The list from getActions() is edited in place here, not copied.
                        listActiontoBeAdded.remove(rowIndex);
                        // Step back after a removal so the element that shifted into this slot is
                        // also checked. Removing index 2 moves the old index 3 to index 2.
                        rowIndex--;
                    }
                }
            }
        }
        return zcRecordAction;
    }


    public static ZCRecordAction getNavigationActionsForInlineSummary(ZCReport report,ZCHtmlTag zcHtmlTag,boolean filterActions) {
        ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report != null) {
            if(report.isIntegrationForm()) {
                return zcRecordAction;
            }
            ZCRecordAction zcRecordActionSum = report.getNavigationMenuActionInSummary();
            // The report's own summary action is returned, and it may be null.
            zcRecordAction = zcRecordActionSum;
            if(filterActions && zcRecordAction != null && zcRecordAction.getActions() != null) {
                List<ZCAction> listActiontoBeAdded = zcRecordAction.getActions();
                // Only when filtering is asked for: standard summaries keep CUSTOM_ACTION entries
                // alone, and custom record summaries keep no actions at all.
                if(!report.isCustomRecordSummary()) {
                    for(int rowIndex = 0;rowIndex < listActiontoBeAdded.size();rowIndex++) {
                        ZCActionType zcActionType =  listActiontoBeAdded.get(rowIndex).getType();
                        if(!zcActionType.equals(ZCActionType.CUSTOM_ACTION)) {
                            // Stepping back keeps adjacent non-custom actions from being skipped
                            // after each shift.
                            listActiontoBeAdded.remove(rowIndex);
                            rowIndex--;
                        }
                    }
                }
                else
                {
                    listActiontoBeAdded.clear();
                }
            }
        }
        return zcRecordAction;
    }

    public static void setTitleForInlineView(RelativeLayout individualViewContainer,ZCHtmlTag zcHtmlTag,ZCReport report) {

        ZCCustomTextView inlineViewTitleTxt = (ZCCustomTextView)individualViewContainer.findViewById(R.id.individual_view_title_textview);
        if(zcHtmlTag != null) {
            // Visibility rules: with no tag the container is hidden. With a title, the title shows
            // the report's display name. Without a title, the container stays visible with the
            // title hidden only if the header menu is allowed.
            individualViewContainer.setVisibility(View.VISIBLE);
            if(zcHtmlTag.hasTitle()) {
                individualViewContainer.setVisibility(View.VISIBLE);
                inlineViewTitleTxt.setVisibility(View.VISIBLE);
                inlineViewTitleTxt.setText(ZCBaseUtil.getDisplayNameFromLinkName(report.getComponentName()));
                if(zcHtmlTag.getHeaderTextColor() != -1) {
                    inlineViewTitleTxt.setTextColor(zcHtmlTag.getHeaderTextColor());
                }
            }
            else {
                if (zcHtmlTag.isHeaderMenuAllowed()) {
                    inlineViewTitleTxt.setVisibility(View.GONE);
                    individualViewContainer.setVisibility(View.VISIBLE);
                } else {
                    individualViewContainer.setVisibility(View.GONE);
                }
            }
        }
        else {
            individualViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for a null value and the value untouched when addImageSrcWithURL is false.
     */
    public static String getFileUploadUrlForSubformImageValue(String value,ZCReport zcReport,ZCRecord zcRecord,int height,boolean addImageSrcWithURL,String cookie)
    {
        if(value == null)
        {
            return "";
        }
        if(addImageSrcWithURL == false)
        {
            return value;
        }
        // Only values with a literal img src, with or without spaces around "=", are parsed.
        // Anything else is returned unchanged.
        if(value.contains("<img src = \"") || value.contains("<img src=\""))
        {
            Document document = Jsoup.parse(value);
            Elements images = document.select("img");
            for(Element imgElement:images)
            {
                if(imgElement.hasAttr("src"))
                {
                    String imageSrcValue = imgElement.attr("src");
                    if(imageSrcValue.startsWith("/") || imageSrcValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || imageSrcValue.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
                        String[] imagesplitvalue = imageSrcValue.split("/");
                        // The third-from-last path segment is taken as the field link name and the
                        // last as the file name. "/a/b/photo/x/file.jpg" splits into six parts,
                        // which gives "photo" and
                        // "file.jpg&zcDownloadType=image&fieldLinkName=photo&recLinkID=<record
                        // id>".
                        String fieldLinkName = imagesplitvalue[imagesplitvalue.length - 3];
                        String params = "zcDownloadType=image&fieldLinkName=" + fieldLinkName + "&recLinkID=" + zcRecord.getRecordId();
                        imageSrcValue = imagesplitvalue[imagesplitvalue.length - 1] + "&" + params;
                        imageSrcValue = ZOHOCreator.getFileDownloadURL(imageSrcValue, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, "710",cookie);
                    }
                    else if(!imageSrcValue.startsWith("https://") && !imageSrcValue.startsWith("http://") && !imageSrcValue.contains("/") && zcReport != null) {
                        imageSrcValue = ZOHOCreator.getFileDownloadURL(imageSrcValue, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, "710",cookie);
                    }

                    imgElement.attr("src",imageSrcValue);
                    imgElement.attr("height","auto");
                    imgElement.attr("width","auto");
                    String style = imgElement.attr("style");
                    // The size limit is put before any existing style, so declarations already in
                    // the style come later and win for the same property.
                    String newStyle = "max-width:"+height+"px; max-height:"+height+"px;";
                    if(style!= null && !style.isEmpty())
                    {
                        style = newStyle + style;
                    }
                    else
                    {
                        style = newStyle;
                    }
                    imgElement.attr("style",style);
                }
            }
            // Jsoup wraps a fragment in html, head and body elements, so the returned string is a
            // whole document, not the original fragment.
            value = document.toString();
        }
        return value;
    }

    public static void setCustomFilterEnableState(boolean isInlineView, ZCBaseActivity zcBaseActivity, ZCReport report, ZCHtmlTag zcHtmlTag, View inlineViewContainer, boolean isFilterTobeEnabled, boolean enableIcon) {
        if(!isInlineView) {
            setEnabledPropertyForView(zcBaseActivity.findViewById(R.id.tool_bar_custom_layout),isFilterTobeEnabled);
            // The drop-down icon is touched only when the report has custom filters and enableIcon
            // is set. Disabling removes it.
            if (report.getCustomFilters().size() > 0 && enableIcon) {
                ZCCustomTextView actionbarTitleText = (ZCCustomTextView) zcBaseActivity.findViewById(R.id.actionBarTitle);
                if (isFilterTobeEnabled) {
                    setDropDownIconToCustomFilter(actionbarTitleText, zcBaseActivity, false, zcHtmlTag);
                } else {
                    actionbarTitleText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        else
        {
            ZCCustomTextView titleOfCustomFilterTextView = (ZCCustomTextView)inlineViewContainer.findViewById(R.id.individual_view_title_textview);
            setEnabledPropertyForView(titleOfCustomFilterTextView,isFilterTobeEnabled);
            if(report.getCustomFilters().size() > 0 && enableIcon) {
                if (isFilterTobeEnabled) {
                    setDropDownIconToCustomFilter(titleOfCustomFilterTextView, zcBaseActivity, true, zcHtmlTag);
                } else {
                    titleOfCustomFilterTextView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    public static void setCustomFilterView(final ZCViewCustomFilterHelper zcViewCustomFilterHelper, final ZCReport zcReport,final ZCBaseActivity zcBaseActivity, final boolean isInlineView, final View inlineViewContainer,final ZCHtmlTag zcHtmlTag) {
        final ZCCustomTextView actionbarTitleText;
        final View dummyViewPositionIndicator;
        if(isInlineView)
        {
            actionbarTitleText = (ZCCustomTextView)inlineViewContainer.findViewById(R.id.individual_view_title_textview);
            dummyViewPositionIndicator = actionbarTitleText;
        }
        else {
            actionbarTitleText = (ZCCustomTextView) zcBaseActivity.findViewById(R.id.actionBarTitle);
            dummyViewPositionIndicator = zcBaseActivity.findViewById(R.id.dummyview_for_popup_location);
            // The hidden placeholder is made visible before it is used as the popup anchor in the
            // toolbar case.
            dummyViewPositionIndicator.setVisibility(View.VISIBLE);
        }
        // Clear the old listener first so a popup from an earlier call is not left bound when the
        // report now has no filters.
        actionbarTitleText.setOnClickListener(null);
        if (zcReport.getSelectedCustomFilter() != null) {
            actionbarTitleText.setText(zcReport.getSelectedCustomFilter().getName());
        } else {
            actionbarTitleText.setText(zcReport.getComponentName());
        }
        if (zcReport.getCustomFilters() != null && zcReport.getCustomFilters().size() > 0) {

            setDropDownIconToCustomFilter(actionbarTitleText,zcBaseActivity,isInlineView,zcHtmlTag);
            final float scale = zcBaseActivity.getResources().getDisplayMetrics().density;
            int width = zcBaseActivity.getWindowManager().getDefaultDisplay().getWidth();
            List<String> listOfSortings = new ArrayList<>();
            listOfSortings.add(zcReport.getComponentName());
            final List<ZCCustomFilter> listOfCustomFilters = zcReport.getCustomFilters();
            for (int rowIndex = 0; rowIndex < listOfCustomFilters.size(); rowIndex++) {
                String sortByLinkName = listOfCustomFilters.get(rowIndex).getName();
                listOfSortings.add(sortByLinkName);
            }
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(zcBaseActivity, ZCCustomTextStyle.NORMAL));
            final PopupMenu popupMenu = new PopupMenu(zcBaseActivity, dummyViewPositionIndicator, Gravity.CENTER);
            SpannableStringBuilder filterName = new SpannableStringBuilder(zcReport.getComponentName());
            filterName.setSpan(typefaceSpan, 0, filterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The menu order identifies the entry: 0 is the report itself, n is custom filter n - 1
            popupMenu.getMenu().add(0, 0, 0, filterName);
            int menuItemOrderId = 1;
            for (int rowIndex = 0; rowIndex < listOfCustomFilters.size(); rowIndex++, menuItemOrderId++) {
                SpannableStringBuilder filterNameList = new SpannableStringBuilder(listOfCustomFilters.get(rowIndex).getName());
                filterNameList.setSpan(typefaceSpan, 0, filterNameList.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                popupMenu.getMenu().add(0, 0, menuItemOrderId, filterNameList);
            }
            final ZCCustomTextView textView = actionbarTitleText;
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                    String title = item.getTitle().toString();
                    textView.setText(item.getTitle().toString());
                    boolean viewChanged = false;
                    // Choosing the report entry clears the selection. A reload is requested only
                    // if a filter was selected before, so choosing the same entry twice does
                    // nothing.
                    if (item.getOrder() == 0) {
                        if(zcReport.getSelectedCustomFilter() != null) {
                            viewChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(null);
                    } else {
                        // Order 1 maps to element 0 of listOfCustomFilters, so this list must stay
                        // the same list that filled the menu above. Order 3, for example, selects
                        // filter index 2.
                        ZCCustomFilter zcCustomFilter = listOfCustomFilters.get(item.getOrder() - 1);
                        if(zcReport.getSelectedCustomFilter() == null || zcReport.getSelectedCustomFilter().equals(zcCustomFilter) == false) {
                            viewChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(zcCustomFilter);
                    }
                    // Reload only when the selection really changed. With a null helper, only the
                    // title and the report's selection are updated.
                    if (zcViewCustomFilterHelper != null && viewChanged == true) {
                        zcViewCustomFilterHelper.setStateAndStartAsyncTask(10, null);
                    }
                    return false;
                }
            });
            actionbarTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when a helper exists and allows it.
                    if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                        popupMenu.show();
                    }
                }
            });
            // In the toolbar case the whole custom toolbar layout also opens the popup, if that
            // layout exists.
            if(isInlineView == false) {
                if(zcBaseActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
                    zcBaseActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                                popupMenu.show();
                            }
                        }
                    });
                }
            }
        }
        else {
            actionbarTitleText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }

    public interface ZCViewCustomFilterHelper {
        boolean canShowCustomFilterList();
        void setStateAndStartAsyncTask(int type, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam);
    }

    /**
     * Any parse failure, such as a null, malformed or unknown color, returns defaultColor.
     */
    public static int getColorCodeForString(String hexColor, int defaultColor)
    {
        int colorCode;
        try
        {
            colorCode = Color.parseColor(hexColor);
        }
        catch (Exception e)
        {
            colorCode = defaultColor;
            Log.e("",e.toString());
        }
        return colorCode;
    }

    public static void setImageFieldLinkNamesForQuickView(ZCReport report,View contentView) {
        // Computed once per report. An empty result also counts as computed, so later calls do not
        // scan again.
        if (report.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imagefieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(report,imagefieldLinkNames,contentView);
            report.setImageFieldLinkNamesInQuickView(imagefieldLinkNames);
        }
    }

    private static void addImageFieldLinkNamesFromView(ZCReport report,List<String> imagefieldLinkNames,View contentView) {
        // Only LinearLayout, FrameLayout and ImageView tags are read, but every ViewGroup is
        // descended below.
        if(contentView instanceof LinearLayout || contentView instanceof FrameLayout || contentView instanceof ImageView) {
            Object tagObject = contentView.getTag(R.id.field_names_tag);
            if(contentView instanceof CustomImageView) {
                CustomImageView customImageView = (CustomImageView) contentView;

            }
            else if(contentView instanceof ZMLElementLayout)
            {
                ZMLElementLayout zmlElementLayout = (ZMLElementLayout)contentView;
            }

            if(tagObject != null && tagObject instanceof String) {
                String imagePlaceHolder = (String) tagObject;
                if(imagePlaceHolder.contains("${") && imagePlaceHolder.contains("}")) {
                    // The text between the first "${" and the first "}" is the field name:
                    // "${Photo}" gives "Photo". It is kept only for IMAGE columns, and a field
                    // referenced by several views is added once per view.
                    String fieldSublink = imagePlaceHolder.substring(imagePlaceHolder.indexOf("${") + 2, imagePlaceHolder.indexOf("}"));
                    ZCField column = report.getColumn(fieldSublink);
                    if (column != null && ZCFieldType.IMAGE.equals(column.getType())) {
                        imagefieldLinkNames.add(fieldSublink);
                    }
                }
            }
        }
        if(contentView instanceof ViewGroup) {
            int childCount = ((ViewGroup)contentView).getChildCount();
            for(int rowIndex = 0;rowIndex < childCount;rowIndex++) {
                View childView = ((ViewGroup)contentView).getChildAt(rowIndex);
                addImageFieldLinkNamesFromView(report,imagefieldLinkNames,childView);
            }
        }
    }

    /**
     * Helpers for fetching media of reports saved for offline use.
     */

    /* Downloads the media files of a report stored for offline use,
     * resuming from the last downloaded record.
     * */
    public static void downloadAllMediaFilesForReportSaveOffline(Context context,String appLinkName,String appOwner,ZCComponentType componentType,String viewLinkName, String viewTableName, int viewType){
        // The report definition is read from the stored offline JSON. Without that file there is
        // nothing to download.
        File tableFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(),viewTableName+".json");
        if (!tableFile.exists()){return;}
        Calendar currentTimeCal = Calendar.getInstance();
        ZCComponent zcComponent = new ZCComponent(appOwner,appLinkName,componentType,viewLinkName,viewLinkName,-1);
        zcComponent.setOfflineStoredTableName(viewTableName);
        zcComponent.setStoredInOffline(true);
        ZCReport tempReport;
        try {
            tempReport = (ZCReport) JSONParserKt.INSTANCE.parseForView(
                    ZOHOCreator.INSTANCE.readResponseFromFile(tableFile)
                    ,appLinkName
                    ,appOwner
                    ,componentType
                    ,currentTimeCal.get(Calendar.MONTH)
                    ,currentTimeCal.get(Calendar.YEAR)
                    ,true
                    ,null
                    ,true
                    ,zcComponent
            );
        } catch (ZCException e) {
            Log.e("",e.toString());
            return;
        } catch (CloneNotSupportedException e) {
            Log.e("",e.toString());
            return;
        }
        if(tempReport==null){return;}
        // The permission check needs a live activity. Without one, or without permission, the
        // method returns silently.
        AppCompatActivity activity = ZCBaseUtil.activity;
        if(activity==null){return;}
        if (!AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, false, false, null)){
            return;
        }
        zcComponent.setComponentName(tempReport.getComponentName());
        String reportLinkName = tempReport.getComponentLinkName();

        ZCApplication zcApplication = new ZCApplication(appOwner,appLinkName,appLinkName,false,null);
        try{
            // With portal id 0, the app is looked up in the full application list. Otherwise only
            // the current application is considered. If nothing matches or the lookup throws, the
            // locally built placeholder is kept.
            if(ZOHOCreator.getPortalID()==0){
                for(ZCApplication tempApp : ZOHOCreator.getApplicationList(true)){
                    if(tempApp.getAppOwner().equals(appOwner) && tempApp.getAppLinkName().equals(appLinkName)){
                        zcApplication = tempApp;
                        break;
                    }
                }
            }else{
                ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
                if(currentApp!=null && currentApp.getAppOwner().equals(appOwner) && currentApp.getAppLinkName().equals(appLinkName)){
                    zcApplication = currentApp;
                }
            }
        }catch (ZCException e){
            Log.e("",e.toString());
        }

        List<ZCColumn> columns = tempReport.getColumns();
        List<ZCColumn> listOfImageFileUploadSubForm = new ArrayList<>();
        List<String> mediaFieldsList = new ArrayList<>();
        // REC_ID goes first so each page returns record ids alongside the media values. The ids
        // are used to build subform download URLs.
        mediaFieldsList.add("REC_ID");
        boolean mediaFieldAvailable = false,imageDPAvailable = false;
        for(int k=0;k<columns.size();k++){
            ZCColumn zcColumn = columns.get(k);
            if(ZCFieldType.isMediaField(zcColumn.getType())){
                if(ZCFieldType.IMAGE.equals(zcColumn.getType()) || ZCFieldType.SIGNATURE.equals(zcColumn.getType()) || ZCFieldType.SUB_FORM.equals(zcColumn.getType())){
                    imageDPAvailable = true;
                }
                listOfImageFileUploadSubForm.add(zcColumn);
                mediaFieldsList.add(zcColumn.getFieldName());
                mediaFieldAvailable = true;
            }
        }
        // Reports with no media columns need no download and leave the stored status untouched.
        if(!mediaFieldAvailable){
            return;
        }

        ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(dbHelper==null){
            return;
        }

        String imagePath = StorageUtil.getReportSummaryImageDownloadLocation(context);
        String externalFilePath = Environment.getExternalStorageDirectory()+ZCBaseUtil.getFileDownloadLocation(context);
        String internalImgPath = context.getFilesDir()+ZCBaseUtil.getInternalStorageImagePathForReport(context);

        File file = new File(imagePath);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(externalFilePath);
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(internalImgPath);
        if(!file.exists()){
            file.mkdirs();
        }

        String exportDomainWithPrefix = "://"+ZOHOCreator.getCreatorExportServerDomain();
        String domainWithPrefix = "://"+ZOHOCreator.getCreatorServerDomain();

        SharedPreferences preferences = context.getSharedPreferences("FileDownloadService",Context.MODE_PRIVATE);
        // The value is 1 when any image, signature or subform column exists, and 2 otherwise.
        preferences.edit().putInt("F_TYPES_"+viewTableName,imageDPAvailable?1:2).apply();
        SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo saveOfflineNotifInfo = null;
        boolean errorOccurred = false;
        try{
            // This is the resume offset: the number of records already fully handled by an earlier
            // call. Pages of 50 are read starting from it.
            int downloadedRecordsCount = preferences.getInt("DOWN_REC_COUNT_"+viewTableName, 0);
            int totalFilesDownloaded = 0;
            try {
                totalFilesDownloaded = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("NO_OF_FILES_DOWNLOADED", viewTableName));
                // -1 is treated as nothing downloaded yet. An unparsable value also leaves the
                // count at 0.
                if(totalFilesDownloaded==-1){
                    totalFilesDownloaded = 0;
                }
            }catch (NumberFormatException e){
                Log.e("",e.toString());
            }
            // The value -2 is neither zero nor a count. If it is still -2 after the first read,
            // the check below builds the notification info with -2 as its total.
            tempReport.setTotalNoOfMediaFilesToDownloadForOffline(-2);
            boolean hasMoreRecords = false;

            // hasMoreRecords turns true once the last page has been read, so it is the loop's stop
            // flag. It is set when a page has fewer than 50 rows or comes back empty.
            while(!hasMoreRecords){
                try {
                    HashMap<String, HashMap<Integer, String>> hashMap = dbHelper.readValueFromTable(
                            tempReport
                            ,mediaFieldsList
                            ,"view_details"
                            ,viewTableName
                            ,downloadedRecordsCount
                            ,50
                    );
                    // The notification info is built only on the first page. A total of zero marks
                    // the downloads complete and returns before any file is fetched. Later code
                    // relies on this info being non-null.
                    if(saveOfflineNotifInfo == null && tempReport.getTotalNoOfMediaFilesToDownloadForOffline()!=0){
                        saveOfflineNotifInfo = new SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo();
                        saveOfflineNotifInfo.reportDisplayName = tempReport.getComponentName();
                        saveOfflineNotifInfo.viewTableName = viewTableName;
                        saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                        saveOfflineNotifInfo.totalNoOfFiles = tempReport.getTotalNoOfMediaFilesToDownloadForOffline();
                        saveOfflineNotifInfo.zcApplication = zcApplication;
                        saveOfflineNotifInfo.zcComponent = zcComponent;
                    }else if (saveOfflineNotifInfo == null && tempReport.getTotalNoOfMediaFilesToDownloadForOffline()==0){
                        // No media files to download: mark the downloads as complete
                        dbHelper.updateValuesInOfflineViewsDetailTable("view_details","1", "FILES_DOWNLOAD_STATUS",viewTableName);
                        return;
                    }
                    if (hashMap != null && hashMap.size() > 0) {
                        HashMap<Integer, String> recIdsList = hashMap.get("REC_ID");
                        for(int i = 0;i<recIdsList.size();i++){
                            String tempRecId = recIdsList.get(i);
                            for (int j=0;j<listOfImageFileUploadSubForm.size();j++){
                                    // Interruption is checked before each field. The exception
                                    // lands in the InterruptedException handler, which sets the
                                    // error flag and keeps the resume offset.
                                    if(Thread.currentThread().isInterrupted()){
                                        throw new InterruptedException("Thread Interruped");
                                    }
                                    ZCColumn zcColumn = listOfImageFileUploadSubForm.get(j);
                                    String linkName = zcColumn.getFieldName();
                                    // Each field map is indexed like REC_ID, so index i always
                                    // refers to the same record.
                                    String fieldValue = hashMap.get(linkName).get(i);
                                    if(fieldValue == null || fieldValue.isEmpty()){
                                        continue;
                                    }

                                    // File uploads go to the download folder and other media to
                                    // the image folder. Fields whose media is not downloadable go
                                    // to internal storage instead.
                                    String locationToSave = ZCFieldType.FILE_UPLOAD.equals(zcColumn.getType())?externalFilePath:imagePath;
                                    boolean canDownloadFile = ZCBaseUtil.isMediaDownloadableForField(zcColumn);
                                    if(!canDownloadFile){
                                        // Not downloadable for this field, hence save to internal storage
                                        locationToSave = internalImgPath;
                                    }

                                    if (ZCFieldType.SUB_FORM.equals(zcColumn.getType())){
                                        List<String> lstValues = getFileUploadUrlForSubFormImageValueForOfflineFlow(fieldValue);
                                        if(lstValues!=null && !lstValues.isEmpty()){
                                            for (int k = 0; k < lstValues.size(); k++) {
                                                String tempValue = lstValues.get(k);
                                                saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                                                SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                                                // For a value such as "/a/field/x/img.png",
                                                // splitting on "/" gives the file name "img.png" as
                                                // the last part. It gives the field link name
                                                // "field" as the third part from the end.
                                                boolean isNotTempImgName = tempValue.startsWith("/")||tempValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix());
                                                String imgName = "";
                                                if(isNotTempImgName){
                                                    //download from subform
                                                    String [] images = tempValue.split("/");
                                                    imgName = images[images.length - 1];
                                                    String downloadUrl = ZOHOCreator.getFileDownloadURL(images[images.length - 1] + "&zcDownloadType=image&fieldLinkName="+images[images.length - 3]+"&recLinkID=" + tempRecId, tempReport.getAppOwner(), tempReport.getAppLinkName(), tempReport.getComponentLinkName(), true, null, "710",null);
                                                    tempValue = downloadUrl;
                                                }else if(!tempValue.startsWith("https://") && !tempValue.startsWith("http://") && !tempValue.contains("/")) {
                                                    imgName = tempValue;
                                                    //download separately
                                                    tempValue = ZOHOCreator.getFileDownloadURL(tempValue, tempReport.getAppOwner(), tempReport.getAppLinkName(), tempReport.getComponentLinkName(), true, null, "710",null);
                                                }
                                                if(!imgName.isEmpty()){
                                                    StorageUtil.downloadFileAndStoreItInFile(tempValue,locationToSave+imgName);
                                                }
                                                totalFilesDownloaded++;
                                            }
                                        }
                                    } else {
                                        saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                                        SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                                        // Only values pointing at the server domains,
                                        // root-relative paths or bare names are fetched. Other
                                        // values are skipped but still counted as downloaded.
                                        if(fieldValue.contains(exportDomainWithPrefix) || fieldValue.contains(domainWithPrefix) || fieldValue.startsWith("/") || !fieldValue.contains("/")){
                                            String[] fileNamesArr = fieldValue.split("/");
                                            String fileName = fileNamesArr[fileNamesArr.length - 1];

                                            if (ZCFieldType.IMAGE.equals(zcColumn.getType())) {
                                                // The saved name carries the size tag before the
                                                // extension, so "photo.jpg" becomes
                                                // "photo_1310.jpg". A name without a dot is saved
                                                // unchanged.
                                                int lastIndexToAddOtherVal = fileName.lastIndexOf(".");
                                                if(lastIndexToAddOtherVal==-1){
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, "1310", null), locationToSave + fileName);
                                                }else{
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, "1310", null), locationToSave + fileName.substring(0,lastIndexToAddOtherVal)+"_1310"+fileName.substring(lastIndexToAddOtherVal));
                                                }
                                            }else {
                                                if (ZCFieldType.SIGNATURE.equals(zcColumn.getType())) {
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, null, null), locationToSave + fileName);
                                                }
                                                else if (ZCFieldType.FILE_UPLOAD.equals(zcColumn.getType())) {
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, false, linkName, null, null), externalFilePath + fileName);
                                                }
                                            }
                                        }

                                        totalFilesDownloaded++;
                                    }
                            }
                            // The offset and the file count are saved only after every media field
                            // of a record is handled. An interruption mid-record therefore fetches
                            // that whole record again on the next call.
                            downloadedRecordsCount++;
                            preferences.edit().putInt("DOWN_REC_COUNT_"+viewTableName,downloadedRecordsCount).apply();
                            dbHelper.updateValuesInOfflineViewsDetailTable("view_details",""+totalFilesDownloaded, "NO_OF_FILES_DOWNLOADED", viewTableName);
                        }
                        // A short page means the table is exhausted. With 120 records the pages
                        // are 50, 50 and 20, and the third ends the loop. With exactly 100
                        // records, a further empty read ends it through the else branch.
                        if(recIdsList.size()<50){
                            hasMoreRecords = true;
                        }
                    } else {
                        hasMoreRecords = true;
                    }
                    saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                    // When the run finishes with a count different from the total, the
                    // notification shows the total so it reads as complete.
                    if(hasMoreRecords && !(totalFilesDownloaded==saveOfflineNotifInfo.totalNoOfFiles)){
                        saveOfflineNotifInfo.noOfFilesDownloaded = saveOfflineNotifInfo.totalNoOfFiles;
                    }
                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                } finally {
                    // This finally block runs after every page, not just the last one. Only after
                    // the last page does it mark the files as downloaded and clear the resume
                    // keys. It does so even if updating the notification then throws.
                    if(hasMoreRecords){
                        dbHelper.updateValuesInOfflineViewsDetailTable("view_details","1", "FILES_DOWNLOAD_STATUS",viewTableName);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("DOWN_REC_COUNT_"+viewTableName);
                        editor.remove("ERROR_OCCURRED_"+viewTableName);
                        editor.remove("F_TYPES_"+viewTableName);
                        editor.apply();
                    }
                }
            }
        }catch (InterruptedException | InterruptedIOException e){
            errorOccurred = true;
            Log.e("ZCViewUtil","Save offline thread interrupted");
        }catch (ZCException e){
            Log.e("",e.toString());
            errorOccurred = true;
        }catch (Throwable e){
            Log.e("",e.toString());
            errorOccurred = true;
        }finally {
            // On any failure the error flag is stored and the notification cancelled. The resume
            // offset stays, so a later call continues after the last finished record.
            if(errorOccurred){
                preferences.edit().putBoolean("ERROR_OCCURRED_"+viewTableName,true).apply();
                SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotification(context, saveOfflineNotifInfo);
            }
        }
    }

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

    /**
     * Static helpers for report screens: custom report messages, ripple selectors, the sub field
     * search walkthrough, Zia search and offline sub form image URLs.
     */

	  private static void executeCustomFunctionInCustomScreen(Activity activity,ZCFragment fragment, ZCAction action) {
	  }
	  
	  public static void showWalkThroughInfoForSubfieldSearchIfNeeded(final Context mContext,final RecyclerView recyclerView,final ZCColumn column,final int viewPosition,final DialogFragment dialogFragment){
	    
	    if(viewPosition < 0){
	      return;
	    }
	    
	    if (isNeedToShowOnBoarding(mContext, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH")) {
	      // Delayed so the row for viewPosition has been laid out. Every early return below leaves
	      // the preference set, so the walkthrough is tried again next time.
	      recyclerView.postDelayed(new Runnable() {
          
          @Override
          public void run() {
            ViewGroup container = null;
            View subfieldParentView = null;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
            if(holder instanceof MultiSearchAdapter.MultiSearchItemViewHolder){
              container = ((MultiSearchAdapter.MultiSearchItemViewHolder)holder).getSubfieldConditionListContainer();
              subfieldParentView = holder.itemView;
            }else if (holder instanceof TabletActionsAdapter.TableActionsViewHolder) {
              container = ((TabletActionsAdapter.TableActionsViewHolder)holder).getSubfieldConditionlistContainer();
              subfieldParentView = holder.itemView;
            }
            
            if(subfieldParentView == null || container == null){
              return;
            }
            
            WindowManager windowManager = null;
            if(dialogFragment != null){
              // A dialog that is not showing yet has no window. Bail out rather than attach the
              // tooltip to the activity window behind the dialog.
              if (dialogFragment.getDialog() == null || dialogFragment.getDialog().getWindow() == null) {
                return;
              }
              windowManager = dialogFragment.getDialog().getWindow().getWindowManager();
            }
            
            Tooltip tooltip = Tooltip.Companion.create(mContext);
            tooltip.withMessage(mContext.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo));
            tooltip.setTooltipColor(mContext.getResources().getColor(R.color.tooltip_default_color));
            tooltip.setTextPadding(ZCBaseUtil.dp2px(10, mContext), ZCBaseUtil.dp2px(8, mContext), ZCBaseUtil.dp2px(10, mContext), ZCBaseUtil.dp2px(9, mContext));
            tooltip.setTextColor(Color.WHITE);
            tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2,mContext));
            tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, mContext), ZCBaseUtil.dp2px(9, mContext));
            tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, mContext));
            tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, mContext));
            tooltip.setBackgroundTouchable(true);
            tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, mContext));
            tooltip.setyOffset(ZCBaseUtil.dp2px(2,mContext));
            // Stays null when there is no dialog fragment.
            tooltip.setWindowManager(windowManager);
            View lastChild = container.getChildAt(container.getChildCount() - 1);
            
            if (!(lastChild instanceof TextView)) {
              return;
            }
            
            TextView subfiedTextView = ((TextView)lastChild);
            
            // Point the arrow at the last sub column that has a search condition
            List<ZCColumn> subColumns = column.getSubColumns();
            // Searching from the end selects the last sub column with a condition. If none has
            // one, the tooltip keeps its default x offset.
            for (int i = subColumns.size() - 1; i >= 0; i--) {
              ZCColumn subColumn = subColumns.get(i);
              if (subColumn.getCondition() != null) {
                float textWidth = subfiedTextView.getPaint().measureText(subColumn.getDisplayName());
                // Shifts the arrow by half the difference between the display name's width and the
                // view's width, plus the left padding. With padding 16, text 80 and view 200 px:
                // 16 + (80 - 200) / 2 = -44.
                float xOffSet = subfiedTextView.getPaddingLeft() + (textWidth - subfiedTextView.getMeasuredWidth()) / 2;
                tooltip.setXOffset((int)xOffSet);
                break;
              }
            }
            
            tooltip.show(subfiedTextView);
            final RecyclerView.ViewHolder selectedViewHolder = holder;
            tooltip.setTooltipClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Tapping the tooltip acts like tapping the row. The dismiss is delayed so the
                // row's click is handled first.
                selectedViewHolder.itemView.callOnClick();
                tooltip.postDelayed(new Runnable() {

                  @Override
                  public void run() {
                    tooltip.dismiss();
                  }
                }, 100);
              }
            });
            // Cleared only after the tooltip is shown, so the walkthrough appears once.
            updateReportPreference(mContext, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
          }
        }, 350);
	    }
	  }
    
  /**
   * Clears the column's condition and every sub column's condition. A null column is ignored.
   */
  public static void resetSearchCondition(ZCColumn column){
    if(column == null){
      return;
    }
    column.setCondition(null);
    if(column.getSubColumns() != null){
      for(ZCColumn subColum : column.getSubColumns()){
        subColum.setCondition(null);
      }
    }
  }
  
  public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport report, TextView selectedRecordsCountTextview,int selectedRecordsCount){
    if(selectedRecordsCountTextview != null){
      if(selectedRecordsCount <= 0){
          selectedRecordsCountTextview.setText(getMessage(context, report,R.string.recordlisting_bulkselection_norecords));
      } else if(selectedRecordsCount == 1){
        String selectedRecords = getMessage(context,report,R.string.recordlisting_bulkselection_recordselected,false);
        if(selectedRecords == null){
          // No custom message, so fall back to the count followed by the bundled label.
          selectedRecords = "1 "+context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
        }
          selectedRecordsCountTextview.setText(selectedRecords);
      }else{
        String selectedRecords = getMessage(context,report,R.string.recordlisting_bulkselection_recordsselected,false);
        if(selectedRecords == null){
          selectedRecords = selectedRecordsCount+" "+ context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
        }
          selectedRecordsCountTextview.setText(selectedRecords);
      }
    }
  }
  
  
  public static String getMessage(Context context, ZCReport report, int resourceId,Object... args){
    return getMessage(context, report, resourceId, true, args);
  }
  
  /**
   * Returns the report's custom message for resourceId when one exists, else the bundled string.
   * When fallBack is false it returns null instead of the bundled string, so callers can build
   * their own text.
   */
  public static String getMessage(Context context, ZCReport report, int resourceId,Boolean fallBack,Object... args){
    if(report == null || report.getCustomMesaagesMap() == null){
      if(!fallBack){
        return null;
      }
      String message = context.getResources().getString(resourceId, args);
      // The ellipsis is added only on this branch, where the report has no custom message map.
      if(resourceId == R.string.recordsummary_label_deleting || resourceId == R.string.recordsummary_label_duplicating){
        return message + "...";
      }
      return message;
    }
    String customMessageKey = getCustomMessageKey(resourceId);
    String oriMessage = report.getCustomMesaagesMap().get(customMessageKey);
    if(oriMessage == null){
      if(fallBack){
        return context.getResources().getString(resourceId, args);
      }
      return null;
    }
    // Replace each {...} placeholder with the next argument, in order
    if(args != null && args.length > 0){
      StringBuilder builder = new StringBuilder(oriMessage);
      int startIndex = 0;
      int placeHolderStartIndex, placeHolderEndIndex;
      int argIndex = 0;
      while(startIndex < builder.length()){
        if(builder.charAt(startIndex) == '{'){
          placeHolderStartIndex = startIndex;
          placeHolderEndIndex = builder.indexOf("}", placeHolderStartIndex);
          if(placeHolderEndIndex == -1 || argIndex >= args.length){
            break;
          }
          String str = String.valueOf(args[argIndex++]);
          // A null argument, and also a literal "null" string, is inserted as empty text.
          if("null".equals(str)){
            str = "";
          }
          builder.replace(placeHolderStartIndex, placeHolderEndIndex + 1, str);
          // Resume scanning just past the inserted text, so braces inside an argument are never
          // read as placeholders. When the argument is empty this lands on the placeholder's old
          // start, which now holds the next original character.
          startIndex = placeHolderStartIndex + str.length() - 1;
        }
        startIndex++;
      }
      oriMessage = builder.toString(); 
     }
     return oriMessage;
  }
  
  private static String getCustomMessageKey(int id){
    int resourceId = id;
    if( resourceId == R.string.recordlisting_message_confirmation_duplicateselectedonerecord ||
        resourceId == R.string.recordsummary_duplicate_confirmation){
      return "zc.viewlive.dupselrecconf";
    }
    if(resourceId == R.string.recordlisting_message_confirmation_duplicateselectedrecords){
      return "zc.viewlive.dupselrecsconf";
    }
    if( resourceId == R.string.recordlisting_message_confirmation_deleteselectedonerecord ||
        resourceId == R.string.recordsummary_deleteconfirmation){
      return "zc.viewlive.deleteselrecconf";
    }
    if(resourceId == R.string.recordlisting_message_confirmation_deleteselectedrecords){
      return "zc.viewlive.deleteselrecsconf";
    }
    
    if( resourceId == R.string.recordsummary_label_deleting){
      return "zc.viewlive.deleteinfo";
    }
    if(resourceId == R.string.recordsummary_label_duplicating){
      return "zc.viewlive.duplicateinfomsg";
    }
    
    
    if( resourceId == R.string.recordlisting_bulkselection_norecords){
      return "zc.viewedit.norecordselect";
    }
    if( resourceId == R.string.recordlisting_bulkselection_recordsselected){
      return "zc.mobile.bulkaction.recordssel";
    }
    if( resourceId == R.string.recordlisting_bulkselection_recordselected){
      return "zc.mobile.bulkaction.recordsel";
    }
    
    if( resourceId == R.string.commonerror_norecords){
      return "zc.viewlive.norecords";
    }
    
    if( resourceId == R.string.recordsummary_delete_successmessage){
      return "zc.alertmsg.recdeleted";
    }
    if( resourceId == R.string.recordlisting_bulkdelete_successmessage){
      return "zc.alertmsg.recordsdeleted";
    }
    if(resourceId == R.string.recordsummary_duplicate_successmessage){
      return "zc.viewlive.duplicatemsg"; 
    }
    
    if(resourceId == R.string.recordlisting_bulkduplicate_successmessage){
      return "zc.viewlive.recsduplicated";
    }
    
    if( resourceId == R.string.recordlisting_action_export_label_exportallrecords){
      return "zc.viewlive.exportallrecords";
    }
    if( resourceId == R.string.ui_label_export){
      return "zc.viewlive.exportdata";
    }
    if(resourceId == R.string.recordlisting_action_export_label_exportselectedrecords){
      return "zc.mobile.export.selectedrecords";
    }
    if(resourceId == R.string.recordlisting_htmlinline_footer_label_loadmorerecords){
      return "zc.mobile.reportembed.loadmorerecords";
    }
    
    if(resourceId == R.string.kanban_drop_recordupdate_failed){
      return "zc.mobile.kanbanreport.updaterecordfailledondrag";
    }
    
    if(resourceId == R.string.downloadsoffline_message_saveofflineactiondialog){
      return "zc.mobile.offline.download.confirmmsg.singular";
    }
    
    if(resourceId == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog){
      return "zc.mobile.offline.download.confirmmsg";
    }
    
    return null;
  }
  
  public static Drawable getCircleSelector(int rippleColor,boolean isOvalShape,Drawable contentForeground){
    if(Build.VERSION.SDK_INT >= 21){
      // Only the mask's alpha matters. With no mask and no content the ripple is unbounded, which
      // the caller relies on for the round toolbar icon.
      GradientDrawable mask = isOvalShape?getGradientDrawable(Color.WHITE,GradientDrawable.OVAL,0) : null;
      return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentForeground, mask);
    }else{
      Drawable pressed = getGradientDrawable(rippleColor, GradientDrawable.OVAL, 0);
      Drawable selected = contentForeground != null? new LayerDrawable(new Drawable[]{contentForeground,pressed}) : pressed;
      StateListDrawable drawable = new StateListDrawable();
      // The pressed state must be added before the empty state set, which matches every state and
      // would otherwise hide it.
      drawable.addState(new int[] {android.R.attr.state_pressed}, selected);
      // The default state is null when there is no content, leaving the view transparent when not
      // pressed.
      drawable.addState(new int[] {}, contentForeground);
      
      return drawable;
    }
  }
  
  public static Drawable getRoundedSelector(int rippleColor,int cornerRadius,Drawable contentForeground){
    if(Build.VERSION.SDK_INT >= 21){
      // The black rounded-rectangle mask clips the ripple to the given corner radius.
      return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentForeground,
              getGradientDrawable(Color.BLACK,GradientDrawable.RECTANGLE,cornerRadius));
    }else{
      Drawable pressed = getGradientDrawable(rippleColor, GradientDrawable.RECTANGLE, cornerRadius);
      Drawable selected = contentForeground != null? new LayerDrawable(new Drawable[]{contentForeground,pressed}) : pressed;
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[] {android.R.attr.state_pressed}, selected);
      drawable.addState(new int[] {}, contentForeground);
      
      return drawable;
    }
  }
  
  public static void doZiaSearch(ZCReport report){
    if(!ZCBaseUtil.assertZiaSearchAppInstallation()){
      return;
    }
    if(report == null){
      return;
    }
    // Values are joined with single spaces in column order. A multiple-value operator contributes
    // each of its values.
    List<ZCColumn> columns = report.getColumns();
    StringBuilder searchQueryBuilder = new StringBuilder();
    for(ZCColumn column : columns){
      ZCCondition condition = column.getCondition();
      if(condition != null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())){

        if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())){
          for(String conditionValues : condition.getValues()){
            if(searchQueryBuilder.length() > 0){
              searchQueryBuilder.append(" ");
            }
            searchQueryBuilder.append(conditionValues);
          }
        }else{
          if(condition.getValue() != null){
            if(searchQueryBuilder.length() > 0){
              searchQueryBuilder.append(" ");
            }
            searchQueryBuilder.append(condition.getValue()); 
          }
        }
      }
    }

    String query = searchQueryBuilder.toString();
    // No search is launched when no condition supplied a value.
    if(searchQueryBuilder.length() > 0){
      ZCBaseUtil.doZiaSearch(query);
    }
  }

  public static void setNavMenuLayoutForReportAction(Context context,ZCActionType actionType,MenuItem mitem,int notificationcount,View.OnClickListener onClickListener){
    MenuItemCompat.setActionView(mitem, R.layout.layout_for_menu_icon);
    RelativeLayout reportActionButton = (RelativeLayout)MenuItemCompat.getActionView(mitem);

    reportActionButton.setLayoutParams(new ViewGroup.LayoutParams((int) context.getResources().getDimension(R.dimen.toolbar_height), ViewGroup.LayoutParams.MATCH_PARENT));
    reportActionButton.setOnClickListener(onClickListener);
    // RippleDrawable.setRadius exists only from API 23, so older devices keep the layout's own
    // background.
    if(Build.VERSION.SDK_INT >= 23){
      Drawable selectableBackgroundRipple = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color), false, null);
      if(selectableBackgroundRipple instanceof RippleDrawable){
        ((RippleDrawable)selectableBackgroundRipple).setRadius(ZCBaseUtil.dp2px(24, context));
      }
      reportActionButton.setBackground(selectableBackgroundRipple);
    }
    ZCCustomTextView actionbar_menu_image = (ZCCustomTextView) reportActionButton.findViewById(R.id.actionbar_menu_image);
    actionbar_menu_image.setText(getStringForActionType(actionType, context));
    actionbar_menu_image.setTextColor(Color.WHITE);
    actionbar_menu_image.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    
    ZCCustomTextView actionbar_notifcation_textview = (ZCCustomTextView) reportActionButton.findViewById(R.id.actionbar_notifcation_textview);
    // The badge is hidden for zero or negative counts.
    if(notificationcount > 0){
      actionbar_notifcation_textview.setIsFixedFontSize(true);
      actionbar_notifcation_textview.setTextColor(getAppThemeColor(context));
      actionbar_notifcation_textview.setText(String.valueOf(notificationcount));
      ((GradientDrawable)actionbar_notifcation_textview.getBackground()).setColor(Color.WHITE);
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) actionbar_notifcation_textview.getLayoutParams();
      params1.topMargin = ZCBaseUtil.dp2px(7, context);
      params1.rightMargin = ZCBaseUtil.dp2px(9, context);
      actionbar_notifcation_textview.setLayoutParams(params1);
      actionbar_notifcation_textview.setVisibility(View.VISIBLE);
    }else{
      actionbar_notifcation_textview.setVisibility(View.GONE);
    }
  }

  public static void showEmailOnClickOptions(Context context, View anchorView, String emailId) {
    boolean shouldShowSearchOptions = ZCBaseUtil.isZiaSearchEnabled();
    Resources resources = context.getResources();
    final List<String> menuOptions = new ArrayList<>();
    menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
    menuOptions.add(resources.getString(R.string.ui_label_copy));
    menuOptions.add(resources.getString(R.string.mapview_label_share));
    menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));
    if(shouldShowSearchOptions){
      menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
    }

    final ListPopUpWindow popupWindow = new ListPopUpWindow<String>(context, menuOptions, new ListPopUpWindow.Builder());

    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        String item = menuOptions.get(position);
        // Options are matched by label, not position, because the search option is optional.
        if(item.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail))){
          ZCBaseUtil.startSendMailIntent(context, "", emailId, "");
        }
        else if(item.equals(resources.getString(R.string.ui_label_copy))){
          ZCBaseUtil.copyContentToClipboard(context, emailId, resources.getString(R.string.common_clipboardcopy_toastmsg));
        }
        else if(item.equals(resources.getString(R.string.mapview_label_share))){
          ZCBaseUtil.shareText(context, emailId);
        }
        else if(item.equals(resources.getString(R.string.ui_label_addtocontacts))){
          ZCBaseUtil.startAddToContactsIntent(context,emailId,"");
        }else if(item.equals(resources.getString(R.string.ziasearch_searchacrossapps))){

          if(ZCBaseUtil.assertZiaSearchAppInstallation()){
            ZCBaseUtil.doZiaSearch(emailId);
          }
        }
      }
    });

    int[] locations = new int[2];
    anchorView.getLocationInWindow(locations);
    Point deviceSize = ZCBaseUtil.getDeviceSize(context);

    // Show above the anchor when there is not enough room below it
    if(locations[1] + popupWindow.getPopupHeight() > deviceSize.y - ZCBaseUtil.getNavigationBarHeight(context)){
      // The 8dp gap is measured from the anchor's content, so its padding is subtracted. With 8dp
      // = 24px and 6px padding, the gap added is 18px.
      int offset = ZCBaseUtil.dp2px(8, context) - anchorView.getPaddingTop();
      // Gravity 0 means x and y are taken as window coordinates of the popup's top-left corner.
      popupWindow.showAtLocation(anchorView,0, locations[0],Math.max(ZCBaseUtil.getStatusBarHeight(context), locations[1] - popupWindow.getPopupHeight() - offset));
    } else {
      int offset = ZCBaseUtil.dp2px(8, context) - anchorView.getPaddingBottom();
      popupWindow.showAtLocation(anchorView,0, locations[0],locations[1] + anchorView.getHeight() + offset);
    }

  }

  /**
   * True only when search is enabled, the report has searches, and at least one column uses a
   * value-based condition, the same filter doZiaSearch uses to build its query.
   */
  public static boolean canShowZiaSearchInReport(ZCReport report){
    if(report == null){
      return false;
    }
    boolean isZiaSearchEnabled = ZCBaseUtil.isZiaSearchEnabled();
    if(!isZiaSearchEnabled){
      return false;
    }
    int searchCount = getSearchCount(report);
    if(searchCount <= 0){
      return false;
    }
    boolean nonNullSearchValueFound = false;
    List<ZCColumn> columns = report.getColumns();
    for(ZCColumn column : columns){
      if(column.getCondition() != null && ZCCondition.Companion.isSearchValueBasedCondition(column.getCondition().getOperator())){
        nonNullSearchValueFound = true;
        break;
      }
    }

    return nonNullSearchValueFound;
  }

  public static Drawable getZiaSearchButtonRipple(Context context, View zia_search_view){
      int cornerRadius = (int) context.getResources().getDimension(R.dimen.zia_search_button_corner_radius);
      int rippleColor = context.getResources().getColor(R.color.zia_search_button_ripple);
      // Wraps the view's current background, so this must run before that background is replaced.
      return getRoundedSelector(rippleColor, cornerRadius, zia_search_view.getBackground());
  }
  
  public static void updateUserSpecificReportPreference(Context mContext,String key, int path){
    // Mode 0 is private. This is the same file getMapTypePreference reads. commit writes
    // synchronously before returning.
    SharedPreferences.Editor editor = mContext.getSharedPreferences("COMPONENT_USER_PREFERENCES", 0).edit();
    editor.putInt(key, path);
    editor.commit();
  }
  
  public static int getMapTypePreference(Context mContext, int defaultPathType) {
    // Reads the "MapType" key. Returns defaultPathType until a value has been stored.
    return mContext.getSharedPreferences("COMPONENT_USER_PREFERENCES", 0).getInt("MapType", defaultPathType);
  }

  public static View getZiaSearchFooterView(Context context,final ZCViewInterface viewInterface){
    FrameLayout ziaLayout = new FrameLayout(context);
    // Passing null still makes the container clickable, so taps on the empty area around the
    // button are consumed here.
    ziaLayout.setOnClickListener(null);
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating against ziaLayout without attaching gives FrameLayout layout params, which the
    // cast below relies on.
    View zia_search_view = inflater.inflate(R.layout.zia_search_button_layout, ziaLayout, false);
    if(zia_search_view instanceof TextView){
      ((TextView) zia_search_view).setTextColor(ZCBaseUtil.getThemeColor(context));
    }
    zia_search_view.setBackground(getZiaSearchButtonRipple(context,zia_search_view));
    zia_search_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doZiaSearch(viewInterface.getZCView());
      }
    });
    ziaLayout.addView(zia_search_view);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zia_search_view.getLayoutParams();
    // Set on the params after addView. It takes effect at the next layout pass.
    layoutParams.gravity = Gravity.CENTER;
    return ziaLayout;
  }
  
  @SuppressWarnings("unchecked")
  public static List<String> getFileUploadUrlForSubFormImageValueForOfflineFlow(String offlineInfo){
  	
    // Null or empty input gives null. Input without images gives an empty list.
    if(offlineInfo == null || offlineInfo.isEmpty()){
      return null;
    }
    
  	List<String> urls = new ArrayList<String>();

    Map<String,String> subFormValues = ZCOfflineUtil.INSTANCE.parseSubFormValueFromDBForReport(offlineInfo);
    Iterator<String> itr = subFormValues.values().iterator();
    while(itr.hasNext()){
  	  String strValue = itr.next();
      if(strValue.contains("<img src = \"") || strValue.contains("<img src=\"")){
  	    int imageStart = strValue.indexOf("<img src");
  	    // Each URL is the text between the first pair of double quotes after "<img src". The next
  	    // search starts after the closing quote. For example, <img src="a.png"> yields a.png.
  	    while(imageStart != -1 && imageStart < strValue.length()){
  		  int urlStart = strValue.indexOf("\"", imageStart) + 1;
  		  int urlEnd = strValue.indexOf("\"", urlStart);
  		  urls.add(strValue.substring(urlStart, urlEnd));
  		  imageStart = strValue.indexOf("<img src", urlEnd);
  	    }
  	  }
  	}
  	return urls;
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
