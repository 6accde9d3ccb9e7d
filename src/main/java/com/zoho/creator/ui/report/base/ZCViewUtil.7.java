package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.CustomProgressBar;
import com.zoho.creator.ui.base.DownloadingView;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ZCViewUtil {

    static AlertDialog downloadingViewsDialog = null;
    //Floating Button to indicate the Downloading State :
    public static FloatingActionButton rightLowerButton;
    /**
     * Keyed by offline table name; holds the entries shown in the downloads dialog.
     */
    static HashMap<String, DownloadingView> saveOfflineViewsMap = new HashMap<>();

    private static TypefaceManager typefaceManager = null;

    /**
     * Keyed by table name. While it is non-empty, the floating button is kept for downloads still
     * in progress.
     */
    static HashMap<String, Object> floatingButtonMap = new HashMap<>();

    static TimeDecreasingTimerTask downloadEstimationTimeTimerTask = null;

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

                        // ONE_DOWNLOAD_REQUEST_TIME and TOTAL_COUNT must be numeric. A missing or
                        // non-numeric value throws NumberFormatException.
                        long facilitatorTime = Long.parseLong(tableColumnDetails.get("ONE_DOWNLOAD_REQUEST_TIME"));

                        int totalCount = Integer.parseInt(tableColumnDetails.get("TOTAL_COUNT"));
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
}
