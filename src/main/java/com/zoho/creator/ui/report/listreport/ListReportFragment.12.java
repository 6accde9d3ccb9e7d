package com.zoho.creator.ui.report.listreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.MCRecordListAdapter;
import com.zoho.creator.ui.report.base.StoreRecordsInDBService;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCReportUIUtil;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a report as a list, with bulk selection, the save-offline dialog, the Zia search footer
 * and handling of action results. It also receives offline download callbacks.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {

    private ZCCustomTextView bulkSelectionRecordsCountView;
    private int individualFlowRecordsCount;
    private boolean menuEnableState;
    private ZCBaseActivity mactivity;
    private int selectedRecordsCount;
    private LinearLayout footerMenuLayout;
    private TextView ziaSearchButton;
    private View ziaSearchFooterView;
    private View noRecordsMsgContainer;

    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;

    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private int recordPosition = -1;
    private BaseAdapter viewAdap = null;
    private View fragmentView = null;
    private int grpPosition = -1;
    private List<ZCRecord> selectedRecords = null;

    /**
     * Called once per checkbox toggle, so the count moves by exactly one each time. The count is
     * not bounded here, so select and deselect calls must stay paired.
     */
    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
        if (isSelected) {
            selectedRecordsCount++;
        } else {
            selectedRecordsCount--;
        }

        ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);
    }

    /**
     * Swaps this fragment for a table view in the same container. The flag tells the new fragment
     * the report data is already loaded. The commit runs at once and does not throw if the state
     * was already saved.
     */
    private void replaceFragmentForTableView() {
        FragmentManager manager = mactivity.getSupportFragmentManager();
        Fragment fragment = new TableViewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_place, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * easeIn true shows the selected-count bar; false hides it. When the header has a non-null but
     * empty action list and the records count is off, the bar slides over the footer instead of
     * fading.
     */
    private void displayBulkSelectionCountView(boolean easeIn, boolean isMultiSelect) {
        if (easeIn) {
            if (bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
                ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);
                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();
                // Starts one footer height below its place, so it slides up into the footer's
                // position.
                if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                    bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));

                    ViewPropertyAnimatorCompat easeInViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                    easeInViewFooterAnimator.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The footer is hidden only once the slide ends, so nothing shows
                            // through the gap during the animation.
                            footerMenuLayout.setVisibility(View.INVISIBLE);
                            bulkSelectionRecordsCountView.bringToFront();
                        }
                    });
                    easeInViewFooterAnimator.translationY(0);
                    easeInViewFooterAnimator.setDuration(225L);
                    easeInViewFooterAnimator.start();
                    // Skips the fade below; the slide is the only animation in this case.
                    return;
                }
                // Any other layout fades the bar in from partly transparent over 225 ms.
                bulkSelectionRecordsCountView.setAlpha(0.4f);
                bulkSelectionRecordsCountView.animate().alphaBy(1.0f).setDuration(225L).start();
            }
        } else {
            if (bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {
                // Leaving single-record flow hides the bar at once, with no animation.
                if (!isMultiSelect) {
                    if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    return;
                }

                if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                    // The footer goes first, then the bar slides down by its own measured height
                    // and is removed when the slide ends.
                    footerMenuLayout.setVisibility(View.GONE);
                    ViewPropertyAnimatorCompat easeOutViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                    easeOutViewFooterAnimator.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            bulkSelectionRecordsCountView.setVisibility(View.GONE);
                        }
                    });

                    easeOutViewFooterAnimator.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
                    easeOutViewFooterAnimator.setDuration(225L);
                    easeOutViewFooterAnimator.start();
                    return;
                }
                // Any other layout fades the bar to fully transparent before removing it.
                ViewPropertyAnimatorCompat easeOutViewFooterAnimator = ViewCompat.animate(bulkSelectionRecordsCountView);
                easeOutViewFooterAnimator.alpha(0);
                easeOutViewFooterAnimator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    }
                });
                easeOutViewFooterAnimator.setDuration(225L);
                easeOutViewFooterAnimator.start();
            }
        }
    }

    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }


    @Override
    protected void handleMenuSelection(ZCAction action) {
        ZCViewUtil.executeAction(mactivity, this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, this);
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return lstView;
    }

    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean areAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                areAllGranted = false;
                break;
            }
        }
    }

    /**
     * Builds and shows the save-offline confirmation dialog. A count of 1 uses the singular
     * message; any other count, such as 25, uses the message that includes the number.
     */
    private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity, final ListReportFragment viewFragment, final ZCReport zcReport, final int totalRecordsCountForDownload) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mactivity);

        String dialogtitle = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);
        String dialogmsg = "";
        if (totalRecordsCountForDownload == 1) {
            dialogmsg = ZCViewUtil.getMessage(mactivity, zcReport, R.string.downloadsoffline_message_saveofflineactiondialog);
        } else {
            dialogmsg = ZCViewUtil.getMessage(mactivity, zcReport, R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog, totalRecordsCountForDownload);
        }

        boolean hasImageField = false, hasFileuploadField = false;
        // IMAGE and SIGNATURE both count as images. The scan stops as soon as both kinds have been
        // seen.
        for (ZCColumn field : zcReport.getColumns()) {
            if (field.getType().equals(ZCFieldType.IMAGE) || field.getType().equals(ZCFieldType.SIGNATURE)) {
                hasImageField = true;
                if (hasFileuploadField) break;
            } else if (field.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                hasFileuploadField = true;
                if (hasImageField) break;
            }
        }
        // If media is not stored on the device, both flags are cleared, so no checkbox is offered.
        if (!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)) {
            hasImageField = false;
            hasFileuploadField = false;
        }

        // Single-element arrays let the anonymous listeners write and read values that must be
        // effectively final.
        final CharSequence[] checkBoxLabels = new CharSequence[1];
        final boolean[] checkedItemsList = new boolean[]{false};
        if (hasImageField && hasFileuploadField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
        } else if (hasFileuploadField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
        } else if (hasImageField) {
            checkBoxLabels[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
        }

        float density = mactivity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mactivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels. At density 2.0 this gives 40 px side padding and 20 px top and
        // bottom padding.
        int leftRightPadding = (int) (20 * density);
        int topBottomPadding = (int) (10 * density);
        layout.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        TextView txtView = null;
        txtView = new TextView(mactivity, null);
        txtView.setTextSize(16);
        txtView.setTextColor(mactivity.getResources().getColor(R.color.eightyseven_percent_black));
        txtView.setText(dialogmsg);
        layout.addView(txtView);

        if (hasFileuploadField || hasImageField) {
            CheckBox checkbox;

            // On API 21 and above the checkbox is built with the choice button theme. Older
            // versions use the activity's default.
            if (Build.VERSION.SDK_INT >= 21) {
                checkbox = new CheckBox(new ContextThemeWrapper(mactivity, R.style.ChoiceButtonStyle));
            } else {
                checkbox = new CheckBox(mactivity);
            }

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedItemsList[0] = b;
                }
            });
            checkbox.setText(checkBoxLabels[0]);
            layout.addView(checkbox);
        }
        alert.setView(layout);
        alert.setPositiveButton(dialogtitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Read when the button is clicked. It stays false if no checkbox was shown.
                final boolean isDownloadMediaFiles = checkedItemsList[0];
                final Intent intent = new Intent(mactivity, StoreRecordsInDBService.class);
                intent.putExtra("ZC_APPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                intent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                intent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                intent.putExtra("APP_OWNER", zcReport.getAppOwner());
                // The count is sent as a String, not an int, so the reader must parse it.
                intent.putExtra("TOTAL_RECORDS_COUNT", "" + totalRecordsCountForDownload);
                intent.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

                AppPermissionRequestCallback requestCallback = new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
                        ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
                        mactivity.startService(intent);
                    }

                    @Override
                    public void onPermissionRequestDenied() {

                    }
                };

                // Media files need storage permission before the download service starts
                if (isDownloadMediaFiles && !AppPermissionsUtil.checkAppPermission(mactivity, viewFragment, 103, 211, true, false, null, requestCallback)) {
                    // Permission is not yet held, so the dialog closes without starting the
                    // service. Only the callback given to the check can start it.
                    dialog.dismiss();
                    return;
                }

                // No permission is needed, or it is already held. The same callback runs directly,
                // so the analytics event, stored report and service start match the granted path.
                requestCallback.onPermissionGranted();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(mactivity.getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialg = alert.show();
        // Buttons are tinted with the theme color only when a current application is set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alertDialg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
            alertDialg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialg, mactivity);
        // Only the buttons close the dialog; an outside touch is ignored.
        alertDialg.setCanceledOnTouchOutside(false);

        return alertDialg;

    }

    private void refreshListForInlineView(List<ZCRecord> records) {
        // Applies only to ungrouped inline views.
        if (!isInlineView || zcReport.isGrouped()) {
            return;
        }
        // A passed-in list is cleared and refilled in place. It may be the adapter's own list, so
        // its contents change immediately.
        if (records == null) {
            records = new ArrayList<>(zcRecords);
        } else {
            records.clear();
            records.addAll(zcRecords);
        }

        // Caps the shown rows. With 50 records and a count of 20, only the first 20 are kept, as a
        // view backed by the full list.
        if (individualFlowRecordsCount < zcRecords.size()) {
            records = records.subList(0, individualFlowRecordsCount);
        }

        if (viewAdap != null && viewAdap instanceof MCRecordListAdapter) {
            ((MCRecordListAdapter) viewAdap).setRecords(records);
        }

        ((MCRecordListAdapter) viewAdap).setRecords(records);

        viewAdap.notifyDataSetChanged();
    }

    /**
     * The Zia button is updated only when the message is shown. Hiding the message leaves the
     * button's state as it was.
     */
    private void updateNoRecordsMsgVisibility(int visiblity) {
        noRecordsMsgContainer.setVisibility(visiblity);
        if (visiblity == View.VISIBLE) {
            if (ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                ziaSearchButton.setVisibility(View.VISIBLE);
            } else {
                ziaSearchButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isListReportFragment() {
        return true;
    }

    @Override
    public void setActionsDialogShown(boolean shown) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isFooterLayoutExists() {
        return true;
    }

    @Override
    public boolean handleDisplayRecordSummary(int loadStatusResultFlag, int startIndex, int endIndex) {
        return false;
    }

    /**
     * The footer is present only once the last page is reached and Zia search applies to this
     * report. Otherwise it is removed. The check keeps it from being added twice.
     */
    private void addZiaSearchButtonFooterButtonIfNeeded() {
        if (lstView != null && ZCBaseUtil.isZiaSearchEnabled()) {
            View ziaFooterView = getZiaSearchFooterView();
            if (isLastReached() && ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                if (!lstView.isFooterAdded(ziaFooterView)) {
                    lstView.addFooterView(ziaFooterView);
                }
            } else {
                lstView.removeFooterView(ziaFooterView);
            }
        }
    }

    /**
     * Created once and reused, so the same instance can be found and removed from the list later.
     */
    private View getZiaSearchFooterView() {
        if (ziaSearchFooterView == null) {
            ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mactivity, this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            ziaSearchFooterView.setLayoutParams(layoutParams);
        }
        return ziaSearchFooterView;
    }

    @Override
    public void onJobCancelled(ZCApplication app, ZCComponent zcComp) {

    }

    @Override
    public void onJobFinished(ZCApplication app, ZCComponent zcComp, Exception excp) {
        // Refreshes download details only when the owner, app link name and component link name
        // all match this report. Nothing happens while no component is set.
        if (zcComponent != null && app.getAppOwner().equals(zcComponent.getAppOwner()
        ) && app.getAppLinkName().equals(zcComponent.getAppLinkName()) && zcComp.getComponentLinkName().equals(zcComponent.getComponentLinkName())) {
            changeZCViewDownloadDetails();
        }
    }

    @Override
    public void onInitializedFromDB() {

    }

    private void handleActionAfterExecutingZCAction(ZCActionType actionType, final ZCActionResult actionResult, final boolean isNetworkRefreshNeeded) {

        // Zero when no records are selected.
        final int selectedRecordsCount = selectedRecords != null ? selectedRecords.size() : 0;

        ZCReportUIUtil reportUIUtil = ZCReportUIUtil.INSTANCE;
        reportUIUtil.handleActionResponse(mActivity, this, zcReport, actionType, selectedRecordsCount, actionResult, new ZCReportUIUtil.HandleActionHandlingCallback() {
            @Override
            public void onSuccessBtnClick(boolean isVersionUpdate, boolean skipRefresh) {
                // A version update only re-enables actions and skips every refresh.
                if (isVersionUpdate) {
                    enableActions();
                    return;
                }
                // Related elements are checked even when the report itself will not refresh.
                checkAndExecuteRelatedElementRefresh(skipRefresh);
                if (skipRefresh) {
                    return;
                }
                if (isNetworkRefreshNeeded) {
                    // A network refresh reloads the report; the local paths below redraw from data
                    // already held.
                    reload();
                    enableActions();
                } else {
                    // Grouped reports get a new adapter built from the report's current groups on
                    // the group-by list view.
                    if (zcReport.isGrouped()) {
                        setProgressBarId(R.id.relativelayout_progressbar);
                        lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                        zcGroups = zcReport.getGroups();
                        viewAdap = getViewAdapter(true);
                        lstView.setAdapter(viewAdap);
                        viewAdap.notifyDataSetChanged();
                        ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        enableActions();
                    } else {
                        if (isInlineView && isPagingScrollEnabled) {
                            if (viewAdap instanceof MCRecordListAdapter) {
                                refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                            }
                        } else {
                            // Actions are re-enabled only when records remain; an empty list is
                            // redrawn with actions left as they are.
                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();
                                enableActions();
                            } else {
                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after each local redraw path, but not after a reload.
                    buildListView();                }

            }

            @Override
            public void beforeExecutingOpenUrl() {
                // The open-URL flag is set before the current component is stored.
                ZCViewUtil.setOpenURLValueCustomAction(true);
                storeCurrentComponentForOpenUrl();
            }

            @Override
            public boolean isFromHtmlView() {
                return false;
            }
        });
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean b) {
        //Do nothing
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    public void setOpenURlList(List<ZCOpenUrl> openURLList) {
    }


}
